/*
 * Wraps the list of PronunciationPersonInfo entries for the available voices.
 */
package com.altemex.unikar.karlibrary.model;

import java.util.List;

/**
 *
 * 可用发音人列表实体类
 *
 */

public class PronunciationListInfo {

    /**
     * The field has package access, so code in the same package can read or replace it without the
     * setter.
     */
    List<PronunciationPersonInfo> pronList;

    public List<PronunciationPersonInfo> getPronList() {
        return pronList;
    }

    public void setPronList(List<PronunciationPersonInfo> pronList) {
        this.pronList = pronList;
    }
}
