/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class Background extends Object3D {
	public static final int REPEAT = 33;

	int color;
	int[] crop;
	Image2D image;
	int modeX, modeY;

	public void setColor(int ARGB) {
		color = ARGB;
	}

	public void setCrop(int x, int y, int width, int height) {
		crop = new int[] { x, y, width, height };
	}

	public void setImage(Image2D image) {
		this.image = image;
	}

	public void setImageMode(int modeX, int modeY) {
		this.modeX = modeX;
		this.modeY = modeY;
	}
}
