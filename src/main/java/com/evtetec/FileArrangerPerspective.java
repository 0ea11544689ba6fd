package com.evtetec;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Default layout with the editor area hidden: navigator on the left, control at the bottom, and
 * explorer and file-list tabs in one folder on top.
 */
public class FileArrangerPerspective implements IPerspectiveFactory {

    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        layout.setEditorAreaVisible(false);
        // initial layout for application views
        {
            // The hidden editor area is still the reference part for placement. Ratios are clipped
            // to 0.05–0.95, so 0.0f gives the smallest left share.
            final IFolderLayout folder = layout.createFolder("Navigator", IPageLayout.LEFT, 0.0f, //$NON-NLS-1$
                    editorArea);
            folder.addView("com.evtetec.views.NavigatorView"); //$NON-NLS-1$
            // Not closeable, so the window advisor can always find it by ID.
            layout.getViewLayout("com.evtetec.views.NavigatorView").setCloseable(false); //$NON-NLS-1$
        }
        {
            // The editor area keeps the upper 53% and Control takes the lower 47%.
            final IFolderLayout folder = layout.createFolder("Control", IPageLayout.BOTTOM, 0.53f, editorArea); //$NON-NLS-1$
            folder.addView("com.evtetec.views.ControlView"); //$NON-NLS-1$
            layout.getViewLayout("com.evtetec.views.ControlView").setCloseable(false); //$NON-NLS-1$
        }
        {
            final IFolderLayout folder = layout.createFolder("Files", IPageLayout.TOP, 0.5f, editorArea); //$NON-NLS-1$
            // allow multiple explorer windows
            folder.addPlaceholder("com.evtetec.views.ExplorerView:*"); //$NON-NLS-1$
            // one explorer shown initially
            folder.addView("com.evtetec.views.ExplorerView:0"); //$NON-NLS-1$
            // allow multiple file-lists windows
            folder.addPlaceholder("com.evtetec.views.PlayListView:*"); //$NON-NLS-1$
            // one file-list shown initially
            folder.addView("com.evtetec.views.PlayListView:0"); //$NON-NLS-1$
        }
    }
}
