/*
 * Edits one value as a list of text entries in a resizable SWT dialog, and hands the result back
 * through EditorActions.setValue when OK is pressed. The constructor builds the whole window and
 * loads the entries into items. It shows a shortened form of each entry in itemList and keeps the
 * two in step, index by index. Selecting a row copies its text into editText, and from then on the
 * modify listener writes every change to editText straight into that row. The Add, Update, Remove
 * and insert buttons all work through this shared selection state, and the caller constructs the
 * dialog and then calls setVisible to show it.
 */
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog itself: every widget and listener is set up in the constructor, and the shell is
 * disposed when OK, Cancel or the window's close box is used.
 */
public class JavaScriptHTMLEditorDialog {
	public Shell shell = null;

	private Text editText;

	private Combo tagCombo;

	private Combo nameCombo;

	/**
	 * Stored from the constructor, but the OK listener reads the final constructor parameter of
	 * the same name instead.
	 */
	private String key = null;

	private List itemList;

	/**
	 * Working list of the full entry texts. Entry i here is kept matching row i of itemList, which
	 * shows only a shortened form, so every change must touch both.
	 */
	private Vector items = new Vector();

	/** The selected entry's text as it was when selected or last updated. */
	private String selectedText;

	/**
	 * key names the value passed to editorActions.setValue on OK. value may be a String (one
	 * entry), a Vector of Strings (several entries) or null (no entries). names fills the object
	 * name combo.
	 */
	public JavaScriptHTMLEditorDialog(Shell parent,
			final EditorActions editorActions, final String key, Object value,
			final String[] names) {

		// DIALOG_TRIM gives a title bar and close box, and RESIZE lets the user resize the dialog;
		// the shell stays hidden until setVisible(true) is called.
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(Messages.getString("JavaScriptHTMLEditorDialog.0")); //$NON-NLS-1$

		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				// The default close is cancelled and the shell disposed here instead, so closing
				// the window acts like Cancel and nothing is passed to editorActions.
				e.doit = false;
				shell.setVisible(false);
				shell.dispose();
			}
		});

		shell.setSize(500, 500);

		this.key = key;

		// shell layout
		GridLayout gridLayout = new GridLayout();
		// Three columns: full-width rows use horizontalSpan 3, while the Add, Update and Remove
		// buttons, and the tag label, combo and button, each take one cell.
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);

		// is there an array of javascript html to handle
		if (value instanceof String) {
			// At this point items still holds the empty Vector from its field initializer, so a
			// String value becomes the single entry.
			items.addElement(value);
		} else {
			// The caller's Vector is copied, so a cancelled dialog leaves it as it was.
			items = value == null ? null : new Vector((Vector) value);
		}

		// label - Javascript HTML
		GridData gridData = new GridData();
		gridData.heightHint = 24;
		gridData.horizontalSpan = 3;
		Label label = new Label(shell, SWT.NONE);
		label.setText(Messages.getString("JavaScriptHTMLEditorDialog.1")); //$NON-NLS-1$
		label.setLayoutData(gridData);

		// list - javascript html
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 80;
		gridData.horizontalSpan = 3;
		itemList = new List(shell, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		itemList.setLayoutData(gridData);

		itemList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (itemList.getSelectionIndex() > -1) {
					// The full text comes from items, not from the shortened row. Setting it into
					// editText fires the modify listener, which writes the same text back to this
					// row.
					selectedText = (String) items.elementAt(itemList.getSelectionIndex());
					editText.setText(selectedText);
				}
			}
		});

		// convert the items in the Vector to the list
		if (items == null) {
			// A null value ends up here, giving the listeners an empty list rather than a null
			// items.
			items = new Vector();
		}
		for (int i = 0; i < items.size(); i++) {
			// Row labels are passed through AppUtils.abbreviateEnd with 18; only items keeps the
			// full text.
			itemList.add(AppUtils.abbreviateEnd((String) items.elementAt(i), 18));
		}

		// button - add
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 24;
		Button addButton = new Button(shell, SWT.BORDER);
		addButton.setLayoutData(gridData);
		addButton.setText(Messages.getString("JavaScriptHTMLEditorDialog.2")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Empty text is ignored, so this button never adds an empty entry.
				if (editText.getText().length() > 0) {
					itemList.add(AppUtils.abbreviateEnd(editText.getText(),18));
					// The new entry is appended at the end of both items and itemList, which keeps
					// their indices aligned.
					items.addElement(editText.getText());
					// The typed text went into the selected entry too; it gets back the text it had
					// when selected, and is deselected so the modify listener leaves it as it is.
					if (itemList.getSelectionIndex() > -1) {
						items.setElementAt(selectedText, itemList.getSelectionIndex());
						itemList.setItem(itemList.getSelectionIndex(), AppUtils.abbreviateEnd(selectedText, 18));
					}
					itemList.deselectAll();
					editText.setText(""); //$NON-NLS-1$
				}
			}
		});

		// button - update
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 24;
		Button updateButton = new Button(shell, SWT.BORDER);
		updateButton.setLayoutData(gridData);
		updateButton.setText(Messages.getString("JavaScriptHTMLEditorDialog.3")); //$NON-NLS-1$
		updateButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (itemList.getSelectionIndex() > -1)
					if (editText.getText().length() > 0) {
						// The modify listener has already written this text into the row as it was
						// typed. What Update adds is moving selectedText to it, so a later Add
						// restores this text instead of the text from the last selection; empty
						// text is ignored.
						items.setElementAt(editText.getText(), itemList
								.getSelectionIndex());
						itemList.setItem(itemList.getSelectionIndex(),
								AppUtils.abbreviateEnd(editText.getText(), 18));
						selectedText = editText.getText();
					}
			}
		});

		// button - remove
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 24;
		Button removeButton = new Button(shell, SWT.BORDER);
		removeButton.setLayoutData(gridData);
		removeButton.setText(Messages.getString("JavaScriptHTMLEditorDialog.4")); //$NON-NLS-1$
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (itemList.getSelectionIndex() > -1) {
					// The entry must leave items before itemList, because itemList.remove moves
					// the selection index that both calls read.
					items.remove(itemList.getSelectionIndex());
					itemList.remove(itemList.getSelectionIndex());
					// deselected first, so the modify listener leaves the next entry as it is
					itemList.deselectAll();
					editText.setText(""); //$NON-NLS-1$
				}
			}
		});

		// label - value
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		Label valueLabel = new Label(shell, SWT.NONE);
		valueLabel.setLayoutData(gridData);
		valueLabel.setText(Messages.getString("JavaScriptHTMLEditorDialog.5")); //$NON-NLS-1$

		// text - value
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		// MULTI allows entries that span several lines; this full text is what gets stored in
		// items.
		editText = new Text(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		editText.setLayoutData(gridData);

		// keypad stroke
		editText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// With no row selected (after Add or Remove, or before any selection), typing only
				// changes editText. With a row selected, each keystroke and each programmatic
				// setText replaces that entry and its shortened row.
				if (itemList.getSelectionIndex() > -1) {
					items.setElementAt(editText.getText(), itemList
							.getSelectionIndex());
					itemList.setItem(itemList.getSelectionIndex(),
							AppUtils.abbreviateEnd(editText.getText(), 18));
				}
			}
		});

		// default the list and the textarea to have value (if there is a value)
		if (items.size() > 0) {
			// select does not fire the selection listener, so selectedText and editText are filled
			// in here by hand for the first entry.
			itemList.select(0);
			selectedText = (String) items.elementAt(0);
			editText.setText(selectedText);
		}

		// label - html tag
		gridData = new GridData();
		gridData.heightHint = 24;
		Label tagLabel = new Label(shell, SWT.NONE);
		tagLabel.setLayoutData(gridData);
		tagLabel.setText(Messages.getString("JavaScriptHTMLEditorDialog.6")); //$NON-NLS-1$

		// combo - html tag
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 24;
		// READ_ONLY limits the choice to the six tag labels, whose order must match the index
		// checks in the insert button's listener.
		tagCombo = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		tagCombo.setLayoutData(gridData);
		tagCombo.add(Messages.getString("JavaScriptHTMLEditorDialog.7")); //$NON-NLS-1$
		tagCombo.add(Messages.getString("JavaScriptHTMLEditorDialog.8")); //$NON-NLS-1$
		tagCombo.add(Messages.getString("JavaScriptHTMLEditorDialog.9")); //$NON-NLS-1$
		tagCombo.add(Messages.getString("JavaScriptHTMLEditorDialog.10")); //$NON-NLS-1$
		tagCombo.add(Messages.getString("JavaScriptHTMLEditorDialog.11")); //$NON-NLS-1$
		tagCombo.add(Messages.getString("JavaScriptHTMLEditorDialog.12")); //$NON-NLS-1$

		// button - add tag
		gridData = new GridData();
		gridData.heightHint = 24;
		gridData.widthHint = 60;
		Button insertTagButton = new Button(shell, SWT.BORDER);
		insertTagButton.setLayoutData(gridData);
		insertTagButton.setText(Messages.getString("JavaScriptHTMLEditorDialog.13")); //$NON-NLS-1$
		insertTagButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (tagCombo.getSelectionIndex() > -1) {
					int i = tagCombo.getSelectionIndex();
					String val = ""; //$NON-NLS-1$
					// The combo index picks the text to insert: labels
					// JavaScriptHTMLEditorDialog.7 to .12 pair, in the same order, with texts .15
					// to .20. val stays empty if no index matches.
					if (i == 0)
						val = Messages.getString("JavaScriptHTMLEditorDialog.15"); //$NON-NLS-1$
					if (i == 1)
						val = Messages.getString("JavaScriptHTMLEditorDialog.16"); //$NON-NLS-1$
					if (i == 2)
						val = Messages.getString("JavaScriptHTMLEditorDialog.17"); //$NON-NLS-1$
					if (i == 3)
						val = Messages.getString("JavaScriptHTMLEditorDialog.18"); //$NON-NLS-1$
					if (i == 4)
						val = Messages.getString("JavaScriptHTMLEditorDialog.19"); //$NON-NLS-1$
					if (i == 5)
						val = Messages.getString("JavaScriptHTMLEditorDialog.20"); //$NON-NLS-1$

					// insert the tag into the current position in the edittext
					int pos = editText.getCaretPosition();
					String text = editText.getText();
					String append = text.substring(0, pos) + val
							+ text.substring(pos);
					editText.setText(append);
				}
			}
		});

		// Object information
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		Label variableLabel = new Label(shell, SWT.NONE);
		variableLabel.setText(Messages.getString("JavaScriptHTMLEditorDialog.21")); //$NON-NLS-1$
		variableLabel.setLayoutData(gridData);

		// combo - object names
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 26;
		gridData.horizontalSpan = 2;
		// READ_ONLY restricts the choice to the names passed to the constructor.
		nameCombo = new Combo(shell, SWT.SINGLE | SWT.READ_ONLY
				| SWT.DROP_DOWN);
		nameCombo.setLayoutData(gridData);

		for (int i = 0; i < names.length; i++) {
			nameCombo.add(names[i]);
		}
		nameCombo.setLayoutData(gridData);

		// button - insert name
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 26;
		Button insertNameButton = new Button(shell, SWT.BORDER);
		insertNameButton.setLayoutData(gridData);
		insertNameButton.setText(Messages.getString("JavaScriptHTMLEditorDialog.22")); //$NON-NLS-1$
		insertNameButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (nameCombo.getSelectionIndex() > -1) {
					// insert the name in braces at the current position in the edittext
					int pos = editText.getCaretPosition();
					String text = editText.getText();
					// With name "user" selected and the caret at 3 in "Hi ", the result is "Hi
					// {user}". As with tags, setText passes the result to the selected entry
					// through the modify listener.
					String append = text.substring(0, pos) + "{"
							+ nameCombo.getText() + "}" + text.substring(pos);
					editText.setText(append);
				}
			}
		});

		// button composite - shell actions
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 30;
		gridData.horizontalSpan = 3;
		Composite buttonsComp = new Composite(shell, SWT.NONE);
		buttonsComp.setLayoutData(gridData);

		gridLayout = new GridLayout();
		// A nested two-column grid puts OK and Cancel side by side across the full width of the
		// bottom row.
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 40;
		buttonsComp.setLayout(gridLayout);

		// ok button
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalIndent = 40;
		Button okButton = new Button(buttonsComp, SWT.BORDER);
		okButton.setLayoutData(gridData);
		okButton.setText(Messages.getString("JavaScriptHTMLEditorDialog.25")); //$NON-NLS-1$
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// One entry is passed back as a plain String and several as the Vector itself.
				// With no entries, setValue is not called, so the key is not set at all.
				if (items.size() == 1)
					editorActions.setValue(key, items.elementAt(0));
				if (items.size() > 1)
					editorActions.setValue(key, items);

				shell.setVisible(false);
				shell.dispose();
			}
		});

		// cancel button
		gridData = new GridData(GridData.FILL_BOTH);
		Button cancelButton = new Button(buttonsComp, SWT.BORDER);
		cancelButton.setLayoutData(gridData);
		cancelButton.setText(Messages.getString("JavaScriptHTMLEditorDialog.26")); //$NON-NLS-1$
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Disposes the shell without calling setValue, so all edits made in the dialog are
				// dropped.
				shell.setVisible(false);
				shell.dispose();
			}
		});

		// Lays out the shell once every child has been added, at the 500 by 500 size set earlier.
		shell.layout();
	}

	public void setVisible(boolean visible) {
		// The constructor leaves the shell hidden, so the caller calls this with true to show the
		// dialog.
		shell.setVisible(visible);
	}

}
