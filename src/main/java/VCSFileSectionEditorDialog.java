/*
 * Edits a list of section names in a reusable dialog. A text field with Add, Rename and Remove
 * buttons changes the list, selecting a list item copies it into the text field, and OK hands all
 * items to EditorActions.setSections. setItems fills the list before the dialog is shown, and
 * nothing reaches the actions until OK. Closing the window, OK and Close all hide the shell rather
 * than dispose it, so the same instance can be filled and shown again.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class VCSFileSectionEditorDialog
{
	public Shell dialogShell = null;
	public int mode = 0;
	public Text inputText = null;
	private List itemList = null;
	
	public VCSFileSectionEditorDialog(Shell parentShell, int dialogMode, final EditorActions actions)
	{
		mode = dialogMode;
		
		dialogShell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.RESIZE);
		dialogShell.setText(Messages.getString("VCSFileSectionEditorDialog.0")); //$NON-NLS-1$
		dialogShell.addShellListener(new ShellAdapter(){
				public void shellClosed(ShellEvent se)
				{
					se.doit = false;
					dialogShell.setVisible(false);
				}
		});
		
		dialogShell.setSize(400, 300);
		// ------------ Create Controls------------
		GridLayout dialogLayout = new GridLayout();
		// Five columns put the label, the text field and the three buttons on one row; the list
		// and the button row below each span all five.
		dialogLayout.numColumns = 5;
		dialogLayout.marginHeight = 0;
		dialogLayout.marginWidth = 0;
		dialogShell.setLayout(dialogLayout);

		// SWT.NONE is 0, so these GridData objects keep the default alignment and set only size
		// hints.
		GridData oneColumnLayout = new GridData(SWT.NONE);
		oneColumnLayout.heightHint = 24;
		Label sectionnameLabel = new Label(dialogShell, SWT.NONE);
		sectionnameLabel.setLayoutData(oneColumnLayout);

		GridData sectionnameLayout = new GridData(SWT.NONE);
		sectionnameLayout.heightHint = 24;
		inputText = new Text(dialogShell, SWT.BORDER);
		inputText.setLayoutData(sectionnameLayout);
		
		GridData addButtonLayout = new GridData(SWT.NONE);
		addButtonLayout.heightHint = 24;
		addButtonLayout.widthHint = 60;
		Button addButton = new Button(dialogShell, SWT.BORDER);
		addButton.setLayoutData(addButtonLayout);
		addButton.setText(Messages.getString("VCSFileSectionEditorDialog.1")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				// Empty input is ignored, duplicates are accepted, and the field is cleared after
				// adding.
				if(inputText.getText().length() > 0)
				{	
					getItemList(VCSFileSectionEditorDialog.this).add(inputText.getText());	
					inputText.setText(""); //$NON-NLS-1$
				}
			}
		});
		
		GridData renameButtonLayout = new GridData(SWT.NONE);
		renameButtonLayout.heightHint = 24;
		renameButtonLayout.widthHint = 80;
		Button renameButton = new Button(dialogShell, SWT.BORDER);
		renameButton.setLayoutData(renameButtonLayout);
		renameButton.setText(Messages.getString("VCSFileSectionEditorDialog.3")); //$NON-NLS-1$
		renameButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				// Needs both a selected row and non-empty text; the selected row's text is
				// replaced in place, so the row keeps its position.
				if(getItemList(VCSFileSectionEditorDialog.this).getSelectionIndex() > -1 && inputText.getText().length() > 0)
				{	
					getItemList(VCSFileSectionEditorDialog.this).setItem(getItemList(VCSFileSectionEditorDialog.this).getSelectionIndex(), inputText.getText());
				}
			}
		});

		GridData removeButtonLayout = new GridData(SWT.NONE);
		removeButtonLayout.heightHint = 24;
		removeButtonLayout.widthHint = 80;
		Button removeButton = new Button(dialogShell, SWT.BORDER);
		removeButton.setLayoutData(removeButtonLayout);
		removeButton.setText(Messages.getString("VCSFileSectionEditorDialog.4")); //$NON-NLS-1$
		removeButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				// getSelectionIndex returns -1 when nothing is selected, so Remove does nothing
				// then.
				if(getItemList(VCSFileSectionEditorDialog.this).getSelectionIndex() > -1)
				{					
					getItemList(VCSFileSectionEditorDialog.this).remove(getItemList(VCSFileSectionEditorDialog.this).getSelectionIndex());
					inputText.setText(""); //$NON-NLS-1$
				}
			}
		});


		GridData listLayout = new GridData(GridData.FILL_BOTH);
		listLayout.heightHint = 80;
		listLayout.horizontalSpan = 5;
		// Without SWT.MULTI the list allows a single selection, so getSelection()[0] below is that
		// item.
		itemList = new List(dialogShell, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		itemList.setLayoutData(listLayout);
		itemList.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				if(getItemList(VCSFileSectionEditorDialog.this).getSelectionIndex() > -1) 
				{
					// Copying the selection into the field sets up Rename, which writes the edited
					// text back to the same row.
					inputText.setText(getItemList(VCSFileSectionEditorDialog.this).getSelection()[0]);
				}	
			}
		});
		
		// composite 
		GridData labelComposite = new GridData(GridData.FILL_HORIZONTAL);
		labelComposite.heightHint = 30;
		labelComposite.horizontalSpan = 5;
		Composite composite = new Composite(dialogShell, SWT.NULL);
		composite.setLayoutData(labelComposite);
		
		GridLayout pCompositeLayout = new GridLayout();
		pCompositeLayout.numColumns = 2;  
		pCompositeLayout.marginHeight = 0;
		pCompositeLayout.marginWidth = 0;
		pCompositeLayout.verticalSpacing = 0;
		pCompositeLayout.horizontalSpacing = 40;
		composite.setLayout(pCompositeLayout);		
				
		GridData okButtonLayout = new GridData(GridData.FILL_BOTH);
		okButtonLayout.horizontalIndent = 40;
		Button okButton = new Button(composite, SWT.BORDER);
		okButton.setLayoutData(okButtonLayout);
		okButton.setText(Messages.getString("VCSFileSectionEditorDialog.6")); //$NON-NLS-1$
		okButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				// Passes every item in list order. Close and the window's close button hide the
				// dialog without calling setSections, though the edited list stays in the dialog.
				actions.setSections(getItemList(VCSFileSectionEditorDialog.this).getItems());
				dialogShell.setVisible(false);
			}	
		});

		GridData closeButtonLayout = new GridData(GridData.FILL_BOTH);
		Button closeButton = new Button(composite, SWT.BORDER);
		closeButton.setLayoutData(closeButtonLayout);
		closeButton.setText(Messages.getString("VCSFileSectionEditorDialog.7")); //$NON-NLS-1$
		closeButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				dialogShell.setVisible(false);
			}	
		});
		
		// layout keeps the 400 by 300 size set above instead of packing to the preferred size.
		dialogShell.layout();
	}
	
	public void setVisible(boolean visible)
	{
		dialogShell.setVisible(visible);
	}

	/**
	 * Replaces all items, keeping their order; a null array throws NullPointerException at
	 * items.length.
	 */
	public void setItems(String[] items)
	{
		itemList.removeAll();
		for(int i = 0; i < items.length; i++)
		{
			itemList.add(items[i]);
		}
	}
	
	/**
	 * Static accessor through which the anonymous listeners reach the private list.
	 */
	static List getItemList(VCSFileSectionEditorDialog d)
	{
		return d.itemList;
	}
}
