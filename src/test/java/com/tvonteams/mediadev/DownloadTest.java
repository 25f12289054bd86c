/*
 * Drives a movie download from the details screen for movie 202 stored as mkv. The download button
 * is pressed, the confirmation dialog's positive button is clicked, and the permission request
 * that follows is answered as granted, in that order. Only then is the shadow DownloadManager
 * read. It must hold one request whose source is the signed-in base URL plus
 * movie/demo/demo123/202.mkv, and whose destination is the movie name with its extension under the
 * app's Downloads folder in external storage.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.net.Uri;

import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import app.database.AppPreferences;
import app.resources3.ResourceIds;

/** Movie download: the details' download button, once confirmed and allowed, asks DownloadManager for the movie's URL into the app's Downloads folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadButtonQueuesTheMovieUrl() throws Exception {
        String base = Panel.signIn();
        AppPreferences.instance.setUserId("u1");
        StreamDataModel movie = Panel.movie("202", "Demo Car Chase", "mkv");
        MovieDetailActivity details = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("type", "movie").putExtra("model", movie)).setup().get();

        details.findViewById(ResourceIds.ll_download).performClick();
        // The dialog is shown through the main looper, so the looper is idled before
        // getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling again lets the confirmation reach the permission request before the shadow reads
        // it back.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        // Two grant results are passed, one for each permission in the request; the request count
        // is checked only after this callback.
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowDownloadManager downloads = shadowOf((DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE));
        // A count of exactly one means confirming and granting queue the download once, not twice.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(base + "movie/demo/demo123/202.mkv", request.getUri().toString());
        // The file name joins the movie name and its container, so Demo Car Chase with mkv gives
        // Demo Car Chase.mkv.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Acme Media/Downloads/Demo Car Chase.mkv")), request.getDestination());
    }
}
