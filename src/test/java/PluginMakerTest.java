/*
 * Exercises the plugin maker against real files in the templates folder. It creates, edits,
 * switches, deletes and exports plugins. It also runs the applet wizard, which turns a Flash,
 * JavaScript or Java source into template files and an APPLETDEF line. The helpers open the
 * dialog, fire events on widgets, find child shells and step the wizard page by page, and file()
 * reads results back from disk. Answers to message boxes and input prompts are queued with
 * AppFixture before the action that shows them, and are used in the order the boxes appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class PluginMakerTest {
	/**
	 * The APPLETDEF block is left open, so each test appends its own applet lines and the closing
	 * tag.
	 */
	static final String VCP = "<PLUGINDEF>\r\nlongname=My Effects\r\nshortname=mine\r\nwebpageurl=http://localhost/\r\n"
			+ "helpurlindex={APP_DIR}/help\r\niconbig=big.gif\r\niconmenu=menu.gif\r\n</PLUGINDEF>\r\n<APPLETDEF>\r\n";
	/**
	 * A JavaScript parameter file with empty JAVASCRIPT and HTMLGENERATOR sections, used as
	 * clock.prm by the export test.
	 */
	static final String CLOCK = "<APPLETINFO>\r\nappletname=clock\r\ncreated=1000\r\napplettype=JAVASCRIPT\r\nappletfilename=clock1.js\r\n"
			+ "</APPLETINFO>\r\n<JAVASCRIPT>\r\n</JAVASCRIPT>\r\n<HTMLGENERATOR>\r\n</HTMLGENERATOR>";
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/**
	 * The tests keep using widgets found on an earlier open of this dialog.
	 */
	PluginMakerDialog open(String longName) {
		maker.showPluginMaker(longName);
		AppFixture.pump();
		return maker.appletView;
	}

	static void select(Table t, int row) {
		// select alone fires no event, so the press delivers the selection the dialog reacts to.
		t.select(row);
		AppFixture.press(t);
	}

	String file(String name) throws Exception {
		File f = new File(maker.installDir + "templates" + File.separator + name);
		// Reads as ISO-8859-1, one char per byte. A missing file gives null, which the tests use
		// to check deletion and refused input.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : null;
	}

	/** The child shell of the plugin maker whose title ends with text, or null. */
	static Shell shell(PluginMakerDialog d, String text) {
		Shell[] shells = d.dialog.getShells();
		// Walks backwards, so the last visible match in getShells order is returned.
		for (int i = shells.length - 1; i >= 0; i--) {
			if (shells[i].isVisible() && shells[i].getText().endsWith(text)) return shells[i];
		}
		return null;
	}

	/** Runs the applet wizard from the Add button: type, source file, then title, name, category and main class. */
	static Shell wizard(PluginMakerDialog d, int type, String source, String... details) {
		// The shells present before Add is pressed are remembered, so the wizard is the shell that
		// is new afterwards, the last one if several appear.
		List before = Arrays.asList(d.dialog.getShells());
		AppFixture.press(PluginMakerDialog.getAddButton(d).button);
		Shell w = null;
		Shell[] shells = d.dialog.getShells();
		for (int i = 0; i < shells.length; i++) if (!before.contains(shells[i])) w = shells[i];
		// Widgets are found by position: child 2 of the first page is the type combo, and after
		// the first Next child 1 is the source path field.
		Composite page = (Composite) w.getChildren()[0];
		Combo kind = (Combo) page.getChildren()[2];
		kind.select(type);
		AppFixture.press(kind);
		next(w);
		((FilePathField) page.getChildren()[1]).setText(source);
		next(w);
		// Details are typed only if the wizard is still open and its page has more than two
		// controls. A refused source leaves it on the source page, where nothing is typed. Values
		// go into the Text fields in widget order.
		if (details.length > 0 && !w.isDisposed() && page.getChildren().length > 2) {
			List texts = new ArrayList();
			Control[] c = page.getChildren();
			for (int i = 0; i < c.length; i++) if (c[i] instanceof Text) texts.add(c[i]);
			for (int i = 0; i < details.length; i++) ((Text) texts.get(i)).setText(details[i]);
			next(w);
		}
		return w;
	}

	static void next(Shell wizard) {
		// Child 1 of the wizard shell is the button bar; its child 1 is Next and child 0 is Back.
		AppFixture.press(((Composite) wizard.getChildren()[1]).getChildren()[1]);
	}

	@Test
	public void pluginMakerCreatesEditsChoosesAndDeletesPlugins() throws Exception {
		maker = AppFixture.start("templates/mine.vcp", VCP + "</APPLETDEF>");
		PluginMakerDialog d = open("My Effects");
		Combo combo = PluginMakerDialog.getPluginCombo(d);
		Control[] top = combo.getParent().getChildren();
		// top holds the controls beside the combo; with "abc" as the input answer, top[2] creates
		// abc.vcp.
		AppFixture.answerNextInput("abc");
		AppFixture.press(top[2]);
		assertNotNull(file("abc.vcp"));
		assertEquals("My Effects", combo.getItem(0));
		List fields = new ArrayList();
		MainWindowTest.collect(d.dialog, Text.class, fields);
		// Field 6 is webpageurl, blank for a new plugin. The keys below name the seven text fields
		// in widget order.
		assertEquals("", ((Text) fields.get(6)).getText());
		String[] keys = { "longname", "shortname", "iconmenu", "splashscreen", "iconbig", "helpurlindex", "webpageurl" };
		for (int i = 0; i < 7; i++) ((Text) fields.get(i)).setText("my " + keys[i]);
		Button close = AppFixture.findButton(d.dialog, Messages.getString("PluginMakerDialog.61"));
		// OK answers the box shown on close. After it, abc.vcp holds each typed setting and an
		// empty pluginid line.
		AppFixture.answerNext("OK");
		AppFixture.press(close);
		for (int i = 0; i < 7; i++) assertTrue(file("abc.vcp").contains(keys[i] + "=my " + keys[i] + "\r\n"));
		assertTrue(file("abc.vcp").contains("pluginid=\r\n"));
		assertEquals(2, maker.plugins.size());

		open("My Effects");
		assertEquals("My Effects", combo.getText());
		assertEquals("My Effects", PluginMakerDialog.getLongNameText(d).getText());
		((Text) fields.get(6)).setText("http://new/");
		// Choosing another plugin while webpageurl is edited shows a box. With OK, the edit is
		// written to mine.vcp before the fields change to the chosen plugin.
		combo.select(combo.indexOf("my longname"));
		AppFixture.answerNext("OK");
		AppFixture.press(combo);
		assertTrue(file("mine.vcp").contains("webpageurl=http://new/\r\n"));
		assertEquals("my shortname", PluginMakerDialog.getShortNameText(d).getText());
		AppFixture.answerNext("OK");
		// top[3] deletes the current plugin after OK, which removes abc.vcp.
		AppFixture.press(top[3]);
		assertNull(file("abc.vcp"));
		// A typed long name disables Add. After closing, abc.vcp stays gone and only mine.vcp
		// remains in maker.plugins.
		PluginMakerDialog.getLongNameText(d).setText("typed");
		assertFalse(PluginMakerDialog.getAddButton(d).button.isEnabled());
		AppFixture.answerNext("OK");
		AppFixture.press(close);
		assertNull(file("abc.vcp"));
		assertEquals(1, maker.plugins.size());

		open("My Effects");
		((Text) fields.get(6)).setText("http://kept/");
		// Creating def with a changed webpageurl first saves the edit to mine.vcp, then makes
		// def.vcp the current plugin.
		AppFixture.answerNextInput("def");
		AppFixture.answerNext("OK");
		AppFixture.press(top[2]);
		assertTrue(file("mine.vcp").contains("webpageurl=http://kept/\r\n"));
		assertEquals("def.vcp", d.currentPlugin.getSetting("filename"));
	}

	@Test
	public void appletWizardAddsFlashJavaScriptAndJavaApplets() throws Exception {
		// The JavaScript source carries its own parameters after //DO NOT MODIFY. The Java page
		// names a class, an archive and a param. Ticker.class mentions Helper, and logo.gif is
		// named by the param.
		maker = AppFixture.start("templates/mine.vcp", VCP + "</APPLETDEF>", "templates/wave.swt", "FWS", "templates/clock.js",
				"var t = 1;\r\n\r\n//DO NOT MODIFY\r\n/*\r\n<APPLETINFO>\r\nappletname=other\r\n</APPLETINFO>\r\n<JAVASCRIPT>\r\nspeed=5\r\n</JAVASCRIPT>\r\n<HTMLGENERATOR>\r\n</HTMLGENERATOR>\r\n*/",
				"templates/ticker.html", "<applet code=\"Ticker.class\" archive=\"extra.jar\" width=\"300\" height=\"40\"><param name=\"img\" value=\"logo.gif\"></applet>",
				"templates/Ticker.class", "uses Helper", "templates/Helper.class", "helps", "templates/logo.gif", "GIF");
		// extra.jar holds a folder entry and a file inside it; only words.txt, without its folder,
		// ends up in ticker.jar.
		ZipOutputStream extra = new ZipOutputStream(new FileOutputStream(maker.installDir + "templates/extra.jar"));
		extra.putNextEntry(new ZipEntry("data/"));
		extra.putNextEntry(new ZipEntry("data/words.txt"));
		extra.write("hello".getBytes());
		extra.close();
		PluginMakerDialog d = open("My Effects");
		// The short name typed before the wizard runs is saved with the applets.
		PluginMakerDialog.getShortNameText(d).setText("waves");
		// Each run answers the boxes it shows, in order. The Java run answers OK to its second
		// box, and afterwards an editor titled with Ticker is open.
		AppFixture.answerNext("Cancel");
		AppFixture.answerNext("Cancel");
		wizard(d, AppletWizard.TYPE_FLASH, "wave.swt", "Wave", "ripple", "water");
		AppFixture.answerNext("Cancel");
		AppFixture.answerNext("Cancel");
		wizard(d, AppletWizard.TYPE_JAVASCRIPT, "clock.js", "Clock", "clock", "time");
		AppFixture.answerNext("Cancel");
		AppFixture.answerNext("OK");
		wizard(d, AppletWizard.TYPE_JAVA, "ticker.html", "Ticker", "ticker", "text", "Ticker.class");
		// The Flash source is copied under the applet name ripple, with a prm of type FLASH.
		assertEquals("FWS", file("ripple.swt"));
		assertTrue(file("ripple.prm").contains("applettype=FLASH"));
		// The script before //DO NOT MODIFY becomes the SCRIPT block of clock.jst. The embedded
		// JAVASCRIPT values move to clock.prm, and clock.js is removed from templates.
		assertEquals("<SCRIPT language=\"JavaScript\">\r\nvar t = 1;\r\n</SCRIPT>\r\n<HTML>\r\n</HTML>", file("clock.jst"));
		assertTrue(file("clock.prm").contains("</APPLETINFO>\r\n<JAVASCRIPT>\r\nspeed=5\r\n"));
		assertNull(file("clock.js"));
		assertTrue(file("clock.prm").contains("applettype=JAVASCRIPT"));
		// Dependencies come from the param value, the class text and the archive, in that order,
		// each ending in a semicolon. The same list is stored in the vcs as a constant
		// dependentfiles line.
		assertTrue(file("ticker.prm").contains("mainclass=Ticker.class\r\ndependencies=logo.gif;Helper.class;extra.jar;\r\nimg=logo.gif"));
		assertTrue(file("ticker.vcs").contains("{constant,dependentfiles,logo.gif;Helper.class;extra.jar;,0,0}"));
		// The jar packs the main class, the param file, the helper class, the archive's inner file
		// and the prm, each once.
		assertEquals(Arrays.asList("Ticker.class", "logo.gif", "Helper.class", "words.txt", "ticker.prm"), Arrays.asList(AppUtils.listZipEntries(maker.installDir + "templates/ticker.jar")));
		assertEquals("hello", AppUtils.readJarEntry(maker.installDir + "templates/ticker.jar", "words.txt"));
		for (String s : new String[] { "ripple.vcs", "clock.vcs", "ticker.vcs" }) assertNotNull(file(s));
		// Lines are appended in the order the wizard ran: name, title, F, category.
		assertTrue(file("mine.vcp").contains("ripple,Wave,F,water\r\nclock,Clock,F,time\r\nticker,Ticker,F,text\r\n"));
		assertTrue(file("mine.vcp").contains("shortname=waves\r\n"));
		assertEquals(3, PluginMakerDialog.getAppletTable(d).getItemCount());
		assertNotNull(shell(d, "Ticker"));
	}

	@Test
	public void appletWizardRefusesEmptyOrUnreadableInputAndKeepsTheTypedMainClass() throws Exception {
		// notag.html has no applet tag, nofile.html names a class absent from templates, and
		// own.html names Old.class while New.class will be typed as the main class.
		maker = AppFixture.start("templates/mine.vcp", VCP + "</APPLETDEF>", "templates/notag.html", "<p>none</p>",
				"templates/nofile.html", "<applet code=\"Gone.class\"></applet>", "templates/own.html", "<applet code=\"Old.class\"></applet>",
				"templates/Old.class", "old", "templates/New.class", "new", "templates/clock.js", "var t = 1;");
		PluginMakerDialog d = open("My Effects");
		// An empty source keeps the wizard on the source page, where child 1 is still the path
		// field.
		Shell w = wizard(d, AppletWizard.TYPE_JAVASCRIPT, "", "x");
		assertTrue(((Composite) w.getChildren()[0]).getChildren()[1] instanceof FilePathField);
		w.close();
		// With an empty category the wizard stays open and writes no prm.
		w = wizard(d, AppletWizard.TYPE_JAVASCRIPT, "clock.js", "Clock", "clock", "");
		assertFalse(w.isDisposed());
		assertNull(file("clock.prm"));
		w.close();
		for (String html : new String[] { "notag.html", "nofile.html" }) {
			// Each unreadable page shows one message, answered OK, and leaves the wizard on the
			// source page with no prm written.
			AppFixture.answerNext("OK");
			w = wizard(d, AppletWizard.TYPE_JAVA, html, "x");
			assertTrue(((Composite) w.getChildren()[0]).getChildren()[1] instanceof FilePathField);
			w.close();
		}
		AppFixture.answerNext("Cancel");
		// The main class typed in the wizard wins over the class named in the page.
		wizard(d, AppletWizard.TYPE_JAVA, "own.html", "Own", "own", "text", "New.class");
		assertTrue(file("own.prm").contains("mainclass=New.class"));
		assertNull(file("notag.prm"));
		assertNull(file("nofile.prm"));
	}

	@Test
	public void appletWizardReadsAJavaPageFromItsOwnFolderAfterBackAndNext() throws Exception {
		// page.html and X.class lie in the install folder, not in templates, so they are reached
		// only through sourceDirectory.
		maker = AppFixture.start("templates/mine.vcp", VCP + "</APPLETDEF>", "page.html", "<applet code=\"X.class\"></applet>", "X.class", "x");
		PluginMakerDialog d = open("My Effects");
		Shell w = wizard(d, AppletWizard.TYPE_JAVA, "");
		Composite page = (Composite) w.getChildren()[0];
		FilePathField source = (FilePathField) page.getChildren()[1];
		source.setText("page.html");
		source.sourceDirectory = maker.installDir; // as a browse in the install folder leaves it
		next(w);
		AppFixture.press(((Composite) w.getChildren()[1]).getChildren()[0]); // Back
		// After Back and Next the page is still read from the install folder, as the jar contents
		// below show.
		next(w);
		Control[] c = page.getChildren();
		// Every empty detail field gets x, so the page is complete whatever the number of fields.
		for (int i = 0; i < c.length; i++) if (c[i] instanceof Text && ((Text) c[i]).getText().length() == 0) ((Text) c[i]).setText("x");
		AppFixture.answerNext("Cancel");
		next(w);
		assertEquals(Arrays.asList("X.class", "page.prm"), Arrays.asList(AppUtils.listZipEntries(maker.installDir + "templates/page.jar")));
	}

	@Test
	public void appletWizardLeavesAFileAlreadyInTemplatesToItsApplet() throws Exception {
		// glow and clock are already applets of the plugin, with glow.swt and clock.js as their
		// files.
		maker = AppFixture.start("templates/mine.vcp", VCP + "glow,Glow,F,x\r\nclock,Clock,F,x\r\n</APPLETDEF>", "templates/glow.swt", "FWS", "templates/clock.js", "var t = 1;");
		PluginMakerDialog d = open("My Effects");
		AppFixture.answerNext("Cancel");
		wizard(d, AppletWizard.TYPE_FLASH, "glow.swt", "Glow2", "glow2", "x");
		AppFixture.answerNext("Cancel");
		AppFixture.answerNext("Cancel");
		wizard(d, AppletWizard.TYPE_JAVASCRIPT, "clock.js", "Clock2", "clock2", "x");
		// The new applets get their own copies, and the files of the existing applets stay. The
		// earlier test's clock.js, which had no applet, was removed instead.
		assertEquals("FWS", file("glow.swt"));
		assertEquals("FWS", file("glow2.swt"));
		assertEquals("var t = 1;", file("clock.js"));
	}

	@Test
	public void appletWizardPacksAFileNamedByAParameterAndTheMainClassOnce() throws Exception {
		// Scroller.class's text and the param both name logo.gif, yet it must be packed and listed
		// only once.
		maker = AppFixture.start("templates/mine.vcp", VCP + "</APPLETDEF>", "templates/scroll.html", "<applet code=\"Scroller.class\"><param name=\"image\" value=\"logo.gif\"></applet>",
				"templates/Scroller.class", "shows logo.gif", "templates/logo.gif", "GIF");
		AppFixture.answerNext("Cancel");
		wizard(open("My Effects"), AppletWizard.TYPE_JAVA, "scroll.html", "Scroll", "scroll", "x");
		assertTrue(file("scroll.prm").contains("dependencies=logo.gif;\r\n"));
		assertEquals(Arrays.asList("Scroller.class", "logo.gif", "scroll.prm"), Arrays.asList(AppUtils.listZipEntries(maker.installDir + "templates/scroll.jar")));
		// lib.jar already holds Scroller.class and logo.gif, and a param names the main class;
		// again.jar still holds each name once.
		Files.write(new File(maker.installDir + "templates/again.html").toPath(), "<applet code=\"Scroller.class\" archive=\"lib.jar\"><param name=\"main\" value=\"Scroller.class\"></applet>".getBytes());
		ZipOutputStream lib = new ZipOutputStream(new FileOutputStream(maker.installDir + "templates/lib.jar"));
		lib.putNextEntry(new ZipEntry("Scroller.class"));
		lib.putNextEntry(new ZipEntry("logo.gif"));
		lib.close();
		AppFixture.answerNext("Cancel");
		AppFixture.answerNext("Cancel");
		wizard(maker.appletView, AppletWizard.TYPE_JAVA, "again.html", "Again", "again", "x");
		assertEquals(Arrays.asList("Scroller.class", "logo.gif", "again.prm"), Arrays.asList(AppUtils.listZipEntries(maker.installDir + "templates/again.jar")));
	}

	@Test
	public void removeTakesTheAppletOutOfTableRegistryAndFile() throws Exception {
		maker = AppFixture.start("templates/mine.vcp", VCP + "a,A,F,x\r\nb,B,F,x\r\nc,C,F,x\r\n</APPLETDEF>");
		PluginMakerDialog d = open("My Effects");
		Table table = PluginMakerDialog.getAppletTable(d);
		// Row 1 is b. After the confirmed delete the rows close up, so row 1 is c, which Edit then
		// opens.
		select(table, 1);
		AppFixture.answerNext("OK");
		AppFixture.press(PluginMakerDialog.getDeleteButton(d).button);
		assertEquals(2, table.getItemCount());
		assertNull(d.currentPlugin.findApplet("b"));
		assertFalse(file("mine.vcp").contains("b,B"));
		// The a and c lines become adjacent, so the b line goes with its line break.
		assertTrue(file("mine.vcp").contains("a,A,F,x\r\nc,C,F,x\r\n"));
		select(table, 1);
		AppFixture.press(PluginMakerDialog.getEditButton(d).button);
		assertNotNull(shell(d, "C"));
	}

	@Test
	public void exportZipsGeneratedAppletsTheirFilesAndTheHelpFolder() throws Exception {
		// clock has a JavaScript template and a previewimage, broken has a prm without sections,
		// ticker and tape are Java jars, and banner is a Flash template with its prm.
		maker = AppFixture.start("templates/mine.vcp", VCP + "clock,Clock,F,time,previewimage=face.gif\r\nbroken,Broken,F,x\r\nticker,Ticker,F,x\r\nbanner,Banner,F,x\r\ntape,Tape,F,x\r\n</APPLETDEF>",
				"templates/banner.prm", "<APPLETINFO>\r\nappletname=banner\r\ncreated=1000\r\napplettype=FLASH\r\nappletfilename=banner1.swf\r\n</APPLETINFO>\r\n"
				+ "<ACTIONSCRIPT>\r\n</ACTIONSCRIPT>\r\n<HTML>\r\nquality=Best\r\n</HTML>\r\n<GENERATED>\r\n</GENERATED>",
				"templates/clock.prm", CLOCK, "templates/clock.jst", "<SCRIPT>\r\nvar t = 1;\r\n</SCRIPT>\r\n<HTML>\r\n</HTML>",
				"templates/clock.vcs", "{sections,Color;Other}", "templates/face.gif", "GIF", "templates/big.gif", "GIF", "templates/menu.gif", "GIF",
				"templates/broken.jst", "x", "templates/broken.prm", "no sections", "templates/ticker.vcs", "{sections,Other}");
		// The help folder in the install folder is zipped under help/.
		Files.createDirectories(new File(maker.installDir + "help").toPath());
		Files.write(new File(maker.installDir + "help/index.html").toPath(), "<p>help</p>".getBytes());
		FlashGenerationTest.writeMovie(new File(maker.installDir + "templates/banner.swt").toPath(), FlashGenerationTest.template());
		ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(maker.installDir + "templates/ticker.jar"));
		jar.putNextEntry(new ZipEntry("ticker.prm"));
		jar.write("<APPLETINFO>\r\nappletname=ticker\r\ncreated=1000\r\napplettype=JAVA\r\nappletfilename=ticker1.jar\r\n</APPLETINFO>\r\n<HTML>\r\nmainclass=T.class\r\n</HTML>".getBytes());
		jar.close();
		// a Java applet whose jar keeps its .prm under another name
		jar = new ZipOutputStream(new FileOutputStream(maker.installDir + "templates/tape.jar"));
		jar.putNextEntry(new ZipEntry("old.prm"));
		jar.close();
		PluginMakerDialog d = open("My Effects");
		String zip = maker.installDir + "mine.zip";
		// OK answers the box the export shows, and events are pumped before the zip is opened.
		AppFixture.answerNext("OK");
		d.exportPlugin(zip);
		AppFixture.pump();
		List names = new ArrayList();
		ZipFile z = new ZipFile(zip);
		for (ZipEntry e : java.util.Collections.list(z.entries())) names.add(e.getName());
		// The JavaScript applet is generated into clock.js, and its script text reaches the zip.
		assertTrue(new String(z.getInputStream(z.getEntry("templates/clock.js")).readAllBytes()).contains("var t = 1;"));
		z.close();
		// The zip carries template files, icons, the preview image, generated outputs such as
		// banner.swf, and the jars of both Java applets.
		for (String s : new String[] { "clock.jst", "clock.vcs", "clock1.prm", "face.gif", "mine.vcp", "big.gif", "menu.gif", "ticker.jar", "ticker.vcs", "tape.jar", "broken.jst", "banner.swf", "banner.swt" })
			assertTrue(s, names.contains("templates/" + s));
		assertTrue(names.contains("help/index.html"));
	}
}
