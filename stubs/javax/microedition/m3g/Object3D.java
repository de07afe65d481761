/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
	Vector tracks = new Vector();

	public void addAnimationTrack(AnimationTrack track) {
		tracks.addElement(track);
	}

	/** No animation maths: the stand-in only reports that the object is valid indefinitely. **/
	public int animate(int worldTime) {
		return Integer.MAX_VALUE;
	}
}
