/*
 * Stores electronic program guide entries in a local SQLite table named epg, one row per program
 * with title, start, stop, description and channel id. insertPrograms writes a whole list in one
 * transaction and then closes the connection. resetTable drops the table and recreates it through
 * onCreate, which removes all stored programs.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvizo.xtreamproiptv.models.EpgProgram;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpgDatabase extends SQLiteOpenHelper {

    /**
     * create query for epg table
     */
    @NotNull
    private String epgTableSql = "CREATE TABLE IF NOT EXISTS epg(id_epg_auto INTEGER PRIMARY KEY," + "title TEXT,start TEXT,stop TEXT,description TEXT," + "channel_id TEXT)";

    /***
     * database default name and version constructor
     * @param context
     */
    public EpgDatabase(@Nullable Context context) {
        super(context, "epgdatabase.db", null, 1);
    }


    /**
     * database oncreate method
     * @param db
     */
    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        // IF NOT EXISTS lets resetTable call this again right after dropping the table.
        // id_epg_auto is an INTEGER PRIMARY KEY, so SQLite assigns it on each insert, and start
        // and stop are kept as text exactly as the program model returns them.
        db.execSQL(epgTableSql);
    }



    /**
     * database on upgrade method
     * @param db
     * @param i
     * @param i1
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int i, int i1) {

    }


    /**
     * insert all program
     * @param programsList
     */
    public final void insertPrograms(@Nullable List<? extends EpgProgram> programsList) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All rows are inserted in one transaction, so they are committed together; if an
        // exception arrives before setTransactionSuccessful, the endTransaction call in a catch
        // block rolls every insert back.
        db.beginTransaction();
        try {
            // One ContentValues is reused for every program, which works because all five columns
            // are overwritten on each pass; the id is left out so SQLite assigns it.
            ContentValues values = new ContentValues();
            if(programsList != null) {
                programsList.size();
            }

            if(programsList != null && !programsList.isEmpty()) {
                for (EpgProgram program : programsList) {
                    values.put("title", program.getTitle());
                    values.put("start", program.getStart());
                    values.put("stop", program.getStop());
                    values.put("description", program.getDescription());
                    values.put("channel_id", program.getChannelId());
                    // insert reports a failed row by returning -1 rather than throwing, so such a
                    // row is skipped and the rest still commit.
                    db.insert("epg", null, values);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (SQLiteDatabaseLockedException e) {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            Log.w("msg", "exception");
        } catch (SQLiteException e) {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            Log.w("msg", "exception");
        } catch (Exception e) {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }

        }
    }


    /**
     * drop table query
     */
    public final void resetTable() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();


            db.execSQL("DROP TABLE IF EXISTS epg");
            onCreate(db);
            db.close();


        } catch (SQLiteException e) {
            Log.w("msg", "exception");
        }
    }
}
