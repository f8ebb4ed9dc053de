/*
 * Hides the given shell on selection without saving the translation file; the shell stays alive
 * and can be shown again.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

final class CancelListener extends SelectionAdapter
{
	//no save, just close
	private final Shell shell;
	
	CancelListener(Shell shell) {
		this.shell = shell;
	}
	public void widgetSelected(SelectionEvent e) {
		shell.setVisible(false);
	}
}
