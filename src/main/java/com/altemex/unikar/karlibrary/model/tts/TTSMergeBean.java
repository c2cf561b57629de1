/*
 * Read-only view of a synthesis push: only status and taskId are mapped, so the id key is dropped.
 */
package com.altemex.unikar.karlibrary.model.tts;

/**
 * 声音合成结果推送 {"id":1013,"status":n,"taskId":".."}
 */
public class TTSMergeBean {
    private int status;
    private String taskId;

    public int getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }
}
