import javax.microedition.lcdui.Image;

// Menu, dialog, status, map and shop rendering.
public final class DialogUtil implements TextResources {
  public static GraphicsUtil painter;

  public GameCanvas game;

  public Image[] menuImages;
  public Image[] panelImages;
  public Image[] extraImages;
  public Image[] buttonImages;
  public Image[] iconImages;
  public Image[] frameImages;
  public Image[] effectImages;
  public Image[] itemImages;
  public Image[] itemImages2;
  public Image[] badgeIcons;
  public Image background2;

  public int originX;
  public int originY;
  public int animFrame;
  private int flickerPhase;

  public static String dataExtension = ".dat";

  /**
   * Rows differ in length: the first four hold four entries, the others three.
   */
  public byte[][] frameTable = {
      { 1, 0,  2, 0 },
      { 4, 3,  5, 3 },
      { 7, 6,  8, 6 },
      { 10, 9, 11, 9 },
      { 12, 13, 13 },
      { 14, 15, 15 },
      { 16, 17, 17 },
      { 18, 19, 19 },
      { 20, 21, 21 },
      { 22, 23, 23 },
      { 24, 25, 25 },
      { 26, 27, 27 }
  };

  // -------------------------------------------------------------------- //
  //  Panel renderers (shop, item compare, slot preview)
  // -------------------------------------------------------------------- //

  private void drawBuyPanel() {
    // The buy grid is three wide, offset by itemCount.
    int idx = game.mainMenu.itemCount + game.mainMenu.cursorX2 * 3;
    drawItemStats(game.mainMenu.enemyList, idx, badgeIcons, game.mainMenu.phase);
    int totalPrice = game.mainMenu.enemyList[idx].value * game.mainMenu.cursorY2;
    // Red marks a total above the gold available.
    GraphicsUtil.setColor(totalPrice > game.mainMenu.gold2 ? 0xff0000 : 0xefefef);
    GraphicsUtil.drawStringAligned("\u8d2d\u4e70\u4ef7 : " + totalPrice, originX + 10, originY + 72, 0); // "购买价 : "
    drawOptionList(0xefefef, 1, originX + 10, originY + 92, 3);
    if (game.mainMenu.enemyList[idx].tier >= 7) {
      drawSpriteFrame(menuImages[16], 4, originX + 16, originY + 142, 5, 7, 0);
      drawSpriteFrame(menuImages[16], 4, originX + 42, originY + 142, 5, 7, 1);
      GraphicsUtil.setColor(0x5b3710);
      String txtQty = "";
      int needed = game.mainMenu.costTotal;
      // Shows MAX once the selected quantity reaches costTotal.
      if (needed > game.mainMenu.cursorY2) {
        txtQty = txtQty + game.mainMenu.cursorY2;
      } else {
        txtQty = "MAX";
      }
      GraphicsUtil.drawStringAligned(txtQty, originX + 32, originY + 139, 1);
    }
    drawImageAligned(menuImages[17], 4, originX + 88, originY + 141, 0x24, 3);
  }

  private void drawSlotPreview() {
    // The slot grid is four wide. Row 2, column 1 gives index 9.
    int idx = game.mainMenu.shopCol + game.mainMenu.shopRow * 4;
    drawItemStats(game.mainMenu.inventory, idx, itemImages2, game.mainMenu.phase);
    drawImageAligned(menuImages[17], 4, originX + 88, originY + 141, 0x24, 3);
  }

  private void drawItemDetail() {
    int idx = game.mainMenu.shopCol + game.mainMenu.shopRow * 4;
    centerOrigin(menuImages[1]);
    GraphicsUtil.drawImageAligned(menuImages[1], originX, originY, 0);
    // Unlike drawItemStats, this item detail view uses the scene's item icons and draws the
    // separator before the name.
    fillScreenRect(0x5f5f5f, originX + 4, originY + 52, originX + 128, originY + 52);
    GraphicsUtil.drawImageAligned(menuImages[8], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(game.scene.itemIcons[idx], originX + 9, originY + 12, 0);
    if (game.mainMenu.inventory[idx].group > 0) {
      drawSpriteFrame(menuImages[14], 4, originX + 8, originY + 31, 13, 11,
          game.mainMenu.inventory[idx].group - 1);
    }
    if (game.mainMenu.inventory[idx].level >= 100) {
      GraphicsUtil.setColor(0x5b3710);
    } else {
      setRankColor(game.mainMenu.inventory, idx);
    }
    GraphicsUtil.drawStringAligned(game.mainMenu.inventory[idx].name, originX + 32, originY + 8, 0);
    drawOptionList(0xefefef, 0, originX + 33, originY + 22, 2);
    int price = 0xf;
    // Items of tier 7 and above keep only the base of 15, because their values are not counted as
    // stats.
    if (game.mainMenu.inventory[idx].tier < 7) {
      for (int i = 0; i < 4; i++) {
        if (game.mainMenu.inventory[idx].values[i + 1] > 0) {
          price += 2;
        }
      }
    }
    // Multiply before dividing so the percentage is not truncated to zero first. With two non-zero
    // values the base is 15 + 2 * 2 = 19; a value of 50 gives 19 * 50 / 100 = 9 (truncated), and a
    // quantity of 3 gives 27.
    price = price * game.mainMenu.inventory[idx].value / 100 * game.mainMenu.cursorY2;
    GraphicsUtil.drawStringAligned("\u4ef7\u683c : " + price, originX + 10, originY + 67, 0);
    drawOptionList(0xefefef, 1, originX + 10, originY + 92, 3);
    if (game.mainMenu.inventory[idx].tier >= 7) {
      drawSpriteFrame(menuImages[16], 4, originX + 16, originY + 142, 5, 7, 0);
      drawSpriteFrame(menuImages[16], 4, originX + 42, originY + 142, 5, 7, 1);
      GraphicsUtil.setColor(0x5b3710);
      String txtQty = "";
      // For tier 7 and above, values[1] is the quantity cap, so the label switches to MAX once the
      // selected quantity reaches it.
      int maxQ = game.mainMenu.inventory[idx].values[1];
      if (game.mainMenu.cursorY2 < maxQ) {
        txtQty = txtQty + game.mainMenu.cursorY2;
      } else {
        txtQty = "MAX";
      }
      GraphicsUtil.drawStringAligned(txtQty, originX + 32, originY + 139, 1);
    }
    drawImageAligned(menuImages[17], 4, originX + 88, originY + 141, 0x24, 3);
  }

  // -------------------------------------------------------------------- //
  //  Item detail row drawer (shared)
  // -------------------------------------------------------------------- //

  private void drawItemStats(Item[] list, int idx, Image[] icons, int rowH) {
    // Maps each stat column to an index in statLabels, one row per tier family.
    byte[][] statLayout = { { 0, 2, 4, 7, 8 }, { 1, 3, 9, 5, 6 } };
    centerOrigin(menuImages[1]);
    GraphicsUtil.drawImageAligned(menuImages[1], originX, originY, 0);
    GraphicsUtil.drawImageAligned(menuImages[8], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(icons[idx], originX + 9, originY + 12, 0);
    if (list[idx].group > 0) {
      drawSpriteFrame(menuImages[14], 4, originX + 8, originY + 31, 13, 11, list[idx].group - 1);
    }
    if (list[idx].level >= 100) {
      GraphicsUtil.setColor(0x5b3710);
    } else {
      setRankColor(list, idx);
    }
    GraphicsUtil.drawStringAligned(list[idx].name, originX + 32, originY + 8, 0);
    drawOptionList(0xefefef, 0, originX + 33, originY + 22, 2);
    fillScreenRect(0x5f5f5f, originX + 4, originY + 52, originX + 128, originY + 52);
    GraphicsUtil.setColor(0xefefef);
    int curRow = 0;
    if (list[idx].tier < 7) {
      int col = 0;
      // col advances on every pass just like s, so it always equals s. curRow advances only for
      // non-zero values, so zero stats leave no gap in the list.
      for (int s = 0; s < 5; s++) {
        if (list[idx].values[s] != 0) {
          // Tier 0 takes labels from the first statLayout row and tiers 1 to 4 from the second.
          // Tiers 5 and 6 draw no text but still consume a row.
          if (list[idx].tier == 0) {
            if (col == 0) {
              // Only the first stat has accumulateDelta added for the item's group; the other
              // stats print raw.
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[0][col]] + (list[idx].values[col] + GameState.accumulateDelta(list[idx].values[col], list[idx].group)),
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            } else {
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[0][col]] + list[idx].values[col],
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            }
          } else if (list[idx].tier > 0 && list[idx].tier < 5) {
            if (col == 0) {
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[1][col]] + (list[idx].values[col] + GameState.accumulateDelta(list[idx].values[col], list[idx].group)),
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            } else {
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[1][col]] + list[idx].values[col],
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            }
          }
          curRow++;
        }
        col++;
      }
    }
    if (list[idx].level == 0x9f || list[idx].level == 0xa0 || list[idx].level == 0x97) {
      GraphicsUtil.drawStringAligned("\u672a\u77e5\u7684", GameCanvas.screenWidth / 2, originY + 80, 1); // "未知的" unknown
      GraphicsUtil.drawStringAligned("\u4e1c\u897f", GameCanvas.screenWidth / 2, originY + 100, 1);       // "东西" thing
    } else if (list[idx].level == 7 || list[idx].level == 0xf || list[idx].level == 0x17) {
      GraphicsUtil.drawStringAligned("\u5bf9\u9f99\u9020\u6210", GameCanvas.screenWidth / 2, originY + 95, 1); // "对龙造成" dealt to dragon
      GraphicsUtil.drawStringAligned("\u66f4\u591a\u4f24\u5bb3", GameCanvas.screenWidth / 2, originY + 112, 1); // "更多伤害" more damage
    }
  }

  // -------------------------------------------------------------------- //
  //  Per-resource load routines
  // -------------------------------------------------------------------- //

  private void loadImages() {
    byte[] itemCodes = {
        0x6f, 0x70, 0x71, 0x72, 0x73,
        0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0
    };
    // The first twelve menu slots are cleared before the sequences refill them.
    for (int i = 0; i < 12; i++) {
      menuImages[i] = null;
    }
    loadImageSequence(menuImages, 0, 2, "b_", 1);
    loadImageSequence(menuImages, 2, 3, "b_", 4);
    loadImageSequence(menuImages, 3, 4, "statusMenu_", 0);
    loadImageSequence(menuImages, 4, 5, "statusMenu_", 2);
    loadImageSequence(menuImages, 5, 6, "trade_", 0);
    loadImageSequence(menuImages, 6, 0xa, "inven_", 1);
    loadImageSequence(menuImages, 0xa, 0xb, "tap_", 0);
    loadImageSequence(menuImages, 0xb, 0xc, "info_", 0);
    // Every one of the 21 shop entries is set, including the zero codes after the first five.
    for (int i = 0; i < 21; i++) {
      game.mainMenu.setShopItem(i, itemCodes[i]);
    }
    try {
      for (int i = 0; i < 5; i++) {
        // Only the first five entries get a badge icon, and entries with level 0 keep their
        // previous image.
        if (game.mainMenu.enemyList[i].level != 0) {
          // Builds a path such as "/dat/item_12.dat" for level 12.
          badgeIcons[i] = loadImage("/dat/item_" + game.mainMenu.enemyList[i].level + dataExtension);
        }
      }
    } catch (Exception e) {
      // loading stops at the first image that fails
    }
  }

  public final void loadItemImages2() {
    int[][] gemLevels = {
        { 0x87, 0x89 }, { 0x87, 0x8a }, { 0x87, 0x8b }, { 0x87, 0x8c }, { 0x87, 0x8d }
    };
    try {
      for (int i = 0; i < 2; i++) {
        // mapData[0] picks the row and must be 0 to 4; any exception, including an out-of-range
        // index, is swallowed and leaves those slots unchanged. This fills badgeIcons[5] and [6],
        // which drawGemCraft needs.
        badgeIcons[i + 5] = loadImage("/dat/item_" + gemLevels[game.mainMenu.mapData[0]][i] + dataExtension);
      }
    } catch (Exception e) { }
  }

  /**
   * Clears the menu images, badge icons and enemy list. The gem pages dereference these, so they
   * must be reloaded before drawing again.
   */
  public final void releaseImages5() {
    for (int i = 0; i < 20; i++) {
      menuImages[i] = null;
    }
    for (int i = 0; i < 21; i++) {
      badgeIcons[i] = null;
    }
    for (int i = 0; i < 21; i++) {
      game.mainMenu.enemyList[i] = null;
    }
  }

  // -------------------------------------------------------------------- //
  //  Gem page dispatcher
  // -------------------------------------------------------------------- //

  private void drawMainPage() {
    // Later calls draw on top: page 1 layers the craft panel over the gem list.
    switch (game.mainMenu.levelBuffer[0]) {
      case 0:
        drawWorld();
        drawGemList();
        break;
      case 1:
        drawGemList();
        drawGemCraft();
        break;
      default:
    }
  }

  private void drawGemList() {
    centerOrigin(menuImages[0]);
    GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
    drawSpriteFrame(menuImages[3], 4, originX, originY, 0xa7, 0x10, 1);
    fillColorRect(0x202020, originX + 33, originY + 6, 0x64, 7);
    GraphicsUtil.setColor(0x67220f);
    GraphicsUtil.drawLine(originX + 5, originY + 20, originX + 0xa0, originY + 20);
    GraphicsUtil.drawLine(originX + 5, originY + 0x90, originX + 0x8e, originY + 0x90);
    drawSpriteFrame(menuImages[4], 4, originX + 0x29, originY, 0x52, 16, 1);
    drawImageAligned(menuImages[5], 4, originX + 0x43, originY + 2, 0x2b, 2);
    GraphicsUtil.setColor(0x5f5f5f);
    GraphicsUtil.fillRoundRect(originX + 11, originY + 0x19, 0x8f, 0x72, 3, 3);
    GraphicsUtil.setColor(0x4b391f);
    // The selection bar moves 22 pixels per row. Row 2 sits at originY + 72.
    GraphicsUtil.fillRoundRect(originX + 0x26, originY + 28 + game.mainMenu.mapData[0] * 0x16, 0x68, 0x14, 3, 3);
    for (int i = 0; i < 5; i++) {
      GraphicsUtil.fillRoundRect(originX + 0x13, originY + 28 + i * 0x16, 0x19, 0x14, 3, 3);
    }
    for (int i = 0; i < 5; i++) {
      // This expects badge icons and enemy entries 0 to 4 to be present.
      GraphicsUtil.drawImageAligned(badgeIcons[i], originX + 0x18, originY + 30 + i * 0x16, 0);
      GraphicsUtil.setColor(i == game.mainMenu.mapData[0] ? 0xffff00 : 0x4b391f);
      GraphicsUtil.drawStringAligned(game.mainMenu.enemyList[i].name, originX + 0x36, originY + 31 + i * 0x16, 0);
    }
    drawImageAligned(menuImages[11], 4, originX + 11, originY + 0x93, 0x24, 2);
    drawImageAligned(menuImages[11], 4, originX + 0x77, originY + 0x93, 0x24, 3);
  }

  private void drawGemCraft() {
    centerOrigin(menuImages[1]);
    GraphicsUtil.drawImageAligned(menuImages[1], originX, originY, 0);
    GraphicsUtil.drawImageAligned(menuImages[7], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(badgeIcons[game.mainMenu.mapData[0]], originX + 9, originY + 12, 0);
    GraphicsUtil.setColor(0x5b3710);
    GraphicsUtil.drawStringAligned(game.mainMenu.enemyList[game.mainMenu.mapData[0]].name, originX + 32, originY + 8, 0);
    drawOptionList(0xefefef, 0, originX + 33, originY + 22, 2);
    GraphicsUtil.setColor(0x5f5f5f);
    GraphicsUtil.drawLine(originX + 4, originY + 52, originX + 0x80, originY + 52);
    GraphicsUtil.setColor(0xefefef);
    GraphicsUtil.drawImageAligned(menuImages[7], originX + 8, originY + 61, 0);
    GraphicsUtil.drawImageAligned(badgeIcons[5], originX + 9, originY + 62, 0);
    GraphicsUtil.drawStringAligned("\u5408\u6210\u6676\u4f53", originX + 35, originY + 63, 0); // "合成晶体"
    GraphicsUtil.drawImageAligned(menuImages[9], originX + 15, originY + 85, 0);
    GraphicsUtil.drawImageAligned(menuImages[7], originX + 8, originY + 96, 0);
    GraphicsUtil.drawImageAligned(badgeIcons[6], originX + 9, originY + 97, 0);
    String gemName;
    // Selections outside 0 to 4 leave the gem name undrawn.
    switch (game.mainMenu.mapData[0]) {
      case 0:
        gemName = "\u7ea2\u5b9d\u77f3";
        GraphicsUtil.drawStringAligned(gemName, originX + 35, originY + 98, 0);
        break;
      case 1:
        gemName = "\u84dd\u5b9d\u77f3";
        GraphicsUtil.drawStringAligned(gemName, originX + 35, originY + 98, 0);
        break;
      case 2:
        gemName = "\u7eff\u5b9d\u77f3";
        GraphicsUtil.drawStringAligned(gemName, originX + 35, originY + 98, 0);
        break;
      case 3:
        gemName = "\u9ec4\u5b9d\u77f3";
        GraphicsUtil.drawStringAligned(gemName, originX + 35, originY + 98, 0);
        break;
      case 4:
        gemName = "\u7d2b\u5b9d\u77f3";
        GraphicsUtil.drawStringAligned(gemName, originX + 35, originY + 98, 0);
        break;
      default:
    }
    GraphicsUtil.drawStringAligned("\u5408\u6210", GameCanvas.screenWidth / 2, originY + 121, 1); // "合成" craft
    drawImageAligned(menuImages[11], 4, originX + 88, originY + 141, 0x24, 3);
  }

  // -------------------------------------------------------------------- //
  //  Dialog panel
  // -------------------------------------------------------------------- //

  private void drawItemList(byte side, int firstLine) {
    originX = (GameCanvas.screenWidth - menuImages[0].getWidth()) / 2;
    // The panel is anchored 91 pixels above the bottom of the screen, and the pop-ups sit 60
    // pixels above it.
    originY = GameCanvas.screenHeight - 91;
    if (side == 0) {
      GraphicsUtil.drawImageAligned(menuImages[1], originX + 11, originY - 60, 0); // left pop-up
    } else if (game.mainMenu.activeNpc != 23 && game.mainMenu.activeNpc != 29 && game.mainMenu.activeNpc != 37) {
      GraphicsUtil.drawImageAligned(menuImages[2], originX + 110, originY - 60, 0); // right pop-up
    }
    GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
    GraphicsUtil.setColor(0xffffff);
    for (int i = 0; i < 3; i++) {
      // Shows at most three lines from firstLine and never the last entry of lines.
      if (firstLine + i < game.mainMenu.lines.length - 1) {
        GraphicsUtil.drawStringAligned(game.mainMenu.lines[firstLine + i],
            originX + 16, originY + 9 + i * (game.mainMenu.phase + 4), 0);
      }
      // Set once the window reaches the second-to-last entry, which is the final line that can be
      // shown.
      if (firstLine + i == game.mainMenu.lines.length - 2) {
        game.mainMenu.wasSkipped = true;
      }
    }
    // Cleared after every draw, whichever lines were shown.
    game.mainMenu.busy = false;
  }

  // -------------------------------------------------------------------- //
  //  Status ledger
  // -------------------------------------------------------------------- //

  private void drawPageStats() {
    centerOrigin(menuImages[0]);
    GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
    drawSpriteFrame(menuImages[1], 4, originX, originY, 0xa7, 16, 1);
    fillColorRect(0x202020, originX + 33, originY + 6, 100, 7);
    GraphicsUtil.setColor(0x67220f);
    GraphicsUtil.drawLine(originX + 5, originY + 20, originX + 0xa0, originY + 20);
    GraphicsUtil.drawLine(originX + 5, originY + 0x90, originX + 0x8e, originY + 0x90);
    drawSpriteFrame(menuImages[2], 4, originX + 0x29, originY, 0x52, 16, 1);
    drawImageAligned(menuImages[3], 4, originX + 0x3e, originY + 2, 0x2b, 3);
    GraphicsUtil.setColor(0x5f5f5f);
    GraphicsUtil.fillRoundRect(originX + 11, originY + 0x19, 0x8f, 0x72, 3, 3);
    GraphicsUtil.setColor(0x4b391f);
    GraphicsUtil.fillRoundRect(originX + 18, originY + 28 + game.mainMenu.mapData[0] * 0x16, 0x81, 0x14, 3, 3);
    for (int i = 0; i < 5; i++) {
      GraphicsUtil.setColor(i == game.mainMenu.mapData[0] ? 0xffff00 : 0x4b391f);
      // Maps the five ledger rows to their indices in activatedFlags.
      byte[] ledgerIdx = { 3, 5, 7, 9, 0x19 };
      // A ledger row shows its line only when the mapped activation flag is exactly 1; otherwise
      // it shows "?".
      String label = game.mainMenu.activatedFlags[ledgerIdx[i]] == 1 ? game.mainMenu.lines[i] : "?";
      GraphicsUtil.drawStringAligned(label, GameCanvas.screenWidth / 2, originY + 31 + i * 0x16, 1);
    }
    drawImageAligned(menuImages[4], 4, originX + 11, originY + 0x93, 0x24, 2);
    drawImageAligned(menuImages[4], 4, originX + 0x77, originY + 0x93, 0x24, 3);
  }

  // -------------------------------------------------------------------- //
  //  Progress bar and mini-map
  // -------------------------------------------------------------------- //

  public final void drawMapPanel() {
    GraphicsUtil.setFont(SoundPlayer2.font);
    originX = GameCanvas.screenWidth / 2 - 70;
    originY = GameCanvas.screenHeight / 2 - 84;
    fillColorRect(0xd9cda8, originX, originY, 140, 168);
    GraphicsUtil.setColor(0x5b3710);
    GraphicsUtil.drawRect(originX, originY, 0x8b, 0xa7);
    GraphicsUtil.setColor(0xffffff);
    GraphicsUtil.drawRect(originX + 1, originY + 1, 0x89, 0xa5);
    GraphicsUtil.drawRect(originX + 5, originY + 5, 0x81, 0x11);
    fillColorRect(0xeee6c9, originX + 6, originY + 6, 0x80, 16);
    GraphicsUtil.setColor(0x5b3750);
    GraphicsUtil.drawStringAligned(game.mainMenu.message, originX + 70, originY + 8, 1);
    fillColorRect(0x825d34, originX + 5, originY + 0x93, 0x82, 18);
    GraphicsUtil.setColor(0xeee6c9);
    GraphicsUtil.drawRect(originX + 5, originY + 0x93, 0x81, 0x11);
    GraphicsUtil.setColor(0xffffff);
    GraphicsUtil.drawStringAligned("\u8fdb\u5c55", originX + 8, originY + 0x95, 4); // "进展" progress
    fillColorRect(0xd9cda8, originX + 45, originY + 0x95, 88, 14);
    fillColorRect(0, originX + 47, originY + 0x99, 61, 6);
    fillScreenRect(0x403f3f, originX + 48, originY + 0x9a, originX + 106, originY + 0x9a);
    fillScreenRect(0xbdb9b9, originX + 48, originY + 155, originX + 106, originY + 155);
    fillScreenRect(0x403f3f, originX + 48, originY + 156, originX + 106, originY + 156);
    drawSpriteFrame(menuImages[0], 4, originX + 0x7c, originY + 0x98, 28, 7, 1);
    // Each of the first 38 activation flags adds 1 to completion, each chapter adds 2, and each
    // loot slot equal to 2 adds 5.
    int completion = 0;
    for (int i = 0; i < 38; i++) {
      if (game.mainMenu.activatedFlags[i] == 1) {
        completion++;
      }
    }
    if (game.mainMenu.chapter != 0) {
      if (game.mainMenu.areaId > 1) {
        completion += game.mainMenu.chapter * 2;
      } else {
        // While areaId is 1 or less, the current chapter is not yet counted. Chapter 3 then adds 4
        // instead of 6.
        completion += (game.mainMenu.chapter - 1) * 2;
      }
    }
    for (int i = 0; i < 4; i++) {
      if (game.mainMenu.lootCount[i] == 2) {
        completion += 5;
      }
    }
    // Clips the bar image to a width derived from completion against 100 and the image width, so
    // only the filled part shows.
    GraphicsUtil.setClip(originX + 48, originY + 0x9a, computePercent(100, completion, menuImages[1].getWidth()), menuImages[1].getHeight());
    GraphicsUtil.drawImageAligned(menuImages[1], originX + 48, originY + 0x9a, 4);
    // Restores the full-screen clip. Without it, everything drawn afterwards would be cut to the
    // bar.
    GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    drawNumber(iconImages[6], completion, originX + 110, originY + 0x98, 4, 6, 7, 0);
    if (game.mainMenu.activeNpc == 30 || game.mainMenu.activeNpc <= 10 || game.mainMenu.activeNpc >= 38) {
      // Centres the mini-map on the panel: the map is (delay - 2) tiles wide, and each tile is 2
      // pixels.
      int sx = originX + 74 - game.mainMenu.delay - 2;
      int sy = originY + 90 - game.mainMenu.cooldownTimer - 2;
      GraphicsUtil.setColor(0xff);
      GraphicsUtil.drawRect(sx - 1, sy - 1, (game.mainMenu.delay - 2) * 2 + 1, (game.mainMenu.cooldownTimer - 2) * 2 + 1);
      // Only interior tiles are drawn, hence the +1 on both indices. tileMap is indexed by row,
      // then column.
      for (int d = 0; d < game.mainMenu.cooldownTimer - 2; d++) {
        for (int ww = 0; ww < game.mainMenu.delay - 2; ww++) {
          int dotColor = 0;
          if (game.mainMenu.tileMap[d + 1][ww + 1] == 1 || game.mainMenu.tileMap[d + 1][ww + 1] == 2) {
            dotColor = 0x663300;
          } else if (game.mainMenu.tileMap[d + 1][ww + 1] >= 10 && game.mainMenu.tileMap[d + 1][ww + 1] <= 14) {
            dotColor = 0xffcc00;
          } else if (game.mainMenu.tileMap[d + 1][ww + 1] >= 50) {
            dotColor = 0x00ff33;
          }
          // Tiles outside the three colour ranges are skipped, so the panel colour shows through.
          if (dotColor != 0) {
            drawDot(dotColor, sx + ww * 2, sy + d * 2);
          }
        }
      }
    } else {
      GraphicsUtil.setColor(0xff0000);
      GraphicsUtil.drawStringAligned("\u65e0", GameCanvas.screenWidth / 2, originY + 80, 1); // "无" none
    }
  }

  /** Blinks the player marker on the mini-map. */
  private void drawCursor() {
    // This must stay the exact inverse of the condition in drawMapPanel, or the marker would blink
    // on a panel that shows no map.
    if (game.mainMenu.activeNpc != 30 && game.mainMenu.activeNpc > 10 && game.mainMenu.activeNpc < 38) {
      return;
    }
    int sx = originX + 74 - game.mainMenu.delay - 2;
    int sy = originY + 90 - game.mainMenu.cooldownTimer - 2;
    // The player tile is the camera offset plus the pixel position divided by 16. For example,
    // playerX + offsetX = 40 gives cameraRow + 2.
    int px = game.mainMenu.cameraRow + (game.mainMenu.playerX + game.mainMenu.offsetX) / 16;
    int py = game.mainMenu.cameraCol + (game.mainMenu.playerY + game.mainMenu.offsetY) / 16;
    GraphicsUtil.setColor(animFrame == 0 ? 0xff0000 : 0xd9cda8);
    GraphicsUtil.fillRect(sx + px * 2, sy + py * 2, 2, 2);
    // Alternates between 0 and 1 on each call, so the marker switches between red and the panel
    // background colour and appears to blink.
    animFrame++;
    if (animFrame == 2) {
      animFrame = 0;
    }
  }

  /**
   * Each mini-map cell is a 2 by 2 pixel square.
   */
  private static void drawDot(int color, int dx, int dy) {
    GraphicsUtil.setColor(color);
    GraphicsUtil.fillRect(dx, dy, 2, 2);
  }
}
