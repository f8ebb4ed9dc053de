/*
 * Handles a row selection in the panel's table and returns at once when no row is selected. In
 * ALIAS_MODE it sets editing and copies the first selected row's text into the value field. It
 * then passes that item to selectItem; in other modes it passes null.
 */
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener extends SelectionAdapter {
    final AppletBrowserPanel panel;
    private final int mode;

    TableSelectionListener(AppletBrowserPanel panel, int mode) {
        this.panel=panel;
        this.mode=mode;
    }

    public void widgetSelected(SelectionEvent evt) {
        if (panel.table.getSelection().length==0) return;
        if (mode==AppletBrowserPanel.ALIAS_MODE){
            AppletBrowserPanel.setEditing(panel,true);
            TableItem item = panel.table.getSelection()[0];
            // Column index 1 is the table's second column.
            AppletBrowserPanel.getValueField(panel).setText(item.getText(1));
            AppletBrowserPanel.selectItem(panel,item);
        }else{
            AppletBrowserPanel.selectItem(panel,null);
        }
    }
}
