import java.io.File;

import bralania.mmutil;

/**
 * The linkware button movie handed to the generator, as a string of bytes (one char per byte).
 * The movie this class once held is not part of this project: it returns the install folder's
 * placeholder templates/linkwarebutton.swt.
 */
public class StringDecoder {
	public static String decode() {
		return mmutil.readFileLocal(AppUtils.maker.installDir + "templates" + File.separator + "linkwarebutton.swt"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
