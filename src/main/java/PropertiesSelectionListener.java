/*
 * Makes the properties dialog visible; the editor's constructor creates it hidden once and this
 * listener reuses it.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PropertiesSelectionListener extends SelectionAdapter {
	private final VcsFileEditor vcsEditor;

	PropertiesSelectionListener(VcsFileEditor vcsFileEditor) {
		vcsEditor = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		VcsFileEditor.getPropertiesDialog(vcsEditor).setVisible(true);
	}
}
