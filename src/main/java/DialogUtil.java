import javax.microedition.lcdui.Image;

/**
 * Holds the image slots for each screen. loadStateImages fills slots by game.screenMode and
 * releaseImages2 drops them by the same mode, so a mode added to one switch needs a matching case
 * in the other.
 */
public final class DialogUtil implements TextResources {

    public GameCanvas game = null;

    /**
     * Rows 0 to 3 have four entries and rows 4 to 11 only three, so an index of 3 is valid only in
     * the first four rows.
     */
    public byte[][] frameTable = {{1, 0, 2, 0}, {4, 3, 5, 3}, {7, 6, 8, 6}, {10, 9, 11, 9}, {12, 13, 13}, {14, 15, 15}, {16, 17, 17}, {18, 19, 19}, {20, 21, 21}, {22, 23, 23}, {24, 25, 25}, {26, 27, 27}};
    public static String dataExtension = ".dat";
    public static String imageExtension = ".png";
    public static boolean needsRedraw = false;
    public Image[] menuImages = new Image[20];
    public Image[] panelImages = new Image[15];
    public int originX = 0;
    public int originY = 0;
    public Image[] itemImages = new Image[60];
    public Image[] heroImages = new Image[6];
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Eight pairs each, as in frameOffsetsB and evadeTable, so a row index must stay in 0..7.
     */
    public byte[][] frameOffsetsA = {{6, -50}, {-15, -41}, {-22, -35}, {-7, -44}, {-17, -47}, {-9, -44}, {-16, -48}, {-7, -43}};
    public byte[][] frameOffsetsB = {{-17, -33}, {-18, -29}, {-16, -33}, {-19, -28}, {-13, -43}, {-11, -44}, {-14, -41}, {-10, -42}};
    public Image[] effectImages = new Image[21];
    public Image[] buttonImages = new Image[9];
    public Image[] frameImages = new Image[4];
    public Image[] extraImages = new Image[2];
    private int flickerPhase = 0;
    private int animCounter = 0;
    public Image[] itemImages2 = new Image[28];
    public int animFrame = 0;
    public Image[] cornerIcons = new Image[1];
    public FrameSprite animation;
    /**
     * Twelve rows of six entries. Every value is in 0..11.
     */
    public byte[][] frameTable2 = {{0, 1, 0, 1, 0, 1}, {2, 3, 2, 3, 2, 3}, {4, 5, 4, 5, 4, 5},
        {6, 7, 6, 7, 6, 7}, {8, 8, 0, 0, 8, 8}, {9, 9, 2, 2, 9, 9},
        {10, 10, 4, 4, 10, 10}, {11, 11, 6, 6, 11, 11}, {1, 1, 0, 0, 8, 8},
        {3, 3, 2, 2, 9, 9}, {5, 5, 4, 4, 10, 10}, {7, 7, 6, 6, 11, 11}};
    public static GraphicsUtil painter;
    public Image[] iconImages = new Image[17];
    public Image background = null;
    public Image background2 = null;
    public Image cursorImage = null;
    public byte[][] evadeTable = {{1, -45}, {-11, -37}, {-13, -36}, {0, -37}, {1, -35}, {-15, -30}, {-14, -32}, {-2, -30}};
    public Image[] badgeIcons = new Image[21];

    /**
     * Slot 0 is null, so the first usable index is 1 and a lookup at 0 yields null.
     */
    public static String weaponNames[] = {null, "\u6c11\u5175\u77ed\u5251", "\u6b65\u5175\u5251", "\u65cb\u98ce\u4e4b\u5251",
        "\u8fde\u7eed\u4e4b\u5203", "\u8840\u5589\u9b54\u5251", "\u65e0\u5c3d\u4e4b\u5203",
        "\u4f3d\u84dd\u5723\u5251", "\u96f7\u9706\u4e4b\u6012", "\u7070\u6728\u5f13", "\u7cbe\u5236\u957f\u5f13",
        "\u6df1\u51fb\u4e4b\u5f13", "\u51fb\u5fc3\u8005", "\u5929\u706b\u9e70\u5f13", "\u661f\u77e2\u957f\u5f13",
        "\u86c7\u810a\u957f\u5f13", "\u7075\u5f26\u957f\u5f13", "\u5b66\u5f92\u6cd5\u6756",
        "\u957f\u8005\u4e4b\u6756", "\u4e54\u4e39\u6cd5\u6756", "\u7ec6\u788e\u6cd5\u6756",
        "\u6d2a\u6d41\u6cd5\u6756", "\u57c3\u7d22\u8fbe\u6cd5\u6756", "\u8f9b\u591a\u96f7\u91d1\u6756",
        "\u74e6\u89e3\u6cd5\u6756", "\u6728\u76fe", "\u94c1\u76fe", "\u8840\u8272\u4e4b\u76fe",
        "\u5341\u5b57\u519b\u76fe", "\u6df7\u4e71\u4e4b\u76fe", "\u5e1d\u738b\u4e4b\u76fe", "\u5934\u9970",
        "\u94fe\u5f0f\u5934\u76d4", "\u591c\u5e55\u5934\u5dfe", "\u5de8\u4eba\u5934\u76d4",
        "\u6124\u6012\u5934\u76d4", "\u51b2\u950b\u6218\u76d4", "\u5e03\u888d", "\u6218\u6597\u5939\u514b",
        "\u591c\u5e55\u80f8\u7532", "\u5de8\u4eba\u80f8\u7532", "\u6124\u6012\u80f8\u7532",
        "\u51b2\u950b\u80f8\u7532", "\u76ae\u9774", "\u517d\u9aa8\u9774", "\u591c\u5e55\u957f\u9774",
        "\u5de8\u4eba\u957f\u9774", "\u6124\u6012\u9a6c\u9774", "\u51b2\u950b\u80eb\u7532",
        "\u6c34\u6676\u6302\u5760", "\u7fe1\u7fe0\u6302\u9970", "\u739b\u7459\u6302\u9970", "\u94f6\u6212\u6307",
        "\u91d1\u6212\u6307", "\u94bb\u6212"};
    public static String potionNames[] = {"\u751f\u547d\u836f\u5242\uff08\u5c0f\uff09",
        "\u9b54\u6cd5\u836f\u5242\uff08\u5c0f\uff09", "\u751f\u547d\u836f\u5242\uff08\u4e2d\uff09",
        "\u9b54\u6cd5\u836f\u5242\uff08\u4e2d\uff09", "\u751f\u547d\u836f\u5242\uff08\u5927\uff09",
        "\u9b54\u6cd5\u836f\u5242\uff08\u5927\uff09", "\u51c0\u5316\u836f\u5242",
        "\u7d2b\u8272\u836f\u5242\uff08\u5c0f\uff09", "\u7d2b\u8272\u836f\u5242\uff08\u4e2d\uff09",
        "\u7d2b\u8272\u836f\u5242\uff08\u5927\uff09", "\u56de\u57ce\u5377\u8f74", "\u5f3a\u51fb\u5149\u73af",
        "\u9632\u5fa1\u5149\u73af", "\u751f\u547d\u5149\u73af", "\u901f\u5ea6\u5149\u73af",
        "\u95ea\u907f\u5149\u73af"};
    public static String enhanceNames[] = {"\u6b66\u5668\u589e\u5f3a\u5377\u8f74", "\u88c5\u7532\u589e\u5f3a\u5377\u8f74"};
    /**
     * Indices 1, 4 and 6 are null, so a lookup there yields null rather than a name.
     */
    public static String materialNames[] = {"\u76ae\u9769", null, "\u706b\u67ad\u4e4b\u9b42", "\u7cbe\u77f3", null,
        "\u5408\u6210\u6676\u4f53", null, "\u7ea2\u5b9d\u77f3", "\u84dd\u5b9d\u77f3", "\u7eff\u5b9d\u77f3",
        "\u9ec4\u5b9d\u77f3", "\u7d2b\u5b9d\u77f3"};
    public static String itemNames[] = {"\u5c71\u5cad\u4e4b\u9b42", "\u9f99\u5fc3", "\u8054\u76df\u5706\u73af",
        "\u667a\u6167\u7075\u77f3", "\u5305\u88f9", "\u5546\u5bb6\u5546\u54c1 ", "\u9b54\u6756",
        "\u98df\u4eba\u9b54\u9879\u94fe", "\u8bd5\u5242\u74f6", "\u5377\u8f74\u788e\u7247",
        "\u5947\u602a\u7684\u58f6", "\u5deb\u5973\u6307\u73af", "\u7075\u5ca9\u4e4b\u9b42",
        "\u7ea2\u8272\u5fbd\u7ae0", "\u7eff\u8272\u5fbd\u7ae0", "\u9ec4\u8272\u5fbd\u7ae0", "\u8840\u73cd\u73e0",
        "\u6218\u7565\u7269\u8d44", "\u6fc0\u6d3b\u4e4b\u952e"};

    public DialogUtil(GameCanvas gameCanvas) {
        String[] menuLabels = {"新游戏", "继续", "选项", "帮助", "退出"};
        game = null;
        game = gameCanvas;
    }

    /**
     * Fills menuImages (20 slots) for the current screen mode. In every call the third argument is
     * the next call's second, and the highest third argument is 13, which stays inside the array.
     * Modes with no case here, such as 6 or 30, load nothing.
     */
    public final void loadStateImages() {
        switch (game.screenMode) {
            case 0:
                loadImageSequence(menuImages, 0, 3, "lo_", 0);
                break;
            case 1:
                loadImageSequence(menuImages, 0, 4, "title_", 0);
                break;
            case 2:
                loadImageSequence(menuImages, 0, 1, "title_", 0);
                loadImageSequence(menuImages, 1, 2, "b_", 0);
                loadImageSequence(menuImages, 2, 5, "menu_", 0);
                loadImageSequence(menuImages, 5, 6, "menu_", 5);
                break;
            case 3:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "menu_", 5);
                loadImageSequence(menuImages, 2, 5, "heroCh_", 0);
                loadImageSequence(menuImages, 5, 6, "tap_", 0);
                loadImageSequence(menuImages, 6, 7, "info_", 0);
                loadImageSequence(menuImages, 7, 8, "info_", 2);
                loadImageSequence(menuImages, 9, 11, "heroInfo_", 0);
                loadImageSequence(menuImages, 11, 12, "heroInfo_", 5);
                loadImageSequence(menuImages, 12, 13, "Num_", 0);
                break;
            case 4:
                loadImageSequence(menuImages, 0, 1, "intro_", 0);
                loadImageSequence(menuImages, 1, 2, "info_", 3);
                // The difficulty is offset by one, so difficulty 0 loads ending_ index 1. The same
                // offset is used in modes 31 and 32, where index 0 is loaded separately.
                loadImageSequence(menuImages, 2, 3, "ending_", game.mainMenu.difficulty + 1);
                break;
            case 5:
                loadImageSequence(menuImages, 0, 3, "loading_", 0);
                break;
            case 7:
            case 9:
            case 10:
            case 11:
            case 21:
            case 24:
            case 33:
            case 34:
            case 35:
            case 36:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "menu_", 5);
                loadImageSequence(menuImages, 2, 3, "slot_", 0);
                loadImageSequence(menuImages, 3, 4, "tap_", 0);
                loadImageSequence(menuImages, 4, 5, "info_", 0);
                loadImageSequence(menuImages, 5, 6, "tap_", 1);
                loadImageSequence(menuImages, 6, 7, "iNum_", 0);
                break;
            case 8:
            case 22:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 4, "option_", 0);
                loadImageSequence(menuImages, 4, 5, "tap_", 0);
                loadImageSequence(menuImages, 5, 6, "info_", 0);
                loadImageSequence(menuImages, 6, 7, "menu_", 5);
                break;
            case 14:
                loadImageSequence(menuImages, 0, 1, "b_", 3);
                // The NPC portrait index is taken from actionStep, not from activeNpc.
                loadImageSequence(menuImages, 1, 2, "npcCh_", game.mainMenu.actionStep);
                loadImageSequence(menuImages, 2, 4, "store_", 0);
                loadImageSequence(menuImages, 4, 5, "tap_", 0);
                break;
            case 15:
                loadItemImages(game.mainMenu.inventory);
                break;
            case 17:
                loadImageSequence(menuImages, 0, 1, "b_", 3);
                loadImageSequence(menuImages, 1, 2, "heroCh_", game.mainMenu.difficulty);
                // With actionStep below 15, NPCs 23, 29 and 37 get no portrait. The method then
                // returns and slot 2 keeps whatever it held before.
                if ((game.mainMenu.actionStep < 15)
                        && (game.mainMenu.activeNpc != 23)
                        && (game.mainMenu.activeNpc != 29)
                        && (game.mainMenu.activeNpc != 37)) {
                    loadImageSequence(menuImages, 2, 3, "npcCh_", game.mainMenu.actionStep);
                } else {
                    if (game.mainMenu.actionStep < 15) {
                        return;
                    }
                    // Steps 15 and 16 map to hero portraits 1 and 2. Any step above 16 falls back
                    // to portrait 0.
                    int i = 0;
                    if (game.mainMenu.actionStep == 15) {
                        i = 1;
                    } else if (game.mainMenu.actionStep == 16){
                        i = 2;
                    }
                    loadImageSequence(menuImages, 2, 3, "heroCh_", i);
                }
                break;
            case 18:
                loadImageSequence(menuImages, 0, 1, "heroInfo_", 5);
                loadImageSequence(menuImages, 1, 2, "mapBar_", 0);
                break;
            case 19:
                loadImageSequence(menuImages, 0, 1, "b_", 1);
                loadImageSequence(menuImages, 1, 2, "statusMenu_", 0);
                loadImageSequence(menuImages, 2, 3, "statusMenu_", 2);
                loadImageSequence(menuImages, 3, 4, "trade_", 0);
                loadImageSequence(menuImages, 4, 5, "info_", 0);
                break;
            case 16:
                loadImages();
                break;
            case 20:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "menu_", 0);
                loadImageSequence(menuImages, 2, 5, "menu_", 3);
                break;
            case 13:
                loadItemData();
                setTabImages();
                break;
            case 23:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "tap_", 0);
                loadImageSequence(menuImages, 2, 3, "info_", 0);
                loadImageSequence(menuImages, 3, 4, "menu_", 5);
                break;
            case 31:
                loadImageSequence(menuImages, 0, 1, "gameover_", 0);
                // Index 0 and index 4 are loaded around this one. Difficulty 0 gives index 1, so
                // difficulty + 1 must not reach 0 or 4 to stay distinct from them.
                loadImageSequence(menuImages, 1, 2, "gameover_", game.mainMenu.difficulty + 1);
                loadImageSequence(menuImages, 2, 3, "gameover_", 4);
                break;
            case 32:
                loadImageSequence(menuImages, 0, 1, "ending_", 0);
                loadImageSequence(menuImages, 1, 2, "ending_", game.mainMenu.difficulty + 1);
        }
    }

    /**
     * Drops the images that loadStateImages took for the current mode. The same mode value must
     * still be set when this runs. Modes with no case here keep their images.
     */
    public final void releaseImages2() {
        switch (game.screenMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                // Clears all 20 slots, including ones this mode never filled.
                for (int i = 0; i < 20; i++) {
                    menuImages[i] = null;
                }
                break;
            case 13:
                releaseResources2();
                releaseBagImages();
                break;
            case 15:
                releaseImages4();
                break;
            case 16:
                releaseImages5();
        }
        // Nulling slots only drops references. The collection runs here so that memory is
        // reclaimed before the next screen loads its images.
        System.gc();
    }

    /**
     * Clears the map and every image group, then the menu sprites.
     */
    public final void releaseResources() {
        clearMap();
        releaseImages();
        clearImages();
        releaseImages3();
        clearHudImages();
        game.mainMenu.clearSprites();
    }

    /**
     * Question centred on screen, with the two answers in the bottom-left and bottom-right corners
     * 6 px above the bottom edge.
     */
    private void drawConfirm(String message) {
        fillScreenRect(0, 0, 0, game.getWidth(), game.getHeight());
        GraphicsUtil.setColor(65280);
        GraphicsUtil.drawStringAligned(message, GameCanvas.screenWidth >> 1, game.getHeight() >> 1, 65);
        int j = game.getHeight() - 6;
        GraphicsUtil.drawStringAligned("是", 0, j, 4 | 64);
        GraphicsUtil.drawStringAligned("否", GameCanvas.screenWidth, j, 8 | 64);
    }

    /**
     * Message centred, with the return hint 8 px above the bottom edge.
     */
    private void drawMessage(String message) {
        fillScreenRect(0, 0, 0, game.getWidth(), game.getHeight());
        GraphicsUtil.setColor(65280);
        GraphicsUtil.drawStringAligned(message, GameCanvas.screenWidth >> 1, game.getHeight() >> 1, 65);
        int j = game.getHeight() - 8;
        GraphicsUtil.drawStringAligned("按任意键返回", GameCanvas.screenWidth >> 1, j, 65);
    }

    /**
     * Rows start at y = 20 and advance by the font height plus 3. A 12 px font puts rows at 20,
     * 35, 50. The row count is not checked against the screen height.
     */
    private void drawOptionList(String[] lines) {
        fillScreenRect(0, 0, 0, game.getWidth(), game.getHeight());
        GraphicsUtil.setColor(65280);
        for (int i = 0; i < lines.length; i++) {
            GraphicsUtil.drawStringAligned(lines[i], GameCanvas.screenWidth >> 1, 20 + (GraphicsUtil.getFont().getHeight() + 3) * i, 65);
        }
        int j = game.getHeight() - 6;
        GraphicsUtil.drawStringAligned("是", 0, j, 4 | 64);
        GraphicsUtil.drawStringAligned("否", GameCanvas.screenWidth, j, 8 | 64);
    }

    /**
     * Stores g in the static painter before any drawing so the helpers can use it. The font is
     * reset on every frame.
     */
    public final void paint(GraphicsUtil g) {
        painter = g;
        GraphicsUtil.setFont(SoundPlayer2.font);
        switch (game.screenMode) {
            case 0:
                drawTitleLogo();
                break;
            case 1:
                drawTopBar();
                break;
            case 2:
                // Modes 2, 20 and 100 use mapData[0] as the current selection.
                drawSelector(game.mainMenu.mapData[0]);
                break;
            case 3:
                drawByState(game.mainMenu.mapData);
                break;
            case 4:
                drawTitle();
                break;
            case 5:
                drawHealthBar();
                break;
            case 6:
                drawWorld();
                break;
            case 7:
                drawSelectScreen(game.mainMenu.mapData);
                break;
            case 8:
            case 22:
                drawModeSelect();
                break;
            case 9:
            case 24:
                drawSkillPageSimple();
                break;
            case 10:
                drawSkillPage();
                break;
            case 11:
                drawEquipPage();
                break;
            case 13:
                // Modes 13 and 15 draw the panel first so that the tab content lands on top of it.
                drawMainPanel();
                drawCurrentTab();
                break;
            case 14:
                drawWorld();
                layoutWindow();
                break;
            case 15:
                drawMainPanel();
                drawTab();
                break;
            case 16:
                drawMainPage();
                break;
            case 17:
                drawWorld();
                drawTimerEffect(game.mainMenu.flashA, game.mainMenu.flashB);
                break;
            case 18:
                drawCursor();
                break;
            case 19:
                drawPageStats();
                break;
            case 20:
                drawWorld();
                loadSkillEffects(game.mainMenu.mapData[0]);
                break;
            case 21:
                drawStateScreen(game.mainMenu.mapData);
                break;
            case 23:
                drawWaitScreen(1);
                break;
            case 30:
                drawTurnPanel();
                break;
            case 31:
                drawCenteredLogos();
                break;
            case 32:
                drawItemList();
                break;
            case 33:
                drawSettingsScreen(game.mainMenu.mapData);
                break;
            case 34:
                drawSlotScreen();
                break;
            case 37:
                drawErrorScreen(0);
                break;
            case 38:
                drawErrorScreen(1);
                break;
            case 98:
                drawConfirm("开启声音吗?");
                break;
            case 99:
                drawConfirm("真的退出游戏吗?");
                break;
            case 100:
                fillScreenRect(0, 0, 0, game.getWidth(), game.getHeight());
                GraphicsUtil.setColor(65280);
                // Rows advance by the font height plus 4, one more than in drawOptionList. The row
                // equal to mapData[0] gets the highlight colour and the others get 30464.
                for (int k = 0; k < BattleState.itemNames.length; k++) {
                    GraphicsUtil.setColor(k == game.mainMenu.mapData[0] ? 65280 : 30464);
                    GraphicsUtil.drawStringAligned(BattleState.itemNames[k], GameCanvas.screenWidth >> 1, 20 + (GraphicsUtil.getFont().getHeight() + 4) * k, 65);
                }
                GraphicsUtil.setColor(65280);
                int j = game.getHeight() - 4;
                GraphicsUtil.drawStringAligned("选择", 0, j, 4 | 64);
                GraphicsUtil.drawStringAligned("返回", GameCanvas.screenWidth, j, 8 | 64);
                break;
            case 101:
                drawOptionList(game.mainMenu.labels);
                break;
            case 102:
                fillScreenRect(0, 0, 0, game.getWidth(), game.getHeight());
                GraphicsUtil.setColor(65280);
                GraphicsUtil.drawStringAligned("发送中...", GameCanvas.screenWidth >> 1, 20, 65);
                break;
            case 103:
                drawMessage("发送失败！");
                break;
            case 104:
                drawMessage("发送成功！");
                break;
        }
        // Cleared after the screen has been drawn, whatever the mode.
        game.renderer.drawing = false;
        // The clear runs after the screen's own drawing, so a frame with needsRedraw set ends
        // fully blank. The clip is reset first so that the fill is not limited by a clip left by a
        // screen drawer.
        if (needsRedraw) {
            GraphicsUtil.setClip(0, 0, game.getWidth(), game.getHeight());
            GraphicsUtil.setColor(0);
            fillScreenRect(0, 0, 0, game.getWidth(), game.getHeight());
            needsRedraw = false;
        }
    }

    // Splash: first logo until tick 15, then the second logo on black until tick 30
    private void drawTitleLogo() {
        // From tick 30 on, this fill is all that remains on screen. Between ticks 15 and 29 it is
        // painted over by the second fill.
        fillScreenRect(16777215, 0, 0, game.getWidth(), game.getHeight());
        if (game.mainMenu.counters[0] < 15) {
            GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            // Bottom-anchored 2 px above the screen edge, using the image's own height.
            GraphicsUtil.drawImageAligned(menuImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - menuImages[2].getHeight() - 2, 1);
        } else if (game.mainMenu.counters[0] < 30) {
            fillScreenRect(0, 0, 0, game.getWidth(), game.getHeight());
            GraphicsUtil.drawImageAligned(menuImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        }
    }
}
