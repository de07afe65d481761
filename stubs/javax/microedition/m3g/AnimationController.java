/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
	float speed = 1.0f;
	int referenceWorldTime;

	public void setSpeed(float speed, int worldTime) {
		this.speed = speed;
		referenceWorldTime = worldTime;
	}
}
