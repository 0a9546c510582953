/*
 * Stand-in for the radio's servers, for tests and local runs only.
 *
 * The app calls fixed host names (www.radio-host.example, cdnapi.radio-host.example,
 * cdn.radio-host.example, api.radio-network.example, stream.radio-network.example, cdn.example).
 * Those servers can't be had, so this one program answers for all of them on 127.0.0.1: the JVM
 * that runs the app maps the names here with -Djdk.net.hosts.file=stubs/server/hosts and trusts
 * this server's self-signed certificate with -Djavax.net.ssl.trustStore=target/stub-server/truststore.p12.
 *
 * It stands in for: the v2 JSON API (config, palinsesto, playlist, musiclog, podcast, login, likes,
 * favourites), the listener messages (list and send, text or audio upload), the network channel API,
 * the live HLS streams (generated silent AAC with timed ID3 song metadata, the song changing with the
 * clock), the on-demand MP3s (generated silent CBR MP3, byte ranges) and the cover images
 * (generated solid-colour pictures). All data comes from the files in stubs/server/data.
 *
 * Run from the project directory with the JDK only:  java stubs/server/RadioServer.java
 * Options (system properties): -Dradio.httpPort=80 -Dradio.httpsPort=443 -Dradio.root=<project dir>
 * At first start it makes its certificate with keytool into target/stub-server/keystore.p12 and
 * writes target/stub-server/truststore.p12 (password changeit) for the app's JVM.
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server is static state plus static methods. main loads the data files and sets up TLS, then
 * both listeners pass every request to handle. handle parses a Req, picks an answer in route or
 * api, and writes the Resp back. Request threads write the shared collections below, so each one
 * is either a concurrent map or guarded by the lock named where it is used.
 */
public class RadioServer {

    /**
     * A request whose Host is one of these names is routed by that name, and any other host
     * matches all routes (see Req.is). The same list goes into the certificate's subject
     * alternative names, and coversHosts makes a new certificate when one of them is absent.
     */
    static final List<String> HOSTS = List.of("www.radio-host.example", "cdnapi.radio-host.example",
            "cdn.radio-host.example", "api.radio-network.example", "stream.radio-network.example", "cdn.example");
    /**
     * WWW is plain http, while CDN and NETWORK_API are https; links built from them in the answers
     * keep that scheme, so the app reaches the matching listener.
     */
    static final String WWW = "http://www.radio-host.example", CDN = "https://cdn.radio-host.example",
            NETWORK_API = "https://api.radio-network.example/v1/network";
    /**
     * Protects both key stores and the key itself; keytool, load and sslContext must all use this
     * same value.
     */
    static final String PASSWORD = "changeit";
    /**
     * Every date and clock time in the answers is computed in this zone, so it follows the zone's
     * daylight-saving rules: schedule days, music log times, message times and podcast days.
     */
    static final ZoneId ROME = ZoneId.of("Europe/Rome");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Every user's like and dislike store holds exactly these groups, and updateLikes reads only
     * these keys from a posted body, ignoring any others.
     */
    static final List<String> LIKE_GROUPS = List.of("songLikes", "programLikes", "podcastLikes",
            "conduttoreLikes", "commentoLikes", "programReaction");

    // Live stream: each segment holds 96 AAC frames of 1024 samples at 48 kHz = exactly 2.048 s;
    // the segment number is wall time / 2.048 s, and segment n carries song [n % songs].
    static final long SEGMENT_MS = 2048;
    /**
     * WINDOW is how many segments the live playlist lists, the newest being the segment playing
     * now.
     */
    static final int FRAMES_PER_SEGMENT = 96, WINDOW = 5;
    /**
     * Segments in 24 hours, rounded down: 86,400,000 / 2048 = 42,187. Segment numbers and guids
     * older than this are refused.
     */
    static final long DAY_SEGMENTS = 86_400_000L / SEGMENT_MS;

    // Data from the files, and what the server learns while running
    static Map<String, Object> config;
    /**
     * loadData parses these once, before the listeners start, and they are only read afterwards,
     * so request threads share them without locking.
     */
    static List<Map<String, Object>> songs, programmes, categories, channels, users;
    /**
     * Guarded by synchronizing on this list; after start-up, nextMessageId is also changed only
     * under that lock.
     */
    static final List<Map<String, Object>> messages = new ArrayList<>();        // oldest first
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();        // msg_id -> audio
    /**
     * Filled by login. A user may hold several tokens, and none is removed while the server runs.
     */
    static final Map<String, Integer> tokens = new ConcurrentHashMap<>();        // token -> user id
    /**
     * Keyed by user id, then by like group. Both maps and their sets are read and changed only
     * while holding the lock on likes, even for dislikes.
     */
    static final Map<Integer, Map<String, Set<String>>> likes = new HashMap<>(), dislikes = new HashMap<>();
    /**
     * Caches of generated bytes, filled on first request and kept for the life of the process.
     */
    static final Map<String, byte[]> images = new ConcurrentHashMap<>(), mp3s = new ConcurrentHashMap<>();
    static int nextMessageId;
    static final SecureRandom random = new SecureRandom();

    /**
     * Order matters: the data must be loaded before any listener starts, because handlers read it
     * without locks, and the key store must exist before the HTTPS listener is configured.
     */
    public static void main(String[] args) throws Exception {
        // Set before any AWT class is used, so image() can draw and encode pictures without a
        // display.
        System.setProperty("java.awt.headless", "true");
        // radio.root is the base for the data folder and the certificate folder; by default it is
        // the working directory.
        Path root = Paths.get(System.getProperty("radio.root", ".")).toAbsolutePath().normalize();
        loadData(root.resolve("stubs/server/data"));
        SSLContext ssl = sslContext(root.resolve("target/stub-server"));

        // Both listeners bind to loopback only, so other machines cannot reach them; 64 is the
        // connection backlog.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("radio.httpPort", 80)), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("radio.httpsPort", 443)), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Each listener gets its own cached thread pool, so requests run in parallel; without an
        // executor, the server would run every handler on its single dispatch thread.
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", RadioServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("RadioServer ready: http " + http.getAddress() + ", https " + https.getAddress());
    }

    // ---------------------------------------------------------------- data

    @SuppressWarnings("unchecked")
    static void loadData(Path dir) throws IOException {
        // Each file must hold the JSON shape cast here: an object for config and arrays of objects
        // for the rest. Any other shape throws ClassCastException, and the server does not start.
        config = (Map<String, Object>) Json.parse(Files.readString(dir.resolve("config.json")));
        songs = (List<Map<String, Object>>) Json.parse(Files.readString(dir.resolve("playlist.json")));
        programmes = (List<Map<String, Object>>) Json.parse(Files.readString(dir.resolve("palinsesto.json")));
        categories = (List<Map<String, Object>>) Json.parse(Files.readString(dir.resolve("podcasts.json")));
        channels = (List<Map<String, Object>>) Json.parse(Files.readString(dir.resolve("channels.json")));
        users = (List<Map<String, Object>>) Json.parse(Files.readString(dir.resolve("users.json")));
        // Every user gets the full set of groups for likes and dislikes, even when the file has
        // none, so later code can call get(group) without null checks.
        for (Map<String, Object> user : users) {
            int id = userId(user);
            likes.put(id, likeSets((Map<String, Object>) user.get("likes")));
            dislikes.put(id, likeSets((Map<String, Object>) user.get("dislikes")));
        }
        long now = System.currentTimeMillis();
        // Seed messages are dated relative to start-up: minutes_ago 90 gives a send time 90 ×
        // 60,000 ms before now, so the list always looks recent. msg_id and rds_user_id must be
        // numeric strings.
        for (Map<String, Object> seed : (List<Map<String, Object>>) Json.parse(Files.readString(dir.resolve("messages.json")))) {
            long minutesAgo = ((Number) seed.getOrDefault("minutes_ago", 0L)).longValue();
            // userById gives null for an id that is not in users.json; avatar then builds the file
            // name from the id itself.
            Map<String, Object> user = userById(Integer.parseInt((String) seed.get("rds_user_id")));
            messages.add(message((String) seed.get("msg_id"), (String) seed.get("rds_user_id"), (String) seed.get("nickname"),
                    avatar(user, (String) seed.get("rds_user_id")), (String) seed.get("message"), "text", "",
                    now - minutesAgo * 60_000));
            // Leaves nextMessageId one past the largest seed id (seeds 3 and 7 give 8), so ids
            // from sendMessage never collide with a seed. With no seeds, it stays 0.
            nextMessageId = Math.max(nextMessageId, Integer.parseInt((String) seed.get("msg_id")) + 1);
        }
    }

    /**
     * Builds one ordered set per group in LIKE_GROUPS, filled from stored when stored has that
     * group. Insertion order is kept, and duplicate ids collapse into one. Groups in stored that
     * are not in LIKE_GROUPS are dropped.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Set<String>> likeSets(Map<String, Object> stored) {
        Map<String, Set<String>> sets = new LinkedHashMap<>();
        for (String group : LIKE_GROUPS) {
            sets.put(group, new LinkedHashSet<>());
            if (stored != null && stored.get(group) != null) sets.get(group).addAll((List<String>) stored.get(group));
        }
        return sets;
    }

    /**
     * The id sits inside the user's profile object. JSON numbers arrive as Long, hence the cast to
     * Number.
     */
    static int userId(Map<String, Object> user) {
        return ((Number) profile(user).get("rds_user_id")).intValue();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> profile(Map<String, Object> user) {
        return (Map<String, Object>) user.get("profile");
    }

    /**
     * Linear search over users; null when no user has that id.
     */
    static Map<String, Object> userById(int id) {
        for (Map<String, Object> user : users) if (userId(user) == id) return user;
        return null;
    }

    /** The user named by the user_id query parameter; 401 when there is none. */
    static Map<String, Object> queryUser(Req r) {
        try {
            // A missing user_id becomes "" and fails parsing like any non-number, so missing,
            // non-numeric and unknown ids all end in the same 401.
            Map<String, Object> user = userById(Integer.parseInt(r.query.getOrDefault("user_id", "")));
            if (user != null) return user;
        } catch (NumberFormatException ignored) { }
        throw new HttpError(401, "unknown user");
    }

    /**
     * Uses the username when the user is known and the given id otherwise, so seed messages from
     * unknown users still get an avatar link; image() answers any such name.
     */
    static String avatar(Map<String, Object> user, String id) {
        return CDN + "/covers/avatar-" + (user != null ? user.get("username") : id) + ".png";
    }

    /**
     * Song ids are compared as strings; null when none matches.
     */
    static Map<String, Object> song(String id) {
        for (Map<String, Object> song : songs) if (song.get("id").equals(id)) return song;
        return null;
    }

    /**
     * Case-insensitive, so "dsr" from a URL and "DSR" from the data find the same channel.
     */
    static Map<String, Object> channel(String appId) {
        for (Map<String, Object> c : channels) if (((String) c.get("appID")).equalsIgnoreCase(appId)) return c;
        return null;
    }

    /**
     * The size goes into the query string, where image() reads it back.
     */
    static String cover(Map<String, Object> song, int size) {
        return CDN + "/covers/" + song.get("cover") + ".png?size=" + size;
    }

    // ---------------------------------------------------------------- the clock: what is on air

    static long segmentNow() {
        // floorDiv gives every millisecond the same numbering: segment n covers [n × 2048, (n + 1)
        // × 2048) ms since the epoch.
        return Math.floorDiv(System.currentTimeMillis(), SEGMENT_MS);
    }

    /** The song that segment seq of a channel carries: the playlist in order, each channel shifted. */
    static Map<String, Object> songAt(String appId, long seq) {
        // Each channel starts 3 songs further along the playlist than the one before it. Example:
        // with 10 songs, the channel at index 1 and seq 100 gives (100 + 3) mod 10 = song 3. An
        // unknown appId gives index -1 and a shift of -3; floorMod keeps the index in 0..size-1
        // either way.
        int shift = 3 * channels.indexOf(channel(appId));
        return songs.get((int) Math.floorMod(seq + shift, (long) songs.size()));
    }

    /**
     * parseGuid reverses this. The lowercase appId is what GUID's [a-z]+ accepts.
     */
    static String guid(String appId, long seq) {
        return appId.toLowerCase() + "-" + seq;
    }

    static final Pattern GUID = Pattern.compile("([a-z]+)-(\\d+)");

    /** A guid the stream has carried (up to a day ago) or is about to carry: {appId, seq}; else null. */
    static Object[] parseGuid(String guid) {
        // A null guid is matched as an empty string, which fails, so the result is null.
        Matcher m = GUID.matcher(guid == null ? "" : guid);
        if (!m.matches() || channel(m.group(1)) == null) return null;
        long seq = Long.parseLong(m.group(2)), now = segmentNow();
        // The appId comes back uppercased, as in the channel data. Two segments ahead are allowed,
        // so a guid for a coming song is still valid: with now = 1000, seq 1002 is accepted and
        // 1003 is not.
        return seq > now + 2 || seq < now - DAY_SEGMENTS ? null : new Object[] {m.group(1).toUpperCase(), seq};
    }

    static ZonedDateTime segmentTime(long seq) {
        // Segment start as wall time in Rome; seq 0 starts at the epoch.
        return Instant.ofEpochMilli(seq * SEGMENT_MS).atZone(ROME);
    }

    /**
     * The entry for one segment's song. The start is that segment's start and the end is the next
     * segment's start, both HH:mm:ss in Rome, and the date is the start's date. idsong must be a
     * numeric string, since it is sent as a number.
     */
    static Map<String, Object> musicLog(String appId, long seq) {
        Map<String, Object> song = songAt(appId, seq);
        ZonedDateTime start = segmentTime(seq), end = segmentTime(seq + 1);
        DateTimeFormatter hms = DateTimeFormatter.ofPattern("HH:mm:ss");
        return obj("music_log_idmusicdb", Long.parseLong((String) song.get("idsong")), "music_log_type", "song",
                "music_log_title", song.get("title"), "music_log_artist", song.get("artist"),
                "music_log_cover_100x100", cover(song, 100), "music_log_cover_162x162", cover(song, 162),
                "music_log_cover_200x200", cover(song, 200), "music_log_cover_400x400", cover(song, 400),
                "music_log_cover_full", cover(song, 600),
                "music_log_date", start.toLocalDate().toString(), "music_log_starttime", start.format(hms),
                "music_log_endtime", end.format(hms), "lyrics", song.get("lyrics"),
                "or_ARTIST", song.get("artist"), "or_TITLE", song.get("title"),
                "ricerca_song", song.get("title") + " " + song.get("artist"), "urllyrics", "",
                "audio", CDN + "/preview/" + song.get("id") + ".mp3", "tracking_lyrics_url", "",
                "cover", cover(song, 400));
    }

    /**
     * The guid and the musicLog here name the same segment, so a client can fetch the entry again
     * through the musiclog API.
     */
    static Map<String, Object> channelSong(String appId, long seq) {
        Map<String, Object> song = songAt(appId, seq);
        return obj("guid", guid(appId, seq), "ctype", "song", "title", song.get("title"), "artist", song.get("artist"),
                "cover", cover(song, 400), "musicLog", musicLog(appId, seq));
    }

    // ---------------------------------------------------------------- routing

    static void handle(HttpExchange ex) {
        // r stays null when reading the request fails; handle then skips the HEAD check and logs
        // "?" as the host.
        Req r = null;
        Resp resp;
        try {
            r = new Req(ex);
            resp = route(r);
        } catch (HttpError e) {
            // HttpError carries its own status code and message; the JSON body keeps the status -1
            // shape of the API's failures.
            resp = json(e.code, obj("status", -1, "error", e.getMessage()));
        } catch (Exception e) {
            // Any other exception has its stack trace printed and becomes a 500 carrying the
            // exception's text.
            e.printStackTrace();
            resp = json(500, obj("status", -1, "error", String.valueOf(e)));
        }
        try {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", resp.type);
            // Headers of the Resp are set after Content-Type, so a Resp could replace it.
            resp.headers.forEach(h::set);
            // A HEAD answer reports the length of the body a GET would get but sends none; a
            // length of -1 tells HttpExchange that no body follows.
            if (r != null && r.method.equals("HEAD")) {
                h.set("Content-Length", String.valueOf(resp.body.length));
                ex.sendResponseHeaders(resp.code, -1);
            } else {
                // HttpExchange treats a length of 0 as chunked, so an empty body is sent with -1
                // instead.
                ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
                ex.getResponseBody().write(resp.body);
            }
        } catch (IOException e) {
            System.out.println("  (client went away: " + e.getMessage() + ")");
        } finally {
            // Closing in finally releases the exchange even when the client disconnects mid-write.
            ex.close();
        }
        // resp is assigned on every path above, so its code can always be logged.
        System.out.println(ex.getRequestMethod() + " " + (r == null ? "?" : r.host) + ex.getRequestURI() + " -> " + resp.code);
    }

    /**
     * Rules are tried in order, and the first match answers. A request to an unlisted host (see
     * Req.is) goes through all of them by path alone. A path that fits a pattern but names an
     * unknown channel, song, podcast or upload falls through to the 404 at the end.
     */
    static Resp route(Req r) throws Exception {
        String p = r.path;
        Matcher m;
        // "/v2/config" becomes "config"; api dispatches on this rest of the path.
        if (r.is("cdnapi.radio-host.example") && p.startsWith("/v2/")) return api(r, p.substring(4));

        if (r.is("www.radio-host.example")) {
            if (p.equals("/playsociallocal/msgsDSR")) { r.onlyGet(); return messageList(); }
            // Any script name of this shape is accepted; only the POST method is checked.
            if (p.matches("/sms/msgappdsr_[^/]*_v2\\.php")) { r.onlyPost(); return sendMessage(r); }
            // Uploaded audio is served back by message id, with byte ranges through bytes().
            if ((m = match("/uploads/(\\d+)\\.m4a", p)) != null && r.get()) {
                byte[] audio = uploads.get(m.group(1));
                if (audio != null) return bytes(r, audio, "audio/mp4");
            }
        }
        if ((r.is("www.radio-host.example") || r.is("stream.radio-network.example")) && r.get()) {
            // The _hd suffix stays in the playlist name, so the segment URIs point under the HD
            // path. The segment rule below matches that path and serves the same audio.
            if ((m = match("/live/([a-z]+)(_hd)?\\.m3u8", p)) != null && channel(m.group(1)) != null)
                return livePlaylist(m.group(1) + (m.group(2) == null ? "" : m.group(2)));
            if ((m = match("/live/([a-z]+)(?:_hd)?/(\\d+)\\.aac", p)) != null && channel(m.group(1)) != null) {
                long seq = Long.parseLong(m.group(2)), now = segmentNow();
                // A segment is served from one day back to one ahead of the current one: with now
                // = 1000, seq 1001 works and 1002 gives 404.
                if (seq <= now + 1 && seq >= now - DAY_SEGMENTS) return segment(m.group(1).toUpperCase(), seq);
            }
        }
        if (r.is("cdn.radio-host.example") && r.get()) {
            // Previews get 30 s and podcasts 60 s of silence, for any song or episode that exists.
            if ((m = match("/preview/(\\d+)\\.mp3", p)) != null && song(m.group(1)) != null) return bytes(r, mp3(30), "audio/mpeg");
            if ((m = match("/podcast/(\\d+)\\.mp3", p)) != null && podcast(m.group(1)) != null) return bytes(r, mp3(60), "audio/mpeg");
            // Any name of letters, digits, _ and - gets a generated picture, so cover names need
            // not appear in the data.
            if ((m = match("/covers/([A-Za-z0-9_-]+)\\.png", p)) != null) return image(r, m.group(1), "png");
        }
        if (r.is("api.radio-network.example") && r.get()) {
            if (p.equals("/v1/network/channels")) return networkChannels();
            // Without an id, the DSR channel is answered.
            if (p.equals("/v1/network/get_channel")) return networkCurrent(r.query.getOrDefault("id", "DSR"));
        }
        if (r.is("cdn.example") && r.get() && p.equals("/images/musicdb/default_link_full.jpg")) return image(r, "default_link_full", "jpg");
        throw new HttpError(404, "no such page: " + p);
    }

    static Resp api(Req r, String name) throws Exception {
        switch (name) {
            // A copy of config is passed, so the status that ok() adds never enters the loaded
            // config.
            case "config": r.onlyGet(); return ok(new LinkedHashMap<>(config));
            case "palinsesto": r.onlyGet(); return ok(obj("data", palinsesto()));
            case "playlist": r.onlyGet(); return ok(obj("data", obj("list", playlist())));
            case "musiclog": {
                r.onlyGet();
                // A missing guid arrives as null, and parseGuid returns null for it, so it gets
                // the same 404 as an expired or unknown guid.
                Object[] airing = parseGuid(r.query.get("guid"));
                if (airing == null) throw new HttpError(404, "unknown guid");
                return ok(obj("data", musicLog((String) airing[0], (Long) airing[1])));
            }
            case "podcast": {
                r.onlyGet();
                // With a category, only that category's episodes come back, as an empty list for
                // an unknown slug; without one, every category comes back with its episodes.
                String slug = r.query.get("category");
                if (slug != null) return ok(obj("data", podcastItems(slug)));
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> c : categories)
                    list.add(obj("category", c.get("category"), "title", c.get("title"), "data", podcastItems((String) c.get("category"))));
                // last-update is always 06:00 of today in Rome.
                return ok(obj("last-update", LocalDate.now(ROME) + " 06:00:00", "categoria", list));
            }
            case "login": r.onlyPost(); return login(r);
            case "likes": case "dislikes": {
                // queryUser runs first, so an unknown user gets 401 whatever the method.
                Map<String, Object> user = queryUser(r);
                Map<String, Set<String>> store = (name.equals("likes") ? likes : dislikes).get(userId(user));
                // POST changes only the store the path names, while GET answers with both likes
                // and dislikes whichever path asked.
                if (r.post()) return updateLikes(r, store);
                r.onlyGet();
                // Reading under the same lock that updateLikes takes keeps the sets from changing
                // while they are turned into lists.
                synchronized (likes) {
                    return ok(obj("likes", likeGroup(likes.get(userId(user))), "dislikes", likeGroup(dislikes.get(userId(user)))));
                }
            }
            case "favourites/songs": {
                r.onlyGet();
                List<Object> list = new ArrayList<>();
                // favourite_songs holds song ids as strings, and each is looked up in the
                // playlist.
                for (Object id : (List<?>) queryUser(r).get("favourite_songs")) {
                    Map<String, Object> s = song((String) id);
                    String preview = CDN + "/preview/" + id + ".mp3";
                    list.add(obj("rds_song_id", id, "song_title", s.get("title"), "song_artist", s.get("artist"),
                            "song_img", cover(s, 400), "song_mp3", preview, "song_track", preview, "mp3_exist", true));
                }
                // Unlike the other API answers, this one goes through json() directly, so it has
                // no status field.
                return json(200, obj("data", list));
            }
            case "favourites/podcasts": {
                r.onlyGet();
                List<Object> list = new ArrayList<>();
                // Each favourite podcast id becomes the full entry that podcast() builds.
                for (Object id : (List<?>) queryUser(r).get("favourite_podcasts")) list.add(podcast((String) id));
                return ok(obj("data", list));
            }
            default: throw new HttpError(404, "no such API: " + name);
        }
    }

    // ---------------------------------------------------------------- JSON answers

    static List<Object> palinsesto() {
        // Every programme is dated today: the schedule file holds only times, and the same day
        // repeats daily.
        String today = LocalDate.now(ROME).toString();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : programmes)
            list.add(obj("giorno", today, "oraInizio", p.get("oraInizio"), "oraFine", p.get("oraFine"),
                    "conduzioneNome", p.get("conduzioneNome"), "conduttoriId", p.get("conduttoriId"),
                    "imageSmall", CDN + "/covers/" + p.get("image") + ".png?size=200", "nick", p.get("nick")));
        return list;
    }

    /** The station's songs in playlist order, each with the start of its latest airing on DSR. */
    static List<Object> playlist() {
        long now = segmentNow();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            Map<String, Object> s = songs.get(i);
            // lastAired is the latest segment at or before now that carried song i. Example: with
            // 10 songs, now = 1003 and i = 5, floorMod(998, 10) = 8, so lastAired = 995, and 995
            // mod 10 = 5. onAir is true only for the song whose index equals now mod size.
            long lastAired = now - Math.floorMod(now - i, (long) songs.size());   // songAt("DSR", n) == songs[n % size]
            list.add(obj("id", s.get("id"), "idsong", s.get("idsong"), "title", s.get("title"), "artist", s.get("artist"),
                    "new", s.get("new"), "like", "0", "dislike", "0", "score", "0",
                    "cover-thumb", cover(s, 100), "cover-dab", cover(s, 320), "cover-medium", cover(s, 200),
                    "cover-high", cover(s, 400), "cover-full", cover(s, 600),
                    "track", CDN + "/preview/" + s.get("id") + ".mp3", "link-adv", "",
                    "datetime", segmentTime(lastAired).format(DATE_TIME), "duration", s.get("duration"),
                    "onAir", lastAired == now));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> podcast(String postId) {
        // Searches every category's episodes for the first with that post_id; null when none
        // matches.
        for (Map<String, Object> c : categories)
            for (Map<String, Object> e : (List<Map<String, Object>>) c.get("episodes"))
                if (e.get("post_id").equals(postId)) {
                    // The episode's date is today minus days_ago, so each episode has the same age
                    // on every run.
                    LocalDate day = LocalDate.now(ROME).minusDays(((Number) e.get("days_ago")).longValue());
                    String page = WWW + "/podcast/" + postId;
                    return obj("post_id", postId, "data_podcast", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                            "ora_podcast", e.get("ora_podcast"), "post_title", e.get("post_title"),
                            "post_image", CDN + "/covers/podcast-" + postId + ".png?size=400", "post_url", page,
                            "podcast", CDN + "/podcast/" + postId + ".mp3", "post_description", e.get("post_description"),
                            "podcast_share", page, "categoria", c.get("category"), "archive", "0",
                            "categoryTitle", c.get("title"));
                }
        return null;
    }

    /**
     * Collects the entries of every category whose slug equals the given one, in file order.
     */
    @SuppressWarnings("unchecked")
    static List<Object> podcastItems(String slug) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : categories)
            if (c.get("category").equals(slug))
                for (Map<String, Object> e : (List<Map<String, Object>>) c.get("episodes")) list.add(podcast((String) e.get("post_id")));
        return list;
    }

    static Resp login(Req r) {
        // Credentials may come from the query string or a form body; in form(), the body wins.
        Map<String, String> form = r.form();
        for (Map<String, Object> user : users)
            if (user.get("username").equals(form.get("username")) && user.get("password").equals(form.get("password"))) {
                // 128 random bits printed as hex; %032x pads with leading zeros, so every token is
                // exactly 32 characters.
                String token = String.format("%032x", new java.math.BigInteger(128, random));
                // Each login adds a new token, and earlier ones for the same user stay valid.
                tokens.put(token, userId(user));
                Map<String, Object> data = obj("rds_auth_token", token);
                // The profile fields follow the token in the answer.
                data.putAll(profile(user));
                data.put("rds_user_data_avatar", avatar(user, null));
                return ok(obj("data", data));
            }
        throw new HttpError(401, "wrong username or password");
    }

    /**
     * Each id becomes {"objId": id, "likes": 1}, grouped under its group name in the sets' order.
     */
    static Map<String, Object> likeGroup(Map<String, Set<String>> sets) {
        Map<String, Object> group = new LinkedHashMap<>();
        sets.forEach((name, ids) -> {
            List<Object> list = new ArrayList<>();
            for (String id : ids) list.add(obj("objId", id, "likes", 1));
            group.put(name, list);
        });
        return group;
    }

    /** Applies an RDSLikeGroupDTO: likes > 0 puts the object in the user's set, otherwise takes it out. */
    static Resp updateLikes(Req r, Map<String, Set<String>> store) {
        Object body;
        try {
            body = Json.parse(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Json.parse throws IllegalArgumentException for malformed text and other runtime
            // errors for cut-off text, so all of these become a 400.
            throw new HttpError(400, "body is not JSON: " + e.getMessage());
        }
        if (!(body instanceof Map)) throw new HttpError(400, "body is not a like group");
        synchronized (likes) {
            for (String group : LIKE_GROUPS) {
                Object items = ((Map<?, ?>) body).get(group);
                // A group that is missing from the body, or is not a list, leaves that set
                // unchanged.
                if (!(items instanceof List)) continue;
                for (Object item : (List<?>) items) {
                    if (!(item instanceof Map) || ((Map<?, ?>) item).get("objId") == null) continue;
                    // objId is kept as a string. Numbers parse as Long or Double, so 12 in the
                    // body becomes "12" and 12.0 becomes "12.0".
                    String id = String.valueOf(((Map<?, ?>) item).get("objId"));
                    Object count = ((Map<?, ?>) item).get("likes");
                    // likes of 1 or more adds the id. A 0, a negative, a non-number or a missing
                    // likes removes it, and removing an absent id does nothing.
                    if (count instanceof Number && ((Number) count).intValue() > 0) store.get(group).add(id);
                    else store.get(group).remove(id);
                }
            }
        }
        // The answer is just {"status":0}.
        return ok(obj());
    }

    static Map<String, Object> message(String id, String userId, String nickname, String avatar, String text,
                                       String type, String attachment, long millis) {
        // The send time is written in Rome in DATE_TIME's format; the remaining fields are fixed
        // values shared by all messages.
        return obj("msg_id", id, "rds_user_id", userId, "message", text,
                "orainvio", Instant.ofEpochMilli(millis).atZone(ROME).format(DATE_TIME), "servizio", "a",
                "avatar", avatar, "nickname", nickname, "message_type", type, "attachment", attachment,
                "read_notification", 0, "time_to_leave", 0);
    }

    static Resp messageList() {
        List<Object> list = new ArrayList<>();
        synchronized (messages) {
            // Copied newest first while holding the lock, so a message added meanwhile cannot
            // disturb the loop; the JSON is written from the copy outside the lock.
            for (int i = messages.size() - 1; i >= 0; i--) list.add(messages.get(i));
        }
        return ok(obj("data", list));
    }

    /** A form post (text) or a multipart post (audio, file part "file" or any part with a file name). */
    static Resp sendMessage(Req r) {
        Map<String, String> fields = new HashMap<>();
        Part file = null;
        String type = r.header("Content-Type");
        // The Content-Type is compared case-insensitively; any other type is read as a url-encoded
        // form.
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            for (Part part : Part.parse(r.body, type)) {
                // Parts without a file name become fields, and a repeated name keeps the last
                // value. The first file part is taken unless a later one is named "file", which
                // then wins.
                if (part.filename == null) fields.put(part.name, part.text());
                else if (file == null || part.name.equals("file")) file = part;
            }
        } else {
            fields.putAll(r.form());
        }
        Map<String, Object> user = null;
        try {
            // A missing or non-numeric rds_user_id leaves user null, which ends in the 401 below.
            user = userById(Integer.parseInt(fields.getOrDefault("rds_user_id", "")));
        } catch (NumberFormatException ignored) { }
        String token = fields.get("rds_auth_token");
        // The token must have been issued by login to this same user; a valid token for another
        // user is refused.
        if (user == null || token == null || !Integer.valueOf(userId(user)).equals(tokens.get(token)))
            throw new HttpError(401, "unknown user or token");

        // An explicit message_type wins; otherwise a file makes the message audio and no file
        // makes it text.
        String kind = fields.getOrDefault("message_type", file != null ? "audio" : "text");
        String text = fields.getOrDefault("message", "");
        if (kind.equals("audio") && (file == null || file.data.length == 0)) throw new HttpError(400, "audio message without a file");
        // Every kind other than audio needs non-blank text; an audio message may have empty text.
        if (!kind.equals("audio") && text.isBlank()) throw new HttpError(400, "empty message");
        String nickname = fields.getOrDefault("nickname", (String) profile(user).get("rds_user_data_nickname"));
        String id;
        // Taking the id and adding the message under one lock keeps ids unique and the list in id
        // order, so messageList's reverse walk gives newest first.
        synchronized (messages) {
            id = String.valueOf(nextMessageId++);
            String attachment = "";
            if (kind.equals("audio")) {
                // The upload is stored under the message id, which is what the /uploads/<id>.m4a
                // route looks up.
                uploads.put(id, file.data);
                attachment = WWW + "/uploads/" + id + ".m4a";
            }
            messages.add(message(id, String.valueOf(userId(user)), nickname, avatar(user, null), text, kind, attachment,
                    System.currentTimeMillis()));
        }
        return ok(obj("msg_id", id, "response", "OK"));
    }

    static Resp networkChannels() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : channels) {
            // A copy, so the added links do not end up in the loaded channel data.
            Map<String, Object> item = new LinkedHashMap<>(c);
            item.put("immagine", CDN + "/covers/logo-" + ((String) c.get("appID")).toLowerCase() + ".png?size=200");
            item.put("googlePlayLink", "https://www.radio-host.example/app/" + ((String) c.get("appID")).toLowerCase());
            item.put("currentUrl", NETWORK_API + "/get_channel?id=" + c.get("appID"));
            list.add(item);
        }
        return ok(obj("items", list));
    }

    static Resp networkCurrent(String appId) {
        if (channel(appId) == null) throw new HttpError(404, "unknown channel " + appId);
        // Taking appID from the data means the query's case, dsr or DSR, does not change the
        // answer.
        String id = ((String) channel(appId).get("appID"));
        long now = segmentNow();
        // Previous and next are the neighbouring segments; each lasts 2.048 s, so next_song
        // becomes current within that time.
        return ok(obj("current_song", channelSong(id, now), "previus_song", channelSong(id, now - 1),
                "next_song", channelSong(id, now + 1)));
    }

    // ---------------------------------------------------------------- live HLS

    static Resp livePlaylist(String name) {
        // Lists the WINDOW segments ending at the current one: with now = 1000, that is 996 to
        // 1000. The media sequence is the first listed, so a client that reloads sees the window
        // slide by one segment every 2.048 s.
        long last = segmentNow(), first = last - WINDOW + 1;
        // The program date-time is the first segment's start, written in UTC in Instant's ISO
        // form.
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n')
                .append("#EXT-X-PROGRAM-DATE-TIME:").append(Instant.ofEpochMilli(first * SEGMENT_MS)).append('\n');
        // Segment URIs are relative to the playlist, e.g. "dsr/996.aac" under /live/.
        for (long seq = first; seq <= last; seq++)
            m3u8.append("#EXTINF:2.048,\n").append(name).append('/').append(seq).append(".aac\n");
        return new Resp(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8))
                .header("Cache-Control", "no-cache");
    }

    /**
     * One packed-audio segment: an ID3v2.4 tag (PRIV timestamp, TIT2 "title*artist*guid" and the binary frame
     * JSI3 with the song as JSON, so the player reports them in one Metadata), then 2.048 s of silent AAC-LC
     * ADTS frames.
     */
    static Resp segment(String appId, long seq) {
        Map<String, Object> song = songAt(appId, seq);
        String guid = guid(appId, seq);
        // id_master_control is the segment number, so each segment's JSON differs even when the
        // same song repeats.
        String jsi3 = Json.write(obj("id", song.get("idsong"), "id_master_control", String.valueOf(seq),
                "traccia", song.get("title"), "artista", song.get("artist"), "type", "song", "cover", cover(song, 400),
                "lyrics", song.get("lyrics"), "guid", guid));
        byte[] tit2 = (song.get("title") + "*" + song.get("artist") + "*" + guid).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // PRIV: the segment's start on the 33-bit 90 kHz clock, as packed audio requires; without it
        // the player has no timestamp to line the segments up with and stalls after the first one.
        long pts = (seq * SEGMENT_MS * 90) & 0x1FFFFFFFFL;
        // The PRIV payload is the owner string with its NUL, then the timestamp as 8 big-endian
        // bytes. For example, seq 1 gives 2048 × 90 = 184,320 ticks, and the mask wraps larger
        // values into 33 bits.
        id3Frame(frames, "PRIV", concat("com.apple.streaming.transportStreamTimestamp\0".getBytes(StandardCharsets.ISO_8859_1),
                ByteBuffer.allocate(8).putLong(pts).array()));
        id3Frame(frames, "TIT2", concat(new byte[] {3}, tit2));      // 3 = UTF-8 text
        id3Frame(frames, "JSI3", jsi3.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The ID3 header is the magic, major version 4, revision 0 and no flags, then the size of
        // all frames as a syncsafe integer, which does not count the header's own 10 bytes.
        out.writeBytes(new byte[] {'I', 'D', '3', 4, 0, 0});
        out.writeBytes(syncSafe(frames.size()));
        out.writeBytes(frames.toByteArray());
        // ADTS header: MPEG-4 AAC-LC, 48 kHz, mono, no CRC; the raw block is one silent single channel
        // element (global gain 100, no scale factor bands) and the END element.
        byte[] raw = {0x00, (byte) 0xC8, 0x00, 0x07};
        // The ADTS frame length counts header and raw block: 7 + 4 = 11. It is spread over three
        // header bytes: 11 >> 11 = 0 goes into the low bits, 11 >> 3 = 1 fills a whole byte, and
        // (11 & 7) << 5 = 0x60 goes into the top bits of the next byte, whose other bits are all
        // ones.
        int length = 7 + raw.length;
        byte[] adts = {(byte) 0xFF, (byte) 0xF1, (byte) 0x4C, (byte) (0x40 | (length >> 11)), (byte) (length >> 3),
                (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC};
        // The same silent frame repeated FRAMES_PER_SEGMENT times gives the segment its 2.048 s.
        for (int i = 0; i < FRAMES_PER_SEGMENT; i++) {
            out.writeBytes(adts);
            out.writeBytes(raw);
        }
        return new Resp(200, "audio/aac", out.toByteArray());
    }

    /**
     * An ID3v2.4 frame: the 4-character id, the data size as a syncsafe integer, two zero flag
     * bytes, then the data.
     */
    static void id3Frame(ByteArrayOutputStream out, String id, byte[] data) {
        out.writeBytes(id.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(syncSafe(data.length));
        out.writeBytes(new byte[] {0, 0});
        out.writeBytes(data);
    }

    /**
     * Spreads n over four bytes of 7 bits each with the top bit clear: 200 becomes 0, 0, 1, 72
     * (200 >> 7 = 1, 200 & 0x7F = 72). Sizes of 2^28 or more lose their high bits.
     */
    static byte[] syncSafe(int n) {
        return new byte[] {(byte) ((n >> 21) & 0x7F), (byte) ((n >> 14) & 0x7F), (byte) ((n >> 7) & 0x7F), (byte) (n & 0x7F)};
    }

    static byte[] concat(byte[] a, byte[] b) {
        // copyOf makes a.length + b.length bytes, with a at the front and zeros after it, which
        // the copy then fills with b.
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    // ---------------------------------------------------------------- on-demand MP3 and images

    /**
     * Silent CBR MP3: MPEG-1 Layer III, 128 kbit/s, 48 kHz, mono; every frame is 384 bytes (24 ms)
     * with zeroed side information and main data, so it decodes to silence.
     */
    static byte[] mp3(int seconds) {
        // One array per duration, cached under "s" + seconds; every caller gets the same array, so
        // it must not be written to.
        return mp3s.computeIfAbsent("s" + seconds, k -> {
            // At 24 ms per frame, 30 s gives 1250 frames (480,000 bytes) and 60 s gives 2500.
            // Integer division drops any partial frame.
            int frames = seconds * 1000 / 24;
            byte[] data = new byte[frames * 384];
            for (int i = 0; i < frames; i++) {
                int at = i * 384;
                // Only each frame's 4 header bytes are set; the array starts zeroed, which
                // supplies the zero side information and main data.
                data[at] = (byte) 0xFF; data[at + 1] = (byte) 0xFB; data[at + 2] = (byte) 0x94; data[at + 3] = (byte) 0xC0;
            }
            return data;
        });
    }

    /** A square of one colour (from the name), size from ?size= (default 200). */
    static Resp image(Req r, String name, String format) throws IOException {
        int size = 200;
        try {
            // Clamped to 1..1000: size=5000 gives 1000 and size=0 gives 1, while a non-number
            // keeps 200.
            size = Math.max(1, Math.min(1000, Integer.parseInt(r.query.getOrDefault("size", "200"))));
        } catch (NumberFormatException ignored) { }
        // Cached per name, size and format.
        String key = name + "/" + size + "." + format;
        byte[] data = images.get(key);
        if (data == null) {
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            // The hue comes from the low 16 bits of the name's hash, so a name keeps its colour at
            // every size and in both formats; saturation and brightness are fixed.
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.85f);
            for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // TYPE_INT_RGB has no alpha channel, so the same picture can be written as JPEG as
            // well as PNG.
            ImageIO.write(img, format, out);
            images.put(key, data = out.toByteArray());
        }
        return bytes(r, data, format.equals("png") ? "image/png" : "image/jpeg");
    }

    /** Whole content, or the part a "Range: bytes=a-" / "bytes=a-b" header asks for (206). */
    static Resp bytes(Req r, byte[] data, String type) {
        String range = r.header("Range");
        // Only a single range of the form start-end or start- is understood. A suffix range such
        // as bytes=-500, or a list of ranges, does not match and gets the whole content with 200.
        Matcher m = range == null ? null : match("bytes=(\\d+)-(\\d*)", range.trim());
        if (m == null) return new Resp(200, type, data).header("Accept-Ranges", "bytes");
        // With 1,000 bytes, bytes=900- gives 900 to 999 (100 bytes), and bytes=0-5000 is cut to 0
        // to 999. bytes=1000- and bytes=10-5 both give 416.
        long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? data.length - 1 : Long.parseLong(m.group(2));
        to = Math.min(to, data.length - 1);
        if (from >= data.length || from > to)
            return new Resp(416, type, new byte[0]).header("Content-Range", "bytes */" + data.length);
        // The end in Content-Range is inclusive, so the copy runs to to + 1.
        return new Resp(206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1))
                .header("Accept-Ranges", "bytes").header("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
    }

    // ---------------------------------------------------------------- certificate

    /** Makes the self-signed certificate with keytool when missing (or lacking a host name), and writes the trust store. */
    static SSLContext sslContext(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path keystore = dir.resolve("keystore.p12"), truststore = dir.resolve("truststore.p12");
        KeyStore keys = Files.exists(keystore) ? load(keystore) : null;
        // A new certificate is made when the key store is missing or its "radio" certificate is
        // absent, has no alternative names, is outside its validity period, or lacks any name in
        // HOSTS. So after HOSTS grows, the next start makes a new one.
        if (keys == null || !coversHosts((X509Certificate) keys.getCertificate("radio"))) {
            Files.deleteIfExists(keystore);
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
            for (String host : HOSTS) san.append(",dns:").append(host);
            // keytool is taken from the running JDK, so nothing else needs to be on the PATH;
            // inheritIO shows its output in this console.
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "radio", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=radio stand-in server", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            // A failing keytool stops start-up, since there would be no key to serve HTTPS with.
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
            keys = load(keystore);
        }
        // The trust store holds only the certificate, without its key, and is rewritten at every
        // start, so it always matches the key store in use.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("radio-stand-in", keys.getCertificate("radio"));
        Path tmp = dir.resolve("truststore.p12.tmp");
        try (var out = Files.newOutputStream(tmp)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        // Written to a temporary file and moved into place, so a JVM reading the trust store never
        // sees a half-written file.
        Files.move(tmp, truststore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and random take the platform defaults.
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /**
     * The same password opens every store this server writes.
     */
    static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    static boolean coversHosts(X509Certificate cert) throws Exception {
        // A certificate without alternative names counts as not covering the hosts.
        if (cert == null || cert.getSubjectAlternativeNames() == null) return false;
        try {
            // checkValidity throws when the certificate is expired or not yet valid, which also
            // forces a new one.
            cert.checkValidity();
        } catch (Exception e) {
            return false;
        }
        Set<String> names = new LinkedHashSet<>();
        // Each alternative name is a list of type and value, and only the values are compared, so
        // the ip and localhost entries are just extra.
        for (List<?> entry : cert.getSubjectAlternativeNames()) names.add(String.valueOf(entry.get(1)));
        return names.containsAll(HOSTS);
    }

    // ---------------------------------------------------------------- small helpers

    static Matcher match(String regex, String s) {
        // Compiles the pattern on every call and requires the whole string to match. It returns
        // null on a mismatch, so callers can test and capture in one expression.
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        // kv must alternate String keys and their values; a later duplicate key replaces the value
        // but keeps the first position.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** A success answer of the API: "status": 0 first, then the fields. */
    static Resp ok(Map<String, Object> fields) {
        // Because body is a LinkedHashMap, status is written first; a status key in fields changes
        // its value but not its place.
        Map<String, Object> body = obj("status", 0);
        body.putAll(fields);
        return json(200, body);
    }

    static Resp json(int code, Object body) {
        // The Content-Type names UTF-8, which matches the bytes encoded here.
        return new Resp(code, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    static String decodeText(byte[] data) {
        try {
            // newDecoder reports malformed input instead of replacing it, which is what lets the
            // fallback below run.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, StandardCharsets.ISO_8859_1);   // a body that is not UTF-8 is read as Latin-1
        }
    }

    /**
     * Unchecked, so it passes through route, api and the helpers up to handle, which turns it into
     * a JSON error answer with this code.
     */
    static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    /**
     * The Content-Type is kept apart from the other headers because handle always sets it.
     */
    static class Resp {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        /**
         * Returns this so headers can be chained; a repeated name keeps the last value.
         */
        Resp header(String name, String value) { headers.put(name, value); return this; }
    }

    static class Req {
        final String method, host, path;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            // Uppercased so the method checks work whatever case the client sent.
            method = ex.getRequestMethod().toUpperCase();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            // getPath is already percent-decoded, while the raw query is decoded pair by pair in
            // parseForm.
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            headers = ex.getRequestHeaders();
            // The body is read completely here, so handlers can read it any number of times.
            body = ex.getRequestBody().readAllBytes();
        }

        /** Request for that host; a request to a name that is none of ours (127.0.0.1, localhost) matches by path only. */
        boolean is(String name) { return host.equals(name) || !HOSTS.contains(host); }
        /**
         * HEAD counts as GET; handle drops the body for it later.
         */
        boolean get() { return method.equals("GET") || method.equals("HEAD"); }
        boolean post() { return method.equals("POST"); }
        void onlyGet() { if (!get()) throw new HttpError(405, "use GET"); }
        void onlyPost() { if (!post()) throw new HttpError(405, "use POST"); }
        String header(String name) { return headers.getFirst(name); }

        /** Query parameters and form-encoded body fields together (the body wins). */
        Map<String, String> form() {
            // A copy of query, so the body's fields override it without changing the query map.
            Map<String, String> all = new HashMap<>(query);
            String type = header("Content-Type");
            // A multipart body is not form-encoded, so then only the query is used. ISO-8859-1
            // maps each byte to one char, which leaves the percent escapes intact for URLDecoder.
            if (type == null || !type.toLowerCase().startsWith("multipart/"))
                all.putAll(parseForm(new String(body, StandardCharsets.ISO_8859_1)));
            return all;
        }

        /**
         * "a=1&b&=x&&a=2" gives a → "2", b → "" and "" → "x". A pair without = gets an empty
         * value, empty pairs are skipped, and a repeated name keeps the last value. URLDecoder
         * also turns + into a space.
         */
        static Map<String, String> parseForm(String s) {
            Map<String, String> map = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return map;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        /**
         * filename is null for a plain field, and name is "" when the headers give none.
         */
        String name, filename;
        byte[] data;

        /**
         * Text fields are decoded as UTF-8, falling back to Latin-1.
         */
        String text() { return decodeText(data); }

        /**
         * Splits the body at each delimiter. A part's headers end at its first blank line, and its
         * data runs up to the CRLF before the next delimiter.
         */
        static List<Part> parse(byte[] body, String contentType) {
            // Accepts boundary=abc and boundary="abc"; the delimiter is the boundary after two
            // dashes.
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!b.find()) throw new HttpError(400, "multipart without boundary");
            byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            // Any preamble before the first delimiter is skipped.
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                // A delimiter followed by "--" closes the body, and anything after it is ignored.
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
                if (start < body.length && body[start] == '\r') start++;
                if (start < body.length && body[start] == '\n') start++;
                int next = indexOf(body, delimiter, start), end = next < 0 ? body.length : next;
                // The CRLF in front of the next delimiter belongs to the delimiter, not to the
                // part's data.
                if (end - start >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                // Each part needs a blank line ending its headers before the next delimiter;
                // otherwise the whole request fails with 400.
                if (headersEnd < 0 || headersEnd > end) throw new HttpError(400, "bad multipart part");
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                // The name must follow ';' or a space, so the name inside filename="..." is not
                // taken as the field name.
                Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                part.name = name.find() ? name.group(1) : "";
                part.filename = file.find() ? file.group(1) : null;
                // Math.max keeps the range from running backwards when the blank line reaches into
                // the part's end; the data is then empty.
                part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end));
                parts.add(part);
                // A next of -1 ends the loop, so without a closing delimiter the rest of the body
                // is the last part.
                at = next;
            }
            return parts;
        }

        /**
         * Plain search starting at from; -1 when the pattern does not occur or is longer than what
         * is left.
         */
        static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** A small JSON reader (objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double) and writer. */
    static class Json {
        /**
         * s is the text and i the read position; each parse call uses a fresh instance.
         */
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        /**
         * The whole text must be one value with only whitespace after it, so "{} x" fails with
         * "trailing text".
         */
        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != p.s.length()) throw p.error("trailing text");
            return value;
        }

        /**
         * The message ends with the character offset where parsing stopped.
         */
        private RuntimeException error(String what) { return new IllegalArgumentException(what + " at " + i); }

        private void space() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private Object value() {
            space();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                // {} and [] are handled here, since the loops below always expect a key or a
                // value.
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    space();
                    if (s.charAt(i) != '"') throw error("expected a key");
                    String key = string();
                    space();
                    // The i++ inside the check moves past the colon, or past whatever wrong
                    // character was found.
                    if (s.charAt(i++) != ':') throw error("expected ':'");
                    map.put(key, value());
                    space();
                    char d = s.charAt(i++);
                    if (d == '}') return map;
                    if (d != ',') throw error("expected ',' or '}'");
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    space();
                    char d = s.charAt(i++);
                    if (d == ']') return list;
                    if (d != ',') throw error("expected ',' or ']'");
                }
            }
            if (c == '"') return string();
            // Words are matched as prefixes, so "trueX" reads true and then fails on the trailing
            // X.
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : word.equals("true"); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw error("unexpected '" + c + "'");
            // Digits only, with an optional minus, give a Long ("12" → 12); any other run of the
            // scanned characters gives a Double ("1.5e3" → 1500.0). A run such as "1-2" fails in
            // parseDouble with NumberFormatException.
            return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            // Skips the opening quote, and the closing quote ends the loop; running past the end
            // of the text throws StringIndexOutOfBoundsException.
            i++;
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    // Any other escaped character stands for itself, so \" \\ and \/ give ", \ and
                    // /.
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            // null, booleans and numbers use their toString, e.g. null, true, 42, 1.5.
            if (v == null || v instanceof Boolean || v instanceof Number) {
                b.append(v);
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    // Keys are always written as strings, whatever their type.
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object item : (Collection<?>) v) {
                    b.append(sep);
                    write(b, item);
                    sep = ",";
                }
                b.append(']');
            } else {
                b.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c == '\r') b.append("\\r");
                    else if (c == '\t') b.append("\\t");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
