/*
 * Stand-in for the speakers ("devices") and the message centre's MQTT side. Each device bound in
 * data.json has a state here (online, volume, playing, play-list type, current item, play list),
 * seeded from push.json. The apps registered by Push are reached through the MQTT broker
 * (Debian mosquitto, -Dmqtt.host / -Dmqtt.port, default 127.0.0.1:1883): a message for an app goes on
 * s2c/msg/<clientId> as {"msg":"<inner JSON string>"}; what the apps send on c2s/msg/<clientId>
 * ({"token","msg"}) is read here.
 *
 * For the device commands of other parts of the app (play, volume, alarms): look the device up with
 * get(udid), check the caller with owner(tcl, udid), change the state, and tell the apps with
 * publish(udid, message) or one of playState / nowPlaying / listType.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Devices {

    /** Push ids the app reads (BaseActivity, MusicActivity, MyDeviceFragment*, AlarmClockMgActivity). */
    static final int NOW_PLAYING = 1003, ONLINE = 1005, PLAY_STATE = 1006, LIST_TYPE = 1008, BOUND = 1011, MERGE_END = 1013;

    /** One speaker. online: 1 online, 2 offline; playing: 1 playing, 2 paused or stopped. */
    static class State {
        String udid;
        int online = 2, playing = 2, volume = 8, plType = 1;
        Item item;
        List<Item> playlist = new ArrayList<>();
    }

    /** A track on the device: fileID is its media id, index its place in the play list. */
    static class Item {
        long fileID;
        String name, artist;
        int index;
        boolean fa;
    }

    /** An app registered with the message centre. */
    static class Client {
        String clientId, phoneId, token;
        Backend.Account account;
    }

    private static Map<String, State> states;
    /** clientId -> app; one client per phone id, the latest registration wins. */
    private static final Map<String, Client> clients = new LinkedHashMap<>();
    private static MqttAsyncClient mqtt;
    private static final ExecutorService upstream = Executors.newSingleThreadExecutor();

    private Devices() {
    }

    static String brokerHost() {
        return System.getProperty("mqtt.host", "127.0.0.1");
    }

    static int brokerPort() {
        return Integer.getInteger("mqtt.port", 1883);
    }

    /** The state of a device bound in data.json, or null. */
    static synchronized State get(String udid) {
        if (states == null) {
            states = new HashMap<>();
            for (State s : Push.data().devices) {
                states.put(s.udid, s);
            }
        }
        for (Backend.Device d : Backend.data.devices) {
            if (d.udid.equals(udid)) {
                State s = states.get(udid);
                if (s == null) {
                    s = new State();
                    s.udid = udid;
                    states.put(udid, s);
                }
                return s;
            }
        }
        return null;
    }

    /** The account behind a media-server tcl ({token, ...}), or null when the token is not valid. */
    static Backend.Account account(String tcl) {
        try {
            JsonObject o = JsonParser.parseString(tcl).getAsJsonObject();
            return Backend.accessTokens.get(o.get("token").getAsString());
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the account is bound to the device. */
    static boolean owner(Backend.Account a, String udid) {
        for (Backend.Device d : Backend.data.devices) {
            if (a != null && d.udid.equals(udid) && d.karAccount == a.karAccount) return true;
        }
        return false;
    }

    /** Registers an app; its earlier client id (same phone) is dropped. */
    static synchronized Client register(Backend.Account a, String token, String phoneId) {
        clients.values().removeIf(c -> c.phoneId.equals(phoneId));
        Client c = new Client();
        c.clientId = Backend.token();
        c.phoneId = phoneId;
        c.token = token;
        c.account = a;
        clients.put(c.clientId, c);
        link();
        return c;
    }

    /**
     * Sends a message to the apps of every account bound to the device, or, when udidOrKa is a kar
     * account number, to that account's apps. message is a JSON string or an object (Gson).
     */
    public static synchronized void publish(String udidOrKa, Object message) {
        String inner = message instanceof String ? (String) message : Backend.gson.toJson(message);
        List<Integer> accounts = new ArrayList<>();
        for (Backend.Device d : Backend.data.devices) {
            if (d.udid.equals(udidOrKa)) accounts.add(d.karAccount);
        }
        if (accounts.isEmpty()) accounts.add(Integer.parseInt(udidOrKa));
        byte[] payload = Backend.gson.toJson(Backend.map("msg", inner)).getBytes(StandardCharsets.UTF_8);
        for (Client c : clients.values()) {
            if (accounts.contains(c.account.karAccount)) {
                try {
                    link().publish("s2c/msg/" + c.clientId, payload, 1, false);
                } catch (Exception e) {
                    System.out.println("devices: publish failed: " + e);
                }
            }
        }
        System.out.println("devices: to " + udidOrKa + ": " + inner);
    }

    /** The device is switched on or off: its apps get the status list [{id:1005, udid, status}]. */
    public static void online(String udid, boolean on) {
        State s = get(udid);
        synchronized (Devices.class) {
            s.online = on ? 1 : 2;
            if (!on) s.playing = 2;
        }
        publish(udid, statusList(s));
    }

    /** Sends a message to the apps of a kar account (e.g. a TTS merge end, id 1013). */
    public static void publish(int karAccount, Object message) {
        publish(String.valueOf(karAccount), message);
    }

    static List<Object> statusList(State... states) {
        List<Object> list = new ArrayList<>();
        for (State s : states) list.add(Backend.map("id", ONLINE, "udid", s.udid, "status", s.online));
        return list;
    }

    /** 1006: 1 playing, 2 paused. */
    static void playState(State s) {
        publish(s.udid, Backend.map("id", PLAY_STATE, "udid", s.udid, "status", s.playing));
    }

    /** 1003: the current item. */
    static void nowPlaying(State s) {
        if (s.item == null) return;
        publish(s.udid, Backend.map("id", NOW_PLAYING, "udid", s.udid, "name", s.item.name, "artist", s.item.artist,
                "fileID", s.item.fileID, "index", s.item.index, "fa", s.item.fa));
    }

    /** 1008: the play list type changed. */
    static void listType(State s) {
        publish(s.udid, Backend.map("id", LIST_TYPE, "udid", s.udid, "plType", s.plType));
    }

    /** The stand-in's own MQTT client, connected on first use; it reads c2s/msg/+. */
    private static synchronized MqttAsyncClient link() {
        if (mqtt != null && mqtt.isConnected()) return mqtt;
        try {
            mqtt = new MqttAsyncClient("tcp://" + brokerHost() + ":" + brokerPort(), "backend-" + Backend.token(),
                    new MemoryPersistence());
            mqtt.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    System.out.println("devices: broker lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                    upstream.execute(() -> fromApp(topic.substring(topic.lastIndexOf('/') + 1), text));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            mqtt.connect(options).waitForCompletion(10000);
            mqtt.subscribe("c2s/msg/+", 1).waitForCompletion(10000);
        } catch (Exception e) {
            throw new RuntimeException("devices: no MQTT broker at " + brokerHost() + ":" + brokerPort(), e);
        }
        return mqtt;
    }

    /**
     * What an app sends: on connect its VersionStatus {ka, ver} (answered with the status list of
     * its devices); from the remote-control screen the PlayerStatus {ka, status, udid} (status 1:
     * answered with the device's play state and current item). The envelope's token must
     * be the client's account's.
     */
    private static void fromApp(String clientId, String text) {
        Client c;
        synchronized (Devices.class) {
            c = clients.get(clientId);
        }
        if (c == null) return; // another stand-in's app on the shared broker
        try {
            JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
            synchronized (Backend.class) {
                if (Backend.accessTokens.get(envelope.get("token").getAsString()) != c.account) return;
            }
            JsonObject msg = JsonParser.parseString(envelope.get("msg").getAsString()).getAsJsonObject();
            System.out.println("devices: from " + c.account.karAccount + ": " + msg);
            if (msg.has("ver") && msg.has("ka")) {
                List<State> mine = new ArrayList<>();
                for (Backend.Device d : Backend.data.devices) {
                    if (d.karAccount == c.account.karAccount) mine.add(get(d.udid));
                }
                if (!mine.isEmpty()) publish(String.valueOf(c.account.karAccount), statusList(mine.toArray(new State[0])));
            } else if (msg.has("status") && msg.has("udid")) {
                JsonObject p = msg;
                String udid = p.has("udid") ? p.get("udid").getAsString() : "";
                if (p.get("status").getAsInt() == 1 && owner(c.account, udid) && get(udid).online == 1) {
                    playState(get(udid));
                    nowPlaying(get(udid));
                }
            }
        } catch (Exception e) {
            System.out.println("devices: unreadable message from " + clientId + ": " + text);
        }
    }
}
