/*
 * Holds one spoken-language evaluation result: an overall score and a standard score as doubles, a
 * version string, and a list of per-line OralEvaluateResult entries. OralEvaluaterResponse reaches
 * it through its EngineResult field.
 */
package com.altemex.unikar.karlibrary.model;

import java.util.List;

/**
 *
 * 一次口语评测返回result object
 *
 */
public class OralEngineResult {
    private double score;
    private double standardScore;
    private String version;
    /**
     * Stays null until set, so callers must check it before iterating over the lines.
     */
    private List<OralEvaluateResult> lines;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getStandardScore() {
        return standardScore;
    }

    public void setStandardScore(double standardScore) {
        this.standardScore = standardScore;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<OralEvaluateResult> getLines() {
        return lines;
    }

    public void setLines(List<OralEvaluateResult> lines) {
        this.lines = lines;
    }
}
