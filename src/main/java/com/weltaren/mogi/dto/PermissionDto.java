/*
 * Carries three independent nullable Boolean flags; the getters return them unchanged, so each can
 * be null as well as true or false.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 用户权限
 */
public class PermissionDto implements Serializable {
    private Boolean delete;
    private Boolean addlike;
    private Boolean viewdetail;

    /**
     * Unboxing a null result into a boolean throws NullPointerException, so callers test for null
     * or compare with Boolean.TRUE.
     */
    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Boolean getAddlike() {
        return addlike;
    }

    public void setAddlike(Boolean addlike) {
        this.addlike = addlike;
    }

    public Boolean getViewdetail() {
        return viewdetail;
    }

    public void setViewdetail(Boolean viewdetail) {
        this.viewdetail = viewdetail;
    }
}
