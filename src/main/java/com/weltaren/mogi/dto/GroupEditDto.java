/*
 * Builds a group edit request through setters only. gid picks the group, and the name, description
 * and group_around fields hold new text.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 编辑小组: only the fields set are sent
 */
public class GroupEditDto implements Serializable {
    /**
     * The id is a boxed Long and stays null until setGid is called.
     */
    private Long gid;
    private String group_name;
    private String group_desc;
    private String group_around;

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public void setGroup_around(String group_around) {
        this.group_around = group_around;
    }
}
