package com.altemex.xiala.model;

/**
 * Sent on the push channel after connecting: account and app protocol version.
 */
public class VersionStatus {

    private int ka;
    private String ver;

    public void setKa(int ka) {
        this.ka = ka;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
