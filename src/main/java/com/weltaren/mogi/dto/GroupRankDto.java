/*
 * Serializable holder for one group ranking response: the group, its spells and group_spell
 * record, a list of per-user rank entries, the user_rank record, and two Long values, sid_next and
 * sid_prev. Every accessor is a plain field read or write, and the setters keep the references
 * they are given.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

public class GroupRankDto implements Serializable{
	private GroupDto group;
	private List<SpellDto> spells;
	private GroupSpellDto group_spell;

	/**
	 * Both are boxed Longs that stay null until set, so callers must check them before unboxing.
	 */
	private Long sid_next;
	private Long sid_prev;

	/**
	 * Kept in whatever order the list arrives in; nothing here sorts or filters it.
	 */
	private List<GroupRankLogDto> ranks;

	private UserRankGroupDto user_rank;

	public GroupDto getGroup() {
		return group;
	}

	public void setGroup(GroupDto group) {
		this.group = group;
	}

	public List<SpellDto> getSpells() {
		return spells;
	}

	public void setSpells(List<SpellDto> spells) {
		this.spells = spells;
	}

	public GroupSpellDto getGroup_spell() {
		return group_spell;
	}

	public void setGroup_spell(GroupSpellDto group_spell) {
		this.group_spell = group_spell;
	}

	public Long getSid_next() {
		return sid_next;
	}

	public void setSid_next(Long sid_next) {
		this.sid_next = sid_next;
	}

	public Long getSid_prev() {
		return sid_prev;
	}

	public void setSid_prev(Long sid_prev) {
		this.sid_prev = sid_prev;
	}

	public List<GroupRankLogDto> getRanks() {
		return ranks;
	}

	public void setRanks(List<GroupRankLogDto> ranks) {
		this.ranks = ranks;
	}

	public UserRankGroupDto getUser_rank() {
		return user_rank;
	}

	public void setUser_rank(UserRankGroupDto user_rank) {
		this.user_rank = user_rank;
	}
}
