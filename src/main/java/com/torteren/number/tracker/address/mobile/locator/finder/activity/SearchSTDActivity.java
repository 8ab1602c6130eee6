/*
 * Lets the user look up STD codes on two tabs, "Find By City" and "Find By STD Code". The tabs are
 * kept in step with a ViewPager whose adapter returns CityStdCodeFragment at position 0 and
 * StdCodeFragment at position 1. Selecting a tab moves the pager through onTabSelected, and
 * swiping a page selects the matching tab through the page-change listener. onResume asks
 * MobileNumberLocator to load an interstitial whenever one is not ready.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.torteren.number.tracker.address.mobile.locator.finder.MobileNumberLocator;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.CityStdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.StdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

public class SearchSTDActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_std);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        //Adding the tabs
        tabLayout.addTab(tabLayout.newTab().setText("Find By City"));
        // Tab order must match the adapter's positions: tab 0 maps to the city fragment, tab 1 to
        // the code fragment.
        tabLayout.addTab(tabLayout.newTab().setText("Find By STD Code"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (AppData.isRated)
                        MoreAppLauncher.openMoreApp(SearchSTDActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Initializing viewPager
        viewPager = (ViewPager) findViewById(R.id.pager);

        //Creating our pager adapter
        StdPagerAdapter adapter = new StdPagerAdapter(getSupportFragmentManager());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Adding onTabSelectedListener to swipe views
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // After a swipe, select() fires onTabSelected, which sets the pager to the page it
                // is already on. This keeps the two listeners from bouncing. getTabAt(i) relies on
                // the page count and the tab count both being two.
                tabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public class StdPagerAdapter extends FragmentPagerAdapter {

        public StdPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created for each position the pager requests.
            switch (position) {
                case 0:
                    CityStdCodeFragment cityStdCodeFragment = new CityStdCodeFragment();
                    return cityStdCodeFragment;
                case 1:
                    StdCodeFragment stdCodeFragment = new StdCodeFragment();
                    return stdCodeFragment;
                default:
                    // Not reached while getCount returns 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in onCreate, or onPageSelected would ask for a
            // tab that does not exist.
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // load the interstitial ad if it is not ready
        if (!MobileNumberLocator.getInstance().isInterstitialReady()) {
            // Skipped when an interstitial is already ready, so a loaded one is not requested
            // again on each resume.
            MobileNumberLocator.getInstance().loadInterstitialAd();
        }
    }
}
