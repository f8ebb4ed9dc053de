/*
 * Tests the Effects tab, which builds a form from a .vcs field description and a .prm parameter
 * text, and its Build, which writes the applet output. Some tests open the tab through the applet
 * editor on a seeded install folder and read the built file from disk. Others use Capture, whose
 * uploadForm records the parameter text instead of sending it, and whose load calls generate
 * directly. Loading captured text into the form again checks that every field kind reads back what
 * it wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class EffectsTabTest {
	static String lines(String... l) {
		// Joins with CRLF and ends with one, for example lines("a","b") gives "a\r\nb\r\n". The
		// expected strings in the assertions depend on this.
		return String.join("\r\n", l) + "\r\n";
	}

	static final String VCP = lines("<PLUGINDEF>", "longname=My Effects", "shortname=mine", "</PLUGINDEF>", "<APPLETDEF>",
			"demo,Demo menu,F,menus/demo,applettype=JAVASCRIPT", "ticker,Ticker,F,text/ticker,applettype=JAVA", "</APPLETDEF>");
	/**
	 * The script uses {name} placeholders. The HTML blocks between START, PART and END comments
	 * are the ones the condition, the linear list and the menu tree fill.
	 */
	static final String JST = lines("<SCRIPT language=\"JavaScript\">", "var title=\"{title}\";", "var count={count};", "var speed={speed};",
			"var bgcolor=\"#{bgcolor}\";", "var align=\"{align}\";", "var font=\"{font}\";", "var logo=\"{logo}\";", "var story=\"{story}\";", "</SCRIPT>", "<HTML>",
			"<!-- showtitle START -->", "<P>no title</P>", "<!-- showtitle PART -->", "<H1>{title}</H1>", "<!-- showtitle END -->",
			"<!-- linear START -->", "<P><IMG src=\"{image}\">{item}</P>", "<!-- linear END -->",
			"<!-- menutree START -->", "<LI><A href=\"{urls}\">{items}</A><UL>", "<!-- menutree PART -->", "</UL></LI>", "<!-- menutree END -->", "</HTML>");
	/**
	 * Covers every field kind. The two constant lines tie a block name to list parameters: linear
	 * to item and image, menutree to items and urls.
	 */
	static final String VCS = lines("{sections,Main;Lists;Tree}", "{text,title,Main,Title,tip,3,0;-}", "{integer,count,Main,Count,tip,3,0;-}",
			"{double,speed,Main,Speed,tip,3,0;-}", "{color,bgcolor,Main,Background,tip,3,0;-}", "{condition,showtitle,Main,Show title,tip,4,5;-,0}",
			"{selection,align,Main,Alignment,tip,left;center;right,1,3,0;-}", "{file,font,Main,Font,tip,fft,3,0;-}", "{file,logo,Main,Logo,tip,gif;jpg,3,0;-}",
			"{constant,linear,-,0,4,2;item;image}", "{texts,item,Lists,Items,tip,3,0;-,0,1}", "{integers,sizes,Lists,Sizes,tip,3,0;-,0,0}",
			"{files,image,Lists,Images,tip,gif;jpg,3,0;-,0,0}", "{book,story,Lists,Story,tip,1,3,0;-}", "{constant,menutree,-,0,4,3;items;urls}",
			"{tree,menu,Tree,Menu,tip,-,0}", "{treesubtype,menu,text,items,Items,tip,1,1,10;-}", "{treesubtype,menu,text,urls,Links,tip,0,1,10;-}",
			"{maxitems,maxitems,,,}");
	/**
	 * The appletfilename demo1.js is expected not to be used for output, and title=Hello is what
	 * the form shows first.
	 */
	static final String PRM = lines("<APPLETINFO>", "appletname=demo", "applettype=JAVASCRIPT", "appletfilename=demo1.js", "</APPLETINFO>",
			"<JAVASCRIPT>", "title=Hello", "</JAVASCRIPT>", "<HTMLGENERATOR>", "</HTMLGENERATOR>");
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/** The newest widget of that class in any shell. */
	static Object find(Class type) {
		// Collects from every shell and takes the last match, so the newest widget wins. It throws
		// when none exists.
		List out = new ArrayList();
		Shell[] shells = Display.getDefault().getShells();
		for (int i = 0; i < shells.length; i++) MainWindowTest.collect(shells[i], type, out);
		return out.get(out.size() - 1);
	}

	/** Opens the applet editor from the plugin maker and loads its Effects tab as selecting the tab does. */
	EffectsPanel openEffects(String sys, int type, String vcs, String prm) {
		maker.showPluginMaker("My Effects");
		// The editor dialog is built directly for the first registered plugin's applet, then
		// generateFiles loads the tab.
		AppletEditorDialog d = new AppletEditorDialog(maker.appletView.dialog, ((AppletRegistry) maker.plugins.elementAt(0)).findApplet(sys), maker.appletView);
		d.setDialogVisible(true);
		d.generateFiles(vcs, prm, sys, type);
		return (EffectsPanel) find(EffectsPanel.class);
	}

	static Shell visibleShell(String title) {
		Shell[] shells = Display.getDefault().getShells();
		for (int i = 0; i < shells.length; i++) if (shells[i].isVisible() && shells[i].getText().equals(title)) return shells[i];
		return null;
	}

	static Text text(EffectsPanel p, String key) {
		// The key's position in textKeys indexes textWidgets. An unknown key gives -1 and
		// elementAt throws.
		return (Text) p.textWidgets.elementAt(Arrays.asList(p.textKeys).indexOf(key));
	}

	static FilePathField file(EffectsPanel p, String key) {
		return (FilePathField) p.valueFields.elementAt(Arrays.asList(p.valueKeys).indexOf(key));
	}

	static void clickRow(FieldTreeEditor t, int row) {
		Event e = new Event();
		e.x = 30;
		// Rows are taken as 20 pixels high, so row 2 gets y = 45, inside that row. x = 30 falls
		// past the indent.
		e.y = row * 20 + 5;
		t.tree.canvas.notifyListeners(SWT.MouseDown, e);
	}

	static void setNode(FieldTreeEditor t, int row, String item, String url) {
		clickRow(t, row);
		((Text) t.textFields.elementAt(0)).setText(item);
		((Text) t.textFields.elementAt(1)).setText(url);
	}

	@Test
	public void effectsTabBuildsAJavaScriptAppletFromEveryFieldKindAndShowsTheValuesAgain() throws Exception {
		maker = AppFixture.start("templates/mine.vcp", VCP, "templates/demo.jst", JST, "templates/demo.vcs", VCS, "templates/demo.prm", PRM);
		EffectsPanel p = openEffects("demo", AppletEditorDialog.TYPE_JAVASCRIPT, VCS, PRM);
		assertEquals("Hello", text(p, "title").getText());
		text(p, "title").setText("Welcome");
		text(p, "count").setText("7");
		text(p, "speed").setText("1.5");
		p.colorButtons[0].setSelectedRgb(0xff7f00);
		p.checkButtons[0].setSelection(true);
		p.comboBoxes[0].setText("center");
		AppFixture.press(file(p, "font").browseButton);
		// The font browse dialog is found by title. Typing into its combo and pressing the accept
		// button fills the field with "_courier".
		Shell fonts = visibleShell(Messages.getString("mmfiledialog.14"));
		((Combo) fonts.getChildren()[0]).setText("_courier");
		AppFixture.press(AppFixture.findButton(fonts, Messages.getString("mmfiledialog.16")));
		file(p, "logo").setText("logo.gif");
		p.textFields[Arrays.asList(p.memoKeys).indexOf("item")].setText("First item\nSecond item");
		p.textFields[Arrays.asList(p.memoKeys).indexOf("sizes")].setText("10\n20");
		p.fileFields[0].setTextAt("a.gif", 0);
		p.fileFields[0].setTextAt("b.gif", 1);
		p.listFields[0].setPageText("Once upon a time\nthere was a page.", 0);
		p.listFields[0].setPageText("The end.", 1);
		FieldTreeEditor t = p.treeFields[0];
		// Builds Home as the root's first child, then a sibling News, then About as a child of
		// News, at rows 0 to 2.
		AppFixture.press(t.childButton);
		setNode(t, 0, "Home", "index.html");
		AppFixture.press(t.addButton);
		setNode(t, 1, "News", "news.html");
		AppFixture.press(t.childButton);
		setNode(t, 2, "About", "about.html");
		// Build reacts to MouseDown rather than Selection, hence the event type.
		AppFixture.press(p.buildButton, SWT.MouseDown);

		String js = mmutil.readFileLocal(maker.installDir + "templates/demo.js");
		// Checks the values substituted into the script and the linear block repeated per item,
		// with b.gif paired with Second item. It also checks the list index starting from 0 in
		// sizes1=20, and the book pages joined by "}" between lines and "|" after each page.
		for (String s : new String[] { "var title=\"Welcome\";", "var count=7;", "var speed=1.5;", "#ff7f00", "var align=\"center\";", "var font=\"_courier\";",
				"var logo=\"logo.gif\";", "<H1>Welcome</H1>", "<P><IMG src=\"b.gif\">Second item</P>", "<A href=\"news.html\">News</A>",
				"<A href=\"about.html\">About</A>", "sizes1=20", "story=Once upon a time}there was a page.|The end.|", "maxitems=2" })
			assertTrue(s, js.contains(s));
		// Output goes to demo.js and not to the appletfilename named in the .prm.
		assertFalse(new File(maker.installDir + "templates/demo1.js").exists());
		AppFixture.press(p.logButton, SWT.MouseDown);
		assertTrue(p.logDialog.logShell.isVisible());
		assertTrue(((Text) p.logDialog.logShell.getChildren()[0]).getText().contains("Saving js file"));
		AppFixture.press(p.applyButton, SWT.MouseDown);
		assertEquals("demo", maker.appletName);

		p.getShell().dispose();
		// Reloads from the parameter section embedded in the built file, from <APPLETINFO> to the
		// end of the 16-character </HTMLGENERATOR> tag.
		EffectsPanel q = openEffects("demo", AppletEditorDialog.TYPE_JAVASCRIPT, VCS, js.substring(js.indexOf("<APPLETINFO>"), js.indexOf("</HTMLGENERATOR>") + 16));
		assertEquals("Welcome", text(q, "title").getText());
		assertEquals("1.5", text(q, "speed").getText());
		assertEquals(0xff7f00, q.colorButtons[0].getSelectedRgb());
		assertTrue(q.checkButtons[0].getSelection());
		assertEquals("center", q.comboBoxes[0].getText());
		assertEquals("_courier", file(q, "font").getText());
		// Memo text comes back with CRLF endings and a newline after each line, so \r is stripped
		// before comparing.
		assertEquals("First item\nSecond item\n", q.textFields[Arrays.asList(q.memoKeys).indexOf("item")].getText().replace("\r", ""));
		assertEquals("b.gif", ((FilePathField) q.fileFields[0].getRows().elementAt(1)).getText());
		assertEquals(Arrays.asList("Once upon a time\nthere was a page.", "The end."), q.listFields[0].collectPages());
		assertEquals(Arrays.asList("Home", "index.html", "News", "news.html", "About", "about.html"), q.treeFields[0].collectValues().elementAt(1));
	}

	@Test
	public void listVariantSetInTheCommandsTabIsBuiltForEachItem() throws Exception {
		String vcs = lines("{sections,Lists}", "{texts,item,Lists,Items,tip,3,0;-,1,1}", "{texts,url,Lists,Links,tip,3,0;-,1,1}", "{constant,mytext,-,0,4,2;item;url}");
		maker = AppFixture.start("templates/mine.vcp", VCP, "templates/demo.jst", lines("<SCRIPT language=\"JavaScript\">", "</SCRIPT>", "<HTML>", "</HTML>"), "templates/demo.vcs", vcs, "templates/demo.prm", PRM);
		EffectsPanel p = openEffects("demo", AppletEditorDialog.TYPE_JAVASCRIPT, vcs, PRM);
		((VcsFileEditor) find(VcsFileEditor.class)).setValue("mytext", "<A href=\"{url}\">{item}</A><BR>");
		AppletBrowserPanel script = (AppletBrowserPanel) find(AppletBrowserPanel.class);
		assertEquals("<A href=\"{url}\">{item}</A><BR>", script.getValue("mytext"));
		script.save();
		p.textFields[Arrays.asList(p.memoKeys).indexOf("item")].setText("Home\nShop");
		p.textFields[Arrays.asList(p.memoKeys).indexOf("url")].setText("index.html\nshop.html");
		AppFixture.press(p.buildButton, SWT.MouseDown);
		String js = mmutil.readFileLocal(maker.installDir + "templates/demo.js");
		// One document.writeln is expected per item, pairing each url with its item.
		assertTrue(js, js.contains(lines("document.writeln('<A href=\"index.html\">Home</A><BR>');", "document.writeln('<A href=\"shop.html\">Shop</A><BR>');")));
	}

	static final String TVCS = lines("{sections,Other}", "{text,message,General,Message,tip}", "{condition,loop,Other,Loop,tip}");
	static final String TPRM = lines("<APPLETINFO>", "appletname=ticker", "applettype=JAVA", "appletfilename=ticker1.jar", "</APPLETINFO>", "<HTML>", "message=Hi there", "</HTML>");

	@Test
	public void buildOfAJavaAppletWritesItsParametersIntoTheJar() throws Exception {
		// The jar is built in memory. Passing it through ISO-8859-1 text gives AppFixture.start
		// the same bytes back, since that charset maps every byte.
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(jar);
		z.putNextEntry(new ZipEntry("Ticker.class"));
		z.write(new byte[] { 1, 2 });
		z.putNextEntry(new ZipEntry("ticker.prm"));
		z.write(TPRM.getBytes("ISO-8859-1"));
		z.close();
		maker = AppFixture.start("templates/mine.vcp", VCP, "templates/ticker.jar", jar.toString("ISO-8859-1"));
		EffectsPanel p = openEffects("ticker", AppletEditorDialog.TYPE_JAVA, TVCS, TPRM);
		assertEquals("Hi there", text(p, "message").getText());
		text(p, "message").setText("Hello Java");
		p.checkButtons[0].setSelection(true);
		AppFixture.press(p.buildButton, SWT.MouseDown);
		ZipFile out = new ZipFile(maker.installDir + "templates/ticker.jar");
		assertEquals(2, out.getEntry("Ticker.class").getSize());
		String prm = new String(out.getInputStream(out.getEntry("ticker.prm")).readAllBytes(), "ISO-8859-1");
		out.close();
		// The class entry must keep its two bytes. The .prm must carry the new message and loop=1
		// before </HTML> and keep its appletfilename.
		assertTrue(prm, prm.startsWith("<APPLETINFO>") && prm.endsWith(lines("message=Hello Java", "loop=1") + "</HTML>") && prm.contains("appletfilename=ticker1.jar"));
	}

	/** An Effects tab whose Build keeps the parameter text and gets an empty reply. */
	static class Capture extends EffectsPanel {
		/**
		 * The parameter text of the last uploadForm call.
		 */
		String sent;

		Capture(effectmaker m) {
			// The panel sits in a new child shell of the main window and uses the main window's
			// fonts and images.
			super(new Shell(m.shell), SWT.NONE, m.boldFont, m.fixedFont, m.smallFont, m.fixedFont, m.buildImage, m.applyImage, m.logImage, m.shell, m);
		}

		public String uploadForm(String servlet, String[][] parameters) {
			sent = parameters[0][1];
			return "";
		}

		void load(String vcs, String prm) {
			// Loads the form straight from the texts with the main window's tag table, without any
			// applet editor.
			generate(new Vector(), vcs, prm, "JAVASCRIPT", effectMaker.tagTableLines, "", "", "");
		}
	}

	@Test
	public void formIsLaidOutParsedAndWrittenAsTheGeneratorReadsIt() throws Exception {
		maker = AppFixture.start();
		Capture c = new Capture(maker);
		String vcs = lines("{sections,Main;Other}", "{integers,sizes,Main,Sizes,tip,3,0;-,0,1}", "{condition,show,Main,Show,tip,4,5;-,0}",
				"{texts,lines,Main,Lines,tip,3,0;-,0,0}", "{doubles,weights,Other,Weights,tip,3,0;-,0,0}", "{book,story,Main,Story,tip,0,3,0;-}",
				"{text,title,Main,Title,tip,3,0;-}");
		// The indented "  title=Hi" must still read as Hi.
		c.load(vcs, lines("<JAVASCRIPT>", "  title=Hi", "</JAVASCRIPT>"));
		// The memo keys are expected in this order, which is not the order of the .vcs lines.
		assertEquals(Arrays.asList("sizes", "weights", "lines"), Arrays.asList(c.memoKeys));
		for (int i = 0; i < c.memoCount; i++)
			assertFalse(c.textFields[i].getParent() == c.checkButtons[0].getParent() && c.textFields[i].getBounds().intersects(c.checkButtons[0].getBounds()));
		assertEquals(4, c.tabCount);
		// With two sections, four tabs are expected, and the book lands on the last one.
		assertEquals(c.tabPages[3], c.listFields[0].getParent());
		assertEquals("Hi", text(c, "title").getText());
		c.listFields[0].setPageText("a\nb", 0);
		c.listFields[0].setPageText("c", 1);
		c.buildAndUpload(true);
		// A condition is written as its value plus a _GS line holding its trailing fields.
		assertTrue(c.sent.contains(lines("<HTMLGENERATOR>", "show=0", "show_GS=5;-", "</HTMLGENERATOR>")));
		// Book text is written as storyP,L=line, with page P and line L counted from 0.
		assertTrue(c.sent.contains(lines("story0,0=a", "story0,1=b", "story1,0=c")));
		String first = c.sent;
		// A form without those fields must build an empty HTMLGENERATOR section.
		c.load(lines("{sections,Main}", "{text,title,Main,Title,tip,3,0;-}"), "");
		c.buildAndUpload(true);
		assertTrue(c.sent.contains(lines("<HTMLGENERATOR>", "</HTMLGENERATOR>")));
		assertEquals(5, c.tagIds.length);
		c.load(vcs, first);
		// Pages come back with a CRLF after each line.
		assertEquals(Arrays.asList("a\r\nb\r\n", "c\r\n"), c.listFields[0].collectPages());
	}

	/** Shows the form's tree tab and draws its tree once, as opening the tab does. */
	static FieldTreeEditor showTree(Capture c) {
		c.getShell().open();
		c.tabFolder.setSelection(1);
		FieldTreeEditor t = c.treeFields[0];
		// Drawing once lays out the rows and sizes the canvas, which clickRow and the width check
		// below depend on.
		GC gc = new GC(t.tree.canvas);
		t.tree.drawBuffer(gc);
		gc.dispose();
		return t;
	}

	@Test
	public void treeNodesChecksAndColoursKeepTheirValues() throws Exception {
		maker = AppFixture.start();
		Capture c = new Capture(maker);
		String vcs = lines("{sections,Tree}", "{tree,menu,Tree,Menu,tip,-,0}", "{treesubtype,menu,text,items,Items,tip,1,0,10;-}",
				"{treesubtype,menu,condition,open,Open,tip,0,10;-}", "{treesubtype,menu,color,shade,Shade,tip,0,10;-}", "{files,image,Tree,Images,tip,gif,3,0;-,0,1}");
		c.load(vcs, "");
		FieldTreeEditor t = showTree(c);
		// Three children are added, the second removed and one more added, giving three top-level
		// nodes.
		for (int i = 0; i < 3; i++) AppFixture.press(t.childButton);
		clickRow(t, 1);
		AppFixture.press(t.removeButton);
		AppFixture.press(t.childButton);
		assertEquals(3, t.tree.items.size());
		clickRow(t, 0);
		AppFixture.press(t.downButton);
		clickRow(t, 0);
		int flat = t.tree.canvas.getSize().x;
		AppFixture.press(t.addButton);
		assertEquals(1, ((ItemNode) t.tree.items.elementAt(0)).children.size());
		// Adding with row 0 selected must give that node one child and widen the canvas by 10
		// pixels.
		assertEquals(flat + 10, t.tree.canvas.getSize().x);
		clickRow(t, 0);
		((org.eclipse.swt.widgets.Button) t.checkWidgets.elementAt(0)).setSelection(true);
		ColorPicker shade = (ColorPicker) t.numberWidgets.elementAt(0);
		AppFixture.pump();
		// Two clicks on the colour picker, the second below its height, are expected to set the
		// shade without disposing system colours, which the next assertion checks.
		shade.onMouseDown(5, 5);
		shade.onMouseDown(45, shade.height + 5);
		clickRow(t, 2);
		assertFalse(Display.getDefault().getSystemColor(SWT.COLOR_BLACK).isDisposed());
		// File rows are expected to use the main window's fixed font.
		assertEquals(maker.fixedFont, c.fileFields[0].getRows().elementAt(0).getFont());
		c.buildAndUpload(true);
		// Reloading the captured text must bring back all three nodes, the child and the check.
		c.load(vcs, c.sent);
		// nodes whose texts were left empty come back too
		assertEquals(3, c.treeFields[0].tree.items.size());
		assertEquals(1, ((ItemNode) c.treeFields[0].tree.items.elementAt(0)).children.size());
		clickRow(c.treeFields[0], 0);
		assertTrue(((org.eclipse.swt.widgets.Button) c.treeFields[0].checkWidgets.elementAt(0)).getSelection());
	}

	@Test
	public void newFormTakesColoursFontsAndFileRowsAsChosen() throws Exception {
		maker = AppFixture.start();
		Capture c = new Capture(maker);
		c.load(lines("{sections,Main}", "{color,bgcolor,Main,Background,tip,3,0;-}", "{file,font,Main,Font,tip,fft,3,0;-}",
				"{files,image,Main,Images,tip,gif,3,0;-,0,1}"), "");
		// A colour with no stored value starts at 0.
		assertEquals(0, c.colorButtons[0].getSelectedRgb());
		// a font missing from the fonts folder is refused with a message
		AppFixture.press(file(c, "font").browseButton);
		Shell fonts = visibleShell(Messages.getString("mmfiledialog.14"));
		((Combo) fonts.getChildren()[0]).setText("nosuch.fft");
		// closeNext is registered before the press because the refusal message is modal. Its text
		// must start with the message followed by the file name, and the field stays empty.
		StringBuilder shown = AppFixture.closeNext(Messages.getString("mmfilefield.6"));
		AppFixture.press(AppFixture.findButton(fonts, Messages.getString("mmfiledialog.16")));
		assertTrue(shown.toString(), shown.toString().startsWith(Messages.getString("mmfilefield.4") + "nosuch.fft"));
		assertEquals("", file(c, "font").getText());
		// Insert puts a blank row before the focused one, also when that row was made by Insert
		FileListComposite f = c.fileFields[0];
		f.setTextAt("a.gif", 0);
		f.setTextAt("b.gif", 1);
		Button insert = AppFixture.findButton(f, Messages.getString("mmfilelist.1"));
		// Focus on row 0 and Insert add a blank row there. Focus on the last row and Insert add
		// another, leaving a.gif at row 1.
		f.getRows().elementAt(0).getPathText().notifyListeners(SWT.FocusIn, new Event());
		AppFixture.press(insert);
		f.getRows().lastElement().getPathText().notifyListeners(SWT.FocusIn, new Event());
		AppFixture.press(insert);
		assertEquals("a.gif", f.getRows().elementAt(1).getText());
		c.buildAndUpload(true);
		// The blank rows are left out of the numbering, so a.gif and b.gif stay image0 and image1.
		assertTrue(c.sent, c.sent.contains(lines("image0=a.gif", "image1=b.gif")));
	}

	@Test
	public void treeWithoutAFlaggedTextTakesNodesWithAFreeCombo() throws Exception {
		maker = AppFixture.start();
		Capture c = new Capture(maker);
		c.load(lines("{sections,Tree}", "{tree,menu,Tree,Menu,tip,-,0}", "{treesubtype,menu,text,urls,Links,tip,0,1,10;-}",
				"{treesubtype,menu,selection,target,Target,;,2,1,10;-}", "{treesubtype,menu,condition,open,Open,tip,1,10;-}"), "");
		FieldTreeEditor t = showTree(c);
		AppFixture.press(t.childButton);
		AppFixture.press(t.childButton);
		clickRow(t, 0);
		((Combo) t.comboWidgets.elementAt(0)).setText("_blank");
		clickRow(t, 1);
		assertEquals("", ((Combo) t.comboWidgets.elementAt(0)).getText());
		// For each node, in order: url, target and open. Only the first node took "_blank".
		assertEquals(Arrays.asList("", "_blank", "0", "", "", "0"), t.collectValues().elementAt(1));
	}
}
