import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This class represents the UI of the application. In there, all users events are handled (key pressed, touched screen,
 * etc..), navigation is managed, as well as paint operation.
 */
public class AstralCanvas extends Canvas {

	public static final int BUTTON_WRONG = -1;
	public static final int button_UP = 6;
	public static final int button_DOWN = 7;
	public static final int LEFT_SOFT_KEY = 333;
	public static final int RIGHT_SOFT_KEY = 334;

	public static final int NAV_INVALID = -1;
	public static final int NAVIGATION_UP = 0;
	public static final int NAVIGATION_DOWN = 1;
	public static final int NAV_BACK = 5;


	private static AstralCanvas instance;

	private static Graphics currentGraphics = null;

	/* Receives the key interactions forwarded from this canvas. */
	private AstralEffects effects = null;

	/**
	 * Orientation flag updated in sizeChanged(), taking the paused state into account. Starts as false.
	 */
	boolean landscapeMode = false;

	public int optionHeight6, optionHeight5, optionHeight4, optionHeight3, optionHeight2, optionHeight1,
	           visualHeight4, visualHeight3, visualHeight2, visualHeight1, visualHeight0, visualHeight5,
	           visualHeight6, visualHeight7, visualHeight8, visualHeight9, visualHeight10, visualHeight11,
	           visualHeight12, visualHeight13, visualHeight14, visualHeight15;

	public boolean back;

	/**
	 * Class constructor - Initialized the canvas
	 */
	private AstralCanvas() {
		// Full screen mode is set before anything is shown.
		setFullScreenMode(true);
	}// end constructor()

	/**
	 * This method is called whenever a key is pressed.
	 * 
	 * @param keyCode
	 *            Code representing the pressed key.
	 */
	public void keyPressed(int keyCode) {
		back = false;
		int button = getButton(keyCode);
		int navigation = determineNavigation(keyCode);

		// Soft key (-6 / -5) managed: go back to the previous menu.
		if ((keyCode == -6) || (keyCode == -5)) {
			button = LEFT_SOFT_KEY;
			navigation = LEFT_SOFT_KEY;
			if (AstralEffects.showOptions) {
				back = handleNavigation(); // "back" tells whether the selection screen was chosen.
				AstralEffects.showOptions = false;
				AstralEffects.canLaunch = false;
			} else {
				AstralEffects.canLaunch = true;
			}
		} else if (keyCode == -7) {
			if (AstralEffects.getKeepRunning()) {
				if (AstralEffects.showAbout) {
					AstralEffects.showOptions = true;
					AstralEffects.keepRunning = false;
					AstralEffects.currentVisual = null;
					AstralEffects.showAbout = false;
					AstralEffects.optionIndex = 2; //go back to browsing
				} else if (AstralEffects.showInstructions) {
					AstralEffects.showOptions = true;
					AstralEffects.keepRunning = false;
					AstralEffects.currentVisual = null;
					AstralEffects.showInstructions = false;
					AstralEffects.optionIndex = 2; //go back to browsing
				} else {
					button = RIGHT_SOFT_KEY;
					navigation = RIGHT_SOFT_KEY;
				}
			} else { //show the options menu
				// back was reset at the top of this method, so the menu is always opened on this
				// path.
				if (!back) {
					if ((AstralEffects.showInstructions || AstralEffects.showAbout)) {
						AstralEffects.optionIndex = 2;
					} else {
						AstralEffects.optionIndex = 4;
					}
					AstralEffects.showOptions = true;
				}
				requestRepaint();
			}
		}

		// Forwards the key only when at least one mapping exists, so effects must have been set
		// through setAE first.
		if (!((button == BUTTON_WRONG) && (navigation == NAV_INVALID))) // At least one of the buttons is OK.
		{
			effects.manageKeyInteraction(button, navigation);
		}
	}// keyPressed

	/**
	 * This method is called whenever the canvas orientation has changed.
	 * 
	 * @param w
	 *            New width.
	 * @param h
	 *            New height.
	 */
	protected void sizeChanged(int w, int h) {
		int width = getCanvasWidth();
		int height = getCanvasHeight();

		// The landscape flag is inverted while paused.
		if (!AstralEffects.paused) {
			if (width > height) {
				landscapeMode = true;
			} else {
				landscapeMode = false;
			}
		} else {
			if (width < height) {
				landscapeMode = true;
			} else {
				landscapeMode = false;
			}
		}
		if (AstralEffects.currentVisual != null) {
			AstralEffects.currentVisual.sizeChanged(width, height);
			// Runs init again so the visual rebuilds its buffers for the new size.
			AstralEffects.currentVisual.init(null);
		}

		if (width > height) {
			AstralEffects.landscape = true;
		} else {
			AstralEffects.landscape = false;
		}
	}// end sizeChanged

	protected final void updateOrientation() {
		if (getCanvasWidth() > getCanvasHeight()) {
			AstralEffects.paused = true;
		} else {
			AstralEffects.paused = false;
		}
	}// end updateorientation

	/**
	 * This method is called whenever the pointer is pressed.
	 * 
	 * @param x
	 *            Location of the x coordinate on the screen where the pointer has been pressed.
	 * @param y
	 *            Location of the y coordinate on the screen where the pointer has been pressed.
	 */
	protected void pointerPressed(int x, int y) {
		int height = getCanvasHeight();
		int option = -2;
		if (AstralEffects.showOptions) {
			// Menu rows are matched between strict bounds, so a touch exactly on a boundary
			// selects nothing.
			if ((y < optionHeight5) && (y > optionHeight6)) {
				option = 4;
			} else if ((y < optionHeight4) && (y > optionHeight5)) {
				option = 3;
			} else if ((y < optionHeight3) && (y > optionHeight4)) {
				option = 2;
			} else if ((y < optionHeight2) && (y > optionHeight3)) {
				option = 1;
			} else if ((y < optionHeight1) && (y > optionHeight2)) {
				option = 0;
			}
			if ((option <= 4) && (option >= 0)) {
				AstralEffects.optionIndex = option;
				handleNavigation();
				AstralEffects.showOptions = false;
				requestRepaint();
			}
		} else if (AstralEffects.currentVisual != null) {
			// Top fifth of the screen: increase speed.
			int topFifth = height / 5;
			// 80% of the height marks the start of the bottom fifth; for a height of 320 the zones
			// are below 64, above 256, and the band between them.
			int bottomFifth = (height * 80) / 100;
			if (y < topFifth) {
				AstralEffects.currentVisual.increaseSpeed();
			} else {
				// Bottom fifth of the screen: decrease speed.
				if (y > bottomFifth) {
					AstralEffects.currentVisual.decreaseSpeed();
				}
				/* Middle of the screen: Exit from current visual and come back to menu. */
				else {
					AstralEffects.keepRunning = false;
					AstralEffects.canLaunch = false;
					AstralEffects.currentVisual.garbageCollect();
					AstralEffects.currentVisual = null;
					requestRepaint();
				}
			}
		} else {
			option = 20;
			// 20 means no match; only options 0 to 13 launch a visual.
			if ((y > visualHeight14) && (y < visualHeight15)) {
				option = 13;
			} else if ((y > visualHeight13) && (y < visualHeight14)) {
				option = 12;
			} else if ((y > visualHeight12) && (y < visualHeight13)) {
				option = 11;
			} else if ((y > visualHeight11) && (y < visualHeight12)) {
				option = 10;
			} else if ((y > visualHeight10) && (y < visualHeight11)) {
				option = 9;
			} else if ((y > visualHeight9) && (y < visualHeight10)) {
				option = 8;
			} else if ((y > visualHeight8) && (y < visualHeight9)) {
				option = 7;
			} else if ((y > visualHeight7) && (y < visualHeight8)) {
				option = 6;
			} else if ((y > visualHeight6) && (y < visualHeight7)) {
				option = 5;
			} else if ((y > visualHeight5) && (y < visualHeight6)) {
				option = 4;
			} else if ((y > visualHeight4) && (y < visualHeight5)) {
				option = 3;
			} else if ((y > visualHeight3) && (y < visualHeight4)) {
				option = 2;
			} else if ((y > visualHeight2) && (y < visualHeight3)) {
				option = 1;
			} else if (y < visualHeight2) {
				option = 0;
			}

			if (option < 14) {
				AstralEffects.canLaunch = true;
				AstralEffects.loadEffectTouchScreen(option);
			}
		}// end else
		// A touch in the lower right tenth of the screen acts as the right soft key.
		if ((x > AstralEffects.optionsPanelX) && (y > ((height * 90) / 100))) {
			keyPressed(-7);
		}
	}// end pointerPressed

	/**
	 * Handles navigation between menus taking place in the flags inside AstralEffects.
	 */
	private boolean handleNavigation() {
		boolean back = false;
		if (AstralEffects.showOptions) {
			if (AstralEffects.optionIndex == 4) {
				AstralEffects.showInstructions = true;
				AstralEffects.showAbout = false;
				AstralEffects.showSelect = false;
			} else if (AstralEffects.optionIndex == 3) {
				AstralEffects.showAbout = true;
				AstralEffects.showInstructions = false;
				AstralEffects.showSelect = false;
			} else if (AstralEffects.optionIndex == 2) {
				AstralEffects.showSelect = true;
				AstralEffects.showOptions = false;
				AstralEffects.showAbout = false;
				AstralEffects.showInstructions = false;
				back = true;
				AstralEffects.currentVisual = null;
				AstralEffects.display.setCurrent(getInstance());
				requestRepaint();
			} else if (AstralEffects.optionIndex == 1) {
				effects.displayPage();
				// Option 1 shows a page and then ends the MIDlet.
				effects.notifyDestroyed();
			} else if (AstralEffects.optionIndex == 0) {
				AstralEffects.destroy();
			}
		}
		return back;
	}// end handleNavigation

	/**
	 * Simple setter to register an instance of AstralEffects. This way we can call methods on it.
	 * 
	 * @param e
	 *            AstralEffects instance.
	 */
	public void setAE(AstralEffects e) {
		effects = e;
	}// end setAE

	/**
	 * This method is called whenever there is a paint step performed on the canvas. Errors thrown while updating are
	 * ignored.
	 * 
	 * @param g The canvas to be painted onto.
	 */
	public void paint(Graphics g) {
		AstralCanvas.currentGraphics = g;
		try {
			AstralEffects.update(AstralCanvas.currentGraphics);
		} catch (Throwable t) {
		}
		AstralCanvas.currentGraphics = null;
	}//end paint

	/**
	 * Get the only instance of this class allowed.
	 * 
	 * @return The instance of AstralCanvas.
	 */
	public static final AstralCanvas getInstance() {
		if (instance == null) {
			instance = new AstralCanvas();
		}
		return instance;
	}// end getInstance()

	/**
	 * Gets the height of the canvas screen.
	 */
	public static final int getCanvasHeight() {
		getInstance();
		return instance.getHeight();
	}// end getCanvasHeight

	/**
	 * Gets the width of the canvas screen.
	 */
	public static final int getCanvasWidth() {
		getInstance();
		return instance.getWidth();
	}// end getCanvasWidth

	/**
	 * Checks if the canvas is currently displayed on the screen or not.
	 */
	public static final boolean canvasIsShown() {
		return getInstance().isShown();
	}// end canvasIsShown

	/**
	 * Maps the game action of a key code to one of the button constants.
	 */
	public static final int getButton(int keyCode) {
		int result = BUTTON_WRONG;
		getInstance();
		int keyAction = instance.getGameAction(keyCode);
		switch (keyAction) {
			case Canvas.UP:
				result = button_UP;
				break;
			case Canvas.DOWN:
				result = button_DOWN;
				break;
			case Canvas.FIRE:
				if (!AstralEffects.showOptions) // FIRE is treated as the left soft key outside the options menu.
				{
					result = LEFT_SOFT_KEY;
				}
				break;
			case -1:
				break;
		}
		return result;
	}// end getButton

	/**
	 * Determine the user navigation by getting the pressed key or by pressing the OK button, etc.
	 * 
	 * @param keyCode Code representing the pressed keys (for example: number 1 -> 49)
	 * @return Namely NAVIGATION_UP, NAVIGATION_DOWN, etc.
	 */
	public static final int determineNavigation(int keyCode) {
		int result = NAV_INVALID;

		/* Navigation with numeric keys: */
		switch (keyCode) {
			case '2':
				result = NAVIGATION_UP;
				break;
			case '8':
				result = NAVIGATION_DOWN;
				break;
		}
		if (result != NAV_INVALID) {
			return result;
		}

		getInstance();
		int keyAction = instance.getGameAction(keyCode);
		switch (keyAction) {
			case Canvas.UP:
				if (AstralEffects.currentVisual != null) {
					AstralEffects.currentVisual.increaseSpeed();
				} else {
					result = NAVIGATION_UP;
				}
				break;
			case Canvas.DOWN:
				if (AstralEffects.currentVisual != null) {
					AstralEffects.currentVisual.decreaseSpeed();
				} else {
					result = NAVIGATION_DOWN;
				}
				break;
			case Canvas.FIRE:
				if (!AstralEffects.showOptions) // FIRE is treated as the left soft key outside the options menu.
				{
					result = LEFT_SOFT_KEY;
				}
				break;
			case -1:
				break;
		}
		return result;
	}//end determineNavigation

	/**
	 * Requests repainting of the canvas if it is shown.
	 */
	public static final void requestRepaint() {
		getInstance();
		if (!instance.isShown()) {
			return;
		}
		instance.repaint();
	}// end requestRepaint()

	/**
	 * Requests repainting of the canvas if it is shown and services pending repaint requests.
	 */
	public static final void repaintCanvas() {
		getInstance();
		if (!instance.isShown()) {
			return;
		}
		instance.repaint();
		instance.serviceRepaints();
	}// end repaintCanvas

}// end AstralCanvas class
