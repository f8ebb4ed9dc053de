// Stand-in for the JGenerator class com.iv.flash.api.AlphaColor (not served by any registry):
// a colour with alpha, 0xAARRGGBB (mmgenerate sets the alpha byte to 0xFF for text fields).
package com.iv.flash.api;

public class AlphaColor extends Color {
	public static final AlphaColor black=new AlphaColor(0xFF000000);

	public AlphaColor(int argb) {
		super(argb,argb>>>24);
	}

	public static AlphaColor of(com.flagstone.transform.datatype.Color c) {
		return new AlphaColor((c.getAlpha()<<24)|(c.getRed()<<16)|(c.getGreen()<<8)|c.getBlue());
	}
}
