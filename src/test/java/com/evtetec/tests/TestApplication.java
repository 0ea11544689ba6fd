package com.evtetec.tests;

import com.evtetec.Activator;
import com.evtetec.ApplicationWorkbenchAdvisor;
import com.evtetec.views.PlayListView;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the workbench with the program's own advisor, runs the tests on the UI thread once it is
 * up, closes it and prints "N passed, N failed".
 */
public class TestApplication implements IApplication {

	static final Class<?>[] TESTS = { StartTest.class, ExplorerTest.class, PlayListTest.class, PlayerTest.class, NavigatorTest.class };

	private Result result;

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
				public void postStartup() {
					super.postStartup();
					Display.getCurrent().asyncExec(new Runnable() {
						public void run() {
							result = new JUnitCore().run(TESTS);
							// Lists the tests changed are closed without the question to save them.
							PlayListView[] views = Activator.getDefault().getPlayListViews();
							for (int i = 0; views != null && i < views.length; i++)
								views[i].setSaved(true);
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		if (result == null) {
			System.out.println("0 passed, 1 failed");
			return Integer.valueOf(1);
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return Integer.valueOf(failed == 0 ? 0 : 1);
	}

	public void stop() {
	}
}
