/*
 * Stand-in for SWT's TableTreeItem, which SWT 3.125 no longer has (see TableTree.java).
 */
package org.eclipse.swt.custom;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Item;

/**
 * Builds no row, and its setters only store the value, whereas SWT's TableTreeItem adds a row and
 * restyles it.
 */
public class TableTreeItem extends Item {

	private Color background;
	private Color foreground;
	private Font font;

	public TableTreeItem(TableTree parent, int style) {
		super(parent, style);
	}

	public void setBackground(Color color) {
		background = color;
	}

	public void setForeground(Color color) {
		foreground = color;
	}

	public void setFont(Font font) {
		this.font = font;
	}
}
