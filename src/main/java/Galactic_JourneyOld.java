/*
 * Builds and draws an M3G 3D flight through space. A camera sits at the origin, and twenty planet
 * groups are spaced along negative Z, each made of three textured spiral meshes, a halo quad and a
 * textured copy of a large star spiral. init must run first: it loads the textures, then
 * backgroundGalaxies builds the star-spiral buffers that createMeshes reuses, and only then does
 * createMeshes place the groups and start the 50 ms timer task. Each paint call advances scene
 * time by 50, renders the World and applies any pending camera speed changes to cameraStep.
 * garbageCollect stops the timer and drops the scene, and two static accessors share the camera
 * and per-planet offsets with other classes.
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

public class Galactic_JourneyOld extends Visual {
	/**
	 * Slots 0 to 9 of these five arrays hold the first set of planet groups and slots 10 to 19
	 * hold their copies; the meshes at one index all sit at planetPositions of that index.
	 */
	Mesh[] haloMeshes;
	Mesh[] flareMeshes;
	Mesh[] planetMeshes;
	Mesh[] moonMeshes;
	Mesh[] ringMeshes;

	/**
	 * These defaults are replaced in init (300 stars, 360 spiral points) before any geometry is
	 * built.
	 */
	private int starCount = 900;
	private int spiralCount = 660;

	private Image offscreenImage;

	private int animationTime;
	private Timer frameTimer;

	private boolean started = false;

	private World scene;
	/**
	 * Overwritten by every expandToQuads call, so it holds the vertex count of the most recent
	 * expansion only.
	 */
	private int quadCount;
	private Appearance mag50Appearance;
	private Appearance blue50Appearance;
	private Appearance sg1Appearance;

	private VertexBuffer quadBuffer;

	private Spiral3dRand backgroundSpiral;

	private Camera camera;
	/**
	 * createMeshes and pickSpawnPoint use a local variable and a parameter of the same name, not
	 * this field.
	 */
	private static int spiralRange = 5500;

	/**
	 * One CompositingMode is shared by every Appearance, so changing it later changes the blending
	 * of all meshes at once.
	 */
	private CompositingMode blendMode;

	private Random random;

	private short[] spiralVertices;
	private short[] spiralQuadVertices;

	private Graphics3D graphics3D;

	private PolygonMode polygonMode;

	private Spiral3d spiral;

	private VertexBuffer backgroundBuffer;

	private IndexBuffer quadIndices;

	private IndexBuffer backgroundIndices;

	/**
	 * spawnX and spawnY are the output of pickSpawnPoint, which writes them instead of returning a
	 * value.
	 */
	private int spawnX;

	private int spawnY;

	/**
	 * Replaced by 1880 in init before createMeshes reads it as the side length of the halo quad.
	 */
	private short quadSize = 2780;

	/**
	 * farClip is computed once when the object is created: -10 * -20000 gives 200000 units of
	 * visible depth.
	 */
	private int depthStep = -20000;
	int farClip = -10 * depthStep;
	/**
	 * Counts the entries set to true in the bright-star pattern and is passed with it to
	 * Spiral3dRand.
	 */
	private int brightStarCount;

	/**
	 * These planetN fields hold the position and halo type of each copy placed by addPlanetCopy,
	 * ten depth steps behind planet N.
	 */
	private float planet0X = 0;
	private float planet1X = 0;

	private float planet0Y = 0;
	private float planet1Y = 0;

	private float planet0Z = 0;
	private float planet1Z = 0;

	private int planet0Kind = 0;
	private int planet1Kind = 0;

	private float planet2X = 0;
	private float planet3X = 0;

	private float planet2Y = 0;
	private float planet3Y = 0;

	private float planet2Z = 0;
	private float planet3Z = 0;

	private int planet2Kind = 0;
	private int planet3Kind = 0;

	private float planet4X = 0;
	private float planet4Y = 0;
	private float planet4Z = 0;

	private int planet4Kind = 0;

	private float planet5X = 0;
	private float planet5Y = 0;
	private float planet5Z = 0;

	private int planet5Kind = 0;

	private float planet6X = 0;
	private float planet6Y = 0;
	private float planet6Z = 0;

	private int planet6Kind = 0;

	private float planet7X = 0;
	private float planet7Y = 0;
	private float planet7Z = 0;

	private int planet7Kind = 0;

	private float planet8X = 0;
	private float planet8Y = 0;
	private float planet8Z = 0;

	private int planet8Kind = 0;

	private float planet9X = 0;
	private float planet9Y = 0;
	private float planet9Z = 0;

	private int planet9Kind = 0;

	/**
	 * Only indices 0 to 9 are filled, one halo texture type per planet in the first set.
	 */
	private int[] planetKinds = new int[15];

	/**
	 * Row p holds x, y, z of planet group p; rows 10 to 19 belong to the copies.
	 */
	float[][] planetPositions = new float[20][3];

	private short[] starVertices;

	private short[] starQuadVertices;

	float cameraZ;

	/**
	 * Static, so all instances share one camera step; paint scales it while slow-down or speed-up
	 * steps remain.
	 */
	static float cameraStep = 70;

	private Appearance galaxy5Appearance;
	private Appearance galaxy4Appearance;
	private Appearance galaxy7Appearance;
	private Appearance galaxy9Appearance;
	private Appearance backgroundMag50Appearance;
	private Appearance backgroundBlue50Appearance;
	private Appearance backgroundSg1Appearance;
	private Appearance blueCyanAppearance;
	private Appearance redMagentaAppearance;
	private Appearance mag24Appearance;
	private Appearance whirlAppearance;
	private Appearance yellowAppearance;
	private Appearance yellowRedAppearance;
	private Appearance blue75Appearance;
	private Appearance magentaRedAppearance;
	private Appearance magentaYellowAppearance;
	private Appearance cyan26Appearance;

	/**
	 * Each entry is a rotation in degrees drawn from -60 to 60, and a planet and its copy share
	 * the same value.
	 */
	private int[] planetOffsets = new int[20];

	float haloSpin;
	float planetSpin;
	float moonSpin;
	float ringSpin;

	/**
	 * Must only run after init, because it cancels frameTimer. It releases the scene, textures and
	 * mesh arrays, so init has to run again before the next paint.
	 */
	public void garbageCollect() {
		random = null;
		scene = null;
		camera = null;
		blendMode = null;
		polygonMode = null;
		blueCyanAppearance = null;
		redMagentaAppearance = null;
		mag24Appearance = null;
		whirlAppearance = null;
		yellowAppearance = null;
		frameTimer.cancel();
		frameTimer = null;
		offscreenImage = null;
		spiral = null;

		planetMeshes = null;
		planetPositions = null;
		planetKinds = null;
		planetOffsets = null;

		spiral = null;
		haloMeshes = null;
		flareMeshes = null;
		planetMeshes = null;
		moonMeshes = null;
		ringMeshes = null;
		backgroundSpiral = null;
	}

	public void paintVisual() {

	}

	/**
	 * Returns the off-screen image created in init, or null before init has run.
	 */
	public Image getImage() {
		return (this.offscreenImage);
	}

	/**
	 * spinRate is fixed at 0.45 here, and the shown code does not change it.
	 */
	public Galactic_JourneyOld() {
		spinRate = 0.45F;
	}

	float spinRate;

	/**
	 * The order of steps matters. random, blendMode and polygonMode must exist before any texture
	 * loads, backgroundGalaxies must build backgroundBuffer before createMeshes builds flare
	 * meshes from it, and the timer starts last.
	 */
	public void init(String mypath) {

		offscreenImage = Image.createImage(canvasWidth, canvasHeight);

		// These counts override the field defaults, so the star spiral has 300 points and the
		// planet spiral 360.
		starCount = 300;
		spiralCount = 360;

		// Halo quads become 1880 units wide and high, smaller than the 2780 default.
		quadSize = 1880;

		random = new Random(System.currentTimeMillis());

		graphics3D = Graphics3D.getInstance();

		scene = new World();

		// set up the camera

		float screenWidth = canvasWidth;
		float screenHeight = canvasHeight;

		camera = new Camera();

		// A 45-degree vertical field of view with the screen aspect ratio; only geometry between 3
		// and farClip (200000) units in front of the camera is drawn.
		camera.setPerspective(45, screenWidth / screenHeight, 3, farClip);

		camera.setTranslation(0, 0, 0);
		scene.addChild(camera);
		scene.setActiveCamera(camera);

		// make spiral

		short spiralQuadSize = (short) ((98 * canvasWidth) / 600);
		spiral = new Spiral3d(this.spiralCount, 7.5f, 9, 1.2f, 700, 500);

		// Each spiral point becomes a square of side spiralQuadSize, which scales with screen
		// width; a 240-pixel-wide canvas gives 98 * 240 / 600 = 39 units.
		spiralVertices = spiral.getVertices();
		spiralQuadVertices = expandToQuads(spiralQuadSize, spiralVertices);

		// Additive blending brightens overlapping sprites instead of hiding them.
		blendMode = new CompositingMode();
		blendMode.setBlending(CompositingMode.ALPHA_ADD);

		// A threshold of 0 lets pixels of any alpha pass the alpha test.
		blendMode.setAlphaThreshold(0);

		// With culling off, quads stay visible from both sides.
		polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_NONE);

		// get texture from resource

		blueCyanAppearance = loadAppearance("/res/blue100cyan100.png");
		// Each load reads blendMode and polygonMode, so these calls must come after both are
		// created.
		redMagentaAppearance = loadAppearance("/res/red100mag100.png");
		mag24Appearance = loadAppearance("/res/mag24.png");
		whirlAppearance = loadAppearance("/res/whir100.png");
		yellowAppearance = loadAppearance("/res/yel.png");
		yellowRedAppearance = loadAppearance("/res/yel100r50.png");
		blue75Appearance = loadAppearance("/res/blue75.png");
		magentaRedAppearance = loadAppearance("/res/magr50.png");
		magentaYellowAppearance = loadAppearance("/res/magy100.png");
		cyan26Appearance = loadAppearance("/res/cya26.png");

		// backgroundGalaxies has to run before createMeshes, which builds flare meshes from
		// backgroundBuffer, backgroundIndices and the galaxy appearances made here.
		this.backgroundGalaxies();

		this.createMeshes();

		// The task moves the meshes, so it starts once createMeshes has built them all. The 50 ms
		// period matches the 50 added to animationTime in paint(), so scene time tracks wall time
		// at one step per tick.
		if (frameTimer != null) frameTimer.cancel();
		frameTimer = new Timer();
		frameTimer.schedule(new GalacticJourneyTask(this), 0, 50);

		animationTime = 0;
	}

	/**
	 * Builds a textured Appearance with the shared blending and the no-culling polygon mode. The
	 * image becomes an RGB Image2D, so any alpha channel in the file is not kept.
	 */
	private Appearance loadAppearance(String path) {
		Image img = null;

		try {
			img = Image.createImage(path);
		} catch (IOException e) {
		}

		Image2D thetex = new Image2D(Image2D.RGB, img);

		Texture2D tex = new Texture2D(thetex);
		// Linear filtering smooths scaled sprites, and clamping stops texels near an edge from
		// wrapping to the opposite side.
		tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

		Appearance theApp = new Appearance();

		// set some blending and texturing

		theApp.setCompositingMode(blendMode);
		theApp.setPolygonMode(polygonMode);
		theApp.setTexture(0, tex);

		return theApp;
	}

	/**
	 * Same as loadAppearance except that no PolygonMode is set, so the M3G defaults, including
	 * back-face culling, apply to meshes using it.
	 */
	private Appearance loadBasicAppearance(String path) {

		Appearance theApp = new Appearance();

		Image img = null;

		try {
			img = Image.createImage(path);
		} catch (IOException e) {
		}

		Image2D thetex = new Image2D(Image2D.RGB, img);

		Texture2D tex = new Texture2D(thetex);
		tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

		// set some blending and texturing

		theApp.setCompositingMode(blendMode);
		theApp.setTexture(0, tex);

		return theApp;
	}

	/**
	 * Called once per frame. bindTarget and releaseTarget bracket all 3D work on g, and scene time
	 * advances a fixed 50 per call however much real time has passed.
	 */
	protected final void paint(Graphics g) {

		// With the 50 ms timer, 20 frames add 1000 to animationTime, one unit per millisecond.
		animationTime += 50;

		// The OVERWRITE hint says the render covers the whole target, so old pixels need not be
		// kept; antialiasing is only requested.
		graphics3D.bindTarget(g, false, Graphics3D.ANTIALIAS | Graphics3D.OVERWRITE);

		scene.animate(animationTime);

		graphics3D.render(scene);

		// frameCount goes up only on the frame whose number equals beatFrame.
		if (frame == beatFrame) {
			AstralEffects.frameCount++;
		}

		// Each pending step multiplies cameraStep once per frame, so n steps scale it by the
		// factor to the power n.
		if (slowDownSteps > 0) {
			// For example, a factor of 0.9 over 3 pending steps turns 70 into 70 * 0.729 = 51.03.
			cameraStep *= slowDownFactor;
			slowDownSteps--;
		}

		// Both adjustments can apply in the same frame if steps of both kinds are pending.
		if (speedUpSteps > 0) {
			cameraStep *= speedUpFactor;
			speedUpSteps--;
		}

		// frame counts paint calls and is compared with beatFrame on the next call.
		frame++;
		// turn off the 3D graphics interface
		graphics3D.releaseTarget();
	}

	/**
	 * Builds the shared planet spiral buffer and the single halo quad, then places ten planet
	 * groups and a copy of each. Each group takes three spiral meshes with random textures, a halo
	 * and a flare mesh from the star-spiral buffer. It needs spiralQuadVertices, random and the
	 * background buffers already built.
	 */
	public void createMeshes() {

		haloMeshes = new Mesh[20];

		flareMeshes = new Mesh[20];

		planetMeshes = new Mesh[20];
		moonMeshes = new Mesh[20];
		ringMeshes = new Mesh[20];

		// Three components per vertex, stored as 2-byte shorts; the vertex count is the array
		// length over 3.
		VertexArray theVertices = new VertexArray(spiralQuadVertices.length / 3, 3, 2);
		theVertices.set(0, spiralQuadVertices.length / 3, spiralQuadVertices);

		VertexBuffer myBuffer = new VertexBuffer();
		// Scale 1.0 with no bias keeps the short coordinates as scene units.
		myBuffer.setPositions(theVertices, 1.0f, null);

		// texturing is done with 2D UV coordinates, so we need 2
		// values per vertex. Each value must be from the interval [0,1].
		byte texCoords[] = spiral.getTexels();

		// Two 1-byte texture components per vertex, so getTexels must return exactly two bytes per
		// expanded vertex.
		VertexArray theTexVertices = new VertexArray(spiralQuadVertices.length / 3, 2, 1);
		theTexVertices.set(0, spiralQuadVertices.length / 3, texCoords);

		myBuffer.setTexCoords(0, theTexVertices, 1.0f, null);

		// create strips for the quads in exactly the same order as in the vertex
		// buffer. quad order is counter clockwise

		int stripLengths[] = new int[spiralQuadVertices.length / 3 / 4];
		// One strip of length 4 per quad; 360 points give 1440 vertices and 360 strips.
		for (int strip = 0; strip < stripLengths.length; strip++) {
			stripLengths[strip] = 4;
		}

		TheLibrary.createQuadIndices(spiralQuadVertices.length / 6);

		// With implicit indices from 0, strip k uses vertices 4k to 4k+3, the same groups of four
		// that expandToQuads writes.
		TriangleStripArray mystrips = new TriangleStripArray(0, stripLengths);

		// OK, now make quads for galaxy images

		int quadLength = this.quadSize;
		int quadHeight = this.quadSize;

		// create vertices for our quad geometry
		// when viewed from the FRONT, vertex order is counter clockwise!
		// for each vertex, we store three vertex components (x, y, z).

		short[] vertices = { (short) (-quadLength / 2), (short) (quadHeight / 2), 0, (short) (-quadLength / 2),
				(short) (-quadHeight / 2), 0, (short) (quadLength / 2), (short) (quadHeight / 2), 0,
				(short) (quadLength / 2), (short) (-quadHeight / 2), 0 };

		// UV pairs follow the vertex order above; t grows downward in the image, so the upper
		// corners take t = 0.
		byte theTexels[] = { 0, 0, 0, 1, 1, 0, 1, 1 };

		// main body's vertices

		// create the main body's vertex array.
		VertexArray aVertexArray = new VertexArray(4, 3, 2);
		aVertexArray.set(0, 4, vertices);

		// create the index buffer. This defines a single triangle strip.

		int[] stripArray = { 4 };
		// A single four-index strip draws the halo quad as two triangles.
		quadIndices = new TriangleStripArray(0, stripArray);

		// create the main body's texture coordinate array.
		VertexArray aTVertexArray = new VertexArray(4, 2, 1);
		aTVertexArray.set(0, 4, theTexels);

		// create the main body's vertex buffer and set its attributes.
		VertexBuffer aVertexBuffer = new VertexBuffer();
		aVertexBuffer.setPositions(aVertexArray, 1.0f, null);
		aVertexBuffer.setTexCoords(0, aTVertexArray, 1.0f, null);

		// Every halo mesh shares this one buffer, so editing it would reshape all halos.
		quadBuffer = aVertexBuffer;

		mag50Appearance = this.loadBasicAppearance("/res/mag50.jpg");
		blue50Appearance = this.loadBasicAppearance("/res/blue50b.jpg");
		sg1Appearance = this.loadBasicAppearance("/res/sg1.jpg");

		// Ten passes each fill slot p and, through addPlanetCopy, slot p + 10.
		for (int p = 0; p < 10; p++) {

			// Each value divided by 10 picks one of the texture cases in createPlanetMesh.
			int moonType = RandomLibrary.Intervall(random, 0, 100) / 10;
			int ringType = RandomLibrary.Intervall(random, 0, 100) / 10;
			int planetType = RandomLibrary.Intervall(random, 0, 100) / 10;

			// All three meshes share myBuffer and mystrips and differ only in texture, so they
			// overlap exactly at the same spot.
			planetMeshes[p] = this.createPlanetMesh(moonType, myBuffer, mystrips);
			moonMeshes[p] = this.createPlanetMesh(ringType, myBuffer, mystrips);
			ringMeshes[p] = this.createPlanetMesh(planetType, myBuffer, mystrips);

			// find a place for the planet that is away from the centre axes
			int x = 0;
			int y = 0;
			float z = 0;

			// set spawnX and spawnY
			int allowedDistance = 700;
			int spiralRange = 1600;

			// Puts the point at least 700 units from both axes, within a 1600-unit range.
			pickSpawnPoint(allowedDistance, spiralRange);

			x = spawnX;
			y = spawnY;

			// Planets sit one depthStep apart: p = 3 gives z = -60000, and its copy sits at -60000
			// - 200000 = -260000.
			z = depthStep * p;

			planetPositions[p][0] = x;
			planetPositions[p][1] = y;
			planetPositions[p][2] = z;

			// The offset is stored, not applied here, and other classes read it through
			// getPlanetOffsets.
			int rotation = -60 + RandomLibrary.Intervall(random, 0, 120);

			planetMeshes[p].translate(planetPositions[p][0], planetPositions[p][1], planetPositions[p][2]);
			scene.addChild(planetMeshes[p]);

			moonMeshes[p].translate(planetPositions[p][0], planetPositions[p][1], planetPositions[p][2]);
			scene.addChild(moonMeshes[p]);
			ringMeshes[p].translate(planetPositions[p][0], planetPositions[p][1], planetPositions[p][2]);
			scene.addChild(ringMeshes[p]);

			// Division by 10 gives a small index for one of the halo appearances in
			// createQuadMesh.
			int textureType = RandomLibrary.Intervall(random, 0, 30) / 10;
			int flareType = RandomLibrary.Intervall(random, 0, 70) / 10;

			// The halo is a single quad, while the flare below is a whole copy of the star spiral
			// with a galaxy texture.
			Mesh aHalo = this.createQuadMesh(textureType);

			scene.addChild(aHalo);
			aHalo.translate(planetPositions[p][0], planetPositions[p][1], planetPositions[p][2]);

			haloMeshes[p] = aHalo;
			planetKinds[p] = textureType;
			planetOffsets[p] = rotation;

			Mesh aFlare = this.createBackgroundMesh(flareType);
			aFlare.translate(planetPositions[p][0], planetPositions[p][1], planetPositions[p][2]);
			scene.addChild(aFlare);
			flareMeshes[p] = aFlare;

			// keep references to each planet and add a second copy further along Z
			if (p == 0) {
				// The copy sits ten depth steps further on, so the ten copies, from -200000 to
				// -380000, follow the ten originals, from 0 to -180000.
				this.planet0X = x;
				this.planet0Y = y;
				this.planet0Z = z + depthStep * 10;
				this.planet0Kind = textureType;

				this.addPlanetCopy(planet0X, planet0Y, planet0Z, myBuffer, mystrips, planet0Kind, moonType, ringType,
						planetType, flareType, p, rotation);
			} else if (p == 1) {
				this.planet1X = x;
				this.planet1Y = y;
				this.planet1Z = z + depthStep * 10;
				this.planet1Kind = textureType;

				this.addPlanetCopy(planet1X, planet1Y, planet1Z, myBuffer, mystrips, planet1Kind, moonType, ringType,
						planetType, flareType, p, rotation);
			} else if (p == 2) {
				this.planet2X = x;
				this.planet2Y = y;
				this.planet2Z = z + depthStep * 10;
				this.planet2Kind = textureType;
				this.addPlanetCopy(planet2X, planet2Y, planet2Z, myBuffer, mystrips, planet2Kind, moonType, ringType,
						planetType, flareType, p, rotation);

			} else if (p == 3) {
				this.planet3X = x;
				this.planet3Y = y;
				this.planet3Z = z + depthStep * 10;
				this.planet3Kind = textureType;

				this.addPlanetCopy(planet3X, planet3Y, planet3Z, myBuffer, mystrips, planet3Kind, moonType, ringType,
						planetType, flareType, p, rotation);

			} else if (p == 4) {
				this.planet4X = x;
				this.planet4Y = y;
				this.planet4Z = z + depthStep * 10;
				this.planet4Kind = textureType;

				this.addPlanetCopy(planet4X, planet4Y, planet4Z, myBuffer, mystrips, planet4Kind, moonType, ringType,
						planetType, flareType, p, rotation);

			} else if (p == 5) {
				this.planet5X = x;
				this.planet5Y = y;
				this.planet5Z = z + depthStep * 10;
				this.planet5Kind = textureType;

				this.addPlanetCopy(planet5X, planet5Y, planet5Z, myBuffer, mystrips, planet5Kind, moonType, ringType,
						planetType, flareType, p, rotation);
			} else if (p == 6) {
				this.planet6X = x;
				this.planet6Y = y;
				this.planet6Z = z + depthStep * 10;
				this.planet6Kind = textureType;

				this.addPlanetCopy(planet6X, planet6Y, planet6Z, myBuffer, mystrips, planet6Kind, moonType, ringType,
						planetType, flareType, p, rotation);
			} else if (p == 7) {
				this.planet7X = x;
				this.planet7Y = y;
				this.planet7Z = z + depthStep * 10;
				this.planet7Kind = textureType;
				this.addPlanetCopy(planet7X, planet7Y, planet7Z, myBuffer, mystrips, planet7Kind, moonType, ringType,
						planetType, flareType, p, rotation);
			} else if (p == 8) {
				this.planet8X = x;
				this.planet8Y = y;
				this.planet8Z = z + depthStep * 10;
				this.planet8Kind = textureType;
				this.addPlanetCopy(planet8X, planet8Y, planet8Z, myBuffer, mystrips, planet8Kind, moonType, ringType,
						planetType, flareType, p, rotation);
			} else if (p == 9) {
				this.planet9X = x;
				this.planet9Y = y;
				this.planet9Z = z + depthStep * 10;
				this.planet9Kind = textureType;
				this.addPlanetCopy(planet9X, planet9Y, planet9Z, myBuffer, mystrips, planet9Kind, moonType, ringType,
						planetType, flareType, p, rotation);
			}

		}

	}

	/**
	 * Fills slot p + 10 of every per-planet array, so p must be 0 to 9 to stay within the 20-entry
	 * arrays; haloKind is the halo type passed to createQuadMesh.
	 */
	private void addPlanetCopy(float x, float y, float z, VertexBuffer myBuffer, IndexBuffer mystrips,
			int haloKind, int moonType, int ringType, int planetType, int flareType, int p, int rotation) {

		planetMeshes[p + 10] = this.createPlanetMesh(moonType, myBuffer, mystrips);
		moonMeshes[p + 10] = this.createPlanetMesh(ringType, myBuffer, mystrips);
		ringMeshes[p + 10] = this.createPlanetMesh(planetType, myBuffer, mystrips);

		// The copy takes the same textures, halo type, flare type and rotation as planet p; only
		// its position differs.
		planetMeshes[p + 10].translate(x, y, z);
		scene.addChild(planetMeshes[p + 10]);

		moonMeshes[p + 10].translate(x, y, z);
		scene.addChild(moonMeshes[p + 10]);
		ringMeshes[p + 10].translate(x, y, z);
		scene.addChild(ringMeshes[p + 10]);

		// second copy, shifted Z

		haloMeshes[p + 10] = this.createQuadMesh(haloKind);
		haloMeshes[p + 10].translate(x, y, z);
		scene.addChild(haloMeshes[p + 10]);
		flareMeshes[p + 10] = this.createBackgroundMesh(flareType);

		flareMeshes[p + 10].translate(x, y, z);

		// Stored so anything reading planetPositions sees the copy at its shifted depth.
		planetPositions[p+10][0] = x;
		planetPositions[p+10][1] = y;
		planetPositions[p+10][2] = z;

		scene.addChild(flareMeshes[p + 10]);

		planetOffsets[p + 10] = rotation;
	}

	/**
	 * Maps type 0 to 9 to one of ten spiral textures; any other value leaves the result null.
	 */
	private Mesh createPlanetMesh(int type, VertexBuffer myBuffer, IndexBuffer mystrips) {
		Mesh aPlanetMesh = null;

		switch (type) {
		case 0:
			aPlanetMesh = new Mesh(myBuffer, mystrips, blueCyanAppearance);
			break;
		case 1:
			aPlanetMesh = new Mesh(myBuffer, mystrips, redMagentaAppearance);
			break;
		case 2:
			aPlanetMesh = new Mesh(myBuffer, mystrips, mag24Appearance);
			break;
		case 3:
			aPlanetMesh = new Mesh(myBuffer, mystrips, whirlAppearance);
			break;
		case 4:
			aPlanetMesh = new Mesh(myBuffer, mystrips, yellowAppearance);
			break;
		case 5:
			aPlanetMesh = new Mesh(myBuffer, mystrips, yellowRedAppearance);
			break;
		case 6:
			aPlanetMesh = new Mesh(myBuffer, mystrips, blue75Appearance);
			break;
		case 7:
			aPlanetMesh = new Mesh(myBuffer, mystrips, magentaRedAppearance);
			break;
		case 8:
			aPlanetMesh = new Mesh(myBuffer, mystrips, magentaYellowAppearance);
			break;
		case 9:
			aPlanetMesh = new Mesh(myBuffer, mystrips, cyan26Appearance);
			break;
		default:
			break;
		}

		return aPlanetMesh;
	}

	/**
	 * Maps flareType 0 to 6 to a galaxy or nebula texture on the star-spiral geometry; other
	 * values return null.
	 */
	private Mesh createBackgroundMesh(int flareType) {
		Mesh aFlare = null;

		switch (flareType) {
		case 0:
			aFlare = new Mesh(backgroundBuffer, backgroundIndices, galaxy5Appearance);
			break;
		case 1:
			aFlare = new Mesh(backgroundBuffer, backgroundIndices, galaxy4Appearance);
			break;
		case 2:
			aFlare = new Mesh(backgroundBuffer, backgroundIndices, galaxy7Appearance);
			break;
		case 3:
			aFlare = new Mesh(backgroundBuffer, backgroundIndices, galaxy9Appearance);
			break;
		case 4:
			aFlare = new Mesh(backgroundBuffer, backgroundIndices, backgroundMag50Appearance);
			break;
		case 5:
			aFlare = new Mesh(backgroundBuffer, backgroundIndices, backgroundBlue50Appearance);
			break;
		case 6:
			aFlare = new Mesh(backgroundBuffer, backgroundIndices, backgroundSg1Appearance);
			break;
		default:
			break;
		}

		return aFlare;
	}

	/**
	 * Picks one of three halo textures for the shared quad; values other than 0, 1 or 2 give null.
	 */
	private Mesh createQuadMesh(int textureType) {
		Mesh aHalo = null;

		if (textureType == 0) {
			aHalo = new Mesh(quadBuffer, quadIndices, mag50Appearance);
		} else if (textureType == 1) {
			aHalo = new Mesh(quadBuffer, quadIndices, blue50Appearance);
		} else if (textureType == 2) {
			aHalo = new Mesh(quadBuffer, quadIndices, sg1Appearance);
		}
		return aHalo;
	}

	/**
	 * Marks some stars as bright, builds the large star spiral from them, and expands its points
	 * into 950-unit quads. It then fills backgroundBuffer and backgroundIndices and loads the
	 * galaxy appearances that createBackgroundMesh uses.
	 */
	public void backgroundGalaxies() {

		// we might want to make some stars larger in spiral
		// set boolean array with that

		boolean[] pattern = new boolean[starCount];

		// With 300 stars the bands end at indices 210, 240, 270 and 300.
		for (int s = 0; s < starCount; s++) {

			// 6% chance in the first 70%, then 3%, 1.5% and 0.75%
			// in the following bands of 10% each

			if (random.nextFloat() < 0.06f) {
				if (s < starCount * 0.7) {
					pattern[s] = true;
					brightStarCount++;
				}
			} else if (s >= starCount * 0.7 && s < starCount * 0.8) {
				if (random.nextFloat() < 0.03f) {
					pattern[s] = true;
					brightStarCount++;
				} else {
					pattern[s] = false;
				}
			} else if (s >= starCount * 0.8 && s < starCount * 0.9) {
				if (random.nextFloat() < 0.015f) {
					pattern[s] = true;
					brightStarCount++;
				} else {
					pattern[s] = false;
				}
			} else if (s >= starCount * 0.9 && s < starCount) {
				if (random.nextFloat() < 0.0075f) {
					pattern[s] = true;
					brightStarCount++;
				} else {
					pattern[s] = false;
				}
			}

		}

		// The pattern and its true count go in together, so the spiral can tell which points are
		// bright.
		backgroundSpiral = new Spiral3dRand(starCount, 30f, 9, 3.5f, 47000, 500f, pattern, brightStarCount);

		starVertices = backgroundSpiral.getVertices();

		// quad vertices from spiral vertices for the background
		starQuadVertices = this.expandToQuads((short) 950, starVertices);

		// Same layout as the planet spiral: shorts with 3 components, and one vertex per quad
		// corner.
		VertexArray theVertices = new VertexArray(starQuadVertices.length / 3, 3, 2);
		theVertices.set(0, starQuadVertices.length / 3, starQuadVertices);

		backgroundBuffer = new VertexBuffer();
		backgroundBuffer.setPositions(theVertices, 1.0f, null);

		byte texCoords[] = backgroundSpiral.getTexels();

		VertexArray theTexVertices = new VertexArray(starQuadVertices.length / 3, 2, 1);
		theTexVertices.set(0, starQuadVertices.length / 3, texCoords);

		backgroundBuffer.setTexCoords(0, theTexVertices, 1.0f, null);

		// create strips for the quads in exactly the same order as in the vertex
		// buffer

		int stripLengths[] = new int[starQuadVertices.length / 3 / 4];
		for (int strip = 0; strip < stripLengths.length; strip++) {
			stripLengths[strip] = 4;
		}

		backgroundIndices = null;

		TheLibrary.createQuadIndices(starQuadVertices.length / 6);
		// One four-index strip per star quad, in the order expandToQuads wrote them.
		backgroundIndices = new TriangleStripArray(0, stripLengths);

		// These appearances use default culling, unlike the planet textures.
		galaxy5Appearance = this.loadBasicAppearance("/res/g5b.png");
		galaxy4Appearance = this.loadBasicAppearance("/res/g4b.png");
		galaxy7Appearance = this.loadBasicAppearance("/res/g7.png");
		galaxy9Appearance = this.loadBasicAppearance("/res/g9.png");
		backgroundMag50Appearance = this.loadBasicAppearance("/res/mag50.jpg");
		backgroundBlue50Appearance = this.loadBasicAppearance("/res/blue50b.jpg");
		backgroundSg1Appearance = this.loadBasicAppearance("/res/sg1.jpg");

	}

	/**
	 * Draws random points until both |x| and |y| reach allowedDistance, so the result lies in one
	 * of four corner squares away from the axes. For example, x = -500 with limit 700 is rejected.
	 * It loops with no limit, so allowedDistance must stay below spiralRange.
	 */
	private void pickSpawnPoint(int allowedDistance, int spiralRange) {

		while (true) {

			spawnX = -spiralRange + RandomLibrary.Intervall(random, 0, spiralRange * 2);
			spawnY = -spiralRange + RandomLibrary.Intervall(random, 0, spiralRange * 2);

			int distanceX = 0;
			int distanceY = 0;

			if (spawnX < 0) {
				distanceX = -spawnX;
			} else {
				distanceX = spawnX;
			}

			if (spawnY < 0) {
				distanceY = -spawnY;
			} else {
				distanceY = spawnY;
			}

			// Rejecting when either axis is too close keeps points out of a cross-shaped band, not
			// just out of a circle.
			if (distanceX < allowedDistance || distanceY < allowedDistance) {
				continue;
			}

			break;
		}

	}

	/**
	 * Turns each (x, y, z) point into four corners of a square of side quadSize at the same z.
	 * They are written top-left, bottom-left, top-right, bottom-right, which a four-index triangle
	 * strip draws as one quad. Results are cast to short, so coordinates plus half the size must
	 * stay within the short range.
	 */
	private short[] expandToQuads(short quadSize, short[] vertices) {
		int originalPos = 0;

		// Four vertices per input point: 360 points give 1440 vertices and 4320 shorts.
		quadCount = (vertices.length / 3) << 2;

		short[] expanded = new short[quadCount * 3];

		for (int q = 0; q < quadCount * 3; q += 12) {

			// quadSize / 2 is integer division, so an odd size such as 39 gives 19 each way and a
			// square 38 units wide.
			expanded[q] = (short) (vertices[originalPos] - quadSize / 2);
			expanded[q + 1] = (short) (vertices[originalPos + 1] + quadSize / 2);
			expanded[q + 2] = vertices[originalPos + 2];

			expanded[q + 3] = (short) (vertices[originalPos] - quadSize / 2);
			expanded[q + 4] = (short) (vertices[originalPos + 1] - quadSize / 2);
			expanded[q + 5] = vertices[originalPos + 2];

			expanded[q + 6] = (short) (vertices[originalPos] + quadSize / 2);
			expanded[q + 7] = (short) (vertices[originalPos + 1] + quadSize / 2);
			expanded[q + 8] = vertices[originalPos + 2];

			expanded[q + 9] = (short) (vertices[originalPos] + quadSize / 2);
			expanded[q + 10] = (short) (vertices[originalPos + 1] - quadSize / 2);
			expanded[q + 11] = vertices[originalPos + 2];

			originalPos += 3;
		}

		return expanded;
	}

	// accessors used by other classes

	static Camera getCamera(Galactic_JourneyOld journey) {
		return journey.camera;
	}

	/**
	 * Returns the array itself, so callers see, and can change, the live offsets.
	 */
	static int[] getPlanetOffsets(Galactic_JourneyOld journey) {
		return journey.planetOffsets;
	}

}
