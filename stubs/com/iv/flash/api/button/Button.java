// Stand-in for the JGenerator class com.iv.flash.api.button.Button (not served by any registry).
package com.iv.flash.api.button;

import com.iv.flash.api.Definition;
import com.iv.flash.api.SwfWriter;

public class Button extends Definition {
	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: Button");
	}
}
