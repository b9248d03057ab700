/*
 * Gson fills main_url, vtype and storePath by field name, so they carry the JSON keys' spelling;
 * none of them has a setter.
 */
package com.lecloud.common.entity;

/**
 * One definition of an on-demand video: the GPC answer's "play_url" object (Gson), plus the
 * display name of its level.
 */
public class Video {
	/** Base64 of the scheduling address. */
	private String main_url;
	private String vtype;
	private String storePath;
	private String definition;

	public String getMain_url() {
		return main_url;
	}

	public String getVtype() {
		return vtype;
	}

	public String getStorePath() {
		return storePath;
	}

	public String getDefinition() {
		return definition;
	}

	/**
	 * The only setter, so the level name can be added to a Video after parsing.
	 */
	public void setDefinition(String definition) {
		this.definition = definition;
	}
}
