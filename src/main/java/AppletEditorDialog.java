/*
 * Shows a dialog with four tabs (general info, VAC script commands, script or parameters, effects)
 * for editing one applet's template. The constructor takes the applet type and file extension from
 * the "applettype" property. It reads the template file, or a .prm file beside it, cuts out the
 * block from <APPLETINFO> to a closing tag, parses it with mmgenerate and merges its info, script
 * and HTML lines into one values table for the script tab. Selecting the effects tab calls
 * generateFiles, and handle, the GenerateHandler callback, moves a generated file onto the
 * template and pushes the results into the editors. Closing the window or pressing the second
 * button asks before saving dirty tabs; the first button saves without asking.
 */
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import bralania.mmappletinfo;
import bralania.mmgenerate;
import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class AppletEditorDialog implements GenerateHandler {
/**
 * The type picks the template extension (.swf, .js or .jar) and the script tab's extension (.swt,
 * .jst or .jar).
 */
public static int 
TYPE_FLASH = 0, 
TYPE_JAVASCRIPT = 1,
TYPE_JAVA = 2;
  
  private Shell parentShell = null;
  private Shell dialogShell = null;
  /**
   * Applet info, script and HTML key/value pairs share this one table, so a key repeated in a
   * later group overwrites the earlier value.
   */
  private Hashtable values = new Hashtable();
  private PluginMakerDialog context = null;
  
  private VcsFileEditor commandsTab;
  private AppletBrowserPanel scriptTab;
  private AppletInfoEditor generalTab;
  private EffectsPanel effectsTab= null;
  
  private int appType= TYPE_FLASH;
  private mmappletinfo appInfo= null;
  private String fileExtension = ".swf";
  
  public AppletEditorDialog(Shell parent, mmappletinfo info, PluginMakerDialog context) {
    this.parentShell = parent;
    this.context = context;
    
    dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
    dialogShell.setText(Messages.getString("AppletEditorDialog.1") + info.appletname);
    
    dialogShell.addShellListener(new ShellAdapter() {
      public void shellClosed(ShellEvent event) {
        // doit = false stops SWT's own close, so the save prompt runs before the dialog is hidden
        // and disposed here.
        event.doit = false;
        
        confirmAndSave();
        
        dialogShell.setVisible(false);
        dialogShell.dispose();
      }  
    });

    if (AppUtils.currentMode == AppUtils.modeLaunch)
      dialogShell.setBounds(0, 40, 900, 650);
    else
      dialogShell.setBounds(0, 40, 900, 600);
      
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    dialogShell.setLayout(layout);
    
    appInfo = info;
    appType= TYPE_FLASH;
    fileExtension = ".swf"; //$NON-NLS-1$
    // The match is case-sensitive, and any other value, or none, leaves the Flash defaults.
    if(info.getProperty("applettype")!=null&&info.getProperty("applettype").equals("JAVASCRIPT")){  //$NON-NLS-1$//$NON-NLS-2$
        appType=TYPE_JAVASCRIPT;
        fileExtension = ".js"; //$NON-NLS-1$
    }
    if(info.getProperty("applettype")!=null&&info.getProperty("applettype").equals("JAVA")){  //$NON-NLS-1$//$NON-NLS-2$
        appType=TYPE_JAVA;
        fileExtension = ".jar";
    }
    
    // Looks for installDir/templates/<systemappletname><extension> and falls back to the .prm file
    // of the same name when that is missing.
    String path = AppUtils.maker.installDir + "templates" + File.separator + info.systemappletname + fileExtension; //$NON-NLS-1$
    if(!(new File(path).exists())) path = AppUtils.maker.installDir + "templates" + File.separator + info.systemappletname + ".prm";    
    
    String content = mmutil.readFileLocal(path);
    // A .jar holds binary data, so its parameters are read through AppUtils.readParameterFile in
    // place of the raw file text.
    if(path.toLowerCase().endsWith(".jar"))
    	content = AppUtils.readParameterFile(path);
    
    mmgenerate generated = null;
    if (content != null) {
      // The end tag is the first of </GENERATED>, </HTMLGENERATOR> and </HTML> found in the
      // content; the block is kept only when <APPLETINFO> is found as well.
      String end = "</GENERATED>";
  
      int startIndex = content.indexOf("<APPLETINFO>");
      if(content.indexOf(end) == -1) end = "</HTMLGENERATOR>";
      if(content.indexOf(end) == -1) end = "</HTML>";
      int endIndex = content.indexOf(end);
      
      if (startIndex > -1 && endIndex > -1) {
        // endIndex + end.length() keeps the closing tag inside the parsed text.
        String xml = content.substring(startIndex, endIndex + end.length());
        generated = new mmgenerate();
        // Parse exceptions are swallowed and the loops below still read the lines of this
        // mmgenerate; when no block is found, generated stays null and null goes to the script
        // tab.
        try {
        	generated.setParameterText(xml);
        } catch (Exception e) {
        }  
        
        for(int i = 0; i < generated.appletInfoLines.size(); i++){
          // Each element is a two-entry array of key then value.
          String[] keyvalue = (String[])generated.appletInfoLines.elementAt(i);
          values.put(keyvalue[0], keyvalue[1]);
        }
        
        for(int i = 0; i < generated.scriptLines.size(); i++){
          String[] keyvalue = (String[])generated.scriptLines.elementAt(i);
          values.put(keyvalue[0], keyvalue[1]);
        }
        
        for(int i = 0; i < generated.htmlLines.size(); i++){
          String[] keyvalue = (String[])generated.htmlLines.elementAt(i);
          values.put(keyvalue[0], keyvalue[1]);
        }
      }
    }

    GridData gridData = new GridData(GridData.FILL_BOTH);
    TabFolder folder = new TabFolder(dialogShell, SWT.TOP);
    folder.setLayoutData(gridData);

    TabItem generalItem = new TabItem(folder, SWT.NONE);
    generalItem.setText(Messages.getString("AppletEditorDialog.14")); //$NON-NLS-1$
    // The applet name comes from the parsed values, so it is null when the template had no block.
    generalTab = new AppletInfoEditor(folder, dialogShell, SWT.NONE, appType, (String)values.get("appletname"), context.currentPlugin, this);
    generalItem.setControl(generalTab);

    TabItem commandsItem = new TabItem(folder, SWT.NONE);
    commandsTab = new VcsFileEditor(folder, dialogShell, SWT.NONE, appType, info);
    commandsItem.setControl(commandsTab);
    commandsItem.setText("VAC Script Commands");
    commandsTab.loadFile(AppUtils.maker.installDir + "templates" + File.separator + info.systemappletname+".vcs");
    
    TabItem scriptItem = new TabItem(folder, SWT.NONE);
    String ext= ".swt";
    if(appType==TYPE_JAVASCRIPT) ext= ".jst";
    if(appType==TYPE_JAVA) ext= ".jar";
    scriptTab = new AppletBrowserPanel(folder, dialogShell, SWT.NONE, appType, info.systemappletname+ext, "all", AppletBrowserPanel.DEFAULT_OPTION, null, values, generated); //$NON-NLS-1$
    // The commands tab reads its values from the script tab.
    commandsTab.setValueStore(scriptTab);
    scriptItem.setControl(scriptTab);
    scriptItem.setText(Messages.getString("AppletEditorDialog.23")); //$NON-NLS-1$

    TabItem effectsItem = new TabItem(folder, SWT.NONE);
    effectsTab = new EffectsPanel(folder, SWT.NONE, AppUtils.maker.boldFont, AppUtils.maker.labelFont, 
        AppUtils.maker.smallFont, AppUtils.maker.fixedFont, AppUtils.maker.buildImage, AppUtils.maker.applyImage, AppUtils.maker.logImage, 
        parentShell, AppUtils.maker);
    effectsTab.setOwner(this);
    effectsItem.setControl(effectsTab);
    effectsItem.setText(Messages.getString("AppletEditorDialog.24")); //$NON-NLS-1$

    folder.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // Tab 3 is the effects tab, added fourth; for a JavaScript applet with unsaved script
        // changes it offers to save before generating.
        if (folder.getSelectionIndex() == 3) {
          if(appType== TYPE_JAVASCRIPT && scriptTab.isModified())
            if(AppUtils.confirm(Messages.getString("AppletEditorDialog.25"), Messages.getString("AppletEditorDialog.26")))
              saveAll();
          generateFiles(commandsTab.getEditorText(), scriptTab.getOutput(), info.systemappletname, appType);
        }
        if(folder.getSelectionIndex() == 1){
          // Tab 1 is the commands tab; when the script tab has changes, its script is reloaded
          // there so both show the same text.
          if(scriptTab.isModified()) commandsTab.scriptPanel.editor.load(scriptTab.getScript(), true);
        }
      }
    });

    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.heightHint = 30;
    gridData.horizontalSpan = 2;
    Composite buttonBar = new Composite(dialogShell, SWT.NONE);
    buttonBar.setLayoutData(gridData);
    layout = new GridLayout();
    layout.numColumns = 2;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    layout.horizontalSpacing = 40;
    buttonBar.setLayout(layout);

    gridData = new GridData(0);
    // The 600-pixel indent pushes the first button towards the right of the bar.
    gridData.horizontalIndent = 600;
    gridData.heightHint = 28;
    gridData.widthHint = 100;
    Button button = new Button(buttonBar, SWT.BORDER);
    button.setLayoutData(gridData);
    button.setText(Messages.getString("AppletEditorDialog.27")); //$NON-NLS-1$
    button.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        saveAll();
        dialogShell.setVisible(false);
        dialogShell.dispose();
      }
    });
    
    gridData = new GridData(0);
    gridData.heightHint = 28;
    gridData.widthHint = 100;
    button = new Button(buttonBar, SWT.BORDER);
    button.setLayoutData(gridData);
    button.setText(Messages.getString("AppletEditorDialog.28")); //$NON-NLS-1$
    button.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        confirmAndSave();
        dialogShell.setVisible(false);
        dialogShell.dispose();
      }
    });

    dialogShell.layout();
  }

  public void setDialogVisible(boolean visible) {
    dialogShell.setVisible(visible);
  }

  public void applyTemplate(String fileName) {
    commandsTab.loadTemplate(fileName);
    scriptTab.loadTemplate(fileName);
    // The .prm names the applet by its system name, which the General tab finds it by.
    scriptTab.setValue("appletname", fileName); //$NON-NLS-1$
  }

  public void saveAll() {
    // Saves the general, commands and script tabs in that order.
    generalTab.save();
    commandsTab.save();
    scriptTab.save();
  }

  public void confirmAndSave() {
    // Asks only when a tab is dirty; if the user declines, nothing is saved and the callers still
    // close the dialog.
    if (generalTab.isDirty() || commandsTab.isDirty() || scriptTab.isDirty()) {
      if(AppUtils.confirm(Messages.getString("AppletEditorDialog.29"), Messages.getString("AppletEditorDialog.30"))) {
        saveAll();
      }
    }
  }

  public void generateFiles(String vcs, String prm, String shortName, int applType) {
    // Commercial Java applets get two extra text parameters, for host names and file paths, added
    // to the script before generating.
    if(applType == TYPE_JAVA && appInfo.licensetype == mmappletinfo.COMMERCIAL){
      vcs=vcs+"{texts,hostname,General,Domains,The names of the domain names that this applet will work on (specify all possible domains and don't use capital letters).,0,0;-,9,1}\r\n";
      vcs=vcs+"{texts,filename,General,Paths,The paths that this applet will work on (for instance the file name of the HTML file that you will insert the applet into).,0,0;-,9,1}\r\n";
    }
    String outFolder = AppUtils.maker.installDir + "templates" + File.separator; //$NON-NLS-1$
    String codeBase = AppUtils.maker.installDir; 
    // Every name listed in the templates folder goes into the includes passed to the effects
    // panel.
    String[] headerNames = new File(outFolder).list();
    Vector includes = new Vector();
    String appletTypeName= "FLASH";
    if(applType==TYPE_JAVASCRIPT) appletTypeName= "JAVASCRIPT";
    if(applType==TYPE_JAVA) appletTypeName= "JAVA";
    for(int i = 0; i < headerNames.length; i++) {
      includes.addElement(headerNames[i]);
    }
    
    try {
      // A false result shows one message, and an exception is printed and shows another.
      if(!effectsTab.generate(includes,vcs,prm,appletTypeName,AppUtils.maker.tagTableLines,codeBase,outFolder,codeBase + "templates" + File.separator)) //$NON-NLS-1$
        AppUtils.maker.showMessage(Messages.getString("effectmaker.449")); //$NON-NLS-1$
    } catch(Exception e) {
      System.out.println(e);
      e.printStackTrace();
      AppUtils.maker.showMessage(Messages.getString("effectmaker.450")); //$NON-NLS-1$
    }
  }
  
  /**
   * Moves the generated file named by outputFile onto the applet's template file name, deleting the old
   * one first. Then it pushes the results into the script and commands editors.
   */
  public void handle(String outputFile, mmgenerate generated) {
    try {
      String targetName = AppUtils.maker.installDir + "templates" + File.separator + appInfo.systemappletname + fileExtension; //$NON-NLS-1$
      String fileName = AppUtils.maker.installDir + "templates" + File.separator + outputFile; //$NON-NLS-1$
      File sourceFile = new File(fileName);
      // When the output file is missing, the template is left as it is but the editors are still
      // updated.
      if(sourceFile.exists()){
        (new File(targetName)).delete();
        sourceFile.renameTo(new File(targetName));
      }
      scriptTab.applyGenerated(generated);
      commandsTab.scriptPanel.editor.applyGenerated(generated);
    } catch(Exception e) {
      e.printStackTrace(System.out);
    }
  }
}
