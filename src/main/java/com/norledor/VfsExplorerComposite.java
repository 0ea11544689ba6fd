/*
 * Builds a file-explorer panel with four rows: a header, a separator, a horizontal sash with a
 * tree on the left and a table on the right, and a status label. The header holds five controls in
 * one row: a toggle that shows or hides the tree, a to-list button, an address bar, a direction
 * checkbox and a depth spinner. The table viewer gets a VfsTableContentProvider, whose depth
 * starts from the shared Activator properties and whose status label is this panel's label.
 * Changing the spinner writes the new depth back to those properties and to the provider, then
 * refreshes the table. The tree toggle runs through setTreeVisible, which keeps the flag, the
 * button state, the button icon and the tree's visibility in step. A dispose listener registered
 * on itself frees the two toggle icons.
 */
package com.norledor;

import com.evtetec.Activator;
import com.evtetec.vfs.Str;
import com.evtetec.vfs.VfsTableContentProvider;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

/**
 * Implements DisposeListener so the constructor can register this object to release its images.
 */
public class VfsExplorerComposite extends Composite implements DisposeListener {

	/**
	 * Matches the toggle button's selection and the tree's visibility; setTreeVisible is the one
	 * place that keeps all three in step.
	 */
	private boolean treeVisible = true;
	private Composite explorerInfoPanel = null;
	private SashForm explorerSashForm = null;
	private Composite headerPane = null;
	private Button directionBox;
	private Spinner spDepth;
	private Button btnExplorerTree = null;
	private Button btnToList = null;
	/**
	 * Both images are null until their setters run, and this composite disposes them in
	 * widgetDisposed.
	 */
	private Image hideExplorerImg = null;
	private Image showExplorerImg = null;
	private int style = 0;
	private Tree treeComposite = null;
	private TreeViewer treeViewer = null;
	private Table tableComposite = null;
	private TableViewer tableViewer = null;
	private Label separator = null;
	public AddressComposite addressComposite = null;
	public Label statusLabel = null;

	/**
	 * This is the default constructor
	 */
	public VfsExplorerComposite(Composite parent, int style) {
		// Shows the tree by default.
		this(parent, style, true);
	}

	public VfsExplorerComposite(Composite parent, int style, boolean treeVisible) {
		super(parent, style);
		// Only the FLAT bit is kept; any other style gives 0.
		if ((style & SWT.FLAT) != 0)
			this.style |= SWT.FLAT;
		else
			this.style = 0;
		this.treeVisible = treeVisible;
		// Builds every widget before the listener is added, so setTreeVisible inside initialize
		// finds them all created.
		initialize(treeVisible);
		addDisposeListener(this);
	}

	/**
	 * This method initializes this
	 */

	private void initialize(boolean isTreeVisible) {
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		createPathComposite();
		separator = new Label(this, (SWT.SEPARATOR | SWT.HORIZONTAL));
		separator.setText("");
		separator.setLayoutData(gridData1);
		createSashForm();
		createExplorerInfoPanel();
		this.setLayout(gridLayout);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		this.setSize(new Point(440, 264));
		// Runs after every widget exists, because it touches the toggle button, the tree, the
		// header and the sash. Both icon fields are still null here, so the button shows no image
		// until setHideExplorerImg or setShowExplorerImg is called.
		setTreeVisible(isTreeVisible);
		// Set after the table viewer is created. Depth is seeded from properties.folderDepth, and
		// status is the label made by createExplorerInfoPanel, which has already run. The spinner
		// listener casts the provider back to VfsTableContentProvider, so a different provider
		// type would make that cast throw ClassCastException.
		tableViewer.setContentProvider(new VfsTableContentProvider());
		((VfsTableContentProvider) tableViewer.getContentProvider()).depth = Activator.getDefault().properties.folderDepth;
		((VfsTableContentProvider) tableViewer.getContentProvider()).status = statusLabel;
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
		statusLabel.setText("..");
		statusLabel.setLayoutData(gridDataLabelInfo);
		gridDataInfoPanel.grabExcessHorizontalSpace = true;
		gridDataInfoPanel.verticalAlignment = GridData.END;
		gridDataInfoPanel.horizontalAlignment = GridData.FILL;
		explorerInfoPanel.setLayoutData(gridDataInfoPanel);
		explorerInfoPanel.setLayout(gridLayoutExplorerInfoPanel);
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
		// The tree is created first, which puts it in the left pane and makes it the first entry
		// in the weights array.
		treeComposite = new Tree(explorerSashForm, SWT.NONE);
		treeComposite.setBackground(Str.StringToColor((Activator.getDefault().properties.colorBackground)));
		treeComposite.setBackgroundImage(Activator.getDefault().imgs[5]);
		tableComposite = new Table(explorerSashForm, SWT.MULTI | SWT.FULL_SELECTION);
		tableComposite.setHeaderVisible(true);
		tableComposite.setLinesVisible(true);
		tableComposite.setBackground(Str.StringToColor(Activator.getDefault().properties.colorBackground));
		tableComposite.setBackgroundImage(Activator.getDefault().imgs[5]);

		tableViewer = new TableViewer(tableComposite);
		
		// The tree viewer gets no provider here; callers set one through getTreeViewer.
		treeViewer = new TreeViewer(treeComposite);
		gridDataSashForm.horizontalAlignment = GridData.FILL;
		gridDataSashForm.verticalAlignment = GridData.FILL;
		gridDataSashForm.grabExcessHorizontalSpace = true;
		gridDataSashForm.grabExcessVerticalSpace = true;
		explorerSashForm.setLayoutData(gridDataSashForm);
		explorerSashForm.setOrientation(SWT.HORIZONTAL);
		explorerSashForm.setLayoutData(gridDataSashForm);
		// SashForm needs one weight per child, in creation order, so here tree then table. For
		// example, weightTree 1 and weightList 3 give the tree about a quarter of the width.
		explorerSashForm.setWeights(new int[] { Activator.getDefault().properties.weightTree,
				Activator.getDefault().properties.weightList });

	}

	/**
	 * This method initializes headerPane
	 * 
	 */
	private void createPathComposite() {
		// The five header children are created in column order: toggle, to-list button, address
		// bar, checkbox, spinner.
		headerPane = new Composite(this, SWT.NONE);
		// A TOGGLE button stays pressed while selected; its state mirrors treeVisible.
		btnExplorerTree = new Button(headerPane, SWT.TOGGLE);
		btnExplorerTree.setToolTipText(Messages.VfsExplorerComposite_2);
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessVerticalSpace = false;
		// No handler is attached here; getBtnToList exposes the button so callers can add one and
		// set its image.
		btnToList = new Button(headerPane, SWT.NONE);
		btnToList.setText("");
		btnToList.setToolTipText(Messages.VfsExplorerComposite_4);
		btnToList.setLayoutData(gridData3);
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		// The address bar is the only header child that grabs spare width, so it stretches while
		// the buttons, checkbox and spinner keep their natural size.
		addressComposite = new AddressComposite(headerPane, SWT.NONE);
		addressComposite.setToolTipText(Messages.VfsExplorerComposite_5);
		addressComposite.setLayoutData(gridData2);

		directionBox = new Button(headerPane, SWT.CHECK);
		directionBox.setText(" ");
		directionBox.setAlignment(SWT.LEFT);
		directionBox.setToolTipText(Messages.VfsExplorerComposite_7);
		directionBox.setBackground(headerPane.getBackground());
		// Starts checked; getFileDirection reports this state.
		directionBox.setSelection(true);

		spDepth = new Spinner(headerPane, SWT.NONE);
		spDepth.setBackground(getBackground());
		// The range is 0 to 10, since the minimum stays at Spinner's default of 0. setSelection
		// clamps, so a stored depth of 15 shows as 10, while the properties and the provider keep
		// 15 until the user changes the spinner.
		spDepth.setMaximum(10);
		spDepth.setSelection(Activator.getDefault().properties.folderDepth);
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		spDepth.setLayoutData(gridData);
		spDepth.setToolTipText(Messages.VfsExplorerComposite_8);
		// Added after the initial setSelection, so only later changes fire it and set-up does not
		// write back to the properties.
		spDepth.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				Activator.getDefault().properties.folderDepth = spDepth.getSelection();
				((VfsTableContentProvider) tableViewer.getContentProvider()).depth = Activator.getDefault().properties.folderDepth;
				// Passing false re-reads the content at the new depth without refreshing the
				// labels of rows that are already shown.
				tableViewer.refresh(false);
			}
		});
		GridData gridDataHeaderPane = new GridData();
		gridDataHeaderPane.grabExcessHorizontalSpace = true;
		gridDataHeaderPane.grabExcessVerticalSpace = false;
		gridDataHeaderPane.horizontalAlignment = GridData.FILL;
		gridDataHeaderPane.verticalAlignment = GridData.FILL;
		headerPane.setLayoutData(gridDataHeaderPane);
		GridLayout gridLayoutHeaderPane = new GridLayout();
		gridLayoutHeaderPane.horizontalSpacing = 0;
		gridLayoutHeaderPane.marginHeight = 0;
		gridLayoutHeaderPane.marginWidth = 0;
		gridLayoutHeaderPane.verticalSpacing = 0;
		// Five columns match the five children, so they share one row.
		gridLayoutHeaderPane.numColumns = 5;
		headerPane.setLayout(gridLayoutHeaderPane);

		// Set again by setTreeVisible at the end of initialize, which brings it in line with the
		// constructor's flag.
		btnExplorerTree.setSelection(true);
		btnExplorerTree.setText("");
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = false;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessVerticalSpace = false;
		btnExplorerTree.setLayoutData(gridData4);

		btnExplorerTree.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Flips the stored flag rather than reading the button, and setTreeVisible then
				// sets the button's selection again to match.
				setTreeVisible(!isTreeVisible());
			}

		});
	}

	/**
	 * @return the treeVisible
	 */
	public boolean isTreeVisible() {
		return treeVisible;
	}

	/**
	 * Current relative pane sizes, tree first and table second, in the same order setWeights used.
	 */
	public int[] getWeights() {
		return explorerSashForm.getWeights();
	}

	/**
	 * Hiding the tree leaves the table as the only visible sash child, so the sash gives it the
	 * full width.
	 */
	public void setTreeVisible(boolean visibleFlag) {
		treeVisible = visibleFlag;
		btnExplorerTree.setSelection(visibleFlag);
		setExplorerTreeImage();
		treeComposite.setVisible(visibleFlag);
		// The button may have changed size after its icon was replaced, so the header and the sash
		// are laid out again.
		headerPane.layout();
		explorerSashForm.layout();

	}

	/**
	 * Shows the hide icon while the tree is visible and the show icon while it is hidden; a null
	 * image just clears the button.
	 */
	private void setExplorerTreeImage() {
		if (treeVisible) {
			btnExplorerTree.setImage(getHideExplorerImg());
		} else {
			btnExplorerTree.setImage(getShowExplorerImg());
		}
		// Resizes the button to fit the new image.
		btnExplorerTree.pack();

	}

	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public void setTableViewer(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	public Image getHideExplorerImg() {
		return hideExplorerImg;
	}

	/**
	 * This composite disposes the image with itself, so pass one that is not used elsewhere.
	 */
	public void setHideExplorerImg(Image hideExplorerImg) {
		// Applies the icon straight away if the tree is currently visible.
		this.hideExplorerImg = hideExplorerImg;
		setExplorerTreeImage();
	}

	public Image getShowExplorerImg() {
		return showExplorerImg;
	}

	/**
	 * Ownership is the same as the hide icon: this composite disposes the image in widgetDisposed.
	 */
	public void setShowExplorerImg(Image showExplorerImg) {
		this.showExplorerImg = showExplorerImg;
		setExplorerTreeImage();
	}

	public Button getBtnToList() {
		return btnToList;
	}

	/**
	 * Read from the button rather than a field, so widgetDisposed does not dispose this image.
	 */
	public Image getToListImg() {
		return getBtnToList().getImage();
	}

	/**
	 * pack() resizes the button to fit the new image.
	 */
	public void setToListImg(Image image) {
		getBtnToList().setImage(image);
		getBtnToList().pack();
	}

	/**
	 * Releases the button images when the composite goes, also when its parent is disposed, which
	 * does not call dispose() on its children.
	 */
	public void widgetDisposed(DisposeEvent e) {
		// Nulling each field after disposal keeps the same image from being disposed twice.
		if (hideExplorerImg != null) {
			hideExplorerImg.dispose();
			hideExplorerImg = null;
		}
		if (showExplorerImg != null) {
			showExplorerImg.dispose();
			showExplorerImg = null;
		}
	}

	/**
	 * True while the direction checkbox is checked, which is its starting state.
	 */
	public boolean getFileDirection() {
		return directionBox.getSelection();
	}

	/**
	 * Returns the same object as the public addressComposite field.
	 */
	public AddressComposite getAddressComposite() {
		return addressComposite;
	}
}
