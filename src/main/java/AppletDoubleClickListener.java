/*
 * Opens the applet editor for the table row that was double-clicked. Row x is element x of
 * appletInfos. A double-click with no row selected gives index -1 and opens nothing.
 */
import bralania.mmappletinfo;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class AppletDoubleClickListener extends MouseAdapter {
	final PluginMakerDialog owner;

	AppletDoubleClickListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void mouseDoubleClick(MouseEvent e) {
		int x = PluginMakerDialog.getAppletTable(owner).getSelectionIndex();
		if (x > -1) {
			new AppletEditorDialog(owner.dialog , (mmappletinfo) PluginMakerDialog.getAppletInfos(owner).elementAt(x), PluginMakerDialog.getSelf(owner)).setDialogVisible(true);
		}
	}
}
