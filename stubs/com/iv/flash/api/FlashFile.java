// Stand-in for the JGenerator class com.iv.flash.api.FlashFile (not served by any registry): a
// movie (.swf, or a .swt template, which is an SWF) read into a main Script, and written back
// as an uncompressed SWF. The SWF format itself is read and written by com.flagstone:transform.
package com.iv.flash.api;

import com.flagstone.transform.Background;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieAttributes;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.coder.DecoderRegistry;
import com.iv.flash.util.FlashBuffer;
import com.iv.flash.util.FlashOutput;
import com.iv.flash.util.IVException;
import com.iv.flash.util.StandardContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlashFile {
	Script main;
	Rect frameSize;
	int version;
	float frameRate;
	LinkedHashMap<String,Definition> library=new LinkedHashMap<String,Definition>();
	Map<Integer,Definition> dict;

	/** Reads the movie from its bytes. */
	FlashFile(byte[] bytes) throws IVException {
		Movie movie=new Movie();
		DecoderRegistry registry=DecoderRegistry.getDefault().copy();
		registry.setActionDecoder(null);
		movie.setRegistry(registry);
		try {
			movie.decodeFromStream(new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			throw new IVException("Not a Flash movie",e);
		}
		MovieHeader h=(MovieHeader) movie.getObjects().get(0);
		version=h.getVersion();
		frameRate=h.getFrameRate();
		frameSize=Rect.of(h.getFrameSize());
		main=new Script(0);
		SwfReader reader=new SwfReader();
		reader.readTimeline(movie.getObjects(),main);
		dict=reader.dict;
		if (main.getFrameCount()==0) main.newFrame();
	}

	public static FlashFile parse(String fileName) throws IVException {
		try {
			return new FlashFile(Files.readAllBytes(Paths.get(fileName)));
		} catch (java.io.IOException e) {
			throw new IVException("Cannot read "+fileName,e);
		}
	}

	/** Reads the movie from the buffer's bytes; the file name only names it. */
	public static FlashFile parse(String fileName,FlashBuffer buffer) throws IVException {
		try {
			return new FlashFile(buffer.getBuf());
		} catch (Exception e) {
			throw new IVException("Cannot read "+fileName,e);
		}
	}

	/** The definitions read from the file. */
	public Collection<Definition> definitions() {
		return dict.values();
	}

	public Script getMainScript() {
		return main;
	}

	/** Puts the context's values in place of {name} in texts, text fields and action strings. */
	public FlashFile processFile(StandardContext context) throws IVException {
		main.process(context);
		return this;
	}

	public void setFrameSize(Rect r) {
		frameSize=r;
	}

	public void setVersion(int v) {
		version=v;
	}

	/** Keeps the definition in the movie even when no frame places it. */
	public void addDefToLibrary(String name,Definition def) {
		library.put(name,def);
	}

	public FlashOutput generate() throws IVException {
		SwfWriter w=new SwfWriter();
		MovieHeader h=new MovieHeader();
		h.setVersion(version);
		h.setFrameRate(frameRate);
		h.setFrameSize(frameSize.toBounds());
		h.setCompressed(false);
		w.tags.add(h);
		for (Definition d : library.values()) w.idOf(d);
		w.writeTimeline(main,w.tags);
		if (main.background!=null) {
			int at=w.tags.size()>1 && w.tags.get(1) instanceof MovieAttributes ? 2 : 1;
			w.tags.add(at,new Background(main.background.color.toTransform()));
		}
		Movie movie=new Movie();
		movie.setObjects(w.tags);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		try {
			movie.encodeToStream(out);
		} catch (Exception e) {
			throw new IVException("Cannot write the movie",e);
		}
		return new FlashOutput(out.toByteArray());
	}
}
