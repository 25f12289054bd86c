package com.zenvizo.xtreamproiptv.utils;

import android.os.Environment;

import java.io.File;

/** The folders and files on the device's storage that backups and recordings use. */
public final class BackupPathUtils {
    private static final String BACKUP_FILE = "backup.dev";

    private BackupPathUtils() {
    }

    /** The backup folder, created when missing. */
    public static String getBackupDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Backup");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getBackupFilePath() {
        return new File(getBackupDirectory(), BACKUP_FILE).getAbsolutePath();
    }

    /** Where a backup is written, as shown to the user. */
    public static String getBackUpPath() {
        return getBackupFilePath();
    }

    /** The backup file that a restore reads unless another is chosen. */
    public static String getRestorePath() {
        return getBackupFilePath();
    }

    /** The recordings folder. */
    public static String getBackupPath() {
        return new File(Environment.getExternalStorageDirectory(), "Recording").getAbsolutePath();
    }
}
