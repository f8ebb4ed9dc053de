// Stand-in for the JGenerator class com.iv.flash.api.image.JPEGBitmap (not served by any
// registry): a JPEG image (DefineBitsJPEG2).
package com.iv.flash.api.image;

import com.flagstone.transform.image.DefineJPEGImage2;
import com.flagstone.transform.image.ImageTag;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class JPEGBitmap extends Bitmap {
	public JPEGBitmap(ImageTag tag) {
		super(tag);
	}

	/** Encodes the image again at the JPEG quality (0 smallest .. 1 best). */
	public void processImage(float quality) throws IOException {
		BufferedImage image=ImageIO.read(new ByteArrayInputStream(((DefineJPEGImage2) tag).getImage()));
		if (image==null) throw new IOException("Not a JPEG image");
		ImageWriter writer=ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param=writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(Math.max(0,Math.min(1,quality)));
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream stream=new MemoryCacheImageOutputStream(out)) {
			writer.setOutput(stream);
			writer.write(null,new IIOImage(image,null,null),param);
		}
		writer.dispose();
		tag=new DefineJPEGImage2(1,out.toByteArray());
	}
}
