/*
 * PanelServer: a stand-in for the IPTV panel (Xtream-Codes-style API) the app talks to:
 *   /player_api.php   login (user_info + server_info) and the actions (categories, streams, vod/series info, EPG)
 *   /get.php          M3U playlist of the same streams
 *   /xmltv.php        XMLTV guide of the same EPG
 *   /live|movie|series/{u}/{p}/{id}.{ext}, /live/{u}/{p}/{id} (as .ts), /timeshift/{u}/{p}/{duration}/{start}/{id}.ts   stream paths (GET and HEAD)
 * plus a store details page stand-in (/store/details?id=, app update check), a licence-style
 * service that always refuses (/clients/{id}?key=) and placeholder images (/images/*.png).
 * Every answer is computed from the data file (panel.json next to this file) and the request.
 * JDK 17 only (com.sun.net.httpserver), one self-contained file, default package.
 *   run:   java stubs/panel/PanelServer.java stubs/panel/panel.json 8080     (port 0 = any free port)
 *   tests: PanelServer s = PanelServer.start("stubs/panel/panel.json", 0); s.port(); s.stop();
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanelServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
    private static final Pattern MEDIA = Pattern.compile("/(live|movie|series)/([^/]+)/([^/]+)/([^/.]+)(?:\\.(\\w+))?");
    private static final Pattern TIMESHIFT = Pattern.compile("/timeshift/([^/]+)/([^/]+)/(\\d+)/([^/]+)/([^/.]+)\\.(\\w+)");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataPath;
    private Map<String, Object> data;
    private long dataStamp = Long.MIN_VALUE;

    private PanelServer(Path dataPath, HttpServer http, ExecutorService pool) {
        this.dataPath = dataPath; this.http = http; this.pool = pool;
    }

    /** Starts the panel on 127.0.0.1:port (0 = a free port) answering from dataFile. */
    public static PanelServer start(String dataFile, int port) { return start(dataFile, port, "127.0.0.1"); }

    public static PanelServer start(String dataFile, int port, String bindAddress) {
        try {
            Path path = Paths.get(dataFile).toAbsolutePath();
            HttpServer http = HttpServer.create(new InetSocketAddress(bindAddress, port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "panel"); t.setDaemon(true); return t; });
            PanelServer s = new PanelServer(path, http, pool);
            s.data(); // fail early on a missing or broken data file
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        String file = args.length > 0 ? args[0] : "stubs/panel/panel.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        PanelServer s = start(file, port, args.length > 2 ? args[2] : "127.0.0.1");
        System.out.println("PanelServer listening on http://127.0.0.1:" + s.port() + "/ (data " + file + ")");
        System.out.println("port=" + s.port());
    }

    // ---------------------------------------------------------------- data

    private synchronized Map<String, Object> data() throws IOException {
        long stamp = Files.getLastModifiedTime(dataPath).toMillis();
        if (data == null || stamp != dataStamp) { // re-read when the file changes
            data = map(Json.parse(Files.readString(dataPath, StandardCharsets.UTF_8)));
            dataStamp = stamp;
        }
        return data;
    }

    private List<Map<String, Object>> list(String key) throws IOException { return maps(data().get(key)); }

    @SuppressWarnings("unchecked") static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked") static List<Map<String, Object>> maps(Object o) { return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>(); }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static long num(Object o) { try { return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o).trim()); } catch (NumberFormatException e) { return 0; } }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> without(Map<String, Object> m, String... keys) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        for (String k : keys) c.remove(k);
        return c;
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
        for (Map<String, Object> m : l) if (str(m.get(key)).equals(value)) return m;
        return null;
    }

    // ---------------------------------------------------------------- request plumbing

    private static final class Req {
        final HttpExchange ex; final String method, path, host, base; final Map<String, String> p;
        Req(HttpExchange ex, Map<String, String> p, String host, int port) {
            this.ex = ex; this.p = p; this.host = host;
            method = ex.getRequestMethod(); path = ex.getRequestURI().getPath();
            base = "http://" + host + ":" + port;
        }
        String get(String k) { return p.getOrDefault(k, ""); }
    }

    private void handle(HttpExchange ex) {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod()))
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = ex.getLocalAddress().getAddress().getHostAddress();
            else if (host.startsWith("[")) host = host.substring(0, host.indexOf(']') + 1);
            else if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
            route(new Req(ex, params, host, port()));
        } catch (Exception e) {
            try { send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally { ex.close(); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        }
    }

    private static void json(Req r, int code, Object value) throws IOException {
        StringBuilder b = new StringBuilder();
        Json.write(b, value, r.base);
        send(r.ex, code, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void text(Req r, int code, String type, String body) throws IOException {
        send(r.ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private void route(Req r) throws IOException {
        String p = r.path;
        if (p.equals("/player_api.php")) playerApi(r);
        else if (p.equals("/get.php")) playlist(r);
        else if (p.equals("/xmltv.php")) xmltv(r);
        else if (p.equals("/store/details")) store(r);
        else if (p.startsWith("/clients/")) json(r, 403, obj("error", "refused"));
        else if (p.startsWith("/images/") && p.endsWith(".png")) send(r.ex, 200, "image/png", PNG);
        else media(r);
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> user(Req r) throws IOException { return user(r.get("username"), r.get("password")); }

    private Map<String, Object> user(String u, String pw) throws IOException {
        Map<String, Object> m = u.isEmpty() ? null : find(list("users"), "username", u);
        return m != null && str(m.get("password")).equals(pw) ? m : null;
    }

    /** The status as the panel sees it now: an Active account past its exp_date is Expired. */
    static String status(Map<String, Object> u) {
        String s = str(u.get("status"));
        if ("Active".equals(s) && !str(u.get("exp_date")).isEmpty() && num(u.get("exp_date")) < now()) return "Expired";
        return s;
    }

    static boolean active(Map<String, Object> u) { return u != null && "Active".equals(status(u)); }

    static long now() { return System.currentTimeMillis() / 1000; }

    // ---------------------------------------------------------------- player_api.php

    private void playerApi(Req r) throws IOException {
        Map<String, Object> u = user(r);
        String action = r.get("action");
        if (u == null || (!action.isEmpty() && !active(u))) { json(r, 200, obj("user_info", obj("auth", 0))); return; }
        switch (action) {
            case "": json(r, 200, login(r, u)); break;
            case "get_live_categories": json(r, 200, list("live_categories")); break;
            case "get_vod_categories": json(r, 200, list("vod_categories")); break;
            case "get_series_categories": json(r, 200, list("series_categories")); break;
            case "get_live_streams": json(r, 200, filtered(r, "live_streams")); break;
            case "get_vod_streams": json(r, 200, filtered(r, "vod_streams", "info")); break;
            case "get_series": json(r, 200, filtered(r, "series", "seasons")); break;
            case "get_vod_info": json(r, 200, vodInfo(r.get("vod_id"))); break;
            case "get_series_info": json(r, 200, seriesInfo(r.get("series_id"))); break;
            case "get_short_epg": json(r, 200, epg(r.get("stream_id"), true, r.p.containsKey("limit") ? (int) num(r.get("limit")) : 4)); break;
            case "get_simple_data_table": json(r, 200, epg(r.get("stream_id"), false, Integer.MAX_VALUE)); break;
            default: json(r, 200, new ArrayList<>());
        }
    }

    private Map<String, Object> login(Req r, Map<String, Object> u) {
        long now = now();
        Map<String, Object> info = obj("username", str(u.get("username")), "password", str(u.get("password")), "message", "",
                "auth", 1, "status", status(u), "exp_date", u.get("exp_date"), "is_trial", str(u.get("is_trial")),
                "active_cons", str(u.get("active_cons")), "created_at", str(u.get("created_at")),
                "max_connections", str(u.get("max_connections")), "allowed_output_formats", List.of("m3u8", "ts"));
        // server_info has fixed values here: timezone "UTC", https_port "443" and rtmp_port "0",
        // with url taken from the request's Host header. A real panel reports its own configured
        // settings.
        Map<String, Object> server = obj("url", r.host, "port", String.valueOf(port()), "https_port", "443",
                "server_protocol", "http", "rtmp_port", "0", "timezone", "UTC", "timestamp_now", now,
                "time_now", TIME.format(Instant.ofEpochSecond(now)));
        return obj("user_info", info, "server_info", server);
    }

    private List<Map<String, Object>> filtered(Req r, String key, String... drop) throws IOException {
        String cat = r.get("category_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(key))
            if (cat.isEmpty() || str(m.get("category_id")).equals(cat)) out.add(without(m, drop));
        return out;
    }

    private Object vodInfo(String id) throws IOException {
        Map<String, Object> m = find(list("vod_streams"), "stream_id", id);
        if (m == null) return obj("info", new ArrayList<>(), "movie_data", new ArrayList<>());
        Map<String, Object> info = new LinkedHashMap<>(map(m.get("info")));
        info.putIfAbsent("name", m.get("name"));
        Map<String, Object> md = new LinkedHashMap<>();
        for (String k : new String[]{"stream_id", "name", "added", "category_id", "container_extension", "custom_sid", "direct_source"})
            md.put(k, m.get(k));
        return obj("info", info, "movie_data", md);
    }

    private Object seriesInfo(String id) throws IOException {
        Map<String, Object> s = find(list("series"), "series_id", id);
        if (s == null) return obj("seasons", new ArrayList<>(), "info", new ArrayList<>(), "episodes", new ArrayList<>());
        List<Map<String, Object>> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Map<String, Object> season : maps(s.get("seasons"))) {
            List<Map<String, Object>> eps = new ArrayList<>();
            for (Map<String, Object> e : maps(season.get("episodes"))) {
                Map<String, Object> c = new LinkedHashMap<>(e);
                c.put("season", season.get("season_number"));
                eps.add(c);
            }
            Map<String, Object> meta = without(season, "episodes");
            meta.put("episode_count", eps.size());
            meta.putIfAbsent("id", season.get("season_number"));
            meta.putIfAbsent("cover_big", season.get("cover"));
            seasons.add(meta);
            episodes.put(str(season.get("season_number")), eps);
        }
        return obj("seasons", seasons, "info", without(s, "seasons", "num"), "episodes", episodes);
    }

    // ---------------------------------------------------------------- EPG

    /** One programme, its times computed from its offset (minutes after the start of the current UTC hour). */
    private record Prog(String id, String channel, long start, long stop, String title, String desc) { }

    private List<Prog> programmes(String channel) throws IOException {
        long hour = now() / 3600 * 3600;
        List<Prog> out = new ArrayList<>();
        for (Map<String, Object> p : maps(map(data().get("epg")).get(channel))) {
            long start = hour + num(p.get("offset")) * 60;
            out.add(new Prog(str(p.get("id")), channel, start, start + num(p.get("minutes")) * 60, str(p.get("title")), str(p.get("description"))));
        }
        out.sort(Comparator.comparingLong(Prog::start));
        return out;
    }

    private Object epg(String streamId, boolean shortEpg, int limit) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> ch = find(list("live_streams"), "stream_id", streamId);
        if (ch != null) {
            long now = now();
            boolean archive = num(ch.get("tv_archive")) == 1;
            long archiveFrom = now - num(ch.get("tv_archive_duration")) * 86400;
            Base64.Encoder b64 = Base64.getEncoder();
            for (Prog p : programmes(str(ch.get("epg_channel_id")))) {
                if (out.size() >= limit) break;
                if (shortEpg && p.stop <= now) continue;
                Map<String, Object> e = obj("id", p.id, "epg_id", str(ch.get("stream_id")),
                        "title", b64.encodeToString(p.title.getBytes(StandardCharsets.UTF_8)), "lang", "en",
                        "start", TIME.format(Instant.ofEpochSecond(p.start)), "end", TIME.format(Instant.ofEpochSecond(p.stop)),
                        "description", b64.encodeToString(p.desc.getBytes(StandardCharsets.UTF_8)), "channel_id", p.channel,
                        "start_timestamp", String.valueOf(p.start), "stop_timestamp", String.valueOf(p.stop));
                if (!shortEpg) {
                    e.put("now_playing", p.start <= now && now < p.stop ? 1 : 0);
                    e.put("has_archive", archive && p.stop <= now && p.start >= archiveFrom ? 1 : 0);
                }
                out.add(e);
            }
        }
        return obj("epg_listings", out);
    }

    // ---------------------------------------------------------------- get.php, xmltv.php

    private String categoryName(String key, Object id) throws IOException {
        Map<String, Object> c = find(list(key), "category_id", str(id));
        return c == null ? "" : str(c.get("category_name"));
    }

    private void playlist(Req r) throws IOException {
        Map<String, Object> u = user(r);
        if (!active(u)) { text(r, 401, "text/plain; charset=utf-8", ""); return; }
        boolean plus = !"m3u".equals(r.get("type"));
        String out = r.get("output"), liveExt = "m3u8".equals(out) || "hls".equals(out) ? "m3u8" : "ts";
        String cred = "/" + r.get("username") + "/" + r.get("password") + "/";
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        for (Map<String, Object> s : list("live_streams"))
            entry(b, plus, s.get("epg_channel_id"), s.get("name"), s.get("stream_icon"), categoryName("live_categories", s.get("category_id")),
                    r.base + "/live" + cred + str(s.get("stream_id")) + "." + liveExt, r.base);
        for (Map<String, Object> s : list("vod_streams"))
            entry(b, plus, "", s.get("name"), s.get("stream_icon"), categoryName("vod_categories", s.get("category_id")),
                    r.base + "/movie" + cred + str(s.get("stream_id")) + "." + str(s.get("container_extension")), r.base);
        for (Map<String, Object> s : list("series"))
            for (Map<String, Object> season : maps(s.get("seasons")))
                for (Map<String, Object> e : maps(season.get("episodes")))
                    entry(b, plus, "", String.format("%s S%02dE%02d", str(s.get("name")), num(season.get("season_number")), num(e.get("episode_num"))),
                            s.get("cover"), categoryName("series_categories", s.get("category_id")),
                            r.base + "/series" + cred + str(e.get("id")) + "." + str(e.get("container_extension")), r.base);
        text(r, 200, "audio/x-mpegurl; charset=utf-8", b.toString());
    }

    private static void entry(StringBuilder b, boolean plus, Object tvgId, Object name, Object logo, String group, String url, String base) {
        String n = str(name);
        if (plus) b.append("#EXTINF:-1 tvg-id=\"").append(str(tvgId)).append("\" tvg-name=\"").append(n)
                .append("\" tvg-logo=\"").append(str(logo).replace("{base}", base)).append("\" group-title=\"").append(group).append("\",").append(n);
        else b.append("#EXTINF:-1,").append(n);
        b.append('\n').append(url).append('\n');
    }

    private void xmltv(Req r) throws IOException {
        if (!active(user(r))) { text(r, 401, "text/plain; charset=utf-8", ""); return; }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"PanelServer\">\n");
        List<String> channels = new ArrayList<>();
        for (Map<String, Object> s : list("live_streams")) {
            String id = str(s.get("epg_channel_id"));
            if (id.isEmpty() || channels.contains(id)) continue;
            channels.add(id);
            b.append("  <channel id=\"").append(xml(id)).append("\"><display-name>").append(xml(str(s.get("name"))))
                    .append("</display-name><icon src=\"").append(xml(str(s.get("stream_icon")).replace("{base}", r.base))).append("\"/></channel>\n");
        }
        for (String id : channels)
            for (Prog p : programmes(id))
                b.append("  <programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p.start))).append(" +0000\" stop=\"")
                        .append(XMLTV_TIME.format(Instant.ofEpochSecond(p.stop))).append(" +0000\" channel=\"").append(xml(id))
                        .append("\"><title>").append(xml(p.title)).append("</title><desc>").append(xml(p.desc)).append("</desc></programme>\n");
        text(r, 200, "application/xml; charset=utf-8", b.append("</tv>\n").toString());
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- streams, store, media

    private void media(Req r) throws IOException {
        Matcher m = MEDIA.matcher(r.path), t = TIMESHIFT.matcher(r.path);
        String kind, u, pw, id, ext;
        if (m.matches() && (m.group(5) != null || m.group(1).equals("live"))) { // a live path without extension is the .ts
            kind = m.group(1); u = m.group(2); pw = m.group(3); id = m.group(4); ext = m.group(5) == null ? "ts" : m.group(5); }
        else if (t.matches()) { kind = "timeshift"; u = t.group(1); pw = t.group(2); id = t.group(5); ext = t.group(6); }
        else { text(r, 404, "text/plain; charset=utf-8", "not found"); return; }
        Map<String, Object> user = user(u, pw);
        if (user == null || !known(kind, id)) { text(r, 404, "text/plain; charset=utf-8", "not found"); return; }
        if (!active(user)) { text(r, 403, "text/plain; charset=utf-8", "account " + status(user)); return; }
        // This is a fixed one-segment, two-second playlist with no end tag, pointing back at the
        // .ts path of the same channel. A real panel serves a rolling playlist of live segments.
        if (kind.equals("live") && ext.equals("m3u8")) { // a one-segment HLS playlist pointing at the .ts of the same channel
            text(r, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\n"
                    + r.base + "/live/" + u + "/" + pw + "/" + id + ".ts\n");
            return;
        }
        // Every known live channel, film, episode and timeshift path gets the same sample bytes,
        // whatever the id or extension. A real panel sends the content of that stream.
        send(r.ex, 200, "video/mp2t", sample());
    }

    private boolean known(String kind, String id) throws IOException {
        switch (kind) {
            case "live": return find(list("live_streams"), "stream_id", id) != null;
            case "movie": return find(list("vod_streams"), "stream_id", id) != null;
            // A timeshift path only needs a channel with tv_archive set to 1. The duration and
            // start taken from the path are ignored, whereas a real panel serves the archived
            // window they name.
            case "timeshift": { Map<String, Object> ch = find(list("live_streams"), "stream_id", id); return ch != null && num(ch.get("tv_archive")) == 1; }
            default:
                for (Map<String, Object> s : list("series"))
                    for (Map<String, Object> season : maps(s.get("seasons")))
                        if (find(maps(season.get("episodes")), "id", id) != null) return true;
                return false;
        }
    }

    /** sample.ts next to the data file; if it is missing, 16 MPEG-TS null packets made on the fly. */
    private byte[] sample() throws IOException {
        Path f = dataPath.getParent().resolve("sample.ts");
        if (Files.isRegularFile(f)) return Files.readAllBytes(f);
        byte[] b = new byte[16 * 188];
        Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < b.length; i += 188) { b[i] = 0x47; b[i + 1] = 0x1F; b[i + 2] = (byte) 0xFF; b[i + 3] = 0x10; }
        return b;
    }

    /**
     * The id is never looked up, so any non-empty id gets a page showing store_version. A real
     * store page is not found for an unknown app. Only a name heading and a Current Version row
     * are produced.
     */
    private void store(Req r) throws IOException {
        String id = r.get("id");
        if (id.isEmpty()) { text(r, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>"); return; }
        String v = xml(str(data().get("store_version")));
        text(r, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + xml(id)
                + " - Apps</title></head><body>\n<h1 itemprop=\"name\">" + xml(id) + "</h1>\n<div>" + "<div class=\"hAyfc\"></div>".repeat(3)
                + "<div class=\"hAyfc\"><span>Current Version</span><span><div><span>" + v + "</span></div></span></div></div>\n</body></html>\n");
    }

    // ---------------------------------------------------------------- JSON

    /** A compact recursive-descent JSON reader (objects keep their key order; integers become Long) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw j.err("trailing text");
            return v;
        }

        private IllegalArgumentException err(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private void expect(char c) { ws(); if (i >= s.length() || s.charAt(i) != c) throw err("expected '" + c + "'"); i++; }

        private Object value() {
            ws();
            if (i >= s.length()) throw err("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (i < s.length() && s.charAt(i) == '}') { i++; return m; }
                do { ws(); String k = string(); expect(':'); m.put(k, value()); ws(); } while (i < s.length() && s.charAt(i) == ',' && ++i > 0);
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (i < s.length() && s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); ws(); } while (i < s.length() && s.charAt(i) == ',' && ++i > 0);
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw err("unexpected '" + c + "'");
            try { return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n); }
            catch (NumberFormatException e) { throw err("bad number " + n); }
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw err("expected string");
            StringBuilder b = new StringBuilder();
            for (i++; ; ) {
                if (i >= s.length()) throw err("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        /** Writes v as JSON; "{base}" inside strings becomes base (http://host:port of the request). */
        static void write(StringBuilder b, Object v, String base) {
            if (v == null) b.append("null");
            else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue(), base);
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                boolean first = true;
                for (Object o : (Collection<?>) v) { if (!first) b.append(','); first = false; write(b, o, base); }
                b.append(']');
            } else if (v instanceof Number || v instanceof Boolean) b.append(v);
            else quote(b, base == null ? String.valueOf(v) : String.valueOf(v).replace("{base}", base));
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
