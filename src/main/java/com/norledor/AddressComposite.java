package com.norledor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The address line of an explorer or playlist: one field with the shown path.
 */
public class AddressComposite extends Composite {

	private Text pathText = null;

	public AddressComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		pathText = new Text(this, SWT.SINGLE | SWT.BORDER);
	}

	public void setPath(String path) {
		pathText.setText(path);
	}

	public String getText() {
		return pathText.getText();
	}

	/**
	 * The path field, for key listeners.
	 */
	public Control getControl() {
		return pathText;
	}
}
