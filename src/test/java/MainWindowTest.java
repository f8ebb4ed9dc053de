/*
 * Checks the main window: at start it reads every plugin definition in the templates folder into
 * maker.plugins and shows a link and an animated button for each. The tests then drive the plugin
 * buttons, plugin zip import, the project folder and settings dialogs and the screensaver build.
 * Each test starts the program through AppFixture and queues answers to message boxes before the
 * action that shows them. collect walks the widget tree so controls can be found by type.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bralania.mmappletinfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class MainWindowTest {
	/**
	 * A minimal plugin. Each APPLETDEF line gives a name, a title, an F field and a category, then
	 * comma-separated properties, here width=200.
	 */
	static final String VCP = "<PLUGINDEF>\r\nlongname=My Effects\r\nshortname=mine\r\nwebpageurl=http://localhost/\r\n</PLUGINDEF>\r\n"
			+ "<APPLETDEF>\r\nscroller,Scroller,F,text/scroll,width=200\r\n</APPLETDEF>";
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/**
	 * Collects every descendant of the given type depth first, each parent before its own
	 * children. Tests index into the result, so they depend on this order.
	 */
	static List collect(Composite c, Class type, List out) {
		Control[] children = c.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) out.add(children[i]);
			if (children[i] instanceof Composite) collect((Composite) children[i], type, out);
		}
		return out;
	}

	@Test
	public void startListsThePluginsOfTheTemplatesFolder() throws Exception {
		maker = AppFixture.start("templates/mine.vcp", VCP);
		assertTrue(maker.shell.isVisible());
		// Tests append file names straight onto installDir, which works because it ends with the
		// separator.
		assertTrue(maker.installDir.endsWith(File.separator));
		assertEquals(1, maker.plugins.size());
		AppletRegistry plugin = (AppletRegistry) maker.plugins.elementAt(0);
		assertEquals("My Effects", plugin.getSetting("longname"));
		// filename is not written in the file; it comes back as the name of the .vcp the plugin
		// was read from.
		assertEquals("mine.vcp", plugin.getSetting("filename"));
		// appletname holds the second field of the APPLETDEF line, the title, not the first.
		assertEquals("Scroller", plugin.findApplet("scroller").appletname);
		List links = collect(maker.shell, HoverComposite.class, new ArrayList());
		assertEquals(1, links.size());
		assertEquals("My Effects", ((HoverComposite) links.get(0)).getLabel().getText());
		assertEquals(1, collect(maker.shell, AnimatedButton.class, new ArrayList()).size());
	}

	@Test
	public void anAppletPropertyWithNothingAfterTheEqualsSignIsLeftUnset() throws Exception {
		// An empty previewimage placed before width must neither come back as a value nor shift
		// the width property that follows it.
		maker = AppFixture.start("templates/mine.vcp", VCP.replace("width=200", "previewimage=,width=200"));
		mmappletinfo scroller = ((AppletRegistry) maker.plugins.elementAt(0)).findApplet("scroller");
		assertNull(scroller.getProperty("previewimage"));
		assertEquals("200", scroller.getProperty("width"));
	}

	@Test
	public void startReadsAPluginFileWithNestedTags() throws Exception {
		maker = AppFixture.start("templates/mine.vcp", "<PLUGIN>\r\n" + VCP + "\r\n</PLUGIN>");
		assertEquals("My Effects", ((AppletRegistry) maker.plugins.elementAt(0)).getSetting("longname"));
	}

	@Test
	public void classLocationOfAClassInAJarIsTheJarsFolder() throws Exception {
		// The property is cleared for the check and, if it had a value, restored in the finally
		// block, so later tests see it unchanged.
		String folder = System.clearProperty("systemfolder");
		try {
			// JUnitCore is loaded from a jar on the classpath, so the expected result is the
			// parent folder of that jar's code-source location.
			Object o = new org.junit.runner.JUnitCore();
			File jar = new File(o.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			assertEquals(jar.getParent(), AppUtils.getClassLocation(o));
		} finally {
			if (folder != null) System.setProperty("systemfolder", folder);
		}
	}

	@Test
	public void pluginButtonOpensThePluginMakerOnThatPlugin() throws Exception {
		maker = AppFixture.start("templates/a.vcp", VCP.replace("My Effects", "First"), "templates/b.vcp", VCP.replace("My Effects", "Second"));
		List buttons = collect(maker.shell, AnimatedButton.class, new ArrayList());
		// The button gets MouseEnter and a repaint before MouseUp, as a real pointer would produce
		// them.
		AppFixture.press((Control) buttons.get(1), SWT.MouseEnter);
		((Control) buttons.get(1)).update();
		AppFixture.press((Control) buttons.get(1), SWT.MouseUp);
		assertTrue(maker.appletView.dialog.isVisible());
		assertEquals("Second", maker.appletView.currentPlugin.getSetting("longname"));
		// Once the dialog is hidden, a MouseUp on the first button alone switches the plugin maker
		// to First.
		maker.appletView.dialog.setVisible(false);
		AppFixture.press((Control) buttons.get(0), SWT.MouseUp);
		assertEquals("First", maker.appletView.currentPlugin.getSetting("longname"));
	}

	@Test
	public void importExtractsAPluginZipAndListsIt() throws Exception {
		maker = AppFixture.start();
		File src = Files.createTempDirectory("plugin").toFile();
		new File(src, "templates").mkdir();
		// The definition gains an iconbig setting naming mine.gif, and the icon bytes are copied
		// from install/plus.gif.
		Files.write(new File(src, "templates/mine.vcp").toPath(), (VCP.replace("webpageurl", "iconbig=mine.gif\r\nwebpageurl")).getBytes("ISO-8859-1"));
		byte[] icon = Files.readAllBytes(new File("install/plus.gif").toPath());
		Files.write(new File(src, "templates/mine.gif").toPath(), icon);
		String zip = new File(src, "mine.zip").getPath();
		// Entries are stored relative to the temporary folder, so they unpack under templates/ in
		// the install folder.
		AppUtils.createZip(zip, src.getPath() + File.separator, new String[] { "templates/mine.vcp", "templates/mine.gif" });
		AppFixture.answerNext("OK");
		maker.importPlugin(zip);
		// Pending events are processed before the checks.
		AppFixture.pump();
		assertEquals(1, maker.plugins.size());
		assertEquals("My Effects", ((AppletRegistry) maker.plugins.elementAt(0)).getSetting("longname"));
		// The icon must come out byte for byte.
		assertArrayEquals(icon, Files.readAllBytes(new File(maker.installDir + "templates/mine.gif").toPath()));
		assertEquals(1, collect(maker.shell, HoverComposite.class, new ArrayList()).size());
	}

	@Test
	public void importOfAFileThatIsNoZipSaysItCannotBeRead() throws Exception {
		maker = AppFixture.start();
		File bad = File.createTempFile("plugin", ".zip");
		Files.write(bad.toPath(), "no zip".getBytes());
		// shown receives the text of the next message box, expected to be the import-failed
		// message followed by the path.
		StringBuilder shown = AppFixture.closeNext(maker.appName);
		maker.importPlugin(bad.getPath());
		AppFixture.pump();
		assertEquals(Messages.getString("effectmaker.importfailed") + bad.getPath(), shown.toString());
	}

	@Test
	public void projectFolderDialogEditsTheProjectPath() throws Exception {
		maker = AppFixture.start();
		maker.showProjectFolder();
		Shell dialog = maker.shell.getShells()[0];
		Text path = (Text) collect(dialog, Text.class, new ArrayList()).get(0);
		// Typing updates projectPath at once, before any button is pressed.
		path.setText("/tmp/project/");
		assertEquals("/tmp/project/", maker.projectPath);
		AppFixture.press(AppFixture.findButton(dialog, Messages.getString("CurrentProjectPathDialog.6")));
		assertFalse(dialog.isVisible());
	}

	@Test
	public void settingsOkKeepsTheValuesAndCancelDropsThem() throws Exception {
		maker = AppFixture.start();
		maker.showSettings();
		assertFalse(maker.pathText.isEnabled());
		maker.nameText.setText("server");
		maker.userText.setText("me");
		maker.toggleCheck.setSelection(true);
		// setSelection fires no event, so the press delivers it; only then are the path field and
		// its browse button enabled.
		AppFixture.press(maker.toggleCheck);
		assertTrue(maker.pathText.isEnabled() && maker.browseButton.isEnabled());
		maker.pathText.setText("/tmp/work");
		// GUIDialogs.10 keeps the values: nameText goes to userName, userText to userLogin, and
		// the path gains a trailing separator.
		AppFixture.press(AppFixture.findButton(maker.dialogShell, Messages.getString("GUIDialogs.10")));
		assertFalse(maker.dialogShell.isVisible());
		assertEquals("server", maker.userName);
		assertEquals("me", maker.userLogin);
		assertEquals("/tmp/work" + File.separator, maker.workDir);
		maker.showSettings();
		maker.userText.setText("other");
		// GUIDialogs.11 drops the edit, and reopening shows the last kept login again.
		AppFixture.press(AppFixture.findButton(maker.dialogShell, Messages.getString("GUIDialogs.11")));
		assertEquals("me", maker.userLogin);
		maker.showSettings();
		assertEquals("me", maker.userText.getText());
		maker.toggleCheck.setSelection(false);
		AppFixture.press(AppFixture.findButton(maker.dialogShell, Messages.getString("GUIDialogs.10")));
		assertEquals(maker.installDir, maker.workDir); // the folder is used only while its box is on
	}

	@Test
	public void screensaverBuildHandsTheMovieToTheControl() throws Exception {
		maker = AppFixture.start();
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// System.out is swapped for a buffer during the build and put back in the finally block
		// even if the build throws. The report must name the .scr beside the movie, the movie and
		// the build request.
		System.setOut(new PrintStream(seen, true));
		try {
			maker.buildScreensaver("/tmp/movies/intro.swf");
		} finally {
			System.setOut(out);
		}
		String report = seen.toString();
		assertTrue(report, report.contains("ScreenSaver = /tmp/movies/intro.scr"));
		assertTrue(report, report.contains("Movie = /tmp/movies/intro.swf"));
		assertTrue(report, report.contains("Build asked"));
	}
}
