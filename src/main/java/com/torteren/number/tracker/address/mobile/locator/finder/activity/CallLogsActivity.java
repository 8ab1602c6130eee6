/*
 * Shows the device call log in a list, newest call first, and lets the user dial, copy or delete
 * an entry. onCreate loads a banner ad, wires the header buttons and starts loader 1, whose
 * CursorLoader queries CallLog.Calls through the content resolver. Each cursor the loader delivers
 * goes to a LoadCallLogsTask, which turns rows into CallLogEntry objects off the main thread
 * behind a progress dialog, then swaps them into callLogs, sorts them and calls refreshList.
 * refreshList builds a fresh CallLogAdapter that reads callLogs directly. Every place that changes
 * the list also switches between the list layout and the empty layout.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.model.CallLogEntry;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves as both the screen and the callbacks for its own loader; onLoadFinished is where query
 * results enter the rest of the code.
 */
public class CallLogsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Replaced by a new instance on every refreshList call; nothing else assigns it.
     */
    CallLogAdapter adapter;
    /**
     * Single source of rows for the adapter and the empty-state checks. It starts empty, is
     * replaced as a whole by each finished LoadCallLogsTask, and the delete action removes from it
     * in place.
     */
    List<CallLogEntry> callLogs = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout callLogsLayout, noContactsLayout;
    /**
     * Created anew in each task's onPreExecute and dismissed in refreshList; it is null until the
     * first task starts.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);

        // Runs before the list is set up; loadAd catches its own failures, so the rest of onCreate
        // still runs.
        loadAd(CallLogsActivity.this);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        callLogsLayout = (LinearLayout)findViewById(R.id.layoutcalllogs);
        noContactsLayout = (LinearLayout)findViewById(R.id.layoutnocontacts);

        // onResume runs after onCreate and shows this layout again while callLogs is still empty,
        // so the empty state is visible until the first load finishes.
        noContactsLayout.setVisibility(View.GONE);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        ImageView iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The more-apps screen opens only when AppData.isRated is set; otherwise the
                    // tap does nothing.
                    if(AppData.isRated) {
                        MoreAppLauncher.openMoreApp(CallLogsActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadCallLogs();
    }

    private void loadCallLogs(){
        final String TAG = "CallLog";

        Log.d(TAG, "initialize()");

        Log.d(TAG, "initialize() >> initialise loader");

        try {
            // Loader id 1 must match the case in onCreateLoader. If a loader with this id already
            // exists, LoaderManager reuses it and delivers its last cursor again instead of
            // querying anew.
            getLoaderManager().initLoader(1, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {

        final String TAG = "CallLog";

        Log.d(TAG, "onCreateLoader() >> loaderID : " + loaderID);

        switch (loaderID) {

            case 1:
                // A null projection returns every column, which the task then looks up by name. A
                // null sort order leaves ordering to the provider, and the task sorts the rows
                // itself.
                return new CursorLoader(this, // context
                        CallLog.Calls.CONTENT_URI, // URI content
                        null, // projection fields
                        null, // the selection criteria
                        null, // the selection args
                        null // the sort order
                );
        }

        // Any id other than 1 gets no loader.
        return null;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            // Each cursor delivered by the loader starts its own task. That task builds a new
            // list and puts it in place of callLogs when it ends.
            new LoadCallLogsTask(data).execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Only logs, because the list holds copied CallLogEntry objects and not cursor rows.
     */
    @Override
    public void onLoaderReset(Loader loader) {

        final String TAG = "CallLog";

        Log.d(TAG, "onLoaderReset()");
    }

    /**
     * Rows are read from the activity's callLogs rather than from items, so removing from callLogs
     * and calling notifyDataSetChanged is enough to update the view.
     */
    public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder> {

        private List<CallLogEntry> items;
        Context context;
        /**
         * position and currentCall are overwritten on every bind. The click listeners use the
         * index captured at bind time instead.
         */
        CallLogEntry currentCall;
        int position;

        public CallLogAdapter(Context context, List<CallLogEntry> items) {
            this.items = items;
            this.context = context;

        }

        @Override
        public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calllog_row, parent, false);
            return new CallLogViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final CallLogViewHolder holder, final int index) {

            position = index;
            currentCall = callLogs.get(index);


            // A null or empty cached name falls back to the number, so unknown callers show their
            // number.
            if(currentCall.getName()!=null && !currentCall.getName().equalsIgnoreCase("")){
                holder.nameText.setText(currentCall.getName());
            }else{
                holder.nameText.setText(currentCall.getNumber());
            }

            holder.timeText.setText(currentCall.getDate());

            // Duration is the raw seconds string from the provider with an s appended, e.g. "45"
            // shows as 45s.
            holder.durationText.setText(currentCall.getDuration() + "s");

            // type is null for any call type the task did not map, and the icon is hidden then.
            // Visibility is set on both branches because view holders are reused and would
            // otherwise keep a previous row's state.
            if (currentCall.getType() != null) {

                if (currentCall.getType().equalsIgnoreCase("Incoming"))
                    holder.typeIcon.setImageResource(R.drawable.incomming);

                if (currentCall.getType().equalsIgnoreCase("Outgoing"))
                    holder.typeIcon.setImageResource(R.drawable.outgoing);

                if (currentCall.getType().equalsIgnoreCase("Missed"))
                    holder.typeIcon.setImageResource(R.drawable.misscall);

                holder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }


            holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CallLogsActivity.this);
                    builder.setTitle("Select Option");
                    // add a list
                    String[] options = {"Delete", "Copy"};
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Looked up again when an option is picked, using the index captured
                            // at bind time.
                            final CallLogEntry callEntry = callLogs.get(index);
                            switch (which) {
                                case 0:
                                    String no =   callEntry.getNumber();
                                    // deleteCallLog may skip the provider delete, but the entry is
                                    // still removed from the list below.
                                    deleteCallLog(callEntry.getNumber());
                                    callLogs.remove(index);
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();

                                    // Rebinds every row, so the indexes captured by listeners are
                                    // refreshed after the removal shifts later entries up.
                                    notifyDataSetChanged();
                                    // Same empty-state switch as in refreshList and onResume. It
                                    // is repeated here because a deletion can empty the list
                                    // without a reload.
                                    if(callLogs.size() == 0) {
                                        noContactsLayout.setVisibility(View.VISIBLE);
                                        callLogsLayout.setVisibility(View.GONE);
                                    }
                                    else {
                                        noContactsLayout.setVisibility(View.GONE);
                                        callLogsLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 1:

                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Puts the bare number on the clipboard as plain text under
                                    // the label "label".
                                    ClipData clip = ClipData.newPlainText("label", callEntry.getNumber());
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    });
                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // Returning true consumes the long click, so no dial follows it.
                    return true;
                }
            });



            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CallLogEntry callEntry = callLogs.get(index);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + callEntry.getNumber()));
                    context.startActivity(callIntent);
                    Log.d("positon_name", "" + callEntry.getNumber());
                    Log.d("positon_position", "" + index);
                }
            });


            Log.d("positon", "" + index);
            Log.d("positon_name", "" + currentCall.getNumber());

        }

        /**
         * Counts callLogs, the same list onBindViewHolder reads, so the count and the rows stay in
         * step.
         */
        public int getItemCount() {
            return callLogs.size();
        }

        /**
         * The where string built here is only logged; the delete itself binds the number as an
         * argument.
         */
        public void deleteCallLog(String number) {
            String where = "NUMBER=" + number;
            Log.d("deleted numer", where);
            // Skips the delete when the number is null or WRITE_CALL_LOG is not granted. When the
            // delete runs, every call-log row with that exact number is removed, not just the
            // tapped entry.
            if (number != null && android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) ==
                    PackageManager.PERMISSION_GRANTED) {
                // the number is bound as an argument so it is compared as text
                context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "NUMBER=?", new String[]{number});
            }
        }

        /**
         * Holds the row's views, looked up once when the row is inflated, so binding does not
         * search the layout again.
         */
        public class CallLogViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText, timeText, durationText;
            ImageView typeIcon;
            public LinearLayout clickLayout;

            public CallLogViewHolder(View v) {
                super(v);

                nameText = (TextView) v.findViewById(R.id.id_name);
                timeText = (TextView) v.findViewById(R.id.id_time);
                typeIcon = (ImageView) v.findViewById(R.id.id_type);
                durationText = (TextView) v.findViewById(R.id.id_duration);
                clickLayout = (LinearLayout) v.findViewById(R.id.clicklayout);
            }

        }

    }

    /**
     * Converts one loader cursor into CallLogEntry objects. Rows go into loaded on the background
     * thread and reach callLogs only in onPostExecute on the main thread, so the adapter never
     * sees a half-built list.
     */
    private class LoadCallLogsTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Counts the rows converted so far and drives the progress bar.
         */
        int importedCount = 0;
        Cursor cursor;
        List<CallLogEntry> loaded = new ArrayList<>();

        public LoadCallLogsTask(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CallLogsActivity.this);
            progressDialog.setMessage("Importing Call Logs...");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // The bar's maximum is the cursor's row count, and it stays indeterminate until the
            // first progress update arrives.
            progressDialog.setMax(cursor.getCount());
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches to a determinate bar. With 200 rows, for example, it shows
            // 50 of 200 after 50 entries.
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // getColumnIndex finds each column by name in the full set of columns the loader
            // requested.
            int nameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
            // Same DATE column as dateIndex, read below as a long of epoch milliseconds for
            // formatting.
            int timeIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
            int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);

            while (cursor.moveToNext()) {

                String name = cursor.getString(nameIndex);
                String number = cursor.getString(numberIndex);
                String callType = cursor.getString(typeIndex);
                String callDate = cursor.getString(dateIndex);
                String duration = cursor.getString(durationIndex);

                long milliSeconds = cursor.getLong(timeIndex);
                // HH gives a 24-hour hour and a adds the AM/PM marker, so a call at 14:05 shows
                // its time as 14:05 PM.
                DateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm a");
                Date resultdate = new Date(milliSeconds);
                String date = formatter.format(resultdate);
                String dir = null;
                // Maps the provider's numeric type to a label; e.g. "2" is OUTGOING_TYPE and
                // becomes Outgoing. Any other type leaves dir null, which hides the row's icon.
                int dircode = Integer.parseInt(callType);
                switch (dircode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "Outgoing";

                        break;

                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "Incoming";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        dir = "Missed";
                        break;
                }
                CallLogEntry entry = new CallLogEntry();
                entry.setName(name);
                entry.setNumber(number);
                entry.setType(dir);
                entry.setDate(date);
                // The raw milliseconds are kept alongside the formatted date because the sort
                // compares them.
                entry.setTime(milliSeconds);
                entry.setDuration(duration);

                loaded.add(entry);
                importedCount++;
                // Reported after every row; onProgressUpdate then runs on the main thread with the
                // latest count.
                publishProgress(importedCount);
            }
            // The loader owns the cursor and may deliver it again: rewind it, never close it.
            cursor.moveToPosition(-1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Replaces the list instead of appending to it, so a cursor delivered again does not
            // duplicate rows.
            callLogs = loaded;

            // Sorts newest first because a larger time returns -1. For example, times 2000 and
            // 1000 compare as -1, so 2000 goes first. Equal times return 0 and keep cursor order,
            // since Collections.sort is stable.
            Collections.sort(callLogs, new Comparator() {

                public int compare(Object o1, Object o2) {
                    return compareEntries((CallLogEntry) o1,
                            (CallLogEntry) o2);
                }

                public int compareEntries(CallLogEntry entry1,
                                          CallLogEntry entry2) {
                    long time1 = entry1.getTime();
                    long time2 = entry2.getTime();

                    if (time1 > time2) {
                        return -1;
                    } else if (time1 < time2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
            // Runs on the main thread after the sort, so the new adapter sees the final order.
            refreshList();
        }
    }

    /**
     * Called only from onPostExecute. It shows the empty or list layout, closes the progress
     * dialog and attaches a new adapter to the RecyclerView.
     */
    private void refreshList() {

        Log.e("calllog",String.valueOf(callLogs.size()));
        if(callLogs.size() == 0) {
            noContactsLayout.setVisibility(View.VISIBLE);
            callLogsLayout.setVisibility(View.GONE);
        }
        else {
            noContactsLayout.setVisibility(View.GONE);
            callLogsLayout.setVisibility(View.VISIBLE);
        }

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        adapter = new CallLogAdapter(this, callLogs);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(callLogs.size() == 0) {
            noContactsLayout.setVisibility(View.VISIBLE);
            callLogsLayout.setVisibility(View.GONE);
        }
        else {
            noContactsLayout.setVisibility(View.GONE);
            callLogsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads a banner into the view adView1 of the given activity. Any exception, such as from a
     * missing view, is printed and ignored.
     */
    public void loadAd(Activity activity){
        try{

            final AdView adView = (AdView) activity.findViewById(R.id.adView1);
            // The request marks each listed device id as a test device.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .build();


            adView.loadAd(adRequest);

            // The listener is attached after loadAd is called. A failed load hides the ad view,
            // and onAdLoaded() makes it visible again.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild", "onadfaild");
                    // A failed load hides the banner so it takes no space.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    adView.setVisibility(View.VISIBLE);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }



}
