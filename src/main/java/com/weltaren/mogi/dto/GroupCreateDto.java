package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 创建小组: cover0 is the local path of the cover picture, sids the comma-joined spell ids
 */
public class GroupCreateDto implements Serializable {
    private String cover0;
    private String group_name;
    private String group_desc;
    private String sids;

    public void setCover0(String cover0) {
        this.cover0 = cover0;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public void setSids(String sids) {
        this.sids = sids;
    }
}
