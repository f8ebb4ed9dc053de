// Stand-in for the JGenerator class com.iv.flash.api.Instance (not served by any registry): a
// placement of a definition on a timeline, with its depth, name, transform and clip actions.
// An instance with no definition moves what an earlier frame placed at its depth.
package com.iv.flash.api;

import com.flagstone.transform.datatype.ColorTransform;
import com.iv.flash.api.action.ClipActions;
import com.iv.flash.util.FontsCollector;

public class Instance {
	public Definition def;
	public String name;
	public Matrix matrix;
	public ClipActions actions;
	public ColorTransform cxform;
	public int depth;
	/** The depth up to which this masks what lies below (SWF clip depth), or null. */
	public Integer clipDepth;

	public Instance(Definition def,int depth,Matrix matrix,ColorTransform cxform) {
		this.def=def;
		this.depth=depth;
		this.matrix=matrix;
		this.cxform=cxform;
	}

	/** The definition as a movie clip timeline, or null when it is not one. */
	public Script getScript() {
		return def instanceof Script ? (Script) def : null;
	}

	public void collectFonts(FontsCollector fc) {
		if (def!=null) def.collectFonts(fc);
	}
}
