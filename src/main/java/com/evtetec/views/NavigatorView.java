/*
 * Builds the navigator side panel: an accordion of four expandable panels for recently played
 * files, recently used playlists, player options and an empty FTP panel. createPartControl creates
 * the root composite, and createExpandBar builds the panels in index order and then applies the
 * stored background color and image. Settings are read from and written back to Activator's shared
 * properties object. Picking an entry in either history list opens it and moves it to the front
 * through changeFileListsList or changePlayListsList. An entry whose file has vanished is dropped
 * and its panel height is recomputed. Background color and image choices are pushed to the player
 * control and to the playlist and explorer views Activator returns, not only to this view.
 */
package com.evtetec.views;

import com.ralvarex.MidiCommon;
import com.evtetec.Activator;
import com.evtetec.FileArrangerImages;
import com.evtetec.IFileArrangerImages;
import com.evtetec.vfs.Player;
import com.evtetec.vfs.Str;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * After createPartControl runs, Activator holds this instance as its navigator, so the public
 * list-maintenance and height methods can be called from other code.
 */
public class NavigatorView extends ViewPart {
	public static final String ID = "com.evtetec.views.NavigatorView";

	/**
	 * Root composite of the view. It stays null until createPartControl runs, and every other
	 * widget field here is created beneath it.
	 */
	private Composite top = null;
	private  ExpandBar expandBar = null;
	private  Composite localDiscsComposite = null;
	private  Composite plComposite = null;
	private Composite optionsComposite = null;
	private Composite ftpComposite = null;
	
	// Содержит панели-аккордеонов выпадающих меню
	private  ExpandItem myComputerExpandItem = null;
	private  ExpandItem plExpandItem = null;
	private  ExpandItem optionsExpandItem = null;
	private  ExpandItem ftpExpandItem = null;
	
	/**
	 * Public widgets. The saved file history is loaded into fileslistList by Activator's
	 * properties, which is handed this view.
	 */
	public Combo portComboList;
	public List fileslistList;
	public List playlistList;

	private Group textPaneGroup;
	private Spinner heightTextPane;
	private Spinner jumpTextPane;
	private Spinner tosongTextPane;
	
	private Group backgroundGroup;

	private Group karaokeGroup;
//======================================================================================	

	public void createPartControl(Composite parent) {
	    // Zero spacing and margins let the expand bar fill the view edge to edge.
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
	    gridLayout.marginHeight = 0;
	    gridLayout.verticalSpacing = 0;
		// top must exist before createExpandBar, which parents the bar on it.
		top = new Composite(parent, SWT.NONE);
	    createExpandBar();
		top.setLayout(gridLayout);

		// Hands the root composite to Activator.setCompositsKeys and publishes this instance as
		// the navigator, so other parts can reach the history lists and height methods.
		Activator.getDefault().setCompositsKeys(top);
		Activator.getDefault().navigator = this;
	}

	public void setFocus() {
	}
	
	private void createExpandBar() {
	    // V_SCROLL lets the bar scroll when the expanded panels are taller than the view.
	    expandBar = new ExpandBar(top, SWT.V_SCROLL);
	    GridData gridData = new GridData();
	    // Filling and grabbing in both directions makes the bar take all the space of the
	    // single-column grid in top.
	    gridData.horizontalAlignment = GridData.FILL;
	    gridData.grabExcessHorizontalSpace = true;
	    gridData.grabExcessVerticalSpace = true;
	    gridData.verticalAlignment = GridData.FILL;
	    expandBar.setLayoutData(gridData);
	    
   		// Each panel is inserted at an explicit index, and SWT rejects an index greater than the
   		// current item count, so these calls must keep the order 0, 1, 2, 3.
   		createLocalDiscsComposite();	  // Создание элементов окна mycomputer
   		createPlayListComposite();	  // Создание элементов окна playlist
   		createOptionsComposite(); // Создание элементов окна options
   		createFtpComposite(); 	  // Создание элементов окна ftp
   		
		// The stored color is a string converted by Str.StringToColor. The image comes from the
		// shared slot imgs[5], which may be null and then leaves the bar without a background
		// image.
		setBackground(Str.StringToColor(Activator.getDefault().properties.colorBackground));  // Установка цвета фона
	    setBackgroundImage(Activator.getDefault().imgs[5]);  // Установка изображения в фон
  	}   
 
	/**
	 * This method initializes mycomputer
	 * 
	 */
	private void createLocalDiscsComposite() {
		// The explicit indices 0 to 3 fix the panel order and match the expandedItems slots read
		// here and written back in saveExpanded.
		myComputerExpandItem = new ExpandItem(expandBar, SWT.NONE, 0);
		// Titles the panel with the name of the first root that FileSystemView reports.
		myComputerExpandItem.setText(FileSystemView.getFileSystemView().getRoots()[0].getName());
		myComputerExpandItem.setExpanded(Activator.getDefault().properties.expandedItems[0]);
		
		localDiscsComposite = new Composite(expandBar, SWT.NONE);
		FillLayout layout = new FillLayout();
		localDiscsComposite.setLayout(layout);
		
		// SINGLE selection lets the listener read the chosen path from getSelection()[0].
		fileslistList = new List(localDiscsComposite, SWT.SINGLE);
		// Fills fileslistList from the saved history. The list must exist before this call, and
		// FileListSetHeight runs afterwards so the height covers the loaded entries.
		Activator.getDefault().properties.openLastFilesList(this);
		
		fileslistList.setToolTipText("List of last played files");
		fileslistList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A path that still exists is opened in the player and moved to the top. A missing
				// one is removed from the list and the panel is shrunk, so stale entries disappear
				// when they are picked.
				String name = fileslistList.getSelection()[0];
				File file = new File(name);
				if (file.exists()) {
					Activator.getDefault().control.playerComposite.open(name);
					changeFileListsList(name);
				} else {
					fileslistList.remove(fileslistList.getSelectionIndex());
					FileListSetHeight();
				}
			}
		});

		FileListSetHeight();
		myComputerExpandItem.setControl(localDiscsComposite);
	    Image image = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_HOME);
	    myComputerExpandItem.setImage(image);
	} 
	
	/**
	 * Depth-first search for file in items and in all their subdirectories. It returns the
	 * matching element found in the tree rather than the argument, or null when nothing matches.
	 */
	public File getFileByPath(File[] items, File file) {
		for (File item : items) {
			// Null entries are skipped. Any Throwable while comparing or listing, such as a
			// SecurityException, is ignored, and the search goes on with the next entry.
			if (item != null) {
				try {
					if (file.equals(item)) {
						return item;
					}
					// listFiles returns null for a plain file or an unreadable directory, which
					// ends that branch.
					if (item.listFiles() == null) 
						continue;
					File f = getFileByPath(item.listFiles(), file);
					if (f == null)
						continue;
					return f;
				} catch (Throwable e) {
				}
			}
		}
		return null;
	}

	/**
	 * This method initializes plComposite
	 * 
	 */
	private void createPlayListComposite() {
		// Index 1 places the playlist panel under the file history and matches expandedItems[1].
		plExpandItem = new ExpandItem(expandBar, SWT.NONE, 1);
		plExpandItem.setText(Messages.NavigatorView_5);
		plExpandItem.setExpanded(Activator.getDefault().properties.expandedItems[1]);
			
		plComposite = new Composite(expandBar, SWT.NONE);
		GridLayout layout = new GridLayout();
		plComposite.setLayout(layout);
		
		playlistList = new List(plComposite, SWT.SINGLE);
		// PlayListSetHeight casts this layout data to GridData, so it must stay a GridData.
		playlistList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The widget is filled from properties.pLists in the same order. Later code removes and
        // inserts at the same index in both, so the two must stay aligned.
        String[] ret = new String[Activator.getDefault().properties.pLists.size()];
    	playlistList.setItems(Activator.getDefault().properties.pLists.toArray(ret));
		playlistList.setToolTipText("List of last used playlist files");
		playlistList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A playlist already open in a PlayListView is only activated and moved to the top
				// of the history. Otherwise a new PlayListView is shown under the secondary id
				// from getNextPlayListNavigatorId, and the file is loaded into it.
				File file = new File(playlistList.getSelection()[0]);
				if (file.exists()) {
					PlayListView plv = Activator.getDefault().findPlayList(playlistList.getSelection()[0]);
					if (plv != null) {
						plv.getSite().getPage().activate(plv);
						changePlayListsList(plv.getCurrentFile());
					} else { 
						try {
							String secondaryId = Activator.getDefault().getNextPlayListNavigatorId();
							PlayListView view = (PlayListView) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
									.showView(PlayListView.ID, secondaryId, IWorkbenchPage.VIEW_ACTIVATE));
							view.openFile(file.getPath());
						} catch (PartInitException ee) {
							ee.printStackTrace();
						}
					}
				} else {
					// The model entry is removed before the widget item because removing the
					// selected widget item clears its selection. After that, getSelectionIndex
					// would give -1.
					Activator.getDefault().properties.pLists.remove(playlistList.getSelectionIndex());
					playlistList.remove(playlistList.getSelectionIndex());
					PlayListSetHeight();
				}
					
			}
		});

       	PlayListSetHeight();
	    plExpandItem.setControl(plComposite);
	    Image image = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_PL);
	    plExpandItem.setImage(image);
	} 
	
	/**
	 * This method initializes optionsComposite
	 * 
	 */
	private void createOptionsComposite() {
		// Index 2 matches expandedItems[2].
		optionsExpandItem = new ExpandItem(expandBar, SWT.NONE, 2);
		optionsExpandItem.setText(Messages.NavigatorView_6);
		optionsExpandItem.setExpanded(Activator.getDefault().properties.expandedItems[2]);

		optionsComposite = new Composite(expandBar, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginBottom = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		optionsComposite.setLayout(layout);
		
		// Lists the MIDI output devices by name. The current device is selected later, when the
		// queued Runnable runs on the UI thread after the view is built.
		portComboList = new Combo(optionsComposite, SWT.NONE);
		portComboList.setItems(MidiCommon.getOutputDevicesNames());
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The player's device name is decoded from windows-1251 before Str.getIndexList
				// looks it up among the combo items.
				portComboList.select(Str.getIndexList(portComboList.getItems(), Str.decoding(Player.getDefault().getDeviceName(), "windows-1251"))); //$NON-NLS-1$
				portComboList.setToolTipText(Messages.NavigatorView_8 + Player.getDefault().device.getDeviceInfo().getDescription()); 
			}
		});
		// Modify also fires on typing. The device is switched only when the text belongs to a
		// selected list entry; then its description goes into the tooltip and its name into
		// properties.deviceMIDI.
		portComboList.addModifyListener(new ModifyListener() { 
			public void modifyText(ModifyEvent e) {
				if (((Combo)e.getSource()).getSelectionIndex() != -1) {
					Player.getDefault().setDevice(MidiCommon.getMidiDeviceInfo(((Combo)e.getSource()).getText(), true));
					portComboList.setToolTipText(Messages.NavigatorView_8 + Player.getDefault().device.getDeviceInfo().getDescription());
					Activator.getDefault().properties.deviceMIDI = ((Combo)e.getSource()).getText();
				}
			}
		});
	       
		portComboList.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Reloads the device list on each focus gain, so devices attached since the last
				// refresh appear. It then reselects the player's current device, because setItems
				// clears the selection.
				portComboList.setItems(MidiCommon.getOutputDevicesNames());
				portComboList.select(Str.getIndexList(portComboList.getItems(), Str.decoding(Player.getDefault().getDeviceName(), "windows-1251"))); //$NON-NLS-1$
			}
		});
		
		Button btn;

		// Three columns: the font, color and auto-height buttons fill the first row, the three
		// spinners the second, and the pulse-bar checkbox the third.
		GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        
		textPaneGroup = new Group(optionsComposite, SWT.NONE);
		textPaneGroup.setText(Messages.NavigatorView_13);
        textPaneGroup.setLayout(gridLayout);
        
		btn = new Button(textPaneGroup, SWT.NO_FOCUS);
		btn.setText(Messages.NavigatorView_14);
		btn.setToolTipText(Messages.NavigatorView_15);
		btn.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
				// The dialog starts from the lyric pane's current font and text color, and a
				// cancel returns null and changes nothing. After a new font is applied, the pane
				// height is recomputed from the stored heightTextPane.
				FontDialog dialog = new FontDialog(getSite().getShell());
				dialog.setFontList(Player.getDefault().getControl().textComposite.getFont().getFontData());
				dialog.setRGB(Player.getDefault().getControl().textComposite.getTextRGB());
				FontData fontData = dialog.open();
				if(fontData != null) {
					Font font = new Font(Display.getDefault(), fontData); 
				    Color color = new Color(Display.getDefault(), dialog.getRGB());
				    Player.getDefault().getControl().textComposite.setTextFont(font, color);
				    Player.getDefault().getControl().adjustTextHeight(Activator.getDefault().properties.heightTextPane);
				    color.dispose();
				}
	    	}
		});
		btn = new Button(textPaneGroup, SWT.NO_FOCUS);
		btn.setText(Messages.NavigatorView_16);
		btn.setToolTipText(Messages.NavigatorView_17);
		btn.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
				// Changes only the background of lyricText; the color is not written to properties
				// here.
				ColorDialog dialog = new ColorDialog(getSite().getShell());
				dialog.setRGB(Player.getDefault().getControl().textComposite.lyricText.getBackground().getRGB());
				dialog.setText(Messages.NavigatorView_18);
			    RGB colorData = dialog.open();
				if (colorData != null) {
				    Color color = new Color(Display.getDefault(), colorData);
				    Player.getDefault().getControl().textComposite.lyricText.setBackground(color); 
				    color.dispose();
				}
	    	}
		});
		btn = new Button(textPaneGroup, SWT.NO_FOCUS);
		btn.setText(Messages.NavigatorView_19);
		btn.setToolTipText(Messages.NavigatorView_20);
		btn.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
	    		// The no-argument adjustTextHeight is followed by a read of
	    		// properties.heightTextPane, so the spinner shows the height that call leaves in
	    		// the properties.
	    		Player.getDefault().getControl().adjustTextHeight();
	    		heightTextPane.setSelection(Activator.getDefault().properties.heightTextPane);
	    	}
		});
		// Each change resizes the lyric pane at once to the spinner's value.
		heightTextPane = new Spinner(textPaneGroup, SWT.CENTER);
		heightTextPane.setSelection(Activator.getDefault().properties.heightTextPane);
		// This one GridData instance is shared by all three spinners, so a change to it affects
		// each of them.
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.widthHint = 12;
		heightTextPane.setLayoutData(gridData);
		heightTextPane.setToolTipText(Messages.NavigatorView_21);
		heightTextPane.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Player.getDefault().getControl().adjustTextHeight(heightTextPane.getSelection());
			}
		});
		
		jumpTextPane = new Spinner(textPaneGroup, SWT.CENTER);
		// Only stores the value; nothing is redrawn here.
		jumpTextPane.setSelection(Activator.getDefault().properties.jumpTextPane);
		jumpTextPane.setLayoutData(gridData);
		jumpTextPane.setToolTipText(Messages.NavigatorView_22);
		jumpTextPane.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Activator.getDefault().properties.jumpTextPane = jumpTextPane.getSelection();
			}
		});
		
		tosongTextPane = new Spinner(textPaneGroup, SWT.CENTER);
		// The spinner shows one less than the stored setting and its listener adds it back,
		// so a stored tosongTextPane of 3 appears as 2. Both conversions must change together.
		tosongTextPane.setSelection(Activator.getDefault().properties.tosongTextPane-1);
		tosongTextPane.setLayoutData(gridData);
		tosongTextPane.setToolTipText(Messages.NavigatorView_23);
		tosongTextPane.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Activator.getDefault().properties.tosongTextPane = tosongTextPane.getSelection()+1;
			}
		});

		Button showBar = new Button(textPaneGroup, SWT.CHECK);
		showBar.setText(Messages.NavigatorView_24);
		showBar.setAlignment(SWT.LEFT);
		showBar.setToolTipText(Messages.NavigatorView_25);
		showBar.setSelection(Activator.getDefault().properties.showPulseBar);
		showBar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				 Activator.getDefault().properties.showPulseBar = ((Button)e.getSource()).getSelection();
				// Shows or hides the pulse bar through its height hint, 7 when shown and 0 when
				// hidden. In both cases the text height is then recomputed from the spinner,
				// because that call sits outside the if-else.
				if (((Button)e.getSource()).getSelection()) { 
					((GridData)Player.getDefault().getControl().textComposite.bar.getLayoutData()).heightHint = 7;
				} else
					((GridData)Player.getDefault().getControl().textComposite.bar.getLayoutData()).heightHint = 0;
					Player.getDefault().getControl().adjustTextHeight(heightTextPane.getSelection());
			}
		});

		// Three columns hold the color button, the image checkbox and the image button, in the
		// order they are created.
		GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 3;
        
		backgroundGroup = new Group(optionsComposite, SWT.NONE);
		backgroundGroup.setText(Messages.NavigatorView_26);
        backgroundGroup.setLayout(gridLayout2);
        // Final so that the image checkbox's listener can enable and disable it.
        final Button btnColor = new Button(backgroundGroup, SWT.NO_FOCUS);
		btnColor.setText(Messages.NavigatorView_27);
		btnColor.setToolTipText(Messages.NavigatorView_28);
		btnColor.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) {
				// Seeded with the bar's current background. The chosen color is saved as a string
				// and applied to this bar, the player control, each PlayListView table and each
				// ExplorerView tree and table that Activator returns, skipping null arrays and
				// entries.
				ColorDialog dialog = new ColorDialog(getSite().getShell());
				dialog.setRGB(expandBar.getBackground().getRGB());
				dialog.setText(Messages.NavigatorView_29);
			    RGB colorData = dialog.open();
				if (colorData != null) {
				    Color color = new Color(Display.getDefault(), colorData);
				    Activator.getDefault().properties.colorBackground = Str.colorToString(color);
				    
				    setBackground(color); 
				    Player.getDefault().getControl().setBackground(color);
 				    
				    PlayListView[] views = Activator.getDefault().getPlayListViews();
				    if(views != null) {
				    	for (int i = 0; i < views.length; i++) {
				    		if(views[i] != null) {
		    					views[i].getPlayListComposite().getTableViewer().getTable().setBackground(color);
		    				}
	    				}
				    }

				    ExplorerView[] view = Activator.getDefault().getExplorerViews();
				    if(view != null) {
				    	for (int i = 0; i < view.length; i++) {
				    		if(view[i] != null) {
                                 view[i].getExplorerComposite().getTreeViewer().getControl().setBackground(color);
				    		     view[i].getExplorerComposite().getTableViewer().getControl().setBackground(color);
				    		}
	    				}
				    }
				    color.dispose();
				}
	    	}
		});
	    // Created before btnImage so it takes the middle column. It is configured further down,
	    // once btnImage exists for its listener to use.
	    final Button useImage = new Button(backgroundGroup, SWT.CHECK);
		final Button btnImage = new Button(backgroundGroup, SWT.NO_FOCUS);
		btnImage.setText(Messages.NavigatorView_30);
		btnImage.setToolTipText(Messages.NavigatorView_31);
		btnImage.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
	    		// The stored path preselects the file name, and the filter offers only common
	    		// image types.
	    		FileDialog dialog = new FileDialog(getSite().getShell(), SWT.OPEN | SWT.SHEET);
	    		dialog.setFilterExtensions(new String[] { "*.bmp;*.jpg;*.gif;*.png;*.tif" }); //$NON-NLS-1$
	    		dialog.setFilterNames(new String[] { Messages.NavigatorView_33 });
	    		dialog.setFileName(Activator.getDefault().properties.imageBackground);
	    		String file = dialog.open();
	    		// There are three outcomes. An existing file becomes the new image. An empty name
	    		// sets imageBackground to null and removes the image. Any other missing path
	    		// stores an empty string and loads the bundled background.bmp, so null means no
	    		// image and an empty string means the default image.
	    		if (file != null) {
	    			File f = new File(file);
	    			if (f.exists()) {
		    			// Decoded first, so a file that is no image changes nothing.
		    			Image img = new Image(Display.getCurrent(), file);
		    			Activator.getDefault().properties.imageBackground = file;
		    			if (Activator.getDefault().imgs[5] != null) Activator.getDefault().imgs[5].dispose();
		    			Activator.getDefault().imgs[5] = img;
		    			setOtherBackgroundImages(img);
	    			} else {
	    				if (file.length() == 0) {
		    				Activator.getDefault().properties.imageBackground = null;
		    				if (Activator.getDefault().imgs[5] != null) Activator.getDefault().imgs[5].dispose();
		    				Activator.getDefault().imgs[5] = null;
		    				setOtherBackgroundImages(Activator.getDefault().imgs[5]);
	    				} else {
		    				Activator.getDefault().properties.imageBackground = ""; //$NON-NLS-1$
		    				if (Activator.getDefault().imgs[5] != null) Activator.getDefault().imgs[5].dispose();
		    				Activator.getDefault().imgs[5] = Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/obj16/background.bmp").createImage(); //$NON-NLS-1$
		    				setOtherBackgroundImages(Activator.getDefault().imgs[5]);
	    				}
	    			}
	    		}
	    	}
		});
	    
	    useImage.setText(Messages.NavigatorView_37);
		useImage.setAlignment(SWT.LEFT);
		useImage.setToolTipText(Messages.NavigatorView_38);
		// The initial state mirrors slot 5: with an image the checkbox is ticked and the color
		// button disabled, and without one the image button is disabled. Only one of the two
		// buttons is ever enabled.
		if (Activator.getDefault().imgs[5] != null) {
			useImage.setSelection(true);
			btnColor.setEnabled(false);
		} else {
			useImage.setSelection(false);
			btnImage.setEnabled(false);
		}
		useImage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Ticking switches to the bundled default image and stores an empty
				// imageBackground. Unticking stores null, drops the image and re-enables the color
				// button. Either way, setOtherBackgroundImages pushes the change to all
				// backgrounds.
				if (((Button)e.getSource()).getSelection()) {
					Activator.getDefault().properties.imageBackground = ""; //$NON-NLS-1$
	  				if (Activator.getDefault().imgs[5] != null) Activator.getDefault().imgs[5].dispose();
	  				Activator.getDefault().imgs[5] = Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/obj16/background.bmp").createImage(); //$NON-NLS-1$
					btnColor.setEnabled(false);
					btnImage.setEnabled(true);
					setOtherBackgroundImages(Activator.getDefault().imgs[5]);
				} else {
					Activator.getDefault().properties.imageBackground = null;
					Activator.getDefault().imgs[5].dispose();
    				Activator.getDefault().imgs[5] = null;
    				btnColor.setEnabled(true);
					btnImage.setEnabled(false);
					setOtherBackgroundImages(Activator.getDefault().imgs[5]);
				}
			}
		});

		GridLayout gridLayout3 = new GridLayout();
        gridLayout3.numColumns = 3;
        
		// Karaoke settings group; its single checkbox stores showKaraoke.
		karaokeGroup = new Group(optionsComposite, SWT.NONE);
		karaokeGroup.setText(Messages.NavigatorView_42);
        karaokeGroup.setLayout(gridLayout3);
        
		final Button karaoke = new Button(karaokeGroup, SWT.CHECK);
	    karaoke.setText(Messages.NavigatorView_43);
		karaoke.setToolTipText(Messages.NavigatorView_44);
		karaoke.setSelection(Activator.getDefault().properties.showKaraoke);
		karaoke.addSelectionListener(new SelectionAdapter() { 
			public void widgetSelected(SelectionEvent e) {
				Activator.getDefault().properties.showKaraoke = ((Button)e.getSource()).getSelection();
				// The window exists once a file was opened; until then the setting waits for it.
				if (Player.getDefault().karaoke != null)
					Player.getDefault().karaoke.setVisible(Activator.getDefault().properties.showKaraoke);
			}
		});
		
		// Empties the recent-files widget and shrinks its panel to the default height of an empty
		// list.
		btn = new Button(optionsComposite, SWT.NO_FOCUS);
		btn.setText("Очистить историю");   //$NON-NLS-1$
		btn.setToolTipText("Очистить весь список последних используемых файлов");   //$NON-NLS-1$
		btn.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
	    		fileslistList.removeAll();
	    		FileListSetHeight();
	    		
	    	}
		});
	    // The options panel's height is measured once here from its contents; nothing later in
	    // this view recomputes it.
	    optionsExpandItem.setHeight(optionsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	    optionsExpandItem.setControl(optionsComposite);
	    Image image = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_BOOKMARK);
	    optionsExpandItem.setImage(image);
	}
	
	/**
	 * Applies img to this bar, the player control, each PlayListView table and each ExplorerView
	 * tree and table returned by Activator. img may be null, which removes the image.
	 */
	private void setOtherBackgroundImages(Image img) {
		setBackgroundImage(img);
        Player.getDefault().getControl().setBackgroundImage(img);
    
	    PlayListView[] views = Activator.getDefault().getPlayListViews();
	    if(views != null) {
	    	for (int i = 0; i < views.length; i++) {
	    		if(views[i] != null) {
	    			views[i].getPlayListComposite().getTableViewer().getTable().setBackgroundImage(img);
	    		}
			}
	    }

	    ExplorerView[] view = Activator.getDefault().getExplorerViews();
	    if(view != null) {
	    	for (int i = 0; i < view.length; i++) {
	    		if(view[i] != null) {
	    			view[i].getExplorerComposite().getTreeViewer().getControl().setBackgroundImage(img);
	    			view[i].getExplorerComposite().getTableViewer().getControl().setBackgroundImage(img);
	    		}
			}
	    }
	}
	
	/**
	 * This method initializes ftpComposite
	 * 
	 */
	private void createFtpComposite() {
		// Index 3 matches expandedItems[3].
		ftpExpandItem = new ExpandItem(expandBar, SWT.NONE, 3);
		ftpExpandItem.setText(Messages.NavigatorView_45);
		ftpExpandItem.setExpanded(Activator.getDefault().properties.expandedItems[3]);
		
		// The panel has no children, so the height measured below comes from its layout margins
		// alone.
		ftpComposite = new Composite(expandBar, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginBottom = 10;
		layout.marginRight = 10;
		layout.marginTop = 10;
		layout.marginLeft = 10;
		layout.verticalSpacing = 5;
		ftpComposite.setLayout(layout);
		
	    ftpExpandItem.setHeight(ftpComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	    ftpExpandItem.setControl(ftpComposite);
	    Image image = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_FTP);
	    ftpExpandItem.setImage(image);
	}
	
	/**
	 * The isDisposed guard lets this be called after the view is closed. The list's heightHint is
	 * set from its rows, and then the panel height is taken from the composite's preferred size.
	 */
	public void PlayListSetHeight(){
		if(!plExpandItem.isDisposed()) {
			((GridData) playlistList.getLayoutData()).heightHint = rowsHeight(playlistList);
			plExpandItem.setHeight(plComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	/**
	 * Passes the rows' height as the height hint to computeSize and adds one pixel to the measured
	 * height.
	 */
	public void FileListSetHeight(){
		if(!myComputerExpandItem.isDisposed())
			myComputerExpandItem.setHeight(localDiscsComposite.computeSize(SWT.DEFAULT, rowsHeight(fileslistList)).y+1);
	}

	/**
	 * GTK measures a row added to a List only later, so the height of a list with rows is counted
	 * from them; an empty list keeps its default height.
	 */
	private int rowsHeight(List list) {
		// For example, 4 rows of height 17 give 68, while an empty list returns SWT.DEFAULT, so
		// the layout falls back to the widget's own size.
		return list.getItemCount() > 0 ? list.getItemCount() * list.getItemHeight() : SWT.DEFAULT;
	}

	/**
	 * Copies each panel's expanded state into properties.expandedItems at the index it was read
	 * from on creation. The items must not be disposed yet, or getExpanded throws.
	 */
	public void saveExpanded(){
		Activator.getDefault().properties.expandedItems[0] = myComputerExpandItem.getExpanded();
		Activator.getDefault().properties.expandedItems[1] = plExpandItem.getExpanded();
		Activator.getDefault().properties.expandedItems[2] = optionsExpandItem.getExpanded();
		Activator.getDefault().properties.expandedItems[3] = ftpExpandItem.getExpanded();
	}
	
	/**
	 * Affects only the expand bar; the callers color the other views themselves.
	 */
	public void setBackground(Color color) {
		expandBar.setBackground(color);
	}
	
	public void setBackgroundImage(Image image) {
		expandBar.setBackgroundImage(image);
	}
	
	/**
	 * Moves currentFile to the front of both properties.pLists and playlistList, keeping them
	 * aligned. With [a, b, c] and b, pos is 1, so b is removed and reinserted to give [b, a, c],
	 * and the height is left alone because the count did not change. A new file gives pos -1, so
	 * the lists grow by one and the panel is resized.
	 */
	public void changePlayListsList(String currentFile) {
		int pos = Activator.getDefault().properties.pLists.indexOf(currentFile);
		if (pos > -1) {
			Activator.getDefault().properties.pLists.remove(pos);
			playlistList.remove(pos);
		}
		Activator.getDefault().properties.pLists.add(0,currentFile);
		playlistList.add(currentFile,0);
		if (pos == -1) {
			PlayListSetHeight();
		}
	}

	/**
	 * The same move-to-front for the file history, which lives only in the widget here. With [x,
	 * y], a new z gives [z, x, y] and a taller panel, while picking y gives [y, x] without
	 * resizing.
	 */
	public void changeFileListsList(String currentFile) {
		int pos = fileslistList.indexOf(currentFile);
		if (pos > -1) {
			fileslistList.remove(pos);
		}
		fileslistList.add(currentFile,0);
		if (pos == -1) {
			FileListSetHeight();
		}
	}

}
