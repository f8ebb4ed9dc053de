/*
 * Turns a tagged parameter text into one generated applet file of one of three kinds: a Flash
 * movie built from a template with the com.iv.flash API, a JavaScript file built from an HTML
 * template, or a jar copied from a template with a new parameter entry. configure, or one of its
 * two wrappers, must run first. It parses the text into name/value tables, picks the applet type
 * and resolves the template and output paths; generateOutput then builds the file and returns its
 * name. For Flash output, buildMovieContent reads "_GS" generator strings in three passes,
 * creating or changing images, texts, text fields, sounds and clips, and collects ActionScript
 * arrays in one Program attached to a clip named variableholder. Characters met along the way
 * accumulate in usedCharacters, which the last pass uses for font subsetting and width and kerning
 * tables, and most problems are appended to the caller's log buffer instead of being thrown.
 */
package bralania;

import com.iv.flash.api.AlphaColor;
import com.iv.flash.api.Color;
import com.iv.flash.api.ExportAssets;
import com.iv.flash.api.FlashFile;
import com.iv.flash.api.Frame;
import com.iv.flash.api.Instance;
import com.iv.flash.api.Matrix;
import com.iv.flash.api.Rect;
import com.iv.flash.api.Script;
import com.iv.flash.api.SetBackgroundColor;
import com.iv.flash.api.action.ClipAction;
import com.iv.flash.api.action.ClipActions;
import com.iv.flash.api.action.Program;
import com.iv.flash.api.button.Button;
import com.iv.flash.api.image.Bitmap;
import com.iv.flash.api.image.JPEGBitmap;
import com.iv.flash.api.shape.Shape;
import com.iv.flash.api.sound.MP3Sound;
import com.iv.flash.api.sound.Sound;
import com.iv.flash.api.text.Font;
import com.iv.flash.api.text.FontDef;
import com.iv.flash.api.text.Text;
import com.iv.flash.api.text.TextField;
import com.iv.flash.api.text.TextItem;
import com.iv.flash.log.Log;
import com.iv.flash.url.FileUrl;
import com.iv.flash.util.FlashBuffer;
import com.iv.flash.util.FlashOutput;
import com.iv.flash.util.FontsCollector;
import com.iv.flash.util.IVException;
import com.iv.flash.util.IVVector;
import com.iv.flash.util.PropertyManager;
import com.iv.flash.util.StandardContext;
import com.iv.flash.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * All state of a run lives in fields and configure does not reset structureSaved or
 * usedCharacters, so calling configure and generateOutput again on the same object carries both
 * over.
 */
public class mmgenerate {

	/**
	 * Name/value tables filled by parseParameters from the script section (ACTIONSCRIPT or
	 * JAVASCRIPT), the generated section (GENERATED or HTMLGENERATOR), the HTML section and the
	 * APPLETINFO section; lookupValue searches script, generated, applet info and HTML in that
	 * order.
	 */
	public Hashtable scriptValues=null;	
	public Hashtable generatedValues=null;	
	public Hashtable htmlValues=null;	
	public Hashtable appletInfoValues=null;	
	
	/**
	 * The same pairs kept as String[2] {name, value} in file order; a repeated name appears once
	 * per line here while the tables above keep only its last value, and collectEntries walks
	 * these lists for prefix matches.
	 */
	public Vector scriptLines=null;	
	public Vector generatedLines=null;	
	public Vector htmlLines=null;	
	public Vector appletInfoLines=null;	
	
	/**
	 * templatePath and outputPath arrive as folders and after configure hold full file paths with
	 * the extension of the applet type, e.g. folder plus appletName plus ".swt".
	 */
	String templatePath=null;
	String outputPath=null;
	/**
	 * Flash file whose first frame holds the three built-in fonts that buildMovieContent reads; it
	 * lives in the templates folder under installDir.
	 */
	String fontTemplatePath=null;
	/**
	 * Names are appended to this folder by plain concatenation, e.g. installDir+"templates", so it
	 * must end with a separator.
	 */
	String installDir=null;
	String resourceDir=null;
	/**
	 * Output name without extension after configure; generateOutput appends the extension and
	 * returns the result.
	 */
	String appletFileName=null;
	/**
	 * Folder from which images, fonts and sounds named in the parameters are loaded and into which
	 * the structure report is written.
	 */
	String imageDir=null;
	Date createdDate=null;	
	
	/**
	 * Base name of the template file and of the ".prm" entry written into jar output.
	 */
	String appletName=null;	
	
	/**
	 * Full parameter text with NUL characters turned into spaces; generateOutput copies a tagged
	 * slice of it into every kind of output.
	 */
	public String parameterText=null;	
	/**
	 * When true the Flash context gets a timestamp five minutes after the created time; when false
	 * it gets "-1".
	 */
	boolean useTimestamp=false;		
	/**
	 * When true a linkware button from a separate template is added to frame 0 of the Flash
	 * output.
	 */
	boolean showLinkware=false;			
	/**
	 * Shared with the caller; every step appends "log : ..." lines here, so the caller reads it to
	 * see what happened.
	 */
	StringBuffer log=null;		
	
	Vector pendingTexts=new Vector();		
	Vector pendingFrames=new Vector();
	Vector pendingBitmaps=new Vector();	
	Vector pendingFonts=new Vector();	
	/**
	 * Every distinct character recorded so far, in first-seen order; null until recordCharacters
	 * first runs and never cleared afterwards.
	 */
	String usedCharacters=null;			
	/**
	 * Read only when the linkware button is shown; its minimum x and y are subtracted from the
	 * movie width and height to place the button.
	 */
	Rect frameRect=null;
	
	/**
	 * Set once a structure report is written, so later operation 19 entries in the same or a later
	 * run write nothing.
	 */
	boolean structureSaved=false;
	/**
	 * FLASH, JAVASCRIPT or JAVA after configure; any other value matches no branch in
	 * generateOutput, which then returns appletFileName unchanged.
	 */
	public String appletType=null;			
	/**
	 * Part name mapped to its text, or to a Vector of pieces when PART comments split the part;
	 * filled by extractHtmlTemplate and rewritten by applyHtmlVariables.
	 */
	public Hashtable htmlParts=null;		
	/**
	 * Script page of the JavaScript template with its {name} placeholders filled by
	 * applyHtmlVariables.
	 */
	public String htmlPage=null;			
	/**
	 * Names of completed HTML parts in template order; buildHtmlOutput follows this order.
	 */
	public Vector partNames=null;			
	
	/**
	 * Put in front of values of file objects in the JavaScript output; configure sets a relative
	 * default, configureWithBytes clears it and configureWithPrefix replaces it.
	 */
	public String fileUrlPrefix=null;
	public int counter=0;
	/**
	 * Set only by configureWithBytes; when present, generateOutput passes it to the parse of the
	 * linkware button template.
	 */
	public FlashBuffer flashBuffer=null;
	
	/**
	 * Replaces the parameter text and reparses it into fresh tables; paths, applet type and names
	 * set by configure stay as they were.
	 */
	public void setParameterText(String pParameterText)
	{
		pParameterText=pParameterText.replace((char)0,(char)32);	

		parameterText=pParameterText;
		// A new log is made before parsing because parseParameters appends every line it reads to
		// log.
		log=new StringBuffer("");
		parseParameters(pParameterText);	
	}

	/**
	 * Runs configure, then clears the URL prefix and wraps the template bytes in a FlashBuffer for
	 * the linkware parse in generateOutput.
	 */
	public void configureWithBytes
	(
		String pInstallDir,   
		String pTemplatePath, 
		String pOutputPath,
		String pResourceDir,	  
		String pImageDir,		  
		String pParameterText,
		boolean pUseTimestamp,
		boolean pShowLinkware,
		Rect pFrameRect, 		
		String pTemplateBytes,	
		String pUrlPrefix,		
		StringBuffer pLog
	)
	{
		configure
		(
			pInstallDir,  
			pTemplatePath,
			pOutputPath,
			pResourceDir,	 	
			pImageDir,		   
			pParameterText,
			pUseTimestamp,
			pShowLinkware,
			pFrameRect,				
			pLog
		);	
							
			fileUrlPrefix="";
			
			// getBytes(int,int,byte[],int) keeps only the low eight bits of each char, so the
			// string must carry one byte per char; e.g. char 0xC3 becomes byte 0xC3.
			byte[] bytes=new byte[pTemplateBytes.length()];
			pTemplateBytes.getBytes(0,pTemplateBytes.length(),bytes,0);	
			
			flashBuffer=new FlashBuffer(bytes);
	
	}


	/**
	 * Same as configure, except that values of file objects in the JavaScript output are prefixed
	 * with pUrlPrefix instead of the default.
	 */
	public void configureWithPrefix
	(
		String pInstallDir,		
		String pTemplatePath,	
		String pOutputPath,
		String pResourceDir,	 	
		String pImageDir,		   
		String pParameterText,
		boolean pUseTimestamp,
		boolean pShowLinkware,
		Rect pFrameRect,		
		String pUrlPrefix,		
		StringBuffer pLog
	)
	{
		configure
		(
			pInstallDir,  
			pTemplatePath,
			pOutputPath,
			pResourceDir,	 	
			pImageDir,		   
			pParameterText,
			pUseTimestamp,
			pShowLinkware,
			pFrameRect,				
			pLog
		);	
							
			fileUrlPrefix=pUrlPrefix;
	 	
	}

	/**
	 * Stores the folders and flags, parses the parameter text and derives the type-specific
	 * template and output paths; for FLASH it also sets up the Flash library from the install
	 * folder. appletname and appletfilename must be present, since the file name is trimmed
	 * without a null check. The file name loses everything from the first occurrence of the type's
	 * extension, so "show.swf" and "show.SWF.old" both become "show".
	 */
	public void configure
	(
		String pInstallDir,   
		String pTemplatePath, 
		String pOutputPath,
		String pResourceDir,	  
		String pImageDir,		  
		String pParameterText,
		boolean pUseTimestamp,
		boolean pShowLinkware,
		Rect pFrameRect,		   
		StringBuffer pLog      
	)
	{
		// Every NUL character becomes a space before the text is stored and parsed.
		pParameterText=pParameterText.replace((char)0,(char)32);	

		// Default prefix for file-object values; the two wrappers overwrite it after this call
		// returns.
		fileUrlPrefix="../filehandling/readfile.jsp?fn=";

		installDir=pInstallDir;
		
		templatePath=pTemplatePath;
		outputPath=pOutputPath;
		resourceDir=pResourceDir;	 	
		imageDir=pImageDir;		   
		parameterText=pParameterText;
		useTimestamp=pUseTimestamp;
		showLinkware=pShowLinkware;
		log=pLog;
		frameRect=pFrameRect;
			
		// A parse failure is logged and configure goes on with whatever the fresh tables hold by
		// then; the lookups below read those tables.
		try 
		{
			parseParameters(pParameterText);	
		}
		catch (Exception e)
		{
			log.append("log : Parsing parameter lines failed...\r\n");
		}

		appletName=lookupValue("appletname");		
		appletType=lookupValue("applettype");
		
		// A missing applettype value means FLASH.
		if (appletType==null)
		{
			appletType="FLASH";	
		}
		
		// The checks ignore case, so "flash" is accepted; each branch then writes the upper-case
		// spelling back, giving later code one form.
		if (appletType.equalsIgnoreCase("FLASH"))
		{
			// Library setup is global: the system property, Util.init and PropertyManager.load
			// affect every later use of the Flash library in this JVM.
			System.setProperty("com.iv.flash.installDir",pInstallDir);
			Util.init();
			PropertyManager.load();		
			Log.setLogToConsole();		
		
			appletFileName=lookupValue("appletfilename").trim();
			// Example: "Banner.swf" gives "Banner"; the cut is at the first ".swf" found
			// regardless of case.
			if (appletFileName.toLowerCase().indexOf(".swf")>-1) appletFileName=appletFileName.substring(0,appletFileName.toLowerCase().indexOf(".swf"));
			
			fontTemplatePath=installDir+"templates"+File.separator+"fontfile.swt";
			
			// pathInside refuses names that leave the folder, so an appletname such as "../x"
			// makes configure throw IllegalArgumentException.
			templatePath=pathInside(templatePath,appletName+".swt");
			outputPath=pathInside(outputPath,appletFileName+".swf");		
			
			appletType="FLASH";			
		}
		
		// JavaScript output uses a ".jst" template and writes a ".js" file.
		if (appletType.equalsIgnoreCase("JAVASCRIPT"))
		{
			appletFileName=lookupValue("appletfilename").trim();
			if (appletFileName.toLowerCase().indexOf(".js")>-1) appletFileName=appletFileName.substring(0,appletFileName.toLowerCase().indexOf(".js"));
			
			templatePath=pathInside(templatePath,appletName+".jst");
			outputPath=pathInside(outputPath,appletFileName+".js");		
			
			appletType="JAVASCRIPT";			
			
		}				
		
		// Java output copies a jar named after appletName into a jar named after appletfilename.
		if (appletType.equalsIgnoreCase("JAVA"))
		{
			appletFileName=lookupValue("appletfilename").trim();
			if (appletFileName.toLowerCase().indexOf(".jar")>-1) appletFileName=appletFileName.substring(0,appletFileName.toLowerCase().indexOf(".jar"));
			
			templatePath=pathInside(templatePath,appletName+".jar");
			outputPath=pathInside(outputPath,appletFileName+".jar");		
			
			appletType="JAVA";			
		}				
			
		
		// The created value is read as a long and passed to Date, which takes milliseconds since
		// 1970.
		createdDate=new Date(mmutil.getLong((lookupValue("created"))));

	}

	/**
	 * Builds the output file for appletType and returns its file name with extension, e.g.
	 * "banner.swf". Most failures are logged and the method carries on, so the log tells whether
	 * the file is complete.
	 */
	public String generateOutput()
	{
		log.append("log : Parsing template file...\r\n");

		if (appletType.equalsIgnoreCase("FLASH"))
		{
			Log.setLogToFile(true);	

			
			FlashFile flashFile=null;

			try
			{			
				// templatePath was resolved in configure to the folder plus appletName plus
				// ".swt".
				flashFile=FlashFile.parse(templatePath);
			}
			catch (Exception e)
			{
				log.append
				(
					"log : Had an exception while parsing template file : "+e.toString()+"\r\n"
				);	
				e.printStackTrace();
			}
	
			log.append("log : Parsing template file OK...\r\n");	

			Instance movieArea=null;
			try 
			{
				// Searches frame 0 of the main timeline for an instance named moviearea, ignoring
				// case; when several match, the last one is kept.
				for (int i=0;i<flashFile.getMainScript().getFrameAt(0).size();i++)
				{
			
					if (flashFile.getMainScript().getFrameAt(0).elementAt(i) instanceof Instance && ((Instance) flashFile.getMainScript().getFrameAt(0).elementAt(i)).name !=null)
					{
					
					 if (((Instance) flashFile.getMainScript().getFrameAt(0).elementAt(i)).name.equalsIgnoreCase("moviearea"))
					 {				
						movieArea=(Instance) flashFile.getMainScript().getFrameAt(0).elementAt(i);
						log.append("log : Found moviearea clip...\r\n");	
					 } 
					}						
				}
			}
			catch (Exception e)
			{
				log.append("log : Warning, could not find moviearea clip...\r\n");										
			}
			
			// The null check logs the same warning as the catch, so either way the run continues
			// with movieArea null.
			if (movieArea==null)
			{
				log.append("log : Warning, could not find moviearea clip...\r\n");										
			}
			
			try 
			{		
				// buildMovieContent adds the generated objects; an exception from it is logged and
				// the template is written without the rest of them.
				buildMovieContent(flashFile,movieArea,imageDir);				
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
				log.append("log : Had an exception on creation of objects : "+e.toString()+"\r\n");
			}

			log.append("log : Creating context...\r\n");	
	
			Enumeration k=scriptValues.keys();
			StandardContext context=new StandardContext();
	
			while(k.hasMoreElements())
			{
				String key=(String) k.nextElement();
		
				// Script variables become context values that processFile substitutes into the
				// template further down.
				context.setValue(key,(String) scriptValues.get(key));
			}
			
			log.append("log : Context created...\r\n");	
			
			// Cuts from "<APPLETINFO" through the end of "</GENERATED>", which is 12 characters
			// long; if either is missing indexOf returns -1 and substring throws.
			String parameterStorage=   parameterText.substring
			(
				parameterText.indexOf("<APPLETINFO"),
				parameterText.indexOf("</GENERATED>")+12
			);
			

			log.append("log : Found parameter storage buffer...\r\n");	
			
			parameterStorage=parameterStorage.replace((char)0,(char)32);	
			
			// Adds 300000 ms, five minutes, to the created time from APPLETINFO; e.g. "1000000"
			// becomes "1300000".
			String timeStamp=""+(mmutil.getLong((String)appletInfoValues.get("created")) + 300000);	
			
			log.append("log : Found timestamp string : "+timeStamp+"...\r\n");	
		

			
			// The slice of the parameter text is offered to the template under the context name
			// parameterstorage.
			context.setValue("parameterstorage",parameterStorage);
			
			log.append("log : Time stamping : "+timeStamp+"...\r\n");	
			
			if (useTimestamp)
			{
				context.setValue("timestamp",timeStamp);
			}
			else
			{
				context.setValue("timestamp","-1");
			}

	
			// backgroundcolor is read as a hexadecimal number and masked to its low 24 bits before
			// it becomes the main timeline's background.
			SetBackgroundColor temp=new SetBackgroundColor(new Color(mmutil.getInteger(getHtmlValue("backgroundcolor"),16) & 0xFFFFFF));

	
			flashFile.getMainScript().setBackgroundColor(temp);
			
			if (showLinkware)
			{	
				log.append("log : Loading linkware image...\r\n");	
			
						
				// The button goes into frame 0 of the main timeline, not into moviearea.
				Frame insertionFrame=flashFile.getMainScript().getFrameAt(0);
			
				FlashFile f=null;

					
				try 
				{
					
					// With a FlashBuffer from configureWithBytes the same template path is parsed
					// with that buffer as well.
					if (flashBuffer==null)
					{
						f=FlashFile.parse(installDir+"templates"+File.separator+"linkwarebutton.swt");					
					}
					else
					{
						f=FlashFile.parse(installDir+"templates"+File.separator+"linkwarebutton.swt",flashBuffer);						
					}


				}
				catch (Exception e)
				{
					log.append("log : Parsing linkwarebutton file failed..\r\n");	
					

					System.out.println("Failed parsing linkwarebutton "+installDir+"templates"+File.separator+"linkwarebutton.swt");
				}	

				log.append("log : Parsing linkwarebutton file OK..\r\n");	


				// Moves the button to (width - xmin, height - ymin) pixels, times 20 for twips;
				// e.g. width 400, height 300 and a frame rectangle starting at (80,20) give
				// (6400,5600).
				Matrix linkwarematrix=new Matrix();
				linkwarematrix.translate((mmutil.getInteger(getGeneratedValue("width"),10)-frameRect.getXMin())*20,(mmutil.getInteger(getGeneratedValue("height"),10)-frameRect.getYMin())*20);
	
				// Only instances named linkwarebutton are copied; all of them share the one matrix
				// and are added to frame 0 at 45.
				for (int i=0;i<f.getMainScript().getFrameAt(0).size();i++)
				{
					Instance buttonInstance=null;
				
					if (f.getMainScript().getFrameAt(0).elementAt(i) instanceof Instance)
					{
						buttonInstance=(Instance) f.getMainScript().getFrameAt(0).elementAt(i);	
					}
				
					if (buttonInstance !=null)
					{
						if (buttonInstance.name.equalsIgnoreCase("linkwarebutton"))
						{
							buttonInstance.matrix=linkwarematrix;
							insertionFrame.addInstance(buttonInstance,45);
						}				
					}
				
				}
			}

			
			log.append("log : Setting actionscript variables...\r\n");

			try
			{
				// flashFile is replaced by the processed copy; on failure the unprocessed file is
				// kept, and the frame size and output below apply to whichever is held.
				flashFile=flashFile.processFile(context);	
			}
			catch (Exception e)
			{
				log.append("log : Setting actionscript variables failed...\r\n");	
			}
			
	
	
			// Stage size is the generated width and height in pixels times 20 for twips; e.g. 400
			// by 300 gives a rectangle of 8000 by 6000.
			flashFile.setFrameSize(new Rect(0,0,20*mmutil.getInteger(getGeneratedValue("width"),10),20*mmutil.getInteger(getGeneratedValue("height"),10)));
			
			log.append("log : Generating SWF file...\r\n");	

			try
			{
				// writeSwf logs its own errors through the library Log, so this catch only sees
				// what it lets through.
				writeSwf(outputPath,flashFile);		
				
			}
			catch (Exception e)
			{
				log.append("log : SWF file generation failed...\r\n");	
			}
	
			
			
			// The returned name gets the extension, while outputPath already had it since
			// configure.
			appletFileName=appletFileName+".swf";
		
	
		}


		// The JavaScript file is the writeln code built from the HTML parts, followed by the
		// script page and a block comment holding the parameter storage.
		if (appletType.equalsIgnoreCase("JAVASCRIPT"))
		{
			
			// The whole ".jst" template is read into one String.
			String templatePage=mmutil.readFileLocal(templatePath);	
			
			log.append("log : Parsing JST file...\r\n");	
			
			// Must run before applyHtmlVariables and buildHtmlOutput, which read htmlPage,
			// htmlParts and partNames set here.
			extractHtmlTemplate(templatePage);
			
			log.append("log : Replacing JavaScript Variables...\r\n");
			
			// applyHtmlVariables must run before buildHtmlOutput, since it rewrites the htmlParts
			// that buildHtmlOutput expands.
			String appletHtml=applyHtmlVariables();
			
			log.append("log : Creating HTML Output...\r\n");
			
			String finalHtml=buildHtmlOutput();
			
			log.append("log : Saving js file...\r\n");
			
			// Here the slice ends after "</HTMLGENERATOR>", which is 16 characters long.
			String parameterStorage=   parameterText.substring
			(
				parameterText.indexOf("<APPLETINFO"),
				parameterText.indexOf("</HTMLGENERATOR>")+16
			);
			

			log.append("log : Found parameter storage buffer...\r\n");	
			
			parameterStorage=parameterStorage.replace((char)0,(char)32);	
			
			// Inside a JavaScript block comment the parameter storage is not executed when the
			// file runs.
			appletHtml=appletHtml+"\r\n\r\n//DO NOT MODIFY\r\n/*\r\n"+parameterStorage+"\r\n*/";
			
			mmutil.saveFile(outputPath,finalHtml+"\r\n"+appletHtml);
			

			appletFileName=appletFileName+".js";			
	
		}
		
		// Copies every entry of the template jar except ".prm" files into a new jar, then adds
		// appletName+".prm" holding the parameter storage.
		if (appletType.equalsIgnoreCase("JAVA"))
		{				
        	try
        	{
    	        ZipFile inputzip = new ZipFile(templatePath);
        	    
				File outputfile = new File(outputPath);

        	    // FileOutputStream replaces any file already at outputPath.
        	    ZipOutputStream outputzip = new ZipOutputStream(new FileOutputStream(outputfile));
        	    
        	    ZipEntry entry;
        	    
        	    
        	    Enumeration e = inputzip.entries();
        	    
        	     while (e.hasMoreElements()) 
        	    	{
        	        	entry = (ZipEntry) e.nextElement();        	        
        	        	
        	        	System.out.println("found zip : "+entry.getName());
        	        	
        	            InputStream in=inputzip.getInputStream(entry);
        	            // Each entry is read whole into a buffer sized from getSize, so every
        	            // entry must report its uncompressed size.
        	            int length=(int)entry.getSize();
        	            
        	            byte[] buffer=new byte[length];
        	            int i=0;
        	            // read may return fewer bytes than asked, so it is called until the buffer
        	            // is full.
        	            while(i<length)
        	            {
        	                i+=in.read(buffer,i,length-i);
        	            }
        	            
            	        in.close();	
            	        
            	        // the old parameter file is replaced by a freshly written one below
            	        if (entry.getName().toLowerCase().endsWith(".prm"))
            	        {
            	        	System.out.println("Found prm");					
            	        }
            	        else
            	        {
        	        		// A new ZipEntry with only the name is written, so the data is stored
        	        		// with the output stream's default method rather than copied with its
        	        		// old settings.
        	        		outputzip.putNextEntry(new ZipEntry(entry.getName()));
        	            	outputzip.write(buffer, 0, buffer.length);
        	            	outputzip.closeEntry();		
            	        }
        	        }
        	     
        	     // 7 is the length of "</HTML>"; the slice runs from the APPLETINFO tag through
        	     // the HTML section.
        	     String parameterStorage=   parameterText.substring
        			(
						parameterText.indexOf("<APPLETINFO"),
        				parameterText.indexOf("</HTML>")+7
		        	);

		
				log.append("log : Found parameter storage buffer...\r\n");	
				
				parameterStorage=parameterStorage.replace((char)0,(char)32);	
				
				// The parameter entry is named after appletName, the template's base name, not
				// after the output file name.
				outputzip.putNextEntry(new ZipEntry(appletName+".prm"));	
								
			    // One byte per char through the deprecated getBytes, which keeps each char's low
			    // eight bits; the array has one spare byte that is not written.
			    byte[] temp=new byte[parameterStorage.length()+1];
				parameterStorage.getBytes(0,parameterStorage.length(),temp,0);	
					
				outputzip.write(temp,0,parameterStorage.length());
				
				outputzip.closeEntry();
												
								        			                
	        	outputzip.setComment("JAR file created with Visual Applet Configurator by Sample Studio http://www.samplestudio.example/");
        	    
        	    // close finishes the archive, writing the comment and the central directory.
        	    outputzip.close();
        	    
        	}
        	    
        	catch (IOException ie)
        	{
        		System.out.println("Got exception while creating jar file");
        		ie.printStackTrace(System.out);
        	}				        
			
			// As in the other branches, the returned name gets the extension here.
			appletFileName=appletFileName+".jar";			
					
		}		
		
		
		// For an unknown type no branch ran and appletFileName comes back as configure left it.
		return appletFileName;
	}
	
	/**
	 * Drops every char with a code from 0 to 18, which covers tab, line feed and carriage return;
	 * e.g. "a\r\nb" becomes "ab", while codes 19 and above are kept.
	 */
	public String stripControlChars(String s)
	{
		String result="";
		for (int i=0;i<s.length();i++)
		{
			if (!(s.charAt(i)>=0 && s.charAt(i)<=18))
			{
				result=result+s.charAt(i);
			}
		}
		
		return result;
	}	
	
	/**
	 * Rebuilds static Text objects in insertionFrame from the letters in operationType. T, F, C, S
	 * and A each read the next generator field from field 4 on and look it up in the matching
	 * table; X strips control characters from the original text, and M switches the library's
	 * textBoundsMMStyle property on while texts are rebuilt. position counts Text instances only,
	 * and -1 changes all of them. Example: letters "TC" with fields 4 and 5 "headline" and "tint"
	 * take the string under headline and the colour under tint.
	 */
	public void applyTextChanges
	(
	 	FlashFile flashFile,Frame insertionFrame,int position,String operationType,String imageDir,String generatorString,
	 	Hashtable allStrings,Hashtable allColors,Hashtable allFonts,Hashtable allHeights,Hashtable allAlignments
	)
	{
		

		// -1 and null mean that attribute keeps its original value.
		Font tmpFont=null;			
		String tmpString=null;		
		int tmpHeight=-1;			
		int tmpColor=-1;			
		int tmpAlignment=-1;		
		int i=0;					
		int textModification=0;		
		int k=0;					
		boolean monospacedMode=false;
		
		

		// each operation letter consumes the next field of the generator string, starting at field 4
		for (k=0;k<operationType.length();k++)
		{
			
			if (operationType.charAt(k)=='T')
			{
				tmpString=(String) allStrings.get(splitField(generatorString,i+4));
				i++;
			}
						
			if (operationType.charAt(k)=='F')
			{
				tmpFont=(Font) allFonts.get(splitField(generatorString,i+4));
				i++;	
			}
					
			if (operationType.charAt(k)=='C')
			{
				// Colours, sizes and alignments are unboxed, so a key missing from its table
				// throws NullPointerException out of this method.
				tmpColor=((Integer) allColors.get(splitField(generatorString,i+4))).intValue();
				i++;
			}
					
			if (operationType.charAt(k)=='S')
			{
				tmpHeight=((Integer) allHeights.get(splitField(generatorString,i+4))).intValue();
				i++;
			}

			if (operationType.charAt(k)=='A')
			{
				tmpAlignment=((Integer) allAlignments.get(splitField(generatorString,i+4))).intValue();
				i++;
			}

			if (operationType.charAt(k)=='X')
			{
				textModification=1;
			}			

			if (operationType.charAt(k)=='M')
			{
				monospacedMode=true;
			}											
		}

		// The property stays set while the texts below are rebuilt and is put back to false at the
		// end.
		PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",monospacedMode);			

		if (operationType.length()>0)
		{
			

		
	
			int j=0;
			boolean found=false;
			
			// j counts only instances whose definition is a Text, so position 2 means the third
			// such text in the frame, whatever other objects sit between them.
			for (i=0;insertionFrame!=null && i<insertionFrame.size();i++)
			{			
				if (insertionFrame.elementAt(i) instanceof Instance && ((Instance) insertionFrame.elementAt(i)).def instanceof Text)
				{				
					if (position!=-1 && j==position)
					{
						// A new Text is built item by item: every attribute of the old item is
						// copied first, then overridden where a letter supplied a value.
						Text t=new Text();			

						Text oldText=(Text) ((Instance) insertionFrame.elementAt(i)).def;
						
						int lastHeight=0;
						
						for (int itemIndex=0;itemIndex<oldText.getTextItems().size();itemIndex++)
						{
							TextItem ti=(TextItem) oldText.getTextItems().elementAt(itemIndex);
							
							TextItem newItem=new TextItem();
								
							newItem.font=ti.font;
							newItem.color=ti.color;
							newItem.height=ti.height;
							newItem.style=ti.style;
							newItem.align=ti.align;
							newItem.indent=ti.indent;
							newItem.marginleft=ti.marginleft;
							newItem.marginright=ti.marginright;
							newItem.linesp=ti.linesp;
							newItem.kerning=ti.kerning;
							newItem.script=ti.script;
							newItem.text=ti.text;
							
							if (tmpFont !=null)
							{
								newItem.font=tmpFont;
							}
			
							if (tmpColor !=-1)
							{
								newItem.color=new Color(tmpColor);
							}
				
							if (tmpHeight !=-1)
							{
								// Sizes are stored as whole units and multiplied by 20 for twips,
								// e.g. 12 becomes 240.
								newItem.height=20*tmpHeight;
							}
							
							if (tmpString !=null)
							{
								newItem.text=tmpString;
							}
							
							// X is checked after T, so with both letters the stripped original
							// text wins over the new string.
							if (textModification==1)
							{
								newItem.text=stripControlChars(ti.text);
							}
			
							if (tmpAlignment !=-1)
							{
								newItem.align=tmpAlignment;
							}
							
							found=true;
							lastHeight=newItem.height;
							t.addTextItem(newItem);
						}
						
						((Instance) insertionFrame.elementAt(i)).def=t;
			
		 				// Bounds are 0x00FFFFFF wide and as tall as the last item's height times
		 				// the item count; e.g. three items of 240 give 720.
		 				t.setMatrix(new Matrix());
						t.setBounds(new Rect(0,0,0x00FFFFFF,lastHeight*oldText.getTextItems().size()));	
		
					}
					else if (position==-1)
					{			
						Text t=new Text();			

						Text oldText=(Text) ((Instance) insertionFrame.elementAt(i)).def;
						
						int lastHeight=0;
						
						for (int itemIndex=0;itemIndex<oldText.getTextItems().size();itemIndex++)
						{
							
							TextItem ti=(TextItem) oldText.getTextItems().elementAt(itemIndex);
							
							TextItem newItem=new TextItem();
								
							newItem.font=ti.font;
							newItem.color=ti.color;
							newItem.height=ti.height;
							newItem.style=ti.style;
							newItem.align=ti.align;
							newItem.indent=ti.indent;
							newItem.marginleft=ti.marginleft;
							newItem.marginright=ti.marginright;
							newItem.linesp=ti.linesp;
							newItem.kerning=ti.kerning;
							newItem.script=ti.script;
							newItem.text=ti.text;
														
							
							if (tmpFont !=null)
							{
								newItem.font=tmpFont;
							}
			
							if (tmpColor !=-1)
							{
								newItem.color=new Color(tmpColor);
							}
				
							if (tmpHeight !=-1)
							{
								newItem.height=20*tmpHeight;
							}
							
							if (tmpString !=null)
							{
								newItem.text=tmpString;
							}
				
							if (textModification==1)
							{
								newItem.text=stripControlChars(ti.text);
							}							
							
							if (tmpAlignment !=-1)
							{
								newItem.align=tmpAlignment;
							}
							
							
							found=true;
							lastHeight=newItem.height;
							t.addTextItem(newItem);
						}
						
						((Instance) insertionFrame.elementAt(i)).def=t;
			
		 				t.setMatrix(new Matrix());
						t.setBounds(new Rect(0,0,0x00FFFFFF,lastHeight*oldText.getTextItems().size()));	
		
					}	
					
					j++;
				}
			}
			
			// found is set only when a rebuilt Text had at least one item.
			if (found==false)
			{
				log.append("log : Warning, did not find Text...\r\n");		
			}
			else
			{
				log.append("log : Text changed properly...\r\n");
			}		
		}
		
		PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",false);
		
	}
	
	 
	
	/**
	 * Changes existing TextField objects in insertionFrame. Letters read generator fields from 4
	 * on: T one field (string key), F two (font key, then size key), C one (colour key), V one
	 * (string key holding the variable name) and A one (alignment key); other letters read
	 * nothing. position counts TextField instances only, and -1 means all. Example: letters "FC"
	 * with fields 4, 5 and 6 "body", "bodysize" and "ink" set font, size and colour.
	 */
	public void applyTextFieldChanges
	(
	 	FlashFile flashFile,Frame insertionFrame,int position,String operationType,String imageDir,String generatorString,
	 	Hashtable allStrings,Hashtable allColors,Hashtable allFonts,Hashtable allHeights,Hashtable allAlignments
	)
	{
		

		Font tmpFont=null;
		String tmpString=null;		
		int tmpHeight=-1;
		int tmpColor=0;			
		int i=0;
		int tmpAlignment=-1;
		String tmpVarName=null;
		int j=0;
		
		
		for (i=0;i<operationType.length();i++)
		{			
			// A failing letter is logged and skipped without advancing j, so the letters after it
			// read from the field it would have used.
			try
			{
				if (operationType.charAt(i)=='T')
				{				
					String key=splitField(generatorString,4+j);
					tmpString=(String) allStrings.get(key);
					j++;
				}
							
				if (operationType.charAt(i)=='F')
				{
					tmpFont=(Font) allFonts.get(splitField(generatorString,4+j));
					tmpHeight=((Integer) allHeights.get(splitField(generatorString,4+j+1))).intValue();
					j=j+2;				
				}
						
				if (operationType.charAt(i)=='C')
				{
					// Masks the colour to 24 bits and subtracts 0x1000000, leaving an int whose
					// top byte is 0xFF; e.g. 0x336699 becomes 0xFF336699, and black also ends up
					// nonzero, so 0 can mean no change.
					tmpColor=(((Integer) allColors.get(splitField(generatorString,4+j))).intValue() & (0xFFFFFF))-0x1000000;
					j++;
				}						
						
				if (operationType.charAt(i)=='V')
				{		
					tmpVarName=(String) allStrings.get(splitField(generatorString,4+j));
								
					j++;									
				}
	
				if (operationType.charAt(i)=='A')
				{
					tmpAlignment=((Integer) allAlignments.get(splitField(generatorString,4+j))).intValue();
					j++;
				}
			}
			catch (Exception e)
			{
				log.append("log : Error when parsing generator string for dynamic text field changer at : "+operationType.charAt(i)+"\r\n");									
			}

		}
		
		if (operationType.length()>0)
		{
			

		
	
			j=0;
			boolean found=false;
			for (i=0;insertionFrame!=null && i<insertionFrame.size();i++)
			{					
				if (insertionFrame.elementAt(i) instanceof Instance && ((Instance) insertionFrame.elementAt(i)).def instanceof TextField)
				{				
					if (position!=-1 && j==position)
					{
						TextField textField=(TextField) ((Instance) insertionFrame.elementAt(i)).def;						
					
										
						if (tmpFont !=null)
						{
							Rect fieldBounds=textField.getBounds();
							
							// Height becomes size times (leading+ascent+descent) over ascent, then
							// times 20; e.g. size 12, leading 0, ascent 800 and descent 200 give
							// 12000/800 = 15, then 300 twips, with the fraction dropped before the
							// multiplication.
							fieldBounds=new Rect(fieldBounds.getXMin(),fieldBounds.getYMin(),fieldBounds.getXMax(),fieldBounds.getYMin()+(tmpHeight*(tmpFont.leading+tmpFont.ascent+tmpFont.descent))/tmpFont.ascent*20);
							textField.setBounds(fieldBounds);
							
							// The size is handed over in twips, 20 per unit.
							textField.setFont(tmpFont,20*tmpHeight);
						}						
						if (tmpColor !=0)
						{
							textField.setColor(new AlphaColor(tmpColor));
						}
						
						if (tmpString !=null)
						{						
							textField.setInitText(tmpString);
						}
							
						if (tmpVarName !=null)
						{										
							textField.setVarName(tmpVarName);				
						}
						
						if (tmpAlignment !=-1)
						{
							
		
							// Only the alignment changes; margins, indent and leading are read
							// back and passed on unchanged.
							int lm=textField.getLeftMargin();
							int rm=textField.getRightMargin();
							int ident=textField.getIndent();
							int lead=textField.getLeading();
								
							textField.setLayout(tmpAlignment,lm,rm,ident,lead);
								
						}					
											
						found=true;
			
					}
					else if (position==-1)
					{			
 						// With position -1 every TextField in the frame gets the same changes as
 						// in the single-position case above.
 						TextField textField=(TextField) ((Instance) insertionFrame.elementAt(i)).def;						
						if (tmpFont !=null)
						{
							Rect fieldBounds=textField.getBounds();
							
							fieldBounds=new Rect(fieldBounds.getXMin(),fieldBounds.getYMin(),fieldBounds.getXMax(),fieldBounds.getYMin()+(tmpHeight*(tmpFont.leading+tmpFont.ascent+tmpFont.descent))/tmpFont.ascent*20);
							textField.setBounds(fieldBounds);							
							textField.setFont(tmpFont,20*tmpHeight);
						}						
						if (tmpColor !=0)
						{
							textField.setColor(new AlphaColor(tmpColor));
						}
						
						if (tmpString !=null)
						{						
							textField.setInitText(tmpString);
						}
							
						if (tmpVarName !=null)
						{						
							textField.setVarName(tmpVarName);				
						}
						
						if (tmpAlignment !=-1)
						{
							
		
							int lm=textField.getLeftMargin();
							int rm=textField.getRightMargin();
							int ident=textField.getIndent();
							int lead=textField.getLeading();
								
							textField.setLayout(tmpAlignment,lm,rm,ident,lead);
							
								
						}				
					
										
						found=true;
					}	
					
					j++;
				}
			}
			
			if (found==false)
			{
				log.append("log : Warning, did not find Text field...\r\n");		
			}
			else
			{
				log.append("log : Text Field changed properly...\r\n");
			}		
		}
		
		
	}	

	/**
	 * Marks the glyphs of f whose codes do not occur in useCharacters and keeps only kerning pairs
	 * whose two codes both occur, changing f in place and returning the same object. codeTable and
	 * advanceTable are left whole. Example: with useCharacters "AV", the pair (A,V) stays and
	 * (A,W) is dropped.
	 */
	public Font subsetFont(Font f,String useCharacters)
	{											
		// Work arrays sized for the case where every pair is kept; they are trimmed to keptCount
		// below.
		int [] tmpLeftCodes=new int[f.kernLeftCodes.length];
		int [] tmpRightCodes=new int[f.kernRightCodes.length];
		int [] tmpValues=new int[f.kernAdjustment.length];
	
		// glyphs flagged true are left out of the generated font
		f.optimizedCodeTable=new boolean[f.codeTable.length];
		
		for (int codeIndex=0;codeIndex<f.codeTable.length;codeIndex++)
		{
			if (useCharacters.indexOf((char) f.codeTable[codeIndex])==-1)
			{
				f.optimizedCodeTable[codeIndex]=true;
			}
			else
			{
				f.optimizedCodeTable[codeIndex]=false;			
			}
		}																					
			
		int keptCount=0;
		
		for (int kernPair=0;kernPair<f.kernLeftCodes.length;kernPair++)
		{
			if (useCharacters.indexOf((char) f.kernLeftCodes[kernPair])>-1 && useCharacters.indexOf((char) f.kernRightCodes[kernPair])>-1)
			{
				tmpLeftCodes[keptCount]=f.kernLeftCodes[kernPair];
				tmpRightCodes[keptCount]=f.kernRightCodes[kernPair];
				tmpValues[keptCount]=f.kernAdjustment[kernPair];
				keptCount++;
			}
		}
		
		// Each work array is trimmed to keptCount, so the three kerning arrays stay the same
		// length and index-aligned.
		int [] oldLeftCodes=tmpLeftCodes;
		tmpLeftCodes=new int[keptCount];
		System.arraycopy(oldLeftCodes,0,tmpLeftCodes,0,keptCount);																											
		
		int [] oldRightCodes=tmpRightCodes;
		tmpRightCodes=new int[keptCount];
		System.arraycopy(oldRightCodes,0,tmpRightCodes,0,keptCount);																											
		
		int [] oldValues=tmpValues;
		tmpValues=new int[keptCount];
		System.arraycopy(oldValues,0,tmpValues,0,keptCount);																											

		f.kernLeftCodes=tmpLeftCodes;
		f.kernRightCodes=tmpRightCodes;
		f.kernAdjustment=tmpValues;	

		return f;
	}		
	
	
	/**
	 * Fills the template with the content described by the generator strings in generatedValues;
	 * each key containing _GS names an operation whose field 0 is its number. The first pass
	 * collects fonts, sizes, alignments, compression rates and plain variables into tables keyed
	 * by the name without _GS, the second builds or changes movie objects that refer to those
	 * names, and the third needs every text already recorded. Within a pass, keys come in
	 * Hashtable order, not parameter order, so no operation can rely on another in the same pass
	 * having run first.
	 */
	public void buildMovieContent
	(
	 	FlashFile flashFile,Instance movieArea,String imageDir
	)
	{						
						
		log.append("log : Parsing system font file..\r\n");					
		FlashFile f=null;
	
	
		
		try 
		{

			f=FlashFile.parse(fontTemplatePath);
		}
		catch (Exception e)
		{
			log.append("log : Parsing system font file failed..\r\n");	
		}
		
		log.append("log : Parsing system font file OK..\r\n");	
	
		
		
		// The keywords _arial, _timesroman and _courier below take slots 0, 1 and 2, so the font
		// file's first frame must hold those fonts in that order and no more than three objects.
		Font systemFonts[]=new Font[3];
		// f stays null when parsing failed; no system fonts are then loaded and the three slots
		// stay null.
		for (int i=0;f!=null && i<f.getMainScript().getFrameAt(0).size();i++)
		{
			Instance fontInstance=(Instance) f.getMainScript().getFrameAt(0).elementAt(i);	

			FontsCollector fc=new FontsCollector();

			fontInstance.collectFonts(fc);			
			
			// Only the first font each instance uses is kept, with any earlier glyph subset
			// cleared.
			systemFonts[i]=((FontDef) fc.getFonts().elementAt(0)).getFont();
			systemFonts[i].optimizedCodeTable=null;																

			log.append("log : Found system font : "+systemFonts[i].fontName+"\r\n");	
		}						
				

		
		Frame insertionFrame=null;

			
		if (movieArea==null)
		{
			log.append("log : Error, movie area frame not found...");
		}
		else
		{
			// New content goes into frame 0 of the moviearea clip unless an operation names
			// another frame path.
			insertionFrame=movieArea.getScript().getFrameAt(0);
		}		
		
		Program p=null;
		// One Program gathers every ActionScript array built below; at the end of this method it
		// becomes a clip action of variableholder.
		p=new Program();				
		
		Instance variableHolder=null;

		try 
		{
			
			// Searches every frame of the main timeline; if several instances are named
			// variableholder, the last one found is used.
			for (int j=0;j<flashFile.getMainScript().getFrameCount();j++)
			{
				for (int i=0;i<flashFile.getMainScript().getFrameAt(j).size();i++)
				{
				
					if (flashFile.getMainScript().getFrameAt(j).elementAt(i) instanceof Instance)
					{	
						Instance holderInstance=(Instance) flashFile.getMainScript().getFrameAt(j).elementAt(i);
					
						if (holderInstance.name !=null && holderInstance.name.equalsIgnoreCase("variableholder"))
						{
							variableHolder=holderInstance;
						}

					}
				}
			}
		} 
		catch (Exception e)
		{
			log.append("log : Exception while looking for variable holder...\r\n");					
		}
		
		if (variableHolder !=null)
		{
			log.append("log : Variable holder found...\r\n");					
		}		

		if (insertionFrame==null)
		{
			log.append("log : Error, movie area frame not found...");
		}
		

		
		// Filled in the first pass and read in the second and third; allMedia caches loaded
		// bitmaps by file name for this call only.
		Hashtable allFonts=new Hashtable();
		Hashtable allHeights=new Hashtable();
		Hashtable allAlignments=new Hashtable();
		Hashtable allMedia=new Hashtable();
		Hashtable allZipRates=new Hashtable();
		Hashtable allIntegers=new Hashtable();
		Hashtable allStrings=new Hashtable();
		
		
		// first pass: fonts, sizes, alignments, compression rates and plain variables
		Enumeration firstPassKeys=generatedValues.keys();
	
		while (firstPassKeys.hasMoreElements())
		{
			String key=(String) firstPassKeys.nextElement();
			// Any key containing _GS counts; the name is the key minus its last three characters,
			// e.g. "title_GS" gives "title".
			if (key.toUpperCase().lastIndexOf("_GS")>-1)
			{
				String generatorString=(String) generatedValues.get(key);
				String keyName=key.substring(0,key.length()-3);
				
													
				// Generator strings are ';'-separated fields, and field 0 is the operation number.
				int operationNumber=mmutil.getInteger(splitField(generatorString,0),10);					
					

				// Operation 3: the value names a font. The three keywords take the built-in fonts,
				// any other value longer than three characters is a font file in imageDir, and a
				// value of three characters or fewer adds nothing.
				if (operationNumber==3)
				{
			
					if (lookupValue(keyName) !=null)
					{
						if (lookupValue(keyName).trim().equalsIgnoreCase("_arial"))
						{
							log.append("log : Found system font _arial...\r\n");			
										
							// The built-in font starts with every glyph kept again, whatever
							// subset an earlier run left on it.
							systemFonts[0].optimizedCodeTable=null;		
								
							allFonts.put(keyName,systemFonts[0]);

						}
						else if (lookupValue(keyName).trim().equalsIgnoreCase("_timesroman"))
						{
							log.append("log : Found system font _timesroman...\r\n");			
	
							systemFonts[1].optimizedCodeTable=null;		
						
							allFonts.put(keyName,systemFonts[1]);
						}
						else if (lookupValue(keyName).trim().equalsIgnoreCase("_courier"))
						{
							log.append("log : Found system font _courier...\r\n");			

							systemFonts[2].optimizedCodeTable=null;		

							allFonts.put(keyName,systemFonts[2]);
						}						
						else if (lookupValue(keyName).trim().length()>3)
						{
							log.append("log : Loading font "+lookupValue(keyName).trim()+"\r\n");			
						
							// Errors from pathInside or the load are not caught here and end
							// buildMovieContent, where generateOutput's catch logs them.
							Font loadedFont=FontDef.load(pathInside(imageDir,lookupValue(keyName).trim()),flashFile);
							loadedFont.optimizedCodeTable=null;
								
							allFonts.put(keyName,loadedFont);								
							log.append("log : Loading font "+lookupValue(keyName).trim()+" successful...\r\n");									
						}
					}
						
				}
	
				// Operation 4 stores the value as a whole-number size; users multiply it by 20 for
				// twips.
				if (operationNumber==4)
				{
					allHeights.put(keyName,new Integer(mmutil.getInteger(lookupValue(keyName),10)));
					log.append("log : Found font size : "+mmutil.getInteger(lookupValue(keyName),10)+"\r\n");									
				}	

				if (operationNumber==5)
				{
					allAlignments.put(keyName,new Integer(mmutil.getInteger(lookupValue(keyName),10)));
					log.append("log : Found text alignment : "+mmutil.getInteger(lookupValue(keyName),10)+"\r\n");									
				}	
				
				// Operation 12 clamps the value to 1..99 and stores 100 minus it; e.g. 30 is
				// stored as 70 and later becomes JPEG factor 0.7, while the log shows the clamped
				// input.
				if (operationNumber==12)
				{
					int zipRate=mmutil.getInteger(lookupValue(keyName),10);
					
					zipRate=Math.min(Math.max(zipRate,1),99);
					
					allZipRates.put(keyName,new Integer(100-zipRate));
					
					log.append("log : Found compression ratio : "+zipRate+"\r\n");									
				}					

				// Operation 15 stores an integer; the text changers of operations 11, 17 and 18
				// take their colours from this table.
				if (operationNumber==15)
				{
					allIntegers.put(keyName,new Integer(mmutil.getInteger(lookupValue(keyName),10)));
					
					log.append("log : Found integer variable : "+mmutil.getInteger(lookupValue(keyName),10)+"\r\n");																				
				}		

				// Operation 16 keeps the raw value; the T and V letters of the changers fetch
				// strings from this table.
				if (operationNumber==16)
				{
					allStrings.put(keyName,lookupValue(keyName));					
					
					log.append("log : Found string variable : "+keyName+" = "+lookupValue(keyName)+"\r\n");									
				}									
			}
		}	
		
		// second pass: create and change the movie objects
		Enumeration k=generatedValues.keys();
		
		while (k.hasMoreElements())
		{
			String key=(String) k.nextElement();
			if (key.toUpperCase().lastIndexOf("_GS")>-1)
			{
				String generatorString=(String) generatedValues.get(key);
				String keyName=key.substring(0,key.length()-3);
	
				int operationNumber=mmutil.getInteger(splitField(generatorString,0),10);	
	
				System.out.println("Found GS : "+key+" , "+keyName+" , "+operationNumber);			
	
				// Operation 1, a numbered image series: values keyName0, keyName1 and so on each
				// become their own clip. Fields: 1 compression key, 2 frame path (absent means
				// moviearea), 3 position, 4 replace flag (1 means replace), 5 settings letters.
				if (operationNumber==1)				
				{
					int imageTotal=0;
				
					// Counting stops at the first gap, so images after a missing number are not
					// used.
					while (lookupValue(keyName+imageTotal)!=null)
					{
						imageTotal++;
					}
										
					for (int j=0;j<imageTotal;j++)
					{					
						Script examplescript=new Script(1);
						
						String insertionFrameName=splitField(generatorString,2);											
	
						int insertionFramePosition=mmutil.getInteger(splitField(generatorString,3),10);
	
						
						int replaceable=mmutil.getInteger(splitField(generatorString,4),10);
						boolean replace=false;
						
						if (replaceable==1)
						{
							replace=true;
						}
						
						
						Instance clipInstance=null;						
						if (insertionFrameName !=null)
						{
							// Only the first image of the series replaces the object at the
							// position; the rest are added at position+1, position+2 and onward.
							if (replace && j==0)
							{
								Frame selectedFrame=resolveFramePath(flashFile,insertionFrameName);
								selectedFrame.removeInstance(insertionFramePosition);
								clipInstance=selectedFrame.addInstance(examplescript,insertionFramePosition+j,new Matrix(),null);					
							}
							else
							{
								clipInstance=resolveFramePath(flashFile,insertionFrameName).addInstance(examplescript,insertionFramePosition+j,new Matrix(),null);					
							}
						}
						else
						{
							if (replace && j==0)
							{
								insertionFrame.removeInstance(insertionFramePosition);		
								clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition+j,new Matrix(),null);	
							}
							else
							{
								clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition+j,new Matrix(),null);
							}				    						
						}
	  
						// Clip names follow the value names, e.g. photo0 and photo1.
						clipInstance.name=keyName+j;
						
						
						Bitmap bitmapObject=null;
						
						log.append("log : Found multiple images : "+lookupValue(keyName+j)+"\r\n");
							
						// A file already loaded in this call is taken from allMedia, so it is
						// loaded and compressed once and both clips share one Bitmap.
						if (allMedia.get(lookupValue(keyName+j).trim())==null)
						{						
	
							try 
							{
								bitmapObject=Bitmap.newBitmap(pathInside(imageDir,lookupValue(keyName+j).trim()));	
	
								if (bitmapObject==null)
								{
									log.append("log : Loaded image but it was null...\r\n");								
								}
								
								// Only JPEG bitmaps are recompressed; other formats keep their
								// data.
								if (bitmapObject instanceof JPEGBitmap)
								{
									float factor=0;
									
									// An operation 12 must have stored a rate under the key in
									// field 1; the stored value is 100 minus the user's rate, so
									// 70 gives factor 0.7.
									factor=((Integer) allZipRates.get(splitField(generatorString,1))).intValue()/100.0f;
									
									log.append("log : compressionratio :"+factor+"\r\n");        																	
								
									((JPEGBitmap) bitmapObject).processImage(factor);			
									
									log.append("log : processed image...\r\n");
								}
								                             			
								log.append("log : putting image to cache"+allMedia+" : "+lookupValue(keyName+j)+"\r\n");
								allMedia.put(lookupValue(keyName+j).trim(),bitmapObject);

							}
							
							catch (Exception e)
							{
								log.append("log : Error loading image : "+lookupValue(keyName+j)+"\r\n");
								log.append("log : Exception : "+e.toString()+"\r\n");
								log.append("log : Exception message : "+e.getMessage()+"\r\n");
								
								e.printStackTrace();								
							}       						

						}
						else
						{
							bitmapObject=(Bitmap) allMedia.get(lookupValue(keyName+j).trim());								
						}
						
						// A failed load leaves bitmapObject null and the clip stays empty.
						if (bitmapObject !=null)
						{
							Instance imageInstance=null;

	
							String tmpImageSettings= splitField(generatorString,5);
							
							if (tmpImageSettings !=null)
							{
								// The letter C, in either case, selects the four-argument
								// newInstance form; without it the plain form is used.
								if (tmpImageSettings.toUpperCase().indexOf("C")>-1)
								{
									imageInstance=bitmapObject.newInstance(0,0,false,true);														
								}
								else
								{
									imageInstance=bitmapObject.newInstance();									
								}
							}
							else
							{						
								imageInstance=bitmapObject.newInstance();
							}
							
							imageInstance.name=keyName+j;	
							
							// The image goes into a new frame of the clip's own script.
							examplescript.newFrame().addInstance(imageInstance,1);														
						}						
					}
				}
									
				// Operation 2, a text block in moviearea: fields 1 font key, 2 size key, 3
				// alignment key, 4 "1" to omit line endings, 5 letters M (textBoundsMMStyle on)
				// and A (array mode). Lines in the value are separated by '|'.
				if (operationNumber==2)
				{
					if (lookupValue(keyName) !=null)
					{

						// monospacedMode true leaves the property off; the letter M turns it on.
						boolean monospacedMode=true;
						boolean paragraphMode=false;
	
						String preferences=splitField(generatorString,5);
						
						if (preferences !=null)
						{
							// Letters are upper-cased first, so m and a count too.
							preferences=preferences.toUpperCase();	
							
							if (preferences.indexOf("M")>-1)
							{
								monospacedMode=false;						
							}		

							if (preferences.indexOf("A")>-1)
							{
								paragraphMode=true;						
							}													
						}						
						
						PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",!monospacedMode);
	
						Script examplescript=new Script(1);
	
						// The clip is added at position 0 and named keyName even in array mode,
						// where it stays empty.
						insertionFrame.addInstance(examplescript,0,new Matrix(),null).name=keyName;			
										
						log.append("log : Found one text : "+lookupValue(keyName)+"\r\n");
										
						Text t=null;
						t=Text.newText();

						Font tempFont=(Font) allFonts.get(splitField(generatorString,1));			

						// A missing font is logged and the Text is then skipped below.
						if (tempFont==null)
						{
							log.append("log : Error! could not find font : "+splitField(generatorString,1)+"\r\n");
						}						
						
						// The size key must exist in allHeights, or unboxing the missing entry
						// throws.
						int tempHeight=((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20;		
						
						if (tempHeight==0)
						{
							log.append("log : Error! fontsize was 0 : "+splitField(generatorString,2)+"\r\n");								
						}

	
						String temp=lookupValue(keyName);
						
						// StringTokenizer skips empty tokens, so "||" is widened to "| |" to keep
						// an empty line as a single space; e.g. "a||b" yields the lines "a", " "
						// and "b".
						if (temp.indexOf("|")>-1)
						{
							temp=replaceAll(temp,"||","| |");			
						}					

						log.append("log : Replaced double pipes...\r\n");								
	
						String lineending="\r\n";
						
						// With field 4 equal to "1" the lines are added without CR LF.
						if (splitField(generatorString,4) !=null)
						{
							if (splitField(generatorString,4).equals("1"))
							{
								lineending="";
							}
						}


	
						// Every character of the value, the '|' separators included, is recorded
						// for subsetting and the width tables.
						recordCharacters(temp);
						
						StringTokenizer st=new StringTokenizer(temp,"|");
						// countTokens is taken before any token is consumed; it sets the bounds
						// height below.
						int numberOfLines=st.countTokens();					
	
	
						// In array mode each line becomes the next element of the ActionScript
						// array keyName and no Text is made.
						if (paragraphMode)
						{
	
							p.newArray(keyName);
							
							int position=0;
							
							log.append("log : Found array texts...\r\n");								

							while (st.hasMoreTokens())					
							{                			
								String ts=st.nextToken();
	
								recordCharacters(ts);
	            		
								p.setArray(keyName,position,ts);
	            								            		
								position++;         		
							}
						}
						else
						{
							if (tempFont!=null)
							{
								if (tempHeight>0)
								{									
									while (st.hasMoreTokens())	
									{
										TextItem lineItem=new TextItem(st.nextToken()+lineending,tempFont,tempHeight,AlphaColor.black);
																					
										// The alignment is read for every line from the key in
										// field 3, which must exist in allAlignments.
										lineItem.align=((Integer) allAlignments.get(splitField(generatorString,3))).intValue();									
										t.addTextItem(lineItem);																					
									}

									log.append("log : Added text items to "+keyName+"\r\n");								
				
									t.setName(keyName);

									// Height is lines times size in twips, e.g. 3 lines at 240
									// give 720; the width is the movie width in twips, or
									// 0x00FFFFFF when M was given.
									if (monospacedMode)
									{
										t.setBounds(new Rect(0,0,mmutil.getInteger(getGeneratedValue("width"),10)*20,numberOfLines*tempHeight));							
									}
									else
									{
										t.setBounds(new Rect(0,0,0x00FFFFFF,numberOfLines*tempHeight));														
									}
										
									t.layout();	
																					
									log.append("log : boundswidth : "+t.getBounds().getWidth()+"\r\n");				
						
									// The Text goes into a new frame of the clip added above.
									examplescript.newFrame().addInstance(t,1,new Matrix(),null);			
								}
							}
						}
									
											
						// The property is reset here so later operations start with it off.
						PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",false);
						log.append("log : Text created correctly...\r\n");								
					}
					else
					{
						log.append("log : Found one text but it was empty...\r\n");										
					}
					
				}	
				
				// Operation 6, textbook text: fields 1 frame path, 2 letters M and A, 3 font key,
				// 4 size key, 5 alignment key. Lines are split on '|' and each line into words on
				// '{' and '}'.
				if (operationNumber==6)
				{
	
					boolean monospacedMode=true;
					boolean paragraphMode=false;

							// Field 2 is not upper-cased, so only capital M and A count here.
							String preferences=splitField(generatorString,2);
							
							if (preferences !=null)
							{
								if (preferences.indexOf("M")>-1)
								{
									monospacedMode=false;						
								}		

								if (preferences.indexOf("A")>-1)
								{
									paragraphMode=true;						
								}									
													
							}
												
					Frame targetFrame=resolveFramePath(flashFile,splitField(generatorString,1));										
										
					// A null frame is only logged; array mode still works because it adds nothing
					// to a frame.
					if (targetFrame==null)
					{
						log.append("log : insertionframe was null!\r\n");								
				 	}
					
					PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",!monospacedMode);

					// Without the "||" widening used elsewhere, empty lines are dropped by the
					// tokenizer and take no number.
					StringTokenizer lines=new StringTokenizer(lookupValue(keyName),"|");  						 									 
								
					recordCharacters(lookupValue(keyName));
								
					int lineNumber=0;									
									 							 								
					log.append("log : Found "+lines.countTokens()+" textbook text...\r\n");											

					if (paragraphMode)
					{
									
						// In array mode keyName becomes an array of arrays: element n refers to
						// array keyName+n, which holds the words of line n.
						p.newArray(keyName);						
					}
					
					while (lines.hasMoreTokens())
					{					
						String lineText=lines.nextToken();
						
						StringTokenizer words=new StringTokenizer(lineText,"{}");
											
						if (paragraphMode)
						{
							p.newArray(keyName+lineNumber);
			
							int wordPosition=0;
						
											
							while (words.hasMoreTokens())	
							{
								String word=words.nextToken();
								
								recordCharacters(word);
								
								p.setArray(keyName+lineNumber,wordPosition,word);
								
								wordPosition++;         		
							}				
							
							p.setArrayToVar(keyName,lineNumber,keyName+lineNumber);								

						}
						else
						{
							// Without A each line becomes a clip named keyName plus its number,
							// holding one Text item per word, each ending in CR LF.
							Script exampleScript=new Script(1);								
							targetFrame.addInstance(exampleScript,0,new Matrix(),null).name=keyName+lineNumber;			
										
							Text t=null;
							t=Text.newText();						
	
							int numberOfWords=words.countTokens();
	
							Font tempFont=(Font) allFonts.get(splitField(generatorString,3));
	
							if (tempFont==null)
							{
								log.append("log : Error! could not find font : "+splitField(generatorString,3)+"\r\n");									
							}																				

							int tempHeight=((Integer) allHeights.get(splitField(generatorString,4))).intValue()*20;		
	
							if (tempHeight==0)
							{
								log.append("log : Error! fontsize was 0 : "+splitField(generatorString,4)+"\r\n");							
							}

							if (tempFont!=null)
							{
								
								if (tempHeight>0)
								{									
									while (words.hasMoreTokens())	
									{
										TextItem lineItem=new TextItem(words.nextToken()+"\r\n",tempFont,tempHeight,AlphaColor.black);
																									
										lineItem.align=((Integer) allAlignments.get(splitField(generatorString,5))).intValue();								
										t.addTextItem(lineItem);										
									
										log.append("log : Adding text item...\r\n");								
									}
									t.setName(keyName+lineNumber);
									// Height is words times size, e.g. 4 words at 240 give 960;
									// the width here is always the movie width in twips.
									t.setBounds(new Rect(0,0,mmutil.getInteger(getGeneratedValue("width"),10)*20,numberOfWords*tempHeight));
									t.layout();	
									exampleScript.newFrame().addInstance(t,1,new Matrix(),null);			
								}
							}		
						}											
											

						lineNumber++;	
					}
								

					PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",false);

					log.append("log : Textbook text added correctly...\r\n");								

				}
	
	
				// Operation 7, a single image: the same fields as operation 1 (1 compression key,
				// 2 frame path, 3 position, 4 replace flag, 5 settings), but one value and one
				// clip named keyName.
				if (operationNumber==7)
				{					
	
					// An empty or missing value adds no clip at all.
					if (lookupValue(keyName) !=null && lookupValue(keyName).length()>0)
					{
	
						Script examplescript=new Script(1);
	
						String insertionFrameName=splitField(generatorString,2);											
	
						int insertionFramePosition=mmutil.getInteger(splitField(generatorString,3),10);
							
						int replaceable=mmutil.getInteger(splitField(generatorString,4),10);
						boolean replace=false;
						
						if (replaceable==1)
						{
							replace=true;
						}
								
						Instance clipInstance=null;						

						if (insertionFrameName !=null)
						{
							if (replace)
							{
								Frame selectedFrame=resolveFramePath(flashFile,insertionFrameName);
								selectedFrame.removeInstance(insertionFramePosition);
								clipInstance=selectedFrame.addInstance(examplescript,insertionFramePosition,new Matrix(),null);					
							}
							else
							{
								clipInstance=resolveFramePath(flashFile,insertionFrameName).addInstance(examplescript,insertionFramePosition,new Matrix(),null);					
							}
						}
						else
						{
							if (replace)
							{
								insertionFrame.removeInstance(insertionFramePosition);		
								clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition,new Matrix(),null);	
							}
							else
							{
								clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition,new Matrix(),null);
							}				    						
						}
	  
						clipInstance.name=keyName;
						
	
						Bitmap bitmapObject=null;
	
						// Shares the allMedia cache with operation 1 for this call, so a file
						// named by both is loaded once.
						if (allMedia.get(lookupValue(keyName)) ==null)
						{
							log.append("log : Found one image : "+lookupValue(keyName)+"\r\n");
	
							try 
							{
								bitmapObject=Bitmap.newBitmap(pathInside(imageDir,lookupValue(keyName).trim()));
	
								if (bitmapObject instanceof JPEGBitmap)
								{
									float factor=0;
									
									// The stored value is 100 minus the user's rate, so a user
									// rate of 20 gives factor 0.8.
									factor=((Integer) allZipRates.get(splitField(generatorString,1))).intValue()/100.0f;
									
									log.append("log : Using compression ratio : "+factor+" \r\n");

									((JPEGBitmap) bitmapObject).processImage(factor);																			
								}
								                             			
								allMedia.put(lookupValue(keyName).trim(),bitmapObject);
							}
							
							catch (Exception e)
							{
								log.append("log : Error loading image : "+imageDir+lookupValue(keyName)+", Exception "+e.toString()+"\r\n");
							}       						
							
						}
						else
						{
							bitmapObject=(Bitmap) allMedia.get(lookupValue(keyName).trim());								
						}
						
						if (bitmapObject !=null)
						{							
							Instance imageInstance=null;
						
							String tmpImageSettings= splitField(generatorString,5);
							
							if (tmpImageSettings !=null)
							{
								if (tmpImageSettings.toUpperCase().indexOf("C")>-1)
								{
									imageInstance=bitmapObject.newInstance(0,0,false,true);														
								}
								else
								{
									imageInstance=bitmapObject.newInstance();									
								}
							}
							else
							{						
								imageInstance=bitmapObject.newInstance();
							}						
							

							// The image instance and its clip both carry keyName.
							imageInstance.name=keyName;							
								
							examplescript.newFrame().addInstance(imageInstance,1);														
						}						
					}
					else
					{
						log.append("log : Found one image but it was empty...\r\n");										
					}
					
				}	
	
	
				// Operation 8, one clip per line: fields 1 font key, 2 size key, 3 alignment key,
				// 4 frame path, 5 first position, 6 replace flag, 7 exactly "M" to turn the
				// property on. Line n goes to position+n in a clip named keyName+n.
				if (operationNumber==8)
				{
				
	
					boolean monospacedMode=true;
	
						if (splitField(generatorString,7) !=null)
						{
							if (splitField(generatorString,7).equals("M"))
							{
								monospacedMode=false;
							}
						}
						
						// The property stays on for all lines and is reset after the loop.
						PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",!monospacedMode);

						boolean textModification=false;
						
	
						Font tempFont=(Font) allFonts.get(splitField(generatorString,1));		
	
						if (tempFont==null)
						{
							log.append("log : Error! could not find font : "+splitField(generatorString,1)+"\r\n");									
						}																				
	
						int tempHeight=((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20;			
	
						if (tempHeight==0)
						{
							log.append("log : Error! fontsize was 0 : "+splitField(generatorString,2)+"\r\n");								
						}

						if (tempFont!=null)
						{
							if (tempHeight>0)
							{
								String textLines=lookupValue(keyName);
								
								// As in operation 2, "||" is widened so an empty line survives as
								// a single space.
								if (textLines.indexOf("|")>-1)
								{
									textLines=replaceAll(textLines,"||","| |");													
								}
								
								log.append("log : Replaced double pipes...\r\n");								
						            		
								recordCharacters(textLines);
										        				        	    
								StringTokenizer lineTokens=new StringTokenizer(textLines,"|");					
				
								int lineNumber=0;
			
								while (lineTokens.hasMoreTokens())					
								{
									Script examplescript=new Script(1);
				
									String insertionFrameName=splitField(generatorString,4);											
			
									int insertionFramePosition=mmutil.getInteger(splitField(generatorString,5),10);
										
										int replaceable=mmutil.getInteger(splitField(generatorString,6),10);
										boolean replace=false;
										
										if (replaceable==1)
										{
											replace=true;
										}								                            			
										
									Instance clipInstance=null;						
			
									if (insertionFrameName !=null)
									{
										if (replace)
										{
											Frame selectedFrame=resolveFramePath(flashFile,insertionFrameName);
											// Replacing removes the object at position+n, so every
											// line swaps out one existing object.
											selectedFrame.removeInstance(insertionFramePosition+lineNumber);
											clipInstance=selectedFrame.addInstance(examplescript,insertionFramePosition+lineNumber,new Matrix(),null);					
										}
										else
										{
											clipInstance=resolveFramePath(flashFile,insertionFrameName).addInstance(examplescript,insertionFramePosition+lineNumber,new Matrix(),null);					
										}
									}
									else
									{
										if (replace)
										{
											insertionFrame.removeInstance(insertionFramePosition+lineNumber);			                		
											clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition+lineNumber,new Matrix(),null);	
										}
										else
										{
											clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition+lineNumber,new Matrix(),null);
										}				    						
									}
			                    
			                    
			                    
									clipInstance.name=keyName+(lineNumber);
									
									
									
									
									String textPart=lineTokens.nextToken();
									
									log.append("log : Found multiple text : "+textPart+"\r\n");										
			
									
									Text t=null;
										t=Text.newText();
			
									// One item per line and no line ending, so each Text is one
									// line tall.
									TextItem lineItem=new TextItem(textPart,tempFont,tempHeight,AlphaColor.black);
							
									lineItem.align=((Integer) allAlignments.get(splitField(generatorString,3))).intValue();			
									t.addTextItem(lineItem);										
				
									t.setName(keyName+(lineNumber));
									
									
									if (monospacedMode)
									{
										// Width is the movie width in twips and height one line,
										// e.g. 240 twips for size 12.
										t.setBounds(new Rect(0,0,mmutil.getInteger(getGeneratedValue("width"),10)*20,tempHeight));							
									}
									else
									{
										t.setBounds(new Rect(0,0,0x00FFFFFF,tempHeight));														
									}
									t.layout();	 									
								
																																						
									log.append("log : boundswidth : "+t.getBounds().getWidth()+"\r\n");				
			
									examplescript.newFrame().addInstance(t,1,new Matrix(),null);													
									
			                    
									lineNumber++;
								}
							}
						}									
	
	
					PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",false);
				}		
	
				
				// Operation 9: every entry whose name starts with keyName, as collectEntries finds
				// them, becomes a clip named after the entry at position 0 of moviearea, holding
				// one Text with the entry's value; fields 1 font key, 2 size key, 3 alignment key.
				if (operationNumber==9)
				{			
	
	
					Script examplescript=null;
					
					Vector theVectors=collectEntries(keyName);
					
					Vector theNames=(Vector) theVectors.elementAt(0);
					Vector theValues=(Vector) theVectors.elementAt(1);
					
					for (int entryIndex=0;entryIndex<theNames.size();entryIndex++)
					{				
						examplescript=new Script(1);				 
		
						Instance clipInstance=insertionFrame.addInstance(examplescript,0,new Matrix(),null);	    		
	    				        
						clipInstance.name=(String) theNames.elementAt(entryIndex);			
	                    
						Text t=null;
						t=Text.newText();
	
						// Font and size are looked up inline for each entry, the size times 20 for
						// twips, e.g. 12 becomes 240.
						TextItem lineItem=new TextItem((String) theValues.elementAt(entryIndex),(Font) allFonts.get(splitField(generatorString,1)),((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20,AlphaColor.black);
						
						lineItem.align=((Integer) allAlignments.get(splitField(generatorString,3))).intValue();
						t.addTextItem(lineItem);										
		
						t.setName((String) theNames.elementAt(entryIndex));
		
						examplescript.newFrame().addInstance(t,1,new Matrix(),null);							
					}
				}					
	
	
				// Operation 10, tree texts from prefix-matched entries: fields 1 font key, 2 size
				// key, 3 alignment key, 4 letters M, A and F. Array mode stores names and values
				// in array keyName; otherwise each entry becomes a clip with a bounded Text.
				if (operationNumber==10)
				{					
					boolean monospacedMode=true;
					boolean paragraphMode=false;
					boolean shortArrayTitleMode=false;
					
					String modifiers=splitField(generatorString,4);
					
					if (modifiers !=null)
					{
						// Letters are upper-cased first, so lower-case m, a and f count too.
						modifiers=modifiers.toUpperCase();
						
						if (modifiers.indexOf("M")>-1)
						{
							monospacedMode=false;						
						}		

						if (modifiers.indexOf("A")>-1)
						{
							paragraphMode=true;						
						}			
						
						if (modifiers.indexOf("F")>-1)
						{
							shortArrayTitleMode=true;						
						}						
											
					}
					
					PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",!monospacedMode);

					Vector theVectors=collectEntries(keyName);
					
					Vector theNames=(Vector) theVectors.elementAt(0);
					Vector theValues=(Vector) theVectors.elementAt(1);				

					Font tempFont=(Font) allFonts.get(splitField(generatorString,1));		
		
					if (tempFont==null)
					{
						log.append("log : Error! could not find font : "+splitField(generatorString,1)+"\r\n");									
					}																				
		
					int tempHeight=((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20;			
		
					if (tempHeight==0)
					{
						log.append("log : Error! fontsize was 0 : "+splitField(generatorString,2)+"\r\n");								
					}

					if (paragraphMode)
					{
						p.newArray(keyName);						
					
						for (int entryIndex=0;entryIndex<theNames.size();entryIndex++)
						{                    			
							String entryName=(String) theNames.elementAt(entryIndex);
							String entryValue=(String) theValues.elementAt(entryIndex);
		
							// drops the character that follows the key name
							if (shortArrayTitleMode)
							{
								entryName=entryName.substring(0,keyName.length())+entryName.substring(keyName.length()+1);
							}
							
							log.append("log : Found tree texts : "+entryValue+"\r\n");					
		
							recordCharacters(entryValue);
							
							// Entry i fills slots 2i and 2i+1, e.g. the third entry uses 4 and 5.
							p.setArray(keyName,entryIndex*2,entryName);
							p.setArray(keyName,entryIndex*2+1,entryValue);		        			
		
						}
					}
					else
					{
						
						if (tempFont!=null)
						{
							if (tempHeight>0)
							{
		
		
								for (int entryIndex=0;entryIndex<theNames.size();entryIndex++)
								{                    			
		
									String entryName=(String) theNames.elementAt(entryIndex);
									String entryValue=(String) theValues.elementAt(entryIndex);
		
									if (shortArrayTitleMode)
									{
										// Example: with keyName "menu", the name "menu_3" becomes
										// "menu3".
										entryName=entryName.substring(0,keyName.length())+entryName.substring(keyName.length()+1);
									}
								
									Script examplescript=new Script(1);				 
									// Each entry gets its own clip at position 0 of moviearea,
									// named after the possibly shortened entry name.
									Instance clipInstance=insertionFrame.addInstance(examplescript,0,new Matrix(),null);	    		
	    				        
									clipInstance.name=entryName;
								
									log.append("log : Found tree texts : "+theValues.elementAt(entryIndex)+"\r\n");					
		
									Text t=null;
									t=Text.newText();
		
									recordCharacters(entryValue);						
		
									TextItem lineItem=new TextItem(entryValue,(Font) allFonts.get(splitField(generatorString,1)),((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20,AlphaColor.black);
							
									lineItem.align=((Integer) allAlignments.get(splitField(generatorString,3))).intValue();
									t.addTextItem(lineItem);										
				
									t.setName(entryName);


									if (monospacedMode)
									{
										// Width is the movie width in twips unless M was given,
										// then 0x00FFFFFF; height is one line.
										t.setBounds(new Rect(0,0,mmutil.getInteger(getGeneratedValue("width"),10)*20,tempHeight));							
									}
									else
									{
										t.setBounds(new Rect(0,0,0x00FFFFFF,tempHeight));														
									}
										
									t.layout();	 									

									log.append("log : boundswidth : "+t.getBounds().getWidth()+"\r\n");				

		
									examplescript.newFrame().addInstance(t,1,new Matrix(),null);										
								}
							}
						}									
		
					}
					PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",false);
	
				}					
	
				// Operation 11 changes existing Text objects: field 1 frame path, 2 position (-1
				// for all), 3 letters for applyTextChanges; colours come from the integer table of
				// operation 15.
				if (operationNumber==11)
				{							
					log.append("log : Found a changer for a text object...\r\n");					
					
					Frame targetFrame=resolveFramePath(flashFile,splitField(generatorString,1));		
					
					int position=mmutil.getInteger(splitField(generatorString,2));
					
					String operationType=splitField(generatorString,3);
											
											
					if (targetFrame==null)
					{
						log.append("log : Warning, did not find path to Text Object...\r\n");								
				 	}
				 	else
				 	{						
						log.append("log : Found path to Text Object...\r\n");								
						applyTextChanges
						(
							flashFile,targetFrame,position,operationType,imageDir,generatorString,
								allStrings,allIntegers,allFonts,allHeights,allAlignments
						);							
				 	}	

				}				
	
				
				// Operation 13, a new text field: fields 1 font key, 2 size key, 3 alignment key,
				// 4 frame path, 5 position, 6 replace flag, 7 option letters, 8 variable name used
				// when V is given.
				if (operationNumber==13)			
				{
					
					String posTmp=lookupValue(keyName);									
	
										
					if (posTmp !=null)
					{
						log.append("log : Found one text field : "+lookupValue(keyName)+"\r\n");
						
						
						String insertionFrameName=splitField(generatorString,4);											
	
						int insertionFramePosition=mmutil.getInteger(splitField(generatorString,5),10);
	
							int replaceable=mmutil.getInteger(splitField(generatorString,6),10);
							boolean replace=false;
							
							if (replaceable==1)
							{
								replace=true;
							}	
						
						Script examplescript=new Script(1);
	                            			
						Instance clipInstance=null;						

						if (insertionFrameName !=null)
						{
							if (replace)
							{
								Frame selectedFrame=resolveFramePath(flashFile,insertionFrameName);
								selectedFrame.removeInstance(insertionFramePosition);
								clipInstance=selectedFrame.addInstance(examplescript,insertionFramePosition,new Matrix(),null);					
							}
							else
							{
								clipInstance=resolveFramePath(flashFile,insertionFrameName).addInstance(examplescript,insertionFramePosition,new Matrix(),null);					
							}
						}
						else
						{
							if (replace)
							{
								insertionFrame.removeInstance(insertionFramePosition);			                		
								clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition,new Matrix(),null);	
							}
							else
							{
								clipInstance=insertionFrame.addInstance(examplescript,insertionFramePosition,new Matrix(),null);
							}				    						
						}

						clipInstance.name=keyName;
	
						Font tempFont=(Font) allFonts.get(splitField(generatorString,1));		
	
						if (tempFont==null)
						{
							log.append("log : Error! could not find font : "+splitField(generatorString,1)+"\r\n");									
						}																				

						int tempHeight=((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20;			

						if (tempHeight==0)
						{
							log.append("log : Error! fontsize was 0 : "+splitField(generatorString,2)+"\r\n");								
						}

  						String fieldValue=lookupValue(keyName);                  			                						

						// Characters are recorded before the font checks, so they count for
						// subsetting even if no field is built.
						recordCharacters(fieldValue);						
						
						if (tempFont!=null)
						{
							if (tempHeight>0)
							{
					  			if (fieldValue.indexOf("|")>-1)
					  			{
									fieldValue=replaceAll(fieldValue,"||","| |");
					  			}
                						
					  			StringTokenizer fieldLines=new StringTokenizer(fieldValue,"|");
					  							  			
					  			int lineCount=fieldLines.countTokens();                  			
					  				
				        			// Lines are joined back with CR LF, so "a|b" becomes
				        			// "a\r\nb\r\n".
				        			String fieldContent="";
				  
				        			while (fieldLines.hasMoreTokens())
				        			{
				        				fieldContent=fieldContent+fieldLines.nextToken()+"\r\n";
				        			}
				  
					  			TextField newTextField=new TextField(fieldContent,"text",tempFont,tempHeight,AlphaColor.black);
					  
					  			newTextField.setName(keyName);
							
							
								// Alignment comes from the key in field 3; margins, indent and
								// leading are all 0.
								newTextField.setLayout((Integer) allAlignments.get(splitField(generatorString,3)),0,0,0,0);
						
														                
								// Height is lines times size times 5/4, e.g. 3 lines at 240 twips
								// give 900; the width is the movie width in twips.
								newTextField.setBounds(new Rect(0,0,mmutil.getInteger(getGeneratedValue("width"),10)*20,lineCount*tempHeight*5/4));
						
								// text field flag bits; the letters in field 7 switch single bits on
								int flags=8321;						
							
								// Starting from 8321, no R adds 8, M adds 32, no S adds 4096, P
								// adds 16, O adds 256 and W adds 64; with field 7 "M" the flags
								// are 8321+8+32+4096 = 12457, and without field 7 the base is used
								// as it is.
								String fieldModification=splitField(generatorString,7);							
																													
							
								if (fieldModification !=null)
								{
									// Option letters are upper-cased first, so r, m, s, p, o, w
									// and v count too.
									fieldModification=fieldModification.toUpperCase();
								
									if (fieldModification.indexOf("R")==-1)
									{
										flags=flags+8;
									}											
	
									if (fieldModification.indexOf("M")>-1)
									{
										flags=flags+32;
									}
	
									if (fieldModification.indexOf("S")==-1)
									{
										flags=flags+4096;
									}
	
									if (fieldModification.indexOf("P")>-1)
									{
										flags=flags+16;							
									}
														
									if (fieldModification.indexOf("O")>-1)
									{
										flags=flags+256;
									}

									if (fieldModification.indexOf("W")>-1)
									{
										flags=flags+64;
									}									


									if (fieldModification.indexOf("V")>-1)
									{
										String varName=splitField(generatorString,8);
										newTextField.setVarName(varName);
									}

						 		}
	
							
								newTextField.addFlags(flags);						
							
								examplescript.newFrame().addInstance(newTextField,1,new Matrix(),null);						


								
								log.append("log : Text field : "+lookupValue(keyName)+" added correctly.\r\n");								
					  		}
				  		}									
					}
					else
					{
						log.append("log : Found one text field, but it was empty...\r\n");
					}
				}
				
				
				// Operation 17 changes existing TextField objects through applyTextFieldChanges,
				// with the same fields as operation 11.
				if (operationNumber==17)		
				{
						log.append("log : Found a changer for a dynamic text field object...\r\n");					
					
						Frame targetFrame=resolveFramePath(flashFile,splitField(generatorString,1));		
					
						int position=mmutil.getInteger(splitField(generatorString,2));
					
						String operationType=splitField(generatorString,3);
											
											
						if (targetFrame==null)
						{
							log.append("log : Warning, did not find path to Text Field...\r\n");								
				 		}
				 		else
				 		{						
							log.append("log : Found path to Text Field...\r\n");								
							applyTextFieldChanges
							(
								flashFile,targetFrame,position,operationType,imageDir,generatorString,
									allStrings,allIntegers,allFonts,allHeights,allAlignments
							);							
				 		}	
											
				}
				
				if (operationNumber==18)			
				{
						log.append("log : Found a multiple frames dynamic text field or text object changer...\r\n");					
					
						Script insertionScript=resolveScriptPath(flashFile,splitField(generatorString,1));		
					
						int position=mmutil.getInteger(splitField(generatorString,2));
					
						String operationType=splitField(generatorString,3);
											
											
						if (insertionScript==null)
						{
							log.append("log : Warning, did not find path to Text Field or Text...\r\n");								
				 		}
				 		else
				 		{						
							log.append("log : Found path to Text Field or Text...\r\n");								

							log.append("log : Found "+insertionScript.getFrameCount()+" frames for modification...\r\n");									
	
							if (operationType !=null)
							{
								if (operationType.indexOf("I")>-1)
								{
									for (int fc=0;fc<insertionScript.getFrameCount();fc++)
									{
										applyTextFieldChanges
										(
											flashFile,insertionScript.getFrameAt(fc),position,operationType,imageDir,generatorString,
												allStrings,allIntegers,allFonts,allHeights,allAlignments
										);																		
									}									
								}

								if (operationType.indexOf("O")>-1)
								{
									for (int fc=0;fc<insertionScript.getFrameCount();fc++)
									{										
										applyTextChanges
										(
											flashFile,insertionScript.getFrameAt(fc),position,operationType,imageDir,generatorString,
												allStrings,allIntegers,allFonts,allHeights,allAlignments
										);																	
									}
								}	
							}													
				 		}	
						
				}
				
				
						
				
				// Operation 19 writes the structure report once; structureSaved makes later
				// entries do nothing.
				if (operationNumber==19)		
				{
					log.append("log : Creating structure file at personal folder...\r\n");
				
					saveStructureReport(flashFile,imageDir,appletName);
					
					log.append("log : Structure file created...\r\n");
				}
									
				// Operation 20, a text block in a chosen frame: fields 1 frame path, 2 position, 3
				// replace flag, 4 letters M, A and S (S omits line endings), 5 font key, 6 size
				// key, 7 alignment key. In array mode no clip is added, unlike operation 2.
				if (operationNumber==20)			
				{
				
					boolean monospacedMode=true;
					boolean paragraphMode=false;
	
					String posTmp=lookupValue(keyName);									

					String textOptions=splitField(generatorString,4);
	
										
					// Without a value nothing is built and the property is left as it was.
					if (posTmp !=null)
					{

					
						if (textOptions !=null)
						{
							textOptions=textOptions.toUpperCase();										


							
							if (textOptions.indexOf("M")>-1)
							{
								monospacedMode=false;						
							}		
							if (textOptions.indexOf("A")>-1)
							{
								paragraphMode=true;						
							}					
						}						
											
						PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",!monospacedMode);
	
					
						log.append("log : Found one text : "+lookupValue(keyName)+"\r\n");
	
								String temp=lookupValue(keyName);
									
								if (temp.indexOf("|")>-1)
								{
									temp=replaceAll(temp,"||","| |");			
								}					

								log.append("log : Replaced double pipes...\r\n");								
	
								String lineending="\r\n";
								
								if (textOptions !=null)
								{
									if (textOptions.indexOf("S")>-1)
									{
										lineending="";
									}
								}


								recordCharacters(temp);
								
								StringTokenizer st=new StringTokenizer(temp,"|");
								int numberOfLines=st.countTokens();					
	
	
								if (paragraphMode)
								{
	
									p.newArray(keyName);
									int position=0;
								
									log.append("log : Found array texts...\r\n");								
    	            		
									while (st.hasMoreTokens())					
									{                			
										String ts=st.nextToken();
	
										recordCharacters(ts);
	            		
										p.setArray(keyName,position,ts);
	            								            		
										position++;         		
									}
								
								}											

								else
								{

									Script examplescript=new Script(1);

									// Field 1 goes to resolveFramePath unchecked, so operation 20
									// needs a frame path, unlike operations 1, 7, 8 and 13.
									String insertionFrameName=splitField(generatorString,1);
	
									int insertionFramePosition=mmutil.getInteger(splitField(generatorString,2),10);
	
									int replaceable=mmutil.getInteger(splitField(generatorString,3),10);

									boolean replace=false;
									
									if (replaceable==1)
									{
										replace=true;
									}									
									
									
									Instance clipInstance=null;						

									if (replace)
									{
										Frame selectedFrame=resolveFramePath(flashFile,insertionFrameName);

										selectedFrame.removeInstance(insertionFramePosition);
										clipInstance=selectedFrame.addInstance(examplescript,insertionFramePosition,new Matrix(),null);					
									}
									else
									{
										clipInstance=resolveFramePath(flashFile,insertionFrameName).addInstance(examplescript,insertionFramePosition,new Matrix(),null);					
									}										
									
									clipInstance.name=keyName;
										
									Text t=null;
									t=Text.newText();
	

									Font tempFont=(Font) allFonts.get(splitField(generatorString,5));			

									if (tempFont==null)
									{
										log.append("log : Error! could not find font : "+splitField(generatorString,5)+"\r\n");
									}						
						
									int tempHeight=((Integer) allHeights.get(splitField(generatorString,6))).intValue()*20;		

									if (tempHeight==0)
									{
										log.append("log : Error! fontsize was 0 : "+splitField(generatorString,6)+"\r\n");								
									}

									
									
									
									if (tempFont!=null)
									{
										if (tempHeight>0)
										{									
											while (st.hasMoreTokens())	
											{
												TextItem lineItem=new TextItem(st.nextToken()+lineending,tempFont,tempHeight,AlphaColor.black);
																							
												lineItem.align=((Integer) allAlignments.get(splitField(generatorString,7))).intValue();
												t.addTextItem(lineItem);										
											}

											log.append("log : Added text items to "+keyName+"\r\n");								
				
											t.setName(keyName);	

											if (monospacedMode)
											{
												// Height is lines times size in twips; width is the
												// movie width in twips, or 0x00FFFFFF when M was
												// given.
												t.setBounds(new Rect(0,0,mmutil.getInteger(getGeneratedValue("width"),10)*20,numberOfLines*tempHeight));							
											}
											else
											{
												t.setBounds(new Rect(0,0,0x00FFFFFF,numberOfLines*tempHeight));														
											}
										
											t.layout();											
											
											log.append("log : boundswidth : "+t.getBounds().getWidth()+"\r\n");																										
											
											examplescript.newFrame().addInstance(t,1,new Matrix(),null);													
										}
									}
								}
									
											
						// The property is reset within this branch whether or not a Text was
						// built.
						PropertyManager.setProperty("com.iv.flash.textBoundsMMStyle",false);
						log.append("log : Text created correctly...\r\n");								
					}
					else
					{
						log.append("log : Found one text but it was empty...\r\n");										
					}
				}					
				
					
				// Operation 21 loads an MP3 file from imageDir, adds it to the library under
				// keyName and exports it under that name.
				if (operationNumber==21)			
				{
				
					if (lookupValue(keyName) !=null && lookupValue(keyName).length()>0)
					{
						  			
						MP3Sound audioObject=null;
						
						log.append("log : Found one sound to add to library : "+lookupValue(keyName)+"\r\n");
	
						try 
						{
							audioObject=MP3Sound.newMP3Sound(new FileUrl(pathInside(imageDir,lookupValue(keyName).trim())));						
						}
						catch (Exception e)
						{
							log.append("log : Error loading sound : "+imageDir+lookupValue(keyName).trim()+", Exception "+e.toString()+"\r\n");
							
							audioObject=null;
						}						
						
						if (audioObject !=null)
						{							
							
							audioObject.setName(keyName);
							
					 		flashFile.addDefToLibrary(keyName,audioObject);						 	
					 	
							Frame firstFrame=flashFile.getMainScript().getFrameAt(0);
	 				
							ExportAssets ea=null;						 	
						 	
						 	boolean added=false;
						 	
						 	// The sound is appended to every ExportAssets object in frame 0, not
						 	// only the first; a new one is added only when none exists.
						 	for (int objectIndex=0;objectIndex<firstFrame.size();objectIndex++)
							{
								if (firstFrame.getFlashObjectAt(objectIndex) instanceof ExportAssets)
								{
									ea=(ExportAssets) firstFrame.getFlashObjectAt(objectIndex);
									
									ea.defs.addElement(audioObject);
									ea.names.addElement(keyName);									
									
									added=true;
								}
							}
							
							if (!added)
							{
								ea=new ExportAssets();
				
								// A new ExportAssets needs its two lists created before anything
								// is added to them.
								ea.defs=new IVVector();
								ea.names=new IVVector();							
	
								ea.defs.addElement(audioObject);
								ea.names.addElement(keyName);
								
								firstFrame.addFlashObject(ea);
							}

						}						
					}
					else
					{
						log.append("log : Found one sound but it was empty...\r\n");										
					}
					
				}				
				
		
				
				
				// Operation 24 copies a named instance from another template: field 1 file inside
				// the templates folder under installDir, 2 frame path, 3 position, 4 replace flag;
				// the value is the instance name to look up.
				if (operationNumber==24)
				{
					FlashFile clipFile=null;
	
					

					try 
					{
						clipFile=FlashFile.parse(pathInside(installDir+"templates"+File.separator,splitField(generatorString,1).trim()));					
					}
					catch (Exception e)
					{
						log.append("log : Parsing file "+splitField(generatorString,1).trim()+"failed..\r\n");											
	
						System.out.println("Failed parsing SWF or SWT file templates"+File.separator+splitField(generatorString,1).trim());
						System.out.println(e.toString());				
						e.printStackTrace(System.out);
					}				

					log.append("log : Parsing file "+splitField(generatorString,1).trim()+" OK..\r\n");	


					
					Instance examplemovie=clipFile.getMainScript().findInstance(lookupValue(keyName));					

					if (examplemovie !=null && examplemovie.actions !=null)
					{
						// Prints the clip's actions to standard output; they are not changed.
						examplemovie.actions.printContent(System.out,":  ");
					}

					if (examplemovie !=null)
					{										
						String insertionFrameName=splitField(generatorString,2);											
			
						int insertionFramePosition=mmutil.getInteger(splitField(generatorString,3),10);	   			
				    
						int replaceable=mmutil.getInteger(splitField(generatorString,4),10);
						boolean replace=false;
						
						if (replaceable==1)
						{
							replace=true;
						}
				    	
							
						Instance clipInstance=null;	

						if (insertionFrameName !=null)
						{
							if (replace)
							{
								Frame selectedFrame=resolveFramePath(flashFile,insertionFrameName);
								selectedFrame.removeInstance(insertionFramePosition);										       					        				
								clipInstance=selectedFrame.addInstance(examplemovie,insertionFramePosition);
							}
							else
							{
								clipInstance=resolveFramePath(flashFile,insertionFrameName).addInstance(examplemovie,insertionFramePosition);
							}						
						}
						else
						{
							if (replace)
							{
								insertionFrame.removeInstance(insertionFramePosition);										       					        				
								clipInstance=insertionFrame.addInstance(examplemovie,insertionFramePosition);
							}	
							else
							{							
								clipInstance=insertionFrame.addInstance(examplemovie,insertionFramePosition);
							}
						}					  
							
						// The copy keeps the looked-up name, so it can be found again by that
						// name.
						clipInstance.name=lookupValue(keyName);	           								    										
	             				log.append("log : Found movie clip insertion from file : "+splitField(generatorString,1)+", Clip name = "+lookupValue(keyName)+"\r\n");								
					}
					else
					{
						log.append("log : Movie clip "+lookupValue(keyName)+" not found in SWF or SWT file!"+"\r\n");				
					}																																															                						
				}

				// Operation 25 sets the output to SWF version 6.
				if (operationNumber==25)			
				{
						flashFile.setVersion(6);			
				}					
			}
		}
		
		
		// third pass: alphabet widths, font subsetting and kerning tables, once all texts are known
		Enumeration thirdPassKeys=generatedValues.keys();
	
		while (thirdPassKeys.hasMoreElements())
		{
			String key=(String) thirdPassKeys.nextElement();
			
			if (key.toUpperCase().lastIndexOf("_GS")>-1)
			{
				String generatorString=(String) generatedValues.get(key);
				String keyName=key.substring(0,key.length()-3);


				int operationNumber=mmutil.getInteger(splitField(generatorString,0),10);								
				

				// Operation 14 builds the ActionScript array alphabetwidths from the font in field
				// 1 at the size in field 2: for each recorded character, its scaled advance, or -1
				// when the font has no glyph for it.
				if (operationNumber==14)				
				{

					String posTmp="";
	
										
					if (posTmp !=null)
					{		
	
						Font tempFont=(Font) allFonts.get(splitField(generatorString,1));		
			
						if (tempFont==null)
						{
							log.append("log : Error! could not find font : "+splitField(generatorString,1)+"\r\n");									
						}																				
	
						int tempHeight=((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20;			

						if (tempHeight==0)
						{
							log.append("log : Error! fontsize was 0 : "+splitField(generatorString,2)+"\r\n");								
						}

	    			
						
						p.newArray("alphabetwidths");
					
						
						Hashtable alphabetTable=new Hashtable(tempFont.codeTable.length);
	
	
						for (int codeIndex=0;codeIndex<tempFont.codeTable.length;codeIndex++)
						{
							// Width is advance times size in twips over ascent+descent; e.g.
							// advance 500, size 240 and ascent+descent 1000 give 120.
							alphabetTable.put(new Integer(tempFont.codeTable[codeIndex]),new Integer( tempFont.advanceTable[codeIndex]*tempHeight/(tempFont.descent+tempFont.ascent) ));							
						}
	
						

						// usedCharacters must be non-null here, that is, some text or script value
						// must have been recorded.
						for (int charIndex=0;charIndex<usedCharacters.length();charIndex++)
						{
							Integer o=new Integer(usedCharacters.charAt(charIndex));
							
							Integer widthValue;
							
							if (alphabetTable.get(o) !=null)
							{
								widthValue=((Integer) alphabetTable.get(o));
							}
							else
							{
								widthValue=new Integer(-1);
							}
							
							
						
							// The array is indexed by character code, so it is sparse; 'A' goes to
							// slot 65.
							p.setArray("alphabetwidths",o.intValue(),widthValue.intValue());														
						}
								
								
	
						log.append("log : Creating alphabet finished...\r\n");	
					}
				}

				// Operation 22 subsets every font in allFonts to the characters recorded so far;
				// codeTable and advanceTable stay whole, so the widths of operation 14 do not
				// depend on whether 22 ran first.
				if (operationNumber==22)
				{
					Enumeration fontKeys=allFonts.keys();
					while (fontKeys.hasMoreElements())
					{
						String fontKey=(String) fontKeys.nextElement();

						log.append("log : Cutting font size for "+fontKey+"...\r\n");	

						Font currentFont=(Font) allFonts.get(fontKey);
						// subsetFont changes the Font in place and returns it, so the same object
						// is stored again.
						allFonts.put(fontKey,subsetFont(currentFont,usedCharacters));
					}
				
				}
					
				// Operation 23 builds the ActionScript array kerning from the font in field 1 at
				// the size in field 2, for every pair of recorded characters the font has.
				if (operationNumber==23)				
				{

					String posTmp="";
	
										
					if (posTmp !=null)
					{		
 
						Font tempFont=(Font) allFonts.get(splitField(generatorString,1));		

						if (tempFont==null)
						{
							log.append("log : Error! could not find font : "+splitField(generatorString,1)+"\r\n");							
						}																				
						
						int tempHeight=((Integer) allHeights.get(splitField(generatorString,2))).intValue()*20;			

						if (tempHeight==0)
						{
							log.append("log : Error! fontsize was 0 : "+splitField(generatorString,2)+"\r\n");								
						}
	    			
						p.newArray("kerning");

						Hashtable alphabetTable=new Hashtable();
						
						for (int codeIndex=0;codeIndex<tempFont.codeTable.length;codeIndex++)
						{
							alphabetTable.put(new Integer(tempFont.codeTable[codeIndex]),new Integer( tempFont.advanceTable[codeIndex]*tempHeight/(tempFont.descent+tempFont.ascent) ));							
						}
	
						int charIndex=0;
						
						// the kerning array is indexed by (first char & 0xFF)*256 + (second char & 0xFF)
						while (charIndex<usedCharacters.length())
						{

							Integer o=new Integer(usedCharacters.charAt(charIndex));																			
							
							if (alphabetTable.get(o) !=null)
							{
								int otherIndex=0;

								// Only earlier characters are paired with the current one, so each
								// unordered pair is visited once with the later-recorded character
								// first; e.g. usedCharacters "AV" gives one entry at 86*256+65 =
								// 22081 for getKerning('V','A').
								while (otherIndex<charIndex)
								{
									Integer otherChar=new Integer(usedCharacters.charAt(otherIndex));	
									
									if (alphabetTable.get(otherChar) !=null)
									{
										p.setArray("kerning",(o.intValue() & 0xFF)*256+(otherChar.intValue() & 0xFF),tempFont.getKerning(o.intValue(),otherChar.intValue()));														

									}
									
									otherIndex++;
								}
							}										
							
							charIndex++;														
						}
												
						log.append("log : Creating kerning table finished...\r\n");								
					}
				}
			}
		}

		// p.none() is called once every array is set, before the bytes are taken from p.body.
		p.none();

		
		// The action is built even when no variable holder exists; it is attached only when one
		// was found.
		ClipAction ca=new ClipAction(1,new Program(p.body.getBuf(),0,p.body.getBuf().length));
		
		ClipActions clipActions=new ClipActions();
		
		clipActions.addAction(ca);	
		clipActions.setMask(1);

		
		if (variableHolder !=null)
		{
			variableHolder.actions=clipActions;
		}		
	
	}
    	
	/**
	 * Appends each char of usedText not yet in usedCharacters, keeping first-seen order; e.g.
	 * "abca" on an empty set adds "abc".
	 */
	public void recordCharacters
	(
	 	String usedText
	)
	{	
		if (usedCharacters==null)
		{
			usedCharacters="";
		}
	
		for (int i=0;i<usedText.length();i++)
		{
			if (usedCharacters.indexOf(""+usedText.charAt(i))==-1)
			{
			 usedCharacters=usedCharacters+usedText.charAt(i);
			}
		}
	}
	
	/**
	 * Appends one line per object in every frame of rootScript to report and returns the extended
	 * text, indenting by depth spaces and recursing into movie clips with depth+1. Instances are
	 * described by the type of their definition, Text lines show only the first item's text, font
	 * and height, and objects outside an Instance are listed with their own type.
	 */
	public String describeScript
	(
	 	String report,Script rootScript,int depth
	)
	{
			String indentation="";
			
			for (int i=0;i<depth;i++)
			{
			 	indentation=indentation+" ";
			}
			
			for (int k=0;k<rootScript.getFrameCount();k++)
			{
				
				
	
				for (int objectIndex=0;objectIndex<rootScript.getFrameAt(k).size();objectIndex++)
				{
					if (rootScript.getFrameAt(k).elementAt(objectIndex) instanceof Instance)
					{						
						Instance frameInstance=(Instance) rootScript.getFrameAt(k).elementAt(objectIndex);									
	
					
						if (frameInstance.def !=null)
						{
	
							if (frameInstance.def instanceof Text)
							{								
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
	
								
								report=report+"Text";
								// A Text with no items throws here; when called from
								// saveStructureReport, its catch writes that error into the
								// report.
								report=report+" value=\""+((TextItem) ((Text) frameInstance.def).getTextItems().elementAt(0)).text+'"';
								report=report+" font=\""+((TextItem) ((Text) frameInstance.def).getTextItems().elementAt(0)).font.fontName+'"';
								report=report+" height=\""+((TextItem) ((Text) frameInstance.def).getTextItems().elementAt(0)).height+'"';
								report=report+"\r\n";										
							}
														
	
							if (frameInstance.def instanceof TextField)
							{								
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
	
								
								report=report+"TextField";
								report=report+" value=\""+((TextField) frameInstance.def).getInitText()+'"';
								report=report+" varname=\""+((TextField) frameInstance.def).getVarName()+'"';								
								report=report+" font=\""+((TextField) frameInstance.def).getFont().fontName+'"';
								report=report+" height=\""+((TextField) frameInstance.def).getHeight()+'"';
								report=report+"\r\n";										
							}							
							
							if (frameInstance.def instanceof Bitmap)
							{
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Bitmap";
								
								report=report+"\r\n";										
							}								

							if (frameInstance.def instanceof Button)
							{
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Button";
								
								report=report+"\r\n";										
							}									
							
							
							if (frameInstance.def instanceof FontDef)
							{
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"FontDefinition";
								report=report+" name=\""+((FontDef) frameInstance.def).getFont().fontName+'"';								
								
								report=report+"\r\n";										
							}								

							
							if (frameInstance.def instanceof Script)
							{
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"MovieClip";
								report=report+" numberofframes="+((Script) frameInstance.def).getFrameCount();
								// k and objectIndex give the frame and the place within it, the
								// same numbers a frame path and position use.
								report=report+" inframe="+k+" frameposition="+objectIndex;
								report=report+"\r\n";	
							
								// The recursion receives the report built so far and returns it
								// extended with the nested clip's lines.
								report=describeScript(report,(Script) frameInstance.def,depth+1);							
							}	
							
														
							if (frameInstance.def instanceof Shape)
							{
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Shape";
								
								report=report+"\r\n";										
							}									

														
							if (frameInstance.def instanceof Sound)
							{
								if (frameInstance.name==null)
								{
									report=report+indentation+"Instance of ";
								}
								else
								{
									report=report+indentation+"Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Sound";
								
								report=report+"\r\n";										
							}										
							
							
						}
					}
					else
					{
						
						Object o=rootScript.getFrameAt(k).elementAt(objectIndex);
						
						if (o instanceof Text)
						{							
							report=report+indentation+"Instance of ";													
							report=report+"Text";
							report=report+" value=\""+((TextItem) ((Text) o).getTextItems().elementAt(0)).text+'"';
							report=report+" font=\""+((TextItem) ((Text) o).getTextItems().elementAt(0)).font.fontName+'"';
							report=report+" height=\""+((TextItem) ((Text) o).getTextItems().elementAt(0)).height+'"';
							report=report+"\r\n";										
						}
						else if (o instanceof TextField)
						{							
							report=report+indentation+"Instance of ";													
							report=report+"TextField";
							report=report+" value=\""+((TextField) o).getInitText()+'"';
							report=report+" varname=\""+((TextField) o).getVarName()+'"';									
							report=report+" font=\""+((TextField) o).getFont().fontName+'"';
							report=report+" height=\""+((TextField) o).getHeight()+'"';
							report=report+"\r\n";										
						}	
						else if (o instanceof Bitmap)
						{
							report=report+indentation+"Instance of ";
							report=report+"Bitmap";
							
							report=report+"\r\n";										
						}											
						else if (o instanceof Text)
						{
							report=report+indentation+"Instance of ";
							report=report+"Button";
							
							report=report+"\r\n";										
						}											
						else if (o instanceof FontDef)
						{
							report=report+indentation+"Instance of ";
							report=report+"FontDefinition";
							report=report+" name=\""+((FontDef) o).getFont().fontName+'"';								
							
							report=report+"\r\n";										
						}							
						else if (o instanceof Shape)
						{
							report=report+indentation+"Instance of ";
							report=report+"Shape";
							
							report=report+"\r\n";										
						}									
						else if (o instanceof Sound)
						{
							report=report+indentation+"Instance of ";
							report=report+"Sound";
							
							report=report+"\r\n";										
						}											

						
						
					}
				}
				
				
	
	
			}

		return report;
		
	}

	
	/**
	 * Writes a text listing of the main timeline, with nested clips through describeScript, to
	 * fileName_struct.txt in imageDir. structureSaved makes it write at most once per object. An
	 * exception while listing is written into the report, which is still saved.
	 */
	public void saveStructureReport
	(
	 	FlashFile flashFile,String imageDir,String fileName
	)
	{
		if (structureSaved)
		{ 
			return; 
		}
		
		String report="**** FLASH FILE STRUCTURE FOR "+fileName+"****\r\n";		
		
		try 
		{
	
			for (int j=0;j<flashFile.getMainScript().getFrameCount();j++)
			{

				for (int i=0;i<flashFile.getMainScript().getFrameAt(j).size();i++)
				{
					report=report+"Main Scene : Frame "+j+"\r\n";		
				
					if (flashFile.getMainScript().getFrameAt(j).elementAt(i) instanceof Instance)
					{											
						Instance frameInstance=(Instance) flashFile.getMainScript().getFrameAt(j).elementAt(i);									

						if (frameInstance.def !=null)
						{						
						
							if (frameInstance.def instanceof Text)
							{	
														
							
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
							
							
								report=report+"Text";			
								report=report+" value=\""+((TextItem) ((Text) frameInstance.def).getTextItems().elementAt(0)).text+'"';
								report=report+" font=\""+((TextItem) ((Text) frameInstance.def).getTextItems().elementAt(0)).font.fontName+'"';
								report=report+" height=\""+((TextItem) ((Text) frameInstance.def).getTextItems().elementAt(0)).height+'"';
								report=report+"\r\n";	
							
							}
													

							if (frameInstance.def instanceof TextField)
							{								
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
	
								
								report=report+"TextField";
								report=report+" value=\""+((TextField) frameInstance.def).getInitText()+'"';
								report=report+" varname=\""+((TextField) frameInstance.def).getVarName()+'"';								
								report=report+" font=\""+((TextField) frameInstance.def).getFont().fontName+'"';
								report=report+" height=\""+((TextField) frameInstance.def).getHeight()+'"';
								report=report+"\r\n";										
							}							


							if (frameInstance.def instanceof Bitmap)
							{
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Bitmap";
								
								report=report+"\r\n";										
							}						

							if (frameInstance.def instanceof Button)
							{
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Button";
								
								report=report+"\r\n";										
							}						
							
							
						
							if (frameInstance.def instanceof FontDef)
							{
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"FontDefinition";
								report=report+" name=\""+((FontDef) frameInstance.def).getFont().fontName+'"';								
								
								report=report+"\r\n";										
							}								
							
							
														
							if (frameInstance.def instanceof Script)
							{
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"MovieClip";
								report=report+" numberofframes="+((Script) frameInstance.def).getFrameCount();
								report=report+" inframe="+j+" frameposition="+i;
								report=report+"\r\n";	
							
								// Nested clips start at depth 2, deeper than the main-timeline
								// lines, which start with one space.
								report=describeScript(report,(Script) frameInstance.def,2);							
							}								
														
														
														
							if (frameInstance.def instanceof Shape)
							{
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Shape";
								
								report=report+"\r\n";										
							}									

														
							if (frameInstance.def instanceof Sound)
							{
								if (frameInstance.name==null)
								{
									report=report+" Instance of ";
								}
								else
								{
									report=report+" Instance "+'"'+frameInstance.name+'"'+" of ";										
								}
								report=report+"Sound";
								
								report=report+"\r\n";										
							}											

							
							
						}
						
					}
					else
					{
						Object o=flashFile.getMainScript().getFrameAt(j).elementAt(i);
						
						if (o instanceof Text)
						{							
							report=report+" Instance of ";													
							report=report+"Text";
							report=report+" value=\""+((TextItem) ((Text) o).getTextItems().elementAt(0)).text+'"';
							report=report+" font=\""+((TextItem) ((Text) o).getTextItems().elementAt(0)).font.fontName+'"';
							report=report+" height=\""+((TextItem) ((Text) o).getTextItems().elementAt(0)).height+'"';
							report=report+"\r\n";										
						}
						else if (o instanceof TextField)
						{							
							report=report+" Instance of ";													
							report=report+"TextField";
							report=report+" value=\""+((TextField) o).getInitText()+'"';
							report=report+" varname=\""+((TextField) o).getVarName()+'"';									
							report=report+" font=\""+((TextField) o).getFont().fontName+'"';
							report=report+" height=\""+((TextField) o).getHeight()+'"';
							report=report+"\r\n";										
						}	
						else if (o instanceof Bitmap)
						{
							report=report+" Instance of ";
							report=report+"Bitmap";
							
							report=report+"\r\n";										
						}											
						else if (o instanceof Text)
						{
							report=report+" Instance of ";
							report=report+"Button";
							
							report=report+"\r\n";										
						}											
						else if (o instanceof FontDef)
						{
							report=report+" Instance of ";
							report=report+"FontDefinition";
							report=report+" name=\""+((FontDef) o).getFont().fontName+'"';								
							
							report=report+"\r\n";										
						}							
						else if (o instanceof Shape)
						{
							report=report+" Instance of ";
							report=report+"Shape";
							
							report=report+"\r\n";										
						}									
						else if (o instanceof Sound)
						{
							report=report+" Instance of ";
							report=report+"Sound";
							
							report=report+"\r\n";										
						}											
						
					}
					

				}
	
			}
		
		}	
		
		catch (Exception e)
		{
			report=report+"ERROR CREATING STRUCTURE : "+e.toString()+"\r\n";
		}
		
		report=report+"**** FLASH FILE STRUCTURE END ****";
		
		// pathInside keeps the report inside imageDir and throws if fileName would leave it.
		mmutil.saveFile
		(	
			pathInside(imageDir,fileName+"_struct.txt"),
			report
		);
		
		structureSaved=true;
	}

	// path entries are separated by '.', an optional ":n" selects the frame inside that clip
	public Frame resolveFrameIn
	(
	 	Instance parentInstance,int framePosition,String framePath
	)
	{
		// Looks in frame framePosition of the parent clip for the first instance named by the
		// first path entry, ignoring case, and either returns that instance's frame (0, or n from
		// ":n") or recurses with the rest of the path; any miss returns null.
		Frame parentFrame=null;				
		
		if (parentInstance==null)
		{
			return null;
		}
					 					

		parentFrame=parentInstance.getScript().getFrameAt(framePosition);						
		
		if (parentFrame==null) 
		{
			return null;		
		}					


		StringTokenizer pathTokens=new StringTokenizer(framePath,".");

		// framePath must hold at least one entry; an empty path throws NoSuchElementException.
		String objectName=pathTokens.nextToken();
			
		int frameNumber=0;
		
		if (objectName.indexOf(":")>-1)
		{						
			StringTokenizer frameTokens=new StringTokenizer(objectName,":");
			objectName=frameTokens.nextToken();
			frameNumber=mmutil.getInteger(frameTokens.nextToken());	 				
		}
													
		// The rest of the path is rebuilt with a trailing '.', which the tokenizer ignores in the
		// recursive call; an empty result means this was the last entry.
		String newPath="";
	
		while (pathTokens.hasMoreTokens())
		{
			newPath=newPath+pathTokens.nextToken()+"." ;
		}
							
							
		// Only named Instance objects are compared, and the first case-insensitive match decides.
		for (int j=0;j<parentFrame.size();j++)
		{
			if (parentFrame.elementAt(j) instanceof Instance && ((Instance) parentFrame.elementAt(j)).name !=null  )
			{
				if (((Instance) parentFrame.elementAt(j)).name.equalsIgnoreCase(objectName))
				{
					Instance childInstance=(Instance) parentFrame.elementAt(j);
				
					if (newPath.length()==0)
					{
		 				return childInstance.getScript().getFrameAt(frameNumber);	
					}
					else
					{
		 				 return resolveFrameIn
		 				 (
							childInstance,frameNumber,newPath			 				 
		 				 );
					}
						
				}
			}			 										
		}					
		
		return null;			
	}

	/**
	 * Resolves a dotted path from the main timeline to a Frame, or null when a name is not found.
	 * A leading root or root:n selects main frame n to search in and, alone, returns that frame;
	 * without root the search starts in main frame 0. Example: "root:2.menu:1.item" finds menu in
	 * main frame 2, then item in menu's frame 1, and returns item's frame 0.
	 */
	public Frame resolveFramePath
	(
	 	FlashFile f,String framePath
	)
	{
		// A null path throws NullPointerException from the tokenizer, so callers must pass a field
		// that exists.
		StringTokenizer pathTokens=new StringTokenizer(framePath,".");
	   
		String objectName=pathTokens.nextToken();
		
		int frameNumber=0;
		int rootFrame=0;
		

		
		// Example: "menu:1" selects the clip menu and, inside it, frame 1.
		if (objectName.indexOf(":")>-1)
		{			
			StringTokenizer frameTokens=new StringTokenizer(objectName,":");
			objectName=frameTokens.nextToken();
			frameNumber=mmutil.getInteger(frameTokens.nextToken());	 				
		}				
		

		// "root:n" selects frame n of the main timeline
		if (objectName.equalsIgnoreCase("root"))
		{
			rootFrame=frameNumber;
			if (!pathTokens.hasMoreTokens()) return f.getMainScript().getFrameAt(rootFrame);
			
			// Once root has taken its frame number, the next entry's number is read afresh.
			frameNumber=0;
			objectName=pathTokens.nextToken();
	   
			if (objectName.indexOf(":")>-1)
			{
				StringTokenizer frameTokens=new StringTokenizer(objectName,":");
				objectName=frameTokens.nextToken();
				frameNumber=mmutil.getInteger(frameTokens.nextToken());	 				
			}				
		}					
												
		String newPath="";
	
		while (pathTokens.hasMoreTokens())
		{
			newPath=newPath+pathTokens.nextToken()+"." ;
		}
							
		// Without a root entry rootFrame stays 0.
		for (int j=0;j<f.getMainScript().getFrameAt(rootFrame).size();j++)
		{
			if (f.getMainScript().getFrameAt(rootFrame).elementAt(j) instanceof Instance && ((Instance) f.getMainScript().getFrameAt(rootFrame).elementAt(j)).name !=null  )
			{
				if (((Instance) f.getMainScript().getFrameAt(rootFrame).elementAt(j)).name.equalsIgnoreCase(objectName))
				{
					Instance insertionInstance=(Instance) f.getMainScript().getFrameAt(rootFrame).elementAt(j);					
					
					if (newPath.length()==0)
					{
		 				return insertionInstance.getScript().getFrameAt(frameNumber);	
					}
					else
					{
		 				return resolveFrameIn
		 				 (
							insertionInstance,frameNumber,newPath			 				 
		 				 );
					
					}
												
				}
			}		

	
		}
		
		return null;			
	}
	

	
	
	/**
	 * Walks the path like resolveFrameIn but returns the Script of the last instance found, so a
	 * ":n" on the last entry has no effect.
	 */
	public Script resolveScriptIn
	(
	 	Instance parentInstance,int framePosition,String framePath
	)
	{
		Frame parentFrame=null;				
		
		if (parentInstance==null)
		{
			return null;
		}
					 					
		
		parentFrame=parentInstance.getScript().getFrameAt(framePosition);						
		
		if (parentFrame==null) 
		{
			return null;		
		}					


		StringTokenizer pathTokens=new StringTokenizer(framePath,".");

		String objectName=pathTokens.nextToken();
			
		int frameNumber=0;
		
		if (objectName.indexOf(":")>-1)
		{						
			StringTokenizer frameTokens=new StringTokenizer(objectName,":");
			objectName=frameTokens.nextToken();
			frameNumber=mmutil.getInteger(frameTokens.nextToken());	 				
		}
													
		String newPath="";
	
		while (pathTokens.hasMoreTokens())
		{
			newPath=newPath+pathTokens.nextToken()+"." ;
		}
							
							
		for (int j=0;j<parentFrame.size();j++)
		{
			if (parentFrame.elementAt(j) instanceof Instance && ((Instance) parentFrame.elementAt(j)).name !=null  )
			{
				if (((Instance) parentFrame.elementAt(j)).name.equalsIgnoreCase(objectName))
				{
					Instance childInstance=(Instance) parentFrame.elementAt(j);
				
					if (newPath.length()==0)
					{
		 				return childInstance.getScript();	
					}
					else
					{
		 				return resolveScriptIn
		 				(
							childInstance,frameNumber,newPath			 				 
						);
					}
						
				}
			}			 										
		}					
		
		return null;			
	
	}

	/**
	 * Walks the path like resolveFramePath but returns a clip Script; root alone returns the main
	 * timeline script whatever frame number follows it.
	 */
	public Script resolveScriptPath
	(
	 	FlashFile f,String framePath
	)
	{
		StringTokenizer pathTokens=new StringTokenizer(framePath,".");
	   
		String objectName=pathTokens.nextToken();
		
		int frameNumber=0;
		int rootFrame=0;
				
		if (objectName.indexOf(":")>-1)
		{			
			StringTokenizer frameTokens=new StringTokenizer(objectName,":");
			objectName=frameTokens.nextToken();
			frameNumber=mmutil.getInteger(frameTokens.nextToken());	 				
		}				
		

		if (objectName.equalsIgnoreCase("root"))
		{
			rootFrame=frameNumber;
			if (!pathTokens.hasMoreTokens()) return f.getMainScript();
			
			frameNumber=0;
			objectName=pathTokens.nextToken();
	   
			if (objectName.indexOf(":")>-1)
			{
				StringTokenizer frameTokens=new StringTokenizer(objectName,":");
				objectName=frameTokens.nextToken();
				frameNumber=mmutil.getInteger(frameTokens.nextToken());	 				
			}				
		}					
												
		String newPath="";
	
		while (pathTokens.hasMoreTokens())
		{
			newPath=newPath+pathTokens.nextToken()+"." ;
		}
							
		for (int j=0;j<f.getMainScript().getFrameAt(rootFrame).size();j++)
		{
			if (f.getMainScript().getFrameAt(rootFrame).elementAt(j) instanceof Instance && ((Instance) f.getMainScript().getFrameAt(rootFrame).elementAt(j)).name !=null  )
			{
				if (((Instance) f.getMainScript().getFrameAt(rootFrame).elementAt(j)).name.equalsIgnoreCase(objectName))
				{
					Instance insertionInstance=(Instance) f.getMainScript().getFrameAt(rootFrame).elementAt(j);					
					
					if (newPath.length()==0)
					{
		 				return insertionInstance.getScript();	
					}
					else
					{
		 				return resolveScriptIn
		 				 (
							insertionInstance,frameNumber,newPath			 				 
		 				 );
					
					}
												
				}
			}		

	
		}
		
		return null;			
	
	}

	// returns the names and the values of all entries whose name starts with the key name
	public Vector collectEntries
	(
		String keyName
	)
	{
		// The result holds two Vectors, names at index 0 and values at index 1, in file order.
		// Matching is a case-sensitive prefix test, so keyName "menu" takes "menu", "menu1" and
		// "menuTitle" alike, leaving out only the key's own "_GS" entry.
		Vector result=new Vector();
		
		Vector theValues=new Vector();
		Vector theNames=new Vector();
		
		boolean foundInScript=false;
		
		for (int entryIndex=0;entryIndex<scriptLines.size();entryIndex++)
		{
			String entryName=((String[]) scriptLines.elementAt(entryIndex))[0];
			String entryValue=((String[])  scriptLines.elementAt(entryIndex))[1];
	
			if (entryName.indexOf(keyName)==0 && !entryName.equalsIgnoreCase(keyName+"_GS"))
			{																																			
				theNames.addElement(entryName);
				theValues.addElement(entryValue);					
				
				foundInScript=true;
			}
		}
    			
		// Generated lines are searched only when no script line matched, so the two sections are
		// never mixed in one result.
		if (!foundInScript)
		{
			for (int entryIndex=0;entryIndex<generatedLines.size();entryIndex++)
			{                   	
				String entryName=((String[])  generatedLines.elementAt(entryIndex))[0];
               			String entryValue=((String[])  generatedLines.elementAt(entryIndex))[1];

				if (entryName.indexOf(keyName)==0 && !entryName.equalsIgnoreCase(keyName+"_GS"))
               				{                            					
		             			theNames.addElement(entryName);
 	              			theValues.addElement(entryValue);					
			   		}
			 }		
		}
     		
		result.addElement(theNames);
		result.addElement(theValues);		
		
		return result;		
	}    					
	
	public String getGeneratedValue(String s)
	{
		return (String) generatedValues.get(s);
	}

	public String getAppletInfoValue(String s)
	{
		return (String) appletInfoValues.get(s);
	}	
	
	public String getHtmlValue(String s)
	{
		return (String) htmlValues.get(s);
	}			

	/**
	 * Returns field fnumber, counted from 0, of a ';'-separated string, or null when there are not
	 * that many; empty fields are skipped by the tokenizer, so in "2;;x" field 1 is "x".
	 */
	public String splitField(String s,int fnumber)
	{
	  StringTokenizer st=new StringTokenizer(s,";");
	
	  if (fnumber>=st.countTokens()) return null;
	
	  for (int i=0;i<fnumber;i++) st.nextToken();
	  return st.nextToken();
	}

	/**
	 * Joins baseDir and name by plain concatenation and checks that the canonical result lies
	 * inside the folder of baseDir, the part up to its last '/' or separator, or "." without one.
	 * A name that climbs out, e.g. "../x.swf" under "out/", throws IllegalArgumentException, as
	 * does a path that cannot be resolved. A null baseDir becomes the text "null".
	 */
	private String pathInside(String baseDir,String name)
	{
		String prefix=String.valueOf(baseDir);
		String fullPath=prefix+name;
		int cut=Math.max(prefix.lastIndexOf('/'),prefix.lastIndexOf(File.separatorChar));
		File base=new File(cut<0 ? "." : prefix.substring(0,cut+1));
		try
		{
			String basePath=base.getCanonicalPath();
			// The trailing separator keeps a sibling such as "out2" from passing the prefix test
			// for "out".
			if (!basePath.endsWith(File.separator)) basePath=basePath+File.separator;
			if (!new File(fullPath).getCanonicalPath().startsWith(basePath))
			{
				throw new IllegalArgumentException("File name leaves its folder : "+name);
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("File name cannot be resolved : "+name);
		}
		return fullPath;
	}

	/**
	 * Generates the SWF bytes in memory and writes them to fileName; library, I/O and runtime
	 * errors are logged through the library Log and not passed on.
	 */
	public void writeSwf
	(		
		String fileName,FlashFile s
	)
	{
		try 
		{
			FlashOutput fo=s.generate();
		
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName));
			bos.write(fo.getBuf(), 0, fo.getSize());
			bos.close();
		}
		catch (IVException ivex) 
		{
			Log.log(ivex);
		}
		catch (IOException ioex) 
		{
			Log.log(ioex, "errWritingFile", fileName);
		}
		catch (RuntimeException rex) 
		{
			Log.log(rex, "unknownError");
		}
			
	
	}

	/**
	 * Deletes every double quote in temp; e.g. "\"Hello\"" becomes "Hello".
	 */
	public String removeQuotes
	(
	 	String temp
	)
	{
		String unquoted="";		
		StringTokenizer st=new StringTokenizer(temp,"\"");

		while (st.hasMoreTokens())
		{
			unquoted=unquoted+st.nextToken();
		}
		
		return unquoted;
	}
	
	/**
	 * Each search restarts at the beginning, so text produced by a replacement is searched again;
	 * with "||" to "| |" the run "|||" becomes "| | |" in two rounds.
	 */
	public String replaceAll(String s,String pattern,String replacement)
	{
		int y;
	
		y=s.indexOf(pattern);	
	
		while (y>-1)
		{
			s=s.substring(0,y)+replacement+s.substring(y+pattern.length());
			y=s.indexOf(pattern);
		}
		
		return s;
	}

	/**
	 * Splits a line at its first '=' into name and value after trimming it and dropping one
	 * trailing ';'; the value loses all double quotes, and null comes back when there is no '='.
	 * Name and value are not trimmed themselves, e.g. a = "b"; gives name "a " and value " b".
	 */
	public String[] parseLine(String s)
	{
		String [] temp;	
	
	    s=s.trim();

	    int j=s.indexOf("=");
	
	    if (j==-1) return null;

	    if (s.endsWith(";")) s=s.substring(0,s.length()-1);
	
	    temp=new String[2];
	    
	    temp[0]=s.substring(0,j);
	    temp[1]=removeQuotes(s.substring(j+1)); 		
	    
	    return temp;		
	}
	
	
	/**
	 * Rebuilds all eight tables from parameterText line by line. A line starting with a section
	 * tag turns that section on or off and is not stored; other lines are stored only while a
	 * section is on, the script section first, then HTML, generated and applet info. ACTIONSCRIPT
	 * and JAVASCRIPT both feed the script tables, and GENERATED and HTMLGENERATOR both feed the
	 * generated ones. Every line is echoed to log, so log must be set first.
	 */
	public void parseParameters(String parameterText)
	{
	
		appletInfoValues=new Hashtable();
		scriptValues=new Hashtable();
		generatedValues=new Hashtable();
		htmlValues=new Hashtable();
		
		appletInfoLines=new Vector();
		scriptLines=new Vector();
		generatedLines=new Vector();
		htmlLines=new Vector();
	
		StringTokenizer st=null;	
		// CR and LF are both delimiters, so empty lines disappear.
		st=new StringTokenizer(parameterText,"\r\n");
	
		boolean foundscript=false;
		boolean foundgenerated=false;
		boolean foundhtml=false;
		boolean foundappletinfo=false;	
	
		while (st.hasMoreTokens())
		{
			String s=st.nextToken();
			log.append("log : Parsing line : "+s+"\r\n");			
	 	 
	 	
			// Tags are matched with startsWith on the untrimmed line, so a tag must begin in the
			// first column.
			if (s.startsWith("<APPLETINFO>"))
			{
				foundappletinfo=true;
				continue;
			}
	 	
			if (s.startsWith("</APPLETINFO>"))
			{
				foundappletinfo=false;
				continue;
			}	

	 	 
			if (s.startsWith("<ACTIONSCRIPT>"))
			{
				foundscript=true;
				continue;
			}
	 	
			if (s.startsWith("</ACTIONSCRIPT>"))
			{
				foundscript=false;
				continue;
			}	
	
	
			// JAVASCRIPT sets the same flag as ACTIONSCRIPT, so both go to the script tables.
			if (s.startsWith("<JAVASCRIPT>"))
			{
				foundscript=true;
				continue;
			}
	 	
			if (s.startsWith("</JAVASCRIPT>"))
			{
				foundscript=false;
				continue;
			}			
		
			if (s.startsWith("<GENERATED>"))
			{
				foundgenerated=true;		
				continue;
			}
	 	
			if (s.startsWith("</GENERATED>"))
			{
				foundgenerated=false;
				continue;	
			}

			// HTMLGENERATOR sets the same flag as GENERATED.
			if (s.startsWith("<HTMLGENERATOR>"))
			{
				foundgenerated=true;		
				continue;
			}
	 	
			if (s.startsWith("</HTMLGENERATOR>"))
			{
				foundgenerated=false;
				continue;	
			}
			
			if (s.startsWith("<HTML>"))
			{
				foundhtml=true;		
				continue;
			}
	 	
			if (s.startsWith("</HTML>"))
			{
				foundhtml=false;
				continue;	
			}

			// Checked first: while the script flag is on, a line goes only to the script tables
			// whatever other flags are set.
			if (foundscript)
			{
			
				// A leading "var " is cut off, so "var x=1" is stored under x.
				if (s.trim().toLowerCase().startsWith("var "))
				{
					s=s.substring(s.toLowerCase().indexOf("var")+3);
				}
			
				String scriptLine=s.trim();
								
				String flatLine=null;
				String[] nameValue=null;
							
				// The test is a substring match in any case, so any line containing both "new" and
				// "array" is skipped, values included.
				if (scriptLine.toLowerCase().indexOf("new")>-1 && scriptLine.toLowerCase().indexOf("array")>-1)
				{
					// array declarations carry no value and are skipped
				}
				else
				{
					// "name[index]=value" is stored as "nameindex"
					if (scriptLine.indexOf("[")>-1 && scriptLine.indexOf("]")>-1)
					{		
						// Only the first [ and ] are removed, e.g. items[2]="x"; becomes
						// items2="x" and is stored under items2.
						int i=scriptLine.indexOf("[");
						int j=scriptLine.indexOf("]");
					
						flatLine=scriptLine.substring(0,i)+scriptLine.substring(i+1,j)+scriptLine.substring(j+1);
				
						nameValue=parseLine(flatLine);	
		
						if (nameValue !=null) 
						{
							scriptValues.put(nameValue[0],nameValue[1]);
							scriptLines.addElement(
								new String[] {nameValue[0],nameValue[1]});
						}
							
							flatLine=null;
							nameValue=null;
					
					}
					else
					{
				 
						nameValue=parseLine(scriptLine);																								
										
						if (nameValue !=null) 
						{
							scriptValues.put(nameValue[0],nameValue[1]);
							scriptLines.addElement(
								new String[] {nameValue[0],nameValue[1]});
								
							// Only plain assignments record their characters; indexed values do
							// not.
							recordCharacters(nameValue[1]);	
						}
							
						nameValue=null;
						flatLine=null;
					}
				}
				
				continue;	
		
			}
		
			if (foundhtml)
			{
					
				String[] nameValue=parseLine(s);
						
				if (nameValue !=null) 
				{
					htmlValues.put(nameValue[0],nameValue[1]);
					htmlLines.addElement(
						new String[] {nameValue[0],nameValue[1]});
						
				}		
				continue;
			}
		
	 		if (foundgenerated)
			{
				String[] nameValue=parseLine(s);
				
				if (nameValue !=null)
				{
					generatedValues.put(nameValue[0],nameValue[1]);
	
					generatedLines.addElement(
						new String[] {nameValue[0],nameValue[1]});
				}
			
				continue;
	 		}
			
			
			// Lines outside every section are ignored.
			if (foundappletinfo)
			{
				String[] nameValue=parseLine(s);
								
				if (nameValue !=null) 
				{
					appletInfoValues.put(nameValue[0],nameValue[1]);
					appletInfoLines.addElement(
						new String[] {nameValue[0],nameValue[1]});	
				}	
			}
		}
	}	

	/**
	 * Returns the first non-null value for s from the script, generated, applet info and HTML
	 * tables, in that order, or null when none has it.
	 */
	public String lookupValue(String s)
	{
		if (scriptValues.get(s) !=null)
		{
			return (String) scriptValues.get(s);
		}
		else if (generatedValues.get(s) !=null)
		{
			return (String) generatedValues.get(s);
		}
		else if (appletInfoValues.get(s) !=null)
		{
			return (String) appletInfoValues.get(s);
		}		
		else
		{
			return (String) htmlValues.get(s);
		}
	}

	/**
	 * Takes the script page from between the first <SCRIPT ...> tag and </SCRIPT>, and splits the
	 * <HTML> ... </HTML> block into named parts. A part opens on a comment line containing START
	 * whose second token, splitting on space, comma and '-', is the name, so "<!--menu START-->"
	 * opens part menu; PART lines end a piece and END lines end the part and record its name in
	 * partNames.
	 */
	public void extractHtmlTemplate
	(	
		String templatePage
	)
	{
	
		// The script page starts after the '>' that closes the first "<SCRIPT" tag and ends before
		// the first "</SCRIPT>".
		htmlPage=templatePage.substring(templatePage.indexOf(">",templatePage.indexOf("<SCRIPT"))+1,templatePage.indexOf("</SCRIPT>"));		
		

		String onlyHtmlPage=templatePage.substring(templatePage.indexOf("<HTML>"),templatePage.indexOf("</HTML>")+7);			
		
		StringTokenizer st=new StringTokenizer(onlyHtmlPage,"\r\n");
		
		String htmlTemplatePart="";
		
		htmlParts=new Hashtable();
		partNames=new Vector();
		
		String currentPart=null;
		
		int currentPosition=0;

		// parts are delimited by START, PART and END comment lines; a part split by PART becomes a Vector
		while (st.hasMoreTokens())
		{
			String htmlLine=st.nextToken();
			
			// Only lines holding both <!-- and --> count as markers, and a marker line is never
			// copied into a part.
			if (htmlLine.indexOf("<!--")>-1 && htmlLine.indexOf("-->")>-1)
			{
				
				// One line may carry several markers; they are checked in the order START, PART,
				// END.
				if (htmlLine.indexOf("START")>-1)
				{
					StringTokenizer commentTokens=new StringTokenizer(htmlLine," ,-");
					commentTokens.nextToken();
					currentPart=commentTokens.nextToken();
					htmlTemplatePart="";
				}
				
				if (htmlLine.indexOf("PART")>-1)
				{
					// The first piece is stored as a String; a second piece turns the entry into a
					// Vector of pieces in order.
					if (htmlParts.get(currentPart) !=null)
					{
						if (htmlParts.get(currentPart) instanceof Vector)
						{
							Vector t=(Vector) htmlParts.get(currentPart);
							t.addElement(htmlTemplatePart);
							htmlParts.put(currentPart,t);
						}
						else
						{
							String ss=(String) htmlParts.get(currentPart);
														
							Vector t=new Vector();
							t.addElement(ss);
							t.addElement(htmlTemplatePart);
							
							htmlParts.put(currentPart,t);
						}
					}
					else
					{
						htmlParts.put(currentPart,htmlTemplatePart);
					}
					htmlTemplatePart="";
				}	


				if (htmlLine.indexOf("END")>-1)
				{
					if (htmlParts.get(currentPart) !=null)
					{
						if (htmlParts.get(currentPart) instanceof Vector)
						{
							Vector t=(Vector) htmlParts.get(currentPart);
							t.addElement(htmlTemplatePart);
							htmlParts.put(currentPart,t);
						}
						else
						{
							String ss=(String) htmlParts.get(currentPart);
														
							Vector t=new Vector();
							t.addElement(ss);
							t.addElement(htmlTemplatePart);
							
							htmlParts.put(currentPart,t);
						}
												
					}
					else
					{
						htmlParts.put(currentPart,htmlTemplatePart);
					}
					
					// partNames keeps template order, which buildHtmlOutput follows.
					partNames.addElement(currentPart);
												
					currentPart=null;
					htmlTemplatePart="";
				
					currentPosition=0;
				}																						
			}
			else
			{
				// Lines outside an open part, such as the HTML tags themselves, are dropped.
				if (currentPart !=null)
				{
					htmlTemplatePart=htmlTemplatePart+htmlLine+"\r\n";
				}
			}
		}	
		
	}

	/**
	 * Fills {name} placeholders in htmlPage and in every part, first from script values, then from
	 * generated values whose generator string starts with "0". Part text gets values with single
	 * quotes escaped, since it is later wrapped in single-quoted writeln calls; the script page
	 * gets them raw. Returns the updated htmlPage.
	 */
	public String applyHtmlVariables()
	{
		
		
		Enumeration k=scriptValues.keys();
		
		while (k.hasMoreElements())
		{
			String key=(String) k.nextElement();
			String scriptValue=(String) scriptValues.get(key);
			
			int x=htmlPage.indexOf("{"+key+"}");
			
			
			if (x>-1)
			{					
				// String.replace changes every occurrence, not just the first.
				htmlPage=htmlPage.replace("{"+key+"}",scriptValue);
			}			
			
			Enumeration partKeys=htmlParts.keys();

			while (partKeys.hasMoreElements())
			{
				String partName=(String) partKeys.nextElement();
				
				if (htmlParts.get(partName) instanceof String )
				{
					String htmlCode=(String) htmlParts.get(partName);
					
					int partPosition=htmlCode.indexOf("{"+key+"}");

					
					if (partPosition>-1)
					{					
						htmlCode=htmlCode.replace("{"+key+"}",escapeChar(scriptValue,'\''));
				
						htmlParts.put(partName,htmlCode);
					}			
					
				}
				else
				{
					Vector v=(Vector) htmlParts.get(partName);
				
					for (int partIndex=0;partIndex<v.size();partIndex++)
					{
						String htmlCode=(String) v.elementAt(partIndex);
										
						int partPosition=htmlCode.indexOf("{"+key+"}");

						
						if (partPosition>-1)
						{					
							v.setElementAt(htmlCode.replace("{"+key+"}",escapeChar(scriptValue,'\'')),partIndex);
						}
					}
					
					htmlParts.put(partName,v);				
				}					
			}		
		}
		
		
		// Collects every field after the first of generator strings starting with "2" or "3";
		// names listed there are skipped in the parts below and left for buildHtmlOutput to
		// expand.
		Hashtable explicitFileObjects=new Hashtable();
		

		Enumeration fileObjectKeys=generatedValues.keys();

		while (fileObjectKeys.hasMoreElements())
		{
			String fileObjectKey=(String) fileObjectKeys.nextElement();			
			String fileObjectGenerator=(String) generatedValues.get(fileObjectKey);

			if 
			(
				fileObjectKey !=null && fileObjectKey.lastIndexOf("_GS")>-1 
				&& fileObjectGenerator !=null
				&& 
				(
					fileObjectGenerator.startsWith("2") || fileObjectGenerator.startsWith("3")
				)
			)
			{				
				StringTokenizer st=new StringTokenizer(fileObjectGenerator,";");
				
				st.nextToken();
				
				while (st.hasMoreTokens())
				{
					
					String tempString=st.nextToken();
					
					explicitFileObjects.put(tempString,"");	
				}					
			}			
		}		


		Enumeration valueObjectKeys=generatedValues.keys();

		while (valueObjectKeys.hasMoreElements())
		{
			String valueObjectKey=(String) valueObjectKeys.nextElement();			
			String valueObjectGenerator=(String) generatedValues.get(valueObjectKey);

			if 
			(
				valueObjectKey !=null && valueObjectKey.lastIndexOf("_GS")>-1 
				&& valueObjectGenerator !=null
				&& 
				(
					valueObjectGenerator.startsWith("0")
				)
			)
			{				
				// Here the name is cut at the first "_GS" rather than by length.
				String keyName=valueObjectKey.substring(0,valueObjectKey.indexOf("_GS"));

				// String.valueOf turns a missing value into the text "null", which is then
				// inserted.
				String objectValue=String.valueOf(generatedValues.get(keyName));

				int x=htmlPage.indexOf("{"+keyName+"}");
			
			
				if (x>-1)
				{					
					htmlPage=htmlPage.replace("{"+keyName+"}",objectValue);
				}			
			
				Enumeration valuePartKeys=htmlParts.keys();

				while (valuePartKeys.hasMoreElements())
				{
					String valuePartName=(String) valuePartKeys.nextElement();
				
					if (htmlParts.get(valuePartName) instanceof String )
					{
						String htmlCode=(String) htmlParts.get(valuePartName);
					
						int partPosition=htmlCode.indexOf("{"+keyName+"}");

					
						if (partPosition>-1 && explicitFileObjects.get(keyName)==null)
						{					
							htmlCode=htmlCode.replace("{"+keyName+"}",escapeChar(objectValue,'\''));
				
							htmlParts.put(valuePartName,htmlCode);
						}			
					
					}
					else
					{
						Vector v=(Vector) htmlParts.get(valuePartName);
				
						for (int partIndex=0;partIndex<v.size();partIndex++)
						{
							String htmlCode=(String) v.elementAt(partIndex);
										
							int partPosition=htmlCode.indexOf("{"+keyName+"}");

						
							if (partPosition>-1 && explicitFileObjects.get(keyName)==null)
							{					
								v.setElementAt(htmlCode.replace("{"+keyName+"}",escapeChar(objectValue,'\'')),partIndex);
							}
						}
					
						htmlParts.put(valuePartName,v);				
					}					
				}		

			}			
		}		

		return htmlPage;						
	}
		
	// splits code at '{' and '}'; placeholders become one-element String arrays
 	public Vector tokenizeTemplate(String code,String manifest,String toolName)
 	{
 		 // A piece counts as a placeholder when it occurs anywhere inside manifest, the generator
 		 // string, or equals toolName or _index ignoring case; so a short literal piece that
 		 // happens to occur in the generator string is taken as a placeholder too. The braces
 		 // themselves are dropped.
 		 Vector v=new Vector();
 		 
 	     StringTokenizer t=new StringTokenizer(code,"{}");
 	     
 	     while (t.hasMoreTokens())
 	     {
			String token=t.nextToken();             	
 	 	    if (manifest.indexOf(token)>-1 || token.equalsIgnoreCase(toolName) || token.equalsIgnoreCase("_index"))
 			{
 	 		    String[] temp=new String[2];
 	 		    
 	 		    temp[0]=token;
 	 		    
 	 		    v.addElement(temp);
 	 		 
 			}
 			else
 			{
  	 		    
  	 		    v.addElement(token);
              }
 	     }

 	     return v;
 	}
 	
 
	/**
	 * Puts a backslash before each occurrence of c; with a single quote, it's becomes it\'s, and
	 * null gives null.
	 */
	public String escapeChar(String s,char c)
 	{
 		if (s==null) return null;
 	
 		String result="";
 		
 		for (int i=0;i<s.length();i++)
 		{
 			if (s.charAt(i) ==c)
 			{
 			 	result=result+"\\"+c;
 			}
 			else
 			{
 				result=result+s.charAt(i);
 			}
 		}
 		
 		return result;
 	
 	}
 	
 	/**
 	 * Appends the nested entries under key to mainPart for the tree duplicator. For j = 0, 1 and
 	 * on while a value named field1+key+"-"+j exists, it fills the header pieces, recurses with
 	 * key+"-"+j for that entry's children, then fills the footer pieces. Example: under key "-0"
 	 * with toolName "tree", entry j=1 writes tree_0_1 for the tool placeholder and _0_1 for
 	 * _index, and reads values such as label-0-1.
 	 */
 	public String expandTemplate
 	(
 		String mainPart,
 		Vector headerPart,
 		Vector footerPart,
 		String toolName,
 		String key,
 		String manifest,
 		Hashtable explicitFileObjects
 	)
 	{
 		// The entry prefix is field 1 of manifest, so recursion ends at the first level where no
 		// deeper value exists.
 		for (int j=0;lookupValue(splitField(manifest,1)+key+"-"+j) !=null;j++)
 		{
 			
 			String headerResultPart="";
 			
 			for (int k=0;k<headerPart.size();k++)
 			{
 			    	
 				if (headerPart.elementAt(k) instanceof String)	
 				{
 				    	
 					headerResultPart=headerResultPart+( (String) headerPart.elementAt(k));
 				}
 				else
 				{   	
 					String[] stringValue=(String[]) headerPart.elementAt(k);
 				    	
 					if (stringValue[0].equalsIgnoreCase(toolName))
 					{
						headerResultPart=headerResultPart+toolName+key.replace('-','_')+"_"+j;
 					}
					else if (stringValue[0].equalsIgnoreCase("_index"))
					{
						headerResultPart=headerResultPart+key.replace('-','_')+"_"+j;
					}					
 					else if (manifest.indexOf(stringValue[0])>-1)
					{			
						// Names in explicitFileObjects get fileUrlPrefix in front of their escaped
						// value.
						if (explicitFileObjects.get(stringValue[0])==null)
						{									
							headerResultPart=headerResultPart+escapeChar(lookupValue(stringValue[0]+key+"-"+j),'\'');
						}
						else
						{
							headerResultPart=headerResultPart+fileUrlPrefix+escapeChar(lookupValue(stringValue[0]+key+"-"+j),'\'');					
						}
					}
 				}
 			}			
				 			
 			// The recursion receives the header built so far and returns it with the children
 			// appended.
 			headerResultPart=expandTemplate
 			(
 				headerResultPart,
 				headerPart,footerPart,toolName,key+"-"+j,manifest,explicitFileObjects
 			);
 			
 			
 			for (int k=0;k<footerPart.size();k++)
 			{
 			    
 				if (footerPart.elementAt(k) instanceof String)	
 				{
 				    	
 					headerResultPart=headerResultPart+( (String) footerPart.elementAt(k));
 				
 				}
 				else
 				{
 				
 			    	
 					String[] stringValue=(String[]) footerPart.elementAt(k);
 				    	
 					if (stringValue[0].equalsIgnoreCase(toolName))
 					{
  						headerResultPart=headerResultPart+toolName+key.replace('-','_')+"_"+j;
 					}
					else if (stringValue[0].equalsIgnoreCase("_index"))
					{
						headerResultPart=headerResultPart+key.replace('-','_')+"_"+j;
					}	
 					else if (manifest.indexOf(stringValue[0])>-1)
					{				
 						if (explicitFileObjects.get(stringValue[0])==null)
						{					
							headerResultPart=headerResultPart+escapeChar(lookupValue(stringValue[0]+key+"-"+j),'\'');
						}
						else
						{
							headerResultPart=headerResultPart+fileUrlPrefix+escapeChar(lookupValue(stringValue[0]+key+"-"+j),'\'');					
						}
					}
 				}
 			}					
 				
 			mainPart=mainPart+headerResultPart;
 			
 		}
 		
 		return mainPart;
 	}	

	/**
	 * Builds the document.writeln code for all HTML parts in template order. Each part whose name
	 * has a _GS generator is expanded by its operation: 1 pastes once, 2 repeats for numbered
	 * values, 3 repeats a header and footer as a tree, 5 pastes the piece an integer value
	 * selects. Names given by operation 4 are file objects whose values get fileUrlPrefix, and
	 * every output line becomes document.writeln('...').
	 */
	public String buildHtmlOutput()
	{
		String appletHtml="";
		
		Hashtable explicitFileObjects=new Hashtable();
		

		Enumeration fileObjectKeys=generatedValues.keys();

		while (fileObjectKeys.hasMoreElements())
		{
			String fileObjectKey=(String) fileObjectKeys.nextElement();			

			if (fileObjectKey.toUpperCase().lastIndexOf("_GS")>-1)
			{
				String generatorString=(String) generatedValues.get(fileObjectKey);
				String keyName=fileObjectKey.substring(0,fileObjectKey.length()-3);								

				int operationNumber=mmutil.getInteger(splitField(generatorString,0),10);						

				// In the HTML generator, operation 4 marks keyName as a file object for all parts
				// below.
				if (operationNumber==4)
				{
						log.append("log : Found file object : "+keyName+"..\r\n");	
				
						explicitFileObjects.put(keyName,keyName);					
			
				}
			}	
		}				
		

		for (int i=0;i<partNames.size();i++)
		{
			String key=(String) partNames.elementAt(i)+"_GS";
			String generatorString=(String) generatedValues.get(key);
			// Parts without a generator string are skipped.
			if (generatorString==null) continue;
			String keyName=key.substring(0,key.length()-3);												
			int operationNumber=mmutil.getInteger(splitField(generatorString,0),10);				
						
					
			// Operation 1 runs only when keyName itself has a value; the placeholders then take
			// their own values by name.
			if (operationNumber==1 && lookupValue(keyName) !=null)
			{
								     	
				String htmlCode=(String) htmlParts.get(keyName);

				if (htmlCode !=null)
				{

					// The generator string serves as the manifest: any name it contains is a
					// placeholder.
					Vector v=tokenizeTemplate(htmlCode,generatorString,keyName);
				
					String mainPart="";
										
					String headerPart="";

					for (int k=0;k<v.size();k++)
					{
				    	
						if (v.elementAt(k) instanceof String)	
						{
				    	
							headerPart=headerPart+((String) v.elementAt(k));
	   	
						}
						else
						{
				    	
							String[] stringValue=(String[]) v.elementAt(k);
				    	
				    		// The {keyName} placeholder is written as keyName itself.
				    		if (stringValue[0].equalsIgnoreCase(keyName))
				    		{
		  	 		    		headerPart=headerPart+keyName;
				    		}
				    		else if (generatorString.indexOf(stringValue[0])>-1)
					  		{
				    			if (explicitFileObjects.get(stringValue[0])==null)
								{				    	
									headerPart=headerPart+escapeChar(lookupValue(stringValue[0]),'\'');
								}
								else
								{
			 						headerPart=headerPart+fileUrlPrefix+escapeChar(lookupValue(stringValue[0]),'\'');					
								}
					  		}
						}
					}
				
					mainPart=mainPart+headerPart;		   							
        			      
					// Empty lines vanish in the tokenizer; template text is inserted as it stands
					// and only values are escaped.
					StringTokenizer st=new StringTokenizer(mainPart,"\r\n");

        			while (st.hasMoreTokens())
        			{
						appletHtml=appletHtml+"document.writeln('"+st.nextToken()+"');\r\n"; 
        			}				
					
				}
			}	


			// Operation 2 repeats the part for entries 0, 1 and on while field1+index has a value;
			// {keyName} becomes keyName+index, {_index} the index, and other placeholders read
			// name+index. Example: with field 1 "item" and values item0 and item1 the part is
			// written twice.
			if (operationNumber==2)
			{
				log.append("log : Found linear HTML Code duplicator.."+"\r\n");
				
				String htmlCode=(String) htmlParts.get(keyName);

				if (htmlCode !=null)
				{

					Vector v=tokenizeTemplate(htmlCode,generatorString,keyName);
				
					String mainPart="";
										
					String headerPart="";

					String entryPrefix=splitField(generatorString,1);	
					
					for (int entryIndex=0;;entryIndex++)
					{
						// Stops at the first missing number, so entries must be numbered from 0
						// without gaps.
						if (lookupValue(entryPrefix+entryIndex) == null) break;
																		
						for (int k=0;k<v.size();k++)
						{
				    	
							if (v.elementAt(k) instanceof String)	
							{
				    	
								// headerPart is not reset per entry, so each entry's copy is
								// appended after the previous ones.
								headerPart=headerPart+((String) v.elementAt(k));
	   	
							}
							else
							{
				    	
								String[] stringValue=(String[]) v.elementAt(k);
				    	
				    			if (stringValue[0].equalsIgnoreCase(keyName))
				    			{
		  	 		    			headerPart=headerPart+keyName+entryIndex;
				    			}
								else if (stringValue[0].equalsIgnoreCase("_index"))
								{
		  	 		    			headerPart=headerPart+entryIndex;	
								}								
				    			else if (generatorString.indexOf(stringValue[0])>-1)
				    			{
				    				if (explicitFileObjects.get(stringValue[0])==null)
									{								    	
				    					headerPart=headerPart+escapeChar(lookupValue(stringValue[0]+entryIndex),'\'');
				    				}
				    				else
				    				{
					  	 		    	headerPart=headerPart+fileUrlPrefix+escapeChar(lookupValue(stringValue[0]+entryIndex),'\'');
				    				}
				    			}
							}				    	
						}
					}
				
					mainPart=mainPart+headerPart;		   							
        			      
					
					
					StringTokenizer st=new StringTokenizer(mainPart,"\r\n");

					
					
					
        			while (st.hasMoreTokens())
        			{
						appletHtml=appletHtml+"document.writeln('"+st.nextToken()+"');\r\n"; 
        			}				
					
				}
			}				

					
			// Operation 3 needs a part split by PART into a header (piece 0) and a footer (piece
			// 1); each top-level entry writes its header, then its children through
			// expandTemplate, then its footer, so footers close in nested order.
			if (operationNumber==3)
			{
				log.append("log : Found Tree HTML Code duplicator.."+"\r\n");
				
				// A part without a PART marker is a String, and this cast then throws
				// ClassCastException.
				Vector htmlCode=(Vector) htmlParts.get(keyName);
				
				String headerCode=(String) htmlCode.elementAt(0);
				String footerCode=(String) htmlCode.elementAt(1);
				
				if (headerCode !=null && footerCode !=null)
				{

					log.append("log : Tree HTML Objects found.."+"\r\n");
									
					Vector headerPart=tokenizeTemplate(headerCode,generatorString,keyName);
					Vector footerPart=tokenizeTemplate(footerCode,generatorString,keyName);					
								
					String mainPart="";
										
					String headerResultPart="";

					String entryPrefix=splitField(generatorString,1);	
					
					for (int entryIndex=0;;entryIndex++)
					{
						// Top-level tree entries are numbered with a '-' before the index, e.g.
						// item-0 and item-1.
						if (lookupValue(entryPrefix+"-"+entryIndex) == null) break;
																		
						for (int k=0;k<headerPart.size();k++)
						{
				    	
							if (headerPart.elementAt(k) instanceof String)	
							{
				    	
								headerResultPart=headerResultPart+( (String) headerPart.elementAt(k));
				
							}
							else
							{
				    	
								String[] stringValue=(String[]) headerPart.elementAt(k);
				    	
				    			if (stringValue[0].equalsIgnoreCase(keyName))
				    			{
									// At the top level {keyName} becomes keyName_index and
									// {_index} becomes _index, e.g. tree_0; nested levels extend
									// this to tree_0_1.
									headerResultPart=headerResultPart+keyName+"_"+entryIndex;
				    			}
								else if (stringValue[0].equalsIgnoreCase("_index"))
								{
									headerResultPart=headerResultPart+"_"+entryIndex;
								}
				    			else if (generatorString.indexOf(stringValue[0])>-1)
				    			{
				    				if (explicitFileObjects.get(stringValue[0])==null)
									{								    	
								    	headerResultPart=headerResultPart+escapeChar(lookupValue(stringValue[0]+"-"+entryIndex),'\'');
				    				}
				    				else
  	 								{
			 	 		 				headerResultPart=headerResultPart+fileUrlPrefix+escapeChar(lookupValue(stringValue[0]+"-"+entryIndex),'\'');					
				    				}
  								}
							}				    	
						}
									 			
						// Children of entry i are looked up under key "-i", so their values are
						// named like item-0-0.
						headerResultPart=expandTemplate
						(	
							headerResultPart,
							headerPart,footerPart,keyName,"-"+entryIndex,generatorString,explicitFileObjects
						);
 					
						for (int k=0;k<footerPart.size();k++)
						{
				    	
							if (footerPart.elementAt(k) instanceof String)	
							{
				    	
								headerResultPart=headerResultPart+( (String) footerPart.elementAt(k));
				
							}
							else
							{
				    	
								String[] stringValue=(String[]) footerPart.elementAt(k);
				    	
				    			if (stringValue[0].equalsIgnoreCase(keyName))
				    			{
									headerResultPart=headerResultPart+keyName+"_"+entryIndex;
				    			}
								else if (stringValue[0].equalsIgnoreCase("_index"))
								{
									headerResultPart=headerResultPart+"_"+entryIndex;
								}
				    			else if (generatorString.indexOf(stringValue[0])>-1)
				    			{
				    				if (explicitFileObjects.get(stringValue[0])==null)
									{								    	
								    	headerResultPart=headerResultPart+escapeChar(lookupValue(stringValue[0]+"-"+entryIndex),'\'');
				    				}
				    				else
	  	 							{
				 	 		 			headerResultPart=headerResultPart+fileUrlPrefix+escapeChar(lookupValue(stringValue[0]+"-"+entryIndex),'\'');					
				    				}
  								}
							}				    	
						}			 			
					}
				
					mainPart=mainPart+headerResultPart;		   							
					
					StringTokenizer st=new StringTokenizer(mainPart,"\r\n");
										
        			while (st.hasMoreTokens())
        			{
						appletHtml=appletHtml+"document.writeln('"+st.nextToken()+"');\r\n"; 
        			}				

					
				}
			}					
          

			// Operation 5 pastes one piece of a part: the value of keyName, read as an integer,
			// selects a piece of a PART-split part, e.g. 1 picks the second; a part without PART
			// markers is pasted whatever the value.
			if (operationNumber==5)
			{
				
				log.append("log : Conditional Paste Object.."+"\r\n");
				
				if (lookupValue(keyName) !=null)
				{
					int value=mmutil.getInteger(lookupValue(keyName));
				
					String htmlCode=null;
				
					if (htmlParts.get(keyName) instanceof String)
					{
						htmlCode=(String) htmlParts.get(keyName);
					}
					else
					{
						// A value past the last piece makes elementAt throw
						// ArrayIndexOutOfBoundsException.
						htmlCode=(String) ((Vector) htmlParts.get(keyName)).elementAt(value);
					
					}
				
					if (htmlCode !=null)
					{

						Vector v=tokenizeTemplate(htmlCode,generatorString,keyName);
				
						String mainPart="";
										
						String headerPart="";

						for (int k=0;k<v.size();k++)
						{
				    	
							if (v.elementAt(k) instanceof String)	
							{
				    	
								headerPart=headerPart+((String) v.elementAt(k));
	   	
							}
							else
							{
				    	
								String[] stringValue=(String[]) v.elementAt(k);
				    	
				    			if (stringValue[0].equalsIgnoreCase(keyName))
				    			{
		  	 		    			headerPart=headerPart+keyName;
				    			}
				    			else if (generatorString.indexOf(stringValue[0])>-1)
				    			{
				    				if (explicitFileObjects.get(stringValue[0])==null)
									{								    	
			  	 		    				headerPart=headerPart+escapeChar(lookupValue(stringValue[0]),'\'');
				    				}
				    				else
				    				{
		  	 		    					headerPart=headerPart+fileUrlPrefix+escapeChar(lookupValue(stringValue[0]),'\'');
				    				}
				    			}
							}
						}
				
						mainPart=mainPart+headerPart;		   							
        			      
						StringTokenizer st=new StringTokenizer(mainPart,"\r\n");

        				while (st.hasMoreTokens())
        				{
							appletHtml=appletHtml+"document.writeln('"+st.nextToken()+"');\r\n"; 
        				}				
					
					}
				}
			}			

		}											
									
		// Empty when no part has a matching generator string.
		return appletHtml; 
		   
	 }


	/**
	 * Runs one generation with fixed local folders and a parameter file, then prints the log; it
	 * calls configure directly, so the default URL prefix applies.
	 */
	public static void main(String args[])
	{
	 	mmgenerate m=new mmgenerate();
		
		String installDir="c:\\temp\\";
		
		StringBuffer log=new StringBuffer("++Generator log");
		
		m.configure
		(
			installDir,
			installDir,
			installDir,
			installDir,installDir,
			mmutil.readFileLocal("c:\\temp\\crazytext.prm"),
			false,false,null,log
		);
		
	
					
		m.generateOutput();
		

	 	System.out.println(log.toString());
	 
	}

}
