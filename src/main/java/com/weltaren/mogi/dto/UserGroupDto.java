/*
 * Holds one group member's entry: user and group ids, nickname and avatar, the creator and admin
 * flags, and a nested RelationDto. All of it is exposed through getters only.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 小组成员: a member and the role held in the group
 */
public class UserGroupDto implements Serializable {
    private Long user_id;
    private Long group_id;
    private String nickname;
    private String user_avatar;
    /**
     * Both role flags are primitive booleans, so each reads false unless a value was set.
     */
    private boolean is_creator;
    private boolean is_admin;
    /**
     * A RelationDto can carry its own status for this member.
     */
    private RelationDto relation;

    public Long getUser_id() {
        return user_id;
    }

    public Long getGroup_id() {
        return group_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public boolean getIs_creator() {
        return is_creator;
    }

    public boolean getIs_admin() {
        return is_admin;
    }

    public RelationDto getRelation() {
        return relation;
    }
}
