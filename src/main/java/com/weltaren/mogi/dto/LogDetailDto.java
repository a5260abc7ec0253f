/*
 * Holds one SpellLogDTo and a list of FavoriteUserDto, storing and returning exactly the
 * references it is given.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 时光详情信息
 */
public class LogDetailDto implements Serializable {
    private SpellLogDTo spell_log;
    private List<FavoriteUserDto> favorite_users;

    /**
     * The accessor names differ from the field names. Bean-based serializers therefore expose
     * spellLogDTo and favoriteUserDtos, while field-based ones use spell_log and favorite_users.
     */
    public SpellLogDTo getSpellLogDTo() {
        return spell_log;
    }

    public void setSpellLogDTo(SpellLogDTo spellLogDTo) {
        this.spell_log = spellLogDTo;
    }

    public List<FavoriteUserDto> getFavoriteUserDtos() {
        return favorite_users;
    }

    public void setFavoriteUserDtos(List<FavoriteUserDto> favoriteUserDtos) {
        this.favorite_users = favoriteUserDtos;
    }
}
