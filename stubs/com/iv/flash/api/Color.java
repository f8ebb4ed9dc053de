// Stand-in for the JGenerator class com.iv.flash.api.Color (not served by any registry): an
// opaque RGB colour, 0xRRGGBB, as mmgenerate builds it for backgrounds and text items.
package com.iv.flash.api;

public class Color {
	final com.flagstone.transform.datatype.Color color;

	public Color(int rgb) {
		this(rgb,255);
	}

	Color(int rgb,int alpha) {
		color=new com.flagstone.transform.datatype.Color((rgb>>16) & 255,(rgb>>8) & 255,rgb & 255,alpha);
	}

	public com.flagstone.transform.datatype.Color toTransform() {
		return color;
	}
}
