/*
 * Serializable row of a group ranking that holds a user's id, nickname and avatar string, a spell
 * name and unit, and that user's read_total and rank_number. The getters and setters do no checks.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

public class GroupRankLogDto implements Serializable {

	/**
	 * Every numeric field here is a boxed Long with no initial value, so an unset one is null and
	 * throws NullPointerException if unboxed.
	 */
	private Long user_id;

	private Long read_total;

	private String nickname;

	private String spell_name;

	private String spell_unit;

	private Long rank_number;

	/**
	 * Stored as a plain String; nothing here checks its format.
	 */
	private String user_avatar;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSpell_name() {
		return spell_name;
	}

	public void setSpell_name(String spell_name) {
		this.spell_name = spell_name;
	}

	public String getSpell_unit() {
		return spell_unit;
	}

	public void setSpell_unit(String spell_unit) {
		this.spell_unit = spell_unit;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public Long getRead_total() {
		return read_total;
	}

	public void setRead_total(Long read_total) {
		this.read_total = read_total;
	}

	public Long getRank_number() {
		return rank_number;
	}

	public void setRank_number(Long rank_number) {
		this.rank_number = rank_number;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
}
