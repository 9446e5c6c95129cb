/*
 * MIDlet entry point that owns the display, the menu canvas, the game and info screens, and the
 * score store. The constructor creates the menu canvas, tries to load a company logo and loads
 * saved scores. startApp then starts a thread running the menu canvas, unless AppState.onStart
 * claims the start; that thread builds gameScreen and infoScreen and the menu is shown. Pause,
 * exit and settings go through AppState first, and pauseGame runs only when AppState.onPause
 * returns false.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements CommandListener {
	
	public Display display;
	public GameEngine gameScreen;
	public GameCanvas infoScreen;
	public MenuCanvas canvas;
	public Image logoImage;
	public ScoreStore scoreStore;
	
	/**
	 * Fixed screen size in pixels, which MenuCanvas halves for its layout, so 176 x 208 gives a
	 * centre of 88, 104.
	 */
	public int width = 176, height = 208;
	
	public MainMidlet() {	
		// Display
		display = Display.getDisplay(this);
		// Menu Canvas
		canvas = new MenuCanvas(this);
		// Load logo image
		try {  logoImage = Image.createImage("/CompanyLogo.png"); } catch(IOException e)
		           { System.out.println("logo image not found\n" + e); }
		// Load the saved scores from the record store
		scoreStore = new ScoreStore();
	}
	
	public void startGame() throws MIDletStateChangeException {
		// Each call starts a fresh loader thread, and that thread recreates gameScreen and
		// infoScreen.
		canvas.gameThread = new Thread(canvas);
	    canvas.gameThread.start();
	    
	    // Set current screen to Menu Canvas
	    display.setCurrent(canvas);	
	}
	
	public void pauseGame() 
	{	
	}

	public void stopGame(boolean unconditional) throws MIDletStateChangeException {
		try
		{
			// gameScreen stays null until the menu thread builds it, so the catch also covers a
			// destroy during loading.
			gameScreen.timer.cancel();
		} catch (Exception e) {
		}
		System.gc();
	}

	/** A method implemented to conform to the CommandListener interface */
	public void commandAction(Command command, Displayable displayable) {
	}
	
	public final void startApp() throws MIDletStateChangeException {
		if(!AppState.onStart(this)) { startGame(); }
	}

	public final void pauseApp() {
		if(!AppState.onPause()) { pauseGame(); }
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		stopGame(unconditional);
	}

	public final void stopGameSafely(boolean unconditional) {
        try { stopGame(unconditional); } catch(MIDletStateChangeException _ex) { }
	}
	
	/** On quit, destroy the MIDlet unless the app state handles it */ 
	public final void quit()
	{
		if(!AppState.onExit()) notifyDestroyed();
	}

	public final void storeSetting(String record, boolean flag) {
		AppState.storeSetting(record, flag);
	}

	public final boolean isSoundEnabled() {
		return AppState.soundEnabled;
	}
	
}
