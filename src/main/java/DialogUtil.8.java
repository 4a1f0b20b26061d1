import javax.microedition.lcdui.Image;

/**
 * Draws the menu, shop and status panels. Every drawer positions its parts relative to originX and
 * originY, so these must be set before drawing.
 */
public final class DialogUtil implements TextResources {
    public GameCanvas game;
    public Image[] menuImages;
    public Image[] panelImages;
    public static GraphicsUtil graphics;
    public int originX;
    public int originY;
    public Image[] effectImages;
    public Image[] frameImages;
    public Image[] spriteImages;
    public Image[] iconImages;
    public Image[] itemImages;
    public Image[] shopItemImages;
    public Image[] labelImages;
    public static String dataExtension = ".dat";

    // 等级列表：每 8 级解锁一项，未达到的以红色显示所需等级
    private void drawLevelList() {
        GraphicsUtil.drawImage(iconImages[12], originX + 14, originY + 27, 0);
        GraphicsUtil.drawString("\u6321\u9694", originX + 40, originY + 28, 0);

        for (int i = 0; i < 5; i++) {
            drawSpriteFrame(iconImages[10], 4, originX + 14, originY + 46 + i * 19, 16, 16, i);

            // Row i unlocks at level (i + 1) * 8, giving thresholds 8, 16, 24, 32 and 40. The name
            // below is drawn in whichever colour this branch set.
            if (game.mainMenu.heroLevel >= (i + 1) * 8) {
                GraphicsUtil.setColor(5977872);
            } else {
                GraphicsUtil.setColor(16711680);
                GraphicsUtil.drawString(new StringBuffer().append("Lv.").append((i + 1) * 8).toString(), originX + 125, originY + 47 + i * 19, 0);
            }

            GraphicsUtil.drawString(game.mainMenu.levelNames[i], originX + 40, originY + 47 + i * 19, 0);
        }

        drawImageSlice(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        drawImageSlice(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawLevelDetail(int levelIndex) {
        // The highlight box moves 19 px per mapData[0] step, the same spacing as the list rows.
        drawPanelBox(0, 6250335, originX + 9, originY + 25 + game.mainMenu.mapData[0] * 19, 37, 20, 5);
        drawPanelBox(0, 6250335, originX + 40, originY + 25, 117, 115, 5);

        GraphicsUtil.drawImage(iconImages[12], originX + 14, originY + 27, 0);

        for (int i = 0; i < 5; i++) {
            drawSpriteFrame(iconImages[10], 4, originX + 14, originY + 46 + i * 19, 16, 16, i);
        }

        // Entry 0 is the fixed first entry. Entry k > 0 shows levelNames[k - 1] with threshold k *
        // 8, the same as list row k - 1.
        if (game.mainMenu.heroLevel >= levelIndex * 8) {
            GraphicsUtil.setColor(5977872);
            drawImageSlice(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        } else {
            GraphicsUtil.setColor(16711680);
        }

        if (levelIndex > 0) {
            GraphicsUtil.drawString(game.mainMenu.levelNames[levelIndex - 1], originX + 54, originY + 32, 0);
            drawOptionList(4929823, 1, originX + 54, originY + 54, 2);
        } else {
            GraphicsUtil.drawString("\u6321\u9694", originX + 54, originY + 32, 0);
            GraphicsUtil.drawString("\u9632\u5fa1", originX + 54, originY + 54, 0);
            GraphicsUtil.drawString("\u654c\u4eba\u8fdb\u653b", originX + 54, originY + 54 + game.mainMenu.lineHeight + 2, 0);
        }

        drawImageSlice(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    // 快捷键 3、9、# 对应的三个槽位，selectedSlot 为当前选中的槽位
    private void drawHotkeySlots(int selectedSlot) {
        centerOrigin(panelImages[0]);

        GraphicsUtil.drawImage(panelImages[0], originX, originY, 0);
        GraphicsUtil.drawImage(panelImages[1], originX + 8, originY + 11, 0);

        String name;

        // mapData[0] of 0 means the fixed entry. Any other value n shows levelNames[n - 1] and
        // frame n - 1.
        if (game.mainMenu.mapData[0] > 0) {
            drawSpriteFrame(iconImages[10], 4, originX + 9, originY + 12, 16, 16, game.mainMenu.mapData[0] - 1);

            GraphicsUtil.setColor(4929823);

            name = game.mainMenu.levelNames[game.mainMenu.mapData[0] - 1];
        } else {
            GraphicsUtil.drawImage(iconImages[12], originX + 9, originY + 12, 0);

            GraphicsUtil.setColor(4929823);

            name = "\u6321\u9694";
        }

        GraphicsUtil.drawString(name, originX + 32, originY + 13, 0);

        drawOptionList(15724527, 1, originX + 10, originY + 55, 2);

        drawImageSlice(menuImages[6], 4, originX + 50, originY + 140, 30, 3);

        drawImageSlice(menuImages[4], 4, originX + 14, originY + 108, 5, 0);
        drawImageSlice(menuImages[4], 4, originX + 113, originY + 108, 5, 1);

        GraphicsUtil.drawImage(panelImages[1], originX + 25, originY + 102, 0);
        GraphicsUtil.drawImage(panelImages[1], originX + 57, originY + 102, 0);
        GraphicsUtil.drawImage(panelImages[1], originX + 89, originY + 102, 0);

        // itemCurrSlot[3..5] back the keys 3, 9 and # in that order, spaced 32 px apart.
        for (int i = 0; i < 3; i++) {
            // The value 15 marks an empty slot. Other values pick one of 5 frames through % 5, so
            // 7 shows frame 2.
            if (game.mainMenu.itemCurrSlot[i + 3] == 15) {
                GraphicsUtil.drawImage(iconImages[12], originX + 26 + i * 32, originY + 103, 0);
            } else {
                drawSpriteFrame(iconImages[10], 4, originX + 26 + i * 32, originY + 103, 16, 16, game.mainMenu.itemCurrSlot[i + 3] % 5);
            }
        }

        GraphicsUtil.setColor(15724527);

        GraphicsUtil.drawString("3", originX + 31, originY + 122, 0);
        GraphicsUtil.drawString("9", originX + 63, originY + 122, 0);
        GraphicsUtil.drawString("#", originX + 95, originY + 122, 0);

        // The selection frame moves 32 px per slot, so selectedSlot is expected to be 0 to 2.
        GraphicsUtil.drawImage(panelImages[2], originX + 25 + selectedSlot * 32, originY + 102, 0);

        GraphicsUtil.setColor(6250335);

        GraphicsUtil.drawLine(originX + 4, originY + 52, originX + 128, originY + 52);
    }

    private void drawSubPanel() {
        // Values of levelBuffer[1] other than 0 to 2 draw nothing.
        switch (game.mainMenu.levelBuffer[1]) {
        case 0:
            drawItemStatus();
            return;
        case 1:
            drawSlotDetail(game.mainMenu.mapData[0]);
            return;
        case 2:
            drawSkillList(game.mainMenu.mapData[0]);
            break;
        default:
            break;
        }
    }

    private void drawItemStatus() {
        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 43, 16, 16, 0);
        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 105, 16, 16, 1);

        GraphicsUtil.setColor(4929823);

        if (game.mainMenu.chapter == 0 || game.mainMenu.areaId == 2 || game.mainMenu.areaId == 3) {
            GraphicsUtil.drawString("\u65e0", originX + 43, originY + 43, 4);

            if (game.mainMenu.areaId == 2 || game.mainMenu.areaId == 3) {
                // 各章节的下一等级要求，0 表示无限制
                int[] chapterReqLevels = { 5, 8, 13, 17, 20, 22, 25, 26, 28, 30, 0, 0, 0, 0, 33, 36, 38, 41, 0, 0 };

                GraphicsUtil.setColor(16711680);

                // Indexed by chapter - 1, so chapter 1 reads 5. The 20 entries cover chapters 1 to
                // 20.
                if (chapterReqLevels[game.mainMenu.chapter - 1] != 0) {
                    GraphicsUtil.drawString(new StringBuffer().append("NEXT LV.").append(chapterReqLevels[game.mainMenu.chapter - 1]).toString(), originX + 90, originY + 60, 4);
                } else {
                    GraphicsUtil.drawString("NEXT. \u65e0\u9650\u5236", originX + 70, originY + 60, 4);
                }
            }
        } else {
            GraphicsUtil.setColor(4929823);

            GraphicsUtil.drawString(game.mainMenu.questTitles[0], originX + 43, originY + 43, 4);
        }

        if (game.mainMenu.endFlag == 0 || game.mainMenu.actionStep2 == 2 || game.mainMenu.actionStep2 == 3) {
            GraphicsUtil.setColor(4929823);

            GraphicsUtil.drawString("\u65e0", originX + 43, originY + 106, 4);

            GraphicsUtil.setColor(16711680);

            String str;

            // Cases 1 to 4 all draw the same text. Any other dropIndex draws nothing under the
            // blank entry.
            switch (game.mainMenu.dropIndex) {
            case 1:
                str = "\u652f\u7ebf\u4efb\u52a1";
                GraphicsUtil.drawString(str, originX + 43, originY + 123, 4);
                break;
            case 2:
                str = "\u652f\u7ebf\u4efb\u52a1";
                GraphicsUtil.drawString(str, originX + 43, originY + 123, 4);
                break;
            case 3:
                str = "\u652f\u7ebf\u4efb\u52a1";
                GraphicsUtil.drawString(str, originX + 43, originY + 123, 4);
                break;
            case 4:
                str = "\u652f\u7ebf\u4efb\u52a1";
                GraphicsUtil.drawString(str, originX + 43, originY + 123, 4);
                break;
            default:
                break;
            }
        } else {
            GraphicsUtil.setColor(4929823);

            GraphicsUtil.drawString(game.mainMenu.questTitles[1], originX + 43, originY + 106, 4);
        }

        drawScreenRect(6250335, originX + 5, originY + 82, originX + 160, originY + 82);

        drawImageSlice(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        drawImageSlice(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawSlotDetail(int tabIndex) {
        // The tab box moves 62 px per tab, which lines it up with the icons at y + 43 (tab 0) and
        // y + 105 (tab 1).
        drawPanelBox(0, 6250335, originX + 9, originY + 24 + tabIndex * 62, 33, 54, 5);

        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 43, 16, 16, 0);
        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 105, 16, 16, 1);

        drawPanelBox(0, 6250335, originX + 37, originY + 24, 119, 116, 5);

        GraphicsUtil.setColor(16776960);

        GraphicsUtil.drawString(game.mainMenu.questTitles[tabIndex], originX + 96, originY + 32, 1);

        drawOptionList(4929823, tabIndex == 0 ? 0 : 1, originX + 49, originY + 50, 3);

        drawImageSlice(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        drawImageSlice(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawSkillList(int tabIndex) {
        centerOrigin(panelImages[0]);

        GraphicsUtil.drawImage(panelImages[0], originX, originY, 0);
        drawImageSlice(menuImages[5], 1, GameCanvas.screenWidth / 2, originY + 141, 36, 2);

        GraphicsUtil.setColor(16776960);

        GraphicsUtil.drawString(game.mainMenu.questTitles[tabIndex], GameCanvas.screenWidth / 2, originY + 15, 1);

        if (tabIndex == 0) {
            // 各章节的目标条数及每条目标的上限
            int[] chapterSkills = { 1, 2, 1, 2, 1, 2, 2, 2, 2, 1, 1, 2, 1, 1, 1, 2, 1, 2, 3, 1, 1 };
            int[][] skillLimits = { { 5, 0, 0 }, { 20, 5, 0 }, { 10, 0, 0 }, { 20, 15, 0 }, { 1, 0, 0 }, { 5, 25, 0 }, { 30, 30, 0 }, { 35, 35, 0 }, { 10, 10, 0 }, { 10, 0, 0 }, { 1, 0, 0 }, { 15, 10, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 30, 30, 0 },
                    { 40, 0, 0 }, { 30, 30, 0 }, { 30, 30, 30 }, { 1, 0, 0 }, { 1, 0, 0 } };
            int left = 15;

            GraphicsUtil.setColor(15656649);

            // Both tables are indexed by chapter - 1 and have 21 rows. A chapter has at most 3
            // goals, matching the 3 columns of skillLimits. For example, chapter 2 has 2 goals
            // with limits 20 and 5.
            for (int i = 0; i < chapterSkills[game.mainMenu.chapter - 1]; i++) {
                GraphicsUtil.drawString(game.mainMenu.skillLabels[i], originX + left, originY + 37 + i * 32, 4);
                // Goals are 32 px apart, and the count sits 16 px below its label.
                GraphicsUtil.drawString(new StringBuffer().append("").append(game.mainMenu.counters2[i]).append(" / ").append(skillLimits[game.mainMenu.chapter - 1][i]).toString(), originX + 120, originY + 53 + i * 32, 8); // 当前次数 / 上限
            }
            return;
        }

        GraphicsUtil.setColor(15656649);

        GraphicsUtil.drawString(game.mainMenu.skillLabels[0], originX + 15, originY + 37, 4);

        // The other tab always shows a single goal with a fixed limit of 1.
        int counter = game.mainMenu.actionArgs[0];
        int max = 1;

        GraphicsUtil.drawString(new StringBuffer().append("").append(counter).append(" / ").append(max).toString(), originX + 120, originY + 53, 8);
    }

    private void layoutWindow() {
        // Centred horizontally, with the top edge 91 px above the bottom of the screen.
        originX = (GameCanvas.screenWidth - menuImages[0].getWidth()) / 2;
        originY = GameCanvas.screenHeight - 91;

        GraphicsUtil.drawImage(menuImages[1], originX + 110, originY - 60, 0);

        GraphicsUtil.drawImage(menuImages[0], originX, originY, 0);

        drawOptionList(16777215, 0, originX + 16, originY + 9, 3);

        // The cursor moves 35 px per mapData[0] step, which matches the two icons at x + 96 and x
        // + 131.
        GraphicsUtil.drawImage(menuImages[2], originX + 86 + game.mainMenu.mapData[0] * 35, originY + 56, 0); // 光标

        // The first icon switches to frame 2 only while actionStep is 4.
        drawSpriteFrame(menuImages[3], 4, originX + 96, originY + 56, 18, 10, game.mainMenu.actionStep != 4 ? 0 : 2);

        drawSpriteFrame(menuImages[3], 4, originX + 131, originY + 56, 18, 10, 1);

        drawSpriteFrame(menuImages[4], 4, originX + 79, originY + 58, 5, 7, 0); // 左箭头

        drawSpriteFrame(menuImages[4], 4, originX + 159, originY + 58, 5, 7, 1); // 右箭头
    }

    private void loadItemImages(LevelData[] items) {
        // 商店物品编号，按 actionStep 选取一行
        byte[][] itemIconIndex = { {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                                   {31, 32, 33, 37, 38, 39, 43, 44, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                                   {100, 101, 0, 102, 103, 0, 104, 105, 106, 107, 108, 109, 110, 120, 121, 0, 0, 0, 0, 0, 0 } };

        // 第一行前 5 个物品，按难度选取
        byte[][] fixedItemIconIndex = { {1, 2, 3, 4, 5 }, {9, 10, 11, 12, 13 }, {17, 18, 19, 20, 21 } };

        // With difficulty 0, row 1 gets three more items in slots 9 to 11. On other difficulties
        // these slots stay 0.
        if (game.mainMenu.difficulty == 0) {
            itemIconIndex[1][9] = 25;
            itemIconIndex[1][10] = 26;
            itemIconIndex[1][11] = 27;
        }

        // Chapters after 13, and chapter 13 outside area 0, switch to the later item sets. On
        // difficulty 0, all 12 entries are copied, so slots 9 to 11 also change from 25..27 to
        // 28..30.
        if (game.mainMenu.chapter > 13 || (game.mainMenu.chapter == 13 && (game.mainMenu.areaId != 0))) {
            fixedItemIconIndex = new byte[][] { {3, 4, 5, 6, 8 }, {11, 12, 13, 14, 16 }, {19, 20, 21, 22, 24 } };

            byte[] itemIconIndex2 = { 34, 35, 36, 40, 41, 42, 46, 47, 48, 28, 29, 30 };

            int itemCount = 9;

            if (game.mainMenu.difficulty == 0) {
                itemCount = 12;
            }

            for (int i = 0; i < itemCount; i++) {
                itemIconIndex[1][i] = itemIconIndex2[i];
            }
        }

        for (int i = 0; i < 5; i++) {
            // difficulty indexes the three rows of fixedItemIconIndex, so it must be 0 to 2.
            itemIconIndex[0][i] = fixedItemIconIndex[game.mainMenu.difficulty][i];
        }

        // 清空菜单图片
        for (int i = 0; i < 18; i++) {
            menuImages[i] = null;
        }

        loadImageSequence(menuImages, 0, 2, "b_", 1);
        loadImageSequence(menuImages, 2, 3, "b_", 4);
        loadImageSequence(menuImages, 3, 4, "statusMenu_", 0);
        loadImageSequence(menuImages, 4, 5, "statusMenu_", 2);
        loadImageSequence(menuImages, 5, 6, "trade_", 0);
        loadImageSequence(menuImages, 7, 14, "inven_", 1);
        loadImageSequence(menuImages, 14, 15, "itemLevel_", 0);
        loadImageSequence(menuImages, 15, 16, "heroInfo_", 6);
        loadImageSequence(menuImages, 16, 17, "tap_", 0);
        loadImageSequence(menuImages, 17, 18, "info_", 0);

        for (int i = 0; i < 21; i++) {
            // actionStep - 1 selects the row, so actionStep must be 1 to 3. Row 0 holds only the
            // five difficulty items, and the rest are 0.
            game.mainMenu.setShopItem(i, itemIconIndex[game.mainMenu.actionStep - 1][i]);
        }

        // A single try covers both loops, so the first failed load skips all the remaining ones.
        // Slots with level 0 are never loaded and keep their previous reference.
        try {
            for (int i = 0; i < 28; i++) {
                if (items[i].level != 0) {
                    // The file name comes from the level, so level 7 gives "/dat/item_7.dat".
                    itemImages[i] = loadImage(new StringBuffer().append("/dat/item_").append(items[i].level).append(dataExtension).toString());
                }
            }

            for (int i = 0; i < 21; i++) {
                if (game.mainMenu.enemyList[i].level != 0) {
                    shopItemImages[i] = loadImage(new StringBuffer().append("/dat/item_").append(game.mainMenu.enemyList[i].level).append(dataExtension).toString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * This also nulls the enemyList entries. Drawers and loadItemImages read enemyList[i].level,
     * so enemyList has to be refilled before they run again.
     */
    public final void releaseImages4() {
        for (int i = 0; i < 20; i++) {
            menuImages[i] = null;
        }

        for (int i = 0; i < 21; i++) {
            shopItemImages[i] = null;
        }

        for (int i = 0; i < 28; i++) {
            itemImages[i] = null;
        }

        for (int i = 0; i < 21; i++) {
            game.mainMenu.enemyList[i] = null;
        }
    }

    private void drawTab() {
        // Cases 3 to 5 draw a base page first and then an overlay, so the overlay ends up on top.
        switch (game.mainMenu.levelBuffer[0]) {
        case 0:
            drawWorld();
            drawShopPageOne();
            return;
        case 1:
            drawShopSell();
            return;
        case 2:
            drawShopBuy();
            return;
        case 3:
            drawShopSell();
            drawBuyPanel();
            return;
        case 4:
            drawShopBuy();
            drawSlotPreview();
            return;
        case 5:
            drawShopBuy();
            drawItemDetail();
            break;
        default:
            break;
        }
    }

    private void drawBackground() {
        centerOrigin(menuImages[0]);

        GraphicsUtil.drawImage(menuImages[0], originX, originY, 0);

        drawSpriteFrame(menuImages[3], 4, originX, originY, 167, 16, 1);

        drawScreenRect(6758927, originX + 5, originY + 20, originX + 160, originY + 20);
        drawScreenRect(6758927, originX + 5, originY + 144, originX + 142, originY + 144);
        drawScreenRect(6758927, originX + 5, originY + 121, originX + 159, originY + 121);

        fillScreenRect(6250335, originX + 5, originY + 22, 67, 83);
        fillScreenRect(6250335, originX + 75, originY + 22, 85, 83);

        // 左侧格子
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                GraphicsUtil.drawImage(menuImages[7], originX + 8 + j * 18, originY + 27 + i * 18, 0);
            }
        }

        GraphicsUtil.drawImage(menuImages[11], originX + 63, originY + 26, 0);
        // The scroll marker moves down by its own height for each scrolled row.
        GraphicsUtil.drawImage(menuImages[12], originX + 63, originY + 32 + menuImages[12].getHeight() * game.mainMenu.leftSlotRow, 0);

        // 右侧格子
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                GraphicsUtil.drawImage(menuImages[7], originX + 78 + j * 18, originY + 27 + i * 18, 0);
            }
        }

        GraphicsUtil.drawImage(menuImages[11], originX + 152, originY + 26, 0);
        GraphicsUtil.drawImage(menuImages[12], originX + 152, originY + 32 + menuImages[12].getHeight() * game.mainMenu.rightSlotRow, 0);

        // 所持金币
        GraphicsUtil.drawImage(menuImages[15], originX + 97, originY + 107, 0);
        GraphicsUtil.setColor(5977872);
        GraphicsUtil.drawString(new StringBuffer().append("").append(game.mainMenu.gold2).toString(), originX + 135, originY + 107, 1);
    }

    private void drawItemGrid2() {
        // The clip limits drawing to the left grid. There are 7 rows of 3 (21 entries, the size of
        // enemyList), but only about 4 rows fit, so scrolled rows are cut off.
        GraphicsUtil.setClip(originX + 6, originY + 25, 55, 73);

        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 3; x++) {
                if (game.mainMenu.enemyList[x + y * 3].level != 0) {
                    GraphicsUtil.drawImage(shopItemImages[x + y * 3], originX + 8 + x * 18, originY + 27 + y * 18 + game.mainMenu.scrollOffset, 0);
                }
            }
        }

        // The full-screen clip is restored so that later drawing is not cut to the grid.
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawShopPageOne() {
        drawBackground();

        if (game.mainMenu.mapData[0] == 0) {
            drawSpriteFrame(menuImages[4], 4, originX, originY, 82, 16, 1);
            drawImageSlice(menuImages[5], 4, originX + 27, originY + 2, 43, 0);
        } else {
            drawSpriteFrame(menuImages[4], 4, originX + 83, originY, 82, 16, 1);
            drawImageSlice(menuImages[5], 4, originX + 110, originY + 2, 43, 1);
        }

        drawItemGrid2();
        drawItemGrid();

        drawImageSlice(menuImages[17], 4, originX + 11, originY + 147, 36, 2);
        drawImageSlice(menuImages[17], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawShopSell() {
        drawBackground();

        drawSpriteFrame(menuImages[4], 4, originX, originY, 82, 16, 1);
        drawImageSlice(menuImages[5], 4, originX + 27, originY + 2, 43, 0);

        GraphicsUtil.drawImage(menuImages[8], originX + 7 + game.mainMenu.sellCol * 18, originY + 26 + game.mainMenu.spawnDelay * 18, 0);

        drawItemGrid2();
        drawItemGrid();

        drawSlot(1, game.mainMenu.enemyList, game.mainMenu.itemCount, game.mainMenu.cursorX2, 124);

        drawImageSlice(menuImages[17], 4, originX + 11, originY + 147, 36, 2);
        drawImageSlice(menuImages[17], 4, originX + 119, originY + 147, 36, 3);

        // The 3-wide grid index is column + row * 3, with itemCount as the column and cursorX2 as
        // the row. Column 2, row 1 gives index 5.
        int selectedIndex = game.mainMenu.itemCount + game.mainMenu.cursorX2 * 3;

        if (game.mainMenu.enemyList[selectedIndex].level != 0) {
            // When the price is affordable, the colour stays the one set last in drawBackground.
            if (game.mainMenu.enemyList[selectedIndex].value > game.mainMenu.gold2) {
                GraphicsUtil.setColor(16711680);
            }

            GraphicsUtil.drawString(new StringBuffer().append("\u4ef7\u683c: ").append(game.mainMenu.enemyList[selectedIndex].value).toString(), originX + 11, originY + 107, 4);
        }
    }

    private void drawShopBuy() {
        drawBackground();

        drawSpriteFrame(menuImages[4], 4, originX + 83, originY, 82, 16, 1);
        drawImageSlice(menuImages[5], 4, originX + 110, originY + 2, 43, 1);

        GraphicsUtil.drawImage(menuImages[8], originX + 77 + game.mainMenu.buyCol * 18, originY + 26 + game.mainMenu.buyRow * 18, 0);

        drawItemGrid2();
        drawItemGrid();

        drawSlot(0, game.mainMenu.inventory, game.mainMenu.shopCol, game.mainMenu.shopRow, 124);

        drawImageSlice(menuImages[17], 4, originX + 11, originY + 147, 36, 2);
        drawImageSlice(menuImages[17], 4, originX + 119, originY + 147, 36, 3);

        // The 4-wide grid index is shopCol + shopRow * 4. Column 3, row 2 gives index 11.
        int index = game.mainMenu.shopCol + game.mainMenu.shopRow * 4;

        if (game.mainMenu.inventory[index].level != 0) {
            // 售价百分比：基础 15%，每个附加属性加 2%
            int value = 15;
            // Bonuses only count when tier is below 7, so the rate ranges from 15 to 23 percent.
            if (game.mainMenu.inventory[index].tier < 7) {
                for (int i = 0; i < 4; i++) {
                    if (game.mainMenu.inventory[index].values[i + 1] > 0) {
                        value += 2;
                    }
                }
            }
            // The division truncates. A value of 200 with two bonuses gives 19%, and 200 * 19 /
            // 100 = 38.
            GraphicsUtil.drawString(new StringBuffer().append("\u4ef7\u683c: ").append(game.mainMenu.inventory[index].value * value / 100).toString(), originX + 11, originY + 107, 4);
        }
    }

}
