import java.util.Vector;

/**
 * A plain public holder with no methods, so any code may read or replace a field. Suffixes run 01
 * to 119 in declaration order.
 */
public class ResourceTable {

    public String text01;
    /**
     * Array fields start null until some code assigns them, and nothing here checks that lists
     * have matching lengths.
     */
    public String[] textList02;

    public String text03;
    public String[] textList04;
    public String[] textList05;
    public String[] textList06;
    
    public String text07;
    public String[] textList08;
    
    public String[] textList09;
    public String[] textList10;
    public String[] textList11;
    public String[] textList12;
    public String[] textList13;
    public String text14;
    /**
     * Int fields default to 0 until set.
     */
    public int number15;
    public int number16;
    public int number17;
    public int number18;
    public int number19;
    public int number20;
    public int number21;
    public int number22;
    public int number23;
    public int number24;
    public int number25;
    public int number26;
    public int number27;
    
    public String[] textList28;
    public String[] textList29;
    public String[] textList30;
    public String[] textList31;
    public String[] textList32;
    
    public String text33;
    public String[] textList34;
    public String[] textList35;
    public String[] textList36;
    public String[] textList37;
    /**
     * Boolean arrays start null, and their elements are false once created.
     */
    public boolean[] flagList38;
    public boolean[] flagList39;
    public boolean[] flagList40;
    public boolean[] flagList41;
    public boolean[] flagList42;
    public String[] textList43;
    public String[] textList44;
    public String[] textList45;
    public String[] textList46;
    public String[] textList47;
    public String[] textList48;
    public String[] textList49;
    public String[] textList50;
    public String[] textList51;
    public String[] textList52;
    public String text53;
    public String[] textList54;
    public String[] textList55;
    public String[] textList56;
    public String[] textList57;
    public String[] textList58;
    
    public int[] intList59;
    public String[] textList60;
    public String[] textList61;
    public String[] textList62;
    public String[] textList63;
    public String[] textList64;
    public String[] textList65;
    public String[] textList66;
    public String[] textList67;
    public String[] textList68;
    public String[] textList69;
    public String[] textList70;
    public String[] textList71;
    public String[] textList72;
    public int[] intList73;
    
    public int[] intList74;
    public String[] textList75;
    public String[] textList76;
    public boolean[] flagList77;
    public int[] intList78;
    public String[] textList79;

    /**
     * A raw Vector array, so element types are unchecked and readers must cast.
     */
    public Vector[] vectorList80;
    
    public String[] textList81;
    public String[] textList82;
    public boolean[] flagList83;
    public boolean[] flagList84;
    public boolean[] flagList85;
    public boolean[] flagList86;
    public boolean[] flagList87;

    public int[] intList88;
    public int[] intList89;
    public int[] intList90;
    public int[] intList91;
    public int[] intList92;
    
    public int[] intList93;
    public int[] intList94;
    public int[] intList95;
    public int[] intList96;
    public int[] intList97;
    public int[] intList98;
    public int[] intList99;
    public int[] intList100;
    public int[] intList101;

    public int[] intList102;
    public int[] intList103;
    public String[] textList104;
    
    public String[] textList105;
    public String[] textList106;
    public String[] textList107;
    
    public String[] textList108;
    public String[] textList109;
    public String[] textList110;
    public String[] textList111;
    public String[] textList112;
    
    public int number113;
    public int number114;
    public int number115;
    public int number116;
    
    /**
     * These initializers equal Java's defaults, so removing them changes nothing.
     */
    public boolean flag117 = false;
    public boolean flag118 = false;
    public String text119 = null;
    
}
