/*
 * Manages the local SQLite database that holds the push_message table. getHelper returns one
 * shared helper. The open and close methods share a single static handle guarded by a counter: the
 * first open obtains the handle, and only the close that brings the counter back to zero closes
 * it. Each open therefore needs exactly one matching closeDatabase.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "zhimiee.db";
	private static final String TABLE_PUSH = "push_message";
	private static DatabaseHelper databaseHelper;
	private static SQLiteDatabase db;
	private static AtomicInteger mOpenCounter = new AtomicInteger();

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * Created on the first call using that call's Context; later calls return the same helper and
	 * ignore their Context.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (databaseHelper == null)
			databaseHelper = new DatabaseHelper(context);
		return databaseHelper;
	}

	public static synchronized SQLiteDatabase openRDatabase(DatabaseHelper db) {
		if (mOpenCounter.incrementAndGet() == 1) {
			DatabaseHelper.db = db.getReadableDatabase();
		}
		return DatabaseHelper.db;
	}

	public static synchronized SQLiteDatabase openWDatabase(DatabaseHelper db) {
		// Only the open that moves the counter from 0 to 1 fetches a handle, so whichever of
		// openRDatabase or openWDatabase runs first decides the handle that every later caller
		// receives.
		if (mOpenCounter.incrementAndGet() == 1) {
			DatabaseHelper.db = db.getWritableDatabase();
		}
		return DatabaseHelper.db;
	}

	public static synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			db.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("create a Datebase");
		// 推送消息表
		String notesql = "create table if not exists "
				+ " "
				+ TABLE_PUSH
				+ "(_id integer primary key autoincrement,msgContent varchar(400),msgTitile varchar(25),msgTo varchar(10),msgType varchar(5),receiveStatus varchar(5),pushTime varchar(20),msgImage varchar(100),lookUrl varchar(100),msgShow varchar(10), msgZhuTi varchar(10))";
		db.execSQL(notesql);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("update a Datebase");

		System.out.println("update a Datebase succeed");
	}

}
