/*
 * SQLiteOpenHelper that, on first open, creates the tables by running each statement in
 * DbUtil.dbColumn and then the app_table statement.
 */
package com.selnelor.yicar.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建库与升级：执行DbUtil.dbColumn中的建表语句
 */
public class StoreHelper extends SQLiteOpenHelper {
	private static final String APP_TABLE = "CREATE TABLE IF NOT EXISTS app_table(v varchar(20), s integer, f integer)";

	public StoreHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : DbUtil.dbColumn) {
			execute(db, sql);
		}
		execute(db, APP_TABLE);
	}

	/**
	 * 建表语句都带IF NOT EXISTS，升级时重新执行即可
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing tables and their rows survive, because creation is simply run again.
		onCreate(db);
	}

	public static void execute(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}
}
