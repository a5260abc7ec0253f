/*
 * Bundles one UserSpellDto with a list of SpellLogDTo, storing and returning both references as
 * given. spell_logs stays null until setSpell_logs is called, so readers check it before
 * iterating.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

public class UserSpellDetailDto implements Serializable {
    private UserSpellDto user_spell;
    private List<SpellLogDTo> spell_logs;

    public List<SpellLogDTo> getSpell_logs() {
        return spell_logs;
    }

    public void setSpell_logs(List<SpellLogDTo> spell_logs) {
        this.spell_logs = spell_logs;
    }

    public UserSpellDto getUser_spell() {
        return user_spell;
    }

    public void setUser_spell(UserSpellDto user_spell) {
        this.user_spell = user_spell;
    }
}
