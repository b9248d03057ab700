/*
 * Declares the single callback through which a popup's level bar reports changes the user makes.
 */
package com.lecloud.skin.widget;

/**
 * Told when the user moves the level bar of a popup, with the new value from 0 to 100.
 */
public interface PopWindowListener {

	void onValueChange(int value);
}
