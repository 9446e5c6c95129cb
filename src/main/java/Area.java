import javax.microedition.lcdui.Graphics;

/* A drawing area with fixed dimensions */
public class Area {
	
	public int width, height;
	
	/** Create a blank Area with the given dimensions.
         */
        public Area(int width_,  int height_) {
        	width = width_;
        	height = height_;
        }
        
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        
        /**
         * Re-applies the current colour, so the colour value stays unchanged.
         */
        public void resetColor(Graphics g) {
        	g.setColor(g.getColor());
        }
}
