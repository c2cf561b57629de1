package com.altemex.xiala.interfaces;

/**
 * Steps of the single-screen network setup: each page reports when it is done.
 */
public interface IConnectNetworkListener {

    void stepOneEnd();

    /** @param ssidAndPwd the Wi-Fi name and password joined for the sound wave */
    void stepTwoEnd(String ssidAndPwd);

    void stepThreeEnd();

    void stepFourEnd();
}
