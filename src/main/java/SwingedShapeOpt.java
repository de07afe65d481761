/**
 * Builds a tunnel of rings whose centers drift along a sine/cosine path and whose size swings row
 * by row, producing float positions, matching path centers, a per-point swing value and a short
 * vertex array. create walks rows and columns, keeping its loop counters in the row and col fields
 * that setXYZ reads, so setXYZ gives meaningful results only inside that loop. setXYZ leaves its
 * results in fields (the Full and Base positions, angle, zCoord, sinValue), which create copies
 * into coords, coordsPath and angles before narrowing coords into vertices. setTunnelValues must
 * be called before create with a value of at least 2, because tunnelLength and half of it serve as
 * int divisors. createColors and generateColors build separate three-byte-per-point color arrays
 * from caller-given colors.
 */
public class SwingedShapeOpt extends AstralShape {

    private int sliceCount;
    /**
     * Scheme numbers passed to writeTexel for the seven mode-2 color buffers, A through G in
     * buffer order; 0 until setcolorschemes and setMorecolorschemes set them.
     */
    private int colorSchemeA = 0;
    private int colorSchemeB = 0;
    private int colorSchemeC = 0;
    private int colorSchemeD = 0;
    private int colorSchemeE = 0;
    private int colorSchemeF = 0;
    private int colorSchemeG = 0;
    private int pointsPerRow;
    private float radius;
    private float waveAmplitude;
    /**
     * When true, the cosine result goes to x and the sine result to y, for both coords and
     * coordsPath.
     */
    private boolean swapXY = false;
    /**
     * Row-dependent size factor from setXYZ; it multiplies both the ring and the path term.
     */
    private double radiusScale;
    /**
     * Position of the row inside the current swing, row % swingPeriod, in [0, swingPeriod).
     */
    private double phase = 0.0D;
    private double zCoord;
    /**
     * Ring point plus path offset on the sine axis; the Base fields hold the path offset alone.
     */
    private double sinPosFull;
    private double cosPosFull;
    private double radiusOffset;
    private double swingPeriod;
    /**
     * Loop counters of create, kept as fields because setXYZ reads them instead of taking them as
     * arguments.
     */
    private int col;
    private int row;
    private short[] vertices;
    private float[][] coords;
    /**
     * Same layout as coords but without the ring term, giving the tunnel's center for each point.
     */
    private float[][] coordsPath;
    /**
     * Weight of the ring term; the constructor sets it to 1.0, and it is package-visible rather
     * than private.
     */
    double ringScale;
    /**
     * Weight of the path term; the default 10 moves the center ten times as far as the ring term
     * reaches.
     */
    private double rideRadius;
    private int mode;
    private float zAdjust = 1.0F;
    /**
     * Number of rows after which the path term repeats; 0 until setTunnelValues is called.
     */
    private int tunnelLength;
    private double sinPosBase;
    private double cosPosBase;
    /**
     * Frequency multipliers: factor 1 scales the ring angle and factor 2 the path in the sine
     * term, factor 3 the ring angle and factor 4 the path in the cosine term.
     */
    private float glowFactor1 = 1.0F;
    private float glowFactor2 = 1.0F;
    private float glowFactor3 = 1.0F;
    private float glowFactor4 = 1.0F;
    private float sinValue;
    /**
     * One swing value per point, in [-1, 1].
     */
    private double[] angles;
    private double angle;

    public SwingedShapeOpt(int pixelCount, int sliceCount, float radius, double radiusOffset, float waveAmplitude, boolean unusedFlag, int mode) {
        this.sliceCount = sliceCount;
        this.radius = radius;
        this.pixelCount = pixelCount;
        this.radiusOffset = radiusOffset;
        this.waveAmplitude = waveAmplitude;
        // Integer division: pixelCount 1000 with sliceCount 30 gives 33, so 990 points are built
        // and the last 10 stay at zero in every array; sliceCount 0 throws ArithmeticException.
        this.pointsPerRow = this.pixelCount / this.sliceCount;
        this.mode = mode;
        this.ringScale = 1.0D;
        this.rideRadius = 10.0D;
        // The output arrays are allocated once here and overwritten in place by each create call.
        this.coords = new float[this.pixelCount][3];
        this.coordsPath = new float[this.pixelCount][3];
        this.angles = new double[this.pixelCount];
        this.vertices = new short[this.pixelCount * 3];
        if (this.mode > 5)
            this.texels = new byte[this.pixelCount << 1];
        this.swingPeriod = 14.0D;
    }

    public byte[] getTexels() {
        return this.texels;
    }

    /**
     * Setting factors 1 and 3 to 2 makes each row's ring wrap around twice across its points.
     */
    public void setGlowConstants(float glowFactor1, float glowFactor2, float glowFactor3, float glowFactor4) {
        this.glowFactor1 = glowFactor1;
        this.glowFactor2 = glowFactor2;
        this.glowFactor3 = glowFactor3;
        this.glowFactor4 = glowFactor4;
    }

    /**
     * The value must be at least 2 before create: setXYZ takes row % tunnelLength and create wraps
     * stripIndex by tunnelLength / 2, and an int divisor of 0 throws ArithmeticException.
     */
    public void setTunnelValues(int tunnelLength) {
        this.tunnelLength = tunnelLength;
    }

    /**
     * A value of 0 makes phase NaN through the double remainder, so every position becomes NaN and
     * narrows to 0 in vertices.
     */
    public void setMod(int value) {
        // swingPeriod sets how many rows one radius swing takes. It starts at 14.
        this.swingPeriod = value;
    }

    /**
     * Returns the internal array, so a later create call changes what the caller holds.
     */
    public float[][] getCoordsPath() {
        return this.coordsPath;
    }

    public double[] getAngles() {
        return this.angles;
    }

    public void setZAdjust(float zAdjust) {
        this.zAdjust = zAdjust;
    }

    public void setxswing(boolean swapXY) {
        this.swapXY = swapXY;
    }

    /**
     * A value of 0 removes the path term, leaving plain rings around the z axis.
     */
    public void setrideRadie(int value) {
        this.rideRadius = value;
    }

    public void setcolorschemes(int colorSchemeA, int colorSchemeB, int colorSchemeC, int colorSchemeD) {
        this.colorSchemeA = colorSchemeA;
        this.colorSchemeB = colorSchemeB;
        this.colorSchemeC = colorSchemeC;
        this.colorSchemeD = colorSchemeD;
    }

    public void setMorecolorschemes(int colorSchemeE, int colorSchemeF, int colorSchemeG) {
        this.colorSchemeE = colorSchemeE;
        this.colorSchemeF = colorSchemeF;
        this.colorSchemeG = colorSchemeG;
    }

    public void setslowconstant(int period) {
        this.period = period;
    }

    public void setXYZ(int index) {
        // With tunnelLength 40, row 45 gives tunnelIndex 5, so the path repeats every 40 rows
        // while the swing repeats every swingPeriod rows.
        int tunnelIndex = this.row % this.tunnelLength;
        this.phase = this.row % this.swingPeriod;
        // Swing phase measured on tunnelIndex instead of row; it feeds only the mode-2 sinValue.
        double ringPhase = tunnelIndex % this.swingPeriod;
        // The ring radius swings around radiusOffset. With amplitude 0.2, offset 1 and swingPeriod
        // 14, row 0 gives 1.0 and row 3.5 would give 1.2.
        this.radiusScale = this.waveAmplitude * Math.sin(6.283185307179586D * this.phase / this.swingPeriod) + this.radiusOffset;
        // With radius 1, radiusScale 1, ringScale 1, rideRadius 10, all factors 1, col 0 and
        // tunnelIndex 0, sinPosFull = 0 and cosPosFull = 1 + 10 = 11, while the Base values are 0
        // and 10. The path argument has no 2π factor, so with factor 1 it stays below one radian
        // over a tunnel length.
        this.sinPosFull = this.radiusScale * this.radius * (this.ringScale * Math.sin((double) this.glowFactor1 * 6.283185307179586D * (double) this.col / (double) this.pointsPerRow) + this.rideRadius * Math.sin((double) this.glowFactor2 * (double) tunnelIndex / (double) this.tunnelLength));
        this.sinPosBase = this.radiusScale * this.radius * (this.rideRadius * Math.sin((double) this.glowFactor2 * (double) tunnelIndex / (double) this.tunnelLength));
        this.cosPosFull = this.radiusScale * this.radius * (this.ringScale * Math.cos((double) this.glowFactor3 * (6.283185307179586D * (double) this.col) / (double) this.pointsPerRow) + this.rideRadius * Math.cos((double) this.glowFactor4 * (double) tunnelIndex / (double) this.tunnelLength));
        this.cosPosBase = this.radiusScale * this.radius * (this.rideRadius * Math.cos((double) this.glowFactor4 * (double) tunnelIndex / (double) this.tunnelLength));
        if (this.mode == 2)
            this.sinValue = (float) Math.sin(ringPhase * 6.283185307179586D / this.swingPeriod);
        // Same sine as the radius swing, without amplitude or offset; create stores it per point
        // in angles.
        this.angle = Math.sin(6.283185307179586D * this.phase / this.swingPeriod);
        // z depends only on the row, so all points of a row share it, and radiusScale does not
        // affect it.
        this.zCoord = (double) this.radius * (double) this.row * (double) this.zAdjust;
    }

    public void create(int startIndex) {
        // Mode 2 reallocates seven color buffers, three bytes per pixel, on every call; modes 6
        // and 7 fill texels through inherited builders instead.
        if (this.mode == 2) {
            this.colorBuffer1 = new byte[this.pixelCount * 3];
            this.colorBuffer2 = new byte[this.pixelCount * 3];
            this.colorBuffer3 = new byte[this.pixelCount * 3];
            this.colorBuffer4 = new byte[this.pixelCount * 3];
            this.colorBuffer5 = new byte[this.pixelCount * 3];
            this.colorBuffer6 = new byte[this.pixelCount * 3];
            this.colorBuffer7 = new byte[this.pixelCount * 3];
        } else if (this.mode == 6) {
            createTexels20RowsWith6();
        } else if (this.mode == 7) {
            createTexels20RowsWith4();
        }
        int pointIndex = 0;
        int colorOffset = 0;
        // Advances once per two points and wraps at halfLength: with tunnelLength 40, points 0 to
        // 39 get 0, 0, 1, 1, ..., 19, 19, and point 40 starts again at 0.
        int stripIndex = 0;
        int halfLength = this.tunnelLength / 2;
        this.row = 0;
        while (this.row < this.sliceCount) {
            this.col = 0;
            while (this.col < this.pointsPerRow) {
                // Must run before angle or the position fields are read, since until then they
                // still hold the previous point's values.
                this.setXYZ(startIndex);
                this.angles[pointIndex] = this.angle;
                if (this.mode == 2) {
                    this.writeTexel(this.colorBuffer1, colorOffset, stripIndex, this.colorSchemeA, this.sinValue, this.col, this.row, this.sliceCount);
                    this.writeTexel(this.colorBuffer2, colorOffset, stripIndex, this.colorSchemeB, this.sinValue, this.col, this.row, this.sliceCount);
                    this.writeTexel(this.colorBuffer3, colorOffset, stripIndex, this.colorSchemeC, this.sinValue, this.col, this.row, this.sliceCount);
                    this.writeTexel(this.colorBuffer4, colorOffset, stripIndex, this.colorSchemeD, this.sinValue, this.col, this.row, this.sliceCount);
                    this.writeTexel(this.colorBuffer5, colorOffset, stripIndex, this.colorSchemeE, this.sinValue, this.col, this.row, this.sliceCount);
                    this.writeTexel(this.colorBuffer6, colorOffset, stripIndex, this.colorSchemeF, this.sinValue, this.col, this.row, this.sliceCount);
                    this.writeTexel(this.colorBuffer7, colorOffset, stripIndex, this.colorSchemeG, this.sinValue, this.col, this.row, this.sliceCount);
                    // colorOffset advances only in mode 2, the only mode in which the buffers are
                    // allocated here.
                    colorOffset += 3;
                }
                // Always true here, as sliceCount * pointsPerRow is at most pixelCount.
                if (pointIndex < this.pixelCount) {
                    if (this.swapXY) {
                        this.coords[pointIndex][0] = (float) this.cosPosFull;
                        this.coordsPath[pointIndex][0] = (float) this.cosPosBase;
                    } else {
                        this.coords[pointIndex][0] = (float) this.sinPosFull;
                        this.coordsPath[pointIndex][0] = (float) this.sinPosBase;
                    }
                    if (this.swapXY) {
                        this.coords[pointIndex][1] = (float) this.sinPosFull;
                        this.coordsPath[pointIndex][1] = (float) this.sinPosBase;
                    } else {
                        this.coords[pointIndex][1] = (float) this.cosPosFull;
                        this.coordsPath[pointIndex][1] = (float) this.cosPosBase;
                    }
                    this.coords[pointIndex][2] = (float) this.zCoord;
                    this.coordsPath[pointIndex][2] = (float) this.zCoord;
                }
                ++pointIndex;
                if (pointIndex % 2 == 0)
                    ++stripIndex;
                stripIndex %= halfLength;
                ++this.col;
            }
            ++this.row;
        }
        int vertexOffset = 0;
        // The casts truncate toward zero, and values outside the short range wrap.
        for (int v = 0; v < this.pixelCount; ++v) {
            this.vertices[vertexOffset] = (short) this.coords[v][0];
            ++vertexOffset;
            this.vertices[vertexOffset] = (short) this.coords[v][1];
            ++vertexOffset;
            this.vertices[vertexOffset] = (short) this.coords[v][2];
            ++vertexOffset;
        }
    }

    /**
     * Every row cycles columns A, B, C by col % 3; each color array needs at least three bytes,
     * and bytes past sliceCount * pointsPerRow points stay zero.
     */
    public byte[] createColors(byte[] colorA, byte[] colorB, byte[] colorC) {
        byte[] result = new byte[this.pixelCount * 3];
        int offset = 0;
        for (int row = 0; row < this.sliceCount; ++row) {
            for (int col = 0; col < this.pointsPerRow; ++col) {
                if (col % 3 == 0) {
                    result[offset] = colorA[0];
                    result[offset + 1] = colorA[1];
                    result[offset + 2] = colorA[2];
                } else if (col % 3 == 1) {
                    result[offset] = colorB[0];
                    result[offset + 1] = colorB[1];
                    result[offset + 2] = colorB[2];
                } else {
                    result[offset] = colorC[0];
                    result[offset + 1] = colorC[1];
                    result[offset + 2] = colorC[2];
                }
                offset += 3;
            }
        }
        return result;
    }

    /**
     * The order over col % 4 is A, D, B, C, because remainder 1 falls through to colorD.
     */
    public byte[] createColors(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD) {
        byte[] result = new byte[this.pixelCount * 3];
        int offset = 0;
        for (int row = 0; row < this.sliceCount; ++row) {
            for (int col = 0; col < this.pointsPerRow; ++col) {
                if (col % 4 == 0) {
                    result[offset] = colorA[0];
                    result[offset + 1] = colorA[1];
                    result[offset + 2] = colorA[2];
                } else if (col % 4 == 2) {
                    result[offset] = colorB[0];
                    result[offset + 1] = colorB[1];
                    result[offset + 2] = colorB[2];
                } else if (col % 4 == 3) {
                    result[offset] = colorC[0];
                    result[offset + 1] = colorC[1];
                    result[offset + 2] = colorC[2];
                } else {
                    result[offset] = colorD[0];
                    result[offset + 1] = colorD[1];
                    result[offset + 2] = colorD[2];
                }
                offset += 3;
            }
        }
        return result;
    }

    // Even and odd rows cycle the four colors in different orders
    public byte[] generateColors(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns) {
        // The size comes from pixelCount but the loops from rows and columns, so rows * columns
        // must not exceed pixelCount or the writes run past the array.
        byte[] result = new byte[this.pixelCount * 3];
        int offset = 0;
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                // In even rows, column remainders 0, 1 and 2 give A, B and C, and remainders 3 and
                // 4 both give D.
                if (row % 2 == 0) {
                    if (col % 5 == 0) {
                        result[offset] = colorA[0];
                        result[offset + 1] = colorA[1];
                        result[offset + 2] = colorA[2];
                    } else if (col % 5 == 1) {
                        result[offset] = colorB[0];
                        result[offset + 1] = colorB[1];
                        result[offset + 2] = colorB[2];
                    } else if (col % 5 == 2) {
                        result[offset] = colorC[0];
                        result[offset + 1] = colorC[1];
                        result[offset + 2] = colorC[2];
                    } else {
                        result[offset] = colorD[0];
                        result[offset + 1] = colorD[1];
                        result[offset + 2] = colorD[2];
                    }
                    // Even rows with row % 5 == 2 (rows 2, 12, 22, ...) are overwritten to all C.
                    if (row % 5 == 2) {
                        result[offset] = colorC[0];
                        result[offset + 1] = colorC[1];
                        result[offset + 2] = colorC[2];
                    }
                } else if (col % 5 == 0) {
                    result[offset] = colorC[0];
                    result[offset + 1] = colorC[1];
                    result[offset + 2] = colorC[2];
                } else if (col % 5 == 1) {
                    result[offset] = colorA[0];
                    result[offset + 1] = colorA[1];
                    result[offset + 2] = colorA[2];
                } else if (col % 5 == 2) {
                    result[offset] = colorD[0];
                    result[offset + 1] = colorD[1];
                    result[offset + 2] = colorD[2];
                } else {
                    result[offset] = colorB[0];
                    result[offset + 1] = colorB[1];
                    result[offset + 2] = colorB[2];
                }
                offset += 3;
            }
        }
        return result;
    }

    public float[][] getCoords() {
        return this.coords;
    }

    public short[] getVertices() {
        return this.vertices;
    }
}
