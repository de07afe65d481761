/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
	public static final int CULL_BACK = 160;
	public static final int CULL_NONE = 162;

	int culling = CULL_BACK;

	public void setCulling(int culling) {
		this.culling = culling;
	}
}
