/*
 * Backend replacement (stubs/): the app's server can't be had, so this small working stand-in plays it on this
 * machine. A JDK HTTP server on loopback, reached by the app's fixed URLs through the JVM's standard proxy setting
 * (http.proxyHost/http.proxyPort), answering by path for any host, paths matched case-insensitively. Its data live in
 * memory, seeded from the JSON files in stubs/data/ (each file an object of tables, each table an array of rows in
 * the JSON names of the app's models); files under stubs/data/Upload/ and uploaded images are served by GET.
 * Each area of the API registers its paths from its own class (UserApi, ...). Answers use the app's MyResponse
 * envelope: State, Message, DataInfo, Datalist, MsgType, ErrCode.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** One API path: answers a request with an envelope made by ok/list/fail. */
    public interface Api {
        JsonObject answer(Req req);
    }

    static final File DATA = new File("stubs/data");
    static final Gson GSON = new Gson();
    private static final Map<String, Api> APIS = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static Map<String, JsonArray> tables = new HashMap<>();
    /** Paths asked for since the last reset, in order (lower case, e.g. "/api/user/userlogin"). */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    /** Starts the server once (seeded) and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            UserApi.register();
            CampusApi.register();
            FoodApi.register();
            CartApi.register();
            OrderApi.register();
            WalletApi.register();
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", Backend::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    /** Forgets every change: the tables are read again from the seed files. */
    public static synchronized void reset() throws IOException {
        Map<String, JsonArray> fresh = new HashMap<>();
        File[] files = DATA.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File f : files) {
            try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    fresh.put(e.getKey(), e.getValue().getAsJsonArray());
                }
            }
        }
        tables = fresh;
        UPLOADS.clear();
        REQUESTS.clear();
    }

    static void on(String path, Api api) {
        APIS.put(path.toLowerCase(), api);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        REQUESTS.add(path.toLowerCase());
        byte[] out;
        String type;
        int status = 200;
        Api api = APIS.get(path.toLowerCase());
        if (api != null) {
            JsonObject answer;
            synchronized (Backend.class) {
                answer = api.answer(new Req(ex.getRequestHeaders().getFirst("Content-Type"), body));
            }
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            out = file(path);
            type = path.endsWith(".htm") || path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
            if (out == null) {
                out = new byte[0];
                status = 404;
            }
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized byte[] file(String path) throws IOException {
        if (UPLOADS.containsKey(path)) {
            return UPLOADS.get(path);
        }
        File f = new File(DATA, path);
        return path.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    static String upload(String name, byte[] data) {
        String path = "/Upload/" + name;
        UPLOADS.put(path, data);
        return path;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toByteArray();
    }

    // ---- data ----

    /** The rows of a table (created empty when absent). */
    public static synchronized JsonArray table(String name) {
        JsonArray t = tables.get(name);
        if (t == null) {
            t = new JsonArray();
            tables.put(name, t);
        }
        return t;
    }

    /** Rows of a table whose field equals the value (compared as text). */
    public static synchronized List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(text(e.getAsJsonObject(), field))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    public static synchronized JsonObject row(String table, String field, String value) {
        List<JsonObject> found = rows(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with the next free numeric Id (in the given id field) and returns that id. */
    static String insert(String table, String idField, JsonObject row) {
        long max = 0;
        for (JsonElement e : table(table)) {
            String id = text(e.getAsJsonObject(), idField);
            if (id != null && id.matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        String id = String.valueOf(max + 1);
        row.addProperty(idField, id);
        table(table).add(row);
        return id;
    }

    /** A field as text, its name matched case-insensitively; null when absent or null. */
    static String text(JsonObject o, String field) {
        JsonElement e = field(o, field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonElement field(JsonObject o, String field) {
        if (o == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(field)) {
                return e.getValue();
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- answers ----

    static JsonObject ok(String message, Object dataInfo) {
        JsonObject r = envelope(true, message);
        r.add("DataInfo", dataInfo instanceof JsonElement ? (JsonElement) dataInfo : GSON.toJsonTree(dataInfo));
        return r;
    }

    /** A success whose rows go in Datalist (the few calls that read it) rather than DataInfo. */
    static JsonObject datalist(String message, JsonArray rows) {
        JsonObject r = envelope(true, message);
        r.add("Datalist", rows);
        return r;
    }

    static JsonObject fail(String message) {
        return envelope(false, message);
    }

    private static JsonObject envelope(boolean state, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("State", state);
        r.addProperty("Message", message);
        r.addProperty("MsgType", 0);
        r.addProperty("ErrCode", state ? 0 : 1);
        return r;
    }

    /** A request as the app's OkHttpClientManager sends it: a JSON body, or form fields (values may hold JSON). */
    public static class Req {
        final JsonObject body = new JsonObject();

        Req(String contentType, byte[] raw) throws IOException {
            String s = new String(raw, StandardCharsets.UTF_8);
            if (contentType != null && contentType.contains("json")) {
                JsonElement e = JsonParser.parseString(s);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        body.add(f.getKey(), f.getValue());
                    }
                }
            } else if (!s.isEmpty()) {
                for (String pair : s.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    body.add(key, value.startsWith("{") || value.startsWith("[")
                            ? JsonParser.parseString(value) : new JsonPrimitive(value));
                }
            }
        }

        /** A top-level field as text (name matched case-insensitively). */
        String str(String name) {
            return text(body, name);
        }

        int integer(String name, int otherwise) {
            String s = str(name);
            return s == null || !s.matches("-?\\d+") ? otherwise : Integer.parseInt(s);
        }

        /** The page of the rows that the request asks for: pageindex (from 1) and pagecount, in any letter case. */
        JsonArray page(Iterable<? extends JsonElement> rows, int count) {
            int index = integer("pageindex", 1);
            count = integer("pagecount", count);
            JsonArray page = new JsonArray();
            int i = 0;
            for (JsonElement row : rows) {
                if (i >= (index - 1) * count && i < index * count) {
                    page.add(row);
                }
                i++;
            }
            return page;
        }

        /** A nested object (sent as an object, or as a form field holding JSON). */
        JsonObject obj(String name) {
            JsonElement e = field(body, name);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        /** The signed-in user named by the request's userLoginInfo (its Uid and Key), or by a plain Uid field. */
        JsonObject user() {
            JsonObject info = obj("userLoginInfo");
            if (info != null) {
                JsonObject u = row("users", "Uid", text(info, "Uid"));
                return u != null && String.valueOf(text(u, "Key")).equals(text(info, "Key")) ? u : null;
            }
            return row("users", "Uid", str("Uid"));
        }
    }
}
