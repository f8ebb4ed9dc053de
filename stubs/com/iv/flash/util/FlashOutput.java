// Stand-in for the JGenerator class com.iv.flash.util.FlashOutput (not served by any registry):
// the bytes of a generated SWF, as FlashFile.generate returns them.
package com.iv.flash.util;

public class FlashOutput extends FlashBuffer {
	public FlashOutput(byte[] bytes) {
		super(bytes);
	}
}
