import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import bralania.mmgenerate;
import bralania.mmutil;

import com.iv.flash.api.FlashFile;
import com.iv.flash.api.Instance;
import com.iv.flash.api.Script;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class ScriptTabTest {
	static final String JST = "<SCRIPT language=\"JavaScript\">\r\nvar message=\"Hello world\";\r\nvar speed=40;\r\n</SCRIPT>\r\n<HTML>\r\n</HTML>";
	static final String INFO = "<APPLETINFO>\r\nappletname=ticker\r\ncreated=1\r\napplettype=JAVASCRIPT\r\nappletfilename=ticker1.js\r\n</APPLETINFO>\r\n";
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/** Starts the program on a plugin holding the applet with these template files and opens its editor. */
	Shell openEditor(String applet, String... files) throws Exception {
		maker = AppFixture.start();
		new File(maker.installDir + "templates").mkdir();
		Files.write(new File(maker.installDir + "templates/demo.vcp").toPath(), ("<PLUGINDEF>\r\nlongname=Demo\r\nshortname=demo\r\n</PLUGINDEF>\r\n<APPLETDEF>\r\n" + applet + ",Applet,F,demo,\r\n</APPLETDEF>").getBytes());
		for (int i = 0; i < files.length; i += 2) Files.write(new File(maker.installDir + "templates/" + files[i]).toPath(), files[i + 1].getBytes("ISO-8859-1"));
		maker.reloadPlugins();
		maker.showPluginMaker("Demo");
		PluginMakerDialog.getAppletTable(maker.appletView).select(0);
		MainWindowTest.click(PluginMakerDialog.getAppletTable(maker.appletView), SWT.MouseDoubleClick);
		return shellWith(maker.appletView.dialog, TabFolder.class);
	}

	static Shell shellWith(Shell parent, Class type) {
		for (Shell s : parent.getShells()) if (s.isVisible() && !MainWindowTest.collect(s, type, new ArrayList()).isEmpty()) return s;
		return null;
	}

	static Object tab(Shell editor, int index) {
		return ((TabFolder) MainWindowTest.collect(editor, TabFolder.class, new ArrayList()).get(0)).getItem(index).getControl();
	}

	/** Types the text into the next modal input dialog and presses OK. */
	static void answer(final String text) {
		Display.getDefault().timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = Display.getDefault().getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].isVisible() && (shells[i].getStyle() & SWT.APPLICATION_MODAL) != 0) {
						((Text) MainWindowTest.collect(shells[i], Text.class, new ArrayList()).get(0)).setText(text);
						MainWindowTest.click(AppFixture.findButton(shells[i], "OK"), SWT.Selection);
						return;
					}
				}
				Display.getDefault().timerExec(100, this);
			}
		});
	}

	static String read(String file) {
		return mmutil.readFileLocal(AppUtils.maker.installDir + "templates/" + file);
	}

	@Test
	public void aliasesAndValuesOfTheScriptTabAreSavedAndGenerated() throws Exception {
		Shell editor = openEditor("ticker", "ticker.jst", JST, "ticker.prm", INFO + "<JAVASCRIPT>\r\n</JAVASCRIPT>\r\n<HTMLGENERATOR>\r\n</HTMLGENERATOR>", "ticker.vcs", "{sections,Color}\r\n");
		AppletBrowserPanel panel = (AppletBrowserPanel) tab(editor, 2);
		java.util.List buttons = MainWindowTest.collect(panel, Button.class, new ArrayList());
		List entries = AppletBrowserPanel.getList(panel);
		assertEquals(Arrays.asList("JavaScript", "Hello world", "40"), Arrays.asList(entries.getItems()));
		entries.select(1);
		MainWindowTest.click(entries, SWT.Selection);
		assertEquals("Hello world", AppletBrowserPanel.getSourceEditor(panel).getSelectionText());
		answer("greeting");
		MainWindowTest.click((Button) buttons.get(1), SWT.Selection);
		Text source = AppletBrowserPanel.getSourceEditor(panel);
		source.setSelection(source.getText().indexOf("40"), source.getText().indexOf("40") + 2);
		answer("pace");
		MainWindowTest.click((Button) buttons.get(0), SWT.Selection);
		panel.table.select(4);
		MainWindowTest.click(panel.table, SWT.Selection);
		assertEquals("Hello world", AppletBrowserPanel.getValueField(panel).getText());
		AppletBrowserPanel.getValueField(panel).setText("Breaking news");
		MainWindowTest.click(AppletBrowserPanel.getValueField(panel), SWT.DefaultSelection);
		MainWindowTest.click(AppFixture.findButton(editor, Messages.getString("AppletEditorDialog.27")), SWT.Selection);
		assertEquals(JST.replace("\"Hello world\"", "\"{greeting}\"").replace("40", "{pace}"), read("ticker.jst"));
		String prm = read("ticker.prm");
		assertTrue(prm, prm.contains("<JAVASCRIPT>\r\ngreeting=Breaking news\r\npace=40\r\n</JAVASCRIPT>"));
		mmgenerate generator = new mmgenerate();
		String templates = maker.installDir + "templates" + File.separator;
		generator.configure(maker.installDir, templates, templates, templates, templates, prm, false, false, null, new StringBuffer());
		generator.generateOutput();
		assertTrue(read("ticker1.js").contains("var message=\"Breaking news\";\r\nvar speed=40;"));
	}

	@Test
	public void scriptPanelPicksATemplateFileIntoTheParameterLine() throws Exception {
		Shell editor = openEditor("ticker", "ticker.jst", JST, "ticker.prm", INFO, "ticker.vcs", "{sections,Color}\r\n{text,greeting,Color,Text,The text,3,0;-}\r\n");
		VcsFileEditor commands = (VcsFileEditor) tab(editor, 1);
		VcsFileEditor.getTextWidget(commands).setSelection(VcsFileEditor.getTextWidget(commands).getText().indexOf("{text") + 1);
		commands.editCurrentLine();
		Shell line = editor.getShells()[editor.getShells().length - 1];
		Button browse = AppFixture.findButton(line, "...");
		MainWindowTest.click(browse, SWT.Selection);
		Shell picker = shellWith(editor, List.class);
		List files = (List) MainWindowTest.collect(picker, List.class, new ArrayList()).get(0);
		assertEquals(Arrays.asList("demo.vcp", "ticker.jst", "ticker.prm", "ticker.vcs"), Arrays.asList(files.getItems()));
		files.setSelection(new String[] {"ticker.jst"});
		MainWindowTest.click(AppFixture.findButton(picker, Messages.getString("ControlPanel.1")), SWT.Selection);
		assertFalse(picker.isVisible());
		assertEquals("ticker.jst", ((Text) MainWindowTest.collect(browse.getParent(), Text.class, new ArrayList()).get(0)).getText());
	}

	@Test
	public void javaValuesAreWrittenIntoTheJarAndARenameReachesThePrm() throws Exception {
		String prm = "<APPLETINFO>\r\nappletname=clock\r\napplettype=JAVA\r\n</APPLETINFO>\r\n<HTML>\r\nbgcolor=FFFFFF\r\n</HTML>";
		File jar = File.createTempFile("clock", ".prm");
		Files.write(jar.toPath(), prm.getBytes());
		String zip = jar.getParent() + "/clock.jar";
		AppUtils.createJar(zip, new String[] {jar.getPath()});
		Shell editor = openEditor("clock", "clock.jar", new String(Files.readAllBytes(new File(zip).toPath()), "ISO-8859-1"), "clock.vcs", "{sections,Color}\r\n");
		VcsFileEditor commands = (VcsFileEditor) tab(editor, 1);
		commands.setText("bgcolor", "background");
		commands.setValue("items", new java.util.Vector(Arrays.asList("a", "b")));
		MainWindowTest.click(AppFixture.findButton(editor, Messages.getString("AppletEditorDialog.27")), SWT.Selection);
		String saved = "<HTML>\r\nbackground=FFFFFF\r\nitems=a;b\r\n</HTML>";
		assertTrue(AppUtils.readParameterFile(maker.installDir + "templates/clock.jar").contains(saved));
		assertTrue(read("clock.prm").contains(saved));
	}

	@Test
	public void flashIndexerKeepsOneKeyPerRootFrame() {
		FlashFile movie = new FlashFile();
		Instance clip = movie.getMainScript().getFrameAt(0).addInstance(new Script(2), 1, null, null);
		clip.name = "menu";
		movie.getMainScript().getFrameAt(0).addInstance(new Script(1), 2, null, null);
		FlashIndexer indexer = new FlashIndexer();
		indexer.indexFile(movie);
		assertEquals(Arrays.asList("root:0", "root:0.menu:0", "root:0.menu:1", "root:0.:0"), indexer.frameKeys);
	}
}
