/*
 * Ctrl+Alt keyboard shortcuts for the shared Player: keypad plus and minus change the volume, and
 * 'p' pauses.
 */
package com.evtetec.utils;

import com.evtetec.vfs.Player;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public final class PlayerKeyListener implements KeyListener {

	public void keyPressed(KeyEvent e) {

		// Requires exactly Ctrl+Alt, so any extra modifier such as Shift disables the shortcuts.
		if (e.stateMask == (SWT.CTRL | SWT.ALT)) {

			switch (e.keyCode) {
			case SWT.KEYPAD_ADD:
				Player.getDefault().incVolume();
				break;
			case SWT.KEYPAD_SUBTRACT:
				Player.getDefault().decVolume();
				break;
			case 'p':
				Player.getDefault().pause();
				break;
			}
		}
	}

	public void keyReleased(KeyEvent e) {

	}
}
