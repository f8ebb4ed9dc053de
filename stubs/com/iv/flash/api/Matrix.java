// Stand-in for the JGenerator class com.iv.flash.api.Matrix (not served by any registry): the
// placement transform of an instance, in twips.
package com.iv.flash.api;

import com.flagstone.transform.datatype.CoordTransform;

public class Matrix {
	CoordTransform t;

	public Matrix() {
		this(CoordTransform.translate(0,0));
	}

	Matrix(CoordTransform t) {
		this.t=t;
	}

	public void translate(double x,double y) {
		t=new CoordTransform(t.getScaleX(),t.getScaleY(),t.getShearX(),t.getShearY(),t.getTranslateX()+(int) x,t.getTranslateY()+(int) y);
	}

	public CoordTransform toTransform() {
		return t;
	}

	public static Matrix of(CoordTransform t) {
		return t==null ? new Matrix() : new Matrix(t);
	}
}
