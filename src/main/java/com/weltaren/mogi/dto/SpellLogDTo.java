/*
 * Holds one log entry for a spell together with user display fields (nickname, avatar, user_id),
 * like counts and a PermissionDto. Every accessor stores or returns its field unchanged, with no
 * defaults, so every field, including permission, favorite_users and mylog, is null until set.
 * Spell name and unit are plain copies; no link to a SpellDto keeps them in step.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 拼时光日志
 */
public class SpellLogDTo implements Serializable {
    private PermissionDto permission;
    /**
     * A Long rather than a Boolean, so readers must compare its number; null means unset, and this
     * class does not limit the values.
     */
    private Long favorited;//已喜欢
    private Long total_like;
    /**
     * Unlike SpellDto.getLastest_user, this getter does not create a list, so callers must handle
     * null. LogDetailDto holds its own separate favorite_users list, and nothing keeps the two in
     * sync.
     */
    private List<FavoriteUserDto> favorite_users;
    /**
     * A String, not a Boolean, so its values are whatever the producer writes; none are checked
     * here.
     */
    private String is_stat;
    private String around_txt;
    private Long create_time;
    private String create_time_friend;
    private Long log_id;
    /**
     * A nullable Boolean; unboxing it when unset throws NullPointerException.
     */
    private Boolean mylog;
    private String nickname;
    /**
     * Held as Long here but as int in UserRankDto, so copying it across needs intValue(), which
     * fails on null.
     */
    private Long privacy;
    private Long read_total;
    private Long spell_id;
    private String spell_name;
    private String spell_unit;
    /**
     * us_id and user_id are separate fields; nothing here relates one to the other.
     */
    private Long us_id;
    private String user_avatar;
    private Long user_id;

    public PermissionDto getPermission() {
        return permission;
    }

    public void setPermission(PermissionDto permission) {
        this.permission = permission;
    }

    public Long getFavorited() {
        return favorited;
    }

    public void setFavorited(Long favorited) {
        this.favorited = favorited;
    }

    public Long getTotal_like() {
        return total_like;
    }

    public void setTotal_like(Long total_like) {
        this.total_like = total_like;
    }

    public List<FavoriteUserDto> getFavorite_users() {
        return favorite_users;
    }

    public void setFavorite_users(List<FavoriteUserDto> favorite_users) {
        this.favorite_users = favorite_users;
    }

    public String getIs_stat() {
        return is_stat;
    }

    public void setIs_stat(String is_stat) {
        this.is_stat = is_stat;
    }

    public String getAround_txt() {
        return around_txt;
    }

    public void setAround_txt(String around_txt) {
        this.around_txt = around_txt;
    }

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

    public Long getLog_id() {
        return log_id;
    }

    public void setLog_id(Long log_id) {
        this.log_id = log_id;
    }

    public Boolean getMylog() {
        return mylog;
    }

    public void setMylog(Boolean mylog) {
        this.mylog = mylog;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Long getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Long privacy) {
        this.privacy = privacy;
    }

    public Long getRead_total() {
        return read_total;
    }

    public void setRead_total(Long read_total) {
        this.read_total = read_total;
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

    public String getSpell_unit() {
        return spell_unit;
    }

    public void setSpell_unit(String spell_unit) {
        this.spell_unit = spell_unit;
    }

    public Long getUs_id() {
        return us_id;
    }

    public void setUs_id(Long us_id) {
        this.us_id = us_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}
