import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class StartTest {

	@Test
	public void newGameDealsFourSortedHandsAndTheLowestCardOpens() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "MainMidlet" });
		MainMidlet midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
		Phone.waitFor(() -> midlet.canvas.state == 1);
		midlet.gameScreen.timer = new java.util.Timer();
		midlet.canvas.keyPressed(-6);
		midlet.canvas.keyPressed(midlet.canvas.getKeyCode(Canvas.FIRE));
		GameEngine game = midlet.gameScreen;
		int[][][] hands = { game.hand1, game.hand2, game.hand3, game.playerHand };
		java.util.Set<String> cards = new java.util.HashSet<>();
		int opener = 0;
		for (int seat = 0; seat < 4; seat++) {
			assertEquals(13, hands[seat].length);
			for (int i = 0; i < 13; i++) {
				cards.add(hands[seat][i][0] + "," + hands[seat][i][1]);
				if (i > 0) assertTrue(game.beatsHand(1, new int[][] { hands[seat][i - 1] }, new int[][] { hands[seat][i] }));
			}
			if (hands[seat][0][0] == 4 && hands[seat][0][1] == 2) opener = seat + 1;
		}
		assertEquals(52, cards.size());
		assertEquals(opener, game.turn);
		midlet.stopGameSafely(true);
	}
}
