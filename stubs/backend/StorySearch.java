/*
 * Stand-in for the media server's story search (media.backend.example/csc): the hot words
 * (v1/hotword/findTop, the names of the most played tracks) and the search by words
 * (content/search, tracks whose name or album holds the words, a page at a time). It searches the
 * catalogue of Stories (stories.json); a search without words finds nothing.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class StorySearch implements Backend.Area {

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        switch (path) {
            case "/csc/v1/hotword/findTop": {
                Map<?, ?> report = Backend.gson.fromJson(p.get("reportJsonStr"), Map.class);
                Map<?, ?> tcl = (Map<?, ?>) report.get("tcl");
                if (!Backend.accessTokens.containsKey(tcl.get("token"))) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
                int count = (int) Double.parseDouble(String.valueOf(((Map<?, ?>) report.get("data")).get("count")));
                List<Stories.Track> top = new ArrayList<>(Stories.data.tracks);
                top.sort((a, b) -> b.c - a.c);
                List<String> words = new ArrayList<>();
                for (Stories.Track t : top.subList(0, Math.min(count, top.size()))) words.add(t.n);
                return Backend.map("errorCode", 0, "message", "成功", "result", words);
            }
            case "/csc/content/search": {
                if (!Backend.accessTokens.containsKey(p.get("t"))) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
                String words = Backend.value(p.get("keyword"), "").trim();
                List<Stories.Track> found = new ArrayList<>();
                for (Stories.Track t : Stories.data.tracks) {
                    if (!words.isEmpty() && (t.n.contains(words) || t.artist.contains(words))) found.add(t);
                }
                int size = Integer.parseInt(p.get("pageSize"));
                // pageIndex counts from 1
                int from = Math.min(found.size(), (Integer.parseInt(p.get("pageIndex")) - 1) * size);
                return Backend.map("errorCode", 0, "message", "成功", "list", found.subList(from, Math.min(found.size(), from + size)));
            }
        }
        return null;
    }
}
