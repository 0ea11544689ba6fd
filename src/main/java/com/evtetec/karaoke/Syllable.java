package com.evtetec.karaoke;

import javax.sound.midi.MidiEvent;

/**
 * One text or lyric event of a song: its event, track, meta type, text and lyric line.
 */
public class Syllable {
	public MidiEvent me;
	public int track;
	public int type;
	public String text;
	public int line;
}
