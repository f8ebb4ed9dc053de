/*
 * Handles an insert button built by addItemButton by turning its template lines into concrete
 * lines with unique names and inserting them at the caret. For grouped templates it first asks
 * which existing group the new item joins, or whether to start a new group and make the item its
 * leader. The first line is always inserted; the others are inserted only if a question is set and
 * answered yes. A parameter line dialog then opens on the first line and is registered with the
 * editor.
 */
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InsertChoiceListener extends SelectionAdapter {
	private final VcsFileEditor owner;
	private final boolean grouped;
	private final String[] templates;
	private final String question;

	InsertChoiceListener(VcsFileEditor vcsFileEditor, boolean grouped, String[] templates, String question) {
		this.owner = vcsFileEditor;
	    this.grouped = grouped;
	    this.templates = templates;
	    this.question = question;
	}

	public void widgetSelected(SelectionEvent e) {
	    String id = null;
	    String addTemplate = "0"; //$NON-NLS-1$
	    
	    if (grouped)
	    {
	        // One button per group in groupsMap, labelled with its members cut to 20 characters;
	        // the last button starts a new group. groupIds keeps the group names in the same order so
	        // the answer maps back.
	        Enumeration keys = VcsFileEditor.getGroupsMapOf(this.owner).keys();
	        Vector groupList = new Vector();
	        while (keys.hasMoreElements())
	          groupList.addElement(VcsFileEditor.getGroupsMapOf(this.owner).get((String) keys.nextElement()));
	
	        String values[] = new String[groupList.size()+1];
	        String groupIds[] = new String[groupList.size()];
	        for (int i = 0;i<groupList.size();i++)
	        {
	          String[] entry = (String[]) groupList.elementAt(i);
	          values[i] = AppUtils.abbreviateEnd(entry[1],20);
	          groupIds[i] = entry[0];
	        }
	        values[values.length-1] = Messages.getString("VCSFileEditorComponent.15"); //$NON-NLS-1$
	
	        MessageDialog md = new MessageDialog(VcsFileEditor.getShellOf(this.owner),Messages.getString("VCSFileEditorComponent.16"),null,Messages.getString("VCSFileEditorComponent.17"),MessageDialog.QUESTION,values,0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        int nr = md.open();
	        
	        // The last button starts a new group, and its id is the button count; with two groups
	        // the id is "3". When the dialog is closed without a choice, open returns -1 and the
	        // item joins group "1".
	        if (nr == values.length-1)
	        {
	          id = values.length+""; //$NON-NLS-1$
	          addTemplate = MessageDialog.openQuestion(VcsFileEditor.getShellOf(this.owner),Messages.getString("VCSFileEditorComponent.19"),Messages.getString("VCSFileEditorComponent.20"))?"1":"0";  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	        }
	        else if (nr > -1) id = groupIds[nr];
	        else id = "1"; //$NON-NLS-1$
	    }
	
	    // id and addTemplate fill the {_group} and {_isleader} placeholders; id stays null for
	    // ungrouped templates.
	    String[] output = this.owner.makeItemStrings(templates,id,addTemplate);
	    
	    // insertLine puts the caret at the start of the inserted line, so each later insertLine
	    // lands after it and the lines keep their template order.
	    this.owner.insertLine(output[0]);
	    if (question != null && MessageDialog.openQuestion(VcsFileEditor.getShellOf(this.owner),Messages.getString("VCSFileEditorComponent.24"),question))
	    {
	    	for (int i = 1;i<output.length;i++)
	    	{
	    		this.owner.insertLine(output[i]);
	    	}
	    }
	
	    // Registering the dialog lets renameInEditors push later name changes into it.
	    ParameterLineDialog pl = new ParameterLineDialog(VcsFileEditor.getShellOf(this.owner));
	    VcsFileEditor.getEditorsOf(this.owner).addElement(pl);
	    pl.openLine(output[0],this.owner.mode,VcsFileEditor.getSectionsStringOf(this.owner),"",VcsFileEditor.getSelfOf(this.owner)); //$NON-NLS-1$
	    this.owner.rebuildModel();
	}
}
