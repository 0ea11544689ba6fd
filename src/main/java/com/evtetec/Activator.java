package com.evtetec;

import com.evtetec.core.FileArranger;
import com.evtetec.utils.PlayerKeyListener;
import com.evtetec.views.ControlView;
import com.evtetec.views.ExplorerView;
import com.evtetec.views.NavigatorView;
import com.evtetec.views.PlayListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle. It keeps the settings, the shared images
 * and the open explorer and playlist views, keyed by their secondary ids.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.evtetec"; //$NON-NLS-1$

	private static Activator plugin;

	public EvtetecProperties properties;

	/**
	 * 0 .mid icon, 1 .kar icon, 2 other file, 3 missing file, 5 background image (or null).
	 */
	public Image[] imgs = new Image[6];

	public NavigatorView navigator;

	public ControlView control;

	public MenuManager menuBar;

	public CoolBarManager coolBar;

	private final Map<String, ExplorerConfig> explorerConfigs = new LinkedHashMap<String, ExplorerConfig>();

	private final Map<String, PlayListConfig> playListConfigs = new LinkedHashMap<String, PlayListConfig>();

	private final PlayerKeyListener keyListener = new PlayerKeyListener();

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		properties = new EvtetecProperties(getStateLocation().append("evtetec.properties").toFile()); //$NON-NLS-1$
		properties.load();
		FileArranger.getDefault().startup();
	}

	public void stop(BundleContext context) throws Exception {
		properties.save();
		FileArranger.getDefault().shutdown();
		for (Image img : imgs)
			if (img != null)
				img.dispose();
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Makes the file icons and the background image; needs the display.
	 */
	public void createImages() {
		String[] icons = { "mid.gif", "kar.gif", "file.gif", "missing.gif" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int i = 0; i < icons.length; i++)
			imgs[i] = getImageDescriptor("icons/obj16/" + icons[i]).createImage(); //$NON-NLS-1$
		if (properties.imageBackground == null)
			imgs[5] = null;
		// "" and a path that no longer exists both give the bundled image, as the navigator's
		// chooser does.
		else if (!new File(properties.imageBackground).exists())
			imgs[5] = getImageDescriptor("icons/obj16/background.bmp").createImage(); //$NON-NLS-1$
		else
			imgs[5] = new Image(Display.getCurrent(), properties.imageBackground);
	}

	/**
	 * Puts the player's key listener on every control under the composite, the controls of expand
	 * items too (GTK does not list them as children of their expand bar).
	 */
	public void setCompositsKeys(Composite composite) {
		composite.removeKeyListener(keyListener);
		composite.addKeyListener(keyListener);
		if (composite instanceof ExpandBar)
			for (ExpandItem item : ((ExpandBar) composite).getItems())
				if (item.getControl() instanceof Composite)
					setCompositsKeys((Composite) item.getControl());
		for (Control c : composite.getChildren()) {
			if (c instanceof Composite)
				setCompositsKeys((Composite) c);
			else {
				c.removeKeyListener(keyListener);
				c.addKeyListener(keyListener);
			}
		}
	}

	public void setBusy() {
		setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
	}

	public void removeBusy() {
		setCursor(null);
	}

	private void setCursor(org.eclipse.swt.graphics.Cursor cursor) {
		for (Shell shell : Display.getDefault().getShells())
			shell.setCursor(cursor);
	}

	/**
	 * A secondary id that no open explorer view uses, so showView opens a new view.
	 */
	public String getNextNavigatorId() {
		return nextId(explorerConfigs);
	}

	public String getNextPlayListNavigatorId() {
		return nextId(playListConfigs);
	}

	private String nextId(Map<String, ?> configs) {
		int i = 0;
		while (configs.containsKey(Integer.toString(i)))
			i++;
		return Integer.toString(i);
	}

	/**
	 * The id of the playlist view activated last, else of the first open one (null when none is
	 * open), so showView returns that view.
	 */
	public String getCurrentPlayListId() {
		IWorkbenchPartReference[] parts = ((WorkbenchPage) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()).getSortedParts();
		for (int i = parts.length - 1; i >= 0; i--) {
			if (parts[i].getPart(false) instanceof PlayListView)
				return ((PlayListView) parts[i].getPart(false)).getPlayListViewId();
		}
		return playListConfigs.isEmpty() ? null : playListConfigs.keySet().iterator().next();
	}

	public ExplorerConfig getNavigatorConfig(String id) {
		return explorerConfigs.get(id);
	}

	public void setExplorerConfig(String id, ExplorerConfig config) {
		explorerConfigs.put(id, config);
	}

	public void removeNavigatorConfig(String id) {
		explorerConfigs.remove(id);
	}

	public PlayListConfig getPlayListNavigatorConfig(String id) {
		return playListConfigs.get(id);
	}

	public void setPlayListConfig(String id, PlayListConfig config) {
		playListConfigs.put(id, config);
	}

	public void removePlayListNavigatorConfig(String id) {
		playListConfigs.remove(id);
	}

	/**
	 * The open explorer views, or null when none is open.
	 */
	public ExplorerView[] getExplorerViews() {
		List<IViewPart> views = new ArrayList<IViewPart>();
		for (ExplorerConfig config : explorerConfigs.values())
			views.add(config.view);
		return views.isEmpty() ? null : views.toArray(new ExplorerView[views.size()]);
	}

	/**
	 * The open playlist views, or null when none is open.
	 */
	public PlayListView[] getPlayListViews() {
		List<IViewPart> views = new ArrayList<IViewPart>();
		for (PlayListConfig config : playListConfigs.values())
			views.add(config.view);
		return views.isEmpty() ? null : views.toArray(new PlayListView[views.size()]);
	}

	/**
	 * The playlist view showing the file, or null.
	 */
	public PlayListView findPlayList(String file) {
		for (PlayListConfig config : playListConfigs.values())
			if (file.equals(config.view.getCurrentFile()))
				return config.view;
		return null;
	}
}
