/*
 * Holds totals over a time span: start and end instants in Long and String form, plus day, read
 * and times counts. Each value is set on its own and the class derives nothing. total_days is not
 * computed from start_time and end_time, and the two time forms are not kept in step.
 */
package com.weltaren.mogi.dto;

import java.io.Serializable;

/**
 * 累计数据统计
 */
public class StatsticDto implements Serializable {
    /**
     * No check keeps end_time at or after start_time, so callers who compute a span from these
     * must handle a reversed or null pair.
     */
    private Long end_time;
    private String end_time_friendly;
    private Long start_time;
    private String start_time_friendly;
    private Long total_days;
    private Long total_read;
    private Long total_times;

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time_friendly() {
        return end_time_friendly;
    }

    public void setEnd_time_friendly(String end_time_friendly) {
        this.end_time_friendly = end_time_friendly;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public String getStart_time_friendly() {
        return start_time_friendly;
    }

    public void setStart_time_friendly(String start_time_friendly) {
        this.start_time_friendly = start_time_friendly;
    }

    public Long getTotal_days() {
        return total_days;
    }

    public void setTotal_days(Long total_days) {
        this.total_days = total_days;
    }

    public Long getTotal_read() {
        return total_read;
    }

    public void setTotal_read(Long total_read) {
        this.total_read = total_read;
    }

    public Long getTotal_times() {
        return total_times;
    }

    public void setTotal_times(Long total_times) {
        this.total_times = total_times;
    }
}
