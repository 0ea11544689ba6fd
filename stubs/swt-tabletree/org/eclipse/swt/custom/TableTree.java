/*
 * Stand-in for SWT's TableTree, which SWT 3.125 no longer has. JFace 3.5 names it in instanceof
 * checks (OpenStrategy, ColorCellEditor) and fails to load without it; this program never creates
 * one. Built into a fragment of org.eclipse.swt.
 */
package org.eclipse.swt.custom;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class TableTree extends Composite {

	private TableTreeItem[] selection = new TableTreeItem[0];

	public TableTree(Composite parent, int style) {
		super(parent, style);
	}

	/** No rows are ever added, so no point has an item. */
	public TableTreeItem getItem(Point point) {
		return null;
	}

	public void setSelection(TableTreeItem[] items) {
		selection = items;
	}

	public int getItemHeight() {
		return getFont().getFontData()[0].getHeight();
	}
}
