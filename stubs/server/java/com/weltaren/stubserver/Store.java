// Part of the backend stand-in: stands in for the app server's database. An in-memory store,
// seeded from seed.json, holding config (language, tags, areas, share texts), the spell
// catalogue, users, device bindings, user spells, logs, follows, likes, messages and uploaded
// images. Derived numbers (totals, today counts, hold days) are computed from what is stored each
// time they are read.
package com.weltaren.stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    /** "Today" is the calendar day in this zone. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    public static class User {
        public long user_id, create_time, last_login_time;
        public String vendor, openid, unionid = "", nickname = "", gender = "secret", avatar = "";
        public String cover = "", bio = "", location = "", tags = "", phonenumber = "";
        public String deviceid = "", lcdevicetoken = "";
    }

    public static class Spell {
        public long spell_id, spell_type, create_time;
        public String spell_name, spell_description, spell_unit, cover;
    }

    public static class UserSpell {
        public long us_id, user_id, spell_id, begin_number, schedule_total, schedule_day;
        public long create_time, last_edit_time;
        public String around_txt = "", us_description = "";
        public int privacy = 1;
        public float display_order;
        public boolean deleted;
    }

    public static class Log {
        public long log_id, us_id, user_id, spell_id, read_total, create_time;
        public String around_txt = "";
        public int privacy;
    }

    private final Map<String, String> language = new LinkedHashMap<>();
    private final JSONArray tags, areas;
    private final JSONObject share, pages;
    private final String defaultAroundTxt;
    private final Map<Long, Spell> spells = new LinkedHashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> devices = new HashMap<>();
    private final Map<Long, UserSpell> userSpells = new LinkedHashMap<>();
    private final List<Log> logs = new ArrayList<>();
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private long nextUserId = 1001, nextUsId = 1;
    private String baseUrl = "";

    public Store(JSONObject seed) throws JSONException {
        JSONObject lang = seed.getJSONObject("language");
        for (Iterator<String> it = lang.keys(); it.hasNext(); ) {
            String k = it.next();
            language.put(k, lang.getString(k));
        }
        tags = seed.getJSONArray("tags");
        areas = seed.getJSONArray("areas");
        share = seed.getJSONObject("share");
        pages = seed.getJSONObject("pages");
        defaultAroundTxt = seed.getString("default_around_txt");
        systemMessages = seed.getJSONArray("system_messages");
        JSONArray arr = seed.getJSONArray("spells");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Spell s = new Spell();
            s.spell_id = o.getLong("spell_id");
            s.spell_name = o.getString("spell_name");
            s.spell_description = o.optString("spell_description", "");
            s.spell_type = o.optLong("spell_type", 1);
            s.spell_unit = o.getString("spell_unit");
            s.cover = o.optString("cover", "");
            s.create_time = o.optLong("create_time", 0);
            spells.put(s.spell_id, s);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static LocalDate day(long unixSeconds) {
        return Instant.ofEpochSecond(unixSeconds).atZone(ZONE).toLocalDate();
    }

    /** Seed paths starting with "/" are addresses on this server. */
    public synchronized String url(String pathOrUrl) {
        return pathOrUrl != null && pathOrUrl.startsWith("/") ? baseUrl + pathOrUrl : pathOrUrl;
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---------------------------------------------------------------- config

    public synchronized Map<String, String> language() {
        return new LinkedHashMap<>(language);
    }

    public synchronized JSONArray tags() {
        return tags;
    }

    public synchronized JSONArray areas() {
        return areas;
    }

    /** Share texts (share_wap_*) and pages (faq, share) from the seed; paths made absolute. */
    public synchronized String share(String key) {
        return url(share.optString(key, ""));
    }

    public synchronized String page(String name) {
        return pages.optString(name, "");
    }

    // ---------------------------------------------------------------- users and devices

    /** Finds the user by vendor+openid or creates one; updates the profile fields given. */
    public synchronized long findOrCreateUser(String vendor, String openid, String nickname, String gender, String avatar) {
        User u = null;
        for (User x : users.values()) {
            if (x.vendor.equals(vendor) && x.openid.equals(openid)) u = x;
        }
        if (u == null) {
            u = new User();
            u.user_id = nextUserId++;
            u.vendor = vendor;
            u.openid = openid;
            u.create_time = now();
            users.put(u.user_id, u);
        }
        if (nickname != null && !nickname.isEmpty()) u.nickname = nickname;
        if (avatar != null && !avatar.isEmpty()) u.avatar = avatar;
        if (gender != null && !gender.isEmpty()) u.gender = normalizeGender(gender);
        u.last_login_time = now();
        return u.user_id;
    }

    static String normalizeGender(String g) {
        if (g.equals("male") || g.equals("男") || g.equals("1")) return "male";
        if (g.equals("female") || g.equals("女") || g.equals("2")) return "female";
        return "secret";
    }

    public synchronized User user(long userId) {
        return users.get(userId);
    }

    public synchronized void bindDevice(String deviceToken, long userId) {
        devices.put(deviceToken, userId);
        users.get(userId).deviceid = deviceToken;
    }

    public synchronized void unbindDevice(String deviceToken) {
        devices.remove(deviceToken);
    }

    public synchronized Long userOfDevice(String deviceToken) {
        return deviceToken == null ? null : devices.get(deviceToken);
    }

    // ---------------------------------------------------------------- spells, user spells, logs

    public synchronized Spell spell(long spellId) {
        return spells.get(spellId);
    }

    public synchronized List<Spell> spells() {
        return new ArrayList<>(spells.values());
    }

    /** Adds a user spell with privacy 1 (public), sorting above the user's others. */
    public synchronized long addUserSpell(long userId, long spellId) {
        if (!spells.containsKey(spellId)) throw new IllegalArgumentException("no spell " + spellId);
        float top = 0;
        for (UserSpell x : userSpellsOf(userId)) top = Math.max(top, x.display_order);
        UserSpell us = new UserSpell();
        us.us_id = nextUsId++;
        us.user_id = userId;
        us.spell_id = spellId;
        us.display_order = top + 1;
        us.around_txt = defaultAroundTxt;
        us.create_time = us.last_edit_time = now();
        userSpells.put(us.us_id, us);
        return us.us_id;
    }

    public synchronized UserSpell userSpell(long usId) {
        return userSpells.get(usId);
    }

    /** The user's user spells that are not deleted, highest display_order first. */
    public synchronized List<UserSpell> userSpellsOf(long userId) {
        List<UserSpell> list = new ArrayList<>();
        for (UserSpell us : userSpells.values()) {
            if (us.user_id == userId && !us.deleted) list.add(us);
        }
        list.sort((a, b) -> Float.compare(b.display_order, a.display_order));
        return list;
    }

    // ---------------------------------------------------------------- JSON views (DTO field names)

    /** UserDto of userId as seen by viewerId. */
    public synchronized JSONObject userJson(long userId, long viewerId) throws JSONException {
        User u = users.get(userId);
        String avatar = u.avatar.isEmpty() ? url("/static/avatar.png") : u.avatar;
        Set<LocalDate> days = new TreeSet<>();
        for (Log l : logs) if (l.user_id == userId) days.add(day(l.create_time));
        long followers = 0;
        for (Set<Long> s : follows.values()) if (s.contains(userId)) followers++;
        JSONObject o = new JSONObject();
        o.put("user_id", u.user_id).put("openid", u.openid).put("vendor", u.vendor);
        o.put("nickname", u.nickname).put("gender", u.gender);
        o.put("avatar_large", avatar).put("avatar_middle", avatar).put("avatar_small", avatar);
        o.put("cover", u.cover.isEmpty() ? url("/static/cover.png") : u.cover);
        o.put("bio", u.bio).put("location", u.location).put("tags", u.tags).put("phonenumber", u.phonenumber);
        o.put("create_time", u.create_time).put("create_time_friendly", friendly(u.create_time));
        o.put("last_login_time", u.last_login_time);
        o.put("credits", 0).put("ext_credits_1", 0).put("ext_credits_2", 0).put("ext_credits_3", 0);
        o.put("usergroup_id", 1);
        o.put("total_follow", follows.getOrDefault(userId, Set.of()).size()).put("total_follower", followers);
        o.put("total_spell", userSpellsOf(userId).size());
        o.put("hold_days", days.size()).put("con_hold_days", conDays(days));
        o.put("ismyself", userId == viewerId);
        return o;
    }

    /** A full user spell: every UserSpell model field (plus spell_description, total_log). */
    public synchronized JSONObject userSpellJson(long usId) throws JSONException {
        UserSpell us = userSpells.get(usId);
        Spell s = spells.get(us.spell_id);
        LocalDate today = day(now());
        long readTotal = 0, readToday = 0, totalLog = 0;
        Log last = null;
        Set<LocalDate> days = new TreeSet<>();
        for (Log l : logs) {
            if (l.us_id != usId) continue;
            readTotal += l.read_total;
            if (day(l.create_time).equals(today)) readToday += l.read_total;
            if (last == null || l.create_time >= last.create_time) last = l;
            days.add(day(l.create_time));
            totalLog++;
        }
        JSONObject o = new JSONObject();
        o.put("us_id", us.us_id).put("spell_id", us.spell_id).put("user_id", us.user_id);
        o.put("begin_number", us.begin_number).put("read_total", readTotal).put("read_today", readToday);
        o.put("read_last", last == null ? 0 : last.read_total);
        o.put("read_lasttime", last == null ? 0 : last.create_time);
        o.put("schedule_total", us.schedule_total).put("schedule_day", us.schedule_day);
        o.put("con_hold_days", conDays(days)).put("hold_days", days.size());
        o.put("around_txt", us.around_txt).put("display_order", (double) us.display_order);
        o.put("privacy", us.privacy).put("create_time", us.create_time).put("last_edit_time", us.last_edit_time);
        o.put("whole_total_read", us.begin_number + readTotal);
        o.put("us_description", us.us_description);
        o.put("spell_name", s.spell_name).put("spell_type", s.spell_type).put("spell_unit", s.spell_unit);
        o.put("spell_description", s.spell_description).put("total_log", totalLog);
        spellTotals(s.spell_id, o);
        return o;
    }

    /** Puts total_user, total_user_today, total_read, total_read_today of a catalogue spell. */
    void spellTotals(long spellId, JSONObject o) throws JSONException {
        long users = 0, read = 0, readToday = 0;
        Set<Long> usersToday = new HashSet<>();
        for (UserSpell us : userSpells.values()) if (us.spell_id == spellId && !us.deleted) users++;
        LocalDate today = day(now());
        for (Log l : logs) {
            if (l.spell_id != spellId) continue;
            read += l.read_total;
            if (day(l.create_time).equals(today)) {
                readToday += l.read_total;
                usersToday.add(l.user_id);
            }
        }
        o.put("total_user", users).put("total_user_today", usersToday.size());
        o.put("total_read", read).put("total_read_today", readToday);
    }

    public synchronized JSONArray userSpellsJson(long userId) throws JSONException {
        JSONArray a = new JSONArray();
        for (UserSpell us : userSpellsOf(userId)) a.put(userSpellJson(us.us_id));
        return a;
    }

    /** Consecutive days with logs, ending today (or yesterday if nothing yet today). */
    static int conDays(Set<LocalDate> days) {
        LocalDate d = day(now());
        if (!days.contains(d)) d = d.minusDays(1);
        int n = 0;
        for (; days.contains(d); d = d.minusDays(1)) n++;
        return n;
    }

    /** Display string like "刚刚", "5分钟前", "3小时前", "2天前" or a date. */
    public static String friendly(long t) {
        long ago = now() - t;
        if (ago < 60) return "刚刚";
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        if (ago < 7 * 86400) return ago / 86400 + "天前";
        return day(t).toString();
    }

    // ---------------------------------------------------------------- logs, follows, likes, messages, uploads

    /** A notice to a user: a like, a new follower (other = from_user_id) or a system message. */
    public static class Message {
        public long to_user_id, from_user_id, log_id, create_time;
        public String event_code, message, nickname = "", avatar = "";
        public boolean read;
    }

    private final JSONArray systemMessages;
    public final Set<Long> systemDelivered = new HashSet<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextLogId = 1;
    /** Feedback received, as "user_id TAB content". */
    public final List<String> feedback = new ArrayList<>();
    /** log_id (or us_id) -> liker user_id -> like time, in like order. */
    final Map<Long, Map<Long, Long>> logLikes = new HashMap<>(), usLikes = new HashMap<>();

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Non-deleted user spells of a catalogue spell. */
    public synchronized List<UserSpell> userSpellsOfSpell(long spellId) {
        List<UserSpell> list = new ArrayList<>();
        for (UserSpell us : userSpells.values()) if (us.spell_id == spellId && !us.deleted) list.add(us);
        return list;
    }

    /** Stores the log under a new id. */
    public synchronized Log addLog(Log l) {
        l.log_id = nextLogId++;
        logs.add(l);
        return l;
    }

    public synchronized List<Log> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized Log log(long logId) {
        for (Log l : logs) if (l.log_id == logId) return l;
        return null;
    }

    public synchronized void removeLog(Log l) {
        logs.remove(l);
        logLikes.remove(l.log_id);
    }

    public synchronized void follow(long userId, long friendId, boolean on) {
        Set<Long> set = follows.computeIfAbsent(userId, k -> new java.util.LinkedHashSet<>());
        if (on) set.add(friendId); else set.remove(friendId);
    }

    public synchronized boolean follows(long userId, long friendId) {
        return follows.getOrDefault(userId, Set.of()).contains(friendId);
    }

    /** The users userId follows, in follow order. */
    public synchronized List<Long> following(long userId) {
        return new ArrayList<>(follows.getOrDefault(userId, Set.of()));
    }

    public synchronized List<Long> fans(long userId) {
        List<Long> list = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) if (e.getValue().contains(userId)) list.add(e.getKey());
        return list;
    }

    public synchronized void message(long to, long from, String eventCode, String text, long logId) {
        Message m = new Message();
        m.to_user_id = to;
        m.from_user_id = from;
        m.event_code = eventCode;
        m.message = text;
        m.log_id = logId;
        m.create_time = now();
        messages.add(m);
    }

    /** The user's messages, newest first; the seed's system messages, delivered on first read, count as the oldest. */
    public synchronized List<Message> messagesOf(long userId) throws JSONException {
        if (systemDelivered.add(userId)) {
            for (int i = 0; i < systemMessages.length(); i++) {
                JSONObject o = systemMessages.getJSONObject(i);
                Message m = new Message();
                m.to_user_id = userId;
                m.event_code = "system";
                m.nickname = o.getString("nickname");
                m.avatar = url(o.getString("avatar"));
                m.message = o.getString("message");
                m.create_time = users.get(userId).create_time;
                messages.add(i, m);
            }
        }
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).to_user_id == userId) list.add(messages.get(i));
        list.sort((a, b) -> Long.compare(b.create_time, a.create_time));
        return list;
    }

    /** Keeps an uploaded image and returns the URL this server serves it at. */
    public synchronized String saveUpload(byte[] data) {
        String path = "/static/upload/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, data);
        return url(path);
    }

    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }
}
