/*
 * In ALIAS_MODE, selecting a list entry highlights the matching span in the source editor, using
 * the start and end of the Segment at the same index. In any other mode, or with no selection,
 * nothing happens.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class ListEntrySelectionListener extends SelectionAdapter {
    final AppletBrowserPanel panel;
    private final int mode;

    ListEntrySelectionListener(AppletBrowserPanel panel, int mode) {
        this.panel=panel;
        this.mode=mode;
    }

    public void widgetSelected(SelectionEvent evt) {
        if (AppletBrowserPanel.getList(panel).getSelectionIndex()>-1&&mode==AppletBrowserPanel.ALIAS_MODE){
            Segment seg = (Segment)AppletBrowserPanel.getEntries(panel).elementAt(AppletBrowserPanel.getList(panel).getSelectionIndex());
            AppletBrowserPanel.getSourceEditor(panel).setSelection(new Point(seg.start,seg.end));
        }

    }
}
