/**
 * Builds a 3D curve by sampling one of many parametric formulas, chosen by a numeric type code,
 * and exposes the result as a flat short array plus a fixed byte pattern. The constructor takes
 * steps samples spaced stepwidth apart and computes x, y and z for the chosen type. It keeps only
 * the samples whose keepFlags entry is true and stores them in xyz. It then truncates each kept
 * coordinate to a short in vertices and calls fillTexels, which writes a repeating 8-byte pattern
 * for each step. All filling happens during construction, and the getters return the arrays built
 * there.
 */
public class Spiral2s   {
    private int steps;
    private float[][] xyz;
    /**
     * Flat x, y, z triples, one per kept sample, so its length is three times the number of true
     * flags that were used.
     */
    private short[] vertices;
    /**
     * Always steps * 8, one 8-byte group per step whether or not that step was kept.
     */
    private int sizeTexels;
    private byte[] texels;
    private int numPoints;

	/**
	 * keepFlags must hold at least steps entries. numPoints must be at least the number of true
	 * entries among keepFlags[0..steps-1], or the copy into xyz overflows.
	 */
	public Spiral2s(int steps, float type, float scale, int stepwidth, boolean[] keepFlags, int numPoints) {
		double x, y, z;
		this.steps = steps;

		x = y = z = 0;

		this.numPoints = numPoints;

		// Rows beyond the number of kept samples stay zero and are never read, because vertices is
		// sized from n rather than numPoints.
		xyz = new float[this.numPoints][3];
		// The shift multiplies by 8 in int arithmetic, so a steps value of 268435456 or more wraps
		// to zero or below, and the array allocation then fails or leaves no room for texels.
		sizeTexels = steps << 3;
		texels = new byte[sizeTexels];

		// This start value only matters when type matches no branch: x, y and z are then never
		// reassigned, so every kept point is (0, 0, about 0.4), which becomes (0, 0, 0) as shorts.
		z = (float) 0.4;
		int i;

		// n counts the points stored so far, and m counts the loop iterations used to index
		// keepFlags.
		int n = 0;
		int m = 0;
		// each curve type selects a parametric formula for the point at step i
		for (int k = 0; k < steps * stepwidth; k += stepwidth) {
			// The formulas see the spaced value k rather than the iteration count, so a larger
			// stepwidth samples each curve more sparsely.
			i = k;
			// Matching uses exact float equality, so only whole codes listed in the branches
			// select a formula, and a code such as 6.5 or 35 keeps the previous values.
			if ((type == 6)) {

				// Bracketed products are computed in int before scale turns them into floats. For
				// i = 2 this gives z = 30 * scale, x = 15 * scale and y = 9 * scale.
				z = scale * (i * 9 * i - i * 3);
				x = scale * (i * 9 - 3);

				y = scale * (i * 3 * i - 3);
			} else if ((type == 7)) {
				// The angle 2π * i * 0.02 repeats every 50 units of i, so at i = 25 the sine is
				// about zero and z nearly vanishes.
				z = scale * (i * 9 - i * 3 * i)
						* Math.sin(2 * Math.PI * i * 0.02);

				// The radius grows with both i and steps. For example, with scale 1, steps 100 and
				// i 10, x = 1000 * sin(0.4π), which is about 951.
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);
				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 8)) {

				z = scale * (i * 9 - i * 3 * i);

				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 9)) {

				// Here the angle 2π * i / steps completes one turn over steps units of i. The
				// tangent grows without bound as i nears steps / 4, so z can become very large.
				z = scale * i * Math.tan(2 * Math.PI * i / (steps));
				x = scale * i * Math.cos(2 * Math.PI * i / (steps));

				y = scale * i * Math.sin(2 * Math.PI * i / (steps));

			} else if ((type == 10)) {

				z = scale * i * Math.tan(2 * Math.PI * i / (steps));
				x = scale * i * Math.cos(2 * Math.PI * i / (steps));

				y = scale * i * Math.cos(2 * Math.PI * i / (steps));

			} else if ((type == 11)) {

				z = scale * (i * 9 - i * 3 * i);

				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

			} else if ((type == 12)) {

				z = scale * (i * 9 - i * 3 * i);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 13)) {
				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 14)) {
				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 15)) {

				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);

				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 16)) {
				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 17)) {

				z = scale * i * Math.cos(2 * Math.PI * i / (steps));

				x = scale * i * Math.tan(2 * Math.PI * i / (steps));
				y = scale * i * Math.tan(2 * Math.PI * i / (steps));

			} else if ((type == 18)) {

				z = scale * i * Math.tan(2 * Math.PI * i / (steps));

				x = scale * i * Math.sin(2 * Math.PI * i / (steps));
				y = scale * i * Math.sin(2 * Math.PI * i / (steps));

			} else if ((type == 19)) {

				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);

				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

			} else if ((type == 20)) {

				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);

				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

			} else if ((type == 21)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 22)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);
			} else if ((type == 23)) {

				// i * i * i is int arithmetic and exceeds the int range once i passes 1290, so the
				// value wraps before scale is applied.
				z = scale * (i * i * i - i * 3 * i);

				// A factor of one million makes x exceed the short range for most non-zero
				// samples, so the cast into vertices keeps only the low 16 bits of the truncated
				// value.
				x = scale
						* (1000000) * i * Math.sin(2 * Math.PI * i / (steps));
				y = scale
						* (1000000) * i * Math.cos(2 * Math.PI * i / (steps));
			} else if ((type == 24)) {

				z = scale * (i * i * i - i * 3 * i);

				x = scale * (i * 3 * i - i * 6);

				y = scale
						* (100000) * i * Math.sin(2 * Math.PI * i / (steps));
			} else if ((type == 25)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 26)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);
			} else if ((type == 27)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);
			} else if ((type == 28)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 29)) {

				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);

				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);
			} else if ((type == 30)) {
				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);
			} else if ((type == 31)) {
				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 32)) {
				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);
			} else if ((type == 33)) {
				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);
			} else if ((type == 34)) {
				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

				y = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 36)) {

				z = scale * (i * i * i - i * 3 * i);

				x = scale * (i * 3 * i - i * 6);

				y = scale
						* (100000) * i * Math.cos(2 * Math.PI * i / (steps));
			} else if ((type == 37)) {
				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 38)) {
				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 42)) {

				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);

				x = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 43)) {
				z = scale * (i * 6 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 44)) {
				z = scale * (i * 6 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.cos(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
			} else if ((type == 45)) {
				z = scale * (i * 6 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 46)) {
				z = scale * (i * 6 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 47)) {

				z = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);

				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			}
			 else if ((type == 48)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * i * steps * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
			} else if ((type == 49)) {
				z = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);
				x = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 50)) {
				z = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * (i * 9 - i * 3 * i) * Math.tan(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 51)) {
				z = scale * (i * i * i - i * 3 * i + i * 9) * Math.tan(2 * Math.PI * i * 0.02);
				x = scale * (i * 9 - i * 3 * i) * Math.sin(2 * Math.PI * i * 0.02);

				y = scale * (i * 9 - i * 3 * i) * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 53)) {

				// Gives a helix of radius 10 * scale that rises linearly. With scale 1 and i = 50,
				// z = 50, x is about 0 and y = 10.
				z = scale * i;
				x = scale * 10 * Math.sin(2 * Math.PI * i * 0.02);
				y = scale * 10 * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 55)) {

				z = scale * i;
				x = scale * 10 * Math.sin(2 * Math.PI * i * 0.02);
				y = scale * 10 * Math.tan(2 * Math.PI * i * 0.02);

			} else if ((type == 56)) {

				z = scale * i;
				x = scale * 10 * Math.cos(2 * Math.PI * i * 0.02);
				y = scale * 10 * Math.tan(2 * Math.PI * i * 0.02);

			} else if ((type == 57)) {

				z = scale * i;
				x = scale * 10 * Math.tan(2 * Math.PI * i * 0.02);
				y = scale * 10 * Math.tan(2 * Math.PI * i * 0.02);

			} else if ((type == 54)) {

				z = scale * i * Math.cos(2 * Math.PI * i * 0.02);
				x = scale * 100 * Math.tan(2 * Math.PI * i * 0.02);
				y = scale * 100 * Math.cos(2 * Math.PI * i * 0.02);
			} else if ((type == 52)) {

				z = scale * i;
				x = scale * 10
						* (Math.sin(2 * Math.PI * i * 0.02) + Math.tan(2
								* Math.PI * i * 0.02));
				y = scale * 10 * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 58)) {

				z = scale * i;

				x = scale
						* 10
						* (Math.sin(2 * Math.PI * i * 0.02) + 0.3 * Math
								.tan(2 * Math.PI * i * 0.02));
				y = scale * 10 * Math.cos(2 * Math.PI * i * 0.02);

			} else if ((type == 59)) {

				z = scale * i;

				// Math.sin(0) is 0, so x has no offset, while y gains 3 * cos(0) = 3. Over one
				// turn y therefore stays between 200 * scale and 400 * scale.
				x = scale
						* 100
						* (Math.sin(2 * Math.PI * i / (steps)) + 3 * Math
								.sin(0));
				y = scale
						* 100
						* (Math.cos(2 * Math.PI * i / (steps)) + 3 * Math
								.cos(0));

			} else if ((type == 60)) {

				z = scale * i;

				// Here the constant offset moves to x, because cos(0) = 1, while tan(0) = 0 leaves
				// y centred on zero.
				x = scale
						* 100
						* (Math.sin(2 * Math.PI * i / (steps)) + 3 * Math
								.cos(0));

				y = scale
						* 100
						* (Math.cos(2 * Math.PI * i / (steps)) + 3 * Math
								.tan(0));

			} else if ((type == 61)) {

				z = scale * i;

				x = scale
						* 100
						* (Math.sin(2 * Math.PI * i / (steps)) + 3 * Math
								.sin(0));
				// This is the same as type 59 but without the y offset, so the circle is centred
				// on the z axis.
				y = scale * 100 * Math.cos(2 * Math.PI * i / (steps));

			} else if ((type == 62)) {

				z = scale * i;
				// Uses the same formulas as type 53.
				x = scale * 10 * Math.sin(2 * Math.PI * i * 0.02);
				y = scale * 10 * Math.cos(2 * Math.PI * i * 0.02);

			}

			// keepFlags is indexed by step count, not by the step position
			if (keepFlags[m]) {

				// Each double is narrowed to float, which rounds it to the nearest float value.
				xyz[n][0] = (float) x;
				xyz[n][1] = (float) y;
				xyz[n][2] = (float) z;
				n++;
			}
			// m advances even for skipped samples, so flag m always belongs to iteration m.
			m++;
		}

		// The array is sized from n, the actual number of kept points, so it never includes the
		// unused rows of xyz.
		vertices = new short[n * 3];

		int vertexOffset = 0;
		for (int k = 0; k < n; k++) {
			// A float-to-short cast first truncates toward zero into int range, saturating and
			// mapping NaN to 0, and then keeps the low 16 bits. For example, 70000.5 becomes 70000
			// and then 4464, and -2.9 becomes -2.
			vertices[vertexOffset++] = (short) xyz[k][0];
			vertices[vertexOffset++] = (short) xyz[k][1];
			vertices[vertexOffset++] = (short) xyz[k][2];

		}
		// The texel pattern depends only on steps, not on the points that were kept.
		fillTexels();
	}

	/**
	 * Writes the bytes 0, 0, 1, 0, 0, 1, 1, 1 into each 8-byte group. sizeTexels is always a
	 * multiple of 8, so every bounds guard passes and each group is written in full.
	 */
	private final void fillTexels() {

		for (int i = 0; i < sizeTexels; i += 8) {
			if (i < sizeTexels) texels[i] = 0;
			if (i + 1 < sizeTexels) texels[i + 1] = 0;
			if (i + 2 < sizeTexels) texels[i + 2] = 1;
			if (i + 3 < sizeTexels) texels[i + 3] = 0;
			if (i + 4 < sizeTexels) texels[i + 4] = 0;
			if (i + 5 < sizeTexels) texels[i + 5] = 1;
			if (i + 6 < sizeTexels) texels[i + 6] = 1;
			if (i + 7 < sizeTexels) texels[i + 7] = 1;

		}

	}

	/**
	 * Returns the array held by this object itself, so any change a caller makes is seen by later
	 * callers.
	 */
	public byte[] getTexels() {
		return texels;
	}

	/**
	 * Returns the stored array itself; it holds three shorts per kept point, in x, y, z order.
	 */
	public short[] getVertices() {
		return vertices;
	}
}
