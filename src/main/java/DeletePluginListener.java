import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeletePluginListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	DeletePluginListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * Combo entry x and plugins element x are removed together to keep combo indexes matching
	 * plugins. The definition file named by currentPlugin is then deleted from the templates
	 * folder. No plugin is current then: closing asks to reload without writing it back, and no
	 * applet can be added.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (owner.currentPlugin != null)
			if (PluginMakerDialog.getPluginCombo(owner).getSelectionIndex() > -1) {
				if (AppUtils.confirm(Messages.getString("PluginMakerDialog.31"),
						Messages.getString("PluginMakerDialog.32"))) {
					int x = PluginMakerDialog.getPluginCombo(owner).getSelectionIndex();
					PluginMakerDialog.getPluginCombo(owner).remove(x);
					AppUtils.maker.plugins.removeElementAt(x);
					owner.dirty = true;
					(new File(AppUtils.maker.installDir
							+ "templates" + File.separator + owner.currentPlugin.getSetting("filename"))).delete(); //$NON-NLS-1$ //$NON-NLS-2$
					owner.currentPlugin = null;
					PluginMakerDialog.getAddButton(owner).setActive(false);
				}
			}
	}
}
