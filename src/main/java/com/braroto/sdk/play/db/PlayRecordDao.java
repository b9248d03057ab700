/*
 * Persists per-video playback settings and action-tracker records in two SQLite tables through one
 * shared PlayerDbOpenHelper. Playback rows are keyed by the uu/vu pair: saving first prunes older
 * rows, and reading returns the last match. Action-tracker rows store only the keys listed in
 * ActionTrackerKeys.ACTION_KEYS. The latest row is read back as a map, and that same map can be
 * passed to deleteActionTracker to remove the row by matching every value. Each helper call opens
 * its own database handle and closes it before returning.
 */
package com.braroto.sdk.play.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.braroto.sdk.play.ActionTrackerKeys;
import com.braroto.sdk.play.entity.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayRecordDao {

	private static PlayRecordDao instance;
	/**
	 * Static but assigned in the private constructor, so it exists only once getInstance has run.
	 */
	private static PlayerDbOpenHelper helper;

	/**
	 * 唯一单例对象.
	 *
	 * @param context
	 * @return PlayRecordDao
	 */
	public static PlayRecordDao getInstance(Context context) {
		// Lazily builds the single instance on the first call; the context passed on later calls
		// is ignored.
		if (instance == null)
			instance = new PlayRecordDao(context);
		return instance;
	}

	private PlayRecordDao(Context context) {
		helper = new PlayerDbOpenHelper(context);
	}

	/**
	 * 保存播放配置信息(播放位置，播放码率).
	 *
	 * @param uu
	 * @param vu
	 * @param position
	 * @param defination
	 */
	public void saveVideoConfig(String uu, String vu, int position, String defination) {
		if (helper == null)
			return;
		String whereClause = "m_uu=? and m_vu=?";
		// Reads every row so the whole table can be counted before deciding how to prune.
		List<Config> configs = queryConfigs(null, null, null, null);
		Log.e("DBHelper","[DBHelper][setVideoConfig] ======================= end");
		// With 21 or more rows the whole table is wiped, not just this pair's rows; at 20 rows the
		// code falls through to the per-pair delete.
		if(configs != null && configs.size()>20){
			Log.e("DBHelper","[DBHelper][setVideoConfig] size is lager than 20 !!,delete all data");
			deleteRows(helper,"sdkPlayer_table", null, null);
		}else{
			List<Config> configList = queryConfigs(whereClause, new String[]{uu, vu}, null, null);
			if (configList != null && configList.size() >= 1) {
				Log.e("DBHelper","[DBHelper][setVideoConfig] query not unique, delete!! count:"+configList.size());
				for(int i=0;i<configList.size();i++){
					Config config = configList.get(i);
					// Each match shares the queried uu and vu, so this deletes every row of the
					// pair, leaving none before the insert below adds one.
					deleteRows(helper,"sdkPlayer_table", whereClause, new String[]{config.getUserUnique(), config.getVideoUnique()});
				}
				Log.e("DBHelper","[DBHelper][setVideoConfig] ======================= end");
			}
		}

		ContentValues cv = new ContentValues();
		cv.put("m_uu", uu);
		cv.put("m_vu", vu);
		cv.put("m_position", position);
		cv.put("m_defination", defination);
		Log.e("DBHelper", "[DBHelper][setVideoConfig]保存的数据有:" + "uu=" + uu
				+ ";vu=" + vu + ";position=" + position + ";defination="
				+ defination);
		insertRow(helper,"sdkPlayer_table", cv);
	}

	/**
	 * 根据vu和uu，查询数据库相应的最后一条对象.
	 *
	 * @param uu
	 * @param vu
	 * @return Config
	 */
	public Config getVideoConfig(String uu, String vu) {
		Config config = null;
		String whereClause = "m_uu=? and "
				+ "m_vu=?";
		List<Config> configList = queryConfigs(whereClause,
				new String[]{uu, vu}, null, null);
		if ((configList != null) && (configList.size() >= 1)) {
			Log.e("DBHelper", "[DBHelper][getVideoConfig] query data lager than " + configList.size() + " !!");
			Log.e("DBHelper","[DBHelper][getVideoConfig] =============================== end");
			// With several matches the last row returned by the cursor wins; no match gives null.
			config = configList.get(configList.size()-1);// 返回最后一条
		}
		return config;
	}
	
	public void saveActionTracker(final Map<String, String> params){
		ContentValues cv = new ContentValues();
		// Keys outside ACTION_KEYS are dropped, and listed keys missing from params leave their
		// column unset.
		for (String key : ActionTrackerKeys.ACTION_KEYS) {
			if(params.containsKey(key))
				cv.put(key, params.get(key));
		}
		insertRow(helper, "sdkPlayer_table_actionTracker", cv);
	}
	public Map<String, String> getActionTracker(){
		Cursor cursor = null;
		SQLiteDatabase db = null;
		Map<String, String> params = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query("sdkPlayer_table_actionTracker", null,
					null, null, null, null, null, null);
			// Only the last row the cursor returns is read; an empty table leaves params null.
			if(cursor != null && cursor.moveToLast()){
				params = new LinkedHashMap<String, String>();
				for (String key : ActionTrackerKeys.ACTION_KEYS) {
					String value = cursor.getString(cursor.getColumnIndex(key));
					// Null or empty columns are left out, so the map holds only filled keys.
					if(value != null && !value.isEmpty())
						params.put(key, value);
				}
			}
		} catch (Exception e) {
			// On failure the map built so far, or null, is returned; the finally block still
			// closes both handles.
			return params;
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
			}
		}
		return params;
	}
	public void deleteActionTracker(Map<String, String> params){
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		List<String> valueStrs = new ArrayList<String>();
		while (it.hasNext()) {
			Map.Entry<String, String> en = it.next();
			valueStrs.add(en.getValue());
			// Example: {a=1, b=2} gives "a=? and b=?" with arguments ["1", "2"], matching rows
			// whose listed columns equal these values.
			if(it.hasNext()){
				sb.append(en.getKey() + "=? and ");
			}else{
				sb.append(en.getKey() + "=?");
			}
		}
		String whereClause = sb.toString();
		String[] whereArgs = valueStrs.toArray(new String[valueStrs.size()]);
		deleteRows(helper, "sdkPlayer_table_actionTracker", whereClause, whereArgs);
	}
	
	/***
	 * 新增数据
	 * @param helper
	 * @param tn tableName
	 * @param cv ContentValues
	 */
	public void insertRow(SQLiteOpenHelper helper,String tn,ContentValues cv){
		if(helper == null)
			return;
		// Opens a fresh writable handle on every call and closes it right after.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(tn, null, cv);
		db.close();
	}
	/***
	 * 删除数据
	 * @param helper
	 * @param tn
	 */
	public void deleteRows(SQLiteOpenHelper helper,String tn,String whereClause, String[] whereArgs){
		if(helper == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(tn, whereClause, whereArgs);
		db.close();
	}
	
	/** 查询对象数据. */
	public List<Config> queryConfigs(String selection, String[] selectionArgs,
			String orderBy, String limit) {
		try {
			// Returns null when helper is unset or any exception occurs, and an empty list when no
			// row matches.
			if (helper == null)
				return null;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("sdkPlayer_table", null, selection,
					selectionArgs, null, null, orderBy, limit);
			List<Config> configs = new ArrayList<Config>();
			Config cf = null;
			while ((c != null) && (c.moveToNext())) {
				cf = new Config();
				String uu = c.getString(c.getColumnIndex("m_uu"));
				String vu = c.getString(c.getColumnIndex("m_vu"));
				int position = c.getInt(c.getColumnIndex("m_position"));
				String defination = c.getString(c.getColumnIndex("m_defination"));
				cf.setSeek(position);
				cf.setUserUnique(uu);
				cf.setVideoUnique(vu);
				cf.setDefination(defination);
				configs.add(cf);
			}
			if (c != null) {
				c.close();
			}
			db.close();
			return configs;
		} catch (Exception e) {
		}
		return null;
	}
}
