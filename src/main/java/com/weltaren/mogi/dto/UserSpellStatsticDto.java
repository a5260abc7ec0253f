/*
 * Pairs one UserSpellDto with a list of StatsticDto entries held in weekdata. Both fields stay
 * null until set, and the getters return them as stored.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

public class UserSpellStatsticDto implements Serializable{
    private UserSpellDto user_spell;
    private List<StatsticDto> weekdata;

    public UserSpellDto getUser_spell() {
        return user_spell;
    }
    public void setUser_spell(UserSpellDto user_spell) {
        this.user_spell = user_spell;
    }
    public List<StatsticDto> getWeekdata() {
        return weekdata;
    }
    public void setWeekdata(List<StatsticDto> weekdata) {
        this.weekdata = weekdata;
    }
}
