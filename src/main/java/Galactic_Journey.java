/*
 * Builds and drives an M3G fly-through of layered space imagery: init creates the camera, loads
 * textures, starts a 50 ms Timer task and lays out the scene, and paint renders one frame per
 * tick. Ten planes sit every 20000 units down the negative z axis, each holding three spiral-point
 * meshes, three textured planet quads at staggered depths and segmentCount star quads. A copy of
 * every plane sits one full cycle (200000 units) further along z in slots 10 to 19. distantGs must
 * run before createMeshes, since it fills the star tables and backdrops that createMeshes reads,
 * and blendMode and polygonMode must exist before any appearance is loaded.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Galactic_Journey extends Visual{

	/**
	 * Z gap between a plane's three planet quads: front at z+350, center at z, rear at z-350.
	 */
	private float depthOffset=350;

/**
 * Star quads per plane; the star tables are laid out at index plane*segmentCount+star, and
 * createMeshes passes buildSegment hard-coded start indices 0, 4, ..., 36 that equal plane*4, so
 * those must change with this value.
 */
int segmentCount=4;
/**
 * Per-star texture index 0..6 chosen by distantGs and turned into a mesh by createSegmentMesh.
 */
private int[] segmentTextures=new int[10*segmentCount];
private int[] segmentOffsets=new int[10*segmentCount];
/**
 * Per-star x, y, z base position; buildSegment reuses it shifted by 10*zStep for the copied star.
 */
private float[][] segmentPositions=new float[10*segmentCount][3];

/**
 * Output of pickSpawnOffset, read straight after each call.
 */
private float offsetX,offsetY;

	/**
	 * Each array has 20 slots: 0 to 9 are the built planes and 10 to 19 their copies one cycle
	 * further along z.
	 */
	Mesh[] frontMeshes, centerMeshes, rearMeshes;
	Mesh[][] segmentMeshes;
	Mesh[] glowMeshes, haloMeshes, trailMeshes;


private int spiralSteps=660;
private Image canvasImage;
private int animTime;
private Timer frameTimer;
private boolean paused=false;
private World scene;
private int quadCount;
private Appearance nebulaAppearance,asteroidAppearance,cometAppearance,planetAppearance,gasAppearance,ringAppearance;
private VertexBuffer quadVertices;

private Camera camera;
private static int distanceLimit=5500;
private CompositingMode blendMode;

private Random random;

private short[] spiralVertices,spiralQuads;//positions

private Graphics3D renderer;
private PolygonMode polygonMode;
private Spiral3d spiral;
private IndexBuffer quadIndices;

private int spawnX,spawnY;

/**
 * Full side length of the planet and star quad; createMeshes places its corners at plus and minus
 * 940.
 */
private short quadSize;

/**
 * Z distance between consecutive planes, so planes 0..9 sit at 0, -20000, ..., -180000; farPlane
 * works out to 200000, the length of one ten-plane cycle, and is also the camera's far clip
 * distance.
 */
private int zStep=-20000;
int farPlane=-10*zStep;
/**
 * Base points of planes 0..9 shifted one cycle along z, each passed to buildSegment.
 */
private float plane0X=0, plane1X=0,plane0Y=0, plane1Y=0, plane0Z=0, plane1Z=0;
private float plane2X=0, plane3X=0,plane2Y=0, plane3Y=0, plane2Z=0, plane3Z=0;
private float  plane4X=0, plane4Y=0, plane4Z=0;
private float       plane5X=0, plane5Y=0, plane5Z=0;
private float plane6X=0, plane6Y=0, plane6Z=0;
private float       plane7X=0, plane7Y=0, plane7Z=0;
private float plane8X=0, plane8Y=0, plane8Z=0;
private float       plane9X=0, plane9Y=0, plane9Z=0;
/**
 * Center of each of the 20 planes, written by createMeshes for 0..9 and by buildSegment for
 * 10..19.
 */
float[][] positions=new float[20][3];

float cameraZ;
/**
 * Static, so shared by every instance; init resets it to 130 and paint scales it while a slow-down
 * or speed-up run is active.
 */
static float cameraStep=140f;

/**
 * Releases references so the scene can be collected; frameTimer is cancelled so its task stops
 * calling into this object.
 */
public void garbageCollect(){
random=null;
scene=null;
camera=null;
blendMode=null;
polygonMode=null;
whiteAppearance=null;
// Must follow init and run only once, since frameTimer is dereferenced here and then set to null.
frameTimer.cancel();
frameTimer=null;
canvasImage=null;
spiral=null;
glowMeshes=null;
positions=null;
spinOffsets=null;
spiral=null;
frontMeshes=null;
centerMeshes=null;
rearMeshes=null;
segmentMeshes=null;
glowMeshes=null;
haloMeshes=null;
trailMeshes=null;
}

public void paintVisual(){
	
}
	public Image getImage(){
		return canvasImage;
	}

/**
 * Allocates spinOffsets before init, because createMeshes and buildSegment write into it by plane
 * index 0..19.
 */
public Galactic_Journey(){

spinOffsets=new int[20];
spinRate=0.45f;
}
	public void init(String param){
		canvasImage=Image.createImage(canvasWidth, canvasHeight);//image
spiralSteps=660;
quadSize=1880;//quadrangles size
random=new Random(System.currentTimeMillis());

//connect to M3G
renderer=Graphics3D.getInstance();

//3D world & Camera
scene=new World();
// The camera looks down negative z from the origin, so every plane lies in front of it; near clip
// is 3 and far clip is farPlane.
float aspectRatio=(float)canvasWidth/(float)canvasHeight;
float vFOV=45f;
camera=new Camera();
camera.setPerspective(vFOV, aspectRatio,3f,farPlane); 
camera.setTranslation(0,0,0);
scene.addChild(camera);
scene.setActiveCamera(camera);

spiral=new Spiral3d(spiralSteps,4.3f,0,1.2f,700f,500f);
spiralVertices=spiral.getVertices();
// Each spiral point becomes a 4-vertex quad offset by 9 units; see expandQuads.
spiralQuads=expandQuads((short)9,spiralVertices);

//set compositing mode for the spiral
blendMode=new CompositingMode();
// ALPHA_ADD adds each texel's color scaled by its alpha onto what is already drawn, so dark
// texture areas leave the background showing and overlaps brighten; a zero threshold keeps every
// fragment.
blendMode.setBlending(CompositingMode.ALPHA_ADD);
blendMode.setAlphaThreshold(0.0f);

polygonMode=new PolygonMode();
// Only loadAppearance applies this mode, so the spiral meshes draw from both sides while the
// backdrop quads keep default culling.
polygonMode.setCulling(PolygonMode.CULL_NONE);

whiteAppearance=loadAppearance("/res/white.png");

//frame scheduler
if (frameTimer!=null){frameTimer.cancel();}
frameTimer=new Timer();
// Period of 50 ms, matching the 50 ms that paint adds to animTime each frame.
frameTimer.schedule(new GalacticJourneyTask2(this),0, 50);

// Must come before createMeshes, which reads the star tables and backdrops filled here.
distantGs(12000,3000);//radius, exclusion zone for spawning
cameraStep=130f;
createMeshes();

animTime=0;	
	}

public void distantGs(int xRadius, int exclusion){
int index=0;

backdropA=loadBackdrop("/res/g5.jpg");
backdropB=loadBackdrop("/res/g4b.jpg");
backdropC=loadBackdrop("/res/g6.png");
backdropD=loadBackdrop("/res/y56.jpg");
backdropE=loadBackdrop("/res/sg3.jpg");
backdropF=loadBackdrop("/res/gp4.jpg");

// Fills 10 planes of segmentCount stars each, so index runs 0..39 in plane order.
for (int plane=0;plane<10;plane++){
float distance=zStep*plane;
	for (int star=0;star<segmentCount;star++){

		pickSpawnOffset(exclusion,xRadius); //place offset into offsetX, offsetY, satisify condition (loop if necessary)

		// With xRadius 12000 and plane 2 (distance -40000), Z falls in -64000..-16001, so a star
		// may sit up to two radii either side of its plane.
		float Z=distance-2*xRadius +RandomLibrary.Intervall(random, 0,4*xRadius);
		
		int yaw=-60+RandomLibrary.Intervall(random, 0, 120);//yaw in degrees
		// Intervall excludes its upper bound, so dividing 0..69 by 10 gives texture indices 0..6,
		// the cases of createSegmentMesh.
		int texture=RandomLibrary.Intervall(random, 0, 70)/10;
		
		segmentTextures[index]=texture;
		segmentOffsets[plane]=yaw;
		segmentPositions[index][0]=offsetX;
		segmentPositions[index][1]=offsetY;
		segmentPositions[index][2]=Z;

index++;
	}
}
}
/**
 * Rejection sampling: draws x and y in -xRadius..xRadius-1 until both magnitudes reach exclusion,
 * keeping stars off a cross-shaped band around both axes. With 12000 and 3000 each axis passes
 * about 75% of the time, so about 56% of draws are kept. exclusion must not exceed xRadius, or no
 * draw can pass and the loop never ends.
 */
private void pickSpawnOffset(int exclusion, int xRadius){
float ox,oy;
do {
offsetX=(-xRadius+RandomLibrary.Intervall(random,0,xRadius*2));				
offsetY=(-xRadius+RandomLibrary.Intervall(random,0,xRadius*2));

//convert offsets to +ve
if (offsetX<0){ox=-offsetX;} else {ox=offsetX;}
if (offsetY<0){oy=-offsetY;} else {oy=offsetY;}

} while (ox<exclusion||oy<exclusion);
}
//backdrops!
private int[] spinOffsets;
private Appearance backdropA;
private Appearance backdropB;
private Appearance backdropC;
private Appearance backdropD;
private Appearance backdropE;
private Appearance backdropF;
/**
 * Builds a linearly filtered, edge-clamped texture sharing blendMode and polygonMode, so both must
 * be set first. On IOException the trace is printed and image stays null when it reaches Image2D.
 */
private Appearance loadAppearance(String name){
Appearance gran=null;
Image image=null;
try{
image=Image.createImage(name);
}
catch(IOException e){e.printStackTrace();}    
// RGB format carries no alpha, so ALPHA_ADD adds the full texel color.
Image2D image2D=new Image2D(Image2D.RGB, image);
Texture2D texture=new Texture2D(image2D);
texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
//set compositing mode 
gran=new Appearance();
gran.setCompositingMode(blendMode);
gran.setPolygonMode(polygonMode);
gran.setTexture(0, texture);
return gran;
}

/**
 * Same as loadAppearance but with no PolygonMode, so M3G's default back-face culling applies to
 * these quads.
 */
private Appearance loadBackdrop(String filename){
Appearance gran=new Appearance();
Image image=null;
try{
image=Image.createImage(filename);
}
catch(IOException e){e.printStackTrace();}
Image2D image2D=new Image2D(Image2D.RGB, image);
Texture2D texture=new Texture2D(image2D);
texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
//set compositing mode 
gran.setCompositingMode(blendMode);
gran.setTexture(0, texture);
return gran;
}

/**
 * Renders one frame per timer tick: advances animation time, animates and draws the world, bumps
 * AstralEffects.frameCount when frame equals beatFrame, applies any pending speed ramp, then
 * counts the frame. bindTarget and releaseTarget must stay paired around all rendering calls.
 */
protected final void paint(Graphics g){
animTime+=50;//timer task repeat in ms

// OVERWRITE tells M3G the whole target is redrawn, so old contents need not be kept; the depth
// buffer is off, so overlap depends on draw order, which additive blending makes irrelevant to the
// final color.
renderer.bindTarget(g,false,Graphics3D.OVERWRITE|Graphics3D.ANTIALIAS);
scene.animate(animTime);

//draw mesh AFTER setting animation time
renderer.render(scene);

//inc current frame counter
if (frame==beatFrame){AstralEffects.frameCount++;}

//slide controllers
if (slowDownSteps>0){
// Geometric ramp: a factor of 0.9 over 3 frames takes 130 to 117, 105.3, then about 94.8.
cameraStep*=slowDownFactor;
slowDownSteps--;
}

// Runs after the slow-down, so if both are active in one frame their factors multiply.
if (speedUpSteps>0){
cameraStep*=speedUpFactor;
speedUpSteps--;
}

//counter ! (for beat synch)
frame++;

//inform M3G that the scene is over
renderer.releaseTarget();

}

/**
 * Builds planes 0..9 and, through buildSegment, their copies 10..19, adding every mesh to the
 * world. All spiral meshes share one vertex buffer and strip index buffer, and all planet and star
 * quads share quadVertices and quadIndices, so changing those changes every mesh.
 */
public void createMeshes(){
	frontMeshes=new Mesh[20];
	centerMeshes=new Mesh[20];
	rearMeshes=new Mesh[20];
	segmentMeshes =new Mesh[20][segmentCount];
	glowMeshes=new Mesh[20];
	haloMeshes=new Mesh[20];
	trailMeshes=new Mesh[20];

	//planets/comets discs/rings
	//-> glow
	VertexArray points=new VertexArray(spiralQuads.length/3,3,2);
	points.set(0,spiralQuads.length/3,spiralQuads);
	VertexBuffer glowPos=new VertexBuffer();
	glowPos.setPositions(points,1.0f,null);

	//-> set tex to the radial
	byte[] evenTexels=spiral.getTexels();
	// Two byte texture coordinates per vertex from Spiral3d; their count must match the vertex
	// count.
	VertexArray texCoords=new VertexArray(spiralQuads.length/3,2,1);
	texCoords.set(0,spiralQuads.length/3,evenTexels);
	glowPos.setTexCoords(0,texCoords,1.0f,null);

	//geometry
	int[] stripLength=new int[spiralQuads.length/3/4];
	for (int s=0;s<stripLength.length;s++){
	stripLength[s]=4;
	}
	TheLibrary.createQuadIndices(spiralQuads.length/6);
	IndexBuffer quadStrips=new TriangleStripArray(0,stripLength);

//arrays for the segment quad
int vStrip=4;
// Both hold the full quadSize; the corners divide by 2, giving an 1880 by 1880 quad centered on
// the mesh origin.
short halfX=quadSize,halfY=quadSize;

int[] quadSegment={vStrip};
// Corner order top-left, bottom-left, top-right, bottom-right forms the two triangles of one
// strip.
short[] vertexCoordinates={
		(short)(-halfX/2),(short)(halfY/2),0,
		(short)(-halfX/2),(short)(-halfY/2),0,
		(short)(halfX/2),(short)(halfY/2),0, 
		(short)(halfX/2),(short)(-halfY/2),0};
// UVs in the same order, from the image's top-left at (0,0) to its bottom-right at (1,1).
byte[] texCoord={
		0,0,
		0,1,
		1,0,
		1,1};
	
VertexArray borderVertices=new VertexArray(4,3,2);
borderVertices.set(0, 4, vertexCoordinates);
quadIndices=new TriangleStripArray(0,quadSegment);

VertexArray uvindexCoord=new VertexArray(4,2,1);
uvindexCoord.set(0,4,texCoord); //uv

VertexBuffer quadRim=new VertexBuffer();
quadRim.setPositions(borderVertices,1.0f, null);//POSITIONS
quadRim.setTexCoords(0,uvindexCoord, 1.0f,null);
quadVertices=quadRim;//quadrangle

// Six planet textures for createPlanetMesh's indices 0..5; the star backdrops were loaded in
// distantGs.
nebulaAppearance=loadBackdrop("/res/sg3.jpg");
asteroidAppearance=loadBackdrop("/res/sg2.jpg");
cometAppearance=loadBackdrop("/res/sg4.jpg");
planetAppearance=loadBackdrop("/res/gp1.jpg");
gasAppearance=loadBackdrop("/res/gp4.jpg");
ringAppearance=loadBackdrop("/res/y56.jpg");
int texture;

int segment=0;
for (int plane=0;plane<10;plane++){
glowMeshes[plane]=createMesh(glowPos,quadStrips);//spiral on the fly
haloMeshes[plane]=createMesh(glowPos,quadStrips);
trailMeshes[plane]=createMesh(glowPos,quadStrips);

//coordinates for 1 plane set
pickSpawnPosition(900,2000);//spawn position set

float zCoord=zStep*plane;

positions[plane][0]=spawnX;
positions[plane][1]=spawnY;
positions[plane][2]=zCoord;

// Spin offset from -50 to 49 degrees, stored for this plane and its copy.
int deg=-50+RandomLibrary.Intervall(random, 0, 100);

glowMeshes[plane].translate(positions[plane][0],positions[plane][1],positions[plane][2]);//spawn positions
scene.addChild(glowMeshes[plane]);

haloMeshes[plane].translate(positions[plane][0],positions[plane][1],positions[plane][2]);
scene.addChild(haloMeshes[plane]);

trailMeshes[plane].translate(positions[plane][0],positions[plane][1],positions[plane][2]);
scene.addChild(trailMeshes[plane]);
//front
int frontScene=RandomLibrary.Intervall(random, 0, 60)/10;
frontMeshes[plane]=createPlanetMesh(frontScene);
scene.addChild(frontMeshes[plane]);
frontMeshes[plane].translate(positions[plane][0],positions[plane][1],positions[plane][2]+depthOffset);
//center
int centerScene=RandomLibrary.Intervall(random, 0, 60)/10;
centerMeshes[plane]=createPlanetMesh(centerScene);
scene.addChild(centerMeshes[plane]);
centerMeshes[plane].translate(positions[plane][0],positions[plane][1],positions[plane][2]);
//rear
int rearScene=RandomLibrary.Intervall(random, 0, 60)/10;
rearMeshes[plane]=createPlanetMesh(rearScene);
scene.addChild(rearMeshes[plane]);
rearMeshes[plane].translate(positions[plane][0],positions[plane][1],positions[plane][2]-depthOffset);

spinOffsets[plane]=deg;
// segment keeps counting across planes, so plane p reads star entries from p*segmentCount onward,
// the layout distantGs wrote.
for (int scatter=0;scatter<segmentCount;scatter++){
texture=segmentTextures[segment];
segmentMeshes[plane][scatter]=createSegmentMesh(texture);
segmentMeshes[plane][scatter].translate(segmentPositions[segment][0], segmentPositions[segment][1], segmentPositions[segment][2]);
scene.addChild(segmentMeshes[plane][scatter]);
segment++;
}
//this the base positions of the first set of planes (store for replication)
if (plane==0){plane0X=spawnX; plane0Y=spawnY; plane0Z=zCoord+10*zStep;
	buildSegment(plane0X,plane0Y,plane0Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,0);
} else if (plane==1){plane1X=spawnX; plane1Y=spawnY; plane1Z=zCoord+10*zStep;
	buildSegment(plane1X,plane1Y,plane1Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,4);
} else if (plane==2){plane2X=spawnX; plane2Y=spawnY; plane2Z=zCoord+10*zStep;
	buildSegment(plane2X,plane2Y,plane2Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,8);
} else if (plane==3){plane3X=spawnX; plane3Y=spawnY; plane3Z=zCoord+10*zStep;
	buildSegment(plane3X,plane3Y,plane3Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,12);
}else if (plane==4){plane4X=spawnX; plane4Y=spawnY; plane4Z=zCoord+10*zStep;
	buildSegment(plane4X,plane4Y,plane4Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,16);
} else if (plane==5){plane5X=spawnX; plane5Y=spawnY; plane5Z=zCoord+10*zStep;
	buildSegment(plane5X,plane5Y,plane5Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,20);
}else if (plane==6){plane6X=spawnX; plane6Y=spawnY; plane6Z=zCoord+10*zStep;
	buildSegment(plane6X,plane6Y,plane6Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,24);
}else if (plane==7){plane7X=spawnX; plane7Y=spawnY; plane7Z=zCoord+10*zStep;
	buildSegment(plane7X,plane7Y,plane7Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,28);
}else if (plane==8){plane8X=spawnX; plane8Y=spawnY; plane8Z=zCoord+10*zStep;
	buildSegment(plane8X,plane8Y,plane8Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,32);
} else if (plane==9){plane9X=spawnX; plane9Y=spawnY; plane9Z=zCoord+10*zStep;
	buildSegment(plane9X,plane9Y,plane9Z,glowPos,quadStrips,frontScene,centerScene,rearScene,plane,deg,36);
}
}//1st set created+stored ref point

}//end meshes

//copy of one plane set, placed one full cycle (10 planes) further along z
private void buildSegment(float x, float y, float z, VertexBuffer vb, IndexBuffer quadStrips, int frontScene, int centerScene, int rearScene, int plane, int deg, int segment){
// Rebuilds the same spiral meshes, planet textures and spin offset at the shifted point, so each
// copy looks like its source plane.
glowMeshes[plane+10]=createMesh(vb,quadStrips);//spiral on the fly
haloMeshes[plane+10]=createMesh(vb,quadStrips);
trailMeshes[plane+10]=createMesh(vb,quadStrips);

glowMeshes[plane+10].translate(x,y,z);
scene.addChild(glowMeshes[plane+10]);
haloMeshes[plane+10].translate(x,y,z);
scene.addChild(haloMeshes[plane+10]);
trailMeshes[plane+10].translate(x,y,z);
scene.addChild(trailMeshes[plane+10]);

frontMeshes[plane+10]=createPlanetMesh(frontScene);
frontMeshes[plane+10].translate(x,y,z+depthOffset);
scene.addChild(frontMeshes[plane+10]);
centerMeshes[plane+10]=createPlanetMesh(centerScene);
centerMeshes[plane+10].translate(x,y,z);
scene.addChild(centerMeshes[plane+10]);
rearMeshes[plane+10]=createPlanetMesh(rearScene);
rearMeshes[plane+10].translate(x,y,z-depthOffset);
scene.addChild(rearMeshes[plane+10]);
positions[plane+10][0]=x;
positions[plane+10][1]=y;
positions[plane+10][2]=z;
spinOffsets[plane+10]=deg;
int superTexture;
for (int i=0;i<segmentCount;i++){
superTexture=segmentTextures[segment];
segmentMeshes[plane+10][i]=createSegmentMesh(superTexture);
// Star quads keep their own x and y but move by the same 10*zStep as the plane, landing 200000
// further along z than their source.
segmentMeshes[plane+10][i].translate(segmentPositions[segment][0], segmentPositions[segment][1], segmentPositions[segment][2]+zStep*10);
scene.addChild(segmentMeshes[plane+10][i]);
segment++;
}
}

/**
 * Every spiral mesh uses whiteAppearance, so init must load it before createMeshes runs.
 */
private Mesh createMesh(VertexBuffer spiralPos, IndexBuffer quadStrips){
Mesh gran;
gran=new Mesh(spiralPos,quadStrips, whiteAppearance);
return gran;
}
/**
 * Maps a star texture index 0..6 to a backdrop; any other index falls through and returns null.
 */
private Mesh createSegmentMesh(int texture){
Mesh gran=null;
switch (texture){
	case 0:
		gran =new Mesh(quadVertices,quadIndices, backdropA);
		break;
	case 1:
		gran =new Mesh(quadVertices,quadIndices, backdropB);
		break;
	case 2:
		gran =new Mesh(quadVertices,quadIndices, backdropC);
		break;
	case 3:
		gran =new Mesh(quadVertices,quadIndices, backdropD);
		break;
	case 4:
		gran =new Mesh(quadVertices,quadIndices, backdropC);
		break;
	case 5:
		gran =new Mesh(quadVertices,quadIndices, backdropE);
		break;
	case 6:
		gran= new Mesh(quadVertices,quadIndices, backdropF);
		break;		
}
return gran;
}
/**
 * Indices 0..5 pick a planet appearance; any other value returns null.
 */
private Mesh createPlanetMesh(int textureIndex){
Mesh gran=null;
if (textureIndex==0){gran=new Mesh(quadVertices,quadIndices, nebulaAppearance);
} else if (textureIndex==1){gran=new Mesh(quadVertices,quadIndices, asteroidAppearance);
} else if (textureIndex==2){gran=new Mesh(quadVertices,quadIndices, cometAppearance);
} else if (textureIndex==3){gran=new Mesh(quadVertices,quadIndices, planetAppearance);
} else if (textureIndex==4){gran=new Mesh(quadVertices,quadIndices, gasAppearance);
} else if (textureIndex==5){gran=new Mesh(quadVertices,quadIndices, ringAppearance);
}
return gran;
}
/**
 * Same rejection loop as pickSpawnOffset, writing ints; with 900 and 2000 each axis passes about
 * 55% of the time, so about 30% of draws are kept.
 */
private void pickSpawnPosition(int exclusionZone,int rangeLimit){
int ax,ay;
do {
spawnX=(-rangeLimit+RandomLibrary.Intervall(random,0,rangeLimit*2));				
spawnY=(-rangeLimit+RandomLibrary.Intervall(random,0,rangeLimit*2));

//convert offsets to +ve

	if (spawnX<0){ax=-spawnX;} else {ax=spawnX;}
	if (spawnY<0){ay=-spawnY;} else {ay=spawnY;}

} while (ax<exclusionZone||ay<exclusionZone);
}

//expands each spiral point into a quad of four vertices offset by 9 in x and y
private short[] expandQuads(short quadSize, short[] spiralVertices){
	int src=0;
	// Points times four gives the vertex count; the buffer holds three shorts per vertex.
	quadCount=(spiralVertices.length/3)<<2;
	short[] quadBuffer=new short[quadCount*3];
	
	// Each pass writes one quad's 12 shorts: point (100,50,-7) gives (91,59,-7), (91,41,-7),
	// (109,59,-7), (109,41,-7); the short casts wrap if a coordinate lies within 9 of the short
	// range limits.
	for (int index=0;index<(quadCount*3);index+=12){
		
		quadBuffer[index]=(short)(spiralVertices[src]-9);
		quadBuffer[index+1]=(short)(spiralVertices[src+1]+9);
		quadBuffer[index+2]=spiralVertices[src+2];
		
		quadBuffer[index+3]=(short)(spiralVertices[src]-9);
		quadBuffer[index+4]=(short)(spiralVertices[src+1]-9);
		quadBuffer[index+5]=spiralVertices[src+2];
		
		quadBuffer[index+6]=(short)(spiralVertices[src]+9);
		quadBuffer[index+7]=(short)(spiralVertices[src+1]+9);
		quadBuffer[index+8]=spiralVertices[src+2];
		
		quadBuffer[index+9]=(short)(spiralVertices[src]+9);
		quadBuffer[index+10]=(short)(spiralVertices[src+1]-9);
		quadBuffer[index+11]=spiralVertices[src+2];
		
		src+=3;
	}
	return quadBuffer;
}

/**
 * These static accessors hand over the live camera and arrays, not copies, so a caller's changes
 * act on this scene directly.
 */
static Camera getCamera(Galactic_Journey g){
	return(g.camera);
}
static int[] getSpinOffsets(Galactic_Journey g){
	return (g.spinOffsets);
}
static int[] getSegmentOffsets(Galactic_Journey g){
	return (g.segmentOffsets);
}

private Appearance whiteAppearance;
float frontSpin,centerSpin,rearSpin;
float glowSpin,haloSpin,trailSpin,segmentSpin,spinRate;
}//end class
