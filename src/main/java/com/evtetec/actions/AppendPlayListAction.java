/*
 * Lets the user pick an .m3u file and appends it to the playlist view whose secondary id the
 * Activator reports as current. The constructor sets the label, uses ID as both the action id and
 * the command definition id, and sets the icon. run shows a file dialog, then shows or activates
 * that view, then calls openFile on it. If the view cannot be created, an error dialog names the
 * view id.
 */
package com.evtetec.actions;

import com.evtetec.Activator;
import com.evtetec.views.PlayListView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Action opens File dialog and opens selected file to the active plalylist view.
 */
public class AppendPlayListAction extends Action {

    private final IWorkbenchWindow window;

    private final String viewId;

    public static final String ID = "com.evtetec.actions.AppendPlayListAction"; //$NON-NLS-1$

    /** Button image. */
    public static final String IMAGE_KEY = "/icons/obj16/appendplaylist.gif"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public AppendPlayListAction(IWorkbenchWindow window, String label, String viewId) {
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
        if (window != null) {
            FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN | SWT.SHEET);
            dialog.setFilterExtensions(new String[]{"*.m3u"});
            // open returns null when the user cancels, and then nothing more happens.
            String file = dialog.open();
            if (file != null) {
                try {
                    String secondaryId = Activator.getDefault().getCurrentPlayListId();
                    // A secondary id equal to an open view's id brings that view forward, and
                    // otherwise a new one is created. The cast requires viewId to name a
                    // PlayListView.
                    PlayListView view = (PlayListView)window.getActivePage().showView(viewId, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
                    view.openFile(file);
                } catch (PartInitException e) {
                    MessageDialog.openError(window.getShell(), Messages.Action_0, Messages.Action_1+viewId+" e:" + e.getMessage()); //$NON-NLS-1$
                }
            }

        }
    }
}
