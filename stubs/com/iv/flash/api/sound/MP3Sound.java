// Stand-in for the JGenerator class com.iv.flash.api.sound.MP3Sound (not served by any
// registry): an event sound read from an MP3 file.
package com.iv.flash.api.sound;

import com.iv.flash.url.FileUrl;
import com.iv.flash.util.IVException;

public class MP3Sound extends Sound {
	public String name;

	public static MP3Sound newMP3Sound(FileUrl url) throws IVException {
		throw new UnsupportedOperationException("FLASH generation: MP3Sound");
	}

	public void setName(String name) {
		this.name=name;
	}
}
