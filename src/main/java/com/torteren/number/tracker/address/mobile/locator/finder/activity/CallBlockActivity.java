/*
 * Shows the user's blocked numbers in a list. It lets them add a number by hand through a dialog,
 * remove one after a confirmation, or open ContactActivity to pick one. Each path reads or writes
 * the static PrefKeys.favorites list and saves it through HomePageActivity.tinyDB under
 * PrefKeys.blocklistKey, and onResume reloads that list from storage before refreshing the
 * adapter. After each change, the code shows the empty layout or the list layout depending on
 * whether the list is empty. Banner and interstitial ads go through the MobileNumberLocator
 * singleton, and when an interstitial is shown the contact screen opens only after it closes or
 * fails to load.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.jaredrummler.materialspinner.MaterialSpinner;
import lib.dialog.confirm.ConfirmDialog;
import com.torteren.number.tracker.address.mobile.locator.finder.MobileNumberLocator;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.DatabaseHelper;
import com.torteren.number.tracker.address.mobile.locator.finder.model.BlockedContact;
import com.torteren.number.tracker.address.mobile.locator.finder.model.CityCodeEntry;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing blocked numbers, with a dialog to add one by hand and a button to pick one from
 * contacts. The list itself is the static PrefKeys.favorites, persisted through
 * HomePageActivity.tinyDB under PrefKeys.blocklistKey.
 */
public class CallBlockActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    BlockListAdapter blockListAdapter;
    /**
     * One dialog instance is reused for every add, so its views and spinner items are built once,
     * on first show.
     */
    AddBlockDialog addBlockDialog;
    ImageView addButton,contactButton;
    /**
     * Filled once in onCreate by loadCountryCodes and read later by the dialog's onCreate to build
     * the spinner labels.
     */
    private List<CityCodeEntry> countryCodes = new ArrayList<>();
    /**
     * Only one of these two is made visible at a time: the empty layout when PrefKeys.favorites
     * has no entries, the list layout otherwise.
     */
    LinearLayout listLayout,emptyLayout;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block);

        // Called after setContentView because loadAdBanner looks up adView1 in the inflated
        // layout.
        loadAdBanner(CallBlockActivity.this);
        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addButton = (ImageView)findViewById(R.id.iv_add);
        contactButton = (ImageView)findViewById(R.id.iv_contact);


        listLayout = (LinearLayout)findViewById(R.id.listdata);
        emptyLayout = (LinearLayout)findViewById(R.id.nolistadata);
        emptyText = (TextView)findViewById(R.id.noblock);

        // Must run before the dialog is first shown, because the dialog copies countryCodes into
        // its spinner in its own onCreate.
        loadCountryCodes();
        addBlockDialog = new AddBlockDialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_blocklist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list passed here is stored, but getItemCount and bindHolder read PrefKeys.favorites
        // directly, so the adapter still follows the list after onResume replaces it.
        blockListAdapter = new BlockListAdapter(this,PrefKeys.favorites);
        recyclerView.setAdapter(blockListAdapter);


        // This listener fires when the dialog is cancelled, for example by the back key or by the
        // block button's cancel() call; the Cancel button uses dismiss(), which does not trigger
        // it.
        addBlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                blockListAdapter.notifyDataSetChanged();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlockDialog.show();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return means no interstitial was shown, so the contact screen opens at
                // once.
                if (!MobileNumberLocator.getInstance().showInterstitialAd())
                {

                        Intent intent = new Intent(CallBlockActivity.this,ContactActivity.class);
                        // ContactActivity gets the extra "block" set to 1 on each of the three
                        // paths that open it.
                        intent.putExtra("block",1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                }
                else
                {
                    // When an interstitial is shown, the contact screen opens only from this
                    // listener, after onAdClosed() or a load failure.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            // The listener is cleared and the used ad and its request are dropped,
                            // so loadInterstitialAd starts from nothing and a later tap can show a
                            // fresh ad.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadInterstitialAd();

                                Intent intent = new Intent(CallBlockActivity.this,ContactActivity.class);
                                intent.putExtra("block",1);
                                startActivity(intent);
                                overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                                // A failed load still lets the tap reach the contact screen, so
                                // the user is not left on this screen with nothing happening.
                                Intent intent = new Intent(CallBlockActivity.this,ContactActivity.class);
                                intent.putExtra("block",1);
                                startActivity(intent);
                                overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded()
                        {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills countryCodes from the ISD table, for the add dialog's country spinner.
     */
    private void loadCountryCodes() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        try {
            dbHelper.createDatabase();
            // Rows come sorted by country name; column 0 is the name and column 1 the dialling
            // code.
            Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT country, isdcode FROM isdcodes ORDER BY country ASC;", null);
            while (c.moveToNext()) {
                CityCodeEntry entry = new CityCodeEntry();
                entry.setName(c.getString(0));
                entry.setCode(c.getString(1));
                countryCodes.add(entry);
            }
            c.close();
        } catch (IOException e) {
            // On an IOException, countryCodes keeps only the entries added so far (none if
            // createDatabase failed), and the spinner is built from what is there.
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the helper is closed either way.
            dbHelper.close();
        }
    }

    /**
     * Binds each entry of PrefKeys.favorites to a row showing the name or number, with a remove
     * button that asks for confirmation first.
     */
    public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.BlockViewHolder> {
        /**
         * Kept from the constructor, but none of the adapter's methods read it.
         */
        private List<BlockedContact> blockedContacts;
        Context context;

        @Override
        public BlockViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Delegates to createHolder, which inflates the row layout.
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(BlockViewHolder blockViewHolder, int i) {
            // Delegates to bindHolder, which fills the row and wires its remove button.
            bindHolder(blockViewHolder, i);
        }

        /**
         * Holds the row's label and remove button so bindHolder does not look them up on each
         * bind.
         */
        public class BlockViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public Button removeButton;

            public BlockViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.id_name);
                removeButton = (Button) itemView.findViewById(R.id.id_btn_remove);
            }
        }

        public BlockListAdapter(Context context, List<BlockedContact> blockedContacts) {
            this.blockedContacts = blockedContacts;
            this.context = context;
        }

        public BlockViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; passing the
            // parent still lets the row's layout params apply.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blick_list_item, parent, false);
            return new BlockViewHolder(itemView);
        }

        public void bindHolder(BlockViewHolder holder, final int position) {
            Log.e("block",String.valueOf(PrefKeys.favorites.size()));
            // Each bind brings the list and empty layouts into line with the current list size.
            if (PrefKeys.favorites.size() ==0){
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
            else {
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }

            final BlockedContact blocked = PrefKeys.favorites.get(position);
            Log.e("log",blocked.getNumber());
            // A null or empty name falls back to the number; an entry with name "" and number
            // "+910123456789" shows "+910123456789".
            if (blocked.getName() != null) {
                if (blocked.getName().equalsIgnoreCase("")){
                    holder.nameText.setText(blocked.getNumber());
                }else {
                    holder.nameText.setText(blocked.getName());
                }

            } else {
                holder.nameText.setText(blocked.getNumber());
            }
            // The listener captures the position of this bind; the notifyDataSetChanged after a
            // removal rebinds every row, so later taps use current positions.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ConfirmDialog dialog = new ConfirmDialog(CallBlockActivity.this);
                    dialog.setMessage("Are you sure want to unblock number?");
                    dialog.setPositiveButton("Yes", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The entry is removed from the static list first, so the
                                    // adapter refresh and the saved copy both reflect the removal.
                                    PrefKeys.favorites.remove(position);
                                    notifyDataSetChanged();
                                    HomePageActivity.tinyDB.putFavoriteItems(PrefKeys.blocklistKey, PrefKeys.favorites);
                                    // Removing the last entry switches the screen to the empty
                                    // layout.
                                    if (PrefKeys.favorites.size() ==0){
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        listLayout.setVisibility(View.GONE);
                                    }
                                    else {
                                        emptyLayout.setVisibility(View.GONE);
                                        listLayout.setVisibility(View.VISIBLE);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    dialog.setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the static list, matching what bindHolder indexes into.
            return PrefKeys.favorites.size();
        }

        public void refresh() {
            // Called by onResume and by the dialog after they change the list, since they hold the
            // adapter and not its data.
            notifyDataSetChanged();
        }
    }

    /**
     * Loads the banner in adView1. It stays hidden on load failure and is made visible from
     * onAdLoaded(). Any exception is only printed, so onCreate carries on without a banner.
     */
    public void loadAdBanner(final Activity activity )
    {
        try {

            // The view is captured by the listener below, which shows or hides it once the load
            // finishes.
            com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView)
                    activity.findViewById(R.id.adView1);

            // The request registers a series of test device ids before build().
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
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

            adView.setAdListener(new AdListener() {

                @Override
                 public void onAdClosed() {
                     super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild","onadfaild");
                    // On failure the banner is hidden, so the layout does not keep an empty ad
                    // slot.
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
                    Log.e("onadload","onadload");
                    // The banner is made visible only once an ad has loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        catch(Exception e)
        {
            // Any exception, for example a missing adView1, is only printed and onCreate carries
            // on.
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {

        super.onResume();


        // A load starts only when no interstitial is ready, so a later contact tap may have one to
        // show.
        if (!MobileNumberLocator.getInstance().isInterstitialReady()) {
                MobileNumberLocator.getInstance().loadInterstitialAd();
        }

        // The static list is replaced by the stored one on each resume, including the first after
        // onCreate; HomePageActivity.tinyDB must already be set by then.
        PrefKeys.favorites = HomePageActivity.tinyDB.getFavoriteItems(PrefKeys.blocklistKey);
        if (PrefKeys.favorites.size() ==0){
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }
        else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
        Log.e("block",String.valueOf(PrefKeys.favorites.size()));
        // Refreshing after the reload makes the adapter draw the newly loaded list.
        blockListAdapter.refresh();
    }

    /**
     * Dialog for blocking a number typed by hand. It checks the input, skips numbers already in
     * the list, saves the list and refreshes the screen.
     */
    public class AddBlockDialog extends Dialog {

        MaterialSpinner countrySpinner;
        EditText numberEdit;
        LinearLayout blockButton,cancelButton;
        Context context;
        /**
         * Combined with a 10-character length filter on numberEdit in onCreate.
         */
        InputFilter inputFilter;

        public AddBlockDialog(Context context) {
            super(context);
            this.context = context;

        }

        /**
         * Filled in onCreate, which runs once per dialog instance, so reusing the same dialog does
         * not add the labels twice.
         */
        List<String> countryItems = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_addblock);
            // Taps outside do not close the dialog, but the back key still cancels it.
            setCanceledOnTouchOutside(false);
            // A transparent window background lets the dialog layout's own background and shape
            // show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 90% of PrefKeys.screenWidth and height 35% of
            // PrefKeys.screenHeight, truncated to int. For example, 1000 gives a width of 900
            // and 2000 a height of 700.
            getWindow().setLayout((int) (PrefKeys.screenWidth * .90), (int) (PrefKeys.screenHeight * .35));

            countrySpinner = (MaterialSpinner)findViewById(R.id.spiner);
            numberEdit = (EditText)findViewById(R.id.ednumber);
            blockButton = (LinearLayout)findViewById(R.id.block);
            cancelButton = (LinearLayout)findViewById(R.id.block_cancel);


            inputFilter = new InputFilter() {
                public String allowedChars = "0\u03c0!\u0178\u0152\u0153~`\u20ac@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8`\u00a9\u00aa\u00ab\u00ac\u00ae\u02c9\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00bd\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                {
                    // if number is not entered.
                    if(numberEdit.getText().length() == 0) {
                        for (int i = start; i < end; i++) {
                            if (allowedChars.contains("" + source)) {
                                return "";
                            }
                        }
                    }
                    // When text is inserted (start < end), it is dropped by returning "" if its
                    // first character is not a digit. When nothing is inserted, returning null
                    // keeps the change as it is; returning source accepts the insertion.
                    if (start < end) {
                        if (!Character.isDigit(source.charAt(start))) return "";
                    } else {
                        return null;
                    }
                    return source;
                }
            };

            // Filters run in array order; the LengthFilter caps the field at 10 characters,
            // matching the 10-digit check in the block button.
            numberEdit.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(10)});


            // If countryCodes is empty, the spinner is given an empty list.
            if (countryCodes.size() > 0)
            {
                for (int i=0;i<countryCodes.size();i++){
                    CityCodeEntry cityCode = countryCodes.get(i);
                    // A row with code "7" and name "N" gives the label "+7 N".
                    String label = "+"+cityCode.getCode() + " " + cityCode.getName();
                    countryItems.add(label);
                }
            }

            countrySpinner.setItems(countryItems);

            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("number",numberEdit.getText().toString());
                    String number = numberEdit.getText().toString();

                    try {

                        // Empty and wrong-length input each only show a toast; the dialog stays
                        // open so the user can correct the number.
                        if (number.isEmpty())
                        {
                            Toast.makeText(CallBlockActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                        }

                        else if (number.length() != 10)
                        {
                            Toast.makeText(CallBlockActivity.this, "Please enter 10 digit", Toast.LENGTH_SHORT).show();
                        }

                        else {

                            BlockedContact blocked = new BlockedContact();
                            blocked.setName("");
                            // The stored number is "+91" followed by the ten typed digits; typing
                            // 0123456789 stores "+910123456789".
                            blocked.setNumber("+91"+numberEdit.getText().toString());

                            // isAdded starts true, so an empty list accepts the number; the first
                            // entry with an equal number sets it false and stops the scan.
                            Boolean isAdded = true;
                            for (int i=0;i<PrefKeys.favorites.size();i++)
                            {
                                if (("+91"+numberEdit.getText().toString()).equals(PrefKeys.favorites.get(i).getNumber()))
                                {
                                    isAdded = false;
                                    break;
                                }
                                else {
                                    isAdded = true;
                                }
                            }

                            if (isAdded)
                            {
                                PrefKeys.favorites.add(blocked);
                            }
                            else {
                                Toast.makeText(CallBlockActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                            }

                            // The list is saved and the layouts reset whether or not a new entry
                            // was added.
                            HomePageActivity.tinyDB.putFavoriteItems(PrefKeys.blocklistKey, PrefKeys.favorites);
                            Log.e("block",String.valueOf(PrefKeys.favorites.size()));
                            if (PrefKeys.favorites.size() ==0){
                                emptyLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            }
                            else {
                                emptyLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                            blockListAdapter.refresh();

                            // The field is cleared so the next time this reused dialog opens, it
                            // starts empty.
                            numberEdit.setText("");

                            // cancel() fires the activity's cancel listener, which calls
                            // notifyDataSetChanged() on the adapter.
                            cancel();
                            dismiss();

                        }
                    }
                    catch (Exception e){
                        // Any exception is printed and logged, and the dialog stays open.
                        e.printStackTrace();
                        Log.e("block2",String.valueOf(PrefKeys.favorites.size())+"gggg"+e);
                    }



                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the cancel listener, so the adapter is refreshed
                    // directly here.
                    dismiss();
                    blockListAdapter.refresh();
                    numberEdit.setText("");
                }
            });
        }
    }
}
