/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class Texture2D extends Transformable {
	public static final int FILTER_LINEAR = 209;
	public static final int FUNC_REPLACE = 228;
	public static final int WRAP_CLAMP = 240;

	Image2D image;
	int levelFilter, imageFilter, wrapS, wrapT, blending;

	public Texture2D(Image2D image) {
		this.image = image;
	}

	public void setFiltering(int levelFilter, int imageFilter) {
		this.levelFilter = levelFilter;
		this.imageFilter = imageFilter;
	}

	public void setWrapping(int wrapS, int wrapT) {
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	public void setBlending(int func) {
		blending = func;
	}
}
