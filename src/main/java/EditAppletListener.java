/*
 * Opens the applet editor for the selected table row, just as a double-click does. Row x is
 * element x of appletInfos, and index -1 means no row, so nothing opens.
 */
import bralania.mmappletinfo;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EditAppletListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	EditAppletListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void widgetSelected(SelectionEvent e) {
		int x = PluginMakerDialog.getAppletTable(owner).getSelectionIndex();
		if (x > -1) {
			new AppletEditorDialog(owner.dialog , (mmappletinfo) PluginMakerDialog.getAppletInfos(owner).elementAt(x) , PluginMakerDialog.getSelf(owner)).setDialogVisible(true);
		}
	}
}
