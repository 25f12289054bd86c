/*
 * Keeps a per-user history of recently watched items in a local SQLite file, with one table for
 * movies and other stream types and one for series episodes. Callers insert entries, update their
 * watch position, look them up, list them and delete them. Most queries filter by the user id read
 * from AppPreferences at call time; the "all" listings do not. Each single insert first trims the
 * user's oldest rows and then takes an id one above the table maximum, so listings ordered by id
 * descending put the newest entry first. Most methods open a connection through the helper, keep
 * it in a shared field and close it before returning.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extending SQLiteOpenHelper lets the framework run onCreate when the file is first opened and
 * onUpgrade when the stored schema version is below the one passed to super.
 */
public final class RecentWatchDb extends SQLiteOpenHelper {
    /**
     * Holds the connection opened by the current call so that its finally block can close that
     * connection. Each method reassigns it, so nothing should rely on it staying open between
     * calls.
     */
    @Nullable
    private SQLiteDatabase database;

    /**
     * The schema version 2 given here is what onUpgrade compares oldVersion against; raising it
     * makes every existing file go through onUpgrade on its next open.
     */
    public RecentWatchDb(@Nullable Context context) {
        super(context, "recent_watch_databases.db", null, 2);
    }

    // The reads list the newest row first by id, so each insert takes the next one.
    private static long nextId(SQLiteDatabase db, String table) {
        // IFNULL turns the NULL from an empty table into 0, so the first row gets id 1. With ids
        // 3, 7 and 9 present, the next id is 10. The query runs on the caller's connection, inside
        // the caller's transaction.
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 0) + 1 FROM " + table, null);
    }

    /**
     * Maps a stream model onto the movie table's columns. The caller passes the user id
     * separately, so a single insert can stamp the current user while a bulk insert keeps each
     * model's own user.
     */
    private final ContentValues buildStreamValues(StreamDataModel model, String userid) {
        ContentValues values = new ContentValues();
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
        // The backdrop_path column carries the model's temp category, and movieFromCursor reads
        // that column back into tempCategory, so the value survives a round trip.
        values.put("backdrop_path", model.getTempCategory());
        values.put("last_modified", model.getLastModified());
        values.put("movie_image", model.getMovieImage());
        values.put("userid", userid);
        values.put("epg_channel_id", model.getEpgChannelId());
        values.put("container_extension", model.getContainerExtension());
        String categoryId = model.getCategoryId();
        // A null category is stored as "-2" rather than NULL.
        values.put("category_id", categoryId != null ? categoryId : "-2");
        String streamType = model.getStreamType();
        // A null stream type is stored as "movie". This keeps the row visible to type-filtered
        // queries such as countMovies("movie") and getMovies("movie").
        values.put("stream_type", streamType != null ? streamType : "movie");
        values.put("watchtime", model.getWatchtime());
        return values;
    }

    // Keeps at most 20 live entries or 50 entries of any other stream type.
    private final void trimMovies(String type) {
        // The count is for the current user and this type only. Example: with 50 "movie" rows
        // stored, count is 50, which meets the limit, so one row is deleted and the insert that
        // follows brings the total back to 50.
        int limit = "live".equals(type) ? 20 : 50;
        int count = countMovies(type);
        // Only one row is removed per call, so a table already above the limit shrinks by one per
        // insert rather than dropping straight to the limit.
        if (count >= limit) {
            deleteOldestMovie(type);
        }
    }

    /**
     * Applies the same rule to episodes with a single limit of 50 per user, counted across all
     * series.
     */
    private final void trimSeries() {
        int limit = 50;
        int count = countSeries();
        if (count >= limit) {
            deleteOldestSeries();
        }
    }

    /**
     * Removes the current user's episode row with the smallest id, which is the oldest because ids
     * only grow through nextId.
     */
    private final void deleteOldestSeries() {
        Cursor cursor = null;
        try {
            this.database = this.getReadableDatabase();
            String userId = String.valueOf(AppPreferences.instance.getUserId());
            String query = "SELECT *FROM table_series_recent_watch WHERE userid=? ORDER BY id ASC LIMIT 1";
            cursor = this.database != null ? this.database.rawQuery(query, new String[]{userId}) : null;
            if (cursor != null && cursor.moveToFirst()) {
                // The id is read from the selected row and the delete also matches on userid, so
                // only that one row of the current user is removed.
                String id = cursor.getString(cursor.getColumnIndex("id"));
                SQLiteDatabase db = this.database;
                if (db != null) {
                    db.delete("table_series_recent_watch", "id=? AND userid=?", new String[]{id, userId});
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so trimming never stops the insert that follows it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing here means the caller must open its own connection after this method
            // returns.
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Finds the oldest row of the given stream type for the current user and deletes it by id.
     */
    private final void deleteOldestMovie(String type) {
        Cursor cursor;
        this.database = this.getReadableDatabase();
        cursor = null;
        try {
            String userId = String.valueOf(AppPreferences.instance.getUserId());
            String query = "SELECT *FROM table_movie_recent_watch WHERE userid=? AND stream_type=? ORDER BY id ASC LIMIT 1";
            cursor = this.database != null ? this.database.rawQuery(query, new String[]{userId, type}) : null;
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                SQLiteDatabase db = this.database;
                if (db != null) {
                    db.delete("table_movie_recent_watch", "id=? AND userid=?", new String[]{id, userId});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Counts the current user's episode rows by selecting them and reading the cursor's row count.
     */
    private final int countSeries() {
        Cursor cursor;
        String query = "SELECT *FROM table_series_recent_watch WHERE userid=?";
        Log.i("query", " " + query);
        cursor = null;
        try {
            this.database = this.getReadableDatabase();
            int count;
            cursor = this.database != null
                    ? this.database.rawQuery(query, new String[]{String.valueOf(AppPreferences.instance.getUserId())})
                    : null;
            if (cursor != null) {
                cursor.moveToFirst();
            }
            count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }
            // The finally block still closes the cursor and the connection after this return value
            // is computed.
            return count;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
        // Reached only when an SQLiteException was caught, so a failed count reads as 0 and
        // trimSeries then deletes nothing.
        return 0;
    }

    /**
     * Builds a stream model from the current cursor row. The cursor must already be positioned on
     * a row; this method does not move it.
     */
    private final StreamDataModel movieFromCursor(Cursor cursor) {
        StreamDataModel model = new StreamDataModel();
        String num = cursor.getString(cursor.getColumnIndex("num"));
        model.setNum(AppUtils.stringToInt(num));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setStreamType(cursor.getString(cursor.getColumnIndex("stream_type")));
        String streamId = cursor.getString(cursor.getColumnIndex("stream_id"));
        // A NULL stream_id or series_id becomes an empty string, so callers receive non-null ids.
        model.setStreamId(streamId != null ? streamId : "");
        String seriesId = cursor.getString(cursor.getColumnIndex("series_id"));
        model.setSeriesId(seriesId != null ? seriesId : "");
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
        model.setWatchtime(cursor.getString(cursor.getColumnIndex("watchtime")));
        String userId = cursor.getString(cursor.getColumnIndex("userid"));
        model.setUserId(userId != null ? userId : "");
        return model;
    }

    /**
     * Builds an episode model from the current row. The episode_id column becomes the model's id,
     * and season is parsed from text through AppUtils.
     */
    private final EpisodeSeasonModel episodeFromCursor(Cursor cursor) {
        EpisodeSeasonModel model = new EpisodeSeasonModel();
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setAdded(cursor.getString(cursor.getColumnIndex("added")));
        model.setContainerExtension(cursor.getString(cursor.getColumnIndex("container_extension")));
        model.setCast(cursor.getString(cursor.getColumnIndex("casts")));
        model.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        model.setPlot(cursor.getString(cursor.getColumnIndex("plot")));
        model.setBackdropPath(cursor.getString(cursor.getColumnIndex("backdrop_path")));
        model.setReleaseDate(cursor.getString(cursor.getColumnIndex("releaseDate")));
        model.setRating(cursor.getString(cursor.getColumnIndex("rating")));
        model.setMovieImage(cursor.getString(cursor.getColumnIndex("movie_image")));
        // The movie image ends up taken from stream_icon. buildEpisodeValues writes the same image
        // there with NULL replaced by "", so this read gives the non-null form.
        model.setMovieImage(cursor.getString(cursor.getColumnIndex("stream_icon")));
        model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        String season = cursor.getString(cursor.getColumnIndex("season"));
        model.setSeason(AppUtils.stringToInt(season));
        String episodeId = cursor.getString(cursor.getColumnIndex("episode_id"));
        model.setId(AppUtils.stringToInt(episodeId));
        model.setWatchtime(AppUtils.stringToLong(cursor.getString(cursor.getColumnIndex("watchtime"))));
        String userId = cursor.getString(cursor.getColumnIndex("userid"));
        model.setUserId(userId);
        return model;
    }

    /**
     * Maps an episode model onto the series table's columns. The episode's own id goes into
     * episode_id, while the row id is added later by the insert methods.
     */
    @NotNull
    public final ContentValues buildEpisodeValues(@NotNull EpisodeSeasonModel model, @NotNull String userid) {
        ContentValues values = new ContentValues();
        values.put("name", model.getName());
        values.put("episode_id", model.getId());
        String streamIcon = model.getMovieImage();
        // The movie image is written twice: stream_icon gets it with null replaced by "", and
        // movie_image gets the raw value.
        values.put("stream_icon", streamIcon != null ? streamIcon : "");
        values.put("added", model.getAdded());
        values.put("plot", model.getPlot());
        values.put("casts", model.getCast());
        values.put("releaseDate", model.getReleaseDate());
        values.put("rating", model.getRating());
        values.put("duration", model.getDuration());
        values.put("backdrop_path", model.getBackdropPath());
        values.put("movie_image", model.getMovieImage());
        values.put("userid", userid);
        values.put("season", model.getSeason());
        values.put("title", model.getTitle());
        values.put("watchtime", model.getWatchtime());
        values.put("container_extension", model.getContainerExtension());
        return values;
    }

    /**
     * Sets the stored watch position for one episode of the current user. Returns the number of
     * rows changed: 0 when nothing matches, and -1 when no connection was obtained or the update
     * threw.
     */
    public final int updateSeriesWatchtime(@Nullable Integer seriesEpisodeId, long watchtime) {
        int rows = -1;
        try {
            this.database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("watchtime", watchtime);
            SQLiteDatabase db = this.database;
            if (db != null) {
                // Matching on both episode_id and userid keeps another user's progress on the same
                // episode untouched.
                rows = db.update("table_series_recent_watch", values, "episode_id=? AND userid=?",
                        new String[]{String.valueOf(seriesEpisodeId), String.valueOf(AppPreferences.instance.getUserId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * Same contract as updateSeriesWatchtime, keyed by stream_id for the current user. The
     * connection is opened before the try, so a failure while opening it is not caught here.
     */
    public final int updateMovieWatchtime(@Nullable String movieStreamId, long watchtime) {
        this.database = this.getWritableDatabase();
        int rows = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("watchtime", watchtime);
            SQLiteDatabase db = this.database;
            if (db != null) {
                rows = db.update("table_movie_recent_watch", values, "stream_id=? AND userid=?",
                        new String[]{String.valueOf(movieStreamId), String.valueOf(AppPreferences.instance.getUserId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * Returns true when at least one row of the current user has this episode id. A failure is
     * logged and returns false.
     */
    public final boolean containsEpisode(@Nullable Integer seriesEpisodeId) {
        int count;
        Cursor cursor = null;
        boolean found = false;
        try {
            this.database = this.getReadableDatabase();
            String query = "SELECT *FROM table_series_recent_watch WHERE episode_id=? AND userid=?";
            Log.i("query", " " + query);
            cursor = this.database != null
                    ? this.database.rawQuery(query, new String[]{String.valueOf(seriesEpisodeId),
                            String.valueOf(AppPreferences.instance.getUserId())})
                    : null;
            // The row count is taken without moving the cursor; getCount does not need a
            // positioned cursor.
            count = cursor != null ? cursor.getCount() : 0;
            found = count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
        return found;
    }

    /**
     * Returns true when the current user has at least one row with this stream id. Only the cursor
     * is closed here, not the connection.
     */
    public final boolean containsMovie(@Nullable String streamId) {
        Cursor cursor = null;
        boolean found = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT *FROM table_movie_recent_watch WHERE stream_id=? AND userid=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(streamId),
                    String.valueOf(AppPreferences.instance.getUserId())});
            int count = cursor != null ? cursor.getCount() : 0;
            found = count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Counts the current user's rows of one stream type. Only SQLiteException is caught, so other
     * exceptions reach the caller after the finally block has closed the cursor and connection.
     */
    public final int countMovies(@NotNull String type) {
        int count;
        this.database = this.getReadableDatabase();
        String query = "SELECT *FROM table_movie_recent_watch WHERE userid=? AND stream_type=?";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.database;
            if (db != null) {
                cursor = db.rawQuery(query, new String[]{String.valueOf(AppPreferences.instance.getUserId()), type});
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }
            return count;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }

        }
        return 0;
    }

    /**
     * Deletes every row of the current user with this episode id. Returns the number removed, or
     * -1 when the delete failed or no connection was obtained.
     */
    public final int deleteSeriesEpisode(@Nullable Integer seriesEpisodeId) {
        int rows = -1;
        try {
            this.database = this.getWritableDatabase();
            SQLiteDatabase db = this.database;
            if (db != null) {
                rows = db.delete("table_series_recent_watch", "episode_id=? AND userid=?",
                        new String[]{String.valueOf(seriesEpisodeId), String.valueOf(AppPreferences.instance.getUserId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * Deletes the current user's rows with this stream id. Returns the number removed, or -1 on
     * failure.
     */
    public final int deleteMovie(@Nullable String movieStreamId) {
        SQLiteDatabase db = this.getWritableDatabase();
        this.database = db;
        int rows = -1;
        if (db != null) {
            try {
                rows = db.delete("table_movie_recent_watch", "stream_id=? AND userid=?",
                        new String[]{String.valueOf(movieStreamId), String.valueOf(AppPreferences.instance.getUserId())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SQLiteDatabase current = this.database;
                if (current != null) {
                    current.close();
                }
            }
        }
        return rows;
    }

    /**
     * Stores one stream entry for the current user and returns its new row id, or -1 on failure.
     */
    public final long insertMovie(@NotNull StreamDataModel model, @NotNull String type) {
        // Trimming has to come first: its helpers close the connection they used, so the write
        // connection is opened only after trimming has returned.
        trimMovies(type);
        // The write connection is opened after trimming, so trimMovies' close cannot end this
        // transaction.
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
        }
        long rowId = -1;
        try {
            ContentValues values = buildStreamValues(model, AppPreferences.instance.getUserId());
            if (db != null) {
                // The id is computed inside the same transaction as the insert, so both the read
                // of MAX(id) and the insert happen within this one transaction.
                values.put("id", nextId(db, "table_movie_recent_watch"));
                rowId = db.insert("table_movie_recent_watch", null, values);
            }
            if (db != null) {
                // If an exception skips this line, endTransaction in the finally block rolls the
                // insert back.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Inserts a whole list in one transaction without trimming and returns the row id of the last
     * insert. An empty list returns -1, and any exception rolls back every row in the batch.
     */
    public final long insertMovies(@NotNull ArrayList<StreamDataModel> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
        }
        long rowId = -1;
        try {
            Iterator<StreamDataModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                StreamDataModel model = iterator.next();
                // Each row keeps the user id from its own model, not the current user's id.
                ContentValues values = buildStreamValues(model, model.getUserId());
                if (db == null) continue;
                values.put("id", nextId(db, "table_movie_recent_watch"));
                rowId = db.insert("table_movie_recent_watch", null, values);
            }
            if (db != null) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    // Returns the number of deleted series rows, or the movie count if deleting series fails.
    public final int clearAll() {
        // Removes both the movie rows and the episode rows of the current user; other users' rows
        // stay.
        this.database = this.getWritableDatabase();
        int deletedCount = -1;
        try {
            String[] args = new String[]{String.valueOf(AppPreferences.instance.getUserId())};
            SQLiteDatabase movieDb = this.database;
            if (movieDb != null) {
                deletedCount = movieDb.delete("table_movie_recent_watch", "userid = ?", args);
            }
            SQLiteDatabase seriesDb = this.database;
            if (seriesDb != null) {
                deletedCount = seriesDb.delete("table_series_recent_watch", "userid = ?", args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }

        }
        return deletedCount;
    }

    /**
     * Stores one episode for the current user after trimming the history to the 50-row limit.
     * Returns the new row id, or -1 on failure.
     */
    public final long insertEpisode(@NotNull EpisodeSeasonModel model) {
        trimSeries();
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
        }
        long rowId = -1;
        try {
            ContentValues values = buildEpisodeValues(model, AppPreferences.instance.getUserId());
            if (db != null) {
                values.put("id", nextId(db, "table_series_recent_watch"));
                rowId = db.insert("table_series_recent_watch", null, values);
            }
            if (db != null) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Table definitions come from SqlQueries; the movie table is created first, then the series
     * table.
     */
    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        db.execSQL(SqlQueries.INSTANCE.createMovieRecentWatchTable());
        db.execSQL(SqlQueries.INSTANCE.createSeriesRecentWatchTable());
    }

    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any file older than version 2 loses all its recent-watch rows, because both tables are
        // dropped and rebuilt rather than migrated.
        if (oldVersion < 2) {
            try {
                db.execSQL("DROP TABLE IF EXISTS table_movie_recent_watch");
                db.execSQL("DROP TABLE IF EXISTS table_series_recent_watch");
                this.onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts a batch of episodes after deleting enough of the current user's oldest rows that the
     * total stays at 50.
     */
    public final long insertEpisodes(@NotNull ArrayList<EpisodeSeasonModel> list) {
        trimSeries();
        // Example: with 48 stored rows, trimSeries deletes nothing, so excess starts at -2. A list
        // holding 5 episodes of the current user raises it to 3. Three oldest rows are then
        // deleted, leaving 45, and inserting 5 gives 50.
        int excess = countSeries() - 50;
        for (EpisodeSeasonModel model : list) {
            // Only models whose user id equals the current user's add to the excess, since the
            // limit is counted per user.
            if (String.valueOf(AppPreferences.instance.getUserId()).equals(model.getUserId())) {
                excess++;
            }
        }
        // A zero or negative excess skips this loop, so nothing is deleted when the batch fits.
        for (int i = 0; i < excess; i++) {
            deleteOldestSeries();
        }
        // The write connection is opened after all the deletions, because each deleteOldestSeries
        // call closes the connection it used.
        this.database = this.getWritableDatabase();
        SQLiteDatabase db = this.database;
        if (db != null) {
            db.beginTransaction();
        }
        long rowId = -1;
        try {
            Iterator<EpisodeSeasonModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                EpisodeSeasonModel model = iterator.next();
                // Like insertMovies, each episode is written with its own model's user id.
                ContentValues values = buildEpisodeValues(model, model.getUserId());
                SQLiteDatabase current = this.database;
                if (current == null) continue;
                values.put("id", nextId(current, "table_series_recent_watch"));
                rowId = current.insert("table_series_recent_watch", null, values);
            }
            SQLiteDatabase current = this.database;
            if (current != null) {
                current.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLiteDatabase transactionDb = this.database;
            if (transactionDb != null) {
                transactionDb.endTransaction();
            }
            SQLiteDatabase closingDb = this.database;
            if (closingDb != null) {
                closingDb.close();
            }
        }
        return rowId;
    }

    /**
     * Drops and recreates both tables, which erases the rows of every user, not just the current
     * one.
     */
    public final void resetTables() {
        SQLiteDatabase db;
        if (this.database == null) {
            this.database = getWritableDatabase();
        }
        try {
            db = this.database;
            if (db != null) {
                db.execSQL("DROP TABLE IF EXISTS table_movie_recent_watch");
                db.execSQL("DROP TABLE IF EXISTS table_series_recent_watch");
                this.onCreate(db);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db = this.database;
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the stored watch position of one episode for the current user, or 0 when there is no
     * row or the read fails.
     */
    public final long getSeriesWatchtime(@Nullable Integer seriesEpisodeId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT *FROM table_series_recent_watch WHERE episode_id=? AND userid=? LIMIT 1";
        Log.i("query", " " + query);
        long watchtime = 0;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(seriesEpisodeId),
                    String.valueOf(AppPreferences.instance.getUserId())});
            // With LIMIT 1 this loop runs at most once, so the first matching row supplies the
            // value.
            if (cursor.moveToFirst()) {
                do {
                    watchtime = AppUtils.stringToLong(cursor.getString(cursor.getColumnIndex("watchtime")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watchtime;
    }

    /**
     * Same lookup as getSeriesWatchtime for a movie stream id. It returns 0 when no row matches.
     */
    public final long getMovieWatchtime(@Nullable String streamId) {
        this.database = this.getReadableDatabase();
        String query = "SELECT *FROM table_movie_recent_watch WHERE stream_id=? AND userid=? LIMIT 1";
        Cursor cursor = null;
        long watchtime = 0;
        try {
            SQLiteDatabase db = this.database;
            if (db != null) {
                cursor = db.rawQuery(query, new String[]{String.valueOf(streamId),
                        String.valueOf(AppPreferences.instance.getUserId())});
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    watchtime = AppUtils.stringToLong(cursor.getString(cursor.getColumnIndex("watchtime")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase db = this.database;
            if (db != null) {
                db.close();
            }
        }
        return watchtime;
    }

    /**
     * Lists the current user's rows of one stream type, newest first, or every row when type is
     * "all". Returns an empty list when nothing matches and null only when reading throws.
     */
    @Nullable
    public final ArrayList<StreamDataModel> getMovies(@NotNull String type) {
        ArrayList<StreamDataModel> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            db.beginTransaction();
        }
        // "all" lists the entries of every user.
        boolean all = "all".equals(type);
        String query = all ? "SELECT * FROM table_movie_recent_watch ORDER BY id DESC"
                : "SELECT * FROM table_movie_recent_watch WHERE userid=? AND stream_type=? ORDER BY id DESC";
        String[] args = all ? null : new String[]{String.valueOf(AppPreferences.instance.getUserId()), type};
        try {
            if (db != null) {
                cursor = db.rawQuery(query, args);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(this.movieFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the cursor is closed, the
            // transaction is ended without being marked successful, and the connection is closed.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Returns the newest row of the given type for the current user, or null when there is none or
     * the read fails.
     */
    @Nullable
    public final StreamDataModel getLastMovie(@NotNull String type) {
        StreamDataModel model = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            db.beginTransaction();
        }
        String query = "SELECT * FROM table_movie_recent_watch WHERE userid=? AND stream_type=? ORDER BY id DESC LIMIT 1";
        try {
            if (db != null) {
                cursor = db.rawQuery(query, new String[]{String.valueOf(AppPreferences.instance.getUserId()), type});
            }
            // LIMIT 1 means at most one pass, so model is either the single newest row or stays
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    model = this.movieFromCursor(cursor);
                } while (cursor.moveToNext());
            }
            if (db != null) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return model;
    }

    /**
     * Lists the current user's episodes newest first, or every user's episodes when type is "all".
     * Failures are logged and yield whatever had been read so far, which may be an empty list.
     */
    @NotNull
    public final ArrayList<EpisodeSeasonModel> getEpisodes(@NotNull String type) {
        ArrayList<EpisodeSeasonModel> list = new ArrayList<>();
        // "all" lists the entries of every user.
        boolean all = "all".equals(type);
        String query = all ? "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
                : "SELECT * FROM table_series_recent_watch WHERE userid=? ORDER BY id DESC";
        String[] args = all ? null : new String[]{String.valueOf(AppPreferences.instance.getUserId())};
        Log.i("query", "Recent Watch " + query);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            this.database = db;
            if (db != null) {
                db.beginTransaction();
            }
            if (this.database != null) {
                cursor = this.database.rawQuery(query, args);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(this.episodeFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            // Marking the read transaction successful only affects how endTransaction finishes;
            // this read-only block changes no rows.
            if (this.database != null) {
                this.database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.endTransaction();
            }
            if (this.database != null) {
                this.database.close();
            }
        }
        return list;
    }

}
