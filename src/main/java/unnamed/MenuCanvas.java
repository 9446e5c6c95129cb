/*
 * Title and menu screen, which also loads the game's resources. run() loads the logo and
 * background images, builds the game and instruction screens and three sound players, starts the
 * intro music, and then sets ready to 1. Until then, paint shows a loading image with text. After
 * that it shows the logo and, when menuState is above 0, a popup menu with the selected item
 * highlighted. All drawing goes into a shared 128x116 off-screen buffer, which is copied to the
 * screen at its top-left corner. Keys are ignored until ready is 1; key 23 or -23 toggles the
 * menu, and game actions move the selection or pick an item.
 */
package unnamed;

import app.core.Navigator;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run() does the loading work; while it runs, ready stays 0 and paint draws the loading view.
 */
public class MenuCanvas extends Canvas implements Runnable {
    public MainMidlet midlet;
    public static Image backImage;
    public static Image logoImage;
    /**
     * The buffer image and its Graphics are static, so every MenuCanvas draws into the same
     * 128x116 buffer.
     */
    public static Image bufferImage;
    public static  Graphics bufferGraphics;
    /**
     * ready is 0 while loading and 1 once the menu is usable. menuState 0 means no menu, 1 a
     * four-item menu and 2 a five-item menu. selectedItem indexes a row of the current menu.
     */
    public int halfWidth, halfHeight, ready, menuState = 0,selectedItem=0;
    public Thread thread;
    public boolean running = false;

    public MenuCanvas(MainMidlet m) {
        midlet = m;
        ready=0;
        // paint treats halfWidth*2 by halfHeight*2 as the usable area, so an odd width loses a
        // pixel: 127 gives halfWidth 63, so the area is 126 wide.
        halfWidth = midlet.width / 2;
        halfHeight = midlet.height / 2;
        // Only the first instance allocates the buffer; later instances reuse the static one.
        if (bufferGraphics == null) {
            bufferImage = Image.createImage(128, 116);
            bufferGraphics = bufferImage.getGraphics();
        }
        setFullScreenMode(true);

    }

    public void paint(Graphics g) {
         g.setColor(0xFFFFFF);
         g.fillRect(0, 0, getWidth(),getHeight());
        bufferGraphics.setClip(0, 0, 128, 116);
        if (ready==0){
              bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0, 0, halfWidth * 2, halfHeight * 2);
        if (midlet.loadingImage != null) {
            // Anchoring the bottom edge at halfHeight plus half the image height puts the image's
            // vertical center at halfHeight; a 40 px tall image has its bottom at halfHeight+20.
            bufferGraphics.drawImage(midlet.loadingImage, halfWidth, halfHeight + midlet.loadingImage.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
        TextDrawer.setColor(255, 255, 255);
        TextDrawer.drawText(bufferGraphics, "Loading ...", halfWidth * 2 - 3, halfHeight * 2 - 10, 1, 2);
        bufferGraphics.setClip(0, 0, 128, 116);
        }
        else {
            // logoImage is null if loading failed or after a game was started from the menu, so
            // the logo is then skipped.
            if( logoImage!=null)
             bufferGraphics.drawImage(logoImage,halfWidth,0,
                    Graphics.TOP | Graphics.HCENTER);
             if (menuState>0)
             {
                if (menuState==1){
                // Draw Menu
                
                bufferGraphics.setColor(0xEAF0FF);
                // The box top is 54 px above the area's bottom. With halfHeight 58 it starts at
                // y=62 and its 77 px height runs past y=116, so the lower part is clipped or
                // blanked later. Starting at x=-1 hides the left border.
                bufferGraphics.fillRoundRect(-1, halfHeight * 2 - 12 - 42
                        , 70, 77, 2, 2);
                bufferGraphics.setColor(0x000000);
                bufferGraphics.drawRoundRect(-1, halfHeight * 2 - 12 - 42
                        , 70, 77, 2, 2);
               // Drawing Text
                TextDrawer.setColor(255, 255, 255);
                // The rows sit 12 px apart, at offsets 37, 25, 13 and 1 above the area's bottom
                // minus 12.
                TextDrawer.drawText(bufferGraphics, "New Game", 3, halfHeight * 2 - 12 - 37
                        , 2, 0);
                TextDrawer.drawText(bufferGraphics, "Instructions", 3, halfHeight * 2 - 12 - 25
                        , 2, 0);
                TextDrawer.drawText(bufferGraphics, "Sound On/Off", 3, halfHeight * 2 - 12 - 13
                        , 2, 0);
                TextDrawer.drawText(bufferGraphics, "Exit", 3, halfHeight * 2 - 12 - 1
                        , 2, 0);
                // The highlight is the selected label drawn again in a second color over the white
                // one already drawn.
                TextDrawer.setColor(136, 174, 255);
                if (selectedItem==0)
                    TextDrawer.drawText(bufferGraphics, "New Game", 3, halfHeight * 2 - 12 - 37
                                        , 2, 0);
                else if (selectedItem== 1)
                    TextDrawer.drawText(bufferGraphics, "Instructions", 3, halfHeight * 2 - 12 - 25
                                        , 2, 0);
                     else if (selectedItem== 2) {
                    TextDrawer.drawText(bufferGraphics, "Sound On/Off", 3, halfHeight * 2 - 12 - 13
                                        , 2, 0);                   
                }
                else if (selectedItem== 3)
                    TextDrawer.drawText(bufferGraphics, "Exit", 3, halfHeight * 2 - 12 - 1
                                        , 2, 0);               
                
                }// Menu State=1
                else if (menuState==2){
                // Draw Menu
                
                bufferGraphics.setColor(0xEAF0FF);
                // The five-item box starts 12 px higher, at offset 54, to make room for the extra
                // Continue row at offset 49.
                bufferGraphics.fillRoundRect(-1, halfHeight * 2 - 12 - 54
                        , 70, 79, 2, 2);
                bufferGraphics.setColor(0x000000);
                bufferGraphics.drawRoundRect(-1, halfHeight * 2 - 12 - 54
                        , 70, 79, 2, 2);
               // Drawing Text
                TextDrawer.setColor(255, 255, 255);
                TextDrawer.drawText(bufferGraphics, "Continue", 3, halfHeight * 2 - 12 - 49
                        , 2, 0);
              TextDrawer.drawText(bufferGraphics, "New Game", 3, halfHeight * 2 - 12 - 37
                        , 2, 0);
                TextDrawer.drawText(bufferGraphics, "Instructions", 3, halfHeight * 2 - 12 - 25
                        , 2, 0);
                TextDrawer.drawText(bufferGraphics, "Sound On/Off", 3, halfHeight * 2 - 12 - 13
                        , 2, 0);
                TextDrawer.drawText(bufferGraphics, "Exit", 3, halfHeight * 2 - 12 - 1
                        , 2, 0);
                TextDrawer.setColor(136, 174, 255);
                if (selectedItem==0)
                    TextDrawer.drawText(bufferGraphics, "Continue", 3, halfHeight * 2 - 12 - 49
                                        , 2, 0);
                else if (selectedItem== 1)
                    TextDrawer.drawText(bufferGraphics, "New Game", 3, halfHeight * 2 - 12 - 37
                                        , 2, 0);
                     else if (selectedItem== 2) {
                    TextDrawer.drawText(bufferGraphics, "Instructions", 3, halfHeight * 2 - 12 - 25
                                        , 2, 0);
                }
                else if (selectedItem== 3)
                    TextDrawer.drawText(bufferGraphics, "Sound On/Off", 3, halfHeight * 2 - 12 - 13
                                        , 2, 0);   
                else if (selectedItem== 4)
                    TextDrawer.drawText(bufferGraphics, "Exit", 3, halfHeight * 2 - 12 - 1
                                        , 2, 0);
                
                }// Menu State=2
             }
			bufferGraphics.setClip(0, 0, 128, 116);
			TextDrawer.setColor(255, 255, 0);
			// A yellow "V" is drawn centered near the bottom on every ready frame, menu or not.
			TextDrawer.drawText(bufferGraphics, "V", halfWidth, halfHeight * 2 - 9, 1, 1);
			bufferGraphics.setClip(0, 0, 128, 116);
        
             // Once the menu view is drawn, the loading image is released and a collection is
             // requested.
             midlet.loadingImage=null;
			System.gc();
        }

        bufferGraphics.setClip(0, 0, 128, 116);
        bufferGraphics.setColor(0xFFFFFF);
        // These two fills blank the buffer outside the usable area, erasing anything drawn past
        // it, such as the overflowing part of the menu box, before the border is drawn.
        bufferGraphics.fillRect(halfWidth * 2, 0, 100, 116);
        bufferGraphics.fillRect(0, halfHeight * 2, getWidth(), 100);
        bufferGraphics.setColor(0x000000);
        bufferGraphics.drawRect(0, 0, halfWidth * 2 - 1, halfHeight * 2 - 1);

        // The screen was already filled white, so any part of a larger display outside the buffer
        // stays white.
        g.drawImage(bufferImage, 0, 0, 0);
    }


    

    public void keyPressed(int keyCode) {
        // Key presses are dropped while loading, so handleKey never runs before run() has created
        // the screens and sounds.
        if (ready==1)
            handleKey(keyCode);
     }

       public void handleKey(int keyCode) {
        switch (keyCode) {
            // key 23 / -23 opens or closes the menu
            case 23:
            // The raw key codes 23 and -23 are checked before any game-action mapping.
            case -23:
                // When canContinue() is true, menu state 2 (five items, starting with Continue)
                // opens; otherwise state 1 (four items). The item indexes below depend on this
                // mapping.
                if (menuState == 0) {
                    if (midlet.settings.canContinue())
                        menuState = 2;
                    else
                        menuState = 1;
                } else {
                    menuState = 0;
                    // Closing the menu resets the selection, so reopening starts on the first row.
                    selectedItem=0;
                }
                break;
            default:
                if (menuState > 0) {
                    // Other keys count only while a menu is open, and only as game actions.
                    int action = getGameAction(keyCode);
                    switch (action) {
                        case FIRE:
                            if (menuState == 1) {
                                if (selectedItem == 0) {
                                    logoImage = null;
                                    // In menu state 1, New Game starts the game with false; in
                                    // state 2, Continue passes true. Both clear the logo first.
                                    midlet.gameScreen.startGame(false);
                                    Navigator.show(midlet.display, midlet.gameScreen);
                                } else if (selectedItem == 1) {
                                    midlet.instructionScreen.setPage(1);
                                    midlet.instructionScreen.open();
                                    Navigator.show(midlet.display, midlet.instructionScreen);
                                }
                                else if (selectedItem == 2) {
                                    // The Sound On/Off row calls play on all three players; what
                                    // that changes depends on SoundPlayer.
                                    midlet.introSound.play();
                                    midlet.gameOverSound.play();
                                    midlet.nextGameSound.play();
                                    
                                }
                                else {
                                     // The last row, Exit, shows instruction page 2. It repaints
                                     // and services repaints instead of calling open(), so the
                                     // page is drawn before being shown.
                                     midlet.instructionScreen.setPage(2);
                                     midlet.instructionScreen.repaint();
                                     midlet.instructionScreen.serviceRepaints();
                                        Navigator.show(midlet.display, midlet.instructionScreen);
                                }
                            }
                             else if (menuState == 2) {
                                if (selectedItem == 0) {
                                    logoImage = null;
                                    midlet.gameScreen.startGame(true);
                                    Navigator.show(midlet.display, midlet.gameScreen);
                                } else if (selectedItem == 1) {
                                    // In state 2, New Game goes to instruction page 4 instead of
                                    // starting the game directly.
                                    midlet.instructionScreen.setPage(4);
                                    midlet.instructionScreen.open();
                                    Navigator.show(midlet.display, midlet.instructionScreen);
                                }
                                else if (selectedItem == 2) {
                                     midlet.instructionScreen.setPage(1);
                                    midlet.instructionScreen.open();
                                    Navigator.show(midlet.display, midlet.instructionScreen);
                                }
                                else if (selectedItem == 3) {
                                    midlet.introSound.play();
                                    midlet.gameOverSound.play();
                                    midlet.nextGameSound.play();
                                   
                                }
                                else {
                                     midlet.instructionScreen.setPage(2);
                                     midlet.instructionScreen.repaint();
                                     midlet.instructionScreen.serviceRepaints();
                                        Navigator.show(midlet.display, midlet.instructionScreen);
                                }
                            }
                              // Every FIRE closes the menu and resets the selection, including the
                              // sound row.
                              menuState = 0;
                            selectedItem=0;
                            break;
                        case UP:
                            if (selectedItem > 0)
                                selectedItem--;
                            break;
                        case DOWN:                            
                            // The highest index is 3 in the four-item menu and 4 in the five-item
                            // one; in state 2, DOWN stops at Exit.
                            if (selectedItem < ((menuState==1) ? 3 : 4) )
                                selectedItem++;
                            break;
                    }
                }
                break;
        }
        // A repaint follows every handled key, including ones that change nothing.
        repaint();
    }


    public void run() {
        // State is reset first, so paint shows the loading view while this method works.
        ready=0;
        menuState=0;
        selectedItem=0;
        try {
            logoImage = Image.createImage("/MainLogo.png");
            // If either load fails, the message is printed and loading goes on with null images;
            // paint skips a null logo.
            backImage = Image.createImage("/Back.png");
        }
        catch (Exception e) {
            System.out.println("Image not found\n" + e);
        }
        // The screens are built before the sound players, and all of them before ready is set.
        midlet.gameScreen = new GameScreen(midlet);
        midlet.gameScreen.start();
        midlet.instructionScreen = new InstructionScreen(midlet);

        midlet.introSound = new SoundPlayer("/Introduction.mid", "audio/midi");
        midlet.introSound.setVolume(100);
        midlet.gameOverSound = new SoundPlayer("/GameOver.mid", "audio/midi");
        midlet.gameOverSound.setVolume(100);
        midlet.nextGameSound = new SoundPlayer("/NextGame.wav", "audio/x-wav");

        // The two MIDI players are set to volume 100 and the WAV player to 50.
        midlet.nextGameSound.setVolume( 50);
        try {
               	// A 500 ms pause follows; an interruption is ignored.
               	Thread.sleep(500);
               }catch (Exception e){}
        midlet.introSound.loop(1);
        // ready becomes 1 only after every screen and sound exists, which is what keyPressed
        // relies on.
        ready=1;
        this.repaint();
        // serviceRepaints forces the first menu frame to draw now, and that frame releases the
        // loading image.
        this.serviceRepaints();
        System.gc();
    }

}
