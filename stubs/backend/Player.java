/*
 * Stand-in for the media server's play paths (media.backend.example/csc): play an album, a track
 * or a favourite on a device (tb/cp), the remote control (inter/player), the device's play list
 * (qcpl, jumpTo), the device's favourites (favo/*) and what it has played (playlist/query). The
 * device's state lives in Devices; every change is told to the apps as the device would (1003,
 * 1006, 1008).
 */
package backend;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Player implements Backend.Area {

    /** PlayListEnum.COLLECTION: the device plays its favourites. */
    private static final int COLLECTION = 2;

    private final Map<String, List<Devices.Item>> favourites = new HashMap<>();
    private final Map<String, List<Devices.Item>> history = new HashMap<>();

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        if (!path.startsWith("/csc/v1/tb/cp") && !path.startsWith("/csc/inter/player")
                && !path.startsWith("/csc/v2/tb/playlist/") && !path.startsWith("/csc/v1/favo/")) {
            return null;
        }
        Backend.Account a = path.equals("/csc/v1/tb/cp") ? Backend.byKar(p.get("karAccount"))
                : path.equals("/csc/inter/player") ? Backend.accessTokens.get(p.get("t")) : Backend.byTcl(p);
        if (a == null) return Backend.map("err", 103, "errorCode", 103, "message", "令牌无效，请重新登录");
        if (path.startsWith("/csc/v1/favo/")) return favourite(path, p, a);
        String udid = p.get("udid");
        Devices.State s = Devices.owner(a, udid) ? Devices.get(udid) : null;
        if (s == null) return Backend.map("err", 3002, "errorCode", 3002, "message", "设备未绑定");
        switch (path) {
            case "/csc/v1/tb/cp": {
                if (s.online != 1) return Backend.map("errorCode", 3008, "message", "设备不在线");
                long fid = Long.parseLong(p.get("fid"));
                String albumId = Backend.value(p.get("albumId"), "");
                int plType = Integer.parseInt(Backend.value(p.get("plType"), "1"));
                List<Devices.Item> list = new ArrayList<>();
                if (plType == COLLECTION) {
                    list.addAll(favourites(udid));
                } else {
                    // without an album id the fid is an album's, or a track's (played again from the history) in its album
                    Stories.Track track = Stories.track(fid);
                    long album = !albumId.isEmpty() ? Long.parseLong(albumId) : track != null ? track.albumId : fid;
                    for (Stories.Track t : Stories.album(album)) {
                        list.add(item(t.fid, t.n, t.artist));
                    }
                }
                if (list.isEmpty()) return Backend.map("errorCode", 3001, "message", "没有可播放的内容");
                int at = 0;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).index = i;
                    if (list.get(i).fileID == fid) at = i;
                }
                s.playlist = list;
                s.playing = 1;
                boolean typeChanged = s.plType != plType;
                s.plType = plType;
                play(s, at);
                if (typeChanged) Devices.listType(s);
                return Backend.map("errorCode", 0, "message", "成功");
            }
            case "/csc/inter/player": {
                if (s.online != 1) return Backend.map("err", 3008, "message", "设备不在线");
                int size = s.playlist.size(), at = s.item == null ? 0 : s.item.index;
                switch (Integer.parseInt(p.get("command"))) {
                    case 1: play(s, (at + 1) % size); break;
                    case 2: play(s, (at + size - 1) % size); break;
                    case 3: s.volume = Math.min(15, s.volume + 1); break;
                    case 4: s.volume = Math.max(0, s.volume - 1); break;
                    case 5: s.playing = 1; Devices.playState(s); break;
                    case 6: s.playing = 2; Devices.playState(s); break;
                }
                return Backend.map("err", 0);
            }
            case "/csc/v2/tb/playlist/qcpl":
                return page(s.playlist, udid, Integer.parseInt(p.get("pageNo")), Integer.parseInt(p.get("pageSize")));
            case "/csc/v2/tb/playlist/query":
                // pageNo counts from 1 here
                return page(history(udid), udid, Integer.parseInt(p.get("pageNo")) - 1, Integer.parseInt(p.get("pageSize")));
            case "/csc/v2/tb/playlist/jumpTo": {
                int index = Integer.parseInt(p.get("index"));
                if (index < 0 || index >= s.playlist.size()) return Backend.map("errorCode", 3003, "message", "没有这一首");
                play(s, index);
                return Backend.map("errorCode", 0);
            }
        }
        return null;
    }

    /** The device plays the item at index of its list: it goes into the history and the apps are told. */
    private void play(Devices.State s, int index) {
        s.item = s.playlist.get(index);
        s.item.fa = isFavourite(s.udid, s.item.fileID);
        List<Devices.Item> played = history(s.udid);
        played.removeIf(i -> i.fileID == s.item.fileID);
        played.add(0, item(s.item.fileID, s.item.name, s.item.artist));
        Devices.playState(s);
        Devices.nowPlaying(s);
    }

    private Object page(List<Devices.Item> all, String udid, int pageNo, int pageSize) {
        List<Object> list = new ArrayList<>();
        int from = Math.min(all.size(), pageNo * pageSize), to = Math.min(all.size(), from + pageSize);
        for (Devices.Item i : all.subList(from, to)) {
            list.add(Backend.map("id", i.fileID, "name", i.name, "artist", i.artist, "index", i.index,
                    "fa", isFavourite(udid, i.fileID)));
        }
        return Backend.map("errorCode", 0, "result", Backend.map("playingList", list, "finished", to == all.size()));
    }

    private Object favourite(String path, Map<String, String> p, Backend.Account a) {
        switch (path) {
            case "/csc/v1/favo/add": {
                Map<?, ?> info = Backend.gson.fromJson(p.get("favoInfo"), Map.class);
                String udid = (String) info.get("uid");
                if (!Devices.owner(a, udid)) return Backend.map("errorCode", 3002, "message", "设备未绑定");
                long fid = (long) Double.parseDouble(String.valueOf(info.get("fID")));
                if (isFavourite(udid, fid)) return Backend.map("errorCode", 6000, "message", "已收藏");
                favourites(udid).add(0, item(fid, (String) info.get("name"), ""));
                return Backend.map("errorCode", 0, "message", "收藏成功");
            }
            case "/csc/v1/favo/delete": {
                String udid = p.get("uid");
                if (!Devices.owner(a, udid)) return Backend.map("errorCode", 3002, "message", "设备未绑定");
                long fid = Long.parseLong(p.get("fID"));
                if (!favourites(udid).removeIf(i -> i.fileID == fid)) return Backend.map("errorCode", 6001, "message", "未收藏");
                return Backend.map("errorCode", 0, "message", "取消收藏成功");
            }
            case "/csc/v1/favo/query": {
                // cts: how many the app holds already; an empty map ends its paging
                List<String> udids = Backend.gson.fromJson(p.get("uidList"), new TypeToken<List<String>>() { }.getType());
                int skip = Integer.parseInt(Backend.value(p.get("cts"), "0"));
                Map<String, Object> result = new LinkedHashMap<>();
                for (String udid : udids) {
                    if (!Devices.owner(a, udid)) continue;
                    List<Object> list = new ArrayList<>();
                    for (Devices.Item i : favourites(udid)) {
                        if (skip-- <= 0 && list.size() < 20) list.add(Backend.map("fID", i.fileID, "name", i.name));
                    }
                    if (!list.isEmpty()) result.put(udid, list);
                }
                return Backend.map("errorCode", 0, "result", result);
            }
        }
        return null;
    }

    private boolean isFavourite(String udid, long fid) {
        for (Devices.Item i : favourites(udid)) {
            if (i.fileID == fid) return true;
        }
        return false;
    }

    private List<Devices.Item> favourites(String udid) {
        return favourites.computeIfAbsent(udid, k -> new ArrayList<>());
    }

    private List<Devices.Item> history(String udid) {
        return history.computeIfAbsent(udid, k -> new ArrayList<>());
    }

    private static Devices.Item item(long fid, String name, String artist) {
        Devices.Item i = new Devices.Item();
        i.fileID = fid;
        i.name = name;
        i.artist = artist;
        return i;
    }
}
