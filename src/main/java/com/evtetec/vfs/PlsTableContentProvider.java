/*
 * Keeps the playlist behind a JFace table as a shared list of Cnt entries. Background threads fill
 * the list from a playlist file or a set of file objects, and later load each entry's text. The UI
 * thread reorders, removes, saves and shows the entries. Each worker posts progress through
 * setStatus, which moves to the UI thread and refreshes the viewer. Reordering works through each
 * entry's pos: indexing, unindexing and the move methods set pos from the table's current rows,
 * and reBuildList copies the table's shown row order back into the list and renumbers order. The
 * constructor also installs a hover tip that shows an entry's text.
 */
package com.evtetec.vfs;

import com.evtetec.views.PlayListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class PlsTableContentProvider implements IStructuredContentProvider {

	/**
	 * Each Cnt carries two numbers: order, the 1-based number shown in column 1, and pos, a
	 * working index used by the move methods. The background threads add and read entries while
	 * the UI thread shows, moves and removes them, so each iteration works on a snapshot.
	 */
	public List<Cnt> list = new CopyOnWriteArrayList<Cnt>();
	/**
	 * Rows of the view's table viewer; the move, save and lookup methods read the shown order from
	 * here rather than from list.
	 */
	public Table table;
	/**
	 * Gives access to the playlist composite, whose disposal stops the worker threads and status
	 * updates.
	 */
	public PlayListView view;

	public PlsTableContentProvider(PlayListView v) {
		this.view = v;
		table = view.getPlayListComposite().getTableViewer().getTable();

		// One listener serves key, move and hover events. tip and label persist between events, so
		// a tip already showing for the same row stays open instead of being recreated.
		final Listener listener = new Listener() {
			Shell tip = null;
			Text label = null;

			public void handleEvent(Event event) {

				boolean tipOpen = tip != null && !tip.isDisposed();
				// When no row is under the pointer, any open tip is closed.
				TableItem item = table.getItem(new Point(event.x, event.y));
				if (item == null) {
					if (tipOpen)
						tip.dispose();
					return;
				}

				// Only column 10, which shows the entry's plain text, triggers the tip; pt is that
				// cell's top-left corner in screen coordinates.
				Rectangle rect = item.getBounds(10);
				Point pt = table.toDisplay(rect.x, rect.y);
				if (event.x > rect.x && event.x < rect.x + rect.width) {
					if (tipOpen) {
						// Moving to another row closes the old tip; label's data records which row
						// the tip belongs to.
						if (!item.equals(label.getData())) {
							tip.dispose();
						}
					}
					if (!tipOpen || !item.equals(label.getData())) {
						// Entries with empty text get no tip.
						if (((Cnt) item.getData()).getText().length() > 0) {

							tip = new Shell(table.getShell(), SWT.ON_TOP
									| SWT.TOOL | SWT.NO_FOCUS);
							tip.setBackground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
							tip.setLayout(new FillLayout());
							label = new Text(tip, SWT.MULTI | SWT.READ_ONLY);
							label.setForeground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
							label.setBackground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
							label.setText(((Cnt) item.getData()).getText());
							label.setData(item);
							Point size = tip.computeSize(SWT.DEFAULT,
									SWT.DEFAULT);
							// shift is the room left between the tip's right edge and the screen's
							// right edge. For example, screen width 1920, cell x 1700 and tip
							// width 300 give -80, so the tip is drawn at x 1620 and ends at the
							// screen edge.
							int shift = Display.getCurrent().getBounds().width
									- pt.x - size.x;
							if (shift > 0)
								tip.setBounds(pt.x, pt.y, size.x, size.y);
							else
								tip.setBounds(pt.x + shift, pt.y, size.x,
										size.y);
							tip.setVisible(true);
						}
					}
				} else {
					// When the pointer is outside column 10, the tip is closed.
					if (tipOpen)
						tip.dispose();
				}
			}
		};
		table.addListener(SWT.KeyDown, listener);
		table.addListener(SWT.MouseMove, listener);
		table.addListener(SWT.MouseHover, listener);

	}

	/**
	 * order is the 1-based list position, so three entries get 1, 2 and 3 whatever their old
	 * numbers were.
	 */
	private void reOrdering() {
		for (int i = 0; i < list.size(); i++)
			list.get(i).setOrder(i + 1);
	}

	/**
	 * Sets each entry's pos to its current table row, which is the starting point for moveUp and
	 * moveDown.
	 */
	public void indexing() {
		for (int i = 0; i < table.getItems().length; i++) {
			((Cnt) table.getItem(i).getData()).setPos(i);
		}
	}

	/**
	 * Clears pos on every list entry. moveTop and moveBottom number only the unselected rows whose
	 * pos is 0, so this must run before them.
	 */
	public void unindexing() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setPos(0);
		}
	}

	/** ** grupuje zaznaczenia ***** */
	public void moveTop() {
		// Example with 5 rows and rows 1 and 3 selected: those rows get pos 1 and 2, and the
		// unselected rows get 3, 4 and 5 in shown order.
		int indexes[] = table.getSelectionIndices();

		int i;
		// Selected rows take pos 1 up to the selection count, in their table order.
		for (i = 0; i < indexes.length; i++) {
			((Cnt) table.getItem(indexes[i]).getData()).setPos(i + 1);
		}
		// After the loop i equals the selection count; this step raises it by one more before the
		// unselected rows are numbered.
		i++;
		// Rows whose pos is still 0 are the unselected ones, and they are numbered in shown order.
		for (int j = 0; j < table.getItemCount(); j++)
			if (((Cnt) table.getItem(j).getData()).getPos() == 0)
				((Cnt) table.getItem(j).getData()).setPos(i++);
	}

	/**
	 * Pushes the selection to the end, counting from list.size(). With 5 entries and 2 rows
	 * selected, the selected rows take pos 4 and 5, and the unselected rows with pos 0 take 1, 2
	 * and 3.
	 */
	public void moveBottom() {
		int indexes[] = table.getSelectionIndices();

		int i;
		for (i = 0; i < indexes.length; i++) {
			((Cnt) table.getItem(indexes[i]).getData()).setPos(list.size()
					- (indexes.length - i) + 1);
		}
		i = 1;
		for (int j = 0; j < table.getItemCount(); j++)
			if (((Cnt) table.getItem(j).getData()).getPos() == 0)
				((Cnt) table.getItem(j).getData()).setPos(i++);
	}

	/**
	 * Shifts each run of consecutive selected rows up one place. Each run member's pos drops by 1,
	 * and the row just above the run takes the pos of the run's last member. With rows 0 to 4 and
	 * rows 2 and 3 selected, pos becomes 0, 3, 1, 2, 4. Nothing moves when the first selection
	 * index is 0.
	 */
	public void moveUp() {
		indexing();
		int indexes[] = table.getSelectionIndices();
		int r, tmp;
		int j;
		/** ** ustawienie indeksowa w table i liscie zeby nie sie nie pchali **** */
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[0] == 0)
				break;
			j = indexes[i];
			r = j - 1;
			tmp = ((Cnt) table.getItem(indexes[i]).getData()).getPos();
			// Walks the run while the indices stay consecutive; tmp ends as the pos of the run's
			// last member.
			while (j == indexes[i]) {
				tmp = ((Cnt) table.getItem(indexes[i]).getData()).getPos();
				((Cnt) table.getItem(indexes[i]).getData()).setPos(tmp - 1);
				i++;
				j++;
				if (i == indexes.length)
					break;
			}
			// Steps back one, so the for-loop's increment lands on the first index of the next
			// run.
			i--;
			((Cnt) table.getItem(r).getData()).setPos(tmp);
		}

	}

	/**
	 * Mirrors moveUp, walking runs back from the last selected index. Each run member's pos rises
	 * by 1, and the row just below the run takes the pos of the run's first member. With rows 0 to
	 * 4 and rows 1 and 2 selected, pos becomes 0, 2, 3, 1, 4. Nothing moves when the last
	 * selection index is the last row.
	 */
	public void moveDown() {
		indexing();
		int indexes[] = table.getSelectionIndices();
		int r, tmp;
		int j;
		// The inner loop alone steps i back past each run.
		for (int i = indexes.length - 1; i > -1;) {
			if (indexes[i] == table.getItems().length - 1)
				break;
			j = indexes[i];
			r = j + 1;
			tmp = ((Cnt) table.getItem(indexes[i]).getData()).getPos();
			while (j == indexes[i]) {
				tmp = ((Cnt) table.getItem(indexes[i]).getData()).getPos();
				((Cnt) table.getItem(indexes[i]).getData()).setPos(tmp + 1);
				i--;
				j--;
				if (i == -1)
					break;
			}
			((Cnt) table.getItem(r).getData()).setPos(tmp);
		}
	}

	public List<Cnt> getList() {
		return list;
	}

	/**
	 * Removes by entry rather than by index, then renumbers the remaining entries 1, 2, 3 and so
	 * on.
	 */
	public void removeSelected() {
		int indexes[] = table.getSelectionIndices();
		for (int i = 0; i < indexes.length; i++) {
			list.remove(table.getItem(indexes[i]).getData());
		}
		reOrdering();
	}

	/**
	 * Replaces list with the entries in the table's shown row order, so each order becomes its row
	 * number plus 1.
	 */
	public void reBuildList() {
		TableItem titems[] = table.getItems();
		list.clear();
		for (int i = 0; i < table.getItems().length; i++) {
			Cnt cnt = ((Cnt) titems[i].getData());
			cnt.setOrder(i + 1);
			list.add(cnt);

		}
	}

	/**
	 * Writes each row's path on its own line, in shown order. Returns false when the file cannot
	 * be opened or created.
	 */
	public boolean saveFile(String filename) {
		File file = new File(filename);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(file);
			for (int i = 0; i < table.getItems().length; i++) {
				pw.println(((Cnt) table.getItems()[i].getData()).getPath());
			}

			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (pw != null)
				pw.close();
		}
	}

	/**
	 * Appends one Cnt per element on a background thread. Each element must be a FileObject; it
	 * takes its toString text as its path and the next order number.
	 */
	public void addToContent(final Object[] newArray) {
		Thread addThread = new Thread(new Runnable() {

			public void run() {

				int count = 0;
				int mult = 10;
				long startTime = System.currentTimeMillis();

				for (Object file : newArray) {
					try {
						list.add(new Cnt((FileObject) file, ((FileObject) file)
								.toString(), list.size() + 1));

					} catch (FileSystemException e) {
						// A failing element is skipped but still counted.
						e.printStackTrace();
					}
					// Stops early once the playlist composite is gone.
					if (view.getPlayListComposite().isDisposed())
						return;
					// Progress is posted every mult items. After the first report at 10, mult
					// becomes a tenth of the list size, so a 300-entry list next reports at 30.
					if ((++count) % mult == 0) {
						setStatus(Messages.PlsTableContentProvider_0 + count
								+ Messages.PlsTableContentProvider_1, false);
						mult = list.size() / 10;
					}
				}
				// The final status gives the count and the elapsed time in whole seconds.
				setStatus(Messages.PlsTableContentProvider_2
						+ count
						+ Messages.PlsTableContentProvider_3
						+ ((System.currentTimeMillis() - startTime) / 1000)
						+ Messages.PlsTableContentProvider_4, false);

			}
		});
		addThread.setPriority(Thread.MAX_PRIORITY);
		addThread.start();

	}

	/**
	 * Reads a playlist file on a background thread, one entry per line, skipping empty lines and
	 * lines starting with #. filename must contain File.separatorChar, since the folder is cut at
	 * its last one.
	 */
	public void openFile(final String filename) {
		Thread openThread = new Thread(new Runnable() {
			public void run() {
				BufferedReader br = null;
				String line = null;

				// Relative entries are resolved against the playlist's folder.
				String path = filename.substring(0, filename.lastIndexOf(File.separatorChar));
				int count = 0;
				int mult = 10;

				VFSServiceImpl vfsService = new VFSServiceImpl();

				long startTime = System.currentTimeMillis();
				try {
					br = new BufferedReader(new FileReader(filename));
					// The loop also runs for the final null read, which the null check skips, and
					// then ends.
					do {
						line = br.readLine();
						if (line != null && line.length() > 0
								&& line.charAt(0) != '#') {

							try {
								FileObject file = vfsService.getManager()
										.resolveFile(new File(path), line);

								// An absolute line is kept as the entry's path; a relative one
								// gets the resolved file's, which the player and Cnt can read.
								list.add(new Cnt(file, new File(line).isAbsolute() ? line
										: file.toString(), list.size() + 1));
							} catch (FileSystemException e) {
								// unresolvable entries are skipped
							}
							if (view.getPlayListComposite().isDisposed())
								return;
							// Uses the same progress rhythm as addToContent: first at 10 lines,
							// then every tenth of the list size.
							if ((++count) % mult == 0) {
								setStatus(Messages.PlsTableContentProvider_6
										+ count
										+ Messages.PlsTableContentProvider_1,
										false);
								mult = list.size() / 10;
							}
						}
					} while (line != null);
					setStatus(Messages.PlsTableContentProvider_8
							+ count
							+ Messages.PlsTableContentProvider_3
							+ ((System.currentTimeMillis() - startTime) / 1000)
							+ Messages.PlsTableContentProvider_10, false);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (br != null)
							br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		openThread.setPriority(Thread.MAX_PRIORITY);
		openThread.start();
	}

	/**
	 * Calls readText on each entry on a background thread. The loop iterates a snapshot of the
	 * list, so entries added meanwhile are not read in this pass. Status updates pass true, so the
	 * viewer also redraws labels with the new text.
	 */
	public void loadTexts() {
		Thread textThread = new Thread(new Runnable() {

			public void run() {
				int count = 0;
				int mult = 10;
				long startTime = System.currentTimeMillis();
				for (Cnt cur : list) {
					cur.readText();
					if (view.getPlayListComposite().isDisposed())
						return;
					if ((++count) % mult == 0) {
						setStatus(Messages.PlsTableContentProvider_11 + count
								+ Messages.PlsTableContentProvider_1, true);
						mult = list.size() / 10;
					}
				}
				setStatus(Messages.PlsTableContentProvider_13 + count
						+ Messages.PlsTableContentProvider_3
						+ ((System.currentTimeMillis() - startTime) / 1000)
						+ Messages.PlsTableContentProvider_15, true);
			}
		});
		textThread.setPriority(Thread.MAX_PRIORITY);
		textThread.start();
	}

	/**
	 * Worker threads call this method. asyncExec runs the update later on the UI thread, and the
	 * composite may be disposed by then, hence the check. update is passed on to refresh to decide
	 * whether existing labels are redrawn too.
	 */
	private void setStatus(final String newstatus, final boolean update) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!view.getPlayListComposite().isDisposed()) {
					view.getPlayListComposite().setStatus(newstatus);
					view.getPlayListComposite().getTableViewer()
							.refresh(update);
				}
			}
		});
	}

	/**
	 * The viewer's input must be a List of Cnt, and its array is what the table shows.
	 */
	public Object[] getElements(Object inputElement) {
		List<Cnt> l = (List<Cnt>) inputElement;
		return l.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * index is a table row, so it follows the shown order rather than the order of list.
	 */
	public FileObject getFile(int index) {
		return ((Cnt) table.getItems()[index].getData()).getFile();
	}
}
