/*
 * Pairs a list of UserRankDto rows with a separate UserRankTogetherDto held under user_spell. Both
 * are read-only.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 排行: the rows and my own entry
 */
public class RankDto implements Serializable {
    private List<UserRankDto> users;
    private UserRankTogetherDto user_spell;

    public List<UserRankDto> getUsers() {
        return users;
    }

    public UserRankTogetherDto getUser_spell() {
        return user_spell;
    }
}
