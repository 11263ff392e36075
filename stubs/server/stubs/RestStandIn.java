// A stand-in for the app's REST server, which cannot be had: a small working HTTPS server on port
// 443 used by the tests and the launcher. It serves every one of the app's REST hosts (they resolve
// to this machine) with the same paths. Nothing is canned: each answer is computed from the
// catalog (system property stubs.catalog) and the plays recorded while it runs.
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.stream.*;

/**
 * Reads the catalog once per class loader, checks that every album track and seed play names a
 * known song, and turns each seed play into dated entries counted back from the moment of loading.
 * start() builds the instance, but only the first class loader binds port 443 and stores the
 * posted-play list in the system properties, and later loaders pick that list up. Each request
 * goes through handle(): it may first be cut by dropRequests, then it is sent to serveMedia or
 * route, and any ApiError or RuntimeException is answered as a JSON error body. Play counts and
 * rankings are recomputed on every request from the seed plays and the posted plays, and the
 * posted plays are held only in memory while the JVM runs.
 */
public final class RestStandIn {
    public static final String AUDIO_BASE = "https://www.music-site.example/media/songs/";   // + id + ".wav"
    public static final String COVER_BASE = "https://www.music-portal.example/media/covers/"; // + name + ".png"
    public static final String PERMALINK_BASE = "https://www.music-site.example/songs/";      // + slug + "/"
    private static final String API = "/wp-json/vl-rest/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // The server and the posted plays are kept in the system properties, so a second class loader
    // (another Robolectric sandbox) finds the server already bound to 443 and sees the same plays.
    private static final String SHARED = "stubs.RestStandIn.shared";
    private static RestStandIn instance;

    // The catalog, as read by Gson.
    static final class Song { int id; String title, singer, cover, date; boolean featured; int plays, downloads; }
    static final class Track { int song; String featuredArtists = ""; }
    static final class Album { int id; String title, singer, cover; boolean featured; List<Track> tracks; }
    static final class Artist { int id; String name, cover, content; boolean featured; }
    static final class Slide { int id; String title, cover; }
    static final class Seed { int song, daysAgo, count = 1; }
    static final class Catalog {
        Map<String, String> covers; List<Song> songs; List<Album> albums; List<Artist> artists;
        List<Slide> slides; List<Seed> seedPlays;
    }

    /** Thrown by a route; answered as a WordPress-style error body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final String code;
        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalog catalog;
    private final Map<Integer, Song> songsById = new LinkedHashMap<>();
    private final List<Object[]> seedPlays = new ArrayList<>(); // {Integer song id, LocalDateTime}
    private final List<Map<String, String>> posted;           // {id, date, action}, as the app sent them
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger dropped = new java.util.concurrent.atomic.AtomicInteger();

    private RestStandIn(List<Map<String, String>> posted) throws IOException {
        this.posted = posted;
        try (Reader in = Files.newBufferedReader(Paths.get(property("stubs.catalog")), StandardCharsets.UTF_8)) {
            catalog = gson.fromJson(in, Catalog.class);
        }
        for (Song s : catalog.songs) songsById.put(s.id, s);
        for (Album a : catalog.albums) for (Track t : a.tracks) knownSong(t.song, "album " + a.id);
        LocalDateTime now = LocalDateTime.now();
        for (Seed p : catalog.seedPlays) {
            knownSong(p.song, "seed play");
            for (int i = 0; i < p.count; i++) seedPlays.add(new Object[] {p.song, now.minusDays(p.daysAgo)});
        }
    }

    /** Starts the server once (later calls, from any class loader, reuse it) and returns it. */
    @SuppressWarnings("unchecked")
    public static synchronized RestStandIn start() {
        if (instance != null) return instance;
        synchronized (System.class) {
            Properties props = System.getProperties();
            List<Map<String, String>> shared = (List<Map<String, String>>) props.get(SHARED);
            try {
                instance = new RestStandIn(shared != null ? shared : Collections.synchronizedList(new ArrayList<>()));
                if (shared == null) {
                    instance.listen();
                    props.put(SHARED, instance.posted);
                    // The hosts file is read once here, into the JVM's address cache (kept for good
                    // with -Dsun.net.inetaddr.ttl=-1): a read on a thread that the player has
                    // interrupted, to cancel a load, would fail and leave a host unresolved.
                    for (String host : new String[] {"www.music-portal.example", "www.music-site.example",
                            "www.music-api.example", "api.music-search.example"}) {
                        java.net.InetAddress.getAllByName(host);
                    }
                }
            } catch (Exception e) {
                instance = null;
                throw new IllegalStateException("REST stand-in could not start: " + e, e);
            }
        }
        return instance;
    }

    /** The plays posted to song-opt/ so far, oldest first: maps with "id", "date" and "action". */
    public List<Map<String, String>> plays() {
        synchronized (posted) {
            return posted.stream().map(m -> Collections.unmodifiableMap(new LinkedHashMap<>(m))).collect(Collectors.toList());
        }
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(property("stubs.keystore"))) { keys.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rest-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(server::start, "rest-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /**
     * The connections of the next requests are cut with no answer, as a network failure would
     * (a client may try a request again once on a new connection).
     */
    public void dropRequests(int count) {
        dropped.set(count);
    }

    private void handle(HttpExchange ex) throws IOException {
        if (dropped.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            throw new IOException("connection cut");
        }
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path);
            } else if (path.startsWith(API)) {
                String method = ex.getRequestMethod();
                JsonElement answer = route(method, path.substring(API.length()).replaceAll("^/+|/+$", ""),
                        query(ex), method.equals("POST") ? ex.getRequestBody().readAllBytes() : null);
                sendJson(ex, 200, answer);
            } else {
                throw noRoute();
            }
        } catch (ApiError e) {
            sendJson(ex, e.status, obj("code", e.code, "message", e.getMessage(), "data", obj("status", e.status)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, obj("code", "internal_server_error", "message", String.valueOf(e), "data", obj("status", 500)));
        } catch (IOException e) {
            // the client went away mid-answer (a player closing a stream does): nothing to tell it
        } finally {
            ex.close();
        }
    }

    private JsonElement route(String method, String route, Map<String, String> q, byte[] body) {
        String[] p = route.split("/");
        String what = p[0], sub = p.length > 1 ? p[1] : "";
        if (method.equals("POST") && route.equals("song-opt")) return recordPlay(body);
        if (!method.equals("GET")) throw noRoute();
        if (p.length == 3 && sub.equals("featured")) {
            int limit = pathNumber(p[2]);
            if (what.equals("songs")) return list(catalog.songs.stream().filter(s -> s.featured), limit, this::song);
            if (what.equals("albums")) return list(catalog.albums.stream().filter(a -> a.featured), limit, this::album);
            if (what.equals("artists")) return list(catalog.artists.stream().filter(a -> a.featured), limit, this::artist);
        }
        if (p.length == 3 && what.equals("songs") && sub.equals("latest")) return list(newestFirst(), pathNumber(p[2]), this::song);
        if (p.length == 2 && what.equals("slides")) return list(catalog.slides.stream(), pathNumber(sub), this::slide);
        if (p.length == 2 && what.equals("songs") && sub.equals("topSongs"))
            return list(ranking(q.getOrDefault("period", "week")).stream(), number(q, "limit", 10), this::song);
        if (p.length == 2 && what.equals("songs") && sub.equals("trending"))
            return list(page(ranking(q.getOrDefault("period", "week")).stream(), q), 10, this::song);
        if (p.length == 1) switch (what) {
            case "songs": return list(page(newestFirst(), q), 10, this::song);
            case "albums": return list(page(catalog.albums.stream(), q), 10, this::album);
            case "artists": return list(page(catalog.artists.stream(), q), 10, this::artist);
            case "search": {
                String query = q.get("query"), lower = required(query == null ? null : query.trim(), "query").toLowerCase(Locale.ROOT);
                return obj("query", query,
                        "songs", list(catalog.songs.stream().filter(s -> has(s.title, lower) || has(s.singer, lower)), 99, this::song),
                        "albums", list(catalog.albums.stream().filter(a -> has(a.title, lower)), 99, this::album),
                        "artists", list(catalog.artists.stream().filter(a -> has(a.name, lower)), 99, this::artist));
            }
            case "song": {
                String purl = required(q.get("purl"), "purl").replaceAll("/+$", "");
                return list(catalog.songs.stream().filter(s -> permalink(s).replaceAll("/+$", "").equals(purl)), 1, this::song);
            }
        }
        throw noRoute();
    }

    private JsonObject recordPlay(byte[] body) {
        JsonObject in;
        try {
            in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "rest_invalid_json", "Invalid JSON body passed.");
        }
        List<String> missing = new ArrayList<>();
        Map<String, String> play = new LinkedHashMap<>();
        for (String key : List.of("id", "date", "action")) {
            JsonElement v = in.get(key);
            if (v == null || !v.isJsonPrimitive() || v.getAsString().trim().isEmpty()) missing.add(key);
            else play.put(key, v.getAsString().trim());
        }
        if (!missing.isEmpty())
            throw new ApiError(400, "rest_missing_callback_param", "Missing parameter(s): " + String.join(", ", missing));
        Song song;
        try {
            song = songsById.get(new java.math.BigDecimal(play.get("id")).intValueExact());
        } catch (ArithmeticException | NumberFormatException e) {
            song = null;
        }
        if (song == null) throw new ApiError(404, "rest_song_invalid", "Invalid song id.");
        if (playDate(play.get("date")) == null)
            throw new ApiError(400, "rest_invalid_param", "Invalid parameter(s): date");
        play.put("id", String.valueOf(song.id));
        posted.add(play);
        return obj("id", song.id, "plays", playcount(song));
    }

    // ---- rankings and counts ----

    /** Every play with its date: the catalog's seed plays and the posted ones. */
    private List<Object[]> allPlays() {
        List<Object[]> all = new ArrayList<>(seedPlays);
        for (Map<String, String> p : plays()) all.add(new Object[] {Integer.valueOf(p.get("id")), playDate(p.get("date"))});
        return all;
    }

    /** Songs with plays in the period, most played first (ties: lower id first). */
    private List<Song> ranking(String period) {
        int days;
        if (period.equals("week")) days = 7;
        else if (period.equals("month")) days = 30;
        else throw new ApiError(400, "rest_invalid_param", "Invalid parameter(s): period");
        LocalDateTime since = LocalDateTime.now().minusDays(days);
        Map<Integer, Integer> counts = new HashMap<>();
        for (Object[] p : allPlays()) if (!((LocalDateTime) p[1]).isBefore(since)) counts.merge((Integer) p[0], 1, Integer::sum);
        return counts.keySet().stream()
                .sorted(Comparator.comparing((Integer id) -> -counts.get(id)).thenComparing(id -> id))
                .map(songsById::get).collect(Collectors.toList());
    }

    private int playcount(Song s) {
        return s.plays + (int) allPlays().stream().filter(p -> p[0].equals(s.id)).count();
    }

    private Stream<Song> newestFirst() {
        return catalog.songs.stream().sorted(Comparator.comparing((Song s) -> s.date).reversed());
    }

    private <T> Stream<T> page(Stream<T> all, Map<String, String> q) {
        return all.skip(10L * number(q, "page", 0));
    }

    // ---- JSON shapes the app reads ----

    private JsonObject song(Song s) {
        return obj("id", s.id, "title", s.title, "singer", s.singer, "cover", coverUrl(s.cover),
                "link", AUDIO_BASE + s.id + ".wav", "playcount", String.valueOf(playcount(s)),
                "dlcount", String.valueOf(s.downloads), "date", s.date, "permalink", permalink(s), "featured", s.featured);
    }

    private JsonObject album(Album a) {
        JsonArray tracks = new JsonArray();
        int total = 0;
        for (Track t : a.tracks) {
            Song s = songsById.get(t.song);
            int plays = playcount(s);
            total += plays;
            tracks.add(obj("id", s.id, "title", s.title, "featuredArtists", t.featuredArtists == null ? "" : t.featuredArtists,
                    "link", AUDIO_BASE + s.id + ".wav", "playcount", String.valueOf(plays)));
        }
        return obj("id", a.id, "title", a.title, "singer", a.singer, "cover", coverUrl(a.cover),
                "playcount", String.valueOf(total), "songsArray", tracks, "featured", a.featured);
    }

    private JsonObject artist(Artist a) {
        return obj("id", a.id, "name", a.name, "cover", coverUrl(a.cover), "content", a.content, "featured", a.featured);
    }

    private JsonObject slide(Slide s) {
        return obj("id", s.id, "title", s.title, "cover", coverUrl(s.cover)); // a null title is left out
    }

    private static <T> JsonArray list(Stream<T> items, long limit, Function<T, JsonObject> shape) {
        JsonArray out = new JsonArray();
        items.limit(limit).map(shape).forEach(out::add);
        return out;
    }

    /** A JSON object from name, value pairs; values other than JSON elements go through Gson. */
    private JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : gson.toJsonTree(pairs[i + 1]));
        return o;
    }

    // ---- media ----

    private void serveMedia(HttpExchange ex, String path) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) throw noRoute();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/media/songs/") && name.matches("\\d{1,9}\\.wav") && songsById.containsKey(Integer.valueOf(name.replace(".wav", "")))) {
            Media.send(ex, media.computeIfAbsent(name, n -> Media.wav(Integer.parseInt(n.replace(".wav", "")))), "audio/wav");
        } else if (path.startsWith("/media/covers/") && name.endsWith(".png") && catalog.covers.containsKey(name.replace(".png", ""))) {
            String colour = catalog.covers.get(name.replace(".png", ""));
            Media.send(ex, media.computeIfAbsent(name, n -> Media.png(Integer.parseInt(colour.substring(1), 16))), "image/png");
        } else {
            throw new ApiError(404, "rest_no_route", "No such media.");
        }
    }

    // ---- helpers ----

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        sendBody(ex, status, bytes, 0, bytes.length);
    }

    /** Sends len bytes of data from off. */
    static void sendBody(HttpExchange ex, int status, byte[] data, int off, int len) throws IOException {
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        try (OutputStream out = ex.getResponseBody()) { out.write(data, off, len); }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static int number(Map<String, String> q, String key, int fallback) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) return fallback;
        if (!v.matches("\\d{1,9}")) throw new ApiError(400, "rest_invalid_param", "Invalid parameter(s): " + key);
        return Integer.parseInt(v);
    }

    private static int pathNumber(String v) {
        if (!v.matches("\\d{1,9}")) throw noRoute();
        return Integer.parseInt(v);
    }

    private static String required(String v, String name) {
        if (v == null || v.isEmpty()) throw new ApiError(400, "rest_missing_callback_param", "Missing parameter(s): " + name);
        return v;
    }

    private static LocalDateTime playDate(String v) {
        try {
            return LocalDateTime.parse(v, DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean has(String text, String lowerQuery) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerQuery);
    }

    private static String permalink(Song s) {
        return PERMALINK_BASE + s.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "/";
    }

    private static String coverUrl(String name) {
        return COVER_BASE + name + ".png";
    }

    private void knownSong(int id, String where) {
        if (!songsById.containsKey(id)) throw new IllegalStateException("catalog: " + where + " names unknown song " + id);
    }

    private static ApiError noRoute() {
        return new ApiError(404, "rest_no_route", "No route was found matching the URL and request method.");
    }

    private static String property(String name) {
        String v = System.getProperty(name);
        if (v == null) throw new IllegalStateException("system property " + name + " is not set");
        return v;
    }
}
