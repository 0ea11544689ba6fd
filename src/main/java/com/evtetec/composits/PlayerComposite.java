/*
 * Builds an SWT player panel that drives the shared Player singleton through transport buttons,
 * loop start and stop editors, a playlist combo and a position scale. The constructor loads
 * per-file loop ranges from the Activator's properties into the positions map, the panel edits
 * them while it lives, and dispose saves them back. loadPlayList fills the combo and the files
 * array from a table and numbers repeated files. Choosing a combo entry then calls open, which
 * loads the file into the player and points Player.loopPos at the stored range for that entry.
 * Hold-to-repeat buttons run TimerTasks on background threads and push label changes back through
 * syncExec.
 */
package com.evtetec.composits;

import com.evtetec.Activator;
import com.evtetec.vfs.Player;
import com.evtetec.vfs.Str;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Table;

public class PlayerComposite extends Composite {
	/**
	 * Created on the default display, shared by every label and the combo, and released in
	 * dispose.
	 */
	private Font font = new Font(Display.getDefault(),"Tahoma",10,SWT.NORMAL);
	public Composite top;
	public Composite paneButtons;	
	public Composite panePlayList;
	public Composite paneSeekPos;
	public Composite panePosition;
	public CLabel startPos;
	public CLabel curPos;
	public CLabel stopPos;
	public Scale playpos;
	public Combo fileComboList;
	public CLabel lengthLabel;
	private Button btnLoop;
	private Button btnBigLoop;
	private String[] files;
	/**
	 * One field shared by every hold-to-repeat button: each mouseDown replaces it with a new Timer
	 * and the matching mouseUp cancels it, so only the most recent press is tracked.
	 */
	private Timer timer;
	/**
	 * Set by the seek buttons' mouseDown when they paused a running sequencer, so that mouseUp
	 * knows whether to restart it.
	 */
	private boolean playing;
	// Per file: entry 0 keeps the number of stored entries in its length field,
	// entries 1..n hold the loop positions for each occurrence in the play list.
	private HashMap<String, HashMap<Integer,Poses>> positions = null;
	/**
	 * Maps a combo row index to which occurrence of its file that row is (1 for the first copy, 2
	 * for the second, and so on); rebuilt by loadPlayList and read by open.
	 */
	HashMap<Integer, Integer> curnumbers;
	
	/**
	 * A loop range in the sequencer's microsecond units; slot 0 of each file map reuses length as
	 * the number of occurrence slots.
	 */
	public static class Poses
	{
		public int start = 0;
		public int stop = 0;
		public int length = 0;		
	}

	/**
	 * Create the player composite.
	 */
	public PlayerComposite(Composite parent, int style) {
		super(parent, style);
		// Loaded before the widgets are built because loadPlayList and open read and extend this
		// map.
		positions = Activator.getDefault().properties.loadPlayListPositions();	
		createPlayerComposite(this);
	}
	
	@Override
	public void dispose() {
		// Saved before the widgets go away so that loop ranges edited during this session are
		// written back.
		Activator.getDefault().properties.savePlayListPositions(positions);		
		if (timer != null) timer.cancel();
		if (font != null) font.dispose();
		super.dispose();
	}
	
	/**
	 * Stacks four rows in a one-column grid: transport buttons, loop-range editors with labels,
	 * the playlist combo and the position scale. Listeners refer to stopPos, startPos, curPos and
	 * playpos, which are assigned further down; this works because handlers only run after
	 * construction has finished.
	 */
	public void createPlayerComposite(Composite parent) {
		
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		top = new Composite(parent, SWT.NONE);
		top.setLayout(gridLayout);
		
		paneButtons = new Composite(top, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginBottom = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginTop = 0;
		rowLayout.spacing = 0;
		rowLayout.wrap = false;
		paneButtons.setLayout(rowLayout);
		
		// One RowData shared by every 22x22 button below.
		RowData rowData = new RowData();
		rowData.height = 22;
		rowData.width = 22;
		
		Button but = new Button(paneButtons, SWT.FLAT);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/play.bmp")));//$NON-NLS-1$
		but.setToolTipText(Messages.PlayerComposite_2);
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Pushed "+((Button)e.getSource()).getToolTipText());	 //$NON-NLS-1$
				Player.getDefault().start();			
			};
		});
		
		but = new Button(paneButtons, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_4);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/pause.bmp")));//$NON-NLS-1$
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Pushed "+((Button)e.getSource()).getToolTipText()); //$NON-NLS-1$
				Player.getDefault().pause();				
			};
		});		

		but = new Button(paneButtons, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_7);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/stop.bmp")));//$NON-NLS-1$
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Pushed "+((Button)e.getSource()).getToolTipText()); //$NON-NLS-1$
				Player.getDefault().stop();				
			};
		});			

		but = new Button(paneButtons, SWT.FLAT);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/rewind.bmp")));//$NON-NLS-1$
		but.setToolTipText(Messages.PlayerComposite_11);
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each scale step is 100000 microsecond units, so selection 25 seeks to 2500000.
				Player.getDefault().changePos(playpos.getSelection()*100000);
				System.out.println("Pushed "+((Button)e.getSource()).getToolTipText()); //$NON-NLS-1$			
			};
		});
		
		// Holding the button seeks backwards. A running sequencer is stopped first, then after 50
		// ms the position moves back 200000 every 20 ms until release, and playback resumes only
		// if it was running before. When no control is open, the Timer is still created but
		// nothing is scheduled on it.
		but.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) 
			{
				TimerTask task1 = new TimerTask()
				{

					@Override
					public void run() 
					{
						Player.getDefault().changePos(Player.getDefault().sequencer.getMicrosecondPosition()-200000);

					}
				};
				timer = new Timer();

				if (Player.getDefault().sequencer.isRunning())
				{
					playing = true;
					Player.getDefault().sequencer.stop();
				}
				else
				{
					playing = false;
				}
				
				if (Player.getDefault().getControl() != null)
				timer.schedule(task1,50,20);
				

			}

			@Override
			public void mouseUp(MouseEvent e) 
			{
				if (timer != null) timer.cancel();
				if (playing)
					Player.getDefault().sequencer.start();
			}
		});

		but = new Button(paneButtons, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_13);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/forvard.bmp")));//$NON-NLS-1$
		// Same hold-to-seek scheme as the rewind button, moving forward 200000 per 20 ms tick.
		but.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) 
			{
				TimerTask task1 = new TimerTask()
				{

					@Override
					public void run() 
					{
						Player.getDefault().changePos(Player.getDefault().sequencer.getMicrosecondPosition()+200000);

					}
				};
				timer = new Timer();
				
				if (Player.getDefault().sequencer.isRunning())
				{
					playing = true;
					Player.getDefault().sequencer.stop();
				}
				else
				{
					playing = false;
				}

				if (Player.getDefault().getControl() != null)				
				timer.schedule(task1,50,20);
			}

			@Override
			public void mouseUp(MouseEvent e) 
			{
				if (timer != null) timer.cancel();
				if (playing)
					Player.getDefault().sequencer.start();			
			}
		});

		but = new Button(paneButtons, SWT.FLAT);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/prev.bmp"))); //$NON-NLS-1$
		but.setToolTipText(Messages.PlayerComposite_16);
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A running sequencer is stopped, rewound to 0 and started again; a stopped one is
				// only rewound.
				if (Player.getDefault().sequencer.isRunning()) {
					Player.getDefault().sequencer.stop();
					Player.getDefault().sequencer.setMicrosecondPosition(0);
					Player.getDefault().sequencer.start();
				} else {
					Player.getDefault().sequencer.setMicrosecondPosition(0);
				}
			};
		});
		
		but = new Button(paneButtons, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_17);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/nextpl.bmp"))); //$NON-NLS-1$
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shiftPlay(1);
			};
		});		
		
		but = new Button(paneButtons, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_19);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/prevpl.bmp"))); //$NON-NLS-1$
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shiftPlay(-1);
			};
		});		
		
		// The two toggles exclude each other: turning one on clears the other's button and its
		// Player flag.
		btnLoop = new Button(paneButtons, SWT.TOGGLE);
		btnLoop.setToolTipText(Messages.PlayerComposite_21);
		btnLoop.setLayoutData(rowData);
		btnLoop.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/loop.bmp"))); //$NON-NLS-1$
		btnLoop.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				boolean loop = ((Button)e.getSource()).getSelection();
				Player.getDefault().loop = loop;
				// With loop on, the start and stop labels get the info background to mark the
				// range in use; turning loop off restores the pane color.
				if (loop)
				{
					btnBigLoop.setSelection(false);
					Player.getDefault().bigloop = false;
					stopPos.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
					startPos.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
				}
				else
				{
					stopPos.setBackground(paneButtons.getBackground());
					startPos.setBackground(paneButtons.getBackground());
				}
			}
		});

		btnBigLoop = new Button(paneButtons, SWT.TOGGLE);
		btnBigLoop.setToolTipText(Messages.PlayerComposite_23);
		btnBigLoop.setLayoutData(rowData);
		btnBigLoop.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/bigloop.bmp"))); //$NON-NLS-1$
		btnBigLoop.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				boolean bigloop = ((Button)e.getSource()).getSelection();
				Player.getDefault().bigloop = bigloop;
				// Only turning big loop on does anything besides setting the flag; turning it off
				// leaves btnLoop and the labels as they are.
				if (bigloop)
				{
					btnLoop.setSelection(false);
					Player.getDefault().loop = false;
					stopPos.setBackground(paneButtons.getBackground());
					startPos.setBackground(paneButtons.getBackground());					
				}
			};
		});
		
		paneSeekPos = new Composite(top, SWT.NONE);
		paneSeekPos.setLayout(rowLayout);

		but = new Button(paneSeekPos, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_25);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/rewind.bmp")));//$NON-NLS-1$
		// While held, moves the loop start back 100000 every 50 ms, starting at once; the guard
		// keeps start from going below 0, e.g. 150000 goes to 50000 and then stays.
		but.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						if (Player.getDefault().loopPos.start >= 100000) {
							// The compound assignment stores the new start in Player.loopPos and
							// passes the same value to the label update, which must go through the
							// UI thread because this runs on the timer thread.
							updateStartPos(Player.getDefault().loopPos.start -= 100000);
						}
					}
				};
				timer = new Timer();
				timer.schedule(task, 0, 50);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (timer != null)
					timer.cancel();
			}
		});

		startPos = new CLabel(paneSeekPos, SWT.SHADOW_IN);
		startPos.setFont(font);
		startPos.setToolTipText(Messages.PlayerComposite_27);
		startPos.setText(Str.getMicrosecondString(0));
		RowData rowData2 = new RowData();
		rowData2.height = 22;
		startPos.setLayoutData(rowData2);
		
		but = new Button(paneSeekPos, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_28);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/forvard.bmp")));//$NON-NLS-1$
		but.addMouseListener(new MouseAdapter() { 
			
			@Override 
			public void mouseDown(MouseEvent e) { 
				TimerTask task = new TimerTask() { 
					
					@Override 
					public void run() { 
						// Raising start is allowed only while the result stays at or below stop:
						// with stop 1000000 and start 850000, one tick gives 950000 and the next
						// tick is refused.
						if (Player.getDefault().loopPos.start <= Player.getDefault().loopPos.stop-100000) {
							updateStartPos(Player.getDefault().loopPos.start +=100000);
						}
					} 
				};
				timer = new Timer();
				timer.schedule(task, 0, 50);
			} 
			
			@Override 
			public void mouseUp(MouseEvent e) { 
				if (timer != null) timer.cancel();
			} 
		});  
	
		but = new Button(paneSeekPos, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_30);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/setstart.bmp")));//$NON-NLS-1$
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The start comes from the current-position label's text, converted back with
				// Str.getPosition, so the stored value matches what is displayed rather than a
				// fresh sequencer read.
				startPos.setText(curPos.getText());
				Player.getDefault().loopPos.start = Str.getPosition(startPos.getText());
			}
		});
		
		curPos = new CLabel(paneSeekPos, SWT.SHADOW_IN);
		curPos.setFont(font);
		curPos.setToolTipText(Messages.PlayerComposite_32);
		curPos.setText(Str.getMicrosecondString(0));
		curPos.setLayoutData(rowData2);
	
		but = new Button(paneSeekPos, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_33);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/setstop.bmp")));//$NON-NLS-1$
		but.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				stopPos.setText(curPos.getText());
				// As for the start, the stop comes from the displayed current position.
				Player.getDefault().loopPos.stop = Str.getPosition(stopPos.getText());
			}
		});
		
		but = new Button(paneSeekPos, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_35);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(),getClass().getResourceAsStream("/buttonsimages/rewind.bmp")));										 //$NON-NLS-1$
		but.addMouseListener(new MouseAdapter() {
			
			@Override 
			public void mouseDown(MouseEvent e) { 
				TimerTask task = new TimerTask() { 
					
					@Override 
					public void run() { 
						// Lowering stop is refused once it would fall below start.
						if (Player.getDefault().loopPos.stop >= Player.getDefault().loopPos.start+100000) {
							updateStopPos(Player.getDefault().loopPos.stop -= 100000);
						}
					}
				};
				timer = new Timer();
				timer.schedule(task, 0, 50);
			} 
			
			@Override 
			public void mouseUp(MouseEvent e) {
				if (timer != null) timer.cancel();
			} 
		});  
		
		
		stopPos = new CLabel(paneSeekPos, SWT.SHADOW_IN);
		stopPos.setFont(font);
		stopPos.setToolTipText(Messages.PlayerComposite_37);
		stopPos.setText(Str.getMicrosecondString(0));
		stopPos.setLayoutData(rowData2);
	
		but = new Button(paneSeekPos, SWT.FLAT);
		but.setToolTipText(Messages.PlayerComposite_38);
		but.setLayoutData(rowData);
		but.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/buttonsimages/forvard.bmp")));//$NON-NLS-1$
		but.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						// Raising stop is refused once it would pass the loaded sequence's length.
						if (Player.getDefault().loopPos.stop <= Player.getDefault().sequencer.getMicrosecondLength()-100000) {
							updateStopPos(Player.getDefault().loopPos.stop += 100000);
						}

					}
				};
				timer = new Timer();
				timer.schedule(task, 0, 50);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (timer != null)
					timer.cancel();
			}
		});

		lengthLabel = new CLabel(paneSeekPos, SWT.SHADOW_IN);
		lengthLabel.setFont(font);
		lengthLabel.setToolTipText(Messages.PlayerComposite_40);
		lengthLabel.setText(Str.getMicrosecondString(0));
		lengthLabel.setLayoutData(rowData2);
	
		panePlayList = new Composite(top, SWT.NONE);
		
		FillLayout fillLayout = new FillLayout();
		fillLayout.type = SWT.VERTICAL;
		panePlayList.setLayout(fillLayout);
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.heightHint = 24;
		panePlayList.setLayoutData(gridData2);	
		
		fileComboList = new Combo(panePlayList, SWT.NONE);		
		fileComboList.setFont(font);
		fileComboList.setToolTipText(Messages.PlayerComposite_41);
		fileComboList.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// The index is -1 when the text matches no item, e.g. while typing, and then
				// nothing is opened; otherwise files holds the path for the same row as the combo
				// item.
				if (((Combo)e.getSource()).getSelectionIndex() != -1)
				open(files[fileComboList.getSelectionIndex()]);			
			}
		});

		panePosition = new Composite(top, SWT.NONE);
		panePosition.setLayout(fillLayout);		
		panePosition.setLayoutData(gridData2);
		
		// open sets the step count per file as length / 100000, and a user move seeks to step *
		// 100000.
		playpos = new Scale(panePosition, SWT.NONE);
		playpos.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Player.getDefault().changePos(((Scale) e.getSource()).getSelection()*100000);
			}
		});
	}
	

/**
 * Moves the combo selection by shift rows. With big loop on, the index wraps from past the last
 * row to 0 and from before row 0 to the last. Otherwise an out-of-range index goes to select,
 * which SWT ignores, so the selection stays at either end. Opening the file is not called here but
 * left to the combo's modify listener.
 */
public void shiftPlay(int shift)
{
	int index = (fileComboList.getSelectionIndex()+shift);
	if (Player.getDefault().bigloop)
	{
		if (index>=fileComboList.getItemCount()) index = 0;
		else if (index<0) index = fileComboList.getItemCount()-1;
	}
	fileComboList.select(index);
}

public void nextPlay()
{
	// syncExec runs the shift on the display thread and blocks the caller until it finishes, since
	// SWT widgets may only be touched from that thread.
	getDisplay().syncExec(new Runnable() {
		
		@Override
		public void run() {
			shiftPlay(1);
		}
	});
}

public void updateStartPos(final long pos)
{
	// Called from the loop-editing timer threads; syncExec hands the label change to the display
	// thread and waits for it.
	getDisplay().syncExec(new Runnable() {
		
		@Override
		public void run() {
			startPos.setText(Str.getMicrosecondString(pos));			
		}
	});
}

public void updateStopPos(final long pos)
{
	getDisplay().syncExec(new Runnable() {
		
		@Override
		public void run() {
			stopPos.setText(Str.getMicrosecondString(pos));			
		}
	});
}

/**
 * Rebuilds files, the combo items and curnumbers from the table rows, reading each row's data
 * string through Str.getFilePath. Each row of a file gets the next occurrence number, and
 * positions gains a slot whenever a file appears more often than its stored count. Example: rows
 * A, B, A with A stored once: row 0 gets slot 1 of A, B is new and gets slot 1 via newPoses, and
 * row 2 reaches count 2 > 1, so A's count becomes 2, slot 2 is added and curnumbers maps row 2 to
 * 2.
 */
public void loadPlayList(Table table)
{
	HashMap<String, Integer> curcounts = new HashMap<String, Integer>();
	if (curnumbers == null) curnumbers = new HashMap<Integer, Integer>();
	else curnumbers.clear();
	
	int itemscount = table.getItemCount();
	// An empty table returns after curnumbers has been cleared, leaving files and the combo items
	// as they were.
	if (itemscount<1) return;
	String[] names = new String[itemscount];
	files = new String[itemscount];
	for (int i = 0; i < itemscount; i++) {
		String file = Str.getFilePath(table.getItem(i).getData().toString());
		files[i] = file;
		// Items read like "3. name - path", numbered from 1.
		names[i] = (i+1)+". "+Str.getFileName(file) + " - " + file;//$NON-NLS-1$ //$NON-NLS-2$		
		HashMap<Integer, Poses> curposes = positions.get(file);
		if (curposes == null) {
			curposes = newPoses(file);
			curcounts.put(file, 1);
			curnumbers.put(i, 1);
		} else 
		{
			int cur = 1;
			// curcounts counts occurrences seen in this pass only, so a file's first row always
			// uses slot 1 even when more slots are stored.
			if ((curcounts!=null)&&(curcounts.get(file)!=null)) cur = curcounts.get(file)+1;			
			// Stored slots beyond the current count are kept, so ranges for copies no longer in
			// the list remain in positions and are saved with it.
			if (cur>curposes.get(0).length)  {
				curposes.get(0).length = cur;
				curposes.put(cur, new Poses());
			}
			curnumbers.put(i, cur);
			curcounts.put(file, cur);
		}
	}	
	curcounts.clear();	
	fileComboList.setItems(names);
	// Mirrors the table's selected row in the combo.
	fileComboList.select(table.getSelectionIndex());
}

/**
 * Stores entry 0 with a count of 1 and an empty slot 1 for a new file.
 */
private HashMap<Integer, Poses> newPoses(String file) {
	// The map is registered in positions as well as returned, so callers may ignore the result.
	HashMap<Integer, Poses> curposes = new HashMap<Integer, PlayerComposite.Poses>();
	Poses pos = new Poses();
	pos.length = 1;
	curposes.put(0, pos);
	curposes.put(1, new Poses());
	positions.put(file, curposes);
	return curposes;
}

public void open(String file) {
	Player.getDefault().open(file);
	// The length is narrowed to int; for the scale, a length of 61234000 gives a maximum of 612
	// steps.
	int pos = (int) Player.getDefault().sequencer.getMicrosecondLength();
	playpos.setMaximum(pos / 100000);
	lengthLabel.setText(Str.getMicrosecondString(pos));
	// Needs curnumbers for the current combo row, so loadPlayList must run first. The entry picked
	// is this file's slot for that occurrence, e.g. the second listed copy of a file uses entry 2.
	// A file that is not the current row (opened from the history) uses its first slot.
	int row = fileComboList.getSelectionIndex();
	// A file opened outside the loaded list gets fresh slots here, so the lookup below can find
	// slot 1.
	if (!positions.containsKey(file)) newPoses(file);
	Player.getDefault().loopPos = positions.get(file).get(
			(row > -1 && file.equals(files[row])) ? curnumbers.get(row) : 1);
	
	// An untouched slot (length 0) gets length pos+1 and stop pos, so by default the range covers
	// the whole file from start 0.
	if (Player.getDefault().loopPos.length==0) Player.getDefault().loopPos.length = (pos+1);
	if (Player.getDefault().loopPos.stop==0) Player.getDefault().loopPos.stop = pos;
	stopPos.setText(Str.getMicrosecondString(Player.getDefault().loopPos.stop));
	startPos.setText(Str.getMicrosecondString(Player.getDefault().loopPos.start));
	// With loop on, playback jumps straight to the range start.
	if (Player.getDefault().loop) Player.getDefault().sequencer.setMicrosecondPosition(Player.getDefault().loopPos.start);
}

}
