package com.valnetia.dataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.valnetia.seeker.models.FavTrucks;

import java.util.ArrayList;

/**
 * Process-wide singleton over the favourite_truck table. The Context passed by the first caller is
 * kept for the life of the process.
 */
public class MyTruckDao {
	
	private Context _context;
	private static MyTruckDao _instance = null;
	public static final String TAG = MyTruckDao.class.getName();
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper = null;

	private MyTruckDao(Context context) {
		if (dbHelper == null) {
			_context = context;
			dbHelper = SQLiteHelper.getInstance(context);
		}
	}

	// returns the Singleton instance of the DAO
	public static MyTruckDao getInstance(Context context) {
		if (_instance == null) {
			_instance = new MyTruckDao(context);
		}
		return _instance;
	}

	private boolean isOpen() {
		if (database != null)
			return database.isOpen();
		else
			return false;
	}

	// Access database
	private void open() throws SQLException {
		if (dbHelper == null) {
			dbHelper = SQLiteHelper.getInstance(_context);
		} else {
			database = dbHelper.getWritableDatabase();
		}
	}

	private void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	public void openDBIfClosed() {
		if (!isOpen())
			open();
	}

	public void insertOrReplaceMyTruck(ArrayList<FavTrucks> myTrucks) {
				
		openDBIfClosed();
		try {
			if (database != null) {
				// Values bind by position: id, name, category, latitude, longitude. This order
				// must match createTableQuery. A repeated truck_id replaces the stored row.
				String sql = "INSERT OR REPLACE INTO " + Tables.FAVOURITE_TRUCK.getLabel() + " VALUES (?,?,?,?,?);";
				Log.i(TAG, sql);
				SQLiteStatement insertStmt = database
						.compileStatement(sql);
				// One transaction for the batch, so all rows commit together. An empty list
				// commits nothing.
				database.beginTransaction();
				try {
					for (int i = 0; i <myTrucks.size(); i++) {
						insertStmt.clearBindings();

						insertStmt.bindLong(1, myTrucks.get(i).getTruck_id());
						insertStmt.bindString(2, myTrucks.get(i).getTruck_name());
						insertStmt.bindString(3, myTrucks.get(i).getMeal_category());
						insertStmt.bindDouble(4, myTrucks.get(i).getLatitude());
						insertStmt.bindDouble(5, myTrucks.get(i).getLongitude());
						insertStmt.execute();
					}
					database.setTransactionSuccessful();
				} finally {
					// A failed row rolls the batch back; the lock and the statement are released.
					database.endTransaction();
					insertStmt.close();
				}
				Log.i(TAG, "Date Saved Successfully");
				sql = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "Enable to Add User in Database :", e);
		}
	}

	/**
	 * Cursor indices follow the column order in createTableQuery. Returns an empty list on an
	 * empty table. On an error it returns the rows read so far.
	 */
	public ArrayList<FavTrucks> getTruck() {

		FavTrucks favoriteTrucks = null;
		openDBIfClosed();
		Cursor cursor = null;
		ArrayList<FavTrucks> truckArray = new ArrayList<FavTrucks>();

		try {
			if (database != null) {
				String sql = "SELECT "
						+ " * "
						+ " FROM "
						+ Tables.FAVOURITE_TRUCK.getLabel();

				Log.i(TAG, sql);
				cursor = database.rawQuery(sql, null);

				if (cursor != null) {

					Log.i(TAG, String.valueOf(cursor.getCount()));
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();

						do {
							favoriteTrucks = new FavTrucks();
							favoriteTrucks.setTruck_id(cursor.getInt(0));
							favoriteTrucks.setTruck_name(cursor.getString(1));
							favoriteTrucks.setMeal_category(cursor
									.getString(2));
							favoriteTrucks.setLatitude(cursor
									.getDouble(3));
							favoriteTrucks.setLongitude(cursor
									.getDouble(4));
							
							truckArray.add(favoriteTrucks);
							favoriteTrucks = null;

						} while (cursor.moveToNext());
					}

				}
			}
		} catch (Exception e) {

			Log.e(TAG, "Unable to get data from database", e);
		} finally {
			SQLiteHelper.close(cursor);
		}
		return truckArray;
	}

	/**
	 * Deletes only the row whose truck_id equals truckId. An unknown id deletes nothing.
	 */
	public void removeAllTruck(String truckId) {
		openDBIfClosed();
		String sql = "delete from " + Tables.FAVOURITE_TRUCK.getLabel() + " WHERE truck_id = ?";
		database.execSQL(sql, new Object[] { truckId });
	}
	
	/**
	 * Clears all rows but keeps the table.
	 */
	public void deleteDataBase(){
		openDBIfClosed();
		String sql = "delete from " + Tables.FAVOURITE_TRUCK.getLabel();
		database.execSQL(sql);
	}
}
