/*
 * Draws a scrollable tree of ItemNode entries onto a canvas inside a ScrolledComposite, using an
 * off-screen image sized to the content. Entries are added by slash-separated paths through
 * addItem and insertItem, which create missing intermediate group nodes and replace a same-named
 * leaf while keeping its children. rebuildTree flattens items into visibleItems, descending only
 * into nodes whose enabled and modified flags are both set, and resizes the canvas. Painting and
 * click handling then index visibleItems by 20-pixel rows. Mouse handlers update the selection and
 * flags and leave clicked and expandRequested for callers to poll, clicked through consumeClick.
 */
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class TreeView extends ScrolledComposite implements MouseListener,MouseMoveListener  
{
/**
 * backgroundColor erases the buffer in paintTree; selectionColor is allocated in the constructor
 * and disposed with the widget, while the two system colors are not disposed.
 */
public Color backgroundColor,foregroundColor,selectionColor;
public Image bufferImage;
public GC bufferGc,measureGc;
public Vector items;       // the hierarchical tree; top level is ItemNode
public Vector visibleItems;  // currently visible items, just a flattened tree

public Font font;
private int charWidth,charHeight,textOffset;
private ItemNode selected;

private int contentWidth=0;
private int contentHeight=0;

private boolean readOnly;

/**
 * Set by resolvePath when a same-named leaf was removed; insertItem reads it straight afterwards.
 */
private boolean replaced=false;
public boolean clicked=false;
public boolean expandRequested=false;
/**
 * Children of the entry that the last resolvePath call removed as a replacement, or null;
 * insertItem hands them to the new item.
 */
public Vector removedChildren;

/**
 * Row index into visibleItems at the time of the last click.
 */
public int selectedIndex;
/**
 * Deepest node matched or created while resolving a path; insertItem makes it the new item's
 * parent.
 */
private ItemNode lastParent;

/**
 * When true, clicks no longer toggle modified, and newly inserted items start with modified set.
 */
public boolean locked=false;
private int indentWidth=18;


public Canvas canvas=null;

/**
 * Items with the selected flag get their icon at x and text from x+19, others get text from x+3;
 * the current selection also gets a filled, outlined box 16 pixels high, shifted right by 16 when
 * the icon is present.
 */
public void drawItem(GC gc, ItemNode item, int x, int y)
    {
    if (selected==item)
        {
        gc.setFont(font);
        // The box width comes from the same name-plus-tooltip string drawn below, so it fits the
        // text.
        Point textExtent=gc.stringExtent(item.name+" "+item.tooltip);
        gc.setBackground(selectionColor);
        if (item.selected) gc.fillRectangle(x+17,y+2,textExtent.x+4,16);
        else gc.fillRectangle(x+1,y+2,textExtent.x+4,16);
        gc.setForeground(foregroundColor);
        if (item.selected) gc.drawRectangle(x+17,y+2,textExtent.x+4,16);
        else gc.drawRectangle(x+1,y+2,textExtent.x+4,16);
        };
      
    gc.setForeground(foregroundColor);
    if (item.selected)
        {
        gc.drawImage(item.icon,x,y);
        // With textOffset 12 the baseline is y+3: 3*12/4=9, minus 12/2=6.
        gc.drawString(item.name+" "+item.tooltip,x+19,(3*textOffset/4)+y-(textOffset/2),true);
        }
    else
        gc.drawString(item.name+" "+item.tooltip,x+3,(3*textOffset/4)+y-(textOffset/2),true);
    };

/**
 * Appends each child of n to visibleItems and recurses right after it, so descendants follow their
 * parent depth-first; each child also widens the content, with 10 pixels per index level.
 */
public void collectVisible(ItemNode n)
    {
    for (int i=0;i<n.children.size();i++)
        {
        ItemNode pitem=(ItemNode)n.children.elementAt(i);        
        visibleItems.addElement(pitem);
        if (pitem.enabled && pitem.modified) collectVisible(pitem);

        // is content width big enough ? - always add space for icon and iterator bar
        int w=180;
        // Without a measuring GC the text width is taken as 180 pixels.
        if (measureGc!=null) 
            {
            measureGc.setFont(font);
            w=measureGc.stringExtent(pitem.name+" "+pitem.tooltip).x;
            }
        // Example: text 100 wide at index 2 needs 100+18+5+20=143 pixels.
        if (w+indentWidth+5+(pitem.index*10)>contentWidth)
            setContentWidth(w+indentWidth+5+(pitem.index*10));
        }
    }

public void rebuildTree()   // re-flatten the tree for display
    {
    // contentWidth restarts at 0, so the width shrinks to the widest current row; top-level rows
    // add no index term.
    visibleItems.removeAllElements();
    contentWidth=0;
    for (int i=0;i<items.size();i++)
        {
        ItemNode pitem=(ItemNode)items.elementAt(i);        
        visibleItems.addElement(pitem);
        if (pitem.enabled && pitem.modified) collectVisible(pitem);

        // is content width big enough ? - always add space for icon and iterator bar
        int w=180;
        if (measureGc!=null) 
            {
            measureGc.setFont(font);
            w=measureGc.stringExtent(pitem.name+" "+pitem.tooltip).x;
            }
        if (w+indentWidth+5>contentWidth)
            setContentWidth(w+indentWidth+5);
        }
    
    // Rows are 20 pixels tall, matching the y offsets in paintTree and the y/20 hit test in the
    // click handlers.
    setContentHeight(20*visibleItems.size());
    };

/**
 * Clears the whole buffer image first, so bufferImage must exist; drawBuffer creates it before
 * calling.
 */
public void paintTree(GC gc)
    {
    // erase
    Rectangle bounds=bufferImage.getBounds();
    gc.setBackground(backgroundColor);
    gc.fillRectangle(0,0,bounds.width,bounds.height);

    gc.setFont(font);
    if (visibleItems!=null)
        {
        // iterate through visible items
        for (int i=0;i<visibleItems.size();i++)
            {
            ItemNode pitem=(ItemNode)visibleItems.elementAt(i);
            // Read-only trees draw every row at x=6 without indentation; otherwise each index
            // level adds 10 pixels.
            if (!readOnly)
                drawItem(gc,pitem,6+(pitem.index*10),i*(20));
            else
                drawItem(gc,pitem,6,i*(20));
            }
          
        }
    };

/**
 * Runs from the canvas paint listener: keeps bufferImage exactly the content size, repaints the
 * tree into it and copies it to the canvas at 0,0.
 */
public void drawBuffer(GC gc)
    {
    // An empty tree has no content to buffer; an image cannot be 0 pixels wide or tall.
    if (contentWidth==0 || contentHeight==0) return;
    // is bufferImage allocated ?
    if (bufferImage==null 
        || bufferImage.getBounds().width!=contentWidth 
        || bufferImage.getBounds().height!=contentHeight)
        {
        // SWT graphics resources must be disposed explicitly; bufferGc is created together with
        // every image at 214, so it is non-null here.
        if (bufferImage!=null)
            {
            bufferGc.dispose();
            bufferImage.dispose();
            }
        bufferImage=new Image(getDisplay(),contentWidth,contentHeight);
        if (bufferImage!=null)
            {
            bufferGc=new GC(bufferImage);
            }
        }
        
    if ((bufferGc!=null) && (bufferImage!=null))
        {
        if (bufferGc!=null) paintTree(bufferGc);
    
        // copy buffer to screen
        gc.drawImage(bufferImage,0,0);
        }
    };

/**
 * The canvas is the scrolled content, so its size sets the scroll range over all rows.
 */
public void setContentWidth(int i)
    {
    contentWidth=i;
    canvas.setBounds(0,0,i,canvas.getBounds().height);
    };

public void setContentHeight(int i)
    {
    contentHeight=i;
    canvas.setBounds(0,0,canvas.getBounds().width,i);
    };

/**
 * Maps a press to a row by y/20 (y=45 hits row 2). A press in the leftmost 17 pixels of an enabled
 * row toggles modified unless locked, but visibleItems only changes on a later rebuildTree.
 */
public void handleClick(MouseEvent e)
    {
    int clickx=e.x;
    int clicky=e.y;

    if (visibleItems!=null)
        {
        clicked=false;
        expandRequested=false;
        int i=clicky/20;
        if (i<visibleItems.size())
            {
            ItemNode pitem=(ItemNode)visibleItems.elementAt(i);

            if ((pitem.enabled) && (clickx<17))
                {
                if (!locked) pitem.modified=!pitem.modified;
                }

            selected=pitem;
            selectedIndex=i;
            clicked=true;
            canvas.redraw();
            }
        };
    };

/**
 * readOnly disables addItem and indentation; font is used for all measuring and drawing.
 */
public TreeView(Composite parent,int flags,boolean readOnly,Font font)
    {
    super(parent,flags);
    this.readOnly=readOnly;

    // No layout manager: the canvas is sized explicitly by setContentWidth and setContentHeight.
    setLayout(null);

    textOffset=12; 
    indentWidth=18;
    
    this.font=font;

    backgroundColor=getDisplay().getSystemColor(SWT.COLOR_WHITE);
    foregroundColor=getDisplay().getSystemColor(SWT.COLOR_BLACK);
    selectionColor=new Color(getDisplay(),255,255,159);

    canvas=new Canvas(this,SWT.NONE);
    this.setContent(canvas);

    items=new Vector();
    visibleItems=new Vector();
    canvas.addMouseListener(this);
    canvas.addMouseMoveListener(this);

    canvas.addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent e) {
        drawBuffer(e.gc);
        }
      });
    // Releases the allocated selection color and the buffer image with its GC.
    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        selectionColor.dispose();
        if (bufferImage!=null)
            {
            bufferGc.dispose();
            bufferImage.dispose();
            }
        }
      });
    };

/**
 * Every resize re-flattens the tree, so the content size is recomputed; charWidth and charHeight
 * split the area into an 80 by 25 grid.
 */
public void setBounds(int x,int y,int w,int h)
    {
    super.setBounds(x,y,w,h);
    charWidth=w/80;
    charHeight=h/25;

    // rebuild the intermediate ptrs buffer
    rebuildTree();
    };

/**
 * Follows every segment but the last from items, matching names case-insensitively or appending a
 * group node for that segment at the current depth, and returns the list that receives the last
 * segment. A path with no segments makes the first nextToken throw NoSuchElementException.
 */
private Vector resolvePath(String path)
    {
    int depth=0;
    boolean match;
    String label="";
    Vector currentBlock=items;

    StringTokenizer t=new StringTokenizer(path,"/");
    int segmentcount=t.countTokens();
    label=t.nextToken();
   
    while (t.hasMoreTokens())
        {
        match=false;
        int i;
        for (i=0;(match==false) && (i<currentBlock.size());i++)
            if (((ItemNode)currentBlock.elementAt(i)).getName().equalsIgnoreCase(label))
                {
                match=true;
                lastParent=(ItemNode)currentBlock.elementAt(i);
                currentBlock=((ItemNode)currentBlock.elementAt(i)).children;
                }

        // if no match, add a new entry of type "group"
        if ((match==false) && (depth<segmentcount))
            {
            currentBlock.addElement(new ItemNode(label,label,true,depth,""));
            // After a failed search i equals the old list size, which is the index of the node
            // just appended.
            lastParent=(ItemNode)currentBlock.elementAt(i);
            currentBlock=((ItemNode)currentBlock.elementAt(i)).children;
            };
        label=t.nextToken();
        depth++;
        };

    replaced=false;
    removedChildren=null;
    // look for replace match
    for (int i=0;i<currentBlock.size();i++)
        if (((ItemNode)currentBlock.elementAt(i)).getName().equalsIgnoreCase(label))
            {
            removedChildren=((ItemNode)currentBlock.elementAt(i)).children;
            currentBlock.removeElementAt(i);
            replaced=true;
            };

    return currentBlock;
    };

/**
 * "a/b/c" yields "c"; StringTokenizer skips empty segments, so "a//b/" yields "b".
 */
public static String lastSegment(String path)
    {
    StringTokenizer t=new StringTokenizer(path,"/");
    int segmentcount=t.countTokens();
    
    for (int i=0;i<segmentcount-1;i++) t.nextToken();
    return t.nextToken();    
    };

/**
 * "a/b/c" has depth 2, and "a" has depth 0.
 */
public static int pathDepth(String path)
    {
    StringTokenizer t=new StringTokenizer(path,"/");
    return t.countTokens()-1;
    };

/**
 * resolvePath must run first, since it sets replaced, removedChildren and lastParent, which are
 * read right after.
 */
public void insertItem(String path, ItemNode item)
    {
    // path resolve into a set of folders; the last one is the actual entry
    Vector currentBlock=resolvePath(path);
    
    if (replaced==true) item.children=removedChildren;

    // special case for root entry
    if (pathDepth(path)>0) item.parent=lastParent;
    else item.parent=null;
    currentBlock.addElement(item);
    // rebuildTree checks modified together with enabled to decide whether to list the item's
    // children.
    item.modified=locked;
    };

/**
 * In read-only mode nothing is inserted and null is returned.
 */
public ItemNode addItem(String path,String icon)
    {
    if (!readOnly)
        {
        ItemNode newitem=new ItemNode(path,lastSegment(path),true,pathDepth(path),icon);
        
        insertItem(path,newitem);
        return newitem;
        }
    else return null;
    };

public void refresh()
    {
    rebuildTree();
    canvas.redraw();
    };

public ItemNode getSelected()
    {
    return selected;
    };

/**
 * Reports a click once: returns whether a row was clicked since the last call and clears the flag.
 */
public boolean consumeClick()
    {
    boolean oldstate=clicked;
    clicked=false;
    return oldstate;
    };
        
/**
 * Searches depth-first, descending only into enabled nodes, and removes who, matched with equals,
 * from the list that holds it.
 */
private void removeRecursive(Vector parent,ItemNode who)
    {
    for (int i=0;i<parent.size();i++)
	if (parent.elementAt(i).equals(who)) parent.removeElementAt(i);
	else
	    // keep iterating
	    if (((ItemNode)parent.elementAt(i)).enabled)
		removeRecursive(((ItemNode)parent.elementAt(i)).children,who);
    };

public Vector removeItem(ItemNode who)
    {
    removeRecursive(items,who);
    rebuildTree();
    canvas.redraw();

    // The removed item's own children list is handed back to the caller.
    return who.children;   // return its children, if any
    };

/**
 * Swaps item with its next sibling in the parent's children, or in items for roots, exchanging
 * names as well as positions. Returns the neighbour (now at ind) and the item (now at ind+1), or
 * null when item is last; rebuilds visibleItems but does not redraw.
 */
public ItemNode[] moveDown(ItemNode item)
    {
    Vector list;

    if (item.parent!=null) list=item.parent.children;
    else list=this.items;

    int ind=list.indexOf(item);

    // check for bounds
    if (ind<list.size()-1)
        {
        // swap names
        ItemNode neighbourItem=(ItemNode)list.elementAt(ind+1);
        String name=neighbourItem.name;

        neighbourItem.name=item.name;
        item.name=name;

        // swap positions
        list.removeElementAt(ind);
        list.insertElementAt(item,ind+1);

        rebuildTree();

        return new ItemNode[]{(ItemNode)list.elementAt(ind),(ItemNode)list.elementAt(ind+1)};
        }

    return null;
    };

/**
 * Mirror of moveDown with the previous sibling: returns the neighbour now at ind and the item at
 * ind-1, or null when item is first.
 */
public ItemNode[] moveUp(ItemNode item)
    {
    Vector list;

    if (item.parent!=null) list=item.parent.children;
    else list=this.items;

    int ind=list.indexOf(item);

    // check for bounds
    if (ind>0)
        {
        // swap names
        ItemNode neighbourItem=(ItemNode)list.elementAt(ind-1);
        String name=neighbourItem.name;

        neighbourItem.name=item.name;
        item.name=name;

        // swap positions
        list.removeElementAt(ind);
        list.insertElementAt(item,ind-1);

        rebuildTree();

        return new ItemNode[]{(ItemNode)list.elementAt(ind),(ItemNode)list.elementAt(ind-1)};
        }

    return null;
    };

public boolean isEmpty()
    {
    if (this.items.size()==0) return true;
    else return false;
    };

public void setBackground(Color c)
    {
    // paintTree fills the buffer with this color, so the drawn area matches the widget.
    backgroundColor=c;
    super.setBackground(c);
    };

public void setToolTipText(String txt)
    {
    super.setToolTipText(txt);
    };

// listeners
public void mouseDoubleClick(MouseEvent e)
    {
    // A double-click at x>16 on an enabled row toggles modified unless locked, and every
    // double-click on an enabled row re-flattens the tree. On a row that is not enabled, a
    // double-click at x>16 only sets expandRequested for the caller.
    int clickx=e.x;
    int clicky=e.y;

    if (visibleItems!=null)
        {
        clicked=false;
        expandRequested=false;
        int i=clicky/20;
        if (i<visibleItems.size())
            {
            ItemNode pitem=(ItemNode)visibleItems.elementAt(i);

            if ((pitem.enabled) && (clickx>16))
                {
                if (!locked) pitem.modified=!pitem.modified;
                }

            selected=pitem;
            selectedIndex=i;

            if ((pitem.enabled) && (clickx>16))
                rebuildTree();
            if ((pitem.enabled) && (clickx<17))
                rebuildTree();

            if ((!pitem.enabled) && (clickx>16))
                expandRequested=true;
            canvas.redraw();
            }
        };
    };

public void mouseDown(MouseEvent e)
    {
    // Single presses go through handleClick; double-clicks are handled by mouseDoubleClick.
    handleClick(e);
    };

public void mouseUp(MouseEvent e)
    {
    };

public void mouseMove(MouseEvent e)
    {
    };
};
