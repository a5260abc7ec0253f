// Part of the backend stand-in: one parsed call to the stand-in of the app server. Holds the
// method, path, GET query and url-encoded POST form (UTF-8, '+' is a space), multipart fields and
// files, and the caller's identity (header FMDEVICETOKEN bound to a user).
package com.weltaren.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.Headers;

public class Request {
    public final String method, path, deviceToken;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts by field name (e.g. "avatar0"). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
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
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9));
        }
    }

    /** Parts are "--boundary CRLF headers CRLF CRLF content CRLF"; a part with a filename is a file. */
    private void parseMultipart(String boundary) {
        String all = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n"), at = part.indexOf("name=\"");
            if (split < 0 || at < 0 || at > split) continue;
            String name = part.substring(at + 6, part.indexOf('"', at + 6));
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            byte[] bytes = content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) files.put(name, bytes);
            else params.put(name, new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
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

    public long longParam(String name) throws StubServer.Fail {
        try {
            return Long.parseLong(param(name));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("参数错误：" + name);
        }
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
