/*
 * Drives the main window's life cycle. Before the window opens it hides the status line and fast
 * view bars and sets the title. After it opens, it restores the cool bar layout and lock and
 * reopens saved paths in the play-list views. Before the shell closes, it writes the cool bar
 * state, the last-files list, the text pane colors and font, and each file view's preferences. All
 * of this shared state is reached through Activator.getDefault(): its properties, coolBar and
 * navigator.
 */
package com.evtetec;

import com.evtetec.vfs.Player;
import com.evtetec.vfs.Str;
import com.evtetec.views.ControlView;
import com.evtetec.views.ExplorerView;
import com.evtetec.views.NavigatorView;
import com.evtetec.views.PlayListView;

import java.io.File;

import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends
        WorkbenchWindowAdvisor {

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    /**
     * The workbench calls this to get the advisor that builds the window's actions; each call
     * creates a new ApplicationActionBarAdvisor.
     */
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }

    /**
     * Runs once the window is open, when the cool bar control and the views exist. If Activator
     * returns no PlayListView array, it returns before any saved path is opened.
     */
    public void postWindowOpen() {
        // load cool bar state
        Activator.getDefault().properties.setCoolBarState(Activator.getDefault().coolBar
                .getControl());
        // The lock flag is applied after the saved layout has been restored onto the cool bar
        // control.
        Activator.getDefault().coolBar.setLockLayout(Activator.getDefault().properties.lockCoolBar);
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViews();
        // restore displayed files for PlayListView's
        PlayListView[] plv = Activator.getDefault().getPlayListViews();
        if (plv == null)
            return;
        // The paths are copied into an array so that index i can pair with view i. An empty pLists
        // gives c = 0, and the loop does nothing.
        String[] plf = new String[Activator.getDefault().properties.pLists.size()];
        Activator.getDefault().properties.pLists.toArray(plf);
        // c is the smaller count. With 3 views and 5 saved paths, only the first 3 paths are
        // opened, path i into view i. They open from the last to the first, since openFile moves
        // its path to the top of pLists, so pLists keeps its saved order.
        int c = 0;
        if (plv.length > plf.length)
            c = plf.length;
        else
            c = plv.length;
        for (int i = c - 1; i >= 0; i--) {
            File file = new File(plf[i]);
            // A saved path whose file no longer exists is skipped, and its view stays as it was.
            if (file.exists())
                plv[i].openFile(plf[i]);
        }
    }

    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setShowStatusLine(false);
        configurer.setShowFastViewBars(false);
        configurer.setTitle(Messages.ApplicationWorkbenchWindowAdvisor_0);
    }

    /**
     * Returns true in every case, so the shell always closes. A throw from any step below is
     * caught and ends the remaining saves at that point.
     */
    public boolean preWindowShellClose() {
        try {
            // save cool bars state
            Activator.getDefault().properties.showCoolBar = Activator.getDefault().coolBar
                    .getControl().isVisible();
            Activator.getDefault().properties.lockCoolBar = Activator.getDefault().coolBar
                    .getLockLayout();
            CoolBar coolBar = Activator.getDefault().coolBar.getControl();
            // The state is saved before the items are moved into one row, so the stored layout is
            // the user's arrangement and not the single-row one.
            Activator.getDefault().properties.saveCoolBarState(coolBar);
             
            // move all items to one row
            coolBar.setItemLayout(coolBar.getItemOrder(), new int[] {}, coolBar.getItemSizes());

            // save last files list
            Activator.getDefault().properties.saveLastFilesList(Activator.getDefault().navigator.fileslistList.getItems());

            // save playback text pane colors and font
            Activator.getDefault().properties.colorTextPane = Str.colorToString(Player
                    .getDefault().getControl().textComposite.lyricText.getBackground());
            Activator.getDefault().properties.fontcolTextPane = Str.colorToString(Player
                    .getDefault().getControl().textComposite.lyricText.getForeground());
            Activator.getDefault().properties.fontTextPane = Str.FontToString(Player
                    .getDefault().getControl().textComposite.getFont());

            ControlView cv = (ControlView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().findView(ControlView.ID);
            cv.saveExpanded();

            NavigatorView nv = (NavigatorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().findView(NavigatorView.ID);
            nv.saveExpanded();

            // save preferences of file views
            IViewPart views[] = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().getViews();
            // Every view of the active page is visited. Only PlayListView and ExplorerView
            // instances save preferences, and this includes each extra copy opened under its own
            // secondary id.
            for (IViewPart view : views)
                if (view instanceof PlayListView)
                    ((PlayListView) view).savePreferences();
                else if (view instanceof ExplorerView)
                    ((ExplorerView) view).savePreferences();
        }
        catch (Throwable e) {
        }
        return true;
    }
}
