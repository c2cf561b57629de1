/*
 * The record lives in InfoBean; both create_time and integral are text, so arithmetic on points
 * needs parsing first.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One points record (getMyIntegral).
 */
public class Integral {

    public static class InfoBean {
        private String create_time;
        private String integral;

        public String getCreate_time() {
            return create_time;
        }

        public String getIntegral() {
            return integral;
        }
    }
}
