package com.torteren.number.tracker.address.mobile.locator.finder.model;

/**
 * A promoted app of the feed: the more-apps button opens its link, and its category's tab lists it.
 */
public class AppItem {
    public String link;
    private String name;
    private String category;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
