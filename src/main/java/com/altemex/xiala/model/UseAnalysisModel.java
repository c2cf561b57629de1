/*
 * Holds a list of report records. Every record field is a string, dates and the read flag
 * included, so any parsing or comparison is left to callers.
 */
package com.altemex.xiala.model;

import java.util.List;

/**
 * A page of usage-analysis report messages.
 */
public class UseAnalysisModel {

    private List<Records> records;

    public List<Records> getRecords() {
        return records;
    }

    /**
     * Has getters only, so a record cannot be changed after parsing, read state included.
     */
    public static class Records {
        private String id;
        private String title;
        private String summary;
        private String createTime;
        private String notificationDate;
        /** "0" unread */
        private String read;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getNotificationDate() {
            return notificationDate;
        }

        public String getRead() {
            return read;
        }
    }
}
