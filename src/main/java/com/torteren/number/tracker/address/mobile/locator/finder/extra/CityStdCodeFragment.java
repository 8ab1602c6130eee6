/*
 * Lets the user search city names from a bundled SQLite table and opens a result screen with the
 * chosen city's STD code. onCreateView copies the stdcodes rows into cities. CityListAdapter then
 * uses that same list object as its visible list, so typing in onQueryTextChange narrows the list
 * that onQueryTextSubmit later scans for an exact match. A submit opens STDCodeResultActivity at
 * once, or after the app's interstitial ad closes or fails to load. It also sets the static
 * PrefKeys.cityResultShown so that onResume clears the search on return. A Facebook native ad
 * loads alongside and is added to the layout when it arrives.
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

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.tracker.address.mobile.locator.finder.MobileNumberLocator;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.STDCodeResultActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.model.CityCodeEntry;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityStdCodeFragment extends Fragment implements
		SearchView.OnQueryTextListener {

	ListView listView;
	SearchView searchView;
	DatabaseHelper dbHelper;
	SQLiteDatabase database;

	/**
	 * Holds every row after onCreateView. The adapter is given this same object as its visible
	 * list, so after any filtering it holds only the current matches, plus at times the "No result
	 * found" placeholder.
	 */
	private List<CityCodeEntry> cities = new ArrayList<CityCodeEntry>();

	CityListAdapter adapter;

	LinearLayout resultLayout;
	TextView countryView;
	TextView stdCodeView;

	String selectedCity = "";

	/**
	 * Matches of the last non-empty filter, in list order, so a clicked row's position maps to its
	 * entry here. filterByText empties it, and it stays empty when the filter text is empty.
	 */
	private ArrayList<CityCodeEntry> filteredCities = new ArrayList<CityCodeEntry>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.by_city_frament,
				container, false);

		dbHelper = new DatabaseHelper(getActivity());

		resultLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutsearchresult);
		countryView = (TextView) rootView.findViewById(R.id.txt_contry);
		stdCodeView = (TextView) rootView.findViewById(R.id.txt_std);
		listView = (ListView) rootView.findViewById(R.id.listview);
		searchView = (SearchView) rootView.findViewById(R.id.search);
		searchView.setInputType(InputType.TYPE_CLASS_TEXT);
		listView.setVisibility(ListView.GONE);

		// Started before the database work; the ad arrives later and is attached only once the
		// fragment has a view.
		loadNativeAd();

		try {

			// createDatabase runs before openDatabase. An IOException here is rethrown as an
			// Error, which stops view creation, while an SQLException on open is only printed and
			// reading still goes ahead through getReadableDatabase.
			dbHelper.createDatabase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

		try {

			dbHelper.openDatabase();

		} catch (SQLException sqle) {

			sqle.printStackTrace();

		}
		database = dbHelper.getReadableDatabase();
		Cursor c = database.rawQuery(
				"SELECT city, stdcode FROM stdcodes ORDER BY city ASC;", null);
		// A view made again for this fragment reads every row anew.
		cities.clear();
		c.moveToFirst();

		while (!c.isAfterLast()) {
			CityCodeEntry entry = new CityCodeEntry();
			entry.setName(c.getString(0));
			// Each stored code gets a leading zero, so a stored 123 is listed and passed on as
			// 0123.
			entry.setCode("0" + c.getString(1));
			cities.add(entry);
			c.moveToNext();
		}
		c.moveToPosition(0);
		c.close();

		// An empty table leaves adapter null. Otherwise the adapter receives cities itself, not a
		// copy, as the list it shows and filters.
		if (cities.size() != 0) {
			adapter = new CityListAdapter(getActivity(), cities);
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// The position is looked up in filteredCities, which lines up with the shown
					// rows only after a non-empty filter. A position with no entry there throws,
					// the exception is caught below, and the click does nothing.
					CityCodeEntry entry = filteredCities
							.get(arg2);
					Log.e("position", "+" + entry.getName());
					Log.e("position", "+" + entry.getCode());
					selectedCity = entry.getName();

					// Passing true also submits, so the chosen name goes through onQueryTextChange
					// and then onQueryTextSubmit, which opens the result for that exact name.
					searchView.setQuery(entry.getName(), true);
					listView.setVisibility(ListView.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		Log.e("ISDLIST", "Size==>" + cities.size());
		// The rows are already copied into cities, so the helper can be closed before the view is
		// returned.
		dbHelper.close();
		searchView.setOnQueryTextListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A new fragment starts with the static flag false, so a leftover true value cannot wipe
		// its first search in onResume.
		PrefKeys.cityResultShown = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clear the search after returning from the result screen.
		if (PrefKeys.cityResultShown) {
			searchView.setQuery("", false);
			searchView.setQueryHint("Enter City Name");
			// Resetting the flag means later resumes that do not follow a result screen keep the
			// typed text.
			PrefKeys.cityResultShown = false;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {

		// A blank query shows an alert instead. Any other text, even spaces, goes on to the scan.
		if (!searchView.getQuery().toString().equalsIgnoreCase("")) {
			String cname;

			cname = searchView.getQuery().toString();
			Log.e("Tag", "cname==" + cname);

			// The scan runs over cities, which is the adapter's filtered list, so only names still
			// listed can match. The comparison is whole-name and case-insensitive: abc matches a
			// row ABC. The first hit ends the loop.
			for (int i = 0; i < cities.size(); i++) {
				final CityCodeEntry entry = cities.get(i);

				if (entry.getName().equalsIgnoreCase(cname)) {

					// A false return means no ad was shown, so the result opens at once. Otherwise
					// the result screen opens from the ad listener set below.
					if (!MobileNumberLocator.getInstance()
							.showInterstitialAd()) {
						Intent intent = new Intent(getActivity(),
								STDCodeResultActivity.class);
						intent.putExtra("code", entry.getCode());
						intent.putExtra("city", entry.getName());
						// Set before starting the activity so that onResume, on coming back,
						// clears the query.
						PrefKeys.cityResultShown = true;
						startActivity(intent);
					} else {

						// The listener captures the final entry, so its callbacks send the city
						// chosen at submit time.
						MobileNumberLocator.getInstance().interstitialAd
								.setAdListener(new com.google.android.gms.ads.AdListener() {
									@Override
									public void onAdClosed() {
										super.onAdClosed();

										// On close, the used ad and request are dropped and a new
										// ad is loaded before navigating, so a later submit can
										// show a fresh ad.
										MobileNumberLocator.getInstance().interstitialAd
												.setAdListener(null);
										MobileNumberLocator.getInstance().interstitialAd = null;
										MobileNumberLocator.getInstance().adRequest = null;
										MobileNumberLocator.getInstance()
												.loadInterstitialAd();

										Intent intent = new Intent(CityStdCodeFragment.this.getActivity(),
												STDCodeResultActivity.class);
										intent.putExtra("code", entry.getCode());
										intent.putExtra("city", entry.getName());
										PrefKeys.cityResultShown = true;
										CityStdCodeFragment.this.startActivity(intent);
									}

									@Override
									public void onAdFailedToLoad(int errorCode) {

										// A failed ad still opens the result, with the same extras
										// as the close path.
										Intent intent = new Intent(CityStdCodeFragment.this.getActivity(),
												STDCodeResultActivity.class);
										intent.putExtra("code", entry.getCode());
										intent.putExtra("city", entry.getName());
										PrefKeys.cityResultShown = true;
										CityStdCodeFragment.this.startActivity(intent);

										super.onAdFailedToLoad(errorCode);
									}

									@Override
									public void onAdLoaded() {
										super.onAdLoaded();
									}

								});
					}
					resultLayout.setVisibility(LinearLayout.GONE);
					break;

				} else {
					resultLayout.setVisibility(LinearLayout.GONE);
					if (i + 1 == cities.size()) {

					}

				}
			}

		} else {

			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setTitle("STD Codes");
			alertDialog.setMessage("Please Enter City Name ");
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
		// Returning false lets the SearchView also run its own default submit handling.
		return false;
	}

	private void loadNativeAd() {
		final NativeAd nativeAd = new NativeAd(getActivity(), getResources()
				.getString(R.string.facebook_native_ad_unit_id));
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
				Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				// The user may have left before the ad loaded: there is no view to put it in then.
				if (CityStdCodeFragment.this.getView() == null) {
					return;
				}
				Log.e("Facebook", "Load");

				// PrefKeys.screenHeight picks the ad size: 720 gives HEIGHT_300, while 800 or 1280
				// gives HEIGHT_400.
				View adView = PrefKeys.screenHeight < 800
						? NativeAdView.render(CityStdCodeFragment.this.getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300)
						: NativeAdView.render(CityStdCodeFragment.this.getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);
				LinearLayout nativeAdContainer = (LinearLayout) CityStdCodeFragment.this.getView().findViewById(R.id.native_ad_container);

				nativeAdContainer.addView(adView);

			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
				Log.e("Facebook", "Clicked");
			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {
				Log.e("Facebook", "ERRROR");
			}
		});

		nativeAd.loadAd();
	}

	@Override
	public boolean onQueryTextChange(String arg0) {

		// Refilters on every change. filterByText rebuilds the visible list from the adapter's
		// full snapshot, so earlier narrowing does not carry over.
		adapter.filterByText(arg0);

		resultLayout.setVisibility(LinearLayout.GONE);
		// Empty text hides the list, even though filterByText has just refilled it with every row.
		if (arg0.equalsIgnoreCase(""))
			listView.setVisibility(ListView.GONE);
		else
			listView.setVisibility(ListView.VISIBLE);

		// An empty filter result gets one placeholder row. allItems is copied before any
		// placeholder exists, so filterByText never brings it back. For example, typing xyz with
		// no match shows "No result found", and the next keystroke rebuilds the list without it.
		if (cities.size() != 0) {
			for (int i = 0; i < cities.size(); i++) {

				if (cities.get(i).getName().equals("No result found")) {
					cities.remove(i);
					break;
				}
			}

		} else {
			CityCodeEntry entry = new CityCodeEntry();
			entry.setCode("No result found");
			entry.setName("No result found");
			cities.add(entry);
			adapter.notifyDataSetChanged();
		}

		return false;
	}

	/**
	 * The adapter's filtered field is the list passed in, not a copy, and allItems is a snapshot
	 * taken at construction. filterByText refills the passed list from that snapshot and fills the
	 * fragment's filteredCities alongside it.
	 */
	public class CityListAdapter extends BaseAdapter {

		public class CityViewHolder {
			TextView nameView;
		}

		Context context;
		LayoutInflater inflater;
		private List<CityCodeEntry> filtered = null;
		private ArrayList<CityCodeEntry> allItems;

		public Object getItem(int position) {
			return getEntry(position);
		}

		public CityListAdapter(Context c, List<CityCodeEntry> fos) {
			this.context = c;
			this.filtered = fos;
			this.inflater = LayoutInflater.from(context);
			this.allItems = new ArrayList<CityCodeEntry>();
			this.allItems.addAll(fos);
		}

		@Override
		public int getCount() {
			return filtered.size();
		}

		public CityCodeEntry getEntry(int position) {
			return filtered.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			CityViewHolder holder;

			// Row recycling: a new row stores its TextView in a holder set as the tag, and a
			// reused row takes it back from the tag.
			if (convertView == null) {
				holder = new CityViewHolder();
				convertView = inflater.inflate(R.layout.listview_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}

			holder.nameView.setText(filtered.get(position).getName());

			return convertView;
		}

		public void filterByText(String text) {
			// The text and each name are lowercased with the default locale, giving a
			// case-insensitive substring match, so ab matches both Cab and Abu.
			text = text.toLowerCase(Locale.getDefault());
			filtered.clear();
			filteredCities.clear();

			// Empty text restores every row to the visible list but leaves filteredCities empty.
			if (text.length() == 0) {
				filtered.addAll(allItems);
			} else {
				for (CityCodeEntry item : allItems) {
					if (item.getName().toLowerCase(Locale.getDefault())
							.contains(text)) {
						filtered.add(item);
						filteredCities.add(item);
					}
				}
			}

			notifyDataSetChanged();
		}

	}
}
