// Stand-in for the JGenerator class com.iv.flash.api.text.Font (not served by any registry):
// the tables of an embedded font. Units are those of the font's EM square (1024).
package com.iv.flash.api.text;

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

	/** The kerning adjustment between the two characters, 0 when the font has none. */
	public int getKerning(int left,int right) {
		for (int i=0;i<kernLeftCodes.length;i++) {
			if (kernLeftCodes[i]==left && kernRightCodes[i]==right) return kernAdjustment[i];
		}
		return 0;
	}
}
