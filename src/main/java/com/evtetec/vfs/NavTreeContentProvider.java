package com.evtetec.vfs;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the explorer tree: java.io.File folders under the first file system root.
 */
public class NavTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		File[] files = ((File) parentElement).listFiles();
		if (files == null)
			return new Object[0];
		Arrays.sort(files);
		return files;
	}

	public Object getParent(Object element) {
		return ((File) element).getParentFile();
	}

	public boolean hasChildren(Object element) {
		return ((File) element).isDirectory();
	}

	/**
	 * The input is the first file system root; the tree shows its folders.
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
