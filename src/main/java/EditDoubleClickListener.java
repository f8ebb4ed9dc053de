import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Double-click in the text editor does the same as the Edit button.
 */
final class EditDoubleClickListener extends MouseAdapter {
	private final VcsFileEditor this$0;

	EditDoubleClickListener(VcsFileEditor vcsFileEditor) {
		this$0 = vcsFileEditor;
	}

	public void mouseDoubleClick(MouseEvent e) {
	    this.this$0.editCurrentLine();
	}
}
