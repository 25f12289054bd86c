/*
 * Keeps a local SQLite store of downloaded categories and streams, plus each user's favourites and
 * playlists, on top of SQLiteOpenHelper, with table names and most SQL text taken from SqlQueries.
 * Writers insert a whole list inside one transaction. Readers turn each cursor row into a model
 * through readStreamModel. A type string from the caller picks the table, the query and which
 * columns are written or read. Most public methods fetch a handle from the helper and close it
 * before returning, and several also keep it in the database field that close() closes; the
 * databaseEnabled flag, read from PlayerSettings, gates stream inserts and empties list queries.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.PlayerSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.BackupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SQLite helper for cached streams, categories, favourites and user playlists.
 */
public final class StreamDbHelper extends SQLiteOpenHelper {
    /**
     * Context used by onUpgrade to clear stored data through BackupManager; when it is null the
     * upgrade falls back to resetDatabase instead.
     */
    @Nullable
    private Context context;
    /**
     * Last handle stored by onCreate, resetDatabase, the existence checks and the playlist
     * deletes; close() and several finally blocks close whatever it holds at that moment.
     */
    @Nullable
    private SQLiteDatabase database;
    /**
     * When false, insertStreams writes no rows and queryStreams returns an empty list, though both
     * still run their transactions; it is read once here and read again in onCreate.
     */
    private boolean databaseEnabled;

    /**
     * Database file name and schema version 2 are fixed here; a stored version below 2 makes the
     * framework call onUpgrade, which clears data instead of migrating it.
     */
    public StreamDbHelper(@Nullable Context context) {
        super(context, "stream_databases.db", null, 2);
        this.context = context;
        this.databaseEnabled = PlayerSettings.getDataBase();
    }

    /**
     * Creates one category table, five tables that share the stream schema (movies, series, live,
     * favourites, backdrops), and the playlist category and playlist stream tables. The reset and
     * drop methods call this again after dropping tables, so it re-issues the create for all eight
     * tables each time; if one of them throws, the caller's catch prints the error and the creates
     * after it don't run.
     */
    @Override
    public void onCreate(@NotNull SQLiteDatabase sqLiteDatabase) {
        database = sqLiteDatabase;

        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createCategoryTable("table_categories"));
        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createStreamTable("table_movies_stream"));
        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createStreamTable("table_series_stream"));
        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createStreamTable("table_live_stream"));
        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createStreamTable("table_favorite"));
        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createStreamTable("table_back_drop"));
        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createUserCategoryTable("table_playlist_categories"));
        sqLiteDatabase.execSQL(SqlQueries.INSTANCE.createPlaylistStreamTable("table_playlist_stream"));

        // Refreshes the flag, so a setting changed since construction takes effect once the schema
        // is built or rebuilt.
        databaseEnabled = PlayerSettings.getDataBase();
    }

    @Override
    public void onUpgrade(@NotNull SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only upgrades from version 1 do anything: the old data is thrown away rather than
        // converted, and any exception is printed so the upgrade itself doesn't fail.
        if (oldVersion < 2) {
            try {
                // With a context the clearing goes through BackupManager; without one the tables
                // are dropped and rebuilt on the handle the framework passed in, which is stored
                // first so resetDatabase uses it instead of asking for a new one.
                if (context != null) {
                    BackupManager.instance.clearAllData(context);
                } else {
                    database = sqLiteDatabase;
                    resetDatabase();
                    AppUtils.logout(context);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void close() {
        // Closes the handle kept in the database field, then lets the superclass close the
        // helper's own handle; the two may be the same object.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Drops only the backdrop table and rebuilds it through onCreate, leaving cached streams,
     * categories and user data untouched.
     */
    public void resetBackdropTable() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_back_drop");
            onCreate(sqLiteDatabase);
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }
    }

    /**
     * The type is mapped to a table by SqlQueries.getTableName, so any type that name maps to a
     * stream table (favourites and playlists included) can be emptied this way.
     */
    public void dropTable(@NotNull String type) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SqlQueries.INSTANCE.getTableName(type));
            onCreate(sqLiteDatabase);
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }
    }

    /**
     * Drops the five cached tables (movies, series, live, categories, backdrops) but keeps
     * favourites and both playlist tables, so user data outlives a catalogue refresh.
     */
    public void resetTables() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_movies_stream");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_series_stream");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_live_stream");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_categories");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_back_drop");
            onCreate(sqLiteDatabase);
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }
    }

    /**
     * Drops all eight tables, user data included, then rebuilds them. It reuses the handle in the
     * database field when one is set, which is how onUpgrade makes it work on the framework's
     * handle, and opens a writable one otherwise.
     */
    public void resetDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }

        try {
            if (database != null) {
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_movies_stream");
                }
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_series_stream");
                }
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_live_stream");
                }
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_categories");
                }
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_back_drop");
                }
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_playlist_stream");
                }
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_playlist_categories");
                }
                if (database != null) {
                    database.execSQL("DROP TABLE IF EXISTS table_favorite");
                }
                onCreate(database);
            }
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Inserts a whole category list in one transaction and returns the row id of the last insert,
     * or -1 when the list is null or empty or that insert fails. If an exception interrupts the
     * loop, setTransactionSuccessful is skipped and endTransaction rolls back every row of the
     * batch.
     */
    public long insertCategories(@Nullable List<CategoryModel> categories, @Nullable String type, boolean fromUserData) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String userId = AppPreferences.instance.getUserId();

        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        }

        ContentValues values;
        long rowId = -1;
        // The table comes from the type, so playlist types write to the playlist category table
        // and other types to the shared category table.
        String tableName = SqlQueries.INSTANCE.getCategoryTableName(type);

        try {
            // One ContentValues is reused for every row. The type stays the same for the whole
            // call, so each pass puts the same keys and overwrites the previous row's values.
            values = new ContentValues();

            boolean listIsEmpty = categories == null || categories.isEmpty();
            if (!listIsEmpty) {
                int index = 0;
                for (int size = categories.size(); index < size; index++) {
                    CategoryModel model = categories.get(index);

                    values.put("category_id", model.getCategoryId());
                    values.put("category_name", model.getCategoryName());

                    // Playlist types keep an owner: with fromUserData the model's own user id is
                    // stored, otherwise the current user's id. The m3u login type keeps each
                    // model's category type. Any other type is stored as the category type itself;
                    // for example type "live" gives category_type "live" on every row.
                    if (type != null) {
                        switch (type) {
                            case "playlist": {
                                values.put("userid", fromUserData ? model.getUserId() : userId);
                                values.put("category_type", model.getCategoryType());
                                break;
                            }

                            case "playlist_category": {
                                values.put("userid", fromUserData ? model.getUserId() : userId);
                                values.put("category_type", model.getCategoryType());
                                break;
                            }

                            case "xtream code m3u": {
                                values.put("category_type", model.getCategoryType());
                                break;
                            }

                            default: {
                                values.put("category_type", type);
                                break;
                            }
                        }
                    } else {
                        values.put("category_type", type);
                    }

                    if (sqLiteDatabase != null) {
                        rowId = sqLiteDatabase.insert(tableName, null, values);
                    }
                }
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return rowId;
    }

    // Default-argument bridge: when mask bit 4 is set, fromUserData falls back to false.
    public static long insertStreams$default(StreamDbHelper helper, ArrayList<StreamDataModel> streams, String type,
                                             boolean fromUserData, int mask, Object marker) {
        return helper.insertStreams(streams, type, (mask & 4) != 0 ? false : fromUserData);
    }

    /**
     * Writes a whole stream list into the table for type within one transaction and returns the
     * last row id, or -1 when nothing is inserted. When databaseEnabled is false the loop still
     * builds every row but inserts none, and the empty transaction is still committed.
     */
    public long insertStreams(@Nullable ArrayList<StreamDataModel> streams, @NotNull String type, boolean fromUserData) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        }

        ContentValues values;
        String userId = AppPreferences.instance.getUserId();
        long rowId = -1;
        String tableName = SqlQueries.INSTANCE.getTableName(type);

        try {
            values = new ContentValues();

            // The null check guards the loop, so a null or empty list commits an empty transaction
            // and returns -1.
            int streamCount = streams == null ? 0 : streams.size();
            if (streams != null && !streams.isEmpty()) {
                for (int index = 0; index < streamCount; index++) {
                    StreamDataModel model = streams.get(index);

                    // The ContentValues is reused across rows. The table-specific keys below
                    // depend only on tableName, which is fixed for the call, so every row carries
                    // the same key set.
                    values.put("num", model.getNum());
                    values.put("name", model.getName());
                    values.put("stream_id", model.getStreamId());
                    values.put("series_id", model.getSeriesId());
                    values.put("stream_icon", model.getStreamIcon());
                    values.put("added", model.getAdded());
                    values.put("plot", model.getPlot());
                    values.put("casts", model.getCast());
                    values.put("director", model.getDirector());
                    values.put("genre", model.getGenre());
                    values.put("releaseDate", model.getReleaseDate());
                    values.put("rating", model.getRating());
                    values.put("rating_based_star", model.getRating5Based());
                    values.put("youtube_trailer", model.getYoutubeTrailer());
                    values.put("actors", model.getActors());
                    values.put("cover", model.getCover());
                    values.put("cover_big", model.getCoverBig());
                    values.put("description", model.getDescription());
                    values.put("duration", model.getDuration());
                    // The model's temporary category value is stored in backdrop_path, and
                    // readStreamModel reads it back into the same field.
                    values.put("backdrop_path", model.getTempCategory());
                    values.put("last_modified", model.getLastModified());
                    values.put("movie_image", model.getMovieImage());
                    // With fromUserData the owner stored with each row is the model's own user id,
                    // otherwise the logged-in user's id.
                    values.put("userid", fromUserData ? model.getUserId() : userId);
                    values.put("epg_channel_id", model.getEpgChannelId());
                    values.put("container_extension", model.getContainerExtension());
                    // A null category id is stored as the fixed text "-2", so the column is never
                    // null for rows written here.
                    values.put("category_id", model.getCategoryId() != null
                        ? model.getCategoryId()
                        : "-2");
                    // every stream table has the column: the stream menu reads it from favourites and playlists too
                    values.put("tv_archive", model.getTvArchive());

                    // Series and playlist tables also store the category name, and playlist rows
                    // store the playlist they belong to, which isInPlaylist and
                    // deletePlaylistCategory match on.
                    switch (tableName) {
                        case "table_live_stream": {
                            values.put("tv_archive", model.getTvArchive());
                            break;
                        }

                        case "table_series_stream": {
                            values.put("category_name", model.getCategoryName());
                            break;
                        }

                        case "table_playlist_stream": {
                            values.put("category_name", model.getCategoryName());
                            values.put("playlist_category_id", model.getPlaylistCategoryId());
                            break;
                        }

                        default: {
                            break;
                        }
                    }

                    // Radio and user-created channels are stored as live streams.
                    String streamType = model.getStreamType();
                    // For example a model with stream type "radio_streams" saved under type "live"
                    // gets stream_type "live", which is why getLiveStreamByNumber's filter on
                    // 'live' also finds radio channels. Any other non-null type is kept as it is.
                    if (streamType != null) {
                        switch (streamType) {
                            case "radio":
                            case "created_live":
                            case "radio_streams": {
                                streamType = "live";
                                break;
                            }

                            default: {
                                streamType = model.getStreamType();
                                if (streamType == null) {
                                    streamType = type;
                                }
                                break;
                            }
                        }
                    } else {
                        // A model without a stream type takes the type the caller passed in.
                        streamType = type;
                    }

                    values.put("stream_type", streamType);
                    if (databaseEnabled && sqLiteDatabase != null) {
                        rowId = sqLiteDatabase.insert(tableName, null, values);
                    }
                }
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return rowId;
    }

    /**
     * Builds one of several category queries from type and modelType, reads every row inside a
     * transaction, and returns the list, which is empty when nothing matches. If a column is
     * missing or the query fails, the exception is printed and the rows read so far are returned.
     */
    @NotNull
    public ArrayList<CategoryModel> getCategories(@NotNull String type, @Nullable String modelType) {
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        }

        String selectQuery;
        String[] selectionArgs = null;
        switch (type) {
            // Both archive types read the live categories, since archived programmes are listed
            // under live channels.
            case "tv_archive":
            case "tv_archive_category": {
                selectQuery = "SELECT * FROM table_categories WHERE category_type ='live'";
                break;
            }
            case "playlist":
            case "playlist_category": {
                // "all" returns playlist categories for every user with no filter. "live", "movie"
                // and "series" narrow to the current user and that category type. Any other value,
                // or null, returns all of the current user's playlists.
                if (modelType != null) {
                    switch (modelType) {
                        case "all":
                            selectQuery = "SELECT * FROM table_playlist_categories";
                            break;
                        case "live":
                        case "movie":
                        case "series":
                            selectQuery = "SELECT * FROM table_playlist_categories WHERE userid=? AND category_type=?";
                            selectionArgs = new String[]{String.valueOf(AppPreferences.instance.getUserId()), modelType};
                            break;
                        default:
                            selectQuery = "SELECT * FROM table_playlist_categories WHERE userid=?";
                            selectionArgs = new String[]{String.valueOf(AppPreferences.instance.getUserId())};
                            break;
                    }
                } else {
                    selectQuery = "SELECT * FROM table_playlist_categories WHERE userid=?";
                    selectionArgs = new String[]{String.valueOf(AppPreferences.instance.getUserId())};
                }
                break;
            }

            default: {
                // The default case matches category_type against type exactly, which pairs with
                // insertCategories storing type as the category type for non-playlist lists.
                selectQuery = "SELECT * FROM table_categories WHERE category_type =?";
                selectionArgs = new String[]{type};
                break;
            }
        }

        Log.i("query", type + " " + selectQuery);
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, selectionArgs) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CategoryModel categoryModel = new CategoryModel();
                    // Only playlist categories carry an owner column to read; other category rows
                    // leave the model's user id unset.
                    switch (type) {
                        case "playlist_category":
                        case "playlist": {
                            categoryModel.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                            break;
                        }

                        default: {
                            break;
                        }
                    }

                    categoryModel.setCategoryType(cursor.getString(cursor.getColumnIndex("category_type")));
                    categoryModel.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
                    categoryModel.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                    categoryModels.add(categoryModel);
                } while (cursor != null && cursor.moveToNext());
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return categoryModels;
    }

    /**
     * Runs the list query that SqlQueries builds from category, type and page token, with no bound
     * arguments, and maps every row through readStreamModel.
     */
    @NotNull
    public ArrayList<StreamDataModel> queryStreams(@Nullable String categoryId, @NotNull String type, @Nullable String pageToken) {
        ArrayList<StreamDataModel> streamDataModels = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        }

        String selectQuery = SqlQueries.INSTANCE.buildListQuery(categoryId, type, pageToken);
        Log.i("query", type + " " + selectQuery);
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, null) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    streamDataModels.add(readStreamModel(cursor, type));
                } while (cursor != null && cursor.moveToNext());
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
            }

            // The rows are read first and then discarded, so with the cache setting off callers
            // always get an empty list even if the tables hold old data.
            if (!databaseEnabled) {
                streamDataModels.clear();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return streamDataModels;
    }

    /**
     * Returns true when the preview query returns at least one row. Any exception is swallowed and
     * counts as no rows, giving false. The handle is kept in the shared database field before it
     * is closed.
     */
    public boolean hasStreams(@Nullable String categoryId, @NotNull String type, @NotNull String streamType) {
        database = this.getReadableDatabase();
        String selectQuery = SqlQueries.INSTANCE.buildPreviewQuery(categoryId, type, streamType);

        int rowCount = 0;
        Cursor cursor = null;
        try {
            cursor = database != null ? database.rawQuery(selectQuery, null) : null;
            rowCount = cursor != null ? cursor.getCount() : 0;
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }

        return rowCount > 0;
    }

    /**
     * Returns the recently added list for type, or null rather than an empty list when the query
     * or a column read throws. Callers must treat null and empty differently.
     */
    @Nullable
    public ArrayList<StreamDataModel> getStreams(@NotNull String type) {
        ArrayList<StreamDataModel> streamDataModels = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        String selectQuery = SqlQueries.INSTANCE.buildRecentlyAddedQuery(type);

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, null) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    streamDataModels.add(readStreamModel(cursor, type));
                } while (cursor.moveToNext());
            }
            return streamDataModels;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads at most the rows the paged query built from localLimit allows. It returns an empty
     * list when nothing matches and null when an exception occurs, in which case the transaction
     * is not marked successful.
     */
    @Nullable
    public ArrayList<StreamDataModel> getStreamsByQuery(@Nullable String categoryId, @NotNull String type, int localLimit,
                                                        @NotNull String streamType) {
        ArrayList<StreamDataModel> streamDataModels = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        }

        String selectQuery = SqlQueries.INSTANCE.buildPagedQuery(categoryId, type, localLimit, streamType);
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, null) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    streamDataModels.add(readStreamModel(cursor, type));
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return streamDataModels;
    }

    /**
     * Deletes one stream of the current user from the table for type and returns the number of
     * rows removed, or 0 on a SQLiteException. A null streamId is bound as the text "null".
     */
    public int deleteStreams(@Nullable String streamId, @Nullable String streamType, @NotNull String type) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String tableName = SqlQueries.INSTANCE.getTableName(type);
        int rowsDeleted = 0;

        try {
            // Series rows are matched by series_id, except under the m3u login type, where series
            // are keyed by stream_id like every other stream type; hasStream uses the same rule.
            String idKey = streamType != null && streamType.equals("series")
                && !Objects.equals(AppPreferences.instance.getLoginType(), "xtream code m3u")
                ? "series_id"
                : "stream_id";

            return sqLiteDatabase.delete(tableName, idKey + "=? AND userid=?",
                new String[]{String.valueOf(streamId), String.valueOf(AppPreferences.instance.getUserId())});
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }
        return rowsDeleted;
    }

    /**
     * Removes the current user's favourites, playlist categories and playlist streams, but no
     * cached catalogue rows. Each delete overwrites rowsDeleted, so the result is the
     * playlist-stream count alone, or -1 if an exception is thrown before any delete completes.
     */
    public int deleteUserData() {
        String userId = AppPreferences.instance.getUserId();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int rowsDeleted = -1;
        String[] selectionArgs = {String.valueOf(userId)};

        try {
            rowsDeleted = sqLiteDatabase.delete("table_favorite", "userid = ?", selectionArgs);
            rowsDeleted = sqLiteDatabase.delete("table_playlist_categories", "userid = ?", selectionArgs);
            rowsDeleted = sqLiteDatabase.delete("table_playlist_stream", "userid = ?", selectionArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return rowsDeleted;
    }

    /**
     * Renames a playlist category of the current user matched by category id. It returns true only
     * when at least one row changed, and false both when nothing matches and when an exception is
     * swallowed.
     */
    public boolean updatePlaylistCategory(@NotNull CategoryModel model) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        boolean updated = false;
        try {
            ContentValues values = new ContentValues();
            values.put("category_name", model.getCategoryName());
            int rowsUpdated = sqLiteDatabase.update("table_playlist_categories", values,
                "userid=? AND category_id=?",
                new String[]{String.valueOf(AppPreferences.instance.getUserId()), String.valueOf(model.getCategoryId())});
            if (rowsUpdated > 0) {
                updated = true;
            }
        } catch (Exception ignored) {
        } finally {
            sqLiteDatabase.close();
        }
        return updated;
    }

    /**
     * Checks whether the current user already has a playlist with exactly this name. LIMIT 1 keeps
     * the count at 0 or 1, and a SQLiteException leaves it 0, so a failed check reports that no
     * playlist exists.
     */
    public boolean hasPlaylist(@NotNull String playlistName) {
        String selectQuery = "SELECT *FROM table_playlist_categories WHERE userid=? AND category_name=? LIMIT 1";
        String[] selectionArgs = {String.valueOf(AppPreferences.instance.getUserId()), playlistName};

        int rowCount = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            database = sqLiteDatabase;
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, selectionArgs) : null;
            if (cursor != null) {
                cursor.moveToFirst();
            }
            rowCount = cursor != null ? cursor.getCount() : 0;
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return rowCount > 0;
    }

    /**
     * Looks for one stream of the current user in the table for type, picking the id column by the
     * same series and login rule as deleteStreams. The model may be null: its id is then bound as
     * the text "null", and the stream_id query is used.
     */
    public boolean hasStream(@Nullable StreamDataModel model, @NotNull String type) {
        String userId = AppPreferences.instance.getUserId();
        String selectQuery;
        String idValue;
        String table = SqlQueries.INSTANCE.getTableName(type);

        Cursor cursor = null;
        String streamType = model != null ? model.getStreamType() : null;

        if (streamType != null && streamType.equals("series")
            && !Objects.equals(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
            selectQuery = "SELECT * FROM " + table + " WHERE series_id=? AND userid=? LIMIT 1";
            idValue = model != null ? model.getSeriesId() : null;
        } else {
            selectQuery = "SELECT * FROM " + table + " WHERE stream_id=? AND userid=? LIMIT 1";
            idValue = model != null ? model.getStreamId() : null;
        }
        String[] selectionArgs = {String.valueOf(idValue), String.valueOf(userId)};

        // A failed lookup is reported as a match.
        boolean exists = true;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            database = sqLiteDatabase;
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, selectionArgs) : null;
            if (cursor != null) {
                cursor.moveToFirst();
            }
            int rowCount = cursor != null ? cursor.getCount() : 0;
            exists = rowCount > 0;
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return exists;
    }

    /**
     * Tells whether a stream is already stored in a given playlist of the current user; the user
     * id and the playlist's category id are always part of the match.
     */
    public boolean isInPlaylist(@Nullable StreamDataModel model, @NotNull CategoryModel categoryModel) {
        String userId = AppPreferences.instance.getUserId();
        String selectQuery;
        String idValue;
        Cursor cursor = null;
        String streamType = model != null ? model.getStreamType() : null;

        // Series under the m3u login type are matched by stream_id and other series by series_id;
        // every non-series type, and a null model, uses stream_id.
        if (streamType != null && streamType.equals("series")) {
            if (Objects.equals(AppPreferences.instance.getLoginType(), "xtream code m3u")) {
                selectQuery = "SELECT * FROM table_playlist_stream WHERE stream_id=? AND userid=? AND "
                    + "playlist_category_id=?  LIMIT 1";
                idValue = model != null ? model.getStreamId() : null;
            } else {
                selectQuery = "SELECT * FROM table_playlist_stream WHERE series_id=? AND userid=? AND "
                    + "playlist_category_id=? LIMIT 1";
                idValue = model != null ? model.getSeriesId() : null;
            }
        } else {
            selectQuery = "SELECT * FROM table_playlist_stream WHERE stream_id=? AND userid=? AND "
                + "playlist_category_id=? LIMIT 1";
            idValue = model != null ? model.getStreamId() : null;
        }
        String[] selectionArgs = {String.valueOf(idValue), String.valueOf(userId),
            String.valueOf(categoryModel.getCategoryId())};

        // A failed lookup is reported as a match.
        boolean exists = true;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            database = sqLiteDatabase;
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, selectionArgs) : null;
            if (cursor != null) {
                cursor.moveToFirst();
            }
            int rowCount = cursor != null ? cursor.getCount() : 0;
            exists = rowCount > 0;
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return exists;
    }

    /**
     * Removes a playlist category and then the streams stored under it; the same two arguments
     * (category id, then user id) fit both where clauses. The result counts only the deleted
     * stream rows, and a SQLiteException gives 0. The two deletes run without a transaction, so
     * the first stays done if the second fails.
     */
    public int deletePlaylistCategory(@Nullable String categoryId) {
        String userId = AppPreferences.instance.getUserId();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        database = sqLiteDatabase;
        int rowsDeleted = 0;
        String[] selectionArgs = {String.valueOf(categoryId), String.valueOf(userId)};

        try {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.delete("table_playlist_categories", "category_id=? AND userid=?", selectionArgs);
            }

            if (database != null) {
                rowsDeleted = database.delete("table_playlist_stream", "playlist_category_id=? AND userid=?",
                    selectionArgs);
            }
        } catch (SQLiteException sqLiteException) {
            return 0;
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return rowsDeleted;
    }

    /**
     * Deletes the current user's playlist streams whose category_id column equals categoryId, and
     * returns the number removed. It returns 0 if the handle is null or any exception is
     * swallowed.
     */
    public int deletePlaylistStreams(@Nullable String categoryId) {
        String userId = AppPreferences.instance.getUserId();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        database = sqLiteDatabase;
        int rowsDeleted = 0;
        if (sqLiteDatabase != null) {
            try {
                rowsDeleted = sqLiteDatabase.delete("table_playlist_stream", "userid=? AND category_id=?",
                    new String[]{String.valueOf(userId), String.valueOf(categoryId)});
            } catch (Exception ignored) {
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return rowsDeleted;
    }

    /**
     * Deletes every cached category of one type from the shared category table. It returns true
     * only when at least one row was removed; zero rows and an exception both give false.
     */
    public boolean deleteCategories(@NotNull String type) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            boolean deleted = true;
            int rowsDeleted = sqLiteDatabase != null
                ? sqLiteDatabase.delete("table_categories", "category_type=?", new String[]{type})
                : 0;
            if (rowsDeleted <= 0) {
                deleted = false;
            }

            return deleted;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }
        return false;
    }

    /**
     * Finds a live channel by its channel number, compared as text against num. LIMIT 1 means the
     * loop runs at most once, so the result is the single match or null when there is none or the
     * query throws.
     */
    @Nullable
    public StreamDataModel getLiveStreamByNumber(@NotNull String channelNumber) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        }

        String selectQuery = "SELECT * FROM table_live_stream WHERE num=? AND stream_type='live' LIMIT 1";

        StreamDataModel liveStreamModel = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase != null ? sqLiteDatabase.rawQuery(selectQuery, new String[]{channelNumber}) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    liveStreamModel = readStreamModel(cursor, "live");
                } while (cursor.moveToNext());
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return liveStreamModel;
    }

    /**
     * Maps the current cursor row to a model without moving the cursor. getColumnIndex returns -1
     * for a missing column, and the read that follows then throws, so every table read through
     * here must have all the columns listed. A null stream id or series id becomes an empty
     * string, so callers comparing ids never see null for those two.
     */
    private StreamDataModel readStreamModel(Cursor cursor, String type) {
        StreamDataModel model = new StreamDataModel();
        String num = cursor.getString(cursor.getColumnIndex("num"));
        // num is stored as text and turned back into a number by AppUtils.parseNumber.
        model.setNum(AppUtils.parseNumber(num));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setStreamType(cursor.getString(cursor.getColumnIndex("stream_type")));
        String streamId = cursor.getString(cursor.getColumnIndex("stream_id"));
        model.setStreamId(streamId == null ? "" : streamId);
        String seriesId = cursor.getString(cursor.getColumnIndex("series_id"));
        model.setSeriesId(seriesId == null ? "" : seriesId);
        model.setStreamIcon(cursor.getString(cursor.getColumnIndex("stream_icon")));
        model.setAdded(cursor.getString(cursor.getColumnIndex("added")));
        model.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
        model.setContainerExtension(cursor.getString(cursor.getColumnIndex("container_extension")));
        model.setActors(cursor.getString(cursor.getColumnIndex("actors")));
        model.setCast(cursor.getString(cursor.getColumnIndex("casts")));
        model.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        model.setDirector(cursor.getString(cursor.getColumnIndex("director")));
        model.setPlot(cursor.getString(cursor.getColumnIndex("plot")));
        model.setYoutubeTrailer(cursor.getString(cursor.getColumnIndex("youtube_trailer")));
        model.setTempCategory(cursor.getString(cursor.getColumnIndex("backdrop_path")));
        model.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
        model.setReleaseDate(cursor.getString(cursor.getColumnIndex("releaseDate")));
        model.setRating(cursor.getString(cursor.getColumnIndex("rating")));
        model.setCover(cursor.getString(cursor.getColumnIndex("cover")));
        model.setCoverBig(cursor.getString(cursor.getColumnIndex("cover_big")));
        model.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
        model.setMovieImage(cursor.getString(cursor.getColumnIndex("movie_image")));
        model.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
        model.setEpgChannelId(cursor.getString(cursor.getColumnIndex("epg_channel_id")));
        model.setTvArchive(cursor.getString(cursor.getColumnIndex("tv_archive")));

        // Only favourite and playlist rows carry an owner (and playlists a playlist id).
        switch (type) {
            case "playlist":
            case "playlist_category":
                model.setPlaylistCategoryId(cursor.getString(cursor.getColumnIndex("playlist_category_id")));
                break;
            case "favourite":
                break;
            default:
                return model;
        }

        String rowUserId = cursor.getString(cursor.getColumnIndex("userid"));
        // A null owner in the row becomes an empty string, like the ids above.
        model.setUserId(rowUserId == null ? "" : rowUserId);
        return model;
    }
}
