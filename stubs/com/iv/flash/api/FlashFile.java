// Stand-in for the JGenerator class com.iv.flash.api.FlashFile (not served by any registry): a
// movie (.swf, or a .swt template, which is an SWF) read into a main Script, and written back.
// The SWF format itself is read and written by com.flagstone:transform.
package com.iv.flash.api;

import com.iv.flash.util.FlashBuffer;
import com.iv.flash.util.FlashOutput;
import com.iv.flash.util.IVException;
import com.iv.flash.util.StandardContext;

public class FlashFile {
	Script main=new Script(1);
	Rect frameSize=new Rect(0,0,11000,8000);
	int version=5;
	float frameRate=12;

	public static FlashFile parse(String fileName) throws IVException {
		throw new UnsupportedOperationException("FLASH generation: parse");
	}

	/** Reads the movie from the buffer's bytes; the file name only names it. */
	public static FlashFile parse(String fileName,FlashBuffer buffer) throws IVException {
		throw new UnsupportedOperationException("FLASH generation: parse");
	}

	public Script getMainScript() {
		return main;
	}

	public FlashFile processFile(StandardContext context) throws IVException {
		throw new UnsupportedOperationException("FLASH generation: processFile");
	}

	public void setFrameSize(Rect r) {
		frameSize=r;
	}

	public void setVersion(int v) {
		version=v;
	}

	public void addDefToLibrary(String name,Definition def) {
		throw new UnsupportedOperationException("FLASH generation: addDefToLibrary");
	}

	public FlashOutput generate() throws IVException {
		throw new UnsupportedOperationException("FLASH generation: generate");
	}
}
