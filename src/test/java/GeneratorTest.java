/*
 * Drives mmgenerate from parameter text to a written output and back again. Each program-level
 * test writes templates, configures a generator, generates, then parses the embedded parameter
 * copy with a fresh mmgenerate. The JavaScript case checks how HTML sections become
 * document.writeln lines. The Java case edits an HTML value before packing a jar. The last case
 * parses and substitutes text without starting the program.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;

import bralania.mmgenerate;
import bralania.mmutil;

import com.iv.flash.api.Rect;

public class GeneratorTest {
	effectmaker maker;

	/**
	 * Runs after every test, including the one that never starts the program, so maker can still
	 * be null here.
	 */
	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	/** Starts the program and writes the files (name, text pairs) into its templates folder. */
	String templates(String... files) throws Exception {
		// Only even indexes are names: "menu.jst" becomes "templates/menu.jst", while the odd
		// index after it, its content, stays as given.
		for (int i = 0; i < files.length; i += 2) files[i] = "templates/" + files[i];
		maker = AppFixture.start(files);
		return maker.installDir + "templates" + File.separator;
	}

	/** Cuts the parameters out of an output and reads them back as the applet editor does. */
	static mmgenerate readBack(String content, String end) {
		mmgenerate m = new mmgenerate();
		// The cut runs from the first <APPLETINFO> through the end of the given closing tag, so
		// the generated code before the embedded block is left out.
		m.setParameterText(content.substring(content.indexOf("<APPLETINFO>"), content.indexOf(end) + end.length()));
		return m;
	}

	@Test
	public void javascriptOutputThroughTheExportCalls() throws Exception {
		String prm = "<APPLETINFO>\r\nappletname=menu\r\napplettype=JAVASCRIPT\r\nappletfilename=menu1.js\r\n</APPLETINFO>\r\n"
				+ "<JAVASCRIPT>\r\nvar speed=5;\r\n</JAVASCRIPT>\r\n<HTMLGENERATOR>\r\nheading=Hi\r\nheading_GS=0\r\nhead=1\r\nhead_GS=1;x\r\n"
				+ "links_GS=2;item;url\r\nitem0=Home\r\nurl0=a.html\r\nitem1=Bob's\r\nurl1=b.html\r\ntree_GS=3;items\r\nitems-0=A\r\nitems-0-0=A1\r\n"
				+ "cond=1\r\ncond_GS=5;msg\r\nmsg=ok\r\npics=1\r\npics_GS=1;pic\r\npic=p.gif\r\npic_GS=4\r\n</HTMLGENERATOR>";
		String jst = "<SCRIPT language=\"JavaScript\">\r\nvar s={speed};\r\n</SCRIPT>\r\n<HTML>\r\n<!-- head START -->\r\n<H1>{heading}</H1>\r\n<!-- head END -->\r\n"
				+ "<!-- links START -->\r\n<A href=\"{url}\">{item}</A>{_index}\r\n<!-- links END -->\r\n"
				+ "<!-- tree START -->\r\n<LI>{items} {tree}\r\n<!-- tree PART -->\r\n</LI>\r\n<!-- tree END -->\r\n"
				+ "<!-- cond START -->\r\nno {msg}\r\n<!-- cond PART -->\r\nyes {msg}\r\n<!-- cond END -->\r\n<!-- pics START -->\r\n<IMG src=\"{pic}\">\r\n<!-- pics END -->\r\n</HTML>";
		String dir = templates("menu.jst", jst, "menu.prm", prm);
		mmgenerate g = new mmgenerate();
		g.configureWithBytes(maker.installDir, dir, dir, dir, dir, mmutil.readFileLocal(dir + "menu.prm"), false, false, new Rect(0, 0, 0, 0), StringDecoder.decode(), "", new StringBuffer());
		assertEquals("menu1.js", g.generateOutput());
		String js = mmutil.readFileLocal(dir + "menu1.js");
		// HTML sections come first as writeln lines, then the script with {speed} set to 5, then
		// the raw parameters after //DO NOT MODIFY. The links section repeats for item0/url0 and
		// item1/url1 with {_index} 0 and 1. The nested items-0 and items-0-0 give tree_0 and
		// tree_0_0. The cond section keeps only its text after PART, and Bob's is escaped for the
		// single quotes.
		assertEquals("document.writeln('<H1>Hi</H1>');\r\n"
				+ "document.writeln('<A href=\"a.html\">Home</A>0');\r\ndocument.writeln('<A href=\"b.html\">Bob\\'s</A>1');\r\n"
				+ "document.writeln('<LI>A tree_0');\r\ndocument.writeln('<LI>A1 tree_0_0');\r\ndocument.writeln('</LI>');\r\ndocument.writeln('</LI>');\r\n"
				+ "document.writeln('yes ok');\r\ndocument.writeln('<IMG src=\"p.gif\">');\r\n\r\n\r\nvar s=5;\r\n\r\n\r\n//DO NOT MODIFY\r\n/*\r\n" + prm + "\r\n*/", js);
		// The embedded copy keeps the raw value, so reading it back gives Bob's without the
		// backslash.
		mmgenerate back = readBack(js, "</HTMLGENERATOR>");
		assertEquals("5", back.scriptValues.get("speed"));
		assertEquals("Bob's", back.getGeneratedValue("item1"));
		assertEquals("menu", back.getAppletInfoValue("appletname"));
	}

	@Test
	public void javaOutputThroughTheTranslationCalls() throws Exception {
		// Calc.class holds only the text CAFE, enough to see that its bytes reach the output jar
		// unchanged.
		String dir = templates("Calc.class", "CAFE", "calc.prm", "<APPLETINFO>\r\nappletname=calc\r\napplettype=JAVA\r\nappletfilename=calc1.jar\r\n</APPLETINFO>\r\n"
				+ "<HTML>\r\nmainclass=Calc.class\r\ncaption=Hello\r\n</HTML>\r\n");
		AppUtils.createJar(dir + "calc.jar", new String[] { dir + "Calc.class", dir + "calc.prm" });
		String params = AppUtils.readParameterFile(dir + "calc.jar");
		mmgenerate g = new mmgenerate();
		// Seven is the length of "</HTML>", so the text handed over ends exactly at the closing
		// tag.
		g.configureWithBytes(maker.installDir, dir, dir, dir, dir, params.substring(0, params.indexOf("</HTML>") + 7), false, false, new Rect(0, 0, 0, 0), StringDecoder.decode(), "", new StringBuffer());
		// Each htmlLines entry is a name/value String pair in file order, so index 1 is caption,
		// after mainclass.
		g.htmlLines.setElementAt(new String[] { "caption", "Hallo" }, 1);
		// The edited pair reaches the output only after the parameter text is rebuilt from the
		// generator and parsed again.
		g.setParameterText(AppUtils.buildParamText(g));
		assertEquals("calc1.jar", g.generateOutput());
		ZipFile jar = new ZipFile(dir + "calc1.jar");
		// The output jar keeps the template entry names, calc.prm included, even though the jar
		// itself is named calc1.jar.
		assertEquals("[Calc.class, calc.prm]", Collections.list(jar.entries()).toString());
		jar.close();
		assertEquals("CAFE", AppUtils.readJarEntry(dir + "calc1.jar", "Calc.class"));
		mmgenerate back = readBack(AppUtils.readParameterFile(dir + "calc1.jar"), "</HTML>");
		assertEquals("Hallo", back.getHtmlValue("caption"));
		assertEquals("Calc.class", back.getHtmlValue("mainclass"));
		assertEquals("JAVA", back.getAppletInfoValue("applettype"));
	}

	@Test
	public void valuesKeepTheirPlaceAndQuotes() {
		mmgenerate m = new mmgenerate();
		// Leading spaces, the var keyword and the trailing semicolon are stripped, so "  var n=1;"
		// reads as n with value 1.
		m.setParameterText("<JAVASCRIPT>\r\ntitle=Joe's Boulevard\r\n  var n=1;\r\n</JAVASCRIPT>\r\n<HTMLGENERATOR>\r\n  head=1\r\nhead_GS=1;x\r\nsub=A'B\r\nsub_GS=0\r\n</HTMLGENERATOR>");
		assertEquals("1", m.scriptValues.get("n"));
		assertEquals("1", m.getGeneratedValue("head"));
		m.extractHtmlTemplate("<SCRIPT>t=\"{title}\";u=\"{title}\";</SCRIPT>\r\n<HTML>\r\n<!-- head START -->\r\n<B>{title}</B>{title} {sub}{sub}\r\n<!-- head END -->\r\n"
				+ "<!-- foot START -->\r\nx\r\n<!-- foot END -->\r\n</HTML>");
		assertEquals("t=\"Joe's Boulevard\";u=\"Joe's Boulevard\";", m.applyHtmlVariables());
		// Every {title} and {sub} is replaced and their apostrophes escaped for the single-quoted
		// writeln, unlike the script substitution above. The foot section, which has no value,
		// produces nothing.
		assertEquals("document.writeln('<B>Joe\\'s Boulevard</B>Joe\\'s Boulevard A\\'BA\\'B');\r\n", m.buildHtmlOutput());
	}
}
