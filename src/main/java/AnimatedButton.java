/*
 * Draws an image scaled to fit and centred inside a three-line border, and plays the frames of a
 * multi-frame image while the pointer is over the control. loadImage or setImage supplies the
 * still image. mouseEnter starts a thread that runs run(), which loads and scales the frames
 * through ImageLoader, steps frameIndex with each frame's delay and asks the UI thread to redraw.
 * paintControl then draws either the current frame or the still image into an off-screen buffer
 * and copies that to the screen. The thread and the UI thread share frames, frameData, frameIndex,
 * animating, hovered and running.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Serves as its own paint and mouse listener and as the Runnable of the animation thread;
 * mouseEnter replaces the unstarted thread made in the constructor with a new one whenever none is
 * running.
 */
public class AnimatedButton extends Composite implements Runnable, MouseMoveListener, PaintListener, MouseTrackListener {
  /**
   * One Image per entry of frameData, in the same order; built on the UI thread and disposed when
   * run ends.
   */
  private Image[] frames = null;
  /**
   * Per-frame data from the loader, scaled in place by run; delayTime sets the pause, and x, y and
   * disposalMethod set how paintControl places each frame.
   */
  private ImageData[] frameData = null;
  private Image image = null;
  private Image backBuffer = null;
  private GC gc = null;
  private Image currentFrame = null;
  private Thread animThread = null;
  private String sourcePath = null;
  /**
   * Stays true for a multi-frame file, so each new hover reloads the frames; a single-frame file
   * or setImage turns it false, and run then skips loading and animation.
   */
  private boolean needsLoad = true;
  private boolean hovered = false;
  // Written by the animation thread and read by paintControl on the UI thread.
  private volatile boolean animating = false;
  /**
   * run sets this to 0 before animating first becomes true, so paintControl never indexes frames
   * with the starting value.
   */
  private volatile int frameIndex = 5000;
  private Display display = null;
  /**
   * Set for the whole of run, so mouseEnter never starts a second animation thread.
   */
  private boolean running = false;
  /**
   * Built from palette entry 0 of the first frame, only for multi-frame files; while it is null,
   * paintControl always draws the still image as the base layer.
   */
  private Color transparentColor = null;
  private Color hoverColor = null;
  private int imgWidth, imgHeight;
  private int viewWidth, viewHeight;
  private float scale = 1;
  
  public String displayName = null;
  
  /**
   * Shared by every button, so the dispose calls in this class skip it.
   */
  public static Image errorImage = null;
  
  public AnimatedButton(Composite parent, int style) {
    // NO_BACKGROUND is safe here because paintControl fills the whole area through the back
    // buffer.
    super(parent, style | SWT.NO_BACKGROUND);
    display = parent.getDisplay();
    
    addMouseMoveListener(this);
    addPaintListener(this);
    addMouseTrackListener(this);
    
    animThread = new Thread(this);
  }
  
  /**
   * Picks the scale from the longer side of the original size and rescales the current image to
   * it; for example, 200x100 in a 50x40 view gives scale 50/200 = 0.25 and a 50x25 image.
   */
  private void scaleImage(){
    ImageData imageData = image.getImageData();
    if(imgWidth > imgHeight) scale = (float)viewWidth / imgWidth;
    else scale = (float)viewHeight / imgHeight;
    // Math.max keeps each side at least one pixel when the scale rounds it down to zero.
    ImageData newData = imageData.scaledTo(Math.max((int)(imgWidth * scale), 1), Math.max((int)(imgHeight * scale), 1));
    // The shared errorImage stays; a scaled copy made here is replaced.
    if(image != errorImage) image.dispose();
    image = new Image(display, newData);
  }
  
  /**
   * Reads the bounds when called; if the control is not yet larger than 1x1, the image keeps its
   * full size with scale 1, and paintControl or mouseEnter rescales it once the size changes.
   */
  public void loadImage(String fileName) {
    sourcePath = fileName;
    viewWidth = getBounds().width;
    viewHeight = getBounds().height;
    // The hover colour defaults to the foreground until setHoverColor is called.
    hoverColor = getForeground();
    
    try {
      image = new Image(display, fileName); 
      ImageData imageData = image.getImageData();
      imgWidth = imageData.width;
      imgHeight = imageData.height;
      if(viewWidth > 1 && viewHeight > 1){
        if(imgWidth > imgHeight) scale = (float)viewWidth / imgWidth;
        else scale = (float)viewHeight / imgHeight;
        ImageData newData = imageData.scaledTo(Math.max((int)(imgWidth * scale), 1), Math.max((int)(imgHeight * scale), 1));
        // Only the scaled copy is kept, while imgWidth and imgHeight keep the original size that
        // paintControl multiplies by scale.
        image.dispose();
        image = new Image(display, newData);
      }
    } catch(Exception e) {
      System.out.println(Messages.getString("AnimatedButton.0")); //$NON-NLS-1$
      image = errorImage;
    }
  }
  
  /**
   * Uses the caller's image as it is, without rescaling it or setting sourcePath.
   */
  public void setImage(Image image) {
    this.image = image;
    ImageData imageData = image.getImageData();
    imgWidth = imageData.width;
    imgHeight = imageData.height;
    needsLoad = false;
  }
  
  public void run() {
    running = true;
    
    if(needsLoad) {
      // Load a GIF, saving the frame data.
      ImageLoader loader = new ImageLoader();
      frameData = loader.load(sourcePath);
      
      // A single frame leaves nothing to animate, so later hovers skip loading as well.
      if(frameData.length == 1) needsLoad = false;
      else needsLoad = true;
      
      if(needsLoad) {
        transparentColor = new Color(display, frameData[0].palette.getRGB(0));
        
        frames = new Image[frameData.length];
        if (!isDisposed()) {
          // SWT images must be made on the UI thread, so syncExec runs the loop there and blocks
          // this thread until it ends; every frame uses the still image's scale so the layers line
          // up.
          display.syncExec(new Runnable() {
            public void run() {
              for (int i = 0; i < frameData.length; i++) {
                int fw = frameData[i].width;
                int fh = frameData[i].height;
                frameData[i] = frameData[i].scaledTo(Math.max((int)(fw * scale), 1), Math.max((int)(fh * scale), 1));
                frames[i] = new Image(display, frameData[i]);
              }
            }
          });
        }
        frameIndex = 0;
      }
      else {
        frameIndex = 0;
      }
    }
    
    if(needsLoad) {
      // Cycle through the frames while the mouse is over the button.
      while(hovered) {
        while(frameIndex < frames.length) {
          animating = true;
          
          // Wait...
          try {
            // GIF delays are in hundredths of a second, so a delayTime of 5 gives a 50 ms pause; a
            // delay of 0 gives no pause.
            Thread.sleep(frameData[frameIndex].delayTime * 10);
          }
          catch(Exception err) {
          }
      
          // Draw the next frame.
          if(!isDisposed()) {
            // redraw must be called on the UI thread, and this thread waits for that call before
            // it moves the index.
            display.syncExec(new Runnable() {
              public void run() {
                if(!isDisposed()) redraw();
              }
            });
          }
        
          // The index stays on the last frame until it goes back to 0, so a paint never reads past
          // the end.
          if(frameIndex + 1 < frames.length) frameIndex++;
          else break;
        }
      
        frameIndex = 0;
      }
  
      // Cleared before the frames are disposed, so a later paint draws the still image.
      animating = false;
  
      // Dispose of the frames.
      for(int i = 0; i < frames.length; i++) {
        frames[i].dispose();
      }
    }
    
    running = false;
    frameIndex = 0;
    
    // A last redraw shows the still image again once the animation is over.
    if(!isDisposed()) {
      display.syncExec(new Runnable() {
        public void run() {
          if(!isDisposed()) redraw();
        }
      });
    }
  }
  
  public void mouseMove(MouseEvent e) {
  }
  
  public void paintControl(PaintEvent e) {
    // The back buffer is sized once, from the bounds at the first paint.
    if(backBuffer == null) {
      backBuffer = new Image(display, getBounds().width, getBounds().height);
      gc = new GC(backBuffer);
    }
    
    if(viewWidth != getBounds().width || viewHeight != getBounds().height){
      viewWidth = getBounds().width;
      viewHeight = getBounds().height;
      scaleImage();
    }
    
    ImageData frameImageData = null;
    if(animating){
      currentFrame = frames[frameIndex];
      frameImageData = frameData[frameIndex];
    } 
    else {
      currentFrame = image;
      frameImageData = image.getImageData();
    }
    
    // Draw the background
    gc.setBackground(getBackground());
    gc.fillRectangle(0, 0, viewWidth, viewHeight);
    
    // Centres the scaled image: for a 100x60 view and a 200x100 image at scale 0.5, iw=100, ih=50,
    // px=0 and py=5.
    int iw = (int)(imgWidth*scale);
    int ih = (int)(imgHeight*scale);
    int px = (int)((viewWidth-iw)/2.0);
    int py = (int)((viewHeight-ih)/2.0);
    
    // A frame that asks for the background to be filled gets palette colour 0 under it in place of
    // the still image.
    if(transparentColor != null && frameImageData.disposalMethod == SWT.DM_FILL_BACKGROUND) {
      gc.setBackground(transparentColor);
      gc.fillRectangle(px, py, iw, ih);
    }
    else {
      gc.drawImage(image, px, py);  
    }
    
    // Draw the top layer
    if(currentFrame != null && !currentFrame.isDisposed()) {
      // Frame offsets are scaled and then added to the centred origin.
      int fx = (int)(frameImageData.x*scale);
      int fy = (int)(frameImageData.y*scale);
      gc.drawImage(currentFrame, fx+px, fy+py);
    }
    
    // Draw the border    
    gc.setForeground(getBackground());
    // The outer and inner rectangles use the background colour; only the middle one shows the
    // hover or foreground colour.
    gc.drawRectangle(0, 0, viewWidth-1, viewHeight-1);
    gc.drawRectangle(2, 2, viewWidth-4, viewHeight-4);
    if(hovered)
      gc.setForeground(hoverColor);
    else
      gc.setForeground(getForeground());
    gc.drawRectangle(1, 1, viewWidth-2, viewHeight-2);
    
    // Draw to the screen
    e.gc.drawImage(backBuffer, 0, 0);
  }
  
  /**
   * Redraws here only while no frame is showing, since a running animation redraws itself.
   */
  public void mouseEnter(MouseEvent e) {
    if(viewWidth != getBounds().width || viewHeight != getBounds().height){
      viewWidth = getBounds().width;
      viewHeight = getBounds().height;
      scaleImage();
    }
    
    hovered = true;
    if(!running){
      animThread = new Thread(this);
      animThread.start();
      viewWidth = getBounds().width;
      viewHeight = getBounds().height;
    }
    if(!animating) redraw();
    
    setCursor(display.getSystemCursor(SWT.CURSOR_HAND));
  }
  
  public void mouseExit(MouseEvent e) {
    // The animation thread reads this and stops after its current pass.
    hovered = false;
    if(!animating) redraw();
    
    setCursor(null);
  }
  
  public void mouseHover(MouseEvent e) {
    hovered = true;  
  }
  
  public void setHoverColor(Color color){
    hoverColor = color;
  }
}
