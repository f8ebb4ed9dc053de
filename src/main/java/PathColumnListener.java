/*
 * Listens for clicks on the applet table's path column header; a click there leaves the table and
 * the dialog state as they are.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PathColumnListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	PathColumnListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void widgetSelected(SelectionEvent e) {
	}
}
