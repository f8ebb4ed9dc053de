/*
 * Stand-in for SWT's Windows-only OleAutomation: there is no COM on Linux/GTK, so it gives each
 * asked name an id, keeps the properties it is given and, when a method is invoked, reports on
 * standard output what the control was asked to do with those properties. dispose has nothing to
 * release.
 */
package org.eclipse.swt.ole.win32;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class OleAutomation {
	private final String progId;
	private final Vector names = new Vector();
	private final Map properties = new LinkedHashMap();

	public OleAutomation(OleControlSite site) {
		progId = site.progId;
	}

	public int[] getIDsOfNames(String[] asked) {
		int[] ids = new int[asked.length];
		for (int i = 0; i < asked.length; i++) {
			if (!names.contains(asked[i])) names.addElement(asked[i]);
			ids[i] = names.indexOf(asked[i]);
		}
		return ids;
	}

	public boolean setProperty(int id, Variant value) {
		properties.put(names.elementAt(id), value.getString());
		System.out.println("OLE stand-in: " + progId + "." + names.elementAt(id) + " = " + value.getString());
		return true;
	}

	public void dispose() {
	}

	public Variant invoke(int id) {
		System.out.println("OLE stand-in: " + progId + "." + names.elementAt(id) + " asked with " + properties
				+ " (no COM control on this platform: nothing is built)");
		return null;
	}
}
