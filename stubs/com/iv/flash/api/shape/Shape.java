// Stand-in for the JGenerator class com.iv.flash.api.shape.Shape (not served by any registry):
// a shape definition.
package com.iv.flash.api.shape;

import com.flagstone.transform.DefineTag;
import com.iv.flash.api.Definition;

import java.util.Map;

public class Shape extends Definition {
	public Shape(DefineTag tag,Map<Integer,Definition> dict) {
		super(tag,dict);
	}
}
