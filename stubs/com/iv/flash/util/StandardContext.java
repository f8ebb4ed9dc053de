// Stand-in for the JGenerator class com.iv.flash.util.StandardContext (not served by any
// registry): the variables FlashFile.processFile puts in place of {name} in texts, text
// fields and action strings.
package com.iv.flash.util;

import java.util.HashMap;

public class StandardContext {
	HashMap<String,String> values=new HashMap<String,String>();

	public void setValue(String name,String value) {
		values.put(name,value);
	}

	/** Replaces each {name} whose name has a value; other braces stay as they are. */
	public String apply(String s) {
		if (s==null || s.indexOf('{')<0) return s;
		StringBuilder b=new StringBuilder();
		int pos=0;
		while (true) {
			int open=s.indexOf('{',pos);
			int close=open<0 ? -1 : s.indexOf('}',open);
			if (close<0) break;
			String value=values.get(s.substring(open+1,close));
			if (value==null) {
				b.append(s,pos,open+1);
				pos=open+1;
			} else {
				b.append(s,pos,open).append(value);
				pos=close+1;
			}
		}
		return b.append(s.substring(pos)).toString();
	}
}
