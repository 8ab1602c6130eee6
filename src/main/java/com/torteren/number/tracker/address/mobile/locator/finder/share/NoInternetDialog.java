/*
 * Shows a full-screen, non-cancelable dialog saying the internet connection is missing. Its OK
 * button closes the dialog and also finishes the activity passed to the constructor.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torteren.number.tracker.address.mobile.locator.finder.R;

public class NoInternetDialog extends Dialog {
    Activity activity;

    public NoInternetDialog(Activity context) {
        super(context);
        // The activity is kept so the OK button can finish it after dismissing the dialog.
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_error);
        setCancelable(false);
        // Setting the size after the layout is attached makes the dialog fill the whole window on
        // top of its transparent background.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims what lies behind the dialog to half strength.
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setCancelable(false);
        TextView txtDesciption = findViewById(R.id.txt_msg);
        txtDesciption.setText("Please check your internet connection");
        TextView btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dismiss();
                // Back presses and outside taps cannot cancel, so this button is the only way out,
                // and it leaves the host activity as well.
                activity.finish();

            }
        });

    }
}
