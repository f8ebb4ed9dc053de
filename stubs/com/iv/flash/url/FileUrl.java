// Stand-in for the JGenerator class com.iv.flash.url.FileUrl (not served by any registry): a
// media file named by its path, as mmgenerate hands it to MP3Sound.newMP3Sound.
package com.iv.flash.url;

import java.io.File;

public class FileUrl {
	public File file;

	public FileUrl(String path) {
		file=new File(path);
	}
}
