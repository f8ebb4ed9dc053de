import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//UI listeners
final class EditSelectionListener extends SelectionAdapter {
	/**
	 * Edit button: opens the editor for the line at the caret.
	 */
	private final VcsFileEditor this$0;

	EditSelectionListener(VcsFileEditor vcsFileEditor) {
		this$0 = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
	    this.this$0.editCurrentLine();
	}
}
