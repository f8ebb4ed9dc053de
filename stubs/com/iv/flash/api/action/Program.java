// Stand-in for the JGenerator class com.iv.flash.api.action.Program (not served by any
// registry): SWF action bytes. mmgenerate builds ActionScript arrays with it.
package com.iv.flash.api.action;

import com.iv.flash.util.FlashBuffer;

public class Program {
	public FlashBuffer body;

	public Program() {
		body=new FlashBuffer(new byte[0]);
	}

	public Program(byte[] buf,int start,int end) {
		byte[] b=new byte[end-start];
		System.arraycopy(buf,start,b,0,b.length);
		body=new FlashBuffer(b);
	}

	public void newArray(String name) {
		throw new UnsupportedOperationException("FLASH generation: Program");
	}

	public void setArray(String name,int index,String value) {
		throw new UnsupportedOperationException("FLASH generation: Program");
	}

	public void setArray(String name,int index,int value) {
		throw new UnsupportedOperationException("FLASH generation: Program");
	}

	public void setArrayToVar(String name,int index,String varName) {
		throw new UnsupportedOperationException("FLASH generation: Program");
	}

	public void none() {
		throw new UnsupportedOperationException("FLASH generation: Program");
	}
}
