/*
 * Builds the base spiral, rotates it into ten copies and takes the arm at armIndex. Every point
 * gets uniform depth noise, and the innermost seventh also gets in-plane jitter. Only points that
 * pass both the keepFlags test and the index threshold are kept. Kept points are compacted, in
 * their original order, into verticesSquare (sized by maxKept) and then into vertices, which is
 * sized exactly to the kept count v. texels covers all maxKept slots, and everything is built
 * inside the constructor.
 */
import java.util.Random;

/**
 * Spiral with ten arms 36 degrees apart that keeps only points flagged in keepFlags and lying
 * past a radius threshold.
 */
public class Spiral3dRand {
    private float step;
    private float spacing;
    private int arms;
    private float[][] array;
    private float[][][] spiral;
    private Random random;
    private int armIndex;
    private int pointCount;
    private float angle;
    private float depthJitter;
    private float[][] verticesSquare;
    private float scale;
    private float radius;
    private float planeJitter;
    /**
     * Points at indices up to 45% of pointCount are always dropped.
     */
    private float threshold = 0.45f;
    private boolean[] keepFlags;
    private int maxKept;

    private int texelLength;
    private byte[] texels;

    private short[] vertices;

    /**
     * keepFlags needs at least pointCount entries. maxKept sizes the output buffers and must be at
     * least the number of points kept, otherwise the write below overflows.
     */
    public Spiral3dRand(int pointCount, float radius, int armIndex, float scale, float depthJitter, float planeJitter,
            boolean[] keepFlags, int maxKept) {
        this.keepFlags = keepFlags;
        this.maxKept = maxKept;
        this.pointCount = pointCount;
        this.depthJitter = depthJitter;
        // Buffers are sized by maxKept, not pointCount; any unused tail stays zero.
        this.verticesSquare = new float[maxKept][3];
        // Seeded from the clock, so instances built in the same millisecond produce the same depth
        // noise.
        this.random = new Random(System.currentTimeMillis());
        this.armIndex = armIndex;
        this.scale = scale;
        this.planeJitter = planeJitter;
        // Ten arms, so armIndex must be in 0..9.
        this.arms = 10;
        this.spacing = 2.0f;

        // Texels cover all maxKept points even when fewer are kept, so getTexels can be longer than
        // 8 times the vertex count.
        this.texelLength = this.maxKept << 3;
        this.texels = new byte[texelLength];

        this.array = new float[2][pointCount];
        this.array = countArrayindices(1240, array);
        this.spiral = calculateRotatedCLSpiralPoints(array);

        int v = 0;
        for (int k = 0; k < pointCount; k++) {
            float spread = depthJitter * random.nextFloat() - depthJitter / 2;

            float x = 0.0f;
            float y = 0.0f;
            // Points with k up to pointCount/7, using integer division, get jitter in
            // [-planeJitter/2, planeJitter/2); with pointCount 100 that is k 0 to 14.
            if (k > pointCount / 7) {
                // Inside the constructor, radius means the parameter, which shadows the field that
                // countArrayindices overwrites, so the caller's value scales every coordinate
                // together with scale.
                x = scale * radius * spiral[0][this.armIndex][k];
                y = scale * radius * spiral[1][this.armIndex][k];
            } else {
                x = scale * radius * spiral[0][this.armIndex][k]
                        + (planeJitter * random.nextFloat() - planeJitter / 2);
                y = scale * radius * spiral[1][this.armIndex][k]
                        + (planeJitter * random.nextFloat() - planeJitter / 2);
            }
            // v counts kept points and is the next free row, so the i-th kept point lands in row i
            // whatever its original index. With pointCount 100, index 30 is dropped whatever its
            // flag, while index 60 is kept only if keepFlags[60] is true.
            if (keepFlags[k] && k > threshold * pointCount) {
                verticesSquare[v][0] = x;
                verticesSquare[v][1] = y;
                verticesSquare[v][2] = spread;
                v++;
            }
        }

        // Sized by v, the kept count, not by maxKept, so its length is three times the number of
        // kept points; each cast drops fractions toward zero.
        vertices = new short[v * 3];
        int vertexOffset = 0;
        for (int k = 0; k < v; k++) {
            vertices[vertexOffset] = (short) verticesSquare[k][0];
            vertexOffset++;
            vertices[vertexOffset] = (short) verticesSquare[k][1];
            vertexOffset++;
            vertices[vertexOffset] = (short) verticesSquare[k][2];
            vertexOffset++;
        }

        fillTexels();
    }

    private void fillTexels() {
        // Writes one eight-byte group per maxKept slot, all holding the same values, however many
        // points were kept.
        for (int i=0; i<texelLength; i+=8) {
            if (i < texelLength) texels[i] = 0;
            if (i+1 < texelLength) texels[i+1] = 0;
            if (i+2 < texelLength) texels[i+2] = 1;
            if (i+3 < texelLength) texels[i+3] = 0;
            if (i+4 < texelLength) texels[i+4] = 0;
            if (i+5 < texelLength) texels[i+5] = 1;
            if (i+6 < texelLength) texels[i+6] = 1;
            if (i+7 < texelLength) texels[i+7] = 1;
        }
    }

    public byte[] getTexels() {
        return texels;
    }

    public void setEven(boolean b) {
    }

    public float[][] countArrayindices(float rscale, float[][] array) {
        angle = 0.0f;
        float ztheta = 0.0f;
        step = 8.0f;
        this.radius = 0.0f;
        double rtheta;

        for (int k = 0; k < pointCount; k++) {
            // this.radius is a scratch field reused per point: with rscale 1240, point k gets
            // radius about 0.1888 * k and angle 2k degrees, and the 0.00555556 factor times pi
            // converts the angle to radians.
            this.radius = rscale * ztheta;
            rtheta = angle * Math.PI * 0.00555556;
            array[0][k] = (float) (this.radius * Math.cos(rtheta));
            array[1][k] = (float) (this.radius * Math.sin(rtheta));
            step = spacing;
            angle += step;
            ztheta += 0.00015225f;
        }
        return array;
    }

    public float[][][] calculateRotatedCLSpiralPoints(float[][] final_array) {
        double rtheta;
        double big_theta;
        float[][][] array_spiral = new float[2][arms][pointCount];

        for (int k = 0; k < arms; k++) {
            // Arm k turns by k*36 degrees; the integer division is exact because 10 divides 360.
            // Arm 5 turns by 180 degrees, so each base point (x, y) becomes about (-x, -y).
            rtheta = (k) * 360 / arms;
            for (int z = 0; z < pointCount; z++) {
                big_theta = rtheta * Math.PI * 0.005555555555555556;
                float cosX = (float) (Math.cos(big_theta) * final_array[0][z]);
                float sinY = (float) (Math.sin(big_theta) * final_array[1][z]);
                float sinX = (float) (Math.sin(big_theta) * final_array[0][z]);
                float cosY = (float) (Math.cos(big_theta) * final_array[1][z]);
                array_spiral[0][k][z] = cosX - sinY;
                array_spiral[1][k][z] = sinX + cosY;
            }
        }
        return array_spiral;
    }

    /**
     * Returns the internal array itself, so changes made by callers show up in this object.
     */
    public short[] getVertices() {
        return vertices;
    }
}
