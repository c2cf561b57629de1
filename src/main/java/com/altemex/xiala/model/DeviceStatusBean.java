package com.altemex.xiala.model;

import java.util.List;

/**
 * Reply of qDeviceStatus; its list is also cached as JSON in the "device_status" preference.
 */
public class DeviceStatusBean {

    private int err;
    private List<DeviceStatus> list;

    public int getErr() {
        return err;
    }

    public List<DeviceStatus> getList() {
        return list;
    }

    public static class DeviceStatus {
        private String udid;
        /** 1 online, 2 offline */
        private int online;
        /** 1 playing, 2 stopped */
        private int playing;

        public String getUdid() {
            return udid;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public int getPlaying() {
            return playing;
        }

        public void setPlaying(int playing) {
            this.playing = playing;
        }
    }
}
