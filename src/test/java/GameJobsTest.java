/*
 * Drives the running MIDlet through Phone, pressing soft keys and game actions on whatever screen
 * is current and reading back the texts that one paint draws, so each test checks a job a player
 * does, from the menu to the saved game. Most tests start on the in-memory record store; the
 * saved-game tests use the file store and clear it first. Games dealt with newGameHeld leave the
 * computer seats still, so a test can rewrite hands, counts and the turn before pressing keys,
 * while games opened with menu(0) let the timer move the seats and are followed with waitFor. The
 * After hook closes whichever Phone the test started.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job, played through the keys on the screen that is current. */
public class GameJobsTest {
	/**
	 * Kept in a field, not a local, so the After hook can close a Phone that a test built directly
	 * as well as one from start().
	 */
	private Phone phone;

	@After
	public void close() {
		// A test that fails before any Phone exists leaves this null.
		if (phone != null) phone.close();
	}

	private Phone start() {
		// Stores the Phone as well as returning it; ready() blocks until the menu canvas reaches
		// state 1.
		return phone = new Phone("memory").ready();
	}

	/** Sets the human's hand to the given cards, on the human's turn, leading, after the opening. */
	private static void humanLeads(GameEngine game, int[][] cards) {
		// Always 13 slots, the size of a full hand; slots past cards.length stay {0,0}, which the
		// tests treat as empty.
		game.playerHand = new int[13][2];
		for (int i = 0; i < cards.length; i++) game.playerHand[i] = cards[i].clone();
		// playerStats[seat][0] is a seat's card count and index 3 is the human, so it must match
		// the number of cards placed.
		game.playerStats[3][0] = cards.length;
		// With seat 1 below 13 cards the game counts as past its opening; refusedPlay sets it back
		// to 13 to bring the diamond-3 rule back.
		game.playerStats[0][0] = 12;
		// Every computer seat has passed and the human has not, so the human leads onto an empty
		// table.
		game.playerPass = new boolean[] { true, true, true, false };
		// A slot holds 1 while the card under it is raised; all start lowered.
		game.cursorIndexes = new int[13];
		game.cursor = 0;
		// Turns number seats from 1, so 4 is the human.
		game.turn = 4;
	}

	@Test
	public void startShowsLoadingThenTheMenu() {
		// Built without ready() so the loading state 0 and its text can be seen before the menu
		// takes over.
		phone = new Phone("memory");
		assertEquals(0, phone.midlet.canvas.state);
		assertTrue(phone.shown().contains("Loading ..."));
		phone.ready();
		assertSame(phone.midlet.canvas, phone.current());
		List<String> shown = phone.shown();
		assertTrue(shown.contains("Options"));
		assertTrue(shown.contains("Exit"));
	}

	@Test
	public void optionsWithoutSavedGameMovesAndCloses() {
		MenuCanvas menu = start().midlet.canvas;
		// The left soft key opens the Options popup, menuState 1.
		phone.press(Phone.LEFT_SOFT);
		assertEquals(1, menu.menuState);
		List<String> shown = phone.shown();
		assertTrue(shown.contains("New Game") && shown.contains("Instructions") && shown.contains("Sound On/Off"));
		// The in-memory store holds no saved game, so the popup has only three rows and no
		// Continue.
		assertFalse(shown.contains("Continue"));
		// Three DOWN presses from row 0 stop at row 2, the last row: the selection is clamped, not
		// wrapped.
		for (int i = 0; i < 3; i++) phone.action(Canvas.DOWN);
		assertEquals(2, menu.menuSelection);
		phone.action(Canvas.UP);
		assertEquals(1, menu.menuSelection);
		// A second left soft closes the popup and resets the selection to row 0.
		phone.press(Phone.LEFT_SOFT);
		assertEquals(0, menu.menuState);
		assertEquals(0, menu.menuSelection);
	}

	@Test
	public void newGameDealsFourSortedHandsAndTheLowestCardOpens() {
		GameEngine game = start().newGameHeld();
		int[][][] hands = { game.hand1, game.hand2, game.hand3, game.playerHand };
		Set<String> cards = new HashSet<>();
		int opener = 0;
		for (int seat = 0; seat < 4; seat++) {
			assertEquals(13, hands[seat].length);
			for (int i = 0; i < 13; i++) {
				cards.add(hands[seat][i][0] + "," + hands[seat][i][1]);
				// The earlier card, taken as a selection, fails to beat the later one, so every
				// hand runs from low to high.
				if (i > 0) assertTrue(game.failsToBeat(1, new int[][] { hands[seat][i - 1] }, new int[][] { hands[seat][i] }));
			}
			// {4,2} is the card named by "Must play diamond 3.", and the seat whose sorted hand
			// starts with it opens; turn numbers seats from 1.
			if (hands[seat][0][0] == 4 && hands[seat][0][1] == 2) opener = seat + 1;
		}
		// 52 different pairs across four hands of 13 shows the deal used each card once.
		assertEquals(52, cards.size());
		assertEquals(opener, game.turn);
	}

	@Test
	public void computerSeatsMoveOnTheTimerUntilYourTurn() {
		// Row 0 is New Game while no saved game exists; the real timer stays, so the computer
		// seats play.
		start().menu(0);
		GameEngine game = phone.game();
		Phone.waitFor(() -> game.turn == 4);
		int opener = 1;
		// If the game is still in its opening when the human's turn comes, the human holds the
		// lowest card.
		if (game.isOpeningHand()) {
			// The human holds the lowest card and opens with it.
			assertArrayEquals(new int[] { 4, 2 }, game.playerHand[0]);
			// The cursor starts on slot 0, so UP raises the lowest card and FIRE plays it, passing
			// the turn to seat 1.
			phone.action(Canvas.UP);
			phone.action(Canvas.FIRE);
			assertEquals(1, game.turn);
			Phone.waitFor(() -> game.turn == 4);
		} else {
			// Otherwise one computer seat has opened; the loop finds the seat whose pile starts
			// with {4,2}.
			int[][][] piles = { game.table1, game.table2, game.table3 };
			while (piles[opener - 1][0][0] != 4 || piles[opener - 1][0][1] != 2) opener++;
		}
		// Each seat from the opener up to seat 3 has acted before the human's turn: it played a
		// card or passed.
		for (int seat = opener - 1; seat < 3; seat++) assertTrue(game.playerStats[seat][0] < 13 || game.playerPass[seat]);
	}

	@Test
	public void yourMoveRaisesCardsAndPlaysALegalGroup() {
		GameEngine game = start().newGameHeld();
		// Seven cards, so the cursor should move only over slots 0 to 6.
		humanLeads(game, new int[][] { { 3, 2 }, { 1, 2 }, { 2, 5 }, { 4, 7 }, { 3, 8 }, { 1, 9 }, { 2, 11 } });
		// LEFT from slot 0 wraps to the last held card, 6, and RIGHT wraps back to 0.
		phone.action(Canvas.LEFT);
		assertEquals(6, game.cursor);
		phone.action(Canvas.RIGHT);
		assertEquals(0, game.cursor);
		// Six raises leave only five slots set: no more than five cards can be raised at once.
		for (int i = 0; i < 6; i++) {
			phone.action(Canvas.UP);
			phone.action(Canvas.RIGHT);
		}
		assertEquals(5, java.util.Arrays.stream(game.cursorIndexes).sum());
		// Lowering from slot 5 back to slot 1, then the last presses, leaves slots 0 and 1 raised,
		// the two cards of rank 2, which FIRE plays.
		for (int i = 0; i < 5; i++) {
			phone.action(Canvas.LEFT);
			phone.action(Canvas.DOWN);
		}
		phone.action(Canvas.LEFT);
		phone.action(Canvas.UP);
		phone.action(Canvas.RIGHT);
		phone.action(Canvas.UP);
		phone.action(Canvas.FIRE);
		// The table is padded to five slots, and the hand is compacted: count 7 drops to 5, {2,5}
		// moves to slot 0 and slot 5 is emptied.
		assertArrayEquals(new int[][] { { 3, 2 }, { 1, 2 }, { 0, 0 }, { 0, 0 }, { 0, 0 } }, game.table);
		assertEquals(5, game.playerStats[3][0]);
		assertArrayEquals(new int[] { 2, 5 }, game.playerHand[0]);
		assertArrayEquals(new int[] { 0, 0 }, game.playerHand[5]);
		assertEquals(1, game.turn);
	}

	@Test
	public void refusedPlayShowsItsMessageAndKeepsTheHand() {
		GameEngine game = start().newGameHeld();
		humanLeads(game, new int[][] { { 4, 2 }, { 3, 4 }, { 2, 6 } });
		// Seat 1 and the human back at 13 cards put the game in its opening, so the play must
		// include {4,2}.
		game.playerStats[0][0] = game.playerStats[3][0] = 13;
		// Raises {3,4} alone, a play the opening rule refuses.
		phone.action(Canvas.RIGHT);
		phone.action(Canvas.UP);
		phone.action(Canvas.FIRE);
		// A refusal leaves the turn, the hand and the raised flag as they were.
		assertTrue(phone.shown().contains("Must play diamond 3."));
		assertEquals(4, game.turn);
		assertArrayEquals(new int[] { 3, 4 }, game.playerHand[1]);
		assertEquals(1, game.cursorIndexes[1]);
	}

	@Test
	public void passAsksFirstAndNoKeepsYourTurn() {
		GameEngine game = start().newGameHeld();
		humanLeads(game, new int[][] { { 4, 3 }, { 2, 6 } });
		game.playerPass[2] = false;
		// Seat 3 is still in with a pile, so FIRE with nothing raised asks whether to pass,
		// gamePhase 2.
		game.table3 = new int[][] { { 1, 12 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
		phone.action(Canvas.FIRE);
		assertEquals(2, game.gamePhase);
		List<String> shown = phone.shown();
		assertTrue(shown.contains("Do you want to pass?"));
		// LEFT moves the choice to No; FIRE on No closes the question and keeps the human's turn.
		phone.action(Canvas.LEFT);
		assertFalse(game.isYesSelected);
		phone.action(Canvas.FIRE);
		assertEquals(0, game.gamePhase);
		assertEquals(4, game.turn);
		// The question opens again, and RIGHT then LEFT land back on Yes.
		phone.action(Canvas.FIRE);
		phone.action(Canvas.RIGHT);
		phone.action(Canvas.LEFT);
		assertTrue(game.isYesSelected);
		phone.action(Canvas.FIRE);
		// Passing sets the human's flag and hands the turn to seat 1 without touching the two
		// cards.
		assertTrue(game.playerPass[3]);
		assertEquals(1, game.turn);
		assertEquals(2, game.playerStats[3][0]);
	}

	@Test
	public void roundEndSettlesCoinsShowsNextGameAndDealsAgain() {
		start().menu(0);
		GameEngine game = phone.game();
		Phone.waitFor(() -> game.turn == 4);
		// One card in hand: playing it empties the hand and wins the round.
		humanLeads(game, new int[][] { { 2, 9 } });
		// The winner is paid one coin for each card the other three seats still hold.
		int others = game.playerStats[0][0] + game.playerStats[1][0] + game.playerStats[2][0];
		phone.action(Canvas.UP);
		phone.action(Canvas.FIRE);
		// The human's coins are playerStats[3][1], expected to start at 1000.
		assertEquals(1000 + others, game.playerStats[3][1]);
		// roundTimer counts down between rounds; inside this window the "Next game" banner is
		// drawn.
		Phone.waitFor(() -> game.roundTimer > 1 && game.roundTimer < 14);
		assertTrue(phone.shown().contains("Next game"));
		// A fresh deal gives the human 13 cards again while the coins carry over, and the settled
		// coins are saved in record 0.
		Phone.waitFor(() -> game.playerStats[3][0] == 13);
		assertEquals(1000 + others, game.playerStats[3][1]);
		assertFalse(GameEngine.isGameOver);
		assertEquals(1000 + others, new ScoreStore().parseRecords(0)[3][1]);
	}

	@Test
	public void aSeatAtNoCoinsEndsTheGame() {
		start().menu(0);
		GameEngine game = phone.game();
		Phone.waitFor(() -> game.turn == 4);
		humanLeads(game, new int[][] { { 2, 9 } });
		// Seat 2 with one coin cannot pay its cards and drops to 0, which ends the game.
		game.playerStats[1][1] = 1;
		phone.action(Canvas.UP);
		phone.action(Canvas.FIRE);
		Phone.waitFor(() -> GameEngine.isGameOver && game.roundTimer == 0);
		List<String> shown = phone.shown();
		assertTrue(shown.contains("Game Over"));
		assertTrue(shown.contains("You have Won."));
		assertEquals(0, game.playerStats[3][0]);
		assertEquals(0, game.playerStats[1][1]);
	}

	@Test
	public void continueRestoresTheSavedGameOnYourTurn() {
		// Clears saves left by earlier runs so the first newGameHeld sees no saved game and picks
		// row 0.
		Phone.clearFileStore();
		phone = new Phone("file").ready();
		GameEngine game = phone.newGameHeld();
		int[][] hand = game.hand2;
		// Closing and restarting on the same file store brings back the saved game; row 0 is now
		// Continue.
		phone.close();
		phone = new Phone("file").ready();
		phone.menu(0);
		assertSame(phone.game(), phone.current());
		assertArrayEquals(hand, phone.game().hand2);
		assertEquals(4, phone.game().turn);
	}

	@Test
	public void newGameOverASavedGameAsksFirst() {
		Phone.clearFileStore();
		phone = new Phone("file").ready();
		int[][] first = phone.newGameHeld().hand2;
		phone.close();
		phone = new Phone("file").ready();
		// With Continue at row 0, New Game moves to row 1 and first warns of the saved data.
		phone.menu(1);
		assertTrue(phone.shown().contains("Previous saved data"));
		// The right soft key declines and returns to the menu; the left soft key accepts and deals
		// a new game.
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> phone.current() == phone.midlet.canvas);
		phone.menu(1);
		phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> phone.current() == phone.game());
		assertFalse(java.util.Arrays.deepEquals(first, phone.game().hand2));
	}

	@Test
	public void instructionsPageAndGoBack() {
		// Row 1 is Instructions while no saved game exists.
		start().menu(1);
		GameCanvas info = phone.midlet.infoScreen;
		assertSame(info, phone.current());
		assertTrue(phone.shown().contains("Instructions"));
		// One DOWN scrolls to -165 and a second stays there, the end of the page, where "Powered
		// by:" is drawn.
		phone.action(Canvas.DOWN);
		assertEquals(-165, info.scrollOffset);
		phone.action(Canvas.DOWN);
		assertEquals(-165, info.scrollOffset);
		assertTrue(phone.shown().contains("Powered by:"));
		// One UP goes straight back to the top.
		phone.action(Canvas.UP);
		assertEquals(0, info.scrollOffset);
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> phone.current() == phone.midlet.canvas);
	}

	@Test
	public void soundOnOffGatesTheSamples() throws Exception {
		// Row 2 toggles sound; the player is a NokiaSoundPlayer and ends up disabled.
		start().menu(2);
		SoundPlayer player = GameEngine.sound;
		assertTrue(player instanceof NokiaSoundPlayer);
		assertFalse(player.soundEnabled);
		// soundOn is private, so reflection reads it after each playSound call to see how the
		// enabled flag gates playback.
		java.lang.reflect.Field playing = NokiaSoundPlayer.class.getDeclaredField("soundOn");
		playing.setAccessible(true);
		player.playSound(4, 100, 1, 1);
		assertTrue((Boolean) playing.get(player));
		// In the game's options the sound row is one DOWN from the top; FIRE toggles it back.
		phone.newGameHeld();
		phone.press(Phone.LEFT_SOFT);
		phone.action(Canvas.DOWN);
		phone.action(Canvas.FIRE);
		assertTrue(player.soundEnabled);
		player.playSound(4, 100, 1, 1);
		assertFalse((Boolean) playing.get(player));
	}

	@Test
	public void gameOptionsPauseOfferNewGameAndGoBack() {
		GameEngine game = start().newGameHeld();
		int[][] hand = game.hand1;
		// The left soft key pauses the game and opens its options; pressing it again closes them
		// and resumes.
		phone.press(Phone.LEFT_SOFT);
		assertTrue(game.isPaused);
		assertTrue(phone.shown().contains("Sound On/Off"));
		phone.press(Phone.LEFT_SOFT);
		assertFalse(game.isPaused);
		phone.press(Phone.LEFT_SOFT);
		// Row 0 of the game options is New Game, which first asks on the info screen.
		phone.action(Canvas.FIRE);
		Phone.waitFor(() -> phone.current() == phone.midlet.infoScreen);
		assertTrue(phone.shown().contains("Do you want to continue?"));
		// Declining returns to the same game: hand1 is the same array.
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> phone.current() == game);
		assertFalse(game.isPaused);
		assertSame(hand, game.hand1);
		phone.press(Phone.LEFT_SOFT);
		phone.action(Canvas.FIRE);
		Phone.waitFor(() -> phone.current() == phone.midlet.infoScreen);
		// Accepting deals again, so hand1 is a new array.
		phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> phone.current() == game);
		assertNotSame(hand, game.hand1);
		phone.press(Phone.LEFT_SOFT);
		// Row 2 exits to the menu after saving, so hand1 can be read back as record 1.
		phone.action(Canvas.DOWN);
		phone.action(Canvas.DOWN);
		phone.action(Canvas.FIRE);
		Phone.waitFor(() -> phone.current() == phone.midlet.canvas);
		assertArrayEquals(game.hand1, phone.midlet.scoreStore.parseRecords(1));
	}

	@Test
	public void hiddenGamePausesAndIsRedrawnWhenShown() {
		GameEngine game = start().newGameHeld();
		// Showing another screen pauses the game.
		phone.midlet.display.setCurrent(phone.midlet.canvas);
		Phone.waitFor(() -> game.isPaused);
		// Cleared so the check shows that showing the game again redraws all its text, the coins
		// included.
		game.redrawText = false;
		phone.midlet.display.setCurrent(game);
		Phone.waitFor(() -> phone.current() == game);
		List<String> shown = phone.shown();
		assertTrue(shown.contains("PAUSE"));
		assertTrue(shown.contains("Resume"));
		assertTrue(shown.contains(String.valueOf(game.playerStats[3][1])));
	}

	@Test
	public void exitInTheGameSavesThanksAndDestroys() {
		GameEngine game = start().newGameHeld();
		// Marks the hand so the saved record 4 can be told apart.
		game.playerHand[0] = new int[] { 1, 1 };
		// The right soft key in a game saves, shows the thanks screen and later destroys the
		// MIDlet.
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> phone.current() == phone.midlet.infoScreen);
		assertTrue(phone.shown().contains("Thanks for playing"));
		assertArrayEquals(new int[] { 1, 1 }, phone.midlet.scoreStore.parseRecords(4)[0]);
		assertSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
	}

	@Test
	public void pauseAndResumeKeepTheScreensAndDestroyCancelsTheTimer() throws Exception {
		start().menu(0);
		GameEngine game = phone.game();
		MainMidlet midlet = phone.midlet;
		// Pausing and starting again must not rebuild the screens; joining gameThread lets the
		// restart finish before the checks.
		midlet.pauseApp();
		midlet.startApp();
		midlet.canvas.gameThread.join();
		assertSame(game, midlet.gameScreen);
		assertSame(game, phone.current());
		// A cancelled java.util.Timer throws IllegalStateException on schedule, which is how the
		// test sees the timer is stopped.
		midlet.destroyApp(true);
		try {
			game.timer.schedule(new java.util.TimerTask() {
				public void run() { }
			}, 0);
			fail("the game's timer still runs");
		} catch (IllegalStateException cancelled) {
		}
		// The flag is expected as the single byte 0 in record 1, the first record id a record
		// store gives.
		midlet.storeSetting("Sound", false);
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("Sound", false);
		assertArrayEquals(new byte[] { 0 }, store.getRecord(1));
	}
}
