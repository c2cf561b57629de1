package com.altemex.xiala.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One sentence to read for a custom voice: its number, its text and the recording made of it.
 * Also the comparator that puts sentences in number order.
 */
public class TTSResourceContent implements Serializable, Comparator<TTSResourceContent> {

    private String number;
    private String content;
    private String wavPath;
    private int ITEM_TYPE;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWavPath() {
        return wavPath;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public void setITEM_TYPE(int ITEM_TYPE) {
        this.ITEM_TYPE = ITEM_TYPE;
    }

    @Override
    public int compare(TTSResourceContent lhs, TTSResourceContent rhs) {
        return Integer.valueOf(lhs.number).compareTo(Integer.valueOf(rhs.number));
    }
}
