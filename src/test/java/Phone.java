import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The MIDlet run in-process by MicroEmulator's Headless launcher; keys go to the current screen. */
public class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public final MainMidlet midlet;
	public final DisplayAccess display;

	/** Starts the MIDlet with the given record store, "memory" or "file". */
	public Phone(String rms) {
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "MainMidlet" });
		midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Waits until the menu has taken over from the loading screen. */
	public Phone ready() {
		waitFor(() -> midlet.canvas.state == 1);
		return this;
	}

	public GameEngine game() {
		return midlet.gameScreen;
	}

	public Object current() {
		sync();
		return midlet.display.getCurrent();
	}

	/** Presses a raw key code on the current screen and waits until the event has run. */
	public void press(int keyCode) {
		display.keyPressed(keyCode);
		sync();
	}

	/** Presses the key of a game action: Canvas.UP, DOWN, LEFT, RIGHT or FIRE. */
	public void action(int gameAction) {
		press(midlet.canvas.getKeyCode(gameAction));
	}

	/** Opens the menu's Options popup and picks the row at the given index with FIRE. */
	public void menu(int row) {
		press(LEFT_SOFT);
		for (int i = 0; i < row; i++) action(Canvas.DOWN);
		action(Canvas.FIRE);
	}

	/** New Game from the menu with the computer seats held still: their timer is never scheduled. */
	public GameEngine newGameHeld() {
		midlet.gameScreen.timer = new java.util.Timer();
		menu(midlet.scoreStore.hasError() ? 0 : 1);
		waitFor(() -> current() == game());
		return game();
	}

	/** Paints the current screen once, as the phone would, and returns the texts it drew. */
	public List<String> shown() {
		final List<String> texts = new ArrayList<>();
		final Graphics g = new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				if (!texts.contains(s)) texts.add(s);
			}

			public void setColor(int rgb) { }
			public void setColor(int r, int g, int b) { }
			public int getColor() { return 0; }
			public void setFont(javax.microedition.lcdui.Font font) { }
			public void setClip(int x, int y, int w, int h) { }
			public void fillRect(int x, int y, int w, int h) { }
			public void drawRect(int x, int y, int w, int h) { }
			public void drawLine(int x1, int y1, int x2, int y2) { }
			public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { }
			public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { }
			public void drawImage(javax.microedition.lcdui.Image img, int x, int y, int anchor) { }
		};
		midlet.display.callSerially(() -> display.paint(g));
		sync();
		return texts;
	}

	public void sync() {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(done::countDown);
		try {
			done.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void close() {
		midlet.stopGameSafely(true);
	}

	/** Empties the file record store, which lives under the tests' user.home. */
	public static void clearFileStore() {
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	private static void delete(File f) {
		File[] inside = f.listFiles();
		if (inside != null) for (File c : inside) delete(c);
		f.delete();
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
