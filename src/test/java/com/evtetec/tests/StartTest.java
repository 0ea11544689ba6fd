/*
 * Checks the main window once the workbench is up: its title, the navigator and control views, the
 * explorer and playlist views with secondary id "0", menu bar item 3 as a submenu with at least
 * two entries, and a cool bar inside the main shell that has items.
 */
package com.evtetec.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtetec.Activator;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The start: the main window with its perspective, menu bar and cool bar. */
public class StartTest {

	@Test
	public void windowShowsPerspectiveMenuAndCoolBar() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		assertEquals("File Arranger", window.getShell().getText());
		IWorkbenchPage page = window.getActivePage();
		assertNotNull(page.findView("com.evtetec.views.NavigatorView"));
		assertNotNull(page.findView("com.evtetec.views.ControlView"));
		// getView(false) returns a view only if it is already created, so these views must be
		// built at startup.
		assertNotNull(page.findViewReference("com.evtetec.views.ExplorerView", "0").getView(false));
		assertNotNull(page.findViewReference("com.evtetec.views.PlayListView", "0").getView(false));
		assertTrue(Activator.getDefault().menuBar.getItems()[3] instanceof MenuManager);
		assertTrue(((MenuManager) Activator.getDefault().menuBar.getItems()[3]).getItems().length >= 2);
		CoolBar coolBar = Activator.getDefault().coolBar.getControl();
		Control top = window.getShell();
		assertSame(top, coolBar.getShell());
		assertTrue(coolBar.getItemCount() > 0);
	}
}
