/*
 * Runs a four-seat climbing card game on a Nokia full-screen canvas, with one human seat and three
 * computer seats taking turns to beat the last played group of one, two, three or five cards.
 * dealCards shuffles and sorts four hands. keyPressed drives the human's selection and
 * playSelected checks it, while a repeating TimerTask calls aiPlay for seats 1 to 3, which chains
 * the find* searches and leaves the result in that seat's table pile. paint reads all this shared
 * state and redraws only the areas whose dirty flags or cached counters changed. loadAssets must
 * run before newGame, because newGame calls the static sound player without a guard; the whole
 * state is saved through midlet.scoreStore after every move and at round end.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cards are int pairs {suit value, rank value}, and a suit value of 0 marks an empty slot. One
 * ordering is used throughout: rank values 0 and 1 outrank every value from 2 to 12, rank 1
 * outranks rank 0, and otherwise the higher rank wins. Within one rank the smaller suit value is
 * the higher card, so {4, 2} is the lowest card in the deck. In the per-seat arrays, indexes 0 to
 * 2 belong to turns 1 to 3, and index 3 with turn 4 belongs to the human.
 */
public class GameEngine extends FullCanvas {
    /**
     * One sheet per suit value 1 to 4; drawCard slices a sheet into 13 equal frames and picks the
     * frame by rank value.
     */
    private Image cardSheet1;
    private Image cardSheet2;
    private Image cardSheet3;
    private Image cardSheet4;
    /**
     * Horizontal strip of four equal frames. paint shows frame 0 for a seat that passed, frame 1
     * for the seat on turn and frame 2 for the others during the end-of-round display, and frame 3
     * beside the error message.
     */
    private Image animSprite;
    /**
     * Static so the TimerTask can prune it through the class name. Every newGame call rebuilds it,
     * and paint draws it first so all game text lands above the sprites.
     */
    public static DeadSpriteList spriteManager;
    /**
     * Created only in the first newGame call; later calls reuse the same task, which reads the
     * fields at run time and so picks up freshly assigned arrays.
     */
    public Timer timer;
    /**
     * Milliseconds between TimerTask runs. botDelay is reset to 5 after each computer move, so
     * computer seats act on every fifth tick, roughly 415 ms apart.
     */
    private int period = 83;
    /**
     * Coin count read from scoreStore.getBestScore and shown at the top right; it is separate from the
     * per-seat coins in playerStats[i][1].
     */
    public int score = 0;
    /**
     * Seat whose move it is: 1 to 3 are computer seats driven by the timer, and 4 is the human.
     * Play runs 4, 1, 2, 3; playSelected hands over to 1 and aiPlay's increment brings it back to
     * 4.
     */
    public int turn = 0;
    /**
     * Index into playerHand of the highlighted card. LEFT and RIGHT wrap it within the human's
     * current card count, and an accepted play resets it to 0.
     */
    public int cursor = 0;
    /**
     * Number of paints left for the red error band. playSelected sets it to 15 when a play is
     * rejected, and UP, DOWN, LEFT or RIGHT on the human's turn clears it at once.
     */
    public int overlayDuration = 0;
    /**
     * End-of-round countdown, lowered once per paint. It starts at 30; values of 15 and above show
     * the seat sprites, 14 down to 2 show the next-game band, and reaching 1 deals a new round.
     * While it is above 0 the timer makes no computer moves and the human's card keys are ignored.
     */
    public int roundTimer = 0;
    /**
     * Timer ticks left before the next computer move. It is counted down only while play runs and
     * no round countdown is active.
     */
    public int botDelay = 0;
    /**
     * 0 is normal play, 1 is the options menu opened by the left soft key, and 2 is the pass
     * confirmation asked when the human fires with nothing raised.
     */
    public int gamePhase = 0;
    public int menuIndex = 0;
    public int width;
    public int height;
    public MainMidlet midlet;
    public boolean isPaused = false;
    public boolean isYesSelected = true;
    /**
     * Static, so the TimerTask reads it as GameEngine.isGameOver. paint sets it during the round
     * countdown once any seat's coins are no longer positive, and newGame sets it for loaded data
     * already in that state.
     */
    public static boolean isGameOver = false;
    public static SoundPlayer sound;
    public SoundData soundData;
    public Random random;
    public String messageText = "";
    /**
     * Per seat {cards still held, coins}. newGame starts every seat at {13, 1000}, and any coin
     * count reaching 0 ends the game.
     */
    public int[][] playerStats;
    /**
     * The human's 13 slots, kept sorted from lowest to highest card, with empty slots pushed to
     * the end by compactHand. hand1 to hand3 hold the computer seats in the same form.
     */
    public int[][] playerHand;
    public int[][] hand1;
    public int[][] hand2;
    public int[][] hand3;
    /**
     * Last group the human played, shown in the mini pile. aiPlay clears it when the turn comes
     * back to 4, and a pass replaces it with the all-zero selection, so an empty pile also follows
     * a human pass. table1 to table3 do the same for turns 1 to 3.
     */
    public int[][] table;
    public int[][] table1;
    public int[][] table2;
    public int[][] table3;
    /**
     * One entry per hand slot; 1 means the card is raised as part of the human's selection. After
     * each accepted play the array is replaced with a fresh zeroed one.
     */
    public int[] cursorIndexes;
    /**
     * One flag per seat index. A true entry makes getPileToBeat and canPlayGroup look past that
     * seat to the one before it. The find* methods set the flags for computer seats, playSelected sets
     * index 3, and all four are cleared at round end.
     */
    public boolean[] playerPass;
    /**
     * One figure per computer seat, built in newGame and added to spriteManager. paint, aiPlay and
     * the timer switch them with setCurrentFrame codes when seats play, pass, win or lose.
     */
    public CpuSprite avatar1;
    public CpuSprite avatar2;
    public CpuSprite avatar3;
    /**
     * A seat's marker is hidden when that seat passes or starts with an empty pile, and shown
     * when it plays. All three are hidden at round end.
     */
    public SeatMarker seatMarker1;
    public SeatMarker seatMarker2;
    public SeatMarker seatMarker3;
    /**
     * Dirty flags for the four card piles, the counters and the bottom bar. paint redraws an area
     * only while its flag is set and then clears it, so any code that changes a pile or covers it
     * with a band must set the matching flag.
     */
    public boolean redrawTable1;
    public boolean redrawTable2;
    public boolean redrawTable;
    public boolean redrawTable3;
    public boolean redrawText;
    public boolean redrawMenuBar;
    /**
     * Last values paint drew for each counter. A counter is repainted when the live value differs
     * from its cache, and newGame resets these caches to 0.
     */
    public int redrawScore = 0;
    public int redrawCards1 = 0;
    public int redrawCoins1 = 0;
    public int redrawCards2 = 0;
    public int redrawCoins2 = 0;
    public int redrawCards3 = 0;
    public int redrawCoins3 = 0;
    public int redrawPlayerCards = 0;
    public int redrawPlayerCoins = 0;

    /**
     * Only copies screen metrics. paint dereferences playerStats, the images and spriteManager
     * directly, so loadAssets and newGame must both have run before the first paint.
     */
    public GameEngine(MainMidlet midlet) {
        this.midlet = midlet;
        this.width = midlet.width;
        // Keeps 15 pixels below the play area for the soft-key bar, which paint draws from height
        // down to height + 15.
        this.height = midlet.height - 15;
    }

    /**
     * Repaints in layers: background, sprites, counters, piles and hand, then the round-end, pass
     * and error overlays, the game-over or pause band, the menus and finally the soft-key bar. It
     * runs after every timer tick and key action and also lowers roundTimer and overlayDuration,
     * so both counts are measured in paints.
     */
    public void paint(Graphics g) {
        if (MenuCanvas.backImage != null)
            g.drawImage(MenuCanvas.backImage, this.width / 2, 0, Graphics.TOP | Graphics.HCENTER);

        // Sprites are drawn here.
        // This will be drawn below game text/graphics except background image.
        spriteManager.paint(g);

        // Resets any clip left by the sprite painting before the counters are drawn.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // The coin counter is refreshed from the store on every paint, but it is only redrawn when
        // it differs from redrawScore.
        score = this.midlet.scoreStore.getBestScore();
        // Each counter block paints the blue background over the old digits before drawing the new
        // ones, because nothing else clears that area.
        if (redrawText || redrawScore != score) {
            g.setColor(136, 174, 255);
            g.fillRect(146, 6, 22, 9);
            TextRenderer.setColor(240, 240, 240);
            TextRenderer.drawText(g, String.valueOf(score), this.width - 8,
                    6, 2, 2);
            redrawScore = score;
        }

        TextRenderer.setColor(255, 255, 0);
        // Counter rows pair seat indexes 0, 1, 2 and 3 with y positions 37, 71, 120 and 177; each
        // seat shows its card count, then its coins.
        if (redrawText || redrawCards1 != playerStats[0][0]) {
            g.setColor(136, 174, 255);
            g.fillRect(24, 37, 12, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[0][0]), 24, 37,
                    2, 0);
            redrawCards1 = playerStats[0][0];
        }

        if (redrawText || redrawCoins1 != playerStats[0][1]) {
            g.setColor(136, 174, 255);
            g.fillRect(52, 37, 22, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[0][1]),
                    73, 37, 2, 2);
            redrawCoins1 = playerStats[0][1];
        }

        if (redrawText || redrawCards2 != playerStats[1][0]) {
            g.setColor(136, 174, 255);
            g.fillRect(120, 71, 12, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[1][0]),
                    120, 71, 2, 0);
            redrawCards2 = playerStats[1][0];
        }

        if (redrawText || redrawCoins2 != playerStats[1][1]) {
            g.setColor(136, 174, 255);
            g.fillRect(148, 71, 22, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[1][1]),
                    169, 71, 2, 2);
            redrawCoins2 = playerStats[1][1];
        }

        if (redrawText || redrawCards3 != playerStats[2][0]) {
            g.setColor(136, 174, 255);
            g.fillRect(24, 120, 12, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[2][0]), 24, 120,
                    2, 0);
            redrawCards3 = playerStats[2][0];
        }

        if (redrawText || redrawCoins3 != playerStats[2][1]) {
            g.setColor(136, 174, 255);
            g.fillRect(52, 120, 22, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[2][1]),
                    73, 120, 2, 2);
            redrawCoins3 = playerStats[2][1];
        }

        if (redrawText || redrawPlayerCards != playerStats[3][0]) {
            g.setColor(136, 174, 255);
            g.fillRect(24, 177, 12, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[3][0]), 24, 177,
                    2, 0);
            redrawPlayerCards = playerStats[3][0];
        }

        if (redrawText || redrawPlayerCoins != playerStats[3][1]) {
            g.setColor(136, 174, 255);
            g.fillRect(148, 177, 22, 9);
            TextRenderer.drawText(g, String.valueOf(playerStats[3][1]), 169,
                    177, 2, 2);
            redrawPlayerCoins = playerStats[3][1];
            // Cleared only here: this block always runs while redrawText is set, so by this point
            // every counter above has been redrawn.
            redrawText = false;
        }

        // A pile is drawn onto a cleared white box only when its flag is set. The human's hand
        // below has no flag and is drawn on every paint.
        if (redrawTable) {
            g.setColor(240, 240, 240);
            g.fillRect(102, 116, 68, 29);
            this.drawHand(g, 13, table, 105, 119, false);
            redrawTable = false;
        }

        //Player Card Area. Always draw.
        this.drawHand(g, 13, playerHand, 9, 149, true);

        if (redrawTable1) {
            g.setColor(240, 240, 240);
            g.fillRect(6, 6, 68, 29);
            this.drawHand(g, 13, table1, 9, 9, false);
            redrawTable1 = false;
        }

        if (redrawTable2) {
            g.setColor(240, 240, 240);
            g.fillRect(102, 40, 68, 29);
            this.drawHand(g, 13, table2, 105, 43, false);
            redrawTable2 = false;
        }

        if (redrawTable3) {
            g.setColor(240, 240, 240);
            g.fillRect(6, 89, 68, 29);
            this.drawHand(g, 13, table3, 9, 92, false);
            redrawTable3 = false;
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // Worked example: starting from 30, the paints that see 30 down to 15 show the sprites (16
        // paints), those that see 14 down to 2 show the band (13 paints), and the paint that
        // lowers the value to 1 deals the next round.
        if (this.roundTimer > 1) {
            if (this.roundTimer < 15) {
                // The next round is dealt only while every seat still has coins. Otherwise the
                // game ends, and the state is saved once, on the paint that sees 14.
                if (this.playerStats[3][1] > 0 && this.playerStats[2][1] > 0 &&
                       this.playerStats[1][1] > 0 && this.playerStats[0][1] > 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, this.height / 2 - 12, this.width, 30);
                    TextRenderer.setColor(255, 255, 0);
                    TextRenderer.drawText(g, "Next game", this.width / 2,
                            this.height / 2 - 1, 3, 1);
                    // Tying the sound to a single countdown value makes it play once, even though
                    // the band is painted 13 times.
                    if (this.roundTimer == 14) {
                        try {
                            sound.playSound(8, 100, 1, 1);
                        } catch (Exception err) {
                        }
                    }
                } else {
                    isGameOver = true;
                    if (this.roundTimer == 14)
                        this.midlet.scoreStore.saveScores(this.getScore(),
                                this.playerStats, this.playerPass, this.playerHand,
                                this.hand1, this.hand2, this.hand3, this.table,
                                this.table1, this.table2, this.table3);
                }
            } else {
                // Each seat slot is clipped to one quarter of the strip, and shifting the image
                // left by k quarters shows frame k. Example: a strip 80 pixels wide has 20-pixel
                // frames, so the seat on turn draws at x - 20 and the others at x - 40.
                g.setClip(107, 118, animSprite.getWidth() / 4, animSprite.getHeight());
                g.drawImage(animSprite, 107 - ((this.turn == 4) ? 1 : 2) *
                        animSprite.getWidth() / 4, 118, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                g.setClip(11, 8, animSprite.getWidth() / 4, animSprite.getHeight());
                g.drawImage(animSprite, 11 - ((this.turn == 1) ? 1 : 2) *
                        animSprite.getWidth() / 4, 8, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                g.setClip(107, 42, animSprite.getWidth() / 4, animSprite.getHeight());
                g.drawImage(animSprite, 107 - ((this.turn == 2) ? 1 : 2) *
                        animSprite.getWidth() / 4, 42, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                g.setClip(11, 91, animSprite.getWidth() / 4, animSprite.getHeight());
                g.drawImage(animSprite, 11 - ((this.turn == 3) ? 1 : 2) *
                        animSprite.getWidth() / 4, 91, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, this.getWidth(), this.getHeight());
            }
            // Lowered after drawing, so exactly one paint sees the value 14.
            this.roundTimer--;
            // When isGameOver is set the countdown reaches 1 without a deal, and the game-over
            // block below keeps lowering it to 0.
            if (this.roundTimer == 1 && !isGameOver) {
                this.resetRound();
                redrawTable1 = true;
                redrawTable2 = true;
                redrawTable = true;
                redrawTable3 = true;
                redrawText = true;
            }
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // A seat that passed shows frame 0 of the strip in its slot on every paint until its flag
        // is cleared.
        if (this.playerPass[3]) {
            g.setClip(107, 118, animSprite.getWidth() / 4, animSprite.getHeight());
            g.drawImage(animSprite, 107, 118, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
        }

        if (this.playerPass[0]) {
            g.setClip(11, 8, animSprite.getWidth() / 4, animSprite.getHeight());
            g.drawImage(animSprite, 11, 8, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
        }

        if (this.playerPass[1]) {
            g.setClip(107, 42, animSprite.getWidth() / 4, animSprite.getHeight());
            g.drawImage(animSprite, 107, 42, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
        }

        if (this.playerPass[2]) {
            g.setClip(11, 91, animSprite.getWidth() / 4, animSprite.getHeight());
            g.drawImage(animSprite, 11, 91, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
        }

        // The error band covers the middle of the board, so when its count runs out every pile and
        // counter is flagged for redraw.
        if (this.overlayDuration > 0) {
            g.setClip(107, 118, animSprite.getWidth() / 4, animSprite.getHeight());
            g.drawImage(animSprite, 107 - 3 *
                        animSprite.getWidth() / 4, 118, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(255, 255, 255);
            g.fillRect(0, this.height / 2 - 12, this.width, 30);
            TextRenderer.setColor(255, 0, 0);
            TextRenderer.drawText(g, messageText, this.width / 2, this.height / 2,
                    2, 1);
            this.overlayDuration--;
            if (this.overlayDuration == 0) {
                this.messageText = "";
                redrawTable1 = true;
                redrawTable2 = true;
                redrawTable = true;
                redrawTable3 = true;
                redrawText = true;
            }
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // Drawn on every paint once the game has ended. It also clears isPaused, so the bottom bar
        // offers Options rather than Resume.
        if (isGameOver) {
            isPaused = false;
            g.setColor(255, 255, 255);
            g.fillRect(0, this.height / 2 - 25, this.width, 50);
            TextRenderer.setColor(255, 255, 0);
            TextRenderer.drawText(g, "Game Over", this.width / 2,
                    this.height / 2 - 12, 3, 1);
            TextRenderer.setColor(255, 255, 255);

            // The human wins only with strictly more coins than each computer seat; a tie counts
            // as a loss.
            if ((this.playerStats[3][1] > this.playerStats[0][1]) &&
                (this.playerStats[3][1] > this.playerStats[1][1]) &&
               (this.playerStats[3][1] > this.playerStats[2][1])) {
                // While roundTimer is above 1, both this block and the countdown block above lower
                // it. So the value 13 is reached in the same paint that saved at 14, and the sound
                // and animations fire once, together with the save.
                if (this.roundTimer == 13) {
                    try {
                        sound.playSound(6, 100, 1, 1);
                    } catch (Exception err) {
                    }
                    this.avatar1.setCurrentFrame(6);
                    this.avatar2.setCurrentFrame(6);
                    this.avatar3.setCurrentFrame(6);
                    this.seatMarker1.hide();
                    this.seatMarker2.hide();
                    this.seatMarker3.hide();
                }
                TextRenderer.drawText(g, "You have Won.", this.width / 2,
                        this.height / 2 + 5, 2, 1);
            } else {
                TextRenderer.drawText(g, "You have lost.", this.width / 2,
                        this.height / 2 + 5, 2, 1);
                if (this.roundTimer == 13) {
                    try {
                        sound.playSound(7, 100, 1, 1);
                    } catch (Exception err) {
                    }
                    // Compares the computer seats' remaining card counts. The seat holding
                    // strictly more cards than both others gets animation 4 and the others get 6;
                    // on a tie no animation changes.
                    if (this.playerStats[0][0] > this.playerStats[1][0] &&
                        this.playerStats[0][0] > this.playerStats[2][0]) {
                        this.avatar1.setCurrentFrame(4);
                        this.avatar2.setCurrentFrame(6);
                        this.avatar3.setCurrentFrame(6);
                    } else if (this.playerStats[1][0] > this.playerStats[0][0] &&
                               this.playerStats[1][0] > this.playerStats[2][0]) {
                        this.avatar1.setCurrentFrame(6);
                        this.avatar2.setCurrentFrame(4);
                        this.avatar3.setCurrentFrame(6);
                    } else if (this.playerStats[2][0] > this.playerStats[1][0] &&
                               this.playerStats[2][0] > this.playerStats[0][0]) {
                        this.avatar1.setCurrentFrame(6);
                        this.avatar2.setCurrentFrame(6);
                        this.avatar3.setCurrentFrame(4);
                    }
                    this.seatMarker1.hide();
                    this.seatMarker2.hide();
                    this.seatMarker3.hide();
                }
            }

            // Counts down to 0 and stops there, so the trigger at 13 cannot repeat while the
            // game-over screen stays up.
            if (this.roundTimer > 0) {
                this.roundTimer--;
            }
        } else if (isPaused && gamePhase == 0) {
            // Drawn while paused in normal play. Every area is flagged because the band overwrites
            // parts of the piles and counters, which the next unpaused paint must restore.
            g.setColor(255, 255, 255);
            g.fillRect(0, this.height / 2 - 12, this.width, 30);
            TextRenderer.setColor(255, 0, 0);
            TextRenderer.drawText(g, "PAUSE", this.width / 2, this.height / 2 - 1,
                    3, 1);
            redrawTable1 = true;
            redrawTable2 = true;
            redrawTable = true;
            redrawTable3 = true;
            redrawText = true;
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // The menu and the pass prompt are redrawn on every paint while their phase lasts. The
        // highlighted menu row is drawn a second time, in blue, over its white text.
        if (gamePhase == 1) {
            // Menu
            g.setColor(234, 240, 255);
            g.fillRoundRect(-1, this.height - 42, 70, 77, 2, 2);
            g.setColor(0, 0, 0);
            g.drawRoundRect(-1, this.height - 42, 70, 77, 2, 2);
            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(g, "New Game", 3, this.height - 37, 2, 0);
            TextRenderer.drawText(g, "Sound On/Off", 3, this.height - 25, 2, 0);
            TextRenderer.drawText(g, "Back", 3, this.height - 13, 2, 0);

            TextRenderer.setColor(136, 174, 255);
            if (menuIndex == 0) {
                TextRenderer.drawText(g, "New Game", 3, this.height - 37, 2, 0);
            } else if (menuIndex == 1) {
                TextRenderer.drawText(g, "Sound On/Off", 3, this.height - 25, 2, 0);
            } else if (menuIndex == 2) {
                TextRenderer.drawText(g, "Back", 3, this.height - 13, 2, 0);
            }
        } else if (gamePhase == 2) {
            //Pass-play Message
            g.setColor(255, 255, 255);
            g.fillRect(0, this.height / 2 - 12, this.width, 30);
            TextRenderer.setColor(0, 255, 255);
            // Yes and No sit 30 pixels either side of the centre, and the selected one is drawn in
            // blue.
            TextRenderer.drawText(g, "Do you want to pass?", this.width / 2,
                    this.height / 2 - 6, 2, 1);
            if (this.isYesSelected) {
                TextRenderer.setColor(136, 174, 255);
                TextRenderer.drawText(g, "Yes", this.width / 2 - 30, this.height / 2 + 6,
                        2, 1);
                TextRenderer.setColor(255, 255, 255);
                TextRenderer.drawText(g, "No", this.width / 2 + 30, this.height / 2 + 6,
                        2, 1);
            } else {
                TextRenderer.setColor(255, 255, 255);
                TextRenderer.drawText(g, "Yes", this.width / 2 - 30, this.height / 2 + 6,
                        2, 1);
                TextRenderer.setColor(136, 174, 255);
                TextRenderer.drawText(g, "No", this.width / 2 + 30, this.height / 2 + 6,
                        2, 1);
            }
        }

        // The bar is redrawn whenever flagged, and on every paint while paused or after game over.
        // It then whites out everything right of width and below the bar, and frames the play
        // area.
        if (redrawMenuBar || isGameOver || isPaused) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(136, 174, 255);
            g.fillRect(0, this.height, this.width, 15);
            g.setColor(0, 0, 0);
            g.drawLine(0, this.height, this.width, this.height);
            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(g, "Exit", this.width - 3,
                    (this.height + 15) - 11, 2, 2);
            // The left label reads Resume only while paused in normal play, which is the state in
            // which keyPressed's left soft key resumes.
            if (isPaused && gamePhase <= 0) {
                TextRenderer.drawText(g, "Resume", 3, (this.height + 15) - 11, 2, 0);
            } else {
                TextRenderer.drawText(g, "Options", 3, (this.height + 15) - 11, 2, 0);
            }

            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(255, 255, 255);
            g.fillRect(this.width, 0, 100, this.getHeight());
            g.fillRect(0, this.height + 15, this.getWidth(), 100);
            g.setColor(0, 0, 0);
            g.drawRect(-1, -1, this.width + 1, (this.height + 15) + 1);
            redrawMenuBar = false;
        }

    }

    /**
     * Lays cards out left to right 12 pixels apart, so each 13-pixel card overlaps its neighbour
     * by one pixel. With onTop set it reads cursorIndexes to lift raised cards and borders the
     * cursor card. The total argument is the number of frames per sheet, 13 at every call here.
     */
    public void drawHand(Graphics g, int total, int[][] cards, int x, int y,
                         boolean onTop) {
        try {
            for (int i = 0; i < cards.length; i++) {
                if (onTop) {
                    // The yellow border appears only on the human's turn, so a cursor position
                    // left over during computer moves is not highlighted.
                    if ((i == this.cursor) && this.turn == 4) {
                        // A raised card (entry 1) is drawn 5 pixels higher; entry 0 leaves it on
                        // the baseline.
                        this.drawCard(g, x + i * 12, y - (this.cursorIndexes[i] * 5),
                                         cards[i][0], cards[i][1], total, true);
                    } else {
                        this.drawCard(g, x + i * 12, y -
                                        (this.cursorIndexes[i] * 5), cards[i][0], cards[i][1],
                                        total, false);
                    }
                } else {
                    this.drawCard(g, x + i * 12, y, cards[i][0], cards[i][1], total, false);
                }
            }
            // An exception from any slot stops the rest of that hand for this paint and is
            // ignored.
            g.setClip(0, 0, this.getWidth(), this.getHeight());
        } catch (Exception ex) {
        }
    }

    /**
     * Empty slots (suit value 0) draw nothing. Otherwise it fills a 13x22 card face in white or
     * yellow, clips to one frame of the suit's sheet and shifts the sheet so that frame cardPos
     * shows. Example: a 169-pixel sheet split into 13 gives 13-pixel frames, so rank value 4 at x
     * 9 is drawn from x 9 - 52.
     */
    public void drawCard(Graphics g, int x, int y,
                         int cardSuit, int cardPos, int totalPos,
                         boolean drawBorder) {
        //go with Cards1.png
        Image src = cardSheet1;
        // Suit value 1, and any value outside 2 to 4, keeps the first sheet.
        if (cardSuit == 2) {
            src = cardSheet2;
        } else if (cardSuit == 3) {
            src = cardSheet3;
        } else if (cardSuit == 4) {
            src = cardSheet4;
        }
        if (cardSuit != 0) {
            if (drawBorder) {
                g.setColor(255, 255, 0);
            } else {
                g.setColor(255, 255, 255);
            }
            // The clip is narrowed to the card box before filling, then to a single frame before
            // the sheet is drawn, so no other part of the sheet spills onto the board.
            g.setClip(x, y, 13, 22);
            g.fillRect(x, y, 13, 22);
            g.setClip(x, y, src.getWidth() / totalPos, src.getHeight());
            g.drawImage(src, x - cardPos * src.getWidth() / totalPos, y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Creates the static sound player and loads the images. A failed sound load is ignored; a
     * failed image load only prints a message and leaves the remaining images unassigned. Must run
     * before newGame.
     */
    public void loadAssets() {
        sound = createSoundPlayer();
        soundData = new SoundData();
        try {
            sound.loadSounds(SoundData.sounds);
        } catch (Exception err) {
        }

        try {
            this.cardSheet1 = Image.createImage("/Cards1.png");
            this.cardSheet2 = Image.createImage("/Cards2.png");
            this.cardSheet3 = Image.createImage("/Cards3.png");
            this.cardSheet4 = Image.createImage("/Cards4.png");
            this.animSprite = Image.createImage("/PWLE.png");
            // Runs only if all five images loaded, because an IOException skips straight to the
            // handler; newGame needs both image sets when it builds the sprites.
            CpuSprite.loadImages();
            SeatMarker.loadImages();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }

    /**
     * Called when the canvas becomes visible again; everything is flagged because another screen
     * may have covered the board.
     */
    public void showNotify() {
        this.redrawMenuBar = true;
        this.redrawText = true;
        this.redrawTable1 = true;
        this.redrawTable2 = true;
        this.redrawTable = true;
        this.redrawTable3 = true;
        this.repaint();
    }

    /**
     * Leaving the screen pauses play, which stops both computer moves and timer repaints until the
     * left soft key resumes.
     */
    public void hideNotify() {
        this.isPaused = true;
        this.repaint();
    }

    /**
     * Handles keys in a fixed order: the soft keys first, then the options menu, the pass prompt,
     * and finally card handling. Card handling needs a running, unpaused game with no round
     * countdown and turn 4. After a soft-key action the same key still falls through to the phase
     * checks below.
     */
    public void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // -7 is the right soft key, -6 the left one
        if (keyCode == -7 && gamePhase != 2) {
            // The right soft key saves the whole game state before switching to the info screen,
            // so newGame(true) can load it back.
            this.midlet.scoreStore.saveScores(this.getScore(), this.playerStats,
                                      this.playerPass, this.playerHand, this.hand1, this.hand2,
                                      this.hand3, this.table, this.table1, this.table2,
                                      this.table3);
            this.midlet.infoScreen.setState(2);
            this.midlet.display.setCurrent(this.midlet.infoScreen);
        } else if (keyCode == -6 && gamePhase != 2) {
            // The left soft key cycles: paused play resumes, running play opens the menu and
            // pauses, and an open menu closes. After game over the first branch is skipped, so the
            // key only opens and closes the menu.
            if (gamePhase <= 0 && isPaused && !isGameOver) {
                isPaused = false;
            } else if (gamePhase == 0) {
                gamePhase = 1;
                isPaused = true;
            } else {
                gamePhase = 0;
                menuIndex = 0;
                isPaused = false;
            }
            redrawMenuBar = true;
            redrawText = true;
        }

        // While the menu is open every key repaints at once, since the timer does not repaint
        // while paused.
        if (gamePhase == 1) {
            if (gameAction == Canvas.UP) {
                if (menuIndex > 0) {
                    menuIndex--;
                }
                redrawMenuBar = true;
            } else if (gameAction == Canvas.DOWN) {
                // The selection is clamped to rows 0 to 2 and does not wrap.
                if (menuIndex < 2) {
                    menuIndex++;
                }
                redrawMenuBar = true;
            } else if (gameAction == Canvas.FIRE) {
                // Row 0 resets and shows info screen page 5, row 1 toggles sound, and row 2 saves
                // and returns to the main canvas. Every choice then closes the menu.
                if (menuIndex == 0) {
                    this.midlet.infoScreen.setState(5);
                    this.midlet.infoScreen.initLines();
                    this.midlet.display.setCurrent(this.midlet.infoScreen);
                } else if (menuIndex == 1) {
                    try {
                        // Turning sound off stops the current sound first; any sound error is
                        // ignored.
                        if (sound.soundEnabled) {
                            sound.stopSound(0, 0);
                            sound.soundEnabled = false;
                        } else {
                            sound.soundEnabled = true;
                        }
                    } catch (Exception err) {
                    }
                    isPaused = false;
                } else if (menuIndex == 2) {
                    this.midlet.scoreStore.saveScores(this.getScore(),
                                              this.playerStats, this.playerPass, this.playerHand,
                                              this.hand1, this.hand2, this.hand3, this.table,
                                              this.table1, this.table2, this.table3);
                    try {
                        // The logo is reloaded before the main canvas is shown; a load failure is
                        // ignored.
                        MenuCanvas.logoImage = Image.createImage("/MainLogo.png");
                    } catch (Exception err) {
                    }
                    this.midlet.display.setCurrent(this.midlet.canvas);

                }
                gamePhase = 0;
                menuIndex = 0;
                redrawText = true;
                redrawMenuBar = true;
            }
            this.repaint();
        } else if (gamePhase == 2) {
            // Any key while the prompt is up keeps play paused, so the timer cannot move a
            // computer seat underneath it.
            isPaused = true;
            if ((gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) {
                isYesSelected = !isYesSelected;
                this.repaint();
            } else if (gameAction == Canvas.FIRE) {
                // Yes calls playSelected with nothing raised. That records a pass, because the
                // prompt only opens when there is a pile to beat.
                if (isYesSelected) {
                    this.playSelected();
                }
                gamePhase = 0;
                isPaused = false;
                redrawTable1 = true;
                redrawTable2 = true;
                redrawTable = true;
                redrawTable3 = true;
                redrawMenuBar = true;
                redrawText = true;
            }
        } else if (!isGameOver && !isPaused) {
            // Human moves need turn 4 and no round countdown. Every key here flags all piles and
            // counters so that lifted cards and cleared messages repaint.
            if (this.roundTimer <= 0 && this.turn == 4) {
                redrawTable1 = true;
                redrawTable2 = true;
                redrawTable = true;
                redrawTable3 = true;
                redrawText = true;
                if (gameAction == Canvas.UP) {
                    int countSelected = 0;
                    for (int i = 0; i < 13; i++) {
                        if (this.cursorIndexes[i] == 1) {
                            countSelected++;
                        }
                    }
                    // At most five cards may be raised. A sixth UP changes nothing but still plays
                    // the sound and clears the error band.
                    if (countSelected < 5) {
                        this.cursorIndexes[this.cursor] = 1;
                    }
                    try {
                        sound.playSound(4, 100, 1, 1);
                    } catch (Exception err) {
                    }
                    this.overlayDuration = 0;
                    this.messageText = "";
                } else if (gameAction == Canvas.DOWN) {
                    this.cursorIndexes[this.cursor] = 0;
                    this.overlayDuration = 0;
                    this.messageText = "";
                    try {
                        sound.playSound(3, 100, 1, 1);
                    } catch (Exception err) {
                    }
                } else if (gameAction == Canvas.LEFT) {
                    if (this.cursor > 0) {
                        this.cursor--;
                    } else if (this.cursor == 0) {
                        // LEFT from slot 0 wraps to the last held card. Example: with 7 cards,
                        // cursor 0 becomes 6, and RIGHT from 6 returns to 0.
                        this.cursor = this.playerStats[3][0] - 1;
                    }
                    try {
                        sound.playSound(2, 100, 1, 1);
                    } catch (Exception err) {
                    }
                    this.overlayDuration = 0;
                    this.messageText = "";
                } else if (gameAction == Canvas.RIGHT) {
                    if (this.cursor < this.playerStats[3][0] - 1) {
                        this.cursor++;
                    } else if (this.cursor == this.playerStats[3][0] - 1) {
                        this.cursor = 0;
                    }
                    try {
                        sound.playSound(2, 100, 1, 1);
                    } catch (Exception err) {
                    }
                    this.overlayDuration = 0;
                    this.messageText = "";
                } else if (gameAction == Canvas.FIRE) {
                    // Resets the prompt to Yes before it may be shown.
                    isYesSelected = true;
                    int countSelected = 0;
                    for (int i = 0; i < 13; i++) {
                        if (this.cursorIndexes[i] == 1) {
                            countSelected++;
                        }
                    }
                    int countTable = 0;
                    // getPileToBeat(4) returns the pile of the nearest earlier computer seat that
                    // has not passed, or an empty pile if all three passed. The count stops at the
                    // pile's first empty slot.
                    int[][] tablePile = this.getPileToBeat(4);
                    for (int i = 0; i < 5 && tablePile[i][0] != 0; i++) {
                        countTable++;
                    }

                    // Nothing raised against a live pile asks for confirmation instead of passing
                    // at once. Nothing raised with no pile goes to playSelected, which rejects it
                    // with a message.
                    if (countSelected == 0 && countTable != 0) {
                        //Nothing selected: ask whether to pass.
                        System.gc();
                        gamePhase = 2;
                        isPaused = true;
                        this.repaint();
                        try {
                            sound.playSound(10, 100, 1, 1);
                        } catch (Exception err) {
                        }
                    } else {
                        this.playSelected();
                    }
                }
            }
        }
    }

    /**
     * Checks the human's raised cards against the pile from getPileToBeat(4). If they are accepted,
     * it moves them to table, removes them from the hand and gives the turn to seat 1. Each rule sets
     * hasError and messageText, and the first matching branch decides. A rejected play leaves the
     * hand and the selection untouched and shows the message for 15 paints.
     */
    public void playSelected() {
        //only if turn==4
        int[][] cardSelected = new int[][]{
                {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}
        };

        // 99 marks unused selection positions, and the removal loop skips them.
        int[] indexSelected = new int[]{
                99, 99, 99, 99, 99
        };
        int countSelected = 0;
        // Raised cards are collected in hand order, so the selection is sorted from low to high.
        // The rank checks below depend on this, and the lowest card {4, 2} can only appear at
        // position 0.
        for (int i = 0; i < 13; i++) {
            if (this.cursorIndexes[i] == 1) {
                cardSelected[countSelected][0] = this.playerHand[i][0];
                cardSelected[countSelected][1] = this.playerHand[i][1];
                indexSelected[countSelected] = i;
                countSelected++;
            }
        }

        boolean hasError = false;
        int countTable = 0;
        // The same pile lookup keyPressed uses; its card count decides which size rules apply
        // below.
        int[][] tablePile = this.getPileToBeat(4);
        for (int i = 0; i < 5 && tablePile[i][0] != 0; i++) {
            countTable++;
        }
        // A pass is refused when there is no pile to beat. A pass against a live pile always
        // succeeds and leaves table as the all-zero selection.
        if (countSelected == 0 && countTable == 0) {
            hasError = true; //can't pass
            this.messageText = "At least play 1 card.";
        } else if (countSelected == 0 && countTable != 0) {
            hasError = false; //Can always pass.
            this.playerPass[3] = true;
        } else if (countTable != 0 && countTable != countSelected) {
            hasError = true; //The number of found opponent's cards must match the selected.
            this.messageText = "Have to play " + countTable + " card(s).";
        } else if (countSelected == 1) {
            // While isOpeningHand holds, the first play must contain {4, 2}; being the lowest
            // card, it can only sit at position 0 of the selection.
            if (isOpeningHand() && (cardSelected[0][1] != 2 || cardSelected[0][0] != 4)) {
                hasError = true; //Must play diamond 3 on the first hand
                this.messageText = "Must play diamond 3.";
            } else {
                // If seat index 0, the seat after the human, has one card left, a single must be
                // the human's highest card as chosen by getLeadCard.
                if (this.playerStats[0][0] == 1) {
                    // Example: holding ranks 5, 9 and 1, getLeadCard picks the rank-1 card, so any
                    // other single is rejected.
                    int[] cardMax = this.getLeadCard(this.playerHand);
                    if (cardSelected[0][1] != cardMax[1] ||
                            cardSelected[0][0] != cardMax[0]) {
                        hasError = true; //Must play highest cards
                        this.messageText = "Must play largest card";
                    } else {
                        if (countTable > 0) {
                            //must be beat lead card
                            hasError =
                                    failsToBeat(countSelected, cardSelected, tablePile);
                            // failsToBeat returns true when the selection's highest card does
                            // not outrank the pile's, so its result is used directly as the error
                            // flag.
                            if (hasError) {
                                this.messageText = "Smaller than previous card";
                            }
                        } else {
                            hasError = false;
                        }
                    }
                } else {
                    if (countTable != 0) {
                        //must be beat lead card
                        hasError = failsToBeat(countSelected, cardSelected, tablePile);
                        if (hasError) {
                            this.messageText = "Smaller than previous card";
                        }
                    } else {
                        hasError = false;
                    }
                }
            }
        } else if (countSelected == 4) {
            // Four cards never form a legal group, whether leading or following.
            hasError = true; //can't play 4 cards
            this.messageText = "Can't play 4 cards";
        } else if (countSelected == 2) {
            if (isOpeningHand() && (cardSelected[0][1] != 2 || cardSelected[0][0] != 4)) {
                hasError = true; //Must play diamond 3 on the first hand
                this.messageText = "Must play diamond 3.";
            } else {
                // A pair only needs equal rank values; the suits are free.
                if (cardSelected[0][1] != cardSelected[1][1]) {
                    //2 cards must have same height number
                    hasError = true;
                    this.messageText = "2 cards must be the same";
                } else {
                    if (countTable != 0) {
                        //must be beat lead card
                        hasError =
                                failsToBeat(countSelected, cardSelected, tablePile);
                        if (hasError) {
                            this.messageText = "Smaller than previous card";
                        }
                    } else {
                        hasError = false;
                    }
                }
            }
        } else if (countSelected == 3) {
            if (isOpeningHand() && (cardSelected[0][1] != 2 || cardSelected[0][0] != 4)) {
                hasError = true; //Must play diamond 3 on the first hand
                this.messageText = "Must play diamond 3.";
            } else {
                // Three cards need a single rank; the third comparison already follows from the
                // first two.
                if ((cardSelected[0][1] == cardSelected[1][1] &&
                        cardSelected[0][1] == cardSelected[2][1] &&
                        cardSelected[1][1] == cardSelected[2][1])) {
                    if (countTable != 0) {
                        //must be beat lead card
                        hasError =
                                failsToBeat(countSelected, cardSelected, tablePile);
                        if (hasError) {
                            this.messageText = "Smaller than previous card";
                        }
                    } else {
                        hasError = false;
                    }
                } else {
                    hasError = true; //3 cards must have same height number
                    this.messageText = "3 cards must be the same";
                }
            }
        } else if (countSelected == 5) {
            // Five-card types are tried from strongest to weakest: straight flush, four of a kind,
            // full house, flush, straight. A selection takes the first type it matches. Against a
            // live pile a stronger type always wins, an equal type is compared, and a weaker type
            // is refused.
            if (isOpeningHand() && (cardSelected[0][1] != 2 || cardSelected[0][0] != 4)) {
                hasError = true; //Must play diamond 3 on the first hand
                this.messageText = "Must play diamond 3.";
            } else {
                if (isStraightFlush(cardSelected)) {
                    if (countTable != 0) {
                        //must be beat lead card
                        if (isStraightFlush(tablePile)) {
                            // Two straight flushes are compared by their highest card.
                            hasError =
                                    failsToBeat(countSelected, cardSelected,
                                            tablePile);
                            if (hasError) {
                                this.messageText = "Smaller than previous card";
                            }
                        } else {
                            hasError = false;
                        }
                    } else {
                        hasError = false;
                    }
                } else if (isFourOfAKind(cardSelected)) {
                    if (countTable != 0) {
                        //must be beat lead card
                        if (isStraightFlush(tablePile)) {
                            // A four of a kind never beats a straight flush. Against another four
                            // of a kind, fiveCardFailsToBeat compares the rank of the four, not
                            // the kicker.
                            hasError = true;
                            this.messageText = "Smaller than previous card";
                        } else if (isFourOfAKind(tablePile)) {
                            hasError =
                                    fiveCardFailsToBeat(cardSelected, tablePile);
                            if (hasError) {
                                this.messageText = "Smaller than previous card";
                            }
                        } else {
                            hasError = false;
                        }
                    } else {
                        hasError = false;
                    }
                } else if (isFullHouse(cardSelected)) {
                    if (countTable != 0) {
                        //must be beat lead card
                        if (isStraightFlush(tablePile) ||
                                isFourOfAKind(tablePile)) {
                            hasError = true;
                            this.messageText = "Smaller than previous card";
                        } else if (isFullHouse(tablePile)) {
                            // Full houses are compared through fiveCardFailsToBeat by the rank of
                            // their three matching cards, not by the pair.
                            hasError =
                                    fiveCardFailsToBeat(cardSelected, tablePile);
                            if (hasError) {
                                this.messageText = "Smaller than previous card";
                            }
                        } else {
                            hasError = false;
                        }
                    } else {
                        hasError = false;
                    }

                } else if (isFlush(cardSelected)) {
                    if (countTable != 0) {
                        //must be beat lead card
                        if (isStraightFlush(tablePile) ||
                                isFourOfAKind(tablePile) ||
                                isFullHouse(tablePile)) {
                            hasError = true;
                            this.messageText = "Smaller than previous card";
                        } else if (isFlush(tablePile)) {
                            hasError =
                                    failsToBeat(countSelected, cardSelected,
                                            tablePile);
                            if (hasError) {
                                this.messageText = "Smaller than previous card";
                            }
                        } else {
                            hasError = false;
                        }
                    } else {
                        hasError = false;
                    }

                } else if (isStraight(cardSelected)) {
                    if (countTable != 0) {
                        //must be beat lead card
                        if (isStraightFlush(tablePile) ||
                                isFourOfAKind(tablePile) ||
                                isFullHouse(tablePile) || isFlush(tablePile)) {
                            hasError = true;
                            this.messageText = "Smaller than previous card";
                        } else if (isStraight(tablePile)) {
                            hasError =
                                    failsToBeat(countSelected, cardSelected,
                                            tablePile);
                            if (hasError) {
                                this.messageText = "Smaller than previous card";
                            }
                        } else {
                            hasError = false;
                        }
                    } else {
                        hasError = false;
                    }
                } else {
                    hasError = true; //Can't play these 5 cards
                    this.messageText = "Can't play these 5 cards";
                }
            }
        }

        // Accepted play: removes the raised cards and updates the count, then either ends the
        // round or hands over to seat 1. The state is saved in both cases.
        if (!hasError) {
            this.cursor = 0;
            // The count is lowered before compactHand, which uses it as the number of slots to
            // fill. Example: 13 cards with slots 3 and 7 raised gives 11, and compactHand shifts
            // the later cards left over both holes.
            this.playerStats[3][0] -= countSelected;
            // The selection array itself becomes the human's pile. After a pass it is all zeros,
            // which empties the pile.
            this.table = cardSelected;
            for (int i = 0; i < 5; i++) {
                if (indexSelected[i] != 99) {
                    this.playerHand[indexSelected[i]][0] = 0;
                    this.playerHand[indexSelected[i]][1] = 0;
                }
            }
            this.playerHand = this.compactHand(this.playerHand, this.playerStats[3][0]);
            // A fresh array, so no raised flags carry over to the shifted card positions.
            this.cursorIndexes = new int[13];
            // Emptying the hand wins the round. settleScores credits seat index 3 with the other
            // seats' remaining cards, and the 30-paint countdown runs before the next deal.
            if (this.playerStats[3][0] <= 0) {
                this.settleScores(3, 0, 1, 2);
                this.playerPass[0] = false;
                this.playerPass[1] = false;
                this.playerPass[2] = false;
                this.playerPass[3] = false;
                this.roundTimer = 30;
                redrawTable1 = true;
                redrawTable2 = true;
                redrawTable = true;
                redrawTable3 = true;
                redrawText = true;
                this.avatar1.setCurrentFrame(6);
                this.avatar2.setCurrentFrame(6);
                this.avatar3.setCurrentFrame(6);
                this.seatMarker1.hide();
                this.seatMarker2.hide();
                this.seatMarker3.hide();
                this.midlet.scoreStore.saveScores(this.getScore(), this.playerStats,
                                          this.playerPass, this.playerHand, this.hand1, this.hand2,
                                          this.hand3, this.table, this.table1, this.table2,
                                          this.table3);
                try {
                    sound.playSound(6, 100, 1, 1);
                } catch (Exception err) {
                }
                // Returning here skips the hand-over, so the timer finds roundTimer above 0 and
                // makes no computer move.
                return;
            }
            // Seat 1 gets the turn after both a play and a pass; only the sound tells them apart.
            this.turn = 1;
            if (this.playerPass[3]) {
                try {
                    sound.playSound(10, 100, 1, 1);
                } catch (Exception err) {
                }
            } else {
                try {
                    sound.playSound(5, 100, 1, 1);
                } catch (Exception err) {
                }
            }
            this.midlet.scoreStore.saveScores(this.getScore(), this.playerStats,
                                      this.playerPass, this.playerHand, this.hand1, this.hand2,
                                      this.hand3, this.table, this.table1, this.table2,
                                      this.table3);
        } else {
            this.overlayDuration = 15;
            try {
                sound.playSound(9, 100, 1, 1);
            } catch (Exception err) {
            }
        }
    }

    /**
     * The human's coins; this is the score passed to every save call.
     */
    public int getScore() {
        return this.playerStats[3][1];
    }

    /**
     * True while every seat still holds 13 cards, meaning no card has been played this round yet.
     * Passes leave the counts unchanged, so they keep it true.
     */
    public boolean isOpeningHand() {
        if (this.playerStats[0][0] == 13 && this.playerStats[1][0] == 13 &&
            this.playerStats[2][0] == 13 && this.playerStats[3][0] == 13) {
            return true;
        }
        return false;
    }

    /**
     * Needs one suit across all five cards, plus either consecutive ascending ranks in array order
     * or one of three fixed rank orders in which ranks 0 and 1 close the run. Example: ranks 9,
     * 10, 11, 12, 0 of one suit match, and so do 2, 3, 4, 5, 1; the same cards in another order do
     * not, so callers pass sorted groups.
     */
    public boolean isStraightFlush(int[][] cards) {
        if ((cards[0][0] == cards[1][0] && cards[0][0] == cards[2][0] &&
                cards[0][0] == cards[3][0] && cards[0][0] == cards[4][0]) &&
                (((cards[0][1] == cards[1][1] - 1 &&
                        cards[0][1] == cards[2][1] - 2 &&
                        cards[0][1] == cards[3][1] - 3 &&
                        cards[0][1] == cards[4][1] - 4) ||
                        (cards[0][1] == 9 && cards[1][1] == 10 &&
                                cards[2][1] == 11 && cards[3][1] == 12 &&
                                cards[4][1] == 0)) || (cards[0][1] == 2 &&
                        cards[1][1] == 3 && cards[2][1] == 4 &&
                        cards[3][1] == 5 &&
                        cards[4][1] == 1) || (cards[0][1] == 2 &&
                        cards[1][1] == 3 && cards[2][1] == 4 &&
                        cards[3][1] == 0 &&
                        cards[4][1] == 1))) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the first four or the last four positions share a rank, relying on sorted
     * order to place equal ranks together. Example: ranks 3, 7, 7, 7, 7 match through the second
     * test.
     */
    public boolean isFourOfAKind(int[][] cards) {
        if (cards[0][1] == cards[1][1] && cards[0][1] == cards[2][1] &&
                cards[0][1] == cards[3][1] ||
                cards[1][1] == cards[2][1] && cards[1][1] == cards[3][1] &&
                        cards[1][1] == cards[4][1]) {
            return true;
        }
        return false;
    }

    /**
     * Matches a pair followed by three of a kind, or three of a kind followed by a pair, in array
     * order. Example: 4, 4, 9, 9, 9 matches the first form and 9, 9, 9, 4, 4 the second.
     */
    public boolean isFullHouse(int[][] cards) {
        if ((cards[0][1] == cards[1][1]) &&
                (cards[2][1] == cards[3][1]) && (cards[2][1] == cards[4][1]) ||
                (cards[0][1] == cards[1][1]) &&
                        (cards[0][1] == cards[2][1]) &&
                        (cards[3][1] == cards[4][1])) {
            return true;
        }
        return false;
    }

    /**
     * True when all five suit values are equal. Ranks are ignored, so a straight flush also
     * passes, which is why callers test isStraightFlush first.
     */
    public boolean isFlush(int[][] cards) {
        if (cards[0][0] == cards[1][0] && cards[0][0] == cards[2][0] &&
                cards[0][0] == cards[3][0] && cards[0][0] == cards[4][0]) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same rank patterns as isStraightFlush but skips the suit test.
     */
    public boolean isStraight(int[][] cards) {
        if ((cards[0][1] == cards[1][1] - 1 &&
                cards[0][1] == cards[2][1] - 2 &&
                cards[0][1] == cards[3][1] - 3 &&
                cards[0][1] == cards[4][1] - 4) ||
                (cards[0][1] == 2 && cards[1][1] == 3 && cards[2][1] == 4 &&
                        cards[3][1] == 5 &&
                        cards[4][1] == 1) || (cards[0][1] == 2 &&
                        cards[1][1] == 3 && cards[2][1] == 4 &&
                        cards[3][1] == 0 &&
                        cards[4][1] == 1) || (cards[0][1] == 9 &&
                        cards[1][1] == 10 && cards[2][1] == 11 &&
                        cards[3][1] == 12 && cards[4][1] == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Compares two full houses, or two fours of a kind, by the rank of their three matching cards.
     * It returns true when the first does not outrank the second, so callers use the result as an
     * error flag or negate it.
     */
    public boolean fiveCardFailsToBeat(int[][] cards, int[][] pile) {
        int tripleRank = 0; //values below 2 rank highest
        int pileTripleRank = 0;
        boolean fails = true;
        //full house: rank of the three of a kind
        if (cards[0][1] == cards[1][1] && cards[0][1] == cards[2][1]) {
            // When the first three cards differ, the triple sits at positions 2 to 4, so position
            // 4 carries its rank.
            tripleRank = cards[0][1];
        } else {
            tripleRank = cards[4][1];
        }

        if (pile[0][1] == pile[1][1] && pile[0][1] == pile[2][1]) {
            pileTripleRank = pile[0][1];
        } else {
            pileTripleRank = pile[4][1];
        }

        // Ranks 0 and 1 outrank 2 to 12; within the same band the larger rank value wins. Example:
        // a triple of rank 0 against one of rank 7 gives false, meaning the first group beats the
        // second.
        if (tripleRank < 2 && pileTripleRank >= 2) {
            fails = false;
        } else if (tripleRank >= 2 && pileTripleRank < 2) {
            fails = true;
        } else {
            if (tripleRank < pileTripleRank) {
                fails = true;
            } else {
                fails = false;
            }

        }

        return fails;
    }

    /**
     * Scans for the highest card using the shared ordering, skipping empty slots. It starts from
     * {4, 2}, the lowest card, so an all-empty hand returns {4, 2}. Worked example: {3,5}, {2,0},
     * {1,1} give {3,5}, then {2,0} because rank 0 beats rank 5, then {1,1} because rank 1 beats
     * rank 0.
     */
    public int[] getLeadCard(int[][] hand) {
        //initialize a dummy temp card
        int[] cardMax = new int[]{4, 2};
        for (int i = 0; i < hand.length; i++) {
            if (hand[i][0] == 0) {
                //empty slot, ignore.
            } else {
                // A rank below 2 replaces a current high card of rank 2 or more; a rank of 2 or
                // more can never replace one below 2.
                if (hand[i][1] < 2 && cardMax[1] >= 2) {
                    cardMax[1] = hand[i][1];
                    cardMax[0] = hand[i][0];
                } else if (hand[i][1] >= 2 && cardMax[1] < 2) {
                } else if (hand[i][1] == cardMax[1] &&
                        hand[i][0] < cardMax[0]) {
                    // Same rank: the smaller suit value is the higher card.
                    cardMax[1] = hand[i][1];
                    cardMax[0] = hand[i][0];
                } else {
                    if (hand[i][1] > cardMax[1]) {
                        cardMax[1] = hand[i][1];
                        cardMax[0] = hand[i][0];
                    } else {
                    }
                }
            }
        }
        return cardMax;
    }

    /**
     * Finds the highest card of each group with the same ordering as getLeadCard. It returns true
     * when the selection's highest card does not outrank the pile's. Only the first countSelected
     * slots of both arrays are read, so the pile must hold at least that many.
     */
    public boolean failsToBeat(int countSelected, int[][] cardSelected,
                               int[][] tablePile) {
        //start from the lowest card, diamond 3
        int pileTopRank = 2;
        // Both pairs start at rank 2, suit 4, the lowest card.
        int pileTopSuit = 4;
        int selectedTopRank = 2;
        int selectedTopSuit = 4;
        boolean fails = false;
        // Five cards of a single rank short-circuit to true.
        if (countSelected == 5 && cardSelected[0][1] == cardSelected[1][1] &&
                cardSelected[0][1] ==
                        cardSelected[2][1] && cardSelected[0][1] ==
                cardSelected[3][1] &&
                cardSelected[0][1] == cardSelected[4][1]) {
            fails = true;
        } else {
            for (int i = 0; i < countSelected; i++) {
                if (cardSelected[i][1] < 2 && selectedTopRank >= 2) {
                    selectedTopRank = cardSelected[i][1];
                    selectedTopSuit = cardSelected[i][0];
                } else if (cardSelected[i][1] >= 2 && selectedTopRank < 2) {
                } else if (cardSelected[i][1] == selectedTopRank &&
                        cardSelected[i][0] < selectedTopSuit) {
                    selectedTopRank = cardSelected[i][1];
                    selectedTopSuit = cardSelected[i][0];
                } else {
                    if (cardSelected[i][1] > selectedTopRank) {
                        selectedTopRank = cardSelected[i][1];
                        selectedTopSuit = cardSelected[i][0];
                    } else {
                    }
                }

                if (tablePile[i][1] < 2 && pileTopRank >= 2) {
                    pileTopRank = tablePile[i][1];
                    pileTopSuit = tablePile[i][0];
                } else if (tablePile[i][1] >= 2 && pileTopRank < 2) {
                } else if (tablePile[i][1] == pileTopRank &&
                        tablePile[i][0] < pileTopSuit) {
                    pileTopRank = tablePile[i][1];
                    pileTopSuit = tablePile[i][0];
                } else {
                    if (tablePile[i][1] > pileTopRank) {
                        pileTopRank = tablePile[i][1];
                        pileTopSuit = tablePile[i][0];
                    } else {
                    }
                }
            }

            // Ranks below 2 outrank the rest. Otherwise the selection loses when it has the same
            // rank with a larger suit value, or a smaller rank. Example: selection top {3, 9}
            // against pile top {2, 9} has the same rank and suit 3 is larger, so the result is
            // true.
            if (selectedTopRank < 2 && pileTopRank >= 2) {
                fails = false;
            } else if (selectedTopRank >= 2 && pileTopRank < 2) {
                fails = true;
            } else {
                if (selectedTopRank == pileTopRank &&
                        selectedTopSuit > pileTopSuit) {
                    fails = true;
                } else {
                    if (selectedTopRank < pileTopRank) {
                        fails = true;
                    } else {
                        fails = false;
                    }
                }
            }
        }
        return fails;
    }

    /**
     * Closes gaps left by zeroed slots: it shifts every later card one slot left, clears slot 12
     * and rechecks the same index. It works in place and returns the same array. total must not
     * exceed the number of cards still held, or the loop never gets past the trailing empty slots.
     * Example: slots A, 0, B, 0, C with total 3 become A, B, C.
     */
    public int[][] compactHand(int[][] cards, int total) {
        //move the remaining cards over the empty slots
        for (int i = 0; i < total; i++) {
            if (cards[i][0] == 0) {
                for (int j = i; j < 13; j++) {
                    if (j == 12) {
                        cards[j][0] = 0;
                        cards[j][1] = 0;
                    } else {
                        cards[j][0] = cards[j + 1][0]; //j+1 means to delete item
                        cards[j][1] = cards[j + 1][1];
                    }
                }
                // Steps back so that the card just shifted into slot i is examined on the next
                // pass.
                if (i != total) {
                    i--; //don't cut the loop, count backward
                }
            }
        }
        return cards;

    }

    /**
     * Starts a fresh game or, with loadPrevious, restores the saved one, then rebuilds the sprites
     * and starts the timer on first use. A loaded game always gives the turn to the human, and one
     * whose coins already reached 0 opens straight into game over.
     */
    public void newGame(boolean loadPrevious) {
        //cleanup old objects
        this.redrawTable1 = true;
        this.redrawTable2 = true;
        this.redrawTable = true;
        this.redrawTable3 = true;
        this.redrawText = true;
        this.redrawMenuBar = true;
        // Zeroed caches together with redrawText make every counter repaint on the first paint.
        this.redrawScore = 0;
        this.redrawCards1 = 0;
        this.redrawCoins1 = 0;
        this.redrawCards2 = 0;
        this.redrawCoins2 = 0;
        this.redrawCards3 = 0;
        this.redrawCoins3 = 0;
        this.redrawPlayerCards = 0;
        this.redrawPlayerCoins = 0;
        //initialize objects
        this.random = new Random();
        this.botDelay = 0;
        this.messageText = "";
        this.gamePhase = 0;
        this.menuIndex = 0;
        this.isPaused = false;
        this.isYesSelected = true;
        if (!loadPrevious) {
            this.score = this.midlet.scoreStore.getBestScore();
            // Every seat starts with 13 cards and 1000 coins.
            this.playerStats = new int[][]{{13, 1000}, {13, 1000}, {13, 1000},
                            {13, 1000}};
            this.playerHand = new int[13][2];
            this.hand1 = new int[13][2];
            this.hand2 = new int[13][2];
            this.hand3 = new int[13][2];
            this.table = new int[5][2];
            this.table1 = new int[5][2];
            this.table2 = new int[5][2];
            this.table3 = new int[5][2];
            this.playerPass = new boolean[]{false, false, false, false};
            // dealCards also sets turn to whoever holds {4, 2}, who must open.
            this.dealCards();
            System.out.println("");
            System.out.println("Whose turn? " + this.turn);
            this.midlet.scoreStore.saveScores(this.score, this.playerStats,
                                      this.playerPass, this.playerHand, this.hand1, this.hand2,
                                      this.hand3, this.table, this.table1, this.table2,
                                      this.table3);
        } else {
            this.score = this.midlet.scoreStore.getBestScore();
            this.playerStats = this.midlet.scoreStore.parseRecords(0);
            this.playerPass = this.midlet.scoreStore.parseFlags();
            this.playerHand = this.midlet.scoreStore.parseRecords(4);
            this.hand1 = this.midlet.scoreStore.parseRecords(1);
            this.hand2 = this.midlet.scoreStore.parseRecords(2);
            this.hand3 = this.midlet.scoreStore.parseRecords(3);
            this.table = this.midlet.scoreStore.parseRecords(5);
            this.table1 = this.midlet.scoreStore.parseRecords(6);
            this.table2 = this.midlet.scoreStore.parseRecords(7);
            this.table3 = this.midlet.scoreStore.parseRecords(8);
            // A restored game always resumes on the human's turn, whatever turn was current when
            // it was saved.
            this.turn = 4;
        }
        this.roundTimer = 0;
        this.overlayDuration = 0;
        this.cursorIndexes = new int[13];
        this.isPaused = false;
        // Game over is decided from coins alone: any seat at 0 or below ends the game.
        if (this.playerStats[3][1] > 0 && this.playerStats[2][1] > 0 &&
            this.playerStats[1][1] > 0 && this.playerStats[0][1] > 0) {
            isGameOver = false;
        } else {
            isGameOver = true;
        }
        this.cursor = 0;
        spriteManager = new DeadSpriteList(new Area(width, height));
        // An avatar starts with animation 2 when its seat has a pile on the table and 0 otherwise;
        // below, a seat marker is hidden only when its pile is empty.
        this.avatar1 = new CpuSprite(108, 1, this.width, this.height, 8, 0,
                (this.table1[0][0] == 0) ? 0 : 2);
        this.avatar2 = new CpuSprite(20, 50, this.width, this.height,
                8, 1, (this.table2[0][0] == 0) ? 0 : 2);
        this.avatar3 = new CpuSprite(117, 77, this.width, this.height,
                8, 2, (this.table3[0][0] == 0) ? 0 : 2);
        spriteManager.insertSorted(this.avatar1);
        spriteManager.insertSorted(this.avatar2);
        spriteManager.insertSorted(this.avatar3);
        this.seatMarker1 =
                new SeatMarker(73, -2, this.width, this.height, 6, 0);
        this.seatMarker2 =
                new SeatMarker(61, 42, this.width, this.height, 6, 2);
        this.seatMarker3 =
                new SeatMarker(75, 76, this.width, this.height, 6, 4);
        if (this.table1[0][0] == 0) {
            this.seatMarker1.hide();
        }
        if (this.table2[0][0] == 0) {
            this.seatMarker2.hide();
        }
        if (this.table3[0][0] == 0) {
            this.seatMarker3.hide();
        }
        spriteManager.insertSorted(this.seatMarker1);
        spriteManager.insertSorted(this.seatMarker2);
        spriteManager.insertSorted(this.seatMarker3);
        // The guard keeps a single timer for the life of the canvas, so a second newGame does not
        // add another task.
        if (this.timer == null) {
            this.timer = new Timer();
            // The task is the game loop. While unpaused it moves at most one computer seat per
            // tick, then prunes dead sprites and repaints. Nothing runs while paused, which is why
            // the key handlers repaint for themselves.
            this.timer.schedule(new TimerTask() {
                public void run() {
                    if (!isPaused) {
                        if (roundTimer <= 0 && !GameEngine.isGameOver) {
                            if (botDelay > 0) {
                                botDelay--;
                            }
                            // A move happens only once the delay is used up. When turn is 4 no
                            // branch matches and the task only repaints.
                            if (botDelay <= 0) {
                                if (turn == 1) {
                                    // aiPlay returns the compacted hand, which replaces the seat's
                                    // array; playerPass[0] then shows whether the seat played or
                                    // passed.
                                    hand1 = aiPlay(turn, hand1);
                                    redrawTable1 = true;
                                    // roundTimer is checked again because aiPlay may have ended
                                    // the round and already set the winner's animations.
                                    if (playerPass[0] && roundTimer <= 0) {
                                        avatar1.setCurrentFrame(0);
                                        seatMarker1.hide();
                                    } else if (!playerPass[0] &&
                                            roundTimer <= 0) {
                                        avatar1.setCurrentFrame(2);
                                        seatMarker1.show();
                                    }
                                    // Five ticks pass before the next seat acts.
                                    botDelay = 5;
                                } else if (turn == 2) {
                                    hand2 = aiPlay(turn, hand2);
                                    redrawTable2 = true;
                                    if (playerPass[1] && roundTimer <= 0) {
                                        avatar2.setCurrentFrame(0);
                                        seatMarker2.hide();
                                    } else if (!playerPass[1] &&
                                            roundTimer <= 0) {
                                        avatar2.setCurrentFrame(2);
                                        seatMarker2.show();
                                    }
                                    botDelay = 5;
                                } else if (turn == 3) {
                                    hand3 = aiPlay(turn, hand3);
                                    redrawTable3 = true;
                                    if (playerPass[2] && roundTimer <= 0) {
                                        avatar3.setCurrentFrame(0);
                                        seatMarker3.hide();
                                    } else if (!playerPass[2] &&
                                            roundTimer <= 0) {
                                        avatar3.setCurrentFrame(2);
                                        seatMarker3.show();
                                    }
                                    botDelay = 5;
                                }
                            }
                        }
                        // Runs on every unpaused tick, including during the round countdown and
                        // game over, so sprites are still pruned and the board keeps repainting.
                        GameEngine.spriteManager.removeDead();
                        repaint();
                    }
                }
            }, 0, period);
        }
        // Uses the static sound player created in loadAssets, with no guard.
        sound.stopSound(1, 0);
        System.gc();
    }

    /**
     * Deals the next round and keeps the coins. They are reloaded from the store, which holds the
     * values saved right after settleScores, and only the card counts go back to 13. paint calls
     * this when the countdown reaches 1.
     */
    public void resetRound() {
        this.messageText = "";
        this.botDelay = 0;
        this.score = this.midlet.scoreStore.getBestScore();
        this.playerStats = this.midlet.scoreStore.parseRecords(0);
        this.playerStats[0][0] = 13;
        this.playerStats[1][0] = 13;
        this.playerStats[2][0] = 13;
        this.playerStats[3][0] = 13;
        this.playerHand = new int[13][2];
        this.hand1 = new int[13][2];
        this.hand2 = new int[13][2];
        this.hand3 = new int[13][2];
        this.table = new int[5][2];
        this.table1 = new int[5][2];
        this.table2 = new int[5][2];
        this.table3 = new int[5][2];
        this.playerPass = new boolean[]{false, false, false, false};

        // dealCards picks the opener, and the new deal is saved before paint continues.
        this.dealCards();
        this.midlet.scoreStore.saveScores(this.score, this.playerStats,
                                  this.playerPass, this.playerHand, this.hand1, this.hand2,
                                  this.hand3, this.table, this.table1, this.table2,
                                  this.table3);
        this.roundTimer = 0;
        this.overlayDuration = 0;
        this.cursorIndexes = new int[13];
        this.isPaused = false;
        isGameOver = false;
        this.cursor = 0;
        this.avatar1.setCurrentFrame(0);
        this.avatar2.setCurrentFrame(0);
        this.avatar3.setCurrentFrame(0);
        this.seatMarker1.hide();
        this.seatMarker2.hide();
        this.seatMarker3.hide();

    }

    /**
     * Draws 52 distinct values from 9 to 60, retrying on duplicates. sortDeck then deals and sorts
     * them, and toCardPairs turns each block of 13 into card pairs. The seat whose first card is
     * {4, 2}, the lowest value, gets the turn.
     */
    public void dealCards() {
        int[] deckList = new int[52];
        for (int i = 0; i < 52; i++) {
            boolean isDuplicate = true;
            int newNumber = 0;
            while (isDuplicate) {
                isDuplicate = false;
                // Each candidate is compared against the whole array, unfilled zeros included, and
                // a duplicate triggers a new draw.
                newNumber =
                        Math.abs(this.random.nextInt()) % 52 + 9; //offset keeps values away from the unset zeros
                for (int j = 0; j < 52; j++) {
                    if (newNumber == deckList[j]) {
                        isDuplicate = true;
                    }
                }
            }
            deckList[i] = newNumber;
        }
        // After sortDeck, array positions 0 to 12 hold the human's sorted hand, and 13 to 25, 26
        // to 38 and 39 to 51 belong to seats 1, 2 and 3.
        deckList = this.sortDeck(deckList);
        this.playerHand = this.toCardPairs(deckList, 0);
        this.hand1 = this.toCardPairs(deckList, 13);
        this.hand2 = this.toCardPairs(deckList, 26);
        this.hand3 = this.toCardPairs(deckList, 39);

        //Who draws 3 of diamond first makes the first move.
        if (this.playerHand[0][0] == 4 && this.playerHand[0][1] == 2) {
            // Every hand is sorted, so {4, 2} can only sit at slot 0, and checking that slot finds
            // the opener.
            this.turn = 4;
        } else if (this.hand1[0][0] == 4 && this.hand1[0][1] == 2) {
            this.turn = 1;
        } else if (this.hand2[0][0] == 4 && this.hand2[0][1] == 2) {
            this.turn = 2;
        } else if (this.hand3[0][0] == 4 && this.hand3[0][1] == 2) {
            this.turn = 3;
        }
    }

    /**
     * Plays one turn for seat player (1 to 3) and returns its compacted hand. With no pile to beat
     * it tries five-card groups, then three, two and one card. Against a pile of one to three
     * cards it looks for a group of the same size; against five cards it tries the same type
     * first, then each stronger type. Each find* call records a pass when it fails, so each later
     * call in a chain runs only while all earlier ones failed.
     */
    public int[][] aiPlay(int player,
                          int[][] cards) {
        // The pile to beat belongs to the nearest earlier seat that has not passed. If all three
        // earlier seats passed it is empty, and this seat leads.
        int[][] tableGroup = this.getPileToBeat(player);
        int aliveCards = 0;
        for (int i = 0; i < 5 && tableGroup[i][0] != 0; i++) {
            aliveCards++;
        }

        if (aliveCards == 0) {
            //There is nothing on the table, play any cards allowed.
            //Find five combination cards, defaulted as straight
            cards = findStraight(cards, tableGroup, player, true);
            // A leading seat tries five-card types from straight upward to straight flush, then a
            // triple, a pair and finally a single.
            if (this.playerPass[player - 1]) {
                //find flush
                cards = findFlush(cards, tableGroup, player, true);
            }

            if (this.playerPass[player - 1]) {
                //find full house
                cards = findFullHouse(cards, tableGroup, player, true);
            }

            if (this.playerPass[player - 1]) {
                //find four of a kind
                cards = findFourOfAKind(cards, tableGroup, player, true);
            }

            if (this.playerPass[player - 1]) {
                //find straight flush
                cards = findStraightFlush(cards, tableGroup, player, true);
            }

            if (this.playerPass[player - 1]) {
                //find three group
                cards = findGroup(3, cards, tableGroup, player, true);
            }

            if (this.playerPass[player - 1]) {
                //find two group
                cards = findGroup(2, cards, tableGroup, player, true);
            }
            if (this.playerPass[player - 1]) {
                //find single card
                cards = findGroup(1, cards, tableGroup, player, true);
            }
        } else if (aliveCards == 5)
        {
            // A straight flush on the table can only be answered by a higher straight flush.
            if (isStraightFlush(tableGroup)) {
                cards = findStraightFlush(cards, tableGroup, player, false);
            } else if (isFourOfAKind(tableGroup)) {
                cards = findFourOfAKind(cards, tableGroup, player, false);
                // Stronger types are tried only while the previous search failed; each failure
                // also empties this seat's pile.
                if (this.playerPass[player - 1]) {
                    cards = findStraightFlush(cards, tableGroup, player, false);
                }
            } else if (isFullHouse(tableGroup)) {
                cards = findFullHouse(cards, tableGroup, player, false);
                if (this.playerPass[player - 1]) {
                    cards = findFourOfAKind(cards, tableGroup, player, false);
                }
                if (this.playerPass[player - 1]) {
                    cards = findStraightFlush(cards, tableGroup, player, false);
                }
            } else if (isFlush(tableGroup)) {
                cards = findFlush(cards, tableGroup, player, false);
                if (this.playerPass[player - 1]) {
                    cards = findFullHouse(cards, tableGroup, player, false);
                }
                if (this.playerPass[player - 1]) {
                    cards = findFourOfAKind(cards, tableGroup, player, false);
                }
                if (this.playerPass[player - 1]) {
                    cards = findStraightFlush(cards, tableGroup, player, false);
                }
            } else if (isStraight(tableGroup)) {
                cards = findStraight(cards, tableGroup, player, false);
                if (this.playerPass[player - 1]) {
                    cards = findFlush(cards, tableGroup, player, false);
                }
                if (this.playerPass[player - 1]) {
                    cards = findFullHouse(cards, tableGroup, player, false);
                }
                if (this.playerPass[player - 1]) {
                    cards = findFourOfAKind(cards, tableGroup, player, false);
                }
                if (this.playerPass[player - 1]) {
                    cards = findStraightFlush(cards, tableGroup, player, false);
                }
            }
        } else if (aliveCards <= 3)
        {
            // aliveCards is 1, 2 or 3 here, so the group size matches the pile.
            cards = findGroup(aliveCards, cards, tableGroup, player, false);
        }

        // The find* calls leave zeroed holes and have already lowered the seat's count, so
        // compacting with that count restores a sorted hand without gaps.
        int[][] handCards = this.compactHand(cards, this.playerStats[player - 1][0]);
        // A seat that empties its hand wins the round. Its stats index is player - 1, and the
        // settleScores arguments list the other seats in turn order after it.
        if (this.playerStats[player - 1][0] <= 0) {
            if (player == 1) {
                this.settleScores(0, 1, 2, 3);
                this.avatar1.setCurrentFrame(4);
                this.avatar2.setCurrentFrame(6);
                this.avatar3.setCurrentFrame(6);
            } else if (player == 2) {
                this.settleScores(1, 2, 3, 0);
                this.avatar1.setCurrentFrame(6);
                this.avatar2.setCurrentFrame(4);
                this.avatar3.setCurrentFrame(6);
            } else if (player == 3) {
                this.settleScores(2, 3, 0, 1);
                this.avatar1.setCurrentFrame(6);
                this.avatar2.setCurrentFrame(6);
                this.avatar3.setCurrentFrame(4);
            }
            this.seatMarker1.hide();
            this.seatMarker2.hide();
            this.seatMarker3.hide();
            // Starting the 30-paint countdown stops both computer moves and human card input until
            // the next deal.
            this.roundTimer = 30;
            redrawTable1 = true;
            redrawTable2 = true;
            redrawTable = true;
            redrawTable3 = true;
            redrawText = true;
            this.playerPass[0] = false;
            this.playerPass[1] = false;
            this.playerPass[2] = false;
            this.playerPass[3] = false;
            this.midlet.scoreStore.saveScores(this.getScore(), this.playerStats,
                                      this.playerPass, this.playerHand, this.hand1, this.hand2,
                                      this.hand3, this.table, this.table1, this.table2,
                                      this.table3);
            try {
                sound.playSound(7, 100, 1, 1);
            } catch (Exception err) {
            }
        } else {
            if (this.playerPass[player - 1]) {
                try {
                    sound.playSound(10, 100, 1, 1);
                } catch (Exception err) {
                }
            } else {
                try {
                    sound.playSound(5, 100, 1, 1);
                } catch (Exception err) {
                }

            }
            // Play goes 1, 2, 3, then the human.
            this.turn++;
            if (this.turn == 4) {
                redrawTable = true;
                // Entering the human's turn clears the human's pass flag and empties table before
                // the human acts. The state is saved here, so a restore resumes on this turn.
                this.playerPass[3] = false;
                this.table = new int[5][2];
                this.midlet.scoreStore.saveScores(this.getScore(), this.playerStats,
                                          this.playerPass, this.playerHand, this.hand1, this.hand2,
                                          this.hand3, this.table, this.table1, this.table2,
                                          this.table3);
            }
        }

        return handCards;
    }

    /**
     * Searches the seat's sorted hand for five consecutive ranks of any suit, trying each card in
     * turn as the low end. When following, the first run that beats tableGroup is taken. On
     * success the run becomes the seat's pile, its cards are zeroed in cards and the count drops
     * by 5. On failure the pile is emptied and the seat is marked as passed. The returned array is
     * the one passed in.
     */
    public int[][] findStraight(int[][] cards, int[][] tableGroup, int playerId, boolean isLead) {
        int totalCards = 0;
        // Counts cards up to the first empty slot, so the hand must be compacted before the call.
        for(int i=0; i<13 && cards[i][0]!=0; i++){ totalCards++; }
        int[][] selectedCards = new int[5][2];
        int[] cardPositions = new int[]{99, 99, 99, 99, 99};
        boolean foundCard = true;
        if(totalCards>=5) {
            for(int i=0; i<totalCards; i++) {
                foundCard = false;
                selectedCards = new int[5][2];
                cardPositions = new int[]{99, 99, 99, 99, 99};
                selectedCards[0][0] = cards[i][0];
                selectedCards[0][1] = cards[i][1];
                cardPositions[0] = i;
                // In the opening hand the loop stops at the first start card that is not {4, 2},
                // so only slot 0 can begin an opening run.
                if(isOpeningHand() && (selectedCards[0][1] != 2 || selectedCards[0][0] != 4))
                { break; } //Must play diamond 3 on the first hand

                int j;
                //Pick second card
                for(j=0; j<totalCards; j++) {
                    // Takes the first card with the next rank, whatever its suit. Later steps are
                    // again measured from card i, so the run covers ranks r to r + 4.
                    if(cards[j][1] == cards[i][1] + 1) {
                        foundCard = true;
                        selectedCards[1][0] = cards[j][0];
                        selectedCards[1][1] = cards[j][1];
                        cardPositions[1] = j;
                        break;
                    } else { continue; }
                }
                //Pick third card
                if(foundCard) {
                    foundCard = false;
                    for(j=0; j<totalCards; j++) {
                        if(cards[j][1] == cards[i][1] + 2) {
                            foundCard = true;
                            selectedCards[2][0] = cards[j][0];
                            selectedCards[2][1] = cards[j][1];
                            cardPositions[2] = j;
                            break;
                        } else { continue; }
                    }
                }
                //Pick fourth card
                if(foundCard) {
                    foundCard = false;
                    for(j=0; j<totalCards; j++) {
                        if(cards[j][1] == cards[i][1] + 3) {
                            foundCard = true;
                            selectedCards[3][0] = cards[j][0];
                            selectedCards[3][1] = cards[j][1];
                            cardPositions[3] = j;
                            break;
                        } else { continue; }
                    }
                }

                //Pick fifth card. This time check for exception.
                if(foundCard) {
                    // The fifth card may be the next rank or, when the fourth card is rank 12, any
                    // rank-0 card, so a run can end 9, 10, 11, 12, 0.
                    foundCard = false;
                    for(j=0; j<totalCards; j++) {
                        //Pick regularly
                        if(cards[j][1] == cards[i][1] + 4) {
                            foundCard = true;
                            selectedCards[4][0] = cards[j][0];
                            selectedCards[4][1] = cards[j][1];
                            cardPositions[4] = j;
                            break;
                        //Pick an ace after a king (10-J-Q-K-A)
                        } else if(cards[j][1] == 0 && selectedCards[3][1] == 12) {
                            foundCard = true;
                            selectedCards[4][0] = cards[j][0];
                            selectedCards[4][1] = cards[j][1];
                            cardPositions[4] = j;
                            break;
                        }
                    }
                }

                //If all five cards are matched, break the loop.
                if(foundCard) {
                    //If leading, break the loop.
                    if(isLead || !failsToBeat(5, selectedCards, tableGroup)) { break; } else { foundCard = false; }
                } else { continue; }
            }
        } else { foundCard = false; }

        // Success path shared by every find* method: clear the pass flag, publish the selection as
        // the seat's pile, zero the used slots and lower the count.
        if(foundCard) {
            this.playerPass[playerId-1] = false;
            //Put the played cards on the table
            if(playerId == 1) {
                this.table1 = selectedCards;
            } else if(playerId == 2) {
                this.table2 = selectedCards;
            } else if(playerId == 3) {
                this.table3 = selectedCards;
            }

            //Remove selected cards
            for(int i=0; i<5; i++) {
                if(cardPositions[i] != 99) {
                    cards[cardPositions[i]][0] = 0;
                    cards[cardPositions[i]][1] = 0;
                }
            }
            this.playerStats[playerId-1][0] -= 5;
            return cards;
        } else {
            //Clear this player's table pile
            if(playerId == 1) {
                this.table1 = new int[5][2];
            } else if(playerId == 2) {
                this.table2 = new int[5][2];
            } else if(playerId == 3) {
                this.table3 = new int[5][2];
            }
            // Failure leaves the hand untouched but empties the seat's pile and marks a pass;
            // aiPlay reads that flag to decide whether to try the next search.
            this.playerPass[playerId-1] = true;
            return cards;
        }
    }

    /**
     * Looks for five cards sharing card i's suit, taking the others in increasing slot order after
     * the second pick. The first such five is played, or when following, the first five that beats
     * tableGroup. Success and failure are handled as in findStraight.
     */
    public int[][] findFlush(int[][] cards, int[][] tableGroup, int playerId, boolean isLead) {
        int totalCards = 0;
        for(int i=0; i<13 && cards[i][0]!=0; i++){ totalCards++; }
        int[][] selectedCards = new int[5][2];
        int[] cardPositions = new int[]{99, 99, 99, 99, 99};
        boolean foundCard = true;
        if(totalCards>=5) {
            for(int i=0; i<totalCards; i++) {
                foundCard = false;
                selectedCards = new int[5][2];
                cardPositions = new int[]{99, 99, 99, 99, 99};
                selectedCards[0][0] = cards[i][0];
                selectedCards[0][1] = cards[i][1];
                cardPositions[0] = i;
                if(isOpeningHand() && (selectedCards[0][1] != 2 || selectedCards[0][0] != 4))
                { break; } //Must play diamond 3 on the first hand

                int j, k, l, m;
                //Pick second card
                for(j=0; j<totalCards; j++) {
                    // The second card may come before or after card i; the deeper picks only look
                    // further right, and all of them skip i.
                    if(j != i && cards[j][0] == cards[i][0]) {
                        selectedCards[1][0] = cards[j][0];
                        selectedCards[1][1] = cards[j][1];
                        cardPositions[1] = j;

                        //Pick third card, skipping j index.
                        for(k=j+1; k<totalCards; k++) {
                            if(k != i && cards[k][0] == cards[i][0]) {
                                selectedCards[2][0] = cards[k][0];
                                selectedCards[2][1] = cards[k][1];
                                cardPositions[2] = k;

                                //Pick fourth card, skipping k index.
                                for(l=k+1; l<totalCards; l++) {
                                    if(l != i && cards[l][0] == cards[i][0]) {
                                        selectedCards[3][0] = cards[l][0];
                                        selectedCards[3][1] = cards[l][1];
                                        cardPositions[3] = l;

                                        //Pick fifth card, skipping l index.
                                        for(m=l+1; m<totalCards; m++) {
                                            if(m != i && cards[m][0] == cards[i][0]) {
                                                selectedCards[4][0] = cards[m][0];
                                                selectedCards[4][1] = cards[m][1];
                                                cardPositions[4] = m;
                                                foundCard = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(foundCard) { break; }
                                }
                            }
                            if(foundCard) { break; }
                        }
                    }
                    if(foundCard) { break; }
                }

                //If all five cards are matched, break the loop.
                if(foundCard) {
                    //If leading, break the loop.
                    if(isLead || !isFlush(tableGroup) || !failsToBeat(5, selectedCards, tableGroup)) { break; } else { foundCard = false; }
                } else { continue; }
            }
        } else { foundCard = false; }

        if(foundCard) {
            this.playerPass[playerId-1] = false;
            //Put the played cards on the table
            if(playerId == 1) {
                this.table1 = selectedCards;
            } else if(playerId == 2) {
                this.table2 = selectedCards;
            } else if(playerId == 3) {
                this.table3 = selectedCards;
            }

            //Remove selected cards
            for(int i=0; i<5; i++) {
                if(cardPositions[i] != 99) {
                    cards[cardPositions[i]][0] = 0;
                    cards[cardPositions[i]][1] = 0;
                }
            }
            this.playerStats[playerId-1][0] -= 5;
            return cards;
        } else {
            //Clear this player's table pile
            if(playerId == 1) {
                this.table1 = new int[5][2];
            } else if(playerId == 2) {
                this.table2 = new int[5][2];
            } else if(playerId == 3) {
                this.table3 = new int[5][2];
            }
            this.playerPass[playerId-1] = true;
            return cards;
        }
    }

    /**
     * Looks for a triple in three adjacent slots and a pair in two adjacent slots elsewhere,
     * relying on the sorted hand to place equal ranks side by side. The five cards are stored with
     * the lower group first, the order isFullHouse and fiveCardFailsToBeat expect. When following,
     * the first full house is played against a weaker type, or the first whose triple outranks the
     * pile's against a full house.
     */
    public int[][] findFullHouse(int[][] cards, int[][] tableGroup, int playerId, boolean isLead) {
        int totalCards = 0;
        for(int i=0; i<13 && cards[i][0]!=0; i++){ totalCards++; }
        int[][] selectedCards = new int[5][2];
        int[] cardPositions = new int[]{99, 99, 99, 99, 99};
        boolean foundCard = true;
        if(totalCards>=5) {
            // Stops two short of the end so that i + 2 stays within the held cards.
            for(int i=0; i<totalCards-2; i++) {
                foundCard = false;
                selectedCards = new int[5][2];
                cardPositions = new int[]{99, 99, 99, 99, 99};

                if(cards[i][1] == cards[i+1][1] && cards[i][1] == cards[i+2][1]) {
                    foundCard = true;
                }
                if(!foundCard) { continue; }

                foundCard = false;
                for(int j=0; j<totalCards-1; j++) {
                    // A pair may not take any of the triple's own slots.
                    if(j==i-1 || j==i || j==i+1 || j==i+2) { continue; }
                    if(cards[j][1] == cards[j+1][1]) {
                        foundCard = true;
                        //Pair after the triple: triple first
                        if(j > i) {
                            selectedCards[0][0] = cards[i][0];
                            selectedCards[0][1] = cards[i][1];
                            selectedCards[1][0] = cards[i+1][0];
                            selectedCards[1][1] = cards[i+1][1];
                            selectedCards[2][0] = cards[i+2][0];
                            selectedCards[2][1] = cards[i+2][1];
                            selectedCards[3][0] = cards[j][0];
                            selectedCards[3][1] = cards[j][1];
                            selectedCards[4][0] = cards[j+1][0];
                            selectedCards[4][1] = cards[j+1][1];
                            cardPositions[0] = i;
                            cardPositions[1] = i+1;
                            cardPositions[2] = i+2;
                            cardPositions[3] = j;
                            cardPositions[4] = j+1;
                        } else {
                            //Pair before the triple: pair first
                            selectedCards[0][0] = cards[j][0];
                            selectedCards[0][1] = cards[j][1];
                            selectedCards[1][0] = cards[j+1][0];
                            selectedCards[1][1] = cards[j+1][1];
                            selectedCards[2][0] = cards[i][0];
                            selectedCards[2][1] = cards[i][1];
                            selectedCards[3][0] = cards[i+1][0];
                            selectedCards[3][1] = cards[i+1][1];
                            selectedCards[4][0] = cards[i+2][0];
                            selectedCards[4][1] = cards[i+2][1];
                            cardPositions[0] = j;
                            cardPositions[1] = j+1;
                            cardPositions[2] = i;
                            cardPositions[3] = i+1;
                            cardPositions[4] = i+2;
                        }

                        //Must have a diamond 3, if this is the first turn
                        if(isOpeningHand() && (selectedCards[0][1] != 2 || selectedCards[0][0] != 4)) {
                            // In the opening hand, a full house whose first card is not {4, 2} is
                            // dropped for this triple, and the search moves on to the next triple.
                            foundCard = false;
                            break;
                        }

                        //If the hand holds a 2 or an ace and the play isn't safe,
                        //skip it since the computer won't play this.
                        if(selectedCards[0][1] == 1 || selectedCards[4][1] == 1 ||
                            selectedCards[4][1] == 0) {
                            // A full house with rank 1 at either end, or rank 0 in the last
                            // position, is held back unless canPlayGroup allows it. A refusal
                            // drops this triple and moves on to the next.
                            if(!canPlayGroup(isLead, totalCards, 5)) {
                                foundCard = false;
                                break;
                            }
                        }
                        //If all five cards have matched, break the loop.
                        if(foundCard) { break; }
                    }
                }

                //If there was a match of five cards, break the loop.
                if(foundCard) {
                    //If leading, break the loop.
                    if(isLead || !isFullHouse(tableGroup) || !fiveCardFailsToBeat(selectedCards, tableGroup)) { break; } else { foundCard = false; }
                } else { continue; }
            }
        } else { foundCard = false; }

        if(foundCard) {
            this.playerPass[playerId-1] = false;
            //Put the played cards on the table
            if(playerId == 1) {
                this.table1 = selectedCards;
            } else if(playerId == 2) {
                this.table2 = selectedCards;
            } else if(playerId == 3) {
                this.table3 = selectedCards;
            }

            //Remove selected cards
            for(int i=0; i<5; i++) {
                if(cardPositions[i] != 99) {
                    cards[cardPositions[i]][0] = 0;
                    cards[cardPositions[i]][1] = 0;
                }
            }
            this.playerStats[playerId-1][0] -= 5;
            return cards;
        } else {
            //Clear this player's table pile
            if(playerId == 1) {
                this.table1 = new int[5][2];
            } else if(playerId == 2) {
                this.table2 = new int[5][2];
            } else if(playerId == 3) {
                this.table3 = new int[5][2];
            }
            this.playerPass[playerId-1] = true;
            return cards;
        }
    }

    /**
     * Looks for four adjacent slots of one rank, adds a kicker, and plays the group as a lead or
     * when it beats tableGroup. Fours of rank 1 or 0 are held back unless canPlayGroup allows
     * them.
     */
    public int[][] findFourOfAKind(int[][] cards, int[][] tableGroup, int playerId, boolean isLead) {
        int totalCards = 0;
        for(int i=0; i<13 && cards[i][0]!=0; i++){ totalCards++; }
        int[][] selectedCards = new int[5][2];
        int[] cardPositions = new int[]{99, 99, 99, 99, 99};
        boolean foundCard = true;
        if(totalCards>=5) {
            for(int i=0; i<totalCards-3; i++) {
                foundCard = false;
                selectedCards = new int[5][2];
                cardPositions = new int[]{99, 99, 99, 99, 99};

                if(cards[i][1] == cards[i+1][1] && cards[i][1] == cards[i+2][1] && cards[i][1] == cards[i+3][1]) {
                    //Place kickers properly.
                    if(i > 0 || i+3 == totalCards-1) {
                        // The hand's first card becomes the kicker, placed before the four, when
                        // the four do not start at slot 0 or when they end at the last card.
                        // Example: ranks 3, 5, 5, 5, 5, 9 give 3, 5, 5, 5, 5.
                        selectedCards[0][0] = cards[0][0];
                        selectedCards[0][1] = cards[0][1];
                        selectedCards[1][0] = cards[i][0];
                        selectedCards[1][1] = cards[i][1];
                        selectedCards[2][0] = cards[i+1][0];
                        selectedCards[2][1] = cards[i+1][1];
                        selectedCards[3][0] = cards[i+2][0];
                        selectedCards[3][1] = cards[i+2][1];
                        selectedCards[4][0] = cards[i+3][0];
                        selectedCards[4][1] = cards[i+3][1];
                        cardPositions[0] = 0;
                        cardPositions[1] = i;
                        cardPositions[2] = i+1;
                        cardPositions[3] = i+2;
                        cardPositions[4] = i+3;
                    } else {
                        // Four cards at slot 0 with more cards after them take the next card as a
                        // kicker at the end. Example: 5, 5, 5, 5, 9 give 5, 5, 5, 5, 9; both
                        // layouts satisfy isFourOfAKind.
                        selectedCards[0][0] = cards[i][0];
                        selectedCards[0][1] = cards[i][1];
                        selectedCards[1][0] = cards[i+1][0];
                        selectedCards[1][1] = cards[i+1][1];
                        selectedCards[2][0] = cards[i+2][0];
                        selectedCards[2][1] = cards[i+2][1];
                        selectedCards[3][0] = cards[i+3][0];
                        selectedCards[3][1] = cards[i+3][1];
                        selectedCards[4][0] = cards[i+4][0];
                        selectedCards[4][1] = cards[i+4][1];
                        cardPositions[0] = i;
                        cardPositions[1] = i+1;
                        cardPositions[2] = i+2;
                        cardPositions[3] = i+3;
                        cardPositions[4] = i+4;
                    }
                    foundCard = true;

                    //If the four of a kind are 2s or aces, disregard the hand unless the play is safe.
                    if(selectedCards[1][1] == 1 || selectedCards[1][1] == 0) {
                        // Holding a group back only clears foundCard, so the loop goes on to the
                        // next start.
                        if(!canPlayGroup(isLead, totalCards, 5))
                        { foundCard = false; }
                    }

                    //Must have a diamond 3, if this is the first turn
                    if(isOpeningHand() && (selectedCards[0][1] != 2 || selectedCards[0][0] != 4))
                    { foundCard = false; break; }
                } else { continue; }

                //If all five cards are matched, break the loop.
                if(foundCard) {
                    //If leading, break the loop.
                    if(isLead || !isFourOfAKind(tableGroup) || !fiveCardFailsToBeat(selectedCards, tableGroup)) { break; } else { foundCard = false; }
                } else { continue; }
            }
        } else { foundCard = false; }

        if(foundCard) {
            this.playerPass[playerId-1] = false;
            //Put the played cards on the table
            if(playerId == 1) {
                this.table1 = selectedCards;
            } else if(playerId == 2) {
                this.table2 = selectedCards;
            } else if(playerId == 3) {
                this.table3 = selectedCards;
            }

            //Remove selected cards
            for(int i=0; i<5; i++) {
                if(cardPositions[i] != 99) {
                    cards[cardPositions[i]][0] = 0;
                    cards[cardPositions[i]][1] = 0;
                }
            }
            this.playerStats[playerId-1][0] -= 5;
            return cards;
        } else {
            //Clear this player's table pile
            if(playerId == 1) {
                this.table1 = new int[5][2];
            } else if(playerId == 2) {
                this.table2 = new int[5][2];
            } else if(playerId == 3) {
                this.table3 = new int[5][2];
            }
            this.playerPass[playerId-1] = true;
            return cards;
        }
    }

    /**
     * Finds quantity (1, 2 or 3) cards of one rank, scanning from the low end, and applies the
     * hold-back rules for high ranks through canPlayGroup and canBeatAll. When leading, the first
     * acceptable group is played; when following, the first one that beats tableGroup. Success
     * lowers the count by the number of cards played.
     */
    public int[][] findGroup(int quantity, int[][] cards, int[][] tableGroup, int playerId, boolean isLead) {
        int totalCards = 0;
        for(int i=0; i<13 && cards[i][0]!=0; i++){ totalCards++; }
        int[][] selectedCards = new int[5][2];
        int[] cardPositions = new int[]{99, 99, 99, 99, 99};
        boolean foundCard = false;
        if(totalCards >= quantity) {
            // The last start index is totalCards - quantity, so i + quantity - 1 stays within the
            // held cards.
            for(int i=0; i<totalCards-(quantity-1); i++) {
                foundCard = false;
                selectedCards = new int[5][2];
                cardPositions = new int[]{99, 99, 99, 99, 99};
                //This picks three of the same type from a starting point.
                if(quantity == 3 && cards[i][1] == cards[i+1][1] && cards[i][1] == cards[i+2][1]) {
                    // Triples of rank 1, 0 or 12 are held back unless canPlayGroup allows them; a
                    // held-back triple lets the scan move on.
                    selectedCards[0][0] = cards[i][0];
                    selectedCards[0][1] = cards[i][1];
                    selectedCards[1][0] = cards[i+1][0];
                    selectedCards[1][1] = cards[i+1][1];
                    selectedCards[2][0] = cards[i+2][0];
                    selectedCards[2][1] = cards[i+2][1];
                    cardPositions[0] = i;
                    cardPositions[1] = i+1;
                    cardPositions[2] = i+2;
                    foundCard = true;

                    //If the three of a kind are A/2/K, disregard the hand unless the play is safe.
                    if(selectedCards[0][1] == 1 || selectedCards[0][1] == 0 || selectedCards[0][1] == 12) {
                        if(!canPlayGroup(isLead, totalCards, 3))
                        { foundCard = false; }
                    }

                    //Must have a diamond 3, if this is the first turn
                    if(isOpeningHand() && (selectedCards[0][1] != 2 || selectedCards[0][0] != 4))
                    { foundCard = false; break; }
                } else if(quantity == 2 && cards[i][1] == cards[i+1][1]) {
                    //Exceptional rule, if there are three cards, pick the third one first.
                    foundCard = true;
                    // With exactly three cards and a pair at the start, a leading seat plays the
                    // third card alone if no other hand can beat it, and the pair stays in hand.
                    if(isLead && totalCards == 3 && i == 0 && canBeatAll(cards[2][0], cards[2][1])) {
                        selectedCards[0][0] = cards[2][0];
                        selectedCards[0][1] = cards[2][1];
                        cardPositions[0] = 2;
                    } else {
                        //This picks two of the same type from a starting point
                        selectedCards[0][0] = cards[i][0];
                        selectedCards[0][1] = cards[i][1];
                        selectedCards[1][0] = cards[i+1][0];
                        selectedCards[1][1] = cards[i+1][1];
                        cardPositions[0] = i;
                        cardPositions[1] = i+1;
                    }

                    //When leading, keep a pair of aces while the human player holds more than two cards.
                    if(isLead && selectedCards[0][1] == 0 && this.playerStats[3][0] > 2) {
                        // A lead never opens with a rank-0 pair while the human holds more than
                        // two cards.
                        foundCard = false;
                    }

                    //If the pair is A/2/K, disregard the hand unless the play is safe.
                    if(selectedCards[0][1] == 1 || selectedCards[0][1] == 0 || selectedCards[0][1] == 12) {
                        if(!canPlayGroup(isLead, totalCards, 2))
                        { foundCard = false; }
                    }

                    //Must have a diamond 3, if this is the first turn
                    if(isOpeningHand() && (selectedCards[0][1] != 2 || selectedCards[0][0] != 4))
                    { foundCard = false; break; }
                } else if(quantity == 1) {
                    // For singles: if the next seat in turn order, at stats index playerId, is
                    // down to one card, the highest card at the end of the hand is played whatever
                    // i is.
                    foundCard = true;
                    //If the next player has a single card left, play the largest card.
                    if(this.playerStats[playerId][0] == 1) {
                        // Example: with 6 cards the slot used is 5, the last and highest card.
                        selectedCards[0][0] = cards[this.playerStats[playerId-1][0]-1][0];
                        selectedCards[0][1] = cards[this.playerStats[playerId-1][0]-1][1];
                        cardPositions[0] = this.playerStats[playerId-1][0]-1;
                    } else if(totalCards == 2 && canBeatAll(cards[1][0], cards[1][1])) {
                        //Play the higher card when no other player can beat it.
                        selectedCards[0][0] = cards[1][0];
                        selectedCards[0][1] = cards[1][1];
                        cardPositions[0] = 1;
                    } else {
                        // When it is not yet safe to spend cards, a single that forms a pair with
                        // its right or left neighbour is skipped. Example: with ranks 3, 3, 7,
                        // starts 0 and 1 are skipped and the 7 is played.
                        if(!canPlayGroup(isLead, totalCards, 1)) {
                            //If this card is the same height of the following card,
                            //ignore it, should continue the loop.
                            try {
                                if(i != totalCards-1 && cards[i][1] == cards[i+1][1]) { foundCard = false; }
                                else {
                                    selectedCards[0][0] = cards[i][0];
                                    selectedCards[0][1] = cards[i][1];
                                    cardPositions[0] = i;
                                }
                            } catch(Exception e) {}

                            //If this card is the same height of the preceding card,
                            //ignore it, should continue the loop.
                            try {
                                if(i != 0 && cards[i][1] == cards[i-1][1]) { foundCard = false; }
                                else {
                                    selectedCards[0][0] = cards[i][0];
                                    selectedCards[0][1] = cards[i][1];
                                    cardPositions[0] = i;
                                }
                            } catch(Exception e) {}
                        }
                        else {
                            selectedCards[0][0] = cards[i][0];
                            selectedCards[0][1] = cards[i][1];
                            cardPositions[0] = i;
                        }
                    }

                    //If the card is a 2 and cannot be used, disregard the hand.
                    if(foundCard) {
                        // A rank-1 single is also held back unless canPlayGroup allows it.
                        if(selectedCards[0][1] == 1 && !canPlayGroup(isLead, totalCards, 1))
                        { foundCard = false; }
                    }
                }

                //If all cards are matched, break the loop. Otherwise continue the loop.
                if(foundCard) {
                    //If leading, break the loop.
                    if(isLead || !failsToBeat(quantity, selectedCards, tableGroup)) { break; } else { foundCard = false; }
                } else { continue; }
            }
        } else { foundCard = false; }

        if(foundCard) {
            this.playerPass[playerId-1] = false;
            //Put the played cards on the table
            if(playerId == 1) {
                this.table1 = selectedCards;
            } else if(playerId == 2) {
                this.table2 = selectedCards;
            } else if(playerId == 3) {
                this.table3 = selectedCards;
            }

            //Remove selected cards
            for(int i=0; i<5; i++) {
                if(cardPositions[i] != 99) {
                    cards[cardPositions[i]][0] = 0;
                    cards[cardPositions[i]][1] = 0;
                    this.playerStats[playerId-1][0]--;
                }
            }
            return cards;
        } else {
            //Clear this player's table pile
            if(playerId == 1) {
                this.table1 = new int[5][2];
            } else if(playerId == 2) {
                this.table2 = new int[5][2];
            } else if(playerId == 3) {
                this.table3 = new int[5][2];
            }
            this.playerPass[playerId-1] = true;
            return cards;
        }
    }

    /**
     * Returns true when neither the three computer hands nor the human's hand holds a card above
     * {lhCardSuit, lhCardNum}; each scan is as long as that seat's current card count. Every hand
     * is compared with the shared ordering.
     */
    public boolean canBeatAll(int lhCardSuit, int lhCardNum) {
        boolean victory = true;
        // Each loop stops at the first higher card, and later seats are checked only while the
        // card is still unbeaten.
        for(int i=0; i<this.playerStats[0][0]; i++) {
            if(this.hand1[i][1] < 2 && lhCardNum >= 2) {
                victory = false;
                break;
            } else if(this.hand1[i][1] >= 2 && lhCardNum < 2) {
            } else if(this.hand1[i][1] == lhCardNum && this.hand1[i][0] < lhCardSuit) {
                victory = false;
                break;
            } else {
                if(this.hand1[i][1] > lhCardNum) {
                    victory = false;
                    break;
                } else {
                }
            }
        }

        if(victory) {
            for(int i=0; i<this.playerStats[1][0]; i++) {
                if(this.hand2[i][1] < 2 && lhCardNum >= 2) {
                    victory = false;
                    break;
                } else if(this.hand2[i][1] >= 2 && lhCardNum < 2) {
                } else if(this.hand2[i][1] == lhCardNum && this.hand2[i][0] < lhCardSuit) {
                    victory = false;
                    break;
                } else {
                    if(this.hand2[i][1] > lhCardNum) {
                        victory = false;
                        break;
                    } else {
                    }
                }
            }
        }

        if(victory) {
            for(int i=0; i<this.playerStats[2][0]; i++) {
                if(this.hand3[i][1] < 2 && lhCardNum >= 2) {
                    victory = false;
                    break;
                } else if(this.hand3[i][1] >= 2 && lhCardNum < 2) {
                } else if(this.hand3[i][1] == lhCardNum && this.hand3[i][0] < lhCardSuit) {
                    victory = false;
                    break;
                } else {
                    if(this.hand3[i][1] > lhCardNum) {
                        victory = false;
                        break;
                    } else {
                    }
                }
            }
        }

        if(victory) {
            // In the human's hand, a higher rank in the shared ordering, or the same rank with a
            // smaller suit value, beats the card.
            for(int i=0; i<this.playerStats[3][0]; i++) { //playerHand
                if((lhCardNum < 2) == (this.playerHand[i][1] < 2) ? lhCardNum < this.playerHand[i][1] : this.playerHand[i][1] < 2) {
                    victory = false;
                    break;
                } else if(lhCardNum == this.playerHand[i][1] && lhCardSuit > this.playerHand[i][0]) {
                    victory = false;
                    break;
                }
            }
        }
        return victory;
    }

    /**
     * Decides whether a computer seat should spend a high card or a large group now. It is true
     * when the seat's own hand is small for the group size, when the nearest earlier active seat
     * holds 3 cards or fewer, or when the human holds 1, 2, 3, 5 or 6 cards. Callers pass the
     * seat's card count as heldCards.
     */
    public boolean canPlayGroup(boolean isLead, int heldCards,  int quantity) {
        // 13 is used when every earlier seat has passed, or when turn is not a computer seat.
        int remainingCards = 13;
        // Earlier seats are checked in reverse turn order, the same order getPileToBeat uses, so
        // the count belongs to the seat whose pile is being beaten.
        if(this.turn == 1) {
            if(!this.playerPass[3]) { remainingCards = this.playerStats[3][0]; }
            else if(!this.playerPass[2]) { remainingCards = this.playerStats[2][0]; }
            else if(!this.playerPass[1]) { remainingCards = this.playerStats[1][0]; }
        } else if(this.turn == 2) {
            if(!this.playerPass[0]) { remainingCards = this.playerStats[0][0]; }
            else if(!this.playerPass[3]) { remainingCards = this.playerStats[3][0]; }
            else if(!this.playerPass[2]) { remainingCards = this.playerStats[2][0]; }
        } else if(this.turn == 3) {
            if(!this.playerPass[1]) { remainingCards = this.playerStats[1][0]; }
            else if(!this.playerPass[0]) { remainingCards = this.playerStats[0][0]; }
            else if(!this.playerPass[3]) { remainingCards = this.playerStats[3][0]; }
        }

        boolean bestMove = false;
        // Example: a five-card group is allowed with 6 cards or fewer, a pair with 3 or fewer, and
        // a single with 2 or fewer.
        if(quantity == 5 && heldCards <= 6) { bestMove = true; }
        else if(quantity == 3 && heldCards <= 4) { bestMove = true; }
        else if(quantity == 2 && heldCards <= 3) { bestMove = true; }
        else if(quantity == 1 && heldCards <= 2) { bestMove = true; }
        else { bestMove = false; }

        // Example: a seat holding 9 cards may still spend a high pair when the earlier active seat
        // is down to 2 cards.
        if(remainingCards <= 3 || this.playerStats[3][0] == 6 || this.playerStats[3][0] == 5 ||
            this.playerStats[3][0] == 3 || this.playerStats[3][0] == 2 || this.playerStats[3][0] == 1) {
            bestMove = true;
        }

        return bestMove;
    }

    /**
     * The winner gains the total of the three losers' remaining cards, and each loser pays their
     * own count, floored at 0. Example: losers holding 3, 5 and 7 cards give the winner 15 coins
     * and cost them 3, 5 and 7.
     */
    public void settleScores(int winner, int loser1, int loser2, int loser3) {
        this.playerStats[winner][1] += this.playerStats[loser1][0] + this.playerStats[loser2][0] + this.playerStats[loser3][0];
        this.playerStats[loser1][1] -= this.playerStats[loser1][0];
        // A loser left at exactly 0 coins ends the game at the next round check in paint.
        if(this.playerStats[loser1][1] <= 0) { this.playerStats[loser1][1] = 0; }
        this.playerStats[loser2][1] -= this.playerStats[loser2][0];
        if(this.playerStats[loser2][1] <= 0) { this.playerStats[loser2][1] = 0; }
        this.playerStats[loser3][1] -= this.playerStats[loser3][0];
        if(this.playerStats[loser3][1] <= 0) { this.playerStats[loser3][1] = 0; }
    }

    /**
     * Returns the pile that seat playerId must beat: the one held by the nearest seat before it in
     * turn order that has not passed. If all three have passed it returns a fresh empty array,
     * which callers treat as the right to lead. Every other branch returns the live pile array
     * itself.
     */
    public int[][] getPileToBeat(int playerId) {
        int[][] tableGroup = new int[5][2];
        if(playerId == 1) {
            if(!this.playerPass[3]) { tableGroup = this.table; }
            else if(!this.playerPass[2]) { tableGroup = this.table3; }
            else if(!this.playerPass[1]) { tableGroup = this.table2; }
        } else if(playerId == 2) {
            if(!this.playerPass[0]) { tableGroup = this.table1; }
            else if(!this.playerPass[3]) { tableGroup = this.table; }
            else if(!this.playerPass[2]) { tableGroup = this.table3; }
        } else if(playerId == 3) {
            if(!this.playerPass[1]) { tableGroup = this.table2; }
            else if(!this.playerPass[0]) { tableGroup = this.table1; }
            else if(!this.playerPass[3]) { tableGroup = this.table; }
        } else if(playerId == 4) {
            // The human (4) looks back to seat 3, then 2, then 1; the human's own pass flag is
            // never read.
            if(!this.playerPass[2]) { tableGroup = this.table3; }
            else if(!this.playerPass[1]) { tableGroup = this.table2; }
            else if(!this.playerPass[0]) { tableGroup = this.table1; }
        }
        return tableGroup;
    }

    /**
     * Deals round-robin: slot 4k goes to the first hand, 4k + 1 to the second, and so on. Each
     * hand is sorted and written back into the array in blocks of 13. Example: the values at
     * indexes 0, 4, 8, ..., 48 form block 0, the human's hand.
     */
    public int[] sortDeck(int[] cards)
    {
        //Deal every fourth card to each player, then sort each hand.
        int[] cards1 = new int[13];
        int[] cards2 = new int[13];
        int[] cards3 = new int[13];
        int[] cards4 = new int[13];
        for(int i=0; i<13; i++) {
            cards1[i] = cards[i*4];
            cards2[i] = cards[(i*4)+1];
            cards3[i] = cards[(i*4)+2];
            cards4[i] = cards[(i*4)+3];
        }
        cards1 = this.insertionSort(cards1);
        cards2 = this.insertionSort(cards2);
        cards3 = this.insertionSort(cards3);
        cards4 = this.insertionSort(cards4);
        for(int i=0; i<13; i++) {
            cards[i] = cards1[i];
            cards[13+i] = cards2[i];
            cards[26+i] = cards3[i];
            cards[39+i] = cards4[i];
        }
        return cards;
    }

    /**
     * Sorts in place and returns the same array; values already larger than their left neighbour
     * are skipped.
     */
    public int[] insertionSort(int[] input)
    {
        for (int i = 1; i < input.length; i++) {
            if (input[i] <= input[i - 1]) {
                int value = input[i];
                int j = i - 1;
                while (j >= 0 && input[j] > value) {
                    input[j + 1] = input[j];
                    j = j - 1;
                }
                input[j + 1] = value;
            }
        }
        return input;

    }

    /**
     * Converts the 13 deck values starting at startPos into {suit value, rank value} pairs. The
     * remainder picks the suit value: (v - 1) % 4 == 0 gives 4, (v - 2) % 4 == 0 gives 3, (v - 3)
     * % 4 == 0 gives 2, and the rest give 1. Values from 9 to 52 map to ranks 2 to 12 and values
     * above 52 to ranks 0 and 1, so ascending values give cards in ascending order.
     */
    public int[][] toCardPairs(int[] cards, int startPos) {
        int[][] cardPairs = new int[13][2];
        for (int i = startPos; i < 13 + startPos; i++) {
            int suit = 1;
            int rank = 0;
            if (((cards[i] - 1) % 4 == 0)) {
                suit = 4;
                // Example: value 53 gives (53 - 53) / 4 = 0, so {4, 0}; value 57 gives {4, 1}.
                if (cards[i] > 52) {
                    rank = (cards[i] - 53) / 4;
                } else {
                    // Example: value 9 gives (9 - 7) / 4 + (9 - 7) % 4 = 0 + 2 = 2, so {4, 2};
                    // value 49 gives 10 + 2 = 12, so {4, 12}.
                    rank = (cards[i] - 7) / 4 + (cards[i] - 7) % 4;
                }
            } else if (((cards[i] - 2) % 4 == 0)) {
                suit = 3;
                if (cards[i] > 52) {
                    rank = (cards[i] - 54) / 4;
                } else {
                    rank = (cards[i] - 8) / 4 + (cards[i] - 8) % 4;
                }
            } else if (((cards[i] - 3) % 4 == 0)) {
                suit = 2;
                if (cards[i] > 52) {
                    rank = (cards[i] - 55) / 4;
                } else {
                    rank = (cards[i] - 9) / 4 + (cards[i] - 9) % 4;

                }
            } else {
                suit = 1;
                if (cards[i] > 52) {
                    rank = (cards[i] - 56) / 4;
                } else {
                    rank = (cards[i] - 10) / 4 + (cards[i] - 10) % 4;

                }
            }
            cardPairs[i - startPos][0] = suit;
            cardPairs[i - startPos][1] = rank;
        }
        return cardPairs;
    }

    /**
     * Works like findStraight, but every card of the run must share card i's suit; the fifth step
     * also accepts a rank-0 card of that suit after a 12.
     */
    public int[][] findStraightFlush(int[][] cards, int[][] tableGroup, int playerId, boolean isLead) {
        int totalCards = 0;
        for(int i=0; i<13 && cards[i][0]!=0; i++){ totalCards++; }
        int[][] selectedCards = new int[5][2];
        int[] cardPositions = new int[]{99, 99, 99, 99, 99};
        boolean foundCard = true;
        if(totalCards>=5) {
            for(int i=0; i<totalCards; i++) {
                foundCard = false;
                selectedCards = new int[5][2];
                cardPositions = new int[]{99, 99, 99, 99, 99};
                selectedCards[0][0] = cards[i][0];
                selectedCards[0][1] = cards[i][1];
                cardPositions[0] = i;
                if(isOpeningHand() && (selectedCards[0][1] != 2 || selectedCards[0][0] != 4))
                { break; } //Must play diamond 3 on the first hand

                int j;
                //Pick second card of the same suit
                for(j=0; j<totalCards; j++) {
                    if(cards[j][1] == cards[i][1] + 1 && cards[j][0] == cards[i][0]) {
                        foundCard = true;
                        selectedCards[1][0] = cards[j][0];
                        selectedCards[1][1] = cards[j][1];
                        cardPositions[1] = j;
                        break;
                    } else { continue; }
                }
                //Pick third card of the same suit
                if(foundCard) {
                    foundCard = false;
                    for(j=0; j<totalCards; j++) {
                        if(cards[j][1] == cards[i][1] + 2 && cards[j][0] == cards[i][0]) {
                            foundCard = true;
                            selectedCards[2][0] = cards[j][0];
                            selectedCards[2][1] = cards[j][1];
                            cardPositions[2] = j;
                            break;
                        }
                    }
                }
                //Pick fourth card of the same suit
                if(foundCard) {
                    foundCard = false;
                    for(j=0; j<totalCards; j++) {
                        if(cards[j][1] == cards[i][1] + 3 && cards[j][0] == cards[i][0]) {
                            foundCard = true;
                            selectedCards[3][0] = cards[j][0];
                            selectedCards[3][1] = cards[j][1];
                            cardPositions[3] = j;
                            break;
                        }
                    }
                }

                //Pick fifth card of the same suit. This time check for exception.
                if(foundCard) {
                    foundCard = false;
                    for(j=0; j<totalCards; j++) {
                        //Pick regularly
                        if(cards[j][1] == cards[i][1] + 4 && cards[j][0] == cards[i][0]) {
                            foundCard = true;
                            selectedCards[4][0] = cards[j][0];
                            selectedCards[4][1] = cards[j][1];
                            cardPositions[4] = j;
                            break;
                        }
                        //Pick an ace after a king (10-J-Q-K-A)
                        if(cards[j][1] == 0 && selectedCards[3][1] == 12 && cards[j][0] == cards[i][0]) {
                            foundCard = true;
                            selectedCards[4][0] = cards[j][0];
                            selectedCards[4][1] = cards[j][1];
                            cardPositions[4] = j;
                            break;
                        }
                    }
                }

                //If all five cards are matched, break the loop.
                if(foundCard) {
                    //If leading, break the loop.
                    if(isLead || !isStraightFlush(tableGroup) || !failsToBeat(5, selectedCards, tableGroup)) { break; } else { foundCard = false; }
                } else { continue; }
            }
        } else { foundCard = false; }

        if(foundCard) {
            this.playerPass[playerId-1] = false;
            //Put the played cards on the table
            if(playerId == 1) {
                this.table1 = selectedCards;
            } else if(playerId == 2) {
                this.table2 = selectedCards;
            } else if(playerId == 3) {
                this.table3 = selectedCards;
            }

            //Remove selected cards
            for(int i=0; i<5; i++) {
                if(cardPositions[i] != 99) {
                    cards[cardPositions[i]][0] = 0;
                    cards[cardPositions[i]][1] = 0;
                }
            }
            this.playerStats[playerId-1][0] -= 5;
            return cards;
        } else {
            //Clear this player's table pile
            if(playerId == 1) {
                this.table1 = new int[5][2];
            } else if(playerId == 2) {
                this.table2 = new int[5][2];
            } else if(playerId == 3) {
                this.table3 = new int[5][2];
            }
            this.playerPass[playerId-1] = true;
            return cards;
        }
    }

    /**
     * Probes for the com.nokia.mid.sound.Sound class and, only if it is present, instantiates
     * NokiaSoundPlayer by name and casts the result to SoundPlayer. Any failure, whether a missing class or
     * a bad cast, falls back to a plain SoundPlayer, so the result is never null.
     */
    private static SoundPlayer createSoundPlayer() {
        SoundPlayer newSound = null;
        try {
            Class.forName("com.nokia.mid.sound.Sound");
            newSound = (SoundPlayer) Class.forName(
                    "NokiaSoundPlayer").
                    newInstance();
        } catch (Exception err) {
        } finally {
            if (newSound == null) {
                newSound = new SoundPlayer();
            }
        }
        return newSound;
    }
}
