/*
 * Opens the chat database and builds or migrates its schema to version 3. For a missing file,
 * getWritableDatabase defers to SQLiteOpenHelper, which calls onCreate. For an existing file, it
 * opens the file directly and compares the stored version with 3: it calls onCreate for version 0
 * and onUpgrade for versions 1 and 2. onCreate and onUpgrade each run in a single transaction and
 * set the version inside it. On an exception they only log and roll back, leaving the old version
 * so the next open retries.
 */
package com.calvodor.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.calvodor.chat.db.table.GroupTableSchema;
import com.calvodor.chat.db.table.HttpRequestDaoContract;
import com.calvodor.chat.db.table.HttpTableSchema;
import com.calvodor.chat.db.table.MsgIndexSchema;
import com.calvodor.chat.db.table.MsgTableSchema;
import com.calvodor.chat.db.table.UsersTableSchema;
import com.calvodor.logging.Logger;

import java.io.File;

@NBSInstrumented
public class ChatDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The target schema version, compared with the stored one in getWritableDatabase. Raising it
	 * needs a matching case in onUpgrade's switch.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String TAG = ChatDatabaseHelper.class.getSimpleName();

	/**
	 * Resolved once from the context so getWritableDatabase can test whether the file exists
	 * before choosing its open path.
	 */
	private File databaseFile;

	public ChatDatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
		databaseFile = context.getDatabasePath(dbName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Wrapping all CREATE statements in one transaction means a failure keeps none of them, so
		// the stored version stays 0.
		db.beginTransaction();
		try {
			NBSSQLiteInstrumentation.execSQL(db, MsgTableSchema.SQL);
			NBSSQLiteInstrumentation.execSQL(db, UsersTableSchema.SQL);
			NBSSQLiteInstrumentation.execSQL(db, HttpTableSchema.SQL);
			NBSSQLiteInstrumentation.execSQL(db, GroupTableSchema.SQL);
			NBSSQLiteInstrumentation.execSQL(db, GroupTableSchema.PROPERTY_SQL);
			NBSSQLiteInstrumentation.execSQL(db, HttpRequestDaoContract.SQL);
			NBSSQLiteInstrumentation.execSQL(db, MsgIndexSchema.SQL);
			// Stamped inside the transaction. If any statement fails, the version stays 0 and the
			// next getWritableDatabase call takes the oldVersion == 0 branch and runs onCreate
			// again.
			db.setVersion(DATABASE_VERSION);
			db.setTransactionSuccessful();
			Logger.debug(TAG, "onCreate--create table success.");
		} catch (Exception e) {
			Logger.error(TAG, "onCreate--create table error, info=" + e.getMessage());
			e.getStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// For a new file, SQLiteOpenHelper creates it and calls onCreate itself.
		if (!databaseFile.exists()) {
			return super.getWritableDatabase();
		}

		// 数据库已存在时直接打开，并按版本号自行建表或升级
		SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// The stored user_version, for example 0 for an empty file, or 1 or 2 for an older schema.
		int oldVersion = db.getVersion();
		int newVersion = DATABASE_VERSION;

		// With a matching version the database is returned unchanged, and write-ahead logging is
		// only enabled on the version-change path.
		if (oldVersion != newVersion) {
			Logger.debug(TAG, String.format("getWritableDatabase() -- oldVersion: %d, newVersion: %d", oldVersion, newVersion));
			// Version 0 means no schema was committed, either because the file is empty or because
			// an earlier onCreate rolled back.
			if (oldVersion == 0) {
				onCreate(db);
			} else if (oldVersion <= newVersion) {
				// For example, stored version 1 calls onUpgrade(db, 1, 3). A stored version above
				// 3 matches neither branch and is returned as is.
				onUpgrade(db, oldVersion, newVersion);
			}
			// enableWriteAheadLogging exists only from API level 11.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				db.enableWriteAheadLogging();
			}
		}
		return db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Set only when upgrading from version 1, so the user-table columns are added after the
		// shared version-2 steps.
		boolean needAlterTable = false;
		db.beginTransaction();
		try {
		// 从版本1升级时还需给用户表加列，之后继续执行版本2的升级
		switch (oldVersion) {
		// With no break, version 1 runs the case 2 statements too. From 1, this adds the user
		// columns plus everything below. From 2, only the case 2 steps run.
		case 1:
			needAlterTable = true;
		case 2:
			// Creates the same property table, HTTP request table and message index that onCreate
			// builds, which version 2 databases lack.
			NBSSQLiteInstrumentation.execSQL(db, GroupTableSchema.PROPERTY_SQL);
			NBSSQLiteInstrumentation.execSQL(db, HttpRequestDaoContract.SQL);
			NBSSQLiteInstrumentation.execSQL(db, MsgIndexSchema.SQL);
			// Adds five columns to the message table. ALTER TABLE ADD fails if a column already
			// exists, and that rolls back the whole upgrade.
			String sql = String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_msgs", "custom_receipt");
			NBSSQLiteInstrumentation.execSQL(db, sql);
			sql = String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_msgs", "at_user");
			NBSSQLiteInstrumentation.execSQL(db, sql);
			sql = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", "rkcloud_chat_msgs", "syn_sl");
			NBSSQLiteInstrumentation.execSQL(db, sql);
			sql = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", "rkcloud_chat_msgs", "_delete");
			NBSSQLiteInstrumentation.execSQL(db, sql);
			sql = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", "rkcloud_chat_msgs", "is_history");
			NBSSQLiteInstrumentation.execSQL(db, sql);
			break;
		case 3:
			break;
		}

			// Runs after the switch but still inside the transaction, so the user columns commit
			// or roll back together with the version-2 steps.
			if (needAlterTable) {
				String sql = String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "user_nickname");
				NBSSQLiteInstrumentation.execSQL(db, sql);
				sql = String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "excol_1");
				NBSSQLiteInstrumentation.execSQL(db, sql);
				sql = String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "excol_2");
				NBSSQLiteInstrumentation.execSQL(db, sql);
				sql = String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "excol_3");
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
			// Reached only if every statement succeeded. On failure the transaction ends
			// unsuccessful and the old version stays in place.
			db.setVersion(newVersion);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The error is logged and not rethrown, so getWritableDatabase still returns the
			// database at its old schema.
			Logger.error(TAG, String.format("onUpgrade--from %d to %d error, info=%s", oldVersion, newVersion, e.getMessage()));
			e.getStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
