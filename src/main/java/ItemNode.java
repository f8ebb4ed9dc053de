/*
 * Plain tree node for an item list: its fields are public and set directly, and children and
 * parent link the nodes together.
 */
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

public class ItemNode
{		
	public String key;
	public Image icon;  
	public String name; 
	public String tooltip;
	public boolean selected = false;
	public boolean enabled = false;
	public Vector children;
	public ItemNode parent;
	public boolean modified = false;
	public int index;
	
	/**
	 * Starts unselected and unmodified with an empty children vector; parent and icon stay null.
	 */
	public ItemNode(String k, String name, boolean enabled, int index, String tooltip)
	{
		this.modified = false;
		this.name = name;
		this.selected = false;
		this.enabled = enabled;
		this.children = new Vector();
		this.index = index;
		this.tooltip = tooltip;
		this.key = k;
	}
	
	public String getName()
	{
		return name;
	}
}
