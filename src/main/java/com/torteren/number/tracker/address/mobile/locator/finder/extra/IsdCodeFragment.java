/*
 * Lets the user search country names from a bundled SQLite table and opens a result screen with
 * the chosen country's ISD code. onCreateView loads the isdcodes rows into countries, and
 * CountryListAdapter shows and filters that very list. As a result, onQueryTextSubmit only finds
 * names left by the latest onQueryTextChange. A matching submit starts ISDCodeResultActivity
 * directly or from the interstitial ad's listener after it closes or fails. It sets the static
 * PrefKeys.countryResultShown, which onResume uses to clear the query on return. A Facebook native
 * ad is requested alongside and inserted into the layout once loaded.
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
import com.torteren.number.tracker.address.mobile.locator.finder.activity.ISDCodeResultActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.model.CityCodeEntry;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Silences the warning for the deprecated AlertDialog.setButton(CharSequence, listener) call used
 * in onQueryTextSubmit.
 */
@SuppressWarnings("deprecation")
public class IsdCodeFragment extends Fragment implements SearchView.OnQueryTextListener {

	SearchView searchView;
	ListView listView;

	DatabaseHelper dbHelper;
	SQLiteDatabase database;

	/**
	 * Filled with every row in onCreateView, then handed to the adapter as its visible list. After
	 * filtering it holds only the matches, or the single "No result found" placeholder.
	 */
	private List<CityCodeEntry> countries = new ArrayList<CityCodeEntry>();

	CountryListAdapter adapter;

	LinearLayout resultLayout;
	TextView countryText;
	TextView isdCodeText;

	String selectedCountry = "";

	/**
	 * Copy of the matches from the last non-empty filter, in display order; the click handler
	 * reads rows from it by position.
	 */
	private ArrayList<CityCodeEntry> filteredCountries = new ArrayList<CityCodeEntry>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.by_country_fragment,
				container, false);

		dbHelper = new DatabaseHelper(getActivity());

		resultLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutsearchresult);
		countryText = (TextView) rootView.findViewById(R.id.txt_contry);
		isdCodeText = (TextView) rootView.findViewById(R.id.txt_isd);
		listView = (ListView) rootView.findViewById(R.id.listview);
		searchView = (SearchView) rootView.findViewById(R.id.search);
		searchView.setInputType(InputType.TYPE_CLASS_TEXT);
		listView.setVisibility(ListView.GONE);

		// Requested before the database is read; the ad callback arrives later and checks for a
		// view before adding anything.
		loadNativeAd();

		try {

			// The database must be created before it is opened. A create failure aborts view
			// creation with an Error, while an open failure is only printed and the read below is
			// still attempted.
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
				"SELECT country, isdcode FROM isdcodes ORDER BY country ASC;",
				null);
		// A view made again for this fragment reads every row anew.
		countries.clear();
		c.moveToFirst();

		while (!c.isAfterLast()) {
			CityCodeEntry entry = new CityCodeEntry();
			entry.setName(c.getString(0));
			// A zero is put before every stored code, so a stored 44 becomes 044 in the list and
			// in the extras sent on.
			entry.setCode("0" + c.getString(1));
			countries.add(entry);
			c.moveToNext();
		}
		c.moveToPosition(0);
		c.close();

		// With no rows the adapter stays null. Otherwise it takes countries itself as its filtered
		// list rather than a copy.
		if (countries.size() != 0) {

			adapter = new CountryListAdapter(getActivity(), countries);

			listView.setAdapter(adapter);

		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				try {
					// Reads from filteredCountries, which matches the shown rows only after
					// non-empty text was typed. A position missing from it throws, and the catch
					// below just prints the exception.
					CityCodeEntry entry = filteredCountries
							.get(arg2);
					Log.e("position", "+" + entry.getName());
					Log.e("position", "+" + entry.getCode());
					selectedCountry = entry.getName();

					// Submitting with true sends the country name through onQueryTextChange and
					// onQueryTextSubmit, so a tap behaves like typing the full name and pressing
					// search.
					searchView.setQuery(entry.getName(), true);
					listView.setVisibility(ListView.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		Log.e("ISDLIST", "Size==>" + countries.size());

		// All rows are in countries by now, so the helper is closed before the view is returned.
		dbHelper.close();
		searchView.setOnQueryTextListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears the shared static flag for a new fragment, so onResume does not reset a search it
		// never started.
		PrefKeys.countryResultShown = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clear the search after returning from the result screen.
		if (PrefKeys.countryResultShown) {
			searchView.setQuery("", false);
			searchView.setQueryHint("Enter STD Code");
			// Cleared so a later resume not preceded by a result screen keeps the typed text.
			PrefKeys.countryResultShown = false;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {
		// Empty text falls through to the alert. Any other text, spaces included, is scanned.
		if (!searchView.getQuery().toString().equalsIgnoreCase("")) {

			String cname = searchView.getQuery().toString();
			Log.e("Tag", "cname==" + cname);

			// Scans countries, which is the adapter's filtered list, so only names still listed
			// can match. The comparison is on the whole name, ignoring case, so abc finds ABC. The
			// loop stops at the first match.
			for (int i = 0; i < countries.size(); i++) {

				final CityCodeEntry entry = countries.get(i);

				if (entry.getName().equalsIgnoreCase(cname)) {

					resultLayout.setVisibility(LinearLayout.GONE);

					// The labels are filled even though resultLayout was just hidden, so they only
					// keep the last match.
					isdCodeText.setText(entry.getCode());
					countryText.setText(entry.getName());

					// A false return means no interstitial was shown, so the result screen starts
					// immediately. Otherwise the ad listener starts it later.
					if (!MobileNumberLocator.getInstance()
							.showInterstitialAd()) {
						Intent intent = new Intent(getActivity(),
								ISDCodeResultActivity.class);
						intent.putExtra("code", entry.getCode());
						intent.putExtra("city", entry.getName());
						// Set before the activity starts so onResume clears the query when the
						// user comes back.
						PrefKeys.countryResultShown = true;
						startActivity(intent);
					} else {

						// The listener captures the final entry, so the country sent is the one
						// matched at submit, whatever is typed later.
						MobileNumberLocator.getInstance().interstitialAd
								.setAdListener(new com.google.android.gms.ads.AdListener() {
									@Override
									public void onAdClosed() {
										super.onAdClosed();

										// Closing drops the used ad and request and loads a new
										// one, then navigates, so the next submit has a fresh ad.
										MobileNumberLocator.getInstance().interstitialAd
												.setAdListener(null);

										MobileNumberLocator.getInstance().interstitialAd=null;
										MobileNumberLocator.getInstance().adRequest = null;
										MobileNumberLocator.getInstance()
												.loadInterstitialAd();

										Intent intent = new Intent(IsdCodeFragment.this.getActivity(),
												ISDCodeResultActivity.class);
										intent.putExtra("code", entry.getCode());
										intent.putExtra("city", entry.getName());
										PrefKeys.countryResultShown = true;
										IsdCodeFragment.this.startActivity(intent);
									}

									@Override
									public void onAdFailedToLoad(int errorCode) {

										// A failed ad still opens the result with the same extras
										// as the close path.
										Intent intent = new Intent(IsdCodeFragment.this.getActivity(),
												ISDCodeResultActivity.class);
										intent.putExtra("code", entry.getCode());
										intent.putExtra("city", entry.getName());
										PrefKeys.countryResultShown = true;
										IsdCodeFragment.this.startActivity(intent);

										super.onAdFailedToLoad(errorCode);
									}

									@Override
									public void onAdLoaded() {

										super.onAdLoaded();
									}

								});
					}
					break;

				} else {
					resultLayout.setVisibility(LinearLayout.GONE);
					if (i + 1 == countries.size()) {

					}

				}
			}

		} else {

			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setTitle("ISD Codes");
			alertDialog.setMessage("Please Enter Country Name");
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
		// Returning false leaves the SearchView free to run its default submit handling as well.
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
				if (IsdCodeFragment.this.getView() == null) {
					return;
				}
				Log.e("Facebook", "Load");

				// Always renders the 400 height, whereas the city screen chooses by screen height.
				View adView = NativeAdView.render(IsdCodeFragment.this.getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);
				LinearLayout nativeAdContainer = (LinearLayout) IsdCodeFragment.this.getView().findViewById(R.id.native_ad_container);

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
		// Hides the result panel first, then refilters the visible list from the adapter's full
		// snapshot.
		resultLayout.setVisibility(LinearLayout.GONE);
		adapter.filterByText(arg0);
		// Empty text hides the list, even though filterByText has just restored every row to it.
		if (arg0.equalsIgnoreCase(""))
			listView.setVisibility(ListView.GONE);
		else
			listView.setVisibility(ListView.VISIBLE);

		// A filter that leaves the list empty adds one placeholder row and refreshes. The snapshot
		// never holds the placeholder, so the next filterByText call drops it. For example, qqq
		// shows "No result found", and deleting a letter rebuilds without it.
		if (countries.size() != 0) {
			for (int i = 0; i < countries.size(); i++) {

				if (countries.get(i).getName().equals("No result found")) {
					countries.remove(i);
					break;
				}
			}

		} else {
			CityCodeEntry entry = new CityCodeEntry();
			entry.setCode("No result found");
			entry.setName("No result found");
			countries.add(entry);
			adapter.notifyDataSetChanged();
		}

		return false;
	}

	/**
	 * The filtered field is the caller's list itself, while allItems is a private copy taken at
	 * construction. filterByText rebuilds the former from the latter and mirrors matches into
	 * filteredCountries.
	 */
	public class CountryListAdapter extends BaseAdapter {

		public class CountryViewHolder {
			TextView nameView;
		}

		Context context;
		LayoutInflater inflater;
		private List<CityCodeEntry> filtered = null;
		private ArrayList<CityCodeEntry> allItems;

		public Object getItem(int position) {
			return getEntry(position);
		}

		public CountryListAdapter(Context c, List<CityCodeEntry> fos) {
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
			CountryViewHolder holder;

			// A new row saves its TextView in a holder stored as its tag, and a recycled row reads
			// it back instead of searching the view again.
			if (convertView == null) {
				holder = new CountryViewHolder();
				convertView = inflater.inflate(R.layout.listview_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (CountryViewHolder) convertView.getTag();
			}

			holder.nameView.setText(filtered.get(position).getName());

			return convertView;
		}

		public void filterByText(String text) {
			// Text and names are lowercased with the default locale, so the filter is a
			// case-insensitive substring test: an matches both Iran and Andorra.
			text = text.toLowerCase(Locale.getDefault());
			filtered.clear();
			filteredCountries.clear();

			// Empty text refills the visible list with every row and leaves filteredCountries
			// empty.
			if (text.length() == 0) {
				filtered.addAll(allItems);
			} else {
				for (CityCodeEntry item : allItems) {
					if (item.getName().toLowerCase(Locale.getDefault())
							.contains(text)) {
						filtered.add(item);
						filteredCountries.add(item);
					}
				}
			}

			notifyDataSetChanged();
		}

	}
}
