/*
 * Builds a reusable properties dialog whose checkbox states are copied into EditorActions flags
 * when OK is pressed. The mode chosen at construction selects the title and, for MODE_STRUCTURE
 * only, adds three extra checkboxes. In other modes those buttons stay null, so the OK handler and
 * reset touch them only in that mode. Closing the window or pressing OK or Close hides the shell
 * instead of disposing it, so reset and setVisible can prepare and show it again.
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class VCSFilePropertiesDialog
{
	
	/**
	 * These values are compared against mode. Any value other than MODE_SINGLE or MODE_MULTI gets
	 * the structure title, but only MODE_STRUCTURE (0) adds the extra options.
	 */
	public static int MODE_STRUCTURE = 0;
	public static int MODE_SINGLE = 1;
	public static int MODE_MULTI = 2;
	
	public Shell dialogShell = null;
	public int mode = 0;

	public Button maxItemsButton, cutFontButton, flash6Button, structureFileButton;
	public Text maxItemsText = null;
	
	
	public VCSFilePropertiesDialog(Shell parentShell, int mode, final EditorActions actions)
	{		
		this.mode = mode;
		
		dialogShell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.RESIZE);
		if(mode == MODE_SINGLE)
		{
			dialogShell.setText(Messages.getString("VCSFileProperties.0")); //$NON-NLS-1$
		}
		else if(mode == MODE_MULTI)
		{
			dialogShell.setText(Messages.getString("VCSFileProperties.1")); //$NON-NLS-1$
		} 
		else
		{
			dialogShell.setText(Messages.getString("VCSFileProperties.2")); //$NON-NLS-1$
		}
		
		dialogShell.addShellListener(new ShellAdapter(){
				public void shellClosed(ShellEvent se)
				{
					se.doit = false;
					dialogShell.setVisible(false);
				}
		});
		
		dialogShell.setSize(500, 550);
		
		// One column stacks the controls top to bottom; a two-column composite pairs the max items
		// label with its text field.
		GridLayout dialoglayout = new GridLayout();
		dialoglayout.numColumns = 1;
		dialogShell.setLayout(dialoglayout);

		// ------------ Create Controls------------
		maxItemsButton = new Button(dialogShell, SWT.CHECK);
		maxItemsButton.setText(Messages.getString("VCSFileProperties.3")); //$NON-NLS-1$

		Composite propertiesComposite = new Composite(dialogShell, SWT.NULL);
		GridLayout propertiesLayout = new GridLayout();
		propertiesLayout.numColumns = 2;  
		propertiesLayout.marginHeight = 0;
		propertiesLayout.marginWidth = 0;
		propertiesComposite.setLayout(propertiesLayout);
		
		GridData maxItemsLayout = new GridData(GridData.FILL_BOTH);
		Label maxItemsLabel = new Label(propertiesComposite, SWT.NULL);
		maxItemsLabel.setText(Messages.getString("VCSFileProperties.4")); //$NON-NLS-1$
		GridData maxItemsTextLayout = new GridData(GridData.FILL_HORIZONTAL);
		maxItemsText = new Text(propertiesComposite, SWT.BORDER);
		// The text field starts with the same value that reset restores.
		maxItemsText.setText("maxitems"); //$NON-NLS-1$
		
		Label defineLabel = new Label(dialogShell, SWT.NULL);
		defineLabel.setText(Messages.getString("VCSFileProperties.6")); //$NON-NLS-1$
		
		if(mode == MODE_STRUCTURE)
		{
			// The structure checkboxes are created after the define label and before the button
			// row, because GridLayout places children in creation order.
			addStructureOptions(dialogShell);
		}
		
		// composite 
		GridData labelComposite = new GridData(GridData.FILL_HORIZONTAL);
		labelComposite.heightHint = 30;
		labelComposite.horizontalSpan = 2;
		Composite composite = new Composite(dialogShell, SWT.NULL);
		composite.setLayoutData(labelComposite);
		
		// Two columns hold the OK and Close buttons side by side, 40 pixels apart.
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
		okButton.setText(Messages.getString("VCSFileProperties.7")); //$NON-NLS-1$
		okButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				// Sends each checkbox state under its flag name, calls refresh, then hides the
				// dialog.
				actions.setFlag("maxitems", maxItemsButton.getSelection()); //$NON-NLS-1$
				if(mode == MODE_STRUCTURE)
				{
					actions.setFlag("cutfont", cutFontButton.getSelection()); //$NON-NLS-1$
					actions.setFlag("flash6", flash6Button.getSelection()); //$NON-NLS-1$
					actions.setFlag("structurefile", structureFileButton.getSelection()); //$NON-NLS-1$
				}
				actions.refresh();
				dialogShell.setVisible(false);
			}	
		});

		GridData closeButtonLayout = new GridData(GridData.FILL_BOTH);
		Button closeButton = new Button(composite, SWT.BORDER);
		closeButton.setLayoutData(closeButtonLayout);
		closeButton.setText(Messages.getString("VCSFileProperties.12")); //$NON-NLS-1$
		closeButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				dialogShell.setVisible(false);
			}	
		});
		
		// In launch mode, layout keeps the 500 by 550 size set above; otherwise pack resizes the
		// shell to its preferred size.
		if(AppUtils.currentMode == AppUtils.modeLaunch)
			dialogShell.layout();
		else
			dialogShell.pack();
	}	
		
	/**
	 * The widgets are added to dialogShell one per row, with each checkbox followed by its label.
	 */
	public void addStructureOptions(Shell parentShell)
	{
		cutFontButton = new Button(dialogShell, SWT.CHECK | SWT.MULTI);
		cutFontButton.setText(Messages.getString("VCSFileProperties.13")); //$NON-NLS-1$
		Label cutLabel = new Label(dialogShell, SWT.NULL);
		cutLabel.setText(Messages.getString("VCSFileProperties.14")); //$NON-NLS-1$
		flash6Button = new Button(dialogShell, SWT.CHECK | SWT.MULTI);
		flash6Button.setText(Messages.getString("VCSFileProperties.15")); //$NON-NLS-1$
		Label flashTypeLabel = new Label(dialogShell, SWT.NULL);
		flashTypeLabel.setText(Messages.getString("VCSFileProperties.16")); //$NON-NLS-1$
		structureFileButton = new Button(dialogShell, SWT.CHECK | SWT.MULTI);
		structureFileButton.setText(Messages.getString("VCSFileProperties.17")); //$NON-NLS-1$
		Label structureFileLabel = new Label(dialogShell, SWT.NULL);
		structureFileLabel.setText(Messages.getString("VCSFileProperties.18")); //$NON-NLS-1$
	}
	
	public void setVisible(boolean visible)
	{
		dialogShell.setVisible(visible);
	}
	
	/**
	 * Unchecks the checkboxes and restores the text to its starting value, without hiding or
	 * showing the dialog.
	 */
	public void reset()
	{
		maxItemsButton.setSelection(false);
		maxItemsText.setText("maxitems"); //$NON-NLS-1$	
		if(mode == MODE_STRUCTURE)
		{
			cutFontButton.setSelection(false);
			flash6Button.setSelection(false);
			structureFileButton.setSelection(false);			
		}
	}

}
