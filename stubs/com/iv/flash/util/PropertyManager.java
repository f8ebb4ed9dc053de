// Stand-in for the JGenerator class com.iv.flash.util.PropertyManager (not served by any
// registry): generator-wide switches. mmgenerate sets com.iv.flash.textBoundsMMStyle around
// each text it lays out; Text.layout reads it.
package com.iv.flash.util;

import java.util.Properties;

public class PropertyManager {
	static Properties properties=new Properties();

	/** Nothing to load: the only switch read, textBoundsMMStyle, is set by mmgenerate before each use. */
	public static void load() {
	}

	public static void setProperty(String key,boolean value) {
		properties.setProperty(key,String.valueOf(value));
	}

	public static boolean getBoolProperty(String key) {
		return Boolean.parseBoolean(properties.getProperty(key));
	}
}
