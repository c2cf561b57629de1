/*
 * Stand-in for the app's back-end servers: the user centre (user.backend.example), the media/content
 * server "CSC" (media.backend.example/csc) and the course API (Configs.API, course.backend.example).
 * One JDK HttpServer on 127.0.0.1 (port 80, or -Dbackend.port) answers every host the hosts file maps
 * there. State lives in memory, seeded from data.json (-Dbackend.data, default stubs/backend/data.json).
 * It checks what the real servers would: the signature of the user-centre forms, the MD5 password,
 * the SMS code it sent and the tokens it issued. SMS codes are printed to stdout instead of sent.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** Flush tokens live 30 days; the app stores now + validTime * 1000 as their expiry. */
    private static final long FLUSH_VALID_SECONDS = 30L * 24 * 3600;
    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000;

    private static HttpServer server;
    static Data data;
    static final SecureRandom random = new SecureRandom();
    static final Gson gson = new Gson();
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** How many profile copies the course server has taken, by member id. */
    private static final Map<String, Integer> copies = new HashMap<>();
    private static final Map<String, Long> smsTimes = new HashMap<>();
    private static final Map<String, String> smsZones = new HashMap<>();
    private static final Map<String, Account> flushTokens = new HashMap<>();
    private static final Map<String, Long> flushExpiry = new HashMap<>();
    static final Map<String, Account> accessTokens = new HashMap<>();
    /** The file parts of the request being answered. */
    static final Map<String, byte[]> files = new HashMap<>();

    /** The paths of one part of the app, served by a class of its own in this package; null when not its path. */
    interface Area {
        Object route(String path, Map<String, String> p, HttpExchange ex);
    }

    /** One entry per line. */
    private static final Area[] AREAS = {
            new Profiles(),
            new Records(),
            new Stories(),
            new Player(),
            new Push(),
            new Institutions(),
            new PaidCourses(),
            new Moments(),
            new Courses(),
            new Pictures(),
            new Talk(),
            new Groups(),
            new Alarms(),
            new Voices(),
            new StorySearch(),
            new DeviceSettings(),
    };

    static class Data {
        List<Account> accounts = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
    }

    /**
     * One user: user-centre login, kar account (media server) and course member in one record, with one
     * name (nickName, which the course profile copy also writes; an account without one answers none). The
     * log-in names the account by its number alone; the phone forms add the area code (zone).
     */
    static class Account {
        String phone, password, nickName, avatarURL = "", gender = "", birthday = "", zone = "86", email;
        int karAccount;
        String memberId, headimgurl = "", sex = "", birth = "", pregnancyDate = "", pusername = "";
        int integral;
    }

    static class Device {
        String udid, dAppkey;
        int karAccount;
    }

    public static void main(String[] args) {
        start();
    }

    /** Starts the server once; does nothing if it already runs or something else serves the port. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("backend.port", 80);
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), port), 0);
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("backend.data", "stubs/backend/data.json")), StandardCharsets.UTF_8)) {
                data = gson.fromJson(in, Data.class);
            }
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    answer(ex);
                }
            });
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            System.out.println("backend: serving " + s.getAddress());
        } catch (BindException e) {
            System.out.println("backend: port " + port + " already served");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The last SMS code sent to a phone number, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** How many profile copies (transplant_user_info) the course server has taken for a member. */
    public static synchronized int copies(String memberId) {
        return copies.getOrDefault(memberId, 0);
    }

    private static void answer(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Object reply;
        synchronized (Backend.class) {
            files.clear();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), p);
            } else if (type != null && type.startsWith("application/json") && body.length > 0 && body[0] == '{') {
                // postJson: an object; nested objects and lists stay JSON text
                for (Map.Entry<?, ?> e : ((Map<?, ?>) gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class)).entrySet()) {
                    p.put(String.valueOf(e.getKey()), e.getValue() instanceof String ? (String) e.getValue() : gson.toJson(e.getValue()));
                }
            } else if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), p);
            }
            reply = route(ex.getRequestURI().getPath(), p, ex);
        }
        // a byte array is a file, sent as it is
        byte[] out = reply instanceof byte[] ? (byte[]) reply
                : (reply == null ? "{\"message\":\"not found\"}" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object route(String path, Map<String, String> p, HttpExchange ex) {
        switch (path) {
            // User centre: {returnCode, message, result}
            case "/rest/v1/user/is_user_exist":
                if (!signed(p, true, "account")) return u("0002", "签名错误", null);
                return find(p.get("account")) == null ? u("0205", "该账号未注册", null) : u("0206", "该账号已注册", null);
            case "/rest/v1/user/login": {
                if (!signed(p, true, "account", "password")) return u("0002", "签名错误", null);
                Account a = find(p.get("account"));
                if (a == null) return u("0205", "该账号未注册", null);
                if (!a.password.equals(p.get("password"))) return u("0207", "密码错误", null);
                String flush = token();
                flushTokens.put(flush, a);
                flushExpiry.put(flush, System.currentTimeMillis() + FLUSH_VALID_SECONDS * 1000);
                return u("0000", "登录成功", map("flushToken", flush, "validTime", FLUSH_VALID_SECONDS));
            }
            case "/rest/v1/token/get_access_token": {
                if (!signed(p, true, "flushToken")) return u("0002", "签名错误", null);
                String flush = p.get("flushToken");
                Account a = flushTokens.get(flush);
                if (a == null || flushExpiry.get(flush) < System.currentTimeMillis()) return u("0105", "登录已过期，请重新登录", null);
                String access = token();
                accessTokens.put(access, a);
                return u("0000", "成功", map("accessToken", access));
            }
            case "/rest/v1/token/refresh_access_token": {
                if (!signed(p, true, "accessToken")) return u("0002", "签名错误", null);
                Account a = accessTokens.remove(p.get("accessToken"));
                if (a == null) return u("0103", "令牌无效，请重新登录", null);
                String access = token();
                accessTokens.put(access, a);
                return u("0000", "成功", map("accessToken", access));
            }
            case "/rest/v2/phone/send_phone_code": {
                if (!signed(p, false, "userCell")) return u("uc_0002", "签名错误", null);
                String phone = p.get("userCell");
                if (phone == null || phone.isEmpty()) return u("uc_0001", "手机号不能为空", null);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                smsTimes.put(phone, System.currentTimeMillis());
                smsZones.put(phone, zone(p));
                System.out.println("SMS to +" + zone(p) + " " + phone + " (template " + p.get("smsTemplateId") + "): 验证码 " + code);
                return u("uc_0000", "验证码已发送", null);
            }
            case "/rest/v2/phone/register_user": {
                if (!signed(p, false, "userCell", "phoneCode", "password")) return u("uc_0002", "签名错误", null);
                String phone = p.get("userCell");
                if (find(phone) != null) return u("uc_0206", "该手机号已注册", null);
                if (!codeOk(zone(p), phone, p.get("phoneCode"))) return u("uc_0301", "验证码错误或已过期", null);
                Account a = new Account();
                a.phone = phone;
                a.zone = zone(p);
                a.password = p.get("password");
                int maxKa = 100000, maxId = 0;
                for (Account o : data.accounts) {
                    maxKa = Math.max(maxKa, o.karAccount);
                    maxId = Math.max(maxId, Integer.parseInt(o.memberId));
                }
                a.karAccount = maxKa + 1;
                a.memberId = String.valueOf(maxId + 1);
                data.accounts.add(a);
                return u("uc_0000", "注册成功", null);
            }
            case "/rest/v2/phone/reset_pwd": {
                if (!signed(p, false, "userCell", "phoneCode", "password")) return u("uc_0002", "签名错误", null);
                Account a = find(p.get("userCell"));
                if (a == null || !a.zone.equals(zone(p))) return u("uc_0205", "该手机号未注册", null);
                if (!codeOk(a.zone, a.phone, p.get("phoneCode"))) return u("uc_0301", "验证码错误或已过期", null);
                a.password = p.get("password");
                flushTokens.values().removeAll(Collections.singleton(a));
                accessTokens.values().removeAll(Collections.singleton(a));
                return u("uc_0000", "密码重置成功", null);
            }
            // Media server, legacy family: {err, ...}
            case "/csc/user/login/getka": {
                Account a = accessTokens.get(p.get("accessTk"));
                if (a == null) return tokenFailure();
                return map("err", 0, "account", a.karAccount);
            }
            case "/csc/user/qbind": {
                Account a = byKar(p.get("karAccount"));
                if (a == null) return map("err", 1, "message", "账号不存在");
                List<Object> set = new ArrayList<>();
                for (Device d : data.devices) {
                    if (d.karAccount == a.karAccount) set.add(map("udid", d.udid, "dAppkey", d.dAppkey));
                }
                return map("err", 0, "set", set);
            }
            case "/csc/user/login/getui": {
                if (!accessTokens.containsKey(p.get("tk"))) return tokenFailure();
                Account a = byKar(p.get("karAccount"));
                if (a == null) return map("err", 1, "message", "账号不存在", "userInfo", new ArrayList<>());
                return map("err", 0, "userInfo", Arrays.asList(map("karAccount", String.valueOf(a.karAccount),
                        "nickName", a.nickName, "avatarURL", a.avatarURL, "gender", a.gender, "birthday", a.birthday, "email", a.email)));
            }
        }
        for (Area area : AREAS) {
            Object reply = area.route(path, p, ex);
            if (reply != null) return reply;
        }
        return course(path, p, ex);
    }

    /** Course API (ThinkPHP style, case-insensitive paths): {status: 1 ok / 0 error, info}. */
    private static Object course(String path, Map<String, String> p, HttpExchange ex) {
        String c = path.toLowerCase();
        if (c.equals("/home/home/get_token")) {
            return map("status", 1, "info", token());
        }
        if (!c.startsWith("/home/user/get_username_info/username/") && !c.startsWith("/home/user/transplant_user_info/uid/")) {
            return null;
        }
        // The app sends its first course requests before get_token answers, so the user is known by
        // the Token header (the user centre's access token), not by Authorization.
        if (!accessTokens.containsKey(ex.getRequestHeaders().getFirst("Token"))) {
            return map("status", 0, "info", "token无效", "url", "");
        }
        String key = path.substring(path.lastIndexOf('/') + 1);
        if (c.startsWith("/home/user/get_username_info/")) {
            Account a = find(key);
            if (a == null) return map("status", 0, "info", "用户不存在", "url", "");
            Account pu = find(a.pusername);
            String days = "0", txt = "";
            if (!a.pregnancyDate.isEmpty()) {
                days = String.valueOf((System.currentTimeMillis() / 1000 - Long.parseLong(a.pregnancyDate)) / 86400);
                txt = "宝宝已经在妈妈肚子里" + days + "天了";
            }
            return map("status", 1, "info", map("id", a.memberId, "integral", String.valueOf(a.integral),
                    "puser", pu == null ? null : map("username", pu.phone), "pregnancy_txt", txt,
                    "pregnancy_date", a.pregnancyDate, "calculate_pregnancy_time", map("pregnancied_day", days, "remaining_day", "280"),
                    "nickname", a.nickName, "username", a.phone, "headimgurl", a.headimgurl, "sex", a.sex));
        }
        Account a = null;
        for (Account o : data.accounts) {
            if (o.memberId.equals(key)) a = o;
        }
        if (a == null) return map("status", 0, "info", "用户不存在", "url", "");
        a.sex = value(p.get("sex"), a.sex);
        a.birth = value(p.get("birthday"), a.birth);
        a.nickName = value(p.get("nickname"), a.nickName);
        a.headimgurl = value(p.get("headimgurl"), a.headimgurl);
        copies.merge(key, 1, Integer::sum);
        return map("status", 1, "info", "同步成功", "url", "");
    }

    /** The code the app treats as an expired login: OkHttpUtils logs out on returnCode 0103. */
    static Object tokenFailure() {
        return map("err", 1, "returnCode", "0103", "message", "令牌无效，请重新登录");
    }

    static Map<String, Object> u(String code, String message, Object result) {
        return map("returnCode", code, "message", message, "result", result);
    }

    /** Ordered JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String value(String v, String old) {
        return v == null ? old : v;
    }

    static Account find(String phone) {
        for (Account a : data.accounts) {
            if (a.phone.equals(phone)) return a;
        }
        return null;
    }

    static Account byKar(String karAccount) {
        for (Account a : data.accounts) {
            if (String.valueOf(a.karAccount).equals(karAccount)) return a;
        }
        return null;
    }

    /** The area code of a phone form; the mainland's when the form leaves it out. */
    private static String zone(Map<String, String> p) {
        String zone = p.get("phoneAreaCode");
        return zone == null || zone.isEmpty() ? "86" : zone;
    }

    /**
     * The code must be the last one sent to the phone under that area code, within 5 minutes; it is
     * used up on success.
     */
    private static boolean codeOk(String zone, String phone, String code) {
        Long sent = smsTimes.get(phone);
        if (code == null || !code.equals(smsCodes.get(phone)) || !zone.equals(smsZones.get(phone)) || sent == null
                || sent + SMS_VALID_MILLIS < System.currentTimeMillis()) {
            return false;
        }
        smsTimes.remove(phone);
        return true;
    }

    /**
     * SignatureUtil: uppercase hex SHA-1 of the sorted concatenation of subsystemId, timestamp,
     * clientId and the event's fields. The event forms (getSignature(ctx, event, bean)) URL-encode
     * the common values once more before the form encoding. A form without a signature passes.
     */
    private static boolean signed(Map<String, String> p, boolean encoded, String... fields) {
        String sign = p.get("signature");
        if (sign == null) return true;
        List<String> list = new ArrayList<>();
        for (String k : new String[]{"subsystemId", "timestamp", "clientId"}) {
            list.add(encoded ? decode(value(p.get(k), "")) : value(p.get(k), ""));
        }
        for (String f : fields) {
            if (p.get(f) != null) list.add(p.get(f));
        }
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String s : list) sb.append(s);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString().equals(encoded ? decode(sign) : sign);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Text parts go into the parameters, file parts into files (by field name). */
    private static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(field, content);
            } else {
                into.put(field, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    /** The account whose access token the form's tcl carries, or null. */
    static Account byTcl(Map<String, String> p) {
        return Devices.account(value(p.get("tcl"), ""));
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
