/*
 * Builds and plays an M3G flight through six star clusters, each with a random shape, color and
 * tilt, set in front of twelve textured billboards and two slowly rocking background meshes. init
 * seeds the random generator and expands eleven spiral point sets into quad arrays. It then loads
 * the shared appearances and lets initShapes give each grid cell a centre and a quad array. From
 * those centres it derives 33 camera waypoints for one of three layouts. drawLT builds the cluster
 * meshes by walking the same grid in the same order, so its index must stay in step with
 * initShapes. A Timer runs a RepaintTask every 50 ms, and each paint advances world time by 50 ms,
 * animates and renders the World, and adjusts the camera speed.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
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

/**
 * canvasWidth, canvasHeight, speed, frame, beatFrame and the slow-down and speed-up counters and
 * factors are used here but declared in Visual. paint changes speed, frame and both step counters.
 */
public class Star_clusters_journey extends Visual {
    
    /**
     * Created at canvas size in init and returned by getImage.
     */
    private Image backBuffer;
    
    // Animation
    private AnimationController animController;
    
    // Scene Graph Objects
    private World scene;
    /**
     * The only camera in the World. Its translation is driven by the 33-keyframe track, so the
     * setTranslation in init only counts until the first animate call.
     */
    private Camera camera;
    /**
     * Built by createBackgroundMesh. Mesh A rocks at 0.05 times world speed and mesh B at 0.04, so
     * the two drift out of phase over time.
     */
    private Mesh skyMeshA;
    private Mesh skyMeshB;
    
    // Animation Data
    private int frameTime;
    /**
     * Each init cancels the previous timer before replacing it, and garbageCollect cancels the
     * current one.
     */
    private Timer frameTimer;
    /**
     * Holds the length of the array most recently built by expandToQuads, which is four times the
     * length of its point array.
     */
    private int expandedLength;
    
    // Control Flags
    private boolean paused = false;
    /**
     * Stays true until the first drawLT call, which runs changeSettings once and then clears it.
     */
    private boolean settingsPending = true;
    
    // World Data
    private int layoutIndex;
    /**
     * These are the grid extents used as loop bounds. x takes countX + 1 columns starting at
     * gridStart and z takes countZ + 1 layers, while the y loop stops below zero instead of using
     * countY.
     */
    private int countX;
    private int countY;
    private int countZ;
    
    // Timing & Movement
    private float angle;
    private float driftX;
    private float driftY;
    private float driftZ;
    /**
     * Static, so every instance shares it. init sets it back to 0.52, and drawLT adds it to angle
     * on each call.
     */
    private static float spinStep = 0.52F;
    /**
     * Distance between neighbouring cluster centres on each axis. At 5500 the grid walks give two
     * x columns, one y row and three z layers, six cells in all.
     */
    private static int gridSpacing = 5500;
    
    // Rendering Components
    private PolygonMode polygonMode;
    /**
     * Every appearance in the class shares this one instance, including those built by
     * createAppearance. Changing it changes how stars, billboards and background meshes all blend.
     */
    private CompositingMode compositing;
    /**
     * The Graphics3D singleton. paint binds it to the Graphics for each frame and releases it
     * after rendering.
     */
    private Graphics3D renderer;
    /**
     * Created in init before initShapes and drawLT, which draw the shape, color and tilt quotients
     * from it.
     */
    private Random random;
    
    // Appearances
    private Appearance yelStarAppearance;
    /**
     * The ten colored appearances form the overlay of the clusters, and drawLT picks one per
     * cluster. Color quotients 0 and 1 both land on this yellow one, so it comes up twice as often
     * as the others.
     */
    private Appearance starAppearance;
    /**
     * Every cluster's second mesh uses this texture at full alpha factor, drawn on top of the
     * colored overlay.
     */
    private Appearance whiteAppearance;
    private Appearance wwfAppearance;
    private Appearance magentaRedAppearance;
    private Appearance magentaYellowAppearance;
    private Appearance whiteRedAppearance;
    private Appearance yellowRingAppearance;
    private Appearance yellowRing2Appearance;
    private Appearance yellowHalfAppearance;
    private Appearance whiteBlueAppearance;
    
    // Star Particle Data
    private Spiral3dFixed spiralMain;
    /**
     * Holds the last shape quotient drawn by initShapes. Values 0 to 10 pick quadVerticesA to
     * quadVerticesK.
     */
    private int starType;
    /**
     * Cluster centres per grid cell, filled by initShapes in x, then y, then z order. The camera
     * keyframes read them, and drawLT reads them to place meshes. Only rows 0 to 5 are filled. For
     * example, row 0 is (-2750, -4125, -8250).
     */
    private float[][] starPositions;
    /**
     * Each row refers to one of the quad arrays, so several cells can share the same array.
     */
    private short[][] starVertices;
    /**
     * Vertex count per cell, which is the length of the cell's quad array divided by three.
     */
    private int[] starVertexCounts;
    /**
     * Passed as the point count to every Spiral3dFixed, and also sets the row length allocated in
     * initShapes.
     */
    private int spread;
    
    // Spiral vertex data
    private short[] spiralA;
    /**
     * Raw point arrays from the Spiral3dFixed instances, three shorts per point. The letters
     * match, so spiralB feeds quadVerticesB, and so on.
     */
    private short[] spiralB;
    private short[] spiralC;
    private short[] spiralD;
    private short[] spiralE;
    private short[] spiralF;
    private short[] spiralG;
    private short[] spiralH;
    private short[] spiralI;
    private short[] spiralJ;
    private short[] spiralK;
    
    // Grid offsets for cluster placement
    private float gridOffsetX;
    /**
     * Offsets added to every grid coordinate. With spacing 5500, x gets +2750, y gets +1375 and z
     * gets -2750.
     */
    private float gridOffsetY;
    private float gridOffsetZ;
    /**
     * Equal to -gridSpacing and set by initShapes and changeSettings. drawLT uses a local start
     * with the same value.
     */
    private int gridStart;
    
    /**
     * Built by expandToQuads, with four vertices and twelve shorts per spiral point. initShapes
     * hands them out to grid cells.
     */
    private short[] quadVerticesA;
    private short[] quadVerticesB;
    private short[] quadVerticesC;
    private short[] quadVerticesD;
    private short[] quadVerticesE;
    private short[] quadVerticesF;
    private short[] quadVerticesG;
    private short[] quadVerticesH;
    private short[] quadVerticesI;
    private short[] quadVerticesJ;
    private short[] quadVerticesK;
    
    // Depth
    private float depthOffset = 600f;
    /**
     * Z distance used to move camera waypoints in front of or behind a cluster centre. For
     * example, 2 * depthStep = 3600.
     */
    private int depthStep = 1800;

    // Bounds
    private int xMin = -2850;
    /**
     * The box from xMin..xMax, yMin..yMax and zMin..zMax encloses the six centres (x ±2750, y
     * -4125, z -8250 to 2750) with a margin. Several keyframe formulas take its corners, midpoints
     * and fractions.
     */
    private int yMin = -4225;
    private int zMin = -8650; 
    
    private int xMax = 2950;
    private int yMax = 100;
    private int zMax = 3650;
    
    /**
     * Z of the far billboard plane, with midDepth for the nearer one. Both lie farther along -z
     * than any cluster centre.
     */
    private int farDepth = -40000;
    private int midDepth = -20000;
  	
  	// cluster settings 
  	private int offsetSmall = 100;
  	/**
  	 * Sideways and depth shifts, in world units, used by the keyframe formulas. offsetY nudges
  	 * waypoints just above or below a cluster centre.
  	 */
  	private int offsetLarge = 2000;
  	private int offsetMid = 1500;
  	private int offsetY = 380;
  	
    // Keyframe Animation Positions
    private float[] keyframePos0 = new float[3];
    /**
     * Waypoints 0 to 20 start at the origin. A layout case in init overwrites them before they
     * become keyframes.
     */
    private float[] keyframePos1 = new float[3];
    private float[] keyframePos2 = new float[3];
    private float[] keyframePos3 = new float[3];
    private float[] keyframePos4 = new float[3];
    private float[] keyframePos5 = new float[3];
    private float[] keyframePos6 = new float[3];
    private float[] keyframePos7 = new float[3];
    private float[] keyframePos8 = new float[3];
    private float[] keyframePos9 = new float[3];
    private float[] keyframePos10 = new float[3];
    private float[] keyframePos11 = new float[3];
    private float[] keyframePos12 = new float[3];
    private float[] keyframePos13 = new float[3];
    private float[] keyframePos14 = new float[3];
    private float[] keyframePos15 = new float[3];
    private float[] keyframePos16 = new float[3];
    private float[] keyframePos17 = new float[3];
    private float[] keyframePos18 = new float[3];
    private float[] keyframePos19 = new float[3];
    private float[] keyframePos20 = new float[3];
    
    /**
     * Preset waypoints for keyframes 21 to 32. depthOffset is declared earlier, so it already
     * holds 600 here, which gives a z such as -2600 + 600 = -2000. Each of the three layout cases
     * overwrites all three components.
     */
    private float[] keyframePos21 = new float[]{2600f, -1900f, -2600f + depthOffset};
    /**
     * Despite its name, this is keyframe 22 of the sequence. keyframePos22 becomes keyframe 23,
     * and there is no keyframePos23.
     */
    private float[] spareKeyframePos = {0f, -1500f, -4750f + depthOffset};
    private float[] keyframePos22 = {0f, -3000f, 150f + depthOffset};
    private float[] keyframePos24 = new float[]{0f, -3000f, -9000f + depthOffset};
    private float[] keyframePos25 = new float[]{2000f, -1000f, 150f + depthOffset};
    private float[] keyframePos26 = new float[]{-4000f, 0f, 150f + depthOffset};
    private float[] keyframePos27 = new float[]{2000f, 1000f, 150f + depthOffset};
    private float[] keyframePos28 = new float[]{-2000f, -2800f, 150f + depthOffset};
    /**
     * Its z has no base term, so the preset z is just depthOffset, 600.
     */
    private float[] keyframePos29 = new float[]{4000f, 0f, + depthOffset};
    private float[] keyframePos30 = new float[]{-3500f, -1500f, 150f + depthOffset};
    private float[] keyframePos31 = new float[]{3000f, -2800f, -7000f + depthOffset};
    private float[] keyframePos32 = new float[]{0f, 0f, 150f + depthOffset};
    
    /**
     * Unit step for placing billboards in x and y. For example, -6 * spacingX = -15000.
     */
    private int spacingX = 2500;
    private int spacingY = 2500;
    
    /**
     * Billboard edge lengths in world units, passed to createQuadMesh as both height and width.
     */
    private short smallQuadSize = 1300;
    private short largeQuadSize = 1800;

    /**
     * Stops the repaint timer so no further paint requests are scheduled. Calling it before init
     * has set frameTimer fails on the null field.
     */
    public void garbageCollect() {
        frameTimer.cancel();
    }

    /**
     * Empty, because all drawing happens in paint through the Graphics3D renderer.
     */
    public void paintVisual() {}

    public Image getImage() {
        return backBuffer;
    }

/**
 * Builds the whole scene and must finish before paint runs, since paint uses renderer, scene and
 * animController. A repeated call creates a new World and a new timer, so the meshes of the
 * earlier scene are no longer rendered.
 */
public void init(String starType) {

    // Back Buffer Setup
    backBuffer = Image.createImage(canvasWidth, canvasHeight);
    backBuffer.getGraphics();
    
    spread = 1200; // Points per spiral
    
    // Seeded from the clock, so the layout, cluster shapes, colors and tilts differ from run to
    // run.
    random = new Random(System.currentTimeMillis());
    renderer = Graphics3D.getInstance();
    // Integer division groups the Intervall results in tens. Quotients 0, 1 and 2 pick a camera
    // layout in the switch below, and any other value falls to the default case.
    layoutIndex = RandomLibrary.Intervall(random, 0, 30) / 10; // Random layout selection
    // Starting speed of the camera track. Each 50 ms frame advances the track by 0.0693 * 50 =
    // 3.465 ms, so one 1000 ms keyframe span takes about 289 frames.
    speed = 0.0693F;
    // This field is static, so it is reset here to make every init start from the same step.
    spinStep = 0.52F;
    
    // Scene Setup
    scene = new World();
    // Float copies make the aspect ratio below a float division. For example, a 240 by 320 canvas
    // gives 0.75.
    float viewportWidth = canvasWidth;
    float viewportHeight = canvasHeight;

    camera = new Camera();
    float fov = 45.0F;
    float aspectRatio = viewportWidth / viewportHeight;
    float nearPlane = 3;
    // The far plane is 800 * 136 = 108800. The farthest waypoint in z, 7250, is 47250 from the far
    // billboards at -40000, well within range.
    float farPlane = 800 * 136;
    
    camera.setPerspective(fov, aspectRatio, nearPlane, farPlane);
    camera.setTranslation(0.0F, 0.0F, 0.0F);
    
    // Adding the camera to the World lets World.animate reach it and apply its translation track.
    scene.addChild(camera);
    scene.setActiveCamera(camera);
			
    // The eleven generators share the point count and the second and third arguments, and differ
    // in the remaining ones. spiralMain stays a field because drawLT takes its texture coordinates
    // for every cluster.
    spiralMain = new Spiral3dFixed(spread, 10.0F, 0, 1.2F, 1000.0F, 500.0F, 0, false);
    Spiral3dFixed spiralB2 = new Spiral3dFixed(spread, 10.0F, 0, 0.6F, 30.0F, 500.0F, 1, true);
    Spiral3dFixed spiralC2 = new Spiral3dFixed(spread, 10.0F, 0, 0.6F, 30.0F, 500.0F, 1, true);
    Spiral3dFixed spiralK2 = new Spiral3dFixed(spread, 10.0F, 0, 1.2F, 2600.0F, 500.0F, 1, false);
		
    Spiral3dFixed spiralD2 = new Spiral3dFixed(spread, 10.0F, 0, 0.6F, 250.0F, 500.0F, 1, false);
    Spiral3dFixed spiralE2 = new Spiral3dFixed(spread, 10.0F, 0, 0.3F, 1000.0F, 500.0F, 0, false);
    Spiral3dFixed spiralF2 = new Spiral3dFixed(spread, 10.0F, 0, 1.2F, 700.0F, 500.0F, 0, false);
    Spiral3dFixed spiralG2 = new Spiral3dFixed(spread, 10.0F, 0, 0.6F, 1000.0F, 500.0F, 0, false);
    Spiral3dFixed spiralH2 = new Spiral3dFixed(spread, 10.0F, 0, 0.6F, 550.0F, 500.0F, 0, false);
    Spiral3dFixed spiralI2 = new Spiral3dFixed(spread, 10.0F, 0, 1.2F, 10000.0F, 500.0F, 0, false);
    Spiral3dFixed spiralJ2 = new Spiral3dFixed(spread, 10.0F, 0, 1.2F, 30.0F, 500.0F, 1, false);
	    
	    spiralA = this.spiralMain.getVertices();
	    spiralB = spiralB2.getVertices();
	    spiralC = spiralC2.getVertices();
	    spiralD = spiralD2.getVertices();
	    spiralE = spiralE2.getVertices();
	    spiralF = spiralF2.getVertices();
	    spiralG = spiralG2.getVertices();
	    spiralH = spiralH2.getVertices();
	    spiralI = spiralI2.getVertices();
	    spiralJ = spiralJ2.getVertices();
	    spiralK = spiralK2.getVertices();

    // Every spiral point becomes a small quad
    quadVerticesA = expandToQuads((short) 40, spiralA);
    quadVerticesB = expandToQuads((short) 40, spiralB);
    quadVerticesC = expandToQuads((short) 40, spiralC);
    quadVerticesD = expandToQuads((short) 40, spiralD);
    quadVerticesE = expandToQuads((short) 40, spiralE);
    quadVerticesF = expandToQuads((short) 40, spiralF);
    quadVerticesG = expandToQuads((short) 40, spiralG);
    quadVerticesH = expandToQuads((short) 40, spiralH);
    quadVerticesI = expandToQuads((short) 40, spiralI);
    quadVerticesJ = expandToQuads((short) 40, spiralJ);
    quadVerticesK = expandToQuads((short) 40, spiralK);

    compositing = new CompositingMode();
    // Textures are added onto what is already drawn, so overlapping stars brighten rather than
    // hide each other.
    compositing.setBlending(CompositingMode.ALPHA_ADD);
    // A threshold of 0 lets fragments of any alpha through, so faint texture edges still add
    // light.
    compositing.setAlphaThreshold(0.0F);
    polygonMode = new PolygonMode();
    // The quads stay visible from both sides as the camera flies around and behind them.
    polygonMode.setCulling(PolygonMode.CULL_NONE);

    // Each texture below goes through the same four steps: load the PNG, wrap it as an RGB
    // Image2D, make a linear-filtered, clamped Texture2D, and attach it to a new Appearance with
    // the shared compositing and polygon modes. A failed load only prints the trace, and the null
    // image then goes to the Image2D constructor, which does not accept null.
    Image yelImage = null;
    try {
        yelImage = Image.createImage("/res/yel.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    // The same format, filtering and wrapping are used for every texture in this class.
    Image2D yelImage2D = new Image2D(Image2D.RGB, yelImage);
    Texture2D yelTexture = new Texture2D(yelImage2D);
    // Linear filtering smooths the small quads when they are magnified near the camera. Clamping
    // keeps edge texels from repeating.
    yelTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    yelTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    yelStarAppearance = new Appearance();
    yelStarAppearance.setCompositingMode(compositing);
    yelStarAppearance.setPolygonMode(polygonMode);
    yelStarAppearance.setTexture(0, yelTexture);

    Image starImage = null;
    try {
        starImage = Image.createImage("/res/star2.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    // Every cluster's star mesh uses this texture, on top of whichever colored texture the cluster
    // draws.
    Image2D starImage2D = new Image2D(Image2D.RGB, starImage);
    Texture2D starTexture = new Texture2D(starImage2D);
    starTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    starTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    starAppearance = new Appearance();
    starAppearance.setCompositingMode(compositing);
    starAppearance.setPolygonMode(polygonMode);
    starAppearance.setTexture(0, starTexture);

    Image whiteImage = null;
    try {
        whiteImage = Image.createImage("/res/whiyy50.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D whiteImage2D = new Image2D(Image2D.RGB, whiteImage);
    Texture2D whiteTexture = new Texture2D(whiteImage2D);
    whiteTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    whiteTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    whiteAppearance = new Appearance();
    whiteAppearance.setCompositingMode(compositing);
    whiteAppearance.setPolygonMode(polygonMode);
    whiteAppearance.setTexture(0, whiteTexture);

    Image wwfImage = null;
    try {
        wwfImage = Image.createImage("/res/wwf.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D wwfImage2D = new Image2D(Image2D.RGB, wwfImage);
    Texture2D wwfTexture = new Texture2D(wwfImage2D);
    wwfTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    wwfTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    wwfAppearance = new Appearance();
    wwfAppearance.setCompositingMode(compositing);
    wwfAppearance.setPolygonMode(polygonMode);
    wwfAppearance.setTexture(0, wwfTexture);

    Image magentaRedImage = null;
    try {
        magentaRedImage = Image.createImage("/res/magr50.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D magentaRedImage2D = new Image2D(Image2D.RGB, magentaRedImage);
    Texture2D magentaRedTexture = new Texture2D(magentaRedImage2D);
    magentaRedTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    magentaRedTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    magentaRedAppearance = new Appearance();
    magentaRedAppearance.setCompositingMode(compositing);
    magentaRedAppearance.setPolygonMode(polygonMode);
    magentaRedAppearance.setTexture(0, magentaRedTexture);

    Image magentaYellowImage = null;
    try {
        magentaYellowImage = Image.createImage("/res/magy100.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D magentaYellowImage2D = new Image2D(Image2D.RGB, magentaYellowImage);
    Texture2D magentaYellowTexture = new Texture2D(magentaYellowImage2D);
    magentaYellowTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    magentaYellowTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    magentaYellowAppearance = new Appearance();
    magentaYellowAppearance.setCompositingMode(compositing);
    magentaYellowAppearance.setPolygonMode(polygonMode);
    magentaYellowAppearance.setTexture(0, magentaYellowTexture);

    Image whiteRedImage = null;
    try {
        whiteRedImage = Image.createImage("/res/whir100.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D whiteRedImage2D = new Image2D(Image2D.RGB, whiteRedImage);
    Texture2D whiteRedTexture = new Texture2D(whiteRedImage2D);
    whiteRedTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    whiteRedTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    whiteRedAppearance = new Appearance();
    whiteRedAppearance.setCompositingMode(compositing);
    whiteRedAppearance.setPolygonMode(polygonMode);
    whiteRedAppearance.setTexture(0, whiteRedTexture);

    Image yellowRingImage = null;
    try {
        yellowRingImage = Image.createImage("/res/yel100r50.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D yellowRingImage2D = new Image2D(Image2D.RGB, yellowRingImage);
    Texture2D yellowRingTexture = new Texture2D(yellowRingImage2D);
    yellowRingTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    yellowRingTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    yellowRingAppearance = new Appearance();
    yellowRingAppearance.setCompositingMode(compositing);
    yellowRingAppearance.setPolygonMode(polygonMode);
    yellowRingAppearance.setTexture(0, yellowRingTexture);

    Image yellowRing2Image = null;
    try {
        yellowRing2Image = Image.createImage("/res/yel100r100.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D yellowRing2Image2D = new Image2D(Image2D.RGB, yellowRing2Image);
    Texture2D yellowRing2Texture = new Texture2D(yellowRing2Image2D);
    yellowRing2Texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    yellowRing2Texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    yellowRing2Appearance = new Appearance();
    yellowRing2Appearance.setCompositingMode(compositing);
    yellowRing2Appearance.setPolygonMode(polygonMode);
    yellowRing2Appearance.setTexture(0, yellowRing2Texture);

    Image yellowHalfImage = null;
    try {
        yellowHalfImage = Image.createImage("/res/yelr50.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D yellowHalfImage2D = new Image2D(Image2D.RGB, yellowHalfImage);
    Texture2D yellowHalfTexture = new Texture2D(yellowHalfImage2D);
    yellowHalfTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    yellowHalfTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    yellowHalfAppearance = new Appearance();
    yellowHalfAppearance.setCompositingMode(compositing);
    yellowHalfAppearance.setPolygonMode(polygonMode);
    yellowHalfAppearance.setTexture(0, yellowHalfTexture);

    Image whiteBlueImage = null;
    try {
        whiteBlueImage = Image.createImage("/res/whiy75.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
    Image2D whiteBlueImage2D = new Image2D(Image2D.RGB, whiteBlueImage);
    Texture2D whiteBlueTexture = new Texture2D(whiteBlueImage2D);
    whiteBlueTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
    whiteBlueTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    whiteBlueAppearance = new Appearance();
    whiteBlueAppearance.setCompositingMode(compositing);
    whiteBlueAppearance.setPolygonMode(polygonMode);
    whiteBlueAppearance.setTexture(0, whiteBlueTexture);

    // initShapes needs random and the eleven quad arrays, both set above. It must also run before
    // the switch below, which reads rows 0 to 5 of starPositions.
    initShapes();

    // Reset bounds and cluster settings
    xMin = -2850;
    yMin = -4225;
    zMin = -8650;
    xMax = 2950;
    yMax = 100;
    zMax = 3650;
    offsetSmall = 100;
    offsetLarge = 2000;
    offsetMid = 1500;
    offsetY = 380;

    // Camera path for the chosen layout
    switch (layoutIndex) {
        case 0:
            keyframePos0[0] = starPositions[1][0];
            keyframePos0[1] = starPositions[1][1];
            // Starts 3600 in front of cluster 1 along z: -2750 + 2 * 1800 = 850. The camera's
            // default view down -z therefore faces that cluster.
            keyframePos0[2] = starPositions[1][2] + 2 * depthStep;
            keyframePos1[0] = starPositions[1][0];
            keyframePos1[1] = starPositions[1][1];
            keyframePos1[2] = starPositions[1][2];
            keyframePos2[0] = starPositions[0][0];
            keyframePos2[1] = starPositions[0][1] - offsetY;
            // 1.5F makes this a float sum: -8250 + 2700 = -5550.
            keyframePos2[2] = starPositions[0][2] + 1.5F * depthStep;
            keyframePos3[0] = starPositions[3][0];
            keyframePos3[1] = starPositions[3][1] + offsetY;
            keyframePos3[2] = starPositions[3][2] + 1.5F * depthStep;
            keyframePos4[0] = starPositions[4][0];
            keyframePos4[1] = starPositions[4][1];
            keyframePos4[2] = starPositions[4][2];
            keyframePos5[0] = starPositions[5][0];
            keyframePos5[1] = starPositions[5][1];
            keyframePos5[2] = starPositions[5][2] + depthStep;
            keyframePos6[0] = starPositions[5][0] + offsetLarge;
            keyframePos6[1] = starPositions[5][1];
            keyframePos6[2] = starPositions[5][2] + 2 * depthStep;
            // Integer midpoint of the box in x: (2950 + -2850) / 2 = 50.
            keyframePos7[0] = (xMax + xMin) / 2;
            keyframePos7[1] = starPositions[2][1];
            // Depth comes from cluster 5 and height from cluster 2, giving z = 2750 + 4000 = 6750.
            keyframePos7[2] = starPositions[5][2] + 2 * offsetLarge;
            keyframePos8[0] = starPositions[2][0] - offsetLarge;
            keyframePos8[1] = starPositions[2][1];
            keyframePos8[2] = starPositions[2][2] + 2 * depthStep;
            keyframePos9[0] = starPositions[3][0] + offsetLarge;
            keyframePos9[1] = starPositions[3][1] - offsetY;
            keyframePos9[2] = starPositions[3][2] + depthStep;
            keyframePos10[0] = (xMax + xMin) / 2;
            keyframePos10[1] = starPositions[2][1] + offsetY;
            keyframePos10[2] = starPositions[2][2] + depthStep;
            keyframePos11[0] = starPositions[0][0] - offsetLarge;
            keyframePos11[1] = starPositions[0][1] - offsetY;
            keyframePos11[2] = starPositions[0][2] - depthStep;
            keyframePos12[0] = starPositions[5][0] + offsetLarge;
            keyframePos12[1] = starPositions[5][1];
            keyframePos12[2] = starPositions[5][2] + offsetMid;
            keyframePos13[0] = starPositions[4][0] + offsetLarge;
            keyframePos13[1] = starPositions[4][1];
            keyframePos13[2] = starPositions[4][2] + offsetMid;
            keyframePos14[0] = starPositions[3][0] + offsetLarge;
            keyframePos14[1] = starPositions[3][1];
            keyframePos14[2] = starPositions[3][2] + offsetMid;
            keyframePos15[0] = (xMax + xMin) / 2;
            // (100 + -4225) / 2 gives -2062, because int division truncates -2062.5 toward zero.
            keyframePos15[1] = (yMax + yMin) / 2;
            keyframePos15[2] = zMax;
            keyframePos16[0] = xMin;
            keyframePos16[1] = (yMax + yMin) / 2;
            keyframePos16[2] = zMin;
            keyframePos17[0] = xMin;
            // -4125 / 3 = -1375. The divisions by 4 below give -1031 after truncation.
            keyframePos17[1] = (yMax + yMin) / 3;
            keyframePos17[2] = zMax;
            keyframePos18[0] = xMax;
            // The multiplication comes first: 2 * -4125 = -8250, then dividing by 3 gives -2750.
            keyframePos18[1] = 2 * (yMax + yMin) / 3;
            keyframePos18[2] = zMin;
            keyframePos19[0] = xMax;
            keyframePos19[1] = (yMax + yMin) / 4;
            keyframePos19[2] = zMax;
            keyframePos20[0] = (xMax + xMin) / 2;
            keyframePos20[1] = (yMax + yMin) / 4;
            // (3650 + -8650) / 2 = -2500, the centre of the box in depth.
            keyframePos20[2] = (zMax + zMin) / 2;
            keyframePos21[0] = (xMax + xMin) / 4;
            keyframePos21[1] = (yMax + yMin) / 2;
            keyframePos21[2] = zMax;
            spareKeyframePos[0] = (xMax + xMin) / 2;
            // 3 * -4125 = -12375, and dividing by 4 truncates -3093.75 to -3093.
            spareKeyframePos[1] = 3 * (yMax + yMin) / 4;
            spareKeyframePos[2] = zMin;
            keyframePos22[0] = starPositions[3][0];
            keyframePos22[1] = starPositions[3][1];
            keyframePos22[2] = starPositions[3][2];
            keyframePos24[0] = starPositions[4][0];
            keyframePos24[1] = starPositions[4][1];
            keyframePos24[2] = starPositions[4][2];
            keyframePos25[0] = starPositions[5][0];
            keyframePos25[1] = starPositions[5][1];
            keyframePos25[2] = starPositions[5][2] + depthStep;
            keyframePos26[0] = starPositions[2][0] - 2 * offsetSmall;
            keyframePos26[1] = starPositions[2][1] - offsetY;
            keyframePos26[2] = starPositions[2][2] + 2 * depthStep;
            keyframePos27[0] = starPositions[1][0] + offsetSmall;
            keyframePos27[1] = starPositions[1][1] + offsetY;
            keyframePos27[2] = starPositions[1][2];
            keyframePos28[0] = starPositions[0][0] - offsetSmall;
            keyframePos28[1] = starPositions[0][1] - offsetY;
            // depthStep / 2 is integer division giving 900, so this waypoint sits at -8250 + 900 =
            // -7350.
            keyframePos28[2] = starPositions[0][2] + depthStep / 2;
            // 3 * (2950 + -2850) / 4 = 300 / 4 = 75.
            keyframePos29[0] = 3 * (xMax + xMin) / 4;
            keyframePos29[1] = (yMax + yMin) / 2;
            // zMax + 3600 = 7250, the largest z on the route.
            keyframePos29[2] = zMax + 2 * depthStep;
            // Keyframes 30 and 31 sit at opposite corners of the box. The camera sweeps that
            // diagonal in 1000 ms of track time, about 289 frames at the starting speed.
            keyframePos30[0] = xMax;
            keyframePos30[1] = yMin;
            keyframePos30[2] = zMin;
            keyframePos31[0] = xMin;
            keyframePos31[1] = yMax;
            keyframePos31[2] = zMax;
            // Keyframe 32 repeats keyframe 0, so the camera does not jump when the looping track
            // wraps from 32000 back to 0. Layouts 1 and 2 keep the same pairing.
            keyframePos32[0] = starPositions[1][0];
            keyframePos32[1] = starPositions[1][1];
            keyframePos32[2] = starPositions[1][2] + 2 * depthStep;
            break;
        // The case 0 formulas appear here with slots shifted by ten. Keyframes 32 and 0 both take
        // cluster 3's centre, and keyframe 9 gets a new point at the bottom back middle of the
        // box.
        case 1:
            keyframePos10[0] = starPositions[1][0];
            keyframePos10[1] = starPositions[1][1];
            keyframePos10[2] = starPositions[1][2] + 2 * depthStep;
            keyframePos11[0] = starPositions[1][0];
            keyframePos11[1] = starPositions[1][1];
            keyframePos11[2] = starPositions[1][2];
            keyframePos12[0] = starPositions[0][0];
            keyframePos12[1] = starPositions[0][1] - offsetY;
            keyframePos12[2] = starPositions[0][2] + 1.5F * depthStep;
            keyframePos13[0] = starPositions[3][0];
            keyframePos13[1] = starPositions[3][1] + offsetY;
            keyframePos13[2] = starPositions[3][2] + 1.5F * depthStep;
            keyframePos14[0] = starPositions[4][0];
            keyframePos14[1] = starPositions[4][1];
            keyframePos14[2] = starPositions[4][2];
            keyframePos15[0] = starPositions[5][0];
            keyframePos15[1] = starPositions[5][1];
            keyframePos15[2] = starPositions[5][2] + depthStep;
            keyframePos16[0] = starPositions[5][0] + offsetLarge;
            keyframePos16[1] = starPositions[5][1];
            keyframePos16[2] = starPositions[5][2] + 2 * depthStep;
            keyframePos17[0] = (xMax + xMin) / 2;
            keyframePos17[1] = starPositions[2][1];
            keyframePos17[2] = starPositions[5][2] + 2 * offsetLarge;
            keyframePos18[0] = starPositions[2][0] - offsetLarge;
            keyframePos18[1] = starPositions[2][1];
            keyframePos18[2] = starPositions[2][2] + 2 * depthStep;
            keyframePos19[0] = starPositions[3][0] + offsetLarge;
            keyframePos19[1] = starPositions[3][1] - offsetY;
            keyframePos19[2] = starPositions[3][2] + depthStep;
            keyframePos20[0] = (xMax + xMin) / 2;
            keyframePos20[1] = starPositions[2][1] + offsetY;
            keyframePos20[2] = starPositions[2][2] + depthStep;
            keyframePos21[0] = starPositions[0][0] - offsetLarge;
            keyframePos21[1] = starPositions[0][1] - offsetY;
            keyframePos21[2] = starPositions[0][2] - depthStep;
            spareKeyframePos[0] = starPositions[5][0] + offsetLarge;
            spareKeyframePos[1] = starPositions[5][1];
            spareKeyframePos[2] = starPositions[5][2] + offsetMid;
            keyframePos22[0] = starPositions[4][0] + offsetLarge;
            keyframePos22[1] = starPositions[4][1];
            keyframePos22[2] = starPositions[4][2] + offsetMid;
            keyframePos24[0] = starPositions[3][0] + offsetLarge;
            keyframePos24[1] = starPositions[3][1];
            keyframePos24[2] = starPositions[3][2] + offsetMid;
            keyframePos25[0] = (xMax + xMin) / 2;
            keyframePos25[1] = (yMax + yMin) / 2;
            keyframePos25[2] = zMax;
            keyframePos26[0] = xMin;
            keyframePos26[1] = (yMax + yMin) / 2;
            keyframePos26[2] = zMin;
            keyframePos27[0] = xMin;
            keyframePos27[1] = (yMax + yMin) / 3;
            keyframePos27[2] = zMax;
            keyframePos28[0] = xMax;
            keyframePos28[1] = 2 * (yMax + yMin) / 3;
            keyframePos28[2] = zMin;
            keyframePos29[0] = xMax;
            keyframePos29[1] = (yMax + yMin) / 4;
            keyframePos29[2] = zMax;
            keyframePos30[0] = (xMax + xMin) / 2;
            keyframePos30[1] = (yMax + yMin) / 4;
            keyframePos30[2] = (zMax + zMin) / 2;
            keyframePos31[0] = (xMax + xMin) / 4;
            keyframePos31[1] = (yMax + yMin) / 2;
            keyframePos31[2] = zMax;
            keyframePos32[0] = starPositions[3][0];
            keyframePos32[1] = starPositions[3][1];
            keyframePos32[2] = starPositions[3][2];
            keyframePos0[0] = starPositions[3][0];
            keyframePos0[1] = starPositions[3][1];
            keyframePos0[2] = starPositions[3][2];
            keyframePos1[0] = starPositions[4][0];
            keyframePos1[1] = starPositions[4][1];
            keyframePos1[2] = starPositions[4][2];
            keyframePos2[0] = starPositions[5][0];
            keyframePos2[1] = starPositions[5][1];
            keyframePos2[2] = starPositions[5][2] + depthStep;
            keyframePos3[0] = starPositions[2][0] - 2 * offsetSmall;
            keyframePos3[1] = starPositions[2][1] - offsetY;
            keyframePos3[2] = starPositions[2][2] + 2 * depthStep;
            keyframePos4[0] = starPositions[1][0] + offsetSmall;
            keyframePos4[1] = starPositions[1][1] + offsetY;
            keyframePos4[2] = starPositions[1][2];
            keyframePos5[0] = starPositions[0][0] - offsetSmall;
            keyframePos5[1] = starPositions[0][1] - offsetY;
            keyframePos5[2] = starPositions[0][2] + depthStep / 2;
            keyframePos6[0] = 3 * (xMax + xMin) / 4;
            keyframePos6[1] = (yMax + yMin) / 2;
            keyframePos6[2] = zMax + 2 * depthStep;
            keyframePos7[0] = xMax;
            keyframePos7[1] = yMin;
            keyframePos7[2] = zMin;
            keyframePos8[0] = xMin;
            keyframePos8[1] = yMax;
            keyframePos8[2] = zMax;
            keyframePos9[0] = (xMax + xMin) / 2;
            keyframePos9[1] = yMin;
            keyframePos9[2] = zMin;
            break;
        // The case 0 formulas appear here with slots shifted by twenty. Keyframes 32 and 0 both
        // take the point 2000 right of cluster 5 and 1500 in front of it.
        case 2:
            keyframePos20[0] = starPositions[1][0];
            keyframePos20[1] = starPositions[1][1];
            keyframePos20[2] = starPositions[1][2] + 2 * depthStep;
            keyframePos21[0] = starPositions[1][0];
            keyframePos21[1] = starPositions[1][1];
            keyframePos21[2] = starPositions[1][2];
            spareKeyframePos[0] = starPositions[0][0];
            spareKeyframePos[1] = starPositions[0][1] - offsetY;
            spareKeyframePos[2] = starPositions[0][2] + 1.5F * depthStep;
            keyframePos22[0] = starPositions[3][0];
            keyframePos22[1] = starPositions[3][1] + offsetY;
            keyframePos22[2] = starPositions[3][2] + 1.5F * depthStep;
            keyframePos24[0] = starPositions[4][0];
            keyframePos24[1] = starPositions[4][1];
            keyframePos24[2] = starPositions[4][2];
            keyframePos25[0] = starPositions[5][0];
            keyframePos25[1] = starPositions[5][1];
            keyframePos25[2] = starPositions[5][2] + depthStep;
            keyframePos26[0] = starPositions[5][0] + offsetLarge;
            keyframePos26[1] = starPositions[5][1];
            keyframePos26[2] = starPositions[5][2] + 2 * depthStep;
            keyframePos27[0] = (xMax + xMin) / 2;
            keyframePos27[1] = starPositions[2][1];
            keyframePos27[2] = starPositions[5][2] + 2 * offsetLarge;
            keyframePos28[0] = starPositions[2][0] - offsetLarge;
            keyframePos28[1] = starPositions[2][1];
            keyframePos28[2] = starPositions[2][2] + 2 * depthStep;
            keyframePos29[0] = starPositions[3][0] + offsetLarge;
            keyframePos29[1] = starPositions[3][1] - offsetY;
            keyframePos29[2] = starPositions[3][2] + depthStep;
            keyframePos30[0] = (xMax + xMin) / 2;
            keyframePos30[1] = starPositions[2][1] + offsetY;
            keyframePos30[2] = starPositions[2][2] + depthStep;
            keyframePos31[0] = starPositions[0][0] - offsetLarge;
            keyframePos31[1] = starPositions[0][1] - offsetY;
            keyframePos31[2] = starPositions[0][2] - depthStep;
            keyframePos32[0] = starPositions[5][0] + offsetLarge;
            keyframePos32[1] = starPositions[5][1];
            keyframePos32[2] = starPositions[5][2] + offsetMid;
            keyframePos0[0] = starPositions[5][0] + offsetLarge;
            keyframePos0[1] = starPositions[5][1];
            keyframePos0[2] = starPositions[5][2] + offsetMid;
            keyframePos1[0] = starPositions[3][0] + offsetLarge;
            keyframePos1[1] = starPositions[3][1];
            keyframePos1[2] = starPositions[3][2] + offsetMid;
            keyframePos2[0] = (xMax + xMin) / 2;
            keyframePos2[1] = (yMax + yMin) / 2;
            keyframePos2[2] = zMax;
            keyframePos3[0] = xMin;
            keyframePos3[1] = (yMax + yMin) / 2;
            keyframePos3[2] = zMin;
            keyframePos4[0] = xMin;
            keyframePos4[1] = (yMax + yMin) / 3;
            keyframePos4[2] = zMax;
            keyframePos5[0] = xMax;
            keyframePos5[1] = 2 * (yMax + yMin) / 3;
            keyframePos5[2] = zMin;
            keyframePos6[0] = xMax;
            keyframePos6[1] = (yMax + yMin) / 4;
            keyframePos6[2] = zMax;
            keyframePos7[0] = (xMax + xMin) / 2;
            keyframePos7[1] = (yMax + yMin) / 4;
            keyframePos7[2] = (zMax + zMin) / 2;
            keyframePos8[0] = (xMax + xMin) / 4;
            keyframePos8[1] = (yMax + yMin) / 2;
            keyframePos8[2] = zMax;
            keyframePos9[0] = (xMax + xMin) / 2;
            keyframePos9[1] = 3 * (yMax + yMin) / 4;
            keyframePos9[2] = zMin;
            keyframePos10[0] = starPositions[3][0];
            keyframePos10[1] = starPositions[3][1];
            keyframePos10[2] = starPositions[3][2];
            keyframePos11[0] = starPositions[4][0];
            keyframePos11[1] = starPositions[4][1];
            keyframePos11[2] = starPositions[4][2];
            keyframePos12[0] = starPositions[5][0];
            keyframePos12[1] = starPositions[5][1];
            keyframePos12[2] = starPositions[5][2] + depthStep;
            keyframePos13[0] = starPositions[2][0] - 2 * offsetSmall;
            keyframePos13[1] = starPositions[2][1] - offsetY;
            keyframePos13[2] = starPositions[2][2] + 2 * depthStep;
            keyframePos14[0] = starPositions[1][0] + offsetSmall;
            keyframePos14[1] = starPositions[1][1] + offsetY;
            keyframePos14[2] = starPositions[1][2];
            keyframePos15[0] = starPositions[0][0] - offsetSmall;
            keyframePos15[1] = starPositions[0][1] - offsetY;
            keyframePos15[2] = starPositions[0][2] + depthStep / 2;
            keyframePos16[0] = 3 * (xMax + xMin) / 4;
            keyframePos16[1] = (yMax + yMin) / 2;
            keyframePos16[2] = zMax + 2 * depthStep;
            keyframePos17[0] = xMax;
            keyframePos17[1] = yMin;
            keyframePos17[2] = zMin;
            keyframePos18[0] = xMin;
            keyframePos18[1] = yMax;
            keyframePos18[2] = zMax;
            keyframePos19[0] = (xMax + xMin) / 2;
            keyframePos19[1] = yMin;
            keyframePos19[2] = zMin;
            break;
        // Any other quotient leaves waypoints 0 to 20 at the origin and the rest at their field
        // presets.
        default:
            break;
    }

    // The 50 ms period matches the 50 ms that paint adds to frameTime each frame.
    if (frameTimer != null) frameTimer.cancel();
    // RepaintTask receives this instance. It runs once at once and then with a fixed 50 ms delay
    // on the timer's own thread.
    frameTimer = new Timer();
    frameTimer.schedule(new RepaintTask(this), 0L, 50L);
    // drawLT adds the billboards and cluster meshes before the background meshes are added. It
    // needs the appearances, spiralMain and the initShapes output built above.
    drawLT();

    // Two background meshes of different radius, each with its own texture.
    skyMeshA = createBackgroundMesh("/res/sp3.jpg", 580.0F);
    skyMeshB = createBackgroundMesh("/res/space2.jpg", 638.0F);
    // Both are centred on the box midpoint in x and y, (50, -2062), at z -10000.
    skyMeshA.setTranslation((xMax + xMin) / 2, (yMax + yMin) / 2, -10000.0F);
    skyMeshA.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
    // Under additive blending, an alpha factor of 0.29 keeps the background faint behind the
    // clusters.
    skyMeshA.setAlphaFactor(0.29F);
    scene.addChild(skyMeshA);
    skyMeshB.setTranslation((xMax + xMin) / 2, (yMax + yMin) / 2, -10000.0F);
    skyMeshB.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
    skyMeshB.setAlphaFactor(0.29F);
    scene.addChild(skyMeshB);

    // Camera flight through the keyframe positions
    KeyframeSequence cameraPath = new KeyframeSequence(33, 3, KeyframeSequence.LINEAR);
    cameraPath.setDuration(32000);
    // The flight restarts after keyframe 32.
    cameraPath.setRepeatMode(KeyframeSequence.LOOP);
    // Keyframe times are 1000 times the index. Only slots 22 and 23 differ from their field names:
    // 22 takes spareKeyframePos and 23 takes keyframePos22.
    cameraPath.setKeyframe(0, 0, keyframePos0);
    cameraPath.setKeyframe(1, 1000, keyframePos1);
    cameraPath.setKeyframe(2, 2000, keyframePos2);
    cameraPath.setKeyframe(3, 3000, keyframePos3);
    cameraPath.setKeyframe(4, 4000, keyframePos4);
    cameraPath.setKeyframe(5, 5000, keyframePos5);
    cameraPath.setKeyframe(6, 6000, keyframePos6);
    cameraPath.setKeyframe(7, 7000, keyframePos7);
    cameraPath.setKeyframe(8, 8000, keyframePos8);
    cameraPath.setKeyframe(9, 9000, keyframePos9);
    cameraPath.setKeyframe(10, 10000, keyframePos10);
    cameraPath.setKeyframe(11, 11000, keyframePos11);
    cameraPath.setKeyframe(12, 12000, keyframePos12);
    cameraPath.setKeyframe(13, 13000, keyframePos13);
    cameraPath.setKeyframe(14, 14000, keyframePos14);
    cameraPath.setKeyframe(15, 15000, keyframePos15);
    cameraPath.setKeyframe(16, 16000, keyframePos16);
    cameraPath.setKeyframe(17, 17000, keyframePos17);
    cameraPath.setKeyframe(18, 18000, keyframePos18);
    cameraPath.setKeyframe(19, 19000, keyframePos19);
    cameraPath.setKeyframe(20, 20000, keyframePos20);
    cameraPath.setKeyframe(21, 21000, keyframePos21);
    cameraPath.setKeyframe(22, 22000, spareKeyframePos);
    cameraPath.setKeyframe(23, 23000, keyframePos22);
    cameraPath.setKeyframe(24, 24000, keyframePos24);
    cameraPath.setKeyframe(25, 25000, keyframePos25);
    cameraPath.setKeyframe(26, 26000, keyframePos26);
    cameraPath.setKeyframe(27, 27000, keyframePos27);
    cameraPath.setKeyframe(28, 28000, keyframePos28);
    cameraPath.setKeyframe(29, 29000, keyframePos29);
    cameraPath.setKeyframe(30, 30000, keyframePos30);
    cameraPath.setKeyframe(31, 31000, keyframePos31);
    cameraPath.setKeyframe(32, 32000, keyframePos32);
    // Only the camera position is animated.
    AnimationTrack cameraTrack = new AnimationTrack(cameraPath, AnimationTrack.TRANSLATION);
    // setSpeed(speed, 0) makes track time equal speed times world time from zero. After 20 frames,
    // world time is 1000 ms and track time is 69.3 ms.
    animController = new AnimationController();
    animController.setSpeed(speed, 0);
    cameraTrack.setController(animController);
    camera.addAnimationTrack(cameraTrack);

    // Slow rocking of the sky meshes
    KeyframeSequence skyRotation = new KeyframeSequence(3, 4, KeyframeSequence.SLERP);
    skyRotation.setRepeatMode(KeyframeSequence.LOOP);
    skyRotation.setDuration(6000);
    // 60° about x gives (0.5, 0, 0, 0.866).
    skyRotation.setKeyframe(0, 0, axisAngleToQuaternion(60.0F, new float[]{1.0F, 0.0F, 0.0F}));
    // 120° about x gives about (0.866, 0, 0, 0.5).
    skyRotation.setKeyframe(1, 3000, axisAngleToQuaternion(120.0F, new float[]{1.0F, 0.0F, 0.0F}));
    skyRotation.setKeyframe(2, 6000, axisAngleToQuaternion(60.0F, new float[]{1.0F, 0.0F, 0.0F}));
    // The sequence overrides the 90° orientation set on the sky meshes above.
    AnimationTrack skyTrackA = new AnimationTrack(skyRotation, AnimationTrack.ORIENTATION);
    AnimationController skyControllerA = new AnimationController();
    skyTrackA.setController(skyControllerA);
    // At 0.05, one 6000 ms cycle takes 120000 ms of world time, or 2400 frames. Mesh B at 0.04
    // takes 150000 ms, or 3000 frames.
    skyControllerA.setSpeed(0.05F, 0);
    skyMeshA.addAnimationTrack(skyTrackA);
    // Both tracks share the same KeyframeSequence, and only their controllers differ.
    AnimationTrack skyTrackB = new AnimationTrack(skyRotation, AnimationTrack.ORIENTATION);
    AnimationController skyControllerB = new AnimationController();
    skyTrackB.setController(skyControllerB);
    skyControllerB.setSpeed(0.04F, 0);
    skyMeshB.addAnimationTrack(skyTrackB);
    // frameTime restarts at zero, so the first paint animates at 50 ms against controllers whose
    // reference time is zero.
    frameTime = 0;
}

    /**
     * Builds a mesh from a BGShapeE with 400 vertices and 20 as its second argument.
     * TheLibrary.createIndices gets the same two numbers, so the index strip must stay in step
     * with the shape's vertex layout.
     */
    private Mesh createBackgroundMesh(String texturePath, float radius) {
        BGShapeE shape = new BGShapeE(400, 20, radius, 34.3F);
        shape.create(1, 0);
        // Must hold at least 400 vertices of three shorts each, since 400 positions are copied
        // from it.
        short[] vertices = shape.getVertices();
        // Positions are three shorts per vertex, with component size 2, a scale of 1 and no bias.
        VertexArray positions = new VertexArray(400, 3, 2);
        positions.set(0, 400, vertices);
        int[] indices = TheLibrary.createIndices(400, 20);
        // All indices form a single strip, so its length is the full index count.
        int[] stripLengths = {indices.length};
        TriangleStripArray strips = new TriangleStripArray(indices, stripLengths);
        // Texture coordinates are two bytes per vertex.
        VertexArray texCoords = new VertexArray(400, 2, 1);
        texCoords.set(0, 400, shape.getTexels());
        VertexBuffer buffer = new VertexBuffer();
        buffer.setPositions(positions, 1.0F, null);
        // A scale of 0.5 halves the stored byte values, so a stored 2 maps to 1.0 and a stored 1
        // to the middle of the texture.
        buffer.setTexCoords(0, texCoords, 0.5F, null);
        // No PolygonMode is set on this appearance, so M3G's defaults apply instead of the
        // culling-off mode used for the stars.
        Appearance appearance = createAppearance(texturePath);
        return new Mesh(buffer, strips, appearance);
    }

    /**
     * Loads a texture with the same format, filtering and wrapping as the star textures and pairs
     * it with the shared additive compositing mode. A failed load leaves the image null when it
     * reaches the Image2D constructor.
     */
    private Appearance createAppearance(String texturePath) {
        Appearance appearance = new Appearance();
        Image image = null;
        try {
            image = Image.createImage(texturePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Image2D image2D = new Image2D(Image2D.RGB, image);
        Texture2D texture = new Texture2D(image2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        appearance.setCompositingMode(compositing);
        appearance.setTexture(0, texture);
        return appearance;
    }

    // Builds an orientation quaternion (x, y, z, w) from an angle in degrees and an axis
    private static float[] axisAngleToQuaternion(float angleDegrees, float[] axis) {
        float[] quaternion = new float[4];
        // 60° is 1.0472 rad, so halfAngle is 0.5236, its sine is 0.5 and its cosine is 0.866.
        float halfAngle = (float) (Math.toRadians(angleDegrees) / 2.0);
        quaternion[0] = axis[0] * (float) Math.sin(halfAngle);
        quaternion[1] = axis[1] * (float) Math.sin(halfAngle);
        quaternion[2] = axis[2] * (float) Math.sin(halfAngle);
        quaternion[3] = (float) Math.cos(halfAngle);
        return quaternion;
    }

    /**
     * Walks the grid in x, then y, then z order, giving each of the six cells a centre and a
     * randomly chosen quad array. It must run after random and the quad arrays exist. drawLT
     * repeats the same walk and depends on the index order matching.
     */
    public void initShapes() {
        countX = 1;
        countY = 0;
        countZ = 2;
        // With spacing 5500, the start is -5500. x then takes -5500 and 0, y takes only -5500, and
        // z takes -5500, 0 and 5500.
        gridStart = -1 * gridSpacing;
        // The division is done on ints before widening to float: 5500 / 4 = 1375.
        gridOffsetY = gridSpacing / 4;
        gridOffsetX = gridSpacing / 2;
        gridOffsetZ = -gridSpacing / 2;
        // Rows are sized for a 3 by 3 by 3 grid. Each inner spread * 3 array is replaced below by
        // a reference to a quad array.
        starVertices = new short[27][spread * 3];
        starVertexCounts = new int[27];
        starPositions = new float[27][3];
        int index = 0;
        for (int x = gridStart; x < gridSpacing * countX; x += gridSpacing) {
            for (int y = gridStart; y < 0; y += gridSpacing) {
                for (int z = gridStart; z < gridSpacing * countZ; z += gridSpacing) {
                    // Cell 0 (x -5500, y -5500, z -5500) becomes (-2750, -4125, -8250), and cell 5
                    // (x 0, z 5500) becomes (2750, -4125, 2750).
                    starPositions[index][0] = gridOffsetX + x;
                    starPositions[index][1] = gridOffsetY + y;
                    starPositions[index][2] = gridOffsetZ + z;
                    // Pick a random cluster shape
                    short[] vertices = null;
                    // The switch maps quotients 0 to 10, in order, to quadVerticesA to
                    // quadVerticesK.
                    starType = RandomLibrary.Intervall(random, 0, 110) / 10;
                    switch (starType) {
                        case 0:
                            vertices = quadVerticesA;
                            break;
                        case 1:
                            vertices = quadVerticesB;
                            break;
                        case 2:
                            vertices = quadVerticesC;
                            break;
                        case 3:
                            vertices = quadVerticesD;
                            break;
                        case 4:
                            vertices = quadVerticesE;
                            break;
                        case 5:
                            vertices = quadVerticesF;
                            break;
                        case 6:
                            vertices = quadVerticesG;
                            break;
                        case 7:
                            vertices = quadVerticesH;
                            break;
                        case 8:
                            vertices = quadVerticesI;
                            break;
                        case 9:
                            vertices = quadVerticesJ;
                            break;
                        case 10:
                            vertices = quadVerticesK;
                            break;
                        default:
                            break;
                    }
                    // Stores a reference, so cells with the same quotient share one array.
                    starVertices[index] = vertices;
                    // At three shorts per vertex, length / 3 is the vertex count. For a spiral of
                    // 1200 points this is 4800.
                    starVertexCounts[index] = vertices.length / 3;
                    index++;
                }
            }
        }
    }

    /**
     * Advances world time by a fixed 50 ms per call, however long the frame took, so animation
     * pace follows the repaint rate rather than the clock.
     */
    protected final void paint(Graphics graphics) {
        frameTime += 50;
        // The render overwrites the target without clearing it first.
        renderer.bindTarget(graphics, false, Graphics3D.OVERWRITE | Graphics3D.ANTIALIAS);
        // animate must come before render so the camera and background meshes are in place for
        // this frame's time.
        scene.animate(frameTime);
        renderer.render(scene);
        // When frame equals beatFrame, the shared AstralEffects.frameCount counter is bumped once.
        if (frame == beatFrame) {
            AstralEffects.frameCount++;
        }
        // Each remaining slow-down step multiplies speed by slowDownFactor. Passing frameTime as
        // the reference keeps the camera at its current point and only changes the rate from now
        // on. For example, a factor of 0.9 over three steps takes 0.0693 to about 0.0505.
        if (slowDownSteps > 0) {
            speed *= slowDownFactor;
            animController.setSpeed(speed, frameTime);
            slowDownSteps--;
        }
        // Speed-up follows the same rule and can run in the same frame as a slow-down step, in
        // which case both factors apply.
        if (speedUpSteps > 0) {
            speed *= speedUpFactor;
            animController.setSpeed(speed, frameTime);
            speedUpSteps--;
        }
        // Counts painted frames for the beatFrame comparison.
        frame++;
        // Releases the target bound above, which must happen before the Graphics is used
        // elsewhere.
        renderer.releaseTarget();
    }

    /**
     * Builds one textured rectangle, width by height, in the z = 0 plane with its lower-left
     * corner at the origin, so setTranslation positions that corner.
     */
    private Mesh createQuadMesh(short height, short width, String texturePath) {
        int[] stripLengths = {4};
        // The vertices run top-left, bottom-left, top-right, bottom-right to form a two-triangle
        // strip. The first triangle winds counter-clockwise seen from +z, so the front faces a
        // camera looking down -z.
        short[] positionsData = {0, height, 0, 0, 0, 0, width, height, 0, width, 0, 0};
        // Texel (0, 0) goes to the top-left vertex and (0, 1) to the bottom-left one, because t
        // grows downward in M3G image space.
        byte[] texCoordsData = {0, 0, 0, 1, 1, 0, 1, 1};
        VertexArray positions = new VertexArray(4, 3, 2);
        positions.set(0, 4, positionsData);
        // Starting at index 0 with one strip of four uses the vertices in the order they are
        // stored.
        TriangleStripArray strips = new TriangleStripArray(0, stripLengths);
        VertexArray texCoords = new VertexArray(4, 2, 1);
        texCoords.set(0, 4, texCoordsData);
        VertexBuffer buffer = new VertexBuffer();
        buffer.setPositions(positions, 1.0F, null);
        buffer.setTexCoords(0, texCoords, 1.0F, null);
        Appearance appearance = createAppearance(texturePath);
        return new Mesh(buffer, strips, appearance);
    }

    /**
     * Adds twelve billboard meshes and two meshes per grid cell to the scene, and every call adds
     * a fresh set. It reads starVertices and starPositions with the same loop bounds as
     * initShapes.
     */
    public void drawLT() {
        int index = 0;
        int start = -1 * gridSpacing;
        driftX = (float) (driftX + 0.51);
        driftY = (float) (driftY - 0.56);
        driftZ = (float) (driftZ - 0.45);
        // Because the flag is cleared right after, changeSettings runs only on the first call.
        if (settingsPending) {
            changeSettings();
            settingsPending = false;
        }
        angle += spinStep;

        // Distant galaxy and nebula billboards
        Mesh y56Mesh = createQuadMesh(largeQuadSize, largeQuadSize, "/res/y56.jpg");
        scene.addChild(y56Mesh);
        // The lower-left corner goes to the given point, so this one spans x 0 to 1800 and y 0 to
        // 1800.
        y56Mesh.setTranslation(0.0F, 0.0F, farDepth);
        y56Mesh.setAlphaFactor(0.285F);
        Mesh g2Mesh = createQuadMesh(largeQuadSize, largeQuadSize, "/res/g2.jpg");
        scene.addChild(g2Mesh);
        // -6 * 2500 = -15000 in x.
        g2Mesh.setTranslation(-6 * spacingX, 0.0F, farDepth);
        g2Mesh.setAlphaFactor(0.285F);
        Mesh g4bMesh = createQuadMesh(largeQuadSize, largeQuadSize, "/res/g4b.jpg");
        scene.addChild(g4bMesh);
        g4bMesh.setTranslation(-4 * spacingX, -3 * spacingY, farDepth);
        g4bMesh.setAlphaFactor(0.285F);
        Mesh sg3Mesh = createQuadMesh(largeQuadSize, largeQuadSize, "/res/sg3.jpg");
        scene.addChild(sg3Mesh);
        sg3Mesh.setTranslation(0.0F, -4 * spacingY, farDepth);
        sg3Mesh.setAlphaFactor(0.285F);
        Mesh g5Mesh = createQuadMesh(largeQuadSize, largeQuadSize, "/res/g5.jpg");
        scene.addChild(g5Mesh);
        g5Mesh.setTranslation(0.0F, -6 * spacingY, farDepth);
        g5Mesh.setAlphaFactor(0.285F);
        Mesh n11Mesh = createQuadMesh(largeQuadSize, largeQuadSize, "/res/n11.jpg");
        scene.addChild(n11Mesh);
        // Placed at (-2500, -2500, -20000).
        n11Mesh.setTranslation(-spacingX, -spacingY, midDepth);
        n11Mesh.setAlphaFactor(0.285F);
        Mesh n13Mesh = createQuadMesh(smallQuadSize, smallQuadSize, "/res/n13.jpg");
        scene.addChild(n13Mesh);
        n13Mesh.setTranslation(-spacingX, -4 * spacingY, midDepth);
        n13Mesh.setAlphaFactor(0.285F);
        Mesh n6Mesh = createQuadMesh(largeQuadSize, largeQuadSize, "/res/n6.jpg");
        scene.addChild(n6Mesh);
        // midDepth + 1000 puts this one at -19000, slightly nearer than the rest. n0 and n3 sit at
        // -21000.
        n6Mesh.setTranslation(spacingX, spacingY, midDepth + 1000);
        n6Mesh.setAlphaFactor(0.285F);
        Mesh n0Mesh = createQuadMesh(smallQuadSize, smallQuadSize, "/res/n0.jpg");
        scene.addChild(n0Mesh);
        n0Mesh.setTranslation(spacingX, 0.0F, midDepth - 1000);
        n0Mesh.setAlphaFactor(0.285F);
        Mesh n1Mesh = createQuadMesh(smallQuadSize, smallQuadSize, "/res/n1.jpg");
        scene.addChild(n1Mesh);
        n1Mesh.setTranslation(0.0F, 0.0F, midDepth);
        n1Mesh.setAlphaFactor(0.285F);
        Mesh n3Mesh = createQuadMesh(smallQuadSize, smallQuadSize, "/res/n3.jpg");
        scene.addChild(n3Mesh);
        n3Mesh.setTranslation(-spacingX, 0.0F, midDepth - 1000);
        n3Mesh.setAlphaFactor(0.285F);
        // Same texture as n3, but createAppearance loads it again for this separate mesh at (2500,
        // -10000, -20000).
        Mesh n3SecondMesh = createQuadMesh(smallQuadSize, smallQuadSize, "/res/n3.jpg");
        scene.addChild(n3SecondMesh);
        n3SecondMesh.setTranslation(spacingX, -4 * spacingY, midDepth);
        n3SecondMesh.setAlphaFactor(0.285F);

        // Star clusters: a colored mesh and a star mesh sharing the same geometry
        for (int x = start; x < gridSpacing * countX; x += gridSpacing) {
            for (int y = start; y < 0; y += gridSpacing) {
                for (int z = start; z < gridSpacing * countZ; z += gridSpacing) {
                    // index advances in the same x, y, z order as in initShapes, so each cell's
                    // geometry and centre line up.
                    short[] vertices = starVertices[index];
                    // The vertex count is length / 3. With twelve shorts per quad, a spiral of n
                    // points gives 4n vertices.
                    VertexArray positions = new VertexArray(vertices.length / 3, 3, 2);
                    positions.set(0, vertices.length / 3, vertices);
                    VertexBuffer buffer = new VertexBuffer();
                    buffer.setPositions(positions, 1.0F, null);
                    // Every cluster takes its texture coordinates from spiralMain, whichever quad
                    // array it uses. That array must therefore hold at least two bytes per vertex
                    // here.
                    byte[] texels = spiralMain.getTexels();
                    VertexArray texCoords = new VertexArray(vertices.length / 3, 2, 1);
                    texCoords.set(0, vertices.length / 3, texels);
                    buffer.setTexCoords(0, texCoords, 1.0F, null);
                    // One strip of four vertices per quad, so the number of strips is the vertex
                    // count divided by 4. For example, 4800 vertices give 1200 strips.
                    int[] stripLengths = new int[vertices.length / 3 / 4];
                    for (int strip = 0; strip < stripLengths.length; strip++) {
                        stripLengths[strip] = 4;
                    }
                    TheLibrary.createQuadIndices(vertices.length / 6);
                    // Implicit indices start at 0, so strip k covers vertices 4k to 4k + 3, which
                    // is one quad.
                    TriangleStripArray strips = new TriangleStripArray(0, stripLengths);
                    Mesh colorMesh = null;
                    // The integer division happens before widening, so colorChoice is a whole
                    // number and the exact comparisons below hold.
                    float colorChoice = RandomLibrary.Intervall(random, 0, 110) / 10;
                    if (colorChoice == 0.0F) {
                        colorMesh = new Mesh(buffer, strips, yelStarAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 1.0F) {
                        colorMesh = new Mesh(buffer, strips, yelStarAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 2.0F) {
                        colorMesh = new Mesh(buffer, strips, whiteAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 3.0F) {
                        colorMesh = new Mesh(buffer, strips, wwfAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 4.0F) {
                        colorMesh = new Mesh(buffer, strips, magentaRedAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 5.0F) {
                        colorMesh = new Mesh(buffer, strips, magentaYellowAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 6.0F) {
                        colorMesh = new Mesh(buffer, strips, whiteRedAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 7.0F) {
                        colorMesh = new Mesh(buffer, strips, yellowRingAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 8.0F) {
                        colorMesh = new Mesh(buffer, strips, yellowRing2Appearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 9.0F) {
                        colorMesh = new Mesh(buffer, strips, yellowHalfAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    } else if (colorChoice == 10.0F) {
                        colorMesh = new Mesh(buffer, strips, whiteBlueAppearance);
                        colorMesh.setAlphaFactor(0.7F);
                    }
                    // The star mesh shares the buffer and strips with the color mesh, so both draw
                    // the same quads, and additive blending sums their two textures.
                    Mesh starMesh = new Mesh(buffer, strips, starAppearance);
                    starMesh.setAlphaFactor(1.0F);
                    // Both meshes get the same tilt quotient so they stay aligned. Quotients 0 and
                    // 1 rotate by ±30° about x, 2 and 3 by ±30° about y, and any other value
                    // leaves the meshes unrotated.
                    int tilt = RandomLibrary.Intervall(random, 0, 40) / 10;
                    if (tilt == 0) {
                        colorMesh.setOrientation(30.0F, 1.0F, 0.0F, 0.0F);
                    } else if (tilt == 1) {
                        colorMesh.setOrientation(-30.0F, 1.0F, 0.0F, 0.0F);
                    } else if (tilt == 2) {
                        colorMesh.setOrientation(30.0F, 0.0F, 1.0F, 0.0F);
                    } else if (tilt == 3) {
                        colorMesh.setOrientation(-30.0F, 0.0F, 1.0F, 0.0F);
                    }
                    // translate adds to the new mesh's zero translation. M3G applies the
                    // orientation before the translation, so the tilt turns the cluster about its
                    // own origin before it moves to the cell centre.
                    colorMesh.translate(starPositions[index][0], starPositions[index][1], starPositions[index][2]);
                    if (tilt == 0) {
                        starMesh.setOrientation(30.0F, 1.0F, 0.0F, 0.0F);
                    } else if (tilt == 1) {
                        starMesh.setOrientation(-30.0F, 1.0F, 0.0F, 0.0F);
                    } else if (tilt == 2) {
                        starMesh.setOrientation(30.0F, 0.0F, 1.0F, 0.0F);
                    } else if (tilt == 3) {
                        starMesh.setOrientation(-30.0F, 0.0F, 1.0F, 0.0F);
                    }
                    starMesh.translate(starPositions[index][0], starPositions[index][1], starPositions[index][2]);
                    scene.addChild(colorMesh);
                    scene.addChild(starMesh);
                    index++;
                }
            }
        }
    }

    /**
     * Recomputes gridStart and the three grid offsets from gridSpacing. With 5500 they come out as
     * -5500, 2750, 1375 and -2750, the same values initShapes sets.
     */
    public void changeSettings() {
        gridStart = -1 * gridSpacing;
        gridOffsetY = gridSpacing / 4;
        gridOffsetX = gridSpacing / 2;
        gridOffsetZ = -gridSpacing / 2;
    }

    // Turns every point (x, y, z) into the four corners of a 40-unit quad
    private short[] expandToQuads(short size, short[] points) {
        int source = 0;
        // Shifting left by 2 multiplies by four, so 3600 shorts become 14400.
        expandedLength = points.length << 2;
        short[] quads = new short[expandedLength];
        for (int target = 0; target < expandedLength; target += 12) {
            quads[target] = points[source];
            // The (short) casts wrap past 32767, so an input coordinate above 32727 comes out
            // negative after adding 40.
            quads[target + 1] = (short) (40 + points[source + 1]);
            quads[target + 2] = points[source + 2];
            quads[target + 3] = points[source];
            quads[target + 4] = points[source + 1];
            quads[target + 5] = points[source + 2];
            quads[target + 6] = (short) (points[source] + 40);
            quads[target + 7] = (short) (points[source + 1] + 40);
            quads[target + 8] = points[source + 2];
            quads[target + 9] = (short) (points[source] + 40);
            quads[target + 10] = points[source + 1];
            quads[target + 11] = points[source + 2];
            // Three input shorts are consumed for every twelve written, so source reaches
            // points.length exactly when target reaches expandedLength.
            source += 3;
        }
        return quads;
    }
}
