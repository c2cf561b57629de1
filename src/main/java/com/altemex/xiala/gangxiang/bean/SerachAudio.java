/*
 * The row lives in InfoBean. father_info nests two levels deeper into column_info and
 * column_cate_info, and each of those gives only a title.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One free audio found by searchFreeAudio, with the names of its column and category.
 */
public class SerachAudio {

    public static class InfoBean {
        private String id;
        private String title;
        /**
         * An int, as in Problem, so a missing key leaves 0.
         */
        private int checkIsThree;
        /**
         * Null when absent, and column_info or column_cate_info can be too. Reading
         * getFather_info().getColumn_info().getTitle() needs a null check at each level.
         */
        private FatherInfoBean father_info;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getCheckIsThree() {
            return checkIsThree;
        }

        public FatherInfoBean getFather_info() {
            return father_info;
        }

        public static class FatherInfoBean {
            private ColumnInfoBean column_info;
            private ColumnCateInfoBean column_cate_info;

            public ColumnInfoBean getColumn_info() {
                return column_info;
            }

            public ColumnCateInfoBean getColumn_cate_info() {
                return column_cate_info;
            }

            /**
             * ColumnInfoBean and ColumnCateInfoBean have the same single field but are separate
             * types, so neither can be passed where the other is expected.
             */
            public static class ColumnInfoBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }

            public static class ColumnCateInfoBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
