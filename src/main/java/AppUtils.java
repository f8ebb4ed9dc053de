/*
 * Static helpers for the SWT front end: finding the install folder, starting processes, reading,
 * extracting and writing ZIP or JAR archives, building labelled form rows, and turning an
 * mmgenerate's line vectors into sectioned parameter text. The dialog helpers reach the UI through
 * the static maker field. currentMode, compared with the mode constants, changes how execProcess
 * opens background targets and how the file chooser presets its patterns.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import bralania.mmgenerate;
import bralania.mmutil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AppUtils {
	/**
	 * The surrounding application must set this before any dialog helper runs, because showError,
	 * showInfo and confirm read its display and shell.
	 */
	public static effectmaker maker = null;
	
	/**
	 * Gives the class name without its package plus ".class", so "a.b.Foo" becomes "Foo.class";
	 * getResource then resolves it relative to the class's own package.
	 */
	public static String getClassResourceName(Object o) {
		String resourceName = o.getClass().getName();
		resourceName = resourceName.substring(resourceName.lastIndexOf(".")+1,resourceName.length());
		resourceName=resourceName+".class";
		return resourceName;
	}
	
	/**
	 * For a URL path of "file:/opt/app/lib/app.jar!/Main.class", the first cut leaves
	 * "file:/opt/app/lib/app.jar!". The ".jar" cut and a second slash cut leave
	 * "file:/opt/app/lib". Dropping five characters then gives "/opt/app/lib".
	 */
	public static String getClassLocation(Object o) {
	   if (System.getProperty("systemfolder")!=null) {
		   return System.getProperty("systemfolder");
	   }
	   URL classUrl = o.getClass().getResource(getClassResourceName(o));
	   String loc = classUrl.getPath().replaceAll("%20", " ");
	   // Directory of the class file, or of the JAR that contains it
	   loc = loc.substring(0,loc.lastIndexOf("/"));
	   if (loc.toLowerCase().indexOf(".jar")>-1) {
		   loc = loc.substring(0,loc.toLowerCase().lastIndexOf(".jar"));
		   loc = loc.substring(0,loc.lastIndexOf("/"));
	   }
	   if (loc.toLowerCase().startsWith("file:/")) loc=loc.substring(5);
	   return loc;
	}
	
	// Platform mode constants
	public static int currentMode=0;
	/**
	 * These values are compared with currentMode: modeLaunch sends non-Windows background targets
	 * to Program.launch, and modeDefault lets the file chooser preset all patterns.
	 */
	public static int modeDefault=0;
	public static int modeLaunch=1;
	public static int modeOther=2;
	public static int modeExtra=3;
	
	/**
	 *  Execute a shell process.
	 *
	 */
	public static Process execProcess(String[] cmd, boolean inBackground) {
		// Returns null when exec fails or when Program.launch took the request. A background
		// request uses only cmd[1] as the target, so cmd needs at least two elements. A foreground
		// request runs cmd exactly as given.
		Process p = null;
		if (inBackground) {
			if (System.getProperty("os.name").startsWith("Windows")) {
				if (System.getProperty("os.name").indexOf("9")>-1) {
				  // Windows 95 or 98  => command.com
				  String[] newcmd = new String[4];
				  newcmd[0]="command.com";
				  newcmd[1]="/c";
				  newcmd[2]="start";
				  newcmd[3]="\""+cmd[1]+"\"";
				  cmd=newcmd;
				} else {
				  // Windows NT
			      String newcmd[] = new String[5];
				  newcmd[0]="cmd.exe";
				  newcmd[1]="/c";
				  newcmd[2]="start";
				  // start takes its first quoted argument as the window title, so this empty title
				  // keeps the quoted target from being taken as the title.
				  newcmd[3]="\"\"";
				  newcmd[4]="\""+cmd[1]+"\"";
				  cmd=newcmd;
				}
			} else {
				if (currentMode==modeLaunch) {
			      // Program.launch opens the target itself; running cmd as well would open it twice.
			      Program.launch(cmd[1]);
			      return null;
				} else {
				  // Unix (use 'exec')
				}
			}
		} 
      try {
        p = Runtime.getRuntime().exec(cmd);
      } catch (Exception ex) {
		System.out.println(ex.toString());;
      }
	  return p;
	}	

	/**
	 *  Read a file contained in a JAR. 
	 *
	 */
	public static String readJarEntry(String loc,String file) {
		try {
		  ZipFile jar=new ZipFile(loc);
		  ZipEntry zipEntry=jar.getEntry(file);
		  if (zipEntry==null) {
			  jar.close();
			  return null;
		  }
		  InputStream is=jar.getInputStream(zipEntry);
          // The buffer is sized from the entry's recorded size and filled by repeated reads,
          // because one read may return fewer bytes than asked.
          byte[] b = new byte[(int)zipEntry.getSize()];
		  int t=0;
          while (t<b.length) {
           t=t+is.read(b,t,b.length-t);
          }
          is.close();
		  jar.close();
		  // The high-byte constructor with 0 turns each byte into the char of the same value, 0 to
		  // 255, with no charset decoding.
		  return new String(b,0);
		} catch (IOException e) {
		} 
		// Returns null on any I/O error, and when the archive has no such entry.
		return null;
	}
    /**
	 *  Extract a JAR or ZIP file. Returns false when it cannot be read to the end.
	 */
	public static boolean extractZip(String loc,String dir) {
		// The try-with-resources closes the archive on every path. Entries are written to dir plus
		// the entry name, joined as plain strings, so dir normally ends with a separator.
		try (ZipFile jar=new ZipFile(loc)) {
		  Enumeration e=jar.entries();
		  while (e.hasMoreElements()) {
			ZipEntry zipEntry=(ZipEntry)e.nextElement();
			// Entries whose resolved path leaves the target folder are skipped, for example "../x"
			// when dir is "/tmp/out/".
			if (!isInsideDir(dir,zipEntry.getName())) continue;
			InputStream is=jar.getInputStream(zipEntry);
            byte[] b = new byte[(int)zipEntry.getSize()];
		    int t=0;
            while (t<b.length) {
              t=t+is.read(b,t,b.length-t);
            }
            is.close();
			String s=new String(b,0);
			String zipEntryName=zipEntry.getName();
			if (zipEntryName.indexOf("/")>-1) {
			  File entryFolder=new File(dir+zipEntryName.substring(0,zipEntryName.lastIndexOf("/")));
			  if (!entryFolder.exists()) {
				  entryFolder.mkdirs();
			  }
			}
			mmutil.saveFile(dir+zipEntry.getName(),s);
		  }
		  return true;
		} catch (IOException e) {
		} 
		// This is reached on any IOException, including one thrown by isInsideDir; entries already
		// saved are not removed here.
		return false;
	}

	/**
	 * Accepts name only when the canonical form of new File(dir+name) starts with the canonical
	 * base plus a separator. The base is dir itself when dir ends with a separator, and the
	 * current folder when dir is empty. Otherwise it is dir's parent, because dir then acts as a
	 * name prefix: dir "/tmp/out" and "a.txt" give "/tmp/outa.txt", which is checked against
	 * "/tmp/".
	 */
	private static boolean isInsideDir(String dir,String name) throws IOException {
		File base;
		if (dir.length()==0) {
			base=new File(".");
		} else if (dir.endsWith("/")||dir.endsWith(File.separator)) {
			base=new File(dir);
		} else {
			base=new File(dir).getAbsoluteFile().getParentFile();
			if (base==null) base=new File(dir).getAbsoluteFile();
		}
		String basePath=base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) basePath=basePath+File.separator;
		String target=new File(dir+name).getCanonicalPath();
		return target.startsWith(basePath);
	}

	public static String[] listZipEntries(String loc) {
		try {
			  ZipFile jar=new ZipFile(loc);
			  Vector v=new Vector();
			  Enumeration e=jar.entries();
			  while (e.hasMoreElements()) {
				ZipEntry zipEntry=(ZipEntry)e.nextElement();
				v.addElement(zipEntry.getName());
			  }
			  String[] out=new String[v.size()];
			  for (int t=0;t<out.length;t++) {
				  out[t]=(String)v.elementAt(t);
			  }
			 jar.close();
			 return out;
		} catch (IOException e) {
		} 
		return new String[0];
	}


    /**
     * Each source is stored under its bare file name, so folders are flattened. Two sources with
     * the same name make putNextEntry throw a ZipException; like any other error, it is only
     * printed to standard output.
     */
    public static void createJar(String fileName, String[] source) {

        try {

            File zipFile = new File(fileName);
            ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipFile));


            for (int i = 0; i < source.length; i++) {
                File fileSource = new File(source[i]);

                FileInputStream inputStream = new FileInputStream(fileSource);

                // available() stands in for the file length here. The loop stops early if the
                // stream ends, and only bytesIn bytes are written.
                byte[] readBuffer = new byte[inputStream.available()];
                int bytesIn = 0;

                while(bytesIn < readBuffer.length) {
                    int n = inputStream.read(readBuffer, bytesIn, readBuffer.length - bytesIn);
                    if (n < 0) break; // the file ended sooner
                    bytesIn += n;
                }
                
                inputStream.close();
                
                ZipEntry entry = new ZipEntry(fileSource.getName());
                outputStream.putNextEntry(entry); 
                outputStream.write(readBuffer, 0, bytesIn);
                outputStream.closeEntry();
            }
            outputStream.setComment("JAR file created with Visual Applet Configurator by Example Vendor http://www.vendor.example/");
            outputStream.close();
        } catch (IOException ex) {
            System.out.println("Got exception while creating zip file");
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Unlike createJar, entry names keep the relative path, while the bytes come from dir plus
     * that path. With dir "/w/" and "img/a.gif", the method reads "/w/img/a.gif" and stores it as
     * "img/a.gif".
     */
    public static void createZip(String fileName, String dir, String[] source) {
        try {
            File zipFile = new File(fileName);
            ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipFile));

            for (int i = 0; i < source.length; i++) {
                File fileSource = new File(dir+source[i]);

                FileInputStream inputStream = new FileInputStream(fileSource);

                byte[] readBuffer = new byte[inputStream.available()];
                int bytesIn = 0;

                while(bytesIn < readBuffer.length) {
                    int n = inputStream.read(readBuffer, bytesIn, readBuffer.length - bytesIn);
                    if (n < 0) break; // the file ended sooner
                    bytesIn += n;
                }
                
                inputStream.close();
                
                ZipEntry entry = new ZipEntry(source[i]);
                outputStream.putNextEntry(entry); 
                outputStream.write(readBuffer, 0, bytesIn);
                outputStream.closeEntry();
            }
            outputStream.setComment("ZIP file created with Visual Applet Configurator by Example Vendor http://www.vendor.example/");
            outputStream.close();
        } catch (IOException ex) {
            System.out.println("Got exception while creating zip file");
            ex.printStackTrace(System.out);
        }
    } 
    
	/**
	 * Returns the first entry in enumeration order whose name ends with ".prm", with one char per
	 * byte. Returns null when there is no such entry or reading fails.
	 */
	public static String readParameterFile(String archivePath) {
		try {
			  ZipFile jar=new ZipFile(archivePath);
			  Enumeration e=jar.entries();
			  while (e.hasMoreElements()) {
			   ZipEntry zipEntry=(ZipEntry)e.nextElement();
			   if (zipEntry.getName().endsWith(".prm")) {
				InputStream is=jar.getInputStream(zipEntry);
	            byte[] b = new byte[(int)zipEntry.getSize()];
			    int t=0;
	            while (t<b.length) {
	              t=t+is.read(b,t,b.length-t);
	            }
	            is.close();
	            jar.close();
				return new String(b,0);
			   } 
			  }
			  jar.close();
		}
		catch (IOException e) {
		} 
		return null;
	}
	/**
	 * Subtracts a key byte from each char, modulo 256. The key starts at pa's low eight bits,
	 * raised to at least 3, and steps by ae=(ae*5+4)&255 before each char. With pa=0 the key
	 * starts at 3 and first steps to 19, so 'A' (65) becomes byte 46.
	 */
	public static String unscramble(String enc,int pa) {
		byte[] des=new byte[enc.length()];
		int ae=pa&255;
		if (ae<3) ae=3;
		for (int t=0;t<enc.length();t++) {
			ae=(ae*5+4)&255;
			int ch=enc.charAt(t)-ae;
			if (ch<0) ch=ch+256;
			des[t]=(byte)ch;
		}
		return new String(des,0);
	}
	
	/**
	 * Queued with asyncExec, so it can be called from any thread; it returns before the dialog
	 * opens on the UI thread, parented to maker.shell.
	 */
	public static void showError(final String title,final String message) {
		maker.display.asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(maker.shell,title,message);
			}
		});
	}
	
	public static void showInfo(final String title,final String message) {
		maker.display.asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(maker.shell,title,message);
			}
		});
	}

	/**
	 * Unlike showError and showInfo, this runs synchronously and blocks until the user answers, so
	 * it must be called on the UI thread; it returns true for OK.
	 */
	public static boolean confirm(String title,String message) {
		return MessageDialog.openConfirm(maker.shell,title,message);
	}

	
	/**
	 * Builds a three-column row of label, text and "..." button, and returns the text. The button
	 * copies the picked file into directory and shows only the file name, so directory is used as
	 * a prefix.
	 */
	public static Text createFileField(final Shell shell,Composite base,String label,String value,final String extensions,final String directory) {
		  GridData gd=new GridData(GridData.FILL_HORIZONTAL);
		  gd.heightHint=30;
		  Composite fieldRow=new Composite(base,SWT.NULL);
		  fieldRow.setLayoutData(gd);
		  GridLayout gl=new GridLayout();
		  gl.numColumns=3;
		  gl.marginHeight=2;
		  gl.marginWidth=0;
		  fieldRow.setLayout(gl);
		  gd=new GridData(GridData.FILL_BOTH);
		  Label rowLabel=new Label(fieldRow,SWT.NONE);
		  rowLabel.setText(label);
		  gd=new GridData(GridData.FILL_BOTH);
   	      final Text txt=new Text(fieldRow,SWT.BORDER);
   	      txt.setText(value);
   	      txt.setLayoutData(gd);
   	      gd=new GridData(GridData.FILL_VERTICAL);
   	      gd.widthHint=30;
   	      Button chooseButton=new Button(fieldRow,SWT.BORDER);
          chooseButton.setText("...");
          chooseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd=new FileDialog(shell,SWT.OPEN);
				StringTokenizer extensionTokens=new StringTokenizer(extensions,";");
				String[] filters=new String[extensionTokens.countTokens()];
			    String allPatterns="";
			    for (int t=0;t<filters.length;t++) {
		    	  filters[t]=extensionTokens.nextToken();
			      // allPatterns joins all patterns, e.g. "gif;jpg" gives "*.gif;*.jpg;", used as the
			      // initial name so every type shows at once.
			      allPatterns=allPatterns+"*."+filters[t]+";";
				}
		        fd.setFilterPath(directory);
		        // At this call the array holds the bare tokens, such as "gif" and "jpg". The next
		        // loop rewrites the same array to "*.gif" and "*.jpg" for setFilterExtensions.
		        fd.setFilterNames(filters);
		        for (int t=0;t<filters.length;t++) {
		          filters[t]="*."+filters[t];
		        }
		        fd.setFilterExtensions(filters);
		        if (filters.length>1&&currentMode==modeDefault) {
				 fd.setFileName(allPatterns);
				}
				String chosenPath=fd.open();
				if (chosenPath==null) return;
				boolean copy=true;
				File targetFile=new File(directory+fd.getFileName());
				if (targetFile.exists()) {
		    	  copy=false;
		    	  // A file that already exists is replaced only if the user agrees. Declining
		    	  // still puts the name in the text, so it then names the file already in
		    	  // directory.
		    	  if (MessageDialog.openQuestion(shell,Messages.getString("mmfilefield.3"),Messages.getString("mmfilefield.4")+fd.getFileName()+Messages.getString("mmfilefield.5"))) {
		    		copy=true;  
		    	  }
				}
				if (copy) {
				 try {
				   mmutil.copyFile(chosenPath,directory+fd.getFileName());
				 } catch (Exception copyError) {}
				}
				txt.setText(fd.getFileName());
			}
		  });
		  return txt;
	}


	public static Text createTextField(Composite base,String label,String value) {
		  GridData gd=new GridData(GridData.FILL_HORIZONTAL);
		  gd.heightHint=30;
		  Composite fieldRow=new Composite(base,SWT.NULL);
		  fieldRow.setLayoutData(gd);
		  GridLayout gl=new GridLayout();
		  gl.numColumns=2;
		  gl.marginHeight=0;
		  gl.marginWidth=0;
		  fieldRow.setLayout(gl);
		  gd=new GridData(GridData.FILL_BOTH);
		  Label rowLabel=new Label(fieldRow,SWT.NONE);
		  rowLabel.setText(label);
		  gd=new GridData(GridData.FILL_BOTH);
   	      final Text txt=new Text(fieldRow,SWT.BORDER);
   	      txt.setText(value);
   	      txt.setLayoutData(gd);
   	      return txt;
	}
	
	/**
	 * Writes each section as "<NAME>", then one "key=value" line per entry, then "</NAME>", with
	 * every line ending in CRLF. An applettype of "JAVASCRIPT" gives APPLETINFO, JAVASCRIPT and
	 * HTMLGENERATOR, and "JAVA" gives APPLETINFO and HTML. Any other value, or no entry, gives
	 * four sections.
	 */
	public static String buildParamText(mmgenerate mmg) {
		if (mmg==null) return null;
		String params="";
		boolean javascriptApplet=false;
		if (mmg.getAppletInfoValue("applettype")!=null&&mmg.getAppletInfoValue("applettype").equals("JAVASCRIPT")) {
		  javascriptApplet=true;
		}
		boolean javaApplet=false;
		if (mmg.getAppletInfoValue("applettype")!=null&&mmg.getAppletInfoValue("applettype").equals("JAVA")) {
		  javaApplet=true;
		}

		String[] sections=null;
		Vector[] vectors=null;
		if (!javascriptApplet&&!javaApplet) {
		  sections=new String[] {"APPLETINFO","ACTIONSCRIPT","HTML","GENERATED"};
		  vectors=new Vector[4];
		  vectors[0]=mmg.appletInfoLines;
		  vectors[1]=mmg.scriptLines;
		  vectors[2]=mmg.htmlLines;
		  vectors[3]=mmg.generatedLines;
		} else if (javascriptApplet) {
		  sections=new String[] {"APPLETINFO","JAVASCRIPT","HTMLGENERATOR"};
		  vectors=new Vector[3];
		  vectors[0]=mmg.appletInfoLines;
		  vectors[1]=mmg.scriptLines;
		  vectors[2]=mmg.generatedLines;
		} else if (javaApplet) {
		  sections=new String[] {"APPLETINFO","HTML"};
		  vectors=new Vector[2];  
		  vectors[0]=mmg.appletInfoLines;
		  vectors[1]=mmg.htmlLines;
		} 
 
    	for (int sec=0;sec<sections.length;sec++) {
		  params=params+"<"+sections[sec]+">"+"\r\n";
		  for (int vi=0;vi<vectors[sec].size();vi++) {
			String[] str=(String[])vectors[sec].elementAt(vi);
		    // Each element must be a String[] with the key at index 0 and the value at index 1;
		    // {"applettype","JAVA"} becomes "applettype=JAVA\r\n".
		    params=params+str[0]+"="+str[1]+"\r\n";
		  }
		  params=params+"</"+sections[sec]+">"+"\r\n";
   	    }
		return params;
	}
	
	/**
	 * Keeps the first len chars and appends "...", so "abcdef" with len 3 gives "abc...". Null,
	 * and strings no longer than len, come back unchanged.
	 */
	public static String abbreviateEnd(String str,int len) {
		if (str==null) return str;
		if (str.length()>len) {
			str=str.substring(0,len)+"...";
		}
		return str;
	}
	/**
	 * Keeps the last len chars instead, so "abcdef" with len 3 gives "...def".
	 */
	public static String abbreviateStart(String str,int len) {
		if (str==null) return str;
		if (str.length()>len) {
			str="..."+str.substring(str.length()-len);
		}
		return str;
	}
}
