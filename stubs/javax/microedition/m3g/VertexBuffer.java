/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
	VertexArray positions, colors;
	VertexArray[] texCoords = new VertexArray[2];

	public void setPositions(VertexArray positions, float scale, float[] bias) {
		// Scale and bias are not kept, unlike in M3G.
		this.positions = positions;
	}

	public void setColors(VertexArray colors) {
		this.colors = colors;
	}

	public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
		this.texCoords[index] = texCoords;
	}
}
