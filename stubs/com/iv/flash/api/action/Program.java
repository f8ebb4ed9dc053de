// Stand-in for the JGenerator class com.iv.flash.api.action.Program (not served by any
// registry): SWF action bytes, as a frame action or a clip action holds them. mmgenerate
// builds ActionScript arrays with it; the actions are encoded by com.flagstone:transform.
package com.iv.flash.api.action;

import com.flagstone.transform.action.Action;
import com.flagstone.transform.action.ActionDecoder;
import com.flagstone.transform.action.BasicAction;
import com.flagstone.transform.action.If;
import com.flagstone.transform.action.Jump;
import com.flagstone.transform.action.Push;
import com.flagstone.transform.action.Table;
import com.flagstone.transform.coder.Context;
import com.flagstone.transform.coder.DecoderRegistry;
import com.flagstone.transform.coder.SWFDecoder;
import com.flagstone.transform.coder.SWFEncoder;
import com.iv.flash.util.FlashBuffer;
import com.iv.flash.util.StandardContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Program {
	public FlashBuffer body;

	public Program() {
		body=new FlashBuffer(new byte[0]);
	}

	public Program(byte[] buf,int start,int end) {
		body=new FlashBuffer(Arrays.copyOfRange(buf,start,end));
	}

	/** name=new Array(); */
	public void newArray(String name) {
		add(new Push(Arrays.asList((Object) name,0)),BasicAction.NEW_ARRAY,BasicAction.SET_VARIABLE);
	}

	/** name[index]=value; (a String or an int) */
	public void setArray(String name,int index,Object value) {
		add(new Push(Arrays.asList((Object) name)),BasicAction.GET_VARIABLE,new Push(Arrays.asList((Object) index,value)),BasicAction.SET_ATTRIBUTE);
	}

	/** name[index]=varName; (the value of the variable) */
	public void setArrayToVar(String name,int index,String varName) {
		add(new Push(Arrays.asList((Object) name)),BasicAction.GET_VARIABLE,new Push(Arrays.asList((Object) index,varName)),
			BasicAction.GET_VARIABLE,BasicAction.SET_ATTRIBUTE);
	}

	/** Ends the actions. */
	public void none() {
		add(BasicAction.END);
	}

	void add(Action... actions) {
		body.write(encode(Arrays.asList(actions)));
	}

	static Context context() {
		Context c=new Context();
		c.setRegistry(DecoderRegistry.getDefault());
		c.put(Context.VERSION,6);
		return c;
	}

	static byte[] encode(List<Action> actions) {
		Context c=context();
		int length=0;
		for (Action a : actions) length+=a.prepareToEncode(c);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		try {
			SWFEncoder e=new SWFEncoder(out,length);
			for (Action a : actions) a.encode(e,c);
			e.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The actions of the body, decoded by transform. */
	public List<Action> getActions() throws IOException {
		byte[] b=body.getBuf();
		List<Action> list=new ArrayList<Action>();
		SWFDecoder d=new SWFDecoder(new ByteArrayInputStream(b),b.length);
		Context c=context();
		d.mark();
		while (d.bytesRead()<b.length) new ActionDecoder().getObject(list,d,c);
		return list;
	}

	/**
	 * Puts the context's values in place of {name} in the strings the actions push or put in
	 * their constant table. Jumps are moved with the code they jump to.
	 */
	public void process(StandardContext context) {
		List<Action> old;
		try {
			old=getActions();
		} catch (Exception e) {
			return;
		}
		Context c=context();
		List<Action> now=new ArrayList<Action>();
		boolean changed=false;
		for (Action a : old) {
			Action n=a;
			if (a instanceof Push) {
				List<Object> values=new ArrayList<Object>(((Push) a).getValues());
				for (int i=0;i<values.size();i++) {
					if (values.get(i) instanceof String) values.set(i,context.apply((String) values.get(i)));
				}
				n=new Push(values);
			}
			if (a instanceof Table) {
				List<String> values=new ArrayList<String>(((Table) a).getValues());
				for (int i=0;i<values.size();i++) values.set(i,context.apply(values.get(i)));
				n=new Table(values);
			}
			changed|=n!=a && !n.toString().equals(a.toString());
			now.add(n);
		}
		if (!changed) return;
		int[] from=new int[old.size()+1],to=new int[old.size()+1];
		for (int i=0;i<old.size();i++) {
			from[i+1]=from[i]+old.get(i).prepareToEncode(c);
			to[i+1]=to[i]+now.get(i).prepareToEncode(c);
		}
		for (int i=0;i<old.size();i++) {
			Action a=old.get(i);
			if (!(a instanceof If || a instanceof Jump)) continue;
			int target=from[i+1]+(a instanceof If ? ((If) a).getOffset() : ((Jump) a).getOffset());
			int k=Arrays.binarySearch(from,target);
			if (k<0) continue;
			int offset=to[k]-to[i+1];
			now.set(i,a instanceof If ? new If(offset) : new Jump(offset));
		}
		body=new FlashBuffer(encode(now));
	}
}
