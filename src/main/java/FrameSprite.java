/*
 * Moves and animates a sprite whose frames sit side by side in one image strip, within a rectangle
 * starting at minX, minY. Each update call first steps the frame counter through advanceFrame,
 * then adds the velocity and applies the edge rule chosen by mode: wrap around, bounce, end once
 * outside, or clamp and stop. draw reads the same public position and frame fields, clipping to
 * one frame cell so only the current frame shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameSprite {
	
	/**
	 * Any mode value other than these three, such as 0, makes update clamp the sprite inside the
	 * area and zero its velocity.
	 */
	private static final int END_OUTSIDE = 3;
	private static final int WRAP = 1;
	private static final int BOUNCE = 2;
	
	public boolean hidden = false;
	/**
	 * Counts as on only while above zero; otherwise update returns 1 without moving or animating.
	 */
	public int enabled = TRUE;
	public Image image;
	public int currentFrame;
	public int frameStep;
	public int frameDelay;
	public int frameTimer;
	public int frameCount;
	public int x;
	public int y;
	public int frameWidth;
	public int frameHeight;
	public int rows;
	public int dx; // 移动速度
	public int dy;
	public int minX;
	public int minY;
	public int areaWidth;
	public int areaHeight;
	public int mode;
	
	private static final int TRUE = 1;
	private static final int FALSE = 0;
	
	
	
	public FrameSprite() { }
	
	public FrameSprite(Image image,
			int currentFrame,
			int frameStep,
			int frameTimer,
			int frameCount,
			int x,
			int y,
			int dx,
			int dy,
			int rows,
			int areaWidth,
			int areaHeight,
			int mode) {
		this.frameCount = frameCount;
		this.image = image;
		setPosition(x, y);
		// Frames are equal slices of the strip, e.g. a 120-pixel image with 4 frames gives
		// 30-pixel frames.
		this.frameWidth = image.getWidth() / this.frameCount;
		this.frameHeight = image.getHeight();
		setVelocity(dx, dy);
		this.currentFrame = currentFrame;
		this.frameStep = frameStep;
		this.frameTimer = frameTimer;
		// frameDelay is the reload value for frameTimer; a delay of 0 turns animation off in
		// advanceFrame.
		this.frameDelay = frameTimer;
		this.rows = rows; // 行
		this.minX = 0;
		this.minY = 0;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		this.mode = mode;
	}
	
	public void setCurrentFrame(int frame) {
		this.currentFrame = frame;
	}

	public void advanceFrame() {
		//  切换到下一帧
		if (frameDelay > 0 && --frameTimer <= 0) {
			frameTimer = frameDelay;
			currentFrame += frameStep;	// 播放完就重来
			// Overshoot resets to 0 rather than wrapping by remainder: with 4 frames, frame 3 plus
			// step 2 gives 0, and a negative step below 0 jumps to the last frame.
			if (currentFrame >= frameCount)
				currentFrame = 0;
			else if (currentFrame < 0)
				currentFrame = frameCount - 1;
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public int getRows() {
		return rows;
	}
	
	public void setVelocity(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public void show(){
		hidden = false;
	}
	
	public void hide(){
		hidden = true;
	}
	
	public int update() {
		// 返回 1 表示已结束或离开区域
		int ended = FALSE;
		if (enabled <= 0)
			return ended |= TRUE;
		advanceFrame();
		
		int oldX = x;
		int oldY = y;
		int newX = oldX + dx;
		int newY = oldY + dy;

		if (mode==WRAP){
			// wrapping
			if (newX + frameWidth < minX)
				newX = minX + areaWidth;
			else if (newX > minX + areaWidth)
				newX = minX - frameWidth;
			if (newY + frameHeight < minY)
				newY = minY + areaHeight;
			else if (newY > minY + areaHeight)
				newY = minY - frameHeight;
		}else if (mode==BOUNCE){
			// bouncing
			boolean bounced = false;
			int vdx = dx;
			int vdy = dy;
			if (newX < minX) {
				bounced = true;
				newX = minX;
				vdx = -vdx;
			} else if (newX + frameWidth > minX + areaWidth) {
				bounced = true;
				newX = minX + areaWidth - frameWidth;
				vdx = -vdx;
			}
			if (newY < minY) {
				bounced = true;
				newY = minY;
				vdy = -vdy;
			} else if (newY + frameHeight > minY + areaHeight) {
				bounced = true;
				newY = minY + areaHeight - frameHeight;
				vdy = -vdy;
			}
			if (bounced) setVelocity(vdx, vdy);
		}else if (mode==END_OUTSIDE ){
				// Returns before setPosition, so the sprite keeps its last in-area position.
				if ((newX + frameWidth < minX || newX > areaWidth)
					|| (newY + frameHeight < minY ||  newY > areaHeight)) {
				return ended |= TRUE; // 离开区域, 动画结束
				}
		}else{
			// Clamps to the last position where the whole frame fits and stops both axes.
			if (newX < minX || newX > minX + areaWidth - frameWidth) {
				newX = Math.max(minX, Math.min(newX, minX + areaWidth - frameWidth));
				setVelocity(0, 0);
			}
			if (newY < minY || newY > minY + areaHeight - frameHeight) {
				newY = Math.max(minY, Math.min(newY, minY + areaHeight - frameHeight));
				setVelocity(0, 0);
			}
		}
		setPosition(newX, newY);
		return ended;
	}
	
	public void draw(Graphics g) {
		if (!hidden) {
			if (frameCount==1) {
				g.setClip(x, y, frameWidth, frameHeight);
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				// Shortens the clip so nothing below areaHeight is drawn.
				if(y+frameHeight>areaHeight){
					g.setClip(x, y, frameWidth, areaHeight-y);
				}else{
					g.setClip(x, y, frameWidth, frameHeight);
				}
				// Shifts the strip left so the current frame lands in the clip, e.g. frame 2 at
				// width 30 draws at x minus 60.
				g.drawImage(image, x - frameWidth * currentFrame, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
}
