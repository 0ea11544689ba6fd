/*
 * Drives the explorer view with id "0" through its widgets by firing SWT events directly on them.
 * Each test then checks the file table, the address field, the status label or the files on disk.
 * Every test works in a fresh temporary folder, with properties.perm turned on for the test and
 * turned off again afterwards. The sequencer is stopped after each test so playback does not carry
 * over into the next one.
 */
package com.evtetec.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.evtetec.Activator;
import com.evtetec.actions.NewExplorerViewAction;
import com.evtetec.views.ExplorerView;
import com.evtetec.views.PlayListView;
import com.evtetec.vfs.Player;
import com.norledor.VfsExplorerComposite;

import java.io.File;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The explorer: folders, address, to playlist, to player, folder tools and a new explorer view,
 * through ExplorerView :0.
 */
public class ExplorerTest {

	private ExplorerView explorer;
	private VfsExplorerComposite composite;
	private Table table;
	private File dir;

	@Before
	public void setUp() throws Exception {
		explorer = (ExplorerView) Ui.view(ExplorerView.ID, "0");
		composite = explorer.getExplorerComposite();
		table = composite.getTableViewer().getTable();
		dir = Ui.tempDir();
		Activator.getDefault().properties.perm = true;
	}

	@After
	public void tearDown() {
		Activator.getDefault().properties.perm = false;
		// A test that loaded songs into the player could otherwise leave it playing into later
		// tests.
		Player.getDefault().sequencer.stop();
	}

	/** The tree lists the folders made by the test after a refresh. */
	private void selectFolder(File folder) {
		// The tree read the file system before the test created its folders, so it has to be
		// refreshed before the new folder can be selected.
		composite.getTreeViewer().refresh();
		composite.getTreeViewer().setSelection(new StructuredSelection(folder), true);
		// Gives the selection's UI work time to finish before the table is read.
		Ui.pump(100);
	}

	@Test
	public void folderListsItsMidiFilesDownToTheDepth() throws Exception {
		Ui.song(dir, "a.mid", "A");
		Ui.song(dir, "b.KAR", "B");
		new File(dir, "notes.txt").createNewFile();
		File sub = new File(dir, "sub");
		sub.mkdir();
		Ui.song(sub, "c.mid", "C");
		selectFolder(dir);
		// Only a.mid and b.KAR are listed: the extension match ignores case, notes.txt is left
		// out, and sub/c.mid lies below depth 0.
		assertEquals(2, table.getItemCount());
		assertEquals(dir.getPath(), composite.getAddressComposite().getText());
		assertEquals("Found 2 files", composite.statusLabel.getText());
		Spinner depth = (Spinner) Ui.field(composite, "spDepth");
		depth.setSelection(1);
		// Setting a spinner's selection in code fires no event, so Modify is sent by hand.
		depth.notifyListeners(SWT.Modify, new Event());
		// Depth 1 reaches one level of subfolders and adds sub/c.mid, making 3 rows.
		assertEquals(3, table.getItemCount());
		// Column 1 holds the folder a file was found in.
		assertEquals(sub.getPath(), table.getItem(indexOf("c.mid")).getText(1));
		// Back to depth 0 so the sort checks below work on the two top-level files only.
		depth.setSelection(0);
		depth.notifyListeners(SWT.Modify, new Event());

		// The first click on the name column puts b.KAR first, and a second click reverses the
		// order to a.mid.
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("b.KAR", table.getItem(0).getText(0));
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("a.mid", table.getItem(0).getText(0));
		// a.mid and b.KAR have the same size, so both size orders keep them as listed
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		String first = table.getItem(0).getText(0);
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(first, table.getItem(0).getText(0));
		Button toggle = (Button) Ui.field(composite, "btnExplorerTree");
		Ui.click(toggle);
		assertFalse(composite.getTreeViewer().getTree().isVisible());
		Ui.click(toggle);
		assertTrue(composite.getTreeViewer().getTree().isVisible());
	}

	/**
	 * Returns -1 when no row's name column matches.
	 */
	private int indexOf(String name) {
		for (int i = 0; i < table.getItemCount(); i++)
			if (table.getItem(i).getText(0).equals(name))
				return i;
		return -1;
	}

	@Test
	public void typedAddressAndEnterShowsThatFolder() throws Exception {
		new File(dir, "listed").mkdir();
		selectFolder(dir);
		// The "listed" folder holds no MIDI file, so the table is empty before the typed address
		// is used.
		composite.getTreeViewer().expandToLevel(dir, 1);
		assertEquals(0, table.getItemCount());
		File sub = new File(dir, "typed");
		sub.mkdir();
		Ui.song(sub, "t.mid", "T");
		composite.getAddressComposite().setPath(sub.getPath());
		// Key code 13 is SWT.CR, the Enter key, sent to the address field.
		Ui.key(composite.getAddressComposite().getControl(), 13, 0);
		assertEquals(1, table.getItemCount());
		assertEquals("t.mid", table.getItem(0).getText(0));
	}

	@Test
	public void toPlaylistActionAddsSelectedRowsWithTheirTitles() throws Exception {
		Ui.song(dir, "one.mid", "First Song");
		Ui.song(dir, "two.mid", "Second Song");
		selectFolder(dir);
		// The playlist's row count is taken before the action so the added row can be found at
		// that index.
		final PlayListView playList = (PlayListView) Ui.view(PlayListView.ID, "0");
		final int before = playList.content.list.size();
		// Brings the explorer to the front again, since opening the playlist view made that one
		// active.
		Ui.view(ExplorerView.ID, "0");
		table.select(indexOf("two.mid"));
		((ActionContributionItem) explorer.getViewSite().getActionBars().getToolBarManager()
				.find("com.evtetec.actions.ToPlayListActionDelegate")).getAction().run();
		// Rows reach the playlist asynchronously, so the test polls until exactly one more row
		// appears.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return playList.getPlayListComposite().getTableViewer().getTable().getItemCount() == before + 1;
			}
		}));
		Table rows = playList.getPlayListComposite().getTableViewer().getTable();
		// Columns 4, 5 and 7 of the new row are expected to hold the title, the artist text and
		// the length text.
		assertEquals("Second Song", rows.getItem(before).getText(4));
		assertEquals("The Artist", rows.getItem(before).getText(5));
		assertEquals("00:03:9", rows.getItem(before).getText(7));
	}

	@Test
	public void enterWithDirectionCheckedLoadsTableIntoPlayer() throws Exception {
		Ui.song(dir, "p1.mid", "P1");
		Ui.song(dir, "p2.mid", "P2");
		selectFolder(dir);
		table.select(0);
		Ui.key(table, 13, 0);
		// Enter on the table loads every listed row, here 2, into the player's file list, not only
		// the selected one.
		assertEquals(2, Activator.getDefault().control.playerComposite.fileComboList.getItemCount());
		assertTrue(Activator.getDefault().control.playerComposite.fileComboList.getItem(0)
				.endsWith(" - " + new File(dir, table.getItem(0).getText(0)).getPath()));
	}

	@Test
	public void removeEmptySubfoldersDeletesOnlyEmptyOnes() throws Exception {
		new File(dir, "a").mkdir();
		// b holds only the empty folder c.
		new File(dir, "b/c").mkdirs();
		new File(dir, "d").mkdir();
		Ui.song(new File(dir, "d"), "keep.mid", "K");
		selectFolder(dir);
		Ui.menu(composite.getTreeViewer().getTree(), "Remove empty subfolders");
		assertFalse(new File(dir, "a").exists());
		assertFalse(new File(dir, "b").exists());
		assertTrue(new File(dir, "d/keep.mid").exists());
		// The count is 3: a, then b/c, then b, which is empty once c is gone. d stays because it
		// holds a song.
		assertEquals("Removed 3 empty folders", composite.statusLabel.getText());
	}

	@Test
	public void renameReplacesTextInNamesDeep() throws Exception {
		new File(dir, "x_y").mkdir();
		Ui.song(new File(dir, "x_y"), "a_b_c.mid", "R");
		selectFolder(dir);
		// The queued answers confirm the dialog, then give "_" as the text to find and "-" as its
		// replacement.
		Ui.answerDialogs("OK", "_", "-");
		Ui.menu(composite.getTreeViewer().getTree(), "Rename");
		assertTrue(new File(dir, "x-y/a-b-c.mid").exists());
		// Both the folder x_y and the file inside it are renamed, so the count is 2.
		assertEquals("Renamed 2 files and folders", composite.statusLabel.getText());
	}

	@Test
	public void makeFoldersSplitsNamesAndEmptyAnswerChangesNothing() throws Exception {
		Ui.song(dir, "Artist_Song.mid", "S");
		Ui.song(dir, "_lead.mid", "L");
		selectFolder(dir);
		// An empty split text is expected to leave every file where it is.
		Ui.answerDialogs("OK", "");
		Ui.menu(composite.getTreeViewer().getTree(), "Make folders");
		assertTrue(new File(dir, "Artist_Song.mid").exists());
		Ui.answerDialogs("OK", "_");
		Ui.menu(composite.getTreeViewer().getTree(), "Make folders");
		assertTrue(new File(dir, "Artist/Song.mid").exists());
		// _lead.mid has nothing before its "_", so it is not moved and the count stays at 1.
		assertTrue(new File(dir, "_lead.mid").exists());
		assertEquals("Moved 1 files into folders", composite.statusLabel.getText());
	}

	@Test
	public void joinMovesFilesFromSameNamedSubfoldersUnderADottedFolder() throws Exception {
		// The folder is renamed music.d, giving the dotted parent folder the test name refers to.
		dir = new File(dir, "music.d");
		File dest = new File(dir, "dest");
		new File(dest, "Rock").mkdirs();
		Ui.song(new File(dest, "Rock"), "song.mid", "Old");
		File source = new File(dir, "source");
		new File(source, "rock").mkdirs();
		new File(source, "Jazz").mkdirs();
		Ui.song(new File(source, "rock"), "song.mid", "New");
		Ui.song(new File(source, "Jazz"), "blue.mid", "Blue");
		selectFolder(dest);
		// The folder dialog is answered with the source folder.
		Ui.answerNativeDialog(source.getPath(), true);
		Ui.menu(composite.getTreeViewer().getTree(), "Join");
		// source/rock matches dest/Rock despite the different case. The target already holds
		// song.mid, so the moved file becomes song1.mid.
		assertTrue(new File(dest, "Rock/song1.mid").exists());
		assertFalse(new File(source, "rock/song.mid").exists());
		// Jazz has no matching folder under dest, so its file stays where it is.
		assertTrue(new File(source, "Jazz/blue.mid").exists());
		assertEquals("Moved 1 files", composite.statusLabel.getText());
	}

	@Test
	public void newExplorerViewOpensAnotherWithItsMenuEntry() throws Exception {
		// Top menu 3 holds one entry per explorer view, and top menu 2 holds the new-explorer
		// action.
		MenuManager windows = (MenuManager) Activator.getDefault().menuBar.getItems()[3];
		int entries = windows.getItems().length;
		int views = Activator.getDefault().getExplorerViews().length;
		((ActionContributionItem) ((MenuManager) Activator.getDefault().menuBar.getItems()[2])
				.find(NewExplorerViewAction.ID)).getAction().run();
		assertEquals(views + 1, Activator.getDefault().getExplorerViews().length);
		assertEquals(entries + 1, windows.getItems().length);
		// The new view's own menu action is read before hiding, so the test can check afterwards
		// that its entry is gone.
		Object own = Ui.field(Ui.page().getActivePart(), "action");
		VfsExplorerComposite closed = ((ExplorerView) Ui.page().getActivePart()).getExplorerComposite();
		Image hide = closed.getHideExplorerImg();
		Image show = closed.getShowExplorerImg();
		Ui.page().hideView((ExplorerView) Ui.page().getActivePart());
		// Hiding the view disposes both of its toggle images and removes its menu entry.
		assertTrue(hide.isDisposed() && show.isDisposed());
		assertEquals(entries, windows.getItems().length);
		boolean firstKept = false;
		for (IContributionItem item : windows.getItems()) {
			assertNotSame(own, ((ActionContributionItem) item).getAction());
			// The first explorer's own entry must still be listed after the new view is closed.
			firstKept |= ((ActionContributionItem) item).getAction() == Ui.field(explorer, "action");
		}
		assertTrue(firstKept);
	}
}
