/*
 * Carries the fields a caller may change when editing one user spell, plus usid to pick which
 * record. All fields are boxed, so each can be left null to stay apart from zero or false.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

//更新编辑心愿
public class UserSpellEditDto implements Serializable {
    private String around_txt; //目标描述
    private Long begin_number; //初始值
    private Integer privacy; //隐私权限
    private Long schedule_total; //进度
    private String us_description; //摘要
    /**
     * Named usid, not us_id as in the other spell classes, so its accessors are getUsid and
     * setUsid.
     */
    private Long usid; //用户心愿id

    public Long getUsid() {
        return usid;
    }
    public void setUsid(Long usid) {
        this.usid = usid;
    }
    public String getAround_txt() {
        return around_txt;
    }
    public void setAround_txt(String around_txt) {
        this.around_txt = around_txt;
    }
    public Long getBegin_number() {
        return begin_number;
    }
    public void setBegin_number(Long begin_number) {
        this.begin_number = begin_number;
    }
    public Integer getPrivacy() {
        return privacy;
    }
    public void setPrivacy(Integer privacy) {
        this.privacy = privacy;
    }
    public Long getSchedule_total() {
        return schedule_total;
    }
    public void setSchedule_total(Long schedule_total) {
        this.schedule_total = schedule_total;
    }
    public String getUs_description() {
        return us_description;
    }
    public void setUs_description(String us_description) {
        this.us_description = us_description;
    }


}
