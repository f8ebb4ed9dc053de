/*
 * On selection, writes the translation file via TranslationDialog.saveTranslationFile, then hides
 * the given shell rather than disposing it.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

final class SaveCloseListener extends SelectionAdapter {
	//save the translation file, then close
	private final Shell shell;
	SaveCloseListener(Shell shell) {
		this.shell = shell;
	}
	public void widgetSelected(SelectionEvent e) {
		TranslationDialog.saveTranslationFile();
		shell.setVisible(false);
	}
}
