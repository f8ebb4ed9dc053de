/*
 * Holds one parsed line of the editor's code: its type, name, default-value spec and line index,
 * plus the subtype and tree name for tree subtypes, and the group and leader flag for grouped
 * items. rebuildModel creates these and indexes them by type.
 */
import java.util.StringTokenizer;

import bralania.mmutil;

public class EditorItem  {
	public String treeName, type, name, spec;
	public int code, index;
	public String field, groupName;
	public boolean isGroupLeader;
	final VcsFileEditor owner;
	
	public EditorItem (VcsFileEditor owner, String type, String name, String spec, int index)
	{
        this.owner = owner;
		this.treeName = null;
		this.type = null;
		this.name = null;
		this.spec = null;
		this.code = 0;
		this.index = -1;
		this.field = null;
		this.groupName = null;
		this.isGroupLeader = false;		
		
		this.type = type;
		this.name = name;
		this.spec = spec;
		this.index = index;
		StringTokenizer st = new StringTokenizer(spec,";");
		// code is mmutil.getInteger of the spec's text before the first semicolon; an empty spec
		// has no token, so code stays 0.
		if (st.hasMoreTokens()) this.code = mmutil.getInteger(st.nextToken());
	}
	
	public EditorItem (VcsFileEditor owner, String type, String name, String spec, int index, String field, String treeName)
	{
		this(owner,type,name,spec,index);
		this.treeName = treeName;
		this.field = field;
	}
	
	public void setGroup (String groupName, boolean isGroupLeader)
	{
		this.groupName = groupName;
		this.isGroupLeader = isGroupLeader;
	}
	
}
