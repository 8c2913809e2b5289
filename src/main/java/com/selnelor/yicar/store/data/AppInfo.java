/*
 * Holds the app version, a start flag and the first start time in boxed fields, where null means
 * unset. saveAppInfo writes only the fields that are set, as one new row of app_table, through the
 * given StoreHelper.
 */
package com.selnelor.yicar.store.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selnelor.yicar.store.StoreHelper;

public class AppInfo {
    //版本号
    private String version;
    private Boolean isStart;
    //第一次使用时间搓
    private Long firstStartTime;


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Unboxes isStart, so calling this before setStart throws NullPointerException;
     * getFirstStartTime behaves the same way.
     */
    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    public long getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public static void saveAppInfo(AppInfo appInfo, StoreHelper storeHelper) {

        ContentValues values = new ContentValues();

        if (appInfo.version != null) {
            values.put("v", appInfo.version);
        }

        if (appInfo.isStart != null) {
            values.put("s", appInfo.isStart);
        }

        if (appInfo.firstStartTime != null) {
            values.put("f", appInfo.firstStartTime);
        }


        // An object with no field set writes nothing.
        if (values.size() > 0) {
            SQLiteDatabase database = storeHelper.getWritableDatabase();
            database.insert("app_table", null, values);
        }
    }

}
