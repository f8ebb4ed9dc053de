// Base of the things an Instance can show (scripts, texts, text fields, bitmaps, shapes,
// buttons, sounds, fonts). Not a caller-visible JGenerator type: it is the declared type of
// Instance.def, which mmgenerate and FlashIndexer read with instanceof.
package com.iv.flash.api;

import com.iv.flash.util.FontsCollector;
import com.iv.flash.util.StandardContext;

public abstract class Definition {
	/** Appends the tags defining this to the movie being written; returns the identifier to place. */
	protected abstract int define(SwfWriter w);

	public void collectFonts(FontsCollector fc) {
	}

	/** Puts the context's values in place of {name}; returns this or a changed copy. */
	protected Definition process(StandardContext context) {
		return this;
	}
}
