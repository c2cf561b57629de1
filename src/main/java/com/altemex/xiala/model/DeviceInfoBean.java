/*
 * Holds the parsed list of devices, each with its udid, nickname and cover URL. The nested entry
 * also carries a selection flag that the lists using it can set.
 */
package com.altemex.xiala.model;

import java.util.List;

/**
 * Reply of getdi: nickname and cover of each device.
 */
public class DeviceInfoBean {

    private List<DeviceInfo> devInfoList;

    public List<DeviceInfo> getDevInfoList() {
        return devInfoList;
    }

    /**
     * Static, so entries can be built on their own without an outer bean; avatarURL has only a
     * getter, so it cannot be changed after parsing.
     */
    public static class DeviceInfo {
        private String udid;
        private String nickName;
        private String avatarURL;
        /** picked in a device list; not part of the reply */
        private boolean select;

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarURL() {
            return avatarURL;
        }

        /**
         * Defaults to false for every parsed entry, because the reply does not supply it.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
