/*
 * Holds one applet's display and system names, license type, package ID, product level and
 * category path, all set by the constructor. It also keeps a table of extra named string
 * properties: setProperties fills it from a two-column array, and getProperty reads values back by
 * name.
 */
package bralania;

import java.util.Hashtable;

public class mmappletinfo {
  public String appletname = null;         // 小程式顯示名稱
  public String systemappletname = null;    // 小程式系統名稱
  /**
   * Holds one of the codes 0 to 3 that are defined by the static fields FREEWARE through
   * DEVELOPMENT below.
   */
  public int licensetype = 0;               // 小程式授權種類 說明如下 : 
  public int packageid = 0;                 // 小程式對應的 Package ID
  public String categorypath = null;        // 小程式所屬的 Category
  public static int FREEWARE = 0;           // 免費軟體
  public static int COMMERCIAL = 1;         // 商業軟體
  public static int LINKWARE = 2;           // 連結軟體
  public static int DEVELOPMENT = 3;        // 開發中的小程式
  public int productlevel = 0;              // 產品階層
  // properties 用來記錄其他延申訊息
  public Hashtable properties = new Hashtable();
    
  public mmappletinfo(String _systemappletname,String _appletname,int _licensetype,int _packageid,int _productlevel,String _categorypath) {
    systemappletname=_systemappletname;
    appletname = _appletname;
    licensetype = _licensetype;
    packageid = _packageid;
    productlevel = _productlevel;
    categorypath = _categorypath;
  }
  // prop [ n ] [ 0 ] : Property 的名稱 [ n ] [ 1 ] : Property 的值
  public void setProperties (String[][] prop) {
    for (int i=0;i<prop.length;i++) {
      if (prop[i][0] != null) {
        // A row is skipped if its name or its value is null, because Hashtable rejects null keys
        // and values. A repeated name overwrites the value stored earlier.
        if (prop[i][1] != null) properties.put(prop[i][0],prop[i][1]);
      }
    }
  }
  public String getProperty (String name) {
    return (String)(properties.get(name));
  }
}
