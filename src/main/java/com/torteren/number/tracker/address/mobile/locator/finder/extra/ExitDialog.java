package com.torteren.number.tracker.address.mobile.locator.finder.extra;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torteren.number.tracker.address.mobile.locator.finder.R;

/**
 * Asks whether to leave the app: Yes finishes the activity, No only closes the dialog.
 */
public class ExitDialog extends Dialog {
    Activity activity;

    public ExitDialog(Activity context) {
        super(context);
        activity = context;
        // Before the content is set, as NoInternetDialog does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
