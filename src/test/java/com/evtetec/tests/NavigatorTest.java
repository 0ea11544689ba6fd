/*
 * Tests the navigator view's option controls, the file and playlist history lists, the saving and
 * reloading of settings, and moving the player panes onto the cool bar. Everything is reached
 * through the Activator's shared navigator, control view and properties. Option widgets are
 * changed by setting their state and then firing the event by hand through the spin and check
 * helpers. Some tests put shared properties and images back at the end, because every test runs in
 * the same workbench.
 */
package com.evtetec.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtetec.Activator;
import com.evtetec.EvtetecProperties;
import com.evtetec.composits.PlayerComposite.Poses;
import com.evtetec.views.ControlView;
import com.evtetec.views.ExplorerView;
import com.evtetec.views.NavigatorView;
import com.evtetec.views.PlayListView;
import com.evtetec.vfs.Player;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The navigator's options, the settings across runs and the player panes on the cool bar. */
public class NavigatorTest {

	private NavigatorView navigator;
	private Composite options;
	private ControlView control;

	@Before
	public void setUp() throws Exception {
		navigator = Activator.getDefault().navigator;
		options = (Composite) Ui.field(navigator, "optionsComposite");
		control = Activator.getDefault().control;
	}

	@After
	public void tearDown() {
		// Stops playback started by a test so it does not continue into the next test.
		Player.getDefault().sequencer.stop();
	}

	/**
	 * Finds an option button inside the options composite by its label.
	 */
	private Button button(String text) {
		return Ui.find(options, Button.class, text);
	}

	/**
	 * A spinner set in code fires no event, so Modify is sent by hand for the navigator's
	 * listener.
	 */
	private void spin(String field, int value) throws Exception {
		Spinner spinner = (Spinner) Ui.field(navigator, field);
		spinner.setSelection(value);
		spinner.notifyListeners(SWT.Modify, new Event());
	}

	/**
	 * Sets the wanted state before the click, so the listener reads that state.
	 */
	private void check(Button box, boolean value) {
		box.setSelection(value);
		Ui.click(box);
	}

	@Test
	public void playlistHistoryActivatesOrOpensAndClearEmptiesFilesHistory() throws Exception {
		File dir = Ui.tempDir();
		File m3u = Ui.m3u(dir, "history.m3u", Ui.song(dir, "h.mid", "H"));
		PlayListView first = (PlayListView) Ui.view(PlayListView.ID, Activator.getDefault().getNextPlayListNavigatorId());
		first.openFile(m3u.getPath());
		// gone.m3u enters the playlist history and is then deleted from disk.
		File gone = Ui.m3u(dir, "gone.m3u");
		navigator.changePlayListsList(gone.getPath());
		gone.delete();
		Ui.view(ExplorerView.ID, "0");
		List history = navigator.playlistList;
		history.setSelection(0);
		history.notifyListeners(SWT.Selection, new Event());
		// After the first entry is chosen, the opened playlist is expected at the top and the list
		// is expected to match the saved pLists.
		assertEquals(m3u.getPath(), history.getItem(0));
		assertEquals(Activator.getDefault().properties.pLists, Arrays.asList(history.getItems()));
		history.setSelection(0);
		history.notifyListeners(SWT.Selection, new Event());
		// Choosing an entry whose playlist is already open activates that view instead of opening
		// another.
		assertSame(first, Ui.page().getActivePart());
		assertEquals(Activator.getDefault().properties.pLists, Arrays.asList(history.getItems()));
		Ui.page().hideView(first);
		history.setSelection(0);
		history.notifyListeners(SWT.Selection, new Event());
		// Once the view is hidden, the same choice opens a new playlist view showing that file.
		PlayListView reopened = (PlayListView) Ui.page().getActivePart();
		assertEquals(m3u.getPath(), reopened.getCurrentFile());
		Ui.page().hideView(reopened);

		navigator.changeFileListsList(m3u.getPath());
		// The history-clearing button is found by its label, and it empties the files history.
		Ui.click(Ui.find(options, Button.class, "Очистить историю"));
		assertEquals(0, navigator.fileslistList.getItemCount());
	}

	@Test
	public void restoreAtStartOpensPathIInViewIAndKeepsTheHistoryOrder() throws Exception {
		// Each playlist view is marked saved before it is hidden.
		for (PlayListView view : Activator.getDefault().getPlayListViews()) {
			view.setSaved(true);
			Ui.page().hideView(view);
		}
		Ui.view(PlayListView.ID, Activator.getDefault().getNextPlayListNavigatorId());
		Ui.view(PlayListView.ID, Activator.getDefault().getNextPlayListNavigatorId());
		File dir = Ui.tempDir();
		String first = Ui.m3u(dir, "first.m3u").getPath();
		String second = Ui.m3u(dir, "second.m3u").getPath();
		navigator.changePlayListsList(second);
		// Added second, then first, so first ends up at the top of the history.
		navigator.changePlayListsList(first);
		Object[] saved = Activator.getDefault().properties.pLists.toArray();
		((WorkbenchWindowAdvisor) Ui.field(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
				"windowAdvisor")).postWindowOpen();
		assertTrue(Arrays.equals(saved, Activator.getDefault().properties.pLists.toArray()));
		PlayListView[] views = Activator.getDefault().getPlayListViews();
		// History entry i is expected to open in playlist view i, and the history order is kept.
		assertEquals(first, views[0].getCurrentFile());
		assertEquals(second, views[1].getCurrentFile());
	}

	@Test
	public void historyListsShowAllTheirEntriesAfterAdds() throws Exception {
		File dir = Ui.tempDir();
		for (String name : new String[] { "one", "two" }) {
			navigator.changeFileListsList(new File(dir, name + ".mid").getPath());
			navigator.changePlayListsList(new File(dir, name + ".m3u").getPath());
		}
		// Lets the lists lay themselves out before their sizes are measured.
		Ui.pump(300);
		for (List list : new List[] { navigator.fileslistList, navigator.playlistList }) {
			// The expand item gets a pixel more than the rows and keeps two for its focus line.
			assertTrue(list.getSize().y + 1 >= list.getItemCount() * list.getItemHeight());
			// Equal margins on both sides: the list's x offset plus its width plus that offset
			// again equals the parent's width.
			assertEquals(list.getParent().getClientArea().width, list.getSize().x + 2 * list.getLocation().x);
		}
	}

	@Test
	public void deviceComboListsOutputsAndChoosingOneSetsTheDevice() throws Exception {
		Combo devices = navigator.portComboList;
		// Gervill is the JDK's software synthesizer, so it should appear among the output devices.
		int index = Arrays.asList(devices.getItems()).indexOf("Gervill");
		assertTrue(index > -1);
		// Cleared first so the assertion shows that the selection is what set the device.
		Activator.getDefault().properties.deviceMIDI = "";
		devices.select(index);
		devices.notifyListeners(SWT.Modify, new Event());
		assertEquals("Gervill", Activator.getDefault().properties.deviceMIDI);
		assertEquals("Gervill", Player.getDefault().getDeviceName());
	}

	@Test
	public void lyricsPaneOptionsReachThePane() throws Exception {
		int line = control.textComposite.lyricText.getLineHeight();
		spin("heightTextPane", 4);
		assertEquals(4, Activator.getDefault().properties.heightTextPane);
		// The pane's height hint is the line count times the line height: 4 lines give 4 * line.
		assertEquals(4 * line, ((GridData) control.textComposite.lyricText.getLayoutData()).heightHint);
		spin("jumpTextPane", 5);
		assertEquals(5, Activator.getDefault().properties.jumpTextPane);
		spin("tosongTextPane", 1);
		// A spinner value of 1 is expected to be stored as 2.
		assertEquals(2, Activator.getDefault().properties.tosongTextPane);
		control.textComposite.lyricText.setText("1\n2\n3\n4\n5\n6\n7\n8");
		Ui.click(button("Fit"));
		// Fit sizes the pane to the 8 lines of text, and the spinner follows.
		assertEquals(8, Activator.getDefault().properties.heightTextPane);
		assertEquals(8, ((Spinner) Ui.field(navigator, "heightTextPane")).getSelection());

		check(button("Pulse bar"), false);
		assertFalse(Activator.getDefault().properties.showPulseBar);
		assertEquals(0, ((GridData) control.textComposite.bar.getLayoutData()).heightHint);
		check(button("Pulse bar"), true);
		// Showing the pulse bar again gives it a height hint of 7, against 0 when hidden.
		assertEquals(7, ((GridData) control.textComposite.bar.getLayoutData()).heightHint);

		Text lyrics = control.textComposite.lyricText;
		lyrics.setText("0\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14");
		Activator.getDefault().properties.jumpTextPane = 3;
		Activator.getDefault().properties.tosongTextPane = 2;
		Ui.pump(300);
		int lastStill = lyrics.getBounds().height / lyrics.getLineHeight() - 2;
		// The offset lands inside line lastStill, so the pane is expected to stay at the top.
		control.updateText(lyrics.getText().indexOf("\n" + lastStill + "\n") + 2);
		Ui.pump(200);
		assertEquals(0, lyrics.getTopIndex());
		// One line further should make the pane jump by jumpTextPane, which is 3 lines.
		control.updateText(lyrics.getText().indexOf("\n" + (lastStill + 1) + "\n") + 2);
		Ui.pump(200);
		// GTK may stop a pixel short of line 3, and then names line 2 the top one.
		assertEquals(3, lyrics.getTopIndex(), 1);

	}

	@Test
	public void backgroundImageReachesEveryViewAndKaraokeBoxShowsTheWindow() throws Exception {
		Table table = ((PlayListView) Ui.view(PlayListView.ID, "0")).getPlayListComposite().getTableViewer().getTable();
		Button useImage = button("Use image");
		// Checking the box stores "" as the image path and shares imgs[5] with the playlist table
		// as its background.
		check(useImage, true);
		assertEquals("", Activator.getDefault().properties.imageBackground);
		assertNotNull(Activator.getDefault().imgs[5]);
		assertSame(Activator.getDefault().imgs[5], table.getBackgroundImage());
		check(useImage, false);
		assertNull(Activator.getDefault().properties.imageBackground);
		assertNull(table.getBackgroundImage());
		Activator.getDefault().properties.imageBackground = new File(Ui.tempDir(), "gone.png").getPath();
		// A path to a missing file still leaves an image in imgs[5].
		Activator.getDefault().createImages();
		assertNotNull(Activator.getDefault().imgs[5]);
		// Reset so later tests see no background image.
		Activator.getDefault().properties.imageBackground = null;
		Activator.getDefault().imgs[5] = null;

		// perm is on only while the song opens, and the player's karaoke window is then available
		// to the box.
		Activator.getDefault().properties.perm = true;
		Player.getDefault().open(Ui.song(Ui.tempDir(), "k.mid", "K").getPath());
		Activator.getDefault().properties.perm = false;
		Button karaoke = button("Show karaoke");
		check(karaoke, true);
		// The karaoke check box shows and hides that window.
		assertTrue(Player.getDefault().karaoke.isVisible());
		check(karaoke, false);
		assertFalse(Player.getDefault().karaoke.isVisible());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void settingsSavedOnCloseComeBackOnReload() throws Exception {
		File dir = Ui.tempDir();
		File m3u = Ui.m3u(dir, "kept.m3u", Ui.song(dir, "s.mid", "S"));
		File song = new File(dir, "s.mid");
		Activator.getDefault().properties.perm = true;
		control.playerComposite.open(song.getPath());
		Activator.getDefault().properties.perm = false;
		// A loop start is set so it can be found again in the reloaded playlist positions.
		Player.getDefault().loopPos.start = 700000;
		navigator.changePlayListsList(m3u.getPath());
		Activator.getDefault().coolBar.setLockLayout(true);
		CoolBar coolBar = Activator.getDefault().coolBar.getControl();
		WorkbenchWindowAdvisor advisor = (WorkbenchWindowAdvisor) Ui.field(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "windowAdvisor");
		// Window closing writes the current window state into the shared properties before they
		// are saved.
		advisor.preWindowShellClose();
		EvtetecProperties saved = Activator.getDefault().properties;
		// The player composite's positions map is read by reflection and saved together with the
		// properties.
		saved.savePlayListPositions((HashMap<String, HashMap<Integer, Poses>>) Ui.field(control.playerComposite, "positions"));
		saved.save();

		// Reads the file just saved into a separate properties object, so each value is compared
		// after a full round trip.
		EvtetecProperties loaded = new EvtetecProperties(
				Activator.getDefault().getStateLocation().append("evtetec.properties").toFile());
		loaded.load();
		assertTrue(loaded.lockCoolBar);
		assertEquals(saved.startPath, loaded.startPath);
		assertEquals(saved.pLists, loaded.pLists);
		assertEquals(m3u.getPath(), loaded.pLists.get(0));
		assertEquals(saved.colorTextPane, loaded.colorTextPane);
		assertEquals(saved.fontTextPane, loaded.fontTextPane);
		assertTrue(Arrays.equals(saved.expandedItems, loaded.expandedItems));
		assertTrue(Arrays.equals(saved.boundsPLS, loaded.boundsPLS));
		assertTrue(Arrays.equals(saved.boundsVFS, loaded.boundsVFS));
		assertEquals(saved.showExplorerTree, loaded.showExplorerTree);
		assertEquals(saved.weightTree, loaded.weightTree);
		// Positions are keyed by song path and then by the integer 1, and the loop start of 700000
		// comes back.
		assertEquals(700000, loaded.loadPlayListPositions().get(song.getPath()).get(1).start);
		assertFalse(loaded.perm);
		int[] order = coolBar.getItemOrder();
		loaded.setCoolBarState(coolBar);
		// Applying the loaded cool bar state leaves the item order as it was.
		assertTrue(Arrays.equals(order, coolBar.getItemOrder()));

		List files = navigator.fileslistList;
		String[] history = files.getItems();
		files.removeAll();
		loaded.openLastFilesList(navigator);
		// The file list is emptied and refilled from the loaded properties, and must come back
		// unchanged.
		assertTrue(Arrays.equals(history, files.getItems()));
	}

	@Test
	public void playerPanesMoveOntoTheCoolBarAndBack() throws Exception {
		IAction toCoolBar = null;
		// The action is found by its menu text in top menu 2.
		for (IContributionItem item : ((MenuManager) Activator.getDefault().menuBar.getItems()[2]).getItems())
			if (item instanceof ActionContributionItem
					&& "Player on the cool bar".equals(((ActionContributionItem) item).getAction().getText()))
				toCoolBar = ((ActionContributionItem) item).getAction();
		CoolBar coolBar = Activator.getDefault().coolBar.getControl();
		int items = coolBar.getItemCount();
		// The state is set before run, and the test expects run to read it into controlCoolBar.
		toCoolBar.setChecked(true);
		toCoolBar.run();
		assertTrue(Activator.getDefault().properties.controlCoolBar);
		// Four items are added to the cool bar, and the pane buttons are moved onto it.
		assertEquals(items + 4, coolBar.getItemCount());
		assertSame(coolBar, control.playerComposite.paneButtons.getParent());
		toCoolBar.setChecked(false);
		toCoolBar.run();
		assertFalse(Activator.getDefault().properties.controlCoolBar);
		assertEquals(items, coolBar.getItemCount());
		// Unchecking removes those items and puts the pane buttons back under the player's top
		// composite.
		assertSame(control.playerComposite.top, control.playerComposite.paneButtons.getParent());
	}
}
