/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
	float[] translation = new float[3];
	float[] orientation = new float[4];

	public void setTranslation(float tx, float ty, float tz) {
		translation[0] = tx;
		translation[1] = ty;
		translation[2] = tz;
	}

	public void translate(float tx, float ty, float tz) {
		setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
		orientation = new float[] { angle, ax, ay, az };
	}

	/** Keeps the last rotation; the stand-in composes no rotations. **/
	public void postRotate(float angle, float ax, float ay, float az) {
		setOrientation(angle, ax, ay, az);
	}
}
