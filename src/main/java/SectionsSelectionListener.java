import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sections button: shows the sections dialog on the file's section names.
 */
final class SectionsSelectionListener extends SelectionAdapter {
	private final VcsFileEditor vcsEditor;

	SectionsSelectionListener(VcsFileEditor vcsFileEditor) {
		vcsEditor = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
	    VcsFileEditor.getSectionsDialog(vcsEditor).setItems(VcsFileEditor.getSectionsOf(vcsEditor));
	    VcsFileEditor.getSectionsDialog(vcsEditor).setVisible(true);
	}
}
