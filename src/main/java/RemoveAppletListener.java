import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RemoveAppletListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	RemoveAppletListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * Removes row x from the table and applet x from the plugin, which relies on both having the
	 * same order. The definition file is then saved at once.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (owner.currentPlugin != null)
			if (PluginMakerDialog.getAppletTable(owner).getSelectionIndex() > -1) {
				if (AppUtils.confirm(Messages.getString("PluginMakerDialog.59"), Messages.getString("PluginMakerDialog.60"))) {
					int x = PluginMakerDialog.getAppletTable(owner).getSelectionIndex();
					PluginMakerDialog.getAppletTable(owner).remove(x);
					owner.currentPlugin.removeApplet(x);
					owner.dirty = true;
					owner.savePluginDefinition();
				}
			}
	}
}
