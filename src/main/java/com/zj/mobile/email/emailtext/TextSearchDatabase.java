/*
 * Keeps one process-wide handle to the mail database, opened writable on first use with the first
 * Context given, and runs substring searches over chosen columns. searchTerms builds a SELECT
 * whose where clause joins one LIKE match per column with OR. It binds the same wildcard-wrapped
 * text to every placeholder.
 */
package com.zj.mobile.email.emailtext;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented

public class TextSearchDatabase {

  private static TextSearchDatabase instance;

  private SQLiteDatabase database;
  private EmailDatabaseHelper helper;


  private TextSearchDatabase(Context context) {

    helper = new EmailDatabaseHelper(context);
    database = helper.getWritableDatabase();
  }

  /**
   * Synchronized so that two first calls at once still create only one instance; the Context of
   * any later call is ignored.
   */
  public synchronized static TextSearchDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new TextSearchDatabase(context);
    }
    return instance;
  }





  public Cursor search(String table, String[] columns, String text) {
    return searchTerms(table, null, columns, text);
  }



  public Cursor searchTerms(String table, String[] terms, String[] columns, String text) {
    StringBuilder statement = new StringBuilder();
    statement.append("select ");
    if (terms == null) {
      statement.append("* ");
    } else {
      for (String term : terms) {
        statement.append(term).append(",");
      }
      // Turns the trailing comma into a space: terms {"id","subject"} give "select id,subject ".
      statement.replace(statement.length() - 1, statement.length(), " ");
    }
    statement.append("from ").append(table).append(" where ");
    // the search text is bound as an argument instead of being pasted into the SQL
    String[] args = new String[columns.length];
    for (int i = 0; i < columns.length; i++) {
      statement.append(columns[i]).append(" like ? or ");
      args[i] = "%" + text + "%";
    }
    // Drops the trailing "or ": columns {"subject","body"} end as "subject like ? or body like ?
    // ", with args {"%text%","%text%"}.
    statement.replace(statement.length() - 3, statement.length(), "");
    String rawQuery =statement.toString();

    // When the handle is a SQLiteDatabase, the query runs through the instrumentation's rawQuery
    // with the same SQL and arguments.
    if(!(database instanceof SQLiteDatabase)) {
      return database.rawQuery(rawQuery, args);
    } else {
      return NBSSQLiteInstrumentation.rawQuery(
          database, rawQuery, args);
    }
  }
}
