/*
 * Passes a delete request to its view. For a PlayListView it calls deleteItems, and for any other
 * view it only shows an information dialog saying the action ran.
 */
package com.evtetec.actions;

import com.evtetec.views.PlayListView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class DeleteActionDelegate implements IViewActionDelegate {
    /** View part. */
    public IViewPart view;

    @Override
    public void init(IViewPart view) {
        this.view = view;
    }

    @Override
    public void run(IAction action) {
        // The instanceof check lets this delegate sit on views other than playlists without a
        // failing cast.
        if (view instanceof PlayListView) {
            PlayListView playList = (PlayListView)view;
            playList.deleteItems();
        } else {
            // init must have supplied a non-null view, since its site supplies the shell.
            MessageDialog.openInformation(
                    view.getSite().getShell(),
                    "File manager", //$NON-NLS-1$
                    "Delete action executed"); //$NON-NLS-1$
        }

    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // nothing
    }

}
