/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
	float alphaFactor = 1.0f;

	public void setAlphaFactor(float alphaFactor) {
		this.alphaFactor = alphaFactor;
	}
}
