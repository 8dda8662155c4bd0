/*
 * Opens the local SQLite file at schema version 1 and, when the file is first created, makes one
 * table of search strings with an auto-incremented key. onUpgrade does nothing, so raising
 * DB_VERSION leaves the existing table as it is.
 */
package com.quanenix.legal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：搜索记录表 search
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "legal.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes the statement harmless if the table is already there; search_name
		// has no uniqueness rule, so the same search can be stored more than once.
		db.execSQL("CREATE TABLE IF NOT EXISTS search (id INTEGER PRIMARY KEY AUTOINCREMENT, search_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
