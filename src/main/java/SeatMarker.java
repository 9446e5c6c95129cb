/*
 * A seat's marker sprite, whose shared image must be loaded by loadImages before the constructor
 * passes it to FrameSprite.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SeatMarker extends FrameSprite {
	public static Image image;

	public SeatMarker() {
	}

	public static void loadImages() throws IOException {
		image = Image.createImage("/Shoot.png");
	}

	public SeatMarker(int x, int y, int areaWidth, int areaHeight, int frameCount, int frame) {
		super(image, frame, 1, 5, frameCount, x, y, 0, 0, 30, areaWidth, areaHeight, 0);
	}

	public int update() {
		int result = 0;

		// bit 1 marks the sprite as finished
		if (enabled <= 0)
			return result | 1;

		// Each time frameTimer runs out it reloads from frameDelay and the frame flips within its
		// pair (0 and 1, 2 and 3, 4 and 5); other frames, or a zero frameDelay, stay still.
		if (frameDelay > 0 && --frameTimer <= 0) {
			frameTimer = frameDelay;

			if (currentFrame == 0)
				currentFrame = 1;
			else if (currentFrame == 1)
				currentFrame = 0;
			else if (currentFrame == 2)
				currentFrame = 3;
			else if (currentFrame == 3)
				currentFrame = 2;
			else if (currentFrame == 4)
				currentFrame = 5;
			else if (currentFrame == 5)
				currentFrame = 4;
		}

		return result;
	}
}
