import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The program's main class. main builds the display and the main window, which lists the plugins
 * read from templates/*.vcp and starts every other part: the plugin maker, the translations, the
 * project folder and settings dialogs, the plugin import and the screensaver build.
 */
public class effectmaker {
	public Display display = null;
	public Shell shell = null;
	public Shell dialogShell = null;
	public String appName = "Effect Maker"; //$NON-NLS-1$
	public Font font = null;
	public Font largeFont = null;

	/** The install folder; ends with a separator. */
	public String installDir = ""; //$NON-NLS-1$
	/** The folder file dialogs start in; ends with a separator. */
	public String workDir = ""; //$NON-NLS-1$
	/** Never null: SWT Text rejects null. */
	public String projectPath = ""; //$NON-NLS-1$

	/** The plugins (AppletRegistry), one per templates/*.vcp file, in file name order. */
	public Vector plugins = new Vector();
	public LicenseAdapter licenseManager = new LicenseAdapter();
	public PluginMakerDialog appletView = null;

	// What the Effects tab (EffectsPanel) is built from.
	public Font boldFont, labelFont, smallFont, fixedFont;
	public Image buildImage, applyImage, logImage;
	public Vector tagTableLines = new Vector();
	public String imageDir = ""; //$NON-NLS-1$
	public String templatesDir = ""; //$NON-NLS-1$
	public Shell dialogParent = null;
	public Vector fontFiles = new Vector();

	// The settings dialog's widgets (InputDialogs) and the values its OK keeps.
	public Text nameText, userText, passwordText, pathText;
	public Button browseButton, optionCheck, toggleCheck;
	public FileDialog openDialog, saveDialog;
	public String userName = "", userLogin = "", userPassword = ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public boolean option = false, useFolder = false;

	/** The applet made current by the Effects tab's Apply. */
	public String appletName = ""; //$NON-NLS-1$

	private Composite pluginList = null;
	private ScrolledComposite pluginScroll = null;
	private Label statusLabel = null;
	private CurrentProjectPathDialog projectDialog = null;
	private Shell translationShell = null;
	private Composite sparkleFrame = null;

	public static void main(String[] args) {
		effectmaker maker = new effectmaker();
		maker.open(new Display());
		while (!maker.shell.isDisposed()) {
			if (!maker.display.readAndDispatch()) maker.display.sleep();
		}
		maker.display.dispose();
		System.exit(0);
	}

	/**
	 * Everything main does before its event loop: bundle, platform mode, install folder, plugins
	 * and the main window, which is opened.
	 */
	public void open(Display display) {
		this.display = display;
		Messages.loadBundle();
		AppUtils.maker = this;
		String ws = SWT.getPlatform();
		if (ws.equals("win32")) AppUtils.currentMode = AppUtils.modeDefault; //$NON-NLS-1$
		else if (ws.equals("gtk")) AppUtils.currentMode = AppUtils.modeLaunch; //$NON-NLS-1$
		else AppUtils.currentMode = AppUtils.modeOther;
		installDir = withSeparator(AppUtils.getClassLocation(this));
		imageDir = installDir;
		workDir = installDir;
		templatesDir = installDir + "templates" + File.separator; //$NON-NLS-1$

		shell = new Shell(display);
		shell.setText(appName);
		shell.setSize(640, 480);
		dialogParent = shell;
		FontData fd = shell.getFont().getFontData()[0];
		font = shell.getFont();
		largeFont = new Font(display, fd.getName(), fd.getHeight() + 4, SWT.BOLD);
		boldFont = new Font(display, fd.getName(), fd.getHeight(), SWT.BOLD);
		labelFont = font;
		smallFont = new Font(display, fd.getName(), Math.max(fd.getHeight() - 1, 6), SWT.NORMAL);
		fixedFont = new Font(display, "Monospace", fd.getHeight(), SWT.NORMAL); //$NON-NLS-1$
		buildImage = new Image(display, installDir + "build.gif"); //$NON-NLS-1$
		applyImage = new Image(display, installDir + "apply.gif"); //$NON-NLS-1$
		logImage = new Image(display, installDir + "log.gif"); //$NON-NLS-1$
		AnimatedButton.errorImage = new Image(display, installDir + "noicon.gif"); //$NON-NLS-1$
		loadTagTable(installDir + "tagtable.txt"); //$NON-NLS-1$
		String[] fonts = new File(imageDir + "fonts").list(); //$NON-NLS-1$
		if (fonts != null) {
			Arrays.sort(fonts);
			fontFiles.addAll(Arrays.asList(fonts));
		}

		createMenu();
		shell.setLayout(new GridLayout());
		pluginScroll = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.BORDER);
		pluginScroll.setLayoutData(new GridData(GridData.FILL_BOTH));
		pluginScroll.setExpandHorizontal(true);
		pluginList = new Composite(pluginScroll, SWT.NONE);
		pluginScroll.setContent(pluginList);
		statusLabel = new Label(shell, SWT.NONE);
		statusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		reloadPlugins();
		shell.open();
	}

	private static String withSeparator(String dir) {
		if (dir.endsWith("/") || dir.endsWith(File.separator)) return dir; //$NON-NLS-1$
		return dir + File.separator;
	}

	/**
	 * Reads the tag table the Effects tab's parseTagTable takes: one "<TYPE>" block per applet
	 * type, whose lines are "key,slot,vals,vis,gs,mul,value" rows, or "{...}" .vcs lines the type
	 * adds to every applet's form.
	 */
	private void loadTagTable(String fileName) {
		String text = mmutil.readFileLocal(fileName);
		if (text == null) return;
		Hashtable blocks = mmutil.parsePartialXMLBuffer(text, null);
		Enumeration tags = blocks.keys();
		while (tags.hasMoreElements()) {
			String tag = (String) tags.nextElement();
			Vector rows = new Vector(), sections = new Vector();
			Vector lines = (Vector) blocks.get(tag);
			for (int i = 0; i < lines.size(); i++) {
				String line = ((String) lines.elementAt(i)).trim();
				if (line.startsWith("{") && line.endsWith("}")) sections.addElement(line.substring(1, line.length() - 1)); //$NON-NLS-1$ //$NON-NLS-2$
				else if (line.length() > 0) rows.addElement(line);
			}
			Vector entry = new Vector();
			entry.addElement(tag);
			entry.addElement(rows);
			entry.addElement(sections);
			tagTableLines.addElement(entry);
		}
	}

	private void createMenu() {
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		Menu file = addMenu(bar, "effectmaker.menu.file"); //$NON-NLS-1$
		addItem(file, "effectmaker.menu.import", new Runnable() { public void run() { importPlugin(); } }); //$NON-NLS-1$
		addItem(file, "effectmaker.menu.reload", new Runnable() { public void run() { reloadPlugins(); } }); //$NON-NLS-1$
		addItem(file, "effectmaker.menu.screensaver", new Runnable() { public void run() { buildScreensaver(); } }); //$NON-NLS-1$
		addItem(file, "effectmaker.menu.exit", new Runnable() { public void run() { shell.close(); } }); //$NON-NLS-1$
		Menu tools = addMenu(bar, "effectmaker.menu.tools"); //$NON-NLS-1$
		addItem(tools, "effectmaker.menu.pluginmaker", new Runnable() { public void run() { showPluginMaker(null); } }); //$NON-NLS-1$
		addItem(tools, "effectmaker.menu.translations", new Runnable() { public void run() { showTranslations(); } }); //$NON-NLS-1$
		addItem(tools, "effectmaker.menu.projectfolder", new Runnable() { public void run() { showProjectFolder(); } }); //$NON-NLS-1$
		addItem(tools, "effectmaker.menu.settings", new Runnable() { public void run() { showSettings(); } }); //$NON-NLS-1$
	}

	private Menu addMenu(Menu bar, String key) {
		MenuItem item = new MenuItem(bar, SWT.CASCADE);
		item.setText(Messages.getString(key));
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		item.setMenu(menu);
		return menu;
	}

	private void addItem(Menu menu, String key, final Runnable action) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(Messages.getString(key));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
	}

	/**
	 * Reads every templates/*.vcp into plugins and rebuilds the plugin list of the main window.
	 */
	public void reloadPlugins() {
		plugins.removeAllElements();
		String dir = installDir + "templates" + File.separator; //$NON-NLS-1$
		String[] files = new File(dir).list();
		if (files == null) files = new String[0];
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (!files[i].toLowerCase().endsWith(".vcp")) continue; //$NON-NLS-1$
			String text = mmutil.readFileLocal(dir + files[i]);
			if (text == null) continue;
			Hashtable blocks = mmutil.parsePartialXMLBuffer(text, ","); //$NON-NLS-1$
			AppletRegistry plugin = new AppletRegistry();
			if (blocks.get("PLUGINDEF") != null) plugin.loadSettings((Vector) blocks.get("PLUGINDEF")); //$NON-NLS-1$ //$NON-NLS-2$
			Vector applets = (Vector) blocks.get("APPLETDEF"); //$NON-NLS-1$
			for (int a = 0; applets != null && a < applets.size(); a++) {
				plugin.addApplet((String[]) applets.elementAt(a));
			}
			plugin.putSetting("filename", files[i]); //$NON-NLS-1$
			plugins.addElement(plugin);
		}
		if (pluginList != null) showPluginList();
		if (appletView != null) {
			// The plugin maker's combo lists the plugins by index: fill it again from the new list.
			String current = appletView.currentPlugin != null ? appletView.currentPlugin.getSetting("longname") : null; //$NON-NLS-1$
			PluginMakerDialog.getPluginCombo(appletView).removeAll();
			appletView.showPlugin(current);
		}
	}

	private void showPluginList() {
		Control[] old = pluginList.getChildren();
		for (int i = 0; i < old.length; i++) old[i].dispose();
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 8;
		pluginList.setLayout(layout);
		for (int i = 0; i < plugins.size(); i++) {
			final AppletRegistry plugin = (AppletRegistry) plugins.elementAt(i);
			final String longName = plugin.getSetting("longname") != null ? plugin.getSetting("longname") : plugin.getSetting("filename"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			AnimatedButton button = new AnimatedButton(pluginList, SWT.NONE);
			GridData iconData = new GridData();
			iconData.widthHint = 64;
			iconData.heightHint = 64;
			button.setLayoutData(iconData);
			button.setSize(64, 64);
			button.displayName = longName;
			String icon = plugin.getSetting("iconbig"); //$NON-NLS-1$
			if (icon != null && !new File(icon).isAbsolute()) icon = installDir + "templates" + File.separator + icon; //$NON-NLS-1$
			if (icon != null && new File(icon).isFile()) {
				button.loadImage(icon);
			} else {
				button.setImage(AnimatedButton.errorImage);
			}
			button.setHoverColor(display.getSystemColor(SWT.COLOR_BLUE));
			button.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					showPluginMaker(longName);
				}
			});
			HoverComposite link = new HoverComposite(pluginList, SWT.NONE);
			link.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
			link.setCaption(longName);
			link.setFont(largeFont);
			link.getLabel().setFont(largeFont);
			link.setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
			link.setHoverColor(display.getSystemColor(SWT.COLOR_BLUE));
			link.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					openWebPage(plugin);
				}
			});
		}
		pluginList.setSize(pluginList.computeSize(pluginScroll.getClientArea().width, SWT.DEFAULT));
		pluginList.layout();
	}

	/**
	 * Opens the plugin's webpageurl, or its helpurlindex when it has none.
	 */
	private void openWebPage(AppletRegistry plugin) {
		String url = plugin.getSetting("webpageurl"); //$NON-NLS-1$
		if (url == null || url.length() == 0) url = plugin.getSetting("helpurlindex"); //$NON-NLS-1$
		if (url == null || url.length() == 0) return;
		AppUtils.execProcess(new String[] { "xdg-open", url }, true); //$NON-NLS-1$
	}

	/**
	 * Shows the plugin maker, on the plugin with that long name when it is not null.
	 */
	public void showPluginMaker(String longName) {
		if (appletView == null) appletView = new PluginMakerDialog(shell);
		if (longName != null) {
			for (int i = 0; i < plugins.size(); i++) {
				if (longName.equalsIgnoreCase(((AppletRegistry) plugins.elementAt(i)).getSetting("longname"))) //$NON-NLS-1$
					PluginMakerDialog.getPluginCombo(appletView).select(i);
			}
		}
		appletView.showPlugin(longName);
		appletView.setDialogVisible(true);
	}

	public void showTranslations() {
		if (translationShell == null) translationShell = TranslationDialog.create(shell);
		TranslationDialog.refresh();
		translationShell.setVisible(true);
	}

	public void showProjectFolder() {
		if (projectDialog == null) projectDialog = new CurrentProjectPathDialog(shell);
		projectDialog.setVisible(true);
	}

	public void showSettings() {
		if (dialogShell == null) new InputDialogs().createDialog();
		nameText.setText(userName);
		userText.setText(userLogin);
		passwordText.setText(userPassword);
		pathText.setText(workDir);
		optionCheck.setSelection(option);
		toggleCheck.setSelection(useFolder);
		toggleCheckChanged();
		dialogShell.setVisible(true);
	}

	/**
	 * Extracts a plugin zip made by the plugin maker's export into the install folder, then reads
	 * the plugins again.
	 */
	public void importPlugin() {
		FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setFilterExtensions(new String[] { "*.zip" }); //$NON-NLS-1$
		fd.setFilterPath(workDir);
		String zip = fd.open();
		if (zip == null) return;
		importPlugin(zip);
	}

	public void importPlugin(String zip) {
		boolean read = AppUtils.extractZip(zip, installDir);
		reloadPlugins();
		if (read) showMessage(Messages.getString("effectmaker.imported") + zip); //$NON-NLS-1$
		else AppUtils.showError(appName, Messages.getString("effectmaker.importfailed") + zip); //$NON-NLS-1$
	}

	/**
	 * Builds a screensaver from a movie chosen with the settings dialog's open dialog, through
	 * the COM control SparkleLauncher drives.
	 */
	public void buildScreensaver() {
		if (dialogShell == null) new InputDialogs().createDialog();
		openDialog.setFilterExtensions(new String[] { "*.swf" }); //$NON-NLS-1$
		openDialog.setFilterPath(workDir);
		String movie = openDialog.open();
		if (movie != null) buildScreensaver(movie);
	}

	public void buildScreensaver(String movie) {
		if (sparkleFrame == null) sparkleFrame = SparkleLauncher.createFrame(shell);
		File f = new File(movie);
		SparkleLauncher.configureSparkle(f.getName(), "scr", withSeparator(f.getParent()), //$NON-NLS-1$
				Messages.getString("effectmaker.readme"), appName); //$NON-NLS-1$
	}

	public void showMessage(String message) {
		AppUtils.showInfo(appName, message);
	}

	/**
	 * Makes the applet current and shows it in the main window.
	 */
	public void setAppletName(String name) {
		appletName = name;
		statusLabel.setText(Messages.getString("effectmaker.current") + name); //$NON-NLS-1$
		shell.layout(true);
	}

	// The settings dialog's handlers.

	public void browsePath() {
		DirectoryDialog dd = new DirectoryDialog(dialogShell);
		dd.setFilterPath(pathText.getText());
		String dir = dd.open();
		if (dir != null) pathText.setText(withSeparator(dir));
	}

	/** The toggle governs the folder: its field and browse button are used only while it is on. */
	public void toggleCheckChanged() {
		pathText.setEnabled(toggleCheck.getSelection());
		browseButton.setEnabled(toggleCheck.getSelection());
	}

	public void okPressed() {
		userName = nameText.getText();
		userLogin = userText.getText();
		userPassword = passwordText.getText();
		option = optionCheck.getSelection();
		useFolder = toggleCheck.getSelection();
		if (useFolder && pathText.getText().length() > 0) workDir = withSeparator(pathText.getText());
		if (!useFolder) workDir = installDir;
		dialogShell.setVisible(false);
	}

	public void cancelPressed() {
		dialogShell.setVisible(false);
	}

	public void helpPressed() {
		AppUtils.showInfo(appName + Messages.getString("GUIDialogs.0"), Messages.getString("effectmaker.settingshelp")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
