/*
 * Lets the user find a country by its ISD code. When the view is made, every country and code row
 * of the isdcodes table is read into memory. A numeric SearchView then filters the codes, and the
 * list shows only while text is typed. Typing goes through the inner adapter, which rewrites the
 * shared isdCodes list and fills filteredCodes. Tapping a row puts its code into the search box
 * and submits it, and an exact match opens ISDCodeResultActivity, either at once or after the
 * app's interstitial ad closes or fails to load. The static PrefKeys.isdResultShown flag, set just
 * before that, makes onResume() clear the search on return.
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
import com.torteren.number.tracker.address.mobile.locator.finder.activity.ISDCodeResultActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.model.CityCodeEntry;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ByIsdCodeFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * All rows from the table. The adapter takes this very list as the one it shows, so after any
     * filtering it holds only the matching entries, and onQueryTextSubmit() searches just those.
     */
    private List<CityCodeEntry> isdCodes = new ArrayList<CityCodeEntry>();
    SQLiteDatabase database;
    DatabaseHelper dbHelper;
    LinearLayout resultLayout;
    TextView isdText, countryText;
    String selectedCode = "";
    ListView resultList;
    IsdListAdapter adapter;
    SearchView searchView;
    /**
     * Entries that match the current non-empty query, in list order, filled by
     * IsdListAdapter.filterCodes(). Row clicks index into it, so it must line up with the rows
     * shown. It is emptied when the query is empty, which is also when the list is hidden.
     */
    private ArrayList<CityCodeEntry> filteredCodes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.by_isd_code_fragment, viewGroup, false);

        dbHelper = new DatabaseHelper(getActivity());
        resultLayout = (LinearLayout) view.findViewById(R.id.layoutsearchresult);
        countryText = (TextView) view.findViewById(R.id.txt_contry);
        isdText = (TextView) view.findViewById(R.id.txt_isd);
        resultList = (ListView) view.findViewById(R.id.listview);
        searchView = (SearchView) view.findViewById(R.id.search);
        // Number input, since codes are digits and are matched against the typed text.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The list stays hidden until onQueryTextChange() sees text.
        resultList.setVisibility(View.GONE);

        //Add Advertisement
        loadNativeAd();

        try {
            // If the database cannot be created, an Error ends the app rather than letting it run
            // without data. If it cannot be opened, the failure is only logged and reading goes
            // on.
            dbHelper.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            dbHelper.openDatabase();
        }catch(SQLException sqle){

            sqle.printStackTrace();

        }

        database = dbHelper.getReadableDatabase();
        // Columns are read by position: 0 is the country, kept as the entry's name, and 1 is the
        // code. Sorting by country fixes the order of the list and of filteredCodes.
        Cursor c = database.rawQuery("SELECT country, isdcode FROM isdcodes ORDER BY country ASC;", null );
        // A view made again for this fragment reads every row anew.
        isdCodes.clear();
        // On an empty table moveToFirst() leaves the cursor after the last row, so the loop does
        // not run and isdCodes stays empty.
        c.moveToFirst();

        while ( !c.isAfterLast() )
        {
            CityCodeEntry isdEntry = new CityCodeEntry();
            isdEntry.setName(c.getString(0));
            isdEntry.setCode(c.getString(1));

            isdCodes.add(isdEntry);

            c.moveToNext();
        }

        c.moveToPosition(0);
        c.close();

        //Set the List View
        if(isdCodes.size() != 0){

            // The adapter is made only when at least one row was read. It keeps its own full copy
            // of the rows as the source for filtering.
            adapter = new IsdListAdapter(getActivity(), isdCodes);
            resultList.setAdapter(adapter);

        }

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // An index outside filteredCodes, as for the placeholder row shown when nothing
                // matched, is caught here and only logged.
                try {

                    // The row's position is looked up in filteredCodes, which matches what the
                    // list shows whenever it is visible, that is, for any non-empty query.
                    CityCodeEntry objDetails = filteredCodes.get(arg2);

                    Log.e("position", "+"+objDetails.getName());
                    Log.e("position", "+"+objDetails.getCode());

                    selectedCode = objDetails.getCode();
                    // Passing true submits the code, so onQueryTextSubmit() finds the exact match
                    // and opens the result.
                    searchView.setQuery(objDetails.getCode(), true);
                    // Hidden after setQuery(), since the text change it fires shows the list
                    // again.
                    resultList.setVisibility(View.GONE);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Log.e("ISDLIST","Size==>" +isdCodes.size());
        // Every row is now in memory, so the helper can be closed.
        dbHelper.close();
        searchView.setOnQueryTextListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag starts false, so the clearing in onResume() does nothing until a result
        // has been opened.
        PrefKeys.isdResultShown=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set just before a result activity starts. On return the search is emptied,
        // which through onQueryTextChange() also restores the full list and hides it. Resetting
        // the flag leaves the query alone on later resumes.
        if(PrefKeys.isdResultShown){
            searchView.setQuery("",false);
            searchView.setQueryHint("Enter STD Code");
            PrefKeys.isdResultShown =false;
        }
    }

    /**
     * Looks up the typed text as an exact, case-insensitive code among the entries now in
     * isdCodes, that is, those left by the latest filtering. The first match wins, and with no
     * match nothing opens. Returning false lets the SearchView run its own submit handling as
     * well.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        if(!searchView.getQuery().toString().equalsIgnoreCase("")) {

            String cname = searchView.getQuery().toString();

            Log.e("Tag", "cname==" + cname);

            for (int i = 0; i < isdCodes.size(); i++) {

                final CityCodeEntry entry = isdCodes.get(i);

                // Matching is exact, not by prefix. With codes "44" and "49", submitting "4" finds
                // nothing, while "44" finds only "44".
                if (entry.getCode().equalsIgnoreCase(cname)) {

                    resultLayout.setVisibility(View.GONE);

                    isdText.setText(entry.getCode());
                    countryText.setText(entry.getName());

                    // When showInterstitialAd() returns false, the result opens at once. Otherwise
                    // opening waits for the ad listener below.
                    if(!MobileNumberLocator.getInstance().showInterstitialAd()){
                        Intent intent = new Intent(getActivity(), ISDCodeResultActivity.class);
                        intent.putExtra("code", entry.getCode());
                        intent.putExtra("city", entry.getName());
                        // Set before starting so that onResume() clears the search when the user
                        // comes back.
                        PrefKeys.isdResultShown=true;
                        startActivity(intent);
                    }else
                    {

                        // The listener runs after this loop has ended, so it reaches the matched
                        // entry through the final local.
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Once the ad is closed, the used ad and its request are dropped
                                // and a new load is asked for. Only then does the result open.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().loadInterstitialAd();
                                Intent i = new Intent(ByIsdCodeFragment.this.getActivity(), ISDCodeResultActivity.class);
                                i.putExtra("code", entry.getCode());
                                i.putExtra("city", entry.getName());
                                PrefKeys.isdResultShown=true;
                                ByIsdCodeFragment.this.startActivity(i);

                            }

                            @Override
                            public void onAdFailedToLoad(int i) {

                                // If the ad cannot load, the result still opens, so a failed ad
                                // does not block the lookup.
                                Intent i2 = new Intent(ByIsdCodeFragment.this.getActivity(), ISDCodeResultActivity.class);
                                i2.putExtra("code", entry.getCode());
                                i2.putExtra("city", entry.getName());
                                PrefKeys.isdResultShown=true;
                                ByIsdCodeFragment.this.startActivity(i2);
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }

                    // Stops at the first match, so only one result activity is started per submit.
                    break;

                } else {

                    resultLayout.setVisibility(View.GONE);

                    if ((i + 1) == isdCodes.size()) {
                    }
                }
            }


        }
        else {

            // Empty submit: a dialog asks for a code and nothing is looked up.
            final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
            alert.setTitle("ISD Codes");
            alert.setMessage("Please enter ISD code");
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
     * Requests a Facebook native ad for the unit id held in resources. It is called from
     * onCreateView() before the view is returned. The load finishes later, so the callback finds
     * the container through getView(). Errors, clicks and impressions are only logged.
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

                // Renders the ad with the library's 400-height template and appends it to
                // native_ad_container.
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);

                LinearLayout nativeAdContainer = (LinearLayout) getView().findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);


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
     * Runs on every change of the search text, including changes made by setQuery(). Filtering
     * runs first and rebuilds isdCodes, then the list is shown only for non-empty text.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        resultLayout.setVisibility(View.GONE);
        // Filter Country List
        adapter.filterCodes(query);

        if(query.equalsIgnoreCase("")) {

            resultList.setVisibility(View.GONE);

        } else {

            resultList.setVisibility(View.VISIBLE);

        }

        // After filtering, an empty isdCodes gets one placeholder whose code and name are both "No
        // result found", shown as the only row. A non-empty list has its first such entry removed.
        // The placeholder is not in the adapter's full copy, so the next filtering drops it as
        // well.
        if(isdCodes.size() != 0){

            for(int i = 0; i < isdCodes.size(); i++){
                String name = isdCodes.get(i).getName();
                if(name.equals("No result found")){
                    isdCodes.remove(i);
                    break;
                }
            }

        } else {

            CityCodeEntry entry = new CityCodeEntry();
            entry.setCode("No result found");
            entry.setName("No result found");
            isdCodes.add(entry);
            adapter.notifyDataSetChanged();

        }

        return false;
    }

    //Adapter for search ISD Countries
    public class IsdListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        /**
         * codes is the caller's own list, not a copy, so filtering rewrites the fragment's
         * isdCodes. allCodes is a snapshot taken once in the constructor and is the source for
         * every filter.
         */
        private List<CityCodeEntry> codes = null;
        private ArrayList<CityCodeEntry> allCodes;

        @Override
        public Object getItem(int arg0) {
            return this.getCodeAt(arg0);
        }

        public IsdListAdapter(Context context, List<CityCodeEntry> codes) {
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
         * Recycles row views through the holder kept in each view's tag, so findViewById runs only
         * for newly inflated rows. Each row shows only the entry's code.
         */
        public View getView(final int position, View view, ViewGroup parent) {

            IsdViewHolder holder;
            if (view == null) {
                holder = new IsdViewHolder();
                view = inflater.inflate(R.layout.listview_item, null);
                // Locate the TextViews in listview_item.xml
                holder.label = (TextView) view.findViewById(R.id.name);

                view.setTag(holder);
            } else {
                holder = (IsdViewHolder) view.getTag();
            }

            // Capture position and set results to the TextViews
            holder.label.setText(codes.get(position).getCode());

            return view;

        }

        // Filter the list by code
        public void filterCodes(String charText) {
            // Rebuilds codes from allCodes. Empty text restores every entry and leaves
            // filteredCodes empty. Other text keeps, in the original order, each entry whose
            // lower-cased code contains it: "4" keeps both "44" and "49", while "44" keeps only
            // "44".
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
            // Makes the ListView redraw from the rebuilt list.
            notifyDataSetChanged();
        }

        public class IsdViewHolder {
            TextView label;
        }
    }



}
