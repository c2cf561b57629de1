/*
 * Stand-in for the course API's paid courses, video zone and payments (Configs.API): the course-on-demand
 * banner, paid-course categories, filters, lists, search and details (home/PayAudio), the free video zone
 * and its search (home/NewVideo) and the pay orders for buying a course and for a reward (Home/AppPay). Seeded from
 * paid.json (-Dbackend.paid, default stubs/backend/paid.json); purchases and rewards live in memory.
 * Details and payments know the member by the Token header and must be asked for that member's uid.
 * Payment is a billing stand-in: every order answers unpaid, unless a test sets the system property
 * backend.billing to "paid" (a property, so that it reaches the server from any test class loader).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class PaidCourses implements Backend.Area {

    static class Catalogue {
        List<Map<String, String>> banners = new ArrayList<>();
        List<Cate> cates = new ArrayList<>();
        List<Object> classify = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<Column> columns = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
    }

    static class Cate {
        String id, img, title, brief;
    }

    static class Course {
        String id, cate, title, audio_long, price, img, introduce, file;
        List<String> classes = new ArrayList<>();
        int play_num, hot;
    }

    static class Column {
        String id, img, title, sub_title;
        int look_num;
    }

    static class Video {
        String id, column_id, img, title, leng, introduce, video;
        int front;
    }

    private final Catalogue catalogue;
    /** Member id to the ids of the courses it bought. */
    private final Map<String, Set<String>> bought = new HashMap<>();
    /** Paid rewards: uid, title, money, pay_type, create_time. */
    final List<Map<String, Object>> rewards = new ArrayList<>();

    PaidCourses() {
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("backend.paid", "stubs/backend/paid.json")), StandardCharsets.UTF_8)) {
            catalogue = Backend.gson.fromJson(in, Catalogue.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        String c = path.toLowerCase();
        switch (c) {
            case "/home/banner/get_banner_list":
                // The other banner kinds (type=1) are not this screen's.
                return p.containsKey("type") ? null : ok(catalogue.banners);
            case "/home/payaudio/cate":
                return ok(cates(p));
            case "/home/payaudio/classify":
                return ok(catalogue.classify);
            case "/home/payaudio/lists":
                return ok(courses(p));
            case "/home/payaudio/detail/id":
                return detail(p, ex);
            case "/home/apppay/reward":
                return reward(p, ex);
            case "/home/newvideo/getfrontvideo":
                return ok(frontVideos(p));
            case "/home/newvideo/getcolumnlists":
                return ok(columns());
            case "/home/newvideo/getfreevideolists":
                return ok(videos(p, v -> v.column_id.equals(p.get("column_id"))));
            case "/home/newvideo/getfreevideoshow":
                return videoShow(p);
            case "/home/newvideo/getsearchvideo":
                // the videos whose title holds the keyword (all for none)
                return ok(videos(p, v -> v.title.contains(Backend.value(p.get("keyword"), ""))));
        }
        if (c.startsWith("/home/payaudio/search/")) {
            return ok(courses(segments(path)));
        }
        if (c.startsWith("/home/apppay/buyaudio/")) {
            return buy(path, ex);
        }
        return null;
    }

    /** Whether the payment provider reports the order paid. */
    private static boolean paid() {
        return "paid".equals(System.getProperty("backend.billing"));
    }

    private static Map<String, Object> ok(Object info) {
        return Backend.map("status", 1, "info", info);
    }

    private static Map<String, Object> fail(String info) {
        return Backend.map("status", 0, "info", info, "url", "");
    }

    /** Rows page..page+pageSize of list when the request pages, else all of it. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        if (p.get("page") == null || p.get("pageSize") == null) return list;
        int size = Integer.parseInt(p.get("pageSize"));
        int from = Math.min(list.size(), (Integer.parseInt(p.get("page")) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private List<Map<String, Object>> cates(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Cate cate : catalogue.cates) {
            int count = 0, plays = 0;
            for (Course course : catalogue.courses) {
                if (course.cate.equals(cate.id)) {
                    count++;
                    plays += course.play_num;
                }
            }
            rows.add(Backend.map("id", cate.id, "img", cate.img, "title", cate.title, "brief", cate.brief,
                    "play_num", String.valueOf(plays), "count", String.valueOf(count)));
        }
        return page(rows, p);
    }

    /** The /key/value pairs of a ThinkPHP path after the action, e.g. /keyword/x/page/1/pageSize/10. */
    private static Map<String, String> segments(String path) {
        String[] seg = path.split("/");
        Map<String, String> q = new HashMap<>();
        for (int i = 4; i + 1 < seg.length; i += 2) {
            q.put(seg[i], seg[i + 1]);
        }
        return q;
    }

    /**
     * hot=1: recommended only; cate: one category; keyword: titles holding it (the search); class:
     * "auto" (as listed), "money" (cheapest first), "play" (most played first) or a filter choice id
     * from classify.
     */
    private List<Map<String, Object>> courses(Map<String, String> p) {
        List<Course> list = new ArrayList<>();
        String cls = Backend.value(p.get("class"), "auto");
        for (Course course : catalogue.courses) {
            if ("1".equals(p.get("hot")) && course.hot != 1) continue;
            if (p.get("cate") != null && !course.cate.equals(p.get("cate"))) continue;
            if (!course.title.contains(Backend.value(p.get("keyword"), ""))) continue;
            if (!cls.equals("auto") && !cls.equals("money") && !cls.equals("play") && !course.classes.contains(cls)) continue;
            list.add(course);
        }
        if (cls.equals("money")) {
            list.sort(Comparator.comparingDouble(course -> Double.parseDouble(course.price)));
        } else if (cls.equals("play")) {
            list.sort(Comparator.comparingInt((Course course) -> course.play_num).reversed());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Course course : page(list, p)) {
            rows.add(Backend.map("id", course.id, "title", course.title, "audio_long", course.audio_long,
                    "price", course.price, "img", course.img));
        }
        return rows;
    }

    private Course course(String id) {
        for (Course course : catalogue.courses) {
            if (course.id.equals(id)) return course;
        }
        return null;
    }

    /** The member of the Token header, when uid names that same member; else null. */
    private static Backend.Account member(String uid, HttpExchange ex) {
        Backend.Account a = Backend.accessTokens.get(ex.getRequestHeaders().getFirst("Token"));
        return a != null && a.memberId.equals(uid) ? a : null;
    }

    /** The course for uid; its audio only once bought. */
    private Object detail(Map<String, String> p, HttpExchange ex) {
        Backend.Account a = member(p.get("uid"), ex);
        if (a == null) return fail("token无效");
        Course course = course(p.get("id"));
        if (course == null) return fail("课程不存在");
        boolean paid = bought.containsKey(a.memberId) && bought.get(a.memberId).contains(course.id);
        return ok(Backend.map("id", course.id, "title", course.title, "price", course.price, "img", course.img,
                "audio_long", course.audio_long, "introduce", course.introduce, "play_num", String.valueOf(course.play_num),
                "is_buy", paid ? 1 : 0, "file", paid ? course.file : ""));
    }

    /** Home/AppPay/buyAudio/uid/{uid}/id/{course}/pay_type/{1 WeChat, 2 Alipay}[/agent_uid/{sharer}]. */
    private Object buy(String path, HttpExchange ex) {
        Map<String, String> q = segments(path);
        Backend.Account a = member(q.get("uid"), ex);
        if (a == null) return fail("token无效");
        Course course = course(q.get("id"));
        if (course == null) return fail("课程不存在");
        if (!"1".equals(q.get("pay_type")) && !"2".equals(q.get("pay_type"))) return fail("支付方式错误");
        Set<String> mine = bought.computeIfAbsent(a.memberId, k -> new HashSet<>());
        if (mine.contains(course.id)) return fail("您已购买过该课程");
        if (!paid()) return fail("支付未完成");
        mine.add(course.id);
        return ok(Backend.map("order_sn", Backend.token(), "money", course.price));
    }

    /** A reward of money (yuan, e.g. "5.0") to the course titled title. */
    private Object reward(Map<String, String> p, HttpExchange ex) {
        Backend.Account a = member(p.get("uid"), ex);
        if (a == null) return fail("token无效");
        double money;
        try {
            money = Double.parseDouble(Backend.value(p.get("money"), ""));
        } catch (NumberFormatException e) {
            return fail("打赏金额错误");
        }
        if (money <= 0 || p.get("title") == null || p.get("title").isEmpty()) return fail("打赏金额错误");
        if (!"1".equals(p.get("pay_type")) && !"2".equals(p.get("pay_type"))) return fail("支付方式错误");
        if (!paid()) return fail("支付未完成");
        rewards.add(Backend.map("uid", a.memberId, "title", p.get("title"), "money", p.get("money"),
                "pay_type", p.get("pay_type"), "create_time", String.valueOf(System.currentTimeMillis() / 1000)));
        return ok(Backend.map("order_sn", Backend.token(), "money", p.get("money")));
    }

    private static Map<String, Object> videoRow(Video v) {
        return Backend.map("id", v.id, "img", v.img, "title", v.title, "leng", v.leng);
    }

    private List<Map<String, Object>> frontVideos(Map<String, String> p) {
        int limit = Integer.parseInt(Backend.value(p.get("limit"), "4"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Video v : catalogue.videos) {
            if (v.front == 1 && rows.size() < limit) rows.add(videoRow(v));
        }
        return rows;
    }

    private List<Map<String, Object>> columns() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Column column : catalogue.columns) {
            int all = 0;
            for (Video v : catalogue.videos) {
                if (v.column_id.equals(column.id)) all++;
            }
            rows.add(Backend.map("id", column.id, "img", column.img, "title", column.title, "sub_title", column.sub_title,
                    "look_num", String.valueOf(column.look_num), "all_num", String.valueOf(all)));
        }
        return rows;
    }

    private List<Map<String, Object>> videos(Map<String, String> p, Predicate<Video> shown) {
        List<Video> list = new ArrayList<>();
        for (Video v : catalogue.videos) {
            if (shown.test(v)) list.add(v);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Video v : page(list, p)) {
            rows.add(videoRow(v));
        }
        return rows;
    }

    private Object videoShow(Map<String, String> p) {
        for (Video v : catalogue.videos) {
            if (v.id.equals(p.get("id"))) {
                return ok(Backend.map("id", v.id, "title", v.title, "img", v.img, "leng", v.leng,
                        "introduce", v.introduce, "video", v.video));
            }
        }
        return fail("视频不存在");
    }
}
