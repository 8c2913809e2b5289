/*
 * Tests the local store on the database that AppTest resets: park status codes, one row per
 * setting key, favourites that save once and delete, and tables that exist and keep their rows
 * when the database is reopened at a higher version.
 */
package com.selnelor.yicar.store;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.store.data.AppInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StoreTest extends AppTest {

	/**
	 * Reads the first column of the first row, so the query must return a single count.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void parkStatusCodes() {
		// Codes 0, 2 and 3 all map to BUSY, 1 is FULL and 4 is FREE; any other text, and null,
		// give null.
		assertSame(ParkStatEnum.BUSY, ParkStatEnum.getStat("0"));
		assertSame(ParkStatEnum.FULL, ParkStatEnum.getStat("1"));
		assertSame(ParkStatEnum.BUSY, ParkStatEnum.getStat("2"));
		assertSame(ParkStatEnum.BUSY, ParkStatEnum.getStat("3"));
		assertSame(ParkStatEnum.FREE, ParkStatEnum.getStat("4"));
		assertNull(ParkStatEnum.getStat("5"));
		assertNull(ParkStatEnum.getStat("未知"));
		assertNull(ParkStatEnum.getStat(null));
		assertEquals("中等", ParkStatEnum.BUSY.getShortStatShow());
	}

	@Test
	public void settingsKeepOneRowPerKey() {
		Application app = RuntimeEnvironment.getApplication();
		// An unset key reads as an empty string, not null.
		assertEquals("", KvUtil.querykeyValue(app, KvEnum.FANWEI_SPAN.name()));
		KvUtil.savekeyValue(app, KvEnum.FANWEI_SPAN.name(), "1000");
		KvUtil.savekeyValue(app, KvEnum.FANWEI_SPAN.name(), "1500");
		assertEquals("1500", KvUtil.querykeyValue(app, KvEnum.FANWEI_SPAN.name()));
		// The second save replaced the first value rather than adding a row.
		assertEquals(1, count(DbUtil.getDb(app), "select count(*) from kvs"));
	}

	@Test
	public void favouritesSaveOnceAndDelete() {
		Application app = RuntimeEnvironment.getApplication();
		String[] keys = {"n", "c", "a", "pp"};
		assertTrue(ParkDbUtil.saveFavValue(app, "10001", keys, new String[] {"湖滨", "收费：6元/小时", "湖滨路", "120.1-30.2"}, 1) > 0);
		// saving again only refreshes the time
		assertEquals(1, ParkDbUtil.saveFavValue(app, "10001", keys, new String[] {"别名", "", "", ""}, 2));
		// The first save's name is kept; a null pid on the next line lists every favourite.
		assertEquals("湖滨", ParkDbUtil.queryPi(app, "10001").get(0).get("pname"));
		assertEquals(1, ParkDbUtil.queryPi(app, null).size());
		// delete returns the number of rows removed, so an unknown pid gives 0.
		assertEquals(0, ParkDbUtil.delete(app, "10002"));
		assertEquals(1, ParkDbUtil.delete(app, "10001"));
		assertEquals(0, ParkDbUtil.queryPi(app, null).size());
	}

	@Test
	public void theTablesAreCreatedAndKeptOnUpgrade() {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = DbUtil.getDb(app);
		for (String table : new String[] {"kvs", "fav", "sh", "app_table"}) {
			assertTrue(table, DbUtil.tableExist(db, table));
		}
		AppInfo info = new AppInfo();
		info.setVersion("1.0");
		StoreHelper v4 = new StoreHelper(app, "com_selnelor.db", 4);
		AppInfo.saveAppInfo(info, v4);
		v4.close();
		// Opening the same file at version 5 runs onUpgrade over the version 4 database, which
		// must keep the row saved at version 4.
		StoreHelper v5 = new StoreHelper(app, "com_selnelor.db", 5);
		assertEquals(1, count(v5.getWritableDatabase(), "select count(*) from app_table"));
		v5.close();
	}
}
