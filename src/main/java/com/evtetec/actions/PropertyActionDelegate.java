/*
 * Placeholder view action that only shows an information dialog saying the property action ran.
 * init stores the view whose shell run uses.
 */
package com.evtetec.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Property action delegater.
 */
public class PropertyActionDelegate implements IViewActionDelegate {
    /** View part. */
    public IViewPart view;

    @Override
    public void init(IViewPart view) {
        // run reads this field for the shell, so init must be called before it.
        this.view = view;
    }

    @Override
    public void run(IAction action) {
        MessageDialog.openInformation(
                view.getSite().getShell(),
                "File manager", //$NON-NLS-1$
                "Property action executed"); //$NON-NLS-1$
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // nothing
    }

}
