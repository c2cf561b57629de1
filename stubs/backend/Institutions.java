/*
 * Stand-in for the course API's institution and lecturer paths (Configs.API, ThinkPHP style,
 * case-insensitive): institutions by region with their courses and each
 * course's sections, lecturers with their courses, and the lecturer search (the search of paid
 * audio and videos is PaidCourses', of free audio Courses'). Seeded from institutions.json (-Dbackend.institutions, default
 * stubs/backend/institutions.json). Replies are {status: 1, info} or {status: 1, url} as the
 * callers read them; an unknown id answers status 0.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Backend.gson;
import static backend.Backend.map;

class Institutions implements Backend.Area {

    /** How many courses "guess you like" (getInsShow_Cai) shows; each call picks them anew. */
    private static final int GUESS = 4;

    private Data data;

    static class Data {
        List<Owner> institutions = new ArrayList<>();
        List<Owner> teachers = new ArrayList<>();
        List<Course> insCourses = new ArrayList<>();
        List<Course> lecCourses = new ArrayList<>();
    }

    /** An institution (region: province, city and area names joined, as the app's picker joins them) or a lecturer. */
    static class Owner {
        String id, img, title, sub_title, region = "";
        boolean tuijian;
    }

    /** A course of an institution or a lecturer (owner = its id) and its sections. */
    static class Course {
        String id, owner, img, title, sub_title, introduce;
        boolean tuijian;
        List<Map<String, Object>> sections = new ArrayList<>();
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        String c = path.toLowerCase();
        switch (c) {
            case "/home/institutions/getinsshow_cai": {
                List<Course> all = new ArrayList<>(data().insCourses);
                Collections.shuffle(all, Backend.random);
                return map("status", 1, "url", courseRows(all.subList(0, Math.min(GUESS, all.size()))));
            }
            case "/home/institutions/getinsshow_tuijian": {
                List<Course> picked = new ArrayList<>();
                for (Course k : data().insCourses) {
                    if (k.tuijian) picked.add(k);
                }
                return map("status", 1, "url", courseRows(picked));
            }
            case "/home/institutions/getinsliststuijian": {
                List<Object> rows = new ArrayList<>();
                for (Owner o : data().institutions) {
                    if (o.tuijian) rows.add(ownerRow(o, data().insCourses));
                }
                return map("status", 1, "url", rows.subList(0, Math.min(number(p.get("limit"), rows.size()), rows.size())));
            }
            case "/home/institutions/getinslists": {
                // The app sends the picked province, city and area joined, or "" for every region.
                String region = Backend.value(p.get("prov_city_area"), "");
                List<Object> rows = new ArrayList<>();
                for (Owner o : data().institutions) {
                    if (o.region.startsWith(region)) rows.add(ownerRow(o, data().insCourses));
                }
                return map("status", 1, "url", page(rows, p.get("p"), p.get("num")));
            }
            case "/home/institutions/getinsshow_lists":
                return lists(data().institutions, data().insCourses, p);
            case "/home/institutions/getinsshow_show":
                return show(data().insCourses, p.get("id"));
            case "/home/institutions/getinsjielists":
                return sections(data().insCourses, p);
            case "/home/lecturer/getleclists": {
                List<Object> rows = new ArrayList<>();
                for (Owner o : data().teachers) {
                    if (o.tuijian || !"1".equals(p.get("is_tuijian"))) rows.add(ownerRow(o, data().lecCourses));
                }
                return map("status", 1, "url", page(rows, p.get("p"), p.get("num")));
            }
            case "/home/lecturer/getlecshow_lists":
                return lists(data().teachers, data().lecCourses, p);
            case "/home/lecturer/getlecshow_show":
                return show(data().lecCourses, p.get("id"));
            case "/home/lecturer/getlecjielists":
                return sections(data().lecCourses, p);
            case "/home/lecturer/lecsearch": {
                String kw = p.get("keyword");
                List<Object> rows = new ArrayList<>();
                for (Owner o : data().teachers) {
                    if (has(o.title, kw) || has(o.sub_title, kw)) rows.add(ownerRow(o, data().lecCourses));
                }
                return map("status", 1, "url", page(rows, p.get("p"), p.get("num")));
            }
        }
        return null;
    }

    private synchronized Data data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("backend.institutions", "stubs/backend/institutions.json")), StandardCharsets.UTF_8)) {
                data = gson.fromJson(in, Data.class);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }

    /** The courses of the institution or lecturer cate_id, page p of num: url.lists. */
    private static Object lists(List<Owner> owners, List<Course> courses, Map<String, String> p) {
        if (owner(owners, p.get("cate_id")) == null) return map("status", 0, "info", "不存在", "url", "");
        List<Course> own = new ArrayList<>();
        for (Course k : courses) {
            if (k.owner.equals(p.get("cate_id"))) own.add(k);
        }
        return map("status", 1, "url", map("lists", page(courseRows(own), p.get("p"), p.get("num"))));
    }

    private static Object show(List<Course> courses, String id) {
        Course k = course(courses, id);
        if (k == null) return map("status", 0, "info", "课程不存在", "url", "");
        return map("status", 1, "url", map("id", k.id, "img", k.img, "title", k.title, "introduce", k.introduce));
    }

    private static Object sections(List<Course> courses, Map<String, String> p) {
        Course k = course(courses, p.get("id"));
        if (k == null) return map("status", 0, "info", "课程不存在", "url", "");
        return map("status", 1, "url", page(k.sections, p.get("p"), p.get("num")));
    }

    private static Map<String, Object> ownerRow(Owner o, List<Course> courses) {
        int count = 0;
        for (Course k : courses) {
            if (k.owner.equals(o.id)) count++;
        }
        return map("id", o.id, "img", o.img, "title", o.title, "sub_title", o.sub_title, "count", String.valueOf(count));
    }

    private static List<Object> courseRows(List<Course> courses) {
        List<Object> rows = new ArrayList<>();
        for (Course k : courses) {
            rows.add(map("id", k.id, "img", k.img, "title", k.title, "sub_title", k.sub_title));
        }
        return rows;
    }

    private static Owner owner(List<Owner> owners, String id) {
        for (Owner o : owners) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    private static Course course(List<Course> courses, String id) {
        for (Course k : courses) {
            if (k.id.equals(id)) return k;
        }
        return null;
    }

    private static boolean has(String text, String kw) {
        return kw == null || kw.isEmpty() || (text != null && text.contains(kw));
    }

    /** Page (1-based) of size rows; a missing page is the first, a missing size all rows. */
    private static <T> List<T> page(List<T> rows, String page, String size) {
        int n = number(size, rows.size());
        int from = Math.max(0, (number(page, 1) - 1) * n);
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + n));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
