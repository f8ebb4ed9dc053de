// Stand-in for the JGenerator class com.iv.flash.api.image.Bitmap (not served by any
// registry): an image (JPEG, PNG, GIF, BMP, read by com.flagstone:transform). Placed, it shows
// as a rectangle of its size filled with it.
package com.iv.flash.api.image;

import com.flagstone.transform.datatype.CoordTransform;
import com.flagstone.transform.image.DefineJPEGImage2;
import com.flagstone.transform.image.ImageTag;
import com.flagstone.transform.shape.ShapeTag;
import com.flagstone.transform.util.image.ImageFactory;
import com.flagstone.transform.util.image.ImageShape;
import com.iv.flash.api.Definition;
import com.iv.flash.api.Instance;
import com.iv.flash.api.Matrix;
import com.iv.flash.api.SwfWriter;
import com.iv.flash.util.IVException;

import java.io.File;

public class Bitmap extends Definition {
	final Object shapeKey=new Object();

	public Bitmap(ImageTag tag) {
		super(tag,null);
	}

	public static Bitmap newBitmap(String fileName) throws IVException {
		try {
			ImageFactory factory=new ImageFactory();
			factory.read(new File(fileName));
			return of(factory.defineImage(1));
		} catch (Exception e) {
			throw new IVException("Cannot read the image "+fileName,e);
		}
	}

	/** A JPEGBitmap for a DefineJPEGImage2 tag, a Bitmap for any other image. */
	public static Bitmap of(ImageTag tag) {
		return tag instanceof DefineJPEGImage2 ? new JPEGBitmap(tag) : new Bitmap(tag);
	}

	public Instance newInstance() {
		return newInstance(0,0,false,false);
	}

	/**
	 * An instance showing the image at width x height twips (0 keeps the image's size; scale
	 * keeps its proportions within them), its top left corner at the origin, or its centre when
	 * center is set.
	 */
	public Instance newInstance(int width,int height,boolean scale,boolean center) {
		int w=((ImageTag) tag).getWidth()*20,h=((ImageTag) tag).getHeight()*20;
		float sx=1,sy=1;
		if (width>0 && height>0 && w>0 && h>0) {
			sx=width/(float) w;
			sy=height/(float) h;
			if (scale) sx=sy=Math.min(sx,sy);
		}
		Matrix m=Matrix.of(CoordTransform.scale(sx,sy));
		if (center) m.translate(-w*sx/2,-h*sy/2);
		return new Instance(this,0,m,null);
	}

	/** Places a shape filled with the image, made once per movie. */
	protected int placeId(SwfWriter w) {
		return w.once(shapeKey,() -> {
			ImageTag image=(ImageTag) tag.copy();
			image.setIdentifier(w.idOf(this));
			ShapeTag shape=new ImageShape().defineShape(w.newId(),image,0,0,null);
			w.tags.add(shape);
			return shape.getIdentifier();
		});
	}
}
