/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class Fog extends Object3D {
	public static final int EXPONENTIAL = 80;

	/**
	 * Mode and density start at 0, unlike M3G's LINEAR and 1.0.
	 */
	int color, mode;
	float density;

	public void setColor(int RGB) {
		color = RGB;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
