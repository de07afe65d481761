/**
 * Builds a tube of points whose rings follow a curve through space, with a per-slice radius that
 * flares at the start and shrinks to nothing near slice 100. The constructor splits pixelCount
 * into sliceCount rings of pixelCount / sliceCount points and allocates the short vertex array.
 * CreateGeometry walks every slice and point, picks the slice radius, evaluates the curve chosen
 * by mode into float coords, then narrows coords into vertices as x, y, z triples. When the
 * inherited makeColors flag is set, each point also gets entries in seven inherited color buffers
 * through writeTexel. getVertices returns zeros until CreateGeometry (directly or via
 * createSimple) has run.
 */
public class StripShapeAdjustedE extends AstralShape {

    private int sliceCount;
    private int pointsPerSlice;
    private double posX;
    private double posY;
    private double posZ;
    /**
     * Radius given at construction; every per-slice radius is a multiple of it, and nothing after
     * the constructor changes it.
     */
    private float baseRadius;
    /**
     * Radius of the slice being built, reassigned on every point from baseRadius and the slice
     * number, so the constructor value matters only until CreateGeometry runs.
     */
    private float currentRadius;
    private float scale;
    /**
     * Per-point float positions indexed by the running point number, reallocated on each
     * CreateGeometry call so no positions carry over from an earlier call.
     */
    private float[][] coords;
    private short[] vertices;
    /**
     * Sine of the slice's angle over one full turn of sliceCount slices; it is set after the color
     * writes for a point, so each writeTexel call receives the value stored for the previous point
     * (the float default 0 on the very first point this object builds).
     */
    private float sinValue;
    /**
     * Multiplier on y only, applied after the curve is evaluated, so it stretches or flattens both
     * the ring and the path vertically.
     */
    private float yScale;

    public StripShapeAdjustedE(int pixelCount, int sliceCount, float radius, float scale, float unusedValue, float yScale) {
        this.pixelCount = pixelCount;
        this.currentRadius = radius;
        this.yScale = yScale;
        this.baseRadius = radius;
        this.sliceCount = sliceCount;
        this.scale = scale;
        // Integer division: pixelCount 1000 with sliceCount 101 gives 9, so only 909 points get
        // positions and the last 91 stay at zero. A sliceCount of 0 throws ArithmeticException,
        // and one larger than pixelCount gives 0 points per slice.
        this.pointsPerSlice = this.pixelCount / this.sliceCount;
        // Three shorts per pixel; they stay zero until CreateGeometry fills them.
        vertices = new short[this.pixelCount * 3];
    }

    public short[] getVertices() {
        return vertices;
    }

    public byte[] getColors() {
        // Returns the inherited colors field directly; the colors this class writes go to
        // colorBuffer1 through colorBuffer7 instead.
        return colors;
    }

    /**
     * Same as CreateGeometry; mode picks the curve, with cases 9 to 22 handled.
     */
    public void createSimple(int mode) {
        CreateGeometry(mode);
    }

    public void CreateGeometry(int mode) {
        coords = new float[pixelCount][3];
        int coordIndex = 0;
        // Byte offset into each color buffer, three bytes per point; it advances for every point
        // even when makeColors is false, so it always equals three times the point number.
        int colorOffset = 0;
        for (int slice = 0; slice < sliceCount; slice++) {
            for (int point = 0; point < pointsPerSlice; point++) {
                if (makeColors) {
                    // Only the fourth argument differs between these calls, so the seven buffers
                    // receive seven color variants for the same point.
                    writeTexel(colorBuffer1, colorOffset, coordIndex, 12, sinValue, point, slice, sliceCount);
                    writeTexel(colorBuffer2, colorOffset, coordIndex, 24, sinValue, point, slice, sliceCount);
                    writeTexel(colorBuffer3, colorOffset, coordIndex, 25, sinValue, point, slice, sliceCount);
                    writeTexel(colorBuffer4, colorOffset, coordIndex, 26, sinValue, point, slice, sliceCount);
                    writeTexel(colorBuffer5, colorOffset, coordIndex, 27, sinValue, point, slice, sliceCount);
                    writeTexel(colorBuffer6, colorOffset, coordIndex, 5, sinValue, point, slice, sliceCount);
                    writeTexel(colorBuffer7, colorOffset, coordIndex, 3, sinValue, point, slice, sliceCount);
                }
                colorOffset += 3;
                // Taper the radius at both ends of the strip
                if (slice == 100) {
                    // Both the ring and the path offset are multiplied by currentRadius, so a
                    // radius of 0 puts every point of slices 97 to 100 at x = y = 0. Slice 100 is
                    // reached only when sliceCount exceeds 100.
                    currentRadius = 0.0F;
                } else if (slice == 99) {
                    currentRadius = 0.0F * baseRadius;
                } else if (slice == 98) {
                    currentRadius = 0.0F * baseRadius;
                } else if (slice == 97) {
                    currentRadius = 0.0F * baseRadius;
                } else if (slice == 96) {
                    // From slice 91 to 96 the factor falls 0.8, 0.6, 0.4, 0.3, 0.15, 0.1; with
                    // baseRadius 10, slice 94 gets radius 3.
                    currentRadius = 0.1F * baseRadius;
                } else if (slice == 95) {
                    currentRadius = 0.15F * baseRadius;
                } else if (slice == 94) {
                    currentRadius = 0.3F * baseRadius;
                } else if (slice == 93) {
                    currentRadius = 0.4F * baseRadius;
                } else if (slice == 92) {
                    currentRadius = 0.6F * baseRadius;
                } else if (slice == 91) {
                    currentRadius = 0.8F * baseRadius;
                } else if (slice == 0) {
                    // The start flares: slice 0 uses 2.8 times baseRadius and the factor drops to
                    // 1.0 by slice 8, so baseRadius 10 gives 28 at slice 0 and 16.2 at slice 4.
                    currentRadius = 2.8F * baseRadius;
                } else if (slice == 1) {
                    currentRadius = 2.4F * baseRadius;
                } else if (slice == 2) {
                    currentRadius = 2.1F * baseRadius;
                } else if (slice == 3) {
                    currentRadius = 1.85F * baseRadius;
                } else if (slice == 4) {
                    currentRadius = 1.62F * baseRadius;
                } else if (slice == 5) {
                    currentRadius = 1.43F * baseRadius;
                } else if (slice == 6) {
                    currentRadius = 1.25F * baseRadius;
                } else if (slice == 7) {
                    currentRadius = 1.1F * baseRadius;
                } else if (slice == 8) {
                    currentRadius = 1.0F * baseRadius;
                } else {
                    // Slices 9 to 90, and any above 100, use baseRadius unchanged.
                    currentRadius = baseRadius;
                }
                // The mode selects the curve the strip follows
                switch (mode) {
                    // Every case scales the sum of an 8-times path term over slice / sliceCount
                    // and a ring term over point / pointsPerSlice by currentRadius * scale, and
                    // sets z to scale * slice. Case 12 with radius 1, scale 1, slice 0, point 0
                    // gives x = 8 * cos 0 + sin 0 = 8 and y = 8 * sin 0 + cos 0 = 1.
                    case 9:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(25.0 * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(36.56637061435917 * slice / sliceCount)
                                + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 10:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(35.0 * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(26.566370614359172 * slice / sliceCount)
                                + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    // Cases 11 and 13 multiply point / pointsPerSlice by constants other than 2π,
                    // and case 11 uses different ones for x and y, so the ring term does not
                    // complete exactly one period across a slice's points.
                    case 11:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.sin(21.0 * slice / sliceCount)
                                + Math.sin(9.283185307179586 * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.cos(12.0 * slice / sliceCount)
                                + Math.cos(19.283185307179586 * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 12:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(15.0 * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(15.0 * slice / sliceCount)
                                + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 13:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.sin(30.0 * slice / sliceCount)
                                + Math.sin(16.283185307179586 * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.cos(30.0 * slice / sliceCount)
                                + Math.cos(16.283185307179586 * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 14:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.sin(8.0 * Math.PI * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.cos(8.0 * Math.PI * slice / sliceCount)
                                + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 15:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(4.0 * Math.PI * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(4.0 * Math.PI * slice / sliceCount)
                                + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 16:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(42.56637061435917 * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(42.56637061435917 * slice / sliceCount)
                                + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 17:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(25.0 * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(42.56637061435917 * slice / sliceCount)
                                + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    // Cases 18 and 19 use the sine of the ring angle for both x and y, so each
                    // slice's points lie on a diagonal segment around the path point instead of a
                    // ring.
                    case 18:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(42.56637061435917 * slice / sliceCount)
                                + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * ((8.0 * Math.sin(22.566370614359172 * slice / sliceCount) + Math.sin(2.0 * Math.PI * point / pointsPerSlice)));
                        posZ = scale * slice;
                        break;
                    case 19:
                        posX = (double) currentRadius * scale
                                * ((8.0 * Math.cos(22.566370614359172 * slice / sliceCount) + Math.sin(2.0 * Math.PI * point / pointsPerSlice)));
                        posY = (double) currentRadius * scale
                                * ((8.0 * Math.sin(42.56637061435917 * slice / sliceCount) + Math.sin(2.0 * Math.PI * point / pointsPerSlice)));
                        posZ = scale * slice;
                        break;
                    case 20:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(19.566370614359172 * slice / sliceCount) + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(29.566370614359172 * slice / sliceCount) + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 21:
                        posX = (double) currentRadius * scale
                                * (8.0 * Math.cos(8.0 * Math.PI * slice / sliceCount) + Math.cos(2.0 * Math.PI * point / pointsPerSlice));
                        posY = (double) currentRadius * scale
                                * (8.0 * Math.sin(35.132741228718345 * slice / sliceCount) + Math.sin(2.0 * Math.PI * point / pointsPerSlice));
                        posZ = scale * slice;
                        break;
                    case 22:
                        posX = (double) currentRadius * scale
                                * ((8.0 * Math.sin(35.0 * slice / sliceCount) + Math.cos(2.0 * Math.PI * point / pointsPerSlice)));
                        posY = (double) currentRadius * scale
                                * ((8.0 * Math.cos(25.0 * slice / sliceCount) + Math.sin(2.0 * Math.PI * point / pointsPerSlice)));
                        posZ = scale * slice;
                        break;
                    // Any other mode assigns nothing, so posX, posY and posZ keep the previous
                    // point's values (0 on this object's first point) and every point repeats
                    // them.
                    default:
                        break;
                }
                sinValue = (float) Math.sin(2.0 * Math.PI * slice / sliceCount);
                // Always true here, since sliceCount * pointsPerSlice never exceeds pixelCount;
                // points beyond that product are simply never written.
                if (coordIndex < pixelCount) {
                    this.coords[coordIndex][0] = (float) posX;
                    // Only y is multiplied by yScale, in float arithmetic after the double is
                    // narrowed.
                    this.coords[coordIndex][1] = (float) posY * yScale;
                    this.coords[coordIndex][2] = (float) posZ;
                }
                coordIndex++;
            }
        }
        int vertexOffset = 0;
        // Packs point i into indices 3i, 3i+1 and 3i+2 as x, y, z.
        for (int vertex = 0; vertex < pixelCount; vertex++) {
            // The cast truncates toward zero before narrowing to short. Values beyond the short
            // range wrap, so scale and radius must keep positions within about ±32767.
            this.vertices[vertexOffset] = (short) this.coords[vertex][0];
            vertexOffset++;
            this.vertices[vertexOffset] = (short) this.coords[vertex][1];
            vertexOffset++;
            this.vertices[vertexOffset] = (short) this.coords[vertex][2];
            vertexOffset++;
        }
    }
}
