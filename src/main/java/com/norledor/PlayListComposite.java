/*
 * Builds a one-column panel that stacks four rows: a header holding an AddressComposite, a
 * horizontal separator, a sash form with a multi-select table wrapped in a TableViewer, and a
 * status bar with a single label. The rows appear in the order their create methods run, because a
 * one-column GridLayout places children in creation order. The table's background colour and image
 * come from the shared Activator properties and image array. No content provider is set here, so
 * callers reach the viewer through getTableViewer and fill it themselves.
 */
package com.norledor;

import com.evtetec.Activator;
import com.evtetec.vfs.Str;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class PlayListComposite extends Composite {

	private Composite explorerInfoPanel = null;
	private SashForm explorerSashForm = null;
	private Composite headerPane = null;
	/**
	 * Keeps only the SWT.FLAT bit of the constructor's style, or 0 when that bit is absent.
	 */
	private int style = 0;
	private Table tableComposite = null;
	private TableViewer tableViewer = null;
	private Label separator = null;
	public AddressComposite addressComposite = null;
	public Label statusLabel = null;

	/**
	 * This is the default constructor
	 */
	public PlayListComposite(Composite parent, int style) {
		super(parent, style);
		// Masks everything but FLAT, so SWT.BORDER | SWT.FLAT stores just SWT.FLAT.
		if ((style & SWT.FLAT) != 0)
			this.style |= SWT.FLAT;
		else
			this.style = 0;
		initialize();

	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The separator fills the row's width but does not claim extra space, so the height it
		// gets is only what it needs.
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		// Call order sets row order from top to bottom: header, separator, sash, then status
		// panel.
		createPathComposite();
		separator = new Label(this, (SWT.SEPARATOR | SWT.HORIZONTAL));
		separator.setText("");
		separator.setLayoutData(gridData1);
		createSashForm();
		createExplorerInfoPanel();
		// Fields set after setLayout still apply, because GridLayout reads them when it lays out,
		// not when they are assigned.
		this.setLayout(gridLayout);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		// Gives an initial size only; a parent's layout can resize the composite later.
		this.setSize(new Point(440, 264));
	}

	/**
	 * This method initializes explorerInfoPanel
	 * 
	 */
	private void createExplorerInfoPanel() {
		GridData gridDataLabelInfo = new GridData();
		GridLayout gridLayoutExplorerInfoPanel = new GridLayout();
		GridData gridDataInfoPanel = new GridData();
		explorerInfoPanel = new Composite(this, SWT.NONE);
		statusLabel = new Label(explorerInfoPanel, SWT.NONE);
		// A placeholder that stays until setStatus or a direct write to the public label replaces
		// it.
		statusLabel.setText("..");
		statusLabel.setLayoutData(gridDataLabelInfo);
		gridDataInfoPanel.grabExcessHorizontalSpace = true;
		// The panel stretches across the width and sits at the bottom of its cell, under the sash,
		// which takes the spare height.
		gridDataInfoPanel.verticalAlignment = GridData.END;
		gridDataInfoPanel.horizontalAlignment = GridData.FILL;
		explorerInfoPanel.setLayoutData(gridDataInfoPanel);
		explorerInfoPanel.setLayout(gridLayoutExplorerInfoPanel);
		// Two columns are declared, but the label is the only child, so it fills the first cell.
		gridLayoutExplorerInfoPanel.numColumns = 2;
		gridLayoutExplorerInfoPanel.marginHeight = 3;
		gridDataLabelInfo.grabExcessHorizontalSpace = true;
		gridDataLabelInfo.horizontalAlignment = GridData.FILL;
		gridDataLabelInfo.verticalAlignment = GridData.CENTER;
		gridDataLabelInfo.horizontalSpan = 1;
		gridDataLabelInfo.verticalSpan = 1;
	}

	/**
	 * This method initializes explorerSashForm
	 * 
	 */
	private void createSashForm() {
		GridData gridDataSashForm = new GridData();

		explorerSashForm = new SashForm(this, SWT.NONE);

		// MULTI lets several rows be selected at once; FULL_SELECTION highlights the whole row,
		// not just the first cell.
		tableComposite = new Table(explorerSashForm, SWT.MULTI | SWT.FULL_SELECTION);
		tableComposite.setHeaderVisible(true);
		tableComposite.setLinesVisible(true);
		// The colour is parsed by Str.StringToColor from the colorBackground string in the shared
		// properties.
		tableComposite.setBackground(Str.StringToColor(Activator.getDefault().properties.colorBackground));
		tableComposite.setBackgroundImage(Activator.getDefault().imgs[5]);

		// The viewer wraps the table created just above, so both refer to the same widget.
		tableViewer = new TableViewer(tableComposite);

		gridDataSashForm.horizontalAlignment = GridData.FILL;
		gridDataSashForm.verticalAlignment = GridData.FILL;
		// Grabbing both width and height makes the sash take all the space left between the header
		// and the status panel.
		gridDataSashForm.grabExcessHorizontalSpace = true;
		gridDataSashForm.grabExcessVerticalSpace = true;
		explorerSashForm.setLayoutData(gridDataSashForm);
		explorerSashForm.setOrientation(SWT.HORIZONTAL);
		explorerSashForm.setLayoutData(gridDataSashForm);
	}

	/**
	 * This method initializes headerPane
	 * 
	 */
	private void createPathComposite() {
		GridData gridData21 = new GridData();
		GridLayout gridLayoutHeaderPane = new GridLayout();
		GridData gridDataHeaderPane = new GridData();
		headerPane = new Composite(this, SWT.NONE);
		headerPane.setLayoutData(gridData21);
		// Created before the header gets its layout; that is fine, because the layout runs later.
		createAddressComposite();
		gridDataHeaderPane.grabExcessHorizontalSpace = true;
		gridDataHeaderPane.grabExcessVerticalSpace = false;
		gridDataHeaderPane.horizontalAlignment = GridData.FILL;
		gridDataHeaderPane.verticalAlignment = GridData.FILL;
		headerPane.setLayoutData(gridDataHeaderPane);
		headerPane.setLayout(gridLayoutHeaderPane);
		gridLayoutHeaderPane.horizontalSpacing = 0;
		gridLayoutHeaderPane.marginHeight = 0;
		gridLayoutHeaderPane.marginWidth = 0;
		gridLayoutHeaderPane.verticalSpacing = 0;
		gridLayoutHeaderPane.numColumns = 1;
		headerPane.setLayoutData(gridDataHeaderPane);
	}

	/**
	 * Replaces the status text shown at the bottom of the panel.
	 */
	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Only swaps the stored reference; the table widget created in createSashForm stays where it
	 * is.
	 */
	public void setTableViewer(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	/**
	 * This method initializes addressComposite
	 * 
	 */
	private void createAddressComposite() {
		// Fills the header's single column in both directions, so the address bar spans the full
		// width.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		addressComposite = new AddressComposite(headerPane, SWT.NONE);
		addressComposite.setLayoutData(gridData2);
	}

	public AddressComposite getAddressComposite() {
		return addressComposite;
	}
}
