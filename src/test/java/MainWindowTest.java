import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Test;

public class MainWindowTest {
	static final String VCP = "<PLUGINDEF>\r\nlongname=My Effects\r\nshortname=mine\r\nwebpageurl=http://localhost/\r\n</PLUGINDEF>\r\n"
			+ "<APPLETDEF>\r\nscroller,Scroller,F,text/scroll,width=200\r\n</APPLETDEF>";
	effectmaker maker;

	@After
	public void tearDown() {
		AppFixture.stop(maker);
	}

	static void collect(Composite c, Class type, List out) {
		Control[] children = c.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) out.add(children[i]);
			if (children[i] instanceof Composite) collect((Composite) children[i], type, out);
		}
	}

	@Test
	public void startListsThePluginsOfTheTemplatesFolder() throws Exception {
		maker = AppFixture.start("templates/mine.vcp", VCP);
		assertTrue(maker.shell.isVisible());
		assertTrue(maker.installDir.endsWith("/"));
		assertEquals(1, maker.plugins.size());
		AppletRegistry plugin = (AppletRegistry) maker.plugins.elementAt(0);
		assertEquals("My Effects", plugin.getSetting("longname"));
		assertEquals("mine.vcp", plugin.getSetting("filename"));
		assertEquals("Scroller", plugin.findApplet("scroller").appletname);
		List links = new ArrayList();
		collect(maker.shell, HoverComposite.class, links);
		assertEquals(1, links.size());
		assertEquals("My Effects", ((HoverComposite) links.get(0)).getLabel().getText());
		List buttons = new ArrayList();
		collect(maker.shell, AnimatedButton.class, buttons);
		assertEquals(1, buttons.size());
	}
}
