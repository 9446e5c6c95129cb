import java.io.IOException;

import javax.microedition.lcdui.Image;

public class CpuSprite extends FrameSprite {

	/* An array of images for cpu */
	public static Image[] cpuImages;
	
	public CpuSprite() {
	}
	/* Creates a cpu sprite at x, y position using image n */
	public CpuSprite(int x, int y, int areaWidth, int areaHeight, int frameCount, int n, int frame) {
		// loadImages must have run and n must be 0 to 2, or this throws.
		super(cpuImages[n], frame, 1, 5, frameCount, x, y, 0, 0, 30, areaWidth, areaHeight, 0);
	}
	/* Loads the cpu images */
	public static void loadImages() throws IOException {
		cpuImages = new Image[3];
		cpuImages[0] = Image.createImage("/cpu1.png");
		cpuImages[1] = Image.createImage("/cpu2.png");
		cpuImages[2] = Image.createImage("/cpu3.png");
	}
	/* Updates the sprite animation */
	public int update() {
  		/* Value indicators
  		 * 0 No Effect
  		 * 1 Delete Sprite
  		 */
  	    int value = 0;
  		// A disabled sprite returns 1, and DeadSpriteList.removeDead then removes it.
  		if(enabled <= 0) return value |= 1;
  		if(frameDelay > 0 && --frameTimer <= 0) {
  			frameTimer = frameDelay;
  			// Frames pair up as 0/1, 2/3, 4/5 and 6/7, toggling within the pair every frameDelay
  			// ticks. Frames above 7 never change.
  			if(currentFrame == 0) currentFrame = 1;
  			else if(currentFrame == 1) currentFrame = 0;
			else if(currentFrame == 2) currentFrame = 3;
			else if(currentFrame == 3) currentFrame = 2;
			else if(currentFrame == 4) currentFrame = 5;
			else if(currentFrame == 5) currentFrame = 4;
			else if(currentFrame == 6) currentFrame = 7;
			else if(currentFrame == 7) currentFrame = 6;
  		}
  		return value;
	}
}
