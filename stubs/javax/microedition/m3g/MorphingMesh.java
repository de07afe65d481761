/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class MorphingMesh extends Mesh {
	VertexBuffer[] targets;

	public MorphingMesh(VertexBuffer base, VertexBuffer[] targets, IndexBuffer submesh, Appearance appearance) {
		super(base, submesh, appearance);
		this.targets = targets;
	}
}
