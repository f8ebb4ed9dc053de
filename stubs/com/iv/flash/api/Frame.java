// Stand-in for the JGenerator class com.iv.flash.api.Frame (not served by any registry): the
// things one frame of a timeline holds, in order: instances placed or moved in it, frame
// actions (DoAction), ExportAssets, and other SWF control tags kept as transform objects.
package com.iv.flash.api;

import com.flagstone.transform.datatype.ColorTransform;
import com.iv.flash.util.IVVector;

public class Frame extends IVVector {
	/** Places the instance at the depth (a higher depth shows above); returns it. */
	public Instance addInstance(Instance inst,int depth) {
		inst.depth=depth;
		addElement(inst);
		return inst;
	}

	public Instance addInstance(Definition def,int depth,Matrix matrix,ColorTransform cxform) {
		return addInstance(new Instance(def,depth,matrix,cxform),depth);
	}

	/** Takes the instance this frame places at the depth out of the frame. */
	public void removeInstance(int depth) {
		for (int i=0;i<size();i++) {
			if (elementAt(i) instanceof Instance && ((Instance) elementAt(i)).depth==depth) {
				removeElementAt(i);
				return;
			}
		}
	}

	public Object getFlashObjectAt(int i) {
		return elementAt(i);
	}

	public void addFlashObject(Object o) {
		addElement(o);
	}
}
