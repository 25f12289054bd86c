/*
 * Downloads the TV guide and stores it locally, then hands over to the dashboard. onCreate shows a
 * status message, opens the guide database and starts LoadEpgTask. That task empties the program
 * table, loads programs and keeps them in channelList. SaveEpgTask runs only when at least one
 * program arrived: it inserts them, marks the guide as loaded and records the load time. Either
 * way the screen ends by opening the dashboard and finishing itself.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.EpgProgram;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.epg.EpgLoader;

import app.database.AppPreferences;
import app.database.EpgDatabase;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImportEPGActivity extends AppCompatActivity {
    private TextView statusText;
    private EpgDatabase epgDatabase;
    private EpgLoader epgLoader;
    private ArrayList<EpgProgram> channelList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set; doing it before
        // super.onCreate makes the untitled, full-screen window apply from the first layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_import);


        statusText = findViewById(R.id.tv_importing_streams);
        if (statusText != null) {
            statusText.setText(getResources().getString(R.string.downloading_tv_guide));
        }

        epgDatabase = new EpgDatabase(ImportEPGActivity.this);

        new LoadEpgTask().execute();
    }

    public final void openDashboard() {
        startActivity(new Intent(ImportEPGActivity.this,
                DashboardActivity.class));
        finish();
    }

    public final void saveEpgLoadedDate() {
        AppPreferences.instance.setEpgDataLoadedDate(DateUtils.currentTimestampString());
    }

    @SuppressLint("StaticFieldLeak")
    private final class LoadEpgTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @NotNull
        @Override
        protected Boolean doInBackground(@NotNull Void... voids) {

            // The table is emptied before loading, so a failed or empty load leaves no program
            // data instead of the previous guide.
            if (epgDatabase != null)
                epgDatabase.resetTable();

            epgLoader = new EpgLoader();
            epgLoader.load(ImportEPGActivity.this);

            // channelList and epgLoader are activity fields so SaveEpgTask can read the loaded
            // programs later.
            channelList = epgLoader.getPrograms();
            // A null or empty list reports false, which skips SaveEpgTask entirely.
            return channelList != null && !channelList.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {
                new SaveEpgTask().execute();
            } else {
                // On failure the dashboard opens without the EPG status or load date being
                // written.
                openDashboard();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private final class SaveEpgTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @NotNull
        @Override
        protected Boolean doInBackground(@NotNull Void... voids) {

            if (epgDatabase != null) {
                // SaveEpgTask is started only after LoadEpgTask succeeded, so channelList holds at
                // least one program here.
                epgDatabase.insertPrograms(channelList);
            }

            // The status flag and load date are written on this worker thread before the result
            // reaches onPostExecute, so both are set before the dashboard opens.
            AppPreferences.instance.setEpgDataStatus("1");

            // store the current time as the guide's load date
            saveEpgLoadedDate();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            openDashboard();
        }

    }

}
