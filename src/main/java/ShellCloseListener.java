import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Turns closing the window into hiding it. The translation file is not written.
 */
final class ShellCloseListener extends ShellAdapter {
	//shell close, translationfile not saved
	private final Shell shell;
	ShellCloseListener(Shell shell) {
		this.shell = shell;
	}
	/**
	 * doit = false stops disposal, so the shell and its static widgets stay usable.
	 */
	public void shellClosed(ShellEvent e) {
		//translation file not saved
		e.doit = false;
		shell.setVisible(false);		
	}
}
