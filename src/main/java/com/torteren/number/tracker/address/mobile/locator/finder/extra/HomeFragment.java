/*
 * Builds the Home tab's view in one pass of onCreateView. Each tool tile gets a click listener
 * that starts its screen. A vertical list shows the nearby-place names from a string-array
 * resource, and a horizontal row shows the promoted apps in AppData.moreApps. Tiles and screens
 * are matched by index across two parallel arrays.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.extra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CallBlockActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CallLogsActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CheckDNDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.ContactActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.GPSTrackerActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchISDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchNumberActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchSTDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SettingActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.home.AdAdapter;
import com.torteren.number.tracker.address.mobile.locator.finder.home.NearbyPlaceAdapter;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;

import java.util.Arrays;

/**
 * The Home tab: a tile for each tool screen, the nearby-places list and the more-apps rows.
 */
public class HomeFragment extends Fragment {
    /**
     * Parallel to SCREENS: the tile at index i opens the activity at index i, so a new tile needs
     * its screen at the same position. The loop is bounded by TILES.length, so a tile with no
     * matching screen would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TILES = {R.id.tile_search_number, R.id.tile_check_dnd, R.id.tile_search_isd,
            R.id.tile_search_std, R.id.tile_call_logs, R.id.tile_contacts, R.id.tile_call_block,
            R.id.tile_gps_tracker, R.id.tile_setting};
    private static final Class<?>[] SCREENS = {SearchNumberActivity.class, CheckDNDActivity.class,
            SearchISDActivity.class, SearchSTDActivity.class, CallLogsActivity.class, ContactActivity.class,
            CallBlockActivity.class, GPSTrackerActivity.class, SettingActivity.class};

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        for (int i = 0; i < TILES.length; i++) {
            // Read into a final local on each pass because the anonymous listener cannot capture
            // the changing loop index; each listener keeps its own screen class.
            final Class<?> screen = SCREENS[i];
            rootView.findViewById(TILES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), screen));
                }
            });
        }

        String[] placeNames = getResources().getStringArray(R.array.nearby_places);
        // Holds one icon entry per name, all the same drawable, so the adapter gets arrays of
        // equal length; five names give five copies of R.drawable.ic_place.
        int[] placeImages = new int[placeNames.length];
        Arrays.fill(placeImages, R.drawable.ic_place);
        RecyclerView places = (RecyclerView) rootView.findViewById(R.id.rv_nearby);
        places.setLayoutManager(new LinearLayoutManager(getContext()));
        places.setAdapter(new NearbyPlaceAdapter(Arrays.asList(placeNames), placeImages, getActivity()));

        RecyclerView moreApps = (RecyclerView) rootView.findViewById(R.id.rv_moreapps);
        // Horizontal and not reversed, so the promoted apps scroll sideways in list order.
        moreApps.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        moreApps.setAdapter(new AdAdapter(getActivity(), AppData.moreApps));
        return rootView;
    }
}
