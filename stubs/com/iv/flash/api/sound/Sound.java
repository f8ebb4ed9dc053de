// Stand-in for the JGenerator class com.iv.flash.api.sound.Sound (not served by any registry).
package com.iv.flash.api.sound;

import com.iv.flash.api.Definition;
import com.iv.flash.api.SwfWriter;

public class Sound extends Definition {
	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: Sound");
	}
}
