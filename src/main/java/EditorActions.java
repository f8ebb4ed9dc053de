import org.eclipse.swt.widgets.Control;

/**
 * Operations an editor panel calls on its host: listing names, inserting, replacing and deleting
 * lines, opening editors, setting flags, sections and values, and showing the script panel.
 */
public interface EditorActions {
  public String[] listSubtypes(String treeName);
  
  public String[] getEntries(String types, int parameterType);
  
  public void insertLineAfter(String oldLine, String newLine);
  
  public void replaceLine(String oldLine, String newLine);
  
  public void deleteSubtype(String treeName, String caption);
  
  public void editSubtype(String treeName, String caption);
  
  public String uniqueSubtypeName(String name);
  
  public void renameInEditors(String oldName, String newName, String caption);
  
  public void attachEditor(ParameterLineDialog plDialog);
  
  public void setFlag(String flag, boolean value);
  
  public void refresh();
  
  public void showScriptPanel(Control control, int browseType);
  
  public void setSections(String[] sections);
  
  public void setValue(String name, Object value);
  
  public void openHtmlEditor(String name, String[] names);
  public void setText(String name, String text);
}
