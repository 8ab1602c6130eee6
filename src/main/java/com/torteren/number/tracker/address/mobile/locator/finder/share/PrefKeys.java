package com.torteren.number.tracker.address.mobile.locator.finder.share;

import com.torteren.number.tracker.address.mobile.locator.finder.model.BlockedContact;
import com.torteren.number.tracker.address.mobile.locator.finder.model.ContactItem;

import java.util.ArrayList;

/**
 * Holds preference key names plus in-memory lists, the display size and flags. This class does
 * not store the lists or the size.
 */
public class PrefKeys {
    public static ArrayList<BlockedContact> favorites = new ArrayList<>();
    public static ArrayList<ContactItem> contacts = new ArrayList<>();
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    /**
     * Changing any key string leaves data saved under the old name unread.
     */
    public static String blocklistKey = "blocklist";
    public static String PD_TITLE_KEY = "key_pdtitle";
    public static String contactKey = "contact";
    public static String contactNamesKey = "key_mdataaarya";


    public final static Boolean trueFlag = true;
    public static boolean isLoading = false;
    public static boolean isLoaded = false;
    public static boolean isUpdated = false;
    public static boolean isChanged = false;
    public static boolean isShowing = false;
    public static boolean isDone = false;
    /** Set when SearchNumberActivity opens a result, so that coming back clears the number. */
    public static boolean refreshScreen = false;
    public static boolean isGpsOn = false;
    /** Set when a country or city lookup opens its result, so that coming back clears the query. */
    public static boolean countryResultShown = false;
    public static boolean cityResultShown = false;
    public static boolean isdResultShown = false;
    public static boolean stdResultShown = false;
    public static String incomingKey = "KEY_incomming";

    public static String gpsKey = "key_gps";

    public static String outgoingKey = "outging";
    public static String afterCallKey = "aftercall";
    public static String notificationPositionKey = "Notification_Position";
}
