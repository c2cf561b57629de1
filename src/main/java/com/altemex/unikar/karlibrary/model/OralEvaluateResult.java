/*
 * Read-only result for one evaluated line: overall score and integrity as doubles, the sample,
 * what the user said, and a per-word list of OralWord; words is null when absent.
 */
package com.altemex.unikar.karlibrary.model;

import java.util.List;

/**
 * 口语评测结果中的一行 EngineResult.lines[]
 */
public class OralEvaluateResult {
    private double integrity;
    private double score;
    private String sample;
    private String usertext;
    private List<OralWord> words;

    public double getIntegrity() {
        return integrity;
    }

    public double getScore() {
        return score;
    }

    public String getSample() {
        return sample;
    }

    public String getUsertext() {
        return usertext;
    }

    public List<OralWord> getWords() {
        return words;
    }
}
