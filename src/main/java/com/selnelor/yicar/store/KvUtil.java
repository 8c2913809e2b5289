/*
 * Stores string settings as key–value rows in the kvs table. savekeyValue runs keyExist first,
 * then inserts a new row or updates the existing one. querykeyValue reads a value back and turns a
 * missing key or any error into an empty string.
 */
package com.selnelor.yicar.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class KvUtil {
    public static final String KV_TABLE = "kvs";

    public static boolean keyExist(SQLiteDatabase db, String key) {

        boolean isExist = false;
        try {
            String sql = "SELECT * FROM " + KV_TABLE + " where  k= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{key});
            if (cursor.getCount() != 0) {
                isExist = true;
            }
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        return isExist;
    }

    public static void savekeyValue(Context context, String key, String value) {

        SQLiteDatabase db = DbUtil.getDb(context);
        // If the key already has several rows, updateDKTable changes the value in all of them.
        if (!keyExist(db, key)) {
            ContentValues cv = new ContentValues();
            cv.put("k", key);
            cv.put("v", value);
            db.insert(KV_TABLE, null, cv);
        } else {
            updateDKTable(db, key, value);
        }

    }


    public static String querykeyValue(Context context, String key) {
        // An empty string comes back both for an absent key and for a stored empty value, so
        // callers can't tell the two apart.
        String result = "";
        try {
            String sql = "SELECT * FROM " + KV_TABLE + " where k =?";
            SQLiteDatabase db = DbUtil.getDb(context);

            Cursor cur = db.rawQuery(sql, new String[]{key});
            if (cur.getCount() != 0) {
                cur.moveToFirst();
                // SELECT * on kvs returns the columns as id, k, v, so index 2 is the value; when a
                // key has duplicate rows, only the first row returned is read.
                result = cur.getString(2);
            }

            try {
                if (!cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    private static void updateDKTable(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("v", value);
        db.update(KV_TABLE, cv, "k=?", new String[]{key});
    }
}
