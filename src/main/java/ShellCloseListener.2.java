import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class ShellCloseListener extends ShellAdapter {
	final PluginMakerDialog owner;

	ShellCloseListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * Cancels the close so the shell is only hidden; dirty edits are committed first.
	 */
	public void shellClosed(ShellEvent e) {
		e.doit = false;
		if (owner.dirty)
			owner.commitChanges();
		owner.dialog.setVisible(false);
	}
}
