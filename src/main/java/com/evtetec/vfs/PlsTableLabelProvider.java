/*
 * Maps a Cnt's fields to table columns for a JFace table viewer, and gives an image only for
 * column 0.
 */
package com.evtetec.vfs;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides labels for the TableViewer
 * 
 */
public class PlsTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object,
	 *      int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if(columnIndex == 0)return ((Cnt) element).getImage();
		else
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(Object,
	 *      int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		// Columns 0 to 3 always have text, with column 0 left empty beside its image. Columns 4 to
		// 10 need a non-empty path, and column 11 shows the working pos. A null element, an
		// unknown column, or columns 4 to 10 with an empty path all give Str.not_found.
		if (element != null) {
			if (columnIndex == 2)
				return ((Cnt) element).getName();
			else if (columnIndex == 1)
				return Integer.toString(((Cnt) element).getOrder());
			else if (columnIndex == 0)
				return "";
			else if (columnIndex == 3)
				return ((Cnt) element).getFolderPath();
			if (!((Cnt) element).getPath().isEmpty()) {

				 // Column 7 turns the length from microseconds into mm:ss:t, so 83,456,000 shows
				 // as 01:23:4.
				 if (columnIndex == 4)
					return ((Cnt) element).getTitle();
				else if (columnIndex == 5)
					return ((Cnt) element).getArtist();
				else if (columnIndex == 6)
					return ((Cnt) element).getMusic();
				else if (columnIndex == 7)
					return Str.getMicrosecondString(((Cnt) element).getLength());
				else if (columnIndex == 8)
					return ((Cnt) element).getSize().toString();
				else if (columnIndex == 9)
					return ((Cnt) element).getDate();
				else if (columnIndex == 10)
					return ((Cnt) element).getPlainText();
			}
			if (columnIndex == 11)
				return Integer.toString(((Cnt) element).getPos());
		}

		return Str.not_found;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * Returns false for every property, so property-based updates never force a row to be
	 * relabelled.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}
}
