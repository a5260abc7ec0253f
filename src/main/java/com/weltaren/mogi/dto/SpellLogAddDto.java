/*
 * Carries four nullable values (text, a read total, spell_id and usid) with no checks. Any of them
 * may arrive null, and code reading them must handle that.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 添加时光
 */
public class SpellLogAddDto implements Serializable {
    private String around_txt;

    /**
     * A nullable Long; unboxing an unset value to long throws NullPointerException.
     */
    private Long read_total;

    private Long spell_id;

    private Long usid;

    public String getAround_txt() {
        return around_txt;
    }

    public void setAround_txt(String around_txt) {
        this.around_txt = around_txt;
    }

    public Long getRead_total() {
        return read_total;
    }

    public void setRead_total(Long read_total) {
        this.read_total = read_total;
    }

    public Long getSpell_id() {
        return spell_id;
    }

    public void setSpell_id(Long spell_id) {
        this.spell_id = spell_id;
    }

    public Long getUsid() {
        return usid;
    }

    public void setUsid(Long usid) {
        this.usid = usid;
    }
}
