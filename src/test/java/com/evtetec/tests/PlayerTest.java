/*
 * Exercises the shared Player, the control view's player and tracks panes, the Swing karaoke
 * window and the global Ctrl+Alt keys by setting widget values and firing the events their
 * listeners expect. The Player instance and the program's properties persist from test to test, so
 * setUp grants playback permission and tearDown stops the sequencer and resets tempo, both loop
 * flags, karaoke and the playlist view. loadPlayList builds a two-row playlist of a and b and
 * double-clicks row 0, which starts playing a. Buttons are found by child index, and the tracks
 * pane's columns are read through their private field names with Ui.field.
 */
package com.evtetec.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.evtetec.Activator;
import com.evtetec.composits.PlayerComposite;
import com.evtetec.composits.TracksComposite;
import com.evtetec.views.ExplorerView;
import com.evtetec.views.PlayListView;
import com.evtetec.vfs.Player;
import com.evtetec.vfs.Str;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.sound.midi.Sequence;
import javax.sound.midi.Synthesizer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The player, the karaoke window and the keys. */
public class PlayerTest {

	/**
	 * There is one Player for the whole run, which is why tearDown must undo every change a test
	 * makes to it.
	 */
	private final Player player = Player.getDefault();
	private PlayerComposite pane;
	private TracksComposite tracks;
	private File dir;
	private File a;
	private File b;
	private PlayListView playList;

	@Before
	public void setUp() throws Exception {
		pane = Activator.getDefault().control.playerComposite;
		tracks = Activator.getDefault().control.tracksComposite;
		dir = Ui.tempDir();
		a = Ui.song(dir, "a.mid", "Alpha");
		b = Ui.song(dir, "b.mid", "Beta");
		// Playback permission is granted for each test; the refusal test turns it off again on its
		// own.
		Activator.getDefault().properties.perm = true;
	}

	@After
	public void tearDown() {
		Activator.getDefault().properties.perm = false;
		Activator.getDefault().properties.showKaraoke = false;
		player.loop = false;
		player.bigloop = false;
		player.sequencer.stop();
		player.sequencer.setTempoFactor(1);
		if (player.karaoke != null)
			player.karaoke.setVisible(false);
		if (playList != null)
			Ui.page().hideView(playList);
	}

	/** Double-clicks a new playlist of a and b into the player, which opens the selected row a. */
	private void loadPlayList() throws Exception {
		// A new secondary id gives a new view instance each time, so the view is closed again in
		// tearDown.
		playList = (PlayListView) Ui.view(PlayListView.ID, Activator.getDefault().getNextPlayListNavigatorId());
		final Table table = playList.getPlayListComposite().getTableViewer().getTable();
		playList.openFile(Ui.m3u(dir, "player.m3u", a, b).getPath());
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table.getItemCount() == 2;
			}
		}));
		table.setSelection(0);
		// The double-click sends the selected row to the player, whose file combo must then select
		// index 0.
		table.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals(0, pane.fileComboList.getSelectionIndex());
	}

	private Button button(Composite pane, int index) {
		return (Button) pane.getChildren()[index];
	}

	private Control child(String column, int row) throws Exception {
		// Each named field is a composite with one child control per row; for track columns the
		// row index matches the MIDI track index.
		return ((Composite) Ui.field(tracks, column)).getChildren()[row];
	}

	private String text(String column, int row) throws Exception {
		return ((Label) child(column, row)).getText();
	}

	/**
	 * Combos report changes through Modify, while scales and buttons use Selection; for buttons,
	 * any nonzero value means checked.
	 */
	private void select(Control control, int value) {
		if (control instanceof Scale)
			((Scale) control).setSelection(value);
		else if (control instanceof Combo)
			((Combo) control).select(value);
		else
			((Button) control).setSelection(value != 0);
		control.notifyListeners(control instanceof Combo ? SWT.Modify : SWT.Selection, new Event());
	}

	@Test
	public void playIsRefusedWithoutPermission() throws Exception {
		Activator.getDefault().properties.perm = false;
		Ui.answerDialogs("OK", (String) null);
		player.open(a.getPath());
		assertFalse(player.sequencer.isRunning());
		assertEquals("Playback is not permitted.", Ui.answeredMessage);
		// answeredMessage is cleared between the checks so that an older message cannot satisfy
		// the next assertion.
		Ui.answeredMessage = null;
		Ui.answerDialogs("OK", (String) null);
		Ui.click(button(pane.paneButtons, 0));
		assertFalse(player.sequencer.isRunning());
		assertEquals("Playback is not permitted.", Ui.answeredMessage);
		Ui.answeredMessage = null;
		Ui.answerDialogs("OK", (String) null);
		Ui.click(button(pane.paneButtons, 1));
		assertFalse(player.sequencer.isRunning());
		assertEquals("Playback is not permitted.", Ui.answeredMessage);
	}

	@Test
	public void timeLabelsKeepTheTenthsInAnyTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		// Kolkata has a half-hour offset, so any formatting that used the default zone would shift
		// the minutes.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			// The format is minutes:seconds:tenths, truncated: 3,045,000 µs is 3.045 s, giving
			// "00:03:0", and 83,456,000 µs is 1 min 23.456 s, giving "01:23:4".
			assertEquals("00:03:0", Str.getMicrosecondString(3045000));
			assertEquals("01:23:4", Str.getMicrosecondString(83456000));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void choosingARowOpensTheFileWithTracksLyricsAndLength() throws Exception {
		loadPlayList();
		// The combo text is a prefix, " - ", then the path, so the path is taken from after the
		// separator.
		assertEquals(a.getPath(), pane.fileComboList.getText().substring(pane.fileComboList.getText().indexOf(" - ") + 3));
		assertTrue(player.sequencer.isRunning());
		assertEquals("Strings", text("trackNames", 1));
		assertEquals("Voice", text("trackNames", 3));
		// Voice is written on channel 2, and the column shows that number unchanged.
		assertEquals("2", text("chanNumbers", 3));
		// The last note-off is at tick 3360 + 400 = 3760; at 480 ticks a beat and 120 BPM that is
		// 3760 / 960 ≈ 3.92 s, shown as "00:03:9".
		assertEquals("00:00:0 00:03:9", text("trackPos", 1));
		assertEquals("Hello world\nagain", Activator.getDefault().control.textComposite.lyricText.getText());
		assertEquals("00:03:9", pane.lengthLabel.getText());
		assertEquals(a.getPath(), Activator.getDefault().navigator.fileslistList.getItem(0));

		// Button 1 toggles between pause and resume; button 2 stops and returns to a position
		// below 0.1 s.
		Ui.click(button(pane.paneButtons, 1));
		assertFalse(player.sequencer.isRunning());
		Ui.click(button(pane.paneButtons, 1));
		assertTrue(player.sequencer.isRunning());
		Ui.click(button(pane.paneButtons, 2));
		assertFalse(player.sequencer.isRunning());
		assertEquals(0, player.sequencer.getMicrosecondPosition() / 100000);

		// The position scale counts tenths of a second, so 20 means 2.0 s; button 3 keeps that
		// position, button 5 returns to exactly 0, and button 6 opens row 1, which also becomes
		// the newest history entry.
		select(pane.playpos, 20);
		assertEquals(20, player.sequencer.getMicrosecondPosition() / 100000);
		Ui.click(button(pane.paneButtons, 3));
		assertEquals(20, player.sequencer.getMicrosecondPosition() / 100000);
		Ui.click(button(pane.paneButtons, 5));
		assertEquals(0, player.sequencer.getMicrosecondPosition());
		Ui.click(button(pane.paneButtons, 6));
		assertEquals(1, pane.fileComboList.getSelectionIndex());
		assertEquals(b.getPath(), Activator.getDefault().navigator.fileslistList.getItem(0));
	}

	@Test
	public void loopReturnsToItsStartAndPointsAreKeptPerFile() throws Exception {
		loadPlayList();
		player.sequencer.stop();
		select(pane.playpos, 5);
		// The position is set to 0.5 s and stored as the loop start with seek button 3, then set
		// to 1.2 s and stored as the stop with button 5 (1,200,000 µs).
		Ui.click(button(pane.paneSeekPos, 3));
		select(pane.playpos, 12);
		Ui.click(button(pane.paneSeekPos, 5));
		assertEquals("00:00:5", pane.startPos.getText());
		assertEquals(1200000, player.loopPos.stop);
		select(button(pane.paneButtons, 8), 1);
		assertTrue(player.loop);
		player.sequencer.start();
		Ui.pump(1500);
		assertTrue(player.sequencer.isRunning());
		// Playing from 1.2 s for 1.5 s leaves the position below 1.3 s only if the loop jumped
		// back to its start.
		assertTrue(player.sequencer.getMicrosecondPosition() < 1300000);

		pane.fileComboList.select(1);
		// Row 1 (b) shows a start of 0, because the 0.5 s start belongs to a alone; choosing row 0
		// again restores it.
		assertEquals("00:00:0", pane.startPos.getText());
		select(pane.playpos, 37);
		Ui.pump(1500);
		assertTrue(player.sequencer.isRunning());
		// From 3.7 s, close to the 3.9 s end, the sequencer is still running below 2 s after 1.5
		// s, so reaching the end restarted the loop instead of stopping.
		assertTrue(player.sequencer.getMicrosecondPosition() < 2000000);
		pane.fileComboList.select(0);
		assertEquals("00:00:5", pane.startPos.getText());
	}

	@Test
	public void bigLoopOpensTheNextRowAtTheEnd() throws Exception {
		loadPlayList();
		final Sequence first = player.sequencer.getSequence();
		select(button(pane.paneButtons, 9), 1);
		assertTrue(player.bigloop);
		// With bigloop on, reaching the end must select row 1 and load a new Sequence into the
		// sequencer.
		select(pane.playpos, 37);
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pane.fileComboList.getSelectionIndex() == 1;
			}
		}));
		assertNotSame(first, player.sequencer.getSequence());
	}

	@Test
	public void mixerReachesSequencerAndSynthesizer() throws Exception {
		loadPlayList();
		Synthesizer synth = (Synthesizer) player.device;
		// The tempo scale is a percentage, so 150 gives a tempo factor of 1.5.
		select(tracks.temposcale, 150);
		assertEquals(1.5f, player.sequencer.getTempoFactor(), 0.001);
		select(child("solosTrack", 1), 1);
		assertTrue(player.sequencer.getTrackSolo(1));
		// Soloing row 1 must leave track 3, which carries the Voice notes and the lyrics, soloed
		// as well.
		assertTrue(player.sequencer.getTrackSolo(3));
		select(child("offsTrack", 2), 1);
		assertTrue(player.sequencer.getTrackMute(2));
		select(child("volumesSynt", 2), 50);
		// A volume value v becomes controller 7 = v × 127 / 100, truncated: 50 gives 63, 80 gives
		// 101 and 40 gives 50.
		assertEquals(63, synth.getChannels()[1].getController(7));
		assertEquals("50", text("volumesLab", 2));
		select(child("solosSynt", 3), 1);
		assertTrue(synth.getChannels()[2].getSolo());
		select(child("offsSynt", 1), 1);
		assertTrue(synth.getChannels()[0].getMute());
		select(child("patches", 1), 40);
		assertEquals(40, synth.getChannels()[0].getProgram());
		// Volume row 0 must also reach channel 2, which is the only channel checked here.
		select(child("volumesSynt", 0), 80);
		assertEquals(101, synth.getChannels()[2].getController(7));
		select(child("transposes", 1), 60);
		// The transpose scale is shown relative to 50, so 60 shows "10".
		assertEquals("10", text("transpLab", 1));
	}

	@Test
	public void twoTrackFileShowsTheSixteenChannelRows() throws Exception {
		player.open(Ui.song(dir, "two.mid", "Two", 2).getPath());
		// The file has only two note tracks, yet the channel column still has 17 children, with
		// row n controlling channel n − 1, so row 16 reaches channel 15.
		assertEquals(17, ((Composite) Ui.field(tracks, "volumesSynt")).getChildren().length);
		select(child("volumesSynt", 16), 40);
		assertEquals(50, ((Synthesizer) player.device).getChannels()[15].getController(7));
	}

	@Test
	public void historyClickOpensAFileOutsideThePlayerList() throws Exception {
		loadPlayList();
		File other = Ui.song(dir, "other.mid", "Other");
		player.open(other.getPath());
		player.open(a.getPath());
		List history = Activator.getDefault().navigator.fileslistList;
		history.setSelection(history.indexOf(other.getPath()));
		history.notifyListeners(SWT.Selection, new Event());
		assertEquals(other.getPath(), history.getItem(0));
		// Opening from history moves the entry to the top, and the loop start is 0 because no
		// points were stored for that file.
		assertEquals(0, player.loopPos.start);
		other.delete();
		history.setSelection(0);
		history.notifyListeners(SWT.Selection, new Event());
		// Once the file is deleted, choosing its history entry removes the entry instead of
		// opening it.
		assertEquals(-1, history.indexOf(other.getPath()));
	}

	@Test
	public void karaokeWindowMarksTheSungLyricsAndSetsTempo() throws Exception {
		Activator.getDefault().properties.showKaraoke = true;
		player.open(a.getPath());
		assertTrue(player.karaoke.isVisible());
		final JTextArea lyrics = (JTextArea) Ui.field(player.karaoke, "lyricsArea");
		assertEquals("Hello world\nagain", lyrics.getText());
		player.sequencer.stop();
		Ui.pump(200);
		player.karaoke.pulse(1000);
		// Running an empty task with invokeAndWait lets the Swing event queue process the
		// highlight work the pulse queued before the highlight is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// The first highlight ends at offset 11, the length of "Hello world", the first lyric
		// line.
		assertEquals(11, lyrics.getHighlighter().getHighlights()[0].getEndOffset());
		((JScrollBar) Ui.field(player.karaoke, "tempoSlider")).setValue(150);
		assertEquals(1.5f, player.sequencer.getTempoFactor(), 0.001);
		((JCheckBoxMenuItem) Ui.field(player.karaoke, "jCheckBoxMenuItem1")).doClick();
		assertTrue(player.karaoke.isAlwaysOnTop());
		((JMenuItem) Ui.field(player.karaoke, "jMenuItem5")).doClick();
		assertFalse(player.karaoke.isVisible());
	}

	@Test
	public void ctrlAltKeysPauseAndRaiseVolumeInEveryView() throws Exception {
		player.open(a.getPath());
		assertTrue(player.sequencer.isRunning());
		ExplorerView explorer = (ExplorerView) Ui.view(ExplorerView.ID, "0");
		// Ctrl+Alt keys work from controls in different views: P pauses, and from volume 50 keypad
		// plus leaves 50 while keypad minus gives 47.
		Ui.key(explorer.getExplorerComposite().getTableViewer().getTable(), 'p', SWT.CTRL | SWT.ALT);
		assertFalse(player.sequencer.isRunning());
		player.setVolume(50);
		Ui.key(Activator.getDefault().navigator.fileslistList, SWT.KEYPAD_ADD, SWT.CTRL | SWT.ALT);
		assertEquals(50, player.getVolume());
		Ui.key(pane.fileComboList, SWT.KEYPAD_SUBTRACT, SWT.CTRL | SWT.ALT);
		assertEquals(47, player.getVolume());
	}
}
