// Stand-in for the JGenerator class com.iv.flash.api.Script (not served by any registry): a
// timeline, the main one of a movie or that of a movie clip (sprite).
package com.iv.flash.api;

import com.flagstone.transform.MovieTag;
import com.flagstone.transform.movieclip.DefineMovieClip;
import com.iv.flash.api.action.ClipAction;
import com.iv.flash.api.action.DoAction;
import com.iv.flash.util.FontsCollector;
import com.iv.flash.util.IVVector;
import com.iv.flash.util.StandardContext;

import java.util.ArrayList;
import java.util.List;

public class Script extends Definition {
	IVVector frames=new IVVector();
	SetBackgroundColor background;
	StandardContext processedWith;

	public Script(int frameCount) {
		for (int i=0;i<frameCount;i++) frames.addElement(new Frame());
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** The frame, or null past the last one. */
	public Frame getFrameAt(int i) {
		return i>=0 && i<frames.size() ? (Frame) frames.elementAt(i) : null;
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

	/** Writes the timeline as a movie clip (DefineSprite). */
	protected int define(SwfWriter w) {
		List<MovieTag> out=new ArrayList<MovieTag>();
		w.writeTimeline(this,out);
		int id=w.newId();
		w.tags.add(new DefineMovieClip(id,out));
		return id;
	}

	/** Processes what the frames hold, in place, once per context. */
	protected Definition process(StandardContext context) {
		if (processedWith==context) return this;
		processedWith=context;
		for (int i=0;i<getFrameCount();i++) {
			for (Object o : getFrameAt(i)) {
				if (o instanceof Instance) {
					Instance in=(Instance) o;
					if (in.def!=null) in.def=in.def.process(context);
					for (int k=0;in.actions!=null && k<in.actions.getActions().size();k++) {
						((ClipAction) in.actions.getActions().elementAt(k)).getProgram().process(context);
					}
				}
				if (o instanceof DoAction) ((DoAction) o).getProgram().process(context);
			}
		}
		return this;
	}
}
