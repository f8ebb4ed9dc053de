// Stand-in for the JGenerator class com.iv.flash.api.text.FontDef (not served by any
// registry): a font definition of a movie. Fonts are read from a DefineFont/DefineFont2 tag,
// a TrueType file (glyphs by com.flagstone:transform, kerning from the file's kern table) or a
// Flash file holding one, and written as DefineFont2 with the glyphs the font keeps.
package com.iv.flash.api.text;

import com.flagstone.transform.DefineTag;
import com.flagstone.transform.coder.Context;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.font.DefineFont;
import com.flagstone.transform.font.DefineFont2;
import com.flagstone.transform.font.Kerning;
import com.flagstone.transform.shape.Shape;
import com.flagstone.transform.util.font.TTFDecoder;
import com.iv.flash.api.Definition;
import com.iv.flash.api.FlashFile;
import com.iv.flash.api.SwfWriter;
import com.iv.flash.util.FontsCollector;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FontDef extends Definition {
	Font font;

	public FontDef(Font font) {
		this.font=font;
		if (font.def==null) font.def=this;
	}

	public Font getFont() {
		return font;
	}

	static FontDef of(Font font) {
		return font.def!=null ? font.def : new FontDef(font);
	}

	/** The font of a font definition, null for any other definition. */
	static Font fontOf(Definition d) {
		return d instanceof FontDef ? ((FontDef) d).font : null;
	}

	public void collectFonts(FontsCollector fc) {
		fc.add(this);
	}

	/**
	 * Loads a font file: a .ttf/.otf TrueType file (its Latin-1 characters), else a Flash file
	 * (.swf, .swt, .fft) whose first font definition is taken. The movie is not changed: a font
	 * is written into the movies whose texts use it.
	 */
	public static Font load(String fileName,FlashFile file) {
		try {
			String lower=fileName.toLowerCase();
			if (lower.endsWith(".ttf") || lower.endsWith(".otf")) return trueType(Files.readAllBytes(Paths.get(fileName)));
			for (Definition d : FlashFile.parse(fileName).definitions()) {
				if (d instanceof FontDef) return ((FontDef) d).font;
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot load the font "+fileName,e);
		}
		throw new IllegalArgumentException("No font in "+fileName);
	}

	static Font trueType(byte[] bytes) throws Exception {
		ByteBuffer b=ByteBuffer.wrap(bytes.clone());
		int kern=-1,head=-1,cmap=-1;
		for (int i=0;i<(b.getShort(4) & 0xFFFF);i++) {
			int tag=b.getInt(12+16*i);
			if (tag==0x6B65726E) kern=b.getInt(20+16*i);
			if (tag==0x68656164) head=b.getInt(20+16*i);
			if (tag==0x636D6170) cmap=b.getInt(20+16*i);
		}
		// transform's decoder reads character maps in formats 0 and 4 only: keep the Unicode one in format 4
		for (int i=0;cmap>=0 && i<(b.getShort(cmap+2) & 0xFFFF);i++) {
			int record=cmap+4+8*i;
			if (b.getShort(record)==3 && b.getShort(record+2)==1 && b.getShort(cmap+b.getInt(record+4))==4) {
				b.putLong(cmap+4,b.getLong(record));
				b.putShort(cmap+2,(short) 1);
			}
		}
		TTFDecoder decoder=new TTFDecoder();
		decoder.read(new ByteArrayInputStream(b.array()));
		com.flagstone.transform.util.font.Font tf=decoder.getFonts().get(0);
		List<Character> chars=new ArrayList<Character>();
		for (char c=32;c<256;c++) if (tf.canDisplay(c)) chars.add(c);
		Font f=((FontDef) read(tf.defineFont(1,chars))).font;
		// the kern table, version 0, first subtable in format 0: pairs of glyph indices
		if (kern<0 || head<0 || b.getShort(kern)!=0 || (b.getShort(kern+8) & 0xFF01)!=1) return f;
		int em=b.getShort(head+18) & 0xFFFF;
		List<int[]> pairs=new ArrayList<int[]>();
		for (int k=0;k<(b.getShort(kern+10) & 0xFFFF);k++) {
			int p=kern+18+6*k;
			int left=tf.characterForGlyph(b.getShort(p) & 0xFFFF),right=tf.characterForGlyph(b.getShort(p+2) & 0xFFFF);
			if (f.glyph(left)>=0 && f.glyph(right)>=0) pairs.add(new int[] {left,right,b.getShort(p+4)*1024/em});
		}
		kernings(f,pairs);
		return f;
	}

	static void kernings(Font f,List<int[]> pairs) {
		f.kernLeftCodes=new int[pairs.size()];
		f.kernRightCodes=new int[pairs.size()];
		f.kernAdjustment=new int[pairs.size()];
		for (int i=0;i<pairs.size();i++) {
			f.kernLeftCodes[i]=pairs.get(i)[0];
			f.kernRightCodes[i]=pairs.get(i)[1];
			f.kernAdjustment[i]=pairs.get(i)[2];
		}
	}

	static int[] ints(List<Integer> list) {
		int[] a=new int[list.size()];
		for (int i=0;i<a.length;i++) a[i]=list.get(i);
		return a;
	}

	/** A font definition from a DefineFont2 tag, or from a DefineFont tag (codes come with its FontInfo). */
	public static Definition read(DefineTag t) {
		Font f=new Font();
		if (t instanceof DefineFont2) {
			DefineFont2 d=(DefineFont2) t;
			f.fontName=d.getName();
			f.ascent=d.getAscent();
			f.descent=d.getDescent();
			f.leading=d.getLeading();
			f.bold=d.isBold();
			f.italic=d.isItalic();
			f.shapes=new ArrayList<Shape>(d.getShapes());
			f.bounds=new ArrayList<Bounds>(d.getBounds());
			f.codeTable=ints(d.getCodes());
			f.advanceTable=d.getAdvances().size()==f.codeTable.length ? ints(d.getAdvances()) : new int[f.codeTable.length];
			List<int[]> pairs=new ArrayList<int[]>();
			for (Kerning k : d.getKernings()) pairs.add(new int[] {k.getLeftGlyph(),k.getRightGlyph(),k.getAdjustment()});
			kernings(f,pairs);
		} else {
			f.shapes=new ArrayList<Shape>(((DefineFont) t).getShapes());
			f.ascent=800;
			f.descent=224;
			f.codeTable=new int[f.shapes.size()];
			f.advanceTable=new int[f.shapes.size()];
		}
		return new FontDef(f);
	}

	/** Takes name and codes from a FontInfo tag for the font definition. */
	public static void info(Definition d,String name,List<Integer> codes) {
		Font f=fontOf(d);
		if (f!=null) {
			f.fontName=name;
			f.codeTable=ints(codes);
		}
	}

	/** Writes the font once per movie, whatever FontDef stands for it. */
	protected int define(SwfWriter w) {
		return w.once(font,() -> write(w,font));
	}

	static int write(SwfWriter w,Font f) {
		DefineFont2 d=new DefineFont2(w.newId(),f.fontName==null ? "" : f.fontName);
		d.setBold(f.bold);
		d.setItalic(f.italic);
		d.setAscent(f.ascent);
		d.setDescent(f.descent);
		d.setLeading(f.leading);
		List<Integer> advances=new ArrayList<Integer>();
		List<Bounds> bounds=new ArrayList<Bounds>();
		for (int i=0;i<f.codeTable.length;i++) {
			if (!f.kept(i)) continue;
			d.addGlyph(f.codeTable[i],i<f.shapes.size() ? f.shapes.get(i) : new Shape());
			advances.add(i<f.advanceTable.length ? f.advanceTable[i] : 0);
			bounds.add(i<f.bounds.size() ? f.bounds.get(i) : new Bounds(0,0,0,0));
		}
		d.setAdvances(advances);
		d.setBounds(bounds);
		for (int i=0;i<f.kernLeftCodes.length;i++) {
			if (f.writtenGlyph(f.kernLeftCodes[i])>=0 && f.writtenGlyph(f.kernRightCodes[i])>=0) {
				d.add(new Kerning(f.kernLeftCodes[i],f.kernRightCodes[i],f.kernAdjustment[i]));
			}
		}
		// transform sizes the offset table from the previous encoding: a first pass settles it
		Context c=new Context();
		c.put(Context.VERSION,6);
		d.prepareToEncode(c);
		w.tags.add(d);
		return d.getIdentifier();
	}
}
