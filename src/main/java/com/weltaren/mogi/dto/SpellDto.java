/*
 * Holds one spell's identity, text, counters, a list of UserSimpleDto entries and several flags.
 * Most accessors store and return values unchanged, but three read paths differ. getAlready_have
 * turns null into false, getLastest_user creates and keeps an empty list when none is set, and
 * is_add can only be set from a primitive boolean.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼时光
 */
public class SpellDto implements Serializable {
    private Long spell_id;
    private String cover;
    private String spell_name;
    private String spell_description;
    private String spell_type;
    private Long dttype;
    private String spell_unit;
    private Long create_time;
    private String create_time_friend;
    private Long total_read;
    private Long total_read_today;
    private List<UserSimpleDto> lastest_user;
    private String user_avatar;
    private Long total_user;
    /**
     * Defaults to false, but setIsNew accepts null, so getIsNew returns null after setIsNew(null).
     */
    private Boolean isNew = false;
    /**
     * Left null until set; only its getter hides that, by reporting null as false.
     */
    private Boolean already_have;
    /**
     * Group spell rows: the group they belong to and the group's total for the spell.
     */
    private Long group_id;
    private Long read_total;
    /**
     * Picked for the group being created; false until set, so callers may unbox it.
     */
    private Boolean is_add = false;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getDttype() {
        return dttype;
    }

    public void setDttype(Long dttype) {
        this.dttype = dttype;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * An unset value and an explicit false read the same here, so code that must tell them apart
     * cannot use this getter.
     */
    public Boolean getAlready_have() {
        return already_have == null ? false : already_have;
    }

    public void setAlready_have(Boolean already_have) {
        this.already_have = already_have;
    }

    /**
     * create_time and create_time_friend are set separately; changing one does not update the
     * other, so callers fill both.
     */
    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time_friend() {
        return create_time_friend;
    }

    public void setCreate_time_friend(String create_time_friend) {
        this.create_time_friend = create_time_friend;
    }

    /**
     * Creates the list on first read and stores it. Items added to the returned list are kept, and
     * a null set by setLastest_user is replaced on the next read.
     */
    public List<UserSimpleDto> getLastest_user() {
        if (lastest_user == null) {
            lastest_user = new ArrayList<>();
        }
        return lastest_user;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are seen by
     * both.
     */
    public void setLastest_user(List<UserSimpleDto> lastest_user) {
        this.lastest_user = lastest_user;
    }

    public String getSpell_description() {
        return spell_description;
    }

    public void setSpell_description(String spell_description) {
        this.spell_description = spell_description;
    }

    public Long getSpell_id() {
        return spell_id;
    }

    public void setSpell_id(Long spell_id) {
        this.spell_id = spell_id;
    }

    public String getSpell_name() {
        return spell_name;
    }

    public void setSpell_name(String spell_name) {
        this.spell_name = spell_name;
    }

    public String getSpell_type() {
        return spell_type;
    }

    public void setSpell_type(String spell_type) {
        this.spell_type = spell_type;
    }

    public String getSpell_unit() {
        return spell_unit;
    }

    public void setSpell_unit(String spell_unit) {
        this.spell_unit = spell_unit;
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

    public Long getTotal_user() {
        return total_user;
    }

    public void setTotal_user(Long total_user) {
        this.total_user = total_user;
    }

    public Long getGroup_id() {
        return group_id;
    }

    public Long getRead_total() {
        return read_total;
    }

    public Boolean getIs_add() {
        return is_add;
    }

    /**
     * A primitive parameter cannot carry null, so this setter keeps is_add non-null and getIs_add
     * unboxable.
     */
    public void setIs_add(boolean is_add) {
        this.is_add = is_add;
    }
}
