import javax.microedition.lcdui.Image;

/**
 * Draws the menu pages. Every position is an offset from originX and originY, so moving the origin
 * moves the whole page.
 */
public final class DialogUtil
  implements TextResources
{
  public Image[] menuImages;
  public Image[] frameImages;
  public Image[] effectImages;
  public Image[] iconImages;
  public Image[] buttonImages;
  public Image[] itemImages2;
  public Image[] panelImages;
  public Image[] badgeIcons;
  public Image[] cornerIcons;
  public GameCanvas game;
  public static GraphicsUtil graphicsUtil;
  
  public int originX;
  
  public int originY;
  
  private void drawStats()
  {
    GraphicsUtil.drawImageAligned(this.panelImages[0], this.originX + 9, this.originY + 25, 0);
    drawSmallText(TextResources.placeNames[this.game.mainMenu.difficulty], 6758927, this.originX + 116, this.originY + 25, 1);
    
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 73, this.originY + 46, 0);
    GraphicsUtil.drawImageAligned(this.panelImages[2], this.originX + 73, this.originY + 63, 0);
    
    drawSpriteFrame(this.panelImages[3], 4, this.originX + 9, this.originY + 91, 47, 45, 0);
    drawSpriteFrame(this.panelImages[3], 4, this.originX + 90, this.originY + 91, 47, 45, 1);
    
    GraphicsUtil.drawImageAligned(this.panelImages[5], this.originX + 88, this.originY + 130, 0);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 150, this.originY + 47, 28, 7, 1);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 150, this.originY + 106, 28, 7, 1);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 150, this.originY + 119, 28, 7, 1);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 134, this.originY + 63, 28, 7, 2);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 134, this.originY + 76, 28, 7, 2);
    
    fillScreenRect(6250335, this.originX + 70, this.originY + 54, this.originX + 159, this.originY + 54);
    fillScreenRect(6250335, this.originX + 70, this.originY + 73, this.originX + 159, this.originY + 73);
    fillScreenRect(6758927, this.originX + 5, this.originY + 85, this.originX + 159, this.originY + 85);
    
    drawNumber(this.menuImages[8], this.game.mainMenu.armor, this.originX + 84, this.originY + 46, 6, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.mainMenu.action, this.originX + 132, this.originY + 46, 6, 8, 7, 0);
    // gold2 is drawn as plain text, not with the digit sheet menuImages[8] that the other numbers
    // use.
    GraphicsUtil.drawStringAligned("" + this.game.mainMenu.gold2, this.originX + 130, this.originY + 130, 1);
    drawNumber(this.menuImages[8], this.game.mainMenu.hp, this.originX + 114, this.originY + 63, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.mainMenu.mp2, this.originX + 114, this.originY + 76, 6, 8, 7, 
      0);
    
    drawNumber(this.menuImages[8], this.game.mainMenu.coins, this.originX + 140, this.originY + 63, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.mainMenu.experience, this.originX + 140, this.originY + 76, 6, 8, 7, 
      0);
    
    drawNumber(this.menuImages[8], this.game.mainMenu.attackPower, this.originX + 63, this.originY + 92, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.mainMenu.magicPower, this.originX + 63, this.originY + 104, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.mainMenu.bonus, this.originX + 63, this.originY + 116, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.mainMenu.defense, this.originX + 63, this.originY + 128, 6, 8, 7, 
      0);
    
    drawNumber(this.menuImages[8], this.game.mainMenu.hitChance, this.originX + 138, this.originY + 92, 6, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.mainMenu.evadeChance, this.originX + 131, this.originY + 105, 6, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.mainMenu.bossDelay, this.originX + 131, this.originY + 118, 6, 8, 7, 0);
    
    drawImageAligned(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  /**
   * Picks the page from levelBuffer[1]. Values outside 0 to 3 draw nothing.
   */
  private void drawByState2(byte[] cursor)
  {
    switch (this.game.mainMenu.levelBuffer[1])
    {
    case 0: 
      drawDefaultPage();
      break;
    case 1: 
      drawDetailPage(cursor);
      break;
    case 2: 
      drawDetailPage(cursor);
      drawStatLabel(23, 48, cursor, 1);
      break;
    case 3: 
      drawWaitPage();
    }
  }
  
  /**
   * The five left-hand numbers are spaced 11 px apart, at y offsets 46 to 90. drawDetailPage
   * depends on that pitch for its row highlight.
   */
  private void drawBaseFrame()
  {
    GraphicsUtil.drawImageAligned(this.panelImages[0], this.originX + 19, this.originY + 46, 0);
    drawSmallText(TextResources.placeNames[this.game.mainMenu.difficulty], 6758927, this.originX + 116, this.originY + 25, 1);
    
    drawNumber(this.menuImages[8], this.game.mainMenu.bossDelay2, this.originX + 47, this.originY + 46, 7, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.mainMenu.exp, this.originX + 47, this.originY + 57, 7, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.mainMenu.frame, this.originX + 47, this.originY + 68, 7, 8, 7, 0);
    
    drawNumber(this.menuImages[8], this.game.mainMenu.mp, this.originX + 47, this.originY + 79, 7, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.mainMenu.health, this.originX + 47, this.originY + 90, 7, 8, 7, 0);
    drawSpriteFrame(this.panelImages[2], 4, this.originX + 114, this.originY + 56, 28, 7, 0);
    drawNumber(this.menuImages[8], this.game.mainMenu.turns, this.originX + 118, this.originY + 66, 7, 8, 7, 0);
    
    fillScreenRect(6250335, this.originX + 12, this.originY + 54, this.originX + 72, this.originY + 54);
    fillScreenRect(6250335, this.originX + 12, this.originY + 65, this.originX + 72, this.originY + 65);
    fillScreenRect(6250335, this.originX + 12, this.originY + 76, this.originX + 72, this.originY + 76);
    fillScreenRect(6250335, this.originX + 12, this.originY + 87, this.originX + 72, this.originY + 87);
    
    fillScreenRect(6250335, this.originX + 102, this.originY + 76, this.originX + 144, this.originY + 76);
    
    fillScreenRect(6758927, this.originX + 5, this.originY + 105, this.originX + 159, this.originY + 105);
  }
  
  private void drawDefaultPage()
  {
    drawBaseFrame();
    // The left soft-key image and the option list appear only while turns is positive.
    if (this.game.mainMenu.turns > 0)
    {
      drawImageAligned(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
      drawOptionList(5977872, 0, this.originX + 12, this.originY + 112, 2);
    }
    drawImageAligned(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawDetailPage(byte[] cursor)
  {
    drawBaseFrame();
    // Clipping to one 17x7 row means panelImages[1] only shows on the selected row. With the 11 px
    // row pitch, cursor[0] = 2 gives y = originY + 68, the third number row of drawBaseFrame.
    GraphicsUtil.setClip(this.originX + 19, this.originY + 46 + cursor[0] * 11, 17, 7);
    
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 19, this.originY + 46, 0);
    // Full-screen clip is restored before the row arrows, which sit outside the highlighted cell.
    GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    
    drawSpriteFrame(this.menuImages[4], 4, this.originX + 42, this.originY + 46 + cursor[0] * 11, 5, 7, 
      0);
    drawSpriteFrame(this.menuImages[4], 4, this.originX + 68, this.originY + 46 + cursor[0] * 11, 5, 7, 
      1);
    
    GraphicsUtil.drawImageAligned(this.menuImages[7], this.originX + 104, this.originY + 92, 0);
    // Sub-page 2 leaves out the option list, because drawByState2 draws a stat label in that area
    // instead.
    if (this.game.mainMenu.levelBuffer[1] != 2) {
      drawOptionList(5977872, 0, this.originX + 12, this.originY + 112, 2);
    }
    drawImageAligned(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
    drawImageAligned(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawWaitPage()
  {
    drawBaseFrame();
    drawOptionList(5977872, 0, this.originX + 12, this.originY + 112, 2);
    
    drawImageAligned(this.menuImages[4], 4, this.originX + 62, this.originY + 149, 5, 0);
    drawImageAligned(this.menuImages[4], 4, this.originX + 97, this.originY + 149, 5, 1);
    drawImageAligned(this.menuImages[5], 4, this.originX + 70, this.originY + 148, 36, this.game.mainMenu.mapData[2]);
  }
  
  /**
   * Cases 3 and 4 share drawSkillDetail, which tells them apart itself by checking levelBuffer[1].
   * Values outside 0 to 5 draw nothing.
   */
  private void drawStatePage()
  {
    switch (this.game.mainMenu.levelBuffer[1])
    {
    case 0: 
      drawEquipPage2();
      break;
    case 1: 
      drawSkillsPage();
      break;
    case 2: 
      drawItemDetail(this.game.mainMenu.inventory, this.game.mainMenu.phase);
      break;
    case 3: 
    case 4: 
      drawSkillDetail(this.game.mainMenu.inventory, this.game.mainMenu.equipSlots);
      break;
    case 5: 
      drawInventoryPage2();
    }
  }
  
  private void drawGridFrame()
  {
    fillRoundRect(4929823, this.originX + 5, this.originY + 22, 67, 83);
    fillRoundRect(6250335, this.originX + 75, this.originY + 22, 85, 83);
    fillScreenRect(6250335, this.originX + 5, this.originY + 107, this.originX + 159, this.originY + 107);
    
    // Only 4x4 slot backgrounds are drawn, matching the rows visible through the clip in
    // drawItemGrid.
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        GraphicsUtil.drawImageAligned(this.panelImages[2], this.originX + 78 + j * 18, this.originY + 27 + i * 18, 0);
      }
    }
    GraphicsUtil.drawImageAligned(this.panelImages[6], this.originX + 152, this.originY + 26, 0);
    // The scroll thumb moves down one thumb-height per scrolled row, starting 32 px below the
    // origin.
    GraphicsUtil.drawImageAligned(this.panelImages[7], this.originX + 152, this.originY + 32 + this.panelImages[7].getHeight() * this.game.mainMenu.scrollRows, 0);
  }
  
  /**
   * The inventory holds 7 rows of 4 items (28 in all), but the clip is only 73 px square. With an
   * 18 px pitch, about four rows show at a time, shifted by scrollY. Row 2, column 3 maps to index
   * 3 + 2*4 = 11. Slots whose level is 0 are treated as empty and skipped. The clip must be reset
   * afterwards, or every later draw would be cut to the grid.
   */
  private void drawItemGrid()
  {
    GraphicsUtil.setClip(this.originX + 77, this.originY + 26, 73, 73);
    for (int i = 0; i < 7; i++) {
      for (int j = 0; j < 4; j++) {
        if (this.game.mainMenu.inventory[(j + i * 4)].level != 0) {
          GraphicsUtil.drawImageAligned(this.itemImages2[(j + i * 4)], this.originX + 78 + j * 18, this.originY + 27 + i * 18 + this.game.mainMenu.scrollY, 0);
        }
      }
    }
    GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }
  
  /**
   * Index i assumes col stays below the row width of the chosen mode. Slots with level 0 draw
   * nothing at all. The "(...)" suffixes are added only in mode 0.
   */
  private void drawSlot(int mode, LevelData[] items, int col, int row, int textY)
  {
    // mode 0 lays the items out four to a row, any other mode three to a row
    int i = mode == 0 ? col + row * 4 : col + row * 3;
    Image[] icons;
    if (items[i].level != 0)
    {
      String str = items[i].name;
      if (mode == 0)
      {
        if (items[i].rank == 1) {
          str = str + "(\u88c5\u5907)";
        }
        if (items[i].level >= 100) {
          str = str + "(" + items[i].values[1] + ")";
        }
      }
      // Level 100 and above always uses a fixed colour in place of the rank colour. drawItemDetail
      // and drawSkillDetail repeat the same rule.
      if (items[i].level >= 100) {
        GraphicsUtil.setColor(5977872);
      } else {
        setRankColor(items, i);
      }
      // group is 1-based here, and 0 means no group icon. The icon sheet depends on the screen
      // mode. Text moves from x+11 to x+24 to make room for the 13 px wide icon.
      if (items[i].group > 0)
      {
        icons = game.screenMode == 15 ? menuImages : panelImages;
        int j = game.screenMode == 15 ? 14 : 9;
        drawSpriteFrame(icons[j], 4, originX + 8, originY + textY + 1, 13, 11, items[i].group - 1);
        
        GraphicsUtil.drawStringAligned(str, originX + 24, originY + textY, 0);
      }
      else
      {
        GraphicsUtil.drawStringAligned(str, originX + 11, originY + textY, 0);
      }
    }
  }
  
  /**
   * Each equipped entry is a 1-based index into itemImages2, and 0 means the slot is empty. When
   * the selected item has rank 1 and the sub-page isn't 0, a highlight frame is drawn first, one
   * pixel up and left of the slot whose index equals the item's tier. For example, tier 3 puts the
   * frame at (28,46), under the icon of equipped[3] at (29,47). The equipped icons are drawn
   * afterwards, so they land on top of the highlight.
   */
  private void drawEquipIcons(LevelData[] items, byte[] equipped)
  {
    int i = game.mainMenu.shopCol + game.mainMenu.shopRow * 4;
    if ((items[i].rank == 1) && (game.mainMenu.levelBuffer[1] != 0))
    {
      if (items[i].tier == 2) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 28, originY + 27, 0);
      }
      if (items[i].tier == 5) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 47, originY + 27, 0);
      }
      if (items[i].tier == 6) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 47, originY + 46, 0);
      }
      if (items[i].tier == 0) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 9, originY + 65, 0);
      }
      if (items[i].tier == 3) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 28, originY + 46, 0);
      }
      if (items[i].tier == 1) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 47, originY + 65, 0);
      }
      if (items[i].tier == 4) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 28, originY + 84, 0);
      }
    }
    if (equipped[2] != 0) {
      GraphicsUtil.drawImageAligned(itemImages2[(equipped[2] - 1)], originX + 29, originY + 28, 0);
    }
    if (equipped[5] != 0) {
      GraphicsUtil.drawImageAligned(itemImages2[(equipped[5] - 1)], originX + 48, originY + 28, 0);
    }
    if (equipped[6] != 0) {
      GraphicsUtil.drawImageAligned(itemImages2[(equipped[6] - 1)], originX + 48, originY + 47, 0);
    }
    if (equipped[0] != 0) {
      GraphicsUtil.drawImageAligned(itemImages2[(equipped[0] - 1)], originX + 10, originY + 66, 0);
    }
    if (equipped[3] != 0) {
      GraphicsUtil.drawImageAligned(itemImages2[(equipped[3] - 1)], originX + 29, originY + 47, 0);
    }
    if (equipped[1] != 0) {
      GraphicsUtil.drawImageAligned(itemImages2[(equipped[1] - 1)], originX + 48, originY + 66, 0);
    }
    if (equipped[4] != 0) {
      GraphicsUtil.drawImageAligned(itemImages2[(equipped[4] - 1)], originX + 29, originY + 85, 0);
    }
  }
  
  private void drawEquipPage2()
  {
    drawGridFrame();
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 17, this.originY + 30, 0);
    drawItemGrid();
    // The equip page passes equipSlots2. drawStatePage hands equipSlots to drawSkillDetail
    // instead.
    drawEquipIcons(this.game.mainMenu.inventory, this.game.mainMenu.equipSlots2);
    drawImageAligned(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
    drawImageAligned(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawSkillsPage()
  {
    drawGridFrame();
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 17, this.originY + 30, 0);
    // The selection frame uses the same 18 px pitch as the grid, one pixel up and left of the item
    // icon.
    GraphicsUtil.drawImageAligned(this.panelImages[3], this.originX + 77 + this.game.mainMenu.selCol * 18, this.originY + 26 + this.game.mainMenu.selRow * 18, 0);
    
    drawEquipIcons(this.game.mainMenu.inventory, this.game.mainMenu.equipSlots2);
    drawItemGrid();
    drawSlot(0, this.game.mainMenu.inventory, this.game.mainMenu.shopCol, this.game.mainMenu.shopRow, 114);
    drawImageAligned(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
    drawImageAligned(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawItemDetail(LevelData[] items, int lineSpacing)
  {
    // stat label indices for weapons (row 0) and armour (row 1)
    byte[][] labelIndices = { { 0, 2, 4, 7, 8 }, { 1, 3, 9, 5, 6 } };
    
    int i = game.mainMenu.shopCol + game.mainMenu.shopRow * 4;
    drawBottomButtons(panelImages[0]);
    GraphicsUtil.drawImageAligned(panelImages[0], originX + 0, originY + 0, 0);
    
    GraphicsUtil.drawImageAligned(panelImages[3], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(itemImages2[i], originX + 9, originY + 12, 0);
    if (items[i].group > 0) {
      drawSpriteFrame(panelImages[9], 4, originX + 8, originY + 31, 13, 11, items[i].group - 1);
    }
    if (items[i].level >= 100) {
      GraphicsUtil.setColor(5977872);
    } else {
      setRankColor(items, i);
    }
    GraphicsUtil.drawStringAligned(items[i].name, originX + 32, originY + 8, 0);
    
    drawOptionList(15724527, 0, originX + 32, originY + 22, 2);
    
    fillScreenRect(6250335, originX + 4, originY + 52, originX + 128, originY + 52);
    
    // j counts only non-zero stats, so zero values leave no blank line. Lines sit lineSpacing + 2
    // apart: with lineSpacing 12 they fall at 56, 70, 84. Tier 0 uses label row 0, and tiers 1 to
    // 4 use row 1. Any other tier prints nothing here, although j still advances.
    String line = "";
    GraphicsUtil.setColor(15724527);
    int j = 0;
    for (int k = 0; k < 5; k++) {
      if (items[i].values[k] != 0) {
        if (items[i].tier == 0)
        {
          // Only the first stat gets the accumulateDelta adjustment for the item's group. The
          // other stats are printed as stored.
          if (k == 0) {
            line = statLabels[labelIndices[0][k]] + (items[i].values[k] + GameState.accumulateDelta(items[i].values[k], items[i].group));
          } else {
            line = statLabels[labelIndices[0][k]] + items[i].values[k];
          }
          GraphicsUtil.drawStringAligned(line, originX + 10, originY + 56 + j * (lineSpacing + 2), 0);
        }
        else if ((items[i].tier > 0) && (items[i].tier < 5))
        {
          if (k == 0) {
            line = statLabels[labelIndices[1][k]] + (items[i].values[k] + GameState.accumulateDelta(items[i].values[k], items[i].group));
          } else {
            line = statLabels[labelIndices[1][k]] + items[i].values[k];
          }
          GraphicsUtil.drawStringAligned(line, originX + 10, originY + 56 + j * (lineSpacing + 2), 0);
        }
        j++;
      }
    }
    // Levels 151, 159 and 160 get one fixed two-line note, and levels 7, 15 and 23 get another.
    // Both are centred on the screen width, not on originX.
    if ((items[i].level == 159) || (items[i].level == 160) || (items[i].level == 151))
    {
      GraphicsUtil.drawStringAligned("\u672a\u77e5\u7684", GameCanvas.screenWidth / 2, originY + 80, 1);
      GraphicsUtil.drawStringAligned("\u4e1c\u897f", GameCanvas.screenWidth / 2, originY + 100, 1);
    }
    else if ((items[i].level == 7) || (items[i].level == 15) || (items[i].level == 23))
    {
      GraphicsUtil.drawStringAligned("\u5bf9\u9f99\u9020\u6210", GameCanvas.screenWidth / 2, originY + 103, 1);
      GraphicsUtil.drawStringAligned("\u66f4\u591a\u4f24\u5bb3", GameCanvas.screenWidth / 2, originY + 120, 1);
    }
    drawActionPage();
  }
  
  private void drawActionPage()
  {
    // The left and right arrows are hidden when costTotal is 1, 2 or 5. The mapData[0] frame is
    // drawn in every case.
    if ((game.mainMenu.costTotal != 1) && (game.mainMenu.costTotal != 2) && (game.mainMenu.costTotal != 5))
    {
      drawSpriteFrame(menuImages[4], 4, originX + 38, originY + 142, 5, 7, 0);
      drawSpriteFrame(menuImages[4], 4, originX + 90, originY + 142, 5, 7, 1);
    }
    drawImageAligned(menuImages[6], 4, originX + 50, originY + 140, 30, game.mainMenu.mapData[0]);
  }
  
  private void drawSkillDetail(LevelData[] items, int[] slots)
  {
    int i = game.mainMenu.shopCol + game.mainMenu.shopRow * 4;
    drawBottomButtons(panelImages[0]);
    GraphicsUtil.drawImageAligned(panelImages[0], originX, originY, 0);
    
    GraphicsUtil.drawImageAligned(panelImages[3], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(itemImages2[i], originX + 9, originY + 12, 0);
    if (items[i].group > 0) {
      drawSpriteFrame(panelImages[9], 4, originX + 8, originY + 31, 13, 11, items[i].group - 1);
    }
    if (items[i].level >= 100) {
      GraphicsUtil.setColor(5977872);
    } else {
      setRankColor(items, i);
    }
    GraphicsUtil.drawStringAligned(items[i].name, originX + 32, originY + 8, 0);
    
    drawOptionList(15724527, 0, originX + 32, originY + 22, 2);
    drawOptionList(15724527, 1, originX + 10, originY + 55, 2);
    
    fillScreenRect(6250335, originX + 4, originY + 52, originX + 128, originY + 52);
    // Sub-page 3 shows three slot boxes 32 px apart, at x offsets 25, 57 and 89. The selection
    // frame follows mapData[2], so mapData[2] = 2 lands on x + 89. A slot icon appears only when
    // its entry is 0 or more.
    if (game.mainMenu.levelBuffer[1] == 3)
    {
      drawImageAligned(menuImages[6], 4, originX + 50, originY + 140, 30, 3);
      
      drawSpriteFrame(menuImages[4], 4, originX + 14, originY + 108, 5, 7, 0);
      drawSpriteFrame(menuImages[4], 4, originX + 113, originY + 108, 5, 7, 1);
      
      GraphicsUtil.drawImageAligned(panelImages[3], originX + 25, originY + 102, 0);
      GraphicsUtil.drawImageAligned(panelImages[3], originX + 57, originY + 102, 0);
      GraphicsUtil.drawImageAligned(panelImages[3], originX + 89, originY + 102, 0);
      if (slots[0] >= 0) {
        GraphicsUtil.drawImageAligned(iconImages[7], originX + 26, originY + 103, 0);
      }
      if (slots[1] >= 0) {
        GraphicsUtil.drawImageAligned(iconImages[8], originX + 58, originY + 103, 0);
      }
      if (slots[2] >= 0) {
        GraphicsUtil.drawImageAligned(iconImages[9], originX + 90, originY + 103, 0);
      }
      GraphicsUtil.setColor(15724527);
      // These three strings are drawn under the three slot boxes, in the same order.
      GraphicsUtil.drawStringAligned("1", originX + 31, originY + 122, 0);
      GraphicsUtil.drawStringAligned("7", originX + 63, originY + 122, 0);
      GraphicsUtil.drawStringAligned("*", originX + 95, originY + 122, 0);
      
      GraphicsUtil.drawImageAligned(panelImages[4], originX + 25 + game.mainMenu.mapData[2] * 32, originY + 102, 0);
    }
    else
    {
      // Every sub-page other than 3 falls through here. It shows left and right arrows around the
      // mapData[2] frame in place of the slot picker.
      drawImageAligned(menuImages[4], 4, originX + 38, originY + 142, 5, 0);
      drawImageAligned(menuImages[4], 4, originX + 90, originY + 142, 5, 1);
      drawImageAligned(menuImages[5], 4, originX + 55, originY + 141, 36, game.mainMenu.mapData[2]);
    }
  }
  
  private void drawInventoryPage2()
  {
    drawGridFrame();
    GraphicsUtil.drawImageAligned(panelImages[8], originX + 9, originY + 48, 0);
    drawItemGrid();
    drawSlot(0, game.mainMenu.inventory, game.mainMenu.shopCol, game.mainMenu.shopRow, 114);
    
    GraphicsUtil.drawImageAligned(panelImages[4], originX + 77 + game.mainMenu.selCol * 18, originY + 26 + game.mainMenu.selRow * 18, 0);
    
    drawImageAligned(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
    drawImageAligned(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
  }
  
  /**
   * levelBuffer[1] values other than 0, 1 and 2 draw nothing.
   */
  private void drawLevelOrAction()
  {
    switch (game.mainMenu.levelBuffer[1])
    {
    case 0: 
      drawLevelList();
      break;
    case 1: 
      drawLevelDetail(game.mainMenu.mapData[0]);
      break;
    case 2: 
      drawLevelItem(game.mainMenu.mapData[1]);
      break;
    }
  }
}
