/*
 * Stand-in for SWT's Windows-only COM Variant: holds the string value it is built with.
 */
package org.eclipse.swt.ole.win32;

public class Variant {
	private final String value;

	public Variant(String value) {
		this.value = value;
	}

	public String getString() {
		return value;
	}
}
