/*
 * Lists the device's phone contacts in a scrollable list with an alphabet index bar. Tapping a row
 * either blocks that contact or opens the dialer for it. Names and contact items come from TinyDB
 * when both cached lists are non-empty; otherwise, and whenever the refresh button is tapped,
 * ContactImportTask reads the contacts provider. The task shows a progress dialog while it reads,
 * then merges, sorts, caches and displays the result. lookupContactId supplies each item's id from
 * a phone-number lookup. A banner ad is loaded into the same screen.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.home.ContactListAdapter;
import com.torteren.number.tracker.address.mobile.locator.finder.model.BlockedContact;
import com.torteren.number.tracker.address.mobile.locator.finder.model.ContactItem;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;
import com.torteren.number.tracker.address.mobile.locator.finder.share.TinyDB;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;
import lib.dialog.confirm.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ContactActivity extends AppCompatActivity {
    LinearLayout noContactsLayout;
    ContactListAdapter contactAdapter;
    TinyDB dataStore;
    /**
     * Title shown in the import dialog. It is read from TinyDB before each import and replaced
     * with "Refreshing..." after each one.
     */
    String progressMessage;
    /**
     * Replaced by every import in onPreExecute, or by onCreateDialog(0); the refresh handler's
     * catch block reuses whichever was set last.
     */
    private ProgressDialog progressDialog;
    IndexFastScrollRecyclerView fastScrollRecycler;
    /**
     * Runs in parallel with contactNames. After an import both hold one entry per phone row,
     * sorted by name, so index i in each refers to the same name ignoring case.
     */
    private ArrayList<ContactItem> contactItems;
    private String createTableSql = "CREATE TABLE IF NOT EXISTS CONTACTTABLE ( Contact_name VARCHAR2,Contact_number INTEGER );";
    private String truncateTableSql = "TRUNCATE TABLE IF EXISTS CONTACTTABLE;";
    private ArrayList<String> contactNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        noContactsLayout = (LinearLayout) findViewById(R.id.layoutnocontacts);
        loadAdBanner(ContactActivity.this);
        dataStore = new TinyDB(this);
        ImageView backImgView = (ImageView) findViewById(R.id.back);
        fastScrollRecycler = (IndexFastScrollRecyclerView) findViewById(R.id.fast_scroller_recycler);
        LinearLayout appRateView = (LinearLayout) findViewById(R.id.iv_moreapp);

        backImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This button runs a full re-import. Both lists are cleared first, and the list told so,
        // because the task appends to them rather than replacing them.
        appRateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    contactItems.clear();
                    contactNames.clear();
                    contactAdapter.notifyDataSetChanged();
                    new ContactImportTask().execute();

                } catch (Exception ignored) {

                    // If starting the re-import throws, an existing progress dialog that is
                    // currently hidden is shown before the stack trace is printed.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    ignored.printStackTrace();
                }
            }
        });
        contactItems = new ArrayList<>();
        // Both cached lists must be present. For example, 40 cached items with 0 cached names
        // fails the check, both lists are cleared, and a full import runs.
        contactItems = dataStore.getContactItems(PrefKeys.contactKey);
        contactNames = dataStore.getList(PrefKeys.contactNamesKey);
        if (contactItems.size() == 0 || contactNames.size() == 0) {
            contactItems.clear();
            contactNames.clear();
            // execute() runs onPreExecute synchronously here, so the count query and the dialog
            // happen inside onCreate. onPostExecute is posted to the main thread and runs only
            // after onCreate returns, by which time contactAdapter below is set.
            new ContactImportTask().execute();
        }
        Log.e("size", "" + contactItems.size());
        fastScrollRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets these same list objects. The import task appends to them on the main
        // thread and notifies the adapter, so once set they must be mutated, never reassigned.
        contactAdapter = new ContactListAdapter(this, contactNames, contactItems);
        fastScrollRecycler.setAdapter(contactAdapter);

        // Fixed styling for the alphabet index bar and its preview; colours are hex strings and
        // the width and transparency are floats.
        fastScrollRecycler.setIndexTextSize(17);
        fastScrollRecycler.setIndexBarColor("#33334c");
        fastScrollRecycler.setIndexBarCornerRadius(0);
        fastScrollRecycler.setIndexBarTransparentValue((float) 0.4);
        fastScrollRecycler.setIndexbarMargin(0);
        fastScrollRecycler.setIndexbarWidth((float) 45.0);
        fastScrollRecycler.setPreviewPadding(0);
        fastScrollRecycler.setIndexBarTextColor("#FFFFFF");
        fastScrollRecycler.setIndexBarVisibility(true);
        fastScrollRecycler.setIndexbarHighLateTextColor("#33334c");
        fastScrollRecycler.setIndexBarHighLateTextVisibility(true);

        contactAdapter.setOnItemClickListener(new ContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is used directly as an index into contactItems, so the
                // adapter's rows must follow this list's order.
                final ContactItem dataItem = contactItems.get(position);
                final BlockedContact blockedContact = new BlockedContact();
                blockedContact.setName(dataItem.getName());
                blockedContact.setNumber(dataItem.getNumber());
                Intent intent = getIntent();
                // A non-zero "block" extra puts the screen in block mode. When the extra is
                // missing, the default of 0 selects the dial branch.
                int abc = intent.getIntExtra("block", 0);
                if (abc != 0) {
                    final ConfirmDialog blockdilog = new ConfirmDialog(ContactActivity.this);
                    blockdilog.setMessage("Are you sure want to block contact ?");
                    blockdilog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Treats a number as new unless some blocked entry has an equal number
                            // string. With an empty favorites list the loop never runs, the flag
                            // stays true, and the contact is added.
                            Boolean dataPresent = true;
                            for (int i = 0; i < PrefKeys.favorites.size(); i++) {
                                if (blockedContact.getNumber().equals(PrefKeys.favorites.get(i).getNumber())) {
                                    dataPresent = false;
                                    break;
                                } else {
                                    dataPresent = true;
                                }
                            }
                            if (dataPresent == true) {
                                PrefKeys.favorites.add(blockedContact);
                            } else {
                                Toast.makeText(ContactActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                            }

                            // The list is written back and the screen closed in both cases,
                            // including the "Already Blocked" one.
                            HomePageActivity.tinyDB.putFavoriteItems(PrefKeys.blocklistKey, PrefKeys.favorites);

                            blockdilog.dismiss();
                            finish();


                        }
                    });
                    blockdilog.setNegativeButton("No", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            blockdilog.dismiss();
                        }
                    });
                    blockdilog.show();
                } else {
                    // ACTION_DIAL only opens the dialer with "tel:" plus the stored number filled
                    // in; no call is placed. Without a ready SIM a toast is shown instead.
                    if (isSimReady()) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + dataItem.getNumber()));
                        startActivity(dialIntent);
                    } else {
                        Toast.makeText(ContactActivity.this, "Not Telephony Supported", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * Returns true only when the telephony service exists and reports SIM_STATE_READY; absent,
     * locked or unknown states all give false.
     */
    private boolean isSimReady() {
        TelephonyManager telephonyManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        boolean isSimAvailable = false;
        if (telephonyManager != null &&
                telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY){
            isSimAvailable = true;
        }
        return isSimAvailable;
    }

    /**
     * Loads the banner in adView1 of the given activity, hiding it on failure and showing it on
     * success. Any exception during setup is printed and the banner is left as laid out.
     */
    public void loadAdBanner(Activity activity) {
        try {
            final AdView adView = (AdView) activity.findViewById(R.id.adView1);
            // Registers each listed id as a test device for this request before it is built.
            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("FC98C212742B657C94525390BBAF4E30").addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92").addTestDevice("FC98C212742B657C94525390BBAF4E30").addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667").addTestDevice("2019811D01D7179136D1CA3E6A551C6F").addTestDevice("A24ACB97247D448813F8616E37E3A9CE").addTestDevice("80FE82E54A5345A0149826592B8A65D3").addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA").addTestDevice("779EC4F3CB632D60951C1ABC18FFD264").addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713").addTestDevice("9630FDF09F57C2FDA135A60465EB0462").addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6").addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48").addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC").addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646").addTestDevice("663766D025507419DFE37130505DEFA4").addTestDevice("EC2076EE7F44D56594D251B96C936EB3").addTestDevice("0E964F5939CB83D7706E85C47551F120").addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91").addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1").addTestDevice("A1053AC92A2A952E30004D024C5A583E").addTestDevice("73681F769B58860A2D0AAB86C5E3B871").addTestDevice("118ACA476E4240B54B9224381C73DE1E").addTestDevice("2019811D01D7179136D1CA3E6A551C6F").addTestDevice("B9827720706462FDAB696DDAA6DB1AC0").addTestDevice("0E964F5939CB83D7706E85C47551F120").addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91").addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59").addTestDevice("9630FDF09F57C2FDA135A60465EB0462").addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54").addTestDevice("80FE82E54A5345A0149826592B8A65D3").addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929").addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B").addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69").addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5").addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E").addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C").addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A").addTestDevice("4121DD0F68CBA386B103F0485C64A9FD").addTestDevice("23d96d5880dc83b8631ae6718f35b3d6").addTestDevice("516A20CE956B54E84DA83D660E86288D").addTestDevice("E59C0EEB049C93DDF730EE09D55884CE");
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild", "onadfaild");
                    // A failed banner is set to GONE, so it takes no space; a later successful
                    // load sets it VISIBLE again.
                    adView.setVisibility(View.GONE);
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * The legacy managed-dialog hook: id 0 builds, shows and stores a non-cancelable horizontal
     * progress dialog, and any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("waiting 5 minutes..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                dialog = progressDialog;
                break;

            default:
        }
        return dialog;
    }

    /**
     * Rows are counted on the main thread to size the progress bar and read in the background into
     * the task's own lists. Adding them to the shown lists, sorting, caching and view changes
     * happen in onPostExecute on the main thread.
     */
    private class ContactImportTask extends AsyncTask<String, Integer, String> {
        /**
         * Rows read so far; each value is published as the dialog's progress.
         */
        int processedCount = 0;
        /**
         * Set from the row count in onPreExecute for setMax, then reset from the background
         * cursor's count.
         */
        int totalCount;
        int errorCount = 0;
        /**
         * New lists for each task instance, so a re-import never sees rows from an earlier run.
         */
        ArrayList<String> readNames = new ArrayList<>();
        ArrayList<ContactItem> readItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first import finds no stored title and shows "Importing Contact..."; every later
            // one shows "Refreshing..." saved by onPostExecute.
            progressMessage = dataStore.getString(PrefKeys.PD_TITLE_KEY, "Importing Contact...");
            progressDialog = new ProgressDialog(ContactActivity.this);
            progressDialog.setMessage(progressMessage);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            // Only the count is needed here, so the cursor is closed at once; the rows are read
            // again in doInBackground.
            int count = cursor.getCount();
            cursor.close();
            totalCount = count;
            // The bar stays indeterminate until the first progress update arrives.
            progressDialog.setMax(totalCount);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Switches to a determinate bar on the first update. With 250 rows, the max is 250 and
            // the 100th row sets the progress to 100.
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Queries phone rows rather than contacts, so a contact with two numbers yields two
            // items and its name appears twice in readNames.
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            int count = cursor.getCount();
            totalCount = count;
            Log.e("TAG", "onPreExecute: " + totalCount);
            while (cursor.moveToNext()) {
                String contact_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String contact_phoneno = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactItem mContactClass = new ContactItem();
                mContactClass.setName(contact_name);
                readNames.add(contact_name);
                mContactClass.setNumber(contact_phoneno);
                // Issues one more provider query for each row, which is where most of the
                // background time goes.
                mContactClass.setId(lookupContactId(contact_phoneno, ContactActivity.this));
                readItems.add(mContactClass);

                processedCount++;
                publishProgress(processedCount);

                Log.e("prog", "" + processedCount);

            }
            cursor.close();

            // The result is unused; onPostExecute works from the task's own lists.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Appends rather than replaces. Callers clear both shown lists before starting the
            // task, so duplicates do not build up.
            contactNames.addAll(readNames);
            contactItems.addAll(readItems);
            Log.e("dataarray", String.valueOf(contactNames.size()));
            Collections.sort(contactNames, new Comparator<String>() {
                public int compare(String u1, String u2) {
                    return u1.compareToIgnoreCase(u2);
                }
            });

            // Both lists are sorted by the same case-insensitive name key so that they stay
            // aligned index by index for the adapter.
            Collections.sort(contactItems, new Comparator<ContactItem>() {
                public int compare(ContactItem s1, ContactItem s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });

            contactAdapter.notifyDataSetChanged();
            // Caching both lists lets the next onCreate skip the import, since both will be
            // non-empty.
            dataStore.putContactItems(PrefKeys.contactKey, contactItems);
            dataStore.putList(PrefKeys.contactNamesKey, contactNames);
            progressMessage = "Refreshing...";
            dataStore.putString(PrefKeys.PD_TITLE_KEY, progressMessage);

            // Only the import sets these visibilities; a cached load leaves them as the layout
            // defines.
            if (contactNames.size() == 0) {
                fastScrollRecycler.setVisibility(View.GONE);
                noContactsLayout.setVisibility(View.VISIBLE);
            } else {
                fastScrollRecycler.setVisibility(View.VISIBLE);
                noContactsLayout.setVisibility(View.GONE);
            }


            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns as a string the _ID of the contact whose phone number matches number, or the random
     * fallback set below when none matches. It queries synchronously and is called once per row
     * from the background import.
     */
    public static String lookupContactId(String number, Context c) {

        // a random id stands in when no contact matches the number
        long id = new Random().nextInt();

// define the columns I want the query to return
        String[] projection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID};

// encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = c.getContentResolver().query(contactUri, projection, null, null, null);
        // If several contacts match the number, each row overwrites id, so the last row's _ID is
        // the one returned.
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        }
        cursor.close();

        return String.valueOf(id);
    }

    /**
     * Adds nothing on resume; contacts are reloaded only in onCreate or by the refresh button.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
