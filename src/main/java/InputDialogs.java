/*
 * Builds the application's settings dialog: a shell owned by the main window with an account group
 * (name, user, password), a folder group (path field, browse button, two check boxes) and a bar of
 * OK, Cancel and Help buttons, plus open and save file dialogs. Every widget other code reads is
 * stored in a field of AppUtils.maker, and each button handler only forwards its event to a method
 * on that object. Launch mode gets taller rows, groups and shell than default mode.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InputDialogs {

	/**
	 * Builds the dialog once and stores its widgets on AppUtils.maker for other code to read.
	 * Closing only hides the shell, so the same widgets are reused each time it opens.
	 */
	public void createDialog() {
		effectmaker maker = AppUtils.maker;
		maker.dialogShell= new Shell(maker.shell,SWT.BORDER | SWT.TITLE | SWT.CLOSE);
		maker.dialogShell.setText (maker.appName+Messages.getString("GUIDialogs.0"));
		// Setting doit to false vetoes the close, and hiding instead keeps the shell and its
		// widgets alive.
		maker.dialogShell.addShellListener(new ShellAdapter(){public void shellClosed(ShellEvent e) {e.doit = false;maker.dialogShell.setVisible(false);}});
		maker.dialogShell.setVisible(false);
		GridLayout gridlayout = new GridLayout();
		gridlayout.numColumns = 1;
		maker.dialogShell.setLayout(gridlayout);
		// Height for every label, text and check box row: 18 pixels, or 24 in launch mode.
		int lineHeight = 18;
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			lineHeight = 24;
		}
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			maker.dialogShell.setSize(400, 380);
		} else {
			maker.dialogShell.setSize(400, 300);
		}
		
		
		GridData accountGroupData = new GridData(GridData.FILL_HORIZONTAL);
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			// Three rows plus group frame: default mode gives 18 * 3 + 39 = 93 pixels, launch mode
			// 24 * 3 + 35 + 25 = 132.
			accountGroupData.heightHint = lineHeight*3 + 35 + 25;
		} else {
			accountGroupData.heightHint = lineHeight*3 + 39;
		}
		Group accountGroup = new Group(maker.dialogShell, SWT.SHADOW_ETCHED_IN);
		accountGroup.setText(Messages.getString("GUIDialogs.1")); 
		accountGroup.setLayoutData(accountGroupData);
		GridLayout accountLayout = new GridLayout();
		// Two columns pair each label with its text field, giving three rows.
		accountLayout.numColumns = 2;
		accountGroup.setLayout(accountLayout);		
		GridData nameLabelData = new GridData(GridData.FILL_HORIZONTAL);
		nameLabelData.heightHint = lineHeight;
		Label accountNameLabel = new Label(accountGroup, SWT.NONE);
		accountNameLabel.setText(Messages.getString("GUIDialogs.2")); 
		accountNameLabel.setLayoutData(nameLabelData);	
		GridData nameTextData = new GridData(GridData.FILL_HORIZONTAL);
		nameTextData.heightHint = lineHeight;
		maker.nameText = new Text(accountGroup, SWT.BORDER);
		maker.nameText.setLayoutData(nameTextData);
		GridData userLabelData = new GridData(GridData.FILL_HORIZONTAL);
		userLabelData.heightHint = lineHeight;
		Label accountUserLabel = new Label(accountGroup, SWT.NONE);
		accountUserLabel.setText(Messages.getString("GUIDialogs.3")); 
		accountUserLabel.setLayoutData(userLabelData);	
		GridData userTextData = new GridData(GridData.FILL_HORIZONTAL);
		userTextData.heightHint = lineHeight;		
		maker.userText = new Text(accountGroup, SWT.BORDER);
		maker.userText.setLayoutData(userTextData);
		GridData passwordLabelData = new GridData(GridData.FILL_HORIZONTAL);
		passwordLabelData.heightHint = lineHeight;
		Label accountPasswordLabel = new Label(accountGroup, SWT.NONE);
		accountPasswordLabel.setText(Messages.getString("GUIDialogs.4")); 
		accountPasswordLabel.setLayoutData(passwordLabelData);	
		GridData passwordTextData = new GridData(GridData.FILL_HORIZONTAL);
		passwordTextData.heightHint = lineHeight;		
		maker.passwordText = new Text(accountGroup, SWT.BORDER);
		maker.passwordText.setLayoutData(passwordTextData);
		// Typed password characters are shown as asterisks.
		maker.passwordText.setEchoChar('*');
				
		GridData folderGroupData = new GridData(GridData.FILL_HORIZONTAL);
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			folderGroupData.heightHint = lineHeight*3 + 35 + 25;
		} else {
			// 52 - 13 is the same 39 used for the account group, so in default mode both groups
			// are 93 pixels high.
			folderGroupData.heightHint = lineHeight*3 + 52-13;
		}
		Group folderGroup = new Group(maker.dialogShell, SWT.SHADOW_ETCHED_IN);
		folderGroup.setText(Messages.getString("GUIDialogs.5")); 
		folderGroup.setLayoutData(folderGroupData);
		GridLayout folderLayout = new GridLayout();
		// Three columns: label, path text taking the spare width, and a 40-pixel browse button.
		folderLayout.numColumns = 3;
		folderGroup.setLayout(folderLayout);
		GridData pathLabelData = new GridData(GridData.FILL_HORIZONTAL);
		pathLabelData.heightHint = lineHeight;
		Label pathLabel = new Label(folderGroup, SWT.NONE);
		pathLabel.setText(Messages.getString("GUIDialogs.6")); 
		pathLabel.setLayoutData(pathLabelData);
		GridData pathTextData = new GridData(GridData.FILL_HORIZONTAL);
		pathTextData.heightHint = lineHeight;
		maker.pathText = new Text(folderGroup, SWT.BORDER);
		maker.pathText.setLayoutData(pathTextData);
		GridData browseButtonData = new GridData(SWT.NONE);
		browseButtonData.heightHint = lineHeight;
		browseButtonData.widthHint = 40;
		maker.browseButton = new Button(folderGroup, SWT.PUSH);
		maker.browseButton.setText("..."); 
		maker.browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.browsePath();	
			}
		});
		maker.browseButton.setLayoutData(browseButtonData);
		GridData optionCheckData = new GridData(GridData.FILL_HORIZONTAL);
		optionCheckData.heightHint = lineHeight;
		// Spanning all three columns puts each check box on its own row.
		optionCheckData.horizontalSpan = 3;
		maker.optionCheck = new Button(folderGroup, SWT.CHECK);
		maker.optionCheck.setText(Messages.getString("GUIDialogs.8")); 	
		maker.optionCheck.setLayoutData(optionCheckData);
		GridData toggleCheckData = new GridData(GridData.FILL_HORIZONTAL);
		toggleCheckData.heightHint = lineHeight;
		toggleCheckData.horizontalSpan = 3;
		maker.toggleCheck = new Button(folderGroup, SWT.CHECK);
		maker.toggleCheck.setText(Messages.getString("GUIDialogs.9")); 
		// Unlike the option check box, this one notifies maker as soon as it is toggled.
		maker.toggleCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.toggleCheckChanged();	
			}
		});
		maker.toggleCheck.setLayoutData(toggleCheckData);			
		
		GridData buttonBarData = new GridData(GridData.FILL_HORIZONTAL);
		buttonBarData.heightHint = lineHeight+10;		
		Composite bar = new Composite(maker.dialogShell,SWT.NONE);
		bar.setLayoutData(buttonBarData);
		GridLayout buttonbarlayout = new GridLayout();
		buttonbarlayout.numColumns = 4;	
		buttonbarlayout.marginHeight = 0;
		buttonbarlayout.marginWidth = 0;
		buttonbarlayout.horizontalSpacing = 20;
		bar.setLayout(buttonbarlayout);
		
		GridData okButtonData = new GridData(GridData.FILL_VERTICAL);
		okButtonData.widthHint = 60;
		// The 110-pixel indent pushes OK and Cancel to the right, and Help takes the remaining
		// width.
		okButtonData.horizontalIndent = 110;
		Button okButton = new Button(bar, SWT.PUSH);
		okButton.setText(Messages.getString("GUIDialogs.10")); 
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.okPressed();	
			}
		});
		okButton.setLayoutData(okButtonData);	
		
		GridData cancelButtonData = new GridData(GridData.FILL_VERTICAL);
		cancelButtonData.widthHint = 90;
		Button cancelButton = new Button(bar, SWT.PUSH);
		cancelButton.setText(Messages.getString("GUIDialogs.11")); 
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.cancelPressed();	
			}
		});
		cancelButton.setLayoutData(cancelButtonData);
		
		GridData helpButtonData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
		helpButtonData.grabExcessHorizontalSpace = true;
		Button helpButton = new Button(bar, SWT.PUSH);
		helpButton.setText(Messages.getString("GUIDialogs.12")); 
		helpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.helpPressed();	
			}
		});
		helpButton.setLayoutData(helpButtonData);
		
		// The file dialogs are parented to the main shell rather than this dialog, and are only
		// created and titled here.
		maker.openDialog = new FileDialog(maker.shell,SWT.OPEN);
		maker.openDialog.setText(Messages.getString("GUIDialogs.13")); 

		maker.saveDialog = new FileDialog(maker.shell,SWT.SAVE);
		maker.saveDialog.setText(Messages.getString("GUIDialogs.14")); 

		
		// Lays the groups out now, while the shell is still hidden, so it appears fully arranged
		// when made visible.
		maker.dialogShell.layout();

	}

}
