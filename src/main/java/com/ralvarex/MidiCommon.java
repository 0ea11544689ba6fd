package com.ralvarex;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

/**
 * Looks up the MIDI devices of the system.
 */
public class MidiCommon {

	/**
	 * Names of the devices that take MIDI out: synthesizers and output ports.
	 */
	public static String[] getOutputDevicesNames() {
		List<String> names = new ArrayList<String>();
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (isDevice(info, true))
				names.add(info.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The info of the named device that takes MIDI out (forOutput) or gives MIDI in, or null.
	 */
	public static MidiDevice.Info getMidiDeviceInfo(String name, boolean forOutput) {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (info.getName().equals(name) && isDevice(info, forOutput))
				return info;
		}
		return null;
	}

	public static MidiDevice.Info getFirstSynthesizer() {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			try {
				if (MidiSystem.getMidiDevice(info) instanceof Synthesizer)
					return info;
			} catch (MidiUnavailableException e) {
			}
		}
		return null;
	}

	private static boolean isDevice(MidiDevice.Info info, boolean forOutput) {
		try {
			MidiDevice device = MidiSystem.getMidiDevice(info);
			if (device instanceof Sequencer)
				return false;
			return (forOutput ? device.getMaxReceivers() : device.getMaxTransmitters()) != 0;
		} catch (MidiUnavailableException e) {
			return false;
		}
	}
}
