/*
 * Holds localized strings: when the class loads, NLS fills each public static String field from
 * the bundle entry whose key matches that field's name.
 */
package com.norledor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.norledor.messages"; //$NON-NLS-1$
	public static String VfsExplorerComposite_2;
	public static String VfsExplorerComposite_4;
	public static String VfsExplorerComposite_5;
	public static String VfsExplorerComposite_7;
	public static String VfsExplorerComposite_8;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is only used through its static fields.
	 */
	private Messages() {
	}

}
