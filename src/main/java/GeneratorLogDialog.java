/*
 * Shows a log text in a hidden, fixed-size child shell that is built once and then shown or hidden
 * on demand. Closing the window only hides it, so the same instance, its widgets and its text stay
 * usable for later calls to setVisible and setLogText.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GeneratorLogDialog
{
	public Composite parentComposite = null;
	public Shell logShell = null;
	
	private Label detailLabel;
	private Label headerLabel;
	private Button closeButton;
	private Text logText = null;
	
	public GeneratorLogDialog(Composite parent, int options, String text)
	{
		logShell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		logShell.setText(Messages.getString("mmeffectmakergeneratorlogdialog.0")); //$NON-NLS-1$
		logShell.addShellListener(new ShellAdapter(){
				public void shellClosed(ShellEvent se)
				{
					// Cancelling the close keeps the shell undisposed; otherwise later calls on
					// logText would fail on a disposed widget.
					se.doit = false;
					logShell.setVisible(false);
				}
		});	
		logShell.setVisible(false);
		logShell.setSize(400, 360);
		parentComposite = parent;
		createControls();
		logText.setText(text);
	}

	private void createControls()
	{	
		// With no layout manager, each widget is placed by absolute bounds inside the 400 by 360
		// shell.
		logShell.setLayout(null);
	
		logText = new Text(logShell, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		logText.setBounds(10, 60, 380, 220);
		
		closeButton = new Button(logShell, SWT.PUSH);
		closeButton.setText(Messages.getString("mmeffectmakergeneratorlogdialog.1"));
		closeButton.addSelectionListener(new SelectionAdapter()
	    		{
	    			public void widgetSelected(SelectionEvent e)
	    			{
	    				hideDialog(GeneratorLogDialog.this);
	    			}
	    		});
		closeButton.setBounds(150, 290, 100, 26);
				
		headerLabel = new Label(logShell, SWT.NONE);		
		headerLabel.setText(Messages.getString("mmeffectmakergeneratorlogdialog.2")); //$NON-NLS-1$
		headerLabel.setBounds(10, 10, 380, 16);
		
		detailLabel = new Label(logShell, SWT.NONE);		
		detailLabel.setText(Messages.getString("mmeffectmakergeneratorlogdialog.3")); //$NON-NLS-1$
		detailLabel.setBounds(10, 30, 380, 16);
	}
	
	private void hideShell()
	{
		logShell.setVisible(false);
	}
	
	public void setLogText(String t)
	{
		logText.setText(t);
		// Both this method and setVisible select the whole text after changing it.
		logText.selectAll();
	}

	public void setVisible(boolean visible) 
	{
		logShell.setVisible(visible);
		logText.selectAll();
	}
	
	/**
	 * Static helper that the close button's anonymous listener calls to reach the private
	 * hideShell.
	 */
	static void hideDialog(GeneratorLogDialog d)
	{
		d.hideShell();
	}
}
