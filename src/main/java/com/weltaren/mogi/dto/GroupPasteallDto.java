/*
 * Serializable holder for a group, its list of spells and a paste string; all three start null,
 * and each setter stores the reference it is given without copying it.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

public class GroupPasteallDto implements Serializable{
    private GroupDto group;

    private List<GroupSpellDto> spells;

    private String paste;

    public List<GroupSpellDto> getSpells() {
        return spells;
    }

    public void setSpells(List<GroupSpellDto> spells) {
        this.spells = spells;
    }

    public String getPaste() {
        return paste;
    }

    public void setPaste(String paste) {
        this.paste = paste;
    }

    public GroupDto getGroup() {
        return group;
    }

    public void setGroup(GroupDto group) {
        this.group = group;
    }
}
