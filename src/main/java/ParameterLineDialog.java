import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import bralania.mmutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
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
 * Facilitates editing parameter representations.
 */
public class ParameterLineDialog
{
	/**
	 * Dialog modes: flags mode picks definitions from subtypeDefs, variables mode from
	 * variableDefs, and other mode shows only the common fields.
	 */
	public static int MODE_FLAGS = 0;
	public static int MODE_VARIABLES = 1;
	public static int MODE_OTHER = 2;
	public Shell shell = null;
	private Combo typeCombo = null;
	private Combo modeCombo = null;
	private Combo subtypeCombo = null;
	private Composite paramsComposite = null;
	private Composite extraComposite = null;
	private EditorActions editor = null;
	/**
	 * values holds the last known text per row id and outlives control disposal. controls maps row
	 * ids to widgets, including disposed ones.
	 */
	private Hashtable values = new Hashtable();
	private Hashtable controls = new Hashtable();
	private Hashtable paramNames = new Hashtable();
	private String sectionNames = null;
	private String fieldTags = null;
	private int mode = MODE_FLAGS; // MODE_FLAGS,MODE_VARIABLES,MODE_OTHER
	private GridData groupLayout = null;
	private GridData extraLayout = null;
	/**
	 * TYPES order is the order of the type combo.
	 */
	private static String[] TYPES = { "text", "color", "file", "condition", "selection", "texts", "files", "constant",
			"tree", "treesubtype", "book", "integer", "double", "colors" };
	/**
	 * widgets holds the common rows, listWidgets the extra rows and the variable list row; the two
	 * are disposed at different times.
	 */
	private Vector widgets = new Vector();
	private Vector listWidgets = new Vector();
	private Shell parentShell = null;
	private Vector subtypeDefs = new Vector(); // Vector of subtypeDefs.
	private Vector variableDefs = new Vector();
	private String[] tokens = null;
	private String typeName;
	private String name;
	private String description;
	private String section;
	private String fieldTag;
	private ParameterDefinition selectedDef = null;
	private String originalLine = null;
	private Label subtypeLabel;
	private int dialogWidth = 0;
	private Browser browser = null;
	private String htmlHeader = "";
	private String htmlDetail = "";
	private int rowHeight = 28;
	private List subtypeList = null;
	private List itemList;
	
	/**
	 * Builds the fixed frame. The left column holds the type, mode and subtype combos with the
	 * parameter and extra areas, the help browser is on the right, and OK and Cancel sit below.
	 * Rows are added later by buildForm and the refresh calls.
	 */
	public ParameterLineDialog(Shell parent)
	{
		this.parentShell = parent;
		this.shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		this.shell.setText(Messages.getString("VCSLineEditorDialog.16")); //$NON-NLS-1$
		this.shell.addShellListener(new ShellCloseHandler());
		dialogWidth = 600;
		// Launch mode uses a wider dialog, taller rows and a larger combo font.
		if (AppUtils.currentMode == AppUtils.modeLaunch)
		{
			dialogWidth = 800;
			rowHeight = 32;
		}
		this.shell.setSize(dialogWidth, 740);
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		shell.setLayout(gridLayout2);
		GridData gridData = new GridData(SWT.NONE);
		// The side column is the dialog width less 200 for the browser; rows built later use
		// dialogWidth - 205 to fit inside it, for example 395 pixels at width 600.
		gridData.widthHint = dialogWidth - 200;
		Composite sideComposite = new Composite(shell, SWT.NONE);
		sideComposite.setLayoutData(gridData);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		sideComposite.setLayout(gridLayout1);
		GridData gridData1 = new GridData(SWT.NONE);
		gridData1.heightHint = rowHeight - 2;
		Label label = new Label(sideComposite, SWT.NONE);
		label.setText(Messages.getString("VCSLineEditorDialog.17")); //$NON-NLS-1$
		label.setLayoutData(gridData1);
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		gridData2.heightHint = rowHeight - 2;
		typeCombo = new Combo(sideComposite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		typeCombo.setLayoutData(gridData2);
		typeCombo.addSelectionListener(new TypeSelectListener());
		if (AppUtils.currentMode == AppUtils.modeLaunch)
		{
			typeCombo.setFont(AppUtils.maker.largeFont);
		}
		groupLayout = new GridData(GridData.FILL_HORIZONTAL);
		// Starting height only; buildForm sets it from the row count.
		groupLayout.heightHint = 50;
		groupLayout.horizontalSpan = 2;
		paramsComposite = new Composite(sideComposite, SWT.NONE);
		paramsComposite.setLayoutData(groupLayout);
		GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL);
		gridData3.heightHint = rowHeight - 2;
		Label label1 = new Label(sideComposite, SWT.NONE);
		label1.setText(Messages.getString("VCSLineEditorDialog.18")); //$NON-NLS-1$
		label1.setLayoutData(gridData3);
		GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
		gridData4.heightHint = rowHeight - 2;
		modeCombo = new Combo(sideComposite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		modeCombo.setLayoutData(gridData4);
		if (AppUtils.currentMode == AppUtils.modeLaunch)
		{
			modeCombo.setFont(AppUtils.maker.largeFont);
		}
		modeCombo.addSelectionListener(new ModeSelectListener());
		GridData gridData11 = new GridData(SWT.NONE);
		gridData11.heightHint = rowHeight;
		gridData11.widthHint = 100;
		subtypeLabel = new Label(sideComposite, SWT.NONE);
		subtypeLabel.setText(Messages.getString("VCSLineEditorDialog.21")); //$NON-NLS-1$
		subtypeLabel.setLayoutData(gridData11);
		GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
		gridData5.heightHint = rowHeight;
		subtypeCombo = new Combo(sideComposite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		subtypeCombo.setLayoutData(gridData5);
		if (AppUtils.currentMode == AppUtils.modeLaunch)
		{
			subtypeCombo.setFont(AppUtils.maker.largeFont);
		}
		subtypeCombo.addSelectionListener(new SubtypeSelectListener());
		// The subtype controls stay hidden until a mode past the first entry is chosen.
		subtypeCombo.setVisible(false);
		subtypeLabel.setVisible(false);
		extraLayout = new GridData(GridData.FILL_HORIZONTAL);
		// The extra area starts collapsed; the refresh calls size it by row count.
		extraLayout.heightHint = 0;
		extraLayout.horizontalSpan = 2;
		extraComposite = new Composite(sideComposite, SWT.NONE);
		extraComposite.setLayoutData(extraLayout);
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 1;
		gridLayout3.marginHeight = 0;
		gridLayout3.marginWidth = 0;
		gridLayout3.verticalSpacing = 0;
		gridLayout3.horizontalSpacing = 0;
		paramsComposite.setLayout(gridLayout3);
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 1;
		gridLayout4.marginHeight = 0;
		gridLayout4.marginWidth = 0;
		gridLayout4.verticalSpacing = 0;
		gridLayout4.horizontalSpacing = 0;
		extraComposite.setLayout(gridLayout4);
		GridData gridData6 = new GridData(GridData.FILL_BOTH);
		// The browser takes the second grid column and the remaining space.
		browser = new Browser(shell, SWT.BORDER);
		browser.setLayoutData(gridData6);
		browser.setText(Messages.getString("VCSLineEditorDialog.24")); //$NON-NLS-1$
		GridData gridData7 = new GridData(GridData.FILL_HORIZONTAL);
		gridData7.heightHint = rowHeight;
		gridData7.horizontalSpan = 2;
		Composite ButtonRow = new Composite(shell, SWT.NONE);
		ButtonRow.setLayoutData(gridData7);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 40;
		ButtonRow.setLayout(gridLayout);
		GridData gridData9 = new GridData(GridData.FILL_BOTH);
		gridData9.horizontalIndent = 40;
		Button OkButton = new Button(ButtonRow, SWT.BORDER);
		OkButton.setLayoutData(gridData9);
		OkButton.setText(Messages.getString("VCSLineEditorDialog.25")); //$NON-NLS-1$
		OkButton.addSelectionListener(new OkListener());
		GridData gridData10 = new GridData(GridData.FILL_BOTH);
		Button CancelButton = new Button(ButtonRow, SWT.BORDER);
		CancelButton.setLayoutData(gridData10);
		CancelButton.setText(Messages.getString("VCSLineEditorDialog.26")); //$NON-NLS-1$
		CancelButton.addSelectionListener(new CancelListener());
		shell.layout();
	}
	
	/**
	 * Opens a parameter dialog for a single line in a file.
	 * 
	 * @param line the parameter specification
	 * @param mode the mode for editing
	 * @param sectionNames the list of sections in the owning file
	 * @param fieldTags the list of field names in the owning file
	 * @param editor the editor object managing the owning file
	 */
	public boolean openLine(String line, int mode, String sectionNames, String fieldTags, EditorActions editor)
	{
		try
		{
			// Kept unparsed so OK can replace exactly this entry in the editor.
			this.originalLine = line;
			this.editor = editor;
			this.fieldTags = fieldTags;
			this.sectionNames = sectionNames;
			this.mode = mode;
			if (line == null)
			{
				return false;
			}
			line = line.trim();
			// The surrounding braces are optional.
			if (line.startsWith("{")) //$NON-NLS-1$
			{
				line = line.substring(1);
			}
			if (line.endsWith("}")) //$NON-NLS-1$
			{
				line = line.substring(0, line.length() - 1);
			}
			// Fields are comma separated, and StringTokenizer skips empty fields, so ",," counts
			// as one separator. Type, name, section and field tag are required; with fewer than
			// four fields the dialog is not shown.
			StringTokenizer st = new StringTokenizer(line, ","); //$NON-NLS-1$
			if (st.countTokens() < 4)
			{
				return false;
			}
			// Definitions are rebuilt before the refresh calls below index into them.
			this.buildDefinitions();
			// Lowercased because later type checks use exact equals against lowercase names.
			this.typeName = st.nextToken().toLowerCase();
			this.name = st.nextToken();
			this.section = st.nextToken();
			this.fieldTag = st.nextToken();
			this.description = ""; //$NON-NLS-1$
			if (st.hasMoreTokens())
			{
				this.description = st.nextToken();
			}
			// Everything after the description is kept raw in tokens, laid out per type as in
			// buildLineText.
			if (st.hasMoreTokens())
			{
				tokens = new String[st.countTokens()];
				int i = 0;
				while (st.hasMoreTokens())
				{
					tokens[i] = st.nextToken();
					i++;
				}
			}
			// The mode combo is filled without a selection; the refresh calls rely on that -1 to
			// read mode and subtype from tokens.
			if (mode == MODE_FLAGS)
			{
				this.buildForm(typeName, name, section, fieldTag, description, tokens);
				modeCombo.removeAll();
				modeCombo.add(Messages.getString("VCSLineEditorDialog.31")); //$NON-NLS-1$
				modeCombo.add(Messages.getString("VCSLineEditorDialog.32")); //$NON-NLS-1$
				modeCombo.add(Messages.getString("VCSLineEditorDialog.33")); //$NON-NLS-1$
				refreshFromTree(-1, typeName);
			}
			if (mode == MODE_VARIABLES)
			{
				this.buildForm(typeName, name, section, fieldTag, description, tokens);
				modeCombo.removeAll();
				modeCombo.add(Messages.getString("VCSLineEditorDialog.34")); //$NON-NLS-1$
				modeCombo.add(Messages.getString("VCSLineEditorDialog.35")); //$NON-NLS-1$
				modeCombo.add(Messages.getString("VCSLineEditorDialog.36")); //$NON-NLS-1$
				refreshFromVariables(-1, typeName);
			}
			if (mode == MODE_OTHER)
			{
				modeCombo.removeAll();
				modeCombo.add(Messages.getString("VCSLineEditorDialog.37")); //$NON-NLS-1$
				// MODE_OTHER has a single mode entry, selected up front, and no subtype refresh.
				modeCombo.select(0);
				this.buildForm(typeName, name, section, fieldTag, description, tokens);
			}
			shell.setVisible(true);
			shell.layout();
		}
		catch (Exception err)
		{
			// The error is reported and logged, but the method still returns true.
			AppUtils.showError(Messages.getString("VCSLineEditorDialog.38"), Messages.getString("VCSLineEditorDialog.39")); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(err.toString());
			err.printStackTrace(System.out);
		}
		return true;
	}
	
	/**
	 * Uses a set of stored values to build a parameter line dialog.
	 * 
	 * @param type the parameter type
	 * @return success flag
	 */
	public boolean openFromValues(String type)
	{
		// Rebuilds the form from values saved by saveValues, for example after a type change;
		// missing entries fall back to message texts. Passing null tokens makes buildForm read the
		// per-type fields from values too.
		String name = (String) this.values.get("parametername"); //$NON-NLS-1$
		String section = (String) this.values.get("section"); //$NON-NLS-1$
		if (section == null)
		{
			section = Messages.getString("VCSLineEditorDialog.0"); //$NON-NLS-1$
		}
		String fieldTag = (String) this.values.get("fieldtag"); //$NON-NLS-1$
		if (fieldTag == null)
		{
			fieldTag = Messages.getString("VCSLineEditorDialog.1"); //$NON-NLS-1$
		}
		String description = (String) this.values.get("description"); //$NON-NLS-1$
		if (description == null)
		{
			description = Messages.getString("VCSLineEditorDialog.1"); //$NON-NLS-1$
		}
		return this.buildForm(type, name, section, fieldTag, description, null);
	}
	
	/**
	 * Builds a dialog containing fields common to any parameter definition.
	 * These include the type combo, name, field name, section, and description.
	 * 
	 * @param type the parameter type
	 * @param name the parameter name
	 * @param section the parameter section
	 * @param fieldTag the parameter field
	 * @param description the parameter description
	 * @param tokens array of extra parameter values
	 * @return success flag
	 */
	public boolean buildForm(String type, String name, String section, String fieldTag, String description,
			String[] tokens)
	{
		// The full type list is restored each time; the refresh calls may narrow it later.
		this.typeCombo.removeAll();
		for (int i = 0; i < TYPES.length; i++)
		{
			this.typeCombo.add(TYPES[i]);
			if (TYPES[i].equalsIgnoreCase(type))
			{
				this.typeCombo.select(i);
			}
		}
		int rows = 0;
		this.addFileRow(this.paramsComposite, "parametername", Messages.getString("VCSLineEditorDialog.45"), name); //$NON-NLS-1$ //$NON-NLS-2$
		rows++;
		// For constants the section argument carries the value, matching the layout in
		// buildLineText.
		if (type.equals("constant")) //$NON-NLS-1$
		{
			this.addTextRow(this.paramsComposite, "parametervalue", Messages.getString("VCSLineEditorDialog.48"), section); //$NON-NLS-1$ //$NON-NLS-2$
			rows++;
		}
		else if (type.equals("treesubtype")) //$NON-NLS-1$
		{
			((Text) this.controls.get("parametername")).setText(fieldTag);
			// The name row shows fieldTag, because the fourth field of a treesubtype line is the
			// parameter name; name holds the main tree variable, shown read-only.
			this.addTextRowEditable(this.paramsComposite, "maintreevariablename", Messages.getString("VCSLineEditorDialog.52"), name, true); //$NON-NLS-1$ //$NON-NLS-2$
			
			this.addComboRow(this.paramsComposite, "command", Messages.getString("VCSLineEditorDialog.54"), section, //$NON-NLS-1$ //$NON-NLS-2$
					"text;file;color;condition;selection", ";"); //$NON-NLS-1$ //$NON-NLS-2$
			String showFieldTag = ""; //$NON-NLS-1$
			String showDescription = "";
			String showIsLeader = "";
			// Null tokens mean the form is rebuilt from saved values, not from the original line.
			if (tokens == null)
			{
				showFieldTag = (String) this.values.get("fieldtag"); //$NON-NLS-1$
				showDescription = (String) this.values.get("description"); //$NON-NLS-1$
				showIsLeader = (String) this.values.get("isleader"); //$NON-NLS-1$
			}
			else
			{
				// The field tag is the description slot; tokens start with the description.
				showFieldTag = description;
				showDescription = tokens[0];
				showIsLeader = tokens[1];
			}
			if (showFieldTag == null)
			{
				showFieldTag = ""; //$NON-NLS-1$
			}
			if (showDescription == null)
			{
				showDescription = ""; //$NON-NLS-1$
			}
			// A tree subtype counts as leader when nothing is stored.
			if (showIsLeader == null)
			{
				showIsLeader = "1"; //$NON-NLS-1$
			}
			this.addTextRow(this.paramsComposite, "fieldtag", Messages.getString("VCSLineEditorDialog.67"), showFieldTag); //$NON-NLS-1$ //$NON-NLS-2$
			this.addTextRow(this.paramsComposite, "description", Messages.getString("VCSLineEditorDialog.69"), //$NON-NLS-1$ //$NON-NLS-2$
					showDescription);
			this.addCheckRow(this.paramsComposite, "isleader", Messages.getString("VCSLineEditorDialog.71"), //$NON-NLS-1$ //$NON-NLS-2$
					showIsLeader);
			rows += 5;
		}
		else
		{
			this.addComboRow(this.paramsComposite, "section", Messages.getString("VCSLineEditorDialog.73"), section, //$NON-NLS-1$ //$NON-NLS-2$
					this.sectionNames, ";"); //$NON-NLS-1$
			this.addTextRow(this.paramsComposite, "fieldtag", Messages.getString("VCSLineEditorDialog.76"), fieldTag); //$NON-NLS-1$ //$NON-NLS-2$
			this.addTextRow(this.paramsComposite, "description", Messages.getString("VCSLineEditorDialog.78"), //$NON-NLS-1$ //$NON-NLS-2$
					description);
			rows += 3;
			if (type.equals("file") || type.equals("files")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				String fileExtensions = ""; //$NON-NLS-1$
				if (tokens == null)
				{
					fileExtensions = (String) this.values.get("fileextensions"); //$NON-NLS-1$
				}
				else
				{
					fileExtensions = tokens[0];
				}
				if (fileExtensions == null)
				{
					fileExtensions = ""; //$NON-NLS-1$
				}
				this.addComboRow(this.paramsComposite, "fileextensions", //$NON-NLS-1$
						Messages.getString("VCSLineEditorDialog.85"), fileExtensions, "gif;jpg;jpeg,swf,js,txt,mp3", //$NON-NLS-1$ //$NON-NLS-2$
						",");
				rows++;
			}
			if (type.equals("selection")) //$NON-NLS-1$
			{
				String showSelectionItems = ""; //$NON-NLS-1$
				String showSelectionType = ""; //$NON-NLS-1$
				if (tokens == null)
				{
					showSelectionItems = (String) this.values.get("selectionitems"); //$NON-NLS-1$
					showSelectionType = (String) this.values.get("selectiontype"); //$NON-NLS-1$
				}
				else
				{
					showSelectionItems = tokens[0];
					showSelectionType = tokens[1];
				}
				if (showSelectionItems == null)
				{
					showSelectionItems = "item0;item1;item2"; //$NON-NLS-1$
				}
				if (showSelectionType == null)
				{
					showSelectionType = "zerobased index"; //$NON-NLS-1$
				}
				// Lines store the selection type as 0 or 1, shown as the first or second choice.
				if (showSelectionType.equals("1")) //$NON-NLS-1$
				{
					showSelectionType = "value of field"; //$NON-NLS-1$
				}
				if (showSelectionType.equals("0")) //$NON-NLS-1$
				{
					showSelectionType = "zerobased index"; //$NON-NLS-1$
				}
				this.addTextRow(this.paramsComposite, "selectionitems", //$NON-NLS-1$
						Messages.getString("VCSLineEditorDialog.98"), showSelectionItems); //$NON-NLS-1$
				this.addComboRow(this.paramsComposite, "selectiontype", Messages.getString("VCSLineEditorDialog.100"), //$NON-NLS-1$ //$NON-NLS-2$
						showSelectionType, "zerobased index,value of field", ",");
				rows += 2;
			}
			if (type.equals("texts") || type.equals("colors") || type.equals("files")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				String group = ""; //$NON-NLS-1$
				String isLeader = ""; //$NON-NLS-1$
				if (tokens == null)
				{
					group = (String) this.values.get("group"); //$NON-NLS-1$
					isLeader = (String) this.values.get("isleader"); //$NON-NLS-1$
				}
				else
				{
					// Group and leader come after the subtype and parameter text in tokens; files
					// lines have one more field, the extensions, in front.
					int leaderIndex = 2;
					if (type.equals("files")) //$NON-NLS-1$
					{
						leaderIndex = 3;
					}
					// Short lines default to group 0 and not leader.
					if (tokens.length > leaderIndex)
					{
						group = tokens[leaderIndex];
					}
					else
					{
						group = "0"; //$NON-NLS-1$
					}
					if (tokens.length > leaderIndex + 1)
					{
						isLeader = tokens[leaderIndex + 1];
					}
					else
					{
						isLeader = "0"; //$NON-NLS-1$
					}
				}
				if (group == null)
				{
					group = "0"; //$NON-NLS-1$
				}
				if (isLeader == null)
				{
					isLeader = "0"; //$NON-NLS-1$
				}
				this.addComboRow(this.paramsComposite, "group", Messages.getString("VCSLineEditorDialog.116"), //$NON-NLS-1$ //$NON-NLS-2$
						group, "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19", ";"); //$NON-NLS-1$
				this.addCheckRow(this.paramsComposite, "isleader", Messages.getString("VCSLineEditorDialog.120"), //$NON-NLS-1$ //$NON-NLS-2$
						isLeader);
				rows += 2;
			}
			if (type.equals("tree")) //$NON-NLS-1$
			{
				String separator = ""; //$NON-NLS-1$
				String treeBase = ""; //$NON-NLS-1$
				if (tokens == null)
				{
					separator = (String) this.values.get("treeseparator"); //$NON-NLS-1$
					treeBase = (String) this.values.get("treebase"); //$NON-NLS-1$
				}
				else
				{
					separator = tokens[0];
					treeBase = tokens[1];
				}
				if (separator == null)
				{
					separator = "-"; //$NON-NLS-1$
				}
				if (treeBase == null)
				{
					treeBase = "0"; //$NON-NLS-1$
				}
				this.addTextRow(this.paramsComposite, "treeseparator", Messages.getString("VCSLineEditorDialog.129"), //$NON-NLS-1$ //$NON-NLS-2$
						separator);
				this.addTextRow(this.paramsComposite, "treebase", Messages.getString("VCSLineEditorDialog.131"), //$NON-NLS-1$ //$NON-NLS-2$
						treeBase);
				this.addSubtypeListRow(this.paramsComposite, Messages.getString("VCSLineEditorDialog.132"), name); //$NON-NLS-1$
				rows += 6;
			}
			if (type.equals("condition")) //$NON-NLS-1$
			{
				String outputType = "0"; //$NON-NLS-1$
				if (tokens == null)
				{
					outputType = (String) this.values.get("outputtype"); //$NON-NLS-1$
				}
				else
				{
					// The output type follows the subtype and parameter text.
					if (tokens.length > 2)
					{
						outputType = tokens[2];
					}
				}
				if (outputType == null)
				{
					outputType = "0"; //$NON-NLS-1$
				}
				// Lines store the output type as 0 or 1, shown as the first or second choice.
				if (outputType.equals("0")) //$NON-NLS-1$
				{
					outputType = "\"0\" or \"1\""; //$NON-NLS-1$
				}
				if (outputType.equals("1")) //$NON-NLS-1$
				{
					outputType = "\"Yes\" or \"No\""; //$NON-NLS-1$
				}
				this.addComboRow(this.paramsComposite, "outputtype", Messages.getString("VCSLineEditorDialog.138"), //$NON-NLS-1$ //$NON-NLS-2$
						outputType, "\"0\" or \"1\",\"Yes\" or \"No\"", ",");
				rows++;
			}
		}
		this.updateDescription(type);
		// For example, 4 rows at rowHeight 28 reserve 120 pixels.
		this.groupLayout.heightHint = (this.rowHeight + 2) * rows;
		this.paramsComposite.layout();
		this.shell.layout();
		this.shell.setBounds(10, 40, this.dialogWidth,
				this.paramsComposite.getSize().y + (this.rowHeight + 2) * 6 + this.extraComposite.getSize().y);
		return true;
	}
	
	/**
	 * Displays/resets a tree subtype form based on its type, selected from the
	 * third combo
	 * 
	 * @param selectedIndex the selected index
	 * @param type the parameter type
	 */
	public void refreshFromTree(int selectedIndex, String type)
	{
		// The subtype combo is filled once; later calls only move its selection. Its indexes are
		// positions in subtypeDefs, not typeIds, and the typeIds skip some numbers.
		if (this.subtypeCombo.getItemCount() <= 0)
		{
			this.subtypeCombo.removeAll();
			for (int j = 0; j < this.subtypeDefs.size(); j++)
			{
				this.subtypeCombo.add(((ParameterDefinition) this.subtypeDefs.elementAt(j)).label);
			}
		}
		else
		{
			if (selectedIndex > -1)
			{
				this.subtypeCombo.select(selectedIndex);
			}
		}
		// The type combo is rebuilt below, so the current type is kept to reselect it if it is
		// still allowed.
		String oldType = this.typeCombo.getText();
		this.typeCombo.removeAll();
		this.selectedDef = null;
		String modeCodeText = ""; //$NON-NLS-1$
		String tokenText = ""; //$NON-NLS-1$
		if (selectedIndex > -1)
		{
			this.selectedDef = (ParameterDefinition) this.subtypeDefs.elementAt(selectedIndex);
		}
		else
		{
			if (this.tokens != null)
			{
				int modeCode = 0;
				// A -1 mode selection means openLine has just filled the combo, so mode and
				// subtype come from the original line's tokens, not from the controls.
				if (this.modeCombo.getSelectionIndex() == -1)
				{
					// tokens start after the description field, and where the subtype code and
					// parameter text sit depends on the type's layout in buildLineText. A constant
					// line carries the code in its description slot and the parameter text in
					// tokens[0]. file, files and book lines have one field before the code,
					// selection and treesubtype two, and other types none.
					if (type.equals("constant")) //$NON-NLS-1$
					{
						modeCodeText = (String) this.values.get("description"); //$NON-NLS-1$
						if (modeCodeText == null)
						{
							modeCodeText = this.description;
						}
						if (this.tokens.length > 0)
						{
							tokenText = this.tokens[0];
						}
					}
					else if (type.startsWith("file") || type.equals("book")) //$NON-NLS-1$ //$NON-NLS-2$
					{
						if (this.tokens.length > 1)
						{
							modeCodeText = this.tokens[1];
						}
						if (this.tokens.length > 2)
						{
							tokenText = this.tokens[2];
						}
					}
					else if (type.equals("selection") || type.equals("treesubtype")) //$NON-NLS-1$ //$NON-NLS-2$
					{
						if (this.tokens.length > 2)
						{
							modeCodeText = this.tokens[2];
						}
						if (this.tokens.length > 3)
						{
							tokenText = this.tokens[3];
						}
					}
					else
					{
						if (this.tokens.length > 0)
						{
							modeCodeText = this.tokens[0];
						}
						if (this.tokens.length > 1)
						{
							tokenText = this.tokens[1];
						}
					}
					// The mode code doubles as the mode combo index.
					modeCode = mmutil.getInteger(modeCodeText);
					this.modeCombo.select(modeCode);
				}
				else
				{
					// After the first load, the subtype code is the mode combo index and the
					// parameter text is rebuilt from the controls, not reparsed.
					modeCode = this.modeCombo.getSelectionIndex();
					modeCodeText = (new StringBuffer()).append(modeCode).toString();
					tokenText = ""; //$NON-NLS-1$
				}
				this.subtypeCombo.setVisible(modeCode > 0);
				this.subtypeLabel.setVisible(modeCode > 0);
				// Parameter text is ';'-separated with the typeId first, for example
				// "11;a;b;XFC;f1;c1". The matching definition's parsed pairs go into values so the
				// rows built below show them.
				if (tokenText.length() > 0)
				{
					// Empty elements, such as an empty flags element, keep their place.
					String paramTokens[] = tokenText.split(";", -1); //$NON-NLS-1$
					int typeCode = mmutil.getInteger(paramTokens[0]);
					for (int j = 0; j < this.subtypeDefs.size(); j++)
					{
						ParameterDefinition def = (ParameterDefinition) this.subtypeDefs.elementAt(j);
						if (def.typeId == typeCode)
						{
							selectedDef = def;
							this.subtypeCombo.select(j);
							Vector parsedPairs = selectedDef.parseValues(paramTokens);
							for (int k = 0; k < parsedPairs.size(); k++)
							{
								String[] keyvalue = (String[]) parsedPairs.elementAt(k);
								this.values.put(keyvalue[0], keyvalue[1]);
							}
						}
					}
				}
			}
		}
		// With a definition selected, only the types it added with addAllowedType are offered.
		for (int i = 0; i < TYPES.length; i++)
		{
			if (selectedDef != null)
			{
				if (selectedDef.allowsType(TYPES[i]))
				{
					this.typeCombo.add(TYPES[i]);
				}
			}
			else
			{
				this.typeCombo.add(TYPES[i]);
			}
			if (TYPES[i].equals(oldType))
			{
				this.typeCombo.select(this.typeCombo.indexOf(TYPES[i]));
			}
		}
		int rows = 0;
		int first = widgets.size();
		// Extra rows appear only when a definition is chosen and the mode is past the first entry.
		if (selectedDef != null && this.modeCombo.getSelectionIndex() > 0)
		{
			for (int i = 0; i < this.selectedDef.paramKeys.length; i++)
			{
				String value = (String) this.values.get(this.selectedDef.paramKeys[i]);
				if (value == null)
				{
					value = ""; //$NON-NLS-1$
				}
				if (this.selectedDef.paramKeys[i].equals("compressionparametername")) //$NON-NLS-1$
				{
					addCatalogComboRow(this.extraComposite, "compressionparametername", //$NON-NLS-1$
							Messages.getString("VCSLineEditorDialog.155"), value, "constant,text,integer", 12); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("fontparametername")) //$NON-NLS-1$
				{
					addCatalogComboRow(this.extraComposite, "fontparametername", //$NON-NLS-1$
							Messages.getString("VCSLineEditorDialog.159"), value, "file", 3); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("fontsizeparametername")) //$NON-NLS-1$
				{
					addCatalogComboRow(this.extraComposite, "fontsizeparametername", //$NON-NLS-1$
							Messages.getString("VCSLineEditorDialog.163"), value, "constant,text,integer", 4); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("colorparametername")) //$NON-NLS-1$
				{
					addCatalogComboRow(this.extraComposite, "colorparametername", //$NON-NLS-1$
							Messages.getString("VCSLineEditorDialog.167"), value, "constant,color", 15); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("textparametername")) //$NON-NLS-1$
				{
					addCatalogComboRow(this.extraComposite, "textparametername", //$NON-NLS-1$
							Messages.getString("VCSLineEditorDialog.171"), value, "constant,text", -1); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("textalignmentparametername")) //$NON-NLS-1$
				{
					addCatalogComboRow(this.extraComposite, "textalignmentparametername", //$NON-NLS-1$
							Messages.getString("VCSLineEditorDialog.175"), value, "selection,constant", 5); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("varnameparametername")) //$NON-NLS-1$
				{
					addCatalogComboRow(this.extraComposite, "varnameparametername", //$NON-NLS-1$
							Messages.getString("VCSLineEditorDialog.179"), value, "constant,text", -1); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("objectpath")) //$NON-NLS-1$
				{
					addPathRow(this.extraComposite, "objectpath", Messages.getString("VCSLineEditorDialog.183"), value); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("depth")) //$NON-NLS-1$
				{
					addTextRow(this.extraComposite, "depth", Messages.getString("VCSLineEditorDialog.186"), value); //$NON-NLS-1$ //$NON-NLS-2$
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("objectposition")) //$NON-NLS-1$
				{
					addTextRow(this.extraComposite, "objectposition", Messages.getString("VCSLineEditorDialog.189"), //$NON-NLS-1$ //$NON-NLS-2$
							value);
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("flashfilename")) //$NON-NLS-1$
				{
					addTextRow(this.extraComposite, "flashfilename", Messages.getString("VCSLineEditorDialog.192"), //$NON-NLS-1$ //$NON-NLS-2$
							value);
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("replacedepth")) //$NON-NLS-1$
				{
					addCheckRow(this.extraComposite, "replacedepth", Messages.getString("VCSLineEditorDialog.195"), //$NON-NLS-1$ //$NON-NLS-2$
							value);
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("nonewlines")) //$NON-NLS-1$
				{
					addCheckRow(this.extraComposite, "nonewlines", Messages.getString("VCSLineEditorDialog.198"), //$NON-NLS-1$ //$NON-NLS-2$
							value);
					rows++;
				}
				if (this.selectedDef.paramKeys[i].equals("flags")) //$NON-NLS-1$
				{
					for (int j = 0; j < this.selectedDef.flagNames.length; j++)
					{
						int starredFlag = 0;
						// For definitions with starred keys, flags whose letters come from those
						// keys get no check box; buildParamString derives those letters from the
						// filled values.
						if (this.selectedDef.starIndex > -1)
						{
							if (this.selectedDef.flagNames[j].equals("FONT")) //$NON-NLS-1$
							{
								starredFlag = 1;
							}
							if (this.selectedDef.flagNames[j].equals("FONTSIZE")) //$NON-NLS-1$
							{
								starredFlag = 1;
							}
							if (this.selectedDef.flagNames[j].equals("COLOR")) //$NON-NLS-1$
							{
								starredFlag = 1;
							}
							if (this.selectedDef.flagNames[j].equals("TEXT")) //$NON-NLS-1$
							{
								starredFlag = 1;
							}
							if (this.selectedDef.flagNames[j].equals("ALIGNMENT")) //$NON-NLS-1$
							{
								starredFlag = 1;
							}
							if (this.selectedDef.flagNames[j].equals("VARIABLENAME")) //$NON-NLS-1$
							{
								starredFlag = 1;
							}
						}
						if (starredFlag == 0)
						{
							String flagValue = (String) this.values.get(this.selectedDef.flagNames[j]);
							if (flagValue == null)
							{
								flagValue = ""; //$NON-NLS-1$
							}
							addCheckRow(this.extraComposite, this.selectedDef.flagNames[j],
									this.selectedDef.flagNames[j], flagValue);
							rows++;
						}
					}
				}
			}
			showHelp(this.selectedDef);
		}
		// The extra rows go with the list rows, which mode and subtype changes replace and a type
		// change keeps.
		while (widgets.size() > first) listWidgets.addElement(widgets.remove(first));
		// Each row reserves rowHeight + 2 pixels, for example 3 rows at rowHeight 28 give 90
		// pixels. With no rows the area collapses to zero.
		this.extraLayout.heightHint = (this.rowHeight + 2) * rows;
		this.extraComposite.layout();
		this.shell.layout();
		// The shell height is the parameter area plus six fixed rows plus the extra area.
		this.shell.setBounds(10, 40, this.dialogWidth,
				this.paramsComposite.getSize().y + (this.rowHeight + 2) * 6 + this.extraComposite.getSize().y);
	}
	
	/**
	 * Displays/resets a variable form based on its type, selected from the
	 * third combo
	 * 
	 * @param selectedIndex the selected index
	 * @param type the parameter type
	 */
	public void refreshFromVariables(int selectedIndex, String type)
	{
		// Same flow as refreshFromTree, but over variableDefs, and the stored subtype codes start
		// at 3.
		if (this.subtypeCombo.getItemCount() <= 0)
		{
			this.subtypeCombo.removeAll();
			for (int j = 0; j < this.variableDefs.size(); j++)
			{
				this.subtypeCombo.add(((ParameterDefinition) this.variableDefs.elementAt(j)).label);
			}
		}
		else
		{
			if (selectedIndex > -1)
			{
				this.subtypeCombo.select(selectedIndex);
			}
		}
		String oldType = this.typeCombo.getText();
		this.typeCombo.removeAll();
		this.selectedDef = null;
		String modeCodeText = ""; //$NON-NLS-1$
		String tokenText = ""; //$NON-NLS-1$
		if (selectedIndex > -1)
		{
			this.selectedDef = (ParameterDefinition) this.variableDefs.elementAt(selectedIndex);
		}
		else
		{
			if (this.tokens != null)
			{
				int modeCode = 0;
				if (this.modeCombo.getSelectionIndex() == -1)
				{
					if (type.equals("constant")) //$NON-NLS-1$
					{
						modeCodeText = (String) this.values.get("description"); //$NON-NLS-1$
						if (modeCodeText == null)
						{
							modeCodeText = this.description;
						}
						if (this.tokens.length > 0)
						{
							tokenText = this.tokens[0];
						}
					}
					else if (type.startsWith("file") || type.equals("book")) //$NON-NLS-1$ //$NON-NLS-2$
					{
						if (this.tokens.length > 1)
						{
							modeCodeText = this.tokens[1];
						}
						if (this.tokens.length > 2)
						{
							tokenText = this.tokens[2];
						}
					}
					else if (type.equals("selection") || type.equals("treesubtype")) //$NON-NLS-1$ //$NON-NLS-2$
					{
						if (this.tokens.length > 2)
						{
							modeCodeText = this.tokens[2];
						}
						if (this.tokens.length > 3)
						{
							tokenText = this.tokens[3];
						}
					}
					else
					{
						if (this.tokens.length > 0)
						{
							modeCodeText = this.tokens[0];
						}
						if (this.tokens.length > 1)
						{
							tokenText = this.tokens[1];
						}
					}
					modeCode = mmutil.getInteger(modeCodeText);
				}
				else
				{
					// Combo index n stands for code n + 3; buildLineText adds the same 3 back when
					// writing.
					modeCode = this.modeCombo.getSelectionIndex() + 3;
					modeCodeText = (new StringBuffer()).append(modeCode).toString();
					tokenText = ""; //$NON-NLS-1$
				}
				// Codes below 3 become 3, so the mode combo index never goes negative. For
				// example, stored code 4 selects index 1 and shows the subtype combo.
				if (modeCode < 3)
				{
					modeCode = 3;
				}
				this.modeCombo.select(Math.max(modeCode - 3, 0));
				this.subtypeCombo.setVisible(modeCode > 3);
				this.subtypeLabel.setVisible(modeCode > 3);
				if (tokenText.length() > 0)
				{
					StringTokenizer st = new StringTokenizer(tokenText, ";"); //$NON-NLS-1$
					String paramTokens[] = new String[st.countTokens()];
					for (int i = 0; i < paramTokens.length; i++)
					{
						paramTokens[i] = st.nextToken();
					}
					int typeCode = mmutil.getInteger(paramTokens[0]);
					for (int j = 0; j < this.variableDefs.size(); j++)
					{
						ParameterDefinition def = (ParameterDefinition) this.variableDefs.elementAt(j);
						if (def.typeId == typeCode)
						{
							selectedDef = def;
							this.subtypeCombo.select(j);
							Vector parsedPairs = selectedDef.parseValues(paramTokens);
							for (int k = 0; k < parsedPairs.size(); k++)
							{
								String[] keyvalue = (String[]) parsedPairs.elementAt(k);
								this.values.put(keyvalue[0], keyvalue[1]);
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < TYPES.length; i++)
		{
			if (selectedDef != null)
			{
				if (selectedDef.allowsType(TYPES[i]))
				{
					this.typeCombo.add(TYPES[i]);
				}
			}
			else
			{
				this.typeCombo.add(TYPES[i]);
			}
			if (TYPES[i].equals(oldType))
			{
				this.typeCombo.select(this.typeCombo.indexOf(TYPES[i]));
			}
		}
		int rows = 0;
		if (selectedDef != null && this.modeCombo.getSelectionIndex() > 0)
		{
			String varnameValue = ""; //$NON-NLS-1$
			for (int i = 0; i < this.selectedDef.paramKeys.length; i++)
			{
				String value = (String) this.values.get(this.selectedDef.paramKeys[i]);
				// "-" is the placeholder buildVariableParams writes for an empty list; it is shown
				// here as empty.
				if (value == null || value.equals("-")) //$NON-NLS-1$
				{
					value = ""; //$NON-NLS-1$
				}
				if (this.selectedDef.paramKeys[i].equals("variablenames")) //$NON-NLS-1$
				{
					varnameValue = value;
				}
			}
			// Definitions with typeId 4 get no variable list row; the list row takes five rows of
			// height.
			if (this.selectedDef.typeId != 4)
			{
				addListComboRow(this.extraComposite, "variablenames", //$NON-NLS-1$
						Messages.getString("VCSLineEditorDialog.222"), varnameValue, null, -1, name); //$NON-NLS-1$
				rows += 5;
			}
			showHelp(this.selectedDef);
		}
		this.extraLayout.heightHint = (this.rowHeight + 2) * rows;
		this.extraComposite.layout();
		this.shell.layout();
		this.shell.setBounds(10, 40, this.dialogWidth,
				this.paramsComposite.getSize().y + (this.rowHeight + 2) * 6 + this.extraComposite.getSize().y);
	}
	
	/**
	 * Adds a line consisting of a label and a text control for data entry
	 * 
	 * @param composite the containing composite
	 * @param id the id or tag for the line
	 * @param description the description of the line
	 * @param value the value of the line
	 */
	public void addTextRow(Composite composite, String id, String description, String value)
	{
		addTextRowEditable(composite, id, description, value, false);
	}
	
	/**
	 * Adds a line consisting of a label and a text control for data entry
	 * 
	 * @param composite the containing composite
	 * @param id the id or tag for the line
	 * @param description the description of the line
	 * @param value the value of the line
	 * @param readOnly field to set editability
	 */
	public void addTextRowEditable(Composite composite, String id, String description, String value, boolean readOnly)
	{
		GridData gridData7 = new GridData(SWT.NONE);
		gridData7.heightHint = this.rowHeight + 2;
		gridData7.widthHint = dialogWidth - 205;
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData7);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		Label lineLabel = new Label(lineComposite, SWT.NONE);
		lineLabel.setText(description);
		GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
		Text lineText = new Text(lineComposite, SWT.BORDER);
		lineText.setText(value);
		lineText.setEditable(!readOnly);
		lineText.setLayoutData(gridData1);
		// values keeps the initial value under the id and controls keeps the widget; saveValues
		// later replaces the value with the widget's text.
		this.values.put(id, value);
		// Registered in widgets, so a type change or closing disposes the row.
		widgets.addElement(lineLabel);
		widgets.addElement(lineText);
		widgets.addElement(lineComposite);
		controls.put(id, lineText);
		// Parameter-name ids are also tracked in paramNames.
		if (id.equals("fontparametername") || id.equals("fontsizeparametername") || id.equals("colorparametername") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| id.equals("textparametername") || id.equals("varnameparametername") //$NON-NLS-1$ //$NON-NLS-2$
				|| id.equals("textalignmentparametername") || id.equals("maintreeparametername") //$NON-NLS-1$ //$NON-NLS-2$
				|| id.equals("compressionparametername")) //$NON-NLS-1$
		{
			this.paramNames.put(id, value);
		}
	}
	
	/**
	 * Adds a line consisting of a label and a combo control for data entry.
	 * 
	 * @param composite the containing composite
	 * @param id the id or tag for the line
	 * @param description the description of the line
	 * @param value the value of the line
	 * @param options the list of combo values
	 * @param separator the string separating combo values
	 */
	public void addComboRow(Composite composite, String id, String description, String value, String options,
			String separator)
	{
		// null becomes empty, so the combo lookup and the Hashtable put below never receive null.
		if (value == null)
		{
			value = ""; //$NON-NLS-1$
		}
		GridData gridData7 = new GridData(SWT.NONE);
		gridData7.heightHint = this.rowHeight + 2;
		gridData7.widthHint = dialogWidth - 205;
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData7);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		Label lineLabel = new Label(lineComposite, SWT.NONE);
		lineLabel.setText(description);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		Combo lineCombo = new Combo(lineComposite, SWT.BORDER);
		if (AppUtils.currentMode == AppUtils.modeLaunch)
		{
			lineCombo.setFont(AppUtils.maker.largeFont);
		}
		// Options are split on separator. A value not among them is added as the first option, so
		// OK writes it back unchanged.
		StringTokenizer st = new StringTokenizer(options, separator);
		while (st.hasMoreTokens())
		{
			lineCombo.add(st.nextToken());
		}
		int selIndex = lineCombo.indexOf(value);
		if (selIndex > -1)
		{
			lineCombo.select(selIndex);
		}
		else
		{
			lineCombo.add(value, 0);
			lineCombo.select(0);
		}
		lineCombo.setLayoutData(gridData);
		this.values.put(id, value);
		widgets.addElement(lineLabel);
		widgets.addElement(lineCombo);
		widgets.addElement(lineComposite);
		controls.put(id, lineCombo);
	}
	
	/**
	 * Adds a line consisting of a label, a text control and a file browse
	 * button
	 * 
	 * @param composite the containing composite
	 * @param id the id or tag for the line
	 * @param description the description of the line
	 * @param value the value of the line
	 */
	public void addFileRow(Composite composite, String id, String description, String value)
	{
		GridData gridData7 = new GridData(SWT.NONE);
		gridData7.heightHint = this.rowHeight + 2;
		gridData7.widthHint = dialogWidth - 205;
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData7);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginHeight = 2;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		Label lineLabel = new Label(lineComposite, SWT.NONE);
		lineLabel.setText(description);
		GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
		Text lineText = new Text(lineComposite, SWT.BORDER);
		lineText.setText(value);
		lineText.setLayoutData(gridData1);
		GridData gridData2 = new GridData(GridData.FILL_VERTICAL);
		gridData2.widthHint = 40;
		Button browseButton = new Button(lineComposite, SWT.BORDER);
		browseButton.setText("..."); //$NON-NLS-1$
		// The browse button is bound to this row's text control.
		browseButton.addSelectionListener(new FileBrowseListener(lineText));
		this.values.put(id, value);
		widgets.addElement(lineLabel);
		widgets.addElement(lineText);
		widgets.addElement(browseButton);
		widgets.addElement(lineComposite);
		controls.put(id, lineText);
	}
	
	/**
	 * Adds a line consisting of a label, a text control and a Path Browse
	 * button
	 * 
	 * @param composite the containing composite
	 * @param id the id or tag for the line
	 * @param description the description of the line
	 * @param value the value of the line
	 */
	public void addPathRow(Composite composite, String id, String description, String value)
	{
		GridData gridData7 = new GridData(SWT.NONE);
		gridData7.heightHint = this.rowHeight + 2;
		gridData7.widthHint = dialogWidth - 205;
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData7);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginHeight = 2;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		Label lineLabel = new Label(lineComposite, SWT.NONE);
		lineLabel.setText(description);
		GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
		Text lineText = new Text(lineComposite, SWT.BORDER);
		lineText.setText(value);
		lineText.setLayoutData(gridData1);
		GridData gridData2 = new GridData(GridData.FILL_VERTICAL);
		gridData2.widthHint = 40;
		Button browseButton = new Button(lineComposite, SWT.BORDER);
		browseButton.setText("..."); //$NON-NLS-1$
		browseButton.addSelectionListener(new PathBrowseListener(lineText));
		this.values.put(id, value);
		widgets.addElement(lineLabel);
		widgets.addElement(lineText);
		widgets.addElement(browseButton);
		widgets.addElement(lineComposite);
		controls.put(id, lineText);
	}
	
	/**
	 * Adds a line consisting of a label and combo filled from resource table
	 * 
	 * @param composite the containing composite
	 * @param id the id or tag for the line
	 * @param description the description of the line
	 * @param value the value of the line
	 * @param type the resource type for list population
	 * @param maxHistoryCount the count passed on when populating the list
	 */
	public void addCatalogComboRow(Composite composite, String id, String description, String value, String type,
			int maxHistoryCount)
	{
		if (value == null)
		{
			value = ""; //$NON-NLS-1$
		}
		GridData gridData1 = new GridData(SWT.NONE);
		gridData1.widthHint = dialogWidth - 205;
		gridData1.heightHint = this.rowHeight + 2;
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData1);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginHeight = 2;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		Label lineLabel = new Label(lineComposite, SWT.NONE);
		lineLabel.setText(description);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		Combo lineCombo = new Combo(lineComposite, SWT.BORDER);
		if (AppUtils.currentMode == AppUtils.modeLaunch)
		{
			lineCombo.setFont(AppUtils.maker.largeFont);
		}
		// Entries come from the editor for the given type list and count. As in addComboRow, a
		// value not among them is added as the first entry.
		String[] resources = editor.getEntries(type, maxHistoryCount);
		for (int i = 0; i < resources.length; i++)
		{
			lineCombo.add(resources[i]);
		}
		int selIndex = lineCombo.indexOf(value);
		if (selIndex > -1)
		{
			lineCombo.select(selIndex);
		}
		else
		{
			lineCombo.add(value, 0);
			lineCombo.select(0);
		}
		lineCombo.setLayoutData(gridData);
		if (id.equals("fontparametername") || id.equals("fontsizeparametername") || id.equals("colorparametername") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| id.equals("textparametername") || id.equals("varnameparametername") //$NON-NLS-1$ //$NON-NLS-2$
				|| id.equals("textalignmentparametername") || id.equals("maintreeparametername") //$NON-NLS-1$ //$NON-NLS-2$
				|| id.equals("compressionparametername")) //$NON-NLS-1$
		{
			this.paramNames.put(id, value);
		}
		this.values.put(id, value);
		widgets.addElement(lineLabel);
		widgets.addElement(lineCombo);
		widgets.addElement(lineComposite);
		controls.put(id, lineCombo);
	}
	
	/**
	 * Adds a line consisting of a check control for data entry
	 * 
	 * @param composite the containing composite
	 * @param id the id or tag for the line
	 * @param description the description of the line
	 * @param value the value of the line
	 */
	public void addCheckRow(Composite composite, String id, String description, String value)
	{
		GridData gridData1 = new GridData(SWT.NONE);
		gridData1.widthHint = dialogWidth - 205;
		gridData1.heightHint = this.rowHeight + 2;
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData1);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		Button lineCheck = new Button(lineComposite, SWT.CHECK);
		// Only "1" ticks the box; any other value leaves it clear.
		if (value != null && value.equals("1")) //$NON-NLS-1$
		{
			lineCheck.setSelection(true);
		}
		else
		{
			lineCheck.setSelection(false);
		}
		lineCheck.setText(description);
		this.values.put(id, value);
		widgets.addElement(lineCheck);
		widgets.addElement(lineComposite);
		controls.put(id, lineCheck);
	}
	
	/**
	 * Adds a line consisting of a list and insert buttons
	 * 
	 * @param composite the container
	 * @param description the description of the row
	 * @param treeVariableName the tree variable name
	 */
	public void addSubtypeListRow(Composite composite, String description, final String treeVariableName)
	{
		GridData gridData1 = new GridData(SWT.NONE);
		gridData1.widthHint = dialogWidth - 205;
		gridData1.heightHint = this.rowHeight + 2;
		Label lineLabel = new Label(composite, SWT.NONE);
		lineLabel.setText(description);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		GridData gridData10 = new GridData(GridData.FILL_HORIZONTAL);
		gridData10.horizontalSpan = 3;
		gridData10.heightHint = 60;
		subtypeList = new List(lineComposite, SWT.BORDER);
		// Items come from the editor for the tree variable, and each is also tracked in paramNames
		// as subtype0, subtype1 and so on, by position.
		String[] subtypes = editor.listSubtypes(treeVariableName);
		for (int i = 0; i < subtypes.length; i++)
		{
			this.subtypeList.add(subtypes[i]);
			this.paramNames.put(new StringBuffer("subtype").append(i).toString(), subtypes[i]); //$NON-NLS-1$
		}
		subtypeList.setLayoutData(gridData10);
		GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
		gridData4.heightHint = rowHeight;
		Button insertButton = new Button(lineComposite, SWT.BORDER);
		insertButton.setText("Insert");
		insertButton.setLayoutData(gridData4);
		insertButton.addSelectionListener(new InsertSubtypeListener(treeVariableName));
		GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
		gridData5.heightHint = rowHeight;
		Button editButton = new Button(lineComposite, SWT.BORDER);
		editButton.setText(Messages.getString("VCSLineEditorDialog.253")); //$NON-NLS-1$
		editButton.setLayoutData(gridData5);
		editButton.addSelectionListener(new EditSubtypeListener(treeVariableName));
		GridData gridData6 = new GridData(GridData.FILL_HORIZONTAL);
		gridData6.heightHint = rowHeight;
		Button removeButton = new Button(lineComposite, SWT.BORDER);
		removeButton.setText(Messages.getString("VCSLineEditorDialog.254")); //$NON-NLS-1$
		removeButton.setLayoutData(gridData6);
		removeButton.addSelectionListener(new RemoveSubtypeListener(treeVariableName));
		// Only the label and the inner composite are registered; disposing the composite also
		// disposes the list and buttons inside it.
		widgets.addElement(lineLabel);
		widgets.addElement(lineComposite);
	}
	
	/**
	 * Adds a row containing a list, a combo and add, remove and save buttons.
	 * <p>
	 * 
	 * @param composite the composite in which to place the row
	 * @param id the unique name of the row
	 * @param description the description to label the row
	 * @param value the value of the entry
	 * @param type the type of the combo list
	 * @param maxHistoryCount the combo list length
	 * @param variableName the optional name of the containing variable
	 */
	public void addListComboRow(Composite composite, String id, String description, String value, String type,
			int maxHistoryCount, final String variableName)
	{
		GridData gridData1 = new GridData(SWT.NONE);
		gridData1.widthHint = dialogWidth - 205;
		gridData1.heightHint = this.rowHeight + 2;
		Label lineLabel = new Label(composite, SWT.NONE);
		lineLabel.setText(description);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		Composite lineComposite = new Composite(composite, SWT.NONE);
		lineComposite.setLayoutData(gridData);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 4;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		lineComposite.setLayout(gridLayout1);
		GridData gridData10 = new GridData(GridData.FILL_HORIZONTAL);
		gridData10.horizontalSpan = 4;
		gridData10.heightHint = 60;
		this.itemList = new List(lineComposite, SWT.BORDER);
		// add items
		if (value != null && value.length() > 0)
		{
			// The stored value is a ';'-separated list, the form getControlText returns for a
			// List.
			StringTokenizer st = new StringTokenizer(value, ";"); //$NON-NLS-1$
			while (st.hasMoreTokens())
			{
				this.itemList.add(st.nextToken());
			}
		}
		itemList.setLayoutData(gridData10);
		Label comboLabel = new Label(lineComposite, SWT.NONE);
		comboLabel.setText(Messages.getString("VCSLineEditorDialog.256")); //$NON-NLS-1$
		GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL);
		gridData3.heightHint = rowHeight;
		final Combo itemCombo = new Combo(lineComposite, SWT.BORDER | SWT.READ_ONLY);
		itemCombo.setLayoutData(gridData3);
		if (AppUtils.currentMode == AppUtils.modeLaunch)
		{
			itemCombo.setFont(AppUtils.maker.largeFont);
		}
		String[] resources = editor.getEntries(type, maxHistoryCount);
		for (int i = 0; i < resources.length; i++)
		{
			itemCombo.add(resources[i]);
		}
		GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
		gridData4.heightHint = rowHeight;
		Button addButton = new Button(lineComposite, SWT.BORDER);
		addButton.setText(Messages.getString("VCSLineEditorDialog.257")); //$NON-NLS-1$
		addButton.setLayoutData(gridData4);
		addButton.addSelectionListener(new AddComboItemListener(itemCombo));
		GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
		gridData5.heightHint = rowHeight;
		Button removeButton = new Button(lineComposite, SWT.BORDER);
		removeButton.setText(Messages.getString("VCSLineEditorDialog.258")); //$NON-NLS-1$
		removeButton.setLayoutData(gridData5);
		removeButton.addSelectionListener(new RemoveComboItemListener());
		GridData gridData6 = new GridData(GridData.FILL_HORIZONTAL);
		gridData6.heightHint = rowHeight;
		gridData6.horizontalSpan = 4;
		Button saveButton = new Button(lineComposite, SWT.BORDER);
		saveButton.setText(Messages.getString("VCSLineEditorDialog.2")); //$NON-NLS-1$
		saveButton.setLayoutData(gridData6);
		saveButton.addSelectionListener(new SaveListItemsListener(variableName));
		this.values.put(id, value);
		// Registered in listWidgets, so mode and subtype changes dispose this row while a type
		// change leaves it.
		listWidgets.addElement(lineLabel);
		listWidgets.addElement(lineComposite);
		// controls maps the id to the list, not the combo, so the saved value is the list
		// contents.
		controls.put(id, itemList);
	}
	
	/**
	 * Hides and disposes the controls, then clears the vector.
	 * 
	 * @param items the dynamic screen elements
	 */
	public void disposeControls(Vector items)
	{
		for (int i = 0; i < items.size(); i++)
		{
			Control control = (Control) items.elementAt(i);
			control.setVisible(false);
			control.dispose();
		}
		// Cleared so the disposed widgets are not disposed again. controls still refers to them,
		// which is why saveValues checks isDisposed.
		items.clear();
		System.gc();
	}
	
	/**
	 * Builds a list of parameter definitions.
	 */
	public void buildDefinitions()
	{
		// Tree definitions.
		this.subtypeDefs = new Vector();
		// Arguments are mode, typeId, label, keys and flags. Combo order follows insertion order
		// here, so inserting a definition shifts subtype indexes but not typeIds.
		ParameterDefinition def = new ParameterDefinition(this, MODE_FLAGS, 1, Messages.getString("VCSLineEditorDialog.259"), //$NON-NLS-1$
				"compressionparametername,objectpath,depth,replacedepth,flags", "C=CENTER IMAGE ON ORIGIN"); //$NON-NLS-1$ //$NON-NLS-2$
		// addAllowedType lists the parameter types the type combo offers while this subtype is chosen.
		def.addAllowedType("files"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 2, Messages.getString("VCSLineEditorDialog.263"), //$NON-NLS-1$
				"fontparametername,fontsizeparametername,textalignmentparametername,nonewlines,flags", //$NON-NLS-1$
				"J=GENERATOR STYLE,A=CREATE ARRAYS"); //$NON-NLS-1$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("texts"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 3, Messages.getString("VCSLineEditorDialog.268"), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		def.addAllowedType("file"); //$NON-NLS-1$
		def.addAllowedType("selection"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 4, Messages.getString("VCSLineEditorDialog.273"), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		def.addAllowedType("selection"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 5, Messages.getString("VCSLineEditorDialog.279"), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		def.addAllowedType("selection"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 6, Messages.getString("VCSLineEditorDialog.284"), //$NON-NLS-1$
				"objectpath,flags,fontparametername,fontsizeparametername,textalignmentparametername", //$NON-NLS-1$
				"J=JGENERATOR STYLE,A=CREATE ARRAYS"); //$NON-NLS-1$
		def.addAllowedType("book"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 7, Messages.getString("VCSLineEditorDialog.288"), //$NON-NLS-1$
				"compressionparametername,objectpath,depth,replacedepth,flags", "C=CENTER IMAGE ON ORIGIN"); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("file"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		def.addAllowedType("selection"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 8, Messages.getString("VCSLineEditorDialog.294"), //$NON-NLS-1$
				"fontparametername,fontsizeparametername,textalignmentparametername,objectpath,depth,replacedepth,flags", //$NON-NLS-1$
				"J=JGENERATOR STYLE"); //$NON-NLS-1$
		def.addAllowedType("texts"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 10, Messages.getString("VCSLineEditorDialog.298"), //$NON-NLS-1$
				"fontparametername,fontsizeparametername,textalignmentparametername,flags", //$NON-NLS-1$
				"J=JGENERATOR STYLE,A=CREATE ARRAYS,F=REMOVE FIRST SEPARATOR CHARACTER"); //$NON-NLS-1$
		def.addAllowedType("treesubtype"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		// The flag names FONT, FONTSIZE, COLOR, TEXT, ALIGNMENT and VARIABLENAME must match the
		// names refreshFromTree hides for starred definitions.
		def = new ParameterDefinition(this, MODE_FLAGS, 11, Messages.getString("VCSLineEditorDialog.302"), //$NON-NLS-1$
				"objectpath,objectposition,flags,*fontparametername,*fontsizeparametername,*colorparametername,*textparametername,*textalignmentparametername", //$NON-NLS-1$
				"T=TEXT,F=FONT,C=COLOR,S=FONTSIZE,A=ALIGNMENT,X=FIX CHARACTERS,M=BOX SAME WIDTH AS TEXT"); //$NON-NLS-1$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 12, Messages.getString("VCSLineEditorDialog.307"), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(
				this,
				MODE_FLAGS,
				13,
				Messages.getString("VCSLineEditorDialog.312"), //$NON-NLS-1$
				"fontparametername,fontsizeparametername,textalignmentparametername,objectpath,depth,replacedepth,flags,*varnameparametername", //$NON-NLS-1$
				"R=READ ONLY,M=MULTILINE,S=NOSELECT,P=PASSWORD,O=USE OUTLINES,W=WORDWRAP,V=VARIABLENAME"); //$NON-NLS-1$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 14, Messages.getString("VCSLineEditorDialog.317"), //$NON-NLS-1$
				"fontparametername,fontsizeparametername", ""); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 15, Messages.getString("VCSLineEditorDialog.321"), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		def.addAllowedType("color"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 16, Messages.getString("VCSLineEditorDialog.326"), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("integer"); //$NON-NLS-1$
		def.addAllowedType("color"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(
				this,
				MODE_FLAGS,
				17,
				Messages.getString("VCSLineEditorDialog.331"), //$NON-NLS-1$
				"objectpath,objectposition,flags,*fontparametername,*fontsizeparametername,*colorparametername,*textparametername,*varnameparametername", //$NON-NLS-1$
				"T=TEXT,F=FONT,C=COLOR,V=VARIABLENAME"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(
				this,
				MODE_FLAGS,
				18,
				Messages.getString("VCSLineEditorDialog.335"), //$NON-NLS-1$
				"objectpath,objectposition,flags,*fontparametername,*fontsizeparametername,*colorparametername,*textparametername,*varnameparametername,*textalignmentparametername", //$NON-NLS-1$
				"T=TEXT,F=FONT,S=FONTSIZE,C=COLOR,V=VARIABLENAME,A=ALIGNMENT,I=MODIFY TEXT FIELD,O=MODIFY TEXT OBJECT"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 20, Messages.getString("VCSLineEditorDialog.339"), //$NON-NLS-1$
				"objectpath,depth,replacedepth,flags,fontparametername,fontsizeparametername,textalignmentparametername", //$NON-NLS-1$
				"J=GENERATOR STYLE,A=CREATE ARRAYS,S=SINGLE LINE"); //$NON-NLS-1$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("texts"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 21, Messages.getString("VCSLineEditorDialog.345"), //$NON-NLS-1$
				"objectpath,depth,replacedepth,flags", //$NON-NLS-1$
				"E=HAS ENVELOPE,I=HAS IN POINT,L=HAS LOOPS,O=HAS OUT POINT,M=SYNC NO MULTIPLE,S=SYNC STOP"); //$NON-NLS-1$
		def.addAllowedType("file"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 23, Messages.getString("VCSLineEditorDialog.350"), //$NON-NLS-1$
				"fontparametername,fontsizeparametername", ""); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_FLAGS, 24, Messages.getString("VCSLineEditorDialog.354"), //$NON-NLS-1$
				"flashfilename,objectpath,depth,replacedepth", ""); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("file"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		subtypeDefs.addElement(def);
		// Variable definitions.
		this.variableDefs = new Vector();
		// Every variable definition takes the single key variablenames and no flags.
		def = new ParameterDefinition(this, MODE_VARIABLES, 1, Messages.getString("VCSLineEditorDialog.358"), //$NON-NLS-1$
				"variablenames", ""); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("constant"); //$NON-NLS-1$
		variableDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_VARIABLES, 2, Messages.getString("VCSLineEditorDialog.362"), //$NON-NLS-1$
				"variablenames", ""); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("constant"); //$NON-NLS-1$
		variableDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_VARIABLES, 3, Messages.getString("VCSLineEditorDialog.366"), //$NON-NLS-1$
				"variablenames", ""); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("constant"); //$NON-NLS-1$
		variableDefs.addElement(def);
		// typeId 4 gets no variable list row in refreshFromVariables.
		def = new ParameterDefinition(this, MODE_VARIABLES, 4, "File Object", "variablenames", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		def.addAllowedType("text"); //$NON-NLS-1$
		def.addAllowedType("texts"); //$NON-NLS-1$
		def.addAllowedType("file"); //$NON-NLS-1$
		def.addAllowedType("files"); //$NON-NLS-1$
		def.addAllowedType("constant"); //$NON-NLS-1$
		variableDefs.addElement(def);
		def = new ParameterDefinition(this, MODE_VARIABLES, 5, Messages.getString("VCSLineEditorDialog.370"), //$NON-NLS-1$
				"variablenames", ""); //$NON-NLS-1$ //$NON-NLS-2$
		def.addAllowedType("constant"); //$NON-NLS-1$
		def.addAllowedType("condition"); //$NON-NLS-1$
		def.addAllowedType("selection"); //$NON-NLS-1$
		variableDefs.addElement(def);
	}
	
	/**
	 * Gets the current line field values from the dialog controls.
	 * <p>
	 */
	public void saveValues()
	{
		Enumeration controlKeys = this.controls.keys();
		while (controlKeys.hasMoreElements())
		{
			String key = (String) controlKeys.nextElement();
			// Rows already disposed are skipped, because controls keeps their entries after
			// disposeControls.
			if (((Control) this.controls.get(key)).isDisposed() == false)
			{
				// Values are trimmed, so an empty field, reported as one space, is stored as
				// empty.
				String value = getControlText(key).trim();
				this.values.put(key, value);
				if (key.equals("fontparametername") || key.equals("fontsizeparametername")
						|| key.equals("colorparametername") || key.equals("textparametername")
						|| key.equals("varnameparametername") || key.equals("textalignmentparametername")
						|| key.equals("maintreeparametername") || key.equals("compressionparametername"))
				{
					this.paramNames.put(key, value);
				}
			}
		}
	}
	
	/**
	 * Replaces new values for field selections and names
	 * 
	 * @param key the variable name
	 * @param oldValue the value to be replaced
	 * @param newValue the new value
	 */
	public void replaceValue(String key, String oldValue, String newValue)
	{
		// For tree lines the names live in the subtype list, and a renamed entry moves to the end.
		if (this.typeName.equalsIgnoreCase("tree")) //$NON-NLS-1$
		{
			if (this.subtypeList != null)
			{
				if (this.subtypeList.indexOf(oldValue) > -1)
				{
					this.subtypeList.remove(oldValue);
					this.subtypeList.add(newValue);
				}
			}
		}
		else
		{
			if (this.values.get(key) != null)
			{
				// Only a row still holding the old value is updated.
				if (((String) this.values.get(key)).equals(oldValue))
				{
					Control control = (Control) controls.get(key);
					if (control instanceof Text)
					{
						((Text) control).setText(newValue);
					}
					if (control instanceof Combo)
					{
						// The new combo entry is appended and selected.
						int oldIndex = ((Combo) control).indexOf(oldValue);
						if (oldIndex > -1)
						{
							((Combo) control).remove(oldIndex);
						}
						((Combo) control).add(newValue);
						((Combo) control).select(((Combo) control).getItemCount() - 1);
					}
					this.values.put(key, newValue);
				}
			}
		}
	}
	
	/**
	 * Gets the line field values for the parameter being constructed from the
	 * dialog controls.
	 * <p>
	 * 
	 * @return the edited line, or null when the error is shown
	 */
	public String buildLineText()
	{
		String line = ""; //$NON-NLS-1$
		String error = ""; //$NON-NLS-1$
		String type = typeCombo.getText();
		boolean hasError = false;
		if (type.length() == 0)
		{
			error = (new StringBuffer(String.valueOf(error))).append(Messages.getString("VCSLineEditorDialog.387")).toString(); //$NON-NLS-1$
			hasError = true;
		}
		String pname = this.getControlText("parametername"); //$NON-NLS-1$
		// getControlText reports an empty field as a single space.
		if (pname.equals(" ")) //$NON-NLS-1$
		{
			error = (new StringBuffer(String.valueOf(error))).append(Messages.getString("VCSLineEditorDialog.390")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
			hasError = true;
		}
		if (hasError)
		{
			AppUtils.showError(Messages.getString("VCSLineEditorDialog.38"), error); //$NON-NLS-1$
			return null;
		}
		String subtype = ""; //$NON-NLS-1$
		String paramText = ""; //$NON-NLS-1$
		// In variables mode the stored subtype code is the mode index plus 3, matching
		// refreshFromVariables.
		subtype = (new StringBuffer()).append(modeCombo.getSelectionIndex() + (mode == MODE_VARIABLES ? 3 : 0))
				.toString();
		// "0;-" is the parameter text when no definition applies; MODE_OTHER always keeps it.
		paramText = "0;-"; //$NON-NLS-1$
		if (this.mode == MODE_FLAGS)
		{
			paramText = this.buildParamString();
		}
		if (this.mode == MODE_VARIABLES)
		{
			paramText = this.buildVariableParams();
			// On a rename in variables mode with a definition chosen, the old and new names are
			// passed to the editor.
			if (this.name.equals(pname) == false && this.selectedDef != null)
			{
				this.editor.setText(this.name, pname);
			}
		}
		// For the subtype ids below, a rename is passed to the editor under the matching key. name
		// is then updated, so building the line again does not repeat the rename.
		if (hasError == false && type.equals("tree") == false && type.equals("treesubtype") == false //$NON-NLS-1$ //$NON-NLS-2$
				&& this.selectedDef != null)
		{
			String paramKey = null;
			if (this.selectedDef.typeId == 3)
			{
				paramKey = "fontparametername";
			}
			if (this.selectedDef.typeId == 4)
			{
				paramKey = "fontsizeparametername";
			}
			if (this.selectedDef.typeId == 15)
			{
				paramKey = "colorparametername";
			}
			if (this.selectedDef.typeId == 16)
			{
				paramKey = "textparametername";
			}
			if (this.selectedDef.typeId == 5)
			{
				paramKey = "textalignmentparametername";
			}
			if (this.selectedDef.typeId == 12)
			{
				paramKey = "compressionparametername";
			}
			if (paramKey != null)
			{
				this.editor.renameInEditors(paramKey, this.name, pname);
				// stores the new name as the previous name
				this.name = pname;
			}
		}
		// Each type's field layout must match the token offsets read in openLine, buildForm and
		// refreshFromTree. A text line, for example, is
		// {text,name,section,fieldtag,description,subtype,paramText}, such as
		// {text,Title,Main,title,Heading,0,0;-}.
		if (type.equals("constant")) //$NON-NLS-1$
		{
			String value = this.getControlText("parametervalue"); //$NON-NLS-1$
			// Constant lines keep the value in the section slot and a fixed 0 in the field tag
			// slot, so openLine reads the subtype code as the description.
			line = (new StringBuffer("{")).append(type).append(",").append(pname).append(",").append(value) //$NON-NLS-1$ //$NON-NLS-2$
					.append(",0").append(",").append(subtype).append(",").append(paramText).append("}").toString(); //$NON-NLS-1$
		}
		else if (type.equals("treesubtype")) //$NON-NLS-1$
		{
			String maintreevariablename = this.getControlText("maintreevariablename"); //$NON-NLS-1$
			String command = this.getControlText("command"); //$NON-NLS-1$
			String fieldtag = this.getControlText("fieldtag"); //$NON-NLS-1$
			String description = this.getControlText("description"); //$NON-NLS-1$
			String isleader = this.getControlText("isleader"); //$NON-NLS-1$
			line = (new StringBuffer("{treesubtype,")).append(maintreevariablename).append(",").append(command) //$NON-NLS-1$ //$NON-NLS-2$
					.append(",").append(pname).append(",").append(fieldtag).append(",").append(description).append(",") //$NON-NLS-1$ //$NON-NLS-2$
					.append(isleader).append(",").append(subtype).append(",").append(paramText) //$NON-NLS-1$ //$NON-NLS-2$
					.append("}").toString(); //$NON-NLS-1$
			// In a treesubtype line the fourth field holds the parameter name, so fieldTag, not
			// name, holds the previous name here.
			this.editor.renameInEditors("tree", this.fieldTag, pname); //$NON-NLS-1$
			// stores the new name as the previous name
			this.fieldTag = pname;
		}
		else
		{
			String section = this.getControlText("section"); //$NON-NLS-1$
			String fieldtag = this.getControlText("fieldtag"); //$NON-NLS-1$
			String description = this.getControlText("description"); //$NON-NLS-1$
			line = (new StringBuffer("{")).append(type).append(",").append(pname).append(",").append(section) //$NON-NLS-1$ //$NON-NLS-2$
					.append(",").append(fieldtag).append(",").append(description).toString(); //$NON-NLS-1$ //$NON-NLS-2$
			if (type.equals("file") || type.equals("files")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				line = (new StringBuffer(String.valueOf(line))).append(",") //$NON-NLS-1$
						.append(this.getControlText("fileextensions")).toString(); //$NON-NLS-1$
			}
			if (type.equals("selection")) //$NON-NLS-1$
			{
				line = (new StringBuffer(String.valueOf(line))).append(",") //$NON-NLS-1$
						.append(this.getControlText("selectionitems")).append(",") //$NON-NLS-1$ //$NON-NLS-2$
						.append(this.getControlText("selectiontype").equals("zerobased index") ? 0 : 1) //$NON-NLS-1$ //$NON-NLS-2$
						.append(",").append(subtype).append(",").append(paramText) //$NON-NLS-1$ //$NON-NLS-2$
						.toString();
			}
			// file, text, integer, double, condition and color lines get subtype and parameter
			// text here. files, texts and colors get them in the group branch below, and selection
			// and book in their own branches.
			if (!type.equals("file") && !type.equals("text") && !type.equals("integer") && !type.equals("double") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					&& !type.equals("condition") && !type.equals("color")) //$NON-NLS-1$ //$NON-NLS-2$
			{
			}
			else
			{
				line = (new StringBuffer(String.valueOf(line))).append(",").append(subtype).append(",") //$NON-NLS-1$ //$NON-NLS-2$
						.append(paramText).toString();
			}
			if (type.equals("texts") || type.equals("colors") || type.equals("files")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				// Group and leader follow the parameter text. That is why buildForm finds the
				// group at tokens[2], or at tokens[3] for files, where the extensions come first.
				line = (new StringBuffer(String.valueOf(line))).append(",").append(subtype).append(",") //$NON-NLS-1$ //$NON-NLS-2$
						.append(paramText).append(",").append(this.getControlText("group")).append(",") //$NON-NLS-1$ //$NON-NLS-2$
						.append(this.getControlText("isleader")).toString(); //$NON-NLS-1$
			}
			// Tree lines carry separator and base instead of subtype and parameter text.
			if (type.equals("tree")) //$NON-NLS-1$
			{
				line = (new StringBuffer(String.valueOf(line))).append(",") //$NON-NLS-1$
						.append(this.getControlText("treeseparator")).append(",") //$NON-NLS-1$ //$NON-NLS-2$
						.append(this.getControlText("treebase")).toString(); //$NON-NLS-1$
				this.editor.renameInEditors("maintreevariablename", this.name, pname); //$NON-NLS-1$
				// stores the new name as the previous name
				this.name = pname;
			}
			if (type.equals("book")) //$NON-NLS-1$
			{
				// Book lines have a fixed 1 before the subtype, which is the leading field
				// refreshFromTree skips.
				line = (new StringBuffer(String.valueOf(line))).append(",1,").append(subtype).append(",") //$NON-NLS-1$ //$NON-NLS-2$
						.append(paramText).toString();
			}
			// The condition output type comes last, after subtype and parameter text; buildForm
			// reads it as tokens[2].
			if (type.equals("condition")) //$NON-NLS-1$
			{
				String outputtype = "1"; //$NON-NLS-1$
				// Only the first choice maps to 0; any other text writes 1.
				if (this.getControlText("outputtype").equals("\"0\" or \"1\"")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					outputtype = "0"; //$NON-NLS-1$
				}
				line = (new StringBuffer(String.valueOf(line))).append(",").append(outputtype).toString(); //$NON-NLS-1$
			}
			line = (new StringBuffer(String.valueOf(line))).append("}").toString(); //$NON-NLS-1$
		}
		return line;
	}
	
	/**
	 * Builds the parameter string for a line of standard form.
	 * 
	 * @return the parameter string
	 */
	public String buildParamString()
	{
		String paramText = ""; //$NON-NLS-1$
		if (this.selectedDef == null)
		{
			return "0;-"; //$NON-NLS-1$
		}
		// The result is the typeId followed by ';'-joined elements. For example, typeId 11 with
		// objectpath "a", objectposition "b", the X box ticked and font "f1" and color "c1" filled
		// gives "11;a;b;XFC;f1;c1". parseValues maps the trailing values back by the order of
		// letters in the flags element.
		paramText = (new StringBuffer(String.valueOf(paramText))).append(selectedDef.typeId).toString();
		Vector elements = new Vector();
		int flagsIndex = -1;
		for (int i = 0; i < selectedDef.paramKeys.length; i++)
		{
			String key = selectedDef.paramKeys[i];
			if (selectedDef.starred[i] == false)
			{
				if (key.equals("flags")) //$NON-NLS-1$
				{
					String flagLetters = ""; //$NON-NLS-1$
					// Without starred keys, every ticked flag box contributes its code letter.
					if (selectedDef.starIndex == -1)
					{
						for (int j = 0; j < selectedDef.flagNames.length; j++)
						{
							if (getControlText(selectedDef.flagNames[j]).equals("1")) //$NON-NLS-1$
							{
								flagLetters = (new StringBuffer(String.valueOf(flagLetters))).append(selectedDef.flagCodes[j])
										.toString();
							}
						}
					}
					else
					{
						for (int j = 0; j < selectedDef.flagNames.length; j++)
						{
							String flagCode = selectedDef.flagCodes[j];
							// With starred keys, T, F, C, A and V are never taken from boxes. They
							// are added below only when the matching starred value is filled, so
							// letters and trailing values stay paired. For typeId 13 every code
							// passes through this test, so its V box never adds V directly.
							if (selectedDef.typeId == 13 || "TFCSAV".indexOf(flagCode) != -1) //$NON-NLS-1$
							{
								if ("TFCAV".indexOf(flagCode) == -1 //$NON-NLS-1$
										&& getControlText(selectedDef.flagNames[j]).equals("1")) //$NON-NLS-1$
								{
									flagLetters = (new StringBuffer(String.valueOf(flagLetters))).append(
											selectedDef.flagCodes[j]).toString();
								}
							}
							else if (getControlText(selectedDef.flagNames[j]).equals("1")) //$NON-NLS-1$
							{
								flagLetters = (new StringBuffer(String.valueOf(flagLetters))).append(selectedDef.flagCodes[j])
										.toString();
							}
						}
					}
					flagsIndex = elements.size();
					elements.addElement(flagLetters);
				}
				else
				{
					elements.addElement(getControlText(key));
				}
			}
			else
			{
				String value = getControlText(key);
				// Starred keys are folded into the flags element. Every starred key must therefore
				// come after "flags" in the definition's key list, or flagsIndex is still -1 here.
				String lastElement = (String) elements.elementAt(flagsIndex);
				// Blank starred values add neither a letter nor a value. getControlText reports an
				// empty field as a single space, hence the trim.
				if (value.trim().length() > 0)
				{
					if (key.equals("fontparametername"))
					{
						lastElement = (new StringBuffer(String.valueOf(lastElement))).append("F").toString(); //$NON-NLS-1$
					}
					if (key.equals("fontsizeparametername"))
					{
						// For typeIds 17 and 18 the font size value follows F (parseValues reads
						// two values for F), so no S letter is added.
						if (selectedDef.typeId != 17 && selectedDef.typeId != 18)
						{
							lastElement = (new StringBuffer(String.valueOf(lastElement))).append("S").toString(); //$NON-NLS-1$
						}
					}
					if (key.equals("colorparametername"))
					{
						lastElement = (new StringBuffer(String.valueOf(lastElement))).append("C").toString(); //$NON-NLS-1$
					}
					if (key.equals("textparametername"))
					{
						lastElement = (new StringBuffer(String.valueOf(lastElement))).append("T").toString(); //$NON-NLS-1$
					}
					if (key.equals("textalignmentparametername"))
					{
						lastElement = (new StringBuffer(String.valueOf(lastElement))).append("A").toString(); //$NON-NLS-1$
					}
					if (key.equals("varnameparametername"))
					{
						lastElement = (new StringBuffer(String.valueOf(lastElement))).append("V").toString(); //$NON-NLS-1$
					}
					elements.setElementAt(lastElement, flagsIndex);
					// Values are appended in key order, the same order the letters were just
					// added, which is the order parseValues consumes them in.
					elements.addElement(value);
				}
			}
		}
		for (int i = 0; i < elements.size(); i++)
		{
			paramText = (new StringBuffer(String.valueOf(paramText))).append(";").append(elements.elementAt(i)) //$NON-NLS-1$
					.toString();
		}
		return paramText;
	}
	
	/**
	 * Builds the parameter string for a variable line.
	 * 
	 * @return the parameter string
	 */
	public String buildVariableParams()
	{
		String paramText = ""; //$NON-NLS-1$
		if (this.selectedDef == null)
		{
			return "0;-"; //$NON-NLS-1$
		}
		paramText = (new StringBuffer(String.valueOf(paramText))).append(selectedDef.typeId).toString();
		String varnames = getControlText("variablenames"); //$NON-NLS-1$
		// An empty list is written as "-" so the parameter text always has a second field, for
		// example "4;-".
		if (varnames != null && varnames.trim().length() > 0)
		{
			paramText = (new StringBuffer(String.valueOf(paramText))).append(";").append(varnames).toString(); //$NON-NLS-1$
		}
		else
		{
			paramText = (new StringBuffer(String.valueOf(paramText))).append(";-").toString(); //$NON-NLS-1$
		}
		return paramText;
	}
	
	/**
	 * Finds the type of the passed control (Text, Combo, Button or List) and
	 * returns the text of the control for the saved values.
	 * 
	 * @param key tag of the requested control
	 * @return control content
	 */
	public String getControlText(String key)
	{
		// A key with no control falls through to the single space below. A disposed row gives the
		// value saveValues kept.
		Object control = controls.get(key);
		String text = ""; //$NON-NLS-1$
		if (control instanceof Control && ((Control) control).isDisposed())
		{
			text = (String) this.values.get(key);
			control = null;
		}
		if (control instanceof Text)
		{
			text = ((Text) control).getText();
		}
		if (control instanceof Combo)
		{
			text = ((Combo) control).getText();
		}
		if (control instanceof Button)
		{
			// Check boxes read as "1" or "0", the values addCheckRow accepts.
			text = (((Button) control).getSelection() == true ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// List items are joined with ';', the separator addListComboRow splits on.
		if (control instanceof List)
		{
			List list = (List) control;
			for (int i = 0; i < list.getItemCount(); i++)
			{
				if (i == 0)
				{
					text = (new StringBuffer(String.valueOf(text))).append(list.getItems()[i]).toString();
				}
				else
				{
					text = (new StringBuffer(String.valueOf(text))).append(";").append(list.getItems()[i]).toString(); //$NON-NLS-1$
				}
			}
		}
		// An empty field becomes one space rather than an empty string. The line is comma-joined,
		// and StringTokenizer skips empty tokens, so an empty field would shift every later field
		// when openLine reads the line back.
		if (text == null)
		{
			text = " "; //$NON-NLS-1$
		}
		if (text.length() == 0)
		{
			text = " "; //$NON-NLS-1$
		}
		return text;
	}
	
	/**
	 * Sets up the HTML panel with type and parameter descriptions
	 * 
	 * @param type the parameter type
	 */
	public void updateDescription(String type)
	{
		// Only the header changes; the detail from the last showHelp stays.
		this.htmlHeader = (new StringBuffer(Messages.getString("VCSLineEditorDialog.512"))).append(type).append(Messages.getString("VCSLineEditorDialog.513")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		this.htmlHeader = (new StringBuffer(String.valueOf(htmlHeader))).append(VcsFileEditor.getTypeLabel(type)).toString();
		refreshHtml();
	}
	
	/**
	 * Sets up the HTML panel with table information from the selected
	 * resource type.
	 * 
	 * @param definition the selected definition
	 */
	public void showHelp(ParameterDefinition definition)
	{
		// The help text is chosen by the dialog mode and selectedDef's typeId.
		this.htmlDetail = (new StringBuffer("<h4><font color=\"#000066\">")).append(definition.label) //$NON-NLS-1$
				.append("</font></h4>").append(VcsFileEditor.getHelpText(this.mode, selectedDef.typeId)).toString(); //$NON-NLS-1$
		refreshHtml();
	}
	
	/**
	 * Displays the formatted message on the HTML panel
	 */
	public void refreshHtml()
	{
		browser
				.setText((new StringBuffer("<HTML><BODY><font size=\"1\" face=\"Verdana, Arial, Helvetica, sans-serif\">")).append(this.htmlHeader).append("<BR>") //$NON-NLS-1$ //$NON-NLS-2$
						.append(this.htmlDetail).append("</font></BODY></HTML>").toString()); //$NON-NLS-1$
	}
	
	/**
	 * Shell Handler
	 */
	final class ShellCloseHandler extends ShellAdapter
	{
		
		public void shellClosed(ShellEvent event)
		{
			// Closing from the title bar only hides the shell; its controls stay alive, and only
			// OK and Cancel dispose it.
			event.doit = false;
			shell.setVisible(false);
		}
		
	}
	
	/**
	 * Ok Button listener.
	 */
	final class OkListener extends SelectionAdapter
	{
		
		public void widgetSelected(SelectionEvent event)
		{
			// saveValues and buildLineText read the controls, so both must run before
			// disposeControls.
			saveValues();
			// The original line goes with the rebuilt one so the editor can replace that entry. On
			// an error the dialog stays open.
			String line = buildLineText();
			if (line == null) return;
			editor.replaceLine(originalLine, line);
			disposeControls(widgets);
			disposeControls(listWidgets);
			shell.setVisible(false);
			shell.dispose();
		}
		
	}
	
	/**
	 * Cancel Button listener.
	 */
	final class CancelListener extends SelectionAdapter
	{
		
		public void widgetSelected(SelectionEvent event)
		{
			disposeControls(widgets);
			disposeControls(listWidgets);
			shell.setVisible(false);
			shell.dispose();
		}
		
	}
	
	/**
	 * File Browse Button listener.
	 */
	final class FileBrowseListener extends SelectionAdapter
	{
		private final Text fileText;
		
		FileBrowseListener(Text text)
		{
			this.fileText = text;
		}
		
		public void widgetSelected(SelectionEvent event)
		{
			editor.showScriptPanel(fileText, ControlPanel.BROWSE_FILE);
		}
		
	}
	
	/**
	 * Path Browse Button listener.
	 */
	final class PathBrowseListener extends SelectionAdapter
	{
		private final Text pathText;
		
		PathBrowseListener(Text text)
		{
			this.pathText = text;
		}
		
		public void widgetSelected(SelectionEvent event)
		{
			editor.showScriptPanel(pathText, ControlPanel.BROWSE_PATH);
		}
		
	}
	
	/**
	 * Insert Subtype Button listener.
	 */
	final class InsertSubtypeListener extends SelectionAdapter
	{
		private final String treeVariableName;
		
		InsertSubtypeListener(String treeVariableName)
		{
			this.treeVariableName = treeVariableName;
		}
		
		public void widgetSelected(SelectionEvent event)
		{
			// The new entry is edited in a separate dialog on the same parent shell.
			ParameterLineDialog subtypeDialog = new ParameterLineDialog(parentShell);
			String newName = editor.uniqueSubtypeName((new StringBuffer(String.valueOf(treeVariableName))).append("sub").toString()); //$NON-NLS-1$
			subtypeList.add(newName);
			String isLeader = "1"; //$NON-NLS-1$
			// the new entry is already in the list, so only the first one leads
			if (subtypeList.getItemCount() > 1)
			{
				isLeader = "0"; //$NON-NLS-1$
			}
			String line = (new StringBuffer("{treesubtype,")).append(treeVariableName).append(",text,").append(newName) //$NON-NLS-1$ //$NON-NLS-2$
					.append(Messages.getString("VCSLineEditorDialog.251")).append(isLeader).append(",0,0;-}").toString(); //$NON-NLS-1$
			subtypeDialog.openLine(line, mode, sectionNames, fieldTags, editor);
			editor.attachEditor(subtypeDialog);
			editor.insertLineAfter(originalLine, line);
		}
		
	}
	
	/**
	 * Edit Subtype Button listener.
	 */
	final class EditSubtypeListener extends SelectionAdapter
	{
		private final String treeVariableName;
		
		EditSubtypeListener(String treeVariableName)
		{
			this.treeVariableName = treeVariableName;
		}
		
		public void widgetSelected(SelectionEvent event)
		{
			// Acts only when a list item is selected.
			if (subtypeList.getSelectionIndex() > -1)
			{
				editor.editSubtype(treeVariableName, subtypeList.getSelection()[0]);
			}
		}
		
	}
	
	/**
	 * Remove Subtype Button listener.
	 */
	final class RemoveSubtypeListener extends SelectionAdapter
	{
		private final String treeVariableName;
		
		RemoveSubtypeListener(String treeVariableName)
		{
			this.treeVariableName = treeVariableName;
		}
		
		public void widgetSelected(SelectionEvent event)
		{
			if (subtypeList.getSelectionIndex() > -1)
			{
				// The editor call reads the selected name, so it has to run before the item is
				// removed.
				editor.deleteSubtype(treeVariableName, subtypeList.getSelection()[0]);
				subtypeList.remove(subtypeList.getSelectionIndex());
			}
		}
		
	}
	
	/**
	 * Save List Items Button listener.
	 */
	final class SaveListItemsListener extends SelectionAdapter
	{
		private final String variableName;
		
		SaveListItemsListener(String variableName)
		{
			this.variableName = variableName;
		}
		
		public void widgetSelected(SelectionEvent event)
		{
			editor.openHtmlEditor(variableName, itemList.getItems());
		}
		
	}
	
	/**
	 * Add Combo Item Button listener.
	 */
	final class AddComboItemListener extends SelectionAdapter
	{
		private final Combo combo;
		
		AddComboItemListener(Combo combo)
		{
			this.combo = combo;
		}
		
		public void widgetSelected(SelectionEvent event)
		{
			// The combo is read-only, so only a chosen entry can be added; the same entry can be
			// added more than once.
			if (combo.getSelectionIndex() > -1)
			{
				itemList.add(combo.getText());
			}
		}
		
	}
	
	/**
	 * Remove Combo Item Button listener.
	 */
	final class RemoveComboItemListener extends SelectionAdapter
	{
		
		public void widgetSelected(SelectionEvent event)
		{
			if (itemList.getSelectionIndex() > -1)
			{
				itemList.remove(itemList.getSelectionIndex());
			}
		}
		
	}
	
	/**
	 * Type select listener.
	 */
	final class TypeSelectListener extends SelectionAdapter
	{
		
		public void widgetSelected(SelectionEvent event)
		{
			// Typed values are saved before the rows are disposed so openFromValues can refill the
			// new form.
			saveValues();
			disposeControls(widgets);
			paramsComposite.layout();
			if (typeCombo.getText() != null)
			{
				openFromValues(typeCombo.getText());
			}
		}
		
	}
	
	/**
	 * Mode select listener.
	 */
	final class ModeSelectListener extends SelectionAdapter
	{
		
		public void widgetSelected(SelectionEvent event)
		{
			// Values are saved before the list row is disposed.
			saveValues();
			disposeControls(listWidgets);
			extraComposite.layout();
			if (mode == MODE_FLAGS)
			{
				subtypeCombo.setVisible(modeCombo.getSelectionIndex() > 0);
				subtypeLabel.setVisible(modeCombo.getSelectionIndex() > 0);
				// The type is passed empty; it is only read when the mode combo has no selection,
				// which a user selection rules out.
				refreshFromTree(subtypeCombo.getSelectionIndex(), ""); //$NON-NLS-1$
			}
			if (mode == MODE_VARIABLES)
			{
				subtypeCombo.setVisible(modeCombo.getSelectionIndex() > 0);
				subtypeLabel.setVisible(modeCombo.getSelectionIndex() > 0);
				refreshFromVariables(subtypeCombo.getSelectionIndex(), ""); //$NON-NLS-1$
			}
		}
		
	}
	
	/**
	 * Subtype list combo selector.
	 */
	final class SubtypeSelectListener extends SelectionAdapter
	{
		
		public void widgetSelected(SelectionEvent event)
		{
			saveValues();
			disposeControls(listWidgets);
			if (mode == MODE_FLAGS)
			{
				// The subtype combo index selects the definition by position.
				refreshFromTree(subtypeCombo.getSelectionIndex(), ""); //$NON-NLS-1$
			}
			if (mode == MODE_VARIABLES)
			{
				refreshFromVariables(subtypeCombo.getSelectionIndex(), ""); //$NON-NLS-1$
			}
		}
		
	}
	
}
