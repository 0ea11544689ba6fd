/*
 * Wraps one Java Sound sequencer, opened without its default synthesizer, and sends its output to
 * a chosen MIDI device while driving the workbench control view and a karaoke window from the
 * playback position. The constructor opens the sequencer and picks the output through setDevice.
 * open loads a file, starts it and schedules a 100 ms timer task that reports tick and microsecond
 * positions and ends loop passes at loopPos.stop. Channel mixing (volume, pan, program, solo,
 * mute) goes through the device's MidiChannel array, while track solo and mute go through the
 * sequencer. The meta-event listener and the timer both call stop and changePos, so loop, bigloop
 * and loopPos decide what happens at the end of a track or section.
 */
package com.evtetec.vfs;

import com.ralvarex.MidiCommon;
import com.ralvarex.TrackPro;
import com.evtetec.Activator;
import com.evtetec.composits.PlayerComposite;
import com.evtetec.karaoke.Karaoke;
import com.evtetec.karaoke.Lyrics;
import com.evtetec.views.ControlView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The MIDI Player
 * 
 */
@SuppressWarnings("restriction")
public class Player {
    /**
     * Shared instance built when the class loads; its constructor opens the sequencer and the
     * output device.
     */
    private static final Player INSTANCE = new Player();
    public static Player getDefault() {
        return INSTANCE;
    }
    /**
     * Static cache of the control view; while it is still null the lookup is retried on every
     * getControl call.
     */
    private static ControlView controlView;
    /**
     * Obtained with getSequencer(false), so it has no link to the default synthesizer and its only
     * output is the transmitter wired to receiver in setDevice.
     */
    public Sequencer sequencer;
    /**
     * Current output device; most mixer methods check that it is a Synthesizer before casting it.
     */
    public MidiDevice device;
    /**
     * Receiver of device that the sequencer's transmitter feeds.
     */
    private Receiver receiver;
    /**
     * Runs the position task made in open; it is cancelled before each new file and in dispose.
     */
    private Timer timer;
    public boolean lyric = true;
    /**
     * When true, stop rewinds to loopPos.start without halting, the end-of-track listener restarts
     * the sequencer, and the timer task calls stop once the position reaches loopPos.stop.
     */
    public boolean loop;
    /**
     * Read by stop only when loop is false: after stopping, the player composite's nextPlay is
     * called.
     */
    public boolean bigloop;
    /**
     * Made on the first open and reused for later files.
     */
    public Karaoke karaoke;
    /**
     * Rebuilt by getTrackInfo and holds only tracks whose channel number is not -1.
     */
    public java.util.List<TrackPro> tracks;

    //Loop point
    public PlayerComposite.Poses loopPos = null;

    /**
     * Finds the view in the active workbench page; any Throwable, such as having no active window,
     * is swallowed and null is returned for this call.
     */
    public ControlView getControl() {
        if (controlView == null) {
            try {
                controlView = (ControlView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                        .getActivePage().findView(ControlView.ID);
            } catch (Throwable e) {
            }
        }
        return controlView;
    }

    /**
     * Count of tracks soloed through changeSoloTrack(int); while it is above zero the lyrics track
     * is soloed as well. getTrackInfo and changeTextSolo reset it to zero.
     */
    private int solos;

    /**
     * Internal constructor
     *
     */
    public Player() {
        // A MidiUnavailableException is only printed, leaving the fields set as far as the steps
        // got.
        try {
            sequencer = MidiSystem.getSequencer(false);
            // The listener runs on the sequencer's event thread for each meta message that is
            // played.
            sequencer.addMetaEventListener(new MetaEventListener() {
                public void meta(MetaMessage metaMessage) {
                    int type = metaMessage.getType();
                    //end of track
                    if (type == 47) {
                        // Type 47 is the standard end-of-track event, where the sequencer has
                        // halted by itself; stop() then either rewinds the loop, which plays on
                        // from its start, or stops playback.
                        stop();
                        if (loop) sequencer.start();
                    }
                    // Types 1 and 5 are the standard MIDI text and lyric meta events; the current
                    // tick divided by 10 indexes the symbol frame table, so tick 1234 selects
                    // frame 123.
                    if (type == 1 || type == 5) {
                        getControl().updateText(
                                Lyrics.getSymbolFrames()
                                        [(int) (sequencer.getTickPosition() / 10)]);
                    }
                }
            });
            // The sequencer is opened here, and setDevice below then attaches one of its
            // transmitters to the chosen device.
            sequencer.open();

            // Prefers the device named in the plugin properties; when no match comes back (null),
            // the first synthesizer is used.
            MidiDevice.Info deviceInfo = MidiCommon.getMidiDeviceInfo(
                    Activator.getDefault().properties.deviceMIDI,
                    true);
            if (deviceInfo == null) {
                deviceInfo = MidiCommon.getFirstSynthesizer();
            }
            setDevice(deviceInfo);

        } catch (MidiUnavailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Release resources
     *
     */
    public void dispose() {
        // Cancels the position task first, so it no longer reads the sequencer while it is being
        // closed.
        if (timer != null) {
            timer.cancel();
        }

        if (karaoke != null) {
            karaoke.dispose();
        }
        sequencer.stop();

        if (sequencer.isOpen()) {
            sequencer.close();
        }

        // The output device is closed last, after the sequencer whose transmitter feeds it.
        if (isDeviceOpen()) {
            device.close();
        }
    }

    /**
     * Check if MIDI out device available
     *
     * @return <code>true</code> if MIDI device is available
     */
    public boolean isDeviceOpen() {
        if ((device != null) && device.isOpen()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if MIDI out device is synthesizer
     *
     * @return <code>true</code> if MIDI device is synthesizer
     */
    public boolean isDeviceSynthesizer() {
        if ((device != null) && (device instanceof Synthesizer)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get current out device name
     *
     * @return MIDI device name
     */
    public String getDeviceName() {
        // Returns an empty name when no device is set.
        return (device != null) ? device.getDeviceInfo().getName() : "";
    }

    /**
     * Set current MIDI out device
     *
     * @param deviceInfo current device info
     */
    public void setDevice(MidiDevice.Info deviceInfo) {
        // Info objects are compared by reference; choosing the current device again returns at
        // once and keeps its open state and connections.
        if ((device != null) && (device.getDeviceInfo() == deviceInfo)) {
            return; //do not reopen device
        }
        try {
            if (isDeviceSynthesizer() && device.isOpen()) {
                device.close();
            }

            // Other open outputs are closed too, except a Sequencer device, which stays open.
            if ((device != null) && device.isOpen() && !(device instanceof Sequencer)) {
                device.close();
            }
            device = MidiSystem.getMidiDevice(deviceInfo);
            receiver = device.getReceiver();
            // getTransmitter makes a new transmitter, so the open ones are closed.
            for (Transmitter transmitter : sequencer.getTransmitters()) {
                transmitter.close(); //close previous device
            }
            // A fresh transmitter is linked, so sequencer output reaches only the new device's
            // receiver.
            sequencer.getTransmitter().setReceiver(receiver);
            device.open();
            // Refreshes the volume and patch controls from the new device when it is a
            // synthesizer.
            updateVolumes();
        } catch (MidiUnavailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MIDI file. Also parse file for lyrics search
     *
     * @param filename file path to MIDI file
     */
    public void open(String filename) {
        // Stops the previous file's position task before the sequence is replaced.
        if (timer != null) {
            timer.cancel();
        }
        try {
            if (sequencer.isRunning()) {
                sequencer.stop();
            }
            // Solo and mute flags are cleared while the old sequence is still set, since
            // clearTracks walks its tracks; clearChannels resets the synthesizer channels.
            clearTracks();
            clearChannels();
            File f = new File(filename);
            sequencer.setSequence(MidiSystem.getSequence(f));
            // Playback starts before the karaoke window and controls are set up; when the perm
            // property is false, start shows an error dialog instead.
            start();
            // The karaoke window is made once; setSong below loads each new sequence into it.
            if (karaoke == null) {
                karaoke = new Karaoke(getDefault().sequencer);
            }

            //Karaoke Window thread
            TimerTask task = new TimerTask() {
                public void run() {
                    // Runs on the Timer's own thread, not the SWT UI thread, and acts only while
                    // the sequencer is playing.
                    if (sequencer.isRunning()) {
                        karaoke.pulse(sequencer.getTickPosition());
                        long pos = sequencer.getMicrosecondPosition();
                        // The microsecond position is narrowed to int, which holds values up to
                        // 2,147,483,647 µs, about 35.8 minutes.
                        getControl().updatePosition((int) pos);
                        // In loop mode stop only rewinds to loopPos.start, so the section plays
                        // again on the following ticks.
                        if (loop && (pos >= loopPos.stop)) {
                            stop();
                        }
                    }
                }
            };

            timer = new Timer();
            //execute karaoke window thread every 100 mls
            timer.schedule(task, 100, 100);
            try {
                // The window is shown only when setSong reports success, lyrics were found and
                // showKaraoke is set; an exception here is printed and the rest of open still
                // runs.
                karaoke.setVisible(karaoke.setSong(getDefault().sequencer.getSequence(),
                        Str.getFileName(filename))
                        && Lyrics.islyric && Activator.getDefault().properties.showKaraoke);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rebuilds the track list for the new sequence before the lyric text and the tempo
            // scale are filled in.
            updateControls();
            getControl().textComposite.lyricText.setText(Lyrics.getText());
            //temp scale
            getControl().tracksComposite.temposcale.setSelection(
                    (int) (sequencer.getTempoFactor() * 100));
            // A tempo factor of 1.0 shows as 100 on the scale and in the tooltip; 0.85 shows as
            // 85.
            getControl().tracksComposite.temposcale.setToolTipText(Messages.Player_1 + (int) (sequencer.getTempoFactor() * 100) + "%"); //$NON-NLS-1$

            //write to bookmarx file list
            Activator.getDefault().navigator.changeFileListsList(filename);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update VUMeters and volume scales
     *
     */
    public void updateVolumes() {
        // Does nothing without a control view or when the output is not a synthesizer.
        if (getControl() != null) {
            if (isDeviceSynthesizer()) {
                getControl().tracksComposite.setVolumes();
                getControl().tracksComposite.setPatches();
            }
        }
    }

    /**
     * Update channel patches
     *
     */
    public void updatePatches() {
        if (getControl() != null) {
            if (isDeviceSynthesizer()) {
                getControl().tracksComposite.setPatches();
            }
        }
    }

    /**
     * Get track info use TrackPro class to allow store additianl info
     * CHECK
     * 
     */
    public void getTrackInfo() {
        TrackPro trackTMP;
        // Wraps each sequence track in a TrackPro along with its index i; because tracks with
        // channel -1 are skipped, a position in tracks can differ from the sequencer track number
        // it holds.
        int count = sequencer.getSequence().getTracks().length;
        this.tracks = new ArrayList<TrackPro>();
        for (int i = 0; i < count; i++) {
            trackTMP = new TrackPro(sequencer.getSequence().getTracks()[i], i);
            if (trackTMP.getChannelNumber() != -1) {
                tracks.add(trackTMP);
            }
        }
        // A new track list starts with no solos counted by changeSoloTrack.
        solos = 0;
    }

    /**
     * Update side controls with sequence info and volume scales
     * 
     */
    private void updateControls() {
        if (getControl() == null) {
            return;
        }
        // The track list is rebuilt only when a sequence is loaded; volumes and patches are
        // refreshed either way.
        if (sequencer.isOpen() && (sequencer.getSequence() != null)) {
            getTrackInfo();
            getControl().createTrackList(tracks.size());
        }
        updateVolumes();
        updatePatches();
    }

    /**
     * Change position for "Play" by position slider
     * CHECK
     *
     * @param pos seek position
     */
    public void changePos(long pos) {
        if (isDeviceSynthesizer()) { //trick to stop "hanging" notes when change seek pos
            try {
                MidiChannel[] channels = ((Synthesizer) device).getChannels();
                for (int i = 0; i < channels.length; i++) {
                    channels[i].allNotesOff();
                    channels[i].allSoundOff();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // pos is in microseconds, the same unit the timer task passes to updatePosition.
        sequencer.setMicrosecondPosition(pos);
        getControl().updatePosition((int) pos);
        // With lyrics present, the text display and karaoke move to the new tick at once instead
        // of waiting for the next meta event or timer pulse.
        if (Lyrics.islyric) {
            getControl().updateText(
                    Lyrics.getSymbolFrames()
                            [(int) (sequencer.getTickPosition() / 10)]);
            karaoke.seek(sequencer.getTickPosition());
        }
    }

    /**
     * Clear solos and mute tracks
     * 
     */
    private void clearTracks() {
        // With no sequence loaded there are no track flags to reset.
        if (sequencer.getSequence() != null) {
            for (int i = 0; i < sequencer.getSequence().getTracks().length; i++) {
                sequencer.setTrackSolo(i, false);
                sequencer.setTrackMute(i, false);
            }
        } else {
            return;
        }
    }

    /**
     * Clear solos and mute channels
     * 
     */
    public void clearChannels() {
        // Only synthesizer channels have solo and mute here; other devices are left as they are.
        if (isDeviceSynthesizer()) {
            try {
                MidiChannel[] channels = ((Synthesizer) device).getChannels();
                for (int i = 0; i < channels.length; i++) {
                    channels[i].setSolo(false);
                    channels[i].setMute(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set total output volume for all channels
     *
     * @param value volume value
     */
    public void setVolume(int value) {
        if (isDeviceSynthesizer()) {
            try {
                // Scales a 0–100 percentage to the 0–127 MIDI range, so 50 becomes 63; controller
                // 7 is channel volume and is set on every channel.
                value = (int) (value * 1.27);
                MidiChannel[] channels = ((Synthesizer) device).getChannels();
                for (int i = 0; i < channels.length; i++) {
                    channels[i].controlChange(7, value);
                }
                System.out.println("Master volum " + value); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get channels array
     *
     */
    public MidiChannel[] getChannels() {
        // Returns null when the output is not a synthesizer.
        if (isDeviceSynthesizer()) {
            return ((Synthesizer) device).getChannels();
        }
        return null;
    }

    /**
     * Set volume for only one channel
     *
     * @param chan channel number
     * @param value volume value
     */
    public void setChanVolume(int chan, int value) {
        if (isDeviceSynthesizer()) {
            try {
                // Same 0–100 to 0–127 scaling as setVolume, for one channel; an index out of range
                // is caught and printed.
                value = (int) (value * 1.27);
                ((Synthesizer) device).getChannels()[chan].controlChange(7, value);
                System.out.println("Volum chan " + chan + " - " + value
                        + " sys - " + ((Synthesizer) device).getChannels()[chan].getController(7));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Change program of channel
     *
     * @param chan channel number
     * @param bank bank number
     * @param program program number
     */
    public void changeProgram(int chan, int bank, int program) {
        // Notes on the channel are silenced before the program change, so sounding notes end
        // before the new instrument applies.
        if (isDeviceSynthesizer()) {
            try {
                ((Synthesizer) device).getChannels()[chan].allNotesOff();
                ((Synthesizer) device).getChannels()[chan].allSoundOff();
                ((Synthesizer) device).getChannels()[chan].programChange(bank, program);
                System.out.println("New program "
                        + ((Synthesizer) device).getChannels()[chan].getProgram() + " bank "
                        + bank);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get channel program
     *
     * @param chan channel number
     */
    public int getProgram(int chan) {
        if (isDeviceSynthesizer()) {
            // Returns -1 when the output has no synthesizer channels to query.
            return ((Synthesizer) device).getChannels()[chan].getProgram();
        }
        return -1;
    }

    /**
     * Change solo for synth channel
     *
     * @param chan track/channel num
     */
    public void changeSoloSynt(int chan) {
        if (isDeviceSynthesizer()) {
            try {
                MidiChannel[] channels = ((Synthesizer) device).getChannels();
                // Toggles the channel's current solo flag.
                channels[chan].setSolo(!channels[chan].getSolo());
                System.out.println("Changed chan " + chan); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Change solo for synth channel
     *
     * @param chan track/channel num
     */
    public void changeSoloSynt(int chan, boolean solo) {
        if (isDeviceSynthesizer()) {
            try {
                MidiChannel[] channels = ((Synthesizer) device).getChannels();
                channels[chan].setSolo(solo);
                System.out.println("Changed chan " + chan + " " + solo); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Change mute for synth channel
     *
     * @param chan channel num
     */
    public void changeMuteSynt(int chan) {
        if (isDeviceSynthesizer()) {
            try {
                MidiChannel[] channels = ((Synthesizer) device).getChannels();
                // Toggles the channel's current mute flag.
                channels[chan].setMute(!channels[chan].getMute());
                System.out.println("Muted chan " + chan); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Change mute for synth channel
     *
     * @param chan channel num
     */
    public void changeMuteSynt(int chan, boolean mute) {
        if (isDeviceSynthesizer()) {
            try {
                MidiChannel[] channels = ((Synthesizer) device).getChannels();
                channels[chan].setMute(mute);
                System.out.println("Muted chan " + chan + " " + mute); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Change solo for sequence track
     *
     * @param track track num
     */
    public void changeSoloTrack(int track) {
        boolean solo;
        if (sequencer.isOpen()) {
            try {
                // Toggles the track's solo and keeps solos as a count of soloed tracks: the first
                // solo also solos the lyrics track, and removing the last one releases it. Soloing
                // tracks 2 and 3 gives solos 2, and unsoloing both brings it back to 0 and unsolos
                // Lyrics.wordsTrackNumber.
                solo = sequencer.getTrackSolo(track);
                sequencer.setTrackSolo(track, !solo);
                if (solo) {
                    solos--;
                    if (solos == 0) {
                        sequencer.setTrackSolo(Lyrics.wordsTrackNumber, false);
                    }
                } else {
                    if (solos == 0) {
                        sequencer.setTrackSolo(Lyrics.wordsTrackNumber, true);
                    }
                    solos++;
                }
                System.out.println("Soled track " + track); //$NON-NLS-1$
                System.out.println("Lyrics.wordsTrackNumber Mute - "
                        + sequencer.getTrackSolo(Lyrics.wordsTrackNumber)); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set solo for sequence track
     *
     * @param track track num
     */
    public void changeSoloTrack(int track, boolean solo) {
        if (sequencer.isOpen()) {
            try {
                // Sets the flag directly, without touching solos or the lyrics track.
                sequencer.setTrackSolo(track, solo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Change solo for lyrics track
     *
     * @param solo solo state
     */
    public void changeTextSolo(boolean solo) {
        if (sequencer.isOpen()) {
            try {
                // Either way the count of track solos restarts at zero.
                if (solo) {
                    sequencer.setTrackSolo(Lyrics.wordsTrackNumber, true);
                    solos = 0;
                } else {
                    sequencer.setTrackSolo(Lyrics.wordsTrackNumber, false);
                    solos = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Change mute for sequence track
     *
     * @param track track num
     */
    public void changeMuteTrack(int track) {
        if (sequencer.isOpen()) {
            try {
                // Toggles the track's current mute flag in the sequencer.
                sequencer.setTrackMute(track, !sequencer.getTrackMute(track));
                System.out.println("Muted track " + track); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set mute for only sequence track
     *
     * @param track track num
     */
    public void changeMuteTrack(int track, boolean mute) {
        if (sequencer.isOpen()) {
            try {
                sequencer.setTrackMute(track, mute);
                System.out.println("Muted track " + track + " " + mute); //$NON-NLS-1$
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set balance 0-64-100 usual 0-50-100
     *
     * @param value ballance value
     */
    public void setBalance(int value) {
        try {
            // Controller 10 is pan; 0–100 is scaled to 0–127, so 50 gives 63 and 100 gives 127. On
            // a non-synthesizer device the cast throws ClassCastException, which is caught and
            // printed.
            value = (int) (value * 1.27);
            MidiChannel[] channels = ((Synthesizer) device).getChannels();
            for (int i = 0; i < channels.length; i++) {
                channels[i].controlChange(10, value);
            }
            System.out.println("Set balance " + value); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Increment master volume by 2% from current value
     *
     */
    public void incVolume() {
        // Acts only when the output device is a Synthesizer.
        if (isDeviceSynthesizer() && device.isOpen()) {
            // Reads the level back from channel 0, and both conversions truncate: volume 50 is
            // sent as 63, read back as 49, and the next step gives 51.
            int volume = getVolume();
            // Values above 98 are clamped to 100, so the result stays within 0–100.
            if (volume > 98) {
                volume = 100;
            } else {
                volume += 2;
            }
            setVolume(volume);
        }
        // The controls are refreshed even when no change was made.
        updateVolumes();
    }

    /**
     * Decrement master volume by 2% from current value
     *
     */
    public void decVolume() {
        if (isDeviceSynthesizer() && device.isOpen()) {
            int volume = getVolume();
            // Values below 2 are clamped to 0.
            if (volume < 2) {
                volume = 0;
            } else {
                volume -= 2;
            }
            setVolume(volume);
        }
        updateVolumes();
    }

    /**
     * Get master volume
     *
     */
    public int getVolume() {
        // Channel 0's volume stands for the master level, converted back from 0–127 to 0–100 with
        // truncation, so 127 gives 100.
        if (isDeviceSynthesizer() && device.isOpen()) {
            return
                    (int) (((Synthesizer) device).getChannels()[0].getController(7) / 1.27);
        } else {
            return 0;
        }
    }

    /**
     * Play sequence
     *
     */
    public void start() {
        // Playback needs the perm property; otherwise an error dialog opens on the first shell of
        // the current display, and Display.getCurrent() is null off the SWT UI thread, so this
        // path expects to run on that thread.
        if (Activator.getDefault().properties.perm) {
            sequencer.start();
        } else {
            MessageDialog.openError(Display.getCurrent().getShells()[0],
                    Messages.Player_23, Messages.Player_24); //$NON-NLS-1$ //$NON-NLS-2$
        }
        System.out.println("Player started"); //$NON-NLS-1$
    }

    /**
     * Stop sequence playing
     * CHECK
     */
    public void stop() {
        // In loop mode only the position goes back to the loop start and playing goes on;
        // otherwise the sequencer halts, rewinds to loopPos.start and, with bigloop, asks the
        // player composite for nextPlay.
        if (loop) {
            changePos(loopPos.start);
        } else {
            sequencer.stop();
            changePos(loopPos.start);
            System.out.println("Player stoped"); //$NON-NLS-1$
            if (bigloop) {
                getControl().playerComposite.nextPlay();
            }
        }
    }

    /**
     * Pause playing sequence
     * CHECK
     */
    public void pause() {
        // Stopping keeps the sequencer's position, so the next call resumes from there through
        // start, and the perm check applies to resuming too.
        if (sequencer.isRunning()) {
            sequencer.stop();
        } else {
            start();
        }
    }

    /**
     * Convert ticks to time
     * CHECK
     */
    public long tickToTime(long tick) {
        // 6E07 is microseconds per minute: ticks over resolution give beats, and beats times
        // 60,000,000 over BPM give microseconds. For example, 960 ticks at resolution 480 and 120
        // BPM give 1,000,000 µs. The current tempo is applied to the whole span.
        return (long) (tick * 6E07 / sequencer.getSequence().
            getResolution() / sequencer.getTempoInBPM());
    }

    /**
     * Convert time to ticks
     * CHECK
     */
    public long timeToTick(long time) {
        // Inverse of tickToTime: 1,000,000 µs at resolution 480 and 120 BPM gives 960 ticks.
        return (long) (time * sequencer.getSequence().getResolution()
            * sequencer.getTempoInBPM() / 6E07);
    }
}
