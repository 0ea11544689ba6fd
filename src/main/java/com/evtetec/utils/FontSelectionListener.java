/*
 * Callback that receives a FontSelectionEvent carrying the selected font.
 */
package com.evtetec.utils;

import java.util.EventListener;

public interface FontSelectionListener extends EventListener {

	public void fontSelected(FontSelectionEvent e);

}
