import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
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

	static final int MODAL = SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL;

	/**
	 * From now on, until one takes it, hands each visible window to take; take acts on a window it
	 * wants and says whether it did.
	 */
	static void whenShown(final Predicate<Shell> take) {
		final Display d = Display.getDefault();
		d.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = d.getShells();
				for (int i = shells.length - 1; i >= 0; i--) {
					if (shells[i].isVisible() && take.test(shells[i])) return;
				}
				d.timerExec(100, this);
			}
		});
	}

	/**
	 * From now on, presses the button with this text (e.g. "OK", "Yes", "No", "Cancel") in the
	 * next modal dialog that opens, such as AppUtils.confirm's, so that a blocking call returns.
	 */
	public static void answerNext(final String buttonText) {
		whenShown(s -> {
			Button b = (s.getStyle() & MODAL) != 0 ? findButton(s, buttonText) : null;
			if (b != null) b.notifyListeners(SWT.Selection, new Event());
			return b != null;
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
		whenShown(s -> {
			List texts = new ArrayList();
			if ((s.getStyle() & SWT.APPLICATION_MODAL) != 0) MainWindowTest.collect(s, Text.class, texts);
			if (texts.size() > 0) {
				((Text) texts.get(0)).setText(text);
				findButton(s, "OK").notifyListeners(SWT.Selection, new Event());
			}
			return texts.size() > 0;
		});
	}

	/** Closes the next modal dialog with this title that opens; what its labels said is then in the answer. */
	public static StringBuilder closeNext(final String title) {
		final StringBuilder shown = new StringBuilder();
		whenShown(s -> {
			if ((s.getStyle() & MODAL) == 0 || !s.getText().equals(title)) return false;
			for (Object l : MainWindowTest.collect(s, Label.class, new ArrayList())) shown.append(((Label) l).getText());
			s.close();
			return true;
		});
		return shown;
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
