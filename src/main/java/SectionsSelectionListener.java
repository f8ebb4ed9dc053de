import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sections button: shows the sections dialog on the file's section names.
 */
final class SectionsSelectionListener extends SelectionAdapter {
	private final VcsFileEditor this$0;

	SectionsSelectionListener(VcsFileEditor vcsFileEditor) {
		this$0 = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
	    VcsFileEditor.getSectionsDialog(this$0).setItems(VcsFileEditor.getSectionsOf(this$0));
	    VcsFileEditor.getSectionsDialog(this$0).setVisible(true);
	}
}
