/*
 * Exports the current plugin to a zip file the user names. Nothing happens without a current
 * plugin. After confirmation, edits are committed so the saved definition is what gets exported.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

final class ExportZipListener extends SelectionAdapter {
	final PluginMakerDialog owner;

	ExportZipListener(PluginMakerDialog pluginmakerdialog) {
		owner = pluginmakerdialog;
	}

	public void widgetSelected(SelectionEvent e) {

		if (owner.currentPlugin == null)
			return;
		if (AppUtils.confirm(Messages.getString("PluginMakerDialog.13"),
				Messages.getString("PluginMakerDialog.16"))) {
			owner.commitChanges();
			FileDialog fd = new FileDialog(owner.dialog, SWT.SAVE);
			fd.setFilterPath(AppUtils.maker.workDir);
			fd.setFileName("*.zip");
			// open returns null when the user cancels the save dialog, and then nothing is
			// exported.
			String zipFile = fd.open();
			if (zipFile != null)
				owner.exportPlugin(zipFile);
		}
	}
}
