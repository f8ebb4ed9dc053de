// Stand-in for the JGenerator class com.iv.flash.api.Rect (not served by any registry): a
// rectangle in twips (1/20 pixel), as corner coordinates.
package com.iv.flash.api;

import com.flagstone.transform.datatype.Bounds;

public class Rect {
	int xmin,ymin,xmax,ymax;

	public Rect(int xmin,int ymin,int xmax,int ymax) {
		this.xmin=xmin;
		this.ymin=ymin;
		this.xmax=xmax;
		this.ymax=ymax;
	}

	public int getYMin() { return ymin; }
	public int getXMax() { return xmax; }
	public int getYMax() { return ymax; }
	public int getWidth() { return xmax-xmin; }
	public int getHeight() { return ymax-ymin; }

	public Bounds toBounds() {
		return new Bounds(xmin,ymin,xmax,ymax);
	}

	public static Rect of(Bounds b) {
		return b==null ? new Rect(0,0,0,0) : new Rect(b.getMinX(),b.getMinY(),b.getMaxX(),b.getMaxY());
	}
}
