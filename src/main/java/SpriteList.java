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
    	int rows = 0, probedRows = 0, p = 0;
    	int first = 0, last = size();
    	
    	// Sort sprites from top to bottom depending on sprite rows
    	rows = s.getRows();
    	// probedRows starts above rows so that an empty list inserts at 0, not 1.
    	probedRows = rows + 1;

        while (last > first) {
        	p = (first + last) / 2;
        	probedRows = ((FrameSprite)elementAt(p)).getRows();
            if (rows < probedRows) last = p;
            else first = p + 1;
            if(rows == probedRows) break;
        }
        // p is the last index probed. Insert after it when its rows are at most rows, otherwise
        // before it. An equal row goes right after the match found.
        if(rows >= probedRows) p += 1;

        insertElementAt(s, p);
        return p;
    }
}
