/*
 * A double click in the text widget goes to editCurrentLine, the same path the edit button takes
 * for the caret's line.
 */
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class EditDoubleClickListener extends MouseAdapter {
	private final VcsFileEditor vcsEditor;

	EditDoubleClickListener(VcsFileEditor vcsFileEditor) {
		vcsEditor = vcsFileEditor;
	}

	public void mouseDoubleClick(MouseEvent e) {
	    this.vcsEditor.editCurrentLine();
	}
}
