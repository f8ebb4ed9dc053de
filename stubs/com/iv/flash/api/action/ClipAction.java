// Stand-in for the JGenerator class com.iv.flash.api.action.ClipAction (not served by any
// registry): the actions a movie clip instance runs on the events of a mask (SWF clip event
// flags, bit 0 = load, bit 1 = enter frame, ...).
package com.iv.flash.api.action;

public class ClipAction {
	public int events;
	/** The key code of a key press event. */
	public int key;
	Program program;

	public ClipAction(int events,Program program) {
		this.events=events;
		this.program=program;
	}

	public Program getProgram() {
		return program;
	}
}
