/*
 * Builds a workbench view with one expand bar holding three panels: tracks at item index 0, lyrics
 * at 1 and the player at 2. It then stores itself in the activator's control field. Expanded
 * states and the lyric pane height are read from, and written back to, the shared activator
 * properties. setPlayerComposite moves the player's four panes onto the activator's cool bar and
 * back, and it disposes and recreates the player expand item as it does so. updatePosition,
 * updateText and updateRibbon hand their widget work to the display thread; only updatePosition
 * waits for it to finish.
 */
package com.evtetec.views;

import com.evtetec.Activator;
import com.evtetec.FileArrangerImages;
import com.evtetec.IFileArrangerImages;
import com.evtetec.composits.PlayerComposite;
import com.evtetec.composits.TextComposite;
import com.evtetec.composits.TracksComposite;
import com.evtetec.vfs.Player;
import com.evtetec.vfs.Str;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

public class ControlView extends ViewPart {
	public static final String ID = "com.evtetec.views.ControlView"; //$NON-NLS-1$
	/**
	 * top composit
	 */
	private Composite top = null;
	/**
	 * the expand bar
	 */
	private ExpandBar expandBar = null;
	/**
	 * the tracks composit
	 */
	public TracksComposite tracksComposite = null;
	/**
	 * the player control composit
	 */
	public PlayerComposite playerComposite = null;
	/**
	 * the text composit
	 */
	public TextComposite textComposite = null;

	private ExpandItem tracksExpandItem = null;

	private ExpandItem playerExpandItem = null;

	private ExpandItem wordsExpandItem = null;

	/**
	 * The constructor
	 */
	public ControlView() {
	}

	/**
	 * Zero margins and spacing let the expand bar reach every edge of the view.
	 */
	public void createPartControl(Composite parent) {
		GridLayout grid = new GridLayout();
		grid.horizontalSpacing = 0;
		grid.marginWidth = 0;
		grid.marginHeight = 0;
		grid.verticalSpacing = 0;
		top = new Composite(parent, SWT.NONE);
		top.setLayout(grid);
		createExpandBar();
		Activator.getDefault().setCompositsKeys(top);
		Activator.getDefault().control = this;
	}

	public void setFocus() {
	}

	private void createExpandBar() {
		expandBar = new ExpandBar(top, SWT.V_SCROLL);
		GridData grData = new GridData();
		grData.horizontalAlignment = GridData.FILL;
		grData.grabExcessHorizontalSpace = true;
		grData.grabExcessVerticalSpace = true;
		grData.verticalAlignment = GridData.FILL;
		expandBar.setLayoutData(grData);
		// Items are added at explicit indices 0, 1 and 2, and SWT rejects an index larger than the
		// current item count. So the lyrics item must exist before the player item is created,
		// even though the lyrics method is written below.
		createTracksComposite();
		createTextComposite();
		createPlayerComposite();
		setBackground(Str.StringToColor(Activator.getDefault().properties.colorBackground));
		setBackgroundImage(Activator.getDefault().imgs[5]);
	}

	private void createTracksComposite() {
		RowLayout row = new RowLayout();
		row.marginBottom = 0;
		row.marginLeft = 0;
		row.marginRight = 0;
		row.marginTop = 0;
		row.spacing = 0;
		row.wrap = false;
		// No height is set here; createTrackList sets it once the track rows exist.
		tracksExpandItem = new ExpandItem(expandBar, SWT.NONE, 0);
		tracksExpandItem.setText(Messages.ControlView_2);
		// expandedItems slots 4, 5 and 6 hold the saved state of the tracks, lyrics and player
		// items. saveExpanded writes them back.
		tracksExpandItem.setExpanded(Activator.getDefault().properties.expandedItems[4]);
		tracksComposite = new TracksComposite(expandBar, SWT.NONE);
		tracksComposite.setLayout(row);
		tracksExpandItem.setControl(tracksComposite);
		Image img = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_PL);
		tracksExpandItem.setImage(img);
	}

	private void createPlayerComposite() {
		FillLayout row = new FillLayout();
		row.spacing = 0;
		row.type = SWT.VERTICAL;
		// This method ends with setPlayerComposite, so in cool-bar mode this item is disposed
		// straight after it is built.
		playerExpandItem = new ExpandItem(expandBar, SWT.NONE, 2);
		playerExpandItem.setText(Messages.ControlView_1);
		playerExpandItem.setExpanded(Activator.getDefault().properties.expandedItems[6]);
		playerComposite = new PlayerComposite(expandBar, SWT.NONE);
		playerComposite.setLayout(row);
		playerExpandItem.setControl(playerComposite);
		Image img = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_BOOKMARK);
		playerExpandItem.setImage(img);
		setPlayerComposite();
	}

	/**
	 * Moves the player panes either onto the cool bar or back into the
	 * expand bar, depending on the controlCoolBar property.
	 */
	public void setPlayerComposite() {
		CoolBar myCool = Activator.getDefault().coolBar.getControl();
		if (Activator.getDefault().properties.controlCoolBar) {
			// Shows or hides the cool bar's grandparent, following showCoolBar.
			myCool.getParent().getParent().setVisible(
					Activator.getDefault().properties.showCoolBar);
			myCool.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Each pane gets its own drop-down cool item. The pane is packed first so its
			// preferred size is known, and computeSize turns that control size into an item size.
			// The four items are appended in order: buttons, seek, position, play list.
			CoolItem paneButton = new CoolItem(myCool, SWT.DROP_DOWN);
			playerComposite.paneButtons.setParent(myCool);
			playerComposite.paneButtons.pack();
			Point pNew = playerComposite.paneButtons.getSize();
			paneButton.setControl(playerComposite.paneButtons);
			paneButton.setSize(paneButton.computeSize(pNew.x, pNew.y));
			CoolItem paneSeekPos = new CoolItem(myCool, SWT.DROP_DOWN);
			playerComposite.paneSeekPos.setParent(myCool);
			playerComposite.paneSeekPos.pack();
			pNew = playerComposite.paneSeekPos.getSize();
			paneSeekPos.setControl(playerComposite.paneSeekPos);
			paneSeekPos.setSize(paneSeekPos.computeSize(pNew.x, pNew.y));
			CoolItem panePosition = new CoolItem(myCool, SWT.DROP_DOWN);
			playerComposite.panePosition.setParent(myCool);
			playerComposite.panePosition.pack();
			pNew = playerComposite.panePosition.getSize();
			panePosition.setControl(playerComposite.panePosition);
			panePosition.setSize(panePosition.computeSize(pNew.x, pNew.y));
			CoolItem panePlayList = new CoolItem(myCool, SWT.DROP_DOWN);
			playerComposite.panePlayList.setParent(myCool);
			playerComposite.panePlayList.pack();
			pNew = playerComposite.panePlayList.getSize();
			panePlayList.setControl(playerComposite.panePlayList);
			panePlayList.setSize(panePlayList.computeSize(pNew.x, pNew.y));
			// The panes now sit on the cool bar, so the empty expand item is removed. Other code
			// checks isDisposed before touching it. A disposed item disposes its control, so the
			// player composite waits hidden in the view until the panes come back.
			playerComposite.setVisible(false);
			playerComposite.setParent(top);
			playerExpandItem.setControl(new Composite(expandBar, SWT.NONE));
			playerExpandItem.dispose();
		} else {
			// Rebuilds only after an earlier cool-bar switch disposed the item; otherwise the item
			// still holds the composite and just gets resized below.
			if (playerExpandItem.isDisposed()) {
				playerComposite.setParent(expandBar);
				playerExpandItem = new ExpandItem(expandBar, SWT.NONE, 2);
				playerExpandItem.setText(Messages.ControlView_1);
				playerExpandItem.setControl(playerComposite);
				Image img = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_BOOKMARK);
				playerExpandItem.setImage(img);
				// The panes go back into the player composite before their cool items are removed,
				// so they are no longer children of the cool bar.
				playerComposite.paneButtons.setParent(playerComposite.top);
				playerComposite.paneSeekPos.setParent(playerComposite.top);
				playerComposite.panePlayList.setParent(playerComposite.top);
				playerComposite.panePosition.setParent(playerComposite.top);
				// The loop runs four times (i = 1 to 4) and always disposes item 1. Each disposal
				// shifts the next item down to index 1, so the four pane items added above are
				// removed and item 0 stays.
				for (int i = 1; i < 5; i++) {
					myCool.getItem(1).dispose();
				}
			}
			// The height comes from the composite's preferred size. The item is always expanded
			// here, whatever the saved state in slot 6 says.
			playerExpandItem.setHeight(playerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			playerExpandItem.setExpanded(true);
		}
	}

	private void createTextComposite() {
		FillLayout row = new FillLayout();
		row.spacing = 0;
		row.type = SWT.VERTICAL;
		wordsExpandItem = new ExpandItem(expandBar, SWT.NONE, 1);
		wordsExpandItem.setText(Messages.ControlView_3);
		textComposite = new TextComposite(expandBar, SWT.NONE);
		textComposite.setLayout(row);
		wordsExpandItem.setControl(textComposite);
		Image img = FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_FTP);
		wordsExpandItem.setImage(img);
		wordsExpandItem.setExpanded(Activator.getDefault().properties.expandedItems[5]);
		// The height is set after the control is attached, from the preferred size of the whole
		// lyrics composite.
		wordsExpandItem.setHeight(textComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	/**
	 * Fits the lyric text to its content, then saves the height in lines. For example, 180 px of
	 * text with 18 px lines stores 10; integer division drops any partial line.
	 */
	public void adjustTextHeight() {
		int size = textComposite.lyricText.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		((GridData) textComposite.lyricText.getLayoutData()).heightHint = size;
		wordsExpandItem.setHeight(textComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		Activator.getDefault().properties.heightTextPane = size
				/ textComposite.lyricText.getLineHeight();
	}

	/**
	 * The inverse of the method above: 10 lines at 18 px gives a 180 px height hint, and the line
	 * count is stored unchanged.
	 */
	public void adjustTextHeight(int heightTextPane) {
		((GridData) textComposite.lyricText.getLayoutData()).heightHint = heightTextPane
				* textComposite.lyricText.getLineHeight();
		wordsExpandItem.setHeight(textComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		Activator.getDefault().properties.heightTextPane = heightTextPane;
	}

	public void saveExpanded() {
		Activator.getDefault().properties.expandedItems[4] = tracksExpandItem.getExpanded();
		Activator.getDefault().properties.expandedItems[5] = wordsExpandItem.getExpanded();
		// While the panes live on the cool bar this item is disposed, so slot 6 keeps its last
		// saved value.
		if (!playerExpandItem.isDisposed()) {
			Activator.getDefault().properties.expandedItems[6] = playerExpandItem.getExpanded();
		}
	}

	public void dispose() {
		// The player is disposed before the composites that show its state, and super.dispose runs
		// last.
		Player player = Player.getDefault();
		if (player != null) {
			player.dispose();
		}
		tracksComposite.dispose();
		playerComposite.dispose();
		textComposite.dispose();
		super.dispose();
	}

	public void updatePosition(final int pos) {
		Shell s = getSite().getShell();
		Display d = s.getDisplay();
		// syncExec blocks the caller until the slider and labels are updated on the UI thread.
		d.syncExec(new Runnable() {
			public void run() {
				if (!playerComposite.isDisposed()) {
					// The slider moves in steps of 100000 units of pos. For example, pos 2,350,000
					// selects 23, and the label gets the full value from Str.getMicrosecondString.
					playerComposite.playpos.setSelection(pos / 100000);
					playerComposite.playpos.setToolTipText(""
							+ Player.getDefault().sequencer.getTickPosition());
					playerComposite.curPos.setText(Str.getMicrosecondString(pos));
				}
			}
		});
	}

	public void updateText(final int pos) {
		Shell s = getSite().getShell();
		Display d = s.getDisplay();
		// asyncExec returns at once; the lyric update runs later on the UI thread.
		d.asyncExec(new Runnable() {
			public void run() {
				if (!textComposite.isDisposed()) {
					// GTK leaves the caret at the start of a selection, so the caret is put at pos
					// and its place read before the sung part is selected.
					textComposite.lyricText.setSelection(pos);
					int caret = textComposite.lyricText.getCaretLocation().y;
					textComposite.lyricText.setSelection(0, pos);
					// Counts the whole lines left below the caret. With a 200 px tall text, caret
					// at 170 and 15 px lines, (200 - 170) / 15 = 2. If tosongTextPane is 3, the
					// view scrolls down by jumpTextPane lines.
					if ((textComposite.lyricText.getBounds().height - caret)
							/ textComposite.lyricText.getLineHeight() < Activator.getDefault().properties.tosongTextPane) {
						textComposite.lyricText.setTopIndex(textComposite.lyricText.getTopIndex()
								+ Activator.getDefault().properties.jumpTextPane);
					}
				}
			}

		});
	}

	/**
	 * @param val
	 */
	public void updateRibbon(final int val) {
		Shell s = getSite().getShell();
		Display d = s.getDisplay();
		d.asyncExec(new Runnable() {
			public void run() {
				if (!textComposite.isDisposed()) {
					// Nothing changes while the pulse bar is switched off. When it is on, a value
					// of 0 paints the bar bright green and any other value paints it dark green.
					if (Activator.getDefault().properties.showPulseBar) {
						textComposite.bar.setSelection(val);
						if (val == 0) {
							textComposite.bar.setBackground(Display.getCurrent().getSystemColor(
									SWT.COLOR_GREEN));
						} else {
							textComposite.bar.setBackground(Display.getCurrent().getSystemColor(
									SWT.COLOR_DARK_GREEN));
						}
					}
				}
			}

		});
	}

	/**
	 * Builds the rows for the given track count, registers the keys on the new child widgets, and
	 * then resizes the item to fit them.
	 */
	public void createTrackList(int tracks) {
		tracksComposite.createTrackSyntList(tracks);
		Activator.getDefault().setCompositsKeys(tracksComposite);
		tracksExpandItem.setHeight(tracksComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	/**
	 * Colour and image are applied to the expand bar only, not to the composites inside it.
	 */
	public void setBackground(Color color) {
		this.expandBar.setBackground(color);
	}

	public void setBackgroundImage(Image img) {
		this.expandBar.setBackgroundImage(img);
	}
}
