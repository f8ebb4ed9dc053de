import java.util.Hashtable;
import java.util.Vector;

import bralania.mmgenerate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The applet editor's Script tab and the value store of its Commands tab.
 */
public class AppletBrowserPanel extends Composite {
	private static final String TODO = "Script tab (AppletBrowserPanel) and the script panel behind \"...\" (ControlPanel, FlashIndexer)"; //$NON-NLS-1$
	public static final int DEFAULT_OPTION = 0;
	public static final int ALIAS_MODE = 1;

	public Table table = null;
	private Hashtable values = null;
	private boolean dirty = false;

	public AppletBrowserPanel(Composite parent, Shell shell, int style, int appType, String scriptFile, String filter, int option, Object data, Hashtable values, mmgenerate generated) {
		super(parent, style);
		setLayout(new FillLayout());
		new Label(this, SWT.NONE).setText(scriptFile);
		this.values = values != null ? values : new Hashtable();
	}

	public boolean isModified() { return dirty; }
	public boolean isDirty() { return dirty; }
	public String getOutput() { throw new UnsupportedOperationException(TODO); }
	public String getScript() { throw new UnsupportedOperationException(TODO); }
	public void save() { throw new UnsupportedOperationException(TODO); }
	public void loadTemplate(String fileName) { throw new UnsupportedOperationException(TODO); }
	public void applyGenerated(mmgenerate generated) { throw new UnsupportedOperationException(TODO); }

	public Object getValue(String name) { return values.get(name); }
	public void setValue(String name, Object value) { values.put(name, value); dirty = true; }
	public void setText(String oldName, String newName) {
		Object o = values.remove(oldName);
		if (o != null) values.put(newName, o);
		dirty = true;
	}

	public void parseText(String text) { throw new UnsupportedOperationException(TODO); }
	public void clearResults() { throw new UnsupportedOperationException(TODO); }
	public void showText(String text, boolean b) { throw new UnsupportedOperationException(TODO); }
	public void fillTable(Table t, TableColumn name, TableColumn value, TableColumn type) { throw new UnsupportedOperationException(TODO); }
	public void recordAlias(String alias, String contents) { throw new UnsupportedOperationException(TODO); }

	static List getList(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static Vector getEntries(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static String getSourceText(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static void setSourceText(AppletBrowserPanel p, String s) { throw new UnsupportedOperationException(TODO); }
	static Text getSourceEditor(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static Hashtable getAliases(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static void setDirty(AppletBrowserPanel p, boolean b) { p.dirty = b; }
	static void setEditing(AppletBrowserPanel p, boolean b) { throw new UnsupportedOperationException(TODO); }
	static Text getValueField(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static void selectItem(AppletBrowserPanel p, TableItem item) { throw new UnsupportedOperationException(TODO); }
	static TableColumn getNameColumn(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static TableColumn getValueColumn(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
	static TableColumn getTypeColumn(AppletBrowserPanel p) { throw new UnsupportedOperationException(TODO); }
}
