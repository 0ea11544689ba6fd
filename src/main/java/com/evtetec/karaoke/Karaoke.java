/*
 * Shows the current song's lyrics in a Swing window and colours the part already sung, with a
 * scroll bar underneath that sets the shared sequencer's tempo factor. setSong loads Lyrics for a
 * sequence and fills the text area. After that, pulse and seek look up how many characters are
 * sung by a tick in the Lyrics frame table. The highlight itself is changed on the Swing event
 * thread.
 */
package com.evtetec.karaoke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;

import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

/**
 * The karaoke window: the lyrics of the current song with the part sung so far marked, a tempo
 * scroll bar and a menu to keep the window on top or hide it.
 */
public class Karaoke extends JFrame {

	private static final long serialVersionUID = 1L;

	private final Sequencer sequencer;

	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenu1 = new JMenu(Messages.Karaoke_1);
	JCheckBoxMenuItem jCheckBoxMenuItem1 = new JCheckBoxMenuItem(Messages.Karaoke_77);
	JMenuItem jMenuItem3 = new JMenuItem(Messages.Karaoke_81);
	JMenuItem jMenuItem5 = new JMenuItem(Messages.Karaoke_83);
	JTextArea lyricsArea = new JTextArea();
	/**
	 * Value 100, extent 0, minimum 50 and maximum 200, so the value runs from 50 to 200 and is
	 * read as a tempo percentage.
	 */
	JScrollBar tempoSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 0, 50, 200);
	private final DefaultHighlighter.DefaultHighlightPainter sungPainter = new DefaultHighlighter.DefaultHighlightPainter(
			Color.ORANGE);

	public Karaoke(Sequencer sequencer) {
		this.sequencer = sequencer;
		setTitle(Messages.Karaoke_0);
		// Closing only hides the frame, so the same instance and its sequencer can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		jCheckBoxMenuItem1.addActionListener(new Karaoke_jCheckBoxMenuItem1_actionAdapter(this));
		jMenuItem3.addActionListener(new Karaoke_jMenuItem3_actionAdapter(this));
		jMenuItem5.addActionListener(new Karaoke_jMenuItem5_actionAdapter(this));
		tempoSlider.addAdjustmentListener(new Karaoke_tempoSlider_adjustmentAdapter(this));
		tempoSlider.setToolTipText(Messages.Karaoke_84 + tempoSlider.getValue() + "%"); //$NON-NLS-1$
		jMenu1.add(jCheckBoxMenuItem1);
		jMenu1.add(jMenuItem3);
		jMenu1.addSeparator();
		jMenu1.add(jMenuItem5);
		jMenuBar1.add(jMenu1);
		setJMenuBar(jMenuBar1);
		lyricsArea.setEditable(false);
		lyricsArea.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		getContentPane().add(new JScrollPane(lyricsArea), BorderLayout.CENTER);
		getContentPane().add(tempoSlider, BorderLayout.SOUTH);
		setSize(600, 400);
	}

	/**
	 * Reads the lyrics of the sequence; true when the window is ready to show them.
	 */
	public boolean setSong(Sequence sequence, String name) throws Exception {
		Lyrics.setSong(sequence);
		setTitle(Messages.Karaoke_0 + " - " + name); //$NON-NLS-1$
		lyricsArea.setText(Lyrics.getText());
		// Moving the bar fires its adjustment listener, which writes the factor back to the
		// sequencer. For example, a factor of 1.25 gives 125. A factor above 2.0 is clamped by the
		// bar to 200, so the sequencer is then set to 2.0.
		tempoSlider.setValue((int) (sequencer.getTempoFactor() * 100));
		// Redraws the highlight for tick 0 of the new frame table, which drops any highlight left
		// over from the previous song.
		pulse(0);
		return true;
	}

	/**
	 * Marks the lyrics sung by the tick.
	 */
	public void pulse(long tick) {
		// Before any setSong the table holds one zero, so nothing is highlighted.
		int[] frames = Lyrics.getSymbolFrames();
		// Frame index is tick / 10, capped at the last frame: with 100 frames, tick 1234 gives 123
		// and is capped to 99. The count is then capped at the document length so the highlight
		// stays within the text.
		final int sung = Math.min(frames[(int) Math.min(tick / 10, frames.length - 1)],
				lyricsArea.getDocument().getLength());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Removing first leaves exactly one highlight, from offset 0 to the sung count.
				lyricsArea.getHighlighter().removeAllHighlights();
				try {
					lyricsArea.getHighlighter().addHighlight(0, sung, sungPainter);
					lyricsArea.setCaretPosition(sung);
				} catch (BadLocationException e) {
				}
			}
		});
	}

	/**
	 * A jump needs no extra state, so it reuses the pulse lookup for the new tick.
	 */
	public void seek(long tick) {
		pulse(tick);
	}

	void jMenuItem3_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	void jCheckBoxMenuItem1_actionPerformed(ActionEvent e) {
		setAlwaysOnTop(jCheckBoxMenuItem1.isSelected());
	}

	/**
	 * Sets the sequencer's tempo factor as the tracks pane's tempo scale does, 50 to 200 %.
	 */
	void tempoSlider_adjustmentValueChanged(AdjustmentEvent e) {
		// Float division gives 1.5 for 150, where integer division would give 1.
		sequencer.setTempoFactor(tempoSlider.getValue() / (float) 100);
		tempoSlider.setToolTipText(Messages.Karaoke_84 + tempoSlider.getValue() + "%"); //$NON-NLS-1$
	}
}
