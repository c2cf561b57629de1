/*
 * Chooses a push route from the device manufacturer and forwards incoming messages to a single
 * IpushListener. initPushClient stores the context and copies PushParam fields into the shared
 * channelParams. Huawei devices then start HMS, Xiaomi devices start Mi push only in the main
 * process, and other makers open the MQTT channel at once. The vendor registration callbacks post
 * to the main thread and then open MQTT, so a vendor path also ends in MQTT once registration
 * succeeds or fails. MQTT payloads reach onReceivedMsg, which sorts them by their MT field before
 * notifying the listener.
 */
package com.altemex.lib.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.altemex.lib.push.bean.PushParam;
import com.altemex.lib.push.hms.HwPushClient;
import com.altemex.lib.push.intf.IMsgCallBack;
import com.altemex.lib.push.intf.IpushListener;
import com.altemex.lib.push.mqtt.ChannelListener;
import com.altemex.lib.push.mqtt.MqttTransportChannel;
import com.altemex.lib.push.mqtt.bean.ChannelParams;
import com.altemex.lib.push.xiaomi.MiMsgPushClient;
import com.altemex.unikar.karlibrary.iot.IotBaseProtocol;
import com.altemex.unikar.karlibrary.iot.IotIntentActionProtocol;
import com.altemex.unikar.karlibrary.iot.IotMessageEnum;
import com.altemex.unikar.karlibrary.util.JsonParseUtil;

import java.util.List;

/**
 * Singleton that takes callbacks both from the vendor clients, as IMsgCallBack, and from the MQTT
 * channel, as ChannelListener.
 */
public final class CommonPushManager implements IMsgCallBack,ChannelListener {

    public static final String PROTOCOL_MQTT = "Mqtt";
    /**
     * HUAWEI and XIAOMI are matched against Build.MANUFACTURER, and the vendor clients pass them
     * back as registerType, which is how onRegisterSuc tells the vendors apart.
     */
    public static final String HUAWEI="HUAWEI";
    public static final String XIAOMI="Xiaomi";
    private static final String TAG="CommonPushManager";
    /**
     * Codes returned by checkBrand to pick a branch in initPushClient.
     */
    private static final int BRAND_OTHER=0;
    private static final int BRAND_MI=1;
    private static final int BRAND_HUAWEI=2;
    private MqttTransportChannel mqttTransportChannel;
    private IpushListener listener;
    /**
     * Shared parameters: initPushClient fills the app fields, onRegisterSuc adds the vendor device
     * id and OS type, and each MQTT open reads the current state.
     */
    private ChannelParams channelParams=new ChannelParams();
    private MiMsgPushClient miMsgPushClient;
    private HwPushClient hwPushClient;
    /**
     * Set by initPushClient and passed to createChannel, so initPushClient must run before any
     * MQTT channel is opened.
     */
    private Context context;

    /**
     * The MQTT channel exists from construction, with this object as its listener, before any init
     * call.
     */
    private CommonPushManager() {
        mqttTransportChannel = new MqttTransportChannel();
        mqttTransportChannel.setChannelListener(this);

    }

    /**
     * Uses exact, case-sensitive equals, so a manufacturer reported as "huawei" in lower case
     * yields BRAND_OTHER and goes straight to MQTT.
     */
    private int checkBrand(){
        String brand=android.os.Build.MANUFACTURER;
        Log.d(TAG,"checkBrand brand:"+brand);
        if(HUAWEI.equals(brand)){
            return BRAND_HUAWEI;
        }else if(XIAOMI.equals(brand)){
            return BRAND_MI;
        }else {
            return BRAND_OTHER;
        }
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization ensures that only one is built.
     */
    private static class PushInstance {
        public static CommonPushManager instance = new CommonPushManager();
    }

    public static CommonPushManager getInstance() {
        return PushInstance.instance;
    }

    private void initMqttChannel(ChannelParams param) {
        // A null param is logged, and no channel is opened.
        if (param == null) {
            Log.e(TAG,"initMqttChannel has exception param is null");
            return;
        }
        Log.d(TAG,"initMqttChannel param:"+param);
        mqttTransportChannel.createChannel(context, param);
    }

    /**
     * Copies five fields and leaves tcDeviceId and appOsType as they are, since onRegisterSuc
     * fills those. param must not be null.
     */
    private void setChannelParams(PushParam param){
        channelParams.setAppKey(param.getAppKey());
        channelParams.setAppSecret(param.getAppSecret());
        channelParams.setToken(param.getToken());
        channelParams.setUdid(param.getUdid());
        channelParams.setExtras(param.getExtras());
    }

    /**
     *  判断当前进程是否为应用主进程，只在主进程中初始化小米push
     */
    private boolean shouldInit(Context context) {
        Log.d(TAG,"initPushClient mi:shouldInit");
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A secondary process of the same app has the same pid but a name such as
            // "package:remote", so it fails the name check and the method returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void initPushClient(Context context, PushParam param){
        // The context and channelParams are set before branching, because MQTT opens and the later
        // vendor callbacks both read them.
        this.context=context;
        setChannelParams(param);
        int brand=checkBrand();
        Log.d(TAG,"initPushClient brand:"+brand);
        if(brand==BRAND_HUAWEI) {
            hwPushClient = new HwPushClient();
            hwPushClient.initHwPush(context, this);
        }else if(brand==BRAND_MI){
          // In a Xiaomi process that is not the main one, nothing starts, neither Mi push nor
          // MQTT.
          if (shouldInit(context)==true) {
              Log.d(TAG,"initPushClient mi:"+brand);
              miMsgPushClient = new MiMsgPushClient();
              miMsgPushClient.initMiMessagePush(context, this);
          }
       }else{
            Log.d(TAG,"else init");
            // On other makers MQTT opens without a tcDeviceId, since no vendor registration takes
            // place.
            initMqttChannel(channelParams);
       }

    }
    @Override
    public void onChannelConnectFail(String error) {
        // A channel connect failure reaches the listener as onChannelDisConnected, carrying the
        // error text.
        if(listener!=null){
            listener.onChannelDisConnected(error);
        }

    }

    @Override
    public void onChannelConnected() {
        if(listener!=null){
            listener.onChannelConnected();
        }

    }

    @Override
    public void onReceivedMsg(int id, String data) {
        Log.d(TAG, "onReceivedMsg registerType:" + PROTOCOL_MQTT + ",msg:" + data);
        if (listener != null) {
            IotBaseProtocol baseProtocol = JsonParseUtil.json2Object(data, IotBaseProtocol.class);
            // A payload that fails to parse, or has no MT, is passed on as NONE, with a null
            // protocol and the raw data.
            if (baseProtocol != null && baseProtocol.getMT() != null) {
                String s = baseProtocol.getMT();
                if (s.equals(IotMessageEnum.IACT.name())) {
                    IotIntentActionProtocol intentActionProtocol = JsonParseUtil.json2Object(data, IotIntentActionProtocol.class);
                    // For IACT messages the payload is parsed again as an intent action, and only
                    // the PT of the first UNICMD entry is delivered; a null anywhere in the MB,
                    // DS, UNICMD chain, or an empty list, drops the message without notice.
                    if (intentActionProtocol != null && intentActionProtocol.getMB() != null && intentActionProtocol.getMB().getDS() != null &&
                            intentActionProtocol.getMB().getDS().getUNICMD() != null) {
                        if (intentActionProtocol.getMB().getDS().getUNICMD().size() > 0) {
                            listener.onReceivedMsg(IotMessageEnum.IACT, baseProtocol, intentActionProtocol.getMB().getDS().getUNICMD().get(0).getPT());
                        }
                    }
                } else {
                    // Any MT other than IACT, for example "STATUS", is reported as DEVICESTATUS
                    // with the full raw JSON.
                    listener.onReceivedMsg(IotMessageEnum.DEVICESTATUS, baseProtocol, data);
                }
            } else {
                listener.onReceivedMsg(IotMessageEnum.NONE, null, data);
            }
        }
    }
    @Override
    public void onReceiverPusMsg(String registerType, final String msg) {
        Log.d(TAG,"onReceiverPusMsg registerType:"+registerType+",msg:"+msg);
        // Vendor pass-through messages are handed over on the main looper and always delivered as
        // NONE with a null protocol; the listener is checked when the runnable runs, not when it
        // is posted.
        Handler mainHandler=new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    IotBaseProtocol baseProtocol = JsonParseUtil.json2Object(msg, IotBaseProtocol.class);
                    listener.onReceivedMsg(IotMessageEnum.NONE,null,msg);
                }
            }
        });
    }

    /**
     * 注册失败时仍然建立MQTT通道
     */
    @Override
    public void onRegisterFail(String registerType, Object errorCode) {
        Log.d(TAG,"onRegisterFail registerType:"+registerType+",errorCOde:"+errorCode);
        // Posting to the main looper runs initMqttChannel on the main thread whichever thread
        // reported the failure; channelParams still has no vendor device id at this point.
        Handler mainHandler=new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initMqttChannel(channelParams);
            }
        });
    }

    /**
     *  注册成功后，把厂商返回的token作为设备标识，再建立MQTT通道
     */
    @Override
    public void onRegisterSuc(String registerType, Object param) {
        Log.d(TAG,"onRegisterSuc registerType:"+registerType+",param:"+param);
        // Sets appOsType to 1 for Xiaomi and 2 for Huawei, with the token as tcDeviceId; param
        // must be a String for these types. An unknown registerType changes nothing but still
        // opens MQTT.
        if (XIAOMI.equals(registerType)) {
            channelParams.setTcDeviceId((String) param);
            channelParams.setAppOsType(1);
        } else if (HUAWEI.equals(registerType)) {
            channelParams.setTcDeviceId((String) param);
            channelParams.setAppOsType(2);
        }
        Handler mainHandler=new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initMqttChannel(channelParams);
            }
        });
    }
    public void sendMessage(String message){
        if(mqttTransportChannel!=null) {
            // Logs the full payload at debug level, then hands it to the MQTT channel.
            Log.d(TAG, message);
            mqttTransportChannel.sendData(message);
        }
    }
    public void setListener(IpushListener listener) {
        // Replaces any earlier listener; null turns delivery off, since every callback checks it
        // first.
        this.listener=listener;
    }

    /**
     * Tears down only the vendor clients; the MQTT channel and the client fields are left as they
     * are.
     */
    public void unInitPushClient(Context context){
        if(hwPushClient!=null){
         hwPushClient.unInitHwPush(context);
        }
        if(miMsgPushClient!=null){
            miMsgPushClient.unRegisterPush(context);
        }
    }
}
