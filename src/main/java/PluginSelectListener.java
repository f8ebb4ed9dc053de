import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PluginSelectListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	PluginSelectListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * Suppresses dirty marking before showPlugin reloads the fields. Passing null keeps the user's
	 * combo selection.
	 */
	public void widgetSelected(SelectionEvent e) {
		PluginMakerDialog.setSuppressChanges(owner, true);
		owner.showPlugin(null);
	}
}
