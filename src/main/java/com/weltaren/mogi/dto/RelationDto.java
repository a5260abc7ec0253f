/*
 * Relates user_id to friend_id through a status code. The ids can only be read, while status also
 * has a setter.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 关注关系: status 0 none, 1 I follow, 2 follows me, 3 each other
 */
public class RelationDto implements Serializable {
    private Long user_id;
    private Long friend_id;
    /**
     * status is a boxed Long, so it can be null as well as a code.
     */
    private Long status;

    public Long getUser_id() {
        return user_id;
    }

    public Long getFriend_id() {
        return friend_id;
    }

    public Long getStatus() {
        return status;
    }

    /**
     * Lets a holder change the status in place without replacing the object.
     */
    public void setStatus(Long status) {
        this.status = status;
    }
}
