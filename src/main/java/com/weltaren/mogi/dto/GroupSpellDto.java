/*
 * Serializable record that links a spell to a group. It holds three ids, spell and group names,
 * the spell unit, read_total and read_today counters, total_user and two creation-time strings.
 * Each accessor only stores or returns its field, so no value is validated or formatted in this
 * class.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

public class GroupSpellDto implements Serializable {
	
	/**
	 * group_spell_id is a separate value from spell_id and group_id, so keep the three distinct
	 * when mapping.
	 */
	private Long group_spell_id;

	private Long spell_id;
	
	private Long group_id;
	
	private String spell_name;
	
	private String spell_unit;
	
	private String group_name;

	
	/**
	 * These counters are boxed and have no initial value, unlike the zero-initialised read_total
	 * and read_today in UserRankGroupDto, so they read as null until they are set.
	 */
	private Long read_total;

    private	Long read_today;

    private Long total_user;
    
    /**
     * Both times are kept as Strings here, whereas UserRankGroupDto holds create_time as a Long,
     * so the two cannot be copied across directly.
     */
    private String create_time;
    
    private String create_time_friend;

	
	public Long getGroup_spell_id() {
		return group_spell_id;
	}

	public void setGroup_spell_id(Long group_spell_id) {
		this.group_spell_id = group_spell_id;
	}

	public Long getSpell_id() {
		return spell_id;
	}

	public void setSpell_id(Long spell_id) {
		this.spell_id = spell_id;
	}

	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public Long getRead_total() {
		return read_total;
	}

	public void setRead_total(Long read_total) {
		this.read_total = read_total;
	}

	public Long getRead_today() {
		return read_today;
	}

	public void setRead_today(Long read_today) {
		this.read_today = read_today;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getCreate_time_friend() {
		return create_time_friend;
	}

	public void setCreate_time_friend(String create_time_friend) {
		this.create_time_friend = create_time_friend;
	}

	public Long getTotal_user() {
		return total_user;
	}

	public void setTotal_user(Long total_user) {
		this.total_user = total_user;
	}
}
