import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Collapsed, it paints a color button. Any click expands it to six times the collapsed height,
 * showing RGB sliders, R/G/B text fields, a 7x2 swatch grid and an OK strip. Child widgets sit at
 * fixed pixel offsets placed at construction.
 */
public class ColorPicker extends Composite {
	//Configuration data
	public Color backgroundColor;
	public Color foregroundColor;
	public Color currentColor;
	public Color customColor;
	public Font font;
	public Font altFont;
	/**
	 * Both are packed 0xRRGGBB ints, e.g. 0xFF7F00 is red 255, green 127, blue 0. selectedRgb is
	 * what getSelectedRgb reports; currentRgb follows the mixer.
	 */
	public int selectedRgb;
	public int currentRgb;
	/**
	 * These four hold the collapsed bounds. setBounds updates them only while collapsed, so
	 * expanding never overwrites them.
	 */
	public int savedX;
	public int savedY;
	public int width;
	public int height;
	public boolean expanded = false;

	//Color mixing canvas data
	public Image redImage;
	public Image greenImage;
	public Image blueImage;

	//Labels/ratios for color mixing
	public Text redText;
	public Text greenText;
	public Text blueText;
	public Label redLabel;
	public Label greenLabel;
	public Label blueLabel;
	public Label redSliderLabel;
	public Label greenSliderLabel;
	public Label blueSliderLabel;

	//Slider positions (0-100) for color mixing
	public int redPercent;
	public int greenPercent;
	public int bluePercent;

	//Active color data
	public int selectedIndex;
	public boolean dragging = false;
	public Color[] palette;

	//Event, layout and initialization state
	public boolean ignoreEvents = false;
	/**
	 * The expanded control's bottom edge may not pass this y. setExpanded shifts the control up by
	 * the overflow.
	 */
	public int expandOffset = 300;
	/**
	 * Colors, palette and gradient images are built on the first paint. Code that reads palette
	 * relies on a paint having run.
	 */
	public boolean initialized = false;

	//Draws a beveled border around a region.
	public void drawBevel(GC gc, Rectangle rectangle, boolean raised){
		if (raised)
			//Paint the outer top/left side with the light shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		else
			//Paint the outer top/left side with the highlight shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

		//External left vertical
		gc.drawLine(rectangle.x, rectangle.height + rectangle.y, rectangle.x, rectangle.y);
		//External top horizontal
		gc.drawLine(rectangle.x, rectangle.y, rectangle.width + rectangle.x - 1, rectangle.y);

		if (raised)
			//Paint the inner top/left side with the highlight shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		else
			//Paint the inner top/left side with the light shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		//Internal left vertical
		gc.drawLine(1 + rectangle.x, rectangle.height + rectangle.y - 1, 1 + rectangle.x, 1 + rectangle.y);
		//Internal top horizontal
		gc.drawLine(1 + rectangle.x, 1 + rectangle.y, rectangle.width + rectangle.x - 1, 1 + rectangle.y);

		if (raised)
			//Paint the outer bottom/right side with the normal shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		else
			//Paint the outer bottom/right side with the dark shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));

		//External right vertical
		gc.drawLine(rectangle.width - 1 + rectangle.x, rectangle.height - 1 + rectangle.y, rectangle.width - 1 + rectangle.x, rectangle.y);
		//External bottom horizontal
		gc.drawLine(2 + rectangle.x, rectangle.height - 1 + rectangle.y, rectangle.width - 1 + rectangle.x, rectangle.height - 1 + rectangle.y);

		if (raised)
			//Paint the inner bottom/right side with the dark shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		else
			//Paint the inner bottom/right side with the normal shadow.
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));

		//Internal right vertical
		gc.drawLine(rectangle.width - 2 + rectangle.x, rectangle.height - 2 + rectangle.y, rectangle.width - 2 + rectangle.x, rectangle.y + 1);
		//Internal bottom horizontal
		gc.drawLine(2 + rectangle.x, rectangle.height - 2 + rectangle.y, rectangle.width - 2 + rectangle.x, rectangle.height - 2 + rectangle.y);

	}

	//Draws the color swatches for an expanded color picker.
	public void drawSwatches(GC gc){
		//Set the custom color as the last color swatch.
		palette[13] = customColor;

		//For all swatches...
		for (int x=0; x<7; x++){
			// Index is x+y*7, so the top row holds 0-6 and the bottom row 7-13. Each swatch is a
			// 10 px square from (40, height), e.g. index 9 is column 2, row 1, x=60.
			for (int y=0; y<2; y++){
				//Create a solid color fill.
				gc.setBackground(palette[x+y*7]);
				gc.fillRectangle(10*x+40,10*y+height,10,10);
				//Draw a border around it.
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(10*x+40,10*y+height,10,10);
			}
		}

		//Draw a select border on the selected swatch.
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Recovers column and row from selectedIndex using the same 7-wide layout.
		int row = selectedIndex/7;
		gc.drawRectangle(10*(selectedIndex-row*7)+40,10*row+height,10,10);
	}

	//Paints this component in collapsed (minimal) mode.
	public void paintBackground(GC gc){
		Rectangle bounds = getBounds();
		//Fill background.
		gc.setBackground(backgroundColor);
		gc.fillRectangle(0,0,bounds.width,bounds.height);
		//Paint bevel around it.
		drawBevel(gc,new Rectangle(0,0,bounds.width,bounds.height),false);
		//Create a fill containing selected color.
		gc.setBackground(currentColor);
		// Uses the collapsed width and height rather than the bounds, so the swatch stays inside
		// the header row when expanded.
		gc.fillRectangle(4,3,width-8,height-8);
		//Draw a border around it.
		gc.setForeground(foregroundColor);
		gc.drawRectangle(4,3,width-8,height-8);
	}

	//Paints this component in expanded (full) mode.
	public void paintExpanded(GC gc){
		//Start by painting the collapsed button.
		paintBackground(gc);
		//Retrieve the bounds.
		Rectangle bounds = getBounds();
		gc.setFont(font);
		gc.setForeground(foregroundColor);
		//Draw the red, green and blue gradients.
		gc.drawImage(redImage,10,height);
		gc.drawImage(greenImage,20,height);
		gc.drawImage(blueImage,30,height);
		//Draw the slider frames and their position markers.
		gc.drawRectangle(9,height-1,5,101);
		gc.drawRectangle(19,height-1,5,101);
		gc.drawRectangle(29,height-1,5,101);
		// A marker's row is 99-percent below the header. 100 lands on height-1 and 0 on height+99.
		gc.drawLine(8,99-redPercent+height,15,99-redPercent+height);
		gc.drawLine(18,99-greenPercent+height,25,99-greenPercent+height);
		gc.drawLine(28,99-bluePercent+height,35,99-bluePercent+height);
		gc.drawLine(8,99-redPercent+height-2,8,99-redPercent+height+2);
		gc.drawLine(18,99-greenPercent+height-2,18,99-greenPercent+height+2);
		gc.drawLine(28,99-bluePercent+height-2,28,99-bluePercent+height+2);
		gc.drawLine(15,99-redPercent+height-2,15,99-redPercent+height+2);
		gc.drawLine(25,99-greenPercent+height-2,25,99-greenPercent+height+2);
		gc.drawLine(35,99-bluePercent+height-2,35,99-bluePercent+height+2);
		//Define the region of the "OK" button.
		Rectangle paletteRect=new Rectangle(40,100+6+height,width-80,13);
		drawSwatches(gc);
		drawBevel(gc,paletteRect,false);
		//Draw the "OK" label.
		gc.setForeground(foregroundColor);
		gc.drawString("OK", width/2-9, 100+8+9+height-12, true);
	}

	//Paint this component in its current mode.
	public void paint(GC gc){
		// Lazy setup happens once, before the first draw needs the palette and images.
		if (!initialized){
			initColors();
			initialized = true;
		}
		if (expanded)
			paintExpanded(gc);
		else
			paintBackground(gc);
	}

	//Calculates the color mixing canvas image/gradients.
	public void updateGradientImages(int boxRgb){
		//Create a dummty Image.
		Image image = new Image(getDisplay(),4,100);
		//Get the ImageData for the image just created.
		ImageData data = image.getImageData();
		image.dispose();
		int[] redPixels;
		int[] greenPixels;
		int[] bluePixels;
		redPixels = new int[400];
		greenPixels = new int[400];
		bluePixels = new int[400];
		RGB rgbColor = new RGB(0,0,0);
		//For all of the horizontal lines...
		for (int ii = 0; ii < 100 ; ii ++){
			//Calculate the next array position.
			int nextPos = (99-ii)*4;
			//Set the color balance for this line.
			//Red layer contains variable red, constant green and constant blue.
			rgbColor.red = 255*ii/100;
			// The other two components come from boxRgb, so each strip previews moving only its
			// own slider.
			rgbColor.green = (boxRgb&0xff00)>>8;
			rgbColor.blue = boxRgb&0xff;
			//Fill the four pixels of this line.
			redPixels[nextPos] = data.palette.getPixel(rgbColor);
			redPixels[nextPos+1] = redPixels[nextPos];
			redPixels[nextPos+2] = redPixels[nextPos];
			redPixels[nextPos+3] = redPixels[nextPos];
			//Green layer contains constant red, variable green and constant blue.
			rgbColor.red = (boxRgb&0xff0000)>>16;
			rgbColor.green = 255*ii/100;
			rgbColor.blue = boxRgb&0xff;
			greenPixels[nextPos] = data.palette.getPixel(rgbColor);
			greenPixels[nextPos+1] = greenPixels[nextPos];
			greenPixels[nextPos+2] = greenPixels[nextPos];
			greenPixels[nextPos+3] = greenPixels[nextPos];
			//Blue layer contains constant red, constant green, and variable blue.
			rgbColor.red = (boxRgb&0xff0000)>>16;
			rgbColor.green = (boxRgb&0xff00)>>8;
			rgbColor.blue = 255*ii/100;
			bluePixels[nextPos] = data.palette.getPixel(rgbColor);
			bluePixels[nextPos+1] = bluePixels[nextPos];
			bluePixels[nextPos+2] = bluePixels[nextPos];
			bluePixels[nextPos+3] = bluePixels[nextPos];
		}
		//Free up unused resources.
		if (redImage!=null) redImage.dispose();
		if (greenImage!=null) greenImage.dispose();
		if (blueImage!=null) blueImage.dispose();
		//Sets the colors (in individual arrays) in the dummy ImageData.
		ImageData redData   = (ImageData)data.clone();
		ImageData greenData = (ImageData)data.clone();
		ImageData blueData  = (ImageData)data.clone();

		redData.setPixels(0,0,400,redPixels,0);
		greenData.setPixels(0,0,400,greenPixels,0);
		blueData.setPixels(0,0,400,bluePixels,0);

		//Fills an Image with the ImageData.
		redImage   = new Image(getDisplay(),redData);
		greenImage = new Image(getDisplay(),greenData);
		blueImage  = new Image(getDisplay(),blueData);
	}

	/**
	 * Entries 8 and 9 are Colors allocated here. The rest are display system colors.
	 */
	public void initColors(){
		//Save the system background/foreground colors.
		backgroundColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		foregroundColor = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		//Populate the red, green, and blue gradient image with color.
		updateGradientImages(selectedRgb);
		//Define the first 13 color swatches as common colors.
		palette = new Color[14];
		palette[0]  = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		palette[1]  = getDisplay().getSystemColor(SWT.COLOR_BLUE);
		palette[2]  = getDisplay().getSystemColor(SWT.COLOR_CYAN);
		palette[3]  = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
		palette[4]  = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		palette[5]  = getDisplay().getSystemColor(SWT.COLOR_GREEN);
		palette[6]  = getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
		palette[7]  = getDisplay().getSystemColor(SWT.COLOR_MAGENTA);
		palette[8]  = new Color(getDisplay(),255,127,0);
		palette[9]  = new Color(getDisplay(),255,159,159);
		palette[10] = getDisplay().getSystemColor(SWT.COLOR_RED);
		palette[11] = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		palette[12] = getDisplay().getSystemColor(SWT.COLOR_YELLOW);
		//Set the last swatch to custom color.
		palette[13] = customColor;
	}
	//Constructs the control.
	public ColorPicker(Composite parent, int style, int color, Font buttonFont, Font entryFont){
		//Initialize with parent and style.
		super(parent,style);
		//Clear the bounds (none).
		super.setBounds(0,0,0,0);
		//This widget is responsible for its own layout.
		setLayout(null);
		//Set the default height.
		height = 30;
		//Set the current color to black (#000000).
		currentRgb=0;
		//Set the selected highlighted border around the current color.
		selectedIndex = 0;
		font = buttonFont;
		altFont = entryFont;

		redText = new Text(this, SWT.BORDER);
		redText.setBounds(55, height + 30, 30, 20);
		redText.setText("0");
		redText.setFont(font);

		greenText = new Text(this, SWT.BORDER);
		greenText.setBounds(55, height + 50, 30, 20);
		greenText.setText("0");
		greenText.setFont(font);

		blueText = new Text(this, SWT.BORDER);
		blueText.setBounds(55, height + 70, 30, 20);
		blueText.setText("0");
		blueText.setFont(font);

		redLabel = new Label(this, SWT.NONE);
		redLabel.setText("R:");
		redLabel.setBounds(40, height + 30, 20, 20);
		redLabel.setFont(buttonFont);

		greenLabel = new Label(this, SWT.NONE);
		greenLabel.setText("G:");
		greenLabel.setBounds(40, height + 50, 20, 20);
		greenLabel.setFont(buttonFont);

		blueLabel = new Label(this, SWT.NONE);
		blueLabel.setText("B:");
		blueLabel.setBounds(40, height + 70, 20, 20);
		blueLabel.setFont(font);

		redPercent = 0;
		greenPercent = 0;
		bluePercent = 0;

		//Labels under the sliders.
		redSliderLabel = new Label(this, SWT.NONE);
		redSliderLabel.setText("R");
		redSliderLabel.setBounds(9, height + 97, 10, 20);
		redSliderLabel.setFont(buttonFont);

		greenSliderLabel = new Label(this, SWT.NONE);
		greenSliderLabel.setText("G");
		greenSliderLabel.setBounds(19, height + 97, 10, 20);
		greenSliderLabel.setFont(buttonFont);

		blueSliderLabel = new Label(this, SWT.NONE);
		blueSliderLabel.setText("B");
		blueSliderLabel.setBounds(29, height + 97, 10, 20);
		blueSliderLabel.setFont(buttonFont);

		addMouseListener(
				//Event for when the mouse is clicked.
				new MouseListener(){
					public void mouseDoubleClick(MouseEvent evt){}
					public void mouseDown(MouseEvent evt){
						onMouseDown(evt.x,evt.y);
					}
					public void mouseUp(MouseEvent evt){
						onMouseUp(evt.x,evt.y);
					}
				}
		);
		addMouseMoveListener(
				//Add mouse motion calibration.
				new MouseMoveListener(){
					public void mouseMove(MouseEvent evt){
						onMouseMove(evt.x,evt.y);
					}
				}
		);

		// Reacts on key release so the Text already contains the typed character when parsed.
		KeyAdapter ka = new KeyAdapter(){
			public void keyPressed(KeyEvent evt){}
			public void keyReleased(KeyEvent evt){
				onTextKeyReleased(evt);
			}
		};
		redText.addKeyListener(ka);
		greenText.addKeyListener(ka);
		blueText.addKeyListener(ka);

		addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent evt){
				paint(evt.gc);
			}
		});

		//Free the gradient images and the colors allocated here.
		addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent evt){
				redImage.dispose();
				greenImage.dispose();
				blueImage.dispose();
				customColor.dispose();
				if (palette!=null){
					palette[8].dispose();
					palette[9].dispose();
				}
			}
		});

		//Show the given color until a setter changes it.
		setSelectedRgb(color);
	}

	/**
	 * Writes each 0-255 component in decimal, e.g. 0x1A2B3C gives "26", "43", "60".
	 */
	public void updateTextFields(int rgb){
		String r="";
		r += (rgb &0xff0000)>>16;
		String g="";
		g += (rgb &0x00ff00)>>8;
		String b="";
		b += (rgb &0x0000ff);
		redText.setText(r);
		greenText.setText(g);
		blueText.setText(b);
	}

	//Set the size and position of this component.
	public void setBounds(int x, int y, int newWidth, int newHeight){
		//Call super's version with same parameters.
		super.setBounds (x, y, newWidth, newHeight);
		//If the control is collapsed, adjust the saved coordinates.
		if (!expanded){
			savedX = x;
			savedY = y;
			width = newWidth;
			height = newHeight;
		}
	}

	//Handle mouse down events.
	public boolean onMouseDown(int x, int y){
		//If event processing is enabled...
		if (!ignoreEvents){
			//If collapsed, expand; if expanded and the header is clicked, collapse the control.
			if (!expanded) setExpanded(true);
			else if (x > 0 && x < width && y > 0 && y < height) setExpanded(false);
			//If the mouse clicked inside the "OK" button, collapse the control.
			if (x>40 && x<width-40 && y>100+2+height+5 && y<100+4+10+height+5) setExpanded(false);
			//Check for clicks on color swatches.
			if (x>40 && x<110 && y>height && y<height+20){
				//Search for a swatch underneath the mouse pointer.
				for (int ii=0; ii<7; ii++){
					for (int jj=0; jj<2; jj++){
						Rectangle swatchBounds = new Rectangle(40+ii*10,height+jj*10,10,10);
						// The hit swatch index is column+row*7, e.g. a click at (65, height+15)
						// selects 9.
						if (swatchBounds.contains(x,y)) selectedIndex = ii+jj*7;
						currentColor = palette[selectedIndex];
						selectedRgb = toRgbInt(palette[selectedIndex].getRGB());
						updateTextFields(selectedRgb);
						updateGradientImages(selectedRgb);
						// Converts 0-255 components to slider positions: 255 gives 100 and 128
						// gives 50.
						redPercent   = ((selectedRgb&0xff0000)>>16)*100/255;
						greenPercent = ((selectedRgb&0x00ff00)>>8)*100/255;
						bluePercent  = (selectedRgb&0x0000ff)*100/255;
					}
				}
			}
		redraw();
		}
		//Enable drag operations.
		dragging = true;
		return(false);
	}

	//Handle mouse up events.
	public boolean onMouseUp(int x, int y){
		dragging = false;
		return(true);
	}

	//Handle mouse motion events.
	public boolean onMouseMove(int x, int y){
		//If the state of the mouse is "dragging"...
		if (dragging){
			//If the mouse is inside the 'R' area...
			if (x>8 && x<15 && y>=height && y<height+100){
				//Adjust the red percentage.
				setRgbComponents(99-y+height,greenPercent,bluePercent);
			}
			//If the mouse is inside the 'G' area...
			if (x>18 && x<25 && y>=height && y<height+100){
				//Adjust the green color component.
				setRgbComponents(redPercent,99-y+height,bluePercent);
			}
			//If the mouse is inside the 'B' area...
			if (x>28 && x<35 && y>=height && y<height+100){
				//Adjust the blue color component.
				setRgbComponents(redPercent,greenPercent,99-y+height);
			}
			redraw();
		}
		return(true);
	}

	//Handle text field for color mixing.
	public void onTextKeyReleased(KeyEvent evt){
		if (evt.getSource() instanceof Text){
			Text src = (Text) evt.getSource();
			//If the red percentage was modified...
			if (src==redText)
				//Set the red percentage based on field.
				redPercent   = parseNumber(src.getText(),10)*100/255;
			//If the green percentage was modified...
			if (src==greenText)
				//Set the green percentage based on field.
				greenPercent = parseNumber(src.getText(),10)*100/255;
			//If the blue percentage was modified...
			if (src==blueText)
				//Set the blue percentage based on field.
				bluePercent  = parseNumber(src.getText(),10)*100/255;
			//Validate the red percentage.
			if (redPercent<0||redPercent>100) redPercent=0;
			//Validate the green percentage.
			if (greenPercent<0||greenPercent>100) greenPercent=0;
			//Validate the blue percentage
			if (bluePercent<0||bluePercent>100) bluePercent=0;
			//Calculate the current color.
			currentRgb = ((redPercent*255/100) << 16) + ((greenPercent*255/100) << 8) + (bluePercent*255/100);
			//Free up unused resources.
			if (customColor!=null){
				customColor.dispose();
			}
			customColor = new Color(getDisplay(),redPercent*255/100,greenPercent*255/100,bluePercent*255/100);
			//Update the image(s) resulting from change.
			updateGradientImages(currentRgb);
			// The mixer changes the reported color only when the custom swatch is selected.
			if (selectedIndex==13){
				currentColor = customColor;
				selectedRgb = currentRgb;
			}
			redraw();
		}
	}

	//Parses a number radix.
	public int parseNumber(String s, int radix){
		try{
		return(Integer.parseInt(s,radix));
		}catch (NumberFormatException nfe){
			return(0);
		}
	}

	//Retrieves the current color.
	public int getSelectedRgb(){
		return(selectedRgb);
	}

	//Sets the current color.
	public void setSelectedRgb(int rgb){
		// currentColor may be a palette swatch, a shared system color; only the custom one is ours.
		if (customColor!=null) customColor.dispose();
		currentColor = createColor(rgb);
		selectedRgb = rgb;
		customColor = currentColor;
		currentRgb = selectedRgb;
		selectedIndex = 13;
		updateTextFields(selectedRgb);
		updateGradientImages(currentRgb);
		redPercent   = ((currentRgb&0xff0000)>>16)*100/255;
		greenPercent = ((currentRgb&0x00ff00)>>8)*100/255;
		bluePercent  = (currentRgb&0x0000ff)*100/255;
		redraw();
	}

	/**
	 * Setting index 13 first makes the branch below always apply, so dragging commits the mix.
	 */
	private void setRgbComponents(int r, int g, int b){
		selectedIndex = 13;
		redPercent = r;
		greenPercent = g;
		bluePercent = b;
		currentRgb = ((redPercent*255/100) << 16) + ((greenPercent*255/100) << 8) + (bluePercent*255/100);
		//Free up unused resources.
		if (customColor!=null) customColor.dispose();
		customColor = new Color(getDisplay(),redPercent*255/100,greenPercent*255/100,bluePercent*255/100);
		//Update the image(s) resulting from change.
		updateGradientImages(currentRgb);
		updateTextFields(currentRgb);
		if (selectedIndex==13){
			currentColor = customColor;
			selectedRgb = currentRgb;
		}
	}

	//Expands or collapses the control.
	public void setExpanded(boolean onOffFlag){
		if (onOffFlag){
			expanded = true;
			int offset = Math.max(savedY+height*6-expandOffset,0);
			super.setBounds(savedX, savedY-offset, width, height*6);
		}else{
			expanded = false;
			super.setBounds(savedX, savedY,width,height);
		}
	}

	//Translates an RGB integer value into an SWT Color object.
	public Color createColor(int rgb){
		return(new Color(getDisplay(),(rgb&0xff0000)>>16,(rgb&0x00ff00)>>8,rgb&0x0000ff));
	}

	//Converts SWT RGB into an integer.
	public int toRgbInt(RGB rgb){
		// Packs components as 0xRRGGBB, e.g. RGB(255,127,0) gives 0xFF7F00.
		return((rgb.red<<16)+(rgb.green<<8)+rgb.blue);
	}
}
