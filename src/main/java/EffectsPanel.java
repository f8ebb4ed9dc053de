import java.io.File;
import java.util.Vector;

import bralania.mmgenerate;

import com.iv.flash.api.Rect;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The applet editor's Effects tab: the form EffectMakerConfiguration builds from an applet's .vcs
 * and .prm. Build generates locally with mmgenerate instead of posting to a server.
 */
public class EffectsPanel extends EffectMakerConfiguration {
	private GenerateHandler owner = null;
	private String codeBase = null, outFolder = null, templateDir = null;
	private mmgenerate generator = null;

	public EffectsPanel(Composite parent, int style, Font boldFont, Font labelFont, Font smallFont, Font fixedFont, Image buildImage, Image applyImage, Image logImage, Shell parentShell, effectmaker em) {
		super(parent, style, boldFont, labelFont, smallFont, fixedFont, buildImage, applyImage, logImage, parentShell, em);
		// Tree editors take the base URL when they are made, before generate sets it.
		baseUrl = em.templatesDir;
	}

	public void setOwner(GenerateHandler owner) {
		this.owner = owner;
	}

	/**
	 * Builds the form anew from the .vcs text and the .prm values of an applet of type appletTypeName
	 * (FLASH, JAVASCRIPT or JAVA). False when the tag table has no entry for that type.
	 */
	public boolean generate(Vector includes, String vcs, String prm, String appletTypeName, Vector tags, String codeBase, String outFolder, String templateDir) {
		this.codeBase = codeBase;
		this.outFolder = outFolder;
		this.templateDir = templateDir;
		if (tabFolder != null) tabFolder.dispose();
		tabFolder = null;
		textCount = memoCount = labelCount = checkCount = colorCount = spareCount = reservedCount = 0;
		fileCount = valueCount = listCount = comboCount = settingCount = treeCount = 0;
		hasMaxItems = false;
		maxValues = new int[20];
		tagIds = null;
		appletType = appletTypeName;
		parseTagTable(tags);
		if (tagIds == null) return false;
		parseSectionMap(prm);
		loadConfig(parseConfig(vcs));
		setBaseUrl(outFolder);
		updateChildren(effectMaker.fontFiles);
		return true;
	}

	/**
	 * Runs mmgenerate on the built parameter text (parameters[0][1]) into outFolder and answers as
	 * the upload did: "0" when the output file was written, else "1", then the generator's log as
	 * "log ..." lines, then the output file name, the output folder and the applet type.
	 */
	public String uploadForm(String servlet, String[][] parameters) {
		StringBuffer log = new StringBuffer();
		String outputFile = null;
		generator = new mmgenerate();
		try {
			generator.configureWithPrefix(codeBase, templateDir, outFolder, outFolder, outFolder, parameters[0][1], false, false, new Rect(0, 0, 0, 0), "", log); //$NON-NLS-1$
			outputFile = generator.generateOutput();
		} catch (Exception e) {
			log.append("log : " + e + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String status = outputFile != null && new File(outFolder + outputFile).isFile() ? "0" : "1"; //$NON-NLS-1$ //$NON-NLS-2$
		return status + "\r\n" + log.toString().replace("log : ", "log ") + outputFile + "\r\n" + outFolder + "\r\n" + appletType + "\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	/**
	 * Hands the output file (third line from the end of the answer) and the generator to the owner,
	 * which moves the file onto the applet's template.
	 */
	public void onUploadComplete(boolean success, String[] lines) {
		statusLabel.setText(success ? Messages.getString("EffectsPanel.0") + lines[lines.length - 3] : Messages.getString("effectmaker.449")); //$NON-NLS-1$ //$NON-NLS-2$
		if (success && owner != null) owner.handle(lines[lines.length - 3], generator);
	}
}
