// Stand-in for the JGenerator class com.iv.flash.log.Log (not served by any registry): the
// generator's error log, on the console or appended to generator.log in the temp folder.
package com.iv.flash.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Log {
	static boolean toFile=false;

	public static void setLogToConsole() {
		toFile=false;
	}

	public static void setLogToFile(boolean on) {
		toFile=on;
	}

	/** Logs the exception; the words after it (a message key and its arguments) head the entry. */
	public static void log(Throwable t,String... words) {
		String head=String.join(" ",words);
		if (toFile) {
			try (PrintWriter w=new PrintWriter(new FileWriter(new File(System.getProperty("java.io.tmpdir"),"generator.log"),true))) {
				w.println(head);
				t.printStackTrace(w);
				return;
			} catch (IOException e) {
				// falls back to the console
			}
		}
		System.err.println(head);
		t.printStackTrace();
	}
}
