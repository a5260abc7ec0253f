// Part of the backend stand-in: stands in for the app's REST server (version sync, login and the
// api_* endpoints) on the JDK's com.sun.net.httpserver. Every API reply is HTTP 200 with the
// envelope {"success", "message", "data"}; the endpoints themselves are in Api.java.
package com.weltaren.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public class StubServer {
    /** An endpoint: returns the reply's data (JSONObject, JSONArray, String or Reply). */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by a handler to answer success false with this message. */
    public static class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        public Fail(String message) {
            super(message);
        }
    }

    /** Data with a message other than the default one. */
    public static class Reply {
        final String message;
        final Object data;

        public Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A 1x1 grey PNG, served for every /static/ image (avatars, covers, icons) but uploads. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private volatile String latestVersion = "2.2";
    private volatile String latestDescription = "修复了一些问题，体验更流畅。";
    private volatile File latestApk;
    private volatile boolean down;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        store.setBaseUrl(baseUrl());
        api = new Api(this);
        api.register();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts a server with a fresh store on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path");
        Store store;
        try (in) {
            store = new Store(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException("bad seed.json: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, store);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String versionUrl() {
        return baseUrl() + "/index.php?c=app&a=version";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** From now on the version reply names this version and offers this file as its apk. */
    public void setLatestVersion(String version, String description, File download) {
        latestVersion = version;
        latestDescription = description;
        latestApk = download;
    }

    String latestVersion() {
        return latestVersion;
    }

    String latestDescription() {
        return latestDescription;
    }

    String latestApkUrl() {
        return baseUrl() + "/download/latest.apk";
    }

    /** Registers the handler of an api key, served at /key. */
    void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** While down, every call answers HTTP 503, as a server out of service does. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Request lines ("GET /api_login token=..."), and anything handlers log (e.g. SMS codes). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[stub-server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Request req = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body, store);
            log(req.method + " " + path + " token=" + req.deviceToken);
            if (down) {
                send(ex, 503, "text/plain", new byte[0]);
            } else if (path.startsWith("/static/")) {
                byte[] upload = store.upload(path);
                send(ex, 200, upload == null ? "image/png" : "application/octet-stream", upload == null ? PNG : upload);
            } else if (path.equals("/download/latest.apk")) {
                File f = latestApk;
                if (f == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
            } else if (path.startsWith("/api_weixin/")) {
                JSONObject reply;
                try {
                    synchronized (store) {
                        reply = api.weixin(req);
                    }
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
                send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api_faq_wap") || path.equals("/share")) {
                String page = store.page(path.substring(1));
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                String key = path.substring(1);
                if (key.equals("index.php") && "app".equals(req.params.get("c")) && "version".equals(req.params.get("a"))) {
                    key = "api_version";
                }
                JSONObject reply = answer(routes.get(key), req);
                send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JSONObject answer(Handler handler, Request req) {
        JSONObject o = new JSONObject();
        try {
            try {
                if (handler == null) throw new Fail("接口不存在");
                Object data;
                synchronized (store) {
                    data = handler.handle(req);
                }
                String message = "操作成功";
                if (data instanceof Reply) {
                    message = ((Reply) data).message;
                    data = ((Reply) data).data;
                }
                o.put("success", true).put("message", message).put("data", data == null ? "" : data);
            } catch (Fail f) {
                o.put("success", false).put("message", f.getMessage()).put("data", "");
            } catch (Exception e) {
                e.printStackTrace();
                o.put("success", false).put("message", "服务器错误：" + e).put("data", "");
            }
        } catch (org.json.JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Options: --port N (default 0), --latest V --description TEXT --apk FILE. */
    public static void main(String[] args) throws Exception {
        int port = 0;
        String latest = null, description = "", apk = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--latest": latest = args[i + 1]; break;
                case "--description": description = args[i + 1]; break;
                case "--apk": apk = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StubServer server = start(port);
        if (latest != null) server.setLatestVersion(latest, description, apk == null ? null : new File(apk));
        System.out.println(server.baseUrl());
        System.out.println(server.versionUrl());
        Thread.currentThread().join();
    }
}
