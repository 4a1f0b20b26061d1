/*
 * Runs the game on its own thread, which repaints at a rate set by speed. render first dispatches
 * the last queued key press and release, then updates the game state and paints the scene.
 * handleKey only stores key codes for render to act on: type 1 is a press, type 2 a release.
 * changeState swaps the screen mode together with its images. The constructor loads options and
 * sound effects and enters state 98 before the thread starts.
 */
import java.io.IOException;

public final class GameCanvas extends KeyCanvas implements Runnable, TextResources {
  public GameApp midlet = null;

  public GameState gameState = new GameState(this);

  public KeyInputHandler keyHandler = new KeyInputHandler(this);

  public DialogUtil scene = new DialogUtil(this);

  public static boolean soundEnabled;

  /**
   * Sound effect slots, /sound/sfx_<slot>.wav, loaded at the start.
   */
  public static final byte SFX_MENU = 0, SFX_ATTACK = 1, SFX_HIT = 2, SFX_HURT = 3, SFX_LEVEL_UP = 4, SFX_PICK_UP = 5;

  public static final int SFX_SLOTS = 6;

  public static int drawWidth = 0;

  public static int usableHeight = 0;

  public static int screenHeight = 0;

  public static int screenWidth = 0;

  public SoundPlayer2 sound = new SoundPlayer2();

  public Thread gameThread = new Thread(this);

  public byte screenMode = 0;

  public byte speed = 1;

  public int pendingPress;

  public int pendingRelease;

  public boolean busy = false;

  public int extraDelay = 0;

  public GameCanvas(GameApp midlet) {
    soundEnabled = true;
    this.midlet = midlet;
    loadOptions();
    for (int i = 0; i < SFX_SLOTS; i++)
      this.sound.loadSfx("/sound/sfx_" + i + ".wav", (byte) i);
    changeState((byte) 98);
    screenWidth = getWidth();
    screenHeight = getHeight();
    drawWidth = screenWidth;
    // Leaves 16 pixels free and rounds the rest down to a multiple of 16; e.g. height 220 gives
    // 204 / 16 * 16 = 192.
    usableHeight = (screenHeight - 16) / 16 * 16;
    this.gameThread.start();
  }

  /**
   * Option slots: [0] volume, [1] speed, [2] vibration on when 0, [3] sound on when 0. If
   * option.dat is missing or reading fails, the defaults stay. applyVolume runs in either case.
   */
  private void loadOptions() {
    try {
      if (RecordLookup.recordExists("option.dat", 1)) {
        int[] options = this.sound.readOptions();
        SoundPlayer2.volumeLevel = options[0];
        this.speed = (byte) options[1];
        this.sound.vibrationEnabled = options[2] == 0;
        soundEnabled = options[3] == 0;
      }
    } catch (IOException iOException) {}
    this.sound.applyVolume();
  }

  public final void run() {
    while (true) {
      // Target frame time is 80 - 25 * speed + extraDelay ms: speed 1 gives 55 ms, speed 2 gives
      // 30 ms, speed 3 gives 5 ms. The thread sleeps only for what remains after the repaint
      // request.
      long frameStart = System.currentTimeMillis();
      repaint(0, 0, screenWidth, getHeight());
      try {
        long now = System.currentTimeMillis();
        // Frame time shrinks as speed grows; extraDelay lengthens it.
        if (now - frameStart < 80 - this.speed * 25 + this.extraDelay)
          Thread.sleep(80 - this.speed * 25 + this.extraDelay - (now - frameStart));
      } catch (InterruptedException e) {}
    }
  }

  public final void render(GraphicsUtil g) {
    // Only one press and one release are kept per frame, so a later event overwrites one not yet
    // handled. Each is cleared after dispatch so it runs once.
    if (this.pendingPress != 0) {
      this.keyHandler.handleKey(this.pendingPress);
      this.pendingPress = 0;
    }
    if (this.pendingRelease != 0) {
      this.keyHandler.handleKeyRelease(this.pendingRelease);
      this.pendingRelease = 0;
    }
    this.gameState.update();
    this.scene.paint(g);
  }

  public final boolean handleKey(int type, int data) {
    // A key event that arrives while another is being stored is dropped. The method returns true
    // in every case.
    if (this.busy)
      return true;
    this.busy = true;
    if (type == 1) {
      this.pendingPress = data;
    } else if (type == 2) {
      this.pendingRelease = data;
    }
    this.busy = false;
    return true;
  }

  /**
   * Old images are released and collected before the new mode's images load, which keeps both sets
   * from being held at once. screenMode must be set before loadStateImages. Any exception is
   * swallowed, so the mode may already have changed.
   */
  public final void changeState(byte state) {
    try {
      this.scene.releaseStateImages();
      System.gc();
      this.screenMode = state;
      this.scene.loadStateImages();
      System.gc();
      this.gameState.enter();
    } catch (Exception exception) {}
  }

  public final void exit() {
    this.sound.stop();
    this.gameState = null;
    this.keyHandler = null;
    this.scene = null;
    this.sound = null;
    this.midlet.notifyDestroyed();
  }
}
