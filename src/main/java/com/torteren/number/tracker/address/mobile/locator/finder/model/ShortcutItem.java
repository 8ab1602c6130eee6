package com.torteren.number.tracker.address.mobile.locator.finder.model;

/**
 * A promotion-feed category, shown as a tab on the home screen.
 */
public class ShortcutItem {
    private String name;

    public String getName() {
        return name;
    }
}
