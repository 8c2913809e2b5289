/*
 * Records search terms in the sh table and keeps it trimmed to the latest ten. saveHistory appends
 * each term as a new row, duplicates included. queryAll returns the ten highest ids and deletes
 * everything older through deleteRange, and deleteOne removes a single entry by id.
 */
package com.selnelor.yicar.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

public class SearchHistoryUtil {


    public static final String SEARCH_HISTORY_TABLE = "sh";


    public static SparseArray<String> queryAll(Context context) {

        SparseArray<String> listResult = new SparseArray<String>();

        Cursor cur = null;
        int minId = Integer.MAX_VALUE;
        try {

            String sql = "SELECT * FROM  " + SEARCH_HISTORY_TABLE + " order by id desc LIMIT 10";
            SQLiteDatabase db = DbUtil.getDb(context);
            cur = db.rawQuery(sql, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    int id = cur.getInt(0);

                    if (minId > id) {
                        minId = id;
                    }
                    // SparseArray keeps its keys in ascending order, so the result iterates oldest
                    // first even though the query ran newest first.
                    listResult.put(id, cur.getString(1));
                }
            }

            try {
                if (!cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: with ids 1 to 15, the query returns 6 to 15, minId is 6, and deleteRange
        // removes 1 to 5; with fewer than ten rows, nothing is deleted.
        if (listResult.size() >= 10) {
            deleteRange(context, minId);
        }


        return listResult;
    }

    public static void saveHistory(Context context,
                                      String value) {

        SQLiteDatabase db = DbUtil.getDb(context);
        ContentValues cv = new ContentValues();
        cv.put("hname", value);
        db.insert(SEARCH_HISTORY_TABLE, null, cv);
    }

    public static void deleteRange(Context context, int minId) {


        try {

            SQLiteDatabase db = DbUtil.getDb(context);
            // Removes every row whose id is below minId; errors are printed, not thrown.
            String sql = "delete FROM " + SEARCH_HISTORY_TABLE + " where id<" + minId;
            StoreHelper.execute(db, sql);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void deleteOne(Context context, int id) {


        try {

            SQLiteDatabase db = DbUtil.getDb(context);
            String sql = "delete FROM " + SEARCH_HISTORY_TABLE + " where id=" + id;
            StoreHelper.execute(db, sql);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
