/*
 * Keeps two local SQLite tables for the app: a search history capped near ten entries and a cache
 * of the last hotel list. Each public method opens the connection with openDB, does its work, and
 * closes it with closeDB, so no connection stays open between calls. The private helpers
 * deleteHotelModelData and deleteSearchData(String) use db directly and must only run between
 * those two calls. Hotel rows are read back by column index, so the order of columns in onCreate
 * and the order of getters in queryHotelModelData must stay in step.
 */
package com.zennerio.newbingdiankong.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.model.HotelModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索记录与酒店列表缓存相关
 */
public class SQLiteUtil {
	// ///////////////////////////////////////数据库相关///////////////////////////////////////////////////////////////
	private final String SEARCH = "Search"; // 搜索记录表
	/**
	 * Its rows are read by position 0 to 12, which follows the column order in the create
	 * statement.
	 */
	private final String HOTEL_MODEL = "HotelModel"; // 缓存hotelmodel信息的表
	/**
	 * Null whenever no public method is running; openDB and closeDB set and clear it.
	 */
	SQLiteDatabase db = null;
	DatabaseHelper database = null;

	/**
	 *  获取数据库连接
	 */
	private void openDB() {
		// Creating the helper lazily lets closeDB drop it and the next call build a new one.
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
		// Both the database and the helper are closed and nulled, so the next openDB fully
		// reopens; skipping the null checks would let a second close run on a released object.
		if (db != null) {
			db.close();
			db = null;
		}

		if (database != null) {
			database.close();
			database = null;
		}
	}

	// /////////////////////////////////////HOTELMODEL数据表操作方法区域///////////////////////////////////////////////////
	/**
	 * 插入HOTELMODEL信息
	 * 
	 * @param allHotelModel
	 */
	public synchronized void insertHotelModelData(List<HotelModel> allHotelModel) {
		// The table is cleared before inserting, so the cache holds only this list; an empty list
		// still wipes the old cache.
		this.openDB();
		this.deleteHotelModelData();
		if (allHotelModel.size() == 0) {// 如果hotellist为空，只需要打开和关闭数据库即可
		} else {
			// Locks the list itself for the loop, and the method is synchronized on this instance,
			// so two inserts cannot interleave rows.
			synchronized (allHotelModel) {
				for (HotelModel model : allHotelModel) {
					ContentValues cv = new ContentValues();
					cv.put("hotelId", model.getId());
					cv.put("name", model.getName());
					cv.put("instantConfirm", model.getInstantConfirm());
					// Arrays.toString turns {"a","b"} into "[a, b]"; null or empty arrays leave
					// the column null, and queryHotelModelData then leaves tags unset.
					if (model.getTags() != null && model.getTags().length > 0) {
						cv.put("tags", Arrays.toString(model.getTags()));
					}
					if (model.getTagcolors() != null && model.getTagcolors().length > 0) {
						cv.put("tagcolors", Arrays.toString(model.getTagcolors()));
					}
					cv.put("star", model.getStar());
					cv.put("distance", model.getDistance());
					cv.put("d", model.getD());
					cv.put("price", model.getPrice());
					cv.put("image", model.getImage());
					cv.put("entdocLogo", model.getEntdocLogo());
					cv.put("sweet", model.getSweet());
					cv.put("score", model.getScore());
					if (db != null) {
						db.insert(HOTEL_MODEL, null, cv);
					}
				}
			}
		}
		this.closeDB();
	}

	/**
	 * 删除hotelModel数据
	 */
	private void deleteHotelModelData() {
		// Needs db already open; its only caller, insertHotelModelData, calls openDB first.
		db.delete(HOTEL_MODEL, null, null);
	}

	/**
	 * 查询缓存的hotelModellist信息
	 */
	public List<HotelModel> queryHotelModelData() {
		this.openDB();
		List<HotelModel> list = new ArrayList<HotelModel>();
		HotelModel hotelModel;
		// The query has no ORDER BY, and the column indexes below follow the create statement:
		// hotelId is 0 and score is 12.
		Cursor c = db.query(HOTEL_MODEL, null, null, null, null, null, null);
		while (c.moveToNext()) {
			hotelModel = new HotelModel();
			hotelModel.setId(c.getString(0));
			hotelModel.setName(c.getString(1));
			hotelModel.setInstantConfirm(c.getString(2));
			if(c.getString(3) != null){
				// Strips the brackets and splits on the ", " Arrays.toString puts between elements,
				// so "[a, b]" gives "a" and "b". A tag containing ", " is split apart.
				String [] tags = c.getString(3).substring(1, c.getString(3).length() - 1).split(", ");
				hotelModel.setTags(tags);
			}
			if(c.getString(4) != null){
				// Uses the same "[a, b]" parsing as tags, so colour i pairs with tag i only if
				// both arrays had the same length when stored.
				String [] tagColors = c.getString(4).substring(1, c.getString(4).length() - 1).split(", ");
				hotelModel.setTagcolors(tagColors);
			}
			hotelModel.setStar(c.getString(5));
			hotelModel.setDistance(c.getString(6));
			hotelModel.setD(c.getString(7));
			hotelModel.setPrice(c.getString(8));
			hotelModel.setImage(c.getString(9));
			hotelModel.setEntdocLogo(c.getString(10));
			hotelModel.setSweet(c.getString(11));
			hotelModel.setScore(c.getString(12));
			list.add(hotelModel);
		}
		c.close();
		this.closeDB();
		return list;
	}

	// /////////////////////////////////////SEARCHDATA数据表操作方法区域///////////////////////////////////////////////////
	/**
	 * 插入searchdata信息
	 * 
	 * @param data
	 */
	public void insertSearchData(String data) {
		this.openDB();
		// Removing any copy of the term first means a repeated search leaves one row, inserted
		// anew rather than kept twice.
		this.deleteSearchData(data);
		ContentValues cv = new ContentValues();
		cv.put("searchCell", data);
		db.insert(SEARCH, null, cv);
		Cursor c = db.query(SEARCH, null, null, null, null, null, null);
		// After the insert, eleven or more rows trigger one trim: every row equal to the first
		// returned value is deleted, bringing ten again in the usual case.
		if (c.getCount() > 10) {
			if (c.moveToFirst()) {
				String cell = c.getString(0);
				String[] args = { cell };
				db.delete(SEARCH, "searchCell = ?", args);
			}
		}
		c.close();
		this.closeDB();
	}

	/**
	 * 删除搜索缓存（打开）
	 */
	public void deleteSearchData() {
		// Clears every history row; this public overload opens and closes the database itself.
		this.openDB();
		db.delete(SEARCH, null, null);
		this.closeDB();
	}

	/**
	 * 删除搜索缓存（关闭）
	 * 
	 * @param data
	 */
	private void deleteSearchData(String data) {
		// Bound through "?" so the term goes in as a value, not as SQL text.
		String whereClause = "searchCell = ?";
		String[] whereArgs = { data };
		db.delete(SEARCH, whereClause, whereArgs);
	}

	/**
	 * 查询搜索缓存
	 */
	public List<String> querySearchHistory() {
		this.openDB();
		List<String> list = new ArrayList<String>();
		Cursor c = db.query(SEARCH, null, null, null, null, null, null);
		while (c.moveToNext()) {
			// Inserting at index 0 reverses the cursor order, so the row read last comes first in
			// the list.
			list.add(0, c.getString(0));
		}
		// The extra "清空历史记录" entry is added only when history exists, so an empty table gives an
		// empty list; callers must treat the last item as this entry, not as a search term.
		if (c.getCount() != 0) {
			list.add("清空历史记录");
		}
		c.close();
		this.closeDB();
		return list;
	}

	// 内部类，控制数据库的创建和表的创建以及升级
	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens "Data.db" at version 2 with the application instance as context; onCreate runs
		 * only when the file does not exist yet.
		 */
		public DatabaseHelper() {
			// 上下文,数据库名称，游标工厂，数据版本号
			super(BravaNorApp.getInstance(), "Data.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String search = "create table Search(searchCell varchar not null );";
			db.execSQL(search);
			// The hotel columns are not null except instantConfirm, tags and tagcolors, so a model
			// with a null name or price makes that row's insert fail.
			String hotelModel = "create table HotelModel(hotelId varchar not null, name varchar not null, instantConfirm varchar, " +
					" tags text, tagcolors text, star varchar not null, distance varchar not null, " +
					"d varchar not null, price varchar not null, image varchar not null, " +
					"entdocLogo varchar not null, sweet varchar not null, score varchar not null);";
			db.execSQL(hotelModel);
		}

		/**
		 * Empty, so moving from an older version leaves the existing tables as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
