import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RemoveAppletListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	RemoveAppletListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * Removes row x from the table, applet x from the plugin and element x from appletInfos, which
	 * relies on all three having the same order. The definition file is then saved at once.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (owner.currentPlugin != null)
			if (PluginMakerDialog.getAppletTable(owner).getSelectionIndex() > -1) {
				if (AppUtils.confirm(Messages.getString("PluginMakerDialog.59"), Messages.getString("PluginMakerDialog.60"))) {
					int x = PluginMakerDialog.getAppletTable(owner).getSelectionIndex();
					PluginMakerDialog.getAppletTable(owner).remove(x);
					owner.currentPlugin.removeApplet(x);
					PluginMakerDialog.getAppletInfos(owner).removeElementAt(x);
					owner.dirty = true;
					owner.savePluginDefinition();
				}
			}
	}
}
