import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class DialogUtil implements TextResources {

    public GameCanvas game;

    public Image[] effectImages;

    public Image[] frameImages;

    public Image[] panelImages;

    public Image background2;

    public Image cursorImage;
    public static GraphicsUtil painter;

    public Image[] menuImages;

    public Image background;

    public Image[] itemImages;

    public Image[] heroImages;

    public int originX;

    public int originY;

    public int offsetX;

    public int offsetY;

    /**
     * Rows hold four or three entries, so row length must be read per row.
     */
    public byte[][] frameTable = {
        {1, 0, 2, 0},
        {4, 3, 5, 3},
        {7, 6, 8, 6},
        {10, 9, 11, 9},
        {12, 13, 13},
        {14, 15, 15},
        {16, 17, 17},
        {18, 19, 19},
        {20, 21, 21},
        {22, 23, 23},
        {24, 25, 25},
        {26, 27, 27}
    };

    /**
     * Values above 127 are stored through (byte) casts and read back negative unless masked with
     * 0xFF.
     */
    public byte[][] evadeTable = {
        {1, (byte) 211},
        {(byte) 245, (byte) 219},
        {(byte) 243, (byte) 220},
        {0, (byte) 219},
        {1, (byte) 221},
        {(byte) 241, (byte) 226},
        {(byte) 242, (byte) 224},
        {(byte) 254, (byte) 226}
    };

    public Image[] iconImages;

    private int flickerPhase;

    public Image[] extraImages;

    public Image[] buttonImages;

    public FrameSprite animation;

    // Title banner
    private void drawTopBar() {
        fillScreenRect(0, 0, 0, ((Displayable) game).getWidth(), ((KeyCanvas) game).getHeight());
        GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, 0, 1);
        if (game.mainMenu.barFrame[0] != 2) {
            GraphicsUtil.drawImageAligned(menuImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 8 * 7, 3);
        }
        GraphicsUtil.drawImageAligned(menuImages[3], GameCanvas.screenWidth - 3, 3, 8);
        GraphicsUtil.drawImageAligned(menuImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 2, 33);
    }

    // Selector with the chosen row highlighted
    private void drawSelector(int offset) {
        fillScreenRect(0, 0, 0, GameCanvas.screenWidth, ((KeyCanvas) game).getHeight());
        GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, 0, 1);
        centerOrigin(menuImages[3]);
        GraphicsUtil.drawImageAligned(menuImages[3], originX, originY, 4);
        // Clips to one 26-pixel row so only that row of the highlight image shows. Offset 2 starts
        // the clip at originY + 52.
        GraphicsUtil.setClip(originX, originY + offset * 26, menuImages[4].getWidth(), 26);
        GraphicsUtil.drawImageAligned(menuImages[4], originX, originY, 4);
        // The clip must be restored, or every later draw is cut to the highlighted row.
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawByState(byte[] heroData) {
        // A state code outside 0 to 3 draws nothing.
        switch (game.mainMenu.stateCodes[0]) {
        case 0:
            drawCharacterSheet(heroData);
            break;
        case 1:
            drawEquipment(0, heroData, 0);
            break;
        case 2:
            drawStatLabel(23, 56, heroData, 0);
            break;
        case 3:
            drawEquipment(1, heroData, 0);
            break;
        }
    }

    // Character info screen
    private void drawCharacterSheet(byte[] heroInfo) {
        centerOrigin(menuImages[0]);
        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
        drawSmallText(TextResources.placeNames[heroInfo[0]], 6170371, originX + menuImages[0].getWidth() / 2, originY + 33, 17);
        GraphicsUtil.drawImageAligned(menuImages[heroInfo[0] + 2], originX + 55, originY + 50, 0);
        drawOptionList(6170371, 0, originX + 25, originY + 114, 2);
        drawScreenRect(13613192, originX + 25, originY + 110, originX + 25 + 114, originY + 110);
        drawScreenRect(13613192, originX + 25, originY + 110 + 35, originX + 25 + 97, originY + 110 + 35);
        drawSpriteFrame(menuImages[5], 4, originX + 38, originY + 50 + 26, 5, 7, 0);
        drawSpriteFrame(menuImages[5], 4, originX + 123, originY + 50 + 26, 5, 7, 1);
        drawImageAligned(menuImages[6], 4, originX + 25, originY + 148, 36, 2);
        drawImageAligned(menuImages[6], 4, originX + 25 + 81, originY + 148, 36, 3);
    }

    // Stat panel
    private void drawEquipment(int mode, byte[] heroInfo, int showNote) {
        centerOrigin(menuImages[0]);
        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
        drawSmallText(TextResources.placeNames[heroInfo[0]], 6170371, originX + menuImages[0].getWidth() / 2, originY + 33, 17);
        drawScreenRect(13613192, originX + 25, originY + 48, originX + 25 + 114, originY + 48);
        drawScreenRect(13613192, originX + 25, originY + 113, originX + 25 + 114, originY + 113);
        drawScreenRect(13613192, originX + 25, originY + 145, originX + 25 + 114, originY + 145);
        for (int i = 0; i < 4; i++) {
            drawScreenRect(13613192, originX + 25, originY + 50 + 14 + i * 11, originX + 25 + 60, originY + 50 + 14 + i * 11);
        }
        drawScreenRect(13613192, originX + 103, originY + 86, originX + 103 + 36, originY + 86);
        GraphicsUtil.drawImageAligned(menuImages[9], originX + 32, originY + 50 + 6, 0);
        // Shows only the 7-pixel strip of the highlight image for the selected row. Rows are 11
        // pixels apart, so row 3 starts at originY + 89.
        GraphicsUtil.setClip(originX + 32, originY + 50 + 6 + heroInfo[1] * 11, 17, 7);
        GraphicsUtil.drawImageAligned(menuImages[10], originX + 32, originY + 50 + 6, 0);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (mode == 0) {
            drawSpriteFrame(menuImages[5], 4, originX + 56, originY + 50 + 6 + heroInfo[1] * 11, 5, 7, 0);
            drawSpriteFrame(menuImages[5], 4, originX + 77, originY + 50 + 6 + heroInfo[1] * 11, 5, 7, 1);
            GraphicsUtil.drawImageAligned(menuImages[7], originX + 91, originY + 50 + 51, 0);
        }
        drawSpriteFrame(menuImages[11], 4, originX + 82 + 25, originY + 50 + 19, 28, 7, 0);
        if (showNote == 0) {
            drawOptionList(6170371, 0, originX + 25, originY + 114, 2);
        }
        if (mode == 0) {
            drawImageAligned(menuImages[6], 4, originX + 25, originY + 148, 36, 2);
            drawImageAligned(menuImages[6], 4, originX + 25 + 81, originY + 148, 36, 3);
        } else {
            drawImageAligned(menuImages[5], 4, originX + 63, originY + 150, 5, 0);
            drawImageAligned(menuImages[5], 4, originX + 74 + 25, originY + 150, 5, 1);
            drawImageAligned(menuImages[6], 4, originX + 47 + 25, originY + 149, 36, heroInfo[2]);
        }
        drawStatDigits(menuImages[12], game.mainMenu.hitRows, originX + 55, originY + 50 + 6, 7, 8, 7, 0);
        drawStatDigits(menuImages[12], game.mainMenu.defRows, originX + 55, originY + 50 + 17, 7, 8, 7, 0);
        drawStatDigits(menuImages[12], game.mainMenu.speedRows, originX + 55, originY + 50 + 28, 7, 8, 7, 0);
        drawStatDigits(menuImages[12], game.mainMenu.luckRows, originX + 55, originY + 50 + 39, 7, 8, 7, 0);
        drawStatDigits(menuImages[12], game.mainMenu.expRows, originX + 55, originY + 50 + 50, 7, 8, 7, 0);
        drawStatDigits(menuImages[12], game.mainMenu.gaugeRows, originX + 114, originY + 50 + 28, 7, 8, 7, 0);
    }

    // Stat detail view
    private void drawStatLabel(int x, int y, byte[] heroInfo, int step) {
        if (step == 0) {
            // Redraws the panel underneath with showNote 1, so its option list is left out behind
            // the popup.
            drawEquipment(0, heroInfo, 1);
        }
        drawCell(0, 5645831, originX + x, originY + y, 120, 89, 10);
        // The second cell is one pixel smaller, so the first shows around it as an edge.
        drawCell(1, 10584150, originX + x, originY + y, 120 - 1, 89 - 1, 10);
        GraphicsUtil.setColor(16777215);
        // A row index outside 0 to 4 draws no label.
        switch (heroInfo[1]) {
        case 0:
            GraphicsUtil.drawStringAligned("STR", originX + 33, originY + y + 7, 0);
            break;
        case 1:
            GraphicsUtil.drawStringAligned("DEX", originX + 33, originY + y + 7, 0);
            break;
        case 2:
            GraphicsUtil.drawStringAligned("VIT", originX + 33, originY + y + 7, 0);
            break;
        case 3:
            GraphicsUtil.drawStringAligned("WIS", originX + 33, originY + y + 7, 0);
            break;
        case 4:
            GraphicsUtil.drawStringAligned("INT", originX + 33, originY + y + 7, 0);
            break;
        }
        drawOptionList(15656649, 0, originX + 33, originY + y + 26, 2);
    }

    // Title screen
    private void drawTitle() {
        fillScreenRect(0, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        GraphicsUtil.drawImageAligned(menuImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        // Overwrites originY, which later centerOrigin calls set again.
        originY = GameCanvas.screenHeight - menuImages[1].getHeight() - 10;
        GraphicsUtil.drawImageAligned(menuImages[1], GameCanvas.screenWidth / 2, originY, 1);
        GraphicsUtil.setClip(20, (game.mainMenu.hudTop + 8) * 2, GameCanvas.screenWidth, game.mainMenu.panelHeight);
        // The list is drawn at twice the clip's top and moves up as barFrame[0] grows. The
        // returned index replaces listIndex.
        game.mainMenu.listIndex = game.settings.showList(painter, 16777215, game.mainMenu.menuEntries, 20, (game.mainMenu.hudTop + 8) * 4 - game.mainMenu.barFrame[0], game.mainMenu.menuEntries.length, 8);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // Progress bar, filled in fifths
    private void drawHealthBar() {
        fillScreenRect(0, 0, 0, GameCanvas.screenWidth, ((KeyCanvas) game).getHeight());
        centerOrigin(menuImages[0]);
        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
        if (game.mainMenu.barFrame[0] >= 0) {
            // Each step reveals a fifth of the bar. The division happens first, so a 103-pixel
            // image gives 20 pixels per step and 3 pixels never show. A step of 0 gives an empty
            // clip.
            GraphicsUtil.setClip(originX + 5, originY + 9, menuImages[1].getWidth() / 5 * game.mainMenu.barFrame[0], menuImages[1].getHeight());
            GraphicsUtil.drawImageAligned(menuImages[1], originX + 5, originY + 9, 0);
            GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GraphicsUtil.drawImageAligned(menuImages[2], originX + 20, originY + 25, 0);
    }

    // World rendering
    private void drawWorld() {
        // The clip covers only the bottom 40-pixel strip during this fill. drawMapTiles restores
        // the full clip before drawing.
        GraphicsUtil.setClip(0, GameCanvas.screenHeight - 40, GameCanvas.screenWidth, 40);
        GraphicsUtil.setColor(0);
        GraphicsUtil.fillRect(0, GameCanvas.screenHeight - 40, GameCanvas.screenWidth, 40);
        // The +1 tile offset matches the grid in drawMapTiles, which starts one tile left of and
        // above the screen.
        animation.setPosition((game.mainMenu.tileX + 1) * 16 + game.mainMenu.pixelX - offsetX + game.mainMenu.shiftX - animation.scrollX, (game.mainMenu.tileY + 1) * 16 + game.mainMenu.pixelY - offsetY - animation.scrollY);
        drawMapTiles(game.mainMenu.playerX + offsetX, game.mainMenu.playerY + offsetY, game.mainMenu.entities, game.mainMenu.entityCount, game.mainMenu.pixelX, game.mainMenu.pixelY, game.mainMenu.tileX, game.mainMenu.tileY, game.mainMenu.animStep, game.mainMenu.frameIndex, game.mainMenu.layerCount, game.mainMenu.collision);
    }

    private void drawMapTiles(int pxX, int pxY, BattleState[] party, int partySize, int cameraX, int cameraY, int startCol, int startRow, int layerA, int layerB, int mapSize, byte[][] terrainMap) {
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Tile layer
        animation.drawFrames(GraphicsUtil.graphics);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // In phase 4 these cases black out the tile layer just drawn. Specials, objects and
        // sprites still draw over it.
        if (game.mainMenu.phase == 4) {
            if (game.mainMenu.mapKind == 14 && (mapSize == 4 || mapSize == 6)) {
                fillScreenRect(0, 0, 0, GameCanvas.drawWidth, GameCanvas.usableHeight);
            } else if (game.mainMenu.mapKind == 9 && (mapSize == 1 || mapSize == 3)) {
                fillScreenRect(0, 0, 0, GameCanvas.drawWidth, GameCanvas.usableHeight);
            } else if ((game.mainMenu.mapKind == 4 && mapSize % 2 == 0) || (game.mainMenu.mapKind == 6 && mapSize == 1)) {
                fillScreenRect(0, 0, 0, GameCanvas.drawWidth, GameCanvas.usableHeight);
            }
        }

        drawSpecial(game.mainMenu.specials);

        int firstMonsterIndex = 0;
        int prevDepth = 0;
        // Walks the tile grid and draws tall objects, monsters and the player in depth order
        for (int tileRow = 0; tileRow < GameCanvas.usableHeight / 16 + 2; tileRow++) {
            for (int tileCol = 0; tileCol < GameCanvas.drawWidth / 16 + 2; tileCol++) {
                if (terrainMap[tileRow + startRow][tileCol + startCol] == 2 || (terrainMap[tileRow + startRow][tileCol + startCol] >= 10 && terrainMap[tileRow + startRow][tileCol + startCol] < 15)) {

                    // Horizontal middle and bottom edge of the tile in screen pixels, counted from
                    // one tile left of and above the view. With tileCol 0, tileRow 0 and all
                    // offsets 0, drawX is -8 and drawY is 0.
                    int drawX = (tileCol - 1) * 16 + 8 - cameraX + offsetX + game.mainMenu.shiftX;
                    int drawY = (tileRow - 1) * 16 + 16 - cameraY + offsetY;
                    // Scanning starts at the last monster drawn, so entries earlier in party are
                    // never visited again. Party must be ordered by ascending lastHealing, or some
                    // monsters are skipped.
                    for (int k = firstMonsterIndex; k < partySize; k++) {
                        if (checkEncounter(prevDepth, drawY, pxY, party[k], k, 0)) {
                            firstMonsterIndex = k;
                        }
                    }
                    // The player goes between the two monster passes, so layer 0 monsters are
                    // drawn behind the player and layer 1 monsters in front of it.
                    if (prevDepth < pxY && drawY >= pxY) {
                        drawJobCharacter(game.mainMenu.encounterChance, layerA, layerB, pxX, pxY);
                    }
                    for (int k = firstMonsterIndex; k < partySize; k++) {
                        if (checkEncounter(prevDepth, drawY, pxY, party[k], k, 1)) {
                            firstMonsterIndex = k;
                        }
                    }
                    drawObject(terrainMap[tileRow + startRow][tileCol + startCol], drawX, drawY, pxX, pxY);
                    prevDepth = drawY;
                } else if (tileRow == GameCanvas.usableHeight / 16 + 1 && tileCol == GameCanvas.drawWidth / 16 + 1) {

                    int drawY2 = (tileRow - 1) * 16 + 16 - cameraY + offsetY;
                    for (int k = firstMonsterIndex; k < partySize; k++) {
                        if (checkEncounter(prevDepth, drawY2, pxY, party[k], k, 0)) {
                            firstMonsterIndex = k;
                        }
                    }
                    if (prevDepth < pxY && drawY2 >= pxY) {
                        drawJobCharacter(game.mainMenu.encounterChance, layerA, layerB, pxX, pxY);
                    }
                    for (int k = firstMonsterIndex; k < partySize; k++) {
                        if (checkEncounter(prevDepth, drawY2, pxY, party[k], k, 1)) {
                            firstMonsterIndex = k;
                        }
                    }
                    prevDepth = drawY2;
                }
            }
        }

        // Only one queued item is taken per frame.
        if (game.mainMenu.queued > 0) {
            popQueueItem();
        }
        drawMainPanel();
        for (int k = 0; k < partySize; k++) {
            drawHeroEntry(party[k]);
        }
        if (game.mainMenu.effectKind == 7) {
            updateState();
        }
        // The message appears only in screen mode 6 with an active effect.
        if (game.mainMenu.effectKind >= 0 && game.screenMode == 6) {
            drawMessage();
        }
    }

    /**
     * Draws the monster only when its depth lastHealing falls in (y1, y2]. Layer 0 accepts it when
     * the player is lower than lastHealing - 8, layer 1 when not. The two conditions exclude each
     * other, so each window draws a monster at most once.
     */
    private boolean checkEncounter(int y1, int y2, int pxY, BattleState monster, int idx, int layer) {
        if (y1 < monster.lastHealing && y2 >= monster.lastHealing && ((layer == 0 && pxY > monster.lastHealing - 8) || (layer == 1 && pxY <= monster.lastHealing - 8))) {
            drawMonster(monster, idx, game.mainMenu.itemNames, game.mainMenu.monsterNames);
            return true;
        }
        return false;
    }

    /**
     * File layout: byte 0 is the tileset number used for tile images, "ob_" and music; byte 1 is
     * the tile image count; bytes 2 and 3 are columns and rows; cells start at offset 10, two
     * bytes each (tile, then collision). A 20 x 15 map uses bytes 10 to 609.
     */
    public final void loadMap() {
        byte[] data = game.settings.readFile("/text/map_" + game.mainMenu.mapId + ".dat");
        game.mainMenu.mapCols = data[2];
        game.mainMenu.mapRows = data[3];
        int pos = 10;
        // Columns and rows are signed bytes, so a size above 127 reads negative and loads no
        // cells. Sizes must also fit the 60 x 60 arrays that clearMap assumes.
        for (int y = 0; y < game.mainMenu.mapRows; y++) {
            for (int x = 0; x < game.mainMenu.mapCols; x++) {
                game.mainMenu.tiles[y][x] = data[pos];
                game.mainMenu.collision[y][x] = data[pos + 1];
                pos += 2;
            }
        }
        // These overrides run after the file is read, so they replace the collision values it
        // loaded.
        if (game.mainMenu.variant == 0) {
            if (game.mainMenu.mapId == 22 && game.mainMenu.subMap == 11) {
                markBarrier(33, 33, 17, 18, 8);
            } else if (game.mainMenu.mapId == 22 && game.mainMenu.subMap == 14) {
                markBarrier(33, 33, 17, 18, 96);
            } else if (game.mainMenu.mapId == 28 && game.mainMenu.subMap == 21) {
                markBarrier(12, 12, 15, 16, 108);
            } else if (game.mainMenu.mapId == 27 && game.mainMenu.subMap == 20) {
                markBarrier(26, 26, 17, 18, 118);
            }
        }
        if (game.mainMenu.mapId == 0 && ((game.mainMenu.subMap >= 13 && game.mainMenu.subMap < 21) || (game.mainMenu.subMap == 21 && game.mainMenu.variant == 0))) {
            game.mainMenu.collision[17][9] = 0;
            game.mainMenu.collision[22][22] = 0;
            game.mainMenu.collision[8][22] = 0;
            game.mainMenu.collision[19][39] = 0;
        }
        if (game.mainMenu.mapId == 29) {
            loadImageSequence(itemImages, 0, 17, "map7_", 0);
        } else {
            loadImageSequence(itemImages, 0, data[1], "map" + data[0] + "_", 0);
        }
        // Built after the tiles are filled in, and given its frames only after the tile images
        // have loaded.
        animation = new FrameSprite(game.mainMenu.tiles, 16, 16, GameCanvas.drawWidth, GameCanvas.usableHeight);
        animation.frames = itemImages;
        animation.setOrigin(0, 0);
        if (game.mainMenu.mapId != 29 && game.mainMenu.mapId != 23 && game.mainMenu.mapId != 37) {
            loadImageSequence(heroImages, 0, 1, "ob_", data[0]);
        }
        if (game.mainMenu.mapId == 0 || game.mainMenu.mapId == 38) {
            loadImageSequence(heroImages, 1, 6, "npc_", 0);
        }
        game.settings.playMusic("/sound/bg_" + data[0] + ".mid");
    }

    /**
     * Writes three cells in each row, starting at col1 in row1 and col2 in row2. (33, 33, 17, 18,
     * 8) sets columns 33 to 35 of rows 17 and 18 to 8.
     */
    public final void markBarrier(int col1, int col2, int row1, int row2, int value) {
        for (int i = 0; i < 3; i++) {
            game.mainMenu.collision[row1][i + col1] = (byte) value;
            game.mainMenu.collision[row2][i + col2] = (byte) value;
        }
    }

    /**
     * Sizes are fixed. itemImages needs at least 60 entries, heroImages at least 6, and tiles and
     * collision at least 60 x 60.
     */
    public final void clearMap() {
        for (int i = 0; i < 60; i++) {
            itemImages[i] = null;
        }
        for (int i = 0; i < 6; i++) {
            heroImages[i] = null;
        }
        for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 60; j++) {
                game.mainMenu.tiles[i][j] = 0;
                game.mainMenu.collision[i][j] = 0;
            }
        }
    }

    private void drawObject(byte obj, int x, int y, int pxX, int pxY) {
        // Tile 2 maps to heroImages[0] and tiles 10 to 14 map to heroImages[1] to [5].
        byte image = obj == 2 ? (byte) 0 : (byte) (obj - 9);
        if (pxX <= x + heroImages[image].getWidth() / 2 && pxX >= x - heroImages[image].getWidth() / 2 && pxY <= y) {
            heroImages[image].getHeight();
        }
        GraphicsUtil.drawImageAligned(heroImages[image], x, y, 33);
        if ((game.mainMenu.lastSpecial >= 0 && game.mainMenu.lastSpecial == image - 1) || (game.mainMenu.variant == 1 && game.mainMenu.subMap == 21 && game.mainMenu.mapId == 0 && image != 0 ? game.mainMenu.revealed[image - 1] == 0 : game.mainMenu.shown[1] == 0 && game.mainMenu.mapId == 0 && image != 0 && image != 1 && game.mainMenu.revealed[image - 1] == 0)) {
            GraphicsUtil.drawImageAligned(effectImages[0], x, y - heroImages[image].getHeight(), 33);
        }
    }

    // Release the cached images
    private void releaseImages() {
        background = null;
        background2 = null;
        cursorImage = null;
    }
}
