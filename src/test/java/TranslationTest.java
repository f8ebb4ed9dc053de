/*
 * Drives the Translations dialog of a running application through its SWT widgets. setUp writes a
 * JavaScript applet (template .jst, generated .js carrying an APPLETINFO block, and a .vcs) and a
 * jar applet with a ticker.prm into the templates folder, then opens the dialog from the menu bar.
 * Helpers find rows by their original text, select a row and type its translation, send Enter, and
 * press buttons by their localized label or by their position among the "..." buttons. Private
 * static fields of TranslationDialog are reached by reflection, both to clear state left by
 * earlier tests and to swap in file and directory dialogs that return a fixed path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Tools > Translations: a JavaScript and a Java applet with their .vcs files in templates/. */
public class TranslationTest {
	/**
	 * The title value keeps its leading and trailing blanks, yet the first test finds it listed as
	 * "Welcome home". The target value "_blank" must not be listed at all.
	 */
	static final String MENU = "<APPLETINFO>\r\nappletname=menu\r\ncreated=1000\r\napplettype=JAVASCRIPT\r\nappletfilename=menu1.js\r\n</APPLETINFO>\r\n"
			+ "<JAVASCRIPT>\r\nvar title=\" Welcome home \";\r\nvar target=\"_blank\";\r\n</JAVASCRIPT>\r\n<HTMLGENERATOR>\r\nlinktext=Read more\r\n</HTMLGENERATOR>";
	effectmaker maker;
	String dir;

	@Before
	public void setUp() throws Exception {
		// the dialog keeps its texts and generators in statics: forget those of an earlier test
		TranslationDialog.getEntries().clear();
		((Vector) field("mmGenerators")).clear();
		((Hashtable) field("sectionsByFile")).clear();
		maker = AppFixture.start();
		// Ends with the separator, so file names are appended directly.
		dir = maker.installDir + "templates" + File.separator;
		write(dir + "menu.jst", "<SCRIPT language=\"JavaScript\">\r\nvar title=\"{title}\";\r\n</SCRIPT>\r\n<HTML>\r\n</HTML>");
		write(dir + "menu1.js", "var title=\" Welcome home \";\r\n//DO NOT MODIFY\r\n/*\r\n" + MENU + "\r\n*/");
		// The sections line names "Main". The generate test expects it rewritten as
		// "{sections,Haupt,,,}", while the line before it stays unchanged.
		write(dir + "menu.vcs", "{text,title,Main,Title,The heading,0,0;-}\r\n{constant,files,,0,0}\r\n{sections,Main}\r\n");
		// The generate test expects the translated ticker.prm in the output jar, with Ticker.class
		// still present beside it.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + "ticker.jar"))) {
			zip.putNextEntry(new ZipEntry("Ticker.class"));
			zip.write(new byte[] {(byte) 0xCA, (byte) 0xFE});
			zip.putNextEntry(new ZipEntry("ticker.prm"));
			zip.write(("<APPLETINFO>\r\nappletname=ticker\r\napplettype=JAVA\r\nappletfilename=ticker1.jar\r\n</APPLETINFO>\r\n"
					+ "<HTML>\r\nmessage=Hello from the ticker\r\n</HTML>").getBytes("ISO-8859-1"));
		}
		// Opened last, so that the dialog reads the files just written.
		openFromMenu();
	}

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/**
	 * getDeclaredField also finds private fields, and setAccessible lets the tests read and
	 * replace them.
	 */
	static java.lang.reflect.Field declared(String name) throws Exception {
		java.lang.reflect.Field f = TranslationDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * The null receiver works only because the fields read this way are static.
	 */
	static Object field(String name) throws Exception {
		return declared(name).get(null);
	}

	static void write(String file, String text) throws Exception {
		// mkdirs lets the tests write into folders that do not exist yet, such as other/ and de/.
		new File(file).getParentFile().mkdirs();
		// ISO-8859-1 maps each char to one byte, matching read().
		Files.write(new File(file).toPath(), text.getBytes("ISO-8859-1"));
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), "ISO-8859-1");
	}

	void openFromMenu() {
		MenuItem[] menus = maker.shell.getMenuBar().getItems();
		for (int i = 0; i < menus.length; i++) {
			// Assumes every top-level item has a drop-down menu, since getMenu() is dereferenced
			// without a check.
			MenuItem[] items = menus[i].getMenu().getItems();
			for (int j = 0; j < items.length; j++)
				if (items[j].getText().equals(Messages.getString("effectmaker.menu.translations"))) items[j].notifyListeners(SWT.Selection, new Event());
		}
		AppFixture.pump();
	}

	static void press(String key) {
		// The message is looked up by key and its "&" mnemonic markers are stripped before the
		// button is searched for.
		AppFixture.findButton(TranslationDialog.getTable().getShell(), Messages.getString(key).replace("&", "")).notifyListeners(SWT.Selection, new Event());
		AppFixture.pump();
	}

	/** Presses the n-th "..." button (0: template folder, 1: translation file). */
	static void browse(int n) {
		Vector buttons = new Vector();
		MainWindowTest.collect(TranslationDialog.getTable().getShell(), Button.class, buttons);
		// With n=1, the first "..." button turns n from 1 to 0 and is skipped. The second button
		// then matches, and any later button sees a negative n and is not pressed.
		for (int i = 0; i < buttons.size(); i++)
			if (((Button) buttons.get(i)).getText().equals("...") && n-- == 0) ((Button) buttons.get(i)).notifyListeners(SWT.Selection, new Event());
		AppFixture.pump();
	}

	/**
	 * Returns the index of the first row whose column 0 equals the original, or -1 when there is
	 * none; the tests rely on -1 to assert absence.
	 */
	static int row(String original) {
		Table table = TranslationDialog.getTable();
		for (int i = 0; i < table.getItemCount(); i++)
			if (table.getItem(i).getText(0).equals(original)) return i;
		return -1;
	}

	/** Clicks the row of the original and types the translation, without Enter. */
	static void translate(String original, String translation) throws Exception {
		// In SWT, setSelection does not send a Selection event, so the event is notified by hand
		// to make the dialog load the row.
		TranslationDialog.getTable().setSelection(row(original));
		TranslationDialog.getTable().notifyListeners(SWT.Selection, new Event());
		((Text) field("translationText")).setText(translation);
	}

	static void enter() throws Exception {
		Event e = new Event();
		// Key code 13 is carriage return, sent as KeyUp on the translation field.
		e.keyCode = 13;
		((Text) field("translationText")).notifyListeners(SWT.KeyUp, e);
	}

	@Test
	public void openingListsTheTextsAndEnterMovesToTheNextRow() throws Exception {
		Table table = TranslationDialog.getTable();
		assertTrue(table.getShell().isVisible());
		String[] texts = {"Welcome home", "Read more", "Hello from the ticker", "Main", "Title", "The heading"};
		for (int i = 0; i < texts.length; i++) assertTrue(texts[i], row(texts[i]) > -1);
		assertEquals(-1, row("_blank"));
		// The index is taken before Enter, because the selection is expected to move on to first +
		// 1.
		int first = row("Welcome home");
		translate("Welcome home", "Willkommen");
		enter();
		assertEquals("Willkommen", table.getItem(first).getText(1));
		assertEquals(first + 1, table.getSelectionIndex());
	}

	@Test
	public void choosingATemplateFolderListsItsTexts() throws Exception {
		final String other = maker.installDir + "other";
		// Renames the applet to news and news1.js, and gives the title the value "Latest news".
		write(other + "/news1.js", MENU.replace("menu", "news").replace(" Welcome home ", "Latest news"));
		// SWT's checkSubclass rejects subclasses of its widgets unless it is overridden. The
		// overridden open returns the path without showing a dialog.
		declared("directoryDialog").set(null, new DirectoryDialog(maker.shell) {
			protected void checkSubclass() { }
			public String open() { return other; }
		});
		browse(0);
		// The chosen path is expected back with a separator appended.
		assertEquals(other + File.separator, TranslationDialog.getTemplateDir());
		assertTrue(row("Latest news") > -1);
	}

	@Test
	public void generateWritesTheTranslatedAppletsAndVcsFiles() throws Exception {
		// the value " Welcome home " has blanks, the .vcs has a line before its sections line, and
		// "Hallo" is still in the field (no Enter) when Generate is pressed
		translate("Welcome home", "Willkommen");
		translate("Main", "Haupt");
		translate("Hello from the ticker", "Hallo");
		// This button writes the translated files into translatedfiles. "Hallo" must be taken from
		// the field even though Enter was never pressed.
		press("TranslationDialogImpl.21");
		String out = maker.installDir + "translatedfiles" + File.separator;
		assertTrue(read(out + "menu.js").contains("var title=\"Willkommen\";"));
		assertEquals("{text,title,Haupt,Title,The heading,0,0;-}\r\n{constant,files,,0,0}\r\n{sections,Haupt,,,}\r\n", read(out + "menu.vcs"));
		try (ZipFile jar = new ZipFile(out + "ticker.jar")) {
			// The ticker.prm inside the jar must hold the translated message line.
			assertTrue(new String(jar.getInputStream(jar.getEntry("ticker.prm")).readAllBytes(), "ISO-8859-1").contains("message=Hallo\r\n"));
			assertTrue(jar.getEntry("Ticker.class") != null);
		}
	}

	@Test
	public void saveAndCloseWritesTheVctAndChoosingOneLoadsIt() throws Exception {
		translate("Read more", "Weiterlesen");
		enter();
		translate("Welcome home", "Willkommen");
		// This button closes the dialog and writes translation.vct, including the translation
		// still in the field.
		press("TranslationDialogImpl.20"); // "Willkommen" is still in the field
		assertFalse(TranslationDialog.getTable().getShell().isVisible());
		String vct = read(maker.installDir + "translatedfiles" + File.separator + "translation.vct");
		// Each entry is the original line and then its translation. A value found in a template is
		// followed by a line naming the applet and its variable, here "menu;title;".
		assertTrue(vct.contains("Read more\r\nWeiterlesen\r\n") && vct.contains("Welcome home\r\nWillkommen\r\nmenu;title;\r\n"));

		final String de = maker.installDir + "de" + File.separator + "de.vct";
		// A copy with a changed translation, so that loading can be told apart from what was
		// typed.
		write(de, vct.replace("Weiterlesen", "Mehr lesen"));
		declared("fileDialog").set(null, new FileDialog(maker.shell) {
			protected void checkSubclass() { }
			public String open() { return de; }
		});
		openFromMenu();
		// The assertion below shows that the translation loaded from de.vct replaces this unsaved
		// text.
		translate("Read more", "typed before choosing another file");
		browse(1); // the output folder becomes de/
		assertEquals("Mehr lesen", TranslationDialog.getTable().getItem(row("Read more")).getText(1));
		translate("Main", "Haupt");
		press("TranslationDialogImpl.21");
		// The linktext of the HTMLGENERATOR block in MENU carries the de.vct translation of "Read
		// more".
		assertTrue(read(maker.installDir + "de" + File.separator + "menu.js").contains("linktext=Mehr lesen\r\n"));
		press("TranslationDialogImpl.20"); // de.vct and then the templates named each place: it is written once
		// The entry from the original vct must survive, and a .vcs reference line for title must
		// be added.
		assertTrue(read(de).contains("Welcome home\r\nWillkommen\r\nmenu;title;\r\n") && read(de).contains("\r\nmenu.vcs;title;3;\r\n"));
	}
}
