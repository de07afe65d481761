/**
 * Builds a grid of 3D surface points, one per pixel, by sweeping rows and columns and applying the
 * trig formula picked by a shape type, then truncates the points to shorts in a flat vertex
 * buffer. The constructor sizes every buffer from pixelCount and derives columnCount by dividing
 * pixelCount by rowCount. Each create overload runs a texel routine and then buildSurface, which
 * fills coords and copies it into vertexBuffer. The getters return those same arrays, so a later
 * create overwrites what callers hold. The loop counters and the last computed point live in
 * fields shared between points and between calls.
 */
public class DiffShapeE extends AstralShape {
    // Geometry configuration and generated buffers.
    private int rowCount;
    private int columnCount;
    private float amplitude;
    private float waveHeight;
    /**
     * radius, yValue, xCoord and zCoord hold the last computed point, so their values carry over
     * to the next point and the next call.
     */
    private float radius;
    private float yValue;
    private float xCoord;
    private float zCoord;
    private float baseOffset;
    /**
     * Period for shape types 5 and 11, set only through setManualMod; it starts at 0.
     */
    private float modPeriod;
    /**
     * row and column are the float loop counters of buildSurface, so the trig divisions and the
     * mod tests below use floating-point arithmetic.
     */
    private float column;
    private float row;
    /**
     * Counts every grid cell buildSurface visits; it is never reset, so it accumulates across
     * calls.
     */
    private int iterationCount;

    public float[][] coords;
    private short[] vertexBuffer;
    /**
     * Holds one entry, which buildSurface sets to pixelCount.
     */
    private int[] stripCounts;


    // Frequency multipliers for the curve pattern of shape type 10
    private int curveParamF = 3;
    private int curveParamG = 3;


    public DiffShapeE(int pixelCount, int rowCount, float amplitude, float baseOffset, float waveHeight) {

        this.rowCount = rowCount;
        this.amplitude = amplitude;
        this.pixelCount = pixelCount;
        this.baseOffset = baseOffset;
        this.waveHeight = waveHeight;
        // Integer division: pixelCount 10 with rowCount 3 gives columnCount 3, so the grid covers
        // only 9 points, and rowCount 0 throws ArithmeticException.
        this.columnCount = this.pixelCount / this.rowCount;


        // two texel bytes per pixel
        texels = new byte[this.pixelCount << 1];
        coords = new float[this.pixelCount][3];
        // Three shorts per pixel, matching the x, y, z triples of coords.
        vertexBuffer = new short[this.pixelCount * 3];
        stripCounts = new int[1];
    }

    /**
     * Sets the two frequency multipliers that only shape type 10 reads; they take effect on the
     * next create.
     */
    public void setCurves(int f, int g){
	this.curveParamF = f;
	this.curveParamG = g;
    }

    public void setManualMod(int i){
	// The period starts at 5 and grows in steps of 5: i = 0 gives 5 and i = 1 gives 10.
	this.modPeriod = 5 + (i * 5);
    }


    public short[] getVertices() {
        // Returns the live buffer rather than a copy, so the next build overwrites it.
        return vertexBuffer;
    }

    public int[] getstripCounts() {
        return stripCounts;
    }

    /***
     * Fills the texels buffer with a fixed repeating 8-byte pattern.
     ***/
    private void fillTexelPattern() {
	    int size = pixelCount << 1;
	    // The bound checks matter only for the last block when size is not a multiple of 8;
	    // pixelCount 5 gives size 10, so the second block writes only indexes 8 and 9.
	    for (int i = 0; i < size; i += 8) {
		    if (i < size) {
			texels[i] = 0;
		    }
		    if ((i + 1) < size) {
			texels[i + 1] = 0;
		    }
		    if ((i + 2) < size) {
			texels[i + 2] = 0;
		    }
		    if ((i + 3) < size) {
			texels[i + 3] = 1;
		    }
		    if ((i + 4) < size) {
			texels[i + 4] = 1;
		    }
		    if ((i + 5) < size) {
			texels[i + 5] = 0;
		    }
		    if ((i + 6) < size) {
			texels[i + 6] = 1;
		    }
		    if ((i + 7) < size) {
			texels[i + 7] = 1;
		    }
		}
    }

    public byte[] getTexels() {
	return texels;
    }

    @Override
    public void create(int side, int shapeType) {
	createTexels20RowsWith6();
	buildSurface(shapeType);
    }

    @Override
    public void create(int side, int shapeType, byte[] inputLeft, byte[] inputRight) {
	// inputLeft and inputRight are ignored, so the texels always get the fixed pattern.
	fillTexelPattern();
	buildSurface(shapeType);
    }
    @Override
    public void create(int side, int shapeType, byte[] inputLeft, byte[] inputRight,
		       byte[] inputPower) {
	// inputLeft, inputRight and inputPower are not used here
	fillTexelPattern();
        buildSurface(shapeType);
    }

    /***
     * Computes the surface points for the given shape type into coords,
     * then truncates them into the vertex buffer.
     ***/
    private void buildSurface(int shapeType){
	// The single strip spans all pixelCount points, including any the grid does not reach.
	stripCounts[0] = pixelCount;
	int at = 0;
        for (row = 0; row < rowCount; row++) {
            for (column = 0; column < columnCount; column++) {
                iterationCount++;
                // mm steps from 0 up to just below modPeriod as row advances, and only types 5 and
                // 11 read it; with modPeriod 10, row 12 gives mm 2.
                float mm = row % modPeriod;
                // Type 8, and any other value not listed, matches no case, so that point reuses
                // the coordinates left by the previous point or call, which are 0 before the first
                // computation.
                switch (shapeType) {
                    case 0:
                        /* Pill effect. */
                        radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount)
                                + baseOffset);
                        xCoord = radius * (float) (amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = radius * (float) (amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        yValue = radius * (float) (
				    (amplitude * Math.cos((2 * Math.PI * column) / columnCount)) + 
				    (amplitude * row));
			break;
                    case 1:
                        /* Tube Effect. */
                        radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 1.5
                                * baseOffset);
                        xCoord = radius
                                * (float) (amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = radius
                                * (float) (amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        yValue = 1.63f
                                * row
                                * (float) (amplitude * Math.sin((2 * Math.PI * row) / rowCount));
                        break;
                    case 2:
                        /* Start Sphere. */
                        radius = (float) (waveHeight * Math.sin((2 * Math.PI * row) / rowCount) + 2.5
                                * baseOffset);
                        xCoord = radius
                                * (float) (amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = radius
                                * (float) (amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        yValue = (float) (amplitude * Math.cos((2 * Math.PI * row) / rowCount));
                        break;
                    case 3:
                        /* Another Sphere. */
                        radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 2.5
                                * baseOffset);
                        xCoord = radius
                                * (float) (amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = radius
                                * (float) (amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        // Reads yValue as the previous point left it, so each point's height
                        // depends on the one before it.
                        yValue = radius
                                * (float) (amplitude * Math.cos((2 * Math.PI * yValue) / rowCount));
                        break;
                    case 4:
                        /* Contorted Effect. */
                        if ((column * row % 26) == 0) {
                            radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 1.9
                                    * baseOffset);
                        } else {
                            radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 0.5
                                    * baseOffset);
                        }
                        xCoord = radius
                                * (float) (amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = radius
                                * (float) (amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        yValue = amplitude * row;
                        break;
                    case 5:

                        /* Modulating Effect.*/
                        radius = (float) ((waveHeight * ((0.7 * Math.sin((2 * Math.PI * mm) / modPeriod)) + (0.3 * Math.tan((2 * Math.PI * mm) / modPeriod)))) + baseOffset);
                        // Clamping keeps radius between 2 and 5, which also bounds the tan term
                        // where it grows large near a quarter of the period.
                        if (radius > 5)
                            radius = 5;
                        if (radius < 2)
                            radius = 2;

                        xCoord = (float) (2.0f * radius * amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = (float) (2.0f * radius * amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        yValue = 0.9f * amplitude * row;
                        break;
                    case 6:
                        /* Over-stacked Rings Effect. */
                        if ((column * row % 24) == 0) {
                            radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 2
                                    * baseOffset);
                        } else {
                            radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 0.5
                                    * baseOffset);
                        }
                        xCoord = radius
                                * (float) (amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = radius
                                * (float) (amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        yValue = amplitude * row;
                        break;
                    case 7:
                        /* Crumpled Rings Effect.*/
                        if ((column * row % 36) == 0) {
                            radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 1
                                    * baseOffset);
                        } else {
                            radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount) + 0.5
                                    * baseOffset);
                        }
                        xCoord = radius
                                * (float) (amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = radius
                                * (float) (amplitude * Math.cos((2 * Math.PI * column) / columnCount));
                        yValue = amplitude * row;
                        break;
                    case 9:
                        float tempcos = (float) (Math.cos((2 * Math.PI * column) / columnCount));
                        float tempsin = (float) (Math.sin((2 * Math.PI * column) / columnCount));

                        // Without baseOffset the radius is 0 at row 0 and at row rowCount/2, which
                        // pinches the surface there. Past the halfway row the radius turns
                        // negative and flips points through the axis.
                        radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount));
                        xCoord = radius * amplitude *  tempcos;
                        zCoord = radius * amplitude * tempsin;
                        yValue = amplitude * row;
			break;
                    case 10: // curve pattern like 9, modulated by curveParamF and curveParamG
                        tempcos = (float) (Math.cos((2 * Math.PI * column) / columnCount));
                        tempsin = (float) (Math.sin((2 * Math.PI * column) / columnCount));
                        // fdmod is cos(curveParamF·θ) + sin(curveParamG·θ), with θ the column
                        // angle, so it lies between -2 and 2. With the defaults 3 and 3, θ = π/6
                        // gives cos(π/2) + sin(π/2) = 1.
                        float fdmod = (float) Math.cos((2 * Math.PI * column) / columnCount * curveParamF) +  (float) Math.sin((2 * Math.PI * column) / columnCount * curveParamG);
                        radius = (float) (waveHeight* Math.sin((2 * Math.PI * row) / rowCount));
                        xCoord = radius * amplitude *  tempcos * fdmod + (3.0f * radius * amplitude * tempcos);
                        zCoord = radius * amplitude * tempsin * fdmod + (3.0f * radius * amplitude * tempsin);
                        // After this scaling xCoord equals radius·amplitude·(fdmod + 3)·cos²θ and
                        // zCoord uses sin²θ. Since fdmod + 3 is at least 1, both keep the sign of
                        // radius·amplitude.
                        xCoord = xCoord * tempcos;
                        zCoord = zCoord * tempsin;
			yValue = amplitude * row;
			break;
                    case 11:
                        /* Another Modulating Effect. */
                        radius = (float) ((waveHeight * ((0.7 * Math.sin((2 * Math.PI * mm) / modPeriod)) + (0.24 * Math.tan((2 * Math.PI * mm) / modPeriod)))) + baseOffset);
                        // Same as type 5 but with a tan weight of 0.24 and no 0.9 factor on the
                        // height.
                        if (radius > 5)
                            radius = 5;
                        if (radius < 2)
                            radius = 2;

                        xCoord = (float) (radius *  2.0f * amplitude * Math.sin((2 * Math.PI * column) / columnCount));
                        zCoord = (float) (radius * 2.0f * amplitude * Math.cos((2 * Math.PI * column) / columnCount));
			yValue = amplitude * row;
			break;
			}

		    // rowCount·columnCount does not exceed pixelCount, so this guard only keeps the write
		    // inside coords.
		    if (at < pixelCount) {
			    // x and z are widened by 1.2, while y is stored unscaled.
			    coords[at][0] = (float) (xCoord * 1.2);
			    coords[at][1] = yValue;
			    coords[at][2] = (float) (zCoord * 1.2);
		    }
		    ++at;
		}
        }

	int vertexBufCounter = 0;
	// Walks all pixelCount entries, so points the grid skipped are copied from whatever coords
	// holds, which is 0 on the first build.
	for (int k = 0; k < pixelCount; k++) {
		// The short cast drops the fraction toward zero: 3.7 becomes 3 and -3.7 becomes -3, so
		// small coordinates collapse onto a few integer values.
		vertexBuffer[vertexBufCounter] = (short) coords[k][0];
		vertexBufCounter++;
		vertexBuffer[vertexBufCounter] = (short) coords[k][1];
		vertexBufCounter++;
		vertexBuffer[vertexBufCounter] = (short) coords[k][2];
		vertexBufCounter++;
	}
    }
}
