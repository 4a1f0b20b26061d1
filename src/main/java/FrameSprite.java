import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSprite extends ScrollMap {
  public Image[] tileImages;

  /**
   * Tiles are drawn from the tileImages array, which must be filled before drawing.
   */
  public FrameSprite(byte[][] tiles, int tileWidth, int tileHeight, int visibleWidth, int visibleHeight) { super(tiles, tileWidth, tileHeight, visibleWidth, visibleHeight, false); }

  public final void paintTile(Graphics g, int x, int y, int index) {
    g.drawImage(tileImages[index], x, y, 0);
  }
}
