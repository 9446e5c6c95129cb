import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws labels in the set colour over a one-pixel black outline. Sizes 1 and 2 are the small font
 * and size 3 the medium one, so that size 2 fits the 9 px boxes its callers clear; align 0, 1 and
 * 2 put the text left of, centred on and right of x, and y is the top of the text.
 */
public class TextRenderer {

	private static int color = 0xFFFFFF;

	public static void setColor(int r, int g, int b) {
		color = (r << 16) | (g << 8) | b;
	}

	public static void drawText(Graphics g, String text, int x, int y, int size, int align) {
		int fontSize = (size == 3) ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
		int anchor = (align == 0) ? Graphics.LEFT : (align == 1) ? Graphics.HCENTER : Graphics.RIGHT;
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize));
		g.setColor(0, 0, 0);
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				g.drawString(text, x + dx, y + dy, Graphics.TOP | anchor);
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | anchor);
	}
}
