// Part of the backend stand-in: the JSON views the endpoint files share (SpellDto, SpellLogDTo,
// the full user spell behind UserSpellDto / UserRank*Dto, FavoriteUserDto, RelationDto, UserDto
// with relation), who may see what, ranking and paging.
package com.weltaren.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Views {
    static final int PAGE_SIZE = 20;

    private Views() {
    }

    /** Page "page" (from 1, default 1) of the list; past the end it is empty. */
    static <T> List<T> page(List<T> all, Request req) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(req.param("page")));
        } catch (NumberFormatException ignored) {
        }
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** The avatar of a user; user 0 is "法喜", the author of statistics rows. */
    static String avatar(Store s, long userId) {
        Store.User u = s.user(userId);
        return u == null ? s.url("/static/faxi.png") : u.avatar.isEmpty() ? s.url("/static/avatar.png") : u.avatar;
    }

    static String nickname(Store s, long userId) {
        Store.User u = s.user(userId);
        return u == null ? "法喜" : u.nickname;
    }

    /** 0 none, 1 the viewer follows the other, 2 the other follows the viewer, 3 both. */
    static int status(Store s, Long viewer, long other) {
        if (viewer == null) return 0;
        return (s.follows(viewer, other) ? 1 : 0) + (s.follows(other, viewer) ? 2 : 0);
    }

    static JSONObject relation(Store s, Long viewer, long other) throws JSONException {
        return new JSONObject().put("user_id", viewer == null ? 0 : viewer).put("friend_id", other)
                .put("status", status(s, viewer, other));
    }

    /** UserDto with the relation seen from the viewer. */
    static JSONObject user(Store s, long userId, Long viewer) throws JSONException {
        return s.userJson(userId, viewer == null ? 0 : viewer).put("relation", relation(s, viewer, userId));
    }

    /** Privacy 0: the owner only; 1: everyone; 2: the owner and users who follow each other with him. */
    static boolean visible(Store s, Store.UserSpell us, Long viewer) {
        if (us == null || us.deleted) return false;
        if (viewer != null && viewer == us.user_id) return true;
        return us.privacy == 1 || us.privacy == 2 && status(s, viewer, us.user_id) == 3;
    }

    static boolean visible(Store s, Store.Log l, Long viewer) {
        return l.user_id == 0 || visible(s, s.userSpell(l.us_id), viewer);
    }

    /** The logs matching the filter that the viewer may see, newest first. */
    static List<Store.Log> logs(Store s, Long viewer, Predicate<Store.Log> filter) {
        List<Store.Log> list = new ArrayList<>();
        for (Store.Log l : s.logs()) if (filter.test(l) && visible(s, l, viewer)) list.add(l);
        list.sort((a, b) -> a.create_time != b.create_time ? Long.compare(b.create_time, a.create_time)
                : Long.compare(b.log_id, a.log_id));
        return list;
    }

    static JSONArray logsJson(Store s, List<Store.Log> logs, Long viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Log l : logs) a.put(log(s, l, viewer));
        return a;
    }

    /** FavoriteUserDto of each liker, latest first; only today's likes when today is set. */
    static JSONArray likers(Store s, Map<Long, Long> likes, boolean today) throws JSONException {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Long> e : likes.entrySet()) {
            if (!today || Store.day(e.getValue()).equals(Store.day(Store.now()))) ids.add(0, e.getKey());
        }
        JSONArray a = new JSONArray();
        for (long id : ids) a.put(liker(s, id));
        return a;
    }

    static JSONObject liker(Store s, long userId) throws JSONException {
        String avatar = avatar(s, userId);
        return new JSONObject().put("user_id", userId).put("avatar", avatar).put("user_avatar", avatar)
                .put("nickname", nickname(s, userId));
    }

    static JSONObject permission(boolean delete, boolean addlike) throws JSONException {
        return new JSONObject().put("delete", delete).put("addlike", addlike).put("viewdetail", true);
    }

    /** SpellLogDTo as the viewer sees it; rows of user 0 are statistics rows (is_stat "1"). */
    static JSONObject log(Store s, Store.Log l, Long viewer) throws JSONException {
        Store.Spell sp = s.spell(l.spell_id);
        Store.UserSpell us = s.userSpell(l.us_id);
        Map<Long, Long> likes = s.logLikes.getOrDefault(l.log_id, Map.of());
        boolean mine = viewer != null && viewer == l.user_id;
        JSONObject o = new JSONObject();
        o.put("log_id", l.log_id).put("us_id", l.us_id).put("user_id", l.user_id).put("spell_id", l.spell_id);
        o.put("spell_name", sp == null ? "" : sp.spell_name).put("spell_unit", sp == null ? "" : sp.spell_unit);
        o.put("nickname", nickname(s, l.user_id)).put("user_avatar", avatar(s, l.user_id));
        o.put("read_total", l.read_total).put("around_txt", l.around_txt);
        o.put("privacy", us == null ? 1 : us.privacy).put("is_stat", l.user_id == 0 ? "1" : "");
        o.put("create_time", l.create_time).put("create_time_friend", Store.friendly(l.create_time));
        o.put("total_like", likes.size()).put("favorited", viewer != null && likes.containsKey(viewer) ? 1 : 0);
        o.put("favorite_users", likers(s, likes, false)).put("mylog", mine);
        return o.put("permission", permission(mine, viewer != null && !mine));
    }

    /** A full user spell: UserSpell fields plus those of UserSpellDto, UserRankDto and UserRank*Dto. */
    static JSONObject userSpell(Store s, Store.UserSpell us, Long viewer) throws JSONException {
        JSONObject o = s.userSpellJson(us.us_id);
        Map<Long, Long> likes = s.usLikes.getOrDefault(us.us_id, Map.of());
        boolean mine = viewer != null && viewer == us.user_id;
        JSONArray today = likers(s, likes, true);
        o.put("nickname", nickname(s, us.user_id)).put("user_avatar", avatar(s, us.user_id));
        o.put("total_like", likes.size()).put("favorite_users", likers(s, likes, false));
        o.put("total_like_today", today.length()).put("favorite_users_today", today);
        o.put("favorited", viewer != null && likes.containsKey(viewer) ? 1 : 0).put("isme", mine);
        o.put("create_time_friend", Store.friendly(us.create_time)).put("rank_number", 0);
        o.put("permission", permission(mine, viewer != null));
        return o.put("lastest_user", latestUsers(s, us.spell_id));
    }

    /** UserSimpleDto of the last (up to 8) users who reported the spell. */
    static JSONArray latestUsers(Store s, long spellId) throws JSONException {
        Set<Long> ids = new LinkedHashSet<>();
        List<Store.Log> logs = s.logs();
        for (int i = logs.size() - 1; i >= 0 && ids.size() < 8; i--) {
            if (logs.get(i).spell_id == spellId) ids.add(logs.get(i).user_id);
        }
        JSONArray a = new JSONArray();
        for (long id : ids) a.put(new JSONObject().put("user_id", id).put("avatar", avatar(s, id)));
        return a;
    }

    /** Full user spells ranked by read_today (only those with a count today) or read_total. */
    static List<JSONObject> rank(Store s, List<Store.UserSpell> list, Long viewer, boolean today) throws JSONException {
        String key = today ? "read_today" : "read_total";
        List<JSONObject> rows = new ArrayList<>();
        for (Store.UserSpell us : list) {
            JSONObject o = userSpell(s, us, viewer);
            if (!today || o.getLong(key) > 0) rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank_number", i + 1);
        return rows;
    }

    /** SpellDto of a catalogue spell, already_have for the viewer. */
    static JSONObject spell(Store s, Store.Spell sp, Long viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("spell_id", sp.spell_id).put("spell_name", sp.spell_name).put("spell_description", sp.spell_description);
        o.put("spell_type", String.valueOf(sp.spell_type)).put("dttype", sp.spell_type).put("spell_unit", sp.spell_unit);
        o.put("cover", s.url(sp.cover)).put("create_time", sp.create_time).put("create_time_friend", Store.friendly(sp.create_time));
        s.spellTotals(sp.spell_id, o);
        boolean have = false;
        if (viewer != null) for (Store.UserSpell us : s.userSpellsOf(viewer)) have |= us.spell_id == sp.spell_id;
        return o.put("already_have", have).put("lastest_user", latestUsers(s, sp.spell_id));
    }
}
