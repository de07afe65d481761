/*
 * Renders an endless textured tunnel with M3G, flying the camera along a path that SwingedShapeOpt
 * generates. init sets up the camera, then buildScene loads fifteen textures, builds the tunnel
 * geometry and smooths the path, and setupAnimation turns that path into looping position and
 * orientation keyframes on the camera. Two meshes share one vertex buffer and strip array but get
 * different random textures, and a CrossfadeTask is scheduled on a timer every 50 ms. Each paint
 * call advances world time by 50 ms, renders, and applies any pending speed ramp to the shared
 * animation controller.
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
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Fusion_spectrum_tunnel
extends Visual

{

private Timer timer;

/**
 * Drives both the translation and the orientation track of the camera, so one setSpeed call
 * changes both.
 */
private AnimationController animationController;

/**
 * Both meshes draw the same geometry in the same place and differ only in appearance.
 */
Mesh mainMesh, mirrorMesh;

private World world;

private Camera camera;

private Appearance swirlAppearance, flamingAppearance, psychAppearance, sdAppearance, alienCellsAppearance, crystal1Appearance, crystal2Appearance, crystal3Appearance, lavaAppearance, s1Appearance, cellularAppearance, dsfAppearance, s2Appearance, s6Appearance, cidAppearance;

private CompositingMode compositingMode;

/**
 * coordsPath is the raw path from shapeOpt; smoothedPath holds the pathPointCount interpolated
 * samples used as camera keyframes.
 */
private float[][] coordsPath, smoothedPath;

/**
 * Per path point rotation in degrees about the y axis, turned into orientation keyframes.
 */
private double[] angles;

private Graphics3D graphics3D;

private Image frameImage;

/**
 * time is the world time in milliseconds passed to animate, so animation speed follows the paint
 * rate, not the clock.
 */
private int time,pathPointCount,textureSize;

private short[] vertexData;

private byte[] texelData;

private Random random;

private SwingedShapeOpt shapeOpt;

int crossfadeStep=0;

/**
 * Texture index of mainMesh; nextAppearanceIndex is that of mirrorMesh, and buildScene picks them
 * so they differ.
 */
int appearanceIndex;

int nextAppearanceIndex;

float mainAlpha=0.0f;
float mirrorAlpha=0.0f;
private int ringCount;
private int vertexCount;


public Fusion_spectrum_tunnel()
{
				 
		float[] cP = { 0.75f, 0.059f, 0.816f }; 	//purple
		float[] cY = { 1f, 1f, 0 };	//yellow
		float[] cS = { 0.0588f, 0.906f, 0.953f }; 	//skyblue

		float[] cP3 = { 1f,0,0,0,0,0,0,0};
		float[] cY2 = { 0,1f,0,0,0,0,0,0};
		float[] cS1 = { 0,0,1f,0,0,0,0,0,};
		float[] cG = { 0,0,0,1f,0,0,0,0};
		float[] cS2 = { 0,0,0,0,1f,0,0,0};
		float[] cC = { 0,0,0,0,0,1f,0,0};
		float[] cS3 = { 0,0,0,0,0,0,1f,0};
		float[] cO = { 0,0,0,0,0,0,0,1f};

		float[] cP2 = { 1f,0,0,0,0,0,0,0};

		textureSize=128;
		
		// Seeded from the clock, so each run picks a different texture pair.
		random = new Random(System.currentTimeMillis() );
		
		byte[] t1 = { (byte)(textureSize), (byte)0, (byte)0 }; 													//red
		byte[] t2 = { (byte)0, (byte)(textureSize), (byte)0 }; 													//green
		byte[] t3 = { (byte)(textureSize), (byte)(textureSize), (byte)0 }; 										//gold
		byte[] t4 = { (byte)0, (byte)0, (byte)(textureSize) }; 													//blue
		byte[] t5 = { (byte)0, (byte)(textureSize), (byte)(textureSize) }; 										//cyan


		byte[] t6 = { (byte) RandomLibrary.Intervall(random, 0,textureSize), (byte) RandomLibrary.Intervall(random, 0,textureSize), (byte) RandomLibrary.Intervall(random, 0,textureSize) } ;
		byte[] t7 = { (byte) RandomLibrary.Intervall(random, 0,textureSize), (byte) RandomLibrary.Intervall(random, 0,textureSize), (byte) RandomLibrary.Intervall(random, 0,textureSize) } ;
		byte[] t8 = { (byte) RandomLibrary.Intervall(random, 0,textureSize), (byte) RandomLibrary.Intervall( random, 0,textureSize), (byte) RandomLibrary.Intervall(random, 0,textureSize)  } ;

		
	}


public void init(String fN)
{
	frameImage= Image.createImage(canvasWidth, canvasHeight);
	frameImage.getGraphics();

	graphics3D = Graphics3D.getInstance();

	camera = new Camera();

	final float ratio = (float) canvasWidth / (float) canvasHeight;

	// A 45 degree vertical field of view, with near and far planes at 3 and 8000 units.
	camera.setPerspective(45.0f, ratio, 3f, 8000f);

	buildScene();

	// Cancelling first keeps a repeated init from leaving two crossfade tasks running.
	if (timer != null) timer.cancel();
	timer = new Timer();

	timer.schedule(new CrossfadeTask(this), 0, 50);


}

private void buildScene()
{
	System.out.println("-------3d init------");

	// Must exist before the loadTexture calls below, since each appearance takes this one shared
	// instance; changing it changes all fifteen.
	compositingMode=new CompositingMode();


	compositingMode.setBlending(CompositingMode.ALPHA);
	// Fragments with alpha below 0.1 are discarded before blending.
	compositingMode.setAlphaThreshold(0.1f);


	swirlAppearance=loadTexture("/res/swirly.jpg");
	flamingAppearance=loadTexture("/res/flamingaurora.jpg");
	psychAppearance=loadTexture("/res/psyc.jpg");
	sdAppearance=loadTexture("/res/sdadas.jpg");
	alienCellsAppearance=loadTexture("/res/aliencells.jpg");
	crystal1Appearance=loadTexture("/res/cryst1.jpg");
	crystal2Appearance=loadTexture("/res/cryst2.jpg");
	crystal3Appearance=loadTexture("/res/cryst3.jpg");
	lavaAppearance=loadTexture("/res/lava.jpg");
	s1Appearance=loadTexture("/res/s1l.jpg");
	cellularAppearance=loadTexture("/res/cellularface.jpg");
	dsfAppearance=loadTexture("/res/dsf14.jpg");
	s2Appearance=loadTexture("/res/s2l.jpg");
	s6Appearance=loadTexture("/res/s6l.jpg");
	cidAppearance=loadTexture("/res/cid.jpg");




	speed = .75f;


	 world = new World();

	 pathPointCount=4000;

	 vertexCount=6000;

	 ringCount=300;

	 shapeOpt = new SwingedShapeOpt(vertexCount, ringCount, 3.0f ,2.5, 0.1f,true, 6);

	 shapeOpt.setTunnelValues(pathPointCount);

	 shapeOpt.setxswing(false);


	 shapeOpt.setZAdjust((float)12);
	 shapeOpt.setrideRadie(12);
	 shapeOpt.setslowconstant(4);
	 shapeOpt.setMod(40);
	 shapeOpt.ringScale = 1.0;

	 shapeOpt.create(102);

	 smoothedPath = new float[pathPointCount][3];
	 vertexData=shapeOpt.getVertices();
	 coordsPath = shapeOpt.getCoordsPath();
	 angles=shapeOpt.getAngles();


	 // smooth the camera path: take every 20th path point and interpolate linearly between them

	 int k=0;

	 float startx=0,starty=0,startz=0,endx=0,endy=0,endz=0;

	 // Walks the generated path backwards, from point 5818 down to 1819, which gives the 4000
	 // samples. The lowest index read below is i-20 = 1799, so coordsPath must hold at least 5819
	 // points.
	 for (int i = 5818; i > 1818; i--)
		{
			float x=coordsPath[i][0];
			float y=coordsPath[i][1];
			float z=coordsPath[i][2];


			int bins=20;

			if ((k%bins)==0)
			{
				startx=x;
				starty=y;
				startz=z;

				endx=coordsPath[i-bins][0];
				endy=coordsPath[i-bins][1];
				endz=coordsPath[i-bins][2];

				smoothedPath[k][0]=x;
				smoothedPath[k][1]=y;
				smoothedPath[k][2]=z;
			}
			else
			{
				// Linear blend between the bin's start and its point 20 further on; 0.05 is
				// 1/bins, so it holds only for bins of 20. For k=5: 0.25 of end plus 0.75 of
				// start.
				smoothedPath[k][0]=(endx*(k%bins)+startx*(bins-(k%bins)))*0.05f;
				smoothedPath[k][1]=(endy*(k%bins)+starty*(bins-(k%bins)))*0.05f;
				smoothedPath[k][2]=(endz*(k%bins)+startz*(bins-(k%bins)))*0.05f;
			}


			k++;

		}



	Background background = new Background();

	background.setColor(0x99999900);
	world.setBackground(background);


	camera.setTranslation(0.0f, 0.0f, 0.0f);

	world.addChild(camera);
	world.setActiveCamera(camera);
		 
	// One strip holds all indices, so its length is the whole array length.
	int[] strips = TheLibrary.createIndicesTunnel2(vertexCount,20);
	 
	int[] stripsLen = { strips.length };

	TriangleStripArray stripArray = new TriangleStripArray(strips, stripsLen);

	VertexArray positions;
	
	// Texture coordinates use two byte components; positions below use three 16-bit components.
	VertexArray texCoords=new VertexArray(vertexCount, 2, 1);


	
	texelData = shapeOpt.getTexels();
	



	
	texCoords.set(0, vertexCount, texelData);
	positions = new VertexArray(vertexCount, 3, 2);
	positions.set(0, vertexCount, vertexData);



	VertexBuffer vertexBuffer = new VertexBuffer();
	
	vertexBuffer.setPositions(positions, 1.0f, null);
	
	// Scales the byte texels by about 1/12.
	vertexBuffer.setTexCoords(0, texCoords, 0.083333f, null);
	
	// nextAppearanceIndex is still 0 here, so the first texture is never index 0.
	appearanceIndex=pickRandomIndex(nextAppearanceIndex);
	 
	Appearance appearance = appearanceByIndex(appearanceIndex);


	mainMesh = new Mesh(vertexBuffer, stripArray, appearance);
			 
	mainMesh.translate(0, 0, 0);

	world.addChild(mainMesh);

	nextAppearanceIndex=pickRandomIndex(appearanceIndex);
	
	appearance = appearanceByIndex(nextAppearanceIndex);

			
	// Shares vertexBuffer and stripArray with mainMesh, so only the texture tells them apart.
	mirrorMesh = new Mesh(vertexBuffer, stripArray, appearance);
			

	mirrorMesh.translate(0, 0, 0);

	world.addChild(mirrorMesh);


	setupAnimation();

	time = 0;
}

/**
 * Maps 0 to 14 onto the loaded appearances; any other index gives null.
 */
private Appearance appearanceByIndex(int index) {
	Appearance appearance=null;
	switch(index)
	{
	case 0:
		appearance = swirlAppearance;
		break;
	case 1:
		appearance = s6Appearance;
		break;
	case 2:
		appearance = flamingAppearance;
		break;
	case 3:
		appearance = psychAppearance;
		break;
	case 4:
		appearance = sdAppearance;
		break;
	case 5:
		appearance = alienCellsAppearance;
		break;
	case 6:
		appearance = crystal1Appearance;
		break;
	case 7:
		appearance = crystal2Appearance;
		break;
	case 8:
		appearance = crystal3Appearance;
		break;
	case 9:
		appearance = lavaAppearance;
		break;
	case 10:
		appearance = s1Appearance;
		break;
	case 11:
		appearance = cellularAppearance;
		break;
	case 12:
		appearance = dsfAppearance;
		break;
	case 13:
		appearance = s2Appearance;
		break;
	case 14:
		appearance = cidAppearance;
		break;
	}
	
	return appearance;
}

private int pickRandomIndex(int exclude) {
	// Dividing by 10 maps each block of ten draws onto one index, so a draw of 37 gives 3.
	int candidate=(RandomLibrary.Intervall(random, 0, 150)/10);
	if(candidate!=exclude){
		return candidate;
	}else{
		// Draws again until the index differs from exclude, each retry adding a stack frame.
		return pickRandomIndex(exclude);
	}
}


private Appearance loadTexture(String fileName)
{
	Appearance appearance = new Appearance();

	Image texImg = null;

	try

	{

		texImg = Image.createImage(fileName);

	}

	catch (IOException e)

	{
	}

	Image2D texImage = new Image2D(Image2D.RGB, texImg);

	Texture2D texture = new Texture2D(texImage);


	texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);

	// Clamping holds texture coordinates outside 0..1 at the edge texels instead of repeating the
	// image.
	texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

	// The texture colour replaces the fragment colour, with no lighting blended in.
	texture.setBlending(Texture2D.FUNC_REPLACE);

	appearance.setCompositingMode(compositingMode);

	appearance.setTexture(0, texture);

	return appearance;
}


private void setupAnimation()
{
	KeyframeSequence pos = new KeyframeSequence(pathPointCount, 3, KeyframeSequence.LINEAR);

	pos.setDuration(100000);

	pos.setRepeatMode(KeyframeSequence.LOOP);

	KeyframeSequence orientation = new KeyframeSequence(pathPointCount, 4, KeyframeSequence.SLERP);

	orientation.setRepeatMode(KeyframeSequence.LOOP);

	orientation.setDuration(100000);



	// With 4000 points this is 25 ms, so keyframe i sits at i*25 ms of the 100 s loop.
	final float keyFrameInterval = 100000.0f / pathPointCount;

	int i= 0;

	int k=0;

	for (int j = pathPointCount; j > 0; j--)

	{
		pos.setKeyframe(i,

						(int) (i * keyFrameInterval), smoothedPath[i]);

		// k counts with i and never wraps inside this loop, so angles needs at least
		// pathPointCount entries.
		float angle=(float) angles[k];
		
		float[] up=new float[]{ 0,1,0};
		
		float[] rotQuat = new float[4];
		
		// Builds a unit quaternion for a rotation about y: 90 degrees gives a half angle of pi/4
		// and the quaternion (0, 0.707, 0, 0.707).
		float halfAngle=(float) (Math.toRadians(angle) / 2.0); 

		rotQuat[0] = up[0] * (float) Math.sin(halfAngle);	// x
		rotQuat[1] = up[1] * (float) Math.sin(halfAngle);  // y
		rotQuat[2] = up[2] * (float) Math.sin(halfAngle);   // z
		rotQuat[3] = (float) Math.cos(halfAngle);// scalar - cos component

		orientation.setKeyframe(i, (int) (i * keyFrameInterval),rotQuat);

		i++;

		k++;

		k=k%pathPointCount;
	}


	AnimationTrack track = new AnimationTrack(pos,
			AnimationTrack.TRANSLATION);

	animationController = new AnimationController();

	track.setController(animationController);

	// Reference world time 0 matches the start of paint's time counter.
	animationController.setSpeed(speed, 0);

	camera.addAnimationTrack(track);


	AnimationTrack orientationTrack = new AnimationTrack(

	orientation, AnimationTrack.ORIENTATION);

	// The orientation shares the translation controller, so a speed change turns both.
	orientationTrack.setController(animationController);

	animationController.setSpeed(speed, 0);

	camera.addAnimationTrack(orientationTrack);


}
										  
protected final void paint(Graphics g)
{ 
	
	time += 50;
	 
	 

	// Binds with a depth buffer; releaseTarget at the end must follow every bind.
	graphics3D.bindTarget(g,true,Graphics3D.OVERWRITE);


	world.animate(time);


	graphics3D.render(world);


	if(frame==beatFrame) 
	{
		AstralEffects.frameCount++;
	}

	
	if(slowDownSteps>0)
	{
		// Compounds each frame: a factor of 0.9 over three steps leaves 0.729 of the speed.
		speed*=slowDownFactor;
		// The controller kept in the field drives both camera tracks.
		animationController.setSpeed(speed,time);
		slowDownSteps--;
	}	
	
	if(speedUpSteps>0)
	{
		speed*=speedUpFactor;
		// Passing the current time anchors the change there, so the camera keeps its place on the
		// path and only its rate changes.
		animationController.setSpeed(speed,time);
		speedUpSteps--;
	}
	

	
	frame++;
	

	graphics3D.releaseTarget();
	
	

}


/**
 * Drops the scene and stops the timer; paint needs init to run again afterwards, since world is
 * cleared.
 */
public void garbageCollect()
{

	frameImage=null;
	random=null;
	vertexData=null;
	camera=null;
	timer.cancel();
	timer=null;
	world=null;
	smoothedPath=null;
	shapeOpt=null;
	
	


}

 
/**
 * Keys are ignored.
 */
public void manageKeyPress(int key)
{


}
 
public void paintVisual()
 {

 }

public Image getImage()
{
	// Returns the canvas-sized image made in init; paint renders into the Graphics passed to it,
	// not into this image.
	return frameImage;
}

// access for the timer task
static int randomIndexExcluding(Fusion_spectrum_tunnel tunnel, int exclude)
{
	// Keeps the exclusion rule, so the result always differs from exclude.
	return tunnel.pickRandomIndex(exclude);
}

static Appearance appearanceOf(Fusion_spectrum_tunnel tunnel, int index)
{
	// Indices outside 0 to 14 give null.
	return tunnel.appearanceByIndex(index);
}


}
