/*
 * Holds one message as received: sender nickname, text, a middle-size avatar and a friendly
 * creation time. A nested Other record adds an event code, a related user and a log id. Both
 * levels are read-only and carry their own nickname and message fields.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 消息
 */
public class PmDto implements Serializable {
    private String nickname;
    private String message;
    private String avatar_middle;
    private String create_time_friendly;
    /**
     * Other has its own nickname and message, separate from the outer ones, so a reader must
     * choose which level to show.
     */
    private Other other;

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatar_middle() {
        return avatar_middle;
    }

    public String getCreate_time_friendly() {
        return create_time_friendly;
    }

    public Other getOther() {
        return other;
    }

    /**
     * What the message is about: the event, the user behind it and the log it concerns.
     */
    public static class Other implements Serializable {
        /**
         * The ids are boxed Longs, so they can hold null.
         */
        private Long user_id;
        private String nickname;
        private String user_avatar;
        private String message;
        /**
         * The event code is plain text, not a number.
         */
        private String event_code;
        private Long log_id;

        public Long getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getMessage() {
            return message;
        }

        public String getEvent_code() {
            return event_code;
        }

        public Long getLog_id() {
            return log_id;
        }
    }
}
