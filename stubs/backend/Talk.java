/*
 * Stand-in for the media server's talk log and usage reports (media.backend.example/csc), as
 * Backend.Area; data in talk.json (-Dbackend.talk, default stubs/backend/talk.json): what the
 * children asked each device and what it answered (moments), and the devices' daily usage reports.
 * Only an account bound to the device (Devices.owner) sees them.
 *
 * - POST /csc/v1/user/query/moment, form tcl, target [{udid, dAppkey}], ka, offset, startTime:
 *   {errorCode, message, result:{startTime, stepSize, lastPage, list:[{time, req, resp, uri}]}}, a
 *   page of at most PAGE moments, newest first, at or before startTime ("yyyy-MM-dd HH:mm:ss";
 *   empty: the newest), result.startTime being the oldest one's time. The moment at startTime comes
 *   again; the app drops it as already shown.
 * - JSON {tcl, data:{udid, appKey, ...}} on /csc/v1/notifications/unread/count ({count}),
 *   /csc/v1/notifications/pages/get (pageSize, currentPage from 1: {records:[...]}, newest first),
 *   /csc/v1/notifications/read/set (read, ids) and /csc/v1/stats/interactions/report
 *   (indicatorDate: {content}); all {errorCode, message, result}.
 * - GET /csc/user/search?key=<phone>: {err, userInfo:[{karAccount, nickName, avatarURL}]}, empty
 *   when no account has that number.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Talk implements Backend.Area {

    static final int PAGE = 10;

    static class Data {
        List<Moment> moments = new ArrayList<>();
        List<Report> reports = new ArrayList<>();
    }

    static class Moment {
        String udid, req, resp, uri = "";
        long time;
    }

    static class Report {
        String id, udid, title, summary, content, createTime, notificationDate, read = "0";
    }

    private static Data data;

    private static synchronized Data data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("backend.talk", "stubs/backend/talk.json")), StandardCharsets.UTF_8)) {
                data = Backend.gson.fromJson(in, Data.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        switch (path) {
            case "/csc/v1/user/query/moment":
                return moments(p);
            case "/csc/user/search": {
                Backend.Account a = Backend.find(p.get("key"));
                return Backend.map("err", 0, "userInfo", a == null ? new ArrayList<>() : Arrays.asList(Backend.map(
                        "karAccount", String.valueOf(a.karAccount), "nickName", a.nickName, "avatarURL", a.avatarURL)));
            }
            case "/csc/v1/notifications/unread/count":
            case "/csc/v1/notifications/pages/get":
            case "/csc/v1/notifications/read/set":
            case "/csc/v1/stats/interactions/report":
                return reports(path, p);
        }
        return null;
    }

    private static Object moments(Map<String, String> p) {
        Backend.Account a = Devices.account(Backend.value(p.get("tcl"), ""));
        if (a == null) return Backend.tokenFailure();
        if (!String.valueOf(a.karAccount).equals(p.get("ka"))) return v(1, "账号不符", null);
        List<String> udids = new ArrayList<>();
        try {
            for (JsonElement t : JsonParser.parseString(Backend.value(p.get("target"), "[]")).getAsJsonArray()) {
                String udid = t.getAsJsonObject().get("udid").getAsString();
                if (!Devices.owner(a, udid)) return v(1, "设备未绑定", null);
                udids.add(udid);
            }
        } catch (Exception e) {
            return v(1, "参数错误", null);
        }
        String start = Backend.value(p.get("startTime"), "");
        List<Moment> older = new ArrayList<>();
        for (Moment m : data().moments) {
            if (udids.contains(m.udid) && (start.isEmpty() || time(m.time).compareTo(start) <= 0)) older.add(m);
        }
        older.sort((x, y) -> Long.compare(y.time, x.time));
        List<Object> list = new ArrayList<>();
        for (Moment m : older.subList(0, Math.min(PAGE, older.size()))) {
            list.add(Backend.map("time", m.time, "req", m.req, "resp", m.resp, "uri", m.uri));
        }
        String oldest = older.isEmpty() ? start : time(older.get(Math.min(PAGE, older.size()) - 1).time);
        return v(0, "成功", Backend.map("startTime", oldest, "stepSize", list.size(), "lastPage", older.size() <= PAGE,
                "list", list));
    }

    private static Object reports(String path, Map<String, String> p) {
        Backend.Account a = Devices.account(Backend.value(p.get("tcl"), ""));
        if (a == null) return Backend.tokenFailure();
        JsonObject d;
        try {
            d = JsonParser.parseString(Backend.value(p.get("data"), "{}")).getAsJsonObject();
        } catch (Exception e) {
            return v(1, "参数错误", null);
        }
        String udid = d.has("udid") ? d.get("udid").getAsString() : "";
        if (!Devices.owner(a, udid)) return v(1, "设备未绑定", null);
        List<Report> mine = new ArrayList<>();
        for (Report r : data().reports) {
            if (r.udid.equals(udid)) mine.add(r);
        }
        mine.sort((x, y) -> y.createTime.compareTo(x.createTime));
        switch (path) {
            case "/csc/v1/notifications/unread/count": {
                int count = 0;
                for (Report r : mine) {
                    if (r.read.equals("0")) count++;
                }
                return v(0, "成功", Backend.map("count", count));
            }
            case "/csc/v1/notifications/pages/get": {
                int size = d.get("pageSize").getAsInt(), page = d.get("currentPage").getAsInt();
                List<Object> records = new ArrayList<>();
                for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
                    Report r = mine.get(i);
                    records.add(Backend.map("id", r.id, "title", r.title, "summary", r.summary, "createTime", r.createTime,
                            "notificationDate", r.notificationDate, "read", r.read));
                }
                return v(0, "成功", Backend.map("records", records));
            }
            case "/csc/v1/notifications/read/set": {
                List<String> ids = new ArrayList<>();
                for (JsonElement id : d.getAsJsonArray("ids")) ids.add(id.getAsString());
                for (Report r : mine) {
                    if (ids.contains(r.id)) r.read = d.get("read").getAsBoolean() ? "1" : "0";
                }
                return v(0, "成功", null);
            }
            default: {
                String date = d.has("indicatorDate") ? d.get("indicatorDate").getAsString() : "";
                for (Report r : mine) {
                    if (r.notificationDate.equals(date)) return v(0, "成功", Backend.map("content", r.content));
                }
                return v(1, "当日没有报告", null);
            }
        }
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    static Map<String, Object> v(int code, String message, Object result) {
        return Backend.map("errorCode", code, "message", message, "result", result);
    }
}
