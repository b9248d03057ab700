/*
 * Pure constant tables with no logic; PlayerDbOpenHelper turns ACTION_KEYS into one TEXT column
 * per key.
 */
package com.braroto.sdk.play;

/**
 * Parameter names of the stats reports, in the order they are sent. ACTION_KEYS also names the
 * columns of the stored action reports.
 */
public class ActionTrackerKeys {

	/**
	 * Renaming or reordering a key changes both the report and the stored table's column names.
	 */
	public static final String[] ACTION_KEYS = new String[] { "ver", "p1", "p2", "p3", "ac",
			"err", "pt", "ut", "uuid", "lc", "auid", "weid", "cid", "vid", "lid", "vlen", "ty",
			"vt", "ch", "ap", "st", "ref", "url", "ry", "nt", "pv", "bt", "tc", "sid", "zid",
			"custid", "r" };

	/**
	 * Shares p1, p2, p3, uuid, nt and r with ACTION_KEYS.
	 */
	public static final String[] ENV_KEYS = new String[] { "p1", "p2", "p3", "uuid", "mac", "nt",
			"os", "osv", "app", "bd", "xh", "ro", "r" };
}
