// Stand-in for the JGenerator class com.iv.flash.api.action.DoAction (not served by any
// registry): the actions of a frame.
package com.iv.flash.api.action;

public class DoAction {
	Program program;

	public DoAction(Program program) {
		this.program=program;
	}

	public Program getProgram() {
		return program;
	}
}
