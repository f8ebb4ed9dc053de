/*
 * Hides the plugin dialog on Close, committing pending edits first when dirty. The shell is only
 * hidden, so it can be shown again with its state.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseButtonListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	CloseButtonListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void widgetSelected(SelectionEvent e) {
		if (owner.dirty)
			owner.commitChanges();
		owner.dialog.setVisible(false);
	}
}
