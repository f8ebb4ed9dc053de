/*
 * Provides a path field plus a "..." browse button that brings an outside file into a fixed
 * destination folder. The browse button leads one of two ways. When the filter mentions "fft", a
 * FontSelectionDialog opens, and when its OK is pressed this class copies the chosen font into
 * directory. Otherwise a FileDialog opens, and the picked file is copied into directory. In both
 * cases the text shows just the file name. The static lastDirectory is shared by all instances, so
 * every field's file dialog opens where the most recent browse ended.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FilePathField extends Composite implements SelectionListener {

    public Font font;
    
    public Text pathText;
    
    public Button browseButton;
    
    public int spacing;
    
    public String directory;
    
    // the folder the browsed file was chosen from; directory stays the folder it is copied into
    public String sourceDirectory;
    
    /**
     * Set only after a successful browse and always ends with a separator. Once set, it replaces
     * directory as the starting folder for every instance.
     */
    public static String lastDirectory;
    
    private String baseDirectory;
    
    private Shell parentShell;
    
    private FontSelectionDialog fontDialog;

    private Vector fontNames;

    // fileFilter applies only when browseButton is used
    public String fileFilter = null;

    // skipOverwrite applies only when browseButton is used
    public boolean skipOverwrite = false;

    public FilePathField (Composite parent, int style, String pathText_, String directory_, Shell parentShellParam, String baseDirectory_, String fileFilter_, Vector fontNames_, Font font_) {
        super(parent, style);

        parentShell = parentShellParam;
        
        // Without a layout, the children are placed by the setBounds override below.
        this.setLayout(null);
        
        directory = directory_;
        sourceDirectory = directory_;
        
        baseDirectory = baseDirectory_;
        
        spacing = 12;
        
        // save font
        font = font_;
        
        
        // construct the pathText field
        pathText = new Text(this, SWT.BORDER);
        
        pathText.setText(pathText_);
        
        // construct the browse button
        browseButton = new Button(this, SWT.NONE);
        browseButton.setText("...");

        this.setFont(font);
        
        // Built for every field whatever the filter. fileFilter_ and fontNames_ must not be null,
        // because the dialog compares and clones them.
        fontDialog = new FontSelectionDialog(this.parentShell, SWT.NONE, fontNames_, fileFilter_, directory_, baseDirectory_);
        fontDialog.setVisible(false);
        
        browseButton.addSelectionListener(this);
        
        // SWT calls listeners in the order they were added, so the dialog's own OK handler stores
        // the selection before widgetSelected here reads it.
        fontDialog.okButton.addSelectionListener(this);
        
        fileFilter = fileFilter_;

        fontNames = fontNames_;

        
    }
    
    public Text getPathText() {
        return pathText;
    }
    
    public void setText(String text) {
        pathText.setText(text);
    }
    
    public String getText() {
        return pathText.getText();
    }
    
    public void setBounds(int x, int y, int width, int height) {
        
    	super.setBounds(x, y, width, height);
        
		// The button takes the rightmost 40 pixels; for a width of 200, the text spans 0..160 and
		// the button spans 160..200.
		pathText.setBounds(0, 0, width-40, height);
        browseButton.setBounds(width-40, 0, 40, height);
        
    }
    
    public void copyFile(File source, File target) throws IOException {
		// Reads the whole source into one buffer sized from its length and writes only the bytes
		// actually read. Any existing target is overwritten.
		int size = (int) source.length();
		FileInputStream fis = new FileInputStream(source);
		int bytesRead = 0;
		byte[] fileBuffer = new byte[size];
		while (bytesRead < size) {
			int n = fis.read(fileBuffer, bytesRead, size - bytesRead);
			if (n < 0) break; // the file ended sooner
			bytesRead += n;
		}
		fis.close();
		FileOutputStream out = new FileOutputStream(target);
		out.write(fileBuffer, 0, bytesRead);
		out.close();
    }
    
    /**
     * The tooltip is set on both children so that it appears anywhere over the field.
     */
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        pathText.setToolTipText(text);
        browseButton.setToolTipText(text);
    }
    
    

    public void setFonts(Vector fontNames) {
        
        this.fontNames = fontNames;
        
        fontDialog.setFonts(fontNames);
    }

    public void setDirectory(String directory) {
        
        // This changes only where copies go; sourceDirectory keeps the folder the last file came
        // from.
        this.directory = directory;
    }
    
    
    
    public void widgetDefaultSelected(SelectionEvent e) {
        
    }

    public void widgetSelected(SelectionEvent e) {
        
        if (e.getSource() == browseButton) {
            
            // user has pressed the browse button
            if (fileFilter.toLowerCase().indexOf("fft") > -1) {
				// Names starting with "_" are built-in shell fonts and are passed through bare.
				// Other names get directory prepended so the dialog receives a full path.
				fontDialog.setSelectedFont(pathText.getText());
				if (!pathText.getText().startsWith("_")) {
				    fontDialog.setSelectedFont(directory + pathText.getText());
				}
				fontDialog.setVisible(true);
			} else {
			    FileDialog fd = new FileDialog(parentShell, SWT.OPEN);
				// For example, "gif;jpg" gives names {"gif","jpg"}, extensions {"*.gif","*.jpg"}
				// and filterStr "*.gif;*.jpg;".
				StringTokenizer st = new StringTokenizer(fileFilter, ";"); //$NON-NLS-1$
				String[] filters = new String[st.countTokens()];
				String filterStr = "";
				for (int i = 0; i < filters.length; i++) {
				    filters[i] = st.nextToken();
				    filterStr += "*."+filters[i]+";";
				}
				if (lastDirectory!=null) fd.setFilterPath(lastDirectory);
				else fd.setFilterPath(directory);
				fd.setFilterNames(filters);
				for (int i = 0; i < filters.length; i++) filters[i] = "*." + filters[i];
				fd.setFilterExtensions(filters);
				// In default mode with several types, the file name box is pre-filled with the
				// combined pattern so all types are listed together.
				if (filters.length>1 && AppUtils.currentMode==AppUtils.modeDefault) fd.setFileName(filterStr);
				String selected = fd.open();
				if (selected != null) {
				    
				    boolean copyFile = true;
				    
				    // check to see whether this file already exists in the destination directory
				    File f = new File(directory + fd.getFileName());
				    if (f.exists()) {
				        
				        copyFile = false;
				        if (MessageDialog.openQuestion(this.getShell(), Messages.getString("mmfilefield.3"), Messages.getString("mmfilefield.4")+fd.getFileName()+Messages.getString("mmfilefield.5"))) copyFile = true;
				        
				    }
				    
					// With skipOverwrite set, nothing is copied at all, and declining the
					// overwrite also skips the copy. In both cases the name is still shown and
					// lastDirectory still moves.
					if (copyFile && !skipOverwrite) try {
						copyFile(new File(selected), new File(directory + fd.getFileName()));
					} catch (Exception ex) {
						MessageDialog.openError(this.getShell(), Messages.getString("mmfilefield.6"), Messages.getString("mmfilefield.4")+fd.getFileName()+Messages.getString("mmfilefield.7")+ex.getMessage());
						// On a failed copy the field text and lastDirectory keep their old values.
						return;
					}
					pathText.setText(fd.getFileName());
					lastDirectory = fd.getFilterPath() + File.separator;
					sourceDirectory = lastDirectory;
				}
				
			}
		} else if (e.getSource() == fontDialog.okButton) {
			if (fontDialog.getSelectedFont() != null) {
				if (!fontDialog.getSelectedFont().startsWith("_")) {
				    // Keeps only the part after the last separator; for example, "/fonts/a.fft" is
				    // copied to directory + "a.fft".
				    String s = fontDialog.getSelectedFont().substring(fontDialog.getSelectedFont().lastIndexOf(File.separator)+1);
				    try {
				        copyFile(new File(fontDialog.getSelectedFont()), new File(directory + s));
				        pathText.setText(s);
				    } catch (Exception ex) {
				        MessageDialog.openError(this.getShell(), Messages.getString("mmfilefield.6"), Messages.getString("mmfilefield.4")+s+Messages.getString("mmfilefield.7")+ex.getMessage());
				    }
				} else pathText.setText(fontDialog.getSelectedFont());
			}
		}
    }
    
}
