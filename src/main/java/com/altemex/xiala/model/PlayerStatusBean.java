/*
 * Carries a state value for the player screen that the app builds with setters. The nested object
 * has no getters, so this class never reads back ka, status or udid.
 */
package com.altemex.xiala.model;

/**
 * Player screen state sent on the push channel: status 1 = opened, 2 = closed.
 */
public class PlayerStatusBean {

    private PlayerStatus uploadPlayerStatus;

    public PlayerStatus getUploadPlayerStatus() {
        return uploadPlayerStatus;
    }

    public void setUploadPlayerStatus(PlayerStatus uploadPlayerStatus) {
        this.uploadPlayerStatus = uploadPlayerStatus;
    }

    /**
     * Static, so it can be created and set before being attached with setUploadPlayerStatus.
     */
    public static class PlayerStatus {
        private int ka;
        private int status;
        private String udid;

        public void setKa(int ka) {
            this.ka = ka;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }
    }
}
