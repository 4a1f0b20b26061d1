/*
 * Keeps the MIDlet's Display and the current canvas in static fields. The constructor must run
 * before setCanvas, which stores the canvas and makes it the visible screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class DisplayHolder {
  public static DisplayHolder instance;

  public static Display display;

  public static KeyCanvas canvas;

  public DisplayHolder(MIDlet midlet) {
    display = Display.getDisplay(midlet);
    instance = this;
  }

  public static void setCanvas(KeyCanvas c) {
    canvas = c;
    display.setCurrent(canvas);
  }

  /**
   * If the denormalized key maps to no game action (0), the raw key code is returned instead, so
   * callers get either a game action or the original code.
   */
  public static int toGameAction(int keyCode) {
    int ga = canvas.getGameAction(KeyCanvas.denormalizeKey(keyCode));
    if (ga == 0)
      return keyCode;
    return canvas.getGameAction(KeyCanvas.denormalizeKey(keyCode));
  }
}
