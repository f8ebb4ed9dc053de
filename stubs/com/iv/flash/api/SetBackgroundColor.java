// Stand-in for the JGenerator class com.iv.flash.api.SetBackgroundColor (not served by any
// registry): the background colour of a movie.
package com.iv.flash.api;

public class SetBackgroundColor {
	public Color color;

	public SetBackgroundColor(Color color) {
		this.color=color;
	}
}
