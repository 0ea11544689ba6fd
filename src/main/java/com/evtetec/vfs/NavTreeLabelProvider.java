/*
 * Gives each explorer tree entry a label and an image. The label is the system display name, or
 * the raw path when that name is empty. Floppy drives get a floppy image. Other folders with a
 * parent get no image. Drives and roots get a CD image when their type description mentions CD,
 * and a hard-disk image otherwise.
 */
package com.evtetec.vfs;

import com.evtetec.FileArrangerImages;
import com.evtetec.IFileArrangerImages;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the explorer tree: the system's display name of a folder, and a drive image for the
 * roots and drives.
 */
public class NavTreeLabelProvider extends LabelProvider {

	public String getText(Object element) {
		File file = (File) element;
		String name = FileSystemView.getFileSystemView().getSystemDisplayName(file);
		return name.length() > 0 ? name : file.getPath();
	}

	public Image getImage(Object element) {
		File file = (File) element;
		FileSystemView view = FileSystemView.getFileSystemView();
		if (view.isFloppyDrive(file))
			return FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_FLOPPY);
		// Roots have no parent file, so they reach the drive images even when isDrive is false.
		if (!view.isDrive(file) && file.getParentFile() != null)
			return null;
		String type = view.getSystemTypeDescription(file);
		// The check ignores case, so "cd" and "CD-ROM" both pick the CD image.
		if (type != null && type.toUpperCase().contains("CD")) //$NON-NLS-1$
			return FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_CDROM);
		return FileArrangerImages.getImageRegistry().get(IFileArrangerImages.IMG_HDD);
	}
}
