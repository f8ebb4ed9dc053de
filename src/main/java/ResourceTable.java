/*
 * Holds a large set of public fields grouped by kind: color, integer, double, text, file,
 * coordinate, condition, selection, book, font, grid, tree and constant. Each kind has keys, tabs,
 * tooltips, descriptions and slot arrays, plus one count per kind and a few sizes and flags. The
 * class itself has no logic and allocates nothing. Every array field starts null and every count
 * starts at zero until other code assigns them. Nothing here checks that a count matches the
 * length of any array.
 */
import java.util.Vector;

/**
 * A plain public holder with no methods, so any code may read or replace a field.
 */
public class ResourceTable {

    public String sections;
    /**
     * A null array reference, not an empty array, until some code assigns one.
     */
    public String[] colorKeys;

    public String dependencies;
    public String[] colorTabs;
    public String[] colorDescriptions;
    public String[] colorTooltips;
    
    public String coordinateTooltip;
    public String[] gridKeys;
    
    public String[] gridTabs;
    public String[] gridTooltips;
    public String[] gridDescriptions;
    public String[] integerKeys;
    public String[] integerTabs;
    public String maxItemsKey;
    /**
     * Plain ints with no link to any array length; their meaning depends entirely on the code that
     * sets them.
     */
    public int colorCount;
    public int integerCount;
    public int textCount;
    public int doubleCount;
    public int coordinateCount;
    public int conditionCount;
    public int selectionCount;
    public int bookCount;
    public int fontCount;
    public int gridCount;
    public int constantCount;
    public int fileCount;
    public int treeCount;
    
    public String[] integerTooltips;
    public String[] integerDescriptions;
    public String[] doubleKeys;
    public String[] doubleTabs;
    public String[] doubleTooltips;
    
    public String maxItemsTooltip;
    public String[] doubleDescriptions;
    public String[] textKeys;
    public String[] textTabs;
    public String[] textTooltips;
    /**
     * Java booleans default to false, but these arrays are themselves null until assigned.
     */
    public boolean[] colorMulti;
    public boolean[] integerMulti;
    public boolean[] doubleMulti;
    public boolean[] textMulti;
    public boolean[] fileMulti;
    public String[] textDescriptions;
    public String[] fileKeys;
    public String[] fileTooltips;
    public String[] fileTabs;
    public String[] fileDescriptions;
    public String[] fileTypes;
    public String[] coordinateKeys;
    public String[] coordinateTabs;
    public String[] conditionKeys;
    public String[] conditionTabs;
    public String appletFileName;
    public String[] conditionTooltips;
    public String[] fontKeys;
    public String[] fontTabs;
    public String[] fontTooltips;
    public String[] fontDescriptions;
    
    public int[] fontTypes;
    public String[] fontValues;
    public String[] conditionDescriptions;
    public String[] bookKeys;
    public String[] bookTabs;
    public String[] bookTooltips;
    public String[] bookDescriptions;
    public String[] treeKeys;
    public String[] treeTabs;
    public String[] selectionKeys;
    public String[] selectionTabs;
    public String[] selectionTooltips;
    public String[] selectionDescriptions;
    public String[] selectionItems;
    public int[] selectionIndexes;
    
    public int[] selectionModes;
    public String[] constantNames;
    public String[] constantValues;
    public boolean[] constantEditable;
    public int[] constantSlots;
    public String[] constantGs;

    /**
     * A raw Vector array whose elements have no declared type, so readers must cast what they take
     * out.
     */
    public Vector[] treeSubtypes;
    
    public String[] treeTooltips;
    public String[] treeDescriptions;
    public boolean[] colorFlags;
    public boolean[] integerFlags;
    public boolean[] doubleFlags;
    public boolean[] textFlags;
    public boolean[] fileFlags;

    public int[] colorItemCounts;
    public int[] integerRows;
    public int[] doubleRows;
    public int[] textRows;
    public int[] fileKinds;
    
    public int[] colorSlots;
    public int[] integerSlots;
    public int[] doubleSlots;
    public int[] textSlots;
    public int[] fileSlots;
    public int[] conditionSlots;
    public int[] selectionSlots;
    public int[] bookSlots;
    public int[] treeSlots;

    public int[] conditionTypes;
    public int[] bookModes;
    public String[] colorGs;
    
    public String[] integerGs;
    public String[] doubleGs;
    public String[] textGs;
    
    public String[] fileGs;
    public String[] conditionGs;
    public String[] selectionGs;
    public String[] bookGs;
    public String[] treeValues;
    
    public int sectionCount;
    public int width;
    public int height;
    /**
     * These four ints start at zero.
     */
    public int dataCount;
    
    /**
     * valid and flag118 start false and appletType starts null, which are the same values Java
     * would give them anyway.
     */
    public boolean valid = false;
    public boolean flag118 = false;
    public String appletType = null;
    
}
