/**
 * A place of a translated text in an applet: its file and the parameter section it stands in.
 */
public class SectionItem {
	public String file;
	public String section;

	public SectionItem(String file, String section) {
		this.file = file;
		this.section = section;
	}
}
