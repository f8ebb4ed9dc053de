import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AddAppletListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	AddAppletListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * Opens the applet wizard for currentPlugin, with this dialog as its owner.
	 */
	public void widgetSelected(SelectionEvent e) {
		// Field edits are committed first, since the wizard shows the plugin again when it is done.
		owner.commitChanges();
		new AppletWizard(owner.dialog , owner.currentPlugin, PluginMakerDialog.getSelf(owner)).showWindow(true);
	}
}
