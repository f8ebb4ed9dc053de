/*
 * Selection listener whose widgetSelected ignores every event; the stored panel is never read.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NoOpSelectionListenerC extends SelectionAdapter {
    final AppletBrowserPanel panel;

    NoOpSelectionListenerC(AppletBrowserPanel panel) {
        this.panel=panel;
    }

    public void widgetSelected(SelectionEvent evt) {
    }
}
