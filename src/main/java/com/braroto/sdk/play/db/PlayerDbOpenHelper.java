/*
 * A version-1 SQLiteOpenHelper for sdkPlayer.db whose onCreate makes two tables: saved play
 * positions, and pending action reports whose columns come from ActionTrackerKeys.ACTION_KEYS.
 */
package com.braroto.sdk.play.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braroto.sdk.play.ActionTrackerKeys;

/**
 * The player's database: saved positions per uu/vu and the action reports waiting to be resent.
 */
class PlayerDbOpenHelper extends SQLiteOpenHelper {

	PlayerDbOpenHelper(Context context) {
		super(context, "sdkPlayer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sdkPlayer_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " m_uu TEXT, m_vu TEXT, m_position INTEGER, m_defination TEXT)");
		StringBuilder sql = new StringBuilder(
				"CREATE TABLE sdkPlayer_table_actionTracker (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		// Appends ", key TEXT" per key, giving "..., ver TEXT, p1 TEXT" through "r TEXT" before
		// the closing parenthesis.
		for (String key : ActionTrackerKeys.ACTION_KEYS) {
			sql.append(", ").append(key).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	/**
	 * onCreate runs only when the file does not exist yet and the version stays 1, so a changed
	 * key list reaches only newly created databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
