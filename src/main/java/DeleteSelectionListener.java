import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Delete button: removes the line at the caret, except a sections line.
 */
final class DeleteSelectionListener extends SelectionAdapter {
	private final VcsFileEditor this$0;

	DeleteSelectionListener(VcsFileEditor vcsFileEditor) {
		this$0 = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
	    this.this$0.deleteCurrentLine();
	}
}
