/*
 * Shows a folder tree next to a file table inside a VfsExplorerComposite and keeps the two in
 * step. The tree holds java.io.File folders from the shell roots. Selecting one calls setInput,
 * which resolves it to a Commons VFS FileObject, updates the address bar and this view's
 * window-menu entry, and sets the table's input. Double click or Enter on the table goes to
 * sendToPlay, which hands rows to the player or to a playlist view. The tree's context menu offers
 * folder tools that change the disk directly, share findText, replaceText and count, and end with
 * updateTree so the tree is read again.
 */
package com.evtetec.views;

import com.evtetec.Activator;
import com.evtetec.ExplorerConfig;
import com.evtetec.core.FileArranger;
import com.evtetec.vfs.NavOnlyFoldersViewerFilter;
import com.evtetec.vfs.NavTreeContentProvider;
import com.evtetec.vfs.NavTreeLabelProvider;
import com.evtetec.vfs.Player;
import com.evtetec.vfs.Str;
import com.evtetec.vfs.VfsFileSorter;
import com.evtetec.vfs.VfsTableLabelProvider;
import com.norledor.VfsExplorerComposite;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ExplorerView extends ViewPart {

	public static final String ID = "com.evtetec.views.ExplorerView";

	/**
	 * Holds the view's secondary id, set in init, which the workbench calls before
	 * createPartControl. It makes the menu action id and the ExplorerConfig key unique per
	 * explorer.
	 */
	private String explorerViewId = null;

	private Composite top = null;
	private VfsExplorerComposite vfsExplorerComposite = null;

	/**
	 * Holds the folder the table shows. setInput replaces it, and its File branch needs it to be
	 * non-null already, because that branch borrows its file system manager. savePreferences
	 * stores its string as the next start path.
	 */
	private FileObject currentFileObject = null;
	/**
	 * Holds the folder last handled by selectTableFolder. It starts empty, so the first FileObject
	 * selected in the table always counts as a new folder.
	 */
	private String currentFilePath = "";

	/**
	 * Defaults for the tool dialogs, updated with each accepted value. count is reset by each tool
	 * and raised once per successful delete, move or rename, then shown on the status line.
	 */
	String findText = "_";
	String replaceText = " ";
	int count = 0;

	private ViewMenuAction action = null;

	/**
	 * Holds the viewer that last gained focus. The two focus listeners in initialize set it, and
	 * inputChanged reads it.
	 */
	private StructuredViewer currentViewer = null;

	private VfsFileSorter tableSorter;

	private Image toListImg = null;

	public VfsExplorerComposite getExplorerComposite() {
		return vfsExplorerComposite;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// Zero margins and spacing let the explorer composite fill the view edge to edge.
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		top = new Composite(parent, SWT.NONE);
		// This also runs initialize, so the viewers, columns and listeners all exist before the
		// context menus below are attached to them.
		createVfsExplorerComposite();
		top.setLayout(gridLayout);
		hookContextMenu();
		// The sorter is attached after initialize has built the columns. Their header listeners
		// only use tableSorter when a header is clicked, so it just has to be set by then.
		tableSorter = new VfsFileSorter();
		vfsExplorerComposite.getTableViewer().setSorter(tableSorter);
		Activator.getDefault().setCompositsKeys(top);
	}

	public void setFocus() {
	}

	private void createVfsExplorerComposite() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		// The third argument tells the composite whether the tree starts visible, taken from the
		// saved properties.
		vfsExplorerComposite = new VfsExplorerComposite(top, SWT.NONE,
				Activator.getDefault().properties.showExplorerTree);
		vfsExplorerComposite.setLayoutData(gridData);
		vfsExplorerComposite.setHideExplorerImg(Activator.getImageDescriptor(
				"/com/evtetec/images/hideexplorer.gif").createImage());
		vfsExplorerComposite.setLayoutData(gridData);
		vfsExplorerComposite
		.setShowExplorerImg(Activator.getImageDescriptor(
				"/com/evtetec/images/showexplorer.gif").createImage());
		// The composite does not dispose this one; dispose does.
		toListImg = Activator.getImageDescriptor("/com/evtetec/images/addtoplaylist.gif").createImage();
		vfsExplorerComposite.setToListImg(toListImg);
		vfsExplorerComposite.pack();
		initialize();
	}

	/**
	 * A window-menu entry for one explorer view. Running it activates that view in the active
	 * page.
	 */
	public class ViewMenuAction extends Action {
		public ViewMenuAction(String label) {
			setId(label + explorerViewId);
			setText(label);
			setToolTipText(Messages.ExplorerView_7);
		}

		public void run() {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.activate(ExplorerView.this);
		}
	}

	/**
	 * This is a initialization that will allow us to set the VFSExplorer
	 * composite listeners.
	 */
	private void initialize() {

		// The tree viewer becomes the site's selection provider, so other parts see the selected
		// folder.
		getSite().setSelectionProvider(vfsExplorerComposite.getTreeViewer());
		try {
			// The fourth item of the plugin's menu bar must be a MenuManager. The cast fails
			// otherwise, and that is not caught here.
			MenuManager menu = (MenuManager) Activator.getDefault().menuBar
			.getItems()[3];
			// The action's label is the start folder path and its id that path with the view's
			// secondary id, so each explorer has its own entry. setInput later changes only its
			// label, and dispose removes it by id.
			action = new ViewMenuAction(Str
					.getFolderPath(Activator.getDefault().properties.startPath));
			menu.add(action);
			// The tree shows folders only, and the table shows the chosen folder's contents.
			vfsExplorerComposite.getTreeViewer().setContentProvider(
					new NavTreeContentProvider());
			vfsExplorerComposite.getTreeViewer().setLabelProvider(
					new NavTreeLabelProvider());
			vfsExplorerComposite.getTreeViewer().addFilter(
					new NavOnlyFoldersViewerFilter());
			vfsExplorerComposite.getTreeViewer().setInput(
					FileSystemView.getFileSystemView().getRoots()[0]);
			// getFileByPath walks every folder under the shell roots depth-first. It returns the
			// tree's own File object for the root /, or null if none is found. The start folder is
			// selected only after this.
			vfsExplorerComposite.getTreeViewer().setSelection(
					new StructuredSelection(getFileByPath(
							FileSystemView.getFileSystemView().getRoots(),
							new File("/"))), true);
			// No selection listener is attached yet, so neither tree selection reaches setInput.
			// The explicit setInput call below gives the table its first input.
			vfsExplorerComposite
					.getTreeViewer()
					.setSelection(
							new StructuredSelection(
									new File(Str
											.getFilePath(Activator.getDefault().properties.startPath))),
											true);
			vfsExplorerComposite.getTableViewer().setLabelProvider(
					new VfsTableLabelProvider(Activator.getDefault().imgs));
			// The columns must exist before the table gets input, so the label provider has
			// columns to fill.
			setTableColumns();
			setInput(Activator.getDefault().properties.startPath);
			vfsExplorerComposite.getTreeViewer().getTree()
			.addFocusListener(new FocusAdapter() {
				// This records which viewer last had focus. inputChanged depends on it.
				public void focusGained(FocusEvent e) {
					if (!vfsExplorerComposite.getTreeViewer().equals(
							getCurrentViewer())) {
						setCurrentViewer(vfsExplorerComposite.getTreeViewer());
					}
				}
			});
			vfsExplorerComposite.getTableViewer().getTable().addFocusListener(
					new FocusAdapter() {
						public void focusGained(FocusEvent e) {
							if (!vfsExplorerComposite.getTableViewer().equals(
									getCurrentViewer())) {
								setCurrentViewer(vfsExplorerComposite
										.getTableViewer());
							}
						}
					});
			// The tree holds File objects, so this normally takes setInput's File branch. A
			// resolve failure is only logged, and the table keeps its last input.
			vfsExplorerComposite.getTreeViewer().addSelectionChangedListener(
					new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
							try {
								setInput(selection.getFirstElement());
							} catch (FileSystemException e) {
								Activator
								.getDefault()
								.getLog()
								.log(
										new Status(
												IStatus.ERROR,
												Activator.getDefault()
												.getBundle()
												.getSymbolicName(),
												0,
												"com.evtetec.views.ExplorerView"
												+ Messages.ExplorerView_9
												+ e.getMessage(),
												e));
							}
						}

					});
			// Double click toggles the selected folder one level: it collapses an expanded folder
			// and expands a collapsed one.
			vfsExplorerComposite.getTreeViewer().getTree().addMouseListener(
					new MouseAdapter() {
						public void mouseDoubleClick(MouseEvent e) {
							StructuredSelection itemSelection = (StructuredSelection) vfsExplorerComposite
							.getTreeViewer().getSelection();
							if (vfsExplorerComposite.getTreeViewer()
									.getExpandedState(
											itemSelection.getFirstElement())) {
								vfsExplorerComposite.getTreeViewer()
								.collapseToLevel(
										itemSelection.getFirstElement(),
										1);
							} else {
								vfsExplorerComposite.getTreeViewer()
								.expandToLevel(
										itemSelection.getFirstElement(),
										1);
							}
						}
					});
			// Double click and Enter in the table both go through sendToPlay, so they behave the
			// same.
			vfsExplorerComposite.getTableViewer().getTable().addMouseListener(
					new MouseAdapter() {
						public void mouseDoubleClick(MouseEvent e) {
							sendToPlay();
						}
					});
			vfsExplorerComposite.getTableViewer().getTable().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							if (e.keyCode == SWT.CR) {
								sendToPlay();
							}
						}
					});
			vfsExplorerComposite.getTableViewer().getTable().addSelectionListener(
					new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							selectTableFolder();
						}
					});
			// The button acts on the whole table. It selects every row first, so addToPlayList
			// sees all of them.
			vfsExplorerComposite.getBtnToList().addMouseListener(
					new MouseListener() {
						public void mouseUp(MouseEvent e) {
							vfsExplorerComposite.getTableViewer().getTable()
							.selectAll();
							addToPlayList();
						}

						public void mouseDown(MouseEvent e) {
						}

						public void mouseDoubleClick(MouseEvent e) {
						}
					});
			vfsExplorerComposite.addressComposite.getControl().addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							if (e.keyCode == SWT.CR) {
								// The new tree selection reaches setInput as a File through the
								// selection listener. changeInput then sets the input again from
								// the text typed, read before the tree selection may rewrite it,
								// so the typed address is what the table shows.
								String typed = vfsExplorerComposite.addressComposite.getText();
								vfsExplorerComposite
								.getTreeViewer()
								.setSelection(
										new StructuredSelection(
												FileSystemView
												.getFileSystemView()
												.createFileObject(
														Str
														.getFilePath(typed))),
																true);
								changeInput(typed);
							}
						}
					});
		} catch (FileSystemException e) {
			Activator.getDefault().getLog().log(
					new Status(IStatus.ERROR, Activator.getDefault()
							.getBundle().getSymbolicName(), 0,
							"com.evtetec.views.ExplorerView could not be initialized"
							+ e.getMessage(), e));
		}
	}

	/**
	 * Returns the first File equal to selection, searched depth-first from the array's order.
	 */
	private File getFileByPath(File[] files, File selection) {
		for (File f : files) {
			if (f != null) {
				try {
					if (selection.equals(f))
						return f;
					// listFiles is null for plain files and unreadable folders, so those are
					// skipped. Any other throwable in a branch is swallowed, and the search moves
					// on to the next sibling.
					if (f.listFiles() == null)
						continue;
					File file = getFileByPath(f.listFiles(), selection);
					if (file == null)
						continue;
					return file;
				} catch (Throwable exc) {
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the address bar and tree in line with a FileObject picked in the table, but only when
	 * that object's folder differs from the one last handled.
	 */
	private void selectTableFolder() {
		StructuredSelection itemSelection = (StructuredSelection) vfsExplorerComposite
		.getTableViewer().getSelection();
		if (!itemSelection.isEmpty()) {
			if (itemSelection.getFirstElement() instanceof FileObject) {
				String folderPath = Str.getFolderPath(itemSelection
						.getFirstElement().toString());
				// This runs only when the selected FileObject lies in a different folder than last
				// time. The old folder collapses fully, and the new one opens one level.
				if (!currentFilePath.equals(folderPath)) {
					vfsExplorerComposite.getAddressComposite().setPath(
							itemSelection.getFirstElement().toString()
							.substring(7));
					// Collapsing the previous folder to all levels before expanding the new one
					// keeps only one branch open.
					vfsExplorerComposite.getTreeViewer()
					.collapseToLevel(
							FileSystemView.getFileSystemView()
							.createFileObject(currentFilePath),
							TreeViewer.ALL_LEVELS);
					vfsExplorerComposite.getTreeViewer().expandToLevel(
							FileSystemView.getFileSystemView()
							.createFileObject(folderPath), 1);
					currentFilePath = folderPath;
				}
			}
		}
	}

	/**
	 * Passes newInput to the table only when the tree is the viewer that last had focus.
	 */
	protected void inputChanged(Object newInput) {
		if (currentViewer instanceof TreeViewer) {
			vfsExplorerComposite.getTableViewer().setInput(newInput);
		}

	}

	/**
	 * Wraps setInput for callers that cannot throw. A failure is printed and its message goes to
	 * the status line.
	 */
	public void changeInput(Object newInput) {
		try {
			setInput(newInput);
		} catch (FileSystemException e) {
			e.printStackTrace();
			vfsExplorerComposite.setStatus(e.getMessage());
		}
	}

	protected void setInput(Object newInput) throws FileSystemException {
		// For a String, the VFS manager resolves the path. If there is no manager, only a warning
		// is logged and currentFileObject keeps its old value.
		if (newInput instanceof String) {
			if (FileArranger.getDefault().getVfsService().getManager() != null) {
				currentFileObject = FileArranger.getDefault().getVfsService()
				.getManager().resolveFile((String) newInput);
			} else
				Activator
				.getDefault()
				.getLog()
				.log(
						new Status(
								IStatus.WARNING,
								Activator
								.getDefault()
								.getBundle()
								.getSymbolicName(),
								0,
								"com.evtetec.views.ExplorerViewVFS.getManager()==null",
								null));
		} else if (newInput instanceof FileObject) {
			currentFileObject = (FileObject) newInput;
		} else if (newInput instanceof File) {
			// A File is resolved with an empty name relative to itself, through the manager that
			// owns the current FileObject. A null or other input leaves currentFileObject
			// unchanged, and the table is simply set to it again.
			currentFileObject = currentFileObject.getFileSystem()
			.getFileSystemManager().resolveFile((File) newInput, "");
		}
		if ((currentFileObject != null)
				&& (vfsExplorerComposite.getAddressComposite() != null)) {
			// The address bar gets the URI without its "file://", as in selectTableFolder.
			vfsExplorerComposite.getAddressComposite().setPath(
					currentFileObject.getName().getURI().substring(7));
			// The window-menu entry is relabelled with the new folder path, but its id stays the
			// same, so dispose can still find it.
			if (action != null)
				action.setText(Str.getFilePath(currentFileObject.getName()
						.getURI()));
		}
		// The table input is set even when currentFileObject is null. The URL is printed only for
		// a non-null input, so the cast cannot meet null.
		if (vfsExplorerComposite.getTableViewer() != null) {
			vfsExplorerComposite.getTableViewer().setInput(currentFileObject);
			if (currentFileObject != null)
				System.out.println("TableViewer().setInput("
					+ ((FileObject) vfsExplorerComposite.getTableViewer().getInput())
					.getURL().toString() + ")");
		}
	}

	/**
	 * Builds four columns whose widths come from the saved boundsVFS. That array needs at least
	 * four entries, or the loop throws.
	 */
	private void setTableColumns() {
		Table table = vfsExplorerComposite.getTableViewer().getTable();
		// create the columns to be placed in the table header

		String[] titles = { 
				Messages.ExplorerView_14, Messages.ExplorerView_15,
				Messages.ExplorerView_16, Messages.ExplorerView_17 };
		int[] bounds = Activator.getDefault().properties.boundsVFS;

		// loop through the titles and add them to the table
		for (int i = 0; i < titles.length; i++) {
			// j is a final copy of i, so each header listener keeps its own column index.
			final int j = i;
			final TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);

			column.setWidth(bounds[i]);
			// control if a column can be resized
			column.setResizable(true);
			// control if a column can be moved
			column.setMoveable(true);

			/*
			 * Add listener to column so rows are sorted by the contents of the
			 * column when selected.
			 */
			column.addSelectionListener(new SelectionAdapter() {
				// Clicking the current sort column flips the direction, and clicking another
				// column starts at SWT.DOWN. For example, Name, then Name, then Size gives DOWN,
				// UP, DOWN. refresh re-sorts with the sorter's new column.
				public void widgetSelected(SelectionEvent e) {
					tableSorter.setColumn(j);
					// Determine the sort direction
					int status = vfsExplorerComposite.getTableViewer()
					.getTable().getSortDirection();
					if (vfsExplorerComposite.getTableViewer().getTable()
							.getSortColumn() == column) {
						status = (status == SWT.UP) ? SWT.DOWN : SWT.UP;
					} else {
						status = SWT.DOWN;
					}
					vfsExplorerComposite.getTableViewer().getTable()
					.setSortDirection(status);
					vfsExplorerComposite.getTableViewer().getTable()
					.setSortColumn(column);
					vfsExplorerComposite.getTableViewer().refresh();
				}
			});
		}

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	@Override
	public void dispose() {
		// Cleanup undoes what init and initialize registered: the ExplorerConfig under this view's
		// id, the menu entry by its id, and the list image that the composite does not dispose.
		if (Activator.getDefault().getNavigatorConfig(getExplorerViewId()) != null) {
			Activator.getDefault().removeNavigatorConfig(getExplorerViewId());
		}
		((MenuManager) Activator.getDefault().menuBar.getItems()[3])
		.remove(action.getId());
		((MenuManager) Activator.getDefault().menuBar.getItems()[3]).update();
		toListImg.dispose();
		super.dispose();
	}

	private void hookContextMenu() {
		// Each viewer gets its own popup manager. RemoveAllWhenShown empties it before each
		// showing, so the fill methods rebuild it for the current selection. Registering it with
		// the site lets contributions go into the "additions" group.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);

		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillTreeViewerContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(vfsExplorerComposite.getTreeViewer()
				.getControl());
		vfsExplorerComposite.getTreeViewer().getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, vfsExplorerComposite.getTreeViewer());

		menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillTableViewerContextMenu(manager);
			}
		});
		menu = menuMgr.createContextMenu(vfsExplorerComposite.getTableViewer()
				.getControl());
		vfsExplorerComposite.getTableViewer().getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, vfsExplorerComposite.getTableViewer());
	}

	/**
	 * Reads the folder tree again from disk after the tools changed it. The selected File is kept
	 * first, because resetting the input drops the selection. Reselecting it fires the selection
	 * listener, which refreshes the table too.
	 */
	private void updateTree() {
		File selection = (File)((StructuredSelection) vfsExplorerComposite.getTreeViewer().getSelection()).getFirstElement();		
		vfsExplorerComposite.getTreeViewer().setInput(
				FileSystemView.getFileSystemView().getRoots()[0]);
		vfsExplorerComposite.getTreeViewer().setSelection(
				new StructuredSelection(getFileByPath(
						FileSystemView.getFileSystemView().getRoots(),
						new File("/"))), true);
		vfsExplorerComposite.getTreeViewer().setSelection(
				new StructuredSelection(selection), true);		
	}

	private void fillTreeViewerContextMenu(IMenuManager manager) {
		StructuredSelection itemSelection = (StructuredSelection) vfsExplorerComposite
		.getTreeViewer().getSelection();

		// Only the selection's expanded state is printed here. No expand or collapse action is
		// added.
		if ((itemSelection != null) && (!itemSelection.isEmpty())) {
			Object selObject = itemSelection.getFirstElement();
			boolean isExpanded = vfsExplorerComposite.getTreeViewer()
			.getExpandedState(selObject);
			if (isExpanded) {
				System.out.println("collapseAction");
			} else {
				System.out.println("expandAction");
			}
		}
		manager.add(new Separator("additions"));
		manager.add(new Separator());
		// The folder tools work on the selected folder, so they are offered only when one is.
		if ((itemSelection == null) || itemSelection.isEmpty())
			return;
		RemoveSubFolders removeSubFolders = new RemoveSubFolders();
		manager.add(removeSubFolders);
		RenameFiles renameFiles = new RenameFiles();
		manager.add(renameFiles);
		MakeFolders makeFolders = new MakeFolders();
		manager.add(makeFolders);
		JoinFiles joinFiles = new JoinFiles();
		manager.add(joinFiles);

	}

	public class RemoveSubFolders extends Action {
		public static final String ID = "com.evtetec.RemoveSubFolders";

		public RemoveSubFolders() {
			setId(ID);
			setActionDefinitionId(ID);
			setText(Messages.ExplorerView_24);
			setImageDescriptor(Activator
					.getImageDescriptor("/icons/obj16/delete.gif"));
		}

		/**
		 * Only folders below the selected one are removed. The selected folder itself is never
		 * deleted.
		 */
		public void run() {
			count = 0;
			removeEmptyFolders(((File)((StructuredSelection) vfsExplorerComposite.getTreeViewer()
					.getSelection()).getFirstElement()).listFiles());
			vfsExplorerComposite.setStatus(Messages.ExplorerView_26
					+ count + Messages.ExplorerView_27);
		}
	}

	/**
	 * Deletes empty folders bottom-up. A folder's children are cleaned first, and then it is
	 * checked again. For example, if a holds only an empty b, b is deleted, a then has length 0,
	 * and it is deleted as well. Plain files are never deleted.
	 */
	private void removeEmptyFolders(File[] files) {
		for (File f : files) {
			if (f != null) {
				try {
					if (f.isDirectory()) {
						if (f.listFiles().length != 0)
							removeEmptyFolders(f.listFiles());
						if (f.listFiles().length == 0) {
							// The tree node is removed before the delete and regardless of its
							// result. A failed delete leaves the node gone until updateTree. Any
							// throwable, such as from an unreadable folder whose listFiles is
							// null, is swallowed.
							vfsExplorerComposite.getTreeViewer().remove(f);
							if (f.delete()) {
								count++;
							}
						}
					}
				} catch (Throwable exc) {
				}
			}
		}
	}

	public class MakeFolders extends Action {
		public static final String ID = "com.evtetec.MakeFolders";

		public MakeFolders() {
			setId(ID);
			setActionDefinitionId(ID);
			setText(Messages.ExplorerView_29);
		}

		public void run() {
			InputDialog dlg = new InputDialog(getSite().getShell(),
					Messages.ExplorerView_29,
					Messages.ExplorerView_31, findText,
					null);
			if (dlg.open() == Window.OK) {
				if (!dlg.getValue().isEmpty()) {
					// The accepted value is kept in findText and becomes the default next time,
					// shared with RenameFiles. An empty value or Cancel changes nothing.
					findText = dlg.getValue();
					count = 0;
					// Only the selected folder's direct entries are passed, so subfolders are not
					// searched.
					foldersMaking(((File)((StructuredSelection) vfsExplorerComposite
							.getTreeViewer().getSelection()).getFirstElement()).listFiles(),findText, replaceText);
					updateTree();
					vfsExplorerComposite.setStatus(Messages.ExplorerView_32
							+ count + Messages.ExplorerView_33);
				}
			}
		}
	}

	private void foldersMaking(File[] files, String separator, String replace) {
		int split;
		for (File f : files) {
			if (f != null) {
				try {
					split = f.getName().indexOf(separator);
					// split must be above zero, so a name that starts with the separator or lacks
					// it is skipped. For example, with "_", "Artist_Song.mid" moves into a folder
					// "Artist" as "Song.mid". Only the first occurrence splits the name, and only
					// direct children are processed.
					if (split > 0) {
						String newFolderName = f.getParent() + File.separator
						+ f.getName().substring(0, split);
						File newFolder = new File(newFolderName);
						// An existing folder with that name is reused, so several files with the
						// same prefix gather in one folder.
						if (!newFolder.exists())
							newFolder.mkdir();
						if (f.renameTo(new File(newFolderName
								+ File.separator
								+ f.getName().substring(
										split + separator.length())))){
							count++;
						}
					}
				} catch (Throwable exc) {
				}
			}
		}
	}

	public class RenameFiles extends Action {
		public static final String ID = "com.evtetec.RenameFiles";

		public RenameFiles() {
			setId(ID);
			setActionDefinitionId(ID);
			setText(Messages.ExplorerView_37);
		}

		/**
		 * Both values must be non-empty, so a replacement can never be empty. If the second dialog
		 * is cancelled, the new find text is still kept.
		 */
		public void run() {
			InputDialog dlg = new InputDialog(getSite().getShell(),
					Messages.ExplorerView_37,
					Messages.ExplorerView_39,
					findText, null);
			if (dlg.open() == Window.OK) {
				if (!dlg.getValue().isEmpty()) {
					findText = dlg.getValue();
					dlg = new InputDialog(getSite().getShell(),
							Messages.ExplorerView_37,
							Messages.ExplorerView_41, replaceText, null);
					if (dlg.open() == Window.OK) {
						if (!dlg.getValue().isEmpty()) {
							replaceText = dlg.getValue();
							count = 0;
							substRenaming(((File)((StructuredSelection) vfsExplorerComposite
									.getTreeViewer().getSelection()).getFirstElement()).listFiles(), findText, replaceText);
							updateTree();
							vfsExplorerComposite.setStatus(Messages.ExplorerView_42
									+ count + Messages.ExplorerView_43);
						}
					}
				}
			}
		}
	}

	private void substRenaming(File[] files, String find, String replace) {
		for (File f : files) {
			if (f != null) {
				try {
					// Children are renamed before their parent. The parent's old path is still
					// valid while its listing is read, and renaming it first would break that
					// listing.
					if (f.listFiles() != null)
						substRenaming(f.listFiles(), find, replace);
					if (f.getName().contains(find)) {
						// replace swaps every occurrence. For example, "a_b_c" with "_" and " "
						// becomes "a b c". Only names that contain find are touched.
						if(f.renameTo(new File(f.getParent() + File.separator
								+ f.getName().replace(find, replace)))){
							count++;
						}
					}
				} catch (Throwable exc) {
				}
			}
		}
	}

	public class JoinFiles extends Action {
		public static final String ID = "com.evtetec.JoinFiles";

		public JoinFiles() {
			setId(ID);
			setActionDefinitionId(ID);
			setText(Messages.ExplorerView_46);
		}

		/**
		 * Returns the first entry whose name matches, ignoring case, or null.
		 */
		private File getFolder(File[] files, String name) {
			for (File f : files) {
				if (f.getName().equalsIgnoreCase(name)) {
					return f;
				}
			}
			return null;
		}

		// inserts a number before the extension until the name is free
		private String getName(String path) {
			int insertAt = path.lastIndexOf('.') > path.lastIndexOf(File.separatorChar) ? path.lastIndexOf('.') : path.length();
			int num = 1;
			try{
				// insertAt is the dot before the file name's extension, or the end of a name
				// without one. num starts at the digit just before that dot, or at 1 when that
				// character is not a digit. Each pass inserts num at insertAt into the current
				// string, so "song.mid" becomes "song1.mid", and if that also exists, "song21.mid".
				num = Integer.valueOf(path.substring(insertAt - 1, insertAt));
			} catch (NumberFormatException exc){
			}			
			while(new File(path).exists()){
				path = path.substring(0, insertAt) + num + path.substring(insertAt);				
				num++;
			}
			return path;
		}

		/**
		 * Moves files between folders of the same name. For each subfolder of the chosen directory
		 * whose name matches a subfolder of the selected tree folder, ignoring case, its direct
		 * plain files move there. getName picks a free target name. For example, X/Rock/a.mid goes
		 * to S/rock/a.mid, or to S/rock/a1.mid if that name is taken.
		 */
		public void run() {
			DirectoryDialog dialog = new DirectoryDialog(getSite().getShell(),
					SWT.APPLICATION_MODAL);
			dialog
			.setFilterPath(((StructuredSelection) vfsExplorerComposite
					.getTreeViewer().getSelection()).getFirstElement().toString());
			dialog.setMessage(Messages.ExplorerView_48);
			dialog.setText(Messages.ExplorerView_49);
			String directory = dialog.open();
			if (directory != null) {
				count = 0;
				File[] destFolders = ((File)((StructuredSelection) vfsExplorerComposite
						.getTreeViewer().getSelection()).getFirstElement())
						.listFiles();
				File[] sourceFolders = new File(directory).listFiles();
				// If the selected folder is empty, the method stops here without updateTree or a
				// status message.
				if(destFolders.length<1)
					return;
				for (File sf : sourceFolders) {
					if (sf != null) {
						if (sf.listFiles() != null) {
							File folder = getFolder(destFolders, sf.getName());
							if (folder != null) {
								// One throwable stops the moves for this source folder only. Files
								// already moved stay counted.
								try{
									for(File f: sf.listFiles()){	
										if (f.isFile()) {
											if(f.renameTo(new File(getName(folder.getPath()
													+ File.separator+f.getName())))){
												count++;
											}
										}
									}
								} catch (Throwable exc) {
								}
							}
						}
					}
				}
				updateTree();			
				vfsExplorerComposite.setStatus(Messages.ExplorerView_51
						+ count + Messages.ExplorerView_52);
			}
		}
	}

	/**
	 * The table menu always has the same two actions, whatever is selected.
	 */
	private void fillTableViewerContextMenu(IMenuManager manager) {
		ToPlayList toPlayListAction = new ToPlayList();
		manager.add(toPlayListAction);

		PropertiesAction propertiesAction = new PropertiesAction();
		manager.add(propertiesAction);

		manager.add(new Separator("additions"));

	}

	public class ToPlayList extends Action {
		public static final String ID = "com.evtetec.ToPlayList";

		public ToPlayList() {
			setId(ID);
			setActionDefinitionId(ID);
			setText(Messages.ExplorerView_54);
			setImageDescriptor(Activator
					.getImageDescriptor("/icons/obj16/addtoplaylist.gif"));
		}

		public void run() {
			addToPlayList();
		}
	}

	public class PropertiesAction extends Action {
		public static final String ID = "com.evtetec.PropertiesAction";

		public PropertiesAction() {
			setId(ID);
			setActionDefinitionId(ID);
			setText(Messages.ExplorerView_57);
			setImageDescriptor(Activator
					.getImageDescriptor("/icons/obj16/file_property.gif"));

		}

		public void run() {
			MessageDialog.openInformation(getSite().getShell(),
					Messages.ExplorerView_59,
					"Property action executed");
		}
	}

	public String getExplorerViewId() {
		return explorerViewId;
	}

	public void setExplorerViewId(String vfsExplorerId) {
		this.explorerViewId = vfsExplorerId;
	}

	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		setExplorerViewId(site.getSecondaryId());
		// A config is made only when none exists for this secondary id. An existing one, from an
		// earlier opening, is kept as it is.
		if (Activator.getDefault().getNavigatorConfig(getExplorerViewId()) == null) {
			Activator.getDefault().setExplorerConfig(getExplorerViewId(),
					new ExplorerConfig(Activator.getDefault().properties.startPath,
							this));
		}
	}

	public StructuredViewer getCurrentViewer() {
		return currentViewer;
	}

	public void setCurrentViewer(StructuredViewer viewer) {
		this.currentViewer = viewer;
	}

	public void sendToPlay() {
		// If getFileDirection is true, the whole table is loaded into the player. Otherwise only
		// the selected rows go to the playlist.
		if (vfsExplorerComposite.getFileDirection()) {
			Player.getDefault().getControl().playerComposite
			.loadPlayList(vfsExplorerComposite.getTableViewer().getTable());
		} else {
			addToPlayList();
		}
	}

	/*
	 * Add to Playlist from table
	 */
	public void addToPlayList() {
		IViewPart view;
		try {
			StructuredSelection itemSelection = (StructuredSelection) vfsExplorerComposite
			.getTableViewer().getSelection();
			// An empty selection does nothing. Otherwise the playlist view for the current
			// playlist id is shown and activated, with PlayListView.ID and that id as its
			// secondary id, and the selection is added to it.
			if (!itemSelection.isEmpty()) {
				view = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(
						PlayListView.ID,
						Activator.getDefault().getCurrentPlayListId(),
						IWorkbenchPage.VIEW_ACTIVATE);
				if (view instanceof PlayListView)
					((PlayListView) view).addToContent(itemSelection);
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	public FileObject resolveFile(String name) throws FileSystemException {
		// Returns null, with a logged warning, when no VFS manager is available, where setInput
		// would keep its old value.
		if (FileArranger.getDefault().getVfsService().getManager() != null) {
			return FileArranger
					.getDefault()
					.getVfsService()
					.getManager()
					.resolveFile(name);
		}
			Activator.
			getDefault().
			getLog().
			log(new Status (
					IStatus.WARNING,
					Activator.
					getDefault().
					getBundle().
					getSymbolicName(),
					0, 
					"com.evtetec.views.ExplorerViewVFS.getManager()==null",
					null));
		return null;
	}

	public int[] getColumnWidth() {
		// Table.getColumns returns columns in creation order, so the widths line up with the
		// boundsVFS order that setTableColumns reads, even after columns are moved.
		int[] coltable = new int[vfsExplorerComposite.getTableViewer().getTable()
		                         			.getColumnCount()];
		for (int i = 0; i < coltable.length; i++) {
			coltable[i] = vfsExplorerComposite.getTableViewer().getTable().getColumns()[i]
			                                                      			.getWidth();
		}
		return coltable;
	}

	public boolean isTreeVisible() {
		return vfsExplorerComposite.isTreeVisible();
	}

	// *******************преобразование свойст эксплорерВью в свойства настроек
	// для сохранения в файл
	public void savePreferences() {
		// currentFileObject must be non-null here, or this throws. The composite's first and
		// second weights are stored as weightTree and weightList.
		Activator.getDefault().properties.boundsVFS = getColumnWidth();
		Activator.getDefault().properties.startPath = currentFileObject
		.toString();
		Activator.getDefault().properties.showExplorerTree = isTreeVisible();
		Activator.getDefault().properties.weightTree = vfsExplorerComposite
		.getWeights()[0];
		Activator.getDefault().properties.weightList = vfsExplorerComposite
		.getWeights()[1];
	}

}
