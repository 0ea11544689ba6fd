/*
 * Gives the player and tracks panes their texts as static String fields, which the platform's NLS
 * class fills once, when the class loads, from the messages properties bundle of this package.
 */
package com.evtetec.composits;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the player and tracks panes; each field is filled from the key of the same name.
 */
public class Messages extends NLS {
	/**
	 * The bundle's base name, which NLS resolves to messages.properties in this package plus any
	 * locale files beside it.
	 */
	private static final String BUNDLE_NAME = "com.evtetec.composits.messages"; //$NON-NLS-1$
	/**
	 * The numbers in the field names need not run in order; only the key names must match.
	 */
	public static String PlayerComposite_2;
	public static String PlayerComposite_4;
	public static String PlayerComposite_7;
	public static String PlayerComposite_11;
	public static String PlayerComposite_13;
	public static String PlayerComposite_16;
	public static String PlayerComposite_17;
	public static String PlayerComposite_19;
	public static String PlayerComposite_21;
	public static String PlayerComposite_23;
	public static String PlayerComposite_25;
	public static String PlayerComposite_27;
	public static String PlayerComposite_28;
	public static String PlayerComposite_30;
	public static String PlayerComposite_32;
	public static String PlayerComposite_33;
	public static String PlayerComposite_35;
	public static String PlayerComposite_37;
	public static String PlayerComposite_38;
	public static String PlayerComposite_40;
	public static String PlayerComposite_41;
	public static String TracksComposite_1;
	public static String TracksComposite_2;
	public static String TracksComposite_3;
	public static String TracksComposite_4;
	public static String TracksComposite_5;
	public static String TracksComposite_7;
	public static String TracksComposite_10;
	public static String TracksComposite_11;
	public static String TracksComposite_12;
	public static String TracksComposite_13;
	public static String TracksComposite_14;
	public static String TracksComposite_16;
	public static String TracksComposite_19;
	public static String TracksComposite_20;
	public static String TracksComposite_21;
	public static String TracksComposite_26;
	public static String TracksComposite_28;
	public static String TracksComposite_29;
	public static String TracksComposite_31;
	public static String TracksComposite_33;
	public static String TracksComposite_35;
	public static String TracksComposite_37;
	public static String TracksComposite_38;
	public static String TracksComposite_41;
	public static String TracksComposite_43;
	public static String TracksComposite_46;
	public static String TracksComposite_47;
	public static String TracksComposite_48;
	public static String TracksComposite_50;
	public static String TracksComposite_51;
	public static String TracksComposite_58;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never made; only its static fields are used.
	 */
	private Messages() {
	}
}
