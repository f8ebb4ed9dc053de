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

	public void addSection(String file, String section) {
		sectionItems.addElement(new SectionItem(file, section));
	}

	public void addLine(String file, String section, int index) {
		lineItems.addElement(new LineItem(file, section, index));
	}
}
