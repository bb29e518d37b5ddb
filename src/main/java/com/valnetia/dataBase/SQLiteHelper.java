/*
 * Opens the favourites database as one shared instance. getInstance creates it on first use and
 * returns it afterwards. onCreate builds the trucks table the first time the database file is
 * made. close is a null-tolerant cursor helper.
 */
package com.valnetia.dataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Process-wide helper for the favourites database.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "foodtruck.db";
	private static final int DATABASE_VERSION = 1;
	private static SQLiteHelper _instance = null;

	private SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * synchronized so two threads calling at once cannot create two helpers.
	 */
	public static synchronized SQLiteHelper getInstance(Context context) {
		if (_instance == null) {
			// The application context is kept so the shared helper does not hold on to the first
			// caller's Activity.
			_instance = new SQLiteHelper(context.getApplicationContext());
		}
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when foodtruck.db does not exist yet.
		db.execSQL(Tables.Trucks.createTableQuery());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closing is skipped for a null cursor, so callers can pass a cursor that was never opened.
	 */
	public static void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
