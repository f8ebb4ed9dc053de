// Writing side of the FlashFile stand-in (not a caller-visible JGenerator type): collects the
// transform tags of one movie, gives each definition and font its identifier once.
package com.iv.flash.api;

import com.flagstone.transform.MovieTag;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class SwfWriter {
	public List<MovieTag> tags=new ArrayList<MovieTag>();
	IdentityHashMap<Object,Integer> ids=new IdentityHashMap<Object,Integer>();
	int lastId=0;

	public int newId() {
		return ++lastId;
	}

	/** The identifier of the definition, writing its tags first when this movie lacks them. */
	public int idOf(Definition def) {
		Integer id=ids.get(def);
		if (id==null) {
			id=def.define(this);
			ids.put(def,id);
		}
		return id;
	}
}
