/*
 * Keeps one app-wide loading spinner dialog in a static field: show dismisses any earlier dialog
 * and builds a new non-cancelable one, and hide dismisses the current one.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;

import com.tvonteams.mediadev.R;

import org.jetbrains.annotations.NotNull;

public final class LoadingHelper {

    private static Dialog dialog;

    public static final void hide() {
        try {
            if (dialog == null) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static final void show(@NotNull Context cnx) {
        try {
            // Without this, a second show would replace the reference and leave the first spinner
            // on screen with no way to hide it.
            hide();
            dialog = new Dialog(cnx);
            dialog.setContentView(R.layout.spinkitanimation);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            // Back presses do nothing, so only hide can close the spinner.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
