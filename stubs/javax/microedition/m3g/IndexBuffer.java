/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
	int[] stripLengths;
}
