/*
 * Defines an alias from the text selected in the source editor. The selected range is read as
 * start and end offsets into the source text. On OK in the name dialog, the trimmed selected text
 * is stored under that name and the range is replaced by the name in braces. The panel's table,
 * list and entries are then rebuilt by reparsing the changed text, and the alias is recorded.
 */
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

final class DefineAliasFromTextListener extends SelectionAdapter {
    final AppletBrowserPanel panel;
    private final Shell shell;

    DefineAliasFromTextListener(AppletBrowserPanel panel, Shell shell) {
        this.panel=panel;
        this.shell=shell;
    }

    public void widgetSelected(SelectionEvent evt) {
        if (AppletBrowserPanel.getSourceEditor(panel).getSelection()==null)
            return;
        AppletBrowserPanel.setDirty(panel,true);
        // The Point holds the selection start in x and its end in y, both offsets into the source
        // text.
        Point selectedRange = AppletBrowserPanel.getSourceEditor(panel).getSelection();
        // Needs a non-empty selection; otherwise nothing happens, though dirty is already set.
        if (selectedRange.x>=0&&selectedRange.y>0&&selectedRange.x!=selectedRange.y){
            // For example, with text "abc def ghi" and selection (4,7), contents is "def".
            String contents = AppletBrowserPanel.getSourceText(panel).substring(selectedRange.x,selectedRange.y);
            InputDialog dialog = new InputDialog(shell,Messages.getString("AppletContentBrowserComponent.14"),Messages.getString("AppletContentBrowserComponent.15"),"",null);
            // Cancel leaves the text and aliases unchanged.
            if (dialog.open()==InputDialog.OK){
                String aliasName = dialog.getValue();
                AppletBrowserPanel.getAliases(panel).put(aliasName,contents.trim());
                // With the example above and alias d, the text becomes "abc {d} ghi".
                AppletBrowserPanel.setSourceText(panel,AppletBrowserPanel.getSourceText(panel).substring(0,selectedRange.x)+"{"+aliasName+"}"+AppletBrowserPanel.getSourceText(panel).substring(selectedRange.y));
                panel.table.removeAll();
                AppletBrowserPanel.getList(panel).removeAll();
                // Segments parsed from the old text point at stale offsets after the splice, so
                // they are cleared before parseText runs.
                AppletBrowserPanel.getEntries(panel).removeAllElements();
                panel.parseText(AppletBrowserPanel.getSourceText(panel));
                panel.clearResults();
                panel.showText(AppletBrowserPanel.getSourceText(panel),true);
                // Resetting the editor text drops the old selection, whose offsets no longer fit.
                AppletBrowserPanel.getSourceEditor(panel).setText(AppletBrowserPanel.getSourceText(panel));
                panel.fillTable(panel.table,AppletBrowserPanel.getNameColumn(panel),AppletBrowserPanel.getValueColumn(panel),AppletBrowserPanel.getTypeColumn(panel));
                panel.recordAlias(aliasName,contents.trim());
                Runtime.getRuntime().gc();
            }
        }
    }
}
