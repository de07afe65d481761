/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class Image2D extends Object3D {
	public static final int RGB = 99;

	int format;
	Object image;

	public Image2D(int format, Object image) {
		this.format = format;
		this.image = image;
	}
}
