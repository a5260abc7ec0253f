/*
 * Holds a user's profile: identifiers, avatars in three sizes, text fields, credit counters,
 * follow counts, spell day counts, an ismyself flag and a RelationDto. Every accessor passes its
 * field through unchanged and nothing has a default, so all fields are null until set. relation is
 * reachable through two accessor pairs that share one field.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members. Adding, removing
 * or renaming a field changes it, and older serialized UserDto data will no longer read back.
 */
public class UserDto implements Serializable{
    /**
     * Account identifiers such as openid, deviceid, lcdevicetoken and phonenumber sit beside the
     * profile fields. Any code that serializes the whole object emits all of them unless it clears
     * them first.
     */
    private String openid;
    private String vendor;
    /**
     * These are three separate avatar strings; setting one does not fill the others.
     */
    private String avatar_large;
    private String avatar_middle;
    private String avatar_small;
    private String bio;
    private String cover;
    /**
     * create_time and create_time_friendly are independent; updating one leaves the other as it
     * was.
     */
    private Long create_time;
    private String create_time_friendly;
    private Long credits;
    private String deviceid;
    /**
     * The three ext_credits counters and credits are distinct Longs with no relation enforced
     * here.
     */
    private Long ext_credits_1;
    private Long ext_credits_2;
    private Long ext_credits_3;
    private String gender;
    /**
     * last_login_time is a Long like create_time, but unlike it has no friendly string companion.
     */
    private Long last_login_time;
    private String lcdevicetoken;
    private String location;
    private String nickname;
    private String phonenumber;
    private String tags;
    /**
     * total_follow and total_follower are kept as given; nothing updates them when relation
     * changes.
     */
    private Long total_follow;
    private Long total_follower;
    /**
     * total_spell, con_hold_days and hold_days are stored as given, with no derivation between
     * them.
     */
    private Long total_spell;//拼过时光
    private Long con_hold_days;
    private Long hold_days;//拼过时光总天数
    private Long user_id;//用户ID
    private Long usergroup_id;
    /**
     * A nullable Boolean; callers unboxing it must handle the unset case, which throws
     * NullPointerException.
     */
    private Boolean ismyself;
    private RelationDto relation;

    /**
     * getRelation and getRelationDto read the same field. Bean-based serializers therefore emit
     * both relation and relationDto with one value, and a call to either setter replaces what the
     * other set.
     */
    public RelationDto getRelation() {
        return relation;
    }

    public void setRelation(RelationDto relation) {
        this.relation = relation;
    }

    public Long getHold_days() {
        return hold_days;
    }

    public void setHold_days(Long hold_days) {
        this.hold_days = hold_days;
    }

    public Long getTotal_spell() {
        return total_spell;
    }

    public void setTotal_spell(Long total_spell) {
        this.total_spell = total_spell;
    }

    public Long getCon_hold_days() {
        return con_hold_days;
    }

    public void setCon_hold_days(Long con_hold_days) {
        this.con_hold_days = con_hold_days;
    }

    /**
     * This is a second accessor pair over relation; removing it drops the relationDto property
     * from bean-based output, and any reader of that key would then miss it.
     */
    public RelationDto getRelationDto() {
        return relation;
    }

    public void setRelationDto(RelationDto relationDto) {
        this.relation = relationDto;
    }

    public Boolean getIsmyself() {
        return ismyself;
    }

    public void setIsmyself(Boolean ismyself) {
        this.ismyself = ismyself;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }

    public String getAvatar_middle() {
        return avatar_middle;
    }

    public void setAvatar_middle(String avatar_middle) {
        this.avatar_middle = avatar_middle;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time_friendly() {
        return create_time_friendly;
    }

    public void setCreate_time_friendly(String create_time_friendly) {
        this.create_time_friendly = create_time_friendly;
    }

    public Long getCredits() {
        return credits;
    }

    public void setCredits(Long credits) {
        this.credits = credits;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public Long getExt_credits_1() {
        return ext_credits_1;
    }

    public void setExt_credits_1(Long ext_credits_1) {
        this.ext_credits_1 = ext_credits_1;
    }

    public Long getExt_credits_2() {
        return ext_credits_2;
    }

    public void setExt_credits_2(Long ext_credits_2) {
        this.ext_credits_2 = ext_credits_2;
    }

    public Long getExt_credits_3() {
        return ext_credits_3;
    }

    public void setExt_credits_3(Long ext_credits_3) {
        this.ext_credits_3 = ext_credits_3;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(Long last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getLcdevicetoken() {
        return lcdevicetoken;
    }

    public void setLcdevicetoken(String lcdevicetoken) {
        this.lcdevicetoken = lcdevicetoken;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Long getTotal_follow() {
        return total_follow;
    }

    public void setTotal_follow(Long total_follow) {
        this.total_follow = total_follow;
    }

    public Long getTotal_follower() {
        return total_follower;
    }

    public void setTotal_follower(Long total_follower) {
        this.total_follower = total_follower;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getUsergroup_id() {
        return usergroup_id;
    }

    public void setUsergroup_id(Long usergroup_id) {
        this.usergroup_id = usergroup_id;
    }
}
