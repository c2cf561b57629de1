package com.altemex.xiala.model;

/**
 * Legacy reply: err 0 means success.
 */
public class BindBean {

    private int err;

    public int getErr() {
        return err;
    }
}
