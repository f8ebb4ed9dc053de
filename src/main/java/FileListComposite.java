/*
 * Shows a scrollable list of numbered, editable file-path rows with two buttons beneath it: one
 * appends rows and one inserts a blank row at the focused position. Rows are FilePathField widgets
 * placed by hand on a content composite inside a ScrolledComposite, each 25 pixels tall with a
 * row-number label at its left. The rows vector and rowCount grow together and nothing here
 * removes a row. Each row's path Text reports focus to this object, which remembers it for
 * insertRowBeforeFocused. Arrow-scrolling at the bottom of the list, or writing past the last row
 * with setTextAt, also appends rows.
 */
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FileListComposite extends Composite implements SelectionListener, FocusListener{
	
	/**
	 * Last path Text that gained focus, compared by object identity with each row's Text; it stays
	 * set after focus moves elsewhere, such as onto the insert button.
	 */
	private Text focusedText = null;

	private Composite content;
	private ScrolledComposite scroller = null;
    private String fileFilter = null;
    private Vector<String> fontNames = null;
    private String directory = null;
    private String baseDirectory = null;
    private Shell ownerShell = null;
    private Font rowFont = null;
	/**
	 * Rows in display order, row i sitting at y = 25 * i; rowCount is incremented alongside every
	 * addElement so the two stay equal.
	 */
	private Vector<FilePathField> rows = null;
	private int rowCount = 0;
	
	public FileListComposite(Composite parent, int style, String directory
			, String baseDirectory, Shell ownerShell, String fileFilter, Vector<String> fontNames, Font rowFont) {
		super(parent, SWT.NONE);
		this.directory = directory;
		this.baseDirectory = baseDirectory;
	    this.fileFilter = fileFilter;
	    this.fontNames = fontNames;
	    this.ownerShell = ownerShell;
	    this.rowFont = rowFont;
		rows = new Vector<FilePathField>();
		
		GridLayout tableLayout = new GridLayout();
		tableLayout.marginHeight = 0; 
		tableLayout.marginWidth = 0;  
		tableLayout.horizontalSpacing = 0;
		tableLayout.verticalSpacing = 0;
		tableLayout.numColumns = 2;
		this.setLayout(tableLayout);
				
		GridData scrollerData = new GridData(GridData.FILL_BOTH);
		// The scroller spans both grid columns so the add and insert buttons share the row below
		// it.
		scrollerData.horizontalSpan = 2;
		scroller = new ScrolledComposite(this,style);
		scroller.setLayoutData(scrollerData);

		GridData addButtonData = new GridData(GridData.FILL_HORIZONTAL);
		addButtonData.heightHint = 28;
		Button cmdAdd = new Button(this,SWT.PUSH);
		cmdAdd.setText(Messages.getString("mmfilelist.0")); 
		cmdAdd.addSelectionListener(new SelectionAdapter(){public void widgetSelected(SelectionEvent e){addRows(1);}});
		cmdAdd.setLayoutData(addButtonData);
		
		GridData insertButtonData = new GridData(GridData.FILL_HORIZONTAL);
		insertButtonData.heightHint = 28;
		Button cmdInsert = new Button(this,SWT.PUSH);
		cmdInsert.setText(Messages.getString("mmfilelist.1")); 
		cmdInsert.addSelectionListener(new SelectionAdapter(){public void widgetSelected(SelectionEvent e){insertRowBeforeFocused();}});
		cmdInsert.setLayoutData(insertButtonData);
		// Listening on the vertical bar lets widgetSelected grow the list when the user arrows
		// down at the end.
		scroller.getVerticalBar().addSelectionListener(this);		
		// The list starts with no rows; the first addRows call creates at least six.
		createContent();
		scroller.getVerticalBar().setSelection(0);
		scroller.setOrigin(0,0);
		layout();
	}

	private void createContent() {
		content = new Composite(scroller,SWT.NONE);
		content.setSize(120,400);
		// Null layouts: every row and label gets explicit bounds, and the 120 x 400 content size
		// is replaced as soon as rows are added.
		scroller.setLayout(null);
		content.setLayout(null);
		scroller.setContent(content);
	}
	
	public void insertRowBeforeFocused(){
		
		int selectedRow = -1;
		// If nothing has been focused yet, or the focused Text belongs to no row, selectedRow
		// stays -1 and the method does nothing.
		for(int i=0;i<rows.size();i++){
			if(rows.elementAt(i).getPathText()==focusedText){
				selectedRow = i;
				break;
			}
		}
		
		if(selectedRow!=-1){
			Rectangle rec = getBounds();
			// The new row is appended at the end and texts are moved down instead, so no existing
			// widget has to be repositioned.
			FilePathField newPathField = new FilePathField(content, SWT.NONE, "", this.directory, this.ownerShell, this.baseDirectory, this.fileFilter, this.fontNames,	this.rowFont);	
			newPathField.setBounds(20, 25 * (rows.size()), rec.width - 40, 25);
			Label lblRowNumber = new Label(content, SWT.NONE);
			lblRowNumber.setText("" + rows.size());
			lblRowNumber.setBounds(1, 25 * (rows.size()), 19, 25);
			newPathField.setToolTipText(this.getToolTipText());
			lblRowNumber.setToolTipText(this.getToolTipText());
						
			rows.addElement(newPathField);
			rowCount = rowCount+1;
			
			// shift the texts one row down, starting at the focused row
			for (int i = rows.size()-1; i > selectedRow; i--) {
				// Example: rows A, B, C with focus on B (index 1) gives a new row 3 that takes C,
				// row 2 takes B, then row 1 is cleared, leaving A, empty, B, C.
				FilePathField row = rows.elementAt(i-1);
				rows.elementAt(i).getPathText().setText(row.getPathText().getText());
			}
			rows.elementAt(selectedRow).setText("");
			newPathField.getPathText().addFocusListener(this);
			// Content height follows the row count so the scroller's range covers every row.
			content.setSize(rec.width - 10, 25 * rowCount);
			this.layout();
		}
	}
	
	public void addRows(int numberOfRows) {

		Rectangle rec = getBounds();
		// Below six rows the count is raised to reach at least six: on an empty list addRows(1)
		// makes max(0 + 1, 6) = 6 rows, and with 3 rows it adds max(4, 6) = 6, giving 9; from six
		// rows on exactly numberOfRows are added.
		if (rows.size() < 6) {
			numberOfRows = Math.max(rows.size() + numberOfRows, 6);
		}
		for (int i = 0; i < numberOfRows; i++) {
			FilePathField filePathField = new FilePathField(content, SWT.NONE, "", this.directory, this.ownerShell, this.baseDirectory, this.fileFilter, this.fontNames,	this.rowFont);	
			// y uses the size before this row is added, so rows stack without gaps; the label
			// fills the 19 pixels left of the field.
			filePathField.setBounds(20, 25 * (rows.size()), rec.width - 40, 25);
			Label lblRowNumber = new Label(content, SWT.NONE);
			lblRowNumber.setText("" + rows.size());
			lblRowNumber.setBounds(1, 25 * (rows.size()), 19, 25);
			filePathField.setToolTipText(this.getToolTipText());
			lblRowNumber.setToolTipText(this.getToolTipText());
						
			rows.addElement(filePathField);
			// This registration is what lets insertRowBeforeFocused find the row later.
			filePathField.getPathText().addFocusListener(this);
			rowCount = rowCount+1;
		}
		content.setSize(rec.width - 10, 25 * rowCount);
		// Scrolls to the end so the newly added rows are in view.
		scroller.getVerticalBar().setSelection(scroller.getVerticalBar().getMaximum());
		scroller.setOrigin(0,25 * rowCount);
		this.layout();
	}
		

	public void widgetSelected(SelectionEvent e) {
		// scrolling down past the last row appends a new row
		if (e.getSource()==scroller.getVerticalBar()) {
			// Only at the bottom: the bar's selection must equal content height minus viewport
			// height plus horizontal-bar height.
			if ((e.detail==SWT.ARROW_DOWN) && (content.getSize().y-scroller.getSize().y+scroller.getHorizontalBar().getSize().y==scroller.getVerticalBar().getSelection())) {
				this.addRows(1);
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void setBounds(int x, int y, int width, int height) {
		// Content is sized before the base class resizes this composite; its height stays at 25
		// pixels per row.
		content.setSize(width-40, 25 * rowCount);
		super.setBounds(x,y,width,height);
	}


	public void setTextAt(String text,int rowNumber) {
		// Writing past the end grows the list: with 6 rows, rowNumber 8 adds 8 - 6 + 1 = 3 rows so
		// index 8 exists; with fewer than six rows the six-row minimum in addRows applies.
		if(rowNumber>=rowCount){
			addRows(rowNumber-rowCount+1);
		}
		rows.elementAt(rowNumber).setText(text);	
		// Returns to the top, undoing the scroll to the end that addRows performs.
		scroller.getVerticalBar().setSelection(0);
		scroller.setOrigin(0,0);
	}
	
	public Vector<FilePathField> getRows() {
		// The live vector itself, so callers and this composite share the same list of rows.
		return rows;
	}
		
	public void setBackground(Color color) {
		scroller.setBackground(color);
		if (color!=null) {
			// content is checked because it is null until createContent runs.
			if (content!=null) {
				content.setBackground(color);
			}
		}
	}
	
	public void setToolTipText(String text) {
		scroller.setToolTipText(text);
	}
	
	/**
	 * Only rows that already exist are updated; the fontNames field stays at its constructor value
	 * for rows created later.
	 */
	public void setFonts(Vector<String> fontNames) {
		// Children include the row-number labels, which the type check skips.
		Control[] rowControls = content.getChildren();
		for (int i=0;i<rowControls.length;i++) {
			if (rowControls[i] instanceof FilePathField) {
				((FilePathField) rowControls[i]).setFonts(fontNames);
			}
		}
	}
	
	public void setDirectory(String directory) {
		// Stored first so rows created later start in the new directory, then pushed to every
		// existing row.
		this.directory = directory;
		Control[] rowControls = content.getChildren();
		for (int i=0;i<rowControls.length;i++) {
			if (rowControls[i] instanceof FilePathField) {
				((FilePathField) rowControls[i]).setDirectory(directory);
			}
		}
	}

	public void focusGained(FocusEvent e) {   
        if (e.getSource() instanceof Text) {
            this.focusedText = (Text) e.getSource();
        }
    }

	/**
	 * Nothing is cleared here, so the last focused row survives a click on the insert button.
	 */
	public void focusLost(FocusEvent e) {
	}
}
