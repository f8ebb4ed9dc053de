import bralania.mmutil;

import java.io.File;

/**
 * Gives the linkware button movie that PluginMakerDialog and TranslationDialog hand to
 * mmgenerate.configureWithBytes: the bytes of the install folder's templates/linkwarebutton.swt,
 * one char per byte (0-255) as configureWithBytes reads them back, or null when the file cannot
 * be read.
 */
public class StringDecoder {
	public static String decode() {
		return mmutil.readFileLocal(AppUtils.maker.installDir+"templates"+File.separator+"linkwarebutton.swt");
	}
}
