// Stand-in for the JGenerator class com.iv.flash.api.image.Bitmap (not served by any
// registry): an image; placed, it shows as a rectangle filled with it.
package com.iv.flash.api.image;

import com.iv.flash.api.Definition;
import com.iv.flash.api.Instance;
import com.iv.flash.api.SwfWriter;
import com.iv.flash.util.IVException;

public class Bitmap extends Definition {
	public static Bitmap newBitmap(String fileName) throws IVException {
		throw new UnsupportedOperationException("FLASH generation: Bitmap");
	}

	public Instance newInstance() {
		return newInstance(0,0,false,false);
	}

	public Instance newInstance(int width,int height,boolean scale,boolean center) {
		throw new UnsupportedOperationException("FLASH generation: Bitmap");
	}

	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: Bitmap");
	}
}
