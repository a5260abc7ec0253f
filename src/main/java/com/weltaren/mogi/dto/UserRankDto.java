/*
 * Holds one ranked row: a PermissionDto, privacy, like and read counters in whole and today forms,
 * lists of FavoriteUserDto, text, user display fields and rank_number. Every accessor passes its
 * field through unchanged. privacy is the only primitive field, defaulting to 0, while every other
 * field is a reference that is null until set. Totals and today values are stored separately, and
 * the class derives none from another.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 拼时光天数排名
 */
public class UserRankDto implements Serializable {
    private PermissionDto permission;
    /**
     * An int here, while SpellLogDTo keeps privacy as a Long; an unset row reads 0, not null, so 0
     * cannot be told apart from never set.
     */
    private int privacy;//可见权限
    /**
     * total_like and total_like_today are independent; nothing checks that the today figure stays
     * at or below the total.
     */
    private Long total_like;//总收到的喜欢
    private Long total_like_today;//当天收到的喜欢

    private Long us_id;
    private Long favorited;//已喜欢
    /**
     * The whole and today lists are separate references, so an entry added to one does not appear
     * in the other, and either getter may return null.
     */
    private List<FavoriteUserDto> favorite_users;//喜欢用户列表
    private List<FavoriteUserDto> favorite_users_today;//当天喜欢用户列表
    /**
     * read_today, read_total and whole_total_read are three separate Longs; none is computed from
     * another here.
     */
    private Long read_today;//当天浏览量
    private String around_txt;
    private Long create_time;
    private String create_time_friend;
    private String nickname;
    /**
     * Set by the caller; the class does not assign or renumber it, so duplicate or missing ranks
     * pass through unchanged.
     */
    private Long rank_number;
    private Long read_total;//累计浏览量
    private String us_description;
    private String user_avatar;
    private Long user_id;
    private Long whole_total_read;//当前时光累计浏览量

    public PermissionDto getPermission() {
        return permission;
    }

    public void setPermission(PermissionDto permission) {
        this.permission = permission;
    }

    public int getPrivacy() {
        return privacy;
    }

    /**
     * Passing a Long such as SpellLogDTo.getPrivacy() needs intValue(). That call throws
     * NullPointerException on null and drops high bits when the value is outside the int range.
     */
    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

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

    public Long getUs_id() {
        return us_id;
    }

    public void setUs_id(Long us_id) {
        this.us_id = us_id;
    }

    public Long getFavorited() {
        return favorited;
    }

    public void setFavorited(Long favorited) {
        this.favorited = favorited;
    }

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

    public Long getRead_today() {
        return read_today;
    }

    public void setRead_today(Long read_today) {
        this.read_today = read_today;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Long getRank_number() {
        return rank_number;
    }

    public void setRank_number(Long rank_number) {
        this.rank_number = rank_number;
    }

    public Long getRead_total() {
        return read_total;
    }

    public void setRead_total(Long read_total) {
        this.read_total = read_total;
    }

    public String getUs_description() {
        return us_description;
    }

    public void setUs_description(String us_description) {
        this.us_description = us_description;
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

    public Long getWhole_total_read() {
        return whole_total_read;
    }

    public void setWhole_total_read(Long whole_total_read) {
        this.whole_total_read = whole_total_read;
    }
}
