/*
 * Bundles one UserDto with a list of SpellLogDTo and stores and returns both references as given.
 * Nothing checks that the logs' user_id matches the user's.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 用户主页
 */
public class UserHomeDto implements Serializable {
    private UserDto user;
    private List<SpellLogDTo> spell_logs;

    public List<SpellLogDTo> getSpell_logs() {
        return spell_logs;
    }

    public void setSpell_logs(List<SpellLogDTo> spell_logs) {
        this.spell_logs = spell_logs;
    }

    public UserDto getUser() {
        return user;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }
}
