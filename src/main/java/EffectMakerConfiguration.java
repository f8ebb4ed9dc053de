/*
 * Builds a tabbed SWT form from field definitions, fills it from saved key/value sections, and
 * turns the edited values back into tagged text blocks that are posted to a server. The expected
 * call order is parseTagTable (sets tagTable, tagIds and rawSections for the tag equal to
 * appletType), then parseSectionMap (fills sectionMap from saved text), then parseConfig (turns
 * rawSections plus a prototype string into a ResourceTable), then loadConfig. loadConfig creates
 * the tabs, sizes every parallel array through initGrid, and calls the add*Field methods. Each
 * add*Field method places a widget on a per-tab grid of 150 by 60 pixel cells and records its key,
 * slot and get/set string under a running counter. The build button runs buildAndUpload, which
 * collects "key=value" lines per value name in valueMap through appendValue, wraps each name in
 * <name> and </name> lines, and sends the result with uploadForm; the reply fills the log dialog
 * and onUploadComplete.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class EffectMakerConfiguration extends Composite
{
	/**
	 * The three bottom buttons react on mouse down: buildButton runs buildAndUpload through
	 * saveConfig, applyButton passes appletName to effectMaker, and logButton shows logDialog,
	 * whose text buildAndUpload replaces after each upload.
	 */
	BevelButton applyButton;
	BevelButton logButton;
	BevelButton buildButton;
	GeneratorLogDialog logDialog;
	/**
	 * Set once in the constructor, which reads imageDir from it immediately; the add methods also
	 * read templatesDir, dialogParent and fontFiles from it, so it must not be null.
	 */
	effectmaker effectMaker = null;

	public Label statusLabel;
	/**
	 * Holds the single-line Text widgets in the order addTextField created them, so element i
	 * belongs with textKeys[i], textSlots[i] and textGsValues[i]; buildAndUpload reads them by
	 * that index.
	 */
	public Vector textWidgets;

	/**
	 * Multi-line memo widgets, indexed like memoKeys, memoRows and memoSlots; initGrid sizes it
	 * from the memo count, and buildAndUpload rewrites their text when it normalizes line ends.
	 */
	public Text[] textFields;
	public Button[] checkButtons;
	public ColorPicker[] colorButtons;

	public TabFolder tabFolder;
	public Composite [] tabPages;

	public FileListComposite [] fileFields;
	/**
	 * FilePathField widgets from addValueField, kept in valueCount order and read by index in
	 * buildAndUpload.
	 */
	public Vector valueFields;
	public Combo [] comboBoxes;
	public TextbookPageEditor [] listFields;
	public FieldTreeEditor [] treeFields;

	/**
	 * Each bounds row has 8 ints: [0] x, [1] the cell top plus 45, [2] width, [3] height, then the
	 * entries the initGrid comment lists; a row is written only when its widget found a free cell.
	 */
	public int [][] textBounds;
	public int [][] memoBounds;
	public int [][] labelBounds;
	public int [][] checkBounds;
	public int [][] colorBounds;
	public int [][] gridBounds;
	public int [][] sectionBounds;
	public int [][] fileBounds;
	public int [][] valueBounds;
	public int [][] listBounds;
	public int [][] comboBounds;
	public int [][] treeBounds;

	public String [] textTooltips;
	public String [] memoTooltips;
	public String [] labelTooltips;
	public String [] checkTooltips;
	public String [] colorTooltips;
	public String [] gridTooltips;
	public String [] sectionTooltips;
	public String [] fileTooltips;
	public String [] valueTooltips;
	public String [] listTooltips;
	public String [] comboTooltips;
	public String [] treeTooltips;
	public Label [] textLabels;
	public Label [] memoLabels;
	public Label [] labelGroups;
	public Label [] colorLabels;
	public Label [] listLabels;
	public Label [] gridLabels;
	public Label [] fileLabels;
	public Label [] valueLabels;
	public Label [] listCaptions;
	public Label [] comboLabels;
	public Label [] treeLabels;

	public String [] textKeys;
	public String [] memoKeys;
	public String [] labelKeys;
	public String [] checkKeys;
	public String [] colorKeys;
	public String [] gridKeys;
	public String [] sectionKeys;
	public String [] fileKeys;
	public String [] valueKeys;
	public String [] listKeys;
	public String [] comboKeys;
	public String [] treeKeys;

	/**
	 * Settings come from constant entries: they get no widget, and buildAndUpload writes
	 * settingNames[i]=settingValues[i] into the value names of settingSlots[i].
	 */
	public boolean [] settingEnabled;
	/**
	 * Per book: 0 writes numbered "key<page>,<line>" lines, any other value writes all pages on
	 * one "key=" line separated by '|'.
	 */
	public int [] listModes;
	public String [] settingNames;
	public String [] settingValues;
	public int [] settingSlots;
	public String [] settingGsValues;

	/**
	 * When true for a memo, buildAndUpload counts that memo's lines and stores the count in
	 * maxValues at the memo's memoRows index, which then sets how many lines every memo with that
	 * index writes.
	 */
	public boolean [] memoFlags;
	public boolean [] fileMultiple;
	public boolean [] labelVisible;

	/**
	 * Per checkbox: 0 writes 1 or 0, any other value writes Yes or No.
	 */
	public int [] checkKinds;
	/**
	 * Index into maxValues for each memo; memos sharing an index are padded to the same number of
	 * lines in buildAndUpload.
	 */
	public int [] memoRows;
	public int [] fileKinds;
	public int [] labelCounts;
	/**
	 * Per combo: 0 saves and restores the selection index, any other value uses the combo text.
	 */
	public int [] comboModes;
	/**
	 * Twenty entries addressed by memoRows and fileKinds, so those values must stay below 20. They
	 * live for the object's lifetime and are overwritten only by flagged memos and multi-file
	 * lists during buildAndUpload.
	 */
	public int [] maxValues;
	public int [] textSlots;
	public int [] memoSlots;
	public int [] colorSlots;
	public int [] spareSlots;
	public int [] valueSlots;
	public int [] fileSlots;
	public int [] comboSlots;
	public int [] listSlots;
	public int [] checkSlots;
	public int [] labelOrders;

	/**
	 * Get/set strings: buildAndUpload writes them as "key_GS=value" lines, for most kinds only
	 * when the slot's tag field carries the "s" flag checked by hasGetSetFlag.
	 */
	public String [] textGsValues;
	public String [] memoGsValues;
	public String [] colorGsValues;
	public String [] treeGsValues;
	public String [] comboGsValues;
	public String [] valueGsValues;
	public String [] fileGsValues;
	public String [] listGsValues;
	public String [] checkGsValues;
	public String [] labelGsValues;

	/**
	 * Column and row of the most recently placed widget; every add method overwrites them on
	 * success.
	 */
	public int cellX=0;
	public int cellY=0;
	/**
	 * Running counters: each add method writes at its counter's index and then increments it, and
	 * buildAndUpload loops up to these values. initGrid does not reset them; it sizes the arrays
	 * from counts computed locally in loadConfig.
	 */
	public int textCount=0;
	public int labelCount=0;
	public int checkCount=0;
	public int colorCount=0;
	public int spareCount=0;
	public int reservedCount=0;
	public int fileCount=0;
	public int valueCount=0;
	public int listCount=0;
	public int comboCount=0;
	public int settingCount=0;
	public int treeCount=0;
	public int memoCount=0;
	public int tabCount;
	public int cellWidthHint;
	public int cellHeightHint;
	public int dataCount;
	/**
	 * Indexed [y*columnCount+x][tab]; 0 marks a free cell, otherwise the height (1, 3 or 4) of the
	 * widget covering it.
	 */
	public int[][] cellUsage;
	/**
	 * Indexed [row][tab]; the height of the widgets that start in that row, which findFreeSlot
	 * uses to keep heights from mixing in one row.
	 */
	public int[][] rowUsage;

	public int columnCount;
	public int rowCount;

	public boolean dirty= false;

	public Rectangle appletBounds;
	public int rowOffset=0, columnOffset=0;

	public String appletName, appletFileName, appletType;
	public String maxItemsKey; public boolean hasMaxItems = false;

	/**
	 * Stays 0 in the shown code; both memo passes of buildAndUpload start from this index.
	 */
	public int firstMemoIndex;

	public boolean compactMode = false;
	public String[] tabNames, dependencyNames;

	public Font boldFont, labelFont, smallFont, fixedFont;
	public Vector sectionVector = null;
	/**
	 * Maps the slot number, as the string from the tag line, to a Vector of six-string field
	 * vectors: value name, then the flags that isMemo, isHexColor, hasGetSetFlag, isMultiple and
	 * isMultiValued compare.
	 */
	public Hashtable tagTable = null;

	private String uploadUrl = null;
	private String configTag = null;
	private String pendingKey = null;
	/**
	 * Chooses the branch in uploadForm: true writes each value with one print on a URLConnection;
	 * false uses HttpURLConnection, writes values over 1024 characters in chunks, and disconnects
	 * afterwards.
	 */
	private boolean useUrlConnect = true;
	private Color backgroundColor = null;
	private String titleText = null;
	/**
	 * Field definition blocks taken from the matching tag entry; parseConfig wraps each in braces
	 * ahead of the prototype text.
	 */
	private Vector rawSections = null;
	/**
	 * Section name to a Hashtable of key to value, filled by parseSectionMap; findValue,
	 * findValueAt, collectNumbered and collectByPrefix all read it.
	 */
	public Hashtable sectionMap = null;

	/**
	 * Value name to the text gathered for it; buildAndUpload replaces it with an empty table
	 * before each build.
	 */
	public Hashtable valueMap = new Hashtable();
	/**
	 * Slot number of each line of the matched tag entry, in line order; buildAndUpload walks it to
	 * find every value name and to write the output blocks in this order.
	 */
	public int [] tagIds = null;

	String nameKey = null;
	String baseUrl = null;
	String lastValue = null;
	/**
	 * The Text whose key equals "appletfilename" ignoring case; getAppletFileName and
	 * setAppletFileName read and write through it and do nothing while it is null.
	 */
	private Text appletFileField = null;

	private Shell shell = null;
	private Image addChildImage = null;
	private Image addSiblingImage = null;
	private Image deleteImage = null;
	private Image moveUpImage = null;
	private Image moveDownImage = null;


/**
 * Only the applet name is handed over; the form values are not collected or sent here.
 */
void applyEffect(){	effectMaker.setAppletName(appletName); }

/**
 * Called from the build button's mouse-down listener; the whole upload runs on the UI thread.
 */
void saveConfig()
{
	buildAndUpload(true);
}

/**
 * Removes every CR and then every LF by searching from the start and splicing them out one at a
 * time; for example "a\r\nb" becomes "ab". Both loops end once indexOf finds nothing, so a string
 * without line breaks comes back unchanged.
 */
public static String removeLineBreaks( String s )
{
  int idx       = 0;
  char cr       = (char)13;
  char lf       = (char)10;

  idx = 0; while( idx > -1 )
  {
    idx = s.indexOf(cr); if( idx > -1 ) s = s.substring(0,idx) + s.substring(idx+1);
  }
  idx = 0; while( idx > -1 )
  {
    idx = s.indexOf(lf); if( idx > -1 ) s = s.substring(0,idx) + s.substring(idx+1);
  }

  return s;
}

public static String trimTrailingNewlines( String s ) // returns s without trailing newlines
{
  char cr       = (char)13;
  char lf       = (char)10;
  int  len      = s.length();

  if ((s == null) || (len < 1)) return s;

  // At least one character is always kept: "ab\r\n" becomes "ab", but "\r\n" becomes "\r", because
  // the loop stops once only one character remains.
  while ((s.charAt(len - 1) == cr) || (s.charAt(len - 1) == lf)) {
      if (len > 1)
          s = s.substring(0, s.length()-1);
      else 
          break;
      len = s.length();
  }
  return s;
}

/**
 * Sets a fixed 640 by 350 size, creates the status label and buttons along the bottom edge, wires
 * the button listeners, and loads the five images that tree editors use for their add, delete and
 * move actions.
 */
public EffectMakerConfiguration(Composite parent, int style, Font boldFont, Font labelFont, Font smallFont, Font fixedFont, Image buildImage, Image applyImage, Image logImage, Shell parentShell, effectmaker em)
{
	super(parent, style);
	setLayout(null);
	// setSize must come before getBounds, so appletBounds holds 640 by 350 and every later
	// position (buttons, status line, tab folder, grid rows) is derived from it.
	setSize(640,350);
	setVisible(true);

	this.boldFont = boldFont;
	this.labelFont = labelFont;
	this.smallFont = smallFont;
	this.fixedFont = fixedFont;

	appletBounds = getBounds();

	statusLabel = new Label(this, SWT.NONE);
	statusLabel.setFont(labelFont);
	// At the default height of 350 the status line sits at y 301, just above the buttons at y 325.
	statusLabel.setBounds(36, appletBounds.height - 49, 518, 24 );
	statusLabel.setText(" ");

	buildButton = new BevelButton(this, SWT.NONE, Messages.getString("mmeffectmakerconfiguration.4"), buildImage, boldFont);
	buildButton.setBounds(50, appletBounds.height - 25, 150, 24 );
	buildButton.setVisible(true);
	buildButton.setBackground(this.getBackground());

	applyButton = new BevelButton(this, SWT.NONE, Messages.getString("mmeffectmakerconfiguration.5"), applyImage, boldFont);
	applyButton.setBounds( 220, appletBounds.height - 25, 100, 24 );
	applyButton.setVisible(true);
	applyButton.setBackground(this.getBackground());

	logButton = new BevelButton(this, SWT.NONE, Messages.getString("mmeffectmakerconfiguration.6"), logImage, boldFont);
	logButton.setBounds( 340, appletBounds.height - 25, 160, 24 );
	logButton.setVisible(true);
	logButton.setBackground(this.getBackground());

	logDialog = new GeneratorLogDialog(getShell(), SWT.NONE, Messages.getString("mmeffectmakerconfiguration.7"));
	logDialog.setVisible(false);

	// Fixed size of 20 entries, shared by memo row indexes and file kinds.
	maxValues = new int[20];

	effectMaker = em;

	// All three listeners act on mouseDown, so an action runs on press even if the mouse is
	// released elsewhere.
	logButton.addMouseListener(new MouseListener(){
		public void mouseDoubleClick(MouseEvent e) {}
		public void mouseDown(MouseEvent e) {
		    logDialog.setVisible(true);
		}
		public void mouseUp(MouseEvent e) {}
	});

	buildButton.addMouseListener(new MouseListener(){
		public void mouseDoubleClick(MouseEvent e) {}
		public void mouseDown(MouseEvent e) {
			saveConfig();
		}
		public void mouseUp(MouseEvent e) {}
	});

	applyButton.addMouseListener(new MouseListener(){
		public void mouseDoubleClick(MouseEvent e) {}
		public void mouseDown(MouseEvent e) {
			applyEffect();
		}
		public void mouseUp(MouseEvent e) {}
	});	

	shell = parentShell;

	// Image files are loaded from effectMaker.imageDir by fixed names; a missing file makes the
	// Image constructor throw and the configuration is not built.
	addChildImage = new Image(parent.getDisplay(), effectMaker.imageDir + "addchild.gif");
	addChildImage.setBackground(this.getBackground());

	addSiblingImage = new Image(parent.getDisplay(), effectMaker.imageDir + "addsibling.gif");
	addSiblingImage.setBackground(this.getBackground());
	
	deleteImage = new Image(parent.getDisplay(), effectMaker.imageDir + "delete.gif");
	deleteImage.setBackground(this.getBackground());

	moveUpImage = new Image(parent.getDisplay(), effectMaker.imageDir + "moveup.gif");
	moveUpImage.setBackground(this.getBackground());

	moveDownImage = new Image(parent.getDisplay(), effectMaker.imageDir + "movedown.gif");
	moveDownImage.setBackground(this.getBackground());
}


/**
 * Appends value to the text collected for the value name of field index within slot. Different
 * slots or indexes that share a value name add to the same valueMap entry, so their lines end up
 * in one block. An unknown slot returns silently; an index past the slot's field count throws.
 */
public void appendValue(String value, int slot, int index)
{
	Vector fieldsVector;
	String valueName="";

	// The slot is looked up as its decimal string, matching the keys parseTagTable stores; slot -1
	// becomes "-1", the slot that carries the header lines.
	fieldsVector = (Vector)tagTable.get(slot+"");

	if(fieldsVector == null) return;

	Vector fieldVec = (Vector)fieldsVector.elementAt(index);
	String valueCode = (String)fieldVec.elementAt(0);
	if(valueMap.get(valueCode) != null) valueName = (String)valueMap.get(valueCode);
	valueMap.put(valueCode, valueName+value);

}

/**
 * True when the field's second entry, the first flag of its tag line, is "m" in any case; an
 * unknown slot gives false.
 */
public boolean isMemo(int slot,int index)
{
  Vector fieldsVector;

 	fieldsVector = (Vector)tagTable.get(slot+"");

	if(fieldsVector == null) return false;

  return (((String)((Vector)fieldsVector.elementAt(index)).elementAt(1)).equalsIgnoreCase("m"));

}

/**
 * True when the fourth entry of the field is "s" in any case; most writers in buildAndUpload add a
 * "key_GS=" line only when this holds.
 */
public boolean hasGetSetFlag(int slot,int index)
{
  Vector fieldsVector;

  fieldsVector = (Vector)tagTable.get(slot+"");

	if(fieldsVector == null) return false;

	return (((String)((Vector)fieldsVector.elementAt(index)).elementAt(3)).equalsIgnoreCase("s"));

}

/**
 * True when the third entry is "h"; colors for such fields are written and read as six hex digits
 * instead of a decimal number.
 */
public boolean isHexColor(int slot,int index)
{
  Vector fieldsVector;

  fieldsVector = (Vector)tagTable.get(slot+"");

	if(fieldsVector == null)
	return false;

	return (((String)((Vector)fieldsVector.elementAt(index)).elementAt(2)).equalsIgnoreCase("h"));

}

/**
 * Reads the fifth entry; buildAndUpload adds the max items line only to slots with exactly one
 * field whose entry here is "m".
 */
public boolean isMultiple(int slot,int index)
{
  Vector fieldsVector;

  fieldsVector = (Vector)tagTable.get(slot+"");

	if(fieldsVector == null)
	return false;

	return (((String)((Vector)fieldsVector.elementAt(index)).elementAt(4)).equalsIgnoreCase("m"));

}

/**
 * Reads the sixth entry; when "m", memos are written as numbered "key<n>=" lines, otherwise as one
 * "key=" line with '|' between lines.
 */
public boolean isMultiValued(int slot,int index)
{
  Vector fieldsVector;

  fieldsVector = (Vector)tagTable.get(slot+"");

	if(fieldsVector == null)
	return false;

	return (((String)((Vector)fieldsVector.elementAt(index)).elementAt(5)).equalsIgnoreCase("m"));

}

/**
 * Returns -1 for an unknown slot, so every "cn < countValues(slot)" loop in buildAndUpload simply
 * runs zero times for it.
 */
public int countValues(int slot)
{
  Vector fieldsVector;

  fieldsVector = (Vector)tagTable.get(slot+"");

  if(fieldsVector == null)
  return -1;

  return fieldsVector.size();

}

/**
 * Returns the first entry of the field vector, the name that appendValue groups lines under; null
 * for an unknown slot.
 */
public String getValueName(int slot,int index)
{
  Vector fieldsVector;

 	fieldsVector = (Vector)tagTable.get(slot+"");

	if(fieldsVector == null)
	return null;

	return (String)((Vector)fieldsVector.elementAt(index)).elementAt(0);
}

/**
 * Adds an LF after every CR that lacks one and leaves CRLF pairs and lone LFs untouched. For
 * "a\rb" the CR at 1 is followed by 'b', so the text becomes "a\r\nb" and the search resumes at 3
 * and ends. For "a\r" the CR is last, so "\n" is appended.
 */
public String normalizeLineEnds(String txt)
{
  int index=0;
  while(index > -1 && index < txt.length())
  {
      index = txt.indexOf("\r", index);
    if(index>-1 && index<txt.length()-1) {
	if (txt.charAt(index+1) != '\n')  {
	    txt = txt.substring(0,index+1)+"\n"+txt.substring(index+1);
	    index = index + 2;
	}
	else
	    index = index +1;
    }
    else if(index == txt.length()-1) {
      txt = txt + "\n";
      index = index +2;
    }
    else if(index>-1)
    index = index +1;
  }

  return txt;

}

/**
 * Rebuilds valueMap from every widget and setting, groups the lines into tagged blocks per value
 * name, posts them, and reports the reply. Each kind of field is written once for every value name
 * of its slot, so one widget can feed several blocks.
 */
public void buildAndUpload(boolean showStatus)
{
	int uploadSlot=0;
  valueMap = new Hashtable();

  String crlf="\r\n";
  String configStr = "";
  char lineFeed = (char)10;

  // These header lines go to slot -1, index 0, the field that parseTagTable inserts into every
  // tag; created is the current time in milliseconds since 1970.
  configStr = "appletname="+appletName+"\r\n";
  configStr = configStr +"applettype="+appletType+"\r\n";
  configStr = configStr +"created="+new Date().getTime()+"\r\n";
  appendValue(configStr,-1,0);
   // One "key=text" line per value name of the text field's slot; with two names A and B in slot
   // 2, the same line lands in both blocks.
   for(uploadSlot=0;uploadSlot<textCount;uploadSlot++)
   {
    for(int cn=0;cn<countValues(textSlots[uploadSlot]);cn++)
    {
	appendValue(textKeys[uploadSlot]+"="+((Text)textWidgets.elementAt(uploadSlot)).getText()+"\r\n",textSlots[uploadSlot],cn);
	    	if(hasGetSetFlag(textSlots[uploadSlot],cn)) appendValue(textKeys[uploadSlot]+"_GS="+textGsValues[uploadSlot]+"\r\n",textSlots[uploadSlot],cn);
    }
   }
   for(int uCount=0;uCount<settingCount;uCount++)
   {

	for(int cn=0;cn<countValues(settingSlots[uCount]);cn++)
	{
		appendValue(settingNames[uCount]+"="+settingValues[uCount]+"\r\n",settingSlots[uCount],cn);
		if(hasGetSetFlag(settingSlots[uCount],cn)) appendValue(settingNames[uCount]+"_GS="+settingGsValues[uCount]+"\r\n",settingSlots[uCount],cn);
       }
   }
  for(int uCount=0;uCount<valueCount;uCount++)
  {
   for(int cn=0;cn<countValues(valueSlots[uCount]);cn++)
   {
	appendValue(valueKeys[uCount]+"="+((FilePathField)valueFields.elementAt(uCount)).getText()+"\r\n",valueSlots[uCount],cn);
    if(hasGetSetFlag(valueSlots[uCount],cn)) appendValue(valueKeys[uCount]+"_GS="+valueGsValues[uCount]+"\r\n",valueSlots[uCount],cn);
   }
  }
  int lineIndex=0;
  // First memo pass: normalizes line ends in the widget itself, so the user sees the change, and
  // for flagged memos counts the LF characters after trimming trailing newlines. For
  // "a\r\nb\r\nc\r\n" the trimmed text has two LFs, so 2 is stored: the index of the last line,
  // not the count.
  for(int uCount=firstMemoIndex;uCount<memoCount;uCount++)
  {
	textFields[uCount].setText(normalizeLineEnds(textFields[uCount].getText()));
	if(memoFlags[uCount])
	{
		String memoText = textFields[uCount].getText();
		int index = 0;
		int lastIndex = 0;
		lineIndex = 0;
		String mText = memoText;
		mText = trimTrailingNewlines(mText);
		while(index > -1) {
		    lastIndex = index;
		    index = mText.indexOf(lineFeed,index+1);
		    if(index > -1){ lineIndex++; }
		}
		this.maxValues[memoRows[uCount]] = lineIndex;
	}

   }
  // now collect sizes of file list fields
  for(int uCount=0;uCount<fileCount;uCount++)
  {
   if(fileMultiple[uCount])
    {
	  Vector v = fileFields[uCount].getRows();
	  int count = -1;
	  for(int r=0;r<v.size();r++)
	    if(((FilePathField)v.elementAt(r)).getText().length() > 0) count++;
	  this.maxValues[fileKinds[uCount]] = count;
    }
  }
  // The largest entry over all 20, never below 0; the max items line carries it plus one, so a
  // largest index of 2 writes "<maxItemsKey>=3".
  int maxval = 0;
  for(int i=0;i<20;i++) if(this.maxValues[i] > maxval) maxval = this.maxValues[i];
  if(hasMaxItems) for(int tv=0;tv<tagIds.length;tv++) if(countValues(tagIds[tv]) == 1 && isMultiple(tagIds[tv],0)) appendValue(maxItemsKey+"="+(maxval+1)+"\r\n",tagIds[tv],0);

   // Second memo pass: writes each memo's lines. '|' is replaced by a space first because the
   // single-line form uses '|' to separate lines.
   for(int cn=firstMemoIndex;cn<memoCount;cn++)
   {
	 	  	  String t = textFields[cn].getText();
	int index = 0;
	int lastIndex = 0;
	lineIndex = 0;
	String outStr = t.replace('|',' ');

	for(int cnum=0;cnum < countValues(memoSlots[cn]);cnum++)
	{
	   if(hasGetSetFlag(memoSlots[cn],cnum)) appendValue(memoKeys[cn]+"_GS="+this.memoGsValues[cn]+"\r\n",memoSlots[cn],cnum);
	   // Value names that are not multi-valued get an open "key=" prefix here; the lines follow
	   // with '|' after each, and the CRLF after the padding loop closes the line.
	   if(!isMultiValued(memoSlots[cn],cnum)) appendValue(memoKeys[cn]+"=",memoSlots[cn],cnum);
	}

	   while(index > -1 && lineIndex<=this.maxValues[memoRows[cn]])
	   {
		    lastIndex = index;
		    // the first line starts at the beginning of the text
		    if(lastIndex == 0) lastIndex = -1;
		    index = outStr.indexOf(lineFeed,index+1);
	   if(index > -1){
	     int tmplind = lineIndex;
			for(int cnum=0;cnum < countValues(memoSlots[cn]);cnum++)
			{
			   if(isMultiValued(memoSlots[cn],cnum)) appendValue(memoKeys[cn]+tmplind+"="+removeLineBreaks(outStr.substring(lastIndex+1,index))+crlf,memoSlots[cn],cnum);
			   else appendValue(removeLineBreaks(outStr.substring(lastIndex+1,index))+"|",memoSlots[cn],cnum);
			}
		lineIndex++;
	   }else{
	     if(outStr.substring(lastIndex+1,outStr.length()).length() > 0)
	     {
			int tmplind = lineIndex;
			for(int cnum=0;cnum < countValues(memoSlots[cn]);cnum++)
			{

			   if(isMultiValued(memoSlots[cn],cnum)){
				appendValue(memoKeys[cn]+tmplind+"="+removeLineBreaks(outStr.substring(lastIndex+1,outStr.length()))+crlf,memoSlots[cn],cnum);
			   }else appendValue(removeLineBreaks(outStr.substring(lastIndex+1,outStr.length()))+"|",memoSlots[cn],cnum);
			}
			lineIndex++;

		       }

		}
	    }
	    // Pads up to maxValues[row]+1 lines with empty "key<n>=" lines or " |" pieces, so all
	    // memos sharing a row index write the same number of entries.
	    for(int vi=lineIndex;vi<this.maxValues[memoRows[cn]]+1;vi++)
	    {
			for(int cnum=0;cnum < countValues(memoSlots[cn]);cnum++)
			{
			   if(isMultiValued(memoSlots[cn],cnum)) appendValue(memoKeys[cn]+vi+"="+crlf,memoSlots[cn],cnum);
			   else appendValue((" ")+"|",memoSlots[cn],cnum);
			}
	    }
	    for(int cnum=0;cnum < countValues(memoSlots[cn]);cnum++)
		if(!isMultiValued(memoSlots[cn],cnum)) appendValue(crlf,memoSlots[cn],cnum);

	 }
      // Books: the "_GS" line when flagged, then the "key=" prefix for every mode but 0, whose
      // pages are written as separate numbered lines instead.
      for(int cn=0;cn<listCount;cn++)
      {
       for(int cnum=0;cnum < countValues(listSlots[cn]);cnum++)
       {
	if(hasGetSetFlag(listSlots[cn],cnum)) appendValue(listKeys[cn]+"_GS="+this.listGsValues[cn]+"\r\n",listSlots[cn],cnum);
	if(listModes[cn] != 0) appendValue(listKeys[cn]+"=",listSlots[cn],cnum);
       }
	    Vector lv = listFields[cn].collectPages();
	    // Counts only non-empty pages, so in mode 0 pages are renumbered from 0 when empty pages
	    // lie between them.
	    int page=0;
	    for(int p=0;p<lv.size();p++)
	      if(((String)lv.elementAt(p)).length() > 0)
	      {
		// Mode 0 books are written as the numbered lines "key<page>,<line>" that loadConfig reads.
		if(listModes[cn] == 0)
		{
			String[] pageLines = trimTrailingNewlines((String)lv.elementAt(p)).split("\n");
			for(int l=0;l<pageLines.length;l++)
			for(int pn=0;pn < countValues(listSlots[cn]); pn++)
			appendValue(listKeys[cn]+page+","+l+"="+removeLineBreaks(pageLines[l])+crlf,listSlots[cn],pn);
			page++;
			continue;
		}
			// Pipes and braces in the page become spaces, then CR becomes '{' and LF becomes '}',
			// so a page fits on one line; loadConfig maps the braces back to CR and LF.
			String outStr = ((String)lv.elementAt(p)).replace('|',' ');
			outStr = outStr.replace('{',' '); outStr = outStr.replace('}',' ');
			outStr = outStr.replace('\r','{'); outStr = outStr.replace('\n','}');
			for(int pn=0;pn < countValues(listSlots[cn]); pn++)
			{
			appendValue(outStr+"|",listSlots[cn],pn);
			}
	      }
       // Closes the single "key=" line of books whose mode is not 0.
       for(int pn=0;pn < countValues(listSlots[cn]) && listModes[cn] != 0; pn++)
       appendValue(crlf,listSlots[cn],pn);
      }
      for(int cn=0;cn<fileCount ;cn++)
      {

       // Each file list writes its "_GS" line for every value name without checking hasGetSetFlag,
       // unlike the other kinds.
       Vector fv = fileFields[cn].getRows();
	int listcount=0;
      for(int cnum=0;cnum < countValues(fileSlots[cn]); cnum++)
       {
	appendValue(fileKeys[cn]+"_GS="+this.fileGsValues[cn]+"\r\n",fileSlots[cn],cnum);
       }
	// Writes the first maxValues+1 non-empty rows, renumbered from 0 by listcount, skipping empty
	// rows. The loop after it pads with empty "key<n>=" lines up to maxValues+1 entries.
	for(int p=0;p<fv.size() && listcount<maxValues[fileKinds[cn]]+1;p++)
	{
        if(((FilePathField)fv.elementAt(p)).getText().length() > 0)
        {
	for(int cnum=0;cnum < countValues(fileSlots[cn]); cnum++)
       {
	 appendValue(fileKeys[cn]+listcount+"="+((FilePathField)fv.elementAt(p)).getText()+"\r\n",fileSlots[cn],cnum);
       }
         listcount++;
	}
	}

       // With maxValues of 2 and two non-empty rows, the loop above writes key0 and key1 and this
       // loop adds an empty "key2=" line.
       for(int listcount1=listcount;listcount1<maxValues[fileKinds[cn]]+1;listcount1++)
	{
	for(int cnum=0;cnum < countValues(fileSlots[cn]); cnum++)
       	{
	    appendValue(fileKeys[cn]+listcount1+"="+"\r\n",fileSlots[cn],cnum);
      	}
       }
     }

   // Mode 0 writes the selection index, which is -1 when nothing is selected; other modes write
   // the combo's text.
   for(int cn=0;cn<comboCount;cn++)
   {
	for(int cnum=0;cnum < countValues(comboSlots[cn]); cnum++)
	{
	   if(this.comboModes[cn] == 0) appendValue(comboKeys[cn]+"="+comboBoxes[cn].getSelectionIndex()+"\r\n",comboSlots[cn],cnum);
	   else appendValue(comboKeys[cn]+"="+comboBoxes[cn].getText()+"\r\n",comboSlots[cn],cnum);
	   if(hasGetSetFlag(comboSlots[cn],cnum)) appendValue(comboKeys[cn]+"_GS="+this.comboGsValues[cn]+"\r\n",comboSlots[cn],cnum);
	}
   }

  // Only the low 24 bits are written: a hex-flagged field gets six lowercase digits padded with
  // zeros, so 0x00ff00 becomes "00ff00"; other fields get the decimal 65280.
  for(int cn=0;cn<colorCount;cn++)
  {
    for(int cNum=0;cNum < countValues(colorSlots[cn]); cNum++)
    {

		if(hasGetSetFlag(colorSlots[cn],cNum)) appendValue(colorKeys[cn]+"_GS="+this.colorGsValues[cn]+"\r\n",colorSlots[cn],cNum);
		if(isHexColor(colorSlots[cn],cNum)) 
		{
			String hexColor = Integer.toHexString(colorButtons[cn].getSelectedRgb() & 0xFFFFFF);
			while(hexColor.length() < 6) hexColor = "0"+hexColor;
			appendValue(colorKeys[cn]+"="+hexColor+"\r\n",colorSlots[cn],cNum);
		}
		else appendValue(colorKeys[cn]+"="+(colorButtons[cn].getSelectedRgb() & 0xFFFFFF)+"\r\n",colorSlots[cn],cNum);
    }

      // A color keyed "backgroundcolor" is also written into every value name of every tag slot
      // except slot -1. Names that already appear in the color's own slot are put in ht first, and
      // each other name is written only once, in hex or decimal depending on that field's flag.
      if(colorKeys[cn].equalsIgnoreCase("backgroundcolor"))
      {
        Hashtable ht = new Hashtable();
	for(int r=0;r< countValues(colorSlots[cn]); r++) ht.put(getValueName(colorSlots[cn],r),"");
	for(int i=0;i<tagIds.length;i++)
	{
	   String hexColor = Integer.toHexString(colorButtons[cn].getSelectedRgb() & 0xFFFFFF);
	   while(hexColor.length() < 6) hexColor = "0"+hexColor;
	   for(int r=0;r< countValues(tagIds[i]); r++)
	   {

	     String valName = getValueName(tagIds[i],r);
	     if(ht.get(valName) == null && tagIds[i] != -1 )
	     {

	       if(isHexColor(tagIds[i],r))
	       {
		 appendValue("backgroundcolor="+hexColor+"\r\n",tagIds[i],r);
		 ht.put(valName,"");
	       }
	       else
	       {
		 appendValue("backgroundcolor="+(colorButtons[cn].getSelectedRgb() & 0xFFFFFF)+"\r\n",tagIds[i],r);
		 ht.put(valName,"");
	       }
	     }

	   }
	}
      }

  }
  for(int cn=0;cn<checkCount;cn++)
  {
    for(int cNum=0;cNum < countValues(checkSlots[cn]); cNum++)
    {
	if(checkKinds[cn] == 0) appendValue(checkKeys[cn]+"="+(checkButtons[cn].getSelection() ? 1 : 0)+"\r\n",checkSlots[cn],cNum);
	else appendValue(checkKeys[cn]+"="+(checkButtons[cn].getSelection() ? "Yes" : "No") +"\r\n",checkSlots[cn],cNum);
	if(hasGetSetFlag(checkSlots[cn],cNum)) appendValue(checkKeys[cn]+"_GS="+this.checkGsValues[cn]+"\r\n",checkSlots[cn],cNum);
    }
  }

   // collectValues returns four vectors: keys, values, slots, and get/set pairs. Each pair goes as
   // "name_GS=value" to every slot with exactly one value name whose get/set flag is set.
   for(int cn=0;cn<treeCount;cn++)
   {
    Vector fv = treeFields[cn].collectValues();
    Vector keys = (Vector)fv.elementAt(0);
    Vector vals = (Vector)fv.elementAt(1);
    Vector slots = (Vector)fv.elementAt(2);
    Vector gsVals = (Vector)fv.elementAt(3);

    for(int g=0;g<gsVals.size();g++)
    {
	String [] gsPair = (String [])gsVals.elementAt(g);
	for(int i=0;i<tagIds.length;i++)
	{
	   if(countValues(tagIds[i]) == 1 && hasGetSetFlag(tagIds[i],0))
	   {
	      appendValue(gsPair[0]+"_GS="+gsPair[1]+"\r\n",tagIds[i],0);
	   }
	}
     }

     Hashtable ht = new Hashtable();
     int slot=-1;
     // Entries in memo slots are written as plain "key=value" lines. The others are grouped by the
     // part of the key before the editor's separator, which every such key must contain or
     // substring throws, into one "group=key|value|key|value|" line.
     for(int p=0;p<keys.size();p++)
     {
      if(isMemo(((Integer)slots.elementAt(p)).intValue(),0))
      {
       appendValue(((String)keys.elementAt(p))+"="+((String)vals.elementAt(p))+"\r\n",((Integer)slots.elementAt(p)).intValue(),0);
      }
      else
      {
       String ikey = (String)keys.elementAt(p);
       String lineKey = ikey.substring(0,ikey.indexOf(treeFields[cn].separator));
       if(ht.get(lineKey) == null) ht.put(lineKey,lineKey+"=");
       String prefix = (String)ht.get(lineKey);

	String restOfline = ((String)vals.elementAt(p)).replace('|',' ');
       ht.put(lineKey,prefix+((String)keys.elementAt(p))+"|"+restOfline+"|");
       slot = ((Integer)slots.elementAt(p)).intValue();
      }

     }
     // All grouped lines go to the slot of the last non-memo entry, and their order follows
     // Hashtable enumeration; nothing is written when there were no non-memo entries.
     Enumeration e = ht.keys();
     while(e.hasMoreElements() && slot != -1)
     {
        appendValue(ht.get(e.nextElement())+"\r\n",slot,0);
     }
   }
  String valueStr = "";
  Hashtable ht = new Hashtable();
  String blockText;
  blockText = "";
  // Writes one block per distinct value name in tagIds order, including names with no lines, so
  // the server receives "<name>\r\n" and "</name>\r\n" even for empty names; repeated names across
  // slots yield a single block because valueMap already merged them.
  for(int i=0;i<tagIds.length;i++)
  {
     for(int r=0;r< countValues(tagIds[i]); r++)
     {
	 String valName = getValueName(tagIds[i],r);
	 if(ht.get(valName) == null)
	 {
	   ht.put(valName,"");
	   blockText = blockText + "<"+valName+">\r\n";
	   if(valueMap.get(valName) != null) blockText = blockText+ (String)valueMap.get(valName);
	   blockText = blockText+"</"+valName+">\r\n";
	 }
     }
   }

  valueStr = blockText;

  // The whole text is sent as one form parameter named "data".
  String [][] formData = new String[1][2];
  formData[0][0] = "data";

  formData[0][1] = valueStr;
 	String resultInfo = null;
 	// Any exception from uploadForm shows the first failure message; a null result, from a
 	// malformed URL or a failed read or write, shows the second.
 	try {
 		resultInfo = uploadForm(uploadUrl,formData);
 	}catch(Exception e){
 		statusLabel.setText( Messages.getString("mmeffectmakerconfiguration.107") );
 		return;
 	}

	if(resultInfo == null)
	{
		statusLabel.setText( Messages.getString("mmeffectmakerconfiguration.108") );
		return;
 	}

	// StringTokenizer drops empty lines, so lines[0] is the first non-empty line of the reply.
	StringTokenizer ST = new StringTokenizer(resultInfo,"\r\n");
	String [] lines = new String[ST.countTokens()];

	int q=0;
	while(ST.hasMoreTokens()){
		lines[q] = ST.nextToken();
		q++;
	}

	String logStr = "";
	// Lines starting with "log" in any case are logged without their first four characters, so
	// "log:disk ok" gives "disk ok". The last three lines are never checked, and a reply of three
	// lines or fewer logs nothing.
	for(q=0;q<lines.length -3;q++) if(lines[q].toLowerCase().startsWith("log")) logStr += lines[q].substring(4)+"\r\n";

	logDialog.setLogText(logStr);

  // Success means the first non-empty reply line is exactly "0"; the full line array is passed on
  // as well.
  onUploadComplete((lines.length > 0 && lines[0].equals("0")), lines);

}
/**
 * Does nothing here; a subclass can override it to react to the result of an upload.
 */
public void onUploadComplete(boolean success, String [] lines){}

/**
 * Allocates every per-kind array from the counts and must run before any add*Field call. Each
 * adder indexes by its running counter, so adding more of a kind than was counted throws. Bounds
 * rows hold 8 ints: [4] source index, [5] the caller's configIndex, [6] tab index. The second dimension of
 * cellUsage and rowUsage is 10, so tab indexes must stay below 10.
 */
public void initGrid(int textFieldCount, int memoCount, int labelCount, int checkCount, int colorCount, int spareCount, int gridCount, int fileCount, int valueCount, int listCount, int comboCount, int settingCount, int treeCount)
{
    // Widget arrays and vectors are sized from the counts; single text fields and value fields are
    // held in growing Vectors instead of arrays.
    textWidgets = new Vector();
    textFields = new Text[memoCount];
    fileFields = new FileListComposite[fileCount];
    valueFields = new Vector();
    listFields = new TextbookPageEditor[listCount];
    comboBoxes = new Combo[comboCount];
    checkButtons = new Button[checkCount];
    colorButtons = new ColorPicker[colorCount];
    treeFields = new FieldTreeEditor[treeCount];

    textLabels = new Label[textFieldCount];
    memoLabels = new Label[memoCount];
    gridLabels = new Label[gridCount];
    valueLabels = new Label[valueCount];
    labelGroups = new Label[labelCount];
    colorLabels = new Label[colorCount];
    listLabels = new Label[spareCount];
    fileLabels = new Label[fileCount];
    listCaptions = new Label[listCount];
    comboLabels = new Label[comboCount];
    treeLabels = new Label[treeCount];

    textBounds = new int[textFieldCount][8];
    memoBounds = new int[memoCount][8];
    sectionBounds = new int[gridCount][8];
    valueBounds = new int[valueCount][8];
    labelBounds = new int[labelCount][8];
    checkBounds = new int[checkCount][8];
    colorBounds = new int[colorCount][8];
    gridBounds = new int[spareCount][8];
    valueBounds = new int[valueCount][8];
    fileBounds = new int[fileCount][8];
    listBounds = new int[listCount][8];
    comboBounds = new int[comboCount][8];
    treeBounds = new int[treeCount][8];

	textTooltips = new String[textFieldCount];
	memoTooltips = new String[memoCount];
	sectionTooltips = new String[gridCount];
	valueTooltips = new String[valueCount];
	labelTooltips = new String[labelCount];
	checkTooltips = new String[checkCount];
	colorTooltips = new String[colorCount];
	gridTooltips = new String[spareCount];
	fileTooltips = new String[fileCount];
	listTooltips = new String[listCount];
	comboTooltips = new String[comboCount];
	comboModes = new int[ comboCount ];
	treeTooltips = new String[ treeCount ];

	textKeys = new String[textFieldCount];
	memoKeys = new String[memoCount];
	sectionKeys = new String[gridCount];
	checkKeys = new String[checkCount];
	labelKeys = new String[labelCount];
	gridKeys = new String[spareCount];
	colorKeys = new String[colorCount];
	fileKeys = new String[fileCount];
	valueKeys = new String[valueCount];
	listKeys = new String[listCount];
	comboKeys = new String[comboCount];
	treeKeys = new String[treeCount];

	settingEnabled = new boolean[settingCount];
	listModes = new int[listCount];
	memoFlags = new boolean[memoCount];
	memoRows = new int[memoCount];
	labelVisible = new boolean[spareCount];
	labelCounts = new int[spareCount];
	fileMultiple = new boolean[fileCount];
	fileKinds = new int[fileCount];
	checkKinds = new int[checkCount];

	textSlots = new int[textFieldCount];
	memoSlots = new int[memoCount];
	colorSlots = new int[colorCount];
	spareSlots = new int[spareCount];
	comboSlots = new int[comboCount];
	valueSlots = new int[valueCount];
	fileSlots = new int[fileCount];
	listSlots = new int[listCount];
	settingSlots = new int[settingCount];
	checkSlots = new int[checkCount];
	labelOrders = new int[labelCount];

	textGsValues = new String[textFieldCount];
	memoGsValues = new String[memoCount];
	colorGsValues = new String[colorCount];
	treeGsValues = new String[spareCount];
	comboGsValues = new String[comboCount];
	valueGsValues = new String[valueCount];
	fileGsValues = new String[fileCount];
	listGsValues = new String[listCount];
	settingNames = new String[settingCount];
	settingValues = new String[settingCount];
	settingGsValues = new String[settingCount];
	checkGsValues = new String[checkCount];
	labelGsValues = new String[labelCount];

	// At the default 640 by 350 size this gives (638/150)=4 columns and (320/60)=5 rows, so
	// cellUsage has 20 cells per tab.
	columnCount = (appletBounds.width-2) / 150;
	rowCount = (appletBounds.height - 30) / 60;
	cellUsage = new int[columnCount * rowCount][10];
	rowUsage = new int[rowCount][10];

}

// finds the first grid cell on the given tab that is free for a widget of the given height
public Point findFreeSlot(int rows, int targetIndex)
{
  Point retVal=null;
  // Scans row by row from the top left, so the order in which fields are added decides where they
  // go. Start rows run from 0 to rowCount-rows-1; with 5 rows, a one-row widget starts at row 3 at
  // most. A row is accepted only if it is empty or its rowUsage equals the requested height, so
  // widgets of different heights never share a start row. Returns null when nothing fits. Taller
  // widgets are one column narrower than tall (memos 2x3, trees 3x4); every cell must be free.
  int cols = Math.max(rows-1,1);
  for(int y=0;y<rowCount-rows;y++)
  {
    // x+cols<=columnCount keeps the widget inside the grid: with 4 columns a 2-wide memo may start
    // at x 0, 1 or 2.
    for(int x=0;x+cols<=columnCount;x++)
    {
		boolean slotOpen = true;

		for(int z=0;z<rows;z++)
		for(int w=0;w<cols;w++)
		if(cellUsage[(((y+z)*columnCount)+x+w)][targetIndex] == 0 && slotOpen) slotOpen = true;
		else slotOpen = false;
		if( slotOpen && (rowUsage[y][targetIndex] == rows || rowUsage[y][targetIndex] == 0)) return new Point(x,y);
    }
  }

  return retVal;

}

/**
 * Matches the exact, case-sensitive name; an unknown name yields tab 0, so such fields are placed
 * on the first tab.
 */
public int indexOfTab(String tabName)
{
  for(int i=0;i<tabCount;i++)
   if(tabName.compareTo(tabNames[i]) == 0) return i;

  return 0;
}

/**
 * Stores the setting in the parallel setting arrays at settingCount without creating a widget;
 * more calls than initGrid's setting count overflow those arrays.
 */
public void addSettingValue(String name, String value, boolean editable, int slot, String gs, int configIndex)
{ 
   settingNames[settingCount] = name;
   settingValues[settingCount] = value;
   settingEnabled[settingCount] = editable;
   settingSlots[settingCount] = slot;
   settingGsValues[settingCount] = gs;
   settingCount++;
}

/**
 * Places a one-cell text box on the named tab: caption at the cell top plus 5, box 20 pixels below
 * it, so cell (2,1) puts the box at x 302, y 80. When the tab is full the field moves to the next
 * tab, possibly a new one, up to tab index 9; past that it is dropped and textCount does not
 * change.
 */
public void addTextField(String dString, String labelString, String key, String ttipStr, String desc, int originalptr, int slot, String gs, int configIndex)
{
	int tabIndex = indexOfTab(labelString);
	Point freeCell = findFreeSlot(1,tabIndex);
	if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY = freeCell.y;
   			// Marks the cell and its row with height 1, so only other one-cell widgets may start
   			// in this row later.
   			cellUsage[cellX+(cellY*columnCount)][tabIndex]=1;
   			rowUsage[cellY][tabIndex]=1;
   			textBounds[textCount][0] = (cellX * 150)+2;
   			textBounds[textCount][1] = (cellY * 60)+45;
   			textBounds[textCount][2] = 140;
   			textBounds[textCount][3] = 25;
   			textBounds[textCount][4] = originalptr;
   			textBounds[textCount][5] = configIndex;
   			textBounds[textCount][6] = tabIndex;
   			textKeys[textCount] = key;

 	    		// A missing value shows as an empty box, and buildAndUpload then writes "key="
 	    		// with nothing after it.
 	    		if(dString == null) dString="";
 	    		Text t = new Text(tabPages[tabIndex],SWT.BORDER);
 	    		t.setText(dString);
 	    		textWidgets.addElement(t);
 	    		t.setBounds((cellX * 150)+2, (cellY * 60)+20, 140, 25);
 	    		t.setToolTipText(ttipStr);

			// Remembers the box for getAppletFileName and setAppletFileName; if several keys
			// match, the last one wins.
			if(key != null && key.equalsIgnoreCase("appletfilename")) appletFileField = t;

 	    		textLabels[textCount] = new Label(tabPages[tabIndex], SWT.NONE);
 	    		textLabels[textCount].setText(desc+" :");
 				textLabels[textCount].setFont(smallFont);
 	    		textLabels[textCount].setToolTipText(ttipStr);
 	    		textLabels[textCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 140, 20);
 	    		textTooltips[textCount] = ttipStr;

         textSlots[textCount] = slot;
	    		textGsValues[textCount] = gs;
	    		textCount++;
	}
  	else if(tabIndex < 9)
     	{
		tabIndex++;
 		// overflowTab returns the name of the next tab, creating it when tabIndex equals tabCount,
 		// and indexOfTab finds it again inside the recursive call.
 		addTextField(dString, overflowTab(tabIndex), key, ttipStr, desc, originalptr, slot, gs,configIndex);
     	}

}

/**
 * Like addTextField, but creates a FilePathField set up with the template directory, font
 * directory and font list from effectMaker and the file type filter ft.
 */
public void addValueField(String dString, String labelString, String key, String ttipStr, String desc, String ft, int originalptr, int slot, String gs, int configIndex)
{
	int tabIndex = indexOfTab(labelString);
	Point freeCell = findFreeSlot(1,tabIndex);
	if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY =freeCell.y;
   			cellUsage[cellX+(cellY*columnCount)][tabIndex]=1;
   			rowUsage[cellY][tabIndex]=1;
   			valueBounds[valueCount][0] = (cellX * 150)+2;
   			valueBounds[valueCount][1] = (cellY * 60)+45;
   			valueBounds[valueCount][2] = 140;
   			valueBounds[valueCount][3] = 25;
   			valueBounds[valueCount][4] = originalptr;
   			valueBounds[valueCount][5] = configIndex;
   			valueBounds[valueCount][6] = tabIndex;
   			valueKeys[valueCount] = key;

 	    		if(dString == null) dString="";
 	    		FilePathField pathField = new FilePathField(tabPages[tabIndex],SWT.NONE, dString, effectMaker.templatesDir, effectMaker.dialogParent, effectMaker.imageDir+"fonts"+File.separator, ft, effectMaker.fontFiles, labelFont);
 			valueFields.addElement(pathField);
 	    		pathField.setBounds((cellX * 150)+2, (cellY * 60)+20, 140, 25);
 	    		pathField.setToolTipText(ttipStr);

 	    		valueLabels[valueCount] = new Label(tabPages[tabIndex], SWT.NONE);
 	    		valueLabels[valueCount].setText(desc+" :");
			valueLabels[valueCount].setFont(smallFont);
 	    		valueLabels[valueCount].setToolTipText(ttipStr);
 	    		valueLabels[valueCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 140, 20);
 	    		valueTooltips[valueCount] = ttipStr;

         valueSlots[valueCount] = slot;
	        valueGsValues[valueCount] = gs;
	    	valueCount++;
	}
  	else if(tabIndex < 9)
     	{
		tabIndex++;
 		addValueField(dString, overflowTab(tabIndex), key, ttipStr, desc, ft, originalptr, slot, gs, configIndex);
     	}

}

public void addColorField(String dString, String labelString, String key, String ttipStr, String desc,int originalptr, int slot, String gs, int configIndex)
{
        int tabIndex = indexOfTab(labelString);
         // The stored value is read as hex; null or unparsable text gives 0, so the picker starts
         // black.
         int colorVal = parseIntOrZero(dString,16);

		Point freeCell = findFreeSlot(1,tabIndex);
		if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY = freeCell.y;
   			cellUsage[cellX+(cellY*columnCount)][tabIndex]=1;
   			rowUsage[cellY][tabIndex]=1;
   			colorBounds[colorCount][0] = (cellX * 150)+2;
   			colorBounds[colorCount][1] = (cellY * 60)+45;
   			colorBounds[colorCount][2] = 140;
   			colorBounds[colorCount][3] = 25;
   			colorBounds[colorCount][4] = originalptr;
   			colorBounds[colorCount][5] = configIndex;
   			colorBounds[colorCount][6] = tabIndex;
   			colorKeys[colorCount] = key;

 	    		colorButtons[colorCount] = new ColorPicker(tabPages[tabIndex], SWT.NONE,100,smallFont,fixedFont);
 	    		colorButtons[colorCount].expandOffset = appletBounds.height;

 	    		colorButtons[colorCount].setToolTipText(ttipStr);
 	    		// The picker is 115 pixels wide, narrower than the 140 used for other one-cell
 	    		// widgets.
 	    		colorButtons[colorCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 115, 25);
 	    		colorButtons[colorCount].setSelectedRgb(colorVal);

 	    		colorLabels[colorCount] = new Label(tabPages[tabIndex], SWT.NONE);
 				colorLabels[colorCount].setText(desc+" :");
				colorLabels[colorCount].setFont(smallFont);
 	    		colorLabels[colorCount].setToolTipText(ttipStr);
 	    		colorLabels[colorCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 140, 20);
 	    		colorTooltips[colorCount] = ttipStr;

         colorSlots[colorCount] = slot;
	    		colorGsValues[colorCount] = gs;

			colorCount++;
		}
  		else if(tabIndex < 9)
     		{
			tabIndex++;
 			addColorField(dString, overflowTab(tabIndex), key, ttipStr, desc,originalptr, slot, gs,configIndex);
     		}


}

/**
 * Creates only a caption label in one cell; buildAndUpload writes no lines for labels.
 */
public void addLabelField(String labelString, String pageName, String ttipStr, String desc, int pos, String str, int originalIndex,int order,String gs,int configIndex)
{

	int tabIndex = indexOfTab(pageName);
	Point freeCell = findFreeSlot(1,tabIndex);
	if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY=freeCell.y;
   			cellUsage[cellX+cellY*columnCount][tabIndex]= 1;
   			rowUsage[cellY][tabIndex]=1;
   			labelBounds[labelCount][0] = (cellX * 150)+2;
   			labelBounds[labelCount][1] = (cellY * 60)+45;
   			labelBounds[labelCount][2] = 140;
   			labelBounds[labelCount][3] = 25;
   			labelBounds[labelCount][4] = originalIndex;
   			labelBounds[labelCount][5] = configIndex;
   			labelBounds[labelCount][6] = tabIndex;
   			labelKeys[labelCount] = labelString;

 	    		labelGroups[labelCount] = new Label(tabPages[tabIndex], SWT.NONE);
 	    		labelGroups[labelCount].setText(desc+" :");
			labelGroups[labelCount].setFont(smallFont);
 	    		labelGroups[labelCount].setToolTipText(ttipStr);
 	    		labelGroups[labelCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 140, 20);
 	    		labelTooltips[labelCount] = ttipStr;

         labelOrders[labelCount] = order;
	 		labelGsValues[labelCount] = gs;

			labelCount++;
		}
  	else if(tabIndex < 9)
     	{
	  tabIndex++;
 	  addLabelField(labelString, overflowTab(tabIndex), ttipStr, desc, pos, str, originalIndex,order,gs,configIndex);
     	}

}


/**
 * The combo's key comes from labelString and its slot from order; srcType 0 selects the item at
 * selectionIndex, any other mode shows selected as text.
 */
public void addComboField(Vector items, String labelString, String pageName, String ttipStr, String desc, String selected,int selectionIndex, int srcType, int originalIndex,int order,String gs, int configIndex)
{

	int tabIndex = indexOfTab(pageName);
	Point freeCell = findFreeSlot(1,tabIndex);
	if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY=freeCell.y;
   			cellUsage[cellX+cellY*columnCount][tabIndex]= 1;
   			rowUsage[cellY][tabIndex]=1;
   			comboBounds[comboCount][0] = (cellX * 150)+2;
   			comboBounds[comboCount][1] = (cellY * 60)+45;
   			comboBounds[comboCount][2] = 140;
   			comboBounds[comboCount][3] = 25;
   			comboBounds[comboCount][4] = originalIndex;
   			comboBounds[comboCount][5] = configIndex;
   			comboBounds[comboCount][6] = tabIndex;
   			comboKeys[comboCount] = labelString;

 	    		comboBoxes[comboCount] = new Combo(tabPages[tabIndex], SWT.DROP_DOWN );
	     	comboBoxes[comboCount].setFont(labelFont);
 	    		comboBoxes[comboCount].setToolTipText(ttipStr);
	    	for(int ind=0;ind<items.size();ind++) comboBoxes[comboCount].add((String)items.elementAt(ind));
 	    		comboBoxes[comboCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 140, 25);
	     	if(selected == null) selected="";
	     	if(srcType == 0) comboBoxes[comboCount].select(selectionIndex);
  			else comboBoxes[comboCount].setText(selected);

 	    		comboLabels[comboCount] = new Label(tabPages[tabIndex], SWT.NONE);
 	    		comboLabels[comboCount].setText(desc+" :");
			comboLabels[comboCount].setFont(smallFont);
 	    		comboLabels[comboCount].setToolTipText(ttipStr);
 	    		comboLabels[comboCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 140, 20);
 	    		comboTooltips[comboCount] = ttipStr;

         comboModes[ comboCount ] = srcType;
         comboSlots[comboCount] = order;
				comboGsValues[ comboCount ] = gs;

			comboCount++;
		}
  	else if(tabIndex < 9)
     	{
		tabIndex++;
		addComboField(items, labelString, overflowTab(tabIndex), ttipStr, desc, selected,selectionIndex, srcType, originalIndex,order,gs,configIndex);
     	}

}

/**
 * Creates a checkbox whose caption is desc and whose slot comes from order; originalType chooses
 * 1/0 or Yes/No output through checkKinds.
 */
public void addCheckField(String setStr, String pageName, String ttipStr, String desc, boolean state,int originalType, int originalPtr,int order,String gs,int configIndex)
{
	   	int tabIndex = indexOfTab(pageName);
		Point freeCell = findFreeSlot(1,tabIndex);
		if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY=freeCell.y;
   			cellUsage[cellX+cellY*columnCount][tabIndex]=1;
   			rowUsage[cellY][tabIndex]=1;
   			checkBounds[checkCount][0] = (cellX * 150)+2;
   			checkBounds[checkCount][1] = (cellY * 60)+45;
   			checkBounds[checkCount][2] = 140;
   			checkBounds[checkCount][3] = 25;
   			checkBounds[checkCount][4] = originalPtr;
   			checkBounds[checkCount][5] = configIndex;
   			checkBounds[checkCount][6] = tabIndex;
   			checkKeys[checkCount] = setStr;


 				checkButtons[checkCount] = new Button(tabPages[tabIndex], SWT.CHECK );

 				checkButtons[checkCount].setText(desc);
				checkButtons[checkCount].setSelection(state);
				checkButtons[checkCount].setFont(smallFont);
				checkButtons[checkCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 140, 25);
 	    		// Uses the color stored by setBackground, so it must be set before fields are
 	    		// added to take effect.
 	    		checkButtons[checkCount].setBackground(this.backgroundColor);
				checkButtons[checkCount].setToolTipText(ttipStr);
				checkTooltips[checkCount] = ttipStr;

	 	     	checkKinds[checkCount] = originalType;
	 	     	checkSlots[checkCount] = order;
			checkGsValues[checkCount] = gs;

			checkCount++;
		}
  		else if(tabIndex < 9)
     		{
			tabIndex++;
			addCheckField(setStr, overflowTab(tabIndex), ttipStr, desc, state,originalType,originalPtr,order,gs,configIndex);
     		}

}

public void addMemoField(String dString, String labelString, String key, String ttipStr, String desc, int originalIndex,int rows, boolean scrollbars,int slot,String gs,int configIndex)
{

	int tabIndex = indexOfTab(labelString);
	// Memos take three rows by two columns: all six cells get height 3 and the start row gets
	// rowUsage 3. With 4 columns, cell (0,0) marks cells 0, 4, 8 and 1, 5, 9; the widget is 280 by
	// 140 pixels.
	Point freeCell = findFreeSlot(3,tabIndex);
	if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY=freeCell.y;
   			cellUsage[cellX+cellY*columnCount][tabIndex]= 3;
   			cellUsage[cellX+(cellY+1)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+(cellY+2)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+1+(cellY)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+1+(cellY+1)*columnCount][tabIndex]=  3;
   			cellUsage[cellX+1+(cellY+2)*columnCount][tabIndex]=3;
   			rowUsage[cellY][tabIndex]=3;
   			memoBounds[memoCount][0] = (cellX * 150)+2;
   			memoBounds[memoCount][1] = (cellY * 60)+45;
   			memoBounds[memoCount][2] = 280;
   			memoBounds[memoCount][3] = 140;
   			memoBounds[memoCount][4] = originalIndex;
   			memoBounds[memoCount][5] = configIndex;
   			memoBounds[memoCount][6] = tabIndex;
   			memoKeys[memoCount] = key;

 	    		if(dString == null) dString = "";
 	    		textFields[memoCount] = new Text(tabPages[tabIndex], SWT.BORDER | SWT.MULTI | SWT.V_SCROLL );
 	    		textFields[memoCount].setText(dString);

 	    		textFields[memoCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 280, 140);
 	    		textFields[memoCount].setToolTipText(ttipStr);

			textFields[memoCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 280, 140);

 	    		memoLabels[memoCount] = new Label(tabPages[tabIndex], SWT.NONE);
 	    		memoLabels[memoCount].setText(desc+ " :");
 			memoLabels[memoCount].setFont(smallFont);
 	    		memoLabels[memoCount].setToolTipText(ttipStr);
 	    		memoLabels[memoCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 280, 20);
 	    		memoTooltips[memoCount] = ttipStr;

         // The scrollbars argument lands in memoFlags, which controls line counting in
         // buildAndUpload; the widget always gets a vertical scroll bar.
         memoFlags[memoCount] = scrollbars;
	 	 memoRows[memoCount] = rows;
	     	 memoSlots[memoCount] = slot;
	    	 memoGsValues[memoCount] = gs;

			memoCount++;
		}
  	else if(tabIndex < 9)
     	{
		tabIndex++;
		addMemoField(dString, overflowTab(tabIndex), key, ttipStr, desc, originalIndex,rows, scrollbars,slot,gs,configIndex);
     	}

}

/**
 * Places a 280 by 140 page editor over three rows and two columns and returns it so loadConfig can
 * fill its pages; null when no tab up to index 9 has room.
 */
public TextbookPageEditor addListField(String dString, String labelString, String key, String ttipStr, String desc,int mode,int originalIndex,int slot,String gs,int configIndex)
{

	int tabIndex = indexOfTab(labelString);
	Point freeCell = findFreeSlot(3,tabIndex);
	if(freeCell != null)
   		{
   			listModes[listCount] = mode;
   			cellX = freeCell.x; cellY=freeCell.y;
   			cellUsage[cellX+cellY*columnCount][tabIndex]= 3;
   			cellUsage[cellX+(cellY+1)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+(cellY+2)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+1+(cellY)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+1+(cellY+1)*columnCount][tabIndex]=  3;
   			cellUsage[cellX+1+(cellY+2)*columnCount][tabIndex]=3;
   			rowUsage[cellY][tabIndex]=3;
   			listBounds[listCount][0] = (cellX * 150)+2;
   			listBounds[listCount][1] = (cellY * 60)+45;
   			listBounds[listCount][2] = 280;
   			listBounds[listCount][3] = 140;
   			listBounds[listCount][4] = originalIndex;
   			listBounds[listCount][5] = configIndex;
   			listBounds[listCount][6] = tabIndex;
   			listKeys[listCount] = key;

 	    		listFields[listCount] = new TextbookPageEditor(tabPages[tabIndex], SWT.NONE, labelFont);
 	    		listFields[listCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 280, 140);
			listFields[listCount].setVisible(true);
 	    		listFields[listCount].setToolTipText(ttipStr);
 	    		listFields[listCount].setBackground(this.backgroundColor);

 	    		listCaptions[listCount] = new Label(tabPages[tabIndex], SWT.NONE);
 	    		listCaptions[listCount].setText(desc+" :");
			listCaptions[listCount].setFont(smallFont);
 	    		listCaptions[listCount].setToolTipText(ttipStr);
 	    		listCaptions[listCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 280, 20);
 	    		listTooltips[listCount] = ttipStr;

         listSlots[listCount] = slot;
	     	listGsValues[listCount] = gs;

			listCount++;
      return listFields[listCount-1];
		}
  	else if (tabIndex < 9)
     	{
		tabIndex++;
		return addListField(dString, overflowTab(tabIndex), key, ttipStr, desc,mode,originalIndex,slot,gs,configIndex);
     	}

	return null;
}

/**
 * Places a file list over three rows and two columns, 127 pixels tall, and returns it for
 * loadConfig to fill; null when no tab had room. kind becomes the maxValues index for this list.
 */
public FileListComposite addFileField(String dString, String labelString, String key, String ttipStr, String desc, String ft, int originalIndex, int kind, boolean multiFile,int slot,String gs,int configIndex)
{

	int tabIndex = indexOfTab(labelString);
	Point freeCell = findFreeSlot(3,tabIndex);
	if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY=freeCell.y;
   			cellUsage[cellX+cellY*columnCount][tabIndex]= 3;
   			cellUsage[cellX+(cellY+1)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+(cellY+2)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+1+(cellY)*columnCount][tabIndex]= 3;
   			cellUsage[cellX+1+(cellY+1)*columnCount][tabIndex]=  3;
   			cellUsage[cellX+1+(cellY+2)*columnCount][tabIndex]=3;
   			rowUsage[cellY][tabIndex]=3;
   			fileBounds[fileCount][0] = (cellX * 150)+2;
   			fileBounds[fileCount][1] = (cellY * 60)+45;
   			fileBounds[fileCount][2] = 280;
   			fileBounds[fileCount][3] = 140;
   			fileBounds[fileCount][4] = originalIndex;
   			fileBounds[fileCount][5] = configIndex;
   			fileBounds[fileCount][6] = tabIndex;
   			fileKeys[fileCount] = key;

   			fileFields[fileCount] = new FileListComposite(tabPages[tabIndex], SWT.H_SCROLL | SWT.V_SCROLL, effectMaker.templatesDir, effectMaker.imageDir+"fonts"+File.separator, effectMaker.dialogParent, ft, effectMaker.fontFiles, labelFont);
 	    		fileFields[fileCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 280, 127);

 	    		fileFields[fileCount].setToolTipText(ttipStr);

 	    		fileLabels[fileCount] = new Label(tabPages[tabIndex], SWT.NONE);
 	    		fileLabels[fileCount].setText(desc+" :");
 			fileLabels[fileCount].setFont(smallFont);
 	    		fileLabels[fileCount].setToolTipText(ttipStr);
 	    		fileLabels[fileCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 280, 20);
 	    		fileTooltips[fileCount] = ttipStr;

         		fileMultiple[fileCount]=multiFile;
	     		fileKinds[fileCount] = kind;
	     	 	fileSlots[fileCount] = slot;
             		this.fileGsValues[fileCount] = gs;

			fileCount++;
      			return fileFields[fileCount-1];
		}
	else if(tabIndex < 9)
     	{
		tabIndex++;
		return addFileField(dString, overflowTab(tabIndex), key, ttipStr, desc,ft,originalIndex,kind,multiFile,slot,gs,configIndex);
     	}

 return null;
}

/**
 * Places a 360 by 180 tree editor over four rows and three columns, marking all twelve cells with
 * 4; returns null when no tab up to index 9 has room.
 */
public FieldTreeEditor addTreeField(String dString, String labelString, String key, String ttipStr, String desc, int originalIndex, int configIndex, Vector sections,String separator,int indexBase)
{

        int tabIndex = indexOfTab(labelString);
		Point freeCell = findFreeSlot(4,tabIndex);
		if(freeCell != null)
   		{
   			cellX = freeCell.x; cellY=freeCell.y;

	   			cellUsage[cellX+cellY*columnCount][tabIndex]= 4;
   			cellUsage[cellX+(cellY+1)*columnCount][tabIndex]= 4;
   			cellUsage[cellX+(cellY+2)*columnCount][tabIndex]= 4;
	   		cellUsage[cellX+(cellY+3)*columnCount][tabIndex]= 4;
   			cellUsage[cellX+1+(cellY)*columnCount][tabIndex]= 4;
   			cellUsage[cellX+1+(cellY+1)*columnCount][tabIndex]=  4;
   			cellUsage[cellX+1+(cellY+2)*columnCount][tabIndex]=4;
	   		cellUsage[cellX+1+(cellY+3)*columnCount][tabIndex]=4;
   			cellUsage[cellX+2+(cellY)*columnCount][tabIndex]= 4;
   			cellUsage[cellX+2+(cellY+1)*columnCount][tabIndex]=  4;
   			cellUsage[cellX+2+(cellY+2)*columnCount][tabIndex]=4;
	   		cellUsage[cellX+2+(cellY+3)*columnCount][tabIndex]=4;


	  		rowUsage[cellY][tabIndex]=3;
  			treeBounds[treeCount][0] = (cellX * 150)+2;
  			treeBounds[treeCount][1] = (cellY * 60)+45;
  			treeBounds[treeCount][2] = 360;
  			treeBounds[treeCount][3] = 180;
  			treeBounds[treeCount][4] = originalIndex;
  			treeBounds[treeCount][5] = configIndex;
  			treeBounds[treeCount][6] = tabIndex;
  			treeKeys[treeCount] = key;

  			// The editor receives baseUrl as it is now, so setBaseUrl must be called before
  			// loadConfig for trees to see it.
  			treeFields[treeCount] = new FieldTreeEditor(tabPages[tabIndex], SWT.NONE, shell, boldFont, labelFont, smallFont, fixedFont, baseUrl, effectMaker.imageDir+"fonts"+File.separator, ".jpg;.gif;.jpeg", effectMaker.fontFiles,separator,indexBase,addChildImage,addSiblingImage,deleteImage,moveUpImage,moveDownImage);
	    treeFields[treeCount].setBounds((cellX * 150)+2, (cellY * 60)+20, 360, 180);

	    treeFields[treeCount].setToolTipText(ttipStr);

	    treeLabels[treeCount] = new Label(tabPages[tabIndex], SWT.NONE);
	    treeLabels[treeCount].setText(desc+" :");
		treeLabels[treeCount].setFont(smallFont);
	    treeLabels[treeCount].setToolTipText(ttipStr);
	    treeLabels[treeCount].setBounds((cellX * 150)+2, (cellY * 60)+5, 360, 20);
	    treeTooltips[treeCount] = ttipStr;

	    treeCount++;
		return treeFields[treeCount-1];
		}
  		else if(tabIndex < 9)
     		{
			tabIndex++;
			return addTreeField(dString, overflowTab(tabIndex), key, ttipStr, desc, originalIndex, configIndex,sections,separator,indexBase);
		 }
   return null;

}

/**
 * tabNames and tabCount must be set first, as loadConfig does. The folder is 50 pixels shorter
 * than the composite, 300 at the default size, leaving the status line and buttons visible.
 */
public void createTabs()
{
  tabFolder = new TabFolder(this,SWT.TOP);
  tabFolder.setFont(labelFont);
  tabFolder.setBackground(this.backgroundColor);

  tabPages = new Composite[tabCount];

  for(int i=0;i<tabCount;i++) tabPages[i] = createTabPage(tabNames[i]);
  tabFolder.setBounds(1, 1, appletBounds.width-2, appletBounds.height-50 );
  tabFolder.setSelection(0);

}

/**
 * Each tab holds a fixed 460 pixel tall page with no layout inside a vertical ScrolledComposite,
 * so widgets keep the absolute positions computed from the grid.
 */
public Composite createTabPage(String name)
{
   TabItem ti = new TabItem(tabFolder,SWT.NONE);
   ti.setText(name);

   ScrolledComposite sc = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
   sc.setBounds(0,0,appletBounds.width -10,appletBounds.height-80);

   Composite tabPage = new Composite(sc,SWT.NONE);

   tabPage.setBackground(this.backgroundColor);
   tabPage.setLayout(null);
   tabPage.setBounds(0,0,appletBounds.width-10,460);
   tabPage.setVisible(true);

   sc.setContent(tabPage);
   ti.setControl(sc);
   return tabPage;
}

/**
 * The name of tab tabIndex, where a field goes that did not fit on tab tabIndex-1. Past the last tab a page is
 * added, named after tab tabIndex-1 with a "+" so that indexOfTab finds it. cellUsage allows 10 tabs.
 */
public String overflowTab(int tabIndex)
{
  // Grows only when tabIndex equals tabCount; callers pass one more than a valid index, so at most
  // one tab is added per call. Tabs "General" and "Text" with a full "Text" tab gain "Text+" at
  // index 2.
  if(tabIndex == tabCount)
  {
   String[] names = new String[tabCount+1];
   Composite[] pages = new Composite[tabCount+1];
   System.arraycopy(tabNames,0,names,0,tabCount);
   System.arraycopy(tabPages,0,pages,0,tabCount);
   names[tabCount] = tabNames[tabCount-1]+"+";
   pages[tabCount] = createTabPage(names[tabCount]);
   tabNames = names;
   tabPages = pages;
   tabCount++;
  }
  return tabNames[tabIndex];
}

public void loadConfig(ResourceTable config)
{
  // An invalid table leaves the form empty: no tabs are created and no arrays are sized.
  if(!config.valid) return;

  // Missing or non-numeric width and height become 0.
  config.width = parseIntOrZero(findValue("width"),10);
  config.height = parseIntOrZero(findValue("height"),10);

  this.appletName = findValue("appletname");
  this.appletFileName = findValue("appletfilename");
  config.appletFileName = appletFileName;
  config.appletType = appletType;
  if(this.appletFileName == null) this.appletFileName = this.appletName;

  this.dataCount = config.dataCount;
  int tabNumber=0;
  StringTokenizer tabTokens = new StringTokenizer(config.sections,";");
  // Tab 0 is a fixed localized tab, followed by the ';' separated names from config.sections, so
  // "Text;Colors" gives three tabs.
  tabNames = new String[tabTokens.countTokens() +1];
  tabCount = 1+ tabTokens.countTokens();
  tabNames[0] = Messages.getString("mmeffectmakerconfiguration.137");
  tabNumber=1;
  while(tabTokens.hasMoreTokens())
  {
   tabNames[tabNumber] = tabTokens.nextToken();
   tabNumber++;
  }

  createTabs();

		if(config.dependencies != null)
		{
			    StringTokenizer ST = new StringTokenizer(config.dependencies,";");
			    int len = ST.countTokens();
			    this.dependencyNames = new String[len];
			    for(int i=0;i<len;i++)
			    {
				 this.dependencyNames[i] = ST.nextToken();
			    }
		}


		// These locals shadow the counter fields: they only size the arrays passed to initGrid,
		// while the fields count up from 0 as fields are added. Multi-line texts, integers and
		// doubles become memos, multi files become file lists, and multi colors count as spare.
		int textCount = 0;
		int memoCount = 0;
		int labelCount=0;
		int checkCount=0;
		int colorCount = 0;
		int spareCount = 0;
		int reservedCount = 0;
		int fileCount = 0;
		int valueCount = 0;

    reservedCount = config.gridCount;

		for(int i=0;i<config.textCount;i++)
		{
			if(config.textMulti[i]) memoCount++;
			else textCount++;
		}

		for(int i=0;i<config.fileCount;i++)
		{
		 if(config.fileMulti[i]) fileCount++;
		 else valueCount++;
		}

		for(int i=0;i<config.integerCount;i++)
		{
			if(config.integerMulti[i]) memoCount++;
			else textCount++;
		}

		for(int i=0;i<config.doubleCount;i++)
		{
			if(config.doubleMulti[i]) memoCount++;
			else textCount++;
		}

		int comboCountVar = config.selectionCount;
		int listCountVar = config.bookCount;
		int settingCountVar = config.constantCount;
		labelCount = labelCount + config.fontCount;
		for(int i=0;i<config.colorCount;i++)
		{
		 if(config.colorMulti[i]) spareCount++;
		 else colorCount++;
		}

    // The checkbox arrays are sized from the number of conditions, since conditions are the only
    // source of checkboxes.
    initGrid(textCount,memoCount, labelCount,checkCount + config.conditionCount,colorCount,spareCount,reservedCount,fileCount,valueCount,listCountVar,comboCountVar,settingCountVar,config.treeCount);

	for(int i=0;i<config.colorCount;i++)
	{
	   // Reads the color from the section named after the slot's first value name; non-hex values
	   // are decimal and are converted to hex, so "65280" becomes "ff00", because addColorField
	   // parses hex. Multi colors get no widget.
	   String dStr = findValueAt(config.colorKeys[i],config.colorSlots[i],0);
	   if(!config.colorMulti[i])
	   {

	  if(isHexColor(config.colorSlots[i],0))
		 addColorField(dStr,config.colorTabs[i],config.colorKeys[i],config.colorTooltips[i],config.colorDescriptions[i],0,config.colorSlots[i],config.colorGs[i],i);
	  else addColorField(Integer.toHexString(parseIntOrZero(dStr,10)),config.colorTabs[i],config.colorKeys[i],config.colorTooltips[i],config.colorDescriptions[i],0,config.colorSlots[i],config.colorGs[i],i);
	  }
    }

   for(int i=0;i<config.treeCount;i++)
   {
	// parseConfig has already removed the first two tokens from each subtype vector, so element 0
	// is the subtype kind and element 1 its key; collectByPrefix supplies the saved values for
	// that key and slot.
	FieldTreeEditor treeEditor = addTreeField("",config.treeTabs[i],config.treeKeys[i],config.treeTooltips[i],config.treeDescriptions[i],4,i,config.treeSubtypes[i],config.treeValues[i],config.treeSlots[i]);

	for(int i1=0;i1<config.treeSubtypes[i].size();i1++ )
	{
	  Vector fieldVector = (Vector)config.treeSubtypes[i].elementAt(i1);
	  String elementType = (String)fieldVector.elementAt(0);
	  if(elementType.equalsIgnoreCase("text"))
	  {
		// Text and file subtypes with more than four tokens carry a default, a slot and a get/set
		// string; shorter ones use "0", slot 0 or 1, and an empty get/set string.
		if(fieldVector.size() > 4) treeEditor.addTextField((String)fieldVector.elementAt(1),(String)fieldVector.elementAt(2),(String)fieldVector.elementAt(3),collectByPrefix((String)fieldVector.elementAt(1),parseIntOrZero((String)fieldVector.elementAt(5),10)),(String)fieldVector.elementAt(4),parseIntOrZero((String)fieldVector.elementAt(5),10),(String)fieldVector.elementAt(6));
		else treeEditor.addTextField((String)fieldVector.elementAt(1),(String)fieldVector.elementAt(2),(String)fieldVector.elementAt(3),collectByPrefix((String)fieldVector.elementAt(1),0),"0",1,"");
	  }
	  if(elementType.equalsIgnoreCase("color"))
	  {
	    treeEditor.addNumberField((String)fieldVector.elementAt(1),(String)fieldVector.elementAt(2),(String)fieldVector.elementAt(3),collectByPrefix((String)fieldVector.elementAt(1),parseIntOrZero((String)fieldVector.elementAt(4),10)),parseIntOrZero((String)fieldVector.elementAt(4),10),(String)fieldVector.elementAt(5));
	  }
	  if(elementType.equalsIgnoreCase("condition")) treeEditor.addCheckField((String)fieldVector.elementAt(1),(String)fieldVector.elementAt(2),(String)fieldVector.elementAt(3),collectByPrefix((String)fieldVector.elementAt(1),parseIntOrZero((String)fieldVector.elementAt(4),10)),parseIntOrZero((String)fieldVector.elementAt(4),10),(String)fieldVector.elementAt(5));
	  if(elementType.equalsIgnoreCase("selection")) treeEditor.addComboField((String)fieldVector.elementAt(1),(String)fieldVector.elementAt(2),(String)fieldVector.elementAt(3),(String)fieldVector.elementAt(4),collectByPrefix((String)fieldVector.elementAt(1),parseIntOrZero((String)fieldVector.elementAt(5),10)),parseIntOrZero((String)fieldVector.elementAt(5),10),(String)fieldVector.elementAt(6));
	  if(elementType.equalsIgnoreCase("file"))
	  {
	   if(fieldVector.size() > 4) treeEditor.addEditField((String)fieldVector.elementAt(1),(String)fieldVector.elementAt(2),(String)fieldVector.elementAt(3),collectByPrefix((String)fieldVector.elementAt(1),parseIntOrZero((String)fieldVector.elementAt(5),10)),(String)fieldVector.elementAt(4),parseIntOrZero((String)fieldVector.elementAt(5),10),(String)fieldVector.elementAt(6));
	   else treeEditor.addEditField((String)fieldVector.elementAt(1),(String)fieldVector.elementAt(2),(String)fieldVector.elementAt(3),collectByPrefix((String)fieldVector.elementAt(1),0),"0",0,"");
	  }

	}

	// Called once after every subtype has been added to the editor.
	treeEditor.buildEditors();



   }

  // Each font key becomes a caption label; the saved name is compared case-insensitively to five
  // names giving types 1 to 5, and any other or missing name gives 0.
  for(int i=0;i<config.fontCount;i++)
  {
    String dStr = findValue(config.fontKeys[i]);

    int fontType = 0;
    if(dStr != null)
    {
      if(dStr.toUpperCase().compareTo("TIMESROMAN") == 0) fontType=1;
      if(dStr.toUpperCase().compareTo("COURIER") == 0) fontType=2;
      if(dStr.toUpperCase().compareTo("DIALOG") == 0) fontType=3;
      if(dStr.toUpperCase().compareTo("DIALOGINPUT") == 0) fontType=4;
      if(dStr.toUpperCase().compareTo("ZAPFDINGBATS") == 0) fontType=5;
    } else dStr = "";

    addLabelField(config.fontKeys[i],config.fontTabs[i],config.fontTooltips[i],config.fontDescriptions[i], fontType,dStr,1,0,"",i);
  }



   for(int i=0;i<config.integerCount;i++)
   {
	if(config.integerMulti[i])
	{

	  int rowNo=0;
	  int carriageReturn=13;
      	  int lineFeed=10;
       	  String eolString = "";
       	  eolString = eolString + (char)carriageReturn;
       	  eolString = eolString + (char)lineFeed;
	  // Joins key0, key1 and so on up to the first missing number, each followed by CRLF, so
	  // key0=5 and key1=7 give "5\r\n7\r\n".
	  String mstr = findValue(config.integerKeys[i]+rowNo);
	  String sval = "";

	  while(mstr != null)
	  {
	    sval = sval + mstr;
	    sval = sval + eolString;
	    rowNo++;
	    mstr=findValue(config.integerKeys[i]+rowNo);
	  }
	  addMemoField(sval,config.integerTabs[i],config.integerKeys[i],config.integerTooltips[i],config.integerDescriptions[i],2,config.integerRows[i],config.integerFlags[i],config.integerSlots[i],config.integerGs[i],i);

	}
        else
        {
	   // Single integers use a one-cell text box; the 2 marks the integer source in textBounds[4].
	   addTextField(findValue(config.integerKeys[i]),config.integerTabs[i],config.integerKeys[i],config.integerTooltips[i],config.integerDescriptions[i],2,config.integerSlots[i],config.integerGs[i],i);

        }
   }

   for(int i=0;i<config.doubleCount;i++)
   {
	if(config.doubleMulti[i])
	{

	  // Same numbered-key assembly as for integers, with 3 recorded as the source.
	  int rowNo=0;
	  int carriageReturn=13;
      	  int lineFeed=10;
       	  String eolString = "";
       	  eolString = eolString + (char)carriageReturn;
       	  eolString = eolString + (char)lineFeed;
	  String mstr = findValue(config.doubleKeys[i]+rowNo);
	  String sval = "";

	  while(mstr != null)
	  {
	    sval = sval + mstr;
	    sval = sval + eolString;
	    rowNo++;
	    mstr=findValue(config.doubleKeys[i]+rowNo);
	  }
	  addMemoField(sval,config.doubleTabs[i],config.doubleKeys[i],config.doubleTooltips[i],config.doubleDescriptions[i],3,config.doubleRows[i],config.doubleFlags[i],config.doubleSlots[i],config.doubleGs[i],i);

	}
        else
        {
	   addTextField(findValue(config.doubleKeys[i]),config.doubleTabs[i],config.doubleKeys[i],config.doubleTooltips[i],config.doubleDescriptions[i],3,config.doubleSlots[i],config.doubleGs[i],i);

        }
   }

   for(int i=0;i<config.conditionCount;i++)
   {
	String dStr = findValue(config.conditionKeys[i]);
	boolean state = false;
	// Checked when the value starts with '1' or contains "YES" in any case; a missing value leaves
	// the box unchecked.
	if(dStr != null) state = ((dStr.toUpperCase().charAt(0) == '1') || (dStr.toUpperCase().indexOf("YES") > -1));

	addCheckField(config.conditionKeys[i],config.conditionTabs[i],config.conditionTooltips[i],config.conditionDescriptions[i],state, config.conditionTypes[i],5,config.conditionSlots[i],config.conditionGs[i],i);

   }

	StringTokenizer ST;

   for(int i=0;i<config.textCount;i++)
   {
	if(config.textMulti[i])
     	{
		String mstr="";

		if(isMultiValued(config.textSlots[i],0))
		{
		  // Multi-valued slots read numbered keys key0, key1 ... from the first section that has
		  // key0, one line each.
		  Vector v = (Vector)collectNumbered(config.textKeys[i]).elementAt(1);
		  for(int vi=0;vi<v.size();vi++)
		  {
			String laststr = (String)v.elementAt(vi);
			if(vi != v.size()-1) mstr = mstr + laststr+"\r\n";
			else mstr = mstr + laststr+"\r\n";
		   }

		}
		else if(findValue(config.textKeys[i]) != null)
		{
		  // Otherwise the single saved line is split on '|' with CRLF between pieces but not after
		  // the last, so "a|b|c" gives three lines; StringTokenizer drops empty pieces, so "a||b"
		  // gives two.
		  ST = new StringTokenizer(findValue(config.textKeys[i]),"|");

		  while(ST.hasMoreTokens())
		  {
		   if(ST.countTokens() > 1) mstr = mstr + ST.nextToken()+"\r\n";
		   else mstr = mstr + ST.nextToken();
		  }

		}

	  	addMemoField(mstr,config.textTabs[i],config.textKeys[i],config.textTooltips[i],config.textDescriptions[i],4,config.textRows[i],config.textFlags[i],config.textSlots[i],config.textGs[i],i);
    	}
	else
	{
	  	addTextField(findValue(config.textKeys[i]),config.textTabs[i],config.textKeys[i],config.textTooltips[i],config.textDescriptions[i],4,config.textSlots[i],config.textGs[i],i);
        }
   }


   for(int i=0;i<config.selectionCount;i++)
   {
	String selectionValue = findValue(config.selectionKeys[i]);
	Vector v = new Vector();
	// Mode 2 gets no item list; other modes take the ';' separated items, and mode 0 also parses
	// the saved value as the selected index.
	if(config.selectionModes[i] != 2)
	{
	  ST = new StringTokenizer(config.selectionItems[i],";");
	  while(ST.hasMoreTokens()) v.addElement(ST.nextToken());
	}
	int itemIndex = 0;
	if(config.selectionModes[i] == 0) itemIndex = parseIntOrZero(selectionValue,10);
	addComboField(v,config.selectionKeys[i],config.selectionTabs[i], config.selectionTooltips[i],config.selectionDescriptions[i], selectionValue, itemIndex,config.selectionModes[i],1,config.selectionSlots[i],config.selectionGs[i],i);
   }

   for(int i=0;i<config.constantCount;i++)
   {
	addSettingValue(config.constantNames[i],config.constantValues[i],config.constantEditable[i],config.constantSlots[i],config.constantGs[i],i);
   }

   for(int i=0;i<config.bookCount;i++)
   {
	TextbookPageEditor pageEditor = addListField("",config.bookTabs[i],config.bookKeys[i],config.bookTooltips[i],config.bookDescriptions[i],config.bookModes[i],4,config.bookSlots[i],config.bookGs[i],i);

	if(config.bookModes[i] == 0)
	{
	 int pageNo=0;
	 int lineNo=0;
	 String pageBody = "";
	 // each page is stored as numbered lines "key<page>,<line>"
	 for(String str = ""; str != null; str = findValue(config.bookKeys[i]+pageNo+","+lineNo+""))
	 {
	   String lineStr = findValue(config.bookKeys[i]+pageNo+","+lineNo+"");
	   while(lineStr != null)
	   {
	     lineStr = findValue(config.bookKeys[i]+pageNo+","+lineNo+"");
	     if(lineStr != null)pageBody = pageBody + lineStr +"\r\n";
	     lineNo++;
	   }
	   if(pageBody == null) pageBody = "";
           pageEditor.setPageText(pageBody,pageNo);
	   pageBody = "";
	   lineNo=0;
	   pageNo++;
	 }
	}
     else
     {
	String str = null;
	str = findValue(config.bookKeys[i]);
	if(str != null)
	{
	 StringTokenizer tokenizer = new StringTokenizer(str,"|");
	 int idx = 0;

	 while(tokenizer.hasMoreTokens())
	 {
	   // Other modes split the saved line on '|' into pages and turn '{' back into CR and '}' into
	   // LF, undoing what buildAndUpload wrote.
	   pageEditor.setPageText(tokenizer.nextToken().replace('{','\r').replace('}','\n'),idx);
           idx++;
	 }
	}
     }
   }

   for(int i=0;i<config.fileCount;i++)
   {
	if(config.fileMulti[i])
     	{
    		FileListComposite fileEditor = addFileField("",config.fileTabs[i],config.fileKeys[i],config.fileTooltips[i],config.fileDescriptions[i],config.fileTypes[i],4,config.fileKinds[i],config.fileFlags[i],config.fileSlots[i],config.fileGs[i],i);

		Vector v = (Vector)collectNumbered(config.fileKeys[i]).elementAt(1);
		for(int vi=0;vi<v.size();vi++)
		{
			fileEditor.setTextAt((String)v.elementAt(vi),vi);
    	   	}
		 // A list with no saved rows still gets one empty row.
		 if(v.size() == 0) fileEditor.setTextAt("",0);
	}
	else
	{
	 addValueField(findValue(config.fileKeys[i]),config.fileTabs[i],config.fileKeys[i],config.fileTooltips[i],config.fileDescriptions[i],config.fileTypes[i],4,config.fileSlots[i],config.fileGs[i],i);
        }
   }
  // Enables the max items line in buildAndUpload only when a maxitems entry was present.
  if(config.maxItemsKey != null)
  {
    this.hasMaxItems = true;
    this.maxItemsKey = config.maxItemsKey;
  }

}

/**
 * Splits on every '{' and '}' character and skips blocks that are exactly "~". Each block is split
 * on commas and line breaks with empty tokens dropped, so "a,,b" gives two tokens and later fields
 * shift left. A block needs at least two tokens to be kept, which skips the CRLF between blocks.
 */
public Vector parseSections(String rawText)
{
    Vector retVec = new Vector();
    StringTokenizer elementParser = new StringTokenizer(rawText,"}{");

    while(elementParser.hasMoreTokens())
    {
      String fieldBlock = elementParser.nextToken();
      if(!fieldBlock.equals("~"))
      {
	StringTokenizer vTokenizer = new StringTokenizer(fieldBlock,",\r\n");
	Vector v = new Vector();
	String fieldType="";
	if(vTokenizer.hasMoreTokens()) fieldType = vTokenizer.nextToken();
	v.addElement(fieldType);
	if(vTokenizer.hasMoreTokens()) retVec.addElement(v);
        while(vTokenizer.hasMoreTokens()) v.addElement(vTokenizer.nextToken());
      }
    }

    return retVec;

}

/**
 * Drops every double quote wherever it stands, so "a\"b\"" gives "ab".
 */
public String stripQuotes(String txt)
{
 String retVal = "";

  StringTokenizer parser = new StringTokenizer(txt,"\"");

  while(parser.hasMoreTokens()) retVal += parser.nextToken();

  return retVal;

}

/**
 * Splits at the first '=' after trimming the line and removes one trailing ';' and all quotes from
 * the value. Spaces around '=' stay: `name = "Foo";` gives key "name " and value " Foo". Returns
 * null for lines without '='.
 */
public String [] parseKeyValue(String txt)
{
  String [] retVal;
  txt = txt.trim();
  int index = txt.indexOf("=");
  if (index == -1) return null;
  if (txt.endsWith(";")) txt = txt.substring(0,txt.length()-1);
  retVal = new String[2];
  retVal[0] = (txt.substring(0,index));
  retVal[1] = (stripQuotes(txt.substring(index+1)));

  System.out.println(retVal[0] + " = "+retVal[1]);

  return retVal;
}

/**
 * Each entry of tableVec holds a tag, a Vector of tag lines and a Vector of raw sections; only the
 * entry whose tag equals appletType ignoring case fills tagTable, tagIds and rawSections, so
 * appletType must be set first.
 */
public void parseTagTable(Vector tableVec)
{

	String vals;
 	 tagTable = new Hashtable();
  	for(int i=0;i<tableVec.size();i++)
  	{
  		Vector tagEntry = (Vector)tableVec.elementAt(i);
  		String tag = (String)tagEntry.elementAt(0);
  		Vector lines = (Vector)tagEntry.elementAt(1);

		// Every entry gets this slot -1 line first, once, so tagIds[0] is -1 for the matched tag.
		// buildAndUpload writes the appletname, applettype and created lines to this slot.
		if(!lines.contains("APPLETINFO,-1,s,i,n,n,m")) lines.insertElementAt("APPLETINFO,-1,s,i,n,n,m",0);

  		if(appletType.equalsIgnoreCase(tag))
  		{
  			System.out.println("Creating tags");
  			tagIds = new int[lines.size()];

  			for(int lineNo=0;lineNo < lines.size();lineNo++)
  			{
   				// Each tag line has seven comma separated tokens: value names, the slot, then five
   				// flag lists; every list is ';' separated, and the n-th name pairs with the n-th
   				// token of each list, so every list needs at least as many items as there are
   				// names.
   				StringTokenizer ST = new StringTokenizer((String)lines.elementAt(lineNo),",");
   				String key = ST.nextToken();
   				String slotStr = ST.nextToken();
   				tagIds[lineNo] = parseIntOrZero(slotStr,10);
   				vals = ST.nextToken();
   				String vis = ST.nextToken();
   				String gs = ST.nextToken();
   				String mul = ST.nextToken();
   				String value = ST.nextToken();
   				StringTokenizer keyValuesTokens = new StringTokenizer(key,";");
   				StringTokenizer valuesTokens = new StringTokenizer(vals,";");
   				StringTokenizer visTokens = new StringTokenizer(vis,";");
   				StringTokenizer gsTokens = new StringTokenizer(gs,";");
   				StringTokenizer mulTokens = new StringTokenizer(mul,";");
   				StringTokenizer valueTokens = new StringTokenizer(value,";");
				
				Vector allFields = null;
   				// Lines with the same slot string add their fields to one vector instead of
   				// replacing it.
   				if(tagTable.get(slotStr) != null) allFields = (Vector)tagTable.get(slotStr);
   				else allFields = new Vector();

   				while(keyValuesTokens.hasMoreTokens())
   				{
			 		Vector fieldVec = new Vector();
			 		fieldVec.addElement(keyValuesTokens.nextToken());
			 		fieldVec.addElement(valuesTokens.nextToken());
			 		fieldVec.addElement(visTokens.nextToken());
			 		fieldVec.addElement(gsTokens.nextToken());
			 		fieldVec.addElement(mulTokens.nextToken());
			 		fieldVec.addElement(valueTokens.nextToken());

			 		allFields.addElement(fieldVec);
   				}

   				tagTable.put(slotStr,allFields);

   		 	}
   		 rawSections = (Vector)tagEntry.elementAt(2);

   		}
	}
}

/**
 * A line starting with '<' that contains '>' and no '/' opens a section named by its first word; a
 * line starting with "</" stores the open section under that name, whatever the closing tag says.
 * Lines in between are parsed as key=value; lines outside any section are ignored, and a repeated
 * section name replaces the earlier one.
 */
public void parseSectionMap(String rawText)
{
	sectionMap = new Hashtable();
    String currName = null;

    Hashtable currHash = new Hashtable();
    StringTokenizer lineTokenizer = new StringTokenizer(rawText,"\r\n");
    while(lineTokenizer.hasMoreTokens())
    {
      String currLine = lineTokenizer.nextToken();
      if(currLine.startsWith("<") && currLine.indexOf(">") > -1 && currLine.indexOf("/") == -1)
      {
       StringTokenizer ST = new StringTokenizer(currLine,"<> ");
       currName = ST.nextToken();
      }
      else if(currLine.startsWith("</") && currLine.indexOf(">") > -1)
      {
	sectionMap.put(currName,currHash);

	  currHash = new Hashtable();
      currName = null;
      }
      else
      {
        if(currName != null)
        {
         String [] pair = parseKeyValue(currLine);
         if(pair != null) currHash.put(pair[0],pair[1]);

        }
      }
    }
}

/**
 * Returns the value from the first section, in Hashtable enumeration order, that holds the key;
 * when several sections hold it, which one wins is not defined. Returns null when none do.
 */
public String findValue(String key)
{
      Enumeration e = sectionMap.keys();
   while(e.hasMoreElements())
   {
    String currEl = (String)e.nextElement();
    if(((Hashtable)sectionMap.get(currEl)).get(key) != null) return (String)((Hashtable)sectionMap.get(currEl)).get(key);
  }

  return null;
}

/**
 * Reads only the section named by the value name of this slot and index, and returns null when
 * that section is absent.
 */
public String findValueAt(String key,int slot, int index)
{
  String vname = getValueName(slot, index);
  Hashtable section = vname == null ? null : (Hashtable)sectionMap.get(vname);

  return section == null ? null : (String)section.get(key);

}

/**
 * Collects prefix0, prefix1 and so on from the first section, in enumeration order, that has
 * prefix0, stopping at the first gap, so keys f0, f1 and f3 give only f0 and f1. Returns a Vector
 * of the key and value Vectors.
 */
public Vector collectNumbered(String prefix)
{
 Vector resultsVec = new Vector();
 Vector vals = new Vector();
 Vector keys = new Vector();
 int elIndex;
 boolean isDone = false;
    Enumeration e = sectionMap.keys();
    while(!isDone && e.hasMoreElements())
    {
	String currEl = (String)e.nextElement();
	Hashtable ht = (Hashtable)sectionMap.get(currEl);
	elIndex=0;
	while(ht.get(prefix+elIndex) != null)
	{
	  keys.addElement(prefix+elIndex);
	  vals.addElement(ht.get(prefix+elIndex));
	  elIndex++;
	  isDone = true;
	}

	}

	resultsVec.addElement(keys);
	resultsVec.addElement(vals);
  return resultsVec;

}

public Vector collectByPrefix(String prefix, int slot)
{
 Vector resultsVec = new Vector();
 Vector vals = new Vector();
 Vector keys = new Vector();
 boolean isDone = false;
    Enumeration e = sectionMap.keys();
    while(!isDone && e.hasMoreElements())
    {
	String currEl = (String)e.nextElement();
	Hashtable ht = (Hashtable)sectionMap.get(currEl);
	// Non-memo slots store one "name|value|name|value|" string, where a value may be empty, and
	// every section is scanned. A trailing unpaired piece is not read. Memo slots take every key
	// starting with prefix except prefix_GS, stopping after the first section with a match.
	if(!isMemo(slot,0))
	{
	   if(ht.get(prefix) != null)
	   {
		// The limit -1 keeps trailing empty pieces, so "a|1|b||" gives the pairs (a, 1) and (b,
		// "").
		String[] st = ((String)ht.get(prefix)).split("\\|",-1);
		for(int t=0;t+1<st.length;t+=2)
		{
		   String name = st[t];
		   String vstr = st[t+1];
		   keys.addElement(name);
		   vals.addElement(vstr);
		}
	   }
	}else{
	     Enumeration enumer = ht.keys();

	     while(enumer.hasMoreElements())
	     {
	       String tmpkey = (String)enumer.nextElement();
	       String tmpval = (String)ht.get(tmpkey);

	       // indexOf(prefix)==0 is a case-sensitive starts-with test, so the prefix "color" also
	       // takes a key "colors".
	       if(tmpkey.indexOf(prefix) == 0 && !tmpkey.equalsIgnoreCase(prefix+"_GS"))
	       {
			keys.addElement(tmpkey);
			vals.addElement(tmpval);
			isDone = true;
	       }
	    }

	}

	}

	resultsVec.addElement(keys);
	resultsVec.addElement(vals);
  return resultsVec;

}

/**
 * Puts each raw section in braces ahead of the prototype text, parses all blocks, counts each type
 * to size the ResourceTable arrays, then fills them in a second pass. In every block token 1 is
 * the key, 2 the tab name, 3 the description and 4 the tooltip, with type-specific tokens from 5
 * on.
 */
public ResourceTable parseConfig(String proto)
{
  String dStr = "";
  for(int idx=0;idx<rawSections.size();idx++)
    dStr+="{"+rawSections.elementAt(idx)+"}\r\n";
  dStr = dStr + proto;
  ResourceTable config;

   config = new ResourceTable();
   if(dStr==null)
    {
      config.valid = false;
      return config;
      }

  	Vector fieldsVec = null;
  	int colorCount=0;
  	int integerCount=0;
  	int doubleCount=0;
  	int textCount=0;
  	int fileCount=0;
  	int coordsCount=0;
  	int conditionCount=0;
  	int fontCount=0;
  	int gridCount=0;
  	int bookCount=0;
  	int selectionCount=0;
  	int constantCount=0;
  	int treeCount=0;

	Vector fieldVector;
      fieldsVec = parseSections(dStr);

	int len = fieldsVec.size();

	// count the entries of each type so the arrays can be sized
	for(int i=0;i<len;i++)
	{
	   // Type names shorter than three characters make substring throw. A textcoordinate block
	   // matches both the "tex" test and its own, so it is also counted, and later filled, as a
	   // text entry.
	   String countType = (String)((Vector)fieldsVec.elementAt(i)).elementAt(0);
	   if(countType.substring(0,3).compareTo("col") == 0) config.colorCount++;
	   if(countType.startsWith("integer")) config.integerCount++;
	   if(countType.substring(0,3).compareTo("tex") == 0) config.textCount++;
	   if(countType.startsWith("double")) config.doubleCount++;
	   if(countType.compareTo("textcoordinate") == 0) config.coordinateCount++;
	   if(countType.compareTo("condition") == 0) config.conditionCount++;
	   if(countType.compareTo("selection") == 0) config.selectionCount++;
	   if(countType.compareTo("book") == 0) config.bookCount++;
	   if(countType.compareTo("font") == 0) config.fontCount++;
	   if(countType.compareTo("grid") == 0) config.gridCount++;
	   if(countType.compareTo("constant") == 0) config.constantCount++;
	   if(countType.substring(0,3).compareTo("fil") == 0) config.fileCount++;
	   if(countType.compareTo("tree") == 0) config.treeCount++;
	}

	config.colorKeys = new String[config.colorCount];
	config.colorTabs = new String[config.colorCount];
	config.colorDescriptions = new String[config.colorCount];
	config.colorTooltips = new String[config.colorCount];
	config.colorMulti = new boolean[config.colorCount];
	config.colorItemCounts = new int[config.colorCount];
	config.colorFlags = new boolean[config.colorCount];
	config.colorSlots = new int[config.colorCount];
	config.colorGs = new String[config.colorCount];
	config.gridKeys = new String[config.gridCount];
	config.gridTabs = new String[config.gridCount];
	config.gridTooltips = new String[config.gridCount];
	config.gridDescriptions = new String[config.gridCount];
	config.integerKeys = new String[config.integerCount];
	config.integerTabs = new String[config.integerCount];
	config.integerMulti = new boolean[config.integerCount];
	config.integerTooltips = new String[config.integerCount];
	config.integerDescriptions = new String[config.integerCount];
	config.integerRows = new int[config.integerCount];
	config.integerFlags = new boolean[config.integerCount];
	config.integerSlots = new int[config.integerCount];
	config.integerGs = new String[config.integerCount];
	config.doubleKeys = new String[config.doubleCount];
	config.doubleTabs = new String[config.doubleCount];
	config.doubleMulti = new boolean[config.doubleCount];
	config.doubleTooltips = new String[config.doubleCount];
	config.doubleDescriptions = new String[config.doubleCount];
	config.doubleRows = new int[config.doubleCount];
	config.doubleFlags = new boolean[config.doubleCount];
	config.doubleSlots = new int[config.doubleCount];
	config.doubleGs = new String[config.doubleCount];
	config.textKeys = new String[config.textCount];
	config.textTabs = new String[config.textCount];
	config.textMulti = new boolean[config.textCount];
	config.textTooltips = new String[config.textCount];
	config.textDescriptions = new String[config.textCount];
	config.textRows = new int[config.textCount];
	config.textFlags = new boolean[config.textCount];
	config.textSlots = new int[config.textCount];
	config.textGs = new String[config.textCount];
	config.fileKeys = new String[config.fileCount];
	config.fileTooltips = new String[config.fileCount];
	config.fileTabs = new String[config.fileCount];
	config.fileMulti = new boolean[config.fileCount];
	config.fileDescriptions = new String[config.fileCount];
	config.fileTypes = new String[config.fileCount];
	config.fileKinds = new int[config.fileCount];
	config.fileFlags = new boolean[config.fileCount];
	config.fileSlots = new int[config.fileCount];
	config.fileGs = new String[config.fileCount];
	config.constantNames = new String[config.constantCount];
	config.constantValues = new String[config.constantCount];
	config.constantEditable = new boolean[config.constantCount];
	config.constantSlots = new int[config.constantCount];
	config.constantGs = new String[config.constantCount];
	config.coordinateKeys = new String[config.coordinateCount];
	config.coordinateTabs = new String[config.coordinateCount];
	config.conditionKeys = new String[config.conditionCount];
	config.conditionTabs = new String[config.conditionCount];
	config.conditionTooltips = new String[config.conditionCount];
	config.conditionDescriptions = new String[config.conditionCount];
	config.conditionTypes = new int[config.conditionCount];
	config.conditionSlots = new int[config.conditionCount];
	config.conditionGs = new String[config.conditionCount];
	config.fontKeys = new String[config.fontCount];
	config.fontTabs = new String[config.fontCount];
	config.fontTooltips = new String[config.fontCount];
	config.fontDescriptions = new String[config.fontCount];
	config.fontTypes = new int[config.fontCount];
	config.fontValues = new String[config.fontCount];
	config.selectionKeys = new String[config.selectionCount];
	config.selectionTabs = new String[config.selectionCount];
	config.selectionTooltips = new String[config.selectionCount];
	config.selectionDescriptions = new String[config.selectionCount];
	config.selectionItems = new String[config.selectionCount];
	config.selectionIndexes = new int[config.selectionCount];
	config.selectionModes = new int[config.selectionCount];
	config.selectionSlots = new int[config.selectionCount];
	config.selectionGs = new String[config.selectionCount];
	config.bookKeys = new String[config.bookCount];
	config.bookTabs = new String[config.bookCount];
	config.bookTooltips = new String[config.bookCount];
	config.bookDescriptions = new String[config.bookCount];
	config.bookModes = new int[config.bookCount];
	config.bookSlots = new int[config.bookCount];
	config.bookGs = new String[config.bookCount];
	config.treeKeys = new String[config.treeCount];
	config.treeTabs = new String[config.treeCount];
	config.treeTooltips = new String[config.treeCount];
	config.treeDescriptions = new String[config.treeCount];
	config.treeSubtypes = new Vector[config.treeCount];
	config.treeValues = new String[config.treeCount];
	config.treeSlots = new int[config.treeCount];

	String value, type="", tip="",right="", center="";

      for(int i=0;i<len;i++)
	{
	   type = "";
	   value = "";
	   tip = "";
	   right = "";
	   center = "";


	   fieldVector = (Vector)fieldsVec.elementAt(i);

	 	type = (String)fieldVector.elementAt(0);
	 	value = (String)fieldVector.elementAt(1);

	   if(fieldVector.size() > 2) tip = (String)fieldVector.elementAt(2);
	   if(fieldVector.size() > 3) right = (String)fieldVector.elementAt(3);
	   if(fieldVector.size() >4) center = (String)fieldVector.elementAt(4);


	   // The sections entry gives the ';' separated tab names and, in token 2, a count.
	   if(type.compareTo("sections") == 0)
	   {
			config.sections= value;
			config.sectionCount = parseIntOrZero(tip,10);
		 }

		if(type.compareTo("dependencies") == 0)
		{
		   	 config.dependencies = value;
		}

		// A single color reads slot and get/set from tokens 5 and 6; "colors" reads an item count
		// at 5, a flag at 6 (true only for 1), slot at 7 and get/set at 8, with slot 0 and "" as
		// defaults.
		if(type.indexOf("colo") > -1)
		{
			config.colorKeys[colorCount]= value;
			config.colorTooltips[colorCount]= center;
			config.colorTabs[colorCount]= tip;
			config.colorDescriptions[colorCount]= right;
			if(type.compareTo("colors") == 0)
			{
			  config.colorMulti[colorCount]=true;

			  config.colorItemCounts[colorCount]=parseIntOrZero((String)fieldVector.elementAt(5),10);
			  if(fieldVector.size() > 6)
			  {
			  if(parseIntOrZero((String)fieldVector.elementAt(6),10) == 1) config.colorFlags[colorCount]=true;
			  }
			  else config.colorFlags[colorCount]=false;
			  if(fieldVector.size() > 7) config.colorSlots[colorCount] = parseIntOrZero((String)fieldVector.elementAt(7),10);
			  else config.colorSlots[colorCount]=0;
			  if(fieldVector.size() > 8) config.colorGs[colorCount] = (String)fieldVector.elementAt(8);
			  else config.colorGs[colorCount]="";
			}
			else {
			  if(fieldVector.size() > 5)config.colorSlots[colorCount] = parseIntOrZero((String)fieldVector.elementAt(5),10);
			  else config.colorSlots[colorCount]=0;
			  if(fieldVector.size() > 6)config.colorGs[colorCount] = (String)fieldVector.elementAt(6);
			  else config.colorGs[colorCount]="";
			}
			colorCount++;
		}

		// A constant's value is token 2 and it is editable when token 3 is "1"; slot and get/set
		// follow at 4 and 5.
		if(type.compareTo("constant") == 0)
		  {
		    config.constantNames[constantCount]= value;
		    config.constantValues[constantCount]= tip;
		    if(right.equals("1")) config.constantEditable[constantCount]=true;
		    else config.constantEditable[constantCount]=false;
		    if(fieldVector.size() > 4) config.constantSlots[constantCount]= parseIntOrZero(center,10);
		    else config.constantSlots[constantCount]= 0;
		    if(fieldVector.size() > 5) config.constantGs[constantCount]= (String)fieldVector.elementAt(5);
		    else config.constantGs[constantCount]= "";
		    constantCount++;
		  }

		if(type.startsWith("integer"))
		{
			config.integerKeys[integerCount]= value;
			config.integerTooltips[integerCount]= center;
			config.integerTabs[integerCount]= tip;
			config.integerDescriptions[integerCount]= right;
			// Slot and get/set are read only when both tokens exist, otherwise slot 0 and "0;-";
			// "integers" also needs the row index at token 7, so it must have at least eight
			// tokens.
			if(fieldVector.size() > 6)
			{
			 config.integerSlots[integerCount]=parseIntOrZero((String)fieldVector.elementAt(5),10);
			config.integerGs[integerCount] = (String)fieldVector.elementAt(6);
			}
			else
			{
			 config.integerSlots[integerCount]=0;
			 config.integerGs[integerCount] ="0;-";
			}
			if(type.compareTo("integers") == 0)
			{
			  config.integerMulti[integerCount]=true;
			  config.integerRows[integerCount]=parseIntOrZero((String)fieldVector.elementAt(7),10);
			  if(fieldVector.size() > 8)
			  {
			    if(parseIntOrZero((String)fieldVector.elementAt(8),10) == 1) config.integerFlags[integerCount]=true;
			  }
			  else config.integerFlags[integerCount]=false;
			}
			integerCount++;
		}

		if(type.indexOf("tex") > -1)
		{
			config.textKeys[textCount]= value;
			config.textTooltips[textCount]= center;
			config.textTabs[textCount]= tip;
			config.textDescriptions[textCount]= right;
			if(fieldVector.size() > 6)
			{
 			   config.textSlots[textCount]=parseIntOrZero((String)fieldVector.elementAt(5),10);
 			   config.textGs[textCount] = (String)fieldVector.elementAt(6);
			}
			else
			{
			    config.textSlots[textCount]=0;
			    config.textGs[textCount] = "0;-";
			}
			if(type.compareTo("texts") == 0)
			{
			  config.textMulti[textCount]=true;

			  config.textRows[textCount]=parseIntOrZero((String)fieldVector.elementAt(7),10);
			  if(fieldVector.size() > 8)
			  {
			  if(parseIntOrZero((String)fieldVector.elementAt(8),10) == 1) config.textFlags[textCount]=true;
			  }
			  else config.textFlags[textCount]=false;
			}
			textCount++;
		}

		// File entries need tokens 5 to 7 (type filter, slot, get/set) and "files" also token 8
		// for the kind, or elementAt throws.
		if(type.indexOf("fil") > -1)
		{
			config.fileKeys[fileCount]= value;
			config.fileTooltips[fileCount]= center;
			config.fileTabs[fileCount]= tip;
			config.fileDescriptions[fileCount]= right;
			config.fileTypes[fileCount] = (String)fieldVector.elementAt(5);
			config.fileSlots[fileCount] = parseIntOrZero((String)fieldVector.elementAt(6),10);
			config.fileGs[fileCount] = (String)fieldVector.elementAt(7);
			if(type.compareTo("files") == 0)
			{
			  config.fileMulti[fileCount]=true;

			  config.fileKinds[fileCount]=parseIntOrZero((String)fieldVector.elementAt(8),10);
			  if(fieldVector.size() > 9)
			  {
			 	 if(parseIntOrZero((String)fieldVector.elementAt(9),10) == 1) config.fileFlags[fileCount]=true;
			  }
			  else config.fileFlags[fileCount]=false;
			}
			fileCount++;
		}

		if(type.startsWith("double"))
		{
			config.doubleKeys[doubleCount]= value;
			config.doubleTooltips[doubleCount]= center;
			config.doubleTabs[doubleCount]= tip;
			config.doubleDescriptions[doubleCount]= right;
			if(fieldVector.size() > 6)
			{
			  config.doubleSlots[doubleCount]=parseIntOrZero((String)fieldVector.elementAt(5),10);
			  config.doubleGs[doubleCount]= (String)fieldVector.elementAt(6);
			}
			else
			{
			  config.doubleSlots[doubleCount]=0;
			  config.doubleGs[doubleCount]= "0;-";
			}
			if(type.compareTo("doubles") == 0)
			{
			  config.doubleMulti[doubleCount]=true;
			  config.doubleRows[doubleCount]=parseIntOrZero((String)fieldVector.elementAt(7),10);
			  if(fieldVector.size() > 8)
			  {
			  	if(parseIntOrZero((String)fieldVector.elementAt(8),10) == 1) config.doubleFlags[doubleCount]=true;
			  }
			  else config.doubleFlags[doubleCount]=false;
			}
			doubleCount++;
		}

		if(type.compareTo("textcoordinate") == 0)
		{
			config.coordinateKeys[coordsCount]=value;
			config.coordinateTabs[coordsCount]=tip;
			config.coordinateTooltip = center;
			coordsCount++;
		}

		if(type.compareTo("condition") == 0)
		{
			config.conditionKeys[conditionCount]= value;
			config.conditionTooltips[conditionCount]= center;
			config.conditionTabs[conditionCount]= tip;
			config.conditionDescriptions[conditionCount]= right;
			// The slot is set only when tokens 5 and 6 both exist; otherwise it keeps the array
			// default 0.
			if(fieldVector.size() > 6) config.conditionSlots[conditionCount] = parseIntOrZero((String)fieldVector.elementAt(5),10);
			config.conditionGs[conditionCount] = fieldVector.size() > 6 ? (String)fieldVector.elementAt(6) : "0;-";
			if(fieldVector.size() > 7) config.conditionTypes[conditionCount] = parseIntOrZero((String)fieldVector.elementAt(7),10);
			else config.conditionTypes[conditionCount] = 0;
			conditionCount++;
		}

		if(type.compareTo("font") == 0)
		{
			config.fontKeys[fontCount]= value;
			config.fontTooltips[fontCount]= center;
			config.fontTabs[fontCount]= tip;
			config.fontDescriptions[fontCount]= right;
			fontCount++;

		}

		if(type.compareTo("grid") == 0)
		{
		  config.gridKeys[gridCount]= value;
 	      config.gridTooltips[gridCount]= center;
 	      config.gridTabs[gridCount]= tip;
 	      config.gridDescriptions[gridCount]= right;

 		  gridCount++;
		}

		if(type.compareTo("book") == 0)
		{
	  config.bookKeys[bookCount]= value;
	  config.bookTooltips[bookCount]= center;
 	  config.bookTabs[bookCount]= tip;
 	  config.bookDescriptions[bookCount]= right;
 	  config.bookModes[bookCount]= parseIntOrZero((String)fieldVector.elementAt(5),10);
	  // Without tokens 6 and beyond, the book's slot stays 0 and its get/set string stays null.
	  if(fieldVector.size() > 6)
	  {
	    if(fieldVector.size() > 6) config.bookSlots[bookCount] = parseIntOrZero((String)fieldVector.elementAt(6),10);
	    else config.bookSlots[bookCount] = 0;
	    if(fieldVector.size() > 7) config.bookGs[bookCount] = (String)fieldVector.elementAt(7);
	    else config.bookGs[bookCount] = "";
	  }
	  bookCount++;
		}

		if(type.compareTo("tree") == 0)
		{
			config.treeKeys[treeCount]=value;
			config.treeTooltips[treeCount]=center;
			config.treeTabs[treeCount]=tip;
			config.treeDescriptions[treeCount]=right;
			config.treeSubtypes[treeCount]= new Vector();

			config.treeValues[treeCount]=(String)fieldVector.elementAt(5);
			config.treeSlots[treeCount]=parseIntOrZero((String)fieldVector.elementAt(6),10);
			treeCount++;
		}

		// A subtype joins every tree read so far whose key matches token 1 ignoring case, so it
		// must come after its tree; removing the first two tokens leaves the subtype kind first,
		// as loadConfig expects.
		if(type.compareTo("treesubtype") == 0)
		{
			 for(int vc=0;vc < treeCount;vc++)
			 {
			   if(value.equalsIgnoreCase(config.treeKeys[vc]))
			   {
			     fieldVector.removeElementAt(0);
			     fieldVector.removeElementAt(0);
			     config.treeSubtypes[vc].addElement(fieldVector);
			   }
			  }
		}

		if(type.compareTo("selection") == 0)
		{
		  config.selectionKeys[selectionCount]= value;
			config.selectionTooltips[selectionCount]= center;
		  config.selectionTabs[selectionCount]= tip;
		  config.selectionDescriptions[selectionCount]= right;
		  // Items are one ';' separated string split later by loadConfig; the mode at token 6
		  // picks index, text or free entry.
		  config.selectionItems[selectionCount]= (String)fieldVector.elementAt(5);
		  config.selectionModes[selectionCount]= parseIntOrZero((String)fieldVector.elementAt(6),10);
	  if(fieldVector.size() > 7) config.selectionSlots[selectionCount] = parseIntOrZero((String)fieldVector.elementAt(7),10);
	  else config.selectionSlots[selectionCount] = 0;
	  if(fieldVector.size() > 8) config.selectionGs[selectionCount] = (String)fieldVector.elementAt(8);
	  else config.selectionGs[selectionCount] = "";
	  selectionCount++;
		}

		if(type.compareTo("maxitems") == 0)
		{
	  config.maxItemsKey = value;
	  config.maxItemsTooltip = center;
		}

    }
    config.valid = true;
    return config;
}


/**
 * Returns 0 for null or unparsable text: ("ff",16) gives 255, ("12a",10) gives 0.
 */
public static int parseIntOrZero(String txt, int radix)
{
 int result;
 try
 {
  result = Integer.parseInt(txt,radix);
 }catch(NumberFormatException e){ return 0;}

 return result;

}

/**
 * Posts every name/value pair as "l=<length>\r\n<name>l=<length>\r\n<value>", so ("data","abc") is
 * sent as "l=4\r\ndatal=3\r\nabc", with lengths counted in characters. Returns the reply with CRLF
 * after each line, "" for an empty reply, or null for a malformed URL or an IOException.
 */
public String uploadForm(String servlet, String [][] parameters)
{

    URL url = null;
    try
    {
      url = new URL(servlet);
    } catch(MalformedURLException e){
      System.out.println("Url was malformed");
    }

	String CRLF = "\r\n";
    	String returnString=null;

  if(url != null)
  {
   try
   {
      if(useUrlConnect)
      {
          URLConnection connection =  url.openConnection();
          System.gc();

          connection.setDoInput(true);
          connection.setDoOutput( true );
          connection.setUseCaches( false );
          connection.setAllowUserInteraction( false );

          String stringBoundary = "---------------------------" + (int)(Math.random()*1000000);
          String  endBoundary = stringBoundary + "--";
          connection.setRequestProperty("Http-version", "HTTP/1.0");
          connection.setRequestProperty( "User-Agent", "CTRLFileUploadApplet");
          connection.setRequestProperty("Content-Type", "application/ctrldb-format");

          OutputStream o = connection.getOutputStream();
          PrintStream ps = new PrintStream( o, true );

          for(int i1=0;i1<parameters.length;i1++)
          {
            String formStr = "l="+(parameters[i1][0].length())+CRLF
            +
            parameters[i1][0]+
            "l="+(parameters[i1][1].length())+CRLF
            +
            parameters[i1][1];

            ps.print(formStr);
          }
          ps.close();

          // returnString becomes "" on the first pass, so a reply with no lines gives "" rather
          // than null.
          BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));

          String pageLine = "";
          while(pageLine != null)
          {
             pageLine = r.readLine();
             if(returnString == null)  returnString = "";
             if(pageLine != null) returnString += pageLine +"\r\n";
             System.out.println(pageLine);
          }

          r.close();
      }
      else
      {
          HttpURLConnection connection = (HttpURLConnection)url.openConnection();
          System.gc();
          System.out.println("Opened connection to server...");

          connection.setDoInput(true);
          connection.setDoOutput( true );
          connection.setUseCaches( false );
          connection.setAllowUserInteraction( false );

          String stringBoundary = "---------------------------" + (int)(Math.random()*1000000);
          String  endBoundary = stringBoundary + "--";
          connection.setRequestProperty("Http-version", "HTTP/1.0");
          connection.setRequestProperty( "User-Agent", "CTRLFileUploadApplet");
          connection.setRequestProperty("Content-Type", "application/ctrldb-format");

          OutputStream o = connection.getOutputStream();
          PrintStream ps = new PrintStream( o, true );

          for(int i1=0;i1<parameters.length;i1++)
          {
            // Values over 1024 characters are sent in 1024 character pieces through
            // String.getBytes(int,int,byte[],int), which keeps only the low byte of each
            // character. A 2500 character value gives pieces of 1024, 1024 and 452; at exactly
            // 2048 the third pass has length 0 and is skipped.
            if(parameters[i1][1].length() > 1024)
            {
              ps.print("l="+(parameters[i1][0].length())+CRLF+parameters[i1][0]+"l="+(parameters[i1][1].length())+CRLF);
              // large values are written in chunks of 1024 bytes
              byte [] bytes = new byte[1024];
              for(int chunk=0;chunk<parameters[i1][1].length()/1024+1;chunk++)
              {
                if(Math.min(1024, parameters[i1][1].length()-chunk*1024) != 0)
                {
                  parameters[i1][1].getBytes(chunk*1024, chunk*1024+Math.min(1024, parameters[i1][1].length()-chunk*1024), bytes, 0);
                  ps.write(bytes, 0, Math.min(1024, parameters[i1][1].length()-chunk*1024));
                  ps.flush();
                }
              }
            }
            else
            {
              ps.print("l="+(parameters[i1][0].length())+CRLF+parameters[i1][0]+"l="+(parameters[i1][1].length())+CRLF);
              byte [] bytes = new byte[parameters[i1][1].length()];
              parameters[i1][1].getBytes(0, parameters[i1][1].length(), bytes, 0);
              ps.write(bytes, 0, bytes.length);
            }
          }
          ps.close();

          BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));

          String pageLine = "";
          while(pageLine != null)
          {
             pageLine = r.readLine();
             if(returnString == null)  returnString = "";
             if(pageLine != null) returnString += pageLine +"\r\n";
          }

          r.close();
          connection.disconnect();
      }

    }catch(IOException e)
    {
      System.out.println("An exception occurred when uploading!");
      System.out.println(e);
      return null;
    }

}
    if(!useUrlConnect) System.gc();
    return returnString;
}


/**
 * Overrides Composite.setBackground without recoloring this composite; it only stores the color
 * for the tab folder, pages, checkboxes and book editors created afterwards.
 */
public void setBackground(Color color)
{
   this.backgroundColor = color;
}

/**
 * Passes the font list to file lists and file path fields that are direct children of a tab page;
 * widgets nested deeper, such as inside tree editors, are not reached. Does nothing before the
 * tabs exist.
 */
public void updateChildren(Vector fontVector)
{
 if(tabFolder != null)
 {
  for(int c=0;c<tabPages.length;c++)
  {
    Control [] tabChildren = tabPages[c].getChildren();
    if(tabChildren != null)
    {
       for(int c1=0;c1<tabChildren.length;c1++)
       {
	 if(tabChildren[c1] instanceof FileListComposite) ((FileListComposite)tabChildren[c1]).setFonts(fontVector);
	 if(tabChildren[c1] instanceof FilePathField) ((FilePathField)tabChildren[c1]).setFonts(fontVector);
       }
    }
  }
 }
}

/**
 * Returns the current text of the appletfilename box, or null when the form has no such field.
 */
public String getAppletFileName(){
	if(appletFileField != null)
		return appletFileField.getText();
	return null;
}

public void setAppletFileName(String name){
	if(appletFileField != null)
		appletFileField.setText(name);
}

public String getAppletType() { return this.appletType; }

/**
 * Stored first so tree editors created later receive it; existing file widgets are updated below,
 * direct children only.
 */
public void setBaseUrl(String url)
{

  // Stored even before the tabs exist; the loop below only reaches widgets already created.
  baseUrl = url;

 if(tabFolder != null)
 {
  for(int c=0;c<tabPages.length;c++)
  {
    Control [] tabChildren = tabPages[c].getChildren();
    if(tabChildren != null)
    {
       for(int c1=0;c1<tabChildren.length;c1++)
       {
	 if(tabChildren[c1] instanceof FileListComposite) ((FileListComposite)tabChildren[c1]).setDirectory(url);
	 if(tabChildren[c1] instanceof FilePathField) ((FilePathField)tabChildren[c1]).setDirectory(url);
       }
    }
  }
 }

}

}
