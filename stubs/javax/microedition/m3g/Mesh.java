/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class Mesh extends Node {
	VertexBuffer vertices;
	IndexBuffer submesh;
	Appearance appearance;

	public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
		this.vertices = vertices;
		this.submesh = submesh;
		this.appearance = appearance;
	}

	/** The stand-in holds one submesh, so index is not kept. **/
	public void setAppearance(int index, Appearance appearance) {
		this.appearance = appearance;
	}
}
