/**
 * A place of a translated text in a .vcs file: its file, its line and the field (2 to 4) of that
 * line.
 */
public class LineItem {
	public String file;
	public String section;
	public int index;

	public LineItem(String file, String section, int index) {
		this.file = file;
		this.section = section;
		this.index = index;
	}
}
