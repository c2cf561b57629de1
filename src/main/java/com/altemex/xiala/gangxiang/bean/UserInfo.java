/*
 * Holds one account in info: its id, points, names and headimgurl, the pregnancy text and date, a
 * linked account in puser and day counts in calculate_pregnancy_time. Every field is read through
 * a getter with no setter, so parsing alone fills them.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * Reply of ApiService.getUserInfo: the course account of a login name.
 */
public class UserInfo {
    /**
     * Null when the reply carries no info, so every getter chain starts with a null check.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        /**
         * Points as text, not a number.
         */
        private String integral;
        /**
         * Null when no linked account comes with the reply, so getPuser().getUsername() needs a
         * check.
         */
        private PuserBean puser;
        private String pregnancy_txt;
        private String pregnancy_date;
        /**
         * Null when the reply omits it; the nested counts are text and need parsing before
         * arithmetic.
         */
        private CalculatePregnancyTimeBean calculate_pregnancy_time;
        private String nickname;
        private String username;
        private String headimgurl;

        public String getId() {
            return id;
        }

        public String getIntegral() {
            return integral;
        }

        public PuserBean getPuser() {
            return puser;
        }

        public String getPregnancy_txt() {
            return pregnancy_txt;
        }

        public String getPregnancy_date() {
            return pregnancy_date;
        }

        public CalculatePregnancyTimeBean getCalculate_pregnancy_time() {
            return calculate_pregnancy_time;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        /**
         * Linked account whose phone number was entered with the pregnancy date.
         */
        public static class PuserBean {
            private String username;

            public String getUsername() {
                return username;
            }
        }

        /**
         * Day counts as numeric text.
         */
        public static class CalculatePregnancyTimeBean {
            private String pregnancied_day;
            private String remaining_day;

            public String getPregnancied_day() {
                return pregnancied_day;
            }

            public String getRemaining_day() {
                return remaining_day;
            }
        }
    }
}
