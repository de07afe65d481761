/*
 * Builds and plays a looping M3G flight in which a camera moves along a straight row of 43
 * clusters of small additive-blended textured quads, while two textured backdrops sway slowly
 * around it. init loads the sprite textures, has initShapes give each slot a quad cloud and a
 * colour type, and has drawLT turn every slot into two meshes in one World. It then builds the
 * camera path from the slot positions and hangs the same translation track on both backdrops.
 * paint advances a shared world time by 50 per call, animates and renders that World, and eases
 * the camera track's speed up or down while the inherited step counters stay positive. initShapes
 * must run before drawLT and before the keyframe copies, since both read positions and
 * shapeVertices.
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

public class Star_field_flight extends Visual {
	
	private Image screenImage;
	private int startIndex;
	private int shapeCount;
	/**
	 * Controller of the camera translation track, kept so paint can rescale the flight speed; the
	 * backdrops carry the same track, so a speed change moves them too.
	 */
	private AnimationController speedController;
	/**
	 * World time in milliseconds handed to World.animate; paint adds 50 per call and init resets
	 * it to 0.
	 */
	private int time;
	private Timer timer;
	private boolean paused = false;
	private World world;
	private Appearance yellowAppearance;
	private Appearance starAppearance;
	private Appearance whiteAppearance;
	private Appearance wwfAppearance;
	private int vertexCount;
	/**
	 * Colour choice per slot read by drawLT: 0 picks the yellow texture, 1 the white one, and any
	 * other value the wwf texture at a fainter alpha.
	 */
	private int[] shapeTypes;
	private Camera camera;
	private Mesh spaceBackgroundMesh;
	private Mesh spaceBackgroundMesh2;
	private float rotationX;
	private float rotationY;
	private float rotationZ;
	/**
	 * Distance between neighbouring slots along z. initShapes and changeSettings derive the slot
	 * offsets from it with integer division before the float store, e.g. 5500 / 4 = 1375 for y.
	 */
	private static int spacing = 5500;
	private boolean settingsPending = true;
	private CompositingMode compositingMode;
	/**
	 * One entry per slot, 43 in all; after initShapes each entry refers to nearQuads or farQuads
	 * itself, so many slots share one array and a change to it shows in all of them.
	 */
	private short[][] shapeVertices;
	private Random random;
	private int variant;
	private int particleCount;
	private float zOffset;
	private int negativeSpacing;
	private float yOffset;
	private float xOffset;
	private Graphics3D graphics3d;
	private float depthOffset = 600.0f;
	private int frameCounter = 0;
	private int idleCount = 0;
	/**
	 * Each keyframePosN is filled in init from positions[N] and then handed to the camera
	 * KeyframeSequence.
	 */
	private float[] keyframePos41 = new float[3];
	private float[] keyframePos40 = new float[3];
	private float[] keyframePos39 = new float[3];
	private float[] keyframePos38 = new float[3];
	private float[] keyframePos37 = new float[3];
	private float[] keyframePos36 = new float[3];
	private float[] keyframePos35 = new float[3];
	private float[] keyframePos34 = new float[3];
	private float[] keyframePos33 = new float[3];
	private float[] keyframePos32 = new float[3];
	private float[] keyframePos31 = new float[] { -3200.0f, 1800.0f, -7000.0f + depthOffset };
	private float[] keyframePos30 = new float[] { -3200.0f, -4800.0f, -4000.0f + depthOffset };
	private float[] keyframePos29 = new float[] { -4000.0f, 2500.0f, 0 + depthOffset };
	private float[] keyframePos28 = new float[] { 4000.0f, -5500.0f, -9000.0f + depthOffset };
	private float[] keyframePos27 = new float[] { 0.0f, -1300.0f, -4450.0f + depthOffset };
	private float[] keyframePos26 = new float[] { 4000.0f, -5500.0f, 0 + depthOffset };
	private float[] keyframePos25 = new float[] { -4000.0f, 2500.0f, -9000.0f + depthOffset };
	private float[] keyframePos24 = new float[] { -2500.0f, -1300.0f, -3000.0f + depthOffset };
	private float[] keyframePos23 = new float[] { 4000.0f, 2700.0f, 0 + depthOffset };
	private float[] keyframePos22 = new float[] { 2600, -1700, -6600.0f + depthOffset };
	private float[] keyframePos21 = new float[] { -4000.0f, -5500.0f, -9000 + depthOffset };
	private float[] keyframePos20 = new float[] { 2600, -1900.0f, -2600.0f + depthOffset };
	private float[] keyframePos19 = new float[] { 0, -1500.0f, -4750.0f + depthOffset };
	private float[] keyframePos18 = new float[] { 0, -3000.0f, 150.0f + depthOffset };
	private float[] keyframePos17 = new float[] { 0, -3000.0f, -9000.0f + depthOffset };
	private float[] keyframePos16 = new float[] { 2000.0f, -1000.0f, 150.0f + depthOffset };
	private float[] keyframePos15 = new float[] { -4000.0f, 0, 150.0f + depthOffset };
	private float[] keyframePos14 = new float[] { 2000.0f, 1000.0f, 150.0f + depthOffset };
	private float[] keyframePos13 = new float[] { -2000.0f, -2800.0f, 150.0f + depthOffset };
	private float[] keyframePos12 = new float[] { 4000.0f, 0, 0 + depthOffset };
	private float[] keyframePos11 = new float[] { -3500.0f, -1500.0f, 150.0f + depthOffset };
	private float[] keyframePos10 = new float[] { 3000.0f, -2800, -7000 + depthOffset };
	private float[] keyframePos42 = new float[] { 0.0f, 0.0f, 150.0f + depthOffset };
	private PolygonMode polygonMode;
	/**
	 * Translation of each slot as x, y, z; drawLT places both meshes of a slot there.
	 */
	private float[][] positions;
	private Spiral3d starSpiral;
	private Spiral3d farSpiral;
	private short[] nearVertices;
	private short[] farVertices;
	/**
	 * Quad-expanded versions of the two spirals' points; pickShapeVertices hands out these two
	 * arrays as slot shapes.
	 */
	private short[] nearQuads;
	private short[] farQuads;

	public Star_field_flight() {
	}

	/**
	 * Drops the scene references and cancels the repaint timer; init must have run first, because
	 * timer is cancelled without a check.
	 */
	public void garbageCollect() {
		random = null;
		world = null;
		camera = null;
		compositingMode = null;
		polygonMode = null;
		yellowAppearance = null;
		starAppearance = null;
		whiteAppearance = null;
		shapeVertices = null;
		shapeTypes = null;
		positions = null;
		starSpiral = null;
		farSpiral = null;
		timer.cancel();
		timer = null;
		screenImage = null;
	}

	public void paintVisual() {
	}

	public Image getImage() {
		return screenImage;
	}

	public void init(String s) {
		// Offscreen image sized to the canvas, returned by getImage.
		screenImage = Image.createImage(canvasWidth, canvasHeight);
		screenImage.getGraphics();
		particleCount = 1200;
		random = new Random(System.currentTimeMillis());
		graphics3d = Graphics3D.getInstance();
		// Playback rate of the camera track: at 0.5693, one keyframe step of 1000 sequence ms
		// takes about 1757 ms of world time, roughly 35 paints of 50.
		speed = 0.5693f;
		world = new World();
		float canvasWidthFloat = (float) canvasWidth;
		float canvasHeightFloat = (float) canvasHeight;
		camera = new Camera();
		// A far plane of 30000 keeps slot centres up to five slots ahead in range, since 5 × 5500
		// = 27500 while 6 × 5500 = 33000 lies beyond it.
		camera.setPerspective(45.0f, canvasWidthFloat / canvasHeightFloat, 3.0f, 30000.0f);
		camera.setTranslation(0.0f, 0.0f, 0.0f);
		world.addChild(camera);
		world.setActiveCamera(camera);
		// The two spirals differ only in the fifth argument; their point sets become the two shape
		// variants that pickShapeVertices chooses between.
		starSpiral = new Spiral3d(particleCount, 10.0f, 0, 1.5f, 1000.0f, 500.0f);
		farSpiral = new Spiral3d(particleCount, 10.0f, 0, 1.5f, 7000.0f, 500.0f);
		nearVertices = starSpiral.getVertices();
		farVertices = farSpiral.getVertices();
		// Both quad arrays must exist before initShapes, which hands out references to them.
		nearQuads = expandQuads((short) 60, (short) 60, nearVertices);
		farQuads = expandQuads((short) 60, (short) 60, farVertices);
		compositingMode = new CompositingMode();
		// Overlapping sprites brighten instead of hiding each other, so draw order among the
		// meshes does not matter.
		compositingMode.setBlending(CompositingMode.ALPHA_ADD);
		// A threshold of 0 discards no fragment on alpha, so even faint texels still add their
		// colour.
		compositingMode.setAlphaThreshold(0.0f);
		polygonMode = new PolygonMode();
		// The quads stay visible from both sides as the camera passes through and behind them.
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		Image image = null;
		try {
			image = Image.createImage("/res/yel.png");
		} catch (IOException ioexception) {
		}
		// As for the sprites of the other visuals, the additive blending adds nothing for black
		// texels. A missing resource leaves the image null here; the exception is swallowed.
		Image2D image2d = new Image2D(Image2D.RGB, image);
		Texture2D texture2d;
		(texture2d = new Texture2D(image2d)).setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// The four sprite appearances share one PolygonMode, and they share one CompositingMode
		// with the backdrop appearances, so changing either object changes all of them.
		yellowAppearance = new Appearance();
		yellowAppearance.setCompositingMode(compositingMode);
		yellowAppearance.setPolygonMode(polygonMode);
		yellowAppearance.setTexture(0, texture2d);
		Image image1 = null;
		try {
			image1 = Image.createImage("/res/star2.png");
		} catch (IOException ioexception1) {
		}
		Image2D image2d1 = new Image2D(Image2D.RGB, image1);
		Texture2D texture2d1;
		(texture2d1 = new Texture2D(image2d1)).setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d1.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		starAppearance = new Appearance();
		starAppearance.setCompositingMode(compositingMode);
		starAppearance.setPolygonMode(polygonMode);
		starAppearance.setTexture(0, texture2d1);
		Image image2 = null;
		try {
			image2 = Image.createImage("/res/whiyy50.png");
		} catch (IOException ioexception2) {
		}
		Image2D image2d2 = new Image2D(Image2D.RGB, image2);
		Texture2D texture2d2;
		(texture2d2 = new Texture2D(image2d2)).setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whiteAppearance = new Appearance();
		whiteAppearance.setCompositingMode(compositingMode);
		whiteAppearance.setPolygonMode(polygonMode);
		whiteAppearance.setTexture(0, texture2d2);
		Image image3 = null;
		try {
			image3 = Image.createImage("/res/wwf.png");
		} catch (IOException ioexception3) {
		}
		Image2D image2d3 = new Image2D(Image2D.RGB, image3);
		Texture2D texture2d3;
		(texture2d3 = new Texture2D(image2d3)).setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d3.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		wwfAppearance = new Appearance();
		wwfAppearance.setCompositingMode(compositingMode);
		wwfAppearance.setPolygonMode(polygonMode);
		wwfAppearance.setTexture(0, texture2d3);
		// initShapes fills positions, which the copies below read; moving these copies above it
		// would fail on a null array.
		initShapes();
		// Slots 41 down to 10 and slot 42 become camera stops; slots 0 to 9 are placed and drawn
		// but never serve as keyframes.
		keyframePos41[0] = positions[41][0];
		keyframePos41[1] = positions[41][1];
		keyframePos41[2] = positions[41][2];
		keyframePos40[0] = positions[40][0];
		keyframePos40[1] = positions[40][1];
		keyframePos40[2] = positions[40][2];
		keyframePos39[0] = positions[39][0];
		keyframePos39[1] = positions[39][1];
		keyframePos39[2] = positions[39][2];
		keyframePos38[0] = positions[38][0];
		keyframePos38[1] = positions[38][1];
		keyframePos38[2] = positions[38][2];
		keyframePos37[0] = positions[37][0];
		keyframePos37[1] = positions[37][1];
		keyframePos37[2] = positions[37][2];
		keyframePos36[0] = positions[36][0];
		keyframePos36[1] = positions[36][1];
		keyframePos36[2] = positions[36][2];
		keyframePos35[0] = positions[35][0];
		keyframePos35[1] = positions[35][1];
		keyframePos35[2] = positions[35][2];
		keyframePos34[0] = positions[34][0];
		keyframePos34[1] = positions[34][1];
		keyframePos34[2] = positions[34][2];
		keyframePos33[0] = positions[33][0];
		keyframePos33[1] = positions[33][1];
		keyframePos33[2] = positions[33][2];
		keyframePos32[0] = positions[32][0];
		keyframePos32[1] = positions[32][1];
		keyframePos32[2] = positions[32][2];
		keyframePos31[0] = positions[31][0];
		keyframePos31[1] = positions[31][1];
		keyframePos31[2] = positions[31][2];
		keyframePos30[0] = positions[30][0];
		keyframePos30[1] = positions[30][1];
		keyframePos30[2] = positions[30][2];
		keyframePos29[0] = positions[29][0];
		keyframePos29[1] = positions[29][1];
		keyframePos29[2] = positions[29][2];
		keyframePos28[0] = positions[28][0];
		keyframePos28[1] = positions[28][1];
		keyframePos28[2] = positions[28][2];
		keyframePos27[0] = positions[27][0];
		keyframePos27[1] = positions[27][1];
		keyframePos27[2] = positions[27][2];
		keyframePos26[0] = positions[26][0];
		keyframePos26[1] = positions[26][1];
		keyframePos26[2] = positions[26][2];
		keyframePos25[0] = positions[25][0];
		keyframePos25[1] = positions[25][1];
		keyframePos25[2] = positions[25][2];
		keyframePos24[0] = positions[24][0];
		keyframePos24[1] = positions[24][1];
		keyframePos24[2] = positions[24][2];
		keyframePos23[0] = positions[23][0];
		keyframePos23[1] = positions[23][1];
		keyframePos23[2] = positions[23][2];
		keyframePos22[0] = positions[22][0];
		keyframePos22[1] = positions[22][1];
		keyframePos22[2] = positions[22][2];
		keyframePos21[0] = positions[21][0];
		keyframePos21[1] = positions[21][1];
		keyframePos21[2] = positions[21][2];
		keyframePos20[0] = positions[20][0];
		keyframePos20[1] = positions[20][1];
		keyframePos20[2] = positions[20][2];
		keyframePos19[0] = positions[19][0];
		keyframePos19[1] = positions[19][1];
		keyframePos19[2] = positions[19][2];
		keyframePos18[0] = positions[18][0];
		keyframePos18[1] = positions[18][1];
		keyframePos18[2] = positions[18][2];
		keyframePos17[0] = positions[17][0];
		keyframePos17[1] = positions[17][1];
		keyframePos17[2] = positions[17][2];
		keyframePos16[0] = positions[16][0];
		keyframePos16[1] = positions[16][1];
		keyframePos16[2] = positions[16][2];
		keyframePos15[0] = positions[15][0];
		keyframePos15[1] = positions[15][1];
		keyframePos15[2] = positions[15][2];
		keyframePos14[0] = positions[14][0];
		keyframePos14[1] = positions[14][1];
		keyframePos14[2] = positions[14][2];
		keyframePos13[0] = positions[13][0];
		keyframePos13[1] = positions[13][1];
		keyframePos13[2] = positions[13][2];
		keyframePos12[0] = positions[12][0];
		keyframePos12[1] = positions[12][1];
		keyframePos12[2] = positions[12][2];
		keyframePos11[0] = positions[11][0];
		keyframePos11[1] = positions[11][1];
		keyframePos11[2] = positions[11][2];
		keyframePos10[0] = positions[10][0];
		keyframePos10[1] = positions[10][1];
		keyframePos10[2] = positions[10][2];
		keyframePos42[0] = positions[42][0];
		keyframePos42[1] = positions[42][1];
		keyframePos42[2] = positions[42][2];
		// Cancelling an earlier timer lets init run again without leaving a second repaint task
		// running.
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new StarFieldRepaintTask(this), 0L, 50L);
		// drawLT needs the appearances, positions and shapeVertices prepared above.
		drawLT();
		// The two backdrops differ in texture and in the third BGShapeE argument.
		spaceBackgroundMesh = createBackgroundMesh("/res/space2d.jpg", 76.0f);
		spaceBackgroundMesh2 = createBackgroundMesh("/res/sp3.jpg", 91.200005f);
		// Once animate applies the ORIENTATION track added below, that track supplies the
		// orientation; the alpha factor of 0.49 roughly halves each backdrop's additive
		// contribution.
		spaceBackgroundMesh.setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
		spaceBackgroundMesh.setAlphaFactor(0.49f);
		world.addChild(spaceBackgroundMesh);
		spaceBackgroundMesh2.setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
		spaceBackgroundMesh2.setAlphaFactor(0.49f);
		world.addChild(spaceBackgroundMesh2);
		KeyframeSequence cameraKeyframes;
		(cameraKeyframes = new KeyframeSequence(33, 3, KeyframeSequence.LINEAR)).setDuration(31000);
		// The path wraps from the last keyframe back to the first. That is why the shapes at both
		// ends share the same look.
		cameraKeyframes.setRepeatMode(KeyframeSequence.LOOP);
		cameraKeyframes.setKeyframe(0, 0, keyframePos41);
		cameraKeyframes.setKeyframe(1, 1000, keyframePos40);
		cameraKeyframes.setKeyframe(2, 2000, keyframePos39);
		cameraKeyframes.setKeyframe(3, 3000, keyframePos38);
		cameraKeyframes.setKeyframe(4, 4000, keyframePos37);
		cameraKeyframes.setKeyframe(5, 5000, keyframePos36);
		cameraKeyframes.setKeyframe(6, 6000, keyframePos35);
		cameraKeyframes.setKeyframe(7, 7000, keyframePos34);
		cameraKeyframes.setKeyframe(8, 8000, keyframePos33);
		cameraKeyframes.setKeyframe(9, 9000, keyframePos32);
		cameraKeyframes.setKeyframe(10, 10000, keyframePos31);
		cameraKeyframes.setKeyframe(11, 11000, keyframePos30);
		cameraKeyframes.setKeyframe(12, 12000, keyframePos29);
		cameraKeyframes.setKeyframe(13, 13000, keyframePos28);
		cameraKeyframes.setKeyframe(14, 14000, keyframePos27);
		cameraKeyframes.setKeyframe(15, 15000, keyframePos26);
		cameraKeyframes.setKeyframe(16, 16000, keyframePos25);
		cameraKeyframes.setKeyframe(17, 17000, keyframePos24);
		cameraKeyframes.setKeyframe(18, 18000, keyframePos23);
		cameraKeyframes.setKeyframe(19, 19000, keyframePos22);
		cameraKeyframes.setKeyframe(20, 20000, keyframePos21);
		cameraKeyframes.setKeyframe(21, 21000, keyframePos20);
		cameraKeyframes.setKeyframe(22, 22000, keyframePos19);
		cameraKeyframes.setKeyframe(23, 23000, keyframePos18);
		cameraKeyframes.setKeyframe(24, 24000, keyframePos17);
		cameraKeyframes.setKeyframe(25, 25000, keyframePos16);
		cameraKeyframes.setKeyframe(26, 26000, keyframePos15);
		cameraKeyframes.setKeyframe(27, 27000, keyframePos14);
		cameraKeyframes.setKeyframe(28, 28000, keyframePos13);
		cameraKeyframes.setKeyframe(29, 29000, keyframePos12);
		cameraKeyframes.setKeyframe(30, 30000, keyframePos11);
		cameraKeyframes.setKeyframe(31, 31000, keyframePos10);
		// This entry shares time 31000 with keyframe 31, so it adds no interval of its own; the
		// flight runs from slot 41 at z = -8250 to slot 10 at z = -178750, a length of 31 × 5500 =
		// 170500.
		cameraKeyframes.setKeyframe(32, 31000, keyframePos42);
		KeyframeSequence backgroundKeyframes;
		(backgroundKeyframes = new KeyframeSequence(3, 4, KeyframeSequence.SLERP)).setRepeatMode(KeyframeSequence.LOOP);
		backgroundKeyframes.setDuration(6000);
		backgroundKeyframes.setKeyframe(0, 0, createRotationQuaternion(60.0f, new float[] {
			1.0f, 0.0f, 0.0f
		}));
		backgroundKeyframes.setKeyframe(1, 3000, createRotationQuaternion(120.0f, new float[] {
			1.0f, 0.0f, 0.0f
		}));
		backgroundKeyframes.setKeyframe(2, 6000, createRotationQuaternion(60.0f, new float[] {
			1.0f, 0.0f, 0.0f
		}));
		AnimationTrack backgroundTrack;
		(backgroundTrack = new AnimationTrack(backgroundKeyframes, AnimationTrack.ORIENTATION)).setController(new AnimationController());
		// At speed 0.04 one 6000 ms swing takes 150000 ms of world time; the second backdrop at
		// 0.035 needs about 171429 ms, so the two drift out of step.
		backgroundTrack.getController().setSpeed(0.04f, 0);
		spaceBackgroundMesh.addAnimationTrack(backgroundTrack);
		AnimationTrack backgroundTrack2;
		(backgroundTrack2 = new AnimationTrack(backgroundKeyframes, AnimationTrack.ORIENTATION)).setController(new AnimationController());
		backgroundTrack2.getController().setSpeed(0.035f, 0);
		spaceBackgroundMesh2.addAnimationTrack(backgroundTrack2);
		AnimationTrack cameraTrack;
		(cameraTrack = new AnimationTrack(cameraKeyframes, AnimationTrack.TRANSLATION)).setController(new AnimationController());
		speedController = cameraTrack.getController();
		speedController.setSpeed(speed, 0);
		camera.addAnimationTrack(cameraTrack);
		// Sharing the translation track moves both backdrops to the camera position on every
		// animate, so the flight never leaves them behind.
		spaceBackgroundMesh2.addAnimationTrack(cameraTrack);
		spaceBackgroundMesh.addAnimationTrack(cameraTrack);
		// Every controller was given reference world time 0, so restarting time at 0 starts the
		// path from its first keyframe.
		time = 0;
	}

	private Mesh createBackgroundMesh(String s, float f) {
		BGShapeE bgshape;
		(bgshape = new BGShapeE(400, 20, f, 34.3F)).create(1, 0);
		short aword0[] = bgshape.getVertices();
		VertexArray vertexarray;
		(vertexarray = new VertexArray(400, 3, 2)).set(0, 400, aword0);
		int ai[] = TheLibrary.createIndices(400, 20);
		// A single strip covers all generated indices.
		int ai1[] = {
			ai.length
		};
		TriangleStripArray trianglestriparray = new TriangleStripArray(ai, ai1);
		VertexArray vertexarray1;
		(vertexarray1 = new VertexArray(400, 2, 1)).set(0, 400, bgshape.getTexels());
		VertexBuffer vertexbuffer;
		(vertexbuffer = new VertexBuffer()).setPositions(vertexarray, 1.0F, null);
		vertexbuffer.setTexCoords(0, vertexarray1, 0.5F, null);
		Appearance appearance = createAppearance(s);
		Mesh mesh;
		return mesh = new Mesh(vertexbuffer, trianglestriparray, appearance);
	}

	/**
	 * Builds a backdrop appearance from an image resource with the shared additive CompositingMode
	 * but no PolygonMode, so the backdrops keep the default culling, unlike the sprites.
	 */
	private Appearance createAppearance(String s) {
		Appearance appearance = new Appearance();
		Image image = null;
		try {
			image = Image.createImage(s);
		} catch (IOException ioexception) {
		}
		Image2D image2d = new Image2D(Image2D.RGB, image);
		Texture2D texture2d;
		(texture2d = new Texture2D(image2d)).setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		appearance.setCompositingMode(compositingMode);
		appearance.setTexture(0, texture2d);
		return appearance;
	}

	/**
	 * Converts an angle in degrees about an axis into a quaternion with the vector part first and
	 * the scalar part last. The axis is used as given, so it must be unit length to yield a unit
	 * quaternion; 60° about x halves to 30° and gives (0.5, 0, 0, 0.866).
	 */
	private static float[] createRotationQuaternion(float f, float aFloat[]) {
		float afloat[] = new float[4];
		float f1 = (float) (Math.toRadians(f) / 2D);
		afloat[0] = aFloat[0] * (float) Math.sin(f1);
		afloat[1] = aFloat[1] * (float) Math.sin(f1);
		afloat[2] = aFloat[2] * (float) Math.sin(f1);
		afloat[3] = (float) Math.cos(f1);
		return afloat;
	}

	public void initShapes() {
		startIndex = 0;
		// 42 yields 43 slots with indices 0 to 42, so every per-slot array below is sized
		// shapeCount + 1.
		shapeCount = 42;
		negativeSpacing = -1 * spacing;
		// Integer division happens before the float store: 5500 / 4 = 1375, 5500 / 2 = 2750 and
		// -5500 / 2 = -2750.
		yOffset = spacing / 4;
		xOffset = spacing / 2;
		zOffset = -spacing / 2;
		shapeVertices = new short[shapeCount + 1][particleCount * 3];
		shapeTypes = new int[shapeCount + 1];
		positions = new float[shapeCount + 1][3];
		int index = 0;
		// startX and startY stay at -5500, so every slot has x = -2750 and y = -4125 and the row
		// runs straight along z.
		int startX = negativeSpacing;
		int startY = negativeSpacing;
		// The six shared looks are drawn before the loop so paired slots can reuse them; each call
		// also consumes values from random, so reordering these calls changes what the other slots
		// get.
		short[] shapeA = pickShapeVertices();
		short[] shapeB = pickShapeVertices();
		short[] shapeC = pickShapeVertices();
		short[] shapeD = pickShapeVertices();
		short[] shapeE = pickShapeVertices();
		short[] shapeF = pickShapeVertices();
		// Intervall excludes its upper bound, so dividing 0..29 by 10 gives types 0 to 2. Any type
		// other than 0 or 1 is drawn with the wwf texture.
		int typeA = RandomLibrary.Intervall(random, 0, 30) / 10;
		int typeB = RandomLibrary.Intervall(random, 0, 30) / 10;
		int typeC = RandomLibrary.Intervall(random, 0, 30) / 10;
		int typeD = RandomLibrary.Intervall(random, 0, 30) / 10;
		int typeE = RandomLibrary.Intervall(random, 0, 30) / 10;
		int typeF = RandomLibrary.Intervall(random, 0, 30) / 10;
		// zPos runs from -231000 up to 0, which gives 43 slots, index 0 to 42. Slot k sits at
		// z = -233750 + 5500k, so slot 0 is at (-2750, -4125, -233750).
		for (int zPos = shapeCount * negativeSpacing; zPos <= 0; zPos += spacing) {

			positions[index][0] = xOffset + startX;
			positions[index][1] = yOffset + startY;
			positions[index][2] = zOffset + zPos;

			// Shapes at both ends of the path share the same look so the loop repeats seamlessly
			if (index != 42 && index != 10) {
				// The pairs are (42, 10), (41, 9), (40, 8), (39, 7), (38, 6) and (37, 5), each 32
				// slots apart.
				if (index != 41 && index != 9) {
					if (index != 40 && index != 8) {
						if (index != 39 && index != 7) {
							if (index != 38 && index != 6) {
								if (index != 37 && index != 5) {
									// Only slots 0 to 4 and 11 to 36 reach this branch and get
									// independent picks.
									shapeVertices[index] = pickShapeVertices();
									shapeTypes[index] = RandomLibrary.Intervall(random, 0, 30) / 10;
								} else {
									shapeVertices[index] = shapeF;
									shapeTypes[index] = typeF;
								}
							} else {
								shapeVertices[index] = shapeE;
								shapeTypes[index] = typeE;
							}
						} else {
							shapeVertices[index] = shapeD;
							shapeTypes[index] = typeD;
						}
					} else {
						shapeVertices[index] = shapeC;
						shapeTypes[index] = typeC;
					}
				} else {
					shapeVertices[index] = shapeB;
					shapeTypes[index] = typeB;
				}
			} else {
				shapeVertices[index] = shapeA;
				shapeTypes[index] = typeA;
			}
			index++;
		}
	}

	/**
	 * Runs once per frame: advances world time, renders the World onto g, then applies one step of
	 * any pending speed change.
	 */
	protected final void paint(Graphics g) {
		// time grows by a fixed 50 per call however much real time has passed, so a late frame
		// slows the flight instead of skipping ahead.
		time += 50;
		// The 3D render replaces the whole target, so nothing needs clearing first.
		graphics3d.bindTarget(g, false, Graphics3D.OVERWRITE | Graphics3D.ANTIALIAS);

		world.animate(time);
		graphics3d.render(world);
		if (frame == beatFrame) {
			AstralEffects.frameCount++;
		}
		// Each pending step multiplies speed once, so changes are geometric: a factor of 0.9 over
		// three frames turns 0.5693 into about 0.415. Passing the current world time keeps the
		// sequence position continuous at that moment, so the camera does not jump.
		if (slowDownSteps > 0) {
			speed *= slowDownFactor;
			speedController.setSpeed(speed, time);
			slowDownSteps--;
		}
		// A slow-down step and a speed-up step can both apply in the same frame, and their factors
		// then multiply.
		if (speedUpSteps > 0) {
			speed *= speedUpFactor;
			speedController.setSpeed(speed, time);
			speedUpSteps--;
		}
		frame++;
		// Pairs with bindTarget above and has to run before g is used elsewhere.
		graphics3d.releaseTarget();
	}

	/**
	 * Picks one of the two quad arrays at random and records the choice in variant: the draw
	 * divided by 10 gives the variant, even ones select nearQuads and odd ones farQuads, e.g. a
	 * draw of 47 gives 4 and nearQuads. A variant outside 0 to 9 matches no case and leaves the
	 * result null.
	 */
	private short[] pickShapeVertices() {
		short[] result = null;
		variant = RandomLibrary.Intervall(random, 0, 100) / 10;

		switch (variant) {
		case 0:
			result = nearQuads;
			break;
		case 1:
			result = farQuads;
			break;
		case 2:
			result = nearQuads;
			break;
		case 3:
			result = farQuads;
			break;
		case 4:
			result = nearQuads;
			break;
		case 5:
			result = farQuads;
			break;
		case 6:
			result = nearQuads;
			break;
		case 7:
			result = farQuads;
			break;
		case 8:
			result = nearQuads;
			break;
		case 9:
			result = farQuads;
			break;
		}
		return result;
	}

	/**
	 * Turns every slot into two meshes, one tinted by the slot's type and one with the star
	 * texture, sharing the slot's vertex data and placed at its position. init calls it once after
	 * initShapes, adding 86 meshes to the World; each further call would add a fresh set.
	 */
	public void drawLT() {
		int index = 0;
		rotationX = (float) ((double) rotationX + 0.51);
		rotationY = (float) ((double) rotationY - 0.56);
		rotationZ = (float) ((double) rotationZ - 0.45);
		// settingsPending limits the offset recalculation in changeSettings to the first call.
		if (settingsPending) {
			changeSettings();
			settingsPending = false;
		}
		// Walks the same 43 slots as initShapes, so index must stay in step with that loop.
		int zPos = shapeCount * negativeSpacing;
		while (zPos <= 0) {
			short[] shape = shapeVertices[index];
			VertexArray vertexArray;
			(vertexArray = new VertexArray(shape.length / 3, 3, 2)).set(0, shape.length / 3, shape);
			VertexBuffer vertexBuffer;
			(vertexBuffer = new VertexBuffer()).setPositions(vertexArray, 1.0f, null);
			// Every slot takes its texels from starSpiral, including slots using farQuads, so that
			// array must supply two bytes per vertex of either shape.
			byte[] textureTexels = starSpiral.getTexels();
			VertexArray textureArray;
			(textureArray = new VertexArray(shape.length / 3, 2, 1)).set(0, shape.length / 3, textureTexels);
			vertexBuffer.setTexCoords(0, textureArray, 1.0f, null);
			// One strip length per quad: 4800 vertices give 1200 strips of 4, and the implicit
			// TriangleStripArray from vertex 0 turns each run of four consecutive vertices into
			// two triangles, matching the vertex order of expandQuads.
			int[] indices = new int[shape.length / 3 / 4];
			for (int team = 0; team < indices.length; team++) {
				indices[team] = 4;
			}
			TheLibrary.createQuadIndices(shape.length / 6);
			TriangleStripArray triangleStripArray = new TriangleStripArray(0, indices);
			Mesh mesh;
			if (shapeTypes[index] == 0) {
				mesh = new Mesh(vertexBuffer, triangleStripArray, yellowAppearance);
				mesh.setAlphaFactor(0.7f);
			} else if (shapeTypes[index] == 1) {
				mesh = new Mesh(vertexBuffer, triangleStripArray, whiteAppearance);
				mesh.setAlphaFactor(0.7f);
			} else {
				mesh = new Mesh(vertexBuffer, triangleStripArray, wwfAppearance);
				mesh.setAlphaFactor(0.38f);
			}
			// The star mesh reuses the same buffer and strips at full alpha, so with additive
			// blending both meshes add light at the same quads.
			Mesh starMesh = new Mesh(vertexBuffer, triangleStripArray, starAppearance);
			starMesh.setAlphaFactor(1.0f);
			// Slot 41, for example, lands at (-2750, -4125, -8250), the same point as the first
			// camera keyframe.
			mesh.translate(positions[index][0], positions[index][1], positions[index][2]);
			starMesh.translate(positions[index][0], positions[index][1], positions[index][2]);
			world.addChild(mesh);
			world.addChild(starMesh);
			index++;
			zPos += spacing;
		}
	}

	/**
	 * Recomputes the slot offsets from spacing with the same formulas as initShapes, so the values
	 * change only if spacing has changed in between; drawLT reads negativeSpacing for its loop
	 * bound.
	 */
	public void changeSettings() {
		negativeSpacing = -1 * spacing;
		yOffset = spacing / 4;
		xOffset = spacing / 2;
		zOffset = -spacing / 2;
	}

	// Turns every point into a quad of four vertices, 60 units wide and high
	private short[] expandQuads(short sepz, short newz, short[] oldPoppers) {
		int index = 0;
		// Four vertices per input point: 1200 points in 3600 shorts give a vertexCount of 4800 and
		// a result of 14400 shorts. The count also stays in the vertexCount field, which each call
		// overwrites.
		vertexCount = (oldPoppers.length / 3) << 2;
		short[] result = new short[vertexCount * 3];
		for (int i = 0; i < vertexCount * 3; i += 12) {
			// Vertex order is top-left, bottom-left, top-right, bottom-right, which a four-vertex
			// strip draws as one square; (100, -20, 5) becomes (100, 40, 5), (100, -20, 5), (160,
			// 40, 5), (160, -20, 5). A coordinate above 32707 wraps to a negative value when 60 is
			// added.
			result[i] = (short) oldPoppers[index];
			result[i + 1] = (short) (60 + oldPoppers[index + 1]);
			result[i + 2] = (short) oldPoppers[index + 2];
			result[i + 3] = (short) oldPoppers[index];
			result[i + 4] = (short) oldPoppers[index + 1];
			result[i + 5] = (short) oldPoppers[index + 2];
			result[i + 6] = (short) (oldPoppers[index] + 60);
			result[i + 7] = (short) (oldPoppers[index + 1] + 60);
			result[i + 8] = (short) oldPoppers[index + 2];
			result[i + 9] = (short) (oldPoppers[index] + 60);
			result[i + 10] = (short) oldPoppers[index + 1];
			result[i + 11] = (short) oldPoppers[index + 2];
			index += 3;
		}

		return result;
	}

}
