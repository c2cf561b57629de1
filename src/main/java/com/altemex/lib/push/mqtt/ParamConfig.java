/*
 * One static flag shared by the whole process; each setIsOutNet call replaces the value that every
 * later isOutNet call reads.
 */
package com.altemex.lib.push.mqtt;

/**
 * 外网/内网切换。MqttTransportChannel 在类加载时读取，所以默认为外网
 */
public class ParamConfig {
    private static boolean sOutNet = true;

    public static boolean isOutNet() {
        return sOutNet;
    }

    public static void setIsOutNet(boolean outNet) {
        sOutNet = outNet;
    }
}
