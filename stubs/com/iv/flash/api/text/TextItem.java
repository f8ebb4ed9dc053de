// Stand-in for the JGenerator class com.iv.flash.api.text.TextItem (not served by any
// registry): a run of text in one font, height (twips) and colour. align: 0 left, 1 right,
// 2 centre, 3 justify.
package com.iv.flash.api.text;

import com.iv.flash.api.Color;

public class TextItem {
	public String text;
	public Font font;
	public int height;
	public Color color;
	public int style,align,indent,marginleft,marginright,linesp,script;
	public boolean kerning;

	public TextItem() {
	}

	public TextItem(String text,Font font,int height,Color color) {
		this.text=text;
		this.font=font;
		this.height=height;
		this.color=color;
	}
}
