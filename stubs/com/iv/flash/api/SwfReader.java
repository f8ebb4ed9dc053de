// Reading side of the FlashFile stand-in (not a caller-visible JGenerator type): turns the
// transform tags of a movie into Scripts, Frames, Instances and definitions.
package com.iv.flash.api;

import com.flagstone.transform.Background;
import com.flagstone.transform.DefineTag;
import com.flagstone.transform.EventHandler;
import com.flagstone.transform.Export;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.Place;
import com.flagstone.transform.Place2;
import com.flagstone.transform.PlaceType;
import com.flagstone.transform.ScalingGrid;
import com.flagstone.transform.Remove2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.action.Action;
import com.flagstone.transform.action.ActionData;
import com.flagstone.transform.button.ButtonColorTransform;
import com.flagstone.transform.button.ButtonSound;
import com.flagstone.transform.button.DefineButton;
import com.flagstone.transform.button.DefineButton2;
import com.flagstone.transform.font.DefineFont;
import com.flagstone.transform.font.DefineFont2;
import com.flagstone.transform.font.FontAlignment;
import com.flagstone.transform.font.FontInfo;
import com.flagstone.transform.font.FontInfo2;
import com.flagstone.transform.font.FontName;
import com.flagstone.transform.image.ImageTag;
import com.flagstone.transform.movieclip.DefineMovieClip;
import com.flagstone.transform.movieclip.InitializeMovieClip;
import com.flagstone.transform.shape.DefineMorphShape;
import com.flagstone.transform.shape.DefineMorphShape2;
import com.flagstone.transform.shape.ShapeTag;
import com.flagstone.transform.sound.DefineSound;
import com.flagstone.transform.text.DefineTextField;
import com.flagstone.transform.text.StaticTextTag;
import com.iv.flash.api.action.ClipAction;
import com.iv.flash.api.action.ClipActions;
import com.iv.flash.api.action.DoAction;
import com.iv.flash.api.action.Program;
import com.iv.flash.api.button.Button;
import com.iv.flash.api.image.Bitmap;
import com.iv.flash.api.shape.LazyShape;
import com.iv.flash.api.sound.Sound;
import com.iv.flash.api.text.FontDef;
import com.iv.flash.api.text.Text;
import com.iv.flash.api.text.TextField;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks a movie's tags in order, closing a frame of the script at each ShowFrame and keeping a
 * trailing unclosed frame only if it holds something. Each definition tag is built by definition()
 * and stored in the shared dict under its identifier; a movie clip recurses into readTimeline with
 * that same dict. Place, Place2 and Export look their identifiers up in dict, so a definition read
 * after them is not found and gives null. Action lists become Programs through program().
 * FlashFile reads dict once readTimeline returns.
 */
public class SwfReader {
	Map<Integer,Definition> dict=new HashMap<Integer,Definition>();

	/** Reads tags into the frames of the script, a frame ending at each ShowFrame. */
	public void readTimeline(List<MovieTag> tags,Script s) {
		Frame f=new Frame();
		for (MovieTag t : tags) {
			if (t instanceof ShowFrame) {
				s.frames.addElement(f);
				f=new Frame();
			} else if (t instanceof MovieHeader || t instanceof ButtonSound || t instanceof ButtonColorTransform || t instanceof ScalingGrid
				|| t instanceof FontAlignment || t instanceof FontName || t instanceof InitializeMovieClip) {
				// tags naming another definition by its identifier (not changed on writing) are left out
			} else if (t instanceof DefineTag) {
				dict.put(((DefineTag) t).getIdentifier(),definition((DefineTag) t));
			} else if (t instanceof FontInfo) {
				FontDef.info(dict.get(((FontInfo) t).getIdentifier()),((FontInfo) t).getName(),((FontInfo) t).getCodes());
			} else if (t instanceof FontInfo2) {
				FontDef.info(dict.get(((FontInfo2) t).getIdentifier()),((FontInfo2) t).getName(),((FontInfo2) t).getCodes());
			} else if (t instanceof Background) {
				s.background=new SetBackgroundColor(AlphaColor.of(((Background) t).getColor()));
			} else if (t instanceof Place) {
				Place p=(Place) t;
				f.addElement(new Instance(dict.get(p.getIdentifier()),p.getLayer(),Matrix.of(p.getTransform()),p.getColorTransform()));
			} else if (t instanceof Place2) {
				Place2 p=(Place2) t;
				if (p.getType()==PlaceType.REPLACE) f.addElement(new Remove2(p.getLayer()));
				Instance in=new Instance(p.getType()==PlaceType.MODIFY ? null : dict.get(p.getIdentifier()),p.getLayer(),
					p.getTransform()==null ? null : Matrix.of(p.getTransform()),p.getColorTransform());
				in.name=p.getName();
				in.clipDepth=p.getDepth();
				if (!p.getEvents().isEmpty()) {
					in.actions=new ClipActions();
					for (EventHandler h : p.getEvents()) {
						ClipAction ca=new ClipAction(h.getEventCode(),program(h.getActions()));
						ca.key=h.getKey();
						in.actions.addAction(ca);
					}
				}
				f.addElement(in);
			} else if (t instanceof com.flagstone.transform.DoAction) {
				f.addElement(new DoAction(program(((com.flagstone.transform.DoAction) t).getActions())));
			} else if (t instanceof Export) {
				ExportAssets ea=new ExportAssets();
				for (Map.Entry<Integer,String> e : ((Export) t).getObjects().entrySet()) {
					ea.defs.addElement(dict.get(e.getKey()));
					ea.names.addElement(e.getValue());
				}
				f.addElement(ea);
			} else {
				f.addElement(t);
			}
		}
		if (f.size()>0) s.frames.addElement(f);
	}

	Definition definition(DefineTag t) {
		if (t instanceof DefineMovieClip) {
			Script s=new Script(0);
			readTimeline(((DefineMovieClip) t).getObjects(),s);
			return s;
		}
		if (t instanceof StaticTextTag) return Text.read((StaticTextTag) t,dict);
		if (t instanceof DefineTextField) return TextField.read((DefineTextField) t,dict);
		if (t instanceof DefineFont || t instanceof DefineFont2) return FontDef.read(t);
		if (t instanceof ShapeTag || t instanceof DefineMorphShape || t instanceof DefineMorphShape2) return new LazyShape(t,dict);
		if (t instanceof DefineButton || t instanceof DefineButton2) return new Button(t,dict);
		if (t instanceof DefineSound) return new Sound(t,dict);
		if (t instanceof ImageTag) return Bitmap.of((ImageTag) t);
		return new Definition(t,dict);
	}

	/** The actions (kept as bytes by the reading registry) as a Program. */
	static Program program(List<Action> actions) {
		ByteArrayOutputStream b=new ByteArrayOutputStream();
		for (Action a : actions) {
			if (a instanceof ActionData) b.writeBytes(((ActionData) a).getData());
		}
		byte[] bytes=b.toByteArray();
		return new Program(bytes,0,bytes.length);
	}
}
