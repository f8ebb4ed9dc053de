/*
 * Draws a push button by hand: a paint listener fills the bounds with the stored background
 * colour, draws a two-pixel bevel, then centres an optional image followed by optional text. Mouse
 * down and mouse up set or clear the pressed flag and call redraw, so the next paint swaps the
 * bevel colours to look sunken and then raised again. The background colour lives in a field that
 * is set at construction and by setBackground, and only paintContent reads it.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class BevelButton extends Composite implements MouseListener
{
	Image image = null;
	String text = null;
	Font font = null;
	Color backgroundColor = null;
	
	boolean pressed = false;
	
	public BevelButton(Composite parent, int style, String text, Image image, Font font)
	{
		super(parent, style);
		
		addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent event)
			{
				paintContent(event.gc);
			}
		});
		
		addMouseListener(this);
		
		this.image = image;
		this.text = text;
		this.font = font;
		// Captures the inherited background once; after this, a new colour reaches painting only
		// through the overridden setBackground below.
		this.backgroundColor = getBackground();
	}
	
	public void paintContent(GC gc)
	{
		if (gc != null) 
		{
		      int offset = 0;
		      
		      // In launch mode the image and text move 3 pixels down, and the text also moves 3
		      // pixels right.
		      if (AppUtils.currentMode == AppUtils.modeLaunch) {
		        offset = 3;
		      }
		      
		      // Only the width and height of the bounds are used, and drawing starts at the
		      // control's own origin.
		      final Rectangle rect = getBounds();
					
			  gc.setBackground(backgroundColor);
			  gc.fillRectangle(0, 0, rect.width , rect.height);
			  drawBevel(gc, new Rectangle(0, 0, rect.width , rect.height), pressed);

			  
			  gc.setFont(font);
			  gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
	
			  // Content width is 4 of padding plus the image and text widths. For example, a
			  // 100-wide button with a 16-wide image and 40-wide text gives w = 60 and xpos = 20,
			  // so the image lands at x 20 and the text at 36 (39 in launch mode).
			  int w = 4;
			  
			  if(image != null)
			     w += image.getBounds().width; 
			  
			  if(text != null)
			  {
				  Point te=gc.stringExtent(text);
				  w += te.x;
			  }
			  int xpos = (rect.width - w) / 2;
			  
			  if(image != null)
			  {
			     gc.drawImage(image, xpos , 2 + offset);
			  }
			  if(text != null)
			  {	
				  gc.drawText(text, xpos + offset + (image != null ? image.getBounds().width : 0), 2 + offset);
			  }
		 }
	}	
	
	/**
	 * Draws two nested one-pixel frames inside r: the top and left edges first, then the bottom
	 * and right edges at width-1 and height-1 for the outer frame and minus 2 for the inner one.
	 * When smashed, each colour pair is swapped, which turns a raised edge into a sunken one.
	 */
	public void drawBevel(GC g, Rectangle r, boolean smashed)
    {
        if (smashed) 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        } else 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
        }         
        g.drawLine(r.x, r.height + r.y, r.x, r.y);
        g.drawLine(r.x, r.y, r.width + r.x - 1, r.y);
        
        if (smashed) 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        } else 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        }
        g.drawLine(r.x + 1, r.height + r.y - 1, r.x + 1, r.y + 1);
        g.drawLine(r.x + 1, r.y + 1, r.width + r.x - 1, r.y + 1);
        
        if (smashed) 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
        } else 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        }
        g.drawLine(r.width - 1 + r.x, r.height - 1 + r.y, r.width - 1 + r.x, r.y);
        g.drawLine(r.x + 2, r.height - 1 + r.y, r.width - 1 + r.x, r.height - 1 + r.y);
        
        if (smashed) 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        } else 
        {
        	g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        }
        g.drawLine(r.width - 2 + r.x, r.height - 2 + r.y, r.width - 2 + r.x, r.y + 1);
        g.drawLine(r.x + 2, r.height - 2 + r.y, r.width - 2 + r.x, r.height - 2 + r.y);
    }
	/**
	 * Stores the colour for paintContent without passing it to the superclass.
	 */
	public void setBackground(Color color)
	{
		this.backgroundColor = color;
	}
	public void mouseDoubleClick(MouseEvent arg0) {
		
	}
	public void mouseDown(MouseEvent arg0) 
	{
		pressed = true;
		redraw();
	}
	public void mouseUp(MouseEvent arg0) 
	{
		pressed = false;
		redraw();
	}

}
