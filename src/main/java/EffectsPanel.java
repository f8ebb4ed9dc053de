import java.util.Vector;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The applet editor's Effects tab: the form EffectMakerConfiguration builds from an applet's .vcs
 * and .prm, generating locally on Build.
 */
public class EffectsPanel extends EffectMakerConfiguration {
	private static final String TODO = "Effects tab: EffectsPanel on EffectMakerConfiguration, every field kind, Build, Log, Apply"; //$NON-NLS-1$
	private GenerateHandler owner = null;

	public EffectsPanel(Composite parent, int style, Font boldFont, Font labelFont, Font smallFont, Font fixedFont, Image buildImage, Image applyImage, Image logImage, Shell parentShell, effectmaker em) {
		super(parent, style, boldFont, labelFont, smallFont, fixedFont, buildImage, applyImage, logImage, parentShell, em);
	}

	public void setOwner(GenerateHandler owner) {
		this.owner = owner;
	}

	public boolean generate(Vector includes, String vcs, String prm, String systemFolder, Vector tags, String codeBase, String outFolder, String templateDir) {
		throw new UnsupportedOperationException(TODO);
	}
}
