/*
 * Carries the mode code of a newly created voice task, delivered through CreateTaskCallback.
 */
package com.altemex.unikar.karlibrary.model;

/**
 *
 *
 * CTTS快速声音定制任务创建信息模型
 *
 */

public class CttsTaskInfo {
    private String modeCode;//0000300241

    public String getmodeCode() {
        return modeCode;
    }

    public void setmodeCode(String modeCode) {
        this.modeCode = modeCode;
    }
}
