/*
 * Stand-in for the course server's "my records" paths: the user's rewards, bought courses,
 * points and the users they invited (those whose inviter, pusername, is this user). Seeded from
 * records.json; a member sees only their own records.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Records implements Backend.Area {

    static class Data {
        Map<String, List<Map<String, String>>> rewards, bought, integral;
        /** Member id of an invited user → when they joined (seconds). */
        Map<String, String> invited;
    }

    private final Data data;

    Records() {
        try (Reader in = new FileReader(System.getProperty("backend.records", "stubs/backend/records.json"))) {
            data = Backend.gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        String c = path.toLowerCase();
        String[] kinds = {"/home/member/rewardlog", "/home/member/audiopay_log/", "/home/user/get_integral_lists/", "/home/user/get_recommend/"};
        int kind = -1;
        for (int i = 0; i < kinds.length; i++) {
            if (c.startsWith(kinds[i])) kind = i;
        }
        if (kind < 0) return null;
        // ThinkPHP passes parameters as /key/value pairs after the action
        String[] seg = path.split("/");
        for (int i = 4; i + 1 < seg.length; i += 2) {
            p.put(seg[i], seg[i + 1]);
        }
        Backend.Account a = Backend.accessTokens.get(ex.getRequestHeaders().getFirst("Token"));
        if (a == null || !a.memberId.equals(p.get("uid"))) return Backend.map("status", 0, "info", "请先登录");
        List<Object> all = new ArrayList<>();
        if (kind == 3) {
            for (Backend.Account o : Backend.data.accounts) {
                if (a.phone.equals(o.pusername)) {
                    all.add(Backend.map("nickname", o.nickName, "headimgurl", o.headimgurl,
                            "create_time", Backend.value(data.invited.get(o.memberId), "0")));
                }
            }
        } else {
            Map<String, List<Map<String, String>>> byMember = kind == 0 ? data.rewards : kind == 1 ? data.bought : data.integral;
            if (byMember.containsKey(a.memberId)) all.addAll(byMember.get(a.memberId));
        }
        int page = Integer.parseInt(Backend.value(p.get("page"), "1"));
        int size = Integer.parseInt(Backend.value(p.get("pageSize"), "10"));
        int from = Math.min(all.size(), (page - 1) * size);
        return Backend.map("status", 1, "info", all.subList(from, Math.min(all.size(), from + size)));
    }
}
