/*
 * Shows the activity_cantact_view layout and nothing more; it keeps no state and handles no input
 * of its own.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torteren.number.tracker.address.mobile.locator.finder.R;

public class CantactViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantact_view);
    }
}
