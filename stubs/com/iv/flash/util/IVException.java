// Stand-in for the JGenerator class com.iv.flash.util.IVException (not served by any registry):
// the checked exception of SWF reading and writing.
package com.iv.flash.util;

public class IVException extends Exception {
	public IVException(String message,Throwable cause) {
		super(message,cause);
	}
}
