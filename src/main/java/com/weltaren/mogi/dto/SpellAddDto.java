package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 添加功课: the catalogue spell to add to my list
 */
public class SpellAddDto implements Serializable {
    private String spell_id;
    private String spell_name;

    public void setSpell_id(String spell_id) {
        this.spell_id = spell_id;
    }

    public void setSpell_name(String spell_name) {
        this.spell_name = spell_name;
    }
}
