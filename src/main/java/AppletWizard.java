import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *
 * <p>Title: AppletWizard</p>
 *
 * <p>Description: AppletWizard is used to build applets using ActionScript, JavaScript and Java</p>
 */

public class AppletWizard {

  private Shell parentShell = null; // parentShell is parent window
  private Shell shell = null; // shell is the primary shell for this wizard

  public static int TYPE_FLASH = 0; // hardcodedvalue
  public static int TYPE_JAVASCRIPT = 1; // hardcoded value
  public static int TYPE_JAVA = 2; // hardcoded value

  private int appletType = TYPE_FLASH;


  private Hashtable properties = new Hashtable();

  private Composite pageHost; // host for current page components

  private FilePathField templateChooser = null; // chooser to select primary source file
  private FilePathField imageChooser = null;  // chooser to select preview image

  private Text titleText; // textbox to enter title
  private Text nameText = null; // Textbox to entery name
  private Text descriptionText = null; // textbox to enter description
  private  Text mainClassText = null; // text box to enter a main class
  List dependencyList= null; // list to display JAVA dependencies

  private String sourceFile = ""; // actual file chosen from template chooser
  private String title = Messages.getString("AppletCreationWizard.1"); // applet title
  private String appletName = null;
  private String description = ""; // applet description
  private String previewImage = ""; // preview image
  private String mainClass = ""; // Main class

  private Button nextButton; // next button
  private Vector pageControls = new Vector(); //vector containing current control references


  private int step = 0; // step in the wizard
  private Button backButton;  // button to go back

  private String[] dependencies = null; // list of dependency files
  private String sourceDir = null; // source directory
 private Vector params = null; // parameter set for JAVA applets

  private AppletRegistry plugin = null; // plugin the applet is added to
    private PluginMakerDialog pluginMaker = null; // plugin maker
    private java.util.List templateFiles = java.util.Arrays.asList(new File(AppUtils.maker.installDir+"templates").list()); // files in templates/ before this wizard copies any



  public AppletWizard(final Shell parentShell, AppletRegistry plugin,
                      PluginMakerDialog pluginMaker) {

    this.parentShell = parentShell; //init shell reference
    this.plugin = plugin;
     this.pluginMaker = pluginMaker;
    shell = new Shell(parentShell,SWT.DIALOG_TRIM | SWT.RESIZE ); // create shell

     shell.addShellListener(new ShellAdapter() {
     public void shellClosed(ShellEvent e) {
       e.doit = false; // don't close
       shell.setVisible(false);
       shell.dispose();
     }
   });

    if (AppUtils.currentMode == AppUtils.modeLaunch) {
      shell.setSize(500, 500);
    }
    else {
      shell.setSize(500, 500);
    }
    GridLayout gridLayout = new GridLayout();
    shell.setLayout(gridLayout);

    // page host
    GridData gridData = new GridData( GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
    pageHost = new Composite(shell, SWT.NONE);
    pageHost.setLayoutData(gridData);

    // buttons
    gridData = new GridData(GridData.FILL_HORIZONTAL );
    gridData.heightHint = 30; // height of close button line
    Composite buttonArea = new Composite(shell, SWT.NONE);
    buttonArea.setLayoutData(gridData);
    gridLayout = new GridLayout();

    gridLayout.numColumns = 3;
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.verticalSpacing = 0;
    gridLayout.horizontalSpacing = 40; // create extra space between buttons
     buttonArea.setLayout(gridLayout);

    gridData = new GridData(0);
    gridData.heightHint = 28;
    gridData.widthHint = 120;
    backButton = new Button(buttonArea, SWT.BORDER);
    backButton.setLayoutData(gridData);
    backButton.setText(Messages.getString("AppletCreationWizard.5"));
    backButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        goToStep(step-1);  // this will keep values in display
      }
    });

    gridData = new GridData(0);
    gridData.heightHint = 28;
    gridData.widthHint = 120;
    nextButton = new Button(buttonArea, SWT.BORDER);
    nextButton.setLayoutData(gridData);
    nextButton.setText(Messages.getString("AppletCreationWizard.6"));

     nextButton.addSelectionListener(new SelectionAdapter() {
       public void widgetSelected(SelectionEvent e) {
         goToStep(step+1);  // this will check from field and perform tasks to move forward
       }
     });



    // close button
    gridData = new GridData(0);
    gridData.heightHint = 28;
    gridData.widthHint = 100;
    Button closeButton = new Button(buttonArea, SWT.BORDER);
    closeButton.setLayoutData(gridData);
    closeButton.setText(Messages.getString("AppletCreationWizard.7"));

    closeButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        shell.setVisible(false);
        shell.dispose(); // the wizard is discarded on close
      }
    });

    shell.layout();
    goToStep(0); // populate first wizard page
  }

    public void showWindow(boolean visible) {
        shell.setVisible(visible);
        shell.forceActive();
    }


  // this builds controls within the pagehost for the choose type step
  public void buildTypePage() {
    shell.setText(Messages.getString("AppletCreationWizard.8")); // type wizard page title
    GridLayout gridLayout = new GridLayout(); // init layout
    pageHost.setLayout(gridLayout); // set grid layout for page host

    // instructions
    GridData gridData = new GridData(0);
      gridData.heightHint = 6;
      Composite spacer2 = new Composite(pageHost, SWT.NONE);
      spacer2.setLayoutData(gridData);


      Label instructionLabel = new Label(pageHost, SWT.NONE);
    instructionLabel.setText(Messages.getString("AppletCreationWizard.9"));



    // dropdown to select applet type
    final Combo typeCombo = new Combo(pageHost, SWT.BORDER | SWT.READ_ONLY);
       typeCombo.add(Messages.getString("AppletCreationWizard.10"));
       typeCombo.add(Messages.getString("AppletCreationWizard.11"));
       typeCombo.add(Messages.getString("AppletCreationWizard.12"));
        typeCombo.select(appletType);

    typeCombo.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {

          appletType = typeCombo.getSelectionIndex();

        if (appletType == -1) {
          appletType = TYPE_FLASH; // default
        }

      }
    });

    pageControls.addElement(spacer2);
    pageControls.addElement(instructionLabel);
    pageControls.addElement(typeCombo);
  }



  // this builds controls within the pagehost for the choose source step
  public void buildSourcePage() {
    shell.setText(Messages.getString("AppletCreationWizard.13"));
      GridLayout gridLayout = new GridLayout();
      pageHost.setLayout(gridLayout);

      Label instructionLabel = new Label(pageHost, SWT.NONE);
    String extension = "";
    if (appletType == TYPE_FLASH) {
      instructionLabel.setText(Messages.getString("AppletCreationWizard.15"));
      extension = "swt";

    }
    if (appletType == TYPE_JAVASCRIPT) {
      instructionLabel.setText(Messages.getString("AppletCreationWizard.17"));
      extension = "js";
    }
    if (appletType == TYPE_JAVA) {
      instructionLabel.setText(Messages.getString("AppletCreationWizard.19"));
      extension = "html";
    }

      GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.heightHint = 28;
    templateChooser = new FilePathField(pageHost, SWT.NONE, "", AppUtils.maker.installDir + "templates" + File.separator, shell, "", extension, new Vector(), instructionLabel.getFont());
    if (appletType == TYPE_JAVA) {
        templateChooser.skipOverwrite = true;
    }
    templateChooser.setLayoutData(gridData);
    if (sourceFile != null) {
      templateChooser.setText(sourceFile);
      if (sourceDir != null) templateChooser.sourceDirectory = sourceDir; // the folder it was picked from
    }
    pageControls.addElement(instructionLabel);
    pageControls.addElement(templateChooser);

  }


  // this builds controls within the pagehost for the applet details step
  public void buildDetailsPage() {
    shell.setText(Messages.getString("AppletCreationWizard.24"));
      GridLayout gridLayout = new GridLayout();
      pageHost.setLayout(gridLayout);

      Label instructionLabel = new Label(pageHost, SWT.NONE);
      pageControls.addElement(instructionLabel);
      instructionLabel.setText(Messages.getString("AppletCreationWizard.25"));
      GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
      gridData.heightHint = 20;
    titleText = new Text(pageHost, SWT.BORDER);
    titleText.setText(Messages.getString("AppletCreationWizard.26")); // default
    if (appletName != null) { // the page was filled before
       titleText.setText(title);
    }
    titleText.setLayoutData(gridData);

      Label nameLabel = new Label(pageHost, SWT.NONE);
      pageControls.addElement(nameLabel);
      nameLabel.setText(Messages.getString("AppletCreationWizard.27"));
      GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
      gridData2.heightHint = 20;
    nameText = new Text(pageHost, SWT.BORDER);
    nameText.setLayoutData(gridData2);

    String name = null;
    if (sourceFile != null && sourceFile.indexOf(".") > -1) {
        name = sourceFile.substring(0, sourceFile.lastIndexOf("."));
    }
    else {

        name = title.toLowerCase();
    }
    if (appletName != null) {
       nameText.setText(appletName);
    }
    else {
        nameText.setText(name);
    }

      Label descriptionLabel = new Label(pageHost, SWT.NONE);
      pageControls.addElement(descriptionLabel);
      descriptionLabel.setText(Messages.getString("AppletCreationWizard.30"));
      GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL);
      gridData3.heightHint = 20;
    descriptionText = new Text(pageHost, SWT.BORDER);
    descriptionText.setText(Messages.getString("AppletCreationWizard.31")); // default
    descriptionText.setLayoutData(gridData3);
    if (description != null) {
       descriptionText.setText(description);
    }

      Label imageLabel = new Label(pageHost, SWT.NONE);
      pageControls.addElement(imageLabel);
      imageLabel.setText(Messages.getString("AppletCreationWizard.32")); // add file chooser for image
      GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
      gridData4.heightHint = 24;
    imageChooser = new FilePathField(pageHost, SWT.NONE, "", AppUtils.maker.installDir + "templates" + File.separator, shell, "", "jpg;gif;jpeg", new Vector(), imageLabel.getFont());
    imageChooser.setLayoutData(gridData4);
    if (previewImage != null) {
      imageChooser.setText(previewImage);
    }

    if (appletType == TYPE_JAVA) { // for Javas we need a main class


        Label mainLabel = new Label(pageHost, SWT.NONE);
        pageControls.addElement(mainLabel);
        mainLabel.setText(Messages.getString("AppletCreationWizard.37"));
        GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
        gridData5.heightHint = 20;
      mainClassText = new Text(pageHost, SWT.BORDER);
      if (mainClass != null) {
           mainClassText.setText(mainClass);
      }
      mainClassText.setLayoutData(gridData5);


        Label dependencyLabel = new Label(pageHost, SWT.NONE);
        pageControls.addElement(dependencyLabel);
        dependencyLabel.setText(Messages.getString("AppletCreationWizard.38"));
        GridData gridData6 = new GridData(GridData.FILL_HORIZONTAL);
        gridData6.heightHint = 50;
        dependencyList = new List(pageHost, SWT.BORDER+SWT.V_SCROLL);
        dependencyList.setLayoutData(gridData6);
        if (dependencies != null) {
            for (int i = 0; i < dependencies.length; i++) {
              dependencyList.add(dependencies[i]);
            }

        }

    }

    pageControls.addElement(titleText);
    pageControls.addElement(nameText);
    pageControls.addElement(descriptionText);
    pageControls.addElement(imageChooser);
    pageControls.addElement(mainClassText);
    pageControls.addElement(dependencyList);

  }




  // reads the current page and moves the wizard to the given step; its fields are checked only on the way forward
  public void goToStep(int num) {
    if (step == 1) {
      if (!templateChooser.getText().equals(sourceFile)) mainClass = ""; // another source, parse its main class again
      sourceFile = templateChooser.getText();
      sourceDir = templateChooser.sourceDirectory;
      if (sourceFile.length() == 0 && num > step) {
        return;
      }
    }
    if (step == 2) {
      title = titleText.getText();
      if (title.length() == 0 && num > step) {
        return;
      }


      appletName = nameText.getText();
      if (appletName.length() == 0 && num > step) {
          return;
        }
        description = descriptionText.getText();
        if (description.length() == 0 && num > step) {
            return;
          }

      previewImage = imageChooser.getText();

      if (appletType == TYPE_JAVA) { // we should not be able to go past if no main entry is given

        mainClass = mainClassText.getText();

        if (mainClass.length() == 0 && num > step) {
            return;
          }
        if (num > step && !parseAppletTags()) return; // extract parameters for dependencies
      }


    }
    step = num;
    backButton.setEnabled(true);
    nextButton.setText(Messages.getString("AppletCreationWizard.39"));
    if (step == 0) {
      backButton.setEnabled(false);
      clearPages();
      buildTypePage();

    }

    if (step == 1) {
      clearPages();
      buildSourcePage();
    }

    if (step == 2) {
      if (appletType == TYPE_JAVA && !parseAppletTags()) { // extract parameters for dependencies
        step = 1; // a source without an applet tag is refused
        return;
      }
      nextButton.setText(Messages.getString("AppletCreationWizard.40"));

      clearPages();
      buildDetailsPage();
    }

    pageHost.layout();
    shell.layout();

    if (step == 3) { // last step creates the applet
      shell.setVisible(false);
      createApplet();
      shell.dispose();
    }

  }




  // this method clears the prevoius pages
  public void clearPages() {
      for (int i = 0; i < pageControls.size(); i++) {
        if (pageControls.elementAt(i) != null) {
          ( (Control) pageControls.elementAt(i)).dispose();
        }

      }
      pageControls.removeAllElements();
    }
  // this method parses the applet tag of the chosen file for main class, parameters and dependency files; false after an error message
  public boolean parseAppletTags() {
      String tagMainClass = "";
      String width = "";
      String height = "";
      String archive = "";
      String appletcontents = null;
      params = new Vector(); // reset parameter set
      sourceDir = templateChooser.sourceDirectory;

    Vector dependencies = new Vector();
    try {


      String htmlSource = mmutil.readFileLocal(sourceDir+File.separator+sourceFile);
      if (htmlSource != null) {


        //seperate modifier string
        int begin = htmlSource.toLowerCase().indexOf("<applet"); // start tag index
        if (begin <= -1) {
          AppUtils.showError(Messages.getString("AppletCreationWizard.63"), Messages.getString("AppletCreationWizard.66"));
          return false;
        }
        int end = htmlSource.toLowerCase().indexOf("</applet>"); // end tag index

        if (end <= -1) {
          AppUtils.showError(Messages.getString("AppletCreationWizard.63"), Messages.getString("AppletCreationWizard.64"));
          return false;
        }
          appletcontents = htmlSource.substring(begin, end); // extract applet contents

          // first extract all parameters to display
          StringTokenizer tokenizer = new StringTokenizer(appletcontents, "<>");
          String attributeString;
          while (tokenizer.hasMoreTokens()) {
            // each tokens may have multiple parts
            attributeString = tokenizer.nextToken(); // return "applet" or "param" mainly
            if (attributeString.toLowerCase().startsWith("applet")) {
              StringTokenizer subTokenizer = new StringTokenizer(attributeString, " \"=");
                String attribute;
                // we basically compare each token to known values we seek

              while (subTokenizer.hasMoreTokens()) {
                attribute = subTokenizer.nextToken();
                if (attribute.equalsIgnoreCase("code")) {
                  tagMainClass = subTokenizer.nextToken();
                 } // nexttoken will have main class
                if (attribute.equalsIgnoreCase("width")) {
                    width = subTokenizer.nextToken();
                }
                if (attribute.equalsIgnoreCase("height")) {
                    height = subTokenizer.nextToken();
                }
                if (attribute.equalsIgnoreCase("archive")) {
                    archive = subTokenizer.nextToken();
                }

              }
            }

            // then handle param token
            if (attributeString.toLowerCase().startsWith("param")) {
              String paramValue = "";
              int cur = attributeString.toLowerCase().indexOf("value")+5;
              while (cur < attributeString.length() && (attributeString.charAt(cur) == ' '|| attributeString.charAt(cur)=='='|| attributeString.charAt(cur)=='\"')) cur++;

              if (cur < attributeString.length()) {
                paramValue= attributeString.substring(cur, attributeString.length());

              }
              if (paramValue.endsWith("\"")) {
                  paramValue = paramValue.substring(0, paramValue.length()-1); // chop off last quot
              }

              String key = "";
              int lastcur = cur; // sotre start of value
              cur = attributeString.toLowerCase().indexOf("name")+4; // move past name tag
              while (cur < lastcur-1 && (attributeString.charAt(cur) == ' '|| attributeString.charAt(cur)=='='|| attributeString.charAt(cur)=='\"')) cur++;

              if (cur < lastcur-1) {
                key= attributeString.substring(cur, attributeString.toLowerCase().indexOf("value")-1); // chop off preceding space and value
              }
              if (key.endsWith("\"")) {
                  key = key.substring(0, key.length()-1);
              }

               this.params.addElement(new String[] {key, paramValue});

            }
          }
          if (mainClass.length() == 0) {
              mainClass = tagMainClass; // the tag's class is the default, a typed one stands
          }
          if (width != null) {
              this.params.addElement(new String[] {"width", width});
          }
          if (height != null) {
                        this.params.addElement(new String[] {"height", height});
          }

          // now look for files named in the parameter values
          for (int i = 0; i < this.params.size(); i++) {
            String[] entry = (String[]) this.params.elementAt(i);
            String value = entry[1].toLowerCase();
            if (value.indexOf(".mp3")>-1 || value.indexOf(".au")>-1 || value.indexOf(".gif")>-1 || value.indexOf(".jpg")>-1 || value.indexOf(".jpeg")>-1 || value.indexOf(".fft")>-1 || value.indexOf(".txt")>-1 || value.indexOf(".swf")>-1 || value.indexOf(".class")>-1 || value.indexOf(".jar")>-1) {
              StringTokenizer subTokenizer = new StringTokenizer(entry[1], " :;{[]},/|'=()");

              // we basically compare each token to known values we seek and put them on vector
              String attribute;

              while (subTokenizer.hasMoreTokens()) {
                attribute = subTokenizer.nextToken();
                if (attribute.toLowerCase().indexOf(".mp3")>-1 || attribute.toLowerCase().indexOf(".au")>-1 || attribute.toLowerCase().indexOf(".gif")>-1 || attribute.toLowerCase().indexOf(".jpg")>-1 || attribute.toLowerCase().indexOf(".jpeg")>-1 || attribute.toLowerCase().indexOf(".fft")>-1 ||attribute.toLowerCase().indexOf(".txt")>-1 || attribute.toLowerCase().indexOf(".swf")>-1 || attribute.toLowerCase().indexOf(".class")>-1|| attribute.toLowerCase().indexOf(".jar")>-1) {

                  dependencies.addElement(attribute);// add dependency file
                }
              }
            }
          }

      }
    }
    catch (Exception e) {
      AppUtils.showError(Messages.getString("AppletCreationWizard.63"), Messages.getString("AppletCreationWizard.68"));
      return false;
    }

    if (appletcontents != null) {
       File file = new File(sourceDir+File.separator);

      String[] allFiles = file.list();


     String sourceString = mmutil.readFileLocal(sourceDir+File.separator +mainClass);
     if (sourceString == null) { // the main class file is missing
       AppUtils.showError(Messages.getString("AppletCreationWizard.63"), Messages.getString("AppletCreationWizard.68"));
       return false;
     }


      for (int i = 0; i < allFiles.length; i++) {

         if (allFiles[i].toLowerCase().endsWith(".class")) { // class files are matched by their base name
           if (allFiles[i].equals(mainClass)) continue; // skip main class
           // search shallowly
           if (sourceString.indexOf( allFiles[i].substring(0, allFiles[i].lastIndexOf(".")) ) > -1) {
              dependencies.addElement(allFiles[i]);
           }
         }
         else {
            if (sourceString.indexOf(allFiles[i])>-1 && !allFiles[i].toLowerCase().endsWith(".java") ) {
              dependencies.addElement(allFiles[i]);
            }

         }

      }

      if (archive != null && archive.length() > 0) {
          dependencies.addElement(archive);
      }


      dependencies = new Vector(new java.util.LinkedHashSet(dependencies)); // a file named in several places is listed once
      this.dependencies = new String[dependencies.size()];
      for (int i = 0; i < dependencies.size(); i++) {
          this.dependencies[i] = (String) dependencies.elementAt(i);

      }
    }
    return true;
  }


  // checks that the given path resolves to a location within baseDir
  private static boolean isInsideDirectory(String baseDir, String path) {
    try {
      String base = new File(baseDir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    catch (IOException e) {
      return false;
    }
  }

  // this method actually creates new applet based off provided info
  public void createApplet() {
    String prmContent ;
    prmContent = "<APPLETINFO>\r\n";
    prmContent +="appletname="+appletName+"\r\n";
    prmContent +="created="+new Date().getTime()+"\r\n";
    String sections ="{sections,Color;Other}\r\n";


    if (appletType == TYPE_FLASH) {

    prmContent +="applettype=FLASH\r\n";
    prmContent +="appletfilename="+appletName+"1.swf\r\n";

    String sourceBaseName=sourceFile.substring(0,sourceFile.length()-4);
    String filedata = null;
    if (new File(templateChooser.sourceDirectory + sourceBaseName+".swf").exists()) {
      filedata = mmutil.readFileLocal(templateChooser.sourceDirectory + sourceBaseName + ".swf"); // read local file
    }
    else if (new File(templateChooser.sourceDirectory + sourceBaseName+"1.swf").exists()) {
        filedata = mmutil.readFileLocal(templateChooser.sourceDirectory + sourceBaseName + "1.swf"); // read local file
    }


    if (filedata != null && filedata.indexOf("<ACTIONSCRIPT>") > -1) {

      String actionScriptSection = filedata.substring(filedata.indexOf("<ACTIONSCRIPT>"), filedata.indexOf("</GENERATED>") + 12);
      prmContent +="</APPLETINFO>\r\n";
      prmContent += actionScriptSection;
    }
        else {
      prmContent +="</APPLETINFO>\r\n";
      prmContent += "<ACTIONSCRIPT>\r\n";
      prmContent += "</ACTIONSCRIPT>\r\n";

      prmContent += "<HTML>\r\n";
      prmContent +="quality=Best\r\n";
       prmContent +="mode=opaque\r\n";
       prmContent += "</HTML>\r\n";



        prmContent += "<GENERATED>\r\n";
        prmContent += "</GENERATED>";

    }
    filedata = mmutil.readFileLocal(templateChooser.sourceDirectory + sourceBaseName + ".vcs"); // read local file
    if (filedata != null) {
       sections = filedata;

    }
      if (!sourceBaseName.equals(appletName)) { // we should rename teh file, or copy it when it was there before the wizard
          File file = new File(AppUtils.maker.installDir+"templates"+File.separator+sourceBaseName+".swt");

        if (templateFiles.contains(sourceFile)) mmutil.copyFile(file.getPath(), AppUtils.maker.installDir+"templates"+File.separator+appletName+".swt");
        else file.renameTo(new File(AppUtils.maker.installDir+"templates"+File.separator+appletName+".swt"));

      }



     mmutil.saveFile(AppUtils.maker.installDir+"templates"+File.separator+appletName+".prm", prmContent);
      mmutil.saveFile(AppUtils.maker.installDir+"templates"+File.separator+appletName+".vcs", sections);

    }

    if (appletType == TYPE_JAVASCRIPT) {


    prmContent +="applettype=JAVASCRIPT\r\n";
    prmContent +="appletfilename="+appletName+"1.js\r\n";

    String sourceBaseName=sourceFile.substring(0,sourceFile.length()-3);
    String filedata = null;
    if (new File(templateChooser.sourceDirectory + sourceBaseName+".js").exists()) {
      filedata = mmutil.readFileLocal(templateChooser.sourceDirectory + sourceBaseName + ".js"); // read local file
    }
    else if (new File(templateChooser.sourceDirectory + sourceBaseName+"1.js").exists()) {
        filedata = mmutil.readFileLocal(templateChooser.sourceDirectory + sourceBaseName + "1.js"); // read local file
    }



    if (filedata != null && filedata.indexOf("<JAVASCRIPT>") > -1) {

      String javaScriptSection = filedata.substring(filedata.indexOf("<JAVASCRIPT>"), filedata.indexOf("</HTMLGENERATOR>") + 16);
      prmContent +="</APPLETINFO>\r\n";
      prmContent += javaScriptSection;
    }
        else {
      prmContent +="</APPLETINFO>\r\n";
      prmContent += "<JAVASCRIPT>\r\n";
      prmContent += "</JAVASCRIPT>\r\n";

      prmContent += "<HTMLGENERATOR>\r\n";
      prmContent += "</HTMLGENERATOR>";


    }
    filedata = mmutil.readFileLocal(AppUtils.maker.installDir+"templates"+File.separator+sourceFile); // read local file
    if (filedata != null) {
       int stored = filedata.indexOf("<JAVASCRIPT>") > -1 ? filedata.lastIndexOf("/*", filedata.indexOf("<JAVASCRIPT>")) : -1; // the comment holding the stored values read into the .prm above
       if (stored > -1) filedata = filedata.substring(0, stored).replaceFirst("\\s*(//DO NOT MODIFY)?\\s*$", "") + filedata.substring(filedata.indexOf("*/", filedata.indexOf("</HTMLGENERATOR>")) + 2); // is left out of the script, since a Build appends the applet's own
       String script ="<SCRIPT language=\"JavaScript\">\r\n";
      script += filedata+"\r\n";
      script += "</SCRIPT>\r\n";
       script += "<HTML>\r\n";
       script += "</HTML>";
       if (new File(templateChooser.sourceDirectory + sourceBaseName+".jst").exists()) {
          script = mmutil.readFileLocal(templateChooser.sourceDirectory + sourceBaseName+".jst");
       }

     mmutil.saveFile(AppUtils.maker.installDir+"templates"+File.separator+appletName+".jst", script);
     File newFile = new File(AppUtils.maker.installDir+"templates"+File.separator+sourceFile);
        if (!templateFiles.contains(sourceFile) || sourceBaseName.equals(appletName)) newFile.delete(); // the source is replaced by the jst file; one that was there before the wizard stays unless it has the applet's name



    }
    filedata = mmutil.readFileLocal(templateChooser.sourceDirectory + sourceBaseName + ".vcs"); // read local file
    if (filedata != null) {
        sections = filedata;
    }
    mmutil.saveFile(AppUtils.maker.installDir+"templates"+File.separator+appletName+".prm", prmContent);
    mmutil.saveFile(AppUtils.maker.installDir+"templates"+File.separator+appletName+".vcs", sections);

      }

    if (appletType == TYPE_JAVA) {


    prmContent +="applettype=JAVA\r\n";
    prmContent +="appletfilename="+appletName+"1.jar\r\n";

   prmContent +="</APPLETINFO>\r\n<HTML>\r\n";
   prmContent += "mainclass="+mainClass+"\r\n"; // main classs listed first



   String tempdir = AppUtils.maker.workDir+File.separator+"vactemp"+File.separator; // copy inside
   File file = new File(tempdir);
   file.mkdirs(); // create the directory
    Vector dependencyVector = new Vector();


   dependencyVector.addElement(tempdir+ this.mainClass);

   String classFile = sourceDir +File.separator+ mainClass;
   File tempFile = new File(classFile);
   if (tempFile.exists()) {


       mmutil.copyFile(classFile,tempdir+ this.mainClass);


   }
   if (dependencies != null) {
       prmContent +="dependencies=";
       sections += "{constant,dependentfiles,";

       for (int i = 0; i < dependencies.length; i++) {
           classFile = sourceDir +File.separator+ dependencies[i];




           prmContent += dependencies[i]+";";
           sections += dependencies[i]+";";

           mmutil.copyFile(classFile,tempdir + dependencies[i]);


         if (dependencies[i].toLowerCase().endsWith(".jar")) {

             String[] entries = AppUtils.listZipEntries(tempdir+ dependencies[i]);
             for (int j = 0; j < entries.length; j++) {
                if ( entries[j].indexOf(".")> -1 && isInsideDirectory(tempdir, tempdir + entries[j])) { // only add if not directory and within tempdir
                    new File(tempdir + entries[j]).getParentFile().mkdirs(); // the entry's folder
                    mmutil.saveFile(tempdir + entries[j], AppUtils.readJarEntry(tempdir+ dependencies[i] , entries[j]));
                    dependencyVector.addElement(tempdir+entries[j]);
                }
             }
             tempFile= new File(tempdir+ dependencies[i]);
             tempFile.delete();
         }
         else {
             //add dependencies to array
             dependencyVector.addElement(tempdir+ dependencies[i]);
         }

       }
       prmContent +="\r\n";
       sections+=",0,0}\r\n";



   }
    if (params != null) {
        for (int i=0;i <params.size(); i++) {
          String[] entry = (String[]) this.params.elementAt(i);
          prmContent += entry[0] +"="+entry[1]+"\r\n";
        }
    }

   prmContent += "</HTML>";
   if (!new File( AppUtils.maker.installDir+"templates"+File.separator+appletName+".prm").exists ()) {

   mmutil.saveFile( AppUtils.maker.installDir+"templates"+File.separator+appletName+".prm", prmContent);
 }
  if (!new File(AppUtils.maker.installDir+"templates"+File.separator+appletName+".vcs").exists()) {

  mmutil.saveFile(AppUtils.maker.installDir+"templates"+File.separator+appletName+".vcs", sections);
  }

    dependencyVector.addElement( AppUtils.maker.installDir+"templates"+File.separator+appletName+".prm");
    dependencyVector = new Vector(new java.util.LinkedHashSet(dependencyVector)); // a file that the page, its classes or an archive name again is packed once
    String[] dependencyArray = new String[dependencyVector.size()];
    for (int i = 0; i < dependencyArray.length; i++) {
        dependencyArray[i]= (String) dependencyVector.elementAt(i);

    }


    AppUtils.createJar(AppUtils.maker.installDir+File.separator+"templates"+File.separator+appletName+".jar", dependencyArray);

    mmutil.deleteRecursive(new File(tempdir));
  }



  if (previewImage.length() > 0) {
  plugin.addApplet(new String[] {appletName, title,
      "F", description, "previewimage="+previewImage}); // insert into plugin
    }
    else {
      plugin.addApplet(new String[] {appletName, title,
          "F", description, ""}); // insert into plugin
    }
pluginMaker.showPlugin(plugin.getSetting("longname"));
    pluginMaker.savePluginDefinition();
     pluginMaker.dirty = true;
      if (AppUtils.confirm(Messages.getString("AppletCreationWizard.135"), Messages.getString("AppletCreationWizard.136"))) {
          new AppletEditorDialog(parentShell, plugin.findApplet(appletName), pluginMaker).setDialogVisible(true);
      }
}
}
