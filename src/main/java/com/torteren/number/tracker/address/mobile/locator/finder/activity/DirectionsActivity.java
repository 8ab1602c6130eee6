/*
 * Reads a start and a destination, builds a directions URL from them, and opens it in the Google
 * Maps app. When that app cannot be started, its Play Store page opens instead. The back button
 * simply calls onBackPressed.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torteren.number.tracker.address.mobile.locator.finder.R;

/**
 * Takes a start and a destination and opens Maps' directions between them. An empty start means
 * the current position; an empty destination is refused.
 */
public class DirectionsActivity extends AppCompatActivity {
    EditText fromField, toField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directions);
        fromField = (EditText) findViewById(R.id.ed_from);
        toField = (EditText) findViewById(R.id.ed_to);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_directions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so text made only of spaces counts as empty.
                String from = fromField.getText().toString().trim();
                String to = toField.getText().toString().trim();
                if (to.isEmpty()) {
                    Toast.makeText(DirectionsActivity.this, "Please enter destination", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uri.encode escapes spaces and symbols. For example, to "New Delhi" with an empty
                // start gives "...destination=New%20Delhi" and no origin parameter.
                String url = "https://www.google.com/maps/dir/?api=1&destination=" + Uri.encode(to)
                        + (from.isEmpty() ? "" : "&origin=" + Uri.encode(from));
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Naming this class sends the intent only to the Maps app. If that app is not
                    // installed, startActivity throws ActivityNotFoundException.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Instead of directions, the Maps app's store page is opened with whatever
                    // handles the web link.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                }
            }
        });
    }
}
