/*
 * Runs a menu-driven viewer of animated visuals on a Java ME canvas. The constructor loads the
 * images. startApp reads the visual and option names from comma-separated resource files, shows
 * the canvas and starts a repeating timer task. The canvas calls update(Graphics) to paint, and
 * that method picks the visual, the options panel, an info page or the menu from a set of shared
 * static flags. Key input goes through manageKeyInteraction, which moves the selection, starts the
 * chosen Visual by reflection, and on the return from a visual clears it and sometimes shows an
 * interstitial ad. Row positions measured while drawing are written into fields of the canvas.
 */
import InneractiveSDK.IADView;
import InneractiveSDK.InneractiveAdEventsListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Also serves as the ad events listener that is passed to the interstitial call; its listener
 * callbacks at the end of the class have empty bodies.
 */
public class AstralEffects extends MIDlet implements InneractiveAdEventsListener {
	
	// counts the returns from a visual, used to space out the interstitial ads
	private int adShowCount;
			
	static boolean enabled = false;	
	static boolean fullVersion = true;
	/**
	 * Loaded by createImages from the constructor; the menu background is tiled with cellsTile,
	 * and the two icons mark the options and select buttons in landscape layout.
	 */
	private static Image cellsTile, optionsIcon, selectIcon;
	/**
	 * Set in the constructor so that static code such as destroy() can reach the MIDlet to call
	 * notifyDestroyed.
	 */
	private static AstralEffects instance;
	
	/**
	 * Assigned in startApp; setDisplayable needs startApp to have run first.
	 */
	static Display display;
	/**
	 * textFont sets the row height of the menu and pages, titleFont the title bar and option rows;
	 * several draw methods reassign textFont to the same small bold font.
	 */
	private static Font textFont,titleFont;
	/**
	 * Each visual name is also used as a class name for Class.forName, and the menu shows only the
	 * text after its last dot. Option names fill the five rows of the options panel.
	 */
	private static Vector visualNames = new Vector(), optionNames = new Vector();
	// Index of the selected visual
	private static int selectedIndex = 0;
	// Index of the selected option
	static int optionIndex = 1;
	// Index of the first visual shown
	private static int scrollOffset = 0;
	// Number of visible visuals
	private static int visibleCount = 0, totalCount = 0;
	
	/**
	 * Null while the menu or a page is shown; non-null while a visual runs. update locks on this
	 * object around getImage, and the exit key locks on it before clearing the field.
	 */
	static Visual currentVisual = null;
		
	/**
	 * keepRunning becomes true when a visual starts and false on every menu draw and on leaving a
	 * visual. canLaunch must be true for the left soft key to start a visual. The show flags
	 * choose what update draws.
	 */
	static boolean keepRunning = false, showOptions = false, canLaunch = false, showAbout = false, showInstructions = false;	
		
	private static int tileWidth, tileHeight;
	/**
	 * Reset to false by the default branch of either navigation method; manageKeyInteraction reads
	 * it afterwards to decide between a repaint and handling the key as a soft key.
	 */
	private static boolean keyHandled;
	/**
	 * showSelect decides whether the select icon or the select panel is drawn in drawButtons.
	 */
	static boolean showSelect = true, touchEnabled = false;
	/**
	 * Vertical shift of the page text. In instruction mode the navigation keys change it by one
	 * text line; drawTrial, drawTrialC, drawAbout and drawAboutSimple reset it to 0.
	 */
	private static int textOffset;
	/**
	 * Created only on the first startApp call, so a resume does not add a second task.
	 */
	private Timer timer;
	private int canvasWidth, canvasHeight;
	static int loopDelay;
	
	private static int tick = 0;
	static int frameCount = 0;
	
	static boolean paused = false;
    static int optionsPanelX;		// x position of the options panel at the bottom of the screen
    static boolean landscape;				// true when the canvas is wider than it is high
		
	
	/**
	 * Resets the page flags and loads the images before startApp runs, so the tile sizes exist for
	 * the first drawMenu.
	 */
	public AstralEffects() {
		instance = this;
		
		showOptions = false;
		showAbout = false;
		showInstructions = false;
		// Starting delay value; setloopDelay does not change it.
		loopDelay = 100;
		
		createImages();
	}

	/**
	 * Order matters here: the fonts must exist before the visible row count is computed from
	 * textFont, and the canvas must be current before its size is read for the orientation check.
	 */
	public void startApp() {
		
		display = Display.getDisplay(this);
		 
		System.out.println("blob1");
		
		// Selects option index 3 on every start or resume, replacing the field's initial value of
		// 1.
		optionIndex = 3;
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		// register this MIDlet with the canvas
		AstralCanvas.getInstance().setAE(this);
		
		// Get the name for all the visuals
		try {
					// Any failure, such as a missing resource giving a null stream, is swallowed
					// by the empty catch below; the list then stays empty and the counts keep
					// their earlier values, which are 0 on the first start.
					StringBuffer buffer = new StringBuffer();
					InputStream stream = this.getClass().getResourceAsStream("/res/visuals.txt");
					// startApp runs again on every resume, so the list is read afresh.
					visualNames.removeAllElements();
					
					// Bytes are read one at a time and each is cast to a char, so the file is
					// treated as single-byte text.
					int b = stream.read();
			
					while (b != -1) { 
			
						// A comma (byte 44) ends an entry. Carriage return, line feed and space
						// (13, 10, 32) are dropped everywhere, so a name cannot hold a space. For
						// example "pkg.A,\r\nB" gives "pkg.A" and "B"; two commas in a row give an
						// empty entry.
						if (b == 44) { // Comma
			            
							visualNames.addElement(buffer.toString());
							buffer.setLength(0);
							
						} else if (b != 13 && b != 10 && b != 32)
							buffer.append((char) b);
			            
						b = stream.read();
					}
					
					// The last entry has no comma after it and is added here; a trailing comma
					// leaves the buffer empty, so no extra entry is made.
					if (buffer.length() > 0) {
						visualNames.addElement(buffer.toString().trim());  
					}
					// After closing, visibleCount is capped at the rows that fit the canvas
					// height. Example: 20 names with a 16 px font on a 240 px canvas gives 320 >
					// 240, so visibleCount becomes 240 / 16 = 15 while totalCount stays 20.
					stream.close();
			
					// Calc the maximum number of names that fit the screen
					totalCount = visibleCount = visualNames.size();
				
					// Adapt the maximum number
					if ((totalCount * textFont.getHeight()) > AstralCanvas.getCanvasHeight())
						visibleCount = AstralCanvas.getCanvasHeight() / textFont.getHeight();
		
		} catch (Exception e) { }
		
		System.out.println("blob2");
		// add the canvas to the dispaly
		display.setCurrent(AstralCanvas.getInstance());
		
		System.out.println("blob21");
		
		// load the names of the options
		loadOptions();
		
		System.out.println("blob22");
		// get the canvas dimansions
		canvasWidth = AstralCanvas.getCanvasWidth();
		// Read after the canvas has been made current, so the size is that of the shown canvas.
		canvasHeight = AstralCanvas.getCanvasHeight();
		
		
		System.out.println("blob3");
		// check if the phone is in landscape or portrait mode
		if (canvasWidth > canvasHeight)
		{
			// A square canvas counts as portrait; updateOrientation is called below only after
			// this flag is set.
			landscape = true;
		} else {
			landscape = false;
		}// end if
		
		AstralCanvas.getInstance().updateOrientation();
		
		
		// The task never returns, so it is started once, on the first start, and runs for the
		// life of the MIDlet.
		if (timer == null) {
			timer = new Timer();
			// The task is given this MIDlet, runs at once and then every 500 ms.
			timer.schedule(new BacklightFlashTask(this), 0, 500);
		}
		
		
	}

	/**
	 * Asks the platform to open a fixed address; any exception is printed or ignored and nothing
	 * is returned to the caller.
	 */
	public void displayPage(){
	
		String psPage= "http://store.ovi.mobi/content/258583";
		
		try
		{
                try
                {
					// Launch browser with that address
					platformRequest(psPage);
					
                }
                catch (Exception e)
                {
                        System.out.println(e);
                        return;
                }
		}
		catch (IllegalArgumentException e)
		{
			System.out.println("IllegalArgument Exception :" + e.toString());
			return;
		}
		catch (Exception e) { }
    }
	
			
	/**
	 * Static read of the flag that is set when a visual starts and cleared on the menu and on
	 * leaving a visual.
	 */
	public static boolean getKeepRunning() {
		return keepRunning;
	}

	public void pauseApp() { }

	public static void setDisplayable(Displayable displayable) {
		display.setCurrent(displayable);
	}
	
	public void destroyApp(boolean unconditional) { }
	
	/**
	 * Paint dispatcher called with the canvas's Graphics. Priority: the canvas's back flag, or no
	 * visual and no page flag, draws the menu; then about, instructions, options, and finally the
	 * running visual.
	 */
	public static void update(Graphics g) {
		
		if (AstralCanvas.getInstance().back || (currentVisual == null && !showOptions && !showAbout && !showInstructions))
		{
			if (AstralCanvas.getInstance().back)
			{
				// Only the back flag drops the visual here; the about and instruction flags are
				// cleared in both menu cases, but showOptions is left as it is.
				currentVisual = null;
			}
			showAbout = false;
			showInstructions = false;
			drawMenu(g);
		} else if (showAbout) {
			
					drawAbout(g);
			
			return;
		} else if (showInstructions) {
				
					drawInstr(g);
			
			return;
		} else if (showOptions) {
			drawOptions(g);
			
						
			return;
			
		} else {
			try
			{
				// Locking on the visual keeps getImage from overlapping the exit key's block that
				// clears currentVisual, which locks on the same object. Any exception from this
				// block is caught and that frame is not painted.
				synchronized (currentVisual) {
					currentVisual.getImage();
				}
				
				currentVisual.paint(g);
				
			} catch (Exception e) { }
		} // end if 
	}

	/**
	 * Draws the bottom button bars. Portrait: white "Select" and "Options" panels with black
	 * borders. Landscape: the two icons at 73 percent of the width plus four text lines. All
	 * positions are percentages of the canvas size.
	 */
	private static void drawButtons(Graphics g) {
		
		// get the canvas dimansions
		int width = AstralCanvas.getCanvasWidth();
		int height = AstralCanvas.getCanvasHeight();
		
		int optionHeight, selectHeight, selectHeight2;
		int leftPos;
		
		
		// these are the coordinates for the bars at the bottom
		optionHeight = (90 * height) / 100 - textFont.getHeight();
		// Example with a 240 x 320 canvas and a 16 px text font: optionHeight = 288 - 16 = 272,
		// selectHeight2 = 316 - 24 = 292, leftPos = 316 - 16 = 300, selectLeftPos = 60,
		// optionsPanelX = 240 * 27 / 40 = 162.
		selectHeight = (selectedIndex*textFont.getHeight())+titleFont.getHeight();
		selectHeight2 = (99 * height)/100 - (3*textFont.getHeight())/2;
		 
		leftPos = (99 * height)/100 - (2*textFont.getHeight())/2;
		int selectLeftPos = (25 * width)/100;
		// Recomputed on each draw and kept in a shared static field, so it holds the value from
		// the latest draw.
		optionsPanelX = (width * 27)/40;
		
		if (landscape)
		{
			// draw the options icon
			g.drawImage(optionsIcon, (width*73)/100 +(textFont.getHeight()*4), 0, Graphics.HCENTER + Graphics.TOP);
			
			// draw the select icon
			if (showSelect)
				g.drawImage(selectIcon, (width*73)/100 +(textFont.getHeight()*4)  , 8*textFont.getHeight()+titleFont.getHeight() + 3 , Graphics.HCENTER + Graphics.TOP);
			
			
			
		} else {
			
						
			// set the font
			g.setFont(textFont);

			// draw the white background			
			g.setColor(0xffffff);
		
			// The options panel starts at optionsPanelX; the width and height exceed the canvas
			// and are clipped. The select panel, its borders and its label are drawn only while
			// the highlighted row's top (selectHeight) is above optionHeight and options or select
			// is shown; with a 22 px title and 16 px rows, index 15 gives 262 < 272 and is drawn,
			// index 16 gives 278 and is not.
			g.fillRect(optionsPanelX, selectHeight2, (width*37)/30, (height*4)/3);
			
			//draw the select panel if we are in a visual list menu or in an options menu
			if (optionHeight > selectHeight && (showOptions||showSelect))					
				g.fillRect(0, selectHeight2 , selectLeftPos, g.getClipHeight());
			
			// set the colour
			g.setColor(0x000000);
			
			// draw the borderlines that separate the bars from the visual list
			if (optionHeight > selectHeight && (showOptions||showSelect))	
			{				
				g.drawLine(selectLeftPos, selectHeight2, 0, selectHeight2);				
				g.drawLine(selectLeftPos, selectHeight2, selectLeftPos, height);
			}
			
			g.drawLine(optionsPanelX, selectHeight2, optionsPanelX, height);
			g.drawLine(optionsPanelX, selectHeight2, width, selectHeight2);
			
					
							
			//draw text for the buttons
			g.drawString("Options", (width*70)/100, leftPos, Graphics.LEFT + Graphics.TOP);
			
			//draw the select label only if the select panel was drawn
			if (optionHeight > selectHeight && (showOptions||showSelect))
				g.drawString("Select", 0, leftPos, Graphics.LEFT + Graphics.TOP);
			
		}
	}

	public static void setloopDelay(int loopDelay) {
	}
	
	// Draw the menu
	public static void drawMenu(Graphics g) {
		
		// Tiles the background over 2.4 times the canvas in each direction, each tile drawn
		// centred on its own cell, then lists visibleCount names from scrollOffset, one text line
		// apart, and draws the title bar and buttons over them.
		int height = titleFont.getHeight();
		int width = AstralCanvas.getCanvasWidth();
		int canvasHeight = AstralCanvas.getCanvasHeight();
		
		// Draw the background by tiling the alien cells image
		for (int x = 0; x < (width * 24) / 10; x += tileWidth)
			for (int y = 0; y < (canvasHeight * 24) / 10; y += tileHeight) 
				g.drawImage(cellsTile, x + tileWidth / 2, y + tileHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		
		// Rows start at y = title font height, so the first name sits just below the title bar.
		g.setFont(textFont);
		// Set the position to draw the names
		
		int visIndex = scrollOffset, y = height;
		
		

		// Needs scrollOffset + visibleCount to be no more than the list size, or elementAt throws;
		// menuNavigation keeps scrollOffset in that range. An empty list draws no rows.
		for (int i = 0; i < visibleCount ; i++)
		{
			// Get the name
			String title = (String)visualNames.elementAt(visIndex);
			
			// If current entry is selected
			
			if (visIndex == selectedIndex)
			{
				// Draw the rectangle
				g.setColor(0x777777);
				g.fillRect(0,y, g.getClipWidth(), textFont.getHeight());
				
			}
			
			
			// Only the text after the last dot is drawn: "pkg.Star_field_flight" shows
			// "Star_field_flight", and a name with no dot is shown whole.
			int first = title.lastIndexOf('.'), length;
		       
			if (first == -1) {
				first = 0;
			} else{
				first++;
			}//end if
				
			g.setColor(0x111155);		           

			// Draw the string
			length = title.length() - first;
			g.drawSubstring(title, first, length, 2, y, Graphics.LEFT + Graphics.TOP);
		
			
			// Row i's top is written to the canvas field visualHeight(i+1). At row index 9, fields
			// 11 to 15 are also filled, one to five lines lower, whether or not those rows exist.
			// With fewer than ten rows, fields 10 to 15 keep older values.
			if (i==0)
			{
				AstralCanvas.getInstance().visualHeight1 = y;
			} else if (i==1) {
				 AstralCanvas.getInstance().visualHeight2 = y;
			} else if (i==2) {
				 AstralCanvas.getInstance().visualHeight3 = y;
			} else if (i==3) {
				 AstralCanvas.getInstance().visualHeight4 = y;
			} else if (i==4) {
				 AstralCanvas.getInstance().visualHeight5 = y;
			} else if (i==5) {
				 AstralCanvas.getInstance().visualHeight6 = y;
			} else if (i==6) {
				 AstralCanvas.getInstance().visualHeight7 = y;
			} else if (i==7) {
				 AstralCanvas.getInstance().visualHeight8 = y;
			} else if (i==8) {
				 AstralCanvas.getInstance().visualHeight9 = y;
			} else if (i==9) {
				 AstralCanvas.getInstance().visualHeight10 = y;
				 
				 AstralCanvas.getInstance().visualHeight11 = y + textFont.getHeight();
				 AstralCanvas.getInstance().visualHeight12 = y + (textFont.getHeight()*2);
				 AstralCanvas.getInstance().visualHeight13 = y + (textFont.getHeight()*3);
				 AstralCanvas.getInstance().visualHeight14 = y + (textFont.getHeight()*4);
				 AstralCanvas.getInstance().visualHeight15 = y + (textFont.getHeight()*5);				 
										
			}

			// Update the index
			visIndex++;
			y+=textFont.getHeight();
				
			// Set the font
			g.setFont(textFont);
		}
		
		//Draw the green title bar
		drawTitleBar(g);
		// Drawn after the list so the bars cover any rows that reach the bottom of the screen.
		drawButtons(g);
		
		g.setFont(textFont);
		// Every menu draw clears keepRunning.
		keepRunning = false;
	}

	/**
	 * Draws five option rows from the bottom up, with optionNames index 0 lowest, so optionNames
	 * needs at least five entries. Example with a 320 px canvas and a 22 px title font: y starts
	 * at 310 - 44 = 266, rows are at 266, 244, 222, 200 and 178, and y ends at 156.
	 */
	public static void drawOptions(Graphics g) {
		int width = AstralCanvas.getCanvasWidth();		
		int canvasHeight = AstralCanvas.getCanvasHeight();
				
		// Options are stacked from the bottom upward, starting two title-font lines above 97
		// percent of the canvas height; y falls by one line per option.
		int y = (97*canvasHeight)/100 - titleFont.getHeight()*2;
		 
		 //set the font
		g.setFont(titleFont);		
		 
		//clear the bottom area to white
		g.setColor(0xFFFFFF);
		// Clears from the lowest row to the bottom; the height passes the canvas edge and is
		// clipped. Rows above y are cleared one by one in the loop.
		g.fillRect(0, y, width, canvasHeight);
				
		// create a my variable for names of options
		String myOpt;		
		// optIndex rises while y falls, which is why optionNavigation's up key increases
		// optionIndex.
		int optIndex = 0;	
		// Stays 0, so the terms using it add nothing.
		int diff = 0;
		
		// iterate loop for the 5 options, drawn from the bottom up
		for (int i = 0; i < 5 ; i++)
		{			
			// get the title from array
			myOpt = (String)optionNames.elementAt(optIndex);
			
			// if the array entry is the selected one
			if (optIndex == optionIndex)
			{
				// The highlighted row is cleared, then filled in blue with a 3 px inset on each
				// side; other rows are plain white.
				g.setColor(0xFFFFFF);
				g.fillRect(0, y - 3, width, titleFont.getHeight());
				// set the selection colour
				g.setColor(0x429dd7);
				
			
				// fill the background of the selected entry's
				g.fillRect(3, y , width-6, titleFont.getHeight());
			} else {
				g.setColor(0xFFFFFF);
				g.fillRect(0, y - 3, width, titleFont.getHeight());
				g.setColor(0xFFFFFF);
				g.fillRect(0, y , width, titleFont.getHeight());
			}	
				
			// The bottom edge of each of the first four rows goes to optionHeight1 to
			// optionHeight4; in the 320 px example these are 288, 266, 244 and 222.
			if (i==0)
			{
				AstralCanvas.getInstance().optionHeight1 = y + titleFont.getHeight();
				
			} else if (i==1) {
				 AstralCanvas.getInstance().optionHeight2 = y + titleFont.getHeight();
			} else if (i==2) {
				 AstralCanvas.getInstance().optionHeight3 = y + titleFont.getHeight();
			} else if (i==3) {
				 AstralCanvas.getInstance().optionHeight4 = y + titleFont.getHeight();
				 // With diff 0 this is the top of the fourth row (200 in the example), which is
				 // also the bottom of the fifth.
				 AstralCanvas.getInstance().optionHeight5 = y-diff*titleFont.getHeight();
			} 
			
			// set the text colour
			g.setColor(0x111155);
			
			// draw the option's name
			int length = myOpt.length();
			g.drawSubstring(myOpt, 0, length , 5, y, Graphics.LEFT + Graphics.TOP);

			// update the names and y height
			optIndex++;	
			y-=titleFont.getHeight();
				
			// Set the font
			g.setFont(titleFont);			
		}
		
		// draw the border of the options panels
		g.setColor(0x696969);
		// After the loop y is one line above the last row, so y + title height is that row's top
		// (178 in the example); the frame runs from there down the two sides.
		g.drawLine(3, y +diff+titleFont.getHeight(),width-3,y +diff+titleFont.getHeight());
		g.drawLine(3, y +diff+titleFont.getHeight(),3,canvasHeight);
		g.drawLine(width-3, y +diff+titleFont.getHeight(),width-3,canvasHeight);
		
		//Draw the green title bar
		drawTitleBar(g);			
		drawButtons(g);
		
		g.setFont(textFont);		
		
		// Redraws both icons when the canvas's landscapeMode differs from this class's landscape
		// flag.
		if (AstralCanvas.getInstance().landscapeMode != landscape)
		{
			g.drawImage(optionsIcon, (width*73)/100 +(textFont.getHeight()*4), 0, Graphics.HCENTER + Graphics.TOP);
			g.drawImage(selectIcon, (width*73)/100 +(textFont.getHeight()*4)  , 8*textFont.getHeight()+titleFont.getHeight() + 3 , Graphics.HCENTER + Graphics.TOP);
		}
		
	}

	/**
	 * Grey page with trial-over text. Canvases under 218 px high get shorter wrapped lines than
	 * taller ones. Row n is drawn at textOffset + title height + n text lines; with 22 and 16 px
	 * fonts row 3 is at 70.
	 */
	public static void drawTrial(Graphics g) {
		
		//make sure that the text font has the correct size for this page
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		
		textOffset = 0;
		
		int width = AstralCanvas.getCanvasWidth();
		int canvasHeight = AstralCanvas.getCanvasHeight();
				
		g.setColor(0xaaaaaa);
		g.fillRect(0, 0, width, canvasHeight);
		
		g.setFont(textFont);
		g.setColor(0,0,0);
		
		int height2 = AstralCanvas.getCanvasHeight();
		
		if (height2 < 218)
		{
			int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
			g.drawString("The trial period is   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
			g.drawString("over.   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
			g.drawString("You can view all the     ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
			g.drawString("visuals for as long as  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +4*textFont.getHeight();
			g.drawString("as you want with the   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +5*textFont.getHeight();
			g.drawString("full version. Press the ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +6*textFont.getHeight();
			g.drawString("\"Full version\" button ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +7*textFont.getHeight();
			g.drawString("to download it. You ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +8*textFont.getHeight();
			g.drawString("can also find it on OVI. ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +9*textFont.getHeight();
			g.drawString("The full version has 2 ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +10*textFont.getHeight();			
			g.drawString("extra visual effects", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +11*textFont.getHeight();
			g.drawString("included.", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			
			
		} else {
			
			int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
			g.drawString("The trial period is over.  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
			g.drawString("You can view all of the ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
			g.drawString("the visuals for as long time as  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
			g.drawString("you want with the full version.  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +4*textFont.getHeight();
			g.drawString("Press the \"Full version\" button  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +5*textFont.getHeight();
			g.drawString("to download it. You can also", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +6*textFont.getHeight();
			g.drawString("find it on appstores. Search for", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +7*textFont.getHeight();			
			g.drawString("\"Astral 3D Effects full version\".", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +8*textFont.getHeight();
			{
				Image holder = null;
				g.drawImage(holder, 0, yHolder, Graphics.LEFT + Graphics.TOP);
			}	
		}
		
		// These six lines are drawn for every canvas height, at rows 4 to 9.
		g.drawString("long as you want with  ", 0, textOffset +4*textFont.getHeight()+titleFont.getHeight(), Graphics.LEFT + Graphics.TOP);	
		g.drawString("the full version. You  ", 0, textOffset +titleFont.getHeight()+5*textFont.getHeight(), Graphics.LEFT + Graphics.TOP);		
		g.drawString("can find it on OVI ", 0, textOffset +6*textFont.getHeight()+titleFont.getHeight(), Graphics.LEFT + Graphics.TOP);
		g.drawString("if you search for", 0, textOffset +7*textFont.getHeight()+titleFont.getHeight(), Graphics.LEFT + Graphics.TOP);
		g.drawString("\"Astral 3D Effects ", 0, textOffset +titleFont.getHeight()+8*textFont.getHeight(), Graphics.LEFT + Graphics.TOP);
		g.drawString("Full version\"", 0, textOffset +titleFont.getHeight()+9*textFont.getHeight(), Graphics.LEFT + Graphics.TOP);
		
		// The options panel, title bar and buttons are drawn last so they sit over the page text.
		if (showOptions)
			drawOptions(g);
		
		//Draw the green title bar
		drawTitleBar(g);
		drawButtons(g);
		
		if (AstralCanvas.getInstance().landscapeMode != landscape)
			g.drawImage(optionsIcon, (width*73)/100 +(textFont.getHeight()*4), 0, Graphics.HCENTER + Graphics.TOP);
		
			
	}
	
	/**
	 * Same layout and order as drawTrial with different wording, and without the six lines that
	 * drawTrial draws for every height.
	 */
	public static void drawTrialC(Graphics g) {
		
		//make sure that the text font has the correct size for this page
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		
		textOffset = 0;
		
		int width = AstralCanvas.getCanvasWidth();
		int canvasHeight = AstralCanvas.getCanvasHeight();
				
		g.setColor(0xaaaaaa);
		g.fillRect(0, 0, width, canvasHeight);
		
		g.setFont(textFont);
		g.setColor(0,0,0);
		
		int height2 = AstralCanvas.getCanvasHeight();
		
		if (height2 < 218)
		{
			int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
			g.drawString("The trial period is   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
			g.drawString("over.   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
			g.drawString("You can view all the     ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
			g.drawString("visuals for as long as  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +4*textFont.getHeight();
			g.drawString("as you want with the   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +5*textFont.getHeight();
			g.drawString("full version. You can  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +6*textFont.getHeight();
			g.drawString("find it on this ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +7*textFont.getHeight();
			g.drawString("appstore. Search for ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +8*textFont.getHeight();
			g.drawString("\"Astral 3D Effects", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +9*textFont.getHeight();
			g.drawString("full version\"!", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			
			
			
		} else {
			
			int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
			g.drawString("The trial period is over.  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
			g.drawString("You can view all of the ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
			g.drawString("the visuals for as long time as  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
			g.drawString("you want with the full version.  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +4*textFont.getHeight();
			g.drawString("You can find it on this ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +5*textFont.getHeight();
			g.drawString("appstore. Search for", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +6*textFont.getHeight();
			g.drawString("\"Astral 3D Effects full version\".", 0, yHolder, Graphics.LEFT + Graphics.TOP);
			yHolder = textOffset +titleFont.getHeight() +8*textFont.getHeight();
			{
				Image holder = null;
				g.drawImage(holder, 0, yHolder, Graphics.LEFT + Graphics.TOP);
			}
		}	
		
		if (showOptions)
			drawOptions(g);
		
		//Draw the green title bar
		drawTitleBar(g);
		drawButtons(g);
		
		
		if (AstralCanvas.getInstance().landscapeMode != landscape)
			g.drawImage(optionsIcon, (width*73)/100 +(textFont.getHeight()*4), 0, Graphics.HCENTER + Graphics.TOP);
		
			
	}
	
	/**
	 * Eleven fixed lines below the title bar; since textOffset is reset to 0 the page cannot be
	 * scrolled.
	 */
	public static void drawAbout(Graphics g) {
		
		//make sure that the text font has the correct size for the about page
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		
		textOffset = 0;
		
		int width = AstralCanvas.getCanvasWidth();
		int canvasHeight = AstralCanvas.getCanvasHeight();
				
		g.setColor(0xaaaaaa);
		g.fillRect(0, 0, width, canvasHeight);
		
		g.setFont(textFont);
		g.setColor(0,0,0);
		int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
		g.drawString("Astral 3D effects 1.0 ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
		g.drawString("Nova Labs 2012", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
		g.drawString("Contact us on", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
		g.drawString("ae@novalabs.example", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +4*textFont.getHeight();
		g.drawString("Visit our site", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +5*textFont.getHeight();
		g.drawString("www.novalabs.example", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +6*textFont.getHeight();
		g.drawString("The full version of", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +7*textFont.getHeight();
		g.drawString("this app has no ads!", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +8*textFont.getHeight();
		g.drawString("Press the \"Full version\"", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +9*textFont.getHeight();
		g.drawString("button on the menu to   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +10*textFont.getHeight();
		g.drawString("download it!  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		
		if (showOptions)
			drawOptions(g);
		
		//Draw the green title bar
		drawTitleBar(g);
		drawButtons(g);
		
		if (AstralCanvas.getInstance().landscapeMode != landscape)
			g.drawImage(optionsIcon, (width*73)/100 +(textFont.getHeight()*4), 0, Graphics.HCENTER + Graphics.TOP);
		
	}
	
	/**
	 * Four short text lines, then an image line, then the options panel, title bar and buttons,
	 * without the landscape icon check.
	 */
	public static void drawAboutSimple(Graphics g) {
		
		//make sure that the text font has the correct size for the about page
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		
		textOffset = 0;
		
		int width = AstralCanvas.getCanvasWidth();
		int canvasHeight = AstralCanvas.getCanvasHeight();
				
		g.setColor(0xaaaaaa);
		g.fillRect(0, 0, width, canvasHeight);
		
		g.setFont(textFont);
		g.setColor(0,0,0);
		int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
		g.drawString("Astral 3D Effects 1.0 ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
		g.drawString("Nova Labs 2011", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
		g.drawString("ae@novalabs.example", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
		g.drawString("www.nova-labs.example", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		
		Image holder = null;
		
		g.drawImage(holder, holder.getWidth() / 2  , textOffset +titleFont.getHeight() +4*textFont.getHeight(), Graphics.HCENTER + Graphics.TOP);
		
		if (showOptions)
			drawOptions(g);
		
		//Draw the green title bar
		drawTitleBar(g);
		drawButtons(g);
			
	}


	/**
	 * Unlike the other pages this keeps textFont and textOffset as they are, so instruction-mode
	 * key presses scroll the 15 lines. After two down presses with a 16 px font, textOffset is -32
	 * and the first line is drawn at 22 - 32 = -10, under the title bar.
	 */
	public static void drawInstr(Graphics g) {
		
		int width = AstralCanvas.getCanvasWidth();
		int canvasHeight = AstralCanvas.getCanvasHeight();
				
		g.setColor(0xaaaaaa);
		g.fillRect(0, 0, width, canvasHeight);
		
		g.setFont(textFont);
		g.setColor(0,0,0);
		int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
		g.drawString("Use up and down scroll", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
		g.drawString("keys to choose between", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
		g.drawString(" the effects. Press ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
		g.drawString("Select one time to start the ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +4*textFont.getHeight();
		g.drawString("chosen effect. You can change ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +5*textFont.getHeight();
		g.drawString("the speed with the up ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +6*textFont.getHeight();
		g.drawString("and down scroll keys. ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +7*textFont.getHeight();
		g.drawString("Press the left soft key ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +8*textFont.getHeight();
		g.drawString("to go back to the menu", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +9*textFont.getHeight();
		g.drawString("when a  visual is", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +10*textFont.getHeight();
		g.drawString("playing. The full version of", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +11*textFont.getHeight();
		g.drawString("this app has no ads!", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +12*textFont.getHeight();
		g.drawString("Press the \"Full version\"", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +13*textFont.getHeight();
		g.drawString("button on the menu to   ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +14*textFont.getHeight();
		g.drawString("download it!  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		
		if (showOptions)
			drawOptions(g);
		
		// Here the buttons come before the title bar, so the bar is painted over them where they
		// overlap.
		drawButtons(g);
		
		//Draw the green title bar
		drawTitleBar(g);
		
		if (AstralCanvas.getInstance().landscapeMode != landscape)
			g.drawImage(optionsIcon, (width*73)/100 +(textFont.getHeight()*4), 0, Graphics.HCENTER + Graphics.TOP);
		
	}
	
	/**
	 * Touch version of the instructions; it resets textFont but keeps textOffset, so it scrolls
	 * the same way.
	 */
	public static void drawInstrTouch(Graphics g) {
			
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		int width = AstralCanvas.getCanvasWidth();
		int canvasHeight = AstralCanvas.getCanvasHeight();
				
		g.setColor(0xaaaaaa);
		g.fillRect(0, 0, width, canvasHeight);
		
		g.setFont(textFont);
		g.setColor(0,0,0);
		int yHolder = textOffset +titleFont.getHeight() +0*textFont.getHeight();
		g.drawString("Use the touch screen to", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +1*textFont.getHeight();
		g.drawString("choose between the effects.", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +2*textFont.getHeight();
		g.drawString("Back to the menu when a", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +3*textFont.getHeight();
		g.drawString("visual is playing: Press the  ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +4*textFont.getHeight();
		g.drawString("middle part of the screen. ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +5*textFont.getHeight();
		g.drawString("Increase the speed of a visual: ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +6*textFont.getHeight();
		g.drawString("Press upper part of the screen. ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +7*textFont.getHeight();
		g.drawString("Decrease the speed of a visual: ", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		yHolder = textOffset +titleFont.getHeight() +8*textFont.getHeight();
		g.drawString("Press lower part of the screen.", 0, yHolder, Graphics.LEFT + Graphics.TOP);
		
		if (showOptions)
			drawOptions(g);
		
		drawButtons(g);
		
		//Draw the green title bar
		drawTitleBar(g);
		
		if (AstralCanvas.getInstance().landscapeMode != landscape)
			g.drawImage(optionsIcon, (width*73)/100 +(textFont.getHeight()*4), 0, Graphics.HCENTER + Graphics.TOP);
		
	}
	
	
	/**
	 * Green bar one title-font line high across the canvas, with the title drawn at the top-left
	 * corner.
	 */
	private static void drawTitleBar(Graphics g)
	{
		int width = AstralCanvas.getCanvasWidth();
		
		
		g.setColor(0,174,0);
		g.fillRect(0, 0, width, titleFont.getHeight());
		
		// set the title font
		g.setFont(titleFont);		
		g.setColor(0,0,0);
		
			String title =" Astral 3D Effects";
			g.drawString(title, 0, 0, Graphics.LEFT | Graphics.TOP);
		
	}
	
	// Handle menu navigation
	public static void menuNavigation(int code) {
		
		// Handle the key code
		if(!showInstructions ){
			// Outside instruction mode, up and down move selectedIndex and keep it within the
			// visible window. Example: visibleCount 15, scrollOffset 0, selectedIndex 14; down
			// makes it 15, which is >= 0 + 15, so scrollOffset becomes 1 and rows 1 to 15 are
			// shown.
			switch (code) {
			// Scroll up
			case AstralCanvas.NAVIGATION_UP:
				// If possible
				if (selectedIndex > 0) {
					// Move to the previous position
					selectedIndex--;
					
					// If we moved above the first visible option
					if (selectedIndex < scrollOffset)
					{
						// Scroll up by one option
						scrollOffset = selectedIndex;
					}
				}
				break;
			// Scroll down
			case AstralCanvas.NAVIGATION_DOWN:
				// If possible
				if (selectedIndex < visualNames.size()-1) {   
					// Move to the next position
					selectedIndex++;
		           
					// If we moved below the last visible option
					if (selectedIndex >= scrollOffset + visibleCount)
					{
						// Scroll down by one option
						scrollOffset++;
					}
				}
				break;
		           
			// Only other codes clear the flag; the caller has already set it to true.
			default:
				keyHandled = false;
			}
		} else {
			// Instruction mode scrolls the text: up adds one line only while textOffset is below
			// 0, so it stops at 0; down subtracts a line with no lower limit.
			switch (code) {
				// Scroll up
				case AstralCanvas.NAVIGATION_UP:
					// Move to the previous position
					if (textOffset < 0)
						textOffset += textFont.getHeight();
                    		
                     break;
                     // Scroll down
				case AstralCanvas.NAVIGATION_DOWN:
                    	
					// Move to the next position
					textOffset -= textFont.getHeight();
                    		
                     break;
		           
				default:
					keyHandled = false;
			}
		}
	}       
	
	
	// Handle options navigation
	public static void optionNavigation(int code) {
		
		// Select the correct option
		switch (code) {
		
		// Options are drawn bottom-up, so up increases optionIndex, up to 4, the fifth row; down
		// decreases it, down to 0.
		case AstralCanvas.NAVIGATION_UP:
			// Move up
			if (optionIndex < (5-1))
				optionIndex++;
		
		break;
		case AstralCanvas.NAVIGATION_DOWN:
			// Move down
			if (optionIndex > 0)
				optionIndex--;
		
		break;
		default:
			keyHandled = false;
		}
	}
	
	/**
	 * Keys are handled in two stages. With no visual, the navigation code is tried first and, if
	 * used, triggers a repaint and returns; otherwise the button code is checked, where the left
	 * soft key starts the selected visual. With a visual running, the left soft key leaves it.
	 */
	public void manageKeyInteraction(int button, int navigation) {
		
		// Init the key handled flag
		keyHandled = false;
		
		if(currentVisual == null)
		{
		    keyHandled = true;
		    // While the options panel is shown the navigation keys move the option selection,
		    // otherwise the menu or instruction text.
		    if(!showOptions){
			    // Manage the menu navigation
		    	menuNavigation(navigation);
		    } else {
		    	// Manage the options navigation
		    	optionNavigation(navigation);		    	
		    }
		        
		    // If the key was handled
		    if (keyHandled) {   
		    	// Request repaint
		    	AstralCanvas.requestRepaint();
		    	return;
		    }
		    
		    String tempStr;
		    
		    // Set again because the navigation method has just cleared it; the button switch now
		    // decides.
		    keyHandled = true;
		    
		    // Handle diffrent menu keys
		    switch (button) {
			    // Check the selection key
				case AstralCanvas.LEFT_SOFT_KEY:
				
					// Start the selected visual
					if (currentVisual == null && canLaunch) {
						
						System.out.println("timesLeft " + 0);
						
						// The stored name must be a class name that Class.forName can load, with a
						// public no-arg constructor and of type Visual. Any failure is swallowed;
						// if init throws, currentVisual stays set but keepRunning stays false.
						tempStr = (String)visualNames.elementAt(selectedIndex);
							                     
						try {            	  		
							currentVisual = (Visual)Class.forName(tempStr).newInstance();
	                      			
							if(currentVisual != null){
								currentVisual.init("");
								keepRunning = true;
							}
						} catch (Exception x) { }
					}
		    
		        break; 
		        
			// For all the unknown keys
			default:
				// Clear the key handled flag
				keyHandled = false;
		} // end switch
			
		            
		// If the key was handled
		if (keyHandled) {   
			// Request repaint
			AstralCanvas.requestRepaint();
		}
		
	} else { //if currentVisual != null
		
		// Init the key handled flag
		keyHandled = true;
		
		// Every button in this branch counts as handled except ones that reach the default case,
		// which clears the flag.
		switch (button) {
		// Fire
		case AstralCanvas.LEFT_SOFT_KEY:
			
			if (currentVisual == null) {
				keepRunning = !keepRunning;                                
			} else {
				// Leaving a visual: running stops and the visual's garbageCollect is called before
				// the reference is dropped below.
				keepRunning = false;
				System.out.println("when going back from visual");
				if	(currentVisual != null)
				{
					currentVisual.garbageCollect();
				}
			
				// when coming back from demo display interstitial ad			
				adShowCount++;				
								
				// Counts returns from visuals; the ad is shown on returns 2, 4, 6, 8, 10, 12 and
				// 14, and never from the 15th on.
				if (adShowCount == 2 || adShowCount == 4 || adShowCount == 6 || adShowCount == 8 || adShowCount == 10 || adShowCount == 12 || adShowCount == 14)
		        {
		        	try {
						// This MIDlet is passed both as the MIDlet and as the events listener; any
						// exception is printed and the return to the menu goes on.
						IADView.displayInterstitialAd(this,this);						
				    } catch (Exception e) {
				    	System.out.println("cp exception!!");
				        e.printStackTrace();
				    }
				}			
					
				
			}
			
			// Taken on the same object as update's getImage block, so the field is not cleared
			// while a frame's image is being made.
			synchronized (currentVisual) {
				currentVisual = null;
			}
			
			
									
            break;
                
            // Exit key
			case AstralCanvas.RIGHT_SOFT_KEY:
			
				//If no visual is playing
				if (currentVisual == null)
				{
					instance.notifyDestroyed();
				}// end if
						 
			break;                   
										
		// For all the unknown keys
		default:
			// Clear the key handled flag
			keyHandled = false;        			
			
		}
			
		// If the key was handled
		if (keyHandled) {
	            
			// Request repaint
			AstralCanvas.requestRepaint();
			return;
		}
		
		keyHandled = true;
	}
	
	}
	
	
	/**
	 * Maps indices 0 to 13 to fixed class names and starts that visual. For any other value no new
	 * instance is made, and a visual already held is initialised again and marked running. Load
	 * failures are swallowed.
	 */
	public static void loadEffectTouchScreen(int choiceCase) {
		
		try {
			switch (choiceCase)
			{
			case 0:
				currentVisual = (Visual)Class.forName("Magic_space_journey").newInstance();

				break;
			case 1:
				currentVisual = (Visual)Class.forName("Star_clusters_journey").newInstance();
				
				break;
			case 2:
				currentVisual = (Visual)Class.forName("Tunnel_to_the_astral_plane").newInstance();

				break;
			case 3:
				currentVisual = (Visual)Class.forName("Fusion_spectrum_tunnel").newInstance();
				
				break;
			case 4:
				currentVisual = (Visual)Class.forName("Star_field_flight").newInstance();
				
				break;
			case 5:
				currentVisual = (Visual)Class.forName("Deep_sea_worm").newInstance();
				
				break;
			case 6:
				currentVisual = (Visual)Class.forName("Galactic_Journey").newInstance();
				
				break;
			case 7:
				currentVisual = (Visual)Class.forName("Spiral_Galaxy").newInstance();

				break;
			case 8:
				currentVisual = (Visual)Class.forName("Hypno_tunnel").newInstance();

				break;
			case 9:
				currentVisual = (Visual)Class.forName("Amoebic_tunnel").newInstance();

				break;
			case 10:
				currentVisual = (Visual)Class.forName("Vulcanizer").newInstance();

				break;
			case 11:
				currentVisual = (Visual)Class.forName("Ripple_plasma_tunnel").newInstance();

				break;
			case 12:
				currentVisual = (Visual)Class.forName("Tunnel_to_the_mental_plane").newInstance();

				break;
			case 13:
				currentVisual = (Visual)Class.forName("Interstellar_Flight").newInstance();

				break;
			}// end switch
			if(currentVisual != null){
				currentVisual.init("");
				keepRunning = true;
			}
			
			
		} catch (Exception x) { }
		
	}
	
	/**
	 * Parses the options resource with the same rules as the visual list: a comma ends an entry,
	 * and CR, LF and space are dropped. The list is cleared first, so a resume does not add
	 * duplicates. drawOptions needs at least five entries.
	 */
	private void loadOptions() {
		try {
	
		StringBuffer buffer = new StringBuffer();
	
	    InputStream stream = this.getClass().getResourceAsStream("/res/options3.txt");
	    optionNames.removeAllElements();
	    
	    int b = stream.read();
	
	    
	    while (b != -1) { 
	
	      if (b == 44) { // Comma
	                
	    	  optionNames.addElement(buffer.toString());
	    	  buffer.setLength(0);
	            
	      } else if (b != 13 && b != 10 && b != 32)
	    	  buffer.append((char) b);
	               
	      b = stream.read();
	    }
	    
	    if (buffer.length() > 0)
	    	optionNames.addElement(buffer.toString().trim());
	    stream.close();
	    
		} catch (Exception e) { 
			// Failures are printed and the list is left as parsed so far.
			e.printStackTrace();
		}
	}

	/**
	 * Loads the three images once; an IOException is ignored, and the tile size is then read from
	 * cellsTile for the menu background loop.
	 */
	public static void createImages() {
		try { 
			cellsTile = Image.createImage("/res/alien_cells.jpg"); 
			optionsIcon = Image.createImage("/res/options8.png");
			
			selectIcon = Image.createImage("/res/select6.png");
					
		} catch (IOException ioe) { }
		 
		tileWidth = cellsTile.getWidth();
		tileHeight = cellsTile.getHeight();
	}
	

	/**
	 * Static exit path through the instance stored by the constructor.
	 */
	public static void destroy() {
		instance.notifyDestroyed();
	}


	/**
	 * The ad callbacks are all empty; showing or skipping an ad does not change the app's state.
	 */
	public void inneractiveOnReceiveDefaultAd() {
	}

	public void inneractiveOnClickAd() {
	}

	public void inneractiveOnSkipAd() {
	}

	public void inneractiveOnReceiveAd() {
	}

	public void inneractiveOnFailedToReceiveAd() {
	}
	
	
}
