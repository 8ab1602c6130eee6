/*
 * Finds a city by its STD code. All city and code rows of the stdcodes table are loaded when the
 * view is made, each code with a leading "0". A numeric SearchView filters them in a list that
 * shows only while text is typed. The inner adapter's filter rewrites the shared stdCodes list and
 * fills filteredCodes, which row clicks use to put a code into the search box and submit it. An
 * exact match opens STDCodeResultActivity, either directly or once the app's interstitial ad
 * closes or fails to load, and the static PrefKeys.stdResultShown flag makes onResume() clear the
 * search afterwards.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.extra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.torteren.number.tracker.address.mobile.locator.finder.MobileNumberLocator;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.STDCodeResultActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.model.CityCodeEntry;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StdCodeFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Shared by reference with the adapter, so it holds whatever the list currently shows.
     * Submitting searches only those entries.
     */
    private List<CityCodeEntry> stdCodes = new ArrayList<>();
    SQLiteDatabase database;
    DatabaseHelper dbHelper;
    String selectedCity = "";
    ListView resultList;
    StdListAdapter adapter;
    SearchView searchView;
    /**
     * Row clicks index into this list. The adapter fills it with the matches for non-empty text
     * and empties it otherwise.
     */
    private ArrayList<CityCodeEntry> filteredCodes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.by_city_std_frament, viewGroup, false);

        dbHelper = new DatabaseHelper(getActivity());
        // Called before the view is returned. The ad arrives later, and its callback reaches the
        // container through getView().
        loadNativeAd();

        resultList = (ListView) view.findViewById(R.id.listview);
        searchView = (SearchView) view.findViewById(R.id.search);

        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);

        resultList.setVisibility(View.GONE);

        try {
            // Creating the database must succeed, or an Error ends the app. A failure to open it
            // is only logged.
            dbHelper.createDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            dbHelper.openDatabase();
        }catch(SQLException sqle){
            sqle.printStackTrace();
        }

        database = dbHelper.getReadableDatabase();


        // City goes to the entry's name and stdcode to its code, by column position. Ordering by
        // city fixes the list order.
        Cursor c=database.rawQuery("SELECT city, stdcode FROM stdcodes ORDER BY city ASC;", null );
        // A view made again for this fragment reads every row anew.
        stdCodes.clear();
        // With no rows, the cursor starts after the last one, the loop is skipped and no adapter
        // is made.
        c.moveToFirst();

        while ( !c.isAfterLast() )
        {
            CityCodeEntry stdEntry = new CityCodeEntry();
            stdEntry.setName(c.getString(0));
            // Each stored code gets a leading "0". A row with stdcode "22" becomes "022", and
            // submit must match "022" exactly, though typing "22" still lists it because filtering
            // uses contains.
            stdEntry.setCode("0" +c.getString(1));

            stdCodes.add(stdEntry);

            c.moveToNext();
        }

        c.moveToPosition(0);
        c.close();

        //Setting the AdapterView
        if(stdCodes.size() !=0){
            adapter=new StdListAdapter(getActivity(),stdCodes);
            resultList.setAdapter(adapter);
        }

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                try {

                    // Uses the same positions as the visible list. A click outside filteredCodes,
                    // such as on the placeholder row, is caught and logged.
                    CityCodeEntry objDetails = filteredCodes.get(arg2);

                    Log.e("position", "+" + objDetails.getName());
                    Log.e("position", "+" + objDetails.getCode());

                    selectedCity = objDetails.getCode();
                    // Submitting through setQuery() runs onQueryTextSubmit() with the chosen code.
                    searchView.setQuery(objDetails.getCode(), true);
                    // Hidden after the query is set, because the text change it fires makes the
                    // list visible.
                    resultList.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Log.e("ISDLIST","Size==>" +stdCodes.size());
        // The rows are all held in stdCodes, so the database helper is no longer needed.
        dbHelper.close();
        searchView.setOnQueryTextListener(this);

        return view;
    }

    /**
     * Asks for a Facebook native ad. On load it is rendered at the 400-height template into
     * native_ad_container, unless the fragment's view is already gone.
     */
    private void loadNativeAd() {

        final NativeAd nativeAd = new NativeAd(getActivity(), getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The user may have left before the ad loaded: there is no view to put it in then.
                if (getView() == null) {
                    return;
                }
                // Native ad is loaded and ready to be displayed
                Log.e("Facebook", "Load");

                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);

                LinearLayout nativeAdContainer = (LinearLayout) getView().findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);

                // Add the Ad view into the ad container.
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad was clicked
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });

        nativeAd.loadAd();

    }


    /**
     * Finds the first entry now in stdCodes whose code equals the typed text, ignoring case, and
     * opens its result. Since the list is the filtered one, only matches of the current text are
     * checked. Returns false so the SearchView still does its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        if(!searchView.getQuery().toString().equalsIgnoreCase("")) {

            String cname = searchView.getQuery().toString();

            Log.e("Tag", "cname==" + cname);

            for (int i = 0; i < stdCodes.size(); i++) {

                final CityCodeEntry entry = stdCodes.get(i);

                if (entry.getCode().equalsIgnoreCase(cname)) {

                    // If no interstitial is shown, the result opens now. Otherwise the listener
                    // below opens it later.
                    if(!MobileNumberLocator.getInstance().showInterstitialAd()){
                        Intent i1 = new Intent(getActivity(), STDCodeResultActivity.class);
                        i1.putExtra("code", entry.getCode());
                        i1.putExtra("city", entry.getName());
                        // Raised before starting, so the search is cleared in onResume() on
                        // return.
                        PrefKeys.stdResultShown = true;
                        startActivity(i1);
                    }else{

                        // The matched entry is captured as a final local, because these callbacks
                        // run after the loop.
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Drops the finished ad and its request, starts a new load, then
                                // opens the result.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().loadInterstitialAd();
                                Intent i = new Intent(StdCodeFragment.this.getActivity(), STDCodeResultActivity.class);
                                i.putExtra("code", entry.getCode());
                                i.putExtra("city", entry.getName());
                                PrefKeys.stdResultShown=true;
                                StdCodeFragment.this.startActivity(i);

                            }

                            @Override
                            public void onAdFailedToLoad(int i) {

                                // A failed ad load still leads to the result screen.
                                Intent i2 = new Intent(StdCodeFragment.this.getActivity(), STDCodeResultActivity.class);
                                i2.putExtra("code", entry.getCode());
                                i2.putExtra("city", entry.getName());
                                PrefKeys.stdResultShown=true;
                                StdCodeFragment.this.startActivity(i2);
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }

                    // Only the first match is used.
                    break;

                } else {

                    if ((i + 1) == stdCodes.size()) {
                    }
                }
            }

        }
        else {

            // Nothing was typed, so a dialog asks for a code instead of searching.
            final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
            alert.setTitle("STD Codes");
            alert.setMessage("Please Enter STD Code");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();


        }

        return false;
    }

    /**
     * Called for each text change, including changes from setQuery(). Filtering runs first and
     * rebuilds stdCodes, then the list is shown only for non-empty text.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        // Filter code list
        adapter.filterCodes(query);

        if(query.equalsIgnoreCase("")) {

            resultList.setVisibility(View.GONE);

        } else {

            resultList.setVisibility(View.VISIBLE);

        }

        // An empty result gets a single "No result found" entry so the list shows that text.
        // Otherwise the first such entry is removed. The placeholder is absent from allCodes, so
        // the next filtering drops it anyway.
        if(stdCodes.size() != 0){

            for(int i = 0; i < stdCodes.size(); i++){
                String name = stdCodes.get(i).getName();
                if(name.equals("No result found")){
                    stdCodes.remove(i);
                    break;
                }
            }

        } else {

            CityCodeEntry entry = new CityCodeEntry();
            entry.setCode("No result found");
            entry.setName("No result found");
            stdCodes.add(entry);
            adapter.notifyDataSetChanged();

        }

        return false;
    }

    //Adapter for search STD codes
    public class StdListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        /**
         * codes is the fragment's stdCodes itself, so filterCodes() changes what
         * onQueryTextSubmit() searches. allCodes is the full copy taken in the constructor.
         */
        private List<CityCodeEntry> codes = null;
        private ArrayList<CityCodeEntry> allCodes;

        @Override
        public Object getItem(int arg0) {
            return this.getCodeAt(arg0);
        }

        public StdListAdapter(Context context, List<CityCodeEntry> codes) {
            this.context = context;
            this.codes = codes;
            inflater = LayoutInflater.from(context);
            this.allCodes = new ArrayList<CityCodeEntry>();
            this.allCodes.addAll(codes);
        }

        public int getCount() {
            return this.codes.size();
        }

        public CityCodeEntry getCodeAt(int position) {
            return codes.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses recycled rows through the holder stored as the view's tag. Each row shows the
         * entry's code only.
         */
        public View getView(final int position, View view, ViewGroup parent) {

            StdViewHolder holder;
            if (view == null) {
                holder = new StdViewHolder();
                view = inflater.inflate(R.layout.listview_item, null);
                // Locate the TextViews in listview_item.xml
                holder.label = (TextView) view.findViewById(R.id.name);

                view.setTag(holder);
            } else {
                holder = (StdViewHolder) view.getTag();
            }

            // Capture position and set results to the TextViews
            holder.label.setText(codes.get(position).getCode());

            return view;

        }

        // Filter the list by code
        public void filterCodes(String charText) {
            // Rebuilds codes from allCodes by case-insensitive contains on the code. Every loaded
            // code starts with "0", so typing "0" keeps them all, while "022" keeps "022" and any
            // code containing it. Empty text restores all entries and leaves filteredCodes empty.
            charText = charText.toLowerCase(Locale.getDefault());
            codes.clear();
            filteredCodes.clear();
            if (charText.length() == 0) {
                codes.addAll(allCodes);
            } else {

                for (CityCodeEntry name : allCodes) {
                    if (name.getCode()
                            .toLowerCase(Locale.getDefault()).contains(charText)) {
                        codes.add(name);
                        filteredCodes.add(name);
                    }
                }

            }
            // Refreshes the ListView from the rebuilt list.
            notifyDataSetChanged();
        }

        public class StdViewHolder {
            TextView label;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false, so the clearing in onResume() does nothing before a result has been opened.
        PrefKeys.stdResultShown=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set right before a result opens. Clearing the query here runs
        // onQueryTextChange(""), which restores the full list and hides it. The flag is then reset
        // so later resumes keep the query.
        if(PrefKeys.stdResultShown){
            searchView.setQuery("",false);
            searchView.setQueryHint("Enter STD Code");
            PrefKeys.stdResultShown =false;
        }

    }
}
