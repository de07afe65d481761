/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
	CompositingMode compositingMode;
	Fog fog;
	PolygonMode polygonMode;
	Texture2D[] textures = new Texture2D[2];

	public void setCompositingMode(CompositingMode compositingMode) {
		this.compositingMode = compositingMode;
	}

	public void setFog(Fog fog) {
		this.fog = fog;
	}

	public void setPolygonMode(PolygonMode polygonMode) {
		this.polygonMode = polygonMode;
	}

	public void setTexture(int index, Texture2D texture) {
		textures[index] = texture;
	}
}
