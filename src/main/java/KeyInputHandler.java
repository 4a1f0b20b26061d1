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
          byte target = menuTargets[state.mapData[0]];
          // 新游戏 asks first when a game is saved; 继续 offers a new game when none is.
          if (target == 3 && GameState.anySlotUsed()) {
            target = 9;
          } else if (target == 7 && !GameState.anySlotUsed()) {
            target = 10;
          }
          this.game.changeState(target);
        }
        break;
      case 8:
      case 22:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.selection[0] = (byte) ((state.selection[0] + (action == Canvas.UP ? 3 : 1)) % 4);
        } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.changeOption(action == Canvas.LEFT ? -1 : 1);
        } else if (key == 90) {
          state.saveOptions();
          this.game.changeState((byte) (this.game.screenMode == 8 ? 2 : 20));
        }
        break;
      case 9:
      case 10:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.selection[0] = (byte) (1 - state.selection[0]);
        } else if (key == 90 || action == Canvas.FIRE) {
          this.game.changeState((byte) (state.selection[0] == 0 ? 3 : 2));
        } else if (key == 99) {
          this.game.changeState((byte) 2);
        }
        break;
      case 11:
        if (action == Canvas.UP && state.selection[0] > 0) {
          state.selection[0]--;
        } else if (action == Canvas.DOWN && state.selection[0] < state.pageCounts[0] - 1) {
          state.selection[0]++;
        } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.openHelp(1 - state.mapData[0]);
        } else if (key == 90 || key == 99) {
          this.game.changeState((byte) 2);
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
