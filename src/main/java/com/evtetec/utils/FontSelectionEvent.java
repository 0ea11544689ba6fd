/*
 * Event object carrying the selected Font to FontSelectionListener callbacks.
 */
package com.evtetec.utils;

import java.awt.Font;

public class FontSelectionEvent {

	private Font mFont;

	public FontSelectionEvent(Font newFont) {
		mFont = newFont;
	}

	public Font getSelectedFont() {
		return mFont;
	}	

}
