/*
 * Forwards each tempo slider adjustment event unchanged to the handler of the Karaoke instance
 * given at construction.
 */
package com.evtetec.karaoke;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class Karaoke_tempoSlider_adjustmentAdapter implements AdjustmentListener
{
	Karaoke adaptee;

	Karaoke_tempoSlider_adjustmentAdapter(Karaoke adaptee) {
		this.adaptee = adaptee;
	}
	
	public void adjustmentValueChanged(AdjustmentEvent e) {
		adaptee.tempoSlider_adjustmentValueChanged(e);
	}
}
