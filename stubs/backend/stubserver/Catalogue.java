/*
 * Stand-in backend (test code, not part of the app; see README.md, "Stand-in backend"): the
 * made-up catalogue it serves, read from catalogue.json beside this file, and the JSON objects
 * built from it with the field names of the app's model classes (ResVo, ArtistVo, ElementVo,
 * PageVo, SearchResVo, SechResVo).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Backend.num;
import static stubserver.Backend.o;
import static stubserver.Backend.str;

final class Catalogue {
    final Map<String, JsonObject> songs, artists, albums, lists, tags;
    final JsonObject pages, walls;
    final JsonArray hot, apk;

    private Catalogue(JsonObject root) {
        songs = index(root, "songs");
        artists = index(root, "artists");
        albums = index(root, "albums");
        lists = index(root, "lists");
        tags = index(root, "tags");
        pages = root.getAsJsonObject("pages");
        walls = root.getAsJsonObject("walls");
        hot = root.getAsJsonArray("hot");
        apk = root.getAsJsonArray("apk");
    }

    /** System property lxyy.catalogue, else stubs/backend/stubserver/catalogue.json under the working directory. */
    static Catalogue load() {
        File file = new File(System.getProperty("lxyy.catalogue", "stubs/backend/stubserver/catalogue.json"));
        try (InputStream in = file.exists() ? new FileInputStream(file) : Catalogue.class.getResourceAsStream("catalogue.json")) {
            if (in == null) throw new IOException("no " + file.getAbsolutePath());
            return new Catalogue(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend: catalogue not found", e);
        }
    }

    private static Map<String, JsonObject> index(JsonObject root, String name) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : root.getAsJsonArray(name)) map.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        return map;
    }

    /** True if the song has the version: resType 1 video (MV or karaoke), 2 audio; 0 asks for none in particular. */
    static boolean has(JsonObject song, int resType) {
        return resType != 1 && resType != 2 || str(song, "media").contains(resType == 1 ? "v" : "a");
    }

    String artistName(String code) {
        JsonObject a = artists.get(code);
        return a == null ? "" : str(a, "name");
    }

    List<JsonObject> songsWhere(String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : songs.values()) {
            JsonElement v = s.get(field);
            if (v != null && (v.isJsonArray() ? v.getAsJsonArray().contains(new JsonPrimitive(value)) : value.equals(v.getAsString()))) out.add(s);
        }
        return out;
    }

    List<JsonObject> songsOf(List<String> codes) {
        List<JsonObject> out = new ArrayList<>();
        for (String c : codes) if (songs.containsKey(c)) out.add(songs.get(c));
        return out;
    }

    /** ResVo of a song, without the per-user flag and choose. */
    JsonObject res(JsonObject s) {
        String code = str(s, "code");
        return o("code", code, "name", str(s, "name"), "artistCode", str(s, "artist"), "artistName", artistName(str(s, "artist")),
                "image", "res/" + code + ".png", "klok", num(s, "klok", 0), "allTime", num(s, "time", 0), "albumCode", str(s, "album"),
                "resType", has(s, 1) ? 1 : 2);
    }

    /** ArtistVo: the catalogue's fields for the artist, its image, and its best-known songs as "represent". */
    JsonObject artist(JsonObject a) {
        JsonObject v = a.deepCopy();
        for (String internal : new String[]{"initials", "area", "type", "hot", "similar"}) v.remove(internal);
        StringBuilder represent = new StringBuilder();
        for (JsonObject s : songsWhere("artist", str(a, "code"))) represent.append(represent.length() > 0 ? "、" : "").append(str(s, "name"));
        v.addProperty("image", "artist/" + str(a, "code") + ".png");
        v.addProperty("represent", represent.toString());
        return v;
    }

    /** Where letter (lower case) stands in the item's name or in its initials: the index in the name, or -1. */
    static int find(JsonObject item, String letter) {
        int i = str(item, "initials").indexOf(letter);
        if (i >= 0 && str(item, "initials").length() == str(item, "name").length()) return i;
        int n = str(item, "name").toLowerCase().indexOf(letter);
        return n >= 0 ? n : i >= 0 ? 0 : -1;
    }

    /** SearchResVo of a song (type 1), artist (2) or playlist (3) that matched letter, with the matched part of its name as "high". */
    JsonObject searchRes(int type, JsonObject item, String letter) {
        String name = str(item, "name");
        int at = find(item, letter);
        String high = at + letter.length() <= name.length() ? name.substring(at, at + letter.length()) : name;
        JsonObject v = o("type", type, "code", str(item, "code"), "name", name, "high", high, "nameHigh", high);
        if (type == 1) v.addProperty("artistName", artistName(str(item, "artist")));
        if (type == 2) v.addProperty("count", songsWhere("artist", str(item, "code")).size());
        return v;
    }

    /** SechResVo of a hot-search entry {type, code}: 1 song, 2 artist, 3 playlist. */
    JsonObject hotEntry(JsonObject h) {
        int type = num(h, "type", 1);
        String code = str(h, "code");
        JsonObject item = (type == 1 ? songs : type == 2 ? artists : lists).get(code);
        String eleType = type == 1 ? "res" : type == 2 ? "art" : "plist";
        String image = (type == 1 ? "res/" : type == 2 ? "artist/" : "list/") + code + ".png";
        return o("type", type, "code", code, "name", str(item, "name"), "artistName", type == 1 ? artistName(str(item, "artist")) : "",
                "image", image, "eleType", eleType, "eleValue", code, "imgDesA", str(item, "name"), "resType", 1);
    }

    /** PageVo of a page id; an unknown id gives an empty but complete page. */
    JsonObject page(String id) {
        JsonObject p = pages.has(id) ? pages.getAsJsonObject(id) : new JsonObject();
        JsonObject v = o("pageId", id, "video", str(p, "video"), "bgImage", str(p, "bgImage"));
        for (String part : new String[]{"layrecs", "dynrecs", "pagerecs", "extrecs"}) v.add(part, elements(p.getAsJsonArray(part)));
        return v;
    }

    JsonArray elements(JsonArray in) {
        JsonArray out = new JsonArray();
        if (in != null) for (JsonElement e : in) out.add(element(e.getAsJsonObject(), out.size() + 1));
        return out;
    }

    /**
     * ElementVo: the element as the catalogue gives it, with its pictures, caption and resType
     * taken from what it points at where the catalogue leaves them out.
     */
    JsonObject element(JsonObject e, int seq) {
        JsonObject v = e.deepCopy();
        String type = str(e, "eleType"), value = str(e, "eleValue"), name, dir, singer = "";
        int resType = 1;
        if (type.equals("res") && songs.containsKey(value)) {
            JsonObject s = songs.get(value);
            name = str(s, "name");
            singer = artistName(str(s, "artist"));
            resType = has(s, 1) ? 1 : 2;
            dir = "res/";
        } else {
            Map<String, JsonObject> from = type.equals("plist") || type.equals("vlist") ? lists : type.equals("art") ? artists
                    : type.equals("album") ? albums : type.equals("tag") ? tags : null;
            JsonObject target = from == null ? null : from.get(value);
            name = target == null ? value : str(target, "name");
            if (target != null && target.has("resType")) resType = num(target, "resType", 1);
            dir = from == lists ? "list/" : from == artists ? "artist/" : from == albums ? "album/" : from == tags ? "tag/" : "page/";
        }
        if (!v.has("imgDesA")) v.addProperty("imgDesA", name);
        v.addProperty("ImgDesA", str(v, "imgDesA"));
        if (!v.has("imageVA")) v.addProperty("imageVA", dir + value + ".png");
        if (!v.has("imageVB")) v.addProperty("imageVB", "top/" + value + ".png");
        if (!v.has("imageVC")) v.addProperty("imageVC", singer.isEmpty() ? name : singer);
        if (!v.has("resType")) v.addProperty("resType", resType);
        if (!v.has("imageSizeVA")) v.addProperty("imageSizeVA", "400X560");
        v.addProperty("layoutSeq", seq);
        v.addProperty("sort", seq);
        return v;
    }
}
