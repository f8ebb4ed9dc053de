// Stand-in for the JGenerator class com.iv.flash.api.shape.LazyShape (not served by any
// registry): a shape read from a file and written back as it was.
package com.iv.flash.api.shape;

import com.flagstone.transform.DefineTag;
import com.iv.flash.api.Definition;

import java.util.Map;

public class LazyShape extends Shape {
	public LazyShape(DefineTag tag,Map<Integer,Definition> dict) {
		super(tag,dict);
	}
}
