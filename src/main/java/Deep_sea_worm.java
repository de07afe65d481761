/*
 * Renders an animated worm in an M3G world. init builds seven strip shapes with equal vertex
 * counts, joins their positions and bodyShape's seven colour buffers into one MorphingMesh, and
 * adds a textured sphere backdrop, a camera and a tiled background image; it then starts a timer
 * that repaints every 50 ms. Each paint advances frameCount and passes it to World.animate as the
 * time, so animation time counts frames rather than milliseconds. One AnimationController drives
 * the morph weights and another drives both orientation tracks, and the speed methods rescale
 * them. init must run before paint, the speed methods or garbageCollect, because it creates the
 * world, the controllers and the timer.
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
import javax.microedition.m3g.MorphingMesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Deep_sea_worm extends Visual{
	
	private Image image;
	private int tick = 0;
	private Random random = new Random(System.currentTimeMillis());
	private World world;
	private Mesh backgroundMesh;
	private int lastIndex;
	
	private CompositingMode compositingMode;
	
	/**
	 * One-hot weight vectors for the morph track: with entry i set to 1 and the rest 0, the
	 * morphed mesh equals target i exactly.
	 */
	private float[] basis0 = { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	private float[] basis1 = { 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };  
	private float[] basis2 = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };  
	private float[] basis3 = { 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f };  
	private float[] basis4 = { 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f };  
	private float[] basis5 = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F };
	private float[] basis6 = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F };
	private float[] basis7 = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
	
	private Timer timer;
	
	private int currentIndex;
	
	
	/**
	 * Every shape, vertex array and index call shares this count, so all seven morph targets and
	 * colour arrays line up one-to-one with the base positions.
	 */
	private int vertexCount = 4000;
	private int segmentCount = 200;
	
	private short[] bodyVertices;
	private short[] ribVertices;
	private short[] finVertices;
	private short[] tailVertices;
	private short[] headVertices;
	private short[] midVertices;
	private short[] endVertices;
	
	/**
	 * Height-to-width ratio passed to every shape and capped at 1.5: a 240x320 canvas gives 1.33,
	 * while 176x320 would give 1.82 and is capped.
	 */
	private float aspectScale;
	
	private Camera camera;
	private Graphics3D graphics3D;
	private int frameCount;
	
	private StripShapeAdjustedE bodyShape;
	private StripShapeAdjustedE tailShape;
	private StripShapeAdjustedE finShape;
	private StripShapeAdjustedE ribShape;
	private StripShapeAdjustedE headShape;
	private StripShapeAdjustedE midShape;
	private StripShapeAdjustedE endShape;
	
	
	private Mesh bodyMesh;
	private AnimationController mainController;
	private AnimationController sideController;
	private PolygonMode polygonMode;
	
	public void init(String url) {
		
		image = Image.createImage(canvasWidth, canvasHeight);
		image.getGraphics();
		
		graphics3D = Graphics3D.getInstance();
		camera = new Camera();

		// Width over height for the projection, for example 240/320 = 0.75; the divisor is cast to
		// float first, so the fraction is kept.
		float aspectRatio = (float) (canvasWidth/ (float)canvasHeight);
		
		aspectScale = (float)canvasHeight / (float)canvasWidth;
		
		if(this.aspectScale > 1.5)
			this.aspectScale = 1.5F;
		
		
		
		// A near plane of 10 and a far plane of 15500 leave room for the backdrop sphere, whose
		// radius is about 1680 units.
		camera.setPerspective(60.0f, aspectRatio, 10.0f, 15500.0f);
		
		 polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		
		// Inherited speed; at 13, addAnimations gives the side controller 5.2 and the main
		// controller 6.5.
		speed = 13.0f;
		System.out.println("-------3d init------");
		// Only bodyShape is asked to make colours, and createWormMesh reads all seven colour
		// buffers from it, so the other shapes supply positions only.
		bodyShape = new StripShapeAdjustedE(this.vertexCount,this.segmentCount,18.5f,2.21f,1.0f,aspectScale);
		bodyShape.setjColors(false);
		bodyShape.setmakeColors(true);
		bodyShape.createSimple(14);
		
		tailShape = new StripShapeAdjustedE(this.vertexCount,this.segmentCount,13.134999f,2.9393f,1.0f,aspectScale);
		tailShape.createSimple(12);
		
		ribShape = new StripShapeAdjustedE(this.vertexCount,this.segmentCount,18.5f,2.21f,1.0f,aspectScale);
		ribShape.createSimple(15);
		
		headShape = new StripShapeAdjustedE(this.vertexCount,this.segmentCount,18.5f * 0.95f,2.21f,1.0f,aspectScale);
		headShape.createSimple(16);
		
		finShape = new StripShapeAdjustedE(this.vertexCount,this.segmentCount,18.5f * 0.95f,2.21f,1.0f,aspectScale);
		finShape.createSimple(17);
		
		midShape = new StripShapeAdjustedE(this.vertexCount,this.segmentCount,18.5f * 0.95f,2.21f,1.0f,aspectScale);
		midShape.createSimple(9);
		
		endShape = new StripShapeAdjustedE(this.vertexCount,this.segmentCount,18.5f * 0.95f,2.21f,1.0f,aspectScale);
		endShape.createSimple(10);
		
		
		
		// Each array must hold at least vertexCount x 3 shorts, because createWormMesh copies
		// vertexCount three-component positions from it.
		bodyVertices = bodyShape.getVertices();
		finVertices = finShape.getVertices();
		ribVertices = ribShape.getVertices();
		midVertices = midShape.getVertices();
		tailVertices = tailShape.getVertices();
		headVertices = headShape.getVertices();
		endVertices = endShape.getVertices();
		
		
		// The backdrop appearance shares this mode, so it must exist before
		// createTexturedAppearance runs below; blending uses alpha, and fragments with alpha under
		// 0.1 are dropped.
		compositingMode = new CompositingMode();
		compositingMode.setBlending(CompositingMode.ALPHA);
		compositingMode.setAlphaThreshold(0.1f);
		
		// Any exception in this block is swallowed. It leaves bodyMesh or backgroundMesh null, and
		// addChild below then fails.
		try{
			
			// Mode 0 builds per-vertex colours and no texture, so the empty texture name is never
			// read.
			this.bodyMesh = createWormMesh(0,"");
		
		float textureScale = 49.0F;
		String wormTexture = "/res/water005.jpg";
		
		// 20 rows of 20 columns fill exactly 400 points, matching the 400-vertex arrays below;
		// radius 34.3 times scale 49 places the points about 1680 units from the centre.
		BGShapeE bgShape = new BGShapeE(400,20,textureScale,textureScale * 0.7f);
		// This overload ignores its mode and always builds texels, which the texture coordinates
		// below need.
		bgShape.create(1,0);
		short[] bgVertices = bgShape.getVertices();
		
		VertexArray vertexArray3 = new VertexArray(400, 3, 2);
		vertexArray3.set(0, 400, bgVertices);
		
		int[] bgindices = TheLibrary.createIndices(400,20);
		int[] bgStrips = new int[1];
		bgStrips[0] = bgindices.length;
		TriangleStripArray bgStrip = new TriangleStripArray(bgindices,bgStrips);
		
		// Two byte components per vertex are scaled by 0.5 when read, so a stored 2 maps to
		// texture coordinate 1.0.
		VertexArray vertexArray2 = new VertexArray(400, 2, 1);
		vertexArray2.set(0, 400, bgShape.getTexels());
		
		VertexBuffer vertexBuffer = new VertexBuffer();
		vertexBuffer.setPositions(vertexArray3, 1.0f, null);
		vertexBuffer.setTexCoords(0, vertexArray2, 0.5f, null);
		
		Appearance bgAppearance = createTexturedAppearance(wormTexture);
		
		this.backgroundMesh = new Mesh(vertexBuffer,bgStrip,bgAppearance);
		
		addAnimations(this.bodyMesh);
		
		}catch(Exception e){}
		
		
		world = new World();
		
		world.addChild(this.bodyMesh);
		
		
		// The camera sits at z 1048, looking along negative z toward the worm at the origin.
		this.camera.setTranslation(0.0f, 0.0f, 1048.0f);
		world.addChild(this.camera);
		world.setActiveCamera(this.camera);
		
		// The backdrop centre is 102 units behind the camera, so with a radius near 1680 the
		// camera sits inside the sphere.
		world.addChild(this.backgroundMesh);
		// Turned 37 degrees about y; the 0.6 alpha factor lets the tiled background show through
		// under the ALPHA compositing mode.
		this.backgroundMesh.setOrientation(37.0F,0.0f,1.0f,0.0f);
		this.backgroundMesh.setTranslation(0.0f, 0.0f, 1150.0f);
		this.backgroundMesh.setAlphaFactor(0.6f);
		
		float bodyBonusZ = 0.0F;
		bodyMesh.setTranslation(0.0f, 0.0f, bodyBonusZ);
		
		
		Background background = new Background();
			
			Image newBackground = null;
			try {
				newBackground = Image.createImage("/res/water014.gif");
			} catch (IOException e) {}
			
			background.setImage(new Image2D(Image2D.RGB, newBackground));
			background.setImageMode(Background.REPEAT, Background.REPEAT);
			// REPEAT tiles the image in both directions, and the crop matches the canvas size.
			background.setCrop(0, 0,canvasWidth,canvasHeight);
			world.setBackground(background);
			
		
		frameCount = 0; 

		// Cancelling an earlier timer stops a repeated init from leaving two tasks painting; a 50
		// ms period gives up to 20 paints a second.
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new DeepSeaWormRepaintTask(this), 0, 50);
		
	}
	
	/**
	 * addShape 0 colours vertices from bodyShape's buffers; 1 drops colours and loads a texture
	 * from /res/ plus textureName. Any other value reaches vertexArray2 while it is still null, so
	 * only 0 and 1 work.
	 */
	private Mesh createWormMesh(int addShape,String textureName){
		
		
		
		byte[] c1=bodyShape.colorBuffer1;
		byte[] c2=bodyShape.colorBuffer2;
		byte[] c3=bodyShape.colorBuffer3;
		byte[] c4=bodyShape.colorBuffer4;
		byte[] c5=bodyShape.colorBuffer5;
		byte[] c6=bodyShape.colorBuffer6;
		byte[] c7=bodyShape.colorBuffer7;
		
		
		VertexArray[] vertexArray1 = new VertexArray[7];
		VertexArray[] vertexArray2 = null;
		
		if(addShape == 0)
			vertexArray2 = new VertexArray[7];
		
		
		// bodyVertices serve both as the base positions and as target 0, so full weight on target
		// 0 shows the plain body.
		VertexArray vertexArray3 = new VertexArray(this.vertexCount, 3, 2);
		vertexArray3.set(0, this.vertexCount, this.bodyVertices);
		
		VertexBuffer vertexBuffer = new VertexBuffer();
		vertexBuffer.setPositions(vertexArray3, 1.0f, null);
		
		if(addShape == 1)
			vertexBuffer.setTexCoords(0, null, 1.0f, null);//make it in mesh
		else{
			VertexArray colors = new VertexArray(this.vertexCount,3,1);
			colors.set(0, this.vertexCount, c1);
			vertexBuffer.setColors(colors);			
		}
		
		for(int n = 0;n < 7;n++){
			vertexArray1[n] = new VertexArray(this.vertexCount, 3, 2);
			
			if(addShape != 1)
				vertexArray2[n] = new VertexArray(this.vertexCount, 3, 1);
		}		
		
		// Target order fixes what each basis index selects: 0 body, 1 fin, 2 rib, 3 tail, 4 mid, 5
		// head, 6 end.
		vertexArray1[0].set(0, this.vertexCount, this.bodyVertices);
		vertexArray1[1].set(0, this.vertexCount, this.finVertices);
		vertexArray1[2].set(0, this.vertexCount, this.ribVertices);
		vertexArray1[3].set(0, this.vertexCount, this.tailVertices);
		vertexArray1[4].set(0, this.vertexCount, this.midVertices);
		vertexArray1[5].set(0, this.vertexCount, this.headVertices);
		vertexArray1[6].set(0, this.vertexCount, this.endVertices);
		
		if(addShape != 1){
			// Colour buffer n pairs with target n, so each target carries its own colours along
			// with its shape.
			vertexArray2[0].set(0, this.vertexCount, c1);
			vertexArray2[1].set(0, this.vertexCount, c2);
			vertexArray2[2].set(0, this.vertexCount, c3);
			vertexArray2[3].set(0, this.vertexCount, c4);
			vertexArray2[4].set(0, this.vertexCount, c5);
			vertexArray2[5].set(0, this.vertexCount, c6);
			vertexArray2[6].set(0, this.vertexCount, c7);
			
		}
			
		VertexBuffer[] vertexBuffer2 = new VertexBuffer[7];
		
		for(int n = 0;n < 7;n++){
			 vertexBuffer2[n] = new VertexBuffer();
			 vertexBuffer2[n].setPositions(vertexArray1[n], 1.0f, null);
			 
			 if(addShape == 1)
				 vertexBuffer2[n].setTexCoords(0, null, 1.0f, null);
			 else vertexBuffer2[n].setColors(vertexArray2[n]);
		}
	
		int[] indices = TheLibrary.createIndices(this.vertexCount,20);
		int[] stripLength = new int[1];
		stripLength[0] = indices.length;
		
		TriangleStripArray triangleStripArray = new TriangleStripArray(indices,stripLength);
		
		Appearance bodyAppearance = new Appearance();
				
		
		PolygonMode polygonMode = new PolygonMode();
		bodyAppearance.setPolygonMode(polygonMode);
		
		if(addShape == 1){
			Image image = null;
			try {
				image = Image.createImage("/res/" + textureName);
			} catch(IOException e) {
				e.printStackTrace();
			}
			Image2D texImage = new Image2D(Image2D.RGB, image);
			Texture2D texture = new Texture2D(texImage);
			texture.setFiltering(Texture2D.FILTER_LINEAR,
			Texture2D.FILTER_LINEAR);
			texture.setWrapping(Texture2D.WRAP_CLAMP,
			Texture2D.WRAP_CLAMP);
			texture.setBlending(Texture2D.FUNC_REPLACE);
			bodyAppearance.setTexture(0, texture);
		}
		
		
		
		// Disabling culling after setPolygonMode still applies, because the appearance keeps this
		// same PolygonMode object; both sides of the strips render.
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		
		MorphingMesh bodyMesh = new MorphingMesh(vertexBuffer,vertexBuffer2,triangleStripArray,bodyAppearance);
			
		
		return bodyMesh;
	}
	
	// Picks a random index that differs from the previously picked one.
	private int pickRandomIndex(){
	
		
		// The retry works through fields: the recursive call overwrites currentIndex, so its
		// return value can be ignored. Trace: with lastIndex 3, a draw of 3 recurses, the inner
		// call draws 5 and stores it, and the outer call stores 5 again and returns 5. lastIndex
		// starts at 0, so the first pick is never 0.
		this.currentIndex = RandomLibrary.Intervall(this.random, 0, 7);
		
		if(this.currentIndex == this.lastIndex)
			pickRandomIndex();
		
		this.lastIndex = this.currentIndex;
		
		return this.currentIndex;
		}
			
		/**
		 * Maps an index to its shared weight array; any index outside 0 to 7 returns null.
		 */
		private float[] getBasisVector(int index){
			float[] basisVector = null;
			
		switch(index){
				
				case 0 : basisVector = basis0; break;
				case 1 : basisVector = basis1; break;
				case 2 : basisVector = basis2; break;
				case 3 : basisVector = basis3; break;
				case 4 : basisVector = basis4; break;
				case 5 : basisVector = basis5; break;
				case 6 : basisVector = basis6; break;
				case 7 : basisVector = basis7; break;
		}
		
		return basisVector;
	}
	

	
	private Appearance createTexturedAppearance(String textureName) {
		
		
		Appearance appearance = new Appearance();
		
		
		Image image = null;
		try {image = Image.createImage(textureName);} catch (IOException e) {}
		Image2D texImage = new Image2D(Image2D.RGB, image);
		Texture2D texture = new Texture2D(texImage);
		texture.setFiltering(Texture2D.FILTER_LINEAR,
		Texture2D.FILTER_LINEAR);
		texture.setWrapping(Texture2D.WRAP_CLAMP,
		Texture2D.WRAP_CLAMP);
		texture.setBlending(Texture2D.FUNC_REPLACE);
		
		appearance.setCompositingMode(compositingMode);
		appearance.setTexture(0, texture);
		
		return appearance;
	}
	
	private void addAnimations(Mesh mesh){
		
		// 18 keyframes 1000 apart cover 0 to 17000 of an 18000 duration. The first and last hold
		// the same weights, so the span up to the loop point stays constant and the loop restarts
		// without a jump. At main speed 6.5 per frame, one loop takes about 2770 frames, roughly
		// 138 seconds at 20 paints a second.
		int time = 18000;
		int keyframeCount = 18;
		int lastKeyframe = 17;
		
		
		
		// morph
		KeyframeSequence morphSeq = new KeyframeSequence(keyframeCount, 8, KeyframeSequence.LINEAR);
		morphSeq.setDuration(time);
		morphSeq.setRepeatMode(KeyframeSequence.LOOP);
		
		float[] basis = getBasisVector(pickRandomIndex());
		morphSeq.setKeyframe(0, 0, basis);
		
		// Each middle keyframe takes a fresh target, and pickRandomIndex keeps consecutive picks
		// different, so the shape changes every 1000 time units.
		for(int n = 1;n < lastKeyframe;n++)
			morphSeq.setKeyframe(n, 1000 * n, getBasisVector(pickRandomIndex()));
		
		morphSeq.setKeyframe(lastKeyframe, 1000 * lastKeyframe, basis);
		
		
		
		AnimationTrack morphTrack = new AnimationTrack(morphSeq, AnimationTrack.MORPH_WEIGHTS);
		
		
		
	
		
		
		
		// rotation
		KeyframeSequence spinKeys = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);
		spinKeys.setRepeatMode(KeyframeSequence.LOOP);
		
		// One turn about y per 4000 units; at side speed 5.2 that is about 770 frames, near 38
		// seconds.
		int spinDuration = 4000;
		
		spinKeys.setDuration(spinDuration);
		
		spinKeys.setKeyframe(0, 0,
		axisAngleToQuaternion(0.0f, new float[]{
		0.0f, 1.0f, 0.0f}));
		
		
		spinKeys.setKeyframe(1, spinDuration,
		axisAngleToQuaternion(359.0f, new float[]{
		0.0f, 1.0f, 0.0f}));
		
		
		AnimationTrack spinTrack = new AnimationTrack(spinKeys, AnimationTrack.ORIENTATION);
		
		
		// upside / downside
		KeyframeSequence pitchKeys = new KeyframeSequence(3,4, KeyframeSequence.SLERP);
		pitchKeys.setRepeatMode(KeyframeSequence.LOOP);
		
		// The tilt about x goes from 60 to 120 and back to 60 degrees, so each loop ends at its
		// starting angle.
		int pitchDuration = 6000;
		
		pitchKeys.setDuration(pitchDuration);
		
		pitchKeys.setKeyframe(0, 0,
		axisAngleToQuaternion(60.0f, new float[]{
		1.0f, 0.0f, 0.0f}));
		
		pitchKeys.setKeyframe(1, pitchDuration /2 , 
		axisAngleToQuaternion(120.0f, new float[]{
		1.0F, 0.0F, 0.0F}));
		
		pitchKeys.setKeyframe(2, pitchDuration, 
		axisAngleToQuaternion(60.0f, new float[]{
		1.0F, 0.0F, 0.0F}));
		
		
		
		
		AnimationTrack pitchTrack = new AnimationTrack(pitchKeys, AnimationTrack.ORIENTATION);
		
		mainController = new AnimationController();
		sideController = new AnimationController();
		
		// Spin and tilt share one controller, so speed changes keep them in step, while the morph
		// runs on its own.
		spinTrack.setController(sideController);
		pitchTrack.setController(sideController);
		morphTrack.setController(mainController);
		
		// With reference world time 0, sequence time equals the speed times frameCount.
		sideController.setSpeed(speed * 0.4f, 0);
		mainController.setSpeed(speed * 0.5f, 0);
		
		mesh.addAnimationTrack(morphTrack);
		mesh.addAnimationTrack(spinTrack);
		mesh.addAnimationTrack(pitchTrack);
	}
	
    
    public void increaseSpeed(){
		
		// The side controller follows only while speed is under 20, so spin and tilt stop speeding
		// up past that point while the morph continues. Passing frameCount anchors the new rate at
		// the current frame.
		speed *= speedUpFactor;
		
		if(speed < 20){
			sideController.setSpeed(speed * 0.4f,frameCount);}
		
		mainController.setSpeed(speed*0.5F,frameCount);
		
	}
	
	public void decreaseSpeed(){
		
		// The side controller follows only while speed stays above 3, mirroring the cap in
		// increaseSpeed.
		speed *= slowDownFactor;
		
		if(speed > 3){
			sideController.setSpeed(speed * 0.4f,frameCount);}
		
		mainController.setSpeed(speed*0.5F,frameCount);
	}
	

	private static float[] axisAngleToQuaternion(float degrees, float[] axis) {
	float q[] = new float[4];
	// Half-angle form (x, y, z, w) for a unit axis: 60 degrees about x gives (0.5, 0, 0, 0.866).
	float radians = (float)(Math.toRadians(degrees) / 2);
	q[0] = axis[0] * (float)Math.sin(radians);
	q[1] = axis[1] * (float)Math.sin(radians);
	q[2] = axis[2] * (float)Math.sin(radians);
	q[3] = (float)Math.cos(radians);
	return q;
	}
    
	protected final void paint(Graphics g){
		
		// frameCount is the animation clock and is incremented before animate, so the first paint
		// after init animates at time 1.
		frameCount++;
		graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
		world.animate(frameCount);
		graphics3D.render(world);
		
		if(this.frame == this.beatFrame){AstralEffects.frameCount++;}
		
		// Slowdowns and speedups requested through the inherited step counters are spread across
		// paints, one factor per frame, until the counter reaches 0.
		if(slowDownSteps > 0 ){
			
			speed *= slowDownFactor;
			mainController.setSpeed(speed,frameCount);
			slowDownSteps--;
		}
		
		if(speedUpSteps > 0 ){
			
			speed *= speedUpFactor;
			mainController.setSpeed(speed, frameCount);
			speedUpSteps--;
			
		}
			frame++;
		graphics3D.releaseTarget();
		
	}
	
	/**
	 * Stops the repaint timer and drops references.
	 */
	public void garbageCollect(){
		
		this.image = null;
		this.random = null;
		this.bodyVertices = null;
		this.ribVertices = null;
		this.finVertices = null;
		this.tailVertices = null;
		this.headVertices = null;
		this.endVertices = null;
		this.camera = null;
		// timer is nulled here, so this must run only once and only after init.
		this.timer.cancel();
		this.timer = null;
		this.tailShape = null;
		this.bodyShape = null;
		this.finShape = null;
		this.ribShape = null;
		this.headShape = null;
		this.midShape = null;
		this.endShape = null;
		this.bodyMesh = null;
		this.world = null;
		this.compositingMode = null;
		this.polygonMode = null;
	}
	public void manageKeyPress(int keyCode) {}

	public void paintVisual() {}
	
	/**
	 * Returns the off-screen, canvas-sized image made in init, which is null after garbageCollect.
	 */
	public Image getImage(){
		
		return image;
	}
}
