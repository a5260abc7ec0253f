// Part of the backend stand-in: the app server's social endpoints (the feed of followed users with
// its daily "法喜" statistics rows, likes on logs, a log's detail, a user's home page, follows,
// following / fans lists, user search).
package com.weltaren.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.weltaren.stubserver.StubServer.Fail;

class SocialApi {
    private Store store;
    /** The statistics row of each finished day, made when a feed first shows that day. */
    private final Map<LocalDate, Store.Log> statRows = new HashMap<>();

    void register(StubServer server) {
        store = server.store();
        server.route("api_feed", this::feed);
        server.route("api_log_addlike", req -> like(req, true));
        server.route("api_log_removelike", req -> like(req, false));
        server.route("api_log", this::log);
        server.route("api_user", this::home);
        server.route("api_user_addfollow", req -> follow(req, true));
        server.route("api_user_removefollow", req -> follow(req, false));
        server.route("api_user_following", req -> users(req, store.following(uid(req))));
        server.route("api_user_fans", req -> users(req, store.fans(uid(req))));
        server.route("api_search_user", this::searchUser);
    }

    /** Param uid, or the caller when it is absent. */
    private long uid(Request req) throws Fail {
        String uid = req.param("uid");
        long id = uid.isEmpty() || uid.equals("null") ? req.requireUser() : req.longParam("uid");
        if (store.user(id) == null) throw new Fail("用户不存在");
        return id;
    }

    private Store.Log visibleLog(Request req) throws Fail {
        Store.Log l = store.log(req.longParam("logid"));
        if (l == null || !Views.visible(store, l, req.userId())) throw new Fail("记录不存在");
        return l;
    }

    /** Logs of the users the caller follows, and the statistics row of each earlier day they reported on. */
    Object feed(Request req) throws Exception {
        long me = req.requireUser();
        Set<Long> followed = new HashSet<>(store.following(me));
        Set<LocalDate> days = new HashSet<>();
        LocalDate today = Store.day(Store.now());
        for (Store.Log l : Views.logs(store, me, l -> followed.contains(l.user_id))) {
            LocalDate d = Store.day(l.create_time);
            if (d.isBefore(today) && days.add(d) && !statRows.containsKey(d)) statRows.put(d, statRow(d));
        }
        List<Store.Log> feed = Views.logs(store, me,
                l -> followed.contains(l.user_id) || l.user_id == 0 && days.contains(Store.day(l.create_time)));
        return new JSONObject().put("feeds", Views.logsJson(store, Views.page(feed, req), me));
    }

    /** A log of user 0 ("法喜") at the end of the day: how many users reported how many times. */
    private Store.Log statRow(LocalDate d) {
        Set<Long> users = new HashSet<>();
        long times = 0;
        for (Store.Log l : store.logs()) {
            if (l.user_id == 0 || !Store.day(l.create_time).equals(d)) continue;
            users.add(l.user_id);
            times++;
        }
        Store.Log s = new Store.Log();
        s.read_total = times;
        s.around_txt = d.getMonthValue() + "月" + d.getDayOfMonth() + "日，共有" + users.size() + "位同修报数" + times + "次，随喜赞叹！";
        s.create_time = d.plusDays(1).atStartOfDay(Store.ZONE).toEpochSecond() - 1;
        return store.addLog(s);
    }

    /** Like or unlike a log; a like sends its author a message. */
    Object like(Request req, boolean on) throws Exception {
        long me = req.requireUser();
        Store.Log l = visibleLog(req);
        if (l.user_id == me) throw new Fail("不能赞自己的记录");
        Map<Long, Long> likes = store.logLikes.computeIfAbsent(l.log_id, k -> new LinkedHashMap<>());
        if (!on) {
            likes.remove(me);
        } else if (likes.putIfAbsent(me, Store.now()) == null && l.user_id != 0) {
            Store.Spell s = store.spell(l.spell_id);
            store.message(l.user_id, me, "user_addlike_spell_log", "赞了你的报数：" + s.spell_name + l.read_total + s.spell_unit, l.log_id);
        }
        return new JSONObject().put("spell_log", Views.log(store, l, me));
    }

    /** A log and a page of its likers, latest first. */
    Object log(Request req) throws Exception {
        Store.Log l = visibleLog(req);
        List<Long> ids = new ArrayList<>(store.logLikes.getOrDefault(l.log_id, Map.of()).keySet());
        Collections.reverse(ids);
        JSONArray likers = new JSONArray();
        for (long id : Views.page(ids, req)) likers.put(Views.liker(store, id));
        return new JSONObject().put("spell_log", Views.log(store, l, req.userId())).put("favorite_users", likers);
    }

    /** A user's profile (with the relation to the caller) and the logs of his the caller may see. */
    Object home(Request req) throws Exception {
        long uid = uid(req);
        Long me = req.userId();
        List<Store.Log> logs = Views.logs(store, me, l -> l.user_id == uid);
        return new JSONObject().put("user", Views.user(store, uid, me))
                .put("spell_logs", Views.logsJson(store, Views.page(logs, req), me));
    }

    /** Follow or unfollow fid; a new follow sends fid a message. Answers the relation after it. */
    Object follow(Request req, boolean on) throws Exception {
        long me = req.requireUser(), fid = req.longParam("fid");
        if (store.user(fid) == null) throw new Fail("用户不存在");
        if (fid == me) throw new Fail("不能关注自己");
        if (on && !store.follows(me, fid)) store.message(fid, me, "user_addfollow", "关注了你", 0);
        store.follow(me, fid, on);
        return new JSONObject().put("relation", Views.relation(store, me, fid));
    }

    /** A page of the users, last first, each with the relation to the caller. */
    private Object users(Request req, List<Long> ids) throws Exception {
        Collections.reverse(ids);
        JSONArray a = new JSONArray();
        for (long id : Views.page(ids, req)) a.put(Views.user(store, id, req.userId()));
        return new JSONObject().put("users", a);
    }

    Object searchUser(Request req) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (Store.User u : store.users()) if (u.nickname.contains(req.param("keyword"))) ids.add(u.user_id);
        return users(req, ids);
    }
}
