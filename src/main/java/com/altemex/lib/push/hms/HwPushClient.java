/*
 * Connects to Huawei Mobile Services push and reports results to an IMsgCallBack. initHwPush
 * builds and connects a HuaweiApiClient with this object as its listener. onConnected asks for a
 * token, and HMS delivers it to onToken, which calls onRegisterSuc. A failed connection calls
 * onRegisterFail with the error code. Pass-through messages in onPushMsg are decoded as UTF-8 and
 * sent to onReceiverPusMsg. The client and callback are static, so every instance of this receiver
 * class shares them, and unInitHwPush disconnects and clears the callback.
 */
package com.altemex.lib.push.hms;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.hms.support.api.push.TokenResult;
import com.altemex.lib.push.CommonPushManager;
import com.altemex.lib.push.intf.IMsgCallBack;
import com.altemex.unikar.karlibrary.util.JsonParseUtil;

/**
 * Besides the connection listeners, the PushReceiver overrides below take HMS push events,
 * messages and tokens.
 */
public class HwPushClient extends PushReceiver
        implements HuaweiApiAvailability.OnUpdateListener,
        HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener
{
    public static final String TAG = "HwPushClient";



    // 通知栏消息点击事件回调类型
    public static final int RECEIVE_NOTIFY_CLICK_MSG = 0x102;

    // 接收用户自定义TAGS回调类型
    public static final int RECEIVE_TAG_MSG = 0x103;

    // 与服务器断开(disconnect or connect)回调类型.
    public static final int RECEIVE_STATUS_MSG = 0x104;

    // 其他透传消息到达回调类型.
    public static final int OTHER_MSG = 0x105;

    // 接收push消息回调类型.
    public static final int RECEIVE_PUSH_MSG = 0x100;

    // 接收push token.
    public static final int RECEIVE_TOKEN_MSG = 0x101;

    /**
     * 通知栏消息开关.
     */
    public static final String NOTIFY_MSG_ENABLE = "notify_msg_enable";
    /**
     * 透传消息开关.
     */
    public static final String NORMAL_MSG_ENABLE = "normal_msg_enable";
    /**
     * HMS client.
     */
    public static HuaweiApiClient huaweiApiClient;
    /**
     * Static, written by initHwPush through this.callBack and set to null by unInitHwPush; each
     * use is null-checked.
     */
    private static IMsgCallBack callBack;
    /**
     * One flag switches on or off both pass-through and notification messages together.
     */
    private void setPassByMsg(boolean state) {
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, state);
        HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(huaweiApiClient, state);
    }
    /**
     * This interface can be used to obtain the status of the push channel.
     * The result is delivered to {@link PushReceiver#onPushState(Context, boolean)}.
     */
    private void getState() {
        if (!this.isConnected()) {
            Log.d(TAG, "get push state failed, HMS is disconnect.");
            return;
        }
        // The request runs on a new thread so getState returns at once; the answer arrives later
        // in onPushState.
        new Thread() {
            public void run() {
                HuaweiPush.HuaweiPushApi.getPushState(huaweiApiClient);
            }
        }.start();
    }

    /**
     * Obtain the push token provided by the HMS.
     * The token is delivered to {@link PushReceiver#onToken(Context, String, Bundle)}.
     */
    private void getToken(){
        if (!this.isConnected()) {
            Log.d(TAG, "get token failed, HMS is disconnect.");
            return;
        }
        HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                result.getTokenRes().getToken();
            }
        });
    }
    /**
     * False both before initHwPush has built a client and after the client reports a disconnect.
     */
    public static boolean isConnected()
    {
        return huaweiApiClient != null && huaweiApiClient.isConnected();
    }
    public void initHwPush(Context context, IMsgCallBack callBack) {
        this.callBack = callBack;
        // Each call replaces the static client with a new one that reports to this instance; the
        // outcome of connect arrives in onConnected or onConnectionFailed.
        huaweiApiClient = new HuaweiApiClient.Builder(context).
                addApi(HuaweiPush.PUSH_API).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).
                build();
        huaweiApiClient.connect();
    }
    @Override
    public void onConnected() {
        Log.i(TAG, "onConnected, IsConnected: " + huaweiApiClient.isConnected());
        // The client is connected here, so the isConnected guard in getToken passes and a token
        // request goes out.
        getToken();
    }
    @Override
    public void onUpdateFailed(ConnectionResult result)
    {
        // Only logged; the callback hears nothing of a failed update.
        Log.i(TAG, "onUpdateFailed, ErrorCode: " + result.getErrorCode());
    }
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        Log.i(TAG, "onConnectionFailed, ErrorCode: " + result.getErrorCode());
        if (callBack != null) {
            // The int error code is boxed into the Object argument; CommonPushManager answers a
            // failure by opening MQTT without a vendor device id.
            callBack.onRegisterFail(CommonPushManager.HUAWEI, result.getErrorCode());
        }
    }
    @Override
    public void onConnectionSuspended(int cause)
    {
        // A suspension is only logged; the callback is not told.
        Log.i(TAG, "onConnectionSuspended, cause: " + cause + ", IsConnected: " + huaweiApiClient.isConnected());
    }
    @Override
    public void onEvent(Context context, Event event, Bundle extras)
    {
        Log.d(TAG,"extras:"+JsonParseUtil.object2Json(extras));
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event))
        {
            // A missing pushNotifyId reads as 0, which skips the cancel; any other id removes that
            // notification from the status bar.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0)
            {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            extras.getString("pushMsg");
        }

        // The base class still handles every event, including the ones handled above.
        super.onEvent(context, event, extras);
    }
    /**
     * If the pass-through message is received from the push server, you should obtain it through this method in the Receiver.
     * @see PushReceiver#onPushMsg(Context, byte[], Bundle)
     * @param msg - HMS push the content of passing message
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
    {

        try
        {
            // Decoding, and the callback it feeds, sit inside the try, so an exception from either
            // is printed and the method still returns false.
            String content = new String(msg, "UTF-8");
            Log.d(TAG,"Receive a Push pass-by message： " + content);
            if(callBack!=null){
              callBack.onReceiverPusMsg(CommonPushManager.HUAWEI,content);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * If you apply for push status, you will be notified about the push status through this method.
     */
    @Override
    public void onPushState(Context ctx, boolean connected) {
        try {
            // Only logs the state that getState requested.
            Log.d(TAG, "The current push status： " + (connected ? "Connected" : "Disconnected"));
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
    /**
     *  Obtain the PushToken through this method.
     * @param token  get push token
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // belongId is read only for the log line.
        String belongId = bundle.getString("belongId");
        Log.d(TAG,"get token and belongId successful, token = " + token + ",belongId = " + belongId);
        if (callBack != null) {
            // The token becomes the registration result; CommonPushManager stores it as tcDeviceId
            // with appOsType 2.
            callBack.onRegisterSuc(CommonPushManager.HUAWEI,token);
        }
    }
    public void unInitHwPush(Context context) {

        // The static client reference is kept after disconnect, so isConnected then relies on the
        // client's own state.
        if(huaweiApiClient!=null) {
            huaweiApiClient.disconnect();
        }
       // With the callback cleared, later tokens, failures and messages reach no one.
       callBack=null;
    }


}
