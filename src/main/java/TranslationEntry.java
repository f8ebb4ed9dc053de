import java.util.Vector;

/**
 * One text to translate: the original, its translation, and every place it was found in, as
 * template sections (SectionItem) and .vcs fields (LineItem).
 */
public class TranslationEntry {
	public String original;
	public String translation;
	public Vector sectionItems = new Vector();
	public Vector lineItems = new Vector();

	public TranslationEntry(String original, String translation) {
		this.original = original;
		this.translation = translation;
	}

	/** A place is stored once. */
	public void addSection(String file, String section) {
		for (int i = 0; i < sectionItems.size(); i++) {
			SectionItem item = (SectionItem) sectionItems.elementAt(i);
			if (item.file.equals(file) && item.section.equals(section)) return;
		}
		sectionItems.addElement(new SectionItem(file, section));
	}

	public void addLine(String file, String section, int index) {
		for (int i = 0; i < lineItems.size(); i++) {
			LineItem item = (LineItem) lineItems.elementAt(i);
			if (item.file.equals(file) && item.section.equals(section) && item.index == index) return;
		}
		lineItems.addElement(new LineItem(file, section, index));
	}
}
