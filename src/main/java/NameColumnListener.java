/*
 * Listens for clicks on the applet table's name column header; a click there leaves the table and
 * the dialog state as they are.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NameColumnListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	NameColumnListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void widgetSelected(SelectionEvent e) {
	}
}
