/*
 * Supplies a table with the .kar and .mid files found under a folder, walking subfolders up to
 * depth levels and reporting progress on an optional status label. getElements scans the input
 * folder, or the parent of an input file, through getChildren. getChildren resets the shared
 * counters and buffer, then lets searchKids collect matches recursively.
 */
package com.evtetec.vfs;

import com.evtetec.Activator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Label;

public class VfsTableContentProvider implements IStructuredContentProvider {

	/**
	 * How many folder levels below the scanned folder are searched; 0 keeps only its direct files.
	 */
	public int depth = 0;

	public Label status = null;

	/**
	 * Current recursion level; curpos counts the matches found in the current scan.
	 */
	private int curdepth;
	private int curpos;
	/**
	 * This buffer is cleared at the start of each scan, so its curpos entries are the current one's.
	 */
	private List<Object> newArray = new ArrayList<Object>();

	public VfsTableContentProvider() {

	}

	/**
	 * With depth 1, folders inside the scanned folder are opened but their own subfolders are not.
	 * Files match by extension, ignoring case, and a failing child is skipped.
	 */
	private void searchKids(FileObject[] kids) {
		if (kids != null)
			for (int i = 0; i < kids.length; i++) {
				try {
					if (kids[i].getType().hasChildren()) {
						if (curdepth < depth) {

							FileObject[] newkids = kids[i].getChildren();
							curdepth++;
							searchKids(newkids);
							curdepth--;
						}
					} else {
						String str = kids[i].getName().getExtension();
						if (str.equalsIgnoreCase("kar")
								|| str.equalsIgnoreCase("mid")) {
							newArray.add(kids[i]);
							curpos++;
						}
					}
				} catch (FileSystemException e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Returns an empty array for anything that is not a FileObject with children.
	 */
	private Object[] getChildren(Object parentElement) {

		if (parentElement instanceof FileObject) {
			FileObject fileObject = (FileObject) parentElement;

			try {
				if (fileObject.getType().hasChildren()) {
					curpos = 0;
					curdepth = 0;
					newArray.clear();
					searchKids(fileObject.getChildren());
					// The result is copied, as the buffer is reused by the next scan.
					return newArray.toArray();
				}
			} catch (FileSystemException e) {
				Activator.getDefault().getLog().log(
						new Status(IStatus.ERROR, Activator
								.getDefault().getBundle().getSymbolicName(), 0,
								e.getMessage(), e));
			}
		}
		return new Object[0];
	}

	/**
	 * An input that is not a FileObject falls through to getChildren, which returns an empty
	 * array.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof FileObject) {
			if (status != null)
				status.setText(Messages.VfsTableContentProvider_2);

			try {
				if (((FileObject) inputElement).getType().hasChildren()) {
					Activator.getDefault().setBusy();
					return getChildren(inputElement);
				} else
					return getChildren(((FileObject) inputElement).getParent());
			} catch (FileSystemException e) {
				Activator.getDefault().getLog().log(
						new Status(IStatus.ERROR, Activator
								.getDefault().getBundle().getSymbolicName(), 0,
								e.getMessage(), e));
			} finally {
				Activator.getDefault().removeBusy();

				// The count shown is curpos from the scan just run.
				if (status != null)
					status.setText(Messages.VfsTableContentProvider_3 + curpos
							+ Messages.PlsTableContentProvider_1);

			}
		}
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {


	}
}
