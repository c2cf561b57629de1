package com.altemex.xiala.model;

/**
 * Reply of getka: the kar account bound to the phone.
 */
public class KarAccountBean {

    private int err;
    private int account;

    public int getErr() {
        return err;
    }

    public int getAccount() {
        return account;
    }
}
