/*
 * Stand-in for the course server's free audio catalogue and the pregnancy home (course.backend.example):
 * categories (column), sub-categories (cate, with or without a third level), third-level courses with
 * their lessons, free audios and their sound files (short WAV tones made here), the search of these
 * courses and audios, the home banner, the
 * share address, the daily sign-in and the user's pregnancy date. Seeded from courses.json
 * (-Dbackend.courses); sign-ins and dates live in memory. A member may sign in and edit only as themself
 * (the Token header), once a day.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Courses implements Backend.Area {

    static class Data {
        List<Map<String, Object>> columns, cates, threes, audios, banners;
        String share_url;
    }

    private final Data data;
    /** Member id → the day of their last sign-in. */
    private final Map<String, LocalDate> signIns = new HashMap<>();

    Courses() {
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("backend.courses", "stubs/backend/courses.json")), StandardCharsets.UTF_8)) {
            data = Backend.gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object route(String path, Map<String, String> params, HttpExchange ex) {
        String c = path.toLowerCase();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        if (c.startsWith("/uploads/audio/") && c.endsWith(".wav")) {
            String id = c.substring("/uploads/audio/".length(), c.length() - 4);
            return find(data.audios, "id", id) == null ? null : wav(Integer.parseInt(id));
        }
        String[] seg = path.split("/");
        if (seg.length < 3 || !seg[1].equalsIgnoreCase("home")) return null;
        // ThinkPHP passes parameters as /key/value pairs after the action
        Map<String, String> p = new HashMap<>(params);
        for (int i = 4; i + 1 < seg.length; i += 2) {
            p.put(seg[i], seg[i + 1]);
        }
        String action = seg[2].toLowerCase() + "/" + (seg.length > 3 ? seg[3].toLowerCase() : "");
        switch (action) {
            case "config/":
                return ok(Backend.map("share_url", base + data.share_url));
            case "banner/get_banner_list": {
                // type 1: the pregnancy home's banner; the other banners are not served here
                if (!"1".equals(p.get("type"))) return null;
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> b : data.banners) list.add(Backend.map("img", base + b.get("img"), "url", base + b.get("url")));
                return ok(list);
            }
            case "column/get_column": {
                List<Object> list = new ArrayList<>();
                int num = Integer.parseInt(Backend.value(p.get("num"), "1000"));
                for (Map<String, Object> col : data.columns) {
                    if (list.size() < num) list.add(Backend.map("id", col.get("id"), "img", base + col.get("img"), "title", col.get("title")));
                }
                return ok(list);
            }
            case "column/get_column_show": {
                Map<String, Object> col = find(data.columns, "id", p.get("id"));
                if (col == null) return fail("栏目不存在");
                return ok(Backend.map("title", col.get("title"), "image", base + col.get("image"), "introduce", col.get("introduce")));
            }
            case "column/get_column_cate": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> cate : all(data.cates, "column_id", p.get("column_id"))) {
                    list.add(Backend.map("id", cate.get("id"), "img", base + cate.get("img"), "title", cate.get("title"),
                            "checkIsThree", cate.get("checkIsThree")));
                }
                return ok(list);
            }
            case "column/get_freeaudiolists_column1": {
                // a category's free entries: the courses of its three-level sub-categories, the audios of the others;
                // if_hot 1 keeps the recommended ones
                boolean hot = "1".equals(p.get("if_hot"));
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> cate : all(data.cates, "column_id", p.get("column_id"))) {
                    boolean three = !"0".equals(cate.get("checkIsThree"));
                    for (Map<String, Object> e : three ? all(data.threes, "cate_id", cate.get("id")) : lessons(cate.get("id"))) {
                        if (!hot || e.get("hot") != null) list.add(Backend.map("id", e.get("id"), "title", e.get("title"), "checkIsThree", three ? 1 : 0));
                    }
                }
                return ok(page(list, p));
            }
            case "column/search_free_audio": {
                // the entries of get_freeaudiolists_column1 whose title, category or sub-category holds the
                // keyword ("all": every one), with the titles of both
                String kw = Backend.value(p.get("keyword"), "all");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> cate : data.cates) {
                    Object column = find(data.columns, "id", cate.get("column_id")).get("title");
                    boolean three = !"0".equals(cate.get("checkIsThree"));
                    for (Map<String, Object> e : three ? all(data.threes, "cate_id", cate.get("id")) : lessons(cate.get("id"))) {
                        if (kw.equals("all") || (e.get("title") + " " + column + " " + cate.get("title")).contains(kw)) {
                            list.add(Backend.map("id", e.get("id"), "title", e.get("title"), "checkIsThree", three ? 1 : 0,
                                    "father_info", Backend.map("column_info", Backend.map("title", column),
                                            "column_cate_info", Backend.map("title", cate.get("title")))));
                        }
                    }
                }
                return ok(page(list, p));
            }
            case "column/get_freeaudiolists_cate1": {
                // a sub-category's entries, as a bare array: its courses (with their number of lessons) or its audios
                Map<String, Object> cate = find(data.cates, "id", p.get("cate_id"));
                List<Object> list = new ArrayList<>();
                if (cate != null) {
                    boolean three = !"0".equals(cate.get("checkIsThree"));
                    for (Map<String, Object> e : three ? all(data.threes, "cate_id", cate.get("id")) : lessons(cate.get("id"))) {
                        int count = three ? all(data.audios, "three_id", e.get("id")).size() : 1;
                        list.add(Backend.map("id", e.get("id"), "img", base + e.get("img"), "title", e.get("title"), "count", String.valueOf(count)));
                    }
                }
                return page(list, p);
            }
            case "column/get_freeaudio": {
                // the lessons of one third-level course
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : all(data.audios, "three_id", p.get("id"))) {
                    list.add(Backend.map("id", a.get("id"), "title", a.get("title")));
                }
                return ok(Backend.map("url", page(list, p)));
            }
            case "column/get_freeaudio_show1": {
                Map<String, Object> a = find(data.audios, "id", p.get("id"));
                if (a == null) return fail("音频不存在");
                return ok(Backend.map("id", a.get("id"), "title", a.get("title"), "img", base + a.get("img"),
                        "introduce", a.get("introduce"), "file", base + a.get("file")));
            }
            case "column/getthreeshow": {
                // a third-level course with its catalogue; file is its first lesson
                Map<String, Object> t = find(data.threes, "id", p.get("id"));
                if (t == null) return fail("课程不存在");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : all(data.audios, "three_id", t.get("id"))) {
                    list.add(Backend.map("id", a.get("id"), "title", a.get("title"), "file", base + a.get("file")));
                }
                return ok(Backend.map("id", t.get("id"), "title", t.get("title"), "img", base + t.get("img"),
                        "introduce", t.get("introduce"), "file", list.isEmpty() ? "" : ((Map<?, ?>) list.get(0)).get("file"), "url", list));
            }
            case "user/sign_in": {
                Backend.Account a = member(ex, p);
                if (a == null) return fail("请先登录");
                if (LocalDate.now().equals(signIns.get(a.memberId))) return fail("今天已经签到过了");
                signIns.put(a.memberId, LocalDate.now());
                a.integral += 5;
                return ok("签到成功，积分+5");
            }
            case "user/per_edit": {
                Backend.Account a = member(ex, p);
                if (a == null) return fail("请先登录");
                String date = p.get("pregnancy_date");
                if (date == null || !date.matches("\\d+")) return fail("请选择怀孕日期");
                long days = (System.currentTimeMillis() / 1000 - Long.parseLong(date)) / 86400;
                if (days < 0 || days > 300) return fail("怀孕日期不正确");
                String pu = Backend.value(p.get("pusername"), "");
                if (!pu.isEmpty() && !pu.equals(a.pusername)) {
                    // the inviter is set once, to another registered user
                    if (!a.pusername.isEmpty()) return fail("推荐人已填写");
                    if (Backend.find(pu) == null || pu.equals(a.phone)) return fail("推荐人不存在");
                    a.pusername = pu;
                }
                a.pregnancyDate = date;
                return ok("修改成功");
            }
        }
        return null;
    }

    /** The user of the Token header, when the uid of the path is theirs. */
    private static Backend.Account member(HttpExchange ex, Map<String, String> p) {
        Backend.Account a = Backend.accessTokens.get(ex.getRequestHeaders().getFirst("Token"));
        return a != null && a.memberId.equals(p.get("uid")) ? a : null;
    }

    private List<Map<String, Object>> lessons(Object cateId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : all(data.audios, "cate_id", cateId)) {
            if (a.get("three_id") == null) list.add(a);
        }
        return list;
    }

    private static List<Object> page(List<Object> list, Map<String, String> p) {
        int page = Integer.parseInt(Backend.value(p.get("page"), "1"));
        int size = Integer.parseInt(Backend.value(p.get("pageSize"), "10"));
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> found = all(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, Object>> all(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (value != null && value.equals(m.get(key))) found.add(m);
        }
        return found;
    }

    private static Object ok(Object info) {
        return Backend.map("status", 1, "info", info);
    }

    private static Object fail(String info) {
        return Backend.map("status", 0, "info", info);
    }

    /** One second of a tone (16-bit mono PCM, 8 kHz) in a WAV file; its pitch follows the audio's id. */
    private static byte[] wav(int id) {
        int rate = 8000, n = rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + n * 2, 4);
        for (char ch : "WAVEfmt ".toCharArray()) out.write(ch);
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        for (char ch : "data".toCharArray()) out.write(ch);
        le(out, n * 2, 4);
        double hz = 220 + id % 20 * 20;
        for (int i = 0; i < n; i++) {
            le(out, (int) (8000 * Math.sin(2 * Math.PI * hz * i / rate)), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >> (8 * i) & 0xff);
    }
}
