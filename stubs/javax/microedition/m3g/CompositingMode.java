/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
	public static final int ALPHA = 64;
	public static final int ALPHA_ADD = 65;

	float alphaThreshold;
	int blending = 68;

	public void setAlphaThreshold(float threshold) {
		alphaThreshold = threshold;
	}

	public void setBlending(int mode) {
		blending = mode;
	}
}
