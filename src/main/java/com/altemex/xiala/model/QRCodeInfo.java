package com.altemex.xiala.model;

/**
 * Content of a scanned QR code.
 */
public class QRCodeInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
