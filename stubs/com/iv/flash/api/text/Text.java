// Stand-in for the JGenerator class com.iv.flash.api.text.Text (not served by any registry):
// static text made of text items, laid out in its bounds and written as DefineText2. Text read
// from a file is written back as it was until it changes.
package com.iv.flash.api.text;

import com.flagstone.transform.DefineTag;
import com.flagstone.transform.text.DefineText2;
import com.flagstone.transform.text.GlyphIndex;
import com.flagstone.transform.text.StaticTextTag;
import com.flagstone.transform.text.TextSpan;
import com.iv.flash.api.AlphaColor;
import com.iv.flash.api.Color;
import com.iv.flash.api.Definition;
import com.iv.flash.api.Matrix;
import com.iv.flash.api.Rect;
import com.iv.flash.api.SwfWriter;
import com.iv.flash.util.FontsCollector;
import com.iv.flash.util.IVVector;
import com.iv.flash.util.PropertyManager;
import com.iv.flash.util.StandardContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Text extends Definition {
	IVVector items=new IVVector();
	Rect bounds=new Rect(0,0,0,0);
	Matrix matrix=new Matrix();
	/** Whether the bounds shrink to the text: com.iv.flash.textBoundsMMStyle at layout(), or true once process() changed it. */
	boolean fitBounds;

	public static Text newText() {
		return new Text();
	}

	public IVVector getTextItems() {
		return items;
	}

	public void addTextItem(TextItem item) {
		items.addElement(item);
		tag=null;
	}

	public void setMatrix(Matrix m) {
		matrix=m;
		tag=null;
	}

	public void setBounds(Rect r) {
		bounds=r;
		tag=null;
	}

	public Rect getBounds() {
		return bounds;
	}

	/** Not kept: a text has no name in a movie (the instance placing it has). */
	public void setName(String name) {
	}

	/**
	 * Breaks the items into lines that fit the bounds' width (and at line breaks) and aligns
	 * them. With com.iv.flash.textBoundsMMStyle set, or bounds without a width (0 or 0xFFFFFF),
	 * the bounds then shrink to the lines.
	 */
	public void layout() {
		fitBounds=PropertyManager.getBoolProperty("com.iv.flash.textBoundsMMStyle");
		tag=null;
		lay(null);
	}

	public void collectFonts(FontsCollector fc) {
		for (Object o : items) {
			if (((TextItem) o).font!=null) fc.add(FontDef.of(((TextItem) o).font));
		}
	}

	/** A run of characters of one item on one line. */
	static class Run {
		TextItem item;
		int x,width;
		StringBuilder chars=new StringBuilder();
		List<Integer> advances=new ArrayList<Integer>();

		Run(TextItem item,int x) {
			this.item=item;
			this.x=x;
		}
	}

	/** Lays the text out; with a writer, returns its spans (defining the fonts first). */
	List<TextSpan> lay(SwfWriter w) {
		boolean fit=fitBounds || bounds.getWidth()<=0 || bounds.getWidth()>=0xFFFFFF;
		int width=bounds.getWidth()<=0 ? Integer.MAX_VALUE/2 : bounds.getWidth();
		List<List<Run>> lines=new ArrayList<List<Run>>();
		List<Run> line=new ArrayList<Run>();
		int x=0;
		for (Object o : items) {
			TextItem it=(TextItem) o;
			if (it.font==null || it.text==null) continue;
			Run run=new Run(it,x);
			line.add(run);
			String s=it.text;
			for (int i=0;i<s.length();) {
				char c=s.charAt(i);
				int j=i+1;
				if (" \r\n".indexOf(c)<0) while (j<s.length() && " \r\n".indexOf(s.charAt(j))<0) j++;
				int wordWidth=0;
				for (int k=i;k<j;k++) wordWidth+=advance(it,s,k);
				if (c=='\n' || (x>0 && c!=' ' && c!='\r' && x+wordWidth>width-it.marginleft-it.marginright)) {
					lines.add(line);
					line=new ArrayList<Run>();
					x=0;
					run=new Run(it,0);
					line.add(run);
				}
				for (int k=i;k<j && c!='\n' && c!='\r';k++) {
					int a=advance(it,s,k);
					run.chars.append(s.charAt(k));
					run.advances.add(a);
					run.width+=a;
					x+=a;
				}
				i=j;
			}
		}
		boolean empty=true;
		for (Run r : line) empty&=r.chars.length()==0;
		if (!empty || lines.isEmpty()) lines.add(line);
		int widest=0,height=0;
		for (List<Run> l : lines) {
			widest=Math.max(widest,lineWidth(l));
			height+=lineHeight(l,false);
		}
		if (fit) bounds=new Rect(bounds.getXMin(),bounds.getYMin(),bounds.getXMin()+widest,bounds.getYMin()+height);
		List<TextSpan> spans=new ArrayList<TextSpan>();
		int y=bounds.getYMin();
		for (List<Run> l : lines) {
			int baseline=y+lineHeight(l,true);
			if (w!=null && l.size()>0) {
				TextItem first=l.get(0).item;
				int room=bounds.getWidth()-first.marginleft-first.marginright-lineWidth(l);
				int left=bounds.getXMin()+first.marginleft+(first.align==1 ? room : first.align==2 ? room/2 : 0);
				for (Run r : l) {
					List<GlyphIndex> glyphs=new ArrayList<GlyphIndex>();
					Font f=r.item.font;
					for (int k=0;k<r.chars.length();k++) {
						int g=f.writtenGlyph(r.chars.charAt(k));
						if (g>=0) glyphs.add(new GlyphIndex(g,r.advances.get(k)));
					}
					if (glyphs.isEmpty()) continue;
					Color color=r.item.color==null ? AlphaColor.black : r.item.color;
					spans.add(new TextSpan(w.idOf(FontDef.of(f)),r.item.height,color.toTransform(),left+r.x,baseline,glyphs));
				}
			}
			y+=lineHeight(l,false);
		}
		return spans;
	}

	static int advance(TextItem it,String s,int k) {
		int a=it.font.advance(s.charAt(k),it.height);
		if (it.kerning && k>0) a+=it.font.getKerning(s.charAt(k-1),s.charAt(k))*it.height/1024;
		return a;
	}

	static int lineWidth(List<Run> l) {
		int width=0;
		for (Run r : l) width=Math.max(width,r.x+r.width);
		return width;
	}

	/** The height of the line, or only the ascent when toBaseline. */
	static int lineHeight(List<Run> l,boolean toBaseline) {
		int h=0;
		for (Run r : l) {
			Font f=r.item.font;
			h=Math.max(h,toBaseline ? f.ascent*r.item.height/1024 : (f.ascent+f.descent+f.leading)*r.item.height/1024+r.item.linesp);
		}
		return h;
	}

	protected int define(SwfWriter w) {
		boolean whole=true;
		for (Object o : items) {
			Font f=((TextItem) o).font;
			if (f!=null && f.optimizedCodeTable!=null) for (boolean left : f.optimizedCodeTable) whole&=!left;
		}
		if (tag!=null && whole) return super.define(w);
		List<TextSpan> spans=lay(w);
		int id=w.newId();
		w.tags.add(new DefineText2(id,bounds.toBounds(),matrix.toTransform(),spans));
		return id;
	}

	/** Puts the context's values in the items; changed text is laid out again on one line per line break. */
	protected Definition process(StandardContext context) {
		for (Object o : items) {
			TextItem it=(TextItem) o;
			String s=context.apply(it.text);
			if (s!=null && !s.equals(it.text)) {
				it.text=s;
				tag=null;
				fitBounds=true;
				bounds=new Rect(bounds.getXMin(),bounds.getYMin(),bounds.getXMin(),bounds.getYMax());
			}
		}
		return this;
	}

	/** Text from a DefineText/DefineText2 tag; its characters come from the fonts' code tables. */
	public static Text read(StaticTextTag t,Map<Integer,Definition> dict) {
		Text x=new Text();
		x.bounds=Rect.of(t.getBounds());
		x.matrix=Matrix.of(t.getTransform());
		x.tag=(DefineTag) t;
		x.dict=dict;
		Font font=null;
		int height=0;
		AlphaColor color=AlphaColor.black;
		Integer y=null;
		TextItem last=null;
		for (TextSpan s : t.getSpans()) {
			if (s.getIdentifier()!=null) font=FontDef.fontOf(dict.get(s.getIdentifier()));
			if (s.getHeight()!=null) height=s.getHeight();
			if (s.getColor()!=null) color=AlphaColor.of(s.getColor());
			if (s.getOffsetY()!=null) {
				if (last!=null && !s.getOffsetY().equals(y)) last.text=last.text+"\r\n";
				y=s.getOffsetY();
			}
			StringBuilder b=new StringBuilder();
			for (GlyphIndex g : s.getCharacters()) {
				if (font==null || g.getGlyphIndex()>=font.codeTable.length) continue;
				b.append((char) font.codeTable[g.getGlyphIndex()]);
				// fonts without layout tables (DefineFont) learn their advances from the text
				if (font.advanceTable[g.getGlyphIndex()]==0 && height>0) font.advanceTable[g.getGlyphIndex()]=g.getAdvance()*1024/height;
			}
			last=new TextItem(b.toString(),font,height,color);
			x.items.addElement(last);
		}
		return x;
	}
}
