// Stand-in for the JGenerator class com.iv.flash.api.text.TextField (not served by any
// registry): a dynamic or input text field, written as DefineTextField (SWF DefineEditText).
package com.iv.flash.api.text;

import com.flagstone.transform.datatype.HorizontalAlign;
import com.flagstone.transform.text.DefineTextField;
import com.iv.flash.api.AlphaColor;
import com.iv.flash.api.Definition;
import com.iv.flash.api.Rect;
import com.iv.flash.api.SwfWriter;
import com.iv.flash.util.FontsCollector;
import com.iv.flash.util.StandardContext;

import java.util.Map;

public class TextField extends Definition {
	String initText,varName;
	Font font;
	/** The font's identifier in the file read, for a font kept only as its tag. */
	int fontId;
	int height;
	AlphaColor color;
	Rect bounds=new Rect(0,0,0,0);
	int align,leftMargin,rightMargin,indent,leading;
	/**
	 * The DefineEditText flags, first flag byte in bits 0-7, second in bits 8-15: 0x08 read
	 * only, 0x10 password, 0x20 multiline, 0x40 word wrap, 0x100 embedded outlines, 0x200 HTML,
	 * 0x800 border, 0x1000 no selection, 0x2000 layout, 0x4000 auto size. Has-text, has-font
	 * and has-colour follow from the values set.
	 */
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
	/** Not kept: a text field has no name in a movie (the instance placing it has). */
	public void setName(String s) { }
	public int getLeftMargin() { return leftMargin; }
	public int getRightMargin() { return rightMargin; }
	public int getIndent() { return indent; }
	public int getLeading() { return leading; }

	public void setFont(Font font,int height) {
		this.font=font;
		this.height=height;
	}

	/** align: 0 left, 1 right, 2 centre, 3 justify; the rest in twips. */
	public void setLayout(int align,int leftMargin,int rightMargin,int indent,int leading) {
		this.align=align;
		this.leftMargin=leftMargin;
		this.rightMargin=rightMargin;
		this.indent=indent;
		this.leading=leading;
		flags|=0x2000;
	}

	public void addFlags(int f) {
		flags|=f;
	}

	public void collectFonts(FontsCollector fc) {
		if (font!=null) fc.add(FontDef.of(font));
	}

	protected Definition process(StandardContext context) {
		initText=context.apply(initText);
		return this;
	}

	protected int define(SwfWriter w) {
		int fid=font!=null ? w.idOf(FontDef.of(font)) : fontId>0 ? ref(fontId,w) : 0;
		DefineTextField d=new DefineTextField(w.newId());
		d.setBounds(bounds.toBounds());
		d.setReadOnly((flags & 0x08)!=0).setPassword((flags & 0x10)!=0).setMultiline((flags & 0x20)!=0).setWordWrapped((flags & 0x40)!=0);
		d.setEmbedded((flags & 0x100)!=0).setHtml((flags & 0x200)!=0).setBordered((flags & 0x800)!=0);
		d.setSelectable((flags & 0x1000)!=0).setAutoSize((flags & 0x4000)!=0);
		if (fid>0) d.setFontIdentifier(fid).setFontHeight(height);
		if (color!=null) d.setColor(color.toTransform());
		if ((flags & 0x2000)!=0) {
			d.setAlignment(HorizontalAlign.values()[align & 3]).setLeftMargin(leftMargin).setRightMargin(rightMargin);
			d.setIndent(indent).setLeading(leading);
		}
		d.setVariableName(varName==null ? "" : varName);
		d.setInitialText(initText);
		w.tags.add(d);
		return d.getIdentifier();
	}

	/** A text field from a DefineTextField tag. */
	public static TextField read(DefineTextField t,Map<Integer,Definition> dict) {
		TextField f=new TextField(t.getInitialText(),t.getVariableName(),FontDef.fontOf(dict.get(t.getFontIdentifier())),t.getFontHeight(),
			t.getColor()==null ? null : AlphaColor.of(t.getColor()));
		f.dict=dict;
		f.fontId=t.getFontIdentifier();
		f.bounds=Rect.of(t.getBounds());
		f.flags=(t.isReadOnly() ? 0x08 : 0)|(t.isPassword() ? 0x10 : 0)|(t.isMultiline() ? 0x20 : 0)|(t.isWordWrapped() ? 0x40 : 0)
			|(t.isEmbedded() ? 0x100 : 0)|(t.isHtml() ? 0x200 : 0)|(t.isBordered() ? 0x800 : 0)|(t.isSelectable() ? 0x1000 : 0)|(t.isAutoSize() ? 0x4000 : 0);
		try {
			f.setLayout(t.getAlignment().ordinal(),t.getLeftMargin(),t.getRightMargin(),t.getIndent(),t.getLeading());
		} catch (NullPointerException e) {
			// transform's getters fail on a tag without layout
		}
		return f;
	}
}
