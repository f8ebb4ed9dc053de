// Stand-in for the JGenerator class com.iv.flash.api.text.Font (not served by any registry):
// the tables of an embedded font, in the units of its EM square (1024), and its glyph shapes.
package com.iv.flash.api.text;

import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.shape.Shape;

import java.util.ArrayList;
import java.util.List;

public class Font {
	public String fontName;
	public int ascent,descent,leading;
	/** Character code of each glyph. */
	public int[] codeTable=new int[0];
	/** Advance of each glyph. */
	public int[] advanceTable=new int[0];
	/** Kerning pairs: left code, right code, adjustment. */
	public int[] kernLeftCodes=new int[0],kernRightCodes=new int[0],kernAdjustment=new int[0];
	/** Glyphs flagged true are left out when the font is written; null keeps all. */
	public boolean[] optimizedCodeTable;

	List<Shape> shapes=new ArrayList<Shape>();
	List<Bounds> bounds=new ArrayList<Bounds>();
	boolean bold,italic;
	FontDef def;

	/** The kerning adjustment between the two characters, 0 when the font has none. */
	public int getKerning(int left,int right) {
		for (int i=0;i<kernLeftCodes.length;i++) {
			if (kernLeftCodes[i]==left && kernRightCodes[i]==right) return kernAdjustment[i];
		}
		return 0;
	}

	boolean kept(int glyph) {
		return optimizedCodeTable==null || glyph>=optimizedCodeTable.length || !optimizedCodeTable[glyph];
	}

	/** The glyph of the character, -1 when the font has none. */
	int glyph(int code) {
		for (int i=0;i<codeTable.length;i++) if (codeTable[i]==code) return i;
		return -1;
	}

	/** The index of the character's glyph in the font as written (without the glyphs left out), or -1. */
	int writtenGlyph(int code) {
		int index=0;
		for (int i=0;i<codeTable.length;i++) {
			if (!kept(i)) continue;
			if (codeTable[i]==code) return index;
			index++;
		}
		return -1;
	}

	/** The advance of the character at the height, in twips; 0 when the font lacks it. */
	int advance(int code,int height) {
		int g=glyph(code);
		return g<0 || g>=advanceTable.length ? 0 : advanceTable[g]*height/1024;
	}
}
