// Base of the things an Instance can show (movie clips, texts, text fields, bitmaps, shapes,
// buttons, sounds, fonts). Not a caller-visible JGenerator type: it is the declared type of
// Instance.def, which mmgenerate and FlashIndexer read with instanceof. A definition read from a
// file keeps its transform tag and is written back as a copy, with the identifiers it refers to
// (bitmap fills, button shapes, text fonts) changed to those of the movie being written.
package com.iv.flash.api;

import com.flagstone.transform.DefineTag;
import com.flagstone.transform.button.ButtonShape;
import com.flagstone.transform.button.DefineButton;
import com.flagstone.transform.button.DefineButton2;
import com.flagstone.transform.fillstyle.BitmapFill;
import com.flagstone.transform.fillstyle.FillStyle;
import com.flagstone.transform.shape.ShapeRecord;
import com.flagstone.transform.shape.ShapeStyle;
import com.flagstone.transform.shape.ShapeStyle2;
import com.flagstone.transform.shape.ShapeTag;
import com.flagstone.transform.text.StaticTextTag;
import com.flagstone.transform.text.TextSpan;
import com.iv.flash.util.FontsCollector;
import com.iv.flash.util.StandardContext;

import java.util.List;
import java.util.Map;

public class Definition {
	/** The tag as read, null for a definition built in memory. */
	protected DefineTag tag;
	/** The definitions of the file the tag was read from, by their identifiers there. */
	protected Map<Integer,Definition> dict;

	protected Definition() {
	}

	public Definition(DefineTag tag,Map<Integer,Definition> dict) {
		this.tag=tag;
		this.dict=dict;
	}

	/** Appends the tags defining this to the movie being written; returns the new identifier. */
	protected int define(SwfWriter w) {
		DefineTag t=(DefineTag) tag.copy();
		if (t instanceof ShapeTag) {
			refill(((ShapeTag) t).getFillStyles(),w);
			for (ShapeRecord r : ((ShapeTag) t).getShape().getObjects()) {
				if (r instanceof ShapeStyle) refill(((ShapeStyle) r).getFillStyles(),w);
				if (r instanceof ShapeStyle2) refill(((ShapeStyle2) r).getFillStyles(),w);
			}
		}
		List<ButtonShape> parts=t instanceof DefineButton2 ? ((DefineButton2) t).getShapes() : t instanceof DefineButton ? ((DefineButton) t).getShapes() : null;
		for (int i=0;parts!=null && i<parts.size();i++) parts.get(i).setIdentifier(ref(parts.get(i).getIdentifier(),w));
		if (t instanceof StaticTextTag) {
			for (TextSpan s : ((StaticTextTag) t).getSpans()) if (s.getIdentifier()!=null) s.setIdentifier(ref(s.getIdentifier(),w));
		}
		int id=w.newId();
		t.setIdentifier(id);
		w.tags.add(t);
		return id;
	}

	/** The identifier, in the movie being written, of what the read file knew as oldId. */
	protected int ref(int oldId,SwfWriter w) {
		Definition d=dict==null ? null : dict.get(oldId);
		return d==null ? oldId : w.idOf(d);
	}

	private void refill(List<FillStyle> fills,SwfWriter w) {
		for (FillStyle f : fills) {
			if (f instanceof BitmapFill) ((BitmapFill) f).setIdentifier(ref(((BitmapFill) f).getIdentifier(),w));
		}
	}

	/** The identifier an instance of this places. */
	protected int placeId(SwfWriter w) {
		return w.idOf(this);
	}

	public void collectFonts(FontsCollector fc) {
	}

	/** Puts the context's values in place of {name}; returns this or a changed copy. */
	protected Definition process(StandardContext context) {
		return this;
	}
}
