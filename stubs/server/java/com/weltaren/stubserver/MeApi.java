// Part of the backend stand-in: the app server's "me" endpoints (profile and avatar, cover,
// feedback, the service agreement). The FAQ page (api_faq_wap) is served by StubServer itself.
package com.weltaren.stubserver;

import org.json.JSONObject;

import com.weltaren.stubserver.StubServer.Fail;

class MeApi {
    private Store store;

    void register(StubServer server) {
        store = server.store();
        server.route("api_user_editprofile", this::editProfile);
        server.route("api_user_editcover", this::editCover);
        server.route("api_faq_feedback", this::feedback);
        server.route("api_faq_agreement", req -> store.page("agreement"));
    }

    /** Sets the fields sent (nickname, bio, gender, location, tags = tag ids "1,2") and the file avatar0. */
    Object editProfile(Request req) throws Exception {
        long me = req.requireUser();
        Store.User u = store.user(me);
        if (!req.param("tags").matches("(\\d+(,\\d+)*)?")) throw new Fail("标签不正确");
        if (!req.param("nickname").isEmpty()) u.nickname = req.param("nickname");
        if (!req.param("gender").isEmpty()) u.gender = Store.normalizeGender(req.param("gender"));
        if (req.params.containsKey("bio")) u.bio = req.param("bio");
        if (req.params.containsKey("location")) u.location = req.param("location");
        if (req.params.containsKey("tags")) u.tags = req.param("tags");
        if (req.files.containsKey("avatar0")) u.avatar = store.saveUpload(req.files.get("avatar0"));
        return new JSONObject().put("user", Views.user(store, me, me));
    }

    /** The file bg0 becomes the caller's cover. */
    Object editCover(Request req) throws Exception {
        Store.User u = store.user(req.requireUser());
        if (!req.files.containsKey("bg0")) throw new Fail("请选择图片");
        u.cover = store.saveUpload(req.files.get("bg0"));
        return new JSONObject().put("cover", u.cover);
    }

    Object feedback(Request req) throws Exception {
        long me = req.requireUser();
        if (req.param("feedback_content").isEmpty()) throw new Fail("请填写反馈内容");
        store.feedback.add(me + "\t" + req.param("feedback_content"));
        return new StubServer.Reply("感谢您的反馈", "感谢您的反馈");
    }
}
