/*
 * Builds the plugin editor window and moves plugin definitions between AppUtils.maker.plugins, the
 * form, and files in the installation's templates folder. showPlugin fills the combo once and
 * loads the selected plugin's settings and applets into the fields, the table and appletInfos.
 * Field edits set dirty, and commitChanges copies the fields back into currentPlugin before
 * savePluginDefinition writes a PLUGINDEF/APPLETDEF text file. The suppressChanges flag keeps
 * showPlugin's own setText calls from counting as edits. exportPlugin gathers templates, generated
 * outputs, referenced media and help pages into a staging folder under the work folder and zips
 * them.
 */
import com.iv.flash.api.Rect;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import bralania.mmappletinfo;
import bralania.mmgenerate;
import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Editor for plugin definitions. The combo lists AppUtils.maker.plugins in the same order, so
 * combo index i stands for plugins element i. Creating and deleting plugins update both lists
 * together. The fields show the settings of currentPlugin and the table lists its applets. As a
 * ModifyListener, it marks the dialog dirty when the user edits a field.
 */
public class PluginMakerDialog implements ModifyListener, SelectionListener {

	/**
	 * Shell passed to the constructor; the dialog shell is created as its child.
	 */
	public Shell parentShell = null;

	/**
	 * The editor window itself. Listeners use it as the parent of the dialogs they open, and
	 * hiding it keeps every widget and its state for the next showing.
	 */
	public Shell dialog = null;

	/**
	 * Read-only, so its text is always one of its entries; PluginSelectListener relies on this to
	 * find the chosen entry again by name.
	 */
	private Combo pluginCombo = null;

	/**
	 * Each of these fields holds one plugin setting (shortname, iconmenu, iconbig, longname,
	 * helpurlindex, splashscreen, webpageurl); showPlugin fills them and commitChanges reads them
	 * back.
	 */
	private Text shortNameText;

	private Text iconMenuText;

	private Text iconBigText;

	private Text longNameText;

	private Text helpUrlText;

	private Text splashScreenText;

	private Text webPageUrlText;

	/**
	 * Add-applet button. It is active only while a plugin is current: the long-name listener
	 * switches it on and deleting a plugin switches it off.
	 */
	private ImageTextButton addButton;

	private ImageTextButton deleteButton;

	private ImageTextButton editButton;

	private Table appletTable;

	/**
	 * Applets shown in the table, in row order, so row i of appletTable is element i here.
	 * showPlugin rebuilds it and RemoveAppletListener removes from both at the same index.
	 */
	private Vector appletInfos = new Vector();

	/**
	 * Plugin whose settings the fields show. It is null before showPlugin first loads a selection
	 * and after a plugin is deleted; commitChanges and savePluginDefinition then write nothing.
	 */
	public AppletRegistry currentPlugin = null;

	/**
	 * Set to this in the constructor and never changed; getSelf hands it to the dialogs the
	 * listeners open.
	 */
	private PluginMakerDialog self = null;

	/**
	 * True while the form holds changes not yet committed. Field edits and the plugin and applet
	 * listeners set it; showPlugin and commitChanges clear it.
	 */
	public boolean dirty = false;

	/**
	 * While true, modifyText and widgetSelected leave dirty alone and the long-name listener
	 * neither renames the combo entry nor sets dirty.
	 */
	private boolean suppressChanges = false;

	/**
	 * Builds the whole window but shows no plugin; the combo stays empty until showPlugin is
	 * called.
	 */
	public PluginMakerDialog(Shell parent) {
		this.parentShell = parent;
		this.self = this;
		// DIALOG_TRIM gives title, close and border trim but no resize, which fits the fixed size
		// set below.
		this.dialog = new Shell(parent, SWT.DIALOG_TRIM);
		dialog.setText(Messages.getString("PluginMakerDialog.0")); //$NON-NLS-1$
		dialog.addShellListener(new ShellCloseListener(this));

		// The 800-pixel width is read back further down to position the export button.
		dialog.setSize(800,500);

		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 2;
		dialog.setLayout(shellLayout);
		// Spans both shell columns, so the plugin chooser row is as wide as the window.
		GridData topRowData = new GridData(GridData.FILL_HORIZONTAL);
		topRowData.heightHint = 32;
		topRowData.widthHint = 200;
		topRowData.horizontalSpan = 2;

		//------------------------------------------------
		//create a sub-composite
		Composite comp = new Composite(dialog, SWT.NONE);
		comp.setLayoutData(topRowData);
		GridLayout compLayout = new GridLayout();
		// Four cells in creation order: label, combo, new-plugin button, delete-plugin button.
		compLayout.numColumns = 4;
		compLayout.marginHeight = 0;
		compLayout.marginWidth = 0;
		comp.setLayout(compLayout);
		Label l = new Label(comp, SWT.NONE);
		l.setText(Messages.getString("PluginMakerDialog.1")); //$NON-NLS-1$
		GridData comboData = new GridData(GridData.FILL_BOTH);
		// Read-only, so a plugin can only be picked here; the long name is edited in its own field
		// and copied into the entry.
		pluginCombo = new Combo(comp, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN );
		pluginCombo.setLayoutData(comboData);
		pluginCombo.addSelectionListener(new PluginSelectListener(this));


		GridData newButtonData = new GridData(GridData.FILL_VERTICAL);
		newButtonData.widthHint = 140;
		ImageTextButton newButton = new ImageTextButton(comp, SWT.BORDER);
		newButton.setImage(new Image(AppUtils.maker.display, AppUtils.maker.installDir + "plus.gif")); //$NON-NLS-1$
		newButton.setText(Messages.getString("PluginMakerDialog.3")); //$NON-NLS-1$
		newButton.addSelectionListener(new NewPluginListener(this));
		newButton.setLayoutData(newButtonData);


		GridData deletePluginButtonData = new GridData(GridData.FILL_VERTICAL);
		deletePluginButtonData.widthHint = 140;
		ImageTextButton delPluginButton = new ImageTextButton(comp, SWT.BORDER);
		delPluginButton.setImage(new Image(AppUtils.maker.display, AppUtils.maker.installDir + "delete.gif")); //$NON-NLS-1$
		delPluginButton.setText(Messages.getString("PluginMakerDialog.30")); //$NON-NLS-1$
		delPluginButton.addSelectionListener(new DeletePluginListener(this));
		delPluginButton.setLayoutData(deletePluginButtonData);

		//-------------------------------------
		longNameText = AppUtils.createTextField(dialog,Messages.getString("PluginMakerDialog.35"),""); //$NON-NLS-1$ //$NON-NLS-2$
		shortNameText = AppUtils.createTextField(dialog,Messages.getString("PluginMakerDialog.37"),""); //$NON-NLS-1$ //$NON-NLS-2$
		// Every text field except the long name reports edits through modifyText; the long name
		// uses its own listener below instead.
		shortNameText.addModifyListener(this);
		// Folder where the three image file fields start browsing.
		String localTemplatesFolder = AppUtils.maker.installDir + "templates" + File.separator; //$NON-NLS-1$
		iconMenuText = AppUtils.createFileField(dialog,dialog,Messages.getString("PluginMakerDialog.39"),"","jpg;gif;jpeg",localTemplatesFolder); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		iconMenuText.addModifyListener(this);
		splashScreenText = AppUtils.createFileField(dialog,dialog,Messages.getString("PluginMakerDialog.41"),"","jpg;gif;jpeg",localTemplatesFolder); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		splashScreenText.addModifyListener(this);
		iconBigText = AppUtils.createFileField(dialog,dialog,Messages.getString("PluginMakerDialog.43"),"","jpg;gif;jpeg",localTemplatesFolder); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		iconBigText.addModifyListener(this);
		helpUrlText = AppUtils.createTextField(dialog,Messages.getString("PluginMakerDialog.45"),""); //$NON-NLS-1$ //$NON-NLS-2$
		helpUrlText.addModifyListener(this);
		webPageUrlText = AppUtils.createTextField(dialog,Messages.getString("PluginMakerDialog.47"),""); //$NON-NLS-1$ //$NON-NLS-2$
		webPageUrlText.addModifyListener(this);

		// Keeps the selected combo entry showing the long name as it is typed. setItem replaces
		// the entry, and select(x) is called again so entry x stays selected. Dirty is set only
		// when the text really differs from the entry, so refilling the same name leaves it clean.
		// The add button becomes active on a long-name change only while a plugin is current.
		longNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				int x = pluginCombo.getSelectionIndex();
				if ((x > -1) && (!suppressChanges)) {
					addButton.setActive(true);
					String shownName = pluginCombo.getItem(x);
					pluginCombo.setItem(x,longNameText.getText());
					pluginCombo.select(x);
					if (!shownName.equals(longNameText.getText())) {
						dirty = true;
					}
				} else {
					// Also reached while showPlugin fills this field with suppressChanges set.
					// currentPlugin is assigned before that fill, so showing a plugin enables the
					// add button.
					addButton.setActive(currentPlugin != null);
				}
				// Clearing the flag here means the later setText calls in showPlugin do mark dirty
				// again. showPlugin resets dirty at its end, so a freshly shown plugin still
				// starts clean.
				suppressChanges = false;
			}
		});

		AppUtils.maker.licenseManager.handleStatus(this);

		Composite spaceComp = new Composite(dialog, SWT.NONE);

		GridData appletsLabelData = new GridData(GridData.FILL_HORIZONTAL);
		appletsLabelData.heightHint = 20;
		appletsLabelData.horizontalSpan = 2;
		l = new Label(dialog, SWT.NONE);
		l.setText(Messages.getString("PluginMakerDialog.49") ); //$NON-NLS-1$
		l.setLayoutData(appletsLabelData);

		GridData appletAreaData = new GridData(GridData.FILL_BOTH);
		appletAreaData.horizontalSpan = 2;
		comp = new Composite(dialog, SWT.NONE);
		comp.setLayoutData(appletAreaData);
		GridLayout appletTableLayout = new GridLayout();
		appletTableLayout.numColumns = 2;
		comp.setLayout(appletTableLayout);
		GridData appletTableData = new GridData(GridData.FILL_BOTH);
		// SINGLE selection means getSelectionIndex names the one row that the edit, remove and
		// double-click listeners act on.
		appletTable = new Table(comp, SWT.SINGLE | SWT.BORDER |
				SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL );
		appletTable.setLayoutData(appletTableData);
		appletTable.setLinesVisible(true);
		appletTable.setHeaderVisible(true);
		appletTable.addSelectionListener(new AppletSelectionListener(this));
		appletTable.addMouseListener(new AppletDoubleClickListener(this));

		// Column order (name, category path, type) matches the three strings showPlugin sets for
		// each row.
		TableColumn tc = new TableColumn(appletTable, SWT.LEFT);
		tc.setWidth(200);
		tc.addSelectionListener(new NameColumnListener(this));
		tc.setText(Messages.getString("PluginMakerDialog.50")); //$NON-NLS-1$

		tc = new TableColumn(appletTable, SWT.LEFT);
		tc.setWidth(200);
		tc.addSelectionListener(new PathColumnListener(this));
		tc.setText(Messages.getString("PluginMakerDialog.51")); //$NON-NLS-1$

		tc = new TableColumn(appletTable, SWT.LEFT);
		tc.setWidth(100);
		tc.addSelectionListener(new TypeColumnListener(this));
		tc.setText(Messages.getString("PluginMakerDialog.52")); //$NON-NLS-1$

		GridData appletButtonsData = new GridData(GridData.FILL_VERTICAL);
		appletButtonsData.widthHint = 140;
		Composite appletButtons = new Composite(comp, SWT.NONE);
		appletButtons.setLayoutData(appletButtonsData);
		GridLayout appletButtonsLayout = new GridLayout();
		appletButtonsLayout.numColumns = 1;
		appletButtons.setLayout(appletButtonsLayout);

		GridData addButtonData = new GridData(GridData.FILL_HORIZONTAL);
		addButtonData.heightHint = 28;
		addButton = new ImageTextButton(appletButtons, SWT.BORDER);
		Image addIcon = new Image(AppUtils.maker.display, AppUtils.maker.installDir + "plus.gif"); //$NON-NLS-1$
		addButton.setImage(addIcon);
		addButton.setLayoutData(addButtonData);
		addButton.setText(Messages.getString("PluginMakerDialog.54")); //$NON-NLS-1$
		addButton.addSelectionListener(new AddAppletListener(this));
		// Starts inactive because no plugin is current yet.
		addButton.setActive(false);

		GridData editButtonData = new GridData(GridData.FILL_HORIZONTAL);
		editButtonData.heightHint = 28;
		editButton = new ImageTextButton(appletButtons, SWT.BORDER);
		Image editIcon = new Image(AppUtils.maker.display , AppUtils.maker.installDir + "edit.gif"); //$NON-NLS-1$
		editButton.setImage(editIcon);
		editButton.setLayoutData(editButtonData);
		editButton.setText(Messages.getString("PluginMakerDialog.56")); //$NON-NLS-1$
		editButton.addSelectionListener(new EditAppletListener(this));

		GridData deleteButtonData = new GridData(GridData.FILL_HORIZONTAL);
		deleteButtonData.heightHint = 28;
		deleteButton = new ImageTextButton(appletButtons, SWT.BORDER);
		Image deleteIcon = new Image(AppUtils.maker.display, AppUtils.maker.installDir + "delete.gif"); //$NON-NLS-1$
		deleteButton.setImage(deleteIcon);
		deleteButton.setLayoutData(deleteButtonData);
		deleteButton.setText(Messages.getString("PluginMakerDialog.58")); //$NON-NLS-1$
		deleteButton.addSelectionListener(new RemoveAppletListener(this));

		// Both start inactive until AppletSelectionListener sees a selected row.
		editButton.setActive(false);
		deleteButton.setActive(false);

		GridData bottomRowData = new GridData(GridData.FILL_HORIZONTAL);
		bottomRowData.heightHint = 30;
		bottomRowData.horizontalSpan = 2;
		Composite bottomRow = new Composite(dialog, SWT.NONE);
		bottomRow.setLayoutData(bottomRowData);
		GridLayout bottomRowLayout = new GridLayout();
		bottomRowLayout.numColumns = 2;
		bottomRowLayout.marginHeight = 0;
		bottomRowLayout.marginWidth = 0;
		bottomRowLayout.verticalSpacing = 0;
		bottomRowLayout.horizontalSpacing = 40;
		bottomRow.setLayout(bottomRowLayout);

		GridData exportButtonData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		// Pushes the export button right: with the 800-pixel width set above, the indent is 800 -
		// 270 = 530 pixels.
		exportButtonData.horizontalIndent = dialog.getSize().x - 270;
		exportButtonData.heightHint = 28;
		exportButtonData.widthHint = 100;
		Button exportButton = new Button(bottomRow, SWT.BORDER);
		exportButton.setLayoutData(exportButtonData);
		exportButton.setText(Messages.getString("PluginMakerDialog.10")); //$NON-NLS-1$
		exportButton.addSelectionListener(new ExportZipListener(this));


		GridData closeButtonData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		closeButtonData.heightHint = 28;
		closeButtonData.widthHint = 100;
		Button closeButton = new Button(bottomRow, SWT.BORDER);
		closeButton.setLayoutData(closeButtonData);
		closeButton.setText(Messages.getString("PluginMakerDialog.61")); //$NON-NLS-1$
		closeButton.addSelectionListener(new CloseButtonListener(this));

		dialog.layout();

	}

	/**
	 * Fills the combo from AppUtils.maker.plugins only on the first call, while the combo is
	 * empty. It preselects the entry whose long name equals longName, ignoring case; null
	 * preselects nothing. It then loads the selected plugin into the fields and the applet table.
	 * With no selection nothing is loaded, but dirty is still reset.
	 */
	public void showPlugin(String longName) {
		// Set first so filling the fields is not taken as a user edit and does not rename the
		// combo entry.
		suppressChanges = true;
		// The combo is filled only while empty, so later calls keep its entries and selection,
		// including an entry NewPluginListener has just appended.
		if (pluginCombo.getItemCount() == 0) {

			for (int i=0; i <  AppUtils.maker.plugins.size();i++) {
				// This local shadows the field; the field itself is assigned only further down,
				// after the dirty check.
				AppletRegistry currentPlugin = (AppletRegistry) AppUtils.maker.plugins.elementAt(i);
				pluginCombo.add(currentPlugin.getSetting("longname")); //$NON-NLS-1$
				if (longName != null) {
					// Each match selects its index, so with duplicate long names the last one
					// wins; e.g. two plugins named Demo at 1 and 4 leave 4 selected.
					if (longName.equalsIgnoreCase(currentPlugin.getSetting("longname"))) { //$NON-NLS-1$
						pluginCombo.select(i);
					}
				}
			}
		}
		// Combo index i is plugins element i, so the selection picks the plugin directly.
		int i = pluginCombo.getSelectionIndex();
		if (i>-1) {
			AppletRegistry currentPlugin = (AppletRegistry) AppUtils.maker.plugins.elementAt(i);
			// A dirty plugin is not loaded unless editing is enabled. The method returns early and
			// the previously shown plugin stays current; edits to it still mark it dirty.
			if ((currentPlugin.dirty) && (!AppUtils.maker.licenseManager.licensed)) {
				AppUtils.showError(Messages.getString("PluginMakerDialog.64"),Messages.getString("PluginMakerDialog.65")); //$NON-NLS-1$ //$NON-NLS-2$
				// Cleared here because the early return skips the reset at the end of the method.
				suppressChanges = false;
				return;
			}
			this.currentPlugin = currentPlugin;
			// A null setting skips the setText, so the field keeps the text of the plugin shown
			// before.
			if (currentPlugin.getSetting("shortname") != null) { //$NON-NLS-1$
				shortNameText.setText(currentPlugin.getSetting("shortname")); //$NON-NLS-1$
			}
			if (currentPlugin.getSetting("longname") != null) { //$NON-NLS-1$
				longNameText.setText(currentPlugin.getSetting("longname")); //$NON-NLS-1$
			}
			if (currentPlugin.getSetting("iconmenu") != null) { //$NON-NLS-1$
				iconMenuText.setText(currentPlugin.getSetting("iconmenu")); //$NON-NLS-1$
			}
			if (currentPlugin.getSetting("iconbig") != null) { //$NON-NLS-1$
				iconBigText.setText(currentPlugin.getSetting("iconbig")); //$NON-NLS-1$
			}

			if (currentPlugin.getSetting("helpurlindex") != null) { //$NON-NLS-1$
				helpUrlText.setText(currentPlugin.getSetting("helpurlindex")); //$NON-NLS-1$
			}

			if (currentPlugin.getSetting("webpageurl") != null) { //$NON-NLS-1$
				webPageUrlText.setText(currentPlugin.getSetting("webpageurl")); //$NON-NLS-1$
			}

			if (currentPlugin.getSetting("splashscreen") != null) { //$NON-NLS-1$
				splashScreenText.setText(currentPlugin.getSetting("splashscreen")); //$NON-NLS-1$
			}

			AppUtils.maker.licenseManager.handleResult(currentPlugin);

			// Table and appletInfos are cleared together so their indexes stay aligned when
			// refilled.
			appletTable.removeAll();
			appletInfos.clear();

			// One row and one appletInfos element per applet, in the plugin's own order, so row k
			// is applet k.
			for (int k=0; k < currentPlugin.applets.size(); k++) {

				mmappletinfo systemApplet = (mmappletinfo) currentPlugin.applets.elementAt(k);
				TableItem ti = new TableItem(appletTable, SWT.NONE);
				// Type follows which template file exists: a .jst file means JavaScript, otherwise
				// a .jar file means Java, otherwise Flash; e.g. with only clock.jar present, clock
				// is Java.
				String appletType = "Flash"; //$NON-NLS-1$
				if (new File(AppUtils.maker.installDir + "templates" + File.separator + systemApplet.systemappletname + ".jst").exists()) { //$NON-NLS-1$ //$NON-NLS-2$
					appletType = "JavaScript"; //$NON-NLS-1$
				} else if (new File(AppUtils.maker.installDir + "templates" + File.separator + systemApplet.systemappletname + ".jar").exists()) { //$NON-NLS-1$ //$NON-NLS-2$
					appletType = "Java"; //$NON-NLS-1$
				}

				// Stored upper-case, e.g. JAVASCRIPT. savePluginDefinition skips this key, so it
				// never reaches the definition file.
				systemApplet.properties.put("applettype", appletType.toUpperCase()); //$NON-NLS-1$

				appletInfos.addElement(systemApplet);
				ti.setText(new String[]{systemApplet.appletname, systemApplet.categorypath,appletType});

			}
		}
		// Cleared after the fills, which may have set dirty once the long-name listener cleared
		// suppressChanges.
		dirty = false;
		suppressChanges = false;
		System.gc();
	}

	/**
	 * Writes currentPlugin as text: a PLUGINDEF block of key=value lines, then an APPLETDEF block
	 * with one comma-separated line per applet, each line ending in CRLF. Without a current plugin
	 * it does nothing.
	 */
	public void savePluginDefinition() {

		if (currentPlugin != null) {

			String iniData = "<PLUGINDEF>\r\n"; //$NON-NLS-1$
			// filename is left out of the block because it names the file itself in the save path
			// below.
			Enumeration dataKeys = currentPlugin.settings.keys();
			while (dataKeys.hasMoreElements()) {
				String key = (String) dataKeys.nextElement();
				if (!key.equals("filename")) //$NON-NLS-1$
					iniData+=key+"="+currentPlugin.settings.get(key)+"\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			iniData+="</PLUGINDEF>\r\n<APPLETDEF>\r\n"; //$NON-NLS-1$

			for (int i=0; i < currentPlugin.applets.size(); i++) {

				mmappletinfo systemApplet = (mmappletinfo) currentPlugin.applets.elementAt(i);
				String licenseType = AppUtils.maker.licenseManager.getLicenseCode(systemApplet);
				String line = "";
				// Fixed fields come first: system name, display name, license code, category path;
				// e.g. clock,My Clock,X,Tools where X is the code from the license manager.
				line=systemApplet.systemappletname+","+systemApplet.appletname+","+licenseType+","+systemApplet.categorypath; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				if (systemApplet.properties.keys().hasMoreElements()) {
					Enumeration propertyNames = systemApplet.properties.keys();
					while (propertyNames.hasMoreElements()) {
						String propname = (String) propertyNames.nextElement();
						String value = systemApplet.getProperty(propname);
						if (value != null) {
							// Empty values are dropped, and so is applettype, which showPlugin
							// derives from the files; e.g. a property speed with value 5 appends
							// ,speed=5.
							if ((value.length()>0) && (!propname.equals("applettype"))) //$NON-NLS-1$
								line += "," + propname + "=" + value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					}
				}
				iniData+=line+"\r\n"; //$NON-NLS-1$
			}

			iniData+="</APPLETDEF>"; //$NON-NLS-1$

			// The whole text goes through LicenseAdapter.normalize whenever the license manager
			// reports itself active.
			if (AppUtils.maker.licenseManager.isActive()) {
				iniData =LicenseAdapter.normalize(iniData);
			}

			// Overwrites the file in the installation templates folder named by the filename
			// setting.
			mmutil.saveFile(AppUtils.maker.installDir + "templates" + File.separator + currentPlugin.getSetting("filename"), iniData ); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}


	/**
	 * Hiding commits pending edits first; commitChanges only clears the flag when nothing is
	 * dirty.
	 */
	public void setDialogVisible(boolean b) {
		if (!b)
			commitChanges();
		dialog.setVisible(b);
	}

	/**
	 * When dirty, copies every field into currentPlugin (if one is current, it is not after a
	 * delete) along with the plugin id from the license manager, rewrites the definition file,
	 * and asks whether to reload the plugins. dirty is cleared whether or not anything was written.
	 */
	public void commitChanges() {
		if (dirty) {
			if (currentPlugin != null) {
				currentPlugin.putSetting("shortname",shortNameText.getText()); //$NON-NLS-1$
				currentPlugin.putSetting("iconmenu",iconMenuText.getText()); //$NON-NLS-1$
				currentPlugin.putSetting("iconbig",iconBigText.getText()); //$NON-NLS-1$
				currentPlugin.putSetting("longname",longNameText.getText()); //$NON-NLS-1$
				currentPlugin.putSetting("helpurlindex",helpUrlText.getText()); //$NON-NLS-1$
				currentPlugin.putSetting("splashscreen",splashScreenText.getText()); //$NON-NLS-1$
				currentPlugin.putSetting("webpageurl",webPageUrlText.getText() ); //$NON-NLS-1$
				// pluginid is refreshed from the license manager's description on every commit.
				currentPlugin.putSetting("pluginid",AppUtils.maker.licenseManager.getDescription() ); //$NON-NLS-1$
				// Saved before the reload question, so the file holds the edits whatever the user
				// answers.
				savePluginDefinition();
			}
			// Need to reload UI items....
			if (AppUtils.confirm(Messages.getString("PluginMakerDialog.104"),Messages.getString("PluginMakerDialog.105"))) { //$NON-NLS-1$ //$NON-NLS-2$
				// Progress window shown while reloadPlugins runs, then hidden and disposed.
				MessageWindow reloadWindow = new MessageWindow(dialog, SWT.NONE);
				reloadWindow.showMessage(Messages.getString("PluginMakerDialog.106")); //$NON-NLS-1$
				AppUtils.maker.reloadPlugins();
				reloadWindow.setWindowVisible(false);
				reloadWindow.disposeWindow();
			}
		}
		dirty = false;
	}

	/**
	 * Stages the current plugin in workDir/vactemp/templates and zips the result into vpxFile.
	 * Requires currentPlugin to be non-null; ExportZipListener checks that before calling.
	 */
	public void exportPlugin(String vpxFile) {

		MessageWindow exportWindow = new MessageWindow(dialog, SWT.NONE);
		exportWindow.showMessage(Messages.getString("PluginMakerDialog.19")); //$NON-NLS-1$

		// Staging folder; its contents become the templates entries of the zip.
		String tempTemplatesFolder = AppUtils.maker.workDir + "vactemp" + File.separator + "templates" + File.separator; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		String localTemplatesFolder = AppUtils.maker.installDir + "templates" + File.separator ; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Source for files copied into the staging folder, while template text is read from
		// localTemplatesFolder.
		String sourceTemplatesFolder = AppUtils.maker.installDir + File.separator + "templates" + File.separator ; //$NON-NLS-1$

		// Delete then recreate, so the staging folder exists and holds nothing left over from an
		// earlier export.
		mmutil.deleteRecursive(new File(tempTemplatesFolder));
		(new File(tempTemplatesFolder)).mkdirs();

		for (int i=0; i < currentPlugin.applets.size(); i++) {

			mmappletinfo systemApplet = (mmappletinfo) currentPlugin.applets.elementAt(i);

			// The type is found by probing files: a .swt file means Flash (.swf and .swt),
			// otherwise a .jst file means JavaScript (.js and .jst), otherwise Java, where both
			// extensions are .jar.
			String type = "FLASH"; //$NON-NLS-1$
			String prmExt = ".swf"; //$NON-NLS-1$
			String vcsExt = ".swt"; //$NON-NLS-1$
			if (!(new File(AppUtils.maker.installDir + "templates" + File.separator + systemApplet.systemappletname + ".swt")).exists()) { //$NON-NLS-1$ //$NON-NLS-2$
				type = "JAVASCRIPT"; //$NON-NLS-1$
				prmExt = ".js"; //$NON-NLS-1$
				vcsExt = ".jst"; //$NON-NLS-1$
				if (!(new File(AppUtils.maker.installDir + "templates" + File.separator + systemApplet.systemappletname + ".jst")).exists()) { //$NON-NLS-1$ //$NON-NLS-2$
					type = "JAVA"; //$NON-NLS-1$
					prmExt = ".jar"; //$NON-NLS-1$
					vcsExt = ".jar"; //$NON-NLS-1$
				}
			}

			mmgenerate appletGenerator = null;

			//------ Copy template --------------------------
			if (!(new File(localTemplatesFolder+ systemApplet.systemappletname + prmExt)).exists()) { //$NON-NLS-1$
				prmExt= ".prm"; //$NON-NLS-1$
			}

			String content = mmutil.readFileLocal( localTemplatesFolder + systemApplet.systemappletname + prmExt);

			// For Java, the template text is the .prm entry named after the applet inside the jar,
			// e.g. clock.prm in clock.jar.
			if (type.equals("JAVA")) { //$NON-NLS-1$
				content = AppUtils.readJarEntry(localTemplatesFolder + systemApplet.systemappletname + prmExt, systemApplet.systemappletname + ".prm"); //$NON-NLS-1$
			}

			// With no content, no output is generated, but the applet's other files below are
			// still copied.
			if (content != null) {
				String endToken = "</GENERATED>"; //$NON-NLS-1$
				// Each type closes its section with its own tag; the section runs from the
				// APPLETINFO tag through the end of that closing tag.
				if (type.equals("JAVASCRIPT")) endToken = "</HTMLGENERATOR>"; //$NON-NLS-1$ //$NON-NLS-2$
				if (type.equals("JAVA")) endToken = "</HTML>"; //$NON-NLS-1$ //$NON-NLS-2$

				int startx = content.indexOf("<APPLETINFO>"); //$NON-NLS-1$
				int endx = content.indexOf(endToken); //$NON-NLS-1$

				String[] requiredFiles = null;
				// Unless both markers are found, no generator is created and no required files are
				// collected.
				if ((startx >-1) && (endx>-1)) {

					// E.g. start at 100 and closing tag at 500 with the 12-character </GENERATED>
					// gives substring(100, 512), which keeps the closing tag.
					String appletInfoSection = content.substring(startx, endx+endToken.length());
					StringBuffer logInfo = new StringBuffer(Messages.getString("vac.13") + "\r\n" ); //$NON-NLS-1$ //$NON-NLS-2$
					appletGenerator = new mmgenerate();
					try {
						boolean isLinkware =  (systemApplet.licensetype == mmappletinfo.LINKWARE);
						appletGenerator.configureWithBytes(AppUtils.maker.installDir,localTemplatesFolder,tempTemplatesFolder,tempTemplatesFolder,tempTemplatesFolder,appletInfoSection,false,isLinkware,new Rect(0,0,0,0),StringDecoder.decode(),"",logInfo); //$NON-NLS-1$
					} catch (Exception ex) {
						// A configuration failure is only reported; the export goes on with this
						// applet.
						AppUtils.showError(Messages.getString("TranslationDialogImpl.59"),Messages.getString("TranslationDialogImpl.60") + systemApplet.appletname + "\r\n" + ex.toString() );  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					// The progress message names the applet by the appletname value the generator
					// read from the section.
					exportWindow.showMessage(Messages.getString("PluginMakerDialog.27") + appletGenerator.getAppletInfoValue("appletname")); //$NON-NLS-1$ //$NON-NLS-2$

					// Script, generated and HTML lines are scanned for file names, each line being
					// a String array.
					Vector[] generatorLines = new Vector[3];
					generatorLines[0] = appletGenerator.scriptLines;
					generatorLines[1] = appletGenerator.generatedLines;
					generatorLines[2] = appletGenerator.htmlLines;

					Hashtable requiredFilesH = new Hashtable();

					for (int q=0; q < 3; q++) {

						for (int j=0; j < generatorLines[q].size(); j++) {
							String[] line = (String[]) generatorLines[q].elementAt(j);
							// Only column 1 of each line is checked, case-insensitively, for a
							// known media or code extension before it is split into tokens.
							String fn = line[1].toLowerCase();
							if (  (fn.indexOf(".mp3") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".au") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".gif") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".jpg") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".jpeg") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".fft") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".txt") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".swf") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".class") > -1)  //$NON-NLS-1$
									|| (fn.indexOf(".jar") > -1)  //$NON-NLS-1$
							)
							{
								// The delimiters include '/', quotes and '=', so only bare file
								// names survive. E.g. src='img/a.gif' gives src, img and a.gif,
								// and only a.gif is kept.
								StringTokenizer st = new StringTokenizer(line[1]," :;{[]},/|\'=()"); //$NON-NLS-1$
								while (st.hasMoreTokens()) {
									String token = st.nextToken();
									String lowerToken = token.toLowerCase();
									if (  (lowerToken.indexOf(".mp3") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".au") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".gif") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".jpg") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".jpeg") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".fft") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".txt") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".swf") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".class") > -1)  //$NON-NLS-1$
											|| (lowerToken.indexOf(".jar") > -1)  //$NON-NLS-1$
									)
									{
										// The Hashtable drops duplicates, so a file named on
										// several lines is copied once; the token keeps its
										// original case.
										requiredFilesH.put(token, token);
									}
								}
							}
						}
					}

					// Copies the distinct names into an array in enumeration order.
					Enumeration requiredFileNames = requiredFilesH.keys();
					requiredFiles = new String[requiredFilesH.size()];
					int x = 0;
					while (requiredFileNames.hasMoreElements()) {
						requiredFiles[x] = (String) requiredFileNames.nextElement();
						x++;
					}
					// The template text is staged under its base name plus 1 plus the extension,
					// e.g. clock + 1 + .swf gives clock1.swf.
					mmutil.saveFile(tempTemplatesFolder+systemApplet.systemappletname+1+prmExt, content);
					if (requiredFiles != null) {
						for (int fileIndex=0; fileIndex < requiredFiles.length; fileIndex++) {
							// Each required file is copied from the installation templates folder
							// into the staging folder under the same name.
							mmutil.copyFile(sourceTemplatesFolder + requiredFiles[fileIndex], tempTemplatesFolder + requiredFiles[fileIndex]);
						}
					}
				}

				String fileNameOut = null;
				try { fileNameOut = appletGenerator.generateOutput(); } catch (Exception ex) {
					System.out.println("Exception "+ex.toString()); //$NON-NLS-1$
					ex.printStackTrace(System.out);
					// The message falls back to the applet's own name when no generator was
					// created for it.
					AppUtils.showError(Messages.getString("TranslationDialogImpl.59"),Messages.getString("TranslationDialogImpl.60") + (appletGenerator != null ? appletGenerator.appletInfoValues.get("appletname") : systemApplet.appletname) + "\r\n" + ex.toString() );  //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (fileNameOut != null) {
					// drop the character just before the extension
					String newfilename = fileNameOut.substring(0,fileNameOut.lastIndexOf(".")-1) + fileNameOut.substring(fileNameOut.lastIndexOf(".")); //$NON-NLS-1$
					System.out.println("newfilename" + newfilename); //$NON-NLS-1$
					// The output is renamed inside the staging folder; e.g. an output named
					// clock1.swf becomes clock.swf.
					new File(tempTemplatesFolder + fileNameOut).renameTo(new File( tempTemplatesFolder + newfilename ));
				}
			}

			System.gc();

			// The .vcs file and the type's own template (.swt, .jst or .jar) are copied for every
			// applet, whether or not a section was generated.
			mmutil.copyFile(sourceTemplatesFolder + systemApplet.systemappletname + ".vcs", tempTemplatesFolder + systemApplet.systemappletname + ".vcs");  //$NON-NLS-1$//$NON-NLS-2$
			mmutil.copyFile(sourceTemplatesFolder + systemApplet.systemappletname + vcsExt, tempTemplatesFolder + systemApplet.systemappletname + vcsExt);  //$NON-NLS-1$ //$NON-NLS-2$

			// A non-empty previewimage property names the preview to copy. Otherwise the
			// name-plus-thumb.jpg file, e.g. clockthumb.jpg, is copied if it exists.
			if ((systemApplet.getProperty("previewimage") != null) && (systemApplet.getProperty("previewimage").length()>0)) { //$NON-NLS-1$ //$NON-NLS-2$
				mmutil.copyFile(sourceTemplatesFolder + systemApplet.getProperty("previewimage"), tempTemplatesFolder + systemApplet.getProperty("previewimage")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				if (new File(sourceTemplatesFolder + systemApplet.systemappletname + "thumb.jpg").exists())  //$NON-NLS-1$ //$NON-NLS-2$
					mmutil.copyFile(sourceTemplatesFolder + systemApplet.systemappletname + "thumb.jpg", tempTemplatesFolder + systemApplet.systemappletname + "thumb.jpg");  //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// After all applets, the plugin definition file and each non-empty image setting are
		// staged.
		mmutil.copyFile(sourceTemplatesFolder + currentPlugin.getSetting("filename"), tempTemplatesFolder + currentPlugin.getSetting("filename"));  //$NON-NLS-1$ //$NON-NLS-2$

		if ((currentPlugin.getSetting("iconbig") != null) && (currentPlugin.getSetting("iconbig").length()>0))  //$NON-NLS-1$ //$NON-NLS-2$
			mmutil.copyFile(sourceTemplatesFolder + currentPlugin.getSetting("iconbig"), tempTemplatesFolder + currentPlugin.getSetting("iconbig"));  //$NON-NLS-1$ //$NON-NLS-2$

		if ((currentPlugin.getSetting("iconmenu") != null) && (currentPlugin.getSetting("iconmenu").length()>0))  //$NON-NLS-1$ //$NON-NLS-2$
			mmutil.copyFile(sourceTemplatesFolder + currentPlugin.getSetting("iconmenu"), tempTemplatesFolder + currentPlugin.getSetting("iconmenu"));  //$NON-NLS-1$ //$NON-NLS-2$

		if ((currentPlugin.getSetting("splashscreen") != null) && (currentPlugin.getSetting("splashscreen").length()>0))  //$NON-NLS-1$ //$NON-NLS-2$
			mmutil.copyFile(sourceTemplatesFolder + currentPlugin.getSetting("splashscreen"), tempTemplatesFolder + currentPlugin.getSetting("splashscreen"));  //$NON-NLS-1$ //$NON-NLS-2$

		// Only the top level of the staging folder is listed, and each name gets the templates/
		// prefix. The zip is built from workDir/vactemp, so its entries are paths relative to that
		// folder.
		String[] files = new File(tempTemplatesFolder).list();
		for (int i=0; i < files.length; i++) {
			files[i] = "templates/"+files[i]; //$NON-NLS-1$
		}

		//------- Copy over any help-pages if being referenced -----------
		String helpPageIndex = currentPlugin.getSetting("helpurlindex"); //$NON-NLS-1$
		// Help pages are bundled only when helpurlindex starts with {APP_DIR}; a trailing / is
		// ensured first.
		if ((helpPageIndex != null) && (helpPageIndex.length()>0) && helpPageIndex.startsWith("{APP_DIR}")) { //$NON-NLS-1$
			if (! (helpPageIndex.endsWith("/"))) helpPageIndex = helpPageIndex + "/"; //$NON-NLS-1$ //$NON-NLS-2$
			// substring(10) drops the 9-character {APP_DIR} and the character after it; e.g.
			// {APP_DIR}/help/ gives help/, copied from installDir/help/ to vactemp/help/.
			Vector helpFiles = copyTemplateTree(AppUtils.maker.installDir,AppUtils.maker.workDir+"vactemp"+File.separator ,new Vector(), helpPageIndex.substring(10)); //$NON-NLS-1$
			// The help paths, already relative to vactemp, are appended after the template
			// entries.
			String[] newFiles= new String[files.length+helpFiles.size()];
			System.arraycopy(files,0,newFiles,0,files.length);
			for (int g=files.length; g < helpFiles.size()+files.length; g++) {
				newFiles[g] = (String) helpFiles.elementAt(g-files.length);
			}
			files = newFiles;
		}
		//------------------------------

		AppUtils.createZip(vpxFile, AppUtils.maker.workDir + "vactemp" + File.separator, files);   //$NON-NLS-1$

		exportWindow.setWindowVisible(false);
		exportWindow.disposeWindow();
	}

	/**
	 * Recursively copies sourcedir+path into destdir+path. Each copied file's path is appended to
	 * files relative to the roots, with / between folders; e.g. path help/ holding img/a.gif adds
	 * help/img/a.gif. The destination folder is created even when the source is not a directory,
	 * and files then comes back unchanged.
	 */
	public Vector copyTemplateTree(String sourcedir, String destdir, Vector files, String path) {
		File sourceFolder = new File(sourcedir + path);
		File destFolder = new File(destdir + path);
		destFolder.mkdirs();
		if (sourceFolder.isDirectory()) {
			String[] listings = sourceFolder.list();
			for (int i=0; i < listings.length; i++) {
				File f = new File(sourcedir + path + listings[i]);
				if (f.isDirectory()) {
					// The recursive call returns the same Vector it was given, so reassigning
					// keeps every entry.
					files = copyTemplateTree(sourcedir,destdir,files, path+listings[i]+"/");   //$NON-NLS-1$
				} else {
					files.addElement(path+listings[i]);
					mmutil.copyFile(sourcedir + path + listings[i],destdir+path+listings[i]);
				}
			}
			return files;
		} else return files;
	}

	/**
	 * Marks dirty for edits in every text field except the long name, unless showPlugin is filling
	 * the fields.
	 */
	public void modifyText(ModifyEvent e) {
		if (!suppressChanges)dirty = true;
	}

	/**
	 * Selection events on widgets this instance is registered with follow the same rule as text
	 * edits.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (!suppressChanges)dirty = true;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	// accessors for the listener classes
	static void setSuppressChanges(PluginMakerDialog pluginmakerdialog, boolean suppressChanges) {
		// PluginSelectListener sets this before calling showPlugin; showPlugin sets it again
		// itself and clears it at its end.
		pluginmakerdialog.suppressChanges = suppressChanges;
	}

	static Text getLongNameText(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.longNameText;
	}

	static Text getShortNameText(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.shortNameText;
	}

	static Combo getPluginCombo(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.pluginCombo;
	}

	static boolean isSuppressChanges(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.suppressChanges;
	}

	static ImageTextButton getAddButton(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.addButton;
	}

	static Table getAppletTable(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.appletTable;
	}

	static ImageTextButton getEditButton(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.editButton;
	}

	static ImageTextButton getDeleteButton(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.deleteButton;
	}

	static Vector getAppletInfos(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.appletInfos;
	}

	/**
	 * Returns the argument itself, since self is assigned this in the constructor.
	 */
	static PluginMakerDialog getSelf(PluginMakerDialog pluginmakerdialog) {
		return pluginmakerdialog.self;
	}

}
