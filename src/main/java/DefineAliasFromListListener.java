/*
 * When an entry in the panel's list is chosen, takes the span of source text that the entry's
 * Segment covers and asks for an alias name in a JFace InputDialog. On OK it stores the trimmed
 * span under that name and replaces the span in the source text with the name in braces. It then
 * empties the table, list and entries, reparses the new text, and refreshes the editor, the
 * results and the table before recording the alias.
 */
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

final class DefineAliasFromListListener extends SelectionAdapter {
    final AppletBrowserPanel panel;
    private final Shell shell;

    DefineAliasFromListListener(AppletBrowserPanel panel, Shell shell) {
        this.panel=panel;
        this.shell=shell;
    }

    public void widgetSelected(SelectionEvent evt) {
        // An SWT list reports -1 when nothing is selected, so the handler leaves before setting
        // dirty.
        if (AppletBrowserPanel.getList(panel).getSelectionIndex()<=-1) return;
        AppletBrowserPanel.setDirty(panel,true);
        // The entry is looked up with the list's own selection index, so entries and list items
        // must stay at matching positions.
        Segment seg = (Segment)AppletBrowserPanel.getEntries(panel).elementAt(AppletBrowserPanel.getList(panel).getSelectionIndex());
        String contents = AppletBrowserPanel.getSourceText(panel).substring(seg.start,seg.end);
        InputDialog dialog = new InputDialog(shell,Messages.getString("AppletContentBrowserComponent.23"),Messages.getString("AppletContentBrowserComponent.24"),"",null);
        if (dialog.open()==InputDialog.OK){
            String aliasName = dialog.getValue();
            AppletBrowserPanel.getAliases(panel).put(aliasName,contents.trim());
            // The splice uses offsets taken from the old text, for example "a=1;b=2" with start 2,
            // end 3 and alias x gives "a={x};b=2"; the untrimmed span is the one replaced.
            AppletBrowserPanel.setSourceText(panel,AppletBrowserPanel.getSourceText(panel).substring(0,seg.start)+"{"+aliasName+"}"+AppletBrowserPanel.getSourceText(panel).substring(seg.end));
            // The old segments' offsets no longer match the changed text, so all three views are
            // emptied before parseText runs on it.
            panel.table.removeAll();
            AppletBrowserPanel.getList(panel).removeAll();
            AppletBrowserPanel.getEntries(panel).removeAllElements();
            panel.parseText(AppletBrowserPanel.getSourceText(panel));
            panel.clearResults();
            panel.showText(AppletBrowserPanel.getSourceText(panel),true);
            AppletBrowserPanel.getSourceEditor(panel).setText(AppletBrowserPanel.getSourceText(panel));
            panel.fillTable(panel.table,AppletBrowserPanel.getNameColumn(panel),AppletBrowserPanel.getValueColumn(panel),AppletBrowserPanel.getTypeColumn(panel));
            panel.recordAlias(aliasName,contents.trim());
            Runtime.getRuntime().gc();
        }
    }
}
