/*
 * Stand-in backend (test code, not part of the app; see README.md, "Stand-in backend"): the JSON
 * calls under API_ROP/ (content) and API_UBP/ (user, product, order), each answered from the
 * request, the catalogue and per-user state created on first use (favourites, play history, the
 * karaoke queue, paid or not). The envelope is code 10000000 on success, 20000001 "already there",
 * 20000002 "not there". Billing answers unpaid: no call here makes a user paid, only a test's own
 * Backend.setPaid does.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Backend.list;
import static stubserver.Backend.num;
import static stubserver.Backend.o;
import static stubserver.Backend.str;

final class Api {
    static final int OK = 10000000, ALREADY = 20000001, NOT_THERE = 20000002;

    /** What the server knows of one user id. */
    static final class User {
        final String id;
        boolean paid;
        final JsonObject info = new JsonObject();
        /** Favourites as "resType:code", newest first. */
        final LinkedList<String> store = new LinkedList<>();
        /** Play history records {code, resType, process, allTime, playTime, playhisId, playlogId}, newest first. */
        final LinkedList<JsonObject> history = new LinkedList<>();
        /** The karaoke queue of song codes, next to sing first. */
        final List<String> queue = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    final Catalogue cat;
    private final String base;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private final Map<String, JsonObject> records = new HashMap<>();
    private int serial;

    Api(Catalogue cat, String base) {
        this.cat = cat;
        this.base = base;
    }

    User user(String id) {
        if (!users.containsKey(id)) users.put(id, new User(id));
        return users.get(id);
    }

    private static JsonObject reply(int code, String text) {
        return o("code", code, "text", text);
    }

    private static JsonObject ok() {
        return reply(OK, "success");
    }

    /** The answer to a call (path after API_ROP/ or API_UBP/), or null if there is no such call. */
    JsonObject call(String path, JsonObject q) {
        switch (path) {
            case "page/get":
                return with(ok(), "page", cat.page(str(q, "code")));
            case "page/element/get": {
                JsonObject page = cat.page(str(q, "code"));
                JsonArray all = new JsonArray();
                for (String part : new String[]{"layrecs", "dynrecs", "pagerecs", "extrecs"})
                    if (str(q, "partType").isEmpty() || str(q, "partType").equals(part)) all.addAll(page.getAsJsonArray(part));
                return with(ok(), "pb", paged(toList(all), q));
            }
            case "page/init":
                user(str(q, "userId"));
                return ok();
            case "list/detail":
            case "tag/res/list":
            case "res/artist/reslist":
            case "album/res/list":
            case "res/get/lately":
            case "search/reslist":
            case "recommand/res":
            case "similar/res":
                return songList(path, q);
            case "res/get/info": {
                JsonObject s = cat.songs.get(str(q, "resCode"));
                return s == null ? reply(NOT_THERE, "no such resource") : with(ok(), "res", res(s, userOf(q), num(q, "resType", 1)));
            }
            case "search/engine/reslist":
                return search(q);
            case "search/artist/list":
            case "search/engine/artist/list":
                return artists(q);
            case "res/artist/info": {
                JsonObject a = cat.artists.get(str(q, "artistCode"));
                return a == null ? reply(NOT_THERE, "no such artist") : with(ok(), "artist", cat.artist(a));
            }
            case "similar/artist/list": {
                JsonObject a = cat.artists.get(str(q, "artistCode"));
                JsonArray data = new JsonArray();
                if (a != null && num(q, "cur", 1) <= 1) for (String c : list(a, "similar")) data.add(cat.artist(cat.artists.get(c)));
                return with(ok(), "data", data);
            }
            case "search/hot/list": {
                JsonArray data = new JsonArray();
                int size = num(q, "pageSize", 0);
                for (JsonElement h : cat.hot) if (size <= 0 || data.size() < size) data.add(cat.hotEntry(h.getAsJsonObject()));
                return with(ok(), "data", data);
            }
            case "recommand/local/album": {
                JsonArray data = new JsonArray();
                for (JsonObject al : cat.albums.values())
                    data.add(o("code", str(al, "code"), "name", str(al, "name"), "artistName", cat.artistName(str(al, "artist")), "image", "album/" + str(al, "code") + ".png"));
                return with(ok(), "data", data);
            }
            case "play/get/playres":
                return playRes(q);
            case "play/get/bglist": {
                JsonObject s = cat.songs.get(str(q, "resCode"));
                String artist = str(q, "artistCode").isEmpty() && s != null ? str(s, "artist") : str(q, "artistCode");
                JsonArray images = new JsonArray();
                if (cat.artists.containsKey(artist)) images.add("artist/" + artist + ".png");
                for (JsonObject al : cat.albums.values()) if (str(al, "artist").equals(artist)) images.add("album/" + str(al, "code") + ".png");
                if (s != null) images.add("res/" + str(s, "code") + ".png");
                return with(ok(), "images", images);
            }
            case "wall/detail/get": {
                JsonArray wall = cat.walls.getAsJsonArray(str(q, "wallName"));
                return with(ok(), "pb", paged(toList(cat.elements(wall)), q));
            }
            case "apkversion/get": {
                JsonArray newer = new JsonArray();
                for (JsonElement v : cat.apk) if (num(v.getAsJsonObject(), "versionCode", 0) > num(q, "versionCode", 0)) newer.add(v);
                return with(ok(), "listApkversion", newer);
            }
            case "log/access":
            case "log/click":
            case "log/error":
                return ok(); // kept with every other request body, see Backend.requests
            default:
                JsonObject r = userCall(path, q);
                return r != null ? r : accountCall(path, q);
        }
    }

    /** Favourites, play history and the karaoke queue. */
    private JsonObject userCall(String path, JsonObject q) {
        User u = user(str(q, "userId"));
        int resType = num(q, "resType", 1);
        String code = str(q, "resCode");
        switch (path) {
            case "user/store/add/res":
                if (!cat.songs.containsKey(code)) return reply(NOT_THERE, "no such resource");
                if (u.store.contains(resType + ":" + code)) return reply(ALREADY, "already stored");
                u.store.addFirst(resType + ":" + code);
                return ok();
            case "user/store/del/res": {
                boolean all = "1".equals(str(q, "range"));
                boolean removed = false;
                for (Iterator<String> i = u.store.iterator(); i.hasNext(); ) {
                    String key = i.next();
                    if (key.startsWith(resType + ":") && (all || list(q, "codes").contains(key.substring(key.indexOf(':') + 1)))) {
                        i.remove();
                        removed = true;
                    }
                }
                return removed ? ok() : reply(NOT_THERE, "not stored");
            }
            case "user/store/get/codes": {
                JsonArray codes = new JsonArray();
                for (String key : u.store) if (key.startsWith(resType + ":")) codes.add(key.substring(key.indexOf(':') + 1));
                return with(ok(), "codes", codes);
            }
            case "user/store/get/reslist": {
                List<JsonObject> songs = new ArrayList<>();
                for (String key : u.store)
                    if (key.startsWith(resType + ":")) songs.add(cat.songs.get(key.substring(key.indexOf(':') + 1)));
                return with(ok(), "pb", paged(resList(filter(songs, q), u, resType), q));
            }
            case "user/play/add/res": {
                JsonObject rec = record(u, code, resType);
                if (rec == null) {
                    if (!cat.songs.containsKey(code)) return reply(NOT_THERE, "no such resource");
                    rec = o("code", code, "resType", resType, "playhisId", "H" + ++serial);
                    records.put(str(rec, "playhisId"), rec);
                }
                u.history.remove(rec);
                u.history.addFirst(rec);
                rec.addProperty("playlogId", "L" + ++serial);
                rec.addProperty("process", num(q, "stopTime", 0));
                rec.addProperty("allTime", num(q, "allTime", 0));
                rec.addProperty("playTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                plays.put(code, plays.containsKey(code) ? plays.get(code) + 1 : 1);
                return with(with(ok(), "playhisId", rec.get("playhisId")), "playlogId", rec.get("playlogId"));
            }
            case "user/play/process/update": {
                JsonObject rec = q.has("playhisId") ? records.get(str(q, "playhisId")) : record(u, code, resType);
                if (rec == null) return reply(NOT_THERE, "no such play record");
                rec.addProperty("process", num(q, "playTime", 0));
                rec.addProperty("allTime", num(q, "allTime", num(rec, "allTime", 0)));
                return ok();
            }
            case "user/play/del/res": {
                boolean all = "1".equals(str(q, "range"));
                boolean removed = false;
                for (Iterator<JsonObject> i = u.history.iterator(); i.hasNext(); ) {
                    JsonObject rec = i.next();
                    if (num(rec, "resType", 1) == resType && (all || list(q, "codes").contains(str(rec, "code")))) {
                        i.remove();
                        removed = true;
                    }
                }
                return removed ? ok() : reply(NOT_THERE, "not in the play history");
            }
            case "user/play/get/reslist": {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject rec : u.history) {
                    JsonObject s = cat.songs.get(str(rec, "code"));
                    if (num(rec, "resType", 1) != resType || !filter(Collections.singletonList(s), q).contains(s)) continue;
                    JsonObject v = res(s, u, resType);
                    for (String f : new String[]{"process", "playTime", "playhisId", "playlogId"}) v.add(f, rec.get(f));
                    if (num(rec, "allTime", 0) > 0) v.add("allTime", rec.get("allTime"));
                    items.add(v);
                }
                return with(ok(), "pb", paged(items, q));
            }
            case "media/add/res":
                if (code.isEmpty() && q.has("sourceType")) return addFrom(u, q); // MediaPlayerProcess.addRess posts a source here
                if (!cat.songs.containsKey(code)) return reply(NOT_THERE, "no such resource");
                if (u.queue.contains(code)) return reply(ALREADY, "already in the queue");
                u.queue.add(code);
                return with(ok(), "mp", player(u));
            case "media/add/ress":
                return addFrom(u, q);
            case "media/opt/reslist": {
                String op = str(q, "optType");
                if (!op.equals("del") && !op.equals("top")) return reply(NOT_THERE, "no such operation: " + op);
                if (op.equals("del") && code.equals("all")) u.queue.clear();
                else if (!u.queue.remove(code)) return reply(NOT_THERE, "not in the queue");
                else if (op.equals("top")) u.queue.add(0, code);
                return with(ok(), "mp", player(u));
            }
            case "media/get/reslist":
                return with(ok(), "pb", paged(resList(cat.songsOf(u.queue), u, 1), q));
            case "media/control/reslist":
                return with(ok(), "mp", player(u));
            default:
                return null;
        }
    }

    /** Login, user info, product authorisation and orders: every user is unpaid unless a test set it paid. */
    private JsonObject accountCall(String path, JsonObject q) {
        User u = user(str(q, q.has("userId") ? "userId" : "memberId"));
        int status = u.paid ? 1 : 0;
        switch (path) {
            case "user/login/init": {
                JsonObject statusMap = new JsonObject(), userProMap = new JsonObject();
                List<String> projects = list(q, "project");
                for (String p : projects.isEmpty() ? Collections.singletonList("xsyyad") : projects) statusMap.add(p, o("order", status));
                if (u.paid) for (String p : list(q, "productCode")) userProMap.add(p, o("productCode", p, "status", 1));
                return with(with(with(with(ok(), "statusMap", statusMap), "orderStatus", status), "userVo", userVo(u)), "userProMap", userProMap);
            }
            case "user/info/syn":
                for (Map.Entry<String, JsonElement> e : q.entrySet()) u.info.add(e.getKey(), e.getValue());
                return ok();
            case "user/info/get":
                return with(ok(), "user", userVo(u));
            case "product/auth":
            case "product/auth/vas":
            case "product/auth_syn":
                return with(ok(), "status", status);
            case "product/userpro/syn": {
                JsonArray products = new JsonArray();
                if (u.paid) products.add(o("productCode", "0", "status", 1));
                return with(ok(), "products", products);
            }
            case "product/order":
            case "product/userpro/auth/syn":
            case "product/userpro/order/syn":
                return reply(NOT_THERE, "payment is not available on this stand-in backend");
            case "product/cancle":
                if (!u.paid) return reply(NOT_THERE, "no order to cancel");
                u.paid = false;
                return ok();
            default:
                return null;
        }
    }

    /** The calls that answer a page of songs (ResListResponse, ListResponse, AlbumResListResponse). */
    private JsonObject songList(String path, JsonObject q) {
        User u = userOf(q);
        int resType = num(q, "resType", 0);
        String code = str(q, "code");
        List<JsonObject> songs;
        JsonObject reply = ok();
        switch (path) {
            case "list/detail": {
                JsonObject l = cat.lists.get(code);
                if (l == null) return with(reply(NOT_THERE, "no such list"), "pb", paged(new ArrayList<JsonObject>(), q));
                reply.add("list", o("code", code, "name", str(l, "name"), "freeFlag", num(l, "freeFlag", 0), "resType", num(l, "resType", 1),
                        "image", "list/" + code + ".png"));
                songs = cat.songsOf(list(l, "songs"));
                break;
            }
            case "tag/res/list": {
                JsonObject tag = cat.tags.get(str(q, "tagId"));
                songs = tag == null ? new ArrayList<JsonObject>() : tag.has("order") ? new ArrayList<>(cat.songs.values()) : cat.songsWhere("tags", str(q, "tagId"));
                if (tag != null && num(tag, "klok", 0) == 1) songs = klok(songs);
                if (tag != null) sort(songs, str(tag, "order"));
                break;
            }
            case "res/artist/reslist":
                songs = cat.songsWhere("artist", str(q, "artistCode"));
                break;
            case "album/res/list": {
                JsonArray items = new JsonArray();
                for (JsonObject s : cat.songsWhere("album", str(q, "albumCode"))) {
                    JsonObject v = cat.res(s);
                    items.add(o("code", str(v, "code"), "name", str(v, "name"), "artistName", str(v, "artistName"), "image", str(v, "image"),
                            "albumCode", str(v, "albumCode"), "sort", items.size() + 1));
                }
                return with(reply, "pb", paged(toList(items), q));
            }
            case "res/get/lately":
                songs = new ArrayList<>(cat.songs.values());
                sort(songs, "new");
                break;
            case "search/reslist": {
                String letter = str(q, "letter").toLowerCase();
                songs = new ArrayList<>();
                for (JsonObject s : cat.songs.values())
                    if (letter.isEmpty() || Catalogue.find(s, letter) >= 0 || Catalogue.find(cat.artists.get(str(s, "artist")), letter) >= 0) songs.add(s);
                if (num(q, "klokFlag", 0) == 1) songs = klok(songs);
                sort(songs, str(q, "orderby").equals("play") ? "hot" : str(q, "orderby").equals("online") ? "new" : "");
                break;
            }
            case "recommand/res":
                songs = recommend(u);
                break;
            default: // similar/res
                songs = similar(cat.songs.get(str(q, "resCode")));
        }
        return with(reply, "pb", paged(resList(filter(songs, q), u, resType), q));
    }

    /** search/engine/reslist: songs (type 1), artists (2) and playlists (3) whose name or initials hold the letters. */
    private JsonObject search(JsonObject q) {
        String letter = str(q, "letter").toLowerCase();
        List<JsonObject> all = new ArrayList<>();
        if (!letter.isEmpty()) {
            for (JsonObject s : filter(new ArrayList<>(cat.songs.values()), q)) if (Catalogue.find(s, letter) >= 0) all.add(cat.searchRes(1, s, letter));
            for (JsonObject a : cat.artists.values()) if (Catalogue.find(a, letter) >= 0) all.add(cat.searchRes(2, a, letter));
            for (JsonObject l : cat.lists.values()) if (Catalogue.find(l, letter) >= 0) all.add(cat.searchRes(3, l, letter));
        }
        JsonObject pb = paged(all, q);
        JsonArray res = new JsonArray(), art = new JsonArray();
        for (JsonElement e : pb.getAsJsonArray("dataList")) {
            int type = num(e.getAsJsonObject(), "type", 1);
            if (type == 1) res.add(e);
            if (type == 2) art.add(e);
        }
        return with(ok(), "pb", with(with(pb, "resList", res), "artList", art));
    }

    /** The artist lists: by first letter of name or initials ("" = all), area and type (0 = any), most popular first. */
    private JsonObject artists(JsonObject q) {
        String letter = str(q, "letter").toLowerCase();
        int area = num(q, "artistArea", 0), type = num(q, "artistType", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : cat.artists.values())
            if ((str(a, "initials").startsWith(letter) || str(a, "name").toLowerCase().startsWith(letter))
                    && (area == 0 || num(a, "area", 0) == area) && (type == 0 || num(a, "type", 0) == type)) found.add(a);
        found.sort(Comparator.comparingInt(a -> -num(a, "hot", 0)));
        List<JsonObject> vos = new ArrayList<>();
        for (JsonObject a : found) vos.add(cat.artist(a));
        JsonObject pb = paged(vos, q);
        return with(ok(), "pb", with(pb, "artList", pb.get("dataList")));
    }

    private JsonObject playRes(JsonObject q) {
        JsonObject s = cat.songs.get(str(q, "resCode"));
        int resType = num(q, "resType", 1) == 2 ? 2 : 1;
        if (s == null || !Catalogue.has(s, resType)) return reply(NOT_THERE, "no such resource or version");
        String code = str(s, "code");
        // A song with an Aliyun videoId answers it instead of a URL; the app resolves it through the "aliyun" look-up.
        String url = resType == 1 && s.has("videoId") ? str(s, "videoId") : base + (resType == 1 ? "media/mv/" : "media/audio/") + code + ".wav";
        return with(ok(), "playres", o("code", code, "playurl", url, "allTime", num(s, "time", 0),
                "lrc", s.has("lyrics") ? "lrc/" + code + ".lrc" : "", "artistCode", str(s, "artist")));
    }

    /** media/add/ress: the songs of a source (sourceType 100 playlist, 101 favourites, 102 history, 103 artist, 104 guess-you-like, 105 album, 106 tag) join the queue. */
    private JsonObject addFrom(User u, JsonObject q) {
        String code = str(q, "code");
        List<JsonObject> songs = new ArrayList<>();
        switch (num(q, "sourceType", 0)) {
            case 100:
                if (cat.lists.containsKey(code)) songs = cat.songsOf(list(cat.lists.get(code), "songs"));
                break;
            case 101:
                for (String key : u.store) songs.add(cat.songs.get(key.substring(key.indexOf(':') + 1)));
                break;
            case 102:
                for (JsonObject rec : u.history) songs.add(cat.songs.get(str(rec, "code")));
                break;
            case 103:
                songs = cat.songsWhere("artist", code);
                break;
            case 104:
                songs = recommend(u);
                break;
            case 105:
                songs = cat.songsWhere("album", code);
                break;
            case 106:
                songs = cat.songsWhere("tags", code);
                break;
            default:
        }
        Set<String> adding = new LinkedHashSet<>();
        for (JsonObject s : filter(songs, q)) if (!u.queue.contains(str(s, "code"))) adding.add(str(s, "code"));
        List<String> added = new ArrayList<>(adding);
        if (str(q, "mode").equals("random")) Collections.shuffle(added);
        u.queue.addAll(added);
        return songs.isEmpty() ? reply(NOT_THERE, "nothing in that source") : added.isEmpty() ? reply(ALREADY, "already in the queue") : with(ok(), "mp", player(u));
    }

    /** MediaPlayer {mode, pre, cur, next, resList} of the user's queue. */
    private JsonObject player(User u) {
        List<JsonObject> queue = resList(cat.songsOf(u.queue), u, 1);
        JsonArray all = new JsonArray();
        for (JsonObject v : queue) all.add(v);
        JsonObject mp = o("mode", "order", "resList", all);
        if (!queue.isEmpty()) mp.add("cur", queue.get(0));
        if (queue.size() > 1) mp.add("next", queue.get(1));
        return mp;
    }

    /** Songs sharing the user's favourite and played songs' artists and tags first, then the most played; never empty. */
    private List<JsonObject> recommend(User u) {
        Set<String> liked = new HashSet<>();
        if (u != null) for (String key : u.store) liked.addAll(traits(cat.songs.get(key.substring(key.indexOf(':') + 1))));
        if (u != null) for (JsonObject rec : u.history) liked.addAll(traits(cat.songs.get(str(rec, "code"))));
        List<JsonObject> songs = new ArrayList<>(cat.songs.values());
        sort(songs, "hot");
        songs.sort(Comparator.comparingInt(s -> -score(s, liked)));
        return songs;
    }

    /** Other songs by the same or a similar artist or with the same tags, closest first. */
    private List<JsonObject> similar(JsonObject song) {
        List<JsonObject> out = new ArrayList<>();
        if (song == null) return out;
        Set<String> near = traits(song);
        for (String a : list(cat.artists.get(str(song, "artist")), "similar")) near.add("artist:" + a);
        for (JsonObject s : cat.songs.values()) if (s != song && score(s, near) > 0) out.add(s);
        sort(out, "hot");
        out.sort(Comparator.comparingInt(s -> -score(s, near)));
        return out;
    }

    private static Set<String> traits(JsonObject s) {
        Set<String> t = new HashSet<>();
        if (s == null) return t;
        t.add("artist:" + str(s, "artist"));
        for (String tag : list(s, "tags")) t.add("tag:" + tag);
        return t;
    }

    private static int score(JsonObject s, Set<String> near) {
        int score = 0;
        for (String t : traits(s)) if (near.contains(t)) score += t.startsWith("artist:") ? 2 : 1;
        return score;
    }

    /** "hot": most played first (catalogue popularity plus plays recorded here); "new": newest first; else as listed. */
    private void sort(List<JsonObject> songs, String order) {
        if (order.equals("hot")) songs.sort(Comparator.comparingInt(s -> -hot(s)));
        if (order.equals("new")) songs.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
    }

    private int hot(JsonObject s) {
        Integer n = plays.get(str(s, "code"));
        return num(s, "hot", 0) + (n == null ? 0 : n);
    }

    private static List<JsonObject> klok(List<JsonObject> songs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : songs) if (num(s, "klok", 0) == 1) out.add(s);
        return out;
    }

    /** Keeps the songs that have the asked version (resType), karaoke version (klokFlag 1) and music type. */
    private static List<JsonObject> filter(List<JsonObject> songs, JsonObject q) {
        List<String> types = list(q, "musicType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : songs)
            if (s != null && Catalogue.has(s, num(q, "resType", 0)) && (num(q, "klokFlag", 0) != 1 || num(s, "klok", 0) == 1)
                    && (types.isEmpty() || types.contains(str(s, "musicType")))) out.add(s);
        return out;
    }

    private User userOf(JsonObject q) {
        return q.has("userId") ? user(str(q, "userId")) : null;
    }

    private List<JsonObject> resList(List<JsonObject> songs, User u, int resType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : songs) {
            JsonObject v = res(s, u, resType);
            v.addProperty("sort", out.size() + 1);
            out.add(v);
        }
        return out;
    }

    /** ResVo with the user's flag (in the favourites for this resType) and choose (in the karaoke queue). */
    private JsonObject res(JsonObject s, User u, int resType) {
        JsonObject v = cat.res(s);
        String code = str(s, "code");
        v.addProperty("flag", u != null && u.store.contains((resType == 0 ? 1 : resType) + ":" + code) ? 1 : 0);
        v.addProperty("choose", u != null && u.queue.contains(code) ? 1 : 0);
        return v;
    }

    private static JsonObject userVo(User u) {
        String tail = u.id.length() > 4 ? u.id.substring(u.id.length() - 4) : u.id;
        return o("userId", u.id, "memberId", u.id, "nickName", "user " + tail, "headImg", "user/" + tail + ".png");
    }

    private JsonObject record(User u, String code, int resType) {
        for (JsonObject rec : u.history) if (str(rec, "code").equals(code) && num(rec, "resType", 1) == resType) return rec;
        return null;
    }

    /**
     * PageBean of one page of items: cur (1-based, kept within 1..totalPage), first, last, pre,
     * next, start (0-based offset), pageSize, totalCount, totalPage and dataList. A pageSize of 0
     * or less asks for everything on one page.
     */
    static JsonObject paged(List<? extends JsonElement> items, JsonObject q) {
        int total = items.size();
        int size = num(q, "pageSize", 0) > 0 ? num(q, "pageSize", 0) : Math.max(total, 1);
        int pages = Math.max(1, (total + size - 1) / size);
        int cur = Math.min(Math.max(num(q, "cur", 1), 1), pages);
        int start = (cur - 1) * size;
        JsonArray data = new JsonArray();
        for (JsonElement e : items.subList(Math.min(start, total), Math.min(start + size, total))) data.add(e);
        return o("cur", cur, "first", 1, "last", pages, "pre", Math.max(0, cur - 1), "next", Math.min(cur + 1, pages), "start", start,
                "pageSize", size, "totalCount", total, "totalPage", pages, "dataList", data);
    }

    private static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject with(JsonObject j, String name, Object value) {
        j.add(name, value instanceof JsonElement ? (JsonElement) value : o("v", value).get("v"));
        return j;
    }
}
