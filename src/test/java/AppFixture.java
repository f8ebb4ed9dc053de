import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Starts the program the way effectmaker.main does, on a fresh copy of the repository's install
 * folder, and helps tests drive its windows.
 */
public class AppFixture {

	/**
	 * Copies install/ to a new temporary folder, writes the given files into it (pairs of a path
	 * relative to the install folder and its text), and opens the main window on it.
	 */
	public static effectmaker start(String... files) throws IOException {
		Path dir = Files.createTempDirectory("effectmaker");
		copy(new File("install").toPath(), dir);
		for (int i = 0; i + 1 < files.length; i += 2) {
			Files.write(dir.resolve(files[i]), files[i + 1].getBytes("ISO-8859-1"));
		}
		System.setProperty("systemfolder", dir.toString() + File.separator);
		effectmaker maker = new effectmaker();
		maker.open(Display.getDefault());
		pump();
		return maker;
	}

	/** Closes the main window and everything it opened. */
	public static void stop(effectmaker maker) {
		if (maker != null && maker.shell != null && !maker.shell.isDisposed()) maker.shell.dispose();
		pump();
	}

	public static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Runs the event loop until nothing is left to do. */
	public static void pump() {
		Display d = Display.getDefault();
		for (int i = 0; i < 50; i++) {
			while (d.readAndDispatch()) { }
		}
	}

	/**
	 * From now on, presses the button with this text (e.g. "OK", "Yes", "No", "Cancel") in the
	 * next modal dialog that opens, such as AppUtils.confirm's, so that a blocking call returns.
	 */
	public static void answerNext(final String buttonText) {
		final Display d = Display.getDefault();
		d.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = d.getShells();
				for (int i = shells.length - 1; i >= 0; i--) {
					if (shells[i].isVisible() && (shells[i].getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0) {
						Button b = findButton(shells[i], buttonText);
						if (b != null) {
							b.notifyListeners(SWT.Selection, new Event());
							return;
						}
					}
				}
				d.timerExec(100, this);
			}
		});
	}

	/** Sends the control a selection (or an event of the given type) and runs the event loop. */
	public static void press(Control c) {
		press(c, SWT.Selection);
	}

	public static void press(Control c, int type) {
		Event e = new Event();
		e.button = 1;
		c.notifyListeners(type, e);
		pump();
	}

	/** Types the text into the next modal dialog with a text field, such as an InputDialog, and presses OK. */
	public static void answerNextInput(final String text) {
		final Display d = Display.getDefault();
		d.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = d.getShells();
				for (int i = shells.length - 1; i >= 0; i--) {
					List texts = new ArrayList();
					if (shells[i].isVisible() && (shells[i].getStyle() & SWT.APPLICATION_MODAL) != 0) MainWindowTest.collect(shells[i], Text.class, texts);
					if (texts.size() > 0) {
						((Text) texts.get(0)).setText(text);
						findButton(shells[i], "OK").notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				d.timerExec(100, this);
			}
		});
	}

	public static Button findButton(Composite c, String text) {
		Control[] children = c.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Button && text.equals(((Button) children[i]).getText().replace("&", ""))) return (Button) children[i];
			if (children[i] instanceof Composite) {
				Button b = findButton((Composite) children[i], text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
