import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import bralania.mmappletinfo;
import bralania.mmgenerate;

import com.iv.flash.api.FlashFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The tool window behind the parameter line dialog's "..." buttons. It lists the files of the
 * templates folder (BROWSE_FILE) or the object paths and frame keys of the applet's Flash template
 * (BROWSE_PATH), writes the pick into the line's text, and shows the applet's script.
 */
public class ControlPanel {
	public static final int BROWSE_FILE = 0;
	public static final int BROWSE_PATH = 1;

	public ScriptEditor editor;
	private Shell shell;
	private List choices;
	private Text control = null;
	private int browseMode = BROWSE_FILE;
	private mmappletinfo applet;

	public ControlPanel(Shell parent, mmappletinfo applet) {
		this.applet = applet;
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(Messages.getString("ControlPanel.0")); //$NON-NLS-1$
		shell.setSize(400, 500);
		shell.setLayout(new GridLayout(2, true));
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				e.doit = false;
				setActive(false);
			}
		});
		choices = new List(shell, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		choices.setLayoutData(fill());
		editor = new ScriptEditor();
		SelectionAdapter pick = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				if (choices.getSelectionIndex() > -1 && control != null && !control.isDisposed()) control.setText(choices.getSelection()[0]);
				setActive(false);
			}
		};
		choices.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				pick.widgetDefaultSelected(e);
			}
		});
		Button button = new Button(shell, SWT.BORDER);
		button.setText(Messages.getString("ControlPanel.1")); //$NON-NLS-1$
		button.addSelectionListener(pick);
		button = new Button(shell, SWT.BORDER);
		button.setText(Messages.getString("ControlPanel.2")); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setActive(false);
			}
		});
	}

	private static GridData fill() {
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		return gridData;
	}

	/** Indexes a Flash template; the collections stay null when it cannot be read. */
	static FlashIndexer indexTemplate(String path) {
		FlashIndexer indexer = new FlashIndexer();
		try {
			indexer.indexFile(FlashFile.parse(path));
		} catch (Exception e) {
			System.out.println("Cannot index Flash template " + path + " : " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return indexer;
	}

	private String[] choices() {
		String templates = AppUtils.maker.installDir + "templates" + File.separator; //$NON-NLS-1$
		if (browseMode == BROWSE_FILE) {
			String[] files = new File(templates).list();
			if (files == null) return new String[0];
			Arrays.sort(files);
			return files;
		}
		Vector paths = new Vector();
		FlashIndexer indexer = indexTemplate(templates + applet.systemappletname + ".swt"); //$NON-NLS-1$
		if (indexer.scriptEntries != null) {
			for (int i = 0; i < indexer.scriptEntries.size(); i++) {
				String[] entry = (String[]) indexer.scriptEntries.elementAt(i);
				if (entry[0].length() > 0) paths.addElement(entry[1] + "." + entry[0]); //$NON-NLS-1$
			}
			paths.addAll(indexer.frameKeys);
		}
		return (String[]) paths.toArray(new String[0]);
	}

	public void setBrowseMode(int browseMode) {
		this.browseMode = browseMode;
	}

	public void setControl(Control control) {
		this.control = (Text) control;
	}

	/** Active, the window lists the choices, the control's text selected; inactive, it hides. */
	public void setActive(boolean active) {
		if (!active) {
			shell.setVisible(false);
			return;
		}
		choices.setItems(choices());
		shell.open();
		if (control != null) choices.setSelection(new String[] {control.getText()});
		choices.showSelection();
	}

	/** The window's view of the applet's script. */
	public class ScriptEditor {
		private Text text = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

		ScriptEditor() {
			GridData gridData = fill();
			gridData.heightHint = 120;
			text.setLayoutData(gridData);
		}

		public void load(String script, boolean readOnly) {
			text.setText(script);
			text.setEditable(!readOnly);
		}

		/** Shows the parameters a build was made from. */
		public void applyGenerated(mmgenerate generated) {
			load(AppUtils.buildParamText(generated), true);
		}
	}
}
