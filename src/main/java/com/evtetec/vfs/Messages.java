/*
 * Localized strings for this package: the static block has NLS load the com.evtetec.vfs.messages
 * bundle and set each public static String field to the value of the key with its name.
 */
package com.evtetec.vfs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Bundle base name, resolved as a properties file in the com.evtetec.vfs package.
	 */
	private static final String BUNDLE_NAME = "com.evtetec.vfs.messages"; //$NON-NLS-1$
	public static String Player_1;
	public static String Player_23;
	public static String Player_24;
	public static String PlsTableContentProvider_0;
	public static String PlsTableContentProvider_1;
	public static String PlsTableContentProvider_10;
	public static String PlsTableContentProvider_11;
	public static String PlsTableContentProvider_13;
	public static String PlsTableContentProvider_15;
	public static String PlsTableContentProvider_2;
	public static String PlsTableContentProvider_3;
	public static String PlsTableContentProvider_4;
	public static String PlsTableContentProvider_6;
	public static String PlsTableContentProvider_8;
	public static String Str_0;
	public static String VfsTableContentProvider_2;
	public static String VfsTableContentProvider_3;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, as the class only holds static fields.
	 */
	private Messages() {
	}
}
