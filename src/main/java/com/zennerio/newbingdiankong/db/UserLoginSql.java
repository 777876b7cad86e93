/*
 * Records which member IDs have logged in on this device, in a one-column table in its own
 * "User.db" file. getIsAdd opens the connection, scans the table for the ID, adds it if absent and
 * closes the connection again, reporting whether the ID was already there. The helper and
 * connection are created on demand and released after each call, like the other SQLite helper.
 */
package com.zennerio.newbingdiankong.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennerio.newbingdiankong.controller.BravaNorApp;

/**
 * 用户登录相关
 */
public class UserLoginSql {
	// ///////////////////////////////////////数据库相关///////////////////////////////////////////////////////////////
	private final String USERLOGIN = "UserLogin"; // 用户登录记录表
	/**
	 * Non-null only while getIsAdd runs.
	 */
	SQLiteDatabase db = null;
	DatabaseHelper database = null;

	/**
	 *  获取数据库连接
	 */
	private void openDB() {
		// Both objects are rebuilt lazily because closeDB nulls them after every call.
		if (database == null) {
			database = new DatabaseHelper();
		}
		if (db == null) {
			db = database.getWritableDatabase();
		}
	}

	/**
	 * 关闭数据库连接
	 */
	private void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * 判断数据库中是否已存在相应会员ID，如无则添加
	 */
	public boolean getIsAdd(String memberID) {
		// Result is true when the ID was already stored and false when it was just added; for
		// example, the first call with "123" stores it and returns false, and a second call
		// returns true.
		this.openDB();
		// Reads every row and compares column 0 in Java, so the cost grows with the number of
		// stored members.
		Cursor c = db.query(USERLOGIN, null, null, null, null, null, null);
		while (c.moveToNext()) {
			//已存在
			if (c.getString(0).equals(memberID)) {
				// Both the cursor and the connection are closed before the early return, otherwise
				// they stay open.
				c.close();
				this.closeDB();
				return true;
			}
		}
		c.close();
		// Reached only when no row matched, so each ID is stored at most once.
		ContentValues cValues = new ContentValues();
		cValues.put("usermember", memberID);
		db.insert(USERLOGIN, null, cValues);
		this.closeDB();
		return false;
	}

	// 内部类，控制数据库的创建和表的创建以及升级
	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Uses the file "User.db", separate from the search and hotel cache database.
		 */
		public DatabaseHelper() {
			// 上下文,数据库名称，游标工厂，数据版本号
			super(BravaNorApp.getInstance(), "User.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String userLogin = "create table UserLogin(usermember varchar not null );";
			db.execSQL(userLogin);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
