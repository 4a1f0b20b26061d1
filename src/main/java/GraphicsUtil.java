import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
  public static GraphicsUtil instance = new GraphicsUtil();

  public static Graphics graphics;

  /**
   * Single-flag anchors get a default partner: HCENTER, LEFT and RIGHT gain TOP (+16), VCENTER and
   * BOTTOM gain LEFT (+4); e.g. BOTTOM (32) becomes 36. Images have no baseline, so BASELINE draws
   * them by their bottom (36).
   */
  public static void drawImageAligned(Image img, int x, int y, int anchor) {
    switch (anchor) {
      case Graphics.HCENTER:
        graphics.drawImage(img, x, y, 17);
        return;
      case Graphics.VCENTER:
        graphics.drawImage(img, x, y, 6);
        return;
      case Graphics.LEFT:
        graphics.drawImage(img, x, y, 20);
        return;
      case Graphics.RIGHT:
        graphics.drawImage(img, x, y, 24);
        return;
      case Graphics.BOTTOM:
        graphics.drawImage(img, x, y, 36);
        return;
      case Graphics.BASELINE:
        graphics.drawImage(img, x, y, 36);
        return;
    }
    // Other values are passed through as complete MIDP anchors.
    graphics.drawImage(img, x, y, anchor);
  }

  public static void setClip(int x, int y, int w, int h) { graphics.setClip(x, y, w, h); }

  public static void setColor(int color) { graphics.setColor(color); }

  /**
   * Same anchor mapping as drawImageAligned, applied to text, where BASELINE gains LEFT (68). Text
   * has no VCENTER, so VCENTER centres it on y by its top, half a font height higher.
   */
  public static void drawStringAligned(String str, int x, int y, int anchor) {
    switch (anchor) {
      case Graphics.HCENTER:
        graphics.drawString(str, x, y, 17);
        return;
      case Graphics.VCENTER:
        graphics.drawString(str, x, y - graphics.getFont().getHeight() / 2, 20);
        return;
      case Graphics.LEFT:
        graphics.drawString(str, x, y, 20);
        return;
      case Graphics.RIGHT:
        graphics.drawString(str, x, y, 24);
        return;
      case Graphics.BOTTOM:
        graphics.drawString(str, x, y, 36);
        return;
      case Graphics.BASELINE:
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
