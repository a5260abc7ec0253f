/*
 * Collects a third-party account's nickname, access token, openid, avatar, vendor, gender and
 * unionid through setters only. The object is therefore filled by the caller and has no way to be
 * read back through its own methods. Every field is a String, including gender.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 登录: the third-party account's profile, posted to the login call
 */
public class LoginDto implements Serializable {
    private String nickname;
    private String accessToken;
    private String openid;
    private String avatar;
    private String vendor;
    private String gender;
    private String unionid;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
