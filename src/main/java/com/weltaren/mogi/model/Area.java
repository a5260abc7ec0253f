/*
 * Plain entity mapped by AreaDao: a local row id plus the area's own id, name and parent id. All
 * four are boxed, so any of them can be null. The full constructor takes arguments in table column
 * order, which AreaDao.readEntity depends on.
 */
package com.weltaren.mogi.model;

/**
 * A place users can pick as their location, synced from the server (parent_id 0 for a top
 * level place).
 */
public class Area {

    /**
     * The SQLite row key. It is null before insert, and AreaDao writes the assigned row id back
     * into it.
     */
    private Long id;
    private Long area_id;
    private String area_name;
    private Long parent_id;

    /**
     * Used when a cursor row is read into an existing object through the setters.
     */
    public Area() {
    }

    public Area(Long id, Long area_id, String area_name, Long parent_id) {
        this.id = id;
        this.area_id = area_id;
        this.area_name = area_name;
        this.parent_id = parent_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }
}
