package com.evtetec;

/**
 * Icon locations and keys. $nl$ is resolved by FileLocator to a locale-specific folder.
 */
public interface IFileArrangerImages {

    // directory where icons is keept
    public static final String ICONS_PATH = "$nl$/icons/"; //$NON-NLS-1$
    
    // directory of object icons
    public static final String PATH_OBJECT = "$nl$/icons/obj16/"; //$NON-NLS-1$

    public static final String NAME_PREFIX = "com.evtetec."; //$NON-NLS-1$


    // icon file names, also used as registry keys
    public static final String IMG_HOME = "home.png"; //$NON-NLS-1$
    
    public static final String IMG_BOOKMARK = "bookmark.png"; //$NON-NLS-1$
    
    public static final String IMG_FTP = "ftp.png"; //$NON-NLS-1$

    public static final String IMG_PL = "pl.png"; //$NON-NLS-1$

    public static final String IMG_FLOPPY = "floppy.png"; //$NON-NLS-1$

    public static final String IMG_HDD = "hdd.png"; //$NON-NLS-1$

    public static final String IMG_CDROM = "cdrom.png"; //$NON-NLS-1$

}
