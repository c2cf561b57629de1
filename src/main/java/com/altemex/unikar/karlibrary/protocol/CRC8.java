package com.altemex.unikar.karlibrary.protocol;

/**
 * CRC-8/MAXIM (polynomial 0x31 reflected, initial value 0), as used by AirKiss-style
 * configuration packets. For example "123456789" gives 0xA1.
 */
public class CRC8 {

    public static byte CRC8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return (byte) crc;
    }
}
