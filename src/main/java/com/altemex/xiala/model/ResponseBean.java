/*
 * Adds a result holding the access token, the flush token and their lifetime to the base
 * returnCode and message.
 */
package com.altemex.xiala.model;

/**
 * User server reply that carries tokens: login, get_access_token, register, is_user_exist.
 */
public class ResponseBean extends BaseResponseBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Has no setters, so its values only ever come from the parsed reply.
     */
    public static class Result {
        private String accessToken;
        private String flushToken;
        /** seconds */
        private long validTime;

        public String getAccessToken() {
            return accessToken;
        }

        public String getFlushToken() {
            return flushToken;
        }

        public long getValidTime() {
            return validTime;
        }
    }
}
