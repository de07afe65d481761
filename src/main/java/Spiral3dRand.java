import java.util.Random;

/**
 * Spiral with ten arms 36 degrees apart that keeps only points flagged in greenScape and lying
 * past a radius threshold.
 */
public class Spiral3dRand {
    private float step;
    private float spacing;
    private int arms;
    private float[][] array;
    private float[][][] spiral;
    private Random zhu;
    private int translate;
    private int swap;
    private float angle;
    private float jitterX;
    private float[][] verticesSquare;
    private float scale;
    private float radius;
    private float jitterY;
    /**
     * Points at indices up to 45% of swap are always dropped.
     */
    private float treshold = 0.45f;
    private boolean[] greenScape;
    private int meadow;

    private int texelLength;
    private byte[] texels;

    private short[] vertices;

    /**
     * greenScape needs at least swap entries. meadow sizes the output buffers and must be at least
     * the number of points kept, otherwise the write below overflows.
     */
    public Spiral3dRand(int swap, float radius, int translate, float scale, float jitterX, float jitterY,
            boolean[] greenScape, int meadow) {
        this.greenScape = greenScape;
        this.meadow = meadow;
        this.swap = swap;
        this.jitterX = jitterX;
        // Buffers are sized by meadow, not swap; any unused tail stays zero.
        this.verticesSquare = new float[meadow][3];
        this.zhu = new Random(System.currentTimeMillis());
        this.translate = translate;
        this.scale = scale;
        this.jitterY = jitterY;
        // Ten arms, so translate must be in 0..9.
        this.arms = 10;
        this.spacing = 2.0f;

        // Texels cover all meadow points even when fewer are kept, so getTexels can be longer than
        // 8 times the vertex count.
        this.texelLength = this.meadow << 3;
        this.texels = new byte[texelLength];

        this.array = new float[2][swap];
        this.array = countArrayindices(1240, array);
        this.spiral = calculateRotatedCLSpiralPoints(array);

        int v = 0;
        for (int k = 0; k < swap; k++) {
            float spread = jitterX * zhu.nextFloat() - jitterX / 2;

            float x = 0.0f;
            float y = 0.0f;
            // As in Spiral3d, the jittered inner seventh always falls below the 45% threshold, so
            // that jitter never reaches the output.
            if (k > swap / 7) {
                x = scale * radius * spiral[0][this.translate][k];
                y = scale * radius * spiral[1][this.translate][k];
            } else {
                x = scale * radius * spiral[0][this.translate][k]
                        + (jitterY * zhu.nextFloat() - jitterY / 2);
                y = scale * radius * spiral[1][this.translate][k]
                        + (jitterY * zhu.nextFloat() - jitterY / 2);
            }
            // v counts the kept points and tightly packs them.
            if (greenScape[k] && k > treshold * swap) {
                verticesSquare[v][0] = x;
                verticesSquare[v][1] = y;
                verticesSquare[v][2] = spread;
                v++;
            }
        }

        // Sized by the kept count, so vertices hold exactly v triples.
        vertices = new short[v * 3];
        int zhenZhu = 0;
        for (int k = 0; k < v; k++) {
            vertices[zhenZhu] = (short) verticesSquare[k][0];
            zhenZhu++;
            vertices[zhenZhu] = (short) verticesSquare[k][1];
            zhenZhu++;
            vertices[zhenZhu] = (short) verticesSquare[k][2];
            zhenZhu++;
        }

        fillTexels();
    }

    private void fillTexels() {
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

        for (int k = 0; k < swap; k++) {
            this.radius = rscale * ztheta;
            // Computed in double here, unlike the float math in the other spiral classes, so low
            // bits can differ from theirs.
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
        float[][][] array_spiral = new float[2][arms][swap];

        for (int k = 0; k < arms; k++) {
            // Integer division happens before widening: 360/10 gives exactly 36 degrees per arm.
            rtheta = (k) * 360 / arms;
            for (int z = 0; z < swap; z++) {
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

    public short[] getVertices() {
        return vertices;
    }
}
