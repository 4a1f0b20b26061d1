import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
  public static GraphicsUtil instance = new GraphicsUtil();

  public static Graphics graphics;

  /**
   * Single-flag anchors get a default partner: 1, 4 and 8 gain TOP (+16), 2 and 32 gain LEFT (+4);
   * e.g. 32 becomes 36. Images have no baseline, so 64 draws them by their bottom (36).
   */
  public static void drawImageAligned(Image img, int x, int y, int anchor) {
    switch (anchor) {
      case 1:
        graphics.drawImage(img, x, y, 17);
        return;
      case 2:
        graphics.drawImage(img, x, y, 6);
        return;
      case 4:
        graphics.drawImage(img, x, y, 20);
        return;
      case 8:
        graphics.drawImage(img, x, y, 24);
        return;
      case 32:
        graphics.drawImage(img, x, y, 36);
        return;
      case 64:
        graphics.drawImage(img, x, y, 36);
        return;
    }
    // Other values are passed through as complete MIDP anchors.
    graphics.drawImage(img, x, y, anchor);
  }

  public static void setClip(int x, int y, int w, int h) { graphics.setClip(x, y, w, h); }

  public static void setColor(int color) { graphics.setColor(color); }

  /**
   * Same anchor mapping as drawImageAligned, applied to text, where 64 gains LEFT (68). Text has
   * no VCENTER, so 2 centres it on y by its top, half a font height higher.
   */
  public static void drawStringAligned(String str, int x, int y, int anchor) {
    switch (anchor) {
      case 1:
        graphics.drawString(str, x, y, 17);
        return;
      case 2:
        graphics.drawString(str, x, y - graphics.getFont().getHeight() / 2, 20);
        return;
      case 4:
        graphics.drawString(str, x, y, 20);
        return;
      case 8:
        graphics.drawString(str, x, y, 24);
        return;
      case 32:
        graphics.drawString(str, x, y, 36);
        return;
      case 64:
        graphics.drawString(str, x, y, 68);
        return;
    }
    graphics.drawString(str, x, y, anchor);
  }

  public static void drawLine(int x1, int y1, int x2, int y2) { graphics.drawLine(x1, y1, x2, y2); }

  public static void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) { graphics.fillRoundRect(x, y, w, h, arcW, arcH); }

  public static void drawRect(int x, int y, int w, int h) { graphics.drawRect(x, y, w, h); }

  public static void setFont(Font font) { graphics.setFont(font); }

  public static void fillRect(int x, int y, int w, int h) { graphics.fillRect(x, y, w, h); }

  public static void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) { graphics.drawRoundRect(x, y, w, h, arcW, arcH); }

  public static Font getFont() { return graphics.getFont(); }
}
