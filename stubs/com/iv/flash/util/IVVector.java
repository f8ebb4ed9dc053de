// Stand-in for the JGenerator class com.iv.flash.util.IVVector (not served by any registry):
// the list type of frames, text items, clip actions and exported assets.
package com.iv.flash.util;

import java.util.Vector;

public class IVVector extends Vector<Object> {
}
