/*
 * Read-only after Gson fills it; fields the answer lacks keep their defaults: 0 for curtime and
 * ercode, null for errinfo and nodelist.
 */
package com.braroto.sdk.play.entity;

import java.util.List;

/**
 * The live scheduler's answer (Gson): the server time, the nodes in preference order, and an error
 * code and text when there are none.
 */
public class NodeInfoList {
	private long curtime;
	private int ercode;
	private String errinfo;
	/**
	 * Null, not empty, when the answer has no nodelist, so check before iterating.
	 */
	private List<Node> nodelist;

	public long getCurtime() {
		return curtime;
	}

	public int getErcode() {
		return ercode;
	}

	public String getErrinfo() {
		return errinfo;
	}

	public List<Node> getNodelist() {
		return nodelist;
	}

	@Override
	public String toString() {
		// errinfo is not printed.
		return "NodeInfoList [curtime=" + curtime + ", ercode=" + ercode + ", nodelist=" + nodelist + "]";
	}
}
