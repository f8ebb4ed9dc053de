/*
 * Offers a hidden dialog with a combo of font file names, filtered by the extensions in
 * fileFilter. When the first extension is "fft", three built-in names starting with "_" are added
 * in front. OK stores the combo text as selectedFont, with fontDirectory prepended unless the name
 * starts with "_", and then hides the shell. Cancel clears the selection and hides the shell, and
 * the close button only hides it. Callers use setSelectedFont before showing the dialog and
 * getSelectedFont after OK. They can listen on the public okButton because the dialog's own
 * handler is registered first.
 */
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FontSelectionDialog {

    private Label headerLabel;

    private Label footerLabel;

    private Label middleLabel;

    private Combo fontCombo;

    public Button okButton;

    private Button cancelButton;

    private String selectedFont = null;

    private Vector fontNames;
    
    private String defaultDirectory = null;
    
    private String fontDirectory = null;
    
    private String fileFilter = null;
    
    private Shell dialogShell = null;
    

    public FontSelectionDialog(Shell parent, int style, Vector fontNames, String fileFilter, String defaultDirectory, String fontDirectory) {

        this.dialogShell = new Shell(parent, SWT.DIALOG_TRIM);

        this.fontNames = fontNames;

        this.defaultDirectory = defaultDirectory;
        this.fontDirectory = fontDirectory;
        
        buildWidgets();

        // Vector.clone makes a shallow copy, so removing names here leaves the caller's vector and
        // this.fontNames unchanged.
        Vector filteredNames = (Vector) fontNames.clone();
        
    	this.fileFilter = fileFilter;
    	// "-" turns filtering off, and the combo is then never filled here.
    	if (!fileFilter.equals("-")) {
    	    StringTokenizer st = new StringTokenizer(fileFilter, ";");
    	    String[] fileFilters = new String[st.countTokens()];
    	    for (int t = 0; t < fileFilters.length; t++) fileFilters[t] = st.nextToken().toLowerCase();
    	    // adjust fonts Vector to match file type criteria of flavor being processed
    	    for (int n = 0; n < filteredNames.size(); ) {
    	        boolean remove = true;
    	        for (int i = 0; i < fileFilters.length; i++) {
    	            if (((String) filteredNames.elementAt(n)).toLowerCase().indexOf("."+fileFilters[i]) > -1) {
    	                remove = false;
    	            }
    	        }
    	        if (remove) filteredNames.removeElementAt(n);
    	        else n++; 
    	    }
    	    // Only the first token is checked: "fft;ttf" fills the combo, but "ttf;fft" leaves it
    	    // empty.
    	    if (fileFilters[0].equalsIgnoreCase("fft")) {
                // provide access to standard shell fonts
                filteredNames.insertElementAt("_timesroman", 0);
                filteredNames.insertElementAt("_courier", 0);
                filteredNames.insertElementAt("_arial", 0);
            
                for (int i = 0; i < filteredNames.size(); i++) {
                    fontCombo.add((String) (filteredNames.elementAt(i)));
                }
                this.dialogShell.setSize((AppUtils.currentMode == AppUtils.modeLaunch ? 400 : 350), 210);
    	    }
    	}
	}

    public void setFonts(Vector fontNames) {
        
        // Unlike the constructor, this stores the filtered clone itself in fontNames.
        this.fontNames = (Vector) fontNames.clone();
        // adjust fonts Vector to match file type criteria of flavor being processed
    	if (!fileFilter.equals("-")) {
    	    StringTokenizer st = new StringTokenizer(fileFilter, ";");
    	    String[] fileFilters = new String[st.countTokens()];
    	    for (int t = 0; t < fileFilters.length; t++) fileFilters[t] = st.nextToken().toLowerCase();
    	    for (int n = 0; n < this.fontNames.size(); ) {
    	        boolean remove = true;
    	        for (int i = 0; i < fileFilters.length; i++) {
    	            if (((String)this.fontNames.elementAt(n)).toLowerCase().indexOf("."+fileFilters[i]) > -1) {
    	                remove = false;
    	            }
    	        }
    	        if (remove) this.fontNames.removeElementAt(n);
    	        else n++; 
    	    }
    	    if (fileFilters[0].equalsIgnoreCase("fft")) {
                // provide access to standard shell fonts
                this.fontNames.insertElementAt("_timesroman", 0);
                this.fontNames.insertElementAt("_courier", 0);
                this.fontNames.insertElementAt("_arial", 0);
            
                // Clearing first prevents names from earlier calls from being listed twice.
                fontCombo.removeAll();
                for (int i = 0; i < this.fontNames.size(); i++) {
                    fontCombo.add((String) (this.fontNames.elementAt(i)));
                }
    	    }
    	}
    }
    
    private void buildWidgets() {
        
    	dialogShell.setText(Messages.getString("mmfiledialog.14"));
        dialogShell.addShellListener(new ShellAdapter() {
		    public void shellClosed(ShellEvent e) {
		        e.doit = false;
		        dialogShell.setVisible(false);
		    }
		});

    	// The dialog starts hidden and appears only when a caller calls setVisible(true).
    	dialogShell.setVisible(false);
        dialogShell.setSize((AppUtils.currentMode == AppUtils.modeLaunch ? 400 : 350), 210);

        fontCombo = new Combo(dialogShell, SWT.DROP_DOWN);

        headerLabel = new Label(dialogShell, SWT.NONE);

        okButton = new Button(dialogShell, SWT.NONE);

        cancelButton = new Button(dialogShell, SWT.NONE);

        middleLabel = new Label(dialogShell, SWT.NONE);

        footerLabel = new Label(dialogShell, SWT.NONE);

        // Every widget is placed at fixed pixel positions inside a shell of fixed size.
        fontCombo.setBounds(10, 90, 290, 25);

        headerLabel.setText(Messages.getString("mmfiledialog.15"));
        headerLabel.setBounds(10, 20, 400, 20);

        okButton.setText(Messages.getString("mmfiledialog.16"));
        
        // Registered while the widgets are built, so this handler runs before any listener that
        // FilePathField adds later.
        okButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                confirmSelection();
            }
        });
        okButton.setBounds(70, 140, 51, 26);

        cancelButton.setText(Messages.getString("mmfiledialog.17"));
        cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                cancelSelection();
            }
        });
        cancelButton.setBounds(180, 140, 73, 26);

        middleLabel.setText(Messages.getString("mmfiledialog.18"));
        middleLabel.setBounds(10, 40, 400, 20);

        footerLabel.setText(Messages.getString("mmfiledialog.19"));
        footerLabel.setBounds(10, 60, 400, 16);

    }

    private void cancelSelection() {
        dialogShell.setVisible(false);
        // Cancel nulls selectedFont.
        selectedFont = null;
    }

    private void confirmSelection() {
        // The combo is DROP_DOWN, so typed text is accepted as well as listed names. For "x.fft"
        // with fontDirectory "/f/", the result is "/f/x.fft", so fontDirectory needs a trailing
        // separator.
        if (fontCombo.getText().startsWith("_")) selectedFont = fontCombo.getText();
        else selectedFont = fontDirectory + fontCombo.getText();
        dialogShell.setVisible(false);
    }

    public String getSelectedFont() {

        return selectedFont;
    }

    /**
     * The full path is kept as the selection while the combo shows only the file name; "/a/b.fft"
     * displays as "b.fft". font must not be null.
     */
    public void setSelectedFont(String font) {
        selectedFont = font;
        if (font.indexOf(File.separator) > -1) font = font.substring(font.lastIndexOf(File.separator+"")+1);

        fontCombo.setText(font);

    }

    public void setVisible(boolean visible) {
        dialogShell.setVisible(visible);
    }

}
