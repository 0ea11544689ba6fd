/*
 * Keeps the application's icons in a static JFace ImageRegistry plus a parallel map of
 * descriptors. Both are built lazily on first access by declaring each bundle icon under its file
 * name as the key. Instance lookups from ISharedImages are served from this static state. dispose
 * releases the images and clears both, so the next access rebuilds them.
 */
package com.evtetec;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;

public class FileArrangerImages implements ISharedImages {

    /**
     * Holds every declared descriptor, shared or not. It is null until first use and again after
     * dispose.
     */
    private static Map<String, ImageDescriptor> descriptors;

    private static ImageRegistry imageRegistry;

    /**
     * Resolves the bundle-relative path with FileLocator, which substitutes the $nl$ segment for
     * the current locale. For example, key home.png is declared with path
     * $nl$/icons/obj16/home.png.
     */
    private static final void declareImage(String key, String path, boolean shared) {
        URL url = FileLocator.find(Activator.getDefault().getBundle(), new Path(path), null);
        ImageDescriptor desc = ImageDescriptor.createFromURL(url);
        declareImage(key, desc, shared);
    }

    public static void declareImage(String symbolicName, ImageDescriptor descriptor, boolean shared) {
        getDescriptors().put(symbolicName, descriptor);

        // Only shared images go into the registry, which creates each image on first get and owns
        // it until dispose. Unshared ones are reachable only as descriptors.
        if (shared)
            getImageRegistry().put(symbolicName, descriptor);
    }

    private static Map<String, ImageDescriptor> getDescriptors() {
        if (descriptors == null)
            initializeImageRegistry();
        return descriptors;
    }

    public static ImageRegistry getImageRegistry() {
        if (imageRegistry == null)
            initializeImageRegistry();
        return imageRegistry;
    }

    /**
     * Both fields are assigned before declareImages runs, because declareImage calls
     * getDescriptors and getImageRegistry, and with null fields those would re-enter this method.
     */
    private static void initializeImageRegistry() {
        imageRegistry = new ImageRegistry();
        descriptors = new HashMap<String, ImageDescriptor>();
        declareImages();
    }

    public static void dispose() {
        if (imageRegistry != null) {
            imageRegistry.dispose();
            imageRegistry = null;
        }
        descriptors = null;
    }

    /**
     * Looks the key up in the registry first. On a miss it asks Activator for a descriptor, caches
     * it in the registry under the same key and returns the created image. When Activator has
     * none, it returns whatever the registry holds under IMG_OBJ_ELEMENTS.
     */
    public Image getImage(String symbolicName) {
        Image image = getImageRegistry().get(symbolicName);
        if (image == null) {
            ImageDescriptor imageDescriptor = Activator.getImageDescriptor(symbolicName);
            if (imageDescriptor == null)
                image = getImageRegistry().get("IMG_OBJ_ELEMENTS");
            else {
                getImageRegistry().put(symbolicName, imageDescriptor);
                image = getImageRegistry().get(symbolicName);
            }
        }
        return image;
    }

    /**
     * Reads only the descriptor map, so a key that getImage added to the registry is not found
     * here.
     */
    public ImageDescriptor getImageDescriptor(String symbolicName) {
        return getDescriptors().get(symbolicName);
    }

    private static final void declareImages() {
        declareImage(
                IFileArrangerImages.IMG_HOME,
                IFileArrangerImages.PATH_OBJECT + IFileArrangerImages.IMG_HOME, true);
        declareImage(
                IFileArrangerImages.IMG_BOOKMARK,
                IFileArrangerImages.PATH_OBJECT + IFileArrangerImages.IMG_BOOKMARK, true);
        declareImage(
                IFileArrangerImages.IMG_FTP,
                IFileArrangerImages.PATH_OBJECT + IFileArrangerImages.IMG_FTP, true);
        declareImage(
                IFileArrangerImages.IMG_PL,
                IFileArrangerImages.PATH_OBJECT + IFileArrangerImages.IMG_PL, true);
        declareImage(
                IFileArrangerImages.IMG_FLOPPY,
                IFileArrangerImages.PATH_OBJECT + IFileArrangerImages.IMG_FLOPPY, true);
        declareImage(
                IFileArrangerImages.IMG_HDD,
                IFileArrangerImages.PATH_OBJECT + IFileArrangerImages.IMG_HDD, true);
        declareImage(
                IFileArrangerImages.IMG_CDROM,
                IFileArrangerImages.PATH_OBJECT + IFileArrangerImages.IMG_CDROM, true);
    }
}
