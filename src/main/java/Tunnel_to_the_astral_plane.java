/*
 * Renders a flythrough of a colored tunnel with the M3G API. init sets up the camera and culling,
 * then buildScene generates tunnel geometry through SwingedShapeOpt and resamples its path into
 * smoothedPath. It also builds a MorphingMesh whose seven targets differ only in colors, and
 * attaches animations: random morph weights on the mesh, plus translation and y-axis rotation
 * keyframes on the camera that share one controller. A Timer then schedules a TunnelRepaintTask
 * every 50 ms, and each paint advances world time by 50 ms, renders, and applies any pending
 * slow-down or speed-up steps to that controller. garbageCollect cancels the timer and drops the
 * scene.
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

public class Tunnel_to_the_astral_plane extends Visual {

	private Image frameImage;

	/**
	 * Number of camera keyframes, and of rows in smoothedPath.
	 */
	private int pathLength;
	private short[] vertices;
	/**
	 * Raw path points from the shape; buildScene reads rows 1799 to 5818 of it.
	 */
	private float[][] coordsPath;
	/**
	 * Resampled camera path, one row per keyframe of the translation and rotation tracks.
	 */
	private float[][] smoothedPath;

	private byte[] baseColors;
	/**
	 * Colors for morph targets 1 to 5; targets 0 and 6 use baseColors.
	 */
	private byte[] colorsA;
	private byte[] colorsB;
	private byte[] colorsC;
	private byte[] colorsD;

	private byte[] colorsE;

	private Timer frameTimer;
	private int randomChoice;
	private int lastChoice;

	private Camera camera;

	private Graphics3D graphics3D;

	private World world;
	/**
	 * World time in ms passed to world.animate. paint adds 50 per call, matching the repaint timer
	 * period.
	 */
	private int elapsedTime;

	private PolygonMode polygonMode;
	/**
	 * Controller whose speed paint scales for slow-down and speed-up.
	 */
	private AnimationController speedController;

	private SwingedShapeOpt shape;


	private int vertexCount;



	private int ringCount;

	/**
	 * Morph weight vectors, each selecting a single morph target.
	 */
	private float[] unitVector0 = { 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };

	private float[] unitVector1 = { 0f, 1f, 0f, 0f, 0f, 0f, 0f, 0f };

	private float[] unitVector2 = { 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f };

	private float[] unitVector3 = { 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f };

	private float[] unitVector4 = { 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f };

	private float[] unitVector5 = { 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f };

	private float[] unitVector6 = { 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f };

	private float[] unitVector7 = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f };
	private int colorRange ;
	private Random random;
	private double[] angles;

	public Tunnel_to_the_astral_plane() {


		float[] unitVector0 = { 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };
		colorRange = 128;
		// The seed comes from the clock, so the order of morph targets chosen in addAnimations
		// differs from run to run.
		random = new Random(System.currentTimeMillis());
		byte[] baseColor = new byte[]{ (byte) colorRange, (byte) 0, (byte) 0 };
		byte[] basismorecolor1 = new byte[]{ (byte) 0, (byte) colorRange, (byte) 0 };
		byte[] basismorecolor2 = new byte[]{ (byte) colorRange, (byte) colorRange, (byte) 0 };
		byte[] basismorecolor3 = new byte[]{ (byte) 0, (byte) 0, (byte) colorRange };
		byte[] basismorecolor4 = new byte[]{ (byte) 0, (byte) colorRange, (byte) colorRange };

		byte[] basismorecolor5 = new byte[]{ (byte) RandomLibrary.Intervall(random, 0, colorRange),
		(byte) RandomLibrary.Intervall(random, 0, colorRange), (byte) RandomLibrary.Intervall(random, 0, colorRange) };
		byte[] basismorecolor6 = new byte[]{ 
				(byte) RandomLibrary.Intervall(random, 0, colorRange),
				(byte) RandomLibrary.Intervall(random, 0, colorRange),
				(byte) RandomLibrary.Intervall(random, 0, colorRange),
				};
		byte[] basismorecolor7 = new byte[]{
				(byte) RandomLibrary.Intervall(random, 0, colorRange),
				(byte) RandomLibrary.Intervall(random, 0, colorRange), 
				(byte) RandomLibrary.Intervall(random, 0, colorRange) };

	}


	public void init(String s) {

		frameImage = Image.createImage(canvasWidth, canvasHeight);
		frameImage.getGraphics();

		graphics3D = Graphics3D.getInstance();
		camera = new Camera();
		float aspect = (float) (canvasWidth) / (float) canvasHeight;
		camera.setPerspective(45.0f, aspect, 3.0f, 750.0f);
		polygonMode = new PolygonMode();
		// Culling is off so tunnel walls are drawn whichever side faces the camera, including from
		// inside.
		polygonMode.setCulling(PolygonMode.CULL_NONE);

		// The scene is built before the timer starts, because paint uses world, camera and
		// speedController.
		this.buildScene();

		// Cancelling a previous timer keeps a repeated init from running two repaint schedules at
		// once.
		if (frameTimer != null) frameTimer.cancel();
		frameTimer = new Timer();
		frameTimer.schedule(new TunnelRepaintTask(this), 0, 50);

	}

	private void buildScene() {

		System.out.println("-------3d init------");
		// Starting speed. The camera controller runs at speed*60/10, which is 1.32 here.
		this.speed = 0.22f;
		world = new World();
		vertexCount = 6000;
		pathLength = 4000;
		ringCount = 300;
		float radius = 3f;
		double radiusOffset = 2.5;
		float waveAmplitude = 0.2f;
		boolean xswing = true;
		final int colorscheme = 2;
		shape = new SwingedShapeOpt(vertexCount, ringCount, radius, radiusOffset,
				waveAmplitude, xswing, colorscheme);

		shape.setTunnelValues(pathLength);
		shape.setxswing(true);
		final float zAdjust = 4.5f;
		shape.setZAdjust(zAdjust);
		shape.setcolorschemes(3, 7, 5, 11);
		shape.setMorecolorschemes(12, 19, 20);
		shape.setrideRadie(12);
		shape.setslowconstant(4);
		shape.setMod(40);
		shape.create(102);

		// create buffers
		baseColors = shape.colorBuffer1;
		colorsA = shape.colorBuffer2;
		colorsB = shape.colorBuffer3;
		colorsC = shape.colorBuffer4;
		colorsD = shape.colorBuffer5;
		colorsE = shape.colorBuffer6;

		smoothedPath = new float[pathLength][3];

		// helpers
		vertices = shape.getVertices();

		final int delta = 20;

		coordsPath = shape.getCoordsPath();
		angles = shape.getAngles();
		float old_x = 0f;
		float old_y = 0f;
		float old_z = 0f;

		float x_new = 0f;
		float y_new = 0f;
		float z_new = 0f;

		int newIndex = 0;

		// walk the path backwards, keeping every 20th point and interpolating
		// linearly towards the point 20 steps further in between
		for (int i = 5818; i > 1818; i--) {
			float x = coordsPath[i][0];
			float y = coordsPath[i][1];
			float z = coordsPath[i][2];

			int sub = newIndex % delta;
			if (sub == 0) {
				x_new = x;
				y_new = y;
				z_new = z;
				old_x = coordsPath[i - delta][0];
				old_y = coordsPath[i - delta][1];
				old_z = coordsPath[i - delta][2];
				
				smoothedPath[newIndex][0] = coordsPath[i][0];
				smoothedPath[newIndex][1] = coordsPath[i][1];
				smoothedPath[newIndex][2] = coordsPath[i][2];
			} else {
				// 0.05 is 1/delta, so the two weights sum to 1. At sub = 5 the row is 0.25 of the
				// point 20 steps back plus 0.75 of the anchor, and changing delta needs this
				// factor changed too.
				smoothedPath[newIndex][0] = (sub * old_x + (delta - sub) * x_new) * (0.05f);
				smoothedPath[newIndex][1] = (sub * old_y + (delta - sub) * y_new) * (0.05f);
				smoothedPath[newIndex][2] = (sub * old_z + (delta - sub) * z_new) * (0.05f);

			}
			
			newIndex = newIndex + 1;
		}

		// env
		final Background background = new Background();
		background.setColor(0x99999900);
		world.setBackground(background);
		// The path track overrides this translation once world.animate runs.
		camera.setTranslation(0, 0, 0);
		world.addChild(camera);
		world.setActiveCamera(camera);
		
		// buildMesh reads vertices and the color buffers, and addAnimations reads smoothedPath and
		// angles, so both calls must follow the code above.
		MorphingMesh mesh = buildMesh();
		addAnimations(mesh);
		elapsedTime = 0;

	}

	private MorphingMesh buildMesh() {
		// create first vertex array
		VertexArray vertexArray;
		// 3 components of 2-byte values per vertex, so vertices must hold at least vertexCount*3
		// shorts.
		vertexArray = new VertexArray(vertexCount, 3, 2);
		vertexArray.set(0, vertexCount, vertices);

		// The clamped indices keep every reference below vertexCount. Passing the whole array as
		// one strip length makes M3G draw it as a single strip, in which each index after the
		// second forms a triangle with the two before it.
		int[] indices = TheLibrary.createIndicesTunnel2(vertexCount, 20);
		int[] stripLengths = new int[] { indices.length };
		TriangleStripArray strips = new TriangleStripArray(indices, stripLengths);

		VertexBuffer vertexBuffer = new VertexBuffer();
		vertexBuffer.setPositions(vertexArray, 1f, null);

		// 3 byte components per vertex, so each color buffer must hold at least vertexCount*3
		// bytes.
		VertexArray colors = new VertexArray(vertexCount, 3, 1);
		colors.set(0, vertexCount, baseColors);
		vertexBuffer.setColors(colors);

		// create other vertex arrays
		VertexArray[] arrays = new VertexArray[7];
		VertexArray[] colorarrays = new VertexArray[7];
		for (int i = 0; i < 7; i++) {
			arrays[i] = new VertexArray(vertexCount, 3, 2);
			colorarrays[i] = new VertexArray(vertexCount, 3, 1);
		}
		// All seven targets share the base positions, so morphing blends only colors.
		arrays[0].set(0, vertexCount, vertices);
		arrays[1].set(0, vertexCount, vertices);
		arrays[2].set(0, vertexCount, vertices);
		arrays[3].set(0, vertexCount, vertices);
		arrays[4].set(0, vertexCount, vertices);
		arrays[5].set(0, vertexCount, vertices);
		arrays[6].set(0, vertexCount, vertices);

		colorarrays[0].set(0, vertexCount, baseColors);
		colorarrays[1].set(0, vertexCount, colorsA);
		colorarrays[2].set(0, vertexCount, colorsB);
		colorarrays[3].set(0, vertexCount, colorsC);
		colorarrays[4].set(0, vertexCount, colorsD);
		colorarrays[5].set(0, vertexCount, colorsE);
		colorarrays[6].set(0, vertexCount, baseColors);
		// create buffers
		VertexBuffer[] vb = new VertexBuffer[7];
		for (int i = 0; i < 7; i++) {
			vb[i] = new VertexBuffer();
			vb[i].setPositions(arrays[i], 1f, null);
			vb[i].setColors(colorarrays[i]);
		}
		// create appearance
		Appearance appa = new Appearance();
		appa.setPolygonMode(polygonMode);

		// create mesh
		MorphingMesh morph = new MorphingMesh(vertexBuffer, vb, strips, appa);
		// translate and add to the world
		morph.translate(0, 0, 0);
		world.addChild(morph);
		return morph;

	}

	/**
	 * Maps 0 to 7 onto the shared unit weight vectors; any other value yields null.
	 */
	private float[] getBasisVector(int nextRandomIndex){
		float[] result = null;
		
		switch(nextRandomIndex){
		
		
		case 0: result = unitVector0; break;
		case 1: result = unitVector1; break;
		case 2: result = unitVector2; break;
		case 3: result = unitVector3; break;
		case 4: result = unitVector4; break;
		case 5: result = unitVector5; break;
		case 6: result = unitVector6; break;
		case 7: result = unitVector7; break;
		
		}
		
		return result;
		
	}
	/**
	 * A draw that repeats the last one triggers a recursive redraw. The outer call ignores the
	 * returned value but reads randomChoice, which the inner call left holding the accepted draw,
	 * so the result never equals the previous one. lastChoice starts at 0, so the first result is
	 * never 0.
	 */
	private int nextRandomIndex(){
		randomChoice = RandomLibrary.Intervall(random,0, 8);
		if(randomChoice == lastChoice){
			nextRandomIndex();
			
			
		}
		lastChoice = randomChoice;
		return randomChoice;
	}
	
	private void addAnimations(Mesh mesh) {
		final int basissteps= 18;
		// 18 keyframes over 100*18*3 = 5400 ms: keyframe 0 at 0, keyframes 1 to 16 every 300 ms up
		// to 4800, and keyframe 17 at 5100.
		final int bsduration = 100*basissteps*3;
		KeyframeSequence baseSequence = new KeyframeSequence(18 , 8,
				KeyframeSequence.LINEAR);
		baseSequence.setDuration(bsduration);

		baseSequence.setRepeatMode(KeyframeSequence.LOOP);

		float[] firstchoice =  getBasisVector(nextRandomIndex());
		baseSequence.setKeyframe(0, 0, firstchoice);
		final int divider = 300;
		for (int i = 1; i < 17; i++) {
			baseSequence.setKeyframe(i, (divider * i ), getBasisVector(nextRandomIndex()));
		}
		
		// Repeating the first weights lets the looped sequence end on the target it starts from.
		baseSequence.setKeyframe(17, bsduration - 300, firstchoice);

		AnimationTrack baseTrack = new AnimationTrack(baseSequence,AnimationTrack.MORPH_WEIGHTS);
		

		KeyframeSequence scpathSequence = new KeyframeSequence( pathLength , 3,
				KeyframeSequence.LINEAR);
		scpathSequence.setDuration(100000);
		scpathSequence.setRepeatMode(KeyframeSequence.LOOP);
		
		KeyframeSequence scrotSequence = new KeyframeSequence( pathLength , 4,
				KeyframeSequence.SLERP);
		scrotSequence.setRepeatMode(KeyframeSequence.LOOP);
		scrotSequence.setDuration(100000);
		
		
		// 100000 ms over 4000 keyframes leaves 25 ms between keyframes.
		float grain = 100000f / pathLength;
		int stepcount = 0;
		int c = 0;
		
		for (int i = 0; i < pathLength; i++) {
			
			scpathSequence.setKeyframe(c, (int) (stepcount * grain), smoothedPath[i]);
			float degrees = (float) angles[c];
			float[] axis = {0f, 1f, 0f};
	
			// quaternion for a rotation around the y axis
			float[] quaternion = new float[4];
			// angles holds degrees. The keyframe is (0, sin(a/2), 0, cos(a/2)) in M3G's x, y, z, w
			// order, so 90 degrees gives (0, 0.7071, 0, 0.7071).
			float angle = (float) Math.toRadians(degrees);
			quaternion[0] = axis[0] * (float)Math.sin(angle/2);
			quaternion[1] = axis[1] * (float) Math.sin(angle/2);
			quaternion[2] = axis[2] * (float) Math.sin(angle/2);
			quaternion[3] = (float) Math.cos(angle/2);
			scrotSequence.setKeyframe(c, (int) (stepcount * grain), quaternion);
			c += 1;
			c %= pathLength;
			
			stepcount++;
		}
		
		AnimationTrack pathTrack = new AnimationTrack(scpathSequence,
				AnimationTrack.TRANSLATION);

		// animation controller
		AnimationController baseController = new AnimationController();

		// set the tracks to it
		baseTrack.setController(baseController);


		// set the speed
		baseController.setSpeed(0.05f, 0);

		mesh.addAnimationTrack(baseTrack);

		// animation controller
		speedController = new AnimationController();

		// set the tracks to it
		pathTrack.setController(speedController);

		// set the speed
		speedController.setSpeed(speed * 60f / 10f , 0);

		camera.addAnimationTrack(pathTrack);
		
		
		AnimationTrack rotTrack = new AnimationTrack(scrotSequence,
				AnimationTrack.ORIENTATION);

		// the rotation shares the path controller, so a speed change turns both
		rotTrack.setController(speedController);
		speedController.setSpeed(speed * 60f / 10f, 0);

		camera.addAnimationTrack(rotTrack);
	}

	protected final void paint(Graphics g) {

		
		// Time advances a fixed 50 ms per paint rather than by the clock, so slower painting slows
		// the animation.
		elapsedTime += 50;
		// OVERWRITE hints that rendering covers the whole target. The releaseTarget call at the
		// end must pair with this bind.
		graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);

		// render the world with the camera
		world.animate(elapsedTime);
		
		graphics3D.render(world);

			if(frame == beatFrame){
				AstralEffects.frameCount += 1;
			}
		// Each frame applies one step of slow-down or speed-up to the controller shared by the
		// path and the rotation.
		if(slowDownSteps > 0){
			speed *= slowDownFactor;
			// Passing elapsedTime as the reference time keeps the camera's current sequence
			// position at this moment, so a speed change does not make it jump.
			speedController.setSpeed(speed * 60f / 10f, elapsedTime );
			slowDownSteps--;
		}
		if(speedUpSteps > 0 ){
			// If both step counters are positive, both factors apply in the same frame.
			speed *= speedUpFactor;
			speedController.setSpeed( speed * 60f / 10f , elapsedTime );
			speedUpSteps--;
		}
		frame++;

		graphics3D.releaseTarget();

	}


	public void garbageCollect() {

		frameImage = null;

		this.random = null;
		this.vertices = null;
		this.camera = null;
		// The timer is cancelled so no further scheduled repaint tasks run after world and camera
		// are dropped.
		this.frameTimer.cancel();
		this.frameTimer = null;
		this.world = null;
		this.polygonMode = null;
		this.smoothedPath = null;
		this.shape = null;

	}

	@Override
	public void manageKeyPress(int keyCode) {

	}
	
	public void paintVisual(){
		
	}
	/**
	 * Returns the canvas-sized image created in init; it is null before init and after
	 * garbageCollect.
	 */
	public Image getImage(){
		return frameImage;
	}
}
