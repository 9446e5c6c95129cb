/* DeadSpriteList 
* This subclass of SpriteList eliminates dead sprites
*/
public class DeadSpriteList extends SpriteList {

	private int width, height;
	
	/* Value indicators returned by sprite updates
	 * 0 No Effect
	 * 1 Delete Sprite
	 */
	public DeadSpriteList(Area c) {
		super(c);
		// The size is copied once, so later changes to the Area are not seen here.
		width = c.getWidth();
		height = c.getHeight();
	}
    /**
     * Updates all the sprites on this list.
     * If the update method of a sprite returns a value
     * with the lowest bit set, it is deleted from the list.
     */
    public void removeDead() {

        // i advances only when nothing is removed, because removal shifts the next sprite into i.
        for (int i = 0; i < size(); /* value changes */) {
            try
            {
            	// A sprite whose update throws is kept, and the loop moves past it.
            	if((((FrameSprite)elementAt(i)).update() & 1) == 1)
                {
	                	removeElementAt(i);
	                }
    	        else i++;
              }catch(Exception e) { i++; }
        }
    }
}
