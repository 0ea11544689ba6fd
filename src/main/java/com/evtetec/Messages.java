/*
 * Holds the translated user interface strings. The static block has NLS fill each public static
 * String field from the properties entry whose key equals the field name. Callers then read fields
 * such as Messages.ApplicationWorkbenchWindowAdvisor_0 as plain text.
 */
package com.evtetec;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("all")
public class Messages extends NLS {

    /**
     * Base name of the bundle, resolved to com/evtetec/messages.properties and its locale
     * variants.
     */
    private static final String BUNDLE_NAME = "com.evtetec.messages"; //$NON-NLS-1$

    /**
     * Each field name must match a key in the properties file exactly, so renaming a field without
     * also renaming its key loses that text.
     */
    public static String ApplicationActionBarAdvisor_10;

    public static String ApplicationActionBarAdvisor_11;

    public static String ApplicationActionBarAdvisor_12;

    public static String ApplicationActionBarAdvisor_13;

    public static String ApplicationActionBarAdvisor_14;

    public static String ApplicationActionBarAdvisor_15;

    public static String ApplicationActionBarAdvisor_19;

    public static String ApplicationActionBarAdvisor_25;

    public static String ApplicationActionBarAdvisor_26;

    public static String ApplicationActionBarAdvisor_27;

    public static String ApplicationActionBarAdvisor_28;

    public static String ApplicationActionBarAdvisor_29;

    public static String ApplicationActionBarAdvisor_4;

    public static String ApplicationActionBarAdvisor_5;

    public static String ApplicationActionBarAdvisor_6;

    public static String ApplicationActionBarAdvisor_7;

    public static String ApplicationActionBarAdvisor_8;

    public static String ApplicationActionBarAdvisor_9;

    public static String ApplicationWorkbenchWindowAdvisor_0;

    public static String EvtetecProperties_0;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor keeps the class from being instantiated, because it serves only as a
     * holder of static strings.
     */
    private Messages() {
    }
}
