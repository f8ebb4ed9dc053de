import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NewPluginListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	NewPluginListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	/**
	 * A return of 0 is Window.OK. Edits to the plugin shown are committed first, as when another
	 * is chosen. A name without .vcp gets it appended, e.g. myplug becomes
	 * myplug.vcp. The new plugin is appended to both the combo and plugins, so their indexes stay
	 * aligned. It is then selected, shown, and written to its file immediately.
	 */
	public void widgetSelected(SelectionEvent e) {
		InputDialog nameDialog = new InputDialog(owner.dialog , Messages.getString("PluginMakerDialog.4"), Messages.getString("PluginMakerDialog.5"), Messages.getString("PluginMakerDialog.6"), null);
		if (nameDialog.open() == Window.OK) {
			owner.commitChanges();
			String fileName = nameDialog.getValue();
			if (!fileName.endsWith(".vcp"))
				fileName = fileName + ".vcp";
			AppletRegistry newPlugin = new AppletRegistry();
			newPlugin.putSetting("filename", fileName);
			newPlugin.putSetting("longname", Messages.getString("PluginMakerDialog.11"));
			newPlugin.putSetting("shortname", Messages.getString("PluginMakerDialog.14"));
			newPlugin.putSetting("iconmenu", "");
			newPlugin.putSetting("iconbig", "");
			newPlugin.putSetting("helpurlindex", "");
			newPlugin.putSetting("splashscreen", "");
			newPlugin.putSetting("webpageurl", "");
			newPlugin.putSetting("folder", "templates");
			PluginMakerDialog.getPluginCombo(owner).add(Messages.getString("PluginMakerDialog.28"));
			PluginMakerDialog.getPluginCombo(owner).select(PluginMakerDialog.getPluginCombo(owner).getItemCount() - 1);
			owner.currentPlugin = newPlugin;
			AppUtils.maker.plugins.addElement(newPlugin);
			owner.showPlugin(null);
			owner.dirty = true;
			owner.savePluginDefinition();
		}
	}
}
