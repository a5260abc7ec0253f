// Part of the backend stand-in: the app server's spell and homework endpoints (catalogue, the
// caller's spells, counts and their logs, statistics, the "together" feed and ranks of a spell,
// likes on rank entries).
package com.weltaren.stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weltaren.stubserver.StubServer.Fail;

class SpellApi {
    private Store store;

    void register(StubServer server) {
        store = server.store();
        server.route("api_spell", this::spells);
        server.route("api_spell_add", this::add);
        server.route("api_spell_delete", this::delete);
        server.route("api_userspell_changeorder", this::changeOrder);
        server.route("api_userspell_addlog", this::addLog);
        server.route("api_userspell", this::detail);
        server.route("api_userspell_deletelog", this::deleteLog);
        server.route("api_userspell_edit", this::edit);
        server.route("api_userspell_statstic", this::statistic);
        server.route("api_userspell_statsticRange", this::statisticRange);
        server.route("api_spelltogether", this::together);
        server.route("api_spelltogether_rank", req -> rank(req, false));
        server.route("api_spelltogether_ranktoday", req -> rank(req, true));
        server.route("api_userspell_addlike", req -> like(req, true));
        server.route("api_userspell_removelike", req -> like(req, false));
    }

    /** The caller's own user spell "usid". */
    private Store.UserSpell own(Request req) throws Fail {
        long me = req.requireUser();
        Store.UserSpell us = store.userSpell(req.longParam("usid"));
        if (us == null || us.deleted || us.user_id != me) throw new Fail("功课不存在");
        return us;
    }

    /** The user spell "usid" if the caller may see it. */
    private Store.UserSpell visible(Request req) throws Fail {
        Store.UserSpell us = store.userSpell(req.longParam("usid"));
        if (!Views.visible(store, us, req.userId())) throw new Fail("功课不存在");
        return us;
    }

    private JSONObject userSpell(Store.UserSpell us) throws JSONException {
        return new JSONObject().put("user_spell", store.userSpellJson(us.us_id));
    }

    /** The catalogue, filtered by keyword in name or description. */
    Object spells(Request req) throws JSONException {
        String keyword = req.param("keyword");
        List<Store.Spell> found = new ArrayList<>();
        for (Store.Spell s : store.spells()) {
            if (s.spell_name.contains(keyword) || s.spell_description.contains(keyword)) found.add(s);
        }
        JSONArray a = new JSONArray();
        for (Store.Spell s : Views.page(found, req)) a.put(Views.spell(store, s, req.userId()));
        return new JSONObject().put("spells", a);
    }

    Object add(Request req) throws Exception {
        long me = req.requireUser();
        Store.Spell s = store.spell(req.longParam("spell_id"));
        if (s == null) throw new Fail("功课不存在");
        for (Store.UserSpell us : store.userSpellsOf(me)) {
            if (us.spell_id == s.spell_id) throw new Fail("已经添加过这项功课");
        }
        return userSpell(store.userSpell(store.addUserSpell(me, s.spell_id)));
    }

    Object delete(Request req) throws Exception {
        Store.UserSpell us = own(req);
        us.deleted = true;
        return new JSONObject().put("us_id", us.us_id);
    }

    /** neworder = "us_id:display_order,..." for the caller's user spells. */
    Object changeOrder(Request req) throws Exception {
        long me = req.requireUser();
        for (String pair : req.param("neworder").split(",")) {
            String[] kv = pair.split(":");
            if (kv.length != 2) continue;
            try {
                Store.UserSpell us = store.userSpell(Long.parseLong(kv[0].trim()));
                if (us != null && us.user_id == me) us.display_order = Float.parseFloat(kv[1].trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误：neworder");
            }
        }
        return new JSONObject();
    }

    /** A count report: read_total is the number reported now. */
    Object addLog(Request req) throws Exception {
        Store.UserSpell us = own(req);
        long n = req.longParam("read_total");
        if (n <= 0) throw new Fail("请输入报数的数量");
        Store.Log l = new Store.Log();
        l.us_id = us.us_id;
        l.user_id = us.user_id;
        l.spell_id = us.spell_id;
        l.read_total = n;
        l.around_txt = req.param("around_txt").isEmpty() ? us.around_txt : req.param("around_txt");
        l.privacy = us.privacy;
        l.create_time = us.last_edit_time = Store.now();
        store.addLog(l);
        return userSpell(us);
    }

    /** Task detail: the user spell and its logs, newest first. */
    Object detail(Request req) throws Exception {
        Store.UserSpell us = visible(req);
        Long me = req.userId();
        List<Store.Log> logs = Views.logs(store, me, l -> l.us_id == us.us_id);
        return new JSONObject().put("user_spell", Views.userSpell(store, us, me))
                .put("spell_logs", Views.logsJson(store, Views.page(logs, req), me));
    }

    Object deleteLog(Request req) throws Exception {
        long me = req.requireUser();
        Store.Log l = store.log(req.longParam("logid"));
        if (l == null || l.user_id != me) throw new Fail("记录不存在");
        store.removeLog(l);
        return userSpell(store.userSpell(l.us_id));
    }

    /** Sets the fields sent: around_txt, us_description, begin_number, schedule_total, privacy. */
    Object edit(Request req) throws Exception {
        Store.UserSpell us = own(req);
        long begin = req.params.containsKey("begin_number") ? req.longParam("begin_number") : us.begin_number;
        long goal = req.params.containsKey("schedule_total") ? req.longParam("schedule_total") : us.schedule_total;
        long privacy = req.params.containsKey("privacy") ? req.longParam("privacy") : us.privacy;
        if (begin < 0 || goal < 0 || privacy < 0 || privacy > 2) throw new Fail("设置不正确");
        us.begin_number = begin;
        us.schedule_total = goal;
        us.privacy = (int) privacy;
        if (req.params.containsKey("around_txt")) us.around_txt = req.param("around_txt");
        if (req.params.containsKey("us_description")) us.us_description = req.param("us_description");
        us.last_edit_time = Store.now();
        return userSpell(us);
    }

    /** The user spell and one row per calendar week (newest first, up to 12) since it was added. */
    Object statistic(Request req) throws Exception {
        Store.UserSpell us = visible(req);
        JSONArray weeks = new JSONArray();
        LocalDate first = Store.day(us.create_time).with(DayOfWeek.MONDAY);
        LocalDate monday = Store.day(Store.now()).with(DayOfWeek.MONDAY);
        for (; weeks.length() < 12 && !monday.isBefore(first); monday = monday.minusWeeks(1)) {
            weeks.put(range(us, monday, monday.plusDays(6)));
        }
        return new JSONObject().put("user_spell", Views.userSpell(store, us, req.userId())).put("weekdata", weeks);
    }

    /** Totals of the days from starttime to endtime (seconds, or milliseconds above 10^11). */
    Object statisticRange(Request req) throws Exception {
        Store.UserSpell us = visible(req);
        long from = req.longParam("starttime"), to = req.longParam("endtime");
        if (from > 100000000000L) from /= 1000;
        if (to > 100000000000L) to /= 1000;
        if (to < from) throw new Fail("结束日期不能早于开始日期");
        return new JSONObject().put("range_data", range(us, Store.day(from), Store.day(to)));
    }

    /** StatsticDto of the user spell's logs on the days from..to. */
    private JSONObject range(Store.UserSpell us, LocalDate from, LocalDate to) throws JSONException {
        long times = 0, read = 0;
        Set<LocalDate> days = new HashSet<>();
        for (Store.Log l : store.logs()) {
            LocalDate d = Store.day(l.create_time);
            if (l.us_id != us.us_id || d.isBefore(from) || d.isAfter(to)) continue;
            times++;
            read += l.read_total;
            days.add(d);
        }
        JSONObject o = new JSONObject();
        o.put("start_time", from.atStartOfDay(Store.ZONE).toEpochSecond()).put("start_time_friendly", label(from));
        o.put("end_time", to.plusDays(1).atStartOfDay(Store.ZONE).toEpochSecond() - 1).put("end_time_friendly", label(to));
        return o.put("total_days", days.size()).put("total_times", times).put("total_read", read);
    }

    private static String label(LocalDate d) {
        return d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    /** Everyone's logs of a spell that the caller may see, newest first. */
    Object together(Request req) throws Exception {
        long spellId = req.longParam("spellid");
        Long me = req.userId();
        List<Store.Log> logs = Views.logs(store, me, l -> l.spell_id == spellId);
        return new JSONObject().put("spell_logs", Views.logsJson(store, Views.page(logs, req), me));
    }

    /** Rank of a spell's visible user spells; rows carry read_today only in the today rank. */
    Object rank(Request req, boolean today) throws Exception {
        long me = req.requireUser(), spellId = req.longParam("spellid");
        List<Store.UserSpell> list = new ArrayList<>();
        for (Store.UserSpell us : store.userSpellsOfSpell(spellId)) if (Views.visible(store, us, me)) list.add(us);
        List<JSONObject> rows = Views.rank(store, list, me, today);
        JSONObject d = new JSONObject();
        for (JSONObject o : rows) if (o.getLong("user_id") == me) d.put("user_spell", o);
        for (Store.UserSpell us : store.userSpellsOf(me)) {
            if (us.spell_id == spellId && !d.has("user_spell")) d.put("user_spell", Views.userSpell(store, us, me));
        }
        JSONArray users = new JSONArray();
        for (JSONObject o : Views.page(rows, req)) {
            JSONObject row = new JSONObject(o.toString());
            if (!today) row.remove("read_today");
            users.put(row);
        }
        return d.put("users", users);
    }

    /** Like or unlike a rank entry (a user spell), one's own too; a like from another sends its owner a message. */
    Object like(Request req, boolean on) throws Exception {
        long me = req.requireUser();
        Store.UserSpell us = visible(req);
        Map<Long, Long> likes = store.usLikes.computeIfAbsent(us.us_id, k -> new LinkedHashMap<>());
        if (!on) {
            likes.remove(me);
        } else if (likes.putIfAbsent(me, Store.now()) == null && us.user_id != me) {
            store.message(us.user_id, me, "user_addlike_rank", "赞了你的" + store.spell(us.spell_id).spell_name + "排名", 0);
        }
        return new JSONObject().put("user_spell", Views.userSpell(store, us, me));
    }
}
