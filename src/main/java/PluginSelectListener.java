import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

final class PluginSelectListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	PluginSelectListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * Commits edits to the plugin shown so far; a reload this asks for fills the combo again with
	 * that plugin selected, so the chosen entry is selected again by name. Then suppresses dirty
	 * marking before showPlugin reloads the fields. Passing null keeps the user's combo selection.
	 */
	public void widgetSelected(SelectionEvent e) {
		Combo combo = PluginMakerDialog.getPluginCombo(owner);
		String chosen = combo.getText();
		owner.commitChanges();
		if (!chosen.equals(combo.getText())) combo.select(combo.indexOf(chosen));
		PluginMakerDialog.setSuppressChanges(owner, true);
		owner.showPlugin(null);
	}
}
