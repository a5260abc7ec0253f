/*
 * Wraps a single UserRankDto in a public mutable field, stored as given.
 */
package com.weltaren.mogi.event;

import com.weltaren.mogi.dto.UserRankDto;

/**
 * 当鼓励人的那条消息插入到历史消息中的时候
 */
public class TogetherRankEvent {
    public UserRankDto userRankDto;
    public TogetherRankEvent(UserRankDto userRankDto) {
        this.userRankDto=userRankDto;
    }
}
