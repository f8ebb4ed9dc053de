// Stand-in for the JGenerator class com.iv.flash.util.Util (not served by any registry):
// set-up of the generator once mmgenerate has put the install folder in the system property
// com.iv.flash.installDir.
package com.iv.flash.util;

import java.io.File;

public class Util {
	public static String installDir=null;

	public static void init() {
		String dir=System.getProperty("com.iv.flash.installDir",".");
		if (!dir.endsWith(File.separator) && !dir.endsWith("/")) dir=dir+File.separator;
		installDir=dir;
	}
}
