/*
 * Stateless helpers for media lists: grid columns from screen width, byte counts as MB or GB,
 * recursive folder sizes, hh:mm:ss durations, modification dates and a video share chooser, all
 * reached through INSTANCE.
 */
package app.media.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.zenvizo.xtreamproiptv.utils.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSizeFormatter {
    /**
     * The only instance, since the constructor is private.
     */
    public static final FileSizeFormatter INSTANCE = new FileSizeFormatter();

    private FileSizeFormatter() {    }

    // One grid column per 180dp of screen width.
    public final int getColumnCount(@NotNull Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metric = resources.getDisplayMetrics();
        // Pixels divided by density give the width in dp, which is then truncated per 180 dp: 1080
        // px at density 3 is 360 dp, so 2 columns, and any width under 180 dp gives 0.
        return (int) ((metric.widthPixels / (metric.density)) / 180);
    }

    @NotNull
    public final String formatFileSize(float media) {
        float sizeInMb = media / 1024 / 1024;
        // Scaling by 100, rounding and dividing back keeps two decimals, so 1,572,864 bytes
        // becomes 1.5 MB; above 1024 MB the value is divided by 1024 once more and labelled GB.
        return sizeInMb > 1024 ?
                AppUtils.toFloat(Math.round(((float) sizeInMb / 1024) * 100.0) / (double) 100) + " GB" :
                AppUtils.toFloat(Math.round((float) sizeInMb * 100.0) / (double) 100) + " MB";
    }

    public final long getDirectorySize(@NotNull File dir) {
        long size = 0L;
        if (dir.exists()) {
            int i = 0;
            File[] files = dir.listFiles();
            int length = files == null ? 0 : files.length;
            while (i < length) {
                // Recursion adds up the lengths of every file below dir, and a dir that does not
                // exist yields 0.
                size += files[i].isDirectory() ? getDirectorySize(files[i]) : files[i].length();
                ++i;
            }
        }
        return size;
    }

    @SuppressLint("DefaultLocale")
    @NotNull
    public final String formatDuration(@Nullable String videoDurationInMillis) {
        // Null or empty input gives an empty string; otherwise "3725000" yields 1 hour, 62 - 60 =
        // 2 minutes and 3725 - 3720 = 5 seconds, printed as 01:02:05.
        return videoDurationInMillis == null || videoDurationInMillis.length() == 0 ? "" :
                String.format(
                        "%02d:%02d:%02d",
                        new Object[]{TimeUnit.MILLISECONDS.toHours((long) AppUtils.parseIntSafe(videoDurationInMillis)),
                                TimeUnit.MILLISECONDS.toMinutes((long) AppUtils.parseIntSafe(videoDurationInMillis)) -
                                TimeUnit.HOURS.toMinutes(
                                        TimeUnit.MILLISECONDS.toHours((long) AppUtils.parseIntSafe(videoDurationInMillis))
                                ),
                                TimeUnit.MILLISECONDS.toSeconds((long) AppUtils.parseIntSafe(videoDurationInMillis)) -
                                TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes((long) AppUtils.parseIntSafe(videoDurationInMillis))
                                )}
                );
    }

    @NotNull
    public final String getFileDate(@Nullable String filePath) {
        String date = "";
        try {
            File file = new File(filePath);
            // Uses a 12-hour clock with AM/PM in the default locale; any exception, such as one
            // from a null path, is printed and the empty result is returned.
            date = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault()).format(file.lastModified());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public final void shareVideoFile(@NotNull Context context, @Nullable String filePath) {
        try {
            // The file is shared through the app's FileProvider with a read grant. Any failure to
            // map the path or launch the chooser is only printed, so callers get no signal that
            // sharing did not start.
            Uri picUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, picUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, "Share Video File"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
