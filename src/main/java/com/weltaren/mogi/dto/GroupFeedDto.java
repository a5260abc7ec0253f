/*
 * Wraps the list of SpellLogDTo entries that make up a group's feed, exposed through a single
 * getter.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 小组动态
 */
public class GroupFeedDto implements Serializable {
    private List<SpellLogDTo> feeds;

    public List<SpellLogDTo> getFeeds() {
        return feeds;
    }
}
