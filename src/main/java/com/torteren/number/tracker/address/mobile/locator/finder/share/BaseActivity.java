/*
 * Gives subclasses one non-cancelable progress dialog that they show and dismiss; the
 * progressDialog field links the two calls.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;

    public void showProgress(final Activity c, String message) {
        try {
            // While a dialog is held, later calls return at once, so a second message is never
            // shown.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(c);
                {
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(false);
                    if (!c.isFinishing())
                        progressDialog.show();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    public void hideProgress() {
        // The field is cleared only if the dialog is showing; one never shown for a finishing
        // activity stays held, and showProgress then does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
