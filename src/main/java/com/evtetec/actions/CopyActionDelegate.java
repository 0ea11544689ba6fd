/*
 * Placeholder view action that only shows an information dialog saying the copy ran. init stores
 * the view so that run can take its shell.
 */
package com.evtetec.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class CopyActionDelegate implements IViewActionDelegate {
    /** View part. */
    public IViewPart targetViewPart;
    @Override
    public void init(IViewPart view) {
        // run dereferences this field, so init must come first.
        this.targetViewPart = view;

    }

    @Override
    public void run(IAction action) {
        MessageDialog.openInformation(
                targetViewPart.getSite().getShell(),
                "File manager", //$NON-NLS-1$
                "Copy action executed"); //$NON-NLS-1$
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // nothing
    }

}
