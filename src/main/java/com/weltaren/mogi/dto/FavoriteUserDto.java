/*
 * Holds one user from a like list: the id, the nickname and two separate avatar fields, exposed
 * through getters only.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 点赞的人
 */
public class FavoriteUserDto implements Serializable {
    private Long user_id;
    private String avatar;
    private String user_avatar;
    private String nickname;

    public Long getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
