import bralania.mmappletinfo;
import bralania.mmgenerate;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The tool window behind the parameter line dialog's "..." buttons.
 */
public class ControlPanel {
	private static final String TODO = "Script tab (AppletBrowserPanel) and the script panel behind \"...\" (ControlPanel, FlashIndexer)"; //$NON-NLS-1$
	public static final int BROWSE_FILE = 0;
	public static final int BROWSE_PATH = 1;

	public ScriptEditor editor = new ScriptEditor();

	public ControlPanel(Shell shell, mmappletinfo applet) {
	}

	public void setIndex(int index) { throw new UnsupportedOperationException(TODO); }
	public void setControl(Control control) { throw new UnsupportedOperationException(TODO); }
	public void setActive(boolean active) { throw new UnsupportedOperationException(TODO); }

	public class ScriptEditor {
		public void load(String script, boolean b) { throw new UnsupportedOperationException(TODO); }
		public void applyGenerated(mmgenerate generated) { throw new UnsupportedOperationException(TODO); }
	}
}
