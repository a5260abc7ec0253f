/*
 * Holds a user id and an avatar; only the avatar has a getter.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 最近参与的人
 */
public class UserSimpleDto implements Serializable {
    private Long user_id;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
