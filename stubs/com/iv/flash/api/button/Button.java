// Stand-in for the JGenerator class com.iv.flash.api.button.Button (not served by any
// registry): a button (DefineButton/DefineButton2), written back as it was read.
package com.iv.flash.api.button;

import com.flagstone.transform.DefineTag;
import com.iv.flash.api.Definition;

import java.util.Map;

public class Button extends Definition {
	public Button(DefineTag tag,Map<Integer,Definition> dict) {
		super(tag,dict);
	}
}
