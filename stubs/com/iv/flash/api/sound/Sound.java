// Stand-in for the JGenerator class com.iv.flash.api.sound.Sound (not served by any registry):
// an event sound (DefineSound), written back as it was read.
package com.iv.flash.api.sound;

import com.flagstone.transform.DefineTag;
import com.iv.flash.api.Definition;

import java.util.Map;

public class Sound extends Definition {
	public Sound(DefineTag tag,Map<Integer,Definition> dict) {
		super(tag,dict);
	}
}
