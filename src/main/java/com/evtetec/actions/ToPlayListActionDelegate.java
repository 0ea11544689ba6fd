/*
 * Explorer view delegate that passes run on to addToPlayList of the view given to init, and
 * ignores selection changes.
 */
package com.evtetec.actions;

import com.evtetec.views.ExplorerView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Action delegater.
 */
public class ToPlayListActionDelegate implements IViewActionDelegate {
    /** Explorer view. */
    public IViewPart view;

    @Override
    public void init(IViewPart view) {
        this.view = view;
    }

    @Override
    public void run(IAction action) {
        // The view given to init must be an ExplorerView, otherwise this cast throws
        // ClassCastException.
        ExplorerView explorerView = (ExplorerView)view;
        explorerView.addToPlayList();

    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // nothing
    }

}
