/*
 * Checks the saved-game store, the hex parser behind the sound data and the sprite classes inside
 * one running emulator. The store test saves and reloads through separate ScoreStore objects, and
 * the sprite tests build 40 by 10 images in a 100 by 50 area with four frames.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The saved game, the sound data's hex and the sprites, inside the running emulator. */
public class StoreAndSpritesTest {
	private static Phone phone;

	@BeforeClass
	public static void start() {
		phone = new Phone("memory").ready();
	}

	@AfterClass
	public static void close() {
		phone.close();
	}

	@Test
	public void scoreStoreRoundTripsAndFlagsBadData() throws Exception {
		// A fresh memory store holds no usable saved game.
		assertTrue(new ScoreStore().hasError());
		int[][] stats = { { 5, 990 }, { 13, 1000 }, { 0, 1012 }, { 7, 998 } };
		int[][] hand = { { 4, 2 }, { 1, 1 }, { 0, 0 } };
		boolean[] passed = { true, false, false, true };
		ScoreStore store = new ScoreStore();
		store.saveScores(998, stats, passed, hand, hand, hand, hand, hand, hand, hand, hand);
		// A lower best score does not replace 998, and the store keeps a single record.
		store.saveScores(500, stats, passed, hand, hand, hand, hand, hand, hand, hand, hand);
		ScoreStore loaded = new ScoreStore();
		assertFalse(loaded.hasError());
		assertEquals(998, loaded.getBestScore());
		assertArrayEquals(stats, loaded.parseRecords(0));
		assertArrayEquals(hand, loaded.parseRecords(4));
		// parseFlags returns five flags, the fifth false.
		assertArrayEquals(new boolean[] { true, false, false, true, false }, loaded.parseFlags());
		assertEquals(1, RecordStore.openRecordStore("Big2War Score", false).getNumRecords());
		stats[1][1] = 0;
		// A seat at 0 coins makes the saved game read as an error.
		store.saveScores(0, stats, passed, hand, hand, hand, hand, hand, hand, hand, hand);
		assertTrue(new ScoreStore().hasError());
	}

	@Test
	public void hexToBytesRejectsOddLengthSignsAndBadDigits() throws Exception {
		// Each hex pair becomes one signed byte, so FF is -1.
		assertArrayEquals(new byte[] { 2, 74, -1 }, SoundPlayer.hexToBytes("024AFF"));
		for (String bad : new String[] { "024", "-F", "0G" }) {
			try {
				SoundPlayer.hexToBytes(bad);
				fail(bad);
			} catch (Exception expected) {
			}
		}
	}

	private static FrameSprite sprite(int x, int y, int dx, int dy, int mode) {
		return new FrameSprite(Image.createImage(40, 10), 0, 1, 1, 4, x, y, dx, dy, 30, 100, 50, mode);
	}

	@Test
	public void frameSpriteMovesByItsMode() {
		// Mode 1 wraps: x 95 plus 10 runs past the edge to -10, and the frame steps on.
		FrameSprite wrap = sprite(95, 20, 10, 0, 1);
		wrap.update();
		assertEquals(-10, wrap.x);
		assertEquals(1, wrap.currentFrame);
		// Mode 2 bounces: both velocities flip and the sprite stays inside the area.
		FrameSprite bounce = sprite(85, 45, 10, 10, 2);
		bounce.update();
		assertEquals(90, bounce.x);
		assertEquals(40, bounce.y);
		assertEquals(-10, bounce.dx);
		assertEquals(-10, bounce.dy);
		FrameSprite leave = sprite(95, 20, 10, 0, 3);
		// Mode 3 reports 1 at the edge and does not move.
		assertEquals(1, leave.update());
		assertEquals(95, leave.x);
		FrameSprite stop = sprite(85, 20, 10, 5, 0);
		// Mode 0 stops at the edge, clears dy and returns 0; frame 3 of four wraps to 0.
		assertEquals(0, stop.update());
		assertEquals(90, stop.x);
		assertEquals(0, stop.dy);
		stop.currentFrame = 3;
		stop.update();
		assertEquals(0, stop.currentFrame);
	}

	@Test
	public void spriteListsKeepRowOrderAndDropDeadSprites() {
		DeadSpriteList list = new DeadSpriteList(new Area(100, 50));
		FrameSprite[] sprites = new FrameSprite[4];
		int[] rows = { 20, 10, 30, 20 };
		for (int i = 0; i < 4; i++) {
			sprites[i] = sprite(0, 0, 0, 0, 0);
			sprites[i].rows = rows[i];
			// insertSorted orders by rows and puts a tie after those already there, so sprite 0
			// stays ahead of sprite 3.
			list.insertSorted(sprites[i]);
		}
		assertSame(sprites[1], list.elementAt(0));
		assertSame(sprites[0], list.elementAt(1));
		assertSame(sprites[3], list.elementAt(2));
		assertSame(sprites[2], list.elementAt(3));
		sprites[0].enabled = 0;
		sprites[2].enabled = 0;
		// removeDead drops sprites whose enabled is 0 and keeps the rest in order.
		list.removeDead();
		assertEquals(2, list.size());
		assertSame(sprites[1], list.elementAt(0));
		assertSame(sprites[3], list.elementAt(1));
	}
}
