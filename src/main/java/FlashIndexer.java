/*
 * Walks a Flash file's timelines and records, for each frame, the text items, input text fields,
 * bitmaps, buttons, shapes, sounds and nested sprite timelines found in it, plus the code between
 * braces in every action program. indexFile resets all collections, scans the main timeline under
 * keys "root:<frame>", and hands each sprite instance to indexScript, which recurses with keys
 * extended by ".<instance name>:<frame>". Each element found is added both to a flat list and,
 * through addEntry, to a table from frame key to the entries of that frame. indexFile must run
 * before indexScript, since only indexFile creates the collections.
 */
import com.iv.flash.api.FlashFile;
import com.iv.flash.api.Instance;
import com.iv.flash.api.Script;
import com.iv.flash.api.action.ClipAction;
import com.iv.flash.api.action.ClipActions;
import com.iv.flash.api.action.DoAction;
import com.iv.flash.api.action.Program;
import com.iv.flash.api.button.Button;
import com.iv.flash.api.image.Bitmap;
import com.iv.flash.api.shape.LazyShape;
import com.iv.flash.api.sound.Sound;
import com.iv.flash.api.text.FontDef;
import com.iv.flash.api.text.Text;
import com.iv.flash.api.text.TextField;
import com.iv.flash.api.text.TextItem;

import java.util.Hashtable;
import java.util.Vector;

// indexes the elements of a Flash file by the frame key they appear in

public class FlashIndexer {
    // the collections containing the actual data
    public Vector scriptEntries = null; // subscript (sprite) entries
    /**
     * Each entry is a String[5]: frame key, initial text, variable name, font name, height.
     */
    public Vector textFieldEntries = null; // inputtext fields
    /**
     * Each entry is a String[4]: frame key, text of the first text item, its font name, its
     * height.
     */
    public Vector textEntries = null; // static text items
    /**
     * Keys are added depth first, so the keys of a sprite follow the key of the frame that holds
     * it.
     */
    public Vector frameKeys = null; // ordered list of all canonic keys
    public Hashtable frameKeyIndex = null; // collects all frame keys
    // the index hashtables for fast lookup
    public Hashtable scriptIndex = null; // frameKey[] of subscripts
    /**
     * Each of these tables maps a frame key to a Vector of String[] entries built by addEntry.
     */
    public Hashtable textFieldIndex = null; // frameKeys[] of inputtext fields
    public Hashtable textIndex = null; // frameKeys[] of static text items
    public Hashtable bitmapIndex = null; // frame Keys[] of bitmaps
    public Hashtable buttonIndex = null; // frame Keys[] of buttons
    public Hashtable shapeIndex = null; // frame Keys[] of shapes
    public Hashtable soundIndex = null; // frame keys[] of sounds
    // other stuff
    public Vector bitmapIds = null; // array of frame keys where bitmaps appear
    /**
     * One frame key is added per occurrence, so a frame with two buttons appears twice.
     */
    public Vector buttonIds = null; // array of frame keys where buttons appear
    public Vector shapeIds = null; // array of frame keys where shapes appear
    public Vector soundIds = null;
    /**
     * Code blocks are stored flat, without the frame key they came from.
     */
    public Vector actionCodes = null; // all extracted actionscripts


    // main indexing methods

    public void indexScript(String rootFrameKey, Script script, int level) {
	String str = "";
	for(int i=0;i<level;i++) {
	    str = str + " ";
	}
	// A sprite with no frames still gets the key "<root>:0", so it appears in frameKeys.
	if(script.getFrameCount() == 0) {
	    String frameKey = rootFrameKey + ":" + 0;
	    frameKeyIndex.put(frameKey, frameKey);
	    frameKeys.addElement(frameKey);
	}
	// Unlike the main timeline, every sprite frame gets a key even when it holds no elements.
	for(int i=0;i<script.getFrameCount();i++) {
	    String frameKey = rootFrameKey + ":" + i;
	    frameKeyIndex.put(frameKey, frameKey);
	    frameKeys.addElement(frameKey);
	    for(int j=0;j<script.getFrameAt(i).size();j++) {
		// loop through all the elements that belong to the frame
		if(script.getFrameAt(i).elementAt(j) instanceof Instance) {
		    Instance inst = (Instance) script.getFrameAt(i).elementAt(j);
		    // For instances the type checks are independent ifs, so a definition matching several
		    // types is indexed under each.
		    if(inst.def != null) {
			if(inst.def instanceof Text) {
			    String[] entry = new String[4];
			    entry[0] = rootFrameKey + ":" + i;
			    // Only the first text item is read, so a Text with several items is indexed by its
			    // first one alone.
			    entry[1] = "" + ((TextItem) (((Text) inst.def).getTextItems().elementAt(0))).text;
			    entry[2] = "" + ((TextItem) (((Text) inst.def).getTextItems().elementAt(0))).font.fontName;
			    entry[3] = "" + ((TextItem) (((Text) inst.def).getTextItems().elementAt(0))).height;
			    textEntries.addElement(entry);
			    addEntry(textIndex, frameKey, entry);
			}
			if(inst.def instanceof TextField) {
			    String[] entry = new String[5];
			    entry[0] = rootFrameKey + ":" + i;
			    entry[1] = "" + ((TextField) inst.def).getInitText();
			    entry[2] = "" + ((TextField) inst.def).getVarName();
			    entry[3] = "" + ((TextField) inst.def).getFont().fontName;
			    entry[4] = "" + ((TextField) inst.def).getHeight();
			    textFieldEntries.addElement(entry);
			    addEntry(textFieldIndex, frameKey, entry);
			}
			if(inst.def instanceof Bitmap) {
			    String id = rootFrameKey + ":" + i;
			    bitmapIds.addElement(id);
			    addEntry(bitmapIndex, frameKey, new String[] {id});
			}
			if(inst.def instanceof Button) {
			    String id = rootFrameKey + ":" + i;
			    buttonIds.addElement(id);
			    addEntry(buttonIndex, frameKey, new String[] {id});
			}
			if(inst.def instanceof FontDef) {
			    // fonts are not indexed
			}
			if(inst.def instanceof Script) {
			    // recurse the subscript indexing
			    String entry[] = new String[3];
			    // An unnamed instance uses "", giving nested keys like "root:3.:0".
			    entry[0] = inst.name; if(entry[0] == null) entry[0] = "";
			    entry[1] = rootFrameKey + ":" + i;
			    entry[2] = "" + ((Script) inst.def).getFrameCount();
			    scriptEntries.addElement(entry);
			    // A sprite named "menu" in frame 1 of "root:3.nav" is indexed under
			    // "root:3.nav:1.menu:0", "root:3.nav:1.menu:1" and so on; its own entry is added
			    // to scriptEntries before the recursion, so parents precede children there.
			    indexScript(rootFrameKey + ":" + i + "." + entry[0], (Script) inst.def, level+1);
			    addEntry(scriptIndex, frameKey, entry);
			}
			if(inst.def instanceof LazyShape) {
			    String id = rootFrameKey + ":" + i;
			    shapeIds.addElement(id);
			    addEntry(shapeIndex, frameKey, new String[] {id});
			}
			if(inst.def instanceof Sound) {
			    String id = rootFrameKey + ":" + i;
			    soundIds.addElement(id);
			    addEntry(soundIndex, frameKey, new String[] {id});
			}
			// Actions attached to the instance itself are scanned whatever the type of its
			// definition.
			if (inst.actions != null) {
			    ClipActions actions = inst.actions;
			    for(int k=0;k<actions.getActions().size();k++) {
				String[] codeBlocks = extractCodeBlocks( ((ClipAction) actions.getActions().elementAt(k)).getProgram() );
				for(int l=0;l<codeBlocks.length;l++) {
				    actionCodes.addElement(codeBlocks[l]);
				}
			    }
			}
		    }
		} else {
		    // Elements that are not instances go through an else-if chain, so only the first
		    // matching type is indexed.
		    Object obj = script.getFrameAt(i).elementAt(j);
		    if(script.getFrameAt(i).elementAt(j) instanceof Text) {
			String[] entry = new String[4];
			entry[0] = rootFrameKey + ":" + i;
			entry[1] = "" + ((TextItem) (((Text) obj).getTextItems().elementAt(0))).text;
			entry[2] = "" + ((TextItem) (((Text) obj).getTextItems().elementAt(0))).font.fontName;
			entry[3] = "" + ((TextItem) (((Text) obj).getTextItems().elementAt(0))).height;
			textEntries.addElement(entry);
			addEntry(textIndex, frameKey, entry);
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof TextField) {
			String[] entry = new String[5];
			entry[0] = rootFrameKey + ":" + i;
			entry[1] = "" + ((TextField) obj).getInitText();
			entry[2] = "" + ((TextField) obj).getVarName();
			entry[3] = "" + ((TextField) obj).getFont().fontName;
			entry[4] = "" + ((TextField) obj).getHeight();
			textFieldEntries.addElement(entry);
			addEntry(textFieldIndex, frameKey, entry);
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof Bitmap) {
			String id = rootFrameKey + ":" + i;
			bitmapIds.addElement(id);
			addEntry(bitmapIndex, frameKey, new String[] {id});
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof Button) {
			String id = rootFrameKey + ":" + i;
			buttonIds.addElement(id);
			addEntry(buttonIndex, frameKey, new String[] {id});
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof FontDef) {
			// fonts are not indexed
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof LazyShape) {
			String id = rootFrameKey + ":" + i;
			shapeIds.addElement(id);
			addEntry(shapeIndex, frameKey, new String[] {id});
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof Sound) {
			String id = rootFrameKey + ":" + i;
			soundIds.addElement(id);
			addEntry(soundIndex, frameKey, new String[] {id});
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof DoAction) {
			// Frame scripts have no frame key; their code blocks go straight into actionCodes.
			String[] codeBlocks = extractCodeBlocks( ((DoAction) script.getFrameAt(i).elementAt(j)).getProgram() );
			for(int k=0;k<codeBlocks.length;k++) {
			    actionCodes.addElement(codeBlocks[k]);
			}
		    }
		    else if(script.getFrameAt(i).elementAt(j) instanceof ClipAction) {
			String[] codeBlocks = extractCodeBlocks( ((ClipAction) script.getFrameAt(i).elementAt(j)).getProgram() );
			for(int k=0;k<codeBlocks.length;k++) {
			    actionCodes.addElement(codeBlocks[k]);
			}
		    }
		}
	    }
	}
    }

    /**
     * Every call replaces all collections, so a re-index never mixes results from an earlier file.
     */
    public void indexFile(FlashFile flashFile) {
	// collections with all elements
	scriptEntries = new Vector();
	textFieldEntries = new Vector();
	textEntries = new Vector();
	bitmapIds = new Vector();
	buttonIds = new Vector();
	shapeIds = new Vector();
	soundIds = new Vector();
	// hashtables indexing the document elements
	scriptIndex = new Hashtable();
	textFieldIndex = new Hashtable();
	textIndex = new Hashtable();
	bitmapIndex = new Hashtable();
	buttonIndex = new Hashtable();
	shapeIndex = new Hashtable();
	soundIndex = new Hashtable();
        actionCodes = new Vector();
	frameKeyIndex = new Hashtable();
	frameKeys = new Vector();
	// Any exception, including one thrown inside indexScript, ends indexing; collections keep what
	// was added before it.
	try {
	    for(int i=0;i<flashFile.getMainScript().getFrameCount();i++) {
		for(int j=0;j<flashFile.getMainScript().getFrameAt(i).size();j++) {
		    // Main-timeline keys are "root:" plus the frame index. They are recorded inside the
		    // element loop, once, so only frames holding at least one element get a key.
		    String frameKey = "root:" + i;
		    frameKeyIndex.put(frameKey, frameKey);
		    // frameKeyIndex.put just overwrites the same key for later elements, while the j == 0
		    // guard stops frameKeys from getting one copy per element.
		    if(j == 0) frameKeys.addElement(frameKey);
		    if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof Instance) {
			Instance inst = (Instance) flashFile.getMainScript().getFrameAt(i).elementAt(j);
			if(inst.def != null) {
			    if(inst.def instanceof Text) {
				String[] entry = new String[4];
				entry[0] = "root:" + i;
				entry[1] = "" + ((TextItem) (((Text) inst.def).getTextItems().elementAt(0))).text;
				entry[2] = "" + ((TextItem) (((Text) inst.def).getTextItems().elementAt(0))).font.fontName;
				entry[3] = "" + ((TextItem) (((Text) inst.def).getTextItems().elementAt(0))).height;
				textEntries.addElement(entry);
				addEntry(textIndex, frameKey, entry);
			    }
			    if(inst.def instanceof TextField) {
				String[] entry = new String[5];
				entry[0] = "root:" + i;
				entry[1] = "" + ((TextField) inst.def).getInitText();
				entry[2] = "" + ((TextField) inst.def).getVarName();
				entry[3] = "" + ((TextField) inst.def).getFont().fontName;
				entry[4] = "" + ((TextField) inst.def).getHeight();
				textFieldEntries.addElement(entry);
				addEntry(textFieldIndex, frameKey, entry);
			    }
			    if(inst.def instanceof Bitmap) {
				String id = "root:" + i;
				bitmapIds.addElement(id);
				addEntry(bitmapIndex, frameKey, new String[] {id});
			    }
			    if(inst.def instanceof Button) {
				String id = "root:" + i;
				buttonIds.addElement(id);
				addEntry(buttonIndex, frameKey, new String[] {id});
			    }
			    if(inst.def instanceof FontDef) {
				// fonts are not indexed
			    }
			    if(inst.def instanceof Script) {
				// recurse the subscript indexing
				String entry[] = new String[3];
				entry[0] = inst.name; if(entry[0] == null) entry[0] = "";
				entry[1] = "root:" + i;
				entry[2] = "" + ((Script) inst.def).getFrameCount();
				scriptEntries.addElement(entry);
				// Nested sprites start at level 2, which indexScript only uses to build an
				// indentation string.
				indexScript("root:" + i + "." + entry[0], (Script) inst.def, 2);
				addEntry(scriptIndex, frameKey, entry);
			    }
			    if(inst.def instanceof LazyShape) {
				String id = "root:" + i;
				shapeIds.addElement(id);
				addEntry(shapeIndex, frameKey, new String[] {id});
			    }
			    if(inst.def instanceof Sound) {
				String id = "root:" + i;
				soundIds.addElement(id);
				addEntry(soundIndex, frameKey, new String[] {id});
			    }
			    if (inst.actions != null) {
				ClipActions actions = inst.actions;
				for(int k=0;k<actions.getActions().size();k++) {
				    String[] codeBlocks = extractCodeBlocks( ((ClipAction) actions.getActions().elementAt(k)).getProgram() );
				    for(int l=0;l<codeBlocks.length;l++) {
					actionCodes.addElement(codeBlocks[l]);
				    }
				}
			    }
			}
		    } else {
			Object obj = flashFile.getMainScript().getFrameAt(i).elementAt(j);
			if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof Text) {
			    String[] entry = new String[4];
			    entry[0] = "root:" + i;
			    entry[1] = "" + ((TextItem) (((Text) obj).getTextItems().elementAt(0))).text;
			    entry[2] = "" + ((TextItem) (((Text) obj).getTextItems().elementAt(0))).font.fontName;
			    entry[3] = "" + ((TextItem) (((Text) obj).getTextItems().elementAt(0))).height;
			    textEntries.addElement(entry);
			    addEntry(textIndex, frameKey, entry);
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof TextField) {
			    String[] entry = new String[5];
			    entry[0] = "root:" + i;
			    entry[1] = "" + ((TextField) obj).getInitText();
			    entry[2] = "" + ((TextField) obj).getVarName();
			    entry[3] = "" + ((TextField) obj).getFont().fontName;
			    entry[4] = "" + ((TextField) obj).getHeight();
			    textFieldEntries.addElement(entry);
			    addEntry(textFieldIndex, frameKey, entry);
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof Bitmap) {
			    String id = "root:" + i;
			    bitmapIds.addElement(id);
			    addEntry(bitmapIndex, frameKey, new String[] {id});
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof Button) {
			    String id = "root:" + i;
			    buttonIds.addElement(id);
			    addEntry(buttonIndex, frameKey, new String[] {id});
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof FontDef) {
			    // fonts are not indexed
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof LazyShape) {
			    String id = "root:" + i;
			    shapeIds.addElement(id);
			    addEntry(shapeIndex, frameKey, new String[] {id});
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof Sound) {
			    String id = "root:" + i;
			    soundIds.addElement(id);
			    addEntry(soundIndex, frameKey, new String[] {id});
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof DoAction) {
			    String[] codeBlocks = extractCodeBlocks( ((DoAction) flashFile.getMainScript().getFrameAt(i).elementAt(j)).getProgram() );
			    for(int k=0;k<codeBlocks.length;k++) {
				actionCodes.addElement(codeBlocks[k]);
			    }
			}
			else if(flashFile.getMainScript().getFrameAt(i).elementAt(j) instanceof ClipAction) {
			    String[] codeBlocks = extractCodeBlocks( ((ClipAction) flashFile.getMainScript().getFrameAt(i).elementAt(j)).getProgram() );
			    for(int k=0;k<codeBlocks.length;k++) {
				actionCodes.addElement(codeBlocks[k]);
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
	    System.out.println("Got exception while browsing Flash file : " + e.toString());
	    e.printStackTrace(System.out);
	}
    }

    /**
     * Appends to the Vector stored under key, creating it on first use; the put is what stores a
     * new Vector, and duplicate entries are kept.
     */
    public void addEntry(Hashtable idx, String key, String[] entry) {
        Vector v = (Vector) idx.get(key);
	if(v == null)
	    v = new Vector();
        v.addElement(entry);
        idx.put(key, v);
    }
    
    public String[] extractCodeBlocks(Program program) {
	// collects the text between each '{' and the next '}' in the program body
        String str;
	if(program == null)
	    return new String[0];
	// The String(byte[], int) constructor maps each byte to a char with high byte 0, so every byte
	// becomes one char in the range 0 to 255.
	str = new String(program.body.getBuf(), 0);
        String[] braces = new String[] {"{", "}"};

	// For each '{' the text up to the next '}' after it is taken; "a{b{c}d}" yields "b{c" and "c",
	// and a '{' with no later '}' yields nothing.
	int pos = str.indexOf(braces[0]);
        Vector v = new Vector();
        while(pos > -1) {
            int endpos = str.indexOf(braces[1], pos);
            if(endpos > -1)
                v.addElement(str.substring(pos+1,endpos));
            pos = str.indexOf(braces[0], pos+1);
        }
        String[] codeBlocks = new String[v.size()];
        for(int i=0;i<v.size();i++)
            codeBlocks[i] = (String) v.elementAt(i);
        return codeBlocks;
    }
}
