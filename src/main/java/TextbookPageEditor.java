/*
 * Edits a list of text pages one at a time. The Vector pages holds the text of each page, a single
 * Text widget shows the page at currentIndex, and the << and >> buttons move between pages. Before
 * each move, and in collectPages, the widget's text is written back into the current slot, so
 * pages holds the latest edits only after one of those calls. pageCount stays equal to the size of
 * pages because addPages is the only place where either one grows.
 */
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TextbookPageEditor extends Composite implements SelectionListener
{
	
	public Vector pages;
	public int pageCount;
	public int layoutReady;
	
	public Rectangle clientArea;
	private Button nextButton, prevButton;
	private Text pageText = null;
	private int currentIndex = 0;
	private int savedIndex = 0;
	private Label pageLabel = null;
		
	public TextbookPageEditor(Composite parent, int style, Font font) 
	{		
		super(parent, style);	
		setLayout(null);
			
		pages = new Vector();
		pageText = new Text(this, SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL|SWT.MULTI);
		pageText.setText(""); //$NON-NLS-1$
		prevButton = new Button(this, SWT.PUSH);
		prevButton.setText("<<"); //$NON-NLS-1$
		prevButton.addSelectionListener(this);
		nextButton = new Button(this, SWT.PUSH);
		nextButton.setText(">>"); //$NON-NLS-1$
		nextButton.addSelectionListener(this);
		pageLabel = new Label(this, SWT.NONE);
		pageLabel.setText("User name : "); //$NON-NLS-1$
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		if(e.getSource() == prevButton)
		{
			previousPage();
		}
		if(e.getSource() == nextButton)
		{
			nextPage();
		}
	}
	

	public void widgetDefaultSelected(SelectionEvent e)
	{
		
	}

	
	public void addPages(int p)
	{
		for(int i = 0; i < p; i++)
		{		
			pages.addElement(""); //$NON-NLS-1$
			pageCount++;
		}
	}
	
	public void ensurePage()
	{
		if(pageCount == 0)
		{
			addPages(1);
	    }
	}
	
	/**
	 * Grows the list so that index i exists; for example, pageCount 2 and i 4 add 3 pages. The
	 * Text widget changes only if i is the page on screen, and the label shows the zero-based
	 * currentIndex.
	 */
	public void setPageText(String text, int i)
	{	
		if(i >= pageCount)
		{
			addPages(i - pageCount + 1);
		}
		
		pages.setElementAt(text, i);
		
		if(i == currentIndex)
		{	
			pageText.setText(text);
		}
		
		pageLabel.setText(Messages.getString("mmtextbook.5")  + currentIndex);
	}
	
	/**
	 * Returns the live vector, not a copy. At least one page must exist, because setElementAt on
	 * an empty Vector throws.
	 */
	public Vector collectPages()
	{
		pages.setElementAt(pageText.getText(), currentIndex);
		return pages;
	}
	
	/**
	 * Puts the label on top, the text in the middle and the two half-width buttons in the bottom
	 * 25 pixels, then ensures a first page exists so that later saves have a slot.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		clientArea = this.getBounds();
		prevButton.setBounds(0, height-25, width / 2, 25);
		nextButton.setBounds(width / 2, height-25, width / 2, 25);
		pageText.setBounds(2, 25, clientArea.width-4, clientArea.height-50);
		pageLabel.setBounds(2, 2, clientArea.width-4, 20);
		layoutReady = 1;
		ensurePage();
	}
	
	public void nextPage()
	{
		pages.setElementAt(pageText.getText(), currentIndex);
		
		currentIndex++;
		
		// Moving past the last page appends an empty one, so >> never stops.
		if(currentIndex >= pageCount)
		{
			addPages(1);
		}
		
		pageText.setText((String)pages.elementAt(currentIndex));
		pageLabel.setText(Messages.getString("mmtextbook.5")  + currentIndex);
	}
	
	public void previousPage()
	{
		if(currentIndex > 0)
		{
			pages.setElementAt(pageText.getText(), currentIndex);
		    currentIndex--;		
			pageText.setText((String)pages.elementAt(currentIndex));
			pageLabel.setText(Messages.getString("mmtextbook.5")  + currentIndex);
		}
	}

	/**
	 * The null checks let this run while the child fields are still unset.
	 */
	public void setBackground(Color color)
	{
		super.setBackground(color);
		if(prevButton != null) prevButton.setBackground(color);
		if(nextButton!= null) nextButton.setBackground(color);
		if(pageLabel != null) pageLabel.setBackground(color);
		if(pageText != null) pageText.setBackground(color);
	}
	
	public void setToolTipText(String tip)
	{
		super.setToolTipText(tip);
		pageText.setToolTipText(tip);
		prevButton.setToolTipText(tip);
		nextButton.setToolTipText(tip);
		pageLabel.setToolTipText(tip);
	}

}
