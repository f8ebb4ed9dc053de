// Stand-in for the JGenerator class com.iv.flash.util.Util (not served by any registry): the
// generator's set-up, which mmgenerate runs once it has put the install folder in the system
// property com.iv.flash.installDir. The stand-ins read nothing from there.
package com.iv.flash.util;

public class Util {
	public static void init() {
	}
}
