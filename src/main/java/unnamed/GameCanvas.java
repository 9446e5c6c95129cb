/*
 * Full-screen canvas for scrolling text, closing text and an overwrite confirmation, chosen by
 * screenState. Certain key codes set actionPending, and every key forces an immediate repaint. The
 * next paint consumes the flag by handing the display to the midlet's menu or game screen instead
 * of drawing content. All drawing goes into MenuCanvas.bufferGraphics and is copied to the real
 * Graphics at the end of paint. Painting state 2 starts a thread that ends the program after a
 * pause.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.core.Navigator;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * 1 scrolls lines, 2 shows closing text, 3 only leads to the game screen, and 4 and 5 ask for
     * confirmation, with 4 turning into 5 after a reset.
     */
    public int screenState;
    public MainMidlet midlet;
    public boolean pendingExit = false;
    public boolean actionPending = false;
    /**
     * Integer division can make halfWidth * 2 one less than the width: 129 gives 64, and the white
     * fill at the end of paint covers column 128.
     */
    public int halfWidth;
    public int halfHeight;
    public Thread thread;
    public int lineHeight;
    public int visibleLines;
    public String[] lines;
    /**
     * Zero or negative, moving in steps of (visibleLines - 1) * lineHeight = 80 pixels;
     * -scrollOffset / lineHeight is the first visible index.
     */
    public int scrollOffset;

    public GameCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        this.halfWidth = midlet.screenWidth / 2;
        this.halfHeight = midlet.screenHeight / 2;
        this.lineHeight = 10;
        this.visibleLines = 9;
        this.setScreen(1);
        this.setFullScreenMode(true);
    }

    public void setScreen(int state) {
        this.scrollOffset = 0;
        this.screenState = state;
    }

    public void paint(Graphics graphics) {
        MenuCanvas.bufferGraphics.setColor(234, 240, 255);//light blue
        MenuCanvas.bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Content is clipped to a fixed 128 by 116 area; later steps widen the clip for the
        // arrows, bottom bar and margins.
        MenuCanvas.bufferGraphics.setClip(0, 0, 128, 116);

        if (this.actionPending) {
            this.actionPending = false;
            if (this.screenState == 1 || this.screenState == 4) {
                Navigator.show(this.midlet.display, this.midlet.menuScreen);
            } else if (this.screenState == 3 || this.screenState == 5) {
            	Navigator.show(this.midlet.display, this.midlet.gameScreen);
            }
        } else if (this.screenState == 1) {
            // With 19 lines, offset -80 gives first index 8 and end 17; offset -160 gives 16, and
            // end 25 is clamped to 19.
            int end = -this.scrollOffset / this.lineHeight + this.visibleLines;
            
            if (end > this.lines.length)
                end = this.lines.length;

            for (int i = -this.scrollOffset / this.lineHeight; i < end; ++i) {
                // Index 0 is tested first so lines[i - 1] is never read at -1; the first line and
                // any line after a blank one get the accent colour, other drawString arguments and
                // a one-pixel lift.
                if (i == 0) {
                    TextDrawer.setColor(136, 174, 255);
                    TextDrawer.drawString(MenuCanvas.bufferGraphics, this.lines[i], this.halfWidth, 13 + this.lineHeight * i + this.scrollOffset - 1, 3, 1);
                } else if (this.lines[i - 1].equals("")) {
                    TextDrawer.setColor(136, 174, 255);
                    TextDrawer.drawString(MenuCanvas.bufferGraphics, this.lines[i], this.halfWidth, 13 + this.lineHeight * i + this.scrollOffset - 1, 2, 1);
                } else {
                    TextDrawer.setColor(255, 255, 255);// white
                    // The y value keeps the first visible line at 13: for i = 8 at offset -80 it
                    // is 13 + 80 - 80.
                    TextDrawer.drawString(MenuCanvas.bufferGraphics, this.lines[i], this.halfWidth, 13 + this.lineHeight * i + this.scrollOffset, 1, 1);
                }
            }

            MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
            MenuCanvas.bufferGraphics.setColor(0, 0, 0);// black
            // Both chevrons sit near the bottom right, each drawn as two doubled lines: the up one
            // spans y+3 to y+6 and the down one y+8 to y+11.
            int scrollArrowX = this.halfWidth * 2 + 4;
            int scrollArrowYTop = this.halfHeight * 2 - 13;
            int scrollArrowYBottom = this.halfHeight * 2 - 13;

            if (this.scrollOffset < 0) {
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 10, scrollArrowYTop + 3, scrollArrowX - 7, 
                        scrollArrowYTop + 6);
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 9, scrollArrowYTop + 3, scrollArrowX - 6, 
                        scrollArrowYTop + 6);
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 9, scrollArrowYTop + 3, scrollArrowX - 12, 
                        scrollArrowYTop + 6);
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 10, scrollArrowYTop + 3, scrollArrowX - 13, 
                        scrollArrowYTop + 6);
            }

            // Same test as the down key shifted by one: at offset 0, 8 < 18 shows the arrow; at
            // -160, 24 < 18 hides it.
            if (this.visibleLines - 1 - this.scrollOffset / this.lineHeight < this.lines.length - 1) {
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 7, scrollArrowYBottom + 8, scrollArrowX - 10, 
                        scrollArrowYBottom + 11);
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 6, scrollArrowYBottom + 8, scrollArrowX - 9, 
                        scrollArrowYBottom + 11);
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 12, scrollArrowYBottom + 8, scrollArrowX - 9, 
                        scrollArrowYBottom + 11);
                MenuCanvas.bufferGraphics.drawLine(scrollArrowX - 13, scrollArrowYBottom + 8, scrollArrowX - 10, 
                        scrollArrowYBottom + 11);
            }
            TextDrawer.setColor(234, 240, 255);
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "V", this.halfWidth, this.halfHeight * 2 - 9, 1, 1);
            MenuCanvas.bufferGraphics.setClip(0, 0, 128, 116);
        } else if (this.screenState == 2) {
            // On the first such paint, sound and storage shut down before the closing text is
            // drawn, and the new thread destroys the midlet about two seconds later.
            if (this.thread == null) {
                MainMidlet.sound.shutdown();
                MainMidlet.storage.shutdown();
                
                this.thread = new Thread(this);
                
                this.thread.start();
            }
            TextDrawer.setColor(255, 255, 255);
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "Thanks for playing", this.halfWidth - 1,
                    this.halfHeight - 18, 2, 1);
            
            TextDrawer.setColor(136, 174, 255);
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "Big2 Farm", this.halfWidth - 1, this.halfHeight - 6,
                    2, 1);
            
            TextDrawer.setColor(255, 255, 255);
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "Powered by Tinvale", this.halfWidth,
                    this.halfHeight + this.lineHeight, 1, 1);
            
            TextDrawer.setColor(255, 153, 0);
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "www.tinvale.example", this.halfWidth, this.halfHeight
                    + this.lineHeight * 2 - 1, 2, 1);
            MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
        } else if (this.screenState == 4 || this.screenState == 5) {
            if (MenuCanvas.backImage != null)
            	MenuCanvas.bufferGraphics.drawImage(MenuCanvas.backImage, this.halfWidth, 0, Graphics.TOP | Graphics.HCENTER);

            MenuCanvas.bufferGraphics.setColor(234, 240, 255);// light blue
            MenuCanvas.bufferGraphics.fillRect(3, 3, this.halfWidth * 2 - 6, this.halfHeight * 2 - 21);
            
            MenuCanvas.bufferGraphics.setColor(0, 0, 0);// black
            MenuCanvas.bufferGraphics.drawRect(3, 3, this.halfWidth * 2 - 6, this.halfHeight * 2 - 21);
            TextDrawer.setColor(255, 255, 0);// yellow
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "Previous saved data", this.halfWidth, this.halfHeight - 24, 2, 1);
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "will be erased.", this.halfWidth, this.halfHeight - 12, 2, 1);
            TextDrawer.setColor(255, 255, 255);// white
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "Do you want to continue?", this.halfWidth, this.halfHeight + 8,
                    1, 1);
            MenuCanvas.bufferGraphics.setClip(0, 0, 128, 116);
            MenuCanvas.bufferGraphics.setColor(136, 174, 255);
            // A 12-pixel bar across the bottom holds Yes at the left edge and No at the right
            // edge.
            MenuCanvas.bufferGraphics.fillRect(0, this.halfHeight * 2 - 12, this.halfWidth * 2, 12);
            MenuCanvas.bufferGraphics.setColor(0, 0, 0);// black
            MenuCanvas.bufferGraphics.drawLine(0, this.halfHeight * 2 - 12, this.halfWidth * 2, this.halfHeight * 2
                    - 12);
            TextDrawer.setColor(255, 255, 255);// white
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "Yes", 2, this.halfHeight * 2 - 9, 1, 0);
            TextDrawer.drawString(MenuCanvas.bufferGraphics, "No", this.halfWidth * 2 - 2, this.halfHeight * 2 - 9, 1, 2);
            MenuCanvas.bufferGraphics.setClip(0, 0, 128, 116);
        }

        // Whitens everything right of or below the doubled half-size area, outlines that area,
        // copies the buffer to the screen and requests garbage collection every frame.
        MenuCanvas.bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
        MenuCanvas.bufferGraphics.setColor(255, 255, 255);// white
        MenuCanvas.bufferGraphics.fillRect(halfWidth * 2, 0, 100, this.getHeight());
        MenuCanvas.bufferGraphics.fillRect(0, halfHeight * 2, this.getWidth(), 100);
        MenuCanvas.bufferGraphics.setColor(0, 0, 0);// black
        MenuCanvas.bufferGraphics.drawRect(0, 0, this.halfWidth * 2 - 1, this.halfHeight * 2 - 1);
        graphics.drawImage(MenuCanvas.bufferImage, 0, 0, 0);
        System.gc();
    }

    public void keyPressed(int keyCode) {
        this.handleKey(keyCode);
    }

    public void handleKey(int keyCode) {
        int gameAction = this.getGameAction(keyCode);

        // Key code 23 or -23 acts only in states 1 to 3, while 22 or -22 acts in any state; both
        // wake the game screen and mark all four of its parts for redraw before the switch.
        if ((keyCode == 23 || keyCode == -23) && this.screenState <= 3) {
            this.actionPending = true;
            this.midlet.gameScreen.suspended = false;
            this.midlet.gameScreen.repaintBoard = true;
            this.midlet.gameScreen.repaintCards = true;
            this.midlet.gameScreen.repaintPlayers = true;
            this.midlet.gameScreen.repaintStatus = true;
        } else if (keyCode == 22 || keyCode == -22) {
            this.actionPending = true;
            this.midlet.gameScreen.suspended = false;
            this.midlet.gameScreen.repaintBoard = true;
            this.midlet.gameScreen.repaintCards = true;
            this.midlet.gameScreen.repaintPlayers = true;
            this.midlet.gameScreen.repaintStatus = true;
        } else if (keyCode == 21 || keyCode == -21) {
            // In state 4 the game screen is reset and the state becomes 5, so the pending switch
            // lands on the game screen instead of the menu; state 5 resets again.
            this.actionPending = true;
            
            if (this.screenState == 4) {
                this.midlet.gameScreen.reset(false);
                this.screenState = 5;
            } else if (this.screenState == 5) {
                this.midlet.gameScreen.reset(false);
            }
        }

        if (this.screenState == 1)
            switch (gameAction) {
            case UP:
                // Pages back by the same 80 pixels, never past offset 0.
                if (this.scrollOffset < 0)
                    this.scrollOffset += (this.visibleLines - 1) * this.lineHeight;
                break;
            case DOWN:
                // Pages down only while lines remain below the view: with 19 lines, 9 - 0 < 19 and
                // 9 + 8 < 19 pass, so the offset stops at -160.
                if (this.visibleLines - this.scrollOffset / this.lineHeight < this.lines.length)
                    this.scrollOffset -= (this.visibleLines - 1) * this.lineHeight;
                break;
            }

        // serviceRepaints makes the paint that consumes actionPending finish before the key
        // handler returns.
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Started by a state-2 paint; any exception from the two-second sleep is swallowed, so
     * destroyApp and Navigator.endSession always follow.
     */
    public void run() {
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {
        }

        this.midlet.destroyApp(false);
        Navigator.endSession();
    }

    /**
     * Must run before the first state-1 paint or key press, which index lines without a null
     * check; a blank entry marks the next line for accent styling.
     */
    public void loadHelpText() {
        this.lines = new String[] {
                /* help texts */
                "Big2 Farm 1.0",
                "",
                "Instructions",
                "Enthusiast of Cho Dai Dee",
                "now will be able to play the",
                "game with cute animated farm",
                "animals. Cards will be shuffled",
                "and given out. All you got to",
                "do is select card(s) by using",
                "keypad 4(left) & keypad 6(right)",
                "press keypad 8 to highlight the",
                "choosen card. Once you are happy",
                "with your selection then you can",
                "press keypad 5 to finalize and",
                "so on and so forth.", "", "Powered by:", "Tinvale Pte. Ltd.", "www.tinvale.example" };
    }
}
