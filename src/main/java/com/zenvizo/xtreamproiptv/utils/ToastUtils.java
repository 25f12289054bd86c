/*
 * Wraps toast display for the app: most methods forward to CustomToast.Companion.makeText with a
 * fixed display time of 2000 or 3000 and a trailing style code, then show it at once. The App
 * variants take their context from AppActivity.Companion.getInstance() instead of from the caller.
 * The OnUiThread variants post the call through Activity.runOnUiThread, so background threads can
 * use them.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zenvizo.xtreamproiptv.activities.AppActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToastUtils {
    /**
     * The posted Runnables call the methods through this instance; the private constructor blocks
     * any other instance.
     */
    public static final ToastUtils INSTANCE = new ToastUtils();

    private ToastUtils() {}

    public static void showLongToast(@NotNull Context context, @Nullable String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Long toasts pass 3000 and code 3, short ones 2000 and 1, and warnings 3000 and 2.
        CustomToast.Companion.makeText(context, message, 3000, 3).show();
    }

    public static void showLongToastApp(@Nullable String message) {
        CustomToast.Companion.makeText(AppActivity.Companion.getInstance(), message, 3000, 3).show();
    }

    public static void showLongToastOnUiThread(@Nullable Activity activity, @NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // A null activity means nothing is shown and no error is raised.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ToastUtils.INSTANCE.showLongToast(activity, message);
                }
            });
        }
    }

    public static void showNoInternetToast() {
        CustomToast.Companion.makeText(AppActivity.Companion.getInstance(), "Please Check Your Internet Connection", 2000, 3).show();
    }

    public static void showShortToast(@NotNull Context context, @Nullable String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        CustomToast.Companion.makeText(context, message, 2000, 1).show();
    }

    public static void showShortToastApp(@Nullable String message) {
        CustomToast.Companion.makeText(AppActivity.Companion.getInstance(), message, 2000, 1).show();
    }

    public static void showShortToastOnUiThread(@Nullable Activity activity, @NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ToastUtils.INSTANCE.showShortToast(activity, message);
                }
            });
        }
    }

    public static void showToast(@Nullable Context context, @Nullable String message) {
        // Unlike the other methods, this uses the platform Toast with LENGTH_SHORT, not
        // CustomToast.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showWarningToast(@NotNull Context context, @Nullable String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        CustomToast.Companion.makeText(context, message, 3000, 2).show();
    }
}
