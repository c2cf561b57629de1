/*
 * Stand-in for the media server's story catalogue (media.backend.example/csc): tag lists
 * (banners, categories and their sub-lists), the home sections, the tracks of an album, and the
 * phone-side play address of a track (DES-encrypted as the app's DesUtils expects) with the audio
 * itself, a short tone the stand-in makes per track. Seeded from stories.json.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Stories implements Backend.Area {

    /** The key the app's DesUtils decrypts with. */
    private static final String DES_KEY = "YOUR_KEY";

    static class Tag {
        String name, displayName, uri = "", squareUri = "", type, category;
        int depth, position, counter;
        long albumId;
    }

    static class Section {
        String name, type, headerText;
        int position, columns;
        List<String> list;
    }

    static class Track {
        long fid, albumId;
        String n, artist;
        int c;
    }

    static class Data {
        List<Tag> tags;
        List<Section> sections;
        List<Track> tracks;
    }

    static Data data;

    Stories() {
        try (Reader in = new FileReader(System.getProperty("backend.stories", "stubs/backend/stories.json"))) {
            data = Backend.gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (Tag t : data.tags) {
            t.counter = album(t.albumId).size();
        }
    }

    static Track track(long fid) {
        for (Track t : data.tracks) {
            if (t.fid == fid) return t;
        }
        return null;
    }

    /** The tracks of an album, in catalogue order. */
    static List<Track> album(long albumId) {
        List<Track> list = new ArrayList<>();
        for (Track t : data.tracks) {
            if (t.albumId == albumId) list.add(t);
        }
        return list;
    }

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        switch (path) {
            case "/csc/v1/content/queryTagList": {
                if (Backend.byTcl(p) == null) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
                List<Tag> list = new ArrayList<>();
                for (Tag t : data.tags) {
                    // the category icons ask without a type
                    if ((p.get("type") == null || t.type.equals(p.get("type"))) && t.category.equals(Backend.value(p.get("category"), ""))) list.add(t);
                }
                return Backend.map("errorCode", 0, "message", "成功", "list", list);
            }
            case "/csc/v2/content/querySections": {
                if (Backend.byTcl(p) == null) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
                List<Object> result = new ArrayList<>();
                for (Section s : data.sections) {
                    List<Tag> tags = new ArrayList<>();
                    for (String name : s.list) {
                        for (Tag t : data.tags) {
                            if (t.name.equals(name) && t.type.equals("category")) {
                                tags.add(t);
                                break;
                            }
                        }
                    }
                    result.add(Backend.map("name", s.name, "type", s.type, "headerText", s.headerText,
                            "position", s.position, "columns", s.columns, "list", tags));
                }
                return Backend.map("errorCode", 0, "result", result);
            }
            case "/csc/v1/content/queryAlbumContent": {
                if (!Backend.accessTokens.containsKey(p.get("t"))) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
                List<Track> all = album(Long.parseLong(p.get("albumId")));
                int size = Integer.parseInt(p.get("pageSize"));
                // pageIndex counts from 1
                int from = Math.min(all.size(), (Integer.parseInt(p.get("pageIndex")) - 1) * size);
                return Backend.map("errorCode", 0, "list", all.subList(from, Math.min(all.size(), from + size)));
            }
            case "/csc/v1/audio/getAudioById": {
                Map<?, ?> report = Backend.gson.fromJson(p.get("reportJsonStr"), Map.class);
                Map<?, ?> tcl = (Map<?, ?>) report.get("tcl");
                if (!Backend.accessTokens.containsKey(tcl.get("token"))) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
                Object id = ((Map<?, ?>) report.get("data")).get("resourceId");
                Track t = track(id == null ? -1 : (long) Double.parseDouble(String.valueOf(id)));
                if (t == null) return Backend.map("errorCode", 3001, "message", "音频不存在");
                return Backend.map("errorCode", 0, "result", Backend.map("url", encrypt("http://media.backend.example/csc/audio/" + t.fid + ".wav")));
            }
        }
        if (path.startsWith("/csc/audio/") && path.endsWith(".wav")) {
            Track t = track(Long.parseLong(path.substring(11, path.length() - 4)));
            return t == null ? null : tone(440 + (int) (t.fid % 100) * 20);
        }
        return null;
    }

    private static String encrypt(String url) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(url.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** One second of a sine tone as 8 kHz 16-bit mono WAV. */
    static byte[] tone(int hz) {
        int rate = 8000, n = rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] header = {0x46464952, 36 + n * 2, 0x45564157, 0x20746d66, 16, 0x00010001, rate, rate * 2, 0x00100002, 0x61746164, n * 2};
        for (int v : header) le(out, v, 4);
        for (int i = 0; i < n; i++) le(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 8000), 2);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >> (8 * i));
    }
}
