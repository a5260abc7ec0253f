/*
 * Per-user rank record that GroupRankDto carries as user_rank. It holds ids, read and schedule
 * counters, hold-day counts, like totals, favourite-user lists, display fields and rank_number.
 * Four boxed counters start at 0L and three fields are primitive ints, so these read as numbers on
 * a fresh object, while the other boxed fields stay null until set. Every accessor is a plain
 * field read or write with no checks.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

public class UserRankGroupDto implements Serializable {

	private Long us_id;

	private Long spell_id;

	private Long user_id;

	private Long begin_number;

	/**
	 * Starts at 0L, so getRead_total returns 0 on a fresh object; it becomes null only after an
	 * explicit setRead_total(null).
	 */
	private Long read_total = 0l;

	/**
	 * Has the same 0L default as read_total.
	 */
	private Long read_today = 0l;

	/**
	 * Like most boxed fields here, these have no default and stay null until set.
	 */
	private Long read_last;

	private Long read_lasttime;

	private Long schedule_total;

	private Long schedule_day;

	/**
	 * Primitive int, so it defaults to 0 and can never be null, unlike the boxed counters around
	 * it.
	 */
	private int con_hold_days;

	private int hold_days;

	private String around_txt;

	/**
	 * Boxed Float and Integer: both stay null until set, so unboxing either one first throws
	 * NullPointerException.
	 */
	private Float display_order;

	private Integer privacy;

	/**
	 * Held as a Long here, whereas GroupSpellDto keeps its create_time as a String.
	 */
	private Long create_time;

	private Long last_edit_time;

	private Long whole_total_read;

	private String us_description;

	private String spell_name;

	private Long spell_type;

	private Long total_user;

	/**
	 * Defaults to 0L, unlike total_user just above, which starts out null.
	 */
	private Long total_user_today = 0l;

	private Long total_read;

	private Long total_read_today;

	private String spell_unit;

	/**
	 * Primitive int, so an unset value reads as 0.
	 */
	private int is_deleted;

	private Long total_like;

	private Long total_like_today;

	/**
	 * Both lists start out null and are stored by reference, so callers need a null check before
	 * iterating.
	 */
	private List<FavoriteUserDto> favorite_users;

	private List<FavoriteUserDto> favorite_users_today;

	private String nickname;

	/**
	 * Defaults to 0L, so a fresh object reports rank 0 rather than null.
	 */
	private Long rank_number = 0l;

	private String spell_description;

	private String user_avatar;


	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public Long getUs_id() {
		return us_id;
	}

	public void setUs_id(Long us_id) {
		this.us_id = us_id;
	}

	public Long getSpell_id() {
		return spell_id;
	}

	public void setSpell_id(Long spell_id) {
		this.spell_id = spell_id;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public Long getBegin_number() {
		return begin_number;
	}

	public void setBegin_number(Long begin_number) {
		this.begin_number = begin_number;
	}

	public Long getRead_total() {
		return read_total;
	}

	/**
	 * Overwrites the 0L default; passing null makes the getter return null again.
	 */
	public void setRead_total(Long read_total) {
		this.read_total = read_total;
	}

	public Long getRead_today() {
		return read_today;
	}

	public void setRead_today(Long read_today) {
		this.read_today = read_today;
	}

	public Long getRead_last() {
		return read_last;
	}

	public void setRead_last(Long read_last) {
		this.read_last = read_last;
	}

	public Long getRead_lasttime() {
		return read_lasttime;
	}

	public void setRead_lasttime(Long read_lasttime) {
		this.read_lasttime = read_lasttime;
	}

	public Long getSchedule_total() {
		return schedule_total;
	}

	public void setSchedule_total(Long schedule_total) {
		this.schedule_total = schedule_total;
	}

	public Long getSchedule_day() {
		return schedule_day;
	}

	public void setSchedule_day(Long schedule_day) {
		this.schedule_day = schedule_day;
	}

	public int getCon_hold_days() {
		return con_hold_days;
	}

	public void setCon_hold_days(int con_hold_days) {
		this.con_hold_days = con_hold_days;
	}

	public int getHold_days() {
		return hold_days;
	}

	public void setHold_days(int hold_days) {
		this.hold_days = hold_days;
	}

	public String getAround_txt() {
		return around_txt;
	}

	public void setAround_txt(String around_txt) {
		this.around_txt = around_txt;
	}

	public Float getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(Float display_order) {
		this.display_order = display_order;
	}

	public Integer getPrivacy() {
		return privacy;
	}

	public void setPrivacy(Integer privacy) {
		this.privacy = privacy;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public Long getLast_edit_time() {
		return last_edit_time;
	}

	public void setLast_edit_time(Long last_edit_time) {
		this.last_edit_time = last_edit_time;
	}

	public Long getWhole_total_read() {
		return whole_total_read;
	}

	public void setWhole_total_read(Long whole_total_read) {
		this.whole_total_read = whole_total_read;
	}

	public String getUs_description() {
		return us_description;
	}

	public void setUs_description(String us_description) {
		this.us_description = us_description;
	}

	public String getSpell_name() {
		return spell_name;
	}

	public void setSpell_name(String spell_name) {
		this.spell_name = spell_name;
	}

	public Long getSpell_type() {
		return spell_type;
	}

	public void setSpell_type(Long spell_type) {
		this.spell_type = spell_type;
	}

	public Long getTotal_user() {
		return total_user;
	}

	public void setTotal_user(Long total_user) {
		this.total_user = total_user;
	}

	public Long getTotal_user_today() {
		return total_user_today;
	}

	public void setTotal_user_today(Long total_user_today) {
		this.total_user_today = total_user_today;
	}

	public Long getTotal_read() {
		return total_read;
	}

	public void setTotal_read(Long total_read) {
		this.total_read = total_read;
	}

	public Long getTotal_read_today() {
		return total_read_today;
	}

	public void setTotal_read_today(Long total_read_today) {
		this.total_read_today = total_read_today;
	}

	public String getSpell_unit() {
		return spell_unit;
	}

	public void setSpell_unit(String spell_unit) {
		this.spell_unit = spell_unit;
	}

	public int getIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(int is_deleted) {
		this.is_deleted = is_deleted;
	}

	public Long getTotal_like() {
		return total_like;
	}

	public void setTotal_like(Long total_like) {
		this.total_like = total_like;
	}

	public Long getTotal_like_today() {
		return total_like_today;
	}

	public void setTotal_like_today(Long total_like_today) {
		this.total_like_today = total_like_today;
	}

	public List<FavoriteUserDto> getFavorite_users() {
		return favorite_users;
	}

	public void setFavorite_users(List<FavoriteUserDto> favorite_users) {
		this.favorite_users = favorite_users;
	}

	public List<FavoriteUserDto> getFavorite_users_today() {
		return favorite_users_today;
	}

	public void setFavorite_users_today(List<FavoriteUserDto> favorite_users_today) {
		this.favorite_users_today = favorite_users_today;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSpell_description() {
		return spell_description;
	}

	public void setSpell_description(String spell_description) {
		this.spell_description = spell_description;
	}

	public Long getRank_number() {
		return rank_number;
	}

	/**
	 * Accepts null, which replaces the 0L default, so getRank_number can then return null.
	 */
	public void setRank_number(Long rank_number) {
		this.rank_number = rank_number;
	}
}
