/*
 * Renders a 3D fly-through of a tunnel with the M3G API. Two tunnel meshes built by
 * SwingedShapeOpt share one triangle strip index array and one texture coordinate array, and a
 * camera follows a smoothed path taken from the first shape. init creates the camera and polygon
 * mode, then buildScene builds the meshes, fog and smoothed path, and buildAnimations attaches
 * keyframe tracks for camera translation, fog color and fog density. A timer from init fires every
 * 50 ms, and each paint advances elapsedTime by 50, animates the world to that time and renders
 * it, while inherited step counters retune the camera controller's speed.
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
import javax.microedition.m3g.Fog;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Ripple_plasma_tunnel
        extends Visual {

    /**
     * Drives the camera translation track; it is the only controller whose speed paint changes
     * after setup.
     */
    private AnimationController pathController;

    /**
     * Sized to the canvas in init, returned by getImage and dropped by garbageCollect.
     */
    private Image offscreenImage;

    /**
     * One-element fog density values; selectKeyframeValues picks among these eleven by index 0 to
     * 10, and each must hold exactly one float to match the one-component density sequence.
     */
    private float[] rippleA = new float[]{0.04f};
    private float[] rippleB = new float[]{0};
    private float[] rippleC = new float[]{0};
    private float[] rippleD = new float[]{0.07f};
    private float[] rippleE = new float[]{0.02f};
    private float[] rippleF = new float[]{0};
    private float[] rippleG = new float[]{0.002f};
    private float[] rippleH = new float[]{0};
    private float[] rippleI = new float[]{0};
    private float[] rippleJ = new float[]{0};
    private float[] rippleK = new float[]{0.02f};
    
    /**
     * RGB components in the 0 to 1 range, used as three-component fog color keyframes.
     */
    private float[] colorPurple = new float[] {0.750f, 0.059f, 0.816f};
    private float[] colorYellow = new float[]{1,1,0};
    private float[] colorCyan = new float[]{0.0588f,0.906f,0.953f};
    /**
     * Number of camera keyframes and of rows in interpolatedPath; the smoothing loop writes
     * exactly 4000 rows, so this must change together with that loop's bounds.
     */
    private int pathSampleCount;
    private Fog fog;
    private short vertexPositions[], vertexPositions2[];
    private byte texelData[];
    /**
     * Raw path from theshape, read backwards from row 5818 down to row 1798.
     */
    private float coordsPath[][];
    /**
     * Smoothed camera positions, one row per keyframe, filled in buildScene and read in
     * buildAnimations.
     */
    private float interpolatedPath[][];
    private Timer frameTimer;
    private Camera camera;
    private Graphics3D graphics3D;
    private World world;
    /**
     * World time in milliseconds passed to animate; it grows by a fixed 50 per paint rather than
     * from a clock, so late frames slow the animation instead of skipping it.
     */
    private int elapsedTime;
    private PolygonMode polygonMode;
    private AnimationController fogColorController;
    private AnimationController cameraMove;
    private AnimationController fogDensityController;
    private SwingedShapeOpt theshape;
    private SwingedShapeOpt theshape2;
    /**
     * Vertex count of each shape; also the size of the shared texture array and the count given to
     * the index builder.
     */
    private int vertexCount;
    private int ringVertexCount;
    private int colorIntensity;
    private Random random;
    private CompositingMode compositingMode;

    public Ripple_plasma_tunnel() {
        // basis weights and color tables (not used further)
        float[] weight0 = {1, 0, 0, 0, 0, 0, 0, 0};
        float[] weight1 = {0, 1, 0, 0, 0, 0, 0, 0};
        float[] weight2 = {0, 0, 1, 0, 0, 0, 0, 0};
        float[] weight3 = {0, 0, 0, 1, 0, 0, 0, 0};
        float[] weight4 = {0, 0, 0, 0, 1, 0, 0, 0};
        float[] weight5 = {0, 0, 0, 0, 0, 1, 0, 0};
        float[] weight6 = {0, 0, 0, 0, 0, 0, 1, 0};
        float[] weight7 = {0, 0, 0, 0, 0, 0, 0, 1};
        float[] weight8 = {1, 0, 0, 0, 0, 0, 0, 0};
        colorIntensity = 128;
        // Seeded from the current time so the fog density offset drawn in buildAnimations varies
        // between runs.
        random = new Random(System.currentTimeMillis());
        byte[] red = {(byte) colorIntensity, 0, 0};
        byte[] green = {0, (byte) colorIntensity, 0};
        byte[] yellow = {(byte) colorIntensity, (byte) colorIntensity, 0};
        byte[] blue = {0, 0, (byte) colorIntensity};
        byte[] cyan = {0, (byte) colorIntensity, (byte) colorIntensity};
        byte[] randomColor1 = {(byte) RandomLibrary.Intervall(random, 0, colorIntensity),
                (byte) RandomLibrary.Intervall(random, 0, colorIntensity),
                (byte) RandomLibrary.Intervall(random, 0, colorIntensity)};
        byte[] randomColor2 = {(byte) RandomLibrary.Intervall(random, 0, colorIntensity),
                (byte) RandomLibrary.Intervall(random, 0, colorIntensity),
                (byte) RandomLibrary.Intervall(random, 0, colorIntensity)};
        byte[] randomColor3 = {(byte) RandomLibrary.Intervall(random, 0, colorIntensity),
                (byte) RandomLibrary.Intervall(random, 0, colorIntensity),
                (byte) RandomLibrary.Intervall(random, 0, colorIntensity)};
    }

    public void paintVisual() {
    }

    public void manageKeyPress(int keycode) {
    }

    public void init(String resource) {
        // Created at canvas size before the scene, since the camera aspect ratio below uses the
        // same canvasWidth and canvasHeight.
        offscreenImage = Image.createImage(canvasWidth, canvasHeight);
       
        //gets the reference to the 3d fctions 
        graphics3D = Graphics3D.getInstance();
        
        //creaza camera
        camera = new Camera();
        // 45 degree field of view, canvas aspect ratio, near plane 10 and far plane 3000; geometry
        // nearer than 10 units to the camera is clipped.
        camera.setPerspective(45, (float) canvasWidth / (float) canvasHeight, 10, 3000);
        
        //creaza poligonii
        polygonMode = new PolygonMode();
        // Culling is off so the tunnel walls show from inside whatever their winding order.
        polygonMode.setCulling(PolygonMode.CULL_NONE);
        
        //creaza scena
        buildScene();
        
        //porneste thread-ul pt repaiting(in funtia run())
        if (frameTimer != null) frameTimer.cancel();
        // The cancel above means a second init leaves only one timer running.
        frameTimer = new Timer();
        // No initial delay and a 50 ms period, matching the 50 ms that paint adds to elapsedTime
        // per call.
        frameTimer.schedule(new RipplePlasmaRepaintTask(this), 0, 50);
    }

    protected final void paint(Graphics gfx) {
        //advance the animation clock
        elapsedTime += 50;
        
        // Binds with a depth buffer; every draw until releaseTarget at the end goes into gfx, so
        // the two calls must stay paired.
        graphics3D.bindTarget(gfx, true, Graphics3D.OVERWRITE);
        // Applies all camera and fog tracks at elapsedTime before rendering, so this frame shows
        // the updated positions and colors.
        world.animate(elapsedTime);
        graphics3D.render(world);

        // frame and beatFrame come from the inherited state; the shared counter rises only on the
        // one frame where they are equal.
        if (frame == beatFrame) {
            AstralEffects.frameCount++;
        }
        // Changes compound: speed 0.4, factor 0.9 and 3 steps give 0.4 × 0.729 = 0.2916. Passing
        // elapsedTime as the reference time keeps the camera's position continuous at the moment
        // of change; the fog controllers keep their setup speeds. Both blocks may run in the same
        // frame.
        if (slowDownSteps > 0) {
            speed *= slowDownFactor;
            pathController.setSpeed(speed, elapsedTime);
            slowDownSteps--;
        }
        if (speedUpSteps > 0) {
            speed *= speedUpFactor;
            pathController.setSpeed(speed, elapsedTime);
            speedUpSteps--;
        }
        frame++;
        graphics3D.releaseTarget();
    }

    private void buildScene() {
        
        System.out.println("-------3d init------");
        // Shared start speed for the camera and fog color controllers; fog density runs at ten
        // times this.
        speed = 0.4f;
        
        world = new World();

        // Both shapes and the shared index and texture arrays are sized by this count; they must
        // stay equal because texArray and stripArray are shared by both meshes.
        vertexCount = 3000 * 2;
        pathSampleCount = 4000;

        // Vertices per ring, passed to both shapes so their layouts match.
        ringVertexCount = 300;

        // The two shapes are built with the same settings and differ only in ringScale, so their
        // vertices fill the same slots and can share one index buffer and one texture array.
        theshape = new SwingedShapeOpt(vertexCount, ringVertexCount, 3.0f, 2.5, 0.5f, true, 6);
        theshape.setTunnelValues(4000);
        theshape.setxswing(false);
        theshape.setZAdjust(12);
        theshape.setrideRadie(12);
        theshape.setslowconstant(4);
        theshape.setMod(40);
        // ringScale is the only setting that differs between the two shapes; the second uses 1.5,
        // giving a wider shell with the same vertex slots.
        theshape.ringScale = 1;
        theshape.create(102);

        theshape2 = new SwingedShapeOpt(vertexCount, ringVertexCount, 3.0f, 2.5, 0.5f, true, 6);
        theshape2.setTunnelValues(4000);
        theshape2.setxswing(false);
        theshape2.setZAdjust(12);
        theshape2.setrideRadie(12);
        theshape2.setslowconstant(4);
        theshape2.setMod(40);
        theshape2.ringScale = 1.5;
        theshape2.create(102);

        // Exponential fog attached to both appearances; its color and density are later driven by
        // tracks.
        fog = new Fog();

        fog.setMode(Fog.EXPONENTIAL);
        {
            fog.setDensity(0.02f);
        }
        // This red is replaced as soon as the fog color track is animated.
        fog.setColor(0xff0000);
        
        interpolatedPath = new float[pathSampleCount][3];
        vertexPositions = theshape.getVertices();
        vertexPositions2 = theshape2.getVertices();
        coordsPath = theshape.getCoordsPath();
        theshape.getAngles();
        // Runs 0 to 3999, which fits in a short.
        short sampleIndex = 0;

        //smoothing coordinates
        float lastX = 0;
        float lastY = 0;
        float lastZ = 0;

        float lastX2 = 0;
        float lastY2 = 0;
        float lastZ2 = 0;
        float currentFactor = 0;
        // 0.05 is 1/20, so the weights f and 20 - f below add up to 1 after scaling.
        float scale = 0.05f;

        //Smoothing coordinates
        for (int k = 5818; k > 1818; k--) {

            // The loop runs 4000 times, k from 5818 down to 1819, walking the path backwards into
            // rows 0 to 3999; coordsPath needs at least 5819 rows, and the lowest row read is
            // 1818, through k - 20 when sampleIndex is 3980.
            float cx = coordsPath[k][0];
            float cy = coordsPath[k][1];
            float cz = coordsPath[k][2];

            // Every 20th sample is an anchor: its raw point is stored and remembered along with
            // the point 20 rows further back.
            if ((currentFactor = sampleIndex % 20) == 0) {
                lastX = cx;
                lastY = cy;
                lastZ = cz;

                lastX2 = coordsPath[k - 20][0];
                lastY2 = coordsPath[k - 20][1];
                lastZ2 = coordsPath[k - 20][2];

                interpolatedPath[sampleIndex][0] = cx;
                interpolatedPath[sampleIndex][1] = cy;
                interpolatedPath[sampleIndex][2] = cz;
            } else {

                // Other samples blend linearly toward the next anchor: with f = 5 the result is
                // 0.25 × next + 0.75 × anchor. An anchor row equals the f = 0 case, so the path
                // stays continuous across anchors.
                interpolatedPath[sampleIndex][0] = ((currentFactor * lastX2) + ((20 - currentFactor) * lastX)) * scale;
                interpolatedPath[sampleIndex][1] = ((currentFactor * lastY2) + ((20 - currentFactor) * lastY)) * scale;
                interpolatedPath[sampleIndex][2] = ((currentFactor * lastZ2) + ((20 - currentFactor) * lastZ)) * scale;

            }
            sampleIndex++;

        }

        Background bg = new Background();
        // Background color cleared behind the tunnel each frame.
        bg.setColor(0x503700);
        world.setBackground(bg);

        world.addChild(camera);
        world.setActiveCamera(camera);
        // Start position only; the translation track replaces it once the world is animated.
        camera.setTranslation(0, 0, 0);

        //********************INIT THE STUFF*******************************
        int indicesInside[] = TheLibrary.createIndicesTunnel2(vertexCount, 20);
        // One strip covering every index built by the library for vertexCount vertices.
        int[] strips = {indicesInside.length};
        TriangleStripArray stripArray = new TriangleStripArray(indicesInside, strips);

        // Two components per vertex, one byte each; they are scaled by 0.1 when attached below.
        VertexArray texArray = new VertexArray(vertexCount, 2, 1);
        texelData = theshape.getTexels();
        texArray.set(0, vertexCount, texelData);
        compositingMode = new CompositingMode();
        compositingMode.setBlending(CompositingMode.ALPHA);
        // Alpha blending with fragments below alpha 0.1 discarded; this one object is shared by
        // both appearances.
        compositingMode.setAlphaThreshold(0.1f);

        // Both appearances share compositingMode, polygonMode and fog, so all three must exist
        // before these calls.
        Appearance app1 = createAppearance("/res/sdadas.jpg", true);
        app1.setFog(fog);
        Appearance app2 = createAppearance("/res/cid.jpg", true);
        app2.setFog(fog);

        // Three components stored as 2-byte shorts with scale 1, so positions use the shape's raw
        // units.
        VertexArray positions = new VertexArray(vertexCount, 3, 2);

        positions.set(0, vertexCount, vertexPositions);

        VertexBuffer vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(positions, 1f, null);
        // With scale 0.1 a texel byte of 10 gives texture coordinate 1.0.
        vertexBuffer.setTexCoords(0, texArray, 0.1f, null);

        VertexArray positions2 = new VertexArray(vertexCount, 3, 2);

        positions2.set(0, vertexCount, vertexPositions2);

        VertexBuffer vertexBuffer2 = new VertexBuffer();
        vertexBuffer2.setPositions(positions2, 1f, null);
        // The same texArray and stripArray serve both buffers; this works only because both shapes
        // have vertexCount vertices in the same order.
        vertexBuffer2.setTexCoords(0, texArray, 0.1f, null);
        Mesh mesh2 = new Mesh(vertexBuffer2, stripArray, app2);
        mesh2.translate(0f, 0f, 0f);
        // Alpha factor 1 leaves the wider second shell at full alpha.
        mesh2.setAlphaFactor(1);
        world.addChild(mesh2);
     
        Mesh mesh = new Mesh(vertexBuffer, stripArray, app1);
        mesh.translate(0f, 0f, 0f);
        // Alpha 0.65 on the inner mesh lets the outer shell's texture show through under alpha
        // blending.
        mesh.setAlphaFactor(0.65f);
        world.addChild(mesh);

        // Needs interpolatedPath, camera, fog and random, all set up above.
        buildAnimations();
        elapsedTime = 0;
    }

    /**
     * compositingMode, polygonMode and fog must already be created when this runs, because all
     * three are attached here. If the image fails to load, the stack trace is printed and picim
     * stays null going into Image2D.
     */
    private final Appearance createAppearance(String picture, boolean t) {
        Appearance appReturning = new Appearance();
        Image picim = null;
        try {
            picim = Image.createImage(picture);
        } catch (IOException io) {
            io.printStackTrace();
        }

        Image2D picturetexture = new Image2D(Image2D.RGB, picim);
        Texture2D tex = new Texture2D(picturetexture);
        
        // Linear filtering, clamped edges, and a texture color that replaces the fragment color.
        tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        tex.setBlending(Texture2D.FUNC_REPLACE);
        appReturning.setCompositingMode(compositingMode);
        appReturning.setPolygonMode(polygonMode);
        
        appReturning.setTexture(0, tex);
        appReturning.setFog(fog);
        return appReturning;
    }

    private void buildAnimations(){
        // One three-component keyframe per smoothed path row, linearly interpolated.
        KeyframeSequence theCameraSequence = new KeyframeSequence(pathSampleCount, 3, KeyframeSequence.LINEAR);
        theCameraSequence.setDuration(100000);
        theCameraSequence.setRepeatMode(KeyframeSequence.LOOP);
        // 100000 / 4000 = 25 ms between keyframes; keyframe t sits at t × 25, the last at 99975,
        // and looping wraps back to row 0.
        float timing = 100000f / pathSampleCount;
        
        // k only counts iterations; t is the keyframe and row index.
        for (int t = 0, k = pathSampleCount; k > 0; k--) {
            int pp = (int) (t * timing);
            theCameraSequence.setKeyframe(t, pp, interpolatedPath[t]);
            t++;
        }
        
        AnimationTrack cameraTrack = new AnimationTrack(theCameraSequence, AnimationTrack.TRANSLATION);
        pathController = new AnimationController();
        cameraTrack.setController(pathController);
        // At speed 0.4 one 100000 ms loop takes 250000 ms of world time, which is 5000 paints at
        // 50 ms each.
        pathController.setSpeed(speed, 0);
        camera.addAnimationTrack(cameraTrack);
         
        //***************Fog**************************************

        fogColorController = new AnimationController();
        fogColorController.setSpeed(speed, 0);
        // 44 color keyframes whose spacing shrinks from 1000 ms to 10 ms and widens again, giving
        // an accelerating then slowing flicker; at speed 0.4 one 9150 ms cycle lasts 22875 ms of
        // world time.
        KeyframeSequence colorSequence = new KeyframeSequence(44, 3, KeyframeSequence.LINEAR);
        colorSequence.setDuration(9150);
        colorSequence.setRepeatMode(KeyframeSequence.LOOP);
        colorSequence.setKeyframe(0, 0, colorPurple);
        colorSequence.setKeyframe(1, 1000, colorYellow);
        colorSequence.setKeyframe(2, 2000, colorCyan);
        
        colorSequence.setKeyframe(3, 2700, colorPurple);
        colorSequence.setKeyframe(4, 3200, colorYellow);
        colorSequence.setKeyframe(5, 3500, colorCyan);
        
        colorSequence.setKeyframe(6, 3700, colorPurple);
        colorSequence.setKeyframe(7, 3850, colorYellow);
        colorSequence.setKeyframe(8, 3950, colorCyan);
        
        colorSequence.setKeyframe(9, 4010, colorPurple);
        colorSequence.setKeyframe(10, 4050, colorYellow);
        colorSequence.setKeyframe(11, 4070, colorCyan);
        colorSequence.setKeyframe(12, 4080, colorPurple);
        colorSequence.setKeyframe(13, 4090, colorYellow);
        colorSequence.setKeyframe(14, 4100, colorCyan);
        colorSequence.setKeyframe(15, 4110, colorPurple);
        colorSequence.setKeyframe(16, 4120, colorYellow);
        colorSequence.setKeyframe(17, 4130, colorCyan);
        colorSequence.setKeyframe(18, 4140, colorPurple);
        colorSequence.setKeyframe(19, 4150, colorYellow);
        colorSequence.setKeyframe(20, 4160, colorCyan);
        colorSequence.setKeyframe(21, 4170, colorPurple);
        colorSequence.setKeyframe(22, 4180, colorYellow);
        colorSequence.setKeyframe(23, 4190, colorCyan);
        
        //20ms
        colorSequence.setKeyframe(24, 4210, colorPurple);
        //40ms
        colorSequence.setKeyframe(25, 4250, colorYellow);
        //40ms
        colorSequence.setKeyframe(26, 4290, colorCyan);
        
        //40ms
        colorSequence.setKeyframe(27, 4330, colorPurple);
        //40ms
        colorSequence.setKeyframe(28, 4370, colorYellow);
        //40ms
        colorSequence.setKeyframe(29, 4410, colorCyan);
        
        //40ms
        colorSequence.setKeyframe(30, 4450, colorPurple);
        //40ms
        colorSequence.setKeyframe(31, 4490, colorYellow);
        //40ms
        colorSequence.setKeyframe(32, 4530, colorCyan);
         
        //60ms
        colorSequence.setKeyframe(33, 4590, colorPurple);
        //80ms
        colorSequence.setKeyframe(34, 4670, colorYellow);
        //110ms
        colorSequence.setKeyframe(35, 4780, colorCyan);
        //150ms
        colorSequence.setKeyframe(36, 4930, colorPurple);
        //190ms
        colorSequence.setKeyframe(37, 5120, colorYellow);
        //280ms
        colorSequence.setKeyframe(38, 5400, colorCyan);
        
        //310ms
        colorSequence.setKeyframe(39, 5710, colorCyan);
        
        //410ms
        colorSequence.setKeyframe(40, 6120, colorCyan);
        
        //530ms
        colorSequence.setKeyframe(41, 6650, colorCyan);
        
         //1500ms
        colorSequence.setKeyframe(42, 8150, colorCyan);
        
         //1000ms
        colorSequence.setKeyframe(43, 9150, colorPurple);
        AnimationTrack fogColorTrack = new AnimationTrack(colorSequence, AnimationTrack.COLOR);
        fogColorTrack.setController(fogColorController);
        fog.addAnimationTrack(fogColorTrack);
        
        // Random start index that rotates which ripple value each density keyframe receives.
        int offset = RandomLibrary.Intervall(random,0, 12);
        float[] array;
        int sectionLength = 12;
        
        KeyframeSequence fogDensitySeq = new KeyframeSequence(sectionLength, 1, KeyframeSequence.LINEAR);
        // Twelve keyframes 20000 ms apart over a 240000 ms loop; keyframes 0 and 11 select the
        // same array, so density stays flat from 220000 until the loop wraps.
        fogDensitySeq.setDuration(240000);
        fogDensitySeq.setRepeatMode(KeyframeSequence.LOOP);
        array = selectKeyframeValues(0, offset, sectionLength);
        fogDensitySeq.setKeyframe(0, 0, array);
        array = selectKeyframeValues(1, offset, sectionLength);
        fogDensitySeq.setKeyframe(1, 20000, array);
        array = selectKeyframeValues(2, offset, sectionLength);
        fogDensitySeq.setKeyframe(2, 40000, array);
        array = selectKeyframeValues(3, offset, sectionLength);
        fogDensitySeq.setKeyframe(3, 60000, array);
        array = selectKeyframeValues(4, offset, sectionLength);
        fogDensitySeq.setKeyframe(4, 80000, array);
        array = selectKeyframeValues(5, offset, sectionLength);
        fogDensitySeq.setKeyframe(5, 100000, array);
        array = selectKeyframeValues(6, offset, sectionLength);
        fogDensitySeq.setKeyframe(6, 120000, array);
        array = selectKeyframeValues(7, offset, sectionLength);
        fogDensitySeq.setKeyframe(7, 140000, array);
        array = selectKeyframeValues(8, offset, sectionLength);
        fogDensitySeq.setKeyframe(8, 160000, array);
        array = selectKeyframeValues(9, offset, sectionLength);
        fogDensitySeq.setKeyframe(9, 180000, array);
        array = selectKeyframeValues(10, offset, sectionLength);
        fogDensitySeq.setKeyframe(10, 200000, array);
        array = selectKeyframeValues(11, offset, sectionLength);
        fogDensitySeq.setKeyframe(11, 220000, array);
        AnimationTrack fogDensityTrack = new AnimationTrack(fogDensitySeq, AnimationTrack.DENSITY);
        fogDensityController = new AnimationController();
        fogDensityTrack.setController(fogDensityController);
        // Speed 4.0 makes one density loop take 60000 ms of world time, so each keyframe step
        // lasts 5000 ms, or 100 paints.
        fogDensityController.setSpeed(speed * 10, 0);
        
        fog.addAnimationTrack(fogDensityTrack);
    }
    
    private final float[] selectKeyframeValues(int i, int offset, int length) {
        // With offset 3, i = 0 gives 3 (rippleD, 0.07) and i = 8 gives 0 (rippleA). Non-negative i
        // and offset keep val in 0 to 10, so one case always matches.
        int val = (i + offset) % 11;
        float[] array = null;
        switch (val) {
            case 0:
                array = rippleA;
                break;
            case 1:
                array = rippleB;
                break;
            case 2:
                array = rippleC;
                break;
            case 3:
                array = rippleD;
                break;            
            case 4:
                array = rippleE;
                break;
            case 5:
                array = rippleF;
                break;
            case 6:
                array = rippleG;
                break;
            case 7:
                array = rippleH;
                break;
            case 8:
                array = rippleI;
                break;
            case 9:
                array = rippleJ;
                break;
            case 10:
                array = rippleK;
        }
        return array;
    }
    
    
    public Image getImage() {
        // Returns the canvas-sized image created in init, or null after garbageCollect.
        return offscreenImage;
    }

    /**
     * Clears references so the objects can be collected; the timer is cancelled, then dropped.
     */
    public void garbageCollect(){
    offscreenImage = null;
    random = null;
    vertexPositions = null;
    camera = null;
    // Cancelling before dropping the reference stops further scheduled repaints; this needs init
    // to have run so that frameTimer is set.
    frameTimer.cancel();
    frameTimer = null;
    world = null;
    interpolatedPath = null;

    theshape = null;
}
}
