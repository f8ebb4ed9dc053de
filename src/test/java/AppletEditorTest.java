/*
 * Drives the applet editor end to end through real SWT widgets. Each test starts the program on a
 * temporary install folder seeded with a two-applet plugin and its template files, then opens the
 * editor from the plugin maker's Edit button. From there it fills fields, clicks insert and edit
 * buttons, and answers the modal dialogs those clicks open. Answers are queued with
 * AppFixture.answerNext or closeNext before the click that opens a dialog, because a modal dialog
 * would otherwise block the press forever. Results are checked in the commands text widget and in
 * the files written under maker.installDir.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class AppletEditorTest {
	/**
	 * The applet rows appear in the order edit(row) relies on: scroller is row 0 and menu is row
	 * 1.
	 */
	static final String VCP = "<PLUGINDEF>\r\nlongname=My Effects\r\nshortname=mine\r\n</PLUGINDEF>\r\n<APPLETDEF>\r\nscroller,Scroller,F,text/scroll\r\nmenu,Menu,F,nav/menu\r\n</APPLETDEF>";
	/**
	 * start derives the menu applet's .prm from this one by replacing scroller with menu and FLASH
	 * with JAVASCRIPT, so both files have the same sections.
	 */
	static final String PRM = "<APPLETINFO>\r\nappletname=scroller\r\napplettype=FLASH\r\n</APPLETINFO>\r\n<ACTIONSCRIPT>\r\n</ACTIONSCRIPT>\r\n<HTML>\r\n</HTML>\r\n<GENERATED>\r\n</GENERATED>";
	/**
	 * A .vcs holding only its sections line. The general-tab test expects the renamed .vcs to
	 * equal it byte for byte.
	 */
	static final String SECTIONS = "{sections,Color;Other}\r\n";
	/**
	 * Set by start() and disposed in tearDown. It stays null if start throws, and AppFixture.stop
	 * accepts that.
	 */
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/** Starts the program with a Flash applet (row 0) and a JavaScript applet (row 1); vcs is the Flash applet's .vcs. */
	void start(String vcs) throws Exception {
		// The arguments alternate path and text. The .swt file holds the fixed text "FWS" so a
		// rename can be checked to have copied it unchanged; the menu applet gets a .jst template
		// instead.
		maker = AppFixture.start("templates/mine.vcp", VCP, "templates/scroller.prm", PRM, "templates/scroller.vcs", vcs, "templates/scroller.swt", "FWS",
				"templates/menu.prm", PRM.replace("scroller", "menu").replace("FLASH", "JAVASCRIPT"), "templates/menu.vcs", SECTIONS, "templates/menu.jst", "<SCRIPT>\r\n</SCRIPT>\r\n<HTML>\r\n</HTML>");
	}

	static List collect(Composite c, Class type, List out) {
		return MainWindowTest.collect(c, type, out);
	}

	/** The visible shell with that title, other than not. */
	static Shell shell(String key, Shell not) {
		// Searches from the newest shell backwards, so the most recently opened matching dialog
		// wins. The startsWith test accepts titles that carry extra text after the message.
		Shell[] s = Display.getDefault().getShells();
		for (int i = s.length - 1; i >= 0; i--)
			if (s[i] != not && s[i].isVisible() && s[i].getText().startsWith(Messages.getString(key))) return s[i];
		return null;
	}

	static Shell shell(String key) {
		return shell(key, null);
	}

	static void press(Shell s, String key) {
		// findButton ignores '&' mnemonics. If no button has that text it returns null, and the
		// press fails with a NullPointerException.
		AppFixture.press(AppFixture.findButton(s, Messages.getString(key)));
	}

	/** Opens the applet editor from the plugin maker's Edit button on the given row. */
	Shell edit(int row) {
		// The plugin maker must be shown first so that appletView exists. Selecting the row before
		// pressing Edit chooses which applet the editor opens.
		maker.showPluginMaker("My Effects");
		PluginMakerDialog.getAppletTable(maker.appletView).select(row);
		AppFixture.press(PluginMakerDialog.getEditButton(maker.appletView).button);
		return shell("AppletEditorDialog.1");
	}

	static VcsFileEditor commands(Shell editor) {
		return (VcsFileEditor) collect(editor, VcsFileEditor.class, new ArrayList()).get(0);
	}

	static Text text(VcsFileEditor v) {
		return VcsFileEditor.getTextWidget(v);
	}

	/** Clicks the insert buttons in order, answering each one's dialogs, and presses OK in the line dialog each opens. */
	static void insertAll(VcsFileEditor v, String[] answers) {
		// The first child composite holds the insert buttons. Their count must equal
		// answers.length, so an added insert button fails this assertion until the answer array
		// grows.
		List buttons = collect((Composite) v.getChildren()[0], Button.class, new ArrayList());
		assertEquals(answers.length, buttons.size());
		for (int b = 0; b < buttons.size(); b++) {
			// Each answer holds the button texts for the dialogs one insert opens, separated by
			// "/", and empty parts queue nothing. For example, "New group/Yes" queues "New group"
			// and then "Yes".
			String[] a = answers[b].split("/");
			for (int i = 0; i < a.length; i++) if (a[i].length() > 0) AppFixture.answerNext(a[i]);
			// The caret goes to the end of the text before every insert, so each insert acts there
			// rather than at wherever the previous one left the caret.
			text(v).setSelection(text(v).getCharCount());
			AppFixture.press((Control) buttons.get(b));
			// Every insert opens a line dialog that must be confirmed here, or the next iteration
			// would find a stale shell with the same title.
			press(shell("VCSLineEditorDialog.16"), "VCSLineEditorDialog.25");
		}
	}

	static void assertWellFormed(String text) {
		// Every CRLF-separated line must be one brace-wrapped command: a lowercase name, a
		// non-empty first field, then any number of possibly empty fields with no braces or commas
		// inside. For example, "{text,t,General,,x}" passes, while "{bad}" fails for lack of a
		// first field.
		String[] lines = text.split("\r\n");
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i], lines[i].matches("\\{[a-z]+,[^{},]+(,[^{},]*)*\\}"));
	}

	/** Puts the caret at the start of the line and presses Edit (0), Delete (1), Properties (2) or Sections (3). */
	static void act(VcsFileEditor v, String line, int button) {
		// indexOf("") is 0, so an empty line puts the caret at the very start. The second child
		// composite holds the Edit, Delete, Properties and Sections buttons in that order.
		text(v).setSelection(text(v).getText().indexOf(line));
		AppFixture.press((Control) collect((Composite) v.getChildren()[1], Button.class, new ArrayList()).get(button));
	}

	static void editLine(VcsFileEditor v, String line) {
		act(v, line, 0);
	}

	@Test
	public void generalTabSavesTheAppletIntoThePlugin() throws Exception {
		start(SECTIONS);
		Shell editor = edit(0);
		// As the assertions show, the first four texts are the long name, short name, category and
		// preview image. The short name becomes the base name of the applet's files.
		List texts = collect((Composite) collect(editor, AppletInfoEditor.class, new ArrayList()).get(0), Text.class, new ArrayList());
		assertEquals("Scroller", ((Text) texts.get(0)).getText());
		((Text) texts.get(0)).setText("News ticker");
		((Text) texts.get(1)).setText("ticker");
		((Text) texts.get(2)).setText("text/news");
		((Text) texts.get(3)).setText("ticker.jpg");
		// After this press the test expects the .vcp row rewritten with the new values, the editor
		// closed, and the .vcs, .prm and .swt files present under the new name. Their contents
		// must be carried over, with only appletname changed inside the .prm.
		press(editor, "AppletEditorDialog.27");
		String vcp = new String(Files.readAllBytes(new File(maker.installDir + "templates/mine.vcp").toPath()));
		assertTrue(vcp, vcp.contains("ticker,News ticker,F,text/news,previewimage=ticker.jpg\r\n"));
		assertTrue(editor.isDisposed());
		assertEquals(SECTIONS, new String(Files.readAllBytes(new File(maker.installDir + "templates/ticker.vcs").toPath())));
		assertTrue(new String(Files.readAllBytes(new File(maker.installDir + "templates/ticker.prm").toPath())).contains("appletname=ticker\r\n"));
		assertEquals("FWS", new String(Files.readAllBytes(new File(maker.installDir + "templates/ticker.swt").toPath())));
		assertEquals("News ticker", PluginMakerDialog.getAppletTable(maker.appletView).getItem(0).getText(0));
		// Reopening the editor on row 0 must read the saved short name back.
		texts = collect((Composite) collect(edit(0), AppletInfoEditor.class, new ArrayList()).get(0), Text.class, new ArrayList());
		assertEquals("ticker", ((Text) texts.get(1)).getText());
	}

	@Test
	public void commandsTabInsertsEditsDeletesAndSavesTheVcsFile() throws Exception {
		start(SECTIONS);
		Shell editor = edit(0);
		VcsFileEditor v = commands(editor);
		// One answer per insert button, 21 in all. Some buttons answer three dialogs, such as "New
		// group/Yes/Yes".
		insertAll(v, new String[] { "", "", "", "", "", "", "New group/Yes", "New group/Yes", "Yes", "", "Yes", "New group/Yes/Yes", "Yes", "New group/Yes/Yes", "", "Yes", "Yes", "Yes", "Yes", "Yes", "" });
		String text = text(v).getText();
		assertWellFormed(text);
		assertTrue(text.contains("{text,variablename1,General,"));
		assertTrue(text.contains("{constant,manipulatefield,value,0,2,17;root;0;FCT;font5;fontsize5;textcolor1;text4}\r\n"));
		editLine(v, "{text,variablename1,");
		Shell line = shell("VCSLineEditorDialog.16");
		// with no name, OK shows the dialog's error and leaves the dialog open
		((Text) collect(line, Text.class, new ArrayList()).get(0)).setText("");
		// closeNext is registered before the press because the error dialog is modal. Its label
		// text collects into shown.
		StringBuilder shown = AppFixture.closeNext(Messages.getString("VCSLineEditorDialog.38"));
		press(line, "VCSLineEditorDialog.25");
		assertEquals(Messages.getString("VCSLineEditorDialog.390"), shown.toString());
		assertTrue(line.isVisible());
		((Text) collect(line, Text.class, new ArrayList()).get(0)).setText("title");
		press(line, "VCSLineEditorDialog.25");
		// Button index 1 deletes the line, so the saved file must no longer contain it.
		act(v, "{constant,variablename,", 1);
		act(v, "", 2);
		VCSFilePropertiesDialog properties = VcsFileEditor.getPropertiesDialog(v);
		// Selecting the cut-font option is expected to add the cutfontsize constant as the file's
		// last line.
		properties.cutFontButton.setSelection(true);
		press(properties.dialogShell, "VCSFileProperties.7");
		// The sections dialog is fetched before pressing Edit on the sections line. "Text" is then
		// typed and the dialog's two buttons pressed, after which Text must be appended to the
		// sections list.
		VCSFileSectionEditorDialog sections = VcsFileEditor.getSectionsDialog(v);
		editLine(v, "{sections,");
		sections.inputText.setText("Text");
		press(sections.dialogShell, "VCSFileSectionEditorDialog.1");
		press(sections.dialogShell, "VCSFileSectionEditorDialog.6");
		text = text(v).getText();
		press(editor, "AppletEditorDialog.27");
		String vcs = new String(Files.readAllBytes(new File(maker.installDir + "templates/scroller.vcs").toPath()));
		// The saved .vcs must match the editor text exactly, with no reformatting on save.
		assertEquals(text, vcs);
		assertTrue(vcs.startsWith("{sections,Color;Other;Text}\r\n"));
		assertTrue(vcs.contains("{text,title,General,Text,The text to show,0,0;-}\r\n"));
		assertFalse(vcs.contains("{constant,variablename,"));
		assertTrue(vcs.endsWith("{constant,cutfontsize,yes,0,1,22;-}\r\n"));
	}

	@Test
	public void javaScriptTemplatesAndListVariants() throws Exception {
		start(SECTIONS);
		Shell editor = edit(1);
		VcsFileEditor v = commands(editor);
		AppletBrowserPanel store = (AppletBrowserPanel) collect(editor, AppletBrowserPanel.class, new ArrayList()).get(0);
		// The JavaScript applet has 14 insert buttons against the Flash applet's 21; insertAll's
		// size check enforces each count.
		insertAll(v, new String[] { "", "", "", "", "", "", "New group/Yes", "New group/Yes", "Yes", "", "", "Yes", "New group/Yes/Text", "Yes" });
		assertWellFormed(text(v).getText());
		assertTrue(text(v).getText().contains("{selection,variablename9,General,Option,Choose which HTML to show,option1;option2;option3,0,4,5;-}\r\n"));
		// Each click of the linear list names its own item parameter in the stored HTML.
		List buttons = collect((Composite) v.getChildren()[0], Button.class, new ArrayList());
		// Button 12 is clicked twice, answering three dialogs each time. Afterwards the third
		// mytext entry holds {item2}, so each click numbers its own item parameter.
		for (int i = 0; i < 2; i++) {
			AppFixture.answerNext(Messages.getString("VCSFileEditorComponent.15"));
			AppFixture.answerNext("No");
			AppFixture.answerNext(Messages.getString("VCSFileEditorComponent.39"));
			AppFixture.press((Control) buttons.get(12));
			press(shell("VCSLineEditorDialog.16"), "VCSLineEditorDialog.25");
		}
		assertEquals("<P>{item2}</P>", store.getValue("mytext3"));
		// The HTML of a line is edited from its line dialog and lands in the value store; Add takes
		// the typed text as a new entry and leaves the selected one as it was.
		editLine(v, "{constant,mytext,");
		Shell line = shell("VCSLineEditorDialog.16");
		press(line, "VCSLineEditorDialog.2");
		Shell html = shell("JavaScriptHTMLEditorDialog.0");
		((Text) collect(html, Text.class, new ArrayList()).get(0)).setText("<B>{variablename1}</B>");
		// Adds the typed HTML and closes the HTML dialog. The store then holds a two-element list:
		// the default entry and the new one.
		press(html, "JavaScriptHTMLEditorDialog.2");
		press(html, "JavaScriptHTMLEditorDialog.25");
		List both = Arrays.asList(Messages.getString("VCSFileEditorComponent.211"), "<B>{variablename1}</B>");
		assertEquals(both, store.getValue("mytext"));
		// Cancel leaves the stored entries as they were; a removed entry takes no other with it.
		press(line, "VCSLineEditorDialog.2");
		html = shell("JavaScriptHTMLEditorDialog.0");
		// Remove followed by the other closing button must leave both entries as they were.
		press(html, "JavaScriptHTMLEditorDialog.4");
		press(html, "JavaScriptHTMLEditorDialog.26");
		assertEquals(both, store.getValue("mytext"));
		press(line, "VCSLineEditorDialog.2");
		html = shell("JavaScriptHTMLEditorDialog.0");
		press(html, "JavaScriptHTMLEditorDialog.4");
		// Remove followed by the confirming button leaves one entry. getValue then returns a plain
		// String rather than a list, which is what the assertion compares against.
		press(html, "JavaScriptHTMLEditorDialog.25");
		assertEquals("<B>{variablename1}</B>", store.getValue("mytext"));
	}

	@Test
	public void parameterLinesComeBackAsTheyWere() throws Exception {
		// Ten lines cover text, tree subtype, condition, file, book, colour, movie file, and a
		// constant with and without a trailing reference. Each line is opened and confirmed
		// without changes.
		String[] lines = { "{text,t,General,Text,Help,2,16}", "{treesubtype,tree,text,items,Items,Help,1,0,0;-}", "{condition,c,General,Check,Help,0,0;-,1}",
				"{file,f,General,File,Help,gif;jpeg;jpg,0,0;-}", "{book,b,General,Pages,Help,1,2,6;root;;f;s;a}", "{text,o,General,Text,Help,1,20;root;0;0;;f;s;a}",
				"{color,k,General,Color,Help,2,15}", "{file,m,General,Movie,Help,swf,1,24;a.swf;root;1;0}", "{constant,x,value,0,2,11;root;0;T;t}", "{constant,y,value,0,2,11;root;0}" };
		String vcs = SECTIONS + String.join("\r\n", lines) + "\r\n";
		start(vcs);
		VcsFileEditor v = commands(edit(0));
		for (int i = 0; i < lines.length; i++) {
			editLine(v, lines[i]);
			press(shell("VCSLineEditorDialog.16"), "VCSLineEditorDialog.25");
		}
		// The only expected change is that the constant y, the line ending "11;root;0}", gains a
		// trailing ";". The constant x does not match that text because it ends with ";T;t}".
		assertEquals(vcs.replace("11;root;0}", "11;root;0;}"), text(v).getText());
		// A rename of the text under definition 16 reaches an open dialog that refers to it.
		editLine(v, "{constant,x,");
		Shell refers = shell("VCSLineEditorDialog.16");
		editLine(v, "{text,t,");
		// The second argument skips the dialog already open for x, so the newly opened dialog for
		// t is found.
		Shell renamed = shell("VCSLineEditorDialog.16", refers);
		((Text) collect(renamed, Text.class, new ArrayList()).get(0)).setText("t2");
		press(renamed, "VCSLineEditorDialog.25");
		press(refers, "VCSLineEditorDialog.25");
		assertTrue(text(v).getText().contains("{constant,x,value,0,2,11;root;0;T;t2}\r\n"));
	}

	@Test
	public void subtypeAndTypeChangesInTheLineDialog() throws Exception {
		start(SECTIONS + "{text,o,General,Text,Help,1,20;root;0;0;;f;s;a}\r\n");
		VcsFileEditor v = commands(edit(0));
		editLine(v, "{text,o,");
		Shell line = shell("VCSLineEditorDialog.16");
		// The control count is taken before switching the subtype away and back. It must match
		// afterwards, so the switch leaves no extra widgets behind.
		int controls = collect(line, Control.class, new ArrayList()).size();
		List combos = collect(line, Combo.class, new ArrayList());
		Combo type = (Combo) combos.get(0), subtype = null;
		for (int i = 0; i < combos.size(); i++)
			if (((Combo) combos.get(i)).indexOf(Messages.getString("VCSLineEditorDialog.263")) > -1) subtype = (Combo) combos.get(i);
		int selected = subtype.getSelectionIndex();
		subtype.select(1);
		AppFixture.press(subtype);
		subtype.select(selected);
		AppFixture.press(subtype);
		assertEquals(controls, collect(line, Control.class, new ArrayList()).size());
		type.select(type.indexOf("texts"));
		AppFixture.press(type);
		press(line, "VCSLineEditorDialog.25");
		// Changing the type to texts is expected to append ",0,0", the two extra list fields, to
		// the saved line.
		assertTrue(text(v).getText(), text(v).getText().contains("{texts,o,General,Text,Help,1,20;root;0;0;;f;s;a,0,0}\r\n"));
	}

	@Test
	public void editorFindsTheCaretLineAndKeepsEveryLine() throws Exception {
		String blank = "\r\n\r\n\r\n\r\n";
		// The text mixes a maxitems line, four blank lines, short commands and a malformed "{bad}"
		// line, which must all be handled without losing the non-blank lines.
		start("{maxitems,count,,,}\r\n" + blank + "{c,a}\r\n{c,b}\r\n{bad}\r\n{text,t,General,T,H,0,0;-}\r\n");
		VcsFileEditor v = commands(edit(0));
		// Sections with the caret at the start must open the sections dialog.
		act(v, "", 3);
		assertTrue(VcsFileEditor.getSectionsDialog(v).dialogShell.isVisible());
		text(v).setSelection(text(v).getText().indexOf("{c,a}"));
		v.insertLine("{c,n}");
		// Blank lines are inserted before {c,a} after {c,n} has been inserted at the caret there.
		text(v).setText(text(v).getText().replace("{c,a}", blank + "{c,a}"));
		act(v, "{c,a}", 1);
		VCSFilePropertiesDialog properties = VcsFileEditor.getPropertiesDialog(v);
		assertEquals("count", properties.maxItemsText.getText());
		properties.maxItemsText.setText("total");
		press(properties.dialogShell, "VCSFileProperties.7");
		// The expected text shows the blank lines dropped, {c,a} deleted, maxitems renamed in
		// place, and {bad} kept.
		assertEquals("{maxitems,total,,,}\r\n{c,n}\r\n{c,b}\r\n{bad}\r\n{text,t,General,T,H,0,0;-}\r\n", text(v).getText());
	}
}
