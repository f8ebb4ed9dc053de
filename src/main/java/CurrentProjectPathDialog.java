/*
 * Builds a small reusable dialog for editing the shared project path held in
 * AppUtils.maker.projectPath. The text field writes every edit straight to that field. The browse
 * button picks a directory, stores it with a trailing separator and copies it back into the text
 * field. OK and the window's close button only hide the shell, so the same instance can be shown
 * again later through setVisible.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import java.io.File;

/**
 * Edits AppUtils.maker.projectPath directly, and the shell is hidden rather than disposed so it can be
 * shown again.
 */
public class CurrentProjectPathDialog {

	private Shell parentShell = null;
	private Shell dialogShell = null;
	private Text pathText = null;

	public CurrentProjectPathDialog(Shell parent) {

		parentShell = parent;

		dialogShell = new Shell(parentShell, SWT.DIALOG_TRIM);

		
		dialogShell.setText(Messages.getString("CurrentProjectPathDialog.0")); //$NON-NLS-1$
		dialogShell.addShellListener(new ShellAdapter() {
			// Setting doit to false vetoes the close, so the widgets survive and setVisible(true)
			// can reopen the dialog.
			public void shellClosed(ShellEvent e) {
				e.doit = false;
				dialogShell.setVisible(false);
			}
		});

		if (AppUtils.currentMode==AppUtils.modeLaunch) dialogShell.setSize(450, 120);
		else dialogShell.setSize(400, 120);
		
		GridLayout gridLayout = new GridLayout();
		// Row one holds the label, the path field and the browse button; in row two the empty
		// composite fills column one, so OK lands in column two.
		gridLayout.numColumns = 3;
		dialogShell.setLayout(gridLayout);

		Label l = new Label(dialogShell, SWT.NONE);
		l.setText(Messages.getString("CurrentProjectPathDialog.1")); //$NON-NLS-1$
		
		GridData pathTextData = new GridData(SWT.NONE);
		pathTextData.widthHint = 150;
		pathText = new Text(dialogShell, SWT.BORDER);
		// AppUtils.maker.projectPath must not be null here, since SWT Text rejects null.
		pathText.setText(AppUtils.maker.projectPath);
		pathText.setLayoutData(pathTextData);
		pathText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Each keystroke commits immediately, so the OK button has nothing to save and
				// only hides the dialog.
				AppUtils.maker.projectPath = pathText.getText();
			}
		});

		GridData browseButtonData = new GridData(SWT.NONE);
		browseButtonData.widthHint = 40;
		Button browseButton = new Button(dialogShell, SWT.BORDER);
		browseButton.setText("..."); //$NON-NLS-1$
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(dialogShell);
				dialog.setFilterPath(AppUtils.maker.projectPath);
				dialog.setMessage(Messages.getString("CurrentProjectPathDialog.3")); //$NON-NLS-1$
				String result = dialog.open();
				if (result != null) {
					// display the selected directory
					if (!result.endsWith("/") && !result.endsWith("\\")) result += File.separator;
					AppUtils.maker.projectPath = result;
					// setText fires the modify listener, which writes the same value back to
					// projectPath.
					pathText.setText(AppUtils.maker.projectPath);
				}
			}
		});
		browseButton.setLayoutData(browseButtonData);

		// Only occupies the first cell of the second row.
		Composite emptyComposite = new Composite(dialogShell, SWT.NONE);
		
		
		Button okButton = new Button(dialogShell, SWT.BORDER);
		okButton.setText(Messages.getString("CurrentProjectPathDialog.6")); //$NON-NLS-1$
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogShell.setVisible(false);
			}
		});
		
		dialogShell.layout();
		dialogShell.pack();

		
	}

	
	public void setVisible(boolean visible) {
		dialogShell.setVisible(visible);
	}


}
