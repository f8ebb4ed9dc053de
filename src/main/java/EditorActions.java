import org.eclipse.swt.widgets.Control;

/**
 * Operations an editor panel calls on its host: listing, reading, writing and moving entries,
 * setting flags, filling lists and text, and laying out added controls.
 */
public interface EditorActions {
  public String[] listFiles(String path);
  
  public String[] getEntries(String directory, int type);
  
  public void setEntryProperty(String entry, String property);
  
  public void renameEntry(String fileName, String newName);
  
  public void copyEntry(String fileName, String copyName);
  
  public void moveEntry(String fileName, String path);
  
  public String readEntry(String entry);
  
  public void writeEntry(String entry, String name, String document);
  
  public void attachEditor(ParameterLineDialog plDialog);
  
  public void setFlag(String flag, boolean value);
  
  public void refresh();
  
  public void layoutControl(Control control, int hintHeight);
  
  public void setItems(String[] items);
  
  public void setValue(String value, Object item);
  
  public void setList(String listName, String[] items);
  public void setText(String listName, String text);
}
