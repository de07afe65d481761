/*
 * Renders a looping M3G tunnel flight: the constructor picks fixed and random colors, and init
 * builds the camera, scene and a 50 ms repaint timer. initScene has SwingedShapeOpt build the
 * tunnel geometry and turns its path into a smoothed camera path. createTunnelMesh builds a
 * morphing mesh whose seven targets share one shape but carry different colors. attachAnimations
 * adds a looping color morph to the mesh and a path flight to the camera. Each paint advances
 * world time, renders, and applies pending speed ramps to the camera controller; init must run
 * before paint, and garbageCollect stops the timer.
 */
import java.util.Random;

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

public class Energy_tunnel extends Visual {
	/**
	 * Eight one-hot weight vectors of length 8; basisVector hands out these same arrays, and a
	 * morph keyframe set from one gives full weight to a single entry and zero to the rest.
	 */
	private float[] basis0={1.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] basis1={0.0f,1.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] basis2={0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] basis3={0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f};
	private float[] basis4={0.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f};
	private float[] basis5={0.0f,0.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f};
	private float[] basis6={0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,1.0f,0.0f};
	private float[] basis7={0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,1.0f};
	
	/**
	 * Offscreen image sized to the canvas in init and returned by getImage; paint renders into the
	 * Graphics passed to it instead.
	 */
	private Image frameImage;
	/**
	 * the amount of samples taken for the path
	 */
	private int sampleCount;
	/**
	 * the coordinates cached for drawing
	 */
	private short[] vertexData;
	/**
	 * the computed path (in all it's complexity)
	 */
	private float[][] coordsPath;
	/**
	 *  simplified system for the camera movement
	 */
	private float[][] smoothedPath;
	/**
	 * Per-vertex RGB byte arrays from createcolorsV_2jk, each blended from three colors;
	 * colorsMain colors the base buffer and morph targets 0 and 6, and each band colors one other
	 * target.
	 */
	private byte[] colorsMain;
	private byte[] colorsBand1;
	private byte[] colorsBand2;
	private byte[] colorsBand3;
	private byte[] colorsBand4;
	private byte[] colorsBand5;
	/**
	 * Schedules paint every 50 ms; init cancels any earlier timer before making a new one, so a
	 * second init leaves one task running.
	 */
	private java.util.Timer frameTimer;
	/**
	 * randomChoice holds the latest pick of nextDistinctIndex and lastChoice the one before;
	 * lastChoice starts at 0.
	 */
	private int randomChoice;
	private int lastChoice;
	
	private Camera camera;
	/**
	 * graphics3D is set in init and world in initScene; paint uses both, so it must not run before
	 * init.
	 */
	private Graphics3D graphics3D;
	private World world;
	/**
	 * 	the total time the vfx has run for
	 */
	private int elapsedTime;

	/**
	 * Shared by the tunnel Appearance; init switches culling off so triangles are drawn whichever
	 * way they face.
	 */
	private PolygonMode polygonMode;

	/**
	 * animation-controller from camera movement
	 */
	private AnimationController cameraController;
	private SwingedShapeOpt tunnel;
	/**
	 * the points used to paint the tunnel. (Directly impacts memory use)
	 */
	private int finepower;
	/**
	 * the amount of vertices in each ring
	 */
	private int ringVertexCount;
	/**
	 * the maximum intensity of a color channel
	 */
	private int Ibereich;
	/**
	 * Seeded from the clock in the constructor for the random colors, then reseeded in
	 * attachAnimations before the morph keyframes are picked.
	 */
	private Random rand;

	/**the color red*/
	private byte[] red;
	/**the color green*/
	private byte[] green;
	/**the color yellow*/
	private byte[] yellow;
	/**the color blue*/
	private byte[] blue;
	/**the color cyan*/
	private byte[] cyan;

	///Random kolor
	private byte[] kolora;
	/**
	 * kolora to kolorm are thirteen random colors, each used in exactly one createcolorsV_2jk
	 * call: kolora with blue and cyan, the rest in groups of three per band.
	 */
	private byte[] kolorb;
	private byte[] kolorc;

	private byte[] kolord;
	private byte[] kolore;
	private byte[] kolorf;

	private byte[] kolorg;
	private byte[] kolorh;
	private byte[] kolori;

	private byte[] kolorj;
	private byte[] kolork;
	private byte[] kolorl;

	private byte[] kolorm;
	/**
	 * Per-sample turn angles in degrees, read by attachAnimations as rotations about the Y axis;
	 * it needs at least sampleCount entries.
	 */
	private double[] angles;

	/**
	 * Only sets the color range and builds the colors; geometry, camera and timer wait for init.
	 */
	public Energy_tunnel() {
		Ibereich=128;
		rand=new Random(System.currentTimeMillis());
		// (byte)128 stores the bit pattern of 128, which is -128 as a Java byte; M3G reads color
		// bytes as unsigned, so the channel value is 128 of 255.
		red=new byte[]{(byte)Ibereich,0,0};
		green=new byte[]{0,(byte)Ibereich,0};
		yellow=new byte[]{(byte)Ibereich,(byte)Ibereich,0};
		blue=new byte[]{0,0,(byte)Ibereich};
		cyan=new byte[]{0,(byte)Ibereich,(byte)Ibereich};

		// Each channel comes from RandomLibrary.Intervall with bounds 0 and Ibereich and is cast
		// to byte like the fixed colors.
		kolora=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolorb=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolorc=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};

		kolord=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolore=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolorf=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};

		kolorg=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolorh=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolori=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};


		kolorj=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolork=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolorl=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
		kolorm=new byte[] {
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich),
				(byte)RandomLibrary.Intervall(rand, 0, Ibereich)
		};
	}

	/**
	 * Creates the image, camera and scene, then starts the timer with zero delay, so the first
	 * paint can follow at once.
	 */
	public void init(String title) {
		frameImage=Image.createImage(canvasWidth, canvasHeight);
		frameImage.getGraphics();
		graphics3D=Graphics3D.getInstance();
		camera = new Camera();
		// 45 degree field of view with the canvas aspect ratio; anything nearer than 3 or farther
		// than 2850 units is clipped.
		camera.setPerspective(45.0f, (float) canvasWidth/ (float)canvasHeight, 3.0f, 2850.0f);
		polygonMode=new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_NONE);

		initScene();
		if (frameTimer != null) frameTimer.cancel();
		frameTimer = new java.util.Timer();
		frameTimer.schedule(new EnergyTunnelRepaintTask(this), 0, 50);
	}

	private void initScene() {
		System.out.println("-------3d init------");
		// Resetting speed to 0.24 on every scene build discards any earlier slow-down or speed-up
		// ramps.
		speed=0.24f;
		world = new World();
		// finepower is the vertex count of every VertexArray in createTunnelMesh, so vertexData
		// must hold finepower*3 shorts and each color array finepower*3 bytes.
		finepower=6000;
		// sampleCount sets the length of smoothedPath and the keyframe count of both camera
		// sequences.
		sampleCount=4000;
		ringVertexCount=300;
		tunnel = new SwingedShapeOpt(finepower, ringVertexCount, 3.0f, 2.5d, 0.2f, true,0);
		tunnel.setTunnelValues(4000);
		tunnel.setxswing(false);
		tunnel.setZAdjust(4.5f);
		tunnel.setrideRadie(12);
		tunnel.setslowconstant(4);
		tunnel.setMod(40);
		tunnel.create(102);
		colorsMain=tunnel.createcolorsV_2jk(red, green, yellow, ringVertexCount,20);
		colorsBand1=tunnel.createcolorsV_2jk(blue, cyan, kolora, ringVertexCount,20);
		colorsBand2=tunnel.createcolorsV_2jk(kolorb, kolorc, kolord, ringVertexCount,20);
		colorsBand3=tunnel.createcolorsV_2jk(kolore, kolorf, kolorg, ringVertexCount,20);
		colorsBand4=tunnel.createcolorsV_2jk(kolorh, kolori, kolorj, ringVertexCount,20);
		colorsBand5=tunnel.createcolorsV_2jk(kolork, kolorl, kolorm, ringVertexCount,20);

		smoothedPath=new float[sampleCount][3];
		vertexData = tunnel.getVertices();
		coordsPath=tunnel.getCoordsPath();
		angles=tunnel.getAngles();
		// anchor holds the first point of the current 20-sample block, target the point 20 samples
		// on, where the next block starts.
		float anchor0=0;
		float anchor1=0;
		float anchor2=0;
		float target0=0.0f;
		float target1=0.0f;
		float target2=0.0f;
		int sampleIndex=0;
		// Builds the camera path backwards from sample 5818 down to 1819, giving all 4000 points
		// (indices 0 to 3999) of smoothedPath. Since i never goes below 1819, coordsPath[i-20]
		// reaches down to 1799, so coordsPath must hold at least 5819 rows.
		for(int i=5818;i>1818;i--){
			float pos0=coordsPath[i][0];
			float pos1=coordsPath[i][1];
			float pos2=coordsPath[i][2];

		    // Example: at sampleIndex 25, blendStep is 5, giving 0.25*target + 0.75*anchor; at
		    // sampleIndex 40 a new block anchors on exactly the point the previous block was
		    // heading to, so the path has no jumps.
		    int blendStep=sampleIndex%20;
		    if(blendStep==0){
		        //Create range
				anchor0=pos0;
				anchor1=pos1;
				anchor2=pos2;
				target0=coordsPath[i-20][0];
				target1=coordsPath[i-20][1];
				target2=coordsPath[i-20][2];
		        smoothedPath[sampleIndex][0]=pos0;
				smoothedPath[sampleIndex][1]=pos1;
				smoothedPath[sampleIndex][2]=pos2;
		    }
		    else{
		        // linear interpolation between the range start and the point 20 samples further
		        float factor=0.05f;
				float u0=target0*blendStep*factor;
				float u1=anchor0*(-blendStep+20)*factor;
				float v0=target1*blendStep*factor;
				float v1=anchor1*(-blendStep+20)*factor;
				float w0=target2*blendStep*factor;
				float w1=anchor2*(-blendStep+20)*factor;

				smoothedPath[sampleIndex][0]=u0+u1;
				smoothedPath[sampleIndex][1]=v0+v1;
				smoothedPath[sampleIndex][2]=w0+w1;
		    }
		    sampleIndex++;
		}

		// Graphics3D.render(World) clears the target with this background before drawing each
		// frame.
		Background background=new Background();
		background.setColor(0x99999900);
		world.setBackground(background);
		camera.setTranslation(0, 0, 0);
		world.addChild(camera);
		world.setActiveCamera(camera);
		// createTunnelMesh already adds the mesh to the world; the returned reference is only
		// needed to attach the morph track.
		MorphingMesh tunnelPath=createTunnelMesh();

		attachAnimations(tunnelPath);
		elapsedTime=0;
	}

	/**
	 * The base buffer and all seven morph targets copy vertexData, so morphing never changes the
	 * shape and only blends vertex colors.
	 */
	private MorphingMesh createTunnelMesh() {
		VertexArray[] positions=new VertexArray[7];
		VertexArray[] colors=new VertexArray[7];
		
		VertexArray basePositions;
		
		VertexBuffer vertexBuffer;
		
		// Three components of 2 bytes each match the short vertexData; the scale of 1.0 with no
		// bias keeps coordinates as stored.
		basePositions=new VertexArray(finepower,3,2);
        basePositions.set(0,finepower,vertexData);
        // The whole index array forms a single triangle strip, so the strip length passed is
        // index.length.
        int[] index = TheLibrary.createIndicesTunnel2(finepower,20 );
        TriangleStripArray tStrip = new TriangleStripArray( index, new int[] { index.length } );  
        
        vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(basePositions, 1.0f, null);
        /////////////////////////////////////////////////////
        VertexArray baseColors;
        
        baseColors=new VertexArray(finepower,3,1);
        baseColors.set(0,finepower,colorsMain);
        vertexBuffer.setColors(baseColors);
        /////////////////////////////////////////////////////
		for(int ii=0;ii<7;ii++){
			positions[ii]=new VertexArray(finepower,3,2);
			colors[ii]=new VertexArray(finepower,3,1);                      
		}
		positions[0].set(0,finepower,vertexData);
		positions[1].set(0,finepower,vertexData);
		positions[2].set(0,finepower,vertexData); 
		positions[3].set(0,finepower,vertexData); 
		positions[4].set(0,finepower,vertexData);
		positions[5].set(0,finepower,vertexData); 
		positions[6].set(0,finepower,vertexData);
		// Targets 0 and 6 both use colorsMain, so the seven targets carry six distinct color sets.
		colors[0].set(0,finepower,colorsMain);
		colors[1].set(0,finepower,colorsBand1);
		colors[2].set(0,finepower,colorsBand2);
		colors[3].set(0,finepower,colorsBand3);
		colors[4].set(0,finepower,colorsBand4);
		colors[5].set(0,finepower,colorsBand5);
		colors[6].set(0,finepower,colorsMain);
		
		VertexBuffer[] vertexBufferR7=new VertexBuffer[7];
		for(int ii=0;ii<7;ii++){
			vertexBufferR7[ii] = new VertexBuffer();
			vertexBufferR7[ii].setPositions(positions[ii], 1.0f, null);  			
			vertexBufferR7[ii].setColors(colors[ii]);
		}
		
		Appearance ap=new Appearance();
		ap.setPolygonMode(polygonMode);
        MorphingMesh tunnelPath=new MorphingMesh (vertexBuffer, vertexBufferR7, tStrip, ap );
        tunnelPath.translate(0.0f, 0.0f, 0.0f);
        world.addChild(tunnelPath);
        return tunnelPath;
	}
	
	/**
	 * Returns the shared array for 0 to 7 and null for any other value; the same object backs
	 * every request for that number.
	 */
	private float[] basisVector(int num){
		float[] writeReference=null;
		switch(num){
		case 0:
				writeReference=basis0;
			break;
		case 1:
			writeReference=basis1;
			break;
		case 2:
			writeReference=basis2;
			break;
		case 3:
			writeReference=basis3;
			break;
		case 4:
			writeReference=basis4;
			break;
		case 5:
			writeReference=basis5;
			break;
		case 6:
			writeReference=basis6;
			break;
		case 7:
			writeReference=basis7;
			break;
		}
		return writeReference;
	}
	
	/**
	 * Redraws until the pick differs from the previous one. The recursive call's return value is
	 * dropped, but it stores its pick in randomChoice, which the outer call returns, so the result
	 * still differs. Because lastChoice starts at 0, the first call never yields 0. The pick must
	 * fall in 0 to 7 for basisVector to return an array.
	 */
	private int nextDistinctIndex() {
		randomChoice = RandomLibrary.Intervall(rand, 0, 8);
		if(randomChoice==lastChoice) {
			nextDistinctIndex();
		}
		lastChoice=randomChoice;
		return randomChoice;
	}
	/**
	 * Builds three looping tracks: morph weights on the mesh under their own controller, and
	 * camera translation and orientation under cameraController, which paint re-speeds.
	 */
	private void attachAnimations(Mesh mesh){
    	rand = new Random(System.currentTimeMillis());
    	
        // 18 keyframes of 8 weights, one every 300 ms: keyframes 0 to 16 sit at 0 to 4800 ms and
        // keyframe 17 at 5100 repeats keyframe 0, so each 5400 ms loop ends on the weights it
        // began with.
        KeyframeSequence morphKS = new KeyframeSequence(18, 8, KeyframeSequence.LINEAR);
        morphKS.setDuration(5400);
        morphKS.setRepeatMode(KeyframeSequence.LOOP);

        float[] targetArray=basisVector(nextDistinctIndex());
        morphKS.setKeyframe(0,0, targetArray);        
        for(int i=1;i<(18-1);i++){
            morphKS.setKeyframe(i,i*300, basisVector(nextDistinctIndex()));         
        }
        morphKS.setKeyframe(17,18*300-300, targetArray);
        AnimationTrack morphAT = new AnimationTrack(morphKS, AnimationTrack.MORPH_WEIGHTS);
        
        KeyframeSequence moveKS=new KeyframeSequence(sampleCount, 3, KeyframeSequence.LINEAR);
        moveKS.setDuration(100000);
        moveKS.setRepeatMode(KeyframeSequence.LOOP);
        KeyframeSequence rotKS=new KeyframeSequence(sampleCount, 4, KeyframeSequence.SLERP);
        rotKS.setRepeatMode(KeyframeSequence.LOOP);
        rotKS.setDuration(100000);
                        
        // step is 100000/4000 = 25 ms, so keyframe 3999 sits at 99975 ms, one step before the loop
        // restarts.
        float step=100000.0f/sampleCount;

        int posnum=0;
        int capt=0;
        // Each iteration writes one translation and one rotation keyframe, so all sampleCount
        // entries of moveKS and rotKS get a value.
        for(int xx=sampleCount;xx>0;xx--){
		     moveKS.setKeyframe(posnum, (int) (posnum*step), smoothedPath[posnum]);
		     posnum++;
		     float winkel=(float)angles[capt];  	 		    	 
		     float[]achse=new float[]{0.0f,1.0f,0.0f};
		     float[]quaternion=new float[4];
		     // rotation of winkel degrees around achse as a quaternion
		     float halfAngle=(float)(Math.toRadians(winkel)/2.0);
		     // Example: winkel 90 gives halfAngle 0.785 rad and the quaternion (0, 0.707, 0,
		     // 0.707); with the axis fixed to Y, a and c are always 0.
		     float a=achse[0]*(float)Math.sin(halfAngle);
		     float b=achse[1]*(float)Math.sin(halfAngle);
		     float c=achse[2]*(float)Math.sin(halfAngle);
		     float d=(float)Math.cos(halfAngle);
		    
		     quaternion[0]=a;
		     quaternion[1]=b;
		     quaternion[2]=c;
		     quaternion[3]=d;		     
		     rotKS.setKeyframe(capt, (int) (capt*step), quaternion);
		     capt++;
		     capt%=sampleCount;		     
        }
        AnimationTrack moveAT=new AnimationTrack(moveKS, AnimationTrack.TRANSLATION);        
        AnimationController morphController=new AnimationController();
        morphAT.setController(morphController);
        // At 0.04 the 5400 ms morph loop spans 135000 ms of world time, and paint never changes
        // this speed.
        morphController.setSpeed(0.04f, 0);
        
        
        mesh.addAnimationTrack(morphAT);
        
        // At speed 1.44 the 100000 ms camera loop takes about 69444 ms of world time.
        cameraController=new AnimationController();
        moveAT.setController(cameraController);
        // With speed at 0.24 this starts at 1.44. paint() keeps the 60/10 factor on every
        // slow-down or speed-up step.
        cameraController.setSpeed(60.0f*speed/10, 0);
        
        camera.addAnimationTrack(moveAT);  
        AnimationTrack rotAT=new AnimationTrack(rotKS, AnimationTrack.ORIENTATION);
        // The rotation shares the translation controller, so a speed change turns both.
        rotAT.setController(cameraController);
        cameraController.setSpeed(60.0f*speed/10, 0);
        camera.addAnimationTrack(rotAT);        
        
	}
	/**
	 * Each call adds 50 ms of world time to match the timer period, whatever the real delay
	 * between calls.
	 */
	protected final void paint(Graphics g) {
		elapsedTime+=50;

		// true requests a depth buffer for the 3D rendering; releaseTarget at the end must follow
		// this bind before the Graphics is used again.
		graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
		world.animate(elapsedTime);
		graphics3D.render(world);
	     /**
	      *  processing soundportion. begin
	      */		
		if(frame==beatFrame){
        	AstralEffects.frameCount++;        		
       }


		// Both ramps can run in the same frame. Each one multiplies speed and updates the camera
		// controller, shared by translation and rotation, leaving the morph controller at its
		// original speed.
		if (slowDownSteps>0) {
					speed=speed*slowDownFactor;
					// Using elapsedTime as the reference keeps the sequence time at this moment
					// unchanged, so the camera changes pace without jumping along the path.
					cameraController.setSpeed(60.0f*speed/10, elapsedTime);
					slowDownSteps--;
		}
		if (speedUpSteps>0) {
			speed=speed*speedUpFactor;
			cameraController.setSpeed(60.0f*speed/10, elapsedTime);
			speedUpSteps--;
		}
		 
		// frame counts paint calls and is compared with beatFrame on the next call.
		frame++;
		graphics3D.releaseTarget();

	}

	@Override
	public void manageKeyPress(int vfxOriginalState) {
	}

	@Override
	public void paintVisual() {
		
	}

	/**
	 * Cancelling frameTimer stops further paint calls, which matters because world and camera
	 * become null here; init must have run first, or frameTimer is null.
	 */
	@Override
	public void garbageCollect() {
		frameImage=null;
		rand=null;
		vertexData=null;
		camera=null;
		frameTimer.cancel();
		frameTimer=null;
		world=null;
		polygonMode=null;
		smoothedPath=null;
		tunnel=null;
	}

	@Override
	public Image getImage() {
		return frameImage;		
	}

}
