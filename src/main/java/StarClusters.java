/*
 * Builds and animates a Mobile 3D Graphics fly-through of star clusters. init makes eleven star
 * point sets with Spiral2s and turns every point into a small textured square. It spreads those
 * sets over a six-cell grid, adds textured backdrops and background quads, and attaches a looping
 * keyframed path to the camera. A StarClustersRepaintTask is scheduled every 50 ms, and each paint
 * call moves a world clock on by the same 50 ms, animates the World and renders it with additive
 * blending and no depth buffer. initShapes fills per-cell arrays that drawLT reads with an
 * identical triple loop, so the two loops must visit the cells in the same order.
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
 * Extends Visual, which supplies canvasWidth, canvasHeight, speed, frame, beatFrame and the
 * slow-down and speed-up counters and factors that this class reads but does not declare.
 */
public class StarClusters extends Visual {

	/**
	 * Off-screen image sized to the canvas in init and returned by getImage; the 3D scene is drawn
	 * into the Graphics passed to paint, not into this image.
	 */
	private Image screenImage;

	/**
	 * The x loop runs from -gridSpacing up to gridCols × gridSpacing, and the z loop up to
	 * gridLayers × gridSpacing. With gridCols 1 and gridLayers 2 that gives two columns, one row
	 * and three layers, six cells in all.
	 */
	private int gridCols;
	private int baseIndex;
	private int gridLayers;

	/**
	 * Drives the camera track; its speed is sequence milliseconds per world millisecond, and paint
	 * rescales it step by step.
	 */
	private AnimationController animationController;
	/**
	 * World time in milliseconds handed to animate; paint adds 50 before every render, the same as
	 * the timer period.
	 */
	private int elapsedTime;
	private Timer updateTimer;
	/**
	 * Chooses which of the three waypoint orderings init writes into the keyframe arrays.
	 */
	private int variant;
	private boolean settingsPending;
	/**
	 * Root node of everything rendered: the camera, backdrops, background quads and every star
	 * mesh.
	 */
	private World scene;
	/**
	 * The star looks share blendMode and cullingMode and differ only in texture. drawLT gives each
	 * cell one of yellow, white or wwf, plus a flare with starAppearance.
	 */
	private Appearance yellowAppearance;
	private Appearance starAppearance;
	private Appearance whiteAppearance;
	private Appearance wwfAppearance;
	/**
	 * Length in shorts of the last array built by expandQuads, four times its input length.
	 */
	private int expandedLength;
	private Camera camera;
	private Mesh nebulaBackdropA;
	private Mesh nebulaBackdropB;
	private Mesh nebulaBackdropC;
	private Mesh nebulaBackdropD;
	private float angleX;
	private float angleY;
	private float angleZ;
	/**
	 * Number of true flags from buildStarFlags, passed with the flags to every Spiral2s.
	 * buildStarFlags adds to it without resetting it.
	 */
	private int litStarCount;
	/**
	 * Static, so the reassignment in init reaches every instance; drawLT adds it to driftOffset
	 * once per call.
	 */
	private static float driftSpeed = 0.52F;
	/**
	 * Distance between grid cell origins on each axis. It also sets the backdrop offsets, gridMin
	 * and the cell offsets, e.g. offsetY = 5500 / 4 = 1375.
	 */
	private static int gridSpacing = 5500;
	/**
	 * True until the first drawLT, which then calls changeSettings once and clears it.
	 */
	private boolean needsSettingsChange;
	/**
	 * One additive CompositingMode shared by every Appearance built here, including those from
	 * createTextureAppearance, so it has to exist before any mesh is made.
	 */
	private CompositingMode blendMode;
	/**
	 * Per grid cell: the quad vertex array chosen in initShapes, and its vertex count (length /
	 * 3). 27 slots are allocated and six are used.
	 */
	private short[][] shapeVertices;
	private int[] shapeVertexCounts;
	private float driftOffset;
	private Random random;
	/**
	 * Last random spiral choice in initShapes: 0 to 10 pick quadVerts0 to quadVerts10, and 11 to
	 * 13 reuse sets 4, 7 and 8.
	 */
	private int cellType;
	/**
	 * Star slots per spiral; it is also the flag array length and the width of each preallocated
	 * shapeVertices row.
	 */
	private int starTotal;
	/**
	 * Raw star positions, three shorts per vertex, from the eleven Spiral2s generators;
	 * expandQuads turns each one into the quadVerts array with the same number.
	 */
	private short[] spiral0Vertices;
	private short[] spiral1Vertices;
	private short[] spiral2Vertices;
	private short[] spiral3Vertices;
	private short[] spiral4Vertices;
	private short[] spiral5Vertices;
	private short[] spiral6Vertices;
	private short[] spiral7Vertices;
	private short[] spiral8Vertices;
	private short[] spiral9Vertices;
	private short[] spiral10Vertices;
	/**
	 * offsetX, offsetY and offsetZ shift every cell away from the origin. With 5500 they are 2750,
	 * 1375 and -2750, computed by integer division before the float conversion.
	 */
	private float offsetZ;
	/**
	 * 170 random values from Intervall(0, 110) / 10, filled in init.
	 */
	private int[] starSizes;
	/**
	 * 160 values from Intervall(0, 8000) minus 4000, so they are centred on zero.
	 */
	private float[] randomOffsets;
	/**
	 * Start value of every grid loop, -gridSpacing.
	 */
	private int gridMin;
	private float offsetY;
	private float offsetX;
	/**
	 * Star sets after expandQuads: four vertices forming a small square for each input vertex,
	 * used as the vertex data of the grid cells.
	 */
	private short[] quadVerts0;
	private short[] quadVerts1;
	private short[] quadVerts2;
	private short[] quadVerts3;
	private short[] quadVerts4;
	private short[] quadVerts5;
	private short[] quadVerts6;
	private short[] quadVerts7;
	private short[] quadVerts8;
	private short[] quadVerts9;
	private short[] quadVerts10;
	/**
	 * The Graphics3D singleton, bound to the paint Graphics for each frame.
	 */
	private Graphics3D renderer3D;
	/**
	 * Kept as a field because drawLT reuses this generator's texel array for every cell.
	 */
	private Spiral2s spiralGenerator;
	/**
	 * Added to the z of the preset keyframes 21 to 32 in the constructor.
	 */
	private float zBase;
	/**
	 * stepZ, offsetStep, farStep, yStep and pad are spacings added to cell positions when init
	 * builds the waypoints.
	 */
	private int stepZ;
	/**
	 * The box sits just outside the grid: minX = -2750 - 100 and minY = -4125 - 100, taken against
	 * the cell coordinates from initShapes.
	 */
	private int minX;
	private int minY;
	private int minZ;
	private int maxX;
	private int maxY;
	private int edgeZ;
	private int pad;
	private int offsetStep;
	private int farStep;
	private int yStep;
	/**
	 * Camera waypoints in order: entry n becomes keyframe n at n × 1000 ms. Entries 0 to 20 start
	 * as zeros and 21 to 32 hold constructor presets until the switch in init overwrites them.
	 */
	private float[] keyframe0Position;
	private float[] keyframe1Position;
	private float[] keyframe2Position;
	private float[] keyframe3Position;
	private float[] keyframe4Position;
	private float[] keyframe5Position;
	private float[] keyframe6Position;
	private float[] keyframe7Position;
	private float[] keyframe8Position;
	private float[] keyframe9Position;
	private float[] keyframe10Position;
	private float[] keyframe11Position;
	private float[] keyframe12Position;
	private float[] keyframe13Position;
	private float[] keyframe14Position;
	private float[] keyframe15Position;
	private float[] keyframe16Position;
	private float[] keyframe17Position;
	private float[] keyframe18Position;
	private float[] keyframe19Position;
	private float[] keyframe20Position;
	private float[] keyframe21Position;
	private float[] keyframe22Position;
	private float[] keyframe23Position;
	private float[] keyframe24Position;
	private float[] keyframe25Position;
	private float[] keyframe26Position;
	private float[] keyframe27Position;
	private float[] keyframe28Position;
	private float[] keyframe29Position;
	private float[] keyframe30Position;
	private float[] keyframe31Position;
	private float[] keyframe32Position;
	/**
	 * Culling is switched off in this polygon mode, which the four star appearances share.
	 */
	private PolygonMode cullingMode;
	/**
	 * World origin of each grid cell, written by initShapes and read by the waypoint setup and
	 * drawLT.
	 */
	private float[][] gridPositions;

	/**
	 * Nothing is released here.
	 */
	public void garbageCollect() {
	}

	/**
	 * Empty; each frame is drawn in paint.
	 */
	public void paintVisual() {
	}

	/**
	 * Returns the canvas-sized image created in init; nothing in this class draws into it.
	 */
	public Image getImage() {
		return screenImage;
	}

	/**
	 * Stores constants and allocates arrays only; textures, meshes and the camera path come later
	 * in init. The presets use zBase 600, so keyframe 21 has z = -2600 + 600 = -2000.
	 */
	public StarClusters() {
		zBase = 600f;
		stepZ = 1800;
		minX = -2850;
		minY = -4225;
		minZ = -8650;
		maxX = 2950;
		maxY = 100;
		edgeZ = 3650;
		pad = 100;
		offsetStep = 2000;
		farStep = 1500;
		yStep = 380;
		keyframe0Position = new float[3];
		keyframe1Position = new float[3];
		keyframe2Position = new float[3];
		keyframe3Position = new float[3];
		keyframe4Position = new float[3];
		keyframe5Position = new float[3];
		keyframe6Position = new float[3];
		keyframe7Position = new float[3];
		keyframe8Position = new float[3];
		keyframe9Position = new float[3];
		keyframe10Position = new float[3];
		keyframe11Position = new float[3];
		keyframe12Position = new float[3];
		keyframe13Position = new float[3];
		keyframe14Position = new float[3];
		keyframe15Position = new float[3];
		keyframe16Position = new float[3];
		keyframe17Position = new float[3];
		keyframe18Position = new float[3];
		keyframe19Position = new float[3];
		keyframe20Position = new float[3];
		keyframe21Position = (new float[] { 2600f, -1900f, -2600f + zBase });
		keyframe22Position = (new float[] { 0.0F, -1500f, -4750f + zBase });
		keyframe23Position = (new float[] { 0.0F, -3000f, 150f + zBase });
		keyframe24Position = (new float[] { 0.0F, -3000f, -9000f + zBase });
		keyframe25Position = (new float[] { 2000f, -1000f, 150f + zBase });
		keyframe26Position = (new float[] { -4000f, 0.0F, 150f + zBase });
		keyframe27Position = (new float[] { 2000f, 1000f, 150f + zBase });
		keyframe28Position = (new float[] { -2000f, -2800f, 150f + zBase });
		keyframe29Position = (new float[] { 4000F, 0.0F, 0.0F + zBase });
		keyframe30Position = (new float[] { -3500f, -1500f, 150f + zBase });
		keyframe31Position = (new float[] { 3000f, -2800f, -7000f + zBase });
		keyframe32Position = (new float[] { 0.0F, 0.0F, 150f + zBase });
		// With needsSettingsChange true, the first drawLT call runs changeSettings.
		starSizes = new int[170];
		needsSettingsChange = true;
		settingsPending = false;
	}

	/**
	 * Builds the whole scene once, and the steps depend on their order. buildStarFlags runs before
	 * the generators and the quadVerts arrays exist before initShapes. initShapes runs before the
	 * switch reads gridPositions, and blendMode is set before any appearance.
	 */
	public void init(String name) {
		screenImage = Image.createImage(canvasWidth, canvasHeight);
		screenImage.getGraphics();
		 starTotal = 1200;
		 // Seeded from the clock, so the variant, cell choices, star flags and quad placement
		 // differ from run to run.
		 random = new Random(System.currentTimeMillis());

		 renderer3D = Graphics3D.getInstance();

		// Integer division by 10 groups the draw into variants 0, 1 and 2. Any other result
		// matches no case, and the keyframes keep their constructor values.
		variant = RandomLibrary.Intervall(random, 0, 30) / 10;

		// At 0.0693, each 50 ms paint moves the path 3.465 ms. One 1000 ms segment then takes
		// about 289 paint calls, and the full 32000 ms loop about 9235.
		speed = 0.0693F;
		driftSpeed = 0.52F;
		scene = new World();
		float width = canvasWidth;
		float height = canvasHeight;

		camera = new Camera();
		// 45° field of view at the canvas aspect ratio. The far plane at 108800 reaches the
		// background quads near z = -96500; from a camera at z = 7250 they are 103750 away.
		camera.setPerspective(45.0F, (width / height), 30F, 108800F);
		// Start at the origin; once animate runs, the translation track sets the position.
		camera.setTranslation(0.0F, 0.0F, 0.0F);
		scene.addChild(camera);
		scene.setActiveCamera(camera);

		 randomOffsets = new float[160];
		for (int idx = 0; idx < randomOffsets.length; idx++)
			randomOffsets[idx] = RandomLibrary.Intervall(random, 0, 8000) - 4000F;

		// The flags must exist before the generators, and litStarCount is only complete after this
		// call, since both go to each Spiral2s.
		boolean[] starFlags = buildStarFlags();
		// Eleven generators that differ only in their second and third arguments; all share
		// starTotal and the same flags.
		spiralGenerator = new Spiral2s(starTotal, 7F, 0.0021000002F, 1, starFlags, litStarCount);
		Spiral2s spiral1Generator = new Spiral2s(starTotal, 11F, 0.00315F, 1, starFlags, litStarCount);
		Spiral2s spiral2Generator = new Spiral2s(starTotal, 13F, 0.00315F, 1, starFlags, litStarCount);
		Spiral2s spiral3Generator = new Spiral2s(starTotal, 15F, 0.0010500001F, 1, starFlags, litStarCount);
		Spiral2s spiral4Generator = new Spiral2s(starTotal, 21F, 0.00315F, 1, starFlags, litStarCount);
		Spiral2s spiral5Generator = new Spiral2s(starTotal, 22F, 0.00315F, 1, starFlags, litStarCount);
		Spiral2s spiral6Generator = new Spiral2s(starTotal, 29F, 0.00315F, 1, starFlags, litStarCount);
		Spiral2s spiral7Generator = new Spiral2s(starTotal, 43F, 0.0010500001F, 1, starFlags, litStarCount);
		Spiral2s spiral8Generator = new Spiral2s(starTotal, 44F, 0.0010500001F, 1, starFlags, litStarCount);
		Spiral2s spiral9Generator = new Spiral2s(starTotal, 46F, 0.0010500001F, 1, starFlags, litStarCount);
		Spiral2s spiral10Generator = new Spiral2s(starTotal, 50F, 0.0010500001F, 1, starFlags, litStarCount);

		 spiral0Vertices = spiralGenerator.getVertices();
		 spiral1Vertices = spiral1Generator.getVertices();
		 spiral2Vertices = spiral2Generator.getVertices();
		 spiral3Vertices = spiral3Generator.getVertices();
		 spiral4Vertices = spiral4Generator.getVertices();
		 spiral5Vertices = spiral5Generator.getVertices();
		 spiral6Vertices = spiral6Generator.getVertices();
		 spiral7Vertices = spiral7Generator.getVertices();
		 spiral8Vertices = spiral8Generator.getVertices();
		 spiral9Vertices = spiral9Generator.getVertices();
		 spiral10Vertices = spiral10Generator.getVertices();
		 // Each star vertex becomes a 40 by 40 square in the xy plane; see expandQuads.
		 quadVerts0 = expandQuads((short) 40, spiral0Vertices);
		 quadVerts1 = expandQuads((short) 40, spiral1Vertices);
		 quadVerts2 = expandQuads((short) 40, spiral2Vertices);
		 quadVerts3 = expandQuads((short) 40, spiral3Vertices);
		 quadVerts4 = expandQuads((short) 40, spiral4Vertices);
		 quadVerts5 = expandQuads((short) 40, spiral5Vertices);
		 quadVerts6 = expandQuads((short) 40, spiral6Vertices);
		 quadVerts7 = expandQuads((short) 40, spiral7Vertices);
		 quadVerts8 = expandQuads((short) 40, spiral8Vertices);
		 quadVerts9 = expandQuads((short) 40, spiral9Vertices);
		 quadVerts10 = expandQuads((short) 40, spiral10Vertices);

		// Each size is Intervall(0, 110) divided by 10 in integer arithmetic.
		for (int idx = 0; idx < starSizes.length; idx++)
			starSizes[idx] = RandomLibrary.Intervall(random, 0, 110) / 10;

		// Created before any Appearance, because all of them, including those made later by
		// createTextureAppearance, point at this one object.
		blendMode = new CompositingMode();
		// Overlapping sprites brighten each other instead of hiding each other. The alpha threshold
		// of 0 keeps fully faint texels from being discarded.
		blendMode.setBlending(CompositingMode.ALPHA_ADD);
		blendMode.setAlphaThreshold(0.0F);
		cullingMode = new PolygonMode();
		// The flat star quads stay visible from either side as the camera flies around them.
		cullingMode.setCulling(PolygonMode.CULL_NONE);

		// All four textures follow the same steps: load a PNG, wrap it as an RGB Image2D, filter
		// linearly and clamp. A failed load only prints the stack trace and leaves texImage null,
		// and the Image2D constructor rejects null.
		Image texImage = null;

		try {
			texImage = Image.createImage("/res/yel.png");
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}

		// The RGB format drops any PNG alpha, so under additive blending a star's brightness comes
		// from the texel colour scaled by the mesh's alpha factor.
		Image2D texImage2D = new Image2D(Image2D.RGB, texImage);
		Texture2D texture2D = new Texture2D(texImage2D);
		// Clamping keeps sprite edges from bleeding in from the opposite side of the texture.
		texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// drawLT gives this look to cells whose random draw is below 0.3.
		yellowAppearance = new Appearance();
		yellowAppearance.setCompositingMode(blendMode);
		yellowAppearance.setPolygonMode(cullingMode);
		yellowAppearance.setTexture(0, texture2D);

		texImage = null;
		try {
			texImage = Image.createImage("/res/star2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		texImage2D = new Image2D(Image2D.RGB, texImage);

		texture2D = new Texture2D(texImage2D);
		texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		starAppearance = new Appearance();
		starAppearance.setCompositingMode(blendMode);
		starAppearance.setPolygonMode(cullingMode);
		starAppearance.setTexture(0, texture2D);
		texImage = null;
		try {
			texImage = Image.createImage("/res/whiyy50.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		texImage2D = new Image2D(Image2D.RGB, texImage);

		texture2D = new Texture2D(texImage2D);
		texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whiteAppearance = new Appearance();
		whiteAppearance.setCompositingMode(blendMode);
		whiteAppearance.setPolygonMode(cullingMode);
		whiteAppearance.setTexture(0, texture2D);

		texImage = null;
		try {
			texImage = Image.createImage("/res/wwf.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		texImage2D = new Image2D(Image2D.RGB, texImage);

		texture2D = new Texture2D(texImage2D);
		texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		wwfAppearance = new Appearance();
		wwfAppearance.setCompositingMode(blendMode);
		wwfAppearance.setPolygonMode(cullingMode);
		wwfAppearance.setTexture(0, texture2D);

		// Must follow the quadVerts assignments, because cells keep references to those arrays,
		// and must come before the switch, which reads gridPositions.
		initShapes();
		{
			minX = -2850;
			minY = -4225;
			minZ = -8650;
			maxX = 2950;
			maxY = 100;
			edgeZ = 3650;
			pad = 100;
			offsetStep = 2000;
			farStep = 1500;
			yStep = 380;
		}
		// Each case writes all 33 waypoints from the six cell positions and the box. The three
		// cases share most waypoints and differ mainly in where the loop starts. For example,
		// gridPositions[1] is (-2750, -4125, -2750).
		switch (variant) {
		case 0:
			// Case 0 starts above cell 1, at (-2750, -4125, -2750 + 2 × 1800) = (-2750, -4125,
			// 850), and then drops onto the cell itself.
			keyframe0Position[0] = gridPositions[1][0];
			keyframe0Position[1] = gridPositions[1][1];
			keyframe0Position[2] = gridPositions[1][2] + (2 * stepZ);

			keyframe1Position[0] = gridPositions[1][0];
			keyframe1Position[1] = gridPositions[1][1];
			keyframe1Position[2] = gridPositions[1][2];

			keyframe2Position[0] = gridPositions[0][0];
			keyframe2Position[1] = gridPositions[0][1] - yStep;
			keyframe2Position[2] = gridPositions[0][2] + (1.5F * stepZ);

			keyframe3Position[0] = gridPositions[3][0];
			keyframe3Position[1] = gridPositions[3][1] + yStep;
			keyframe3Position[2] = gridPositions[3][2] + (1.5F * stepZ);

			keyframe4Position[0] = gridPositions[4][0];
			keyframe4Position[1] = gridPositions[4][1];
			keyframe4Position[2] = gridPositions[4][2];

			keyframe5Position[0] = gridPositions[5][0];
			keyframe5Position[1] = gridPositions[5][1];
			keyframe5Position[2] = gridPositions[5][2] + stepZ;

			keyframe6Position[0] = gridPositions[5][0] + offsetStep;
			keyframe6Position[1] = gridPositions[5][1];
			keyframe6Position[2] = gridPositions[5][2] + (2 * stepZ);

			// Integer midpoint: (2950 + -2850) / 2 = 50. z is cell 5's z plus 2 × offsetStep, 2750
			// + 4000 = 6750.
			keyframe7Position[0] = (maxX + minX) / 2;
			keyframe7Position[1] = gridPositions[2][1];
			keyframe7Position[2] = (gridPositions[5][2]) + (2 * offsetStep);

			keyframe8Position[0] = gridPositions[2][0] - offsetStep;
			keyframe8Position[1] = gridPositions[2][1];
			keyframe8Position[2] = gridPositions[2][2] + (2 * stepZ);

			keyframe9Position[0] = gridPositions[3][0] + offsetStep;
			keyframe9Position[1] = gridPositions[3][1] - yStep;
			keyframe9Position[2] = gridPositions[3][2] + stepZ;

			keyframe10Position[0] = (maxX + minX) / 2;
			keyframe10Position[1] = gridPositions[2][1] + yStep;
			keyframe10Position[2] = gridPositions[2][2] + stepZ;

			keyframe11Position[0] = gridPositions[0][0] - offsetStep;
			keyframe11Position[1] = gridPositions[0][1] - yStep;
			keyframe11Position[2] = gridPositions[0][2] - stepZ;

			keyframe12Position[0] = gridPositions[5][0] + offsetStep;
			keyframe12Position[1] = gridPositions[5][1];
			keyframe12Position[2] = gridPositions[5][2] + farStep;

			keyframe13Position[0] = gridPositions[4][0] + offsetStep;
			keyframe13Position[1] = gridPositions[4][1];
			keyframe13Position[2] = gridPositions[4][2] + farStep;

			keyframe14Position[0] = gridPositions[3][0] + offsetStep;
			keyframe14Position[1] = gridPositions[3][1];
			keyframe14Position[2] = gridPositions[3][2] + farStep;

			// Integer arithmetic truncates toward zero before the float store: (100 + -4225) / 2 =
			// -2062, / 3 = -1375, 2 × -4125 / 3 = -2750, and / 4 = -1031.
			keyframe15Position[0] = (maxX + minX) / 2;
			keyframe15Position[1] = (maxY + minY) / 2;
			keyframe15Position[2] = edgeZ;

			keyframe16Position[0] = minX;
			keyframe16Position[1] = (maxY + minY) / 2;
			keyframe16Position[2] = minZ;

			keyframe17Position[0] = minX;
			keyframe17Position[1] = (maxY + minY) / 3;
			keyframe17Position[2] = edgeZ;

			keyframe18Position[0] = maxX;
			keyframe18Position[1] = 2 * (maxY + minY) / 3;
			keyframe18Position[2] = minZ;

			keyframe19Position[0] = maxX;
			keyframe19Position[1] = (maxY + minY) / 4;
			keyframe19Position[2] = edgeZ;

			keyframe20Position[0] = (maxX + minX) / 2;
			keyframe20Position[1] = (maxY + minY) / 4;
			// (3650 + -8650) / 2 = -2500, halfway along the depth of the box.
			keyframe20Position[2] = (edgeZ + minZ) / 2;

			keyframe21Position[0] = (maxX + minX) / 4;
			keyframe21Position[1] = (maxY + minY) / 2;
			keyframe21Position[2] = edgeZ;

			// 3 × -4125 / 4 = -12375 / 4, which truncates to -3093.
			keyframe22Position[0] = (maxX + minX) / 2;
			keyframe22Position[1] = 3 * (maxY + minY) / 4;
			keyframe22Position[2] = minZ;


			keyframe23Position[0] = gridPositions[3][0];
			keyframe23Position[1] = gridPositions[3][1];
			keyframe23Position[2] = gridPositions[3][2];

			keyframe24Position[0] = gridPositions[4][0];
			keyframe24Position[1] = gridPositions[4][1];
			keyframe24Position[2] = gridPositions[4][2];

			keyframe25Position[0] = gridPositions[5][0];
			keyframe25Position[1] = gridPositions[5][1];
			keyframe25Position[2] = gridPositions[5][2] + stepZ;

			keyframe26Position[0] = gridPositions[2][0] - (2 * pad);
			keyframe26Position[1] = gridPositions[2][1] - yStep;
			keyframe26Position[2] = gridPositions[2][2] + (2 * stepZ);

			keyframe27Position[0] = gridPositions[1][0] + pad;
			keyframe27Position[1] = gridPositions[1][1] + yStep;
			keyframe27Position[2] = gridPositions[1][2];

			keyframe28Position[0] = gridPositions[0][0] - pad;
			keyframe28Position[1] = gridPositions[0][1] - yStep;
			keyframe28Position[2] = gridPositions[0][2] + (stepZ / 2);

			// 3 × 100 / 4 = 75 on x; z = 3650 + 2 × 1800 = 7250, the farthest point toward +z.
			keyframe29Position[0] = 3 * (maxX + minX) / 4;
			keyframe29Position[1] = (maxY + minY) / 2;
			keyframe29Position[2] = edgeZ + 2 * stepZ;

			keyframe30Position[0] = maxX;
			keyframe30Position[1] = minY;
			keyframe30Position[2] = minZ;

			keyframe31Position[0] = minX;
			keyframe31Position[1] = maxY;
			keyframe31Position[2] = edgeZ;

			// Equal to keyframe 0, so the LOOP wrap from 32000 ms back to 0 has no jump.
			keyframe32Position[0] = gridPositions[1][0];
			keyframe32Position[1] = gridPositions[1][1];
			keyframe32Position[2] = gridPositions[1][2] + (2 * stepZ);
			break;

		// Case 0's waypoints 0 to 21 come back ten slots later as keyframes 10 to 31, and its
		// waypoints 23 to 31 fill slots 0 to 8. The camera thus joins the same route at a
		// different point.
		case 1:
			keyframe10Position[0] = gridPositions[1][0];
			keyframe10Position[1] = gridPositions[1][1];
			keyframe10Position[2] = gridPositions[1][2] + (2 * stepZ);

			keyframe11Position[0] = gridPositions[1][0];
			keyframe11Position[1] = gridPositions[1][1];
			keyframe11Position[2] = gridPositions[1][2];

			keyframe12Position[0] = gridPositions[0][0];
			keyframe12Position[1] = gridPositions[0][1] - yStep;
			keyframe12Position[2] = gridPositions[0][2] + (1.5F * stepZ);

			keyframe13Position[0] = gridPositions[3][0];
			keyframe13Position[1] = gridPositions[3][1] + yStep;
			keyframe13Position[2] = gridPositions[3][2] + (1.5F * stepZ);

			keyframe14Position[0] = gridPositions[4][0];
			keyframe14Position[1] = gridPositions[4][1];
			keyframe14Position[2] = gridPositions[4][2];

			keyframe15Position[0] = gridPositions[5][0];
			keyframe15Position[1] = gridPositions[5][1];
			keyframe15Position[2] = gridPositions[5][2] + stepZ;

			keyframe16Position[0] = gridPositions[5][0] + offsetStep;
			keyframe16Position[1] = gridPositions[5][1];
			keyframe16Position[2] = gridPositions[5][2] + (2 * stepZ);

			keyframe17Position[0] = (maxX + minX) / 2;
			keyframe17Position[1] = gridPositions[2][1];
			keyframe17Position[2] = (gridPositions[5][2]) + (2 * offsetStep);

			keyframe18Position[0] = gridPositions[2][0] - offsetStep;
			keyframe18Position[1] = gridPositions[2][1];
			keyframe18Position[2] = gridPositions[2][2] + (2 * stepZ);

			keyframe19Position[0] = gridPositions[3][0] + offsetStep;
			keyframe19Position[1] = gridPositions[3][1] - yStep;
			keyframe19Position[2] = gridPositions[3][2] + stepZ;

			keyframe20Position[0] = (maxX + minX) / 2;
			keyframe20Position[1] = gridPositions[2][1] + yStep;
			keyframe20Position[2] = gridPositions[2][2] + stepZ;

			keyframe21Position[0] = gridPositions[0][0] - offsetStep;
			keyframe21Position[1] = gridPositions[0][1] - yStep;
			keyframe21Position[2] = gridPositions[0][2] - stepZ;

			keyframe22Position[0] = gridPositions[5][0] + offsetStep;
			keyframe22Position[1] = gridPositions[5][1];
			keyframe22Position[2] = gridPositions[5][2] + farStep;

			keyframe23Position[0] = gridPositions[4][0] + offsetStep;
			keyframe23Position[1] = gridPositions[4][1];
			keyframe23Position[2] = gridPositions[4][2] + farStep;

			keyframe24Position[0] = gridPositions[3][0] + offsetStep;
			keyframe24Position[1] = gridPositions[3][1];
			keyframe24Position[2] = gridPositions[3][2] + farStep;

			keyframe25Position[0] = (maxX + minX) / 2;
			keyframe25Position[1] = (maxY + minY) / 2;
			keyframe25Position[2] = edgeZ;

			keyframe26Position[0] = minX;
			keyframe26Position[1] = (maxY + minY) / 2;
			keyframe26Position[2] = minZ;

			keyframe27Position[0] = minX;
			keyframe27Position[1] = (maxY + minY) / 3;
			keyframe27Position[2] = edgeZ;

			keyframe28Position[0] = maxX;
			keyframe28Position[1] = 2 * (maxY + minY) / 3;
			keyframe28Position[2] = minZ;

			keyframe29Position[0] = maxX;
			keyframe29Position[1] = (maxY + minY) / 4;
			keyframe29Position[2] = edgeZ;

			keyframe30Position[0] = (maxX + minX) / 2;
			keyframe30Position[1] = (maxY + minY) / 4;
			keyframe30Position[2] = (edgeZ + minZ) / 2;

			keyframe31Position[0] = (maxX + minX) / 4;
			keyframe31Position[1] = (maxY + minY) / 2;
			keyframe31Position[2] = edgeZ;

			// Equal to keyframe 0 of this case, closing the loop.
			keyframe32Position[0] = gridPositions[3][0];
			keyframe32Position[1] = gridPositions[3][1];
			keyframe32Position[2] = gridPositions[3][2];

			keyframe0Position[0] = gridPositions[3][0] ;
			keyframe0Position[1] = gridPositions[3][1] ;
			keyframe0Position[2] = gridPositions[3][2];

			keyframe1Position[0] = gridPositions[4][0] ;
			keyframe1Position[1] = gridPositions[4][1] ;
			keyframe1Position[2] = gridPositions[4][2];

			keyframe2Position[0] = gridPositions[5][0] ;
			keyframe2Position[1] = gridPositions[5][1] ;
			keyframe2Position[2] = gridPositions[5][2] + stepZ;

			keyframe3Position[0] = gridPositions[2][0] - (2 * pad);
			keyframe3Position[1] = gridPositions[2][1] - yStep;
			keyframe3Position[2] = gridPositions[2][2] + (2 * stepZ);

			keyframe4Position[0] = gridPositions[1][0] + pad;
			keyframe4Position[1] = gridPositions[1][1] + yStep;
			keyframe4Position[2] = gridPositions[1][2];

			keyframe5Position[0] = gridPositions[0][0] - pad;
			keyframe5Position[1] = gridPositions[0][1] - yStep;
			keyframe5Position[2] = gridPositions[0][2] + (stepZ / 2);

			keyframe6Position[0] = 3 * (maxX + minX) / 4;
			keyframe6Position[1] = (maxY + minY) / 2;
			keyframe6Position[2] = edgeZ + 2 * stepZ;

			keyframe7Position[0] = maxX ;
			keyframe7Position[1] = minY ;
			keyframe7Position[2] = minZ;

			keyframe8Position[0] = minX ;
			keyframe8Position[1] = maxY ;
			keyframe8Position[2] = edgeZ;

			// The one waypoint in this case not taken from case 0: (50, -4225, -8650), at the
			// lower far edge of the box.
			keyframe9Position[0] = (maxX + minX) / 2 ;
			keyframe9Position[1] = minY ;
			keyframe9Position[2] = minZ;

			break;

		// Case 0's waypoints 0 to 12 move to slots 20 to 32. Slots 0 to 9 take case 0's waypoint
		// 12 and 14 to 22, and slots 10 to 19 repeat case 1's slots 0 to 9.
		case 2:
			keyframe20Position[0] = gridPositions[1][0];
			keyframe20Position[1] = gridPositions[1][1];
			keyframe20Position[2] = gridPositions[1][2] + (2 * stepZ);

			keyframe21Position[0] = gridPositions[1][0];
			keyframe21Position[1] = gridPositions[1][1];
			keyframe21Position[2] = gridPositions[1][2];

			keyframe22Position[0] = gridPositions[0][0];
			keyframe22Position[1] = gridPositions[0][1] - yStep;
			keyframe22Position[2] = gridPositions[0][2] + (1.5F * stepZ);

			keyframe23Position[0] = gridPositions[3][0];
			keyframe23Position[1] = gridPositions[3][1] + yStep;
			keyframe23Position[2] = gridPositions[3][2] + (1.5F * stepZ);

			keyframe24Position[0] = gridPositions[4][0];
			keyframe24Position[1] = gridPositions[4][1];
			keyframe24Position[2] = gridPositions[4][2];

			keyframe25Position[0] = gridPositions[5][0];
			keyframe25Position[1] = gridPositions[5][1];
			keyframe25Position[2] = gridPositions[5][2] + stepZ;

			keyframe26Position[0] = gridPositions[5][0] + offsetStep;
			keyframe26Position[1] = gridPositions[5][1];
			keyframe26Position[2] = gridPositions[5][2] + (2 * stepZ);

			keyframe27Position[0] = (maxX + minX) / 2;
			keyframe27Position[1] = gridPositions[2][1];
			keyframe27Position[2] = (gridPositions[5][2]) + (2 * offsetStep);

			keyframe28Position[0] = gridPositions[2][0] - offsetStep;
			keyframe28Position[1] = gridPositions[2][1];
			keyframe28Position[2] = gridPositions[2][2] + (2 * stepZ);

			keyframe29Position[0] = gridPositions[3][0] + offsetStep;
			keyframe29Position[1] = gridPositions[3][1] - yStep;
			keyframe29Position[2] = gridPositions[3][2] + stepZ;

			keyframe30Position[0] = (maxX + minX) / 2;
			keyframe30Position[1] = gridPositions[2][1] + yStep;
			keyframe30Position[2] = gridPositions[2][2] + stepZ;

			keyframe31Position[0] = gridPositions[0][0] - offsetStep;
			keyframe31Position[1] = gridPositions[0][1] - yStep;
			keyframe31Position[2] = gridPositions[0][2] - stepZ;

			// Equal to keyframe 0 of this case, closing the loop.
			keyframe32Position[0] = gridPositions[5][0] + offsetStep;
			keyframe32Position[1] = gridPositions[5][1];
			keyframe32Position[2] = gridPositions[5][2] + farStep;

			keyframe0Position[0] = gridPositions[5][0] + offsetStep;
			keyframe0Position[1] = gridPositions[5][1];
			keyframe0Position[2] = gridPositions[5][2] + farStep;

			keyframe1Position[0] = gridPositions[3][0] + offsetStep;
			keyframe1Position[1] = gridPositions[3][1];
			keyframe1Position[2] = gridPositions[3][2] + farStep;

			keyframe2Position[0] = (maxX + minX) / 2;
			keyframe2Position[1] = (maxY + minY) / 2;
			keyframe2Position[2] = edgeZ;

			keyframe3Position[0] = minX;
			keyframe3Position[1] = (maxY + minY) / 2;
			keyframe3Position[2] = minZ;

			keyframe4Position[0] = minX;
			keyframe4Position[1] = (maxY + minY) / 3;
			keyframe4Position[2] = edgeZ;

			keyframe5Position[0] = maxX;
			keyframe5Position[1] = 2 * (maxY + minY) / 3;
			keyframe5Position[2] = minZ;

			keyframe6Position[0] = maxX;
			keyframe6Position[1] = (maxY + minY) / 4;
			keyframe6Position[2] = edgeZ;

			keyframe7Position[0] = (maxX + minX) / 2;
			keyframe7Position[1] = (maxY + minY) / 4;
			keyframe7Position[2] = (edgeZ + minZ) / 2;

			keyframe8Position[0] = (maxX + minX) / 4;
			keyframe8Position[1] = (maxY + minY) / 2;
			keyframe8Position[2] = edgeZ;

			keyframe9Position[0] = (maxX + minX) / 2;
			keyframe9Position[1] = 3 * (maxY + minY) / 4;
			keyframe9Position[2] = minZ;


			keyframe10Position[0] = gridPositions[3][0] ;
			keyframe10Position[1] = gridPositions[3][1] ;
			keyframe10Position[2] = gridPositions[3][2];

			keyframe11Position[0] = gridPositions[4][0] ;
			keyframe11Position[1] = gridPositions[4][1] ;
			keyframe11Position[2] = gridPositions[4][2];

			keyframe12Position[0] = gridPositions[5][0] ;
			keyframe12Position[1] = gridPositions[5][1] ;
			keyframe12Position[2] = gridPositions[5][2] + stepZ;

			keyframe13Position[0] = gridPositions[2][0] - (2 * pad);
			keyframe13Position[1] = gridPositions[2][1] - yStep;
			keyframe13Position[2] = gridPositions[2][2] + (2 * stepZ);

			keyframe14Position[0] = gridPositions[1][0] + pad;
			keyframe14Position[1] = gridPositions[1][1] + yStep;
			keyframe14Position[2] = gridPositions[1][2];

			keyframe15Position[0] = gridPositions[0][0] - pad;
			keyframe15Position[1] = gridPositions[0][1] - yStep;
			keyframe15Position[2] = gridPositions[0][2] + (stepZ / 2);

			keyframe16Position[0] = 3 * (maxX + minX) / 4;
			keyframe16Position[1] = (maxY + minY) / 2;
			keyframe16Position[2] = edgeZ + 2 * stepZ;

			keyframe17Position[0] = maxX ;
			keyframe17Position[1] = minY ;
			keyframe17Position[2] = minZ;

			keyframe18Position[0] = minX ;
			keyframe18Position[1] = maxY ;
			keyframe18Position[2] = edgeZ;

			keyframe19Position[0] = (maxX + minX) / 2 ;
			keyframe19Position[1] = minY ;
			keyframe19Position[2] = minZ;

			break;
		}
		

		// The repaint task runs every 50 ms from here on, the same step paint adds to elapsedTime.
		updateTimer = new Timer();
		updateTimer.schedule(new StarClustersRepaintTask(this), 0, 50);
		// Adds the twelve background quads and two meshes per grid cell to scene.
		drawLT();

		// Four backdrop meshes from BGShapeE, each turned 90° about x. They sit around the grid at
		// ±gridSpacing, with A at 0.32 × 5500 = 1760 on x, and their alpha factors of 0.49 and
		// 0.29 dim them under additive blending.
		nebulaBackdropA = createBackdropMesh("/res/sp3.jpg", 769F);
		nebulaBackdropB = createBackdropMesh("/res/space2.jpg", 769F);
		nebulaBackdropC = createBackdropMesh("/res/space2.jpg", 769F);
		nebulaBackdropD = createBackdropMesh("/res/space2.jpg", 769F);
		nebulaBackdropA.setTranslation(0.32F * gridSpacing, 0.0F, 0.0F);
		nebulaBackdropA.setOrientation(90F, 1.0F, 0.0F, 0.0F);
		nebulaBackdropA.setAlphaFactor(0.49F);
		scene.addChild(nebulaBackdropA);
		nebulaBackdropB.setTranslation(gridSpacing, 0.0F, 0.0F);
		nebulaBackdropB.setOrientation(90F, 1.0F, 0.0F, 0.0F);
		nebulaBackdropB.setAlphaFactor(0.29F);
		scene.addChild(nebulaBackdropB);
		nebulaBackdropC.setTranslation(-gridSpacing, 0.0F, 0.0F);
		nebulaBackdropC.setOrientation(90F, 1.0F, 0.0F, 0.0F);
		nebulaBackdropC.setAlphaFactor(0.29F);
		scene.addChild(nebulaBackdropC);
		nebulaBackdropD.setTranslation(0.0F, gridSpacing, 0 - gridSpacing);
		nebulaBackdropD.setOrientation(90F, 1.0F, 0.0F, 0.0F);
		nebulaBackdropD.setAlphaFactor(0.29F);
		scene.addChild(nebulaBackdropD);
		// 33 keyframes of 3 floats each; the camera moves in straight segments between waypoints.
		KeyframeSequence kfSeq = new KeyframeSequence(33, 3, KeyframeSequence.LINEAR);
		// The keyframes are 1000 ms apart, and the last one sits exactly at the 32000 duration.
		// The path then restarts at keyframe 0.
		kfSeq.setDuration(32000);
		kfSeq.setRepeatMode(KeyframeSequence.LOOP);
		kfSeq.setKeyframe(0, 0, keyframe0Position);
		kfSeq.setKeyframe(1, 1000, keyframe1Position);
		kfSeq.setKeyframe(2, 2000, keyframe2Position);
		kfSeq.setKeyframe(3, 3000, keyframe3Position);
		kfSeq.setKeyframe(4, 4000, keyframe4Position);
		kfSeq.setKeyframe(5, 5000, keyframe5Position);
		kfSeq.setKeyframe(6, 6000, keyframe6Position);
		kfSeq.setKeyframe(7, 7000, keyframe7Position);
		kfSeq.setKeyframe(8, 8000, keyframe8Position);
		kfSeq.setKeyframe(9, 9000, keyframe9Position);
		kfSeq.setKeyframe(10, 10000, keyframe10Position);
		kfSeq.setKeyframe(11, 11000, keyframe11Position);
		kfSeq.setKeyframe(12, 12000, keyframe12Position);
		kfSeq.setKeyframe(13, 13000, keyframe13Position);
		kfSeq.setKeyframe(14, 14000, keyframe14Position);
		kfSeq.setKeyframe(15, 15000, keyframe15Position);
		kfSeq.setKeyframe(16, 16000, keyframe16Position);
		kfSeq.setKeyframe(17, 17000, keyframe17Position);
		kfSeq.setKeyframe(18, 18000, keyframe18Position);
		kfSeq.setKeyframe(19, 19000, keyframe19Position);
		kfSeq.setKeyframe(20, 20000, keyframe20Position);
		kfSeq.setKeyframe(21, 21000, keyframe21Position);
		kfSeq.setKeyframe(22, 22000, keyframe22Position);
		kfSeq.setKeyframe(23, 23000, keyframe23Position);
		
		kfSeq.setKeyframe(24, 24000, keyframe24Position);
		kfSeq.setKeyframe(25, 25000, keyframe25Position);
		kfSeq.setKeyframe(26, 26000, keyframe26Position);
		kfSeq.setKeyframe(27, 27000, keyframe27Position);
		kfSeq.setKeyframe(28, 28000, keyframe28Position);
		kfSeq.setKeyframe(29, 29000, keyframe29Position);
		kfSeq.setKeyframe(30, 30000, keyframe30Position);
		kfSeq.setKeyframe(31, 31000, keyframe31Position);
		kfSeq.setKeyframe(32, 32000, keyframe32Position);
		// Only the camera position is animated; its orientation stays fixed.
		AnimationTrack camTrack = new AnimationTrack(kfSeq, AnimationTrack.TRANSLATION);
		// With reference world time 0, sequence time is 0.0693 × world time until paint changes
		// the speed; elapsedTime starts at 0 to match.
		animationController = new AnimationController();
		animationController.setSpeed(speed, 0);
		camTrack.setController(animationController);
		// scene.animate in paint updates this track, moving the camera along the waypoints.
		camera.addAnimationTrack(camTrack);
		elapsedTime = 0;
	}

	/**
	 * Builds a 400-vertex textured strip mesh from BGShapeE with fixed construction values.
	 * Texture coordinates use scale 0.5, so a texel byte of 2 maps to 1.0.
	 */
	private final Mesh createBackdropMesh(String path, float radius) {

		BGShapeE backdropShape = new BGShapeE(400, 20, 769F, 34.3F);
		backdropShape.create(1, 0);
		short[] backdropVerts = backdropShape.getVertices();
		VertexArray backdropVertArr = new VertexArray(400, 3, 2);
		backdropVertArr.set(0, 400, backdropVerts);

		// The strip-length array holds one entry equal to the whole index count, so the indices
		// form a single strip.
		int[] stripIndices = TheLibrary.createIndices(400, 20);

		int[] strips = new int[] { stripIndices.length };
		TriangleStripArray backdropStripArr = new TriangleStripArray(stripIndices, strips);

		VertexArray texelArr = new VertexArray(400, 2, 1);

		byte[] texels = backdropShape.getTexels();
		texelArr.set(0, 400, texels);

		VertexBuffer backdropVB = new VertexBuffer();
		backdropVB.setPositions(backdropVertArr, 1.0F, null);
		backdropVB.setTexCoords(0, texelArr, 0.5F, null);

		// A fresh texture for this path, combined with the shared additive blendMode.
		Appearance texAppearance = createTextureAppearance(path);
		Mesh backdropMesh = new Mesh(backdropVB, backdropStripArr, texAppearance);
		return backdropMesh;
	}

	/**
	 * Creates a blended, textured Appearance from the image at the given path.
	 */
	private final Appearance createTextureAppearance(String path) {
		// No PolygonMode is set, so meshes with this look get the default back-face culling,
		// unlike the star appearances.
		Appearance textureAppearance = new Appearance();
		Image texImage = null;
		try {
			// A missing resource prints the trace and leaves texImage null for the Image2D
			// constructor.
			texImage = Image.createImage(path);
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}

		Image2D texImage2D = new Image2D(Image2D.RGB, texImage);

		Texture2D texture2D = new Texture2D(texImage2D);
		texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		textureAppearance.setCompositingMode(blendMode);

		textureAppearance.setTexture(0, texture2D);
		return textureAppearance;
	}

	/**
	 * Fills gridPositions, shapeVertices and shapeVertexCounts for the six cells and needs the
	 * quadVerts arrays and random from init. The col, row, layer order gives cell index = column ×
	 * 3 + layer, so cell 4 is column 1 (x 2750), layer 1 (z -2750).
	 */
	public void initShapes() {
		 gridCols = 1;
		 baseIndex = 0;
		 gridLayers = 2;

		 gridMin = -1 * gridSpacing;
		 // Integer divisions of the static spacing give 1375, 2750 and -2750; changeSettings
		 // computes the same values.
		 offsetY = (gridSpacing / 4);
		 offsetX = (gridSpacing / 2);
		 offsetZ = (float) -(gridSpacing / 2);
		 // The loop below writes only the first six rows, and each becomes a shared quadVerts
		 // reference rather than a filled copy.
		 shapeVertices = new short[27][starTotal * 3];
		 shapeVertexCounts = new int[27];
		 gridPositions = new float[27][3];
		int gridCounter = 0;

		// With gridSpacing 5500, col takes -5500 and 0, row only -5500, and layer -5500, 0 and
		// 5500.
		for (int col = gridMin; col < gridCols * gridSpacing; col += gridSpacing) {
			for (int row = gridMin; row < 0; row += gridSpacing) {
				for (int layer = gridMin; layer < gridLayers * gridSpacing; layer += gridSpacing) {
					// Cell 0 lands at (2750 - 5500, 1375 - 5500, -2750 - 5500) = (-2750, -4125,
					// -8250); all six cells share y = -4125.
					gridPositions[gridCounter][0] = offsetX + col; 
					gridPositions[gridCounter][1] = offsetY + row;
					gridPositions[gridCounter][2] = offsetZ + layer; 
					short[] vertexData;
					// Cells 1 and 4, the middle layer of each column, always get quadVerts8.
					if (gridCounter == 1) {
						vertexData = quadVerts8;
					} else if (gridCounter == 4) {
						vertexData = quadVerts8;
					} else {
						// Dividing by 10 turns the draw into a set number. Cases 11 to 13 repeat
						// sets 4, 7 and 8, which makes those sets more likely.
						cellType = RandomLibrary.Intervall(random, 0, 140) / 10;
						vertexData = null;
						switch (cellType) {
						default:
							break;

						case 0:
							vertexData = quadVerts0;
							break;

						case 1:
							vertexData = quadVerts1;
							break;

						case 2:
							vertexData = quadVerts2;
							break;

						case 3:
							vertexData = quadVerts3;
							break;

						case 4:
							vertexData = quadVerts4;
							break;

						case 5:
							vertexData = quadVerts5;
							break;

						case 6:
							vertexData = quadVerts6;
							break;

						case 7:
							vertexData = quadVerts7;
							break;

						case 8:
							vertexData = quadVerts8;
							break;

						case 9:
							vertexData = quadVerts9;
							break;

						case 10:
							vertexData = quadVerts10;
							break;
						case 11:
							vertexData = quadVerts4;
							break;
						case 12:
							vertexData = quadVerts7;
							break;
						case 13:
							vertexData = quadVerts8;
							break;
						}
					}
					// The cell holds the same array as the chosen quadVerts, so cells with the
					// same choice share one array.
					shapeVertices[gridCounter] = vertexData;
					shapeVertexCounts[gridCounter] = vertexData.length / 3;
					gridCounter++;
				}

			}

		}

	}

	/**
	 * Renders one frame at elapsedTime, then applies at most one slow-down and one speed-up step.
	 * bindTarget and releaseTarget enclose render, and animate runs first so the camera is already
	 * at its new position.
	 */
	protected final void paint(Graphics graphics) {

		// A fixed 50 ms per frame, so the animation moves with frames painted rather than
		// wall-clock time.
		elapsedTime += 50; 

		// No depth buffer is requested; with additive blending, the sum of overlapping stars does
		// not depend on draw order.
		renderer3D.bindTarget(graphics, false, Graphics3D.OVERWRITE | Graphics3D.ANTIALIAS);
		scene.animate(elapsedTime);
		renderer3D.render(scene);
		// Increments the static counter in AstralEffects when frame reaches beatFrame.
		if (frame == beatFrame) {
			AstralEffects.frameCount++;
		}
		// Each frame multiplies the speed by the factor while steps remain. The reference world time
		// is the current one, so a change keeps the sequence position and alters only the rate.
		if (slowDownSteps > 0) {
			// For example, factor 0.9 over 3 steps takes 0.0693 to about 0.0505.
			speed *= slowDownFactor;
			animationController.setSpeed(speed, elapsedTime);

			slowDownSteps--;

		}
		// Applied after any slow-down in the same frame, so when both run the factors multiply,
		// e.g. 0.9 × 1.1 = 0.99.
		if (speedUpSteps > 0) {
			speed *= speedUpFactor;
			animationController.setSpeed(speed, elapsedTime);

			speedUpSteps--;

		}
		// Counted after the beat check, so the check sees the frame number from before this
		// increment.
		frame++;
		renderer3D.releaseTarget();
	}

	/**
	 * Returns one textured square in the xy plane, 5956 units on a side, with a corner at the
	 * origin.
	 */
	private final Mesh createQuadMesh(short width, short height, String path) {
		
		int[] stripLengths = new int[] {4};
		
			short[] stripVertices;
			byte[] stripTexels;
			
		
			// The order (0,5956), (0,0), (5956,5956), (5956,0) forms one 4-vertex strip of two
			// triangles. Texel (0,0) sits at the top-left corner, which keeps the image upright
			// because t = 0 is the image's top row.
			stripVertices = (new short[] { 0, 5956, 0, 0, 0, 0, 5956, 5956, 0, 5956, 0, 0 });
			stripTexels = (new byte[] { 0, 0, 0, 1, 1, 0, 1, 1 });
	
		// num vertices, num coords, element size (2 bytes)
		VertexArray vtxArr1 = new VertexArray(4, 3, 2);
		vtxArr1.set(0, 4, stripVertices);
		
		// Implicit indices from 0: one strip of four.
		TriangleStripArray backdropStripArr = new TriangleStripArray(0, stripLengths);
		
		VertexArray texelArr = new VertexArray(4, 2, 1);
		
		texelArr.set(0, 4, stripTexels);

		VertexBuffer backdropVB = new VertexBuffer();
		backdropVB.setPositions(vtxArr1, 1.0F, null);
		backdropVB.setTexCoords(0, texelArr, 1.0F, null);

		Appearance texAppearance = createTextureAppearance(path);
		Mesh quadMesh = new Mesh(backdropVB, backdropStripArr, texAppearance);
		return quadMesh;
	}

	/**
	 * Adds twelve background quads near z = -96500, then a sprite mesh and a flare mesh for each
	 * of the six grid cells. It must run after initShapes, whose loop it repeats to read
	 * shapeVertices and gridPositions with the same counter.
	 */
	public void drawLT() {
		int gridCounter = 0;
		int gridCounterBack = -1 * gridSpacing;
		angleX = (float) ((double) angleX + 0.51D);
		angleY = (float) ((double) angleY - 0.56D);
		angleZ = (float) ((double) angleZ - 0.45D);
		// On the first call, changeSettings recomputes the grid offsets, which equal the ones
		// initShapes already used.
		if (needsSettingsChange) {
			changeSettings();
			needsSettingsChange = false;
		}
		driftOffset += driftSpeed;
	
		// Subtracting 2978, half of 5956, centres the quad on the drawn offset: a draw of 0 gives
		// x from -2978 to 2978. z lies between about -96500 and -87100, far behind the star grid.
		Mesh g1 = createQuadMesh((short) 5956, (short) 5956, "/res/nasa_hubble2.jpg");
		scene.addChild(g1);
		g1.setTranslation((float)(RandomLibrary.Intervall(random, 0, 9400)-2978), (float)(RandomLibrary.Intervall(random, 0, 9400)-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500)); 
		g1.setAlphaFactor(0.285F);
		Mesh g2 = createQuadMesh((short) 5956, (short) 5956, "/res/g2.jpg");
		scene.addChild(g2);
		// g2 is the only quad at a fixed position, 15022 along x.
		g2.setTranslation(15022, -2.25f, -96500F);
		g2.setAlphaFactor(0.285F);
		Mesh g3 = createQuadMesh((short) 5956, (short) 5956, "/res/g4.jpg");
		scene.addChild(g3);
		// Offsets of ±18000 and ±36000 place the other quads around the central one, about three
		// quad widths apart (18000 / 5956 ≈ 3).
		g3.setTranslation(
				(float)(RandomLibrary.Intervall(random, 0, 9400)-18000-2978), (float)(RandomLibrary.Intervall(random, 0, 9400)-2978),
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500)); 
		g3.setAlphaFactor(0.285F);

		// randomly placed backdrops
		Mesh g4 = createQuadMesh((short) 5956, (short) 5956, 
				 "/res/n3.jpg");
		scene.addChild(g4);
		g4.setTranslation(
				(float)(RandomLibrary.Intervall(random, 0, 9400)-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)-18000-2978),
				RandomLibrary.Intervall(random, 0, 9400)+-96500); 
		g4.setAlphaFactor(0.285F);
		Mesh g4a = createQuadMesh((short) 5956, (short) 5956, 
				 "/res/n11.jpg");
		scene.addChild(g4a);
		g4a.setTranslation((float)(RandomLibrary.Intervall(random, 0, 9400)-2978), (float)(RandomLibrary.Intervall(random, 0, 9400)+18000-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500)); 
		g4a.setAlphaFactor(0.285F);
		Mesh g5 = createQuadMesh((short) 5956, (short) 5956, "/res/g5.jpg");
		scene.addChild(g5);
		g5.setTranslation((float)(RandomLibrary.Intervall(random, 0, 9400)-18000-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)-18000-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500) ); 
		g5.setAlphaFactor(0.285F);
		Mesh g6 = createQuadMesh((short) 5956, (short) 5956, 
				 "/res/n13.jpg");
		scene.addChild(g6);
		g6.setTranslation(RandomLibrary.Intervall(random, 0, 9400)-18000-2978, 
				RandomLibrary.Intervall(random, 0, 9400)+18000-2978, 
				RandomLibrary.Intervall(random, 0, 9400)+-96500); 
		g6.setAlphaFactor(0.285F);
		Mesh g6a = createQuadMesh((short) 5956, (short) 5956, 
				 "/res/n6.jpg");
		scene.addChild(g6a);
		g6a.setTranslation((float)(RandomLibrary.Intervall(random, 0, 9400)-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)-36000-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500) ); 
		g6a.setAlphaFactor(0.285F);
		Mesh g6b = createQuadMesh((short) 5956, (short) 5956, 
				 "/res/n0.jpg");
		scene.addChild(g6b);
		g6b.setTranslation(
				(float)(RandomLibrary.Intervall(random, 0, 9400)+18000-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)-36000-2978),
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500)); 
		g6b.setAlphaFactor(0.285F);
		Mesh g6c = createQuadMesh((short) 5956, (short) 5956, 
				"/res/n1.jpg");
		scene.addChild(g6c);
		g6c.setTranslation(
				RandomLibrary.Intervall(random, 0, 9400)+18000-2978, 
				RandomLibrary.Intervall(random, 0, 9400)-18000-2978, 
				RandomLibrary.Intervall(random, 0, 9400)+-96500); 
		g6c.setAlphaFactor(0.285F);
		Mesh g6d = createQuadMesh((short) 5956, (short) 5956, 
				 "/res/n2.jpg");
		scene.addChild(g6d);
		g6d.setTranslation(
				(float)(RandomLibrary.Intervall(random, 0, 9400)+18000-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+18000-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500) ); 
		g6d.setAlphaFactor(0.285F);
		Mesh g6e = createQuadMesh((short) 5956, (short) 5956, 
				"/res/n3.jpg");
		scene.addChild(g6e);
		g6e.setTranslation(
				(float)(RandomLibrary.Intervall(random, 0, 9400)+22500-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+13500-2978), 
				(float)(RandomLibrary.Intervall(random, 0, 9400)+-96500)); 
		g6e.setAlphaFactor(0.285F);

		// Same bounds and order as initShapes, so gridCounter reaches each cell index 0 to 5 once,
		// in step with the arrays that loop filled.
		for (int col = gridCounterBack; col < gridCols * gridSpacing; col += gridSpacing) {
			for (int row = gridCounterBack; row < 0; row += gridSpacing) {
				for (int layer = gridCounterBack; layer < gridLayers * gridSpacing; layer += gridSpacing) {
					short[] vertexData = shapeVertices[gridCounter];
					// num vertices, num coords, element size (2 bytes)
					VertexArray vtxArr1 = new VertexArray(vertexData.length / 3, 3, 2);
					vtxArr1.set(0, vertexData.length / 3, vertexData);
					VertexBuffer vtxBuffer = new VertexBuffer();
					vtxBuffer.setPositions(vtxArr1, 1.0F, null);

					// Every cell uses the first generator's texel array, so it must hold two bytes
					// for each vertex of whichever set a cell uses.
					byte[] texels = spiralGenerator.getTexels();
					VertexArray texelArr = new VertexArray(vertexData.length / 3, 2, 1);
					texelArr.set(0, vertexData.length / 3, texels);
					vtxBuffer.setTexCoords(0, texelArr, 1.0F, null);
					// One strip length per star: vertices / 4 strips of four, e.g. 3780 vertices
					// give 945 strips, matching the four-corner groups from expandQuads.
					int[] indices = new int[vertexData.length / 3
							/ 4];
					
					for (int i = 0; i < indices.length; i++) {

						indices[i] = 4;

					}

					TheLibrary.createQuadIndices(vertexData.length / 6);
					// Implicit indexing from 0 with the lengths above gives consecutive
					// four-vertex strips.
					TriangleStripArray triStripArray = new TriangleStripArray(0, indices);

					Mesh sprite;
					Mesh flare;
					// One draw per cell: below 0.3 gives yellow, above 0.7 white, and otherwise
					// wwf at the lower alpha factor 0.38, roughly 30, 30 and 40 percent.
					float decideAppearance = random.nextFloat();
					if (decideAppearance < 0.3) {
					sprite = new Mesh(vtxBuffer, triStripArray, yellowAppearance);
					sprite.setAlphaFactor(0.7F);
					}else {
					if (decideAppearance > 0.7) {
					sprite = new Mesh(vtxBuffer, triStripArray, whiteAppearance);
					sprite.setAlphaFactor(0.7F);
					}else {
						sprite = new Mesh(vtxBuffer, triStripArray, wwfAppearance);
						sprite.setAlphaFactor(0.38F);
					}
					}
					// The flare shares the sprite's vertex buffer and strips, so both draw the
					// same squares and their colours add at each star.
					flare = new Mesh(vtxBuffer, triStripArray, starAppearance);
					flare.setAlphaFactor(1.0F);
					// The vertex data keeps the spiral's own coordinates; translate moves it to
					// the cell origin, e.g. cell 0 to (-2750, -4125, -8250).
					sprite.translate(gridPositions[gridCounter][0], gridPositions[gridCounter][1], gridPositions[gridCounter][2]);
					
					flare.translate(gridPositions[gridCounter][0], gridPositions[gridCounter][1], gridPositions[gridCounter][2]);
					scene.addChild(sprite);
					scene.addChild(flare);
					gridCounter++;
				
				}

			}

		}

	}

	/**
	 * Recomputes the grid offsets from gridSpacing with the same formulas as initShapes.
	 */
	public void changeSettings() {
		gridMin = -1 * gridSpacing;
		offsetY = (gridSpacing / 4);
		offsetX = (gridSpacing / 2);
		offsetZ = (float) -(gridSpacing / 2);
		

	}
	

	/**
	 * Turns each input vertex (x, y, z) into (x, y+d, z), (x, y, z), (x+d, y+d, z) and (x+d, y,
	 * z), a d by d square ordered as one 4-vertex strip. With d = 40, (100, 200, -50) becomes
	 * (100, 240, -50), (100, 200, -50), (140, 240, -50) and (140, 200, -50).
	 */
	private final short[] expandQuads(short depth, short[] strip) { 
		int vertexIndex = 0;
		int idx = 0;

		// The input length must be a multiple of 3; each pass reads three shorts and writes
		// twelve, and stops when idx reaches 4 × length.
		expandedLength = strip.length<<2;
		short[] expandedQuad = new short[expandedLength];
		for (; idx < expandedLength; vertexIndex += 3) {

			expandedQuad[idx] = strip[vertexIndex];
			// The short cast wraps on overflow, so a coordinate above 32727 changes sign when 40
			// is added.
			expandedQuad[idx + 1] = (short) (depth + strip[vertexIndex + 1]);
			expandedQuad[idx + 2] = strip[vertexIndex + 2];
			expandedQuad[idx + 3] = strip[vertexIndex];
			expandedQuad[idx + 4] = strip[vertexIndex + 1];
			expandedQuad[idx + 5] =  strip[vertexIndex + 2];
			expandedQuad[idx + 6] = (short) (strip[vertexIndex] + depth);
			expandedQuad[idx + 7] = (short) (strip[vertexIndex + 1] + depth);
			expandedQuad[idx + 8] = strip[vertexIndex + 2];
			expandedQuad[idx + 9] = (short) (strip[vertexIndex] + depth);
			expandedQuad[idx + 10] = strip[vertexIndex + 1];
			expandedQuad[idx + 11] = strip[vertexIndex + 2];
			idx += 12;
		}
		return expandedQuad;
	}
	
	/**
	 * Returns one flag per star slot and adds each true flag to litStarCount. With 1200 slots, 840
	 * are always true and three bands of 120 follow, so about 840 + 60 + 30 + 15 = 945 flags are
	 * true on average.
	 */
	private boolean[] buildStarFlags() { 
		boolean[] starFlags = new boolean[starTotal];

		for (int starIndex = 0; starIndex < starTotal; starIndex++) {
			// The int index is compared with double bounds, 1200 × 0.7 = 840 and so on, giving
			// bands of 0 to 839, 840 to 959, 960 to 1079 and 1080 to 1199.
			if (starIndex < starTotal * 0.7) {
				// first 70% of the stars are always displayed
				if (random.nextFloat() < 1.0F) {
					starFlags[starIndex] = true;
					litStarCount++;
				}
			} else if (starIndex >= starTotal * 0.7 && starIndex < starTotal * 0.8) {
				// 50% chance of being displayed
				if (random.nextFloat() < 0.5F) {
					starFlags[starIndex] = true;
					litStarCount++;
				} else {
					starFlags[starIndex] = false;
				}
			} else if (starIndex >= starTotal * 0.8 && starIndex < starTotal * 0.9) {
				// 25% chance of being displayed
				if (random.nextFloat() < 0.25F) {
					starFlags[starIndex] = true;
					litStarCount++;
				} else {
					starFlags[starIndex] = false;
				}
			} else if (starIndex >= starTotal * 0.9 && starIndex < starTotal) {
				// 12.5% chance of being displayed
				if (random.nextFloat() < 0.125F) {
					starFlags[starIndex] = true;
					litStarCount++;
				} else {
					starFlags[starIndex] = false;
				}
			}
		}

		return starFlags;
	}
}
