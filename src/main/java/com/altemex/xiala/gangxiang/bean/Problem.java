/*
 * The row lives in the nested InfoBean with id, title and checkIsThree.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One free audio of a category list (getVedioList1).
 */
public class Problem {

    public static class InfoBean {
        private String id;
        private String title;
        /**
         * An int here, while SecondaryType keeps checkIsThree as text; a missing key leaves 0.
         */
        private int checkIsThree;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getCheckIsThree() {
            return checkIsThree;
        }
    }
}
