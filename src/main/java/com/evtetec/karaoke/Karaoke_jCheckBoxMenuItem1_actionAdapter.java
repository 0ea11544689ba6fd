/*
 * Forwards check-box menu item action events to the matching handler on the Karaoke instance it
 * was built with.
 */
package com.evtetec.karaoke;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Karaoke_jCheckBoxMenuItem1_actionAdapter implements ActionListener
{
	Karaoke adaptee;

	Karaoke_jCheckBoxMenuItem1_actionAdapter(Karaoke adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBoxMenuItem1_actionPerformed(e);
	}
}
