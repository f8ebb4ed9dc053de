/*
 * Keeps the known applets in order in a Vector, indexed by system name and by display name,
 * together with a table of string settings. addApplet builds each mmappletinfo from a detail
 * array, including its key=value properties and a default preview image. findApplet looks up by
 * either name, and loadSettings splits "name=value" lines into the settings table.
 */
import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import bralania.mmappletinfo;

public class AppletRegistry {
  public Hashtable bySystemName = new Hashtable();
  public Hashtable byName = new Hashtable();
  public Vector applets = new Vector();
  public Hashtable settings = new Hashtable();
  public boolean dirty = false;
  public String currentFilter = ""; //$NON-NLS-1$
  
  /**
   * details holds the system name at 0, the display name at 1, a license letter at 2 (F, D or L,
   * any case; anything else is commercial), the value at 3 and optional key=value properties from
   * 4 on, so "width=200" becomes the pair width/200; empty entries leave their row null.
   */
  public void addApplet(String[] details) {
    int license = mmappletinfo.COMMERCIAL;
    if(details[2].equalsIgnoreCase("F")) license = mmappletinfo.FREEWARE;  //$NON-NLS-1$
    else if(details[2].equalsIgnoreCase("D")) license = mmappletinfo.DEVELOPMENT;  //$NON-NLS-1$
    else if(details[2].equalsIgnoreCase("L")) license = mmappletinfo.LINKWARE; //$NON-NLS-1$
    
    mmappletinfo appletinfo = new mmappletinfo(details[0], details[1], license, 0, 0, details[3]);
    
    if(details.length > 4) {
      String[][] properties = new String[details.length - 4][2];
      for(int i = 4; i < details.length; i++) {
        if(details[i].length() <= 0) continue;
        
        StringTokenizer tokens = new StringTokenizer(details[i], "=");  //$NON-NLS-1$
        
        // A property with nothing after "=" is left unset, as an empty value is never written.
        // Only the first two pieces are kept.
        properties[i-4][0] = tokens.nextToken();
        properties[i-4][1] = tokens.hasMoreTokens() ? tokens.nextToken() : null;
      }
      appletinfo.setProperties(properties);
    }
    
    // When no preview is given and templates/<systemappletname>thumb.jpg exists, that file becomes
    // the preview image.
    if(appletinfo.getProperty("previewimage") == null && //$NON-NLS-1$
       new File(AppUtils.maker.installDir + "templates" + File.separator + appletinfo.systemappletname + "thumb.jpg").exists()) //$NON-NLS-1$ //$NON-NLS-2$
      appletinfo.properties.put("previewimage", appletinfo.systemappletname + "thumb.jpg"); //$NON-NLS-1$ //$NON-NLS-2$
    
    
    // A repeated name replaces the entry in its table, while the Vector keeps both applets.
    bySystemName.put(details[0], appletinfo);
    byName.put(details[1], appletinfo);
    applets.addElement(appletinfo);
  }
  
  public mmappletinfo findApplet(String name) {
    // The system name is tried first, then the display name; if neither matches, the result is
    // null.
    if(bySystemName.get(name) != null) return (mmappletinfo)bySystemName.get(name);
    else return (mmappletinfo)byName.get(name);
  }
  
  public void loadSettings(Vector data) {
    for(int i = 0; i < data.size(); i++) {
      String[] values = (String[])data.elementAt(i);
      
      // Only the first element of each array is read.
      String line = values[0];
      // Splits at the first "=", so "lang=en=US" stores lang as "en=US"; lines without "=" are
      // skipped.
      int index = line.indexOf("=");
      if(index > -1){
        String setting = line.substring(0, index);
        String value = line.substring(index + 1);
        settings.put(setting, value);
      }
    }
  }
  
  public String getSetting(String name) {
    return (String)settings.get(name);
  }
  
  public void putSetting(String setting, String value) {
    settings.put(setting, value);
  }
  
  public void removeApplet(int index){
    // -1 is ignored. Any other out-of-range index throws. A name that maps to another applet of
    // the same name keeps its entry.
    if(index == -1) return;
    mmappletinfo info = (mmappletinfo)applets.elementAt(index);
    applets.removeElementAt(index);
    bySystemName.remove(info.systemappletname, info);
    byName.remove(info.appletname, info);
  }
}
