package com.ralvarex;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
*
* extracts some extra information
 * about a <code>Track</code>, such as its name, the beginning and ending
 * position of its music and the range of notes it contains.
 * 
*/
public class TrackPro
{
	private Track track;
	int number;
	private String name;
	private long start;	// first note's tick count
	private long end;		// end of track tick count
	int lowNote;		// lowest note used
	int highNote;		// Highest note used
	int channel;

	public TrackPro(Track nt, int n)
	{
		setTrack(nt, n);
	}
	public void setTrack(Track nt, int n)
	{
		track = nt;
		number = n;
		name = "";
		// Tick length of the whole track.
		end = track.ticks();
		start = -1;
		// Sentinels stay when the track has no NOTE_ON, leaving lowNote above highNote.
		lowNote = Integer.MAX_VALUE;
		highNote = Integer.MIN_VALUE;
		channel = -1;
		
		// Go through the messages once and look for track name (metamessage 3), 
		// notes (short messages 0x90), and midi channel (last channel message's low 4 bits)
		for (int i = 0; i < nt.size();i++)
		{
			MidiEvent me = nt.get(i);
			MidiMessage mm = me.getMessage();
			if (mm instanceof MetaMessage)	// check if meta message contains track name (type 3)
			{
				MetaMessage mem = (MetaMessage)mm;
				if (mem.getType() == 3)
				{
						// Decoded with the platform default charset. A later name event replaces
						// an earlier one.
						name = new String(mem.getData());
				}
			}			
			if (mm instanceof ShortMessage) // get starting time, lowest and highest notes
			{
				ShortMessage sm = (ShortMessage)mm;
				int sn = sm.getStatus();
				if ((sn & 240) < 240) // check the status byte: channel messages only
				{
					channel = sm.getChannel();
					
					
					if (sm.getCommand() == ShortMessage.NOTE_ON)
					{
						if (start == -1)
						{
							// Only the first NOTE_ON in event order sets start, and it stays -1 if
							// there are no notes. A NOTE_ON with velocity 0 also counts here.
							start = nt.get(i).getTick();
						}
						int x = sm.getData1();
						lowNote = Math.min(x, lowNote);
						highNote = Math.max(x, highNote);
						
					}
				}
			}
		}
		
		
	}
	public Track getTrack() {return track;}		
	public int getNumber() {return number;}
	public String getName() {return name;}
	public int getChannelNumber() {return channel;}
	/**
	 * "-" means the track holds no short message.
	 */
	public String getChannelTextNumber() {return (channel == -1) ? "-" : Integer.toString(channel) ;} 
	public long getStart() {return start;}
	public long getEnd() {return end;}
	
}
