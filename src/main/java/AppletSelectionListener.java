/*
 * Enables the edit and delete applet buttons while a table row is selected and disables both when
 * the selection index is -1, so the two buttons follow the table selection.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AppletSelectionListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	AppletSelectionListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void widgetSelected(SelectionEvent e) {
		if (PluginMakerDialog.getAppletTable(owner).getSelectionIndex() > -1) {
			PluginMakerDialog.getEditButton(owner).setActive(true);
			PluginMakerDialog.getDeleteButton(owner).setActive(true);
		} else {
			PluginMakerDialog.getEditButton(owner).setActive(false);
			PluginMakerDialog.getDeleteButton(owner).setActive(false);
		}
	}
}
