/*
 * Keeps one SQLiteDatabase wrapper in a static field that can be rebuilt for the current database
 * file or for the older one. Both factory methods close any existing instance before they replace
 * it, and getInstance only returns the last one built, or null before that. open must be called
 * before the query, exec, insert, update and delete helpers, because they all use the db field
 * that only open sets. The nested helper builds five tables from record classes, and on a version
 * change it drops and rebuilds them, so stored rows do not survive an upgrade.
 */
package com.jalrevex.nc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {

    public static final String DATABASE_NAME = "car001.db";
    /**
     * Used only by getNewInstance_OLD.
     */
    public static final String DATABASE_NAME_OLD = "pos100.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and a higher value here
     * runs onUpgrade, which clears all five tables.
     */
    private static final int DATABASE_VERSION = 11;
    private static DBAdapter instance = null;
    private final Context context;
    private DatabaseHelper DBHelper;
    /**
     * Null until open() is called on this instance.
     */
    private SQLiteDatabase db;

    private DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private DBAdapter(Context ctx, String databasename) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context, databasename);
    }

    public static DBAdapter getInstance() {
        return instance;
    }


    public static DBAdapter getNewInstance(Context ctx) {
        // The finally block clears the field even if close throws. In that case the exception
        // still propagates and no new instance is built, so getInstance returns null afterwards.
        if (instance != null) {
            try {
                instance.close();
            } finally {
                instance = null;
            }
        }
        instance = new DBAdapter(ctx);
        return instance;
    }

    public static DBAdapter getNewInstance_OLD(Context ctx) {
        if (instance != null) {
            try {
                instance.close();
            } finally {
                instance = null;
            }
        }
        instance = new DBAdapter(ctx, DATABASE_NAME_OLD);
        return instance;
    }

    /**
     * On the first call for a file, getWritableDatabase makes the helper run onCreate or onUpgrade
     * as needed.
     */
    public SQLiteDatabase open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return db;
    }

    /**
     * This closes the helper's database, but db still points to it, so calls after this one use a
     * closed handle.
     */
    public void close() {
        DBHelper.close();
    }

    public Cursor getCursor(String table, String[] colums,
                            String selectWhere)
            throws SQLException {
        // No selection args are passed, so selectWhere must hold its values inline. Grouping,
        // having, order and limit are all left unset.
        Cursor cur = db.query(table, colums, selectWhere, null, null,
                null, null, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }

    /**
     * Any query error is printed and swallowed, and null is returned, so callers must check for
     * null. On an empty result moveToFirst returns false and the cursor has no rows.
     */
    public Cursor ExeQureySQL(String sql, String[] selectionArgs)  {
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, selectionArgs);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
            }
            if (cur != null) {
                cur.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur;
    }

    public void ExecSQL(String sql) {
        db.execSQL(sql);
    }

    public int TableDelete(String table, String whereClause, String[] whereArgs){
        // Returns the number of rows deleted.
        return db.delete(table,whereClause, whereArgs);
    }

    public int TableUpdate(String table, ContentValues values,
                           String whereClause, String[] whereArgs){
        // Returns the number of rows changed.
        return db.update(table, values, whereClause, whereArgs);
    }

    public long TableInsert(String table, String nullColumnHack,
                                   ContentValues values)   {
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * Both constructors use the same version number, so the current and the old file follow the
     * same create and upgrade steps.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public DatabaseHelper(Context context, String databasename) {
            super(context, databasename, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DBTable.getCreateTableSQL(CarInfo.class));
            db.execSQL(DBTable.getCreateTableSQL(SysInfo.class));
            db.execSQL(DBTable.getCreateTableSQL(BtnImage.class));
            db.execSQL(DBTable.getCreateTableSQL(CarServiceInfo.class));
            db.execSQL(DBTable.getCreateTableSQL(ShopInfo.class));
        }

        /**
         * Ignores both version numbers: every upgrade drops the same five tables and calls
         * onCreate again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // drop all tables and recreate them
            db.execSQL("DROP TABLE IF EXISTS "
                    + DBTable.getTableName(CarInfo.class));
            db.execSQL("DROP TABLE IF EXISTS "
                    + DBTable.getTableName(SysInfo.class));
            db.execSQL("DROP TABLE IF EXISTS "
                    + DBTable.getTableName(BtnImage.class));
            db.execSQL("DROP TABLE IF EXISTS "
                    + DBTable.getTableName(CarServiceInfo.class));
            db.execSQL("DROP TABLE IF EXISTS "
                    + DBTable.getTableName(ShopInfo.class));
            onCreate(db);
        }
    } // DatabaseHelper
}
