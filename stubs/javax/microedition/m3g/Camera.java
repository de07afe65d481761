/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class Camera extends Node {
	float[] perspective;

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		perspective = new float[] { fovy, aspectRatio, near, far };
	}
}
