/*
 * Builds a small SWF template with the transform library, runs mmgenerate on it with hand-written
 * parameter text, and decodes the output to check what was replaced or inserted. setUp makes a
 * fresh temporary directory holding banner.swt, plus an install tree with copies of fontfile.swt
 * and linkwarebutton.swt. generate then writes banner1.swf into that directory and returns it
 * decoded. template and writeMovie, and the static readers clipOf, names and texts, are shared
 * with FlashEffectsTest, which builds and inspects its own movies the same way.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bralania.mmgenerate;
import com.flagstone.transform.Background;
import com.flagstone.transform.DoAction;
import com.flagstone.transform.EventHandler;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.Place2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.action.BasicAction;
import com.flagstone.transform.action.Push;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.font.DefineFont2;
import com.flagstone.transform.movieclip.DefineMovieClip;
import com.flagstone.transform.shape.Shape;
import com.flagstone.transform.text.DefineText2;
import com.flagstone.transform.text.DefineTextField;
import com.flagstone.transform.text.GlyphIndex;
import com.flagstone.transform.text.TextSpan;
import com.iv.flash.api.Rect;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

/** Generates FLASH applets through mmgenerate from a template built here with transform. */
public class FlashGenerationTest {
	/**
	 * Temporary working directory: the template, input images and generated movie all sit here.
	 */
	Path dir;
	/**
	 * Install path kept with a trailing separator, because it is passed to mmgenerate as a plain
	 * string.
	 */
	String install;
	/**
	 * Collects mmgenerate's log; JUnit creates a new instance for each test, so each test starts
	 * with an empty buffer.
	 */
	StringBuffer log=new StringBuffer();

	@Before
	public void setUp() throws Exception {
		dir=Files.createTempDirectory("flashgen");
		install=dir.resolve("install").toString()+File.separator;
		Files.createDirectories(Paths.get(install,"templates"));
		// The two templates are copied from install/templates relative to the working directory,
		// so the tests must run from the project root.
		for (String f : new String[] {"fontfile.swt","linkwarebutton.swt"}) {
			Files.copy(Paths.get("install","templates",f),Paths.get(install,"templates",f),StandardCopyOption.REPLACE_EXISTING);
		}
		writeMovie(dir.resolve("banner.swt"),template());
	}

	/** A font with an empty glyph for each of the characters 32-126, 500 units wide. */
	static DefineFont2 font(int id) {
		// Glyph i stands for character code i+32, which template and texts rely on; advances and
		// bounds each get one entry per glyph, 95 in all, so the three lists stay the same length.
		DefineFont2 f=new DefineFont2(id,"testfont");
		f.setAscent(800);
		f.setDescent(200);
		List<Integer> advances=new ArrayList<Integer>();
		List<Bounds> bounds=new ArrayList<Bounds>();
		for (int c=32;c<127;c++) {
			f.addGlyph(c,new Shape());
			advances.add(500);
			bounds.add(new Bounds(0,0,0,0));
		}
		f.setAdvances(advances);
		f.setBounds(bounds);
		return f;
	}

	static Place2 place(int id,int layer,String name) {
		return new Place2().setType(com.flagstone.transform.PlaceType.NEW).setIdentifier(id).setLayer(layer).setName(name);
	}

	/**
	 * Main timeline: a static text "{title}" and an unnamed clip, then the clips fieldclip (a
	 * black text field), moviearea (a placeholder clip at depth 5) and variableholder, and an
	 * action storing {parameterstorage}.
	 */
	static List<MovieTag> template() {
		// Glyph indices are the character minus 32 to match font; seven glyphs at 120 each give
		// the 840 width of the text bounds.
		List<GlyphIndex> glyphs=new ArrayList<GlyphIndex>();
		for (char c : "{title}".toCharArray()) glyphs.add(new GlyphIndex(c-32,120));
		// Field 5 uses font 1 at height 240 and starts black; setsATextFieldWhite checks its
		// colour after generation.
		DefineTextField field=new DefineTextField(5).setBounds(new Bounds(0,0,2000,400)).setFontIdentifier(1).setFontHeight(240);
		field.setColor(new Color(0,0,0,255)).setVariableName("field");
		// Ids: 1 is the font, 2 the static text, 3 an empty clip, 4 the clip placed as moviearea
		// holding clip 3 named placeholder at layer 5, 5 the text field and 6 a clip wrapping it.
		// Main timeline layers 1, 2, 3, 4 and 6 take the text, an unnamed clip 3, fieldclip,
		// moviearea and variableholder. The DoAction sets the variable stored to
		// {parameterstorage}, where generatesTextsVariablesBackgroundAndLinkware expects the
		// applet parameters after generation.
		return new ArrayList<MovieTag>(Arrays.asList(
			font(1),
			new DefineText2(2,new Bounds(0,0,840,240),com.flagstone.transform.datatype.CoordTransform.translate(0,0),
				Arrays.asList(new TextSpan(1,240,new Color(0,0,0,255),0,200,glyphs))),
			new DefineMovieClip(3,Arrays.asList((MovieTag) ShowFrame.getInstance())),
			new DefineMovieClip(4,Arrays.asList((MovieTag) place(3,5,"placeholder"),ShowFrame.getInstance())),
			field,
			new DefineMovieClip(6,Arrays.asList((MovieTag) place(5,1,null),ShowFrame.getInstance())),
			place(2,1,null),
			place(3,2,null),
			place(6,3,"fieldclip"),
			place(4,4,"moviearea"),
			place(3,6,"variableholder"),
			new DoAction(Arrays.asList(new Push(Arrays.asList((Object) "stored","{parameterstorage}")),BasicAction.SET_VARIABLE,BasicAction.END)),
			ShowFrame.getInstance()));
	}

	/**
	 * Prepends a version 6 header at 12 frames per second with a 6000 by 2000 twip frame (300 by
	 * 100 pixels), so the header is always object 0 of the written movie.
	 */
	static void writeMovie(Path file,List<MovieTag> tags) throws Exception {
		MovieHeader header=new MovieHeader();
		header.setVersion(6);
		header.setFrameRate(12);
		header.setFrameSize(new Bounds(0,0,6000,2000));
		Movie movie=new Movie();
		movie.add(header);
		for (MovieTag t : tags) movie.add(t);
		movie.encodeToFile(file.toFile());
	}

	/** Runs mmgenerate as the plugin maker does and reads the written movie back with transform. */
	Movie generate(String generated) throws Exception {
		// The parameter text uses CRLF line ends and quoted values; generated is spliced into the
		// GENERATED section after the shared font, size and align entries, and backgroundcolor
		// 336699 is what the Background check expects.
		String params="<APPLETINFO>\r\nappletname=\"banner\"\r\napplettype=\"FLASH\"\r\nappletfilename=\"banner1.swf\"\r\ncreated=\"1000000\"\r\n</APPLETINFO>\r\n"
			+"<ACTIONSCRIPT>\r\ntitle=\"Hello World\";\r\n</ACTIONSCRIPT>\r\n"
			+"<GENERATED>\r\nwidth=\"300\"\r\nheight=\"100\"\r\nfont=\"_arial\"\r\nfont_GS=\"3\"\r\nsize=\"12\"\r\nsize_GS=\"4\"\r\nalign=\"0\"\r\nalign_GS=\"5\"\r\n"
			+generated+"</GENERATED>\r\n<HTML>\r\nbackgroundcolor=\"336699\"\r\n</HTML>\r\n";
		// ISO-8859-1 maps each byte to one char, so the binary linkware template is held in a
		// String without loss.
		String linkware=new String(Files.readAllBytes(Paths.get(install,"templates","linkwarebutton.swt")),StandardCharsets.ISO_8859_1);
		String d=dir.toString()+File.separator;
		mmgenerate g=new mmgenerate();
		// The temporary directory is given for each of the four path arguments after the install
		// path.
		g.configureWithBytes(install,d,d,d,d,params,false,true,new Rect(0,0,0,0),linkware,"",log);
		// The returned name must equal the appletfilename from the parameters.
		assertEquals("banner1.swf",g.generateOutput());
		byte[] bytes=Files.readAllBytes(dir.resolve("banner1.swf"));
		// FWS is the signature of an uncompressed SWF; the next check finds the parameter text
		// stored verbatim inside the movie bytes.
		assertEquals("FWS",new String(bytes,0,3,StandardCharsets.ISO_8859_1));
		assertTrue(new String(bytes,StandardCharsets.ISO_8859_1).contains("<APPLETINFO>\r\nappletname=\"banner\""));
		Movie movie=new Movie();
		movie.decodeFromStream(new ByteArrayInputStream(bytes));
		return movie;
	}

	/**
	 * Finds a Place2 with the given name, then the DefineMovieClip whose identifier it places, and
	 * returns that clip's tags. If a placement has no matching clip, the search goes on to later
	 * placements of the same name. The result is null when no pair matches.
	 */
	static List<MovieTag> clipOf(Movie movie,String name) {
		for (MovieTag t : movie.getObjects()) {
			if (t instanceof Place2 && name.equals(((Place2) t).getName())) {
				for (MovieTag d : movie.getObjects()) {
					if (d instanceof DefineMovieClip && ((DefineMovieClip) d).getIdentifier()==((Place2) t).getIdentifier()) return ((DefineMovieClip) d).getObjects();
				}
			}
		}
		return null;
	}

	static List<String> names(List<MovieTag> tags) {
		List<String> names=new ArrayList<String>();
		// Unnamed placements are skipped, so only named instances appear, in tag order.
		for (MovieTag t : tags) if (t instanceof Place2 && ((Place2) t).getName()!=null) names.add(((Place2) t).getName());
		return names;
	}

	/** The characters of each DefineText2, read through the codes of its fonts. */
	static List<String> texts(Movie movie) {
		List<String> texts=new ArrayList<String>();
		for (MovieTag t : movie.getObjects()) {
			if (!(t instanceof DefineText2)) continue;
			StringBuilder b=new StringBuilder();
			DefineFont2 font=null;
			// For each span, the font with the span's identifier is looked up among all tags, and
			// each glyph index is mapped back through that font's code table; with font(), index
			// 40 gives code 72, which is H.
			for (TextSpan s : ((DefineText2) t).getSpans()) {
				for (MovieTag f : movie.getObjects()) if (f instanceof DefineFont2 && ((DefineFont2) f).getIdentifier()==s.getIdentifier()) font=(DefineFont2) f;
				for (GlyphIndex g : s.getCharacters()) b.append((char) (int) font.getCodes().get(g.getGlyphIndex()));
			}
			texts.add(b.toString());
		}
		return texts;
	}

	@Test
	public void generatesTextsVariablesBackgroundAndLinkware() throws Exception {
		// Message goes to a text, and lines is split at the bar. The checks cover the title from
		// ACTIONSCRIPT, message placed inside moviearea, a linkwarebutton placement, the 336699
		// background and the parameters stored in a DoAction.
		Movie movie=generate("message=\"Welcome\"\r\nmessage_GS=\"2;font;size;align\"\r\nlines=\"first|second\"\r\nlines_GS=\"2;font;size;align;0;A\"\r\n");
		assertEquals(new Bounds(0,0,6000,2000),((MovieHeader) movie.getObjects().get(0)).getFrameSize());
		assertTrue(texts(movie).contains("Hello World"));
		assertTrue(texts(movie).contains("Welcome"));
		assertTrue(names(clipOf(movie,"moviearea")).contains("message"));
		assertTrue(names(movie.getObjects()).contains("linkwarebutton"));
		Background background=null;
		for (MovieTag t : movie.getObjects()) if (t instanceof Background) background=(Background) t;
		assertEquals(new Color(0x33,0x66,0x99),background.getColor());
		String stored="";
		for (MovieTag t : movie.getObjects()) if (t instanceof DoAction) stored+=t.toString();
		assertTrue(stored.contains("<APPLETINFO>"));
	}

	@Test
	public void arraysGoToTheVariableHolderAfterAnUnnamedInstance() throws Exception {
		// Only lines is generated; its name and both entries must appear in the event actions of
		// the placement named variableholder.
		Movie movie=generate("lines=\"first|second\"\r\nlines_GS=\"2;font;size;align;0;A\"\r\n");
		String actions="";
		for (MovieTag t : movie.getObjects()) {
			if (t instanceof Place2 && "variableholder".equals(((Place2) t).getName())) {
				for (EventHandler h : ((Place2) t).getEvents()) actions+=h.getActions();
			}
		}
		assertTrue(actions,actions.contains("lines") && actions.contains("first") && actions.contains("second"));
	}

	@Test
	public void replacingWithSeveralImagesKeepsThemAll() throws Exception {
		// Two 4 by 4 JPEGs are written next to the template, so pics0 and pics1 can name them
		// directly.
		for (String name : new String[] {"a.jpg","b.jpg"}) ImageIO.write(new BufferedImage(4,4,BufferedImage.TYPE_INT_RGB),"jpg",dir.resolve(name).toFile());
		Movie movie=generate("rate=\"50\"\r\nrate_GS=\"12\"\r\npics0=\"a.jpg\"\r\npics1=\"b.jpg\"\r\npics_GS=\"1;rate;moviearea;5;1;C\"\r\n");
		List<String> names=names(clipOf(movie,"moviearea"));
		assertTrue(names.toString(),names.contains("pics0") && names.contains("pics1"));
		// Both images take the place of the placeholder clip inside moviearea, so the placeholder
		// must be gone.
		assertFalse(names.contains("placeholder"));
	}

	@Test
	public void insertsAClipWithoutClipActions() throws Exception {
		// extra.swt holds one clip, placed as star with no event handlers; clip_GS names that file
		// and targets moviearea.
		writeMovie(Paths.get(install,"templates","extra.swt"),Arrays.asList(
			new DefineMovieClip(1,Arrays.asList((MovieTag) ShowFrame.getInstance())),place(1,1,"star"),ShowFrame.getInstance()));
		Movie movie=generate("clip=\"star\"\r\nclip_GS=\"24;extra.swt;moviearea;7;0\"\r\nmessage=\"Welcome\"\r\nmessage_GS=\"2;font;size;align\"\r\n");
		assertTrue(names(clipOf(movie,"moviearea")).contains("star"));
		assertTrue(texts(movie).contains("Welcome"));
	}

	@Test
	public void placesAndChangesTextsOnAMainTimelineFrame() throws Exception {
		// onroot targets root:0 and inside targets root:0.moviearea; retitle points at word, whose
		// text Changed must appear after generation.
		Movie movie=generate("onroot=\"OnRoot\"\r\nonroot_GS=\"20;root:0;9;0;S;font;size;align\"\r\ninside=\"Inside\"\r\ninside_GS=\"20;root:0.moviearea;7;0;S;font;size;align\"\r\n"
			+"word=\"Changed\"\r\nword_GS=\"16\"\r\nretitle=\"x\"\r\nretitle_GS=\"18;root;0;OT;word\"\r\n");
		assertTrue(names(movie.getObjects()).contains("onroot"));
		assertTrue(names(clipOf(movie,"moviearea")).contains("inside"));
		assertTrue(texts(movie).toString(),texts(movie).containsAll(Arrays.asList("OnRoot","Inside","Changed")));
	}

	@Test
	public void setsATextFieldWhite() throws Exception {
		// 16777215 is 0xFFFFFF, so the black field colour from the template must become 255, 255,
		// 255 with full alpha.
		Movie movie=generate("white=\"16777215\"\r\nwhite_GS=\"15\"\r\nfieldcolor=\"x\"\r\nfieldcolor_GS=\"17;fieldclip;-1;C;white\"\r\n");
		DefineTextField field=null;
		for (MovieTag t : movie.getObjects()) if (t instanceof DefineTextField) field=(DefineTextField) t;
		assertNotNull(field);
		assertEquals(new Color(255,255,255,255),field.getColor());
	}

	@Test
	public void changesATemplateWithoutMovieArea() throws Exception {
		List<MovieTag> tags=template();
		// Only the moviearea placement is removed; clip 4 is still defined, and the colour change
		// on fieldclip must still apply.
		tags.removeIf(t -> t instanceof Place2 && "moviearea".equals(((Place2) t).getName()));
		writeMovie(dir.resolve("banner.swt"),tags);
		Movie movie=generate("white=\"16777215\"\r\nwhite_GS=\"15\"\r\nfieldcolor=\"x\"\r\nfieldcolor_GS=\"17;fieldclip;-1;C;white\"\r\n");
		DefineTextField field=null;
		for (MovieTag t : movie.getObjects()) if (t instanceof DefineTextField) field=(DefineTextField) t;
		assertEquals(new Color(255,255,255,255),field.getColor());
	}
}
