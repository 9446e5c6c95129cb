/*
 * Sprite drawn from one of three shared images picked by cpuIndex, which must be 0 to 2, and
 * loadImages must run before any construction.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class CpuSprite extends Sprite {
	public static Image[] images;

	public CpuSprite() {
	}

	public static void loadImages() throws IOException {
		images = new Image[3];
		images[0] = Image.createImage("/cpu1.png");
		images[1] = Image.createImage("/cpu2.png");
		images[2] = Image.createImage("/cpu3.png");
	}

	public CpuSprite(int x, int y, int areaWidth, int areaHeight, int frameCount, int cpuIndex, int frame) {
		super(images[cpuIndex], frame, 1, 5, frameCount, x, y, 0, 0, 30, areaWidth, areaHeight, 0);
	}

	public int tick() {
		int result = 0;

		// bit 1 marks the sprite as finished
		if (life <= 0)
			return result | 1;

		// When countdown reaches zero it is reloaded from interval and the frame toggles within
		// the pairs 0 and 1 through 6 and 7; frames outside 0 to 7 never change.
		if (interval > 0 && --countdown <= 0) {
			countdown = interval;

			if (frame == 0)
				frame = 1;
			else if (frame == 1)
				frame = 0;
			else if (frame == 2)
				frame = 3;
			else if (frame == 3)
				frame = 2;
			else if (frame == 4)
				frame = 5;
			else if (frame == 5)
				frame = 4;
			else if (frame == 6)
				frame = 7;
			else if (frame == 7)
				frame = 6;
		}

		return result;
	}
}
