/*
 * Builds and animates an M3G scene of a spiral star field seen head-on. init creates an off-screen
 * image and a camera at the origin, then gets star positions from Spiral3d. It widens each
 * position into a textured square twice, with half sizes 100 and 17, and loads five additively
 * blended textures. drawLT then hangs five star meshes and one backdrop sprite in the World at z =
 * -8500. A Timer runs a SpiralGalaxyTask every 50 ms; each paint advances the animation clock by
 * the same 50 ms, renders the World into the given Graphics and applies any pending scale change.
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

public class Spiral_Galaxy extends Visual{
	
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
	/**
	 * Z offset shared by every mesh built in drawLT. The camera sits at the origin looking down
	 * negative Z, so -8500 puts the galaxy in front of it and inside the 3 to 108800 depth range.
	 */
	private float galaxyZ = -8500;
	
	private CompositingMode compositingMode;
	
	Mesh backdropMesh;

	Mesh blueMesh;
	Mesh whirMesh;
	Mesh whiyMesh;
	Mesh whiteMesh;
	Mesh yellowMesh;
	
	private int starCount;
	
	boolean tiltingDown = false;
	
	private short[] vertices;
	
	private short[] quadVertices;
	
	private short[] haloVertices;
	
	private  Graphics3D graphics3d;
	
	private  PolygonMode polygonMode;
	
	private Spiral3d spiral;

	float whiteSpin;
	float blueSpin;
	float whirSpin;
	
	float whiySpin;
	float yellowSpin;
	float tiltZ;
	
	float tilt;

	/**
	 * Multiplied by slowDownFactor or speedUpFactor once per painted frame while the matching step
	 * counter is above zero.
	 */
	float scale = 0.07f;
	
	
	/**
	 * Needs init to have run first, because timer is only created there; called earlier,
	 * timer.cancel() throws a NullPointerException. Cancelling first stops further
	 * SpiralGalaxyTask runs before the scene objects are released.
	 */
	public void garbageCollect(){
		world = null;
		camera = null;
		compositingMode = null;
		polygonMode = null;
		blueAppearance = null;
		whirAppearance = null;
		whiyAppearance = null;
		whiteAppearance = null;
		yellowAppearance = null;
		timer.cancel();
		timer = null; 
		image = null; 
		spiral = null;
		blueMesh = null;
		whirMesh = null;
		whiyMesh = null;
		whiteMesh = null;
		yellowMesh = null;
		spiral = null;
		
	}

	public void paintVisual() {

	}
	
	
	public Image getImage() {
		return image;
	}

	

	/**
	 * The fileName argument is not read. The order of steps matters: quadVertices, haloVertices
	 * and the five appearances must exist before drawLT wraps them in meshes, and compositingMode
	 * must be set before drawLT reaches loadAppearance through createSpriteMesh.
	 */
	public void init(String fileName) {
		System.out.println("blob1");

		image = Image.createImage(canvasWidth, canvasHeight);
		
		
		image.getGraphics();

		starCount = 1050;
		
		 graphics3d = Graphics3D.getInstance();

		world = new World();

		float aspect = (float)canvasWidth / (float)canvasHeight;

		camera = new Camera();

		// A 45 degree vertical field of view, with near and far planes at 3 and 108800, so meshes
		// at z = -8500 fall inside the view volume.
		camera.setPerspective(45.0f, aspect, 3, 108800);
	
		camera.setTranslation(0f, 0f, 0f);
		
		
		
		world.addChild(camera);

		world.setActiveCamera(camera);
		
		System.out.println("blob12");
		
		
		
		spiral = new Spiral3d(starCount, 9.5f, 0, 1.2f, 800f, 500f);
		
		vertices = spiral.getVertices();
		
		System.out.println("blob13");
		// Each source vertex becomes a 200 by 200 square (half size 100) for the coloured glow
		// meshes, and a 34 by 34 square (half size 17) for the white and yellow meshes.
		quadVertices = expandQuads((short)100, vertices);
		haloVertices = expandQuads((short)17, vertices);
		System.out.println("blob14");
		
		compositingMode = new CompositingMode();
		
		// ALPHA_ADD adds source colour scaled by source alpha onto what is already drawn, so
		// overlapping stars brighten each other instead of covering each other. This one instance
		// is shared by all five star appearances and by the backdrop.
		compositingMode.setBlending(CompositingMode.ALPHA_ADD);
		
		// A threshold of 0 lets every fragment through, whatever its alpha.
		compositingMode.setAlphaThreshold(0);
		
		polygonMode = new PolygonMode();
		
		// Culling is off, so a quad shows whichever way its corners wind.
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		
		Image img = null; 
		
		try { 
			// If loading fails, the empty catch leaves img null, and the Image2D constructor below
			// then throws instead of building a texture.
			img = Image.createImage("/res/blue50.png");
		} catch (IOException exc) { }
		
		// Image2D.RGB keeps colour only, so the texture alpha is 1 and each mesh's alpha factor
		// alone sets how strongly it adds.
		Image2D texImage2d = new Image2D( Image2D.RGB ,img );
		Texture2D texture2d = new Texture2D(texImage2d);
		
		texture2d.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		
		// Clamping keeps linear filtering at the quad edges from sampling the opposite side of the
		// image.
		texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		
		blueAppearance = new Appearance();
				
		blueAppearance.setCompositingMode(compositingMode);
		
		blueAppearance.setPolygonMode(polygonMode);
		
		blueAppearance.setTexture(0, texture2d);
		
		System.out.println("blob15");
		
					
		Image img2 = null; 
		try { 
			img2 = Image.createImage("/res/whir100.png");
		} catch (IOException exc) { }
		
		Image2D texImage2d2 = new Image2D( Image2D.RGB ,img2 );
		Texture2D texture2d2 = new Texture2D(texImage2d2);
		texture2d2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whirAppearance = new Appearance();
				
		whirAppearance.setCompositingMode(compositingMode);
		
		whirAppearance.setPolygonMode(polygonMode);
		
		whirAppearance.setTexture(0, texture2d2);
		
		System.out.println("blob16");
		
		Image img3 = null; 
		try { 
			img3 = Image.createImage("/res/whiy75.png");
		} catch (IOException exc) { }
		
		Image2D texImage2d3 = new Image2D( Image2D.RGB ,img3 );
		Texture2D texture2d3 = new Texture2D(texImage2d3);
		texture2d3.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d3.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whiyAppearance = new Appearance();
				
		whiyAppearance.setCompositingMode(compositingMode);
		
		whiyAppearance.setPolygonMode(polygonMode);
		
		whiyAppearance.setTexture(0, texture2d3);
		
		System.out.println("blob17");
		

		Image img4 = null; 
		try { 
			img4 = Image.createImage("/res/white.png");
		} catch (IOException exc) { }
		
		Image2D texImage2d4 = new Image2D( Image2D.RGB ,img4 );
		Texture2D texture2d4 = new Texture2D(texImage2d4);
		texture2d4.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d4.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		whiteAppearance = new Appearance();
				
		whiteAppearance.setCompositingMode(compositingMode);
		
		whiteAppearance.setPolygonMode(polygonMode);
		
		whiteAppearance.setTexture(0, texture2d4);
		System.out.println("blob18");

		Image img5 = null; 
		try { 
			img5 = Image.createImage("/res/yel.png");
		} catch (IOException exc) { }
		System.out.println("blob19");
		
		Image2D texImage2d5 = new Image2D( Image2D.RGB ,img5 );
		Texture2D texture2d5 = new Texture2D(texImage2d5);
		System.out.println("blob191");
		texture2d5.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d5.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		yellowAppearance = new Appearance();
				
		yellowAppearance.setCompositingMode(compositingMode);
		
		yellowAppearance.setPolygonMode(polygonMode);
		
		yellowAppearance.setTexture(0, texture2d5);		
		System.out.println("blob192");
		// Cancels any timer left from an earlier init, so that a repeated init does not leave an
		// older task running.
		if (timer != null) timer.cancel();
		timer = new Timer();
		System.out.println("blob193");
		drawLT();
		
		// Starts at once and repeats every 50 ms, the same step that paint adds to animTime.
		timer.schedule(new SpiralGalaxyTask(this), 0, 50);
		
		
		animTime = 0;

		System.out.println("blob2");
	}	
	
	private Appearance loadAppearance(String fileName) {

		Appearance appear = new Appearance();

		Image img = null; 
		
		try { 
			img = Image.createImage(fileName);
		} catch (IOException exc) { }

		Image2D texImage2d2 = new Image2D( Image2D.RGB ,img );
		
		Texture2D texture2d = new Texture2D(texImage2d2);
		
		texture2d.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
				
		appear.setCompositingMode(compositingMode);
		
		appear.setTexture(0, texture2d);
		
		return appear;
	}

	/**
	 * Binds with no depth buffer (false), so no mesh hides another by depth and additive blending
	 * alone forms the picture. OVERWRITE tells the renderer that the scene covers the whole
	 * target.
	 */
	protected final void paint(Graphics g){
		animTime += 50;
		
		graphics3d.bindTarget(g, false, Graphics3D.OVERWRITE | Graphics3D.ANTIALIAS);
		world.animate(animTime);
		graphics3d.render(world);

		if (frame == beatFrame) AstralEffects.frameCount++;	
		
		// Example: with a factor of 0.5 and two steps left, scale goes from 0.07 to 0.035 to
		// 0.0175 over the next two paints, then stays there.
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

	/**
	 * Each call adds a new set of meshes to world, so it is meant to run once per init. Positions
	 * use two-byte components with three per vertex, scale 1 and no bias, so the short values
	 * serve directly as world units.
	 */
	public void drawLT(){  System.out.println("i");
		//create vertex array set for triangle-strip

		VertexArray vertices = new VertexArray( quadVertices.length/3, 3, 2);
		vertices.set( 0, quadVertices.length/3, quadVertices );
		
		VertexBuffer vertexBuffer = new VertexBuffer();
		
		vertexBuffer.setPositions( vertices, 1.0f, null );

		//create vertex array set for the halo quads
		VertexArray vertexh = new VertexArray( haloVertices.length/3, 3, 2);
		vertexh.set( 0, haloVertices.length/3, haloVertices );
		
		VertexBuffer vertexBufferh = new VertexBuffer();

		vertexBufferh.setPositions( vertexh, 1.0f, null );

		
		System.out.println("i2");

		// The texel array must hold two bytes per quad vertex, because it supplies texture
		// coordinates to both buffers. The halo buffer has as many vertices as the glow buffer,
		// since both came from the same source array through expandQuads.
		byte[] texels = spiral.getTexels();
		
		VertexArray textureVerts = new VertexArray(quadVertices.length/3, 2, 1);
		textureVerts.set(0, quadVertices.length/3, texels);

		vertexBuffer.setTexCoords( 0, textureVerts, 1.0f, null );
		vertexBufferh.setTexCoords( 0, textureVerts, 1.0f, null );

         
		// One strip of four vertices per quad. expandQuads orders the corners top-left,
		// bottom-left, top-right, bottom-right, which a strip turns into two triangles covering
		// the square. Example: 3 source vertices give 12 quad vertices, 36 shorts, and 36/3/4 = 3
		// strips.
		int[] triangleStripLengths = new int[quadVertices.length/3/4];
		
		for(int i = 0; i < triangleStripLengths.length; ++i) triangleStripLengths[i] = 4;
		
		System.out.println("i3");
		
		TheLibrary.createQuadIndices(quadVertices.length/6);	
    	// Start index 0 gives implicit indices, so strip k uses vertices 4k to 4k+3. The same tsa
    	// serves vertexBufferh because both buffers have the same vertex count.
    	TriangleStripArray tsa = new TriangleStripArray( 0, triangleStripLengths );
	    	
	    	blueMesh = new Mesh(vertexBuffer, tsa, blueAppearance);
	    	// With ALPHA_ADD and an RGB texture, 0.08 adds 8% of the texture colour for each
	    	// overlapping glow quad; the core meshes below use 0.75 and add 75%.
	    	blueMesh.setAlphaFactor(0.08f);
			System.out.println("i4");
	    	whiteMesh = new Mesh(vertexBufferh, tsa, whiteAppearance);
			whiteMesh.setAlphaFactor(0.75f);
			
			blueMesh.translate(0, 0, galaxyZ);
			whiteMesh.translate(0, 0, galaxyZ);			
			
			world.addChild(blueMesh);
	    	world.addChild(whiteMesh);
	    	
	    	whirMesh = new Mesh(vertexBuffer, tsa, whirAppearance);
	    	whirMesh.setAlphaFactor(0.08f);
			
			whirMesh.translate(0, 0, galaxyZ);			
			world.addChild(whirMesh);
	    	
	    	yellowMesh = new Mesh(vertexBufferh, tsa, yellowAppearance);
			yellowMesh.setAlphaFactor(0.75f);
			
			yellowMesh.translate(0, 0, galaxyZ);			
			world.addChild(yellowMesh);
	    	
	    	whiyMesh = new Mesh(vertexBuffer, tsa, whiyAppearance);
	    	whiyMesh.setAlphaFactor(0.08f);
			
			whiyMesh.translate(0, 0, galaxyZ);			
			world.addChild(whiyMesh);
			
			System.out.println("i5");
			
			// A 5556 by 5556 square textured from mag50.jpg, placed at the galaxy depth; an alpha
			// factor of 1 adds its colour at full strength.
			backdropMesh = createSpriteMesh((short)5556, (short)5556, "/res/mag50.jpg");
			world.addChild(backdropMesh);
			backdropMesh.setTranslation(0, 0, galaxyZ);
			backdropMesh.setAlphaFactor(1.0f);
			
			System.out.println("i6");
	}
        
        /**
         * Builds one textured quad centred on the origin in the XY plane. Each size is halved
         * through float and cast back, so width 5556 gives x from -2778 to 2778, while an odd
         * width of 5 gives -2 to 2 after truncation. Texture coordinate (0,0), the top-left of the
         * image, lands on the corner (-w/2, +h/2), so the picture shows upright.
         */
        private Mesh createSpriteMesh(short width, short height, String fileName){

    		int[] triangleStripLengths = new int[1];
			
			for(int i = 0; i < triangleStripLengths.length; ++i) {
				triangleStripLengths[i] = 4;
        	}
    		
    		short w = (short)(width);    		
    		short so = (short)(height);
    		short sq1 = (short)(w*-0.5f);
    		short sq2 = (short)(w*0.5f);
    		short so2 = (short)(so*-0.5f);
    		short so3 = (short)(so*0.5f);
    		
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

        	TriangleStripArray bcornerTriangleStrip = new TriangleStripArray(0, triangleStripLengths);
			
    		VertexArray verticesTexCoord = new VertexArray(4, 2, 1);
    		verticesTexCoord.set(0, 4, verticesTex);     
    		
    		VertexBuffer spriteBuffer = new VertexBuffer();
    		spriteBuffer.setPositions( vert1a, 1.0f, null );  
    		spriteBuffer.setTexCoords(0, verticesTexCoord, 1.f, null );
    		
    		
		
    		// Reads the compositingMode field, so init must have created it before this runs.
    		Appearance appearance = loadAppearance(fileName);
    		
    		return new Mesh(spriteBuffer, bcornerTriangleStrip, appearance);    		
    		
    	}
    	
        
        
	/**
	 * Turns each x,y,z triplet into the four corners of an axis-aligned square of half size
	 * starWidth in the XY plane, keeping z. Example: (10, 20, 5) with starWidth 17 gives
	 * (-7,37,5), (-7,3,5), (27,37,5) and (27,3,5). The sums are cast to short, so values beyond
	 * -32768..32767 wrap around. Any trailing values that do not fill a triplet are ignored.
	 */
	private short[] expandQuads(short starWidth, short[] vertices){
		//calc expanded quad vertices
		int count = 0;
		// Overwrites the quadCount field on every call with four corners per source vertex.
		quadCount = vertices.length/3 * 4;
		short[] quadVts = new short[quadCount * 3];
		
		for( int i=0;i<quadVts.length;i+=12 ){		

			quadVts[i+0] = (short)(vertices[count+0]-starWidth);
			quadVts[i+1] = (short)(vertices[count+1]+starWidth);
			quadVts[i+2] = (short)(vertices[count+2]);
			
			quadVts[i+3] = (short)(vertices[count+0]-starWidth);
			quadVts[i+4] = (short)(vertices[count+1]-starWidth);
			quadVts[i+5] = (short)(vertices[count+2]);
			
			quadVts[i+6] = (short)(vertices[count+0]+starWidth);
			quadVts[i+7] = (short)(vertices[count+1]+starWidth);
			quadVts[i+8] = (short)(vertices[count+2]);
		
			quadVts[i+9] = (short)(vertices[count+0]+starWidth);
			quadVts[i+10] = (short)(vertices[count+1]-starWidth);
			quadVts[i+11] = (short)(vertices[count+2]);

			count += 3;
		}
		
		return quadVts;
	}

}
