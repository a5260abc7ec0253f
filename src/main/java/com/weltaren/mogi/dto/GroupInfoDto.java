/*
 * Serializable pair of one group's details and the list of its spells; the getters return the
 * stored references, so callers share the same list object.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

public class GroupInfoDto implements Serializable{
    /**
     * 群组详细信息
     */
    private GroupDto group;
    /**
     * 群组所有参与念力
     */
    private List<GroupSpellDto> spells;

    public GroupDto getGroup() {
        return group;
    }

    public void setGroup(GroupDto group) {
        this.group = group;
    }

    public List<GroupSpellDto> getSpells() {
        return spells;
    }

    public void setSpells(List<GroupSpellDto> spells) {
        this.spells = spells;
    }
}
