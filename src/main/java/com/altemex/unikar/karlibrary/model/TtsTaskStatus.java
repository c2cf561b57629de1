/*
 * Reports the progress of voice tasks as a list of CodeEntryBean entries, one per mode code, and
 * TaskStatusCallback delivers it to callers. The list is null until set.
 */
package com.altemex.unikar.karlibrary.model;

import java.util.List;

/**
 *
 * CTTS快速声音合成任务状态模型
 *
 */

public class TtsTaskStatus {

    private List<CodeEntryBean> codeEntry;

    public List<CodeEntryBean> getCodeEntry() {
        return codeEntry;
    }

    public void setCodeEntry(List<CodeEntryBean> codeEntry) {
        this.codeEntry = codeEntry;
    }

    /**
     * All counters are primitives, so a value missing from the response reads as 0, and an absent
     * status looks the same as status 0.
     */
    public static class CodeEntryBean {
        /**
         * modeCode : 0000300253
         * status : 0
         * waitTime : 540
         * percent : 0
         * statusName : 等待开始
         * waitNum : 9
         */

        private int percent;
        /**
         * Held as a long, while CttsTaskInfo and TtsManager use String codes; a code such as
         * 0000300253 becomes 300253, so it matches a String code only after the leading zeros are
         * restored.
         */
        private long modeCode;
        private int status;
        private int waitNum;
        private int waitTime;
        private String statusName;

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public long getModeCode() {
            return modeCode;
        }

        public void setModeCode(long modeCode) {
            this.modeCode = modeCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getWaitNum() {
            return waitNum;
        }

        public void setWaitNum(int waitNum) {
            this.waitNum = waitNum;
        }

        public int getWaitTime() {
            return waitTime;
        }

        public void setWaitTime(int waitTime) {
            this.waitTime = waitTime;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

    }
}
