/*
 * Stand-in for SWT's Windows-only OleControlSite: no COM control can be created on Linux/GTK, so
 * it only keeps the name of the control it was asked for, for OleAutomation to report.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleControlSite extends Composite {
	final String progId;

	public OleControlSite(Composite frame, int style, String progId) {
		super(frame, style);
		this.progId = progId;
	}
}
