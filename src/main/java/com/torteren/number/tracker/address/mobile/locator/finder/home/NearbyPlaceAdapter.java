/*
 * Fills a RecyclerView with nearby-place categories, showing each row's name next to its image.
 * When the network is up, tapping a row starts a GpsHelper and opens a Google Maps "nearby" search
 * for that name. If Maps is missing, the tap opens the Maps store page instead. placeNames and
 * placeImages are parallel: one position indexes both, and setPlaceNames swaps only the names and
 * redraws.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.GpsHelper;
import com.torteren.number.tracker.address.mobile.locator.finder.share.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NearbyPlaceAdapter extends RecyclerView.Adapter {

    private List<String> placeNames;
    /**
     * Drawable resource ids matched by position to placeNames; must have at least as many entries
     * as there are names.
     */
    private int[] placeImages;
    GpsHelper gpsHelper;
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createPlaceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPlaceHolder always creates a PlaceViewHolder.
        bindPlace((PlaceViewHolder) holder, position);
    }

    public NearbyPlaceAdapter(List<String> itemsData, int[] placesData, final Context context) {
        this.placeNames = itemsData;
        this.placeImages = placesData;
        this.context = context;
    }

    public PlaceViewHolder createPlaceHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearplace_row, parent, false);
        PlaceViewHolder place = new PlaceViewHolder(itemCard);
        return place;
    }

    public void bindPlace(PlaceViewHolder holder, final int position) {
        holder.placeName.setText(placeNames.get(position));
        // Picasso loads the drawable resource id for this position; a shorter image array throws
        // here.
        Picasso.with(context).load(placeImages[position]).into(holder.placeImage);
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network connection the tap does nothing.
                if (NetworkUtils.isNetworkAvailable(context)) {

                    try {

                        // Each tap creates a new GpsHelper and overwrites the previous one in
                        // gpsHelper.
                        gpsHelper = new GpsHelper(context);
                        gpsHelper.prepare();
                        gpsHelper.start();

                        // The name is lowercased with the default locale and appended after
                        // "nearby "; for example, "ATM" gives a URL ending in "nearby atm".
                        Intent gmmIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.co.in/maps/search/nearby " + placeNames.get(position).toString().toLowerCase()));
                        // Pinning the Maps activity makes startActivity throw
                        // ActivityNotFoundException when Maps is not installed, which leads to the
                        // fallback.
                        gmmIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        context.startActivity(gmmIntent);
                    } catch (ActivityNotFoundException ex) {
                        // Google Maps is missing, open its store page instead
                        ex.printStackTrace();
                        Intent gmmIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                        context.startActivity(gmmIntent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count comes from the names alone.
        return placeNames.size();
    }

    /**
     * Looks up the row's views once so binding does not search the layout again.
     */
    public static class PlaceViewHolder extends RecyclerView.ViewHolder {

        public TextView placeName;
        public ImageView placeImage, nextIcon;
        public LinearLayout clickLayout;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            placeName = (TextView) itemView.findViewById(R.id.place);
            placeImage = (ImageView) itemView.findViewById(R.id.img);
            nextIcon = (ImageView) itemView.findViewById(R.id.next);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.clicklayout);
        }

    }

    /**
     * Replaces every row and redraws all of them; placeImages is not replaced, so the new list
     * must line up with the existing images.
     */
    public void setPlaceNames(List<String> placeNames) {
        this.placeNames = placeNames;
        notifyDataSetChanged();
    }

}
