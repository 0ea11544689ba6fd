/*
 * Tool bar delegate that passes run on to moveBottom of the view given to init, and ignores
 * selection changes.
 */
package com.evtetec.actions;

import com.evtetec.views.PlayListView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Delegates tool bar button actions to the active playlist view.
 */
public class MoveBottomActionDelegate implements IViewActionDelegate {
    /** Playlist view. */
    public IViewPart view;

    @Override
    public void init(IViewPart view) {
        this.view = view;
    }

    @Override
    public void run(IAction action) {
        // The view given to init must be a PlayListView, otherwise this cast throws
        // ClassCastException.
        PlayListView playList = (PlayListView)view;
        playList.moveBottom();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // nothing
    }

}
