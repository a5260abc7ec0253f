// Part of the backend stand-in: one parsed call to the stand-in of the app server. Holds the
// method, path, GET query and url-encoded POST form (UTF-8, '+' is a space), the raw body for
// multipart uploads, and the caller's identity (header FMDEVICETOKEN bound to a user).
package com.weltaren.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.Headers;

public class Request {
    public final String method, path, deviceToken;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Headers headers;
    public final byte[] body;
    private final Store store;

    Request(String method, String path, String rawQuery, Headers headers, byte[] body, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.store = store;
        this.deviceToken = headers.getFirst("FMDEVICETOKEN");
        parseForm(rawQuery);
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The user the calling device is bound to, or null. */
    public Long userId() {
        return store.userOfDevice(deviceToken);
    }

    /** The calling user; a failure reply ("please log in") when the device is not bound. */
    public long requireUser() throws StubServer.Fail {
        Long id = userId();
        if (id == null) throw new StubServer.Fail("请先登录");
        return id;
    }
}
