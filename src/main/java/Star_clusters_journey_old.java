/*
 * Builds and plays a looping M3G camera flight past 43 textured star spirals, drawn over faint
 * spherical space backdrops. init runs everything in a fixed order. It sets the star flags before
 * the ten Spiral2s point sets are made, then expands those points into quads, places the 43 shapes
 * with initShapes, and only then derives 33 camera keyframes from the shape positions and builds
 * two meshes per shape in drawLT. A Timer then drives repeated paint calls. Each paint advances
 * the world time by 50, animates and renders the World, and can scale the camera controller's
 * speed for a set number of frames.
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
 * Uses fields it does not declare (canvas size, speed, frame, beatFrame and the slow-down and
 * speed-up step counts and factors); init and paint read and write them directly.
 */
public class Star_clusters_journey_old extends Visual {
	
	private Image image; // the image
	private boolean initialized = false; // is the demo initialized
	
	/**
	 * Counts the flags createStarFlags sets to true, and is passed unchanged to every Spiral2s
	 * constructor in init, so it must be filled before those constructors run.
	 */
	private int activeStarCount;
	/**
	 * Written by expandVertices as a side effect, so it holds the vertex count of the most recent
	 * expansion.
	 */
	private int vertexCount;
	
	private int startOffset;
	private int shapeIndex;
	private int shapeTotal;
	private int time; // the time
	private float phase;
	
	private int shapeType;
	
	/**
	 * Distance between neighbouring shapes along z, and the base from which initShapes and
	 * changeSettings derive the x, y and z base positions.
	 */
	private static int spacing = 5500;
	
	
	private float baseX;
	private float baseY;
	private float baseZ;
	
	
	/**
	 * init assigns it again, so a change made between demo runs does not carry into the next init;
	 * drawLT adds it to phase on each call.
	 */
	private static float phaseStep = 0.52F;
	
	/**
	 * Read only by the field initializers of keyframePos10 to keyframePos32, which init later
	 * overwrites component by component.
	 */
	private float depthOffset = 600.0F;
	/**
	 * Starts at 100 for those initializers; init sets it to 600 before using it as the sideways
	 * offset of the camera keyframes.
	 */
	private int xShift = 100;
	private int yShift = 380;
	
	// the rotation angles
	private float angleX;
	private float angleY;
	private float angleZ;
	
	/**
	 * Makes drawLT call changeSettings on its first call only.
	 */
	private boolean needsSettings = true;
	
	/**
	 * One entry per shape: 0 selects the yellow appearance in drawLT, 1 the white one, and any
	 * other value the wwf one.
	 */
	private int[] appearanceIndices;
	/**
	 * Each row ends up referring to one of the ten shared expanded spiral arrays, so several
	 * shapes share the same vertex data.
	 */
	private short[][] shapeVertices;
	private float[] randomOffsets;
	/**
	 * World position of each of the 43 shapes, filled by initShapes and read by the keyframe setup
	 * in init and by drawLT.
	 */
	private float[][] starPositions;
	
	
	
	private Random random;
	private Graphics3D renderer;
	private World world;
	private Timer timer;
	
	private Camera camera;
	/**
	 * Drives the camera translation track; paint changes its speed to slow or speed up the flight.
	 */
	private AnimationController sequenceController;
	
	
	private float[] keyframePos0 = new float[3];
	private float[] keyframePos1 = new float[3];
	private float[] keyframePos2 = new float[3];
	private float[] keyframePos3 = new float[3];
	private float[] keyframePos4 = new float[3];
	private float[] keyframePos5 = new float[3];
	private float[] keyframePos6 = new float[3];
	private float[] keyframePos7 = new float[3];
	private float[] keyframePos8 = new float[3];
	private float[] keyframePos9 = new float[3];
	/**
	 * These values use xShift at 100 and depthOffset at 600, but init overwrites all three
	 * components of keyframePos10 to keyframePos32 from starPositions.
	 */
	private float[] keyframePos10 = new float[] {-3200.0F, +xShift*18, -7000.0F+depthOffset};
	private float[] keyframePos11 = new float[] {-3200.0F, -xShift*48, -4000.0F+depthOffset};
	private float[] keyframePos12 = {-4000.0F, xShift*25, 0.0F+depthOffset};
	private float[] keyframePos13 = {4000.0F, -xShift*55, -9000.0F+depthOffset};
	private float[] keyframePos14 = {0.0F, -xShift*13, -4450.0F+depthOffset};
	private float[] keyframePos15 = {4000.0F, -xShift*55, 0.0F+depthOffset};
	private float[] keyframePos16 = {-4000.0F, xShift*25, -9000.0F+depthOffset};
	private float[] keyframePos17 = {-2500.0F, -xShift*13, -3000.0F+depthOffset};
	private float[] keyframePos18 = {4000.0F, xShift*27, 0.0F+depthOffset};
	private float[] keyframePos19 = {2600.0F, -xShift*17, -6600.0F+depthOffset};
	private float[] keyframePos20 = {-4000.0F, -xShift*55, -9000.0F+depthOffset};
	private float[] keyframePos21 = {2600.0F, -xShift*19, -2600.0F+depthOffset};
	private float[] keyframePos22 = {0.0F, -xShift*15, -4750.0F+depthOffset};
	private float[] keyframePos23 = {0.0F, -xShift*30, 150.0F+depthOffset};
	private float[] keyframePos24 = {0.0F, -xShift*30, -9000.0F+depthOffset};
	private float[] keyframePos25 = new float[] {+2000.0F, -xShift*10, 150.0F+depthOffset};
	private float[] keyframePos26 = new float[] {-4000.0F, 0.0F, 150.0F+depthOffset};
	private float[] keyframePos27 = new float[] {+2000.0F, xShift*10, 150.0F+depthOffset};
	private float[] keyframePos28 = new float[] {-2000.0F, -xShift*28, 150.0F+depthOffset};
	private float[] keyframePos29 = new float[] {4000.0F, 0.0F, 0.0F+depthOffset};
	private float[] keyframePos30 = new float[] {-3500.0F, -xShift*15, 150.0F+depthOffset};
	private float[] keyframePos31 = new float[] {3000.0F, -xShift*28, -7000.0F+depthOffset};
	private float[] keyframePos32 = new float[] {0.0F, 0.0F, 150.0F+depthOffset};
	
	/**
	 * Four spherical backdrops; init gives spaceMesh2 and spaceMesh3 the camera's translation
	 * track, while spaceMesh1 and spaceMesh4 stay where they are.
	 */
	private Mesh spaceMesh1;
	private Mesh spaceMesh2;
	private Mesh spaceMesh3;
	private Mesh spaceMesh4;
	/**
	 * Kept as a field because drawLT takes the texture coordinates for every shape from this first
	 * spiral.
	 */
	private Spiral2s spiral;
	
	private Appearance wwfAppearance;
	private Appearance yelAppearance;
	private Appearance whiteAppearance;
	private CompositingMode compositingMode;
	private PolygonMode polygonMode;
	private Appearance starAppearance;
	

	
	private short[] spiralVertices;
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
	 * Each point of the matching spiral becomes four vertices of an 80 by 80 quad;
	 * pickShapeVertices chooses among these arrays.
	 */
	private short[] expandedSpiralVertices;
	private short[] expandedSpiral2Vertices;
	private short[] expandedSpiral3Vertices;
	private short[] expandedSpiral4Vertices;
	private short[] expandedSpiral5Vertices;
	private short[] expandedSpiral6Vertices;
	private short[] expandedSpiral7Vertices;
	private short[] expandedSpiral8Vertices;
	private short[] expandedSpiral9Vertices;
	private short[] expandedSpiral10Vertices;
	
	private int starTotal;
	
	/**
	 * Requires init to have run, since the timer is only created there.
	 */
	public void garbageCollect() {	
		timer.cancel();
	}
	
	public void paintVisual()
	{		
	}
	
	
	/**
	 * Only init creates this image and nothing in the class draws into it; paint renders to the
	 * Graphics it is given.
	 */
	public Image getImage() {
		
		return image;
	}
	
	/**
	 * Inits the demo
	 * @param name unused
	 */
	public void init(String name) {
		
		image = Image.createImage(canvasWidth, canvasHeight);
		image.getGraphics();		
		starTotal = 900;
		// Seeded with the current time, so the shape picks, appearances and star flags differ from
		// run to run.
		random = new Random(System.currentTimeMillis());
		renderer = Graphics3D.getInstance();
		speed = 0.5693F;
		phaseStep = 0.52F;
		world = new World();
		
		
		// create and set up camera
		float width = canvasWidth; 
		float height = canvasHeight; 
		camera = new Camera();
		// The far plane of 25000 is beyond the spacing of 5500 between shapes, so several shapes
		// ahead of the camera fall inside the view at once.
		camera.setPerspective(45.0F, width / height, 0.13F, 25000.0F); 
		camera.setTranslation(0.0F, 0.0F, 0.0F);
		world.addChild(camera);
		world.setActiveCamera(camera);
		
		// random offsets in the range [-4000, 4000)
		randomOffsets = new float[160];
		for(int i = 0; i < randomOffsets.length; i++) {
			randomOffsets[i] = (RandomLibrary.Intervall(random, 0, 8000) - 4000.0F);
		}
		// Must come before the Spiral2s constructors, because it also fills activeStarCount, which
		// each constructor receives.
		boolean[] starFlags = createStarFlags();
		
		spiral = new Spiral2s(starTotal, 7.0F, 0.0021000002F, 1, starFlags, activeStarCount); 
		Spiral2s spiral2 = new Spiral2s(starTotal, 11.0F, 0.00315F, 1, starFlags, activeStarCount);
		Spiral2s spiral3 = new Spiral2s(starTotal, 12.0F, 0.0010500001F, 1, starFlags, activeStarCount);
		Spiral2s spiral4 = new Spiral2s(starTotal, 15.0F, 0.0010500001F, 1, starFlags, activeStarCount);
		Spiral2s spiral5 = new Spiral2s(starTotal, 21.0F, 0.00315F, 1, starFlags, activeStarCount);
		Spiral2s spiral6 = new Spiral2s(starTotal, 29.0F, 0.00315F, 1, starFlags, activeStarCount);
		Spiral2s spiral7 = new Spiral2s(starTotal, 42.0F, 0.0010500001F, 1, starFlags, activeStarCount);
		Spiral2s spiral8 = new Spiral2s(starTotal, 44.0F, 0.0010500001F, 1, starFlags, activeStarCount);
		Spiral2s spiral9 = new Spiral2s(starTotal, 46.0F, 0.0010500001F, 1, starFlags, activeStarCount);
		Spiral2s spiral10 = new Spiral2s(starTotal, 50.0F, 0.0010500001F, 1, starFlags, activeStarCount);
		
		spiralVertices = spiral.getVertices();
		spiral2Vertices = spiral2.getVertices();
		spiral3Vertices = spiral3.getVertices();
		spiral4Vertices = spiral4.getVertices();
		spiral5Vertices = spiral5.getVertices();
		spiral7Vertices = spiral7.getVertices();
		spiral6Vertices = spiral6.getVertices();
		spiral8Vertices = spiral8.getVertices();
		spiral9Vertices = spiral9.getVertices();
		spiral10Vertices = spiral10.getVertices();
		
		
		// Must run before initShapes, because pickShapeVertices returns these expanded arrays and
		// would hand back null fields otherwise.
		expandedSpiralVertices = expandVertices((short)80, (short)80, spiralVertices);
		expandedSpiral2Vertices = expandVertices((short)80, (short)80, spiral2Vertices);
		expandedSpiral3Vertices = expandVertices((short)80, (short)80, spiral3Vertices);
		expandedSpiral4Vertices = expandVertices((short)80, (short)80, spiral4Vertices);
		expandedSpiral5Vertices = expandVertices((short)80, (short)80, spiral5Vertices);
		expandedSpiral6Vertices = expandVertices((short)80, (short)80, spiral7Vertices);
		expandedSpiral7Vertices = expandVertices((short)80, (short)80, spiral6Vertices);
		expandedSpiral8Vertices = expandVertices((short)80, (short)80, spiral8Vertices);
		expandedSpiral9Vertices = expandVertices((short)80, (short)80, spiral9Vertices);
		expandedSpiral10Vertices = expandVertices((short)80, (short)80, spiral10Vertices);
		
		
		// One CompositingMode with additive alpha blending is shared by every appearance in this
		// class, so overlapping sprites brighten instead of hiding each other; culling is turned
		// off so quads show from both sides.
		compositingMode = new CompositingMode();
		compositingMode.setBlending(CompositingMode.ALPHA_ADD);
		compositingMode.setAlphaThreshold(0f);
		polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_NONE);

		// When loading fails the stack trace is printed and im stays null for the Image2D
		// constructor.
		Image im = null;
		try
		{
			im = Image.createImage("/res/yel.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Image2D image2 =  new Image2D(Image2D.RGB, im);
		Texture2D texture2 = new Texture2D(image2);
		texture2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		yelAppearance = new Appearance();
		yelAppearance.setCompositingMode(compositingMode);		
		yelAppearance.setPolygonMode(polygonMode);
		yelAppearance.setTexture(0, texture2);
		
		//star
		Image im2 = null;
		try
		{
			im2 = Image.createImage("/res/star2.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Image2D image2star2 =  new Image2D(Image2D.RGB, im2);
		Texture2D texture2star2 = new Texture2D(image2star2);
		texture2star2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2star2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		starAppearance = new Appearance();
		starAppearance.setCompositingMode(compositingMode);
		starAppearance.setPolygonMode(polygonMode);
		starAppearance.setTexture(0, texture2star2);
		
		
		Image imwhi = null;
		try
		{
			imwhi = Image.createImage("/res/whiyy50.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Image2D imagewhi2 =  new Image2D(Image2D.RGB, imwhi);
		Texture2D texturestarwhi2 = new Texture2D(imagewhi2);
		texturestarwhi2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texturestarwhi2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whiteAppearance = new Appearance();
		whiteAppearance.setCompositingMode(compositingMode);		
		whiteAppearance.setPolygonMode(polygonMode);
		whiteAppearance.setTexture(0, texturestarwhi2);
			
		Image imgree = null;
		try
		{
			imgree = Image.createImage("/res/wwf.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Image2D starImage =  new Image2D(Image2D.RGB, imgree);
		Texture2D texturestarwhi = new Texture2D(starImage);
		texturestarwhi.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texturestarwhi.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		wwfAppearance = new Appearance();
		wwfAppearance.setCompositingMode(compositingMode);
		wwfAppearance.setPolygonMode(polygonMode);
		wwfAppearance.setTexture(0, texturestarwhi);

		// Must come before the keyframe setup below, which reads starPositions.
		initShapes();
		
		// The keyframes place the camera beside each shape rather than at its centre: xShift
		// sideways, alternating sign, and yShift up or down.
		xShift = 600;
		yShift = 580;
		
		//star1
		keyframePos0[0] = starPositions[41][0] + xShift;
		keyframePos0[1] = starPositions[41][1] + yShift;
		keyframePos0[2] = starPositions[41][2];
		
		keyframePos1[0] = starPositions[40][0] - xShift;
		keyframePos1[1] = starPositions[40][1] + yShift;
		keyframePos1[2] = starPositions[40][2];
		//.2.
		
		keyframePos2[0] = starPositions[39][0] + xShift;
		keyframePos2[1] = starPositions[39][1] + yShift;
		keyframePos2[2] = starPositions[39][2];
		
		keyframePos3[0] = starPositions[38][0] - xShift;
		keyframePos3[1] = starPositions[38][1] + yShift;
		keyframePos3[2] = starPositions[38][2];
		//.3.
		
		keyframePos4[0] = starPositions[37][0] + xShift;
		keyframePos4[1] = starPositions[37][1] + yShift;
		keyframePos4[2] = starPositions[37][2];
		

		keyframePos5[0] = starPositions[36][0] - xShift;
		keyframePos5[1] = starPositions[36][1] + yShift;
		keyframePos5[2] = starPositions[36][2]; 
		//.4.
		
		keyframePos6[0] = starPositions[35][0] + xShift;
		keyframePos6[1] = starPositions[35][1] + yShift;
		keyframePos6[2] = starPositions[35][2];
		//.5.
		
		keyframePos7[0] = starPositions[34][0] + xShift;
		keyframePos7[1] = starPositions[34][1] + yShift;
		keyframePos7[2] = starPositions[34][2];
		//.6.
		
		keyframePos8[0] = starPositions[33][0] - xShift;
		keyframePos8[1] = starPositions[33][1] + yShift;
		keyframePos8[2] = starPositions[33][2];
		

		keyframePos9[0] = starPositions[32][0];
		keyframePos9[1] = starPositions[32][1] + yShift;
		keyframePos9[2] = starPositions[32][2];

		// Keyframes 10 and 12 subtract yShift, so at those two points the camera passes below the
		// shape instead of above it.
		keyframePos10[0] = starPositions[31][0] + xShift;
		keyframePos10[1] = starPositions[31][1] - yShift;
		keyframePos10[2] = starPositions[31][2];			
	
		//11.
		
		keyframePos11[0] = starPositions[30][0] - xShift;
		keyframePos11[1] = starPositions[30][1] + yShift;
		keyframePos11[2] = starPositions[30][2];
		
		//12.
		
		keyframePos12[0] = starPositions[29][0] + xShift;
		keyframePos12[1] = starPositions[29][1] - yShift;
		keyframePos12[2] = starPositions[29][2];

		//13.
		keyframePos13[0] = starPositions[28][0] + xShift;
		keyframePos13[1] = starPositions[28][1] + yShift;
		keyframePos13[2] = starPositions[28][2];

		//14.
		keyframePos14[0] = starPositions[27][0] + xShift;
		keyframePos14[1] = starPositions[27][1] + yShift;
		keyframePos14[2] = starPositions[27][2];
	
		
		//15.
		keyframePos15[0] = starPositions[26][0];
		keyframePos15[1] = starPositions[26][1] + yShift;
		keyframePos15[2] = starPositions[26][2];
		
		//16.
		keyframePos16[0] = starPositions[25][0] + xShift;
		keyframePos16[1] = starPositions[25][1] + yShift;
		keyframePos16[2] = starPositions[25][2];
		
		//17.
		keyframePos17[0] = starPositions[24][0] + xShift;
		keyframePos17[1] = starPositions[24][1] + yShift;
		keyframePos17[2] = starPositions[24][2];
		
		//18.
		keyframePos18[0] = starPositions[23][0] + xShift;
		keyframePos18[1] = starPositions[23][1] + yShift;
		keyframePos18[2] = starPositions[23][2];
		
		//19.
		keyframePos19[0] = starPositions[22][0] + xShift;
		keyframePos19[1] = starPositions[22][1] + yShift;
		keyframePos19[2] = starPositions[22][2];
		
		//20.
		keyframePos20[0] = starPositions[21][0] + xShift;
		keyframePos20[1] = starPositions[21][1] + yShift;
		keyframePos20[2] = starPositions[21][2];
		
		//21.
		keyframePos21[0] = starPositions[20][0];
		keyframePos21[1] = starPositions[20][1] + yShift;
		keyframePos21[2] = starPositions[20][2];
		
		//22.
		keyframePos22[0] = starPositions[19][0] + xShift;
		keyframePos22[1] = starPositions[19][1] + yShift;
		keyframePos22[2] = starPositions[19][2];
		
		//23.
		keyframePos23[0] = starPositions[18][0] + xShift;
		keyframePos23[1] = starPositions[18][1] + yShift;
		keyframePos23[2] = starPositions[18][2];
		
		//24.
		keyframePos24[0] = starPositions[17][0] + xShift;
		keyframePos24[1] = starPositions[17][1] + yShift;
		keyframePos24[2] = starPositions[17][2];
		
		//25.
		keyframePos25[0] = starPositions[16][0] + xShift;
		keyframePos25[1] = starPositions[16][1] + yShift;
		keyframePos25[2] = starPositions[16][2];
		
		//26.

		keyframePos26[0] = starPositions[15][0] + xShift;
		keyframePos26[1] = starPositions[15][1] + yShift;
		keyframePos26[2] = starPositions[15][2];
	
		//27.
		keyframePos27[0] = starPositions[14][0];
		keyframePos27[1] = starPositions[14][1] + yShift;
		keyframePos27[2] = starPositions[14][2];
		
		//28.	
		keyframePos28[0] = starPositions[13][0] + xShift;
		keyframePos28[1] = starPositions[13][1] + yShift;
		keyframePos28[2] = starPositions[13][2];
		
		//29.
		keyframePos29[0] = starPositions[12][0] + xShift;
		keyframePos29[1] = starPositions[12][1] + yShift;
		keyframePos29[2] = starPositions[12][2];
		
		//30.
		keyframePos30[0] = starPositions[11][0] + xShift;
		keyframePos30[1] = starPositions[11][1] + yShift;
		keyframePos30[2] = starPositions[11][2];
		
		//31.
		keyframePos31[0] = starPositions[10][0] + xShift;
		keyframePos31[1] = starPositions[10][1] + yShift;
		keyframePos31[2] = starPositions[10][2];

		//32.
		keyframePos32[0] = starPositions[42][0] + xShift;
		keyframePos32[1] = starPositions[42][1] + yShift;
		keyframePos32[2] = starPositions[42][2];
		
		
		
		/* Start the timer so that the repaints start happening. */
		if (timer != null) timer.cancel();
		timer = new Timer(); 
		timer.schedule(new StarClustersOldRepaintTask(this), 0, 50);
		
		// Adds the 86 shape meshes to the world; it relies on initShapes having filled
		// shapeVertices, starPositions and appearanceIndices.
		drawLT();
		
		// The third backdrop is built with a maximum y of 216 instead of 180; the other three use
		// 180.
		spaceMesh1 = createBackgroundMesh("/res/space2g.jpg", 180.0F);	
		spaceMesh2 = createBackgroundMesh("/res/space2.jpg", 180.0F);
		spaceMesh3 = createBackgroundMesh("/res/space2g.jpg", 216.00002F);
		spaceMesh4 = createBackgroundMesh("/res/space2.jpg", 180.0F);
		
		
		// Each backdrop is turned 90 degrees about x, and its alpha factor is lowered so it stays
		// faint under the additive blending.
		spaceMesh1.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
		spaceMesh1.setAlphaFactor(0.49F);
		this.world.addChild(spaceMesh1);
		
		spaceMesh2.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
		spaceMesh2.setAlphaFactor(0.49F);
		this.world.addChild(spaceMesh2);
		
		spaceMesh3.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
		spaceMesh3.setAlphaFactor(0.29F);
		this.world.addChild(spaceMesh3);
		
		spaceMesh4.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
		spaceMesh4.setAlphaFactor(0.29F);
		this.world.addChild(spaceMesh4);
		
		// Linear camera path through 33 positions, one per second of sequence time, looping every
		// 31000.
		KeyframeSequence positionSequence = new KeyframeSequence(33, 3, KeyframeSequence.LINEAR);
		positionSequence.setDuration(31000);
		positionSequence.setRepeatMode(KeyframeSequence.LOOP);		
	
			
		positionSequence.setKeyframe(0, 0, keyframePos0);
		positionSequence.setKeyframe(1, 1000, keyframePos1);
		positionSequence.setKeyframe(2, 2000, keyframePos2);
		positionSequence.setKeyframe(3, 3000, keyframePos3);
		positionSequence.setKeyframe(4, 4000, keyframePos4);
		positionSequence.setKeyframe(5, 5000, keyframePos5);
		positionSequence.setKeyframe(6, 6000, keyframePos6);
		positionSequence.setKeyframe(7, 7000, keyframePos7);
		positionSequence.setKeyframe(8, 8000, keyframePos8);
		positionSequence.setKeyframe(9, 9000, keyframePos9);
		positionSequence.setKeyframe(10, 10000, keyframePos10);
		positionSequence.setKeyframe(11, 11000, keyframePos11);
		positionSequence.setKeyframe(12, 12000, keyframePos12);
		positionSequence.setKeyframe(13, 13000, keyframePos13);
		positionSequence.setKeyframe(14, 14000, keyframePos14);
		positionSequence.setKeyframe(15, 15000, keyframePos15);
		positionSequence.setKeyframe(16, 16000, keyframePos16);
		positionSequence.setKeyframe(17, 17000, keyframePos17);
		positionSequence.setKeyframe(18, 18000, keyframePos18);
		positionSequence.setKeyframe(19, 19000, keyframePos19);
		positionSequence.setKeyframe(20, 20000, keyframePos20);
		positionSequence.setKeyframe(21, 21000, keyframePos21);
		positionSequence.setKeyframe(22, 22000, keyframePos22);
		positionSequence.setKeyframe(23, 23000, keyframePos23);
		positionSequence.setKeyframe(24, 24000, keyframePos24);
		positionSequence.setKeyframe(25, 25000, keyframePos25);
		positionSequence.setKeyframe(26, 26000, keyframePos26);
		positionSequence.setKeyframe(27, 27000, keyframePos27);
		positionSequence.setKeyframe(28, 28000, keyframePos28);
		positionSequence.setKeyframe(29, 29000, keyframePos29);
		positionSequence.setKeyframe(30, 30000, keyframePos30);
		positionSequence.setKeyframe(31, 31000, keyframePos31);		
		// Keyframe 32 shares time 31000 with keyframe 31 and with the duration.
		positionSequence.setKeyframe(32, 31000, keyframePos32);
		
		
		// Two-keyframe SLERP turn about y from 0 to 359 degrees over 4000, with quaternions from
		// createRotationQuaternion.
		KeyframeSequence seq = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);
		seq.setRepeatMode(KeyframeSequence.LOOP);
		
		seq.setDuration(4000);
		seq.setKeyframe(0, 0, createRotationQuaternion(0, new float[] { 0, 1, 0 }));
		seq.setKeyframe(1, 4000, createRotationQuaternion(359.0F, new float[] { 0, 1, 0 }));
		
		
		AnimationTrack rotationTrack = new AnimationTrack(seq, AnimationTrack.ORIENTATION);
		AnimationController rotationController = new AnimationController();
		rotationTrack.setController(rotationController);
		rotationController.setSpeed(0.04F, 0);
		
		AnimationTrack positionTrack = new AnimationTrack(positionSequence, AnimationTrack.TRANSLATION);
		this.sequenceController = new AnimationController();
		// At speed 0.5693 the 31000-unit path takes about 31000 / 0.5693 ≈ 54450 world-time units;
		// paint adds 50 per frame, so world time 1000 maps to sequence time 569.3, 57% of the way
		// from keyframe 0 to keyframe 1.
		this.sequenceController.setSpeed(this.speed, 0);
		positionTrack.setController(this.sequenceController);
		this.camera.addAnimationTrack(positionTrack);
		

		
		// The same track object is attached to the camera and to two backdrops, so all three take
		// identical translations each time the world is animated.
		this.spaceMesh2.addAnimationTrack(positionTrack);
		this.spaceMesh3.addAnimationTrack(positionTrack);
		
		
		
		// Restarts world time so the first paint animates the world at time 50.
		this.time = 0;
	}
	
	/**
	 * Builds a 400-vertex sphere section from BGShapeE, joins its vertices with indices from
	 * TheLibrary into a single triangle strip, and textures it with the given image.
	 */
	private final Mesh createBackgroundMesh(String imagePath, float maximumY){
		BGShapeE  semisphere = new BGShapeE( 400, 20, maximumY, 34.3F);
		semisphere.create(1, 0);
		short[] psph = semisphere.getVertices();
		
		// Positions use three 2-byte components; the texture coordinates below use two 1-byte
		// components scaled by 0.5.
		VertexArray posphVA = new VertexArray( 400, 3, 2 );
		posphVA.set(0, 400, psph );
		
		int[] ind = TheLibrary.createIndices(400, 20);
		int[] stripLengths = {ind.length};
		
		TriangleStripArray stripArray = new TriangleStripArray(ind, stripLengths);
		
		VertexArray texsph = new VertexArray( 400, 2, 1 );
		
		byte[] tsph = semisphere.getTexels();
		texsph.set(0, 400, tsph);
		VertexBuffer vb = new VertexBuffer();
		vb.setPositions(posphVA, 1.0F, null);
		vb.setTexCoords(0, texsph, 0.5F, null);
		
		Appearance App = createAppearance(imagePath);
		Mesh mesh = new Mesh( vb, stripArray, App );
		
		return mesh;

	}
	
	/**
	 * The returned appearance shares the class's additive CompositingMode but sets no PolygonMode.
	 * It must run after init has created compositingMode. On a load failure img stays null.
	 */
	private final Appearance createAppearance(String textureResOrFilename) {
		Appearance ap = new Appearance();
		Texture2D tex;
		Image2D tex2;
		Image img = null;
		try
		{
			img = Image.createImage(textureResOrFilename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		tex2 = new Image2D(Image2D.RGB,img); 
		tex = new Texture2D(tex2);
		
		tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		
		ap.setCompositingMode(compositingMode);
		ap.setTexture(0, tex);
		
		return ap;
	
	}
	
	/**
	 * Builds a rotation quaternion from half the angle, vector part first and scalar last; the
	 * axis must be unit length for the result to be a unit quaternion. For 359 degrees the half
	 * angle is about 3.1329 rad, giving y ≈ 0.0087 and w ≈ −1.0000.
	 */
	private static float[] createRotationQuaternion(float angle, float[] axis) {
		float rad = (float) Math.toRadians(angle);
		rad /= 2;

		float[] quat = new float[4];
		quat[0] = axis[0] * (float) Math.sin(rad);
		quat[1] = axis[1] * (float) Math.sin(rad);
		quat[2] = axis[2] * (float) Math.sin(rad);
		quat[3] = (float) Math.cos(rad);
		return quat;
	}
	
	/**
	 * Sets up the positions, shapes and appearances of all 43 shapes.
	 */
	public void initShapes()
	{

		// shapeTotal of 42 together with the inclusive loop gives 43 shapes. The base values match
		// changeSettings: baseX 2750, baseY 1375, baseZ −2750.
		shapeIndex = 0;
		shapeTotal = 42;
		
		// shift1 and shift2 both equal −5500 and never change, so every shape gets x = −2750 and y
		// = −4125, and only z differs.
		this.startOffset = -1 * spacing;
		this.baseY = (spacing/4);
		this.baseX = (spacing/2);
		this.baseZ = (-spacing/2);
		
		shapeVertices = new short[43][starTotal*3];
		appearanceIndices = new int[43];		
		short[] v1, v3, v5, v7, v10, v11;
		int t1, t3, t5, t7, t10, t11;
		
		starPositions = new float[43][3];
		int count = 0;
		// index starts at -spacing * shapeTotal = -231000 and rises by 5500 up to 0. The loop
		// therefore runs shapeTotal + 1 (43) times, giving count values 0 to 42.
		int index = startOffset * shapeTotal; 
		int shift1, shift2;
		shift1 = startOffset;
		shift2 = startOffset;
		
		// Six picks made before the loop are shared by pairs of shapes. The draws also advance
		// random, so the later per-shape picks depend on them.
		v1 = pickShapeVertices();
		v3 = pickShapeVertices();
		v5 = pickShapeVertices();
		v7 = pickShapeVertices();
		v10 = pickShapeVertices();
		v11 = pickShapeVertices();	
		
		// Each appearance index comes from Intervall(random, 0, 30) / 10, and drawLT treats
		// anything other than 0 or 1 as the third appearance.
		t1 = RandomLibrary.Intervall(random, 0, 30) /10;
		t3 = RandomLibrary.Intervall(random, 0, 30) /10;
		t5 = RandomLibrary.Intervall(random, 0, 30) /10;
		t7 = RandomLibrary.Intervall(random, 0, 30) /10;
		t10 = RandomLibrary.Intervall(random, 0, 30) /10;
		t11 = RandomLibrary.Intervall(random, 0, 30) /10;
		
		//Each shape lies one spacing step further along z than the one before.

		while (index <= 0)
		{	
			
			// Example: count 0 has index −231000, so z = −233750, and count 42 has index 0, so z =
			// −2750.
			starPositions[count][0] = baseX + shift1;
			starPositions[count][1] = baseY + shift2;
			starPositions[count][2] = baseZ + index;
				
			// The pairs (42,10), (41,9), (40,8), (39,7), (38,6) and (37,5) lie 32 positions apart
			// and receive the same vertices and appearance. Every other count draws its own pick.
			if (count != 42 && count != 10) //Just a trick to have similar shapes at certain positions 
     		{
				if (count != 41 && count != 9)
				{
					if (count != 40 && count != 8)
					{
						if (count != 39 && count != 7)
						{
							if (count != 38 && count != 6)
							{
								if (count != 37 && count != 5)
								{
									shapeVertices[count] = pickShapeVertices();
									appearanceIndices[count] = RandomLibrary.Intervall(random, 0, 30) /10;
								}
								else
								{
									shapeVertices[count] = v11;
									appearanceIndices[count] = t11;
								}
							}
							else
							{
								shapeVertices[count] = v10;
								appearanceIndices[count] = t10;
							}
						}
						else
						{
							shapeVertices[count] = v7;
							appearanceIndices[count] = t7;
						}
					}
					else
					{
						shapeVertices[count] = v5;
						appearanceIndices[count] = t5;
					}
				}
				else
				{
					shapeVertices[count] = v3;
					appearanceIndices[count] = t3;
				}
     		} 
			else 
			{
				shapeVertices[count] = v1;
				appearanceIndices[count] = t1;
				}
			count++;
			
			index = index + spacing;
			}		
	}

	/**
	 * Paints the demo
	 * This method is called every frame.
	 * @param g the graphics object to paint on
	 */
	protected final void paint( Graphics g ) {
			
		// Assumes each paint stands for 50 time units, matching the timer period. Rendering
		// happens only between bindTarget and releaseTarget.
		time = time + 50; //every repaint the time is increased by 50, then the animations are rendered
		
		// OVERWRITE tells the renderer the whole target is redrawn, so earlier contents need not
		// be kept; animate must precede render so the camera and backdrops take their positions
		// for this time.
		renderer.bindTarget( g, false, Graphics3D.ANTIALIAS | Graphics3D.OVERWRITE  );
		world.animate(time);
		renderer.render(world);//render entire world
		
		// A static counter elsewhere is bumped once when frame reaches beatFrame.
		if(frame == beatFrame) {
			AstralEffects.frameCount++;
		}
	
		// Speed changes multiply, so with a factor of 0.9, for example, two steps take 0.5693 to
		// about 0.461. Passing the current world time to setSpeed keeps the sequence position
		// continuous instead of jumping.
		if(slowDownSteps > 0) {
			speed *= slowDownFactor;
			sequenceController.setSpeed(speed, time);
			slowDownSteps--;
		}
		
		if(speedUpSteps > 0) {
			speed *= speedUpFactor;
			sequenceController.setSpeed(speed, time);
			speedUpSteps--;
		}
		
		
		
		// The counter advances after the beatFrame check, so that check sees the value the frame
		// had before this paint.
		frame++;
		renderer.releaseTarget();
	}
	
	/**
	 * Also stores the draw in shapeType and advances random, so each call changes later picks.
	 */
	private short[] pickShapeVertices() {
		short[] sv = null;
		
		// The switch covers only 0 to 14; any other value would return null.
		shapeType = (RandomLibrary.Intervall(random, 0, 150) / 10);
		
		switch(shapeType) {
		
			case 0: sv = expandedSpiralVertices;
					break;
			case 1: sv = expandedSpiral2Vertices;
					break;
			case 2: sv = expandedSpiral3Vertices;
					break;
			case 3: sv = expandedSpiral4Vertices;
					break;
			case 4: sv = expandedSpiral5Vertices;
					break;
			case 5: sv = expandedSpiral6Vertices;
					break;
			case 6: sv = expandedSpiral7Vertices;
					break;
			case 7: sv = expandedSpiral8Vertices;
					break;
			case 8: sv = expandedSpiral9Vertices;
					break;
			case 9: sv = expandedSpiral10Vertices;
					break;
			
			// Cases 10 to 14 repeat spirals 1, 5, 7, 8 and 10, giving those five twice the chance
			// of the other five.
			case 10: sv = expandedSpiralVertices;
					break;
			case 11: sv = expandedSpiral5Vertices;
					break;
			case 12: sv = expandedSpiral7Vertices;
					break;
			case 13: sv = expandedSpiral8Vertices;
					break;
			case 14: sv = expandedSpiral10Vertices;
					break;
		}
		
		return sv;
		
	}
	
	/**
	 * Builds two meshes for every shape position and adds them to the world.
	 */
	public void drawLT()
	{
		// Makes one pass per shape, with i3 counting shapes and runs counting down the distance in
		// steps of spacing.
		short[] spiralV;
		int i3 = 0; //shape counter
		int offs = -1*spacing;
		angleX += (0.51 ); // rotation angle change
		angleY -= (0.56);
		angleZ -= (0.45);
	
		// changeSettings resets the same base values that initShapes has already set.
		if(needsSettings) {
			changeSettings();
			needsSettings = false;
		}
		
		phase += this.phaseStep; // phase
		
		// runs starts at -spacing * shapeTotal and steps by spacing up to 0, so the loop makes one
		// pass per shape (43). It reads shapeVertices and starPositions at i3, which initShapes must
		// have filled first.
		int runs = shapeTotal * offs;
		// runs starts at −231000 and the loop exits once it passes 0, which gives 43 passes for i3
		// = 0 to 42.
		while(runs <= 0) {
			
			spiralV = shapeVertices[i3];
			
			// Each group of three shorts is one vertex, so an expanded array of 10800 shorts gives
			// 3600 vertices.
			VertexArray spiralVA = new VertexArray( spiralV.length/3, 3, 2 );
			spiralVA.set(0, spiralV.length / 3, spiralV );
			VertexBuffer vb1 = new VertexBuffer();
			vb1.setPositions(spiralVA, 1.0F, null);
			
			// The same texels serve every shape, so their length must cover two bytes for each
			// vertex of every expanded array.
			byte[] tex = spiral.getTexels();		
			VertexArray texCoord = new VertexArray( spiralV.length/3, 2, 1 );
			texCoord.set(0, spiralV.length / 3, tex);	
			vb1.setTexCoords(0, texCoord, 1.0F, null);	
			
			// Every quad is its own 4-vertex strip, so the strip count is the vertex count divided
			// by four; 3600 vertices give 900 strips.
			int[] counts = new int[spiralV.length/3/4];
			
			
			for (int i = 0; i < counts.length; i++) {
				counts[i] = 4;
			}

			TheLibrary.createQuadIndices( spiralV.length/6 );
			// With implicit indices starting at 0, each strip of four makes two triangles, (1,2,3)
			// and (2,3,4), which together cover the quad laid out by expandVertices.
			TriangleStripArray strip = new TriangleStripArray( 0, counts );
			
			Mesh meshTemp;
						
			random.nextFloat();
			
			{
			// The yellow and white halos are drawn at alpha 0.7 and the wwf one at 0.38.
			if(appearanceIndices[i3] == 0) {
				meshTemp = new Mesh( vb1, strip, yelAppearance );
				meshTemp.setAlphaFactor(0.7F);
			}
			else if(appearanceIndices[i3] == 1) {
				meshTemp = new Mesh( vb1, strip, whiteAppearance );
				meshTemp.setAlphaFactor(0.70F);
			
			}
			else {
				meshTemp = new Mesh( vb1, strip, wwfAppearance );
				meshTemp.setAlphaFactor(0.38F);
			}
			

			}
			Mesh mesh2; 
			// A second mesh shares the vertex buffer and strips but uses the star texture at full
			// alpha, so each shape is drawn as a halo with a star layer over it.
			mesh2 = new Mesh( vb1, strip, starAppearance );
			mesh2.setAlphaFactor(1.00F);
			// New meshes start at the origin, so this relative translate places both meshes
			// exactly at the shape's position.
			meshTemp.translate(starPositions[i3][0], starPositions[i3][1], starPositions[i3][2]);
			mesh2.translate(starPositions[i3][0], starPositions[i3][1], starPositions[i3][2]);
			world.addChild(meshTemp);
			world.addChild(mesh2);
			i3++;
			runs += spacing;	
		}
	}

	/**
	 * Resets the start offset and the base
	 * position of the shapes.
	 */

  
	public void changeSettings() {
	
		// Gives the same values that initShapes sets: startOffset −5500, baseY 1375, baseX 2750
		// and baseZ −2750, all from integer division of spacing.
		this.startOffset = -1 * spacing;
		this.baseY = (spacing/4);
		this.baseX = (spacing/2);
		this.baseZ = (-spacing/2);
		
	}

	
	/**
	 * Output vertices run top-left, bottom-left (the original point), top-right, bottom-right,
	 * which is the order the 4-vertex strips in drawLT expect.
	 */
	private final short[] expandVertices( short texW, short texH, short[] verts ) {	/* This method simply transforms 1 point to 4 points making up a quad (according to a texture's height and width). */
		short[] expandedVertices;
		// Division binds tighter than the shift, so this is four times the point count: 2700
		// shorts give 900 points, 3600 vertices and 10800 output shorts.
		vertexCount = verts.length / 3 << 2;
		expandedVertices = new short[vertexCount * 3];
		short[] orig = verts;
			for( int i = 0, io = 0; i < vertexCount * 3; i += 12, io += 3 ) {
				expandedVertices[i] = orig[io];
	            expandedVertices[i + 1] = (short) (texH + orig[io + 1]);
	            expandedVertices[i + 2] = orig[io + 2]; // Vertex 1
	            expandedVertices[i + 3] = orig[io];
	            expandedVertices[i + 4] = orig[io + 1];
	            expandedVertices[i + 5] = orig[io + 2]; // Vertex 2
	            // The sums are cast back to short, so a coordinate above 32687 wraps to a negative
	            // value when 80 is added.
	            expandedVertices[i + 6] = (short) (orig[io] + texW);
	            expandedVertices[i + 7] = (short) (orig[io + 1] + texH);
	            expandedVertices[i + 8] = orig[io + 2]; // Vertex 3
	            expandedVertices[i + 9] = (short) (orig[io] + texW);
	            expandedVertices[i + 10] = orig[io + 1];
	            expandedVertices[i + 11] = orig[io + 2]; // Vertex 4
			}
		return expandedVertices;
	}
	
	/*Marks which stars are used: all of the first 70%, then fewer and fewer towards the end.*/
	private boolean[] createStarFlags() {
		
		// Uses starTotal as the array size; activeStarCount is never reset here, so each call adds
		// to whatever value the field already holds.
		boolean[] sf = new boolean[starTotal];
		
			for(int i = 0; i < starTotal; i++) {
				// With 900 stars the bands split at 630, 720 and 810; expected set flags are about
				// 630 + 45 + 22.5 + 11.25 ≈ 709.
				if(i < starTotal * 0.7) {
					// nextFloat returns values below 1.0, so every star in the first band is
					// flagged.
					if(random.nextFloat() < 1.0F) {
						sf[i] = true;
						activeStarCount++;
					}
				}
				else if(i >= starTotal * 0.7 && i < starTotal * 0.8) {
					if(random.nextFloat() < 0.5F) {
						sf[i] = true;
						activeStarCount++;
					}
					else {
						sf[i] = false;
					}
				}
				else if(i >= starTotal * 0.8 && i < starTotal * 0.9) {
					if(random.nextFloat() < 0.25F) {
						sf[i] = true;
						activeStarCount++;
					}
					else {
						sf[i] = false;
					}
				}
				else if(i >= starTotal * 0.9 && i < starTotal) {
					if(random.nextFloat() < 0.125F) {
						sf[i] = true;
						activeStarCount++;
					}
					else {
						sf[i] = false;
					}
				}
			}
		
		
		return sf;
	}
	
	
	
}
