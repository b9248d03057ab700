/*
 * Gson fills location by field name; with no setter, it stays null when the node JSON has none.
 */
package com.braroto.sdk.play.entity;

/**
 * One delivery node of the live scheduler's answer: the address to play from.
 */
public class Node {
	private String location;

	public String getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "Node [location=" + location + "]";
	}
}
