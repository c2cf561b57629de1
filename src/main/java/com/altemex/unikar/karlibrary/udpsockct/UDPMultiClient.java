package com.altemex.unikar.karlibrary.udpsockct;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Broadcasts the configuration datagrams on the local network. The device listens to the air, so
 * only the length of each datagram carries data; the content is ignored.
 */
public class UDPMultiClient {
    private static final String TAG = "UDPMultiClient";
    public static final int PORT = 10000;

    private DatagramSocket mSocket;
    private InetAddress mBroadcast;

    public UDPMultiClient() {
        try {
            mSocket = new DatagramSocket();
            mSocket.setBroadcast(true);
            mBroadcast = findBroadcast();
        } catch (Exception e) {
            Log.e(TAG, "create socket failed", e);
        }
    }

    /**
     * The broadcast address of the first IPv4 interface that is up and not loopback.
     */
    private static InetAddress findBroadcast() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || ni.isLoopback()) {
                continue;
            }
            for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                if (address.getBroadcast() != null) {
                    return address.getBroadcast();
                }
            }
        }
        return null;
    }

    /**
     * Sends one datagram; failures are only logged, so the sending loop keeps going.
     */
    public void send(byte[] data) {
        if (mSocket == null || mBroadcast == null) {
            return;
        }
        try {
            mSocket.send(new DatagramPacket(data, data.length, mBroadcast, PORT));
        } catch (Exception e) {
            Log.e(TAG, "send failed", e);
        }
    }
}
