/*
 * Relays each action event it receives to the jMenuItem3 handler of the Karaoke instance supplied
 * at construction.
 */
package com.evtetec.karaoke;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Karaoke_jMenuItem5_actionAdapter implements ActionListener
{
	Karaoke adaptee;

	Karaoke_jMenuItem5_actionAdapter(Karaoke adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jMenuItem3_actionPerformed(e);
	}
}
