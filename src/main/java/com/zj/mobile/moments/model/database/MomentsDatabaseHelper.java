/*
 * Opens the moments SQLite database, creates its four tables on first open and patches them on
 * upgrade. The schema version given to SQLiteOpenHelper is the app's version code from DeviceUtil,
 * so any change in version code runs onUpgrade with the previous code as oldVersion.
 */
package com.zj.mobile.moments.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zj.mobile.bingo.util.DeviceUtil;

@NBSInstrumented
class MomentsDatabaseHelper extends SQLiteOpenHelper {

    public MomentsDatabaseHelper(Context context,String dbName) {
        super(context,dbName,null, DeviceUtil.getVersionCode(context));

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            NBSSQLiteInstrumentation.execSQL(db,"PRAGMA foreign_keys=ON");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // All four CREATE statements share one transaction. If any of them throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so no partly built
        // schema is left.
        db.beginTransaction();

        try {
            // Create tables

            NBSSQLiteInstrumentation.execSQL(db,MomentsSchema.CREATE_MOMENTS_SQL);
            NBSSQLiteInstrumentation.execSQL(db,MomentsSchema.CREATE_LIKES_SQL);
            NBSSQLiteInstrumentation.execSQL(db,MomentsSchema.CREATE_THINGS_SQL);
            NBSSQLiteInstrumentation.execSQL(db,MomentsSchema.CREATE_MESSAGES_SQL);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();

        try {
            // Only a database last opened at version 1 gets the update_date column. From any other
            // old version the upgrade commits an empty transaction and leaves the tables as they
            // are.
            switch (oldVersion) {
                case 1:
                    final String CREATE_SQL = String.format("ALTER TABLE %s ADD COLUMN %s",MomentsSchema.TABLE_THINGS,MomentsSchema.COLUMN_UPDATE_DATE);
                    NBSSQLiteInstrumentation.execSQL(db,CREATE_SQL);
                    break;

                default:
                    break;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
