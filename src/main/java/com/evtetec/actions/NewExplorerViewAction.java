/*
 * Opens one more instance of the view named by viewId. On each run it takes the next navigator
 * secondary id from the Activator, so the workbench opens a view under that id. The constructor
 * sets the label, the action and command definition id, and the icon. If the view cannot be
 * created, an error dialog gives the view id and the exception message.
 */
package com.evtetec.actions;

import com.evtetec.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class NewExplorerViewAction extends Action {

    private final IWorkbenchWindow window;

    private final String viewId;

    public static final String ID = "com.evtetec.actions.NewExplorerViewAction"; //$NON-NLS-1$

    /** Button image. */
    public static final String IMAGE_KEY = "/icons/obj16/explorerview.gif"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public NewExplorerViewAction(IWorkbenchWindow window, String label, String viewId) {
        this.window = window;
        this.viewId = viewId;
        setText(label);
        setId(ID);
        setActionDefinitionId(ID);
        setImageDescriptor(Activator.getImageDescriptor(IMAGE_KEY));
    }

    /**
     * Run the action.
     */
    @Override
    public void run() {
        // Without a window there is no page to show a view in, so run does nothing.
        if (window != null) {
            try {
                // The returned id must differ from those of open instances, or showView brings
                // back an existing view instead of adding one.
                String secondaryId = Activator.getDefault().getNextNavigatorId();
                window.getActivePage().showView(viewId, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
            } catch (PartInitException e) {
                MessageDialog.openError(window.getShell(), Messages.Action_0, Messages.Action_1+viewId+" e:" + e.getMessage()); //$NON-NLS-1$
            }
        }
    }
}
