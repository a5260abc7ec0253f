// Part of the backend stand-in: the app server's group endpoints (共修小组) and group search. A group
// has a creator, admins and members and one to three spells; its feed, ranks and totals are the
// members' logs of those spells. The creator and admins edit it and export its totals; only the
// creator makes or unmakes admins; the creator removes anyone, an admin plain members; the creator
// cannot quit.
package com.weltaren.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weltaren.stubserver.StubServer.Fail;

class GroupApi {
    static class Group {
        long group_id, user_id, create_time;
        String group_name, group_desc, group_around = "", cover = "";
        final List<Long> spells = new ArrayList<>();
        final Set<Long> admins = new HashSet<>();
        /** Member user_id -> join time, in join order; the creator is a member. */
        final Map<Long, Long> members = new LinkedHashMap<>();
    }

    private Store store;
    private final Map<Long, Group> groups = new LinkedHashMap<>();

    void register(StubServer server) {
        store = server.store();
        server.route("api_group_create", this::create);
        server.route("api_group_edit", this::edit);
        server.route("api_user_group", this::userGroups);
        server.route("api_group", this::info);
        server.route("api_group_together", this::together);
        server.route("api_group_rank", req -> rank(req, false));
        server.route("api_group_ranktoday", req -> rank(req, true));
        server.route("api_group_user", this::members);
        server.route("api_group_export", this::export);
        server.route("api_group_logout", this::quit);
        server.route("api_group_add", this::join);
        server.route("api_group_adminuser", this::setAdmin);
        server.route("api_group_kicuser", this::remove);
        server.route("api_search_group", this::search);
    }

    private Group group(Request req) throws Fail {
        Group g = groups.get(req.longParam("gid"));
        if (g == null) throw new Fail("小组不存在");
        return g;
    }

    private static boolean manager(Group g, long userId) {
        return g.user_id == userId || g.admins.contains(userId);
    }

    /** Sets the fields sent: group_name, group_desc, group_around, the file cover0. */
    private void apply(Group g, Request req) {
        if (!req.param("group_name").isEmpty()) g.group_name = req.param("group_name");
        if (!req.param("group_desc").isEmpty()) g.group_desc = req.param("group_desc");
        if (!req.param("group_around").isEmpty()) g.group_around = req.param("group_around");
        if (req.files.containsKey("cover0")) g.cover = store.saveUpload(req.files.get("cover0"));
    }

    /** group_name, group_desc, sids ("12,34": one to three catalogue spells), cover0; answers the new gid. */
    Object create(Request req) throws Exception {
        long me = req.requireUser();
        Group g = new Group();
        apply(g, req);
        if (g.group_name == null || g.group_desc == null) throw new Fail("请填写小组名称和简介");
        try {
            for (String sid : req.param("sids").split(",")) {
                Store.Spell s = sid.isBlank() ? null : store.spell(Long.parseLong(sid.trim()));
                if (s != null && !g.spells.contains(s.spell_id)) g.spells.add(s.spell_id);
            }
        } catch (NumberFormatException e) {
            throw new Fail("参数错误：sids");
        }
        if (g.spells.isEmpty() || g.spells.size() > 3) throw new Fail("请选择1至3项功课");
        g.group_id = groups.size() + 1;
        g.user_id = me;
        g.create_time = Store.now();
        g.members.put(me, g.create_time);
        groups.put(g.group_id, g);
        return new StubServer.Reply("小组创建成功", String.valueOf(g.group_id));
    }

    Object edit(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        if (!manager(g, me)) throw new Fail("只有组长和管理员可以修改小组");
        apply(g, req);
        return new StubServer.Reply("修改成功", "修改成功");
    }

    /** GroupDto as the viewer sees it. */
    private JSONObject groupJson(Group g, long viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("group_id", g.group_id).put("group_name", g.group_name).put("group_desc", g.group_desc);
        o.put("group_around", g.group_around).put("group_link", store.url("/share?gid=" + g.group_id));
        o.put("cover", g.cover.isEmpty() ? store.url("/static/group.png") : g.cover);
        o.put("create_time", g.create_time).put("create_time_friend", Store.friendly(g.create_time));
        o.put("user_id", g.user_id).put("nickname", Views.nickname(store, g.user_id)).put("user_avatar", Views.avatar(store, g.user_id));
        o.put("total_user", g.members.size()).put("total_spell", g.spells.size());
        o.put("is_creator", g.user_id == viewer).put("is_admin", g.admins.contains(viewer)).put("isjoin", g.members.containsKey(viewer));
        JSONArray users = new JSONArray(), spells = new JSONArray();
        for (long id : g.members.keySet()) if (users.length() < 7) users.put(member(g, id, viewer));
        for (long sid : g.spells) {
            JSONObject gs = groupSpell(g, sid);
            spells.put(Views.spell(store, store.spell(sid), viewer).put("group_id", g.group_id)
                    .put("read_total", gs.get("read_total")).put("read_today", gs.get("read_today")));
        }
        return o.put("users", users).put("spells", spells);
    }

    /** UserGroupDto. */
    private JSONObject member(Group g, long userId, long viewer) throws JSONException {
        return new JSONObject().put("group_id", g.group_id).put("user_id", userId).put("nickname", Views.nickname(store, userId))
                .put("user_avatar", Views.avatar(store, userId)).put("is_creator", g.user_id == userId)
                .put("is_admin", g.admins.contains(userId)).put("relation", Views.relation(store, viewer, userId));
    }

    /** GroupSpellDto: the members' totals of a group spell. */
    private JSONObject groupSpell(Group g, long spellId) throws JSONException {
        Store.Spell s = store.spell(spellId);
        Set<Long> users = new HashSet<>();
        for (Store.UserSpell us : store.userSpellsOfSpell(spellId)) if (g.members.containsKey(us.user_id)) users.add(us.user_id);
        long total = 0, today = 0;
        for (Store.Log l : store.logs()) {
            if (l.spell_id != spellId || !users.contains(l.user_id) || store.userSpell(l.us_id).deleted) continue;
            total += l.read_total;
            if (Store.day(l.create_time).equals(Store.day(Store.now()))) today += l.read_total;
        }
        JSONObject o = new JSONObject().put("spell_id", spellId).put("group_id", g.group_id).put("group_name", g.group_name);
        o.put("spell_name", s.spell_name).put("spell_unit", s.spell_unit).put("total_user", users.size());
        o.put("read_total", total).put("read_today", today);
        return o.put("create_time", g.create_time).put("create_time_friend", Store.friendly(g.create_time));
    }

    private JSONArray groupSpells(Group g) throws JSONException {
        JSONArray a = new JSONArray();
        for (long sid : g.spells) a.put(groupSpell(g, sid));
        return a;
    }

    private JSONObject groups(List<Group> list, long viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (Group g : list) a.put(groupJson(g, viewer));
        return new JSONObject().put("groups", a);
    }

    /** The groups uid (default the caller) is in, last joined first; not paged. */
    Object userGroups(Request req) throws Exception {
        long me = req.requireUser(), uid = req.param("uid").isEmpty() ? me : req.longParam("uid");
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.containsKey(uid)) list.add(g);
        list.sort((a, b) -> Long.compare(b.members.get(uid), a.members.get(uid)));
        return groups(list, me);
    }

    Object search(Request req) throws Exception {
        long me = req.requireUser();
        String keyword = req.param("keyword");
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.group_name.contains(keyword) || g.group_desc.contains(keyword)) list.add(g);
        Collections.reverse(list);
        return groups(Views.page(list, req), me);
    }

    /** GroupInfoDto. */
    Object info(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        return new JSONObject().put("group", groupJson(g, me)).put("spells", groupSpells(g));
    }

    /** GroupFeedDto: the members' logs of the group's spells that the caller may see. */
    Object together(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        List<Store.Log> logs = Views.logs(store, me, l -> g.members.containsKey(l.user_id) && g.spells.contains(l.spell_id));
        return new JSONObject().put("feeds", Views.logsJson(store, Views.page(logs, req), me));
    }

    /** GroupRankDto of spell sid (default the first): the members' visible user spells ranked. */
    Object rank(Request req, boolean today) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        long sid = req.param("sid").isEmpty() || req.param("sid").equals("0") ? g.spells.get(0) : req.longParam("sid");
        int at = g.spells.indexOf(sid);
        if (at < 0) throw new Fail("小组没有这项功课");
        List<Store.UserSpell> list = new ArrayList<>();
        for (Store.UserSpell us : store.userSpellsOfSpell(sid)) {
            if (g.members.containsKey(us.user_id) && Views.visible(store, us, me)) list.add(us);
        }
        List<JSONObject> rows = Views.rank(store, list, me, today);
        JSONObject mine = null;
        for (JSONObject o : rows) if (o.getLong("user_id") == me) mine = o;
        for (Store.UserSpell us : store.userSpellsOf(me)) if (mine == null && us.spell_id == sid) mine = Views.userSpell(store, us, me);
        JSONObject gs = groupSpell(g, sid);
        if (mine == null) {
            mine = new JSONObject().put("user_id", me).put("nickname", Views.nickname(store, me)).put("user_avatar", Views.avatar(store, me))
                    .put("spell_id", sid).put("spell_name", gs.get("spell_name")).put("spell_unit", gs.get("spell_unit"))
                    .put("read_total", 0).put("read_today", 0).put("total_like", 0).put("total_like_today", 0).put("rank_number", 0);
        }
        JSONArray ranks = new JSONArray();
        for (JSONObject o : Views.page(rows, req)) {
            ranks.put(new JSONObject(o, new String[] {"user_id", "nickname", "user_avatar", "spell_name", "spell_unit", "rank_number"})
                    .put("read_total", o.get(today ? "read_today" : "read_total")));
        }
        JSONObject group = groupJson(g, me);
        JSONObject d = new JSONObject().put("group", group).put("spells", group.get("spells"));
        d.put("group_spell", gs).put("user_rank", mine).put("ranks", ranks);
        d.put("sid_prev", at > 0 ? g.spells.get(at - 1) : 0).put("sid_next", at + 1 < g.spells.size() ? g.spells.get(at + 1) : 0);
        return d;
    }

    /** GroupMemberDto: the group and a page of members, creator first, then admins, then the rest. */
    Object members(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        List<Long> ids = new ArrayList<>(g.members.keySet());
        ids.sort((a, b) -> Integer.compare(rankOf(g, a), rankOf(g, b)));
        JSONArray users = new JSONArray();
        for (long id : Views.page(ids, req)) users.put(member(g, id, me));
        return new JSONObject().put("group", groupJson(g, me)).put("users", users);
    }

    private static int rankOf(Group g, long userId) {
        return g.user_id == userId ? 0 : g.admins.contains(userId) ? 1 : 2;
    }

    /** GroupPasteallDto: the totals as text, a line per spell after FMLANG_Group_CopyModel, then the dedication. */
    Object export(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        if (!manager(g, me)) throw new Fail("只有组长和管理员可以导出统计");
        Map<String, String> lang = store.language();
        StringBuilder paste = new StringBuilder(g.group_name).append('\n');
        JSONArray spells = groupSpells(g);
        for (int i = 0; i < spells.length(); i++) {
            JSONObject s = spells.getJSONObject(i);
            String unit = s.getString("spell_unit");
            paste.append(lang.getOrDefault("FMLANG_Group_CopyModel", "%s：%p，%n，%z<br>").replace("<br>", "\n")
                    .replace("%s", s.getString("spell_name")).replace("%p", s.getString("total_user"))
                    .replace("%n", s.getLong("read_today") + unit).replace("%z", s.getLong("read_total") + unit));
        }
        paste.append(g.group_around.isEmpty() ? lang.getOrDefault("FMLANG_Group_DefaultBackText", "") : g.group_around);
        return new JSONObject().put("group", groupJson(g, me)).put("spells", spells).put("paste", paste.toString());
    }

    /** {group: GroupDto} as the caller now sees it. */
    Object join(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        if (g.members.containsKey(me)) throw new Fail("你已经在这个小组里了");
        g.members.put(me, Store.now());
        return new JSONObject().put("group", groupJson(g, me));
    }

    Object quit(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        if (!g.members.containsKey(me)) throw new Fail("你不在这个小组里");
        if (g.user_id == me) throw new Fail("组长不能退出小组");
        g.members.remove(me);
        g.admins.remove(me);
        return new StubServer.Reply("已退出小组", "已退出小组");
    }

    /** The member uid of group gid, not the creator. */
    private long target(Request req, Group g) throws Fail {
        long uid = req.longParam("uid");
        if (!g.members.containsKey(uid) || g.user_id == uid) throw new Fail("成员不正确");
        return uid;
    }

    /** The creator makes (action "add") or unmakes ("rm") an admin. */
    Object setAdmin(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        if (g.user_id != me) throw new Fail("只有组长可以设置管理员");
        long uid = target(req, g);
        if (req.param("action").equals("add")) g.admins.add(uid);
        else if (req.param("action").equals("rm")) g.admins.remove(uid);
        else throw new Fail("参数错误：action");
        return new StubServer.Reply("设置成功", "设置成功");
    }

    /** Removes a member: the creator anyone, an admin plain members. */
    Object remove(Request req) throws Exception {
        long me = req.requireUser();
        Group g = group(req);
        long uid = target(req, g);
        if (!manager(g, me) || uid == me || g.user_id != me && g.admins.contains(uid)) throw new Fail("没有权限移除该成员");
        g.members.remove(uid);
        g.admins.remove(uid);
        return new StubServer.Reply("移除成功", "移除成功");
    }
}
