package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 最近参与的人 (one element of UserSpell.lastest_user)
 */
public class LastestUser implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
