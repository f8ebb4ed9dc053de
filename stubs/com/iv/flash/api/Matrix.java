// Stand-in for the JGenerator class com.iv.flash.api.Matrix (not served by any registry): the
// placement transform of an instance, in twips.
package com.iv.flash.api;

import com.flagstone.transform.datatype.CoordTransform;

public class Matrix {
	public float scaleX=1,scaleY=1,shear0,shear1;
	public int translateX,translateY;

	public Matrix() {
	}

	public void translate(double x,double y) {
		translateX+=(int) x;
		translateY+=(int) y;
	}

	public CoordTransform toTransform() {
		return new CoordTransform(scaleX,scaleY,shear0,shear1,translateX,translateY);
	}

	public static Matrix of(CoordTransform t) {
		Matrix m=new Matrix();
		if (t!=null) {
			m.scaleX=t.getScaleX();
			m.scaleY=t.getScaleY();
			m.shear0=t.getShearX();
			m.shear1=t.getShearY();
			m.translateX=t.getTranslateX();
			m.translateY=t.getTranslateY();
		}
		return m;
	}
}
