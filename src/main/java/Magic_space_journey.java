/*
 * Builds and animates a 3D scene in which a camera flies along a line of 43 shapes, each a set of
 * textured quads made from spiral point sets, inside three textured backdrop meshes. init
 * generates ten spirals and expands every point into a 60-unit quad. It then places the shapes
 * with initShapes and turns offsets from 33 of their origins into a looping keyframe path that
 * moves the camera and two of the backdrops. drawLT adds two additive-blended meshes per shape to
 * the World. After that, each paint call advances the world clock by 50 ms, renders the World and
 * applies any pending speed ramp to the path controller. paint depends on init having run, and
 * garbageCollect drops most of the state and cancels the repeating timer.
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

/**
 * speed, frame, beatFrame, canvasWidth, canvasHeight and the slow-down and speed-up step and
 * factor fields are not declared here, so they come from Visual or its ancestors.
 */
public class Magic_space_journey extends Visual {

  private Image offscreenImage;
	//m3g variables
	private Graphics3D graphics3D;
	private World scene;
	private Camera camera;
	/**
	 * All four share one CompositingMode and one PolygonMode; a shape's shapeTypes entry picks
	 * yellow, white or wwf, and every shape also gets a star-textured copy.
	 */
	private Appearance yellowAppearance, starAppearance, whiteAppearance, wwfAppearance;
	private CompositingMode compositing;
	private PolygonMode polygonMode;
  /**
   * Mid and far follow the camera path and rock about the x axis; near gets no track and stays at
   * the origin.
   */
  private Mesh nearBackdrop, midBackdrop, farBackdrop;
  /**
   * Set by initShapes so that the next drawLT call runs changeSettings before its loop.
   */
  private boolean needsSettings=true;
  private float spinX, spinY, spinZ;
  /**
   * These defaults are replaced by 600 and 580 in init before any path point is computed.
   */
  private int offsetX=100, offsetY=380;
  /**
   * Drives the camera path track; paint re-sets its speed with the current world time as
   * reference.
   */
  private AnimationController speedController;

  /**
   * Camera path keys, one xyz each: pathPoint0 to pathPoint31 sit beside shapes 41 down to 10, and
   * pathPoint32 beside shape 42.
   */
  private float[] pathPoint0=new float[3],pathPoint1=new float[3],pathPoint2=new float[3],pathPoint3=new float[3],pathPoint4=new float[3],
    pathPoint5=new float[3],pathPoint6=new float[3],pathPoint7=new float[3],pathPoint8=new float[3],pathPoint9=new float[3],
    pathPoint10=new float[3],pathPoint11=new float[3],pathPoint12=new float[3],pathPoint13=new float[3],pathPoint14=new float[3],
    pathPoint15=new float[3],pathPoint16=new float[3],pathPoint17=new float[3],pathPoint18=new float[3],pathPoint19=new float[3],
    pathPoint20=new float[3],pathPoint21=new float[3],pathPoint22=new float[3],pathPoint23=new float[3],pathPoint24=new float[3],
    pathPoint25=new float[3],pathPoint26=new float[3],pathPoint27=new float[3],pathPoint28=new float[3],pathPoint29=new float[3],
    pathPoint30=new float[3],pathPoint31=new float[3],pathPoint32=new float[3];

    //objects
	private Spiral2s spiralMain;
  /**
   * Centre of each of the 43 shapes, written by initShapes and read by the path setup and drawLT.
   */
  private float[][] shapeOrigins;

  /**
   * Raw spiral points, three shorts per point, as returned by the ten Spiral2s objects.
   */
  private short[] mainVertices, spiral1Vertices, spiral2Vertices, spiral3Vertices, spiral4Vertices,spiral5Vertices, spiral6Vertices,
    spiral7Vertices, spiral8Vertices,spiral9Vertices;
  /**
   * The same spirals after expandQuads; pickShapeVertices hands out these arrays, so many shapes
   * reference the same one.
   */
  private short[] quadMainVertices,quadVertices1,quadVertices2,quadVertices3,
    quadVertices4,quadVertices5,quadVertices6,quadVertices7,quadVertices8, quadVertices9;
  /**
   * Per shape, the quad vertex array it is drawn from.
   */
  private short[][] shapeVertices;
  /**
   * Per shape: 0 selects yellow, 1 white, and any other value wwf.
   */
  private int[] shapeTypes;
  /**
   * Holds the value the latest pickShapeVertices call switched on.
   */
  private int lastRandomType;
  /**
   * shapeLimit is the highest shape index, so the shape arrays have shapeLimit + 1 = 43 entries.
   */
  private int shapeIndex, shapeLimit;

	//spiral variables
     private float[] randomOffsets;
     /**
      * Runs MagicSpaceJourneyRepaintTask every 50 ms; init replaces it and garbageCollect cancels
      * it.
      */
     private Timer frameTimer;
	private int particleCount;


    /**
     * initShapes places shapes with startX = -5500; changeSettings later sets it to -4500, the
     * value the drawLT loop bound uses.
     */
    private int startX;
    private float baseY;
    private float baseX;
    /**
     * Z gap between neighbouring shapes; static, so every instance sees the last value init
     * stored.
     */
    private static int spacing;
    private float startZ;
    /**
     * World time in ms passed to scene.animate; grows by 50 per paint call.
     */
    private int animTime;
	/**
	 * Incremented by buildLitFlags for each lit point and passed to every Spiral2s.
	 */
	private int litCount;
    private Random random;
    /**
     * Vertex count of the array most recently built by expandQuads.
     */
    private int quadCount;
    private boolean paused = false;
    /**
     * Cancelling the timer stops further scheduled runs of the repaint task; paint reads scene, so
     * init has to run again before the next paint.
     */
    public void garbageCollect()
    {
        random = null;
        scene = null;
        camera = null;
        randomOffsets = null;
        spiralMain = null;
        compositing = null;
        polygonMode = null;

        yellowAppearance = starAppearance = whiteAppearance = null;
        shapeVertices = null;
        shapeTypes = null;
        shapeOrigins = null;
        frameTimer.cancel();
        frameTimer = null;
        offscreenImage = null;
    }

    public void paintVisual() {
    }


    public Image getImage(){
      return offscreenImage;
    }

    /**
     * Steps run in a required order: lit flags before spirals, quads before initShapes (which
     * hands them out), origins before path points, and the World before the meshes and tracks that
     * are added to it.
     */
    public void init(String parameter) {

      offscreenImage = Image.createImage(canvasWidth, canvasHeight);


      particleCount = 900;
     spacing = 4500;
      // Seeded from the clock, so the shape choices and lit flags differ on every run.
      random = new Random(System.currentTimeMillis());

    graphics3D = Graphics3D.getInstance();
    //create movement speed
    speed = 0.5693f;

      //set up world for camera
      scene= new World();


      float fov = 45.0f;
      // The float casts keep the width-to-height division from truncating.
      float aspect = (float)canvasWidth/(float)canvasHeight;
      // 7.27 * 4500 = 32715, halved to 16357.5 in setPerspective, so geometry farther than that
      // from the camera is clipped.
      float zFar = 7.27f * spacing;
      float zNear= 0.13f;
      
      camera = new Camera();
      camera.setPerspective(fov, aspect, zNear, zFar/2);
      camera.setTranslation(0.0f, 0.0f, 0.0f);
      scene.addChild(camera);
      scene.setActiveCamera(camera);

      // 160 values, each an Intervall draw over 0..8000 shifted down by 4000.
      randomOffsets = new float[160];
      for (int i = 0; i < randomOffsets.length; ++i) {
        randomOffsets[i] = RandomLibrary.Intervall(random, 0, 8000)-4000;
      }
      // Built first because every Spiral2s receives both this array and the litCount it produced.
      boolean[] lit = buildLitFlags();
      // The ten spirals differ only in their second and third arguments and share one set of lit
      // flags.
      spiralMain = new Spiral2s(particleCount, 7, 0.0021000002f, 1, lit, litCount);
      Spiral2s spiral1 = new Spiral2s(particleCount, 11, 0.00315f, 1, lit, litCount);
      Spiral2s spiral2 = new Spiral2s(particleCount, 12, 0.0010500001f, 1, lit, litCount);
      Spiral2s spiral3 = new Spiral2s(particleCount, 15, 0.0010500001f, 1, lit, litCount);
       Spiral2s spiral4 = new Spiral2s(particleCount, 21, 0.00315f, 1, lit, litCount);
       Spiral2s spiral6 = new Spiral2s(particleCount, 29, 0.00315f, 1, lit, litCount);

       Spiral2s spiral5 = new Spiral2s(particleCount, 42, 0.0010500001f, 1, lit, litCount);
      Spiral2s spiral7 = new Spiral2s(particleCount, 44, 0.0010500001f,1, lit, litCount);
      Spiral2s spiral8 = new Spiral2s(particleCount, 46, 0.0010500001f, 1, lit, litCount);
      Spiral2s spiral9 = new Spiral2s(particleCount, 50, 0.0010500001f, 1, lit, litCount);

      // Only spiralMain is kept as a field; drawLT reads its texels for every shape.
      mainVertices = spiralMain.getVertices();
       spiral1Vertices = spiral1.getVertices();
       spiral2Vertices = spiral2.getVertices();
      spiral3Vertices = spiral3.getVertices();
       spiral4Vertices = spiral4.getVertices();
      spiral5Vertices = spiral5.getVertices();
       spiral6Vertices = spiral6.getVertices();
      spiral7Vertices = spiral7.getVertices();
      spiral8Vertices = spiral8.getVertices();
      spiral9Vertices = spiral9.getVertices();

        int blocks=60;
        // Must run before initShapes, since pickShapeVertices returns these fields and would hand
        // out null if they were still empty.
        quadMainVertices=expandQuads((short)blocks,(short)blocks, mainVertices);
        quadVertices1=expandQuads((short)blocks,(short)blocks, spiral1Vertices);
        quadVertices2=expandQuads((short)blocks,(short)blocks, spiral2Vertices);
        quadVertices3=expandQuads((short)blocks,(short)blocks, spiral3Vertices);
        quadVertices4=expandQuads((short)blocks,(short)blocks, spiral4Vertices);
        quadVertices5=expandQuads((short)blocks,(short)blocks, spiral5Vertices);
        quadVertices6=expandQuads((short)blocks,(short)blocks, spiral6Vertices);
        quadVertices7=expandQuads((short)blocks,(short)blocks, spiral7Vertices);
        quadVertices8=expandQuads((short)blocks,(short)blocks, spiral8Vertices);
        quadVertices9=expandQuads((short)blocks,(short)blocks, spiral9Vertices);
      //alpha blending
      compositing = new CompositingMode();
      // ALPHA_ADD adds each source pixel, weighted by its alpha, onto the framebuffer, so
      // overlapping quads brighten instead of hiding each other; a threshold of 0 lets even faint
      // pixels through.
      compositing.setBlending(CompositingMode.ALPHA_ADD);
      compositing.setAlphaThreshold(0.0f);
      polygonMode=new PolygonMode();
      // With no culling, the flat quads stay visible from both sides as the camera passes them.
      polygonMode.setCulling(PolygonMode.CULL_NONE);
      //load up the appearances
      Image ii=null;
      // A failed load is swallowed, so ii stays null when it reaches Image2D.
      try{
        ii=Image.createImage("/res/yel.png");
      }catch(IOException e){}
      // Image2D.RGB keeps no alpha channel, so how strongly each mesh blends comes from its alpha
      // factor.
      Image2D image2d = new Image2D(Image2D.RGB, ii);
      Texture2D threeDTexture = new Texture2D(image2d);
      // Linear filtering with clamped wrapping; the three textures below and createAppearance
      // repeat this setup.
      threeDTexture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
      threeDTexture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

      yellowAppearance= new Appearance();
      yellowAppearance.setCompositingMode(compositing);
      yellowAppearance.setPolygonMode(polygonMode);
      yellowAppearance.setTexture(0, threeDTexture);

      Image ii1=null;
      try{
        ii1=Image.createImage("/res/star2.png");
      }catch(IOException e){}
      Image2D image2d1 = new Image2D(Image2D.RGB, ii1);
      Texture2D threeDTexture1 = new Texture2D(image2d1);
      threeDTexture1.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
      threeDTexture1.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

      starAppearance= new Appearance();
      starAppearance.setCompositingMode(compositing);
      starAppearance.setPolygonMode(polygonMode);
      starAppearance.setTexture(0, threeDTexture1);

      Image ii2=null;
      try{
        ii2=Image.createImage("/res/whiyy50.png");
      }catch(IOException e){}
      Image2D image2d2 = new Image2D(Image2D.RGB, ii2);
      Texture2D threeDTexture2 = new Texture2D(image2d2);
      threeDTexture2.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
      threeDTexture2.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

      whiteAppearance= new Appearance();
      whiteAppearance.setCompositingMode(compositing);
      whiteAppearance.setPolygonMode(polygonMode);
      whiteAppearance.setTexture(0, threeDTexture2);

      Image ii3=null;
      try{
        ii3 = Image.createImage("/res/wwf.png");
      }catch(IOException e){}
      Image2D image2d3 = new Image2D(Image2D.RGB, ii3);
      Texture2D threeDTexture3 = new Texture2D(image2d3);
      threeDTexture3.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
      threeDTexture3.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

      wwfAppearance= new Appearance();
      wwfAppearance.setCompositingMode(compositing);
      wwfAppearance.setPolygonMode(polygonMode);
      wwfAppearance.setTexture(0, threeDTexture3);
      // Reads the quad arrays and random; the path points below read the origins it fills.
      initShapes();
  
    offsetX=600;
    offsetY=580;    
   // Shape 41 sits at (-2750, -4125, -6750), so pathPoint0 is (-2150, -3545, -6750); every key
   // keeps its shape's z and shifts x by +600, -600 or 0 and y by +580, or by -580 for points 10
   // and 12.
   pathPoint0[0]=shapeOrigins[41][0]+offsetX;
   pathPoint0[1]=shapeOrigins[41][1]+offsetY;
   pathPoint0[2]=shapeOrigins[41][2];

   pathPoint1[0]=shapeOrigins[40][0]-offsetX;
   pathPoint1[1]=shapeOrigins[40][1]+offsetY;
   pathPoint1[2]=shapeOrigins[40][2];

   pathPoint2[0]=shapeOrigins[39][0]+offsetX;
   pathPoint2[1]=shapeOrigins[39][1]+offsetY;
   pathPoint2[2]=shapeOrigins[39][2];


   pathPoint3[0]=shapeOrigins[38][0]-offsetX;
   pathPoint3[1]=shapeOrigins[38][1]+offsetY;
   pathPoint3[2]=shapeOrigins[38][2];

   pathPoint4[0]=shapeOrigins[37][0]+offsetX;
   pathPoint4[1]=shapeOrigins[37][1]+offsetY;
   pathPoint4[2]=shapeOrigins[37][2];

   pathPoint5[0]=shapeOrigins[36][0]-offsetX;
   pathPoint5[1]=shapeOrigins[36][1]+offsetY;
   pathPoint5[2]=shapeOrigins[36][2];



   pathPoint6[0]=shapeOrigins[35][0]+offsetX;
   pathPoint6[1]=shapeOrigins[35][1]+offsetY;
   pathPoint6[2]=shapeOrigins[35][2];

   pathPoint7[0]=shapeOrigins[34][0]+offsetX;
   pathPoint7[1]=shapeOrigins[34][1]+offsetY;
   pathPoint7[2]=shapeOrigins[34][2];

   pathPoint8[0]=shapeOrigins[33][0]-offsetX;
   pathPoint8[1]=shapeOrigins[33][1]+offsetY;
   pathPoint8[2]=shapeOrigins[33][2];


   pathPoint9[0]=shapeOrigins[32][0];
   pathPoint9[1]=shapeOrigins[32][1]+offsetY;
   pathPoint9[2]=shapeOrigins[32][2];

   pathPoint10[0]=shapeOrigins[31][0]+offsetX;
   pathPoint10[1]=shapeOrigins[31][1]-offsetY;
   pathPoint10[2]=shapeOrigins[31][2];


   pathPoint11[0]=shapeOrigins[30][0]-offsetX;
   pathPoint11[1]=shapeOrigins[30][1]+offsetY;
   pathPoint11[2]=shapeOrigins[30][2];

   pathPoint12[0]=shapeOrigins[29][0]+offsetX;
   pathPoint12[1]=shapeOrigins[29][1]-offsetY;
   pathPoint12[2]=shapeOrigins[29][2];

   pathPoint13[0]=shapeOrigins[28][0]+offsetX;
   pathPoint13[1]=shapeOrigins[28][1]+offsetY;
   pathPoint13[2]=shapeOrigins[28][2];

   pathPoint14[0]=shapeOrigins[27][0]+offsetX;
   pathPoint14[1]=shapeOrigins[27][1]+offsetY;
   pathPoint14[2]=shapeOrigins[27][2];

   pathPoint15[0]=shapeOrigins[26][0];
   pathPoint15[1]=shapeOrigins[26][1]+offsetY;
   pathPoint15[2]=shapeOrigins[26][2];


   pathPoint16[0]=shapeOrigins[25][0]+offsetX;
   pathPoint16[1]=shapeOrigins[25][1]+offsetY;
   pathPoint16[2]=shapeOrigins[25][2];

   pathPoint17[0]=shapeOrigins[24][0]+offsetX;
   pathPoint17[1]=shapeOrigins[24][1]+offsetY;
   pathPoint17[2]=shapeOrigins[24][2];

   pathPoint18[0]=shapeOrigins[23][0]+offsetX;
   pathPoint18[1]=shapeOrigins[23][1]+offsetY;
   pathPoint18[2]=shapeOrigins[23][2];


   pathPoint19[0]=shapeOrigins[22][0]+offsetX;
   pathPoint19[1]=shapeOrigins[22][1]+offsetY;
   pathPoint19[2]=shapeOrigins[22][2];

   pathPoint20[0]=shapeOrigins[21][0]+offsetX;
   pathPoint20[1]=shapeOrigins[21][1]+offsetY;
   pathPoint20[2]=shapeOrigins[21][2];

   pathPoint21[0]=shapeOrigins[20][0];
   pathPoint21[1]=shapeOrigins[20][1]+offsetY;
   pathPoint21[2]=shapeOrigins[20][2];


   pathPoint22[0]=shapeOrigins[19][0]+offsetX;
   pathPoint22[1]=shapeOrigins[19][1]+offsetY;
   pathPoint22[2]=shapeOrigins[19][2];

   pathPoint23[0]=shapeOrigins[18][0]+offsetX;
   pathPoint23[1]=shapeOrigins[18][1]+offsetY;
   pathPoint23[2]=shapeOrigins[18][2];

   pathPoint24[0]=shapeOrigins[17][0]+offsetX;
   pathPoint24[1]=shapeOrigins[17][1]+offsetY;
   pathPoint24[2]=shapeOrigins[17][2];


   pathPoint25[0]=shapeOrigins[16][0]+offsetX;
   pathPoint25[1]=shapeOrigins[16][1]+offsetY;
   pathPoint25[2]=shapeOrigins[16][2];


   pathPoint26[0]=shapeOrigins[15][0]+offsetX;
   pathPoint26[1]=shapeOrigins[15][1]+offsetY;
   pathPoint26[2]=shapeOrigins[15][2];


   pathPoint27[0]=shapeOrigins[14][0];
   pathPoint27[1]=shapeOrigins[14][1]+offsetY;
   pathPoint27[2]=shapeOrigins[14][2];


   pathPoint28[0]=shapeOrigins[13][0]+offsetX;
   pathPoint28[1]=shapeOrigins[13][1]+offsetY;
   pathPoint28[2]=shapeOrigins[13][2];


   pathPoint29[0]=shapeOrigins[12][0]+offsetX;
   pathPoint29[1]=shapeOrigins[12][1]+offsetY;
   pathPoint29[2]=shapeOrigins[12][2];

   pathPoint30[0]=shapeOrigins[11][0]+offsetX;
   pathPoint30[1]=shapeOrigins[11][1]+offsetY;
   pathPoint30[2]=shapeOrigins[11][2];

   pathPoint31[0]=shapeOrigins[10][0]+offsetX;
   pathPoint31[1]=shapeOrigins[10][1]+offsetY;
   pathPoint31[2]=shapeOrigins[10][2];

   pathPoint32[0]=shapeOrigins[42][0]+offsetX;
   pathPoint32[1]=shapeOrigins[42][1]+offsetY;
   pathPoint32[2]=shapeOrigins[42][2];




        // Cancelling an earlier timer keeps a repeated init from leaving two repaint tasks
        // running; the new task starts at once and repeats every 50 ms.
        if (frameTimer != null) frameTimer.cancel();
        frameTimer=new Timer();
        frameTimer.schedule(new MagicSpaceJourneyRepaintTask(this), 0, 50);
      // Adds two meshes per shape, 86 in all, to the World.
      drawLT();
	
      nearBackdrop=createBackdrop("/res/space2g.jpg",180);
      midBackdrop=createBackdrop("/res/space2.jpg",180);
      farBackdrop=createBackdrop("/res/space2g.jpg",216.00002f);
    
     
      // Tilts each backdrop 90° about x; on mid and far, the orientation track applied by animate
      // takes over this value.
      nearBackdrop.setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
      nearBackdrop.setAlphaFactor(0.49f);
      scene.addChild(nearBackdrop);

      midBackdrop.setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
      midBackdrop.setAlphaFactor(0.49f);
      scene.addChild(midBackdrop);

      farBackdrop.setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
      farBackdrop.setAlphaFactor(0.29f);
      scene.addChild(farBackdrop);
      
      KeyframeSequence main2Keys=null;

  	// 33 keys of 3 floats, linearly interpolated, 1000 ms apart, so the path runs from shape 41
  	// toward shape 10 along -z.
  	main2Keys= new KeyframeSequence(33, 3, KeyframeSequence.LINEAR);
    main2Keys.setDuration(31000);
    main2Keys.setRepeatMode(KeyframeSequence.LOOP);

    main2Keys.setKeyframe(0, 0, pathPoint0);
    main2Keys.setKeyframe(1, 1000, pathPoint1);
    main2Keys.setKeyframe(2, 2000, pathPoint2);
    main2Keys.setKeyframe(3, 3000, pathPoint3);
    main2Keys.setKeyframe(4, 4000, pathPoint4);
    main2Keys.setKeyframe(5, 5000, pathPoint5);
    main2Keys.setKeyframe(6, 6000, pathPoint6);
    main2Keys.setKeyframe(7, 7000, pathPoint7);
    main2Keys.setKeyframe(8, 8000, pathPoint8);
    main2Keys.setKeyframe(9, 9000, pathPoint9);
    main2Keys.setKeyframe(10, 10000, pathPoint10);
    main2Keys.setKeyframe(11, 11000, pathPoint11);
    main2Keys.setKeyframe(12, 12000, pathPoint12);
    main2Keys.setKeyframe(13, 13000, pathPoint13);
    main2Keys.setKeyframe(14, 14000, pathPoint14);
    main2Keys.setKeyframe(15, 15000, pathPoint15);
    main2Keys.setKeyframe(16, 16000, pathPoint16);
    main2Keys.setKeyframe(17, 17000, pathPoint17);
    main2Keys.setKeyframe(18, 18000, pathPoint18);
    main2Keys.setKeyframe(19, 19000, pathPoint19);
    main2Keys.setKeyframe(20, 20000, pathPoint20);
    main2Keys.setKeyframe(21, 21000, pathPoint21);
    main2Keys.setKeyframe(22, 22000, pathPoint22);
    main2Keys.setKeyframe(23, 23000, pathPoint23);
    main2Keys.setKeyframe(24, 24000, pathPoint24);
    main2Keys.setKeyframe(25, 25000, pathPoint25);
    main2Keys.setKeyframe(26, 26000, pathPoint26);
    main2Keys.setKeyframe(27, 27000, pathPoint27);
    main2Keys.setKeyframe(28, 28000, pathPoint28);
    main2Keys.setKeyframe(29, 29000, pathPoint29);
    main2Keys.setKeyframe(30, 30000, pathPoint30);
    main2Keys.setKeyframe(31, 31000, pathPoint31);
    // Keys 31 and 32 share time 31000, which is also the duration, so pathPoint32 is reached only
    // at the very end of each loop.
    main2Keys.setKeyframe(32, 31000, pathPoint32);

    KeyframeSequence backdrop3Keys=null;

  	// 3 quaternion keys of 4 floats with spherical interpolation, rocking from 60° to 120° about x
  	// and back over 6000 ms.
  	backdrop3Keys= new KeyframeSequence(3, 4, KeyframeSequence.SLERP);
    backdrop3Keys.setRepeatMode(KeyframeSequence.LOOP);
    backdrop3Keys.setDuration(6000);
    backdrop3Keys.setKeyframe(0, 0, axisAngleQuat(60, new float[]{1, 0, 0}));
    backdrop3Keys.setKeyframe(1, 3000, axisAngleQuat(120, new float[]{1, 0, 0}));
    backdrop3Keys.setKeyframe(2, 6000, axisAngleQuat(60, new float[]{1, 0, 0}));

    AnimationTrack backdrop3Track = new AnimationTrack(backdrop3Keys, AnimationTrack.ORIENTATION);
    AnimationController backdrop3Controller = new AnimationController();
    backdrop3Track.setController(backdrop3Controller);
    // 0.04 stretches the 6000 ms swing to 6000 / 0.04 = 150000 ms of world time; the far
    // backdrop's 0.035 gives about 171429 ms, so the two drift out of step.
    backdrop3Controller.setSpeed(0.04f, 0);
    midBackdrop.addAnimationTrack(backdrop3Track);


    // A second track on the same keys gets its own controller, so the far backdrop can run at its
    // own speed.
    AnimationTrack backdrop5Track = new AnimationTrack(backdrop3Keys, AnimationTrack.ORIENTATION);
    AnimationController backdrop5Controller = new AnimationController();
    backdrop5Track.setController(backdrop5Controller);
    backdrop5Controller.setSpeed(0.035f, 0);
    farBackdrop.addAnimationTrack(backdrop5Track);

    // One translation track is shared by the camera and the mid and far backdrops, so those
    // backdrops travel with the camera.
    AnimationTrack main2Track = new AnimationTrack(main2Keys, AnimationTrack.TRANSLATION);
    speedController= new AnimationController();
    // At 0.5693 the 31000 ms path takes about 31000 / 0.5693 ≈ 54453 ms of world time, about 1089
    // paint calls at 50 ms each.
    speedController.setSpeed(speed, 0);
    main2Track.setController(speedController);
    camera.addAnimationTrack(main2Track);
    midBackdrop.addAnimationTrack(main2Track);
    farBackdrop.addAnimationTrack(main2Track);
	// Restarts the world clock that paint advances.
	animTime=0;
    }

    /**
     * Builds one 400-vertex mesh from BGShapeE data, with short positions and byte texture
     * coordinates, drawn as a single strip and textured from the image at path.
     */
    private Mesh createBackdrop(String path, float radius) {
        BGShapeE bg=new BGShapeE(400,20, radius,(float)34.3);
        bg.create(1,0);

        short[] backgroundVertices = bg.getVertices();
        // 400 vertices of 3 components at 2 bytes each; the count must match what BGShapeE
        // produces.
        VertexArray vertexPositions = new VertexArray(400, 3, 2);

        vertexPositions.set(0,400,backgroundVertices);

        int[] indices = TheLibrary.createIndices(400, 20);
        // One strip spanning every index that createIndices returns.
        int[] stripLengths ={indices.length};
        TriangleStripArray stripLengthsArray = new TriangleStripArray(indices, stripLengths);

        VertexArray vertexTextcoords = new VertexArray(400, 2, 1);
        vertexTextcoords.set(0,400, bg.getTexels());

        VertexBuffer vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(vertexPositions, 1.0f, null);
        // Texture coordinates are scaled by 0.5 when the mesh is rendered.
        vertexBuffer.setTexCoords(0, vertexTextcoords, 0.5f, null);

        Appearance appearance = createAppearance(path);

        Mesh backdropMesh = new Mesh(vertexBuffer, stripLengthsArray, appearance);

        return backdropMesh;
    }


    /**
     * Same clamped, linearly filtered RGB texture setup as the shape appearances, with the shared
     * compositing mode but no PolygonMode attached.
     */
    private Appearance createAppearance(String path) {
        Appearance appearance = new Appearance();
        Image im=null;
        try{
            im=Image.createImage(path);
        }catch(IOException e){}
        

        Image2D image2d = new Image2D(Image2D.RGB, im);
        Texture2D texture = new Texture2D(image2d);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

        appearance.setCompositingMode(compositing);
        appearance.setTexture(0, texture);

        return appearance;
    }

    /**
     * Returns (x, y, z, w) = (axis·sin(θ/2), cos(θ/2)), the order orientation keys take; the axis
     * must be unit length for a unit quaternion. For 60° about x the half angle is 30°, giving
     * (0.5, 0, 0, 0.866).
     */
    private static float[] axisAngleQuat(float degreesAngle, float[] axis) {
        float[] quat = new float[4];
        float rad = (float) (Math.toRadians(degreesAngle) / 2);
        quat[0] = axis[0] * (float) Math.sin(rad);
        quat[1] = axis[1] * (float) Math.sin(rad);
        quat[2] = axis[2] * (float) Math.sin(rad);
        quat[3] = (float) Math.cos(rad);

        return quat;
    }
    /**
     * Lays out 43 shapes along z and gives each a quad array and a type; shapes 5 to 10 and 37 to
     * 42 reuse six values drawn before the loop, so the two ends of the line match pairwise.
     */
    public void initShapes()
    {

      
          shapeIndex=0;
          shapeLimit=42;

    // These values fix every origin; changeSettings later overwrites startX, baseX and baseY, but
    // only after the origins are set.
    startX=-5500;
    needsSettings=true;
    baseY=1375.0f;
    baseX=2750.0f;
    // spacing is an int, so -4500 / 2 is exactly -2250.
    startZ=-spacing/2;
    shapeVertices = new short[shapeLimit+1][particleCount*3];
    shapeTypes = new int[shapeLimit+1];
    shapeOrigins = new float[shapeLimit+1][3];

    int x=0;
    // x and y both start from startX, so every shape sits at x = 2750 - 5500 = -2750 and y = 1375
    // - 5500 = -4125, and only z differs.
    int origX=startX;
    int originY=startX;
    // Six vertex arrays and six types drawn up front, each one used by a pair of shapes.
    short verticesRand1[]=pickShapeVertices();
    short verticesRand2[]=pickShapeVertices();
    short verticesRand3[]=pickShapeVertices();
    short verticesRand4[]=pickShapeVertices();
    short verticesRand5[]=pickShapeVertices();
    short verticesRand6[]=pickShapeVertices();
    // Integer division by 10 turns a draw below 30 into 0, 1 or 2.
    int typeRand1= (int)RandomLibrary.Intervall(random, 0, 30)/10;
    int typeRand2= (int)RandomLibrary.Intervall(random, 0, 30)/10;
    int typeRand3= (int)RandomLibrary.Intervall(random, 0, 30)/10;
    int typeRand4= (int)RandomLibrary.Intervall(random, 0, 30)/10;
    int typeRand5= (int)RandomLibrary.Intervall(random, 0, 30)/10;
    int typeRand6= (int)RandomLibrary.Intervall(random, 0, 30)/10;
    // q runs from -42 * 4500 = -189000 up to 0, which gives 43 shapes indexed 0..42, the size of
    // the arrays.
    for(int q=(-shapeLimit*spacing);q<=0;q=q+spacing)
    {
      // z = -2250 + q, so shape 0 sits at -191250 and shape 42 at -2250, with 4500 between
      // neighbours.
      shapeOrigins[x][0]=baseX+origX;
      shapeOrigins[x][1]=baseY+originY;
      shapeOrigins[x][2]=startZ+q;

      // shapes at x and x-32 share the same vertices and type
   if((x!=42)&&(x!=10)){
      if((x!=41)&&(x!=9)){
       if((x!=40)&&(x!=8)){
         if((x!=39)&&(x!=7)){
           if((x!=38)&&(x!=6)){
            if((x!=37)&&(x!=5)){
               // Shapes outside the six pairs get their own fresh draw.
               shapeVertices[x]=  pickShapeVertices();
                shapeTypes[x]=(int)RandomLibrary.Intervall(random, 0, 30)/10;
             }else{

               shapeVertices[x]=verticesRand6;
               shapeTypes[x]=typeRand6;

             }
            }else{

               shapeVertices[x]=verticesRand5;
               shapeTypes[x]=typeRand5;

            }
           }else{

               shapeVertices[x]=verticesRand4;
               shapeTypes[x]=typeRand4;

           }
         }else{

             shapeVertices[x]=verticesRand3;
               shapeTypes[x]=typeRand3;

         }
        }else{

          shapeVertices[x]=verticesRand2;
             shapeTypes[x]=typeRand2;

        }
       }else{

          shapeVertices[x]=verticesRand1;
             shapeTypes[x]=typeRand1;
        }

     x++;
    }

    }

    /**
     * The clock advances by a fixed 50 ms per call, whatever the real time between calls, and at
     * most one step of each pending speed ramp is applied after the render.
     */
    protected final void paint(Graphics g) {
      //3D graphics renderer
      animTime=animTime+50;
     // No depth buffer is requested, so later draws land on earlier ones; the additive sums come
     // out the same in any order. OVERWRITE tells the renderer the whole target is redrawn.
     graphics3D.bindTarget(g,false,Graphics3D.ANTIALIAS | Graphics3D.OVERWRITE);
	 
     	// animate must come before render so the camera and backdrops are at their positions for
     	// this world time.
     	scene.animate(animTime);
       graphics3D.render(scene);
       


      
        if (frame == beatFrame) {
            AstralEffects.frameCount++;
        }
        // Each step scales speed and re-sets it with the current world time as reference, so the
        // path carries on from its position instead of jumping; a factor of 0.9 over three steps
        // leaves 0.729 of the speed.
        if (slowDownSteps > 0) {
            speed = speed * slowDownFactor;
            speedController.setSpeed(speed, animTime);
            slowDownSteps--;
        }
        if (speedUpSteps > 0) {
            speed = speed * speedUpFactor;
            speedController.setSpeed(speed, animTime);
            speedUpSteps--;
        }

        frame++;
        // Closes the bindTarget above; the speed updates in between draw nothing.
        graphics3D.releaseTarget();
    }

/**
 * Divides a draw over 0..150 by 10 and maps the result to one of the ten quad arrays. Values 10 to
 * 14 repeat main, 4, 6, 7 and 9, so each of those five comes from two values. Any other value
 * leaves the result null. The value is also stored in lastRandomType.
 */
private short[] pickShapeVertices()
{
    short toReturn[]=null;
    lastRandomType=(int)RandomLibrary.Intervall(random, 0, 150)/10;
    switch(lastRandomType)
    {
        case 0: toReturn=quadMainVertices;
        break;
        case 1: toReturn=quadVertices1;
        break;
        case 2: toReturn=quadVertices2;
        break;
        case 3: toReturn=quadVertices3;
        break;
        case 4: toReturn=quadVertices4;
        break;
        case 5: toReturn=quadVertices5;
        break;
        case 6: toReturn=quadVertices6;
        break;
        case 7: toReturn=quadVertices7;
        break;
        case 8: toReturn=quadVertices8;
        break;
        case 9: toReturn=quadVertices9;
        break;
        case 10: toReturn=quadMainVertices;
        break;
        case 11: toReturn=quadVertices4;
        break;
        case 12: toReturn=quadVertices6;
        break;
        case 13: toReturn=quadVertices7;
        break;
        case 14: toReturn=quadVertices9;
        break;
        default:
        break;
    }
    return toReturn;
}

    /**
     * For each shape, builds a vertex buffer from its quad array and adds two meshes at its
     * origin, one with its type's appearance and one star-textured. Nothing is ever removed, so
     * every call adds another 86 meshes.
     */
    public void drawLT(){
        spinX=(float)(spinX+0.51);
        spinY=(float)(spinY-0.56);
        spinZ=(float)(spinZ-0.45);
        // Must precede the loop. At -4500 the loop runs from 42 * -4500 = -189000 to 0 in 43
        // passes; with -5500 it would start at -231000 and make 52 passes, past the 43-entry
        // arrays.
        if(needsSettings){
            changeSettings();
            needsSettings=false;
        }

        int x=0;


        //spiral based multiple objects
        for(int q=(shapeLimit*startX);q<=0;q=q+spacing)
        {

        short[] vertices = shapeVertices[x];
        // Three short components per vertex; for 900 spiral points the quad array holds 3600
        // vertices, 10800 shorts.
        VertexArray vertexPositions = new VertexArray(vertices.length / 3, 3, 2);
        vertexPositions.set(0, vertices.length / 3, vertices);
        VertexBuffer vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(vertexPositions, 1.0f, null);
        // spiralMain's texels serve every shape at two bytes per vertex, so they must cover the
        // vertex count of whichever array a shape uses.
        byte[] texels=spiralMain.getTexels();
        VertexArray vertexTexels=new VertexArray(vertices.length/3, 2,1);
         vertexTexels.set(0,vertices.length/3, texels);
         vertexBuffer.setTexCoords(0, vertexTexels, 1f, null);


        // One 4-vertex strip per quad, matching the vertex order expandQuads writes: 3600 vertices
        // give 900 strips of two triangles each.
        int[] stripLengths = new int[vertices.length/3/4];
        for (int i = 0; i < stripLengths.length; i++) {
            stripLengths[i] = 4;
        }
        TheLibrary.createQuadIndices(vertices.length/6);
            // Start index 0 with implicit indices means strip k uses vertices 4k to 4k + 3.
            TriangleStripArray stripLengthsArray = new TriangleStripArray(0, stripLengths);

        random.nextFloat();

       Mesh toDraw;
       
       if(shapeTypes[x]==0)
       {
        toDraw = new Mesh(vertexBuffer, stripLengthsArray, yellowAppearance);
        toDraw.setAlphaFactor(0.7f);
       }else if(shapeTypes[x]==1){
        toDraw = new Mesh(vertexBuffer, stripLengthsArray, whiteAppearance);
       toDraw.setAlphaFactor(0.7f);
       }else{
        toDraw = new Mesh(vertexBuffer, stripLengthsArray, wwfAppearance);
       toDraw.setAlphaFactor(0.38f);
       }
        
       // A second mesh over the same buffer and strips, star-textured at full alpha, which adds
       // onto the typed mesh.
       Mesh yellowStars =  new Mesh(vertexBuffer, stripLengthsArray, starAppearance);
       yellowStars.setAlphaFactor(1.0f);

        // Both meshes move to the shape's origin, since the quad vertices are relative to it.
        toDraw.translate(shapeOrigins[x][0], shapeOrigins[x][1], shapeOrigins[x][2]);

       yellowStars.translate(shapeOrigins[x][0], shapeOrigins[x][1], shapeOrigins[x][2]);
        
        scene.addChild(toDraw);
        scene.addChild(yellowStars);
        x=x+1;
        }

    }
    /**
     * Rederives layout values from spacing by integer division: 4500 gives startX -4500, baseY
     * 1125, baseX 2250 and startZ -2250.
     */
    public void changeSettings(){

        startX = -1*spacing;
        baseY = (spacing / 4);
        baseX = (spacing /2);
        startZ= -spacing/2;

    }
    // turns every point into the four corners of a 60-unit quad
    private short[] expandQuads(short quadWidth, short quadHeight, short[] originalQuads){
        // For each point (x, y, z) it writes (x, y+60), (x, y), (x+60, y+60), (x+60, y), all at z,
        // in the order of a 4-vertex triangle strip. For example, (10, 20, 5) becomes (10, 80, 5),
        // (10, 20, 5), (70, 80, 5), (70, 20, 5).
        short[] toReturn;

        int qTIndex=0;
        int sourceIndex=0;
        // quadCount is the point count times 4; the result needs 3 shorts per vertex, 12 per
        // source point.
        quadCount=(((originalQuads.length/3))<<2);
        toReturn = new short[quadCount*3];

        // Each pass writes 12 shorts and consumes 3, so the input length should be a multiple of
        // 3; a coordinate above 32707 wraps negative when 60 is added and the sum is cast to
        // short.
        for(qTIndex=0; qTIndex < (quadCount*3);qTIndex=qTIndex+12)
        {
            toReturn[qTIndex]=originalQuads[sourceIndex];
            toReturn[qTIndex+1]=(short)(60+originalQuads[sourceIndex+1]);
            toReturn[qTIndex+2]=originalQuads[sourceIndex+2];
            
            toReturn[qTIndex+3]=originalQuads[sourceIndex];
            toReturn[qTIndex+4]=originalQuads[sourceIndex+1];
            toReturn[qTIndex+5]=originalQuads[sourceIndex+2];

            toReturn[qTIndex+6] = (short)(originalQuads[sourceIndex]+60);
            toReturn[qTIndex+7] = (short)(originalQuads[sourceIndex+1]+60);
            toReturn[qTIndex+8] = originalQuads[sourceIndex+2];


            toReturn[qTIndex+9] = (short)(originalQuads[sourceIndex]+60);
            toReturn[qTIndex+10] = originalQuads[sourceIndex+1];
            toReturn[qTIndex+11] = originalQuads[sourceIndex+2];
            sourceIndex=sourceIndex+3;
        }

        return toReturn;

    }
        /**
         * Marks points lit with a chance that falls by band: the first 70% always (nextFloat is
         * below 1.0), then three 10% bands at 0.5, 0.25 and 0.125. For 900 points that averages
         * about 630 + 45 + 22.5 + 11.25 ≈ 709 lit, each adding one to litCount; unmarked entries
         * stay false.
         */
        private boolean[] buildLitFlags()
    {
        boolean lit[] = new boolean[particleCount];
        for (int i = 0; i < particleCount; i++) {
            if (i < (particleCount * .7)) {
                float prob = 1.0f;
                if (random.nextFloat() < prob) {
                    lit[i] = true;
                    litCount++;
                }

            } else if ((i >= (particleCount * .7)) && (i < (particleCount * .8))) {
                float prob = 0.5f;
                if (random.nextFloat() < prob) {
                    lit[i] = true;
                    litCount++;
                } else {
                    lit[i] = false;
                }
            } else if ((i >= (particleCount * .8)) && (i < (particleCount * .9))) {
                float prob = 0.25f;
                if (random.nextFloat() < prob) {
                    lit[i] = true;
                    litCount++;
                } else {
                    lit[i] = false;
                }
            } else if ((i >= (particleCount * .9)) && (i < (particleCount))) {
                float prob = 0.125f;
                if (random.nextFloat() < prob) {
                    lit[i] = true;
                    litCount++;
                } else {
                    lit[i] = false;
                }
            }
        }

        return (lit);
    }

}
