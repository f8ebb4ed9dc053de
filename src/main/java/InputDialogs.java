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
		// Cancels the close and hides instead, because disposing would invalidate the Text and
		// Button fields stored on maker.
		maker.dialogShell.addShellListener(new ShellAdapter(){public void shellClosed(ShellEvent e) {e.doit = false;maker.dialogShell.setVisible(false);}});
		maker.dialogShell.setVisible(false);
		GridLayout gridlayout = new GridLayout();
		gridlayout.numColumns = 1;
		maker.dialogShell.setLayout(gridlayout);
		// Row height: 18 by default, 24 in launch mode. The group heights and button-bar height
		// are derived from it.
		int rh = 18;
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			rh = 24;
		}
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			maker.dialogShell.setSize(400, 380);
		} else {
			maker.dialogShell.setSize(400, 300);
		}
		
		
		GridData layoutTag0 = new GridData(GridData.FILL_HORIZONTAL);
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			// Launch mode: 24*3 + 35 + 25 = 132 pixels. Default mode: 18*3 + 39 = 93 pixels.
			layoutTag0.heightHint = rh*3 + 35 + 25;
		} else {
			layoutTag0.heightHint = rh*3 + 39;
		}
		Group boxTag0 = new Group(maker.dialogShell, SWT.SHADOW_ETCHED_IN);
		boxTag0.setText(Messages.getString("GUIDialogs.1")); 
		boxTag0.setLayoutData(layoutTag0);
		GridLayout boxlayout = new GridLayout();
		boxlayout.numColumns = 2;
		boxTag0.setLayout(boxlayout);		
		GridData layoutTag1 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag1.heightHint = rh;
		Label labTag1 = new Label(boxTag0, 0);
		labTag1.setText(Messages.getString("GUIDialogs.2")); 
		labTag1.setLayoutData(layoutTag1);	
		GridData layoutTag2 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag2.heightHint = rh;
		maker.nameText = new Text(boxTag0, 2048);
		maker.nameText.setLayoutData(layoutTag2);
		GridData layoutTag3 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag3.heightHint = rh;
		Label labTag3 = new Label(boxTag0, 0);
		labTag3.setText(Messages.getString("GUIDialogs.3")); 
		labTag3.setLayoutData(layoutTag3);	
		GridData layoutTag4 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag4.heightHint = rh;		
		maker.userText = new Text(boxTag0, 2048);
		maker.userText.setLayoutData(layoutTag4);
		GridData layoutTag5 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag5.heightHint = rh;
		Label labTag5 = new Label(boxTag0, 0);
		labTag5.setText(Messages.getString("GUIDialogs.4")); 
		labTag5.setLayoutData(layoutTag5);	
		GridData layoutTag6 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag6.heightHint = rh;		
		maker.passwordText = new Text(boxTag0, 2048);
		maker.passwordText.setLayoutData(layoutTag6);
		maker.passwordText.setEchoChar('*');
				
		GridData layoutBox1 = new GridData(GridData.FILL_HORIZONTAL);
		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			layoutBox1.heightHint = rh*3 + 35 + 25;
		} else {
			// 18*3 + 52 - 13 = 93, the same height as the first group in default mode.
			layoutBox1.heightHint = rh*3 + 52-13;
		}
		Group boxTag1 = new Group(maker.dialogShell, SWT.SHADOW_ETCHED_IN);
		boxTag1.setText(Messages.getString("GUIDialogs.5")); 
		boxTag1.setLayoutData(layoutBox1);
		GridLayout boxlayout1 = new GridLayout();
		// Three columns: label, stretching path field, and a fixed 40-wide browse button. The two
		// check boxes below span all three.
		boxlayout1.numColumns = 3;
		boxTag1.setLayout(boxlayout1);
		GridData layoutBox2 = new GridData(GridData.FILL_HORIZONTAL);
		layoutBox2.heightHint = rh;
		Label labBox2 = new Label(boxTag1, 0);
		labBox2.setText(Messages.getString("GUIDialogs.6")); 
		labBox2.setLayoutData(layoutBox2);
		GridData layoutBox3 = new GridData(GridData.FILL_HORIZONTAL);
		layoutBox3.heightHint = rh;
		maker.pathText = new Text(boxTag1, 2048);
		maker.pathText.setLayoutData(layoutBox3);
		GridData layoutBox4 = new GridData(0);
		layoutBox4.heightHint = rh;
		layoutBox4.widthHint = 40;
		maker.browseButton = new Button(boxTag1, SWT.PUSH);
		maker.browseButton.setText("..."); 
		maker.browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.browsePath();	
			}
		});
		maker.browseButton.setLayoutData(layoutBox4);
		GridData layoutTag8 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag8.heightHint = rh;
		layoutTag8.horizontalSpan = 3;
		maker.optionCheck = new Button(boxTag1, SWT.CHECK);
		maker.optionCheck.setText(Messages.getString("GUIDialogs.8")); 	
		maker.optionCheck.setLayoutData(layoutTag8);
		GridData layoutTag9 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag9.heightHint = rh;
		layoutTag9.horizontalSpan = 3;
		maker.toggleCheck = new Button(boxTag1, SWT.CHECK);
		maker.toggleCheck.setText(Messages.getString("GUIDialogs.9")); 
		maker.toggleCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.toggleCheckChanged();	
			}
		});
		maker.toggleCheck.setLayoutData(layoutTag9);			
		
		GridData layoutTag10 = new GridData(GridData.FILL_HORIZONTAL);
		layoutTag10.heightHint = rh+10;		
		Composite bar = new Composite(maker.dialogShell,0);
		bar.setLayoutData(layoutTag10);
		GridLayout buttonbarlayout = new GridLayout();
		// Four columns for three buttons. The OK button's 110 indent pushes the row right, and
		// Help takes the excess width.
		buttonbarlayout.numColumns = 4;	
		buttonbarlayout.marginHeight = 0;
		buttonbarlayout.marginWidth = 0;
		buttonbarlayout.horizontalSpacing = 20;
		bar.setLayout(buttonbarlayout);
		
		GridData layoutTag11 = new GridData(GridData.FILL_VERTICAL);
		layoutTag11.widthHint = 60;
		layoutTag11.horizontalIndent = 110;
		Button okButton = new Button(bar, SWT.PUSH);
		okButton.setText(Messages.getString("GUIDialogs.10")); 
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.okPressed();	
			}
		});
		okButton.setLayoutData(layoutTag11);	
		
		GridData layoutTag12 = new GridData(GridData.FILL_VERTICAL);
		layoutTag12.widthHint = 90;
		Button cancelButton = new Button(bar, SWT.PUSH);
		cancelButton.setText(Messages.getString("GUIDialogs.11")); 
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.cancelPressed();	
			}
		});
		cancelButton.setLayoutData(layoutTag12);
		
		GridData layoutTag13 = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
		layoutTag13.grabExcessHorizontalSpace = true;
		Button helpButton = new Button(bar, SWT.PUSH);
		helpButton.setText(Messages.getString("GUIDialogs.12")); 
		helpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				maker.helpPressed();	
			}
		});
		helpButton.setLayoutData(layoutTag13);
		
		// The file dialogs are parented to the main shell, not the dialog shell. They are created
		// once here and reused.
		maker.openDialog = new FileDialog(maker.shell,SWT.OPEN);
		maker.openDialog.setText(Messages.getString("GUIDialogs.13")); 

		maker.saveDialog = new FileDialog(maker.shell,SWT.SAVE);
		maker.saveDialog.setText(Messages.getString("GUIDialogs.14")); 

		
		maker.dialogShell.layout();

	}

}
