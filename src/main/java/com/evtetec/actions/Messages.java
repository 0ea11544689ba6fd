/*
 * Loads the Action_0 and Action_1 strings from this package's messages bundle through NLS when the
 * class loads.
 */
package com.evtetec.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.evtetec.actions.messages"; //$NON-NLS-1$

    private Messages() {
        // do not instantiate
    }

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Title of the error dialog, while Action_1 begins its message.
     */
    public static String Action_0;

    public static String Action_1;
}
