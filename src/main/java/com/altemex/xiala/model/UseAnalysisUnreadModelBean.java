/*
 * Holds an error code, a message and a result wrapping the number of unread reports.
 */
package com.altemex.xiala.model;

/**
 * Reply of notifications/unread/count.
 */
public class UseAnalysisUnreadModelBean {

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

    /**
     * count is an int, so it reads as 0 if the reply leaves it out.
     */
    public static class Result {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
