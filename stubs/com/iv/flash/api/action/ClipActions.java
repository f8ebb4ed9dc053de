// Stand-in for the JGenerator class com.iv.flash.api.action.ClipActions (not served by any
// registry): the clip actions of an instance and the mask of all their events.
package com.iv.flash.api.action;

import com.iv.flash.util.IVVector;

import java.io.PrintStream;

public class ClipActions {
	IVVector actions=new IVVector();
	public int mask;

	public void addAction(ClipAction a) {
		actions.addElement(a);
	}

	public void setMask(int mask) {
		this.mask=mask;
	}

	public IVVector getActions() {
		return actions;
	}

	/** Lists each clip action's events and decoded actions, one line each, after the indent. */
	public void printContent(PrintStream out,String indent) {
		for (Object o : actions) {
			ClipAction a=(ClipAction) o;
			out.println(indent+"ClipAction events=0x"+Integer.toHexString(a.events));
			try {
				for (Object action : a.getProgram().getActions()) out.println(indent+indent+action);
			} catch (Exception e) {
				out.println(indent+indent+a.getProgram().body.getSize()+" bytes");
			}
		}
	}
}
