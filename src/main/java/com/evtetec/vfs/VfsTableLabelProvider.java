/*
 * Supplies the text and icon for each cell of a table whose rows are Commons VFS file objects:
 * column 0 shows the name, column 1 the parent folder path, column 2 the content size and column 3
 * the last-modified time. getColumnText picks one private helper per column. Most helpers catch
 * FileSystemException, write it to the plugin log and return a placeholder ("???" or "?"), so a
 * failing file never stops the table from painting. Icons come from an array the caller passes in,
 * and surroundFolders changes how folder names are shown.
 */
package com.evtetec.vfs;

import com.evtetec.Activator;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class VfsTableLabelProvider implements ITableLabelProvider {
	private boolean surroundFolders = false;
	/**
	 * Icons owned by the caller: index 0 is returned for .mid files and index 1 for .kar files, so
	 * the array needs at least two entries once such files are listed.
	 */
	private Image[] imgs = null;
	/**
	 * One formatter is shared by every date cell; dispose sets it to null, so column 3 text must
	 * not be requested after dispose.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
			DateFormat.MEDIUM);

	public VfsTableLabelProvider(Image[] imgs) {
		this.imgs = imgs;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex != 0) {
			return null;
		}
		if (element == null || !(element instanceof FileObject)) {
			return null;
		}
		// Extensions are compared ignoring case, so "SONG.KAR" gets imgs[1]; any other extension
		// gets no icon.
		String extension = ((FileObject) element).getName().getExtension();

		if (extension.equalsIgnoreCase("kar")) {
			return imgs[1];
		} else if (extension.equalsIgnoreCase("mid")) {
			return imgs[0];
		}
		return null;
	}

	/**
	 * Folders get an empty cell, and types without content get "???"; otherwise the size in bytes
	 * is printed in decimal, e.g. a 2048-byte file shows "2048".
	 */
	private String getFileObjectSize(FileObject fileObject) {
		try {
			if (fileObject == null) {
				return "???";
			}
			if (fileObject.getType().equals(FileType.FOLDER)) {
				return "";
			}
			if (!fileObject.getType().hasContent()) {
				return "???";
			}
			return ("" + fileObject.getContent().getSize());
		} catch (FileSystemException e) {
			Activator.getDefault().getLog().log(
					new Status(IStatus.ERROR, Activator.getDefault()
							.getBundle().getSymbolicName(), 0, e.getMessage(), e));
			return "???";
		}
	}

	/**
	 * Shows the folder that holds the file rather than the file itself, formatted by
	 * Str.getFilePath from the parent's URI.
	 */
	private String getFileObjectPath(FileObject fileObject) {
		try {
			if (fileObject == null) {
				return "?";
			}
			return Str.getFilePath(fileObject.getParent()
					.getName().getURI());
		} catch (FileSystemException e) {
			Activator.getDefault().getLog().log(
					new Status(IStatus.ERROR, Activator.getDefault()
							.getBundle().getSymbolicName(), 0, e.getMessage(), e));
			return "?";
		}
	}

	/**
	 * No null check here: getColumnText only calls this with a FileObject, which the instanceof
	 * test makes non-null.
	 */
	private String getFileObjectDate(FileObject fileObject) {
		try {
			return (dateFormat.format(new Date(fileObject.getContent()
					.getLastModifiedTime())));
		} catch (FileSystemException e) {
			Activator.getDefault().getLog().log(
					new Status(IStatus.ERROR, Activator.getDefault()
							.getBundle().getSymbolicName(), 0, e.getMessage(), e));
			return "???";
		}
	}

	/**
	 * With surroundFolders on, a folder "songs" shows as "[songs]". If the type lookup fails, the
	 * exception is dropped and the plain base name is shown.
	 */
	private String getFileObjectName(FileObject fileObject) {
		if (isSurroundFolders()) {
			try {
				if (fileObject != null && fileObject.getType().equals(FileType.FOLDER)) {
					return "["
							+ fileObject.getName().getBaseName()
							+ "]";
				}
			} catch (FileSystemException ignore) {
			}
		}
		return fileObject.getName().getBaseName();
	}

	/**
	 * Anything that is not a FileObject, and any column index other than 0 to 3, shows "???".
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element == null || !(element instanceof FileObject)) {
			return "???";
		}
		if (columnIndex == 0) {
			return getFileObjectName((FileObject) element);
		} else if (columnIndex == 1) {
			return getFileObjectPath((FileObject) element);
		} else if (columnIndex == 2) {
			return getFileObjectSize((FileObject) element);
		} else if (columnIndex == 3) {
			return getFileObjectDate((FileObject) element);
		}
		return "???";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		dateFormat = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
	 *      java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning false tells the viewer that no property change ever needs a relabel.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	public boolean isSurroundFolders() {
		return surroundFolders;
	}

	/**
	 * Affects only labels asked for afterwards, so rows already shown keep their old text until
	 * the viewer refreshes.
	 */
	public void setSurroundFolders(boolean surroundFolders) {
		this.surroundFolders = surroundFolders;
	}
}
