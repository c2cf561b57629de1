/*
 * Holds an error code and one page of the play list.
 */
package com.altemex.xiala.model;

/**
 * Reply of playlist/qcpl.
 */
public class PlayerListBean {

    private int errorCode;
    private PlayerList result;

    public int getErrorCode() {
        return errorCode;
    }

    public PlayerList getResult() {
        return result;
    }
}
