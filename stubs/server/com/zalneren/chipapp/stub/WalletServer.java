// Stand-in for the app's wallet API server: the HTTP side (JDK HttpServer on 127.0.0.1), routing,
// form-urlencoded and multipart/form-data parsing, and the reply helpers.
package com.zalneren.chipapp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server per JVM: {@link #shared()} starts it on a free loopback port and points the app at it
 * through the system property "chipapp.server". A call arrives as /API/user/Login (the Retrofit base
 * URLs keep their path) or, from ForgotPasswordActivity's own client, /forgot/userAccount.php; it is
 * routed on the path after an optional leading /API/, exactly as ApiConstants writes it.
 */
public class WalletServer {

    /** A request as the handlers see it: form fields (also multipart text parts) and file parts. */
    static class Req {
        final Map<String, String> form = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        /** The field's value, or "" when it was not sent. */
        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return form.containsKey(name);
        }
    }

    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A reply that is not JSON (a URL as plain text, an HTML page, an image, an error status). */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Returns a Map (sent as JSON) or a Reply. */
    interface Handler {
        Object handle(Req r);
    }

    private static WalletServer shared;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final String baseUrl;

    /** Starts the server once per JVM, sets "chipapp.server" to its base URL and returns it. */
    public static synchronized WalletServer shared() {
        if (shared == null) {
            shared = new WalletServer(seedPath());
        }
        System.setProperty("chipapp.server", shared.baseUrl);
        return shared;
    }

    private WalletServer(Path seed) {
        store = new Store(seed);
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        new UserApi(this);
        new TransactionApi(this);
        new CashoutApi(this);
        route("upload/", r -> image(r.p("id")));
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "wallet-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server, so
        // it is started from a daemon thread and never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** stubs/seed.json under the working directory, or the file named by "chipapp.seed". */
    private static Path seedPath() {
        String p = System.getProperty("chipapp.seed");
        if (p != null) {
            return Paths.get(p);
        }
        Path here = Paths.get("stubs", "seed.json");
        return Files.exists(here) ? here : Paths.get("..", "stubs", "seed.json");
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** Mail the server has sent (password reset with its one-time code), oldest first. */
    public List<Store.Mail> outbox() {
        return store.sentMail();
    }

    /** Re-reads the seed: accounts, balances, lists and the outbox are as at the start. */
    public void reset() {
        store.reset();
        failing.clear();
    }

    /** The next call to the route (e.g. "user/SignupOne") answers this HTTP error status, as a failing server does. */
    public void failNext(String route, int status) {
        failing.put(route, status);
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String key = path.startsWith("/API/") ? path.substring(5) : path.substring(1);
            Handler h = routes.get(key);
            // A route that ends in "/" (bank/, upload/) takes the rest of the path as the field "id".
            String rest = null;
            int slash = key.indexOf('/');
            if (h == null && slash >= 0) {
                h = routes.get(key.substring(0, slash + 1));
                rest = key.substring(slash + 1);
            }
            Integer failure = failing.remove(key);
            if (failure != null) {
                reply = text(failure, "Server error");
            } else if (h == null) {
                reply = new Reply(404, "text/plain", "Not found: " + path);
            } else {
                Req r = parse(ex);
                if (rest != null) {
                    r.form.put("id", rest);
                }
                Object out;
                synchronized (store) {
                    out = h.handle(r);
                }
                reply = out instanceof Reply ? (Reply) out
                        : new Reply(200, "application/json; charset=utf-8", GSON.toJson(out));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /upload/<name> and /upload/data/<name>: a stored image by its file name, or 404. */
    private Reply image(String path) {
        String name = path.startsWith("data/") ? path.substring("data/".length()) : path;
        byte[] bytes = store.file(name);
        if (bytes == null) {
            return text(404, "No such image: " + name);
        }
        return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return r;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, boundary, r);
        }
        return r;
    }

    private static void parseForm(String text, Req r) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts with a filename go to files, the others to form. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = PART_NAME.matcher(head);
            Matcher file = PART_FILE.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), new Upload(file.group(1), content));
                } else {
                    r.form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- reply helpers ----

    /** A JSON object from name/value pairs, in order. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body);
    }

    static Reply page(String title, String... lines) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        for (String line : lines) {
            b.append("<p>").append(esc(line)).append("</p>");
        }
        return new Reply(200, "text/html; charset=utf-8", b.append("</body></html>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
