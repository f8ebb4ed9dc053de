/*
 * Handles an insert button built by addItemButtonWithOptions. It makes concrete lines from the
 * templates, inserts them at the caret and stores a value, built from a variant string, in the
 * editor's value store under the new first caption. Placeholders renamed for uniqueness are
 * carried into the variants by replaceNames, so a variant's {item} follows a line renamed to
 * item1. With a question set, the grouped path inserts one of the first two lines, the choices
 * path picks line combinations by answer, and the plain path adds the remaining lines on yes. A
 * parameter line dialog then opens on the chosen line.
 */
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InsertTemplateListener extends SelectionAdapter {
	private final VcsFileEditor owner;
	private final String[] templates;
	private final String[] choices;
	private final String[] variants;
	private final String question;
	private final boolean grouped;

	InsertTemplateListener(VcsFileEditor vcsFileEditor, String[] templates, String[] choices, String[] variants, String question, boolean grouped) {
		this.owner = vcsFileEditor;
	    this.templates = templates;
	    this.choices = choices;
	    this.variants = variants;
	    this.question = question;
	    this.grouped = grouped;
	}

	public void widgetSelected(SelectionEvent e) {
		// The names are rewritten in a copy, so the button's variants keep their placeholders.
		String[] variants = (String[]) this.variants.clone();
		String id = null;
	    String addTemplate = "0"; //$NON-NLS-1$
		
	    // The group dialog runs whenever choices is set, independent of grouped; its answer maps
	    // to id and addTemplate the same way as in InsertChoiceListener.
	    if (choices != null)
	    {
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
	        
	        if (nr == values.length-1)
	        {
	          id = values.length+""; //$NON-NLS-1$
	          addTemplate = MessageDialog.openQuestion(VcsFileEditor.getShellOf(this.owner),Messages.getString("VCSFileEditorComponent.19"),Messages.getString("VCSFileEditorComponent.20"))?"1":"0"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	        }
	        else if (nr > -1) id = groupIds[nr];
	        else id = "1"; //$NON-NLS-1$
	    }
	
	    //Determine which names get replaced...
	    String oldCaptions[] = new String[templates.length];
	    // The second token, split on braces and commas, is the name placeholder:
	    // "{constant,{mytext},-,0,4,1;-}" gives "mytext".
	    for (int i = 0; i<templates.length;i++)
	    {
	      StringTokenizer st = new StringTokenizer(templates[i],"{,}"); //$NON-NLS-1$
	      st.nextToken();
	      oldCaptions[i] = st.nextToken();
	    }
	    
	    String[] output = this.owner.makeItemStrings(templates,id,addTemplate);
	    
	    // The same split on the generated lines gives the new names, e.g. "mytext1" when "mytext"
	    // is already in use.
	    String[] newCaptions = new String[output.length];
	    for (int i = 0; i<output.length;i++)
	    {
	      StringTokenizer st = new StringTokenizer(output[i],"{,}"); //$NON-NLS-1$
	      st.nextToken();
	      newCaptions[i] = st.nextToken();
	    }
	
	    variants[0] = this.owner.replaceNames(variants[0],oldCaptions,newCaptions);
	
	    int line = 0;
	    boolean customPlacement = false;
	    if (question != null)
	    {
	      // Both renamed variants are stored as one Vector under the caption of whichever line is
	      // inserted. Answering no inserts the second line instead and sets line to 1, so the
	      // dialog opens on it.
	      if (grouped)
	      {
	      	Vector addValues = new Vector();
	      	addValues.addElement(variants[0]);
	        addValues.addElement(this.owner.replaceNames(variants[1],oldCaptions,newCaptions));
	
	        if (MessageDialog.openQuestion(VcsFileEditor.getShellOf(this.owner),Messages.getString("VCSFileEditorComponent.24"),question)) //$NON-NLS-1$
	        {
	          this.owner.insertLine(output[0]);
	      	  this.owner.setValue(newCaptions[0],addValues);
	        }
	        else 
	        {
	          this.owner.insertLine(output[1]);
	      	  this.owner.setValue(newCaptions[1],addValues);
	          line = 1;
	        }
	
	        customPlacement = true;
	      }
	      else if (choices != null)
	      {
	        // Answer k inserts its own line combination and stores variants[k], so variants needs
	        // an entry for every choice. Because each insert follows the previous one, answer 2
	        // gives output[3], output[2] and then output[0]. Closing the dialog matches no answer
	        // and leaves only the first line and variant 0.
	        MessageDialog md = new MessageDialog(VcsFileEditor.getShellOf(this.owner),Messages.getString("VCSFileEditorComponent.1"),null,Messages.getString("VCSFileEditorComponent.8"),MessageDialog.QUESTION,choices,0); //$NON-NLS-1$ //$NON-NLS-2$
	        int nr = md.open();
	      
	        if (nr == 0)
	        {
	          this.owner.insertLine(output[1]);
	      	  this.owner.setValue(newCaptions[0],variants[0]);
	        }
	        if (nr == 1)
	        {
	          this.owner.insertLine(output[1]);
	          this.owner.insertLine(output[2]);
	          variants[1] = this.owner.replaceNames(variants[1],oldCaptions,newCaptions);
	      	  customPlacement = true;
	          this.owner.setValue(newCaptions[0],variants[1]);
	        }
	        if (nr == 2)
	        {
	          this.owner.insertLine(output[3]);
	          this.owner.insertLine(output[2]);
	          variants[2] = this.owner.replaceNames(variants[2],oldCaptions,newCaptions);
	      	  customPlacement = true;
	          this.owner.setValue(newCaptions[0],variants[2]);
	        }
	        if (nr == 3)
	        {
	          this.owner.insertLine(output[1]);
	          this.owner.insertLine(output[2]);
	          this.owner.insertLine(output[3]);
	          variants[3] = this.owner.replaceNames(variants[3],oldCaptions,newCaptions);
	      	  customPlacement = true;
	          this.owner.setValue(newCaptions[0],variants[3]);
	          
	        }
	      }
	      else
	      {
	        if (MessageDialog.openQuestion(VcsFileEditor.getShellOf(this.owner),Messages.getString("VCSFileEditorComponent.24"),question))  //$NON-NLS-1$
	        {
	          this.owner.setValue(newCaptions[0],variants[0]);
	          for (int i = 1;i<output.length;i++)
	          {
	            this.owner.insertLine(output[i]);
	          }
	        }
	      }
	    }
	    
	    // This stores variant 0 in every case where no branch set a custom value, including the
	    // plain path on yes and choice 0, where it is stored a second time.
	    if (customPlacement == false) this.owner.setValue(newCaptions[0],variants[0]);
	    // Grouped templates already inserted one of their two lines above.
	    if (grouped == false) this.owner.insertLine(output[0]);
	    
	    ParameterLineDialog pl = new ParameterLineDialog(VcsFileEditor.getShellOf(this.owner));
	    VcsFileEditor.getEditorsOf(this.owner).addElement(pl);
	    pl.openLine(output[line],this.owner.mode,VcsFileEditor.getSectionsStringOf(this.owner),"",VcsFileEditor.getSelfOf(this.owner)); //$NON-NLS-1$
	    this.owner.rebuildModel();
	}
}
