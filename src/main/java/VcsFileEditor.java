import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import bralania.mmappletinfo;
import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Editor for a vcs file or template. It has a panel of buttons that insert template lines, a text
 * editor holding the problem code, and a browser for errors and delayed help. The text is the
 * source of truth: lines, itemsByType, namesUsed, groupsMap and sections are rebuilt from
 * problemCode by rebuildModel after every change.
 */
public class VcsFileEditor extends Composite implements EditorActions {
	
	/*
	 * The mode can be set to TEMPLATE or FILE, according to if
	 * the dialog is used to edit a vcs template or file
	 *
	 */
	public int mode = 0;
	/**
	 * Values for mode. MODE_OTHER gets neither the image and text buttons nor the JavaScript
	 * buttons, and its sections label keeps the generic text.
	 */
	public static int MODE_FILE = 0;
	public static int MODE_TEMPLATE = 1;
	public static int MODE_OTHER = 2;
	
	private Shell shell = null;
	
	/*
	 * The key of the hover text that is shown
	 */
	private String hoverKey = "";
	
	//UI components
	private Composite sectionsPanel = null;
	private Composite editorPanel = null;
	private Text textEditor = null;
	/**
	 * Lets the anonymous modify listener reach this editor, since inside it this would be the
	 * listener.
	 */
	private VcsFileEditor self = null;
	
	/*
	 * The text that contains the problem code (or vcs
	 * file)
	 */
	private String problemCode = null;
	
	/*
	 * The texts that are shown in a hover text
	 */
	private String hoverText = "";

	/*
	 * True if the hover text should not be shown anymore
	 */
	private boolean hoverCancelled = false;
	
	/*
	 * This vector holds references to all opened parameter line editor
	 * dialogs.  It is used to modify the strings visible in all fields
	 * for name and/or description if the symbol name changes.
	 */
	private Vector editors = new Vector();
	
	/*
	 * The properties dialog for the max items, structure file, cut font
	 * and Flash6 output settings
	 */
	private VCSFilePropertiesDialog propertiesDialog = null;
	
	/*
	 * The panel used to edit scripts and control attributes
	 */
	public ControlPanel scriptPanel;
	
	/*
	 * The array of section names in this file
	 */
	private String[] sections = new String[0];
	
	/*
	 * This panel is used to edit the section names
	 */
	private VCSFileSectionEditorDialog sectionsDialog;
	
	/*
	 * The current sections string, with semicolons separating section
	 * names
	 */
	private String sectionsString = ""; //$NON-NLS-1$
	
	/*
	 * This flag is set to true when code is changed in
	 * this component
	 */
	private boolean dirty = false;
	
	/*
	 * This flag is set to true when a file
	 * is loaded and reset to false when modified
	 */
	private boolean loaded = false;
	
	/*
	 * The path to the file loaded into this
	 * component
	 */
	private String filePath = null;
	
	//Store for the values of the named items
	private AppletBrowserPanel valueStore;
	
	/*
	 * All items in the problem code
	 */
	private Vector lines = new Vector();
	
	/*
	 * Symbols (line items in problem code) by type
	 */
	private Hashtable itemsByType = new Hashtable();
	
	/*
	 * Names of symbols used
	 */
	private Hashtable namesUsed = new Hashtable();
	
	/*
	 * Group names (keys) and, as values, the group name together with
	 * the comma separated names of the items in the group
	 */
	private Hashtable groupsMap = new Hashtable();
	
	/*
	 * The browser to show messages and tool tips in
	 */
	private Browser browser = null;
	
	/*
	 * Remaining 100 ms ticks before the hover text is shown
	 */
	private int countdown = 10;
	
    /**
     * Builds a two-column layout: the insert buttons on the left, and the editor, action buttons
     * and message browser on the right. The properties and sections dialogs are created hidden
     * once and reused. rebuildModel resets propertiesDialog and writes to browser, so both must exist
     * before any call that rebuilds the model.
     */
    public VcsFileEditor(Composite parent, Shell shell, int style, int mode, mmappletinfo applet) {
        super(parent, style);
        
        this.shell = shell;
        this.self = this;
		// Must be set before addBasicItems, which picks the suffix of every template line from
		// mode.
		this.mode = mode;
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns=2;
        this.setLayout(gridLayout);
        
        GridData gridData1 = new GridData(GridData.FILL_VERTICAL);
        gridData1.widthHint = 500;
        // Four equal columns. Section labels span all four columns and the JavaScript buttons span
        // two each.
        this.sectionsPanel = new Composite(this, SWT.NONE);
        this.sectionsPanel.setLayoutData(gridData1);
        GridLayout sectionsLayout = new GridLayout();
        sectionsLayout.numColumns =4;
        sectionsLayout.horizontalSpacing=5;
        sectionsLayout.verticalSpacing=5;
        sectionsLayout.makeColumnsEqualWidth=true;
        this.sectionsPanel.setLayout(sectionsLayout);
        
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint=20;
        gridData.horizontalSpan=4;
        Label sectionsLabel = new Label(this.sectionsPanel, SWT.NONE);
        sectionsLabel.setLayoutData(gridData);
        sectionsLabel.setText(Messages.getString("VCSFileEditorComponent.2")); //$NON-NLS-1$
		// The generic label text set above stays for MODE_OTHER.
		if (mode == MODE_FILE)
			sectionsLabel.setText(Messages.getString("VCSFileEditorComponent.3")); //$NON-NLS-1$
		if (mode == MODE_TEMPLATE)
        	sectionsLabel.setText(Messages.getString("VCSFileEditorComponent.4")); //$NON-NLS-1$
        
        this.addBasicItems(this.sectionsPanel);
        if (mode==MODE_FILE)
        {
        	GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
        	gridData2.heightHint=20;
        	gridData2.horizontalSpan=4;
        	Label imagesLabel = new Label(this.sectionsPanel, SWT.NONE);
        	imagesLabel.setLayoutData(gridData2);
        	imagesLabel.setText(Messages.getString("VCSFileEditorComponent.5")); //$NON-NLS-1$
        	this.addImageAndTextItems(this.sectionsPanel);
        }
        
        if (mode==MODE_TEMPLATE)
        {
        	GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
        	gridData2.heightHint=20;
        	gridData2.horizontalSpan=4;
        	Label jsLabel = new Label(this.sectionsPanel, SWT.NONE);
        	jsLabel.setLayoutData(gridData2);
        	jsLabel.setText(Messages.getString("VCSFileEditorComponent.0")); //$NON-NLS-1$
            
        	this.addJavaScriptItems(this.sectionsPanel);
        }
        
        /*
         * The editor panel
         */
        GridData gridData3 = new GridData(GridData.FILL_BOTH);
        this.editorPanel = new Composite(this, SWT.NONE);
        this.editorPanel.setLayoutData(gridData3);
        GridLayout editorLayout = new GridLayout();
        editorLayout.numColumns = 2;
        this.editorPanel.setLayout(editorLayout);
        
        /*
         * The label shown above the text editor
         */
        GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
        gridData4.heightHint=20;
        gridData4.horizontalSpan=2;
        Label problemCodeLabel = new Label(this.editorPanel, SWT.NONE);
        problemCodeLabel.setText(Messages.getString("VCSFileEditorComponent.6")); //$NON-NLS-1$
        problemCodeLabel.setLayoutData(gridData4);
        
        /*
         * The text field, in which the problem code can be edited
         */
        GridData gridData5 = new GridData(GridData.FILL_BOTH);
        gridData5.horizontalSpan=2;
        this.textEditor = new Text(this.editorPanel, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.textEditor.setLayoutData(gridData5);
        this.textEditor.addMouseListener(new EditDoubleClickListener(this));
        // Runs on every change, including the programmatic setText calls elsewhere in this class.
        // problemCode is copied first because rebuildModel parses problemCode, not the widget.
        // loaded is true only during loadFile's own setText, so that one change is not counted as
        // an edit. Clearing it here makes every later change mark the editor dirty.
        this.textEditor.addModifyListener(new ModifyListener() {
          public void modifyText(ModifyEvent e) {
        	self.setProblemCodeOf(self,VcsFileEditor.getTextWidget(self).getText());
        	self.rebuildModel();
        	if (VcsFileEditor.isLoaded(self) == false)
        		self.setDirtyOf(self,true);
        	VcsFileEditor.setLoadedOf(self, false);
          }
        });
        
        /*
         * The button to edit a parameter line
         */
        GridData gridData6 = new GridData(GridData.FILL_HORIZONTAL);
        gridData6.heightHint = 30;
        ImageTextButton editButton = new ImageTextButton(this.editorPanel,SWT.BORDER);
        editButton.setImage(new Image(AppUtils.maker.display,AppUtils.maker.installDir+"edit.gif"));  //$NON-NLS-1$
        editButton.setLayoutData(gridData6);
        editButton.setText(Messages.getString("VCSFileEditorComponent.7")); //$NON-NLS-1$
        editButton.addSelectionListener(new EditSelectionListener(this));
        
        /*
         * Button used to delete a line at the current position in the editor
         */
        GridData gridData7 = new GridData(GridData.FILL_HORIZONTAL);
        gridData7.heightHint=30;
        ImageTextButton deleteButton = new ImageTextButton(this.editorPanel,SWT.BORDER);
        deleteButton.setImage(new Image(AppUtils.maker.display,AppUtils.maker.installDir+"delete.gif"));  //$NON-NLS-1$
        deleteButton.setLayoutData(gridData7);
        deleteButton.setText(Messages.getString("VCSFileEditorComponent.9")); //$NON-NLS-1$
        deleteButton.addSelectionListener(new DeleteSelectionListener(this));
        
        GridData gridData8 = new GridData(GridData.FILL_HORIZONTAL);
        gridData8.heightHint=30;
        ImageTextButton propertiesButton = new ImageTextButton(this.editorPanel,SWT.BORDER);
        propertiesButton.setImage(new Image(AppUtils.maker.display,AppUtils.maker.installDir+"editproperties.gif"));  //$NON-NLS-1$
        propertiesButton.setLayoutData(gridData8);
        propertiesButton.setText(Messages.getString("VCSFileEditorComponent.11")); //$NON-NLS-1$
        propertiesButton.addSelectionListener(new PropertiesSelectionListener(this));
        
        GridData gridData9 = new GridData(GridData.FILL_HORIZONTAL);
        gridData9.heightHint=30;
        ImageTextButton sectionsButton = new ImageTextButton(this.editorPanel,SWT.BORDER);
        sectionsButton.setImage(new Image(AppUtils.maker.display,AppUtils.maker.installDir+"editsections.gif"));  //$NON-NLS-1$
        sectionsButton.setLayoutData(gridData9);
        sectionsButton.setText(Messages.getString("VCSFileEditorComponent.13")); //$NON-NLS-1$
        sectionsButton.addSelectionListener(new SectionsSelectionListener(this));
        
        /*
         * Browser to show error messages and comments in
         */
        GridData gridData10 = new GridData(GridData.FILL_HORIZONTAL);
        gridData10.heightHint=100;
        gridData10.horizontalSpan=2;
        this.browser = new Browser(this.editorPanel, SWT.NONE);
        this.browser.setText(""); //$NON-NLS-1$
        this.browser.setLayoutData(gridData10);
        
        // Both dialogs get this editor and the mode, and stay hidden until a line or button opens
        // them.
        this.propertiesDialog = new VCSFilePropertiesDialog(shell,mode,this);
        this.propertiesDialog.setVisible(false);
        this.sectionsDialog = new VCSFileSectionEditorDialog(shell,mode,this);
        this.sectionsDialog.setVisible(false);
        
        this.scriptPanel = new ControlPanel(shell,applet);
        this.layout();
    }
    
    /**
     * Must be set before openHtmlEditor, setValue or setText, which all use valueStore.
     */
    public void setValueStore(AppletBrowserPanel store)
    {
    	valueStore = store;
    }
    
    /*
     * Edit the line of vcs file code that the cursor is currently at
     */
    public void editCurrentLine ()
    {
    	// Opens the matching editor for the caret's line. Maxitems lines open the properties
    	// dialog, and so do constants whose value starts with 19, 22 or 25 in file mode; these are
    	// the indices setFlag and syncCheckboxes tie to structure file, cut font and Flash6. A
    	// sections line opens the sections dialog; any other line opens a ParameterLineDialog.
    	int linenr = caretLine();
    	
    	problemCode = textEditor.getText();
    	// Empty lines yield no token, so i counts only non-empty lines.
    	StringTokenizer st = new StringTokenizer(problemCode,"\r\n"); //$NON-NLS-1$
    	int i = 0;
    	
    	//Find the current line
    	while (st.hasMoreTokens())
    	{
    		String line = st.nextToken();
    		
    		if (i==linenr)
    		{
				boolean showEditor = true;

				if (line.toLowerCase().startsWith("{constant,")) //$NON-NLS-1$
                {
                    String options = getDefaultValue(line);
                    if (options != null && options.length()>0)
                    {
                        // Reassigning st is harmless only because the loop breaks right after this
                        // block.
                        st = new StringTokenizer(options,";"); //$NON-NLS-1$
                        String key = st.nextToken();
                        
                        int index = mmutil.getInteger(key);
							
							if (mode == MODE_FILE && (index == 19 || index == 22 || index == 25))
							{
								propertiesDialog.setVisible(true);
								showEditor = false;
							}

                    }
                }
				if (line.toLowerCase().startsWith("{maxitems,")) //$NON-NLS-1$
				{
					propertiesDialog.setVisible(true);
					showEditor = false;
				}
				if (line.toLowerCase().startsWith("{sections,")) //$NON-NLS-1$
				{
					sectionsDialog.setItems(sections);
					sectionsDialog.setVisible(true);
					showEditor = false;
				}

                if (showEditor)
                {
                    ParameterLineDialog pl = new ParameterLineDialog(shell);
                    pl.openLine(line,this.mode,sectionsString,"",self); //$NON-NLS-1$
                    // Kept so renameInEditors can push later name changes into this dialog.
                    editors.addElement(pl);
                }
    			break;
    		}
    		i++;
    	}

		// Moves the caret back to the start of the text.
		textEditor.setSelection(0,0);
    }
    
    public void deleteCurrentLine ()
    {
    	// Rewrites the text without the caret's line, found as in editCurrentLine. The sections
    	// line cannot be deleted: an error is shown and the text is left as it was. The rewritten
    	// text has no blank lines and ends every line with "\r\n".
    	int linenr = caretLine();
    	
    	problemCode = textEditor.getText();
    	StringTokenizer st = new StringTokenizer(problemCode,"\r\n"); //$NON-NLS-1$
    	int i = 0;
    	String newText = ""; //$NON-NLS-1$
    	
    	while (st.hasMoreTokens())
    	{
    		String line = st.nextToken();
    		
    		if (i==linenr)
    		{
    			if (line.toLowerCase().startsWith("{sections,")) //$NON-NLS-1$
    			{
    				AppUtils.showError(Messages.getString("VCSFileEditorComponent.18"),Messages.getString("VCSFileEditorComponent.21")); //$NON-NLS-1$ //$NON-NLS-2$
					return;
    			}
    		}
    		else newText = newText+line+"\r\n"; //$NON-NLS-1$
    		
    		i++;
    	}
    	
    	// problemCode and the model are updated before setText. setText's modify listener then
    	// rebuilds once more from the widget and marks the editor dirty.
    	problemCode = newText;
    	rebuildModel();
    	textEditor.setText(newText);
    }
    
    /*
     * The number of the caret's line among the non-empty lines; on an empty
     * line it is the number of the next non-empty line
     */
    private int caretLine ()
    {
    	String text = textEditor.getText().substring(0,textEditor.getCaretPosition());
    	return new StringTokenizer(text.substring(0,text.lastIndexOf('\n')+1),"\r\n").countTokens(); //$NON-NLS-1$
    }
    
    /*
     * Add a button that inserts template lines
     */
    public ImageButton addItemButton (Composite parent, String label, String gifFile, String[] lines, String question, boolean groupTemplate)
    {
    	// Each button loads its own image from the home directory, disposed with the button. The
    	// image takes the button's background so the two match.
    	ImageButton insertButton = new ImageButton(parent,SWT.BORDER);
    	final Image symbolImage = new Image(AppUtils.maker.display,AppUtils.maker.installDir+gifFile);
    	symbolImage.setBackground(insertButton.getBackground());
    	insertButton.setImage(symbolImage);
    	(insertButton.getButton()).addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) { symbolImage.dispose(); }
    		});
    	insertButton.setText(label);
    	GridData gridData = new GridData(GridData.FILL_BOTH);
    	insertButton.setLayoutData(gridData);
    	// groupTemplate makes the listener ask for a group before inserting.
    	insertButton.addSelectionListener(new InsertChoiceListener(this,groupTemplate,lines,question));
    	
    	return insertButton;
    }
    
    /**
     * The tip is a type keyword, shown through getTypeLabel after the hover delay and cancelled
     * when the pointer leaves.
     */
    public void addItemButtonWithTip (Composite parent, String label, String gifFile, String[] lines, String question, boolean groupTemplate, final String tip)
    {
    	ImageButton insertButton = addItemButton(parent,label,gifFile,lines,question,groupTemplate);
    	(insertButton.getButton()).addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				showDetails(Messages.getString("VCSFileEditorComponent.26")+tip+Messages.getString("VCSFileEditorComponent.27"),VcsFileEditor.getTypeLabel(tip)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			public void mouseExit(MouseEvent e) { cancelHover(); }
			public void mouseHover(MouseEvent e) {}
    		});
    }
    
    /**
     * helpMode and helpType pick the text from getHelpText. Callers in this class pass
     * MODE_FILE, whatever mode the editor is in.
     */
    public void addItemButtonWithRange (Composite parent, final String label, String gifFile, String[] lines, String question, boolean groupTemplate, final int helpMode, final int helpType)
    {
    	ImageButton insertButton = addItemButton(parent,label,gifFile,lines,question,groupTemplate);
    	(insertButton.getButton()).addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				showDetails(label,VcsFileEditor.getHelpText(helpMode, helpType));
			}
			public void mouseExit(MouseEvent e) { cancelHover(); }
			public void mouseHover(MouseEvent e) {}
    		});
    }
    
    /**
     * Builds its own button instead of using addItemButton because it needs
     * InsertTemplateListener. labels become the listener's choices and options its variants; help
     * uses this editor's mode and index.
     */
    public ImageButton addItemButtonWithOptions (Composite parent, final String label, String gifFile, String[] lines, String question, boolean groupTemplate, String[] labels, String[] options, final int index)
    {
    	ImageButton insertButton = new ImageButton(parent,SWT.BORDER);
    	final Image symbolImage = new Image(AppUtils.maker.display,AppUtils.maker.installDir+gifFile);
    	symbolImage.setBackground(insertButton.getBackground());
    	insertButton.setImage(symbolImage);
    	(insertButton.getButton()).addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) { symbolImage.dispose(); }
    		});
    	insertButton.setText(label);
    	GridData gridData = new GridData(GridData.FILL_BOTH);
    	insertButton.setLayoutData(gridData);
    	(insertButton.getButton()).addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				showDetails(label,VcsFileEditor.getHelpText(mode, index));
			}
			public void mouseExit(MouseEvent e) { cancelHover(); }
			public void mouseHover(MouseEvent e) {}
    		});
    	insertButton.addSelectionListener(new InsertTemplateListener(this,lines,labels,options,question,groupTemplate));
    	
    	return insertButton;
    }
    
	/*
	 * Buttons for inserting simple parameters
	 */
    public void addBasicItems(Composite parent)
    {
    	// Template lines hold placeholders in braces. Names such as {variablename} are replaced by
    	// unique names on insertion. {_group} and {_isleader} are replaced by the chosen group and
    	// the leader flag; only the files and texts buttons carry them and pass groupTemplate
    	// true.
    	String extra = ""; //$NON-NLS-1$
    	// Every template line below ends with this mode-dependent suffix; MODE_OTHER appends
    	// nothing.
    	if (mode == MODE_FILE) extra = "0,0;-"; //$NON-NLS-1$
    	if (mode == MODE_TEMPLATE) extra = "3,0;-"; //$NON-NLS-1$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.31"),"insconstant.gif",new String[] { "{constant,{variablename},value,0,"+extra+"}" },null,false,"constant"); //$NON-NLS-1$ //$NON-NLS-2$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.36"),"instextfield.gif",new String[] { "{text,{variablename},"+Messages.getString("VCSFileEditorComponent.12")+Messages.getString("VCSFileEditorComponent.14")+Messages.getString("VCSFileEditorComponent.23")+","+extra+"}" },null,false,"text"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.41"),"inschoice.gif",new String[] { "{selection,{variablename},"+Messages.getString("VCSFileEditorComponent.25")+Messages.getString("VCSFileEditorComponent.28")+Messages.getString("VCSFileEditorComponent.32")+",item1;item2;item3,1,"+extra+"}" },null,false,"selection");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.46"),"inscheckbox.gif",new String[] { "{condition,{variablename},"+Messages.getString("VCSFileEditorComponent.33")+Messages.getString("VCSFileEditorComponent.34")+Messages.getString("VCSFileEditorComponent.35")+","+extra+",0}" },null,false,"condition");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.51"),"inscolor.gif",new String[] { "{color,{variablename},"+Messages.getString("VCSFileEditorComponent.37")+Messages.getString("VCSFileEditorComponent.45")+Messages.getString("VCSFileEditorComponent.47")+","+extra+"}" },null,false,"color"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.56"),"insfile.gif",new String[] { "{file,{variablename},"+Messages.getString("VCSFileEditorComponent.48")+Messages.getString("VCSFileEditorComponent.49")+Messages.getString("VCSFileEditorComponent.52")+",gif;jpeg;jpg,"+extra+"}" },null,false,"file"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.61"),"insfiles.gif",new String[] { "{files,{variablename},"+Messages.getString("VCSFileEditorComponent.53")+Messages.getString("VCSFileEditorComponent.54")+Messages.getString("VCSFileEditorComponent.55")+",gif;jpeg;jpg,"+extra+",{_group},{_isleader}}" },null,true,"files"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.66"),"instextarea.gif",new String[] { "{texts,{variablename},"+Messages.getString("VCSFileEditorComponent.57")+Messages.getString("VCSFileEditorComponent.58")+Messages.getString("VCSFileEditorComponent.59")+","+extra+",{_group},{_isleader}}" },null,true,"texts"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	// The tree button inserts three lines; the two treesubtype lines follow only if the user
    	// answers yes to the question.
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.71"),"instree.gif",new String[] { "{tree,{items},"+Messages.getString("VCSFileEditorComponent.60")+Messages.getString("VCSFileEditorComponent.62")+Messages.getString("VCSFileEditorComponent.63")+",-,0}","{treesubtype,{items},text,items"+Messages.getString("VCSFileEditorComponent.64")+Messages.getString("VCSFileEditorComponent.65")+",1,0,0;-}","{treesubtype,{items},text,urls"+Messages.getString("VCSFileEditorComponent.67")+Messages.getString("VCSFileEditorComponent.68")+",0,0,0;-}" },Messages.getString("VCSFileEditorComponent.76"),false,"tree"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$
    	addItemButtonWithTip(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.78"),"instextbook.gif",new String[] { "{book,{variablename},"+Messages.getString("VCSFileEditorComponent.69")+Messages.getString("VCSFileEditorComponent.70")+Messages.getString("VCSFileEditorComponent.72")+",1,"+extra+"}" },null,false,"book");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
    
	/*
	 * Buttons for inserting more complicated parameters
	 */
    public void addImageAndTextItems(Composite parent)
    {
    	// A placeholder repeated in a later line, such as {compressionratio} or {font}, gets the
    	// same name as in the first line; this is how a main line refers to its helper lines. For
    	// the image button, help type 7 is the same number that precedes the first ';' in its
    	// line.
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.83"),"insimage.gif",new String[] { "{file,{image},"+Messages.getString("VCSFileEditorComponent.73")+Messages.getString("VCSFileEditorComponent.74")+Messages.getString("VCSFileEditorComponent.75")+",gif;jpg;jpeg,2,7;{compressionratio};root;0;0}","{text,{compressionratio},"+Messages.getString("VCSFileEditorComponent.77")+Messages.getString("VCSFileEditorComponent.79")+Messages.getString("VCSFileEditorComponent.80")+",1,12;-}" },Messages.getString("VCSFileEditorComponent.87"),false,MODE_FILE,7);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.88"),"insimages.gif",new String[] { "{files,{image},"+Messages.getString("VCSFileEditorComponent.81")+Messages.getString("VCSFileEditorComponent.82")+Messages.getString("VCSFileEditorComponent.84")+",gif;jpg;jpeg,1,1;{compressionratio};root;0;0;,{_group},{_isleader}}","{text,{compressionratio},"+Messages.getString("VCSFileEditorComponent.85")+Messages.getString("VCSFileEditorComponent.86")+Messages.getString("VCSFileEditorComponent.89")+",1,12;-}" },Messages.getString("VCSFileEditorComponent.92"),true,MODE_FILE,1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.93"),"instext.gif",new String[] { "{text,{text},"+Messages.getString("VCSFileEditorComponent.90")+Messages.getString("VCSFileEditorComponent.91")+Messages.getString("VCSFileEditorComponent.94")+",1,20;root;0;0;JS;{font};{fontsize};{alignment}}","{text,{fontsize},"+Messages.getString("VCSFileEditorComponent.95")+Messages.getString("VCSFileEditorComponent.96")+Messages.getString("VCSFileEditorComponent.97")+",2,4;-}","{file,{font},"+Messages.getString("VCSFileEditorComponent.98")+Messages.getString("VCSFileEditorComponent.101")+Messages.getString("VCSFileEditorComponent.102")+",fft,1,3;-}","{selection,{alignment},"+Messages.getString("VCSFileEditorComponent.103")+Messages.getString("VCSFileEditorComponent.104")+Messages.getString("VCSFileEditorComponent.105")+",left;right;center"+",0,1,5;-}" },Messages.getString("VCSFileEditorComponent.99"),false,MODE_FILE,20); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.100"),"instexts.gif",new String[] { "{texts,{text},"+Messages.getString("VCSFileEditorComponent.108")+Messages.getString("VCSFileEditorComponent.109")+Messages.getString("VCSFileEditorComponent.111")+",1,8;{font};{fontsize};{alignment};0;J,{_group},{_isleader}}","{text,{fontsize},"+Messages.getString("VCSFileEditorComponent.112")+Messages.getString("VCSFileEditorComponent.113")+Messages.getString("VCSFileEditorComponent.114")+",2,4;-}","{file,{font},"+Messages.getString("VCSFileEditorComponent.115")+Messages.getString("VCSFileEditorComponent.118")+Messages.getString("VCSFileEditorComponent.119")+",fft,1,3;-}","{selection,{alignment},"+Messages.getString("VCSFileEditorComponent.120")+Messages.getString("VCSFileEditorComponent.121")+Messages.getString("VCSFileEditorComponent.122")+",left;right;center"+",0,1,5;-}" },Messages.getString("VCSFileEditorComponent.106"),true,MODE_FILE,8); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.107"),"inssound.gif",new String[] { "{file,{sound},"+Messages.getString("VCSFileEditorComponent.123")+Messages.getString("VCSFileEditorComponent.124")+Messages.getString("VCSFileEditorComponent.127")+",mp3,1,21;-}" },null,false,MODE_FILE,21); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.110"),"insflashtextbook.gif",new String[] { "{book,{text},"+Messages.getString("VCSFileEditorComponent.128")+Messages.getString("VCSFileEditorComponent.129")+Messages.getString("VCSFileEditorComponent.130")+",1,2,6;root;J;{font};{fontsize};{alignment}}","{text,{fontsize},"+Messages.getString("VCSFileEditorComponent.131")+Messages.getString("VCSFileEditorComponent.132")+Messages.getString("VCSFileEditorComponent.133")+",2,4;-}","{file,{font},"+Messages.getString("VCSFileEditorComponent.136")+Messages.getString("VCSFileEditorComponent.137")+Messages.getString("VCSFileEditorComponent.138")+",fft,1,3;-}","{selection,{alignment},"+Messages.getString("VCSFileEditorComponent.139")+Messages.getString("VCSFileEditorComponent.140")+Messages.getString("VCSFileEditorComponent.141")+",left;right;center,0,1,5;-}" },Messages.getString("VCSFileEditorComponent.116"),false,MODE_FILE,6); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.117"),"instreearray.gif",new String[] { "{tree,{items},"+Messages.getString("VCSFileEditorComponent.144")+Messages.getString("VCSFileEditorComponent.145")+Messages.getString("VCSFileEditorComponent.146")+",-,0}","{text,{fontsize},"+Messages.getString("VCSFileEditorComponent.147")+Messages.getString("VCSFileEditorComponent.148")+Messages.getString("VCSFileEditorComponent.149")+",2,4;-}","{file,{font},"+Messages.getString("VCSFileEditorComponent.150")+Messages.getString("VCSFileEditorComponent.153")+Messages.getString("VCSFileEditorComponent.154")+",fft,1,3;-}","{selection,{alignment},"+Messages.getString("VCSFileEditorComponent.155")+Messages.getString("VCSFileEditorComponent.156")+Messages.getString("VCSFileEditorComponent.157")+",left;right;center,0,1,5;-}","{treesubtype,{items},text,items"+Messages.getString("VCSFileEditorComponent.158")+Messages.getString("VCSFileEditorComponent.159")+",1,1,10;{font};{fontsize};{alignment};JAF}","{treesubtype,{items},text,urls"+Messages.getString("VCSFileEditorComponent.161")+Messages.getString("VCSFileEditorComponent.163")+",0,1,10;{font};{fontsize};{alignment};JAF}" },Messages.getString("VCSFileEditorComponent.125"),false,MODE_FILE,10); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$ //$NON-NLS-24$ //$NON-NLS-25$ //$NON-NLS-26$ //$NON-NLS-27$ //$NON-NLS-28$ //$NON-NLS-29$ //$NON-NLS-30$ //$NON-NLS-31$ //$NON-NLS-32$ //$NON-NLS-33$ //$NON-NLS-34$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.126"),"manipulatetextobject.gif",new String[] { "{constant,{manipulatetext},value,0,2,11;root;0;FSCTAXM;{font};{fontsize};{textcolor};{text};{textalignment}}","{text,{text},"+Messages.getString("VCSFileEditorComponent.164")+Messages.getString("VCSFileEditorComponent.165")+Messages.getString("VCSFileEditorComponent.166")+",2,16;-}","{text,{fontsize},"+Messages.getString("VCSFileEditorComponent.167")+Messages.getString("VCSFileEditorComponent.168")+Messages.getString("VCSFileEditorComponent.169")+",2,4;-}","{file,{font},"+Messages.getString("VCSFileEditorComponent.170")+Messages.getString("VCSFileEditorComponent.171")+Messages.getString("VCSFileEditorComponent.172")+",fft,1,3;-}","{color,{textcolor},"+Messages.getString("VCSFileEditorComponent.173")+Messages.getString("VCSFileEditorComponent.174")+Messages.getString("VCSFileEditorComponent.176")+",2,15;-}","{selection,{textalignment},"+Messages.getString("VCSFileEditorComponent.178")+Messages.getString("VCSFileEditorComponent.179")+Messages.getString("VCSFileEditorComponent.180")+",left;right;center,0,1,5;-}" },Messages.getString("VCSFileEditorComponent.134"),false,MODE_FILE,11); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$ //$NON-NLS-24$ //$NON-NLS-25$ //$NON-NLS-26$ //$NON-NLS-27$ //$NON-NLS-28$ //$NON-NLS-29$ //$NON-NLS-30$ //$NON-NLS-31$ //$NON-NLS-32$ //$NON-NLS-33$ //$NON-NLS-34$ //$NON-NLS-34$ //$NON-NLS-35$ //$NON-NLS-36$ //$NON-NLS-37$ //$NON-NLS-38$ //$NON-NLS-39$ //$NON-NLS-40$ //$NON-NLS-41$ //$NON-NLS-42$ //$NON-NLS-43$ //$NON-NLS-44$ //$NON-NLS-45$ //$NON-NLS-46$ //$NON-NLS-47$ //$NON-NLS-48$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.135"),"manipulatetextfield.gif",new String[] { "{constant,{manipulatefield},value,0,2,17;root;0;FCT;{font};{fontsize};{textcolor};{text}}","{text,{text},"+Messages.getString("VCSFileEditorComponent.181")+Messages.getString("VCSFileEditorComponent.182")+Messages.getString("VCSFileEditorComponent.183")+",2,16;-}","{text,{fontsize},"+Messages.getString("VCSFileEditorComponent.184")+Messages.getString("VCSFileEditorComponent.185")+Messages.getString("VCSFileEditorComponent.186")+",2,4;-}","{file,{font},"+Messages.getString("VCSFileEditorComponent.187")+Messages.getString("VCSFileEditorComponent.188")+Messages.getString("VCSFileEditorComponent.189")+",fft,1,3;-}","{color,{textcolor},"+Messages.getString("VCSFileEditorComponent.190")+Messages.getString("VCSFileEditorComponent.191")+Messages.getString("VCSFileEditorComponent.192")+",2,15;-}" },Messages.getString("VCSFileEditorComponent.142"),false,MODE_FILE,17); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$ //$NON-NLS-24$ //$NON-NLS-25$ //$NON-NLS-26$ //$NON-NLS-27$ //$NON-NLS-28$ //$NON-NLS-29$ //$NON-NLS-30$ //$NON-NLS-31$ //$NON-NLS-32$ //$NON-NLS-33$ //$NON-NLS-34$ //$NON-NLS-34$ //$NON-NLS-35$ //$NON-NLS-36$ //$NON-NLS-37$ //$NON-NLS-38$ //$NON-NLS-39$ //$NON-NLS-40$ //$NON-NLS-41$ //$NON-NLS-42$ //$NON-NLS-43$ //$NON-NLS-44$ //$NON-NLS-45$ //$NON-NLS-46$ //$NON-NLS-47$ //$NON-NLS-48$  //$NON-NLS-49$ //$NON-NLS-50$ //$NON-NLS-51$ //$NON-NLS-52$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.143"),"manipulatetextfields.gif",new String[] { "{constant,{manipulatefields},value,0,2,18;root;0;IFCTAXM;{font};{fontsize};{textcolor};{text};{textalignment}}","{text,{text},"+Messages.getString("VCSFileEditorComponent.193")+Messages.getString("VCSFileEditorComponent.194")+Messages.getString("VCSFileEditorComponent.195")+",2,16;-}","{text,{fontsize},"+Messages.getString("VCSFileEditorComponent.196")+Messages.getString("VCSFileEditorComponent.197")+Messages.getString("VCSFileEditorComponent.198")+",2,4;-}","{file,{font},"+Messages.getString("VCSFileEditorComponent.199")+Messages.getString("VCSFileEditorComponent.200")+Messages.getString("VCSFileEditorComponent.201")+",fft,1,3;-}","{color,{textcolor},"+Messages.getString("VCSFileEditorComponent.202")+Messages.getString("VCSFileEditorComponent.203")+Messages.getString("VCSFileEditorComponent.204")+",2,15;-}","{selection,{textalignment},"+Messages.getString("VCSFileEditorComponent.205")+Messages.getString("VCSFileEditorComponent.206")+Messages.getString("VCSFileEditorComponent.207")+",left;right;center,0,1,5;-}" },Messages.getString("VCSFileEditorComponent.151"),false,MODE_FILE,18); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$ //$NON-NLS-24$ //$NON-NLS-25$ //$NON-NLS-26$ //$NON-NLS-27$ //$NON-NLS-28$ //$NON-NLS-29$ //$NON-NLS-30$ //$NON-NLS-31$ //$NON-NLS-32$ //$NON-NLS-33$ //$NON-NLS-34$ //$NON-NLS-34$ //$NON-NLS-35$ //$NON-NLS-36$ //$NON-NLS-37$ //$NON-NLS-38$ //$NON-NLS-39$ //$NON-NLS-40$ //$NON-NLS-41$ //$NON-NLS-42$ //$NON-NLS-43$ //$NON-NLS-44$ //$NON-NLS-45$ //$NON-NLS-46$ //$NON-NLS-47$ //$NON-NLS-48$  //$NON-NLS-49$ //$NON-NLS-50$ //$NON-NLS-51$ //$NON-NLS-52$
    	addItemButtonWithRange(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.152"),"insswf.gif",new String[] { "{file,{insertswf},"+Messages.getString("VCSFileEditorComponent.208")+Messages.getString("VCSFileEditorComponent.209")+Messages.getString("VCSFileEditorComponent.210")+",swf,1,24;-}" },null,false,MODE_FILE,24); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
    
	/*
	 * Buttons for inserting JavaScript at different locations -- this set of
	 * buttons will be shown when the component is used in a template 
	 */
    public void addJavaScriptItems(Composite parent)
    {
    	// Used only in template mode. Each options entry is an HTML variant whose placeholders are
    	// rewritten to the inserted names and stored in the value store. labels, when given, are
    	// the choices offered between those variants.
    	GridData gridData1 = new GridData(GridData.FILL_BOTH);
    	gridData1.horizontalSpan=2;
    	gridData1.heightHint=60;
    	addItemButtonWithOptions(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.10"),"jspaste.gif",new String[] { "{constant,{mytext},-,0,4,1;-}"},null,false,null,new String[] { Messages.getString("VCSFileEditorComponent.211")},1).setLayoutData(gridData1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	
    	GridData gridData2 = new GridData(GridData.FILL_BOTH);
    	gridData2.horizontalSpan=2;
    	addItemButtonWithOptions(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.22"),"jsconditional.gif",new String[] { "{selection,{variablename},"+Messages.getString("VCSFileEditorComponent.212")+Messages.getString("VCSFileEditorComponent.213")+Messages.getString("VCSFileEditorComponent.214")+",option1;option2;option3,0,4,5;-}","{condition,{variablename},"+Messages.getString("VCSFileEditorComponent.215")+Messages.getString("VCSFileEditorComponent.216")+Messages.getString("VCSFileEditorComponent.217")+",4,5;-,0}"},Messages.getString("VCSFileEditorComponent.29"),true,null,new String[] {Messages.getString("VCSFileEditorComponent.218"),Messages.getString("VCSFileEditorComponent.219")},5).setLayoutData(gridData2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
    	
    	GridData gridData3 = new GridData(GridData.FILL_BOTH);
    	gridData3.horizontalSpan=2;
    	gridData3.heightHint=60;
    	// The four labels pair with the four variants. The choice decides which of the texts, url
    	// and image lines are inserted.
    	addItemButtonWithOptions(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.30"),"jslinear.gif",new String[] {"{constant,{mytext},-,0,4,2;{item};{url};{image}}","{texts,{item},"+Messages.getString("VCSFileEditorComponent.220")+Messages.getString("VCSFileEditorComponent.221")+Messages.getString("VCSFileEditorComponent.222")+",3,0;-,{_group},{_isleader}}","{texts,{url},"+Messages.getString("VCSFileEditorComponent.223")+Messages.getString("VCSFileEditorComponent.224")+Messages.getString("VCSFileEditorComponent.225")+",3,0;-,{_group},{_isleader}}","{files,{image},"+Messages.getString("VCSFileEditorComponent.226")+Messages.getString("VCSFileEditorComponent.227")+Messages.getString("VCSFileEditorComponent.255")+",gif;jpeg;jpg,3,0;-,{_group},{_isleader}}"},Messages.getString("VCSFileEditorComponent.38"),false,new String[] {Messages.getString("VCSFileEditorComponent.39"),Messages.getString("VCSFileEditorComponent.40"),Messages.getString("VCSFileEditorComponent.42"),Messages.getString("VCSFileEditorComponent.43")},new String[] {"<P>{item}</P>","<A href=\"{url}\">{item}</A>","<A href=\"{url}\"><IMG src=\"{image}\" border=0></A>","<A href=\"{url}\"><IMG src=\"{image}\" border=0>{item}</A>"},2).setLayoutData(gridData3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$
    	
    	GridData gridData4 = new GridData(GridData.FILL_BOTH);
    	gridData4.horizontalSpan=2;
    	gridData4.heightHint=60;
    	addItemButtonWithOptions(this.sectionsPanel,Messages.getString("VCSFileEditorComponent.44"),"jstree.gif",new String[] {"{constant,{htmltree},-,0,4,3;items;urls}","{tree,{menu},"+Messages.getString("VCSFileEditorComponent.256")+Messages.getString("VCSFileEditorComponent.258")+Messages.getString("VCSFileEditorComponent.260")+",-,0}","{treesubtype,{menu},text,items,"+Messages.getString("VCSFileEditorComponent.262")+Messages.getString("VCSFileEditorComponent.264")+",1,1,10;{font};{fontsize};{alignment};JAF}","{treesubtype,{menu},text,urls,"+Messages.getString("VCSFileEditorComponent.266")+Messages.getString("VCSFileEditorComponent.268")+",0,1,10;{font};{fontsize};{alignment};JAF}"},Messages.getString("VCSFileEditorComponent.50"),false,null,new String[] {"<A href=\"{urls}\">{items}</A>"},3).setLayoutData(gridData4); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$
    }
    
    public void loadFile (String filePath)
    {
    	// filePath is kept even when reading fails, so a later save writes there. When nothing is
    	// read (null), problemCode becomes "" while the widget and model keep their previous
    	// content.
    	this.filePath = filePath;
        this.problemCode = mmutil.readFileLocal(filePath);
        
        if (this.problemCode != null)
        {
        	// Set before setText so the modify listener does not count the load as an edit.
        	this.loaded = true;
        	this.textEditor.setText(this.problemCode);
        	rebuildModel();
        }
        else this.problemCode = ""; //$NON-NLS-1$
    }
    
    public void loadTemplate (String caption)
    {
    	// Only sets the target path homeDir/templates/<caption>.vcs; nothing is read. dirty is set
    	// so the next save writes the file even without edits.
    	this.filePath = AppUtils.maker.installDir+"templates"+File.separator+caption+".vcs";  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	this.dirty = true;
    }
    
    /*
     * Initialise and update the object model of the file we are editing
     */
    public void rebuildModel ()
    {
    	// Parses problemCode line by line, skipping empty lines. The first malformed line stops
    	// parsing and its error goes to the browser. The indexes then keep only the lines before
    	// it, while lines still holds every line.
    	StringTokenizer st = new StringTokenizer(problemCode,"\r\n"); //$NON-NLS-1$
		lines.removeAllElements();
		itemsByType.clear();
		namesUsed.clear();
		groupsMap.clear();
		
    	int linenr = 0;
    	String line = null;
    	browser.setText(""); //$NON-NLS-1$
    	// Clears the properties checkboxes. syncCheckboxes selects them again for each matching
    	// line, so the reset must come first.
    	this.propertiesDialog.reset();
    	
    	try
    	{
    		while (st.hasMoreTokens())
    		{
    			line = st.nextToken();
    			lines.addElement(line);
    			
    			// Empty fields give no token, so "{maxitems,5,,,}" splits to just [maxitems, 5]
    			// and later fields move down.
    			String[] fields = splitFields(line);
    			String type = fields[0];
    			String spec = null;
    			
    			if (fields.length <= 1) throw new Exception(Messages.getString("VCSFileEditorComponent.160")); //$NON-NLS-1$
    			
    			String name = fields[1];
    			// Records every name with its line for uniqueName; a repeated name keeps the last
    			// line.
    			if (name != null) namesUsed.put(name,line);
    			
    			EditorItem item = null;
    			
                // For treesubtype, the item's name is the caption in field 3, its field is the
                // subtype, and its treeName is field 1. listSubtypes and uniqueSubtypeName rely on this.
                if (type.equalsIgnoreCase("treesubtype")) //$NON-NLS-1$
                {
                    String titleKey = null;
					String subType = null;
                    
                    //the second field is the tree name, the third the subtype and the fourth the caption
                    if (fields.length <= 4) throw new Exception(Messages.getString("VCSFileEditorComponent.162")); //$NON-NLS-1$
					subType = fields[2];
                    titleKey = fields[3];
                    
                    item = new EditorItem(this,type,titleKey,getDefaultValue(line),linenr,subType,name);
                }
    			else if (type.equalsIgnoreCase("sections"))
				{
					sectionsString = fields[1];
					StringTokenizer sectionTokens = new StringTokenizer(sectionsString,";"); //$NON-NLS-1$
					sections = new String[sectionTokens.countTokens()];
					for (int i = 0;i<sections.length;i++)
					{
						sections[i] = sectionTokens.nextToken();
					}
				}
    			else
                {
    				item = new EditorItem(this,type,name,getDefaultValue(line),linenr);
    				syncCheckboxes(line);
                    
                    if (item.type != null)
                    {
						int valuefield = -1;
                        // texts and colors lines carry their group at field 7, files lines at
                        // field 8. The next field is "1" for the group leader. Missing fields mean
                        // no group and a non-leader.
                        if (item.type.equalsIgnoreCase("texts") || item.type.equalsIgnoreCase("colors")) //$NON-NLS-1$ //$NON-NLS-2$
							valuefield = 7;
						if (item.type.equalsIgnoreCase("files")) //$NON-NLS-1$
							valuefield = 8;
						
						if (valuefield > -1)
						{
							String groupName = null;
							String leaderValue = "0"; //$NON-NLS-1$
							if (fields.length > valuefield) groupName = fields[valuefield];
							if (fields.length > valuefield+1) leaderValue = fields[valuefield+1];
							item.setGroup(groupName,leaderValue.equals("1")); //$NON-NLS-1$
						}
						
						// groupsMap holds [group, comma-joined member names] per group, with the
						// leader placed first. Non-leader a, then leader b, then c give "b,a,c".
						if (item.groupName != null)
						{
							String[] text = (String[]) groupsMap.get(item.groupName);
							if (text == null) text = new String[2];
							text[0] = item.groupName;
							if (text[1] == null) text[1] = ""; //$NON-NLS-1$
							if (item.isGroupLeader)
								text[1] = item.name+(text[1].length()==0?"":",")+text[1]; //$NON-NLS-1$ //$NON-NLS-2$
							else text[1] = text[1]+(text[1].length()==0?"":",")+item.name; //$NON-NLS-1$ //$NON-NLS-2$
							groupsMap.put(item.groupName,text);
						}
					}
				}
    			
    			if (item != null)
    			{
    				// Keyed by type exactly as written, while lookups elsewhere use lowercase keys
    				// such as "treesubtype".
    				Vector items = (Vector) itemsByType.get(item.type);
    				if (items == null) items = new Vector();
    				items.addElement(item);
    				itemsByType.put(item.type,items);
    			}
    			linenr++;
    		}
    	}
    	catch (Exception e)
    	{
    		// linenr is the zero-based number of the failing line among the non-empty lines; the
    		// line itself is quoted.
    		showError(Messages.getString("VCSFileEditorComponent.175")+linenr+" <BR>("+e.toString()+Messages.getString("VCSFileEditorComponent.177")+line+"'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    		while (st.hasMoreTokens()) lines.addElement(st.nextToken());
    	}
    }
    
    public void showError (String errorText)
    {
		// errorText goes into the page as HTML, which is how the <BR> added by rebuildModel takes
		// effect.
		if (browser.isDisposed() == false)
		browser.setText("<HTML><BODY><font face=\"Verdana, Arial, Helvetica, sans-serif\" color=\"#AF0000\" size=\"2\">"+errorText+"</font></BODY></HTML>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    
    public void showHover (String key, String hoverText)
    {
		// Runs on the display thread; HoverTextThread calls it through syncExec.
		if (browser.isDisposed() == false)
		browser.setText("<HTML><BODY><font face=\"Verdana, Arial, Helvetica, sans-serif\" size=\"2\"><h4><font color=\"#000066\">"+key+"</font></h4>"+hoverText+"</font></BODY></HTML>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    }
    
    public void showDetails (String keyText, String helpText)
    {
    	// Starts the delayed help: 10 ticks of 100 ms, about one second. The same key as the
    	// current one starts no new thread. Every other key starts a new thread, and all threads
    	// share countdown and hoverCancelled.
    	if (keyText != null && keyText.equals(this.hoverKey)) return;
    	countdown = 10;
    	this.hoverKey = keyText;
    	this.hoverText = helpText;
    	this.hoverCancelled = false;
    	
    	HoverTextThread thread = new HoverTextThread(this);
    	thread.start();
    }
    
    public void cancelHover ()
    {
    	// A running HoverTextThread then stops sleeping, lets the countdown run out and shows
    	// nothing. The key is cleared, so the same button shows its help again on the next entry.
    	this.hoverCancelled = true;
    	this.hoverKey = "";
    }
    
    /*
     * Split a line into separate fields
     */
    public String[] splitFields (String line)
    {
    	// '{', '}' and ',' all separate fields, and empty fields vanish: "{text,a,b}" gives [text,
    	// a, b]. A line made only of separators gives an empty array.
    	StringTokenizer st = new StringTokenizer(line,"{},"); //$NON-NLS-1$
    	String[] result = new String[st.countTokens()];
    	
    	for (int i = 0;i<result.length;i++)
    	{
    		result[i] = st.nextToken();
    	}
    	
    	return result;
    }
    
    /*
     * Find the string at field position of a line of text
     */
    public String fieldAt (String line, int fieldnr)
    {
    	// Splits the same way as splitFields. A fieldnr past the last field returns "".
    	// fieldAt("{maxitems,5,,,}", 1) is "5".
    	StringTokenizer st = new StringTokenizer(line,"{},"); //$NON-NLS-1$
    	int pos = 0;
    	
    	while (st.hasMoreTokens())
    	{
    		if (pos == fieldnr) return st.nextToken();
    		else st.nextToken();
    		
    		pos++;
    	}
    	
    	return ""; //$NON-NLS-1$
    }
    
    /*
     * List the names of the treesubtype entries of a tree
     */
    public String[] listSubtypes(String treeName)
    {
    	// Returns, in file order, the captions of the treesubtype items whose tree name matches
    	// ignoring case. The array is empty when none match.
    	Vector fileItems = (Vector) itemsByType.get("treesubtype"); //$NON-NLS-1$
    	Vector foundItems = new Vector();
    	if (fileItems != null)
    	{
    		for (int i = 0;i<fileItems.size();i++)
    		{
    			EditorItem ei = (EditorItem) fileItems.elementAt(i);
    			if (ei.treeName.equalsIgnoreCase(treeName))
    			{
    				foundItems.addElement(ei.name);
    			}
    		}
    	}
    	
    	String[] result = new String[foundItems.size()];
    	for (int i = 0;i<result.length;i++)
    	{
    		result[i] = (String) foundItems.elementAt(i);
    	}
    	
    	return result;
    }
    
    /*
     * Insert a line of code after the line the caret is at
     */
    public String insertLine (String newLine)
    {
    	// Inserts after the caret's line, counting non-empty lines, or appends when the caret is
    	// past them. The caret ends at the start of the new line, so successive calls stack lines
    	// in call order. Text "a\r\nb" with the caret on line 0 becomes "a\r\nNEW\r\nb\r\n" with
    	// the caret at 3.
    	dirty = true;
    	int linenr = caretLine();
    	int i = 0;
    	problemCode = textEditor.getText();
    	String newText = ""; //$NON-NLS-1$
    	StringTokenizer st = new StringTokenizer(problemCode,"\r\n"); //$NON-NLS-1$
    	int pos = 0;
    	boolean inserted = false;
    	
    	while (st.hasMoreTokens())
    	{
    		String line = st.nextToken();
    		newText = newText+line+"\r\n"; //$NON-NLS-1$
    		
    		if (i == linenr)
    		{
    			pos = newText.length();
    			newText = newText+newLine+"\r\n"; //$NON-NLS-1$
    			inserted = true;
    		}
    		
    		i++;
    	}
    	
    	if (inserted == false)
    	{
    		pos = newText.length();
    		newText = newText+newLine+"\r\n"; //$NON-NLS-1$
    	}
    	
        problemCode = newText;
        rebuildModel();
        textEditor.setText(newText);
        textEditor.setSelection(pos,pos);
        
        return newLine;
    }
    
    /*
     * Insert a new line after the line equal to oldLine, or at the end
     * if there is no such line
     */
    public void insertLineAfter (String oldLine, String newLine)
    {
    	// Works on lines from the last rebuild, not on the widget, and inserts after every line
    	// equal to oldLine.
    	String newText = ""; //$NON-NLS-1$
    	boolean added = false;
    	dirty = true;
    	
    	for (int i = 0;i<lines.size();i++)
    	{
    		String line = (String) lines.elementAt(i);
    		newText = newText+line+"\r\n"; //$NON-NLS-1$
    		
    		if (line.equals(oldLine))
    		{
    			newText = newText+newLine+"\r\n"; //$NON-NLS-1$
    			added = true;
    		}
    	}
    	
    	if (added == false)
			newText = newText+newLine+"\r\n"; //$NON-NLS-1$
    	
        problemCode = newText;
        rebuildModel();
        textEditor.setText(problemCode);
    }
    
	/*
	 * Delete the treesubtype lines of the given tree that have the
	 * given caption
	 */
    public void deleteSubtype (String treeName, String caption)
    {
		// Tree and caption match ignoring case, and every match is removed. Lines with fewer than
		// five fields are always kept.
		String newCode = ""; //$NON-NLS-1$
		dirty = true;
		
		for (int i = 0;i<lines.size();i++)
		{
			String line = (String) lines.elementAt(i);
			if (line.toLowerCase().startsWith("{treesubtype"))  //$NON-NLS-1$
			{
				String[] fields = splitFields(line);
				if (fields.length > 4 && fields[1].equalsIgnoreCase(treeName) && fields[3].equalsIgnoreCase(caption)) ;
				else
				{
					newCode = newCode+line+"\r\n";  //$NON-NLS-1$
				}
			}
			else newCode = newCode+line+"\r\n";  //$NON-NLS-1$
		}
		
		problemCode = newCode;
		rebuildModel();
		textEditor.setText(problemCode);
    }
    
    public void editSubtype(String treeName, String caption)
    {
		// Opens a ParameterLineDialog for each matching treesubtype line; the text itself is not
		// changed here.
		dirty = true;
        
		for (int i = 0;i<lines.size();i++)
		{
			String line = (String) lines.elementAt(i);
			if (line.toLowerCase().startsWith("{treesubtype"))  //$NON-NLS-1$
			{
				String[] fields = splitFields(line);
				if (fields.length > 4 && fields[1].equalsIgnoreCase(treeName) && fields[3].equalsIgnoreCase(caption))
				{
                    ParameterLineDialog pl = new ParameterLineDialog(shell);
                    pl.openLine(line,this.mode,sectionsString,"",self); //$NON-NLS-1$
                    editors.addElement(pl);
				}
			}
		}
    }
    
	/*
	 * Rename a symbol, by replacing the line of code defining the
	 * variable with a new line as defined in the second parameter.
	 */
    public void replaceLine (String old, String newLine)
    {
		// Every line equal to old is replaced; with no match, newLine is appended.
		String newText = ""; //$NON-NLS-1$
		boolean inserted = false;
		dirty = true;
		
		for (int i = 0;i<lines.size();i++)
		{
			String existing = (String) lines.elementAt(i);
			if (existing.equals(old))
			{
				newText = newText+newLine+"\r\n"; //$NON-NLS-1$
				inserted = true;
			}
			else newText = newText+existing+"\r\n"; //$NON-NLS-1$
		}
		
		if (inserted == false)
			newText = newText+newLine+"\r\n"; //$NON-NLS-1$
        
        problemCode = newText;
        rebuildModel();
        textEditor.setText(problemCode);
    }
    
    public String[] getEntries(String typeString, int parameterType)
    {
		// typeString is a comma list matched as whole tokens. "text,texts" becomes ",text,texts,",
		// so ",text," matches and ",tex," does not. A null typeString returns every name, and
		// parameterType -1 accepts any code. Order follows Hashtable enumeration, not the file.
		Enumeration keys = itemsByType.keys();
		if (typeString != null) typeString = ","+typeString+","; //$NON-NLS-1$ //$NON-NLS-2$
		Vector result = new Vector();
		
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			Vector entries = (Vector) itemsByType.get(key);
			
			for (int i = 0;i<entries.size();i++)
			{
				EditorItem item = (EditorItem) entries.elementAt(i);
				if (typeString != null)
				{
					if (typeString.indexOf(","+item.type+",") > -1) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					{
						if (parameterType > -1)
						{
							if (item.code == parameterType) result.addElement(item.name);
						}
						else result.addElement(item.name);
					}
				}
				else result.addElement(item.name);
			}
		}
		
		String[] names = new String[result.size()];
		for (int i = 0;i<names.length;i++)
		{
			names[i] = (String) result.elementAt(i);
		}
		
		return names;
    }
	
	/*
	 * Read the default value of a line of code, assuming that the
	 * line is a complete VCS command string
	 */
    public String getDefaultValue (String line)
    {
    	// The field holding the value is 5 for constant, 7 for file, files and book, 8 for
    	// selection and treesubtype, and 6 otherwise. "{constant,cutfontsize,yes,0,1,22;-}" yields
    	// "22;-". Shorter lines yield "", never null. Type names compare case-sensitively here.
    	String[] fields = splitFields(line);
    	String result = ""; //$NON-NLS-1$
    	
    	if (fields.length > 5)
    	{
    		String key = fields[0];
    		
    		if (key.equals("constant")) result = fields[5]; //$NON-NLS-1$
			else if (key.startsWith("file") || key.equals("book")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				if (fields.length > 7) result = fields[7];
			}
			else if (key.equals("selection") || key.equals("treesubtype")) //$NON-NLS-1$ //$NON-NLS-2$
    		{
    			if (fields.length > 8) result = fields[8];
    		}
    		else if (fields.length > 6)
    		{
    			result = fields[6];
    		}
    	}
    	
    	return result;
    }
    
	/*
	 * Replace the original names with the newly defined names of the
	 * same placeholder, in the same order as the respective original name
	 */
    public String replaceNames (String line, String[] oldNames, String[] newNames)
    {
    	// Only placeholders naming an entry of oldNames change, to the newNames entry at the same
    	// index, so newNames must be at least as long. With oldNames [mytext, item] and newNames
    	// [mytext, item1], "<P>{item}</P>" becomes "<P>{item1}</P>".
    	int i = line.indexOf("{"); //$NON-NLS-1$
    	while (i>-1)
    	{
    		int j = line.indexOf("}",i); //$NON-NLS-1$
    		if (j > -1)
    		{
    			String variable = line.substring(i+1,j);
    			
    			for (int k = 0;k<oldNames.length;k++)
    			{
    				if (oldNames[k].equals(variable) && oldNames[k].equals(newNames[k]) == false)
    				{
    					line = line.substring(0,i)+"{"+newNames[k]+"}"+line.substring(j+1);  //$NON-NLS-1$ //$NON-NLS-2$
    				}
    			}
    		}
    		
    		i = line.indexOf("{",i+1); //$NON-NLS-1$
    	}
    	
    	return line;
    }
    
	/*
	 * Create new template lines, with placeholder names replaced automatically
	 */
    public String[] makeItemStrings (String[] lines, String group, String isLeader)
    {
    	// Each template must start with '{' and end with '}'; these are stripped and then
    	// restored. Every "{placeholder}" takes uniqueName's result, or group and isLeader for
    	// _group and _isleader. The search restarts at the start of the line, so every '{' needs a
    	// '}' and no value may contain '{'.
    	dirty = true;
    	String[] result = (String[]) lines.clone();
    	String[] newNames = new String[result.length];
		Hashtable nameMaps = new Hashtable();
		
    	for (int i = 0;i<result.length;i++)
    	{
    		result[i] = result[i].substring(1);
    		result[i] = result[i].substring(0,result[i].length()-1);
    		
    		int j = result[i].indexOf("{"); //$NON-NLS-1$
			while (j>-1)
			{
    			String value = null;
    			int k = result[i].indexOf("}",j); //$NON-NLS-1$
    			if (k > -1)
    			{
    				String placeHolder = result[i].substring(j+1,k);
    			
    				value = uniqueName(placeHolder);
					if (placeHolder.equalsIgnoreCase("_group")) value = group; //$NON-NLS-1$
					if (placeHolder.equalsIgnoreCase("_isleader")) value = isLeader; //$NON-NLS-1$
					
					// Names chosen in the first template are reused for the same placeholder in
					// later ones. If "font" is taken, "{text,{font},x}" then "{file,{font},y}"
					// both get font1.
					if (i == 0) nameMaps.put(placeHolder,value);
					else
					{
						if (nameMaps.get(placeHolder) != null) value = (String) nameMaps.get(placeHolder);
					}
					
					result[i] = result[i].substring(0,j)+value+result[i].substring(k+1);
    			}
				j = result[i].indexOf("{"); //$NON-NLS-1$
			}
    		newNames[i] = "{"+result[i]+"}"; //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    	return newNames;
    }
    
    public String uniqueName (String proposedName)
    {
    	// With "image" and "image1" taken, "image" yields "image2". Only names from the last
    	// rebuild count.
    	if (namesUsed.get(proposedName) == null) return proposedName;
    	int i = 1;
    	while (namesUsed.get(proposedName+i) != null) i++;
    	return proposedName+i;
    }
    
    /*
     * Return the help text for an item type in the given editor mode
     */
	public static String getHelpText(int editorMode, int type) {
		// Unknown types fall back to a general text per mode; modes other than file and template
		// get "".
		if (editorMode == MODE_FILE) {
			switch (type) {
			case 1:
				return Messages.getString("VCSFileEditorComponent.228"); //$NON-NLS-1$
			case 2:
				return Messages.getString("VCSFileEditorComponent.229"); //$NON-NLS-1$
			case 3:
				return Messages.getString("VCSFileEditorComponent.230"); //$NON-NLS-1$
			case 4:
				return Messages.getString("VCSFileEditorComponent.231"); //$NON-NLS-1$
			case 5:
				return Messages.getString("VCSFileEditorComponent.232"); //$NON-NLS-1$
			case 6:
				return Messages.getString("VCSFileEditorComponent.233"); //$NON-NLS-1$
			case 7:
				return Messages.getString("VCSFileEditorComponent.234"); //$NON-NLS-1$
			case 8:
				return Messages.getString("VCSFileEditorComponent.235"); //$NON-NLS-1$
			case 10:
				return Messages.getString("VCSFileEditorComponent.236"); //$NON-NLS-1$
			case 11:
				return Messages.getString("VCSFileEditorComponent.237"); //$NON-NLS-1$
			case 12:
				return Messages.getString("VCSFileEditorComponent.238"); //$NON-NLS-1$
			case 13:
				return Messages.getString("VCSFileEditorComponent.239"); //$NON-NLS-1$
			case 14:
				return Messages.getString("VCSFileEditorComponent.240"); //$NON-NLS-1$
			case 15:
				return Messages.getString("VCSFileEditorComponent.241"); //$NON-NLS-1$
			case 16:
				return Messages.getString("VCSFileEditorComponent.242"); //$NON-NLS-1$
			case 17:
				return Messages.getString("VCSFileEditorComponent.243"); //$NON-NLS-1$
			case 18:
				return Messages.getString("VCSFileEditorComponent.244"); //$NON-NLS-1$
			case 20:
				return Messages.getString("VCSFileEditorComponent.245"); //$NON-NLS-1$
			case 21:
				return Messages.getString("VCSFileEditorComponent.246"); //$NON-NLS-1$
			case 23:
				return Messages.getString("VCSFileEditorComponent.247"); //$NON-NLS-1$
			case 24:
				return Messages.getString("VCSFileEditorComponent.248"); //$NON-NLS-1$
			default:
				return Messages.getString("VCSFileEditorComponent.249"); //$NON-NLS-1$
			}
		}

		if (editorMode == MODE_TEMPLATE) {
			switch (type) {
			case 1:
				return Messages.getString("VCSFileEditorComponent.250"); //$NON-NLS-1$
			case 2:
				return Messages.getString("VCSFileEditorComponent.251"); //$NON-NLS-1$
			case 3:
				return Messages.getString("VCSFileEditorComponent.252"); //$NON-NLS-1$
			case 4:
				return Messages.getString("VCSFileEditorComponent.270"); //$NON-NLS-1$
			case 5:
				return Messages.getString("VCSFileEditorComponent.253"); //$NON-NLS-1$
			default:
				return Messages.getString("VCSFileEditorComponent.254"); //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}
    
    public static String getTypeLabel (String type)
    {
    	// Matches case-insensitively. tree and treesubtype share a label, unknown types get a
    	// generic one, and type must not be null.
    	type = type.toLowerCase();
    	if (type.equals("constant")) return Messages.getString("VCSFileEditorComponent.257"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("color")) return Messages.getString("VCSFileEditorComponent.259"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("text")) return Messages.getString("VCSFileEditorComponent.261"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("integer")) return Messages.getString("VCSFileEditorComponent.263"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("double")) return Messages.getString("VCSFileEditorComponent.265"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("file")) return Messages.getString("VCSFileEditorComponent.267"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("condition")) return Messages.getString("VCSFileEditorComponent.269"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("selection")) return Messages.getString("VCSFileEditorComponent.271"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("texts")) return Messages.getString("VCSFileEditorComponent.273"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("colors")) return Messages.getString("VCSFileEditorComponent.275"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("files")) return Messages.getString("VCSFileEditorComponent.277"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("tree") || type.equals("treesubtype")) return Messages.getString("VCSFileEditorComponent.280"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (type.equals("book")) return Messages.getString("VCSFileEditorComponent.282"); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	return Messages.getString("VCSFileEditorComponent.283"); //$NON-NLS-1$
    }
    
	/*
	 * Return the given name, or a numbered variant of it if a
	 * treesubtype entry already uses it
	 */
    public String uniqueSubtypeName(String newName)
    {
    	// Checks only treesubtype names, case-sensitively. With "Item" and "Item1" taken, "Item"
    	// yields "Item2".
    	if (itemsByType.get("treesubtype") != null)  //$NON-NLS-1$
        {
            Vector items = (Vector) itemsByType.get("treesubtype");  //$NON-NLS-1$
            Hashtable usedNames = new Hashtable();
            for (int i = 0;i<items.size();i++)
            {
                EditorItem item = (EditorItem) items.elementAt(i);
                usedNames.put(item.name,""); //$NON-NLS-1$
            }
            
            if (usedNames.get(newName) != null)
            {
            	int i = 1;
            	while (usedNames.get(newName+i) != null) i++;
            	return newName+i;
            }
        }
		return newName;
    }
	
	/*
	 * Pass a changed name and caption to all open parameter line editors
	 */
    public void renameInEditors (String oldName, String newName, String caption)
    {
		dirty = true;
        
		// Closed dialogs are dropped during the loop; i-- re-checks the element that moved into
		// the freed slot.
		for (int i = 0;i<editors.size();i++)
		{
			ParameterLineDialog editor = (ParameterLineDialog) editors.elementAt(i);
			
			if (editor.shell.isDisposed())
			{
				editors.remove(editor);
				i--;
			}
			else editor.replaceValue(oldName,newName,caption);
		}
    }
	
	/*
	 * Attach an editor to the list of open editors
	 */
    public void attachEditor(ParameterLineDialog editor)
    {
    	editors.addElement(editor);
    }
    
	/*
	 * Select the checkboxes of the properties dialog that match a max items,
	 * structure file, cut font or Flash6 output line
	 */
    public void syncCheckboxes (String line)
    { 
		// Only selects; clearing is left to propertiesDialog.reset at the start of rebuildModel. Tags
		// compare case-sensitively.
		String tag = fieldAt(line,0);
		if (tag.equals("maxitems")) //$NON-NLS-1$
		{
			propertiesDialog.maxItemsButton.setSelection(true);
			propertiesDialog.maxItemsText.setText(fieldAt(line,1));
		}
        if (tag.equals("constant")) //$NON-NLS-1$
        {
            String options = getDefaultValue(line);
            if (options != null && options.length()>0)
            {
                StringTokenizer st = new StringTokenizer(options,";"); //$NON-NLS-1$
                String key = st.nextToken();
					if (mode == MODE_FILE)
					{
						int index = mmutil.getInteger(key);
						if (index == 19) propertiesDialog.structureFileButton.setSelection(true);
						if (index == 22) propertiesDialog.cutFontButton.setSelection(true);
						if (index == 25) propertiesDialog.flash6Button.setSelection(true);
					}
            }
        }
    }
	
    /*
     * Add or remove the line of a property flag in the code
     */
    public void setFlag (String name, boolean selected)
    {
		// Only lines and problemCode change here; the widget and the indexes keep their old
		// content until refresh rebuilds them. name is one of maxitems, structurefile, cutfont or
		// flash6. With several matching lines, only the last is found and removed. A missing line
		// is appended at the end when selected, e.g. "{maxitems,5,,,}"; an existing maxitems line
		// takes the key of the dialog when selected is true.
		dirty = true;
		int flagNr = -1;
        
        for (int i = 0;i<lines.size();i++)
        {
        	String line = (String) lines.elementAt(i);
        	
            String tag = fieldAt(line,0);
         	if (tag.equals("maxitems") && name.equals(tag)) flagNr = i; //$NON-NLS-1$
            if (tag.equals("constant")) //$NON-NLS-1$
            {
                String options = getDefaultValue(line);
                if (options != null && options.length()>0)
                {
                    StringTokenizer st = new StringTokenizer(options,";"); //$NON-NLS-1$
                    String key = st.nextToken();
					if (mode == MODE_FILE)
					{
						int index = mmutil.getInteger(key);
						if (index == 19 && name.equals("structurefile")) flagNr = i; //$NON-NLS-1$
						if (index == 22 && name.equals("cutfont")) flagNr = i; //$NON-NLS-1$
						if (index == 25 && name.equals("flash6")) flagNr = i; //$NON-NLS-1$
					}
                }
            }
        }
        
        if (flagNr > -1)
        {
            if (selected == false)
            {
                lines.removeElementAt(flagNr);
            }
            else if (name.equals("maxitems")) lines.setElementAt("{maxitems,"+propertiesDialog.maxItemsText.getText()+",,,}",flagNr); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        else
        {
            if (selected == true)
            {
				if (name.equals("maxitems")) lines.addElement("{maxitems,"+propertiesDialog.maxItemsText.getText()+",,,}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                if (name.equals("cutfont")) lines.addElement("{constant,cutfontsize,yes,0,1,22;-}"); //$NON-NLS-1$ //$NON-NLS-2$
                if (name.equals("flash6")) lines.addElement("{constant,flash6output,yes,0,1,25;-}"); //$NON-NLS-1$ //$NON-NLS-2$
				if (name.equals("structurefile")) lines.addElement("{constant,structurefile,yes,0,1,19;-}"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        
		this.problemCode = ""; //$NON-NLS-1$
		for (int i = 0;i<lines.size();i++)
		{
			problemCode = problemCode+(String) lines.elementAt(i)+"\r\n"; //$NON-NLS-1$
		}
    }
    
    public void refresh ()
    {
		// Pushes problemCode into the model and the widget. setText triggers a second rebuild
		// through the modify listener.
		dirty = true;
		rebuildModel();
    	textEditor.setText(problemCode);
    }
    
    /*
     * This method is used to set the control that should be active for
     * editing scripts
     */
    public void showScriptPanel(Control control, int index)
    {
    	scriptPanel.setBrowseMode(index);
    	scriptPanel.setControl(control);
    	scriptPanel.setActive(true);
	}
    
    public void setSections (String[] sections)
    {
    	// Writes the list as one line, e.g. [a, b] as "{sections,a;b}", replacing every sections
    	// line or appending one. An empty array writes "{sections,}", which rebuildModel reports
    	// as malformed because it splits to one field.
    	dirty = true;
    	String newCode = ""; //$NON-NLS-1$
    	String newLine = "{sections,"; //$NON-NLS-1$
		sectionsString = ""; //$NON-NLS-1$
    	for (int i = 0;i<sections.length;i++)
    	{
    		if (i==0) {
            newLine = newLine+sections[i];
						sectionsString = sectionsString+sections[i];
						}
    		else {
						newLine = newLine+";"+sections[i];  //$NON-NLS-1$
						sectionsString = sectionsString+";"+sections[i];
					}
    	}
    	newLine = newLine+"}"; //$NON-NLS-1$
    	
    	boolean added = false;
    	for (int i = 0;i<lines.size();i++)
    	{
    		String line = (String) lines.elementAt(i);
    		
    		if (line.toLowerCase().startsWith("{sections,")) //$NON-NLS-1$
    		{
    			newCode = newCode+newLine+"\r\n"; //$NON-NLS-1$
    			added = true;
    		}
    		else newCode = newCode+line+"\r\n"; //$NON-NLS-1$
    	}
    	
    	if (added == false) newCode = newCode+newLine+"\r\n"; //$NON-NLS-1$
    	
    	problemCode = newCode;
    	rebuildModel();
    	textEditor.setText(problemCode);
		// Keeps the caller's array itself, after the rebuilds have already filled sections from
		// the text.
		this.sections = sections;
    }
    
    public void save ()
    {
    	// Writes the widget text, not problemCode, to filePath, which loadFile or loadTemplate
    	// must have set. dirty is cleared even when nothing was written.
    	if (dirty) mmutil.saveFile(filePath, textEditor.getText());
		this.dirty = false;
    }
    
    public boolean isDirty ()
    {
    	return dirty;
    }
    
	/*
	 * Return the problem code currently shown in the text editor
	 * component (without changing the data model)
	 */
    public String getEditorText()
    {
    	return textEditor.getText();
    }
	
	/*
	 * Open the JavaScript HTML editor for the value with the given name
	 */
    public void openHtmlEditor(String name, String[] list)
    {
		// Opens the dialog on the value currently stored under name.
		Object o = valueStore.getValue(name);
		JavaScriptHTMLEditorDialog htmlPanel = new JavaScriptHTMLEditorDialog(shell,this,name,o,list);
		htmlPanel.setVisible(true);
    }
    
    public void setValue(String name, Object obj)
    {
		valueStore.setValue(name,obj);
    }
    
	/*
	 * Store a text value under the given name
	 */
	public void setText(String name, String value) {
		valueStore.setText(name,value);
	}
	
	/**
	 * Package-level accessors used by the listener classes and HoverTextThread.
	 */
	static Text getTextWidget(VcsFileEditor editor) {
		return editor.textEditor;
	}
	
	static void setProblemCodeOf(VcsFileEditor editor, String text) {
		editor.problemCode = text;
	}
	
	static boolean isLoaded(VcsFileEditor editor) {
		return editor.loaded;
	}
	
	static void setDirtyOf(VcsFileEditor editor, boolean dirty) {
		editor.dirty = dirty;
	}
	
	static void setLoadedOf(VcsFileEditor editor, boolean loaded) {
		editor.loaded = loaded;
	}
	
	static VCSFilePropertiesDialog getPropertiesDialog(VcsFileEditor editor) {
		return editor.propertiesDialog;
	}
	
	static VCSFileSectionEditorDialog getSectionsDialog(VcsFileEditor editor) {
		return editor.sectionsDialog;
	}
	
	static String[] getSectionsOf(VcsFileEditor editor) {
		return editor.sections;
	}
	
	static Hashtable getGroupsMapOf(VcsFileEditor editor) {
		return editor.groupsMap;
	}
	
	static Shell getShellOf(VcsFileEditor editor) {
		return editor.shell;
	}
	
	static Vector getEditorsOf(VcsFileEditor editor) {
		return editor.editors;
	}
	
	static String getSectionsStringOf(VcsFileEditor editor) {
		return editor.sectionsString;
	}
	
	static VcsFileEditor getSelfOf(VcsFileEditor editor) {
		return editor.self;
	}
	
	static int getCountdownOf(VcsFileEditor editor) {
		return editor.countdown;
	}
	
	static boolean isHoverCancelled(VcsFileEditor editor) {
		return editor.hoverCancelled;
	}
	
	static void setCountdownOf(VcsFileEditor editor, int countdown) {
		editor.countdown = countdown;
	}
	
	static String getHoverKeyOf(VcsFileEditor editor) {
		return editor.hoverKey;
	}
	
	static String getHoverTextOf(VcsFileEditor editor) {
		return editor.hoverText;
	}
	
	static void setHoverCancelledOf(VcsFileEditor editor, boolean cancelled) {
		editor.hoverCancelled = cancelled;
	}
    
}
