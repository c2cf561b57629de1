/*
 * Has no fields of its own; a record is the nested InfoBean, not a DaShangLog.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One reward record (rewardlog); create_time in seconds.
 */
public class DaShangLog {

    public static class InfoBean {
        private String title;
        /**
         * Text, not a number, so sums or comparisons need parsing first.
         */
        private String money;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
