/*
 * Checks GameEngine's rules directly on a game dealt once for the class with the computer seats
 * held still. Before each test resetRound and a count of 12 for seat 1 leave the game past its
 * opening. Hands are written as flat suit and rank pairs through cards, installed with hold, then
 * passed to the rule methods or to play, which stands in for the human raising slots and pressing
 * FIRE. Suit 4 sorts lowest and rank 0 and 1 sit above 12, as
 * cardOrderPutsAcesAndTwosOnTopAndLowSuitsFirst shows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, on a dealt game whose computer seats are held still. */
public class RulesTest {
	/**
	 * Static so the emulator starts and deals once per class; the game itself is fetched again
	 * before each test.
	 */
	private static Phone phone;
	private GameEngine game;

	@BeforeClass
	public static void deal() {
		phone = new Phone("memory").ready();
		// Held still, so the timer never moves a seat while a test rewrites fields.
		phone.newGameHeld();
	}

	@AfterClass
	public static void close() {
		phone.close();
	}

	@Before
	public void freshRound() {
		game = phone.game();
		game.resetRound();
		// Seat 1 below 13 cards takes the game out of its opening, so the diamond-3 rule stays off
		// unless a test brings it back.
		game.playerStats[0][0] = 12;
	}

	/** Up to 13 cards, padded with empty slots to the given length. */
	private static int[][] cards(int length, int... suitRank) {
		// Only the first suitRank.length / 2 slots are filled; the rest stay {0,0}, and more pairs
		// than length slots would overrun the array.
		int[][] cards = new int[length][2];
		for (int i = 0; i < suitRank.length / 2; i++) cards[i] = new int[] { suitRank[2 * i], suitRank[2 * i + 1] };
		return cards;
	}

	private static void hold(GameEngine game, int seat, int[][] hand) {
		// Counts filled slots from the front up to 13, stopping at the first empty suit, so a hand
		// with a gap counts only the cards before it.
		int held = 0;
		while (held < 13 && hand[held][0] != 0) held++;
		game.playerStats[seat][0] = held;
		if (seat == 0) game.hand1 = hand;
		else if (seat == 1) game.hand2 = hand;
		else if (seat == 2) game.hand3 = hand;
		else game.playerHand = hand;
	}

	/** The human plays the raised slots against seat 3's pile; "played" or the refusal's message. */
	private String play(int[][] hand, int[][] pile, int... raised) {
		// Each card is copied so a play that alters the hand leaves the caller's array as it was,
		// letting one hand serve several plays.
		hold(game, 3, java.util.Arrays.stream(hand).map(int[]::clone).toArray(int[][]::new));
		// Seats 1 and 2 have passed and seat 3 is in, so the human must beat table3, or lead when
		// that pile is empty.
		game.playerPass = new boolean[] { true, true, false, false };
		game.table3 = pile;
		game.cursorIndexes = new int[13];
		for (int slot : raised) game.cursorIndexes[slot] = 1;
		game.turn = 4;
		// Cleared so a message left from an earlier call is not read as this refusal.
		game.messageText = "";
		game.playSelected();
		// An accepted play hands the turn to seat 1; anything else is a refusal and its message.
		return game.turn == 1 ? "played" : game.messageText;
	}

	@Test
	public void playSelectedRefusesWithItsMessage() {
		// Slots 0 to 8: {4,3}, {2,3}, {1,4}, {3,6}, {2,7}, {4,9}, {3,9}, {1,9}, {2,11}.
		int[][] hand = cards(13, 4, 3, 2, 3, 1, 4, 3, 6, 2, 7, 4, 9, 3, 9, 1, 9, 2, 11);
		int[][] none = new int[5][2];
		assertEquals("At least play 1 card.", play(hand, none));
		// The pile is a pair, so one raised card is refused.
		assertEquals("Have to play 2 card(s).", play(hand, cards(5, 4, 5, 3, 5), 3));
		assertEquals("Can't play 4 cards", play(hand, none, 0, 1, 2, 3));
		// Slots 1 and 2 are ranks 3 and 4, and slots 0 to 2 are 3, 3 and 4, so neither makes a
		// pair or triple.
		assertEquals("2 cards must be the same", play(hand, none, 1, 2));
		assertEquals("3 cards must be the same", play(hand, none, 0, 1, 2));
		assertEquals("Smaller than previous card", play(hand, cards(5, 4, 8), 3));
		// Ranks 3, 4, 6, 7, 9 form no five-card hand.
		assertEquals("Can't play these 5 cards", play(hand, none, 0, 2, 3, 4, 5));
		// Seat 1 has one card left, so the human must play the highest card: slot 0 is refused and
		// slot 8, {2,11}, goes.
		game.playerStats[0][0] = 1;
		assertEquals("Must play largest card", play(hand, none, 0));
		assertEquals("played", play(hand, none, 8));
		// All computer seats at 13 is the opening, so the play must include {4,2}.
		game.playerStats[0][0] = game.playerStats[1][0] = game.playerStats[2][0] = 13;
		hand = cards(13, 4, 2, 3, 2, 1, 4, 3, 6, 2, 6, 4, 7, 3, 8, 2, 8, 1, 9, 4, 10, 1, 11, 4, 12, 1, 12);
		assertEquals("Must play diamond 3.", play(hand, none, 1, 2));
		assertEquals("played", play(hand, none, 0, 1));
		assertArrayEquals(cards(5, 4, 2, 3, 2), game.table);
	}

	@Test
	public void fiveCardGroupsRankByType() {
		int[][] straight = cards(13, 4, 3, 2, 4, 1, 5, 3, 6, 2, 7, 4, 9);
		int[][] flush = cards(13, 2, 2, 2, 5, 2, 8, 2, 10, 2, 12, 4, 0);
		int[][] fullHouse = cards(13, 4, 4, 3, 4, 4, 9, 2, 9, 1, 9, 4, 0);
		// The pile is five cards of suit 3, a flush, and the straight loses to it.
		assertEquals("Smaller than previous card", play(straight, cards(5, 3, 2, 3, 5, 3, 7, 3, 9, 3, 11), 0, 1, 2, 3, 4));
		assertEquals("played", play(flush, cards(5, 4, 3, 2, 4, 1, 5, 3, 6, 2, 7), 0, 1, 2, 3, 4));
		// A full house of nines beats a flush but loses to a triple of kings.
		assertEquals("played", play(fullHouse, cards(5, 3, 2, 3, 5, 3, 7, 3, 9, 3, 11), 0, 1, 2, 3, 4));
		// Full houses go by their triple: nines lose to a triple of kings, whatever the pair.
		assertEquals("Smaller than previous card", play(fullHouse, cards(5, 4, 3, 3, 3, 4, 12, 3, 12, 2, 12), 0, 1, 2, 3, 4));
		// Against a full house of eights over jacks the triple decides, and nines win.
		assertEquals("played", play(fullHouse, cards(5, 4, 8, 3, 8, 2, 8, 4, 11, 3, 11), 0, 1, 2, 3, 4));
	}

	@Test
	public void cardOrderPutsAcesAndTwosOnTopAndLowSuitsFirst() {
		// getLeadCard returns the highest card: rank 1 over rank 0 over 12, and for rank 0, suit 1
		// over suit 4.
		assertArrayEquals(new int[] { 1, 1 }, game.getLeadCard(cards(13, 3, 5, 2, 0, 1, 1)));
		assertArrayEquals(new int[] { 1, 0 }, game.getLeadCard(cards(13, 4, 12, 4, 0, 1, 0)));
		// An empty hand gives {4,2}.
		assertArrayEquals(new int[] { 4, 2 }, game.getLeadCard(new int[13][2]));
		// failsToBeat is true when the selection does not beat the pile.
		assertFalse(game.failsToBeat(1, cards(1, 4, 0), cards(1, 1, 12)));
		assertTrue(game.failsToBeat(1, cards(1, 1, 12), cards(1, 4, 0)));
		// Rank 1 beats rank 0 whatever the suits.
		assertFalse(game.failsToBeat(1, cards(1, 4, 1), cards(1, 1, 0)));
		// Same rank: suit 3 fails to beat suit 2.
		assertTrue(game.failsToBeat(1, cards(1, 3, 9), cards(1, 2, 9)));
		// The pair with suit 1 beats the pair whose best suit is 2.
		assertFalse(game.failsToBeat(2, cards(2, 4, 9, 1, 9), cards(2, 3, 9, 2, 9)));
		// A full house with a triple of rank 0 beats a triple of kings.
		assertFalse(game.fiveCardFailsToBeat(cards(5, 4, 0, 3, 0, 2, 0, 4, 5, 3, 5), cards(5, 4, 4, 3, 4, 4, 12, 3, 12, 2, 12)));
		// A triple of rank 0 fails to beat a triple of rank 1.
		assertTrue(game.fiveCardFailsToBeat(cards(5, 4, 3, 3, 3, 4, 0, 3, 0, 2, 0), cards(5, 4, 1, 3, 1, 2, 1, 4, 5, 3, 5)));
	}

	@Test
	public void handTypesFollowTheSortedPatterns() {
		// The patterns are checked on cards in sorted order; 9, 10, 11, 12, 0 runs on to rank 0.
		assertTrue(game.isStraightFlush(cards(5, 2, 9, 2, 10, 2, 11, 2, 12, 2, 0)));
		assertFalse(game.isStraightFlush(cards(5, 2, 9, 2, 10, 3, 11, 2, 12, 2, 0)));
		assertTrue(game.isFourOfAKind(cards(5, 4, 3, 4, 7, 3, 7, 2, 7, 1, 7)));
		assertFalse(game.isFourOfAKind(cards(5, 4, 3, 3, 3, 4, 7, 3, 7, 2, 7)));
		assertTrue(game.isFullHouse(cards(5, 4, 4, 3, 4, 3, 9, 2, 9, 1, 9)));
		assertTrue(game.isFullHouse(cards(5, 3, 9, 2, 9, 1, 9, 4, 4, 3, 4)));
		assertFalse(game.isFullHouse(cards(5, 4, 4, 3, 5, 3, 9, 2, 9, 1, 9)));
		assertTrue(game.isFlush(cards(5, 1, 2, 1, 6, 1, 8, 1, 11, 1, 0)));
		// 2, 3, 4, 0, 1 and 2, 3, 4, 5, 1 count as straights; 3, 4, 5, 6, 8 has a gap.
		assertTrue(game.isStraight(cards(5, 4, 2, 3, 3, 1, 4, 2, 0, 4, 1)));
		assertTrue(game.isStraight(cards(5, 4, 2, 3, 3, 1, 4, 2, 5, 4, 1)));
		assertFalse(game.isStraight(cards(5, 4, 3, 3, 4, 1, 5, 2, 6, 4, 8)));
	}

	@Test
	public void computerSeatsLeadFiveCardsFollowLowAndPassWhenBeaten() {
		// Seat 1 leads the straight {4,3} to {4,7} rather than a pair, leaving three cards at the
		// front.
		hold(game, 0, cards(13, 4, 3, 3, 3, 2, 4, 1, 5, 3, 6, 4, 7, 4, 10, 3, 10));
		game.playerPass = new boolean[] { false, true, true, true };
		game.turn = 1;
		game.hand1 = game.aiPlay(1, game.hand1);
		assertArrayEquals(cards(5, 4, 3, 2, 4, 1, 5, 3, 6, 4, 7), game.table1);
		assertArrayEquals(cards(13, 3, 3, 4, 10, 3, 10), game.hand1);
		assertEquals(3, game.playerStats[0][0]);
		assertEquals(2, game.turn);
		// Seat 2 follows {2,5} with {2,6}, its lowest card that beats it; {4,3} is too low.
		hold(game, 1, cards(13, 4, 3, 2, 6, 3, 8, 1, 11));
		game.table1 = cards(5, 2, 5);
		game.hand2 = game.aiPlay(2, game.hand2);
		assertArrayEquals(cards(5, 2, 6), game.table2);
		// Seat 3's best, {4,6}, has the pile's rank but suit 4, so it passes, its pile is cleared
		// and the turn goes to the human.
		hold(game, 2, cards(13, 4, 3, 3, 5, 4, 6));
		game.hand3 = game.aiPlay(3, game.hand3);
		assertTrue(game.playerPass[2]);
		assertArrayEquals(new int[5][2], game.table3);
		assertEquals(4, game.turn);
		// Any flush beats a straight, even one with a higher top card.
		hold(game, 0, cards(13, 2, 2, 2, 4, 2, 6, 2, 8, 2, 10, 4, 12));
		game.playerPass = new boolean[] { false, true, false, true };
		game.table3 = cards(5, 4, 9, 3, 10, 2, 11, 1, 12, 4, 0);
		game.hand1 = game.aiPlay(1, game.hand1);
		assertArrayEquals(cards(5, 2, 2, 2, 4, 2, 6, 2, 8, 2, 10), game.table1);
	}

	@Test
	public void aComputerSeatThatEmptiesItsHandWinsTheRound() {
		// Four aces and a kicker: the full-house search must not reuse an ace as its pair.
		hold(game, 0, cards(13, 3, 8, 4, 0, 3, 0, 2, 0, 1, 0));
		game.playerPass = new boolean[] { false, true, true, true };
		game.turn = 1;
		game.hand1 = game.aiPlay(1, game.hand1);
		assertArrayEquals(cards(5, 3, 8, 4, 0, 3, 0, 2, 0, 1, 0), game.table1);
		// Four aces and the kicker empty the hand; the other three seats still hold 13 each, so
		// seat 1 gains 39 and roundTimer starts at 30.
		assertEquals(0, game.playerStats[0][0]);
		assertEquals(30, game.roundTimer);
		assertEquals(1000 + 3 * 13, game.playerStats[0][1]);
	}

	@Test
	public void holdBackRulesKeepHighGroupsUntilItIsSafe() {
		game.turn = 1;
		game.playerPass = new boolean[] { false, true, true, false };
		// With the human at 13 cards, canPlayGroup refuses given 9 and allows given 3; once the
		// human holds 2, it allows 9 too.
		assertFalse(game.canPlayGroup(true, 9, 2));
		assertTrue(game.canPlayGroup(true, 3, 2));
		game.playerStats[3][0] = 2;
		assertTrue(game.canPlayGroup(true, 9, 2));
		game.playerStats[3][0] = 13;
		// A pair of twos stays in hand while it is not safe; the fives go instead.
		hold(game, 0, cards(13, 4, 3, 3, 3, 4, 5, 3, 5, 2, 7, 4, 8, 3, 9, 2, 10, 3, 1, 1, 1));
		// Leading pairs, seat 1 plays its lowest pair, the threes, and keeps the pair of rank 1.
		game.hand1 = game.findGroup(2, game.hand1, new int[5][2], 1, true);
		assertArrayEquals(cards(5, 4, 3, 3, 3), game.table1);
		// Against a pair of kings only that held pair would win, so seat 1 passes.
		game.hand1 = game.findGroup(2, game.hand1, cards(5, 4, 12, 3, 12), 1, false);
		assertTrue(game.playerPass[0]);
		// With three cards, a pair and a top card that nobody can beat, the top card goes alone.
		hold(game, 1, cards(13, 4, 4, 3, 4));
		hold(game, 2, cards(13, 4, 6));
		hold(game, 3, cards(13, 4, 7, 2, 9));
		hold(game, 0, cards(13, 4, 5, 3, 5, 1, 12));
		assertTrue(game.canBeatAll(1, 12));
		// compactHand closes the gap the played card leaves in the two remaining slots.
		game.hand1 = game.compactHand(game.findGroup(2, game.hand1, new int[5][2], 1, true), 2);
		assertArrayEquals(cards(5, 1, 12), game.table1);
		assertEquals(2, game.playerStats[0][0]);
		// The human's ace beats a computer's king.
		hold(game, 3, cards(13, 4, 0));
		// The human's {4,0} outranks the king, so canBeatAll turns false.
		assertFalse(game.canBeatAll(1, 12));
	}

	@Test
	public void settleScoresPaysTheWinnerAndStopsLosersAtNothing() {
		game.playerStats = new int[][] { { 0, 1000 }, { 3, 5 }, { 5, 2 }, { 7, 1000 } };
		// The winner gains 3 + 5 + 7 = 15; each loser pays its card count, but seat 2 with 2 coins
		// stops at 0 while the winner still gets the full 15.
		game.settleScores(0, 1, 2, 3);
		assertArrayEquals(new int[][] { { 0, 1015 }, { 3, 2 }, { 5, 0 }, { 7, 993 } }, game.playerStats);
	}

	@Test
	public void compactHandClosesTheGaps() {
		int[][] hand = cards(13, 4, 3, 0, 0, 2, 5, 0, 0, 1, 9);
		// The three held cards move to the front and the gaps go to the back.
		assertArrayEquals(cards(13, 4, 3, 2, 5, 1, 9), game.compactHand(hand, 3));
	}

	@Test
	public void dealSortsRoundRobinBlocksIntoCardPairs() {
		int[] deck = new int[52];
		// Values 60 down to 9.
		for (int i = 0; i < 52; i++) deck[i] = 60 - i;
		deck = game.sortDeck(deck);
		// The first 13 are the values at positions 0, 4, 8, up to 48, sorted ascending: every
		// fourth card goes to the first block.
		assertArrayEquals(new int[] { 12, 16, 20, 24, 28, 32, 36, 40, 44, 48, 52, 56, 60 }, java.util.Arrays.copyOf(deck, 13));
		int[] values = { 9, 10, 11, 12, 13, 14, 15, 16, 49, 53, 56, 57, 60 };
		// 9 becomes {4,2} and 12 becomes {1,2}, four suits to a rank; 49 is {4,12}, and 53 and 57
		// come out as ranks 0 and 1.
		assertArrayEquals(cards(13, 4, 2, 3, 2, 2, 2, 1, 2, 4, 3, 3, 3, 2, 3, 1, 3, 4, 12, 4, 0, 1, 0, 4, 1, 1, 1), game.toCardPairs(values, 0));
	}
}
