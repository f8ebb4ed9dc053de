/*
 * Forwards the edit button's selection to editCurrentLine, which opens the properties, sections or
 * parameter line dialog for the caret's line.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//UI listeners
final class EditSelectionListener extends SelectionAdapter {
	private final VcsFileEditor vcsEditor;

	EditSelectionListener(VcsFileEditor vcsFileEditor) {
		vcsEditor = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
	    this.vcsEditor.editCurrentLine();
	}
}
