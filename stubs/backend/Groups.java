/*
 * Stand-in for the groups server (groups.backend.example): which devices belong to each family
 * group of the chat, and the messages sent to them. As Backend.Area; state in memory only.
 *
 * Every form carries accessToken, the group fields, appKey, udid (the phone id), timestamp and
 * signature = SHA-1 of the sorted values with the app secret (SignatureUtil.getSignature(ctx, list)).
 * Replies are {errorCode (0 ok), message, result}.
 * - /rest/v1/group/create_group groupId, groupName: the caller owns the group.
 * - /rest/v1/group/del_group groupId: the owner only.
 * - /rest/v1/group/add_device, /del_device groupId, deviceUdids (comma-separated): the owner only,
 *   and only devices bound to the owner's account are added.
 * - /rest/v1/group/query_device groupIds (comma-separated): {groupId: [{udid, nickName, avatarURL}]}.
 * - /rest/v1/group/send_msg groupId, fromUser, type ("txt": msg, otherwise url) and duration: the
 *   group's devices are told (Devices.publish, id 2001) and the message is kept (messages()).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Groups implements Backend.Area {

    /** The push id under which a device hears a family group message. */
    static final int GROUP_MESSAGE = 2001;
    private static final Map<String, String> SECRETS = Collections.singletonMap("YOUR_APP_KEY", "YOUR_APP_SECRET");

    static class Group {
        String id, name;
        Backend.Account owner;
        final List<String> devices = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    private static final Map<String, Group> groups = new LinkedHashMap<>();

    /** The messages sent to a group's devices, oldest first (for the tests). */
    public static synchronized List<Map<String, Object>> messages(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? Collections.<Map<String, Object>>emptyList() : new ArrayList<>(g.messages);
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        if (!path.startsWith("/rest/v1/group/")) return null;
        String op = path.substring("/rest/v1/group/".length());
        String[][] fields = {
                {"create_group", "groupId", "groupName"}, {"del_group", "groupId"}, {"add_device", "groupId", "deviceUdids"},
                {"del_device", "groupId", "deviceUdids"}, {"query_device", "groupIds"}};
        List<String> values = new ArrayList<>();
        values.add(Backend.value(p.get("accessToken"), ""));
        boolean known = false;
        for (String[] f : fields) {
            if (!f[0].equals(op)) continue;
            known = true;
            for (int i = 1; i < f.length; i++) values.add(Backend.value(p.get(f[i]), ""));
        }
        if (op.equals("send_msg")) {
            known = true;
            boolean txt = "txt".equals(p.get("type"));
            for (String k : new String[]{"fromUser", "groupId", "type", txt ? "msg" : "url", "duration"}) {
                values.add(Backend.value(p.get(k), ""));
            }
        }
        if (!known) return null;
        if (!signed(values, p)) return v(2, "签名错误", null);
        Backend.Account a = Backend.accessTokens.get(p.get("accessToken"));
        if (a == null) return Backend.tokenFailure();
        synchronized (Groups.class) {
            if (op.equals("query_device")) {
                Map<String, Object> result = new LinkedHashMap<>();
                for (String id : Backend.value(p.get("groupIds"), "").split(",")) {
                    Group g = groups.get(id);
                    if (g == null) continue;
                    List<Object> list = new ArrayList<>();
                    for (String udid : g.devices) {
                        list.add(Backend.map("udid", udid, "nickName", udid.substring(Math.max(0, udid.length() - 4)), "avatarURL", ""));
                    }
                    result.put(id, list);
                }
                return v(0, "成功", result);
            }
            String id = Backend.value(p.get("groupId"), "");
            Group g = groups.get(id);
            if (op.equals("create_group")) {
                if (id.isEmpty() || g != null) return v(1, "群组已存在", null);
                g = new Group();
                g.id = id;
                g.name = p.get("groupName");
                g.owner = a;
                groups.put(id, g);
                return v(0, "成功", null);
            }
            if (g == null) return v(1, "群组不存在", null);
            if (op.equals("send_msg")) {
                Map<String, Object> msg = Backend.map("id", GROUP_MESSAGE, "groupId", id, "fromUser", p.get("fromUser"),
                        "type", p.get("type"), "msg", p.get("msg"), "url", p.get("url"), "duration", p.get("duration"));
                g.messages.add(msg);
                for (String udid : g.devices) Devices.publish(udid, msg);
                return v(0, "成功", null);
            }
            if (g.owner != a) return v(1, "只有群主可以操作", null);
            if (op.equals("del_group")) {
                groups.remove(id);
                return v(0, "成功", null);
            }
            List<String> udids = Arrays.asList(Backend.value(p.get("deviceUdids"), "").split(","));
            for (String udid : udids) {
                if (op.equals("add_device") && !Devices.owner(a, udid)) return v(1, "设备未绑定", null);
            }
            for (String udid : udids) {
                g.devices.remove(udid);
                if (op.equals("add_device")) g.devices.add(udid);
            }
            return v(0, "成功", null);
        }
    }

    private static boolean signed(List<String> values, Map<String, String> p) {
        String secret = SECRETS.get(p.get("appKey"));
        if (secret == null || p.get("signature") == null) return false;
        List<String> all = new ArrayList<>(values);
        all.add(Backend.value(p.get("timestamp"), ""));
        all.add(p.get("appKey"));
        all.add(secret);
        all.add(Backend.value(p.get("udid"), ""));
        Collections.sort(all);
        StringBuilder sb = new StringBuilder();
        for (String s : all) sb.append(s);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(p.get("signature"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, Object> v(int code, String message, Object result) {
        return Backend.map("errorCode", code, "message", message, "result", result);
    }
}
