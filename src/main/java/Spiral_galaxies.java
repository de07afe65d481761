/*
 * Builds and animates an M3G scene of two groups of spiral star quads, each layered with photo
 * panels. init sets up a camera, gets star positions from Spiral3d, expands them into squares and
 * loads five additively blended textures. drawLT then places a lower group at y = -1710 and an
 * upper group at y = 1990, spreading star meshes and panels over three depths derived from baseZ.
 * Once the scene is built, a Timer runs a SpiralGalaxiesTask every 50 ms, and each paint advances
 * the animation clock by 50 ms, renders the World and applies any pending scale change.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Spiral_galaxies extends Visual{
	
	/**
	 * Multiplied by slowDownFactor or speedUpFactor once per painted frame while the matching step
	 * counter is above zero.
	 */
	float scale = 0.07f;
	
	float sg2SpinC;
	float gp4Spin;
	float sg2SpinA;

	float sg2SpinB;
	float sg3Spin;
	float sg4Spin;


	float whiteSpinA;
	float whirSpin;
	float whiySpin;
	
	float blueSpin;
	float whiteSpinB;
	float lowerTilt;

	float upperTilt;
	float whiteSpinC;

	
	
	private Image image;
		
	private int animTime;
	
	private Timer timer;
	
	
	private boolean started = false;
	
	private World world;
	
	
	private Appearance blueAppearance;
	private Appearance whirAppearance;
	private Appearance whiyAppearance;
	private Appearance whiteAppearance;
	private Appearance yellowAppearance;
	
	private int quadCount;
	
	private Camera camera;
	

	private CompositingMode compositingMode;
	
	

	Mesh gp4Mesh;
	
	Mesh sg2MeshA;
	Mesh sg2MeshB;
	
	Mesh sg4Mesh;
	
	Mesh sg2MeshC;

	Mesh blueMesh;
	Mesh whirMesh;
	Mesh whiyMesh;

	Mesh sg3Mesh;
	
	Mesh whiteMeshA;
	Mesh whiteMeshB;
	Mesh whiteMeshC;
	
	
	private int starCount;
	
	
	private short[] vertices;
	
	private short[] quadVertices;
	
	
	private  Graphics3D graphics3d;
	
	private  PolygonMode polygonMode;
	
	private Spiral3d spiral;
	
	
	/**
	 * Needs init to have run first, because timer is only created there; called earlier,
	 * timer.cancel() throws a NullPointerException. The timer is cancelled before the scene
	 * references are dropped.
	 */
	public void garbageCollect(){

		world = null;
		camera = null;
		timer.cancel();
		timer = null; 
		image = null; 
		compositingMode = null;
		polygonMode = null;
		blueAppearance = null;
		whirAppearance = null;
		whiyAppearance = null;
		whiteAppearance = null;
		yellowAppearance = null;
		spiral = null;
		
		gp4Mesh = null;		
		sg2MeshA = null;
		sg2MeshB = null;
		sg4Mesh = null;
		sg2MeshC = null;
		blueMesh = null;
		whirMesh = null;
		whiyMesh = null;

		sg3Mesh = null;
		
		whiteMeshA = null;
		whiteMeshB = null;
		whiteMeshC = null;

	}

	public void paintVisual() {

	}
	
	
	public Image getImage() {
		return image;
	}

	

	/**
	 * The fileName argument is not read. panelSize, compositingMode and the appearances must all
	 * be set before drawLT, because it sizes every panel from panelSize and wraps the appearances
	 * in meshes. The timer is created and scheduled only after the scene is complete.
	 */
	public void init(String fileName) {

		image = Image.createImage(canvasWidth, canvasHeight);
		
		
		image.getGraphics();

		starCount = 1200;
		System.out.println("inited");
		
	    // Panels are 4100 by 4100 and centred on their translation, so each spans 2050 units on
	    // either side.
	    panelSize = 4100;
		
		
		 graphics3d = Graphics3D.getInstance();

		upperTilt = 60f;		
		
		world = new World();

		float aspect = (float)canvasWidth / (float)canvasHeight;

		camera = new Camera();

		// A 45 degree vertical field of view, with near and far planes at 3 and 108800, covering
		// depths from -8400 to -10000 used in drawLT.
		camera.setPerspective(45.0f, aspect, 3, 108800);
	
		camera.setTranslation(0f, 0f, 0f);
		
		
		
		world.addChild(camera);

		world.setActiveCamera(camera);
		
		
		
		spiral = new Spiral3d(starCount, 10f, 0, 0.71f, 250f, 500f);
		
		vertices = spiral.getVertices();

		// Each source vertex becomes a 24 by 24 square; expandQuads fixes that size itself.
		quadVertices = expandQuads((short)25, vertices);		
		
		
		compositingMode = new CompositingMode();
		
		// ALPHA_ADD adds each layer's colour, scaled by its alpha, onto what is already drawn; the
		// one instance is shared by every appearance in this scene.
		compositingMode.setBlending(CompositingMode.ALPHA_ADD);
	
		
		compositingMode.setAlphaThreshold(0);
		
		polygonMode = new PolygonMode();
		
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		
		Image img = null; 
		
		
		
		try { 
			img = Image.createImage("/res/blue75.png");
		} catch (IOException exc) { exc.printStackTrace(); System.out.println("ex!!");
		}
		
		// Image2D.RGB drops image alpha, so each mesh's alpha factor alone controls how strongly
		// it adds.
		Image2D texImage2d = new Image2D( Image2D.RGB ,img );
		Texture2D texture2d = new Texture2D(texImage2d);
		
		texture2d.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		
		texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		
		blueAppearance = new Appearance();
				
		blueAppearance.setCompositingMode(compositingMode);
		
		blueAppearance.setPolygonMode(polygonMode);
		
		blueAppearance.setTexture(0, texture2d);
		
		
		Image img2 = null; 
		
		
		
		try { 
			img2 = Image.createImage("/res/whir100.png");
		} catch (IOException exc) { exc.printStackTrace(); System.out.println("ex!!");
		}
		
		Image2D texImage2d2 = new Image2D( Image2D.RGB ,img2 );
		Texture2D texture2d2 = new Texture2D(texImage2d2);
		texture2d2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whirAppearance = new Appearance();
				
		whirAppearance.setCompositingMode(compositingMode);
		
		whirAppearance.setPolygonMode(polygonMode);
		
		whirAppearance.setTexture(0, texture2d2);
		
		
		Image img3 = null; 
		
		
		
		try { 
			img3 = Image.createImage("/res/whiy75.png");
		} catch (IOException exc) { exc.printStackTrace(); System.out.println("ex!!");
		}
		
		Image2D texImage2d3 = new Image2D( Image2D.RGB ,img3 );
		Texture2D texture2d3 = new Texture2D(texImage2d3);
		texture2d3.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d3.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whiyAppearance = new Appearance();
				
		whiyAppearance.setCompositingMode(compositingMode);
		
		whiyAppearance.setPolygonMode(polygonMode);
		
		whiyAppearance.setTexture(0, texture2d3);
		
		
				
		Image img4 = null; 
				
		try { 
			img4 = Image.createImage("/res/white.png");
		} catch (IOException exc) { exc.printStackTrace(); System.out.println("ex!!");
		}
		
		Image2D texImage2d4 = new Image2D( Image2D.RGB ,img4 );
		Texture2D texture2d4 = new Texture2D(texImage2d4);
		texture2d4.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d4.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whiteAppearance = new Appearance();
				
		whiteAppearance.setCompositingMode(compositingMode);
		
		whiteAppearance.setPolygonMode(polygonMode);
		
		whiteAppearance.setTexture(0, texture2d4);
		
				

		Image img5 = null; 
				
		try { 
			img5 = Image.createImage("/res/yel.png");
		} catch (IOException exc) { exc.printStackTrace(); System.out.println("ex!!");
		}
		
		Image2D texImage2d5 = new Image2D( Image2D.RGB ,img5 );
		Texture2D texture2d5 = new Texture2D(texImage2d5);
		texture2d5.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d5.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		yellowAppearance = new Appearance();
				
		yellowAppearance.setCompositingMode(compositingMode);
		
		yellowAppearance.setPolygonMode(polygonMode);
		
		yellowAppearance.setTexture(0, texture2d5);
		
	
		
		drawLT();
		
		
		// Cancels any timer left from an earlier init, so a repeated init does not leave an older
		// task running.
		if (timer != null) timer.cancel();
		timer = new Timer();
		
		// Starts at once and repeats every 50 ms, matching the 50 ms that paint adds to animTime.
		timer.schedule(new SpiralGalaxiesTask(this), 0, 50);
		
		
		animTime = 0;
	}	
	
	/**
	 * Loads a fresh image and texture on every call, so panels that share a file still each get
	 * their own Texture2D.
	 */
	private Appearance loadAppearance(String fileName) {

		Appearance appear = new Appearance();

		Image img = null; 
		
		try { 
			img = Image.createImage(fileName);
		} catch (IOException exc) { exc.printStackTrace(); System.out.println("ex!!");
		}

		Image2D texImage2d2 = new Image2D( Image2D.RGB ,img );
		
		Texture2D texture2d = new Texture2D(texImage2d2);
		
		texture2d.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
				
		appear.setCompositingMode(compositingMode);
		
		appear.setTexture(0, texture2d);
		
		return appear;
	}
	

	

	
	boolean lowerTiltingDown = false;
	
	boolean upperTiltingDown = true;
	


	/**
	 * Binds with no depth buffer (false), so the panels and stars blend additively and none hides
	 * another by depth. Example: a factor of 0.5 with two steps left takes scale from 0.07 to
	 * 0.035 to 0.0175.
	 */
	protected final void paint(Graphics g){

		animTime += 50;
		
		graphics3d.bindTarget(g, false, Graphics3D.OVERWRITE | Graphics3D.ANTIALIAS);
		world.animate(animTime);
		graphics3d.render(world);

		if (frame == beatFrame) AstralEffects.frameCount++;	
		
		if (slowDownSteps > 0)  {
			scale = scale*slowDownFactor;
			slowDownSteps--;	
		}
		
		if (speedUpSteps > 0)  {
			scale = scale*speedUpFactor;
			speedUpSteps--;	
		}

		frame = frame+1;
		
		// Must follow the bindTarget above before the Graphics3D instance is bound again.
		graphics3d.releaseTarget();
	}
	
	private short panelSize;
	
	/**
	 * Parameters come height first, then width. Halving uses integer division, so 4100 gives -2050
	 * to 2050, and an odd 4101 also gives -2050 to 2050, one unit narrower than asked. Texture
	 * coordinate (0,0), the top-left of the image, lands on the corner (-w/2, +h/2), so the
	 * picture shows upright.
	 */
	private Mesh createSpriteMesh(short height, short width, String fileName){
		
		short sq1 = (short)(width/2*-1);
		short sq2 = (short)(width/2);						
		short so2 = (short)(height/2*-1);
		short so3 = (short)(height/2);
		
		short vertices[] = {
				sq1, so3, (short)(0 ), 
				sq1, so2, (short)(0 ), 
				sq2, so3, (short)(0 ), 
				sq2, so2, (short)(0 )
		};

		byte verticesTex[] = {
				0, 0, 
				0, 1,
				1, 0,
				1, 1
		};

		
		
		VertexArray vert1a = new VertexArray( 4, 3, 2);
		vert1a.set( 0, 4, vertices );

		int[] triangleStripLengths = new int[1];
		
		for(int i = 0; i < triangleStripLengths.length; ++i) {
			triangleStripLengths[i] = 4;
		}
		
    	TriangleStripArray bcornerTriangleStrip = new TriangleStripArray(0, triangleStripLengths);
		
		VertexArray verticesTexCoord = new VertexArray(4, 2, 1);
		verticesTexCoord.set(0, 4, verticesTex);     	
		
		VertexBuffer trianglesVertexBuffer0 = new VertexBuffer();
		trianglesVertexBuffer0.setPositions( vert1a, 1.0f, null );  
		trianglesVertexBuffer0.setTexCoords(0, verticesTexCoord, 1.f, null );
		
		
	
    	Appearance appearance = loadAppearance(fileName);
		
    	Mesh thisMesh = new Mesh(trianglesVertexBuffer0, bcornerTriangleStrip, appearance);
	
    	return thisMesh;		
		
	}
	        
	/**
	 * One VertexBuffer and one strip array are shared by all six star meshes, which differ only in
	 * appearance and position. Each call adds a new set of meshes to world, so it runs once per
	 * init.
	 */
	public void drawLT(){ 
		
		//create vertex array set for triangle-strip	
		
		VertexArray vertices = new VertexArray( quadVertices.length/3, 3, 2);
		vertices.set( 0, quadVertices.length/3, quadVertices );
		
		VertexBuffer vertexBuffer = new VertexBuffer();
		
		vertexBuffer.setPositions( vertices, 1.0f, null );


		
		
		// The texel array must hold two bytes per quad vertex, since it is read for
		// quadVertices.length/3 vertices.
		byte[] texels = spiral.getTexels();
		
		VertexArray textureVerts;
	
		textureVerts = new VertexArray(quadVertices.length/3, 2, 1);

		
		textureVerts.set(0, quadVertices.length/3, texels);

		vertexBuffer.setTexCoords( 0, textureVerts, 1.0f, null );

			
			// One four-vertex strip per quad; example: 1200 source vertices would give 4800 quad
			// vertices and 1200 strips.
			int[] triangleStripLengths = new int[quadVertices.length/3/4];
			
			for(int i = 0; i < triangleStripLengths.length; ++i) {
				triangleStripLengths[i] = 4;
			}
    	
			
			
	    	TheLibrary.createQuadIndices(quadVertices.length/6);	

	    	// Start index 0 gives implicit indices, so strip k draws vertices 4k to 4k+3.
	    	TriangleStripArray tsa = new TriangleStripArray( 0, triangleStripLengths  );
	    	
	    	// Holds baseZ (-10000, set by its field initializer before init runs) and is used as
	    	// the Z base, not as a height: the depths used are y (-10000), y+800 (-9200) and
	    	// y+1600 (-8400).
	    	float y = baseZ;
	    	
	    	blueMesh = new Mesh(vertexBuffer, tsa, blueAppearance);
	
	    	blueMesh.setAlphaFactor(0.5f);
	    	

			// Lower group: 1710 units below the camera axis and 9200 in front of it; translate
			// adds to a fresh mesh's zero translation, so it acts like setTranslation here.
			blueMesh.translate(0, -1710, y+800);
			 

			world.addChild(blueMesh); 
	    	
	    	whirMesh = new Mesh(vertexBuffer, tsa, whirAppearance);
	    	whirMesh.setAlphaFactor(0.5f);
	    	
			
	
			whirMesh.translate(0, -1710, y+800);
				
			world.addChild(whirMesh);
	    	
	    	whiyMesh = new Mesh(vertexBuffer, tsa, whiyAppearance);
			whiyMesh.setAlphaFactor(0.5f);
			
			whiyMesh.translate(0, -1710, y+800);
				
			world.addChild(whiyMesh);
			
//-----------------------------
			
			gp4Mesh = createSpriteMesh((short)panelSize, (short)panelSize, "/res/gp4.jpg");
			world.addChild(gp4Mesh);
			
			// The nearest panel of the lower group, at -8400, so it lies in front of the star
			// meshes at -9200.
			gp4Mesh.setTranslation(0, -1710, y+1600);
			gp4Mesh.setAlphaFactor(0.4f);
			
			
			// sg2.jpg is loaded once for each of the three sg2 panels.
			sg2MeshA = createSpriteMesh((short)panelSize, (short)panelSize, "/res/sg2.jpg");
			world.addChild(sg2MeshA);
			
			sg2MeshA.setTranslation(0, -1710, y+800);
			sg2MeshA.setAlphaFactor(0.4f);
			
			sg2MeshB = createSpriteMesh((short)panelSize, (short)panelSize, "/res/sg2.jpg");
			world.addChild(sg2MeshB);
			
			// The farthest lower panel, at -10000, behind the stars.
			sg2MeshB.setTranslation(0, -1710, y);
			sg2MeshB.setAlphaFactor(0.4f);
			
			
//-----------------------------			
			
			whiteMeshA = new Mesh(vertexBuffer, tsa, whiteAppearance);
			
			// The three white meshes share one position, 1990 up at -9200, and each adds 50% of
			// the white texture, so together they add 150%.
			whiteMeshA.setAlphaFactor(0.5f);
			
			
			whiteMeshA.translate(0, 1990, y+800);
			
			world.addChild(whiteMeshA);
			
			whiteMeshB = new Mesh(vertexBuffer, tsa, whiteAppearance);
			
			whiteMeshB.setAlphaFactor(0.5f);
			
			
			whiteMeshB.translate(0, 1990, y+800);
		
			world.addChild(whiteMeshB);
		
			
			whiteMeshC = new Mesh(vertexBuffer, tsa, whiteAppearance);
			
			whiteMeshC.setAlphaFactor(0.5f);
			
			
			whiteMeshC.translate(0, 1990, y+800);
		
			world.addChild(whiteMeshC);
					
//-----------------------------						
		
			sg3Mesh = createSpriteMesh((short)panelSize, (short)panelSize, "/res/sg3.jpg");
			// The nearest upper panel, at -8400.
			world.addChild(sg3Mesh);
			
			sg3Mesh.setTranslation(0, 1990, y+1600);
			sg3Mesh.setAlphaFactor(0.4f);
			
//-----------------------------						
		
			
			sg4Mesh = createSpriteMesh((short)panelSize, (short)panelSize, "/res/sg4.jpg");
			// Sits at -9200, the same depth as the upper star meshes.
			world.addChild(sg4Mesh);
			
			sg4Mesh.setTranslation(0, 1990, y+800);
			sg4Mesh.setAlphaFactor(0.4f);
			
//-----------------------------						
		
			
			sg2MeshC = createSpriteMesh((short)panelSize, (short)panelSize, "/res/sg2.jpg");
			// The farthest upper panel, at -10000.
			world.addChild(sg2MeshC);
			
			sg2MeshC.setTranslation(0, 1990, y);
			sg2MeshC.setAlphaFactor(0.4f);
			
		}
	
	
	/**
	 * Turns each x,y,z triplet into four corners of a square in the XY plane, keeping z and
	 * ordered for a four-vertex strip. Example: (100, -40, 7) gives (88,-28,7), (88,-52,7),
	 * (112,-28,7) and (112,-52,7). The sums are cast to short, so results beyond -32768..32767
	 * wrap around.
	 */
	private short[] expandQuads(short starWidth, short[] vertices){
		//calc expanded quad vertices; the half size is fixed at 12 here
		int count = 0;
		// Overwrites the quadCount field with four corners per source vertex.
		quadCount = vertices.length/3 * 4;
		short[] quadVts = new short[quadCount * 3];
		
		for( int i=0;i<quadVts.length;i+=12 ){		

			quadVts[i+0] = (short)(vertices[count+0]-12);
			quadVts[i+1] = (short)(vertices[count+1]+12);
			quadVts[i+2] = (short)(vertices[count+2]);
			
			quadVts[i+3] = (short)(vertices[count+0]-12);
			quadVts[i+4] = (short)(vertices[count+1]-12);
			quadVts[i+5] = (short)(vertices[count+2]);
			
			quadVts[i+6] = (short)(vertices[count+0]+12);
			quadVts[i+7] = (short)(vertices[count+1]+12);
			quadVts[i+8] = (short)(vertices[count+2]);
		
			quadVts[i+9] = (short)(vertices[count+0]+12);
			quadVts[i+10] = (short)(vertices[count+1]-12);
			quadVts[i+11] = (short)(vertices[count+2]);

			count += 3;
		}
		
		return quadVts;
	}

	private float baseZ = -10000;
	
	private int frameCount = 0;

}
