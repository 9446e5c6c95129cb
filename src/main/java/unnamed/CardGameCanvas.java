/*
 * Runs a four-seat climbing card game in a fixed 128 by 116 play area, where one human seat and
 * three computer seats take turns beating the latest play with one, two or three cards of a value
 * or with a five-card hand. seatStats, the four hands and the four played arrays are shared by
 * drawing, key handling and the computer pickers, and turn results are saved through
 * app.gameStore. startGame must run before the first paint, because paint reads seatStats and
 * passed; it deals or loads a game, builds the scene and starts a repeating timer that plays
 * computer turns and requests repaints. paint redraws only regions whose dirty flag is set or
 * whose shown value changed, and draws into an off-screen buffer that it copies to the screen at
 * the end.
 */
package unnamed;

import app.core.Navigator;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cards are int pairs {suit, value}: suit 0 marks an empty slot, suits 2 to 4 pick their own
 * sheet, and values run from 0 to 12. Strength puts values 2 to 12 in order below 0 and 1, with 1
 * highest; for equal values a lower suit number is stronger. findLeadCard, failsToBeat, isUnbeaten
 * and fiveCardFailsToBeat all use this order. Computer seat s (turnSeat 1 to 3) uses row s - 1 of
 * seatStats and passed, and the player uses row 3.
 */
public class CardGameCanvas extends Canvas
{
    // Images
    private Image cardSheet1;
    private Image cardSheet2;
    private Image cardSheet3;
    private Image cardSheet4;
    /**
     * Holds four frames side by side. paint clips to width / 4 and shifts the image left by a
     * multiple of that width to show frame 0, 1, 2 or 3.
     */
    private Image frameSheet;

    // Object
    public static Scene scene;
    /**
     * Created only once, by startGame, so a later game reuses the task that is already running.
     */
    public Timer timer;

    /**
     * 1000 / 12 is 83 in integer division, so the timer task runs about twelve times a second.
     */
    private int timerPeriod = 1000 / 12;

    // Cards
    public int deckCount = 0;
    /**
     * dealCards sets this to the seat holding {4, 2}, a resumed game sets it to 4, playAiTurn
     * moves it forward after each computer turn, and a successful player play sets it to 1.
     */
    public int turnSeat = 0;// 1-3: computer seats, 4: player
    /**
     * Cursor index into playerHand; LEFT and RIGHT wrap it within the seatStats[3][0] filled
     * slots.
     */
    public int selectedCard = 0;

    // Game
    public int messageTimer = 0;
    /**
     * End-of-round countdown, set to 30 when a seat empties its hand. While it is above 0 the
     * player's game keys and the computer turns are blocked; paint shows seat frames down to 15,
     * then the banner, and calls resetRound when it reaches 1.
     */
    public int animTimer = 0;
    /**
     * Ticks left before the next computer move. After each move it is set to 5, so with the 83 ms
     * period a computer seat acts about every 415 ms.
     */
    public int tickCounter = 0;

    // Menu
    public int menuState = 0;
    /**
     * Row of the pop-up menu, from 0 (New Game) to 3 (Exit); UP and DOWN keep it in that range.
     */
    public int menuIndex = 0;

    public int screenWidth;
    public int screenHeight;
    public MainMidlet app;

    /**
     * Set by hideNotify, by opening the menu and by the pass dialog. While it is true the timer
     * task skips its whole body and the player's game keys are ignored.
     */
    public boolean paused = false;
    /**
     * Which button the pass dialog highlights; FIRE on the player's turn resets it to Yes before
     * the dialog can open.
     */
    public boolean yesSelected = true;

    /**
     * Set when any score is 0 or below, either at the end-of-round banner or when startGame loads
     * the scores. It stops computer turns, keeps resetRound from running and shows the result
     * banner.
     */
    public static boolean gameOver = false;
    /**
     * Recreated by each startGame call; dealCards draws every shuffle number from it.
     */
    public Random random;

    /**
     * Shown in the red banner while messageTimer counts down; playSelectedCards sets it when a
     * play is refused.
     */
    public String message = "";

    /**
     * Four rows of {cards left, score}: rows 0 to 2 are the computer seats and row 3 the player.
     * Scores start at 1000, and during play only settleScores changes them.
     */
    public int[][] seatStats;
    /**
     * Thirteen {suit, value} slots, kept sorted from weakest to strongest and packed from index 0
     * by compactHand; seatStats[3][0] is the number of filled slots.
     */
    public int[][] playerHand;
    /**
     * The left, top and right hands use the same layout, counted by rows 0, 1 and 2 of seatStats.
     */
    public int[][] leftHand;
    public int[][] topHand;
    public int[][] rightHand;
    /**
     * Five {suit, value} slots holding a seat's last play, with unused slots all zero. getSeatHand
     * hands these arrays out for comparison, and a new play replaces the whole array rather than
     * editing it.
     */
    public int[][] playedCards;
    public int[][] leftPlayed;
    public int[][] topPlayed;
    public int[][] rightPlayed;
    /**
     * One entry per playerHand slot, 1 when the card is raised for the next play. UP refuses a
     * sixth raised card, so at most five cards reach playSelectedCards.
     */
    public int[] selectedFlags;
    /**
     * Indexed like seatStats rows. A pass drops the seat out of getSeatHand until it plays again.
     */
    public boolean[] passed;
    /**
     * One indicator and one marker per computer seat, all added to scene. The game switches
     * indicator frames 0, 2, 4 and 6 and shows or hides markers as seats play, pass or finish.
     */
    public Sprite leftIndicator;
    public Sprite topIndicator;
    public Sprite rightIndicator;
    public Marker leftMarker;
    public Marker topMarker;
    public Marker rightMarker;

    /**
     * Each flag makes the next paint clear and redraw one region, and paint clears the flag after
     * drawing. dirtyAll forces the deck count and all eight seat counters to redraw.
     */
    public boolean dirtyPlayed;
    public boolean dirtyLeft;
    public boolean dirtyTop;
    public boolean dirtyRight;
    public boolean dirtyAll;
    public boolean dirtyMenu;

    // Values last drawn, redrawn only when they change
    public int shownDeckCount;
    public int shownCount30; // P1 cards left (index 3,0)
    public int shownCount31; // P1 score (index 3,1)
    public int shownCount00; // Seat 0 cards left (index 0,0)
    public int shownCount01; // Seat 0 score (index 0,1)
    public int shownCount10; // Seat 1 cards left (index 1,0)
    public int shownCount11; // Seat 1 score (index 1,1)
    public int shownCount20; // Seat 2 cards left (index 2,0)
    public int shownCount21; // Seat 2 score (index 2,1)

    /**
     * Layers are drawn in a fixed order: background and scene, counters, played cards, the hand,
     * round-end frames, pass frames, the message, the game-over or pause banner, the menu or pass
     * dialog, then the border. Later layers overwrite earlier ones, and all drawing goes to
     * app.bufferGraphics until the final copy to g.
     */
    public void paint(Graphics g)
    {
        // Draw background image

        app.bufferGraphics.setClip(0, 0, 128, 116);

        if (app.backImage != null)
        {

            app.bufferGraphics.drawImage(app.backImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

        }

        // Draw all objects of the scene
        scene.render(app.bufferGraphics);

        app.bufferGraphics.setClip(0, 0, 128, 116);

        // Draw Deck

        deckCount = app.gameStore.getDeckCount();

        // A counter is redrawn only when its value differs from the value last drawn or dirtyAll
        // is set. The fill erases the old number first, so a shorter number leaves no stale
        // digits.
        if (dirtyAll || shownDeckCount != deckCount)
        {
            app.bufferGraphics.setColor(136, 174, 255);
            app.bufferGraphics.fillRect(104, 5, 18, 7);
            TextDrawer.setColor(240, 240, 240);
            TextDrawer.drawText(app.bufferGraphics, String.valueOf(deckCount), screenWidth - 7, 5,
                    1, 2);
            shownDeckCount = deckCount;
        }

        // Draw Score

        TextDrawer.setColor(255, 255, 0);

        // Seat index 0: cards left and score

        if (dirtyAll || shownCount00 != seatStats[0][0])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(17, 21, 10, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[0][0]), 17, 21, 1, 0);

            shownCount00 = seatStats[0][0];

        }

        if (dirtyAll || shownCount01 != seatStats[0][1])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(34, 21, 18, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[0][1]), 51, 21, 1, 2);

            shownCount01 = seatStats[0][1];

        }

        // Seat index 1: cards left and score

        if (dirtyAll || shownCount10 != seatStats[1][0])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(89, 42, 10, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[1][0]), 89, 42, 1, 0);

            shownCount10 = seatStats[1][0];

        }

        if (dirtyAll || shownCount11 != seatStats[1][1])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(106, 42, 18, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[1][1]), 123, 42, 1, 2);

            shownCount11 = seatStats[1][1];

        }

        // Seat index 2: cards left and score

        if (dirtyAll || shownCount20 != seatStats[2][0])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(17, 66, 10, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[2][0]), 17, 66, 1, 0);

            shownCount20 = seatStats[2][0];

        }

        if (dirtyAll || shownCount21 != seatStats[2][1])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(34, 66, 18, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[2][1]), 51, 66, 1, 2);

            shownCount21 = seatStats[2][1];

        }

        // Player (index 3): cards left and score

        if (dirtyAll || shownCount30 != seatStats[3][0])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(17, 105, 10, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[3][0]), 17, 105, 1, 0);

            shownCount30 = seatStats[3][0];

        }

        if (dirtyAll || shownCount31 != seatStats[3][1])
        {

            app.bufferGraphics.setColor(136, 174, 255);

            app.bufferGraphics.fillRect(106, 105, 18, 7);

            TextDrawer.drawText(app.bufferGraphics, String.valueOf(seatStats[3][1]), 123, 105, 1, 2);

            shownCount31 = seatStats[3][1];
            // dirtyAll is cleared only here, in the last counter block. That block always runs
            // while dirtyAll is true, so one paint uses the flag up after every counter has been
            // redrawn.
            dirtyAll = false;
        }

        // Player's played cards

        if (dirtyPlayed)
        {

            // Played cards are redrawn only when flagged; the fill wipes the 49 by 17 strip, so a
            // shorter play leaves no old cards behind.
            app.bufferGraphics.setColor(240, 240, 240);
            app.bufferGraphics.fillRect(75, 69, 49, 17);
            // Five slots are drawn 9 pixels apart from x = 76, and empty slots draw nothing.
            drawHand(app.bufferGraphics, 13, playedCards, 76, 70, false);
            dirtyPlayed = false;

        }

        // Draw Hand

        drawHand(app.bufferGraphics, 13, playerHand, 4, 88, true);

        // Left seat played cards

        if (dirtyLeft)
        {

            app.bufferGraphics.setColor(240, 240, 240);
            app.bufferGraphics.fillRect(3, 3, 49, 17);
            drawHand(app.bufferGraphics, 13, leftPlayed, 4, 4, false);
            dirtyLeft = false;

        }

        // Top seat played cards

        if (dirtyTop)
        {

            app.bufferGraphics.setColor(240, 240, 240);
            app.bufferGraphics.fillRect(75, 24, 49, 17);
            drawHand(app.bufferGraphics, 13, topPlayed, 76, 25, false);
            dirtyTop = false;

        }

        // Right seat played cards

        if (dirtyRight)
        {

            app.bufferGraphics.setColor(240, 240, 240);
            app.bufferGraphics.fillRect(3, 48, 49, 17);
            drawHand(app.bufferGraphics, 13, rightPlayed, 4, 49, false);
            dirtyRight = false;

        }

        app.bufferGraphics.setClip(0, 0, 128, 116);

        // End of round

        if (animTimer > 1)
        {

            // From 30 down to 15 the frame phase runs, and below 15 the banner phase. In the frame
            // phase the seat whose turnSeat value matches gets frame 1 and the others frame 2.
            // turnSeat is not advanced when a round ends, so frame 1 lands on the seat that
            // emptied its hand.
            if (animTimer < 15)
            {

                // Another round follows only if all four scores are above zero. Otherwise the game
                // ends, and the state is saved once, on the paint where animTimer is 14.
                if (seatStats[3][1] > 0 && seatStats[2][1] > 0 && seatStats[1][1] > 0 && seatStats[0][1] > 0)
                {

                    app.bufferGraphics.setColor(255, 255, 255);
                    app.bufferGraphics.fillRect(0, screenHeight / 2 - 12, screenWidth, 30);
                    TextDrawer.setColor(255, 255, 0);
                    TextDrawer.drawText(app.bufferGraphics, "Next game", screenWidth / 2, screenHeight / 2 - 1, 3, 1);
                    // Sound effect 1 plays once, on the paint where animTimer is 14.
                    if (animTimer == 14)
                        MainMidlet.effectPlayer.play(1);

                }
                else
                {

                    // Setting gameOver here stops computer turns in the timer task and keeps
                    // resetRound from running when the countdown reaches 1.
                    gameOver = true;

                    if (animTimer == 14)
                    {
                        app.gameStore.save(getScore(), seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);
                    }

                }

            }
            else
            {

                app.bufferGraphics.setClip(77, 70, frameSheet.getWidth() / 4, frameSheet.getHeight());
                app.bufferGraphics.drawImage(frameSheet, 77 - (turnSeat == 4 ? 1 : 2) * (frameSheet.getWidth()) / 4, 70, Graphics.LEFT | Graphics.TOP);
                app.bufferGraphics.setClip(0, 0, 128, 116);

                app.bufferGraphics.setClip(5, 4, frameSheet.getWidth() / 4, frameSheet.getHeight());
                app.bufferGraphics.drawImage(frameSheet, 5 - (turnSeat == 1 ? 1 : 2) * (frameSheet.getWidth()) / 4, 4, Graphics.LEFT | Graphics.TOP);
                app.bufferGraphics.setClip(0, 0, 128, 116);

                app.bufferGraphics.setClip(77, 25, frameSheet.getWidth() / 4, frameSheet.getHeight());
                app.bufferGraphics.drawImage(frameSheet, 77 - (turnSeat == 2 ? 1 : 2) * (frameSheet.getWidth()) / 4, 25, Graphics.LEFT | Graphics.TOP);
                app.bufferGraphics.setClip(0, 0, 128, 116);

                app.bufferGraphics.setClip(5, 49, frameSheet.getWidth() / 4, frameSheet.getHeight());
                app.bufferGraphics.drawImage(frameSheet, 5 - (turnSeat == 3 ? 1 : 2) * (frameSheet.getWidth()) / 4, 49, Graphics.LEFT | Graphics.TOP);
                app.bufferGraphics.setClip(0, 0, 128, 116);

            }

            // The countdown steps once per paint, so the round-end sequence lasts as many paints
            // as the timer task requests.
            animTimer--;

            // resetRound runs at 1 rather than 0, and it sets animTimer back to 0. That lets the
            // player's keys and the computer turns work again.
            if (animTimer == 1 && !gameOver)
            {

                resetRound();

                dirtyPlayed = true;
                dirtyLeft = true;
                dirtyTop = true;
                dirtyRight = true;
                dirtyAll = true;

            }

        }

        // Player P1
        app.bufferGraphics.setClip(0, 0, 128, 116);

        // Frame 0 of frameSheet is drawn over each seat that has passed, at the same spots the
        // round-end frames use: player, then left, top and right.
        if (passed[3])
        {
            app.bufferGraphics.setClip(77, 70, frameSheet.getWidth() / 4, frameSheet.getHeight());
            app.bufferGraphics.drawImage(frameSheet, 77, 70, Graphics.LEFT | Graphics.TOP);
            app.bufferGraphics.setClip(0, 0, 128, 116);
        }

        // AI player P2
        if (passed[0])
        {
            app.bufferGraphics.setClip(5, 4, frameSheet.getWidth() / 4, frameSheet.getHeight());
            app.bufferGraphics.drawImage(frameSheet, 5, 4, Graphics.LEFT | Graphics.TOP);
            app.bufferGraphics.setClip(0, 0, 128, 116);
        }

        // AI player P3
        if (passed[1])
        {
            app.bufferGraphics.setClip(77, 25, frameSheet.getWidth() / 4, frameSheet.getHeight());
            app.bufferGraphics.drawImage(frameSheet, 77, 25, Graphics.LEFT | Graphics.TOP);
            app.bufferGraphics.setClip(0, 0, 128, 116);
        }

        // AI player P4
        if (passed[2])
        {
            app.bufferGraphics.setClip(5, 49, frameSheet.getWidth() / 4, frameSheet.getHeight());
            app.bufferGraphics.drawImage(frameSheet, 5, 49, Graphics.LEFT | Graphics.TOP);
            app.bufferGraphics.setClip(0, 0, 128, 116);
        }

        // A refused play shows frame 3 on the player's spot and the message for 15 paints. When
        // the count reaches 0, every region is flagged so the next paint covers the banner area.
        if (messageTimer > 0)
        {
            app.bufferGraphics.setClip(78, 70, frameSheet.getWidth() / 4, frameSheet.getHeight());
            app.bufferGraphics.drawImage(frameSheet, 78 - (3) * (frameSheet.getWidth()) / 4, 70, Graphics.LEFT | Graphics.TOP);
            app.bufferGraphics.setClip(0, 0, 128, 116);
            app.bufferGraphics.setColor(255, 255, 255);
            app.bufferGraphics.fillRect(0, screenHeight / 2 - 7, screenWidth, 19);
            TextDrawer.setColor(255, 0, 0);
            TextDrawer.drawText(app.bufferGraphics, message, screenWidth / 2, screenHeight / 2 - 1, 1, 1);
            messageTimer--;
            if (messageTimer == 0)
            {

                message = "";

                dirtyPlayed = true;
                dirtyLeft = true;
                dirtyTop = true;
                dirtyRight = true;
                dirtyAll = true;

            }

        }

        app.bufferGraphics.setClip(0, 0, 128, 116);

        if (gameOver)
        {
            paused = false;

            app.bufferGraphics.setColor(255, 255, 255);
            app.bufferGraphics.fillRect(0, screenHeight / 2 - 25, screenWidth, 50);
            TextDrawer.setColor(255, 255, 0);
            TextDrawer.drawText(app.bufferGraphics, "Game Over", screenWidth / 2, screenHeight / 2 - 12, 2, 1);
            TextDrawer.setColor(255, 255, 255);

            // The player wins only with a score strictly above each computer seat's score; a tie
            // for the top score falls to the lost branch.
            if (seatStats[3][1] > seatStats[0][1] && seatStats[3][1] > seatStats[1][1] && seatStats[3][1] > seatStats[2][1])
            {

                // Indicator changes happen once, on the paint where animTimer is 13. On the paint
                // that saves at 14, the first decrement makes it 13, so this block fires on that
                // same paint and then lowers the count to 12.
                if (animTimer == 13)
                {

                    leftIndicator.setFrame(6);
                    topIndicator.setFrame(6);
                    rightIndicator.setFrame(6);
                    leftMarker.hide();
                    topMarker.hide();
                    rightMarker.hide();

                }

                TextDrawer.drawText(app.bufferGraphics, "You have Won.", screenWidth / 2, screenHeight / 2 + 5, 2, 1);

            }
            else
            {

                TextDrawer.drawText(app.bufferGraphics, "You have lost.", screenWidth / 2, screenHeight / 2 + 5, 2, 1);

                if (animTimer == 13)
                {
                    // Frame 4 goes to the computer seat whose cards-left column, column 0, is
                    // strictly above both other computer seats. With a tie, no seat gets it and
                    // all three indicators keep their frames.
                    if (seatStats[0][0] > seatStats[1][0] && seatStats[0][0] > seatStats[2][0])
                    {
                        leftIndicator.setFrame(4);
                        topIndicator.setFrame(6);
                        rightIndicator.setFrame(6);
                    }
                    else if (seatStats[1][0] > seatStats[0][0] && seatStats[1][0] > seatStats[2][0])
                    {
                        leftIndicator.setFrame(6);
                        topIndicator.setFrame(4);
                        rightIndicator.setFrame(6);
                    }
                    else if (seatStats[2][0] > seatStats[1][0] && seatStats[2][0] > seatStats[0][0])
                    {
                        leftIndicator.setFrame(6);
                        topIndicator.setFrame(6);
                        rightIndicator.setFrame(4);
                    }
                    leftMarker.hide();
                    topMarker.hide();
                    rightMarker.hide();
                }

            }

            if (animTimer > 0)
                animTimer--;

        }
        else if (paused)
        {

            // The PAUSE banner covers the board, so every paused paint flags all regions; the
            // first paint after play resumes then redraws what the banner hid.
            if (menuState == 0)
            {

                app.bufferGraphics.setColor(255, 255, 255);
                app.bufferGraphics.fillRect(0, screenHeight / 2 - 12, screenWidth, 30);
                TextDrawer.setColor(255, 0, 0);
                TextDrawer.drawText(app.bufferGraphics, "PAUSE", screenWidth / 2, screenHeight / 2 - 1, 3, 1);
                dirtyPlayed = true;
                dirtyLeft = true;
                dirtyTop = true;
                dirtyRight = true;
                dirtyAll = true;

            }

        }

        app.bufferGraphics.setClip(0, 0, 128, 116);

        // If in Menu
        if (menuState == 1)
        {

            // Draw popup box
            app.bufferGraphics.setColor(234, 240, 255);
            // The pop-up sits at the left edge, 12 pixels above the bottom, and its four rows are
            // 12 pixels apart.
            app.bufferGraphics.fillRoundRect(-1, screenHeight - 12 - 42, 70, 77, 2, 2);
            app.bufferGraphics.setColor(0, 0, 0);
            app.bufferGraphics.drawRoundRect(-1, screenHeight - 12 - 42, 70, 77, 2, 2); // Draw menu items

            TextDrawer.setColor(255, 255, 255);

            TextDrawer.drawText(app.bufferGraphics, "New Game", 3, screenHeight - 12 - 37, 2, 0);
            TextDrawer.drawText(app.bufferGraphics, "Sound On/Off", 3, screenHeight - 12 - 25, 2, 0);
            TextDrawer.drawText(app.bufferGraphics, "Back", 3, screenHeight - 12 - 13, 2, 0);
            TextDrawer.drawText(app.bufferGraphics, "Exit", 3, screenHeight - 12 - 1, 2, 0);
            TextDrawer.setColor(136, 174, 255);
            // The selected row is drawn a second time in the highlight colour over its white text.
            if (menuIndex == 0)
                TextDrawer.drawText(app.bufferGraphics, "New Game", 3, screenHeight - 12 - 37, 2, 0);
            else if (menuIndex == 1)
                TextDrawer.drawText(app.bufferGraphics, "Sound On/Off", 3, screenHeight - 12 - 25, 2, 0);
            else if (menuIndex == 2)
                TextDrawer.drawText(app.bufferGraphics, "Back", 3, screenHeight - 12 - 13, 2, 0);
            else if (menuIndex == 3)
                TextDrawer.drawText(app.bufferGraphics, "Exit", 3, screenHeight - 12 - 1, 2, 0);

        }
        else if (menuState == 2)
        {
            // menuState 2 is the pass confirmation, opened by FIRE when no cards are raised; LEFT
            // and RIGHT flip yesSelected, which swaps the two colours here.
            app.bufferGraphics.setColor(255, 255, 255);
            app.bufferGraphics.fillRect(0, screenHeight / 2 - 12, screenWidth, 30);
            TextDrawer.setColor(0, 255, 255);

            TextDrawer.drawText(app.bufferGraphics, "Do you want to pass?", screenWidth / 2, screenHeight / 2 - 6, 2, 1);

            if (yesSelected)
            {
                TextDrawer.setColor(136, 174, 255);
                TextDrawer.drawText(app.bufferGraphics, "Yes", screenWidth / 2 - 30, screenHeight / 2 + 6, 2, 1);
                TextDrawer.setColor(255, 255, 255);
                TextDrawer.drawText(app.bufferGraphics, "No", screenWidth / 2 + 30, screenHeight / 2 + 6, 2, 1);
            }
            else
            {
                TextDrawer.setColor(255, 255, 255);
                TextDrawer.drawText(app.bufferGraphics, "Yes", screenWidth / 2 - 30, screenHeight / 2 + 6, 2, 1);
                TextDrawer.setColor(136, 174, 255);
                TextDrawer.drawText(app.bufferGraphics, "No", screenWidth / 2 + 30, screenHeight / 2 + 6, 2, 1);
            }
        }

        // Draw Menu
        TextDrawer.setColor(255, 255, 0);

        TextDrawer.drawText(app.bufferGraphics, "V", screenWidth / 2, screenHeight - 9, 1, 1);

        // Draw border

        app.bufferGraphics.setClip(0, 0, 128, 116);
        // The clip is widened to the whole canvas so that everything right of screenWidth and
        // below screenHeight can be painted white and the frame drawn around the play area.
        app.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
        app.bufferGraphics.setColor(255, 255, 255);
        app.bufferGraphics.fillRect(screenWidth, 0, 100, this.getHeight());
        app.bufferGraphics.fillRect(0, screenHeight, this.getWidth(), 100);
        app.bufferGraphics.setColor(0, 0, 0);
        app.bufferGraphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

        // Copy the buffer to the screen
        g.drawImage(app.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Copies only the screen size and enters full-screen mode. Images come from loadImages and
     * game state from startGame, which must run before paint reads seatStats.
     */
    public CardGameCanvas(MainMidlet main)
    {
        app = main;

        screenWidth = app.screenWidth;
        screenHeight = app.screenHeight;

        this.setFullScreenMode(true);

    }

    /**
     * Draws hand.length slots 9 pixels apart from startX and passes slotWidth to drawCard as the
     * number of frames across a card sheet. For the player, raised cards sit higher and the cursor
     * card is highlighted only on the player's turn. Any exception, such as one from a null card
     * image, is swallowed so that the rest of paint still runs.
     */
    public void drawHand(Graphics g, int slotWidth, int[][] hand, int startX, int startY, boolean isPlayer)
    {
        try
        {

            for (int i = 0; i < hand.length; i++)
            {
                if (isPlayer)
                {
                    if (i == selectedCard && turnSeat == 4)
                    {
                        // selectedFlags[i] is 0 or 1, so a raised card sits 5 pixels higher.
                        drawCard(g, startX + i * 9, startY - selectedFlags[i] * 5, hand[i][0], hand[i][1], slotWidth, true);
                    }
                    else
                    {
                        drawCard(g, startX + i * 9, startY - selectedFlags[i] * 5, hand[i][0], hand[i][1], slotWidth, false);
                    }
                }
                else
                {
                    drawCard(g, startX + i * 9, startY, hand[i][0], hand[i][1], slotWidth, false);
                }
            }
            // drawCard leaves the clip on the last card drawn, so the play-area clip is restored
            // here.
            g.setClip(0, 0, 128, 116);

        }
        catch (Exception e)
        {
        }

    }

    /**
     * Suits 2, 3 and 4 pick their own sheet, and any other suit uses cardSheet1; suit 0 draws
     * nothing, which is how empty slots stay blank. The card is a white or yellow 10 by 14 box
     * with one sheet frame on top. The clip is one frame wide (sheet width / slotWidth), and the
     * sheet is shifted left by value frames. For a sheet 130 pixels wide with slotWidth 13, value
     * 3 is drawn from X - 30.
     */
    public void drawCard(Graphics g, int X, int Y, int suit, int value, int slotWidth, boolean selected)
    {

        Image card = cardSheet1;

        if (suit == 2)
            card = cardSheet2;
        else if (suit == 3)
            card = cardSheet3;
        else if (suit == 4)
            card = cardSheet4;

        if (suit != 0)
        {
            if (selected)
                g.setColor(255, 255, 0); // yellow
            else
                g.setColor(255, 255, 255); // white

            g.setClip(X, Y, 10, 14);
            g.fillRect(X, Y, 10, 14);
            g.setClip(X, Y, card.getWidth() / slotWidth, card.getHeight());
            g.drawImage(card, X - value * (card.getWidth()) / slotWidth, Y, Graphics.LEFT | Graphics.TOP);
        }

    }

    /**
     * Images load in order, so on an IOException every sheet after the failing one stays null and
     * the Sprite and Marker images are not loaded; only a message is printed.
     */
    public void loadImages()
    {
        try
        {

            cardSheet1 = Image.createImage("/Cards1.png");
            cardSheet2 = Image.createImage("/Cards2.png");
            cardSheet3 = Image.createImage("/Cards3.png");
            cardSheet4 = Image.createImage("/Cards4.png");
            frameSheet = Image.createImage("/PWLE.png");
            Sprite.loadImages();
            Marker.loadImages();

        }
        catch (IOException ex)
        {

            System.err.println("Failed loading images!");

        }

    }

    /**
     * When the canvas is shown again, every region is flagged so the next paint redraws the whole
     * board.
     */
    public void showNotify()
    {
        dirtyMenu = true;
        dirtyAll = true;
        dirtyPlayed = true;

        dirtyLeft = true;
        dirtyTop = true;
        dirtyRight = true;

        repaint();
    }

    /**
     * Pausing on hide stops the timer task from playing computer turns while the canvas is not
     * visible.
     */
    public void hideNotify()
    {
        paused = true;
        repaint();
    }

    /**
     * Keys are handled in layers: the menu key first, then the pop-up menu (menuState 1), then the
     * pass dialog (menuState 2), and last the game keys. The game keys work only on the player's
     * turn, with no pause, countdown or game over. Each layer returns once it has handled the key.
     */
    public void keyPressed(int keyCode)
    {
        // Menu key: resume, open or close the menu, unless the pass dialog is shown
        if ((keyCode == 23 || keyCode == -23) && menuState != 2)
        {

            // After a pause (for example after hideNotify), the first press only resumes. With the
            // game running it opens the menu, and with the menu open it closes it. paint clears
            // paused once the game is over, so the key then opens the menu.
            if (menuState <= 0 && paused && !gameOver)
            {

                paused = false;

            }
            else if (menuState == 0)
            {
                paused = true;
                menuState = 1;
            }
            else
            {
                paused = false;
                menuState = 0;
                menuIndex = 0;
            }

            dirtyMenu = true;
            dirtyAll = true;
            repaint();
            return;

        }

        if (menuState == 1)
        {

            int action = this.getGameAction(keyCode);

            if (action == UP) // up
            {
                if (menuIndex > 0)
                    menuIndex--;
                dirtyMenu = true;
            }
            else if (action == DOWN) // down
            {
                if (menuIndex < 3)
                    menuIndex++;
                dirtyMenu = true;
            }
            else if (action == FIRE) // select
            {

                // Hands control to app.menuCanvas: it forwards key code 5, calls start and shows
                // that canvas. No save happens on this path, unlike Back and Exit.
                if (menuIndex == 0)
                { // New Game

                    app.menuCanvas.handleKey(5);
                    app.menuCanvas.start();
                    
                    Navigator.show(app.display, app.menuCanvas);

                }
                else if (menuIndex == 1)
                { // Sound On/Off

                    // Sound toggles the music, click and effect players and resumes play; the menu
                    // is then closed below, as for the other rows.
                    MainMidlet.musicPlayer.toggle();
                    MainMidlet.clickPlayer.toggle();
                    MainMidlet.effectPlayer.toggle();
                    paused = false;
                    
                }
                else if (menuIndex == 2)
                { // Back
                    // The full state is saved first. A failed logo load is ignored, so the switch
                    // to app.gameCanvas still happens.
                    app.gameStore.save(getScore(), seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);
                    
                    try
                    {

                        app.logoImage = Image.createImage("/MainLogo.png");

                    }
                    catch (Exception e)
                    {
                    }
                    
                    Navigator.show(app.display, app.gameCanvas);

                }
                else
                { // Exit

                    // Saves, forwards key code 2 to app.menuCanvas and forces it to paint through
                    // serviceRepaints before it is shown.
                    app.gameStore.save(getScore(), seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);
                    app.menuCanvas.handleKey(2);
                    app.menuCanvas.repaint();
                    app.menuCanvas.serviceRepaints();
                     
                    Navigator.show(app.display, app.menuCanvas);

                }

                // Reset for every row, so the menu is closed with the first row selected when this
                // canvas is shown again; paused stays true except after Sound.
                menuState = 0;
                menuIndex = 0;
                dirtyAll = true;
                dirtyMenu = true;

            }

            repaint();

            return;

        }
        else if (menuState == 2)
        {

            int action = this.getGameAction(keyCode);
            // paused stays true while the dialog is up. A key other than LEFT, RIGHT or FIRE falls
            // through to the game keys, which return at once because paused is true.
            paused = true;

            if (action == LEFT || action == RIGHT)
            {
                yesSelected = !yesSelected;
                repaint();
                return;
            }
            else if (action == FIRE)
            {

                // The dialog opens only when no cards are raised and the game keys are blocked
                // while it is up, so Yes sends playSelectedCards down its pass branch: passed[3]
                // is set and the turn goes to seat 1. No only closes the dialog.
                if (yesSelected)
                {

                    playSelectedCards();

                }

                menuState = 0;
                paused = false;

                dirtyPlayed = true;
                dirtyLeft = true;
                dirtyTop = true;
                dirtyRight = true;
                dirtyMenu = true;
                dirtyAll = true;

                return;

            }

        }

        // The game keys need turnSeat 4, with no pause, no round-end countdown and no game over.
        if (gameOver || paused || animTimer > 0 || turnSeat != 4)
            return;

        int action = this.getGameAction(keyCode);

        dirtyPlayed = true;
        dirtyLeft = true;
        dirtyTop = true;
        dirtyRight = true;
        dirtyAll = true;

        if (action == UP) // up
        {
            // Counts raised cards over all 13 slots; UP raises the cursor card only while fewer
            // than five are raised, which keeps playSelectedCards within its five-slot play array.
            int selectedTotal = 0;
            for (int i = 0; i < 13; i++)
            {
                if (selectedFlags[i] == 1)
                    selectedTotal++;
            }

            if (selectedTotal < 5)
                selectedFlags[selectedCard] = 1;

            // Each game key clears messageTimer and message, so a refusal banner goes away on the
            // next key.
            messageTimer = 0;
            message = "";

            return;
        }
        else if (action == DOWN) // down
        {

            selectedFlags[selectedCard] = 0;
            messageTimer = 0;
            message = "";

        }
        else if (action == LEFT) // left
        {
            if (selectedCard > 0)
            {
                selectedCard--;
            }
            else if (selectedCard == 0)
            {
                // LEFT on the first card wraps to the last filled slot; with 13 cards, 0 becomes
                // 12.
                selectedCard = seatStats[3][0] - 1;
            }
            messageTimer = 0;
            message = "";

        }
        else if (action == RIGHT) // right
        {
            // RIGHT on the last filled slot wraps back to 0.
            if (selectedCard < seatStats[3][0] - 1)
            {
                selectedCard++;
            }
            else if (selectedCard == seatStats[3][0] - 1)
            {
                selectedCard = 0;
            }
            messageTimer = 0;
            message = "";

        }
        else if (action == FIRE) // fire: empty selection = pass (ask confirmation), otherwise play
        {
            // FIRE resets the dialog choice to Yes, then counts raised cards and the cards in the
            // play to beat. getSeatHand(4) returns an empty array when the right, top and left
            // seats have all passed.
            yesSelected = true;
            int selectedTotal = 0;
            for (int i = 0; i < 13; i++)
            {
                if (selectedFlags[i] == 1)
                    selectedTotal++;
            }
            int[][] previous = getSeatHand(4);
            int previousCount = 0;
            for (int i = 0; i < 5 && previous[i][0] != 0; i++)
                previousCount++;

            // Nothing raised while a play stands opens the pass dialog. Nothing raised on a free
            // lead goes to playSelectedCards, which refuses it with a message.
            if (selectedTotal == 0 && previousCount != 0)
            {
                // Empty selection = pass; trigger confirmation modal
                System.gc();
                menuState = 2;
                paused = true;
                repaint();
                return;
            }
            else
            {
                // Play selected cards (or attempt play in other cases)
                playSelectedCards();
                return;
            }
        }

    }

    /**
     * Copies the raised cards, in hand order, into a five-slot play and checks it against the play
     * to beat. On success it removes the cards, compacts the hand, saves, and either ends the
     * round or hands the turn to seat 1; on failure it sets message and messageTimer. playerHand
     * is sorted weakest first, so play[0] is the weakest card chosen, and that is the card the
     * opening-turn tests read.
     */
    public void playSelectedCards()
    {

        // Slots that stay zero after filling count as empty, since suit 0 is the empty marker.
        int[][] play = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

        // 99 marks an unused entry, so the removal step below skips slots that were never filled.
        int[] indices = new int[] { 99, 99, 99, 99, 99 };

        int playCount = 0;

        for (int i = 0; i < 13; i++)
        {
            if (selectedFlags[i] == 1)
            {

                play[playCount][0] = playerHand[i][0];
                play[playCount][1] = playerHand[i][1];

                indices[playCount] = i;

                playCount++;

            }
        }

        boolean invalidPlay = false;

        // Determine previous play count (for validation)
        int[][] previous = getSeatHand(4);
        int previousCount = 0;
        for (int i = 0; i < 5 && previous[i][0] != 0; i++)
            previousCount++;

        // Empty selection handling: if there is a previous play, this is a pass
        if (playCount == 0 && previousCount == 0)
        {
            // Not free to skip the opening turn
            invalidPlay = true;
            message = "At least play 1 card.";
        }
        else if (playCount == 0 && previousCount != 0)
        {
            // Player chose to pass
            invalidPlay = false;
            passed[3] = true;
            // treat as successful to advance turn
        }
        else if (previousCount != 0 && previousCount != playCount)
        {
            // Must match the number of cards previously played
            invalidPlay = true;
            message = "Have to play " + previousCount + " card(s).";
        }
        else if (playCount == 1)
        {

            // On the opening turn the weakest card played must be {4, 2}, the card dealCards uses
            // to choose the first seat.
            if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
            {

                invalidPlay = true;
                message = "Must play diamond 3.";

            }
            else if (seatStats[0][0] == 1)
            { // next seat has only one card left

                // Row 0 belongs to the seat that plays right after the player. While it holds one
                // card, a single must be the player's strongest card by findLeadCard's ranking,
                // and it must still beat any standing play.
                int[] largest = findLeadCard(playerHand);

                if (play[0][1] == largest[1] && play[0][0] == largest[0])
                {

                    if (previousCount > 0)
                    {

                        // failsToBeat returns true when the play is not higher, so its result is
                        // stored as invalidPlay directly.
                        invalidPlay = failsToBeat(playCount, play, previous);

                        if (invalidPlay)
                            message = "Smaller than previous card";

                    }

                }
                else
                {

                    invalidPlay = true;
                    message = "Must play largest card";

                }

            }
            else if (previousCount != 0)
            {

                invalidPlay = failsToBeat(playCount, play, previous);

                if (invalidPlay)
                    message = "Smaller than previous card";

            }

        }
        else if (playCount == 4)
        {

            // Four cards never form a play here; four of a kind is only played as part of a
            // five-card hand.
            invalidPlay = true;
            message = "Can't play 4 cards";

        }
        else if (playCount == 2)
        {

            if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
            {

                invalidPlay = true;
                message = "Must play diamond 3.";

            }
            else if (play[0][1] != play[1][1])
            {

                invalidPlay = true;
                message = "2 cards must be the same";

            }
            else if (previousCount != 0)
            {

                invalidPlay = failsToBeat(playCount, play, previous);

                if (invalidPlay)
                    message = "Smaller than previous card";

            }

        }
        else if (playCount == 3)
        {

            if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
            {

                invalidPlay = true;
                message = "Must play diamond 3.";

            }
            else if (play[0][1] != play[1][1] || play[0][1] != play[2][1] || play[1][1] != play[2][1])
            {

                invalidPlay = true;
                message = "3 cards must be the same";

            }
            else if (previousCount != 0)
            {

                invalidPlay = failsToBeat(playCount, play, previous);

                if (invalidPlay)
                    message = "Smaller than previous card";

            }

        }
        else if (playCount == 5)
        {

            if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
            {

                invalidPlay = true;
                message = "Must play diamond 3.";

            }
            else if (isStraightFlush(play))
            {

                // A straight flush beats any standing five-card hand that is not a straight flush;
                // against another straight flush, failsToBeat compares their strongest cards.
                if (previousCount != 0)
                {

                    if (isStraightFlush(previous))
                    {

                        invalidPlay = failsToBeat(playCount, play, previous);

                        if (invalidPlay)
                            message = "Smaller than previous card";

                    }

                }

            }
            else if (isFourOfAKind(play))
            {

                if (previousCount != 0)
                {

                    // Four of a kind loses to a standing straight flush, is compared on the four's
                    // value against another four, and beats the lower types by leaving invalidPlay
                    // false.
                    if (isStraightFlush(previous))
                    {

                        invalidPlay = true;
                        message = "Smaller than previous card";

                    }
                    else if (isFourOfAKind(previous))
                    {

                        invalidPlay = fiveCardFailsToBeat(play, previous);

                        if (invalidPlay)
                            message = "Smaller than previous card";

                    }

                }

            }
            else if (isFullHouse(play))
            {

                if (previousCount != 0)
                {

                    // A full house loses to a straight flush or four of a kind, is compared on the
                    // triple against another full house, and beats a flush or straight.
                    if (isStraightFlush(previous) || isFourOfAKind(previous))
                    {

                        invalidPlay = true;
                        message = "Smaller than previous card";

                    }
                    else if (isFullHouse(previous))
                    {

                        invalidPlay = fiveCardFailsToBeat(play, previous);

                        if (invalidPlay)
                            message = "Smaller than previous card";

                    }

                }

            }
            else if (isFlush(play))
            {

                if (previousCount != 0)
                {

                    // A flush loses to the three stronger types, is compared on its strongest card
                    // against another flush, and beats a straight.
                    if (isStraightFlush(previous) || isFourOfAKind(previous) || isFullHouse(previous))
                    {

                        invalidPlay = true;
                        message = "Smaller than previous card";

                    }
                    else if (isFlush(previous))
                    {

                        invalidPlay = failsToBeat(playCount, play, previous);

                        if (invalidPlay)
                            message = "Smaller than previous card";

                    }

                }

            }
            else if (isStraight(play))
            {

                if (previousCount != 0)
                {

                    // A straight beats no other five-card type; only against another straight can
                    // it win, and then the strongest cards decide.
                    if (isStraightFlush(previous) || isFourOfAKind(previous) || isFullHouse(previous) || isFlush(previous))
                    {

                        invalidPlay = true;
                        message = "Smaller than previous card";

                    }
                    else if (isStraight(previous))
                    {

                        invalidPlay = failsToBeat(playCount, play, previous);

                        if (invalidPlay)
                            message = "Smaller than previous card";

                    }

                }

            }
            else
            {

                // Five cards that match none of the five types are refused.
                invalidPlay = true;
                message = "Can't play these 5 cards";

            }

        }

        if (!invalidPlay)
        {

            // The cursor returns to 0 because the compacted hand is shorter and the old index
            // could point past the last card.
            selectedCard = 0;
            seatStats[3][0] -= playCount;
            // The play array itself becomes playedCards; getSeatHand reads it for seat 1, which
            // plays next.
            playedCards = play;
            for (int i = 0; i < 5; i++)
            {
                if (indices[i] != 99)
                {
                    playerHand[indices[i]][0] = 0;
                    playerHand[indices[i]][1] = 0;
                }
            }

            // seatStats[3][0] is already reduced, so compaction stops at the new card count.
            playerHand = compactHand(playerHand, seatStats[3][0]);

            // A fresh array lowers every card, since the old flags would point at slots that
            // compaction has shifted.
            selectedFlags = new int[13];

            if (seatStats[3][0] <= 0)
            {

                // Row 3 is credited by settleScores with the cards left in rows 0 to 2. Passes are
                // cleared, and animTimer 30 starts paint's round-end sequence. turnSeat stays 4,
                // so paint marks the player's spot as the winner's.
                settleScores(3, 0, 1, 2);

                passed[0] = false;
                passed[1] = false;
                passed[2] = false;
                passed[3] = false;

                animTimer = 30;

                dirtyPlayed = true;
                dirtyLeft = true;
                dirtyTop = true;
                dirtyRight = true;
                dirtyAll = true;

                leftIndicator.setFrame(6);
                topIndicator.setFrame(6);
                rightIndicator.setFrame(6);
                leftMarker.hide();
                topMarker.hide();
                rightMarker.hide();

                // Saved after scoring; resetRound reloads seatStats from this save when it deals
                // the next round.
                app.gameStore.save(getScore(), seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);

            }
            else
            {

                // The turn goes to seat 1, the left seat, and the timer task plays it on a later
                // tick.
                turnSeat = 1;

                app.gameStore.save(getScore(), seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);

            }

        }
        else
        {
            // A refused play leaves the hand and the raised cards as they were and shows message
            // for 15 paints.
            messageTimer = 15;
        }

    }

    /**
     * Returns the player's score, row 3 column 1; most saves pass it as their first value.
     */
    public int getScore()
    {

        return seatStats[3][1];

    }

    /**
     * True only while all four seats still hold 13 cards, that is, until the first cards of a
     * round are played.
     */
    public boolean isOpeningTurn()
    {

        if (seatStats[0][0] == 13 &&
                seatStats[1][0] == 13 &&
                seatStats[2][0] == 13 &&
                seatStats[3][0] == 13)
        {

            return true;

        }

        return false;

    }

    /**
     * Expects the cards in hand order. True when all five share card[0]'s suit and either rise by
     * one from card[0]'s value or match one of three fixed value sequences that use 0 or 1: 9, 10,
     * 11, 12, 0; 2, 3, 4, 5, 1; and 2, 3, 4, 0, 1.
     */
    public boolean isStraightFlush(int[][] card)
    {

        if ((card[0][0] == card[1][0] && card[0][0] == card[2][0] && card[0][0] == card[3][0] && card[0][0] == card[4][0]&& card[0][1] == card[1][1] - 1 && card[0][1] == card[2][1] - 2 && card[0][1] == card[3][1] - 3 && card[0][1] == card[4][1] - 4)
                || (card[0][0] == card[1][0] && card[0][0] == card[2][0] && card[0][0] == card[3][0] && card[0][0] == card[4][0]&& card[0][1] == 9 && card[1][1] == 10 && card[2][1] == 11 && card[3][1] == 12 && card[4][1] == 0) ||
                (card[0][0] == card[1][0] && card[0][0] == card[2][0] && card[0][0] == card[3][0] && card[0][0] == card[4][0]&& card[0][1] == 2 && card[1][1] == 3 && card[2][1] == 4 && card[3][1] == 5 && card[4][1] == 1) || (card[0][0] == card[1][0] && card[0][0] == card[2][0] && card[0][0] == card[3][0] && card[0][0] == card[4][0]&& card[0][1] == 2 && card[1][1] == 3 && card[2][1] == 4 && card[3][1] == 0 && card[4][1] == 1))
        {

            return true;

        }

        return false;

    }

    /**
     * Checks values only: four equal values in slots 0 to 3 or in slots 1 to 4, which is where a
     * sorted hand and pickFourOfAKind put them.
     */
    public boolean isFourOfAKind(int[][] card)
    {

        if ((card[0][1] == card[1][1] && card[0][1] == card[2][1] && card[0][1] == card[3][1]) ||
                (card[1][1] == card[2][1] && card[1][1] == card[3][1] && card[1][1] == card[4][1]))
        {

            return true;

        }

        return false;

    }

    /**
     * Checks values only: a pair in slots 0 and 1 with a triple in slots 2 to 4, or a triple in
     * slots 0 to 2 with a pair in slots 3 and 4.
     */
    public boolean isFullHouse(int[][] card)
    {

        if ((card[0][1] == card[1][1] && card[2][1] == card[3][1] && card[2][1] == card[4][1]) ||
                (card[0][1] == card[1][1] && card[0][1] == card[2][1] && card[3][1] == card[4][1]))
        {

            return true;

        }

        return false;

    }

    /**
     * Checks suits only, so a straight flush also passes; callers test isStraightFlush first.
     */
    public boolean isFlush(int[][] card)
    {

        if (card[0][0] == card[1][0] && card[0][0] == card[2][0] && card[0][0] == card[3][0] && card[0][0] == card[4][0])
        {

            return true;

        }

        return false;

    }

    /**
     * Checks values only, with the same three fixed sequences as isStraightFlush; a straight flush
     * also passes, so callers test it first.
     */
    public boolean isStraight(int[][] card)
    {

        if ((card[0][1] == card[1][1] - 1 && card[0][1] == card[2][1] - 2 && card[0][1] == card[3][1] - 3 && card[0][1] == card[4][1] - 4) ||
                (card[0][1] == 2 && card[1][1] == 3 && card[2][1] == 4 && card[3][1] == 5 && card[4][1] == 1) ||
                (card[0][1] == 2 && card[1][1] == 3 && card[2][1] == 4 && card[3][1] == 0 && card[4][1] == 1) ||
                (card[0][1] == 9 && card[1][1] == 10 && card[2][1] == 11 && card[3][1] == 12 && card[4][1] == 0))
        {

            return true;

        }

        return false;

    }

    /**
     * Compares the triple part of two full houses, or of two fours of a kind, and returns true
     * when play's triple is the weaker one. The triple is either slots 0..2 or slots 2..4, so slot
     * 4 is used when slots 0..2 differ. Values 0 and 1 outrank values of 2 or more.
     */
    public boolean fiveCardFailsToBeat(int[][] play, int[][] beat)
    {

        int playValue = 0;
        int beatValue = 0;

        if (play[0][1] == play[1][1] && play[0][1] == play[2][1])
        {

            playValue = play[0][1];

        }
        else
        {

            playValue = play[4][1];

        }

        if (beat[0][1] == beat[1][1] && beat[0][1] == beat[2][1])
        {

            beatValue = beat[0][1];

        }
        else
        {

            beatValue = beat[4][1];

        }

        boolean returnValue = false;

        // Example: a triple of value 0 against a triple of value 12 returns false, so the play
        // wins; 5 against 7 returns true. Equal values return false.
        if (playValue < 2 && beatValue >= 2)
        {

            returnValue = false;

        }
        else if (playValue >= 2 && beatValue < 2)
        {

            returnValue = true;

        }
        else
        {

            if (playValue < beatValue)
            {

                returnValue = true;

            }
            else
            {

                returnValue = false;

            }

        }

        return returnValue;

    }

    /**
     * Scans the non-empty slots and returns the strongest card as {suit, value}, starting from {4,
     * 2}, the weakest possible card. For a hand holding {3, 12} and {2, 0}, 12 first replaces the
     * start, then value 0 outranks 12, so the result is {2, 0}.
     */
    public int[] findLeadCard(int[][] card)
    {

        int[] returnValue = { 4, 2 };

        for (int i = 0; i < card.length; i++)
        {

            if (card[i][0] != 0)
            {

                if (card[i][1] < 2 && returnValue[1] >= 2)
                {

                    returnValue[1] = card[i][1];
                    returnValue[0] = card[i][0];

                }
                else if (card[i][1] >= 2 && returnValue[1] < 2)
                {

                    continue;

                }
                else
                {

                    if (card[i][1] == returnValue[1])
                    {

                        if (card[i][0] < returnValue[0])
                        {

                            returnValue[1] = card[i][1];
                            returnValue[0] = card[i][0];

                        }

                    }
                    else if (card[i][1] > returnValue[1])
                    {

                        returnValue[1] = card[i][1];
                        returnValue[0] = card[i][0];

                    }

                }

            }

        }

        return returnValue;

    }

    /**
     * Finds the strongest of the first playCount cards in play and in beat, using findLeadCard's
     * ranking. It returns true, meaning the play is refused, when play's strongest card is not
     * stronger than beat's; five cards of one value are always refused. Example: single {1, 5}
     * against {3, 5} has equal values, and suit 1 is not above 3, so it returns false and the play
     * stands.
     */
    public boolean failsToBeat(int playCount, int[][] play, int[][] beat)
    {

        int playTopValue = 2;
        int beatTopValue = 2;

        int playTopSuit = 4;
        int beatTopSuit = 4;

        boolean returnValue = true;

        if (playCount == 5 && (play[0][1] == play[1][1] && play[0][1] == play[2][1] && play[0][1] == play[3][1] && play[0][1] == play[4][1]))
        {

            return true;

        }

        for (int i = 0; i < playCount; i++)
        {

            // Both scans start from {4, 2}, the weakest card, so the first real card either
            // replaces it or equals it.
            if (play[i][1] < 2 && playTopValue >= 2)
            {

                playTopValue = play[i][1];
                playTopSuit = play[i][0];

            }
            else if (play[i][1] < 2 || playTopValue >= 2)
            {

                if (play[i][1] == playTopValue)
                {

                    if (play[i][0] < playTopSuit)
                    {

                        playTopValue = play[i][1];
                        playTopSuit = play[i][0];

                    }

                }
                else if (play[i][1] > playTopValue)
                {

                    playTopValue = play[i][1];
                    playTopSuit = play[i][0];

                }

            }

            if (beat[i][1] < 2 && beatTopValue >= 2)
            {

                beatTopValue = beat[i][1];
                beatTopSuit = beat[i][0];

            }
            else if (beat[i][1] >= 2 && beatTopValue < 2)
            {

                continue;

            }
            else
            {

                if (beat[i][1] == beatTopValue)
                {

                    if (beat[i][0] < beatTopSuit)
                    {

                        beatTopValue = beat[i][1];
                        beatTopSuit = beat[i][0];

                    }

                }
                else if (beat[i][1] > beatTopValue)
                {

                    beatTopValue = beat[i][1];
                    beatTopSuit = beat[i][0];

                }

            }

        }

        // Value groups are compared first, then values, then suits; a lower suit number is
        // stronger, so a higher one fails.
        if (playTopValue < 2 && beatTopValue >= 2)
        {

            returnValue = false;

        }
        else if (playTopValue >= 2 && beatTopValue < 2)
        {

            returnValue = true;

        }
        else
        {

            if (playTopValue == beatTopValue)
            {

                if (playTopSuit > beatTopSuit)
                {

                    returnValue = true;

                }
                else
                {

                    returnValue = false;

                }

            }
            else if (playTopValue < beatTopValue)
            {

                returnValue = true;

            }
            else
            {

                returnValue = false;

            }

        }

        return returnValue;

    }

    /**
     * Closes gaps left by zeroed cards so the hand is packed from index 0. count is the number of
     * cards remaining, which is why callers reduce seatStats before calling. After a shift, i
     * steps back so the card just moved into slot i is tested again. The array is changed in place
     * and also returned.
     */
    public int[][] compactHand(int[][] hand, int count)
    {

        for (int i = 0; i < count; i++)
        {

            if (hand[i][0] == 0)
            {

                for (int j = i; j < 13; j++)
                {

                    if (j == 12)
                    {

                        hand[j][0] = 0;
                        hand[j][1] = 0;

                    }
                    else
                    {

                        hand[j][0] = hand[j + 1][0];
                        hand[j][1] = hand[j + 1][1];

                    }

                }

                if (i == count)
                {

                    continue;

                }
                else
                {

                    // Example: with count 2 and slots {A, 0, B, 0, ...}, at i = 1 the shift moves
                    // B into slot 1 and zeroes slot 12, i steps back to 0, and the next pass finds
                    // slot 1 filled.
                    i--;

                }

            }

        }

        return hand;

    }

    /**
     * Sets up a game, either fresh or from the store. It clears drawing state, then either deals
     * and saves a new game or reads every array back. It then decides gameOver from the scores,
     * rebuilds the scene with indicators and markers that match each seat's saved play, and starts
     * the timer task on the first call only.
     */
    public void startGame(boolean hasSavedGame)
    {

        dirtyMenu = true;

        dirtyAll = true;
        dirtyPlayed = true;

        dirtyLeft = true;
        dirtyTop = true;
        dirtyRight = true;

        // Shown values are zeroed and dirtyAll is set, so the first paint draws every counter.
        shownDeckCount = 0;

        shownCount00 = 0;
        shownCount01 = 0;
        shownCount10 = 0;
        shownCount11 = 0;
        shownCount20 = 0;
        shownCount21 = 0;
        shownCount30 = 0;
        shownCount31 = 0;

        random = new Random();

        tickCounter = 0;
        message = "";
        menuState = 0;
        menuIndex = 0;

        paused = false;
        yesSelected = true;

        if (!hasSavedGame)
        {

            deckCount = app.gameStore.getDeckCount();
            // A new game gives each seat 13 cards and a score of 1000.
            seatStats = new int[][] { { 13, 1000 }, { 13, 1000 }, { 13, 1000 }, { 13, 1000 } };

            playerHand = new int[13][2];
            leftHand = new int[13][2];
            topHand = new int[13][2];
            rightHand = new int[13][2];
            playedCards = new int[5][2];
            leftPlayed = new int[5][2];
            topPlayed = new int[5][2];
            rightPlayed = new int[5][2];
            passed = new boolean[] { false, false, false, false };

            dealCards();

            app.gameStore.save(deckCount, seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);

        }
        else
        {

            deckCount = app.gameStore.getDeckCount();
            // Store slots: 0 holds seatStats; 1 to 3 the left, top and right hands; 4 the player's
            // hand; 5 the player's played cards; 6 to 8 the left, top and right played cards.
            seatStats = app.gameStore.readArray(0);
            passed = app.gameStore.readPassed();
            playerHand = app.gameStore.readArray(4);
            leftHand = app.gameStore.readArray(1);
            topHand = app.gameStore.readArray(2);
            rightHand = app.gameStore.readArray(3);
            playedCards = app.gameStore.readArray(5);
            leftPlayed = app.gameStore.readArray(6);
            topPlayed = app.gameStore.readArray(7);
            rightPlayed = app.gameStore.readArray(8);

            // A resumed game always gives the turn to the player, whichever seat was due when it
            // was saved.
            turnSeat = 4;

        }

        animTimer = 0;
        messageTimer = 0;

        selectedFlags = new int[13];

        paused = false;

        // A saved game with any score at 0 opens straight into the game-over banner.
        if (seatStats[3][1] > 0 && seatStats[2][1] > 0 && seatStats[1][1] > 0 && seatStats[0][1] > 0)
        {
            gameOver = false;
        }
        else
        {
            gameOver = true;
        }

        selectedCard = 0;

        scene = new Scene(new Viewport(screenWidth, screenHeight));

        // Each indicator starts at frame 2 when its seat has a saved play and at 0 otherwise, the
        // same frames the timer task sets after a play or a pass.
        leftIndicator = new Sprite(72, 6, screenWidth, screenHeight, 8, 0, leftPlayed[0][0] == 0 ? 0 : 2);
        topIndicator = new Sprite(20, 31, screenWidth, screenHeight, 8, 1, topPlayed[0][0] == 0 ? 0 : 2);
        rightIndicator = new Sprite(82, 52, screenWidth, screenHeight, 8, 2, rightPlayed[0][0] == 0 ? 0 : 2);
        scene.add(leftIndicator);
        scene.add(topIndicator);
        scene.add(rightIndicator);

        leftMarker = new Marker(53, 3, screenWidth, screenHeight, 6, 0);
        topMarker = new Marker(46, 28, screenWidth, screenHeight, 6, 2);
        rightMarker = new Marker(60, 48, screenWidth, screenHeight, 6, 4);
        if (leftPlayed[0][0] == 0)
        {
            leftMarker.hide();
        }
        if (topPlayed[0][0] == 0)
        {
            topMarker.hide();
        }
        if (rightPlayed[0][0] == 0)
        {
            rightMarker.hide();
        }
        scene.add(leftMarker);
        scene.add(topMarker);
        scene.add(rightMarker);

        // The timer is created only once. Later calls reuse the running task, which reads the
        // fields this method has just replaced.
        if (timer == null)
        {
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    // Do nothing if still paused
                    if (paused)
                    {
                        return;
                    }

                    // Computer turns wait while the round-end countdown runs or the game is over;
                    // scene.update and repaint still run on every tick that is not paused.
                    if (animTimer <= 0 && !gameOver)
                    {

                        if (tickCounter > 0)
                            tickCounter--;

                        // A computer move happens when tickCounter reaches 0. After a move it is
                        // 5, so the next move comes five ticks later, about 415 ms.
                        if (tickCounter <= 0)
                        {

                            // On turnSeat 4, the player's turn, no branch runs, and the task only
                            // updates the scene and repaints.
                            if (turnSeat == 1)
                            {
                                dirtyLeft = true;

                                // playAiTurn may end the round by setting animTimer to 30; the
                                // animTimer checks below keep the indicator frames it set for the
                                // round end from being overwritten.
                                leftHand = playAiTurn(turnSeat, leftHand);
                                if (passed[0] && animTimer <= 0)
                                {
                                    leftIndicator.setFrame(0);
                                    leftMarker.hide();
                                }
                                else if (!passed[0] && animTimer <= 0)
                                {
                                    leftIndicator.setFrame(2);
                                    leftMarker.show();
                                }
                                tickCounter = 5;
                            }
                            else if (turnSeat == 2)
                            {
                                dirtyTop = true;

                                topHand = playAiTurn(turnSeat, topHand);
                                if (passed[1] && animTimer <= 0)
                                {
                                    topIndicator.setFrame(0);
                                    topMarker.hide();
                                }
                                else if (!passed[1] && animTimer <= 0)
                                {
                                    topIndicator.setFrame(2);
                                    topMarker.show();
                                }
                                tickCounter = 5;
                            }
                            else if (turnSeat == 3)
                            {
                                dirtyRight = true;

                                rightHand = playAiTurn(turnSeat, rightHand);
                                if (passed[2] && animTimer <= 0)
                                {
                                    rightIndicator.setFrame(0);
                                    rightMarker.hide();
                                }
                                else if (!passed[2] && animTimer <= 0)
                                {
                                    rightIndicator.setFrame(2);
                                    rightMarker.show();
                                }
                                tickCounter = 5;
                            }

                        }

                    }

                    scene.update();

                    repaint();
                }
            }, 0, timerPeriod);

        }

        System.gc();
    }

    /**
     * Starts the next round once paint's countdown reaches 1. Scores come from the seatStats saved
     * when the round ended, every count returns to 13, and all hands and plays are replaced. The
     * new deal is saved before timers, passes and indicators are reset.
     */
    public void resetRound()
    {

        message = "";
        tickCounter = 0;

        deckCount = app.gameStore.getDeckCount();
        seatStats = app.gameStore.readArray(0);
        seatStats[0][0] = 13;
        seatStats[1][0] = 13;
        seatStats[2][0] = 13;
        seatStats[3][0] = 13;

        playerHand = new int[13][2];
        leftHand = new int[13][2];
        topHand = new int[13][2];
        rightHand = new int[13][2];
        playedCards = new int[5][2];
        leftPlayed = new int[5][2];
        topPlayed = new int[5][2];
        rightPlayed = new int[5][2];
        passed = new boolean[] { false, false, false, false };

        dealCards();

        app.gameStore.save(deckCount, seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);

        animTimer = 0;
        messageTimer = 0;

        selectedFlags = new int[13];

        paused = false;
        gameOver = false;

        selectedCard = 0;

        leftIndicator.setFrame(0);
        topIndicator.setFrame(0);
        rightIndicator.setFrame(0);
        leftMarker.hide();
        topMarker.hide();
        rightMarker.hide();

    }

    /**
     * Builds a shuffled deck from the 52 distinct numbers 9 to 60 by drawing random numbers and
     * redrawing any repeat. It sorts the deck into four ascending 13-card blocks, decodes each
     * block into a hand, and gives the turn to the seat whose first card is {4, 2}.
     */
    public void dealCards()
    {

        int[] shuffledDeck = new int[52];

        for (int i = 0; i < 52; i++)
        {
            boolean isRedo = true;
            int num = 0;

            while (isRedo)
            {

                isRedo = false;

                // The +9 keeps every number above 0, so the zeros a new array starts with never
                // count as a repeat.
                num = (Math.abs(random.nextInt()) % 52) + 9;

                for (int j = 0; j < 52; j++)
                {

                    if (num == shuffledDeck[j])
                    {

                        isRedo = true;

                    }

                }

            }

            shuffledDeck[i] = num;

        }

        shuffledDeck = sortDeck(shuffledDeck);

        playerHand = decodeDeck(shuffledDeck, 0);
        leftHand = decodeDeck(shuffledDeck, 13);
        topHand = decodeDeck(shuffledDeck, 26);
        rightHand = decodeDeck(shuffledDeck, 39);

        // Only slot 0 is checked. Number 9 decodes to {4, 2}, it is always dealt, and it is the
        // lowest number, so it opens the sorted hand that holds it and exactly one branch matches.
        if (playerHand[0][0] == 4 && playerHand[0][1] == 2)
            turnSeat = 4;
        else if (leftHand[0][0] == 4 && leftHand[0][1] == 2)
            turnSeat = 1;
        else if (topHand[0][0] == 4 && topHand[0][1] == 2)
            turnSeat = 2;
        else if (rightHand[0][0] == 4 && rightHand[0][1] == 2)
            turnSeat = 3;

    }

    /**
     * Returns the play that the given seat (1 to 4) must beat: the played array of the nearest
     * earlier seat, in turn order 1, 2, 3, 4, that has not passed, looking back at most three
     * seats. When all three have passed it returns a new empty array, which callers count as zero
     * cards and treat as a free lead. A non-empty result is that seat's own array, not a copy.
     */
    public int[][] getSeatHand(int seat)
    {

        int[][] returnValue = new int[5][2];

        if (seat == 1)
        {
            // Left seat: latest play of the player, right or top seat

            if (!passed[3])
                returnValue = playedCards;
            else if (!passed[2])
                returnValue = rightPlayed;
            else if (!passed[1])
                returnValue = topPlayed;

        }
        else if (seat == 2)
        {
            // Top seat: latest play of the left seat, player or right seat

            if (!passed[0])
                returnValue = leftPlayed;
            else if (!passed[3])
                returnValue = playedCards;
            else if (!passed[2])
                returnValue = rightPlayed;

        }
        else if (seat == 3)
        {
            // Right seat: latest play of the top seat, left seat or player

            if (!passed[1])
                returnValue = topPlayed;
            else if (!passed[0])
                returnValue = leftPlayed;
            else if (!passed[3])
                returnValue = playedCards;

        }
        else if (seat == 4)
        {
            // Player: latest play of the right, top or left seat

            if (!passed[2])
                returnValue = rightPlayed;
            else if (!passed[1])
                returnValue = topPlayed;
            else if (!passed[0])
                returnValue = leftPlayed;

        }

        return returnValue;

    }

    /**
     * Plays one computer turn for cpuSeat (1 to 3) and returns the updated hand. Each picker
     * either plays, clearing passed[cpuSeat - 1], or passes, setting that flag and emptying the
     * seat's played array; the chain below tries the next option only after a pass. On a free lead
     * the order is straight, flush, full house, four of a kind, straight flush, three, two, then
     * one card. When following a five-card hand, the seat tries the same type first and then the
     * stronger ones.
     */
    public int[][] playAiTurn(int cpuSeat, int[][] hand)
    {

        int[][] previous = getSeatHand(cpuSeat);
        int previousCount = 0;
        for (int k = 0; k < 5 && previous[k][0] != 0; k++)
            previousCount++;

        if (previousCount == 0)
        {

            hand = pickStraight(hand, previous, cpuSeat, true);
            if (passed[cpuSeat - 1])
                hand = pickFlush(hand, previous, cpuSeat, true);
            if (passed[cpuSeat - 1])
                hand = pickFullHouse(hand, previous, cpuSeat, true);
            if (passed[cpuSeat - 1])
                hand = pickFourOfAKind(hand, previous, cpuSeat, true);
            if (passed[cpuSeat - 1])
                hand = pickStraightFlush(hand, previous, cpuSeat, true);
            if (passed[cpuSeat - 1])
                hand = pickGroup(3, hand, previous, cpuSeat, true);
            if (passed[cpuSeat - 1])
                hand = pickGroup(2, hand, previous, cpuSeat, true);
            if (passed[cpuSeat - 1])
                hand = pickGroup(1, hand, previous, cpuSeat, true);

        }
        else if (previousCount == 5)
        {

            if (isStraightFlush(previous))
            {

                hand = pickStraightFlush(hand, previous, cpuSeat, false);

            }
            else if (isFourOfAKind(previous))
            {

                hand = pickFourOfAKind(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickStraightFlush(hand, previous, cpuSeat, false);

            }
            else if (isFullHouse(previous))
            {

                hand = pickFullHouse(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickFourOfAKind(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickStraightFlush(hand, previous, cpuSeat, false);

            }
            else if (isFlush(previous))
            {

                hand = pickFlush(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickFullHouse(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickFourOfAKind(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickStraightFlush(hand, previous, cpuSeat, false);

            }
            else if (isStraight(previous))
            {

                hand = pickStraight(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickFlush(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickFullHouse(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickFourOfAKind(hand, previous, cpuSeat, false);
                if (passed[cpuSeat - 1])
                    hand = pickStraightFlush(hand, previous, cpuSeat, false);

            }

        }
        else if (previousCount <= 3)
        {

            // One, two or three standing cards are answered with a group of the same size.
            hand = pickGroup(previousCount, hand, previous, cpuSeat, false);

        }

        // After a pass no cards were removed, so nothing in the first seatStats count slots is
        // empty and this changes nothing.
        hand = compactHand(hand, seatStats[cpuSeat - 1][0]);

        // An empty hand ends the round: settleScores credits row cpuSeat - 1, that seat's
        // indicator gets frame 4 and the others frame 6, and the same reset as for the player's
        // win follows.
        if (seatStats[cpuSeat - 1][0] <= 0)
        {

            if (cpuSeat == 1)
            {

                settleScores(0, 1, 2, 3);

                leftIndicator.setFrame(4);
                topIndicator.setFrame(6);
                rightIndicator.setFrame(6);

            }
            else if (cpuSeat == 2)
            {

                settleScores(1, 2, 3, 0);

                leftIndicator.setFrame(6);
                topIndicator.setFrame(4);
                rightIndicator.setFrame(6);

            }
            else if (cpuSeat == 3)
            {

                settleScores(2, 3, 0, 1);

                leftIndicator.setFrame(6);
                topIndicator.setFrame(6);
                rightIndicator.setFrame(4);

            }
            
            leftMarker.hide();
            topMarker.hide();
            rightMarker.hide();
            
            // animTimer 30 starts paint's round-end sequence. turnSeat is left on this seat, so
            // paint gives its spot frame 1.
            animTimer = 30;

            dirtyPlayed = true;
            dirtyLeft = true;
            dirtyTop = true;
            dirtyRight = true;
            dirtyAll = true;

            passed[0] = false;
            passed[1] = false;
            passed[2] = false;
            passed[3] = false;

            app.gameStore.save(getScore(), seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);

        }
        else
        {

            turnSeat = turnSeat + 1;
            // Before the player's turn, passed[3] is cleared and playedCards emptied. The player's
            // previous play stops showing, and seat 1 will next see either the player's new play
            // or a pass.
            if (turnSeat == 4)
            {
                dirtyPlayed = true;
                passed[3] = false;
                playedCards = new int[5][2];

                app.gameStore.save(getScore(), seatStats, passed, playerHand, leftHand, topHand, rightHand, playedCards, leftPlayed, topPlayed, rightPlayed);
            }

        }

        return hand;

    }

    /**
     * Tries each filled slot as the low card and, for each next value, takes the first card in the
     * hand with that value; in a sorted hand that is the weakest card of that value. The fifth
     * card may be value 0 after a 12. On success the seat's played array, passed flag and card
     * count are updated; otherwise the seat passes.
     */
    public int[][] pickStraight(int[][] hand, int[][] previous, int cpuSeat, boolean startTurn)
    {

        int cardCount = 0;

        // Counting stops at the first empty slot, which relies on compactHand having packed the
        // hand.
        for (int i = 0; i < 13; i++)
        {
            if (hand[i][0] != 0)
            {
                cardCount++;
            }
            else
            {
                break;
            }
        }

        int[][] play = new int[5][2];

        int[] indices = new int[] { 99, 99, 99, 99, 99 };

        boolean isValidPlay = true;

        if (cardCount >= 5)
        {
            for (int i = 0; i < cardCount; i++)
            {
                isValidPlay = false;

                play = new int[5][2];

                indices = new int[] { 99, 99, 99, 99, 99 };

                play[0][0] = hand[i][0];
                play[0][1] = hand[i][1];
                indices[0] = i;

                // On the opening turn only slot 0 can start a straight, and only if it is {4, 2};
                // any other start ends the whole search.
                if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
                    break;

                for (int j = 0; j < cardCount; j++)
                {

                    if (hand[j][1] == hand[i][1] + 1)
                    {
                        isValidPlay = true;
                        play[1][0] = hand[j][0];
                        play[1][1] = hand[j][1];
                        indices[1] = j;
                        break;
                    }

                }

                if (isValidPlay)
                {

                    isValidPlay = false;

                    for (int j = 0; j < cardCount; j++)
                    {

                        if (hand[j][1] == hand[i][1] + 2)
                        {
                            isValidPlay = true;
                            play[2][0] = hand[j][0];
                            play[2][1] = hand[j][1];
                            indices[2] = j;
                            break;
                        }

                    }

                }

                if (isValidPlay)
                {

                    isValidPlay = false;

                    for (int j = 0; j < cardCount; j++)
                    {

                        if (hand[j][1] == hand[i][1] + 3)
                        {
                            isValidPlay = true;
                            play[3][0] = hand[j][0];
                            play[3][1] = hand[j][1];
                            indices[3] = j;
                            break;
                        }

                    }

                }

                if (isValidPlay)
                {

                    isValidPlay = false;

                    for (int j = 0; j < cardCount; j++)
                    {

                        if (hand[j][1] == hand[i][1] + 4)
                        {
                            isValidPlay = true;
                            play[4][0] = hand[j][0];
                            play[4][1] = hand[j][1];
                            indices[4] = j;
                            break;
                        }
                        else if (hand[j][1] == 0 && play[3][1] == 12)
                        {
                            isValidPlay = true;
                            play[4][0] = hand[j][0];
                            play[4][1] = hand[j][1];
                            indices[4] = j;
                            break;
                        }

                    }

                }

                if (isValidPlay)
                {

                    // A lead takes the first combination found, which is the lowest in the sorted
                    // hand. When following, it keeps searching until failsToBeat returns false.
                    if (startTurn)
                    {
                        break;
                    }
                    else
                    {
                        if (!failsToBeat(5, play, previous))
                        {
                            isValidPlay = true;
                            break;
                        }
                        else
                        {
                            isValidPlay = false;
                        }
                    }

                }

            }

        }
        else
        {

            isValidPlay = false;

        }

        if (isValidPlay)
        {

            passed[cpuSeat - 1] = false;

            if (cpuSeat == 1)
            {
                leftPlayed = play;
            }
            else if (cpuSeat == 2)
            {
                topPlayed = play;
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = play;
            }

            for (int i = 0; i < 5; i++)
            {
                if (indices[i] != 99)
                {
                    hand[indices[i]][0] = 0;
                    hand[indices[i]][1] = 0;
                }
            }

            // A straight always uses five cards, so the count drops by five.
            seatStats[cpuSeat - 1][0] -= 5;

            return hand;
        }
        else
        {
            if (cpuSeat == 1)
            {
                leftPlayed = new int[5][2];
            }
            else if (cpuSeat == 2)
            {
                topPlayed = new int[5][2];
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = new int[5][2];
            }

            passed[cpuSeat - 1] = true;

            return hand;
        }

    }

    /**
     * Searches for five cards that share hand[i]'s suit: play[0] is hand[i] and the other four
     * follow in slot order. A lead therefore uses the five lowest cards of the first suit that
     * holds five. Against a standing straight any flush wins, because isFlush(previous) fails;
     * against a standing flush the strongest cards decide.
     */
    public int[][] pickFlush(int[][] hand, int[][] previous, int cpuSeat, boolean startTurn)
    {

        int cardCount = 0;

        for (int i = 0; i < 13; i++)
        {
            if (hand[i][0] != 0)
            {
                cardCount++;
            }
            else
            {
                break;
            }
        }

        int[][] play = new int[5][2];

        int[] indices = new int[] { 99, 99, 99, 99, 99 };

        boolean isValidPlay = true;

        if (cardCount >= 5)
        {

            for (int i = 0; i < cardCount; i++)
            {
                isValidPlay = false;

                play = new int[5][2];

                indices = new int[] { 99, 99, 99, 99, 99 };

                play[0][0] = hand[i][0];
                play[0][1] = hand[i][1];
                indices[0] = i;

                if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
                    break;

                for (int j = 0; j < cardCount; j++)
                {

                    // j runs from 0 and skips i, while k, l and m each start after the previous
                    // pick, so no card is used twice.
                    if (j != i && hand[j][0] == hand[i][0])
                    {

                        play[1][0] = hand[j][0];
                        play[1][1] = hand[j][1];

                        indices[1] = j;

                        for (int k = j + 1; k < cardCount; k++)
                        {

                            if (k != i && hand[k][0] == hand[i][0])
                            {

                                play[2][0] = hand[k][0];
                                play[2][1] = hand[k][1];

                                indices[2] = k;

                                for (int l = k + 1; l < cardCount; l++)
                                {

                                    if (l != i && hand[l][0] == hand[i][0])
                                    {

                                        play[3][0] = hand[l][0];
                                        play[3][1] = hand[l][1];

                                        indices[3] = l;

                                        for (int m = l + 1; m < cardCount; m++)
                                        {

                                            if (m != i && hand[m][0] == hand[i][0])
                                            {

                                                play[4][0] = hand[m][0];
                                                play[4][1] = hand[m][1];

                                                indices[4] = m;

                                                isValidPlay = true;
                                                break;

                                            }

                                        }

                                    }

                                    if (isValidPlay)
                                        break;

                                }

                            }

                            if (isValidPlay)
                                break;

                        }

                    }

                    if (isValidPlay)
                        break;

                }

                if (isValidPlay)
                {

                    if (startTurn)
                    {
                        break;
                    }
                    else
                    {
                        if (!isFlush(previous) || !failsToBeat(5, play, previous))
                        {
                            isValidPlay = true;
                            break;
                        }
                        else
                        {
                            isValidPlay = false;
                        }
                    }

                }

            }

        }
        else
        {

            isValidPlay = false;

        }

        if (isValidPlay)
        {

            passed[cpuSeat - 1] = false;

            if (cpuSeat == 1)
            {
                leftPlayed = play;
            }
            else if (cpuSeat == 2)
            {
                topPlayed = play;
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = play;
            }

            for (int i = 0; i < 5; i++)
            {
                if (indices[i] != 99)
                {
                    hand[indices[i]][0] = 0;
                    hand[indices[i]][1] = 0;
                }
            }

            seatStats[cpuSeat - 1][0] -= 5;

            return hand;
        }
        else
        {
            if (cpuSeat == 1)
            {
                leftPlayed = new int[5][2];
            }
            else if (cpuSeat == 2)
            {
                topPlayed = new int[5][2];
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = new int[5][2];
            }

            passed[cpuSeat - 1] = true;

            return hand;
        }

    }

    /**
     * Finds three adjacent equal values, then a pair elsewhere. The pair is placed before or after
     * the triple, depending on its position, so isFullHouse and fiveCardFailsToBeat see the triple
     * at slots 0..2 or 2..4.
     */
    public int[][] pickFullHouse(int[][] hand, int[][] previous, int cpuSeat, boolean startTurn)
    {

        int cardCount = 0;

        for (int i = 0; i < 13; i++)
        {
            if (hand[i][0] != 0)
            {
                cardCount++;
            }
            else
            {
                break;
            }
        }

        int[][] play = new int[5][2];

        int[] indices = new int[] { 99, 99, 99, 99, 99 };

        boolean isValidPlay = true;

        if (cardCount >= 5)
        {

            // A sorted hand keeps equal values in adjacent slots, so any value held three times
            // shows up as one window of three.
            for (int i = 0; i < cardCount - 2; i++)
            {
                isValidPlay = false;

                play = new int[5][2];

                indices = new int[] { 99, 99, 99, 99, 99 };

                if (hand[i][1] == hand[i + 1][1] && hand[i][1] == hand[i + 2][1])
                {
                    isValidPlay = true;
                }

                if (isValidPlay)
                {

                    isValidPlay = false;

                    // The pair may take none of the triple's slots, so j skips i - 1 as well
                    // as i to i + 2.
                    for (int j = 0; j < cardCount - 1; j++)
                    {

                        if (j != i - 1 && j != i && j != i + 1 && j != i + 2 && hand[j][1] == hand[j + 1][1])
                        {
                            isValidPlay = true;
                            if (j > i)
                            {

                                play[0][0] = hand[i][0];
                                play[0][1] = hand[i][1];
                                play[1][0] = hand[i + 1][0];
                                play[1][1] = hand[i + 1][1];
                                play[2][0] = hand[i + 2][0];
                                play[2][1] = hand[i + 2][1];
                                play[3][0] = hand[j][0];
                                play[3][1] = hand[j][1];
                                play[4][0] = hand[j + 1][0];
                                play[4][1] = hand[j + 1][1];

                                indices[0] = i;
                                indices[1] = i + 1;
                                indices[2] = i + 2;
                                indices[3] = j;
                                indices[4] = j + 1;

                            }
                            else
                            {

                                play[0][0] = hand[j][0];
                                play[0][1] = hand[j][1];
                                play[1][0] = hand[j + 1][0];
                                play[1][1] = hand[j + 1][1];
                                play[2][0] = hand[i][0];
                                play[2][1] = hand[i][1];
                                play[3][0] = hand[i + 1][0];
                                play[3][1] = hand[i + 1][1];
                                play[4][0] = hand[i + 2][0];
                                play[4][1] = hand[i + 2][1];

                                indices[0] = j;
                                indices[1] = j + 1;
                                indices[2] = i;
                                indices[3] = i + 1;
                                indices[4] = i + 2;

                            }

                            // An opening-turn mismatch drops only this triple; the loop goes on to
                            // the next i.
                            if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
                            {
                                isValidPlay = false;
                                break;
                            }

                            // A full house with value 1 in slot 0, or value 0 or 1 in slot 4,
                            // needs isPlayAllowed. When it is refused, this triple is dropped and
                            // the next one tried.
                            if ((play[0][1] == 1 || play[4][1] == 1) || (play[4][1] == 0 || play[4][1] == 0))
                            {

                                if (!isPlayAllowed(startTurn, cardCount, 5))
                                {
                                    isValidPlay = false;
                                    break;
                                }

                            }

                            // The first pair found is used.
                            break;

                        }

                    }

                }

                if (isValidPlay)
                {

                    if (startTurn)
                    {
                        break;
                    }
                    else
                    {
                        // A full house beats a standing straight or flush outright; against
                        // another full house the triples decide.
                        if (!isFullHouse(previous) || !fiveCardFailsToBeat(play, previous))
                        {
                            isValidPlay = true;
                            break;
                        }
                        else
                        {
                            isValidPlay = false;
                        }
                    }

                }

            }

        }
        else
        {

            isValidPlay = false;

        }

        if (isValidPlay)
        {

            passed[cpuSeat - 1] = false;

            if (cpuSeat == 1)
            {
                leftPlayed = play;
            }
            else if (cpuSeat == 2)
            {
                topPlayed = play;
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = play;
            }

            for (int i = 0; i < 5; i++)
            {
                if (indices[i] != 99)
                {
                    hand[indices[i]][0] = 0;
                    hand[indices[i]][1] = 0;
                }
            }

            seatStats[cpuSeat - 1][0] -= 5;

            return hand;
        }
        else
        {
            if (cpuSeat == 1)
            {
                leftPlayed = new int[5][2];
            }
            else if (cpuSeat == 2)
            {
                topPlayed = new int[5][2];
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = new int[5][2];
            }

            passed[cpuSeat - 1] = true;

            return hand;
        }

    }

    /**
     * Finds four adjacent equal values and adds one kicker. When the four start at slot 0 the
     * kicker is hand[4]; otherwise it is hand[0], the weakest card, placed in front. Example: four
     * at slots 3 to 6 gives {hand[0], hand[3] to hand[6]}, so fiveCardFailsToBeat finds slots 0 to
     * 2 unequal and reads slot 4.
     */
    public int[][] pickFourOfAKind(int[][] hand, int[][] previous, int cpuSeat, boolean startTurn)
    {

        int cardCount = 0;

        for (int i = 0; i < 13; i++)
        {
            if (hand[i][0] != 0)
            {
                cardCount++;
            }
            else
            {
                break;
            }
        }

        int[][] play = new int[5][2];

        int[] indices = new int[] { 99, 99, 99, 99, 99 };

        boolean isValidPlay = true;

        if (cardCount >= 5)
        {

            for (int i = 0; i < cardCount - 3; i++)
            {
                isValidPlay = false;

                play = new int[5][2];

                indices = new int[] { 99, 99, 99, 99, 99 };

                if (hand[i][1] == hand[i + 1][1] && hand[i][1] == hand[i + 2][1] && hand[i][1] == hand[i + 3][1])
                {
                    isValidPlay = true;

                    if (i <= 0 && i + 3 != cardCount - 1)
                    {

                        play[0][0] = hand[i][0];
                        play[0][1] = hand[i][1];
                        play[1][0] = hand[i + 1][0];
                        play[1][1] = hand[i + 1][1];
                        play[2][0] = hand[i + 2][0];
                        play[2][1] = hand[i + 2][1];
                        play[3][0] = hand[i + 3][0];
                        play[3][1] = hand[i + 3][1];
                        play[4][0] = hand[i + 4][0];
                        play[4][1] = hand[i + 4][1];

                        indices[0] = i;
                        indices[1] = i + 1;
                        indices[2] = i + 2;
                        indices[3] = i + 3;
                        indices[4] = i + 4;

                    }
                    else
                    {

                        play[0][0] = hand[0][0];
                        play[0][1] = hand[0][1];
                        play[1][0] = hand[i][0];
                        play[1][1] = hand[i][1];
                        play[2][0] = hand[i + 1][0];
                        play[2][1] = hand[i + 1][1];
                        play[3][0] = hand[i + 2][0];
                        play[3][1] = hand[i + 2][1];
                        play[4][0] = hand[i + 3][0];
                        play[4][1] = hand[i + 3][1];

                        indices[0] = 0;
                        indices[1] = i;
                        indices[2] = i + 1;
                        indices[3] = i + 2;
                        indices[4] = i + 3;

                    }

                    // A four of value 1 or 0 needs isPlayAllowed; when refused, this four is
                    // skipped and the search goes on.
                    if ((play[1][1] == 1 || play[1][1] == 0))
                    {

                        if (!isPlayAllowed(startTurn, cardCount, 5))
                        {
                            isValidPlay = false;
                        }

                    }

                    // Unlike the full house search, an opening-turn mismatch here ends the whole
                    // search.
                    if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
                    {
                        isValidPlay = false;
                        break;
                    }

                }

                if (isValidPlay)
                {

                    if (startTurn)
                    {
                        break;
                    }
                    else
                    {
                        // Four of a kind beats a standing straight, flush or full house outright;
                        // against another four, the values decide.
                        if (!isFourOfAKind(previous) || !fiveCardFailsToBeat(play, previous))
                        {
                            isValidPlay = true;
                            break;
                        }
                        else
                        {
                            isValidPlay = false;
                        }
                    }

                }

            }

        }
        else
        {

            isValidPlay = false;

        }

        if (isValidPlay)
        {

            passed[cpuSeat - 1] = false;

            if (cpuSeat == 1)
            {
                leftPlayed = play;
            }
            else if (cpuSeat == 2)
            {
                topPlayed = play;
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = play;
            }

            for (int i = 0; i < 5; i++)
            {
                if (indices[i] != 99)
                {
                    hand[indices[i]][0] = 0;
                    hand[indices[i]][1] = 0;
                }
            }

            seatStats[cpuSeat - 1][0] -= 5;

            return hand;
        }
        else
        {
            if (cpuSeat == 1)
            {
                leftPlayed = new int[5][2];
            }
            else if (cpuSeat == 2)
            {
                topPlayed = new int[5][2];
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = new int[5][2];
            }

            passed[cpuSeat - 1] = true;

            return hand;
        }

    }

    /**
     * Plays one, two or three cards of equal value from adjacent slots of the sorted hand,
     * scanning from the weakest. Values 0, 1 and 12 in a pair or triple, and value 1 as a single,
     * are held back unless isPlayAllowed agrees. Some end-game cases play a different single card,
     * and each removed card lowers the seat's count by one.
     */
    public int[][] pickGroup(int groupSize, int[][] hand, int[][] previous, int cpuSeat, boolean startTurn)
    {

        int cardCount = 0;

        for (int i = 0; i < 13; i++)
        {
            if (hand[i][0] != 0)
            {
                cardCount++;
            }
            else
            {
                break;
            }
        }

        int[][] play = new int[5][2];

        int[] indices = new int[] { 99, 99, 99, 99, 99 };

        boolean isValidPlay = false;

        if (cardCount >= groupSize)
        {

            // The limit keeps i + groupSize - 1 inside the filled part of the sorted hand, where
            // equal values sit together.
            for (int i = 0; i < cardCount - (groupSize - 1); i++)
            {
                isValidPlay = false;

                play = new int[5][2];

                indices = new int[] { 99, 99, 99, 99, 99 };

                // Equal values sit in adjacent slots, so three matching neighbours from i form the
                // triple.
                if (groupSize == 3 && (hand[i][1] == hand[i + 1][1] && hand[i][1] == hand[i + 2][1]))
                {
                    isValidPlay = true;

                    play[0][0] = hand[i][0];
                    play[0][1] = hand[i][1];
                    play[1][0] = hand[i + 1][0];
                    play[1][1] = hand[i + 1][1];
                    play[2][0] = hand[i + 2][0];
                    play[2][1] = hand[i + 2][1];

                    indices[0] = i;
                    indices[1] = i + 1;
                    indices[2] = i + 2;

                    if ((play[0][1] == 1 || play[0][1] == 0) || play[0][1] == 12)
                    {

                        if (!isPlayAllowed(startTurn, cardCount, groupSize))
                        {
                            isValidPlay = false;
                        }

                    }

                    if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
                    {
                        isValidPlay = false;
                        break;
                    }

                }
                else if (groupSize == 2 && hand[i][1] == hand[i + 1][1])
                {
                    isValidPlay = true;

                    // On a lead with exactly three cards, where slots 0 and 1 pair up: if no card
                    // in the four hands beats hand[2], it is led alone and the pair is kept.
                    if (startTurn && cardCount == 3 && i == 0 && isUnbeaten(hand[2][0], hand[2][1]))
                    {
                        play[0][0] = hand[2][0];
                        play[0][1] = hand[2][1];
                        indices[0] = 2;
                    }
                    else
                    {
                        play[0][0] = hand[i][0];
                        play[0][1] = hand[i][1];
                        play[1][0] = hand[i + 1][0];
                        play[1][1] = hand[i + 1][1];

                        indices[0] = i;
                        indices[1] = i + 1;
                    }

                    // A lead that starts with value 0 is refused while the player holds more than
                    // two cards.
                    if (startTurn && play[0][1] == 0 && seatStats[3][0] > 2)
                    {
                        isValidPlay = false;
                    }

                    if ((play[0][1] == 1 || play[0][1] == 0) || play[0][1] == 12)
                    {

                        if (!isPlayAllowed(startTurn, cardCount, groupSize))
                        {
                            isValidPlay = false;
                        }

                    }

                    if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
                    {
                        isValidPlay = false;
                        break;
                    }

                }
                else if (groupSize == 1)
                {
                    isValidPlay = true;

                    // cpuSeat is 1-based, so seatStats[cpuSeat] is the seat that plays next. For
                    // seat 3 that is index 3, the player. When the next seat holds a single card,
                    // the AI plays its last, strongest card.
                    if (seatStats[cpuSeat][0] == 1)
                    {

                        // The last filled slot holds the strongest card, because the hand is
                        // sorted.
                        play[0][0] = hand[seatStats[cpuSeat - 1][0] - 1][0];
                        play[0][1] = hand[seatStats[cpuSeat - 1][0] - 1][1];

                        indices[0] = seatStats[cpuSeat - 1][0] - 1;

                    }
                    else if (cardCount == 2 && isUnbeaten(hand[1][0], hand[1][1]))
                    {

                        // With two cards left, the stronger one is played first if nothing can
                        // beat it.
                        play[0][0] = hand[1][0];
                        play[0][1] = hand[1][1];
                        indices[0] = 1;

                    }
                    else if (!isPlayAllowed(startTurn, cardCount, groupSize))
                    {

                        // Outside the end game, a single is taken only when no neighbouring slot
                        // holds the same value, so pairs and triples stay together. The first
                        // block checks the next slot and the second the previous one; either can
                        // clear isValidPlay.
                        try
                        {

                            if (i == cardCount - 1 || hand[i][1] != hand[i + 1][1])
                            {

                                play[0][0] = hand[i][0];
                                play[0][1] = hand[i][1];

                                indices[0] = i;

                            }
                            else
                            {

                                isValidPlay = false;

                            }

                        }
                        catch (Exception e)
                        {
                        }

                        try
                        {

                            if (i == 0 || hand[i][1] != hand[i - 1][1])
                            {

                                play[0][0] = hand[i][0];
                                play[0][1] = hand[i][1];

                                indices[0] = i;

                            }
                            else
                            {

                                isValidPlay = false;

                            }

                        }
                        catch (Exception e)
                        {
                        }

                    }
                    else
                    {

                        play[0][0] = hand[i][0];
                        play[0][1] = hand[i][1];

                        indices[0] = i;

                    }

                    // A single of value 1 is held back unless isPlayAllowed agrees, whichever case
                    // above picked it.
                    if (isValidPlay && play[0][1] == 1 && !isPlayAllowed(startTurn, cardCount, groupSize))
                    {
                        isValidPlay = false;
                    }

                }

                if (isValidPlay)
                {

                    if (startTurn)
                    {
                        break;
                    }
                    else
                    {
                        // When following, failsToBeat compares the single, pair or triple with the
                        // standing play of the same size.
                        if (!failsToBeat(groupSize, play, previous))
                        {
                            isValidPlay = true;
                            break;
                        }
                        else
                        {
                            isValidPlay = false;
                        }
                    }

                }

            }

        }
        else
        {

            isValidPlay = false;

        }

        if (isValidPlay)
        {

            passed[cpuSeat - 1] = false;

            if (cpuSeat == 1)
            {
                leftPlayed = play;
            }
            else if (cpuSeat == 2)
            {
                topPlayed = play;
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = play;
            }

            for (int i = 0; i < 5; i++)
            {
                if (indices[i] != 99)
                {
                    hand[indices[i]][0] = 0;
                    hand[indices[i]][1] = 0;
                    // Counting per filled entry keeps the count right for one-card and multi-card
                    // plays, including the single card led by pickGroup(2).
                    seatStats[cpuSeat - 1][0]--;
                }
            }

            return hand;
        }
        else
        {
            if (cpuSeat == 1)
            {
                leftPlayed = new int[5][2];
            }
            else if (cpuSeat == 2)
            {
                topPlayed = new int[5][2];
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = new int[5][2];
            }

            passed[cpuSeat - 1] = true;

            return hand;
        }

    }

    /**
     * Returns true when no other hand holds a card stronger than (suit, value), the stored pair in
     * that order. Every hand uses the value-0/1-ranks-highest rule.
     */
    public boolean isUnbeaten(int suit, int value)
    {

        boolean returnValue = true;

        // Each computer hand is scanned over its counted cards, and any stronger card ends the
        // scan with false. The calling seat's own card compares equal to itself and does not
        // count.
        for (int i = 0; i < seatStats[0][0]; i++)
        { // Left hand

            if (leftHand[i][1] < 2 && value >= 2)
            {

                returnValue = false;
                break;

            }
            else if (leftHand[i][1] >= 2 && value < 2)
            {

                continue;

            }
            else
            {

                if (leftHand[i][1] == value)
                {

                    if (leftHand[i][0] < suit)
                    {

                        returnValue = false;
                        break;

                    }

                }
                else if (leftHand[i][1] > value)
                {

                    returnValue = false;
                    break;

                }

            }

        }

        if (returnValue)
        {

            for (int i = 0; i < seatStats[1][0]; i++)
            { // Player 3 Hand (Top)

                if (topHand[i][1] < 2 && value >= 2)
                {

                    returnValue = false;
                    break;

                }
                else if (topHand[i][1] >= 2 && value < 2)
                {

                    continue;

                }
                else
                {

                    if (topHand[i][1] == value)
                    {

                        if (topHand[i][0] < suit)
                        {

                            returnValue = false;
                            break;

                        }

                    }
                    else if (topHand[i][1] > value)
                    {

                        returnValue = false;
                        break;

                    }

                }

            }

        }

        if (returnValue)
        {

            for (int i = 0; i < seatStats[2][0]; i++)
            { // Player 4 Hand (Right)

                if (rightHand[i][1] < 2 && value >= 2)
                {

                    returnValue = false;
                    break;

                }
                else if (rightHand[i][1] >= 2 && value < 2)
                {

                    continue;

                }
                else
                {

                    if (rightHand[i][1] == value)
                    {

                        if (rightHand[i][0] < suit)
                        {

                            returnValue = false;
                            break;

                        }

                    }
                    else if (rightHand[i][1] > value)
                    {

                        returnValue = false;
                        break;

                    }

                }

            }

        }

        if (returnValue)
        {

            for (int i = 0; i < seatStats[3][0]; i++)
            { // Player 1 Hand (Bottom)

                // Same ranking in compact form: within one value group a higher value is stronger,
                // and across groups the card below 2 is. Equal values then go to the suit check.
                if ((value < 2) == (playerHand[i][1] < 2) ? value < playerHand[i][1] : playerHand[i][1] < 2)
                {

                    returnValue = false;
                    break;

                }
                else
                {

                    if (value == playerHand[i][1])
                    {
                        if (suit > playerHand[i][0])
                        {

                            returnValue = false;
                            break;

                        }

                    }

                }

            }

        }

        return returnValue;

    }

    /**
     * Decides whether a computer seat may spend a strong card. It returns true when the seat is
     * nearly out for the play size: five cards with 6 or fewer left, three with 4 or fewer, two
     * with 3 or fewer, one with 2 or fewer. It also returns true when the seat whose play stands,
     * found in getSeatHand's order, holds 3 or fewer cards, or when the player holds 1, 2, 3, 5 or
     * 6 cards. Example: a pair with 5 cards left gives false, unless the player holds 3 cards.
     */
    public boolean isPlayAllowed(boolean startTurn, int cpuCardsLeft, int playCardCount)
    {

        // Starts at 13, which is kept when every earlier seat passed or turnSeat is 4, so only the
        // other tests can allow the play then.
        int previousCount = 13;

        boolean returnValue = false;

        if (turnSeat == 1)
        {
            if (!passed[3])
                previousCount = seatStats[3][0];
            else if (!passed[2])
                previousCount = seatStats[2][0];
            else if (!passed[1])
                previousCount = seatStats[1][0];

        }
        else if (turnSeat == 2)
        {

            if (!passed[0])
                previousCount = seatStats[0][0];
            else if (!passed[3])
                previousCount = seatStats[3][0];
            else if (!passed[2])
                previousCount = seatStats[2][0];
        }
        else if (turnSeat == 3)
        {

            if (!passed[1])
                previousCount = seatStats[1][0];
            else if (!passed[0])
                previousCount = seatStats[0][0];
            else if (!passed[3])
                previousCount = seatStats[3][0];
        }

        if (playCardCount == 5 && cpuCardsLeft <= 6)
        {

            returnValue = true;

        }
        else if (playCardCount == 3 && cpuCardsLeft <= 4)
        {

            returnValue = true;

        }
        else if (playCardCount == 2 && cpuCardsLeft <= 3)
        {

            returnValue = true;

        }
        else if (playCardCount == 1 && cpuCardsLeft <= 2)
        {

            returnValue = true;

        }
        else
        {

            returnValue = false;

        }

        if (previousCount <= 3 || seatStats[3][0] == 6 || seatStats[3][0] == 5 || seatStats[3][0] == 3 || seatStats[3][0] == 2 || seatStats[3][0] == 1)
        {

            returnValue = true;

        }

        return returnValue;

    }

    /**
     * Same search as pickStraight, but every card must share hand[i]'s suit, and a 12 may be
     * followed by value 0 of that suit. Against a standing straight flush failsToBeat decides;
     * against any other five-card hand the first one found wins.
     */
    public int[][] pickStraightFlush(int[][] hand, int[][] previous, int cpuSeat, boolean startTurn)
    {

        int cardCount = 0;

        for (int i = 0; i < 13; i++)
        {
            if (hand[i][0] != 0)
            {
                cardCount++;
            }
            else
            {
                break;
            }
        }

        int[][] play = new int[5][2];

        int[] indices = new int[] { 99, 99, 99, 99, 99 };

        boolean isValidPlay = true;

        if (cardCount >= 5)
        {

            for (int i = 0; i < cardCount; i++)
            {
                isValidPlay = false;

                play = new int[5][2];

                indices = new int[] { 99, 99, 99, 99, 99 };

                play[0][0] = hand[i][0];
                play[0][1] = hand[i][1];
                indices[0] = i;

                if (isOpeningTurn() && (play[0][1] != 2 || play[0][0] != 4))
                    break;

                for (int j = 0; j < cardCount; j++)
                {

                    if (hand[j][1] == hand[i][1] + 1 && hand[j][0] == hand[i][0])
                    {
                        isValidPlay = true;
                        play[1][0] = hand[j][0];
                        play[1][1] = hand[j][1];
                        indices[1] = j;
                        break;
                    }

                }

                if (isValidPlay)
                {

                    isValidPlay = false;

                    for (int j = 0; j < cardCount; j++)
                    {

                        if (hand[j][1] == hand[i][1] + 2 && hand[j][0] == hand[i][0])
                        {
                            isValidPlay = true;
                            play[2][0] = hand[j][0];
                            play[2][1] = hand[j][1];
                            indices[2] = j;
                            break;
                        }

                    }

                }

                if (isValidPlay)
                {

                    isValidPlay = false;

                    for (int j = 0; j < cardCount; j++)
                    {

                        if (hand[j][1] == hand[i][1] + 3 && hand[j][0] == hand[i][0])
                        {
                            isValidPlay = true;
                            play[3][0] = hand[j][0];
                            play[3][1] = hand[j][1];
                            indices[3] = j;
                            break;
                        }

                    }

                }

                if (isValidPlay)
                {

                    isValidPlay = false;

                    for (int j = 0; j < cardCount; j++)
                    {

                        if (hand[j][1] == hand[i][1] + 4 && hand[j][0] == hand[i][0])
                        {
                            isValidPlay = true;
                            play[4][0] = hand[j][0];
                            play[4][1] = hand[j][1];
                            indices[4] = j;
                            break;
                        }
                        else if (hand[j][1] == 0 && play[3][1] == 12 && hand[j][0] == hand[i][0])
                        {
                            isValidPlay = true;
                            play[4][0] = hand[j][0];
                            play[4][1] = hand[j][1];
                            indices[4] = j;
                            break;
                        }

                    }

                }

                if (isValidPlay)
                {

                    if (startTurn)
                    {
                        break;
                    }
                    else
                    {
                        if (!isStraightFlush(previous) || !failsToBeat(5, play, previous))
                        {
                            isValidPlay = true;
                            break;
                        }
                        else
                        {
                            isValidPlay = false;
                        }
                    }

                }

            }

        }
        else
        {

            isValidPlay = false;

        }

        if (isValidPlay)
        {

            passed[cpuSeat - 1] = false;

            if (cpuSeat == 1)
            {
                leftPlayed = play;
            }
            else if (cpuSeat == 2)
            {
                topPlayed = play;
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = play;
            }

            for (int i = 0; i < 5; i++)
            {
                if (indices[i] != 99)
                {
                    hand[indices[i]][0] = 0;
                    hand[indices[i]][1] = 0;
                }
            }

            seatStats[cpuSeat - 1][0] -= 5;

            return hand;
        }
        else
        {
            if (cpuSeat == 1)
            {
                leftPlayed = new int[5][2];
            }
            else if (cpuSeat == 2)
            {
                topPlayed = new int[5][2];
            }
            else if (cpuSeat == 3)
            {
                rightPlayed = new int[5][2];
            }

            passed[cpuSeat - 1] = true;

            return hand;
        }

    }

    /**
     * The winner row gains the total cards left in the three loser rows, and each loser loses its
     * own count, floored at 0. Example: losers holding 3, 5 and 0 cards give the winner +8 and the
     * losers -3, -5 and 0.
     */
    public void settleScores(int winner, int loser1, int loser2, int loser3)
    {

        seatStats[winner][1] += seatStats[loser1][0] + seatStats[loser2][0] + seatStats[loser3][0];

        seatStats[loser1][1] -= seatStats[loser1][0];
        // A score of 0 fails the all-scores-above-zero test in paint and startGame, which ends the
        // game.
        if (seatStats[loser1][1] <= 0)
            seatStats[loser1][1] = 0;
        seatStats[loser2][1] -= seatStats[loser2][0];
        if (seatStats[loser2][1] <= 0)
            seatStats[loser2][1] = 0;
        seatStats[loser3][1] -= seatStats[loser3][0];
        if (seatStats[loser3][1] <= 0)
            seatStats[loser3][1] = 0;

    }

    /**
     * Returns the same array, rearranged so that slots 0 to 12, 13 to 25, 26 to 38 and 39 to 51
     * each hold one ascending hand. dealCards decodes these blocks for the player, left, top and
     * right seats in that order.
     */
    public int[] sortDeck(int[] deck)
    {

        int[] hand1 = new int[13];
        int[] hand2 = new int[13];
        int[] hand3 = new int[13];
        int[] hand4 = new int[13];

        // These four arrays are filled by stride. Array k takes positions k, k+4, k+8 and so on,
        // which is a round-robin deal of the shuffled numbers. Each 13-number group is
        // then sorted and written back as one contiguous block.
        for (int i = 0; i < 13; i++)
        {
            hand1[i] = deck[0 + i * 4];
            hand2[i] = deck[1 + i * 4];
            hand3[i] = deck[2 + i * 4];
            hand4[i] = deck[3 + i * 4];

        }

        hand1 = insertionSort(hand1);
        hand2 = insertionSort(hand2);
        hand3 = insertionSort(hand3);
        hand4 = insertionSort(hand4);

        for (int i = 0; i < 13; i++)
        {
            deck[i] = hand1[i];
            deck[i + 13] = hand2[i];
            deck[i + 26] = hand3[i];
            deck[i + 39] = hand4[i];

        }

        return deck;

    }

    /**
     * Sorts in place into ascending order and returns the same array; an element already above its
     * left neighbour is left where it is.
     */
    public int[] insertionSort(int[] input)
    {

        for (int i = 1; i < (input.length); i++)
        {
            if (input[i] <= input[i - 1])
            {
                int j = 0;
                int target = input[i];
                for (j = i - 1; (j >= 0) && (input[j] > target); j--)
                {
                    input[j + 1] = input[j];
                }

                input[j + 1] = target;

            }

        }

        return input;

    }

    /**
     * Turns the 13 numbers from start into {suit, value} pairs. If n - 1, n - 2 or n - 3 is a
     * multiple of 4 the suit is 4, 3 or 2, and otherwise 1, so each run of four consecutive
     * numbers from 9 holds one value in suits 4, 3, 2 and 1. Numbers up to 52 give values 2 to 12,
     * and 53 to 60 give 0 and 1, so ascending numbers run from weakest card to strongest.
     * Examples: 9 gives {4, 2}, 13 gives {4, 3}, 53 gives {4, 0} and 60 gives {1, 1}.
     */
    public int[][] decodeDeck(int[] deck, int start)
    {

        int[][] returnValue = new int[13][2];

        for (int i = start; i < 13 + start; i++)
        {

            int suit = 1;
            int value = 0;
            int indexOffset = 10;

            if ((deck[i] - 1) % 4 == 0)
            {
                suit = 4;

                if (deck[i] > 52)
                {

                    // 53 and 57 give values 0 and 1.
                    indexOffset = 53;
                    value = deck[i] - indexOffset;
                    value = value / 4;

                }
                else
                {

                    // Below 53, n - 7 is 2 more than a multiple of 4, so value / 4 + value % 4 is
                    // that multiple over 4, plus 2. Example: 49 gives 42, and 10 + 2 is 12.
                    indexOffset = 7;

                    value = deck[i] - indexOffset;
                    value = (value / 4) + value % 4;

                }

            }
            else if ((deck[i] - 2) % 4 == 0)
            {
                suit = 3;

                if (deck[i] > 52)
                {

                    indexOffset = 54;
                    value = deck[i] - indexOffset;
                    value = value / 4;

                }
                else
                {

                    // As for suit 4, n - 8 here is 2 more than a multiple of 4; 10 gives 2, so the
                    // value is 0 + 2 = 2.
                    indexOffset = 8;

                    value = deck[i] - indexOffset;
                    value = (value / 4) + value % 4;

                }

            }
            else if ((deck[i] - 3) % 4 == 0)
            {
                suit = 2;

                if (deck[i] > 52)
                {

                    indexOffset = 55;
                    value = deck[i] - indexOffset;
                    value = value / 4;

                }
                else
                {

                    // n - 9 is again 2 more than a multiple of 4; 11 gives value 2 and 51 gives
                    // value 12.
                    indexOffset = 9;

                    value = deck[i] - indexOffset;
                    value = (value / 4) + value % 4;

                }

            }
            else
            {
                suit = 1;

                if (deck[i] > 52)
                {

                    indexOffset = 56;
                    value = deck[i] - indexOffset;
                    value = value / 4;

                }
                else
                {

                    // n - 10 is 2 more than a multiple of 4; 12 gives value 2 and 52 gives value
                    // 12.
                    indexOffset = 10;

                    value = deck[i] - indexOffset;
                    value = (value / 4) + value % 4;

                }

            }

            returnValue[i - start][0] = suit;
            returnValue[i - start][1] = value;

        }

        return returnValue;

    }
}
