package com.altemex.xiala;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stand-in servers of stubs/ for tests and the start: the MQTT broker and the backend. */
public final class StandIns {

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (!listening(1883)) {
            new ProcessBuilder("/usr/sbin/mosquitto", "-d", "-p", "1883").inheritIO().start().waitFor();
            for (int i = 0; i < 50 && !listening(1883); i++) {
                Thread.sleep(100);
            }
        }
        backend.Backend.start();
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
