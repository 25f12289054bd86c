/*
 * Stores per-user blocked categories and a parental-control password in two SQLite tables, at
 * schema version 2. Each public method opens its own connection from the helper and closes it in
 * finally, so no connection stays open between calls. The current user is read from
 * AppPreferences.instance.getUserId() and passed as a string argument. An upgrade from below
 * version 2 drops and recreates both tables through recreateTables, which borrows the upgrade's
 * database via the database field.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParentalControlDb extends SQLiteOpenHelper {
    /**
     * Set only while onUpgrade runs, so that recreateTables works on the database being upgraded
     * instead of opening another one; recreateTables always resets it to null.
     */
    @Nullable
    private SQLiteDatabase database;

    public ParentalControlDb(@Nullable Context context) {
        // No cursor factory; raising the version number makes the helper call onUpgrade when it
        // next opens an older file.
        super(context, "parental_controls_databases.db", null, 2);
    }

    /**
     * Returns an empty list when nothing matches and null when any exception occurs, for example a
     * missing column, because getColumnIndex then gives -1 and getString fails.
     */
    @Nullable
    public final ArrayList<CategoryModel> getCategories(@NotNull String categoryType, boolean all) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        if (database != null) {
            database.beginTransaction();
        }
        String userId = String.valueOf(AppPreferences.instance.getUserId());
        // The flag wins over the type: all=true lists every type for the current user. all=false
        // with "all" returns every row of every user and passes no arguments. Otherwise it filters
        // on both, e.g. type "live" binds {userId, "live"}.
        String selectQuery = all ? "SELECT * FROM table_parental_control WHERE userid=?" : "all".equals(categoryType) ? "SELECT * FROM table_parental_control" : "SELECT * FROM table_parental_control WHERE userid=? AND category_type=?";
        String[] selectionArgs = all ? new String[]{userId} : "all".equals(categoryType) ? null : new String[]{userId, categoryType};
        Cursor cursor = null;
        try {
            cursor = database != null ? database.rawQuery(selectQuery, selectionArgs) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCategoryType(cursor.getString(cursor.getColumnIndex("category_type")));
                    categoryModel.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
                    categoryModel.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                    String string = cursor.getString(cursor.getColumnIndex("userid"));
                    categoryModel.setUserId(string);
                    list.add(categoryModel);
                } while (cursor.moveToNext());
            }
            if (database != null) {
                database.setTransactionSuccessful();
            }
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.endTransaction();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Reads only the first row's password. It returns "" when no row exists or when an exception
     * occurs; with "all", that row may belong to any user.
     */
    @NotNull
    public final String getPassword(@NotNull String type) {
        SQLiteDatabase database = getReadableDatabase();
        if (database != null) {
            database.beginTransaction();
        }
        boolean allUsers = "all".equals(type);
        String selectQuery = allUsers ? "SELECT * FROM table_parental_controls_password" : "SELECT * FROM table_parental_controls_password WHERE userid=?";
        String[] selectionArgs = allUsers ? null : new String[]{String.valueOf(AppPreferences.instance.getUserId())};
        Cursor cursor = null;
        String value = "";
        try {
            cursor = database != null ? database.rawQuery(selectQuery, selectionArgs) : null;
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("password"));
            }
            if (database != null) {
                database.setTransactionSuccessful();
                return value;
            }
            return value;
        } catch (Exception exception) {
            exception.printStackTrace();
            return value;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.endTransaction();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when the current user has no password row yet
     * and -1 on an exception. The row itself is created by insertCategory with isPassword true.
     */
    public final int updatePassword(@NotNull String password) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("password", password);
            return database.update("table_parental_controls_password", values, "userid=?", new String[]{String.valueOf(AppPreferences.instance.getUserId())});
        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        } finally {
            database.close();
        }
    }

    /**
     * With isPassword true it inserts into the password table the current user id and, as the
     * password, the model's getImageUrl value. Otherwise it inserts a category row with name, id
     * and type. It returns the new row id, or -1 if the insert fails or an exception occurs.
     */
    public final long insertCategory(@NotNull CategoryModel model, boolean isPassword) {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            database.beginTransaction();
        }
        long returnID = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("userid", AppPreferences.instance.getUserId());
            values.put(isPassword ? "password" : "category_name",
                    isPassword ? model.getImageUrl() : model.getCategoryName());
            if (!isPassword) {
                values.put("category_id", model.getCategoryId());
                values.put("category_type", model.getCategoryType());
            }
            if (database != null) {
                returnID = database.insert(isPassword ? "table_parental_controls_password" : "table_parental_control", null, values);
            }
            if (database != null) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (database != null) {
                database.close();
            }
        }
        return returnID;
    }

    /**
     * Inserts every model in one transaction, taking each row's userid from the model rather than
     * from preferences. It returns only the last insert's row id, or -1 for an empty list. If an
     * exception is thrown, the transaction is never marked successful, so ending it rolls back
     * every row.
     */
    public final long insertCategories(@NotNull ArrayList<CategoryModel> list) {
        SQLiteDatabase database = getWritableDatabase();

        if (database != null) {
            database.beginTransaction();
        }

        long returnID = -1L;

        try {
            for (CategoryModel model : list) {
                ContentValues values = new ContentValues();
                values.put("userid", model.getUserId());
                values.put("category_id", model.getCategoryId());
                values.put("category_type", model.getCategoryType());
                values.put("category_name", model.getCategoryName());

                if (database != null) {
                    returnID = database.insert(
                            "table_parental_control",
                            null,
                            values
                    );
                }
            }

            if (database != null) {
                database.setTransactionSuccessful();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        finally {
            if (database != null) {
                database.endTransaction();
            }
            if (database != null) {
                database.close();
            }
        }

        return returnID;
    }


    /**
     * With all=true it checks whether the current user has any blocked category; otherwise it
     * matches one type and id for that user. String.valueOf turns a null argument into the text
     * "null", which is then bound as an ordinary string.
     */
    public final boolean categoryExists(@Nullable String categoryType, @Nullable String categoryId, boolean all) {
        String userId = String.valueOf(AppPreferences.instance.getUserId());
        SQLiteDatabase database = getReadableDatabase();
        String selectQuery = all ? "SELECT * FROM table_parental_control WHERE userid=?" : "SELECT * FROM table_parental_control WHERE userid=? AND category_type=? AND category_id=?";
        String[] selectionArgs = all ? new String[]{userId} : new String[]{userId, String.valueOf(categoryType), String.valueOf(categoryId)};
        Cursor cursorCategoryContent = null;
        try {
            cursorCategoryContent = database != null ? database.rawQuery(selectQuery, selectionArgs) : null;
            if (cursorCategoryContent != null) {
                cursorCategoryContent.moveToFirst();
            }
            // The result depends only on the row count, so cursor position does not affect it; a
            // null cursor counts as zero rows.
            int recordCount = cursorCategoryContent != null ? cursorCategoryContent.getCount() : 0;
            return recordCount > 0;
        } catch (Exception exception) {
            if (database != null) {
                database.close();
            }
            return false;
        } finally {
            if (cursorCategoryContent != null) {
                cursorCategoryContent.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Called once by the helper when the database file is first created; both table definitions
     * come from SqlQueries.
     */
    @Override
    public void onCreate(@Nullable SQLiteDatabase database) {
        if (database != null) {
            database.execSQL(SqlQueries.INSTANCE.createParentalControlTable());
        }
        if (database != null) {
            database.execSQL(SqlQueries.INSTANCE.createParentalControlsPasswordTable());
        }
    }

    /**
     * Hands over the upgrade's database through the field, because calling getWritableDatabase
     * from inside onUpgrade would throw for recursive access. Exceptions are printed, not
     * rethrown, so the version bump still completes.
     */
    @Override
    public void onUpgrade(@Nullable SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            try {
                this.database = database;
                recreateTables();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Matches on id and current user only, so rows with that id are removed for every category
     * type. It returns the count deleted, or -1 on an exception.
     */
    public final int deleteCategory(@Nullable String categoryId) {
        int result = -1;
        SQLiteDatabase database = getWritableDatabase();
        try {
            result = database.delete("table_parental_control", "category_id=? AND userid=?", new String[]{String.valueOf(categoryId), String.valueOf(AppPreferences.instance.getUserId())});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.close();
        }
        return result;
    }

    public final void recreateTables() {
        // True only when no upgrade database was handed in, meaning this method opens its own
        // connection and is also responsible for closing it.
        boolean opened = this.database == null;
        if (opened) {
            this.database = getWritableDatabase();
        }
        try {
            if (database != null) {
                // Both tables are dropped, the password table first, and then rebuilt by onCreate,
                // so all stored categories and passwords are lost.
                database.execSQL("DROP TABLE IF EXISTS table_parental_controls_password");
                database.execSQL("DROP TABLE IF EXISTS table_parental_control");
                onCreate(database);
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        } finally {
            // Closes only a connection this method opened itself; the database passed to onUpgrade
            // stays under the helper's control.
            if (opened && database != null) {
                database.close();
            }
            database = null;
        }
    }
}
