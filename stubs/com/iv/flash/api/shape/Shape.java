// Stand-in for the JGenerator class com.iv.flash.api.shape.Shape (not served by any registry).
package com.iv.flash.api.shape;

import com.iv.flash.api.Definition;
import com.iv.flash.api.SwfWriter;

public class Shape extends Definition {
	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: Shape");
	}
}
