/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
	int firstIndex;
	int[] indices;

	public TriangleStripArray(int firstIndex, int[] stripLengths) {
		this.firstIndex = firstIndex;
		this.stripLengths = stripLengths;
	}

	public TriangleStripArray(int[] indices, int[] stripLengths) {
		this.indices = indices;
		this.stripLengths = stripLengths;
	}
}
