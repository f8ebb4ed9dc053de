/*
 * Builds an SWT form for editing an applet's registry entry: applet name, system name and category
 * path in text fields, plus a preview image path in a file chooser, laid out as label/field pairs
 * in a two-column grid. The constructor looks the applet up by system name and seeds the fields
 * from a copy of its properties. Every edit to any field sets a dirty flag through modifyText.
 * save() copies the field values back into the applet object and, when the system name changed,
 * re-keys the registry's bySystemName table under the new name.
 */
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import bralania.mmappletinfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AppletInfoEditor extends Composite implements ModifyListener {
    private Shell shell = null;
    public static int MODE_NONE = 0;
    public static int MODE_EDIT = 1;
    public static int MODE_VIEW = 2;
    public int state = MODE_NONE;
    /**
     * Holds a shallow copy of the applet's property table plus four keys copied from its fields;
     * it only seeds the widgets, and save() writes to appletInfo, not here.
     */
    private Hashtable properties = new Hashtable();
    private Text categoryPathText;
    private Text systemNameText;
    private Text appletNameText;
    private FilePathField previewChooser;
    /**
     * Set by any modification of the four fields and cleared only by save().
     */
    private boolean dirty = false;
    public AppletRegistry registry = null;
    private mmappletinfo appletInfo = null;
    private AppletEditorDialog editorDialog = null;

    public AppletInfoEditor(Composite parent, Shell shell, int style, int state, 
			    String systemname, AppletRegistry registry,
			    AppletEditorDialog editorDialog) {
        super(parent, style);
        this.shell = shell;
        properties = new Hashtable();
	this.state = state;
	this.registry = registry;
	this.editorDialog = editorDialog;
	// Without both a registry and a system name no lookup happens, appletInfo stays null, every
	// field starts empty and save() only clears the dirty flag.
	if (registry != null && systemname != null) {
	    mmappletinfo info = registry.findApplet(systemname);
	    this.appletInfo = info;
	    // For an unknown name the constructor returns before the layout is built, so the text
	    // fields and chooser are never created.
	    if (info == null) {
		AppUtils.showError(Messages.getString("AppletInfoComponent.0"), Messages.getString("AppletInfoComponent.1"));
		shell.setVisible(false);
		return;
	    }
	    // Cloning keeps the puts below out of the applet's own property table.
	    this.properties = (Hashtable)info.properties.clone();
	    this.properties.put("systemappletname",systemname);
	    this.properties.put("appletname", info.appletname);
	    // Concatenation turns the license type into a String, because getProperty casts every
	    // value to String.
	    this.properties.put("licensetype", ""+info.licensetype);
	    this.properties.put("categorypath", info.categorypath);
	}

        
	GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        setLayout(layout);
        Label appletNameLabel = new Label(this, SWT.NONE);
        appletNameLabel.setText(Messages.getString("AppletInfoComponent.5"));
        GridData appletNameData = new GridData(GridData.FILL_HORIZONTAL);
        appletNameData.heightHint = 20;
        appletNameText = new Text(this, SWT.BORDER);
        appletNameText.setLayoutData(appletNameData);
        // getProperty's "" fallback matters here, since SWT's Text.setText rejects null.
        appletNameText.setText(getProperty("appletname"));
        // Each listener is attached after its field's initial setText, so loading the values does
        // not mark the editor dirty.
        appletNameText.addModifyListener(this);
        Label systemNameLabel = new Label(this, SWT.NONE);
        systemNameLabel.setText(Messages.getString("AppletInfoComponent.7"));
        GridData systemNameData = new GridData(GridData.FILL_HORIZONTAL);
        systemNameData.heightHint = 20;
        systemNameText = new Text(this, SWT.BORDER);
        systemNameText.setLayoutData(systemNameData);
        systemNameText.setText(getProperty("systemappletname"));
        systemNameText.addModifyListener(this);
        Label categoryPathLabel = new Label(this, SWT.NONE);
        categoryPathLabel.setText(Messages.getString("AppletInfoComponent.9"));
        GridData categoryPathData = new GridData(GridData.FILL_HORIZONTAL);
        categoryPathData.heightHint = 20;
        categoryPathText = new Text(this, SWT.BORDER);
        categoryPathText.setLayoutData(categoryPathData);
        categoryPathText.setText(getProperty("categorypath"));
        categoryPathText.addModifyListener(this);
        Label previewChooserLabel = new Label(this, SWT.NONE);
        previewChooserLabel.setText(Messages.getString("AppletInfoComponent.11"));
        GridData previewData = new GridData(GridData.FILL_HORIZONTAL);
        previewData.heightHint = 24;
        previewChooser = new FilePathField(this, SWT.NONE, "", AppUtils.maker.installDir + "templates" + File.separator, shell, "", "jpg;gif;jpeg", new Vector(), previewChooserLabel.getFont());
        previewChooser.setLayoutData(previewData);
        previewChooser.setText(getProperty("previewimage"));
        previewChooser.pathText.addModifyListener(this);
	AppUtils.maker.licenseManager.handleAction(this);
        layout();
    }


    /**
     * Returns "" for a missing or null-valued key; a non-String value would fail the cast.
     */
    public String getProperty(String key) {
	if(properties.get(key) != null)
	    return (String) properties.get(key);
	return "";
    }


    public void modifyText(ModifyEvent e) { 
	this.dirty = true; 
    }

    public void save() {
	if (this.appletInfo != null) {
	    appletInfo.appletname = this.appletNameText.getText();
	    // The old name is kept because appletInfo is overwritten on the next line, and it is
	    // needed both for the comparison and to remove the old registry key.
	    String oldSystemAppletName = appletInfo.systemappletname;
	    appletInfo.systemappletname = this.systemNameText.getText();
	    appletInfo.categorypath = this.categoryPathText.getText();
	    // The preview path has no field of its own on the applet, so it is stored in the applet's
	    // property table.
	    appletInfo.properties.put("previewimage",this.previewChooser.getText());
	    AppUtils.maker.licenseManager.applyLicense(this, appletInfo);
	    AppUtils.maker.appletView.showPlugin(null);
	    // All field values are assigned to appletInfo before these view calls run.
	    AppUtils.maker.appletView.savePluginDefinition();
	    // we only call this method if the system name has changed
	    if (!oldSystemAppletName.equals(appletInfo.systemappletname)) {
	        // The plugin finds the applet by its new system name from now on.
	        registry.bySystemName.remove(oldSystemAppletName);
	        // Renaming "clock" to "clock2" removes the "clock" key and maps "clock2" to the same
	        // applet object.
	        registry.bySystemName.put(appletInfo.systemappletname, appletInfo);
	        editorDialog.applyTemplate(appletInfo.systemappletname);
	    }
	}
        // Cleared even when no applet was loaded.
        this.dirty = false;
    }

    public boolean isDirty() {
	return dirty;
    }

}
