/*
 * Stands in for the servers the app talks to (the app API on its several example hosts, the image
 * hosts, the ad servers and the JD union router): one small HTTP server on localhost over an
 * in-memory store. Routing goes by path only, since the app keeps each URL's path and takes scheme,
 * host and port from its server_url setting. Fixed content comes from the JSON files in data/ and
 * the images in files/ beside this class (read from the classpath).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    private static StubServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, String> dataOverrides = new HashMap<>();
    private final Map<String, JsonElement> content = new HashMap<>();
    /** Uploaded files by the path they are served under. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Requests recorded by the ad tracking sink and the ad event report, oldest first. */
    final List<String> hits = new ArrayList<>();
    /** Last SMS code sent to each mobile number. */
    final Map<String, String> smsCodes = new HashMap<>();
    AppApi app;
    AdJdApi adJd;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        synchronized (StubServer.class) {
            running = new StubServer(port, false);
        }
        System.out.println("StubServer listening on http://localhost:" + port);
    }

    /** Starts the server in this JVM (threads are daemons), or returns the one already running. */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            try {
                running = new StubServer(port, true);
            } catch (IOException e) {
                throw new IllegalStateException("StubServer cannot bind localhost:" + port, e);
            }
        }
        return running;
    }

    private StubServer(int port, boolean daemon) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(daemon);
            return t;
        });
        http.setExecutor(pool);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(http::start);
        starter.setDaemon(daemon);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Forgets every user, scene, reminder, upload and hit, and reloads the data files. */
    public synchronized void reset() {
        dataOverrides.clear();
        content.clear();
        uploads.clear();
        hits.clear();
        smsCodes.clear();
        app = new AppApi(this);
        adJd = new AdJdApi(this);
    }

    /** Replaces the content of data/NAME.json for this run (until reset). */
    public synchronized void setData(String name, String json) {
        dataOverrides.put(name, json);
        content.remove(name);
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** Parsed content of data/NAME.json (cached, so changes to it last until reset). */
    JsonElement data(String name) {
        JsonElement e = content.get(name);
        if (e == null) {
            String text = dataOverrides.get(name);
            if (text == null) {
                byte[] bytes = resource("data/" + name + ".json");
                if (bytes == null) {
                    throw new IllegalStateException("missing data file " + name);
                }
                text = new String(bytes, StandardCharsets.UTF_8);
            }
            e = JsonParser.parseString(text);
            content.put(name, e);
        }
        return e;
    }

    static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (this) {
                reply = route(req);
            }
        } catch (Fail f) {
            reply = Reply.json(envelope(f.code, f.getMessage(), null));
        } catch (Throwable t) {
            t.printStackTrace();
            reply = Reply.json(envelope(500, "服务器错误：" + t, null));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req req) {
        // The app's hosts put their API under /api/v1/, the ad config server under /api/.
        String p = req.path;
        String key = p.startsWith("/api/v1/") ? p.substring(8) : p.startsWith("/api/") ? p.substring(5) : p.substring(1);
        try {
            Reply r = adJd.handle(key, req);
            if (r == null) {
                JsonElement data = app.handle(key, req);
                if (data != AppApi.UNKNOWN) {
                    r = Reply.json(envelope(0, "成功", data));
                }
            }
            if (r == null) {
                r = file(p);
            }
            return r;
        } catch (Fail f) {
            return Reply.json(envelope(f.code, f.getMessage(), null));
        }
    }

    /** Files uploaded during the run, then the placeholder images and APKs by file name. */
    private Reply file(String path) {
        byte[] body = uploads.get(path);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (body == null && name.matches("[A-Za-z0-9_.-]+\\.(png|jpg|jpeg|gif|apk)")) {
            body = resource("files/" + name);
        }
        if (body == null) {
            Reply r = Reply.json(envelope(404, "接口不存在：" + path, null));
            r.status = 404;
            return r;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, body);
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A failed request: the client shows msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(1, msg);
        }
    }

    static final class Reply {
        int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json;charset=UTF-8", new Gson().toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: query and form/multipart fields merged into params, plus the raw body and file part. */
    static final class Req {
        final String method;
        final String path;
        final String query;
        final String token;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        byte[] file;
        String fileName;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            token = ex.getRequestHeaders().getFirst("token");
            parseForm(query);
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            if (type.contains("application/x-www-form-urlencoded")) {
                parseForm(bodyText());
            } else if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
                if (m.find()) {
                    parseMultipart(m.group(1));
                }
            }
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int getInt(String name, int dflt) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return s; // the ad SDK sends some values unencoded
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, delim, start);
                int headerEnd = indexOf(body, headEnd, start);
                if (next < 0 || headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = attr(headers, "name");
                String filename = attr(headers, "filename");
                if (filename != null) {
                    file = data;
                    fileName = filename;
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String headers, String name) {
            Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static <T> List<T> page(List<T> all, int index, int limit) {
        int from = (Math.max(index, 1) - 1) * Math.max(limit, 1);
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + Math.max(limit, 1)));
    }
}
