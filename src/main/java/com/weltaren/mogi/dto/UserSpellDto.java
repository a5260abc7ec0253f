/*
 * Holds one user spell record together with its like counts, ranking and reading statistics, as
 * plain fields with matching getters and setters. Each setter stores its argument as given and
 * each getter returns the field unchanged, except getLastest_user, which returns a new empty
 * ArrayList when its field is null. The class keeps no rule between fields: totals, today counts
 * and day counts are set one by one and never checked against each other.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSpellDto implements Serializable {
    /**
     * Unlike lastest_user, neither ranking list gets a null substitute in its getter, so callers
     * must check both for null before iterating.
     */
    private List<FavoriteUserDto> favorite_users; //送花人排行榜
    private List<FavoriteUserDto> favorite_users_today;//今日送花人排行榜

    /**
     * Both like totals are boxed Long, so null (never set) stays apart from zero, and unboxing a
     * null one into a long throws NullPointerException.
     */
    private Long total_like_today;//今日送花
    private Long total_like; //送花 历史总花

    /**
     * These four primitive fields read as 0 or null until set; a 0 here cannot be told apart from
     * a value that was never filled in.
     */
    private long rank_number; //互相鼓励：排行
    private String user_avatar;//互相鼓励：个人头像地址
    private String nickname;//互相鼓励：昵称
    private long total_log; //互相鼓励：个人发言条数



    private String around_txt;//目标的描述
    private long begin_number; //开始的数字
    /**
     * Day counts are int while the reading counters below are long, so copying a long total into
     * them needs an explicit cast.
     */
    private int con_hold_days; //连续的坚持天数
    private long create_time;  //添加心愿时间
    /**
     * Boxed Float, null until set; UserSpellOrderEditDto carries the same type for this value, so
     * it moves between the two without conversion.
     */
    private Float display_order; //排序，手工
    private int hold_days; //总坚持天数
    private long last_edit_time; //最后编辑时间
    /**
     * Read through getLastest_user, which never returns null even when this field is null.
     */
    private List<UserSimpleDto> lastest_user; //最后鼓励的人
    private int privacy;  //隐私公开
    private long read_last;   //阅读的最后内容
    private long read_lasttime;    //开始读的时间

    private long read_today; //当天读了多少个字
    private long read_total; //总共读了多少个字
    private long schedule_day;  //连续读天数
    private long schedule_total;    //总的有多少天
    private String spell_description;    //摘要描述
    private long spell_id;    //心愿ID
    private String spell_name;  //名称
    private long spell_type;  //类型
    private String spell_unit;    //称
    private long total_read;  //总读的字数
    private long total_read_today;    //当天读的字数
    private long total_user;  //总的多少人读
    private long total_user_today;    //多少人读了
    private String us_description;  //描述
    private long us_id;   //用户心愿ID
    private long user_id; //用户ID
    /**
     * Kept apart from total_read and read_total; nothing in this class derives one from another.
     */
    private long whole_total_read;

    public List<FavoriteUserDto> getFavorite_users() {
        return favorite_users;
    }

    public void setFavorite_users(List<FavoriteUserDto> favorite_users) {
        this.favorite_users = favorite_users;
    }

    public List<FavoriteUserDto> getFavorite_users_today() {
        return favorite_users_today;
    }

    public void setFavorite_users_today(List<FavoriteUserDto> favorite_users_today) {
        this.favorite_users_today = favorite_users_today;
    }

    /**
     * May return null; see the field note on boxed counts.
     */
    public Long getTotal_like_today() {
        return total_like_today;
    }
    public void setTotal_like_today(Long total_like_today) {
        this.total_like_today = total_like_today;
    }

    public Long getTotal_like() {
        return total_like;
    }

    public void setTotal_like(Long total_like) {
        this.total_like = total_like;
    }

    public long getRank_number() {
        return rank_number;
    }

    public void setRank_number(long rank_number) {
        this.rank_number = rank_number;
    }

    public String getUser_avatar() {
        return user_avatar;
    }
    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public long getTotal_log() {
        return total_log;
    }
    public void setTotal_log(long total_log) {
        this.total_log = total_log;
    }
    public String getAround_txt() {
        return around_txt;
    }
    public void setAround_txt(String around_txt) {
        this.around_txt = around_txt;
    }
    public long getBegin_number() {
        return begin_number;
    }
    public void setBegin_number(long begin_number) {
        this.begin_number = begin_number;
    }
    /**
     * Returns an int, unlike most counters here, which are long.
     */
    public int getCon_hold_days() {
        return con_hold_days;
    }
    public void setCon_hold_days(int con_hold_days) {
        this.con_hold_days = con_hold_days;
    }
    public long getCreate_time() {
        return create_time;
    }
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
    /**
     * May return null when no order was set, so comparing with a primitive float needs a null
     * check first.
     */
    public Float getDisplay_order() {
        return display_order;
    }
    public void setDisplay_order(Float display_order) {
        this.display_order = display_order;
    }
    public int getHold_days() {
        return hold_days;
    }
    public void setHold_days(int hold_days) {
        this.hold_days = hold_days;
    }
    public long getLast_edit_time() {
        return last_edit_time;
    }
    public void setLast_edit_time(long last_edit_time) {
        this.last_edit_time = last_edit_time;
    }
    /**
     * When the field is null, each call builds a new empty list that is never stored. Adding to it
     * is lost: with a null field, getLastest_user().add(u) followed by getLastest_user() gives an
     * empty list again, so callers must pass a list to setLastest_user to keep entries. When the
     * field is set, the stored list itself is returned and changes to it are kept.
     */
    public List<UserSimpleDto> getLastest_user() {
        return lastest_user != null ? lastest_user : new ArrayList<UserSimpleDto>();
    }
    public void setLastest_user(List<UserSimpleDto> lastest_user) {
        this.lastest_user = lastest_user;
    }
    public int getPrivacy() {
        return privacy;
    }
    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }
    public long getRead_last() {
        return read_last;
    }
    public void setRead_last(long read_last) {
        this.read_last = read_last;
    }
    public long getRead_lasttime() {
        return read_lasttime;
    }
    public void setRead_lasttime(long read_lasttime) {
        this.read_lasttime = read_lasttime;
    }
    public long getRead_today() {
        return read_today;
    }
    public void setRead_today(long read_today) {
        this.read_today = read_today;
    }
    public long getRead_total() {
        return read_total;
    }
    public void setRead_total(long read_total) {
        this.read_total = read_total;
    }
    public long getSchedule_day() {
        return schedule_day;
    }
    public void setSchedule_day(long schedule_day) {
        this.schedule_day = schedule_day;
    }
    public long getSchedule_total() {
        return schedule_total;
    }
    public void setSchedule_total(long schedule_total) {
        this.schedule_total = schedule_total;
    }
    public String getSpell_description() {
        return spell_description;
    }
    public void setSpell_description(String spell_description) {
        this.spell_description = spell_description;
    }
    public long getSpell_id() {
        return spell_id;
    }
    public void setSpell_id(long spell_id) {
        this.spell_id = spell_id;
    }
    public String getSpell_name() {
        return spell_name;
    }
    public void setSpell_name(String spell_name) {
        this.spell_name = spell_name;
    }
    public long getSpell_type() {
        return spell_type;
    }
    public void setSpell_type(long spell_type) {
        this.spell_type = spell_type;
    }
    public String getSpell_unit() {
        return spell_unit;
    }
    public void setSpell_unit(String spell_unit) {
        this.spell_unit = spell_unit;
    }
    public long getTotal_read() {
        return total_read;
    }
    public void setTotal_read(long total_read) {
        this.total_read = total_read;
    }
    public long getTotal_read_today() {
        return total_read_today;
    }
    public void setTotal_read_today(long total_read_today) {
        this.total_read_today = total_read_today;
    }
    public long getTotal_user() {
        return total_user;
    }
    public void setTotal_user(long total_user) {
        this.total_user = total_user;
    }
    public long getTotal_user_today() {
        return total_user_today;
    }
    public void setTotal_user_today(long total_user_today) {
        this.total_user_today = total_user_today;
    }
    public String getUs_description() {
        return us_description;
    }
    public void setUs_description(String us_description) {
        this.us_description = us_description;
    }
    public long getUs_id() {
        return us_id;
    }
    public void setUs_id(long us_id) {
        this.us_id = us_id;
    }
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public long getWhole_total_read() {
        return whole_total_read;
    }
    public void setWhole_total_read(long whole_total_read) {
        this.whole_total_read = whole_total_read;
    }

}
