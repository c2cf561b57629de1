/*
 * Read-only pair of a word's text and its double score, with no setters.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 口语评测中单个字词的得分
 */
public class OralWord {
    private String text;
    private double score;

    public String getText() {
        return text;
    }

    public double getScore() {
        return score;
    }
}
