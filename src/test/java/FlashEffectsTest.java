/*
 * Drives the applet editor end to end for a FLASH applet. AppFixture starts the app with a plugin
 * definition, a field layout and a parameter file, and a .swt template and a JPEG are written into
 * its templates folder. The Effects panel is then filled in and built. The built movie is decoded
 * with transform and checked for texts, named clip placements, frame size, background colour and a
 * JPEG image. Finally the plugin is exported and the movie in the zip is checked again, and
 * tearDown stops the app after the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.flagstone.transform.Background;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.image.DefineJPEGImage2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** A Flash applet built from its .swt template through the applet editor's Effects tab, then exported. */
public class FlashEffectsTest {
	/**
	 * Plugin definition; its longname My Effects is the name showPluginMaker opens below, and it
	 * declares the single FLASH applet banner.
	 */
	static final String VCP = EffectsTabTest.lines("<PLUGINDEF>", "longname=My Effects", "shortname=mine", "</PLUGINDEF>", "<APPLETDEF>",
			"banner,Banner,L,flash/banner,applettype=FLASH", "</APPLETDEF>");
	/**
	 * Field layout for the Effects panel; message, image and lines name root:0.moviearea:0 as
	 * their target, so the built movie is expected to place them inside the moviearea clip, as
	 * asserted below.
	 */
	static final String VCS = EffectsTabTest.lines("{sections,Main}", "{text,title,Main,Title,tip,0,0;-}",
			"{text,message,Main,Message,tip,1,20;root:0.moviearea:0;3;0;JS;font;fontsize;alignment}", "{text,fontsize,Main,Font size,tip,2,4;-}",
			"{file,font,Main,Font,tip,fft,1,3;-}", "{selection,alignment,Main,Alignment,tip,left;right;center,0,1,5;-}",
			"{file,image,Main,Image,tip,gif;jpg;jpeg,2,7;quality;root:0.moviearea:0;5;1;C}", "{text,quality,Main,Quality,tip,1,12;-}",
			"{texts,lines,Main,Lines,tip,1,8;font;fontsize;alignment;root:0.moviearea:0;7;0,0,1}");
	/**
	 * Stored applet parameters; appletfilename banner1.swf is the name the status label must
	 * report after the build.
	 */
	static final String PRM = EffectsTabTest.lines("<APPLETINFO>", "appletname=banner", "created=1000", "applettype=FLASH", "appletfilename=banner1.swf",
			"</APPLETINFO>", "<ACTIONSCRIPT>", "</ACTIONSCRIPT>", "<HTML>", "quality=Best", "</HTML>", "<GENERATED>") + "</GENERATED>";
	/**
	 * Held in a field so tearDown can stop the app even when an assertion fails.
	 */
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	@Test
	public void effectsTabBuildsAFlashAppletFromTextsAnImageAColourAndAFont() throws Exception {
		maker = AppFixture.start("templates/mine.vcp", VCP, "templates/banner.vcs", VCS, "templates/banner.prm", PRM);
		// The template is the movie from FlashGenerationTest: a title text, a moviearea clip and a
		// 6000 by 2000 twip frame.
		FlashGenerationTest.writeMovie(Paths.get(maker.installDir, "templates", "banner.swt"), FlashGenerationTest.template());
		// A 40 by 30 JPEG for the image field; it is referenced below by the bare name photo.jpg.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(maker.installDir + "templates/photo.jpg"));
		maker.showPluginMaker("My Effects");
		// Opens the editor on the banner applet of the first registered plugin.
		new AppletEditorDialog(maker.appletView.dialog, ((AppletRegistry) maker.plugins.elementAt(0)).findApplet("banner"), maker.appletView).setDialogVisible(true);
		// The tab folder is reached as the panel's parent; index 3 is selected and the folder
		// pressed, then the panel is looked up again before use.
		TabFolder folder = (TabFolder) ((EffectsPanel) EffectsTabTest.find(EffectsPanel.class)).getParent();
		folder.setSelection(3);
		AppFixture.press(folder);
		EffectsPanel p = (EffectsPanel) EffectsTabTest.find(EffectsPanel.class);
		// Plain entries are set by key; width 300 and height 100 match the template frame, since
		// 6000 and 2000 twips at 20 twips per pixel give 300 by 100.
		String[][] typed = { { "title", "Hello Flash" }, { "message", "Welcome" }, { "fontsize", "12" }, { "quality", "80" }, { "width", "300" }, { "height", "100" } };
		for (String[] t : typed) EffectsTabTest.text(p, t[0]).setText(t[1]);
		// The multi-line entry is found through its position in memoKeys; its two lines must come
		// back as the lines0 and lines1 placements and as two texts.
		p.textFields[Arrays.asList(p.memoKeys).indexOf("lines")].setText("First line\nSecond line");
		EffectsTabTest.file(p, "image").setText("photo.jpg");
		// 0x336699 splits into the bytes 0x33, 0x66 and 0x99 that are checked on the Background
		// tag.
		p.colorButtons[0].setSelectedRgb(0x336699);
		// The font is chosen through the browse dialog rather than set directly: the dialog's
		// combo takes sans.fft, then the button labelled by mmfiledialog.16 is pressed.
		AppFixture.press(EffectsTabTest.file(p, "font").browseButton);
		Shell fonts = EffectsTabTest.visibleShell(Messages.getString("mmfiledialog.14"));
		((Combo) fonts.getChildren()[0]).setText("sans.fft");
		AppFixture.press(AppFixture.findButton(fonts, Messages.getString("mmfiledialog.16")));
		// Building is triggered on MouseDown; success is read from the status label, which must
		// end with the output file name.
		AppFixture.press(p.buildButton, SWT.MouseDown);
		assertEquals(Messages.getString("EffectsPanel.0") + "banner1.swf", p.statusLabel.getText());

		Movie movie = new Movie();
		// The build result is read back from templates/banner.swf under the install directory.
		movie.decodeFromFile(new File(maker.installDir + "templates/banner.swf"));
		assertTrue(FlashGenerationTest.texts(movie).containsAll(Arrays.asList("Hello Flash", "Welcome", "First line", "Second line")));
		assertTrue(FlashGenerationTest.names(FlashGenerationTest.clipOf(movie, "moviearea")).containsAll(Arrays.asList("image", "message", "lines0", "lines1")));
		List<MovieTag> tags = movie.getObjects();
		// The frame keeps the template's 6000 by 2000 twips, and the background is expected as the
		// tag right after the header.
		assertEquals(new Bounds(0, 0, 6000, 2000), ((MovieHeader) tags.get(0)).getFrameSize());
		assertEquals(new Color(0x33, 0x66, 0x99), ((Background) tags.get(1)).getColor());
		assertTrue(tags.stream().anyMatch(t -> t instanceof DefineJPEGImage2));
		// The log window's first child holds the log text, which must report that the font loaded.
		AppFixture.press(p.logButton, SWT.MouseDown);
		assertTrue(((Text) p.logDialog.logShell.getChildren()[0]).getText().contains("Loading font sans.fft successful"));

		// Exporting writes the plugin zip; the movie inside is decoded straight from its entry
		// before the file is closed, and it must include the linkwarebutton placement as well as
		// the message text.
		maker.appletView.exportPlugin(maker.installDir + "mine.zip");
		ZipFile zip = new ZipFile(maker.installDir + "mine.zip");
		movie = new Movie();
		movie.decodeFromStream(zip.getInputStream(zip.getEntry("templates/banner.swf")));
		zip.close();
		assertTrue(FlashGenerationTest.names(movie.getObjects()).contains("linkwarebutton"));
		assertTrue(FlashGenerationTest.texts(movie).contains("Welcome"));
	}
}
