// Stand-in for the JGenerator class com.iv.flash.util.FlashBuffer (not served by any registry):
// a growable byte buffer. mmgenerate wraps the linkware button movie in it, Program keeps its
// action bytes in it.
package com.iv.flash.util;

public class FlashBuffer {
	byte[] buf;
	int size;

	public FlashBuffer(byte[] bytes) {
		buf=bytes;
		size=bytes.length;
	}

	/** The bytes held, exactly size long. */
	public byte[] getBuf() {
		if (buf.length!=size) {
			byte[] b=new byte[size];
			System.arraycopy(buf,0,b,0,size);
			buf=b;
		}
		return buf;
	}

	public int getSize() {
		return size;
	}

	public void write(byte[] b) {
		if (size+b.length>buf.length) {
			byte[] n=new byte[Math.max(2*buf.length,size+b.length)];
			System.arraycopy(buf,0,n,0,size);
			buf=n;
		}
		System.arraycopy(b,0,buf,size,b.length);
		size+=b.length;
	}
}
