/*
 * Stand-in for the media server's alarm paths (media.backend.example/csc/v1/alarmClock/...): each
 * bound device keeps its alarms in memory, and the server keeps the ring tones (alarms.json), whose
 * audio is a short tone made per ring. Every request is a form with reportJsonStr = {tcl, data};
 * the tcl's token must be valid and its account bound to the device. A change is passed on to the
 * device, which tells the apps of its accounts with push 1009 (they reload their alarm lists).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Alarms implements Backend.Area {

    /** The push id the alarm screen reloads on. */
    static final int ALARMS_CHANGED = 1009;

    static class Ring {
        int id, hz;
        String name, length;
    }

    static class Alarm {
        int alarmClockId;
        String expireTime, ringAudioName, label;
        List<Integer> weekList;
        int ringAudioId, repeatTimes, isOpen;
    }

    static class Data {
        List<Ring> rings;
    }

    private final Data data;
    private final Map<String, List<Alarm>> alarms = new HashMap<>();
    private int nextId = 1;

    Alarms() {
        try (Reader in = new FileReader(System.getProperty("backend.alarms", "stubs/backend/alarms.json"))) {
            data = Backend.gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        if (path.startsWith("/csc/alarm/ring/") && path.endsWith(".wav")) {
            Ring r = ring(Integer.parseInt(path.substring(16, path.length() - 4)));
            return r == null ? null : Stories.tone(r.hz);
        }
        if (!path.startsWith("/csc/v1/alarmClock/")) return null;
        JsonObject report = JsonParser.parseString(p.get("reportJsonStr")).getAsJsonObject();
        if (Devices.account(report.get("tcl").toString()) == null) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
        JsonObject d = report.getAsJsonObject("data");
        if (path.equals("/csc/v1/alarmClock/getRingList")) {
            List<Object> list = new ArrayList<>();
            for (Ring r : data.rings) {
                list.add(Backend.map("id", r.id, "name", r.name, "length", r.length,
                        "audioUrl", "http://media.backend.example/csc/alarm/ring/" + r.id + ".wav"));
            }
            return Backend.map("errorCode", 0, "message", "成功", "result", Backend.map("ringList", list));
        }
        String udid = d.has("deviceId") ? d.get("deviceId").getAsString() : "";
        if (!Devices.owner(Devices.account(report.get("tcl").toString()), udid)) return Backend.map("errorCode", 3004, "message", "设备未绑定");
        List<Alarm> mine = alarms.computeIfAbsent(udid, k -> new ArrayList<>());
        switch (path) {
            case "/csc/v1/alarmClock/query":
                if (mine.isEmpty()) return Backend.map("errorCode", 3018, "message", "没有闹钟");
                return Backend.map("errorCode", 0, "message", "成功", "result", Backend.map("alarmClockList", mine));
            case "/csc/v1/alarmClock/add":
            case "/csc/v1/alarmClock/edit": {
                Alarm a;
                if (path.endsWith("add")) {
                    a = new Alarm();
                } else {
                    a = find(mine, d.get("id").getAsInt());
                    if (a == null) return Backend.map("errorCode", 3019, "message", "闹钟不存在");
                }
                Object error = fill(a, d);
                if (error != null) return error;
                if (path.endsWith("add")) {
                    a.alarmClockId = nextId++;
                    mine.add(a);
                }
                Devices.publish(udid, Backend.map("id", ALARMS_CHANGED, "udid", udid));
                return Backend.map("errorCode", 0, "message", "成功");
            }
            case "/csc/v1/alarmClock/delete": {
                List<Alarm> gone = new ArrayList<>();
                for (JsonElement id : d.getAsJsonArray("alarmClockIds")) {
                    Alarm a = find(mine, id.getAsInt());
                    if (a == null) return Backend.map("errorCode", 3019, "message", "闹钟不存在");
                    gone.add(a);
                }
                mine.removeAll(gone);
                Devices.publish(udid, Backend.map("id", ALARMS_CHANGED, "udid", udid));
                return Backend.map("errorCode", 0, "message", "删除成功");
            }
        }
        return null;
    }

    /** Copies the form into the alarm; an answer when the form breaks a rule. */
    private Object fill(Alarm a, JsonObject d) {
        Ring r = ring(d.get("ringAudioId").getAsInt());
        if (r == null) return Backend.map("errorCode", 3020, "message", "铃声不存在");
        String time = d.get("expireTime").getAsString();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            f.parse(time);
        } catch (ParseException e) {
            return Backend.map("errorCode", 3021, "message", "闹钟时间错误");
        }
        List<Integer> week = new ArrayList<>();
        JsonArray days = d.getAsJsonArray("weekList");
        for (JsonElement day : days) {
            if (day.getAsInt() < 0 || day.getAsInt() > 6) return Backend.map("errorCode", 3021, "message", "重复日期错误");
            week.add(day.getAsInt());
        }
        a.expireTime = time;
        a.weekList = week;
        a.repeatTimes = week.isEmpty() ? 1 : 0;
        a.ringAudioId = r.id;
        a.ringAudioName = r.name;
        a.label = d.get("label").getAsString();
        a.isOpen = d.get("isOpen").getAsInt();
        return null;
    }

    private static Alarm find(List<Alarm> list, int id) {
        for (Alarm a : list) {
            if (a.alarmClockId == id) return a;
        }
        return null;
    }

    private Ring ring(int id) {
        for (Ring r : data.rings) {
            if (r.id == id) return r;
        }
        return null;
    }
}
