/*
 * Listens for a menu item's actions and passes each event on to the jMenuItem3 handler of the
 * given Karaoke instance.
 */
package com.evtetec.karaoke;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Karaoke_jMenuItem3_actionAdapter implements ActionListener
{
  Karaoke adaptee;

  Karaoke_jMenuItem3_actionAdapter(Karaoke adaptee)	{
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)	{
    adaptee.jMenuItem3_actionPerformed(e);
  }
}
