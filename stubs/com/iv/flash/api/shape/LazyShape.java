// Stand-in for the JGenerator class com.iv.flash.api.shape.LazyShape (not served by any
// registry): a shape read from a file and written back as it was.
package com.iv.flash.api.shape;

public class LazyShape extends Shape {
}
