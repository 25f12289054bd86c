/*
 * Stores file entries and their watch progress in the SQLite database ndplayerdatabase.db, version
 * 1, through SQLiteOpenHelper. onCreate builds two tables with identical all-TEXT columns, but
 * every read and write here uses table_audio_video. The id column is not unique, so hasEntry is
 * the check that keeps insertFile from adding a duplicate row. updateWatchTime changes a saved
 * position and getWatchTime reads it back, giving 0 when there is no match.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoDatabaseHelper extends SQLiteOpenHelper {
    
    public VideoDatabaseHelper(@NotNull Context context) {
        super(context, "ndplayerdatabase.db", null, 1);
    }


    // CODE TO UPDATE WATCHED TIME FOR VIDEO OR FILE WHICH HAVE ALREADY BEEN WATCHED
    public final int updateWatchTime(@NotNull String id, long watchTime) {
        // Returns the number of rows changed: 0 when no row has this id, more than 1 if the id is
        // duplicated. watchTime lands in a TEXT column, so it is stored as text and parsed back in
        // getWatchTime.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("watchtime", watchTime);
        return writableDatabase.update("table_audio_video",
                values, "id=?", new String[]{id});
    }

    /**
     * A null file writes nothing. No existing id is checked, so a second call with the same id
     * adds a second row.
     */
    public final void insertFile(@Nullable FileModel file) {
        if (file == null) {
            return;
        }
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            String id = file.getId();
            values.put("id", id);
            String name = file.getName();
            values.put("name", name);
            String duration = file.getDuration();
            values.put("duration", duration);
            String path = file.getPath();
            values.put("path", path);
            String type = file.getType();
            values.put("type", type);
            long watchTime = file.getWatchTime();
            values.put("watchtime", watchTime);
            String folderName = file.getFolderName();
            values.put("foldername", folderName);
            writableDatabase.insert("table_audio_video", null, values);
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            // Closing releases the helper's connection, and the next getWritableDatabase or
            // getReadableDatabase call opens it again.
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VideoDatabase", "exception" + e);
        }
    }

    public final boolean hasEntry(@NotNull String id) {
        String sql = "SELECT *FROM table_audio_video WHERE id=?";
        boolean result = false;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            Cursor cursor = readableDatabase.rawQuery(sql, new String[]{id});
            // Only the row count matters. A query error is caught and gives false, the same result
            // as a missing row.
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {    //exists
                result = true; //exists
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        // Both tables get the same columns from createTableSql, and IF NOT EXISTS leaves an
        // existing table untouched.
        db.execSQL(createTableSql("table_audio_video"));
        db.execSQL(createTableSql("table_last_time_play_video"));
    }

    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema migrations.
    }


    @NotNull
    public final String createTableSql(@NotNull String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + " (id TEXT ,name TEXT ,duration TEXT ,path TEXT ,file TEXT ,type TEXT ,watchtime TEXT ,foldername TEXT )";
    }

    /**
     * Deletes every row with this id and returns how many went, 0 when none matched.
     */
    public final int deleteById(@NotNull String id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        return writableDatabase.delete("table_audio_video", "id=?", new String[]{id});
    }

    public final long getWatchTime(@Nullable String id) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        long resultWatchTime = 0L;
        try {
            // String.valueOf turns a null id into the text null, which matches only a row with
            // that literal id. With LIMIT 1 the loop runs at most once, and no row or any
            // exception leaves the result at 0.
            Cursor cursor = readableDatabase.rawQuery("SELECT *FROM table_audio_video WHERE id=? LIMIT 1", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                do {
                    resultWatchTime = AppUtils.parseLongSafe(cursor.getString(cursor.getColumnIndex("watchtime")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultWatchTime;
    }
}
