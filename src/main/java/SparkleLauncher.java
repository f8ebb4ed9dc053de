/*
 * Builds output through a Windows OLE automation control. createFrame must run first: it puts a
 * hidden, zero-size OleFrame in base and keeps it in a static field. configureSparkle then hosts a
 * new control site in that frame on each call, sets the control's properties by name and invokes
 * Build.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;

public class SparkleLauncher {

		private static OleFrame frame=null;
		public static Composite createFrame(Composite base) {
		  frame=new OleFrame(base,SWT.NULL);
		  frame.setBounds(0,0,0,0);
		  frame.setVisible(false);
		  return frame;
		}
		
		public static void configureSparkle(String moviepath,String type,String where,String readme,String about) {
		  // Movie file name with its extension replaced by the given type
		  String screensaver=moviepath.substring(0,moviepath.lastIndexOf("."))+"."+type;
	      int[] ids=null;
	      OleControlSite site=null;
	      OleAutomation sparkleControl=null;
	      try {
		    site=new OleControlSite(frame,SWT.NULL,"Sparkle.SparkleX");
		    sparkleControl=new OleAutomation(site);
		    // Each property name is turned into its dispatch ID before it is set. where is
		    // prefixed to both paths, so it normally ends with a separator.
		    ids=sparkleControl.getIDsOfNames(new String[] {"ScreenSaver"}); 
		    sparkleControl.setProperty(ids[0],new Variant(where+screensaver));
		    ids=sparkleControl.getIDsOfNames(new String[] {"ReadMe"}); 
		    sparkleControl.setProperty(ids[0],new Variant(readme));
		    ids=sparkleControl.getIDsOfNames(new String[] {"About"}); 
		    sparkleControl.setProperty(ids[0],new Variant(about));
		    ids=sparkleControl.getIDsOfNames(new String[] {"Movie"}); 
		    sparkleControl.setProperty(ids[0],new Variant(where+moviepath));
		    ids=sparkleControl.getIDsOfNames(new String[] {"UnlockCode"}); 
		    sparkleControl.setProperty(ids[0],new Variant("UNLOCK_CODE_PLACEHOLDER"));
		    ids=sparkleControl.getIDsOfNames(new String[] {"Build"});
		    sparkleControl.invoke(ids[0]);
		  } catch (Exception ex) {
			System.out.println("Error! : "+ex.toString());
		  } finally {
			// The control is released after each call, so sites do not pile up in the frame.
			if (sparkleControl!=null) sparkleControl.dispose();
			if (site!=null) site.dispose();
		  }
		}
		
}
