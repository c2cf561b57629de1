/*
 * Keeps one MQTT push connection alive for the app and hands incoming messages to a
 * ChannelListener. The public createChannel registers with a message center over HTTP on a
 * background HandlerThread, which fills the static mqttParam with the broker address, credentials
 * and topics. Results come back as what-codes to connectHandler, whose handleMessage starts a
 * connect attempt, a retry loop, or a listener callback. Blocking MQTT work runs on the task
 * thread, while listener calls run on the thread that created the channel. client, mqttParam and
 * channelParams are static, so every instance shares one connection.
 */
package com.altemex.lib.push.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.altemex.lib.push.mqtt.bean.ChangeMessage;
import com.altemex.lib.push.mqtt.bean.ChannelParams;
import com.altemex.lib.push.mqtt.bean.ClientInfo;
import com.altemex.lib.push.mqtt.bean.MqttClientParam;
import com.altemex.lib.push.mqtt.bean.MqttConnection;
import com.altemex.lib.push.mqtt.bean.MqttMessage;
import com.altemex.lib.push.mqtt.bean.OnlineMessage;
import com.altemex.lib.push.mqtt.bean.RegisterParam;
import com.altemex.lib.push.mqtt.bean.ReportMessage;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class MqttTransportChannel implements Handler.Callback {

    /**
     * Message codes posted to connectHandler and dispatched in handleMessage.
     */
    private static final int MQTT_CONNECT_PREPARED = 0;
    private static final int MQTT_CONNECT_SUCCESS = 1;
    private static final int MQTT_RECONNECT = 2;
    private static final int MQTT_CONNECT_FAIL = 3;
    private static final int MQTT_RECEIVED_MSG = 5;


    private static final String TAG = "MqttTransportChannel";
    /**
     * Picked once, when the class loads, by ParamConfig.isOutNet.
     */
    public static String WEB_URL = ParamConfig.isOutNet() ? "http://msg.push.example" : "http://10.20.222.60:8080";
    protected ChannelListener listener;
    private Context context;
    /**
     * Ends the reconnect loop when true. Set by closeChannel and by an authentication failure in
     * connect, and reset by the public createChannel.
     */
    private boolean isStop = false;
    public static MqttClientParam mqttParam;
    /**
     * Shared by all instances; connect closes the old client and builds a new one whenever the
     * current one is not connected.
     */
    private static MqttAsyncClient client;
    private Handler connectHandler;
    private HandlerThread taskThread;
    private Handler taskHandler;
    private static ChannelParams channelParams;
    /**
     * The client id is appended to these prefixes; for client id "abc" the publish topic is
     * "c2s/msg/abc" and the subscribe topic is "s2c/msg/abc".
     */
    private static String basePublish = "c2s/msg/";
    private static String baseSubscribe = "s2c/msg/";

    /**
     * Returns at once if the shared client is already connected. Otherwise it blocks on
     * waitForCompletion, so it must run on the task thread and never on connectHandler's thread.
     * Returns true only when the broker accepted the connection.
     */
    private boolean connect(MqttClientParam param) {
        if (client != null && client.isConnected()) {
            return true;
        }

        if (client != null) {
            try {
                client.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            client = new MqttAsyncClient(
                    param.getConnectUrl(),
                    param.getClientid(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        MqttConnectOptions options = new MqttConnectOptions();
        // With cleanSession false, the broker keeps this client id's subscriptions and queued
        // messages across reconnects.
        options.setCleanSession(false);
        options.setUserName(param.getUserName());
        options.setPassword(param.getPassWord().toCharArray());
        // Both values are in seconds: up to 30 s to connect, and a keep-alive ping every 60 s.
        options.setConnectionTimeout(30);
        options.setKeepAliveInterval(60);

        // The callback is set before connecting so that a connection loss or a message arriving
        // right after connect reaches MqttCall.
        client.setCallback(new MqttCall());
        try {
            client.connect(options).waitForCompletion();
            return true;
        } catch (MqttSecurityException e) {
            e.printStackTrace();
            // An authentication failure is treated as final: isStop stops the retry loop, and the
            // listener is told "token_error".
            isStop = true;
            closeChannel();
            if (listener != null)
                listener.onChannelConnectFail("token_error");
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure leaves the channel retryable, so the reconnect loop keeps trying.
            isStop = false;
        }

        return false;
    }

    /**
     * new Handler(this) binds connectHandler to the calling thread's Looper, so this must be
     * called on a thread that has one. Quitting the old task thread drops its queued work and ends
     * any retry loop running there. mqttParam starts empty until registerMsgCenter fills it.
     */
    private void createChannel(Context context) {
        this.context = context;
        connectHandler = new Handler(this);

        if (taskThread != null) {
            taskThread.quit();
        }
        taskThread = new HandlerThread(TAG);
        taskThread.start();
        taskHandler = new Handler(taskThread.getLooper());

        mqttParam = new MqttClientParam();
    }


    private static String getWebsiteDatetime(String webUrl) {
        try {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            uc.connect();
            long ld = uc.getDate();
            Date date = new Date(ld);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdf.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Clearing the queue first keeps at most one retry loop pending. The thread check makes a loop
     * that is still running on a replaced task thread exit. Each failed round costs up to the 30 s
     * connect timeout plus the 5000 ms sleep.
     */
    private void reconnect() {
        taskHandler.removeCallbacksAndMessages(null);
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!isStop && Thread.currentThread() == taskThread) {
                    boolean isSuccess = connect(mqttParam);
                    Log.d(TAG, "reconnect isSuccess:" + isSuccess);
                    if (isSuccess) {
                        // A single topic with QoS 2; the topic and QoS arrays must be the same
                        // length.
                        subscriber(mqttParam.getSubscribe(), new int[]{2});
                        connectHandler.sendEmptyMessage(MQTT_CONNECT_SUCCESS);
                        return;
                    } else {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }


    /**
     * Runs the HTTP registration on the task thread and turns the reply into connection settings
     * in mqttParam. It then posts either MQTT_CONNECT_PREPARED or MQTT_CONNECT_FAIL to
     * connectHandler.
     */
    private void registerMsgCenter() {
        taskHandler.removeCallbacksAndMessages(null);
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                RegisterParam registerParam = new RegisterParam();
                // Corrects the local clock by the stored time difference; with a local timestamp T
                // and a stored difference D, the request carries T - D.
                registerParam.setTimestamp(registerParam.getTimestamp() - SharedPreferencesHelper.getTimeDifference(context));
                registerParam.setAppKey(channelParams.getAppKey());
                registerParam.setAppSecret(channelParams.getAppSecret());
                registerParam.setTcDeviceId(channelParams.getTcDeviceId());
                registerParam.setToken(channelParams.getToken());
                registerParam.setUdid(channelParams.getUdid());
                registerParam.setAppOsType(channelParams.getAppOsType());
                registerParam.setExtras(channelParams.getExtras());
                MqttMessage mqttMessage = MqttMsgHelper.registerMqtt(registerParam);
                Log.d(TAG, "get resgister result:" + mqttMessage);
                if (mqttMessage != null && mqttMessage.getResult() != null) {
                    MqttConnection connection = mqttMessage.getResult().getConnection();
                    String clientId = mqttMessage.getResult().getClientId();
                    mqttParam.setUserName(connection.getUsername());
                    mqttParam.setPassWord(connection.getPassword());
                    mqttParam.setClientid(clientId);
                    mqttParam.setSubscribe(new String[]{baseSubscribe + clientId});
                    mqttParam.setPublish(basePublish + clientId);
                    mqttParam.setConnectUrl(connection.getProtocol() + "://" + connection.getIp() + ":" + connection.getPort());

                    Log.d(TAG, "connect param: url=" + mqttParam.getConnectUrl() + ", clientId=" + clientId);
                    connectHandler.sendEmptyMessage(MQTT_CONNECT_PREPARED);
                } else {
                    // No reply, or a reply without a result, is reported to the listener as
                    // "token_error" with no retry.
                    connectHandler.sendEmptyMessage(MQTT_CONNECT_FAIL);
                }

            }
        });
    }

    /**
     * Publishes at QoS 1 and not retained. Returns null when there is no client or publish throws,
     * for example while the client is disconnected.
     */
    private IMqttToken sendMessage(String topic, byte[] message) {
        try {
            if (client != null)
                return client.publish(topic, message, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

     /*
     *  发送上下线消息
     * */

    private void sendOnlineMessage(boolean isOnline) {
        OnlineMessage onlineMessage = new OnlineMessage();
        onlineMessage.setClientId(mqttParam.getClientid());
        onlineMessage.setEventType(isOnline ? 1 : 2);
        // ClientInfo 上下线使用的客户端信息
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setUdid(channelParams.getUdid());
        clientInfo.setAppKey(channelParams.getAppKey());
        clientInfo.setPassportId(0L);
        clientInfo.setSubsystemId(7);
        clientInfo.setExtras("");
        onlineMessage.setClientInfo(clientInfo);
        sendData(new Gson().toJson(onlineMessage));
    }

    /**
     * Makes a single connect attempt without clearing the queue. On failure it hands over to the
     * retry loop through MQTT_RECONNECT.
     */
    private void startConnect() {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connect(mqttParam)) {
                    subscriber(mqttParam.getSubscribe(), new int[]{2});
                    connectHandler.sendEmptyMessage(MQTT_CONNECT_SUCCESS);
                } else {
                    Log.e(TAG, "start connect mqttServer is fail");
                    connectHandler.sendEmptyMessage(MQTT_RECONNECT);
                }
            }
        });
    }

    /**
     * Paho calls these methods on its own thread. Each callback only posts to connectHandler, so
     * reconnecting and the listener calls happen on the handler's thread.
     */
    private class MqttCall implements MqttCallback {

        @Override
        public void connectionLost(Throwable cause) {
            Log.d(TAG, "connectionLost cause:" + cause);
            // Posting MQTT_RECONNECT starts the retry loop on the task thread.
            connectHandler.sendEmptyMessage(MQTT_RECONNECT);
        }

        @Override
        public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
            // The payload is decoded with the platform default charset.
            String msg = new String(message.getPayload());
            Log.d(TAG, "messageArrived topic:" + topic + ",message:" + msg);

            Message message1 = Message.obtain();
            message1.what = MQTT_RECEIVED_MSG;
            message1.obj = msg;
            connectHandler.sendMessage(message1);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            try {
                Log.d(TAG, "deliveryComplete message:" + token.isComplete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * isStop is set before disconnecting so that a running retry loop stops at its next check. The
     * client is disconnected but not closed; the next connect closes it.
     */
    public void closeChannel() {
        isStop = true;
        disconnect();
    }


    /**
     * Tears down any previous channel and restarts the threads before registering. With null
     * channelParams the threads are created but no registration is made, and the static
     * channelParams keeps its previous value.
     */
    public void createChannel(Context context, ChannelParams channelParams) {
        closeChannel();
        isStop = false;
        createChannel(context);
        if (channelParams == null) {
            Log.e(TAG, "createChannel param is null");
            return;
        }
        MqttTransportChannel.channelParams = channelParams;
        registerMsgCenter();
    }


    /**
     * Returns Paho's asynchronous token, or null when there is no client or disconnect throws.
     */
    public IMqttToken disconnect() {
        try {
            if (client != null)
                return client.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well, which does nothing for a
     * plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MQTT_CONNECT_PREPARED:
                Log.d(TAG, "start conenct mqtt Server");
                startConnect();
                break;
            case MQTT_CONNECT_SUCCESS:
                if (listener != null)
                    listener.onChannelConnected();

                Log.d(TAG, "mqtt conenct is Success");
                break;
            case MQTT_RECONNECT:
                reconnect();
                Log.d(TAG, "reconnect");
                break;
            case MQTT_CONNECT_FAIL:
                if (listener != null)
                    listener.onChannelConnectFail("token_error");

                Log.d(TAG, "mqtt conenct is Fail");
                break;

            case MQTT_RECEIVED_MSG:
                receivedData(msg.obj);
                break;
        }

        return false;
    }

    /**
     * Text that fails to parse as a ChangeMessage is dropped after the stack trace is printed.
     * Otherwise the listener gets type 1 with the inner message.
     */
    public void receivedData(Object data) {
        if (data == null) return;
        String msg = data.toString();
        Log.d(TAG, "receivedData message:" + msg);
        ChangeMessage changeMessage = null;
        try {
            changeMessage = new Gson().fromJson(msg, ChangeMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null && changeMessage != null)
            listener.onReceivedMsg(1, changeMessage.getMsg());
    }


    /**
     * Does nothing until the public createChannel has set channelParams. The data is wrapped with
     * the channel token as JSON, encoded with the platform default charset, and published to this
     * client's publish topic.
     */
    public void sendData(Object data) {
        if (channelParams == null) return;
        ReportMessage reportMessage = new ReportMessage();
        reportMessage.setToken(channelParams.getToken());
        reportMessage.setMsg(data.toString());
        String dataString = new Gson().toJson(reportMessage);
        Log.d(TAG, "sendData msg :" + reportMessage.getMsg());
        sendMessage(mqttParam.getPublish(), dataString.getBytes());
    }

    public void setChannelListener(ChannelListener listener) {
        this.listener = listener;
    }


    /**
     * topics and qos are parallel arrays. Returns null when there is no client or subscribe
     * throws.
     */
    public IMqttToken subscriber(String[] topics, int[] qos) {
        try {
            if (client != null)
                return client.subscribe(topics, qos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when there is no client or unsubscribe throws.
     */
    public IMqttToken unSubscriber(String[] topics) {
        try {
            if (client != null)
                return client.unsubscribe(topics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
