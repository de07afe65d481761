/*
 * Renders a 3D tunnel flight with the M3G API: a tunnel mesh whose vertex colors blend among
 * several color sets while a camera travels along a path and turns around the y axis. The
 * constructor picks color seeds, and init builds the perspective camera and render image, then
 * calls setupScene and starts a 50 ms repaint timer. setupScene takes geometry, path and angles
 * from SwingedShapeOpt, smooths the path, then builds the morphing mesh and its animation tracks.
 * Each paint advances world time by 50 ms, animates and renders the world, and applies any pending
 * speed steps to the camera controller. init must run before paint or garbageCollect, which use
 * the world, camera and timer it creates.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Tunnel_to_the_mental_plane extends Visual {

	/**
	 * One-hot morph weight vectors: each gives full weight to a single morph target and zero to
	 * the rest, so a keyframe built from one shows exactly one color set.
	 */
	private float[] v0 = new float[]{1,0,0,0,0,0,0,0};
	private float[] v1 = new float[]{0,1,0,0,0,0,0,0};
	private float[] v2 = new float[]{0,0,1,0,0,0,0,0};
	private float[] v3 = new float[]{0,0,0,1,0,0,0,0};
	private float[] v4 = new float[]{0,0,0,0,1,0,0,0};
	private float[] v5 = new float[]{0,0,0,0,0,1,0,0};
	private float[] v6 = new float[]{0,0,0,0,0,0,1,0};
	private float[] v7 = new float[]{0,0,0,0,0,0,0,1};

	/** image to paint to  **/
	private Image img  = null;
	/** number of points on the track  **/
	private int pathLength;
	/** vertices of the current section  **/
	private short[] coordsV;
	/** lists of coordinates for path of camera  **/
	private float[][] coordsPath;
	/** sampled path **/
	private float[][] sampledPath;

	/** colors for each section in RGB **/
	private byte[] colorsV0;
	private byte[] colorsV1;
	private byte[] colorsV2;
	private byte[] colorsV3;
	private byte[] colorsV4;
	private byte[] colorsV5;

	private Timer timer;

	/** current morph target index  **/
	private int secIndx;
	/** last morph target index  **/
	private int secLastIndx;

	private Camera cam;
	private Graphics3D g3d;
	private World w;
	/**
	 * World time in milliseconds passed to World.animate; it starts at 0 in setupScene and grows
	 * by 50 on each paint.
	 */
	private int animationTime;
	private PolygonMode pm;
	/**
	 * Drives both the camera translation track and the camera orientation track, so any speed set
	 * here moves and turns the camera together.
	 */
	private AnimationController cameraController;
	private SwingedShapeOpt shape;
	private int numVertices;
	private int numSections;

	/** range for random color values**/
	private int colorRange; 
	private Random random;
	/** seeds for random color values **/
	private byte[] colorSeedStart;
	private byte[] colorSeedEnd1;
	private byte[] colorSeedEnd2;
	private byte[] colorSeedEnd3;
	private byte[] colorSeedEnd4;
	private byte[] colorSeedEnd5;
	private byte[] colorSeedEnd6;
	private byte[] colorSeedEnd7;
	private byte[] colorSeedEnd8;
	private byte[] colorSeedEnd9;
	private byte[] colorSeedEnd10;
	private byte[] colorSeedEnd11;
	private byte[] colorSeedEnd12;
	private byte[] colorSeedEnd13;
	private byte[] colorSeedEnd14;
	private byte[] colorSeedEnd15;
	private byte[] colorSeedEnd16;
	private byte[] colorSeedEnd17;

	/**
	 * Camera rotation angles in degrees around the y axis
	 **/
	private double[] angles;

	public Tunnel_to_the_mental_plane() {
		float[] vector = new float[]{1,0,0,0,0,0,0,0};
		colorRange = 128;
		// Seeded from the clock, so the random color seeds differ on each run.
		random = new Random(System.currentTimeMillis());
		// colorRange is 128, which does not fit Java's signed byte, so (byte)colorRange stores
		// -128 in each of these seeds.
		colorSeedStart = new byte[]{(byte)colorRange,0,0};
		colorSeedEnd1 = new byte[]{0,(byte)colorRange,0}; // green
		colorSeedEnd2 = new byte[]{(byte)colorRange,(byte)colorRange,0}; // yellow
		colorSeedEnd3 = new byte[]{0,0,(byte)colorRange}; //blue
		colorSeedEnd4 = new byte[]{0,(byte)colorRange,(byte)colorRange}; // cyan
		colorSeedEnd5 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)}; // random
		colorSeedEnd6 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)}; // random
		colorSeedEnd7 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd8 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd9 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd10 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd11 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd12 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd13 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd14 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd15 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd16 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};
		colorSeedEnd17 = new byte[]{(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange),
				(byte)RandomLibrary.Intervall(random,0,colorRange)};

	}




	/** Creates the render target, camera and scene,
	 * and starts the repaint timer **/	
	public void init(String imageToLoad) {
		// Off-screen image handed out by getImage; it is sized from the canvas dimensions held by
		// Visual.
		img = Image.createImage(canvasWidth,canvasHeight);
		img.getGraphics();
		// Get a Graphics3D instance
		g3d = Graphics3D.getInstance();
		cam = new Camera();
		float fovy = 45.0f;
		// Cast before dividing so the aspect ratio keeps its fraction; integer division would
		// round 320/240 down to 1.
		float aspect = (float)canvasWidth/canvasHeight;
		float aNear = 3;
		float aFar = 2850;
		cam.setPerspective(fovy, aspect, aNear, aFar);

		pm = new PolygonMode();
		// Culling is off because the camera views the tunnel walls from inside, where back faces
		// would otherwise be dropped.
		pm.setCulling(PolygonMode.CULL_NONE);
		setupScene();
		// Cancelling an earlier timer keeps a second init call from leaving two repaint tasks
		// running at once.
		if (timer != null) timer.cancel();
		timer = new Timer();
		// Repaints every 50 ms, the same step that paint adds to animationTime, so world time
		// tracks wall time only while the timer keeps pace.
		timer.schedule(new MentalPlaneTunnelRepaintTask(this), 0, 50);
	}





	// ========================= internal methods ===========================
	// Set up the scene graph with camera, morphing mesh and animations
	private void setupScene() {
		System.out.println("-------3d init------");
		speed = 0.24f;
		w = new World();
		numVertices = 6000;
		pathLength = 4000;
		numSections = 300;		
		
		shape = new SwingedShapeOpt(numVertices, numSections, 3f, 2.5d, 0.2f, true, 0);
		shape.setTunnelValues(4000);
		shape.setxswing(false);
		shape.setZAdjust(4.5f);
		shape.setrideRadie(12);
		shape.setslowconstant(4);
		shape.setMod(40);
		shape.create(102);
		// Six color sets are built, and createMorphingMesh reads numVertices three-byte colors
		// from each, so every set must hold at least numVertices*3 bytes.
		colorsV0 = shape.createcolorsV_4jk52(colorSeedStart,colorSeedEnd1,colorSeedEnd2,colorSeedEnd3,numSections,20);
		colorsV1 = shape.createcolorsV_4jk52(colorSeedEnd3,colorSeedEnd4,colorSeedEnd5,colorSeedEnd4,numSections, 20);
		colorsV2 = shape.createcolorsV_4jk52(colorSeedEnd6,colorSeedEnd7,colorSeedEnd8,colorSeedEnd5,numSections, 20);
		colorsV3 = shape.createcolorsV_4jk52(colorSeedEnd9,colorSeedEnd10,colorSeedEnd11,colorSeedEnd6,numSections, 20);
		colorsV4 = shape.createcolorsV_4jk52(colorSeedEnd12,colorSeedEnd13,colorSeedEnd14,colorSeedEnd7,numSections, 20);
		colorsV5 = shape.createcolorsV_4jk52(colorSeedEnd15,colorSeedEnd16,colorSeedEnd17,colorSeedEnd8,numSections, 20);


		// Holds the 4000 camera keyframe positions; each row is x, y, z.
		sampledPath = new float[pathLength][3];
		coordsV = shape.getVertices(); // first vertices
		coordsPath = shape.getCoordsPath();
		angles = shape.getAngles();

		//-----	sample path coordinates -------
		int u = 0;
		float x1 = 0;float y1=0;
		float z1 = 0;
		float x2 = 0;float y2 = 0; float z2 = 0;
		// Walks the path backwards from index 5818 down to 1819, which gives the 4000 samples of
		// sampledPath (u runs 0..3999). It reads coordsPath[i-20], so coordsPath must hold more
		// than 5818 points.
		for (int i = 5818; i>1818; i--) {
			float x = coordsPath[i][0];
			float y = coordsPath[i][1];
			float z = coordsPath[i][2];
			// Position of u within its block of 20 samples.
			int countX = u%20;
			if (countX==0) {
				x1 = x; y1= y; z1 = z;
				// The point 20 entries back is where i will be when u next reaches a multiple of
				// 20, so consecutive straight segments share their end points.
				x2 = coordsPath[i-20][0]; y2= coordsPath[i-20][1]; z2 = coordsPath[i-20][2];
				sampledPath[u][0]= x1;
				sampledPath[u][1]= y1;
				sampledPath[u][2]= z1;
			} else {
				// Replaces the in-between path points with a straight line from x1 to x2; for
				// countX = 5 the result is (5*x2 + 15*x1)*0.05 = 0.75*x1 + 0.25*x2.
				sampledPath[u][0] = ((countX*x2)+((20-countX)*x1))*0.05f;
				sampledPath[u][1] = ((countX*y2)+((20-countX)*y1))*0.05f;
				sampledPath[u][2] = ((countX*z2)+((20-countX)*z1))*0.05f;
			}
			u++;

		}
		// initial background
		Background bg= new Background();
		bg.setColor(0x99999900);
		w.setBackground(bg);
		// init camera
		cam.setTranslation(0f,0,0);
		w.addChild(cam);
		// Set the camera to the world
		w.setActiveCamera(cam);

		// setup animation
		MorphingMesh mesh = createMorphingMesh();
		setupAnimation(mesh);
		animationTime = 0;

	}

	private MorphingMesh createMorphingMesh() {
		int i;
		int numMorphTargets = 7;
		VertexArray[] verArr = new VertexArray[numMorphTargets];
		VertexArray[] colArr = new VertexArray[numMorphTargets];

		// Positions use 3 components of 2 bytes each, matching the short array coordsV, which must
		// hold numVertices*3 values.
		VertexArray morphableVertsBase = new VertexArray (numVertices,3,2);     // Create vertexArray

		morphableVertsBase.set(0,numVertices,coordsV);      // Set the coordinates
		// All indices go into a single strip, so the strip length array has one entry equal to the
		// index count.
		int[] indices =  TheLibrary.createIndicesTunnel2(numVertices,20);

		int[] stripLength = new int[]{indices.length};
		TriangleStripArray triStrip = new TriangleStripArray(indices,stripLength);


		VertexBuffer vertexBuffer = new VertexBuffer();
		vertexBuffer.setPositions(morphableVertsBase,1.0f,null);

		// Colors use 3 components of 1 byte each, filled from the first color set.
		VertexArray colorsBase = new VertexArray (numVertices,3,1);
		colorsBase.set(0,numVertices, colorsV0);
		vertexBuffer.setColors(colorsBase);

		// create morphable mesh..
		for (i=0;i<7;i++) {
			verArr[i] = new VertexArray(numVertices, 3, 2);
			colArr[i] = new VertexArray(numVertices, 3, 1);

		}

		// Every target gets the same positions, so morphing changes only the vertex colors and
		// never the tunnel shape.
		verArr[0].set(0, numVertices, coordsV);
		verArr[1].set(0, numVertices, coordsV);
		verArr[2].set(0, numVertices, coordsV);
		verArr[3].set(0, numVertices, coordsV);
		verArr[4].set(0, numVertices, coordsV);
		verArr[5].set(0, numVertices, coordsV);
		verArr[6].set(0, numVertices, coordsV);



		colArr[0].set(0, numVertices, colorsV0);
		colArr[1].set(0, numVertices, colorsV1);
		colArr[2].set(0, numVertices, colorsV2);
		colArr[3].set(0, numVertices, colorsV3);
		colArr[4].set(0, numVertices, colorsV4);
		colArr[5].set(0, numVertices, colorsV5);
		// The seventh target reuses the first color set.
		colArr[6].set(0, numVertices, colorsV0);

		VertexBuffer[] morphTargets = new VertexBuffer[numMorphTargets];
		for (i=0;i< morphTargets.length;i++) {
			morphTargets[i] = new VertexBuffer();
			morphTargets[i].setPositions (verArr[i], 1.0f, null);
			morphTargets[i].setColors(colArr[i]);
		}


		// apply polygon mode
		Appearance a = new Appearance();
		a.setPolygonMode(pm);
		
		// Create the mesh
		MorphingMesh meshMorph = new MorphingMesh(vertexBuffer, morphTargets, triStrip, a);
		meshMorph.translate(0,0,0);

		// add to world
		w.addChild(meshMorph);

		return meshMorph;
	}

	/**
	 * Indices outside 0 to 7 match no case and yield null.
	 */
	private float[] getUnitVector(int index) {
		float[] vector = null;
		switch (index) {
		case 0: vector = v0;
		break;
		case 1: vector = v1;
		break;
		case 2: vector = v2;
		break;
		case 3: vector = v3;
		break;
		case 4: vector = v4;
		break;
		case 5: vector = v5;
		break;
		case 6: vector = v6;
		break;
		case 7: vector = v7;
		break;
		}
		return vector;
	}

	// picks a random morph target index that differs from the previous one
	private int nextRandomIndex() {
		// Picks a new index from RandomLibrary.Intervall and retries while it equals the previous
		// one, so two consecutive picks never repeat.
		secIndx = RandomLibrary.Intervall(random, 0, 8);
		if (secIndx == secLastIndx) {
			// The result of the recursive call is not used; that call already stores its pick in
			// secIndx, which this frame then records and returns.
			nextRandomIndex();
		}
		secLastIndx = secIndx;
		return secIndx;
	}




	private void setupAnimation(Mesh mesh) {		
		// Reseeds the generator, which gives the morph keyframe picks a fresh sequence.
		random = new Random(System.currentTimeMillis());

		// build morphtarget keyframe sequence
		int numFrames = 18;
		// Morph weight keys: 18 keys of 8 weights, linearly interpolated, looping every 5400 ms of
		// sequence time.
		KeyframeSequence ks = new KeyframeSequence(numFrames, 8, KeyframeSequence.LINEAR);
		ks.setDuration(5400);
		ks.setRepeatMode(KeyframeSequence.LOOP);

		// The first and last keys are identical
		float[] v = getUnitVector(nextRandomIndex());
		// The first pick is compared against secLastIndx, whose default is 0, so index 0 cannot
		// come first.
		ks.setKeyframe(0, 0, v);
	
		for (int i=1; i<17; i++) {	
			ks.setKeyframe(i,i*300, getUnitVector(nextRandomIndex()));
		}
		// Key 17 repeats key 0, so with looping the weights stay constant from 5100 to 5400 and
		// then continue from key 0 without a jump.
		ks.setKeyframe(17, 5100, v);

		AnimationTrack at = new AnimationTrack(ks,AnimationTrack.MORPH_WEIGHTS);
		// path of camera
		ks = new KeyframeSequence(pathLength, 3, KeyframeSequence.LINEAR);
		ks.setDuration(100000);
		ks.setRepeatMode(KeyframeSequence.LOOP);

		// camera rotations
		KeyframeSequence ks2 = new KeyframeSequence(pathLength, 4, KeyframeSequence.SLERP);
		ks2.setRepeatMode(KeyframeSequence.LOOP);
		ks2.setDuration(100000);
		// With pathLength 4000 each key lies 25 ms after the previous one, the last at 99975 ms.
		float timeStep = 100000f/pathLength;
		int kInd = 0;
		int angleInd = 0;
		// Runs pathLength times; kInd and angleInd both advance from 0 to pathLength-1, so angles
		// must hold at least pathLength values.
		for (int i=pathLength; i>0; i--) {
			ks.setKeyframe(kInd, (int)(kInd*timeStep), sampledPath[kInd]);
			kInd++;
			// quaternion for a rotation around the y axis
			float angle = (float)angles[angleInd];
			float[] axis = new float[]{0,1,0};
			float[] q = new float[4];
			// Builds an M3G quaternion (x, y, z, w) for a turn around the y axis; for 90 degrees
			// the half angle is 45 degrees, giving (0, 0.7071, 0, 0.7071).
			float halfAngle = (float)(Math.toRadians(angle)/2.0);
			q[0] = axis[0]*(float)Math.sin(halfAngle);
			q[1] = axis[1]*(float)Math.sin(halfAngle);
			q[2] = axis[2]*(float)Math.sin(halfAngle);
			q[3] = (float)Math.cos(halfAngle);
			ks2.setKeyframe(angleInd, (int)(angleInd*timeStep), q);
			angleInd++;
			angleInd = angleInd % pathLength;
		}

		AnimationTrack camAt = new AnimationTrack(ks, AnimationTrack.TRANSLATION);
		AnimationController morphController = new AnimationController();
		at.setController(morphController);
		// At 0.04, each 50 ms paint advances the morph sequence by 2 ms, so each 300 ms color
		// blend spans 150 paints.
		morphController.setSpeed(0.04f, 0);

		mesh.addAnimationTrack(at);
		cameraController = new AnimationController();
		camAt.setController(cameraController);
		// With speed 0.24 the controller runs at 1.44, moving the camera 72 ms of sequence time,
		// about 2.9 keys, per paint.
		cameraController.setSpeed(speed*
				60.0f/10.0f, 0);

		cam.addAnimationTrack(camAt);
		AnimationTrack camRotAt = new AnimationTrack(ks2, AnimationTrack.ORIENTATION);
		// The rotation shares the path controller cameraController, so a speed change turns both.
		camRotAt.setController(cameraController);
		cameraController.setSpeed(speed*
				60.0f/10.0f, 0);

		cam.addAnimationTrack(camRotAt);
	}


	// ======================== methods that override Visual ===================================

	protected final void paint(Graphics g) {
		// World time advances by a fixed 50 per paint, whatever the real interval between paints.
		animationTime += 50;		
		// Binds the target with a depth buffer and the overwrite hint; releaseTarget below must
		// follow every bind.
		g3d.bindTarget(g,true, Graphics3D.OVERWRITE);
		w.animate(animationTime);
		g3d.render(w);		
		// With frame starting at 0 and beatFrame at 14, this matches on the fifteenth paint.
		if (frame == beatFrame) { AstralEffects.frameCount +=1;	}
		// Speed changes are spread over several frames and multiplied once per frame. The camera
		// controller cameraController, shared by path and rotation, receives the new speed.
		if (slowDownSteps > 0) {			
			speed *= slowDownFactor;
			// Passing the current world time makes the new speed take effect from the camera's
			// present position, so the camera does not jump; ten steps at 0.97 cut speed to about
			// 0.737 of its value, and ten steps at 1.03 raise it to about 1.344.
			cameraController.setSpeed(speed*60.0f/10.0f, animationTime);
			slowDownSteps -= 1;	}
		if (speedUpSteps > 0) {			
			speed *= speedUpFactor;
			cameraController.setSpeed(speed*60.0f/10.0f, animationTime);	
			speedUpSteps -= 1;	}
		frame += 1;
		g3d.releaseTarget();

	}




	@Override
	public void paintVisual() {
		// nothing to do
	}

	/**
	 * Drops the scene references; it calls cancel on timer, so init must have run first, and
	 * cancelling stops further runs of the repaint task.
	 */
	public void garbageCollect() {
		img = null;
		random = null;		
		coordsV = null;
		cam = null;
		timer.cancel();
		timer = null;
		w = null;
		pm = null;
		sampledPath = null;
		shape = null;

	}

	@Override /** from the parent class **/
	public Image getImage() {
		// Null before init and after garbageCollect.
		return img;
	}

	public void manageKeyPress(int keyCode) {

	}


}
