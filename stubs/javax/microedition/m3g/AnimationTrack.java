/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
	public static final int COLOR = 258;
	public static final int DENSITY = 260;
	public static final int MORPH_WEIGHTS = 266;
	public static final int ORIENTATION = 268;
	public static final int TRANSLATION = 275;

	KeyframeSequence sequence;
	int property;
	AnimationController controller;

	/**
	 * Checks neither the sequence nor the property, unlike M3G, which throws.
	 */
	public AnimationTrack(KeyframeSequence sequence, int property) {
		this.sequence = sequence;
		this.property = property;
	}

	public void setController(AnimationController controller) {
		this.controller = controller;
	}

	public AnimationController getController() {
		return controller;
	}
}
