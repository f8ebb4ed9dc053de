import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Turns closing the window into hiding it. The translation file is not written. Built for a
 * PluginMakerDialog, dirty edits are committed first.
 */
final class ShellCloseListener extends ShellAdapter {
	//shell close, translationfile not saved
	private final Shell shell;
	final PluginMakerDialog owner;
	ShellCloseListener(Shell shell) {
		this.shell = shell;
		owner = null;
	}

	ShellCloseListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
		shell = null;
	}
	/**
	 * doit = false stops disposal, so the shell and its static widgets stay usable.
	 */
	public void shellClosed(ShellEvent e) {
		//translation file not saved
		e.doit = false;
		if (owner == null) {
			shell.setVisible(false);
			return;
		}
		if (owner.dirty)
			owner.commitChanges();
		owner.dialog.setVisible(false);
	}
}
