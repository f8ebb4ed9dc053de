/*
 * Wraps an SWT Button and paints its own content through a paint listener: an image centred above
 * optional text, or the text alone. setImage also builds a lightened gray copy of the image in
 * default mode. The class owns that copy and disposes it when the image is replaced or the button
 * is disposed. Mouse presses and releases force an immediate repaint, and most other calls are
 * passed straight to the inner button.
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

public class ImageButton implements PaintListener, MouseListener {

	Button button = null;
	String text = null;
	Image image = null;
	Image grayImage = null;
	Image originalImage = null;
	/**
	 * These static fields read AppUtils.maker when the class loads, so AppUtils.maker must be set before the
	 * first ImageButton is created.
	 */
	private static Color normalTextColor = AppUtils.maker.display.getSystemColor(SWT.COLOR_BLACK);
	private static Color disabledTextColor = AppUtils.maker.display.getSystemColor(SWT.COLOR_GRAY);
	private Color textColor = null;
	int textGap = 4;
    /**
     * In launch mode the painting area shrinks by 7 pixels in width and 8 in height.
     */
    private static Point contentOffset = new Point(-7, -8);


	public ImageButton(Composite parent, int style) {
		button = new Button(parent, style);
		button.addPaintListener(this);
		button.addMouseListener(this);
		textColor = normalTextColor;
		button.setFont(AppUtils.maker.font);
		// The gray copy made in setImage is this button's own.
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Only the copy is freed. When grayImage is the caller's own image, or both are
				// still null, nothing is disposed.
				if (grayImage != originalImage) grayImage.dispose();
			}
		});
	}

	public void setText(String s) {
		text = s;
		textColor = normalTextColor;
	}


	public void paintControl(PaintEvent e) {

		GC gc = e.gc;
		gc.setFont(AppUtils.maker.font);
		
		int bw = button.getBounds().width;
		int bh = button.getBounds().height;
		if (AppUtils.currentMode == AppUtils.modeLaunch) {
			bw += contentOffset.x;
			bh += contentOffset.y;
		}
		
		if (image != null) {
			int iw = image.getImageData().width;
			int ih = image.getImageData().height;
		
			// th is the height of the whole block: image, gap and text together. With bh 60, ih 32
			// and text height 14, th is 50, so the image top is 3 and the text top is 3 + 32 + 4 =
			// 39.
			int th = ih;
			if (text != null) th += textGap + gc.stringExtent(text).y;
			
			gc.drawImage(image, (bw - iw) / 2 - 2, (bh - th) / 2 - 2);
			gc.setForeground(textColor);
			
			if (text != null) gc.drawText(text, (bw - gc.stringExtent(text).x) / 2 - 2, (bh - th) / 2 + ih + textGap - 2, true);
			
		} else if (text != null) {
			gc.drawText(text, (bw - gc.stringExtent(text).x) / 2 - 2, (bh - gc.stringExtent(text).y) / 2 - 2, true);
			
		}
	}
	
	
	public void setImage(Image image) {

		// Frees the copy from the previous call before it is replaced; on the first call both
		// fields are null, so nothing is disposed.
		if (grayImage != originalImage) grayImage.dispose();
		this.image = image;
		this.originalImage = image; // to hold the unmodified version of image
		
		if (AppUtils.currentMode == AppUtils.modeDefault) {
		
			// create grayscale image
			ImageData imdat = image.getImageData();
			
			// Reads pal.colors, so the image is expected to have an indexed palette.
			PaletteData pal = imdat.palette;
			RGB[] grays = new RGB[pal.colors.length];

			for (int i = 0; i < grays.length; i++) {
				if (imdat.transparentPixel != i) {
					// Averages the channels and lifts the result by 100, capped at 255; for
					// example, (30,60,90) becomes gray 160. The transparent index keeps its color
					// so transparency survives.
					int v = (pal.colors[i].red + pal.colors[i].green + pal.colors[i].blue) / 3;
					v += 100;
					if (v > 255) v = 255;
					grays[i] = new RGB(v,v,v);
				} else {
					grays[i] = pal.colors[i];
				}
			}
			imdat.palette = new PaletteData(grays);
			grayImage = new Image(AppUtils.maker.display, imdat);
		} else grayImage = originalImage;
	}
	
		
	
	public void addSelectionListener(SelectionAdapter selectionAdapter) {
		button.addSelectionListener(selectionAdapter);
	}

	public Color getBackground() {
		return button.getBackground();
	}


	public void mouseDoubleClick(MouseEvent arg0) {
		button.redraw();
	}

	public void mouseDown(MouseEvent arg0) {
		// update paints at once, so the button's pressed look appears without waiting for the
		// event loop.
		button.redraw();
		button.update();
	}

	public void mouseUp(MouseEvent arg0) {
		button.redraw();
		button.update();
	}

	public void setLayoutData(Object data) {
		button.setLayoutData(data);
	}
	
	
	
	
	public Button getButton() {
		return button;
	}

	
}
