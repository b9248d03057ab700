/*
 * A read-only model whose count stays as text and is shown as received.
 */
package com.lecloud.skin.actionlive.model;

/**
 * The number of people watching an activity, as the text to show.
 */
public class LinePeople {
	private String count;

	public String getCount() {
		return count;
	}
}
