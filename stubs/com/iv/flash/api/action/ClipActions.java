// Stand-in for the JGenerator class com.iv.flash.api.action.ClipActions (not served by any
// registry): the clip actions of an instance.
package com.iv.flash.api.action;

import com.iv.flash.util.IVVector;

import java.io.PrintStream;

public class ClipActions {
	IVVector actions=new IVVector();

	public void addAction(ClipAction a) {
		actions.addElement(a);
	}

	/** Not kept: transform writes the mask from the events of the actions. */
	public void setMask(int mask) {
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
