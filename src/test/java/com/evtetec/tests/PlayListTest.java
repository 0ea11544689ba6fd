/*
 * Drives playlist views through the program's own menu and tool bar actions, then checks the rows,
 * files and dialogs that result. setUp writes three songs titled Alpha, Beta and Gamma into a
 * fresh temporary directory, plus list.m3u, which lists them as b, a, c so that file order and
 * shown order differ. open queues an answer for the native file dialog, runs the menu action and
 * waits for the rows. names then reads the shown order back from column 2. Each test closes its
 * view at the end, either through close, which marks it saved so no question appears, or by
 * answering "No" to the save question.
 */
package com.evtetec.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtetec.Activator;
import com.evtetec.core.FileArranger;
import com.evtetec.views.PlayListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.vfs.FileSystemManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.junit.Before;
import org.junit.Test;

/** A new playlist view, playlist files and their editing, through the program's playlist actions. */
public class PlayListTest {

	private File dir;
	private File list;
	private File a;
	private File b;
	private File c;

	@Before
	public void setUp() throws Exception {
		dir = Ui.tempDir();
		a = Ui.song(dir, "a.mid", "Alpha");
		b = Ui.song(dir, "b.mid", "Beta");
		c = Ui.song(dir, "c.mid", "Gamma");
		list = Ui.m3u(dir, "list.m3u", b, a, c);
	}

	/** Opens the .m3u with the File menu's action into a new view and waits for its rows. */
	private PlayListView open(File m3u, int rows) throws Exception {
		// The answer is queued before the action runs because the helper waits 2 s on its own
		// thread before typing the path into the dialog that the action opens.
		Ui.answerNativeDialog(m3u.getPath(), false);
		Ui.runMenuAction(0, "Open playlist...");
		// The view is taken as the active part after the action, so the cast fails if the action
		// activated anything other than a playlist view.
		final PlayListView view = (PlayListView) Ui.page().getActivePart();
		waitRows(view, rows);
		return view;
	}

	private void waitRows(final PlayListView view, final int rows) throws Exception {
		// waitFor gives up after 20 s and returns false, so a wrong row count fails here; the
		// extra 300 ms pump lets events queued with the last rows be dispatched before callers
		// assert.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table(view).getItemCount() == rows;
			}
		}));
		Ui.pump(300);
	}

	private static Table table(PlayListView view) {
		return view.getPlayListComposite().getTableViewer().getTable();
	}

	/**
	 * Column 2 holds each row's file name without its extension, and List.toString turns the
	 * result into strings such as "[b, a, c]".
	 */
	private static List<String> names(PlayListView view) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table(view).getItemCount(); i++)
			names.add(table(view).getItem(i).getText(2));
		return names;
	}

	private void close(PlayListView view) {
		// Marking the view saved before hiding it keeps the save question from opening; tests that
		// leave edits unsaved instead queue a "No" answer before hideView.
		view.setSaved(true);
		Ui.page().hideView(view);
	}

	@Test
	public void openFillsNewNamedViewAndAppendAddsToIt() throws Exception {
		// Item 3 of the menu bar is a submenu whose item count is the baseline here: it must grow
		// by one for the opened view and drop back once the view closes.
		MenuManager windows = (MenuManager) Activator.getDefault().menuBar.getItems()[3];
		int entries = windows.getItems().length;
		PlayListView view = open(list, 3);
		assertEquals("[b, a, c]", names(view).toString());
		// Once the rows are in, the playlist file must not be among the process's open
		// descriptors.
		assertFalse(isOpen(list));
		assertEquals(list.getPath(), view.getCurrentFile());
		assertEquals(entries + 1, windows.getItems().length);
		boolean named = false;
		for (IContributionItem item : windows.getItems())
			named |= list.getPath().equals(((ActionContributionItem) item).getAction().getText());
		assertTrue(named);
		assertTrue(view.getPlayListComposite().statusLabel.getText().startsWith("Opened 3 files"));
		assertEquals(list.getPath(), Activator.getDefault().navigator.playlistList.getItem(0));
		new File(dir, "sub").mkdir();
		File d = Ui.song(new File(dir, "sub"), "d.mid", "Delta");
		Ui.answerNativeDialog(Ui.m3u(dir, "more.m3u", new File("sub/d.mid")).getPath(), false);
		Ui.runMenuAction(0, "Append playlist...");
		waitRows(view, 4);
		assertEquals("[b, a, c, d]", names(view).toString());
		// Column 4 shows the title, which comes from the song's first @T text event ("Delta").
		assertEquals("Delta", table(view).getItem(3).getText(4));
		assertEquals("file://" + d, table(view).getItem(3).getData().toString());
		// Append left the view unsaved, so hiding it asks a question; answeredMessage records that
		// dialog's label, which must name the opened list.
		Ui.answerDialogs("No", (String) null);
		Ui.page().hideView(view);
		assertEquals("Save playlist " + list + "?", Ui.answeredMessage);
		assertEquals(entries, windows.getItems().length);
	}

	/** Whether the program holds the file open. */
	private static boolean isOpen(File file) throws Exception {
		// Each entry of /proc/self/fd is a link to a file the process holds open, and its
		// canonical path resolves to that file; the check therefore works only on Linux.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().equals(file.getCanonicalPath()))
				return true;
		return false;
	}

	@Test
	public void saveAsksNameWhileUnnamedAndWritesShownOrder() throws Exception {
		// Menu 1's action opens a view with no file name, so the first save must ask for a path
		// through the native dialog.
		Ui.runMenuAction(1, "New playlist view");
		PlayListView unnamed = (PlayListView) Ui.page().getActivePart();
		FileSystemManager vfs = FileArranger.getDefault().getVfsService().getManager();
		// The files are added as VFS file objects in the order b, a, c, which the saved file must
		// keep.
		unnamed.addToContent(new StructuredSelection(new Object[] { vfs.resolveFile(b.getPath()),
				vfs.resolveFile(a.getPath()), vfs.resolveFile(c.getPath()) }));
		waitRows(unnamed, 3);
		File saved = new File(dir, "saved.m3u");
		Ui.answerNativeDialog(saved.getPath(), false);
		Ui.runMenuAction(0, "Save playlist");
		assertEquals(saved.getPath(), unnamed.getCurrentFile());
		assertTrue(unnamed.isSaved());
		assertEquals("[file://" + b + ", file://" + a + ", file://" + c + "]", read(saved).toString());
		table(unnamed).setSelection(2);
		// Selecting row 2 (c) and moving it to the top gives c, b, a; the second save writes to
		// the same path without asking, because no dialog answer is queued.
		Ui.runToolBarAction(unnamed, "com.evtetec.actions.MoveTopActionDelegate");
		Ui.runMenuAction(0, "Save playlist");
		assertEquals("[file://" + c + ", file://" + b + ", file://" + a + "]", read(saved).toString());
		Ui.runToolBarAction(unnamed, "com.evtetec.actions.MoveBottomActionDelegate");
		saved.delete();
		// The save path is replaced by a directory so that the next write fails; the OK answer
		// dismisses the error, and the view must stay unsaved.
		saved.mkdir();
		Ui.answerDialogs("OK", (String) null);
		Ui.runMenuAction(0, "Save playlist");
		assertEquals("The playlist could not be saved.", Ui.answeredMessage);
		assertFalse(unnamed.isSaved());
		close(unnamed);
	}

	private static List<String> read(File file) throws Exception {
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String line = in.readLine(); line != null; line = in.readLine())
			lines.add(line);
		in.close();
		return lines;
	}

	@Test
	public void deleteAndMovesActOnSelectedRows() throws Exception {
		PlayListView view = open(list, 3);
		Table table = table(view);
		// Starting from b, a, c: row 1 (a) up gives a, b, c; row 0 (a) down gives b, a, c; row 0
		// (b) to bottom gives a, c, b.
		table.setSelection(1);
		Ui.runToolBarAction(view, "com.evtetec.actions.MoveUpActionDelegate");
		assertEquals("[a, b, c]", names(view).toString());
		table.setSelection(0);
		Ui.runToolBarAction(view, "com.evtetec.actions.MoveDownActionDelegate");
		assertEquals("[b, a, c]", names(view).toString());
		table.setSelection(0);
		Ui.runToolBarAction(view, "com.evtetec.actions.MoveBottomActionDelegate");
		assertEquals("[a, c, b]", names(view).toString());
		// The selected rows c and b move to the top together and keep their relative order, giving
		// c, b, a.
		table.setSelection(new int[] { 1, 2 });
		Ui.runToolBarAction(view, "com.evtetec.actions.MoveTopActionDelegate");
		assertEquals("[c, b, a]", names(view).toString());
		table.setSelection(1);
		// The Delete key removes the selected row 1 (b), leaving c, a, and the view must count as
		// unsaved afterwards.
		Ui.key(table, SWT.DEL, 0);
		assertEquals("[c, a]", names(view).toString());
		assertEquals(false, view.isSaved());
		Ui.answerDialogs("No", (String) null);
		Ui.page().hideView(view);
	}

	@Test
	public void headerSortsAndStatusMenuHidesColumns() throws Exception {
		PlayListView view = open(list, 3);
		Table table = table(view);
		// The first click on the title column sorts descending (Gamma, Beta, Alpha, so c, b, a)
		// and the second sorts ascending.
		table.getColumn(4).notifyListeners(SWT.Selection, new Event());
		assertEquals("[c, b, a]", names(view).toString());
		table.getColumn(4).notifyListeners(SWT.Selection, new Event());
		assertEquals("[a, b, c]", names(view).toString());
		table.setSelection(2);
		// The move actions work on the sorted order: row 2 (c) to the top gives c, a, b, and row 0
		// (c) to the bottom gives a, b, c again.
		Ui.runToolBarAction(view, "com.evtetec.actions.MoveTopActionDelegate");
		assertEquals("[c, a, b]", names(view).toString());
		table.setSelection(0);
		Ui.runToolBarAction(view, "com.evtetec.actions.MoveBottomActionDelegate");
		assertEquals("[a, b, c]", names(view).toString());
		int width = table.getColumn(5).getWidth();
		// The status label's context menu is built on MenuDetect; its item 5 toggles the Artist
		// column, and unchecking it sets the width to 0 while rechecking restores the earlier
		// width.
		view.getPlayListComposite().statusLabel.notifyListeners(SWT.MenuDetect, new Event());
		Menu menu = view.getPlayListComposite().statusLabel.getMenu();
		MenuItem artist = menu.getItem(5);
		assertEquals("Artist", artist.getText());
		artist.setSelection(false);
		artist.notifyListeners(SWT.Selection, new Event());
		assertEquals(0, table.getColumn(5).getWidth());
		artist.setSelection(true);
		artist.notifyListeners(SWT.Selection, new Event());
		assertEquals(width, table.getColumn(5).getWidth());
		// a and c have the same size, which keeps their order; a missing file sorts as size 0
		Ui.answerNativeDialog(Ui.m3u(dir, "gone.m3u", new File(dir, "gone.mid")).getPath(), false);
		Ui.runMenuAction(0, "Append playlist...");
		waitRows(view, 4);
		// The size column follows the same rule as the title column: first click descending (a and
		// c, then the shorter b, then gone at 0), second ascending.
		table.getColumn(8).notifyListeners(SWT.Selection, new Event());
		assertEquals("[a, c, b, gone]", names(view).toString());
		table.getColumn(8).notifyListeners(SWT.Selection, new Event());
		assertEquals("[gone, b, a, c]", names(view).toString());
		close(view);
	}

	@Test
	public void searchFilterAndTexts() throws Exception {
		PlayListView view = open(list, 3);
		Table table = table(view);
		// Ctrl+F asks for a pattern; "gam" must select row 2, whose title is Gamma, so letter case
		// is ignored.
		Ui.answerDialogs("OK", "gam");
		Ui.key(table, 'f', SWT.CTRL);
		assertEquals(2, table.getSelectionIndex());
		// Searching backwards for "a" from row 2 stops at row 1 (Alpha); after deselecting, F3
		// searches forward from the top and finds row 0 (Beta) and then row 1.
		view.tableReverseSearch("a");
		assertEquals(1, table.getSelectionIndex());
		table.deselectAll();
		Ui.key(table, SWT.F3, 0);
		assertEquals(0, table.getSelectionIndex());
		Ui.key(table, SWT.F3, 0);
		assertEquals(1, table.getSelectionIndex());
		// An unbalanced "(" finds nothing: the selection stays on row 1 and no busy cursor is left
		// on the shell.
		view.tableSearch("(");
		assertEquals(1, table.getSelectionIndex());
		assertEquals(null, table.getShell().getCursor());

		table.setSelection(2);
		Ui.answerDialogs("Cancel", (String) null);
		// Cancelling the Ctrl+G dialog leaves the order unchanged.
		Ui.key(table, 'g', SWT.CTRL);
		assertEquals("[b, a, c]", names(view).toString());
		Ui.answerDialogs("OK", "(alpha|gamma)");
		// With "(alpha|gamma)" the matching rows a and c move ahead of b in their former order,
		// and b is kept, not hidden.
		Ui.key(table, 'g', SWT.CTRL);
		assertEquals("[a, c, b]", names(view).toString());

		// "Fix positions" keeps the shown order and renumbers column 1 from 1 down to 3.
		Ui.runMenuAction(1, "Fix positions");
		assertEquals("[a, c, b]", names(view).toString());
		assertEquals("1", table.getItem(0).getText(1));
		assertEquals("3", table.getItem(2).getText(1));

		// The texts appear only after the action returns, so column 10 is polled; the song's '/'
		// line mark shows as a space, giving "Hello world again".
		Ui.runMenuAction(1, "Load texts");
		final Table rows = table;
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getItem(0).getText(10).equals("Hello world again");
			}
		}));
		close(view);
	}
}
