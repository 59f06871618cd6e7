/*
 * Opens the local SQLite database email.db at schema version 1. On first creation it builds one
 * table, emailObjs, with an autoincrement _id and text columns name, address and outKey. The
 * CREATE statement goes through the monitoring library's execSQL wrapper.
 */
package com.zj.mobile.email.emailtext;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class EmailDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Database file name; changing it makes the helper open a different, empty database file.
	 */
	private final static String name = "email.db";
	private final static int VERSION = 1;

	public EmailDatabaseHelper(Context context) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append("emailObjs");
		sb.append(" ( ");
		sb.append("_id");
		sb.append(" integer primary key autoincrement,");
		sb.append("name");
		sb.append(" text,");
		sb.append("address");
		sb.append(" text,");
		sb.append("outKey");
		sb.append(" text");
		sb.append(" )");

		String sql = sb.toString();
		// Route through the monitoring agent's wrapper when possible
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		}else{
			NBSSQLiteInstrumentation.execSQL(db,sql);
		}

	}

	/**
	 * With VERSION fixed at 1 this is not reached; raising VERSION would call it, and it changes
	 * no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
