/*
 * Localized karaoke strings: the static block has NLS load the com.evtetec.karaoke.messages bundle
 * and set each public static String field from the key of the same name.
 */
package com.evtetec.karaoke;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evtetec.karaoke.messages"; //$NON-NLS-1$
	public static String Karaoke_0;
	public static String Karaoke_1;
	public static String Karaoke_77;
	public static String Karaoke_81;
	public static String Karaoke_83;
	public static String Karaoke_84;
	public static String KaraokePane_0;
	public static String KaraokePane_1;
	public static String Lyrics_9;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
