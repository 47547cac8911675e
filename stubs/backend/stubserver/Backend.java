/*
 * Stand-in backend (test code, not part of the app; see README.md, "Stand-in backend"): a small
 * HTTP server on this machine's loopback address that answers every call the app makes to its
 * backend (JSON POSTs under API_ROP/ and API_UBP/, images under HD/, lyrics, media and the update
 * APK) and to the outside look-ups it names (IP/city, time, Aliyun VOD GetPlayInfo), computed from
 * catalogue.json and from per-user state kept in memory (Api). JDK com.sun.net.httpserver and Gson
 * only. Tests call ensureStarted(); on its own it runs from main(port).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Backend {
    private static final Gson GSON = new Gson();
    private static final Map<String, List<JsonObject>> received = new HashMap<>();
    private static String base;
    private static Api api;

    private Backend() {
    }

    /** Starts the server once for this class loader on a free loopback port, points lxyy.host at it and returns its base URL. */
    public static synchronized String ensureStarted() {
        if (base == null) start(0);
        System.setProperty("lxyy.host", base);
        return base;
    }

    /** The JSON bodies (for a GET, the query parameters) received so far on a path such as "API_UBP/user/login/init". */
    public static List<JsonObject> requests(String path) {
        synchronized (received) {
            List<JsonObject> list = received.get(normalize(path));
            return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
        }
    }

    /** For tests only: the one way a user becomes paid (or unpaid again). No request to the server does it. */
    public static void setPaid(String userId, boolean paid) {
        ensureStarted();
        synchronized (api) {
            api.user(userId).paid = paid;
        }
    }

    /** Runs the stand-in on its own: args[0] is the port (default 25603). */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 25603);
        System.out.println("Stand-in backend at " + base + " (lxyy.host)");
        Thread.currentThread().join();
    }

    private static void start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            api = new Api(Catalogue.load(), base);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend: cannot listen on port " + port, e);
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = normalize(x.getRequestURI().getPath());
            JsonObject query = new JsonObject();
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JsonObject body = query;
            if ("POST".equals(x.getRequestMethod())) {
                String text = new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : o("body", parsed);
            }
            synchronized (received) {
                if (!received.containsKey(path)) received.put(path, new ArrayList<JsonObject>());
                received.get(path).add(body);
            }
            route(x, path, body);
        } catch (RuntimeException e) {
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void route(HttpExchange x, String path, JsonObject q) throws IOException {
        String json = "application/json;charset=utf-8";
        if (path.startsWith("API_ROP/") || path.startsWith("API_UBP/")) {
            String call = path.substring(8);
            if (call.equals("product/sso/order") || call.equals("product/united/cancle")) {
                // The order and cancel web pages: payment is not available here, so the page only leads back with result=0.
                String back = str(q, "returnUrl");
                back += (back.contains("?") ? "&" : "?") + "result=0";
                send(x, 200, "text/html;charset=utf-8", ("<html><body><p>Payment is not available on this stand-in backend.</p>"
                        + "<a href=\"" + back + "\">OK</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (api) {
                reply = api.call(call, q);
            }
            if (reply == null) send(x, 404, json, GSON.toJson(o("code", 404, "text", "no such call: " + path)).getBytes(StandardCharsets.UTF_8));
            else {
                reply.addProperty("streamNo", q.has("streamNo") ? str(q, "streamNo") : "");
                send(x, 200, json, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("HD/")) {
            send(x, 200, "image/png", png(path.hashCode()));
        } else if (path.equals("cityjson")) {
            // Sohu's IP/city look-up in its own format; the look-up knows no city for this machine.
            String ip = x.getRemoteAddress().getAddress().getHostAddress();
            send(x, 200, "text/javascript;charset=utf-8", ("var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"CN\", \"cname\": \"CHINA\"};")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("special/time")) {
            // The time look-up: the app reads the Date header, which the JDK's server puts on every answer.
            send(x, 200, "text/plain;charset=utf-8", String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("aliyun")) {
            aliyun(x, q);
        } else {
            file(x, path);
        }
    }

    /** Aliyun VOD GetPlayInfo: a videoId of the catalogue gives the play URL of its song's video on this server. */
    private static void aliyun(HttpExchange x, JsonObject q) throws IOException {
        String json = "application/json;charset=utf-8";
        JsonObject song = null;
        synchronized (api) {
            for (JsonObject s : api.cat.songs.values()) if (!str(s, "videoId").isEmpty() && str(s, "videoId").equals(str(q, "VideoId"))) song = s;
        }
        JsonObject reply = o("RequestId", UUID.randomUUID().toString());
        int status = 200;
        if (!"GetPlayInfo".equals(str(q, "Action"))) {
            status = 400;
            reply.addProperty("Code", "InvalidParameter.Action");
        } else if (song == null) {
            status = 404;
            reply.addProperty("Code", "InvalidVideo.NotFound");
            reply.addProperty("Message", "The video does not exist.");
        } else {
            String duration = num(song, "time", 0) + ".0";
            reply.add("VideoBase", o("VideoId", str(song, "videoId"), "Title", str(song, "name"), "Duration", duration));
            JsonArray infos = new JsonArray();
            infos.add(o("Definition", "LD", "Format", "wav", "Duration", duration, "PlayURL", base + "media/mv/" + str(song, "code") + ".wav"));
            reply.add("PlayInfoList", o("PlayInfo", infos));
        }
        send(x, status, json, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The file host: lyrics (lrc/CODE.lrc), media (media/mv|audio/CODE.wav) and the update APK, made from the catalogue. */
    private static void file(HttpExchange x, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String code = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        JsonObject song;
        synchronized (api) {
            song = api.cat.songs.get(code);
            if (path.startsWith("apk/")) for (JsonElement e : api.cat.apk) {
                if (path.equals(str(e.getAsJsonObject(), "apkPath"))) {
                    send(x, 200, "application/vnd.android.package-archive", apk(e.getAsJsonObject()));
                    return;
                }
            }
        }
        if (song != null && path.equals("lrc/" + code + ".lrc") && song.has("lyrics")) {
            send(x, 200, "text/plain;charset=utf-8", lrc(song).getBytes(StandardCharsets.UTF_8));
        } else if (song != null && (path.equals("media/mv/" + name) && Catalogue.has(song, 1) || path.equals("media/audio/" + name) && Catalogue.has(song, 2))) {
            send(x, 200, "audio/wav", wav(code.hashCode(), path.startsWith("media/mv/") && num(song, "klok", 0) == 1));
        } else {
            send(x, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String lrc(JsonObject song) {
        JsonArray lines = song.getAsJsonArray("lyrics");
        String artist;
        synchronized (api) {
            artist = api.cat.artistName(str(song, "artist"));
        }
        StringBuilder b = new StringBuilder("[ti:" + str(song, "name") + "]\n[ar:" + artist + "]\n[00:00.00]" + str(song, "name") + " - " + artist + "\n");
        int time = num(song, "time", 60);
        for (int i = 0; i < lines.size(); i++) {
            int at = time * 100 * (i + 1) / (lines.size() + 1);
            b.append(String.format(Locale.US, "[%02d:%02d.%02d]", at / 6000, at / 100 % 60, at % 100)).append(lines.get(i).getAsString()).append('\n');
        }
        return b.toString();
    }

    /**
     * Three seconds of 8-bit stereo sound standing for a song's media (the stand-in draws no
     * video): a voice tone over a lower backing tone, on separate channels (left backing, right
     * voice: the players keep only the left channel for accompaniment) for a karaoke version,
     * mixed on both otherwise.
     */
    private static byte[] wav(int seed, boolean karaoke) {
        int rate = 8000, n = rate * 3;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        double voice = 300 + Math.abs(seed % 200), backing = voice / 2;
        for (int i = 0; i < n; i++) {
            double v = Math.sin(2 * Math.PI * voice * i / rate), k = Math.sin(2 * Math.PI * backing * i / rate);
            b.put((byte) (128 + 60 * (karaoke ? k : (v + k) / 2))).put((byte) (128 + 60 * (karaoke ? v : (v + k) / 2)));
        }
        return b.array();
    }

    /** A 16x9 PNG of one colour, taken from the image's path so that different images look different. */
    private static byte[] png(int seed) throws IOException {
        int w = 16, h = 9, rgb = 0x404040 | seed & 0x7f7f7f;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int i = 0; i < w; i++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(StandardCharsets.US_ASCII));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The update package: a zip that names the version it stands for (it installs nothing). */
    private static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Stand-in update package, versionCode " + num(version, "versionCode", 0) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Doubled slashes collapse and the leading slash goes: "/API_ROP//wall/detail/get" is "API_ROP/wall/detail/get". */
    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        p = p.startsWith("/") ? p.substring(1) : p;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    // ---- JSON helpers shared by Api and Catalogue ----

    /** A JSON object from name/value pairs. */
    static JsonObject o(Object... pairs) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) j.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return j;
    }

    /** A field as a string, "" when absent or null. */
    static String str(JsonObject j, String name) {
        JsonElement e = j == null ? null : j.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as an int (numbers and numeric strings), def when absent or not a number. */
    static int num(JsonObject j, String name, int def) {
        try {
            return Integer.parseInt(str(j, name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field as a list of strings: an array, or one non-empty string. */
    static List<String> list(JsonObject j, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = j.get(name);
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) out.add(i.isJsonNull() ? "" : i.getAsString());
        else if (!str(j, name).isEmpty()) out.add(str(j, name));
        return out;
    }
}
