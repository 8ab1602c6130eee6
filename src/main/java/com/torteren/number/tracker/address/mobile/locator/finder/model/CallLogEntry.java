/*
 * Mutable holder for one call-log row, filled field by field through setters and read back through
 * getters. No value is checked or converted on the way.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.model;

/**
 * One call of the device call log; time is the call's epoch milliseconds, date its formatted form.
 */
public class CallLogEntry {
    private String name;
    private String number;
    private String type;
    private String date;
    /**
     * The only numeric field. Left unset it is 0, while the unset text fields are null.
     */
    private long time;
    private String duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
