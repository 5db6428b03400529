package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TV operator's backend (registration, boot settings, server time, feeds,
 * images). It is an HTTP proxy-style server: the app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), so each request arrives in absolute form and is answered by its
 * host and path, from the data files in stubs/backend and from the request itself.
 *
 * Run alone: java stubs.BackendServer [port]
 */
public class BackendServer {
    public static final String DATA_DIR_PROPERTY = "stubs.backend.dir";

    private final HttpServer mServer;
    private final File mDataDir;
    /** imei of each phone registered, with the id it was given */
    private final Map<String, String> mRegistered = new ConcurrentHashMap<String, String>();

    /** the newest release of the app, stubs/backend/update.json unless a test publishes another */
    private volatile JSONObject mRelease;

    /** makes release the newest one the update check answers; null goes back to update.json */
    public void setRelease(JSONObject release) throws Exception {
        mRelease = null == release ? new JSONObject(read("update.json")) : release;
    }

    /** the path and query of each request answered, in order */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    /** a test's answers in place of the backend's own: the body for a page (the path's last part) */
    public final Map<String, String> replies = new ConcurrentHashMap<String, String>();

    /** the on-demand catalogue of stubs/backend/catalogue.json */
    final Catalogue catalogue;
    /** the special pages */
    final Specials specials;
    /** the users' favourites and scores */
    final Sns sns = new Sns();

    public BackendServer(int port) throws Exception {
        mDataDir = new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/backend"));
        catalogue = new Catalogue(new JSONObject(read("catalogue.json")));
        mRelease = new JSONObject(read("update.json"));
        specials = new Specials(new JSONObject(read("specials.json")));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    public BackendServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** the id registration handed to the phone with this imei, or null */
    public String registeredId(String imei) {
        return mRegistered.get(imei);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(path + (null == uri.getRawQuery() ? "" : "?" + uri.getRawQuery()));
        try {
            String reply = replies.get(path.substring(path.lastIndexOf('/') + 1));
            String special = null == reply ? specials.answer(path, query) : null;
            if (null != reply) {
                sendJson(exchange, reply);
            } else if (null != special) {
                sendJson(exchange, special);
            } else if (path.endsWith("/mobile/register.json")) {
                sendJson(exchange, register(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString());
            } else if (path.endsWith("/mobile/boot.json")) {
                sendJson(exchange, boot(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString());
            } else if (path.endsWith("/epg/getServerTime.shtml")) {
                sendJson(exchange, new JSONArray().put(new JSONObject()
                        .put("serverTime", System.currentTimeMillis() / 1000)).toString());
            } else if (path.endsWith("/epg/getChannels.shtml")) {
                sendJson(exchange, read("channels.json"));
            } else if (path.endsWith("/epg/getAllDayPrograms.shtml")) {
                sendJson(exchange, programmes(query.get("uuid")).toString());
            } else if (path.endsWith("program!getMenuList.action")) {
                sendXml(exchange, catalogue.menus(query.get("parentCatgId")));
            } else if (path.endsWith("program!getMovieList.action")) {
                sendXml(exchange, catalogue.posters(query.get("catgId"), Integer.parseInt(query.get("pageNumber")),
                        Integer.parseInt(query.get("pageSize"))));
            } else if (path.endsWith("program!getMovieDetailList.action")) {
                sendXml(exchange, catalogue.detail(query.get("programSeriesId")));
            } else if (path.endsWith("program!getMicVideosList.action")) {
                sendXml(exchange, catalogue.microVideos(query.get("programSeriesId")));
            } else if (path.endsWith("/recommendlist.xml")) {
                sendXml(exchange, catalogue.recommend());
            } else if (path.endsWith("getSearchProgramSerialListByKeywordXML.action")) {
                sendXml(exchange, catalogue.search(query.get("keyword"), Integer.parseInt(query.get("startnum")),
                        Integer.parseInt(query.get("size"))));
            } else if (path.endsWith("/updateInfo/getUpdateInfo") || path.endsWith("/api/check_app_update")) {
                JSONObject release = mRelease;
                sendJson(exchange, (release.optString("packageName").equals(query.get("packageName")) ? release
                        : new JSONObject()).toString());
            } else if (path.endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        Files.readAllBytes(new File(mDataDir, "media/update.apk").toPath()));
            } else if (path.endsWith("/SW_sns_setObject.php")) {
                sendJson(exchange, sns.setObject(query).toString());
            } else if (path.endsWith("/statistics.php")) {
                sendJson(exchange, sns.score(query).toString());
            } else if (path.endsWith(".mp4") || path.endsWith(".m3u8")) {
                send(exchange, 200, "video/mp4", Files.readAllBytes(new File(mDataDir, "media/sample.mp4").toPath()));
            } else if (path.endsWith(".jpg") || path.endsWith(".png")) {
                sendImage(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** a phone with an imei gets an id made from it: 111 the first time, 112 after */
    /**
     * the channel's programmes for yesterday, today and tomorrow: each of channels.json's
     * programmes starts at its hour and runs until the next one (the last until midnight); one
     * marked "nourl" cannot be played
     */
    private JSONArray programmes(String uuid) throws Exception {
        JSONArray channels = new JSONArray(read("channels.json"));
        JSONArray days = new JSONArray();
        for (int c = 0; c < channels.length(); c++) {
            JSONObject channel = channels.getJSONObject(c);
            if (!channel.getString("uuid").equals(uuid)) {
                continue;
            }
            JSONArray schedule = channel.getJSONArray("programmes");
            for (int d = -1; d <= 1; d++) {
                java.time.ZonedDateTime midnight = java.time.LocalDate.now().plusDays(d)
                        .atStartOfDay(java.time.ZoneId.systemDefault());
                long day = midnight.toEpochSecond();
                JSONArray programs = new JSONArray();
                for (int i = 0; i < schedule.length(); i++) {
                    JSONArray entry = schedule.getJSONArray(i);
                    int id = (d + 1) * 100 + c * 10 + i;
                    long end = i + 1 < schedule.length() ? day + schedule.getJSONArray(i + 1).getInt(1) * 3600L
                            : midnight.plusDays(1).toEpochSecond();
                    programs.put(new JSONObject().put("programId", id).put("programName", entry.getString(0))
                            .put("startTime", day + entry.getInt(1) * 3600L).put("endTime", end)
                            .put("programUrl", entry.length() > 2 ? "" : "http://lookback.media.example/live/" + uuid + "/" + id + ".m3u8")
                            .put("urlType", entry.length() > 2 ? "none" : "m3u8").put("des", entry.getString(0)).put("desImg", channel.getString("logo")));
                }
                days.put(new JSONObject().put("playDate", day).put("programs", programs));
            }
        }
        return days;
    }

    private JSONObject register(JSONObject request) throws Exception {
        String imei = request.optString("imei");
        if (imei.isEmpty() || "null".equals(imei)) {
            return new JSONObject().put("result", "900").put("message", "imei missing");
        }
        String id = mRegistered.get(imei);
        String result = "112";
        if (null == id) {
            id = md5(imei + "|" + request.optString("mac"));
            mRegistered.put(imei, id);
            result = "111";
        }
        return new JSONObject().put("result", result).put("message", "ok").put("zalritixId", id);
    }

    /** the boot settings of stubs/backend/boot.json, for a phone of the known channel with an imei */
    private JSONObject boot(JSONObject request) throws Exception {
        String imei = request.optString("imei");
        if (imei.isEmpty() || "null".equals(imei)) {
            return new JSONObject().put("resultcode", "900").put("message", "imei missing");
        }
        JSONObject config = new JSONObject(read("boot.json"));
        if (!config.getString("channelId").equals(request.optString("channelId"))) {
            return new JSONObject().put("resultcode", "901").put("message", "unknown channel");
        }
        return new JSONObject().put("resultcode", "111").put("screenId", md5(imei).substring(0, 8))
                .put("zalritixId", request.optString("zalritixId")).put("sysconfig", config.getJSONArray("sysconfig"));
    }

    private void sendImage(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(mDataDir, "images/" + name);
        if (!file.isFile()) {
            file = new File(mDataDir, "images/placeholder.png");
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (null != rawQuery) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8118).start();
        System.out.println("backend stand-in on 127.0.0.1:" + server.getPort());
    }
}
