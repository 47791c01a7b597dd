package com.velrodex.sky.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was built with on any click.
 */
final class DismissClickListener2 implements View.OnClickListener {
    private final Dialog dialog;

    DismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
