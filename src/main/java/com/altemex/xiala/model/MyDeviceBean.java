package com.altemex.xiala.model;

import java.util.List;

/**
 * Reply of qbind: the devices bound to the account.
 */
public class MyDeviceBean {

    private List<Udid> set;

    public List<Udid> getSet() {
        return set;
    }

    public static class Udid {
        private String udid;
        private String dAppkey;

        public String getUdid() {
            return udid;
        }

        public String getdAppkey() {
            return dAppkey;
        }
    }
}
