/*
 * Static helpers shared by the whole program. A screen stack shows a screen at once when
 * screenDepth is zero and otherwise queues it for goBack. The started and exiting flags make
 * TextDraw start once and quit once. Other helpers cover platform-dependent full-screen and URL
 * handling and byte-stream reading, and base64 tables are built at class load. Every Display call
 * goes through the static midlet field, so it must be assigned before any screen, URL, error or
 * runMain method runs.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMidlet;

public class Navigator {
	public static MIDlet midlet;
	public static int buildCode = 2441;
	private static Stack screenStack = new Stack();
	private static Displayable currentScreen;
	private static int screenDepth;
	private static boolean screenShown;
	private static byte[] copyBuffer = new byte[32];
	private static boolean isSonyEricsson;

	static {
		// Read once at class load; only openUrl consults the resulting flag.
		String p = System.getProperty("microedition.platform");
		if (p != null && p.startsWith("SonyEricsson"))
			isSonyEricsson = true;
	}

	public static void loadAssets() {
		TextDraw.load();
	}

	public static void initLevel() {
		TextDraw.init();
	}

	public static synchronized void endSession() {
		// Does its work at most once, and only after begin has set started; once exiting is true,
		// later calls do nothing.
		if (started && !exiting) {
			exiting = true;
			TextDraw.quit();
		}
	}

	public static void show(Display display, Displayable screen) {
		screenShown = true;
		// At depth zero the screen is displayed immediately; otherwise it waits on the stack until
		// goBack pops it.
		if (screenDepth == 0) {
			currentScreen = screen;
			Display.getDisplay(midlet).setCurrent(screen);
		} else {
			screenStack.push(screen);
		}
	}

	public static void reset() {
		screenDepth = 0;
		currentScreen = null;
		screenStack.removeAllElements();
	}

	public static void goBack() {
		Display display = Display.getDisplay(midlet);
		currentScreen = null;
		
		if (!screenStack.empty()) {
			currentScreen = (Displayable) screenStack.pop();
			// An Alert needs a screen to return to, so the element beneath it is popped as well
			// and passed as the displayable that follows the alert.
			if (currentScreen instanceof Alert) {
				Alert currentAlert = (Alert) currentScreen;
				currentScreen = (Displayable) screenStack.pop();
				display.setCurrent(currentAlert, currentScreen);
			} else
				display.setCurrent(currentScreen);
		}
		if (screenDepth > 0)
			screenDepth--;
	}

	public static boolean enterFullScreen(Canvas canvas) {
		String p = System.getProperty("microedition.platform");
		// One platform string returns false without trying setFullScreenMode; everywhere else any
		// Throwable from the call, including errors, also yields false.
		if (p != null && p.indexOf("Nokia6600") != -1)
			return false;
		{
			try {
				canvas.setFullScreenMode(true);
				return true;
			} catch (Throwable ex) {
				return false;
			}
		}
	}

	public static boolean openUrl(String url) {
		try {
			boolean mustExit = midlet.platformRequest(url);
			// The midlet is destroyed when platformRequest reports that it must exit first, or
			// always on the flagged platform; true is returned whenever the call did not throw,
			// even if it returned false.
			if (mustExit || isSonyEricsson) {
				midlet.notifyDestroyed();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	public static void showError(String message, Throwable ex) {
		Alert alert = new Alert("error", message, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}
	
	public static DataInputStream openDataStream(byte[] byteArray, int pos, int len) {
		return new DataInputStream(new ByteArrayInputStream(byteArray, pos, len));
	}
	
	public static boolean started = false;
	public static boolean exiting = false;
	public static GameState game;
	
	public static Navigator instance = new Navigator();
	
	public void begin() {
		if (!started) {
			started = true;
			loadAssets();
			initLevel();
		}		
	}
	
	public void runMain() {
		MainMidlet midlet = (MainMidlet) Navigator.midlet;
		try {
			midlet.launch();
		}
		catch (Throwable e) {
			showError(e.getMessage(), e);
		}
	}
		
	/**
	 * Discards bytes by reading them into the shared 32-byte buffer, so 70 bytes take reads of 32,
	 * 32 and 6; zero or negative counts read nothing, and readFully throws if the input ends
	 * early.
	 */
	public static final void skipBytes(DataInput input, int bytes) throws IOException {
		while (bytes > 0) {
			int m = Math.min(bytes, copyBuffer.length);
			input.readFully(copyBuffer, 0, m);
			bytes -= m;
		}
	}
	
	public static final char[] base64Chars;
	public static final byte[] base64Lookup;
	
	static {
		base64Chars = new char[64];
		int i = 0;
		for(char c = 'A'; c <= 'Z'; c++) {
			base64Chars[i++] = c;
		}
		for(char c = 'a'; c <= 'z'; c++) {
			base64Chars[i++] = c;
		}
		for(char c = '0'; c <= '9'; c++) {
			base64Chars[i++] = c;
		}
		base64Chars[i++] = '+';
		base64Chars[i++] = '/';
		
		// Indexed by character code: alphabet characters map to their 6-bit value ('A' 0, 'a' 26,
		// '0' 52, '/' 63) and every other code below 128 to -1.
		base64Lookup = new byte[128];
		for(i = 0; i < base64Lookup.length; ++i) {
			base64Lookup[i] = (byte) -1;
		}
		for(i = 0; i < 64; ++i) {
			base64Lookup[base64Chars[i]] = (byte) i;
		}
	}
}
