/*
 * Shows a centered Label that fills the composite and reacts to the pointer: on enter the text
 * takes the hover color, if one is set, and a hand cursor appears; on exit the composite's
 * foreground and the default cursor return. Colors and mouse listeners are forwarded to the label,
 * which covers the whole area.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HoverComposite extends Composite implements MouseTrackListener
{
private Label label=null;
private Color hoverColor=null;

public HoverComposite(Composite parent,int flags)
    {
    super(parent,flags);
    setLayout(new FillLayout());
    label=new Label(this,SWT.CENTER);
    layout();
    // The label, not the composite, gets the track events, since under FillLayout the label covers
    // the composite.
    label.addMouseTrackListener(this);
    };

public void setCaption(String caption) { label.setText(caption);};


public void setBackground(Color c) { super.setBackground(c); label.setBackground(c); };
public void setForeground(Color c) { super.setForeground(c); label.setForeground(c); };
public void setHoverColor(Color c) { hoverColor=c; };

public void mouseEnter(MouseEvent e)
    {
    if (hoverColor!=null) label.setForeground(hoverColor);
    label.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    };

public void mouseExit(MouseEvent e)
    {
    // getForeground() stays in sync with the label through setForeground, so the normal color
    // survives repeated hovers.
    label.setForeground(getForeground());
    label.setCursor(null);
    };

public void mouseHover(MouseEvent e)
    {
    };

public void addMouseListener(MouseListener l)
    {
    super.addMouseListener(l);
    // Registered on both widgets, so clicks on the label area still reach the listener.
    label.addMouseListener(l);
    };

public Label getLabel() { return label; };
};
