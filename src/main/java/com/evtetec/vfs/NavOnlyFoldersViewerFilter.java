package com.evtetec.vfs;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only java.io.File directories; every other element is hidden.
 */
public class NavOnlyFoldersViewerFilter extends ViewerFilter {
	public NavOnlyFoldersViewerFilter() {
		super();
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof File) {
			File f = (File) element;
			// only directories pass
			return f.isDirectory();
		}
		// if it is not a File, then return false
		return false;
	}
}
