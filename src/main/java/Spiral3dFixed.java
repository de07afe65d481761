/*
 * Generates a single-arm Archimedean spiral and applies graded randomness to it: the outer quarter
 * of the points may receive large depth offsets, with a probability that rises toward the end. The
 * inner 30% receive in-plane jitter that is centred at the innermost points and more strongly
 * skewed positive further out. The constructor runs countArrayindices,
 * calculateRotatedCLSpiralPoints, the per-point loop into verticesSquare, the axis-ordered packing
 * into vertices and fillTexels, in that order. The getters return the arrays it builds.
 */
import java.util.Random;

public class Spiral3dFixed {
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
    private int axisOrder;

    public Spiral3dFixed(int pointCount, float rscale, int armIndex, float scale, float depthJitter, float planeJitter, int axisOrder,
            boolean even) {
        this.pointCount = pointCount;
        this.depthJitter = depthJitter;
        this.verticesSquare = new float[pointCount][3];
        // Seeded from the clock, so instances built in the same millisecond produce identical
        // points.
        this.random = new Random(System.currentTimeMillis());
        this.armIndex = armIndex;
        this.scale = scale;
        this.planeJitter = planeJitter;
        this.axisOrder = axisOrder;
        this.arms = 1;
        this.spacing = 2.0f;
        texels = new byte[pointCount << 3];
        array = new float[2][pointCount];
        // With the fixed 1240, base point k sits at radius about 0.1888 * k and angle 2k degrees;
        // the constructor's rscale and scale multiply it again below.
        array = countArrayindices(1240, array);
        spiral = calculateRotatedCLSpiralPoints(array);
        for (int k = 0; k < pointCount; k++) {
            // spread starts as uniform noise in [-depthJitter/2, depthJitter/2) for every point,
            // and the bands below may add an offset on top. With pointCount 100, the first band is
            // k 76 to 80, so points with k 75 and below keep only this noise.
            double spread = depthJitter * random.nextFloat() - depthJitter / 2;

            // From 75% of pointCount onward, each 5% band adds a depth offset with rising
            // probability: 25%, 45%, 60%, 75%, then 85% for the last 5%.
            if (k > pointCount * 0.75 && k <= pointCount * 0.8) { // 5 %
                // The offset is centred on zero, assuming Intervall returns a value between 0 and
                // 50000; it dwarfs the depthJitter spread.
                int offset = -25000 + RandomLibrary.Intervall(random, 0, 50000);
                // In this band the offset is drawn even when the 25% test then fails, so Intervall
                // consumes random values for every point here. In the later bands it is drawn only
                // after the test passes.
                if (random.nextFloat() < 0.25)
                    spread = spread + offset;
            } else if (k > pointCount * 0.8 && k <= pointCount * 0.85) { // na 10
                // %
                if (random.nextFloat() < 0.45)
                    spread = spread + (-25000 + RandomLibrary.Intervall(random, 0, 50000));
            } else if (k > pointCount * 0.85 && k <= pointCount * 0.9) { // na 15
                // %
                if (random.nextFloat() < 0.6)
                    spread = spread + (-25000 + RandomLibrary.Intervall(random, 0, 50000));
            } else if (k > pointCount * 0.9 && k <= pointCount * 0.95) { // na 20
                // %
                if (random.nextFloat() < 0.75)
                    spread = spread + (-25000 + RandomLibrary.Intervall(random, 0, 50000));
            } else if (k > pointCount * 0.95) { // na 20 %
                // This band has no upper bound, so it takes every k above 95% of pointCount; with
                // pointCount 100 that is k 96 to 99.
                if (random.nextFloat() < 0.85)
                    spread = spread + (-25000 + RandomLibrary.Intervall(random, 0, 50000));
            }

            double x;
            double y;
            // The band edges are compared as double fractions of pointCount, not integer
            // divisions; with pointCount 100, points from k 31 onward get no in-plane jitter.
            if (k > pointCount * 0.3) { // 70%
                x = rscale * scale * spiral[0][armIndex][k];
                y = rscale * scale * spiral[1][armIndex][k];
            } else if (k <= pointCount * 0.3 && k > pointCount * 0.25) { // 5%
                // Here the jitter range is planeJitter wide but shifted only by 4%, so it is biased
                // strongly positive; the shift grows band by band (8%, 1/8, 1/5, 1/3) until it is
                // centred at 1/2 in the innermost 5%.
                x = rscale * scale * spiral[0][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter * 0.04f);
                y = rscale * scale * spiral[1][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter * 0.04f);
            } else if (k <= pointCount * 0.25 && k > pointCount * 0.2) { // 5%
                x = rscale * scale * spiral[0][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter * 0.08f);
                y = rscale * scale * spiral[1][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter * 0.08f);
            } else if (k <= pointCount * 0.2 && k > pointCount * 0.15) { // 5%
                x = rscale * scale * spiral[0][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 8);
                y = rscale * scale * spiral[1][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 8);
            } else if (k <= pointCount * 0.15 && k > pointCount * 0.1) { // 5%
                x = rscale * scale * spiral[0][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 5);
                y = rscale * scale * spiral[1][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 5);
            } else if (k <= pointCount * 0.1 && k > pointCount * 0.05) { // 5 %
                x = rscale * scale * spiral[0][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 3);
                y = rscale * scale * spiral[1][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 3);
            } else {
                // Reached for k up to 5% of pointCount, including k 0; that point sits at the
                // origin, so its position is pure jitter.
                x = rscale * scale * spiral[0][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 2);
                y = rscale * scale * spiral[1][armIndex][k] + (this.planeJitter * random.nextFloat() - this.planeJitter / 2);
            }

            if (k < verticesSquare.length) {
                // The guard always holds because verticesSquare has pointCount rows; the depth
                // column holds the band offsets, and axisOrder later decides which output slot
                // each column takes.
                verticesSquare[k][0] = (float) x;
                verticesSquare[k][1] = (float) y;
                verticesSquare[k][2] = (float) spread;
            }
        }
        // Point k fills three consecutive shorts at 3k, 3k+1 and 3k+2. The cast drops fractions
        // toward zero and wraps values outside the short range, so a depth of -25010.7 becomes
        // -25010.
        vertices = new short[pointCount * 3];
        int vertexOffset = 0;
        for (int k = 0; k < pointCount; k++) {
            // axisOrder sets the output order: 0 gives x,y,z, 1 gives x,z,y, 2 gives y,x,z and 3
            // gives z,y,x. Any other value leaves vertices all zero.
            if (this.axisOrder == 0) {
                vertices[vertexOffset] = (short) verticesSquare[k][0];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][1];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][2];
                vertexOffset++;
            } else if (this.axisOrder == 1) {
                vertices[vertexOffset] = (short) verticesSquare[k][0];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][2];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][1];
                vertexOffset++;
            } else if (this.axisOrder == 2) {
                vertices[vertexOffset] = (short) verticesSquare[k][1];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][0];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][2];
                vertexOffset++;
            } else if (this.axisOrder == 3) {
                vertices[vertexOffset] = (short) verticesSquare[k][2];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][1];
                vertexOffset++;
                vertices[vertexOffset] = (short) verticesSquare[k][0];
                vertexOffset++;
            }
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

        // Point k gets angle 2k degrees, which the 1/180 factor times pi turns into radians, and
        // radius rscale times the running sum ztheta; k 90 lands at 180 degrees, on the negative x
        // axis.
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
            // k*360/arms is an integer division done before the float conversion; with arms 1 only
            // k 0 runs, giving angle 0 and an unrotated copy of the base spiral.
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

    /**
     * Returns the internal array itself, so a caller that changes it changes this object's data.
     */
    public short[] getVertices() {
        return vertices;
    }
}
