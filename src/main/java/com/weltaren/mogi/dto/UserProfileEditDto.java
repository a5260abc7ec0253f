/*
 * Builds a profile edit request through setters only. Nickname, bio, gender, location and tags are
 * all plain text, tags included.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 修改资料: the profile fields to change; null ones stay as they are
 */
public class UserProfileEditDto implements Serializable {
    private String nickname;
    private String bio;
    private String gender;
    private String location;
    /**
     * tags is a single String, not a list.
     */
    private String tags;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
