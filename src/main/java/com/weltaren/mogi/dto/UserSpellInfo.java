/*
 * Plain data holder for one user's record of a spell, wrapped with two string fields (evt, page),
 * plus two nested value types for permission flags and a list of recent users. Every class here
 * only stores and returns what it is given: getters hand back the held reference and setters
 * replace it, with no checks, copying or derived values. All classes implement Serializable, so a
 * whole UserSpellInfo, nested beans and lists included, can go through Java serialization as one
 * object graph.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Outer wrapper; all three fields start as null until their setters run, so callers must
 * null-check user_spell before reaching into it.
 */
public class UserSpellInfo implements Serializable {

    /**
     * evt and page are free-form strings passed through untouched; nothing in this class reads or
     * validates them.
     */
    private String evt;
    private String page;
    /**
     * The single nested record; it is held by reference, so changes made through getUser_spell()
     * show up in this wrapper too.
     */
    private UserSpellBean user_spell;

    public String getEvt() {
        return evt;
    }

    public void setEvt(String evt) {
        this.evt = evt;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public UserSpellBean getUser_spell() {
        return user_spell;
    }

    public void setUser_spell(UserSpellBean user_spell) {
        this.user_spell = user_spell;
    }

    /**
     * Static nested class, so it holds no hidden reference to a UserSpellInfo and can be created
     * and serialized on its own.
     */
    public static class UserSpellBean implements Serializable {

        /**
         * Every scalar field below except isme is a String, including read_total, hold_days and
         * create_time; no parsing happens here, so a caller that needs a number must parse it and
         * handle null, empty or non-numeric text itself.
         */
        private String us_id;
        private String spell_id;
        private String user_id;
        /**
         * begin_number, the read_* values and the schedule_* values are independent strings;
         * nothing here keeps them consistent with one another, such as read_today against
         * read_total.
         */
        private String begin_number;
        private String read_total;
        private String read_last;
        private String read_today;
        private String read_lasttime;
        private String schedule_total;
        private String schedule_day;
        private String hold_days;
        private String con_hold_days;
        private String last_edit_time;
        /**
         * Time-like fields such as create_time and last_edit_time are kept as raw strings, so
         * their format is whatever the setter received.
         */
        private String create_time;
        private String privacy;
        private String is_deleted;
        private String display_order;
        private String us_description;
        private String around_txt;
        private String total_like;
        private String total_like_today;
        /**
         * favorite_users and favorite_users_today are single strings, while the week and month
         * variants further down are lists; code that treats them alike must branch on the type.
         */
        private String favorite_users;
        private String favorite_users_today;
        private String read_month;
        private String read_week;
        private String total_like_month;
        private String total_like_week;
        private String spell_name;
        private String spell_unit;
        private String total_user;
        private String create_time_friend;
        private String user_avatar;
        private String whole_total_read;
        /**
         * Nested permission flags; null until set, so check it before calling isDelete and the
         * other flag getters.
         */
        private PermissionBean permission;
        /**
         * Primitive boolean, so it reads false when never set; its getter follows the is-prefix
         * form and is named isIsme.
         */
        private boolean isme;
        /**
         * Null until set, and the getter returns this same list, so edits through it change this
         * bean; Java serialization of the bean also writes the list, so the list instance and its
         * elements must be Serializable or writing fails with NotSerializableException.
         */
        private List<LastestUserBean> lastest_user;
        /**
         * Wildcard lists: the element type is not fixed here, so readers get Object elements and
         * must check or cast them before use.
         */
        private List<?> favorite_users_week;
        private List<?> favorite_users_month;

        public String getUs_id() {
            return us_id;
        }

        public void setUs_id(String us_id) {
            this.us_id = us_id;
        }

        public String getSpell_id() {
            return spell_id;
        }

        public void setSpell_id(String spell_id) {
            this.spell_id = spell_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getBegin_number() {
            return begin_number;
        }

        public void setBegin_number(String begin_number) {
            this.begin_number = begin_number;
        }

        public String getRead_total() {
            return read_total;
        }

        public void setRead_total(String read_total) {
            this.read_total = read_total;
        }

        public String getRead_last() {
            return read_last;
        }

        public void setRead_last(String read_last) {
            this.read_last = read_last;
        }

        public String getRead_today() {
            return read_today;
        }

        public void setRead_today(String read_today) {
            this.read_today = read_today;
        }

        public String getRead_lasttime() {
            return read_lasttime;
        }

        public void setRead_lasttime(String read_lasttime) {
            this.read_lasttime = read_lasttime;
        }

        public String getSchedule_total() {
            return schedule_total;
        }

        public void setSchedule_total(String schedule_total) {
            this.schedule_total = schedule_total;
        }

        public String getSchedule_day() {
            return schedule_day;
        }

        public void setSchedule_day(String schedule_day) {
            this.schedule_day = schedule_day;
        }

        public String getHold_days() {
            return hold_days;
        }

        public void setHold_days(String hold_days) {
            this.hold_days = hold_days;
        }

        public String getCon_hold_days() {
            return con_hold_days;
        }

        public void setCon_hold_days(String con_hold_days) {
            this.con_hold_days = con_hold_days;
        }

        public String getLast_edit_time() {
            return last_edit_time;
        }

        public void setLast_edit_time(String last_edit_time) {
            this.last_edit_time = last_edit_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public String getIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(String is_deleted) {
            this.is_deleted = is_deleted;
        }

        public String getDisplay_order() {
            return display_order;
        }

        public void setDisplay_order(String display_order) {
            this.display_order = display_order;
        }

        public String getUs_description() {
            return us_description;
        }

        public void setUs_description(String us_description) {
            this.us_description = us_description;
        }

        public String getAround_txt() {
            return around_txt;
        }

        public void setAround_txt(String around_txt) {
            this.around_txt = around_txt;
        }

        public String getTotal_like() {
            return total_like;
        }

        public void setTotal_like(String total_like) {
            this.total_like = total_like;
        }

        public String getTotal_like_today() {
            return total_like_today;
        }

        public void setTotal_like_today(String total_like_today) {
            this.total_like_today = total_like_today;
        }

        public String getFavorite_users() {
            return favorite_users;
        }

        public void setFavorite_users(String favorite_users) {
            this.favorite_users = favorite_users;
        }

        public String getFavorite_users_today() {
            return favorite_users_today;
        }

        public void setFavorite_users_today(String favorite_users_today) {
            this.favorite_users_today = favorite_users_today;
        }

        public String getRead_month() {
            return read_month;
        }

        public void setRead_month(String read_month) {
            this.read_month = read_month;
        }

        public String getRead_week() {
            return read_week;
        }

        public void setRead_week(String read_week) {
            this.read_week = read_week;
        }

        public String getTotal_like_month() {
            return total_like_month;
        }

        public void setTotal_like_month(String total_like_month) {
            this.total_like_month = total_like_month;
        }

        public String getTotal_like_week() {
            return total_like_week;
        }

        public void setTotal_like_week(String total_like_week) {
            this.total_like_week = total_like_week;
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

        public String getTotal_user() {
            return total_user;
        }

        public void setTotal_user(String total_user) {
            this.total_user = total_user;
        }

        public String getCreate_time_friend() {
            return create_time_friend;
        }

        public void setCreate_time_friend(String create_time_friend) {
            this.create_time_friend = create_time_friend;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public String getWhole_total_read() {
            return whole_total_read;
        }

        public void setWhole_total_read(String whole_total_read) {
            this.whole_total_read = whole_total_read;
        }

        /**
         * Returns the permission object itself; flag changes made through it apply to this bean.
         */
        public PermissionBean getPermission() {
            return permission;
        }

        public void setPermission(PermissionBean permission) {
            this.permission = permission;
        }

        public boolean isIsme() {
            return isme;
        }

        public void setIsme(boolean isme) {
            this.isme = isme;
        }

        public List<LastestUserBean> getLastest_user() {
            return lastest_user;
        }

        public void setLastest_user(List<LastestUserBean> lastest_user) {
            this.lastest_user = lastest_user;
        }

        /**
         * Returns the wildcard list as stored; through a List<?> reference the compiler allows
         * adding only null.
         */
        public List<?> getFavorite_users_week() {
            return favorite_users_week;
        }

        public void setFavorite_users_week(List<?> favorite_users_week) {
            this.favorite_users_week = favorite_users_week;
        }

        public List<?> getFavorite_users_month() {
            return favorite_users_month;
        }

        public void setFavorite_users_month(List<?> favorite_users_month) {
            this.favorite_users_month = favorite_users_month;
        }

        /**
         * Three permission flags as primitive booleans, each false until its setter is called, so
         * a freshly created PermissionBean reports false for all three.
         */
        public static class PermissionBean implements Serializable {

            private boolean delete;

            public boolean isDelete() {
                return delete;
            }

            public void setDelete(boolean delete) {
                this.delete = delete;
            }

            private boolean addlike;
            private boolean viewdetail;

            public boolean isAddlike() {
                return addlike;
            }

            public void setAddlike(boolean addlike) {
                this.addlike = addlike;
            }

            public boolean isViewdetail() {
                return viewdetail;
            }

            public void setViewdetail(boolean viewdetail) {
                this.viewdetail = viewdetail;
            }
        }

        /**
         * Minimal entry for lastest_user: an id and an avatar string, both null until set.
         */
        public static class LastestUserBean implements Serializable {

            /**
             * Same name as UserSpellBean.user_id but a separate field in a separate class; setting
             * one never affects the other.
             */
            private String user_id;
            private String avatar;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
