/*
 * MIDlet entry point: builds the display holder before the canvas, shows the canvas on start, and
 * on pause marks the game paused, clears its idle count and saves state.
 */
import javax.microedition.midlet.MIDlet;

public class GameApp extends MIDlet implements TextResources {
  public GameCanvas gameCanvas;

  public GameApp() { new DisplayHolder(this); this.gameCanvas = new GameCanvas(this); }

  public void startApp() { DisplayHolder.setCanvas(this.gameCanvas); }

  public void pauseApp() { this.gameCanvas.gameState.paused = true; this.gameCanvas.gameState.idleCount = 0; this.gameCanvas.gameState.saveState(); }

  public void destroyApp(boolean unconditional) { }
}
