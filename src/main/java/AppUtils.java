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

/**
 * Static helpers for files, archives, processes and SWT dialogs. The dialog helpers need maker to
 * be set first.
 */
public class AppUtils {
	public static effectmaker maker = null;
	
	/**
	 * Simple class name plus ".class", e.g. "a.b.Foo" gives "Foo.class", for lookup with
	 * getResource.
	 */
	public static String getClassResourceName(Object o) {
		String sn = o.getClass().getName();
		sn = sn.substring(sn.lastIndexOf(".")+1,sn.length());
		sn=sn+".class";
		return sn;
	}
	
	/**
	 * The "systemfolder" system property, when set, overrides the lookup.
	 */
	public static String getClassLocation(Object o) {
	   if (System.getProperty("systemfolder")!=null) {
		   return System.getProperty("systemfolder");
	   }
	   URL us = o.getClass().getResource(getClassResourceName(o));
	   us.getPath();
	   String loc = us.getPath().replaceAll("%20", " ");
	   // Directory of the class file, or of the JAR that contains it
	   loc = loc.substring(0,loc.lastIndexOf("/"));
	   if (loc.toLowerCase().indexOf(".jar")>-1) {
		   loc = loc.substring(0,loc.toLowerCase().lastIndexOf(".jar"));
		   loc = loc.substring(0,loc.lastIndexOf("/"));
	   }
	   // Only "%20" is unescaped; other URL escapes stay as they are.
	   if (loc.toLowerCase().startsWith("file:/")) loc=loc.substring(5);
	   return loc;
	}
	
	// Platform mode constants
	public static int currentMode=0;
	public static int modeDefault=0;
	public static int modeLaunch=1;
	public static int modeOther=2;
	public static int modeExtra=3;
	
	/**
	 *  Execute a shell process.
	 *
	 */
	public static Process execProcess(String[] cmd, boolean bgnd) {
		// In background mode cmd[1] is the target, so cmd needs at least two elements.
		Process p = null;
		if (bgnd) {
			if (System.getProperty("os.name").startsWith("Windows")) {
				// Any "9" in os.name is taken to mean Windows 95 or 98.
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
				  // "start" treats its first quoted argument as the window title, so an empty
				  // title goes first and the target is not taken as the title.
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
	  // Returns null if exec fails; the failure is only printed.
	  return p;
	}	

	/**
	 *  Read a file contained in a JAR. 
	 *
	 */
	public static String readJarEntry(String loc,String file) {
		try {
		  ZipFile jar=new ZipFile(loc);
		  Enumeration e=jar.entries();
		  ZipEntry ze=jar.getEntry(file);
		  if (ze==null) {
			  jar.close();
			  return null;
		  }
		  InputStream is=jar.getInputStream(ze);
          // Bytes become chars one to one with a zero high byte, which suits single-byte text
          // only.
          byte[] b = new byte[(int)ze.getSize()];
		  int t=0;
          while (t<b.length) {
           t=t+is.read(b,t,b.length-t);
          }
          is.close();
		  jar.close();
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
		try (ZipFile jar=new ZipFile(loc)) {
		  Vector v=new Vector();
		  Enumeration e=jar.entries();
		  while (e.hasMoreElements()) {
			ZipEntry ze=(ZipEntry)e.nextElement();
			// Entries whose resolved path leaves the base directory are skipped.
			if (!isInsideDir(dir,ze.getName())) continue;
			InputStream is=jar.getInputStream(ze);
            byte[] b = new byte[(int)ze.getSize()];
		    int t=0;
            while (t<b.length) {
              t=t+is.read(b,t,b.length-t);
            }
            is.close();
			String s=new String(b,0);
			String na=ze.getName();
			if (na.indexOf("/")>-1) {
			  File fi=new File(dir+na.substring(0,na.lastIndexOf("/")));
			  if (!fi.exists()) {
				  fi.mkdirs();
			  }
			}
			// Content passes through a String, so mmutil.saveFile receives text, not raw bytes.
			mmutil.saveFile(dir+ze.getName(),s);
		  }
		  return true;
		} catch (IOException e) {
		} 
		return false;
	}

	/**
	 * Base: the current directory when dir is empty, dir itself when it ends with a separator,
	 * otherwise its parent. For dir "out/x" and entry "a.txt", the target "out/xa.txt" is checked
	 * against "out/".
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
		// The trailing separator stops "/out2" from matching base "/out".
		if (!basePath.endsWith(File.separator)) basePath=basePath+File.separator;
		String target=new File(dir+name).getCanonicalPath();
		return target.startsWith(basePath);
	}

	/**
	 * Returns an empty array, never null, on error.
	 */
	public static String[] listZipEntries(String loc) {
		try {
			  ZipFile jar=new ZipFile(loc);
			  Vector v=new Vector();
			  Enumeration e=jar.entries();
			  while (e.hasMoreElements()) {
				ZipEntry ze=(ZipEntry)e.nextElement();
				v.addElement(ze.getName());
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


    public static void createJar(String fileName, String[] source) {

        try {

            File zipFile = new File(fileName);
            ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipFile));


            for (int i = 0; i < source.length; i++) {
                File fileSource = new File(source[i]);

                FileInputStream inputStream = new FileInputStream(fileSource);

                byte[] readBuffer = new byte[inputStream.available()];
                int bytesIn = 0;

                while(bytesIn < readBuffer.length) {
                    int n = inputStream.read(readBuffer, bytesIn, readBuffer.length - bytesIn);
                    if (n < 0) break; // the file ended sooner
                    bytesIn += n;
                }
                
                inputStream.close();
                
                // Only the file name is kept, so source paths are flattened. Two sources with the
                // same name make putNextEntry throw, which ends the archive early.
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
                
                // Entry names keep the relative path given in source, while the file is read from
                // dir plus that path.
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
	 * Returns the first entry ending in ".prm", in archive order, or null if there is none or an
	 * error occurs.
	 */
	public static String readParameterFile(String fi) {
		try {
			  ZipFile jar=new ZipFile(fi);
			  Enumeration e=jar.entries();
			  while (e.hasMoreElements()) {
			   ZipEntry ze=(ZipEntry)e.nextElement();
			   if (ze.getName().endsWith(".prm")) {
				InputStream is=jar.getInputStream(ze);
	            byte[] b = new byte[(int)ze.getSize()];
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
	 * Each char minus a rolling byte key, wrapped to 0..255. The key starts at pa&255, at least 3,
	 * and steps as key*5+4 mod 256 before each char. With pa=0 the first key is 19, so 'A' (65)
	 * gives 46.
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
	 * asyncExec lets this be called from any thread. It returns before the dialog appears.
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
	 * Opens directly and blocks, so it must run on the UI thread.
	 */
	public static boolean confirm(String title,String message) {
		return MessageDialog.openConfirm(maker.shell,title,message);
	}

	
	/**
	 * Row of label, text and "..." button. directory is concatenated with file names, so it needs
	 * a trailing separator.
	 */
	public static Text createFileField(final Shell shell,Composite base,String label,String value,final String extensions,final String directory) {
		  GridData gd=new GridData(GridData.FILL_HORIZONTAL);
		  gd.heightHint=30;
		  Composite c1f=new Composite(base,SWT.NULL);
		  c1f.setLayoutData(gd);
		  GridLayout gl=new GridLayout();
		  gl.numColumns=3;
		  gl.marginHeight=2;
		  gl.marginWidth=0;
		  c1f.setLayout(gl);
		  gd=new GridData(GridData.FILL_BOTH);
		  Label lo=new Label(c1f,SWT.NONE);
		  lo.setText(label);
		  gd=new GridData(GridData.FILL_BOTH);
   	      final Text txt=new Text(c1f,SWT.BORDER);
   	      txt.setText(value);
   	      txt.setLayoutData(gd);
   	      gd=new GridData(GridData.FILL_VERTICAL);
   	      gd.widthHint=30;
   	      Button ok=new Button(c1f,SWT.BORDER);
          ok.setText("...");
          ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd=new FileDialog(shell,SWT.OPEN);
				StringTokenizer nt=new StringTokenizer(extensions,";");
				String[] filters=new String[nt.countTokens()];
			    String cr="";
			    for (int t=0;t<filters.length;t++) {
		    	  filters[t]=nt.nextToken();
			      // cr joins all patterns, e.g. "gif;jpg" gives "*.gif;*.jpg;", used as the
			      // initial name so every type shows at once.
			      cr=cr+"*."+filters[t]+";";
				}
		        fd.setFilterPath(directory);
		        fd.setFilterNames(filters);
		        for (int t=0;t<filters.length;t++) {
		          filters[t]="*."+filters[t];
		        }
		        fd.setFilterExtensions(filters);
		        if (filters.length>1&&currentMode==modeDefault) {
				 fd.setFileName(cr);
				}
				String fi=fd.open();
				if (fi==null) return;
				boolean copy=true;
				// The chosen file is copied into directory under its own name. An existing copy is
				// replaced only if the user agrees.
				File ft=new File(directory+fd.getFileName());
				if (ft.exists()) {
		    	  copy=false;
		    	  if (MessageDialog.openQuestion(shell,Messages.getString("mmfilefield.3"),Messages.getString("mmfilefield.4")+fd.getFileName()+Messages.getString("mmfilefield.5"))) {
		    		copy=true;  
		    	  }
				}
				if (copy) {
				 try {
				   mmutil.copyFile(fi,directory+fd.getFileName());
				 } catch (Exception ert) {}
				}
				// The field gets the bare file name, even when the copy was declined or failed.
				txt.setText(fd.getFileName());
			}
		  });
		  return txt;
	}


	public static Text createTextField(Composite base,String label,String value) {
		  GridData gd=new GridData(GridData.FILL_HORIZONTAL);
		  gd.heightHint=30;
		  Composite c1f=new Composite(base,SWT.NULL);
		  c1f.setLayoutData(gd);
		  GridLayout gl=new GridLayout();
		  gl.numColumns=2;
		  gl.marginHeight=0;
		  gl.marginWidth=0;
		  c1f.setLayout(gl);
		  gd=new GridData(GridData.FILL_BOTH);
		  Label lo=new Label(c1f,SWT.NONE);
		  lo.setText(label);
		  gd=new GridData(GridData.FILL_BOTH);
   	      final Text txt=new Text(c1f,SWT.BORDER);
   	      txt.setText(value);
   	      txt.setLayoutData(gd);
   	      return txt;
	}
	
	/**
	 * Emits sections such as "<HTML>\r\nkey=value\r\n</HTML>\r\n". Each vector element is a
	 * String[] of key and value. applettype JAVASCRIPT or JAVA picks a reduced section set;
	 * anything else gives all four.
	 */
	public static String buildParamText(mmgenerate mmg) {
		if (mmg==null) return null;
		String params="";
		boolean jsgenerator=false;
		if (mmg.getAppletInfoValue("applettype")!=null&&mmg.getAppletInfoValue("applettype").equals("JAVASCRIPT")) {
		  jsgenerator=true;
		}
		boolean manual=false;
		if (mmg.getAppletInfoValue("applettype")!=null&&mmg.getAppletInfoValue("applettype").equals("JAVA")) {
		  manual=true;
		}

		String[] sections=(String[])null;
		Vector[] vectors=(Vector[])null;
		if (!jsgenerator&&!manual) {
		  sections=new String[] {"APPLETINFO","ACTIONSCRIPT","HTML","GENERATED"};
		  vectors=new Vector[4];
		  vectors[0]=mmg.appletInfoLines;
		  vectors[1]=mmg.scriptLines;
		  vectors[2]=mmg.htmlLines;
		  vectors[3]=mmg.generatedLines;
		} else if (jsgenerator) {
		  sections=new String[] {"APPLETINFO","JAVASCRIPT","HTMLGENERATOR"};
		  vectors=new Vector[3];
		  vectors[0]=mmg.appletInfoLines;
		  vectors[1]=mmg.scriptLines;
		  vectors[2]=mmg.generatedLines;
		} else if (manual) {
		  sections=new String[] {"APPLETINFO","HTML"};
		  vectors=new Vector[2];  
		  vectors[0]=mmg.appletInfoLines;
		  vectors[1]=mmg.htmlLines;
		} 
 
    	for (int sec=0;sec<sections.length;sec++) {
		  params=params+"<"+sections[sec]+">"+"\r\n";
		  for (int vi=0;vi<vectors[sec].size();vi++) {
			String[] str=(String[])vectors[sec].elementAt(vi);
		    params=params+str[0]+"="+str[1]+"\r\n";
		  }
		  params=params+"</"+sections[sec]+">"+"\r\n";
   	    }
		return params;
	}
	
	/**
	 * "abcdef" with len 3 gives "abc...", so results can be len+3 long.
	 */
	public static String abbreviateEnd(String str,int len) {
		if (str==null) return str;
		if (str.length()>len) {
			str=str.substring(0,len)+"...";
		}
		return str;
	}
	/**
	 * "abcdef" with len 3 gives "...def".
	 */
	public static String abbreviateStart(String str,int len) {
		if (str==null) return str;
		if (str.length()>len) {
			str="..."+str.substring(str.length()-len);
		}
		return str;
	}
}
