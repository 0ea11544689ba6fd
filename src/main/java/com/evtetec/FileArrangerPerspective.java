/*
 * Builds the initial page layout. The editor area is hidden, and three folders are placed relative
 * to it: an uncloseable navigator on the left, an uncloseable control view at the bottom, and a
 * files folder on top. The files folder starts with one explorer and one play list and accepts
 * further copies of each.
 */
package com.evtetec;

import com.evtetec.views.ControlView;
import com.evtetec.views.ExplorerView;
import com.evtetec.views.NavigatorView;
import com.evtetec.views.PlayListView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class FileArrangerPerspective implements IPerspectiveFactory {

    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        layout.setEditorAreaVisible(false);
        // initial layout for application views
        {
            // A ratio of 0.0f lies below the range IPageLayout accepts, so the workbench clamps it
            // to its minimum.
            final IFolderLayout folder = layout.createFolder("Navigator", IPageLayout.LEFT, 0.0f, //$NON-NLS-1$
                    editorArea);
            folder.addView(NavigatorView.ID);
            // The navigator and control views cannot be closed by the user, so the page always has
            // one of each.
            layout.getViewLayout(NavigatorView.ID).setCloseable(false);
        }
        {
            final IFolderLayout folder = layout.createFolder("Control", IPageLayout.BOTTOM, 0.53f, editorArea); //$NON-NLS-1$
            folder.addView(ControlView.ID);
            layout.getViewLayout(ControlView.ID).setCloseable(false);
        }
        {
            // The text after the colon is a view's secondary id, which tells copies apart. The :*
            // placeholders let copies opened later land in this folder, and :0 is the copy shown
            // at start.
            final IFolderLayout folder = layout.createFolder("Files", IPageLayout.TOP, 0.5f, editorArea); //$NON-NLS-1$
            // allow multiple explorer windows
            folder.addPlaceholder(ExplorerView.ID + ":*"); //$NON-NLS-1$
            // one explorer shown initially
            folder.addView(ExplorerView.ID + ":0"); //$NON-NLS-1$
            // allow multiple file-lists windows
            folder.addPlaceholder(PlayListView.ID + ":*"); //$NON-NLS-1$
            // one file-list shown initially
            folder.addView(PlayListView.ID + ":0"); //$NON-NLS-1$
        }
    }
}
