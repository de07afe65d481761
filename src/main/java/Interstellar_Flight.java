/*
 * Builds and animates an M3G 3D scene in which the camera flies through 43 layers of textured
 * quads spaced along the z axis, in front of two textured background shapes. init() loads the
 * textures and turns spiral point sets into quad vertex arrays. It then gives each layer a spiral
 * and a texture kind (initShapes) and adds two meshes per layer (drawLT), then builds the
 * backgrounds and attaches keyframe tracks. The camera and both backgrounds share one translation
 * track driven by speedcontroller. paint() raises world time by 50 per call, animates and renders
 * the world, and scales the flight speed while slowDownSteps or speedUpSteps is positive. init()
 * must run before paint(), and garbageCollect() drops the scene and stops the timer.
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

public class Interstellar_Flight extends Visual
 {
   private World myWorld;
   private Graphics3D mygraphics3D;
   /**
    * Off-screen image sized to the canvas in init(); getImage() returns it, and paint() draws into
    * the Graphics it is given, not into this image.
    */
   private Image myImage;
   /**
    * Drives the camera path track. paint() changes its speed with setSpeed(speed, t1), which keeps
    * the sequence time continuous at the current world time instead of letting it jump.
    */
   private AnimationController speedcontroller;
   private Appearance yellowsummerAppearance, starsummerAppearance;
   private Appearance whitswinterAppearance;
   private int myIning;
   private float myIning1;
   private float invasion;
   private int liebeForm;
   private int startLayer;
   private Camera myCamera;
   /**
    * World time in milliseconds handed to World.animate(). init() resets it to 0, and paint() adds
    * 50 before animating, so the first rendered frame animates at 50.
    */
   private int t1;
   private Timer timer;
   private boolean stopped = false;
   /**
    * Lets drawLT() call changeSettings() only on its first run for this instance.
    */
   private boolean firstDown = true;
   /**
    * Overwritten by each buildQuads() call with four times that call's point count, so after
    * init() it holds the value from the last call only.
    */
   private int quadVertexCount;
   /**
    * Count of true marks from randomStars(), passed to every Spiral2s constructor. It is only ever
    * added to, so a repeated init() counts on from the earlier total.
    */
   private int stars;
   private int spiralChoice;
   private float tiSsi;
   private float tiSsi2;
   private float tiSsi3;
   private CompositingMode composingmode;
   /**
    * wellen[i] is the quad vertex array for layer i: x, y, z shorts, four vertices per spiral
    * point. Entries are the shared quadN/triN arrays themselves, not copies, so several layers can
    * hold the same array object.
    */
   private short[][] wellen;
   private Random random;
   /**
    * Per-layer texture choice read by drawLT(): 0 selects the yellow appearance, 1 the white one,
    * and any other value the wwf one.
    */
   private int[] layerKinds;
   private float[] sterns;


   private int starsInner;
   /**
    * Kept after init() because drawLT() takes the texture coordinates for every layer from it.
    */
   private Spiral2s spi;

   private Appearance wwfwinterAppearance;
   private Mesh spaceMesh;
   private Mesh sp3Mesh;
   private float worldRadioHalbe;
   /**
    * Static, so every instance shares it. init() sets it to 9000, which fixes the z spacing
    * between layers and the camera far plane.
    */
   private static int worldRadio;

   /**
    * Drops references to the scene data and cancels the repaint timer. init() must have run first,
    * because timer is dereferenced without a null check. Afterwards paint() needs a fresh init(),
    * because myWorld is null.
    */
   public void garbageCollect(){
	   random = null;
	   myWorld = null;
	   myCamera = null;
	   composingmode = null;
	   polygonmode = null;
	   yellowsummerAppearance = null;
	   starsummerAppearance = null;
	   whitswinterAppearance = null;
	   wellen = null;
	   layerKinds = null;
	   offsetr = null;
	   spi = null;
	   timer.cancel();
	   timer = null;
	   myImage = null;
	}
	public void paintVisual(){
		
	}
	public Image getImage(){
		return myImage;
	}
	/**
	 * Builds the whole scene, and the order of steps matters: star marks before spirals, quad
	 * arrays before initShapes(), layer offsets before waypoints, and appearances before drawLT().
	 * The background meshes must also exist before their animation tracks are attached. Calling it
	 * again cancels the previous timer before a new one is scheduled.
	 */
	@Override
    public void init(String ory){ 
	   
	   myImage = Image.createImage(canvasWidth, canvasHeight);
	   myImage.getGraphics();

	    starsInner = 1200;
	    worldRadio = 9000;
	    // Seeded from the clock, so spiral choices, layer kinds and star marks differ from run to
	    // run.
	    random = new Random(System.currentTimeMillis());
	    mygraphics3D = Graphics3D.getInstance();
	    
	    // Sequence time advances 0.4693 ms per world millisecond. One 31000 ms pass of the camera
	    // path therefore takes about 66056 ms of world time, roughly 1321 paint() calls at 50
	    // each.
	    speed = 0.4693f;
	    myWorld = new World();
	    float f1 = canvasWidth;
	    float f2 = canvasHeight;
	    myCamera = new Camera();
	    // Aspect ratio comes from the canvas size, and the far plane is 9000 * 7.27 / 2 = 32715
	    // units. With layers 9000 apart along z, only the nearest three or four layers ahead can
	    // fall inside it.
	    myCamera.setPerspective(45.0f, f1 / f2, 0.13f, ((float)worldRadio * 7.27f) / 2.0f);
	    myCamera.setTranslation(0.0f, 0.0f, 0.0f);
	    myWorld.addChild(myCamera);
	    myWorld.setActiveCamera(myCamera);
	    sterns = new float[160];
	    for(int i = 0; i < sterns.length; i++)
	        sterns[i] = RandomLibrary.Intervall(random, 0, 8000) - 4000;
	    // Must run before the Spiral2s constructors, which receive both the marks it returns and
	    // the stars count it updates.
	    boolean[] sternAray = randomStars();
	        // All ten spirals share starsInner and the star marks, and differ only in the second
	        // and third arguments.
	        spi = new Spiral2s(starsInner, 7f, 0.0021000002f, 1, sternAray, stars);
	        Spiral2s spi2 = new Spiral2s(starsInner, 11f, 0.00315f, 1, sternAray, stars);
	        Spiral2s spi3 = new Spiral2s(starsInner, 12f, 0.0010500001f, 1, sternAray, stars);
	        Spiral2s spiMirraI = new Spiral2s(starsInner, 15F, 0.0010500001f, 1, sternAray, stars);
	        Spiral2s spiMirraII = new Spiral2s(starsInner, 21f, 0.00315f, 1, sternAray, stars);
	        Spiral2s spiMirraIII = new Spiral2s(starsInner, 29f, 0.00315f, 1, sternAray, stars);
	        Spiral2s spiMirraIV = new Spiral2s(starsInner, 42f, 0.0010500001f, 1, sternAray, stars);
	        Spiral2s spiIntermezzo = new Spiral2s(starsInner, 44f, 0.0010500001f, 1, sternAray, stars);
	        Spiral2s spiMelodii = new Spiral2s(starsInner, 46f, 0.0010500001f, 1, sternAray, stars);
	        Spiral2s spiCantilaena = new Spiral2s(starsInner, 50f, 0.0010500001f, 1, sternAray, stars);
	        vert1 = spi.getVertices();
	        vert2 = spi2.getVertices();
	        vert3 = spi3.getVertices();
	        vert15 = spiMirraI.getVertices();
	        vert21 = spiMirraII.getVertices();
	        vert42 = spiMirraIV.getVertices();
	        vert29 = spiMirraIII.getVertices();
	        vert44 = spiIntermezzo.getVertices();
	        vert46 = spiMelodii.getVertices();
	        vert50 = spiCantilaena.getVertices();
	        // Each point set becomes a run of 60-unit squares, and each result is four times as
	        // long as its input.
	        quad1 = buildQuads((short)60, (short)60, vert1);
	        tri2 = buildQuads((short)60, (short)60, vert2);
	        quad3 = buildQuads((short)60, (short)60, vert3);
	        tri15 = buildQuads((short)60, (short)60, vert15);
	        tri21 = buildQuads((short)60, (short)60, vert21);
	        quad42 = buildQuads((short)60, (short)60, vert42);
	        quad29 = buildQuads((short)60, (short)60, vert29);
	        tri44 = buildQuads((short)60, (short)60, vert44);
	        quad46 = buildQuads((short)60, (short)60, vert46);
	        quad50 = buildQuads((short)60, (short)60, vert50);
	        composingmode = new CompositingMode();
	        // Overlapping layers brighten instead of covering each other.
	        composingmode.setBlending(CompositingMode.ALPHA_ADD);
	        Image yelImage = null;
	        // A threshold of 0 lets every fragment pass the alpha test, so only the additive blend
	        // decides how much shows.
	        composingmode.setAlphaThreshold(0.0f);
	        polygonmode = new PolygonMode();
	        // Quads stay visible whichever way the camera passes them.
	        polygonmode.setCulling(PolygonMode.CULL_NONE);
	        try { yelImage = Image.createImage("/res/yel.png" );
	         } catch (IOException ioe) {}      
	        // If loading failed above, the image is null and this constructor throws, so a missing
	        // resource stops init().
	        Image2D yelImage2D = new Image2D(Image2D.RGB, yelImage);
	        Texture2D tex0 = new Texture2D(yelImage2D);
	        // The same filtering and wrapping are used for every texture in this class.
	        tex0.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
	        tex0.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
	        // The four layer appearances and the two background appearances share this one
	        // CompositingMode, and the four layer appearances share one PolygonMode. A change to
	        // either object therefore affects all of them.
	        yellowsummerAppearance = new Appearance();
	        yellowsummerAppearance.setCompositingMode(composingmode);
	        yellowsummerAppearance.setPolygonMode(polygonmode);
	        yellowsummerAppearance.setTexture(0, tex0);
	        Image starImage = null;
	        
	        try { starImage = Image.createImage("/res/star2.png" );
	         } catch (IOException ioe) {}      
	        // Image2D.RGB keeps no alpha channel, so how strongly a layer shows is set by the mesh
	        // alpha factor under additive blending.
	        Image2D starImage2D = new Image2D(Image2D.RGB, starImage);
	        Texture2D tex1 = new Texture2D(starImage2D);
	        tex1.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
	        tex1.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
	        starsummerAppearance = new Appearance();
	        starsummerAppearance.setCompositingMode(composingmode);
	        starsummerAppearance.setPolygonMode(polygonmode);
	        starsummerAppearance.setTexture(0, tex1);
	        Image whitImage = null;
	        try { whitImage = Image.createImage("/res/whiyy50.png" );
	         } catch (IOException ioe) {}      
	        Image2D whitImage2D = new Image2D(Image2D.RGB, whitImage);
	        Texture2D tex2 = new Texture2D(whitImage2D);
	        tex2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
	        tex2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
	        whitswinterAppearance = new Appearance();
	        whitswinterAppearance.setCompositingMode(composingmode);
	        whitswinterAppearance.setPolygonMode(polygonmode);
	        whitswinterAppearance.setTexture(0, tex2);
	        Image wwfImage = null;
	        try { wwfImage = Image.createImage("/res/wwf.png" );
	         } catch (IOException ioe) {}      
	        Image2D wwfImage2D = new Image2D(Image2D.RGB, wwfImage);
	        Texture2D tex3 = new Texture2D(wwfImage2D);
	        tex3.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
	        tex3.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
	        
	        wwfwinterAppearance = new Appearance();
	        wwfwinterAppearance.setCompositingMode(composingmode);
	        wwfwinterAppearance.setPolygonMode(polygonmode);
	        wwfwinterAppearance.setTexture(0, tex3);
	        // Must follow the quad arrays above, since randomSpiral() hands them out, and must
	        // precede the waypoint code, which reads offsetr.
	        initShapes();
	        ptx=600; pty=580;
	        
	        // weg1..weg32 follow layers 41 down to 10, so the camera moves toward more negative z,
	        // deeper into the stack; weg33 takes layer 42. x mostly alternates +ptx/-ptx (some
	        // layers get none), and y is +pty except at weg11 and weg13. Example: offsetr[41] =
	        // (-2750, -4125, -13500), so weg1 = (-2150, -3545, -13500).
	        weg1[0]=offsetr[41][0]+ptx;
	        weg1[1]=offsetr[41][1]+pty;
	        weg1[2]=offsetr[41][2];
	        weg2[0]=offsetr[40][0]-ptx;
	        weg2[1]=offsetr[40][1]+pty;
	        weg2[2]=offsetr[40][2];
	        weg3[0]=offsetr[39][0]+ptx;
	        weg3[1]=offsetr[39][1]+pty;
	        weg3[2]=offsetr[39][2];
	        weg4[0]=offsetr[38][0]-ptx;
	        weg4[1]=offsetr[38][1]+pty;
	        weg4[2]=offsetr[38][2];
	        weg5[0]=offsetr[37][0]+ptx;
	        weg5[1]=offsetr[37][1]+pty;
	        weg5[2]=offsetr[37][2];
	        weg6[0]=offsetr[36][0]-ptx;
	        weg6[1]=offsetr[36][1]+pty;
	        weg6[2]=offsetr[36][2];
	        weg7[0]=offsetr[35][0]+ptx;
	        weg7[1]=offsetr[35][1]+pty;
	        weg7[2]=offsetr[35][2];
	        weg8[0]=offsetr[34][0]+ptx;
	        weg8[1]=offsetr[34][1]+pty;
	        weg8[2]=offsetr[34][2];
	        weg9[0]=offsetr[33][0]-ptx;
	        weg9[1]=offsetr[33][1]+pty;
	        weg9[2]=offsetr[33][2];
	        weg10[0]=offsetr[32][0];
	        weg10[1]=offsetr[32][1]+pty;
	        weg10[2]=offsetr[32][2];
	        weg11[0]=offsetr[31][0]+ptx;
	        weg11[1]=offsetr[31][1]-pty;
	        weg11[2]=offsetr[31][2];
	        weg12[0]=offsetr[30][0]-ptx;
	        weg12[1]=offsetr[30][1]+pty;
	        weg12[2]=offsetr[30][2];
	        weg13[0]=offsetr[29][0]+ptx;
	        weg13[1]=offsetr[29][1]-pty;
	        weg13[2]=offsetr[29][2];
	        weg14[0]=offsetr[28][0]+ptx;
	        weg14[1]=offsetr[28][1]+pty;
	        weg14[2]=offsetr[28][2];
	        weg15[0]=offsetr[27][0]+ptx;
	        weg15[1]=offsetr[27][1]+pty;
	        weg15[2]=offsetr[27][2];
	        weg16[0]=offsetr[26][0];
	        weg16[1]=offsetr[26][1]+pty;
	        weg16[2]=offsetr[26][2];
	        weg17[0]=offsetr[25][0]+ptx;
	        weg17[1]=offsetr[25][1]+pty;
	        weg17[2]=offsetr[25][2];
	        weg18[0]=offsetr[24][0]+ptx;
	        weg18[1]=offsetr[24][1]+pty;
	        weg18[2]=offsetr[24][2];
	        weg19[0]=offsetr[23][0]+ptx;
	        weg19[1]=offsetr[23][1]+pty;
	        weg19[2]=offsetr[23][2];
	        weg20[0]=offsetr[22][0]+ptx;
	        weg20[1]=offsetr[22][1]+pty;
	        weg20[2]=offsetr[22][2];
	        weg21[0]=offsetr[21][0]+ptx;
	        weg21[1]=offsetr[21][1]+pty;
	        weg21[2]=offsetr[21][2];
	        weg22[0]=offsetr[20][0];
	        weg22[1]=offsetr[20][1]+pty;
	        weg22[2]=offsetr[20][2];
	        weg23[0]=offsetr[19][0]+ptx;
	        weg23[1]=offsetr[19][1]+pty;
	        weg23[2]=offsetr[19][2];
	        weg24[0]=offsetr[18][0]+ptx;
	        weg24[1]=offsetr[18][1]+pty;
	        weg24[2]=offsetr[18][2];
	        weg25[0]=offsetr[17][0]+ptx;
	        weg25[1]=offsetr[17][1]+pty;
	        weg25[2]=offsetr[17][2];
	        weg26[0]=offsetr[16][0]+ptx;
	        weg26[1]=offsetr[16][1]+pty;
	        weg26[2]=offsetr[16][2];
	        weg27[0]=offsetr[15][0]+ptx;
	        weg27[1]=offsetr[15][1]+pty;
	        weg27[2]=offsetr[15][2];
	        weg28[0]=offsetr[14][0];
	        weg28[1]=offsetr[14][1]+pty;
	        weg28[2]=offsetr[14][2];
	        weg29[0]=offsetr[13][0]+ptx;
	        weg29[1]=offsetr[13][1]+pty;
	        weg29[2]=offsetr[13][2];
	        weg30[0]=offsetr[12][0]+ptx;
	        weg30[1]=offsetr[12][1]+pty;
	        weg30[2]=offsetr[12][2];
	        weg31[0]=offsetr[11][0]+ptx;
	        weg31[1]=offsetr[11][1]+pty;
	        weg31[2]=offsetr[11][2];
	        weg32[0]=offsetr[10][0]+ptx;
	        weg32[1]=offsetr[10][1]+pty;
	        weg32[2]=offsetr[10][2];
	        weg33[0]=offsetr[42][0]+ptx;
	        weg33[1]=offsetr[42][1]+pty;
	        weg33[2]=offsetr[42][2];
	        // Fires every 50 ms. paint() advances world time by 50 per frame to match, so
	        // world time tracks real time only while the timer keeps pace.
	        if (timer != null) timer.cancel();
	        timer = new Timer();
	        timer.schedule(new InterstellarFlightRepaintTask(this), 0, 50);
	        // Adds 86 meshes, two per layer, to the world, using wellen, layerKinds, offsetr and
	        // all four layer appearances built above.
	        drawLT();
	        // The two background shapes differ in texture and in the scale handed to BGShapeE.
	        spaceMesh = createBackgroundMesh("/res/space2.jpg", 180.0f);
	        sp3Mesh = createBackgroundMesh("/res/sp3.jpg", 216.00002f);

			spaceMesh.setOrientation(90, 1, 0, 0);
			// Alpha factors 0.49 and 0.29 set how much each background adds under the additive
			// blend.
			spaceMesh.setAlphaFactor(0.49f);
			myWorld.addChild(spaceMesh);

			sp3Mesh.setOrientation(90, 1, 0, 0);
			sp3Mesh.setAlphaFactor(0.29f);
			myWorld.addChild(sp3Mesh);
			{
				// camera path through the layers, one keyframe per second
				KeyframeSequence position = new KeyframeSequence (32 + 1, 3, KeyframeSequence.LINEAR);

				// Keyframe k sits at k * 1000 ms, and keyframes 31 and 32 both sit at 31000 ms,
				// which is also the loop duration.
				position.setDuration(31000);
				position.setRepeatMode(KeyframeSequence.LOOP);
				float[] values = { weg1[0], weg1[1], weg1[2] }; 
				position.setKeyframe(0, 0, values);
				values[0] = weg2[0]; values[1] = weg2[1]; values[2] = weg2[2];
				position.setKeyframe(1, 1000, values);
				values[0] = weg3[0]; values[1] = weg3[1]; values[2] = weg3[2];
				position.setKeyframe(2, 2000, values);
				values[0] = weg4[0]; values[1] = weg4[1]; values[2] = weg4[2];
				position.setKeyframe(3, 3000, values);
				values[0] =weg5[0]; values[1] =weg5[1]; values[2] =weg5[2];
				position.setKeyframe(4, 4000, values);
				values[0] =weg6[0]; values[1] =weg6[1]; values[2] =weg6[2];
				position.setKeyframe(5, 5000, values);
				values[0] =weg7[0]; values[1] =weg7[1]; values[2] =weg7[2];
				position.setKeyframe(6, 6000, values);
				values[0] =weg8[0]; values[1] =weg8[1]; values[2] =weg8[2];
				position.setKeyframe(7, 7000, values);
				values[0] =weg9[0]; values[1] =weg9[1]; values[2] =weg9[2];
				position.setKeyframe(8, 8000, values);
				values[0] =weg10[0]; values[1] =weg10[1]; values[2] =weg10[2];
				position.setKeyframe(9, 9000, values);
				values[0] =weg11[0]; values[1] =weg11[1]; values[2] =weg11[2];
				position.setKeyframe(10, 10000, values);
				values[0] =weg12[0]; values[1] =weg12[1]; values[2] =weg12[2];
				position.setKeyframe(11, 11000, values);
				values[0] =weg13[0]; values[1] =weg13[1]; values[2] =weg13[2];
				position.setKeyframe(12, 12000, values);
				values[0] =weg14[0]; values[1] =weg14[1]; values[2] =weg14[2];
				position.setKeyframe(13, 13000, values);
				values[0] =weg15[0]; values[1] =weg15[1]; values[2] =weg15[2];
				position.setKeyframe(14, 14000, values);
				values[0] =weg16[0]; values[1] =weg16[1]; values[2] =weg16[2];
				position.setKeyframe(15, 15000, values);
				values[0] =weg17[0]; values[1] =weg17[1]; values[2] =weg17[2];
				position.setKeyframe(16, 16000, values);
				values[0] =weg18[0]; values[1] =weg18[1]; values[2] =weg18[2];
				position.setKeyframe(17, 17000, values);
				values[0] =weg19[0]; values[1] =weg19[1]; values[2] =weg19[2];
				position.setKeyframe(18, 18000, values);
				values[0] =weg20[0]; values[1] =weg20[1]; values[2] =weg20[2];
				position.setKeyframe(19, 19000, values);
				values[0] =weg21[0]; values[1] =weg21[1]; values[2] =weg21[2];
				position.setKeyframe(20, 20000, values);
				values[0] =weg22[0]; values[1] =weg22[1]; values[2] =weg22[2];
				position.setKeyframe(21, 21000, values);
				values[0] =weg23[0]; values[1] =weg23[1]; values[2] =weg23[2];
				position.setKeyframe(22, 22000, values);
				values[0] =weg24[0]; values[1] =weg24[1]; values[2] =weg24[2];
				position.setKeyframe(23, 23000, values);
				values[0] =weg25[0]; values[1] =weg25[1]; values[2] =weg25[2];
				position.setKeyframe(24, 24000, values);
				values[0] =weg26[0]; values[1] =weg26[1]; values[2] =weg26[2];
				position.setKeyframe(25, 25000, values);
				values[0] =weg27[0]; values[1] =weg27[1]; values[2] =weg27[2];
				position.setKeyframe(26, 26000, values);
				values[0] =weg28[0]; values[1] =weg28[1]; values[2] =weg28[2];
				position.setKeyframe(27, 27000, values);
				values[0] =weg29[0]; values[1] =weg29[1]; values[2] =weg29[2];
				position.setKeyframe(28, 28000, values);
				values[0] =weg30[0]; values[1] =weg30[1]; values[2] =weg30[2];
				position.setKeyframe(29, 29000, values);
				values[0] =weg31[0]; values[1] =weg31[1]; values[2] =weg31[2];
				position.setKeyframe(30, 30000, values);
				values[0] =weg32[0]; values[1] =weg32[1]; values[2] =weg32[2];
				position.setKeyframe(31, 31000, values);
				values[0] =weg33[0]; values[1] =weg33[1]; values[2] =weg33[2];
				position.setKeyframe(32, 31000, values);

				// Swings the orientation about the x axis from 60 to 120 degrees and back within
				// 6000 ms. The first and last keyframes match, so each loop starts where the
				// previous one ended.
				KeyframeSequence rotation = new KeyframeSequence(3, 4, KeyframeSequence.SLERP);
				rotation.setRepeatMode(KeyframeSequence.LOOP);
				rotation.setDuration(6000);
				rotation.setKeyframe(0, 0, axisAngleQuaternion(60.0f, new float[] { 1F, 0, 0 }));
				rotation.setKeyframe(1, 3000, axisAngleQuaternion(120.0f, new float[] { 1F, 0, 0 }));
				rotation.setKeyframe(2, 6000, axisAngleQuaternion(60.0f, new float[] { 1F, 0, 0 }));
				{
					// Each background gets its own track and controller over the shared rotation
					// sequence, so their speeds can differ.
					AnimationTrack part = new AnimationTrack(rotation, AnimationTrack.ORIENTATION);
					AnimationController control = new AnimationController();
					part.setController(control);
					// At speed 0.04 one 6000 ms swing spans 150000 ms of world time. The sp3Mesh
					// controller below runs at 0.035 and needs about 171429 ms, so the two
					// backgrounds drift out of step.
					control.setSpeed(0.04f, 0);
					spaceMesh.addAnimationTrack(part);
				}

				{
					AnimationTrack part = new AnimationTrack(rotation, AnimationTrack.ORIENTATION);
					AnimationController control = new AnimationController();
					part.setController(control);
					control.setSpeed(0.035f, 0);
					sp3Mesh.addAnimationTrack(part);
				}

				// One translation track and one controller drive the camera and both backgrounds.
				// The backgrounds therefore always share the camera's translation, and only the
				// layers move past it.
				AnimationTrack track = new AnimationTrack(position, AnimationTrack.TRANSLATION);
				this.speedcontroller = new AnimationController();
				this.speedcontroller.setSpeed(this.speed, 0);

				track.setController(this.speedcontroller);
				myCamera.addAnimationTrack(track);
				spaceMesh.addAnimationTrack(track);
				sp3Mesh.addAnimationTrack(track);
			}
			t1=0;
    }

	/**
	 * Builds a 400-vertex background shape from BGShapeE, textured with the given resource. scale
	 * is passed through to BGShapeE unchanged.
	 */
	private Mesh createBackgroundMesh(String textur, float scale) {
		BGShapeE bgASE = new BGShapeE(400, 20, scale, 34.3f);
		int[] indices;
		short[] verts_b = null;
		bgASE.create(1, 0);
		verts_b = bgASE.getVertices();
		VertexArray vertices_b = new VertexArray(400, 3, 2);
		vertices_b.set(0, 400, verts_b);
		// All indices form one strip, so strip_lengths holds a single entry equal to the index
		// count.
		indices = TheLibrary.createIndices(400, 20);
		int[] strip_lengths = { indices.length };
		TriangleStripArray triangles = new TriangleStripArray(indices, strip_lengths);
		// Texture coordinates are two bytes per vertex, and the 0.5 scale in setTexCoords maps a
		// stored byte b to b / 2; for example, 2 becomes 1.0.
		VertexArray tc_b = new VertexArray(400, 2, 1);
		tc_b.set(0, 400, bgASE.getTexels());
		VertexBuffer mesh_b = new VertexBuffer();
		mesh_b.setPositions(vertices_b, 1f, null);
		mesh_b.setTexCoords(0, tc_b, 0.5f, null);
		Appearance sternbildAppearance = loadBackgroundAppearance(textur);
		return new Mesh(mesh_b, triangles, sternbildAppearance);
	}

	/**
	 * Gives the shared additive CompositingMode and the given texture, but sets no PolygonMode, so
	 * M3G's default polygon settings apply, including back-face culling, unlike the CULL_NONE of
	 * the layers. A failed load leaves the image null, and the Image2D constructor then throws.
	 */
	private Appearance loadBackgroundAppearance(String textur) {
        Appearance mat01 = new Appearance();
        Image sternbildTexture = null;
        try { sternbildTexture = Image.createImage(textur);
         } catch (IOException ioe) {}

        Image2D sternbildTexture2D = new Image2D(Image2D.RGB, sternbildTexture);
        Texture2D sternbildTexture2D2 = new Texture2D(sternbildTexture2D);
        sternbildTexture2D2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        sternbildTexture2D2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

        mat01.setCompositingMode(composingmode);
        mat01.setTexture(0, sternbildTexture2D2);
		return mat01;
	}

	// quaternion (x, y, z, w) for a rotation of angle degrees around axis
	private static float[] axisAngleQuaternion(float angle, float[] axis) {
		float[] quaternion = new float[4];
		// The axis is scaled by the sine of half the angle, so it must be unit length to give a
		// unit quaternion. Example: 60 degrees about (1, 0, 0) has a half angle of 30 degrees and
		// gives (0.5, 0, 0, 0.866); 120 degrees gives (0.866, 0, 0, 0.5).
		float halfAngle = (float) (Math.toRadians(angle) / 2.0);
		quaternion[0] = axis[0] * (float) Math.sin(halfAngle);
		quaternion[1] = axis[1] * (float) Math.sin(halfAngle);
		quaternion[2] = axis[2] * (float) Math.sin(halfAngle);
		quaternion[3] = (float) Math.cos(halfAngle);
		return quaternion;
	}

    /**
     * Fills offsetr, wellen and layerKinds for 43 layers and needs random and the quad arrays to
     * exist already. It resets myIning, myIning1, worldRadioHalbe and invasion first, so values
     * left by changeSettings() never reach the offsets.
     */
    public void initShapes() {
        startLayer = 0;
        liebeForm = 42;
        this.myIning = -5500;
        myIning1 = 1375.0f;
        worldRadioHalbe = 2750.0f;
        invasion = -worldRadio / 2;
        wellen = new short[43][starsInner * 3];
        layerKinds = new int[43];
        offsetr = new float[43][3];
        int i = 0;
        int offsetX = this.myIning;
        int offsetY = this.myIning;
        // layers i and i - 32 share the same spiral and kind
        short[] pair0 = randomSpiral();
        short[] pair1 = randomSpiral();
        short[] pair2 = randomSpiral();
        short[] pair3 = randomSpiral();
        short[] pair4 = randomSpiral();
        short[] pair5 = randomSpiral();
        // The division is integer division. Draws below 10 give kind 0, 10 to 19 give kind 1, and
        // 20 or more give 2 or higher, which drawLT() treats alike.
        int kind0 = RandomLibrary.Intervall(random, 0, 30) / 10;
        int kind1 = RandomLibrary.Intervall(random, 0, 30) / 10;
        int kind2 = RandomLibrary.Intervall(random, 0, 30) / 10;
        int kind3 = RandomLibrary.Intervall(random, 0, 30) / 10;
        int kind4 = RandomLibrary.Intervall(random, 0, 30) / 10;
        int kind5 = RandomLibrary.Intervall(random, 0, 30) / 10;
        // 43 steps, with depth running -378000 through 0. i therefore covers 0..42. Layer 0
        // lands at x = 2750 - 5500 = -2750, y = 1375 - 5500 = -4125, z = -4500 - 378000 = -382500.
        for (int depth = -liebeForm * worldRadio; depth <= 0; depth += worldRadio) {
            // x and y come out the same for every layer, -2750 and -4125. Only z changes, by 9000
            // per layer, ending at -4500 for layer 42.
            offsetr[i][0] = worldRadioHalbe + offsetX;
            offsetr[i][1] = myIning1 + offsetY;
            offsetr[i][2] = invasion + depth;
            if (i == 42 || i == 10) {
                wellen[i] = pair0;
                layerKinds[i] = kind0;
            } else if (i == 41 || i == 9) {
                wellen[i] = pair1;
                layerKinds[i] = kind1;
            } else if (i == 40 || i == 8) {
                wellen[i] = pair2;
                layerKinds[i] = kind2;
            } else if (i == 39 || i == 7) {
                wellen[i] = pair3;
                layerKinds[i] = kind3;
            } else if (i == 38 || i == 6) {
                wellen[i] = pair4;
                layerKinds[i] = kind4;
            } else if (i == 37 || i == 5) {
                wellen[i] = pair5;
                layerKinds[i] = kind5;
            } else {
                wellen[i] = randomSpiral();
                layerKinds[i] = RandomLibrary.Intervall(random, 0, 30) / 10;
            }
            i++;
        }
    }

    /**
     * Each call must advance t1 before animate() so the frame shows a new time. bindTarget() is
     * paired with releaseTarget() at the end, because Graphics3D is one shared instance.
     */
    protected final void paint(Graphics graphics) {
        t1 += 50;
        // The 3D render replaces the 2D target instead of blending with it.
        mygraphics3D.bindTarget(graphics, false, Graphics3D.OVERWRITE | Graphics3D.ANTIALIAS);
        myWorld.animate(t1);
        mygraphics3D.render(myWorld);
        // Uses == so that AstralEffects.frameCount is bumped only on the exact frame where the
        // counter reaches beatFrame.
        if (frame == beatFrame) {
            AstralEffects.frameCount++;
        }
        // Each positive step multiplies speed by the factor once, so a factor of 0.9 applied for 3
        // steps leaves 0.729 of the starting speed. When both counters are positive, both factors
        // apply in the same frame.
        if (slowDownSteps > 0) {
            speed *= slowDownFactor;
            speedcontroller.setSpeed(speed, t1);
            slowDownSteps--;
        }
        if (speedUpSteps > 0) {
            speed *= speedUpFactor;
            speedcontroller.setSpeed(speed, t1);
            speedUpSteps--;
        }
        frame++;
        mygraphics3D.releaseTarget();
    }

    /**
     * The draw divided by 10 gives an index. 0 to 9 map to the ten quad arrays, and 10 to 14
     * repeat quad1, tri21, quad29, tri44 and quad50, so those five appear in two cases each. Any
     * other index leaves spiral null. The index is also left in spiralChoice.
     */
    private short[] randomSpiral() {
        short[] spiral = null;
        spiralChoice = RandomLibrary.Intervall(random, 0, 150) / 10;
        switch (spiralChoice) {
            case 0:
                spiral = quad1;
                break;
            case 1:
                spiral = tri2;
                break;
            case 2:
                spiral = quad3;
                break;
            case 3:
                spiral = tri15;
                break;
            case 4:
                spiral = tri21;
                break;
            case 5:
                spiral = quad42;
                break;
            case 6:
                spiral = quad29;
                break;
            case 7:
                spiral = tri44;
                break;
            case 8:
                spiral = quad46;
                break;
            case 9:
                spiral = quad50;
                break;
            case 10:
                spiral = quad1;
                break;
            case 11:
                spiral = tri21;
                break;
            case 12:
                spiral = quad29;
                break;
            case 13:
                spiral = tri44;
                break;
            case 14:
                spiral = quad50;
                break;
            default:
                break;
        }
        return spiral;
    }

    /**
     * Turns each layer's quad array into two meshes that share one vertex buffer and one strip
     * array: one textured by the layer's kind, one with the star texture. Both are translated to
     * offsetr[i]. Calls changeSettings() only on its first run.
     */
    public void drawLT()
    {
        int i = 0;
        int max = 0;
        // max is -9000 here and becomes -378000 when the loop header multiplies it by liebeForm.
        max -= worldRadio;
        int i1 = 0;
       
        tiSsi += 0.51;

        tiSsi2 -= 0.56;

        tiSsi3 -= 0.45;
        
        if(firstDown) {

        	changeSettings();
        	firstDown = false;
        }
        
        // Same 43-step range as initShapes(). This keeps the i index in line with the layers it
        // filled.
        for(i1 = max *= liebeForm; i1 <= 0; i1 += worldRadio) {
        
            // Each vertex is three shorts, so iq.length / 3 vertices are loaded; for a quad array
            // built from n points that is 4n.
            short iq[] = wellen[i];
            VertexArray vertices = new VertexArray(iq.length / 3, 3, 2);
            vertices.set(0, iq.length / 3, iq);
            
            VertexBuffer mesh = new VertexBuffer();
            mesh.setPositions(vertices, 1.0F, null);
            
            
        // The same texels from spi serve every layer. They must cover iq.length / 3 vertices of
        // two bytes each, or tex.set() throws.
        byte textur_texels[] = spi.getTexels();
  
            
            VertexArray tex = new VertexArray(iq.length / 3, 2, 1);
            tex.set(0, iq.length / 3, textur_texels);
            mesh.setTexCoords(0, tex, 1.0F, null);
            
        // One length per quad, iq.length / 3 / 4 entries of 4, so each quad is its own four-vertex
        // strip of two triangles. With implicit indices from 0, strip k uses vertices 4k to 4k+3,
        // the order buildQuads() writes.
        int indicies[] = new int[iq.length / 3 / 4];

        for(int j = 0; j < indicies.length; j++) indicies[j] = 4; 

        TheLibrary.createQuadIndices(iq.length / 6);

        TriangleStripArray indexbuffer = new TriangleStripArray(0, indicies);

        random.nextFloat();

        Mesh bill = null;
        // Kinds 0 and 1 get alpha 0.7 and any other kind 0.38. Under ALPHA_ADD the factor scales
        // how much the layer adds to the image.
        if((layerKinds[i] == 0)){bill = new Mesh(mesh, indexbuffer, yellowsummerAppearance);bill.setAlphaFactor(0.7f);}
        else if((layerKinds[i] == 1)){bill= new Mesh(mesh, indexbuffer, whitswinterAppearance);bill.setAlphaFactor(0.7f);}
        else {(bill = new Mesh(mesh, indexbuffer, wwfwinterAppearance)).setAlphaFactor(0.38f);}

        // Reuses the same buffers at full alpha, so the stars sit on the same quads as the layer
        // texture.
        Mesh sterne = new Mesh(mesh, indexbuffer, starsummerAppearance);
        sterne.setAlphaFactor(1f);
        bill.translate(offsetr[i][0], offsetr[i][1], offsetr[i][2]);
        sterne.translate(offsetr[i][0], offsetr[i][1], offsetr[i][2]);
        myWorld.addChild(bill);
        myWorld.addChild(sterne);
        i++;
        
    }
    
}
    
    /**
     * Integer arithmetic on worldRadio 9000 gives -9000, 2250 (9000 / 4 before conversion to
     * float), 4500 and -4500.
     */
    public void changeSettings() {

    	myIning = -1*worldRadio;
    	myIning1 = worldRadio/4;
    	worldRadioHalbe = worldRadio/2;
        invasion = -worldRadio/2;
    }
    
    
    /**
     * For each point (x, y, z) writes four vertices in strip order: (x, y+60, z), (x, y, z),
     * (x+60, y+60, z), (x+60, y, z), which form a 60-unit square in a plane of constant z. For
     * example, 6 shorts (2 points) give 24 shorts. Sums are cast to short, so a coordinate above
     * 32707 wraps to a negative value.
     */
    private short[] buildQuads(short laenge, short hoehe, short[] vertsEdge)
    {
        // Division binds tighter than the shift, so this is (length / 3) << 2, four vertices per
        // point. A remainder of fewer than 3 shorts is ignored.
        quadVertexCount = vertsEdge.length / 3 << 2;
        short[] asit = new short[quadVertexCount*3];
        int pos = 0;
        for(int i = 0; i < quadVertexCount*3; i += 12) {
        	asit[i+0] =
        		vertsEdge[pos+0];
        	asit[i+1] =
        		(short)(60+vertsEdge[pos+1]);
        	asit[i+2] =
        		vertsEdge[pos+2];
        	asit[i+3] =
        		vertsEdge[pos+0];
        	asit[i+4] =
        		vertsEdge[pos+1];
        	asit[i+5] =
        		vertsEdge[pos+2];
        	asit[i+6] =
        		(short)(vertsEdge[pos+0]+60);
        	asit[i+7] =
        		(short)(vertsEdge[pos+1]+60);
        	asit[i+8] =
        		vertsEdge[pos+2];
        	asit[i+9] =
        		(short)(vertsEdge[pos+0]+60);
        	asit[i+10] =
        		vertsEdge[pos+1];
        	asit[i+11] =
        		vertsEdge[pos+2];
        	pos += 3;
        }
        
        return asit;
    }
    

    // marks which spiral points carry a star, fewer towards the outer end
    private boolean[] randomStars() {
    	
    	boolean[] b = new boolean[starsInner];
    	
        // With starsInner 1200 the bands are: indices 0-839 marked with chance 0.4, 840-959 with
        // 0.2, 960-1079 with 0.1, and 1080-1199 with 0.05. The expected total is 336 + 24 + 12 + 6
        // = 378. Unmarked entries stay false from array creation, and each mark adds one to stars.
        for(int i = 0; i < starsInner; i++) {

        	if(i < (starsInner * 0.7)) {

        		if(random.nextFloat() < 0.4F) {

        			b[i] = true;
        			stars ++;
        		}
        	} else if((i >= (starsInner * 0.7)) && (i < (starsInner * 0.8))) {

        		if(random.nextFloat() < 0.2F) {
        			b[i] = true;
        			stars ++;
        		} else 
        			b[i] = false;
        	} else if((i >= (starsInner * 0.8)) && i < (starsInner * 0.9)) {

        		if(random.nextFloat() < 0.1F) {
        			b[i] = true;
        			stars ++;
        		} else b[i] = false;		
        	} else if(i >= (starsInner * 0.9) && i < starsInner) { 

        		if(random.nextFloat() < 0.05F) {
        			b[i] = true;
        			stars ++;
        		} else 
        			b[i] = false;
        	}
        }
        
        return b;
    }
    
    /**
     * Offsets of the waypoints from their layer origins. init() sets them to 600 and 580 before
     * any waypoint is computed.
     */
    private int ptx = 100, pty = 380;
    /**
     * weg1..weg33 hold the camera waypoints as (x, y, z). They are filled once in init() and
     * copied into the translation keyframes.
     */
    private float[] weg1 = new float[3];
    private float[] weg2 = new float[3];
    private float[] weg3 = new float[3];
    private float[] weg4 = new float[3];
    private float[] weg5 = new float[3];
    private float[] weg6 = new float[3];
    private float[] weg7 = new float[3];
    private float[] weg8 = new float[3];
    private float[] weg9 = new float[3];
    private float[] weg10 = new float[3];
    private float[] weg11 = new float[3];
    private float[] weg12 = new float[3];
    private float[] weg13 = new float[3];
    private float[] weg14 = new float[3];
    private float[] weg15 = new float[3];
    private float[] weg16 = new float[3];
    private float[] weg17 = new float[3];
    private float[] weg18 = new float[3];
    private float[] weg19 = new float[3];
    private float[] weg20 = new float[3];
    private float[] weg21 = new float[3];
    private float[] weg22 = new float[3];
    private float[] weg23 = new float[3];
    private float[] weg24 = new float[3];
    private float[] weg25 = new float[3];
    private float[] weg26 = new float[3];
    private float[] weg27 = new float[3];
    private float[] weg28 = new float[3];
    private float[] weg29 = new float[3];
    private float[] weg30 = new float[3];
    private float[] weg31 = new float[3];
    private float[] weg32 = new float[3];
    private float[] weg33 = new float[3];
    private PolygonMode polygonmode;
    /**
     * offsetr[i] is the (x, y, z) translation of layer i, 43 entries set by initShapes() and read
     * by init() and drawLT().
     */
    private float[][] offsetr;
    /**
     * Point sets returned by the ten Spiral2s instances, used as input to buildQuads().
     */
    private short[] vert1;
    private short[] vert2;
    private short[] vert3;
    private short[] vert15;
    private short[] vert21;
    private short[] vert42;
    private short[] vert29;
    private short[] vert44;
    private short[] vert46;
    private short[] vert50;
    /**
     * Quad vertex arrays built from the vert field with the same number. randomSpiral() hands them
     * to layers by reference.
     */
    private short[] quad1;
    private short[] tri2;
    private short[] quad3;
    private short[] tri15;
    private short[] tri21;
    private short[] quad42;
    private short[] quad29;
    private short[] tri44;
    private short[] quad46;
    private short[] quad50;

}
