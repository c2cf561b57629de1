/*
 * Stand-in for the message centre's registration (msg.push.example), the device status query of the
 * media server, and the app update server (ota.example), as Backend.Area; data in push.json
 * (-Dbackend.push, default stubs/backend/push.json): the devices' seed state and the app releases.
 *
 * - POST /rest/v1/mqtt/register (MqttMsgHelper): form appKey, tcDeviceId, token, udid, appOsType,
 *   extras, timestamp, signature = SHA-1 of the sorted values and the app secret. A valid access
 *   token gets {result:{clientId, connection:{protocol, ip, port, username, password}}} naming the
 *   MQTT broker; anything else gets no result.
 * - POST /csc/v1/user/login/qDeviceStatus: {err, list:[{udid, online, playing}]} from Devices.
 * - POST /rest/v1/data/check_update (UniOTAManagerService): signature = SHA-1 of the sorted values
 *   and the OTA app secret, timestamp within 5 minutes. The newest release whose version (the app's
 *   versionCode) is above the app's is offered ("0001") with a download URL on a small file server
 *   of this class, which honours Range; otherwise "0000".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Push implements Backend.Area {

    /** Push app keys and their secrets (gangxiang MainActivity / HomeActivity, BaseActivity). */
    private static final Map<String, String> PUSH_SECRETS = new HashMap<>();
    private static final String OTA_APPKEY = "YOUR_OTA_APPKEY", OTA_SECRET = "YOUR_OTA_APPSECRET";

    static {
        PUSH_SECRETS.put("YOUR_PUSH_APP_KEY", "YOUR_PUSH_APP_SECRET");
        PUSH_SECRETS.put("YOUR_APP_KEY", "YOUR_APP_SECRET");
    }

    static class Data {
        List<Devices.State> devices = new ArrayList<>();
        List<Release> releases = new ArrayList<>();
    }

    /** An app build on the update server: version is its versionCode, file the APK served. */
    public static class Release {
        public String version, releaseNote, updateType = "0", file;
    }

    private static Data data;
    private static HttpServer files;

    static synchronized Data data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("backend.push", "stubs/backend/push.json")), StandardCharsets.UTF_8)) {
                data = Backend.gson.fromJson(in, Data.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }

    /** The releases on the update server. */
    public static List<Release> releases() {
        return data().releases;
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        switch (path) {
            case "/rest/v1/mqtt/register":
                return register(p);
            case "/csc/v1/user/login/qDeviceStatus": {
                Backend.Account a = Devices.account(Backend.value(p.get("tcl"), ""));
                if (a == null) return Backend.tokenFailure();
                List<Object> list = new ArrayList<>();
                try {
                    JsonArray targets = JsonParser.parseString(Backend.value(p.get("target"), "[]")).getAsJsonArray();
                    for (JsonElement t : targets) {
                        String udid = t.getAsJsonObject().has("udid") ? t.getAsJsonObject().get("udid").getAsString() : "";
                        if (!Devices.owner(a, udid)) continue;
                        Devices.State s = Devices.get(udid);
                        list.add(Backend.map("udid", udid, "online", s.online, "playing", s.playing));
                    }
                } catch (Exception e) {
                    return Backend.map("err", 1, "message", "参数错误");
                }
                return Backend.map("err", 0, "list", list);
            }
            case "/rest/v1/data/check_update":
                return checkUpdate(p);
        }
        return null;
    }

    private static Object register(Map<String, String> p) {
        String secret = PUSH_SECRETS.get(p.get("appKey"));
        List<String> values = new ArrayList<>();
        for (String k : new String[]{"appKey", "tcDeviceId", "token", "udid", "appOsType", "extras", "timestamp"}) {
            values.add(Backend.value(p.get(k), ""));
        }
        values.add(secret);
        if (secret == null || !sha1(values).equals(p.get("signature"))) return Backend.u("0002", "签名错误", null);
        Backend.Account a = Backend.accessTokens.get(p.get("token"));
        if (a == null || !("ka=" + a.karAccount).equals(p.get("extras"))) return Backend.u("0103", "令牌无效", null);
        Devices.Client c = Devices.register(a, p.get("token"), p.get("udid"));
        return Backend.u("0000", "成功", Backend.map("clientId", c.clientId, "connection", Backend.map("protocol", "tcp",
                "ip", Devices.brokerHost(), "port", String.valueOf(Devices.brokerPort()),
                "username", "app" + a.karAccount, "password", Backend.token())));
    }

    private static Object checkUpdate(Map<String, String> p) {
        long start = System.currentTimeMillis();
        List<String> values = new ArrayList<>();
        for (String k : new String[]{"appKey", "osType", "version", "timestamp", "udid", "channelCode", "pkgName", "hardwareType", "gps"}) {
            values.add(Backend.value(p.get(k), ""));
        }
        values.add(OTA_SECRET);
        long ts;
        try {
            ts = Long.parseLong(p.get("timestamp"));
        } catch (Exception e) {
            ts = 0;
        }
        if (Math.abs(start / 1000 - ts) > 300) return ota(start, "1000", "时间戳错误", null);
        if (!OTA_APPKEY.equals(p.get("appKey")) || !sha1(values).equals(p.get("signature"))) {
            return ota(start, "1001", "签名错误", null);
        }
        int current;
        try {
            current = Integer.parseInt(p.get("version"));
        } catch (Exception e) {
            return ota(start, "9999", "版本号错误", null);
        }
        Release newest = null;
        for (Release r : releases()) {
            if (Integer.parseInt(r.version) > current && (newest == null || Integer.parseInt(r.version) > Integer.parseInt(newest.version))) {
                newest = r;
            }
        }
        if (newest == null) return ota(start, "0000", "已是最新版本", null);
        try {
            byte[] apk = Files.readAllBytes(new File(newest.file).toPath());
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
            return ota(start, "0001", "有新版本", Backend.map("downloadUrl", fileServer() + "/download/" + newest.version + ".apk",
                    "fileSize", String.valueOf(apk.length), "version", newest.version, "md5", md5.toString(),
                    "releaseNote", newest.releaseNote, "updateType", newest.updateType));
        } catch (Exception e) {
            return ota(start, "9999", "安装包不存在", null);
        }
    }

    private static Object ota(long start, String code, String message, Object result) {
        return Backend.map("costTime", (int) (System.currentTimeMillis() - start), "message", message, "returnCode", code, "result", result);
    }

    /** Serves the releases' files at /download/<version>.apk; "Range: bytes=N-" gets 206 from N. */
    private static synchronized String fileServer() throws Exception {
        if (files == null) {
            files = HttpServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), 0), 0);
            files.createContext("/download/", ex -> {
                String name = ex.getRequestURI().getPath().substring("/download/".length());
                byte[] apk = null;
                synchronized (Backend.class) {
                    for (Release r : releases()) {
                        if ((r.version + ".apk").equals(name)) apk = Files.readAllBytes(new File(r.file).toPath());
                    }
                }
                if (apk == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
                if (from > 0) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                }
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                byte[] out = Arrays.copyOfRange(apk, Math.min(from, apk.length), apk.length);
                ex.sendResponseHeaders(from > 0 ? 206 : 200, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            });
            files.start();
        }
        return "http://ota.example:" + files.getAddress().getPort();
    }

    private static String sha1(List<String> values) {
        List<String> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String s : sorted) sb.append(s);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
