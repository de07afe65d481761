/*
 * Builds and animates a 3D scene in one M3G World: a textured morphing mesh that blends among
 * eight generated shapes, a translucent textured backdrop mesh and a tiled background image. init
 * builds the shape vertex data first, then the morphing mesh, the backdrop mesh and their
 * animation tracks, then the world, and finally starts a 50 ms timer. paint advances world time by
 * one unit per call, animates and renders the world, and applies any pending speed steps. Two
 * animation controllers set playback speed, one for the morph weights and one for the rotations,
 * and increaseSpeed, decreaseSpeed and the step counters adjust them.
 */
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

public class Vulcanizer extends Visual {

    // Segment count of the morphing shapes:
    private int segmentCount = 120;

    private Mesh morphingMesh;

    /**
     * Weight vector n has a single 1 at position n, so a keyframe using it shows one shape at full
     * weight; getUnitVector maps an index to one of them.
     */
    private float[] unitVector0 = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private float[] unitVector1 = {0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private float[] unitVector2 = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private float[] unitVector3 = {0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private float[] unitVector4 = {0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f};
    private float[] unitVector5 = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
    private float[] unitVector6 = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private float[] unitVector7 = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Texture coordinates of shape A, shared by the base buffer and every morph target.
     */
    private byte[] texels;

    private Random random;
    /**
     * Stays 0 until addAnimation first calls nextRandomIndex, so the first and last weight
     * keyframes use unitVector0; lastRandomIndex starts at -1 so the first draw accepts any index.
     */
    private int randomIndex;
    private int lastRandomIndex = -1;

    private Image image;

    private Graphics3D graphics3D;

    private Camera camera;

    private Timer timer;
    /**
     * World time handed to animate; it rises by one per paint, so sequence milliseconds advance by
     * the controller speed on each painted frame.
     */
    private int frameCounter;
    private World world;
    /**
     * At 5.0 each paint advances the weight sequence 5 ms, so its 68000 ms loop spans 13600
     * paints.
     */
    private float speedFactor = 5.0f;
    private AnimationController speedController;
    private AnimationController trackController;

    private Mesh backgroundMesh;
    private CompositingMode compositingMode;
    private DiffShapeE diffShapeA;
    private DiffShapeE diffShapeG;
    private DiffShapeE diffShapeB;
    private DiffShapeE diffShapeC;
    private DiffShapeE diffShapeD;
    private DiffShapeE diffShapeE;
    private DiffShapeE diffShapeF;
    private DiffShapeE diffShapeH;
    private PolygonMode polygonMode;
    private short[] verticesA;
    private short[] verticesG;
    private short[] verticesB;
    private short[] verticesC;
    private short[] verticesD;
    private short[] verticesE;
    private short[] verticesF;
    private short[] verticesH;

    /**
     * Seeds the random source with the current time; all scene objects are built later in init.
     */
    public Vulcanizer() {
        final float[] initialWeights = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        random = new Random(System.currentTimeMillis());
    }

    public void init(final String s) {
        // Offscreen image the size of the canvas, handed out by getImage.
        image = Image.createImage(canvasWidth, canvasHeight);
        image.getGraphics();

        RandomLibrary.Intervall(random, 0, 39);

        // generate a 3D context
        this.graphics3D = Graphics3D.getInstance();

        // set up camera
        this.camera = new Camera();
        // Perspective uses a 60 degree vertical field of view, near plane 10, far plane 15500 and
        // aspect width over height, for example 240 by 320 gives 0.75.
        final float viewingFront = 10.0f;
        final float viewingBack = 15500.0f;
        final float numerator = canvasWidth;
        final float denominator = canvasHeight;
        final float aspectRatio = numerator / denominator;
        final float fieldOfView = 60.0f;
        camera.setPerspective(fieldOfView, aspectRatio, viewingFront, viewingBack);

        // Culling is off so both faces of the open shapes are drawn.
        this.polygonMode = new PolygonMode();
        this.polygonMode.setCulling(PolygonMode.CULL_NONE);

        // speed, a Visual field, starts at 9 and drives the rotation controller through the 0.6
        // factor applied in addAnimation.
        this.speed = 9.0f;

        // Print a message to show that the heavier
        // mass calculations are starting:
        System.out.println("-------3d init------");

        // Each shape gets its own setManualMod value and create arguments, G having no
        // setManualMod; createMorphingMesh copies 2400 three-component vertices from each, so
        // every vertex array must hold at least 7200 shorts.
        this.diffShapeG = new DiffShapeE(2400, segmentCount, 24.0f, 4.5f, 6.0f);
        this.diffShapeG.create(0, 1);

        this.diffShapeE = new DiffShapeE(2400, segmentCount, 27.0f, 4.5f, 6.0f);
        this.diffShapeE.setManualMod(10);
        this.diffShapeE.create(0, 5);

        this.diffShapeF = new DiffShapeE(2400, segmentCount, 25.0f, 4.5f, 6.0f);
        this.diffShapeF.setManualMod(16);
        this.diffShapeF.create(0, 11);

        this.diffShapeB = new DiffShapeE(2400, segmentCount, 27.0f, 4.5f, 6.0f);
        this.diffShapeB.setManualMod(18);
        this.diffShapeB.create(0, 5);

        this.diffShapeC = new DiffShapeE(2400, segmentCount, 27.0f, 4.5f, 6.0f);
        this.diffShapeC.setManualMod(26);
        this.diffShapeC.create(0, 5);

        this.diffShapeD = new DiffShapeE(2400, segmentCount, 27.0f, 4.5f, 6.0f);
        this.diffShapeD.setManualMod(8);
        this.diffShapeD.create(0, 5);

        this.diffShapeA = new DiffShapeE(2400, segmentCount, 27.0f, 4.5f, 6.0f);
        this.diffShapeA.setManualMod(14);
        this.diffShapeA.create(0, 5);

        this.diffShapeH = new DiffShapeE(2400, segmentCount, 27.0f, 4.5f, 6.0f);
        this.diffShapeH.setManualMod(12);
        this.diffShapeH.create(0, 11);

        // These fields must be set before createMorphingMesh runs, since it reads them and
        // diffShapeA directly.
        this.verticesA = this.diffShapeA.getVertices();
        this.verticesG = this.diffShapeG.getVertices();
        this.verticesB = this.diffShapeB.getVertices();
        this.verticesC = this.diffShapeC.getVertices();
        this.verticesD = this.diffShapeD.getVertices();
        this.verticesE = this.diffShapeE.getVertices();
        this.verticesF = this.diffShapeF.getVertices();
        this.verticesH = this.diffShapeH.getVertices();

        // Alpha blending with a 0.1 threshold discards fragments whose alpha is below 0.1;
        // createAppearance reads this field, so it must exist before the backdrop appearance is
        // built.
        this.compositingMode = new CompositingMode();
        this.compositingMode.setBlending(CompositingMode.ALPHA);
        this.compositingMode.setAlphaThreshold(0.1f);

        // Mesh:
        try {
            this.morphingMesh = this.createMorphingMesh();

            // background shape
            final float backgroundRadius = 69.0f;
            final String backgroundIcon = "/res/flamingaurora.jpg";

            final int stacks = 20;
            final int slices = 20;
            final float backgroundOffset = 34.3f;
            // The backdrop has 400 vertices, 20 stacks by 20 slices; positions use 3 two-byte
            // components and texture coordinates 2 one-byte components scaled by 1/2.
            final BGShapeE backgroundShape = new BGShapeE(stacks * slices, 20, backgroundRadius, backgroundOffset);
            backgroundShape.create(1, 0);

            final short[] backgroundVertices = backgroundShape.getVertices();

            final int backgroundVertexCount = stacks * slices;
            final int backgroundComponentCount = 3;
            final int backgroundBias = 2;
            final VertexArray backgroundVector = new VertexArray(backgroundVertexCount, backgroundComponentCount, backgroundBias);
            backgroundVector.set(0, backgroundVertexCount, backgroundVertices);

            // All indices form one triangle strip, so the strip-length array holds only
            // indices.length.
            final int[] backgroundIndices = TheLibrary.createIndices(stacks * slices, 20);
            final int[] backgroundStripIndexDifferences = {backgroundIndices.length};
            final TriangleStripArray backgroundTriangleStrip = new TriangleStripArray(backgroundIndices, backgroundStripIndexDifferences);

            //-----------------------------------------------------

            final VertexArray baseMapVector = new VertexArray(backgroundVertexCount, 2, 1);
            baseMapVector.set(0, backgroundVertexCount, backgroundShape.getTexels());

            //-----------------------------------------------------

            final float horizontalScale = 1.0f;
            final float textureScale = 2.0f;

            final VertexBuffer backgroundBuffer = new VertexBuffer();
            backgroundBuffer.setPositions(backgroundVector, horizontalScale, null);
            backgroundBuffer.setTexCoords(0, baseMapVector, 1.0f / textureScale, null);

            //-----------------------------------------------------

            final Appearance appearance = this.createAppearance(backgroundIcon);
            // The backdrop mesh must exist before addAnimation, which attaches the bounce track to
            // it.
            this.backgroundMesh = new Mesh(backgroundBuffer, backgroundTriangleStrip, appearance);
            //-----------------------------------------------------

            this.addAnimation(morphingMesh);
        } catch (final Exception e) {
            // Any failure in the block is only printed; init then carries on with whichever fields
            // were set.
            e.printStackTrace();
        }
        //-----------------------------------------------------

        // Create the world and add objects:
        this.world = new World();
        this.world.addChild(this.morphingMesh);
        // The camera sits 1495 units out on +Z facing the origin, and the morphing mesh is lowered
        // 750 units so it appears below centre.
        this.camera.setTranslation(0.0f, 0.0f, 1495.0f);
        this.world.addChild(this.camera);
        this.world.setActiveCamera(this.camera);
        this.morphingMesh.setTranslation(0.0f, -750.0f, 0.0f);

        this.world.addChild(this.backgroundMesh);
        this.backgroundMesh.setOrientation(37.0f, 0.0f, 1.0f, 0.0f);
        this.backgroundMesh.setTranslation(0.0f, 0.0f, 0.0f);

        //-----------------------------------------------------
        final Background background = new Background();
        Image img = null;
        try {
            img = Image.createImage("/res/cellularface.jpg");
        } catch (final IOException e) {
        }
        // The background image repeats in both directions and is cropped to the canvas size, so it
        // fills the view at any screen size.
        background.setImage(new Image2D(Image2D.RGB, img));
        background.setImageMode(Background.REPEAT, Background.REPEAT);
        background.setCrop(0, 0, canvasWidth, canvasHeight);
        this.world.setBackground(background);
        //-----------------------------------------------------

        backgroundMesh.setAlphaFactor(0.57f);
        // Resetting world time restarts every sequence from time zero on each init.
        this.frameCounter = 0;

        // Cancelling an earlier timer keeps a repeated init from leaving two tasks running; the
        // new task starts at once and repeats every 50 ms.
        if (this.timer != null) this.timer.cancel();
        this.timer = new Timer();
        this.timer.schedule(new VulcanizerRepaintTask(this), 0L, 50L);
    }

    /**
     * Builds a MorphingMesh whose base positions come from shape A and whose seven targets, in
     * order, come from shapes G, B, C, D, E, F and H, so weight k pulls the mesh toward target k.
     * Positions use scale 1 and texture coordinates scale 0.083333, about 1/12, and every buffer
     * shares the one texture-coordinate array.
     */
    private Mesh createMorphingMesh() {
        final int vertexCount = 2400;

        // base table of positions:
        final VertexArray positions = new VertexArray(vertexCount, 3, 2);
        positions.set(0, vertexCount, verticesA);

        // All 2400 vertices go into a single strip, as with the backdrop.
        final int[] indices = TheLibrary.createIndices(vertexCount, 20);
        final TriangleStripArray tris = new TriangleStripArray(indices, new int[]{indices.length});

        final VertexArray texcoords0 = new VertexArray(vertexCount, 2, 1);
        texels = diffShapeA.getTexels();
        texcoords0.set(0, vertexCount, texels);

        final VertexBuffer base = new VertexBuffer();
        base.setPositions(positions, 1.0f, null);
        base.setTexCoords(0, texcoords0, 0.083333f, null);

        final float scale = 0.083333f;

        // Morph target positions:
        final VertexArray morph0 = new VertexArray(vertexCount, 3, 2);
        morph0.set(0, vertexCount, verticesG);

        final VertexArray morph1 = new VertexArray(vertexCount, 3, 2);
        morph1.set(0, vertexCount, verticesB);

        final VertexArray morph2 = new VertexArray(vertexCount, 3, 2);
        morph2.set(0, vertexCount, verticesC);

        final VertexArray morph3 = new VertexArray(vertexCount, 3, 2);
        morph3.set(0, vertexCount, verticesD);

        final VertexArray morph4 = new VertexArray(vertexCount, 3, 2);
        morph4.set(0, vertexCount, verticesE);

        final VertexArray morph5 = new VertexArray(vertexCount, 3, 2);
        morph5.set(0, vertexCount, verticesF);

        final VertexArray morph6 = new VertexArray(vertexCount, 3, 2);
        morph6.set(0, vertexCount, verticesH);

        final VertexBuffer[] vb = new VertexBuffer[7];

        vb[0] = new VertexBuffer();
        vb[0].setPositions(morph0, 1.0f, null);
        vb[0].setTexCoords(0, texcoords0, scale, null);
        vb[1] = new VertexBuffer();
        vb[1].setPositions(morph1, 1.0f, null);
        vb[1].setTexCoords(0, texcoords0, scale, null);
        vb[2] = new VertexBuffer();
        vb[2].setPositions(morph2, 1.0f, null);
        vb[2].setTexCoords(0, texcoords0, scale, null);
        vb[3] = new VertexBuffer();
        vb[3].setPositions(morph3, 1.0f, null);
        vb[3].setTexCoords(0, texcoords0, scale, null);
        vb[4] = new VertexBuffer();
        vb[4].setPositions(morph4, 1.0f, null);
        vb[4].setTexCoords(0, texcoords0, scale, null);
        vb[5] = new VertexBuffer();
        vb[5].setPositions(morph5, 1.0f, null);
        vb[5].setTexCoords(0, texcoords0, scale, null);
        vb[6] = new VertexBuffer();
        vb[6].setPositions(morph6, 1.0f, null);
        vb[6].setTexCoords(0, texcoords0, scale, null);

        // -------- appearance
        Image tpimg = null;
        try {
            tpimg = Image.createImage("/res/S_S_Rust04.jpg");
        } catch (final IOException err) {
        }

        // Clamped, linearly filtered texture that replaces the fragment colour; this appearance
        // sets no compositing mode, unlike the backdrop's.
        final Image2D tpimg2D = new Image2D(Image2D.RGB, tpimg);
        final Texture2D texture = new Texture2D(tpimg2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        texture.setBlending(Texture2D.FUNC_REPLACE);

        final Appearance appearance = new Appearance();
        appearance.setPolygonMode(this.polygonMode);
        appearance.setTexture(0, texture);
        // --------

        return new MorphingMesh(base, vb, tris, appearance);
    }

    /**
     * Picks an index in the range 0 to 7 (Intervall leaves out its upper bound 8) that differs
     * from the previous one. A repeat triggers a recursive retry, but that retry's return value
     * is discarded; the outer call keeps randomIndex as set by the innermost call.
     */
    private int nextRandomIndex() {
        randomIndex = RandomLibrary.Intervall(random, 0, 8);
        if (randomIndex == lastRandomIndex) {
            nextRandomIndex();
        }
        lastRandomIndex = randomIndex;
        return randomIndex;
    }

    /**
     * Maps 0 to 7 to the matching unit vector; any other value yields null.
     */
    private float[] getUnitVector(final int arg) {
        float[] referentWeights = null;
        switch (arg) {
            case 0:
                referentWeights = unitVector0;
                break;
            case 1:
                referentWeights = unitVector1;
                break;
            case 2:
                referentWeights = unitVector2;
                break;
            case 3:
                referentWeights = unitVector3;
                break;
            case 4:
                referentWeights = unitVector4;
                break;
            case 5:
                referentWeights = unitVector5;
                break;
            case 6:
                referentWeights = unitVector6;
                break;
            case 7:
                referentWeights = unitVector7;
                break;
        }

        return referentWeights;
    }

    /**
     * Loads the named image as a clamped, linearly filtered replace texture and pairs it with the
     * shared alpha-blending compositing mode.
     */
    private Appearance createAppearance(final String baseImageName) {
        final Appearance appearance = new Appearance();

        Image baseImage = null;
        try {
            baseImage = Image.createImage(baseImageName);
        } catch (final IOException ex) {
        }
        final Image2D baseImage2D = new Image2D(Image2D.RGB, baseImage);
        final Texture2D texture = new Texture2D(baseImage2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        texture.setBlending(Texture2D.FUNC_REPLACE);

        appearance.setCompositingMode(this.compositingMode);
        appearance.setTexture(0, texture);

        return appearance;
    }

    /**
     * Attaches three tracks: morph weights on the given mesh under speedController, a Y spin on
     * the given mesh and an X bounce on the backdrop, both under trackController.
     */
    private void addAnimation(final Mesh mesh) {

        // Reseeding here resets the source nextRandomIndex draws from, so the keyframe order
        // depends on when this call runs.
        random = new Random(System.currentTimeMillis());
        AnimationTrack weightAnimation;
        AnimationTrack secondaryAnimation;
        AnimationTrack tertiaryAnimation;

        // Time of the last keyframe in seconds:
        final int replacementDuration = 67;
        // Length of Key-frame sequence:
        final int replacementLength = replacementDuration + 1;
        // Number of Components:
        final int replacementComponents = 8;

        // 68 keyframes of 8 components, one every 1000 ms from 0 to 67000, in a 68000 ms loop;
        // since keyframes 0 and 67 hold the same vector, the last second before the loop restarts
        // keeps that shape.
        final KeyframeSequence weightSequence = new KeyframeSequence(replacementLength, replacementComponents, KeyframeSequence.LINEAR);

        weightSequence.setDuration(replacementLength * 1000);

        weightSequence.setRepeatMode(KeyframeSequence.LOOP);

        // The first and the last keyframe share the same weights:
        float[] referentWeights = getUnitVector(randomIndex);
        weightSequence.setKeyframe(0, 0, referentWeights);
        int wdx;
        // Consecutive keyframes from 1 to 66 never repeat an index, because nextRandomIndex
        // rejects the previous one; keyframe 1 may still match keyframe 0.
        for (wdx = 1; wdx < replacementLength - 1; wdx++) {
            randomIndex = nextRandomIndex();
            weightSequence.setKeyframe(wdx, wdx * 1000, getUnitVector(randomIndex));
        }

        weightSequence.setKeyframe(replacementLength - 1, (replacementLength - 1) * 1000, referentWeights);

        weightAnimation = new AnimationTrack(weightSequence, AnimationTrack.MORPH_WEIGHTS);

        final int spinKeyframes = 2;
        final int quaternionComponents = 4;
        // Create the Y axis spin sequence:
        final KeyframeSequence sequence = new KeyframeSequence(spinKeyframes, quaternionComponents, KeyframeSequence.SLERP);
        sequence.setRepeatMode(KeyframeSequence.LOOP);
        sequence.setDuration(4000);

        // Duration 6 seconds:
        final int bounceDuration = 6000;
        final int bounceMidpoint = 3000;
        int ydx = 0;
        // Keyframes to create the 'bounce back' affect:
        final KeyframeSequence bounceSequence = new KeyframeSequence(3, 4, KeyframeSequence.SLERP);
        bounceSequence.setRepeatMode(KeyframeSequence.LOOP);
        bounceSequence.setDuration(bounceDuration);

        float[] axis = {1.0f, 0.0f, 0.0f};
        float angle = 60.0f;
        float[] reference = createRotationQuaternion(angle, axis);
        bounceSequence.setKeyframe(ydx, 0, reference);

        angle = 120.0f;
        ydx++;
        reference = createRotationQuaternion(angle, axis);
        bounceSequence.setKeyframe(ydx, bounceMidpoint, reference);

        angle = 60.0f;
        ydx++;
        reference = createRotationQuaternion(angle, axis);
        bounceSequence.setKeyframe(ydx, bounceDuration, reference);

        //----

        // Y axis spin:
        int vdx = 0;
        sequence.setKeyframe(vdx, 0, createRotationQuaternion(0.0f, new float[]{0.0f, 1.0f, 0.0f}));
        vdx++;
        sequence.setKeyframe(vdx, bounceDuration * 2 / 3, createRotationQuaternion(359.0f, new float[]{0.0f, 1.0f, 0.0f}));

        secondaryAnimation = new AnimationTrack(sequence, AnimationTrack.ORIENTATION);
        tertiaryAnimation = new AnimationTrack(bounceSequence, AnimationTrack.ORIENTATION);

        // One controller for the morph weights, one for the rotations:
        speedController = new AnimationController();
        trackController = new AnimationController();
        // Both orientation tracks share trackController, so one speed change affects the spin and
        // the bounce together.
        secondaryAnimation.setController(trackController);
        tertiaryAnimation.setController(trackController);

        weightAnimation.setController(speedController);

        // The initial rotation speed is 9*0.6 = 5.4; increaseSpeed and decreaseSpeed keep the 0.6
        // factor.
        trackController.setSpeed(speed * 0.6f, 0);
        speedController.setSpeed(speedFactor, 0);

        // The bounce goes on the backdrop, not on the morphing mesh, so backgroundMesh must
        // already be built here.
        backgroundMesh.addAnimationTrack(tertiaryAnimation);

        // Add the Animations to the mesh
        //-----------------------------------------------------
        mesh.addAnimationTrack(secondaryAnimation);
        mesh.addAnimationTrack(weightAnimation);
    }

    /**
     * Multiplies the morph speed by speedUpFactor with no upper limit, while the rotation speed
     * grows only while below 16. Passing frameCounter makes the new speed start from the current
     * world time, so playback continues from where it is instead of jumping.
     */
    public void increaseSpeed() {

        speedFactor *= speedUpFactor;
        speedController.setSpeed(speedFactor, frameCounter);

        if (speed < 16.0f) {
            speed *= speedUpFactor;
            trackController.setSpeed(speed * 0.6f, frameCounter);
        }
    }

    /**
     * Mirrors increaseSpeed: rotation slows only while speed is above 1.5, and the morph speed has
     * no lower bound.
     */
    public void decreaseSpeed() {

        speedFactor *= slowDownFactor;
        speedController.setSpeed(speedFactor, frameCounter);

        if (speed > 1.5f) {
            speed *= slowDownFactor;
            trackController.setSpeed(speed * 0.6f, frameCounter);
        }
    }

    /**
     * Converts an axis-angle rotation in degrees to a quaternion ordered x, y, z, w for the SLERP
     * keyframes; the axis is used as given, so it must be unit length. For 120 degrees about X the
     * half-angle is 60, giving {0.866, 0, 0, 0.5}.
     */
    private static float[] createRotationQuaternion(final float angle, final float[] axis) {
        final float[] rotation = new float[4];
        final float rads = (float) (Math.toRadians(angle) / 2.0);
        rotation[0] = axis[0] * (float) Math.sin(rads);
        rotation[1] = axis[1] * (float) Math.sin(rads);
        rotation[2] = axis[2] * (float) Math.sin(rads);
        rotation[3] = (float) Math.cos(rads);
        return rotation;
    }

    /**
     * Each call is one frame: bind, animate at the new world time, render, release, and
     * releaseTarget must follow bindTarget before the Graphics is used again. Pending
     * slowDownSteps and speedUpSteps each apply one factor per frame until they reach 0, and when
     * both are set both apply in the same frame.
     */
    protected final void paint(final Graphics g) {
        ++this.frameCounter;
        this.graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
        this.world.animate(this.frameCounter);
        this.graphics3D.render(this.world);

        // --

        if (this.frame == beatFrame) {
            // When this visual's frame reaches beatFrame, the shared AstralEffects.frameCount
            // rises by one.
            AstralEffects.frameCount++;
        }

        if (slowDownSteps > 0) {
            speedFactor *= slowDownFactor;
            speedController.setSpeed(speedFactor, frameCounter);
            slowDownSteps--;
        }

        if (speedUpSteps > 0) {
            speedFactor *= speedUpFactor;
            speedController.setSpeed(speedFactor, frameCounter);
            speedUpSteps--;
        }

        ++this.frame;
        this.graphics3D.releaseTarget();
    }

    /**
     * Drops references so they can be collected. The timer is cancelled, since paint would
     * fail after world is nulled if it still ran.
     */
    public void garbageCollect() {
        // Only references are dropped; graphics3D and both animation controllers stay set.
        this.image = null;
        this.random = null;
        this.unitVector0 = null;
        this.unitVector1 = null;
        this.unitVector2 = null;
        this.unitVector3 = null;
        this.unitVector4 = null;
        this.unitVector5 = null;
        this.unitVector6 = null;
        this.unitVector7 = null;

        this.verticesA = null;
        this.verticesG = null;
        this.verticesB = null;
        this.verticesC = null;
        this.verticesD = null;
        this.verticesE = null;
        this.verticesF = null;
        this.verticesH = null;

        this.camera = null;

        this.timer.cancel();
        this.timer = null;

        this.diffShapeA = null;
        this.diffShapeG = null;
        this.diffShapeB = null;
        this.diffShapeC = null;
        this.diffShapeD = null;
        this.diffShapeE = null;
        this.diffShapeF = null;
        this.diffShapeH = null;

        this.morphingMesh = null;
        this.world = null;
        this.compositingMode = null;
        this.texels = null;
        this.polygonMode = null;

        this.backgroundMesh = null;

    }

    public void manageKeyPress(final int arg) {

    }

    public void paintVisual() {

    }

    /**
     * Returns the offscreen image made in init; null before init and after garbageCollect.
     */
    public Image getImage() {
        return image;
    }
}
