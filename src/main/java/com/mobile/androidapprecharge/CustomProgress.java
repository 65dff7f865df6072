/*
 * Keeps one shared instance, created on first call, that owns at most one ProgressDialog at a
 * time. showProgress replaces any dialog still showing, and hideProgress dismisses it and drops
 * the reference, so a second hide does nothing.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgress {
    private static CustomProgress customProgress;
    private ProgressDialog progressDialog;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Dismisses the earlier dialog first, so two calls in a row never leave an orphaned dialog
        // on screen.
        hideProgress();
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(message);
        this.progressDialog.setCancelable(cancelable);
        this.progressDialog.show();
    }

    public void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
