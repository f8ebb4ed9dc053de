// Stand-in for the JGenerator class com.iv.flash.util.FontsCollector (not served by any
// registry): gathers the font definitions an instance uses, each once, in the order met.
package com.iv.flash.util;

public class FontsCollector {
	IVVector fonts=new IVVector();

	public IVVector getFonts() {
		return fonts;
	}

	public void add(Object fontDef) {
		if (!fonts.contains(fontDef)) fonts.addElement(fontDef);
	}
}
