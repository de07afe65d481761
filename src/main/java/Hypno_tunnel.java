/*
 * Renders a looping 3D tunnel with M3G: a SwingedShapeOpt supplies the tunnel vertices, path
 * points and per-point angles, and the camera is animated along a smoothed slice of that path
 * while the mesh colours morph between six colour sets. init must run first; it creates the
 * Graphics3D, camera and culling mode, calls buildTunnel, and schedules a HypnoTunnelRepaintTask
 * every 50 ms, the same step that paint adds to animTime. buildTunnel fills the smoothed path and
 * colour sets before createTunnelMesh and buildAnimation read them. paint animates and renders the
 * World and applies pending speed changes to the controller the camera tracks share.
 * garbageCollect cancels the timer and drops the large references.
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

public class
Hypno_tunnel
extends Visual
{
	// Off-screen image sized to the canvas
	private Image offscreenImage;

	// Weight vectors for the color morph animation
	private float[] unitVector0 = {1.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] unitVector1 = {0.0f,1.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] unitVector2 = {0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] unitVector3 = {0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] unitVector4 = {0.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f};
	private float[] unitVector5 = {0.0f,0.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f};
	private float[] unitVector6 = {0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,1.0f,0.0f};
	private float[] unitVector7 = {0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,1.0f};
	
	/**
	 * Tunnel vertex positions as shorts, three per vertex, used for the base positions and all
	 * seven morph targets.
	 */
	private short[] vertices;
	/**
	 * Raw path points from the tunnel shape; the smoothing loop reads only indices 1818 through
	 * 5818.
	 */
	private float[][] pathCoords;
	/**
	 * pathLength rows of x, y, z that the camera translation keyframes read in order.
	 */
	private float[][] smoothPath;
	private int pathLength;
	/**
	 * Per-vertex RGB bytes, three per vertex; set 0 is both the base colour and morph targets 0
	 * and 6.
	 */
	private byte[] colorSet0;
	private byte[] colorSet1;
	private byte[] colorSet2;
	private byte[] colorSet3;
	private byte[] colorSet4;
	private byte[] colorSet5;
	
	private Timer frameTimer;
	/**
	 * randomIndex and lastIndex let nextRandomIndex avoid drawing the same index twice in a row;
	 * lastIndex starts at 0, so a first draw of 0 is redrawn.
	 */
	private int randomIndex;
	private int lastIndex;
	private Camera camera;
	private Graphics3D graphics3D;
	private World scene;
	/**
	 * World time in milliseconds passed to scene.animate; grows by 50 on each paint.
	 */
	private int animTime;
	private PolygonMode polygonMode;
	/**
	 * Drives both the camera translation and rotation tracks, so one setSpeed call changes both.
	 */
	private AnimationController speedController;
	
	private SwingedShapeOpt tunnelShape;
	private int vertexCount;
	private int ringCount;
		
	/**
	 * Casting 128 to byte stores the bit pattern 0x80, which Java reads as -128; the palettes
	 * below pass these raw bytes on.
	 */
	private int colorMax = 128;
	/**
	 * Declared before the random palettes because field initializers run in textual order, so rnd
	 * exists when they call RandomLibrary.Intervall.
	 */
	private Random rnd = new Random(System.currentTimeMillis());
	private byte[] paletteR = new byte[]{(byte)colorMax,0,0};
	private byte[] paletteG = new byte[]{0,(byte)colorMax,0};
	private byte[] paletteRG = new byte[]{(byte)colorMax,(byte)colorMax,0};
	private byte[] paletteB = new byte[]{0,0,(byte)colorMax};
	private byte[] paletteGB = new byte[]{0,(byte)colorMax, (byte)colorMax};
	
	private byte[] randomPaletteA = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteB = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteC = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteD = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteE = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteF = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteG = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};                    
	private byte[] randomPaletteH = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteI = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteJ = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteK = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteL = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	private byte[] randomPaletteM = new byte[] {	(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax),
													(byte)RandomLibrary.Intervall(rnd, 0, colorMax)};
	/**
	 * Per-path-point rotation about y in degrees; buildAnimation converts each to a quaternion.
	 */
	private double[] angles;
	
	public
	Hypno_tunnel()
	{
	}
	
	public void
	init(String path)
	{
		// obtain image for canvas
		offscreenImage = Image.createImage(canvasWidth, canvasHeight);
		
		// Initialize 3D Graphics, and set up PeripheralObjects

		graphics3D = Graphics3D.getInstance(); 
		
		camera = new Camera();

		// 45 degree field of view, canvas aspect ratio, near plane 3 and far plane 2850.
		camera.setPerspective(
			45.0f,
			(float)canvasWidth/(float)canvasHeight,
			3.0f,
			2850.0f);
		polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_BACK);
		
		buildTunnel();
		
		// Cancels a timer from an earlier init so two repaint tasks never run at once.
		if (frameTimer != null) frameTimer.cancel();
		frameTimer = new Timer();
		
		HypnoTunnelRepaintTask tunnelRepaintTask = new HypnoTunnelRepaintTask(this);
		// First run at once, then every 50 ms.
		frameTimer.schedule(tunnelRepaintTask, 0, 50);					
	}
	
	private void
	buildTunnel()
	{
		System.out.println("-------3d init------");
		// The camera controllers run at speed*60/10, so 0.24 gives 1.44.
		super.speed = 0.24f;
		scene = new World();
		
		// 6000 vertices over 300 rings gives 20 vertices per ring, the same 20 passed to
		// createcolorsV_4jk2 and createIndicesTunnel2.
		this.vertexCount = 6000;
		this.pathLength = 4000;
		this.ringCount = 300;
		this.tunnelShape =
			new SwingedShapeOpt(
				this.vertexCount,
				this.ringCount,
				3.0f,
				2.5d,
				0.2f,
				true,
				0);
		
		this.tunnelShape.setTunnelValues(4000);
	
		this.tunnelShape.setxswing(false);
		this.tunnelShape.setZAdjust(4.5f);
		this.tunnelShape.setrideRadie(12);
		this.tunnelShape.setslowconstant(4);
		this.tunnelShape.setMod(40);
		this.tunnelShape.create(102);
	
		
		this.colorSet0 =
			this.tunnelShape.createcolorsV_4jk2(this.paletteR, this.paletteG, this.paletteRG, this.paletteB, this.ringCount, 20);
	
		this.colorSet1 =
			this.tunnelShape.createcolorsV_4jk2(this.paletteB, this.paletteGB, this.randomPaletteA, this.paletteGB, this.ringCount, 20);
		
		this.colorSet2 =
			this.tunnelShape.createcolorsV_4jk2(this.randomPaletteB, this.randomPaletteC, this.randomPaletteD, this.randomPaletteA, this.ringCount, 20);
	
		this.colorSet3 =
			this.tunnelShape.createcolorsV_4jk2(this.randomPaletteE, this.randomPaletteF, this.randomPaletteG, this.randomPaletteB, this.ringCount, 20);
		
		this.colorSet4 =
			this.tunnelShape.createcolorsV_4jk2(this.randomPaletteH, this.randomPaletteI, this.randomPaletteJ, this.randomPaletteC, this.ringCount, 20);
		
		this.colorSet5 =
			this.tunnelShape.createcolorsV_4jk2(this.randomPaletteK, this.randomPaletteL, this.randomPaletteM, this.randomPaletteD, this.ringCount, 20);
		
		this.smoothPath = new float[this.pathLength][3];
		
		this.vertices = tunnelShape.getVertices();
		this.pathCoords = tunnelShape.getCoordsPath();
		this.angles = tunnelShape.getAngles();
		// arrayndx is the index of the smoothed array. While count is used
		// for counting down, so we can iterate backwards through the
		// tunnel shape.
		int arrayndx = 0;
	
		// The loop below runs for count 5818 down to 1819, which is 4000 passes, one per
		// smoothPath row. Every 20th pass it copies a real path point and remembers the point 20
		// steps further back; the passes in between blend the two.
		float x1 = 0, y1 = 0, z1 = 0;
		float x0 = 0, y0 = 0, z0 = 0;

		// This loop interpolates the path coordinates in steps of 20
		for(int count = 5818; count > 1818; count--)
		{
			float x = this.pathCoords[count][0];
			float y = this.pathCoords[count][1];
			float z = this.pathCoords[count][2];
	
			// ndx is the position inside the current 20-step block; ndx 0 starts a new block.
			int ndx = arrayndx % 20;
			// Whenever the remainder of the arrayndx is Zero, do this:
			if(ndx == 0)
			{
				// Set new starting x1 values
				x1 = x;
				y1 = y;
				z1 = z;
				
				// Set new ending x0 values
				x0 = this.pathCoords[count-20][0];
				// The last block starts at arrayndx 3980, count 1838, so the lowest index read is
				// 1818 and stays in range.
				y0 = this.pathCoords[count-20][1];
				z0 = this.pathCoords[count-20][2];
				
				// Set these coordinates into the smoothPath array
				this.smoothPath[arrayndx][0] = x;
				this.smoothPath[arrayndx][1] = y;
				this.smoothPath[arrayndx][2] = z;	
			}
			else
			{
				// But if it is not zero do this:
				this.smoothPath[arrayndx][0] = (ndx * x0  + ((20-ndx) * x1)) * 0.05f;
				this.smoothPath[arrayndx][1] = (ndx * y0  + ((20-ndx) * y1)) * 0.05f;
				this.smoothPath[arrayndx][2] = (ndx * z0  + ((20-ndx) * z1)) * 0.05f;
			}

			// increment 1 to the arrayndx for the next element
			// in this.smoothPath
			arrayndx++;
		}
	
		
		
		Background background = new Background();
		background.setColor( 0x99999900 );
		scene.setBackground(background);
		
		// Only a starting pose; the translation track sets the camera position on every animate
		// call.
		this.camera.setTranslation(0.0f,0.0f,0.0f);

		scene.addChild(this.camera);
		scene.setActiveCamera(this.camera);

		
		// Runs after smoothing because buildAnimation reads smoothPath and angles.
		Mesh tunnel = createTunnelMesh();
		buildAnimation(tunnel);
	
	
		// Animation clock starts at zero
		this.animTime = 0;				
	}
	
	
	/**
	 * Builds a MorphingMesh whose seven targets share the base positions and differ only in
	 * colour, so morphing changes colour, not shape.
	 */
	private MorphingMesh
	createTunnelMesh()
	{				
		VertexArray[] morphTargets = new VertexArray[7];
		VertexArray[] colorTargets = new VertexArray[7];

		VertexArray defaultPositions;
		// Three components of two bytes each, matching the short vertex array.
		defaultPositions = new VertexArray(vertexCount, 3, 2);
		defaultPositions.set(0, vertexCount, vertices);
		// One strip covers the whole tunnel, so its single length is the full index count.
		int[] indices = TheLibrary.createIndicesTunnel2(this.vertexCount, 20);
		int[] stripLengths = {indices.length};
		TriangleStripArray tristrips = new TriangleStripArray(indices, stripLengths);
		VertexBuffer baseBuffer = new VertexBuffer();
		baseBuffer.setPositions(defaultPositions, 1.0f, null);		
				
		VertexArray colorVertices = new VertexArray(vertexCount, 3, 1);
		colorVertices.set(0, vertexCount, this.colorSet0);
		baseBuffer.setColors(colorVertices);
	
		for(int i = 0; i < 7; i++)
		{
			morphTargets[i] = new VertexArray(vertexCount, 3, 2);
			colorTargets[i] = new VertexArray(vertexCount, 3, 1);
		}

		morphTargets[0].set(0, vertexCount, vertices);
		morphTargets[1].set(0, vertexCount, vertices);
		morphTargets[2].set(0, vertexCount, vertices);
		morphTargets[3].set(0, vertexCount, vertices);
		morphTargets[4].set(0, vertexCount, vertices);
		morphTargets[5].set(0, vertexCount, vertices);
		morphTargets[6].set(0, vertexCount, vertices);
		
		colorTargets[0].set(0, vertexCount, this.colorSet0);
		colorTargets[1].set(0, vertexCount, this.colorSet1);
		colorTargets[2].set(0, vertexCount, this.colorSet2);
		colorTargets[3].set(0, vertexCount, this.colorSet3);
		colorTargets[4].set(0, vertexCount, this.colorSet4);
		colorTargets[5].set(0, vertexCount, this.colorSet5);
		// Target 6 repeats colour set 0, so six distinct colour sets feed seven targets.
		colorTargets[6].set(0, vertexCount, this.colorSet0);
		
		VertexBuffer[] colorBuffers = new VertexBuffer[7];
		
		for(int i = 0; i < 7; i++)
		{
			colorBuffers[i] = new VertexBuffer();
			colorBuffers[i].setPositions(morphTargets[i], 1.0f, null);
			colorBuffers[i].setColors(colorTargets[i]);
		}

		Appearance appearance = new Appearance();
		appearance.setPolygonMode(polygonMode);
		
		MorphingMesh tunnel = new MorphingMesh(
			baseBuffer, colorBuffers, tristrips, appearance);
		
		tunnel.translate(0.0f,0.0f,0.0f);
		scene.addChild(tunnel);
	
		return(tunnel);
	}
	
	
	/**
	 * Returns one of the eight shared one-hot arrays; any number outside 0 to 7 falls through the
	 * switch and returns null.
	 */
	private float[]
	getBasisVector(int vectorNumber)
	{
		float[] vector = null;
		
		switch(vectorNumber)
		{
		case 0:
			vector = unitVector0;
			break;
		case 1:
			vector = unitVector1;
			break;
		case 2:
			vector = unitVector2;
			break;
		case 3:
			vector = unitVector3;
			break;
		case 4:
			vector = unitVector4;
			break;
		case 5:
			vector = unitVector5;
			break;
		case 6:
			vector = unitVector6;
			break;
		case 7:
			vector = unitVector7;
			break;
		}
		return vector;
	}
	
	/**
	 * If the draw matches lastIndex, the recursive call redraws and updates randomIndex itself;
	 * its return value is ignored but the field holds the new draw. Example: lastIndex 3, draw 3,
	 * recursion draws 5, and both calls leave lastIndex 5 and return 5.
	 */
	private int
	nextRandomIndex()
	{
		this.randomIndex = RandomLibrary.Intervall(this.rnd, 0, 8);
		
		if(this.randomIndex == this.lastIndex)
			this.nextRandomIndex();
	
		this.lastIndex = this.randomIndex;
		
		return this.randomIndex;
	}
	
	
	private void
	buildAnimation(Mesh tunnel)
	{
		// this keyframe sequence is for morphing between the color targets
		this.rnd = new Random(System.currentTimeMillis());

		// 18 keyframes of 8 morph weights each, at 0, 300, ... 4800 ms and a last one at 5100 ms.
		// The last equals the first, so the weights hold steady from 5100 ms until the 5400 ms
		// loop restarts and the loop has no jump.
		KeyframeSequence colormorphsequence = new KeyframeSequence(18, 8, KeyframeSequence.LINEAR);
		
		colormorphsequence.setDuration(5400);
		colormorphsequence.setRepeatMode(KeyframeSequence.LOOP);
		
		float[] first = getBasisVector(this.nextRandomIndex());
		colormorphsequence.setKeyframe(0, 0, first);
		
		for(int i=1; i<17; i++)
		{
			colormorphsequence.setKeyframe(i, i*300, getBasisVector(this.nextRandomIndex()));
		}
		
		colormorphsequence.setKeyframe(17, 5100, first);

		// MORPH_WEIGHTS gives each morph target the weight from the matching keyframe component.
		AnimationTrack colorMorphAnimation = new AnimationTrack(colormorphsequence, AnimationTrack.MORPH_WEIGHTS);
		
		
		// this keyframe sequence is for moving the camera down the path
		KeyframeSequence camtranssequence =
			new KeyframeSequence(
				this.pathLength,
				3,
				KeyframeSequence.LINEAR);
					
		camtranssequence.setDuration(100000);
		camtranssequence.setRepeatMode(KeyframeSequence.LOOP);
		
		// this keyframe sequence is for keeping the camera pointed down the tunnel path
		KeyframeSequence camrotsequence = new KeyframeSequence(this.pathLength, 4, KeyframeSequence.SLERP);
		
		camrotsequence.setRepeatMode(KeyframeSequence.LOOP);
		camrotsequence.setDuration(100000);
		
		// 100000 ms over 4000 keyframes gives 25 ms per keyframe.
		float timefactor = 100000.0f/this.pathLength;
		
		int index = 0;
		int angleIndex = 0;
		// index and angleIndex both go 0 to 3999 together, so each position keyframe has a
		// rotation keyframe at the same time; the modulo turns 4000 back to 0 only after the last
		// pass.
		for(int i=this.pathLength; i > 0; i--)
		{
			camtranssequence.setKeyframe(
				index,
				(int)(index * timefactor),
				this.smoothPath[index] );
	
			index++;
			float angle = (float)angles[angleIndex];
			float[] axis = {0.0f, 1.0f, 0.0f};
			
			float[] quaternion = new float[4];
	
	        float radians;
	        
	        // rotation about the y axis as a quaternion
	        radians = (float)(Math.toRadians(angle) / 2.0);
	        
	        quaternion[0] = axis[0] * (float)Math.sin(radians);
	        quaternion[1] = axis[1] * (float)Math.sin(radians);
	        quaternion[2] = axis[2] * (float)Math.sin(radians);
	        quaternion[3] = (float)Math.cos(radians);
			camrotsequence.setKeyframe(angleIndex, (int)(angleIndex * timefactor), quaternion);
	
			angleIndex++;
			angleIndex = angleIndex%this.pathLength;
		}
		
		AnimationTrack camTransAnimation =
			new AnimationTrack(
				camtranssequence,
				AnimationTrack.TRANSLATION);		
		
		AnimationController colorMorphController = new AnimationController();
		colorMorphAnimation.setController(colorMorphController);
		// At 0.035, one 5400 ms colour loop takes about 154 seconds of world time.
		colorMorphController.setSpeed(0.035f, 0);
		tunnel.addAnimationTrack(colorMorphAnimation);
		
		this.speedController = new AnimationController();
		camTransAnimation.setController(this.speedController);
		// At speed 1.44, one 100000 ms camera loop takes about 69 seconds of world time.
		this.speedController.setSpeed(this.speed*60.0f/10.0f, 0);
		
		camera.addAnimationTrack(camTransAnimation);
					
		AnimationTrack camRotAnimation =
			new AnimationTrack(
				camrotsequence,
				AnimationTrack.ORIENTATION);
		
		// The rotation shares the translation controller, so a speed change turns both.
		camRotAnimation.setController(this.speedController);
		
		this.speedController.setSpeed(this.speed*60.0f/10.0f, 0);

		camera.addAnimationTrack(camRotAnimation);
	}
	
	
	protected final void
	paint(Graphics g)
	{
		this.animTime += 50;
		// The target must be bound before render and released at the end of paint.
		graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);	
		scene.animate(this.animTime);
		graphics3D.render(scene);	
		
		if(super.frame == this.beatFrame)
		{
			AstralEffects.frameCount++;
		}
		
		// Slow-down and speed-up apply one multiplicative step per painted frame until their step
		// counters reach zero. The camera translation and rotation share the controller changed
		// here.
		if(slowDownSteps > 0)
		{
			this.speed *= slowDownFactor;
			// Passing the current animTime as the reference keeps the animation position where it
			// is, so only the rate changes.
			this.speedController.setSpeed(this.speed*60.0f/10.0f, this.animTime);
			slowDownSteps--;
		}
		if(speedUpSteps > 0)
		{
			this.speed *= speedUpFactor;
			this.speedController.setSpeed(this.speed*60.0f/10.0f, this.animTime);
			speedUpSteps--;
		}			
		// Counts painted frames; the beatFrame check above compares against it.
		super.frame++;
		graphics3D.releaseTarget();
	}
	
	
	/**
	 * Drops references so the large arrays and scene graph can be collected. The timer is
	 * cancelled, then dereferenced.
	 */
	public void
	garbageCollect()
	{
		this.offscreenImage = null;
		
		this.rnd = null;
		this.vertices = null;
		
		this.camera = null;
		
		// Requires init to have run; before that frameTimer is null.
		this.frameTimer.cancel();
		this.frameTimer = null;
		this.scene = null;

		this.polygonMode = null;
		
		this.smoothPath = null;
		
		this.tunnelShape = null;
	}
	
	
	public void
	paintVisual()
	{
	}
	
	public void
	manageKeyPress(int keyState)
	{
	}
	
	/**
	 * Holds the image made in init; it is null before init and after garbageCollect.
	 */
	public Image
	getImage()
	{
		return this.offscreenImage;
	}
}
