/*
 * Builds a byte packet in the constructor from an AES-encrypted password and protocol string with
 * one random byte between them. The payload is assembled in info, then CRC8 values of the
 * encrypted protocol and of the password length are taken. message receives an 8-byte header of
 * nibble-coded values, then 6-byte groups of CRC, index and four payload bytes, and a shorter tail
 * group when the payload length is not a multiple of 4.
 */
package com.altemex.unikar.karlibrary.xconfig;

import android.util.Log;

import com.altemex.unikar.karlibrary.protocol.AES;
import com.altemex.unikar.karlibrary.protocol.CRC8;

public class WifiMessage {

    //可见字符(ASCII码32-93)
    public Integer randomNum = ((int) (Math.random() * 256) % 62) + 32;

    /**
     * Holds the password bytes, the random byte, then the encrypted protocol bytes.
     */
    byte[] info;
    byte ssidCrc;
    byte passwordLenCrc;
    byte[] message;

    //Encryption
    byte[] ssidEncrypt;
    byte[] passwordEncrypt;
    // 报文长度
    int length = 0;
    int size = 0;
    int guideCode[] = {2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233};


    /**
     * WIFI加密过程,协议类、设备密码,进行AES加密
     *
     * @throws Exception
     */

    public WifiMessage(String PwdKey, String protocol, String USER_KEY) throws Exception {

        /** 加密SSID 协议+ */
        ssidEncrypt = AES.encrypt(USER_KEY, protocol);
        // 空密码不加密
        if (PwdKey.length() == 0) {
            // With an empty password nothing is encrypted and the payload begins with the random
            // byte.
            passwordEncrypt = PwdKey.getBytes();
        } else {
            passwordEncrypt = AES.encrypt(USER_KEY, PwdKey);
        }
        // 报文长度,密码+1个随机密码+协议加密后长度
        length = passwordEncrypt.length + ssidEncrypt.length + 1;
        info = new byte[length];
        /**
         * 将密码写入　info 中
         */
        for (int i = 0; i < passwordEncrypt.length; i++) {
            info[i] = (byte) (passwordEncrypt[i] & 0xFF);
        }
        /**
         * 再将新增加的随机数写入 info 中
         */
        info[passwordEncrypt.length] = (byte) (randomNum & 0xFF);
        Log.e("randomNum", randomNum + "");
        /**
         * 再将加密SSID 写入
         */
        for (int i = passwordEncrypt.length+1; i < length; i++) {
            // Subtracting passwordEncrypt.length+1 maps each info slot back to ssidEncrypt from
            // index 0.
            info[i] = (byte) (ssidEncrypt[i - passwordEncrypt.length-1] & 0xFF);
        }

        /**
         * 加密后数据进行CRC校验
         */
        passwordLenCrc = CRC8.CRC8(new byte[]{(byte) (passwordEncrypt.length)});
        ssidCrc = CRC8.CRC8(ssidEncrypt);

        /**
         * 长度 = 校验和seq +校验和crc+ (4byte对齐)最后一条剩余数据
         */
        if (length % 4 == 0) {
            // Example: length 49 yields 12 full groups plus a 3-byte tail, so size is 72+8+3 = 83.
            size = length / 4 * 6 + 8;
            message = new byte[size];
        } else {
            size = (length / 4) * 6 + 8 + (length % 4) + 2;
            message = new byte[size];
        }

        /**
         * 发送校验和
         */
        boolean lengthMarked = length < 16;
        // Below 16, adding 128 for message[0] forces its low nibble to 8 as a marker; length 13
        // gives 0x08, then is restored so message[1] is 0x1D.
        if (lengthMarked)
            length += 128;
        message[0] = (byte) (0x00 | (length >> 4) & 0x0F);

        if (lengthMarked)
            length -= 128;
        // Header bytes carry position 0 to 7 in the high nibble and a value nibble in the low
        // nibble.
        message[1] = (byte) (0x10 | (length & 0x0F));
        message[2] = (byte) (0x20 | (ssidCrc >> 4) & 0x0F);
        message[3] = (byte) (0x30 | (ssidCrc & 0x0F));
        message[4] = (byte) (0x40 | (passwordEncrypt.length >> 4) & 0x0F);
        message[5] = (byte) (0x50 | (passwordEncrypt.length & 0x0F));
        message[6] = (byte) (0x60 | (passwordLenCrc >> 4) & 0x0F);
        message[7] = (byte) (0x70 | (passwordLenCrc & 0x0F));

        /**
         * 发送数据,每组4字节
         */
        for (int k = 0; k < length / 4; k++) {
            byte[] data = new byte[6];
            data[0] = (byte) (0x00);
            data[1] = (byte) k;
            for (int i = 0; i < 4; i++) {
                data[i + 2] = info[k * 4 + i];
            }
            // The CRC is computed with data[0] still zero, masked to 7 bits and stored there.
            data[0] = (byte) ((CRC8.CRC8(data)) & 0x7F);
            for (int j = 0; j < 6; j++) {
                message[k * 6 + j + 8] = data[j];
            }
        }
        /*remaining data*/
        if ((length % 4) != 0) {
            // The leftover length%4 bytes form a shorter group at the end; length 49 puts index 12
            // and info[48] into message[80..82].
            byte[] data = new byte[length % 4 + 2];
            data[0] = (byte) (0);
            data[1] = (byte) (length / 4);
            for (int i = 0; i < (length % 4); i++) {
                data[i + 2] = info[(length) - (length % 4) + i];
            }
            data[0] = (byte) ((CRC8.CRC8(data)) & 0x7F);
            for (int j = 0; j < (length % 4 + 2); j++) {
                message[size - (length % 4 + 2) + j] = data[j];
            }
        }
    }

}
