package com.altemex.unikar.karlibrary.udpsockct;

import android.content.Context;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Listens on UDPMultiClient.PORT for the device's reply, whose first byte is the random number of
 * the configuration packets. A socket error stops the server.
 */
public class UDPServer {
    private static final String TAG = "UDPServer";

    private static DatagramSocket sLastSocket;

    private DatagramSocket mSocket;
    private boolean isStop;

    public UDPServer(Context context) {
        try {
            synchronized (UDPServer.class) {
                if (sLastSocket != null) {
                    sLastSocket.close();
                    sLastSocket = null;
                }
                mSocket = new DatagramSocket(UDPMultiClient.PORT);
                sLastSocket = mSocket;
            }
        } catch (Exception e) {
            Log.e(TAG, "bind failed", e);
            isStop = true;
        }
    }

    public boolean getIsStop() {
        return isStop;
    }

    /**
     * Stops the server and frees its port; a receive that is waiting returns at once.
     */
    public void stop() {
        isStop = true;
        if (mSocket != null) {
            mSocket.close();
        }
    }

    /**
     * Blocks until a datagram arrives. After a failure it returns an empty packet and the server
     * is stopped.
     */
    public DatagramPacket receive() {
        byte[] buf = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
            mSocket.receive(packet);
        } catch (Exception e) {
            Log.e(TAG, "receive failed", e);
            isStop = true;
        }
        return packet;
    }
}
