// Stand-in for the JGenerator class com.iv.flash.api.sound.MP3Sound (not served by any
// registry): an event sound read from an MP3 file by com.flagstone:transform.
package com.iv.flash.api.sound;

import com.flagstone.transform.util.sound.SoundDecoder;
import com.flagstone.transform.util.sound.SoundRegistry;
import com.iv.flash.url.FileUrl;
import com.iv.flash.util.IVException;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

public class MP3Sound extends Sound {
	MP3Sound(SoundDecoder decoder) throws Exception {
		super(decoder.defineSound(1),null);
	}

	public static MP3Sound newMP3Sound(FileUrl url) throws IVException {
		try {
			SoundDecoder decoder=SoundRegistry.getSoundProvider("audio/mpeg");
			// the decoder reads the frames lazily, up to defineSound: the stream stays open until then
			decoder.read(new ByteArrayInputStream(Files.readAllBytes(url.file.toPath())));
			return new MP3Sound(decoder);
		} catch (Exception e) {
			throw new IVException("Cannot read the MP3 sound "+url.file,e);
		}
	}

	/** Not kept: the sound is exported under its name through ExportAssets. */
	public void setName(String name) {
	}
}
