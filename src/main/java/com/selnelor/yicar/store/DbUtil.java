/*
 * Opens and caches one writable SQLite database for the app, and can check whether a table exists.
 * getDb builds the connection through StoreHelper on first use or after it was closed. KvUtil,
 * ParkDbUtil and SearchHistoryUtil each fetch their database through getDb, so they share that one
 * connection.
 */
package com.selnelor.yicar.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbUtil {

    private static final String DB_MAIN = "com_selnelor.db";

    /**
     * Holds the CREATE TABLE IF NOT EXISTS statements for kvs, fav and sh; the IF NOT EXISTS
     * clause lets them run again on a database that already has the tables.
     */
    public static List<String> dbColumn = new ArrayList<String>();

    static {
        dbColumn.add("CREATE TABLE IF NOT EXISTS kvs(id integer primary key autoincrement,k varchar(60), v varchar(60))");//配置表
        dbColumn.add("CREATE TABLE IF NOT EXISTS fav(n varchar(60), c varchar(60),p varchar(20),a varchar(60),ts varchar(20),te varchar(20),pp varchar(100))");//收藏表
        dbColumn.add("CREATE TABLE IF NOT EXISTS sh(id integer primary key autoincrement,hname varchar(60))");//历史表
    }

    private static SQLiteDatabase wMainDb = null;

    /**
     * Synchronized so that two threads can't each build a helper at once; a closed connection is
     * replaced, never handed out.
     */
    public synchronized static SQLiteDatabase getDb(Context context) {
        if (wMainDb == null) {
            getNewDb(context);
        } else {
            if (!wMainDb.isOpen()) {
                getNewDb(context);
            }
        }
        return wMainDb;
    }

    synchronized private static void getNewDb(Context context) {
        StoreHelper storeHelper = new StoreHelper(context, DB_MAIN, 4);
        wMainDb = storeHelper.getWritableDatabase();
    }

    public static boolean tableExist(SQLiteDatabase db, String tableName) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            String sql = "select * from sqlite_master where type ='table'" + " and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
        }
        try {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return isExist;
    }
}
