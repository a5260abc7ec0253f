/*
 * Pairs one user spell id with a manual sort value, and turns a list of such pairs into one
 * comma-joined text.
 */
package com.weltaren.mogi.dto;

import com.calrito.lib.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class UserSpellOrderEditDto implements Serializable {
    private Float display_order; //排序 手工
    private Long us_id;    //用户心愿ID

    public Float getDisplay_order() {
        return display_order;
    }
    public void setDisplay_order(Float display_order) {
        this.display_order = display_order;
    }
    public Long getUs_id() {
        return us_id;
    }
    public void setUs_id(Long us_id) {
        this.us_id = us_id;
    }

    /**
     * Writes each entry as us_id, a colon, then display_order, and joins them with commas. For ids
     * 5 and 7 with orders 1.5 and null this gives "5:1.5,7:null", since Java string concatenation
     * prints null as "null", and 2f prints as "2.0". A null list throws NullPointerException at
     * data.size().
     */
    public static String fromListToString(List<UserSpellOrderEditDto> data) {
        String list[] = new String[data.size()];
        for(int i=0;i<data.size(); i++) {
            list[i] = data.get(i).getUs_id()+":"+data.get(i).getDisplay_order();
        }
        return StringUtil.join(",", list);
    }
}
