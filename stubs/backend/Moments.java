/*
 * Stand-in for the course server's moments ("friend circle") and voice diary paths: uploaded
 * pictures, moments with their comments and likes, today's moments for the pregnancy home, and the
 * diary list with its recordings. Seeded from moments.json beside data.json; the seed pictures
 * (solid colours) and the recordings (16 kHz mono 16-bit PCM tones) are made here in code. State is
 * kept in memory. Members are known by the Token header (the user centre's access token), and a
 * member acts only as himself: the uid he sends must be his own, and only the author deletes a moment.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.accessTokens;
import static backend.Backend.data;
import static backend.Backend.gson;
import static backend.Backend.map;

class Moments implements Backend.Area {

    private static final int RATE = 16000;

    private Seed seed;
    private final List<Moment> moments = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, byte[]> recordings = new HashMap<>();
    private int lastId;

    static class Seed {
        List<Moment> moments = new ArrayList<>();
        List<Diary> diaries = new ArrayList<>();
    }

    static class Moment {
        String id, uid, content;
        List<String> pictures = new ArrayList<>();
        long ago, time;
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String uid, content;
    }

    static class Diary {
        String uid, name, title;
        int tone, seconds;
        long ago, time;
    }

    private void load() {
        if (seed != null) {
            return;
        }
        File file = new File(new File(System.getProperty("backend.data", "stubs/backend/data.json")).getParentFile(), "moments.json");
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        long now = System.currentTimeMillis() / 1000;
        for (Moment m : seed.moments) {
            m.id = String.valueOf(++lastId);
            m.time = now - m.ago;
            List<String> ids = new ArrayList<>();
            for (String colour : m.pictures) {
                ids.add(keep(picture(Integer.parseInt(colour, 16))));
            }
            m.pictures = ids;
            moments.add(m);
        }
        for (Diary d : seed.diaries) {
            d.time = now - d.ago;
            recordings.put(d.name, tone(d.tone, d.seconds));
        }
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        String c = path.toLowerCase();
        if (!c.startsWith("/home/upload/uploadimgs") && !c.startsWith("/home/moments/") && !c.startsWith("/home/diary/")
                && !c.startsWith("/uploads/moments/") && !c.startsWith("/uploads/diary/")) {
            return null;
        }
        load();
        // Files are served like any static file of the server, without a member.
        if (c.startsWith("/uploads/moments/")) {
            return pictures.get(last(path).replace(".jpg", ""));
        }
        if (c.startsWith("/uploads/diary/")) {
            return recordings.get(last(path));
        }
        Backend.Account me = accessTokens.get(ex.getRequestHeaders().getFirst("Token"));
        if (me == null) {
            return map("status", 0, "info", "token无效", "url", "");
        }
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> seg = segments(path);
        if (c.equals("/home/upload/uploadimgs")) {
            return upload(p.get("image"));
        }
        if (c.equals("/home/diary/index")) {
            if (!me.memberId.equals(p.get("uid"))) return map("status", 0, "info", "无权查看");
            List<Diary> diaries = new ArrayList<>(seed.diaries);
            diaries.sort((a, b) -> Long.compare(b.time, a.time));
            List<Object> list = new ArrayList<>();
            for (Diary d : diaries) {
                if (d.uid.equals(me.memberId)) {
                    int seconds = recordings.get(d.name).length / (RATE * 2);
                    list.add(map("file", host + "Uploads/diary/" + d.name, "title", d.title,
                            "duration", String.format("%02d:%02d", seconds / 60, seconds % 60), "create_time", String.valueOf(d.time)));
                }
            }
            return map("status", 1, "info", page(list, p.get("page"), p.get("pageSize")));
        }
        if (c.startsWith("/home/moments/get_new_moments/")) {
            long from = "true".equals(seg.get("is_today")) ? midnight() : System.currentTimeMillis() / 1000 - 7 * 86400;
            int num = Integer.parseInt(seg.get("num"));
            List<Object> list = new ArrayList<>();
            for (Moment m : newestFirst()) {
                if (m.time >= from && list.size() < num) list.add(map("id", m.id, "content", m.content));
            }
            return map("status", 1, "info", list);
        }
        // The rest act for the member named by uid, who must be the one logged in.
        String uid = seg.containsKey("uid") ? seg.get("uid") : p.get("uid");
        if (!me.memberId.equals(uid)) {
            return map("status", 0, "info", "用户不匹配");
        }
        if (c.startsWith("/home/moments/get_moments_list/")) {
            boolean all = "true".equals(seg.get("if_all"));
            List<Object> list = new ArrayList<>();
            for (Moment m : newestFirst()) {
                if (all || m.uid.equals(uid)) list.add(show(m, uid, host, false));
            }
            return map("status", 1, "info", page(list, seg.get("page"), seg.get("pagesize")));
        }
        if (c.equals("/home/moments/send_moments")) {
            String content = p.get("content");
            if (content == null || content.trim().isEmpty()) return map("status", 0, "info", "内容不可为空");
            List<String> ids = new ArrayList<>();
            for (String id : p.get("img") == null ? new String[0] : p.get("img").split(",")) {
                if (!id.isEmpty() && !pictures.containsKey(id)) return map("status", 0, "info", "图片不存在");
                if (!id.isEmpty()) ids.add(id);
            }
            Moment m = new Moment();
            m.id = String.valueOf(++lastId);
            m.uid = uid;
            m.content = content;
            m.pictures = ids;
            m.time = System.currentTimeMillis() / 1000;
            moments.add(m);
            return map("status", 1, "info", "发布成功");
        }
        Moment m = moment(seg.containsKey("moments_id") ? seg.get("moments_id") : p.get("moments_id"));
        if (m == null) {
            return map("status", 0, "info", "动态不存在");
        }
        if (c.startsWith("/home/moments/get_moments_show/")) {
            return map("status", 1, "info", show(m, uid, host, true));
        }
        if (c.equals("/home/moments/send_comment")) {
            String content = p.get("content");
            if (content == null || content.trim().isEmpty()) return map("status", 0, "info", "内容不可为空");
            if (!m.uid.equals(p.get("moments_uid"))) return map("status", 0, "info", "动态作者不符");
            Comment comment = new Comment();
            comment.uid = uid;
            comment.content = content;
            m.comments.add(comment);
            return map("status", 1, "info", "评论成功");
        }
        if (c.startsWith("/home/moments/like/")) {
            if (!m.likes.add(uid)) return map("status", 0, "info", "您已经赞过了");
            return map("status", 1, "info", "点赞成功");
        }
        if (c.startsWith("/home/moments/del_moment/")) {
            if (!m.uid.equals(uid)) return map("status", 0, "info", "只能删除自己的动态");
            moments.remove(m);
            return map("status", 1, "info", "删除成功");
        }
        return null;
    }

    /** image: comma-joined base64 JPEG or PNG pictures; answers [{info: their ids, comma-joined}]. */
    private Object upload(String image) {
        if (image == null || image.isEmpty()) {
            return new Object[]{map("status", 0, "info", "")};
        }
        List<byte[]> decoded = new ArrayList<>();
        for (String one : image.split(",")) {
            byte[] b;
            try {
                b = Base64.getMimeDecoder().decode(one);
            } catch (IllegalArgumentException e) {
                return new Object[]{map("status", 0, "info", "")};
            }
            boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
            boolean png = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            if (!jpeg && !png) {
                return new Object[]{map("status", 0, "info", "")};
            }
            decoded.add(b);
        }
        StringBuilder ids = new StringBuilder();
        for (byte[] b : decoded) {
            ids.append(ids.length() == 0 ? "" : ",").append(keep(b));
        }
        return new Object[]{map("status", 1, "info", ids.toString())};
    }

    private String keep(byte[] picture) {
        String id = String.valueOf(1000 + pictures.size() + 1);
        pictures.put(id, picture);
        return id;
    }

    private Map<String, Object> show(Moment m, String uid, String host, boolean detail) {
        List<String> img = new ArrayList<>();
        for (String id : m.pictures) {
            img.add(host + "Uploads/moments/" + id + ".jpg");
        }
        List<Object> comments = new ArrayList<>();
        for (Comment comment : m.comments) {
            comments.add(map("user", user(comment.uid), "content", comment.content));
        }
        return map("id", m.id, "uid", m.uid, "img", img, "user", user(m.uid), "content", m.content,
                "create_time", String.valueOf(m.time), "likes_num", String.valueOf(m.likes.size()),
                "me_is_liked", m.likes.contains(uid) ? 1 : 0,
                "comments_lists", comments.isEmpty() && !detail ? null : comments);
    }

    private static Object user(String memberId) {
        for (Backend.Account a : data.accounts) {
            if (a.memberId.equals(memberId)) {
                return map("headimgurl", a.headimgurl, "nickname", a.nickName, "username", a.phone);
            }
        }
        return map("headimgurl", "", "nickname", "", "username", "");
    }

    private Moment moment(String id) {
        for (Moment m : moments) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    private List<Moment> newestFirst() {
        List<Moment> list = new ArrayList<>(moments);
        list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.parseInt(b.id) - Integer.parseInt(a.id));
        return list;
    }

    private static List<Object> page(List<Object> list, String page, String size) {
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int n = size == null ? 10 : Integer.parseInt(size);
        int from = Math.min(list.size(), (p - 1) * n);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    /** ThinkPHP path parameters: the segments after the action, as name/value pairs (names in lower case). */
    private static Map<String, String> segments(String path) {
        String[] s = path.split("/");
        Map<String, String> seg = new HashMap<>();
        for (int i = 4; i + 1 < s.length; i += 2) {
            seg.put(s[i].toLowerCase(), s[i + 1]);
        }
        return seg;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** A 320x240 JPEG of one colour. */
    private static byte[] picture(int rgb) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /** A sine tone as 16 kHz mono 16-bit little-endian PCM, faded in and out over 20 ms. */
    private static byte[] tone(int hz, int seconds) {
        int samples = RATE * seconds, fade = RATE / 50;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            double gain = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            int v = (int) Math.round(Math.sin(2 * Math.PI * hz * i / RATE) * 9000 * gain);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }
}
