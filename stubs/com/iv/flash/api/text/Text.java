// Stand-in for the JGenerator class com.iv.flash.api.text.Text (not served by any registry):
// static text made of text items, laid out in its bounds.
package com.iv.flash.api.text;

import com.iv.flash.api.Definition;
import com.iv.flash.api.Matrix;
import com.iv.flash.api.Rect;
import com.iv.flash.api.SwfWriter;
import com.iv.flash.util.IVVector;

public class Text extends Definition {
	IVVector items=new IVVector();
	Rect bounds=new Rect(0,0,0,0);
	Matrix matrix=new Matrix();
	String name;

	public static Text newText() {
		return new Text();
	}

	public IVVector getTextItems() {
		return items;
	}

	public void addTextItem(TextItem item) {
		items.addElement(item);
	}

	public void setMatrix(Matrix m) {
		matrix=m;
	}

	public void setBounds(Rect r) {
		bounds=r;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setName(String name) {
		this.name=name;
	}

	public void layout() {
		throw new UnsupportedOperationException("FLASH generation: Text.layout");
	}

	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: Text");
	}
}
