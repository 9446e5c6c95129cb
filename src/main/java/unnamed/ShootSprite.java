/*
 * Projectile sprite whose shared image must be loaded by loadImage before the constructor passes
 * it to Sprite.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ShootSprite extends Sprite {
	public static Image image;

	public ShootSprite() {
	}

	public static void loadImage() throws IOException {
		image = Image.createImage("/Shoot.png");
	}

	public ShootSprite(int dX, int dY, int X, int Y, int type, int f) {
		super(image, f, 1, 5, type, dX, dY, 0, 0, 30, X, Y, 0);
	}

	public int tick() {
		int result = 0;

		// bit 1 marks the sprite as finished
		if (life <= 0)
			return result | 1;

		// Each time countdown runs out it reloads from interval and the frame flips within its
		// pair (0 and 1, 2 and 3, 4 and 5); other frames, or a zero interval, stay still.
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
		}

		return result;
	}
}
