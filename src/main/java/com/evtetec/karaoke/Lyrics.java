package com.evtetec.karaoke;

import com.evtetec.vfs.Cnt;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.sound.midi.Sequence;

/**
 * The lyrics of the current song, gathered as a playlist entry gathers them, with for each 10-tick
 * step of the sequence the number of lyric characters sung by then.
 */
public class Lyrics {

	public static boolean islyric = false;

	/** The sequence track that holds the lyrics. */
	public static int wordsTrackNumber = 0;

	private static String text = ""; //$NON-NLS-1$

	private static int[] symbolFrames = new int[1];

	public static void setSong(Sequence sequence) throws UnsupportedEncodingException {
		Vector song = Cnt.readSyllables(sequence);
		text = Cnt.gatherLyrics(song);
		islyric = text.length() > 0;
		wordsTrackNumber = song.isEmpty() ? 0 : ((Syllable) song.get(0)).track;
		// A syllable ends after the text of the syllables before it and one '\n' per line above;
		// frame f counts the syllables sung by tick f * 10.
		symbolFrames = new int[(int) (sequence.getTickLength() / 10) + 2];
		int length = 0;
		int sung = 0;
		int frame = 0;
		for (Object o : song) {
			Syllable syl = (Syllable) o;
			for (; frame < symbolFrames.length && frame * 10L < syl.me.getTick(); frame++)
				symbolFrames[frame] = sung;
			length += syl.text.length();
			sung = length + syl.line;
		}
		for (; frame < symbolFrames.length; frame++)
			symbolFrames[frame] = sung;
	}

	public static String getText() {
		return text;
	}

	public static int[] getSymbolFrames() {
		return symbolFrames;
	}
}
