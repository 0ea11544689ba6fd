/*
 * Shows one playlist as a sortable twelve-column table inside a workbench view, and lets the user
 * edit, reorder, search, filter, open and save it. The view drives a PlsTableContentProvider,
 * which holds the list and the SWT table that the search, filter and move methods read and change.
 * init runs first and records the view's secondary id, and createPartControl then builds the
 * widgets, a placeholder file name and a window-menu entry from that id. Each edit clears the
 * saved flag, while a successful open or save sets it. When the table is disposed with unsaved
 * changes, the user is asked whether to save.
 */
package com.evtetec.views;

import com.evtetec.Activator;
import com.evtetec.PlayListConfig;
import com.evtetec.vfs.PlsFileSorter;
import com.evtetec.vfs.PlsTableContentProvider;
import com.evtetec.vfs.PlsTableLabelProvider;
import com.norledor.PlayListComposite;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.vfs.FileSystemException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class PlayListView extends ViewPart {
	public static final String ID = "com.evtetec.views.PlayListView"; //$NON-NLS-1$
	private Composite top = null;
	private PlayListComposite plsComposite = null;
	/**
	 * Holds the placeholder name (PlayListView_0 plus the view id) until the list is opened or
	 * saved; openFile and saveFile match against that placeholder to tell whether the list has a
	 * real file yet.
	 */
	private String currentFile = null;
	/**
	 * Set in init from the site's secondary id before createPartControl runs; initialize builds
	 * the placeholder name from it, so it must already be set by then.
	 */
	private String playlistViewId = null;
	private StructuredViewer currentViewer = null;
	/**
	 * Window-menu entry for this view; its id stays the placeholder name given at construction, so
	 * dispose can remove it by that id even after save or open has changed its text.
	 */
	private ViewMenuAction action = null;
	public PlsTableContentProvider content;
	private PlsFileSorter tableSorter;
	/**
	 * Last term used by F3 search; search scans the half-open column range from startFindColumn up
	 * to, not including, stopFindColumn, so 2 and 7 cover columns 2 to 6.
	 */
	private String tofind = ""; //$NON-NLS-1$
	private int startFindColumn = 2;
	private int stopFindColumn = 7;
	/**
	 * Filter keeps its own remembered term and column range, separate from search, with the same
	 * half-open meaning.
	 */
	private String tofilter = ""; //$NON-NLS-1$
	private int startFilterColumn = 2;
	private int stopFilterColumn = 7;
	/**
	 * Stays true until an edit: delete, move, add, fixPosition and opening into an already named
	 * list all clear it.
	 */
	private boolean saved = true;
	
	public void logError(String text, FileSystemException e) {
		// The exception message is appended to the text, and the entry is logged as an error under
		// the plugin's symbolic name.
		Activator.getDefault().getLog().log(new Status(Status.ERROR, Activator.getDefault().getBundle().getSymbolicName(), Status.OK, text + e.getMessage(), e));
	}
	
	public PlayListComposite getPlayListComposite(){
		return this.plsComposite;
	}

	@Override
	public void createPartControl(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		top = new Composite(parent, SWT.NONE);
		createPlayListComposite();
		top.setLayout(gridLayout);
		hookContextMenu();
		getSite().setSelectionProvider(plsComposite.getTableViewer());
		tableSorter = new PlsFileSorter();
		plsComposite.getTableViewer().setSorter(tableSorter);
		Activator.getDefault().setCompositsKeys(top);
	}

	@Override
	public void setFocus() {
		plsComposite.getTableViewer().getControl().setFocus();
	}

	private void createPlayListComposite() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;

		plsComposite = new PlayListComposite(top, SWT.NONE);
		plsComposite.setLayoutData(gridData);
		plsComposite.pack();
		initialize();
	}
	
	/**
	 * Menu entry labelled with the playlist's file name; running it activates this view in the
	 * active page.
	 */
	public class ViewMenuAction extends Action {
		public ViewMenuAction(String label) {
			this.setId(label);
			this.setText(label);
			this.setToolTipText(Messages.PlayListView_0);
		}

		public void run() {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(PlayListView.this);
		}
	}

	/**
	 * Wires the content and label providers, creates the columns, sets the list as input and
	 * attaches focus, mouse, key and dispose listeners to the table.
	 */
	private void initialize() {
		currentFile = Messages.PlayListView_0 + playlistViewId;

		plsComposite.getAddressComposite().setPath(currentFile);
		// Takes the fourth item of the menu bar as the menu that lists open playlists; dispose
		// removes the entry from the same index.
		MenuManager menu = (MenuManager)Activator.getDefault().menuBar.getItems()[3];
		action = new ViewMenuAction(currentFile);
		menu.add(action);

		content = new PlsTableContentProvider(this);
		plsComposite.getTableViewer().setContentProvider(content);
		plsComposite.getTableViewer().setLabelProvider(new PlsTableLabelProvider());
		setTableColumns();
		plsComposite.getTableViewer().setInput(content.list);
		plsComposite.getTableViewer().getTable().addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Records this table viewer as the current viewer only when a different viewer was
				// current before.
				if(!plsComposite.getTableViewer().equals(getCurrentViewer())) PlayListView.this.setCurrentViewer(plsComposite.getTableViewer());
			}
		});
		plsComposite.getTableViewer().getTable().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				StructuredSelection itemSelection = (StructuredSelection)plsComposite.getTableViewer().getSelection();
				// A double click loads the table into the player only when some row is selected; a
				// double click on empty space does nothing.
				if(!itemSelection.isEmpty()) 
					Activator.getDefault().control.playerComposite.loadPlayList(content.table);
			}
			public void mouseUp(MouseEvent e) {};
		});
		plsComposite.getTableViewer().getTable().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// stateMask must equal SWT.CTRL exactly, so Ctrl+Shift+F or Ctrl+Alt+G does
				// nothing; plain F3 repeats the last search forward and asks for a term when none
				// is remembered.
				switch (e.keyCode) {
				case SWT.DEL: deleteItems(); break;
				case 'f': if(e.stateMask==SWT.CTRL)tableAskSearch(); break;
				case 'g': if(e.stateMask==SWT.CTRL)tableFilter(); break;
				case SWT.F3: 
					// With an empty remembered term the pattern becomes (?iu).*.*, which matches
					// every cell, so Ctrl+F3 then just moves one row up.
					if(e.stateMask==SWT.CTRL)tableReverseSearch(tofind); 
					else{
						if(tofind.isEmpty()) tableAskSearch();
						else tableSearch(tofind);
					}
					break;
				}
			}
		});
		plsComposite.getTableViewer().getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
		plsComposite.getTableViewer().getTable().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// With unsaved changes the user is asked on dispose; saveFile may still open a
				// file dialog for a placeholder-named list, and answering no discards the changes.
				if (!saved)
					if (MessageDialog.openQuestion(getSite().getShell(), "Close playlist", "Save playlist "+currentFile+"?")) //$NON-NLS-1$ //$NON-NLS-2$
						saveFile();
			}
		});
	}
	
	/**
	 * Column widths taken from the shared properties at construction; this is the same array
	 * object, not a copy, and it needs at least twelve entries, one per column.
	 */
	int[] bounds = Activator.getDefault().properties.boundsPLS;

	private void setTableColumns(){
		// Twelve columns: titles and hints line up by index, and the untitled column 11 is the
		// position column that tableForm sorts by.
		String[] titles = {"",Messages.PlayListView_6,Messages.PlayListView_7,Messages.PlayListView_8,Messages.PlayListView_9,Messages.PlayListView_10,Messages.PlayListView_11,Messages.PlayListView_12,Messages.PlayListView_13,Messages.PlayListView_14,Messages.PlayListView_15,""}; //$NON-NLS-1$ //$NON-NLS-2$
		final String[] hints = {Messages.PlayListView_17,Messages.PlayListView_18,Messages.PlayListView_19,Messages.PlayListView_20,Messages.PlayListView_21,Messages.PlayListView_22,Messages.PlayListView_23,Messages.PlayListView_24,Messages.PlayListView_25,Messages.PlayListView_26,Messages.PlayListView_27,""}; //$NON-NLS-1$
		final Menu headerMenu = new Menu(plsComposite.statusLabel);
		final Table table = plsComposite.getTableViewer().getTable();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			final TableColumn column = new TableColumn(plsComposite.getTableViewer().getTable(), SWT.NONE);
			column.setText(titles[i]);
			column.setWidth(bounds[i]);
			column.setResizable(true);
			column.setMoveable(true);
			column.setToolTipText(hints[i]);
			// Only columns 0 to 10 get a show or hide item in the header menu; column 11 cannot be
			// hidden.
			if(i<11) createMenuItem(headerMenu, column, i);
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					tableSorter.setColumn(index);
					// Clicking the column that is already sorted flips its direction, while a new
					// column starts DOWN: a first click on column 3 gives DOWN, a second gives UP.
					int dir = plsComposite.getTableViewer().getTable().getSortDirection();
					if (plsComposite.getTableViewer().getTable().getSortColumn() == column) 
						dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
					else 
						dir = SWT.DOWN;
					plsComposite.getTableViewer().getTable().setSortDirection(dir);
					plsComposite.getTableViewer().getTable().setSortColumn(column);
					plsComposite.getTableViewer().refresh();
				}
			});
		}
	    // Turn off column resizing & dragging
	    table.getColumn(11).setResizable(false);
	    table.getColumn(11).setMoveable(false);
		table.setHeaderVisible(true);
	    table.setLinesVisible(true);
		// The header menu was created on the status label and is attached to it only when a menu
		// is requested there.
		plsComposite.statusLabel.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event event) {
				plsComposite.statusLabel.setMenu(headerMenu);
			}
		});

		// Filter submenu of radio items: the base item restores columns 2 to 6, and each other
		// item limits the filter to one column, e.g. picking column 4 sets start 4 and stop 5.
		MenuItem itemFilter = new MenuItem(headerMenu, SWT.CASCADE);
		itemFilter.setText(Messages.PlayListView_29);
		Menu filterMenu = new Menu(itemFilter);
		itemFilter.setMenu(filterMenu);
		final MenuItem itemBaseSearch = new MenuItem(filterMenu, SWT.RADIO);
		itemBaseSearch.setText(Messages.PlayListView_30);
		itemBaseSearch.setSelection(true);
		itemBaseSearch.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// SWT sends Selection both to the radio item being unchecked and to the one being
				// checked, so the getSelection test keeps the unchecked item from overwriting the
				// range.
				if(itemBaseSearch.getSelection()){
					startFilterColumn = 2;
					stopFilterColumn = 7;
				}
			}
		});
		// Only columns 2 to 10 can be chosen, so columns 0, 1 and 11 are never searched or
		// filtered one by one.
		for(int i=2; i<11; i++){
			final int column = i;
			final MenuItem item = new MenuItem(filterMenu, SWT.RADIO);
			item.setText(titles[i]);
			item.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event event) {
					if(item.getSelection()){
						startFilterColumn = column;
						stopFilterColumn = column + 1;
					};
				}
			});
		}

		// Search submenu works the same way, with an extra item whose stop value of 11 covers
		// columns 2 to 10; the base range 2 to 6 starts out selected.
		MenuItem itemSearch = new MenuItem(headerMenu, SWT.CASCADE);
		itemSearch.setText(Messages.PlayListView_31);
		Menu searchMenu = new Menu(itemSearch);
		itemSearch.setMenu(searchMenu);
		MenuItem itemAll = new MenuItem(searchMenu, SWT.RADIO);
		itemAll.setText(Messages.PlayListView_32);
		itemAll.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				if(itemAll.getSelection()){
					startFindColumn = 2;
					stopFindColumn = 11;
				}
			}
		});
		final MenuItem itemBase = new MenuItem(searchMenu, SWT.RADIO);
		itemBase.setText(Messages.PlayListView_30);
		itemBase.setSelection(true);
		itemBase.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				if(itemBase.getSelection()){
					startFindColumn = 2;
					stopFindColumn = 7;
				}
			}
		});
		for(int i=2; i<11; i++){
			final int column = i;
			final MenuItem item = new MenuItem(searchMenu, SWT.RADIO);
			item.setText(titles[i]);
			item.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event event) {
					if(item.getSelection()){
						startFindColumn = column;
						stopFindColumn = column + 1;
					};
				}
			});
		}
	}
	
	/**
	 * Check item that shows or hides column i. It starts checked when the column has a width.
	 * Checking it restores the width stored in bounds, or the built-in default when that is 0, so
	 * column 6 hidden at startup comes back 120 wide. Unchecking collapses the column to width 0
	 * and locks resizing, so it cannot be dragged back open.
	 */
	private void createMenuItem(Menu parent, TableColumn column, final int i) {
		final int [] defaults = new int[]{29,20,70,70,70,50,120,50,50,120,50,0};
		final MenuItem itemName = new MenuItem (parent, SWT.CHECK);
		if(i==0) itemName.setText(Messages.PlayListView_34);
		else if(i==1) itemName.setText(Messages.PlayListView_35);
		else itemName.setText (column.getText ());
		itemName.setSelection(column.getWidth()!=0);
		itemName.addListener (SWT.Selection, new Listener () {
			@Override
			public void handleEvent (Event event) {
				if (itemName.getSelection()) {
					if(bounds[i]==0) column.setWidth(defaults[i]);
					else column.setWidth(bounds[i]);	
					column.setResizable(true);	
				} else {
					column.setWidth(0);
					column.setResizable(false);
				}
			}
		});
	}
	
	@Override
	public void dispose () {
		// Removes the playlist's config only if one is registered, then drops this view's menu
		// entry by id and updates the menu so it disappears at once.
		if(Activator.getDefault().getPlayListNavigatorConfig(getPlayListViewId()) != null)
			Activator.getDefault().removePlayListNavigatorConfig(getPlayListViewId());
		((MenuManager)Activator.getDefault().menuBar.getItems()[3]).remove(action.getId());		
		((MenuManager)Activator.getDefault().menuBar.getItems()[3]).update();
		super.dispose();
	}
		
	private void hookContextMenu() {
		MenuManager tableViewerMenuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied and refilled each time it opens, and the additions separator gives
		// contributions registered for this viewer a place to appear.
		tableViewerMenuMgr.setRemoveAllWhenShown(true);
		tableViewerMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				PlayListView.this.fillTableViewerContextMenu(manager);
			}
		});
		Menu tableViewerPopupMenu = tableViewerMenuMgr.createContextMenu(plsComposite.getTableViewer().getControl());
		plsComposite.getTableViewer().getControl().setMenu(tableViewerPopupMenu);
		getSite().registerContextMenu(tableViewerMenuMgr, plsComposite.getTableViewer());
	}

	private void fillTableViewerContextMenu(IMenuManager manager) {
		manager.add(new Separator("additions"));//$NON-NLS-1$
	}

	public String getPlayListViewId() {
		return playlistViewId;
	}

	public void setPlayListViewId(String playlistViewId) {
		this.playlistViewId = playlistViewId;
	}

	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		setPlayListViewId(site.getSecondaryId());
		if(Activator.getDefault().getPlayListNavigatorConfig(getPlayListViewId()) == null) 
			Activator.getDefault().setPlayListConfig(getPlayListViewId(), new PlayListConfig(this));
	}
		
	public StructuredViewer getCurrentViewer() {
		return currentViewer;
	}

	public void setCurrentViewer(StructuredViewer currentViewer) {
		this.currentViewer = currentViewer;
	}
	
	public void deleteItems(){
		// The list is rebuilt from the table before the selected rows are removed; the forced
		// refresh updates labels as well as rows.
		this.content.reBuildList();
		this.content.removeSelected();
		saved = false;
		plsComposite.getTableViewer().refresh(true);
	}
	
	public void fixPosition(){
		// Rebuilds the list and sets it again as input, so the viewer shows the new order; marks
		// the playlist unsaved.
		this.content.reBuildList();
		plsComposite.getTableViewer().setInput(content.list);
		saved = false;
	}

	public boolean openFile(String filename) {
		// Always returns true; the busy marker wraps the load and the name update.
		Activator.getDefault().setBusy();
		content.openFile(filename);
		// Only a playlist still carrying its placeholder name takes the opened file's name. A
		// named playlist keeps its file, and the loaded entries are added to it, which changes it.
		if(currentFile.matches(Messages.PlayListView_0+this.playlistViewId)) {
			currentFile = filename;
			setSaved(true);
			action.setText(currentFile);
		} else saved = false;
		// In both branches the address bar and, when a navigator exists, its playlists list are
		// updated with the current name.
		plsComposite.getAddressComposite().setPath(currentFile);	
		if(Activator.getDefault().navigator != null){
			Activator.getDefault().navigator.changePlayListsList(currentFile);
		}
		Activator.getDefault().removeBusy();
		return true;
	}

	/**
	 * A placeholder-named list asks for a target through a save dialog filtered to *.m3u that
	 * confirms overwriting; cancelling returns false with nothing changed. A named list is written
	 * back to its own file. On success the name, saved flag, menu text, address bar and navigator
	 * are updated; on failure an error dialog appears and the state stays as it was.
	 */
	public boolean saveFile() {
		String file = null;
		
		if(currentFile.matches(Messages.PlayListView_0+this.playlistViewId)) {
			FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
			dialog.setOverwrite(true);
			dialog.setFileName(currentFile);
			String [] ext = {"*.m3u"}; //$NON-NLS-1$
			dialog.setFilterExtensions(ext);		
			file = dialog.open();
			if (file == null) return false;
		}
		else file = currentFile;
		
		Activator.getDefault().setBusy();
		if(content.saveFile(file)){
			currentFile = file;
			setSaved(true);
			action.setText(currentFile);
			// saveFile can run from the table's dispose listener, when the address composite may
			// already be gone, so it is touched only if it still exists.
			if(!plsComposite.getAddressComposite().isDisposed())
				plsComposite.getAddressComposite().setPath(currentFile);
			if(Activator.getDefault().navigator != null)
				Activator.getDefault().navigator.changePlayListsList(currentFile);
			Activator.getDefault().removeBusy();
			return true;
		} else {
			MessageDialog.openError(getSite().getShell(), Messages.PlayListView_39, Messages.PlayListView_40);
			Activator.getDefault().removeBusy();
			return false;
		}
	}
	
	/**
	 * Sorts ascending by the position column so rows show in list order after a move, then calls
	 * unindexing on the content.
	 */
	private void tableForm(){
		tableSorter.setColumn(11);
		plsComposite.getTableViewer().getTable().setSortDirection(SWT.UP);
		plsComposite.getTableViewer().getTable().setSortColumn(plsComposite.getTableViewer().getTable().getColumn(11));
		plsComposite.getTableViewer().refresh();
		content.unindexing();
	}
	/**
	 * Each move changes the content first, marks the list unsaved and re-sorts by position so the
	 * new order is visible.
	 */
	public void moveUp(){
		content.moveUp();
		saved = false;
		tableForm();
	}
	public void moveDown(){
		content.moveDown();
		saved = false;
		tableForm();
	}
	public void moveTop(){
		content.moveTop();
		saved = false;
		tableForm();
	}
	public void moveBottom(){
		content.moveBottom();
		saved = false;
		tableForm();
	}
	public void addToContent(StructuredSelection inputElements) {
		// The busy marker wraps adding the selected elements, and the list is marked unsaved.
		if(inputElements instanceof StructuredSelection){
			Activator.getDefault().setBusy();
			content.addToContent(inputElements.toArray());
			saved = false;
			Activator.getDefault().removeBusy();
		}
	}
	public void tableAskSearch() {
		// The dialog is prefilled with the last term; cancelling or leaving it empty searches
		// nothing and keeps the old term.
		InputDialog dlg = new InputDialog(getSite().getShell(), Messages.PlayListView_31, Messages.PlayListView_42, tofind, null);
		if (dlg.open() == Window.OK) { 
			if (!dlg.getValue().isEmpty()) {
				tableSearch(dlg.getValue());
			}
		}
	}
	/**
	 * Scans forward from the row after the selection (row 0 when nothing is selected, since the
	 * index is then -1), e.g. with row 4 selected rows 5 onward are tried. The first row with a
	 * matching cell in the search range becomes the only selection and is scrolled into view.
	 * There is no wrap-around, and the term is remembered even when nothing matches.
	 */
	public void tableSearch(String text){
		this.tofind = text;
		Pattern term = pattern(text);
		// With the last row selected there is nothing below it, so this returns before the busy
		// marker is set.
		if(content.table.getSelectionIndex()==content.table.getItemCount()-1) return;
		Activator.getDefault().setBusy();
		int start = content.table.getSelectionIndex() + 1;
		if(start==-1) start = 0;
		for (int i = start; i < content.table.getItems().length; i++) {
			for (int j = startFindColumn; j < stopFindColumn; j++) {
				if (term.matcher(content.table.getItems()[i].getText(j)).matches()) {
					content.table.deselectAll();
					content.table.select(i);
					content.table.showItem(content.table.getItems()[i]);
					Activator.getDefault().removeBusy();
					return;
				}  
			}
		}	
		Activator.getDefault().removeBusy();
	}
	/**
	 * Mirror of tableSearch moving upward from the row above the selection; with row 0 selected it
	 * returns at once.
	 */
	public void tableReverseSearch(String text){
		this.tofind = text;
		Pattern term = pattern(text);
		if(content.table.getSelectionIndex()==0) return;
		Activator.getDefault().setBusy();
		int start = content.table.getSelectionIndex() - 1;
		// nothing selected: search from the last item
		if(start<0) start = content.table.getItemCount() - 1;
		for (int i = start; i > -1; i--) {
			for (int j = startFindColumn; j < stopFindColumn; j++) {
				if (term.matcher(content.table.getItems()[i].getText(j)).matches()) {
					content.table.deselectAll();
					content.table.select(i);
					content.table.showItem(content.table.getItems()[i]);
					Activator.getDefault().removeBusy();
					return;
				}  
			}		
		}	
		Activator.getDefault().removeBusy();
	}
	/**
	 * The pattern a cell must match, made once per run: the term goes in unquoted when it is a
	 * valid regular expression, so characters such as . or * act as its syntax, and one that is not
	 * valid, such as "(live", is taken as plain text. The .* on both sides is there because
	 * matches() must cover the whole cell text, and (?iu) makes the match ignore case,
	 * Unicode-aware.
	 */
	private static Pattern pattern(String text) {
		try {
			Pattern.compile(text);
		} catch (PatternSyntaxException e) {
			text = Pattern.quote(text);
		}
		return Pattern.compile("(?iu).*" + text + ".*"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	public void loadTexts(){
		content.loadTexts();
	}
	public void tableFilter() {
		// Clears the selection, selects every row with a matching cell in the filter range, then
		// moveTop brings those rows to the top, marks the list unsaved and re-sorts by position.
		InputDialog dlg = new InputDialog(getSite().getShell(), Messages.PlayListView_29, Messages.PlayListView_48, tofilter, null);
		if (dlg.open() == Window.OK) { 
			if (!dlg.getValue().isEmpty()) {
				String str = dlg.getValue();
				tofilter = str;
				Pattern term = pattern(str);
				Activator.getDefault().setBusy();
				content.table.deselectAll();
				for (int i = 0; i < content.table.getItems().length; i++) {
					for (int j = startFilterColumn; j < stopFilterColumn; j++) {
						if (term.matcher(content.table.getItems()[i].getText(j)).matches()) {
							// A row whose several cells match is selected again, which leaves it
							// selected.
							content.table.select(i);
						}  
					}
				}	
				moveTop();
				Activator.getDefault().removeBusy();
			}
		}
	}
	public void savePreferences() {
		// Widths are copied by creation index, so moved columns keep their own widths; a hidden
		// column is stored as 0, which its header item later turns into the default width.
		for(int i=0; i<content.table.getColumnCount(); i++)
			Activator.getDefault().properties.boundsPLS[i] = content.table.getColumn(i).getWidth();
	}

	public String getCurrentFile() {
		return currentFile;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public boolean isSaved() {
		return saved;
	}
}
