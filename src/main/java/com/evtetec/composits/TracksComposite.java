/*
 * Builds and refreshes a mixer-style grid of SWT columns for the tracks held by the shared Player.
 * The track columns hold numbers, names, solo and mute checkboxes, time ranges and channels. The
 * synth columns hold volume scales, solo and mute boxes, instrument combos, and tempo and
 * transpose scales. createTrackSyntList rebuilds every column from Player.getDefault().tracks and
 * wires each widget's listener to Player calls. Each column keeps a header or all-rows control at
 * child index 0 and row i at child index i, and listeners, setVolumes and setPatches find widgets
 * by that index. The loaded flag is false during a rebuild, and the two refresh methods do nothing
 * until it is true.
 */
package com.evtetec.composits;

import com.ralvarex.TrackPro;
import com.evtetec.vfs.Player;
import com.evtetec.vfs.Str;

import javax.sound.midi.Synthesizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

//          RowLayout 
//              marginBottom:       - bottom margin
//              marginLeft:         - left margin
//              marginRight:        - right margin
//              marginTop:          - top margin
//              spacing:            - control on a row / control in a column
//              type (HORIZONTAL, VERTICAL):	- orientation of rows
//              wrap                - false if control will on one line

public class TracksComposite extends Composite {
	/**
	 * Track-side columns, each laid out vertically with a header control at child 0 followed by
	 * one child per track.
	 */
	private Composite numbersTrack = null;
	private Composite trackNames = null;
	private Composite chanNumbers = null;
	private Composite solosTrack = null;
	private Composite offsTrack = null;
	private Composite trackPos = null;

	/**
	 * Synthesizer-side columns; with more than two tracks their rows follow the track list,
	 * otherwise there is one row per MIDI channel, 16 in all.
	 */
	private Composite volumesSynt = null;
	private Composite volumesLab = null;
	private Composite solosSynt = null;
	private Composite offsSynt = null;
	private Composite patches = null;
	private Composite transposes = null;
	private Composite transpLab = null;

	/**
	 * Tempo scale, placed as child 0 of the patches column; a selection s sets the sequencer tempo
	 * factor to s/100.
	 */
	public Scale temposcale = null;
	/**
	 * Shared by every label and combo built here and disposed in dispose, so widgets using it must
	 * not outlive this composite.
	 */
	public Font font = new Font(Display.getDefault(), "Tahoma", 10, SWT.NORMAL);
     /**
      * False while createTrackSyntList is rebuilding the grid and true once it finishes;
      * setVolumes and setPatches return early while it is false.
      */
     public boolean loaded = false;

	public TracksComposite(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Disposes the children through the superclass, then frees the font created with this
	 * instance, since SWT fonts hold native resources until disposed.
	 */
	public void dispose() {
		super.dispose();
		if ( font != null ) {
			font.dispose();
		}
	}

	/**
	 * Rebuilds the whole grid for count rows, reading entries 0 to count-1 of
	 * Player.getDefault().tracks, so count must not exceed that list's size. With count above 2
	 * the synth columns get one row per track using the track's channel; otherwise they get 16
	 * fixed rows for MIDI channels 0 to 15.
	 */
	public void createTrackSyntList( final int count ) {
          // Cleared first so refresh calls made while old widgets are disposed and new ones built
          // return early.
          loaded = false;
		// Removes the previous grid; the isDisposed check skips children that are already gone.
		for (Control c : this.getChildren()) {
			if (!c.isDisposed()) {
				c.dispose();
			}
		}

		// One vertical layout shared by all six track columns, so each gets the same margins and
		// row spacing; fill makes every child as wide as its column.
		final RowLayout tracks = new RowLayout();
		tracks.marginBottom = 13;
		tracks.marginLeft = 5;
		tracks.marginRight = 0;
		tracks.marginTop = 12;
		tracks.spacing = 15;
		tracks.wrap = false;
		tracks.type = SWT.VERTICAL;
		tracks.fill = true;

		RowData data = null;

		// number column
		numbersTrack = new Composite(this, SWT.NONE );
		numbersTrack.setLayout(tracks);
		createLabel(numbersTrack, SWT.CENTER, Messages.TracksComposite_1, Messages.TracksComposite_2 );

		// tracks names
		trackNames = new Composite(this, SWT.NONE );
		trackNames.setLayout(tracks);
		// The same RowData object is passed to every track-name label below, fixing each at 70
		// pixels wide.
		data = new RowData();
		data.width = 70;
		createLabel(trackNames, SWT.CENTER, Messages.TracksComposite_3, Messages.TracksComposite_4 );

		// solos track column
		solosTrack = new Composite(this, SWT.NONE );
		solosTrack.setLayout(tracks);
		Button mbox = new Button(solosTrack, SWT.CHECK);
		mbox.setToolTipText(Messages.TracksComposite_5);
		// Header solo box: sends its state to every track through changeSoloTrack with an explicit
		// flag and copies it onto row checkboxes 1 to count, which works because child 0 is this
		// header.
		mbox.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean s = ((Button)e.getSource()).getSelection();
				for ( int i=1; i<count+1; i++ ) {
					Player.getDefault().changeSoloTrack(
							Player.getDefault().tracks.get(i-1).getNumber(),s);
					Player.getDefault().changeTextSolo(s);
					((Button)solosTrack.getChildren()[i]).setSelection(s);
					System.out.println( "Track solos " + s ); //$NON-NLS-1$
				}
			}
		});

		// mute
		offsTrack = new Composite(this, SWT.NONE );
		offsTrack.setLayout(tracks);
		mbox = new Button(offsTrack, SWT.CHECK);
		mbox.setToolTipText(Messages.TracksComposite_7);
		// Header mute box, same pattern as the solo header: an explicit flag per track, mirrored
		// onto row boxes 1 to count.
		mbox.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean s = ((Button)e.getSource()).getSelection();
				for ( int i=1; i<count+1; i++ ) {
					Player.getDefault().changeMuteTrack(
							Player.getDefault().tracks.get(i-1).getNumber(),s);
					((Button)offsTrack.getChildren()[i]).setSelection(s);
					System.out.println( "Track mutes " + s ); //$NON-NLS-1$
				}

			}
		});

		// time positions; double click sets the loop start and stop
		trackPos = new Composite(this, SWT.NONE );
		trackPos.setLayout(tracks);
		// Header row spans the whole sequence, from zero to the sequencer length in microseconds,
		// written as a start time, one space, and a stop time.
		createLabel(trackPos,SWT.CENTER,
				Str.getMicrosecondString(0L)+" " +
				Str.getMicrosecondString( (int) Player.getDefault().sequencer.getMicrosecondLength() ),
                   Messages.TracksComposite_10).addMouseListener( new MouseAdapter() {
			public void mouseDoubleClick( MouseEvent e ){
				// Double click copies the label's times into the player's start and stop fields
				// and into the loop range; the split assumes the start time is exactly seven
				// characters, so index 7 is the space and the stop starts at index 8.
				String str = ((Label)e.getSource()).getText().substring( 0, 7);
				Player.getDefault().getControl().playerComposite.startPos.setText( str );
				Player.getDefault().loopPos.start = Str.getPosition(str);
				str = ((Label)e.getSource()).getText().substring(8);
				Player.getDefault().getControl().playerComposite.stopPos.setText( str );
				Player.getDefault().loopPos.stop = Str.getPosition(str);
			}
		} );

		// channel numbers
		chanNumbers = new Composite(this, SWT.NONE );
		chanNumbers.setLayout(tracks);

		createLabel(chanNumbers,SWT.CENTER, Messages.TracksComposite_11, Messages.TracksComposite_12 );

		TrackPro track;
		// for each track create labels
		for ( int i=1; i<count+1; i++ ) {
			// Row i of each column reads track i-1, so list index 0 lands at child index 1 below
			// each header.
			track = Player.getDefault().tracks.get(i-1);
			// Copied into a final local so the listeners below capture this track's number rather
			// than the loop variable.
			final int trackNumber = track.getNumber();
			// tracks numbers
			createLabel(numbersTrack,SWT.CENTER, Integer.toString(
					trackNumber), Messages.TracksComposite_13 + trackNumber );

			// The name is also the tooltip; the returned label is chained to receive the shared
			// 70-pixel RowData.
			createLabel(trackNames,SWT.LEFT, track.getName(), track.getName() ).
				setLayoutData( data );

			// solos
			Button b = new Button(solosTrack, SWT.CHECK);
			b.setToolTipText(Messages.TracksComposite_14 + trackNumber );
			// Row solo passes only the track number, leaving the resulting state to Player; the
			// printed selection is only logged.
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Player.getDefault().changeSoloTrack( trackNumber );
					System.out.println(trackNumber + " " + ((Button) e.getSource()).getSelection()); //$NON-NLS-1$
				}
			});
			// mute
			b = new Button(offsTrack, SWT.CHECK);
			b.setToolTipText(Messages.TracksComposite_16 + trackNumber );
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Player.getDefault().changeMuteTrack( trackNumber );
					System.out.println(trackNumber + " " + ((Button) e.getSource()).getSelection()); //$NON-NLS-1$
				}
			});

			// Track time range: start and end ticks go through tickToTime and are formatted like
			// the header, so the same seven-character split applies on double click.
			createLabel(trackPos,SWT.CENTER,
					Str.getMicrosecondString( Player.getDefault().tickToTime((int)track.getStart()))+" "+
					Str.getMicrosecondString( Player.getDefault().tickToTime((int)track.getEnd())),
					Messages.TracksComposite_19 + trackNumber ).addMouseListener( new MouseAdapter() {
				public void mouseDoubleClick( MouseEvent e ){
					String str = ((Label)e.getSource()).getText().substring( 0, 7);
					Player.getDefault().getControl().playerComposite.startPos.setText( str );
					Player.getDefault().loopPos.start = Str.getPosition(str);
					str = ((Label)e.getSource()).getText().substring(8);
					Player.getDefault().getControl().playerComposite.stopPos.setText( str );
					Player.getDefault().loopPos.stop = Str.getPosition(str);
				}
			} );
			// Channel text comes from the same track; the tooltip suffix uses the row index i, not
			// the track number.
			createLabel(chanNumbers,SWT.CENTER,
					Player.getDefault().tracks.get(i-1).getChannelTextNumber(),
				Messages.TracksComposite_20 + i );
		}
		// Sizes the time column to its labels now that all rows exist.
		trackPos.pack();

		// Scale columns: no margins and spacing -10, so consecutive scales overlap by ten pixels.
		final RowLayout vol = new RowLayout();
		vol.marginBottom = 0;
		vol.marginLeft = 0;
		vol.marginRight = 0;
		vol.marginTop = 0;
		vol.spacing = -10;
		vol.wrap = false;
		vol.type = SWT.VERTICAL;

		// Label columns beside the scales: same top and bottom margins and spacing as the track
		// columns, with no left margin.
		final RowLayout lab = new RowLayout();
		lab.marginBottom = 13;
		lab.marginLeft = 0;
		lab.marginRight = 0;
		lab.marginTop = 12;
		lab.spacing = 15;
		lab.wrap = false;
		lab.type = SWT.VERTICAL;
		lab.fill = true;

		// Patch column: top margin -9 pulls the first child upward, and spacing 7 separates the
		// tempo scale and the combos.
		final RowLayout pat = new RowLayout();
		pat.marginBottom = 0;
		pat.marginLeft = 7;
		pat.marginRight = 0;
		pat.marginTop = -9;
		pat.spacing = 7;
		pat.wrap = false;
		pat.type = SWT.VERTICAL;
		pat.fill = true;

		// Fixed 20-pixel width, given only to the header labels of the volume and transpose label
		// columns.
		RowData labData = new RowData();
		labData.width = 20;

		// volume controls
		volumesSynt = new Composite(this, SWT.NONE );
		volumesSynt.setLayout( vol );

		volumesLab = new Composite(this, SWT.NONE );
		volumesLab.setLayout( lab );

		// solos sytn track column
		solosSynt = new Composite(this, SWT.NONE );
		solosSynt.setLayout(tracks);
		// mute
		offsSynt = new Composite(this, SWT.NONE );
		offsSynt.setLayout(tracks);

		// patches
		patches = new Composite(this, SWT.NONE );
		patches.setLayout(pat);

		// patches
		patches = new Composite(this, SWT.NONE );
		patches.setLayout(pat);


		// tempo and transpose layout
		transposes = new Composite(this, SWT.NONE );
		transposes.setLayout( vol );

		transpLab = new Composite(this, SWT.NONE );
		transpLab.setLayout( lab );

		// temp scale
		temposcale = new Scale( patches, SWT.NONE );
		// Range 50 to 200 percent; the listener divides by 100, so a selection of 150 sets a tempo
		// factor of 1.5.
		temposcale.setMinimum(50);
		temposcale.setMaximum(200);
		// Initial tooltip shows the sequencer's current factor as a whole percent, e.g. 1.25
		// becomes 125%.
		temposcale.setToolTipText( Messages.TracksComposite_21 + ((int)(Player.getDefault().sequencer.getTempoFactor()*100))+"%" );  //$NON-NLS-1$
		temposcale.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				((Scale)e.getSource()).setToolTipText( Messages.TracksComposite_21 + ((Scale)e.getSource()).getSelection() + "%" ); //$NON-NLS-1$
				Player.getDefault().sequencer.setTempoFactor( ((Scale)e.getSource()).getSelection()/(float)100 );
				System.out.println( "Tempo " + ((Scale)e.getSource()).getSelection()/(float)100 ); //$NON-NLS-1$
			}
		} );

		String[] strings;
		// More than two tracks: rows follow the track list and each row acts on the channel of its
		// track.
		if ( count > 2 ) {
			// Master volume scale, created first so it sits at child 0 of the volume column; its
			// listener is added after the row loop.
			final Scale mscale = new Scale(volumesSynt, SWT.NONE );
			mscale.setToolTipText( Messages.TracksComposite_26 );

			createLabel(volumesLab,SWT.CENTER, "",Messages.TracksComposite_28 ).setLayoutData(labData);

			// solo all channels
			Button b = new Button(solosSynt, SWT.CHECK);
			b.setToolTipText( Messages.TracksComposite_29 );
			// Solo-all box: applies its flag to each track's channel and ticks row boxes 1 to
			// count.
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean s = ((Button)e.getSource()).getSelection();
					for ( int i=1; i<count+1; i++ ) {
						int chn = Player.getDefault().tracks.get(i-1).getChannelNumber();
						Player.getDefault().changeSoloSynt(chn,s);
						((Button)solosSynt.getChildren()[i]).setSelection(s);
						System.out.println( "Synth solos " + s ); //$NON-NLS-1$
					}
				}
			});

			// synth mute
			b = new Button(offsSynt, SWT.CHECK);
			b.setToolTipText( Messages.TracksComposite_31 );
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean s = ((Button)e.getSource()).getSelection();
					for ( int i=1; i<count+1; i++ ) {
						int chn = Player.getDefault().tracks.get(i-1).getChannelNumber();
						Player.getDefault().changeMuteSynt(chn,s);
						((Button)offsSynt.getChildren()[i]).setSelection(s);
						System.out.println( "Chanels mutes " + s ); //$NON-NLS-1$
					}
				}
			});

			// transpose scale
			final Scale tscale = new Scale(transposes, SWT.NONE );
			// Transpose scales use the default 0 to 100 range with 50 as the centre, so the shown
			// value is selection minus 50: 50 reads as 0, 62 as 12.
			tscale.setSelection( 50 );
			tscale.setToolTipText( Messages.TracksComposite_33 );

			createLabel(transpLab,SWT.CENTER, "", Messages.TracksComposite_35 ).setLayoutData(labData);

			// One item list, reused by every patch combo in the loop.
			strings = InstrumentNames.getNameArray();

			// Builds row i for track i-1 in the volume, solo, mute, patch and transpose columns,
			// so child i in each column belongs to the same track.
			for ( int i=1; i<count+1; i++ ) {
				final int chn = Player.getDefault().tracks.get(i-1).getChannelNumber();
				// Final copy of i so each listener updates the label at its own row index.
				final int labelIndex = i;
				// Starts empty; the row scale's listener writes its value here.
				createLabel(volumesLab,SWT.CENTER, "",
						Messages.TracksComposite_37+chn );
				Scale scal = new Scale(volumesSynt, SWT.NONE );
				scal.setToolTipText( Messages.TracksComposite_38 + chn );
				// Moving a row scale writes its value to the matching label, sets that channel's
				// volume in Player, and appends the value to the tooltip.
				scal.addSelectionListener( new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						((Label)volumesLab.getChildren()[labelIndex]).setText(Integer.toString(((Scale)e.getSource()).getSelection()));
						Player.getDefault().setChanVolume(chn, ((Scale)e.getSource()).getSelection());
						((Scale)e.getSource()).setToolTipText( Messages.TracksComposite_38 + chn
								+ " "  //$NON-NLS-1$
								+ ((Scale)e.getSource()).getSelection() );
					}
				} );
				// solos
				Button b1 = new Button(solosSynt, SWT.CHECK);
				b1.setToolTipText( Messages.TracksComposite_41 + chn );
				b1.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						Player.getDefault().changeSoloSynt(chn);
						System.out.println( chn + " " + ((Button) e.getSource()).getSelection() ); //$NON-NLS-1$
					}
				});

				// mute
				b1 = new Button(offsSynt, SWT.CHECK);
				b1.setToolTipText( Messages.TracksComposite_43 + chn );
				b1.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						Player.getDefault().changeMuteSynt(chn);
						System.out.println( chn + " " + ((Button) e.getSource()).getSelection() ); //$NON-NLS-1$
					}
				});

				final Combo cmb = new Combo( patches, SWT.NONE );
				cmb.setItems( strings );
				cmb.setFont( font );
				// Acts only when the text matches a list item (selection index not -1), so typed
				// free text changes nothing; the chosen name is mapped to a bank and program and
				// sent to the track's channel.
				cmb.addModifyListener( new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						if ( ((Combo)e.getSource()).getSelectionIndex() != -1 ) {
							String n = ((Combo)e.getSource()).getText();
							int orgpatch = InstrumentNames.getInstrumentBank(n);
							int patch = InstrumentNames.getInstrumentNumber(n);
							Player.getDefault().changeProgram(chn, orgpatch, patch);
							((Combo)e.getSource()).setToolTipText( ((Combo)e.getSource()).getText() );
						}
					}

				} );

				createLabel(transpLab,SWT.CENTER, "",
							Messages.TracksComposite_46+chn );

				scal = new Scale(transposes, SWT.NONE );
				scal.setSelection( 50 );
				scal.setToolTipText( Messages.TracksComposite_47 + chn );
				// Updates only the row's label and tooltip, both showing selection minus 50.
				scal.addSelectionListener( new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						((Label)transpLab.getChildren()[labelIndex]).setText(Integer.toString(
								((Scale)e.getSource()).getSelection()-50));
						((Scale)e.getSource()).setToolTipText( Messages.TracksComposite_48 + chn + " " //$NON-NLS-1$
								+ (((Scale)e.getSource()).getSelection()-50) );
					}

				} );
			}
			// Master volume: sets every track's channel volume to the master value and moves each
			// row scale and label to match; tracks sharing a channel set it repeatedly.
			mscale.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					((Label)volumesLab.getChildren()[0]).setText(Integer.toString( ((Scale)e.getSource()).getSelection() ));
					for ( int i=1; i<count+1; i++ ) {
						int v = ((Scale)e.getSource()).getSelection();
						Player.getDefault().setChanVolume(
								Player.getDefault().tracks.get(i-1).getChannelNumber(), v);
						((Scale)volumesSynt.getChildren()[i]).setSelection(v);
						((Label)volumesLab.getChildren()[i]).setText(Integer.toString(v));
					}
					((Scale)e.getSource()).setToolTipText( Messages.TracksComposite_50 +
							((Scale)e.getSource()).getSelection() );
				}
			} );

			// Master transpose: copies its selection onto every row transpose scale and shows
			// selection minus 50 in each row label and in its own.
			tscale.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					((Label)transpLab.getChildren()[0]).setText(Integer.toString( ((Scale)e.getSource()).getSelection()-50 ));
					for ( int i=1; i<count+1; i++ ) {
						int v = ((Scale)e.getSource()).getSelection();
						((Scale)transposes.getChildren()[i]).setSelection(v);
						((Label)transpLab.getChildren()[i]).setText(Integer.toString(v-50));
					}
					((Scale)e.getSource()).setToolTipText( Messages.TracksComposite_51
							+ (((Scale)e.getSource()).getSelection()-50) );
				}
			} );

		} else {
			// Two or fewer tracks: 17 volume labels, index 0 as master header and 1 to 16 for the
			// channels, whose tooltips count from 1.
			createLabel(volumesLab,SWT.CENTER, "", Messages.TracksComposite_28 ).setLayoutData(labData);
			for ( int i=1; i<17; i++ ) {
				// volumes
				createLabel(volumesLab,SWT.CENTER, "",
							Messages.TracksComposite_37+i);
			}

			// all chanels
			Scale mscale = new Scale(volumesSynt, SWT.NONE );
			mscale.setToolTipText( Messages.TracksComposite_26 );
			// Master here calls Player.setVolume once, then copies its value onto the 16 row
			// scales and labels without per-channel calls.
			mscale.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Player.getDefault().setVolume(((Scale)e.getSource()).getSelection());
					((Label)volumesLab.getChildren()[0]).setText(Integer.toString(
							((Scale)e.getSource()).getSelection() ));
					for ( int i=1; i<17; i++ ) {
						((Scale)volumesSynt.getChildren()[i]).setSelection(
							((Scale)e.getSource()).getSelection());
						((Label)volumesLab.getChildren()[i]).setText(Integer.toString(
							((Scale)e.getSource()).getSelection()));
					}
					System.out.println( "All " + ((Scale)e.getSource()).getSelection());
				}

			});

			// synth.. scales
			for ( int i=1; i<17; i++ ) {
				// Row i drives MIDI channel i-1, so channels 0 to 15 sit at children 1 to 16 and
				// the matching label is channel+1.
				final int channel = i-1;
				Scale scal = new Scale(volumesSynt, SWT.NONE );
				scal.setToolTipText( Messages.TracksComposite_58+i );
				scal.addSelectionListener( new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						((Label)volumesLab.getChildren()[channel+1]).setText(Integer.toString(((Scale)e.getSource()).getSelection()));
						Player.getDefault().setChanVolume(channel, ((Scale)e.getSource()).getSelection());
						System.out.println( channel + " " + ((Scale)e.getSource()).getSelection()); //$NON-NLS-1$
					}

				} );
			}

			// solo all channels
			Button b = new Button(solosSynt, SWT.CHECK);
			b.setToolTipText( Messages.TracksComposite_29 );
			// Solo-all box: applies its flag to channels 0 to 15 and ticks row boxes 1 to 16.
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean s = ((Button)e.getSource()).getSelection();
					for ( int i=1; i<17; i++ ) {
						Player.getDefault().changeSoloSynt(i-1,s);
						((Button)solosSynt.getChildren()[i]).setSelection(s);
						System.out.println( "Synth solos " + s ); //$NON-NLS-1$
					}
				}
			});

			// synth solos
			for ( int i=1; i<17; i++ ) {
				// Per-channel solo passes only the channel, as the track rows do.
				final int channel = i-1;
				b = new Button(solosSynt, SWT.CHECK);
				b.setToolTipText( Messages.TracksComposite_41 + i);
				b.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						Player.getDefault().changeSoloSynt(channel);
						System.out.println( channel + " " + ((Button) e.getSource()).getSelection()); //$NON-NLS-1$
					}
				});
			}

			// synth mute
			b = new Button( offsSynt, SWT.CHECK);
			b.setToolTipText( Messages.TracksComposite_31 );
			// Mute-all box: applies its flag to channels 0 to 15 and ticks row boxes 1 to 16.
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean s = ((Button)e.getSource()).getSelection();
					for ( int i=1; i<17; i++ ) {
						Player.getDefault().changeMuteSynt(i-1,s);
						((Button)offsSynt.getChildren()[i]).setSelection(s);
						System.out.println( "Synthesizer mutes " + s ); //$NON-NLS-1$
					}
				}
			});

			for ( int i=1; i<17; i++ ) {
				// Per-channel mute for channel i-1, passing only the channel.
				final int channel = i-1;
				b = new Button(offsSynt, SWT.CHECK);
				b.setToolTipText( Messages.TracksComposite_43 + i );
				b.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						Player.getDefault().changeMuteSynt(channel);
						System.out.println( channel + " " + ((Button) e.getSource()).getSelection() ); //$NON-NLS-1$
					}
				});
			}
		}
		// Set only after every column is filled, so setVolumes and setPatches see complete child
		// lists.
		loaded = true;
		// Resizes this composite to its new contents.
		pack();
	}

	/**
	 * Creates a label in the shared font; returning it lets callers chain setLayoutData or
	 * addMouseListener.
	 */
	private Label createLabel(Composite parent, int style, String text, String tooltiptext) {
		Label lab = new Label(parent,	style);
		lab.setText( text );
		lab.setFont( font );
		lab.setToolTipText( tooltiptext );
		return lab;
	}

	// set volume scales and master volume from the synthesizer channel volumes
	public void setVolumes() {
		// Nothing to update while the grid is missing or being rebuilt.
		if ( ! loaded ) {
			return;
		}
		// Collects the highest row volume, which ends up on the master scale and label at index 0:
		// rows at 40, 90 and 70 show 90 there, and 0 if no row is updated.
		int max = 0;
		// The cast throws ClassCastException if the player's device is not a Synthesizer.
		Synthesizer device = (Synthesizer)Player.getDefault().device;
		// More than two tracks means rows follow the track list, as createTrackSyntList built
		// them. Otherwise rows are the 16 synthesizer channels.
		if ( Player.getDefault().tracks.size() > 2) {
			int chan = 0;
			int vol = 0;
			// Walks the row scales after the master at index 0, reading track i-1 for row i as the
			// grid was built.
			for ( int i=1; i<volumesSynt.getChildren().length; i++ ) {
				chan = Player.getDefault().tracks.get(i-1).getChannelNumber();
				// Rows whose track reports channel -1 stay unchanged and do not count toward the
				// master value.
				if ( chan != -1 ) {
					// Controller 7 is the MIDI channel volume, 0 to 127; dividing by 1.27 maps it
					// to the scale's 0 to 100, so 127 gives 100 and 64 gives 50 after truncation.
					vol = (int)(device.getChannels()[chan].getController(7)/1.27);
					((Scale)volumesSynt.getChildren()[i]).setSelection( vol );
					((Label)volumesLab.getChildren()[i]).setText( Integer.toString(vol) );
					max = Math.max(max, vol);
				}
			}

		} else {
			int vol = (int)(device.getChannels()[0].getController(7)/1.27);
			max = 0;
			// Row i+1 shows channel i, matching the 16 channel rows built for this case; the loop
			// covers every channel the synthesizer reports.
			for ( int i=0; i<device.getChannels().length; i++ ) {
				vol = (int)(device.getChannels()[i].getController(7)/1.27);
				((Scale)volumesSynt.getChildren()[i+1]).setSelection( vol );
				((Label)volumesLab.getChildren()[i+1]).setText( Integer.toString(vol) );
				max = Math.max(max, vol);
			}
		}
		((Scale)volumesSynt.getChildren()[0]).setSelection( max );
		((Label)volumesLab.getChildren()[0]).setText( Integer.toString(max) );
		System.out.println("SYNTHESIZER " + max); //$NON-NLS-1$
	}

	// select the patch combos from the synthesizer channel programs
	public void setPatches() {
		int patch = 0;
		if ( ! loaded ) {
			return;
		}
		Synthesizer device = (Synthesizer)Player.getDefault().device;
		// Runs only when the sequencer's sequence has more than one track.
		if ( Player.getDefault().sequencer.getSequence().getTracks().length > 1) {
			int chan = 0;
			// Child 0 of the patches column is the tempo scale, so combos start at child 1, combo
			// i belonging to track i-1.
			for ( int i=1; i<patches.getChildren().length; i++ ) {
				chan = Player.getDefault().tracks.get(i-1).getChannelNumber();
				if ( chan != -1 ) {
					// The channel's current program number is used directly as the combo item
					// index, and the tooltip shows InstrumentNames.getName for that program.
					patch = device.getChannels()[chan].getProgram();
					((Combo)patches.getChildren()[i]).select( patch );
					((Combo)patches.getChildren()[i]).setToolTipText(
							InstrumentNames.getName( patch ) );
				}
			}
		}
	}
}
