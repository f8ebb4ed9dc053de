import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Representation of a parameter type's internal definition or model.
 * ParameterDefinitions are built, attached to a ParameterLineDialog, then
 * used to create a representation of a parameter.
 */
public class ParameterDefinition
{
	public int typeId = 0; // subtype code
	public int mode = ParameterLineDialog.MODE_FLAGS; // tree or variable mode
	public String label = ""; // type name
	public String[] paramKeys = null; // list of parameter keys
	public String[] flagNames = null; // flag text names
	public String[] flagCodes = null; // flag letters
	public boolean[] starred = null; // starred keys
	public Hashtable allowedTypes = new Hashtable(); // keys to allowed types
	private int flagsIndex = -1;
	public int starIndex = -1;
	public String extraTag = null;
	public String extraText = null;
	final ParameterLineDialog owner;
	
	/**
	 * Parameter definition constructor.
	 * 
	 * @param dialog the owning dialog
	 * @param mode tree or variable display mode
	 * @param typeId type code
	 * @param label type name
	 * @param keys comma separated parameter keys
	 * @param flags comma separated flags, each a letter, '=' and a name
	 */
	public ParameterDefinition(ParameterLineDialog dialog, int mode, int typeId, String label, String keys, String flags)
	{
		owner = dialog;
		this.mode = mode;
		this.typeId = typeId;
		this.label = label;
		// Keys with a leading '*' are stored without it and marked starred, and starIndex records
		// the first one. An empty keys string gives no keys.
		StringTokenizer st = new StringTokenizer(keys, ","); //$NON-NLS-1$
		paramKeys = new String[st.countTokens()];
		starred = new boolean[st.countTokens()];
		for (int i = 0; i < paramKeys.length; i++)
		{
			paramKeys[i] = st.nextToken();
			if (paramKeys[i].equals("flags")) //$NON-NLS-1$
			{
				this.flagsIndex = i;
			}
			if (paramKeys[i].startsWith("*")) //$NON-NLS-1$
			{
				this.starred[i] = true;
				if (this.starIndex == -1)
				{
					this.starIndex = i;
				}
				paramKeys[i] = paramKeys[i].substring(1);
			}
			else
			{
				this.starred[i] = false;
			}
		}
		StringTokenizer flagTokens = new StringTokenizer(flags, ","); //$NON-NLS-1$
		flagNames = new String[flagTokens.countTokens()];
		flagCodes = new String[flagTokens.countTokens()];
		for (int i = 0; i < flagNames.length; i++)
		{
			flagNames[i] = flagTokens.nextToken();
			// Each flag is "L=NAME": the first character is the code and everything from the third
			// character on is the name. So "C=CENTER IMAGE ON ORIGIN" gives code "C", and a token
			// shorter than two characters throws.
			flagCodes[i] = (new StringBuffer()).append(flagNames[i].charAt(0)).toString();
			flagNames[i] = flagNames[i].substring(2);
		}
	}
	
	/**
	 * Adds a type label to the allowed type set.
	 * 
	 * @param type the type text value
	 */
	public void addAllowedType(String type)
	{
		// The type is stored as its own value; only presence matters to allowsType.
		this.allowedTypes.put(type, type);
	}
	
	/**
	 * Tells if this type is a valid choice
	 * 
	 * @param type the type value
	 * @return boolean flag that is true if the type is a member
	 */
	public boolean allowsType(String type)
	{
		if (this.allowedTypes.get(type) != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Parses a list of parameter values from a parameter's tag list.
	 * 
	 * @param input the parameter's tags
	 * @return list of key/value pairs.
	 */
	public Vector parseValues(String[] input)
	{
		Vector pairs = new Vector();
		if (this.mode == ParameterLineDialog.MODE_FLAGS)
		{
			// first parse special parameters
			String flagtext = null;
			// input[0] is the typeId, so the value for paramKeys[i] sits at input[i + 1]. The
			// flags text is input[flagsIndex + 1], and starred values start at input[starIndex +
			// 1].
			if (this.starIndex > -1 && input.length > flagsIndex + 1)
			{
				try
				{
					// test parse internal flags for name assignment
					flagtext = (input[flagsIndex + 1]).toUpperCase();
					// count walks the starred values in the order their letters appear in the
					// flags text. For example, with typeId 11 (flagsIndex 2, starIndex 3) and
					// flags "XFC", fontparametername = input[4] and colorparametername = input[5].
					int count = 0;
					// for each flag, may be more than one
					for (int k = 0; k < flagtext.length(); k++)
					{
						// count only used values
						if (flagtext.charAt(k) == 'T')
						{
							pairs.addElement(new String[] { "textparametername", input[starIndex + 1 + count] }); //$NON-NLS-1$
							count++;
							// Blanking the letter stops the later checks at this position from
							// matching it again. It also stops later repeats of the letter from
							// taking another value.
							flagtext = flagtext.replace('T', ' ');
						}
						if (flagtext.charAt(k) == 'F')
						{
							pairs.addElement(new String[] { "fontparametername", input[starIndex + 1 + count] }); //$NON-NLS-1$
							count++;
							// For typeIds 17 and 18 one F takes two values, font then font size.
							if (typeId == 17 || typeId == 18)
							{
								pairs.addElement(new String[] { "fontsizeparametername", input[starIndex + 1 + count] }); //$NON-NLS-1$
								count++;
							}
							flagtext = flagtext.replace('F', ' ');
						}
						if (flagtext.charAt(k) == 'C')
						{
							pairs.addElement(new String[] { "colorparametername", input[starIndex + 1 + count] }); //$NON-NLS-1$
							count++;
							flagtext = flagtext.replace('C', ' ');
						}
						// For typeId 13, S is an ordinary flag and takes no starred value.
						if (flagtext.charAt(k) == 'S' && this.typeId != 13)
						{
							pairs.addElement(new String[] { "fontsizeparametername", input[starIndex + 1 + count] }); //$NON-NLS-1$
							count++;
							flagtext = flagtext.replace('S', ' ');
						}
						if (flagtext.charAt(k) == 'A')
						{
							pairs.addElement(new String[] { "textalignmentparametername", input[starIndex + 1 + count] }); //$NON-NLS-1$
							count++;
							flagtext = flagtext.replace('A', ' ');
						}
						if (flagtext.charAt(k) == 'V')
						{
							pairs.addElement(new String[] { "varnameparametername", input[starIndex + 1 + count] }); //$NON-NLS-1$
							count++;
							flagtext = flagtext.replace('V', ' ');
						}
					}
				}
				catch (Exception err)
				{
					// A missing value ends parsing, and the pairs found so far are returned.
					return pairs;
				}
			}
			try
			{
				if (input.length > 1 && paramKeys.length > 0)
				{
					// Only keys before the first starred key are positional. Without starred keys
					// every value after the typeId maps to a key in order; a surplus value throws
					// and ends parsing below.
					int lastPositionalIndex = starIndex;
					if (lastPositionalIndex == -1)
					{
						lastPositionalIndex = input.length - 1;
					}
					for (int i = 1; i <= lastPositionalIndex; i++)
					{
						if (this.paramKeys[i - 1].equals("flags")) //$NON-NLS-1$
						{
							// Read again, as the starred parsing above blanked the letters it took.
							flagtext = (input[flagsIndex + 1]).toUpperCase();
							// Every flag gets a pair keyed by flag name: "1" when its letter is in
							// the flags text, "0" otherwise. The names match the ids of the check
							// rows.
							for (int j = 0; j < flagCodes.length; j++)
							{
								if (flagtext.indexOf(flagCodes[j]) > -1)
								{
									pairs.addElement(new String[] { this.flagNames[j], "1" }); //$NON-NLS-1$
								}
								else
								{
									pairs.addElement(new String[] { this.flagNames[j], "0" }); //$NON-NLS-1$
								}
							}
						}
						else
						{
							pairs.addElement(new String[] { this.paramKeys[i - 1], input[i] });
						}
					}
				}
			}
			catch (Exception err)
			{
				return pairs;
			}
		}
		if (this.mode == ParameterLineDialog.MODE_VARIABLES)
		{
			// Variable lines rejoin everything after the typeId with ';' into one variablenames
			// value. For example, {"4","a","b"} gives "a;b", and a one-element input gives an
			// empty string.
			if (input.length > 0 == false)
			{
				return pairs;
			}
			String varnames = ""; //$NON-NLS-1$
			for (int i = 1; i < input.length; i++)
			{
				if (i == 1)
				{
					varnames = (new StringBuffer(String.valueOf(varnames))).append(input[i]).toString();
				}
				else
				{
					varnames = (new StringBuffer(String.valueOf(varnames))).append(";").append(input[i]).toString(); //$NON-NLS-1$
				}
			}
			pairs.addElement(new String[] { "variablenames", varnames }); //$NON-NLS-1$
		}
		return pairs;
	}

}
