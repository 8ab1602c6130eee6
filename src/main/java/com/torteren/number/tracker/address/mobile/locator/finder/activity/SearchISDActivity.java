/*
 * Hosts two ISD-code search pages in a ViewPager under a two-tab strip, kept in step both ways.
 * Picking a tab moves the pager, and swiping the pager selects the matching tab. The toolbar's
 * back button goes back, and the more-apps button opens another screen only when AppData.isRated
 * is set.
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

import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.IsdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.ByIsdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

/**
 * The activity itself is the tab listener, registered with setOnTabSelectedListener in onCreate.
 */
public class SearchISDActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_isd);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        ImageView iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchISDActivity.this.onBackPressed();
            }
        });

        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(SearchISDActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab order must match the adapter positions: index 0 is IsdCodeFragment and index 1 is
        // ByIsdCodeFragment.
        tabLayout.addTab(tabLayout.newTab().setText("Find By Country"));
        tabLayout.addTab(tabLayout.newTab().setText("Find By ISD Code"));
        // GRAVITY_FILL spreads the two tabs evenly across the strip's width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps each page's fragment in the fragment manager once created.
        // getItem is called only for a position that has no fragment there yet.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(this);
        // Swiping changes the page without touching the tabs. This listener's onPageSelected hands
        // the new page position to tabLayout.getTabAt(position) so the strip follows.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which calls setCurrentItem with the same
                // position. That page is already current, so the call leads to no further page
                // change. getTabAt is non-null only while the page count does not exceed the two
                // tabs.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Moves the pager to the tab's index. The mapping holds only because tabs were added in the
     * same order as the adapter positions.
     */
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Maps pager positions to the two search fragments for the ViewPager in this activity.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A new fragment is built for each requested position. Any position other than 0 or 1
         * returns null, so the count in getCount() must stay in step with this switch.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new IsdCodeFragment();
                    break;
                case 1:
                    fragment = new ByIsdCodeFragment();
                    break;
            }
            return fragment;
        }

        /**
         * Fixed at 2 to match both the two tabs and the two cases in getItem.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }
}
