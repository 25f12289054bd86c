/*
 * Stores saved login profiles in the multi_users table, each with a name, username, password,
 * server URL, type and a text userid that is the primary key. Each public method opens a handle,
 * keeps it in the shared database field or a local variable, runs one statement or query, and
 * closes the handle in a finally block. userExists and getUserId find a profile by its full set of
 * credentials, while getUser, removeUser and updateUser work by userid. getUser and getAllUsers
 * read inside a transaction and turn a null name into an empty string, and upgrading from a schema
 * version below 3 drops every stored profile.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.BackupManager;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiUserDatabase extends SQLiteOpenHelper {
    /**
     * Handle of the latest call that stores it here; reassigned before each use and closed in
     * finally.
     */
    @Nullable
    private SQLiteDatabase database;
    /**
     * create query for multi users table
     */
    @NotNull
    private String createTableSql;
    /** variable for context */
    @Nullable
    private Context context;


    /**
     * The context is kept only so onUpgrade can pass it to AppUtils.logout.
     */
    public MultiUserDatabase(@Nullable Context context) {
        super(context, "MultiUsers.db", null, 3);
        this.context = context;
        // userid is the TEXT PRIMARY KEY, so a row with an existing userid cannot be inserted
        // again; auto_id is a plain INTEGER column, not an alias for the row id.
        createTableSql = "CREATE TABLE IF NOT EXISTS multi_users(auto_id INTEGER ,name TEXT,username TEXT," +
                "password TEXT,type TEXT,image TEXT,userid TEXT PRIMARY KEY,url TEXT)";
    }

    /**
     *
     * @param model check is user already exists or not
     * @return false if not exists true if exists
     */
    public final boolean userExists(@NotNull MultiUserDBModel model) {
        // A profile exists only when username, name, password, url and type all match one stored
        // row; userid is not compared.
        String selectQuery = "SELECT  * FROM multi_users WHERE  " +
                "username =?" +
                " AND name =?" +
                " AND password =?" +
                " AND url =?" +
                " AND type =?";
        // The arguments follow the query's placeholder order, and String.valueOf turns a null
        // field into the text null, which matches only a row stored with that literal value.
        String[] selectionArgs = {
                String.valueOf(model.getUsername()),
                String.valueOf(model.getName()),
                String.valueOf(model.getPassword()),
                String.valueOf(model.getUrl()),
                String.valueOf(model.getType())
        };

        Cursor cursor = null;
        Log.i("query", " " + selectQuery);
        int rowCount =0;

        try {
           SQLiteDatabase database = this.getReadableDatabase();
           this.database = database;
            if(database != null) {
                cursor = database.rawQuery(selectQuery, selectionArgs);
            }
            if(cursor != null) {
                 rowCount = cursor.getCount();
            }

        } catch (SQLException e) {
            // SQLException also covers SQLiteException; on it the method reports false after the
            // finally block closes the cursor and handle.
            return false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(this.database != null) {
                this.database.close();
            }

        }
        return rowCount > 0;
    }

    /**
     *
     * @param model multi user model
     * @return stored userid or -1
     */
    @NotNull
    public final String getUserId(@NotNull MultiUserDBModel model) {
        String userId ="-1";
        String selectQuery = "SELECT  * FROM multi_users WHERE  " +
               "name =?" +
               " AND username =?" +
               " AND password =?" +
               " AND url =?" +
               " AND type =?" +
               " LIMIT 1";
        // This array lists name before username, unlike userExists, because it must follow this
        // query's placeholder order; swapping them would compare each value against the wrong
        // column.
        String[] selectionArgs = {
                String.valueOf(model.getName()),
                String.valueOf(model.getUsername()),
                String.valueOf(model.getPassword()),
                String.valueOf(model.getUrl()),
                String.valueOf(model.getType())
        };

        Cursor cursor = null;
        Log.i("query", " " + selectQuery);

        try {
            SQLiteDatabase database = this.getReadableDatabase();
            this.database = database;
            if(database != null) {
                cursor = database.rawQuery(selectQuery, selectionArgs);
            }
            if(cursor != null) {
                // LIMIT 1 makes this loop run at most once, so userId becomes the userid of the
                // first matching row; with no match or on any exception the result is -1.
                if(cursor.moveToFirst()) {
                    do {
                        String userid = cursor.getString(cursor.getColumnIndex("userid"));
                        userId = userid;
                    } while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            return "-1";
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(this.database != null) {
                this.database.close();
            }

        }
        return userId;
    }

    /**
     *
     * @param userid from multi user db
     * @return single user model
     */
    @Nullable
    public final MultiUserDBModel getUser(@Nullable String userid) {

        // Opening and beginTransaction happen outside the try, so a failure there reaches the
        // caller; the read then runs inside the transaction, which the finally block ends.
        SQLiteDatabase database = this.getReadableDatabase();
        if(database != null) {
            database.beginTransaction();
        }

        String selectQuery = "SELECT *FROM multi_users WHERE userid=?";
        Log.i("query", "MultiUser " + selectQuery);
        Cursor cursor = null;
        MultiUserDBModel singleUser = null;

        try {
            if(database != null) {
                cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(userid)});
            }

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    singleUser = new MultiUserDBModel();
                    // Columns are looked up by name, and only the first row is read; userid is the
                    // primary key, so at most one row can match.
                    singleUser.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                    singleUser.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    singleUser.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // A stored NULL name becomes an empty string, so callers get a non-null name,
                    // while the other fields are copied as stored and may be null.
                    if(name == null) {
                        name = "";
                    }

                    singleUser.setName(name);
                    singleUser.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    singleUser.setType(cursor.getString(cursor.getColumnIndex("type")));
                 }
            }

            if(database != null) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MultiUserDatabase", "getuser()->" + e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(database != null) {
                database.endTransaction();
            }

            if(database != null) {
                database.close();
            }

        }

        // Null when no row has this userid or when the read threw.
        return singleUser;
    }

    /**
     *
     * @param userid to remove a single user
     * @return true if the user was removed
     */
    public final boolean removeUser(@Nullable String userid) {
        boolean result = false;

        try {
            this.database = this.getWritableDatabase();
            // The delete count is at most 1 because userid is the primary key; a null userid is
            // sent as the text null.
            int remove = this.database != null ? this.database.delete("multi_users", "userid=?", new String[]{String.valueOf(userid)}) : 0;
            if(remove > 0) {
                result = true;
            }
        } catch (SQLiteException e) {
            Log.e("MultiUserDatabase", "removeProfile()->" + e);
        } finally {
            if(this.database != null) {
                this.database.close();
            }

        }

        return result;
    }

    /**
     * @param model multi user update an existing user
     * @return number of updated rows, -1 on error
     */
    public final int updateUser(@NotNull MultiUserDBModel model) {

        int update;
        try {
            this.database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username", model.getUsername());
            values.put("password", model.getPassword());
            values.put("url", model.getUrl());
            values.put("name", model.getName());
            // type is not written, so the stored type stays as it was; the result is the number of
            // rows changed, which is 0 when no row has the userid and -1 after an exception.
            update = this.database != null ? this.database.update("multi_users", values, "userid=?", new String[]{String.valueOf(model.getUserId())}) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MultiUserDatabase", "updateProfile()->" + e);
            update = -1;
        } finally {
            if(this.database != null) {
                this.database.close();
            }

        }

        return update;
    }


    /**
     * @param model add user from multi user model
     */
    public final void addUser(@NotNull MultiUserDBModel model) {

        // Opening happens outside the try, so a failure to open reaches the caller.
        this.database = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            // The userid comes from BackupManager's generateUniqueId instead of the model, so the
            // model's own userid is not stored here.
            values.put("userid", BackupManager.instance.generateUniqueId());
            values.put("username", model.getUsername());
            values.put("password", model.getPassword());
            values.put("url", model.getUrl());
            values.put("name", model.getName());
            values.put("type", model.getType());
            if(this.database != null) {
                this.database.insert("multi_users", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(this.database != null) {
                this.database.close();
            }

        }

    }

    /**
     * @param list all users to be inserted
     */
    public final void addUsers(@NotNull ArrayList<MultiUserDBModel> list) {

        try {
            this.database = this.getWritableDatabase();
            // Unlike addUser, this stores each model's own userid, which keeps the ids from the
            // input list. One ContentValues is reused, which works because all six columns are
            // overwritten on each pass.
            ContentValues values = new ContentValues();

            for (MultiUserDBModel singleUser : list) {
                values.put("username", singleUser.getUsername());
                values.put("password", singleUser.getPassword());
                values.put("url", singleUser.getUrl());
                values.put("name", singleUser.getName());
                values.put("type", singleUser.getType());
                values.put("userid", singleUser.getUserId());
                if(this.database != null) {
                    // With no transaction, rows are inserted one by one; insert returns -1 instead
                    // of throwing for a row whose userid already exists, so that row is skipped
                    // and the loop continues.
                    this.database.insert("multi_users", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(this.database != null) {
                this.database.close();
            }

        }

    }

    /**
     * @param db when creates multi user database
     */
    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * @param oldVersion existing database version
     * @param newVersion upgraded version
     * @param db database
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        if(oldVersion < 3) {
            // Only upgrades from a version below 3 reach this. The table is dropped, so every
            // stored profile is lost, then recreated empty, and AppUtils.logout is called with the
            // stored context; any exception is printed and the upgrade goes on.
            try {
                db.execSQL("DROP TABLE IF EXISTS multi_users");

                // Create tables again
                this.onCreate(db);
                AppUtils.logout(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * drops and recreates the multi users table
     */
    public final void resetTable() {
        try {
            try {
                SQLiteDatabase database = this.getWritableDatabase();
                this.database = database;

                // Drops the table and recreates it empty through onCreate; the outer finally
                // closes the handle whether or not the inner catch ran, and exceptions other than
                // SQLiteException still propagate after the close.
                if(database != null) {
                    if(database != null) {
                        database.execSQL("DROP TABLE IF EXISTS multi_users");
                    }

                    this.onCreate(database);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } finally {
            if(this.database != null) {
                this.database.close();
            }

        }
    }

    /**
     * @return all users from query select
     */
    @NotNull
    public final ArrayList<MultiUserDBModel> getAllUsers() {
        ArrayList<MultiUserDBModel> list = new ArrayList<>();
        // The whole read runs in one transaction begun outside the try, so a failure to open or
        // begin reaches the caller; the finally block ends the transaction and closes the handle.
        SQLiteDatabase db = this.getReadableDatabase();
        if(db != null) {
            db.beginTransaction();
        }

        String selectQuery = "SELECT *FROM multi_users";
        Log.i("query", "MultiUser " + selectQuery);
        Cursor cursor = null;

        try {
            if(db != null) {
                cursor = db.rawQuery(selectQuery, null);
            }

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        MultiUserDBModel singleUser = new MultiUserDBModel();
                        singleUser.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        singleUser.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        singleUser.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                        // Each row is mapped as in getUser, with columns looked up by name and a
                        // NULL name replaced by an empty string.
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        if(name == null) {
                            name = "";
                        }

                        singleUser.setName(name);
                        singleUser.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        singleUser.setType(cursor.getString(cursor.getColumnIndex("type")));
                        list.add(singleUser);
                    } while(cursor.moveToNext());
                }
            }

            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // On an exception the users read before it are still returned.
            e.printStackTrace();
            Log.e("MultiUserDatabase", "getuser()->" + e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.endTransaction();
            }

            if(db != null) {
                db.close();
            }

        }

        return list;
    }
}
