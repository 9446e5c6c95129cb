/*
 * Full-screen canvas that draws one of several screens chosen by state: a scrolling instruction
 * text (1), a thank-you screen that quits the application after a delay (2), and a warning that
 * saved data will be erased, with Yes and No soft keys (4 and 5). A soft key press sets
 * switchPending and repaints at once. The next paint then only clears the screen and hands the
 * display to midlet.canvas for states 1 and 4, or to midlet.gameScreen for states 3 and 5.
 * initLines must run before a state-1 paint or key press, since only it fills lines.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable{
	public MainMidlet midlet;
	public boolean started = false;
	public boolean switchPending = false;
	public Thread thread;
	/**
	 * Picks the screen paint draws and the target of a pending display switch; setState also
	 * resets scrolling.
	 */
	public int state;
	public int halfWidth;
	public int halfHeight;
	public int lineHeight;
	/**
	 * Pixel shift of the instruction text, zero or negative; each page step moves it by
	 * lineHeight*(visibleLines-1), 165 with the constructor values, so the last line of the old
	 * page stays visible at the top.
	 */
	public int scrollOffset;
	public int visibleLines;
	public String[] lines;


	public GameCanvas(MainMidlet midlet){
		this.midlet = midlet;
		this.halfWidth = midlet.width / 2;
		this.halfHeight = midlet.height / 2;
		lineHeight = 11;
		visibleLines = 16;
		// Starts on the instruction screen, although lines is still unset here.
		setState(1);
	}

	/**
	 * Resetting scrollOffset makes a later return to state 1 start at the top of the text.
	 */
	public void setState(int newState){
		this.scrollOffset = 0;
		this.state = newState;
	}
	public void paint(Graphics g){
		// clear screen
		g.setColor(234,240,255);
		g.fillRect(0, 0, halfWidth * 2, halfHeight * 2);
		
		// While a switch is pending, this paint draws only the cleared screen and the frame; state
		// 2 has no target, so then only the flag is cleared.
		if (switchPending){
			switchPending = false;
			if (state == 1 || state == 4){
				this.midlet.display.setCurrent(midlet.canvas);
			}else if (state == 3 || state == 5){
				this.midlet.display.setCurrent(midlet.gameScreen);
			}
		}else if (state == 1){
			int m = -1 * scrollOffset / lineHeight + visibleLines;
			if (m > lines.length)
				m = lines.length;
			for (int i = -1 * scrollOffset / lineHeight; i < m; ++i)
				if (i == 0){
					TextRenderer.setColor(136, 174, 255);
					TextRenderer.drawText(g, lines[i], halfWidth, 13 + i * lineHeight + scrollOffset - 1, 3, 1);
				}
				else if (lines[(i - 1)].equals("")){
					TextRenderer.setColor(136, 174, 255);
					TextRenderer.drawText(g, lines[i], halfWidth, 13 + i * lineHeight + scrollOffset - 1, 2, 1);
				}else{
					TextRenderer.setColor(255,255,255);
					TextRenderer.drawText(g, lines[i], halfWidth, 13 + i * lineHeight + scrollOffset, 1, 1);
				}
			
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			//-------- draw scroll arrows --------
			g.setColor(0, 0, 0);
			
			int px = halfWidth + 8;
			int py;
			
			// up arrow unless at the top
			py = halfHeight*2 - 15;
			// scrollOffset is never positive, so a negative value means the page is below the top.
			if (scrollOffset < 0){
				g.drawLine(px-10, py + 3, px-7, py + 6);
				g.drawLine(px-9, py + 3, px-6, py + 6);
				g.drawLine(px-9, py + 3, px-12, py + 6);
				g.drawLine(px-10, py + 3, px-13, py + 6);
			}
			
			// down arrow unless at the bottom
			py = halfHeight*2 - 15;
			// True while the last line lies below the page: at offset 0, 15 - 0 < 18 holds; at
			// -165, 15 + 15 = 30 does not.
			if (visibleLines-1 - scrollOffset / lineHeight < lines.length-1){
				g.drawLine(px - 7, py + 8, px - 10, py + 11);
				g.drawLine(px - 6, py + 8, px - 9, py + 11);
				g.drawLine(px - 12, py + 8, px - 9, py + 11);
				g.drawLine(px - 13, py + 8, px - 10, py + 11);
			}

			//------------ draw back button ---------
			g.setColor(136, 174, 255);
			g.fillRect(0, halfHeight * 2 - 15, halfWidth * 2, 15);
			g.setColor(0, 0, 0);
		    g.drawLine(0, halfHeight * 2 - 15, halfWidth * 2, halfHeight * 2 - 15);

		    TextRenderer.setColor(255,255,255);
		    TextRenderer.drawText(g, "Back", halfWidth * 2-3, halfHeight * 2 - 11, 2, 2);
		    g.setClip(0, 0, this.getWidth(), this.getHeight());
		}else if (state == 2){
			// Samples 0 and 1 are stopped before the thank-you screen.
			GameEngine.sound.stopSound(0, 0);
			GameEngine.sound.stopSound(1, 0);
			// quits after a short delay; later paints start no second thread
			if (thread == null){
				thread = new Thread(this);
				thread.start();
			}

			TextRenderer.setColor(255, 255, 255);
			TextRenderer.drawText(g, "Thanks for playing", halfWidth - 1, halfHeight - 18, 2, 1);
			TextRenderer.setColor(136, 174, 255);
			TextRenderer.drawText(g, "Big2 Farm", halfWidth - 1, halfHeight - 6, 3, 1);
			TextRenderer.setColor(255, 255, 255);
			TextRenderer.drawText(g, "Powered by Sample Studio", halfWidth, halfHeight + lineHeight + 2, 1, 1);
			TextRenderer.setColor(255, 153, 0);
			TextRenderer.drawText(g, "www.samplestudio.example", halfWidth, halfHeight + lineHeight * 2 + 1, 2, 1);
			g.setClip(0, 0, this.getWidth(), this.getHeight());
		}
		else if (state == 4 || state == 5){
			// The backdrop image is optional; the box is drawn either way.
			if (MenuCanvas.backImage != null) {
				g.drawImage(MenuCanvas.backImage, halfWidth, 0, Graphics.TOP | Graphics.HCENTER);
			}
			g.setColor(234,240,255);
			g.fillRect(3, 3, halfWidth * 2 - 6, halfHeight * 2 - 21);
			g.setColor(0, 0, 0);
			g.drawRect(3, 3, halfWidth * 2 - 6, halfHeight * 2 - 21);
			
			TextRenderer.setColor(255, 0, 0);
			TextRenderer.drawText(g, "Previous saved data", halfWidth, halfHeight - 24, 3, 1);
			TextRenderer.drawText(g, "will be erased.", halfWidth, halfHeight - 12, 3, 1);
			
			TextRenderer.setColor(255, 255, 255);
			TextRenderer.drawText(g, "Do you want to continue?", halfWidth, halfHeight + 8, 2, 1);
		    g.setClip(0, 0, this.getWidth(), this.getHeight());
		    
			//------------ draw soft key bar ---------
			g.setColor(136, 174, 255);
			g.fillRect(0, halfHeight * 2 - 15, halfWidth * 2, 15);
			g.setColor(0, 0, 0);
		    g.drawLine(0, halfHeight * 2 - 15, halfWidth * 2, halfHeight * 2 - 15);

		    TextRenderer.setColor(255,255,255);
		    TextRenderer.drawText(g, "Yes", 3, halfHeight * 2 - 11, 2, 0);
		    TextRenderer.drawText(g, "No", halfWidth * 2-3, halfHeight * 2 - 11, 2, 2);
		    g.setClip(0, 0, this.getWidth(), this.getHeight());
		}
		// Whitens everything outside the 2*halfWidth by 2*halfHeight area, covering an odd pixel
		// column or row and any larger canvas, then frames that area along its right and bottom
		// edges, since the top and left edges fall at -1.
		g.setColor( 255, 255, 255 );
		g.fillRect( halfWidth * 2, 0, 100, this.getHeight() );
		g.fillRect( 0, halfHeight * 2, this.getWidth(), 100 );
 
		g.setColor( 0, 0, 0 );
		g.drawRect( -1, -1, halfWidth * 2 + 1, halfHeight * 2 + 1 );

		System.gc();
	}

	public void keyPressed(int paramInt){
		handleKey(paramInt);
	}

	public void handleKey(int keycode){
		// translate keycode to gamekey
		int gameKey = getGameAction(keycode);

		// handle softkeys
		if (keycode == -7){				// right soft key
			// The right soft key unpauses the game screen and marks all its parts for redraw so it
			// paints fully when shown again; where the display goes still depends on state.
			switchPending = true;
			midlet.gameScreen.isPaused = false;
			midlet.gameScreen.redrawMenuBar = true;
			midlet.gameScreen.redrawTable1 = midlet.gameScreen.redrawTable2 = midlet.gameScreen.redrawTable3 = true;
			midlet.gameScreen.redrawTable = true;
			midlet.gameScreen.redrawText = true;
		}else if (keycode == -6){				// left soft key
			switchPending = true;
			// With the left soft key, state 4 starts a new game and moves to state 5, so the
			// pending switch goes to the game screen.
			if (state==4){
				midlet.gameScreen.newGame(false);
				state = 5;
			}else if (state==5){
				midlet.gameScreen.newGame(false);
			}
		}
		
		if (state==1){
			switch (gameKey){
			case UP:
				// DOWN stops once the page reaches the end: 16 - 0 < 19 allows one step to -165,
				// then 16 + 15 = 31 blocks further steps.
				if (scrollOffset<0) scrollOffset += lineHeight*(visibleLines-1);
				break;
			case DOWN:
				if (visibleLines-scrollOffset / lineHeight < lines.length)
					scrollOffset -= lineHeight*(visibleLines-1);
				break;
			}
		}
		
		// serviceRepaints runs paint before returning, so a pending display switch happens during
		// this key press.
		repaint();
		serviceRepaints();
	}

	public void run(){
		try{
			// An interrupted sleep is ignored; the game is stopped and the application quits
			// either way.
			Thread.sleep(2000);
		}
		catch (Exception e){
		}
		this.midlet.stopGameSafely(false);
		this.midlet.quit();
	}

	/**
	 * The 19 lines of instruction text for state 1; each line that follows an empty string is
	 * drawn in the heading colour.
	 */
	public void initLines(){
		lines = new String[] {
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
				"so on and so forth.",
				"",
				"Powered by:",
				"Sample Studio Pte. Ltd.",
				"www.samplestudio.example",
		};
	}

}
