import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import bralania.mmgenerate;
import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The applet editor's Script tab: the template's script (the .jst for JavaScript, the .prm in the
 * .jar for Java, what FlashIndexer finds in the .swt for Flash), its literal entries, aliases made
 * from them, and the parameter values, which also serve the Commands tab as its value store (for
 * JavaScript, its list variants are kept in the .jst).
 */
public class AppletBrowserPanel extends Composite {
	public static final int ALIAS_MODE = 1;
	public static final int DEFAULT_OPTION = ALIAS_MODE;
	// a literal entry is the inside of a quoted string or a number standing on its own
	private static final Pattern LITERAL = Pattern.compile("\"([^\"\\r\\n]*)\"|'([^'\\r\\n]*)'|(?<![\\w.#])(\\d+(?:\\.\\d+)?)(?![\\w.])"); //$NON-NLS-1$
	// the type shown for the applet info, script and html lines
	private static final String[] TYPES = {"appletinfo", "script", "html"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public Table table = null;
	private Text sourceEditor, valueField;
	private List list;
	private TableColumn nameColumn, valueColumn, typeColumn;
	private TableItem selectedItem = null;
	private Vector entries = new Vector();
	private Hashtable aliases = new Hashtable();
	private Hashtable values;
	private mmgenerate generated;
	private String source = ""; //$NON-NLS-1$
	private String scriptFile;
	private int appType;
	private boolean dirty = false, modified = false, editing = false;

	public AppletBrowserPanel(Composite parent, Shell shell, int style, int appType, String scriptFile, String filter, int option, Object data, Hashtable values, mmgenerate generated) {
		super(parent, style);
		this.appType = appType;
		this.scriptFile = scriptFile;
		this.values = values;
		this.generated = generated;
		if (generated == null) {
			this.generated = new mmgenerate();
			this.generated.setParameterText(""); //$NON-NLS-1$
		}
		setLayout(new GridLayout(2, false));
		sourceEditor = new Text(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		sourceEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
		list = new List(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = 220;
		list.setLayoutData(gridData);
		list.addSelectionListener(new ListEntrySelectionListener(this, option));
		addButton(Messages.getString("AppletContentBrowserComponent.14"), new DefineAliasFromTextListener(this, shell)); //$NON-NLS-1$
		addButton(Messages.getString("AppletContentBrowserComponent.23"), new DefineAliasFromListListener(this, shell)); //$NON-NLS-1$
		table = new Table(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.addSelectionListener(new TableSelectionListener(this, option));
		nameColumn = addColumn(Messages.getString("AppletContentBrowserComponent.0"), 200, new NoOpSelectionListener(this)); //$NON-NLS-1$
		valueColumn = addColumn(Messages.getString("AppletContentBrowserComponent.1"), 450, new NoOpSelectionListenerB(this)); //$NON-NLS-1$
		typeColumn = addColumn(Messages.getString("AppletContentBrowserComponent.2"), 100, new NoOpSelectionListenerC(this)); //$NON-NLS-1$
		valueField = new Text(this, SWT.BORDER);
		valueField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		SelectionAdapter apply = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				applyValue();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				applyValue();
			}
		};
		valueField.addSelectionListener(apply);
		addButton(Messages.getString("AppletContentBrowserComponent.3"), apply); //$NON-NLS-1$
		source = readScript();
		parseText(source);
		showText(source, false);
		sourceEditor.setText(source);
		fillTable(table, nameColumn, valueColumn, typeColumn);
	}

	private void addButton(String text, SelectionListener listener) {
		Button button = new Button(this, SWT.BORDER);
		button.setText(text);
		button.addSelectionListener(listener);
	}

	private TableColumn addColumn(String text, int width, SelectionListener listener) {
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText(text);
		column.setWidth(width);
		column.addSelectionListener(listener);
		return column;
	}

	private String readScript() {
		String path = AppUtils.maker.installDir + "templates" + File.separator + scriptFile; //$NON-NLS-1$
		if (appType == AppletEditorDialog.TYPE_JAVASCRIPT && new File(path).exists()) return mmutil.readFileLocal(path);
		if (appType == AppletEditorDialog.TYPE_JAVA) {
			String prm = AppUtils.readParameterFile(path);
			return prm == null ? "" : prm; //$NON-NLS-1$
		}
		String script = ""; //$NON-NLS-1$
		if (appType == AppletEditorDialog.TYPE_FLASH) {
			FlashIndexer indexer = ControlPanel.indexTemplate(path);
			Vector[] found = {indexer.actionCodes, indexer.textEntries, indexer.textFieldEntries};
			for (int v = 0; v < found.length && found[v] != null; v++) {
				for (int i = 0; i < found[v].size(); i++) {
					Object o = found[v].elementAt(i);
					script = script + (o instanceof String[] ? ((String[]) o)[1] : o) + "\r\n"; //$NON-NLS-1$
				}
			}
		}
		return script;
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isDirty() {
		return dirty || modified;
	}

	/**
	 * The .prm text of the values: each value goes into its applet info, script or html line, a
	 * list joined with ';'.
	 */
	public String getOutput() {
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			findLine(name, true)[1] = text(values.get(name));
		}
		return AppUtils.buildParamText(generated);
	}

	public String getScript() {
		return source;
	}

	/** Writes the script (JavaScript: the .jst; Java: the .prm in the .jar) and the .prm. */
	public void save() {
		if (!isDirty()) return;
		String path = AppUtils.maker.installDir + "templates" + File.separator + scriptFile; //$NON-NLS-1$
		String prm = getOutput();
		if (appType == AppletEditorDialog.TYPE_JAVASCRIPT) mmutil.saveFile(path, source);
		if (appType == AppletEditorDialog.TYPE_JAVA) writeParameterEntry(path, prm);
		mmutil.saveFile(path.substring(0, path.lastIndexOf('.')) + ".prm", prm); //$NON-NLS-1$
		dirty = false;
		modified = false;
	}

	private static void writeParameterEntry(String jar, String prm) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(bytes);
			ZipFile in = new ZipFile(jar);
			for (Enumeration e = in.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(entry.getName().endsWith(".prm") ? prm.getBytes("ISO-8859-1") : in.getInputStream(entry).readAllBytes()); //$NON-NLS-1$ //$NON-NLS-2$
				out.closeEntry();
			}
			in.close();
			out.close();
			Files.write(Paths.get(jar), bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	}

	/** The applet was renamed: its template is copied to the new name, and the next save writes the script and values there. */
	public void loadTemplate(String fileName) {
		String dir = AppUtils.maker.installDir + "templates" + File.separator; //$NON-NLS-1$
		String newFile = fileName + scriptFile.substring(scriptFile.lastIndexOf('.'));
		mmutil.copyFile(dir + scriptFile, dir + newFile);
		scriptFile = newFile;
		modified = true;
	}

	/** Takes over the lines a build was made from. */
	public void applyGenerated(mmgenerate generated) {
		if (generated == null) return;
		this.generated = generated;
		Vector[] sections = sections();
		for (int s = 0; s < sections.length; s++) {
			for (int i = 0; i < sections[s].size(); i++) {
				String[] line = (String[]) sections[s].elementAt(i);
				values.put(line[0], line[1]);
			}
		}
		clearResults();
		fillTable(table, nameColumn, valueColumn, typeColumn);
	}

	public Object getValue(String name) {
		if (appType != AppletEditorDialog.TYPE_JAVASCRIPT) return values.get(name);
		Matcher m = part(name).matcher(source);
		if (!m.find()) return null;
		String[] variants = m.group(1).split("\\R<!-- " + Pattern.quote(name) + " PART -->\\R"); //$NON-NLS-1$ //$NON-NLS-2$
		return variants.length == 1 ? variants[0] : new Vector(Arrays.asList(variants));
	}

	/**
	 * For JavaScript, the Commands tab's values are its list variants (a String, or a Vector of
	 * them): they are kept as name's part of the .jst's HTML section, where the generator reads
	 * them; the applet info stays in the .prm.
	 */
	public void setValue(String name, Object value) {
		if (appType == AppletEditorDialog.TYPE_JAVASCRIPT && !generated.appletInfoValues.containsKey(name)) {
			String block = "<!-- " + name + " START -->\r\n" + (value instanceof Vector ? String.join("\r\n<!-- " + name + " PART -->\r\n", (Vector) value) : value) + "\r\n<!-- " + name + " END -->\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			Matcher m = part(name).matcher(source);
			String text = m.find() ? m.replaceFirst(Matcher.quoteReplacement(block)) : source.replaceFirst("</HTML>", Matcher.quoteReplacement(block + "</HTML>")); //$NON-NLS-1$ //$NON-NLS-2$
			list.removeAll();
			entries.removeAllElements();
			parseText(text);
			showText(text, true);
			sourceEditor.setText(text);
			return;
		}
		putValue(name, value);
	}

	// The part of name in the .jst's HTML section, from its START line to its END line.
	private static Pattern part(String name) {
		return Pattern.compile("<!-- " + Pattern.quote(name) + " START -->\\R(.*?)\\R<!-- " + Pattern.quote(name) + " END -->\\R", Pattern.DOTALL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void putValue(String name, Object value) {
		values.put(name, value);
		findLine(name, true);
		dirty = true;
		clearResults();
		fillTable(table, nameColumn, valueColumn, typeColumn);
	}

	/** Renames the value oldName to newName. */
	public void setText(String oldName, String newName) {
		Object o = values.remove(oldName);
		if (o != null) values.put(newName, o);
		findLine(oldName, false)[0] = newName;
		dirty = true;
		clearResults();
		fillTable(table, nameColumn, valueColumn, typeColumn);
	}

	private Vector[] sections() {
		return new Vector[] {generated.appletInfoLines, generated.scriptLines, generated.htmlLines};
	}

	// The line of name; a missing one is added to the script lines (html for Java) when add is set.
	private String[] findLine(String name, boolean add) {
		Vector[] sections = sections();
		for (int s = 0; s < sections.length; s++) {
			for (int i = 0; i < sections[s].size(); i++) {
				if (((String[]) sections[s].elementAt(i))[0].equals(name)) return (String[]) sections[s].elementAt(i);
			}
		}
		String[] line = {name, ""}; //$NON-NLS-1$
		if (add) sections[appType == AppletEditorDialog.TYPE_JAVA ? 2 : 1].addElement(line);
		return line;
	}

	private static String text(Object value) {
		return value instanceof Vector ? String.join(";", (Vector) value) : (String) value; //$NON-NLS-1$
	}

	private void applyValue() {
		if (!editing || selectedItem == null || selectedItem.isDisposed()) return;
		putValue(selectedItem.getText(0), valueField.getText());
	}

	/** Lists the literal entries of text, each with its span. */
	public void parseText(String text) {
		Matcher m = LITERAL.matcher(text);
		while (m.find()) {
			int g = m.group(1) != null ? 1 : m.group(2) != null ? 2 : 3;
			if (m.start(g) == m.end(g)) continue;
			entries.addElement(new Segment(m.start(g), m.end(g)));
			list.add(AppUtils.abbreviateEnd(m.group(g), 40));
		}
	}

	/** Drops the row being edited. */
	public void clearResults() {
		selectedItem = null;
		editing = false;
		valueField.setText(""); //$NON-NLS-1$
	}

	/** text is the script now shown; changed tells that it differs from the saved one. */
	public void showText(String text, boolean changed) {
		source = text;
		modified = modified || changed;
	}

	public void fillTable(Table t, TableColumn name, TableColumn value, TableColumn type) {
		t.removeAll();
		Vector[] sections = sections();
		for (int s = 0; s < sections.length; s++) {
			for (int i = 0; i < sections[s].size(); i++) {
				String[] line = (String[]) sections[s].elementAt(i);
				Object o = values.get(line[0]);
				new TableItem(t, SWT.NONE).setText(new String[] {line[0], o == null ? line[1] : text(o), TYPES[s]});
			}
		}
	}

	public void recordAlias(String alias, String contents) {
		putValue(alias, contents);
	}

	static List getList(AppletBrowserPanel p) {
		return p.list;
	}

	static Vector getEntries(AppletBrowserPanel p) {
		return p.entries;
	}

	static String getSourceText(AppletBrowserPanel p) {
		return p.source;
	}

	static void setSourceText(AppletBrowserPanel p, String s) {
		p.source = s;
	}

	static Text getSourceEditor(AppletBrowserPanel p) {
		return p.sourceEditor;
	}

	static Hashtable getAliases(AppletBrowserPanel p) {
		return p.aliases;
	}

	static void setDirty(AppletBrowserPanel p, boolean b) {
		p.dirty = b;
	}

	static void setEditing(AppletBrowserPanel p, boolean b) {
		p.editing = b;
	}

	static Text getValueField(AppletBrowserPanel p) {
		return p.valueField;
	}

	static void selectItem(AppletBrowserPanel p, TableItem item) {
		p.selectedItem = item;
	}

	static TableColumn getNameColumn(AppletBrowserPanel p) {
		return p.nameColumn;
	}

	static TableColumn getValueColumn(AppletBrowserPanel p) {
		return p.valueColumn;
	}

	static TableColumn getTypeColumn(AppletBrowserPanel p) {
		return p.typeColumn;
	}
}
