// Stand-in for the JGenerator class com.iv.flash.api.text.FontDef (not served by any
// registry): a font definition of a movie.
package com.iv.flash.api.text;

import com.iv.flash.api.Definition;
import com.iv.flash.api.FlashFile;
import com.iv.flash.api.SwfWriter;

public class FontDef extends Definition {
	Font font;

	public FontDef(Font font) {
		this.font=font;
	}

	public Font getFont() {
		return font;
	}

	public static Font load(String fileName,FlashFile file) {
		throw new UnsupportedOperationException("FLASH generation: FontDef.load");
	}

	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: FontDef");
	}
}
