/*
 * Holds every setting as a public field with a default, and copies them to and from a Properties
 * object that mirrors one file. load reads the file and then each field, using the field's current
 * value as the default, so a missing key keeps that default. save writes every field into the
 * Properties and then stores the whole object. The cool bar, last-files and playlist-position
 * methods change only the Properties in memory, so their data reaches the file at the next save.
 * Lists use numbered keys with a count; int arrays use one comma-separated value.
 */
package com.evtetec;

import com.evtetec.composits.PlayerComposite.Poses;
import com.evtetec.views.NavigatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.CoolBar;

/**
 * The program's settings, kept in one plain properties file. perm, the playback permission, is
 * never read from or written to the file.
 */
public class EvtetecProperties {

	public int[] boundsPLS = { 29, 20, 70, 70, 70, 50, 120, 50, 50, 120, 50, 0 };
	public int[] boundsVFS = { 200, 200, 70, 130 };
	public String colorBackground = "255,255,255"; //$NON-NLS-1$
	public String colorTextPane = "255,255,255"; //$NON-NLS-1$
	public boolean controlCoolBar = false;
	public String currentCharset = "windows-1251"; //$NON-NLS-1$
	public String deviceMIDI = ""; //$NON-NLS-1$
	public boolean[] expandedItems = { true, true, true, false, true, true, true };
	public int folderDepth = 0;
	public String fontTextPane = null;
	public String fontcolTextPane = "0,0,0"; //$NON-NLS-1$
	public int heightTextPane = 6;
	/** null no background image, "" the bundled one, else that file. */
	public String imageBackground = null;
	public int jumpTextPane = 3;
	public boolean loadTexts = false;
	public boolean lockCoolBar = false;
	public List<String> pLists = new ArrayList<String>();
	public boolean perm = false;
	public boolean showCoolBar = true;
	public boolean showExplorerTree = true;
	public boolean showKaraoke = false;
	public boolean showPulseBar = true;
	public String startPath = new File(System.getProperty("user.home")).toURI().toString() //$NON-NLS-1$
			.replaceFirst("^file:/+", "file:///").replaceFirst("/$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	public int tosongTextPane = 3;
	public int weightList = 3;
	public int weightTree = 1;

	private final File file;
	private final Properties props = new Properties();

	public EvtetecProperties(File file) {
		this.file = file;
	}

	public void load() {
		// With no file, props stays empty and every field keeps its default; a failed read is
		// printed and the same happens.
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		boundsPLS = getInts("boundsPLS", boundsPLS); //$NON-NLS-1$
		boundsVFS = getInts("boundsVFS", boundsVFS); //$NON-NLS-1$
		colorBackground = props.getProperty("colorBackground", colorBackground); //$NON-NLS-1$
		colorTextPane = props.getProperty("colorTextPane", colorTextPane); //$NON-NLS-1$
		controlCoolBar = getBoolean("controlCoolBar", controlCoolBar); //$NON-NLS-1$
		currentCharset = props.getProperty("currentCharset", currentCharset); //$NON-NLS-1$
		deviceMIDI = props.getProperty("deviceMIDI", deviceMIDI); //$NON-NLS-1$
		int[] expanded = getInts("expandedItems", null); //$NON-NLS-1$
		// Copies only as many flags as both arrays hold, so a shorter stored list leaves the rest
		// at their defaults and a longer one is cut; any nonzero number means true.
		for (int i = 0; expanded != null && i < expanded.length && i < expandedItems.length; i++)
			expandedItems[i] = expanded[i] != 0;
		folderDepth = getInt("folderDepth", folderDepth); //$NON-NLS-1$
		fontTextPane = props.getProperty("fontTextPane", fontTextPane); //$NON-NLS-1$
		fontcolTextPane = props.getProperty("fontcolTextPane", fontcolTextPane); //$NON-NLS-1$
		heightTextPane = getInt("heightTextPane", heightTextPane); //$NON-NLS-1$
		imageBackground = props.getProperty("imageBackground", imageBackground); //$NON-NLS-1$
		jumpTextPane = getInt("jumpTextPane", jumpTextPane); //$NON-NLS-1$
		loadTexts = getBoolean("loadTexts", loadTexts); //$NON-NLS-1$
		lockCoolBar = getBoolean("lockCoolBar", lockCoolBar); //$NON-NLS-1$
		// A missing count gives an empty list, not the field's default.
		pLists = getList("pLists"); //$NON-NLS-1$
		showCoolBar = getBoolean("showCoolBar", showCoolBar); //$NON-NLS-1$
		showExplorerTree = getBoolean("showExplorerTree", showExplorerTree); //$NON-NLS-1$
		showKaraoke = getBoolean("showKaraoke", showKaraoke); //$NON-NLS-1$
		showPulseBar = getBoolean("showPulseBar", showPulseBar); //$NON-NLS-1$
		startPath = props.getProperty("startPath", startPath); //$NON-NLS-1$
		tosongTextPane = getInt("tosongTextPane", tosongTextPane); //$NON-NLS-1$
		weightList = getInt("weightList", weightList); //$NON-NLS-1$
		weightTree = getInt("weightTree", weightTree); //$NON-NLS-1$
	}

	public void save() {
		putInts("boundsPLS", boundsPLS); //$NON-NLS-1$
		putInts("boundsVFS", boundsVFS); //$NON-NLS-1$
		put("colorBackground", colorBackground); //$NON-NLS-1$
		put("colorTextPane", colorTextPane); //$NON-NLS-1$
		put("controlCoolBar", controlCoolBar); //$NON-NLS-1$
		put("currentCharset", currentCharset); //$NON-NLS-1$
		put("deviceMIDI", deviceMIDI); //$NON-NLS-1$
		// Stored as 1 and 0 because putInts writes only ints.
		int[] expanded = new int[expandedItems.length];
		for (int i = 0; i < expanded.length; i++)
			expanded[i] = expandedItems[i] ? 1 : 0;
		putInts("expandedItems", expanded); //$NON-NLS-1$
		put("folderDepth", folderDepth); //$NON-NLS-1$
		put("fontTextPane", fontTextPane); //$NON-NLS-1$
		put("fontcolTextPane", fontcolTextPane); //$NON-NLS-1$
		put("heightTextPane", heightTextPane); //$NON-NLS-1$
		put("imageBackground", imageBackground); //$NON-NLS-1$
		put("jumpTextPane", jumpTextPane); //$NON-NLS-1$
		put("loadTexts", loadTexts); //$NON-NLS-1$
		put("lockCoolBar", lockCoolBar); //$NON-NLS-1$
		putList("pLists", pLists); //$NON-NLS-1$
		put("showCoolBar", showCoolBar); //$NON-NLS-1$
		put("showExplorerTree", showExplorerTree); //$NON-NLS-1$
		put("showKaraoke", showKaraoke); //$NON-NLS-1$
		put("showPulseBar", showPulseBar); //$NON-NLS-1$
		put("startPath", startPath); //$NON-NLS-1$
		put("tosongTextPane", tosongTextPane); //$NON-NLS-1$
		put("weightList", weightList); //$NON-NLS-1$
		put("weightTree", weightTree); //$NON-NLS-1$
		try {
			// Makes the state folder first, as the file may be the first one in it.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				props.store(out, Messages.EvtetecProperties_0);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores item order, wraps and sizes when the bar has as many items as were saved.
	 */
	public void setCoolBarState(CoolBar coolBar) {
		int[] order = getInts("coolBar.order", null); //$NON-NLS-1$
		int[] wraps = getInts("coolBar.wraps", new int[0]); //$NON-NLS-1$
		int[] sizes = getInts("coolBar.sizes", null); //$NON-NLS-1$
		// Wraps may be missing, but order and sizes must both exist, match the bar's item count
		// and give one x,y pair per item, else the bar is left as it is.
		if (order == null || sizes == null || order.length != coolBar.getItemCount()
				|| sizes.length != 2 * order.length)
			return;
		Point[] points = new Point[order.length];
		for (int i = 0; i < points.length; i++)
			points[i] = new Point(sizes[2 * i], sizes[2 * i + 1]);
		coolBar.setItemLayout(order, wraps, points);
	}

	public void saveCoolBarState(CoolBar coolBar) {
		putInts("coolBar.order", coolBar.getItemOrder()); //$NON-NLS-1$
		putInts("coolBar.wraps", coolBar.getWrapIndices()); //$NON-NLS-1$
		Point[] points = coolBar.getItemSizes();
		// Flattens the sizes to x,y pairs, the layout setCoolBarState reads back.
		int[] sizes = new int[2 * points.length];
		for (int i = 0; i < points.length; i++) {
			sizes[2 * i] = points[i].x;
			sizes[2 * i + 1] = points[i].y;
		}
		putInts("coolBar.sizes", sizes); //$NON-NLS-1$
	}

	public void saveLastFilesList(String[] files) {
		List<String> list = new ArrayList<String>();
		for (String f : files)
			list.add(f);
		putList("lastFiles", list); //$NON-NLS-1$
	}

	public void openLastFilesList(NavigatorView navigator) {
		for (String f : getList("lastFiles")) //$NON-NLS-1$
			navigator.fileslistList.add(f);
	}

	/**
	 * Per file, slot 0 keeps the slot count in its length, slots 1..n the loop points.
	 */
	public HashMap<String, HashMap<Integer, Poses>> loadPlayListPositions() {
		HashMap<String, HashMap<Integer, Poses>> positions = new HashMap<String, HashMap<Integer, Poses>>();
		List<String> files = getList("positions"); //$NON-NLS-1$
		for (int i = 0; i < files.size(); i++) {
			// Entry i of the positions list names the file; key positions.i.poses holds its
			// numbers.
			int[] values = getInts("positions." + i + ".poses", new int[0]); //$NON-NLS-1$ //$NON-NLS-2$
			HashMap<Integer, Poses> poses = new HashMap<Integer, Poses>();
			// Reads start, stop, length triples, each key being the triple's index; seven values
			// give keys 0 and 1, and the one left over is ignored.
			for (int j = 0; j + 2 < values.length; j += 3) {
				Poses p = new Poses();
				p.start = values[j];
				p.stop = values[j + 1];
				p.length = values[j + 2];
				poses.put(j / 3, p);
			}
			positions.put(files.get(i), poses);
		}
		return positions;
	}

	public void savePlayListPositions(HashMap<String, HashMap<Integer, Poses>> positions) {
		// The index a file gets here, in keySet order, is what ties it to its positions.i.poses
		// key on load.
		List<String> files = new ArrayList<String>(positions.keySet());
		putList("positions", files); //$NON-NLS-1$
		for (int i = 0; i < files.size(); i++) {
			Map<Integer, Poses> poses = positions.get(files.get(i));
			int[] values = new int[3 * poses.size()];
			// Expects the keys of each map to be 0 to size minus 1.
			for (int j = 0; j < poses.size(); j++) {
				values[3 * j] = poses.get(j).start;
				values[3 * j + 1] = poses.get(j).stop;
				values[3 * j + 2] = poses.get(j).length;
			}
			// Keys from an earlier, longer save stay in props, but load reads only up to the new
			// count.
			putInts("positions." + i + ".poses", values); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void put(String key, Object value) {
		// A null value drops the key, so a later load keeps the field's default; for fontTextPane
		// and imageBackground that default is null again.
		if (value == null)
			props.remove(key);
		else
			props.setProperty(key, value.toString());
	}

	private boolean getBoolean(String key, boolean def) {
		// Any text but "true", in any case, reads as false.
		return Boolean.parseBoolean(props.getProperty(key, Boolean.toString(def)));
	}

	private int getInt(String key, int def) {
		// A value that is not a number makes parseInt throw NumberFormatException, which load does
		// not catch.
		return Integer.parseInt(props.getProperty(key, Integer.toString(def)));
	}

	private void putInts(String key, int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			sb.append(i == 0 ? "" : ",").append(values[i]); //$NON-NLS-1$ //$NON-NLS-2$
		props.setProperty(key, sb.toString());
	}

	private int[] getInts(String key, int[] def) {
		String value = props.getProperty(key);
		if (value == null)
			return def;
		if (value.length() == 0)
			return new int[0];
		String[] parts = value.split(","); //$NON-NLS-1$
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i]);
		return values;
	}

	private void putList(String key, List<String> list) {
		// Removes key.0, key.1 and on until one is missing, so an old list of five is wiped before
		// a new list of three is written.
		for (int i = 0; props.remove(key + "." + i) != null; i++) //$NON-NLS-1$
			;
		put(key + ".count", list.size()); //$NON-NLS-1$
		for (int i = 0; i < list.size(); i++)
			put(key + "." + i, list.get(i)); //$NON-NLS-1$
	}

	private List<String> getList(String key) {
		List<String> list = new ArrayList<String>();
		int count = getInt(key + ".count", 0); //$NON-NLS-1$
		for (int i = 0; i < count; i++)
			list.add(props.getProperty(key + "." + i)); //$NON-NLS-1$
		return list;
	}
}
