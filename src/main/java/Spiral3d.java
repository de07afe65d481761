/*
 * Generates an Archimedean spiral of pointCount points in the plane, scales it, jitters the
 * innermost points in x and y, gives every point a random depth, and truncates the result to short
 * triples. All work happens in the constructor: countArrayindices fills array with the base
 * spiral, calculateRotatedCLSpiralPoints turns it into per-arm copies in spiral, the jitter loop
 * writes verticesSquare, that is packed into vertices, and fillTexels runs last. The getters only
 * hand back the arrays built there.
 */
import java.util.Random;

/**
 * Builds one spiral arm of pointCount points, offsets some with random jitter, and stores them as
 * packed short triples plus an 8-byte texel pattern per point.
 */
public class Spiral3d {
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
    private float radius;
    private float[][] verticesSquare;
    private float scale;
    private byte[] texels;
    private short[] vertices;
    private float planeJitter;

    public Spiral3d(int pointCount, float rscale, int armIndex, float scale, float depthJitter, float planeJitter) {
        this.pointCount = pointCount;
        this.depthJitter = depthJitter;
        this.verticesSquare = new float[pointCount][3];
        // Seeded from the clock, so instances built in the same millisecond produce identical
        // jitter.
        this.random = new Random(System.currentTimeMillis());
        this.armIndex = armIndex;
        this.scale = scale;
        this.planeJitter = planeJitter;
        this.arms = 1;
        this.spacing = 2.0f;
        texels = new byte[pointCount << 3];
        array = new float[2][pointCount];
        // Fills the base spiral; the spiral loop reads pointCount, arms and spacing, so those must
        // be set before this call.
        array = countArrayindices(1240, array);
        // With arms fixed at 1 the only valid armIndex is 0; any other value throws
        // ArrayIndexOutOfBoundsException in the loop below.
        spiral = calculateRotatedCLSpiralPoints(array);
        for (int k = 0; k < pointCount; k++) {
            // Depth is uniform in [-depthJitter/2, depthJitter/2); with depthJitter 10 it runs
            // from -5 to just under 5.
            float spread = depthJitter * random.nextFloat() - depthJitter / 2;

            float x = 0.0f;
            float y = 0.0f;
            // Only the first seventh of the points (the inner ones, nearest the centre) get x/y
            // jitter; with pointCount 70 that is k 0 to 10.
            if (k > pointCount / 7) {
                // The result is scale * rscale times a base point that already carries the factor
                // 1240; point 45, at about (0, 8.50), lands near (0, 51) with scale 2 and rscale
                // 3.
                x = scale * rscale * spiral[0][armIndex][k];
                y = scale * rscale * spiral[1][armIndex][k];
            } else {
                x = scale * rscale * spiral[0][armIndex][k] + (planeJitter * random.nextFloat() - planeJitter / 2);
                y = scale * rscale * spiral[1][armIndex][k] + (planeJitter * random.nextFloat() - planeJitter / 2);
            }

            if (k < verticesSquare.length) {
                verticesSquare[k][0] = x;
                verticesSquare[k][1] = y;
                verticesSquare[k][2] = spread;
            }
        }
        vertices = new short[pointCount * 3];
        int vertexOffset = 0;
        for (int k = 0; k < pointCount; k++) {
            // Point k fills vertices 3k to 3k+2; the cast drops fractions toward zero (12.9
            // becomes 12, -12.9 becomes -12) and wraps values outside the short range.
            vertices[vertexOffset] = (short) verticesSquare[k][0];
            vertexOffset++;
            vertices[vertexOffset] = (short) verticesSquare[k][1];
            vertexOffset++;
            vertices[vertexOffset] = (short) verticesSquare[k][2];
            vertexOffset++;
        }
        fillTexels();
    }

    public void setEven(boolean b) {
    }

    private void fillTexels() {
        // the texels array is 8 times pointCount
        for (int i=0; i<texels.length; i+=8) {
            // Each eight-byte group gets the same values, one group per point; the guards always
            // pass because the length is a multiple of 8.
            if (i < texels.length) texels[i] = 0;
            if (i+1 < texels.length) texels[i+1] = 0;
            if (i+2 < texels.length) texels[i+2] = 1;
            if (i+3 < texels.length) texels[i+3] = 0;
            if (i+4 < texels.length) texels[i+4] = 0;
            if (i+5 < texels.length) texels[i+5] = 1;
            if (i+6 < texels.length) texels[i+6] = 1;
            if (i+7 < texels.length) texels[i+7] = 1;
        }
    }

    public byte[] getTexels() {
        return texels;
    }

    public float[][] countArrayindices(float rscale, float[][] array) {
        angle = 0.0f;
        float ztheta = 0.0f;
        step = 8.0f;
        radius = 0.0f;
        float rtheta;

        // Point k sits at radius rscale * 0.00015225 * k and angle 2k degrees, the 1/180 factor
        // and pi turning degrees into radians; with rscale 1240, k 45 gives 90 degrees and radius
        // about 8.50, a full turn takes 180 points, and point 0 is the origin.
        for (int k = 0; k < pointCount; k++) {
            radius = rscale * ztheta;
            rtheta = ((float) (angle * Math.PI)) * 0.0055555557f;
            array[0][k] = ((float) (radius * Math.cos(rtheta)));
            array[1][k] = ((float) (radius * Math.sin(rtheta)));
            step = spacing;
            angle += step;
            ztheta += 0.00015225f;
        }
        return array;
    }

    public float[][][] calculateRotatedCLSpiralPoints(float[][] final_array) {
        float big_theta;
        float[][][] array_spiral = new float[2][arms][pointCount];

        for (int k = 0; k < arms; k++) {
            // Arm k turns by k*360/arms degrees through a 2D rotation; with arms 1 only angle 0
            // occurs, so spiral holds an unrotated copy of array.
            float armAngle = k * 360 / arms;
            for (int z = 0; z < pointCount; z++) {
                big_theta = ((float) (armAngle * Math.PI)) * 0.0055556f;
                float cosX = ((float) (Math.cos(big_theta) * final_array[0][z]));
                float sinY = ((float) (Math.sin(big_theta) * final_array[1][z]));
                float sinX = ((float) (Math.sin(big_theta) * final_array[0][z]));
                float cosY = ((float) (Math.cos(big_theta) * final_array[1][z]));
                array_spiral[0][k][z] = cosX - sinY;
                array_spiral[1][k][z] = sinX + cosY;
            }
        }
        return array_spiral;
    }

    public short[] getVertices() {
        return vertices;
    }
}
