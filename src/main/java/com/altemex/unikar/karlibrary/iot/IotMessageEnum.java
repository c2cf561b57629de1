package com.altemex.unikar.karlibrary.iot;

/**
 * Kind of a push message: IACT is an intent action (its name equals the protocol's MT value),
 * DEVICESTATUS any other protocol message, NONE a plain JSON message without MT.
 */
public enum IotMessageEnum {
    NONE,
    IACT,
    DEVICESTATUS
}
