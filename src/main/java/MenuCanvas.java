/*
 * Full-screen menu for the start of the app. run, on the thread started by MainMidlet.startGame,
 * loads the menu images, builds the game engine and info screen, waits, plays a start sound and
 * then moves state from loading to ready. paint draws either the loading screen with the company
 * logo or the menu screen with a softkey bar and, when open, a pop-up list. Key presses are
 * ignored until state is 1; handleAction then opens, moves through and fires the pop-up, handing
 * the display to the game or info screen.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas implements Runnable {

	public int halfWidth, halfHeight;
	/**
	 * 0 while loading and 1 once run has finished; keys are accepted only in state 1.
	 */
	public int state;

	/**
	 * menuState 0 means the list is closed, 1 the three-item list used when the score store failed
	 * to load, and 2 the four-item list with Continue; menuSelection indexes the highlighted row.
	 */
	public int menuState = 0, menuSelection = 0;
	public Thread gameThread;
	public boolean stopped = false;
	public static Image backImage, logoImage;
	public MainMidlet midlet;
	
	public MenuCanvas(MainMidlet midlet) {
		super();
		this.midlet = midlet;
		state = 0;
		halfWidth = midlet.width / 2;
		halfHeight = midlet.height / 2;
	}
	
	public void paint(Graphics g)
	{
		if(state == 0)
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, halfWidth * 2, halfHeight * 2);
			// The logo is anchored by its bottom at halfHeight plus half its own height, so it is
			// centred vertically: with height 208 and a 40 pixel logo, the bottom is at 124 and
			// the top at 84.
			if(midlet.logoImage != null) g.drawImage(midlet.logoImage, halfWidth, halfHeight + midlet.logoImage.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
			TextRenderer.setColor(255, 255, 255);
			TextRenderer.drawText(g, "Loading ...", halfWidth * 2 - 3, halfHeight * 2 - 10, 1, 2);
			g.setClip(0, 0, getWidth(), getHeight());
		}
		else
 		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, halfWidth * 2, halfHeight * 2);
			if(logoImage != null) g.drawImage(logoImage, halfWidth, 0, Graphics.HCENTER | Graphics.TOP);
 			if(menuState > 0)
	  	    {
	  			if(menuState == 1)
 			    {
 	  				g.setColor(234, 240, 255);
 	  	  		    // The box top sits 42 pixels above the 15 pixel softkey bar: 208 - 15 - 42 =
 	  	  		    // 151, which leaves room for three rows 12 pixels apart.
 	  	  		    g.fillRoundRect(-1, halfHeight * 2 - 15 - 42, 70, 77, 2, 2);
 	  			    g.setColor(0, 0, 0);
 	  			    g.drawRoundRect(-1, halfHeight * 2 - 15 - 42, 70, 77, 2, 2);
 	   			    
 			   	    TextRenderer.setColor(255, 255, 255);
 			   	    TextRenderer.drawText(g, "New Game", 3, halfHeight * 2 - 15 - 37, 2, 0);
 			   	    TextRenderer.drawText(g, "Instructions", 3, halfHeight * 2 - 15 - 25, 2, 0);
 			   	    TextRenderer.drawText(g, "Sound On/Off", 3, halfHeight * 2 - 15 - 13, 2, 0);
 			   	    TextRenderer.setColor(136, 174, 255);
 			   	    // The selected item is drawn a second time in the highlight colour, on top of
 			   	    // its white text.
 			   	    if(menuSelection == 0) 
 			   	    { 
 			   	    	TextRenderer.drawText(g, "New Game", 3, halfHeight * 2 - 15 - 37, 2, 0);
 				    }
 			   	    else if(menuSelection == 1) TextRenderer.drawText(g, "Instructions", 3, halfHeight * 2 - 15 - 25, 2, 0);
 			   	    else if(menuSelection == 2) TextRenderer.drawText(g, "Sound On/Off", 3, halfHeight * 2 - 15 - 13, 2, 0);
 			   
 	  		    }
 	  			else if(menuState == 2)
 	  	        {
 	  				g.setColor(234, 240, 255);
 	  			    g.fillRoundRect(-1, halfHeight * 2 - 15 - 54, 70, 79, 2, 2);
 		  		    g.setColor(0, 0, 0);
 		  		    g.drawRoundRect(-1, halfHeight * 2 - 15 - 54, 70, 79, 2, 2);
				
					TextRenderer.setColor(255, 255, 255);	
			   	    TextRenderer.drawText(g, "Continue", 3, halfHeight * 2 - 15 - 49, 2, 0);	   
			   	    TextRenderer.drawText(g, "New Game", 3, halfHeight * 2 - 15 - 37, 2, 0);
			   	    TextRenderer.drawText(g, "Instructions", 3, halfHeight * 2 - 15 - 25, 2, 0);
			   	    TextRenderer.drawText(g, "Sound On/Off", 3, halfHeight * 2 - 15 - 13, 2, 0);
			   	    TextRenderer.setColor(136, 174, 255);
			   	    if(menuSelection == 0) TextRenderer.drawText(g, "Continue", 3, halfHeight * 2 - 15 - 49, 2, 0);
			   	    else if(menuSelection == 1) TextRenderer.drawText(g, "New Game", 3, halfHeight * 2 - 15 - 37, 2, 0);
			   	    else if(menuSelection == 2) TextRenderer.drawText(g, "Instructions", 3, halfHeight * 2 - 15 - 25, 2, 0);
			   	    else if(menuSelection == 3) TextRenderer.drawText(g, "Sound On/Off", 3, halfHeight * 2 - 15 - 13, 2, 0);
 		           }
	  	    }
 			g.setClip(0, 0, getWidth(), getHeight());
  	        g.setColor(136, 174, 255);
  	        g.fillRect(0, halfHeight * 2 - 15, halfWidth * 2, 15);
  		    
 	        g.setColor(0,0,0); 
 	        g.drawLine(0, halfHeight * 2 - 15, halfWidth * 2, halfHeight * 2 - 15);
 	        // Display softkey labels (Options and Exit) on the lower side of the corners
 	        TextRenderer.setColor(255, 255, 255);
 	        TextRenderer.drawText(g, "Options", 3, halfHeight * 2 - 11, 2, 0);
 	        TextRenderer.drawText(g, "Exit", halfWidth * 2 - 3, halfHeight * 2 - 11, 2, 2);
 	         
 	        // The loading-screen logo is not needed once the menu has been painted, so it is
 	        // released for garbage collection.
 	        midlet.logoImage = null;
 	        System.gc();
		}
		g.setColor(255, 255, 255);
		// When the real canvas is larger than the fixed 176 x 208 layout, the strips to the right
		// of it and below it are blanked.
		g.fillRect(halfWidth * 2, 0, 100, getHeight());   //Draw over the excess
		g.fillRect(0, halfHeight * 2, getWidth(), 100);    //space that doesn't exist
        g.setColor(0,0,0);
        g.drawRect(-1, -1, halfWidth * 2 + 1, halfHeight * 2 + 1); 
	}		
	
	/** A method implemented to conform to the Canvas interface */
	public void keyPressed(int key) {
		if(state == 1) handleAction(key);
	}

	public void handleAction(int keyCode) {
		int gameAction = getGameAction(keyCode);
		// Raw key -7 opens the info screen in state 2 whatever the menu shows. -6 opens the menu,
		// choosing the list without Continue when scores failed to load, or closes the menu and
		// resets it.
		if (keyCode == -7) {
			midlet.infoScreen.setState(2); 
		    midlet.display.setCurrent(midlet.infoScreen);
		} else if (keyCode == -6) {
			if(menuState == 0) { if(midlet.scoreStore.hasError()) menuState = 1; else menuState = 2; }
			else { menuState = 0; menuSelection = 0; }
		}
		if(menuState > 0)
	  	{
			if(gameAction == Canvas.UP) 
			{
				if(menuSelection > 0) menuSelection--;
			}
			else if(gameAction == Canvas.DOWN)
			{
				// The bottom limit is the last index: 2 for the three-item list and 3 for the
				// four-item one.
				if(menuSelection < ((menuState == 1) ? 2 : 3))  menuSelection++;
			}
			else if(gameAction == Canvas.FIRE)
			{
				if(menuState == 1)
   	  		    {
					if(menuSelection == 0)
					{
						logoImage = null;
			    	    // newGame gets false from the list without Continue and true from Continue
			    	    // in the other list.
			    	    midlet.gameScreen.newGame(false);
  		                midlet.display.setCurrent(midlet.gameScreen);
		            }
			        else if(menuSelection == 1)
			        {
		                midlet.infoScreen.setState(1); 
  		                midlet.infoScreen.initLines();
  	                    midlet.display.setCurrent(midlet.infoScreen);
  	            	}
			        else if(menuSelection == 2) 
			        {
	                    // Sample 0 is stopped before sound is disabled; an exception, such as from
	                    // a missing player, leaves the flag as it was.
	                    try { if(GameEngine.sound.soundEnabled) { GameEngine.sound.stopSound(0, 0); GameEngine.sound.soundEnabled = false; } else GameEngine.sound.soundEnabled = true; } catch (Exception e) { }
			        }
	            }
 	  			else if(menuState == 2)
 	  	        {
 	  				if(menuSelection == 0)
					{
						logoImage = null;
			    	    midlet.gameScreen.newGame(true);
  		                midlet.display.setCurrent(midlet.gameScreen);
		            }
			        else if(menuSelection == 1)
 		               {
		                midlet.infoScreen.setState(4); 
  		                midlet.infoScreen.initLines();
  	                    midlet.display.setCurrent(midlet.infoScreen);
  	            	}
			        else if(menuSelection == 2)
			        {
	                    midlet.infoScreen.setState(1); 
  		                midlet.infoScreen.initLines();
  	                    midlet.display.setCurrent(midlet.infoScreen);
  	            	}
		            else if(menuSelection == 3) 
	                {
	                	try { if(GameEngine.sound.soundEnabled) { GameEngine.sound.stopSound(0, 0); GameEngine.sound.soundEnabled = false; } else GameEngine.sound.soundEnabled = true; } catch (Exception e) { }
	                }
		       }
	  	       // Any FIRE closes the list and resets the selection, so reopening always starts on
	  	       // the first row.
	  	       menuState = 0;
			   menuSelection = 0;
	  	    }
		}
		repaint();
	}

	
	/**
	 * Resets the menu so that a restart through startGame begins on the loading screen.
	 */
	public void run()
	{
		state = 0;
		menuState = 0;
		menuSelection = 0;
		try { MenuCanvas.logoImage = Image.createImage("/MainLogo.png"); MenuCanvas.backImage = Image.createImage("/Back.png");} catch(Exception e) { System.out.println("Image not found\n" + e); }
  		midlet.gameScreen = new GameEngine(midlet);
   		midlet.gameScreen.loadAssets();
		
  		midlet.infoScreen = new GameCanvas(midlet);
		try
		{
			// Keeps the loading screen up for at least half a second after the assets are built.
			Thread.sleep(500);

		}
		catch(Exception e) {  }
		
  		// Plays sample bank 1, index 0, once; NokiaSoundPlayer ignores the 255 gain for samples.
  		try { GameEngine.sound.playSound(0, 255, 1, 1); } catch(Exception e) { }
  		
		state = 1;
		repaint();
		// Forces the first menu paint before returning, and that paint also drops the company
		// logo.
		serviceRepaints();
		System.gc();
	}

}
