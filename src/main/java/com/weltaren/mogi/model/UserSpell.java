/*
 * Carries one USER_SPELL row between the database and the rest of the app: UserSpellDao builds
 * instances with the 27-argument constructor when reading a cursor, and calls the getters when
 * binding an insert or update. Boxed fields (Long, Integer, Float) and Strings match columns that
 * may hold NULL, while primitive fields match NOT NULL columns, so a primitive left unset is
 * stored as 0. The one field outside that mapping, lastest_user, is not in the full constructor
 * and has no setter, so entities loaded from the database carry it as null.
 */
package com.weltaren.mogi.model;

import java.io.Serializable;

/**
 * Entity mapped to table USER_SPELL.
 */
public class UserSpell implements Serializable {

    /**
     * Row key, mapped to the _id column; null until the entity is inserted, after which
     * UserSpellDao.updateKeyAfterInsert writes the assigned row id back. For example, inserting
     * with id null lets SQLite choose, say, 42, and getId() then returns 42.
     */
    private Long id;
    /**
     * Primitive and mapped to the NOT NULL US_ID column, so it is always written, as 0 when never
     * set; it is separate from the id key above.
     */
    private long us_id;
    /**
     * Nullable: when null, bindValues skips its slot and SPELL_ID stays NULL, and reading a NULL
     * cell gives null back rather than a number.
     */
    private Long spell_id;
    private Long user_id;
    private long begin_number;
    private long read_total;
    private long read_today;
    private long read_last;
    private Long read_lasttime;
    private long schedule_total;
    private long schedule_day;
    /**
     * Kept as int while the column is INTEGER; UserSpellDao binds this and hold_days with
     * bindLong, widening them, and reads them back with getInt.
     */
    private int con_hold_days;
    private int hold_days;
    private String around_txt;
    /**
     * Float stored in a REAL column: it is widened to double on write and narrowed back with
     * getFloat on read, so a value such as 1.5f round-trips unchanged.
     */
    private Float display_order;
    /**
     * Integer, so unlike the int counters it can be null and maps to the nullable PRIVACY column.
     */
    private Integer privacy;
    private Long create_time;
    private Long last_edit_time;
    private long whole_total_read;
    private String us_description;
    private String spell_name;
    private Long spell_type;
    private long total_user;
    private long total_user_today;
    private long total_read;
    private long total_read_today;
    private String spell_unit;
    /**
     * Not a column: UserSpellDao neither stores nor reads it, so it is only set on an object made
     * from server JSON. It holds the JSON array text of the recent users ([{"avatar":...},...]). Not
     * declared transient, because Convert.toDto skips transient fields.
     */
    private String lastest_user;

    /**
     * With no arguments every boxed and String field starts null and every primitive starts 0,
     * which is what bindValues would store for them.
     */
    public UserSpell() {
    }

    public UserSpell(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column order of USER_SPELL (id at 0 through spell_unit at 26),
     * which UserSpellDao.readEntity relies on when it passes cursor values by position;
     * lastest_user is not among them.
     */
    public UserSpell(Long id, long us_id, Long spell_id, Long user_id, long begin_number, long read_total, long read_today, long read_last, Long read_lasttime, long schedule_total, long schedule_day, int con_hold_days, int hold_days, String around_txt, Float display_order, Integer privacy, Long create_time, Long last_edit_time, long whole_total_read, String us_description, String spell_name, Long spell_type, long total_user, long total_user_today, long total_read, long total_read_today, String spell_unit) {
        this.id = id;
        this.us_id = us_id;
        this.spell_id = spell_id;
        this.user_id = user_id;
        this.begin_number = begin_number;
        this.read_total = read_total;
        this.read_today = read_today;
        this.read_last = read_last;
        this.read_lasttime = read_lasttime;
        this.schedule_total = schedule_total;
        this.schedule_day = schedule_day;
        this.con_hold_days = con_hold_days;
        this.hold_days = hold_days;
        this.around_txt = around_txt;
        this.display_order = display_order;
        this.privacy = privacy;
        this.create_time = create_time;
        this.last_edit_time = last_edit_time;
        this.whole_total_read = whole_total_read;
        this.us_description = us_description;
        this.spell_name = spell_name;
        this.spell_type = spell_type;
        this.total_user = total_user;
        this.total_user_today = total_user_today;
        this.total_read = total_read;
        this.total_read_today = total_read_today;
        this.spell_unit = spell_unit;
    }

    public Long getId() {
        return id;
    }

    /**
     * Also called by UserSpellDao after an insert to store the new row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getUs_id() {
        return us_id;
    }

    public void setUs_id(long us_id) {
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

    public long getBegin_number() {
        return begin_number;
    }

    public void setBegin_number(long begin_number) {
        this.begin_number = begin_number;
    }

    public long getRead_total() {
        return read_total;
    }

    public void setRead_total(long read_total) {
        this.read_total = read_total;
    }

    public long getRead_today() {
        return read_today;
    }

    public void setRead_today(long read_today) {
        this.read_today = read_today;
    }

    public long getRead_last() {
        return read_last;
    }

    public void setRead_last(long read_last) {
        this.read_last = read_last;
    }

    public Long getRead_lasttime() {
        return read_lasttime;
    }

    public void setRead_lasttime(Long read_lasttime) {
        this.read_lasttime = read_lasttime;
    }

    public long getSchedule_total() {
        return schedule_total;
    }

    public void setSchedule_total(long schedule_total) {
        this.schedule_total = schedule_total;
    }

    public long getSchedule_day() {
        return schedule_day;
    }

    public void setSchedule_day(long schedule_day) {
        this.schedule_day = schedule_day;
    }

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

    public Float getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(Float display_order) {
        this.display_order = display_order;
    }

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

    public long getWhole_total_read() {
        return whole_total_read;
    }

    public void setWhole_total_read(long whole_total_read) {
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

    public String getSpell_unit() {
        return spell_unit;
    }

    public void setSpell_unit(String spell_unit) {
        this.spell_unit = spell_unit;
    }

    /**
     * Returns null for any entity built or refilled by UserSpellDao, since nothing in that DAO
     * sets this field.
     */
    public String getLastest_user() {
        return lastest_user;
    }

}
