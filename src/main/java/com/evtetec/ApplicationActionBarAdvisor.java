/*
 * Builds the window's actions once and puts them in three menus, an empty fourth one and one cool
 * bar toolbar. The workbench calls makeActions before the fill methods, so those find every field
 * set. The menu and cool bar managers are handed to the Activator, so views can add their own
 * items later. The two playlist actions reach the current playlist view through currentPlayList,
 * which shows and activates it before they act on it.
 */
package com.evtetec;

import com.evtetec.actions.AppendPlayListAction;
import com.evtetec.actions.NewExplorerViewAction;
import com.evtetec.actions.NewPlayListViewAction;
import com.evtetec.actions.OpenPlayListViewAction;
import com.evtetec.actions.SavePlayListAction;
import com.evtetec.views.ExplorerView;
import com.evtetec.views.PlayListView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Makes the actions and puts them in the menus and on the cool bar. Menu 3 is left for the open
 * explorer and playlist views, which add their own entries to it.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Kept from makeActions so currentPlayList can reach the active page when an action runs, long
	 * after the setup calls.
	 */
	private IWorkbenchWindow window;

	private IAction exitAction;

	private IAction lockCoolBarAction;

	private IAction showCoolBarAction;

	private IAction newExplorerViewAction;

	private IAction newPlayListViewAction;

	private IAction openPlayListViewAction;

	private IAction appendPlayListAction;

	private IAction savePlayListAction;

	private IAction loadTextsAction;

	private IAction fixPositionAction;

	private IAction controlCoolBarAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(final IWorkbenchWindow window) {
		this.window = window;
		// Exit closes the window as its close box does, so the window advisor saves the settings.
		exitAction = new Action(Messages.ApplicationActionBarAdvisor_19) {
			public void run() {
				window.getShell().close();
			}
		};
		// register lets the workbench bind keys to these two actions and dispose of them with the
		// window.
		lockCoolBarAction = ActionFactory.LOCK_TOOL_BAR.create(window);
		register(lockCoolBarAction);
		showCoolBarAction = ActionFactory.TOGGLE_COOLBAR.create(window);
		register(showCoolBarAction);
		newExplorerViewAction = new NewExplorerViewAction(window, Messages.ApplicationActionBarAdvisor_8, ExplorerView.ID);
		newPlayListViewAction = new NewPlayListViewAction(window, Messages.ApplicationActionBarAdvisor_9, PlayListView.ID);
		openPlayListViewAction = new OpenPlayListViewAction(window, Messages.ApplicationActionBarAdvisor_10, PlayListView.ID);
		appendPlayListAction = new AppendPlayListAction(window, Messages.ApplicationActionBarAdvisor_11, PlayListView.ID);
		savePlayListAction = new SavePlayListAction(window, Messages.ApplicationActionBarAdvisor_12, PlayListView.ID);
		// Does nothing when no playlist view can be shown.
		loadTextsAction = new Action(Messages.ApplicationActionBarAdvisor_13) {
			public void run() {
				PlayListView view = currentPlayList();
				if (view != null)
					view.loadTexts();
			}
		};
		fixPositionAction = new Action(Messages.ApplicationActionBarAdvisor_14) {
			public void run() {
				PlayListView view = currentPlayList();
				if (view != null)
					view.fixPosition();
			}
		};
		// The menu item keeps the setting: the setting is written first, because
		// setPlayerComposite reads it to lay the player out again.
		controlCoolBarAction = new Action(Messages.ApplicationActionBarAdvisor_15, IAction.AS_CHECK_BOX) {
			public void run() {
				Activator.getDefault().properties.controlCoolBar = isChecked();
				Activator.getDefault().control.setPlayerComposite();
			}
		};
		// Reads properties, so the Activator must have started and loaded them before the window's
		// actions are made.
		controlCoolBarAction.setChecked(Activator.getDefault().properties.controlCoolBar);
	}

	/**
	 * The current playlist view, as SavePlayListAction reaches it.
	 */
	private PlayListView currentPlayList() {
		try {
			// getCurrentPlayListId gives the view activated last, else the first open one; when it
			// is null, showView asks for the view with no secondary id.
			return (PlayListView) window.getActivePage().showView(PlayListView.ID,
					Activator.getDefault().getCurrentPlayListId(), IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			// The caller gets null, so a playlist view that fails to open turns the action into a
			// no-op.
			return null;
		}
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		// The cast expects the workbench to hand in a MenuManager.
		Activator.getDefault().menuBar = (MenuManager) menuBar;
		MenuManager fileMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_4);
		fileMenu.add(openPlayListViewAction);
		fileMenu.add(appendPlayListAction);
		fileMenu.add(savePlayListAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		MenuManager playListMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_5);
		playListMenu.add(newPlayListViewAction);
		playListMenu.add(loadTextsAction);
		playListMenu.add(fixPositionAction);
		MenuManager viewMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_6);
		viewMenu.add(newExplorerViewAction);
		viewMenu.add(new Separator());
		viewMenu.add(controlCoolBarAction);
		viewMenu.add(lockCoolBarAction);
		viewMenu.add(showCoolBarAction);
		menuBar.add(fileMenu);
		menuBar.add(playListMenu);
		menuBar.add(viewMenu);
		// Left empty here; this is the menu the open views fill.
		menuBar.add(new MenuManager(Messages.ApplicationActionBarAdvisor_7));
	}

	protected void fillCoolBar(ICoolBarManager coolBar) {
		Activator.getDefault().coolBar = (CoolBarManager) coolBar;
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		// The toolbar is added to the cool bar before it gets its actions.
		coolBar.add(new ToolBarContributionItem(toolbar, "main")); //$NON-NLS-1$
		toolbar.add(newExplorerViewAction);
		toolbar.add(newPlayListViewAction);
		toolbar.add(openPlayListViewAction);
		toolbar.add(appendPlayListAction);
		toolbar.add(savePlayListAction);
	}
}
