/*
 * Stand-in for the media server's device management and binding paths (media.backend.example/csc),
 * as Backend.Area; data in devices.json (-Dbackend.devices, default stubs/backend/devices.json): every
 * speaker the server knows (made ones, bound or not), with its identification code, nickname, cover,
 * baby info and what the device last reported (battery, SD card, sleep time, voice (set by Voices'
 * setPronPerson), versions).
 * Bindings are Backend.data.devices (seeded in data.json); the first account bound to a device is its
 * administrator (authType 0), the others members (1). A new binding gives the device a state in
 * Devices, so it can go online. Every change of a device's bindings sends 1011 to the accounts it
 * concerns.
 *
 * - getdi / showDeviceInfo (tcl, target [{udid, dAppkey}]): the caller's devices among the targets.
 * - updatedi (devInfo {udid, dAppkey, nickName | babyName, babyGender, babyBirthday}): legacy, no token.
 * - bind3 (karAccount, idenCode, token), unbind (karAccount, udid, dAppkey): legacy {err}.
 * - direct_bind, get_kar_accounts_by_udid, setSleepIdleTime (reportJsonStr {tcl, data}): {errorCode}.
 * - deviceAuth/qbindList, deviceAuth/unbindDevice (JSON {tcl, data}): bound users; the administrator
 *   removes members.
 * - course API home/Member/relevance, unrelevance (uid, udid; Token header): the member's device.
 * Device covers (avatar type 2) are uploaded through Profiles, which calls cover().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DeviceSettings implements Backend.Area {

    static class Data {
        List<Speaker> devices = new ArrayList<>();
    }

    /** A speaker the server knows. sleepIdleTime: minutes as text, "-1" off, "-2" not supported. */
    static class Speaker {
        String udid, dAppkey, idenCode, nickName = "", avatarURL = "", babyName = "", babyGender = "", babyBirthday = "";
        String batPer = "100%", sdCard = "", sleepIdleTime = "-1", appVer = "", imgVer = "";
        int ttsPronouncePersonId = 2;
    }

    private static Data data;
    /** course member id -> the device it is related to */
    private final Map<String, String> relevance = new HashMap<>();

    static synchronized Data data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("backend.devices", "stubs/backend/devices.json")), StandardCharsets.UTF_8)) {
                data = Backend.gson.fromJson(in, Data.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }

    static Speaker speaker(String udid) {
        for (Speaker s : data().devices) {
            if (s.udid.equals(udid)) return s;
        }
        return null;
    }

    /** A device cover uploaded through the avatar path (type 2); false when the account may not. */
    static boolean cover(Backend.Account a, String udid, String url) {
        Speaker s = speaker(udid);
        if (s == null || !Devices.owner(a, udid)) return false;
        s.avatarURL = url;
        return true;
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        switch (path) {
            case "/csc/v1/user/login/getdi":
            case "/csc/v1/user/login/showDeviceInfo": {
                Backend.Account a = Devices.account(Backend.value(p.get("tcl"), ""));
                if (a == null) return Backend.tokenFailure();
                List<Object> list = new ArrayList<>();
                for (Speaker s : targets(a, p.get("target"))) {
                    if (path.endsWith("getdi")) {
                        list.add(Backend.map("udid", s.udid, "nickName", s.nickName, "avatarURL", s.avatarURL,
                                "babyName", s.babyName, "babyGender", s.babyGender, "babyBirthday", s.babyBirthday));
                    } else {
                        list.add(Backend.map("udid", s.udid, "online", Devices.get(s.udid).online, "batPer", s.batPer,
                                "sdCard", s.sdCard, "sleepIdleTime", s.sleepIdleTime,
                                "ttsPronouncePersonId", s.ttsPronouncePersonId, "appVer", s.appVer, "imgVer", s.imgVer));
                    }
                }
                return path.endsWith("getdi") ? Backend.map("err", 0, "devInfoList", list) : Backend.map("err", 0, "list", list);
            }
            case "/csc/user/login/updatedi": {
                Map<?, ?> info = Backend.gson.fromJson(Backend.value(p.get("devInfo"), "{}"), Map.class);
                Speaker s = speaker(String.valueOf(info.get("udid")));
                if (s == null || bindings(s.udid).isEmpty() || !s.dAppkey.equals(info.get("dAppkey"))) {
                    return Backend.map("err", 1, "message", "设备不存在");
                }
                s.nickName = Backend.value((String) info.get("nickName"), s.nickName);
                s.babyName = Backend.value((String) info.get("babyName"), s.babyName);
                s.babyGender = Backend.value((String) info.get("babyGender"), s.babyGender);
                s.babyBirthday = Backend.value((String) info.get("babyBirthday"), s.babyBirthday);
                return Backend.map("err", 0, "message", "修改成功");
            }
            case "/csc/user/bind3": {
                Backend.Account a = Backend.accessTokens.get(p.get("token"));
                if (a == null || !String.valueOf(a.karAccount).equals(p.get("karAccount"))) return Backend.tokenFailure();
                Speaker s = null;
                for (Speaker o : data().devices) {
                    if (o.idenCode.equals(p.get("idenCode"))) s = o;
                }
                if (s == null) return Backend.map("err", 1, "message", "识别码错误");
                if (Devices.owner(a, s.udid)) return Backend.map("err", 2, "message", "已绑定该设备");
                bind(a, s);
                return Backend.map("err", 0, "message", "绑定成功", "udid", s.udid);
            }
            case "/csc/user/unbind": {
                Backend.Account a = Backend.byKar(p.get("karAccount"));
                Speaker s = speaker(Backend.value(p.get("udid"), ""));
                if (a == null || s == null || !Devices.owner(a, s.udid)) return Backend.map("err", 1, "message", "未绑定该设备");
                Set<Integer> told = accounts(s.udid);
                unbind(a.karAccount, s.udid);
                tell(s.udid, told);
                return Backend.map("err", 0, "message", "解绑成功");
            }
            case "/csc/user/direct_bind":
            case "/csc/user/get_kar_accounts_by_udid":
            case "/csc/v1/deviceMgr/setSleepIdleTime":
                return report(path, p.get("reportJsonStr"));
            case "/csc/v1/deviceAuth/qbindList":
            case "/csc/v1/deviceAuth/unbindDevice":
                return deviceAuth(path, Backend.byTcl(p), p.get("data"));
        }
        String c = path.toLowerCase();
        if (c.equals("/home/member/relevance") || c.equals("/home/member/unrelevance")) {
            Backend.Account a = Backend.accessTokens.get(ex.getRequestHeaders().getFirst("Token"));
            if (a == null || !a.memberId.equals(p.get("uid"))) return Backend.map("status", 0, "info", "token无效");
            String udid = Backend.value(p.get("udid"), "");
            if (c.endsWith("/unrelevance")) {
                if (!udid.equals(relevance.get(a.memberId))) return Backend.map("status", 0, "info", "未关联该设备");
                relevance.remove(a.memberId);
                return Backend.map("status", 1, "info", "取消关联成功");
            }
            if (!Devices.owner(a, udid)) return Backend.map("status", 0, "info", "未绑定该设备");
            relevance.put(a.memberId, udid);
            return Backend.map("status", 1, "info", "关联成功");
        }
        return null;
    }

    /** The forms {tcl, data} sent as reportJsonStr. */
    private Object report(String path, String json) {
        JsonObject report, d;
        try {
            report = JsonParser.parseString(json).getAsJsonObject();
            d = report.getAsJsonObject("data");
        } catch (Exception e) {
            return Backend.map("errorCode", 1, "message", "参数错误");
        }
        Backend.Account a = Devices.account(report.get("tcl").toString());
        if (a == null) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
        if (path.endsWith("setSleepIdleTime")) {
            Speaker s = speaker(d.get("deviceId").getAsString());
            if (s == null || !Devices.owner(a, s.udid)) return Backend.map("errorCode", 1, "message", "未绑定该设备");
            if ("-2".equals(s.sleepIdleTime)) return Backend.map("errorCode", 2, "message", "设备不支持休眠设置");
            s.sleepIdleTime = d.get("sleepIdleTime").getAsString();
            return Backend.map("errorCode", 0, "message", "设置成功");
        }
        Speaker s = speaker(d.get("udid").getAsString());
        if (s == null) return Backend.map("errorCode", 1, "message", "设备不存在，请检查设备编号");
        if (path.endsWith("get_kar_accounts_by_udid")) {
            return Backend.map("errorCode", 0, "message", "成功", "result", new ArrayList<>(accounts(s.udid)));
        }
        // direct_bind: only a device nobody has bound yet, by the account of the token
        if (d.get("karAccount").getAsInt() != a.karAccount) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
        if (!bindings(s.udid).isEmpty()) return Backend.map("errorCode", 2, "message", "设备已有管理员，请输入识别码");
        bind(a, s);
        return Backend.map("errorCode", 0, "message", "绑定成功");
    }

    /** Bound users of a device, and the administrator's removal of members. */
    private Object deviceAuth(String path, Backend.Account a, String json) {
        if (a == null) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
        JsonObject d = JsonParser.parseString(Backend.value(json, "{}")).getAsJsonObject();
        String udid = d.has("udid") ? d.get("udid").getAsString() : "";
        if (!Devices.owner(a, udid)) return Backend.map("errorCode", 1, "message", "未绑定该设备");
        List<Backend.Device> bound = bindings(udid);
        if (path.endsWith("qbindList")) {
            List<Object> users = new ArrayList<>();
            for (Backend.Device b : bound) {
                Backend.Account u = Backend.byKar(String.valueOf(b.karAccount));
                users.add(Backend.map("authType", b == bound.get(0) ? 0 : 1, "karAccount", b.karAccount,
                        "nickName", u == null ? null : u.nickName, "avatarURL", u == null ? null : u.avatarURL));
            }
            return Backend.map("errorCode", 0, "message", "成功", "result", users);
        }
        if (bound.get(0).karAccount != a.karAccount) return Backend.map("errorCode", 2, "message", "只有管理员可以管理绑定成员");
        Set<Integer> told = accounts(udid);
        for (JsonElement k : d.has("karAccount") ? d.getAsJsonArray("karAccount") : new JsonArray()) {
            if (k.getAsInt() == a.karAccount) return Backend.map("errorCode", 3, "message", "不能移除管理员");
        }
        for (JsonElement k : d.has("karAccount") ? d.getAsJsonArray("karAccount") : new JsonArray()) {
            unbind(k.getAsInt(), udid);
        }
        tell(udid, told);
        return Backend.map("errorCode", 0, "message", "移除成功");
    }

    /** The caller's devices among the targets [{udid, dAppkey}]. */
    private static List<Speaker> targets(Backend.Account a, String json) {
        List<Speaker> list = new ArrayList<>();
        try {
            for (JsonElement t : JsonParser.parseString(Backend.value(json, "[]")).getAsJsonArray()) {
                JsonObject o = t.getAsJsonObject();
                Speaker s = speaker(o.has("udid") ? o.get("udid").getAsString() : "");
                if (s != null && Devices.owner(a, s.udid)) list.add(s);
            }
        } catch (Exception e) {
            // an unreadable target list asks for nothing
        }
        return list;
    }

    private static List<Backend.Device> bindings(String udid) {
        List<Backend.Device> list = new ArrayList<>();
        for (Backend.Device d : Backend.data.devices) {
            if (d.udid.equals(udid)) list.add(d);
        }
        return list;
    }

    private static Set<Integer> accounts(String udid) {
        Set<Integer> set = new LinkedHashSet<>();
        for (Backend.Device d : bindings(udid)) set.add(d.karAccount);
        return set;
    }

    private static void bind(Backend.Account a, Speaker s) {
        Backend.Device d = new Backend.Device();
        d.udid = s.udid;
        d.dAppkey = s.dAppkey;
        d.karAccount = a.karAccount;
        Backend.data.devices.add(d);
        Devices.get(s.udid);
        Set<Integer> told = accounts(s.udid);
        tell(s.udid, told);
    }

    private static void unbind(int karAccount, String udid) {
        Backend.data.devices.removeIf(d -> d.udid.equals(udid) && d.karAccount == karAccount);
    }

    /** 1011: the device's bindings changed. */
    private static void tell(String udid, Set<Integer> accounts) {
        for (int ka : accounts) {
            Devices.publish(ka, Backend.map("id", Devices.BOUND, "udid", udid));
        }
    }
}
