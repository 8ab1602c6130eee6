package com.torteren.number.tracker.address.mobile.locator.finder.model;

/**
 * A number on the block list, with the contact name when it came from contacts.
 */
public class BlockedContact {
    private String name;
    private String number;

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
