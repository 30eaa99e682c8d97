// Stand-in for the app's backend data_app.php (not served): a local JDK HTTP server on 127.0.0.1:18089
// answering from its data files (stubs/data) and the clock.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final int PORT = 18089;
    private static final ZoneId WIB = ZoneId.of("Asia/Jakarta");
    // Marks the running server JVM-wide, so a class loaded again by another Robolectric sandbox
    // does not bind the port a second time.
    private static final String STARTED = "backend.started";

    public static synchronized void ensureStarted() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(STARTED, "true");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend could not start on port " + PORT, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("backend on http://127.0.0.1:" + PORT + "/data_app.php, data in " + dataDir());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // Pages and streams exist only for links that the channel list holds.
            String links = read("channels.json");
            Path file = dataDir().resolve(path.substring(1));
            if (path.equals("/data_app.php")) {
                send(ex, 200, "application/json; charset=utf-8", dataApp(q));
            } else if (path.matches("/img/\\w+\\.png") && Files.isRegularFile(file)) {
                send(ex, 200, "image/png", Files.readAllBytes(file));
            } else if (path.matches("/page/\\w+\\.html") && links.contains(path)) {
                String name = path.substring(6, path.length() - 5);
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + name
                        + "</title></head><body><video src=\"/stream/" + name + ".m3u8\" autoplay controls>"
                        + "</video></body></html>");
            } else if (path.matches("/stream/\\w+\\.m3u8") && links.contains(path)) {
                send(ex, 200, "application/vnd.apple.mpegurl", playlist(path.substring(8, path.length() - 5)));
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The replies of data_app.php; an unknown or missing cat_ext gets an empty body. */
    private static String dataApp(Map<String, String> q) throws IOException {
        ZonedDateTime now = ZonedDateTime.now(WIB);
        String time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
        if (q.containsKey("time_server_int")) {
            return "{\"time_server\":\"" + time + "\"}";
        } else if (!knownApp(q.get("cat_ext"))) {
            return "";
        } else if (q.containsKey("get_data_bola")) {
            return json(bola(now.toLocalDate()));
        } else if (!q.containsKey("data_tv") && !q.containsKey("get_timer")) {
            return json(parse(read("settings.json")));
        }
        Map<String, Object> channels = channels();
        if (q.containsKey("get_timer")) {
            channels.put("time_server", time);
        }
        return json(channels);
    }

    /** cat_ext holds one or more comma-separated Base64 package names. */
    private static boolean knownApp(String catExt) throws IOException {
        List<String> apps = Arrays.asList(read("apps.txt").split("\\s+"));
        for (String code : String.valueOf(catExt).split(",")) {
            try {
                if (apps.contains(new String(Base64.getDecoder().decode(code.trim()), StandardCharsets.UTF_8))) {
                    return true;
                }
            } catch (IllegalArgumentException notBase64) {
                // not a known app
            }
        }
        return false;
    }

    /** The channel list; a channel's schedule object goes out as JSON text in "jadwal". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> channels() throws IOException {
        Map<String, Object> data = (Map<String, Object>) parse(read("channels.json"));
        for (Object o : (List<Object>) data.get("myTVChannel")) {
            Map<String, Object> channel = (Map<String, Object>) o;
            if (channel.get("jadwal") instanceof Map) {
                channel.put("jadwal", json(channel.get("jadwal")));
            }
        }
        return data;
    }

    /** Football groups; a match's "hari" (days from today) and "jam" become "waktu" "dd-MM-yyyy HH:MM". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bola(LocalDate today) throws IOException {
        Map<String, Object> data = (Map<String, Object>) parse(read("bola.json"));
        for (Object g : (List<Object>) data.get("myTVChannel")) {
            Map<String, Object> group = (Map<String, Object>) g;
            Map<String, Object> schedule = (Map<String, Object>) group.get("jadwal");
            for (Object m : (List<Object>) schedule.get("list_acara")) {
                Map<String, Object> match = (Map<String, Object>) m;
                LocalDate day = today.plusDays((Long) match.remove("hari"));
                match.put("waktu", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " " + match.remove("jam"));
            }
            group.put("jadwal", json(schedule));
        }
        return data;
    }

    /** A live HLS playlist of 6-second segments whose window moves with the clock. */
    private static String playlist(String name) {
        long seq = Instant.now().getEpochSecond() / 6;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n");
        b.append("#EXT-X-MEDIA-SEQUENCE:").append(seq);
        for (long i = seq; i < seq + 3; i++) {
            b.append("\n#EXTINF:6.0,\n").append(name).append('_').append(i).append(".ts");
        }
        return b.append('\n').toString();
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("backend.data", "stubs/data"));
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(dataDir().resolve(file)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            // '+' stays '+': it is a Base64 character in cat_ext.
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
            q.put(eq < 0 ? pair : pair.substring(0, eq), value);
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    static String json(Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean isMap = v instanceof Map;
            StringJoiner items = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                Map.Entry<?, ?> e = isMap ? (Map.Entry<?, ?>) o : null;
                items.add(isMap ? json(String.valueOf(e.getKey())) + ":" + json(e.getValue()) : json(o));
            }
            return items.toString();
        } else if (v instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) v).toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
            }
            return b.append('"').toString();
        }
        return String.valueOf(v);
    }

    /** Reads the JSON of the data files: objects (key order kept), arrays, strings, whole numbers. */
    static Object parse(String text) {
        return parse(text, new int[] {0});
    }

    private static Object parse(String s, int[] at) {
        char c = next(s, at);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            char sep = next(s, at);
            if (sep != end) {
                at[0]--;
                do {
                    if (c == '[') {
                        list.add(parse(s, at));
                    } else {
                        String key = (String) parse(s, at);
                        if (next(s, at) != ':') {
                            throw new IllegalArgumentException("':' expected at " + at[0]);
                        }
                        map.put(key, parse(s, at));
                    }
                } while ((sep = next(s, at)) == ',');
            }
            if (sep != end) {
                throw new IllegalArgumentException("'" + end + "' expected at " + at[0]);
            }
            return c == '{' ? map : list;
        } else if (c == '"') {
            StringBuilder b = new StringBuilder();
            // The data files use no escapes but \" and \\.
            while ((c = s.charAt(at[0]++)) != '"') {
                b.append(c == '\\' ? s.charAt(at[0]++) : c);
            }
            return b.toString();
        }
        int start = --at[0];
        while (at[0] < s.length() && "-0123456789".indexOf(s.charAt(at[0])) >= 0) {
            at[0]++;
        }
        return Long.valueOf(s.substring(start, at[0]));
    }

    private static char next(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
        return s.charAt(at[0]++);
    }
}
