/*
 * Holds an error code, a message and one page of conversation entries with its paging values.
 */
package com.altemex.xiala.model;

import java.util.List;

/**
 * Reply of user/query/moment: one page of the conversation log.
 */
public class UdidMomentBean {

    private int errorCode;
    private String message;
    private Result result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String startTime;
        private int stepSize;
        /**
         * Tells whether this page ends the log.
         */
        private boolean lastPage;
        /**
         * Entries compare equal by time, question and answer, so a repeated entry across pages is
         * found with contains or indexOf.
         */
        private List<UdidMoment> list;

        public String getStartTime() {
            return startTime;
        }

        public int getStepSize() {
            return stepSize;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public List<UdidMoment> getList() {
            return list;
        }
    }
}
