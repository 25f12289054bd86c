/*
 * Keeps the list of external player apps the user has added, as app name and package name rows in
 * table_external_player. Every public method opens a handle with getWritableDatabase or
 * getReadableDatabase, stores it in the shared database field, runs one statement or query, and
 * closes the handle in a finally block, so no connection stays open between calls. Lookups and
 * deletes match on appname, and getAllPlayers reads back the name and package of every row.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * for external player's info
 * app name and package name
 */
public final class ExternalPlayerDatabase extends SQLiteOpenHelper {
    /**
     * Holds the handle opened by the latest call; each method reassigns it before use and closes
     * it in its finally block.
     */
    private SQLiteDatabase database;

    /**
     * create query for external player table
     */
    @NotNull
    private String createTableSql = "CREATE TABLE IF NOT EXISTS table_external_player"
            + "(id INTEGER PRIMARY KEY,"
            + "appname TEXT,packagename TEXT,appicon TEXT,"
            + "user_id_referred TEXT)";



    /**
     * default name for database is externalplayerdatabase
     * version no is 3
     * @param context for database
     */
    public ExternalPlayerDatabase(@Nullable Context context) {
        super(context, "externalplayerdatabase.db", null, 3);
    }

    /**
     * @param appname removes a player by app name
     * @return number of deleted rows
     */
    public final int deleteByAppName(@NotNull String appname) {
        int deletedRows = 0;

        try {
            database = this.getWritableDatabase();
            if(database != null) {
                // Removes every row with exactly this appname, so a player added twice is deleted
                // completely and the returned count can be more than 1; on any exception the count
                // stays 0.
                deletedRows = database.delete("table_external_player", "appname=? ", new String[]{appname});
            }
        } catch (Exception e) {
            return deletedRows;
        } finally {
            if(database != null) {
                database.close();
            }

        }

        return deletedRows;
    }


    /**
     * @param appname app name to be inserted
     * @param packageName package name to be inserted
     */
    public final void insertPlayer(@Nullable String appname, @Nullable String packageName) {
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only appname and packagename are written, so appicon and user_id_referred stay NULL,
            // and id is assigned by SQLite because it is an INTEGER PRIMARY KEY.
            values.put("appname", appname);
            values.put("packagename", packageName);
            if(database != null) {
                database.insert("table_external_player", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }
        }

    }

    /**
     * inserts all given external players
     * @param players players to be inserted
     */
    public final void insertPlayers(@NotNull ArrayList<ExternalPlayerModelClass> players) {

        try {
            database = this.getWritableDatabase();

            // Each player gets its own insert with no transaction, so if an exception is thrown
            // partway, rows already written stay and the remaining players are skipped; an empty
            // list inserts nothing.
            for (ExternalPlayerModelClass epmc : players) {
                ContentValues values = new ContentValues();
                values.put("appname", epmc.getAppName());
                values.put("packagename", epmc.getPackageName());
                if(database != null) {
                    database.insert("table_external_player", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }

        }

    }

    /**
     *
     * @param appname status that a player is already added or not
     * @return false for not available true for already added
     */
    public final boolean hasAppName(@Nullable String appname) {
        boolean result = false;
        ArrayList<ExternalPlayerModelClass> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM table_external_player WHERE appname=?";
        Cursor cursor = null;

        try {
            SQLiteDatabase database = this.getReadableDatabase();
            this.database = database;

            if(database != null) {
                // String.valueOf turns a null appname into the text null, so a null argument
                // matches only a row stored with that literal name.
                cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(appname)});
            }

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    ExternalPlayerModelClass epmc = new ExternalPlayerModelClass();
                    // Column 1 is appname because SELECT * returns the table's columns in declared
                    // order with id first; the list only serves to count matches, so result is
                    // true when at least one row has the name.
                    String name = cursor.getString(1);
                    epmc.setAppName(name);
                    list.add(epmc);
                } while(cursor.moveToNext());
            }

            result = !list.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(this.database != null) {
                this.database.close();
            }

        }

        return result;
    }

    /**
     *
     * @param db creates the table if it does not exist
     */
    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {

        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int i, int i1) {
    }

    /**
     * drops and recreates the external player table
     */
    public final void resetTable() {
        // Opening happens outside the try, so a failure to open reaches the caller, while a
        // failure while dropping or recreating is only printed.
        database = this.getWritableDatabase();

        try {
            if(database != null) {
                // Drops the table and recreates it empty through onCreate, removing every stored
                // player.
                database.execSQL("DROP TABLE IF EXISTS table_external_player");
                this.onCreate(database);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }

        }

    }

    /**
     * @return all saved players from table external player
     */
    @NotNull
    public final ArrayList<ExternalPlayerModelClass> getAllPlayers() {
        ArrayList<ExternalPlayerModelClass> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM table_external_player";
        Log.i("query", "External Player " + selectQuery);
        Cursor cursor = null;

        try {
            SQLiteDatabase database = this.getReadableDatabase();
            this.database = database;
            if(database != null) {
                cursor = database.rawQuery(selectQuery, null);
            }
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    ExternalPlayerModelClass epmc = new ExternalPlayerModelClass();
                    // Columns are looked up by name here, so column order does not matter; on an
                    // exception the players read so far are returned.
                    String appname = cursor.getString(cursor.getColumnIndex("appname"));
                    epmc.setAppName(appname);
                    String packagename = cursor.getString(cursor.getColumnIndex("packagename"));
                    epmc.setPackageName(packagename);
                    list.add(epmc);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            return list;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(this.database != null) {
                this.database.close();
            }

        }

        return list;
    }
}
