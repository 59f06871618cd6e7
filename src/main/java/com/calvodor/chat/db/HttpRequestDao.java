/*
 * Stores outgoing HTTP requests as rows in the HTTP request table, using a database that the
 * caller opens and owns. addRequest serializes a request and its parameters into a new row with a
 * zero counter. incrementRequestCount reads that counter and writes it back plus one.
 * deleteRequest removes a row by its id.
 */
package com.calvodor.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.calvodor.chat.db.table.HttpRequestDaoContract;

@NBSInstrumented
public final class HttpRequestDao implements HttpRequestDaoContract {

	private String tag = this.getClass().getSimpleName();

	/**
	 * Supplied by the caller; this object never opens or closes it.
	 */
	private SQLiteDatabase database;

	public HttpRequestDao(SQLiteDatabase db) {
		database = db;
	}

	/**
	 * Makes two separate calls, a query for the current count and then an update to count + 1. For
	 * example, stored 2 becomes 3 and the method returns 1, the number of updated rows.
	 */
	public final int incrementRequestCount(long id) {
		int result = 0;
		Cursor cursor = NBSSQLiteInstrumentation.query(database, "rkcloud_chat_http", new String[] { "request_count" }, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			// A null cursor or an unknown id leaves result at 0 and writes nothing.
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(cursor.getColumnIndex("request_count"));
				ContentValues values = new ContentValues();
				values.put("request_count", Integer.valueOf(count + 1));
				result = NBSSQLiteInstrumentation.update(database, "rkcloud_chat_http", values, "_id=?", new String[] { String.valueOf(id) });
			}
		} finally {
			// The cursor is closed in finally, even if the update throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;

	}

	/**
	 * Keeps a request for HttpCacheSender: its path, type, method, request code and id, and the
	 * parameters as a JSON array of {"key","value"}. Returns the new row id, -1 on failure.
	 */
	public final long addRequest(com.calvodor.sdkbase.FetchRequest request) {
		org.json.JSONArray parameter = new org.json.JSONArray();
		try {
			// Null params store "[]". For example, {a=1} becomes [{"key":"a","value":"1"}].
			if (request.params != null) {
				for (java.util.Map.Entry<String, String> entry : request.params.entrySet()) {
					org.json.JSONObject item = new org.json.JSONObject();
					item.put("key", entry.getKey());
					item.put("value", entry.getValue());
					parameter.put(item);
				}
			}
		} catch (org.json.JSONException e) {
			// A serialization failure returns -1 before anything is inserted.
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("url", request.path);
		values.put("type", request.type);
		values.put("method", request.method.name());
		values.put("request_type", request.requestCode.name());
		values.put("request_id", request.requestId);
		values.put("parameter", parameter.toString());
		// Every new row starts at zero, and incrementRequestCount raises it later.
		values.put("request_count", 0);
		values.put("create_time", System.currentTimeMillis());
		return database.insert("rkcloud_chat_http", null, values);
	}

	/**
	 * Returns the number of rows removed, 0 when no row has this id.
	 */
	public final int deleteRequest(long id) {
		return NBSSQLiteInstrumentation.delete(database, "rkcloud_chat_http", "_id=?", new String[] { String.valueOf(id) });
	}
}
