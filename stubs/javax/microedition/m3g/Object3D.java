/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public abstract class Object3D {
	AnimationTrack[] tracks = new AnimationTrack[0];

	public void addAnimationTrack(AnimationTrack track) {
		AnimationTrack[] more = new AnimationTrack[tracks.length + 1];
		System.arraycopy(tracks, 0, more, 0, tracks.length);
		more[tracks.length] = track;
		tracks = more;
	}

	/** No animation maths: the stand-in only reports that the object is valid indefinitely. **/
	public int animate(int worldTime) {
		return Integer.MAX_VALUE;
	}
}
