/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
	public static final int LINEAR = 176;
	public static final int SLERP = 177;
	public static final int LOOP = 193;

	int interpolation, duration, repeatMode;
	int[] times;
	float[][] values;

	public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
		this.interpolation = interpolation;
		times = new int[numKeyframes];
		values = new float[numKeyframes][numComponents];
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setKeyframe(int index, int time, float[] value) {
		times[index] = time;
		// A short value array throws ArrayIndexOutOfBoundsException here, but
		// IllegalArgumentException in M3G.
		System.arraycopy(value, 0, values[index], 0, values[index].length);
	}

	public void setRepeatMode(int mode) {
		repeatMode = mode;
	}
}
