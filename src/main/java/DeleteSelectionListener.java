/*
 * Forwards the delete button's selection to deleteCurrentLine, which drops the caret's line unless
 * it is the sections line.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteSelectionListener extends SelectionAdapter {
	private final VcsFileEditor vcsEditor;

	DeleteSelectionListener(VcsFileEditor vcsFileEditor) {
		vcsEditor = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
	    this.vcsEditor.deleteCurrentLine();
	}
}
