/*
 * Keeps one shared instance that wraps a DBHelper built from the first Context passed in.
 * Constants name the search table and its id and search_name columns.
 */
package com.quanenix.legal.db;

import android.content.Context;

/**
 * 数据库操作类
 */
public final class DBFactory
{

	private static DBFactory sFileStatusDBFactory;

	private DBHelper mOpenHelper;

	private static final String TABLE_NAME = "search";
	private static final String COLUMN_NAME_ID = "id";
	private static final String COLUMN_NAME_NAME = "search_name";

	private static String[] sColumns =
	{ COLUMN_NAME_ID, COLUMN_NAME_NAME };

	private DBFactory(Context content)
	{
		mOpenHelper = new DBHelper(content);
	}

	/**
	 * Later calls return the instance built first and ignore their own Context.
	 */
	public static DBFactory getFileStatusDBFactory(Context content)
	{
		if (sFileStatusDBFactory == null)
		{
			sFileStatusDBFactory = new DBFactory(content);
		}
		return sFileStatusDBFactory;
	}

	
}
