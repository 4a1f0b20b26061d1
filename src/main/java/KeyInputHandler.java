import javax.microedition.lcdui.Canvas;

/**
 * Turns the keys GameCanvas queues into changes of the game state, by screen mode. Presses come to
 * handleKey and releases to handleMenuKey, once each on the render thread; the soft keys arrive as
 * 90 (left, 是/确定) and 99 (right, 否/返回), arrows and fire as their game actions.
 */
public final class KeyInputHandler {
  /**
   * Main menu rows 新游戏, 继续, 选项, 帮助, 退出 and the screen each opens.
   */
  private static final byte[] menuTargets = {3, 7, 8, 11, 99};

  /**
   * Set when a key has been handled and cleared by the paint that shows its effect.
   */
  public boolean drawing = false;

  private GameCanvas game;

  public KeyInputHandler(GameCanvas game) { this.game = game; }

  /**
   * Soft keys have no game action; every other code is looked up, and a code without one comes
   * back unchanged.
   */
  private int action(int key) {
    if (key == 90 || key == 99)
      return 0;
    return DisplayHolder.toGameAction(key);
  }

  public final void handleKey(int key) {
    GameState state = this.game.mainMenu;
    int action = action(key);
    this.drawing = true;
    switch (this.game.screenMode) {
      case 98:
        if (key == 90 || key == 99) {
          GameCanvas.soundEnabled = key == 90;
          this.game.changeState((byte) 0);
        }
        break;
      case 1:
        this.game.changeState((byte) 2);
        break;
      case 2:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.mapData[0] = (byte) ((state.mapData[0] + (action == Canvas.UP ? 4 : 1)) % 5);
        } else if (key == 90 || action == Canvas.FIRE) {
          this.game.changeState(menuTargets[state.mapData[0]]);
        }
        break;
      case 99:
        if (key == 90) {
          this.game.exit();
        } else if (key == 99) {
          this.game.changeState((byte) 2);
        }
        break;
    }
  }

  public final void handleMenuKey(int key) {
  }
}
