// Part of the backend stand-in: the app server's message endpoints. Messages come from likes on a
// user's logs and rank entries, new followers, and the seed's system messages; a page fetched
// with "page" is marked read.
package com.weltaren.stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageApi {
    private Store store;

    void register(StubServer server) {
        store = server.store();
        server.route("api_pm", req -> pms(req, null));
        server.route("api_pm_message", req -> pms(req, false));
        server.route("api_pm_system", req -> pms(req, true));
        server.route("api_pm_count", req -> new JSONObject().put("pmcount", pms(req, null).getInt("pmcount")));
    }

    /** pms: a page of PmDto (all, system only or people's only), pmcount: how many of those are unread. */
    private JSONObject pms(Request req, Boolean system) throws Exception {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.messagesOf(req.requireUser())) {
            if (system == null || system == m.event_code.equals("system")) list.add(m);
        }
        JSONArray a = new JSONArray();
        for (Store.Message m : Views.page(list, req)) {
            a.put(pm(m));
            if (!req.param("page").isEmpty()) m.read = true;
        }
        int unread = 0;
        for (Store.Message m : list) if (!m.read) unread++;
        return new JSONObject().put("pms", a).put("pmcount", unread);
    }

    /** System messages carry their own sender; the others name the user in "other". */
    private JSONObject pm(Store.Message m) throws JSONException {
        JSONObject o = new JSONObject().put("message", m.message).put("create_time_friendly", Store.friendly(m.create_time));
        if (m.event_code.equals("system")) return o.put("nickname", m.nickname).put("avatar_middle", m.avatar);
        String nickname = Views.nickname(store, m.from_user_id), avatar = Views.avatar(store, m.from_user_id);
        JSONObject other = new JSONObject().put("user_id", m.from_user_id).put("nickname", nickname).put("user_avatar", avatar)
                .put("message", m.message).put("event_code", m.event_code).put("log_id", m.log_id);
        return o.put("nickname", nickname).put("avatar_middle", avatar).put("other", other);
    }
}
