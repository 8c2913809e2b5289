/*
 * Keeps saved parking lots in the fav table, keyed by the park id in column p. saveFavValue uses
 * keyExist to choose its path: it inserts a new lot and stamps ts and te with the given time, or
 * it refreshes only te on a lot already saved. queryPi reads lots back as maps, and delete removes
 * them by id.
 */
package com.selnelor.yicar.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkDbUtil {

    public static final String FAV_TABLE = "fav";

    /**
     * Matches v against column p; the result is false both when no row matches and when the query
     * throws.
     */
    public static boolean keyExist(Context context, String v) {
        SQLiteDatabase db = DbUtil.getDb(context);
        boolean isExist = false;
        try {
            String sql = "SELECT * FROM fav where p=?";
            Cursor cursor = db.rawQuery(sql, new String[]{v});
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


    public static List<Map<String, Object>> queryPi(Context context, String key) {

        List<Map<String, Object>> mapresult = new ArrayList<Map<String, Object>>();

        Cursor cur = null;
        try {

            // te is not selected, so the maps carry the first save time but not the latest
            // refresh; a null key drops the where clause and returns every saved lot.
            String sql = "SELECT n,c,p,a,ts,pp FROM fav";
            String[] args = null;
            if (key != null) {
                sql += " where p =?";
                args = new String[]{key};
            }

            SQLiteDatabase db = DbUtil.getDb(context);
            cur = db.rawQuery(sql, args);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("pname", cur.getString(0));//停车场名称
                    map.put("ppay", cur.getString(1));//剩余车数目
                    map.put("pid", cur.getString(2));//停车场ID
                    map.put("paddress", cur.getString(3));//停车场地址
                    map.put("ts", cur.getString(4));//停车场更新时间
                    map.put("ppoint", cur.getString(5));//停车场GPS字符串
                    mapresult.add(map);
                }
            }

        } catch (Exception e) {
            // Log.e rejects a null message, so a missing one is logged as "null".
            Log.e("yicar-exception", String.valueOf(e.getMessage()));
            // On error the rows gathered so far are still returned, so callers get a partial or
            // empty list instead of an exception.
            if (cur != null) {
                cur.close();
            }
            return mapresult;
        }

        try {
            if (!cur.isClosed()) {
                cur.close();
            }
        } catch (Exception e) {
        }
        return mapresult;
    }

    public static long saveFavValue(Context context, String mainValue, String[] keys, String[] values, long t) {
        long resultRow;

        SQLiteDatabase db = DbUtil.getDb(context);
        ContentValues cValue = new ContentValues();
        // keys and values pair by index; if values is shorter than keys, this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keys.length; i++) {
            cValue.put(keys[i], values[i]);
        }

        if (!keyExist(context, mainValue)) {
            cValue.put("ts", t);
            cValue.put("te", t);
            // p is set after the loop, so it overrides any p entry passed in keys; ts and te are
            // passed as a long, but the varchar columns store them as text.
            cValue.put("p", mainValue);
            resultRow = db.insert(FAV_TABLE, null, cValue);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("te", t);
            // The keys and values fields are dropped on this path; the result here is the number
            // of rows updated, whereas insert returns the new row id or -1.
            resultRow = db.update(FAV_TABLE, cv, "p=?", new String[]{mainValue});
        }

        return resultRow;
    }

    public static int delete(Context context, String pid) {
        SQLiteDatabase db = DbUtil.getDb(context);
        String whereClause = "p=?";
        String[] whereArgs = {pid};
        return db.delete(FAV_TABLE, whereClause, whereArgs);
    }
}
