/*
 * Serializable data holder with boxed Long counters split by period (total, today, week, month),
 * FavoriteUserDto lists for the same periods, and text and number fields about a spell and a user.
 * It has no logic beyond getters and setters that store and return field values unchanged. Six
 * counters start at 0L, so reading them before any set gives zero. The other boxed fields start
 * null, and the int fields start at 0.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

public class UserRankTogetherDto implements Serializable {
    /**
     * Starts at 0L, so getRank_number returns zero rather than null when nothing has set it.
     */
    private Long rank_number = 0l;//排名
    /**
     * The like counters have no default and stay null until set; unboxing one into a long while it
     * is null throws NullPointerException.
     */
    private Long total_like;
    private Long total_like_today;
    private Long total_like_week;
    private Long total_like_month;
    /**
     * The four lists start null, not empty, so callers must check for null before iterating.
     */
    private List<FavoriteUserDto> favorite_users;
    private List<FavoriteUserDto> favorite_users_today;
    private List<FavoriteUserDto> favorite_users_week;
    private List<FavoriteUserDto> favorite_users_month;
    /**
     * The read counters for the four periods default to 0L, unlike the like counters above.
     */
    private Long read_total = 0l;
    private Long read_today = 0l;
    private Long read_week = 0l;
    private Long read_month = 0l;
    private Long read_last;
    private Long total_user;
    private String user_avatar;
    /**
     * Only this user count defaults to 0L; total_user starts null.
     */
    private Long total_user_today = 0l;
    private Long spell_id;
    private Long user_id;
    private Long begin_number;
    private String spell_name;
    private Long spell_type;
    private String nickname;
    private String spell_unit;
    private Long read_lasttime;
    private Long whole_total_read;
    private Long total_read;
    private Long total_read_today;
    private String spell_description;
    private Long us_id;
    /**
     * Primitive ints, so they read 0 when unset and can never hold null.
     */
    private int con_hold_days;
    private int hold_days;
    private String around_txt;
    private PermissionDto permission;
    /**
     * Boxed Float, null until set; unboxing it for a comparison or sort while it is null throws
     * NullPointerException.
     */
    private Float display_order;
    private Long create_time;
    private Long last_edit_time;
    /**
     * Boxed Integer, so unlike the int fields it can be null.
     */
    private Integer privacy;
    private String us_description;
    private Long schedule_total;
    private Long schedule_day;
    private Boolean isme;
    /**
     * int rather than Integer, so it reads 0 when unset.
     */
    private int is_deleted;

    /**
     * Returns 0L when never set, because of the field default.
     */
    public Long getRead_week() {
        return read_week;
    }

    public void setRead_week(Long read_week) {
        this.read_week = read_week;
    }

    public Long getRead_month() {
        return read_month;
    }

    public void setRead_month(Long read_month) {
        this.read_month = read_month;
    }

    /**
     * Returns null when never set, unlike getRead_week, so check it before unboxing.
     */
    public Long getTotal_like_week() {
        return total_like_week;
    }

    public void setTotal_like_week(Long total_like_week) {
        this.total_like_week = total_like_week;
    }

    public Long getTotal_like_month() {
        return total_like_month;
    }

    public void setTotal_like_month(Long total_like_month) {
        this.total_like_month = total_like_month;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<FavoriteUserDto> getFavorite_users_week() {
        return favorite_users_week;
    }

    /**
     * Keeps the caller's list by reference; no copy is made.
     */
    public void setFavorite_users_week(List<FavoriteUserDto> favorite_users_week) {
        this.favorite_users_week = favorite_users_week;
    }

    public List<FavoriteUserDto> getFavorite_users_month() {
        return favorite_users_month;
    }

    public void setFavorite_users_month(List<FavoriteUserDto> favorite_users_month) {
        this.favorite_users_month = favorite_users_month;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public Long getUs_id() {
        return us_id;
    }

    public void setUs_id(Long us_id) {
        this.us_id = us_id;
    }

    public Long getSpell_id() {
        return spell_id;
    }

    public void setSpell_id(Long spell_id) {
        this.spell_id = spell_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getBegin_number() {
        return begin_number;
    }

    public void setBegin_number(Long begin_number) {
        this.begin_number = begin_number;
    }

    /**
     * Defaults to 0L; passing null to the setter below replaces that default with null.
     */
    public Long getRead_total() {
        return read_total;
    }

    public void setRead_total(Long read_total) {
        this.read_total = read_total;
    }

    public Long getRead_today() {
        return read_today;
    }

    public void setRead_today(Long read_today) {
        this.read_today = read_today;
    }

    /**
     * No default here, so this is null until set, even though the other read counters start at 0L.
     */
    public Long getRead_last() {
        return read_last;
    }

    public void setRead_last(Long read_last) {
        this.read_last = read_last;
    }

    public Long getRead_lasttime() {
        return read_lasttime;
    }

    public void setRead_lasttime(Long read_lasttime) {
        this.read_lasttime = read_lasttime;
    }

    public Long getSchedule_total() {
        return schedule_total;
    }

    public void setSchedule_total(Long schedule_total) {
        this.schedule_total = schedule_total;
    }

    public Long getSchedule_day() {
        return schedule_day;
    }

    public void setSchedule_day(Long schedule_day) {
        this.schedule_day = schedule_day;
    }

    /**
     * Returns int, so an unset value reads 0 rather than null.
     */
    public int getCon_hold_days() {
        return con_hold_days;
    }

    public void setCon_hold_days(int con_hold_days) {
        this.con_hold_days = con_hold_days;
    }

    public int getHold_days() {
        return hold_days;
    }

    public void setHold_days(int hold_days) {
        this.hold_days = hold_days;
    }

    public String getAround_txt() {
        return around_txt;
    }

    public void setAround_txt(String around_txt) {
        this.around_txt = around_txt;
    }

    /**
     * Returns the boxed Float, which is null until set.
     */
    public Float getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(Float display_order) {
        this.display_order = display_order;
    }

    /**
     * May return null; the caller must handle that before using it as an int.
     */
    public Integer getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Integer privacy) {
        this.privacy = privacy;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getLast_edit_time() {
        return last_edit_time;
    }

    public void setLast_edit_time(Long last_edit_time) {
        this.last_edit_time = last_edit_time;
    }

    public Long getWhole_total_read() {
        return whole_total_read;
    }

    public void setWhole_total_read(Long whole_total_read) {
        this.whole_total_read = whole_total_read;
    }

    public String getUs_description() {
        return us_description;
    }

    public void setUs_description(String us_description) {
        this.us_description = us_description;
    }

    public String getSpell_name() {
        return spell_name;
    }

    public void setSpell_name(String spell_name) {
        this.spell_name = spell_name;
    }

    public Long getSpell_type() {
        return spell_type;
    }

    public void setSpell_type(Long spell_type) {
        this.spell_type = spell_type;
    }

    public Long getTotal_user() {
        return total_user;
    }

    public void setTotal_user(Long total_user) {
        this.total_user = total_user;
    }

    /**
     * Returns 0L when never set, while getTotal_user returns null in the same case.
     */
    public Long getTotal_user_today() {
        return total_user_today;
    }

    public void setTotal_user_today(Long total_user_today) {
        this.total_user_today = total_user_today;
    }

    public Long getTotal_read() {
        return total_read;
    }

    public void setTotal_read(Long total_read) {
        this.total_read = total_read;
    }

    public Long getTotal_read_today() {
        return total_read_today;
    }

    public void setTotal_read_today(Long total_read_today) {
        this.total_read_today = total_read_today;
    }

    public String getSpell_unit() {
        return spell_unit;
    }

    public void setSpell_unit(String spell_unit) {
        this.spell_unit = spell_unit;
    }

    /**
     * Reads 0 when unset, since the field is a primitive int.
     */
    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    /**
     * Null until set, unlike getRead_total, so check it before unboxing.
     */
    public Long getTotal_like() {
        return total_like;
    }

    public void setTotal_like(Long total_like) {
        this.total_like = total_like;
    }

    public Long getTotal_like_today() {
        return total_like_today;
    }

    public void setTotal_like_today(Long total_like_today) {
        this.total_like_today = total_like_today;
    }

    /**
     * Returns the stored list, which is null until a list has been set.
     */
    public List<FavoriteUserDto> getFavorite_users() {
        return favorite_users;
    }

    public void setFavorite_users(List<FavoriteUserDto> favorite_users) {
        this.favorite_users = favorite_users;
    }

    /**
     * The same reference rules apply: null until set, then the caller's own list object.
     */
    public List<FavoriteUserDto> getFavorite_users_today() {
        return favorite_users_today;
    }

    public void setFavorite_users_today(List<FavoriteUserDto> favorite_users_today) {
        this.favorite_users_today = favorite_users_today;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSpell_description() {
        return spell_description;
    }

    public void setSpell_description(String spell_description) {
        this.spell_description = spell_description;
    }

    public Long getRank_number() {
        return rank_number;
    }

    /**
     * Accepts null, which replaces the 0L default.
     */
    public void setRank_number(Long rank_number) {
        this.rank_number = rank_number;
    }
}
