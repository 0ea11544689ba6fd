/*
 * Saves the playlist view whose secondary id the Activator reports as current. run shows that
 * view, creating it if none is open under that id, and calls saveFile on it. The constructor sets
 * the label, the action and command definition id, and the icon. If the view cannot be created, an
 * error dialog gives the view id and the exception message.
 */
package com.evtetec.actions;

import com.evtetec.Activator;
import com.evtetec.views.PlayListView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Action saves the playlist.
 */
public class SavePlayListAction extends Action {

    private final IWorkbenchWindow window;

    private final String viewId;

    public static final String ID = "com.evtetec.actions.SavePlayListAction"; //$NON-NLS-1$

    /** Button image. */
    public static final String IMAGE_KEY = "/icons/obj16/save.gif"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public SavePlayListAction(IWorkbenchWindow window, String label, String viewId) {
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
        // Without a window there is no page, so nothing is saved.
        if (window != null) {
            try {
                String secondaryId = Activator.getDefault().getCurrentPlayListId();
                // The cast requires viewId to name a PlayListView. If no playlist is open under
                // the current id, a new one is created and then saved.
                PlayListView view = (PlayListView)window.getActivePage().showView(viewId, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
                view.saveFile();
            } catch (PartInitException e) {
                MessageDialog.openError(window.getShell(), Messages.Action_0, Messages.Action_1+viewId+" e:" + e.getMessage()); //$NON-NLS-1$
            }
        }
    }
}
