/*
 * Mutable holder of one audio item's shared info, with a getter and a setter for each field. fID
 * is a long while uid is a String, and the accessors getfID and setfID keep the field's lowercase
 * f.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 音频公共信息，收藏时作为 favoInfo 提交
 */
public class MusicCommonInfo {
    private String rp;
    private int userType;
    private String uid;
    private long fID;
    private String name;
    private String type;

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getfID() {
        return fID;
    }

    public void setfID(long fID) {
        this.fID = fID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
