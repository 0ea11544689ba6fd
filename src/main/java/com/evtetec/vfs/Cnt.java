/*
 * Describes one song file: it picks an icon by extension and existence, reads the MIDI sequence at
 * the entry's path for its length and its title, artist and music tags, and can gather the lyrics.
 * The constructor calls setFile and, if the loadTexts property is on, readText; each reads the
 * sequence anew from a local java.io.File built from path. readSyllables turns a sequence into
 * Syllable objects, which gatherLyrics prunes in place and joins into text.
 */
package com.evtetec.vfs;

import com.evtetec.Activator;
import com.evtetec.karaoke.Syllable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Vector;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.swt.graphics.Image;

public class Cnt {
	private int order;
	private int pos;
	/**
	 * Sequence length in microseconds narrowed to int; 0 until a sequence is read.
	 */
	private int length;
	private Image image;
	/**
	 * Stays empty when the file did not exist at construction, which makes getSize and getDate
	 * skip the file.
	 */
	private String path;
	private FileObject file;

	private String title;
	private String artist;
	private String music;
	private String text;

	/**
	 * Creates an empty entry.
	 */
	public Cnt() {
		image = null;
		path = "";
		file = null;
		title = "";
		artist = "";
		music = "";
		text = "";
		length = 0;
	}

	/**
	 * setFile and readText must run after file and path are set, since both read them.
	 */
	public Cnt(FileObject file, String path, int order)
			throws FileSystemException {
		image = null;
		this.path = "";
		this.file = null;
		title = "";
		artist = "";
		music = "";
		text = "";
		length = 0;

		this.order = order;
		this.file = file;
		if (file.exists()) {
			this.path = path;
		} else {
			path = "";
		}
		setFile();
		if (Activator.getDefault().properties.loadTexts)
			readText();
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Picks the icon for the file and reads the sequence properties.
	 */
	public void setFile() {
		String extension = file.getName().getExtension();
		try {
			// Case is ignored: 'kar' gives imgs[1], 'mid' gives imgs[0], other extensions give
			// imgs[2], and a missing file gives imgs[3].
			if (file.exists()) {
				if (extension.equalsIgnoreCase("kar"))
					setImage(Activator.getDefault().imgs[1]);
				else if (extension.equalsIgnoreCase("mid"))
					setImage(Activator.getDefault().imgs[0]);
				else
					setImage(Activator.getDefault().imgs[2]);
			} else {
				setImage(Activator.getDefault().imgs[3]);
			}
		} catch (FileSystemException e) {
			e.printStackTrace();
		}

		File mfile = new File("/" + Str.getFilePath(path));
		Sequence sequence;
		try {
			sequence = MidiSystem.getSequence(mfile);
			getCorectedProperties(sequence);
		} catch (Exception e) {
			title = "Bad sequence";
			artist = "?";
			music = "?";
		}
	}

	/**
	 * Returns '' for a tag containing, ignoring case, acc, untit, bass, words, piano, guitar,
	 * melody or soft, or containing '@'; otherwise drops one trailing newline and the text up to
	 * the first colon.
	 */
	private String clearProperties(String prop) {
		int i;
		if (prop.isEmpty())
			return prop;
		i = prop.length() - 1;
		if (prop.charAt(i) == '\n')
			prop = prop.substring(0, i);

		if (prop.matches("(?i).*acc.*"))
			return "";
		if (prop.matches("(?i).*untit.*"))
			return "";
		if (prop.matches("(?i).*bass.*"))
			return "";
		if (prop.matches("(?i).*words.*"))
			return "";
		if (prop.matches("(?i).*piano.*"))
			return "";
		if (prop.matches("(?i).*guitar.*"))
			return "";
		if (prop.matches("(?i).*melody.*"))
			return "";
		if (prop.matches("(?i).*soft.*"))
			return "";
		if (prop.matches(".*@.*"))
			return "";

		// i is one past the first colon, or 0 if there is none; one following space is dropped
		// too, so 'Artist: Bob' gives 'Bob' and 'x:' gives ''.
		i = prop.indexOf(":") + 1;
		if (i != 0) {
			if (prop.length() > i && prop.charAt(i) == ' ')
				return prop.substring(i + 1);
			return prop.substring(i);
		}
		return prop;
	}

	public void getCorectedProperties(Sequence sequence) {
		getSequenceProperties(sequence);
		title = clearProperties(title);
		artist = clearProperties(artist);
		music = clearProperties(music);
	}

	private void getSequenceProperties(Sequence sequence) {
		MidiEvent me;
		MidiMessage mm;
		MetaMessage meta;
		int type = 0, i, j;
		String text;
		int prestate = 0;
		int state = 0;
		int counter = 0;

		length = (int) sequence.getMicrosecondLength();
		Track[] tracks = sequence.getTracks();

		for (i = 0; i < tracks.length; i++)
			for (j = 0; j < tracks[i].size(); j++) {
				try {
					me = tracks[i].get(j);
					mm = me.getMessage();
					if (mm.getStatus() != MetaMessage.META)
						continue; /* not a Meta Message */
					meta = (MetaMessage) me.getMessage();
					type = meta.getType();
					text = new String(meta.getData(), "windows-1251");
					if (type == 1 || type == 5) {
						// Only the first four text or lyric events count. Example: 'x', '@TSong',
						// '@TSinger', '@TComposer' set all three tags, and the fourth event
						// returns.
						if (counter > 3)
							return;
						counter++;
						if (text.length() > 0 && text.charAt(0) == '@'
								&& text.charAt(1) == 'T')
							switch (state) {
							case 0:
								title = text.substring(2);
								++state;
								break;
							case 1:
								artist = text.substring(2);
								++state;
								break;
							case 2:
								music = text.substring(2);
								++state;
								return;
							default:
								break;
							}
						continue;
					}
					if (type == 3)
						switch (prestate) {
						case 0:
							if (title.length() == 0) {
								title = text;
								++prestate;
							}
							break;
						case 1:
							if (artist.length() == 0) {
								artist = text;
								++prestate;
							}
							break;
						case 2:
							if (music.length() == 0) {
								music = text;
								++prestate;
							}
							break;
						}
				} catch (Exception e) {
					System.out.println("Error read meta Data");
				}
			}
	}

	/**
	 * @return the file
	 */
	public FileObject getFile() {
		return file;
	}

	/**
	 * Shows the entry as its path.
	 */
	@Override
	public String toString() {
		return path;
	}

	/**
	 * @return the extension file
	 */
	public String getExtension() {
		return Str.getExtension(path);
	}

	/**
	 * @return the file name without extension
	 */
	public String getName() {
		// Uses the FileObject's name, so it works even when path is empty.
		return Str.getFileName(file.getName().getBaseName());
	}

	/**
	 * @return the path folder contained of the file
	 */
	public String getFolderPath() {
		return Str.getFolderPath(path);
	}

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the music
	 */
	public String getMusic() {
		return music;
	}

	/**
	 * @return the length
	 */
	public long getLength() {
		return length;
	}

	/**
	 * @return the size
	 */
	public Long getSize() {
		// An empty path or a read error gives 0.
		if (!path.isEmpty())
			try {
				return file.getContent().getSize();
			} catch (FileSystemException e) {
				e.printStackTrace();
			}
		return Long.valueOf(0);
	}

	/**
	 * @return the last modification date
	 */
	public String getDate() {
		if (!path.isEmpty())
			try {
				return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
						DateFormat.MEDIUM).format(
						file.getContent().getLastModifiedTime());
			} catch (FileSystemException e) {
				e.printStackTrace();
			}
		return Str.not_found;
	}

	/**
	 * @param pos
	 *            the pos to set
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

	/**
	 * @return the pos
	 */
	public int getPos() {
		return pos;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	private void setImage(Image image) {
		this.image = image;
	}

	/**
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Runs only while text is empty, so a song without lyrics is parsed again on each call; a read
	 * error leaves text empty.
	 */
	public void readText() {
		if (text.length() > 0)
			return;

		Vector song;
		try {
			song = readSyllables(MidiSystem.getSequence(new File("/"
					+ Str.getFilePath(path))));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(Str.getFilePath(path));
			return;
		}
		text = gatherLyrics(song);
	}

	/**
	 * The text (1), copyright (2), track name (3) and lyric (5) events of the sequence, in track
	 * order, decoded with the configured charset.
	 */
	public static Vector readSyllables(Sequence sequence)
			throws UnsupportedEncodingException {
		Vector song = new Vector();
		Track[] tracks = sequence.getTracks();
		MidiEvent me;
		MidiMessage mm;
		MetaMessage meta;
		// An unknown charset name throws UnsupportedEncodingException to the caller.
		String currentCharset = Activator.getDefault().properties.currentCharset;
		Syllable syl;
		for (int i = 0; i < tracks.length; i++)
			for (int j = 0; j < tracks[i].size(); j++) {
				me = tracks[i].get(j);
				mm = me.getMessage();
				if (mm.getStatus() != MetaMessage.META)
					continue; /* not a Meta Message */
				meta = (MetaMessage) me.getMessage();
				int type = meta.getType();
				if (type != 1 && type != 5 && type != 2 && type != 3)
					continue; /* not an interesting Meta Message */
				syl = new Syllable(); /* this is an important Meta Message */
				syl.me = me;
				syl.track = i;
				syl.type = type;
				// smooth cuts the data at its first zero byte.
				syl.text = new String(smooth(meta.getData()), currentCharset);
				song.add(syl);
			}
		return song;
	}

	/**
	 * Keeps in song only the lyric syllables, with their line marks stripped and their line
	 * numbers set, and returns the lyrics with lines joined by '\n'.
	 */
	public static String gatherLyrics(Vector song) {
		/* song has been read. gather lyrix */
		String text = "";
		String lineText = "";
		// The lyric track has the most non-empty text (1) events not starting with '@'; lyric (5)
		// events count only if no track has any, and with neither, song is cleared.
		int ltrack = longest_track(song, 1);
		if (ltrack == -1) {
			ltrack = longest_track(song, 5);
			if (ltrack == -1) {
				song.clear();
				return text;
			}
		}

		int line = 0;

		for (int i = 0; i < song.size(); i++) {
			Syllable syl = (Syllable) song.elementAt(i);
			syl.line = -1;
			// Drops other types and tracks, plus empty and '@' syllables; removal shifts later
			// elements left, so i-- revisits this index.
			if (syl.type != 1 && syl.type != 5 || syl.track != ltrack
					|| syl.text.length() == 0 || syl.text.charAt(0) == '@' ) {
				song.remove(i);
				i--;
				continue; /* do not get into lyrix */
			}
			// A leading backslash, CR, LF or slash starts a new line.
			if (syl.text.charAt(0) != '\\' && syl.text.charAt(0) != '\r'
					&& syl.text.charAt(0) != '\n' && syl.text.charAt(0) != '/'){
				syl.line = line;
				lineText += syl.text;
			}else {
				// At index 0 nothing has been built yet, so no empty first line is emitted.
				if (i != 0) {
					text += lineText + "\n";
					lineText = "";
					line++;
				}
				// A bare mark only breaks the line and is removed from song.
				if (syl.text.length() == 1) {
					song.remove(i);
					i--;
					continue; /* do not get an empty syllable */
				}
				// The mark is stripped and i-- handles the rest again: a backslash followed by
				// Hello closes the previous line, then Hello joins the new one; CR then LF at a
				// later index closes two lines, the second empty.
				syl.text = syl.text.substring(1);
				syl.line = line;
				i--;
			}
		}
		text += lineText;
		return text;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	
	public String getPlainText(){
		return text.replace('\n', ' ');
	}

	/**
	 * Returns data itself when it has no zero byte, control bytes included; otherwise it copies
	 * the bytes before the first zero, turning values 0-31 and 127 into 32. Example: {72, 10, 73,
	 * 0, 74} gives {72, 32, 73}.
	 */
	private static byte[] smooth(byte[] data) {
		int i;

		for (i = 0; i < data.length && data[i] != 0; i++)
			;
		if (i == data.length)
			return data;

		byte[] data1 = new byte[i];
		for (int j = 0; j < i; j++)
			if (Character.isISOControl((char) data[j]))
				data1[j] = 32;
			else
				data1[j] = data[j];
		return (data1);
	}

	/* track with the most lyric events of the given type */
	private static int longest_track(Vector song, int type) {
		Syllable syl;
		int track, num = 0, ltrack = -1;
		track = -1;
		int ltrack_num = 0;

		// Counts runs of equal track numbers, since readSyllables adds each track's syllables
		// together; a run is compared when the track changes and once after the loop. Only a
		// larger count wins, so ties keep the earlier track, and -1 means none. Example: 2 events
		// on track 0 and 5 on track 1 give 1.
		for (int i = 0; i < song.size(); i++) {
			syl = (Syllable) song.elementAt(i);
			if (syl.track != track) {
				if (num > ltrack_num) {
					ltrack = track;
					ltrack_num = num;
				}
				num = 0;
				track = syl.track;
			}

			if (syl.type != type || syl.text.length() == 0
					|| syl.text.charAt(0) == '@')
				continue;

			num++;
		}

		if (num > ltrack_num)
			ltrack = track;
		return (ltrack);
	}
}
