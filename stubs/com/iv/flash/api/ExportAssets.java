// Stand-in for the JGenerator class com.iv.flash.api.ExportAssets (not served by any
// registry): definitions exported under names (an SWF Export tag), kept in a frame.
package com.iv.flash.api;

import com.iv.flash.util.IVVector;

public class ExportAssets {
	public IVVector defs=new IVVector();
	public IVVector names=new IVVector();
}
