// Stand-in for the JGenerator class com.iv.flash.api.image.JPEGBitmap (not served by any
// registry): a JPEG image.
package com.iv.flash.api.image;

public class JPEGBitmap extends Bitmap {
	public void processImage(float quality) {
		throw new UnsupportedOperationException("FLASH generation: JPEGBitmap");
	}
}
