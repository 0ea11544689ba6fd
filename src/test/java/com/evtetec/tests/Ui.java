package com.evtetec.tests;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import com.evtetec.Activator;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Helpers of the tests: event pumping, dialog answers, widget lookup and MIDI files. */
final class Ui {

	private Ui() {
	}

	static Display display() {
		return Display.getCurrent();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static IViewPart view(String id, String secondaryId) throws Exception {
		return page().showView(id, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
	}

	/** Runs the action of the menu bar's menu with that label. */
	static void runMenuAction(int menu, String label) {
		for (IContributionItem item : ((MenuManager) Activator.getDefault().menuBar.getItems()[menu]).getItems())
			if (item instanceof ActionContributionItem
					&& label.equals(((ActionContributionItem) item).getAction().getText())) {
				((ActionContributionItem) item).getAction().run();
				return;
			}
		throw new AssertionError("no action " + label);
	}

	/** Runs the view's tool bar action with that id. */
	static void runToolBarAction(IViewPart view, String id) {
		((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(id))
				.getAction().run();
	}

	static void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display().readAndDispatch())
				Thread.yield();
		}
	}

	/** Pumps events until the condition holds or 20 s pass; returns the last answer. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (condition.call())
				return true;
			pump(50);
		}
		return condition.call();
	}

	/** The message of the dialog answered last. */
	static String answeredMessage;

	/**
	 * Answers the next JFace dialogs that open, one for each text: types the text (when not null)
	 * into the dialog's field and presses the button with that label.
	 */
	static void answerDialogs(final String button, final String... texts) {
		display().timerExec(200, new Runnable() {
			int answered = 0;
			Shell last;

			public void run() {
				for (Shell shell : display().getShells()) {
					Button b = find(shell, Button.class, button);
					if (shell != last && shell.isVisible() && b != null) {
						if (texts[answered] != null)
							find(shell, Text.class, null).setText(texts[answered]);
						last = shell;
						answered++;
						answeredMessage = message(shell);
						b.notifyListeners(SWT.Selection, new Event());
						break;
					}
				}
				if (answered < texts.length)
					display().timerExec(200, this);
			}
		});
	}

	/**
	 * Answers the next native (GTK) file dialog: pastes the path into its location field with
	 * xclip and xdotool and presses Enter (twice for a folder, to go in and choose it); with no
	 * path it only presses Enter.
	 */
	static void answerNativeDialog(final String path, final boolean folder) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					Runtime.getRuntime().exec(new String[] { "sh", "-c", path == null ? "xdotool key Return" : "printf %s '" + path
							+ "' | xclip -selection clipboard && xdotool key ctrl+l && sleep 0.3 && xdotool key ctrl+a ctrl+v"
							+ " && sleep 0.5 && xdotool key Return" + (folder ? " && sleep 1 && xdotool key Return" : "") })
							.waitFor();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** The first control of that type under the composite, with that text when one is given. */
	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || text.equals(textOf(c))))
				return (T) c;
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The first non-empty label text under the composite. */
	private static String message(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Label && ((Label) c).getText().length() > 0)
				return ((Label) c).getText();
			if (c instanceof Composite && message((Composite) c) != null)
				return message((Composite) c);
		}
		return null;
	}

	private static String textOf(Control c) {
		if (c instanceof Button)
			return ((Button) c).getText().replace("&", "");
		return null;
	}

	/** Shows the control's context menu and chooses the item with that text. */
	static void menu(Control control, String text) {
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().replace("&", "").equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no menu item " + text);
	}

	static void click(Control control) {
		control.notifyListeners(SWT.Selection, new Event());
	}

	static void key(Control control, int keyCode, int stateMask) {
		Event e = new Event();
		e.keyCode = keyCode;
		e.character = (char) keyCode;
		e.stateMask = stateMask;
		control.notifyListeners(SWT.KeyDown, e);
	}

	static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null)
					throw e;
			}
		}
	}

	static File tempDir() throws Exception {
		File dir = File.createTempFile("evtetec", "");
		dir.delete();
		dir.mkdirs();
		return dir;
	}

	/**
	 * Writes a 4 s song at 120 BPM (480 ticks a beat): track 0 holds the @T title, artist and
	 * music; tracks 1 and 2 notes on channels 0 and 1 named "Strings" and "Drums"; track 3 notes
	 * on channel 2 and the lyrics "Hello" (tick 0) "world" (960) / "again" (1920), a '/' marking
	 * the new line.
	 */
	static File song(File dir, String name, String title) throws Exception {
		return song(dir, name, title, 3);
	}

	/** The song with only the first voices (1 to 3) of its note tracks. */
	static File song(File dir, String name, String title, int voices) throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track meta = sequence.createTrack();
		meta.add(new MidiEvent(new MetaMessage(0x51, new byte[] { 0x07, (byte) 0xA1, 0x20 }, 3), 0));
		meta.add(text(1, "@T" + title, 0));
		meta.add(text(1, "@TThe Artist", 0));
		meta.add(text(1, "@TThe Composer", 0));
		String[] names = { "Strings", "Drums", "Voice" };
		for (int channel = 0; channel < voices; channel++) {
			Track track = sequence.createTrack();
			track.add(text(3, names[channel], 0));
			for (int tick = 0; tick < 3840; tick += 480) {
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, 60 + channel, 90), tick));
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, 60 + channel, 0), tick + 400));
			}
		}
		Track words = sequence.getTracks()[voices];
		words.add(text(5, "Hello ", 0));
		words.add(text(5, "world", 960));
		words.add(text(5, "/again", 1920));
		File file = new File(dir, name);
		MidiSystem.write(sequence, 1, file);
		return file;
	}

	/** Writes the files' paths into an .m3u file. */
	static File m3u(File dir, String name, File... files) throws Exception {
		File list = new File(dir, name);
		PrintWriter out = new PrintWriter(list);
		out.println("#EXTM3U");
		for (File f : files)
			out.println(f.getPath());
		out.close();
		return list;
	}

	private static MidiEvent text(int type, String text, long tick) throws Exception {
		byte[] data = text.getBytes("US-ASCII");
		return new MidiEvent(new MetaMessage(type, data, data.length), tick);
	}
}
