import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The MIDlet run in-process by MicroEmulator's Headless launcher; keys go to the current screen. */
public class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public final MainMidlet midlet;
	public final DisplayAccess display;

	/** Starts the MIDlet with the given record store ("memory" or "file") and waits for the menu. */
	public Phone(String rms) {
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "MainMidlet" });
		midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		waitFor(() -> midlet.canvas.state == 1);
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
		sync();
	}

	/** Deals a game from the menu with the computer seats held still: their timer is never scheduled. */
	public GameEngine newGameHeld() {
		midlet.gameScreen.timer = new java.util.Timer();
		menu(midlet.scoreStore.hasError() ? 0 : 1);
		waitFor(() -> current() == game());
		return game();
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
