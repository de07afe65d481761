import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

/**
 * This class creates a spike head that changes it shape using animations. The shapes are different heads blended
 * into each other, which is done with a "Morphing Mesh" in M3G.
 *
 * @see MorphingMesh
 * @see DiffShapeE
 */

// =========================================================================
public class Spike_shape_shifter extends Visual {

    private Image image;

    private Random random = new Random(System.currentTimeMillis());

    private World world;

    private CompositingMode compositingMode;

    private int segmentCount = 120;


    /**
     * Each weight array selects exactly one of the eight shapes with full weight; the keyframe
     * sequence interpolates linearly between two of them, so in-between frames blend two shapes
     * only.
     */
    private float[] weights0 = {1.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f};

    private float[] weights1 = {0.00f, 1.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f};

    private float[] weights2 = {0.00f, 0.00f, 1.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f};

    private float[] weights3 = {0.00f, 0.00f, 0.00f, 1.00f, 0.00f, 0.00f, 0.00f, 0.00f};

    private float[] weights4 = {0.00f, 0.00f, 0.00f, 0.00f, 1.00f, 0.00f, 0.00f, 0.00f};

    private float[] weights5 = {0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 1.00f, 0.00f, 0.00f};

    private float[] weights6 = {0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 1.00f, 0.00f};

    private float[] weights7 = {0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 1.00f};

    private byte[] texels;
    private Timer timer;
    private DiffShapeE shapeFirst;
    private DiffShapeE shapeThird;
    private DiffShapeE shapeFourth;
    private DiffShapeE shapeFifth;
    private DiffShapeE shapeSixth;
    private DiffShapeE shapeSeventh;
    private DiffShapeE shapeSecond;
    private DiffShapeE shapeEighth;
    private short[] firstVertices;
    private short[] secondVertices;
    private short[] thirdVertices;
    private short[] fourthVertices;
    private short[] fifthVertices;
    private short[] sixthVertices;
    private short[] seventhVertices;
    private short[] eighthVertices;
    private Camera camera;
    private Graphics3D graphics3D;
    private int frameCount;
    private int previousKey = -1;
    private Mesh morphMesh;
    private Mesh auraMesh;
    private PolygonMode polygonMode;
    private int currentKey;
    private AnimationController animController;

    private AnimationController rotationController;

    private float morphSpeed = 5.0f;

    // =========================================================================
    // ==========================CONSTRUCTOR====================================
    // =========================================================================
    public Spike_shape_shifter() {

    }

    // =========================================================================
    // =====================INIT======================================
    // =========================================================================

    public void init(String filename) {

        image = Image.createImage(canvasWidth, canvasHeight);

        RandomLibrary.Intervall(random, 0, 39);

        // initialize graphics library
        graphics3D = Graphics3D.getInstance();

        // initialize camera
        camera = new Camera();
        camera.setPerspective(60.0f, (float) canvasWidth / (float) canvasHeight, 10.0f, 15500f);


        polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_NONE);

        speed = 9.0f;  // startup speed

        System.out.println("-------3d init------");

        // ***********************
        shapeFirst = new DiffShapeE(2400, this.segmentCount, 25.0f, 4.5f, 6.0f);
        shapeFirst.create(0, 6);

        shapeSecond = new DiffShapeE(2400, this.segmentCount, 24.0f, 4.5f, 6.0f);
        shapeSecond.create(0, 1);

        shapeThird = new DiffShapeE(2400, this.segmentCount, 27.0f, 4.5f, 6.0f);
        shapeThird.create(0, 7);

        shapeFourth = new DiffShapeE(2400, this.segmentCount, 27.0f, 4.5f, 6.0f);
        shapeFourth.create(0, 12);

        shapeFifth = new DiffShapeE(2400, this.segmentCount, 23.5f, 4.5f, 6.0f);
        shapeFifth.create(0, 4);

        shapeSixth = new DiffShapeE(2400, this.segmentCount, 27.0f, 4.5f, 6.0f);
        // The manual mod values given to the sixth and seventh shapes change their shapes before
        // create builds the vertices, so they must be set first.
        shapeSixth.setManualMod(11);
        shapeSixth.create(0, 5);

        shapeSeventh = new DiffShapeE(2400, this.segmentCount, 25.0f, 4.5f, 6.0f);
        shapeSeventh.setManualMod(16);
        shapeSeventh.create(0, 11);

        shapeEighth = new DiffShapeE(2400, this.segmentCount, 31.0f, 4.5f, 6.0f);
        shapeEighth.create(0, 9);


        firstVertices = shapeFirst.getVertices();

        secondVertices = shapeSecond.getVertices();

        thirdVertices = shapeThird.getVertices();

        fourthVertices = shapeFourth.getVertices();

        fifthVertices = shapeFifth.getVertices();

        sixthVertices = shapeSixth.getVertices();

        seventhVertices = shapeSeventh.getVertices();

        eighthVertices = shapeEighth.getVertices();


        compositingMode = new CompositingMode();
        compositingMode.setBlending(CompositingMode.ALPHA);
        compositingMode.setAlphaThreshold(0.1f);

        // ***********************


        try {
            morphMesh = this.createMorphingMesh();
            BGShapeE bgShape = new BGShapeE(400, 20, 69.0f, 34.3f);
            bgShape.create(1, 0);
            short[] bgVertices = bgShape.getVertices();

            // The aura uses 400 vertices, the same count BGShapeE was constructed with; the counts
            // must stay equal or set() reads past the vertex data.
            VertexArray bgVa = new VertexArray(400, 3, 2);
            bgVa.set(0, 400, bgVertices);

            int[] bgIndices = TheLibrary.createIndices(400, 20);
            int[] bgStripLengths = {bgIndices.length};

            TriangleStripArray bgIa = new TriangleStripArray(bgIndices, bgStripLengths);

            VertexArray bgTexCoords = new VertexArray(400, 2, 1);
            bgTexCoords.set(0, 400, bgShape.getTexels());

            VertexBuffer bgVb = new VertexBuffer();
            bgVb.setPositions(bgVa, 1.0f, null);
            // Background texel values are scaled by 0.5, so values 0 to 2 cover the full texture.
            bgVb.setTexCoords(0, bgTexCoords, 0.5f, null);

            Appearance bgAppearance = this.createAppearance("/res/flaming_aurora.jpg");

            auraMesh = new Mesh(bgVb, bgIa, bgAppearance);


            this.setupAnimation(morphMesh);

        } catch (Exception e) {
            e.printStackTrace();
        }


        world = new World();
        world.addChild(morphMesh);


        // The camera sits on the Z axis at 1495 units, inside the far plane of 15500 set above.
        camera.setTranslation(0.0f, 0.0f, 1495.0f);
        world.addChild(camera);
        world.setActiveCamera(camera);


        // The head is moved down 750 units so it lies in the camera view, whose eye point stays at
        // the origin height.
        morphMesh.setTranslation(0.0f, -750.0f, 0.0f);

        world.addChild(auraMesh);
        auraMesh.setOrientation(37.0f, 0.0f, 1.0f, 0.0f);
        auraMesh.setTranslation(0.0f, 0.0f, 0.0f);


        Background background = new Background();

        Image mi = null;
        try {
            mi = Image.createImage("/res/flaming_aurora.jpg");
        } catch (IOException e) {
        }

        background.setImage(new Image2D(Image2D.RGB, mi));
        // The background image tiles in both directions and is cropped to the screen size, so it
        // fills the view at any resolution.
        background.setImageMode(Background.REPEAT, Background.REPEAT);
        background.setCrop(0, 0, canvasWidth, canvasHeight);
        world.setBackground(background);

        // The alpha factor of 0.37 together with the 0.1 alpha threshold lets the background show
        // through the aura.
        auraMesh.setAlphaFactor(0.37f);

        // ** RENDER THREAD START
        frameCount = 0;
        if (timer != null) timer.cancel();
        timer = new Timer();
        // Repainting starts right away and repeats every 50 ms, about 20 frames a second.
        timer.schedule(new SpikeShapeRepaintTask(this), 0, 50);
    }

    /**
     * This function creates the morphMesh that makes the spike head shift its form. It takes different Shapes and interpolates
     * between them.
     */

    private Mesh createMorphingMesh() {
        // Seven targets plus the base vertex buffer give the eight morph inputs that match the
        // eight-entry weight arrays.
        VertexArray[] targets = new VertexArray[7];

        // create initial VBO
        VertexArray baseVerts = new VertexArray(2400, 3, 2);
        // Base positions come from the first shape; the seven morph targets below hold the other
        // shapes, so the eight weight entries map to base plus seven targets in that order.
        baseVerts.set(0, 2400, firstVertices);

        // create an indexArray
        int[] indices = TheLibrary.createIndices(2400, 20);
        int[] stripLengths = new int[]{indices.length};

        TriangleStripArray indexBuffer = new TriangleStripArray(indices, stripLengths);

        // ****************************************************************

        // * Texture Coords
        // **************************************************************************
        VertexArray texCoords = new VertexArray(2400, 2, 1);
        texels = shapeFirst.getTexels();
        texCoords.set(0, 2400, texels);

        VertexBuffer baseBuffer = new VertexBuffer();
        baseBuffer.setPositions(baseVerts, 1.0f, null);
        // The 0.083333 scale is 1/12, so stored texel values 0 to 12 map onto texture coordinates
        // 0 to 1.
        baseBuffer.setTexCoords(0, texCoords, 0.083333f, null);
        // **************************************************************************


        // create morph targets VBOs
        for (int i = 0; i < targets.length; i++)
            targets[i] = new VertexArray(2400, 3, 2);

        targets[0].set(0, 2400, secondVertices);
        targets[1].set(0, 2400, thirdVertices);
        targets[2].set(0, 2400, fourthVertices);
        targets[3].set(0, 2400, fifthVertices);
        targets[4].set(0, 2400, sixthVertices);
        targets[5].set(0, 2400, seventhVertices);
        targets[6].set(0, 2400, eighthVertices);

        // create a VBO array
        VertexBuffer[] targetBuffers = new VertexBuffer[7];

        // create morph target buffers
        for (int i = 0; i < targetBuffers.length; i++) {
            targetBuffers[i] = new VertexBuffer();
            targetBuffers[i].setPositions(targets[i], 1.0f, null);
            // Every morph target shares the base texture coordinates, so only the positions blend
            // while the texture mapping stays fixed.
            targetBuffers[i].setTexCoords(0, texCoords, 0.083333f, null);
        }

        Image myImage = null;
        try {
            myImage = Image.createImage("/res/S_S_Rust04.jpg");
        } catch (IOException ex) {
        }

        Image2D i2D = new Image2D(Image2D.RGB, myImage);

        Texture2D tex2d = new Texture2D(i2D);
        tex2d.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        tex2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        tex2d.setBlending(Texture2D.FUNC_REPLACE);

        Appearance a = new Appearance();
        a.setPolygonMode(polygonMode);
        a.setTexture(0, tex2d);


        // create morphing mesh
        MorphingMesh morphingMesh = new MorphingMesh(baseBuffer, targetBuffers, indexBuffer, a);

        return morphingMesh;
    }

    /**
     * Returns the corresponding weight map to the given integer.
     *
     * @param index the map identifier
     * @return the weight map as a float array
     */

    private float[] getWeights(int index) {
        float[] outWeights = null;

        switch (index) {
            case 0:
                outWeights = weights0;
                break;
            case 1:
                outWeights = weights1;
                break;
            case 2:
                outWeights = weights2;
                break;
            case 3:
                outWeights = weights3;
                break;
            case 4:
                outWeights = weights4;
                break;
            case 5:
                outWeights = weights5;
                break;
            case 6:
                outWeights = weights6;
                break;
            case 7:
                outWeights = weights7;
                break;
            default:
                break;
        }

        return outWeights;
    }

    /**
     * Creates an appearance using a filename. Returns the appearance.
     *
     * @param file the texture's filename
     * @return appearance the textured appearance
     */

    private Appearance createAppearance(String file) {
        Appearance a = new Appearance();

        // create and set the texture
        Image myImage = null;
        try {
            myImage = Image.createImage(file);
        } catch (IOException ex) {
        }

        Image2D i2D = new Image2D(Image2D.RGB, myImage);

        Texture2D tex2d = new Texture2D(i2D);
        tex2d.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        tex2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        tex2d.setBlending(Texture2D.FUNC_REPLACE);

        a.setCompositingMode(compositingMode);
        a.setTexture(0, tex2d);

        return a;
    }

    /**
     * Takes the mesh and configures the animation for it concerning shape-shifting and the
     * rotational effects. These are done using a keyframe sequence that holds the data to provide for
     * animation translation and rotation.
     *
     * @param m the mesh where the animation should be applied to
     */

    private void setupAnimation(Mesh m) {
        // **********************************************************8
        random = new Random(System.currentTimeMillis());

        // Create a keyframe sequence for the Shape animation

        KeyframeSequence keys = new KeyframeSequence(68, 8, KeyframeSequence.LINEAR);
        keys.setDuration(68000);
        keys.setRepeatMode(KeyframeSequence.LOOP);

        // The first and last keyframes use the same weights so the looped animation returns to its
        // start shape without a jump.
        float[] startWeights = this.getWeights(currentKey);
        keys.setKeyframe(0, 0, startWeights);

        // Keys 1 to 66 draw random shapes; pickRandomKey keeps two consecutive keys from being
        // equal so each second shows a change of shape.
        for (int i = 1; i < 67; ++i) {
            currentKey = this.pickRandomKey();

            keys.setKeyframe(i, i * 1000, this.getWeights(currentKey));
        }

        keys.setKeyframe(67, 67000, startWeights);

        AnimationTrack morphTrack = new AnimationTrack(keys, AnimationTrack.MORPH_WEIGHTS);

        // Create a rotation animation around the Y axis for the morphing mesh

        KeyframeSequence spinKeys = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);
        spinKeys.setRepeatMode(KeyframeSequence.LOOP);
        spinKeys.setDuration(4000);

        // Create a rotation animation around the X axis for the aura


        KeyframeSequence auraKeys = new KeyframeSequence(3, 4, KeyframeSequence.SLERP);
        auraKeys.setRepeatMode(KeyframeSequence.LOOP);
        auraKeys.setDuration(6000);

        // The aura rocks about the X axis from 60 to 120 degrees and back over 6 seconds; matching
        // first and last keys make the loop seamless.
        auraKeys.setKeyframe(0, 0, axisAngleToQuaternion(60.0f, new float[]{1.0f, 0.0f, 0.0f}));
        auraKeys.setKeyframe(1, 3000, axisAngleToQuaternion(120.0f, new float[]{1.0f, 0.0f, 0.0f}));
        auraKeys.setKeyframe(2, 6000, axisAngleToQuaternion(60.0f, new float[]{1.0f, 0.0f, 0.0f}));

        spinKeys.setKeyframe(0, 0, axisAngleToQuaternion(0.0f, new float[]{0.0f, 1.0f, 0.0f}));
        // The end angle is 359 rather than 360 degrees, since a full turn would give the same
        // quaternion as the start and the loop would show no rotation.
        spinKeys.setKeyframe(1, 4000, axisAngleToQuaternion(359.0f, new float[]{0.0f, 1.0f, 0.0f}));

        // create animation track


        AnimationTrack spinTrack = new AnimationTrack(spinKeys, AnimationTrack.ORIENTATION);
        AnimationTrack auraTrack = new AnimationTrack(auraKeys, AnimationTrack.ORIENTATION);

        animController = new AnimationController();
        rotationController = new AnimationController();

        // Both orientation tracks share one controller, so the mesh rotation and the aura rocking
        // always run at the same speed, which is 0.6 of the base speed.
        spinTrack.setController(rotationController);
        auraTrack.setController(rotationController);

        morphTrack.setController(animController);

        // The reference world time is 0, the start of the animation; later speed changes pass the
        // current frame count, so the animation goes on from where it is.
        rotationController.setSpeed(this.speed * 0.6f, 0);

        animController.setSpeed(morphSpeed, 0);

        // ** The animation tracks are here being assigned to their corresponding mesh
        auraMesh.addAnimationTrack(auraTrack);
        m.addAnimationTrack(spinTrack);
        m.addAnimationTrack(morphTrack);
    }

    /**
     * Multiplies the shape animation speed by the speed-up factor.
     */

    public void increaseSpeed() {
        morphSpeed = morphSpeed * speedUpFactor;
        animController.setSpeed(morphSpeed, frameCount);
    }

    /**
     * Multiplies the shape animation speed by the slow-down factor.
     */

    public void decreaseSpeed() {
        morphSpeed = morphSpeed * slowDownFactor;
        animController.setSpeed(morphSpeed, frameCount);
    }

    /**
     * Converts an Axis Angle rotation vector and an angle into a standard Quaternion that can be used in M3G animations.
     *
     * @param theta angle (in degrees)
     * @param n     rotation vector (decimals)
     * @return the new Quaternion as a float array
     */

    private static float[] axisAngleToQuaternion(float theta, float[] n) {
        // The result is x, y, z, w with the axis scaled by sin(theta/2); the axis must already be
        // unit length for this to be a unit quaternion. For example, 120 degrees about X gives
        // (0.866, 0, 0, 0.5).
        float[] quat = new float[4];

        double radAngle = Math.toRadians(theta);

        float angleHalf = (float) (radAngle / 2.0);
        quat[0] = n[0] * (float) Math.sin(angleHalf);
        quat[1] = n[1] * (float) Math.sin(angleHalf);
        quat[2] = n[2] * (float) Math.sin(angleHalf);
        quat[3] = (float) Math.cos(angleHalf);

        return quat;
    }

    /**
     * Keys are drawn from 0 to 7, since Intervall leaves out its upper bound 8; these are the
     * indices for which getWeights returns weights.
     */
    private int pickRandomKey() {
        currentKey = RandomLibrary.Intervall(random, 0, 8);

        // The result of the recursive call is ignored; the draw that it stores in currentKey is
        // the value kept, so a repeat is drawn again until it differs.
        if (currentKey == previousKey)
            this.pickRandomKey();

        previousKey = currentKey;
        return currentKey;
    }

    /**
     * Renders the world into the graphics context.
     *
     * @param g graphics context
     */

    protected final void paint(Graphics g) {
        frameCount++;

        // bindTarget and releaseTarget must enclose every rendering call of the frame; the speed
        // updates happen between them but do not draw.
        graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
        // World time is the frame count, not milliseconds, so with 50 ms timer ticks the
        // animations run at whatever rate the controller speeds give per frame.
        world.animate(frameCount);
        graphics3D.render(world);

        // notify the master class when the beat frame is reached
        if (frame == beatFrame) {
            AstralEffects.frameCount = AstralEffects.frameCount + 1;
        }


        // **************************************************************************************
        // calculation of speedUps and slowDowns
        // **************************************************************************************

        if (slowDownSteps > 0) {
            morphSpeed = slowDownFactor * morphSpeed;
            animController.setSpeed(morphSpeed, frameCount);
            slowDownSteps--;
        }

        if (speedUpSteps > 0) {
            morphSpeed = morphSpeed * speedUpFactor;
            animController.setSpeed(morphSpeed, frameCount);
            speedUpSteps--;
        }
        // **************************************************************************************
        // end calculation of speedUps and slowDowns
        // **************************************************************************************


        frame++;

        graphics3D.releaseTarget();
    }

    // =========================================================================
    // ============================garbage collecting===========================
    // =========================================================================

    public void garbageCollect() {

        // The timer is cancelled and references are dropped so the memory can be reclaimed.
        image = null;

        random = null;

        weights0 = null;
        weights1 = null;
        weights2 = null;
        weights3 = null;
        weights4 = null;
        weights5 = null;
        weights6 = null;
        weights7 = null;

        firstVertices = null;
        secondVertices = null;
        thirdVertices = null;
        fourthVertices = null;
        fifthVertices = null;
        sixthVertices = null;
        seventhVertices = null;
        eighthVertices = null;

        camera = null;

        timer.cancel();
        timer = null;

        shapeFirst = null;
        shapeSecond = null;
        shapeThird = null;
        shapeFourth = null;
        shapeFifth = null;
        shapeSixth = null;
        shapeSeventh = null;
        shapeEighth = null;

        morphMesh = null;

        world = null;

        compositingMode = null;

        texels = null;

        polygonMode = null;

        auraMesh = null;
    }

    public void manageKeyPress(int keyCode) {
    }

    public void paintVisual() {
    }


    public Image getImage() {
        return image;
    }
}
// =========================================================================
