/*
 * Looks up UI strings in the "messages" bundle. loadBundle must run before getString, and a
 * missing key comes back as "!key!".
 */
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static ResourceBundle RESOURCE_BUNDLE=null;

	public static void loadBundle() {
		RESOURCE_BUNDLE = ResourceBundle.getBundle("messages");
	}
	
	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
