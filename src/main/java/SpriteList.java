import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/* SpriteList 
 * (1) Insert and delete sprites sorted by sprite rows
 * (2) Paint each active sprite on the list
 */
public class SpriteList extends Vector {
	
	public Area area;

    public SpriteList(Area c) {
        // The list starts with room for 20 sprites and grows by 5 at a time.
        super(20, 5);
        area = c;
    }

    public void paint(Graphics g) 
    {
    	area.resetColor(g);
        for(int i = 0; i < size(); i++) {
            // Each draw failure is skipped, so one bad sprite does not stop the others from
            // drawing.
            try
            {
                ((FrameSprite)elementAt(i)).draw(g);
            } 
            catch(Exception e) { }
        }
    }
    
    /** 
     * This method inserts sprites to the screen sorting
     * sprites from top to bottom rows of the screen
     */
    public int insertSorted(FrameSprite s) {
    	int m = 0, r = 0, func = 0, p = m;
    	int first = 0, last = size();
    	
    	// Sort sprites from top to bottom depending on sprite rows
    	r = s.getRows();
    	// func starts above r so that an empty list inserts at 0, not 1.
    	func = r + 1;

        while (last > first) {
        	p = (first + last) / 2;
        	func = ((FrameSprite)elementAt(p)).getRows();
            if (r < func) last = p;
            else first = p + 1;
            if(r == func) break;
        }
        // p is the last index probed. Insert after it when its rows are at most r, otherwise
        // before it. An equal row goes right after the match found.
        if(r >= func) p += 1;

        insertElementAt(s, p);
        return p;
    }
}
