/*
 * Packs an AES-encrypted password and protocol string, with one random byte between them, into a
 * byte packet built entirely in the constructor. The payload goes into info, and CRC8 values are
 * taken of the encrypted protocol and of the password length. message then gets an 8-byte header
 * of nibble-coded values, followed by 6-byte groups of CRC, index and four payload bytes, plus a
 * shorter tail group for leftovers.
 */
package com.altemex.unikar.karlibrary.xconfig;

import android.util.Log;

import com.altemex.unikar.karlibrary.protocol.AES;
import com.altemex.unikar.karlibrary.protocol.CRC8;

public class Message {

    //可见字符(ASCII码32-93)
    Integer randomNum = ((int) (Math.random() * 256) % 62) + 32;

    /**
     * Payload in order: password bytes, the random byte, then the encrypted protocol bytes.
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

    public Message(String PwdKey, String protocol, String USER_KEY) throws Exception {

        /** 加密SSID 协议+ */
        ssidEncrypt = AES.encrypt(USER_KEY, protocol);
        // 空密码不加密
        if (PwdKey.length() == 0) {
            // An empty password adds no bytes, so the random byte lands at info[0].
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
            // Offsetting by passwordEncrypt.length+1 skips the password and random byte, so
            // copying starts at ssidEncrypt[0].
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
            // Example: length 49 gives 12 full groups and 1 leftover byte, so size is 12*6+8+1+2 =
            // 83.
            size = length / 4 * 6 + 8;
            message = new byte[size];
        } else {
            size = (length / 4) * 6 + 8 + (length % 4) + 2;
            message = new byte[size];
        }

        /**
         * 发送校验和
         */
        boolean lengthShifted = length < 16;
        // Lengths under 16 get 128 only for message[0], making its low nibble 8 as a marker; 13
        // becomes 141, giving 0x08, then is restored so message[1] is 0x1D.
        if (lengthShifted)
            length += 128;
        message[0] = (byte) (0x00 | (length >> 4) & 0x0F);

        if (lengthShifted)
            length -= 128;
        // Each header byte holds its position 0 to 7 in the high nibble and one value nibble in
        // the low nibble.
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
            // The CRC covers data with data[0] still zero, then is masked to 7 bits and stored
            // there.
            data[0] = (byte) ((CRC8.CRC8(data)) & 0x7F);
            for (int j = 0; j < 6; j++) {
                message[k * 6 + j + 8] = data[j];
            }
        }
        /*remaining data*/
        if ((length % 4) != 0) {
            // The tail uses the same layout for the length%4 leftover bytes at the end of message;
            // length 49 puts index 12 and info[48] at message[80..82].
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
