/*
 * Compares the installed version name with one scraped from the app's store page and reports the
 * result to a callback. The constructor reads the installed version on the calling thread.
 * doInBackground fetches and parses the page off the main thread, and onPostExecute passes the
 * outcome to the callback on the main thread.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;

import app.listener.StatusCallback;

public final class VersionChecker extends AsyncTask<Void, String, String> {
    private final StatusCallback callback;
    private  String currentVersion;

    public VersionChecker(@NotNull Context context, @NotNull StatusCallback appUpdateCallBack) {

        this.callback = appUpdateCallBack;
        currentVersion = "";
        // Stays empty if the package lookup fails.
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    protected String doInBackground(@NotNull Void... voids) {
        String newVersion = null;
        try {
            // Waits up to 3000 ms and reads the own text of the first element matching the
            // selector. An I/O failure, or first() returning null when nothing matches, is caught
            // and yields null.
            newVersion = Jsoup.connect(AppUtils.getPlayStoreUrl()).timeout(3000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select(" div.hAyfc:nth-child(4) > span:nth-child(2) >div:nth-child(1) > span:nth-child(1)").first().ownText();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return newVersion;
    }


    @Override
    protected void onPostExecute(@Nullable String s) {
        super.onPostExecute(s);
       // The check is plain string inequality, not version ordering. Any non-empty scraped value
       // that differs from the installed name, newer or older, reports true with the scraped
       // value. Otherwise false is reported with the installed version.
       if ((s != null && s.length() != 0) && !s.equals(currentVersion)) {
            callback.onStatusChanged(true,s);
        } else {
            callback.onStatusChanged(false,currentVersion);
        }
    }
}
