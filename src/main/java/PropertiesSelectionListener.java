import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Properties button: shows the hidden properties dialog the editor created.
 */
final class PropertiesSelectionListener extends SelectionAdapter {
	private final VcsFileEditor this$0;

	PropertiesSelectionListener(VcsFileEditor vcsFileEditor) {
		this$0 = vcsFileEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		VcsFileEditor.getPropertiesDialog(this$0).setVisible(true);
	}
}
