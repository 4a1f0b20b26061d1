import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSprite extends ScrollMap {
  public Image[] frames;

  /**
   * Tiles are drawn from the frames array, which must be filled before drawing.
   */
  public FrameSprite(byte[][] data, int frameWidth, int frameHeight, int cols, int x1) { super(data, frameWidth, frameHeight, cols, x1, false); }

  public final void drawBlankTile(Graphics g, int x, int y, int index) {
    g.drawImage(frames[index], x, y, 0);
  }
}
