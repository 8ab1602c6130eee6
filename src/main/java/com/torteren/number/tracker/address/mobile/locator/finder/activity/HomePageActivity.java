/*
 * Builds the home screen: a TabLayout and ViewPager with a Home page followed by one page for each
 * entry in AppData.shortcuts, named after that entry. onCreate gets the analytics instance and the
 * shared TinyDB, binds the back and more-apps buttons, records the screen size on first start, and
 * then fills the static tabTitles and the pager in the same order, so tab index and page index
 * match. Selecting a tab moves the pager, and swiping a page moves the tab indicator. The system
 * back key opens ExitDialog, while the on-screen back button finishes directly.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.ExitDialog;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.GridFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.HomeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;
import com.torteren.number.tracker.address.mobile.locator.finder.share.TinyDB;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Page titles, with "Home" at index 0 followed by shortcut names; rebuilt by every setupTabs
     * call and read by TabPagerAdapter.getItem, so it must be filled before the adapter is
     * attached.
     */
    public static ArrayList<String> tabTitles;
    /** The app's one TinyDB, set in onCreate; the block list is saved through it. */
    public static TinyDB tinyDB;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FirebaseAnalytics analytics;
    private ImageButton backButton, moreAppsButton;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        analytics = FirebaseAnalytics.getInstance(this);
        tinyDB = new TinyDB(this);

        bindViews();
        setListeners();
        // Display width and height are stored once per process, on the first start, while the
        // height is still 0; the add-block dialog and the native ads are sized from them.
        if (PrefKeys.screenHeight == 0) {
            updateScreenSize();
        }
        // Runs last, because it needs tabLayout from bindViews.
        setupTabs();
    }

    private void bindViews() {

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        moreAppsButton = (ImageButton) findViewById(R.id.ibtn_moreapps);
    }

    private void setListeners() {

        backButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
    }

    private void setupTabs() {

        tabTitles = new ArrayList<>();
        // Each tag equals its page index; shortcut tabs start at 1 because 0 is Home.
        tabLayout.addTab(tabLayout.newTab().setText("Home").setTag(0));
        tabTitles.add("Home");
        for (int i = 0; i < AppData.shortcuts.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(AppData.shortcuts.get(i).getName()).setTag(i + 1));
            tabTitles.add(AppData.shortcuts.get(i).getName());
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSmoothScrollingEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Attached only after tabTitles is complete, because getItem reads titles by position.
        setupViewPager(viewPager);
        // Keeps the tab indicator in step with swipes; the tab listener below handles the opposite
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab position can be used as a page index because tabs and pages were added in
                // the same order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void updateScreenSize() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        PrefKeys.screenWidth = size.x;
        PrefKeys.screenHeight = size.y;
    }

    private void setupViewPager(ViewPager viewPager) {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The fragments added here set the page count and titles, while getItem builds its own
        // fragment for each position.
        HomeFragment fragment = new HomeFragment();
        fragment.setTitle("Home");
        pagerAdapter.addFragment(fragment, "Home");
        for (int i = 0; i < AppData.shortcuts.size(); i++) {
            GridFragment gridFragment = new GridFragment();
            gridFragment.setCategory(AppData.shortcuts.get(i).getName());
            pagerAdapter.addFragment(gridFragment, AppData.shortcuts.get(i).getName());
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {

        // Compared by reference with the two buttons bound in bindViews; clicks on any other view
        // do nothing.
        if (v == backButton) {
            finish();
        } else if (v == moreAppsButton) {
            // Unlike the more-apps icons on the other screens, this button does not check
            // AppData.isRated.
            MoreAppLauncher.openMoreApp(HomePageActivity.this);
        }
    }

    @Override
    public void onBackPressed() {

        // The back key does not finish the activity here; leaving is left to the dialog.
        ExitDialog dialog = new ExitDialog(this);
        // The window background is made transparent so only the dialog's own layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Pager adapter with parallel lists of fragments and titles, where index i of each belongs to
     * page i.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The fragment and title are appended together so both lists stay the same length, which
         * getCount and getPageTitle depend on.
         */
        public void addFragment(Fragment fragment, String title) {

            fragments.add(fragment);
            fragmentTitles.add(title);
        }

        // Creates the fragment shown at the given tab position
        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment from tabTitles: position 0 gives a HomeFragment, and any
            // other position gives a GridFragment whose category and "id" argument are that title.
            // For example, shortcuts "A" and "B" make tabTitles ["Home","A","B"], so position 2
            // gives a GridFragment for "B".
            Log.e("position","position"+position);
            if (position == 0) {
                HomeFragment fragment = new HomeFragment();
                fragment.setTitle(tabTitles.get(position));
                return fragment;
            } else {
                Bundle b = new Bundle();
                b.putString("id", tabTitles.get(position));
                GridFragment fragment = new GridFragment();
                fragment.setCategory(tabTitles.get(position));
                fragment.setArguments(b);
                return fragment;
            }
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed on
            // notifyDataSetChanged, so pages are rebuilt instead of kept.
            return POSITION_NONE;
        }
        // Number of pages
        @Override
        public int getCount() {
            // The count comes from the fragments list while getItem reads tabTitles; both hold
            // Home plus one entry per shortcut, as built in setupTabs and setupViewPager.
            return fragments.size();
        }
        // Title of the page at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }
    }
}
