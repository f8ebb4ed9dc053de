// Stand-in for the JGenerator class com.iv.flash.api.Rect (not served by any registry): a
// rectangle in twips (1/20 pixel), as corner coordinates.
package com.iv.flash.api;

import com.flagstone.transform.datatype.Bounds;

public class Rect {
	final Bounds b;

	public Rect(int xmin,int ymin,int xmax,int ymax) {
		this(new Bounds(xmin,ymin,xmax,ymax));
	}

	Rect(Bounds b) {
		this.b=b;
	}

	public int getXMin() { return b.getMinX(); }
	public int getYMin() { return b.getMinY(); }
	public int getXMax() { return b.getMaxX(); }
	public int getYMax() { return b.getMaxY(); }
	public int getWidth() { return b.getWidth(); }
	public int getHeight() { return b.getHeight(); }

	public Bounds toBounds() {
		return b;
	}

	public static Rect of(Bounds b) {
		return b==null ? new Rect(0,0,0,0) : new Rect(b);
	}
}
