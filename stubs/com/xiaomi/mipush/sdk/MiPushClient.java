/*
 * Stand-in for the Xiaomi MiPush SDK: there is no MiPush service on this machine, so registering
 * answers, as the SDK does, with a "register" command result broadcast to the app's
 * PushMessageReceiver, here a failure (service not installed) with no regId.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    /**
     * MiPush's ErrorCode.ERROR_SERVICE_NOT_INSTALLED.
     */
    static final long ERROR_SERVICE_NOT_INSTALLED = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage message = new MiPushCommandMessage(COMMAND_REGISTER,
                new ArrayList<String>(), ERROR_SERVICE_NOT_INSTALLED);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KEY_COMMAND, message));
    }

    public static void unregisterPush(Context context) {
    }
}
