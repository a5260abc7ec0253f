package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 小组成员: the group and a page of its members
 */
public class GroupMemberDto implements Serializable {
    private GroupDto group;
    private List<UserGroupDto> users;

    public GroupDto getGroup() {
        return group;
    }

    public List<UserGroupDto> getUsers() {
        return users;
    }
}
