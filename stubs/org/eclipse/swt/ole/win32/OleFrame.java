/*
 * Stand-in for SWT's Windows-only OleFrame (COM hosting does not exist on Linux/GTK): a plain
 * Composite that hosts OleControlSite stand-ins.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {
	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
