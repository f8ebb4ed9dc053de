/*
 * Tests the applet editor opened from the plugin maker. The script tab turns literal values of a
 * JavaScript template into named parameters. The command tab edits vcs lines, with pickers for
 * files and movie object paths. Saving writes the parameter text to the prm, and for a Java applet
 * into its jar as well. openEditor builds a one-applet plugin, double-clicks the applet and
 * returns the editor shell. The first test then runs mmgenerate on the saved prm to see the new
 * names feed the output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import bralania.mmgenerate;
import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class ScriptTabTest {
	/**
	 * Two literal values, a string and a number, which the script tab lists and the test turns
	 * into parameters.
	 */
	static final String JST = "<SCRIPT language=\"JavaScript\">\r\nvar message=\"Hello world\";\r\nvar speed=40;\r\n</SCRIPT>\r\n<HTML>\r\n</HTML>";
	static final String INFO = "<APPLETINFO>\r\nappletname=ticker\r\ncreated=1\r\napplettype=JAVASCRIPT\r\nappletfilename=ticker1.js\r\n</APPLETINFO>\r\n";
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/** Starts the program on a plugin holding the applet with these template files and opens its editor. */
	Shell openEditor(String applet, String... files) throws Exception {
		String[] all = new String[files.length + 2];
		all[0] = "templates/demo.vcp";
		all[1] = "<PLUGINDEF>\r\nlongname=Demo\r\nshortname=demo\r\n</PLUGINDEF>\r\n<APPLETDEF>\r\n" + applet + ",Applet,F,demo,\r\n</APPLETDEF>";
		// Even indexes are file names and get the templates/ prefix; odd ones are contents, kept
		// as given.
		for (int i = 0; i < files.length; i++) all[i + 2] = (i % 2 == 0 ? "templates/" : "") + files[i];
		maker = AppFixture.start(all);
		maker.showPluginMaker("Demo");
		PluginMakerDialog.getAppletTable(maker.appletView).select(0);
		// A double click on the selected first row opens the editor.
		AppFixture.press(PluginMakerDialog.getAppletTable(maker.appletView), SWT.MouseDoubleClick);
		return shellWith(maker.appletView.dialog, TabFolder.class);
	}

	static Shell shellWith(Shell parent, Class type) {
		for (Shell s : parent.getShells()) if (s.isVisible() && !MainWindowTest.collect(s, type, new ArrayList()).isEmpty()) return s;
		return null;
	}

	static Object tab(Shell editor, int index) {
		return ((TabFolder) MainWindowTest.collect(editor, TabFolder.class, new ArrayList()).get(0)).getItem(index).getControl();
	}

	static String read(String file) {
		// Being static, it reaches the install folder through AppUtils.maker rather than this
		// test's field.
		return mmutil.readFileLocal(AppUtils.maker.installDir + "templates/" + file);
	}

	@Test
	public void aliasesAndValuesOfTheScriptTabAreSavedAndGenerated() throws Exception {
		Shell editor = openEditor("ticker", "ticker.jst", JST, "ticker.prm", INFO + "<JAVASCRIPT>\r\n</JAVASCRIPT>\r\n<HTMLGENERATOR>\r\n</HTMLGENERATOR>", "ticker.vcs", "{sections,Color}\r\n");
		AppletBrowserPanel panel = (AppletBrowserPanel) tab(editor, 2);
		java.util.List buttons = MainWindowTest.collect(panel, Button.class, new ArrayList());
		List entries = AppletBrowserPanel.getList(panel);
		// The list shows the script language, then the literal values of the script in source
		// order.
		assertEquals(Arrays.asList("JavaScript", "Hello world", "40"), Arrays.asList(entries.getItems()));
		entries.select(1);
		AppFixture.press(entries);
		// Choosing a list entry selects that value in the source editor.
		assertEquals("Hello world", AppletBrowserPanel.getSourceEditor(panel).getSelectionText());
		AppFixture.answerNextInput("greeting");
		// Button 1 names the selected value greeting. Button 0 below names the manual selection of
		// 40 as pace. Each takes its name from the queued input.
		AppFixture.press((Button) buttons.get(1));
		Text source = AppletBrowserPanel.getSourceEditor(panel);
		source.setSelection(source.getText().indexOf("40"), source.getText().indexOf("40") + 2);
		AppFixture.answerNextInput("pace");
		AppFixture.press((Button) buttons.get(0));
		// Row 4 of the table shows greeting's value. DefaultSelection, the Enter event, commits
		// the edited value.
		panel.table.select(4);
		AppFixture.press(panel.table);
		assertEquals("Hello world", AppletBrowserPanel.getValueField(panel).getText());
		AppletBrowserPanel.getValueField(panel).setText("Breaking news");
		AppFixture.press(AppletBrowserPanel.getValueField(panel), SWT.DefaultSelection);
		// Saving replaces the values in the template with {greeting} and {pace} and writes the
		// names and values into the prm's JAVASCRIPT section.
		AppFixture.press(AppFixture.findButton(editor, Messages.getString("AppletEditorDialog.27")));
		assertEquals(JST.replace("\"Hello world\"", "\"{greeting}\"").replace("40", "{pace}"), read("ticker.jst"));
		String prm = read("ticker.prm");
		assertTrue(prm, prm.contains("<JAVASCRIPT>\r\ngreeting=Breaking news\r\npace=40\r\n</JAVASCRIPT>"));
		mmgenerate generator = new mmgenerate();
		String templates = maker.installDir + "templates" + File.separator;
		// Generation from the saved prm puts Breaking news back into the script.
		generator.configure(maker.installDir, templates, templates, templates, templates, prm, false, false, null, new StringBuffer());
		generator.generateOutput();
		assertTrue(read("ticker1.js").contains("var message=\"Breaking news\";\r\nvar speed=40;"));
	}

	/** Presses the "..." button, picks the choice in the script panel and returns what it offered. */
	static java.util.List pick(Shell editor, Button browse, String choice) {
		AppFixture.press(browse);
		Shell picker = shellWith(editor, List.class);
		List choices = (List) MainWindowTest.collect(picker, List.class, new ArrayList()).get(0);
		java.util.List offered = Arrays.asList(choices.getItems());
		choices.setSelection(new String[] {choice});
		AppFixture.press(AppFixture.findButton(picker, Messages.getString("ControlPanel.1")));
		// The picker closes on ControlPanel.1, and the choice lands in the first Text beside the
		// browse button.
		assertFalse(picker.isVisible());
		assertEquals(choice, ((Text) MainWindowTest.collect(browse.getParent(), Text.class, new ArrayList()).get(0)).getText());
		return offered;
	}

	@Test
	public void scriptPanelPicksAFileAndAnObjectPathIntoTheParameterLine() throws Exception {
		Path swt = Files.createTempFile("banner", ".swt");
		FlashGenerationTest.writeMovie(swt, FlashGenerationTest.template());
		// The movie bytes travel as ISO-8859-1 text, one char per byte, for openEditor to write
		// into templates.
		Shell editor = openEditor("banner", "banner.swt", new String(Files.readAllBytes(swt), "ISO-8859-1"), "banner.prm", "<APPLETINFO>\r\nappletname=banner\r\n</APPLETINFO>\r\n<ACTIONSCRIPT>\r\n</ACTIONSCRIPT>\r\n<HTML>\r\n</HTML>\r\n<GENERATED>\r\n</GENERATED>",
				"banner.vcs", "{sections,Color}\r\n{text,text,Color,Text,The text,1,20;root;0;0;JS; ; ; }\r\n");
		// For a Flash applet the script tab's source starts with parameterstorage and {title}.
		assertTrue(AppletBrowserPanel.getSourceText((AppletBrowserPanel) tab(editor, 2)).startsWith("parameterstorage\r\n{title}\r\n"));
		VcsFileEditor commands = (VcsFileEditor) tab(editor, 1);
		// The caret is placed just inside "{text", so that line is the current one;
		// editCurrentLine opens the line editor titled VCSLineEditorDialog.16.
		VcsFileEditor.getTextWidget(commands).setSelection(VcsFileEditor.getTextWidget(commands).getText().indexOf("{text") + 1);
		commands.editCurrentLine();
		Shell line = null;
		for (Shell s : editor.getShells()) if (s.isVisible() && s.getText().equals(Messages.getString("VCSLineEditorDialog.16"))) line = s;
		java.util.List browse = new ArrayList();
		for (Object b : MainWindowTest.collect(line, Button.class, new ArrayList())) if ("...".equals(((Button) b).getText())) browse.add(b);
		// The first picker offers file names sorted alphabetically; the second offers the object
		// paths of the chosen movie.
		assertEquals(Arrays.asList("banner.prm", "banner.swt", "banner.vcs", "demo.vcp", "fontfile.swt", "linkwarebutton.swt"), pick(editor, (Button) browse.get(0), "banner.swt"));
		assertEquals(Arrays.asList("root:0.fieldclip", "root:0.moviearea", "root:0.moviearea:0.placeholder", "root:0.variableholder",
				"root:0", "root:0.:0", "root:0.fieldclip:0", "root:0.moviearea:0", "root:0.moviearea:0.placeholder:0", "root:0.variableholder:0"),
				pick(editor, (Button) browse.get(1), "root:0.moviearea:0"));
	}

	@Test
	public void javaValuesAreWrittenIntoTheJarAndARenameReachesThePrm() throws Exception {
		// The prm is packed into clock.jar in a temporary folder, and only the jar is given to the
		// plugin.
		String prm = "<APPLETINFO>\r\nappletname=clock\r\napplettype=JAVA\r\n</APPLETINFO>\r\n<HTML>\r\nbgcolor=FFFFFF\r\n</HTML>";
		Path dir = Files.createTempDirectory("clock");
		Files.write(dir.resolve("clock.prm"), prm.getBytes());
		AppUtils.createJar(dir + "/clock.jar", new String[] {dir + "/clock.prm"});
		Shell editor = openEditor("clock", "clock.jar", new String(Files.readAllBytes(dir.resolve("clock.jar")), "ISO-8859-1"), "clock.vcs", "{sections,Color}\r\n");
		VcsFileEditor commands = (VcsFileEditor) tab(editor, 1);
		// bgcolor is renamed background, and the Vector is saved as the semicolon-separated a;b.
		commands.setText("bgcolor", "background");
		commands.setValue("items", new java.util.Vector(Arrays.asList("a", "b")));
		AppFixture.press(AppFixture.findButton(editor, Messages.getString("AppletEditorDialog.27")));
		String saved = "<HTML>\r\nbackground=FFFFFF\r\nitems=a;b\r\n</HTML>";
		// The saved section must appear both inside the jar and in templates/clock.prm, which did
		// not exist before the save.
		assertTrue(AppUtils.readParameterFile(maker.installDir + "templates/clock.jar").contains(saved));
		assertTrue(read("clock.prm").contains(saved));
	}
}
