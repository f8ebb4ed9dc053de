/*
 * Edits a tree of numbered items in which every item carries the same set of form fields, with a
 * button row under the tree and a scrolled column of editors beside it. Fields are registered
 * first through the add*Field methods into parallel per-kind vectors. buildEditors must then run
 * once to create one widget per field and to load existing items from the stored key/value data of
 * a flagged field. Each item's values live in valueCache in a fixed kind order (text, edit, combo,
 * number, check), and showSelectedNode and saveEditorValues copy them between that cache and the
 * editor widgets. collectValues flattens the cache back into names built from the field name plus
 * the item's position path.
 */
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Listens to its own five buttons for selections and to the tree canvas for mouse presses; both
 * listener roles route into the node operations below.
 */
public class FieldTreeEditor extends Composite implements SelectionListener,
MouseListener {
	/**
	 * Left-hand tree of ItemNode objects; its canvas forwards mouse presses to this editor, which
	 * drives editor switching.
	 */
	public TreeView tree;

	/**
	 * The vectors of each field kind are parallel: index i of the names, labels, keys, subs,
	 * flags, slots and gs values of a kind all describe the same field, so entries must be added
	 * together and in the same order.
	 */
	public Vector textNames;
	public Vector editNames;
	public Vector comboNames;
	public Vector numberNames;
	public Vector checkNames;

	public Vector textLabels;
	public Vector editLabels;
	public Vector comboLabels;
	public Vector numberLabels;
	public Vector checkLabels;

	public Vector textKeys;
	public Vector editKeys;
	public Vector pendingList;
	public Vector numberKeys;
	public Vector checkKeys;

	/**
	 * Maps each ItemNode to a Vector of its values in kind order text, edit, combo, number, check:
	 * Strings for text and edit, an Integer index for combo kind "0" and a String for other
	 * combos, an Integer RGB for numbers and a Boolean for checks.
	 */
	public Hashtable valueCache = new Hashtable();
	public Vector textSubs;
	public Vector editSubs;
	public Vector comboSubs;
	public Vector numberSubs;
	public Vector checkSubs;

	public Vector textFlags;
	public Vector editFlags;
	/**
	 * Kind "2" is also handled: it gets no option list, an empty combo and "" as its default
	 * value.
	 */
	public Vector comboKinds; // 0-index 1-string
	public Vector comboOptions; // options delimited by semicolons

	/**
	 * Filled by buildEditors for text, edit, combo and number fields only; check buttons show
	 * their own text and add no label here.
	 */
	public Vector labelWidgets;
	/**
	 * The widget vectors are filled by buildEditors, index for index with the name vectors of
	 * their kind, so saveEditorValues and showSelectedNode may only run after buildEditors.
	 */
	public Vector textFields;
	public Vector editFields;
	public Vector numberWidgets;
	public Vector comboWidgets;
	public Vector checkWidgets;

	/**
	 * Slot numbers and gs strings are only carried through to collectValues, which emits one slot
	 * per value and one [name, gs, slot] record per field.
	 */
	public Vector textSlots;
	public Vector editSlots;
	public Vector numberSlots;
	public Vector comboSlots;
	public Vector checkSlots;
	public Vector textGs;
	public Vector editGs;
	public Vector numberGs;
	public Vector comboGs;
	public Vector checkGs;

	/**
	 * Its first character replaces '/' in encoded paths; buildEditors hands the whole string to
	 * StringTokenizer, which treats each character as a delimiter.
	 */
	public String separator;
	public Button childButton;
	public Button addButton;
	public Button removeButton;
	public Button upButton;
	public Button downButton;

	/**
	 * Node whose values the editor widgets currently hold; null before the first selection and
	 * after a removal.
	 */
	public ItemNode selectedNode;
	/**
	 * First index used for numbering children, both in positional paths and in generated node
	 * names; with base 1 the first item of a list is "1".
	 */
	private int indexBase;
	private int pendingCount = 0;
	/**
	 * Total height of the stacked editors, set by buildEditors at 42 pixels per field.
	 */
	private int contentHeight = 0;

	/**
	 * Hidden until the first tree selection so empty editors are never shown.
	 */
	public ScrolledComposite scroller;
	public Composite editorHost;
	public Font treeFont = null;
	public Font labelFont = null;
	public Font valueFont = null;
	public Font numberFont = null;

	private String directory = null;
	private String baseDirectory = null;
	private String fileFilter = null;
	private Vector fontNames = null;
	private Shell parentShell = null;

	public FieldTreeEditor(Composite parent, int style, Shell shell,
			Font treeF, Font boldF, Font editF, Font numF, String dir,
			String fontDir, String filter, Vector fonts, String sep, int base,
			Image addImg, Image childImg, Image delImg, Image upImg,
			Image downImg) {
		// Absolute positioning: every child below receives explicit bounds.
		super(parent, style);
		setLayout(null);
		parentShell = shell;
		separator = sep;
		indexBase = base;
		treeFont = treeF;
		labelFont = boldF;
		valueFont = editF;
		directory = dir;
		baseDirectory = fontDir;
		fileFilter = filter;
		numberFont = numF;
		fontNames = fonts;

		// Launch mode shortens the tree so the button row below it gets 35 pixels instead of 22;
		// both cases end the row at y = 180.
		int treeHeight = 158;
		if (AppUtils.currentMode == AppUtils.modeLaunch)
			treeHeight = 145;

		tree = new TreeView(this, SWT.V_SCROLL | SWT.H_SCROLL, false, treeF);
		tree.setBounds(0, 0, 200, treeHeight);
		tree.locked = true;
		tree.canvas.addMouseListener(this);

		Composite btnRow = new Composite(this, SWT.NONE);
		btnRow.setBounds(0, treeHeight, 200, 180 - treeHeight);
		btnRow.setLayout(new FillLayout());

		addButton = new Button(btnRow, SWT.PUSH);
		addButton.setImage(addImg);
		addButton.addSelectionListener(this);
		addButton.setToolTipText(Messages.getString("mmtreefield.1"));
		childButton = new Button(btnRow, SWT.PUSH);
		childButton.setImage(childImg);
		childButton.addSelectionListener(this);
		childButton.setToolTipText(Messages.getString("mmtreefield.3"));
		upButton = new Button(btnRow, SWT.PUSH);
		upButton.setImage(upImg);
		upButton.addSelectionListener(this);
		upButton.setToolTipText(Messages.getString("mmtreefield.0"));
		downButton = new Button(btnRow, SWT.PUSH);
		downButton.setImage(downImg);
		downButton.addSelectionListener(this);
		downButton.setToolTipText(Messages.getString("mmtreefield.2"));
		removeButton = new Button(btnRow, SWT.PUSH);
		removeButton.setImage(delImg);
		removeButton.addSelectionListener(this);
		removeButton.setToolTipText(Messages.getString("mmtreefield.5"));

		btnRow.layout();

		textNames = new Vector();
		editNames = new Vector();
		comboNames = new Vector();
		numberNames = new Vector();
		checkNames = new Vector();
		textLabels = new Vector();
		editLabels = new Vector();
		comboLabels = new Vector();
		numberLabels = new Vector();
		checkLabels = new Vector();
		textKeys = new Vector();
		editKeys = new Vector();
		pendingList = new Vector();
		numberKeys = new Vector();
		checkKeys = new Vector();
		textSubs = new Vector();
		editSubs = new Vector();
		comboSubs = new Vector();
		numberSubs = new Vector();
		checkSubs = new Vector();
		textFlags = new Vector();
		editFlags = new Vector();
		comboKinds = new Vector();
		comboOptions = new Vector();
		textFields = new Vector();
		numberWidgets = new Vector();
		comboWidgets = new Vector();
		textSlots = new Vector();
		editSlots = new Vector();
		numberSlots = new Vector();
		comboSlots = new Vector();
		checkSlots = new Vector();
		textGs = new Vector();
		editGs = new Vector();
		numberGs = new Vector();
		comboGs = new Vector();
		checkGs = new Vector();
		editFields = new Vector();
		checkWidgets = new Vector();
		selectedNode = null;

		// Sits right of the tree at x = 200, 158 wide and treeHeight + 22 tall.
		scroller = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
		scroller.setBounds(200, 0, 158, treeHeight + 22);
		scroller.setLayout(null);
		scroller.setVisible(false);

		editorHost = new Composite(scroller, SWT.NONE);
		editorHost.setLayout(null);
		editorHost.setVisible(true);
		// Initial height only; buildEditors resets it to contentHeight once the editors exist.
		editorHost.setBounds(0, 0, 140, treeHeight + 22);
		scroller.setContent(editorHost);
		labelWidgets = new Vector();
	}

	/**
	 * Acts only on presses on the tree canvas and only when tree.consumeClick() returns true, then
	 * switches the editors to the selected node.
	 */
	public void handleTreeClick(MouseEvent e) {
		if (e.getSource() == tree.canvas) {
			if (tree.consumeClick()) {
				showSelectedNode(e);
			}
		}
	}

	/**
	 * A flag of "1" makes this field's value the node tooltip and makes buildEditors seed the tree
	 * from its subData, a Vector of [keys, values]. All add*Field calls must precede buildEditors.
	 */
	public void addTextField(String pathName, String lbl, String keyPath,
			Vector subData, String isTooltip, int slot, String gs) {
		textNames.addElement(pathName);
		textLabels.addElement(lbl);
		textKeys.addElement(keyPath);
		textSubs.addElement(subData);
		textFlags.addElement(isTooltip);
		textSlots.addElement(new Integer(slot));
		textGs.addElement(gs);
	}

	public void addEditField(String pathName, String lbl, String keyPath,
			Vector subData, String isTooltip, int slot, String gs) {
		editNames.addElement(pathName);
		editLabels.addElement(lbl);
		editKeys.addElement(keyPath);
		editSubs.addElement(subData);
		editFlags.addElement(isTooltip);
		editSlots.addElement(new Integer(slot));
		editGs.addElement(gs);
	}

	public void addCheckField(String pathName, String lbl, String keyPath,
			Vector subData, int slot, String gs) {
		checkNames.addElement(pathName);
		checkLabels.addElement(lbl);
		checkKeys.addElement(keyPath);
		checkSubs.addElement(subData);
		checkSlots.addElement(new Integer(slot));
		checkGs.addElement(gs);
	}

	public void addNumberField(String pathName, String lbl, String keyPath,
			Vector subData, int slot, String gs) {
		numberNames.addElement(pathName);
		numberLabels.addElement(lbl);
		numberKeys.addElement(keyPath);
		numberSubs.addElement(subData);
		numberSlots.addElement(new Integer(slot));
		numberGs.addElement(gs);
	}

	/**
	 * Combo fields take no key path; opts is a ';'-separated option list and kind picks how values
	 * are stored.
	 */
	public void addComboField(String pathName, String lbl, String opts,
			String kind, Vector subData, int slot, String gs) {
		comboNames.addElement(pathName);
		comboLabels.addElement(lbl);
		comboSubs.addElement(subData);
		comboKinds.addElement(kind);
		comboOptions.addElement(opts);
		comboSlots.addElement(new Integer(slot));
		comboGs.addElement(gs);
	}

	/**
	 * Walks the tree depth-first in pre-order, appending a [path, node] pair per node. Paths come
	 * from list positions, not node names: with indexBase 1, roots A and B where B has child C
	 * give "1", "2" and "2/1". Children are visited only under enabled nodes.
	 */
	public Vector collectNodePaths(Vector nodes, Vector accum, String basePath) {
		for (int idx = 0; idx < nodes.size(); idx++) {
			ItemNode item = ((ItemNode) nodes.elementAt(idx));
			Vector pair = new Vector();
			String nodePath = basePath + "/" + (idx + indexBase);
			if (basePath.equals(""))
				nodePath = "" + (idx + indexBase);
			pair.addElement(nodePath);
			pair.addElement(item);
			accum.addElement(pair);
			if (item.enabled && item.children != null) {
				collectNodePaths(item.children, accum, nodePath);
			}
		}
		return accum;
	}

	/**
	 * Returns four parallel outputs: [names, values, slots, gsDefs]. Each name is the field
	 * name plus separator plus the node path, with '/' replaced by the first separator character.
	 * For example, field "task" with separator "_" at path "2/1" gives "task_2_1".
	 */
	public Vector collectValues() {
		// Flushes the widgets into the cache first, so unsaved edits to the selected node are
		// included.
		saveEditorValues();
		Vector allPaths = collectNodePaths(tree.items, new Vector(), "");
		Vector itemNames = new Vector();
		Vector itemValues = new Vector();
		Vector gsDefs = new Vector();
		Vector slotList = new Vector();

		// One [name, gs, slot] record per field, in the same kind order as the node values.
		for (int idx = 0; idx < textNames.size(); idx++) {
			String[] rec = new String[3];
			rec[0] = (String) textNames.elementAt(idx);
			rec[1] = (String) textGs.elementAt(idx);
			rec[2] = ((Integer) textSlots.elementAt(idx)).toString();
			gsDefs.addElement(rec);
		}
		for (int idx = 0; idx < editNames.size(); idx++) {
			String[] rec = new String[3];
			rec[0] = (String) editNames.elementAt(idx);
			rec[1] = (String) editGs.elementAt(idx);
			rec[2] = ((Integer) editSlots.elementAt(idx)).toString();
			gsDefs.addElement(rec);
		}
		for (int idx = 0; idx < comboNames.size(); idx++) {
			String[] rec = new String[3];
			rec[0] = (String) comboNames.elementAt(idx);
			rec[1] = (String) comboGs.elementAt(idx);
			rec[2] = ((Integer) comboSlots.elementAt(idx)).toString();
			gsDefs.addElement(rec);
		}
		for (int idx = 0; idx < numberNames.size(); idx++) {
			String[] rec = new String[3];
			rec[0] = (String) numberNames.elementAt(idx);
			rec[1] = (String) numberGs.elementAt(idx);
			rec[2] = ((Integer) numberSlots.elementAt(idx)).toString();
			gsDefs.addElement(rec);
		}
		for (int idx = 0; idx < checkNames.size(); idx++) {
			String[] rec = new String[3];
			rec[0] = (String) checkNames.elementAt(idx);
			rec[1] = (String) checkGs.elementAt(idx);
			rec[2] = ((Integer) checkSlots.elementAt(idx)).toString();
			gsDefs.addElement(rec);
		}

		// Each node's cached vector is read with one running index vi in the same kind order that
		// storeNodeValues and saveEditorValues write, so every node reached must have a cache
		// entry with one value per field.
		for (int nodeIdx = 0; nodeIdx < allPaths.size(); nodeIdx++) {
			Vector parts = (Vector) allPaths.elementAt(nodeIdx);
			String pathStr = (String) parts.elementAt(0);
			ItemNode nodeObj = (ItemNode) parts.elementAt(1);
			String encoded =
					pathStr.replace('/', this.separator.charAt(0));
			Vector stored = (Vector) valueCache.get(nodeObj);
			int vi = 0;

			for (int m = 0; m < textNames.size(); m++) {
				itemNames.addElement(textNames.elementAt(m) + separator
						+ encoded);
				itemValues.addElement(stored.elementAt(vi));
				slotList.addElement(textSlots.elementAt(m));
				vi++;
			}
			for (int m = 0; m < editNames.size(); m++) {
				itemNames.addElement(editNames.elementAt(m) + separator
						+ encoded);
				itemValues.addElement(stored.elementAt(vi));
				slotList.addElement(editSlots.elementAt(m));
				vi++;
			}
			for (int m = 0; m < comboNames.size(); m++) {
				itemNames.addElement(comboNames.elementAt(m) + separator
						+ encoded);
				// Index-kind combos store an Integer selection index, emitted in decimal, e.g. 2
				// becomes "2".
				if (((String) comboKinds.elementAt(m)).equals("0")) {
					itemValues.addElement(((Integer) stored.elementAt(vi)).toString());
				} else {
					itemValues.addElement(stored.elementAt(vi));
				}
				slotList.addElement(comboSlots.elementAt(m));
				vi++;
			}
			for (int m = 0; m < numberNames.size(); m++) {
				itemNames.addElement(numberNames.elementAt(m) + separator
						+ encoded);
				// Keeps only the low 24 RGB bits as lowercase hex without leading zeros:
				// 0x12FF8000 gives "ff8000" and 0x0000FF gives "ff"; buildEditors parses these
				// back with radix 16.
				itemValues.addElement(Integer.toHexString(
						((Integer) stored.elementAt(vi)).intValue()
								& 0x00FFFFFF));
				slotList.addElement(numberSlots.elementAt(m));
				vi++;
			}
			for (int m = 0; m < checkNames.size(); m++) {
				itemNames.addElement(checkNames.elementAt(m) + separator
						+ encoded);
				// Checks are emitted as "1" or "0", which buildEditors reads back.
				if (((Boolean) stored.elementAt(vi)).booleanValue()) {
					itemValues.addElement("1");
				} else {
					itemValues.addElement("0");
				}
				slotList.addElement(checkSlots.elementAt(m));
				vi++;
			}
		}
		Vector result = new Vector();
		result.addElement(itemNames);
		result.addElement(itemValues);
		result.addElement(slotList);
		result.addElement(gsDefs);
		return result;
	}

	/**
	 * Seeds a new node with default values in cache order: "" for text and edit fields, index 0
	 * for combo kind "0", "" for combo kind "2", the first ';'-separated option for other combo
	 * kinds, 0 for numbers and false for checks.
	 */
	public void storeNodeValues(ItemNode nodeObj) {
		// The cached vector has one entry per field in kind order; kinds other than "2" need at
		// least one option, since an empty option string makes elementAt(0) throw
		// ArrayIndexOutOfBoundsException.
		Vector vals = new Vector();
		int counter = 0;

		for (int slot = 0; slot < textNames.size(); slot++) {
			vals.addElement("");
			counter++;
		}
		for (int slot = 0; slot < editNames.size(); slot++) {
			vals.addElement("");
			counter++;
		}
		for (int slot = 0; slot < comboNames.size(); slot++) {
			Vector optList = new Vector();
			if (!((String) comboKinds.elementAt(slot)).equals("2")) {
				StringTokenizer tok =
						new StringTokenizer(
								(String) comboOptions.elementAt(slot), ";");
				while (tok.hasMoreTokens()) {
					optList.addElement(tok.nextToken());
				}
				if (((String) comboKinds.elementAt(slot)).equals("0")) {
					vals.addElement(new Integer(0));
				} else {
					vals.addElement((String) optList.elementAt(0));
				}
			} else {
				vals.addElement("");
			}
			counter++;
		}
		for (int slot = 0; slot < numberNames.size(); slot++) {
			vals.addElement(new Integer(0));
			counter++;
		}
		for (int slot = 0; slot < checkNames.size(); slot++) {
			vals.addElement(new Boolean(false));
			counter++;
		}
		valueCache.put(nodeObj, vals);
	}

	/**
	 * Drops the selected node's cache entry, removes it from the tree and, for enabled nodes,
	 * drops the cache entries of the nodes in the vector removeItem returns and of their enabled
	 * descendants.
	 */
	public void removeNode() {
		ItemNode currentNode = tree.getSelected();
		if (currentNode != null) {
			valueCache.remove(currentNode);
			// Clearing this makes the next selection take the first-selection path, so the
			// widgets' stale values are not saved into a removed node.
			selectedNode = null;
			Vector parentList = tree.removeItem(currentNode);
			if (currentNode.enabled && parentList != null) {
				removeNodeValues(parentList);
			}
			tree.refresh();
			System.gc();
		}
	}

	/**
	 * Adds a sibling of the selected node, named with the first free index among its parent's
	 * children; a root-level or missing selection instead adds a new root item named by the first
	 * free index among the roots.
	 */
	public void addChildNode() {
		ItemNode currentNode = tree.getSelected();
		ItemNode addedNode = null;
		if (currentNode != null && currentNode.parent != null) {
			addedNode = tree.addItem(
					nodePath(currentNode.parent)
							+ "/"
							+ freeIndex(currentNode.parent.children),
					" : ");
		} else {
			addedNode =
					tree
							.addItem(freeIndex(tree.items) + "",
									" : ");
		}
		// Every new node gets default values at once, since showSelectedNode and collectValues
		// read the cache without checking.
		storeNodeValues(addedNode);
		tree.refresh();
		System.gc();
	}

	/**
	 * Adds a child under the selected node; does nothing when the tree is empty or nothing is
	 * selected.
	 */
	public void addNode() {
		if (!tree.isEmpty() && tree.getSelected() != null) {
			ItemNode currentNode = tree.getSelected();
			ItemNode addedNode = null;
			if (currentNode.children != null) {
				addedNode =
						tree.addItem(
								nodePath(currentNode) + "/"
										+ freeIndex(currentNode.children),
								" : ");
			} else {
				// A node without a child list gets indexBase as its first child's name.
				addedNode = tree.addItem(nodePath(currentNode) + "/" + indexBase, " : ");
			}
			storeNodeValues(addedNode);
			tree.refresh();
			System.gc();
		}
	}

	/**
	 * The node's path as the tree resolves it, from the names, which moves swap and deletes leave
	 * with gaps; keys keep the path a node was created at.
	 */
	private String nodePath(ItemNode node) {
		return node.parent == null ? node.name : nodePath(node.parent) + "/" + node.name;
	}

	/** The first index from indexBase that no node in the list is named with. */
	private int freeIndex(Vector nodes) {
		int idx = indexBase;
		for (int i = 0; i < nodes.size(); i++) {
			if (((ItemNode) nodes.elementAt(i)).name.equals("" + idx)) {
				idx++;
				// A match bumps the candidate and restarts the scan: names "1", "3", "2" with base
				// 1 try 1, 2, 3 in turn and return 4.
				i = -1;
			}
		}
		return idx;
	}

	/**
	 * Only reorders the tree; the cache is keyed by node object, so values move with the node
	 * while its positional path in collectValues changes.
	 */
	public void moveNodeUp() {
		if (!tree.isEmpty() && tree.getSelected() != null) {
			ItemNode currentNode = tree.getSelected();
			tree.moveUp(currentNode);
			tree.refresh();
		}
	}

	public void moveNodeDown() {
		if (!tree.isEmpty() && tree.getSelected() != null) {
			ItemNode currentNode = tree.getSelected();
			tree.moveDown(currentNode);
			tree.refresh();
		}
	}

	/**
	 * Recursively removes the cache entries of every node in the list and of the children of
	 * enabled nodes.
	 */
	public void removeNodeValues(Vector nodeList) {
		for (int idx = 0; idx < nodeList.size(); idx++) {
			ItemNode nodeObj = (ItemNode) nodeList.elementAt(idx);
			valueCache.remove(nodeObj);
			if (nodeObj.enabled && nodeObj.children != null) {
				removeNodeValues(nodeObj.children);
			}
		}
	}

	/**
	 * Replaces the selected node's cache entry with a fresh vector read from the widgets in kind
	 * order; does nothing before the first selection.
	 */
	public void saveEditorValues() {
		if (selectedNode != null) {
			Vector vals = new Vector();
			for (int slot = 0; slot < textNames.size(); slot++) {
				String val = ((Text) textFields.elementAt(slot)).getText();
				vals.addElement(val);
				if (((String) textFlags.elementAt(slot)).equals("1")) {
					// A flagged field's value becomes the tooltip; with several flagged fields the
					// last one read wins, so an edit field overrides a text field.
					selectedNode.tooltip = " : " + "" + val;
				}
			}
			for (int slot = 0; slot < editNames.size(); slot++) {
				String val = ((FilePathField) editFields.elementAt(slot)).getText();
				vals.addElement(val);
				if (((String) editFlags.elementAt(slot)).equals("1")) {
					selectedNode.tooltip = " : " + "" + val;
				}
			}
			for (int slot = 0; slot < comboNames.size(); slot++) {
				int idx = 0;
				if (((String) comboKinds.elementAt(slot)).equals("0")) {
					idx = ((Combo) comboWidgets.elementAt(slot))
							.getSelectionIndex();
					vals.addElement(new Integer(idx));
				} else {
					vals.addElement(((Combo) comboWidgets.elementAt(slot))
							.getText());
				}
			}
			for (int slot = 0; slot < numberNames.size(); slot++) {
				int val = ((ColorPicker) numberWidgets.elementAt(slot)).getSelectedRgb();
				vals.addElement(new Integer(val));
			}
			for (int slot = 0; slot < checkNames.size(); slot++) {
				boolean val = ((Button) checkWidgets.elementAt(slot)).getSelection();
				vals.addElement(new Boolean(val));
			}
			valueCache.put(selectedNode, vals);
			tree.redraw();
			System.gc();
		}
	}

	/**
	 * Shows the editors and, when the selection changed, saves the previous node's widget values
	 * and loads the new node's cached values in a single pass per field.
	 */
	public void showSelectedNode(MouseEvent e) {
		if (tree.getSelected() != null) {
			scroller.setVisible(true);
			// Reselecting the same node returns early, so edits in progress are not overwritten
			// with cached values.
			if (selectedNode != null && selectedNode == tree.getSelected())
				return;
			if (selectedNode != null) {
				// Each widget is read into vals for the old node before it is overwritten with the
				// new node's stored value; swapping these steps would save the new values into the
				// old node.
				Vector vals = new Vector();
				Vector stored = (Vector) valueCache.get(tree.getSelected());
				int vi = 0;
				for (int slot = 0; slot < textNames.size(); slot++) {
					String val = ((Text) textFields.elementAt(slot)).getText();
					vals.addElement(val);
					if (((String) textFlags.elementAt(slot)).equals("1")) {
						selectedNode.tooltip = " : " + "" + val;
					}
					((Text) textFields.elementAt(slot))
							.setText((String) stored.elementAt(vi));
					vi++;
				}
				for (int slot = 0; slot < editNames.size(); slot++) {
					String val = ((FilePathField) editFields.elementAt(slot)).getText();
					vals.addElement(val);
					if (((String) editFlags.elementAt(slot)).equals("1")) {
						selectedNode.tooltip = " : " + "" + val;
					}
					((FilePathField) editFields.elementAt(slot))
							.setText((String) stored.elementAt(vi));
					vi++;
				}
				for (int slot = 0; slot < comboNames.size(); slot++) {
					int idx = 0;
					if (((String) comboKinds.elementAt(slot)).equals("0")) {
						idx = ((Combo) comboWidgets.elementAt(slot))
								.getSelectionIndex();
						// getSelectionIndex returns -1 when no item is selected, and that index is
						// cached as is.
						vals.addElement(new Integer(idx));
						((Combo) comboWidgets.elementAt(slot))
								.select(((Integer) stored.elementAt(vi)).intValue());
					} else {
						vals.addElement(((Combo) comboWidgets.elementAt(slot))
								.getText());
						((Combo) comboWidgets.elementAt(slot))
								.setText((String) stored.elementAt(vi));
					}
					vi++;
				}
				for (int slot = 0; slot < numberNames.size(); slot++) {
					int val = ((ColorPicker) numberWidgets.elementAt(slot)).getSelectedRgb();
					vals.addElement(new Integer(val));
					((ColorPicker) numberWidgets.elementAt(slot))
							.setSelectedRgb(((Integer) stored.elementAt(vi)).intValue());
					vi++;
				}
				for (int slot = 0; slot < checkNames.size(); slot++) {
					boolean val = ((Button) checkWidgets.elementAt(slot)).getSelection();
					vals.addElement(new Boolean(val));
					((Button) checkWidgets.elementAt(slot))
							.setSelection(((Boolean) stored.elementAt(vi)).booleanValue());
					vi++;
				}
				// The old node's entry is stored only after every widget has been read.
				valueCache.put(selectedNode, vals);
			}

			// first selection: fill the editors and make them visible
			if (selectedNode == null) {
				// The widgets were hidden by buildEditors, so this branch also makes each label
				// and editor visible.
				Vector stored = (Vector) valueCache.get(tree.getSelected());
				int vi = 0;
				for (int slot = 0; slot < labelWidgets.size(); slot++) {
					((Label) labelWidgets.elementAt(slot)).setVisible(true);
				}
				for (int slot = 0; slot < textNames.size(); slot++) {
					((Text) textFields.elementAt(slot))
							.setText((String) stored.elementAt(vi));
					((Text) textFields.elementAt(slot)).setVisible(true);
					vi++;
				}
				for (int slot = 0; slot < editNames.size(); slot++) {
					((FilePathField) editFields.elementAt(slot))
							.setText((String) stored.elementAt(vi));
					((FilePathField) editFields.elementAt(slot)).setVisible(true);
					vi++;
				}
				for (int slot = 0; slot < comboNames.size(); slot++) {
					if (((String) comboKinds.elementAt(slot)).equals("0")) {
						((Combo) comboWidgets.elementAt(slot))
								.select(((Integer) stored.elementAt(vi)).intValue());
					} else {
						((Combo) comboWidgets.elementAt(slot))
								.setText((String) stored.elementAt(vi));
					}
					((Combo) comboWidgets.elementAt(slot)).setVisible(true);
					vi++;
				}
				for (int slot = 0; slot < numberNames.size(); slot++) {
					((ColorPicker) numberWidgets.elementAt(slot))
							.setSelectedRgb(((Integer) stored.elementAt(vi)).intValue());
					((ColorPicker) numberWidgets.elementAt(slot)).setVisible(true);
					vi++;
				}
				for (int slot = 0; slot < checkNames.size(); slot++) {
					((Button) checkWidgets.elementAt(slot))
							.setSelection(((Boolean) stored.elementAt(vi)).booleanValue());
					((Button) checkWidgets.elementAt(slot)).setVisible(true);
					vi++;
				}
			}
			// Recorded last so the branches above still see the previous node.
			selectedNode = tree.getSelected();
		}
		tree.redraw();
		System.gc();
	}

	/**
	 * Returns one [fieldName, value] pair per field in kind order for a node path. A stored key
	 * matches when the part after the field name equals the encoded path: with separator "_", path
	 * "_2_1" matches key "task_2_1" for field "task". Fields with no matching key get "".
	 */
	private Vector matchingFields(String pathKey) {
		String matchKey = pathKey.replace('/', this.separator.charAt(0));
		Vector collected = new Vector();

		for (int i = 0; i < textNames.size(); i++) {
			Vector subs = (Vector) textSubs.elementAt(i);
			Vector fields = (Vector) subs.elementAt(0);
			Vector values = (Vector) subs.elementAt(1);
			String keyTemplate = (String) textNames.elementAt(i);
			int fieldNameLen = keyTemplate.length();
			boolean found = false;
			Vector sub = new Vector();

			for (int j = 0; j < fields.size(); j++) {
				// Each stored key must be at least as long as the field name, or substring throws
				// StringIndexOutOfBoundsException.
				String candidate =
						((String) fields.elementAt(j)).substring(fieldNameLen);
				if (matchKey.equals(candidate)) {
					sub.addElement(keyTemplate);
					sub.addElement((String) values.elementAt(j));
					collected.addElement(sub);
					found = true;
				}
			}
			if (!found) {
				sub.addElement(keyTemplate);
				sub.addElement("");
				collected.addElement(sub);
			}
		}
		for (int i = 0; i < editNames.size(); i++) {
			Vector subs = (Vector) editSubs.elementAt(i);
			Vector fields = (Vector) subs.elementAt(0);
			Vector values = (Vector) subs.elementAt(1);
			String keyTemplate = (String) editNames.elementAt(i);
			int fieldNameLen = keyTemplate.length();
			boolean found = false;
			Vector sub = new Vector();

			for (int j = 0; j < fields.size(); j++) {
				String candidate =
						((String) fields.elementAt(j)).substring(fieldNameLen);
				if (matchKey.equals(candidate)) {
					sub.addElement(keyTemplate);
					sub.addElement((String) values.elementAt(j));
					collected.addElement(sub);
					found = true;
				}
			}
			if (!found) {
				sub.addElement(keyTemplate);
				sub.addElement("");
				collected.addElement(sub);
			}
		}
		for (int i = 0; i < comboNames.size(); i++) {
			Vector subs = (Vector) comboSubs.elementAt(i);
			Vector fields = (Vector) subs.elementAt(0);
			Vector values = (Vector) subs.elementAt(1);
			String keyTemplate = (String) comboNames.elementAt(i);
			int fieldNameLen = keyTemplate.length();
			boolean found = false;
			Vector sub = new Vector();

			for (int j = 0; j < fields.size(); j++) {
				String candidate =
						((String) fields.elementAt(j)).substring(fieldNameLen);
				if (matchKey.equals(candidate)) {
					sub.addElement(keyTemplate);
					sub.addElement((String) values.elementAt(j));
					collected.addElement(sub);
					found = true;
				}
			}
			if (!found) {
				sub.addElement(keyTemplate);
				sub.addElement("");
				collected.addElement(sub);
			}
		}
		for (int i = 0; i < numberNames.size(); i++) {
			Vector subs = (Vector) numberSubs.elementAt(i);
			Vector fields = (Vector) subs.elementAt(0);
			Vector values = (Vector) subs.elementAt(1);
			String keyTemplate = (String) numberNames.elementAt(i);
			int fieldNameLen = keyTemplate.length();
			boolean found = false;
			Vector sub = new Vector();

			for (int j = 0; j < fields.size(); j++) {
				String candidate =
						((String) fields.elementAt(j)).substring(fieldNameLen);
				if (matchKey.equals(candidate)) {
					sub.addElement(keyTemplate);
					sub.addElement((String) values.elementAt(j));
					collected.addElement(sub);
					found = true;
				}
			}
			if (!found) {
				sub.addElement(keyTemplate);
				sub.addElement("");
				collected.addElement(sub);
			}
		}
		for (int i = 0; i < checkNames.size(); i++) {
			Vector subs = (Vector) checkSubs.elementAt(i);
			Vector fields = (Vector) subs.elementAt(0);
			Vector values = (Vector) subs.elementAt(1);
			String keyTemplate = (String) checkNames.elementAt(i);
			int fieldNameLen = keyTemplate.length();
			boolean found = false;
			Vector sub = new Vector();

			for (int j = 0; j < fields.size(); j++) {
				String candidate =
						((String) fields.elementAt(j)).substring(fieldNameLen);
				if (matchKey.equals(candidate)) {
					sub.addElement(keyTemplate);
					sub.addElement((String) values.elementAt(j));
					collected.addElement(sub);
					found = true;
				}
			}
			if (!found) {
				sub.addElement(keyTemplate);
				sub.addElement("");
				collected.addElement(sub);
			}
		}
		return collected;
	}

	/**
	 * Linear search returning the value of the first equal key, or null when none matches;
	 * collectChildPaths uses that null to stop.
	 */
	public String lookupValue(String searchKey, Vector keys, Vector values) {
		for (int i = 0; i < keys.size(); i++) {
			if (((String) keys.elementAt(i)).equals(searchKey))
				return (String) values.elementAt(i);
		}
		return null;
	}

	/**
	 * Probes rootPath + separator + n for n = indexBase, indexBase + 1 and so on, recursing
	 * depth-first into each hit. With root "task", separator "_" and base 1, it finds "task_1",
	 * then "task_1_1", before "task_2". The first missing index ends a level, so items after a gap
	 * are not found.
	 */
	public void collectChildPaths(String rootPath, Vector keys, Vector values,
			Vector outPaths, Vector outValues) {
		int childIdx = 0;
		while (lookupValue(rootPath + separator + (childIdx + indexBase), keys,
				values) != null) {
			outPaths.addElement(rootPath + separator + (childIdx + indexBase));
			outValues.addElement(lookupValue(
					rootPath + separator + (childIdx + indexBase), keys, values));
			collectChildPaths(rootPath + separator + (childIdx + indexBase), keys,
					values, outPaths, outValues);
			childIdx++;
		}
	}

	/**
	 * Wraps collectChildPaths, returning [paths, values] for every key found under rootPath in
	 * subData's [keys, values] pair.
	 */
	public Vector collectFieldPaths(String rootPath, Vector subData) {
		Vector keyList = (Vector) subData.elementAt(0);
		Vector valList = (Vector) subData.elementAt(1);
		Vector pathList = new Vector();
		Vector valOut = new Vector();

		collectChildPaths(rootPath, keyList, valList, pathList, valOut);

		Vector retVec = new Vector();
		retVec.addElement(pathList);
		retVec.addElement(valOut);

		return retVec;
	}

	/**
	 * Returns 0 for text that does not parse in the given radix, so an empty stored value reads as
	 * 0.
	 */
	public static int parseIntSafe(String val, int radix) {
		int result = 0;
		try {
			result = Integer.parseInt(val, radix);
		} catch (NumberFormatException ex) {
		}
		return result;
	}

	/**
	 * Creates hidden editors stacked 42 pixels apart in kind order, then rebuilds the tree from
	 * the stored data of the flagged field, filling valueCache for each node it creates. Must run
	 * once, after all fields are added.
	 */
	public void buildEditors() {
		int yPos = 0;
		for (int slot = 0; slot < textNames.size(); slot++) {
			Label fieldLabel = new Label(editorHost, SWT.NONE);
			fieldLabel.setText((String) textLabels.elementAt(slot)
					+ " :");
			fieldLabel.setFont(labelFont);
			fieldLabel.setBounds(0, yPos, 140, 16);
			labelWidgets.addElement(fieldLabel);
			fieldLabel.setVisible(false);

			Text fieldText = new Text(editorHost, SWT.BORDER);
			fieldText.setText("");
			fieldText.setBounds(0, yPos + 16, 140, 25);
			textFields.addElement(fieldText);
			fieldText.setVisible(false);
			// Label at yPos with height 16, editor at yPos + 16; two text fields occupy 0 to 84.
			yPos += 42;
		}

		for (int slot = 0; slot < editNames.size(); slot++) {
			Label fieldLabel = new Label(editorHost, SWT.NONE);
			fieldLabel.setText((String) editLabels.elementAt(slot)
					+ " :");
			fieldLabel.setFont(labelFont);
			fieldLabel.setBounds(0, yPos, 140, 16);
			labelWidgets.addElement(fieldLabel);
			fieldLabel.setVisible(false);

			FilePathField fileField =
					new FilePathField(editorHost, SWT.NONE, "", directory,
							parentShell, baseDirectory, "-", fontNames,
							labelFont);
			fileField.setBounds(0, yPos + 16, 140, 25);
			fileField.setVisible(false);
			editFields.addElement(fileField);
			yPos += 42;
		}

		for (int slot = 0; slot < comboNames.size(); slot++) {
			Label fieldLabel = new Label(editorHost, SWT.NONE);
			fieldLabel.setText((String) comboLabels.elementAt(slot)
					+ " :");
			fieldLabel.setFont(labelFont);
			fieldLabel.setBounds(0, yPos, 140, 16);
			labelWidgets.addElement(fieldLabel);
			fieldLabel.setVisible(false);

			Vector entries = new Vector();
			String kind = (String) comboKinds.elementAt(slot);
			if (!kind.equals("2")) {
				StringTokenizer tok =
						new StringTokenizer(
								(String) comboOptions.elementAt(slot), ";");
				while (tok.hasMoreTokens()) {
					entries.addElement(tok.nextToken());
				}
			}

			Combo fieldCombo = new Combo(editorHost, SWT.NONE);
			fieldCombo.setFont(labelFont);
			fieldCombo.setBounds(0, yPos + 16, 140, 23);
			for (int opt = 0; opt < entries.size(); opt++) {
				fieldCombo.add((String) entries.elementAt(opt));
			}
			// Kind "0" selects the first option and kinds other than "2" show the first option's
			// text, which needs a non-empty option list.
			if (kind.equals("0")) {
				fieldCombo.select(0);
			} else if (!kind.equals("2")) {
				fieldCombo.setText((String) entries.elementAt(0));
			}
			comboWidgets.addElement(fieldCombo);
			fieldCombo.setVisible(false);
			yPos += 42;
		}

		for (int slot = 0; slot < numberNames.size(); slot++) {
			Label fieldLabel = new Label(editorHost, SWT.NONE);
			fieldLabel.setText((String) numberLabels.elementAt(slot)
					+ " :");
			fieldLabel.setFont(labelFont);
			fieldLabel.setBounds(0, yPos, 140, 16);
			labelWidgets.addElement(fieldLabel);
			fieldLabel.setVisible(false);

			ColorPicker colorPicker =
					new ColorPicker(editorHost, SWT.NONE, 0, valueFont, numberFont);
			colorPicker.setBounds(0, yPos + 16, 140, 25);
			numberWidgets.addElement(colorPicker);
			colorPicker.setVisible(false);
			yPos += 42;
		}

		for (int slot = 0; slot < checkNames.size(); slot++) {
			Button checkButton = new Button(editorHost, SWT.CHECK);
			checkButton.setText((String) checkLabels.elementAt(slot));
			checkButton.setFont(labelFont);
			// Check buttons have no label above them, so they sit 8 pixels down in their 42-pixel
			// band.
			checkButton.setBounds(0, yPos + 8, 140, 25);
			checkWidgets.addElement(checkButton);
			checkButton.setVisible(false);
			yPos += 42;
		}

		// For example two text fields and one check give 126; the scroller scrolls whenever this
		// exceeds its viewport.
		contentHeight = yPos;
		editorHost.setBounds(0, 0, 140, contentHeight);

		Vector subData = null;
		String rootKey = "";
		// The last flagged field supplies the node paths and labels; flagged edit fields are
		// checked after text fields and so take precedence.
		for (int slot = 0; slot < textFlags.size(); slot++) {
			if (((String) textFlags.elementAt(slot))
					.equalsIgnoreCase("1")) {
				subData = (Vector) textSubs.elementAt(slot);
				rootKey = (String) textNames.elementAt(slot);
			}
		}
		for (int slot = 0; slot < editFlags.size(); slot++) {
			if (((String) editFlags.elementAt(slot))
					.equalsIgnoreCase("1")) {
				subData = (Vector) editSubs.elementAt(slot);
				rootKey = (String) editNames.elementAt(slot);
			}
		}
		// With no flagged field the message is printed and no stored nodes are loaded.
		if (subData == null) {
			System.out.println(Messages.getString("mmtreefield.133"));
		}
		Vector pathResult = subData == null ? null : collectFieldPaths(rootKey, subData);
		if (pathResult != null) {
			Vector taskPaths = (Vector) pathResult.elementAt(0);
			Vector taskLabels = (Vector) pathResult.elementAt(1);
			int rootLen = rootKey.length();

			// Creates one node per stored path, in the depth-first order collectChildPaths
			// produced, so parents exist before their children.
			for (int ti = 0; ti < taskPaths.size(); ti++) {
				String fullPath = (String) taskPaths.elementAt(ti);
				// Strips the field name, e.g. "task_2_1" with root "task" leaves "_2_1".
				String relPath = fullPath.substring(rootLen);

				// stored values of every field for this node path
				Vector fieldGroup = matchingFields(relPath);
				// Splits the relative path on the separator and rejoins with '/', so "_2_1"
				// becomes "2/1" for tree.addItem.
				StringTokenizer splitter =
						new StringTokenizer(fullPath.substring(rootLen), separator);
				int pathLevels = splitter.countTokens();
				String descKey = "";
				for (int lvl = 0; lvl < pathLevels; lvl++) {
					descKey +=
							splitter.nextToken() + "/";
				}
				descKey =
						descKey.substring(0, descKey.length() - 1);
				// The node's label shows the flagged field's stored value after " : ".
				ItemNode createdNode =
						tree.addItem(
								descKey,
								" : " + (String) taskLabels.elementAt(ti));

				int fi = 0;
				Vector defaults = new Vector();

				// fill the form values for the node, in field order
				for (int slot = 0; slot < textNames.size(); slot++) {
					Vector entry = (Vector) fieldGroup.elementAt(fi);
					defaults.addElement((String) entry.elementAt(1));
					fi++;
				}
				for (int slot = 0; slot < editNames.size(); slot++) {
					Vector entry = (Vector) fieldGroup.elementAt(fi);
					defaults.addElement((String) entry.elementAt(1));
					fi++;
				}
				for (int slot = 0; slot < comboNames.size(); slot++) {
					Vector entries = new Vector();
					String kind = (String) comboKinds.elementAt(slot);
					if (!kind.equals("2")) {
						StringTokenizer tok =
								new StringTokenizer(
										(String) comboOptions.elementAt(slot), ";");
						while (tok.hasMoreTokens()) {
							entries.addElement(tok.nextToken());
						}
					}
					Vector entry = (Vector) fieldGroup.elementAt(fi);
					// Index-kind combos turn the stored decimal text into an Integer, with
					// unparsable or empty text giving 0; other kinds keep the text.
					int value = parseIntSafe((String) entry.elementAt(1), 10);
					if (kind.equals("0")) {
						defaults.addElement(new Integer(value));
					} else {
						defaults.addElement((String) entry.elementAt(1));
					}
					fi++;
				}
				for (int slot = 0; slot < numberNames.size(); slot++) {
					// Numbers were written as hex by collectValues, so "ff8000" parses back to
					// 16744448.
					int value = parseIntSafe((String) ((Vector) fieldGroup.elementAt(fi))
							.elementAt(1), 16);
					defaults.addElement(new Integer(value));
					fi++;
				}
				for (int slot = 0; slot < checkNames.size(); slot++) {
					Vector entry = (Vector) fieldGroup.elementAt(fi);
					boolean isSet = false;
					// collectValues saves checks as 1/0; "Y" values are read too.
					if (((String) entry.elementAt(1)).indexOf("Y") > -1 || entry.elementAt(1).equals("1")) {
						isSet = true;
					} else {
						isSet = false;
					}
					defaults.addElement(new Boolean(isSet));
					fi++;
				}
				// Stored in the same kind order saveEditorValues and collectValues expect.
				valueCache.put(createdNode, defaults);
			}
			tree.refresh();
		}
	}

	public void setBackground(Color c) {
		super.setBackground(c);
	}

	// SelectionListener methods
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Routes each button to its node operation by comparing the event source.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == removeButton) {
			removeNode();
		}
		if (e.getSource() == childButton) {
			addChildNode();
		}
		if (e.getSource() == addButton) {
			addNode();
		}
		if (e.getSource() == upButton) {
			moveNodeUp();
		}
		if (e.getSource() == downButton) {
			moveNodeDown();
		}
	}

	// MouseListener methods
	public void mouseDoubleClick(MouseEvent e) {
	}

	/**
	 * Selection is handled on press rather than on release.
	 */
	public void mouseDown(MouseEvent e) {
		handleTreeClick(e);
	}

	public void mouseUp(MouseEvent e) {
	}
}
