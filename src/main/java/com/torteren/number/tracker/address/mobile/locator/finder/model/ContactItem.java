/*
 * Mutable holder for one contact phone row, filled through setters. id can be set but has no
 * getter here, so only name and number are read back.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.model;

/**
 * One phone row of the contacts provider.
 */
public class ContactItem {
    private String id;
    private String name;
    private String number;

    public void setId(String id) {
        this.id = id;
    }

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
}
