// Stand-in for the JGenerator class com.iv.flash.api.text.TextField (not served by any
// registry): a dynamic or input text field (SWF DefineEditText).
package com.iv.flash.api.text;

import com.iv.flash.api.AlphaColor;
import com.iv.flash.api.Definition;
import com.iv.flash.api.Rect;
import com.iv.flash.api.SwfWriter;

public class TextField extends Definition {
	String initText,varName,name;
	Font font;
	int height;
	AlphaColor color;
	Rect bounds=new Rect(0,0,0,0);
	int align,leftMargin,rightMargin,indent,leading;
	/** DefineEditText flags, first flag byte in bits 0-7, second in bits 8-15. */
	int flags;

	public TextField(String initText,String varName,Font font,int height,AlphaColor color) {
		this.initText=initText;
		this.varName=varName;
		this.font=font;
		this.height=height;
		this.color=color;
	}

	public String getInitText() { return initText; }
	public void setInitText(String s) { initText=s; }
	public String getVarName() { return varName; }
	public void setVarName(String s) { varName=s; }
	public Font getFont() { return font; }
	public int getHeight() { return height; }
	public Rect getBounds() { return bounds; }
	public void setBounds(Rect r) { bounds=r; }
	public void setColor(AlphaColor c) { color=c; }
	public void setName(String s) { name=s; }
	public int getLeftMargin() { return leftMargin; }
	public int getRightMargin() { return rightMargin; }
	public int getIndent() { return indent; }
	public int getLeading() { return leading; }

	public void setFont(Font font,int height) {
		this.font=font;
		this.height=height;
	}

	public void setLayout(int align,int leftMargin,int rightMargin,int indent,int leading) {
		this.align=align;
		this.leftMargin=leftMargin;
		this.rightMargin=rightMargin;
		this.indent=indent;
		this.leading=leading;
	}

	public void addFlags(int f) {
		flags|=f;
	}

	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: TextField");
	}
}
