/*
 * Plain holder for one tag row, registered in DaoSession with TagDao: a nullable Long id beside a
 * primitive tag_id, a name and a count, plus a nullable display order and creation time, all read
 * and written through getter and setter pairs.
 */
package com.weltaren.mogi.model;

public class Tag {

    /**
     * Boxed, so null can mean no id has been set yet; tag_id beside it is primitive and defaults
     * to 0.
     */
    private Long id;
    private long tag_id;
    private String tag_name;
    private long tag_num;
    private Long display_order;
    private Long create_time;

    public Tag() {
    }

    /**
     * Leaves every other field at its default: null for the boxed fields and tag_name, 0 for
     * tag_id and tag_num.
     */
    public Tag(Long id) {
        this.id = id;
    }

    public Tag(Long id, long tag_id, String tag_name, long tag_num, Long display_order, Long create_time) {
        this.id = id;
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.tag_num = tag_num;
        this.display_order = display_order;
        this.create_time = create_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTag_id() {
        return tag_id;
    }

    public void setTag_id(long tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public long getTag_num() {
        return tag_num;
    }

    public void setTag_num(long tag_num) {
        this.tag_num = tag_num;
    }

    public Long getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(Long display_order) {
        this.display_order = display_order;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

}
