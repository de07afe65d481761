/**
 * Builds flat index, texture-coordinate and color arrays for meshes made of rings of seg vertices
 * or of four-vertex quads. The ring builders repeat a template of seg quads that joins one ring to
 * the next, shift each copy by seg, and patch the first entry of each copy. They differ in output
 * length, in narrowing through short and in clamping. The quad builders repeat 0,1,2,0,2,3,
 * shifted by 4 per quad, and every method is static.
 */
public class TheLibrary {
	
	
	public TheLibrary(){
		
	}
	
	
	/**
	 * Returns count*6 indices: the seg*6-entry template repeated count/seg times. With count =
	 * 6000 and seg = 20 that is 300 copies of 120 entries.
	 */
	public static int[] createIndicesTunnel2(int count, int seg) {

		int[] indices;
		int[] ringPattern;
		int i, offset, ringStart;

		indices = new int[count * 6];

		int patternIndex = 0;
		ringPattern = new int[seg * 6];
		// Segment i gives triangles (i, seg+i, seg+i+1) and (i, seg+i+1, i+1), joining vertex i of
		// one ring to vertex i of the next.
		for (i = 0; i < seg; i++) {
			ringPattern[patternIndex] = i + 0;
			ringPattern[patternIndex + 1] = seg + i + 0;
			ringPattern[patternIndex + 2] = seg + i + 1;

			ringPattern[patternIndex + 3] = i + 0;
			ringPattern[patternIndex + 4] = (seg + i + 1);
			ringPattern[patternIndex + 5] = i + 1;
			patternIndex += 6;
		}

		// Wraps the last segment back to each ring's first vertex. With seg = 20 its entries
		// 19,39,40,19,40,20 become 19,39,20,19,20,0.
		ringPattern[ringPattern.length - 1] = 0;
		ringPattern[ringPattern.length - 2] = seg;
		ringPattern[ringPattern.length - 4] = seg;

		offset = 0;
		for (i = 0; i < indices.length; i++) {

			if (i < indices.length) {
				// Copy k is shifted by k*seg. But offset grows only after entry k*len is written,
				// so that entry still uses k-1 until the patch loop below corrects it.
				indices[i + 0] = ringPattern[i % ringPattern.length] + offset * seg;
			}

			if (i % ringPattern.length == 0 && i != 0)
				offset++;
		}

		ringStart = seg;
		int patternLength = seg * 6;
		// Patches the first entry of every pattern copy after the first to ringStart = seg, 2*seg,
		// and so on. With seg = 20 the entries 120, 240, ... become 20, 40, ...
		for (i = 0; i < indices.length - patternLength; i += patternLength) {
			indices[patternLength + i] = ringStart;
			ringStart += seg;
		}

		// clamp every index to the last vertex
		for (i = 0; i < indices.length; i++) {
			// With count = 6000 the last copy is shifted by 299*20 = 5980 and reaches 6019, so
			// those entries collapse onto vertex 5999.
			if (indices[i] > count - 1) {
				indices[i] = count - 1;
			}
		}

		return indices;

	}
	
	/**
	 * Same layout as createIndicesTunnel2, but with no clamp. Every value is narrowed through
	 * short, so values above 32767 wrap to negative numbers.
	 */
	public static int[] createIndicesTunnel(int count, int seg) {

		int[] indices;
		int[] ringPattern;
		int i, ringStart;
		short offset;

		indices = new int[count * 6];

		int patternIndex = 0;
		ringPattern = new int[seg * 6];
		for (i = 0; i < seg; i++) {
			ringPattern[patternIndex] = i + 0;
			ringPattern[patternIndex + 1] = seg + i + 0;
			ringPattern[patternIndex + 2] = seg + i + 1;

			ringPattern[patternIndex + 3] = i + 0;
			ringPattern[patternIndex + 4] = (seg + i + 1);
			ringPattern[patternIndex + 5] = i + 1;
			patternIndex += 6;
		}

		ringPattern[ringPattern.length - 1] = 0;
		ringPattern[ringPattern.length - 2] = seg;
		ringPattern[ringPattern.length - 4] = seg;

		offset = 0;
		for (i = 0; i < indices.length; i++) {

			if (i < indices.length) {
				indices[i + 0] = (short) (ringPattern[i % ringPattern.length] + offset * seg);
			}

			if (i % ringPattern.length == 0 && i != 0)
				offset++;
		}

		ringStart = seg;
		int patternLength = seg * 6;
		for (i = 0; i < indices.length - patternLength; i += patternLength) {
			indices[patternLength + i] = (short) ringStart;
			ringStart += seg;
		}

		return indices;

	}
	
	

	/**
	 * Indexes quads of 4 vertices as two triangles (0,1,2) and (0,2,3). The output has count*3
	 * entries; count is the triangle count, half the vertex count, and each group of 6 uses 4
	 * vertices.
	 */
	public static int[] createQuadIndices2(int count) {

		short[] quadPattern;
		int[] indices;
		int i;
		int offset;

		quadPattern = new short[]  {0, 1, 2, 0, 2, 3};

		indices = new int[count * 3];
		offset = 0;
		// Each pass writes one quad and moves on to the next four vertices, so quad 2 reads
		// 8,9,10,8,10,11. The guards drop the tail of a last quad when count*3 is not a multiple
		// of 6.
		for (i = 0; i < indices.length; i += 6) {

			if (i < indices.length) {
				indices[i + 0] = quadPattern[0] + offset;
			}
			if (i + 1 < indices.length) {
				indices[i + 1] = quadPattern[1] + offset;
			}
			if (i + 2 < indices.length) {
				indices[i + 2] = quadPattern[2] + offset;
			}

			if (i + 3 < indices.length) {
				indices[i + 3] = quadPattern[3] + offset;
			}
			if (i + 4 < indices.length) {
				indices[i + 4] = quadPattern[4] + offset;
			}
			if (i + 5 < indices.length) {
				indices[i + 5] = quadPattern[5] + offset;
			}

			offset += 4;
		}

		return indices;

	}
	
	/**
	 * Same ring template and patch as createIndicesTunnel2, but with only count*3 entries and no
	 * clamp.
	 */
	public static int[] createIndices(int count, int seg) {

		int[] indices, ringPattern;
		int i, offset, ringStart;

		indices = new int[count * 3];

		int patternIndex = 0;
		ringPattern = new int[seg * 6];
		for (i = 0; i < seg; i++) {
			ringPattern[patternIndex] = i + 0;
			ringPattern[patternIndex + 1] = seg + i + 0;
			ringPattern[patternIndex + 2] = seg + i + 1;

			ringPattern[patternIndex + 3] = i + 0;
			ringPattern[patternIndex + 4] = (seg + i + 1);
			ringPattern[patternIndex + 5] = i + 1;
			patternIndex += 6;
		}

		ringPattern[ringPattern.length - 1] = 0;
		ringPattern[ringPattern.length - 2] = seg;
		ringPattern[ringPattern.length - 4] = seg;

		offset = 0;
		for (i = 0; i < indices.length; i++) {

			if (i < indices.length) {
				indices[i + 0] = ringPattern[i % ringPattern.length] + offset * seg;
			}

			if (i % ringPattern.length == 0 && i != 0)
				offset++;
		}

		ringStart = seg;
		int patternLength = seg * 6;
		for (i = 0; i < indices.length - patternLength; i += patternLength) {
			indices[patternLength + i] = ringStart;
			ringStart += seg;
		}

		return indices;

	}

	/**
	 * Gives the same output as createQuadIndices2, using an int pattern.
	 */
	public static int[] createQuadIndices(int count) {

		int[] quadPattern;
		int[] indices;
		int i, offset;

		quadPattern = new int[] {0, 1, 2, 0, 2, 3};

		indices = new int[count * 3];
		offset = 0;
		for (i = 0; i < indices.length; i += 6) {

			if (i < indices.length) {
				indices[i + 0] = quadPattern[0] + offset;
			}
			if (i + 1 < indices.length) {
				indices[i + 1] = quadPattern[1] + offset;
			}
			if (i + 2 < indices.length) {
				indices[i + 2] = quadPattern[2] + offset;
			}

			if (i + 3 < indices.length) {
				indices[i + 3] = quadPattern[3] + offset;
			}
			if (i + 4 < indices.length) {
				indices[i + 4] = quadPattern[4] + offset;
			}
			if (i + 5 < indices.length) {
				indices[i + 5] = quadPattern[5] + offset;
			}

			offset += 4;
		}

		return indices;

	}

	/**
	 * Returns count*2 bytes of 2D texture coordinates, with corners (0,1),(0,0),(1,0),(1,1) per
	 * quad. Each pass writes a full group of 8, so count is expected to be a multiple of 4.
	 */
	public static byte[] createQuadTexels(int count) {

		byte[] buf = new byte[count << 1];

		byte[] texel = new byte[8];

		texel[0] = 0;
		texel[1] = 1;

		texel[2] = 0;
		texel[3] = 0;

		texel[4] = 1;
		texel[5] = 0;

		texel[6] = 1;
		texel[7] = 1;

		int offset = 0;

		for (int i = 0; i < buf.length; i += 8) {

			buf[offset + 0] = texel[0];
			buf[offset + 1] = texel[1];
			buf[offset + 2] = texel[2];
			buf[offset + 3] = texel[3];
			buf[offset + 4] = texel[4];
			buf[offset + 5] = texel[5];
			buf[offset + 6] = texel[6];
			buf[offset + 7] = texel[7];

			offset += 8;
		}

		return buf;

	}

	/**
	 * Returns count*4 floats as RGBA groups of (1, 0.5, 0.5, 0.5). i steps by 1 but offset steps
	 * by 4, so once offset passes the end the guards turn the remaining passes into no-ops.
	 */
	public static float[] createQuadColors(int count) {

		float[] buf;
		int i, offset;

		buf = new float[count << 2];

		offset = 0;
		for (i = 0; i < buf.length; i += 1) {

			if (offset < buf.length)
				buf[offset + 0] = 1.0f;
			if (offset + 1 < buf.length)
				buf[offset + 1] = 0.5f;
			if (offset + 2 < buf.length)
				buf[offset + 2] = 0.5f;
			if (offset + 3 < buf.length)
				buf[offset + 3] = 0.5f;

			offset += 4;
		}

		return buf;

	}


}
