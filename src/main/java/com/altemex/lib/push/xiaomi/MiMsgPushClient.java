/*
 * Receives Xiaomi push events and passes them on to one app callback. An initMiMessagePush
 * overload stores the callback in a static field and registers with the Xiaomi service. After
 * that, registration results, arrived notifications and pass-through messages reach the callback
 * tagged "Xiaomi", while notification clicks go to MessageUtils. Other command results are only
 * logged. unRegisterPush unregisters and clears the callback, so events that come later are
 * dropped.
 */
package com.altemex.lib.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.altemex.lib.push.intf.IMsgCallBack;
import com.altemex.lib.push.utis.MessageUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMsgPushClient extends PushMessageReceiver {
    private static final String TAG = "MiMsgPushClient";
    /**
     * The field is static, so every instance of this receiver shares the callback set by the last
     * init call. A null value makes the handlers skip forwarding.
     */
    private static IMsgCallBack callBack;

    public void initMiMessagePush(Context context, IMsgCallBack back) {
        callBack = back;
        MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
    }

    /**
     * appInfo must hold at least two entries, the app id and then the app key. Fewer entries throw
     * ArrayIndexOutOfBoundsException.
     */
    public void initMiMessagePush(Context context, IMsgCallBack back, String... appInfo) {
        callBack = back;
        MiPushClient.registerPush(context, appInfo[0], appInfo[1]);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onCommandResult message:" + (message != null ? message.toString() : ""));
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first argument is the registration id, alias or topic, depending on the command. The
        // second is read only for accept-time, as the end time.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Every branch here only logs on result code 0. The callback learns of registration
        // through onReceiveRegisterResult, not from this method.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG, "init Success" + " mRegId:" + cmdArg1 + ",callBack:" + callBack);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG, "mAlias:" + cmdArg1);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG, "mAlias:" + cmdArg1);
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG, "mTopic:" + cmdArg1);
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG, "mTopic:" + cmdArg1);
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG, "mStartTime:" + cmdArg1 + ",mEndTime:" + cmdArg2);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (message != null) {
            Log.d(TAG, "onReceivePassThroughMessage message:" + message.toString());
            if (callBack != null) {
                // An arrived notification and a pass-through message both forward only the raw
                // content string, with the same "Xiaomi" source tag.
                callBack.onReceiverPusMsg("Xiaomi", message.getContent());
            }
        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        if (message != null) {
            Log.d(TAG, "onReceivePassThroughMessage message:" + message.toString());
            // A click sends the message's extra map to MessageUtils, which may start the TTS
            // activity. The callback is not told about clicks.
            MessageUtils.parseXmData(context, message.getExtra());
        }

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (message != null) {
            Log.d(TAG, "onReceivePassThroughMessage message:" + message.toString());
            if (callBack != null) {
                callBack.onReceiverPusMsg("Xiaomi", message.getContent());
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult message:" + (message != null ? message.toString() : ""));
        if (message == null)
            return;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only the register command is acted on. Result code 0 passes the registration id (first
        // argument) to onRegisterSuc, and any other code is passed as the failure reason to
        // onRegisterFail.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                if (callBack != null) {
                    Log.d(TAG, "onRegisterSuc");
                    callBack.onRegisterSuc("Xiaomi", cmdArg1);
                }
            } else {
                if (callBack != null)
                    callBack.onRegisterFail("Xiaomi", message.getResultCode());
            }
        }
    }

    public void unRegisterPush(Context context) {
        MiPushClient.unregisterPush(context);
        // Because the callback is static, clearing it here stops forwarding for all instances
        // until an init call runs again.
        callBack = null;
    }


}
