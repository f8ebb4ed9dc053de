/*
 * Wraps an SWT Button and paints its image and label itself through a paint listener, centering
 * the image with the text to its right. setImage keeps the given image and, in default mode,
 * builds a lightened grayscale copy; setActive swaps between the two images, switches the text
 * color between black and gray, and enables or disables the button. Mouse presses and releases
 * force a repaint so the custom drawing follows the button's state.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ImageTextButton implements PaintListener, MouseListener {
	Button button = null;
	String text = null;
	Image image = null;
	/**
	 * Gray copy for the inactive state; outside default mode it is the same object as
	 * originalImage, and only a separate copy is disposed here.
	 */
	Image grayImage = null;
	Image originalImage = null;
	/**
	 * Static, so AppUtils.maker.display must exist before this class is first used.
	 */
	private static Color activeColor = AppUtils.maker.display.getSystemColor(SWT.COLOR_BLACK);
	private static Color inactiveColor = AppUtils.maker.display.getSystemColor(SWT.COLOR_GRAY);
	private Color currentColor = null;
	int gap = 4;

	// offset applied to the drawing area in launch mode
	private static Point contentOffset = new Point(-7,-8);
	
	public ImageTextButton(Composite parent,int type) {
		button = new Button(parent, type);
		button.addPaintListener(this);
		button.addMouseListener(this);
		currentColor = activeColor;
		// The gray copy made in setImage is this button's own.
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// If setImage was never called both fields are null and equal, so nothing is
				// disposed.
				if (grayImage != originalImage) grayImage.dispose();
			}
		});
	}	
	public void setText(String text) {
		this.text = text;
		// Resets to the active color whatever setActive last chose; no repaint is requested.
		currentColor = activeColor;
	}
	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		int w = button.getBounds().width;
		int h = button.getBounds().height;

		if (AppUtils.currentMode== AppUtils.modeLaunch) {
			// Launch mode shrinks the drawing area by 7 pixels in width and 8 in height.
			w=w+contentOffset.x;
			h=h+contentOffset.y;
		}
		
		
		if (image!=null) {
			int imgw = image.getImageData().width;
			int imgh = image.getImageData().height;
			int wt = imgw;
			// Centering uses image, gap and text together: a 100-pixel button, a 16-pixel image
			// and 40-pixel text give wt = 60, the image at x = (100 - 60) / 2 - 2 = 18 and the
			// text at 20 + 16 + 4 - 2 = 38.
			if (text!=null) wt+=gap+gc.stringExtent(text).x;
			gc.drawImage(image,(w-wt)/2-2,(h-imgh)/2-2);
			gc.setForeground(currentColor);
			if (text!=null) gc.drawText(text,(w-wt)/2+imgw+gap-2,(h-gc.stringExtent(text).y)/2-2,true);
		}
		else {
			if (text!=null) gc.drawText(text,(w-gc.stringExtent(text).x)/2-2,(h-gc.stringExtent(text).y)/2-2,true);
		}
	}
	
	public void setImage(Image image) {
		// Frees a previous gray copy before replacing it; on the first call both fields are null,
		// so nothing is freed.
		if (grayImage != originalImage) grayImage.dispose();
		this.image = image;
		this.originalImage = image;
		if (AppUtils.currentMode==AppUtils.modeDefault) {
			// lightened grayscale copy used while the button is inactive
			ImageData iD = image.getImageData();
			PaletteData pD = iD.palette;
			// Only palette entries are rewritten, so pixel indices stay the same and just their
			// colors change.
			RGB[] rgbArray = new RGB[pD.colors.length]; 
			for (int i=0;i<rgbArray.length;i++) {
				if (iD.transparentPixel!=i) {
					// Average of the channels plus 100, capped at 255: (60, 90, 120) gives 90 +
					// 100 = 190, while (200, 200, 200) gives 300, clamped to 255; the transparent
					// index keeps its color.
					int grayvalue = (pD.colors[i].red + pD.colors[i].green + pD.colors[i].blue)/3;
					grayvalue += 100;
					if (grayvalue >255) {grayvalue = 255;}
					rgbArray[i] = new RGB(grayvalue,grayvalue,grayvalue);
				} else {
					rgbArray[i] = pD.colors[i];
				}
			}
			iD.palette = new PaletteData(rgbArray);
			this.grayImage = new Image(AppUtils.maker.display,iD);
		} else {
			this.grayImage = originalImage;
		}
	}
	
	public void addSelectionListener(SelectionAdapter e) {
		button.addSelectionListener(e);
	}
	public void mouseDoubleClick(MouseEvent e) {
		button.redraw();
	}
	public void mouseDown(MouseEvent e) {
		// redraw plus update repaints at once, so the custom drawing is redone right after the
		// press.
		button.redraw();
		button.update();
	}
	public void mouseUp(MouseEvent e) {
		button.redraw();
		button.update();
	}
	public void setLayoutData(Object o) {
		button.setLayoutData(o);		
	}
	public void setActive(boolean active) {
		if (active) {
			// Before setImage is called both images are null, so only the text is drawn.
			this.image = originalImage;
			currentColor = activeColor;
		} else {
			this.image = grayImage;
			currentColor = inactiveColor;
		}
		this.button.setEnabled(active);
		button.redraw();
	}
}
