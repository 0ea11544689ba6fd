/*
 * Holds the user-visible strings of the views package as public static fields. Eclipse NLS fills
 * these fields from the messages properties bundle when the class is first loaded. Each field name
 * is a key: NLS copies the bundle value whose key equals the field name. Renaming a field without
 * renaming its key therefore leaves the field with NLS's missing-message text instead of the real
 * string. Callers read the fields directly; for example, ControlView takes its three expand item
 * captions from ControlView_1, ControlView_2 and ControlView_3.
 */
package com.evtetec.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved as messages.properties in the com/evtetec/views package. Locale variants such as
	 * messages_de.properties are chosen by NLS for the running locale, and the base file is used
	 * when no variant matches.
	 */
	private static final String BUNDLE_NAME = "com.evtetec.views.messages"; //$NON-NLS-1$

	/**
	 * Gaps in the numbering do not matter. A field only needs a key of the same name in the
	 * bundle, and bundle keys with no matching field are not loaded into any field.
	 */
	public static String ControlView_1;
	public static String ControlView_2;
	public static String ControlView_3;
	public static String ExplorerView_14;
	public static String ExplorerView_15;
	public static String ExplorerView_16;
	public static String ExplorerView_17;
	public static String ExplorerView_24;
	public static String ExplorerView_26;
	public static String ExplorerView_27;
	public static String ExplorerView_29;
	public static String ExplorerView_31;
	public static String ExplorerView_32;
	public static String ExplorerView_33;
	public static String ExplorerView_37;
	public static String ExplorerView_39;
	public static String ExplorerView_40;
	public static String ExplorerView_41;
	public static String ExplorerView_42;
	public static String ExplorerView_43;
	public static String ExplorerView_46;
	public static String ExplorerView_48;
	public static String ExplorerView_49;
	public static String ExplorerView_51;
	public static String ExplorerView_52;
	public static String ExplorerView_54;
	public static String ExplorerView_57;
	public static String ExplorerView_59;
	public static String ExplorerView_7;
	public static String ExplorerView_9;
	public static String NavigatorView_13;
	public static String NavigatorView_14;
	public static String NavigatorView_15;
	public static String NavigatorView_16;
	public static String NavigatorView_17;
	public static String NavigatorView_18;
	public static String NavigatorView_19;
	public static String NavigatorView_20;
	public static String NavigatorView_21;
	public static String NavigatorView_22;
	public static String NavigatorView_23;
	public static String NavigatorView_24;
	public static String NavigatorView_25;
	public static String NavigatorView_26;
	public static String NavigatorView_27;
	public static String NavigatorView_28;
	public static String NavigatorView_29;
	public static String NavigatorView_30;
	public static String NavigatorView_31;
	public static String NavigatorView_33;
	public static String NavigatorView_37;
	public static String NavigatorView_38;
	public static String NavigatorView_42;
	public static String NavigatorView_43;
	public static String NavigatorView_44;
	public static String NavigatorView_45;
	public static String NavigatorView_5;
	public static String NavigatorView_6;
	public static String NavigatorView_8;
	/**
	 * Groups follow the view that uses them, with the prefix naming that view. Adding a string
	 * means adding both a field here and a key with the same name in the bundle.
	 */
	public static String PlayListView_0;
	public static String PlayListView_10;
	public static String PlayListView_11;
	public static String PlayListView_12;
	public static String PlayListView_13;
	public static String PlayListView_14;
	public static String PlayListView_15;
	public static String PlayListView_17;
	public static String PlayListView_18;
	public static String PlayListView_19;
	public static String PlayListView_20;
	public static String PlayListView_21;
	public static String PlayListView_22;
	public static String PlayListView_23;
	public static String PlayListView_24;
	public static String PlayListView_25;
	public static String PlayListView_26;
	public static String PlayListView_27;
	public static String PlayListView_29;
	public static String PlayListView_30;
	public static String PlayListView_31;
	public static String PlayListView_32;
	public static String PlayListView_34;
	public static String PlayListView_35;
	public static String PlayListView_39;
	public static String PlayListView_40;
	public static String PlayListView_42;
	public static String PlayListView_48;
	public static String PlayListView_6;
	public static String PlayListView_7;
	public static String PlayListView_8;
	public static String PlayListView_9;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; all access goes through the static fields.
	 */
	private Messages() {
	}
}
