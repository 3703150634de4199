/*
 * Stores one row per plugin task in the SQLite table tmpayinfo, keyed by TASK_ID. querytmsdk reads
 * a row into a TM_TItem by column position, and replacetmsdk writes one with insert-or-replace.
 * The table is created only in onCreate, which runs when the database file is new, and onUpgrade
 * is empty, so an existing file keeps its old schema.
 */
package com.tm.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TM_DBHelper extends SQLiteOpenHelper 
{
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "tm_sdk.db";
	public TM_DBHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// querytmsdk reads columns 0 to 10 by position in this order, so reordering columns breaks
		// the mapping.
		String sql = "CREATE TABLE IF NOT EXISTS tmpayinfo (TASK_ID varchar(100) primary key UNIQUE, TASK_VERSION varchar(100), JAR_NAME varchar(100), JAR_URL varchar(100), CLASS_NAME varchar(100), FILE_MD5 varchar(100), PLUGIN_URL varchar(100), JAR_INFO varchar(100),JAR_STARTTYPE int,JAR_BELONGTYPE int,JAR_SUM int)";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
	
	//查询数据库信息
	public TM_TItem querytmsdk(String TASK_ID)
	{
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selection = "TASK_ID=?";
			String[] selectionArgs = new String[] {TASK_ID};
			// Null columns selects every column in table order, which the index reads below depend
			// on.
			Cursor cr = db.query("tmpayinfo", null, selection, selectionArgs, null, null, null, null);
			// TASK_ID is unique, so at most one row matches; the method returns null when no row
			// matches or on any exception.
			if(cr.moveToNext())
			{
				TM_TItem tmitem = new TM_TItem();
				tmitem.taskid = cr.getString(0);
				tmitem.taskversion = cr.getString(1);
				tmitem.jarname = cr.getString(2);
				tmitem.fileurl = cr.getString(3);
				tmitem.classname = cr.getString(4);
				tmitem.taskmd5 = cr.getString(5);
				tmitem.taskurl = cr.getString(6);
				tmitem.jarinfo = cr.getString(7);
				tmitem.startstyle = cr.getInt(8);
				tmitem.belongtype = cr.getInt(9);
				tmitem.jarsum = cr.getInt(10);
				cr.close();
				return tmitem;
			}
			cr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//更新数据库信息
	public void replacetmsdk(TM_TItem tmitem)
	{
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			ContentValues args = new ContentValues();
			args.put("TASK_ID", tmitem.taskid);
			args.put("TASK_VERSION", tmitem.taskversion);
			args.put("JAR_NAME", tmitem.jarname);
			args.put("JAR_URL", tmitem.fileurl);
			args.put("CLASS_NAME", tmitem.classname);
			args.put("FILE_MD5", tmitem.taskmd5);
			args.put("PLUGIN_URL", tmitem.taskurl);
			args.put("JAR_INFO", tmitem.jarinfo);
			args.put("JAR_STARTTYPE", tmitem.startstyle);
			args.put("JAR_BELONGTYPE", tmitem.belongtype);
			args.put("JAR_STARTTYPE", tmitem.startstyle);
			args.put("JAR_SUM", tmitem.jarsum);
			// replace removes any row with the same TASK_ID and inserts the new values, so every
			// column is overwritten and null fields are stored as NULL.
			db.replace("tmpayinfo", null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
