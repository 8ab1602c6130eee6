package com.torteren.number.tracker.address.mobile.locator.finder.model;

/**
 * A promoted app shown as a more-apps row on the Home tab.
 */
public class AdItem {
    private String appName;
    private String imageUrl;
    private String appLink;

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppLink() {
        return appLink;
    }
}
