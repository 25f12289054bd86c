/*
 * Imports an M3U playlist from the stored URL into the local stream database, then marks the user
 * as logged in with the M3U login type. onCreate clears the stream tables and starts
 * DownloadM3uTask, which reads the whole playlist as text. onFileDownloaded passes non-empty text
 * to ParseM3uTask, and onStreamsParsed passes a non-empty result to saveStreams. saveStreams sorts
 * the streams and writes them on a plain thread before finishImport opens the dashboard. An empty
 * or failed step shows an unable-to-load toast and closes the screen, while the tvLoading label
 * follows progress through these stages.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.M3uUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import app.resources3.ResourceIds;
import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.database.StreamDbHelper;
import app.listener.StringCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImportM3uActivity extends AppCompatActivity implements StringCallback {
    /**
     * Map from view id to the view found for it; created on first use by findViewCached.
     */
    private HashMap viewCache;

    @NotNull
    private final StreamDbHelper streamDatabase = new StreamDbHelper(this);

    /**
     * Runs on the UI thread from onStreamsParsed. Builds one category per distinct name, taking
     * the id and type of the first stream seen with that name, and routes each stream by type:
     * "series" and "movie" to their own lists, anything else, null included, to live. Example:
     * stream A (News, live) then B (News, movie) gives one category News typed live with A's id, A
     * in liveStreams and B in movieStreams.
     */
    private final void saveStreams(ArrayList<StreamDataModel> allStreams) {
        TextView tvLoading = (TextView) this.findViewCached(ResourceIds.tvLoading);
        if (tvLoading != null) {
            tvLoading.setText(String.valueOf(this.getString(R.string.saving_file)));
        }

        ArrayList<StreamDataModel> movieStreams = new ArrayList<StreamDataModel>();
        ArrayList<StreamDataModel> seriesStreams = new ArrayList<StreamDataModel>();
        ArrayList<StreamDataModel> liveStreams = new ArrayList<StreamDataModel>();
        ArrayList<CategoryModel> categories = new ArrayList<CategoryModel>();
        HashSet<String> seenCategories = new HashSet<String>();

        for (StreamDataModel stream : allStreams) {

            String categoryName = stream.getCategoryName();
            // A null name is treated as "", so all such streams share one category and the set
            // lookup never sees null.
            if (categoryName == null) {
                categoryName = "";
            }
            String streamType = stream.getStreamType();


            if (!seenCategories.contains(categoryName)) {
                seenCategories.add(categoryName);
                CategoryModel category = new CategoryModel();
                category.setCategoryName(categoryName);
                category.setCategoryId(stream.getCategoryId());
                category.setCategoryType(streamType);
                categories.add(category);
            }

            if (streamType != null) {
                switch (streamType) {
                    case "series":
                        seriesStreams.add(stream);
                        // continue skips the live fallback below; only unmatched types reach it.
                        continue;
                    case "movie":
                        movieStreams.add(stream);
                        continue;
                }
            }
            liveStreams.add(stream);
        }

        // Inserts run off the UI thread: categories first, then each non-empty group under its
        // type label. finishImport is posted back to the UI thread only after every insert has
        // returned.
        new Thread(new Runnable() {
            public void run() {
                (new StreamDbHelper(ImportM3uActivity.this)).insertCategories(categories, "xtream code m3u", false);


                if (!movieStreams.isEmpty()) {
                    (new StreamDbHelper(ImportM3uActivity.this)).insertStreams(movieStreams, "movie", false);
                }
                if (!seriesStreams.isEmpty()) {
                    (new StreamDbHelper(ImportM3uActivity.this)).insertStreams(seriesStreams, "series", false);
                }
                if (!liveStreams.isEmpty()) {
                    (new StreamDbHelper(ImportM3uActivity.this)).insertStreams(liveStreams, "live", false);
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        finishImport();
                    }
                });
            }
        }).start();
    }


    private void finishImport() {
        // The login type and user flag are set only once all inserts have finished.
        AppPreferences.instance.setLoginType("xtream code m3u");
        AppPreferences.instance.setUserLogin(true);
        ToastUtils.INSTANCE.showToast(this, "Movies, Series and Live updated successfully");
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    /**
     * The parameter holds the downloaded playlist text, not a location; null or "" means the
     * download failed, since DownloadM3uTask returns "" on any error.
     */
    private final void onFileDownloaded(String fileUrl) {
        boolean isEmpty;
        if (fileUrl != null) {
            if (fileUrl.length() == 0) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            (new ImportM3uActivity.ParseM3uTask(fileUrl)).execute();
        } else {
            ToastUtils.INSTANCE.showLongToastOnUiThread(this, this.getString(R.string.unable_load_file));
            this.finish();
        }

    }

    /**
     * Null comes from a parse exception and empty from a playlist with no streams; both close the
     * screen with the same toast.
     */
    private final void onStreamsParsed(ArrayList<StreamDataModel> allStreams) {
        boolean isEmpty;
        if (allStreams != null) {
            if (allStreams.isEmpty()) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            this.saveStreams(allStreams);
        } else {
            ToastUtils.INSTANCE.showLongToastOnUiThread(this, this.getString(R.string.unable_load_file));
            this.finish();
        }

    }

    // Looks views up once and keeps them by id.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null result is stored, but get then returns null again, so a missing view is looked up
        // afresh on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onSearch(@NotNull final String type) {
        this.runOnUiThread(new Runnable() {
            public final void run() {
                TextView tv = (TextView) findViewCached(ResourceIds.tvLoading);
                tv.setText(" " + type);
            }
        });
    }

    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources r = this.getResources();
        // Re-applies full-screen mode for the orientation after the change.
        AppUtils.setFullScreen(r.getConfiguration().orientation, this);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);

        this.setContentView(R.layout.activity_import);

        LinearLayout linStatus = (LinearLayout) this.findViewCached(ResourceIds.llStatus);
        if (linStatus != null) {
            linStatus.setVisibility(View.VISIBLE);
        }

        // The tables are cleared before the download starts, so if any later step fails the stream
        // data stays empty.
        this.streamDatabase.resetTables();

        TextView tvLoading = (TextView) this.findViewCached(ResourceIds.tvLoading);
        if (tvLoading != null) {
            tvLoading.setText(String.valueOf(this.getString(R.string.downloading_file)));
        }

        (new DownloadM3uTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    protected void onResume() {
        super.onResume();

        // Full-screen setup is wrapped so any exception is only logged and resuming continues.
        try {
            Resources r = this.getResources();
            AppUtils.setFullScreen(r.getConfiguration().orientation, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint({"StaticFieldLeak"})
    private final class ParseM3uTask extends AsyncTask<Void, Void, ArrayList<StreamDataModel>> {
        @NotNull
        private final String filePath;

        // Receives the downloaded playlist text from onFileDownloaded; parseM3uStreams gets it
        // together with this activity.
        public ParseM3uTask(String filePath) {
            super();
            this.filePath = filePath;

        }

        @Nullable
        protected ArrayList<StreamDataModel> doInBackground(@NotNull Void... params) {
            ArrayList<StreamDataModel> streams = null;

            // Any exception is logged and turned into null, which onStreamsParsed treats as
            // failure.
            try {
                streams = M3uUtilsKt.parseM3uStreams(this.filePath, ImportM3uActivity.this);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    streams = null;
                }

                streams = null;
            }

            return streams;
        }

        protected void onPostExecute(@Nullable ArrayList<StreamDataModel> result) {
            super.onPostExecute(result);
            onStreamsParsed(result);
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    private final class DownloadM3uTask extends AsyncTask<Void, Void, String> {

        public DownloadM3uTask() {
            super();
        }

        @Nullable
        protected String doInBackground(@NotNull Void... params) {
            // Starts as "" so every failure path returns empty text, which onFileDownloaded
            // rejects.
            String result = "";

            try {
                URL url = new URL(AppPreferences2.instance.getUrl());
                StringBuilder total = new StringBuilder();
                // Reads line by line and appends '\n' after each line, so the text keeps its line
                // breaks and always ends with one; try-with-resources closes the stream.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {

                    String line;
                    while ((line = reader.readLine()) != null) {
                        total.append(line);
                        total.append('\n');
                    }
                }

                result = total.toString();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ToastUtils.INSTANCE.showLongToastOnUiThread(ImportM3uActivity.this, "Low Memory");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(@Nullable String result) {
            super.onPostExecute(result);
            onFileDownloaded(result);
        }
    }

}
