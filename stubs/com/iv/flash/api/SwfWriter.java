// Writing side of the FlashFile stand-in (not a caller-visible JGenerator type): collects the
// transform tags of one movie and gives each definition its identifier once.
package com.iv.flash.api;

import com.flagstone.transform.Event;
import com.flagstone.transform.EventHandler;
import com.flagstone.transform.Export;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.Place2;
import com.flagstone.transform.PlaceType;
import com.flagstone.transform.Remove;
import com.flagstone.transform.Remove2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.action.Action;
import com.flagstone.transform.action.ActionData;
import com.iv.flash.api.action.ClipAction;
import com.iv.flash.api.action.DoAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.IntSupplier;

public class SwfWriter {
	/** SWF clip event flags, bit 0 first. */
	static final Event[] CLIP_EVENTS={Event.LOAD,Event.ENTER_FRAME,Event.UNLOAD,Event.MOUSE_MOVE,Event.MOUSE_DOWN,
		Event.MOUSE_UP,Event.KEY_DOWN,Event.KEY_UP,Event.DATA,Event.INITIALIZE,Event.PRESS,Event.RELEASE,Event.RELEASE_OUT,
		Event.ROLL_OVER,Event.ROLL_OUT,Event.DRAG_OVER,Event.DRAG_OUT,Event.KEY_PRESS,Event.CONSTRUCT};

	public List<MovieTag> tags=new ArrayList<MovieTag>();
	IdentityHashMap<Object,Integer> ids=new IdentityHashMap<Object,Integer>();
	int lastId=0;

	public int newId() {
		return ++lastId;
	}

	/** The identifier of the definition, writing its tags first when this movie lacks them. */
	public int idOf(Definition def) {
		return once(def,() -> def.define(this));
	}

	/** The identifier made for the key in this movie, made the first time. */
	public int once(Object key,IntSupplier make) {
		Integer id=ids.get(key);
		if (id==null) {
			id=make.getAsInt();
			ids.put(key,id);
		}
		return id;
	}

	/**
	 * Appends the frames of the script to out, a ShowFrame after each; the definitions they
	 * place go to tags first. Every instance placing a definition gets a depth of its own in
	 * the written movie, in the order of the depths asked for (equal ones in the order met);
	 * moves, removals and clip depths follow what was last placed at their depth.
	 */
	public void writeTimeline(Script s,List<MovieTag> out) {
		List<Instance> placed=new ArrayList<Instance>();
		for (int f=0;f<s.getFrameCount();f++) {
			for (Object o : s.getFrameAt(f)) {
				if (o instanceof Instance && ((Instance) o).def!=null) placed.add((Instance) o);
			}
		}
		List<Instance> sorted=new ArrayList<Instance>(placed);
		Collections.sort(sorted,(a,b) -> Integer.compare(a.depth,b.depth));
		IdentityHashMap<Instance,Integer> rank=new IdentityHashMap<Instance,Integer>();
		for (int i=0;i<sorted.size();i++) rank.put(sorted.get(i),i+1);
		HashMap<Integer,Integer> at=new HashMap<Integer,Integer>();
		for (int f=0;f<s.getFrameCount();f++) {
			for (Object o : s.getFrameAt(f)) {
				if (o instanceof Instance) {
					Instance in=(Instance) o;
					Place2 p=new Place2();
					if (in.def!=null) {
						p.setType(PlaceType.NEW).setIdentifier(in.def.placeId(this));
						at.put(in.depth,rank.get(in));
					} else {
						p.setType(PlaceType.MODIFY);
					}
					p.setLayer(at.getOrDefault(in.depth,in.depth));
					if (in.matrix!=null) p.setTransform(in.matrix.toTransform());
					p.setColorTransform(in.cxform);
					p.setName(in.name);
					if (in.clipDepth!=null) {
						int top=0;
						for (Instance i : sorted) if (i.depth<=in.clipDepth) top=rank.get(i);
						p.setDepth(top);
					}
					for (int k=0;in.actions!=null && k<in.actions.getActions().size();k++) {
						ClipAction ca=(ClipAction) in.actions.getActions().elementAt(k);
						EnumSet<Event> events=EnumSet.noneOf(Event.class);
						for (int b=0;b<CLIP_EVENTS.length;b++) if ((ca.events & (1<<b))!=0) events.add(CLIP_EVENTS[b]);
						p.add(new EventHandler(events,ca.key,actions(ca.getProgram().body.getBuf())));
					}
					out.add(p);
				} else if (o instanceof DoAction) {
					out.add(new com.flagstone.transform.DoAction(actions(((DoAction) o).getProgram().body.getBuf())));
				} else if (o instanceof ExportAssets) {
					ExportAssets ea=(ExportAssets) o;
					Export e=new Export();
					for (int k=0;k<ea.defs.size();k++) {
						if (ea.defs.elementAt(k)!=null) e.add(idOf((Definition) ea.defs.elementAt(k)),(String) ea.names.elementAt(k));
					}
					out.add(e);
				} else if (o instanceof Remove || o instanceof Remove2) {
					int layer=o instanceof Remove ? ((Remove) o).getLayer() : ((Remove2) o).getLayer();
					out.add(new Remove2(at.getOrDefault(layer,layer)));
				} else if (o instanceof MovieTag) {
					out.add((MovieTag) o);
				}
			}
			out.add(ShowFrame.getInstance());
		}
	}

	static List<Action> actions(byte[] bytes) {
		List<Action> list=new ArrayList<Action>();
		list.add(new ActionData(bytes));
		return list;
	}
}
