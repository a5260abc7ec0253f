/*
 * Holds one group as received: its id, name, description, two further text fields, a cover, a
 * friendly creation time, creator details and user and spell totals. It also carries three flags
 * and lists of members and spells. All members are getters except setIsjoin, so this object
 * changes only in its join flag.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 共修小组: user_id, nickname and user_avatar name its creator; is_creator, is_admin and isjoin
 * are the caller's own standing in it
 */
public class GroupDto implements Serializable {
    private Long group_id;
    private String group_name;
    private String group_desc;
    private String group_around;
    private String group_link;
    private String cover;
    /**
     * The creation time is display text, not a number.
     */
    private String create_time_friend;
    private Long user_id;
    private String nickname;
    private String user_avatar;
    /**
     * Both totals are boxed Longs, so they can hold null, unlike the primitive flags.
     */
    private Long total_user;
    private Long total_spell;
    /**
     * The three flags are primitive booleans, so each reads false unless a value was set.
     */
    private boolean is_creator;
    private boolean is_admin;
    private boolean isjoin;
    private List<UserGroupDto> users;
    private List<SpellDto> spells;

    public Long getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public String getGroup_around() {
        return group_around;
    }

    public String getGroup_link() {
        return group_link;
    }

    public String getCover() {
        return cover;
    }

    public String getCreate_time_friend() {
        return create_time_friend;
    }

    public Long getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public Long getTotal_user() {
        return total_user;
    }

    public Long getTotal_spell() {
        return total_spell;
    }

    public boolean getIs_creator() {
        return is_creator;
    }

    public boolean getIs_admin() {
        return is_admin;
    }

    public boolean getIsjoin() {
        return isjoin;
    }

    /**
     * This is the only setter. It lets a holder flip the join flag on this object while every
     * other field keeps its received value.
     */
    public void setIsjoin(boolean isjoin) {
        this.isjoin = isjoin;
    }

    public List<UserGroupDto> getUsers() {
        return users;
    }

    public List<SpellDto> getSpells() {
        return spells;
    }
}
