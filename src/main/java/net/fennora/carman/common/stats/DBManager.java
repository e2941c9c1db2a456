/*
 * Wraps one SQLite database from DBHelper.getInstance and keeps a writable and a readable handle
 * for the manager's lifetime. Each list insert runs in a single transaction, so if any row fails
 * the whole batch rolls back; delete and update wrap their one call the same way. Query methods go
 * through queryTheCursorByCondtions, turn each cursor row into an Action, ConfigProp, Error or
 * ThirdApp, and close the cursor after the loop. closeDB must come last, because the other methods
 * need the open handles.
 */
package net.fennora.carman.common.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class DBManager {
	private static final String TAG = "DBManager";
	private DBHelper helper;
	private SQLiteDatabase writableDatabase;
	private SQLiteDatabase readableDatabase;
	
	public DBManager(Context context) {
		synchronized (DBManager.this) {
			helper = DBHelper.getInstance(context);
			writableDatabase = helper.getWritableDatabase();
			readableDatabase = helper.getReadableDatabase();
		}
	}
	
	/**
	 * Inserts each ConfigProp into server_action. The leading null lets SQLite assign the row id,
	 * and type, name, value and lastExeTime bind in that order, so the table's column order must
	 * match. An empty list commits an empty transaction.
	 */
	public void addConfigProps(List<ConfigProp> configProps) {
		try { 
			writableDatabase.beginTransaction();	
			for (ConfigProp configProp : configProps) { 
				writableDatabase.execSQL("INSERT INTO server_action VALUES(null, ?,?, ?, ?)", 
						new Object[]{configProp.getType(), configProp.getName(), configProp.getValue(), configProp.getLastExeTime()});
			}
			
			 // Without this mark, endTransaction in the finally block rolls back every insert. An
			 // exception from execSQL skips this line, so a failing batch leaves no rows behind.
			 writableDatabase.setTransactionSuccessful();
	    } finally {
	    	writableDatabase.endTransaction();
	    }
	}
	
	/**
	 * Binds each Error's data, time, uploadedTime and uploaded, in that order, after a null id.
	 */
	public void addErrors(List<Error> errors) {
		try { 
			writableDatabase.beginTransaction();	
			for (Error error : errors) { 
				writableDatabase.execSQL("INSERT INTO error VALUES(null, ?, ?, ?, ?)", 
						new Object[]{error.getData(),error.getTime(), error.getUploadedTime(), error.getUploaded()});
			}
			
			 writableDatabase.setTransactionSuccessful();
	    } finally {
	    	writableDatabase.endTransaction();
	    }
	}
	
	/**
	 * Binds seven values after the null id: name, packageName, versionName, versionCode, position,
	 * uploadedTime and uploaded. The single-item overload below repeats the same statement, so a
	 * change to the column order must be made in both.
	 */
	public void addThirdApp(List<ThirdApp> thirdApps) {
		try { 
			writableDatabase.beginTransaction();	
			for (ThirdApp thirdApp : thirdApps) {
				writableDatabase.execSQL("INSERT INTO third_app VALUES(null, ?, ?, ?, ?,?,?,?)", 
						new Object[]{thirdApp.getName(),thirdApp.getPackageName(), thirdApp.getVersionName(), 
								thirdApp.getVersionCode(), thirdApp.getPosition(), thirdApp.getUploadedTime(), thirdApp.getUploaded()});
			}
			
			 writableDatabase.setTransactionSuccessful();
	    } finally {
	    	writableDatabase.endTransaction();
	    }
	}
	
	public void addActions(List<Action> actions) {
		
	}
	

	/**
	 * Any query or write through this manager after this call fails on the closed handles.
	 */
	public void closeDB() {
		readableDatabase.close();
		writableDatabase.close();
	}
	
	/**
	 * Deletes the named database through the Context, separately from this manager's handles, and
	 * returns false if nothing was deleted.
	 */
	public boolean deleteDatabase(Context context,String databaseName) {
		return context.deleteDatabase(databaseName);
	}
	
	
	/**
	 * Passing null for both where arguments deletes every row, and this call has no transaction
	 * around it.
	 */
	public void delAllRecords(String tableName) {
		// 表名不能作为绑定参数
		writableDatabase.delete(tableName, null, null);
	}
	
	/**
	 * whereExpression uses ? placeholders that whereParams fills in order, for example "uploaded =
	 * ?" with {"1"}, and a null expression deletes all rows. The three delete methods share one
	 * body, so only tableName decides which table is touched.
	 */
	public void deleteActions(String tableName,String whereExpression, String[] whereParams) {
		try {
			writableDatabase.beginTransaction();
			writableDatabase.delete(tableName, whereExpression, whereParams);
			writableDatabase.setTransactionSuccessful();
		} finally {
			writableDatabase.endTransaction();
		}
	}
	
	public void deleteErrors(String tableName,String whereExpression, String[] whereParams) {
		try {
			writableDatabase.beginTransaction();
			writableDatabase.delete(tableName, whereExpression, whereParams);
			writableDatabase.setTransactionSuccessful();
		} finally {
			writableDatabase.endTransaction();
		}
	}
	
	public void deleteThirdApps(String tableName,String whereExpression, String[] whereParams) {
		try {
			writableDatabase.beginTransaction();
			writableDatabase.delete(tableName, whereExpression, whereParams);
			writableDatabase.setTransactionSuccessful();
		} finally {
			writableDatabase.endTransaction();
		}
	}
	
	/**
	 * _id and uploaded are read as strings and parsed, so they must hold numeric text. columns
	 * must include every column read below, or be null to select them all.
	 */
	public List<Action> queryActionsByConditions(String tableName, String[] columns,String whereExpression, String[] whereParams) {
		List<Action> actions = new ArrayList<Action>();
		Cursor cursor = queryTheCursorByCondtions(tableName, columns, whereExpression, whereParams);
		
		while (cursor.moveToNext()) {
			Action action = new Action();
			action.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
			action.setName(cursor.getString(cursor.getColumnIndex("name")));
			try {
				// If a row's data is not valid JSON, the error is logged and the Action is still
				// added with data unset. getData then returns an empty object.
				action.setData(new JSONObject(cursor.getString(cursor.getColumnIndex("data"))));
			} catch (JSONException e) {
				L.e(TAG, e);
			}
			action.setTime(cursor.getString(cursor.getColumnIndex("time")));
			action.setUploadedTime(cursor.getString(cursor.getColumnIndex("uploadedTime")));
			action.setUploaded(Integer.parseInt(cursor.getString(cursor.getColumnIndex("uploaded"))));
			actions.add(action);
		}

		cursor.close();
		return actions;
	}
	
	/**
	 * Maps _id, name, value and lastExeTime; it does not read the type column that addConfigProps
	 * writes.
	 */
	public List<ConfigProp> queryConfigs(String tableName, String[] columns,String whereExpression, String[] whereParams) {
		List<ConfigProp> configProps = new ArrayList<ConfigProp>();
		Cursor cursor = queryTheCursorByCondtions(tableName, columns, whereExpression, whereParams);
		
		while (cursor.moveToNext()) { 
			ConfigProp configProp = new ConfigProp();
			configProp.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
			configProp.setName(cursor.getString(cursor.getColumnIndex("name")));
			configProp.setValue(cursor.getString(cursor.getColumnIndex("value")));
			configProp.setLastExeTime(cursor.getString(cursor.getColumnIndex("lastExeTime")));
			configProps.add(configProp);
		}
		
		cursor.close();
		return configProps;
	}
	
	/**
	 * Uses the same mapping as for actions, without the name column. If data is invalid, the error
	 * is logged and the Error is still added.
	 */
	public List<Error> queryErrorsByCondtions(String tableName, String[] columns,String whereExpression, String[] whereParams) {
		List<Error> errors = new ArrayList<Error>();
		Cursor cursor = queryTheCursorByCondtions(tableName, columns, whereExpression, whereParams);
		
		while (cursor.moveToNext()) { 
			Error error = new Error();
			error.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
			try {
				error.setData(new JSONObject(cursor.getString(cursor.getColumnIndex("data"))));
			} catch (JSONException e) {
				L.e(TAG, e);
			}
			error.setTime(cursor.getString(cursor.getColumnIndex("time")));
			error.setUploadedTime(cursor.getString(cursor.getColumnIndex("uploadedTime")));
			error.setUploaded(Integer.parseInt(cursor.getString(cursor.getColumnIndex("uploaded"))));
			errors.add(error);
		}
		
		cursor.close();
		return errors;
	}
	
	/**
	 * groupBy, having, orderBy and limit are all null, so every matching row comes back in
	 * SQLite's default order. The caller owns the returned cursor and must close it, as the three
	 * mappers do.
	 */
	public Cursor queryTheCursorByCondtions(String tableName, String[] columns,String whereExpression, String[] whereParams) {
		return readableDatabase.query(tableName, columns, whereExpression, whereParams, null, null, null, null);
	}
	
	/**
	 * The table is fixed to third_app, unlike the other query helpers. _id and uploaded are read
	 * with getInt instead of being parsed from strings, and versionCode and position stay strings.
	 */
	public List<ThirdApp> queryThirdAppsByConditions( String[] columns,String whereExpression, String[] whereParams) {
		List<ThirdApp> thirdApps = new ArrayList<ThirdApp>();
		Cursor cursor = queryTheCursorByCondtions("third_app", columns, whereExpression, whereParams);
		
		while (cursor.moveToNext()) { 
			ThirdApp thirdApp = new ThirdApp();
			thirdApp.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			thirdApp.setName(cursor.getString(cursor.getColumnIndex("name")));
			thirdApp.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
			thirdApp.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
			thirdApp.setVersionCode(cursor.getString(cursor.getColumnIndex("versionCode")));
			thirdApp.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			thirdApp.setUploadedTime(cursor.getString(cursor.getColumnIndex("uploadedTime")));
			thirdApp.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
			thirdApps.add(thirdApp);
		}
		
		cursor.close();
		return thirdApps;
	}
	
	/**
	 * values maps column names to new values for the rows that match whereExpression. The number
	 * of changed rows that SQLiteDatabase.update returns is discarded.
	 */
	public void update(String tableName,ContentValues values,String whereExpression, String[] whereParams) {
		try {
			writableDatabase.beginTransaction();
			writableDatabase.update(tableName, values, whereExpression, whereParams);
			writableDatabase.setTransactionSuccessful();
		} finally {
			writableDatabase.endTransaction();
		}
	}
	
	/**
	 * Each call commits its own transaction, while the list overload commits many apps in one
	 * transaction.
	 */
	public void addThirdApp(ThirdApp thirdApp) {
		try { 
			writableDatabase.beginTransaction();	
			   writableDatabase.execSQL("INSERT INTO third_app VALUES(null, ?, ?, ?, ?,?,?,?)", 
					   new Object[]{thirdApp.getName(),thirdApp.getPackageName(), thirdApp.getVersionName(), 
					   thirdApp.getVersionCode(), thirdApp.getPosition(), thirdApp.getUploadedTime(), thirdApp.getUploaded()});
			 writableDatabase.setTransactionSuccessful();
	    } finally {
	    	writableDatabase.endTransaction();
	    } 
	}


}
