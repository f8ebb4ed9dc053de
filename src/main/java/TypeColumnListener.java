/*
 * Listens for clicks on the applet table's type column header; a click there leaves the table and
 * the dialog state as they are.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class TypeColumnListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	TypeColumnListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void widgetSelected(SelectionEvent e) {
	}
}
