/*
 * Stand-in for the TTS-customisation server (tts-service.example/csc), its oral-evaluation engine
 * (tts-service.example/oral/evaluate, the address TTSRecordPrepareActivity chose) and the media
 * server's setPronPerson (the device's voice, kept in the device's state in DeviceSettings). Each account keeps its custom voices in memory: a
 * task is created (status 1), gets its 20 sentences uploaded, is named, and when started moves one
 * step per status query, queued (2) → training (4) → done (7); reaching done sends the merge-end
 * push 1013 {status, taskId} to the account's apps. Requests are forms with reportJsonStr = {tcl,
 * data}; the tcl's token must be valid and data.karAccount its account's. Audition audio is a tone
 * whose pitch and length follow the voice parameters, sent as a hex string.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Voices implements Backend.Area {

    /** The sentences a new voice is recorded from, numbered from 1. */
    public static final String[] SENTENCES = {
            "小兔子乖乖，把门儿开开。", "春天来了，小草从地里钻出来。", "月亮弯弯，像一条小船。",
            "小鸭子在河里游来游去。", "妈妈给我讲了一个好听的故事。", "天上的星星一闪一闪。",
            "小猫咪最喜欢吃鱼了。", "我们一起去公园玩吧。", "大象的鼻子长长的。", "下雨了，小蜗牛躲进了壳里。",
            "太阳公公出来了。", "小松鼠在树上摘松果。", "今天我们学会了唱新歌。", "小熊在森林里迷路了。",
            "秋天的树叶变黄了。", "小鸟在枝头唱歌。", "冬天到了，下起了大雪。", "小朋友们手拉着手。",
            "晚安，做个好梦。", "谢谢你陪我读完这些句子。"};
    public static final String AUDITION_TEXT = "从前有一只小兔子，它住在森林里，每天都去河边喝水。";
    /** Custom voices an account may keep. */
    static final int MAX_VOICES = 3;
    static final int MERGE_END = 1013;

    static class Voice {
        int id;
        String modeCode, name, pitch = "50", speed = "50", volume = "55", status = "1";
        transient int karAccount, waitNum;
        transient Set<Integer> recorded = new TreeSet<>();
    }

    private final List<Voice> voices = new ArrayList<>();
    /** What users said of their voices: karAccount -> [starNum, advise]. */
    final Map<Integer, List<Object[]>> feedback = new HashMap<>();
    private int nextCode = 300241;

    /** The voice a device speaks with (1 boy, 2 girl, or a custom voice's mode code): its state in DeviceSettings. */
    public static synchronized int deviceVoice(String udid) {
        return DeviceSettings.speaker(udid).ttsPronouncePersonId;
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        if (path.equals("/oral/evaluate")) return evaluate(p.get("text"), Backend.files.get("voice"));
        if (path.equals("/csc/v1/pronounce/setPronPerson")) return setPronPerson(p);
        if (!path.startsWith("/csc/v1/ttsRealTimeCustom/") && !path.startsWith("/csc/v1/pronounce/")
                && !path.equals("/csc/v2/pronounce/getPronPersonList") && !path.equals("/csc/v1/user/feedback")) {
            return null;
        }
        JsonObject report = JsonParser.parseString(p.get("reportJsonStr")).getAsJsonObject();
        Backend.Account a = Devices.account(report.get("tcl").toString());
        JsonObject d = report.getAsJsonObject("data");
        if (a == null || !String.valueOf(a.karAccount).equals(text(d, "karAccount"))) return answer(103, "令牌无效，请重新登录", null);
        if (d.has("udid") && !Devices.owner(a, text(d, "udid"))) return answer(3004, "设备未绑定", null);
        Voice v = d.has("modeCode") ? voice(a, text(d, "modeCode")) : null;
        if (d.has("modeCode") && v == null && !path.endsWith("/queryTaskStatus")) return answer(4004, "发音人不存在", null);
        switch (path) {
            case "/csc/v2/pronounce/getPronPersonList": {
                List<Object> list = new ArrayList<>();
                list.add(Backend.map("id", 1, "modeCode", "1", "name", "男孩", "status", "7", "pitch", "50", "speed", "50", "volume", "55"));
                list.add(Backend.map("id", 2, "modeCode", "2", "name", "女孩", "status", "7", "pitch", "50", "speed", "50", "volume", "55"));
                for (Voice o : voices) {
                    if (o.karAccount == a.karAccount && o.name != null) list.add(o);
                }
                return answer(0, "成功", Backend.map("pronList", list));
            }
            case "/csc/v1/ttsRealTimeCustom/queryResourceStatus": {
                int mine = 0;
                for (Voice o : voices) {
                    if (o.karAccount == a.karAccount) mine++;
                }
                if (mine >= MAX_VOICES) return answer(4101, "专属声音已达上限", Backend.map("max", MAX_VOICES, "used", mine));
                return answer(0, "成功", Backend.map("max", MAX_VOICES, "used", mine));
            }
            case "/csc/v1/ttsRealTimeCustom/addTask": {
                Voice n = new Voice();
                n.karAccount = a.karAccount;
                n.id = 100 + nextCode % 1000;
                n.modeCode = String.format("%010d", nextCode++);
                voices.add(n);
                return answer(0, "成功", Backend.map("modeCode", n.modeCode));
            }
            case "/csc/v1/ttsRealTimeCustom/queryResourceText": {
                Map<String, String> texts = new LinkedHashMap<>();
                for (int i = 0; i < SENTENCES.length; i++) texts.put(String.valueOf(i + 1), SENTENCES[i]);
                return answer(0, "成功", texts);
            }
            case "/csc/v1/ttsRealTimeCustom/uploadTTSResuorce": {
                int num = Integer.parseInt(text(d, "num"));
                byte[] wav = Backend.files.get("file");
                if (!"1".equals(v.status) || num < 1 || num > SENTENCES.length) return answer(4102, "不能上传", null);
                if (wav == null || wav.length <= 44 || !new String(wav, 0, 4).equals("RIFF")) return answer(4103, "音频格式错误", null);
                v.recorded.add(num);
                return answer(0, "上传成功", null);
            }
            case "/csc/v1/pronounce/updatePronPerson":
                if (text(d, "name").isEmpty()) return answer(4105, "名字不能为空", null);
                v.name = text(d, "name");
                v.pitch = text(d, "pitch");
                v.speed = text(d, "speed");
                v.volume = text(d, "volume");
                return answer(0, "保存成功", null);
            case "/csc/v1/ttsRealTimeCustom/startTask":
                if (v.recorded.size() < SENTENCES.length) return answer(4104, "录音还没有完成", null);
                if (!"1".equals(v.status) && !("true".equals(text(d, "retry")) && "6".equals(v.status))) return answer(4106, "任务已开始", null);
                v.status = "2";
                v.waitNum = 1;
                return answer(0, "成功", null);
            case "/csc/v1/ttsRealTimeCustom/queryTaskStatus": {
                List<Object> entries = new ArrayList<>();
                for (String code : text(d, "modeCode").split(",")) {
                    Voice t = voice(a, code);
                    if (t == null) continue;
                    step(t);
                    entries.add(Backend.map("modeCode", Long.parseLong(t.modeCode), "status", Integer.parseInt(t.status),
                            "waitNum", t.waitNum, "waitTime", t.waitNum * 60,
                            "percent", "7".equals(t.status) ? 100 : "4".equals(t.status) ? 50 : 0, "statusName", statusName(t)));
                }
                return answer(0, "成功", Backend.map("codeEntry", entries));
            }
            case "/csc/v1/ttsRealTimeCustom/cancelTask":
            case "/csc/v1/ttsRealTimeCustom/delTrainingModelCode":
                voices.remove(v);
                synchronized (Voices.class) {
                    // a device that spoke with it speaks with the girl's again
                    for (DeviceSettings.Speaker s : DeviceSettings.data().devices) {
                        if (s.ttsPronouncePersonId == Integer.parseInt(v.modeCode)) s.ttsPronouncePersonId = 2;
                    }
                }
                return answer(0, "成功", null);
            case "/csc/v1/pronounce/queryComposeAudioParam":
                return answer(0, "成功", Backend.map("text", AUDITION_TEXT,
                        "codeEntry", Backend.map("volume", v.volume, "pitch", v.pitch, "speed", v.speed)));
            case "/csc/v1/pronounce/queryTrainingTextUrl": {
                if (!"7".equals(v.status)) return answer(4107, "声音还没有合成好", null);
                StringBuilder hex = new StringBuilder();
                for (byte b : audition(Integer.parseInt(text(d, "speed")), Integer.parseInt(text(d, "pitch")),
                        Integer.parseInt(text(d, "volume")))) {
                    hex.append(String.format("%02x", b));
                }
                return answer(0, "成功", hex.toString());
            }
            case "/csc/v1/user/feedback": {
                int stars = Integer.parseInt(text(d, "starNum"));
                if (stars < 1 || stars > 5) return answer(4108, "评分不正确", null);
                feedback.computeIfAbsent(a.karAccount, k -> new ArrayList<>()).add(new Object[]{stars, text(d, "advise")});
                return answer(0, "感谢您的评价", null);
            }
        }
        return null;
    }

    /** One step of a started merge per query; the end is pushed to the account's apps. */
    private static void step(Voice t) {
        if ("2".equals(t.status)) {
            t.status = "4";
            t.waitNum = 0;
        } else if ("4".equals(t.status)) {
            t.status = "7";
            Devices.publish(t.karAccount, Backend.map("id", MERGE_END, "status", 7, "taskId", t.modeCode));
        }
    }

    private static String statusName(Voice t) {
        switch (t.status) {
            case "2": return "排队中";
            case "4": return "合成中";
            case "7": return "合成成功";
            default: return "录制中";
        }
    }

    /** The device's voice: 1, 2 or one of the account's own voices. */
    private Object setPronPerson(Map<String, String> p) {
        JsonObject report = JsonParser.parseString(p.get("reportJsonStr")).getAsJsonObject();
        Backend.Account a = Devices.account(report.get("tcl").toString());
        JsonObject d = report.getAsJsonObject("data");
        if (a == null) return answer(103, "令牌无效，请重新登录", null);
        String udid = text(d, "deviceId");
        if (!Devices.owner(a, udid)) return answer(3004, "设备未绑定", null);
        int id = d.get("pronPersonId").getAsInt();
        if (id != 1 && id != 2 && voice(a, String.format("%010d", id)) == null) return answer(4004, "发音人不存在", null);
        synchronized (Voices.class) {
            DeviceSettings.speaker(udid).ttsPronouncePersonId = id;
        }
        return answer(0, "设置成功", null);
    }

    /**
     * The engine hears the sentence when the recording has sound: a level over 1/30 of full scale
     * in at least a fifth of its 20 ms frames.
     */
    private static Object evaluate(String text, byte[] wav) {
        boolean heard = false;
        if (wav != null && wav.length > 44) {
            ByteBuffer pcm = ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN);
            int frames = 0, loud = 0;
            while (pcm.remaining() >= 640) {
                double energy = 0;
                for (int i = 0; i < 320; i++) {
                    double s = pcm.getShort();
                    energy += s * s;
                }
                frames++;
                if (Math.sqrt(energy / 320) > 32768 / 30.0) loud++;
            }
            heard = frames > 0 && loud * 5 >= frames;
        }
        List<Object> words = new ArrayList<>();
        for (char c : text.toCharArray()) {
            if (Character.isLetter(c)) words.add(Backend.map("text", String.valueOf(c), "score", heard ? 4.5 : 0)); 
        }
        Map<String, Object> line = Backend.map("integrity", heard ? 100 : 0, "score", heard ? 92 : 0,
                "sample", text, "usertext", heard ? text : "", "words", words);
        return Backend.map("CreateTime", System.currentTimeMillis(), "Area", "cn", "SessionId", Backend.token(),
                "EngineResult", Backend.map("score", heard ? 92 : 0, "standardScore", heard ? 4.6 : 0, "version", "stand-in",
                        "lines", java.util.Arrays.asList(line)));
    }

    private Voice voice(Backend.Account a, String modeCode) {
        for (Voice v : voices) {
            if (v.karAccount == a.karAccount && v.modeCode.equals(modeCode)) return v;
        }
        return null;
    }

    private static String text(JsonObject d, String key) {
        return d.has(key) && !d.get(key).isJsonNull() ? d.get(key).getAsString() : "";
    }

    private static Map<String, Object> answer(int code, String message, Object result) {
        return Backend.map("errorCode", code, "message", message, "result", result);
    }

    /** The audition: a tone, higher with the pitch, shorter with the speed, louder with the volume. */
    private static byte[] audition(int speed, int pitch, int volume) {
        int rate = 8000, n = rate * 100 / Math.max(speed, 1);
        double hz = 220 + pitch * 4, amp = 200 * volume;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] header = {0x46464952, 36 + n * 2, 0x45564157, 0x20746d66, 16, 0x00010001, rate, rate * 2, 0x00100002, 0x61746164, n * 2};
        for (int h : header) le(out, h, 4);
        for (int i = 0; i < n; i++) le(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * amp), 2);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >> (8 * i));
    }
}
