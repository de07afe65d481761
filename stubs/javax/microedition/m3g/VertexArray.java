/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class VertexArray extends Object3D {
	int numComponents;
	short[] shorts;
	byte[] bytes;

	public VertexArray(int numVertices, int numComponents, int componentSize) {
		this.numComponents = numComponents;
		if (componentSize == 1)
			bytes = new byte[numVertices * numComponents];
		else
			shorts = new short[numVertices * numComponents];
	}

	public void set(int firstVertex, int numVertices, short[] values) {
		System.arraycopy(values, 0, shorts, firstVertex * numComponents, numVertices * numComponents);
	}

	public void set(int firstVertex, int numVertices, byte[] values) {
		System.arraycopy(values, 0, bytes, firstVertex * numComponents, numVertices * numComponents);
	}
}
