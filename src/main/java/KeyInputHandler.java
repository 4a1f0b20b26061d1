import javax.microedition.lcdui.Canvas;

/**
 * Turns the keys GameCanvas queues into changes of the game state, by screen mode. Presses come to
 * handleKey and releases to handleKeyRelease, once each on the render thread; the soft keys arrive as
 * 90 (left, 是/确定) and 99 (right, 否/返回), arrows and fire as their game actions.
 */
public final class KeyInputHandler {
  /**
   * Main menu rows 新游戏, 继续, 选项, 帮助, 退出 and the screen each opens.
   */
  private static final byte[] menuTargets = {3, 7, 8, 11, 99};

  /**
   * Pause menu rows 更多乐趣, 保存记录, 设置, 帮助, 返回菜单 and the screen each opens.
   */
  private static final byte[] pauseTargets = {34, 21, 22, 23, 24};

  /**
   * Set when a key has been handled and cleared by the paint that shows its effect.
   */
  public boolean drawing = false;

  private GameCanvas game;

  public KeyInputHandler(GameCanvas game) { this.game = game; }

  /**
   * A cursor value moved by step (-1 or 1) among count rows, round the ends.
   */
  private static byte cycle(int value, int step, int count) {
    return (byte) ((value + step + count) % count);
  }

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
    GameState state = this.game.gameState;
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
          state.cursor[0] = cycle(state.cursor[0], action == Canvas.UP ? -1 : 1, menuTargets.length);
        } else if (key == 90 || action == Canvas.FIRE) {
          byte target = menuTargets[state.cursor[0]];
          // 新游戏 asks first when a game is saved; 继续 offers a new game when none is.
          if (target == 3 && GameState.anySlotUsed()) {
            target = 9;
          } else if (target == 7 && !GameState.anySlotUsed()) {
            target = 10;
          }
          this.game.sound.playSfx(false, GameCanvas.SFX_MENU);
          startScreen(target);
        }
        break;
      case 8:
      case 22:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.selection[0] = cycle(state.selection[0], action == Canvas.UP ? -1 : 1, GameState.optionLabels.length);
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
          startScreen((byte) (state.selection[0] == 0 ? 3 : 2));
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
          state.openHelp(1 - state.cursor[0]);
        } else if (key == 90 || key == 99) {
          this.game.changeState((byte) 2);
        }
        break;
      case 3:
        createHero(state, key, action);
        break;
      case 4:
        this.game.changeState((byte) 5);
        break;
      case 6:
        for (int i = 0; i < GameState.hotkeys.length; i++) {
          if (key == GameState.hotkeys[i] && state.actionMode <= 1) {
            state.useHotkey(i);
            return;
          }
        }
        if (facing(action) >= 0 && state.actionMode <= 1) {
          state.direction = facing(action);
          state.actionMode = 1;
          state.walk();
        } else if (action == Canvas.FIRE && state.actionMode <= 1) {
          state.act();
        } else if (key == '0' && state.actionMode == 0) {
          this.game.changeState((byte) 18);
        } else if (key == 90 && state.actionMode <= 1) {
          state.pages[0] = 0;
          this.game.changeState((byte) 13);
        } else if (key == 99 && state.actionMode <= 1) {
          state.actionMode = 0;
          this.game.changeState((byte) 20);
        }
        break;
      case 20:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.cursor[0] = cycle(state.cursor[0], action == Canvas.UP ? -1 : 1, pauseTargets.length);
        } else if (key == 90 || action == Canvas.FIRE) {
          this.game.changeState(pauseTargets[state.cursor[0]]);
        } else if (key == 99) {
          this.game.changeState((byte) 6);
        }
        break;
      case 7:
      case 21:
      case 33:
        slotPage(state, key, action);
        break;
      case 34:
        // Rows: 更多游戏 (the network page), 游戏商城 (the text-message purchase).
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.counters[0] = (byte) (1 - state.counters[0]);
        } else if ((key == 90 || action == Canvas.FIRE) && state.counters[0] == 0) {
          state.openPage();
        } else if (key == 90 || action == Canvas.FIRE) {
          this.game.changeState((byte) 100);
        } else if (key == 99) {
          this.game.changeState((byte) 20);
        }
        break;
      case 37:
        // 连接失败!!: 是 tries the page again, 否 goes back.
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.counters[0] = (byte) (1 - state.counters[0]);
        } else if ((key == 90 || action == Canvas.FIRE) && state.counters[0] == 0) {
          state.openPage();
        } else if (key == 90 || key == 99 || action == Canvas.FIRE) {
          this.game.changeState((byte) 34);
        }
        break;
      case 38:
        this.game.changeState((byte) 34);
        break;
      case 103:
      case 104:
        this.game.changeState((byte) 100);
        break;
      case 100:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          int rows = BattleState.purchaseItems.length;
          state.cursor[0] = (byte) ((state.cursor[0] + (action == Canvas.UP ? rows - 1 : 1)) % rows);
        } else if (key == 90 || action == Canvas.FIRE) {
          this.game.changeState((byte) 101);
        } else if (key == 99) {
          this.game.changeState((byte) 34);
        }
        break;
      case 101:
        if (key == 90 || key == 99)
          this.game.changeState((byte) (key == 90 ? 102 : 100));
        break;
      case 23:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.showHelpPage(state.cursor[0] + (action == Canvas.LEFT ? -1 : 1));
        } else {
          this.game.changeState((byte) 20);
        }
        break;
      case 24:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.selection[0] = (byte) (1 - state.selection[0]);
        } else if ((key == 90 || action == Canvas.FIRE) && state.selection[0] == 0) {
          this.game.scene.releaseResources();
          this.game.changeState((byte) 2);
        } else if (key == 90 || key == 99 || action == Canvas.FIRE) {
          this.game.changeState((byte) 20);
        }
        break;
      case 13:
        statusMenu(state, key, action);
        break;
      case 31:
      case 32:
        this.game.scene.releaseResources();
        this.game.changeState((byte) 2);
        break;
      case 14:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.cursor[0] = (byte) (1 - state.cursor[0]);
        } else if (key == 90 || action == Canvas.FIRE) {
          this.game.changeState((byte) (state.cursor[0] == 1 ? 17 : state.npcIndex == 4 ? 16 : 15));
        } else if (key == 99) {
          this.game.changeState((byte) 6);
        }
        break;
      case 15:
        shop(state, key, action);
        break;
      case 16:
        if (state.pages[0] == 0 && (action == Canvas.UP || action == Canvas.DOWN)) {
          state.cursor[0] = cycle(state.cursor[0], action == Canvas.UP ? -1 : 1, 5);
        } else if (key == 90 || action == Canvas.FIRE) {
          if (state.pages[0] == 0) {
            state.openRecipe();
          } else {
            state.craft();
          }
        } else if (key == 99) {
          if (state.pages[0] == 0) {
            this.game.changeState((byte) 6);
          } else {
            state.pages[0] = 0;
          }
        }
        break;
      case 17:
        state.nextLines();
        break;
      case 18:
        this.game.changeState((byte) (key == 90 ? 19 : 6));
        break;
      case 19:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.cursor[0] = cycle(state.cursor[0], action == Canvas.UP ? -1 : 1, GameState.waypoints.length);
        } else if ((key == 90 || action == Canvas.FIRE) && state.reachedMaps[GameState.waypoints[state.cursor[0]]] == 1) {
          state.teleport(GameState.waypoints[state.cursor[0]]);
        } else if (key == 99) {
          this.game.changeState((byte) 6);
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

  /**
   * A new game starts from a fresh state.
   */
  private void startScreen(byte mode) {
    if (mode == 3)
      this.game.gameState = new GameState(this.game);
    this.game.changeState(mode);
  }

  /**
   * Hero creation, by step (pages[0]): 0 the hero, 1 the attributes, 2 an attribute's
   * explanation, 3 the final yes or no.
   */
  private void createHero(GameState state, int key, int action) {
    switch (state.pages[0]) {
      case 0:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.chooseHero(cycle(state.cursor[0], action == Canvas.LEFT ? -1 : 1, GameState.heroStats.length));
        } else if (key == 90 || action == Canvas.FIRE) {
          state.jobType = state.cursor[0];
          state.pages[0] = 1;
        } else if (key == 99) {
          this.game.changeState((byte) 2);
        }
        break;
      case 1:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.cursor[1] = cycle(state.cursor[1], action == Canvas.UP ? -1 : 1, 5);
        } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.movePoint(state.cursor[1], action == Canvas.LEFT ? -1 : 1);
        } else if (action == Canvas.FIRE) {
          state.textLines = SoundPlayer2.wrapText(GameState.statTexts[state.cursor[1]], 104);
          state.pages[0] = 2;
        } else if (key == 90) {
          state.cursor[2] = 0;
          state.pages[0] = 3;
        } else if (key == 99) {
          state.chooseHero(state.cursor[0]);
          state.pages[0] = 0;
        }
        break;
      case 2:
        state.textLines = SoundPlayer2.wrapText(GameState.heroTexts[state.cursor[0]], 112);
        state.pages[0] = 1;
        break;
      default:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.cursor[2] = (byte) (1 - state.cursor[2]);
        } else if ((key == 90 || action == Canvas.FIRE) && state.cursor[2] == 0) {
          state.newGame();
          this.game.changeState((byte) 4);
        } else if (key == 90 || key == 99 || action == Canvas.FIRE) {
          state.pages[0] = 1;
        }
    }
  }

  /**
   * The slot pages of load (7), save (21) and the forced save (33), by sub-page: 33 starts with
   * a message (its sub-pages are one higher); then the slot row, the yes or no question, the
   * saved notice. Load refuses an empty slot; the forced save has no way back.
   */
  private void slotPage(GameState state, int key, int action) {
    byte mode = this.game.screenMode;
    boolean ok = key == 90 || action == Canvas.FIRE;
    switch (state.selection[0] - (mode == 33 ? 1 : 0)) {
      case -1:
        if (ok) {
          state.selection[0] = 1;
          state.showSlot(0);
        }
        break;
      case 0:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.showSlot((state.cursor[0] + (action == Canvas.LEFT ? GameState.SLOT_COUNT - 1 : 1)) % GameState.SLOT_COUNT);
        } else if (ok && (state.slotUsed || mode != 7)) {
          state.cursor[1] = 0;
          if (state.slotUsed) {
            state.textLines = SoundPlayer2.wrapText(mode == 7 ? "读取这个记录吗?/" : "覆盖这个记录吗?/", 100);
            state.selection[0]++;
          } else {
            saveSlot(state);
          }
        } else if (key == 99 && mode != 33) {
          this.game.changeState((byte) (mode == 7 ? 2 : 20));
        }
        break;
      case 1:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.cursor[1] = (byte) (1 - state.cursor[1]);
        } else if (ok && state.cursor[1] == 0 && mode == 7) {
          GameState loaded = new GameState(this.game);
          loaded.loadGame(state.cursor[0]);
          this.game.gameState = loaded;
          this.game.changeState((byte) 5);
        } else if (ok && state.cursor[1] == 0) {
          saveSlot(state);
        } else if (ok || key == 99) {
          state.selection[0]--;
          state.showSlot(state.cursor[0]);
        }
        break;
      default:
        this.game.changeState(mode == 33 ? state.afterSave() : 20);
    }
  }

  private void saveSlot(GameState state) {
    state.saveGame(state.cursor[0]);
    state.textLines = new String[] {"保存成功!"};
    state.selection[0] = (byte) (this.game.screenMode == 33 ? 3 : 2);
  }

  /**
   * The shop, by page (pages[0]): 0 buy or sell, 1 the goods, 2 the bag, 3 the buy card, 4
   * the card of an item that cannot be sold, 5 the sell card. Left and right set the quantity on
   * the buy and sell cards.
   */
  private void shop(GameState state, int key, int action) {
    int page = state.pages[0];
    int step = facing(action);
    boolean ok = key == 90 || action == Canvas.FIRE;
    if (page == 0) {
      if (action == Canvas.LEFT || action == Canvas.RIGHT) {
        state.cursor[0] = (byte) (1 - state.cursor[0]);
      } else if (ok) {
        state.pages[0] = (byte) (state.cursor[0] + 1);
      } else if (key == 99) {
        this.game.changeState((byte) 6);
      }
    } else if (page < 3) {
      if (step >= 0) {
        state.moveShopCursor(page == 1, GameState.stepX[step], GameState.stepY[step]);
      } else if (ok) {
        state.openCard();
      } else if (key == 99) {
        state.pages[0] = 0;
      }
    } else if (page == 4) {
      if (ok || key == 99)
        state.pages[0] = 2;
    } else if (step >= 2) {
      state.quantity = Math.max(1, Math.min(state.buyLimit, state.quantity + GameState.stepX[step]));
    } else if (ok) {
      if (page == 3) {
        state.buy();
      } else {
        state.sell();
      }
    } else if (key == 99) {
      state.pages[0] = (byte) (page - 2);
    }
  }

  /**
   * The status menu, by tab (pages[0]) and page (pages[1]). On a tab's first page left
   * and right change the tab and the right soft key goes back to the world; the left soft key or
   * fire goes into the tab, the right soft key one page back. Skills: 1 the list's cursor
   * (cursor[0], 0 the block), 2 choosing key 3, 9 or # (cursor[1]). Quests: 1 the main or the
   * side quest (cursor[0]), 2 its goals.
   */
  private void statusMenu(GameState state, int key, int action) {
    int page = state.pages[1];
    boolean ok = key == 90 || action == Canvas.FIRE;
    boolean side = action == Canvas.LEFT || action == Canvas.RIGHT;
    boolean upDown = action == Canvas.UP || action == Canvas.DOWN;
    int step = action == Canvas.LEFT || action == Canvas.UP ? -1 : 1;
    if (page == 0 && side) {
      state.showTab(cycle(state.pages[0], step, 5));
    } else if (page == 0 && key == 99) {
      this.game.changeState((byte) 6);
    } else if (page == 0 && ok && state.pages[0] >= 2) {
      state.cursor[0] = 0;
      state.statusPage(1);
    } else {
      switch (state.pages[0]) {
        case 1:
          attributePage(state, page, key, action, step);
          break;
        case 2:
          bagPage(state, page, key, action, step);
          break;
        case 3:
          if (page == 1 && upDown) {
            state.cursor[0] = cycle(state.cursor[0], step, 6);
            state.statusPage(1);
          } else if (page == 1 && ok && state.heroLevel >= state.cursor[0] * 8) {
            state.cursor[1] = 0;
            state.statusPage(2);
          } else if (page == 2 && side) {
            state.cursor[1] = cycle(state.cursor[1], step, 3);
          } else if (page == 2 && ok) {
            state.quickSlots[3 + state.cursor[1]] = state.cursor[0] == 0 ? 15 : state.jobType * 5 + state.cursor[0] - 1;
            state.statusPage(1);
          } else if (key == 99) {
            state.statusPage(page - 1);
          }
          break;
        case 4:
          // The side quest's goals open only when there is one.
          if (page == 1 && upDown) {
            state.cursor[0] = (byte) (1 - state.cursor[0]);
          } else if (page == 1 && ok && (state.cursor[0] == 0 || state.sideQuestId > 0)) {
            state.statusPage(2);
          } else if (page == 2 || key == 99) {
            state.statusPage(page - 1);
          }
          break;
      }
    }
  }

  /**
   * The attribute tab: 0 the points left, 1 spending them on the row selection[0] (mirrored in
   * selection[1] for the explanation's label), 2 the explanation, 3 the final yes or no; backing
   * out of 1 takes the points back.
   */
  private void attributePage(GameState state, int page, int key, int action, int step) {
    switch (page) {
      case 0:
        if (key == 90 && state.points > 0) {
          state.selection[0] = 0;
          state.selection[1] = 0;
          state.startPoints();
          state.statusPage(1);
        }
        break;
      case 1:
        if (action == Canvas.UP || action == Canvas.DOWN) {
          state.selection[0] = cycle(state.selection[0], step, 5);
          state.selection[1] = state.selection[0];
        } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.movePoint(state.selection[0], step);
        } else if (action == Canvas.FIRE) {
          state.statusPage(2);
        } else if (key == 90) {
          state.cursor[2] = 0;
          state.statusPage(3);
        } else if (key == 99) {
          state.resetPoints();
          state.statusPage(0);
        }
        break;
      case 2:
        state.statusPage(1);
        break;
      default:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          state.cursor[2] = (byte) (1 - state.cursor[2]);
        } else if ((key == 90 || action == Canvas.FIRE) && state.cursor[2] == 0) {
          state.statusPage(0);
        } else if (key == 90 || key == 99 || action == Canvas.FIRE) {
          state.statusPage(1);
        }
    }
  }

  /**
   * The item tab past its first page (the bag and the doll): 1 the cursor in the bag, 2 the item's
   * card with its actions (GameState.itemActions by kind itemKind; cursor[1] the place in the
   * list, cursor[0] the action), 3 choosing key 1, 7 or * for it, 4 confirming the drop.
   */
  private void bagPage(GameState state, int page, int key, int action, int step) {
    boolean ok = key == 90 || action == Canvas.FIRE;
    boolean side = action == Canvas.LEFT || action == Canvas.RIGHT;
    int index = state.bagCol + state.bagRow * 4;
    switch (page) {
      case 1:
        if (facing(action) >= 0) {
          state.moveBagCursor(GameState.stepX[facing(action)], GameState.stepY[facing(action)]);
        } else if (ok && state.inventory[index].level != 0) {
          state.cursor[1] = 0;
          state.statusPage(2);
        } else if (key == 99) {
          state.statusPage(0);
        }
        break;
      case 2:
        byte[] actions = GameState.itemActions[state.itemKind];
        if (side) {
          state.cursor[1] = (byte) ((state.cursor[1] + step + actions.length) % actions.length);
          state.cursor[0] = actions[state.cursor[1]];
        } else if (ok && state.cursor[0] <= 2) {
          if (state.cursor[0] == 2) {
            state.useItem(index);
          } else {
            state.equip(index);
          }
          state.statusPage(1);
        } else if (ok) {
          // Actions 3 and 4 have pages of the same numbers; the drop's question starts on no.
          state.cursor[2] = (byte) (state.cursor[0] == 3 ? 0 : 1);
          state.statusPage(state.cursor[0]);
        } else if (key == 99) {
          state.statusPage(1);
        }
        break;
      case 3:
        if (side) {
          state.cursor[2] = cycle(state.cursor[2], step, 3);
        } else if (ok) {
          state.quickSlots[state.cursor[2]] = index;
          this.game.scene.loadHotkeyIcons();
          state.statusPage(1);
        } else if (key == 99) {
          state.statusPage(2);
        }
        break;
      default:
        if (side) {
          state.cursor[2] = (byte) (1 - state.cursor[2]);
        } else if (ok && state.cursor[2] == 0) {
          state.dropItem(index);
          state.statusPage(1);
        } else if (ok || key == 99) {
          state.statusPage(2);
        }
    }
  }

  /**
   * The arrow's facing 0 up, 1 down, 2 left, 3 right, or -1.
   */
  private static int facing(int action) {
    switch (action) {
      case Canvas.UP:
        return 0;
      case Canvas.DOWN:
        return 1;
      case Canvas.LEFT:
        return 2;
      case Canvas.RIGHT:
        return 3;
    }
    return -1;
  }

  /**
   * Releasing the arrow the hero walks by stops him.
   */
  public final void handleKeyRelease(int key) {
    GameState state = this.game.gameState;
    if (this.game.screenMode == 6 && state.actionMode == 1 && facing(action(key)) == state.direction) {
      state.actionMode = 0;
      state.frameIndex = -1;
    }
  }
}
