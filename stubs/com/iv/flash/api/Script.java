// Stand-in for the JGenerator class com.iv.flash.api.Script (not served by any registry): a
// timeline, the main one of a movie or that of a movie clip (sprite).
package com.iv.flash.api;

import com.iv.flash.util.FontsCollector;
import com.iv.flash.util.IVVector;
import com.iv.flash.util.StandardContext;

public class Script extends Definition {
	IVVector frames=new IVVector();
	SetBackgroundColor background;

	public Script(int frameCount) {
		for (int i=0;i<frameCount;i++) frames.addElement(new Frame());
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Frame getFrameAt(int i) {
		return (Frame) frames.elementAt(i);
	}

	/** A frame to fill: the last frame while it is still empty (as in a new Script(1)), else a new one. */
	public Frame newFrame() {
		if (frames.size()>0 && getFrameAt(frames.size()-1).size()==0) return getFrameAt(frames.size()-1);
		Frame f=new Frame();
		frames.addElement(f);
		return f;
	}

	public void setBackgroundColor(SetBackgroundColor color) {
		background=color;
	}

	/** The first instance of that name (any case) in the first frame, or null. */
	public Instance findInstance(String name) {
		Frame f=getFrameAt(0);
		for (int i=0;i<f.size();i++) {
			if (f.elementAt(i) instanceof Instance && name!=null && name.equalsIgnoreCase(((Instance) f.elementAt(i)).name)) {
				return (Instance) f.elementAt(i);
			}
		}
		return null;
	}

	public void collectFonts(FontsCollector fc) {
		for (int i=0;i<getFrameCount();i++) {
			for (Object o : getFrameAt(i)) {
				if (o instanceof Instance) ((Instance) o).collectFonts(fc);
			}
		}
	}

	protected int define(SwfWriter w) {
		throw new UnsupportedOperationException("FLASH generation: writing a movie clip");
	}

	protected Definition process(StandardContext context) {
		return this;
	}
}
