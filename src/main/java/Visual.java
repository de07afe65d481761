import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An "abstract" class representing a visual:
 * animated form on the canvas.
 * Every visual on the canvas is a
 * subclass of this class.
 *
 */
public abstract class Visual {


	/**
	 * Canvas dimensions are static, so every visual shares them. Each new Visual refreshes them
	 * from AstralCanvas.
	 */
	private static boolean loaded = false;
	
	/** height of the canvas in pixels **/
	protected static int canvasHeight;
	/** width of the canvas in pixels **/
	protected static int canvasWidth;

	/** color increment **/
	public int ColorIncr;

	/** speed of the visual and factors for speeding it up or slowing it down **/
	protected float speed;
	/**
	 * Ten steps at 1.03 multiply speed by about 1.34. Ten steps at 0.97 multiply it by about 0.74.
	 */
	protected float speedUpFactor = 1.03f;
	protected float slowDownFactor = 0.97f;

	protected int frame = 0;
	protected int beatFrame = 14;

	protected int speedUpSteps = 0;
	protected int slowDownSteps = 0;
	
	static {
		Font.getDefaultFont();
	}

	public Visual() {
		System.out.println("visual() constr");
		canvasWidth = AstralCanvas.getCanvasWidth();
		canvasHeight = AstralCanvas.getCanvasHeight();
		
	}
		
	// abstract
	public abstract void init(String config);
	public abstract void garbageCollect();
	public abstract void paintVisual();
	public abstract Image getImage();

	/**
	 * Renders one frame of a 3D visual; does nothing by default,
	 * 3D visuals override this method.
	 */
	protected void paint(Graphics g) {
	}

	/**
	 * Handles a key press while the visual plays; does nothing by default,
	 * visuals that react to keys override this method.
	 */
	public void manageKeyPress(int keyCode) {
	}


	/** increases the speed of the current visual **/
	public void increaseSpeed() { speedUpSteps = 10; }

	/** decreases the speed of the current visual **/
	public void decreaseSpeed() { slowDownSteps = 10;	}

	/**
	 * Updates the stored screen dimensions.
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void sizeChanged(int screenWidth, int screenHeight) {
		// Changing these affects every visual, because the fields are static.
		canvasWidth=screenWidth;
		canvasHeight=screenHeight;
	}
	
	
	
	
	
} // END OF CLASS
