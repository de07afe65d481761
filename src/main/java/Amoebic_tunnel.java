/*
 * Renders an M3G tunnel whose colours morph while the camera rides along a path. The constructor
 * seeds a random generator. init builds the back buffer, camera and polygon mode, then initScene
 * takes vertices, six colour buffers, a path and angles from SwingedShapeOpt, resamples the path
 * and builds a morphing mesh with its animations. A Timer schedules an AmoebicRepaintTask every 50
 * ms. paint advances animationTime by 50, animates and renders the world, and applies pending
 * speed steps to the camera controller. garbageCollect drops references and stops the timer.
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

public class Amoebic_tunnel extends Visual {

	/**
	 * One-hot weight vectors handed out by basisVector; each morph keyframe uses one, so only a
	 * single target carries weight at that keyframe.
	 */
	private float[] unitVector0 = { 1f, 0, 0, 0, 0, 0, 0, 0 };
	private float[] unitVector1 = { 0, 1f, 0, 0, 0, 0, 0, 0 };
	private float[] unitVector2 = { 0, 0, 1, 0, 0, 0, 0, 0 };
	private float[] unitVector3 = { 0, 0, 0, 1, 0, 0, 0, 0 };
	private float[] unitVector4 = { 0, 0, 0, 0, 1, 0, 0, 0 };
	private float[] unitVector5 = { 0, 0, 0, 0, 0, 1, 0, 0 };
	private float[] unitVector6 = { 0, 0, 0, 0, 0, 0, 1, 0 };
	private float[] unitVector7 = { 0, 0, 0, 0, 0, 0, 0, 1 };

	private Image backBuffer;

	private int pathLength;

	private short[] shortVertices;

	private float[][] pathCoords;
	private float[][] smoothedPath;

	private byte[] baseColors;
	private byte[] colors1;
	private byte[] colors2;
	private byte[] colors3;
	private byte[] colors4;
	private byte[] colors5;

	private Timer frameTimer;

	private int lastChoice;
	private int previousChoice;
	private Camera camera;
	private Graphics3D graphics3d;
	private World world;
	private int animationTime;
	private PolygonMode polygonMode;

	private AnimationController speedController;

	private SwingedShapeOpt shape;
	private int vertexCount;
	private int ringCount;

	private int colorRange = 128;

	private Random random;
	
	private double[] angles;

	public Amoebic_tunnel() {
		// Seeded from the clock, so the colours and morph order differ between runs.
		random = new Random(System.currentTimeMillis());
		byte[] baseColor5 = new byte[3];
		baseColor5[0] = (byte) RandomLibrary.Intervall(random, 0, colorRange);
		baseColor5[1] = (byte) RandomLibrary.Intervall(random, 0, colorRange);
		baseColor5[2] = (byte) RandomLibrary.Intervall(random, 0, colorRange);

		byte[] baseColor6 = new byte[3];
		baseColor6[0] = (byte) RandomLibrary.Intervall(random, 0, colorRange);
		baseColor6[1] = (byte) RandomLibrary.Intervall(random, 0, colorRange);
		baseColor6[2] = (byte) RandomLibrary.Intervall(random, 0, colorRange);

		byte[] baseColor7 = new byte[3];
		baseColor7[0] = (byte) RandomLibrary.Intervall(random, 0, colorRange);
		baseColor7[1] = (byte) RandomLibrary.Intervall(random, 0, colorRange);
		baseColor7[2] = (byte) RandomLibrary.Intervall(random, 0, colorRange);

	}

	public void init(String par) {

		// Sized to the canvas at init time; getImage hands it out.
		backBuffer = Image.createImage(canvasWidth, canvasHeight);

		graphics3d = Graphics3D.getInstance();
		camera = new Camera();
		camera.setPerspective(45.0f,
				(float) canvasWidth / (float) canvasHeight, 3f, 850.0f);
		polygonMode = new PolygonMode();
		// With culling off, triangles are drawn whichever side faces the camera.
		polygonMode.setCulling(PolygonMode.CULL_NONE);

		initScene();

		// AstralCanvas.sizeChanged calls init again on the current visual, so the old timer is
		// cancelled first; otherwise two timers would drive repaints.
		if (frameTimer != null) frameTimer.cancel();
		frameTimer = new Timer();
		frameTimer.schedule(new AmoebicRepaintTask(this), 0, 50);
	}

	private void initScene() {
		System.out.println("-------3d init------");
		speed = 0.2f;
		world = new World();

		// pathLength sets both the smoothedPath row count and the number of camera keyframes, so
		// the loop bounds below must yield exactly that many points.
		vertexCount = 6000;
		pathLength = 4000;
		ringCount = 300;

		float radie = 3f;

		float dRadie = 0.2f;
		boolean singleShape = true;
		int shapeType = 2;
		shape = new SwingedShapeOpt(vertexCount, ringCount, radie,
				2.5, dRadie, singleShape, shapeType);
		shape.setTunnelValues(4000);
		shape.setxswing(true);
		shape.setZAdjust(4.5f);
		shape.setcolorschemes(21, 22, 23, 24);
		shape.setMorecolorschemes(25, 26, 27);

		shape.setrideRadie(12);
		shape.setslowconstant(4);
		shape.setMod(40);

		shape.create(102);

		baseColors = shape.colorBuffer1;
		colors1 = shape.colorBuffer2;
		colors2 = shape.colorBuffer3;
		colors3 = shape.colorBuffer4;
		colors4 = shape.colorBuffer5;
		colors5 = shape.colorBuffer6;

		// The loop runs j from 5818 down to 1819, which is 4000 iterations and fills every row;
		// the lowest index read is j - 20 = 1799.
		smoothedPath = new float[pathLength][3];

		shortVertices = shape.getVertices();
		pathCoords = shape.getCoordsPath();
		angles = shape.getAngles();

		int loopPos = 0;
		float oldX = 0, oldY = 0, oldZ = 0, newX = 0, newY = 0, newZ = 0;

		// Walk the path backwards, keeping every 20th point and linearly
		// interpolating the points in between.
		for (int j = vertexCount - 182; j > 1818; j--) {
			float estimatedPosX = pathCoords[j][0];
			float estimatedPosY = pathCoords[j][1];
			float estimatedPosZ = pathCoords[j][2];

			if ((loopPos % 20) == 0) {
				oldX = estimatedPosX;
				oldY = estimatedPosY;
				oldZ = estimatedPosZ;
				newX = pathCoords[j - 20][0];
				newY = pathCoords[j - 20][1];
				newZ = pathCoords[j - 20][2];

				smoothedPath[loopPos][0] = estimatedPosX;
				smoothedPath[loopPos][1] = estimatedPosY;
				smoothedPath[loopPos][2] = estimatedPosZ;
			} else {
				// The anchor was stored when loopPos was a multiple of 20, and the next anchor
				// (pathCoords[j - 20]) is reached 20 steps later, so this blends linearly between
				// them.
				int delta = loopPos % 20;

				float val1 = delta * newX + (20 - delta) * oldX;
				float val2 = delta * newY + (20 - delta) * oldY;
				float val3 = delta * newZ + (20 - delta) * oldZ;

				// Multiplying by .05 divides by 20. For delta 5, the weights are 15 * old + 5 *
				// new, giving 0.75 old + 0.25 new.
				smoothedPath[loopPos][0] = val1 * .05f;
				smoothedPath[loopPos][1] = val2 * .05f;
				smoothedPath[loopPos][2] = val3 * .05f;
			}
			loopPos++;
		}

		Background background = new Background();
		background.setColor(0x99999900);
		world.setBackground(background);

		camera.setTranslation(0f, 0f, 0f);
		world.addChild(camera);
		world.setActiveCamera(camera);

		// buildMesh adds the mesh to the world before addAnimations attaches tracks to it and to
		// the camera. Resetting animationTime makes the first paint animate at 50.
		addAnimations(buildMesh());
		animationTime = 0;
	}

	private MorphingMesh buildMesh() {
		VertexArray[] verticesArray;
		VertexArray[] colorArray;
		// Three 2-byte components per vertex, matching the short vertex data, with scale 1 and no
		// bias.
		VertexArray vertexArray = new VertexArray(vertexCount, 3, 2);
		vertexArray.set(0, vertexCount, shortVertices);

		int[] indices = TheLibrary.createIndicesTunnel2(vertexCount, 20);
		// A single strip covers the whole index list.
		TriangleStripArray striparray = new TriangleStripArray(
				indices, new int[] { indices.length });

		VertexBuffer base = new VertexBuffer();
		base.setPositions(vertexArray, 1.0f, null);

		// Three byte colour components per vertex.
		VertexArray baseCol = new VertexArray(vertexCount, 3, 1);
		baseCol.set(0, vertexCount, baseColors);
		base.setColors(baseCol);

		verticesArray = new VertexArray[7];
		colorArray = new VertexArray[7];
		for (int i = 0; i < 7; i++) {
			verticesArray[i] = new VertexArray(vertexCount, 3, 2);
			colorArray[i] = new VertexArray(vertexCount, 3, 1);
		}// end for

		// All seven targets reuse the base positions, so morphing changes only colours. Target 6
		// repeats the base colours.
		verticesArray[0].set(0, vertexCount, shortVertices);
		verticesArray[1].set(0, vertexCount, shortVertices);
		verticesArray[2].set(0, vertexCount, shortVertices);
		verticesArray[3].set(0, vertexCount, shortVertices);
		verticesArray[4].set(0, vertexCount, shortVertices);
		verticesArray[5].set(0, vertexCount, shortVertices);
		verticesArray[6].set(0, vertexCount, shortVertices);

		colorArray[0].set(0, vertexCount, baseColors);
		colorArray[1].set(0, vertexCount, colors1);
		colorArray[2].set(0, vertexCount, colors2);
		colorArray[3].set(0, vertexCount, colors3);
		colorArray[4].set(0, vertexCount, colors4);
		colorArray[5].set(0, vertexCount, colors5);
		colorArray[6].set(0, vertexCount, baseColors);

		VertexBuffer[] targets = new VertexBuffer[7];
		for (int i = 0; i < 7; i++) {
			targets[i] = new VertexBuffer();
			targets[i].setPositions(verticesArray[i], 1.0f, null);
			targets[i].setColors(colorArray[i]);
		}

		Appearance appearance = new Appearance();
		appearance.setPolygonMode(polygonMode);
		MorphingMesh returnMesh = new MorphingMesh(base, targets,
				striparray, appearance);
		returnMesh.translate(0, 0, 0);
		
		world.addChild(returnMesh);
		return returnMesh;
	}

	/**
	 * Returns the shared field arrays themselves, and null for any number outside 0 to 7.
	 */
	private float[] basisVector(int vectorNumber) {
		float[] vectorToBeReturned = null;

		switch (vectorNumber) {
		case 0:
			vectorToBeReturned = unitVector0;
			break;
		case 1:
			vectorToBeReturned = unitVector1;
			break;
		case 2:
			vectorToBeReturned = unitVector2;
			break;
		case 3:
			vectorToBeReturned = unitVector3;
			break;
		case 4:
			vectorToBeReturned = unitVector4;
			break;
		case 5:
			vectorToBeReturned = unitVector5;
			break;
		case 6:
			vectorToBeReturned = unitVector6;
			break;
		case 7:
			vectorToBeReturned = unitVector7;
			break;
		}
		return vectorToBeReturned;
	}

	/**
	 * The chosen index is kept in previousChoice so the next call can compare against it.
	 */
	private int pickRandomIndex() {
		lastChoice = RandomLibrary.Intervall(random, 0, 8);
		if (lastChoice == previousChoice)
			pickRandomIndex();
		previousChoice = lastChoice;
		return lastChoice;
	}

	private void addAnimations(Mesh mesh) {
		int keyframes = 18;
		int samples = 8;
		// With keyframes 300 ms apart, the duration is 5400. Keyframe 17 sits at 5100 with the
		// starting weights, so each loop blends back to where it began before wrapping.
		int duration = keyframes * 300;
		KeyframeSequence morphingWeightSequence = new KeyframeSequence(
				keyframes, samples, KeyframeSequence.LINEAR);

		morphingWeightSequence.setDuration(duration);
		morphingWeightSequence.setRepeatMode(KeyframeSequence.LOOP);

		float[] baseWeights = basisVector(pickRandomIndex());
		morphingWeightSequence.setKeyframe(0, 0, baseWeights);

		for (int i = 1; i < 17; i++) {

			float[] weights = basisVector(pickRandomIndex());
			morphingWeightSequence.setKeyframe(i, i * 300, weights);

		}
		morphingWeightSequence.setKeyframe(17, duration - 300, baseWeights);

		AnimationTrack morphingAnimationTrack = new AnimationTrack(
				morphingWeightSequence, AnimationTrack.MORPH_WEIGHTS);
		
		KeyframeSequence cameraSequence = new KeyframeSequence(pathLength, 3,
				KeyframeSequence.LINEAR);
		
		cameraSequence.setDuration(100000);
		cameraSequence.setRepeatMode(KeyframeSequence.LOOP);

		// One orientation keyframe for each path point, at the same times as the path keyframes.
		KeyframeSequence cameraAngleSequence = new KeyframeSequence(pathLength,
				4, KeyframeSequence.SLERP);
		cameraAngleSequence.setRepeatMode(KeyframeSequence.LOOP);
		cameraAngleSequence.setDuration(100000);

		// 100000 / 4000 = 25, so keyframe i falls at i * 25 ms of sequence time.
		float time = 100000f / pathLength;

		// j starts with i and wraps modulo pathLength. Because i stays below pathLength, j always
		// equals i.
		for (int i = 0, j = 0; i < pathLength; i++, j++, j %= pathLength) {
			cameraSequence.setKeyframe(i, (int) (i * time), smoothedPath[i]);

			float camDegrees = (float) angles[j];
			float[] rotVec = { 0, 1, 0 };

			// Quaternion for a rotation of camDegrees around the y axis.
			float[] quaternion = new float[4];

			// Half the angle in radians. For 90 degrees, r is pi/4 and the quaternion is (0,
			// 0.7071, 0, 0.7071).
			float r = (float) (Math.toRadians(camDegrees) / 2.0);
			quaternion[0] = rotVec[0] * (float) Math.sin(r);
			quaternion[1] = rotVec[1] * (float) Math.sin(r);
			quaternion[2] = rotVec[2] * (float) Math.sin(r);
			quaternion[3] = (float) Math.cos(r);

			cameraAngleSequence.setKeyframe(i, (int) (i * time), quaternion);
		}

		AnimationTrack cameraAnimationTrack = new AnimationTrack(
				cameraSequence, AnimationTrack.TRANSLATION);

		AnimationController morphingController = new AnimationController();
		
		morphingAnimationTrack.setController(morphingController);
		// At speed .05, each 50 ms paint advances the morph sequence by 2.5 ms, so one 5400 ms
		// cycle takes 2160 paints.
		morphingController.setSpeed(.05f, 0);

		mesh.addAnimationTrack(morphingAnimationTrack);

		speedController = new AnimationController();
		cameraAnimationTrack.setController(speedController);
		// At speed 0.2 the factor is 1.2, so the 100000 ms camera sequence loops about every 83333
		// ms of world time.
		speedController.setSpeed((speed * 60 / 10), 0);

		camera.addAnimationTrack(cameraAnimationTrack);

		AnimationTrack cameraOrientationTrack = new AnimationTrack(
				cameraAngleSequence, AnimationTrack.ORIENTATION);

		
		// The orientation shares the speed controller, so paint changes both at once.
		cameraOrientationTrack.setController(speedController);
		// Both camera tracks read this controller, so one setSpeed call covers translation and
		// orientation.
		speedController.setSpeed((speed * 60 / 10), 0);
		camera.addAnimationTrack(cameraOrientationTrack);
	}

	protected final void paint(Graphics g) {

		// World time advances a fixed 50 per paint, matching the timer period rather than measured
		// time.
		animationTime += 50;
		// bindTarget must be paired with releaseTarget at the end of paint.
		graphics3d.bindTarget(g, true, Graphics3D.OVERWRITE);
		world.animate(animationTime);
		graphics3d.render(world);

		// frame and beatFrame come from Visual, and this counts beats on the static AstralEffects
		// counter.
		if (frame == beatFrame)
			AstralEffects.frameCount++;

		// Each paint applies one step. Passing animationTime as the reference time keeps the
		// camera at its current sequence position instead of jumping when the speed changes.
		if (slowDownSteps > 0) {
			speed *= slowDownFactor;
			speedController.setSpeed((speed * 60 / 10), animationTime);
			slowDownSteps--;
		}
		if (speedUpSteps > 0) {
			speed *= speedUpFactor;
			speedController.setSpeed((speed * 60 / 10), animationTime);
			speedUpSteps--;
		}

		frame++;
		graphics3d.releaseTarget();

	}// end paint

	public void paintVisual() {
	}
	
	/**
	 * init must have run first, since frameTimer is cancelled without a null check.
	 */
	public void garbageCollect() {
		backBuffer = null;
		random = null;
		shortVertices = null;
		camera = null;
		frameTimer.cancel();
		frameTimer = null;
	    world = null;
	    polygonMode = null;
	    smoothedPath = null;
	    shape = null;
	}
	
	public void manageKeyPress(int type) {
	}

	/**
	 * Null before init and after garbageCollect.
	 */
	public Image getImage() {
		return backBuffer;
	}

}// end Amoebic_tunnel class
