/*
 * Looks up UI text by key in a bundle loaded once at class initialization.
 */
package com.evtetec.utils;

import java.util.ResourceBundle;

public class UiStrings {
	static ResourceBundle mStringBundle = ResourceBundle.getBundle("com/lemckes/MidiQuickFix/resources/UIStrings");

	public static String getString(String key) {
		return mStringBundle.getString(key);
	}
}
